/*
 * Looks up the account behind an access token on a background thread and reports it to a listener
 * on the main thread. fetchAccountName sends an HTTP GET with the token, and parseAccountJson
 * stores the id and name in accountInfo. deliverResult then passes the success flag and that list
 * to SecondarySyncListener.onResult.
 */
package com.zalrarel.gw2sidekick.sync;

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
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import com.zalrarel.gw2sidekick.utility.SidekickUtils;

public class SecondarySyncTask extends AsyncTask<String, Void, Boolean>
{
	private Context context;
	private final String logTag = SecondarySyncTask.class.getSimpleName();
	private SecondarySyncListener listener;
	/**
	 * Set only when parsing runs, so it stays null if the request fails first; on success it holds
	 * the id, then the name.
	 */
	private ArrayList<String> accountInfo;

	@Override
	protected Boolean doInBackground(String... params)
	{
		return fetchAccountName(params);
	}

	@Override
	protected void onPostExecute(Boolean result)
	{
		deliverResult(result);
	}

	public SecondarySyncTask(SecondarySyncListener listener, Context context)
	{
		this.listener = listener;
		this.context = context;
	}

	/**
	 * Both fields are read before either is added, so a missing name leaves the list empty and
	 * returns false.
	 */
	private boolean parseAccountJson(String jsonData) throws JSONException
	{
		accountInfo = new ArrayList<>();
		try
		{
			JSONObject mainObject = new JSONObject(jsonData);
			String id = mainObject.getString("id");
			String name = mainObject.getString("name");
			accountInfo.add(id);
			accountInfo.add(name);
		}
		catch (JSONException ex)
		{
			Log.e(this.logTag, ex.getMessage(), ex);
			ex.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * Expects the token as the first argument; with none it returns false without any network
	 * call. Only a parsed response gives true.
	 */
	protected Boolean fetchAccountName(String... params)
	{
		if (params.length == 0)
		{
			return false;
		}

		HttpURLConnection urlConnection = null;
		BufferedReader reader = null;
		String jsonData;
		String accessToken = params[0];

		try
		{
			// The token goes in the access_token query parameter, giving a query like
			// /v2/account?access_token=TOKEN after the API root.
			Uri uri = Uri.parse(SidekickUtils.getApiRoot(context) + "/v2/account?")
			   .buildUpon()
			   .appendQueryParameter("access_token", accessToken)
			   .build();

			URL url = new URL(uri.toString());

			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setRequestMethod("GET");
			urlConnection.connect();

			InputStream inputStream = urlConnection.getInputStream();
			StringBuffer stringBuffer = new StringBuffer();

			if (inputStream == null)
			{
				return false;
			}

			reader = new BufferedReader(new InputStreamReader(inputStream));

			String line;
			while ((line = reader.readLine()) != null)
			{
				stringBuffer.append(line + "\n");
			}

			if (stringBuffer.length() == 0)
			{
				return false;
			}

			jsonData = stringBuffer.toString();

			return parseAccountJson(jsonData);
		}
		catch (IOException ex)
		{
			Log.e(this.logTag, "Error ", ex);
			// If the code didn't successfully get the data, there's no point in attempting
			// to parse it.
		}
		catch (JSONException ex)
		{
			Log.e(this.logTag, ex.getMessage(), ex);
			ex.printStackTrace();
		}
		finally
		{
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

		return false;
	}

	/**
	 * Calls the listener unconditionally, so it must not be null; on failure the list it receives
	 * may be null or empty.
	 */
	protected void deliverResult(Boolean result)
	{
		Log.d(this.logTag, "** Account Name Task Complete **\n");
		this.listener.onResult(result, accountInfo);
	}

	/**
	 * Callback for the task's outcome, called once on the main thread.
	 */
	public static interface SecondarySyncListener
	{
		void onResult(boolean result, ArrayList<String> account);
	}
}
