/*
 * Shows incoming push messages as local notifications on the device. When a message with a
 * notification payload arrives, onMessageReceived takes its title and body, registers the
 * "default" channel, then builds and posts the notification on that channel. Messages without that
 * payload are ignored. Posting stops silently if the notification permission is not granted.
 */
package com.mimedex.quickpayuser.notification;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.mimedex.quickpayuser.R;

public class NotificationService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        if (remoteMessage.getNotification() != null) {
            String title = remoteMessage.getNotification().getTitle();
            String message = remoteMessage.getNotification().getBody();

            // Ensure the channel is created before sending any notifications
            String channelId = "default";
            createNotificationChannel(channelId);
            sendNotification(title, message, channelId);
        }
    }

    private void createNotificationChannel(String channelId) {
        CharSequence name = "Default Channel";
        String description = "Channel description";
        // High importance lets the notification appear as a heads-up banner. Once a channel
        // exists, Android keeps its importance, so changing this value later does not alter a
        // channel already installed.
        int importance = NotificationManager.IMPORTANCE_HIGH;

        NotificationChannel channel = new NotificationChannel(channelId, name, importance);
        channel.setDescription(description);

        NotificationManager notificationManager = getSystemService(NotificationManager.class);
        // The null check keeps a missing service from throwing; channel registration is then
        // skipped.
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * setAutoCancel(true) removes the notification when it is tapped, and setPriority covers
     * devices that predate channels.
     */
    private void sendNotification(String title, String message, String channelId) {
        // Build the notification using the correct channelId
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(message)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true);

        // Check if we have permission to send notifications
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this);
        // Without the permission the method returns after building, and the message is dropped
        // with no log or retry.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Every notification uses the same id, so a new message replaces the one already shown
        // instead of stacking.
        notificationManagerCompat.notify(1, builder.build());  // Notification ID = 1
    }
}
