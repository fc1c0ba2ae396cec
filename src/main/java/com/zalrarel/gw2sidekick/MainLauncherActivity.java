/*
 * Drives the app's home launcher screen. A saved setting picks a compact or full card layout, and
 * each card opens its feature screen after checking a feature switch and, where needed, the active
 * API key. The full layout's cards also show live summaries read from the content provider and
 * preferences. Billing is set up in onCreate; its inventory query stores the ad-removal and
 * permanent-pro flags and then decides whether a banner is appended to the launcher container.
 * onResume rebuilds colors, listeners and texts, then, after a fade-in, starts a one-second
 * Handler ticker for the UTC reset countdown and rotating subtexts, which onPause stops.
 */
package com.zalrarel.gw2sidekick;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jirbo.adcolony.AdColony;
import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.zalrarel.gw2sidekick.billing.BillingHelper;
import com.zalrarel.gw2sidekick.billing.BillingResult;
import com.zalrarel.gw2sidekick.billing.BillingStore;
import com.zalrarel.gw2sidekick.billing.IabBroadcastReceiver;
import com.zalrarel.gw2sidekick.billing.Purchase;
import com.zalrarel.gw2sidekick.database.SidekickContract;
import com.zalrarel.gw2sidekick.fragments.ExchangeDialogFragment;
import com.zalrarel.gw2sidekick.free.R;
import com.zalrarel.gw2sidekick.sync.GameDataSyncAdapter;
import com.zalrarel.gw2sidekick.utility.SidekickUtils;
import com.zalrarel.gw2sidekick.utility.ThemeColors;
import it.sephiroth.android.library.tooltip.Tooltip;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the billing broadcast listener through refreshPurchases and as the sync adapter's
 * callback through onSyncStatus, so purchases made elsewhere and finished syncs both feed back
 * into this screen.
 */
public class MainLauncherActivity extends AppCompatActivity implements IabBroadcastReceiver.IabBroadcastListener, GameDataSyncAdapter.Callback {

    /**
     * View references for the cards' labels, icons, subtexts and badges. Which of these get
     * assigned depends on compactMode: subText and extrasText, for example, are only looked up in
     * the full layout, and the ...Badge fields only in the compact one. The rest stay null, so
     * every later use sits behind the same compactMode test.
     */
    TextView accountText, timersText, tpText, watchlistText, wvwText, checklistsText, newsText, searchText, contactsText, extrasText, adsText, keysText, subText,
    favoritesText, accountIcon, timersIcon, tpIcon, watchlistIcon, wvwIcon, checklistsIcon, newsIcon, searchIcon, contactsIcon,
    accountServerIcon, exchangeIcon, aboutButton, accountSubtext, timersSubtext, tpListingsSubtext, tpWatchlistSubtext, wvwSubtext, checklistsSubtext, subSubtext,
    favoritesSubtext, extrasIcon, adsIcon, keysIcon, subIcon, favoritesIcon, timersNewBadge, tpNewBadge, watchlistNewBadge, wvwNewBadge,
    checklistsNewBadge, newsNewBadge, searchNewBadge, keysNewBadge, favoritesNewBadge, exchangeNewBadge, tpNewText, watchlistNewText, wvwNewText, checklistsNewText,
            newsBadgeText, subNewText;
    /**
     * Row containers whose visibility the full layout toggles per chosen hotspot. newsContainer
     * and exchangeContainer are only looked up in compact mode, and extrasContainer, adsContainer
     * and subContainer only in full mode.
     */
    RelativeLayout accountContainer, timersContainer, tpContainer, watchlistContainer, wvwContainer, checklistsContainer, newsContainer, searchContainer, extrasContainer, adsContainer, keysContainer, subContainer, favoritesContainer, exchangeContainer;

    /**
     * Clickable cards that carry the per-feature listeners and theme background colors. Like the
     * containers, newsCard and exchangeCard exist only in compact mode, and extrasCard, adsCard
     * and subCard only in full mode.
     */
    CardView accountCard, timersCard, tpCard, watchlistCard, wvwCard, checklistsCard, newsCard, searchCard, extrasCard, adsCard, keysCard, subCard, favoritesCard, exchangeCard;

    /**
     * Small highlight cards in the full layout that flag something new on a feature. They use the
     * same ids that the compact layout uses for its badge TextViews, so the view type behind each
     * id differs by layout.
     */
    CardView tpNewCard, watchlistNewCard, wvwNewCard, checklistsNewCard, subNewCard;

    /**
     * Rotating subtext lines for the full layout. They are rebuilt on every onResume for the
     * hotspots shown and read by the ticker, which steps through each list with its matching index
     * field.
     */
    ArrayList<String> timerTexts, tpTexts, watchlistTexts, wvwTexts, checklistTexts;

    /**
     * noApiKeys starts true and is refreshed in onResume from the active-key query; the search
     * handlers and the compact TP handler read it at tap time. compactMode is read once in
     * onCreate, so a changed menu setting only takes effect when the activity is created again.
     */
    boolean noApiKeys = true, compactMode;

    /**
     * Deep-link destination from the launching intent's target_fragment extra. onResume acts on it
     * and then sets it to a single space, which matches no switch case, so the jump happens once
     * per creation.
     */
    String targetFragment = null;

    /**
     * Rotation periods counted in ticker ticks. The ticker reposts itself every 1000 ms, so the
     * timers subtext changes every 8 seconds and the WvW subtext every 4 seconds.
     */
    final int newsInterval = 5, timersInterval = 8, tpInterval = 5, watchlistInterval = 7, wvwInterval = 4,
            checklistsInterval = 5, searchInterval = 5, contactsInterval = 5;
    /**
     * tickCount grows by one per tick and is tested against each interval with modulo. The
     * ...TextIndex values point at the next line to show in the matching list. They are fields
     * rather than locals because the animation callbacks advance them after the tick that started
     * the animation has returned.
     */
    int tickCount = 0, syncCount = 0, timerTextIndex = 0, tpTextIndex = 0, watchlistTextIndex = 0,
    wvwTextIndex = 0, checklistTextIndex = 0;
    int pendingRefresh = 0, pendingSync = 0;
    /**
     * The pattern pads whole numbers to at least two digits, so 5 formats as 05 and 12 as 12,
     * giving the countdown its HH:MM:SS shape.
     */
    private DecimalFormat timeFormat = new DecimalFormat("#00.###");
    /**
     * timeCode holds the current UTC time as HHMMSS, recomputed on each tick; for example 14:05:09
     * becomes 140509.
     */
    int timeCode = 0, pendingCount = 0;

    /**
     * bannerShown stops a second banner from being added when both the setup-failure path and
     * showBannerAd run. It also tells onResume that a banner may need removing after ads are
     * turned off.
     */
    boolean adsRemoved = false, bannerShown = false;

    /**
     * Reassigned with the current time on each tick; only the ticker reads it.
     */
    Calendar calendar;

    /**
     * Created in onCreate on the main thread, so everything posted through it, including the
     * ticker, runs on the UI thread.
     */
    Handler handler;
    /**
     * Set false just before a new ticker is built in onResume, and true in onPause. The ticker
     * only reposts itself while this is false, so the loop dies out once the screen is paused.
     */
    boolean paused = false;
    /**
     * Header, countdown and ticker views that both layouts share; aboutIconText is only looked up
     * in the compact layout.
     */
    TextView resetCounterText, settingsButton, aboutIconText, titleText, resetCounterTitleText, tickerText, updatesText;

    /**
     * Only created when a banner is shown. While it is null, the resume, pause and destroy calls
     * on it are skipped.
     */
    AdView adView = null;
    /**
     * launcherContainer is the same main_launcher_container that the banner code appends to.
     * onResume fades it in, and the end of that fade starts the ticker.
     */
    LinearLayout buttonContainer, launcherContainer;

    /**
     * Set up in onCreate, and set to null in onDestroy after dispose. The billing callbacks return
     * early when it is null, so late results that arrive after teardown do nothing.
     */
    BillingHelper billingHelper;
    /**
     * Only registered after billing setup succeeds, which is why onDestroy unregisters it only
     * when it is non-null.
     */
    IabBroadcastReceiver purchaseReceiver;

    /**
     * Runs when an inventory query finishes, either after setup in onCreate or from
     * refreshPurchases. It stores whether the ad-removal and permanent-pro products are owned,
     * then calls showBannerAd, whose checks read SidekickUtils, so the flags have to be stored
     * first. A failed query returns before touching any flag, which leaves the earlier stored
     * values in place.
     */
    BillingHelper.QueryInventoryFinishedListener queryListener = new BillingHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(BillingResult result, BillingStore inventory) {
            // Have we been disposed of in the meantime? If so, quit.
            if (billingHelper == null) return;
            // Is it a failure?
            if (result.isFailure()) {
                return;
            }

                // Do we have the ad remove?
                Purchase adRemove = inventory.getPurchase("gw2sidekick_ad_removal");
                // A null purchase means the product is not in this inventory. Both products are
                // looked up by fixed SKU strings, which must match the SKUs tested in
                // purchaseListener.
                Purchase premPerm = inventory.getPurchase("gw2sidekick_pro_perm");
                // The field and both stored flags are overwritten on every successful query, so a
                // product that no longer shows in inventory clears a flag that was set to true
                // earlier.
                adsRemoved = (adRemove != null);
                if (adsRemoved) {
                    SidekickUtils.setAdRemoved(getApplicationContext(), true);
                } else {
                    SidekickUtils.setAdRemoved(getApplicationContext(), false);
                }
                if (premPerm != null) {
                    SidekickUtils.setProPerm(getApplicationContext(), true);
                } else {
                    SidekickUtils.setProPerm(getApplicationContext(), false);
                }
                // Adds nothing when ads are removed, when the user has pro access, or when a
                // banner is already shown.
                showBannerAd();
        }
    };

    /**
     * Receives the outcome of launchPurchaseFlow, which reaches here through onActivityResult and
     * billingHelper.handleActivityResult. On success it thanks the user, stores the matching flag
     * and takes the banner out of the launcher container at once, without waiting for a new
     * inventory query.
     */
    BillingHelper.OnIabPurchaseFinishedListener purchaseListener = new BillingHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(BillingResult result, Purchase purchase) {
            // if we were disposed of in the meantime, quit.
            if (billingHelper == null) return;

            // A failed or cancelled purchase changes nothing: the stored flags and any banner stay
            // as they were.
            if (result.isFailure()) {
                return;
            }

            if (purchase.getSku().equals("gw2sidekick_ad_removal")) {
                // bought the ad removal
                Toast.makeText(getApplicationContext(), "Thank you for your Purchase!", Toast.LENGTH_LONG).show();
                SidekickUtils.setAdRemoved(getApplicationContext(), true);
                // Child index 2 is taken to be the banner appended by showBannerAd or by the
                // setup-failure path. That assumes the layout's own two children come first, so a
                // view is only removed when more than two children exist.
                LinearLayout ll = (LinearLayout) MainLauncherActivity.this.findViewById(R.id.main_launcher_container);
                if (ll != null) {
                    if (ll.getChildCount() > 2) {
                        ll.removeViewAt(2);
                        ll.invalidate();
                    }
            }
            }
            // A permanent pro purchase also removes the banner, in line with showBannerAd skipping
            // the banner when pro access is present. The two SKU checks are separate ifs, and a
            // purchase has one SKU, so each result matches at most one of them.
            if (purchase.getSku().equals("gw2sidekick_pro_perm")) {
                // bought the permanent pro upgrade
                Toast.makeText(getApplicationContext(), "Thank you for your Purchase!", Toast.LENGTH_LONG).show();
                SidekickUtils.setProPerm(getApplicationContext(), true);
                LinearLayout ll = (LinearLayout) MainLauncherActivity.this.findViewById(R.id.main_launcher_container);
                if (ll != null) {
                    if (ll.getChildCount() > 2) {
                        ll.removeViewAt(2);
                        ll.invalidate();
                    }
                }
            }
        }
    };

    /**
     * Builds the screen once. It reads the layout mode, sets the theme holder, initializes the ad
     * and billing SDKs, counts a pro login, looks up every view for the chosen layout and wires
     * the listeners that do not depend on the hotspot choice. Colors, hotspot visibility and the
     * remaining listeners are applied in onResume instead, so they follow setting changes made on
     * other screens.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // GameDataSyncAdapter.initAccount runs first, before this activity makes any query of the
        // content provider.
        GameDataSyncAdapter.initAccount(this);

        compactMode = SidekickUtils.isCompactMenu(getApplicationContext());
        Log.v("STATUS",compactMode?"true":"false");
        // The ThemeColors instance lives in a static field of SidekickUtils, and every color call
        // in this class reads it. It must therefore be assigned before the first getBgColor call
        // below.
        SidekickUtils.timerListener = new ThemeColors(this);
        Iconify.with(new FontAwesomeModule());
        // The two layouts carry different view ids, which is why each findViewById block below
        // branches on compactMode in the same way.
        if (compactMode) {
            setContentView(R.layout.activity_main_launcher_compact);
        } else {
            setContentView(R.layout.activity_main_launcher);
        }
        // Fullscreen hides the status bar for this activity's window only.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Null when the activity is opened without the extra, in which case onResume skips the
        // deep-link switch.
        targetFragment = getIntent().getStringExtra("target_fragment");

        SidekickUtils.setAppOpen(getApplicationContext(), true);

        // Mobile Ads is initialized here, before either billing path below can create an AdView.
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");

        // Count each launch once towards the pro login reward
        if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).
                getBoolean(getString(R.string.pref_pro_logins_eligible), true)) {
            // The eligibility flag defaults to true and is written back as false in the same
            // commit as the incremented count. After one counted launch, later launches add
            // nothing until the flag becomes true again. For example, a stored count of 3 with the
            // flag true becomes a count of 4 with the flag false. commit writes synchronously, so
            // the new count is stored before setup continues.
            int logins = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).
                    getInt(getString(R.string.pref_pro_logins), 0);
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().
                    putInt(getString(R.string.pref_pro_logins), logins + 1).
                    putBoolean(getString(R.string.pref_pro_logins_eligible), false)
                    .commit();
        }

        // AdColony is configured during creation, alongside the other ad SDKs.
        AdColony.configure(this, "YOUR_ADCOLONY_APP_ID", "Reward Ad");

        JSONObject customData = new JSONObject();
        try {
            customData.put("gdpr_consent_available", true);
            customData.put("gdpr", "1");
        }catch (JSONException e) {
            e.printStackTrace();
        }
        // AppLovin is initialized and then told the user has given consent, so it runs with
        // consent marked true.
        AppLovinSdk.initializeSdk(getApplicationContext());
        AppLovinPrivacySettings.setHasUserConsent(true, getApplicationContext());

        handler = new Handler();

        // The billing key comes from resources. startSetup reports through the listener below,
        // which either falls back to a banner or registers for purchase updates and queries the
        // inventory.
        billingHelper = new BillingHelper(this, getString(R.string.iab_key));
        billingHelper.startSetup(new BillingHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(BillingResult result) {
                // When billing cannot be set up, ownership is unknown. This path therefore shows a
                // banner without the ad-removed and pro checks that showBannerAd makes;
                // bannerShown still prevents a duplicate.
                if (!result.isSuccess()) {
                    if (!bannerShown) {
                        bannerShown = true;
                        LinearLayout ll = (LinearLayout) MainLauncherActivity.this.findViewById(R.id.main_launcher_container);
                        // Create an ad.
                        adView = new AdView(MainLauncherActivity.this);
                        // SMART_BANNER lets the ad library size the banner to the screen width.
                        // The view is appended as the last child of the launcher container, which
                        // is the position the removal code later relies on.
                        adView.setAdSize(AdSize.SMART_BANNER);
                        adView.setAdUnitId(getString(R.string.main_banner_id));

                        // Create an ad request.
                        AdRequest adRequest = new AdRequest.Builder()
                                .addTestDevice("YOUR_TEST_DEVICE_ID")
                                .build();

                        // Start loading the ad in the background.
                        adView.loadAd(adRequest);
                        if (ll != null) {
                            ll.addView(adView);
                            ll.invalidate();
                        }
                    }
                    // Returning here means this activity registers no purchase receiver and runs
                    // no inventory query.
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (billingHelper == null) return;

                // Dynamically register for broadcast messages about updated purchases.
                purchaseReceiver = new IabBroadcastReceiver(MainLauncherActivity.this);
                // The receiver is given this activity as its listener, and refreshPurchases reruns
                // the same inventory query, so purchases made outside this screen update the
                // stored flags.
                IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                registerReceiver(purchaseReceiver, broadcastFilter);

                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                try {
                    // Only one asynchronous billing operation may run at a time. If another is in
                    // progress, the exception is logged, no inventory result arrives, and the
                    // stored flags stay unchanged.
                    billingHelper.queryInventoryAsync(queryListener);
                } catch (BillingHelper.IabAsyncInProgressException e) {
                    e.printStackTrace();
                }
            }
        });

        // A view looked up below is null when the current layout lacks its id; which views are
        // expected depends on compactMode.
        buttonContainer = (LinearLayout) findViewById(R.id.main_button_container);
        titleText = (TextView) findViewById(R.id.main_title_textview);
        resetCounterTitleText = (TextView) findViewById(R.id.main_reset_counter_title_textview);

        accountContainer = (RelativeLayout) findViewById(R.id.main_button_container_account);
        timersContainer = (RelativeLayout) findViewById(R.id.main_button_container_timers);
        tpContainer = (RelativeLayout) findViewById(R.id.main_button_container_tp);
        watchlistContainer = (RelativeLayout) findViewById(R.id.main_button_container_watchlist);
        wvwContainer = (RelativeLayout) findViewById(R.id.main_button_container_wvw);
        checklistsContainer = (RelativeLayout) findViewById(R.id.main_button_container_checklists);
        searchContainer = (RelativeLayout) findViewById(R.id.main_button_container_search);
        keysContainer = (RelativeLayout) findViewById(R.id.main_button_container_keys);
        favoritesContainer = (RelativeLayout) findViewById(R.id.main_button_container_favorites);
        if (compactMode) {
            newsContainer = (RelativeLayout) findViewById(R.id.main_button_container_news);
            exchangeContainer = (RelativeLayout) findViewById(R.id.main_button_container_exchange);
        } else {
            extrasContainer = (RelativeLayout) findViewById(R.id.main_button_container_extras);
            adsContainer = (RelativeLayout) findViewById(R.id.main_button_container_ads);
            subContainer = (RelativeLayout) findViewById(R.id.main_button_container_sub);
        }

        accountCard = (CardView) findViewById(R.id.main_button_account);
        timersCard = (CardView) findViewById(R.id.main_button_timers);
        tpCard = (CardView) findViewById(R.id.main_button_tp);
        watchlistCard = (CardView) findViewById(R.id.main_button_watchlist);
        wvwCard = (CardView) findViewById(R.id.main_button_wvw);
        checklistsCard = (CardView) findViewById(R.id.main_button_checklists);
        searchCard = (CardView) findViewById(R.id.main_button_search);
        keysCard = (CardView) findViewById(R.id.main_button_keys);
        favoritesCard = (CardView) findViewById(R.id.main_button_favorites);
        if (compactMode) {
            newsCard = (CardView) findViewById(R.id.main_button_news);
            exchangeCard = (CardView) findViewById(R.id.main_button_exchange);
        } else {
            extrasCard = (CardView) findViewById(R.id.main_button_extras);
            adsCard = (CardView) findViewById(R.id.main_button_ads);
            subCard = (CardView) findViewById(R.id.main_button_sub);
        }

        accountText = (TextView) findViewById(R.id.main_button_account_text);
        accountSubtext = (TextView) findViewById(R.id.main_button_account_subtext);
        timersText = (TextView) findViewById(R.id.main_button_timers_text);
        tpText = (TextView) findViewById(R.id.main_button_tp_text);
        watchlistText = (TextView) findViewById(R.id.main_button_watchlist_text);
        wvwText = (TextView) findViewById(R.id.main_button_wvw_text);
        checklistsText = (TextView) findViewById(R.id.main_button_checklists_text);
        newsText = (TextView) findViewById(R.id.main_button_news_text);
        searchText = (TextView) findViewById(R.id.main_button_search_text);
        contactsText = (TextView) findViewById(R.id.main_button_contacts_text);
        keysText = (TextView) findViewById(R.id.main_button_keys_text);
        if (!compactMode) {
            favoritesText = (TextView) findViewById(R.id.main_button_favorites_text);
            subText = (TextView) findViewById(R.id.main_button_sub_text);
            extrasText = (TextView) findViewById(R.id.main_button_extras_text);
            adsText = (TextView) findViewById(R.id.main_button_ads_text);
        }

        accountIcon = (TextView) findViewById(R.id.main_button_account_icon);
        timersIcon = (TextView) findViewById(R.id.main_button_timers_icon);
        tpIcon = (TextView) findViewById(R.id.main_button_tp_icon);
        watchlistIcon = (TextView) findViewById(R.id.main_button_watchlist_icon);
        wvwIcon = (TextView) findViewById(R.id.main_button_wvw_icon);
        checklistsIcon = (TextView) findViewById(R.id.main_button_checklists_icon);
        newsIcon = (TextView) findViewById(R.id.main_button_news_icon);
        searchIcon = (TextView) findViewById(R.id.main_button_search_icon);
        contactsIcon = (TextView) findViewById(R.id.main_button_contacts_icon);
        keysIcon = (TextView) findViewById(R.id.main_button_keys_icon);
        favoritesIcon = (TextView) findViewById(R.id.main_button_favorites_icon);
        if (compactMode) {
            exchangeIcon = (TextView) findViewById(R.id.main_button_exchange_icon);
        } else {
            subIcon = (TextView) findViewById(R.id.main_button_sub_icon);
            extrasIcon = (TextView) findViewById(R.id.main_button_extras_icon);
            adsIcon = (TextView) findViewById(R.id.main_button_ads_icon);
            // In the full layout the exchange entry is an icon inside the TP card rather than a
            // card of its own. exchangeIcon therefore comes from a different id in each layout,
            // and it takes the click listener in full mode while exchangeCard takes it in compact
            // mode.
            exchangeIcon = (TextView) findViewById(R.id.main_button_tp_exchange_icon);
        }

        if (compactMode) {
            exchangeNewBadge = (TextView) findViewById(R.id.main_button_exchange_new);
            favoritesNewBadge = (TextView) findViewById(R.id.main_button_favorites_new);
            timersNewBadge = (TextView) findViewById(R.id.main_button_timers_new);
            tpNewBadge = (TextView) findViewById(R.id.main_button_tp_new);
            watchlistNewBadge = (TextView) findViewById(R.id.main_button_watchlist_new);
            wvwNewBadge = (TextView) findViewById(R.id.main_button_wvw_new);
            checklistsNewBadge = (TextView) findViewById(R.id.main_button_checklists_new);
            newsNewBadge = (TextView) findViewById(R.id.main_button_news_new);
            searchNewBadge = (TextView) findViewById(R.id.main_button_search_new);
            keysNewBadge = (TextView) findViewById(R.id.main_button_keys_new);

            // Compact badges start hidden but keep their space, since INVISIBLE does not collapse
            // them; onResume decides which ones to show.
            exchangeNewBadge.setVisibility(View.INVISIBLE);
            favoritesNewBadge.setVisibility(View.INVISIBLE);
            timersNewBadge.setVisibility(View.INVISIBLE);
            tpNewBadge.setVisibility(View.INVISIBLE);
            watchlistNewBadge.setVisibility(View.INVISIBLE);
            wvwNewBadge.setVisibility(View.INVISIBLE);
            checklistsNewBadge.setVisibility(View.INVISIBLE);
            newsNewBadge.setVisibility(View.INVISIBLE);
            searchNewBadge.setVisibility(View.INVISIBLE);
            keysNewBadge.setVisibility(View.INVISIBLE);
        } else {
            // These ids match the compact badge ids, but here they are CardViews, each wrapping a
            // TextView label that is looked up just below.
            tpNewCard = (CardView) findViewById(R.id.main_button_tp_new);
            watchlistNewCard = (CardView) findViewById(R.id.main_button_watchlist_new);
            wvwNewCard = (CardView) findViewById(R.id.main_button_wvw_new);
            checklistsNewCard = (CardView) findViewById(R.id.main_button_checklists_new);
            subNewCard = (CardView) findViewById(R.id.main_button_sub_new);
            tpNewText = (TextView) findViewById(R.id.main_button_tp_new_text);
            watchlistNewText = (TextView) findViewById(R.id.main_button_watchlist_new_text);
            wvwNewText = (TextView) findViewById(R.id.main_button_wvw_new_text);
            checklistsNewText = (TextView) findViewById(R.id.main_button_checklists_new_text);
            subNewText = (TextView) findViewById(R.id.main_button_sub_new_text);
            timersSubtext = (TextView) findViewById(R.id.main_button_timers_subtext);
            tpListingsSubtext = (TextView) findViewById(R.id.main_button_tp_listings_subtext);
            tpWatchlistSubtext = (TextView) findViewById(R.id.main_button_tp_watchlist_subtext);
            wvwSubtext = (TextView) findViewById(R.id.main_button_wvw_subtext);
            checklistsSubtext = (TextView) findViewById(R.id.main_button_checklists_subtext);
            subSubtext = (TextView) findViewById(R.id.main_button_sub_subtext);
            favoritesSubtext = (TextView) findViewById(R.id.main_button_favorites_subtext);
        }

        accountServerIcon = (TextView) findViewById(R.id.main_button_account_server_icon);
        settingsButton = (TextView) findViewById(R.id.main_button_settings);
        if (compactMode) {
            aboutIconText = (TextView) findViewById(R.id.main_button_about_icon_text);
            aboutButton = (TextView) findViewById(R.id.main_button_about);
        } else {
            // In the full layout the news badge is a plain TextView, kept separately from the
            // compact newsNewBadge.
            newsBadgeText = (TextView) findViewById(R.id.main_button_news_new);
        }

        resetCounterText = (TextView) findViewById(R.id.main_reset_counter_textview);
        tickerText = (TextView) findViewById(R.id.main_ticker_text);
        launcherContainer = (LinearLayout) findViewById(R.id.main_launcher_container);
        updatesText = (TextView) findViewById(R.id.main_updates_textview);

        RelativeLayout launcherLayout = (RelativeLayout) findViewById(R.id.main_launcher_layout);
        // The outer layout and the ticker area get the theme background once here; onResume sets
        // the inner launcher container's background again on every resume.
        launcherLayout.setBackgroundColor(SidekickUtils.timerListener.getBgColor());

        LinearLayout textContainer = (LinearLayout) findViewById(R.id.main_ticker_text_container);
        textContainer.setBackgroundColor(SidekickUtils.timerListener.getBgColor());
        tickerText.setBackgroundColor(SidekickUtils.timerListener.getBgColor());

        // The keys card behaves the same in both layouts. The feature switch is read at tap time,
        // so toggling it needs no reload of this screen.
        keysCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SidekickUtils.getBooleanPref(getApplicationContext(),"pref_feature_keys")) {
                    Toast.makeText(getApplicationContext(), "Feature Currently Disabled", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(MainLauncherActivity.this, ApiKeyActivity.class);
                    startActivity(intent);
                }
            }
        });

        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainLauncherActivity.this, SettingsActivity.class);
                startActivity(intent);
            }
        });

        if (compactMode) {

            // Builds gem and gold exchange rates from stored history and shows them in a dialog.
            // Rows are sorted by _id descending, so position 0 is the newest record and positions
            // 1, 6, 29 and 89 feed the rate_..._1, _7, _30 and _90 keys. A position past the row
            // count leaves that rate at 0.
            exchangeCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    float gem_per1 = 0, gem_per7 = 0, gem_per30 = 0, gem_per90 = 0;
                    float gold_per1 = 0, gold_per7 = 0, gold_per30 = 0, gold_per90 = 0;
                    float currentGemPer = 0, currentGoldPer = 0;
                    Cursor gemCursor = getContentResolver().
                            query(SidekickContract.Exchange.CONTENT_URI,
                                    new String[]{"exchange._id", "exchange.ex_type", "exchange.ex_input",
                                            "exchange.ex_output", "exchange.ex_per"},
                                    "ex_type = ? ", new String[]{"gems"}, "_id DESC");
                    if (gemCursor != null) {
                        Log.v("RATES", "gem cursor: " + gemCursor.getCount());
                        if (gemCursor.moveToFirst()) {
                            // Each rate is ex_input divided by ex_output as a float; for example,
                            // input 100 and output 4 give 25.0. The cast comes before the
                            // division, so integer division does not truncate the result.
                            currentGemPer = (float)gemCursor.getInt(2)/gemCursor.getInt(3);
                        }
                        if (gemCursor.moveToPosition(1)) {
                            gem_per1 = (float)gemCursor.getInt(2)/gemCursor.getInt(3);
                        }
                        if (gemCursor.moveToPosition(6)) {
                            gem_per7 = (float)gemCursor.getInt(2)/gemCursor.getInt(3);
                        }
                        if (gemCursor.moveToPosition(29)) {
                            gem_per30 = (float)gemCursor.getInt(2)/gemCursor.getInt(3);
                        }
                        if (gemCursor.moveToPosition(89)) {
                            gem_per90 = (float)gemCursor.getInt(2)/gemCursor.getInt(3);
                        }
                        gemCursor.close();
                    }
                    Cursor goldCursor = getContentResolver().
                            query(SidekickContract.Exchange.CONTENT_URI,
                                    new String[]{"exchange._id", "exchange.ex_type", "exchange.ex_input",
                                            "exchange.ex_output", "exchange.ex_per"},
                                    "ex_type = ? ", new String[]{"gold"}, "_id DESC");
                    if (goldCursor != null) {
                        Log.v("RATES", "gold cursor: " + goldCursor.getCount());
                        if (goldCursor.moveToFirst()) {
                            currentGoldPer = (float)goldCursor.getInt(2)/goldCursor.getInt(3);
                        }
                        if (goldCursor.moveToPosition(1)) {
                            gold_per1 = (float)goldCursor.getInt(2)/goldCursor.getInt(3);
                        }
                        if (goldCursor.moveToPosition(6)) {
                            gold_per7 = (float)goldCursor.getInt(2)/goldCursor.getInt(3);
                        }
                        if (goldCursor.moveToPosition(29)) {
                            gold_per30 = (float)goldCursor.getInt(2)/goldCursor.getInt(3);
                        }
                        if (goldCursor.moveToPosition(89)) {
                            gold_per90 = (float)goldCursor.getInt(2)/goldCursor.getInt(3);
                        }
                        goldCursor.close();
                    }
                    // The dialog needs both current rates. With no gem rows or no gold rows, or a
                    // zero input in the newest row, a rate stays 0 and the toast is shown instead.
                    if (currentGemPer > 0 && currentGoldPer > 0) {
                        DialogFragment newFragment = new ExchangeDialogFragment();
                        Bundle ratesBundle = new Bundle();
                        ratesBundle.putFloat("rate_gold", currentGoldPer);
                        ratesBundle.putFloat("rate_gold_1", gold_per1);
                        ratesBundle.putFloat("rate_gold_7", gold_per7);
                        ratesBundle.putFloat("rate_gold_30", gold_per30);
                        ratesBundle.putFloat("rate_gold_90", gold_per90);
                        ratesBundle.putFloat("rate_gem", currentGemPer);
                        ratesBundle.putFloat("rate_gem_1", gem_per1);
                        ratesBundle.putFloat("rate_gem_7", gem_per7);
                        ratesBundle.putFloat("rate_gem_30", gem_per30);
                        ratesBundle.putFloat("rate_gem_90", gem_per90);
                        // The arguments are attached before show, so the dialog can read them when
                        // it is created.
                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        newFragment.setArguments(ratesBundle);
                        newFragment.show(ft, "exchange_dialog");
                    } else {
                        Toast toast = Toast.makeText(getApplicationContext(), "Exchange Data not Available. Wait for connection and sync", Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }
            });
        } else {
            extrasCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MainLauncherActivity.this, ExtrasActivity.class);
                    startActivity(intent);
                }
            });

            subCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opening the pro screen clears pref_sub_new, so the highlight card on the sub
                    // card stays hidden on later resumes.
                    SharedPreferences.Editor prefsEdit = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                    prefsEdit.putBoolean(getResources().getString(R.string.pref_sub_new), false);
                    prefsEdit.apply();
                    Intent intent = new Intent(MainLauncherActivity.this, ProActivity.class);
                    startActivity(intent);
                }
            });

            // Same rate lookup and dialog as the compact exchange card, but attached to the icon
            // inside the TP card; that icon is only visible when TP is one of the hotspots.
            exchangeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    float gem_per1 = 0, gem_per7 = 0, gem_per30 = 0, gem_per90 = 0;
                    float gold_per1 = 0, gold_per7 = 0, gold_per30 = 0, gold_per90 = 0;
                    float currentGemPer = 0, currentGoldPer = 0;
                    Cursor gemCursor = getContentResolver().
                            query(SidekickContract.Exchange.CONTENT_URI,
                                    new String[]{"exchange._id", "exchange.ex_type", "exchange.ex_input",
                                            "exchange.ex_output", "exchange.ex_per"},
                                    "ex_type = ? ", new String[]{"gems"}, "_id DESC");
                    if (gemCursor != null) {
                        if (gemCursor.moveToFirst()) {
                            currentGemPer = (float)gemCursor.getInt(2)/gemCursor.getInt(3);
                        }
                        if (gemCursor.moveToPosition(1)) {
                            gem_per1 = (float)gemCursor.getInt(2)/gemCursor.getInt(3);
                        }
                        if (gemCursor.moveToPosition(6)) {
                            gem_per7 = (float)gemCursor.getInt(2)/gemCursor.getInt(3);
                        }
                        if (gemCursor.moveToPosition(29)) {
                            gem_per30 = (float)gemCursor.getInt(2)/gemCursor.getInt(3);
                        }
                        if (gemCursor.moveToPosition(89)) {
                            gem_per90 = (float)gemCursor.getInt(2)/gemCursor.getInt(3);
                        }
                        gemCursor.close();
                    }
                    Cursor goldCursor = getContentResolver().
                            query(SidekickContract.Exchange.CONTENT_URI,
                                    new String[]{"exchange._id", "exchange.ex_type", "exchange.ex_input",
                                            "exchange.ex_output", "exchange.ex_per"},
                                    "ex_type = ? ", new String[]{"gold"}, "_id DESC");
                    if (goldCursor != null) {
                        if (goldCursor.moveToFirst()) {
                            currentGoldPer = (float)goldCursor.getInt(2)/goldCursor.getInt(3);
                        }
                        if (goldCursor.moveToPosition(1)) {
                            gold_per1 = (float)goldCursor.getInt(2)/goldCursor.getInt(3);
                        }
                        if (goldCursor.moveToPosition(6)) {
                            gold_per7 = (float)goldCursor.getInt(2)/goldCursor.getInt(3);
                        }
                        if (goldCursor.moveToPosition(29)) {
                            gold_per30 = (float)goldCursor.getInt(2)/goldCursor.getInt(3);
                        }
                        if (goldCursor.moveToPosition(89)) {
                            gold_per90 = (float)goldCursor.getInt(2)/goldCursor.getInt(3);
                        }
                        goldCursor.close();
                    }
                    if (currentGemPer > 0 && currentGoldPer > 0) {
                        DialogFragment newFragment = new ExchangeDialogFragment();
                        Bundle ratesBundle = new Bundle();
                        ratesBundle.putFloat("rate_gold", currentGoldPer);
                        ratesBundle.putFloat("rate_gold_1", gold_per1);
                        ratesBundle.putFloat("rate_gold_7", gold_per7);
                        ratesBundle.putFloat("rate_gold_30", gold_per30);
                        ratesBundle.putFloat("rate_gold_90", gold_per90);
                        ratesBundle.putFloat("rate_gem", currentGemPer);
                        ratesBundle.putFloat("rate_gem_1", gem_per1);
                        ratesBundle.putFloat("rate_gem_7", gem_per7);
                        ratesBundle.putFloat("rate_gem_30", gem_per30);
                        ratesBundle.putFloat("rate_gem_90", gem_per90);
                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        newFragment.setArguments(ratesBundle);
                        newFragment.show(ft, "exchange_dialog");
                    } else {
                        Toast toast = Toast.makeText(getApplicationContext(), "Exchange Data not Available. Wait for connection and sync", Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }
            });

        }

        Cursor accountKey = getContentResolver().query(SidekickContract.ApiKeys.CONTENT_URI, new String[]{"_id", "api_acc_name"}, "active_key = ? ", new String[] {"1"}, null);
        if (accountKey != null) {
            accountKey.close();
        }

    }

    /**
     * Re-applies everything that can change while the screen is away: theme colors, hotspot
     * visibility, click listeners, badge states and summary texts. It then starts the fade-in that
     * launches the ticker, and acts on any pending deep link. Because this runs on every return to
     * the screen, listeners are replaced rather than stacked, and lists such as timerTexts are
     * rebuilt from current data.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Registering here lets onSyncStatus reach this instance once it has resumed.
        GameDataSyncAdapter.setCallback(this);
        // The two hotspot settings decide which feature cards the full layout shows; the compact
        // layout shows all of its cards regardless.
        String hotspot1 = SidekickUtils.getMainButtonHotspot1(getApplicationContext());
        String hotspot2 = SidekickUtils.getMainButtonHotspot2(getApplicationContext());
        LinearLayout launcherLayout = (LinearLayout) findViewById(R.id.main_launcher_container);
        launcherLayout.setBackgroundColor(SidekickUtils.timerListener.getBgColor());
        if (compactMode) {
            exchangeIcon.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        } else {
            exchangeIcon.setTextColor(SidekickUtils.timerListener.getPrimaryColor());
        }
        // Server status is read once per resume, so the dot color and the tooltip text held in
        // status only change on the next onResume.
        final Boolean isOnline = SidekickUtils.isServerOnline(getApplicationContext());
        String toolTipMessage;
        final Activity activity = this;
        if (isOnline) {
            accountServerIcon.setTextColor(SidekickUtils.timerListener.getSpecialPosColor());
            toolTipMessage = "GW2 API Online";
        } else {
            accountServerIcon.setTextColor(SidekickUtils.timerListener.getSpecialNegColor());
            toolTipMessage = "GW2 API Offline";
        }
        final String status = toolTipMessage;
        accountServerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tooltip appears after 100 ms and a touch inside or outside closes it, while
                // 3000 ms is passed as the timeout that closes it on its own. 1000 ms is set as
                // the activate delay, and 101 is the id handed to Tooltip.Builder.
                Tooltip.make((Context) activity,
                        new Tooltip.Builder(101)
                        .anchor(v, Tooltip.Gravity.TOP)
                        .closePolicy(new Tooltip.ClosePolicy().insidePolicy(true, false).outsidePolicy(true, false), 3000L)
                        .activateDelay(1000L)
                        .showDelay(100L)
                        .text(status)
                        .maxWidth(1000)
                        .withArrow(true)
                        .withOverlay(true)
                        .floatingAnimation(Tooltip.AnimationBuilder.DEFAULT)
                        .build()).show();
            }
        });

        // Each section is shown when it is one of the two chosen hotspots
        boolean hasTimers = hotspot1.equalsIgnoreCase("timers")|hotspot2.equalsIgnoreCase("timers");
        // The flags use the non-short-circuit |, so both hotspots are compared every time. For
        // example, hotspots tp and wvw make hasTp and hasWvw true and every other flag false, so
        // the full layout shows only those two feature cards plus the exchange icon.
        boolean hasTp = hotspot1.equalsIgnoreCase("tp")|hotspot2.equalsIgnoreCase("tp");
        boolean hasWatchlist = hotspot1.equalsIgnoreCase("watchlist")|hotspot2.equalsIgnoreCase("watchlist");
        boolean hasWvw = hotspot1.equalsIgnoreCase("wvw")|hotspot2.equalsIgnoreCase("wvw");
        boolean hasChecklists = hotspot1.equalsIgnoreCase("check")|hotspot2.equalsIgnoreCase("check");
        boolean hasSearch = hotspot1.equalsIgnoreCase("search")|hotspot2.equalsIgnoreCase("search");
        boolean hasContacts = hotspot1.equalsIgnoreCase("contacts")|hotspot2.equalsIgnoreCase("contacts");
        boolean hasFavorites = hotspot1.equalsIgnoreCase("favorites")|hotspot2.equalsIgnoreCase("favorites");

        // GONE removes a card from the layout entirely, so the visible cards close up around it.
        if (!compactMode) {

            if (hasTimers) {
                timersContainer.setVisibility(View.VISIBLE);
            } else {
                timersContainer.setVisibility(View.GONE);
            }

            if (hasTp) {
                tpContainer.setVisibility(View.VISIBLE);
                // The exchange icon sits inside the TP card, so its visibility follows the TP
                // hotspot.
                exchangeIcon.setVisibility(View.VISIBLE);
            } else {
                tpContainer.setVisibility(View.GONE);
                exchangeIcon.setVisibility(View.GONE);
            }

            if (hasWatchlist) {
                watchlistContainer.setVisibility(View.VISIBLE);
            } else {
                watchlistContainer.setVisibility(View.GONE);
            }

            if (hasWvw) {
                wvwContainer.setVisibility(View.VISIBLE);
            } else {
                wvwContainer.setVisibility(View.GONE);
            }

            if (hasFavorites) {
                favoritesContainer.setVisibility(View.VISIBLE);
            } else {
                favoritesContainer.setVisibility(View.GONE);
            }

            if (hasChecklists) {
                checklistsContainer.setVisibility(View.VISIBLE);
            } else {
                checklistsContainer.setVisibility(View.GONE);
            }

            if (hasSearch) {
                searchContainer.setVisibility(View.VISIBLE);
            } else {
                searchContainer.setVisibility(View.GONE);
            }
        }

        // Settings and its icon use the other-icons color in both layouts.
        settingsButton.setTextColor(SidekickUtils.timerListener.getOtherIconsColor());
        TextView settingsIconText = (TextView) findViewById(R.id.main_button_settings_icon_text);
        settingsIconText.setTextColor(SidekickUtils.timerListener.getOtherIconsColor());


       // Compact mode colors the news icon and badge here and again in the block below; the full
       // layout colors the news text, icon and badge instead.
       if (compactMode) {
           newsIcon.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
           newsNewBadge.setTextColor(SidekickUtils.timerListener.getSpecialNeuColor());
       } else {
           newsText.setTextColor(SidekickUtils.timerListener.getOtherIconsColor());
           newsIcon.setTextColor(SidekickUtils.timerListener.getOtherIconsColor());
           newsBadgeText.setTextColor(SidekickUtils.timerListener.getPrimaryColor());
       }

        // The ticker, countdown and title texts all use the secondary text color.
        tickerText.setTextColor(SidekickUtils.timerListener.getTextSecondaryColor());

        resetCounterText.setTextColor(SidekickUtils.timerListener.getTextSecondaryColor());


        resetCounterTitleText.setTextColor(SidekickUtils.timerListener.getTextSecondaryColor());

        titleText.setTextColor(SidekickUtils.timerListener.getTextSecondaryColor());

        updatesText.setTextColor(SidekickUtils.timerListener.getSpecialNeuColor());

        if (compactMode) {
            newsIcon.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
            newsNewBadge.setTextColor(SidekickUtils.timerListener.getSpecialNeuColor());
            keysIcon.setTextColor(SidekickUtils.timerListener.getMenuIconsColor());
            keysNewBadge.setTextColor(SidekickUtils.timerListener.getSpecialNeuColor());
            keysCard.setCardBackgroundColor(SidekickUtils.timerListener.getPrimaryColor());
        } else {
            extrasCard.setCardBackgroundColor(SidekickUtils.timerListener.getPrimaryColor());
            extrasText.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
            extrasIcon.setTextColor(SidekickUtils.timerListener.getMenuIconsColor());

            subCard.setCardBackgroundColor(SidekickUtils.timerListener.getPrimaryColor());
            subNewCard.setCardBackgroundColor(SidekickUtils.timerListener.getAccentColor());
            subText.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
            subSubtext.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
            subIcon.setTextColor(SidekickUtils.timerListener.getMenuIconsColor());
            subNewText.setTextColor(SidekickUtils.timerListener.getTextSecondaryColor());

            keysText.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
            keysIcon.setTextColor(SidekickUtils.timerListener.getMenuIconsColor());
            keysCard.setCardBackgroundColor(SidekickUtils.timerListener.getPrimaryColor());

            favoritesIcon.setTextColor(SidekickUtils.timerListener.getMenuIconsColor());
            favoritesText.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
            favoritesSubtext.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
            favoritesCard.setCardBackgroundColor(SidekickUtils.timerListener.getPrimaryColor());
        }

        // The account card is colored in both layouts.
        accountCard.setCardBackgroundColor(SidekickUtils.timerListener.getPrimaryColor());
        accountText.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        accountSubtext.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        accountIcon.setTextColor(SidekickUtils.timerListener.getMenuIconsColor());
        // Reads the active API key, meaning the row with active_key = 1, and shows its account
        // name under the account card. noApiKeys is set from whether such a row exists, and the
        // search and compact TP taps read it later.
        Cursor currentKeyCursor = getContentResolver().query(SidekickContract.ApiKeys.CONTENT_URI, new String[]{"_id", "api_acc_name"}, "active_key = ? ", new String[] {"1"}, null);
        if (currentKeyCursor != null && currentKeyCursor.moveToFirst()) {
            if (accountSubtext != null) {
                noApiKeys = false;
                accountSubtext.setText(currentKeyCursor.getString(1));
            }
        } else {
            noApiKeys = true;
        }
        if (currentKeyCursor != null) {
            currentKeyCursor.close();
        }
        // Opening the account screen needs an active key row. Its permission columns are stored as
        // integers and passed on as booleans, where only 1 counts as true. With no active key the
        // tap does nothing.
        accountCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            if (!SidekickUtils.getBooleanPref(getApplicationContext(),"pref_feature_keys")) {
                Toast.makeText(getApplicationContext(), "Feature Currently Disabled", Toast.LENGTH_SHORT).show();
            } else {
                Cursor accountKeyCursor = getContentResolver().query(SidekickContract.ApiKeys.CONTENT_URI,
                        new String[]{"_id",
                                "api_acc_id",
                                "perm_acc",
                                "perm_invy",
                                "perm_char",
                                "perm_tp",
                                "perm_wallet",
                                "perm_unlocks",
                                "perm_pvp",
                                "perm_build",
                                "perm_prog",
                                "perm_guild"},
                        "active_key = ? ", new String[]{"1"}, null);
                if (accountKeyCursor != null && accountKeyCursor.moveToFirst()) {
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    intent.putExtra("account_id_key", accountKeyCursor.getString(1));
                    // Columns 2 to 11 follow the order of the projection above, so adding or
                    // moving a column there shifts every index used here.
                    intent.putExtra("perm_acc", accountKeyCursor.getInt(2) == 1 ? true : false);
                    intent.putExtra("perm_invy", accountKeyCursor.getInt(3) == 1 ? true : false);
                    intent.putExtra("perm_char", accountKeyCursor.getInt(4) == 1 ? true : false);
                    intent.putExtra("perm_tp", accountKeyCursor.getInt(5) == 1 ? true : false);
                    intent.putExtra("perm_wallet", accountKeyCursor.getInt(6) == 1 ? true : false);
                    intent.putExtra("perm_unlocks", accountKeyCursor.getInt(7) == 1 ? true : false);
                    intent.putExtra("perm_pvp", accountKeyCursor.getInt(8) == 1 ? true : false);
                    intent.putExtra("perm_build", accountKeyCursor.getInt(9) == 1 ? true : false);
                    intent.putExtra("perm_prog", accountKeyCursor.getInt(10) == 1 ? true : false);
                    intent.putExtra("perm_guild", accountKeyCursor.getInt(11) == 1 ? true : false);
                    startActivity(intent);
                }
                if (accountKeyCursor != null) {
                    accountKeyCursor.close();
                }
                }
            }
        });

        // The updates label shows when SidekickUtils.getPlaceholderCount is below
        // SidekickUtils.getRemoteAppVersion; when hidden it is INVISIBLE, so it keeps its space.
        if (SidekickUtils.getPlaceholderCount(getApplicationContext()) < SidekickUtils.getRemoteAppVersion(getApplicationContext())) {
            updatesText.setVisibility(View.VISIBLE);
        } else {
            updatesText.setVisibility(View.INVISIBLE);
        }

        // In the full layout, colors and click listeners are only set for the hotspot cards made
        // visible above, and hidden cards are skipped.
        if (!compactMode) {

        if (hasTimers) {
            timersCard.setCardBackgroundColor(SidekickUtils.timerListener.getPrimaryColor());
            timersText.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
            timersSubtext.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
            timersIcon.setTextColor(SidekickUtils.timerListener.getMenuIconsColor());

            timersCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!SidekickUtils.getBooleanPref(getApplicationContext(),"pref_feature_timers")) {
                        Toast.makeText(getApplicationContext(), "Feature Currently Disabled", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(getApplicationContext(), TimersActivity.class);
                        startActivity(intent);
                    }
                }
            });
        }

        // Favorites only shows a message, whichever state its feature switch is in; no screen is
        // opened.
        if (hasFavorites) {
            favoritesCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!SidekickUtils.getBooleanPref(getApplicationContext(),"pref_feature_favorites")) {
                        Toast.makeText(getApplicationContext(), "Feature Currently Disabled", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "Coming Soon(TM)", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        if (hasTp) {
            tpCard.setCardBackgroundColor(SidekickUtils.timerListener.getPrimaryColor());
            tpNewCard.setCardBackgroundColor(SidekickUtils.timerListener.getAccentColor());
            tpText.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
            tpListingsSubtext.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
            tpIcon.setTextColor(SidekickUtils.timerListener.getMenuIconsColor());
            tpNewText.setTextColor(SidekickUtils.timerListener.getTextSecondaryColor());

            // Listings need an active API key row. The listings-new flag is cleared before the
            // screen starts, so the highlight is gone on return, and the key cursor is closed in
            // both branches.
            tpCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!SidekickUtils.getBooleanPref(getApplicationContext(),"pref_feature_tp")) {
                        Toast.makeText(getApplicationContext(), "Feature Currently Disabled", Toast.LENGTH_SHORT).show();
                    } else {
                        Cursor gw2Key = getContentResolver().query(SidekickContract.ApiKeys.CONTENT_URI, new String[]{"_id",
                                "api_acc_id"}, "active_key = ? ", new String[]{"1"}, null);
                        if (gw2Key != null && gw2Key.moveToFirst()) {
                            SharedPreferences.Editor prefsEdit = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                            prefsEdit.putBoolean(getResources().getString(R.string.pref_tp_listings_new), false);
                            prefsEdit.apply();
                            Intent intent = new Intent(getApplicationContext(), ListingsActivity.class);
                            startActivity(intent);
                        } else {
                            Toast.makeText(getApplicationContext(), "No Primary API Key!", Toast.LENGTH_SHORT).show();
                        }
                        if (gw2Key != null) {
                            gw2Key.close();
                        }
                    }
                }
            });
        }



        if (hasWatchlist) {
            watchlistCard.setCardBackgroundColor(SidekickUtils.timerListener.getPrimaryColor());
            watchlistNewCard.setCardBackgroundColor(SidekickUtils.timerListener.getAccentColor());
            watchlistText.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
            tpWatchlistSubtext.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
            watchlistIcon.setTextColor(SidekickUtils.timerListener.getMenuIconsColor());
            watchlistNewText.setTextColor(SidekickUtils.timerListener.getTextSecondaryColor());


            watchlistCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The watchlist shares the TP feature switch rather than having one of its
                    // own.
                    if (!SidekickUtils.getBooleanPref(getApplicationContext(),"pref_feature_tp")) {
                        Toast.makeText(getApplicationContext(), "Feature Currently Disabled", Toast.LENGTH_SHORT).show();
                    } else {
                        SharedPreferences.Editor prefsEdit = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                        prefsEdit.putBoolean(getResources().getString(R.string.pref_tp_watchlist_new), false);
                        prefsEdit.apply();
                        Intent intent = new Intent(getApplicationContext(), WatchlistActivity.class);
                        startActivity(intent);
                    }
                }
            });
        }

        if (hasWvw) {
            wvwCard.setCardBackgroundColor(SidekickUtils.timerListener.getPrimaryColor());
            wvwNewCard.setCardBackgroundColor(SidekickUtils.timerListener.getAccentColor());
            wvwText.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
            wvwSubtext.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
            wvwIcon.setTextColor(SidekickUtils.timerListener.getMenuIconsColor());
            wvwNewText.setTextColor(SidekickUtils.timerListener.getTextSecondaryColor());

            // Opening WvW needs three things, checked in order: an active key, WvW sync enabled on
            // it (sync_pvp = 1), and a world id above 0 for that key's account. currentWorld
            // starts at -1, so a missing account row ends in the World Not Found toast. Each
            // branch closes the key cursor before its toast or the screen start.
            wvwCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!SidekickUtils.getBooleanPref(getApplicationContext(),"pref_feature_wvw")) {
                        Toast.makeText(getApplicationContext(), "Feature Currently Disabled", Toast.LENGTH_SHORT).show();
                    } else {
                        int currentWorld = -1;
                        Cursor gw2Key = getContentResolver().query(SidekickContract.ApiKeys.CONTENT_URI, new String[]{"_id",
                                "api_acc_id",
                                "sync_pvp"}, "active_key = ? ", new String[]{"1"}, null);
                        if (gw2Key != null && gw2Key.moveToFirst()) {
                            if (gw2Key.getInt(2) == 1) {
                                Cursor gw2Account = getContentResolver().query(SidekickContract.Account2.CONTENT_URI,
                                        new String[]{"account._id", "worlds.id"}, "account.id = ? ", new String[]{gw2Key.getString(1)}, null);
                                if (gw2Account != null && gw2Account.moveToFirst()) {
                                    currentWorld = gw2Account.getInt(1);
                                    gw2Account.close();
                                } else if (gw2Account != null) {
                                    gw2Account.close();
                                }
                                if (currentWorld > 0) {
                                    if (gw2Key != null) {
                                        gw2Key.close();
                                    }
                                    SharedPreferences.Editor prefsEdit = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                                    prefsEdit.putBoolean(getResources().getString(R.string.pref_wvw_new), false);
                                    prefsEdit.apply();
                                    Intent intent = new Intent(getApplicationContext(), WvwActivity.class);
                                    intent.putExtra("current_world", currentWorld);
                                    startActivity(intent);
                                } else {
                                    if (gw2Key != null) {
                                        gw2Key.close();
                                    }
                                    Toast.makeText(getApplicationContext(), "World Not Found For Primary API Key!", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                if (gw2Key != null) {
                                    gw2Key.close();
                                }
                                Toast.makeText(getApplicationContext(), "Primary API Key has WvW sync disabled!", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if (gw2Key != null) {
                                gw2Key.close();
                            }
                            Toast.makeText(getApplicationContext(), "No Primary API Key!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }

        if (hasChecklists) {
            checklistsCard.setCardBackgroundColor(SidekickUtils.timerListener.getPrimaryColor());
            checklistsNewCard.setCardBackgroundColor(SidekickUtils.timerListener.getAccentColor());
            checklistsText.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
            checklistsSubtext.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
            checklistsIcon.setTextColor(SidekickUtils.timerListener.getMenuIconsColor());
            checklistsNewText.setTextColor(SidekickUtils.timerListener.getTextSecondaryColor());

            checklistsCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!SidekickUtils.getBooleanPref(getApplicationContext(),"pref_feature_checklists")) {
                        Toast.makeText(getApplicationContext(), "Feature Currently Disabled", Toast.LENGTH_SHORT).show();
                    } else {
                        SharedPreferences.Editor prefsEdit = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                        prefsEdit.putBoolean(getResources().getString(R.string.pref_checklist_new), false);
                        prefsEdit.apply();
                        // The checklist screen opens even without an active key; current_acc is
                        // only added when a key row exists.
                        Cursor currentKeyCursors = getContentResolver().
                                query(SidekickContract.ApiKeys.CONTENT_URI,
                                        new String[]{"_id", "api_acc_id"},
                                        "active_key = ? ",
                                        new String[]{"1"}, null);
                        Intent intent = new Intent(getApplicationContext(), ChecklistActivity.class);
                        if (currentKeyCursors != null && currentKeyCursors.moveToFirst()) {
                            intent.putExtra("current_acc", currentKeyCursors.getString(1));
                        }
                        startActivity(intent);
                        if (currentKeyCursors != null) {
                            currentKeyCursors.close();
                        }
                    }
                }
            });
        }

        // The news entry is tapped through its text in the full layout and through newsCard in
        // compact mode.
        newsText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!SidekickUtils.getBooleanPref(getApplicationContext(),"pref_feature_news")) {
                        Toast.makeText(getApplicationContext(), "Feature Currently Disabled", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(getApplicationContext(), NewsActivity.class);
                        startActivity(intent);
                    }
                }
            });

        if (hasSearch) {
            searchCard.setCardBackgroundColor(SidekickUtils.timerListener.getPrimaryColor());
            searchText.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
            searchIcon.setTextColor(SidekickUtils.timerListener.getMenuIconsColor());

            searchCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!SidekickUtils.getBooleanPref(getApplicationContext(),"pref_feature_search")) {
                        Toast.makeText(getApplicationContext(), "Feature Currently Disabled", Toast.LENGTH_SHORT).show();
                    } else {
                        // noApiKeys reflects the query made earlier in this onResume, not the
                        // state at tap time.
                        if (!noApiKeys) {
                            Intent intent = new Intent(getApplicationContext(), SearchActivity.class);
                            startActivity(intent);
                        } else {
                            Toast.makeText(getApplicationContext(), " No API Keys Added! ", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }

            // adsCard is only looked up in the full layout; the null check also covers a full
            // layout that lacks that card.
            if (adsCard != null) {
                adsCard.setCardBackgroundColor(SidekickUtils.timerListener.getPrimaryColor());
                adsText.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
                adsIcon.setTextColor(SidekickUtils.timerListener.getMenuIconsColor());
                adsCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each tap logs an Actions event labelled Remove Ads to Firebase
                        // Analytics, before any ownership check.
                        Bundle button = new Bundle();
                        button.putString("label", "Remove Ads");
                        FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("Actions", button);
                        if (!SidekickUtils.isAdRemoved(getApplicationContext())) {
                            try {
                                // Request code 10001 lets onActivityResult hand the result to
                                // billingHelper, which reports through purchaseListener; the last
                                // argument passes an empty extra payload. If another billing
                                // operation is running, the exception is swallowed and the tap has
                                // no effect.
                                billingHelper.launchPurchaseFlow(MainLauncherActivity.this, "gw2sidekick_ad_removal", 10001,
                                        purchaseListener, "");
                            } catch (BillingHelper.IabAsyncInProgressException e) {
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "Ads Already Removed. Thank you !", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

        } else {

            // In the compact layout every card is always present, so each one is colored and wired
            // without hotspot checks.
            timersIcon.setTextColor(SidekickUtils.timerListener.getMenuIconsColor());
            timersNewBadge.setTextColor(SidekickUtils.timerListener.getSpecialNeuColor());
            timersCard.setCardBackgroundColor(SidekickUtils.timerListener.getPrimaryColor());
            timersCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!SidekickUtils.getBooleanPref(getApplicationContext(),"pref_feature_timers")) {
                        Toast.makeText(getApplicationContext(), "Feature Currently Disabled", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(getApplicationContext(), TimersActivity.class);
                        startActivity(intent);
                    }
                }
            });

            //exchangeIcon
            exchangeIcon.setTextColor(SidekickUtils.timerListener.getMenuIconsColor());
            exchangeNewBadge.setTextColor(SidekickUtils.timerListener.getSpecialNeuColor());
            exchangeCard.setCardBackgroundColor(SidekickUtils.timerListener.getPrimaryColor());

            //favoritesIcon
            favoritesIcon.setTextColor(SidekickUtils.timerListener.getMenuIconsColor());
            favoritesNewBadge.setTextColor(SidekickUtils.timerListener.getSpecialNeuColor());
            favoritesCard.setCardBackgroundColor(SidekickUtils.timerListener.getPrimaryColor());
            favoritesCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!SidekickUtils.getBooleanPref(getApplicationContext(),"pref_feature_favorites")) {
                        Toast.makeText(getApplicationContext(), "Feature Currently Disabled", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "Coming Soon(TM)", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // tpIcon
            tpIcon.setTextColor(SidekickUtils.timerListener.getMenuIconsColor());
            tpNewBadge.setTextColor(SidekickUtils.timerListener.getSpecialNeuColor());
            tpCard.setCardBackgroundColor(SidekickUtils.timerListener.getPrimaryColor());
            tpCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the full layout, compact TP checks noApiKeys before the feature
                    // switch. With no keys, the user sees the no-keys toast even when the feature
                    // is off.
                    if (noApiKeys) {
                        Toast.makeText(getApplicationContext(), " No API Keys Added! ", Toast.LENGTH_SHORT).show();
                    } else {
                        if (!SidekickUtils.getBooleanPref(getApplicationContext(), "pref_feature_tp")) {
                            Toast.makeText(getApplicationContext(), "Feature Currently Disabled", Toast.LENGTH_SHORT).show();
                        } else {
                            SharedPreferences.Editor prefsEdit = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                            prefsEdit.putBoolean(getResources().getString(R.string.pref_tp_listings_new), false);
                            prefsEdit.apply();
                            Intent intent = new Intent(getApplicationContext(), ListingsActivity.class);
                            startActivity(intent);
                        }
                    }
                }
            });

            //watchlistIcon
            watchlistIcon.setTextColor(SidekickUtils.timerListener.getMenuIconsColor());
            watchlistNewBadge.setTextColor(SidekickUtils.timerListener.getSpecialNeuColor());
            watchlistCard.setCardBackgroundColor(SidekickUtils.timerListener.getPrimaryColor());
            // Works the same as the full-layout watchlist card, including its use of the TP
            // feature switch.
            watchlistCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!SidekickUtils.getBooleanPref(getApplicationContext(),"pref_feature_tp")) {
                        Toast.makeText(getApplicationContext(), "Feature Currently Disabled", Toast.LENGTH_SHORT).show();
                    } else {
                        SharedPreferences.Editor prefsEdit = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                        prefsEdit.putBoolean(getResources().getString(R.string.pref_tp_watchlist_new), false);
                        prefsEdit.apply();
                        Intent intent = new Intent(getApplicationContext(), WatchlistActivity.class);
                        startActivity(intent);
                    }
                }
            });

            //wvwIcon
            wvwIcon.setTextColor(SidekickUtils.timerListener.getMenuIconsColor());
            wvwNewBadge.setTextColor(SidekickUtils.timerListener.getSpecialNeuColor());
            wvwCard.setCardBackgroundColor(SidekickUtils.timerListener.getPrimaryColor());

            // Uses the same three-step world lookup as the full-layout WvW card, with the same
            // toasts.
            wvwCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!SidekickUtils.getBooleanPref(getApplicationContext(),"pref_feature_wvw")) {
                        Toast.makeText(getApplicationContext(), "Feature Currently Disabled", Toast.LENGTH_SHORT).show();
                    } else {
                        int currentWorld = -1;
                        Cursor gw2Key = getContentResolver().query(SidekickContract.ApiKeys.CONTENT_URI, new String[]{"_id",
                                "api_acc_id",
                                "sync_pvp"}, "active_key = ? ", new String[]{"1"}, null);
                        if (gw2Key != null && gw2Key.moveToFirst()) {
                            if (gw2Key.getInt(2) == 1) {
                                Cursor gw2Account = getContentResolver().query(SidekickContract.Account2.CONTENT_URI,
                                        new String[]{"account._id", "worlds.id"}, "account.id = ? ", new String[]{gw2Key.getString(1)}, null);
                                if (gw2Account != null && gw2Account.moveToFirst()) {
                                    currentWorld = gw2Account.getInt(1);
                                    gw2Account.close();
                                } else if (gw2Account != null) {
                                    gw2Account.close();
                                }
                                if (currentWorld > 0) {
                                    if (gw2Key != null) {
                                        gw2Key.close();
                                    }
                                    SharedPreferences.Editor prefsEdit = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                                    prefsEdit.putBoolean(getResources().getString(R.string.pref_wvw_new), false);
                                    prefsEdit.apply();
                                    Intent intent = new Intent(getApplicationContext(), WvwActivity.class);
                                    intent.putExtra("current_world", currentWorld);
                                    startActivity(intent);
                                } else {
                                    if (gw2Key != null) {
                                        gw2Key.close();
                                    }
                                    Toast.makeText(getApplicationContext(), "World Not Found For Primary API Key!", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                if (gw2Key != null) {
                                    gw2Key.close();
                                }
                                Toast.makeText(getApplicationContext(), "Primary API Key has WvW sync disabled!", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if (gw2Key != null) {
                                gw2Key.close();
                            }
                            Toast.makeText(getApplicationContext(), "No Primary API Key!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

            //checklistsIcon
            checklistsIcon.setTextColor(SidekickUtils.timerListener.getMenuIconsColor());
            checklistsNewBadge.setTextColor(SidekickUtils.timerListener.getSpecialNeuColor());
            checklistsCard.setCardBackgroundColor(SidekickUtils.timerListener.getPrimaryColor());
            // Works the same as the full-layout checklist card: it clears the new flag and passes
            // current_acc only when an active key exists.
            checklistsCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!SidekickUtils.getBooleanPref(getApplicationContext(),"pref_feature_checklists")) {
                        Toast.makeText(getApplicationContext(), "Feature Currently Disabled", Toast.LENGTH_SHORT).show();
                    } else {
                        SharedPreferences.Editor prefsEdit = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                        prefsEdit.putBoolean(getResources().getString(R.string.pref_checklist_new), false);
                        prefsEdit.apply();
                        Cursor currentKeyCursors = getContentResolver().
                                query(SidekickContract.ApiKeys.CONTENT_URI,
                                        new String[]{"_id", "api_acc_id"},
                                        "active_key = ? ",
                                        new String[]{"1"}, null);
                        Intent intent = new Intent(getApplicationContext(), ChecklistActivity.class);
                        if (currentKeyCursors != null && currentKeyCursors.moveToFirst()) {
                            intent.putExtra("current_acc", currentKeyCursors.getString(1));
                        }
                        startActivity(intent);
                        if (currentKeyCursors != null) {
                            currentKeyCursors.close();
                        }
                    }
                }
            });

            //newsIcon
            newsIcon.setTextColor(SidekickUtils.timerListener.getMenuIconsColor());
            newsNewBadge.setTextColor(SidekickUtils.timerListener.getSpecialNeuColor());
            newsCard.setCardBackgroundColor(SidekickUtils.timerListener.getPrimaryColor());
            newsCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!SidekickUtils.getBooleanPref(getApplicationContext(),"pref_feature_news")) {
                        Toast.makeText(getApplicationContext(), "Feature Currently Disabled", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(getApplicationContext(), NewsActivity.class);
                        startActivity(intent);
                    }
                }
            });

            //searchIcon
            searchIcon.setTextColor(SidekickUtils.timerListener.getMenuIconsColor());
            searchNewBadge.setTextColor(SidekickUtils.timerListener.getSpecialNeuColor());
            searchCard.setCardBackgroundColor(SidekickUtils.timerListener.getPrimaryColor());
            searchCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!SidekickUtils.getBooleanPref(getApplicationContext(),"pref_feature_search")) {
                        Toast.makeText(getApplicationContext(), "Feature Currently Disabled", Toast.LENGTH_SHORT).show();
                    } else {
                        if (!noApiKeys) {
                            Intent intent = new Intent(getApplicationContext(), SearchActivity.class);
                            startActivity(intent);
                        } else {
                            Toast.makeText(getApplicationContext(), " No API Keys Added! ", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

            //aboutButton
            aboutButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // About opens with no feature switch or key check.
                    Intent intent = new Intent(getApplicationContext(), AboutActivity.class);
                    startActivity(intent);
                }
            });

        }


        // The pro label shows when the user has pro access; otherwise it stays INVISIBLE and keeps
        // its space.
        TextView moreComingText = (TextView) findViewById(R.id.main_text_pro);
        moreComingText.setVisibility(SidekickUtils.hasProAccess(getApplicationContext())?View.VISIBLE:View.INVISIBLE);
        moreComingText.setTextColor(SidekickUtils.timerListener.getAccentColor());
        tickerText.setText(SidekickUtils.getTickerText(getApplicationContext()));
        // Selecting the ticker lets a marquee-ellipsized TextView scroll. Its text is read from
        // stored settings on each resume.
        tickerText.setSelected(true);
        // Resumes the banner that onPause paused; adView is only non-null once a banner has been
        // created.
        if (adView != null) {
            adView.resume();
        }
        // Epoch milliseconds do not depend on the time zone, so the hour and minutes derived here
        // are UTC values.
        long currentTime = Calendar.getInstance().getTimeInMillis();
        long minutes = (currentTime/1000/60)%60;
        int hour = (int) (currentTime/1000/60/60)%24;
        // Next quarter hour as HHMM
        int adjustIndex = hour*100 + (int) ((minutes/15*15) + 15);
        // Minutes are floored to the quarter hour and 15 is added, so 14:37 gives 1445. At 14:50
        // the sum reaches 1460, which rolls to the next hour as 1500, and from 23:45 on the result
        // is 2400.
        if ((adjustIndex%100)>=60) {
            adjustIndex = (hour + 1)*100;
        }

        if (!compactMode) {
            if (hasTimers) {
                // The boss name is looked up first with true and, if that yields null, with false.
                // When both yield null, the list gets no Next line.
                String nextBoss = SidekickUtils.getBossNameForTime(true, adjustIndex);
                if (nextBoss == null) {
                    nextBoss = SidekickUtils.getBossNameForTime(false, adjustIndex);
                }
                // Rebuilt on each resume so the Next boss and meta zones follow the current time;
                // the ticker keeps showing these values until the next resume.
                timerTexts = new ArrayList<String>();
                if (nextBoss != null) {
                    timerTexts.add("Next: " + nextBoss);
                }

                // hour % 2 and minutes place the time within a two-hour cycle, encoded as HMM. For
                // example, 15:20 UTC gives 1*100+20 = 120 and 14:20 gives 20; both zone lookups
                // take that value.
                int metaHour = hour % 2;
                int adjustHot = metaHour * 100 + (int) minutes;
                String hotZone = SidekickUtils.getCoreZoneForLevel(adjustHot);
                timerTexts.add("HoT Meta: " + hotZone);
                String desertZone = SidekickUtils.getDesertZoneForLevel(adjustHot);
                timerTexts.add("PoF Meta: " + desertZone);
            }


            if (hasTp) {
                // The TP subtext is set directly from completed listings rather than through the
                // rotation. Three rows with notify_done = 1 show 3 Listings Completed and the
                // highlight card; no rows show Check your Listings and hide the card.
                tpTexts = new ArrayList<String>();
                Cursor cursor = getApplicationContext().getContentResolver()
                        .query(SidekickContract.AccountCommerce.CONTENT_URI,
                                new String[]{
                                        "account_commerce._id"
                                },
                                "notify_done = ? ", new String[]{"1"}, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        if (tpNewCard != null)
                            tpNewCard.setVisibility(View.VISIBLE);
                        if (tpListingsSubtext != null)
                            tpListingsSubtext.setText(cursor.getCount() + " Listings Completed");
                    } else {
                        if (tpNewCard != null)
                            tpNewCard.setVisibility(View.GONE);
                        if (tpListingsSubtext != null)
                            tpListingsSubtext.setText("Check your Listings");
                    }
                    cursor.close();
                }
            }

            if (hasWatchlist) {
                // Counts every watchlist row, and separately the rows with green = 1. For example,
                // 5 rows with 2 green give the lines Track Item Prices!, Watching 5 Items and 2
                // Price Targets Reached, and the highlight card shows; a single reached target
                // reads 1 Price Target Reached.
                watchlistTexts = new ArrayList<String>();
                watchlistTexts.add("Track Item Prices!");
                int numWatchItems = 0, numTargetsReached = 0;
                Cursor watchCursor = getApplicationContext().getContentResolver()
                        .query(SidekickContract.AccountWatchlist.CONTENT_URI,
                                new String[]{"account_watchlist._id", "account_watchlist.green"}, null, null, null);
                if (watchCursor != null) {
                    while (watchCursor.moveToNext()) {
                        numWatchItems++;
                        if (watchCursor.getInt(1) == 1) {
                            numTargetsReached++;
                        }
                    }
                    watchCursor.close();
                }
                watchlistTexts.add("Watching " + numWatchItems + (numWatchItems == 1 ? " Item" : " Items"));

                if (numTargetsReached > 0) {
                    watchlistNewCard.setVisibility(View.VISIBLE);
                    watchlistTexts.add(numTargetsReached + " Price" + (numTargetsReached == 1 ? " Target" : " Targets") + " Reached");
                } else {
                    watchlistNewCard.setVisibility(View.GONE);
                }
            }

            if (hasWvw) {
                // The WvW highlight shows by default until the WvW screen is opened, which clears
                // pref_wvw_new.
                boolean showNewWvw = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean(getResources().getString(R.string.pref_wvw_new), true);
                wvwNewCard.setVisibility(showNewWvw ? View.VISIBLE : View.GONE);
                wvwTexts = new ArrayList<String>();
                wvwTexts.add("Defeat the enemy!");
                Cursor gw2KeyCursor = getContentResolver()
                        .query(SidekickContract.ApiKeys.CONTENT_URI,
                                new String[]{"_id", "api_acc_id"},
                                "active_key = ? ",
                                new String[]{"1"}, null);
                // The placement line needs the active key, that key's account world and a match
                // row for that world. If any link is missing, wvwTexts keeps only its opening
                // line; every cursor opened is closed on each path.
                if (gw2KeyCursor != null && gw2KeyCursor.moveToFirst()) {
                    Cursor gw2AccountCursor = getContentResolver()
                            .query(SidekickContract.Account2.CONTENT_URI,
                                    new String[]{"account._id", "worlds.id"}, "account.id = ? ",
                                    new String[]{gw2KeyCursor.getString(1)}, null);
                    if (gw2AccountCursor != null && gw2AccountCursor.moveToFirst()) {
                        int worldId = gw2AccountCursor.getInt(1);
                        Cursor matchCursor = getContentResolver()
                                .query(SidekickContract.WvwMatch.CONTENT_URI,
                                        new String[]{"wvw_match._id",
                                                "wvw_match.r_score",
                                                "wvw_match.b_score",
                                                "wvw_match.g_score",
                                                "wvw_match.team"},
                                        "world_id = ? ",
                                        new String[]{String.valueOf(worldId)}, null);
                        if (matchCursor != null && matchCursor.moveToFirst()) {
                            // The names are in the same order as the score columns, red, blue,
                            // green, so a score's list index also indexes colorNames.
                            String colorNames[] = {"red", "blue", "green"};
                            int first = 0;
                            int second = 0;
                            int third = 0;
                            ArrayList<Integer> scoreList = new ArrayList<>();
                            scoreList.add(matchCursor.getInt(1));
                            scoreList.add(matchCursor.getInt(2));
                            scoreList.add(matchCursor.getInt(3));
                            if (scoreList.size() == 3) {
                                // Rank the teams by score; used entries are marked so ties map to different teams
                                ArrayList<Integer> sortedList = new ArrayList<Integer>(scoreList);
                                Collections.sort(sortedList);
                                Collections.reverse(sortedList);
                                // Worked example: scores of red 200, blue 350 and green 200 sort
                                // to 350, 200, 200. First is blue at index 1; red is then found at
                                // index 0 for second; after the -1 marks, green is found at index
                                // 2 for third. A team value of green therefore gives You are in
                                // 3rd Place!
                                first = scoreList.indexOf(sortedList.get(0));
                                scoreList.set(scoreList.indexOf(sortedList.get(0)), -1);
                                second = scoreList.indexOf(sortedList.get(1));
                                scoreList.set(scoreList.indexOf(sortedList.get(1)), -1);
                                third = scoreList.indexOf(sortedList.get(2));
                                scoreList.set(scoreList.indexOf(sortedList.get(2)), -1);
                                // The team column is matched ignoring case; a value that names
                                // none of the three colors adds no placement line.
                                if (matchCursor.getString(4).equalsIgnoreCase(colorNames[first])) {
                                    wvwTexts.add("You are in 1st Place!");
                                } else if (matchCursor.getString(4).equalsIgnoreCase(colorNames[second])) {
                                    wvwTexts.add("You are in 2nd Place!");
                                } else if (matchCursor.getString(4).equalsIgnoreCase(colorNames[third])) {
                                    wvwTexts.add("You are in 3rd Place!");
                                }
                            }
                            matchCursor.close();
                        } else if (matchCursor != null) {
                            matchCursor.close();
                        }
                        gw2AccountCursor.close();
                    } else if (gw2AccountCursor != null) {
                        gw2AccountCursor.close();
                    }
                    gw2KeyCursor.close();
                } else if (gw2KeyCursor != null) {
                    gw2KeyCursor.close();
                }
            }

            if (hasChecklists) {
                boolean showChecklists = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean(getResources().getString(R.string.pref_checklist_new), true);
                checklistsNewCard.setVisibility(showChecklists ? View.VISIBLE : View.GONE);
                // Each remaining count is SidekickUtils.getChecklistRemaining for a category minus
                // a stored count that defaults to 0. For example, 3 bosses with a stored 1 give
                // World Bosses Left: 2.
                int bossesLeft = SidekickUtils.getChecklistRemaining(getApplicationContext(), "boss") - PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                        .getInt(getResources().getString(R.string.pref_checklist_boss_count), 0);
                int nodesLeft = SidekickUtils.getChecklistRemaining(getApplicationContext(), "node") - PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                        .getInt(getResources().getString(R.string.pref_checklist_node_count), 0);
                int dungeonsLeft = SidekickUtils.getChecklistRemaining(getApplicationContext(), "dungeon") - PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                        .getInt(getResources().getString(R.string.pref_checklist_dungeon_count), 0);
                int craftingLeft = SidekickUtils.getChecklistRemaining(getApplicationContext(), "craft") - PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                        .getInt(getResources().getString(R.string.pref_checklist_crafting_count), 0);
                int converterLeft = SidekickUtils.getChecklistRemaining(getApplicationContext(), "convert") - PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                        .getInt(getResources().getString(R.string.pref_checklist_converter_count), 0);
                checklistTexts = new ArrayList<String>();
                if (nodesLeft > 0) {
                    checklistTexts.add("Home Nodes Left: " + nodesLeft);
                }
                if (bossesLeft > 0) {
                    checklistTexts.add("World Bosses Left: " + bossesLeft);
                }
                if (dungeonsLeft > 0) {
                    checklistTexts.add("Dungeon Paths Left: " + dungeonsLeft);
                }
                if (craftingLeft > 0) {
                    checklistTexts.add("Crafted Items Left: " + craftingLeft);
                }
                if (converterLeft > 0) {
                    checklistTexts.add("Converter Items Left: " + converterLeft);
                }
                // Count lines are added in node, boss, dungeon, crafting, converter order for
                // counts above 0. The completion line needs all five to be exactly 0, so a
                // negative difference produces neither a count line nor the completion line.
                if ((bossesLeft == 0) & (nodesLeft == 0) & (dungeonsLeft == 0) & (craftingLeft == 0) & (converterLeft == 0)) {
                    checklistTexts.add("Checklists Complete!");
                }
            }

            // Any news row with news_read = 0 shows the badge; only the first row is checked.
            Cursor newsCursor = getContentResolver().query(SidekickContract.News.CONTENT_URI, new String[]{"_id"}, "news_read = ? ", new String[]{"0"}, null);
            if (newsCursor != null && newsCursor.moveToFirst()) {
                if (newsBadgeText != null)
                    newsBadgeText.setVisibility(View.VISIBLE);
            } else {
                if (newsBadgeText != null)
                    newsBadgeText.setVisibility(View.GONE);
            }
            if (newsCursor != null) {
                newsCursor.close();
            }


            // The pro highlight shows by default until the sub card is tapped, which clears
            // pref_sub_new.
            boolean showPro = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean(getResources().getString(R.string.pref_sub_new), true);
            subNewCard.setVisibility(showPro ? View.VISIBLE : View.GONE);

            if (subSubtext != null) {
                // pref_pro_credits defaults to -1. A value of 1 reads 1 Day Remaining, any other
                // value of 0 or more reads N Days Remaining, and a negative value reads Earn Free
                // Time!
                int daysSub = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt(getResources().getString(R.string.pref_pro_credits), -1);
                if (daysSub == 1) {
                    subSubtext.setText(daysSub + " Day Remaining");
                } else if (daysSub >= 0) {
                    subSubtext.setText(daysSub + " Days Remaining");
                } else {
                    subSubtext.setText("Earn Free Time!");
                }
            }

        } else {
            // In the compact layout only badges are updated here, with no rotating text; the TP
            // badge shows when any listing has notify_done = 1.
            Cursor exchangeCursor = getApplicationContext().getContentResolver()
                    .query(SidekickContract.AccountCommerce.CONTENT_URI,
                            new String[]{
                                    "account_commerce._id"
                            },
                            "notify_done = ? ", new String[]{"1"}, null);
            if (exchangeCursor != null && tpNewBadge != null) {
                if (exchangeCursor.moveToFirst()) {
                    tpNewBadge.setVisibility(View.VISIBLE);
                } else {
                    tpNewBadge.setVisibility(View.INVISIBLE);
                }
                exchangeCursor.close();
            }

            int numTargetsReached = 0;
            Cursor watchCursor = getApplicationContext().getContentResolver()
                    .query(SidekickContract.AccountWatchlist.CONTENT_URI,
                            new String[]{"account_watchlist._id", "account_watchlist.green"}, null, null, null);
            if (watchCursor != null) {
                while (watchCursor.moveToNext()) {
                    if (watchCursor.getInt(1) == 1) {
                        numTargetsReached++;
                    }
                }
                watchCursor.close();
            }
            // The watchlist badge becomes GONE when no targets are reached, while the other
            // compact badges become INVISIBLE.
            if (numTargetsReached > 0) {
                watchlistNewBadge.setVisibility(View.VISIBLE);
            } else {
                watchlistNewBadge.setVisibility(View.GONE);
            }

            boolean showNewWvw = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean(getResources().getString(R.string.pref_wvw_new), true);
            // The compact WvW and checklist badges follow the same preference flags as the full
            // layout's highlight cards.
            wvwNewBadge.setVisibility(showNewWvw ? View.VISIBLE : View.INVISIBLE);

            boolean showChecklists = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean(getResources().getString(R.string.pref_checklist_new), true);
            checklistsNewBadge.setVisibility(showChecklists ? View.VISIBLE : View.INVISIBLE);

            Cursor newsCursor = getContentResolver().query(SidekickContract.News.CONTENT_URI, new String[]{"_id"}, "news_read = ? ", new String[]{"0"}, null);
            if (newsCursor != null && newsCursor.moveToFirst()) {
                if (newsNewBadge != null)
                    newsNewBadge.setVisibility(View.VISIBLE);
            } else {
                if (newsNewBadge != null)
                    newsNewBadge.setVisibility(View.INVISIBLE);
            }
            if (newsCursor != null) {
                newsCursor.close();
            }
        }

        // The ticker is started from the end of this fade-in rather than directly, so the
        // countdown and rotations begin once the container is fully shown.
        final Animation fadeIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);

        // Cleared before the new ticker exists, so its first run keeps reposting; onPause sets it
        // again.
        paused = false;
        // Runs once a second on the handler. It recomputes the UTC countdown and, in the full
        // layout, starts a fade-out on each hotspot subtext whose interval divides tickCount. When
        // a fade-out ends, the next line is swapped in and faded back in.
        final Runnable ticker = new Runnable() {
            @Override
            public void run() {
                tickCount++;
                calendar = Calendar.getInstance();
                long currentTime = calendar.getTimeInMillis();
                long seconds = (currentTime / 1000) % 60;
                long minutes = (currentTime / 1000 / 60) % 60;
                long hour = (currentTime / 1000 / 60 / 60) % 24;
                timeCode = (int) (hour*10000) + (int) (minutes*100) + (int) seconds;
                // Time left until the daily reset at UTC midnight
                int countHour = (int) (23-hour);
                int countMinute = (int) (59 - minutes);
                // 60 - seconds is 60 on an exact minute, and the next checks fold that into the
                // minutes. For example, 22:30:15 gives 01:29:45 and 22:30:00 gives 01:30:00.
                int countSeconds = (int) (60 - seconds);
                if (countSeconds > 59) {
                    countSeconds = countSeconds - 60;
                    countMinute++;
                }
                if (countMinute > 59) {
                    countMinute = countMinute - 60;
                    countHour++;
                }
                resetCounterText.setText(timeFormat.format(countHour) + ":" + timeFormat.format(countMinute) + ":" + timeFormat.format(countSeconds));

                if (!compactMode) {
                if (hasTimers && tickCount % timersInterval == 0) {
                    if (timerTextIndex >= timerTexts.size()) {
                        timerTextIndex = 0;
                    } else {
                        // Fresh animation objects are loaded each time, so this tick's listener is
                        // bound only to its own fade.
                        final Animation fadeOut = AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_out);
                        final Animation fadeInAnim = AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_in);
                        fadeOut.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                    // The index is checked again because it is a field, read when
                                    // the fade-out ends, which is after the tick that started it.
                                    if (timerTextIndex >= timerTexts.size()) {
                                        timerTextIndex = 0;
                                    } else {
                                        timersSubtext.setText(timerTexts.get(timerTextIndex));
                                        timerTextIndex++;
                                        timersSubtext.startAnimation(fadeInAnim);
                                    }
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                        timersSubtext.startAnimation(fadeOut);
                    }
                }

                // Same fade-out, swap and fade-in pattern as the timers line, run every 5 ticks on
                // the listings subtext.
                if (hasTp && tickCount % tpInterval == 0) {
                    if (tpTextIndex >= tpTexts.size()) {
                        tpTextIndex = 0;
                    } else {
                        final Animation fadeOut = AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_out);
                        final Animation fadeInAnim = AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_in);
                        fadeOut.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                tpListingsSubtext.setText(tpTexts.get(tpTextIndex));
                                tpTextIndex++;
                                tpListingsSubtext.startAnimation(fadeInAnim);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                        tpListingsSubtext.startAnimation(fadeOut);
                    }
                }

                if (hasWatchlist && tickCount % watchlistInterval == 0) {
                    if (watchlistTextIndex >= watchlistTexts.size()) {
                        watchlistTextIndex = 0;
                    } else {
                        final Animation fadeOut = AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_out);
                        final Animation fadeInAnim = AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_in);
                        fadeOut.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                tpWatchlistSubtext.setText(watchlistTexts.get(watchlistTextIndex));
                                watchlistTextIndex++;
                                tpWatchlistSubtext.startAnimation(fadeInAnim);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                        tpWatchlistSubtext.startAnimation(fadeOut);
                    }
                }

                // WvW lines rotate every 4 ticks, between the opening line and the placement line
                // when one was found.
                if (hasWvw && tickCount % wvwInterval == 0) {
                    if (wvwTextIndex >= wvwTexts.size()) {
                        wvwTextIndex = 0;
                    } else {
                        final Animation fadeOut = AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_out);
                        final Animation fadeInAnim = AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_in);
                        fadeOut.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                wvwSubtext.setText(wvwTexts.get(wvwTextIndex));
                                wvwTextIndex++;
                                wvwSubtext.startAnimation(fadeInAnim);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                        wvwSubtext.startAnimation(fadeOut);
                    }
                }

                // Checklist lines rotate every 5 ticks; when the list is empty, each due tick only
                // resets the index.
                if (hasChecklists && tickCount % checklistsInterval == 0) {
                    if (checklistTextIndex >= checklistTexts.size()) {
                        checklistTextIndex = 0;
                    } else {
                        final Animation fadeOut = AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_out);
                        final Animation fadeInAnim = AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_in);
                        fadeOut.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                checklistsSubtext.setText(checklistTexts.get(checklistTextIndex));
                                checklistTextIndex++;
                                checklistsSubtext.startAnimation(fadeInAnim);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                        checklistsSubtext.startAnimation(fadeOut);
                    }
                }
                }
                // Reposting only while not paused ends the loop after onPause. onPause also clears
                // queued runs, so a tick that is already queued does not fire.
                if (!paused) {
                    handler.postDelayed(this, 1000);
                }
            }
        };

        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // post runs the first tick on the next pass of the main loop; each tick then
                // schedules the next one.
                handler.post(ticker);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        launcherContainer.startAnimation(fadeIn);

        // If ads were turned off while a banner was shown, the banner is removed on return. Like
        // the purchase path, this assumes the banner sits at child index 2.
        if (SidekickUtils.isAdRemoved(getApplicationContext()) && bannerShown) {
            LinearLayout ll = (LinearLayout) MainLauncherActivity.this.findViewById(R.id.main_launcher_container);
            if (ll != null) {
                if (ll.getChildCount() > 2) {
                    ll.removeViewAt(2);
                    ll.invalidate();
                }
            }
        }

        // Acts on the deep link from the launching intent. Each key maps to the timers, watchlist,
        // listings or WvW screen, with the same flag clearing that the matching card taps do.
        if (targetFragment != null) {
            switch (targetFragment) {
                // Both timer keys open the same screen.
                case "hot_timers":
                case "boss_timers":
                    Intent intent = new Intent(getApplicationContext(), TimersActivity.class);
                    startActivity(intent);
                    break;
                case "watchlist":
                    SharedPreferences.Editor watchPrefsEdit = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                    watchPrefsEdit.putBoolean(getResources().getString(R.string.pref_tp_watchlist_new), false);
                    watchPrefsEdit.apply();
                    Intent watchIntent = new Intent(getApplicationContext(), WatchlistActivity.class);
                    startActivity(watchIntent);
                    break;
                // All four listing keys open the listings screen; unlike the full-layout TP card,
                // this path does not check for an active key.
                case "tp_current_buy":
                case "tp_current_sell":
                case "tp_history_sell":
                case "tp_history_buy":
                    SharedPreferences.Editor listPrefsEdit = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                    listPrefsEdit.putBoolean(getResources().getString(R.string.pref_tp_listings_new), false);
                    listPrefsEdit.apply();
                    Intent listIntent = new Intent(getApplicationContext(), ListingsActivity.class);
                    startActivity(listIntent);
                    break;
                case "wvw":
                    int currentWorld = -1;
                    Cursor gw2Key = getContentResolver().query(SidekickContract.ApiKeys.CONTENT_URI, new String[]{"_id",
                            "api_acc_id",
                            "sync_pvp"}, "active_key = ? ", new String[]{"1"}, null);
                    if (gw2Key != null && gw2Key.moveToFirst()) {
                        if (gw2Key.getInt(2) == 1) {
                            Cursor gw2Account = getContentResolver().query(SidekickContract.Account2.CONTENT_URI,
                                    new String[]{"account._id", "worlds.id"}, "account.id = ? ", new String[]{gw2Key.getString(1)}, null);
                            if (gw2Account != null && gw2Account.moveToFirst()) {
                                currentWorld = gw2Account.getInt(1);
                                gw2Account.close();
                            } else if (gw2Account != null) {
                                gw2Account.close();
                            }
                            if (currentWorld > 0) {
                                if (gw2Key != null) {
                                    gw2Key.close();
                                }
                                SharedPreferences.Editor wvwPrefsEdit = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                                wvwPrefsEdit.putBoolean(getResources().getString(R.string.pref_wvw_new), false);
                                wvwPrefsEdit.apply();
                                Intent wvwIntent = new Intent(getApplicationContext(), WvwActivity.class);
                                wvwIntent.putExtra("current_world", currentWorld);
                                startActivity(wvwIntent);
                            } else {
                                if (gw2Key != null) {
                                    gw2Key.close();
                                }
                                Toast.makeText(getApplicationContext(), "World Not Found For Primary API Key!", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if (gw2Key != null) {
                                gw2Key.close();
                            }
                            Toast.makeText(getApplicationContext(), "Primary API Key has WvW sync disabled!", Toast.LENGTH_SHORT).show();
                            // This branch leaves onResume early, so it sets the space marker
                            // itself; the other paths reach the assignment after the switch.
                            targetFragment = " ";
                            return;
                        }
                    } else {
                        if (gw2Key != null) {
                            gw2Key.close();
                        }
                        Toast.makeText(getApplicationContext(), "No Primary API Key!", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
            // A single space matches no case, so later resumes fall through to default and the
            // jump is not repeated while this instance lives.
            targetFragment = " ";
        }
    }

    /**
     * Stops the once-a-second ticker and pauses the banner. The paused flag also keeps
     * onSyncStatus from recreating the screen while it is not in the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        handler.removeCallbacksAndMessages(null);
        if (adView != null) {
            adView.pause();
        }
    }

    /**
     * Releases what onCreate set up: it marks the app as not open, unregisters the purchase
     * receiver if setup got that far, disposes billing once setup has finished, and destroys any
     * banner.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        SidekickUtils.setAppOpen(getApplicationContext(), false);
        if (purchaseReceiver != null) {
            unregisterReceiver(purchaseReceiver);
        }

        // billingHelper is only set to null after dispose, so callbacks arriving later see null
        // and return. When setup never finished, the helper is left as it is.
        if (billingHelper != null && billingHelper.isSetupDone()) {
            billingHelper.dispose();
            billingHelper = null;
        }

        if (adView != null) {
            adView.destroy();
        }
    }

    /**
     * The callback may arrive off the main thread, so recreate is posted to the UI thread. A
     * failed sync, or one that finishes while paused, leaves the screen as it is.
     */
    @Override
    public void onSyncStatus(boolean success, String message) {
        // A finished sync changes what the cards show, so the screen is built again while shown.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (success && !paused) {
                    recreate();
                }
            }
        });
    }

    /**
     * Purchase results started with request code 10001 are consumed by billingHelper, which then
     * calls purchaseListener; results it does not claim go to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Reruns the inventory query when the receiver reports a purchase update. If a billing
     * operation is already running, the request is dropped.
     */
    @Override
    public void refreshPurchases() {
        try {
            billingHelper.queryInventoryAsync(queryListener);
        } catch (BillingHelper.IabAsyncInProgressException e) {
        }
    }

    /**
     * Adds a banner at most once per activity instance, and only when ads are not removed and the
     * user has no pro access. The inventory listener calls it after storing the ownership flags,
     * so the decision uses the latest query result.
     */
    public void showBannerAd() {
        if (!SidekickUtils.isAdRemoved(getApplicationContext()) && !SidekickUtils.hasProAccess(getApplicationContext())){
            if (!bannerShown) {
                bannerShown = true;
                LinearLayout ll = (LinearLayout) MainLauncherActivity.this.findViewById(R.id.main_launcher_container);
                // Create an ad.
                adView = new AdView(MainLauncherActivity.this);
                adView.setAdSize(AdSize.SMART_BANNER);
                adView.setAdUnitId(getString(R.string.main_banner_id));

                // Create an ad request.
                AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice("YOUR_TEST_DEVICE_ID")
                        .build();

                // Start loading the ad in the background.
                adView.loadAd(adRequest);
                if (ll != null) {
                    ll.addView(adView);
                    ll.invalidate();
                }
            }
        }
    }
}
