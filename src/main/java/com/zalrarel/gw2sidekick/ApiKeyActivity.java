/*
 * Lists the stored API keys and lets the user add new ones. A loader over
 * SidekickContract.ApiKeys.CONTENT_URI feeds its cursor into an ApiKeyAdapter through the
 * LoaderCallbacks methods, and the adapter backs the ListView. The floating button opens
 * NewApiKeyActivity only while fewer than two rows are shown; otherwise it logs an analytics event
 * and shows a toast. A banner ad is appended unless ads are removed, and onPause, onResume and
 * onDestroy pass on to it.
 */
package com.zalrarel.gw2sidekick;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalrarel.gw2sidekick.database.SidekickContract;
import com.zalrarel.gw2sidekick.adapters.ApiKeyAdapter;
import com.zalrarel.gw2sidekick.database2.ApiKeysLoader;
import com.zalrarel.gw2sidekick.free.R;
import com.zalrarel.gw2sidekick.utility.SidekickUtils;
import com.zalrarel.gw2sidekick.utility.ThemeColors;

public class ApiKeyActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor>{


	/**
	 * Shows the adapter's rows; it is set up at the end of onCreate.
	 */
	ListView apiKeyList;

	/**
	 * Created with no cursor, so its count is 0 until onLoadFinished swaps in data.
	 */
	private ApiKeyAdapter adapter;

	FloatingActionButton fab;

	/**
	 * Stays null when no ad was loaded, which is why each lifecycle method checks it.
	 */
	AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
		mFirebaseAnalytics.setCurrentScreen(this, "ApiKeyActivity", null);
		SidekickUtils.timerListener = new ThemeColors(this);

		setContentView(R.layout.activity_api_key);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		((AppBarLayout) findViewById(R.id.appbar)).setBackgroundColor(SidekickUtils.timerListener.getPrimaryColor());
		this.findViewById(R.id.toolbar_card).setBackgroundColor(SidekickUtils.timerListener.getPrimaryColor());
		this.findViewById(R.id.main_content).setBackgroundColor(SidekickUtils.timerListener.getBgColor());

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setBackgroundColor(SidekickUtils.timerListener.getPrimaryColor());
		toolbar.setTitleTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
		toolbar.setNavigationIcon(this.getResources().getDrawable(R.drawable.md_nav_back));

		setSupportActionBar(toolbar);

		toolbar.getNavigationIcon().setColorFilter(SidekickUtils.timerListener.getMenuIconsColor(), PorterDuff.Mode.SRC_ATOP);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				ApiKeyActivity.this.finish();
			}
		});

		fab = (FloatingActionButton) findViewById(R.id.fab);
		fab.setBackgroundTintList(ColorStateList.valueOf(SidekickUtils.timerListener.getPrimaryColor()));
		((TextView)findViewById(R.id.text)).setTextColor(SidekickUtils.timerListener.getMenuIconsColor());
		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// At most two API keys can be stored
				if (adapter.getCount() < 2) {
					Intent intent = new Intent(ApiKeyActivity.this, NewApiKeyActivity.class);
					// The result for request code 1001 is never inspected: onActivityResult only
					// delegates to super.
					startActivityForResult(intent, 1001);
				} else {
					Bundle params = new Bundle();
					// The label tells this event apart from others logged under the same
					// "KeyManagement" event name.
					params.putString("label", "Key Limit Reached");
					FirebaseAnalytics.getInstance(ApiKeyActivity.this.getApplicationContext()).logEvent("KeyManagement", params);
					Toast.makeText(getApplicationContext(), "Max API Keys Reached !", Toast.LENGTH_SHORT).show();
				}
			}
		});

		// On this screen only isAdRemoved decides whether the banner is loaded.
		if (!SidekickUtils.isAdRemoved(getApplicationContext()))
			loadBannerAd();

		// Loader id 0 with no arguments; onCreateLoader ignores both and always builds an
		// ApiKeysLoader for the keys URI.
		getSupportLoaderManager().initLoader(0, null, this);


		// onLoadFinished dereferences adapter, so it must be assigned before the loader delivers a
		// cursor.
		adapter = new ApiKeyAdapter(this, null, 0);

		apiKeyList = (ListView)findViewById(R.id.api_key_list);
		apiKeyList.setAdapter(adapter);
	}

	@Override
	protected void onDestroy() {
		if (adView != null)
			adView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		if (adView != null)
			adView.pause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Resume follows super and pause precedes it, so the ad runs only while the activity is
		// active.
		super.onResume();
		if (adView != null)
			adView.resume();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(int req, int res, Intent intent) {
		super.onActivityResult(req,res,intent);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return new ApiKeysLoader(this, SidekickContract.ApiKeys.CONTENT_URI);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// swapCursor leaves the old cursor open; closing it is left to the loader.
		adapter.swapCursor(data);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Drops the adapter's reference so no row is read from a cursor the loader is about to
		// release.
		adapter.swapCursor(null);
	}

	public void loadBannerAd() {
		// The ad is appended after the existing children of main_content, the same view whose
		// background was themed in onCreate.
		LinearLayout vg = (LinearLayout)findViewById(R.id.main_content);
		adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(getString(R.string.timer_banner_id));
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("6F4954CA9C9D9377BA771311ACBD82FD")
				.build();
		// The request is sent even if the container is missing; in that case the ad is never
		// shown, but the lifecycle methods still pause, resume and destroy it.
		adView.loadAd(adRequest);

		if (vg != null) {
			vg.addView(adView);
			vg.invalidate();
		}
	}


}
