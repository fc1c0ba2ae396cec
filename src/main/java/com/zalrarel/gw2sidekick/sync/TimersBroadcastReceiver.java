/*
 * Shows a timer-event notification when an alarm broadcast arrives, then sets that timer's boolean
 * preference to false. The broadcast supplies the event name, the preference key and a numeric id.
 * Tapping the notification opens the launcher activity on the boss timers screen.
 */
package com.zalrarel.gw2sidekick.sync;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.zalrarel.gw2sidekick.LauncherActivity;
import com.zalrarel.gw2sidekick.free.R;

public class TimersBroadcastReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		String name = intent.getStringExtra("name");
		String preference = intent.getStringExtra("pref");
		// 999 is the default when no id extra is sent, and such broadcasts are ignored below.
		int id = intent.getIntExtra("id", 999);

		if ((intent.getAction() != null) && (intent.getAction()
		   .equalsIgnoreCase("com.zalrarel.gw2sidekick.sync.TimersBroadcastReceiver.ACTION_ALARM")))
		{
			if (id == 999)
				return;

			NotificationManager mNotificationManager =
			   (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

			// The id of the channel.
			String CHANNEL_ID = "notifications";

			// Create a notification and set the notification channel.
			NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
			bigTextStyle.bigText("Click to open Timers!");

			Intent launchActivity = new Intent(context, LauncherActivity.class);
			launchActivity.putExtra("target_fragment", "boss_timers");
			// Request code 0 with FLAG_UPDATE_CURRENT makes all these notifications share one
			// PendingIntent whose extras are refreshed.
			PendingIntent pendingLaunch = PendingIntent.getActivity(context, 0, launchActivity, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

			Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID).setContentTitle("Event Starting Soon!")
			   .setContentText("==> " + name)
			   .setTicker("Event Starting Soon!")
			   .setSmallIcon(R.mipmap.ic_launcher_new_foreground)
			   .setStyle(bigTextStyle)
			   .setAutoCancel(true)
			   .setContentIntent(pendingLaunch)
			   .build();

			// Offsetting the id, so that 7 becomes 10000007, keeps each event's notification
			// separate; a repeat of the same id replaces the earlier one.
			mNotificationManager.notify(id + 10000000, notification);
			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);

			// Update Notified field
			SharedPreferences.Editor preferencesEditor = sharedPref.edit();

			preferencesEditor.putBoolean(preference, false);
			// commit writes synchronously, so the flag is stored before onReceive returns.
			preferencesEditor.commit();
		}
	}
}
