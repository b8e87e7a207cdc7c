/*
 * Everything the search screen does with a keyword runs through the private search method. It
 * reads the saved history, moves the keyword to its front, trims the list and saves it, then
 * passes the keyword to the listener. The history is one string under the key "words", with one
 * keyword per line. The history and hot-word rows are rebuilt from scratch by showWords each time,
 * so a tap on any word takes the same search path as typing it. The screen must set a listener
 * first, or searches are neither saved nor sent.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.entities.HotWordEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsBackgroundSubscriber;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import yugan.jxtvcn.jxntv.R;

/**
 * The search bar of the search screen with, under it, the reader's past keywords (newest first, at most 10, kept in
 * the preferences file {@code search_history}) and the server's hot words. Searching a keyword (the search button,
 * the keyboard's search key, or a tap on a past or hot word) keeps it and hands it to the
 * {@link SearchViewListener}; an empty keyword searches nothing. Cancel closes the search; clearing the text brings
 * the words back; a tip tells when a search found nothing.
 */
public class SearchHistoryHotView extends LinearLayout {
    /**
     * The cap is applied only when a search saves the history, so after any search the stored list
     * holds at most this many keywords.
     */
    private static final int HISTORY_SIZE = 10;
    private final EditText editText;
    private final View wordsView;
    private final LinearLayout historyLayout;
    private final LinearLayout hotLayout;
    private final View emptyTip;
    private SearchViewListener listener;

    public interface SearchViewListener {
        void onClearSearch();

        void onCancel(boolean isCancel);

        void onSearch(String keyword);
    }

    public SearchHistoryHotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.search_history_hot_view, this);
        editText = findViewById(R.id.search_edit);
        wordsView = findViewById(R.id.search_words);
        historyLayout = findViewById(R.id.search_history);
        hotLayout = findViewById(R.id.search_hot);
        emptyTip = findViewById(R.id.search_empty_tip);
        // Any editor action runs a search, but the method returns true only for the search key, so
        // other actions keep their default handling.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                search(getSearchKeyWord());
                return actionId == EditorInfo.IME_ACTION_SEARCH;
            }
        });
        findViewById(R.id.search_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                search(getSearchKeyWord());
            }
        });
        findViewById(R.id.search_clear).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the box reports onCancel(false), which tells the listener the text was
                // cleared rather than the search closed.
                editText.setText("");
                if (listener != null) {
                    listener.onCancel(false);
                }
            }
        });
        findViewById(R.id.search_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel(true);
                }
            }
        });
        findViewById(R.id.search_history_clear).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // clear() wipes the whole preferences file, which this class uses only for
                // "words". The history row is then emptied directly instead of being read again.
                prefs().edit().clear().apply();
                showWords(historyLayout, new ArrayList<String>());
                if (listener != null) {
                    listener.onClearSearch();
                }
            }
        });
    }

    public void setSearchViewListener(SearchViewListener listener) {
        this.listener = listener;
    }

    public String getSearchKeyWord() {
        return editText.getText().toString().trim();
    }

    /** Shows the past keywords and loads the hot words. */
    public void loadHistoryAndHot() {
        showWords(historyLayout, history());
        // The hot words arrive later, from the server. A null data list shows an empty hot row,
        // and a failure leaves whatever words were shown before.
        CTMediaCloudRequest.getInstance().requestHotSearchWords(HotWordEntity.class, new CmsBackgroundSubscriber<HotWordEntity>(getContext()) {
            @Override
            public void onSuccess(HotWordEntity entity) {
                List<String> words = new ArrayList<>();
                for (HotWordEntity.HotWord word : entity.data == null ? new ArrayList<HotWordEntity.HotWord>() : entity.data) {
                    words.add(word.title);
                }
                showWords(hotLayout, words);
            }

            @Override
            public void onFailure(String reason) {
            }
        });
    }

    public void showHistoryView() {
        // The history is read again here, so keywords searched since the last showing appear.
        showWords(historyLayout, history());
        wordsView.setVisibility(VISIBLE);
    }

    public void hideHistoryView() {
        wordsView.setVisibility(GONE);
        emptyTip.setVisibility(GONE);
    }

    /** The search has answered: the keyboard goes away. */
    public void onSearchComplete() {
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public void showEmptyTip() {
        emptyTip.setVisibility(VISIBLE);
    }

    private void search(String keyword) {
        // A keyword that is empty after the trim in getSearchKeyWord, or a missing listener,
        // leaves the history unchanged. A tapped word is passed as it was stored.
        if (TextUtils.isEmpty(keyword) || listener == null) {
            return;
        }
        List<String> words = history();
        // Removing the keyword first keeps each keyword once. For example, with [a, b, c],
        // searching b gives [a, c] and then [b, a, c]. With 10 saved keywords and a new one, the
        // list grows to 11, and subList keeps the first 10, so the oldest is dropped.
        words.remove(keyword);
        words.add(0, keyword);
        prefs().edit().putString("words", TextUtils.join("\n", words.subList(0, Math.min(HISTORY_SIZE, words.size())))).apply();
        listener.onSearch(keyword);
    }

    private SharedPreferences prefs() {
        return getContext().getSharedPreferences("search_history", Context.MODE_PRIVATE);
    }

    private List<String> history() {
        String words = prefs().getString("words", "");
        // An empty stored string means no history. The split is copied into an ArrayList because
        // Arrays.asList gives a fixed-size list, and search removes and inserts entries.
        return words.isEmpty() ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(words.split("\n")));
    }

    private void showWords(LinearLayout layout, List<String> words) {
        layout.removeAllViews();
        for (final String word : words) {
            TextView wordView = new TextView(getContext());
            wordView.setText(word);
            int padding = getResources().getDimensionPixelSize(R.dimen.DIMEN_4DP);
            wordView.setPadding(padding, padding, padding, padding);
            wordView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped word is put in the box first, so the box shows what was searched.
                    editText.setText(word);
                    search(word);
                }
            });
            layout.addView(wordView);
        }
    }
}
