package com.zalrarel.gw2sidekick;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SyncResult;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.zalrarel.gw2sidekick.database.SidekickContract;
import com.zalrarel.gw2sidekick.sync.GameDataSyncAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import gw2api.standin.ApiStandIn;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the game-API stand-in runs on 127.0.0.1 and the app's API root setting
 * points at it; keys are stored and synced as the app does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected ApiStandIn standIn;
    protected Context context;

    @Before
    public void startStandIn() throws Exception {
        standIn = new ApiStandIn().start(0);
        context = RuntimeEnvironment.getApplication();
        // statics outlive a test: a screen of an earlier test must not get this test's sync reports
        GameDataSyncAdapter.setCallback(null);
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("pref_api_root", standIn.getRoot()).commit();
    }

    @After
    public void stopStandIn() {
        standIn.stop();
    }

    /** Idles the main looper while background tasks run, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Stores a key row with every permission and sync flag, as NewApiKeyActivity's Finish does. */
    protected void storeKey(String token, String accountId, int active) {
        ContentValues values = new ContentValues();
        values.put("id", token);
        values.put("api_acc_id", accountId);
        values.put("name", "key");
        values.put("api_acc_name", accountId);
        values.put("icon", 1);
        values.put("active_key", active);
        for (String flag : new String[]{"sync_acc", "sync_pvp", "sync_tp", "perm_acc", "perm_invy", "perm_char", "perm_tp",
                "perm_wallet", "perm_unlocks", "perm_pvp", "perm_build", "perm_prog", "perm_guild"}) {
            values.put(flag, 1);
        }
        context.getContentResolver().insert(SidekickContract.ApiKeys.CONTENT_URI, values);
    }

    /** Does the sync manager's part: runs the app's sync adapter with the given extras. */
    protected SyncResult sync(Bundle extras) {
        Account account = GameDataSyncAdapter.getOrCreateAccount(context);
        SyncResult result = new SyncResult();
        new GameDataSyncAdapter(context, true).onPerformSync(account, extras, "com.zalrarel.gw2sidekick", null, result);
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    protected SyncResult manualSync() {
        Bundle extras = new Bundle();
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        return sync(extras);
    }

    protected int count(Uri uri, String selection, String... args) {
        Cursor cursor = context.getContentResolver().query(uri, null, selection, args, null);
        int n = cursor.getCount();
        cursor.close();
        return n;
    }
}
