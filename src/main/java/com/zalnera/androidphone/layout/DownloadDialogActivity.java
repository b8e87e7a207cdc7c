/*
 * Shows the string extra "content" from the starting intent as the whole screen, in one TextView
 * built in code with no layout resource.
 */
package com.zalnera.androidphone.layout;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/** 下载提示：显示 DownloadReceiver 交来的提示文字（如旧下载目录空间不足） */
public class DownloadDialogActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView content = new TextView(this);
		content.setText(getIntent().getStringExtra("content"));
		setContentView(content);
	}
}
