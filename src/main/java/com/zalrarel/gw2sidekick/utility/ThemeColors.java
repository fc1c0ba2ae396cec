/*
 * Builds the app's palette of ARGB color ints. It reads the selected theme name from the default
 * shared preferences, then fills every color field either from the bundled color resources or, for
 * the "Custom" theme, from one preference entry per color. The constructor runs loadTheme once, so
 * a new instance is fully populated. After that the fields are a cached snapshot that the getters
 * return without touching preferences, so callers must call reload, or a single-color loader,
 * after preferences change. Every custom loader falls back to the same resource the built-in theme
 * uses, so an unset custom color matches the default.
 */
package com.zalrarel.gw2sidekick.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zalrarel.gw2sidekick.free.R;

/**
 * This class holds the palette of colors used by the application, taken either from
 * the default theme's color resources or, for the custom theme, from the preferences.
 *
 * It does also handle the management of the application theme.
 */
public class ThemeColors {

    /**
     * Used for every preference and resource lookup, including later reloads and single-color
     * loads, so it must stay usable for as long as this object is in use.
     */
    private Context context;

    // Themeable Phone UI Colors
    private String themeName;
    /**
     * All color fields hold packed ARGB ints, as returned by Resources.getColor or stored through
     * SharedPreferences. They are 0 until the first loadTheme, and a theme name that matches
     * neither switch case leaves them unchanged.
     */
    private int primaryColor, accentColor;
    private int bgColor, elementBgColor;
    private int textPrimaryColor, textSecondaryColor;
    /**
     * Positive, neutral and negative highlight colors; in the custom theme each one is loaded from
     * its own preference key.
     */
    private int specialPosColor, specialNeuColor, specialNegColor;
    private int menuIconsColor, otherIconsColor;

    /**
     * Item rarity colors, assigned in this same order by both branches of loadTheme.
     */
    private int junkColor, basicColor, fineColor, masterworkColor, rareColor, exoticColor, ascendedColor, legendaryColor;
    /**
     * Currency colors. Karma, laurels and gems take their defaults from the purple, green and blue
     * currency resources rather than from resources named after them.
     */
    private int goldColor, silverColor, copperColor, karmaColor, laurelsColor, gemsColor;

    // Fully Themeable Colors
    private int itemsGreenColor, itemsBlueColor, itemsLightBlueColor;
    /**
     * Win and loss colors for match results, each with its own preference key in the custom theme.
     */
    private int pvpWinColor, pvpLossColor;
    private int redTeamColor, blueTeamColor, greenTeamColor;
    private int experienceColor;
    /**
     * Nine profession colors, each pairing a preference key with a profession resource used as its
     * default.
     */
    private int profEleColor, profEngiColor, profGuardColor, profMesColor, profNecColor, profRangColor, profRevColor,
            profWarColor, profThiefColor;
    /**
     * Game-type colors, filled by the last three loads in either branch.
     */
    private int gameRankedColor, gameUnrankedColor, gameArenaColor;

    /**
     * Stores the context before calling loadTheme, because loadTheme reads preferences and
     * resources through it. Swapping the two lines would throw a NullPointerException on the first
     * lookup.
     */
    public ThemeColors(Context context) {

        this.context = context;
        loadTheme();

    }

    /**
     * Reads the theme name and refills the cached palette from it. With "GW2 Sidekick", which is
     * also the value used when no name is saved, every field comes straight from color resources
     * and saved custom colors are ignored. With "Custom", each field goes through its own load
     * method. Any other string matches no case, so fields keep their prior values, which are all 0
     * on the constructor's first call.
     */
    public void loadTheme() {

        // The default preferences are looked up on each call, so values saved since the last load
        // are picked up.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // The preference key comes from a string resource, not a literal. For example, with
        // nothing saved under that key, themeName becomes "GW2 Sidekick" and the first case runs.
        themeName = sp.getString(context.getResources().getString(R.string.pref_theme_name),"GW2 Sidekick");

        // A switch on a String compares with equals, so the match is exact and case-sensitive;
        // "custom" in lower case would match neither case.
        switch (themeName) {
            case "GW2 Sidekick":
                // This branch consults no preference, so saved custom colors stay in storage but
                // have no effect until the theme name is "Custom" again. A color added to the
                // palette needs a line here as well as its own loader.
                primaryColor = context.getResources().getColor(R.color.gw2_theme_primary);
                accentColor = context.getResources().getColor(R.color.gw2_theme_accent);
                bgColor = context.getResources().getColor(R.color.gw2_theme_bg);
                elementBgColor = context.getResources().getColor(R.color.gw2_theme_element_bg);
                textPrimaryColor = context.getResources().getColor(R.color.gw2_theme_text_primary);
                textSecondaryColor = context.getResources().getColor(R.color.gw2_theme_text_secondary);
                specialPosColor = context.getResources().getColor(R.color.gw2_theme_text_special_pos);
                specialNeuColor = context.getResources().getColor(R.color.gw2_theme_text_special_neu);
                specialNegColor = context.getResources().getColor(R.color.gw2_theme_text_special_neg);
                menuIconsColor = context.getResources().getColor(R.color.gw2_theme_menu_icons);
                otherIconsColor = context.getResources().getColor(R.color.gw2_theme_other_icons);
                junkColor = context.getResources().getColor(R.color.gw2_item_junk);
                basicColor = context.getResources().getColor(R.color.gw2_item_basic);
                fineColor = context.getResources().getColor(R.color.gw2_item_fine);
                masterworkColor = context.getResources().getColor(R.color.gw2_item_masterwork);
                rareColor = context.getResources().getColor(R.color.gw2_item_rare);
                exoticColor = context.getResources().getColor(R.color.gw2_item_exotic);
                ascendedColor = context.getResources().getColor(R.color.gw2_item_ascended);
                legendaryColor = context.getResources().getColor(R.color.gw2_item_legendary);
                goldColor = context.getResources().getColor(R.color.gw2_currency_color_gold);
                silverColor = context.getResources().getColor(R.color.gw2_currency_color_silver);
                copperColor = context.getResources().getColor(R.color.gw2_currency_color_copper);
                karmaColor = context.getResources().getColor(R.color.gw2_currency_color_purple);
                laurelsColor = context.getResources().getColor(R.color.gw2_currency_color_green);
                gemsColor = context.getResources().getColor(R.color.gw2_currency_color_blue);
                itemsGreenColor = context.getResources().getColor(R.color.gw2_item_detail_green);
                itemsBlueColor = context.getResources().getColor(R.color.gw2_item_detail_blue);
                itemsLightBlueColor = context.getResources().getColor(R.color.gw2_item_detail_light_blue);
                pvpWinColor = context.getResources().getColor(R.color.gw2_pvp_win);
                pvpLossColor = context.getResources().getColor(R.color.gw2_pvp_lose);
                redTeamColor = context.getResources().getColor(R.color.gw2_red_team);
                blueTeamColor = context.getResources().getColor(R.color.gw2_blue_team);
                greenTeamColor = context.getResources().getColor(R.color.gw2_green_team);
                experienceColor = context.getResources().getColor(R.color.gw2_experience);
                profEleColor = context.getResources().getColor(R.color.gw2_profession_elementalist);
                profEngiColor = context.getResources().getColor(R.color.gw2_profession_engineer);
                profGuardColor = context.getResources().getColor(R.color.gw2_profession_guardian);
                profMesColor = context.getResources().getColor(R.color.gw2_profession_mesmer);
                profNecColor = context.getResources().getColor(R.color.gw2_profession_necromancer);
                profRangColor = context.getResources().getColor(R.color.gw2_profession_ranger);
                profRevColor = context.getResources().getColor(R.color.gw2_profession_revenant);
                profWarColor = context.getResources().getColor(R.color.gw2_profession_warrior);
                profThiefColor = context.getResources().getColor(R.color.gw2_profession_thief);
                gameRankedColor = context.getResources().getColor(R.color.gw2_gametype_ranked);
                gameUnrankedColor = context.getResources().getColor(R.color.gw2_gametype_unranked);
                gameArenaColor = context.getResources().getColor(R.color.gw2_gametype_arena);
                // Without this break, control would fall through into the custom case and
                // overwrite every field with preference values.
                break;
            // Custom branch: each call reads one stored int and falls back to the resource the
            // built-in branch uses. For example, if only the primary color was saved as
            // 0xFF336699, primaryColor becomes that value and every other field equals its
            // built-in value.
            case "Custom":
                // Each loader sets only its own field and reads nothing set by another, so the
                // order of these calls does not change the result.
                loadPrimaryColor();
                loadAccentColor();
                loadBgColor();
                loadElementBgColor();
                loadTextPrimaryColor();
                loadTextSecondaryColor();
                loadSpecialPosColor();
                loadSpecialNeuColor();
                loadSpecialNegColor();
                loadMenuIconsColor();
                loadOtherIconsColor();
                loadJunkColor();
                loadBasicColor();
                loadFineColor();
                loadMasterworkColor();
                loadRareColor();
                loadExoticColor();
                loadAscendedColor();
                loadLegendaryColor();
                loadGoldColor();
                loadSilverColor();
                loadCopperColor();
                loadKarmaColor();
                loadLaurelsColor();
                loadGemsColor();
                loadItemsGreenColor();
                loadItemsBlueColor();
                loadItemsLightBlueColor();
                loadPvpWinColor();
                loadPvpLossColor();
                loadRedTeamColor();
                loadBlueTeamColor();
                loadGreenTeamColor();
                loadExperienceColor();
                loadProfEleColor();
                loadProfEngiColor();
                loadProfGuardColor();
                loadProfMesColor();
                loadProfNecColor();
                loadProfRangColor();
                loadProfRevColor();
                loadProfWarColor();
                loadProfThiefColor();
                loadGameRankedColor();
                loadGameUnrankedColor();
                loadGameArenaColor();
                break;
        }
    }

    /**
     * Returns the name from the last load, which may be one that matched no case; it is not
     * re-read from preferences.
     */
    public String getThemeName() {
        return themeName;
    }

    /**
     * Does exactly what loadTheme does, so it rereads both the theme name and every color.
     */
    public void reload() {
        loadTheme();
    }

    /**
     * The getters return the cached fields only; none reads preferences, so the values are those
     * from the last loadTheme or single-color load.
     */
    public int getPrimaryColor() { return primaryColor; }
    public int getAccentColor() { return accentColor; }
    public int getBgColor() { return bgColor; }
    public int getElementBgColor() { return elementBgColor; }
    public int getTextPrimaryColor() { return textPrimaryColor; }
    public int getTextSecondaryColor() { return textSecondaryColor; }
    public int getSpecialPosColor() { return specialPosColor; }
    public int getSpecialNeuColor() { return specialNeuColor; }
    public int getSpecialNegColor() { return specialNegColor; }
    public int getMenuIconsColor() { return menuIconsColor; }
    public int getOtherIconsColor() { return otherIconsColor; }
    public int getJunkColor() { return junkColor; }
    public int getBasicColor() { return basicColor; }
    public int getFineColor() { return fineColor; }
    public int getMasterworkColor() { return masterworkColor; }
    public int getRareColor() { return rareColor; }
    public int getExoticColor() { return exoticColor; }
    public int getAscendedColor() { return ascendedColor; }
    public int getLegendaryColor() { return legendaryColor; }
    public int getGoldColor() { return goldColor; }
    public int getSilverColor() { return silverColor; }
    public int getCopperColor() { return copperColor; }
    public int getKarmaColor() { return karmaColor; }
    public int getLaurelsColor() { return laurelsColor; }
    public int getGemsColor() { return gemsColor; }
    public int getItemsGreenColor() { return itemsGreenColor; }
    public int getItemsBlueColor() { return itemsBlueColor; }
    public int getPvpWinColor() { return pvpWinColor; }
    public int getPvpLossColor() { return pvpLossColor; }
    public int getRedTeamColor() { return redTeamColor; }
    public int getBlueTeamColor() { return blueTeamColor; }
    public int getGreenTeamColor() { return greenTeamColor; }
    public int getExperienceColor() { return experienceColor; }
    public int getProfEleColor() { return profEleColor; }
    public int getProfEngiColor() { return profEngiColor; }
    public int getProfGuardColor() { return profGuardColor; }
    public int getProfMesColor() { return profMesColor; }
    public int getProfNecColor() { return profNecColor; }
    public int getProfRangColor() { return profRangColor; }
    public int getProfRevColor() { return profRevColor; }
    public int getProfWarColor() { return profWarColor; }
    public int getProfThiefColor() { return profThiefColor; }
    public int getGameRankedColor() { return gameRankedColor; }
    public int getGameUnrankedColor() { return gameUnrankedColor; }
    public int getGameArenaColor() { return gameArenaColor; }

    /**
     * Each loader reads one color from the default preferences under a key taken from a string
     * resource, with the built-in resource as the default. None checks themeName, so calling one
     * while the built-in theme is active replaces that single field with the saved or default
     * value. Being public, any of them can refresh one field without reloading the rest.
     */
    public void loadPrimaryColor() {
        // Each loader fetches the preferences again rather than sharing loadTheme's instance, so a
        // full custom load performs this lookup once per color.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // getInt returns the default only when the key is absent. If the key holds a value that is
        // not an int, SharedPreferences throws ClassCastException instead.
        primaryColor = sp.getInt(context.getResources().getString(R.string.pref_theme_color_primary),context.getResources().getColor(R.color.gw2_theme_primary));
    }
    public void loadAccentColor() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        accentColor = sp.getInt(context.getResources().getString(R.string.pref_theme_color_accent),context.getResources().getColor(R.color.gw2_theme_accent));
    }
    public void loadBgColor() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        bgColor = sp.getInt(context.getResources().getString(R.string.pref_theme_color_bg),context.getResources().getColor(R.color.gw2_theme_bg));
    }
    public void loadElementBgColor() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Element backgrounds have their own key, separate from the screen background loaded just
        // above.
        elementBgColor = sp.getInt(context.getResources().getString(R.string.pref_theme_color_element_bg),context.getResources().getColor(R.color.gw2_theme_element_bg));
    }
    public void loadTextPrimaryColor() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        textPrimaryColor = sp.getInt(context.getResources().getString(R.string.pref_theme_color_text_primary),context.getResources().getColor(R.color.gw2_theme_text_primary));
    }
    public void loadTextSecondaryColor() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        textSecondaryColor = sp.getInt(context.getResources().getString(R.string.pref_theme_color_text_secondary),context.getResources().getColor(R.color.gw2_theme_text_secondary));
    }
    public void loadSpecialPosColor() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // The three special colors use keys ending in pos, neu and neg, while their defaults come
        // from resources in the text_special group.
        specialPosColor = sp.getInt(context.getResources().getString(R.string.pref_theme_color_special_pos),context.getResources().getColor(R.color.gw2_theme_text_special_pos));
    }
    public void loadSpecialNeuColor() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        specialNeuColor = sp.getInt(context.getResources().getString(R.string.pref_theme_color_special_neu),context.getResources().getColor(R.color.gw2_theme_text_special_neu));
    }
    public void loadSpecialNegColor() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        specialNegColor = sp.getInt(context.getResources().getString(R.string.pref_theme_color_special_neg),context.getResources().getColor(R.color.gw2_theme_text_special_neg));
    }
    public void loadMenuIconsColor() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Menu icons and other icons are stored under separate keys, so they can differ in the
        // custom theme.
        menuIconsColor = sp.getInt(context.getResources().getString(R.string.pref_theme_color_menu_icons),context.getResources().getColor(R.color.gw2_theme_menu_icons));
    }
    public void loadOtherIconsColor() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        otherIconsColor = sp.getInt(context.getResources().getString(R.string.pref_theme_color_other_icons),context.getResources().getColor(R.color.gw2_theme_other_icons));
    }
    public void loadJunkColor() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // The rarity loaders follow, in the same order used by both branches of loadTheme.
        junkColor = sp.getInt(context.getResources().getString(R.string.pref_theme_color_junk),context.getResources().getColor(R.color.gw2_item_junk));
    }
    public void loadBasicColor() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        basicColor = sp.getInt(context.getResources().getString(R.string.pref_theme_color_basic),context.getResources().getColor(R.color.gw2_item_basic));
    }
    public void loadFineColor() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        fineColor = sp.getInt(context.getResources().getString(R.string.pref_theme_color_fine),context.getResources().getColor(R.color.gw2_item_fine));
    }
    public void loadMasterworkColor() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        masterworkColor = sp.getInt(context.getResources().getString(R.string.pref_theme_color_masterwork),context.getResources().getColor(R.color.gw2_item_masterwork));
    }
    public void loadRareColor() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        rareColor = sp.getInt(context.getResources().getString(R.string.pref_theme_color_rare),context.getResources().getColor(R.color.gw2_item_rare));
    }
    public void loadExoticColor() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        exoticColor = sp.getInt(context.getResources().getString(R.string.pref_theme_color_exotic),context.getResources().getColor(R.color.gw2_item_exotic));
    }
    public void loadAscendedColor() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        ascendedColor = sp.getInt(context.getResources().getString(R.string.pref_theme_color_ascended),context.getResources().getColor(R.color.gw2_item_ascended));
    }
    public void loadLegendaryColor() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // The key for legendary is pref_theme_color_leg, shorter than the field name. A color
        // saved under a differently spelled key would not be found here.
        legendaryColor = sp.getInt(context.getResources().getString(R.string.pref_theme_color_leg),context.getResources().getColor(R.color.gw2_item_legendary));
    }
    public void loadGoldColor() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        goldColor = sp.getInt(context.getResources().getString(R.string.pref_theme_color_gold),context.getResources().getColor(R.color.gw2_currency_color_gold));
    }
    public void loadSilverColor() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        silverColor = sp.getInt(context.getResources().getString(R.string.pref_theme_color_silver),context.getResources().getColor(R.color.gw2_currency_color_silver));
    }
    public void loadCopperColor() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        copperColor = sp.getInt(context.getResources().getString(R.string.pref_theme_color_copper),context.getResources().getColor(R.color.gw2_currency_color_copper));
    }
    public void loadKarmaColor() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Karma defaults to the purple currency resource, the same resource the built-in branch
        // assigns to it.
        karmaColor = sp.getInt(context.getResources().getString(R.string.pref_theme_color_karma),context.getResources().getColor(R.color.gw2_currency_color_purple));
    }
    public void loadLaurelsColor() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Laurels default to the green currency resource, and gems, below, to the blue one.
        laurelsColor = sp.getInt(context.getResources().getString(R.string.pref_theme_color_laurels),context.getResources().getColor(R.color.gw2_currency_color_green));
    }
    public void loadGemsColor() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        gemsColor = sp.getInt(context.getResources().getString(R.string.pref_theme_color_gems),context.getResources().getColor(R.color.gw2_currency_color_blue));
    }
    public void loadItemsGreenColor() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        itemsGreenColor = sp.getInt(context.getResources().getString(R.string.pref_theme_color_items_green),context.getResources().getColor(R.color.gw2_item_detail_green));
    }
    public void loadItemsBlueColor() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        itemsBlueColor = sp.getInt(context.getResources().getString(R.string.pref_theme_color_items_blue),context.getResources().getColor(R.color.gw2_item_detail_blue));
    }
    public void loadItemsLightBlueColor() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // The key ends in lightblue with no separator, while the resource name is written
        // light_blue.
        itemsLightBlueColor = sp.getInt(context.getResources().getString(R.string.pref_theme_color_items_lightblue),context.getResources().getColor(R.color.gw2_item_detail_light_blue));
    }
    public void loadPvpWinColor() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        pvpWinColor = sp.getInt(context.getResources().getString(R.string.pref_theme_color_pvp_win),context.getResources().getColor(R.color.gw2_pvp_win));
    }
    public void loadPvpLossColor() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // The default comes from the gw2_pvp_lose resource, while the key ends in loss; both must
        // be used exactly as written.
        pvpLossColor = sp.getInt(context.getResources().getString(R.string.pref_theme_color_pvp_loss),context.getResources().getColor(R.color.gw2_pvp_lose));
    }
    public void loadRedTeamColor() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        redTeamColor = sp.getInt(context.getResources().getString(R.string.pref_theme_color_red_team),context.getResources().getColor(R.color.gw2_red_team));
    }
    public void loadBlueTeamColor() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        blueTeamColor = sp.getInt(context.getResources().getString(R.string.pref_theme_color_blue_team),context.getResources().getColor(R.color.gw2_blue_team));
    }
    public void loadGreenTeamColor() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        greenTeamColor = sp.getInt(context.getResources().getString(R.string.pref_theme_color_green_team),context.getResources().getColor(R.color.gw2_green_team));
    }
    public void loadExperienceColor() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        experienceColor = sp.getInt(context.getResources().getString(R.string.pref_theme_color_experience),context.getResources().getColor(R.color.gw2_experience));
    }
    public void loadProfEleColor() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // The profession loaders follow the same pattern, each pairing an abbreviated key with a
        // resource that spells out the profession.
        profEleColor = sp.getInt(context.getResources().getString(R.string.pref_theme_color_prof_ele),context.getResources().getColor(R.color.gw2_profession_elementalist));
    }
    public void loadProfEngiColor() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        profEngiColor = sp.getInt(context.getResources().getString(R.string.pref_theme_color_prof_engi),context.getResources().getColor(R.color.gw2_profession_engineer));
    }
    public void loadProfGuardColor() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        profGuardColor = sp.getInt(context.getResources().getString(R.string.pref_theme_color_prof_guard),context.getResources().getColor(R.color.gw2_profession_guardian));
    }
    public void loadProfMesColor() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        profMesColor = sp.getInt(context.getResources().getString(R.string.pref_theme_color_prof_mes),context.getResources().getColor(R.color.gw2_profession_mesmer));
    }
    public void loadProfNecColor() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        profNecColor = sp.getInt(context.getResources().getString(R.string.pref_theme_color_prof_nec),context.getResources().getColor(R.color.gw2_profession_necromancer));
    }
    public void loadProfRangColor() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        profRangColor = sp.getInt(context.getResources().getString(R.string.pref_theme_color_prof_rang),context.getResources().getColor(R.color.gw2_profession_ranger));
    }
    public void loadProfRevColor() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        profRevColor = sp.getInt(context.getResources().getString(R.string.pref_theme_color_prof_rev),context.getResources().getColor(R.color.gw2_profession_revenant));
    }
    public void loadProfWarColor() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        profWarColor = sp.getInt(context.getResources().getString(R.string.pref_theme_color_prof_war),context.getResources().getColor(R.color.gw2_profession_warrior));
    }
    public void loadProfThiefColor() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        profThiefColor = sp.getInt(context.getResources().getString(R.string.pref_theme_color_prof_thief),context.getResources().getColor(R.color.gw2_profession_thief));
    }
    public void loadGameRankedColor() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // The game-type loaders are the last three calls in the custom branch of loadTheme.
        gameRankedColor = sp.getInt(context.getResources().getString(R.string.pref_theme_color_game_ranked),context.getResources().getColor(R.color.gw2_gametype_ranked));
    }
    public void loadGameUnrankedColor() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        gameUnrankedColor = sp.getInt(context.getResources().getString(R.string.pref_theme_color_game_unranked),context.getResources().getColor(R.color.gw2_gametype_unranked));
    }
    public void loadGameArenaColor() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // As with the other loaders, the stored int is copied into the field only; nothing is
        // written back to preferences.
        gameArenaColor = sp.getInt(context.getResources().getString(R.string.pref_theme_color_game_arena),context.getResources().getColor(R.color.gw2_gametype_arena));
    }
}
