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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.zalrarel.gw2sidekick.utility.SidekickUtils;

/**
 * Checks an API key against /v2/tokeninfo on a background thread, then hands the key's name and
 * permissions to the listener on the main thread. A key the API rejects comes back as false with
 * the API's error text in the list; a failed request comes back as false with no list.
 */
public class ApiKeyValidateTask extends AsyncTask<String, Void, Boolean>
{
	private Context context;
	private final String logTag = ApiKeyValidateTask.class.getSimpleName();
	private ValidationListener listener;
	private ArrayList<String> tokenInfo;

	@Override
	protected Boolean doInBackground(String... params)
	{
		return fetchTokenInfo(params);
	}

	@Override
	protected void onPostExecute(Boolean result)
	{
		this.listener.onAccountNameResult(result, tokenInfo);
	}

	public ApiKeyValidateTask(ValidationListener listener, Context context)
	{
		this.listener = listener;
		this.context = context;
	}

	protected Boolean fetchTokenInfo(String... params)
	{
		if (params.length == 0)
		{
			return false;
		}

		HttpURLConnection urlConnection = null;

		try
		{
			Uri uri = Uri.parse(SidekickUtils.getApiRoot(context) + "/v2/tokeninfo?")
			   .buildUpon()
			   .appendQueryParameter("access_token", params[0])
			   .build();

			urlConnection = (HttpURLConnection) new URL(uri.toString()).openConnection();
			urlConnection.setRequestMethod("GET");
			urlConnection.connect();

			int code = urlConnection.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK)
			{
				// [name, permission, permission, ...]
				JSONObject token = new JSONObject(readAll(urlConnection.getInputStream()));
				ArrayList<String> info = new ArrayList<>();
				info.add(token.getString("name"));
				JSONArray permissions = token.getJSONArray("permissions");
				for (int i = 0; i < permissions.length(); i++)
				{
					info.add(permissions.getString(i));
				}
				tokenInfo = info;
				return true;
			}
			if (code >= 400 && code < 500)
			{
				// The key was refused: the API's error text makes the list non-empty.
				tokenInfo = new ArrayList<>();
				String body = urlConnection.getErrorStream() == null ? "" : readAll(urlConnection.getErrorStream());
				try
				{
					tokenInfo.add(new JSONObject(body).getString("text"));
				}
				catch (JSONException ex)
				{
					tokenInfo.add(body.isEmpty() ? String.valueOf(code) : body);
				}
			}
		}
		catch (IOException ex)
		{
			Log.e(this.logTag, "Error ", ex);
		}
		catch (JSONException ex)
		{
			Log.e(this.logTag, ex.getMessage(), ex);
		}
		finally
		{
			if (urlConnection != null)
			{
				urlConnection.disconnect();
			}
		}

		return false;
	}

	private String readAll(InputStream inputStream) throws IOException
	{
		BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
		StringBuffer stringBuffer = new StringBuffer();
		try
		{
			String line;
			while ((line = reader.readLine()) != null)
			{
				stringBuffer.append(line + "\n");
			}
		}
		finally
		{
			reader.close();
		}
		return stringBuffer.toString().trim();
	}

	public static interface ValidationListener
	{
		void onAccountNameResult(boolean success, ArrayList<String> permissionNames);
	}
}
