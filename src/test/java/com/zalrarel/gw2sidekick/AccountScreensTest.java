/*
 * Drives MainActivity's account screens under Robolectric after a sync against ApiStandIn,
 * reaching each screen through the navigation drawer and checking what it renders. open() syncs,
 * taps the home screen's account card and starts MainActivity with the intent that tap recorded.
 * pick() taps a drawer row by its fixed index. waitShown() then polls shown(), which lays the
 * container out and gathers its texts and content descriptions depth-first. find() climbs from a
 * matching view to the ancestor with a given id, so taps and checks act on a whole cell. Each test
 * stores the key before open(), because open() syncs first.
 */
package com.zalrarel.gw2sidekick;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrarel.gw2sidekick.database.SidekickContract;
import com.zalrarel.gw2sidekick.fragments.CharacterListFragment;
import com.zalrarel.gw2sidekick.fragments.FinishersFragment;
import com.zalrarel.gw2sidekick.fragments.GlidersFragment;
import com.zalrarel.gw2sidekick.fragments.MinisFragment;
import com.zalrarel.gw2sidekick.free.R;
import com.zalrarel.gw2sidekick.utility.SidekickUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import gw2api.standin.ApiStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account screens behind the home screen's account card, filled from the stand-in's data after a sync.
 */
public class AccountScreensTest extends AppTest {

    /**
     * Account id paired with ApiStandIn.KNOWN_TOKEN in each test's storeKey call, and used as the
     * account's name in the stored key.
     */
    private static final String ACCOUNT = "A55E55ED-0000-4000-8000-000000000A01";
    // Drawer rows: 0 section, 1 characters, 2 masteries, 3 wallet, 4 bank, 5 materials, 6 section, 7 equipment, 8 inventory,
    // 9 section, 10 PvP, 11 section, 12 overview, 13 minis, 14 finishers, 15 gliders, 16 titles.
    private static final int CHARACTERS = 1, MASTERIES = 2, WALLET = 3, BANK = 4, MATERIALS = 5, EQUIPMENT = 7, INVENTORY = 8,
            OVERVIEW = 12, MINIS = 13, FINISHERS = 14, GLIDERS = 15, TITLES = 16;

    /** Syncs the stored key, then opens MainActivity with the intent the home screen's account card sends. */
    private MainActivity open() {
        // The sync comes first so the database already holds the account's rows when the first
        // screen queries it.
        manualSync();
        ActivityController<MainLauncherActivity> home = Robolectric.buildActivity(MainLauncherActivity.class).setup();
        home.get().findViewById(R.id.main_button_account).performClick();
        // The home screen is paused and stopped, as it would be once MainActivity covers it.
        home.pause().stop();
        // The tap only records the intent in the shadow. The assert checks it targets
        // MainActivity, and the same intent, with whatever extras the card put on it, then starts
        // the activity.
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static void pick(MainActivity main, int row) {
        ListView drawer = (ListView) main.findViewById(R.id.nav_drawer_list);
        // The drawer adapter inflates a fresh row for the click, so a row works whether or not it
        // is on screen. The adapter's item id is passed so the listener sees the same id a real
        // tap gives.
        drawer.performItemClick(drawer.getAdapter().getView(row, null, drawer), row, drawer.getAdapter().getItemId(row));
    }

    /** Waits until the screen in R.id.container shows all the texts (or content descriptions). */
    private static void waitShown(MainActivity main, String... texts) throws InterruptedException {
        // The texts are matched as a set, so their order on screen does not matter.
        try {
            waitFor(() -> shown(main).containsAll(Arrays.asList(texts)));
        } catch (AssertionError e) {
            // An AssertionError from waitFor is replaced by one listing what the container showed
            // at that moment, so a failure names the texts that were actually there.
            throw new AssertionError("shown: " + shown(main));
        }
    }

    private static List<String> shown(MainActivity main) {
        View container = main.findViewById(R.id.container);
        // Laying out is needed because list and grid views create their rows only during layout. A
        // 4000-pixel height leaves room for many rows.
        layOut(container, 4000);
        return texts(container);
    }

    private static void layOut(View view, int height) {
        // EXACTLY specs force a size of 1080 by height pixels, whatever the views' own layout
        // params ask for.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, height);
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    /**
     * Pre-order walk: a view adds its text before its content description, then its children add
     * theirs in child order. A TextView that also has a description adds both entries.
     */
    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view.getContentDescription() != null) {
            texts.add(view.getContentDescription().toString());
        }
        // The instanceof test sits in the loop condition, so a view that is not a group runs no
        // iterations.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** The view with the id that holds the shown text (or content description). */
    private static View find(MainActivity main, String text, int id) {
        ArrayList<View> found = new ArrayList<>();
        // Matching is by case-insensitive containment of the text. The first match in tree order
        // is taken, so the text should appear only once within the container, and get(0) throws
        // when nothing matches.
        main.findViewById(R.id.container).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        View view = found.get(0);
        // The id must be on the matching view or one of its ancestors. Otherwise the climb leaves
        // the view tree and fails.
        while (view.getId() != id) {
            view = (View) view.getParent();
        }
        return view;
    }

    @Test
    public void masteriesShowEachRegionsLevelsFadingThoseNotYetTrained() throws Exception {
        storeKey(ApiStandIn.KNOWN_TOKEN, ACCOUNT, 1);
        MainActivity main = open();
        pick(main, MASTERIES);
        waitShown(main, "Pact", "Crystal", "Stand-in Supply Speed", "Sample Revive Orb", "Placeholder Banner");
        // The account has trained Pact Commander up to level index 1.
        assertEquals(1f, find(main, "Sample Revive Orb", R.id.mastery_bg).getAlpha(), 0f);
        // A level beyond the trained index is drawn at half opacity. Both checks compare with a
        // delta of 0, so the alpha must be exactly 1 or 0.5.
        assertEquals(0.5f, find(main, "Placeholder Banner", R.id.mastery_bg).getAlpha(), 0f);
    }

    @Test
    public void walletShowsEachCurrencyWithItsAmount() throws Exception {
        storeKey(ApiStandIn.KNOWN_TOKEN, ACCOUNT, 1);
        MainActivity main = open();
        pick(main, WALLET);
        // Amounts appear as plain digits with no grouping, for example 1234567 rather than a
        // formatted coin value.
        waitShown(main, "Coin", "1234567", "Karma", "250000", "Gem", "400");
    }

    @Test
    public void bankShowsBankAndSharedSlotsAndATapOpensTheItem() throws Exception {
        storeKey(ApiStandIn.KNOWN_TOKEN, ACCOUNT, 1);
        MainActivity main = open();
        pick(main, BANK);
        // A bank cell shows count and plural name as one text, such as "250 Sample Ores". An
        // unused slot shows "Empty Bank Slot".
        waitShown(main, "250 Sample Ores", "20 Old Stand-in Tokens", "Empty Bank Slot");
        // The shared-slots list is checked apart from the bank grid, and its texts must match
        // exactly and in this order.
        assertEquals(Arrays.asList("3", " "), texts(main.findViewById(R.id.recycler_view_bank_shared)));
        find(main, "250 Sample Ores", R.id.grid_item_bank_container).performClick();
        Intent item = shadowOf(main).getNextStartedActivity();
        assertEquals(ItemActivity.class.getName(), item.getComponent().getClassName());
        // The item screen gets the singular item name, "Sample Ore", not the cell's
        // count-and-plural text.
        assertEquals("Sample Ore", item.getStringExtra(main.getString(R.string.item_extra_name)));
    }

    @Test
    public void materialsShowOneCategoryPerTab() throws Exception {
        storeKey(ApiStandIn.KNOWN_TOKEN, ACCOUNT, 1);
        MainActivity main = open();
        pick(main, MATERIALS);
        waitShown(main, "Common", "Festive", "120", "85", "33");
        // The materials screen holds a tabbed pager whose pages are child fragments; page() reads
        // them through this fragment.
        Fragment materials = main.getSupportFragmentManager().findFragmentById(R.id.container);
        // The page for category "6" must hold exactly these texts, in this order, and no others.
        assertEquals(Arrays.asList("120", "85", " "), page(materials, "6"));
        // each material shows its rarity's colour, as the API names it ("Fine")
        assertEquals(SidekickUtils.getRarityId("fine"),
                ((ColorDrawable) find(main, "33", R.id.grid_item_material_container).getBackground()).getColor());
        ((TabLayout) materials.getView().findViewById(R.id.tabs)).getTabAt(5).select();
        waitShown(main, "14");
        assertEquals(Arrays.asList("14", " "), page(materials, "5"));
    }

    /** The texts of the materials page that shows the category. */
    private static List<String> page(Fragment materials, String category) {
        for (Fragment page : materials.getChildFragmentManager().getFragments()) {
            if (category.equals(page.getArguments().getString("category")) && page.getView() != null) {
                return texts(page.getView());
            }
        }
        return null;
    }

    @Test
    public void theActiveCharacterChosenInTheListDecidesEquipmentAndInventory() throws Exception {
        storeKey(ApiStandIn.KNOWN_TOKEN, ACCOUNT, 1);
        MainActivity main = open();
        // Before a character is chosen the inventory entry asks for one with the character list.
        pick(main, INVENTORY);
        waitShown(main, "Aria Standin", "Borin Standin", "Inventory", "Equipment");
        // A tap on a name further down redraws the rows where the list stands, not from the top.
        ListView list = (ListView) main.findViewById(R.id.recycler_view_characters);
        // Row height is taken from the first row so the list can then be laid out exactly one row
        // tall.
        int row = list.getChildAt(0).getHeight();
        // Scrolls so row 1 sits at the top. With a one-row-tall layout, child 0 is then that row.
        list.setSelection(1);
        layOut(list, row);
        list.getChildAt(0).findViewById(R.id.grid_item_character_name_textview).performClick();
        layOut(list, row);
        // After the tap and a fresh layout, row 1 must still be the first visible row.
        assertEquals(1, list.getFirstVisiblePosition());
        // The container is laid out full height again so find() can reach every character row.
        layOut(main.findViewById(R.id.container), 4000);

        find(main, "Aria Standin", R.id.character_bg).findViewById(R.id.grid_item_character_name_textview).performClick();
        assertEquals("Aria Standin", SidekickUtils.getActiveCharacter(main));
        // The list redraws with the marker on the chosen character only.
        waitFor(() -> !shown(main).isEmpty() && find(main, "Aria Standin", R.id.character_bg).findViewById(R.id.grid_item_character_primary_textview).getVisibility() == View.VISIBLE);
        // The marker on a character that was not chosen is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, find(main, "Borin Standin", R.id.character_bg).findViewById(R.id.grid_item_character_primary_textview).getVisibility());
        pick(main, EQUIPMENT);
        waitShown(main, "Stand-in Helm", "Stand-in Staff", "Stand-in Band");
        pick(main, INVENTORY);
        waitShown(main, "5 Bowl of Sample Soups", "12 Sample Ores", "3 Old Stand-in Tokens");

        pick(main, CHARACTERS);
        waitShown(main, "Borin Standin");
        // The equipment button on Borin's row opens his equipment: Aria's helm disappears, and the
        // inventory below switches to Borin's items.
        find(main, "Borin Standin", R.id.character_bg).findViewById(R.id.grid_item_character_equipment_textview).performClick();
        waitShown(main, "Stand-in Greatsword");
        assertFalse(shown(main).contains("Stand-in Helm"));
        pick(main, INVENTORY);
        waitShown(main, "2 Bowl of Sample Soups", "7 Sample Logs");
        assertFalse(shown(main).contains("5 Bowl of Sample Soups"));
    }

    @Test
    public void anEquippedItemTapOpensTheItemScreen() throws Exception {
        storeKey(ApiStandIn.KNOWN_TOKEN, ACCOUNT, 1);
        // The active character is set before open(), so the equipment entry shows her gear
        // directly instead of the character list.
        SidekickUtils.setActiveCharacter(context, "Aria Standin");
        MainActivity main = open();
        pick(main, EQUIPMENT);
        waitShown(main, "Stand-in Helm");
        main.findViewById(R.id.equipment_imageview_helm).performClick();
        Intent item = shadowOf(main).getNextStartedActivity();
        assertEquals(ItemActivity.class.getName(), item.getComponent().getClassName());
        assertEquals("Stand-in Helm", item.getStringExtra(main.getString(R.string.item_extra_name)));
        // The item screen receives both the item's name and the name of its applied skin.
        assertEquals("Sample Regal Hood", item.getStringExtra(main.getString(R.string.item_extra_skin_name)));
    }

    @Test
    public void theOverviewAndCollectionsShowTheAccountsOwn() throws Exception {
        storeKey(ApiStandIn.KNOWN_TOKEN, ACCOUNT, 1);
        MainActivity main = open();
        pick(main, OVERVIEW);
        // Play time and level are separate texts with a leading " - ", for example " - 100 Hrs"
        // and " - 120".
        waitShown(main, "Stand In.1234", "Stand-in Plains", "Aria Standin", " - 100 Hrs", " - 120", "Borin Standin", " - 15");
        pick(main, TITLES);
        waitShown(main, "Stand-in Hero", "Sample Champion");
        // Only the account's unlocked titles are listed.
        assertFalse(shown(main).contains("Placeholder Legend"));
        // each collection's grid holds the account's two unlocks of the stand-in's three
        Class<?>[] grids = {MinisFragment.class, FinishersFragment.class, GlidersFragment.class};
        for (int i = 0; i < grids.length; i++) {
            // The class is copied into a local so the lambda can capture it; the loop index i
            // changes and cannot be captured.
            Class<?> grid = grids[i];
            pick(main, MINIS + i);
            // Both the fragment type and a count of 2 are polled, because the container can still
            // hold the previous grid just after the drawer tap.
            waitFor(() -> grid.isInstance(main.getSupportFragmentManager().findFragmentById(R.id.container))
                    && ((GridView) main.getSupportFragmentManager().findFragmentById(R.id.container).getView()).getCount() == 2);
        }
    }

    @Test
    public void anEntryTheKeyHasNoPermissionForShowsTheDialogAndKeepsTheScreen() throws Exception {
        storeKey(ApiStandIn.KNOWN_TOKEN, ACCOUNT, 1);
        ContentValues noProgression = new ContentValues();
        noProgression.put("perm_prog", 0);
        // With a null selection the update applies to every stored key, taking away the
        // progression permission.
        context.getContentResolver().update(SidekickContract.ApiKeys.CONTENT_URI, noProgression, null, null);
        MainActivity main = open();
        pick(main, MASTERIES);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(main.getString(R.string.dialog_missing_permissions_title)));
        // A value of -1 means no drawer entry was recorded as the last screen, and the container
        // still holds the CharacterListFragment that opened first.
        assertEquals(-1, SidekickUtils.getLastFragment(main));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof CharacterListFragment);
    }
}
