/*
 * Presents seven checklist categories as scrollable tabs over a ViewPager. ChecklistPagerAdapter
 * maps each position to a new fragment and a tab title. onCreate themes the toolbar and tabs from
 * the ThemeColors placed in SidekickUtils.timerListener. It also stores the intent's "current_acc"
 * extra in the public static currentAccount, which other code can read without it being passed
 * along. A banner ad is added only when ads are not removed and there is no pro access, and the
 * lifecycle methods pass on to it.
 */
package com.zalrarel.gw2sidekick;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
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
import com.zalrarel.gw2sidekick.checklist2.BossChecklistFragment;
import com.zalrarel.gw2sidekick.checklist2.ChecklistAchievFragment;
import com.zalrarel.gw2sidekick.checklist2.ChecklistConvertersFragment;
import com.zalrarel.gw2sidekick.checklist2.ChecklistNodesFragment;
import com.zalrarel.gw2sidekick.checklist2.CraftingChecklistFragment;
import com.zalrarel.gw2sidekick.checklist2.DungeonChecklistFragment;
import com.zalrarel.gw2sidekick.checklist2.RaidChecklistFragment;
import com.zalrarel.gw2sidekick.free.R;
import com.zalrarel.gw2sidekick.utility.SidekickUtils;
import com.zalrarel.gw2sidekick.utility.ThemeColors;

public class ChecklistActivity extends AppCompatActivity{
	public static final String TAG = ChecklistActivity.class.getSimpleName();


	/**
	 * Holds the adapter for the ViewPager, which creates the fragment for each position.
	 */
	private ChecklistPagerAdapter pagerAdapter;
	private ViewPager viewPager;
	/**
	 * Static, so it outlives this activity; it is overwritten on every creation and is never null
	 * afterwards.
	 */
	public static String currentAccount = "";
	AdView adView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SidekickUtils.timerListener = new ThemeColors(this);

		setContentView(R.layout.activity_checklist);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);


		// Either condition being true skips the ad; for example, a pro user who never removed ads
		// sees no banner.
		if (!SidekickUtils.isAdRemoved(getApplicationContext()) && !SidekickUtils.hasProAccess(getApplicationContext()))
			loadBannerAd();

		((AppBarLayout) findViewById(R.id.appbar)).setBackgroundColor(SidekickUtils.timerListener.getPrimaryColor());
		((LinearLayout) findViewById(R.id.main_content)).setBackgroundColor(SidekickUtils.timerListener.getBgColor());

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setBackgroundColor(SidekickUtils.timerListener.getPrimaryColor());
		toolbar.setTitleTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
		toolbar.setNavigationIcon(this.getResources().getDrawable(R.drawable.md_nav_back));

		setSupportActionBar(toolbar);

		toolbar.getNavigationIcon().setColorFilter(SidekickUtils.timerListener.getMenuIconsColor(), PorterDuff.Mode.SRC_ATOP);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				ChecklistActivity.this.finish();
			}
		});


		// FragmentPagerAdapter keeps created fragments in this manager and calls getItem only for
		// positions that have no fragment yet.
		pagerAdapter = new ChecklistPagerAdapter(getSupportFragmentManager());
		viewPager = (ViewPager)findViewById(R.id.container);
		viewPager.setAdapter(pagerAdapter);
		TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
		// Tabs are built from getPageTitle, so the titles and getItem must stay in the same order.
		tabLayout.setupWithViewPager(viewPager);
		// Seven titles would not fit in fixed tabs, so the row scrolls.
		tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
		tabLayout.setBackgroundColor(SidekickUtils.timerListener.getPrimaryColor());
		// The four channels are split so that only alpha can be changed below.
		int a = Color.alpha(SidekickUtils.timerListener.getTextPrimaryColor());
		int r = Color.red(SidekickUtils.timerListener.getTextPrimaryColor());
		int g = Color.green(SidekickUtils.timerListener.getTextPrimaryColor());
		int b = Color.blue(SidekickUtils.timerListener.getTextPrimaryColor());
		// Unselected tabs use a slightly more transparent text color
		tabLayout.setTabTextColors(Color.argb(a - 50, r, g, b), Color.argb(a, r, g, b));
		tabLayout.setSelectedTabIndicatorColor(SidekickUtils.timerListener.getMenuIconsColor());

        currentAccount = getIntent().getStringExtra("current_acc");
        // The extra is null when absent, and it is replaced with a single space rather than the
        // empty initial value.
        if (currentAccount == null) {
            currentAccount = " ";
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
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_checklist, menu);
		// Returning true is what makes the inflated menu_checklist items show.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			// The settings item is consumed without doing anything else.
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	public class ChecklistPagerAdapter extends FragmentPagerAdapter {
		public ChecklistPagerAdapter(FragmentManager fm) { super(fm); }

		@Override
		public Fragment getItem(int position) {
			// The pager only asks for positions 0 to getCount() - 1, so with a count of 7 the
			// default case is not reached through it.
			switch (position) {
				case 0:
					return new ChecklistAchievFragment();
				case 1:
					return new BossChecklistFragment();
				case 2:
					return new ChecklistNodesFragment();
				case 3:
					return new DungeonChecklistFragment();
				case 4:
					return new CraftingChecklistFragment();
				case 5:
					return new ChecklistConvertersFragment();
				case 6:
					return new RaidChecklistFragment();
				default:
					return new ChecklistNodesFragment();
			}
		}

		@Override
		public int getCount() {
			// Must match the number of cases in getItem and getPageTitle, or tabs would get the
			// fallback fragment or an empty title.
			return 7;
		}

		@Override
		public CharSequence getPageTitle(int position) {

			switch (position) {
				case 0:
					return "Achievements";
				case 1:
					return "Bosses";
				case 2:
					return "Home Nodes";
				case 3:
					return "Dungeons";
				case 4:
					return "Crafting";
				case 5:
					return "Converters";
				case 6:
					return "Raids";
				default:
					return "";
			}
		}
	}

	public void loadBannerAd() {
		LinearLayout vg = (LinearLayout)findViewById(R.id.main_content);
		adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		// This screen uses its own ad unit resource, checklist_banner_id.
		adView.setAdUnitId(getString(R.string.checklist_banner_id));

		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("6F4954CA9C9D9377BA771311ACBD82FD")
				.build();
		adView.loadAd(adRequest);

		if (vg != null) {
			// The banner goes after main_content's existing children, which include the tabs and
			// pager.
			vg.addView(adView);
			vg.invalidate();
		}
	}
}
