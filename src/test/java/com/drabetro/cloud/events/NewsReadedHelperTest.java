/*
 * Robolectric tests for the static NewsReadedHelper, which records read news items in app storage
 * and picks a title colour from the read state, the appid and the saved template. The tests mark
 * items, read the records back through getReadedItems, and compare text colours with colour
 * resources.
 */
package com.drabetro.cloud.events;

import android.content.Context;
import android.widget.TextView;

import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewReadedItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import yugan.jxtvcn.jxntv.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NewsReadedHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Sets only the two fields the read record is keyed on: the content id and, when that is
     * missing, the URL.
     */
    private static NewItem item(String contentId, String url) {
        NewItem item = new NewItem();
        item.setContentid(contentId);
        item.setUrl(url);
        return item;
    }

    /**
     * Reduces the stored records to their content ids, so one list comparison checks both what was
     * stored and that nothing was stored twice.
     */
    private List<String> readIds() {
        List<String> ids = new ArrayList<>();
        for (NewReadedItem read : NewsReadedHelper.getReadedItems(context)) {
            ids.add(read.getContentid());
        }
        return ids;
    }

    @Test
    public void markReadedStoresAnItemOnceByItsContentId() {
        // markReaded reports whether the item was already read, so it returns false the first time
        // and true the second. The single entry in readIds shows that the repeat call added no
        // second record.
        assertFalse(NewsReadedHelper.markReaded(context, item("1024", "http://news.example/1024.html")));
        assertTrue(NewsReadedHelper.markReaded(context, item("1024", "http://news.example/1024.html")));
        assertTrue(NewsReadedHelper.isReaded(context, "1024"));
        assertFalse(NewsReadedHelper.isReaded(context, "2048"));
        assertEquals(List.of("1024"), readIds());
    }

    @Test
    public void anItemWithoutContentIdIsKeptByItsUrlAndOneWithNeitherIsNot() {
        // An item with a null content id is stored under its URL, which then appears as the
        // record's content id. An item whose id and URL are both empty returns false and adds
        // nothing.
        NewsReadedHelper.markReaded(context, item(null, "http://news.example/a.html"));
        assertFalse(NewsReadedHelper.markReaded(context, item("", "")));
        assertTrue(NewsReadedHelper.isReaded(context, "http://news.example/a.html"));
        assertEquals(List.of("http://news.example/a.html"), readIds());
    }

    @Test
    public void titleColourFollowsReadStateAndTemplate() {
        TextView title = new TextView(context);
        // The second argument is the read flag, with 1 meaning read (grey 777777) and 0 meaning
        // unread (dark 222222). The third is the appid.
        NewsReadedHelper.setTitleTextColor(context, 1, 1, title);
        assertEquals(context.getResources().getColor(R.color.color_777777), title.getCurrentTextColor());
        NewsReadedHelper.setTitleTextColor(context, 0, 1, title);
        assertEquals(context.getResources().getColor(R.color.color_222222), title.getCurrentTextColor());
        // appid 10 always shows as unread
        NewsReadedHelper.setTitleTextColor(context, 1, 10, title);
        assertEquals(context.getResources().getColor(R.color.color_222222), title.getCurrentTextColor());

        // Setting the template to 4 with commit, which writes synchronously, switches the palette
        // on the very next call: read gives 8c8c8c and unread gives 4a4a4a.
        context.getSharedPreferences(TemplateManager.PREFS, Context.MODE_PRIVATE).edit().putInt(TemplateManager.KEY_TEMPLATES, 4).commit();
        NewsReadedHelper.setTitleTextColor(context, 1, 1, title);
        assertEquals(context.getResources().getColor(R.color.color_8c8c8c), title.getCurrentTextColor());
        NewsReadedHelper.setTitleTextColor(context, 0, 1, title);
        assertEquals(context.getResources().getColor(R.color.color_4a4a4a), title.getCurrentTextColor());
    }
}
