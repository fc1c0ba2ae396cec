/*
 * Shows an account's bank in a fade-in grid and, optionally, its shared inventory in a list below
 * a divider, each fed by its own cursor loader: id 0 builds a BankLoader and id 1 an
 * AccountInventoryLoader, both keyed by the "current_acc" argument. Sort order, empty-slot hiding
 * and shared-list visibility live in static fields, so they carry across instances, and they are
 * read from and written to default shared preferences. Menu choices change those fields and
 * restart the affected loader. onLoadFinished and onLoaderReset route each cursor to the matching
 * adapter by loader id. The adapters and views are built in onCreateView, and the loader callbacks
 * and menu handlers use them.
 */
package com.zalrarel.gw2sidekick.fragments;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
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

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalrarel.gw2sidekick.database.SidekickContract;
import com.zalrarel.gw2sidekick.adapters.BankAdapter;
import com.zalrarel.gw2sidekick.adapters.SharedInvyAdapter;
import com.zalrarel.gw2sidekick.database2.AccountInventoryLoader;
import com.zalrarel.gw2sidekick.database2.BankLoader;
import com.zalrarel.gw2sidekick.free.R;
import com.zalrarel.gw2sidekick.utility.SidekickUtils;

public class BankFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
    private static final String TAG = "d";

    private BankAdapter bankAdapter;
    private SharedInvyAdapter sharedAdapter;
    /**
     * Grid position to scroll back to after a reload; in this class it is set only from saved
     * state, so it stays INVALID_POSITION on a fresh start.
     */
    private int selectedPosition = GridView.INVALID_POSITION;

    /**
     * Static, so one value is shared by every BankFragment in the process; it holds the index of
     * the chosen entry in the sort dialog's list (0 to 6) and is passed only to BankLoader.
     */
    private static int sortOrder = 0;
    /**
     * Passed to both loaders, so it filters the bank and the shared inventory alike.
     */
    private static boolean hideEmpties = true;
    private static boolean showShared = true;

    private GridView bankGrid;
    private RecyclerView sharedRecycler;
    private View sharedDivider;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Saved choices are read only with pro access; otherwise the static fields keep whatever
        // values they already hold, starting from 0, true and true.
        if (SidekickUtils.hasProAccess(getContext())) {
            sortOrder = PreferenceManager.getDefaultSharedPreferences(getContext()).getInt(getContext().getResources().getString(R.string.pref_sort_invy), 0);
            hideEmpties = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean(getContext().getResources().getString(R.string.pref_empties_invy), true);
            showShared = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean(getContext().getResources().getString(R.string.pref_shared_invy), true);
        }

        // Initialize loaders
        LoaderManager.getInstance(this).initLoader(0, null, this);
        // Both loaders start here, before any view exists; their cursors go to adapters that
        // onCreateView creates.
        LoaderManager.getInstance(this).initLoader(1, null, this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Save the selected grid position so it can be restored.
        if (selectedPosition != GridView.INVALID_POSITION) {
            outState.putInt("selected_position_bank", selectedPosition);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first leaves only this fragment's items in the menu.
        menu.clear();
        inflater.inflate(R.menu.menu_bank, menu);
        // Both checkboxes are inverted views of their flags: the empties item is checked when
        // empties are shown, and the shared item is checked when the shared list is hidden.
        if (!hideEmpties) {
            menu.findItem(R.id.action_empties_check_bank).setChecked(true);
        } else {
            menu.findItem(R.id.action_empties_check_bank).setChecked(false);
        }
        if (!showShared) {
            menu.findItem(R.id.action_shared_check_bank).setChecked(true);
        } else {
            menu.findItem(R.id.action_shared_check_bank).setChecked(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();
        Log.v(TAG, "option selected: " + id);

        if (id == R.id.action_empties_check_bank) {
            // Without pro access the toggle is not applied and the call falls through to the
            // superclass.
            if (!SidekickUtils.checkProAccess(getContext())) {
                return super.onOptionsItemSelected(item);
            } else {
                // The checkbox is flipped by hand and the flag is read back from it, so checked
                // means empties are shown and hideEmpties is false.
                item.setChecked(!item.isChecked());
                hideEmpties = !item.isChecked();
                // commit() writes synchronously, so the saved choice is stored before the reload
                // starts.
                PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean(getContext().getResources().getString(R.string.pref_empties_invy), hideEmpties).commit();
                LoaderManager.getInstance(this).restartLoader(0, null, this);
                // The shared loader is reloaded only while its list is visible; if it is hidden
                // now, it is restarted when shown again and picks up the new hideEmpties then.
                if (showShared) {
                    LoaderManager.getInstance(this).restartLoader(1, null, this);
                }
            }
        } else if (id == R.id.action_shared_check_bank) {
            if (!SidekickUtils.checkProAccess(getContext())) {
                return super.onOptionsItemSelected(item);
            } else {
                item.setChecked(!item.isChecked());
                // Checked means hidden, so showShared is the inverse of the new check state.
                showShared = !item.isChecked();
                PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean(getContext().getResources().getString(R.string.pref_shared_invy), showShared).commit();
                // Hiding the shared list only changes visibility; showing it also reloads its data.
                if (!showShared) {
                    Log.v("bank", "not share");
                    sharedRecycler.setVisibility(View.GONE);
                    sharedDivider.setVisibility(View.GONE);
                } else {
                    Log.v("bank", "share");
                    sharedRecycler.setVisibility(View.VISIBLE);
                    sharedDivider.setVisibility(View.VISIBLE);
                    LoaderManager.getInstance(this).restartLoader(1, null, this);
                }
            }
        } else if (id == R.id.action_sort_bank) {
            if (!SidekickUtils.checkProAccess(getContext())) {
                return super.onOptionsItemSelected(item);
            } else {
                // The position of each label is the index saved as sortOrder, so reordering them
                // changes the meaning of stored preferences.
                final CharSequence[] choiceList = {
                        "Bag Slot - Ascending",
                        "Name - Ascending",
                        "Name - Descending",
                        "Rarity - Ascending",
                        "Rarity - Descending",
                        "Sell Price - Ascending",
                        "Sell Price - Descending"
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Sort Items By");
                builder.setItems(choiceList, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
                        // Picking the current order does nothing; only a new index reloads the
                        // bank and is saved. Only loader 0 uses sortOrder, so the shared list is
                        // not restarted.
                        if (which != sortOrder) {
                            sortOrder = which;
                            LoaderManager.getInstance(BankFragment.this).restartLoader(0, null, BankFragment.this);
                            prefsEditor.putInt(getContext().getResources().getString(R.string.pref_sort_invy), sortOrder);
                            prefsEditor.commit();
                        }
                    }
                });
                builder.show();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Obtain the FirebaseAnalytics instance.
        if (getActivity() != null)
            FirebaseAnalytics.getInstance(getActivity().getApplicationContext()).setCurrentScreen(getActivity(), "BankActivity", null);
        // Adapters start with no cursor and receive one in onLoadFinished.
        bankAdapter = new BankAdapter(getActivity(), null, 0);
        sharedAdapter = new SharedInvyAdapter(getActivity(), null, 0, getActivity().getApplication());
        View rootView = inflater.inflate(R.layout.fragment_bank, container, false);
        rootView.setBackgroundColor(SidekickUtils.timerListener.getBgColor());
        bankGrid = (GridView) rootView.findViewById(R.id.recycler_view_bank);
        bankGrid.setAdapter(bankAdapter);
        bankGrid.setBackgroundColor(SidekickUtils.timerListener.getBgColor());

        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.grid_fade_in);
        // Column delay 0 and row delay 0.4: cells in a row fade in together, and each row starts
        // 0.4 of the animation's length after the one above.
        GridLayoutAnimationController controller = new GridLayoutAnimationController(anim, 0, 0.4f);
        bankGrid.setLayoutAnimation(controller);

        sharedRecycler = (RecyclerView)rootView.findViewById(R.id.recycler_view_bank_shared);
        sharedRecycler.setAdapter(sharedAdapter);
        sharedRecycler.setBackgroundColor(SidekickUtils.timerListener.getBgColor());

        sharedDivider = rootView.findViewById(R.id.recycler_view_bank_divider);
        sharedDivider.setBackgroundColor(SidekickUtils.timerListener.getAccentColor());

        // The shared list's visibility follows the static flag, so a new view matches the last
        // choice.
        if (!showShared) {
            sharedRecycler.setVisibility(View.GONE);
            sharedDivider.setVisibility(View.GONE);
        } else {
            sharedRecycler.setVisibility(View.VISIBLE);
            sharedDivider.setVisibility(View.VISIBLE);
        }

        // Restore the saved grid position.
        if (savedInstanceState != null && savedInstanceState.containsKey("selected_position_bank")) {
            selectedPosition = savedInstanceState.getInt("selected_position_bank");
        }

        return rootView;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // getArguments() must be non-null, since the account is read before either loader is
        // chosen.
        String acc = getArguments().getString("current_acc");
        // Id 0 is the bank and any other id is the shared inventory; with no account, each loader
        // is built from the URI alone, without the empties filter or sort order.
        if (id == 0) {
            if (acc == null) {
                return new BankLoader(getActivity(), SidekickContract.Bank.CONTENT_URI);
            } else {
                return new BankLoader(getActivity(), SidekickContract.Bank.CONTENT_URI, acc, hideEmpties, sortOrder);
            }
        } else {
            if (acc == null) {
                return new AccountInventoryLoader(getActivity(), SidekickContract.AccountInvy.CONTENT_URI);
            } else {
                // The shared inventory gets the empties filter but not the sort order.
                return new AccountInventoryLoader(getActivity(), SidekickContract.AccountInvy.CONTENT_URI, acc, hideEmpties);
            }
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (loader.getId() == 0) {
            // Loader 0 fills the bank grid and any other id goes to the shared list, the same
            // split onCreateLoader uses.
            bankAdapter.swapCursor(data);

            // Scroll back to the saved grid position.
            if (selectedPosition != GridView.INVALID_POSITION) {
                // Runs on every bank reload, including those after menu changes, so the grid
                // returns to the restored position each time.
                bankGrid.smoothScrollToPosition(selectedPosition);
            }
        } else {
            sharedAdapter.swapCursor(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (loader.getId() == 0) {
            // Dropping the cursor here keeps the adapters from reading one the loader is
            // releasing.
            bankAdapter.swapCursor(null);
        } else {
            sharedAdapter.swapCursor(null);
        }
    }
}
