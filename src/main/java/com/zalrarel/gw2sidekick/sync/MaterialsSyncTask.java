/*
 * Downloads every material storage category from the API root on the AsyncTask background thread
 * and turns each category's item ids into one database row per item. doInBackground builds the
 * request, reads the whole response into a string and passes it to storeMaterials. storeMaterials
 * parses the JSON, records the remote materials version as the local one, and writes all rows
 * through the content resolver in a single bulkInsert. The stored Context is shared by both steps
 * for settings and resolver access.
 */
package com.zalrarel.gw2sidekick.sync;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.zalrarel.gw2sidekick.database.SidekickContract;
import com.zalrarel.gw2sidekick.utility.SidekickUtils;

public class MaterialsSyncTask extends AsyncTask<Void, Void, Void> {

    private final String tag = MaterialsSyncTask.class.getSimpleName();

    /**
     * Supplied by the caller and kept for the task's lifetime; used for the API root, the content
     * resolver and the version settings.
     */
    private Context context = null;

    public MaterialsSyncTask(Context context) {
        this.context = context;
    }

    /**
     * Each category expands into one row per item id, all carrying that category's id and order;
     * for example {"id":5,"order":2,"items":[10,11]} gives rows (10,5,2) and (11,5,2).
     */
    private void storeMaterials(String materialsJsonStr) throws JSONException {
        Vector<ContentValues> contentValuesVector = new Vector<>();

        try {
            JSONArray materialsJsonArray = new JSONArray(materialsJsonStr);
            // This runs before any category is parsed, so it depends only on the array having at
            // least one element.
            if (materialsJsonArray.length() > 0) {
                // retrieved successfully so update local db version
                SidekickUtils.setLocalMaterialsDbVersion(this.context, SidekickUtils.getRemoteMaterialsDbVersion(this.context));
            }

            for (int i = 0; i < materialsJsonArray.length(); i++) {
                JSONObject category = materialsJsonArray.getJSONObject(i);

                // the category name is required but not stored
                category.getString("name");
                int catOrder = category.getInt("order");
                int catId = category.getInt("id");

                JSONArray itemIDs = category.getJSONArray("items");
                for (int j=0; j<itemIDs.length(); j++) {
                    int materialId = itemIDs.getInt(j);

                    ContentValues materialValues = new ContentValues();
                    materialValues.put("id", materialId);
                    materialValues.put("cat", catId);
                    materialValues.put("mat_order", catOrder);
                    contentValuesVector.add(materialValues);
                }

            }
            // Rows are only written here, after the whole array has parsed, so a JSONException
            // anywhere above means no rows are inserted.
            ContentValues[] contentValuesArray = new ContentValues[contentValuesVector.size()];
            contentValuesVector.toArray(contentValuesArray);
            this.context.getContentResolver().bulkInsert(SidekickContract.Material.CONTENT_URI, contentValuesArray);
        } catch (JSONException jex) {
            Log.e(tag, jex.getMessage(), jex);
            jex.printStackTrace();
        }
    }

    @Override
    protected Void doInBackground(Void... params) {

        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;

        try {
            // The ids=all query parameter requests every category in one response.
            final String BASE_URL = SidekickUtils.getApiRoot(this.context) + "/v2/materials?";
            final String IDS_PARAM = "ids";

            Uri builtUri = Uri.parse(BASE_URL)
                    .buildUpon()
                    .appendQueryParameter(IDS_PARAM, "all")
                    .build();
            URL url = new URL(builtUri.toString());


            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.connect();

            // For an HTTP error status getInputStream throws IOException, caught below, so only
            // successful bodies reach parsing.
            InputStream inputStream = urlConnection.getInputStream();
            StringBuffer buffer = new StringBuffer();

            if (inputStream == null) {
                return null;
            }

            reader = new BufferedReader(new InputStreamReader(inputStream));

            String line;
            // readLine strips line terminators, so "\n" is appended to keep line boundaries in the
            // rebuilt text.
            while ((line = reader.readLine()) != null) {
                buffer.append(line + "\n");
            }

            // An empty body returns before parsing, leaving the database and version untouched;
            // the finally block still runs.
            if (buffer.length() == 0) {
                return null;
                /* Stream was empty. No point in parsing. */
            }
            String jsonStr = buffer.toString();
            this.storeMaterials(jsonStr);

        }catch (IOException ex) {
            Log.e(tag, "Error ", ex);

        }catch (JSONException jex) {
            Log.e(tag, jex.getMessage(), jex);
            jex.printStackTrace();

        } finally {
            // Runs on every exit, including the early returns, so the connection and reader are
            // released whatever happened.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (final IOException ex) {
                    Log.e(tag, "Error closing stream", ex);
                }
            }
        }
        // The task produces no result value; its outcome shows only in the database and the log.
        return null;
    }
}
