/*
 * Tracks which news items the user has read and colors list titles to match. Read state is keyed
 * by a content id, or by the item URL when there is no id. Each new mark is stored both as a
 * newsReadedTable row through DatabaseManager2 and in AppUtil's readed string. markItemReaded
 * recolors the title at once on the calling thread and writes the record on a separate thread.
 * highlightKeyword works on its own: it colors matching characters of a TextView's text.
 */
package com.drabetro.cloud.events;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewReadedItem;
import com.drabetro.cloud.views.CmsLinearLayout;
import com.drabetro.cloud.views.CmsRelativeLayout;
import com.cmstopcloud.librarys.utils.AppUtil;

import java.util.List;

import yugan.jxtvcn.jxntv.R;

public class NewsReadedHelper
{
    public static boolean isReaded(Context context, String contentId)
    {
        return DatabaseManager2.getInstance(context).exists(new DatabaseManager(context), NewReadedItem.class, "newsReadedTable", " where contentid = ?", new String[]{contentId});
    }

    public static List<NewReadedItem> getReadedItems(Context context)
    {
        // The where clause is empty and there are no arguments, so every stored row is returned.
        List<NewReadedItem> list = DatabaseManager2.getInstance(context).query(new DatabaseManager(context), NewReadedItem.class, "newsReadedTable", "", new String[]{});
        return list;
    }

    public static boolean markReaded(Context context, String contentId)
    {

        // Returns the state before the call. true means the item was already read and nothing was
        // written; false means a new record was just saved.
        boolean isExist = isReaded(context, contentId);
        if (!isExist)
        {
            saveReaded(context, new NewReadedItem(contentId, 1));
        }
        return isExist;
    }

    public static boolean markReaded(Context context, NewItem item)
    {
        // The content id takes precedence and the URL is used as the key only when the id is
        // empty. With neither, the item is not marked and false is returned.
        if (!TextUtils.isEmpty(item.getContentid()))
        {
            return markReaded(context, item.getContentid());
        } else if (!TextUtils.isEmpty(item.getUrl()))
        {
            return markReaded(context, item.getUrl());
        } else
        {
            return false;
        }
    }

    public static void saveReaded(Context context, NewReadedItem readedItem)
    {
        AppUtil.addStringToReadedString(context, readedItem.getContentid());
        DatabaseManager2.getInstance(context).insert(new DatabaseManager(context), readedItem);
    }

    public static void setTitleTextColor(Context context, int style, int appid, TextView titleView)
    {
        if (titleView == null) return;
        int readedTitleColor;
        int unReadedTitleColor;
        int currentTemplate = TemplateManager.getTemplates(context);
        switch (currentTemplate)
        {
            case 4:
                readedTitleColor = context.getResources().getColor(R.color.color_8c8c8c);
                unReadedTitleColor = context.getResources().getColor(R.color.color_4a4a4a);
                break;
            case 5:
                unReadedTitleColor = context.getResources().getColor(R.color.color_222222);
                readedTitleColor = context.getResources().getColor(R.color.color_777777);
                break;
            default:
                readedTitleColor = context.getResources().getColor(R.color.color_8c8c8c);
                unReadedTitleColor = context.getResources().getColor(R.color.color_262626);
                break;
        }
        // appid 为 10 的条目始终使用未读颜色
        titleView.setTextColor((appid == 10 ? 0 : style) == 1 ? readedTitleColor : unReadedTitleColor);
    }

    /**
     * 标记新闻对象为已读  同时标示对应的UI
     */
    public static void markItemReaded(final Context context, View view, final NewItem item)
    {
        if (item == null) return;
        item.setIsReaded(1);
        TextView title = (TextView) view.findViewById(R.id.news_item_title);
        // Views without a news_item_title child fall back to the custom layouts' own TextView. If
        // none is found, title stays null and setTitleTextColor returns without doing anything.
        if (title == null)
        {
            if (view instanceof CmsLinearLayout)
            {
                title = ((CmsLinearLayout) view).getTextView();
            } else if (view instanceof CmsRelativeLayout)
            {
                title = ((CmsRelativeLayout) view).getTextView();
            }
        }
        setTitleTextColor(context, 1, item.getAppid(), title);
        // The database check and insert run off the calling thread, and the color change above
        // does not wait for them.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                markReaded(context, item);
            }
        }).start();
    }

    public static void markItemReaded(final Context context, final View view, String contentid)
    {
        // Only contentid is set on this throwaway item, so markReaded keys on it, and the color
        // uses whatever appid a new NewItem holds.
        NewItem item = new NewItem();
        item.setContentid(contentid);
        markItemReaded(context, view, item);
    }

    public static void highlightKeyword(TextView tv, String keyword)
    {
        if (tv == null || TextUtils.isEmpty(keyword) || TextUtils.isEmpty(tv.getText())) return;
        String content = tv.getText().toString();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < content.length(); i++)
        {
            String s = String.valueOf(content.charAt(i));
            // 转义原文字符，避免被当作 HTML 解析
            String escaped = TextUtils.htmlEncode(s);
            // Matching is per character, not per word: each character of the text that appears
            // anywhere in keyword is wrapped. For example, keyword "ab" on the text "bad" colors
            // both the b and the a.
            if (keyword.contains(s))
            {
                // Element 1 of the theme gradient array supplies the highlight color.
                escaped = "<font color='" + TemplateManager.getGradientThemeColor(tv.getContext())[1] + "'>" + escaped + "</font>";
            }
            sb.append(escaped);
        }
        tv.setText(Html.fromHtml(sb.toString()));
    }
}
