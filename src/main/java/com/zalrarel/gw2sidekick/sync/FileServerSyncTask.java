/*
 * Fetches the complete file list from the web API in the background and stores each entry's id and
 * icon as a string pair through SidekickUtils.saveStringPairs. fetchFileList performs the HTTP GET
 * and reads the body, parseFileList converts the JSON array into pairs, and onSyncComplete is an
 * empty main-thread hook run afterwards. Failures are logged and the task yields null in every
 * case.
 */
package com.zalrarel.gw2sidekick.sync;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.util.Pair;

import com.zalrarel.gw2sidekick.utility.SidekickUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileServerSyncTask extends AsyncTask<Void, Void, Void>
{
	private Context context;
	private final String logTag = FileServerSyncTask.class.getSimpleName();

	@Override
	protected Void doInBackground(Void... params)
	{
		return fetchFileList(params);
	}

	@Override
	protected void onPostExecute(Void aVoid)
	{
		onSyncComplete(aVoid);
	}

	public FileServerSyncTask(Context context)
	{
		this.context = context;
	}

	/**
	 * Pairs keep the API's order, so a record with id "x" and icon "y" becomes Pair("x", "y"); one
	 * record lacking either field throws before the save, so nothing is stored.
	 */
	private void parseFileList(String jsonData) throws JSONException
	{
		final String JSON_ID = "id";
		final String JSON_ICON = "icon";

		ArrayList<Pair<String, String>> fileList;

		try
		{
			JSONArray jsonArray = new JSONArray(jsonData);
			fileList = new ArrayList<>(jsonArray.length());
			for (int i = 0; i < jsonArray.length(); i++)
			{
				JSONObject masteryRecord = jsonArray.getJSONObject(i);
				String id = masteryRecord.getString(JSON_ID);
				String icon = masteryRecord.getString(JSON_ICON);
				fileList.add(new Pair<>(id, icon));
			}

			SidekickUtils.saveStringPairs(context, fileList);
			Log.d(this.logTag, "** File Server Sync Complete **");
		}
		catch (JSONException ex)
		{
			Log.e(this.logTag, ex.getMessage(), ex);
			ex.printStackTrace();
		}
	}

	protected Void fetchFileList(Void... params)
	{
		HttpURLConnection urlConnection = null;
		BufferedReader reader = null;
		String jsonData;

		try
		{
			// ids=all requests every file in one response, so no paging is done.
			Uri uri = Uri.parse(SidekickUtils.getApiRoot(context) + "/v2/files?ids=all");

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
				// Line breaks dropped by readLine are put back.
				stringBuffer.append(line + "\n");
			}

			if (stringBuffer.length() == 0)
			{
				return null;
			}

			jsonData = stringBuffer.toString();

			parseFileList(jsonData);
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
			// Disconnects even after an early return or an exception; close failures are only
			// logged.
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
	 * Override to react after the sync; it receives null and no success flag.
	 */
	protected void onSyncComplete(Void vInput)
	{
	}
}
