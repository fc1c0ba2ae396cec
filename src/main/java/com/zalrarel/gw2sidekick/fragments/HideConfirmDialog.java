/*
 * Asks the user to confirm hiding something and offers a checkbox to turn off this warning, then
 * reports both answers to the target fragment through HideDialogListener. onCreateDialog casts
 * getTargetFragment() to that interface, so the caller must set a target fragment that implements
 * it. The checkbox listener keeps warnOnHide up to date, and each button passes it along with
 * whether HIDE was chosen. Button and window colours are applied in an OnShowListener, because the
 * AlertDialog's buttons are only available once it is shown.
 */
package com.zalrarel.gw2sidekick.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zalrarel.gw2sidekick.free.R;
import com.zalrarel.gw2sidekick.utility.SidekickUtils;

public class HideConfirmDialog extends DialogFragment {

    /**
     * Lets the target fragment know whether HIDE was chosen or not
     */
    public interface HideDialogListener {
        /**
         * delete is true for HIDE and false for Cancel; keepWarning is true unless the "warn"
         * checkbox is ticked.
         */
        void onHideConfirmed(boolean delete, boolean keepWarning);
    }

    private HideDialogListener listener;

    /**
     * Starts true; a ticked checkbox sets it to false and unticking sets it back.
     */
    private boolean warnOnHide = true;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Throws ClassCastException if the target fragment does not implement HideDialogListener.
        listener = (HideDialogListener) getTargetFragment();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Passing null as parent is acceptable here because the builder installs this view as the
        // dialog's content.
        View rootView = inflater.inflate(R.layout.dialog_hide, null);

        TextView title    = (TextView)rootView.findViewById(R.id.title);
        TextView aliasTitle = (TextView)rootView.findViewById(R.id.text1);
        TextView aliasHint  = (TextView)rootView.findViewById(R.id.text2);

        title.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        aliasTitle.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        aliasHint.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());

        AppCompatCheckBox warnCheck = (AppCompatCheckBox)rootView.findViewById(R.id.warn_check);
        warnCheck.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        // Tints the checkbox box itself with the accent colour, separately from its label colour.
        warnCheck.setSupportButtonTintList(ColorStateList.valueOf(SidekickUtils.timerListener.getAccentColor()));

        warnCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The checkbox means "don't warn", so its state is stored inverted: ticked gives
                // warnOnHide = false.
                if (isChecked) {
                    warnOnHide = false;
                } else {
                    warnOnHide = true;
                }
            }
        });

        rootView.setBackgroundColor(SidekickUtils.timerListener.getBgColor());

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        builder.setView(rootView)
                .setIcon(R.mipmap.eye_open_icon)
                .setPositiveButton("HIDE", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Reports the hide with the current checkbox state, then closes the
                        // dialog.
                        listener.onHideConfirmed(true, warnOnHide);
                        dismiss();

                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancel reports the checkbox state too, so the warning follows the box.
                        listener.onHideConfirmed(false, warnOnHide);
                        dismiss();
                    }
                });

        // Create the AlertDialog object and return it
        final AlertDialog dialog = builder.create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialogInterface) {

                // getButton returns null until the AlertDialog is shown, so the button colours are
                // set here rather than right after create().
                Button button = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                button.setTextColor(SidekickUtils.timerListener.getAccentColor());
                button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setTextColor(SidekickUtils.timerListener.getAccentColor());
                // Replaces the window background so the area around rootView matches its
                // background colour.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(SidekickUtils.timerListener.getBgColor()));

            }
        });

        return dialog;
    }
}
