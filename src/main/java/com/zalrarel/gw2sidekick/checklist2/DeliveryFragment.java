/*
 * Shows the items waiting for pickup in a grid fed by a DeliveryLoader over the Delivery content
 * URI, above a gold, silver and copper total read once from the default shared preferences.
 * onCreateView builds the views, fills in the coin row and starts loader 0. The LoaderManager then
 * calls onCreateLoader, and onLoadFinished and onLoaderReset put each result into the adapter. A
 * grid position can be carried across recreation through the saved-state bundle and is scrolled to
 * whenever a cursor arrives. Colors come from SidekickUtils.timerListener, which must be non-null
 * before the view is built.
 */
package com.zalrarel.gw2sidekick.checklist2;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.GridLayoutAnimationController;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalrarel.gw2sidekick.adapters.DeliveryAdapter;
import com.zalrarel.gw2sidekick.database.SidekickContract;
import com.zalrarel.gw2sidekick.database2.DeliveryLoader;
import com.zalrarel.gw2sidekick.free.R;
import com.zalrarel.gw2sidekick.utility.SidekickUtils;

import java.text.DecimalFormat;

public class DeliveryFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

	private static final String TAG = "l";

	private GridView gridView;
    private DeliveryAdapter adapter;

    private TextView coinHeader;
    private TextView itemsHeader;
    private TextView goldText;
    private TextView silverText;
    private TextView copperText;
    private ImageView goldImage;
    private ImageView silverImage;
    private ImageView copperImage;
    
    /**
     * Starts at -1, the value of ListView.INVALID_POSITION. Nothing is saved or scrolled to unless
     * a saved bundle supplied a position in onCreateView.
     */
    private int selectedPosition = -1;

	/**
	 * Groups thousands with the default locale's separator, so in an English locale 1234567 is
	 * shown as "1,234,567" and 5 stays "5".
	 */
	DecimalFormat formatter = new DecimalFormat("#,###,###");
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this, onCreateOptionsMenu is not called and the menu would not be emptied.
		setHasOptionsMenu(true);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
	    // onCreateView reads the position back under this same key, so the two strings must stay
	    // equal.
	    if (selectedPosition != ListView.INVALID_POSITION) {
	        savedInstanceState.putInt("selection_position_character_list", selectedPosition);
	    }
	    super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public void onCreateOptionsMenu (Menu menu, MenuInflater inflater) {
		// Removes every item already in the shared menu, so this screen shows no options.
		menu.clear();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    int id  = item.getItemId();
	    Log.v(TAG, "option selected: " + id);


        // Up navigation closes the host activity, but super is still called, so the event is not
        // reported as consumed here.
        if (id == android.R.id.home) {
            getActivity().finish();
        }

        return super.onOptionsItemSelected(item);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Skipped when the fragment is detached, because analytics needs an activity.
        if (getActivity() != null) {
            // Obtain the FirebaseAnalytics instance.
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity().getApplicationContext());
            mFirebaseAnalytics.setCurrentScreen( getActivity(), "ListingsDeliveryActivity", null);
        }

        // The adapter is created with no cursor, so rows appear only after onLoadFinished swaps
        // one in.
        adapter = new DeliveryAdapter(getActivity(), null, 0);

        View v = inflater.inflate(R.layout.fragment_delivery, container, false);
        
        v.setBackgroundColor(SidekickUtils.timerListener.getBgColor());

        gridView = v.findViewById(R.id.recycler_view_invy);
        gridView.setAdapter(adapter);

        gridView.setBackgroundColor(SidekickUtils.timerListener.getBgColor());
        
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.grid_fade_in);
        // The column delay is 0 and the row delay is 0.4 of the animation's length. Cells in a row
        // fade in together, and each row starts after the one above it.
        GridLayoutAnimationController controller = new GridLayoutAnimationController(animation, .0f, .4f);
        gridView.setLayoutAnimation(controller);

        // coins waiting for pickup
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Read once here, with 0 when the key is absent. A new loader result does not refresh the
        // coin row.
        int coins = settings.getInt("delivery_coins", 0);

        coinHeader = v.findViewById(R.id.delivery_fragment_coin_header);
        itemsHeader = v.findViewById(R.id.delivery_fragment_items_header);
        goldText = v.findViewById(R.id.delivery_fragment_gold);
        silverText = v.findViewById(R.id.delivery_fragment_silver);
        copperText = v.findViewById(R.id.delivery_fragment_copper);
        goldImage = v.findViewById(R.id.delivery_fragment_gold_image);
        silverImage = v.findViewById(R.id.delivery_fragment_silver_image);
        copperImage = v.findViewById(R.id.delivery_fragment_copper_image);
        
        goldText.setTextColor(SidekickUtils.timerListener.getGoldColor());
        silverText.setTextColor(SidekickUtils.timerListener.getSilverColor());
        copperText.setTextColor(SidekickUtils.timerListener.getCopperColor());
        
        coinHeader.setVisibility(View.VISIBLE);
        itemsHeader.setVisibility(View.VISIBLE);
        coinHeader.setTextColor(SidekickUtils.timerListener.getTextSecondaryColor());
        itemsHeader.setTextColor(SidekickUtils.timerListener.getTextSecondaryColor());
        
        copperText.setVisibility(View.VISIBLE);
		copperImage.setVisibility(View.VISIBLE);
		silverText.setVisibility(View.VISIBLE);
		silverImage.setVisibility(View.VISIBLE);
		goldText.setVisibility(View.VISIBLE);
		goldImage.setVisibility(View.VISIBLE);

		// Index 0 is shown as gold, 1 as silver and 2 as copper.
		int[] split_coins = SidekickUtils.splitCoins(coins);
        goldText.setText(""+formatter.format(split_coins[0]));
        silverText.setText(""+formatter.format(split_coins[1]));
        copperText.setText(""+formatter.format(split_coins[2]));

        // Loader id 0 is the only one this fragment uses. initLoader reuses an existing loader
        // with that id when the view is recreated.
        LoaderManager.getInstance(this).initLoader(0, null, this);

        // restore state
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("selection_position_character_list")) {
                selectedPosition = savedInstanceState.getInt("selection_position_character_list");
            }
        }

        return v;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new DeliveryLoader(getActivity(), SidekickContract.Delivery.CONTENT_URI);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Replaces the adapter's data with the loader's cursor, and the grid redraws from it.
        adapter.swapCursor(data);

        // Runs on every load, not just the first, so a refresh also scrolls back to the restored
        // position.
        if (selectedPosition != ListView.INVALID_POSITION) {
            gridView.smoothScrollToPosition(selectedPosition);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's reference before the loader releases its cursor, so the grid does
        // not read a released cursor.
        adapter.swapCursor(null);
    }
}
