/*
 * Runs a timed splash screen that prepares app-wide state and then opens MainLauncherActivity.
 * onCreate shows the launcher scene, sets up crash reporting and the notification channel, and
 * starts an asynchronous Remote Config fetch whose callback copies versions, ticker text, server
 * status and feature flags into SidekickUtils. It also posts a delayed Runnable that starts the
 * main screen. Nothing makes the two wait for each other, so the fetch callback can run after the
 * main screen has opened. onDestroy cancels the delayed start if it has not yet run.
 */
package com.zalrarel.gw2sidekick;

import io.fabric.sdk.android.Fabric;

import android.support.transition.Scene;
import android.support.transition.TransitionManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.zalrarel.gw2sidekick.free.R;
import com.zalrarel.gw2sidekick.utility.SidekickUtils;
import com.zalrarel.gw2sidekick.utility.ThemeColors;

public class LauncherActivity extends AppCompatActivity {

    int loadStep;
    private Scene scene;
    private Context context;
    /**
     * Copied from the launching Intent and passed on unchanged to MainLauncherActivity; it stays
     * null when no "target_fragment" extra was supplied.
     */
    String targetFragment = null;
    private ViewGroup layoutRoot;
    /**
     * Kept as a field so onDestroy can drop the pending delayed start posted at the end of
     * onCreate.
     */
    private Handler handler;
    FirebaseRemoteConfig remoteConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read before anything else so the value is ready when the delayed Runnable builds the
        // next Intent.
        targetFragment = getIntent().getStringExtra("target_fragment");

        setContentView(R.layout.activity_launcher);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        context = this;
        layoutRoot = findViewById(R.id.launcher_layout);

        // The launcher_scene_main layout is inflated into layoutRoot as a transition Scene, and
        // TransitionManager.go swaps it in with the default transition.
        scene = Scene.getSceneForLayout(layoutRoot, R.layout.launcher_scene_main, this);
        TransitionManager.go(scene);

        loadStep = 0;

        Fabric.with(this, new Crashlytics());

        NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        // NotificationChannel exists only from Android O onward, so older devices skip channel
        // creation and post without one.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel("notifications", "General", NotificationManager.IMPORTANCE_LOW);
            mChannel.setDescription("General Notifications");
            mChannel.enableLights(true);
            mChannel.setLightColor(-65536);
            mChannel.enableVibration(true);

            mNotificationManager.createNotificationChannel(mChannel);
        }

        // Clears any notifications still showing from this app each time the launcher starts.
        mNotificationManager.cancelAll();

        // If any of these Remote Config calls throws IllegalStateException, the catch below marks
        // the server offline and sets a warning ticker instead.
        try {
            remoteConfig = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigSettings remoteSettings = new FirebaseRemoteConfigSettings.Builder().build();
            remoteConfig.setConfigSettings(remoteSettings);
            remoteConfig.setDefaults(R.xml.remote_config_defaults);
            // cached remote values are reused for up to 12 hours
            remoteConfig.fetch(43200).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    // On a failed fetch nothing is activated or copied, so SidekickUtils keeps
                    // whatever values it already held.
                    if (task.isSuccessful()) {

                        // Fetched values take effect only once activated, so the get calls below
                        // read the newly fetched set and not the previous one.
                        remoteConfig.activateFetched();

                        // Remote Config returns longs; the int cast keeps only the low 32 bits, so
                        // version numbers are expected to fit in an int.
                        int vApp = (int) remoteConfig.getLong("remote_app_version");
                        SidekickUtils.setRemoteAppVersion(getApplicationContext(), vApp);

                        int vCurrency = (int) remoteConfig.getLong("remote_db_version_currency");
                        SidekickUtils.setRemoteCurrencyDbVersion(getApplicationContext(), vCurrency);

                        int vMaterials = (int) remoteConfig.getLong("remote_db_version_materials");
                        SidekickUtils.setRemoteMaterialsDbVersion(getApplicationContext(), vMaterials);

                        int vWvw = (int) remoteConfig.getLong("remote_db_version_wvw");
                        SidekickUtils.setRemoteWvwDbVersion(getApplicationContext(), vWvw);

                        int vRaid = (int) remoteConfig.getLong("remote_db_version_raid");
                        SidekickUtils.setRemoteRaidDbVersion(getApplicationContext(), vRaid);

                        int vDungeon = (int) remoteConfig.getLong("remote_db_version_dungeon");
                        SidekickUtils.setRemoteDungeonDbVersion(getApplicationContext(), vDungeon);

                        int vMastery = (int) remoteConfig.getLong("remote_db_version_mastery");
                        SidekickUtils.setRemoteMasteryDbVersion(getApplicationContext(), vMastery);

                        // Only the result of the first getString call is checked against null; the
                        // second call supplies the text that is stored.
                        if (remoteConfig.getString("launcher_ticker") != null) {
                            SidekickUtils.setTickerText(getApplicationContext(), remoteConfig.getString("launcher_ticker"));
                        }

                        boolean serverOnline = remoteConfig.getBoolean("server_online");
                        SidekickUtils.setServerOnline(getApplicationContext(), serverOnline);

                        // This runs after the launcher_ticker text has been stored, so an offline
                        // server always replaces that ticker with the offline warning.
                        if (!serverOnline){
                            SidekickUtils.setTickerText(getApplicationContext(),
                                    "GW2 Server Offline                  ......                 Data may not be accurate!                  ......                 GW2 Server Offline                  ......                 Data may not be accurate!");
                        }

                        // Each feature flag is copied into a boolean preference named "pref_" plus
                        // the Remote Config key, so "feature_wvw" becomes "pref_feature_wvw".
                        boolean f = remoteConfig.getBoolean("feature_wvw");
                        SidekickUtils.setBooleanPref(getApplicationContext(), "pref_feature_wvw", f);

                        f = remoteConfig.getBoolean("feature_timers");
                        SidekickUtils.setBooleanPref(getApplicationContext(), "pref_feature_timers", f);

                        f = remoteConfig.getBoolean("feature_news");
                        SidekickUtils.setBooleanPref(getApplicationContext(), "pref_feature_news", f);

                        f = remoteConfig.getBoolean("feature_keys");
                        SidekickUtils.setBooleanPref(getApplicationContext(), "pref_feature_keys", f);

                        f = remoteConfig.getBoolean("feature_tp");
                        SidekickUtils.setBooleanPref(getApplicationContext(), "pref_feature_tp", f);

                        f = remoteConfig.getBoolean("feature_checklists");
                        SidekickUtils.setBooleanPref(getApplicationContext(), "pref_feature_checklists", f);

                        f = remoteConfig.getBoolean("feature_search");
                        SidekickUtils.setBooleanPref(getApplicationContext(), "pref_feature_search", f);

                        f = remoteConfig.getBoolean("feature_favorites");
                        SidekickUtils.setBooleanPref(getApplicationContext(), "pref_feature_favorites", f);

                    }
                }
            });
        } catch (IllegalStateException ex){
            // Same fallback as a fetch that reports the server offline, but with its own ticker
            // wording.
            SidekickUtils.setServerOnline(getApplicationContext(), false);
            SidekickUtils.setTickerText(getApplicationContext(),
                    "Server Offline    ...   Results may not be accurate!   ...   Server Offline    ...   Results may not be accurate!");
        }

        // These two calls run on every launch, whether or not Remote Config was set up.
        SidekickUtils.timerListener = new ThemeColors(context);
        SidekickUtils.initSyncDefaults(getApplicationContext());

        // show the launcher scene for a moment before opening the main screen
        handler = new Handler();
        // Fires 3900 ms after onCreate, whether or not the Remote Config fetch has finished.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                Intent intent = new Intent(context, MainLauncherActivity.class);
                if (targetFragment != null) {
                    intent.putExtra("target_fragment", targetFragment);
                }
                context.startActivity(intent);
                // Finishing the splash screen takes it off the back stack, so Back from the main
                // screen does not return here.
                finish();

            }
        }, 3900);
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending callback and message, so leaving the splash early
        // never starts MainLauncherActivity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
