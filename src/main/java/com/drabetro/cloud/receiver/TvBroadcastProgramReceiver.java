/*
 * Filters on ACTION_TIMER, pulls the channel back out of the alarm's intent through
 * DeepLinkHelper, and builds a notification whose tap opens the app's launch activity with those
 * same extras. The alarm's data string is hashed to give both the PendingIntent request code and
 * the notification id. Each channel-and-start pair therefore gets its own notification, and a
 * repeated alarm for the same pair replaces it.
 */
package com.drabetro.cloud.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.drabetro.cloud.entities.TvBroadcastItemEntity;
import com.drabetro.cloud.helpers.DeepLinkHelper;

import yugan.jxtvcn.jxntv.R;

/**
 * The alarm of a reserved TV programme (set by TvBroadcastProgramPresenter; data {@code <channelId>_<start>},
 * extra {@code itemEntity} the channel as JSON): tells the user the programme is starting, with a notification
 * that opens the app on the channel (extras {@code itemEntity}, {@code class}).
 */
public class TvBroadcastProgramReceiver extends BroadcastReceiver {
    public static final String ACTION_TIMER = "com.drabetro.cloud.receiver.TvBroadcastProgramReceiver.TV_BROADCAST_TIMER";
    private static final String CHANNEL = "tv_program_reminder";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action is ignored, so a stray broadcast posts nothing.
        if (!ACTION_TIMER.equals(intent.getAction())) {
            return;
        }
        Intent channelIntent = DeepLinkHelper.extractItemIntent(intent);
        TvBroadcastItemEntity channel = (TvBroadcastItemEntity) channelIntent.getSerializableExtra("itemEntity");
        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Without a channel there is nothing to title the notification with, and without a launch
        // intent nothing to open; either way no notification is posted.
        if (channel == null || open == null) {
            return;
        }
        open.putExtras(channelIntent);
        PendingIntent contentIntent = PendingIntent.getActivity(context, intent.getDataString().hashCode(), open,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // Android 8 (API 26) and later need a channel before posting; creating one with an id that
        // already exists leaves the existing channel in place.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                    context.getString(R.string.tv_program_reminder), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(android.R.drawable.ic_dialog_info).setContentTitle(channel.getName())
                .setContentText(context.getString(R.string.tv_program_starting)).setContentIntent(contentIntent)
                .setAutoCancel(true);
        manager.notify(intent.getDataString().hashCode(), builder.build());
    }
}
