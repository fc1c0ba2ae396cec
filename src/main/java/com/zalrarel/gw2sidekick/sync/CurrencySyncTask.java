/*
 * Downloads the currency list from the web API on a background thread and bulk-inserts it into the
 * app's content provider. doInBackground delegates to fetchCurrencies, which sends an HTTP GET,
 * reads the whole body into a string and hands it to parseCurrencies. That method turns each JSON
 * record into a row and inserts all rows in one bulkInsert call. Errors are logged, not rethrown,
 * and the task always yields null, so onFetchComplete learns only that the task finished, not
 * whether it succeeded.
 */
package com.zalrarel.gw2sidekick.sync;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.zalrarel.gw2sidekick.database.SidekickContract;
import com.zalrarel.gw2sidekick.utility.SidekickUtils;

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

public class CurrencySyncTask extends AsyncTask<Void, Void, Void>
{
	private Context context;
	private final String logTag = CurrencySyncTask.class.getSimpleName();

	@Override
	protected Void doInBackground(Void... params)
	{
		return fetchCurrencies(params);
	}

	@Override
	protected void onPostExecute(Void aVoid)
	{
		onFetchComplete(aVoid);
	}

	public CurrencySyncTask(Context context)
	{
		this.context = context;
	}

	/**
	 * Every record must have all five fields; one missing or mistyped field throws before
	 * bulkInsert, so none of the batch is stored. The API's order field is saved under the
	 * wallet_order column.
	 */
	private void parseCurrencies(String jsonData) throws JSONException
	{
		final String JSON_ID = "id";
		final String JSON_NAME = "name";
		final String JSON_DESCRIPTION = "description";
		final String JSON_ORDER = "order";
		final String JSON_ICON = "icon";

		Vector<ContentValues> cvVector = new Vector<>();
		try
		{
			JSONArray jsonArray = new JSONArray(jsonData);
			for (int i = 0; i < jsonArray.length(); i++)
			{
				JSONObject currencyRecord = jsonArray.getJSONObject(i);
				String name = currencyRecord.getString(JSON_NAME);
				String description = currencyRecord.getString(JSON_DESCRIPTION);
				String icon = currencyRecord.getString(JSON_ICON);
				int order = currencyRecord.getInt(JSON_ORDER);
				int id = currencyRecord.getInt(JSON_ID);

				ContentValues currencyValues = new ContentValues();
				currencyValues.put("id", id);
				currencyValues.put("name", name);
				currencyValues.put("description", description);
				currencyValues.put("wallet_order", order);
				currencyValues.put("icon", icon);

				cvVector.add(currencyValues);
			}

			// An empty JSON array still reaches bulkInsert, with a zero-length array.
			ContentValues[] cvArray = new ContentValues[cvVector.size()];
			cvVector.toArray(cvArray);
			context.getContentResolver()
			   .bulkInsert(SidekickContract.Currency.CONTENT_URI, cvArray);
		}
		catch (JSONException ex)
		{
			Log.e(this.logTag, ex.getMessage(), ex);
			ex.printStackTrace();
		}
	}

	/**
	 * Returns null on every path; an empty body or a null stream ends the task early without
	 * touching the database.
	 */
	protected Void fetchCurrencies(Void... params)
	{
		HttpURLConnection urlConnection = null;
		BufferedReader reader = null;
		String jsonData;

		try
		{
			final String FORECAST_BASE_URL = SidekickUtils.getApiRoot(context) + "/v2/currencies?";
			final String PAGE_PARAM = "page";
			// Appending page=0 gives a query like /v2/currencies?page=0 after the API root.
			Uri uri = Uri.parse(FORECAST_BASE_URL)
			   .buildUpon()
			   .appendQueryParameter(PAGE_PARAM, "0")
			   .build();

			URL url = new URL(uri.toString());

			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setRequestMethod("GET");
			urlConnection.connect();

			// Read the input stream into a String
			InputStream inputStream = urlConnection.getInputStream();
			StringBuffer stringBuffer = new StringBuffer();

			if (inputStream == null)
			{
				return null;
			}

			reader = new BufferedReader(new InputStreamReader(inputStream));

			String line;
			while ((line = reader.readLine()) != null)
			{
				// readLine strips line breaks, so each one is added back to keep the text intact.
				stringBuffer.append(line + "\n");
			}

			if (stringBuffer.length() == 0)
			{
				return null;
			}

			jsonData = stringBuffer.toString();

			parseCurrencies(jsonData);
		}
		catch (IOException ex)
		{
			Log.e(this.logTag, "Error ", ex);
		}
		catch (JSONException ex)
		{
			Log.e(this.logTag, ex.getMessage(), ex);
			ex.printStackTrace();
		}
		finally
		{
			// Runs on success and on failure; a failed close is only logged.
			if (urlConnection != null)
			{
				urlConnection.disconnect();
			}
			if (reader != null)
			{
				try
				{
					reader.close();
				}
				catch (IOException e)
				{
					Log.e(this.logTag, "Error closing stream", e);
				}
			}
		}

		return null;
	}

	/**
	 * Empty hook that runs on the main thread after the fetch; subclasses can override it.
	 */
	protected void onFetchComplete(Void vInput)
	{
	}
}
