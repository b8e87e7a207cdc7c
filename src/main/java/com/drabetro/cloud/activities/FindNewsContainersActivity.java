package com.drabetro.cloud.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.helpers.DeepLinkHelper;

/**
 * A menu's page, in its plainest form: the name of the menu it is handed (extra {@code MenuEntity}), or of the
 * menu a {@code yugan://app?params=<json>} link names.
 */
public class FindNewsContainersActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        MenuEntity menu = (MenuEntity) (intent.getData() != null ? DeepLinkHelper.parseLinkBundle(intent).getSerializable("MenuEntity")
                : intent.getSerializableExtra("MenuEntity"));
        TextView title = new TextView(this);
        title.setText(menu == null ? "" : menu.getName());
        setContentView(title);
    }
}
