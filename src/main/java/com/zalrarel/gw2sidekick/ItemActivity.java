/*
 * Shows item details by hosting an ItemDetailFragment that receives the intent's extras as its
 * arguments. onCreate logs the screen to Firebase Analytics, puts a new ThemeColors into the
 * shared SidekickUtils.timerListener, and colors the app bar and toolbar from it. The back arrow
 * ends the activity. A banner ad is added only when ads are not removed and there is no pro
 * access, and onPause, onResume and onDestroy pass on to it.
 */
package com.zalrarel.gw2sidekick;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalrarel.gw2sidekick.fragments.ItemDetailFragment;
import com.zalrarel.gw2sidekick.free.R;
import com.zalrarel.gw2sidekick.utility.SidekickUtils;
import com.zalrarel.gw2sidekick.utility.ThemeColors;

public class ItemActivity extends AppCompatActivity {


	/**
	 * Null unless loadBannerAd ran, hence the checks in the lifecycle methods.
	 */
	AdView adView;

	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);

		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
		mFirebaseAnalytics.setCurrentScreen(this, "ItemActivity", null);
		// Set before the color calls below, which all read from this shared static.
		SidekickUtils.timerListener = new ThemeColors(this);

		Fragment fragment = new ItemDetailFragment();
		// The item to show arrives only through these extras; if the intent has none, the fragment
		// gets null arguments.
		fragment.setArguments(getIntent().getExtras());

		setContentView(R.layout.activity_item);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);


		((AppBarLayout) findViewById(R.id.appbar)).setBackgroundColor(SidekickUtils.timerListener.getPrimaryColor());

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setBackgroundColor(SidekickUtils.timerListener.getPrimaryColor());
		toolbar.setTitleTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
		toolbar.setNavigationIcon(this.getResources().getDrawable(R.drawable.md_nav_back));
		setSupportActionBar(toolbar);

		// This comes after setNavigationIcon, since getNavigationIcon returns null until an icon
		// is set.
		toolbar.getNavigationIcon().setColorFilter(SidekickUtils.timerListener.getMenuIconsColor(), PorterDuff.Mode.SRC_ATOP);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				ItemActivity.this.finish();
			}
		});

		if (!SidekickUtils.isAdRemoved(getApplicationContext()) && !SidekickUtils.hasProAccess(getApplicationContext())) {
			loadBannerAd();
		}

		// Adding only on first creation avoids a second copy next to the fragment the manager
		// restores.
		if (b == null) {
			this.getSupportFragmentManager().beginTransaction()
					.add(R.id.item_container, fragment)
					.commit();
		}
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

	public void loadBannerAd() {
		// Unlike the other screens, the ad goes into main_container, so it follows whatever
		// children that layout already has.
		LinearLayout frameLayout = (LinearLayout) findViewById(R.id.main_container);
		adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		// The banner here uses the news_banner_id ad unit resource.
		adView.setAdUnitId(getString(R.string.news_banner_id));
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("6F4954CA9C9D9377BA771311ACBD82FD")
				.build();
		adView.loadAd(adRequest);

		// If the container is missing, the ad still loads and gets lifecycle calls but is never
		// shown.
		if (frameLayout != null) {
			frameLayout.addView(adView);
			frameLayout.invalidate();
		}
	}
}
