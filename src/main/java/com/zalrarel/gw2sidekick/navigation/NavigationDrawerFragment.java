/*
 * Builds the app's navigation drawer. onCreate reads the permission flags of the active API key
 * from the content provider. onCreateView then installs the shared ThemeColors in
 * SidekickUtils.timerListener and builds a list of sections and items, each gated by those flags,
 * shown through DrawerAdapter. The host activity must implement NavigationDrawerCallbacks and call
 * setUp with its DrawerLayout; until then openDrawer and closeDrawer do nothing and isDrawerOpen
 * reports false. Tapping a permitted item records it through SidekickUtils.setLastFragment and
 * passes its id to the activity, while tapping a denied item shows a missing-permissions dialog.
 */
package com.zalrarel.gw2sidekick.navigation;

import android.app.Activity;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import com.zalrarel.gw2sidekick.database.SidekickContract;
import com.zalrarel.gw2sidekick.free.R;
import com.zalrarel.gw2sidekick.navigation.items.DrawerItem;
import com.zalrarel.gw2sidekick.navigation.items.DrawerSection;
import com.zalrarel.gw2sidekick.navigation.items.NavigationItem;
import com.zalrarel.gw2sidekick.utility.SidekickUtils;
import com.zalrarel.gw2sidekick.utility.ThemeColors;

import java.util.ArrayList;

/**
 * Fragment used for managing interactions for and presentation of a navigation
 * drawer.
 */
public class NavigationDrawerFragment extends Fragment {

    /**
     * Remember the position of the selected item.
     */
    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";

    /**
     * Preference flag telling whether the user has already learned about the drawer.
     */
    private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";

    /**
     * A pointer to the current callbacks instance (the Activity).
     */
    private NavigationDrawerCallbacks mCallbacks;

    /**
     * Stays null until setUp, and every drawer operation checks it first.
     */
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerListView;
    /**
     * The fragment's container in the activity layout, looked up in setUp; it is the drawer view
     * passed to open, close and isDrawerOpen.
     */
    private View mFragmentContainerView;

    /**
     * List position (not item id) of the checked row, saved in onSaveInstanceState and restored in
     * onCreate; the default 0 is the Account section header.
     */
    private int mCurrentSelectedPosition = 0;
    /**
     * Set only when state is restored, which stops setUp from opening the drawer automatically.
     */
    private boolean mFromSavedInstanceState;
    private boolean mUserLearnedDrawer;

    /**
     * Loaded from the active key's perm_* columns in onCreate; each stays false when no active key
     * row is found.
     */
    boolean canAccessAccount = false;
    boolean canAccessInventory = false;
    boolean canAccessCharacters = false;
    boolean canAccessTradingPost = false;
    boolean canAccessWallet = false;
    boolean canAccessUnlocks = false;
    boolean canAccessPvp = false;
    boolean canAccessBuild = false;
    boolean canAccessProgression = false;
    boolean canAccessGuild = false;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public NavigationDrawerFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in the flag indicating whether or not the user has demonstrated awareness of the
        // drawer.
        mUserLearnedDrawer = PreferenceManager.getDefaultSharedPreferences(getActivity())
                                              .getBoolean(PREF_USER_LEARNED_DRAWER, false);

        if (savedInstanceState != null) {
            mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
            mFromSavedInstanceState = true;
        }

        // Load the permissions of the active API key.
        String whereClause = "active_key = ? ";
        // Only rows with active_key equal to 1 match; if several do, only the first returned row
        // is read.
        String[] whereArgs = { "1" };
        Cursor cursor = getContext().getContentResolver()
                                    .query(
                                            SidekickContract.ApiKeys.CONTENT_URI,
                                            new String[] {
                                                    "_id",
                                                    "api_acc_id",
                                                    "perm_acc",
                                                    "perm_invy",
                                                    "perm_char",
                                                    "perm_tp",
                                                    "perm_wallet",
                                                    "perm_unlocks",
                                                    "perm_pvp",
                                                    "perm_build",
                                                    "perm_prog",
                                                    "perm_guild" },
                                            whereClause,
                                            whereArgs,
                                            null);
        // Flags are read by their position in the projection: 0 is _id, 1 is api_acc_id, and 2 to
        // 11 are the perm_* columns in order, so reordering the projection changes which flag each
        // index reads. A stored 1 means granted, and any other value, e.g. 0, means denied.
        if (cursor != null && cursor.moveToFirst()) {
            canAccessAccount = (cursor.getInt(2) == 1);
            canAccessInventory = (cursor.getInt(3) == 1);
            canAccessCharacters = (cursor.getInt(4) == 1);
            canAccessTradingPost = (cursor.getInt(5) == 1);
            canAccessWallet = (cursor.getInt(6) == 1);
            canAccessUnlocks = (cursor.getInt(7) == 1);
            canAccessPvp = (cursor.getInt(8) == 1);
            canAccessBuild = (cursor.getInt(9) == 1);
            canAccessProgression = (cursor.getInt(10) == 1);
            canAccessGuild = (cursor.getInt(11) == 1);

        } else {
            // When no active key row exists, the host activity is finished and every flag stays
            // false.
            if (cursor != null) {
                cursor.close();
            }
            getActivity().finish();
        }
        // Reached on both branches, so the cursor is released after the flags are copied.
        if (cursor != null) {
            cursor.close();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // onCreate has already run by this point, so the permission flags are set before the
        // options menu is built.
        super.onActivityCreated(savedInstanceState);

        // Indicate that this fragment would like to influence the set of actions in the action bar.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new theme holder is created each time the view is built; DrawerAdapter and
        // CharacterViewBinder read their colours from it, so it must exist before the adapter
        // below draws rows.
        SidekickUtils.timerListener = new ThemeColors(getActivity());
        View view = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        mDrawerListView = (ListView)view.findViewById(R.id.nav_drawer_list);
        // The click position goes to selectItem, which decides from the item type and its
        // permission what happens.
        mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
            }
        });

        view.findViewById(R.id.nav_drawer_top).setBackgroundColor(SidekickUtils.timerListener.getPrimaryColor());

        // Each DrawerItem pairs a navigation id, sent to the activity on selection, with its
        // permission. Ids do not follow list order, e.g. Mastery is 21 and sits between ids 1 and
        // 2. Sections use -1. Equipment needs characters plus inventory or build, and Inventory
        // needs both characters and inventory.
        ArrayList<NavigationItem> list = new ArrayList<>();
        list.add(new DrawerSection(-1, getResources().getString(R.string.drawer_section_title_account)));
        list.add(new DrawerItem(1, getString(R.string.drawer_item_title_characters), FontAwesomeIcons.fa_group, canAccessCharacters));
        list.add(new DrawerItem(21, getString(R.string.drawer_item_title_mastery), FontAwesomeIcons.fa_star, canAccessProgression));
        list.add(new DrawerItem(2, getString(R.string.drawer_item_title_wallet), FontAwesomeIcons.fa_dollar, canAccessWallet));
        list.add(new DrawerItem(3, getString(R.string.drawer_item_title_bank), FontAwesomeIcons.fa_bank, canAccessInventory));
        list.add(new DrawerItem(6, getString(R.string.drawer_item_title_materials), FontAwesomeIcons.fa_th, canAccessInventory));
        list.add(new DrawerSection(-1, getResources().getString(R.string.drawer_section_title_character)));
        list.add(new DrawerItem(7, getString(R.string.drawer_item_title_equipment), FontAwesomeIcons.fa_wrench, canAccessCharacters && (canAccessInventory || canAccessBuild)));
        list.add(new DrawerItem(5, getString(R.string.drawer_item_title_invy), FontAwesomeIcons.fa_shopping_cart, canAccessCharacters && canAccessInventory));
        list.add(new DrawerSection(-1, getResources().getString(R.string.drawer_section_title_pvp)));
        list.add(new DrawerItem(11, getString(R.string.drawer_item_title_pvp), FontAwesomeIcons.fa_trophy, canAccessPvp));
        list.add(new DrawerSection(-1, getResources().getString(R.string.drawer_section_title_collections)));
        list.add(new DrawerItem(12, getString(R.string.drawer_item_title_overview), FontAwesomeIcons.fa_user, canAccessAccount));
        list.add(new DrawerItem(13, getString(R.string.drawer_item_title_minis), FontAwesomeIcons.fa_paw, canAccessUnlocks));
        list.add(new DrawerItem(14, getString(R.string.drawer_item_title_finishers), FontAwesomeIcons.fa_bolt, canAccessUnlocks));
        list.add(new DrawerItem(15, getString(R.string.drawer_item_title_gliders), FontAwesomeIcons.fa_paper_plane, canAccessUnlocks));
        list.add(new DrawerItem(16, getString(R.string.drawer_item_title_titles), FontAwesomeIcons.fa_certificate, canAccessUnlocks));


        // The checked row is the restored position, or 0 (the Account header) on a fresh start.
        mDrawerListView.setAdapter(new DrawerAdapter(getActivity(), list));
        mDrawerListView.setItemChecked(mCurrentSelectedPosition, true);
        return view;
    }

    /**
     * Reports false before setUp has supplied a DrawerLayout.
     */
    public boolean isDrawerOpen() {
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    /**
     * Users of this fragment must call this method to set up the navigation drawer interactions.
     *
     * @param fragmentId   The android:id of this fragment in its activity's layout.
     * @param drawerLayout The DrawerLayout containing this fragment's UI.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        // Must run after the activity's content view exists, since the container is looked up in
        // the activity; the activity must also be an AppCompatActivity with a support action bar.
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;

        // set a custom shadow that overlays the main content when the drawer opens
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

        // Enabling the home button makes it deliver android.R.id.home, which onOptionsItemSelected
        // uses to toggle the drawer.
        ActionBar ab = getActionBarCompat();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);

        // This runs only on a fresh start, not after a restore. It is the same call openDrawer
        // makes.
        if(!mFromSavedInstanceState) {
            mDrawerLayout.openDrawer(mFragmentContainerView);
        }
    }

    /**
     * Every tap first makes the same drawer call as closeDrawer, even on section headers. Only
     * DrawerItem rows go further.
     */
    private void selectItem(int position) {
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
        // With callbacks attached, a permitted item becomes the checked row, is stored as the last
        // fragment by its id, and that id goes to the callback, whose parameter is named position;
        // e.g. tapping Wallet at position 3 sends 2.
        if (mCallbacks != null && mDrawerListView != null && mDrawerListView.getAdapter().getItem(position) instanceof DrawerItem) {
            if (((DrawerItem) mDrawerListView.getAdapter().getItem(position)).hasPermission()) {
                mCurrentSelectedPosition = position;
                mDrawerListView.setItemChecked(position, true);
                int id = ((DrawerItem)mDrawerListView.getAdapter().getItem(position)).getId();
                SidekickUtils.setLastFragment(getActivity(), id);
                mCallbacks.onNavigationDrawerItemSelected(id);
            } else {
                // The checked row and saved position stay unchanged, and the OK callback does
                // nothing itself.
                new MaterialStyledDialog(getActivity())
                        .setTitle(getString(R.string.dialog_missing_permissions_title))
                        .setIcon(Integer.valueOf(R.mipmap.ic_launcher))
                        .setPositive("OK", new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction dialogAction) {

                            }
                        })
                        .setDescription(getString(R.string.dialog_missing_permissions_content))
                        .show();
            }
        } else if (mDrawerListView != null && mDrawerListView.getAdapter().getItem(position) instanceof DrawerItem) {
            // Without callbacks, e.g. before attach or after detach, only the checked row moves
            // and permission is not checked.
            mCurrentSelectedPosition = position;
            mDrawerListView.setItemChecked(position, true);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails at attach time with a clear message if the activity does not implement the
            // callbacks interface.
            mCallbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a later tap in selectItem cannot call into an activity that is no longer
        // attached.
        mCallbacks = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the position is saved; the permissions are read again from the provider in
        // onCreate.
        outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (mDrawerLayout != null) {
            isDrawerOpen();
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button toggles the drawer: when it is open the activity's onBackPressed runs,
        // and when it is closed openDrawer runs. Neither branch returns, so the result still comes
        // from the checks below.
        if (item != null && item.getItemId() == android.R.id.home && isDrawerOpen()) {
            getActivity().onBackPressed();
        } else if (item != null && item.getItemId() == android.R.id.home && !isDrawerOpen()) {
            openDrawer();
        }

        // Home clicks are not consumed here; android.R.id.home falls through to the superclass
        // result.
        int id = item.getItemId();

        if (id == R.id.action_example) {
            Toast.makeText(getActivity(), "Example action.", Toast.LENGTH_SHORT).show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // While the drawer is open, the sort, empties-check and shared-check actions for
        // inventory, one-bag and bank are disabled, and they are enabled again when it is closed.
        // Each lookup is null-checked because the current menu may not contain that action.
        if (isDrawerOpen()) {
            if (menu.findItem(R.id.action_empties_check_invy) != null)
                menu.findItem(R.id.action_empties_check_invy).setEnabled(false);
            if (menu.findItem(R.id.action_sort_invy) != null)
                menu.findItem(R.id.action_sort_invy).setEnabled(false);
            if (menu.findItem(R.id.action_shared_check_invy) != null)
                menu.findItem(R.id.action_shared_check_invy).setEnabled(false);
            if (menu.findItem(R.id.action_empties_check_onebag) != null)
                menu.findItem(R.id.action_empties_check_onebag).setEnabled(false);
            if (menu.findItem(R.id.action_sort_onebag) != null)
                menu.findItem(R.id.action_sort_onebag).setEnabled(false);
            if (menu.findItem(R.id.action_shared_check_onebag) != null)
                menu.findItem(R.id.action_shared_check_onebag).setEnabled(false);
            if (menu.findItem(R.id.action_empties_check_bank) != null)
                menu.findItem(R.id.action_empties_check_bank).setEnabled(false);
            if (menu.findItem(R.id.action_sort_bank) != null)
                menu.findItem(R.id.action_sort_bank).setEnabled(false);
            if (menu.findItem(R.id.action_shared_check_bank) != null)
                menu.findItem(R.id.action_shared_check_bank).setEnabled(false);
        } else {
            if (menu.findItem(R.id.action_empties_check_invy) != null)
                menu.findItem(R.id.action_empties_check_invy).setEnabled(true);
            if (menu.findItem(R.id.action_sort_invy) != null)
                menu.findItem(R.id.action_sort_invy).setEnabled(true);
            if (menu.findItem(R.id.action_shared_check_invy) != null)
                menu.findItem(R.id.action_shared_check_invy).setEnabled(true);
            if (menu.findItem(R.id.action_empties_check_onebag) != null)
                menu.findItem(R.id.action_empties_check_onebag).setEnabled(true);
            if (menu.findItem(R.id.action_sort_onebag) != null)
                menu.findItem(R.id.action_sort_onebag).setEnabled(true);
            if (menu.findItem(R.id.action_shared_check_onebag) != null)
                menu.findItem(R.id.action_shared_check_onebag).setEnabled(true);
            if (menu.findItem(R.id.action_empties_check_bank) != null)
                menu.findItem(R.id.action_empties_check_bank).setEnabled(true);
            if (menu.findItem(R.id.action_sort_bank) != null)
                menu.findItem(R.id.action_sort_bank).setEnabled(true);
            if (menu.findItem(R.id.action_shared_check_bank) != null)
                menu.findItem(R.id.action_shared_check_bank).setEnabled(true);
        }
        // Runs after the enabled states are set, so the superclass sees the final menu.
        super.onPrepareOptionsMenu(menu);
    }

    private ActionBar getActionBarCompat() {
        // Casts the host to AppCompatActivity to reach its support action bar.
        return ((AppCompatActivity) getActivity()).getSupportActionBar();
    }

    /**
     * Does nothing before setUp; otherwise it makes the same call as selectItem's first step.
     */
    public void closeDrawer() {
        if(mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
    }

    /**
     * Does nothing before setUp; used by the home button when the drawer is closed.
     */
    public void openDrawer() {
        if(mDrawerLayout != null) {
            mDrawerLayout.openDrawer(mFragmentContainerView);
        }
    }

    /**
     * Callbacks interface that all activities using this fragment must implement.
     */
    public static interface NavigationDrawerCallbacks {
        /**
         * Called when an item in the navigation drawer is selected.
         */
        void onNavigationDrawerItemSelected(int position);
    }
}
