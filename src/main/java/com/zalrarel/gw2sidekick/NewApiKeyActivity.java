/*
 * Lets the user enter or scan a game API key, verify it, pick an account icon and sync options,
 * then stores the key as the active one and starts a data sync. Verification goes through
 * verifyKey to SidekickUtils.startSyncTask, and its result lands in onAccountNameResult, which
 * unlocks the options. The finish button calls SidekickUtils.startSecondSyncTask, whose account id
 * and name reach onResult; that method deactivates the old active key, inserts the new row and
 * requests a sync. Sync progress comes back through the broadcast receiver into onSyncStatus,
 * which closes the activity on success. The callbacks share apiKey, permissionNames, selectedIcon
 * and the finish button's alpha.
 */
package com.zalrarel.gw2sidekick;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.zalrarel.gw2sidekick.database.SidekickContract;
import com.zalrarel.gw2sidekick.free.R;
import com.zalrarel.gw2sidekick.sync.ApiKeyValidateTask;
import com.zalrarel.gw2sidekick.sync.GameDataSyncAdapter;
import com.zalrarel.gw2sidekick.sync.SecondarySyncTask;
import com.zalrarel.gw2sidekick.utility.CaptureActivityPortrait;
import com.zalrarel.gw2sidekick.utility.SidekickUtils;
import com.zalrarel.gw2sidekick.utility.ThemeColors;
import it.sephiroth.android.library.tooltip.Tooltip;

import java.util.ArrayList;

/**
 * Implements three listener interfaces so background tasks can report back. onCreate and onResult
 * also publish this instance as SidekickUtils.syncListener.
 */
public class NewApiKeyActivity extends AppCompatActivity implements SecondarySyncTask.SecondarySyncListener, GameDataSyncAdapter.Callback, ApiKeyValidateTask.ValidationListener {

    Spinner iconSpinner;
    IconAdapter iconAdapter;
    ImageView logo, qrButton, accountInfoIcon;
    LinearLayout loadingLayout;
    /**
     * The finish button's alpha doubles as the verified flag: 0.7 means not verified and 1 means
     * verified, and its click handler only proceeds above 0.8.
     */
    AppCompatButton verifyButton, finishButton;
    AppCompatCheckBox accountCheck, tpCheck, pvpCheck;
    EditText apiKeyEditText;
    ProgressBar progressBar;
    TextView loadingText, spinnerText, additionalTitle, scanText;
    View divider;

    /**
     * permissionNames holds the list from verification; onResult treats entry 0 as the value
     * stored in "name" and the remaining entries as permission names. accountNames is read as
     * account id at index 0 and account name at index 1, so it needs at least two entries.
     */
    ArrayList<String> permissionNames, accountNames;
    /**
     * One-based icon number (spinner position plus one), used in the "pref_dot_used_" key and
     * stored in the "icon" column. It is 0 until the spinner reports a selection.
     */
    int selectedIcon;
    /**
     * Set only when verification succeeds, from the text field at that moment. Later edits to the
     * field don't change what gets stored.
     */
    String apiKey;

    /**
     * Application context, assigned in onCreate and used for toasts, animation loading and the
     * receiver's call to setActiveCharacter.
     */
    static Context context;

    /**
     * Only listens while registered, between onResume and onPause. It clears the active character,
     * then hands the "status" and "step" extras to onSyncStatus.
     */
    private BroadcastReceiver syncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            SidekickUtils.setActiveCharacter(NewApiKeyActivity.context,null);
            boolean status = intent.getBooleanExtra("status", false);
            String message = intent.getStringExtra("step");
            onSyncStatus(status, message);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every later colour lookup in this activity reads SidekickUtils.timerListener, so it must
        // be assigned before any view is styled.
        SidekickUtils.timerListener = new ThemeColors(this);
        context = this.getApplicationContext();

        setContentView(R.layout.activity_new_api_key);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        appBarLayout.setBackgroundColor(SidekickUtils.timerListener.getPrimaryColor());
        findViewById(R.id.toolbar_card).setBackgroundColor(SidekickUtils.timerListener.getPrimaryColor());
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(SidekickUtils.timerListener.getPrimaryColor());
        toolbar.setTitleTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.md_nav_back));

        setSupportActionBar(toolbar);

        // The navigation icon is tinted only after it is set, because getNavigationIcon returns
        // the drawable assigned just above.
        toolbar.getNavigationIcon().setColorFilter(SidekickUtils.timerListener.getMenuIconsColor(), PorterDuff.Mode.SRC_ATOP);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports RESULT_OK even when the user leaves without adding a key.
                NewApiKeyActivity.this.setResult(RESULT_OK);
                NewApiKeyActivity.this.finish();
            }
        });

        iconSpinner = (Spinner) findViewById(R.id.new_api_key_icon_spinner);
        logo = (ImageView) findViewById(R.id.new_api_key_logo);
        qrButton = (ImageView) findViewById(R.id.new_api_key_qr_button);
        accountInfoIcon = (ImageView) findViewById(R.id.new_api_key_account_icon_about);
        loadingLayout = (LinearLayout) findViewById(R.id.new_api_key_loading_layout);
        verifyButton = (AppCompatButton) findViewById(R.id.new_api_key_verify_button);
        finishButton = (AppCompatButton) findViewById(R.id.new_api_key_finish_button);
        accountCheck = (AppCompatCheckBox) findViewById(R.id.new_api_key_check_account);
        tpCheck = (AppCompatCheckBox) findViewById(R.id.new_api_key_check_tp);
        pvpCheck = (AppCompatCheckBox) findViewById(R.id.new_api_key_check_pvp);
        apiKeyEditText = (EditText) findViewById(R.id.new_api_key_edittext);
        progressBar = (ProgressBar) findViewById(R.id.new_api_key_progress);
        loadingText = (TextView) findViewById(R.id.new_api_key_loading_text);
        scanText = (TextView) findViewById(R.id.scan_text);
        additionalTitle = (TextView) findViewById(R.id.additional_text_title);
        divider = findViewById(R.id.divider);
        spinnerText = (TextView) findViewById(R.id.spinner_text);

        setupIconSpinner();

        loadingText.setTextColor(SidekickUtils.timerListener.getTextSecondaryColor());
        scanText.setTextColor(SidekickUtils.timerListener.getTextSecondaryColor());
        additionalTitle.setTextColor(SidekickUtils.timerListener.getTextSecondaryColor());
        divider.setBackgroundColor(SidekickUtils.timerListener.getAccentColor());
        spinnerText.setTextColor(SidekickUtils.timerListener.getTextSecondaryColor());

        // mutate gives this EditText its own background drawable state, so the accent colour
        // filter does not spread to other views sharing the same drawable.
        apiKeyEditText.getBackground().mutate().setColorFilter(SidekickUtils.timerListener.getAccentColor(), PorterDuff.Mode.SRC_ATOP);

        // The options stay locked until onAccountNameResult reports a successful verification.
        accountCheck.setEnabled(false);
        tpCheck.setEnabled(false);
        pvpCheck.setEnabled(false);
        iconSpinner.setEnabled(false);

        accountCheck.setSupportButtonTintList(ColorStateList.valueOf(SidekickUtils.timerListener.getPrimaryColor()));
        tpCheck.setSupportButtonTintList(ColorStateList.valueOf(SidekickUtils.timerListener.getPrimaryColor()));
        pvpCheck.setSupportButtonTintList(ColorStateList.valueOf(SidekickUtils.timerListener.getPrimaryColor()));
        accountCheck.setTextColor(SidekickUtils.timerListener.getTextSecondaryColor());
        tpCheck.setTextColor(SidekickUtils.timerListener.getTextSecondaryColor());
        pvpCheck.setTextColor(SidekickUtils.timerListener.getTextSecondaryColor());

        // The loading panel starts hidden with the logo fully visible; the finish flow cross-fades
        // the two.
        loadingLayout.setVisibility(View.INVISIBLE);
        logo.setAlpha(1);

        finishButton.setAlpha(.7f);
        finishButton.setSupportBackgroundTintList(ColorStateList.valueOf(SidekickUtils.timerListener.getPrimaryColor()));
        finishButton.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                // An alpha above 0.8 is only set by a successful verification, so this check
                // blocks saving an unverified key.
                if ( v.getAlpha() > .8f) {
                    // Each icon can belong to only one stored key. The flag is set in onResult
                    // when a key is inserted.
                    if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("pref_dot_used_" + selectedIcon, false)) {
                        Toast.makeText(context, "Account Icon already Used", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Looks for a stored row whose "id" column equals the verified key. If one
                    // exists, nothing further happens.
                    Cursor cursor = getContentResolver().query(SidekickContract.ApiKeys.CONTENT_URI,new String[]{"_id"},"id = ? ", new String[]{apiKey}, null);
                    if(cursor != null && cursor.moveToFirst()){
                        Toast.makeText(context, "API Key Already Stored", Toast.LENGTH_SHORT).show();
                        cursor.close();
                        return;
                    }
                    if (cursor != null) cursor.close();
                    // The fill-after flags keep both views in their end state. The loading panel
                    // becomes visible only when its fade-in ends, while the logo fades out at the
                    // same time.
                    final Animation fadeout = AnimationUtils.loadAnimation(context, R.anim.fade_out);
                    final Animation fadein = AnimationUtils.loadAnimation(context, R.anim.fade_in);
                    fadein.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            loadingLayout.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    fadein.setFillAfter(true);
                    fadeout.setFillAfter(true);
                    loadingLayout.startAnimation(fadein);
                    logo.startAnimation(fadeout);
                    Log.v("finish", "sending req");
                    // The account id and name for this key come back through onResult.
                    SidekickUtils.startSecondSyncTask(NewApiKeyActivity.this,apiKey);
                }else{
                    Toast.makeText(context, "Please Verify API Key First", Toast.LENGTH_SHORT).show();
                }
            }
        });

        qrButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Launches a portrait-locked, silent barcode scan for any code type. The scanned
                // text arrives in onActivityResult.
                IntentIntegrator integrator = new IntentIntegrator(NewApiKeyActivity.this);
                integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
                integrator.setPrompt("Scan your API Key Barcode!");
                integrator.setBeepEnabled(false);
                integrator.setBarcodeImageEnabled(true);
                integrator.setCaptureActivity(CaptureActivityPortrait.class);
                integrator.setOrientationLocked(true);
                integrator.initiateScan();
            }
        });



        verifyButton.setSupportBackgroundTintList(ColorStateList.valueOf(SidekickUtils.timerListener.getPrimaryColor()));
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyKey();
            }
        });
        verifyButton.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());

        accountInfoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tooltip id 101 is anchored above the tapped icon. It closes on a touch inside or
                // outside, or after 3000 ms.
                Tooltip.make(context, new Tooltip.Builder(101).anchor(v, Tooltip.Gravity.TOP)
                                .closePolicy(new Tooltip.ClosePolicy().insidePolicy(true, false).outsidePolicy(true, false), 3000L)
                                .activateDelay(1000L)
                                .showDelay(100L)
                                .text("Used in cross-account features to distinguish accounts")
                                .maxWidth(1000).withArrow(true).withOverlay(true)
                                .floatingAnimation(Tooltip.AnimationBuilder.DEFAULT).build()
                ).show();
            }
        });

        // Registers this activity as the sync listener early, and onResult sets it again before
        // requesting the sync.
        SidekickUtils.syncListener = this;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Paired with the unregister in onPause, so sync broadcasts that arrive while the activity
        // is in the background are not received here.
        registerReceiver(syncReceiver, new IntentFilter("sync_adapter_response"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(syncReceiver);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // On a result with contents, the key field is overwritten and verifyKey runs immediately.
        // Otherwise, a cancelled scan included, only a toast is shown.
        super.onActivityResult(requestCode, resultCode, intent);

        // If the scan result has contents, they replace the field text and verification starts
        // right away. Otherwise the user only sees a toast.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (result != null && result.getContents() != null) {
           apiKeyEditText.setText(result.getContents());
            verifyKey();
        } else {
            Toast.makeText(this.context, "No API Key Found", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Receives the verification result. permissionNames is stored whether or not verification
     * succeeded, because onResult reads it later.
     */
    @Override
    public void onAccountNameResult(final boolean success, ArrayList<String> permissionNames) {
        this.permissionNames = permissionNames;


        final Animation fadeout = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
        final Animation fadein = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
        fadein.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                apiKeyEditText.setEnabled(true);
                verifyButton.setClickable(true);
                qrButton.setClickable(true);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if(success){
                    verifyButton.setText("Verified");
                    apiKey = apiKeyEditText.getText().toString();
                    finishButton.setAlpha(1);
                    iconSpinner.setEnabled(true);
                    accountCheck.setEnabled(true);
                    tpCheck.setEnabled(true);
                    pvpCheck.setEnabled(true);
                }else{
                    finishButton.setAlpha(.7f);
                    verifyButton.setText("Verify");
                    iconSpinner.setEnabled(false);
                    Toast.makeText(context, "API Key Invalid", Toast.LENGTH_SHORT).show();
                    accountCheck.setEnabled(false);
                    tpCheck.setEnabled(false);
                    pvpCheck.setEnabled(false);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Input and the scan button are unlocked again whatever the outcome.
        apiKeyEditText.setEnabled(true);
        verifyButton.setClickable(true);
        qrButton.setClickable(true);

        // On success the current field text becomes apiKey, the finish button goes to full alpha
        // (the verified flag), the options unlock and the text turns the positive colour.
        if(success){
            verifyButton.setText("Verified");
            apiKey = apiKeyEditText.getText().toString();
            finishButton.setAlpha(1);
            iconSpinner.setEnabled(true);
            accountCheck.setEnabled(true);
            tpCheck.setEnabled(true);
            pvpCheck.setEnabled(true);
            apiKeyEditText.setTextColor(SidekickUtils.timerListener.getSpecialPosColor());
        }else{
            // A failure with no names is shown as a server error, and a failure with names as an
            // invalid key. Both paths lock the options, reset the button label and turn the text
            // the negative colour.
            if(this.permissionNames==null || this.permissionNames.size() == 0){
                finishButton.setAlpha(.7f);
                verifyButton.setText("Verify");
                iconSpinner.setEnabled(false);
                Toast.makeText(context, "GW2 Server Error. Try Again Later", Toast.LENGTH_SHORT).show();
                accountCheck.setEnabled(false);
                tpCheck.setEnabled(false);
                pvpCheck.setEnabled(false);
                apiKeyEditText.setTextColor(SidekickUtils.timerListener.getSpecialNegColor());
            }else {
                finishButton.setAlpha(.7f);
                verifyButton.setText("Verify");
                iconSpinner.setEnabled(false);
                Toast.makeText(context, "API Key Invalid", Toast.LENGTH_SHORT).show();
                accountCheck.setEnabled(false);
                tpCheck.setEnabled(false);
                pvpCheck.setEnabled(false);
                apiKeyEditText.setTextColor(SidekickUtils.timerListener.getSpecialNegColor());
            }
        }
    }

    /**
     * Receives the account lookup for the key being finished. It rejects accounts that already
     * have a key; otherwise it stores the key as the active one and starts a sync.
     */
    @Override
    public void onResult(final boolean success, ArrayList<String> accountNames) {
        this.accountNames = accountNames;

        // A null or empty list means the lookup failed; the method stops after a toast.
        if(this.accountNames==null || this.accountNames.size() == 0){
            Toast.makeText(context, "GW2 Server Error. Try Again Later", Toast.LENGTH_SHORT).show();
            return;
        }


        String key = apiKey;
        String accId = this.accountNames.get(0);
        String accName = this.accountNames.get(1);


        // Allows one stored key per account, matched on "api_acc_id" rather than on the key text.
        Cursor cursor = getContentResolver().query(SidekickContract.ApiKeys.CONTENT_URI,new String[]{"_id"},"api_acc_id = ? ", new String[]{accId}, null);
        if(cursor != null && cursor.moveToFirst()){
            Toast.makeText(context, "Account already has an API Key Stored!", Toast.LENGTH_SHORT).show();
            cursor.close();

            // Reverses the finish animation: the loading panel fades out and the logo fades in. At
            // the end the panel is set invisible so the user can pick another key.
            final Animation fadeout = AnimationUtils.loadAnimation(context, R.anim.fade_out);
            final Animation fadein = AnimationUtils.loadAnimation(context, R.anim.fade_in);
            fadein.setFillAfter(true);
            fadeout.setFillAfter(true);
            fadein.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingLayout.setVisibility(View.INVISIBLE);
                        }
                    });

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // The text and animation changes run through runOnUiThread because they touch views.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingText.setText("");
                    loadingLayout.startAnimation(fadeout);
                    logo.startAnimation(fadein);
                }
            });

            return;
        }


        if(cursor != null) cursor.close();

        if(success){
            // dotColor is the one-based icon number, for example spinner position 2 gives 3 and
            // the key "pref_dot_used_3".
            int dotColor = selectedIcon;
            int syncAccount = accountCheck.isChecked() ? 1 : 0;
            int syncPvp = pvpCheck.isChecked() ? 1 : 0;
            int syncTp = tpCheck.isChecked() ? 1 : 0;

            // The first entry is taken as the value for "name" and removed, so only permission
            // names remain for the loop below.
            String characterName = permissionNames.get(0);

            permissionNames.remove(0);

            int permissionAccount = 0;
            int permissionInventories = 0;
            int permissionCharacters = 0;
            int permissionTradingPost = 0;
            int permissionWallet = 0;
            int permissionUnlocks = 0;
            int permissionPvp = 0;
            int permissionBuilds = 0;
            int permissionProgression = 0;
            int permissionGuilds = 0;
            int permissionContacts = 0;

            // Matching ignores case; unknown names are skipped and repeats change nothing.
            // Example: ["X", "Account", "WALLET"] stores "X" as the name and sets perm_acc and
            // perm_wallet to 1, with every other perm column at 0.
            for(int i = 0; i< permissionNames.size(); i++){
                switch (permissionNames.get(i).toLowerCase()){
                    case "account" : permissionAccount = 1; break;
                    case "inventories" : permissionInventories = 1; break;
                    case "characters" : permissionCharacters = 1; break;
                    case "tradingpost" : permissionTradingPost = 1; break;
                    case "wallet" : permissionWallet = 1; break;
                    case "unlocks" : permissionUnlocks = 1; break;
                    case "pvp" : permissionPvp = 1; break;
                    case "builds" : permissionBuilds = 1; break;
                    case "progression" : permissionProgression = 1; break;
                    case "guilds" : permissionGuilds = 1; break;
                    case "contacts" : permissionContacts = 1; break;
                }
            }

            // The new key will be the active one, so the account of the first row found with
            // active_key = 1 is switched to 0 before the insert.
            Cursor c = getContentResolver().query(SidekickContract.ApiKeys.CONTENT_URI,new String[]{"_id", "api_acc_id"},"active_key = ? ", new String[]{"1"}, null);

            if(c != null && c.moveToFirst()) {
                ContentValues cv = new ContentValues();
                cv.put("active_key", 0);
                getContentResolver().update(SidekickContract.ApiKeys.CONTENT_URI,cv,"api_acc_id = ? ", new String[]{c.getString(c.getColumnIndex("api_acc_id"))});
            }
            if(c != null) c.close();

            String prefName = "pref_dot_used_" + dotColor;
            // commit writes the flag synchronously, so the icon counts as used before the insert
            // and sync below.
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(prefName, true).commit();

            // Sync options and permissions are stored as 1 or 0 integers. active_key 1 makes this
            // key the current one.
            ContentValues cv = new ContentValues();
            cv.put("id", key);
            cv.put("api_acc_id", accId);
            cv.put("name", characterName);
            cv.put("api_acc_name", accName);
            cv.put("icon", dotColor);
            cv.put("active_key", 1);
            cv.put("sync_acc", syncAccount);
            cv.put("sync_pvp", syncPvp);
            cv.put("sync_tp", syncTp);
            cv.put("perm_acc",permissionAccount);
            cv.put("perm_invy",permissionInventories);
            cv.put("perm_char",permissionCharacters);
            cv.put("perm_tp",permissionTradingPost);
            cv.put("perm_wallet",permissionWallet);
            cv.put("perm_unlocks",permissionUnlocks);
            cv.put("perm_pvp",permissionPvp);
            cv.put("perm_build",permissionBuilds);
            cv.put("perm_prog",permissionProgression);
            cv.put("perm_guild",permissionGuilds);
            cv.put("perm_contact",permissionContacts);

            getContentResolver().insert(SidekickContract.ApiKeys.CONTENT_URI, cv);

            // Logs a "KeyManagement" analytics event with the label "Add Key".
            Bundle b = new Bundle();
            b.putString("label", "Add Key");

            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this.getApplicationContext());
            mFirebaseAnalytics.logEvent("KeyManagement", b);


            SidekickUtils.syncListener = this;

            // The sync is marked expedited and manual and carries the custom "new_api_key" extra.
            // Its progress returns through the "sync_adapter_response" broadcast.
            Bundle settingsBundle = new Bundle();
            settingsBundle.putBoolean(
                    ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
            settingsBundle.putBoolean(
                    ContentResolver.SYNC_EXTRAS_MANUAL, true);
            settingsBundle.putBoolean("new_api_key", true);

            ContentResolver.requestSync(GameDataSyncAdapter.getOrCreateAccount(this.getApplicationContext()),
                    this.getApplicationContext().getString(R.string.content_authority),
                    settingsBundle);
        }else{
            // Reached when the lookup returned names but success was false.
            Toast.makeText(this.context, "No account found for GW2 API Key", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Shows sync progress. Every call clears the active character first. On success the message is
     * shown, the loading panel fades out and the logo fades in, and when the fade ends the
     * listener is cleared and the activity finishes. On failure only the message text changes, so
     * the panel stays up.
     */
    public void onSyncStatus(final boolean success, final String message){
        SidekickUtils.setActiveCharacter(this.getApplicationContext(),null);

        if(success){
            final Animation fadeout = AnimationUtils.loadAnimation(context, R.anim.fade_out);
            final Animation fadein = AnimationUtils.loadAnimation(context, R.anim.fade_in);
            fadein.setFillAfter(true);
            fadeout.setFillAfter(true);
            fadein.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingLayout.setVisibility(View.INVISIBLE);
                        }
                    });

                    // Cleared here because the activity is about to finish and should receive no
                    // further callbacks.
                    SidekickUtils.syncListener = null;
                    finish();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingText.setText(message);
                    loadingLayout.startAnimation(fadeout);
                    logo.startAnimation(fadein);
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingText.setText(message);
                }
            });
        }

    }

    /**
     * Does nothing when the field is empty. Otherwise it relabels the button and starts
     * verification with the current text, and the result comes back in onAccountNameResult.
     */
    private void verifyKey(){
        if(apiKeyEditText.getText().length() > 0){

            verifyButton.setText("Verifying");
            SidekickUtils.startSyncTask(NewApiKeyActivity.this, apiKeyEditText.getText().toString());
        }
    }

    /**
     * Fills the spinner with eight icon drawables, where position i matches the flag
     * "pref_dot_used_" + (i + 1), and preselects the first icon not yet used.
     */
    private void setupIconSpinner(){
        iconAdapter = new IconAdapter(new int[]{
                R.mipmap.dot_blue,
                R.mipmap.dot_green,
                R.mipmap.dot_yellow,
                R.mipmap.dot_red,
                R.mipmap.dot_purple,
                R.mipmap.dot_light_blue,
                R.mipmap.dot_light_green,
                R.mipmap.dot_pink});
        iconSpinner.setAdapter(iconAdapter);


        // Preselect the first account icon that is not used yet
        if(!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("pref_dot_used_1", false)){
            // Example: if icons 1 and 2 are flagged but 3 is not, position 2 is selected.
            iconSpinner.setSelection(0);
        }else if(!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("pref_dot_used_2", false)){
            iconSpinner.setSelection(1);
        }else if(!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("pref_dot_used_3", false)){
            iconSpinner.setSelection(2);
        }else if(!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("pref_dot_used_4", false)){
            iconSpinner.setSelection(3);
        }else if(!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("pref_dot_used_5", false)){
            iconSpinner.setSelection(4);
        }else if(!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("pref_dot_used_6", false)){
            iconSpinner.setSelection(5);
        }else if(!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("pref_dot_used_7", false)){
            iconSpinner.setSelection(6);
        }else{
            // Reached when icons 1 to 7 are all flagged; position 7 is selected without checking
            // "pref_dot_used_8".
            iconSpinner.setSelection(7);
        }

        iconSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Converts the zero-based position to the one-based number used in preferences and
                // the database.
                selectedIcon = pos + 1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
    }


    /**
     * Adapter over drawable resource ids; each row shows the drawable at its position.
     */
    private class IconAdapter extends BaseAdapter {

        private int [] dotColors;

        IconAdapter(int [] dots){
            this.dotColors = dots;
        }
        @Override
        public int getCount() {
            return dotColors.length;
        }

        @Override
        public Object getItem(int i) {
            // Returns the drawable resource id for the position, boxed as an Integer.
            return dotColors[i];
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0; the spinner's own listener only uses the position.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row view when one is given, and inflates a new row only when
            // convertView is null.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.spinner_item_acc_icon, parent, false);
            }

            ((ImageView) convertView.findViewById(R.id.spinner_imageview_acc_icon))
                    .setImageDrawable(ResourcesCompat.getDrawable(getResources(), dotColors[position], null));

            return convertView;
        }
    }



}
