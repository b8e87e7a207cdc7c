package com.drabetro.cloud.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.drabetro.cloud.entities.MenuEntity;

/** A menu's service page, in its plainest form: the name of the menu it is handed (extra {@code MenuEntity}). */
public class ServerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing menu leaves the name blank; an extra of another type throws
        // ClassCastException.
        MenuEntity menu = (MenuEntity) getIntent().getSerializableExtra("MenuEntity");
        TextView name = new TextView(this);
        name.setText(menu == null ? "" : menu.getName());
        setContentView(name);
    }
}
