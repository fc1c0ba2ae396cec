/*
 * Binds one character row from a cursor: name, optional sub-name, race and profession icons,
 * level, birthday, play time, deaths and up to four active crafting disciplines. The disciplines
 * come from a second query per row. The active character, stored through
 * SidekickUtils.setActiveCharacter and getActiveCharacter, is state shared across rows: binding
 * compares each row against it to show the primary marker. The name, inventory and equipment taps
 * all change it first and then call MainActivity.onActiveCharacterChanged. Inventory and equipment
 * taps then replace the fragment in R.id.container, so the adapter's context must be a
 * MainActivity.
 */
package com.zalrarel.gw2sidekick.adapters;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.zalrarel.gw2sidekick.MainActivity;
import com.zalrarel.gw2sidekick.database.SidekickContract;
import com.zalrarel.gw2sidekick.free.R;
import com.zalrarel.gw2sidekick.fragments.AccountDetailFragment;
import com.zalrarel.gw2sidekick.fragments.CharacterDetailFragment;
import com.zalrarel.gw2sidekick.utility.SidekickUtils;

public class CharacterCursorAdapter extends CursorAdapter {
    public CharacterCursorAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
    }

    @Override
    public View newView(final Context context, Cursor cursor, ViewGroup parent) {
        // Registers the FontAwesome module with Iconify; the {fa-...} tokens set in bindView refer
        // to this icon set.
        Iconify.with(new FontAwesomeModule());

        View view = LayoutInflater.from(context).inflate(R.layout.list_item_character, parent, false);

        CharacterViewHolder viewHolder = new CharacterViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        view.setTag(viewHolder);

        return view;
    }

    @Override
    public void bindView(View view, final Context context, Cursor cursor) {

        CharacterViewHolder viewHolder = (CharacterViewHolder) view.getTag();

        // Columns are read by position (1 account, 2 name, 3 race, 5 profession, 6 level, 7 time
        // played, 8 birthday, 9 deaths, 10 sub-name, 11 sub-name flag), so the character cursor's
        // projection order must match.
        final String accountId = cursor.getString(1);
        final String characterName = cursor.getString(2);
        final String profession = cursor.getString(5);
        final String hasSubName = cursor.getString(11);
        final String race = cursor.getString(3);
        String level = cursor.getString(6);
        level = "" + level;
        final String subName = cursor.getString(10);
        final String birthday = cursor.getString(8);
        final int timePlayed = cursor.getInt(7);
        final int deaths = cursor.getInt(9);

        // Profession and race must be non-null, since both are lowercased before the icon lookup.
        viewHolder.professionIcon.setImageResource(SidekickUtils.getProfessionIcon(profession.toLowerCase()));
        viewHolder.nameText.setText(characterName);
        // Column 11 decides whether to show the sub-name, but the text comes from column 10. The
        // single-space fallback overwrites any sub-name left over from a recycled row.
        if (hasSubName != null) {
            viewHolder.subNameText.setText(subName);
        } else {
            viewHolder.subNameText.setText(" ");
        }
        // Text and accent colours are reapplied on every bind from timerListener, so a theme
        // change appears once the rows are redrawn.
        viewHolder.subNameText.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        viewHolder.raceIcon.setImageResource(SidekickUtils.getRaceIcon(race.toLowerCase()));
        viewHolder.levelText.setText(level);
        viewHolder.levelText.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());

        viewHolder.primaryText.setTextColor(SidekickUtils.timerListener.getAccentColor());

        // The content descriptions repeat the visible values so accessibility services read the
        // name, race and level.
        viewHolder.nameText.setContentDescription(characterName);
        viewHolder.raceIcon.setContentDescription(race);
        viewHolder.levelText.setContentDescription(level);

        // The match is case-insensitive. For example, a stored active name "Ayla" marks a row
        // named "ayla", and every other row hides the marker with INVISIBLE so the row layout does
        // not shift.
        if (characterName.equalsIgnoreCase(SidekickUtils.getActiveCharacter(context))) {
            viewHolder.primaryText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.primaryText.setVisibility(View.INVISIBLE);
        }

        // Tapping the name makes this character active and tells MainActivity. Notifying a change
        // then redraws every row, so only the new active character shows the marker. The context
        // must be a MainActivity or the cast throws.
        viewHolder.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SidekickUtils.setActiveCharacter(context, characterName);
                ((MainActivity)context).onActiveCharacterChanged();
                notifyDataSetChanged();
            }
        });

        // birthday is stored as yyyy-MM-dd... and shown as M/d/yyyy
        viewHolder.birthdayText.setText("{fa-birthday-cake}  " +Integer.parseInt(birthday.substring(5, 7))+"/"+Integer.parseInt(birthday.substring(8, 10))+"/"+birthday.substring(0, 4));
        // timePlayed is an integer column that SidekickUtils.formatHours turns into the hours
        // string. Deaths are printed as the raw integer, each after a FontAwesome token.
        viewHolder.timePlayedText.setText("{fa-clock-o}  "+ SidekickUtils.formatHours(timePlayed)+" Hours");
        viewHolder.deathsText.setText("{fa-frown-o}  " +deaths+" Deaths");
        viewHolder.birthdayText.setTextColor( SidekickUtils.timerListener.getTextPrimaryColor());
        viewHolder.timePlayedText.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        viewHolder.deathsText.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        viewHolder.nameText.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());

        viewHolder.inventoryText.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        // Opening the inventory first makes this row the active character and notifies
        // MainActivity. It then shows AccountDetailFragment with only the account id under
        // "current_acc", so the fragment gets no character name from here.
        viewHolder.inventoryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SidekickUtils.setActiveCharacter(context, characterName);
                ((MainActivity)context).onActiveCharacterChanged();
                Fragment frag = new AccountDetailFragment();
                Bundle bundle = new Bundle();
                bundle.putString("current_acc", accountId);
                frag.setArguments(bundle);
                ((MainActivity)context).getSupportFragmentManager().beginTransaction().replace(R.id.container, frag).commit();
            }
        });
        viewHolder.equipmentText.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        // Opening equipment also sets the active character first. It then shows
        // CharacterDetailFragment with both "character" and "current_acc", which together identify
        // the character within its account.
        viewHolder.equipmentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SidekickUtils.setActiveCharacter(context, characterName);
                ((MainActivity)context).onActiveCharacterChanged();
                Fragment frag = new CharacterDetailFragment();
                Bundle bundle = new Bundle();
                bundle.putString("character", characterName);
                bundle.putString("current_acc", accountId);
                frag.setArguments(bundle);
                ((MainActivity)context).getSupportFragmentManager().beginTransaction().replace(R.id.container, frag).commit();
            }
        });

        // Selects the discipline name and rating of the crafting rows marked active = 1 for this
        // account and character, in whatever order the provider returns them.
        String[] projection = {"discipline", "rating"};
        String[] args = {accountId, characterName};

        Cursor cursorCraft = context.getApplicationContext().getContentResolver().query(SidekickContract.Crafting.CONTENT_URI, projection, "craft_acc_id = ? AND character = ? AND active = 1 ", args, null);
        if (cursorCraft != null) {
            // Slot n is shown only when the cursor has more than n-1 rows, and each visible slot
            // gets its discipline icon and rating. For example, 2 active disciplines fill slots 1
            // and 2 and set slots 3 and 4 to GONE; a fifth row would never be shown.
            if(cursorCraft.getCount() > 0) {
                cursorCraft.moveToPosition(0);
                viewHolder.craftingIcon1.setImageResource(SidekickUtils.getCraftingIcon(cursorCraft.getString(0)));
                viewHolder.craftingText1.setText(""+cursorCraft.getInt(1));
                viewHolder.craftingText1.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
                viewHolder.craftingContainer1.setVisibility(View.VISIBLE);
            } else {
                viewHolder.craftingContainer1.setVisibility(View.GONE);
            }
            if(cursorCraft.getCount() > 1) {
                cursorCraft.moveToPosition(1);
                viewHolder.craftingIcon2.setImageResource(SidekickUtils.getCraftingIcon(cursorCraft.getString(0)));
                viewHolder.craftingText2.setText(""+cursorCraft.getInt(1));
                viewHolder.craftingText2.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
                viewHolder.craftingContainer2.setVisibility(View.VISIBLE);
            } else {
                viewHolder.craftingContainer2.setVisibility(View.GONE);
            }
            if(cursorCraft.getCount() > 2) {
                cursorCraft.moveToPosition(2);
                viewHolder.craftingIcon3.setImageResource(SidekickUtils.getCraftingIcon(cursorCraft.getString(0)));
                viewHolder.craftingText3.setText(""+cursorCraft.getInt(1));
                viewHolder.craftingText3.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
                viewHolder.craftingContainer3.setVisibility(View.VISIBLE);
            } else {
                viewHolder.craftingContainer3.setVisibility(View.GONE);
            }
            if(cursorCraft.getCount() > 3) {
                cursorCraft.moveToPosition(3);
                viewHolder.craftingIcon4.setImageResource(SidekickUtils.getCraftingIcon(cursorCraft.getString(0)));
                viewHolder.craftingText4.setText(""+cursorCraft.getInt(1));
                viewHolder.craftingText4.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
                viewHolder.craftingContainer4.setVisibility(View.VISIBLE);
            } else {
                viewHolder.craftingContainer4.setVisibility(View.GONE);
            }
        }

        // The crafting cursor is closed on every bind because a new one is opened for each row.
        if(cursorCraft != null) {
            cursorCraft.close();
        }

        // The background view is looked up by id on each bind, not cached in the holder.
        View background = view.findViewById(R.id.character_bg);
        background.setBackgroundColor(SidekickUtils.timerListener.getBgColor());

    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    /**
     * Holds the row's child views, looked up once in newView and reused by every later bindView on
     * that view.
     */
    public static class CharacterViewHolder {
        public final ImageView professionIcon;//gw2-profession
        public final TextView nameText;//gw2-name
        public final TextView subNameText;//gw2-subname
        public final ImageView raceIcon;//gw2-race
        public final TextView levelText;//gw2-level
        public final TextView guildText;//gw2-guild
        public final ImageView guildIcon;//gw2-guild-icon
        public final TextView birthdayText;//gw2-birthday
        public final TextView timePlayedText;//gw2-time-played
        public final TextView deathsText;//gw2-deaths
        public final TextView inventoryText;//gw2-inventory
        public final TextView equipmentText;//gw2-equipment
        /**
         * Crafting views come in four fixed slots; container n, icon n and text n belong to the
         * same discipline entry.
         */
        public final LinearLayout craftingContainer1, craftingContainer2, craftingContainer3, craftingContainer4;
        public final ImageView craftingIcon1, craftingIcon2, craftingIcon3, craftingIcon4;
        public final TextView craftingText1, craftingText2, craftingText3, craftingText4;
        /**
         * Marker shown only on the row whose name matches the active character.
         */
        public final TextView primaryText;

        public CharacterViewHolder(View view) {
            professionIcon = (ImageView) view.findViewById(R.id.grid_item_character_imageview_profession);
            nameText = (TextView) view.findViewById(R.id.grid_item_character_name_textview);
            subNameText = (TextView) view.findViewById(R.id.grid_item_character_name_textview_sub);
            raceIcon = (ImageView) view.findViewById(R.id.grid_item_character_imageview_race);
            levelText = (TextView) view.findViewById(R.id.grid_item_character_level_textview);
            guildText = (TextView) view.findViewById(R.id.grid_item_character_guild_textview);
            guildIcon = (ImageView) view.findViewById(R.id.grid_item_character_imageview_guild);
            birthdayText = (TextView) view.findViewById(R.id.grid_item_character_textview_birthday);
            timePlayedText = (TextView) view.findViewById(R.id.grid_item_character_textview_time_played);
            deathsText = (TextView) view.findViewById(R.id.grid_item_character_textview_deaths);
            inventoryText = (TextView) view.findViewById(R.id.grid_item_character_invy_textview);
            equipmentText = (TextView) view.findViewById(R.id.grid_item_character_equipment_textview);
            craftingContainer1 = (LinearLayout) view.findViewById(R.id.grid_item_character_crafting_container_1);
            craftingContainer2 = (LinearLayout) view.findViewById(R.id.grid_item_character_crafting_container_2);
            craftingContainer3 = (LinearLayout) view.findViewById(R.id.grid_item_character_crafting_container_3);
            craftingContainer4 = (LinearLayout) view.findViewById(R.id.grid_item_character_crafting_container_4);
            craftingIcon1 = (ImageView) view.findViewById(R.id.grid_item_character_crafting_icon_1);
            craftingIcon2 = (ImageView) view.findViewById(R.id.grid_item_character_crafting_icon_2);
            craftingIcon3 = (ImageView) view.findViewById(R.id.grid_item_character_crafting_icon_3);
            craftingIcon4 = (ImageView) view.findViewById(R.id.grid_item_character_crafting_icon_4);
            craftingText1 = (TextView) view.findViewById(R.id.grid_item_character_crafting_text_1);
            craftingText2 = (TextView) view.findViewById(R.id.grid_item_character_crafting_text_2);
            craftingText3 = (TextView) view.findViewById(R.id.grid_item_character_crafting_text_3);
            craftingText4 = (TextView) view.findViewById(R.id.grid_item_character_crafting_text_4);
            primaryText = (TextView) view.findViewById(R.id.grid_item_character_primary_textview);
        }
    }
}
