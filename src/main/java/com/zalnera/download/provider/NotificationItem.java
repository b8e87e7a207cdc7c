package com.zalnera.download.provider;

final class NotificationItem {
	int infoId;
	int currentBytes = 0;
	int totalBytes = 0;
    String title;
    String mimeType;
}
