/*
 * Calls the messaging service's onMessageReceived directly with hand-built messages and reads what
 * was posted from the shadow NotificationManager. A data-only message must post nothing. A message
 * carrying notification fields must post one notification whose text is the body and whose tap
 * opens HomeActivity.
 */
package com.elvania.audiovideomixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.elvania.audiovideomixer.Activity.HomeActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void aPushedNotificationIsShownAndOpensHomeWhileADataMessageShowsNothing() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Bundle data = new Bundle();
        data.putString("offer", "1");
        // Only a data key is present, so RemoteMessage.getNotification() gives null for this
        // message.
        service.onMessageReceived(new RemoteMessage(data));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        Bundle message = new Bundle();
        // gcm.n.e set to 1 marks the bundle as a notification message, so getNotification()
        // returns one whose body comes from gcm.n.body.
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.body", "New filters are here");
        service.onMessageReceived(new RemoteMessage(message));
        // The data message posted nothing, so index 0 is this message's notification.
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("New filters are here", shadowOf(shown).getContentText().toString());
        // getSavedIntent unwraps the Intent held by the notification's PendingIntent.
        assertEquals(HomeActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
