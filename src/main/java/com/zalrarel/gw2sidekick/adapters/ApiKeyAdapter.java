/*
 * Binds each row of a cursor over stored API keys into a list item showing the account name, the
 * key, a primary-key label, a coloured dot and the key's permissions. newView inflates the layout
 * once and stores a ViewHolder as the view's tag, and bindView reads it back each time a recycled
 * row is filled again. All colours come from SidekickUtils.timerListener, so that object must be
 * set before the list binds. Tapping the dot of a secondary key moves the active_key flag to it.
 * The remove button, after a confirmation dialog, deletes the key row, frees its dot preference
 * and deletes rows matching the key's account id from the account data tables through the content
 * resolver.
 */
package com.zalrarel.gw2sidekick.adapters;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Paint;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalrarel.gw2sidekick.database.SidekickContract.Account2;
import com.zalrarel.gw2sidekick.database.SidekickContract.AccountAchiev;
import com.zalrarel.gw2sidekick.database.SidekickContract.AccountCommerce;
import com.zalrarel.gw2sidekick.database.SidekickContract.AccountDyes;
import com.zalrarel.gw2sidekick.database.SidekickContract.AccountFinisher;
import com.zalrarel.gw2sidekick.database.SidekickContract.AccountGlider;
import com.zalrarel.gw2sidekick.database.SidekickContract.AccountGuild;
import com.zalrarel.gw2sidekick.database.SidekickContract.AccountInvy;
import com.zalrarel.gw2sidekick.database.SidekickContract.AccountMastery;
import com.zalrarel.gw2sidekick.database.SidekickContract.AccountMaterials;
import com.zalrarel.gw2sidekick.database.SidekickContract.AccountMinis;
import com.zalrarel.gw2sidekick.database.SidekickContract.AccountRecipe;
import com.zalrarel.gw2sidekick.database.SidekickContract.AccountSkin;
import com.zalrarel.gw2sidekick.database.SidekickContract.AccountTitle;
import com.zalrarel.gw2sidekick.database.SidekickContract.AccountWatchlist;
import com.zalrarel.gw2sidekick.database.SidekickContract.ApiKeys;
import com.zalrarel.gw2sidekick.database.SidekickContract.Bank;
import com.zalrarel.gw2sidekick.database.SidekickContract.Character;
import com.zalrarel.gw2sidekick.database.SidekickContract.Crafting;
import com.zalrarel.gw2sidekick.database.SidekickContract.Equipment;
import com.zalrarel.gw2sidekick.database.SidekickContract.Invy;
import com.zalrarel.gw2sidekick.database.SidekickContract.PvpGames;
import com.zalrarel.gw2sidekick.database.SidekickContract.PvpStandings;
import com.zalrarel.gw2sidekick.database.SidekickContract.PvpStats;
import com.zalrarel.gw2sidekick.database.SidekickContract.Wallet;
import com.zalrarel.gw2sidekick.free.R;
import com.zalrarel.gw2sidekick.utility.SidekickUtils;

/**
 * Reads row values by fixed column position, so the query behind the cursor must return its
 * columns in exactly the order bindView reads them; adding or moving a column shifts every value
 * below.
 */
public class ApiKeyAdapter extends CursorAdapter {

    public ApiKeyAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
    }

    /**
     * One layout serves every row, so any recycled view can be bound to any position; the single
     * type 0 returned below stays inside the required range 0 to count minus 1.
     */
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * CursorAdapter calls this only when it has no recycled view to reuse; bindView casts the tag
     * back to ViewHolder, so every view it receives must have been made here.
     */
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false because the ListView adds the row itself; parent is still passed
        // so the layout's own size parameters apply.
        final View view = inflater.inflate(R.layout.list_item_api_key, parent, false);

        ViewHolder viewHolder = new ViewHolder(view);
        view.setTag(viewHolder);

        return view;
    }

    /**
     * Every widget is set again on each call, including paint flags, visibility and listeners,
     * because the view may still show the state of another key it displayed before being recycled.
     */
    public void bindView(View view, final Context context, Cursor cursor) {
        final ViewHolder holder = (ViewHolder) view.getTag();

        // Column 1 is the key's id used in the update and delete where clauses below, and column
        // 20 is the account id that links the account's data rows.
        final String rowId = cursor.getString(1);
        final String accountId = cursor.getString(20);
        String apiKey = cursor.getString(2);
        String accountName = cursor.getString(3);
        // dotUsed picks the icon colour and names the preference freed on removal; isPrimary 1
        // shows the primary label, the icon handler acts only when it is 0, and the remove handler
        // hands on the primary flag only when it is 1.
        final int dotUsed = cursor.getInt(4);
        final int isPrimary = cursor.getInt(5);

        // The p values fill the three check boxes and the m values the ten permission labels; a
        // value of 1 means granted and 0 means not granted.
        int pACC = cursor.getInt(6);
        int pTP = cursor.getInt(8);
        int pPVP = cursor.getInt(7);

        int mACC = cursor.getInt(9);
        int mCHAR = cursor.getInt(11);
        int mINVY = cursor.getInt(10);
        int mWALLET = cursor.getInt(13);
        int mBUILDS = cursor.getInt(16);
        int mTP = cursor.getInt(12);
        int mPVP = cursor.getInt(15);
        int mPROG = cursor.getInt(17);
        int mUNLOCKS = cursor.getInt(14);
        int mGUILDS = cursor.getInt(18);


        holder.primaryText.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());

        // The permission panel is collapsed on every bind, so a recycled row never keeps the
        // expanded state of the key it showed before.
        holder.permContainer.setVisibility(View.GONE);

        // Granted permissions are highlighted, missing ones are greyed out and struck through.
        holder.accountView.setTextColor((mACC == 1) ? SidekickUtils.timerListener.getTextPrimaryColor() : SidekickUtils.timerListener.getTextSecondaryColor());
        // The else branch clears the flag explicitly because a recycled label may still be struck
        // through from an earlier key; OR adds only the strike bit and AND with its complement
        // removes only that bit, so other flags survive, e.g. flags 0x01 become 0x11 and back to
        // 0x01.
        if (mACC == 0) {
            holder.accountView.setPaintFlags(holder.accountView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        else {
            holder.accountView.setPaintFlags(holder.accountView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }
        holder.charView.setTextColor((mCHAR == 1) ? SidekickUtils.timerListener.getTextPrimaryColor() : SidekickUtils.timerListener.getTextSecondaryColor());
        if (mCHAR == 0) {
            holder.charView.setPaintFlags(holder.charView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        else {
            holder.charView.setPaintFlags(holder.charView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }
        holder.invyView.setTextColor((mINVY == 1) ? SidekickUtils.timerListener.getTextPrimaryColor() : SidekickUtils.timerListener.getTextSecondaryColor());
        if (mINVY == 0) {
            holder.invyView.setPaintFlags(holder.invyView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        else {
            holder.invyView.setPaintFlags(holder.invyView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }
        holder.walletView.setTextColor((mWALLET == 1) ? SidekickUtils.timerListener.getTextPrimaryColor() : SidekickUtils.timerListener.getTextSecondaryColor());
        if (mWALLET == 0) {
            holder.walletView.setPaintFlags(holder.walletView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        else {
            holder.walletView.setPaintFlags(holder.walletView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }
        holder.buildsView.setTextColor((mBUILDS == 1) ? SidekickUtils.timerListener.getTextPrimaryColor() : SidekickUtils.timerListener.getTextSecondaryColor());
        if (mBUILDS == 0) {
            holder.buildsView.setPaintFlags(holder.buildsView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        else {
            holder.buildsView.setPaintFlags(holder.buildsView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }
        holder.tpView.setTextColor((mTP == 1) ? SidekickUtils.timerListener.getTextPrimaryColor() : SidekickUtils.timerListener.getTextSecondaryColor());
        if (mTP == 0) {
            holder.tpView.setPaintFlags(holder.tpView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        else {
            holder.tpView.setPaintFlags(holder.tpView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }
        holder.pvpView.setTextColor((mPVP == 1) ? SidekickUtils.timerListener.getTextPrimaryColor() : SidekickUtils.timerListener.getTextSecondaryColor());
        if (mPVP == 0) {
            holder.pvpView.setPaintFlags(holder.pvpView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        else {
            holder.pvpView.setPaintFlags(holder.pvpView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }
        holder.progView.setTextColor((mPROG == 1) ? SidekickUtils.timerListener.getTextPrimaryColor() : SidekickUtils.timerListener.getTextSecondaryColor());
        if (mPROG == 0) {
            holder.progView.setPaintFlags(holder.progView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        else {
            holder.progView.setPaintFlags(holder.progView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }
        holder.unlocksView.setTextColor((mUNLOCKS == 1) ? SidekickUtils.timerListener.getTextPrimaryColor() : SidekickUtils.timerListener.getTextSecondaryColor());
        if (mUNLOCKS == 0) {
            holder.unlocksView.setPaintFlags(holder.unlocksView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        else {
            holder.unlocksView.setPaintFlags(holder.unlocksView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }
        holder.guildsView.setTextColor((mGUILDS == 1) ? SidekickUtils.timerListener.getTextPrimaryColor() : SidekickUtils.timerListener.getTextSecondaryColor());
        if (mGUILDS == 0) {
            holder.guildsView.setPaintFlags(holder.guildsView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        else {
            holder.guildsView.setPaintFlags(holder.guildsView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }

        // The listener is replaced on every bind so it captures this row's holder and not the
        // holder of a row bound earlier.
        holder.viewPermsText.setText("View Permissions");
        holder.viewPermsText.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
            holder.viewPermsText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // GONE is the collapsed state set at bind time, so the first tap after a bind
                    // always expands the panel and the next one collapses it.
                    if (holder.permContainer.getVisibility() == View.GONE) {
                        holder.viewPermsText.setText("Hide Permissions");
                        holder.permContainer.setVisibility(View.VISIBLE);
                    }
                    else {
                        holder.viewPermsText.setText("Show Permissions");
                        holder.permContainer.setVisibility(View.GONE);
                    }
                }
            });

        // Name and key are shown exactly as stored; an empty value leaves the label blank.
        holder.accountText.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        holder.keyText.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());

        holder.accountText.setText(accountName);
        holder.keyText.setText(apiKey);

        // INVISIBLE rather than GONE keeps the label's space in the layout while hiding it for
        // secondary keys.
        if (isPrimary == 1) {
            holder.primaryText.setVisibility(View.VISIBLE);
        }
        else {
            holder.primaryText.setVisibility(View.INVISIBLE);
        }

        // The tint comes from the theme accent, so the boxes follow the current theme on every
        // bind.
        holder.accountCheck.setSupportButtonTintList(ColorStateList.valueOf(SidekickUtils.timerListener.getAccentColor()));
        holder.tpCheck.setSupportButtonTintList(ColorStateList.valueOf(SidekickUtils.timerListener.getAccentColor()));
        holder.pvpCheck.setSupportButtonTintList(ColorStateList.valueOf(SidekickUtils.timerListener.getAccentColor()));
        holder.accountCheck.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        holder.tpCheck.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        holder.pvpCheck.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());

        // A box is checked only when its stored value is exactly 1.
        holder.accountCheck.setChecked((pACC == 1) ? true : false);
        holder.tpCheck.setChecked((pTP == 1) ? true : false);
        holder.pvpCheck.setChecked((pPVP == 1) ? true : false);

        // Values 2 to 8 each pick one colour and any other value falls to the default blue; for
        // example dotUsed 5 shows the purple dot and dotUsed 0 the blue one.
        switch (dotUsed) {
            case 2:
                holder.iconView.setImageResource(R.mipmap.dot_green);
                break;
            case 3:
                holder.iconView.setImageResource(R.mipmap.dot_yellow);
                break;
            case 4:
                holder.iconView.setImageResource(R.mipmap.dot_red);
                break;
            case 5:
                holder.iconView.setImageResource(R.mipmap.dot_purple);
                break;
            case 6:
                holder.iconView.setImageResource(R.mipmap.dot_light_blue);
                break;
            case 7:
                holder.iconView.setImageResource(R.mipmap.dot_light_green);
                break;
            case 8:
                holder.iconView.setImageResource(R.mipmap.dot_pink);
                break;
            default:
                holder.iconView.setImageResource(R.mipmap.dot_blue);
                break;
        }

        // Tapping the icon of a secondary key makes it the primary key.
        holder.iconView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // isPrimary was captured when the row was bound, so the tap acts on the state the
                // row showed; tapping the icon of the primary key does nothing.
                if (isPrimary == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("label", "Change Primary Key");
                    // The event is logged before any database change, so it is recorded even if
                    // the updates below change nothing.
                    FirebaseAnalytics.getInstance(context).logEvent("KeyManagement", bundle);

                    // Takes the first key that is currently primary and clears active_key on every
                    // row sharing its account id, before the tapped key is set below; when no key
                    // is primary, only the set step runs.
                    Cursor cursor = context.getContentResolver().query(ApiKeys.CONTENT_URI, new String[]{"_id"
                            , "api_acc_id"}, "active_key = ? "
                            , new String[]{"1"}, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        ContentValues updateValue = new ContentValues();
                        updateValue.put("active_key", 0);
                        context.getContentResolver().update(ApiKeys.CONTENT_URI, updateValue, "api_acc_id = ? ", new String[]{cursor.getString(cursor.getColumnIndex("api_acc_id"))});
                    }
                    // The cursor is closed whether or not it held a row.
                    if (cursor != null) {
                        cursor.close();
                    }

                    ContentValues updateValue = new ContentValues();
                    updateValue.put("active_key", 1);
                    // The tapped key is matched by its id column from column 1; the active
                    // character is then reset with null so no earlier selection stays after the
                    // primary key changes.
                    context.getContentResolver().update(ApiKeys.CONTENT_URI, updateValue, "id = ? ", new String[]{rowId});
                    SidekickUtils.setActiveCharacter(context, null);
                }
            }
        });

        // The button opens a confirmation dialog; nothing is deleted unless its positive action is
        // chosen.
        holder.removeButton.setSupportBackgroundTintList(ColorStateList.valueOf(SidekickUtils.timerListener.getAccentColor()));
        holder.removeButton.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
            holder.removeButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    new MaterialStyledDialog(context)
                            .setTitle("Remove Api Key?")
                            .setIcon(Integer.valueOf(R.mipmap.ic_launcher))
                            .setPositive("REMOVE", new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(final MaterialDialog dialog, final DialogAction which) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("label", "Remove Key");
                                    FirebaseAnalytics.getInstance(context).logEvent("KeyManagement", bundle);

                                    // When the primary key is removed, another key becomes the primary one.
                                    if (isPrimary == 1) {
                                        // Takes the first key that is not primary and sets
                                        // active_key to 1 on all rows of its account; when no
                                        // other key exists, no key is primary after the delete.
                                        Cursor cursor = context.getContentResolver().query(ApiKeys.CONTENT_URI, new String[]{"_id"
                                                , "api_acc_id"}, "active_key = ? "
                                                , new String[]{"0"}, null);
                                        if (cursor != null && cursor.moveToFirst()) {
                                            ContentValues updateValue = new ContentValues();
                                            updateValue.put("active_key", 1);
                                            context.getContentResolver().update(ApiKeys.CONTENT_URI, updateValue, "api_acc_id = ? "
                                                    , new String[]{cursor.getString(cursor.getColumnIndex("api_acc_id"))});
                                        }
                                        if (cursor != null) {
                                            cursor.close();
                                        }
                                    }

                                    // The key row is deleted only after the primary flag has been
                                    // handed on, so the lookup above can still see every remaining
                                    // key.
                                    context.getContentResolver().delete(ApiKeys.CONTENT_URI, "id = ? ", new String[]{rowId});
                                    // Writing false marks this key's dot colour as free again,
                                    // e.g. a key with dotUsed 3 clears pref_dot_used_3; commit
                                    // writes the preference synchronously before the deletes below
                                    // run.
                                    PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_dot_used_" + dotUsed, false).commit();

                                    // Remove all stored data of the account.
                                    context.getContentResolver().delete(Account2.CONTENT_URI, "account.id = ? ",    new String[]{accountId});
                                    // Each delete filters one table by the account id from column
                                    // 20, using that table's own qualified column name; a table
                                    // with no rows for the account deletes nothing.
                                    context.getContentResolver().delete(AccountAchiev.CONTENT_URI, "account_achiev.acc_id = ? ",    new String[]{accountId});
                                    context.getContentResolver().delete(Character.CONTENT_URI, "character.char_acc_id = ? ",                 new String[]{accountId});
                                    context.getContentResolver().delete(Crafting.CONTENT_URI, "crafting.craft_acc_id = ? ",               new String[]{accountId});
                                    context.getContentResolver().delete(Equipment.CONTENT_URI, "equipment.equip_acc_id = ? ",            new String[]{accountId});
                                    context.getContentResolver().delete(Invy.CONTENT_URI, "invy.invy_acc_id = ? ",                       new String[]{accountId});
                                    context.getContentResolver().delete(AccountCommerce.CONTENT_URI, "account_commerce.acc_id = ? ",       new String[]{accountId});
                                    context.getContentResolver().delete(AccountWatchlist.CONTENT_URI, "account_watchlist.acc_id = ? ",     new String[]{accountId});
                                    context.getContentResolver().delete(AccountGuild.CONTENT_URI, "acc_guild.acc_id_guild = ? ",           new String[]{accountId});
                                    context.getContentResolver().delete(Bank.CONTENT_URI, "bank.bank_acc_id = ? ",                            new String[]{accountId});
                                    context.getContentResolver().delete(AccountDyes.CONTENT_URI, "account_dye.acc_id = ? ",                     new String[]{accountId});
                                    context.getContentResolver().delete(AccountRecipe.CONTENT_URI, "character_recipe.recipe_acc_id = ? ",                 new String[]{accountId});
                                    context.getContentResolver().delete(AccountMaterials.CONTENT_URI, "account_material.acc_id = ? ",               new String[]{accountId});
                                    context.getContentResolver().delete(AccountSkin.CONTENT_URI, "acc_skin.acc_id = ? ",               new String[]{accountId});
                                    context.getContentResolver().delete(AccountMinis.CONTENT_URI, "acc_mini.acc_id = ? ",                     new String[]{accountId});
                                    context.getContentResolver().delete(AccountInvy.CONTENT_URI, "account_invy.acc_id = ? ",                      new String[]{accountId});
                                    context.getContentResolver().delete(Wallet.CONTENT_URI, "wallet.wallet_acc_id = ? ",                            new String[]{accountId});
                                    context.getContentResolver().delete(PvpStats.CONTENT_URI, "pvpstats.stats_acc_id = ? ",                          new String[]{accountId});
                                    context.getContentResolver().delete(PvpGames.CONTENT_URI, "pvpgames.games_acc_id = ? ",                          new String[]{accountId});
                                    context.getContentResolver().delete(PvpStandings.CONTENT_URI, "pvpstandings.standing_acc_id = ? ",                      new String[]{accountId});
                                    context.getContentResolver().delete(AccountCommerce.CONTENT_URI, "account_commerce.acc_id = ? ",         new String[]{accountId});
                                    context.getContentResolver().delete(AccountInvy.CONTENT_URI, "account_invy.acc_id = ? ",                      new String[]{accountId});
                                    context.getContentResolver().delete(AccountMinis.CONTENT_URI, "acc_mini.acc_id = ? ",                     new String[]{accountId});

                                    // All these deletes run on the calling thread inside the
                                    // dialog callback, one resolver call per table, before the
                                    // callback returns.
                                    context.getContentResolver().delete(AccountFinisher.CONTENT_URI, "acc_finisher.acc_id = ? ",             new String[]{accountId});
                                    context.getContentResolver().delete(AccountTitle.CONTENT_URI, "account_title.acc_id = ? ",                      new String[]{accountId});
                                    context.getContentResolver().delete(AccountInvy.CONTENT_URI, "account_invy.acc_id = ? ",                   new String[]{accountId});
                                    context.getContentResolver().delete(AccountMastery.CONTENT_URI, "acc_mastery.acc_id = ? ",                   new String[]{accountId});
                                    context.getContentResolver().delete(AccountGlider.CONTENT_URI, "acc_glider.acc_id = ? ",                   new String[]{accountId});
                                }
                            }).setDescription("This action is not reversible").show();
                }
            });

        // Setting a listener makes the container clickable, so taps on it are taken by the
        // container and do nothing.
        holder.topContainer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });
    }

    /**
     * Finds every child view once per inflated row so bindView reads fields instead of searching
     * the tree on each bind; each cast assumes the layout gives that id the matching widget type.
     */
    public static class ViewHolder {
        /**
         * One label per permission, coloured and struck through by bindView from the m values.
         */
        public final TextView accountView;
        public final TextView charView;
        public final TextView invyView;
        public final TextView walletView;
        public final TextView buildsView;
        public final TextView tpView;
        public final TextView pvpView;
        public final TextView progView;
        public final TextView unlocksView;
        public final TextView guildsView;

        public final TextView viewPermsText;
        public final TextView accountText;
        public final TextView keyText;
        public final TextView primaryText;

        /**
         * Check boxes filled from the p values of the same row.
         */
        public final AppCompatCheckBox accountCheck;
        public final AppCompatCheckBox tpCheck;
        public final AppCompatCheckBox pvpCheck;

        public final AppCompatButton removeButton;

        public final ImageView iconView;

        public final RelativeLayout topContainer;
        public final LinearLayout permContainer;

        /**
         * Expects a view inflated from list_item_api_key, since every id is looked up in that
         * layout's tree.
         */
        public ViewHolder(View view) {
            accountView = (TextView)view.findViewById(R.id.api_key_perm_account);
            charView = (TextView)view.findViewById(R.id.api_key_perm_char);
            invyView = (TextView)view.findViewById(R.id.api_key_perm_invy);
            walletView = (TextView)view.findViewById(R.id.api_key_perm_wallet);
            buildsView = (TextView)view.findViewById(R.id.api_key_perm_builds);
            tpView = (TextView)view.findViewById(R.id.api_key_perm_tp);
            pvpView = (TextView)view.findViewById(R.id.api_key_perm_pvp);
            progView = (TextView)view.findViewById(R.id.api_key_perm_prog);
            unlocksView = (TextView)view.findViewById(R.id.api_key_perm_unlocks);
            guildsView = (TextView)view.findViewById(R.id.api_key_perm_guilds);

            viewPermsText = (TextView)view.findViewById(R.id.api_key_perm_view_text);
            accountText = (TextView)view.findViewById(R.id.api_key_acc_textview);
            keyText = (TextView)view.findViewById(R.id.api_key_key_textview);
            primaryText = (TextView)view.findViewById(R.id.api_key_primary_textview);

            accountCheck = (AppCompatCheckBox)view.findViewById(R.id.api_key_check_account);
            tpCheck = (AppCompatCheckBox)view.findViewById(R.id.api_key_check_tp);
            pvpCheck = (AppCompatCheckBox)view.findViewById(R.id.api_key_check_pvp);

            removeButton = (AppCompatButton)view.findViewById(R.id.api_key_remove_button);

            iconView = (ImageView)view.findViewById(R.id.api_key_icon);

            topContainer = (RelativeLayout)view.findViewById(R.id.api_key_top_container);
            permContainer = (LinearLayout)view.findViewById(R.id.api_key_perm_container);
        }
    }
}
