package com.zalrarel.gw2sidekick;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrarel.gw2sidekick.billing.BillingHelper;
import com.zalrarel.gw2sidekick.billing.BillingResult;
import com.zalrarel.gw2sidekick.billing.Purchase;
import com.zalrarel.gw2sidekick.free.R;
import com.zalrarel.gw2sidekick.utility.SidekickUtils;

/**
 * Shows the pro state, the pro credits and the counted logins, and sells the permanent pro
 * upgrade (gw2sidekick_pro_perm) through BillingHelper.
 */
public class ProActivity extends AppCompatActivity {

    BillingHelper billingHelper;
    TextView stateText, creditsText, loginsText;
    Button purchaseButton;

    /**
     * Like the launcher's purchase listener: a bought pro upgrade stores its flag.
     */
    BillingHelper.OnIabPurchaseFinishedListener purchaseListener = new BillingHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(BillingResult result, Purchase purchase) {
            // if we were disposed of in the meantime, quit.
            if (billingHelper == null) return;

            if (result.isFailure()) {
                return;
            }

            if (purchase.getSku().equals("gw2sidekick_pro_perm")) {
                Toast.makeText(getApplicationContext(), "Thank you for your Purchase!", Toast.LENGTH_LONG).show();
                SidekickUtils.setProPerm(getApplicationContext(), true);
                showProState();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HostActivity.setUpScreen(this, R.layout.activity_pro);

        stateText = (TextView) findViewById(R.id.pro_state_textview);
        creditsText = (TextView) findViewById(R.id.pro_credits_textview);
        loginsText = (TextView) findViewById(R.id.pro_logins_textview);
        purchaseButton = (Button) findViewById(R.id.pro_purchase_button);
        stateText.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        creditsText.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        loginsText.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());

        billingHelper = new BillingHelper(this, getString(R.string.iab_key));
        billingHelper.startSetup(new BillingHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(BillingResult result) {
                // The purchase button follows isSetupDone, so a failed setup leaves it disabled.
                showProState();
            }
        });

        purchaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The result arrives in purchaseListener.
                    billingHelper.launchPurchaseFlow(ProActivity.this, "gw2sidekick_pro_perm", 10001,
                            purchaseListener, "");
                } catch (BillingHelper.IabAsyncInProgressException e) {
                }
            }
        });

        showProState();
    }

    /**
     * The credit text follows the launcher's pro card: -1 (none stored) reads "Earn Free Time!".
     */
    void showProState() {
        stateText.setText(SidekickUtils.hasProAccess(getApplicationContext())
                ? "GW2 Sidekick PRO: Active" : "GW2 Sidekick PRO: Inactive");

        int daysSub = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt(getResources().getString(R.string.pref_pro_credits), -1);
        if (daysSub == 1) {
            creditsText.setText(daysSub + " Day Remaining");
        } else if (daysSub >= 0) {
            creditsText.setText(daysSub + " Days Remaining");
        } else {
            creditsText.setText("Earn Free Time!");
        }

        int logins = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt(getString(R.string.pref_pro_logins), 0);
        loginsText.setText("Logins: " + logins);

        // Enabled once billing is set up, and only while the upgrade is not owned.
        purchaseButton.setEnabled(billingHelper != null && billingHelper.isSetupDone()
                && !SidekickUtils.isProPerm(getApplicationContext()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (billingHelper != null) {
            billingHelper.dispose();
            billingHelper = null;
        }
    }
}
