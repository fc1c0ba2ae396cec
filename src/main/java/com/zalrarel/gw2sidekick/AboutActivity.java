/*
 * Shows the about screen by hosting an AboutFragment under a themed, full-screen toolbar. Each
 * creation logs the screen to Firebase Analytics and puts a new ThemeColors into the shared static
 * SidekickUtils.timerListener. The lines after it read every toolbar and app-bar color from that
 * object. The intent's extras become the fragment's arguments, and the back arrow ends the
 * activity.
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

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalrarel.gw2sidekick.free.R;
import com.zalrarel.gw2sidekick.fragments.AboutFragment;
import com.zalrarel.gw2sidekick.utility.SidekickUtils;
import com.zalrarel.gw2sidekick.utility.ThemeColors;

public class AboutActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
		mFirebaseAnalytics.setCurrentScreen(this, "AboutActivity", null);
		// The static is replaced on every creation and read by the color calls below, so it must
		// be set before any of them run.
		SidekickUtils.timerListener = new ThemeColors(this);

		Fragment fragment = new AboutFragment();
		// The fragment is built on every creation but only added on first creation, so on
		// recreation this instance and its arguments go unused.
		fragment.setArguments(getIntent().getExtras());

		setContentView(R.layout.activity_about);
		getWindow().setFlags(
			WindowManager.LayoutParams.FLAG_FULLSCREEN,
			WindowManager.LayoutParams.FLAG_FULLSCREEN);

		((AppBarLayout) findViewById(R.id.appbar)).setBackgroundColor(SidekickUtils.timerListener.getPrimaryColor());
		this.findViewById(R.id.toolbar_card).setBackgroundColor(SidekickUtils.timerListener.getPrimaryColor());

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setBackgroundColor(SidekickUtils.timerListener.getPrimaryColor());
		toolbar.setTitleTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
		toolbar.setNavigationIcon(this.getResources().getDrawable(R.drawable.md_nav_back));

		setSupportActionBar(toolbar);

		// The tint must follow setNavigationIcon, because getNavigationIcon returns null until an
		// icon has been set.
		toolbar.getNavigationIcon().setColorFilter(SidekickUtils.timerListener.getMenuIconsColor(), PorterDuff.Mode.SRC_ATOP);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				AboutActivity.this.finish();
			}
		});


		// After a recreation the fragment manager restores the fragment it already holds, so
		// adding another here would stack a second copy in item_container.
		if (savedInstanceState == null) {
			this.getSupportFragmentManager().beginTransaction()
					.add(R.id.item_container, fragment)
					.commit();
		}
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
}
