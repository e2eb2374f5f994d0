/*
 * Receives Firebase Cloud Messaging pushes and, for each one that carries a notification payload,
 * posts a local system notification that opens HomeActivity when tapped. onMessageReceived drops
 * data-only messages, then sendNotification builds the notification, creates its channel on
 * Android O and later, and posts it.
 */
package com.elvania.audiovideomixer;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.elvania.audiovideomixer.Activity.HomeActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    public MyFirebaseMessagingService() {
    }

    @Override
    public void onNewToken(String s) {
        // The new token is only passed to the superclass; nothing here stores or sends it.
        super.onNewToken(s);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // data-only messages carry no notification payload
        if (remoteMessage.getNotification() == null) {
            return;
        }
        sendNotification(remoteMessage.getNotification().getBody());
    }

    private void sendNotification(String body) {
        // A fixed id of 0 means each new notification replaces the one already shown instead of
        // stacking.
        int Notification_Id=0;
        String channel_name=getString(R.string.app_name);
        Intent intent=new Intent(MyFirebaseMessagingService.this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent=PendingIntent.getActivity(MyFirebaseMessagingService.this,0,intent,PendingIntent.FLAG_ONE_SHOT);
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // The channel id is the app name string, which must match the id of the channel created
        // below for the notification to appear on Android O and later.
        NotificationCompat.Builder notificationBuilder=new NotificationCompat.Builder(MyFirebaseMessagingService.this,channel_name).setSmallIcon(R.drawable.app_icon)
                .setContentTitle(getString(R.string.app_name)).setContentText(body).setAutoCancel(true).setSound(defaultSoundUri).setContentIntent(pendingIntent);

        NotificationManager notificationManager=(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from API 26; creating one that already exists has no effect, so
        // doing it on every message is harmless.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            NotificationChannel channel=new NotificationChannel(channel_name,getString(R.string.app_name),NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
        notificationManager.notify(Notification_Id,notificationBuilder.build());
    }
}
