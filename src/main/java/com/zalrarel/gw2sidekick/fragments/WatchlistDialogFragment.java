/*
 * Builds an add-to-watchlist dialog for one item, whose id, name and buy and sell prices come from
 * the fragment arguments, and shows each known price either as gold, silver and copper amounts or
 * as plain copper, depending on a user setting. The price field stays disabled until the user
 * picks buy or sell. That choice sets isBuyWatch, and a TextWatcher parses the typed number into
 * enteredPrice, redraws the coin breakdown and shows an error when the price is on the wrong side
 * of the item's current price. WATCH inserts a row into the account watchlist under the active API
 * key's account only while that error is INVISIBLE, then asks the target fragment to refresh.
 * Every colour comes from SidekickUtils.timerListener.
 */
package com.zalrarel.gw2sidekick.fragments;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatRadioButton;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalrarel.gw2sidekick.database.SidekickContract;
import com.zalrarel.gw2sidekick.free.R;
import com.zalrarel.gw2sidekick.utility.SidekickUtils;

import java.text.DecimalFormat;

public class WatchlistDialogFragment extends DialogFragment {
    /**
     * Implemented by the target fragment, which onCreateDialog casts to this type and which is
     * told to reload after an insert.
     */
    public interface WatchlistDialogListener {
        void refreshWatchlist();
    }
    private WatchlistDialogListener targetListener;

    private int itemId = -1;
    private String itemName = "";
    /**
     * For buyPrice and sellPrice, -1 means there is no price: the matching row is not made
     * visible, and the error check compares against -1.
     */
    private int buyPrice = 0;
    private int sellPrice = 0;
    /**
     * The last price parsed from the input; text that fails to parse leaves it unchanged, so the
     * previous value stays.
     */
    private int enteredPrice = 0;
    /**
     * Starts as a buy watch, but the input is disabled until a radio button is picked, which sets
     * this again.
     */
    private boolean isBuyWatch = true;

    /**
     * Groups thousands with commas; for example 12345 becomes "12,345".
     */
    DecimalFormat priceFormat = new DecimalFormat("#,###,###");

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A missing "item_id" gives 0, and getArguments() must be non-null.
        itemId = getArguments().getInt("item_id");
        itemName = getArguments().getString("item_name", "Item Name Unknown");
        buyPrice = getArguments().getInt("item_buy", 0);
        sellPrice = getArguments().getInt("item_sell", 0);

        // The target fragment must implement WatchlistDialogListener or this cast throws; it is
        // used only after an insert.
        targetListener = (WatchlistDialogListener) getTargetFragment();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Inflated with no parent because AlertDialog places it through setView.
        final View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_add_watchlist, null);

        final EditText priceInput = ((EditText)dialogView.findViewById(R.id.watch_dialog_input));
        // Disabled until a watch type is picked, so no price can be typed before isBuyWatch and
        // the error wording are set.
        priceInput.setEnabled(false);
        priceInput.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        // mutate() gives this field its own drawable state, so the accent tint does not spread to
        // other views sharing the same background.
        priceInput.getBackground().mutate().setColorFilter(SidekickUtils.timerListener.getAccentColor(), PorterDuff.Mode.SRC_ATOP);

        final TextView notifyText = (TextView)dialogView.findViewById(R.id.watch_dialog_notify_text);
        final TextView errorText = (TextView)dialogView.findViewById(R.id.watch_dialog_error_text);

        notifyText.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        errorText.setTextColor(SidekickUtils.timerListener.getSpecialNegColor());

        dialogView.findViewById(R.id.watch_dialog_divider).setBackgroundColor(SidekickUtils.timerListener.getAccentColor());
        ((TextView)dialogView.findViewById(R.id.watch_dialog_sell_text_head)).setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        ((TextView)dialogView.findViewById(R.id.watch_dialog_buy_text_head)).setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());

        ((TextView)dialogView.findViewById(R.id.watch_dialog_buy_gold)).setTextColor(SidekickUtils.timerListener.getGoldColor());
        ((TextView)dialogView.findViewById(R.id.watch_dialog_buy_silver)).setTextColor(SidekickUtils.timerListener.getSilverColor());
        ((TextView)dialogView.findViewById(R.id.watch_dialog_buy_copper)).setTextColor(SidekickUtils.timerListener.getCopperColor());
        ((TextView)dialogView.findViewById(R.id.watch_dialog_sell_gold)).setTextColor(SidekickUtils.timerListener.getGoldColor());
        ((TextView)dialogView.findViewById(R.id.watch_dialog_sell_silver)).setTextColor(SidekickUtils.timerListener.getSilverColor());
        ((TextView)dialogView.findViewById(R.id.watch_dialog_sell_copper)).setTextColor(SidekickUtils.timerListener.getCopperColor());
        ((TextView)dialogView.findViewById(R.id.watch_dialog_edit_gold)).setTextColor(SidekickUtils.timerListener.getGoldColor());
        ((TextView)dialogView.findViewById(R.id.watch_dialog_edit_silver)).setTextColor(SidekickUtils.timerListener.getSilverColor());
        ((TextView)dialogView.findViewById(R.id.watch_dialog_edit_copper)).setTextColor(SidekickUtils.timerListener.getCopperColor());
        ((TextView)dialogView.findViewById(R.id.watch_dialog_watch_text)).setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());

        final TextView nameText = (TextView)dialogView.findViewById(R.id.watch_dialog_item_name);
        nameText.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        nameText.setText(itemName);

        final LinearLayout buyContainer = (LinearLayout)dialogView.findViewById(R.id.watch_dialog_buy_container);
        final TextView buyGoldText = (TextView)dialogView.findViewById(R.id.watch_dialog_buy_gold);
        final TextView buySilverText = (TextView)dialogView.findViewById(R.id.watch_dialog_buy_silver);
        final TextView buyCopperText = (TextView)dialogView.findViewById(R.id.watch_dialog_buy_copper);
        final ImageView buyGoldImage = (ImageView)dialogView.findViewById(R.id.watch_dialog_buy_gold_image);
        final ImageView buySilverImage = (ImageView)dialogView.findViewById(R.id.watch_dialog_buy_silver_image);
        final ImageView buyCopperImage = (ImageView)dialogView.findViewById(R.id.watch_dialog_buy_copper_image);

        final LinearLayout sellContainer = (LinearLayout)dialogView.findViewById(R.id.watch_dialog_sell_container);
        final TextView sellGoldText = (TextView)dialogView.findViewById(R.id.watch_dialog_sell_gold);
        final TextView sellSilverText = (TextView)dialogView.findViewById(R.id.watch_dialog_sell_silver);
        final TextView sellCopperText = (TextView)dialogView.findViewById(R.id.watch_dialog_sell_copper);
        final ImageView sellGoldImage = (ImageView)dialogView.findViewById(R.id.watch_dialog_sell_gold_image);
        final ImageView sellSilverImage = (ImageView)dialogView.findViewById(R.id.watch_dialog_sell_silver_image);
        final ImageView sellCopperImage = (ImageView)dialogView.findViewById(R.id.watch_dialog_sell_copper_image);

        final LinearLayout editContainer = (LinearLayout)dialogView.findViewById(R.id.watch_dialog_edit_container);
        final TextView editGoldText = (TextView)dialogView.findViewById(R.id.watch_dialog_edit_gold);
        final TextView editSilverText = (TextView)dialogView.findViewById(R.id.watch_dialog_edit_silver);
        final TextView editCopperText = (TextView)dialogView.findViewById(R.id.watch_dialog_edit_copper);
        final ImageView editGoldImage = (ImageView)dialogView.findViewById(R.id.watch_dialog_edit_gold_image);
        final ImageView editSilverImage = (ImageView)dialogView.findViewById(R.id.watch_dialog_edit_silver_image);
        final ImageView editCopperImage = (ImageView)dialogView.findViewById(R.id.watch_dialog_edit_copper_image);

        // Only the coin parts made visible here appear; the others keep the visibility the layout
        // gives them.
        if (buyPrice != -1) {
            buyContainer.setVisibility(View.VISIBLE);
            if (!SidekickUtils.isCoinsAsCopper(getContext())) {
                // Split into gold, silver and copper; lower coins are zero-padded once a higher one is shown.
                int[] splitBuy = SidekickUtils.splitCoins(buyPrice);
                boolean hasGold = false;
                boolean hasSilver = false;
                if (splitBuy[0] > 0) {
                    buyGoldText.setText(priceFormat.format(splitBuy[0]) + "");
                    buyGoldText.setVisibility(View.VISIBLE);
                    buyGoldImage.setVisibility(View.VISIBLE);
                    hasGold = true;
                    hasSilver = true;
                }
                if (splitBuy[1] > 0) {
                    buySilverText.setText(priceFormat.format(splitBuy[1]) + "");
                    buySilverText.setVisibility(View.VISIBLE);
                    buySilverImage.setVisibility(View.VISIBLE);
                    hasSilver = true;
                } else if (hasGold) {
                    // Zero-pads to two digits: "%2s" turns "0" into " 0" and the space becomes
                    // "0", so a zero silver under a gold shows as "00".
                    buySilverText.setText(String.format("%2s", Integer.toString(splitBuy[1])).replace(' ', '0'));
                    buySilverText.setVisibility(View.VISIBLE);
                    buySilverImage.setVisibility(View.VISIBLE);
                    hasSilver = true;
                }
                // Any copper part of zero or more takes this branch when no higher coin is shown, so
                // a shown price always ends with a copper amount.
                if (splitBuy[2] >= 0 && !hasSilver) {
                    buyCopperText.setText(priceFormat.format(splitBuy[2]) + "");
                    buyCopperText.setVisibility(View.VISIBLE);
                    buyCopperImage.setVisibility(View.VISIBLE);
                } else if (hasSilver) {
                    // Worked example: a split of {1, 0, 5} shows "1", "00" and "05"; a split of
                    // {0, 0, 7} skips gold and silver and shows "7" unpadded.
                    buyCopperText.setText(String.format("%2s", Integer.toString(splitBuy[2])).replace(' ', '0'));
                    buyCopperText.setVisibility(View.VISIBLE);
                    buyCopperImage.setVisibility(View.VISIBLE);
                }
            } else {
                // With coins shown as copper, the whole price goes into the copper label with
                // grouping; for example 123456 shows as "123,456".
                buyCopperText.setText(priceFormat.format(buyPrice) + "");
                buyCopperText.setVisibility(View.VISIBLE);
                buyCopperImage.setVisibility(View.VISIBLE);
            }
        }

        // Same steps as the buy row, applied to the sell price; splitBuy here holds the sell
        // split.
        if (sellPrice != -1) {
            sellContainer.setVisibility(View.VISIBLE);
            if (!SidekickUtils.isCoinsAsCopper(getContext())) {
                int[] splitBuy = SidekickUtils.splitCoins(sellPrice);
                boolean hasGold = false;
                boolean hasSilver = false;
                if (splitBuy[0] > 0) {
                    sellGoldText.setText(priceFormat.format(splitBuy[0]) + "");
                    sellGoldText.setVisibility(View.VISIBLE);
                    sellGoldImage.setVisibility(View.VISIBLE);
                    hasGold = true;
                    hasSilver = true;
                }

                if (splitBuy[1] > 0) {
                    sellSilverText.setText(priceFormat.format(splitBuy[1]) + "");
                    sellSilverText.setVisibility(View.VISIBLE);
                    sellSilverImage.setVisibility(View.VISIBLE);
                    hasSilver = true;
                } else if (hasGold) {
                    sellSilverText.setText(String.format("%2s", Integer.toString(splitBuy[1])).replace(' ', '0'));
                    sellSilverText.setVisibility(View.VISIBLE);
                    sellSilverImage.setVisibility(View.VISIBLE);
                    hasSilver = true;
                }
                if (splitBuy[2] >= 0 && !hasSilver) {
                    sellCopperText.setText(priceFormat.format(splitBuy[2]) + "");
                    sellCopperText.setVisibility(View.VISIBLE);
                    sellCopperImage.setVisibility(View.VISIBLE);
                } else if (hasSilver) {
                    sellCopperText.setText(String.format("%2s", Integer.toString(splitBuy[2])).replace(' ', '0'));
                    sellCopperText.setVisibility(View.VISIBLE);
                    sellCopperImage.setVisibility(View.VISIBLE);
                }
            } else {
                sellCopperText.setText(priceFormat.format(sellPrice) + "");
                sellCopperText.setVisibility(View.VISIBLE);
                sellCopperImage.setVisibility(View.VISIBLE);
            }
        }

        // One watcher drives both the coin preview and the error check on each text change, so
        // both use the same enteredPrice.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Empty text counts as 0. Text that fails to parse, such as a value past the int
                // range, shows a toast and leaves enteredPrice unchanged, so the preview and check
                // below use the previous value.
                try {
                    enteredPrice = charSequence.length() > 0 ? Integer.parseInt(charSequence.toString()) : 0;
                } catch(NumberFormatException e) {
                    Toast.makeText(getContext(), "Max Entry: 99,999 G 99 S 99 C", Toast.LENGTH_SHORT).show();
                }
                // Only the edit labels' text is set here; their visibility is not changed.
                if (!SidekickUtils.isCoinsAsCopper(getContext())) {
                    int[] splitEdit = SidekickUtils.splitCoins(enteredPrice);
                    boolean hasGold = false;
                    boolean hasSilver = false;
                    if (splitEdit[0] > 0) {
                        editGoldText.setText(priceFormat.format(splitEdit[0]) + "");
                        hasGold = true;
                        hasSilver = true;
                    }
                    if (splitEdit[1] > 0) {
                        editSilverText.setText(priceFormat.format(splitEdit[1]) + "");
                        hasSilver = true;
                    } else if (hasGold) {
                        editSilverText.setText(String.format("%2s", Integer.toString(splitEdit[1])).replace(' ', '0'));
                        hasSilver = true;
                    }
                    if (splitEdit[2] >= 0 && !hasSilver) {
                        editCopperText.setText(priceFormat.format(splitEdit[2]) + "");
                    } else if (hasSilver) {
                        editCopperText.setText(String.format("%2s", Integer.toString(splitEdit[2])).replace(' ', '0'));
                    }
                } else {
                    editCopperText.setText(priceFormat.format(enteredPrice) + "");
                }
                // Warn when a buy watch is below the buy price or a sell watch is above the sell price.
                if (isBuyWatch) {
                    // With no buy price (-1), any typed price of -1 or more passes, so the error
                    // stays hidden.
                    if (enteredPrice < buyPrice) {
                        errorText.setVisibility(View.VISIBLE);
                    } else {
                        errorText.setVisibility(View.INVISIBLE);
                    }
                } else {
                    // Example: with a sell price of 500, typing 501 shows the error and typing 500
                    // hides it.
                    if (enteredPrice > sellPrice) {
                        errorText.setVisibility(View.VISIBLE);
                    } else {
                        errorText.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };

        priceInput.addTextChangedListener(textWatcher);

        AppCompatRadioButton buyButton = ((AppCompatRadioButton)dialogView.findViewById(R.id.watch_dialog_type_buy));
        AppCompatRadioButton sellButton = ((AppCompatRadioButton)dialogView.findViewById(R.id.watch_dialog_type_sell));

        buyButton.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        sellButton.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        // setSupportButtonTintList colours the radio circles through AppCompat, which also works
        // on platform versions without native button tinting.
        buyButton.setSupportButtonTintList(ColorStateList.valueOf(SidekickUtils.timerListener.getAccentColor()));
        sellButton.setSupportButtonTintList(ColorStateList.valueOf(SidekickUtils.timerListener.getAccentColor()));

        RadioGroup typeGroup = ((RadioGroup)dialogView.findViewById(R.id.watch_dialog_type_group));
        // Picking a type is what enables the price input and sets the wording of the prompt and
        // the error.
        typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (!priceInput.isEnabled()) {
                    priceInput.setEnabled(true);
                }
                // The coin labels and hint are reset, but the typed text and enteredPrice are left
                // as they were; the error visibility is rechecked once a price has been typed.
                editGoldText.setText("00");
                editSilverText.setText("00");
                editCopperText.setText("00");
                priceInput.setHint("000000");
                if (i == R.id.watch_dialog_type_buy) {
                    ((AppCompatRadioButton) dialogView.findViewById(R.id.watch_dialog_type_sell)).setChecked(false);
                    isBuyWatch = true;
                    notifyText.setText("Watch for a BUYER at...");
                    errorText.setText("must be higher than buy price");
                } else if (i == R.id.watch_dialog_type_sell) {
                    ((AppCompatRadioButton) dialogView.findViewById(R.id.watch_dialog_type_buy)).setChecked(false);
                    isBuyWatch = false;
                    notifyText.setText("Watch for a SELLER at...");
                    errorText.setText("must be lower than sell price");
                }
                if (priceInput.length() > 0) {
                    errorText.setVisibility((isBuyWatch ? enteredPrice < buyPrice : enteredPrice > sellPrice) ? View.VISIBLE : View.INVISIBLE);
                }
            }
        });

        dialogView.setBackgroundColor(SidekickUtils.timerListener.getBgColor());
        builder.setView(dialogView).setIcon(R.mipmap.eye_open_icon)
                .setPositiveButton("WATCH", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The insert runs only when the error is exactly INVISIBLE; VISIBLE and
                        // GONE both skip it, and the dialog is dismissed either way.
                        if (errorText.getVisibility() == View.INVISIBLE) {
                            ContentValues watchValues = new ContentValues();
                            // Stored under the active key's account, which the search reads and joins on.
                            Cursor keyCursor = getContext().getContentResolver().query(SidekickContract.ApiKeys.CONTENT_URI,
                                    new String[]{"api_acc_id"}, "active_key = ? ", new String[]{"1"}, null);
                            // Falls back to "_" as the account id when no active key row is found.
                            watchValues.put("acc_id", keyCursor != null && keyCursor.moveToFirst() ? keyCursor.getString(0) : "_");
                            if (keyCursor != null) {
                                keyCursor.close();
                            }
                            watchValues.put("item_id", itemId);
                            // 1 marks a buy watch and 0 a sell watch; the stored price is the last
                            // parsed enteredPrice as an integer.
                            watchValues.put("buy_sell", isBuyWatch ? 1 : 0);
                            watchValues.put("green", 0);
                            watchValues.put("flagged", "_");
                            watchValues.put("price", enteredPrice);

                            // ContentResolver.insert runs synchronously on the click's thread, so
                            // the row exists before the steps below.
                            getContext().getContentResolver().insert(SidekickContract.AccountWatchlist.CONTENT_URI, watchValues);

                            Bundle events = new Bundle();
                            events.putString("label", "Add Watchlist");
                            FirebaseAnalytics.getInstance(getContext()).logEvent("Actions", events);

                            SidekickUtils.incrementWatchlistCount(getActivity());

                            // Called only after the insert has returned.
                            targetListener.refreshWatchlist();
                        }
                        dismiss();
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
            }
        });

        // Built here and returned rather than shown, so the DialogFragment shows and manages it.
        final AlertDialog dialog = builder.create();
        // Buttons and the window are styled on show, because AlertDialog.getButton returns null
        // until the dialog has been shown.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(SidekickUtils.timerListener.getAccentColor());
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(SidekickUtils.timerListener.getAccentColor());
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(SidekickUtils.timerListener.getBgColor()));
            }
        });
        return dialog;
    }
}
