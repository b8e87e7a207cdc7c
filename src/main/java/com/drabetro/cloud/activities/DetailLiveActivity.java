package com.drabetro.cloud.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.drabetro.cloud.entities.NewItem;

/** A live item's screen, in its plainest form: the title of the item it is handed (extra {@code newItem}). */
public class DetailLiveActivity extends Activity {
    private NewItem newItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the extra, newItem stays null. The title is then empty and getNewItem returns
        // null.
        newItem = (NewItem) getIntent().getSerializableExtra("newItem");
        TextView title = new TextView(this);
        title.setText(newItem == null ? "" : newItem.getTitle());
        setContentView(title);
    }

    public NewItem getNewItem() {
        return newItem;
    }
}
