/*
 * Checks the extras card and the app's two Firebase services. The first test stores a giveaway
 * text, taps the home screen's extras card, builds ExtrasActivity from the started intent, then
 * checks the giveaway line and the VIEW intent the first Twitch container starts. The second test
 * resolves each Firebase action to a service in the app's package, calls their callbacks directly,
 * and looks for the lines they log under the tag "gcm".
 */
package com.zalrarel.gw2sidekick;

import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.zalrarel.gw2sidekick.firebase.MyFirebaseInstanceIdService;
import com.zalrarel.gw2sidekick.firebase.MyFirebaseMessagingService;
import com.zalrarel.gw2sidekick.free.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ExtrasTest extends AppTest {

    @Test
    public void extrasCardOpensTwitchLinksAndGiveaway() {
        // Written before the screens are built, so the extras screen has the text to show when it
        // is set up.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(context.getString(R.string.pref_twitch_next_giveaway), "A mini pet").commit();
        MainLauncherActivity home = Robolectric.buildActivity(MainLauncherActivity.class).setup().get();
        home.findViewById(R.id.main_button_extras).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(ExtrasActivity.class.getName(), open.getComponent().getClassName());

        // Building from the started intent gives the extras screen the same intent the card sent.
        ExtrasActivity extras = Robolectric.buildActivity(ExtrasActivity.class, open).setup().get();
        assertEquals("A mini pet", ((TextView) extras.findViewById(R.id.fragment_twitch_giveaway_item_text)).getText().toString());
        extras.findViewById(R.id.twitch_container1).performClick();
        Intent link = shadowOf(extras).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(Uri.parse("https://www.twitch.tv/examplechannel"), link.getData());
    }

    @Test
    public void pushServicesHandleMessageAndToken() {
        // setPackage limits the lookup to this app, so the manifest must route each Firebase
        // action to the app's own service class.
        assertEquals(MyFirebaseMessagingService.class.getName(), context.getPackageManager().resolveService(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName()), 0).serviceInfo.name);
        assertEquals(MyFirebaseInstanceIdService.class.getName(), context.getPackageManager().resolveService(
                new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage(context.getPackageName()), 0).serviceInfo.name);

        RemoteMessage message = new RemoteMessage();
        // The messaging service is expected to log this entry as "second: hello".
        message.getData().put("second", "hello");
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(message);
        Robolectric.setupService(MyFirebaseInstanceIdService.class).onTokenRefresh();
        assertTrue(logged("second: hello"));
        // The token refresh logs its token, which is null here.
        assertTrue(logged("Refreshed token: null"));
    }

    /**
     * Scans only entries under the tag "gcm", and needs an exact match of the whole message.
     */
    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("gcm")) {
            if (item.msg.equals(text)) {
                return true;
            }
        }
        return false;
    }
}
