/*
 * Makes sure the app's notification channel exists, then starts a Notification.Builder on it with
 * the given title and text and the launcher icon, ready for the caller to build and post.
 */
package com.evmelin.mmgz.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;

import com.evmelin.mmgz.R;

/**
 * Builds notifications on the app's channel (API 26+).
 */
public class NotificationUtils extends ContextWrapper {
    private static final String CHANNEL_ID = "com.evmelin.mmgz";
    private static final String CHANNEL_NAME = "定位服务";

    public NotificationUtils(Context context) {
        super(context);
    }

    public Notification.Builder getAndroidChannelNotification(String title, String content) {
        // NotificationChannel needs API 26, so callers must check the SDK level first; Android
        // keeps one channel per ID, so creating it on every call adds no duplicates.
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
        getSystemService(NotificationManager.class).createNotificationChannel(channel);
        return new Notification.Builder(getApplicationContext(), CHANNEL_ID)
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(R.mipmap.ic_launcher);
    }
}
