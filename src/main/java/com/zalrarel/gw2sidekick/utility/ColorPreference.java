package com.zalrarel.gw2sidekick.utility;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.preference.Preference;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A custom theme colour in pref_theme. A tap asks for the colour as #RRGGBB (or a colour name) and
 * stores it as an int, the type ThemeColors reads with getInt. Text Color.parseColor cannot read is
 * ignored.
 */
public class ColorPreference extends Preference {

    public ColorPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onClick() {
        final EditText input = new EditText(getContext());
        input.setHint("#RRGGBB");
        new AlertDialog.Builder(getContext())
                .setTitle(getTitle())
                .setView(input)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            Integer color = Color.parseColor(input.getText().toString().trim());
                            if (callChangeListener(color))
                                persistInt(color);
                        } catch (IllegalArgumentException e) {
                        } catch (StringIndexOutOfBoundsException e) {
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
