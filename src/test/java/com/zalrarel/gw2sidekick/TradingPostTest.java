/*
 * Robolectric tests cover searching for held items, opening an item's details, keeping a watchlist
 * and paging through trade listings, all against data synced after keys for ApiStandIn tokens are
 * stored. Each test stores one or two keys and runs a manual sync, then builds activities with
 * Robolectric and checks their views. The search tests give SearchActivity ACTION_SEARCH intents
 * and reuse one activity through newIntent. When a click starts another activity, the test reads
 * the started intent and builds that activity from it. Asynchronous results are awaited with
 * waitFor, and dialogs are read through Robolectric shadows after the main looper is idled.
 */
package com.zalrarel.gw2sidekick;

import android.app.SearchManager;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrarel.gw2sidekick.database.SidekickContract;
import com.zalrarel.gw2sidekick.free.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import gw2api.standin.ApiStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TradingPostTest extends AppTest {

    private static final String ACCOUNT = "A55E55ED-0000-4000-8000-000000000A01";
    private static final String SECOND_ACCOUNT = "A55E55ED-0000-4000-8000-000000000A02";

    /**
     * Stores the KNOWN_TOKEN key for ACCOUNT and syncs, so its holdings are on hand before any
     * activity is built; a test that needs the second account stores that key first.
     */
    private void syncFirstAccount() {
        storeKey(ApiStandIn.KNOWN_TOKEN, ACCOUNT, 1);
        manualSync();
    }

    /**
     * Builds the intent a search widget sends, with the typed text under SearchManager.QUERY;
     * passed to buildActivity or newIntent it reaches SearchActivity.
     */
    private static Intent search(String query) {
        return new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query);
    }

    /**
     * Reads the name text of the card at the given index; an index at or past getChildCount makes
     * getChildAt return null, so the call throws instead of failing an assert.
     */
    private static String cardName(ViewGroup container, int index) {
        return ((TextView) container.getChildAt(index).findViewById(R.id.list_item_search_name_textview)).getText().toString();
    }

    private static String cardExtra(ViewGroup container, int index) {
        return ((TextView) container.getChildAt(index).findViewById(R.id.list_item_search_extra_textview)).getText().toString();
    }

    @Test
    public void heldItemIsFoundByNameWithItsHoldingsAndAnUnknownNameGetsTheProNotice() {
        // the second, inactive account also holds the soup: without pro only the active account's holdings show
        storeKey(ApiStandIn.SECOND_TOKEN, SECOND_ACCOUNT, 0);
        syncFirstAccount();
        // setup runs create, start, postCreate, resume and visible, so the results for the
        // intent's query are already laid out when the asserts below read them.
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class, search("bowl of sample soup")).setup();
        SearchActivity activity = controller.get();

        ViewGroup invy = activity.findViewById(R.id.search_view_invy_container);
        assertEquals(View.VISIBLE, invy.getVisibility());
        assertEquals(2, invy.getChildCount());
        assertEquals("Bowl of Sample Soup", cardName(invy, 0));
        assertEquals(View.GONE, activity.findViewById(R.id.search_view_error_text).getVisibility());
        // without pro only the inventories are searched, and the notice says what pro adds
        assertEquals(View.GONE, activity.findViewById(R.id.search_view_bank_container).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_view_pro_text).getVisibility());

        // newIntent hands the new query to the same activity, so the containers fetched above are
        // the live ones and show the new results.
        controller.newIntent(search("Sample Transmutation Charge"));
        ViewGroup accInvy = activity.findViewById(R.id.search_view_acc_invy_container);
        assertEquals(1, accInvy.getChildCount());
        assertEquals("Holding Account: " + ACCOUNT, cardExtra(accInvy, 0));
        // found held on a repeated search: no online lookup runs, so no loading bar
        assertEquals(View.GONE, activity.findViewById(R.id.search_loading_bar).getVisibility());
        // The soup's container from the first query is hidden again, because the charge is found
        // only in the account inventory.
        assertEquals(View.GONE, invy.getVisibility());

        controller.newIntent(search("No Such Thing"));
        // An unknown name clears the earlier account-inventory result; without pro the notice
        // stays, since no online lookup is made.
        assertEquals(View.GONE, accInvy.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_view_pro_text).getVisibility());
    }

    @Test
    public void aSuggestionFromTheSearchableConfigurationOpensThatItem() throws Exception {
        syncFirstAccount();
        // All four stay null if the XML has no searchable tag, and building the URI below then
        // fails.
        String authority = null, path = null, action = null, data = null;
        XmlResourceParser xml = context.getResources().getXml(R.xml.searchable);
        // The whole document is read, and the attributes of the searchable start tag are kept.
        while (xml.next() != XmlResourceParser.END_DOCUMENT) {
            if (xml.getEventType() == XmlResourceParser.START_TAG && "searchable".equals(xml.getName())) {
                // The suggestion settings are android: attributes, so they are read under the
                // Android resource namespace.
                String ns = "http://schemas.android.com/apk/res/android";
                authority = xml.getAttributeValue(ns, "searchSuggestAuthority");
                path = xml.getAttributeValue(ns, "searchSuggestPath");
                action = xml.getAttributeValue(ns, "searchSuggestIntentAction");
                data = xml.getAttributeValue(ns, "searchSuggestIntentData");
            }
        }
        // as SearchManager asks the provider for suggestions, and SearchView builds the intent of the one picked
        Uri suggest = new Uri.Builder().scheme("content").authority(authority).appendEncodedPath(path)
                .appendPath(SearchManager.SUGGEST_URI_PATH_QUERY).appendPath("bowl").build();
        Cursor suggestions = context.getContentResolver().query(suggest, null, null, null, null);
        assertTrue(suggestions.moveToFirst());
        assertEquals("Bowl of Sample Soup", suggestions.getString(suggestions.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
        // The row's intent-data id is what SearchView adds to the configured intent data when this
        // suggestion is picked.
        String id = suggestions.getString(suggestions.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID));
        suggestions.close();

        // The id is encoded before it is appended after a slash, as SearchView does, so an id with
        // reserved characters still gives one path segment.
        Intent picked = new Intent(action, Uri.parse(data + "/" + Uri.encode(id))).setClass(context, SearchActivity.class);
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, picked).setup().get();
        ViewGroup invy = activity.findViewById(R.id.search_view_invy_container);
        // Opening the suggestion gives the same two soup cards as typing the full name.
        assertEquals(2, invy.getChildCount());
        assertEquals("Bowl of Sample Soup", cardName(invy, 0));
    }

    @Test
    public void withProEveryAccountIsSearchedAndAnOnlineLookupReturnsItemsFromTheApi() throws Exception {
        storeKey(ApiStandIn.SECOND_TOKEN, SECOND_ACCOUNT, 0);
        syncFirstAccount();
        // commit writes synchronously, so the activity built next already reads 5 credits and
        // online search as enabled.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt(context.getString(R.string.pref_pro_credits), 5)
                .putBoolean(context.getString(R.string.pref_search_net_enable), true).commit();
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class, search("Bowl of Sample Soup")).setup();
        SearchActivity activity = controller.get();
        // Three inventory cards here against two in the first test, where the comment says the
        // second account's holdings were left out.
        assertEquals(3, ((ViewGroup) activity.findViewById(R.id.search_view_invy_container)).getChildCount());
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.search_view_bank_container)).getChildCount());
        assertEquals(View.GONE, activity.findViewById(R.id.search_view_pro_text).getVisibility());

        controller.newIntent(search("Rune of"));
        final ViewGroup net = activity.findViewById(R.id.search_view_net_container);
        // The online lookup finishes off the main thread's first pass, so the test waits for a
        // card instead of asserting at once.
        waitFor(() -> net.getChildCount() > 0);
        assertEquals(1, net.getChildCount());
        assertEquals("Superior Rune of Standing", cardName(net, 0));
        // An item from the API that no synced account holds is marked as not owned.
        assertEquals("You do not own this item", cardExtra(net, 0));

        controller.newIntent(search("No Such Thing"));
        final View error = activity.findViewById(R.id.search_view_error_text);
        // When nothing matches, even online, the error text appears after the lookup ends.
        waitFor(() -> error.getVisibility() == View.VISIBLE);
    }

    @Test
    public void anItemIsAddedToTheWatchlistWithATargetAndShowsOnTheWatchlist() throws Exception {
        syncFirstAccount();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, search("Bowl of Sample Soup")).setup().get();
        ((ViewGroup) search.findViewById(R.id.search_view_invy_container)).getChildAt(0).performClick();
        // Robolectric records the started intent instead of launching it, so the detail activity
        // is built from that intent.
        Intent detail = shadowOf(search).getNextStartedActivity();

        ItemActivity item = Robolectric.buildActivity(ItemActivity.class, detail).setup().get();
        assertEquals("Bowl of Sample Soup", ((TextView) item.findViewById(R.id.item_textview_name)).getText().toString());
        // The buy price's copper part reads 13 for the soup.
        assertEquals("13", ((TextView) item.findViewById(R.id.item_tp_buy_copper)).getText().toString());
        item.findViewById(R.id.item_watch_container).performClick();
        // Idling runs the work the click posted, so the watch dialog exists before getLatestDialog
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Buy is chosen before the target is typed, so the row below is a buy target of 150.
        dialog.findViewById(R.id.watch_dialog_type_buy).performClick();
        ((EditText) dialog.findViewById(R.id.watch_dialog_input)).setText("150");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The entered 150 is stored unchanged as the price for ACCOUNT, the only synced account
        // here.
        assertEquals(1, count(SidekickContract.AccountWatchlist.CONTENT_URI,
                "acc_id = ? AND item_id = ? AND price = ? ", ACCOUNT, "90030", "150"));
        assertEquals(View.VISIBLE, item.findViewById(R.id.item_watch_active_container).getVisibility());

        WatchlistActivity watchlist = Robolectric.buildActivity(WatchlistActivity.class, new Intent(context, WatchlistActivity.class)).setup().get();
        final ListView list = watchlist.findViewById(R.id.recycler_view_watchlist);
        // The watchlist fills its list asynchronously, so the count is awaited before a row is
        // built.
        waitFor(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Bowl of Sample Soup", ((TextView) row.findViewById(R.id.list_item_watch_name_textview)).getText().toString());
        // 150 copper shows as 1 silver and 50 copper, at 100 copper to a silver.
        assertEquals("1", ((TextView) row.findViewById(R.id.list_item_watch_target_silver)).getText().toString());
        assertEquals("50", ((TextView) row.findViewById(R.id.list_item_watch_target_copper)).getText().toString());
        assertEquals("Target Buy Price: ", ((TextView) row.findViewById(R.id.list_item_watch_target_text_head)).getText().toString());

        // The removal confirmation is a framework android.app.AlertDialog, unlike the support
        // dialog used for adding, so the next line casts to that class.
        row.findViewById(R.id.list_item_watch_remove_icon).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getAdapter().getCount() == 0);
        // Once the only row is removed, the empty-list text is shown.
        assertEquals(View.VISIBLE, watchlist.findViewById(R.id.watchlist_empty_text).getVisibility());
    }

    @Test
    public void anUntradeableItemShowsNoPricesAndCannotBeWatched() {
        syncFirstAccount();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, search("Sample Transmutation Charge")).setup().get();
        ((ViewGroup) search.findViewById(R.id.search_view_acc_invy_container)).getChildAt(0).performClick();
        ItemActivity item = Robolectric.buildActivity(ItemActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, item.findViewById(R.id.item_textview_name).getVisibility());
        // An item that cannot be traded shows its name but neither the trading-post prices nor the
        // strength layout.
        assertEquals(View.GONE, item.findViewById(R.id.item_tp_buy_container).getVisibility());
        assertEquals(View.GONE, item.findViewById(R.id.item_strength_layout).getVisibility());

        item.findViewById(R.id.item_watch_container).performClick();
        assertEquals("Watchlist Not Available", ShadowToast.getTextOfLatestToast());
        // With a null selection every watchlist row is counted, so the toast came with nothing
        // stored at all.
        assertEquals(0, count(SidekickContract.AccountWatchlist.CONTENT_URI, null));
    }

    @Test
    public void eachListingsTabShowsItsRows() throws Exception {
        syncFirstAccount();
        ListingsActivity listings = Robolectric.buildActivity(ListingsActivity.class, new Intent(context, ListingsActivity.class)).setup().get();
        ViewPager pager = listings.findViewById(R.id.container);
        // These three arrays are indexed by tab: the first visible text, the row count and the
        // view that holds that text.
        String[] firstTexts = {"14", "Sample Ore", "Sample Dust", "Sample Herb", "Sample Cloth Scrap"};
        int[] rows = {2, 2, 2, 2, 3};
        int[] textIds = {R.id.grid_item_invy_count_textview, R.id.list_item_listings_current_name_textview,
                R.id.list_item_listings_current_name_textview, R.id.list_item_listings_history_name_textview,
                R.id.list_item_listings_history_name_textview};
        // All five pages of the pager are visited in order.
        for (int tab = 0; tab < 5; tab++) {
            pager.setCurrentItem(tab);
            // Idling lets the pager commit the fragment for the newly selected page.
            shadowOf(Looper.getMainLooper()).idle();
            // FragmentPagerAdapter tags its fragments android:switcher:<pager id>:<position>, so
            // the page's fragment is found by that tag.
            View page = listings.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":" + tab).getView();
            // Tab 0 holds the grid of item counts. Every other tab looks up the list under the
            // current-buys id.
            final AbsListView list = page.findViewById(tab == 0 ? R.id.recycler_view_invy : R.id.recycler_view_listings_current_buys);
            final int expected = rows[tab];
            // The adapter is null until the page's data has loaded, so the wait checks for null
            // before it compares the count.
            waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == expected);
            View row = list.getAdapter().getView(0, null, list);
            // The page title is the failure message, so a failing check names its tab.
            assertEquals(pager.getAdapter().getPageTitle(tab).toString(), firstTexts[tab], ((TextView) row.findViewById(textIds[tab])).getText().toString());
        }
        pager.setCurrentItem(0);
        assertEquals("12", ((TextView) listings.findViewById(R.id.delivery_fragment_gold)).getText().toString());
    }
}
