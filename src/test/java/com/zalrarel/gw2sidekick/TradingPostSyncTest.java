/*
 * Checks what the sync stores in the content provider against the JSON and XML data files under
 * stubs/gw2api/standin/data: trading post listings, delivery box, item prices, gem exchange rates,
 * watchlist flags, news and sale alerts. Tests that need account data store the known API key for
 * ACCOUNT. Each test runs manualSync one or more times, then reads rows back through
 * SidekickContract URIs using the column positions of the loaders' projections. Running the sync
 * twice checks that repeated syncs add no duplicate rows. Notifications are found by the
 * target_fragment extra of their tap intent.
 */
package com.zalrarel.gw2sidekick;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;

import com.zalrarel.gw2sidekick.database.SidekickContract;
import com.zalrarel.gw2sidekick.database2.AccountCommerceLoader;
import com.zalrarel.gw2sidekick.database2.DeliveryLoader;
import com.zalrarel.gw2sidekick.database2.NewsLoader;
import com.zalrarel.gw2sidekick.free.R;
import com.zalrarel.gw2sidekick.utility.SidekickUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import gw2api.standin.ApiStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TradingPostSyncTest extends AppTest {

    /**
     * The account id is written with the key and with every watchlist row, so all rows belong to
     * the same account.
     */
    private static final String ACCOUNT = "A55E55ED-0000-4000-8000-000000000A01";

    private static JSONObject data(String file) throws Exception {
        // Reads a whole data file as UTF-8 JSON; the path is relative to the working directory.
        return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/gw2api/standin/data/" + file)), StandardCharsets.UTF_8));
    }

    private Cursor listings(boolean current, boolean buy) {
        // buy_sell 1 selects buys and 0 selects sells; cur_his 1 selects current and 0 history.
        // Current rows come newest created first, history rows newest purchased first.
        return context.getContentResolver().query(SidekickContract.AccountCommerce.CONTENT_URI, AccountCommerceLoader.AccountCommerceColumns.PROJECTION,
                "buy_sell = ? AND cur_his = ? ", new String[]{buy ? "1" : "0", current ? "1" : "0"}, current ? "created DESC" : "purchased DESC");
    }

    private Notification notification(String target) {
        NotificationManager manager = (NotificationManager) context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // Returns the first posted notification whose tap intent carries the given
        // target_fragment, or null when none does.
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            if (target.equals(shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("target_fragment")))
                return notification;
        }
        return null;
    }

    @Test
    public void listingsAndDeliveryBoxHoldTheStandInsTransactions() throws Exception {
        storeKey(ApiStandIn.KNOWN_TOKEN, ACCOUNT, 1);
        manualSync();
        JSONObject account = data("account_first.json");
        String[] lists = {"current_buys", "current_sells", "history_buys", "history_sells"};
        // Rows are compared by position with the JSON arrays, so each array in account_first.json
        // must already be in the query's newest-first order.
        for (String list : lists) {
            JSONArray expected = account.getJSONArray(list);
            Cursor rows = listings(list.startsWith("current"), list.endsWith("buys"));
            assertEquals(list, expected.length(), rows.getCount());
            for (int i = 0; rows.moveToNext(); i++) {
                JSONObject transaction = expected.getJSONObject(i);
                // Columns 2 to 6 of AccountCommerceColumns.PROJECTION hold id, item id, price,
                // quantity and created; created is compared after parseSyncTime converts the API
                // string.
                assertEquals(transaction.getLong("id"), rows.getLong(2));
                assertEquals(transaction.getInt("item_id"), rows.getInt(3));
                assertEquals(transaction.getInt("price"), rows.getInt(4));
                assertEquals(transaction.getInt("quantity"), rows.getInt(5));
                assertEquals(SidekickUtils.parseSyncTime(transaction.getString("created")), rows.getLong(6));
                // Column 12 comes from the joined item; null would mean the listing's item was not
                // stored.
                assertNotNull("item row joined", rows.getString(12));
            }
            rows.close();
        }

        JSONObject delivery = account.getJSONObject("delivery");
        Cursor box = context.getContentResolver().query(SidekickContract.Delivery.CONTENT_URI, DeliveryLoader.DeliveryColumns.PROJECTION, null, null, null);
        assertEquals(delivery.getJSONArray("items").length(), box.getCount());
        box.moveToFirst();
        assertEquals(delivery.getJSONArray("items").getJSONObject(0).getInt("id"), box.getInt(1));
        assertEquals(delivery.getJSONArray("items").getJSONObject(0).getInt("count"), box.getInt(2));
        assertNotNull(box.getString(3));
        box.close();
        // Coins in the delivery box are kept in a preference rather than in a row.
        assertEquals(delivery.getInt("coins"), PreferenceManager.getDefaultSharedPreferences(context).getInt("delivery_coins", 0));
    }

    @Test
    public void everyStoredItemKeepsOnePriceRowAcrossSyncs() throws Exception {
        storeKey(ApiStandIn.KNOWN_TOKEN, ACCOUNT, 1);
        manualSync();
        // The second sync is what would add a duplicate price row, which the one-row check below
        // catches.
        manualSync();
        JSONArray prices = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/gw2api/standin/data/prices.json")), StandardCharsets.UTF_8));
        Cursor items = context.getContentResolver().query(SidekickContract.Item.CONTENT_URI, new String[]{"id"}, null, null, null);
        assertTrue(items.getCount() > 0);
        while (items.moveToNext()) {
            String id = items.getString(0);
            JSONObject price = null;
            // A linear scan over prices.json; an item with no price entry expects both joined
            // columns to be null.
            for (int i = 0; i < prices.length(); i++) {
                if (id.equals(prices.getJSONObject(i).getString("id")))
                    price = prices.getJSONObject(i);
            }
            // as the item screens read it: the item joined with its prices, one row
            Cursor row = context.getContentResolver().query(SidekickContract.Item.buildUriWithId(items.getLong(0)),
                    new String[]{"item_commerce.buy_price", "item_commerce.sell_price"}, null, null, null);
            // Exactly one row: a second item_commerce row for the item would double it through the
            // join.
            assertEquals(id, 1, row.getCount());
            row.moveToFirst();
            // Prices are compared as strings, so the stored value must read back as the same text
            // as unit_price.
            assertEquals(id, price == null ? null : price.getJSONObject("buys").getString("unit_price"), row.getString(0));
            assertEquals(id, price == null ? null : price.getJSONObject("sells").getString("unit_price"), row.getString(1));
            row.close();
        }
        items.close();
    }

    @Test
    public void gemExchangeKeepsOneRowPerTypeAndDayNewestFirst() throws Exception {
        JSONObject rates = data("exchange.json");
        // Two syncs on the same day still leave one row per type.
        manualSync();
        manualSync();
        float[] gems = rates("gems");
        float[] gold = rates("gold");
        assertEquals(1, gems.length);
        // The gems rate is ex_input / ex_output of the gems row; the gold rate is the reciprocal
        // of sell_coins_per_gem, hence the tight tolerance for a small value.
        assertEquals(rates.getInt("buy_coins_per_gem"), gems[0], 0.01f);
        assertEquals(1f / rates.getInt("sell_coins_per_gem"), gold[0], 1e-7f);

        // After setLastExchangeDailySync(context, true), the next sync adds one new row per type,
        // and the sync after that adds none.
        SidekickUtils.setLastExchangeDailySync(context, true);
        manualSync();
        assertEquals(2, rates("gems").length);
        assertEquals(2, rates("gold").length);
        manualSync();
        assertEquals(2, rates("gems").length);
    }

    /** ex_input / ex_output of each row of the type, newest first, as MainLauncherActivity reads them for the calculator. */
    private float[] rates(String type) {
        Cursor cursor = context.getContentResolver().query(SidekickContract.Exchange.CONTENT_URI,
                new String[]{"exchange._id", "exchange.ex_type", "exchange.ex_input", "exchange.ex_output", "exchange.ex_per"},
                "ex_type = ? ", new String[]{type}, "_id DESC");
        // An empty cursor gives an empty array; index 0 is the newest row because of the _id DESC
        // order.
        float[] rates = new float[cursor.getCount()];
        for (int i = 0; cursor.moveToNext(); i++)
            rates[i] = (float) cursor.getInt(2) / cursor.getInt(3);
        cursor.close();
        return rates;
    }

    @Test
    public void watchlistRowsTurnGreenWhenTheirTargetIsReachedAndAlert() throws Exception {
        storeKey(ApiStandIn.KNOWN_TOKEN, ACCOUNT, 1);
        // as WatchlistDialogFragment stores them: a buy watch under the buy price (341) and a sell watch under the sell price (56)
        watch(90045, 1, 300);
        watch(90040, 0, 40);
        manualSync();
        // Only the buy watch turns green; one watchlist alert is posted, its tap opens
        // LauncherActivity, and pref_tp_watchlist_new is set.
        assertEquals(1, count(SidekickContract.AccountWatchlist.CONTENT_URI, "item_id = ? AND green = ? ", "90045", "1"));
        assertEquals(1, count(SidekickContract.AccountWatchlist.CONTENT_URI, "item_id = ? AND green = ? ", "90040", "0"));
        Notification alert = notification("watchlist");
        assertNotNull(alert);
        assertEquals(LauncherActivity.class.getName(), shadowOf(alert.contentIntent).getSavedIntent().getComponent().getClassName());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.pref_tp_watchlist_new), false));
    }

    private void watch(int item, int buySell, int price) {
        ContentValues values = new ContentValues();
        values.put("acc_id", ACCOUNT);
        values.put("item_id", item);
        values.put("buy_sell", buySell);
        values.put("green", 0);
        // Every watch starts with green 0, so only the sync can set it.
        values.put("flagged", "_");
        values.put("price", price);
        context.getContentResolver().insert(SidekickContract.AccountWatchlist.CONTENT_URI, values);
    }

    @Test
    public void newsHoldsTheFeedNewestFirstAndOnlyNewEntriesAreAdded() throws Exception {
        manualSync();
        // A second sync must not add entries already stored.
        manualSync();
        String feed = new String(Files.readAllBytes(Paths.get("stubs/gw2api/standin/data/news.xml")), StandardCharsets.UTF_8);
        Cursor news = context.getContentResolver().query(SidekickContract.NewsEntry.CONTENT_URI, NewsLoader.NewsColumns.PROJECTION, null, null, null);
        // Splitting on <item> yields one piece more than the number of items: three items give
        // four pieces.
        assertEquals(feed.split("<item>").length - 1, news.getCount());
        int at = 0;
        while (news.moveToNext()) {
            // Each stored title must appear later in the feed than the previous one, so rows
            // follow feed order; its pubDate must come after its title.
            int title = feed.indexOf("<title>" + news.getString(1) + "</title>");
            assertTrue(news.getString(1), title > at);
            at = title;
            assertTrue(feed.indexOf("<pubDate>" + news.getString(2) + "</pubDate>") > title);
            // The link column points under the local server root, and column 5 is 0 on every
            // synced entry.
            assertTrue(news.getString(4).startsWith(standIn.getRoot() + "/en/news/"));
            assertEquals(0, news.getInt(5));
        }
        news.close();
    }

    @Test
    public void aCompletedSaleAlertsAndItsTapOpensTheListings() throws Exception {
        storeKey(ApiStandIn.KNOWN_TOKEN, ACCOUNT, 1);
        // the sync before this one saw the sales up to 30 May; one sale (1 June) came since
        SidekickUtils.setLastHisSellNotifyTime(context, 20240530000000L);
        manualSync();

        Notification sold = notification("tp_history_sell");
        assertNotNull(sold);
        // The content text counts the sales newer than the stored notify time.
        assertEquals("1 Listing Sold", shadowOf(sold).getContentText().toString());
        // buys had no notified time yet: that first sync only sets it
        assertNull(notification("tp_history_buy"));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.pref_tp_listings_new), false));

        Intent tap = shadowOf(sold.contentIntent).getSavedIntent();
        // The tap goes through the splash; four virtual seconds let it hand over to home, which
        // forwards to ListingsActivity.
        LauncherActivity splash = Robolectric.buildActivity(LauncherActivity.class, tap).setup().get();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        Intent home = shadowOf(splash).getNextStartedActivity();
        MainLauncherActivity main = Robolectric.buildActivity(MainLauncherActivity.class, home).setup().get();
        assertEquals(ListingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // the next sync finds nothing new
        ((NotificationManager) context.getSystemService(android.content.Context.NOTIFICATION_SERVICE)).cancelAll();
        // Notifications are cleared first, so any sell alert found after this sync was posted by
        // it.
        manualSync();
        assertNull(notification("tp_history_sell"));
    }

    @Test
    public void historyUnseenInTheListingsIsMarkedDoneAndTheUsersBellsAreKept() throws Exception {
        storeKey(ApiStandIn.KNOWN_TOKEN, ACCOUNT, 1);
        // the listings screen was last left on 30 May, before the sale of 1 June
        SidekickUtils.setLastHisBuyTime(context, 20240530000000L);
        manualSync();
        // Exactly one history row, the one for item 90042, is marked notify_done after the sync.
        assertEquals(1, count(SidekickContract.AccountCommerce.CONTENT_URI, "cur_his = ? AND notify_done = ? ", "0", "1"));
        assertEquals(1, count(SidekickContract.AccountCommerce.CONTENT_URI, "cur_his = ? AND notify_done = ? AND item_id = ? ", "0", "1", "90042"));

        // bells as ListingsAdapter sets them: on a buy order that the buy price (48) does not beat and on one it beats (341 > 330)
        ContentValues bell = new ContentValues();
        bell.put("notify_bid", 1);
        // Bells are set by account, buy side and order id, with one update per order.
        context.getContentResolver().update(SidekickContract.AccountCommerce.CONTENT_URI, bell, "acc_id = ? AND buy_sell = ? AND id = ? ", new String[]{ACCOUNT, "1", "1100000002"});
        context.getContentResolver().update(SidekickContract.AccountCommerce.CONTENT_URI, bell, "acc_id = ? AND buy_sell = ? AND id = ? ", new String[]{ACCOUNT, "1", "1100000001"});
        manualSync();
        // The order that was not outbid keeps its bell after the sync.
        assertEquals(1, count(SidekickContract.AccountCommerce.CONTENT_URI, "account_commerce.id = ? AND notify_bid = ? ", "1100000002", "1"));
        // the outbid one alerted once and its bell went off
        assertEquals(1, count(SidekickContract.AccountCommerce.CONTENT_URI, "account_commerce.id = ? AND notify_bid = ? ", "1100000001", "0"));
        // Only a buy-side current alert is posted; no sell order had a bell.
        assertNotNull(notification("tp_current_buy"));
        assertNull(notification("tp_current_sell"));
    }

    @Test
    public void listingSizeSettingsLimitTheRowsAndKeysWithoutTheTradingPostFlagGetNone() throws Exception {
        storeKey(ApiStandIn.KNOWN_TOKEN, ACCOUNT, 1);
        // the sizes are pro settings (without pro the daily reset sets them back)
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt(context.getString(R.string.pref_pro_credits), 5)
                .putString(context.getString(R.string.pref_tp_listings_size_key), "1")
                .putString(context.getString(R.string.pref_tp_listings_size_key_his), "2").commit();
        manualSync();
        // Size 1 keeps one current sell and size 2 keeps two history sells.
        assertEquals(1, count(SidekickContract.AccountCommerce.CONTENT_URI, "cur_his = ? AND buy_sell = ? ", "1", "0"));
        assertEquals(2, count(SidekickContract.AccountCommerce.CONTENT_URI, "cur_his = ? AND buy_sell = ? ", "0", "0"));
        // the newest of each list
        assertEquals(1, count(SidekickContract.AccountCommerce.CONTENT_URI, "cur_his = ? AND buy_sell = ? AND account_commerce.id = ? ", "1", "0", "1100000012"));

        ContentValues off = new ContentValues();
        off.put("sync_tp", 0);
        // Turning sync_tp off on every key and clearing both tables shows that the next sync
        // refills neither.
        context.getContentResolver().update(SidekickContract.ApiKeys.CONTENT_URI, off, null, null);
        context.getContentResolver().delete(SidekickContract.AccountCommerce.CONTENT_URI, null, null);
        context.getContentResolver().delete(SidekickContract.Delivery.CONTENT_URI, null, null);
        manualSync();
        assertEquals(0, count(SidekickContract.AccountCommerce.CONTENT_URI, null));
        assertEquals(0, count(SidekickContract.Delivery.CONTENT_URI, null));
    }
}
