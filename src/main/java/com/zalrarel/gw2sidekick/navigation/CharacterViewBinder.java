/*
 * Binds character cursor rows to the views of a spinner row for a SimpleCursorAdapter, choosing
 * what to do by the target view's id rather than by the column index. The profession column
 * becomes an icon through SidekickUtils.getProfessionIcon, and each text column gets the theme's
 * primary text colour from the shared SidekickUtils.timerListener. That field is dereferenced on
 * every text bind, so it must already hold a ThemeColors; NavigationDrawerFragment assigns it in
 * onCreateView.
 */
package com.zalrarel.gw2sidekick.navigation;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.zalrarel.gw2sidekick.free.R;
import com.zalrarel.gw2sidekick.utility.SidekickUtils;

public class CharacterViewBinder implements SimpleCursorAdapter.ViewBinder {
    private Context context;

    public CharacterViewBinder(Context context) {
        this.context = context;
    }

    public interface CharacterColumns {
        /**
         * Projection for character cursors; the first entry qualifies _id with the character table
         * name, so the column stays unambiguous if another table in the query also has an _id.
         */
        String[] COLUMNS = { "character._id", "name", "race", "profession", "level", "guild_name", "tag" };
    }

    /**
     * Returns true for every view, including ids not listed, which tells SimpleCursorAdapter the
     * binding is done, so unmatched views skip the adapter's default text or image binding.
     */
    @Override
    public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
        switch(view.getId()) {
            case R.id.spinner_imageview:
                // View.findViewById checks the view's own id first, so this lookup just returns
                // the bound view with a narrower type.
                ImageView imageView = (ImageView)view.findViewById(R.id.spinner_imageview);
                // The profession text is lowercased before the icon lookup, e.g. "Warrior" becomes
                // "warrior"; a null column value would throw a NullPointerException here.
                imageView.setImageResource(SidekickUtils.getProfessionIcon(cursor.getString(columnIndex).toLowerCase()));
                break;
            case R.id.spinner_name_textview:
                TextView nameTextView = (TextView)view.findViewById(R.id.spinner_name_textview);
                nameTextView.setText(cursor.getString(columnIndex));
                nameTextView.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
                break;
            case R.id.spinner_level_textview:
                TextView levelTextView = (TextView)view.findViewById(R.id.spinner_level_textview);
                // Appending "" leaves a present value as it is, but turns a null level into the
                // text "null".
                levelTextView.setText(cursor.getString(columnIndex) + "");
                levelTextView.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
                break;
            case R.id.spinner_race_textview:
                TextView raceTextView = (TextView)view.findViewById(R.id.spinner_race_textview);
                raceTextView.setText(cursor.getString(columnIndex));
                raceTextView.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
                break;
            case R.id.spinner_class_textview:
                TextView classTextView = (TextView)view.findViewById(R.id.spinner_class_textview);
                // A leading space is prepended to the class text, e.g. "Guardian" is shown as "
                // Guardian".
                classTextView.setText(" " + cursor.getString(columnIndex));
                classTextView.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
                break;
            default:
                break;
        }
        return true;
    }
}
