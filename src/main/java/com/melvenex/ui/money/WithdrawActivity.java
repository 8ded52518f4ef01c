/*
 * Lets a signed-in user withdraw their whole cash balance to a PayPal email. Counters observed
 * through the user view model fill currentCash and lifetimeEarnings, refresh the balance views and
 * attach the button's click handler. A text watcher keeps the button enabled only while the email
 * matches the pattern and cash is at least 5. A click opens a SEND confirmation; a positive answer
 * shows a touch-blocking overlay, runs Firestore checks on the payout history of the email and of
 * the user, then sendPayout posts JSON to the configured endpoint. pendingDialogTag ties each
 * dialog callback to the dialog that raised it, and every exit path calls resetLoadingState.
 */
package com.melvenex.ui.money;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.melvenex.R;
import com.melvenex.binding.WithdrawBinding;
import com.melvenex.data.model.money.Payout;
import com.melvenex.auth.AuthManager;
import com.melvenex.data.firestore.FirestoreQueries;
import com.melvenex.data.firestore.FirestoreWriter;
import com.melvenex.ui.dialogbox.DialogBox;
import com.melvenex.ui.main.activity.MainListActivity;
import com.melvenex.ui.util.ButtonStyler;
import com.melvenex.ui.util.NumberFormatUtils;
import com.melvenex.repository.UserDataViewModel;

import com.google.firebase.Timestamp;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity responsible for user PayPal withdrawal requests.
 */
public final class WithdrawActivity extends AppCompatActivity implements DialogBox.OnDialogBoxButtonClickListener {

    public static final Companion Companion = new Companion();

    private WithdrawBinding binding;
    private UserDataViewModel userViewModel;
    /**
     * Stays empty until loadUserCounters reads it from AuthManager; it is sent as user_id and
     * compared with the owner of earlier payouts.
     */
    private String userId = "";
    /**
     * Overwritten on every counter emission; it is compared with the 5 and 500 thresholds, and
     * sendPayout withdraws all of it after rounding.
     */
    private double currentCash;
    private double lifetimeEarnings;
    private final ButtonStyler buttonStyler = new ButtonStyler();
    /**
     * Captured when the button is clicked and used for the confirmation text and the Firestore
     * email search; sendPayout and the stored Payout read the text field again instead.
     */
    private String payPalEmail = "";
    /**
     * Holds "SEND_DIALOG" while the confirmation is open and "COMPLETE_DIALOG" after a success;
     * onDialogBoxButtonClicked acts only on the first and resets the tag to empty after any click.
     */
    private String pendingDialogTag = "";

    /**
     * Refreshes the lifetime earnings and withdrawable cash TextViews.
     */
    private final void updateEarningsViews() {
        binding.layoutCash.txLifetimeEarning.setText("Lifetime earnings: " + NumberFormatUtils.formatCurrency(this.lifetimeEarnings));
        binding.layoutCash.txCashAmount.setText(NumberFormatUtils.formatCurrency(this.currentCash));
        Button button;
        boolean enabled;
        // Example: with cash 4.99 the info text is shown and the button is disabled whatever the
        // email; with 5.00 the text is hidden and enablement follows the current email text.
        if (this.currentCash >= 5.0) {
            binding.layoutCash.txCashInfo.setVisibility(View.GONE);
            button = binding.layoutPaypal.btnPaypal;
            enabled = this.isEmailValid(binding.layoutPaypal.etPaypalEmail.getText());
        } else {
            binding.layoutCash.txCashInfo.setText("$5 minimum balance to withdraw");
            enabled = false;
            binding.layoutCash.txCashInfo.setVisibility(View.VISIBLE);
            button = binding.layoutPaypal.btnPaypal;
        }
        // Sets enabled state directly, whereas the text watcher goes through ButtonStyler, which
        // also applies the "WITHDRAW" label.
        button.setEnabled(enabled);
    }

    /**
     * Checks whether the entered PayPal email belongs to the current user (or another user).
     */
    private final void checkPaypalEmail(String email) {
        // An empty result means no payout uses this email; a non-empty one is judged by the owner
        // of its first document. A task that is not complete shows a generic toast and clears the
        // overlay.
        FirestoreQueries.instance.searchPayoutsByEmail(email, task -> {
            if (task.isComplete()) {
                QuerySnapshot querySnapshot = task.getResult();
                if (querySnapshot != null && querySnapshot.isEmpty()) {
                    // An unused email is only accepted if this user has no earlier payouts
                    FirestoreQueries.instance.searchPayoutsByUserId(this.userId, idTask -> {
                        if (idTask.isComplete()) {
                            QuerySnapshot idSnapshot = idTask.getResult();
                            if (idSnapshot != null && idSnapshot.isEmpty()) {
                                this.sendPayout();
                                return;
                            }
                        }
                        Toast.makeText(this, "You can't use multiple Paypal accounts.  Please use the previous email you used.", Toast.LENGTH_LONG).show();
                        this.resetLoadingState();
                    });
                    return;
                }

                // Only the first matching payout is read; its user_id decides whether the email
                // belongs to this user.
                Payout payout = null;
                if (querySnapshot != null) {
                    List<DocumentSnapshot> documents = querySnapshot.getDocuments();
                    if (documents != null) {
                        DocumentSnapshot document = documents.get(0);
                        if (document != null) {
                            payout = document.toObject(Payout.class);
                        }
                    }
                }
                // Example: a payout owned by "u1" while userId is "u1" leads to sendPayout; if it
                // is owned by "u2", a toast is shown and the overlay is cleared without any
                // request.
                if (TextUtils.equals(payout != null ? payout.getUser_id() : null, this.userId)) {
                    this.sendPayout();
                    return;
                }
                Toast.makeText(this, "This Paypal email account is used by another user.", Toast.LENGTH_LONG).show();
                this.resetLoadingState();
                return;
            }
            Toast.makeText(this, "Something's off...", Toast.LENGTH_LONG).show();
            this.resetLoadingState();
        });
    }

    /**
     * Observes text changes so the Withdraw button becomes enabled only when the email is valid
     * and the balance reaches the minimum.
     */
    private final void watchEmailField(EditText emailField) {
        emailField.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads currentCash at the moment of typing; a later counter update re-evaluates
                // the button through updateEarningsViews.
                if (WithdrawActivity.this.isEmailValid(s) && (WithdrawActivity.this.currentCash >= 5.0D)) {
                    buttonStyler.enableButton(getBaseContext(), binding.layoutPaypal.btnPaypal, "WITHDRAW");
                } else {
                    buttonStyler.disableButton(getBaseContext(), binding.layoutPaypal.btnPaypal, "WITHDRAW");
                }
            }
        });
    }

    /**
     * Hides progress indicators and clears touch blocking.
     */
    private final void resetLoadingState() {
        // Touches views, so it must run on the main thread; the network callbacks in sendPayout
        // post it through a main-looper Handler.
        binding.progressCover.setVisibility(View.GONE);
        binding.progressPoyo.setVisibility(View.GONE);
        binding.progressPoyo.clearAnimation();
        // Restores the input that showLoading blocked; without this call the window stays
        // untouchable.
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /**
     * Implements the DialogBox contract to handle SEND confirmations.
     */
    @Override
    public void onDialogBoxButtonClicked(boolean positiveButtonClicked, boolean negativeButtonClicked) {
        // Negative clicks, clicks on the completion dialog and stale tags do nothing except clear
        // the tag below.
        if (positiveButtonClicked && !negativeButtonClicked && "SEND_DIALOG".equals(this.pendingDialogTag)) {
            this.showLoading();
            this.checkPaypalEmail(this.payPalEmail);
        }
        this.pendingDialogTag = "";
    }

    /**
     * Validates whether the given CharSequence is an email.
     */
    private final boolean isEmailValid(CharSequence email) {
        // A null or empty value returns false without running the pattern.
        if (!TextUtils.isEmpty(email)) {
            if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows loading animation overlay and blocks touches.
     */
    private final void showLoading() {
        binding.progressCover.setVisibility(View.VISIBLE);
        binding.progressPoyo.setVisibility(View.VISIBLE);
        // Blocks touches on the whole window, so the button cannot be pressed again while the
        // checks and the request are in flight.
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /**
     * Loads user counters (cash and lifetime earnings).
     */
    private final void loadUserCounters() {
        this.userId = AuthManager.getUserId();
        this.userViewModel = MainListActivity.Factory.obtainUserViewModel(this);
        // Runs for every emission while the activity is at least started; each run replaces the
        // click listener, so the handler always reads the latest cash.
        this.userViewModel.observeSecondaryCounter(this.userId).observe(this, counters -> {
            this.currentCash = counters.getCurrent_cash();
            this.lifetimeEarnings = counters.getLifetime_earnings();
            this.updateEarningsViews();
            this.setupWithdrawButton();
        });
    }

    /**
     * Sends the payout request to the PayPal endpoint and stores it in Firestore on success.
     */
    private final void sendPayout() {
        try {
            OkHttpClient client = new OkHttpClient.Builder().build();
            // The rounded value is both sent as payout_amount and shown in the success dialog, so
            // both always agree.
            double payoutAmount = NumberFormatUtils.roundToTwoPlaces(this.currentCash);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id", this.userId);
            jsonObject.put("payout_amount", payoutAmount);
            jsonObject.put("user_email", binding.layoutPaypal.etPaypalEmail.getText().toString());
            // Sent as a JSON boolean that is true only when the string resource is exactly "true".
            jsonObject.put("is_live_mode", "true".equals(this.getString(R.string.is_live_mode)));
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
            Request request = new Request.Builder().url(this.getString(R.string.paypal_url)).post(body)
                    .addHeader("Content-Type", "application/json").addHeader("cache-control", "no-cache")
                    .addHeader("Authorization", "Your Token").build();
            // OkHttp delivers these callbacks on a background thread, so all view and Toast work
            // is posted to the main looper.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) {
                    if (response.isSuccessful()) {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(() -> {
                            WithdrawActivity.this.resetLoadingState();
                            buttonStyler.disableButton(getBaseContext(), binding.layoutPaypal.btnPaypal, "WITHDRAW");
                            DialogFragment dialogBox = DialogBox.FACTORY.newInstance(
                                    "Woohoo! You've withdrawn " + NumberFormatUtils.formatCurrency(payoutAmount),
                                    0,
                                    false,
                                    "Nice!",
                                    null
                            );
                            WithdrawActivity.this.pendingDialogTag = "COMPLETE_DIALOG";
                            dialogBox.show(WithdrawActivity.this.getSupportFragmentManager(), WithdrawActivity.this.pendingDialogTag);
                        });
                        // Runs on the callback thread right after posting the UI work, without
                        // waiting for the dialog; the stored record is what later email checks
                        // find.
                        Timestamp timestamp = Timestamp.now();
                        String userId = WithdrawActivity.this.userId;
                        String email = WithdrawActivity.this.binding.layoutPaypal.etPaypalEmail.getText().toString();
                        FirestoreWriter.addPayout(new Payout(timestamp, payoutAmount, "COMPLETE", userId, email));
                    } else {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(() -> {
                            WithdrawActivity.this.resetLoadingState();
                            Toast.makeText(WithdrawActivity.this.getApplicationContext(), "Withdraw failed!", Toast.LENGTH_LONG).show();
                        });
                    }
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(() -> {
                        WithdrawActivity.this.resetLoadingState();
                        Toast.makeText(WithdrawActivity.this.getApplicationContext(), "Withdraw failed!", Toast.LENGTH_LONG).show();
                    });
                }
            });
        } catch (JSONException e) {
            // Rethrows the JSONException unchecked; the throw statement makes the catch block end
            // here.
            throw sneakyThrow(e);
        }
    }

    /**
     * Hooks up the withdrawal button with a confirmation dialog flow.
     */
    private final void setupWithdrawButton() {
        binding.layoutPaypal.btnPaypal.setOnClickListener(view -> {
            // Example: cash of 500.00 or more shows a toast and opens no dialog, while 499.99
            // proceeds to the confirmation.
            if (this.currentCash >= 500.0) {
                Toast.makeText(this, "Please contact Brightwave at contact@brightwave.example to withdraw a large amount.", Toast.LENGTH_LONG).show();
                return;
            }

            this.payPalEmail = binding.layoutPaypal.etPaypalEmail.getText().toString();
            String message = "Send " + NumberFormatUtils.formatCurrency(this.currentCash)
                    + " to your Paypal account under " + this.payPalEmail + "?";
            DialogFragment dialogBox = DialogBox.FACTORY.newInstance(message, 0, true, "SEND", "CANCEL");
            this.pendingDialogTag = "SEND_DIALOG";
            dialogBox.show(this.getSupportFragmentManager(), this.pendingDialogTag);
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.binding = WithdrawBinding.inflate(this.getLayoutInflater());
        this.setContentView(binding.getRoot());
        this.setSupportActionBar(binding.withdrawToolbar);
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }

        this.loadUserCounters();
        this.watchEmailField(binding.layoutPaypal.etPaypalEmail);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the toolbar's up arrow, goes back.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Rethrows a checked exception without wrapping it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked exception leave without a throws clause; the method
        // never returns normally.
        throw (T) thrown;
    }

    /**
     * Has no members, and its private constructor makes the static field its only instance.
     */
    public static final class Companion {

        private Companion() {
        }
    }
}
