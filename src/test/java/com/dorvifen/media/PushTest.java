/*
 * Checks push handling against the stub server. After sign-in the app registers one installation
 * with the member's id and the new-items channel. A push on that channel, fed straight to
 * ParseReceiver, starts ServiceIntentUpdater, while an alert push posts a notification and starts
 * no service. After the app is closed, the same channel push makes the updater store a talk added
 * on the server into DbAudioItems.
 */
package com.dorvifen.media;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dorvifen.media.Helpers.DbAudioItems;
import com.dorvifen.media.Threads.ParseReceiver;
import com.dorvifen.media.Threads.ServiceIntentUpdater;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push: the installation the app registers through the stub, and the two kinds of push. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void registrationThenPushes() throws Exception {
        AppRun run = AppRun.signedIn("1001", "river");
        // The wait also requires the channels field, so it does not pass on an installation stored
        // without its channel.
        run.waitFor("the installation with its channel", () -> AppRun.server.installations().size() == 1
                && AppRun.server.installations().values().iterator().next().has("channels"));
        JsonObject installation = AppRun.server.installations().values().iterator().next();
        assertEquals("a1b2c3d4e5f60718PROD", installation.get("UniqueId").getAsString());
        assertEquals(1, installation.get("BWWUserId").getAsInt());
        assertEquals("[\"NOTIFICATIONS_NEW_ITEMS\"]", installation.get("channels").toString());

        Context app = RuntimeEnvironment.getApplication();
        // Drains the services started during sign-in, so the next started service can only come
        // from the push below.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) { }
        Intent data = new Intent("com.parse.push.intent.RECEIVE").putExtra("com.parse.Data", "{\"channel\":\"NOTIFICATIONS_NEW_ITEMS\"}");
        new ParseReceiver().onReceive(app, data);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ServiceIntentUpdater.class.getName(), started.getComponent().getClassName());

        Intent alert = new Intent("com.parse.push.intent.RECEIVE").putExtra("com.parse.Data", "{\"alert\":\"New talks are in the catalog\"}");
        new ParseReceiver().onReceive(app, alert);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(notifications).getAllNotifications().size() == 1);
        // Nothing was queued after the draining, so null shows that the alert push started no
        // service.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        // With the app closed, a push announces a new talk: the updater it starts stores it.
        run.close();
        JsonObject talk = AppRun.server.data().getAsJsonArray("talks").get(1).getAsJsonObject().deepCopy();
        talk.addProperty("Id", "t6");
        AppRun.server.data().getAsJsonArray("talks").add(talk);
        // Used only for its waitFor, now that the earlier run is closed.
        AppRun closed = new AppRun(RuntimeEnvironment.getApplication());
        new ParseReceiver().onReceive(app, data);
        DbAudioItems db = new DbAudioItems(app);
        // The test opens its own database handle to read what the updater stored.
        db.openDatabase();
        closed.waitFor("the new talk stored", () -> db.getItem("t6") != null);
    }
}
