/*
 * Runs GameDataSyncAdapter's account sync against ApiStandIn and checks its progress reports, the
 * rows it stores and which passes fetch what. Before each test a receiver turns every
 * "sync_adapter_response" broadcast into a "status:step" entry in steps, so tests can assert on
 * the steps and on the last one. sync() runs one pass with the given extras, and firstSyncExtras()
 * builds the bundle of a first sync after a key is added. Expected counts come from
 * account_first.json, so the checks follow that file. Further tests cover key flags, the sync-type
 * preference, the bound services and rebuilding the home screen.
 */
package com.zalrarel.gw2sidekick;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.content.ContentResolver;
import android.content.SyncResult;
import android.content.pm.ServiceInfo;

import com.zalrarel.gw2sidekick.database.SidekickContract;
import com.zalrarel.gw2sidekick.free.R;
import com.zalrarel.gw2sidekick.sync.GW2BuddyAuthenticatorService;
import com.zalrarel.gw2sidekick.sync.GW2BuddySyncService;
import com.zalrarel.gw2sidekick.sync.GameDataSyncAdapter;
import com.zalrarel.gw2sidekick.utility.SidekickUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import gw2api.standin.ApiStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The sync adapter's account part: the first sync after a key is added, a rejected key, a
 * manual sync, the services the sync framework binds and the home screen's sync callback.
 */
public class AccountSyncTest extends AppTest {

    /**
     * Account ids stored with KNOWN_TOKEN and SECOND_TOKEN respectively.
     */
    static final String FIRST_ACCOUNT = "A55E55ED-0000-4000-8000-000000000A01";
    static final String SECOND_ACCOUNT = "A55E55ED-0000-4000-8000-000000000A02";

    /**
     * Broadcast steps in arrival order. Tests clear the list before a pass when only that pass's
     * steps matter.
     */
    final List<String> steps = new ArrayList<>();

    @Before
    public void listenToSyncSteps() {
        // The receiver is registered in @Before so it is in place before a test's first sync
        // broadcasts anything.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Each entry joins the status flag and the step text, for example "false:Syncing
                // Bank". In this file only the final "Sync Complete" carries true; a failure also
                // ends with false.
                steps.add(intent.getBooleanExtra("status", false) + ":" + intent.getStringExtra("step"));
            }
        }, new IntentFilter("sync_adapter_response"));
    }

    private static JSONObject standInAccount() throws Exception {
        // The path is relative to the working directory the tests run in.
        return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/gw2api/standin/data/account_first.json")), StandardCharsets.UTF_8));
    }

    private Bundle firstSyncExtras() {
        Bundle extras = new Bundle();
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        // The adapter reads this "new_api_key" flag, next to the framework's manual and expedited
        // extras, as the mark of a first sync after a key is added.
        extras.putBoolean("new_api_key", true);
        return extras;
    }

    @Test
    public void firstSyncReportsItsStepsClosesTheNewKeyScreenAndFillsTheAccountsData() throws Exception {
        // The new-key screen is started before the sync, because a finished first sync must close
        // it.
        final NewApiKeyActivity add = Robolectric.buildActivity(NewApiKeyActivity.class).setup().get();
        storeKey(ApiStandIn.KNOWN_TOKEN, FIRST_ACCOUNT, 1);
        sync(firstSyncExtras());
        waitFor(add::isFinishing);
        // containsAll ignores order; only the final step's position is asserted, on the next line.
        assertTrue(steps.toString(), steps.containsAll(java.util.Arrays.asList("false:Syncing Account", "false:Syncing Characters",
                "false:Syncing Bank", "false:Syncing Materials", "false:Syncing Wallet")));
        assertEquals("true:Sync Complete", steps.get(steps.size() - 1));

        JSONObject data = standInAccount();
        // Column and selection names are table-qualified, as account.name and account.id.
        Cursor account = context.getContentResolver().query(SidekickContract.Account2.CONTENT_URI, new String[]{"account.name"}, "account.id = ? ", new String[]{FIRST_ACCOUNT}, null);
        assertTrue(account.moveToFirst());
        assertEquals(data.getJSONObject("account").getString("name"), account.getString(0));
        account.close();
        JSONArray characters = data.getJSONArray("characters");
        int slots = 0;
        for (int i = 0; i < characters.length(); i++) {
            JSONArray bags = characters.getJSONObject(i).getJSONArray("bags");
            for (int b = 0; b < bags.length(); b++)
                slots += bags.isNull(b) ? 0 : bags.getJSONObject(b).getInt("size");
        }
        assertEquals(characters.length(), count(SidekickContract.Character.CONTENT_URI, "char_acc_id = ? ", FIRST_ACCOUNT));
        assertEquals(slots, count(SidekickContract.Invy.CONTENT_URI, "invy_acc_id = ? ", FIRST_ACCOUNT));
        // Rows with id -1 are left out. Every other slot must join to an item with a name, so no
        // item the account holds is missing from the item table.
        assertEquals(0, count(SidekickContract.Invy.CONTENT_URI, "invy_acc_id = ? AND invy.id != -1 AND item.name IS NULL ", FIRST_ACCOUNT));
        assertEquals(data.getJSONArray("bank").length(), count(SidekickContract.Bank.CONTENT_URI, "bank_acc_id = ? ", FIRST_ACCOUNT));
        assertEquals(0, count(SidekickContract.Bank.CONTENT_URI, "bank_acc_id = ? AND bank.id != -1 AND item.name IS NULL ", FIRST_ACCOUNT));
        assertEquals(data.getJSONArray("wallet").length(), count(SidekickContract.Wallet.CONTENT_URI, "wallet_acc_id = ? ", FIRST_ACCOUNT));
        assertEquals(data.getJSONArray("materials").length(), count(SidekickContract.AccountMaterials.CONTENT_URI, "acc_id = ? ", FIRST_ACCOUNT));
    }

    @Test
    public void aKeyTheApiRejectsEndsTheSyncWithItsFailureStatus() {
        storeKey("REJECTED-KEY", "A55E55ED-0000-4000-8000-00000000FFFF", 1);
        SyncResult result = sync(firstSyncExtras());
        assertEquals("false:Sync Failed: Invalid access token", steps.get(steps.size() - 1));
        assertEquals(1, result.stats.numAuthExceptions);
    }

    @Test
    public void aManualSyncRunsAgainWhereAPeriodicOneWaitsForItsInterval() throws Exception {
        storeKey(ApiStandIn.KNOWN_TOKEN, FIRST_ACCOUNT, 1);
        manualSync();
        // The bank count after the first pass is kept, to check later that a second full pass does
        // not duplicate bank rows.
        int bank = count(SidekickContract.Bank.CONTENT_URI, "bank_acc_id = ? ", FIRST_ACCOUNT);
        SidekickUtils.initSyncDefaults(context);
        // Deleting the characters makes it visible whether a later pass fetches them again.
        context.getContentResolver().delete(SidekickContract.Character.CONTENT_URI, "char_acc_id = ? ", new String[]{FIRST_ACCOUNT});

        steps.clear();
        // An empty bundle is a periodic pass. Right after initSyncDefaults it fetches no
        // characters, so the deleted rows stay gone.
        sync(new Bundle());
        assertTrue(steps.toString(), !steps.contains("false:Syncing Characters"));
        assertEquals(0, count(SidekickContract.Character.CONTENT_URI, "char_acc_id = ? ", FIRST_ACCOUNT));

        GameDataSyncAdapter.requestManualSync(context);
        // The extras that requestManualSync handed to the framework are read back from the shadow
        // and replayed, so this pass runs exactly as requested.
        sync(ShadowContentResolver.getStatus(GameDataSyncAdapter.getOrCreateAccount(context), "com.zalrarel.gw2sidekick").syncExtras);
        assertTrue(steps.toString(), steps.contains("false:Syncing Characters"));
        assertEquals(standInAccount().getJSONArray("characters").length(), count(SidekickContract.Character.CONTENT_URI, "char_acc_id = ? ", FIRST_ACCOUNT));
        assertEquals(bank, count(SidekickContract.Bank.CONTENT_URI, "bank_acc_id = ? ", FIRST_ACCOUNT));
    }

    @Test
    public void theNewKeysSyncTheKeysFlagsAndTheSyncTypeDecideWhatIsFetched() {
        storeKey(ApiStandIn.KNOWN_TOKEN, FIRST_ACCOUNT, 1);
        storeKey(ApiStandIn.SECOND_TOKEN, SECOND_ACCOUNT, 0);
        ContentValues flags = new ContentValues();
        flags.put("sync_acc", 0);
        // The second key gets sync_acc 0, and the first keeps sync_acc 1 but loses its inventory
        // permission.
        context.getContentResolver().update(SidekickContract.ApiKeys.CONTENT_URI, flags, "id = ? ", new String[]{ApiStandIn.SECOND_TOKEN});
        flags.put("sync_acc", 1);
        flags.put("perm_invy", 0);
        context.getContentResolver().update(SidekickContract.ApiKeys.CONTENT_URI, flags, "id = ? ", new String[]{ApiStandIn.KNOWN_TOKEN});

        sync(firstSyncExtras());
        // The new-key pass stores no account for the second key, and no bank for the first because
        // of its missing inventory permission, but still stores the first account's characters.
        assertEquals(0, count(SidekickContract.Account2.CONTENT_URI, "account.id = ? ", SECOND_ACCOUNT));
        assertEquals(0, count(SidekickContract.Bank.CONTENT_URI, "bank_acc_id = ? ", FIRST_ACCOUNT));
        assertTrue(count(SidekickContract.Character.CONTENT_URI, "char_acc_id = ? ", FIRST_ACCOUNT) > 0);

        manualSync();
        // A manual pass stores the second account itself but no characters for it, since its
        // sync_acc flag is 0.
        assertEquals(1, count(SidekickContract.Account2.CONTENT_URI, "account.id = ? ", SECOND_ACCOUNT));
        assertEquals(0, count(SidekickContract.Character.CONTENT_URI, "char_acc_id = ? ", SECOND_ACCOUNT));

        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(context.getString(R.string.pref_sync_type_key), "never").commit();
        steps.clear();
        sync(new Bundle());
        // With the sync type set to "never", the pass broadcasts no step at all, not even a
        // completion.
        assertEquals(0, steps.size());
    }

    @Test
    public void syncAndAuthenticatorServicesHandOutTheirBindersInTheAppsProcess() throws Exception {
        Intent bindSync = new Intent("android.content.SyncAdapter").setPackage(context.getPackageName());
        // Resolves the sync adapter service the way the framework does, from the intent action
        // within this package.
        ServiceInfo info = context.getPackageManager().queryIntentServices(bindSync, 0).get(0).serviceInfo;
        assertEquals(GW2BuddySyncService.class.getName(), info.name);
        // The service runs in the app's default process, whose name equals the package name.
        assertEquals(context.getPackageName(), info.processName);
        IBinder sync = Robolectric.buildService(GW2BuddySyncService.class, bindSync).create().get().onBind(bindSync);
        // onBind must hand back the framework's sync adapter binder, identified by its interface
        // descriptor.
        assertEquals("android.content.ISyncAdapter", sync.getInterfaceDescriptor());

        Intent bindAuth = new Intent("android.accounts.AccountAuthenticator").setPackage(context.getPackageName());
        assertEquals(GW2BuddyAuthenticatorService.class.getName(), context.getPackageManager().queryIntentServices(bindAuth, 0).get(0).serviceInfo.name);
        IBinder auth = Robolectric.buildService(GW2BuddyAuthenticatorService.class, bindAuth).create().get().onBind(bindAuth);
        assertEquals("android.accounts.IAccountAuthenticator", auth.getInterfaceDescriptor());
    }

    @Test
    public void theHomeScreenIsRebuiltAfterASyncOnlyWhileShown() throws Exception {
        storeKey(ApiStandIn.KNOWN_TOKEN, FIRST_ACCOUNT, 1);
        ActivityController<MainLauncherActivity> home = Robolectric.buildActivity(MainLauncherActivity.class).setup();
        MainLauncherActivity shown = home.get();
        manualSync();
        // A sync while the home screen is resumed recreates it, so the controller then holds a new
        // instance.
        assertNotSame(shown, home.get());

        MainLauncherActivity rebuilt = home.get();
        home.pause();
        manualSync();
        // Once paused, the home screen is not recreated by a sync, and the same instance stays.
        assertSame(rebuilt, home.get());
    }
}
