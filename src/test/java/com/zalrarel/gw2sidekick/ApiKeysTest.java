/*
 * Exercises the API key screens under Robolectric, with ApiStandIn answering key verification.
 * openKeyList() goes through the home screen's keys card and waits until the list has one row per
 * stored key. row() finds a row by its account text, and verified() types a token, taps Verify and
 * polls until the button reads "Verified". keyRow() flattens chosen columns of a stored key into
 * one " | "-joined string, so a single assert checks them all. The tests cover listing, adding and
 * refusing keys, QR results, choosing the primary key and removing a key with its account's rows.
 */
package com.zalrarel.gw2sidekick;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.zxing.client.android.Intents;
import com.zalrarel.gw2sidekick.database.SidekickContract;
import com.zalrarel.gw2sidekick.free.R;
import com.zalrarel.gw2sidekick.sync.GameDataSyncAdapter;
import com.zalrarel.gw2sidekick.utility.CaptureActivityPortrait;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import gw2api.standin.ApiStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * API keys: the list of ApiKeyActivity as the home screen's keys card opens it, adding a key in
 * NewApiKeyActivity against the stand-in, the QR answer, the primary key and removing a key with its data.
 */
public class ApiKeysTest extends AppTest {

    /**
     * The account ids paired with KNOWN_TOKEN and SECOND_TOKEN in storeKey, shown as account names
     * in the key list.
     */
    static final String FIRST_ACCOUNT = "A55E55ED-0000-4000-8000-000000000A01";
    static final String SECOND_ACCOUNT = "A55E55ED-0000-4000-8000-000000000A02";

    /** The home screen's keys card opens the key list: the screen that lists the keys. */
    private ApiKeyActivity openKeyList() throws InterruptedException {
        MainLauncherActivity home = Robolectric.buildActivity(MainLauncherActivity.class).setup().get();
        home.findViewById(R.id.main_button_keys).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        final ApiKeyActivity keys = Robolectric.buildActivity(ApiKeyActivity.class, intent).setup().get();
        // The list fills asynchronously, so the wait ends once its adapter count equals the number
        // of stored keys.
        waitFor(() -> keys.apiKeyList.getAdapter().getCount() == count(SidekickContract.ApiKeys.CONTENT_URI, null));
        return keys;
    }

    /** The list's row of the account (storeKey names the account by its id). */
    private static View row(ApiKeyActivity keys, String accountName) {
        ListView list = keys.apiKeyList;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The adapter inflates a fresh row each time, so rows are found whether or not they
            // are laid out on screen.
            View row = list.getAdapter().getView(i, null, list);
            // contentEquals compares the CharSequence directly, without a toString call.
            if (accountName.contentEquals(((TextView) row.findViewById(R.id.api_key_acc_textview)).getText()))
                return row;
        }
        return null;
    }

    private static boolean primary(ApiKeyActivity keys, String accountName) {
        // A key counts as primary when its row shows the primary label as VISIBLE.
        return row(keys, accountName).findViewById(R.id.api_key_primary_textview).getVisibility() == View.VISIBLE;
    }

    @Test
    public void keysCardListsStoredKeysWithAccountNameAndPermissions() throws Exception {
        storeKey(ApiStandIn.KNOWN_TOKEN, FIRST_ACCOUNT, 1);
        ContentValues noTp = new ContentValues();
        noTp.put("perm_tp", 0);
        // Only the trade-post permission is switched off, so only its label should be struck
        // through.
        context.getContentResolver().update(SidekickContract.ApiKeys.CONTENT_URI, noTp, "id = ? ", new String[]{ApiStandIn.KNOWN_TOKEN});

        ApiKeyActivity keys = openKeyList();
        assertTrue(primary(keys, FIRST_ACCOUNT));
        View row = row(keys, FIRST_ACCOUNT);
        TextView tp = row.findViewById(R.id.api_key_perm_tp);
        TextView wallet = row.findViewById(R.id.api_key_perm_wallet);
        assertTrue((tp.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals(0, wallet.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
    }

    @Test
    public void addButtonOpensNewKeyScreenBelowTwoKeysAndRefusesAThird() throws Exception {
        storeKey(ApiStandIn.KNOWN_TOKEN, FIRST_ACCOUNT, 1);
        ApiKeyActivity keys = openKeyList();
        keys.findViewById(R.id.fab).performClick();
        assertEquals(NewApiKeyActivity.class.getName(), shadowOf(keys).getNextStartedActivity().getComponent().getClassName());

        storeKey(ApiStandIn.SECOND_TOKEN, SECOND_ACCOUNT, 0);
        keys = openKeyList();
        // With two keys stored the add button starts nothing and shows a toast instead.
        keys.findViewById(R.id.fab).performClick();
        assertNull(shadowOf(keys).getNextStartedActivity());
        assertEquals("Max API Keys Reached !", ShadowToast.getTextOfLatestToast());
    }

    /** NewApiKeyActivity with the key typed and verified against the stand-in. */
    private NewApiKeyActivity verified(String token) throws InterruptedException {
        // Each call builds a new activity, so no state from earlier verification carries over.
        final NewApiKeyActivity add = Robolectric.buildActivity(NewApiKeyActivity.class).setup().get();
        add.apiKeyEditText.setText(token);
        add.verifyButton.performClick();
        // Verification is asynchronous, so the button text is polled instead of checked once.
        waitFor(() -> "Verified".contentEquals(add.verifyButton.getText()));
        return add;
    }

    private String keyRow(String token) {
        Cursor key = context.getContentResolver().query(SidekickContract.ApiKeys.CONTENT_URI, new String[]{"api_acc_id", "name", "api_acc_name",
                "icon", "active_key", "sync_acc", "sync_tp", "perm_invy", "perm_build", "perm_contact"}, "id = ? ", new String[]{token}, null);
        // For one matching row the columns are joined in query order. No match yields an empty
        // string.
        StringBuilder row = new StringBuilder();
        while (key.moveToNext())
            for (int i = 0; i < key.getColumnCount(); i++)
                row.append(i == 0 ? "" : " | ").append(key.getString(i));
        key.close();
        return row.toString();
    }

    @Test
    public void knownKeyIsVerifiedThenFinishStoresItAndRequestsTheFirstSync() throws Exception {
        // Before verification the account checkbox is disabled.
        assertFalse(Robolectric.buildActivity(NewApiKeyActivity.class).setup().get().accountCheck.isEnabled());
        NewApiKeyActivity add = verified(ApiStandIn.KNOWN_TOKEN);
        assertTrue(add.iconSpinner.isEnabled() && add.accountCheck.isEnabled() && add.tpCheck.isEnabled() && add.pvpCheck.isEnabled());
        // Checking the account box is what stores sync_acc as 1.
        add.accountCheck.setChecked(true);

        add.finishButton.performClick();
        waitFor(() -> count(SidekickContract.ApiKeys.CONTENT_URI, null) == 1);
        // In query order: account id, key name, account name, icon 1, active_key 1, sync_acc 1,
        // sync_tp 0, perm_invy 1, perm_build 1, perm_contact 0.
        assertEquals(FIRST_ACCOUNT + " | Stand-in Main Key | Stand In.1234 | 1 | 1 | 1 | 0 | 1 | 1 | 0", keyRow(ApiStandIn.KNOWN_TOKEN));
        ShadowContentResolver.Status status = ShadowContentResolver.getStatus(GameDataSyncAdapter.getOrCreateAccount(context), "com.zalrarel.gw2sidekick");
        assertEquals(1, status.syncRequests);
        // Finishing requests exactly one sync, carrying both the new-key flag and the manual flag.
        assertTrue(status.syncExtras.getBoolean("new_api_key") && status.syncExtras.getBoolean(ContentResolver.SYNC_EXTRAS_MANUAL));
    }

    @Test
    public void aNewKeyTakesTheFirstFreeIconAndBecomesTheOnlyPrimary() throws Exception {
        storeKey(ApiStandIn.KNOWN_TOKEN, FIRST_ACCOUNT, 1);
        // Marking icon 1 as used makes the new key take the next free icon, 2, seen in the fourth
        // field below.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_dot_used_1", true).commit();
        verified(ApiStandIn.SECOND_TOKEN).finishButton.performClick();
        waitFor(() -> count(SidekickContract.ApiKeys.CONTENT_URI, null) == 2);
        // The new key is stored with active_key 1 and sync_acc 0, since its account box was left
        // unchecked.
        assertEquals(SECOND_ACCOUNT + " | Stand-in Alt Key | Second Stand.5678 | 2 | 1 | 0 | 0 | 1 | 0 | 0", keyRow(ApiStandIn.SECOND_TOKEN));
        // Only one key stays active, so the first key lost primary when the new one was stored.
        assertEquals(1, count(SidekickContract.ApiKeys.CONTENT_URI, "active_key = ? ", "1"));
    }

    @Test
    public void finishRefusesAKeyOrAnAccountThatIsAlreadyStored() throws Exception {
        storeKey(ApiStandIn.KNOWN_TOKEN, FIRST_ACCOUNT, 1);
        verified(ApiStandIn.KNOWN_TOKEN).finishButton.performClick();
        // A token already stored is refused right away with a toast.
        assertEquals("API Key Already Stored", ShadowToast.getTextOfLatestToast());

        storeKey("ANOTHER-KEY-OF-THE-SECOND-ACCOUNT", SECOND_ACCOUNT, 0);
        verified(ApiStandIn.SECOND_TOKEN).finishButton.performClick();
        // Another token for an account that already has a key is refused too. That toast comes
        // later, so it is polled, and the key count stays at 2.
        waitFor(() -> "Account already has an API Key Stored!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, count(SidekickContract.ApiKeys.CONTENT_URI, null));
    }

    @Test
    public void wrongKeyServerFailureEmptyFieldAndUnverifiedFinishGetTheirMessages() throws Exception {
        final NewApiKeyActivity add = Robolectric.buildActivity(NewApiKeyActivity.class).setup().get();
        add.verifyButton.performClick();
        // Tapping Verify with an empty field leaves the button reading "Verify".
        assertEquals("Verify", add.verifyButton.getText().toString());
        add.finishButton.performClick();
        assertEquals("Please Verify API Key First", ShadowToast.getTextOfLatestToast());

        add.apiKeyEditText.setText("WRONG-KEY");
        add.verifyButton.performClick();
        waitFor(() -> "API Key Invalid".equals(ShadowToast.getTextOfLatestToast()));
        // After a rejected key the permission checkboxes stay disabled.
        assertFalse(add.accountCheck.isEnabled());

        // Stopping the server turns verification of a valid token into the server-error toast.
        standIn.stop();
        add.apiKeyEditText.setText(ApiStandIn.KNOWN_TOKEN);
        add.verifyButton.performClick();
        waitFor(() -> "GW2 Server Error. Try Again Later".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Verify", add.verifyButton.getText().toString());
        // A new ApiStandIn is started and assigned to standIn, so the field again refers to a
        // running server.
        standIn = new ApiStandIn().start(0);
    }

    @Test
    public void scannedQrAnswerFillsTheFieldAndIsVerified() throws Exception {
        final NewApiKeyActivity add = Robolectric.buildActivity(NewApiKeyActivity.class).setup().get();
        add.qrButton.performClick();
        Intent scan = shadowOf(add).getNextStartedActivity();
        assertEquals(CaptureActivityPortrait.class.getName(), scan.getComponent().getClassName());

        Intent answer = new Intent().putExtra(Intents.Scan.RESULT, ApiStandIn.KNOWN_TOKEN).putExtra(Intents.Scan.RESULT_FORMAT, "QR_CODE");
        // The scan result reaches the activity as the answer to the capture activity's request.
        shadowOf(add).receiveResult(scan, Activity.RESULT_OK, answer);
        assertEquals(ApiStandIn.KNOWN_TOKEN, add.apiKeyEditText.getText().toString());
        // A scanned key is verified without a tap on Verify.
        waitFor(() -> "Verified".contentEquals(add.verifyButton.getText()));

        // A cancelled scan leaves the typed key as it was.
        add.qrButton.performClick();
        // A cancelled scan delivers no data intent.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals(ApiStandIn.KNOWN_TOKEN, add.apiKeyEditText.getText().toString());
    }

    @Test
    public void tappingASecondaryKeysIconMakesItPrimary() throws Exception {
        storeKey(ApiStandIn.KNOWN_TOKEN, FIRST_ACCOUNT, 1);
        storeKey(ApiStandIn.SECOND_TOKEN, SECOND_ACCOUNT, 0);
        final ApiKeyActivity keys = openKeyList();
        // The icon of the key that is not primary is the control that makes it primary.
        row(keys, SECOND_ACCOUNT).findViewById(R.id.api_key_icon).performClick();
        waitFor(() -> primary(keys, SECOND_ACCOUNT) && !primary(keys, FIRST_ACCOUNT));
        // Afterwards exactly one key in the table is active.
        assertEquals(1, count(SidekickContract.ApiKeys.CONTENT_URI, "active_key = ? ", "1"));
    }

    @Test
    public void removingThePrimaryKeyAfterTheDialogDeletesItsAccountsRowsAndPromotesTheOtherKey() throws Exception {
        storeKey(ApiStandIn.KNOWN_TOKEN, FIRST_ACCOUNT, 1);
        // The first account is synced so its data rows exist and the removal has something to
        // delete.
        manualSync();
        assertNotEquals(0, count(SidekickContract.Bank.CONTENT_URI, "bank_acc_id = ? ", FIRST_ACCOUNT));
        storeKey(ApiStandIn.SECOND_TOKEN, SECOND_ACCOUNT, 0);
        // The icon-used flag is set so its clearing can be checked below.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_dot_used_1", true).commit();

        final ApiKeyActivity keys = openKeyList();
        row(keys, FIRST_ACCOUNT).findViewById(R.id.api_key_remove_button).performClick();
        // The remove button only opens a confirmation dialog; both keys stay until the positive
        // action is tapped.
        assertEquals(2, count(SidekickContract.ApiKeys.CONTENT_URI, null));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> keys.apiKeyList.getAdapter().getCount() == 1 && primary(keys, SECOND_ACCOUNT));

        assertEquals(0, count(SidekickContract.ApiKeys.CONTENT_URI, "id = ? ", ApiStandIn.KNOWN_TOKEN));
        // The read defaults to true, so false here means the removal wrote false for the freed
        // icon.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_dot_used_1", true));
        assertEquals(0, count(SidekickContract.Account2.CONTENT_URI, "account.id = ? ", FIRST_ACCOUNT));
        assertEquals(0, count(SidekickContract.Character.CONTENT_URI, "char_acc_id = ? ", FIRST_ACCOUNT));
        assertEquals(0, count(SidekickContract.Invy.CONTENT_URI, "invy_acc_id = ? ", FIRST_ACCOUNT));
        assertEquals(0, count(SidekickContract.Bank.CONTENT_URI, "bank_acc_id = ? ", FIRST_ACCOUNT));
        assertEquals(0, count(SidekickContract.Wallet.CONTENT_URI, "wallet_acc_id = ? ", FIRST_ACCOUNT));
        // Every data table is checked by account id: the removed key's account keeps no rows in
        // any of them.
        assertEquals(0, count(SidekickContract.AccountMaterials.CONTENT_URI, "acc_id = ? ", FIRST_ACCOUNT));
    }
}
