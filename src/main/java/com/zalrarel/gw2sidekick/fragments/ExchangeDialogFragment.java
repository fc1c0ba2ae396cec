/*
 * Builds a two-way calculator dialog that converts between gems and coins and shows how the
 * current rates compare with earlier snapshots. onCreateDialog reads one current rate and four
 * snapshot rates (suffixes _1, _7, _30 and _90) for each direction from the fragment arguments. It
 * then inflates the layout, colours every view from SidekickUtils.timerListener, and fills one
 * percentage box for each non-zero snapshot. Two TextWatchers share the gemAmount and goldAmount
 * fields: typing in either input overwrites both fields and refreshes the gem and coin labels.
 * Each edit also logs a Firebase event.
 */
package com.zalrarel.gw2sidekick.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalrarel.gw2sidekick.free.R;
import com.zalrarel.gw2sidekick.utility.SidekickUtils;

import java.text.DecimalFormat;

/**
 * Every view reference is captured in onCreateDialog, so none of the fields below may be used
 * before that method has run for this instance.
 */
public class ExchangeDialogFragment extends DialogFragment {

    private static Context context;

    private LinearLayout goldDayBox;
    private LinearLayout goldWeekBox;
    private LinearLayout goldMonthBox;
    private LinearLayout goldYearBox;

    private TextView gemsDayLabel;
    private TextView gemsWeekLabel;
    private TextView gemsMonthLabel;
    private TextView gemsYearLabel;

    private TextView goldDayLabel;
    private TextView goldWeekLabel;
    private TextView goldMonthLabel;
    private TextView goldYearLabel;

    private TextView gemsDayUp;
    private TextView gemsDayRight;
    private TextView gemsDayDown;

    private TextView gemsWeekUp;
    private TextView gemsWeekRight;
    private TextView gemsWeekDown;

    private TextView gemsMonthUp;
    private TextView gemsMonthRight;
    private TextView gemsMonthDown;

    private TextView gemsYearUp;
    private TextView gemsYearRight;
    private TextView gemsYearDown;

    private TextView goldDayUp;
    private TextView goldDayRight;
    private TextView goldDayDown;

    private TextView goldWeekUp;
    private TextView goldWeekRight;
    private TextView goldWeekDown;

    private TextView goldMonthUp;
    private TextView goldMonthRight;
    private TextView goldMonthDown;

    private TextView goldYearUp;
    private TextView goldYearRight;
    private TextView goldYearDown;

    private TextView gemsDayValue;
    private TextView gemsWeekValue;
    private TextView gemsMonthValue;
    private TextView gemsYearValue;

    private TextView goldDayValue;
    private TextView goldWeekValue;
    private TextView goldMonthValue;
    private TextView goldYearValue;

    private EditText gemInput;
    private EditText goldInput;

    private TextView arrowBoth;
    private TextView goldText;
    private TextView silverText;
    private TextView copperText;
    private TextView gemsText;

    private ImageView goldImage;
    private ImageView silverImage;
    private ImageView copperImage;

    private LinearLayout gemsDayBoxContainer;
    private LinearLayout gemsWeekBoxContainer;
    private LinearLayout gemsMonthBoxContainer;
    private LinearLayout gemsYearBoxContainer;

    /**
     * Current conversion rates, replaced from the arguments in onCreateDialog. gemRate multiplies
     * a gem count into coins, and goldRate multiplies a coin count into gems.
     */
    private float gemRate = 1.0f;
    private float goldRate = 1.0f;

    /**
     * Snapshot gem rates. A value of 0.0f means no snapshot, and onCreateDialog then keeps the
     * matching box hidden instead of dividing by zero.
     */
    private float gemRate1 = 0.0f;
    private float gemRate7 = 0.0f;
    private float gemRate30 = 0.0f;
    private float gemRate90 = 0.0f;

    /**
     * Snapshot gold rates, with the same rule that 0.0f hides the matching box.
     */
    private float goldRate1 = 0.0f;
    private float goldRate7 = 0.0f;
    private float goldRate30 = 0.0f;
    private float goldRate90 = 0.0f;

    /**
     * The last parsed or converted amounts, shared by both TextWatchers. A watcher keeps the old
     * value here when parsing fails, so this field can drift from what the input shows.
     */
    private int gemAmount = 0;
    private int goldAmount = 0;

    /**
     * Formats whole numbers with grouping and no decimals, for example 1234567 becomes
     * "1,234,567", using the default locale's separator.
     */
    DecimalFormat numberFormat;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them. All
     * inputs therefore arrive through getArguments rather than constructor parameters.
     */
    public ExchangeDialogFragment(){
        super();
        numberFormat = new DecimalFormat("#,###,###");
    }

    /**
     * Builds the whole dialog in one pass. It reads the arguments, finds and themes the views,
     * hides every stats box and arrow, reveals only those backed by a non-zero snapshot, then
     * attaches the input listeners and the close button.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction

        if(getActivity() != null) {
            // Records the dialog as a screen view, but only while the fragment is attached to an
            // activity.
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity().getApplicationContext());
            mFirebaseAnalytics.setCurrentScreen(getActivity(), "ExchangeActivity", null);
        }

        // getArguments() must be non-null, so the caller has to set a Bundle before showing the
        // dialog. Any missing key reads back as 0.0f. A missing current rate then makes every
        // conversion produce 0, and a missing snapshot hides its box.
        gemRate = getArguments().getFloat("rate_gem");

        gemRate1 = getArguments().getFloat("rate_gem_1");
        gemRate7 = getArguments().getFloat("rate_gem_7");
        gemRate30 = getArguments().getFloat("rate_gem_30");
        gemRate90 = getArguments().getFloat("rate_gem_90");

        goldRate = getArguments().getFloat("rate_gold");

        goldRate1 = getArguments().getFloat("rate_gold_1");
        goldRate7 = getArguments().getFloat("rate_gold_7");
        goldRate30 = getArguments().getFloat("rate_gold_30");
        goldRate90 = getArguments().getFloat("rate_gold_90");

        context = getContext().getApplicationContext();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View selectView = inflater.inflate(R.layout.dialog_gem_exchange, null);

        // These two inputs drive the two TextWatchers below. Neither watcher writes to the other
        // input, which keeps one edit from triggering the other watcher in a loop.
        gemInput = (EditText)selectView.findViewById(R.id.exchange_dialog_input_gems);
        goldInput = (EditText)selectView.findViewById(R.id.exchange_dialog_input_gold);

        gemInput.setEnabled(true);
        goldInput.setEnabled(true);

        gemInput.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        // mutate() gives this EditText its own copy of the background drawable before tinting, so
        // the colour filter does not spread to other views that share the same drawable state.
        gemInput.getBackground().mutate().setColorFilter(SidekickUtils.timerListener.getAccentColor(), PorterDuff.Mode.SRC_ATOP);
        goldInput.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        goldInput.getBackground().mutate().setColorFilter(SidekickUtils.timerListener.getAccentColor(), PorterDuff.Mode.SRC_ATOP);

        // This text and the stats container are mutually exclusive. Users without pro access see
        // the text, and the rate history is hidden.
        TextView errorText = (TextView)selectView.findViewById(R.id.exchange_dialog_error_text);
        errorText.setTextColor(SidekickUtils.timerListener.getSpecialNeuColor());
        LinearLayout statsContainer = (LinearLayout)selectView.findViewById(R.id.exchange_dialog_stats_container);

        // The percentage boxes below are still computed when the container is hidden, so turning
        // pro access on only needs this visibility switch.
        if(!SidekickUtils.hasProAccess(getActivity())){
            errorText.setVisibility(View.VISIBLE);
            statsContainer.setVisibility(View.GONE);
        } else {
            errorText.setVisibility(View.GONE);
            statsContainer.setVisibility(View.VISIBLE);
        }

        selectView.findViewById(R.id.exchange_dialog_divider).setBackgroundColor(SidekickUtils.timerListener.getAccentColor());

        ((TextView)selectView.findViewById(R.id.exchange_dialog_item_name)).setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());

        ((TextView)selectView.findViewById(R.id.exchange_dialog_history)).setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());

        ((TextView)selectView.findViewById(R.id.exchange_dialog_stats_gems_header)).setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        ((TextView)selectView.findViewById(R.id.exchange_dialog_stats_gold_header)).setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());

        // The two-way arrow between the gem and coin displays is always shown.
        arrowBoth = (TextView)selectView.findViewById(R.id.exchange_dialog_arrow_both);
        arrowBoth.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        arrowBoth.setVisibility(View.VISIBLE);

        // These three coin labels show the coin value either split into gold, silver and copper
        // or, in coins-as-copper mode, as a single copper figure.
        goldText = (TextView)selectView.findViewById(R.id.exchange_dialog_gold);
        silverText = (TextView)selectView.findViewById(R.id.exchange_dialog_silver);
        copperText = (TextView)selectView.findViewById(R.id.exchange_dialog_copper);
        gemsText = (TextView)selectView.findViewById(R.id.exchange_dialog_gems);

        goldText.setTextColor(SidekickUtils.timerListener.getGoldColor());
        silverText.setTextColor(SidekickUtils.timerListener.getSilverColor());
        copperText.setTextColor(SidekickUtils.timerListener.getCopperColor());
        gemsText.setTextColor(SidekickUtils.timerListener.getGemsColor());

        goldImage = (ImageView)selectView.findViewById(R.id.exchange_dialog_gold_image);
        silverImage = (ImageView)selectView.findViewById(R.id.exchange_dialog_silver_image);
        copperImage = (ImageView)selectView.findViewById(R.id.exchange_dialog_copper_image);

        // Stats boxes for the gem snapshots, one per suffix. They are hidden just below and
        // reopened only in the matching if block further down.
        gemsDayBoxContainer = (LinearLayout)selectView.findViewById(R.id.exchange_dialog_stats_gems_container_1);
        gemsWeekBoxContainer = (LinearLayout)selectView.findViewById(R.id.exchange_dialog_stats_gems_container_7);
        gemsMonthBoxContainer = (LinearLayout)selectView.findViewById(R.id.exchange_dialog_stats_gems_container_30);
        gemsYearBoxContainer = (LinearLayout)selectView.findViewById(R.id.exchange_dialog_stats_gems_container_90);

        // Stats boxes for the gold snapshots, mirroring the gem boxes above.
        goldDayBox = (LinearLayout)selectView.findViewById(R.id.exchange_dialog_stats_gold_container_1);
        goldWeekBox = (LinearLayout)selectView.findViewById(R.id.exchange_dialog_stats_gold_container_7);
        goldMonthBox = (LinearLayout)selectView.findViewById(R.id.exchange_dialog_stats_gold_container_30);
        goldYearBox = (LinearLayout)selectView.findViewById(R.id.exchange_dialog_stats_gold_container_90);

        // Every box starts hidden. This must happen before the snapshot checks, because those
        // checks only ever set VISIBLE and a box with no snapshot must stay hidden.
        gemsDayBoxContainer.setVisibility(View.GONE);
        gemsWeekBoxContainer.setVisibility(View.GONE);
        gemsMonthBoxContainer.setVisibility(View.GONE);
        gemsYearBoxContainer.setVisibility(View.GONE);

        goldDayBox.setVisibility(View.GONE);
        goldWeekBox.setVisibility(View.GONE);
        goldMonthBox.setVisibility(View.GONE);
        goldYearBox.setVisibility(View.GONE);

        gemsDayLabel = (TextView)selectView.findViewById(R.id.exchange_dialog_stats_gems_label_1);
        gemsWeekLabel = (TextView)selectView.findViewById(R.id.exchange_dialog_stats_gems_label_7);
        gemsMonthLabel = (TextView)selectView.findViewById(R.id.exchange_dialog_stats_gems_label_30);
        gemsYearLabel = (TextView)selectView.findViewById(R.id.exchange_dialog_stats_gems_label_90);

        goldDayLabel = (TextView)selectView.findViewById(R.id.exchange_dialog_stats_gold_label_1);
        goldWeekLabel = (TextView)selectView.findViewById(R.id.exchange_dialog_stats_gold_label_7);
        goldMonthLabel = (TextView)selectView.findViewById(R.id.exchange_dialog_stats_gold_label_30);
        goldYearLabel = (TextView)selectView.findViewById(R.id.exchange_dialog_stats_gold_label_90);

        // Each box holds an up, right and down marker. At most one of the three becomes visible,
        // and it carries the direction of the change because the percentage text itself never has
        // a sign.
        gemsDayUp = (TextView)selectView.findViewById(R.id.exchange_dialog_stats_day_gems_up);
        gemsDayRight = (TextView)selectView.findViewById(R.id.exchange_dialog_stats_day_gems_right);
        gemsDayDown = (TextView)selectView.findViewById(R.id.exchange_dialog_stats_day_gems_down);

        gemsWeekUp = (TextView)selectView.findViewById(R.id.exchange_dialog_stats_week_gems_up);
        gemsWeekRight = (TextView)selectView.findViewById(R.id.exchange_dialog_stats_week_gems_right);
        gemsWeekDown = (TextView)selectView.findViewById(R.id.exchange_dialog_stats_week_gems_down);

        gemsMonthUp = (TextView)selectView.findViewById(R.id.exchange_dialog_stats_month_gems_up);
        gemsMonthRight = (TextView)selectView.findViewById(R.id.exchange_dialog_stats_month_gems_right);
        gemsMonthDown = (TextView)selectView.findViewById(R.id.exchange_dialog_stats_month_gems_down);

        gemsYearUp = (TextView)selectView.findViewById(R.id.exchange_dialog_stats_year_gems_up);
        gemsYearRight = (TextView)selectView.findViewById(R.id.exchange_dialog_stats_year_gems_right);
        gemsYearDown = (TextView)selectView.findViewById(R.id.exchange_dialog_stats_year_gems_down);

        goldDayUp = (TextView)selectView.findViewById(R.id.exchange_dialog_stats_day_gold_up);
        goldDayRight = (TextView)selectView.findViewById(R.id.exchange_dialog_stats_day_gold_right);
        goldDayDown = (TextView)selectView.findViewById(R.id.exchange_dialog_stats_day_gold_down);

        goldWeekUp = (TextView)selectView.findViewById(R.id.exchange_dialog_stats_week_gold_up);
        goldWeekRight = (TextView)selectView.findViewById(R.id.exchange_dialog_stats_week_gold_right);
        goldWeekDown = (TextView)selectView.findViewById(R.id.exchange_dialog_stats_week_gold_down);

        goldMonthUp = (TextView)selectView.findViewById(R.id.exchange_dialog_stats_month_gold_up);
        goldMonthRight = (TextView)selectView.findViewById(R.id.exchange_dialog_stats_month_gold_right);
        goldMonthDown = (TextView)selectView.findViewById(R.id.exchange_dialog_stats_month_gold_down);

        goldYearUp = (TextView)selectView.findViewById(R.id.exchange_dialog_stats_year_gold_up);
        goldYearRight = (TextView)selectView.findViewById(R.id.exchange_dialog_stats_year_gold_right);
        goldYearDown = (TextView)selectView.findViewById(R.id.exchange_dialog_stats_year_gold_down);

        // Up uses the positive colour, right the neutral colour and down the negative colour,
        // matching the colour the value text gets in each branch below.
        gemsDayUp.setTextColor(SidekickUtils.timerListener.getSpecialPosColor());
        gemsDayRight.setTextColor(SidekickUtils.timerListener.getSpecialNeuColor());
        gemsDayDown.setTextColor(SidekickUtils.timerListener.getSpecialNegColor());

        gemsWeekUp.setTextColor(SidekickUtils.timerListener.getSpecialPosColor());
        gemsWeekRight.setTextColor(SidekickUtils.timerListener.getSpecialNeuColor());
        gemsWeekDown.setTextColor(SidekickUtils.timerListener.getSpecialNegColor());

        gemsMonthUp.setTextColor(SidekickUtils.timerListener.getSpecialPosColor());
        gemsMonthRight.setTextColor(SidekickUtils.timerListener.getSpecialNeuColor());
        gemsMonthDown.setTextColor(SidekickUtils.timerListener.getSpecialNegColor());

        gemsYearUp.setTextColor(SidekickUtils.timerListener.getSpecialPosColor());
        gemsYearRight.setTextColor(SidekickUtils.timerListener.getSpecialNeuColor());
        gemsYearDown.setTextColor(SidekickUtils.timerListener.getSpecialNegColor());

        goldDayUp.setTextColor(SidekickUtils.timerListener.getSpecialPosColor());
        goldDayRight.setTextColor(SidekickUtils.timerListener.getSpecialNeuColor());
        goldDayDown.setTextColor(SidekickUtils.timerListener.getSpecialNegColor());

        goldWeekUp.setTextColor(SidekickUtils.timerListener.getSpecialPosColor());
        goldWeekRight.setTextColor(SidekickUtils.timerListener.getSpecialNeuColor());
        goldWeekDown.setTextColor(SidekickUtils.timerListener.getSpecialNegColor());

        goldMonthUp.setTextColor(SidekickUtils.timerListener.getSpecialPosColor());
        goldMonthRight.setTextColor(SidekickUtils.timerListener.getSpecialNeuColor());
        goldMonthDown.setTextColor(SidekickUtils.timerListener.getSpecialNegColor());

        goldYearUp.setTextColor(SidekickUtils.timerListener.getSpecialPosColor());
        goldYearRight.setTextColor(SidekickUtils.timerListener.getSpecialNeuColor());
        goldYearDown.setTextColor(SidekickUtils.timerListener.getSpecialNegColor());

        // All markers start hidden, so that only the branch taken for a snapshot reveals exactly
        // one marker of its trio.
        gemsDayUp.setVisibility(View.GONE);
        gemsDayRight.setVisibility(View.GONE);
        gemsDayDown.setVisibility(View.GONE);

        gemsWeekUp.setVisibility(View.GONE);
        gemsWeekRight.setVisibility(View.GONE);
        gemsWeekDown.setVisibility(View.GONE);

        gemsMonthUp.setVisibility(View.GONE);
        gemsMonthRight.setVisibility(View.GONE);
        gemsMonthDown.setVisibility(View.GONE);

        gemsYearUp.setVisibility(View.GONE);
        gemsYearRight.setVisibility(View.GONE);
        gemsYearDown.setVisibility(View.GONE);

        goldDayUp.setVisibility(View.GONE);
        goldDayRight.setVisibility(View.GONE);
        goldDayDown.setVisibility(View.GONE);

        goldWeekUp.setVisibility(View.GONE);
        goldWeekRight.setVisibility(View.GONE);
        goldWeekDown.setVisibility(View.GONE);

        goldMonthUp.setVisibility(View.GONE);
        goldMonthRight.setVisibility(View.GONE);
        goldMonthDown.setVisibility(View.GONE);

        goldYearUp.setVisibility(View.GONE);
        goldYearRight.setVisibility(View.GONE);
        goldYearDown.setVisibility(View.GONE);

        // Text views that receive the formatted percentage change for each snapshot.
        gemsDayValue = (TextView)selectView.findViewById(R.id.exchange_dialog_stats_gems_day_value);
        gemsWeekValue = (TextView)selectView.findViewById(R.id.exchange_dialog_stats_gems_week_value);
        gemsMonthValue = (TextView)selectView.findViewById(R.id.exchange_dialog_stats_gems_month_value);
        gemsYearValue = (TextView)selectView.findViewById(R.id.exchange_dialog_stats_gems_year_value);

        goldDayValue = (TextView)selectView.findViewById(R.id.exchange_dialog_stats_gold_day_value);
        goldWeekValue = (TextView)selectView.findViewById(R.id.exchange_dialog_stats_gold_week_value);
        goldMonthValue = (TextView )selectView.findViewById(R.id.exchange_dialog_stats_gold_month_value);
        goldYearValue = (TextView)selectView.findViewById(R.id.exchange_dialog_stats_gold_year_value);

        gemsDayLabel.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        gemsWeekLabel.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        gemsMonthLabel.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        gemsYearLabel.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());

        goldDayLabel.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        goldWeekLabel.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        goldMonthLabel.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        goldYearLabel.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());

        // The neutral colour is only the starting look. Each shown box gets its final colour in
        // its branch below.
        gemsDayValue.setTextColor(SidekickUtils.timerListener.getSpecialNeuColor());
        gemsWeekValue.setTextColor(SidekickUtils.timerListener.getSpecialNeuColor());
        gemsMonthValue.setTextColor(SidekickUtils.timerListener.getSpecialNeuColor());
        gemsYearValue.setTextColor(SidekickUtils.timerListener.getSpecialNeuColor());

        goldDayValue.setTextColor(SidekickUtils.timerListener.getSpecialNeuColor());
        goldWeekValue.setTextColor(SidekickUtils.timerListener.getSpecialNeuColor());
        goldMonthValue.setTextColor(SidekickUtils.timerListener.getSpecialNeuColor());
        goldYearValue.setTextColor(SidekickUtils.timerListener.getSpecialNeuColor());

        // On a fresh instance both amounts are 0, so every label first reads "0" until the user
        // types.
        gemsText.setText("" + numberFormat.format(gemAmount));
        copperText.setText("" + numberFormat.format(goldAmount));
        // The copper figure and icon are always shown, because coins-as-copper mode needs only
        // this one label.
        copperText.setVisibility(View.VISIBLE);
        copperImage.setVisibility(View.VISIBLE);

        // Gold and silver only appear in split-coin mode. At this point they show the same
        // starting amount as copper, and the watchers later replace all three with the split
        // values.
        if(!SidekickUtils.isCoinsAsCopper(getContext())){
            silverText.setText("" + numberFormat.format(goldAmount));
            silverText.setVisibility(View.VISIBLE);
            silverImage.setVisibility(View.VISIBLE);
            goldText.setText("" + numberFormat.format(goldAmount));
            goldText.setVisibility(View.VISIBLE);
            goldImage.setVisibility(View.VISIBLE);
        }

        // The check against 0 both skips a missing snapshot and avoids dividing by zero. The
        // change is measured relative to the snapshot: a current rate of 2.2 against a snapshot of
        // 2.0 gives (2.2 - 2.0) / 2.0 * 100 = "10.00%" with the up marker.
        if(gemRate1 != 0.0f){
            gemsDayBoxContainer.setVisibility(View.VISIBLE);

            // This is an exact float comparison. Rates that differ by a tiny amount take the up or
            // down branch and can still print "0.00%".
            if(gemRate == gemRate1){
                gemsDayRight.setVisibility(View.VISIBLE);
                gemsDayValue.setText(String.format("%.2f", 0.00f) + '%');
                gemsDayValue.setTextColor(SidekickUtils.timerListener.getSpecialNeuColor());
            } else if (gemRate > gemRate1) {
                gemsDayUp.setVisibility(View.VISIBLE);
                gemsDayValue.setText(String.format("%.2f", (gemRate - gemRate1) / gemRate1 * 100) + '%');
                gemsDayValue.setTextColor(SidekickUtils.timerListener.getSpecialPosColor());
            } else {
                gemsDayDown.setVisibility(View.VISIBLE);
                gemsDayValue.setText(String.format("%.2f", (gemRate1 - gemRate) / gemRate1 * 100) + '%');
                gemsDayValue.setTextColor(SidekickUtils.timerListener.getSpecialNegColor());
            }

        }
        // Same rule for the _7 gem snapshot: hidden when 0, otherwise compared with the current
        // gemRate.
        if(gemRate7 != 0.0f){
            gemsWeekBoxContainer.setVisibility(View.VISIBLE);

            if(gemRate == gemRate7){
                gemsWeekRight.setVisibility(View.VISIBLE);
                gemsWeekValue.setText(String.format("%.2f", 0.00f) + '%');
                gemsWeekValue.setTextColor(SidekickUtils.timerListener.getSpecialNeuColor());
            } else if (gemRate > gemRate7) {
                gemsWeekUp.setVisibility(View.VISIBLE);
                gemsWeekValue.setText(String.format("%.2f", (gemRate - gemRate7) / gemRate7 * 100) + '%');
                gemsWeekValue.setTextColor(SidekickUtils.timerListener.getSpecialPosColor());
            } else {
                gemsWeekDown.setVisibility(View.VISIBLE);
                gemsWeekValue.setText(String.format("%.2f", (gemRate7 - gemRate) / gemRate7 * 100) + '%');
                gemsWeekValue.setTextColor(SidekickUtils.timerListener.getSpecialNegColor());
            }
        }
        // Same rule for the _30 gem snapshot.
        if(gemRate30 != 0.0f){
            gemsMonthBoxContainer.setVisibility(View.VISIBLE);
            if(gemRate == gemRate30){
                gemsMonthRight.setVisibility(View.VISIBLE);
                gemsMonthValue.setText(String.format("%.2f", 0.00f) + '%');
                gemsMonthValue.setTextColor(SidekickUtils.timerListener.getSpecialNeuColor());
            } else if (gemRate > gemRate30) {
                gemsMonthUp.setVisibility(View.VISIBLE);
                gemsMonthValue.setText(String.format("%.2f", (gemRate - gemRate30) / gemRate30 * 100) + '%');
                gemsMonthValue.setTextColor(SidekickUtils.timerListener.getSpecialPosColor());
            } else {
                gemsMonthDown.setVisibility(View.VISIBLE);
                gemsMonthValue.setText(String.format("%.2f", (gemRate30 - gemRate) / gemRate30 * 100) + '%');
                gemsMonthValue.setTextColor(SidekickUtils.timerListener.getSpecialNegColor());
            }
        }
        // Same rule for the _90 gem snapshot.
        if(gemRate90 != 0.0f){
            gemsYearBoxContainer.setVisibility(View.VISIBLE);
            if(gemRate == gemRate90){
                gemsYearRight.setVisibility(View.VISIBLE);
                gemsYearValue.setText(String.format("%.2f", 0.00f) + '%');
                gemsYearValue.setTextColor(SidekickUtils.timerListener.getSpecialNeuColor());
            } else if (gemRate > gemRate90) {
                gemsYearUp.setVisibility(View.VISIBLE);
                gemsYearValue.setText(String.format("%.2f", (gemRate - gemRate90) / gemRate90 * 100) + '%');
                gemsYearValue.setTextColor(SidekickUtils.timerListener.getSpecialPosColor());
            } else {
                gemsYearDown.setVisibility(View.VISIBLE);
                gemsYearValue.setText(String.format("%.2f", (gemRate90 - gemRate) / gemRate90 * 100) + '%');
                gemsYearValue.setTextColor(SidekickUtils.timerListener.getSpecialNegColor());
            }
        }

        // The gold boxes repeat the gem logic using goldRate and its snapshots, so the two
        // sections stay independent. One direction can show a box while the other hides it.
        if(goldRate1 != 0.0f){
            goldDayBox.setVisibility(View.VISIBLE);
            if(goldRate == goldRate1){
                goldDayRight.setVisibility(View.VISIBLE);
                goldDayValue.setText(String.format("%.2f", 0.00f) + '%');
                goldDayValue.setTextColor(SidekickUtils.timerListener.getSpecialNeuColor());
            } else if (goldRate > goldRate1) {
                goldDayUp.setVisibility(View.VISIBLE);
                goldDayValue.setText(String.format("%.2f", (goldRate - goldRate1) / goldRate1 * 100) + '%');
                goldDayValue.setTextColor(SidekickUtils.timerListener.getSpecialPosColor());
            } else {
                goldDayDown.setVisibility(View.VISIBLE);
                goldDayValue.setText(String.format("%.2f", (goldRate1 - goldRate) / goldRate1 * 100) + '%');
                goldDayValue.setTextColor(SidekickUtils.timerListener.getSpecialNegColor());
            }
        }
        // Same rule for the _7 gold snapshot.
        if(goldRate7 != 0.0f){
            goldWeekBox.setVisibility(View.VISIBLE);
            if(goldRate == goldRate7){
                goldWeekRight.setVisibility(View.VISIBLE);
                goldWeekValue.setText(String.format("%.2f", 0.00f) + '%');
                goldWeekValue.setTextColor(SidekickUtils.timerListener.getSpecialNeuColor());
            } else if (goldRate > goldRate7) {
                goldWeekUp.setVisibility(View.VISIBLE);
                goldWeekValue.setText(String.format("%.2f", (goldRate - goldRate7) / goldRate7 * 100) + '%');
                goldWeekValue.setTextColor(SidekickUtils.timerListener.getSpecialPosColor());
            } else {
                goldWeekDown.setVisibility(View.VISIBLE);
                goldWeekValue.setText(String.format("%.2f", (goldRate7 - goldRate) / goldRate7 * 100) + '%');
                goldWeekValue.setTextColor(SidekickUtils.timerListener.getSpecialNegColor());
            }
        }
        // Same rule for the _30 gold snapshot.
        if(goldRate30 != 0.0f){
            goldMonthBox.setVisibility(View.VISIBLE);
            if(goldRate == goldRate30){
                goldMonthRight.setVisibility(View.VISIBLE);
                goldMonthValue.setText(String.format("%.2f", 0.00f) + '%');
                goldMonthValue.setTextColor(SidekickUtils.timerListener.getSpecialNeuColor());
            } else if (goldRate > goldRate30) {
                goldMonthUp.setVisibility(View.VISIBLE);
                goldMonthValue.setText(String.format("%.2f", (goldRate - goldRate30) / goldRate30 * 100) + '%');
                goldMonthValue.setTextColor(SidekickUtils.timerListener.getSpecialPosColor());
            } else {
                goldMonthDown.setVisibility(View.VISIBLE);
                goldMonthValue.setText(String.format("%.2f", (goldRate30 - goldRate) / goldRate30 * 100) + '%');
                goldMonthValue.setTextColor(SidekickUtils.timerListener.getSpecialNegColor());
            }
        }
        // Same rule for the _90 gold snapshot.
        if(goldRate90 != 0.0f){
            goldYearBox.setVisibility(View.VISIBLE);
            if(goldRate == goldRate90){
                goldYearRight.setVisibility(View.VISIBLE);
                goldYearValue.setText(String.format("%.2f", 0.00f) + '%');
                goldYearValue.setTextColor(SidekickUtils.timerListener.getSpecialNeuColor());
            } else if (goldRate > goldRate90) {
                goldYearUp.setVisibility(View.VISIBLE);
                goldYearValue.setText(String.format("%.2f", (goldRate - goldRate90) / goldRate90 * 100) + '%');
                goldYearValue.setTextColor(SidekickUtils.timerListener.getSpecialPosColor());
            } else {
                goldYearDown.setVisibility(View.VISIBLE);
                goldYearValue.setText(String.format("%.2f", (goldRate90 - goldRate) / goldRate90 * 100) + '%');
                goldYearValue.setTextColor(SidekickUtils.timerListener.getSpecialNegColor());
            }
        }

        // Typing gems overwrites both shared amounts. goldAmount is derived here and is not
        // written back into goldInput, so the gold input keeps whatever the user last typed there.
        gemInput.addTextChangedListener(new TextWatcher() {
            // the user's changes are saved here
            public void onTextChanged(CharSequence c, int start,int before, int count) {
                try {
                    // An empty field counts as 0, so clearing the input resets every display to
                    // zero.
                    gemAmount = c.length() > 0 ? Integer.parseInt(c.toString()) : 0;
                } catch(NumberFormatException nfe) {
                    Toast.makeText(getContext(), "Max Entry: 99,999 gems", Toast.LENGTH_SHORT).show();
                }

                gemsText.setText("" + numberFormat.format(gemAmount));
                // The product is truncated toward zero. For example, 3 gems at a rate of 2.5 gives
                // 7.5, stored as 7.
                goldAmount = (int) (gemAmount * gemRate);
                if(!SidekickUtils.isCoinsAsCopper(getContext())) {
                    // In split-coin mode, the three entries returned by splitCoins fill the gold,
                    // silver and copper labels in that order. Otherwise the whole amount goes to
                    // the copper label.
                    int[] gold = SidekickUtils.splitCoins(goldAmount);
                    goldText.setText("" + numberFormat.format(gold[0]));
                    silverText.setText("" + numberFormat.format(gold[1]));
                    copperText.setText("" + numberFormat.format(gold[2]));
                } else {
                    copperText.setText("" + numberFormat.format(goldAmount));
                }
            }

            public void beforeTextChanged(CharSequence c, int start,int count, int after) {
            }

            // The gem label is drawn again after the edit settles, and one "Exchange" event
            // labelled "GemsEntry" is logged per text change while the fragment is attached.
            public void afterTextChanged(Editable c) {
                gemsText.setText("" + numberFormat.format(gemAmount));
                if(getActivity() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("label", "GemsEntry");
                    FirebaseAnalytics.getInstance(getActivity().getApplicationContext()).logEvent("Exchange", bundle);
                }
            }

        });

        // The reverse direction: the typed number becomes goldAmount, and gemAmount is derived
        // from it without touching gemInput.
        goldInput.addTextChangedListener(new TextWatcher() {
            // the user's changes are saved here
            public void onTextChanged(CharSequence c, int start,int before, int count) {
                try {
                    // An empty field gives 0. As on the gem side, a parse failure keeps the
                    // previous goldAmount.
                    goldAmount = c.length() > 0 ? Integer.parseInt(c.toString()) : 0;
                } catch(NumberFormatException nfe) {
                    Toast.makeText(getContext(), "Max Entry: 99,999 G 99 S 99 C", Toast.LENGTH_SHORT).show();
                }

                // The coin labels show the typed amount itself, split or as copper, before the gem
                // figure is computed from it.
                if(!SidekickUtils.isCoinsAsCopper(getContext())){
                    int[] gold = SidekickUtils.splitCoins(goldAmount);
                    goldText.setText("" + numberFormat.format(gold[0]));
                    silverText.setText("" + numberFormat.format(gold[1]));
                    copperText.setText("" + numberFormat.format(gold[2]));
                } else {
                    copperText.setText("" + numberFormat.format(goldAmount));
                }
                // Truncated toward zero like the gem direction. For example, 1000 at a rate of
                // 0.0025 gives 2.5, shown as 2 gems.
                gemAmount = (int) (goldAmount * goldRate);
                gemsText.setText("" + numberFormat.format(gemAmount));
            }

            public void beforeTextChanged(CharSequence c, int start,int count, int after) {
            }

            // Logs an "Exchange" event labelled "GoldEntry" for each text change, only while an
            // activity is attached.
            public void afterTextChanged(Editable c) {
                if(getActivity() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("label", "GoldEntry");
                    FirebaseAnalytics.getInstance(getActivity().getApplicationContext()).logEvent("Exchange", bundle);
                }
            }
        });

        // Sets the content background to match the window background applied in onShow.
        selectView.setBackgroundColor(SidekickUtils.timerListener.getBgColor());

        // A single positive button closes the dialog. No result is returned to the caller.
        builder.setView(selectView)
                .setIcon(R.mipmap.eye_open_icon)
                // Add action buttons
                .setPositiveButton("CLOSE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Dismisses through the fragment rather than the dialog, so the fragment
                        // manager also removes this fragment.
                        ExchangeDialogFragment.this.dismiss();
                    }
                });

        // The listener needs a final reference to the created dialog, so it is created before the
        // listener is attached.
        final AlertDialog dialog = builder.create();

        // getButton only returns the button once the dialog has been shown. The button colour and
        // window background are therefore applied here rather than right after create().
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(SidekickUtils.timerListener.getAccentColor());
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(SidekickUtils.timerListener.getBgColor()));
            }
        });

        // The returned dialog is shown and owned by the DialogFragment, which handles its
        // lifecycle.
        return dialog;
    }
}
