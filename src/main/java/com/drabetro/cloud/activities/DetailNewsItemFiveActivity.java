package com.drabetro.cloud.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.helpers.DeepLinkHelper;

/**
 * A news item's detail screen, in its plainest form: the title of the item it is handed (extra {@code newItem}),
 * or of the item a {@code yugan://newsdetail?params=<json>} link names.
 */
public class DetailNewsItemFiveActivity extends Activity {
    private NewItem newItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        newItem = (NewItem) (intent.getData() != null ? DeepLinkHelper.parseLinkBundle(intent).getSerializable("newItem")
                : intent.getSerializableExtra("newItem"));
        TextView title = new TextView(this);
        title.setText(newItem == null ? "" : newItem.getTitle());
        setContentView(title);
    }

    public NewItem getNewItem() {
        return newItem;
    }
}
