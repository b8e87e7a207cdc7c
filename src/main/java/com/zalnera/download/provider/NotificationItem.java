/*
 * Plain holder for one cursor row awaiting notification posting.
 */
package com.zalnera.download.provider;

final class NotificationItem {
	int infoId;
	long currentBytes = 0;
	long totalBytes = 0;
    String title;
    String mimeType;
}
