/*
 * Shows the locally stored viewing history as a vertical list, lets the user delete entries, and
 * opens a tapped entry in PlayActivity. Each onResume re-reads HistoryCache on a short-lived
 * HandlerThread, reverses the stored order into historyList, and hands that list to the adapter on
 * the UI thread. A delete removes the entry from historyList, rebuilds reversedHistoryList in
 * stored order, puts it back into HistoryCache and writes it to local storage on another one-off
 * thread. Both click handlers use the clicked position directly as an index into historyList.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.Keep;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.adapters.DividerDecoration;
import com.drabetro.cloud.adapters.HistoryAdapter;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.EBTextSizeEntity;
import com.drabetro.cloud.entities.HistoryEntity;
import com.drabetro.cloud.ganyun.util.FontSizeHelper;
import com.drabetro.cloud.helpers.HistoryCache;
import com.drabetro.cloud.helpers.StatusBarUtil;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.views.refresh.BaseRecyclerViewAdapter;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

import java.util.ArrayList;

import yugan.jxtvcn.jxntv.R;

public class HistoryActivity extends BaseActivity implements PullToRefreshBases.OnRefreshListener<RecyclerViewWithHeaderFooter>,
        BaseRecyclerViewAdapter.OnItemClickListener {
    private ImageView backButton;
    private TextView titleView;
    private RecyclerView recyclerView;
    private HistoryAdapter adapter;
    /**
     * Display order, which is the reverse of the stored order. loadHistory refills it, deletes
     * shrink it, and it is passed to the adapter as its item list.
     */
    private ArrayList<HistoryEntity> historyList = new ArrayList<>();
    /**
     * Scratch list holding historyList turned back into stored order. It is rebuilt on each delete
     * and then cached and saved.
     */
    private ArrayList<HistoryEntity> reversedHistoryList;
    private int contentId;
    private int menuId;
    private String category;
    private int shareSiteId;
    /**
     * Set from the launching intent in initData, where null becomes "". It is forwarded to
     * PlayActivity only when it equals "isChaiSang".
     */
    private String chaiSang = "";

    public HistoryActivity() {

        this.reversedHistoryList = new ArrayList();
    }

    @Override
    public void onClick(final View view) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.history_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        StatusBarUtil.setStatusBarTint(this, getResources().getColor(
                R.color.color_ffffff), true);
        chaiSang = getIntent().getStringExtra("isChaiSang");
        if (chaiSang == null) {
            chaiSang = "";
        }
        // Passed unchanged to PlayActivity for every opened entry; it is 0 when the extra is
        // absent.
        shareSiteId = getIntent().getIntExtra("share_menu_site_id", 0);
        Log.d("HistoryActivity", "initData: category="+category+" contentid="+contentId+" menuid="+menuId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rebuilds the list each time the screen comes back to the foreground, not
        // only once at creation.
        loadHistory();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Each call starts its own HandlerThread, sends it one message and quits it inside that
     * message, so one thread serves one load. The cache read and the reversal run off the UI
     * thread; only setItems runs on it.
     */
    private void loadHistory() {
        HandlerThread thread = new HandlerThread("query_history");
        thread.start();
        Handler.Callback callback = new Handler.Callback() {
            public boolean handleMessage(Message message) {
                if (historyList.size() > 0) {
                    // Cleared first so that repeated onResume loads replace the entries rather
                    // than append to them.
                    historyList.clear();
                }
                // Example: stored [A, B, C] becomes historyList [C, B, A].
                ArrayList<HistoryEntity> arrayList = HistoryCache.loadHistory(HistoryActivity.this);
                // Show the stored entries in reverse order
                for (int i = arrayList.size() - 1; i >= 0; i--) {
                    historyList.add(arrayList.get(i));
                }
                // Quitting inside the callback ends the thread's looper after this single message.
                thread.quit();
                HistoryActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        adapter.setItems(historyList);
                    }
                });
                // Returning false lets the Handler's own handleMessage run as well, which does
                // nothing for a plain Handler.
                return false;
            }
        };
        new Handler(thread.getLooper(), callback).sendEmptyMessage(1);
    }

    /**
     * Writes reversedHistoryList under the key "pptv_history_data" on a one-off HandlerThread that
     * quits after the write. Callers must rebuild reversedHistoryList before calling.
     */
    private void saveHistory() {
        HandlerThread thread = new HandlerThread("save_history");
        thread.start();
        Handler mHandler = new Handler(thread.getLooper(), new Handler.Callback() {
            public boolean handleMessage(Message message) {
                AppUtil.saveDataToLocate(HistoryActivity.this, "pptv_history_data", reversedHistoryList);
                thread.quit();
                return false;
            }
        });
        mHandler.sendEmptyMessage(0);
    }

    @Override
    protected void initView() {
        FontSizeHelper.register(this);
        titleView = (TextView) findViewById(R.id.tvHistoryTitle);
        recyclerView = (RecyclerView) findViewById(R.id.rvHistory);
        // Every row gets the same divider, size 3 in the divide color, whatever its position.
        recyclerView.addItemDecoration(new DividerDecoration() {
            @Override
            public DividerDecoration.Divider getDivider(int position) {
                DividerDecoration.DividerConfig dividerStyle = new DividerDecoration.DividerConfig();
                dividerStyle.size = 3;
                dividerStyle.color = getResources().getColor(R.color.divide);
                return dividerStyle;
            }
        });
        applyTextSize(titleView);
        adapter = new HistoryAdapter(this);
        // Vertical orientation, not reversed.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, 1, false));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new HistoryAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(int position, View view) {
                // A position of -1 means no valid row, so nothing is removed or saved.
                if (position != -1) {
                    // Example: with [C, B, A] shown, removing position 0 leaves [B, A], which is
                    // saved as [A, B].
                    historyList.remove(position);
                    adapter.notifyItemRemoved(position);
                    if (reversedHistoryList.size() > 0) {
                        reversedHistoryList.clear();
                    }
                    // Back to the stored order before saving
                    for (int i = historyList.size() - 1; i >= 0; i--) {
                        reversedHistoryList.add(historyList.get(i));
                    }
                    // The cache and the saved data both get the stored order, which loadHistory
                    // reverses again on the next resume.
                    HistoryCache.setHistoryList(reversedHistoryList);
                    saveHistory();
                }
            }
        });
        adapter.setOnItemClickListener(new HistoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Ignores taps while historyList is empty, for example right after a reload has
                // cleared it.
                if (historyList == null || historyList.size() <= 0) {
                    return;
                }
                Intent intent = new Intent(HistoryActivity.this, PlayActivity.class);

                // The flag is only passed on, never set here, so PlayActivity sees it only when
                // this screen was opened with it.
                if ("isChaiSang".equals(chaiSang)) {
                    intent.putExtra("isChaiSang", "isChaiSang");
                }
                intent.putExtra("category", historyList.get(position).getCategory());
                intent.putExtra("contentid", historyList.get(position).getContentid());
                intent.putExtra("menuid", historyList.get(position).getMenuid());
                intent.putExtra("share_menu_site_id", shareSiteId);
                startActivity(intent);
            }
        });
        backButton = (ImageView) findViewById(R.id.ivBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void afterViewInit() {

    }

    @Override
    protected void onDestroy() {
        // Unregisters this activity from the default EventBus before the base teardown. The
        // adapter has its own unregisterEventBus, called afterwards when the adapter exists.
        unregisterEventBus();
        super.onDestroy();
        if (adapter != null) {
            adapter.unregisterEventBus();
        }
    }

    @Keep
    public void afterTextSizeChange(EBTextSizeEntity entity) {
        applyTextSize(titleView);
    }

    /**
     * Reads the size from FontSizeHelper, so the title follows the app-wide setting. It is used at
     * init and on each size change.
     */
    private void applyTextSize(TextView textView) {
        textView.setTextSize(FontSizeHelper.getTitleTextSize(this));
    }

    public void unregisterEventBus() {
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemClick(int i, View view) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> pullToRefreshBase) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> pullToRefreshBase) {

    }
}
