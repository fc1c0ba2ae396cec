/*
 * Downloads all WvW objectives from the API root on the AsyncTask background thread and stores
 * each objective's id, name and marker as a database row. doInBackground fetches the whole
 * response as text and hands it to storeObjectives, which parses it and bulk-inserts the rows
 * through the content resolver. The local WvW version is copied from the remote version only after
 * that insert reports rows written.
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

public class WvwSyncTask extends AsyncTask<Void, Void, Void> {

    private final String tag = WvwSyncTask.class.getSimpleName();

    /**
     * Used for the API root, the content resolver and the version settings.
     */
    private Context context = null;

    public WvwSyncTask(Context context) {
        this.context = context;
    }

    /**
     * Each objective becomes one row; getString coerces a numeric id to a string, and optString
     * returns an empty string when "marker" is missing instead of throwing.
     */
    private void storeObjectives(String objectivesJsonStr) throws JSONException {
        Vector<ContentValues> contentValuesVector = new Vector<>();

        try {
            JSONArray objectivesJsonArray = new JSONArray(objectivesJsonStr);

            for (int i = 0; i < objectivesJsonArray.length(); i++) {
                JSONObject objective = objectivesJsonArray.getJSONObject(i);

                String objid = objective.getString("id");
                String name = objective.getString("name");
                String icon = objective.optString("marker");

                ContentValues objValues = new ContentValues();
                objValues.put("obj_id", objid);
                objValues.put("name", name);
                objValues.put("icon", icon);
                contentValuesVector.add(objValues);

            }

            // A JSONException above skips this, so rows are written all together or not at all.
            ContentValues[] contentValuesArray = new ContentValues[contentValuesVector.size()];
            contentValuesVector.toArray(contentValuesArray);
            int inserted = this.context.getContentResolver().bulkInsert(SidekickContract.WvwObjectiveDetail.CONTENT_URI, contentValuesArray);
            // An empty array or zero inserted rows leaves the local version unchanged.
            if (inserted > 0) {
                // retrieved successfully so update local db version
                SidekickUtils.setLocalWvwDbVersion(this.context, SidekickUtils.getRemoteWvwDbVersion(this.context));
            }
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
            // The ids=all query parameter asks for every objective in a single response.
            final String BASE_URL = SidekickUtils.getApiRoot(this.context) + "/v2/wvw/objectives?";
            final String IDS_PARAM = "ids";

            Uri builtUri = Uri.parse(BASE_URL)
                    .buildUpon()
                    .appendQueryParameter(IDS_PARAM, "all")
                    .build();
            URL url = new URL(builtUri.toString());

            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.connect();

            // For an HTTP error status getInputStream throws IOException, caught below.
            InputStream inputStream = urlConnection.getInputStream();
            StringBuffer buffer = new StringBuffer();

            if (inputStream == null) {
                return null;
            }

            reader = new BufferedReader(new InputStreamReader(inputStream));

            String line;
            // The "\n" restores the terminators that readLine strips.
            while ((line = reader.readLine()) != null) {
                buffer.append(line + "\n");
            }

            // An empty body skips parsing; the finally block still closes resources.
            if (buffer.length() == 0) {
                return null;
                /* Stream was empty. No point in parsing. */
            }
            String jsonStr = buffer.toString();
            this.storeObjectives(jsonStr);

        }catch (IOException ex) {
            Log.e(tag, "Error ", ex);

        }catch (JSONException jex) {
            Log.e(tag, jex.getMessage(), jex);
            jex.printStackTrace();

        } finally {
            // Runs on every exit path, including the early returns.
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
        return null;
    }
}
