/*
 * Looks up an item in the locally synced data and shows, in separate card sections, where it is
 * held: account inventory, character inventories, bank, material storage, equipment, trading-post
 * listings and watchlist. Launch and later intents go through onCreate or onNewIntent, which send
 * ACTION_SEARCH to runSearch and ACTION_VIEW to handleViewIntent. Both paths end in
 * showItemHoldings, which fills the sections from content-provider queries. When a query by a pro
 * user finds no local item, runSearch starts an ItemSyncTask, and the ids it finds come back
 * through onResult into a separate network section. Colors come from the shared
 * SidekickUtils.timerListener object assigned in onCreate, and an optional banner ad follows the
 * activity lifecycle.
 */
package com.zalrarel.gw2sidekick;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalrarel.gw2sidekick.database2.SearchContracts;
import com.zalrarel.gw2sidekick.database.SidekickContract;
import com.zalrarel.gw2sidekick.free.R;
import com.zalrarel.gw2sidekick.sync.ItemSyncTask;
import com.zalrarel.gw2sidekick.utility.SidekickUtils;
import com.zalrarel.gw2sidekick.utility.ThemeColors;
import com.squareup.picasso.Picasso;

import java.util.Vector;

import it.sephiroth.android.library.tooltip.Tooltip;

/**
 * Implements SearchView.OnQueryTextListener only to return false from both callbacks, and
 * ItemSyncTask.OnResultListener to receive ids from a network lookup. The view fields are bound
 * once in onCreate and reused by every later search. Sections are hidden and refilled rather than
 * rebuilt, so field state carries over from one lookup to the next.
 */
public class SearchActivity extends AppCompatActivity implements SearchView.OnQueryTextListener, ItemSyncTask.OnResultListener {

    /**
     * Account id and name from the API key row flagged active, read once in onCreate. Both stay
     * null when no active row exists. apiAccountId is the second selection argument that limits
     * the inventory queries to one account for users without pro access.
     */
    String apiAccountName;
    String apiAccountId;
    /**
     * Status texts. errorText is shown when a lookup finds no holdings, and proText is shown to
     * users without pro access. onNewIntent hides all three before each new lookup; their first
     * visibility comes from the layout.
     */
    TextView enterText;
    TextView errorText;
    TextView proText;

    /**
     * Each section uses four views: a heading text, a divider, a heading container and a card
     * container. Visibility is always set on the two containers together. Cards go into the card
     * container, which is cleared with removeAllViews before it is refilled. The same four-view
     * pattern repeats for inventory, bank, materials, equipment, listings, watchlist and the
     * network section.
     */
    TextView accInvyHeadText;
    View accInvyHeadDiv;
    LinearLayout accInvyHeadContainer;
    LinearLayout accInvyContainer;

    TextView invyHeadText;
    View invyHeadDiv;
    LinearLayout invyHeadContainer;
    LinearLayout invyContainer;

    TextView bankHeadText;
    View bankHeadDiv;
    LinearLayout bankHeadContainer;
    LinearLayout bankContainer;

    TextView matsHeadText;
    View matsHeadDiv;
    LinearLayout matsHeadContainer;
    LinearLayout matsContainer;

    TextView equipHeadText;
    View equipHeadDiv;
    LinearLayout equipHeadContainer;
    LinearLayout equipContainer;

    TextView listingsHeadText;
    View listingsHeadDiv;
    LinearLayout listingsHeadContainer;
    LinearLayout listingsContainer;

    TextView watchHeadText;
    View watchHeadDiv;
    LinearLayout watchHeadContainer;
    LinearLayout watchContainer;

    TextView netHeadText;
    View netHeadDiv;
    LinearLayout netHeadContainer;
    LinearLayout netContainer;

    /**
     * Shown by runSearch when a network lookup starts and hidden again by onResult or by
     * onNewIntent.
     */
    ProgressBar loadingBar;

    /**
     * Whether item icons are downloaded with Picasso. onCreate replaces the default with
     * SidekickUtils.shouldSyncImages. When false, each card shows the launcher icon instead of
     * fetching the item's icon URL.
     */
    private boolean loadImages = true;
    /**
     * Set only by addAdBanner, so it stays null for users with ads removed or with pro access. The
     * lifecycle methods check for null before they forward pause, resume and destroy to it.
     */
    AdView adView;

    /**
     * Holds the intent most recently passed to runSearch. It is cleared in onCreate before the
     * launching intent is handled.
     */
    Intent lastIntent;

    /**
     * Applies the theme, optionally adds the banner, binds the section views, reads the active API
     * account, then handles the launching intent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme object has to exist before any color getter below runs. Every color call in
        // this class, including those in the row builders and onResult, reads this static field.
        // It is built from this activity before the layout is themed.
        SidekickUtils.timerListener = new ThemeColors(this);
        // Read once per creation, so a change to the image preference takes effect only when the
        // activity is created again.
        loadImages = SidekickUtils.shouldSyncImages(getApplicationContext());

        // Set View to the content of the XML layout and use fullscreen layout
        setContentView(R.layout.activity_search);
        // FLAG_FULLSCREEN is passed as both value and mask, which hides the status bar while this
        // activity is in front.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        final AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        // The app bar, the main container and the toolbar take their colors from the theme object.
        // The main container is also the view that addAdBanner appends the banner to.
        appBarLayout.setBackgroundColor(SidekickUtils.timerListener.getPrimaryColor());

        // Setup main background color based on theme
        LinearLayout mainContainer = (LinearLayout) findViewById(R.id.main_container);
        mainContainer.setBackgroundColor(SidekickUtils.timerListener.getBgColor());

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(SidekickUtils.timerListener.getPrimaryColor());
        toolbar.setTitleTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.md_nav_back));
        // The navigation icon is assigned before setSupportActionBar, so the tint applied on the
        // next line finds a drawable.
        setSupportActionBar(toolbar);
        // SRC_ATOP keeps the icon's shape and replaces its color with the theme's menu-icon color.
        toolbar.getNavigationIcon().setColorFilter(SidekickUtils.timerListener.getMenuIconsColor(), PorterDuff.Mode.SRC_ATOP);
        // The back arrow finishes this activity instead of navigating up to a parent.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchActivity.this.finish();
            }
        });



        // The banner is added only when ads are not removed and the user has no pro access. Either
        // flag alone suppresses it.
        if (!SidekickUtils.isAdRemoved(getApplicationContext()) && !SidekickUtils.hasProAccess(getApplicationContext())) {
            addAdBanner();
        }



        // The activity itself listens to query text changes. Both listener methods return false,
        // so the SearchView keeps its default handling of typing and submitting.
        SearchView searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setOnQueryTextListener(this);
        ((TextView) searchView.findViewById(R.id.search_src_text)).setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // The SearchView builds its search intent from the searchable info of this same activity.
        // A submitted query therefore comes back to SearchActivity as an ACTION_SEARCH intent.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(new ComponentName(this, SearchActivity.class)));
        // Keeps the search field expanded instead of collapsing it to an icon.
        searchView.setIconifiedByDefault(false);

        // Nothing has been searched yet in this instance. runSearch sets the field later.
        lastIntent = null;

        // Binds the status texts and the four views of every section once. onNewIntent and
        // showItemHoldings depend on these fields being set before they run.
        enterText = (TextView) findViewById(R.id.search_view_enter_text);
        errorText = (TextView) findViewById(R.id.search_view_error_text);
        proText = (TextView) findViewById(R.id.search_view_pro_text);

        accInvyHeadText = (TextView) findViewById(R.id.search_view_acc_invy_head_text);
        accInvyHeadDiv = (View) findViewById(R.id.search_view_acc_invy_head_div);
        accInvyHeadContainer = (LinearLayout) findViewById(R.id.search_view_acc_invy_head_container);
        accInvyContainer = (LinearLayout) findViewById(R.id.search_view_acc_invy_container);

        invyHeadText = (TextView) findViewById(R.id.search_view_invy_head_text);
        invyHeadDiv = (View) findViewById(R.id.search_view_invy_head_div);
        invyHeadContainer = (LinearLayout) findViewById(R.id.search_view_invy_head_container);
        invyContainer = (LinearLayout) findViewById(R.id.search_view_invy_container);

        bankHeadText = (TextView) findViewById(R.id.search_view_bank_head_text);
        bankHeadDiv = (View) findViewById(R.id.search_view_bank_head_div);
        bankHeadContainer = (LinearLayout) findViewById(R.id.search_view_bank_head_container);
        bankContainer = (LinearLayout) findViewById(R.id.search_view_bank_container);

        matsHeadText = (TextView) findViewById(R.id.search_view_mats_head_text);
        matsHeadDiv = (View) findViewById(R.id.search_view_mats_head_div);
        matsHeadContainer = (LinearLayout) findViewById(R.id.search_view_mats_head_container);
        matsContainer = (LinearLayout) findViewById(R.id.search_view_mats_container);

        equipHeadText = (TextView) findViewById(R.id.search_view_equip_head_text);
        equipHeadDiv = (View) findViewById(R.id.search_view_equip_head_div);
        equipHeadContainer = (LinearLayout) findViewById(R.id.search_view_equip_head_container);
        equipContainer = (LinearLayout) findViewById(R.id.search_view_equip_container);

        listingsHeadText = (TextView) findViewById(R.id.search_view_listings_head_text);
        listingsHeadDiv = (View) findViewById(R.id.search_view_listings_head_div);
        listingsHeadContainer = (LinearLayout) findViewById(R.id.search_view_listings_head_container);
        listingsContainer = (LinearLayout) findViewById(R.id.search_view_listings_container);

        watchHeadText = (TextView) findViewById(R.id.search_view_watch_head_text);
        watchHeadDiv = (View) findViewById(R.id.search_view_watch_head_div);
        watchHeadContainer = (LinearLayout) findViewById(R.id.search_view_watch_head_container);
        watchContainer = (LinearLayout) findViewById(R.id.search_view_watch_container);

        netHeadText = (TextView) findViewById(R.id.search_view_net_head_text);
        netHeadDiv = (View) findViewById(R.id.search_view_net_head_div);
        netHeadContainer = (LinearLayout) findViewById(R.id.search_view_net_head_container);
        netContainer = (LinearLayout) findViewById(R.id.search_view_net_container);

        loadingBar = (ProgressBar) findViewById(R.id.search_loading_bar);

        // proText uses the neutral special color and errorText the negative special color. The
        // headings and dividers of all eight sections share the secondary text color, so sections
        // look the same apart from their labels.
        proText.setTextColor(SidekickUtils.timerListener.getSpecialNeuColor());

        enterText.setTextColor(SidekickUtils.timerListener.getTextSecondaryColor());
        errorText.setTextColor(SidekickUtils.timerListener.getSpecialNegColor());

        accInvyHeadText.setTextColor(SidekickUtils.timerListener.getTextSecondaryColor());
        accInvyHeadDiv.setBackgroundColor(SidekickUtils.timerListener.getTextSecondaryColor());
        invyHeadText.setTextColor(SidekickUtils.timerListener.getTextSecondaryColor());
        invyHeadDiv.setBackgroundColor(SidekickUtils.timerListener.getTextSecondaryColor());
        bankHeadText.setTextColor(SidekickUtils.timerListener.getTextSecondaryColor());
        bankHeadDiv.setBackgroundColor(SidekickUtils.timerListener.getTextSecondaryColor());
        matsHeadText.setTextColor(SidekickUtils.timerListener.getTextSecondaryColor());
        matsHeadDiv.setBackgroundColor(SidekickUtils.timerListener.getTextSecondaryColor());
        equipHeadText.setTextColor(SidekickUtils.timerListener.getTextSecondaryColor());
        equipHeadDiv.setBackgroundColor(SidekickUtils.timerListener.getTextSecondaryColor());
        listingsHeadText.setTextColor(SidekickUtils.timerListener.getTextSecondaryColor());
        listingsHeadDiv.setBackgroundColor(SidekickUtils.timerListener.getTextSecondaryColor());
        watchHeadText.setTextColor(SidekickUtils.timerListener.getTextSecondaryColor());
        watchHeadDiv.setBackgroundColor(SidekickUtils.timerListener.getTextSecondaryColor());
        netHeadText.setTextColor(SidekickUtils.timerListener.getTextSecondaryColor());
        netHeadDiv.setBackgroundColor(SidekickUtils.timerListener.getTextSecondaryColor());

        // The progress drawable is tinted with the theme accent so the loading bar matches the
        // toolbar palette.
        loadingBar.getProgressDrawable().setColorFilter(SidekickUtils.timerListener.getAccentColor(), PorterDuff.Mode.SRC_ATOP);

        // Reads API key rows whose active_key equals "1". Only the first row returned is used.
        // Column 1 becomes the account id and column 2 the account name.
        Cursor cursor = getContentResolver().query(SidekickContract.ApiKeys.CONTENT_URI,
                new String[]{"_id", "api_acc_id", "api_acc_name", "icon"},
                "active_key = ? ", new String[]{"1"}, null);

        // A null cursor or an empty result leaves both account fields null. A non-null cursor is
        // closed in both cases before the intent is handled.
        if (cursor != null) {

            if (cursor.moveToFirst()) {
                apiAccountId = cursor.getString(1);
                apiAccountName = cursor.getString(2);
            }

            cursor.close();
        }

        // Get the intent, verify the action and get the query
        Intent intent = getIntent();
        // Dispatch comes last so that the views, the theme and the active account are ready when
        // runSearch or showItemHoldings reads them. Any action other than SEARCH or VIEW leaves
        // the screen with the visibility set in the layout.
        String action = intent.getAction();
        if (Intent.ACTION_SEARCH.equals(action)) {
            runSearch(intent);
        } else {
            if (Intent.ACTION_VIEW.equals(action)) {
                handleViewIntent(intent);
            }
        }
    }

    /**
     * Handles a new search or view in the running activity. Every section is hidden first so the
     * previous item's cards do not stay on screen when the new item has no rows in a section.
     * showItemHoldings then shows only the sections that have results.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // The status texts are hidden too. Each lookup path sets again only the ones it needs, for
        // example proText for users without pro access.
        enterText.setVisibility(View.GONE);
        errorText.setVisibility(View.GONE);
        proText.setVisibility(View.GONE);

        accInvyHeadContainer.setVisibility(View.GONE);
        accInvyContainer.setVisibility(View.GONE);
        invyHeadContainer.setVisibility(View.GONE);
        invyContainer.setVisibility(View.GONE);
        bankHeadContainer.setVisibility(View.GONE);
        bankContainer.setVisibility(View.GONE);
        matsHeadContainer.setVisibility(View.GONE);
        matsContainer.setVisibility(View.GONE);
        equipHeadContainer.setVisibility(View.GONE);
        equipContainer.setVisibility(View.GONE);
        listingsHeadContainer.setVisibility(View.GONE);
        listingsContainer.setVisibility(View.GONE);
        watchHeadContainer.setVisibility(View.GONE);
        watchContainer.setVisibility(View.GONE);
        netHeadContainer.setVisibility(View.GONE);
        netContainer.setVisibility(View.GONE);
        // Hidden here before dispatch. runSearch turns it on for a network lookup and onResult
        // turns it off.
        loadingBar.setVisibility(View.GONE);


        // Get the intent, verify the action and get the query
        String action = intent.getAction();
        // Same dispatch as in onCreate, applied to the new intent passed in rather than the
        // launching one.
        if (Intent.ACTION_SEARCH.equals(action)) {
            runSearch(intent);
        } else {
            if (Intent.ACTION_VIEW.equals(action)) {
                handleViewIntent(intent);
            }
        }
    }

    /**
     * Looks up a typed query in the local item table. The query is taken from the
     * SearchManager.QUERY extra only when the intent has no data string; an intent with a data
     * string only updates lastIntent. A local hit passes the first matching id to
     * showItemHoldings. A miss either starts a network lookup, for pro users with network search
     * enabled, or shows the pro prompt.
     */
    private void runSearch(Intent intent) {
        Log.v("search", "in do search");
        // Stored before the data-string check, so it records each search intent received,
        // including those that are not searched.
        lastIntent = intent;
        if (intent.getDataString() == null) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            Log.v("search", "searching " + query);
            // buildUriWithDefault puts the query text into the provider URI, and only item.id is
            // projected. No sort order is passed, so when several items match, the first row the
            // provider returns decides which item is shown.
            Cursor dataCursor = getContentResolver().query(
                    SidekickContract.Item.buildUriWithDefault(query),
                    new String[]{"item.id"},
                    null,
                    null,
                    null
            );

            // The null check comes first so that a failed query falls into the else branch instead
            // of throwing on moveToFirst.
            if (dataCursor != null && dataCursor.moveToFirst()) {
                // Item found locally, show where it is held

                int id = dataCursor.getInt(0);
                showItemHoldings(id);

            } else {

                // A pro user with network search turned off gets no further change here: no
                // loading bar, no pro prompt and no error text.
                if (SidekickUtils.hasProAccess(getApplicationContext())) {
                    if (SidekickUtils.isSearchNetEnabled(getApplicationContext())) {
                        netHeadContainer.setVisibility(View.VISIBLE);
                        loadingBar.setVisibility(View.VISIBLE);
                        // The task gets this activity as its result listener and the raw query
                        // string as its argument. The ids it finds arrive in onResult, which hides
                        // the loading bar and fills the network section.
                        ItemSyncTask task = new ItemSyncTask(this, getApplicationContext());
                        task.execute(query);
                    }
                } else {
                    // This branch is reached only after hasProAccess returned false, so with an
                    // unchanged setting the pro prompt is made visible in place of results.
                    if (SidekickUtils.hasProAccess(getApplicationContext())) {
                        proText.setVisibility(View.GONE);
                    } else {
                        proText.setVisibility(View.VISIBLE);
                    }
                }
            }
            // The cursor is closed for both branches after the id has been copied, so
            // showItemHoldings works from the int value and not from the open cursor.
            if (dataCursor != null) {
                dataCursor.close();
            }
        }
    }

    /**
     * Shows holdings for an item addressed by a data URI whose last path segment is the numeric
     * id. For example, a URI ending in /12345 gives id 12345.
     */
    private void handleViewIntent(Intent intent) {
        Log.v("search", "in do view");
        // Integer.parseInt throws NumberFormatException for a segment that is not a number, so the
        // data URI must end with digits.
        showItemHoldings(Integer.parseInt(intent.getData().getLastPathSegment()));
    }

    /**
     * Builds the holdings cards for one item id. It first reads the item's own fields, then
     * queries seven holdings tables in turn. Account inventory and character inventory are queried
     * for every user, limited to the active account without pro access. Bank, materials,
     * equipment, listings and watchlist are queried only for pro users and cover all accounts. A
     * section with rows is cleared, shown and filled, and a section without rows is hidden.
     */
    private void showItemHoldings(int id) {
        LayoutInflater inflater = getLayoutInflater();
        // Read once so the prompt and every section filter below agree for the whole call, even if
        // the setting changes during it.
        boolean hasPro = SidekickUtils.hasProAccess(getApplicationContext());
        if (hasPro) {
            proText.setVisibility(View.GONE);
        } else {
            proText.setVisibility(View.VISIBLE);
        }

        // Set true by any section whose cursor has at least one row. It stays false when the item
        // is held nowhere that this call looked, which decides errorText at the end.
        boolean hasResults = false;

        // The item row provides the name, description, type, level, rarity, vendor value, icon
        // URL, details, unique flag, chat link and binding, in that column order. The index reads
        // below depend on that order.
        Cursor dataCursor = getContentResolver().query(
                SidekickContract.Item.buildUriWithNumber(id),
                new String[]{"item.name", "item.description", "item.type", "item.level", "item.rarity", "item.vendor", "item.icon", "item.details", "item.is_unique", "item.chat_link", "item.binding_item"},
                null,
                null,
                null
        );

        // Default values for the item fields. All of them are overwritten from the cursor when a
        // row exists.
        String name = "", desc = "", type = "", rarity = "", icon = "", details = "";
        String chatlink = "", binding = "";
        int level = 0, vendor = 0, unique = 0;
        // When the item id has no row, the method returns before any section is touched. The
        // sections keep their current visibility and errorText is not shown.
        if (dataCursor != null && !dataCursor.moveToFirst()) {
            dataCursor.close();
            return;
        }

        // These values are copied into locals so that the cursor can be closed right away. Every
        // card built below reuses them.
        name = dataCursor.getString(0);
        desc = dataCursor.getString(1);
        type = dataCursor.getString(2);
        level = dataCursor.getInt(3);
        rarity = dataCursor.getString(4);
        vendor = dataCursor.getInt(5);
        icon = dataCursor.getString(6);
        details = dataCursor.getString(7);
        unique = dataCursor.getInt(8);
        chatlink = dataCursor.getString(9);
        binding = dataCursor.getString(10);

        if (dataCursor != null) {
            dataCursor.close();
        }

        // Without pro access the selection adds acc_id equal to apiAccountId, so only rows of the
        // active account are returned. With pro access the item id alone matches rows of all
        // accounts. Rows are sorted by slot.
        Cursor accountInvyCursor = getContentResolver().query(
                SearchContracts.AccountInventorySearch.uri,
                SearchContracts.AccountInventorySearch.projection,
                hasPro ? "account_invy.id = ? " : "account_invy.id = ? AND acc_id = ? ",
                hasPro ? new String[]{String.valueOf(id)} : new String[]{String.valueOf(id), apiAccountId},
                "account_invy.slot ASC"
        );

        // A null cursor skips the whole section and leaves its visibility unchanged.
        if (accountInvyCursor != null) {
            if (accountInvyCursor.getCount() > 0) {
                hasResults = true;
                // Clearing before adding means that looking up the same item again replaces the
                // cards instead of appending a second set.
                accInvyContainer.removeAllViews();
                accInvyHeadContainer.setVisibility(View.VISIBLE);
                accInvyContainer.setVisibility(View.VISIBLE);

                String accId = "";
                int acc_icon_int = 100, count = 0, item_id = 0;
                int accountBuyPrice = 0, accountSellPrice = 0;
                int accountBuyQuantity = 0, accountSellQuantity = 0;

                // getCount was positive, so the cursor starts before the first row and moveToNext
                // visits each row exactly once.
                while (accountInvyCursor.moveToNext()) {
                    // The card is inflated with a null parent. The container applies its own
                    // default layout parameters when addView attaches it.
                    CardView recipeLayout = (CardView) inflater.inflate(R.layout.list_item_search_base, null);
                    recipeLayout.setCardBackgroundColor(SidekickUtils.timerListener.getElementBgColor());

                    TextView nameText = (TextView) recipeLayout.findViewById(R.id.list_item_search_name_textview);
                    TextView statusText = (TextView) recipeLayout.findViewById(R.id.list_item_search_count_textview);
                    TextView typeText = (TextView) recipeLayout.findViewById(R.id.list_item_search_extra_textview);
                    ImageView satusIcon = (ImageView) recipeLayout.findViewById(R.id.list_item_search_account_icon);
                    ImageView itemIcon = (ImageView) recipeLayout.findViewById(R.id.list_item_search_item_imageview);

                    // Account inventory columns: 0 item id, 1 count, 2 holding account label, 3
                    // dot-icon index, then 4 to 7 buy price, sell price, buy quantity and sell
                    // quantity.
                    accId = accountInvyCursor.getString(2);
                    acc_icon_int = accountInvyCursor.getInt(3);
                    count = accountInvyCursor.getInt(1);
                    accountBuyPrice = accountInvyCursor.getInt(4);
                    accountSellPrice = accountInvyCursor.getInt(5);
                    accountBuyQuantity = accountInvyCursor.getInt(6);
                    accountSellQuantity = accountInvyCursor.getInt(7);
                    item_id = accountInvyCursor.getInt(0);

                    // Anonymous listeners can only capture final locals, so each value is copied
                    // into a final variable. The copies are made inside the loop so that each card
                    // keeps the values of its own row and not those of the last row.
                    final String finalName = name;
                    final String finalDesc = desc;
                    final String finalType = type;
                    final int finalLevel = level;
                    final String finalRarity = rarity;
                    final int finalVendor = vendor;
                    final String finalIcon = icon;
                    final String finalDetails = details;
                    final int finalUnique = unique;
                    final String finalChatlink = chatlink;
                    final String finalBinding = binding;
                    final int finalBuy_price = accountBuyPrice;
                    final int finalSell_price = accountSellPrice;
                    final int finalBuy_quantity = accountBuyQuantity;
                    final int finalSell_quantity = accountSellQuantity;
                    final int finalItem_id = item_id;
                    // A card click logs an analytics event and opens ItemActivity. The item-level
                    // extras come from the item query. The id, prices and quantities come from
                    // this holdings row. The extra keys are string resources, so ItemActivity has
                    // to read them with the same resources.
                    recipeLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle params = new Bundle();
                            // Each card click in this activity, including the network results,
                            // logs the same "Actions" event with the label "Search ItemDetails".
                            params.putString("label","Search ItemDetails");

                            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
                            mFirebaseAnalytics.logEvent("Actions", params);

                            // The detail intent is explicit and carries every field as an extra,
                            // so ItemActivity can show the item without querying it again.
                            Intent detailIntent = new Intent(SearchActivity.this, ItemActivity.class);
                            detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_id), finalItem_id);
                            detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_name), finalName);
                            detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_desc), finalDesc);
                            detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_type), finalType);
                            detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_level), finalLevel);
                            detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_rarity), finalRarity);
                            detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_vendor), finalVendor);
                            detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_icon), finalIcon);
                            detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_details), finalDetails);
                            detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_default_binding), finalBinding);
                            detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_unique), finalUnique);
                            detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_chat_link), finalChatlink);
                            detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_buy_price), finalBuy_price);
                            detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_sell_price), finalSell_price);
                            detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_buy_quantity), finalBuy_quantity);
                            detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_sell_quantity), finalSell_quantity);

                            startActivity(detailIntent);
                        }
                    });

                    // The text line names the holding account. The tooltip on the dot shows the
                    // same label.
                    String accountExtra = "Holding Account: " + accId;
                    typeText.setText(accountExtra);
                    typeText.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
                    statusText.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());

                    // A null icon URL shows the launcher icon with no rarity tint. With a URL and
                    // loadImages on, Picasso loads the image into the view and shows the launcher
                    // icon until it arrives. With loadImages off the launcher icon is used, but
                    // the rarity tint is still applied.
                    if (icon != null) {
                        if (loadImages) {
                            Picasso.with(getApplicationContext()).load(icon).placeholder(R.mipmap.ic_launcher).into(itemIcon);
                        } else {
                            itemIcon.setImageResource(R.mipmap.ic_launcher);
                        }
                        // Rarity is lowercased before lookup, and null falls back to "basic". For
                        // example, "Exotic" is looked up as "exotic". The int that getRarityId
                        // returns is used directly as a color.
                        itemIcon.setBackgroundColor(SidekickUtils.getRarityId(rarity == null ? "basic" : rarity.toLowerCase()));
                    } else {
                        itemIcon.setImageResource(R.mipmap.ic_launcher);
                    }

                    nameText.setText(name);
                    // The item name is colored with the same rarity color as the icon background,
                    // so both stay in step.
                    nameText.setTextColor(SidekickUtils.getRarityId(rarity == null ? "basic" : rarity.toLowerCase()));
                    // SidekickUtils.getDotIcon turns the row's icon index into the drawable for
                    // the account dot.
                    satusIcon.setImageResource(SidekickUtils.getDotIcon(acc_icon_int));
                    final String finalAccId = accId;
                    // Tapping the dot shows a tooltip anchored above it with the account label
                    // captured for this row. The builder settings are the same in every section of
                    // this activity.
                    satusIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Tooltip.make(SearchActivity.this, new Tooltip.Builder(101)
                                    .anchor(v, Tooltip.Gravity.TOP)
                                    .closePolicy(new Tooltip.ClosePolicy().insidePolicy(true, false)
                                                    .outsidePolicy(true, false),
                                            3000L)

                                    .activateDelay(1000L)

                                    .showDelay(100L)

                                    .text(finalAccId)

                                    .maxWidth(1000)

                                    .withArrow(true)

                                    .withOverlay(true)

                                    .floatingAnimation(Tooltip.AnimationBuilder.DEFAULT).build())
                                    .show();
                        }
                    });

                    // A count above one is printed; for example, 250 shows "250". A count of one
                    // or zero leaves the badge blank, so single items show no number.
                    if (count > 1) {
                        statusText.setText("" + count);
                    } else {
                        statusText.setText("");
                    }

                    accInvyContainer.addView(recipeLayout);
                }
            } else {
                // An empty result hides the section. This also removes a section left visible by
                // an earlier lookup.
                accInvyHeadContainer.setVisibility(View.GONE);
                accInvyContainer.setVisibility(View.GONE);
            }

            accountInvyCursor.close();
        }

        // Character inventory uses the same filter rule as account inventory, with invy_acc_id as
        // the account column. Rows are sorted by account id.
        Cursor invyCursor = getContentResolver().query(
                SearchContracts.InventorySearch.uri,
                SearchContracts.InventorySearch.projection,
                hasPro ? "invy.id = ? " : "invy.id = ? AND invy_acc_id = ? ",
                hasPro ? new String[]{String.valueOf(id)} : new String[]{String.valueOf(id), apiAccountId},
                "invy.invy_acc_id ASC"
        );

        if (invyCursor != null) {
            if (invyCursor.getCount() > 0) {
                hasResults = true;
                invyContainer.removeAllViews();
                invyHeadContainer.setVisibility(View.VISIBLE);
                invyContainer.setVisibility(View.VISIBLE);

                String invyAcc = "";
                int acc_icon_int = 100, count = 0, item_id = 0;
                String charName = "";
                int invyBuyPrice = 0, invySellPrice = 0;
                int invyBuyQuantity = 0, invySellQuantity = 0;
                // The item-level copies are made once, before the loop, because they are the same
                // for every row of this item.
                final String finalName = name;
                final String finalDesc = desc;
                final String finalType = type;
                final int finalLevel = level;
                final String finalRarity = rarity;
                final int finalVendor = vendor;
                final String finalIcon = icon;
                final String finalDetails = details;
                final int finalUnique = unique;
                final String finalChatlink = chatlink;
                final String finalBinding = binding;

                while (invyCursor.moveToNext()) {
                    CardView recipeLayout = (CardView) inflater.inflate(R.layout.list_item_search_base, null);
                    recipeLayout.setCardBackgroundColor(SidekickUtils.timerListener.getElementBgColor());

                    TextView nameText = (TextView) recipeLayout.findViewById(R.id.list_item_search_name_textview);
                    TextView statusText = (TextView) recipeLayout.findViewById(R.id.list_item_search_count_textview);
                    TextView typeText = (TextView) recipeLayout.findViewById(R.id.list_item_search_extra_textview);
                    ImageView satusIcon = (ImageView) recipeLayout.findViewById(R.id.list_item_search_account_icon);
                    ImageView itemIcon = (ImageView) recipeLayout.findViewById(R.id.list_item_search_item_imageview);

                    // Character inventory columns: 0 item id, 1 count, 2 character name, 3 account
                    // label, 4 dot-icon index, then 5 to 8 buy price, sell price, buy quantity and
                    // sell quantity. The card text names the character and the tooltip names the
                    // account.
                    invyAcc = invyCursor.getString(3);
                    acc_icon_int = invyCursor.getInt(4);
                    count = invyCursor.getInt(1);
                    charName = invyCursor.getString(2);
                    invyBuyPrice = invyCursor.getInt(5);
                    invySellPrice = invyCursor.getInt(6);
                    invyBuyQuantity = invyCursor.getInt(7);
                    invySellQuantity = invyCursor.getInt(8);
                    item_id = invyCursor.getInt(0);

                    // Per-row copies, so each card's click and tooltip use the account, id and
                    // prices of its own row.
                    final String finalInvyAcc = invyAcc;
                    final int finalItem_id = item_id;
                    final int finalInvyBuyPrice = invyBuyPrice;
                    final int finalInvySellPrice = invySellPrice;
                    final int finalInvyBuyQuantity = invyBuyQuantity;
                    final int finalInvySellQuantity = invySellQuantity;
                    recipeLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle params = new Bundle();
                            params.putString("label","Search ItemDetails");

                            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
                            mFirebaseAnalytics.logEvent("Actions", params);

                            Intent detailIntent = new Intent(SearchActivity.this, ItemActivity.class);
                            detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_id), finalItem_id);
                            detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_name), finalName);
                            detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_desc), finalDesc);
                            detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_type), finalType);
                            detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_level), finalLevel);
                            detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_rarity), finalRarity);
                            detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_vendor), finalVendor);
                            detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_icon), finalIcon);
                            detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_details), finalDetails);
                            detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_default_binding), finalBinding);
                            detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_unique), finalUnique);
                            detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_chat_link), finalChatlink);
                            detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_buy_price), finalInvyBuyPrice);
                            detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_sell_price), finalInvySellPrice);
                            detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_buy_quantity), finalInvyBuyQuantity);
                            detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_sell_quantity), finalInvySellQuantity);

                            startActivity(detailIntent);
                        }
                    });

                    // Character inventory cards name the character that holds the item, not the
                    // account.
                    String invyExtra = "Holding Character: " + charName;

                    typeText.setText(invyExtra);
                    typeText.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
                    statusText.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());

                    if (icon != null) {
                        if (loadImages) {
                            Picasso.with(getApplicationContext()).load(icon).placeholder(R.mipmap.ic_launcher).into(itemIcon);
                        } else {
                            itemIcon.setImageResource(R.mipmap.ic_launcher);
                        }
                        itemIcon.setBackgroundColor(SidekickUtils.getRarityId(rarity == null ? "basic" : rarity.toLowerCase()));
                    } else {
                        itemIcon.setImageResource(R.mipmap.ic_launcher);
                    }

                    nameText.setText(name);
                    nameText.setTextColor(SidekickUtils.getRarityId(rarity == null ? "basic" : rarity.toLowerCase()));
                    satusIcon.setImageResource(SidekickUtils.getDotIcon(acc_icon_int));
                    satusIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Tooltip.make(SearchActivity.this, new Tooltip.Builder(101)
                                    .anchor(v, Tooltip.Gravity.TOP)
                                    .closePolicy(new Tooltip.ClosePolicy().insidePolicy(true, false)
                                                    .outsidePolicy(true, false),
                                            3000L)

                                    .activateDelay(1000L)

                                    .showDelay(100L)

                                    .text(finalInvyAcc)

                                    .maxWidth(1000)

                                    .withArrow(true)

                                    .withOverlay(true)

                                    .floatingAnimation(Tooltip.AnimationBuilder.DEFAULT).build())
                                    .show();
                        }
                    });

                    if (count > 1) {
                        statusText.setText("" + count);
                    } else {
                        statusText.setText("");
                    }

                    invyContainer.addView(recipeLayout);
                }
            } else {
                invyHeadContainer.setVisibility(View.GONE);
                invyContainer.setVisibility(View.GONE);
            }

            invyCursor.close();
        }

        // The remaining five sections are queried only with pro access; without it, each one is
        // hidden in its else branch. Inside these blocks hasPro is true, so the first form of each
        // selection and argument list is the one used, and rows from every account are returned.
        if (hasPro) {
            Cursor bankCursor = getContentResolver().query(
                    SearchContracts.BankSearch.uri,
                    SearchContracts.BankSearch.projection,
                    hasPro ? "bank.id = ? " : "bank.id = ? AND bank_acc_id = ? ",
                    hasPro ? new String[]{String.valueOf(id)} : new String[]{String.valueOf(id), apiAccountId},
                    "bank.bank_acc_id ASC"
            );

            if (bankCursor != null) {
                if (bankCursor.getCount() > 0) {
                    hasResults = true;
                    bankContainer.removeAllViews();
                    bankHeadContainer.setVisibility(View.VISIBLE);
                    bankContainer.setVisibility(View.VISIBLE);

                    String bankAcc = "";
                    int acc_icon_int = 100, count = 0, item_id = 0;
                    int charName = 0;
                    int bankBuyPrice = 0, bankSellPrice = 0;
                    int bankBuyQuantity = 0, bankSellQuantity = 0;
                    final String finalName = name;
                    final String finalDesc = desc;
                    final String finalType = type;
                    final int finalLevel = level;
                    final String finalRarity = rarity;
                    final int finalVendor = vendor;
                    final String finalIcon = icon;
                    final String finalDetails = details;
                    final int finalUnique = unique;
                    final String finalChatlink = chatlink;
                    final String finalBinding = binding;

                    while (bankCursor.moveToNext()) {
                        CardView recipeLayout = (CardView) inflater.inflate(R.layout.list_item_search_base, null);
                        recipeLayout.setCardBackgroundColor(SidekickUtils.timerListener.getElementBgColor());

                        TextView nameText = (TextView) recipeLayout.findViewById(R.id.list_item_search_name_textview);
                        TextView statusText = (TextView) recipeLayout.findViewById(R.id.list_item_search_count_textview);
                        TextView typeText = (TextView) recipeLayout.findViewById(R.id.list_item_search_extra_textview);
                        ImageView satusIcon = (ImageView) recipeLayout.findViewById(R.id.list_item_search_account_icon);
                        ImageView itemIcon = (ImageView) recipeLayout.findViewById(R.id.list_item_search_item_imageview);

                        // Bank columns: 0 item id, 1 count, 2 account label, 3 dot-icon index,
                        // then 5 to 8 buy price, sell price, buy quantity and sell quantity.
                        bankAcc = bankCursor.getString(2);
                        acc_icon_int = bankCursor.getInt(3);
                        count = bankCursor.getInt(1);
                        charName = bankCursor.getInt(4);
                        bankBuyPrice = bankCursor.getInt(5);
                        bankSellPrice = bankCursor.getInt(6);
                        bankBuyQuantity = bankCursor.getInt(7);
                        bankSellQuantity = bankCursor.getInt(8);
                        item_id = bankCursor.getInt(0);

                        final String finalBankAcc = bankAcc;
                        final int finalItem_id = item_id;
                        final int finalBankBuyPrice = bankBuyPrice;
                        final int finalBankSellPrice = bankSellPrice;
                        final int finalBankBuyQuantity = bankBuyQuantity;
                        final int finalBankSellQuantity = bankSellQuantity;
                        recipeLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle params = new Bundle();
                                params.putString("label","Search ItemDetails");

                                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
                                mFirebaseAnalytics.logEvent("Actions", params);

                                Intent detailIntent = new Intent(SearchActivity.this, ItemActivity.class);
                                detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_id), finalItem_id);
                                detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_name), finalName);
                                detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_desc), finalDesc);
                                detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_type), finalType);
                                detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_level), finalLevel);
                                detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_rarity), finalRarity);
                                detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_vendor), finalVendor);
                                detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_icon), finalIcon);
                                detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_details), finalDetails);
                                detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_default_binding), finalBinding);
                                detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_unique), finalUnique);
                                detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_chat_link), finalChatlink);
                                detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_buy_price), finalBankBuyPrice);
                                detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_sell_price), finalBankSellPrice);
                                detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_buy_quantity), finalBankBuyQuantity);
                                detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_sell_quantity), finalBankSellQuantity);

                                startActivity(detailIntent);
                            }
                        });

                        int bankPage = (bankCursor.getPosition() + 1) / 30;

                        // Bank cards name the holding account, and the count badge follows the
                        // same more-than-one rule as the inventory sections.
                        String bankHoldingAcc = "Holding Account: " + bankAcc;
                        typeText.setText(bankHoldingAcc);
                        typeText.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
                        statusText.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());

                        if (icon != null) {
                            if (loadImages) {
                                Picasso.with(getApplicationContext()).load(icon).placeholder(R.mipmap.ic_launcher).into(itemIcon);
                            } else {
                                itemIcon.setImageResource(R.mipmap.ic_launcher);
                            }
                            itemIcon.setBackgroundColor(SidekickUtils.getRarityId(rarity == null ? "basic" : rarity.toLowerCase()));
                        } else {
                            itemIcon.setImageResource(R.mipmap.ic_launcher);
                        }

                        nameText.setText(name);
                        nameText.setTextColor(SidekickUtils.getRarityId(rarity == null ? "basic" : rarity.toLowerCase()));
                        satusIcon.setImageResource(SidekickUtils.getDotIcon(acc_icon_int));
                        satusIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Tooltip.make(SearchActivity.this, new Tooltip.Builder(101)
                                        .anchor(v, Tooltip.Gravity.TOP)
                                        .closePolicy(new Tooltip.ClosePolicy().insidePolicy(true, false)
                                                        .outsidePolicy(true, false),
                                                3000L)

                                        .activateDelay(1000L)

                                        .showDelay(100L)

                                        .text(finalBankAcc)

                                        .maxWidth(1000)

                                        .withArrow(true)

                                        .withOverlay(true)

                                        .floatingAnimation(Tooltip.AnimationBuilder.DEFAULT).build())
                                        .show();
                            }
                        });

                        if (count > 1) {
                            statusText.setText("" + count);
                        } else {
                            statusText.setText("");
                        }

                        bankContainer.addView(recipeLayout);
                    }
                } else {
                    bankHeadContainer.setVisibility(View.GONE);
                    bankContainer.setVisibility(View.GONE);
                }

                bankCursor.close();
            }
        } else {
            // Without pro access the bank section is hidden even if it held cards from a lookup
            // made while pro access was active.
            bankHeadContainer.setVisibility(View.GONE);
            bankContainer.setVisibility(View.GONE);
        }

        if (hasPro) {
            // Material storage rows are sorted by account id. Without pro access this query is not
            // run and the section stays hidden.
            Cursor accountMatsCursor = getContentResolver().query(
                    SearchContracts.AccountMaterialsSearch.uri,
                    SearchContracts.AccountMaterialsSearch.projection,
                    hasPro ? "account_material.id = ? " : "account_material.id = ? AND acc_id = ? ",
                    hasPro ? new String[]{String.valueOf(id)} : new String[]{String.valueOf(id), apiAccountId},
                    "account_material.acc_id ASC"
            );

            if (accountMatsCursor != null) {
                if (accountMatsCursor.getCount() > 0) {
                    hasResults = true;
                    matsContainer.removeAllViews();
                    matsHeadContainer.setVisibility(View.VISIBLE);
                    matsContainer.setVisibility(View.VISIBLE);

                    String bankCat = "";
                    int acc_icon_int = 100, count = 0, item_id = 0;
                    int matsBuyPrice = 0, matsSellPrice = 0;
                    int matsBuyQuantity = 0, matsSellQuantity = 0;
                    final String finalName = name;
                    final String finalDesc = desc;
                    final String finalType = type;
                    final int finalLevel = level;
                    final String finalRarity = rarity;
                    final int finalVendor = vendor;
                    final String finalIcon = icon;
                    final String finalDetails = details;
                    final int finalUnique = unique;
                    final String finalChatlink = chatlink;
                    final String finalBinding = binding;

                    while (accountMatsCursor.moveToNext()) {
                        CardView recipeLayout = (CardView) inflater.inflate(R.layout.list_item_search_base, null);
                        recipeLayout.setCardBackgroundColor(SidekickUtils.timerListener.getElementBgColor());

                        TextView nameText = (TextView) recipeLayout.findViewById(R.id.list_item_search_name_textview);
                        TextView statusText = (TextView) recipeLayout.findViewById(R.id.list_item_search_count_textview);
                        TextView typeText = (TextView) recipeLayout.findViewById(R.id.list_item_search_extra_textview);
                        ImageView satusIcon = (ImageView) recipeLayout.findViewById(R.id.list_item_search_account_icon);
                        ImageView itemIcon = (ImageView) recipeLayout.findViewById(R.id.list_item_search_item_imageview);

                        // Materials columns: 0 item id, 1 count, 2 label shown after "Holding
                        // Account:" and in the tooltip, 3 dot-icon index, then 4 to 7 buy price,
                        // sell price, buy quantity and sell quantity.
                        bankCat = accountMatsCursor.getString(2);
                        acc_icon_int = accountMatsCursor.getInt(3);
                        count = accountMatsCursor.getInt(1);
                        matsBuyPrice = accountMatsCursor.getInt(4);
                        matsSellPrice = accountMatsCursor.getInt(5);
                        matsBuyQuantity = accountMatsCursor.getInt(6);
                        matsSellQuantity = accountMatsCursor.getInt(7);
                        item_id = accountMatsCursor.getInt(0);

                        final String finalBankCat = bankCat;
                        final int finalItem_id = item_id;
                        final int finalMatsBuyPrice = matsBuyPrice;
                        final int finalMatsSellPrice = matsSellPrice;
                        final int finalMatsBuyQuantity = matsBuyQuantity;
                        final int finalMatsSellQuantity = matsSellQuantity;
                        recipeLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle params = new Bundle();
                                params.putString("label","Search ItemDetails");

                                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
                                mFirebaseAnalytics.logEvent("Actions", params);

                                Intent detailIntent = new Intent(SearchActivity.this, ItemActivity.class);
                                detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_id), finalItem_id);
                                detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_name), finalName);
                                detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_desc), finalDesc);
                                detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_type), finalType);
                                detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_level), finalLevel);
                                detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_rarity), finalRarity);
                                detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_vendor), finalVendor);
                                detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_icon), finalIcon);
                                detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_details), finalDetails);
                                detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_default_binding), finalBinding);
                                detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_unique), finalUnique);
                                detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_chat_link), finalChatlink);
                                detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_buy_price), finalMatsBuyPrice);
                                detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_sell_price), finalMatsSellPrice);
                                detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_buy_quantity), finalMatsBuyQuantity);
                                detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_sell_quantity), finalMatsSellQuantity);

                                startActivity(detailIntent);
                            }
                        });

                        // Material cards use the same "Holding Account:" text as the bank and
                        // account inventory cards.
                        String bankHoldingAcc = "Holding Account: " + bankCat;
                        typeText.setText(bankHoldingAcc);
                        typeText.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
                        statusText.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());

                        if (icon != null) {
                            if (loadImages) {
                                Picasso.with(getApplicationContext()).load(icon).placeholder(R.mipmap.ic_launcher).into(itemIcon);
                            } else {
                                itemIcon.setImageResource(R.mipmap.ic_launcher);
                            }
                            itemIcon.setBackgroundColor(SidekickUtils.getRarityId(rarity == null ? "basic" : rarity.toLowerCase()));
                        } else {
                            itemIcon.setImageResource(R.mipmap.ic_launcher);
                        }

                        nameText.setText(name);
                        nameText.setTextColor(SidekickUtils.getRarityId(rarity == null ? "basic" : rarity.toLowerCase()));
                        satusIcon.setImageResource(SidekickUtils.getDotIcon(acc_icon_int));
                        satusIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Tooltip.make(SearchActivity.this, new Tooltip.Builder(101)
                                        .anchor(v, Tooltip.Gravity.TOP)
                                        .closePolicy(new Tooltip.ClosePolicy().insidePolicy(true, false)
                                                        .outsidePolicy(true, false),
                                                3000L)

                                        .activateDelay(1000L)

                                        .showDelay(100L)

                                        .text(finalBankCat)

                                        .maxWidth(1000)

                                        .withArrow(true)

                                        .withOverlay(true)

                                        .floatingAnimation(Tooltip.AnimationBuilder.DEFAULT).build())
                                        .show();
                            }
                        });

                        if (count > 1) {
                            statusText.setText("" + count);
                        } else {
                            statusText.setText("");
                        }

                        matsContainer.addView(recipeLayout);
                    }
                } else {
                    matsHeadContainer.setVisibility(View.GONE);
                    matsContainer.setVisibility(View.GONE);
                }

                accountMatsCursor.close();
            }
        } else {
            matsHeadContainer.setVisibility(View.GONE);
            matsContainer.setVisibility(View.GONE);
        }

        // Equipment rows are sorted by the account column equip_acc_id.
        if (hasPro) {
            Cursor equipCursor = getContentResolver().query(
                    SearchContracts.EquipmentSearch.uri,
                    SearchContracts.EquipmentSearch.projection,
                    hasPro ? "equipment.id = ? " : "equipment.id = ? AND equip_acc_id = ? ",
                    hasPro ? new String[]{String.valueOf(id)} : new String[]{String.valueOf(id), apiAccountId},
                    "equipment.equip_acc_id ASC"
            );

            if (equipCursor != null) {
                if (equipCursor.getCount() > 0) {
                    hasResults = true;
                    equipContainer.removeAllViews();
                    equipHeadContainer.setVisibility(View.VISIBLE);
                    equipContainer.setVisibility(View.VISIBLE);

                    String equipAcc = "";
                    int acc_icon_int = 100, item_id = 0;
                    String equipName = "";
                    int equipBuyPrice = 0, equipSellPrice = 0;
                    int equipBuyQuantity = 0, equipSellQuantity = 0;
                    final String finalName = name;
                    final String finalDesc = desc;
                    final String finalType = type;
                    final int finalLevel = level;
                    final String finalRarity = rarity;
                    final int finalVendor = vendor;
                    final String finalIcon = icon;
                    final String finalDetails = details;
                    final int finalUnique = unique;
                    final String finalChatlink = chatlink;
                    final String finalBinding = binding;

                    while (equipCursor.moveToNext()) {
                        CardView recipeLayout = (CardView) inflater.inflate(R.layout.list_item_search_base, null);
                        recipeLayout.setCardBackgroundColor(SidekickUtils.timerListener.getElementBgColor());

                        TextView nameText = (TextView) recipeLayout.findViewById(R.id.list_item_search_name_textview);
                        TextView statusText = (TextView) recipeLayout.findViewById(R.id.list_item_search_count_textview);
                        TextView typeText = (TextView) recipeLayout.findViewById(R.id.list_item_search_extra_textview);
                        ImageView satusIcon = (ImageView) recipeLayout.findViewById(R.id.list_item_search_account_icon);
                        ImageView itemIcon = (ImageView) recipeLayout.findViewById(R.id.list_item_search_item_imageview);

                        // Equipment columns: 0 item id, 2 character name shown after "Equipped
                        // By:", 3 account label for the tooltip, 4 dot-icon index, then 5 to 8 buy
                        // price, sell price, buy quantity and sell quantity.
                        equipAcc = equipCursor.getString(3);
                        acc_icon_int = equipCursor.getInt(4);
                        equipCursor.getString(1);
                        equipName = equipCursor.getString(2);
                        equipBuyPrice = equipCursor.getInt(5);
                        equipSellPrice = equipCursor.getInt(6);
                        equipBuyQuantity = equipCursor.getInt(7);
                        equipSellQuantity = equipCursor.getInt(8);
                        item_id = equipCursor.getInt(0);

                        final String finalEquipAcc = equipAcc;
                        final int finalItem_id = item_id;
                        final int finalEquipBuyPrice = equipBuyPrice;
                        final int finalEquipSellPrice = equipSellPrice;
                        final int finalEquipBuyQuantity = equipBuyQuantity;
                        final int finalEquipSellQuantity = equipSellQuantity;
                        recipeLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle params = new Bundle();
                                params.putString("label","Search ItemDetails");

                                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
                                mFirebaseAnalytics.logEvent("Actions", params);

                                Intent detailIntent = new Intent(SearchActivity.this, ItemActivity.class);
                                detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_id), finalItem_id);
                                detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_name), finalName);
                                detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_desc), finalDesc);
                                detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_type), finalType);
                                detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_level), finalLevel);
                                detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_rarity), finalRarity);
                                detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_vendor), finalVendor);
                                detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_icon), finalIcon);
                                detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_details), finalDetails);
                                detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_default_binding), finalBinding);
                                detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_unique), finalUnique);
                                detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_chat_link), finalChatlink);
                                detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_buy_price), finalEquipBuyPrice);
                                detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_sell_price), finalEquipSellPrice);
                                detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_buy_quantity), finalEquipBuyQuantity);
                                detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_sell_quantity), finalEquipSellQuantity);

                                startActivity(detailIntent);
                            }
                        });

                        // Equipment cards name the character wearing the item. The account appears
                        // only in the dot tooltip.
                        String equipHoldingAcc = "Equipped By: " + equipName;
                        typeText.setText(equipHoldingAcc);
                        typeText.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
                        statusText.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());

                        if (icon != null) {
                            if (loadImages) {
                                Picasso.with(getApplicationContext()).load(icon).placeholder(R.mipmap.ic_launcher).into(itemIcon);
                            } else {
                                itemIcon.setImageResource(R.mipmap.ic_launcher);
                            }
                            itemIcon.setBackgroundColor(SidekickUtils.getRarityId(rarity == null ? "basic" : rarity.toLowerCase()));
                        } else {
                            itemIcon.setImageResource(R.mipmap.ic_launcher);
                        }

                        nameText.setText(name);
                        nameText.setTextColor(SidekickUtils.getRarityId(rarity == null ? "basic" : rarity.toLowerCase()));
                        satusIcon.setImageResource(SidekickUtils.getDotIcon(acc_icon_int));
                        satusIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Tooltip.make(SearchActivity.this, new Tooltip.Builder(101)
                                        .anchor(v, Tooltip.Gravity.TOP)
                                        .closePolicy(new Tooltip.ClosePolicy().insidePolicy(true, false)
                                                        .outsidePolicy(true, false),
                                                3000L)

                                        .activateDelay(1000L)

                                        .showDelay(100L)

                                        .text(finalEquipAcc)

                                        .maxWidth(1000)

                                        .withArrow(true)

                                        .withOverlay(true)

                                        .floatingAnimation(Tooltip.AnimationBuilder.DEFAULT).build())
                                        .show();
                            }
                        });

                        // Equipment cards carry no count, so the badge is always blank.
                        statusText.setText("");

                        equipContainer.addView(recipeLayout);
                    }
                } else {
                    equipHeadContainer.setVisibility(View.GONE);
                    equipContainer.setVisibility(View.GONE);
                }

                equipCursor.close();
            }
        } else {
            equipHeadContainer.setVisibility(View.GONE);
            equipContainer.setVisibility(View.GONE);
        }

        // Trading-post listings match on item_id instead of id and are sorted by account id.
        if (hasPro) {
            Cursor commerceCursor = getContentResolver().query(
                    SearchContracts.AccountCommerceSearch.uri,
                    SearchContracts.AccountCommerceSearch.projection,
                    hasPro ? "account_commerce.item_id = ? " : "account_commerce.item_id = ? AND acc_id = ? ",
                    hasPro ? new String[]{String.valueOf(id)} : new String[]{String.valueOf(id), apiAccountId},
                    "account_commerce.acc_id ASC"
            );

            if (commerceCursor != null) {
                if (commerceCursor.getCount() > 0) {
                    hasResults = true;
                    listingsContainer.removeAllViews();
                    listingsHeadContainer.setVisibility(View.VISIBLE);
                    listingsContainer.setVisibility(View.VISIBLE);

                    String equipAcc = "";
                    int acc_icon_int = 100, count = 0, listingType = 0, equipName = 0, item_id = 0;
                    int equipBuyPrice = 0, equipSellPrice = 0;
                    int equipBuyQuantity = 0, equipSellQuantity = 0;
                    final String finalName = name;
                    final String finalDesc = desc;
                    final String finalType = type;
                    final int finalLevel = level;
                    final String finalRarity = rarity;
                    final int finalVendor = vendor;
                    final String finalIcon = icon;
                    final String finalDetails = details;
                    final int finalUnique = unique;
                    final String finalChatlink = chatlink;
                    final String finalBinding = binding;

                    while (commerceCursor.moveToNext()) {
                        CardView recipeLayout = (CardView) inflater.inflate(R.layout.list_item_search_base, null);
                        recipeLayout.setCardBackgroundColor(SidekickUtils.timerListener.getElementBgColor());

                        TextView nameText = (TextView) recipeLayout.findViewById(R.id.list_item_search_name_textview);
                        TextView statusText = (TextView) recipeLayout.findViewById(R.id.list_item_search_count_textview);
                        TextView typeText = (TextView) recipeLayout.findViewById(R.id.list_item_search_extra_textview);
                        ImageView satusIcon = (ImageView) recipeLayout.findViewById(R.id.list_item_search_account_icon);
                        ImageView itemIcon = (ImageView) recipeLayout.findViewById(R.id.list_item_search_item_imageview);

                        // Listing columns: 0 item id, 1 read into an int, 2 listing count, 3
                        // listing type, 5 account label, 6 dot-icon index, then 7 to 10 buy price,
                        // sell price, buy quantity and sell quantity.
                        equipAcc = commerceCursor.getString(5);
                        acc_icon_int = commerceCursor.getInt(6);
                        count = commerceCursor.getInt(2);
                        listingType = commerceCursor.getInt(3);
                        commerceCursor.getInt(4);
                        equipName = commerceCursor.getInt(1);
                        equipBuyPrice = commerceCursor.getInt(7);
                        equipSellPrice = commerceCursor.getInt(8);
                        equipBuyQuantity = commerceCursor.getInt(9);
                        equipSellQuantity = commerceCursor.getInt(10);
                        item_id = commerceCursor.getInt(0);

                        final String finalEquipAcc = equipAcc;
                        final int finalItem_id = item_id;
                        final int finalEquipBuyPrice = equipBuyPrice;
                        final int finalEquipSellPrice = equipSellPrice;
                        final int finalEquipBuyQuantity = equipBuyQuantity;
                        final int finalEquipSellQuantity = equipSellQuantity;
                        recipeLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle params = new Bundle();
                                params.putString("label","Search ItemDetails");

                                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
                                mFirebaseAnalytics.logEvent("Actions", params);

                                Intent detailIntent = new Intent(SearchActivity.this, ItemActivity.class);
                                detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_id), finalItem_id);
                                detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_name), finalName);
                                detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_desc), finalDesc);
                                detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_type), finalType);
                                detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_level), finalLevel);
                                detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_rarity), finalRarity);
                                detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_vendor), finalVendor);
                                detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_icon), finalIcon);
                                detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_details), finalDetails);
                                detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_default_binding), finalBinding);
                                detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_unique), finalUnique);
                                detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_chat_link), finalChatlink);
                                detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_buy_price), finalEquipBuyPrice);
                                detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_sell_price), finalEquipSellPrice);
                                detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_buy_quantity), finalEquipBuyQuantity);
                                detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_sell_quantity), finalEquipSellQuantity);

                                startActivity(detailIntent);
                            }
                        });

                        // A listing type of 1 reads as buying. Any other value, for example 0 or
                        // 2, reads as selling.
                        String equipHoldingAcc = listingType == 1 ? "Currently Buying This Item" : "Currently Selling This Item";
                        typeText.setText(equipHoldingAcc);
                        typeText.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
                        statusText.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());

                        if (icon != null) {
                            if (loadImages) {
                                Picasso.with(getApplicationContext()).load(icon).placeholder(R.mipmap.ic_launcher).into(itemIcon);
                            } else {
                                itemIcon.setImageResource(R.mipmap.ic_launcher);
                            }
                            itemIcon.setBackgroundColor(SidekickUtils.getRarityId(rarity == null ? "basic" : rarity.toLowerCase()));
                        } else {
                            itemIcon.setImageResource(R.mipmap.ic_launcher);
                        }

                        nameText.setText(name);
                        nameText.setTextColor(SidekickUtils.getRarityId(rarity == null ? "basic" : rarity.toLowerCase()));
                        satusIcon.setImageResource(SidekickUtils.getDotIcon(acc_icon_int));
                        satusIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Tooltip.make(SearchActivity.this, new Tooltip.Builder(101)
                                        .anchor(v, Tooltip.Gravity.TOP)
                                        .closePolicy(new Tooltip.ClosePolicy().insidePolicy(true, false)
                                                        .outsidePolicy(true, false),
                                                3000L)

                                        .activateDelay(1000L)

                                        .showDelay(100L)

                                        .text(finalEquipAcc)

                                        .maxWidth(1000)

                                        .withArrow(true)

                                        .withOverlay(true)

                                        .floatingAnimation(Tooltip.AnimationBuilder.DEFAULT).build())
                                        .show();
                            }
                        });

                        if (count > 1) {
                            statusText.setText("" + count);
                        } else {
                            statusText.setText("");
                        }

                        listingsContainer.addView(recipeLayout);
                    }
                } else {
                    listingsHeadContainer.setVisibility(View.GONE);
                    listingsContainer.setVisibility(View.GONE);
                }

                commerceCursor.close();
            }
        } else {
            listingsHeadContainer.setVisibility(View.GONE);
            listingsContainer.setVisibility(View.GONE);
        }

        // Watchlist rows also match on item_id and are sorted by account id.
        if (hasPro) {
            Cursor watchListCursor = getContentResolver().query(
                    SearchContracts.WatchlistSearch.uri,
                    SearchContracts.WatchlistSearch.projection,
                    hasPro ? "account_watchlist.item_id = ? " : "account_watchlist.item_id = ? AND acc_id = ? ",
                    hasPro ? new String[]{String.valueOf(id)} : new String[]{String.valueOf(id), apiAccountId},
                    "account_watchlist.acc_id ASC"
            );

            if (watchListCursor != null) {
                if (watchListCursor.getCount() > 0) {
                    hasResults = true;
                    watchContainer.removeAllViews();
                    watchHeadContainer.setVisibility(View.VISIBLE);
                    watchContainer.setVisibility(View.VISIBLE);

                    String watchAcc = "";
                    int acc_icon_int = 100, watchType = 0, watchName = 0, item_id = 0;
                    int watchBuyPrice = 0, watchSellPrice = 0;
                    int watchBuyQuantity = 0, watchSellQuantity = 0;
                    final String finalName = name;
                    final String finalDesc = desc;
                    final String finalType = type;
                    final int finalLevel = level;
                    final String finalRarity = rarity;
                    final int finalVendor = vendor;
                    final String finalIcon = icon;
                    final String finalDetails = details;
                    final int finalUnique = unique;
                    final String finalChatlink = chatlink;
                    final String finalBinding = binding;

                    while (watchListCursor.moveToNext()) {
                        CardView recipeLayout = (CardView) inflater.inflate(R.layout.list_item_search_base, null);
                        recipeLayout.setCardBackgroundColor(SidekickUtils.timerListener.getElementBgColor());

                        TextView nameText = (TextView) recipeLayout.findViewById(R.id.list_item_search_name_textview);
                        TextView statusText = (TextView) recipeLayout.findViewById(R.id.list_item_search_count_textview);
                        TextView typeText = (TextView) recipeLayout.findViewById(R.id.list_item_search_extra_textview);
                        ImageView satusIcon = (ImageView) recipeLayout.findViewById(R.id.list_item_search_account_icon);
                        ImageView itemIcon = (ImageView) recipeLayout.findViewById(R.id.list_item_search_item_imageview);

                        // Watchlist columns: 0 item id, 2 watch type, 3 account label, 4 dot-icon
                        // index, then 5 to 8 buy price, sell price, buy quantity and sell
                        // quantity.
                        watchAcc = watchListCursor.getString(3);
                        acc_icon_int = watchListCursor.getInt(4);
                        watchName = watchListCursor.getInt(1);
                        watchType = watchListCursor.getInt(2);
                        watchBuyPrice = watchListCursor.getInt(5);
                        watchSellPrice = watchListCursor.getInt(6);
                        watchBuyQuantity = watchListCursor.getInt(7);
                        watchSellQuantity = watchListCursor.getInt(8);
                        item_id = watchListCursor.getInt(0);

                        final String finalwatchAcc = watchAcc;
                        final int finalItem_id = item_id;
                        final int finalWatchBuyPrice = watchBuyPrice;
                        final int finalWatchSellPrice = watchSellPrice;
                        final int finalWatchBuyQuantity = watchBuyQuantity;
                        final int finalWatchSellQuantity = watchSellQuantity;
                        recipeLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle params = new Bundle();
                                params.putString("label","Search ItemDetails");

                                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
                                mFirebaseAnalytics.logEvent("Actions", params);

                                Intent detailIntent = new Intent(SearchActivity.this, ItemActivity.class);
                                detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_id), finalItem_id);
                                detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_name), finalName);
                                detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_desc), finalDesc);
                                detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_type), finalType);
                                detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_level), finalLevel);
                                detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_rarity), finalRarity);
                                detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_vendor), finalVendor);
                                detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_icon), finalIcon);
                                detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_details), finalDetails);
                                detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_default_binding), finalBinding);
                                detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_unique), finalUnique);
                                detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_chat_link), finalChatlink);
                                detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_buy_price), finalWatchBuyPrice);
                                detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_sell_price), finalWatchSellPrice);
                                detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_buy_quantity), finalWatchBuyQuantity);
                                detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_sell_quantity), finalWatchSellQuantity);

                                startActivity(detailIntent);
                            }
                        });

                        // A watch type of 1 shows "Waiting for a Buyer". Any other value shows
                        // "Waiting for a Seller".
                        String watchHoldingAcc = watchType == 1 ? "Waiting for a Buyer" : "Waiting for a Seller";
                        typeText.setText(watchHoldingAcc);
                        typeText.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
                        statusText.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());

                        if (icon != null) {
                            if (loadImages) {
                                Picasso.with(getApplicationContext()).load(icon).placeholder(R.mipmap.ic_launcher).into(itemIcon);
                            } else {
                                itemIcon.setImageResource(R.mipmap.ic_launcher);
                            }
                            itemIcon.setBackgroundColor(SidekickUtils.getRarityId(rarity == null ? "basic" : rarity.toLowerCase()));
                        } else {
                            itemIcon.setImageResource(R.mipmap.ic_launcher);
                        }

                        nameText.setText(name);
                        nameText.setTextColor(SidekickUtils.getRarityId(rarity == null ? "basic" : rarity.toLowerCase()));
                        satusIcon.setImageResource(SidekickUtils.getDotIcon(acc_icon_int));
                        satusIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Tooltip.make(SearchActivity.this, new Tooltip.Builder(101)
                                        .anchor(v, Tooltip.Gravity.TOP)
                                        .closePolicy(new Tooltip.ClosePolicy().insidePolicy(true, false)
                                                        .outsidePolicy(true, false),
                                                3000L)

                                        .activateDelay(1000L)

                                        .showDelay(100L)

                                        .text(finalwatchAcc)

                                        .maxWidth(1000)

                                        .withArrow(true)

                                        .withOverlay(true)

                                        .floatingAnimation(Tooltip.AnimationBuilder.DEFAULT).build())
                                        .show();
                            }
                        });

                        // Watchlist cards show no count, so the badge is blank.
                        statusText.setText("");

                        watchContainer.addView(recipeLayout);
                    }
                } else {
                    watchHeadContainer.setVisibility(View.GONE);
                    watchContainer.setVisibility(View.GONE);
                }

                watchListCursor.close();
            }
        } else {
            watchHeadContainer.setVisibility(View.GONE);
            watchContainer.setVisibility(View.GONE);
        }

        // errorText reflects only the sections queried in this call. For users without pro access,
        // that means account and character inventory only.
        if (!hasResults) {
            errorText.setVisibility(View.VISIBLE);
        } else {
            errorText.setVisibility(View.GONE);
        }
    }

    /**
     * The ad view is destroyed before super.onDestroy runs. When no banner was added, only the
     * superclass runs.
     */
    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * The ad is paused before the activity pauses.
     */
    @Override
    protected void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    /**
     * The ad is resumed after super.onResume, the reverse of the order used in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * No menu resource is inflated here, so the toolbar shows only what the superclass supplies.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * action_settings is consumed by returning true without doing anything else. Every other id
     * goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_settings:
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Returning false leaves typing to the SearchView's default handling. No live filtering
     * happens while the user types.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }

    /**
     * Returning false lets the SearchView send its search intent, which comes back to this
     * activity as ACTION_SEARCH and runs runSearch.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    // Load and add banner
    public void addAdBanner() {
        // The banner is appended as the last child of main_container, below the content that is
        // already there.
        LinearLayout mainLayout = (LinearLayout) findViewById(R.id.main_container);
        adView = new AdView(this);
        // SMART_BANNER sizes the ad to the screen width. The ad unit id comes from a string
        // resource.
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(getString(R.string.news_banner_id));
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();
        // The ad request is started before the view is attached. The request runs whether or not
        // the container is found.
        adView.loadAd(adRequest);

        // If main_container is not found, the ad is created and loaded but never added to the
        // screen.
        if (mainLayout != null) {
            mainLayout.addView(adView);
            mainLayout.invalidate();
        }
    }

    /**
     * Receives item ids from ItemSyncTask after a network lookup. Each id is looked up in the
     * local item table joined with commerce prices. Ids without a row are skipped, and the rest
     * become cards marked as not owned. A null or empty list shows errorText instead.
     */
    @Override
    public void onResult(Vector<Integer> items) {
        // The bar is hidden first so it stops in every outcome, including an empty result.
        loadingBar.setVisibility(View.GONE);
        if (items != null && items.size() != 0) {
            // runSearch has already made the network heading visible. The card container is
            // cleared so that cards from an earlier lookup are replaced.
            netContainer.removeAllViews();
            netHeadContainer.setVisibility(View.VISIBLE);
            netContainer.setVisibility(View.VISIBLE);
            LayoutInflater inflater = getLayoutInflater();
            // Cards are added in the order the ids appear in the vector, one provider query per
            // id.
            for (int i = 0; i < items.size(); i++) {
                // The projection extends the item columns with item.id and four item_commerce
                // columns for buy price, sell price, buy quantity and sell quantity, which are
                // read at indexes 11 to 15.
                Cursor dataCursor = getContentResolver().query(
                        SidekickContract.Item.buildUriWithNumber(items.get(i)),
                        new String[]{"item.name", "item.description", "item.type", "item.level", "item.rarity", "item.vendor", "item.icon", "item.details", "item.is_unique", "item.chat_link", "item.binding_item", "item.id", "item_commerce.buy_price", "item_commerce.sell_price", "item_commerce.buy_quantity", "item_commerce.sell_quantity"},
                        null,
                        null,
                        null
                );

                String name = "", desc = "", type = "", rarity = "", icon = "", details = "";
                String chatlink = "", binding = "";
                // buy_price and sell_price start at -1, but each row that is kept overwrites them
                // from the cursor before they are used.
                int level = 0, vendor = 0, unique = 0, item_id = 0, buy_price = -1, sell_price = -1;
                int buy_quantity = 0, sell_quantity = 0;
                // An id with no local row is skipped with continue. If every id is skipped, the
                // network section is shown with no cards and errorText stays hidden.
                if (dataCursor != null && !dataCursor.moveToFirst()) {
                    dataCursor.close();
                    continue;
                }

                name = dataCursor.getString(0);
                desc = dataCursor.getString(1);
                type = dataCursor.getString(2);
                level = dataCursor.getInt(3);
                rarity = dataCursor.getString(4);
                vendor = dataCursor.getInt(5);
                icon = dataCursor.getString(6);
                details = dataCursor.getString(7);
                unique = dataCursor.getInt(8);
                chatlink = dataCursor.getString(9);
                binding = dataCursor.getString(10);
                item_id = dataCursor.getInt(11);
                buy_price = dataCursor.getInt(12);
                sell_price = dataCursor.getInt(13);
                buy_quantity = dataCursor.getInt(14);
                sell_quantity = dataCursor.getInt(15);

                if (dataCursor != null) {

                    CardView recipeLayout = (CardView) inflater.inflate(R.layout.list_item_search_base, null);
                    recipeLayout.setCardBackgroundColor(SidekickUtils.timerListener.getElementBgColor());

                    TextView nameText = (TextView) recipeLayout.findViewById(R.id.list_item_search_name_textview);
                    TextView statusText = (TextView) recipeLayout.findViewById(R.id.list_item_search_count_textview);
                    TextView typeText = (TextView) recipeLayout.findViewById(R.id.list_item_search_extra_textview);
                    ImageView satusIcon = (ImageView) recipeLayout.findViewById(R.id.list_item_search_account_icon);
                    ImageView itemIcon = (ImageView) recipeLayout.findViewById(R.id.list_item_search_item_imageview);

                    // Final copies for the click listener, made for each card so that every card
                    // opens its own item with its own prices.
                    final String finalName = name;
                    final String finalDesc = desc;
                    final String finalType = type;
                    final int finalLevel = level;
                    final String finalRarity = rarity;
                    final int finalVendor = vendor;
                    final String finalIcon = icon;
                    final String finalDetails = details;
                    final int finalUnique = unique;
                    final String finalChatlink = chatlink;
                    final String finalBinding = binding;
                    final int finalItem_id = item_id;
                    final int finalBuy_price = buy_price;
                    final int finalSell_price = sell_price;
                    final int finalBuy_quantity = buy_quantity;
                    final int finalSell_quantity = sell_quantity;

                    recipeLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle params = new Bundle();
                            params.putString("label","Search ItemDetails");

                            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
                            mFirebaseAnalytics.logEvent("Actions", params);

                            Intent detailIntent = new Intent(SearchActivity.this, ItemActivity.class);
                            detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_id), finalItem_id);
                            detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_name), finalName);
                            detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_desc), finalDesc);
                            detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_type), finalType);
                            detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_level), finalLevel);
                            detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_rarity), finalRarity);
                            detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_vendor), finalVendor);
                            detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_icon), finalIcon);
                            detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_details), finalDetails);
                            detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_default_binding), finalBinding);
                            detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_unique), finalUnique);
                            detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_chat_link), finalChatlink);
                            detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_buy_price), finalBuy_price);
                            detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_sell_price), finalSell_price);
                            detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_buy_quantity), finalBuy_quantity);
                            detailIntent.putExtra(getApplicationContext().getResources().getString(R.string.item_extra_sell_quantity), finalSell_quantity);

                            startActivity(detailIntent);
                        }
                    });

                    // Network results are items that no synced account holds, so the card says so
                    // instead of naming a holder.
                    typeText.setText("You do not own this item");
                    typeText.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
                    statusText.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());

                    if (icon != null) {
                        if (loadImages) {
                            Picasso.with(getApplicationContext()).load(icon).placeholder(R.mipmap.ic_launcher).into(itemIcon);
                        } else {
                            itemIcon.setImageResource(R.mipmap.ic_launcher);
                        }
                        itemIcon.setBackgroundColor(SidekickUtils.getRarityId(rarity == null ? "basic" : rarity.toLowerCase()));
                    } else {
                        itemIcon.setImageResource(R.mipmap.ic_launcher);
                    }

                    nameText.setText(name);
                    nameText.setTextColor(SidekickUtils.getRarityId(rarity == null ? "basic" : rarity.toLowerCase()));
                    // The globe icon replaces the account dot, and its tooltip reads "Do Not Own"
                    // instead of an account label.
                    satusIcon.setImageResource(R.mipmap.globe_icon);
                    satusIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Tooltip.make(SearchActivity.this, new Tooltip.Builder(101)
                                    .anchor(v, Tooltip.Gravity.TOP)
                                    .closePolicy(new Tooltip.ClosePolicy().insidePolicy(true, false)
                                            .outsidePolicy(true, false),
                                            3000L)

                                    .activateDelay(1000L)

                                    .showDelay(100L)

                                    .text("Do Not Own")

                                    .maxWidth(1000)

                                    .withArrow(true)

                                    .withOverlay(true)

                                    .floatingAnimation(Tooltip.AnimationBuilder.DEFAULT).build())
                                    .show();
                        }
                    });
                    statusText.setText("");

                    // The card is added before the cursor is closed, and the cursor is closed
                    // after its values have been copied, once for each id.
                    netContainer.addView(recipeLayout);


                    dataCursor.close();
                }
            }
        } else {
            // A null or empty id list shows the error text. The network heading that runSearch
            // made visible stays visible above it.
            errorText.setVisibility(View.VISIBLE);
        }
    }
}
