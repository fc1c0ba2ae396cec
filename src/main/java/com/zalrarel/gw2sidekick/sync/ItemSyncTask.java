/*
 * Finds items whose names hold a search text by paging the item catalogue through the content
 * resolver, then hands their ids to a caller on the main thread. doInBackground builds each
 * request, reads the body with read, filters the page and bulk-inserts the matches. Once paging
 * ends it passes the collected ids to storePrices in batches. The constructor's listener and
 * context fields are shared by every step, and onPostExecute reports the ids last.
 */
package com.zalrarel.gw2sidekick.sync;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.zalrarel.gw2sidekick.database.SidekickContract;
import com.zalrarel.gw2sidekick.free.R;
import com.zalrarel.gw2sidekick.utility.SidekickUtils;

/**
 * Looks up items whose name holds the query off the main thread. The API has no name search, so
 * /v2/items is paged until the search-limit setting is reached or the pages run out. The found
 * items and their prices are stored, then their ids go to the listener on the main thread.
 */
public class ItemSyncTask extends AsyncTask<String, Void, Vector<Integer>> {

    private final String tag = ItemSyncTask.class.getSimpleName();
    /**
     * Serves as both the item page size and the price batch size, so one price request never names
     * more ids than one item page returns.
     */
    private static final int PAGE_SIZE = 200;

    private OnResultListener listener;
    private Context context;

    public ItemSyncTask(OnResultListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    protected Vector<Integer> doInBackground(String... params) {
        // With no query the listener gets null, not an empty vector.
        if (params.length == 0 || params[0] == null) {
            return null;
        }
        // Both the query and each name are lowercased, so matching is a case-insensitive substring
        // test; an empty query matches every item.
        String query = params[0].toLowerCase();
        // A limit of zero or less fails the loop test at once, so no request is made and an empty
        // vector comes back.
        int limit = SidekickUtils.getIntPref(this.context, this.context.getString(R.string.pref_search_limit));
        Vector<Integer> ids = new Vector<>();

        try {
            // Starting at 1 lets the first request run; each response then replaces it with its
            // X-Page-Total header, ending the loop once page reaches that count.
            int pageTotal = 1;
            for (int page = 0; page < pageTotal && ids.size() < limit; page++) {
                Uri builtUri = Uri.parse(SidekickUtils.getApiRoot(this.context) + "/v2/items?")
                        .buildUpon()
                        .appendQueryParameter("page", String.valueOf(page))
                        .appendQueryParameter("page_size", String.valueOf(PAGE_SIZE))
                        .build();
                HttpURLConnection urlConnection = (HttpURLConnection) new URL(builtUri.toString()).openConnection();
                String jsonStr;
                try {
                    jsonStr = read(urlConnection);
                    // The header is read here because the finally block below disconnects.
                    pageTotal = Integer.parseInt(urlConnection.getHeaderField("X-Page-Total"));
                } finally {
                    urlConnection.disconnect();
                }

                JSONArray items = new JSONArray(jsonStr);
                Vector<ContentValues> rows = new Vector<>();
                Vector<Integer> pageIds = new Vector<>();
                // Ids found on this page count toward the limit: with limit 50 and 45 earlier ids,
                // the scan stops after 5 more matches.
                for (int i = 0; i < items.length() && ids.size() + pageIds.size() < limit; i++) {
                    JSONObject item = items.getJSONObject(i);
                    if (item.optString("name").toLowerCase().contains(query)) {
                        rows.add(GameDataSyncAdapter.itemValues(item));
                        pageIds.add(item.getInt("id"));
                    }
                }
                // Item rows are insert-or-ignore, so an item already stored keeps its row.
                this.context.getContentResolver().bulkInsert(SidekickContract.Item.CONTENT_URI, rows.toArray(new ContentValues[rows.size()]));
                // Ids join the result only after their rows are inserted; a failing page adds
                // none.
                ids.addAll(pageIds);
            }
        } catch (IOException ex) {
            Log.e(tag, "Error ", ex);
        } catch (JSONException jex) {
            Log.e(tag, jex.getMessage(), jex);
        }

        // Batches slice the ids: 450 ids give slices 0–199, 200–399 and 400–449.
        for (int start = 0; start < ids.size(); start += PAGE_SIZE) {
            storePrices(ids.subList(start, Math.min(start + PAGE_SIZE, ids.size())));
        }
        return ids;
    }

    @Override
    protected void onPostExecute(Vector<Integer> items) {
        // Runs on the main thread; items can be null when no query was given.
        this.listener.onResult(items);
    }

    /**
     * Untradeable ids have no prices: a request holding none but them answers 404 and stores
     * nothing. Old rows of the ids are deleted first so that each id keeps one price row.
     */
    private void storePrices(List<Integer> ids) {
        // Stays null if building the URL or opening fails, so finally only disconnects an opened
        // connection.
        HttpURLConnection urlConnection = null;
        try {
            Uri builtUri = Uri.parse(SidekickUtils.getApiRoot(this.context) + "/v2/commerce/prices?")
                    .buildUpon()
                    .appendQueryParameter("ids", TextUtils.join(",", ids))
                    .build();
            urlConnection = (HttpURLConnection) new URL(builtUri.toString()).openConnection();
            GameDataSyncAdapter.storePrices(this.context.getContentResolver(), ids, new JSONArray(read(urlConnection)));
        } catch (IOException ex) {
            Log.e(tag, "Error ", ex);
        } catch (JSONException jex) {
            Log.e(tag, jex.getMessage(), jex);
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    /**
     * Sends a GET and returns the whole body with each line ending in a newline. An error status
     * such as 404 makes getInputStream throw an IOException, which the caller logs.
     */
    private String read(HttpURLConnection urlConnection) throws IOException {
        BufferedReader reader = null;
        try {
            urlConnection.setRequestMethod("GET");
            urlConnection.connect();
            InputStream inputStream = urlConnection.getInputStream();
            reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuffer buffer = new StringBuffer();
            String line;
            while ((line = reader.readLine()) != null) {
                buffer.append(line + "\n");
            }
            return buffer.toString();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (final IOException ex) {
                    Log.e(tag, "Error closing stream", ex);
                }
            }
        }
    }

    public interface OnResultListener {
        void onResult(Vector<Integer> items);
    }
}
