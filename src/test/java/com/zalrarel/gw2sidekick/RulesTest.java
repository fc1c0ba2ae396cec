/*
 * Checks SidekickUtils helpers against stored preferences and app resources: rarity colours come
 * from a ThemeColors placed in the static timerListener, coins split by hundreds, and checklist
 * counts follow the hide preferences, each written with commit() before the code reads them.
 */
package com.zalrarel.gw2sidekick;

import android.preference.PreferenceManager;

import com.zalrarel.gw2sidekick.free.R;
import com.zalrarel.gw2sidekick.utility.SidekickUtils;
import com.zalrarel.gw2sidekick.utility.ThemeColors;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** The shared rules the screens rely on: rarity colours, coin split, checklist counts, stored theme colours. */
public class RulesTest extends AppTest {

    @Test
    public void customThemeLoadsStoredColourAndRarityUsesIt() {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(context.getString(R.string.pref_theme_name), "Custom")
                .putInt(context.getString(R.string.pref_theme_color_exotic), 0xFF123456).commit();
        // Built after the commit, so the custom exotic colour is among what it reads; getRarityId
        // then answers from it, and unknown rarities get its basic colour.
        SidekickUtils.timerListener = new ThemeColors(context);
        assertEquals(0xFF123456, SidekickUtils.getRarityId("exotic"));
        assertEquals(SidekickUtils.timerListener.getBasicColor(), SidekickUtils.getRarityId("unknown"));
        assertEquals(context.getResources().getColor(R.color.gw2_item_junk), SidekickUtils.getRarityId("junk"));
    }

    @Test
    public void copperSplitsIntoGoldSilverCopper() {
        // 1234567 copper: 1234567 / 10000 = 123 gold, and the remainder 4567 gives 45 silver and
        // 67 copper.
        assertArrayEquals(new int[]{123, 45, 67}, SidekickUtils.splitCoins(1234567));
        assertArrayEquals(new int[]{0, 0, 5}, SidekickUtils.splitCoins(5));
    }

    @Test
    public void checklistRemainingCountsEachUnhiddenNodeOnce() {
        assertEquals(43, SidekickUtils.getChecklistRemaining(context, "node"));
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(context.getString(R.string.pref_checklist_node_basic_ore_hide), true).commit();
        // Hiding one node type removes exactly one from the count; an unknown type counts nothing.
        assertEquals(42, SidekickUtils.getChecklistRemaining(context, "node"));
        assertEquals(0, SidekickUtils.getChecklistRemaining(context, "other"));
    }
}
