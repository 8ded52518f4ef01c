/*
 * Sells three in-app feed packs through Play Billing and shows the user's tama and feed counters.
 * onCreate binds the views, starts observing the counters, builds the billing client and connects
 * it. A successful connection queries product details, which fill the price labels and the three
 * SkuDetails fields that the card clicks need before they can open a purchase. Purchase updates go
 * through handlePurchaseUpdate into consumePurchase, which sets pendingFeedAmount, writes the feed
 * reward to Firestore and consumes the purchase. onFeedConsumed then records a FeedPurchase and
 * shows a thank-you dialog, so pendingFeedAmount is the state these steps share.
 */
package com.melvenex.ui.money;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.melvenex.R;
import com.melvenex.auth.AuthManager;
import com.melvenex.data.firestore.FirestoreWriter;
import com.melvenex.repository.UserDataViewModel;
import com.melvenex.data.model.counters.PrivateUserCounters;
import com.melvenex.data.model.money.FeedPurchase;
import com.melvenex.ui.dialogbox.DialogBox;
import com.melvenex.ui.main.activity.QuestionDetailActivity;
import com.melvenex.ui.util.ClickDebouncer;

import com.google.android.gms.tasks.Task;
import com.google.firebase.Timestamp;

import timber.log.Timber;

import java.util.ArrayList;
import java.util.List;

/**
 * Clicks on its own three cards come through onClick; the dialog button callback is implemented
 * with an empty body.
 */
public final class ShoppingActivity extends AppCompatActivity implements View.OnClickListener, DialogBox.OnDialogBoxButtonClickListener {

    public static final Companion Companion = new Companion();

    @BindView(R.id.shopping_toolbar)
    public Toolbar toolbar;

    @BindView(R.id.feed_50_card)
    public CardView mFeed50Button;

    @BindView(R.id.feed_50_price)
    public TextView mFeed50Price;

    @BindView(R.id.feed_200_card)
    public CardView mFeed200Button;

    @BindView(R.id.feed_200_price)
    public TextView mFeed200Price;

    @BindView(R.id.feed_500_card)
    public CardView mFeed500Button;

    @BindView(R.id.feed_500_price)
    public TextView mFeed500Price;

    @BindView(R.id.tama_feed_bar)
    public ConstraintLayout mConstraintLayout;

    @BindView(R.id.tama_amount)
    public TextView mTvTama;

    @BindView(R.id.feed_amount)
    public TextView mTvFeed;

    /**
     * Read once in onCreate and used as the key for the counter stream, the reward write and the
     * purchase record.
     */
    private String userId;

    private UserDataViewModel countersViewModel;
    private BillingClient billingClient;
    /**
     * Each of these stays null until showSkuDetails stores the matching product, and
     * launchBillingFlow ignores a click while it is null.
     */
    private SkuDetails feed50Sku;
    private SkuDetails feed200Sku;
    private SkuDetails feed500Sku;

    /**
     * Feed count of the purchase being handled: set in consumePurchase, then read by
     * verifyPurchase and later by onFeedConsumed when the consume callback runs.
     */
    private int pendingFeedAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_shopping);
        ButterKnife.bind(this);
        Timber.tag(ShoppingActivity.class.getSimpleName());
        this.setSupportActionBar(this.toolbar);
        ActionBar actionBar = this.getSupportActionBar();
        // The toolbar shows no title text; the up arrow enabled below leads to
        // onOptionsItemSelected.
        if (actionBar != null) {
            actionBar.setTitle("");
        }

        actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        this.userId = AuthManager.getUserId();
        this.countersViewModel = QuestionDetailActivity.Companion.provideUserViewModel(this);
        // observeCounters reads userId and countersViewModel, so both must be assigned before this
        // call.
        this.observeCounters();
        // The client must exist before connectBillingClient uses it; the card listeners are
        // attached last.
        this.setupBillingClient();
        this.connectBillingClient();
        this.mFeed50Button.setOnClickListener(this);
        this.mFeed200Button.setOnClickListener(this);
        this.mFeed500Button.setOnClickListener(this);
    }

    /**
     * Opens the Play purchase screen for one product; the outcome arrives later in the purchases
     * listener set in setupBillingClient, not here.
     */
    private final void launchBillingFlow(SkuDetails skuDetails) {
        // Product details not loaded (yet)
        if (skuDetails == null) {
            return;
        }
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
        this.billingClient.launchBillingFlow(this, billingFlowParams);
    }

    private final void verifyPurchase() {
        // Credits pendingFeedAmount to the user under the "FEED_PURCHASE" label, and the resulting
        // Task is reported in a toast by showPurchaseResult.
        FirestoreWriter.addFeedReward(this.userId, this.pendingFeedAmount, "FEED_PURCHASE",
                task -> showPurchaseResult(this, task));
    }

    @Override
    public void onDialogBoxButtonClicked(boolean positiveButtonClicked, boolean negativeButtonClicked) {
    }

    private final void setupBillingClient() {
        // The billing library requires enablePendingPurchases before build. Every purchase update,
        // whether success or error, is routed to handlePurchaseUpdate.
        this.billingClient = BillingClient.newBuilder(this).enablePendingPurchases()
                .setListener((billingResult, list) -> handlePurchaseUpdate(this, billingResult, list)).build();
    }

    private final void connectBillingClient() {
        this.billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Only an OK setup result starts the product query; on any other result the SKU
                // fields stay null, so the cards do nothing.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    ShoppingActivity.onBillingConnected(ShoppingActivity.this);
                    Timber.d("Connected billing");
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Timber.d("Billing disconnected");
            }
        });
    }

    private final void querySkuDetails() {
        // These three product ids must match the ones handled in showSkuDetails and
        // consumePurchase.
        List<String> skuList = new ArrayList<>();
        skuList.add("50_feed");
        skuList.add("200_feed");
        skuList.add("500_feed");
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        // The result of this first build() is discarded; the builder is built again in the query
        // call below.
        params.setSkusList(skuList).setType("inapp").build();
        this.billingClient.querySkuDetailsAsync(params.build(),
                (billingResult, skuDetailsList) -> showSkuDetails(this, billingResult, skuDetailsList));
    }

    private final void observeCounters() {
        // Each emission of the user's counters rewrites both labels; the observation is tied to
        // this activity's lifecycle.
        this.countersViewModel.observeSecondaryCounter(this.userId).observe(this, (PrivateUserCounters privateUserCounters) -> {
            this.mTvTama.setText(String.valueOf(privateUserCounters.getTama()));
            this.mTvFeed.setText(String.format("%s", privateUserCounters.getFeed()));
        });
    }

    @Override
    public void onClick(View v) {
        ClickDebouncer.debounceClick(v);
        // Each card launches its own product. A card tapped before its details have loaded does
        // nothing.
        switch (v.getId()) {
            case R.id.feed_50_card:
                this.launchBillingFlow(this.feed50Sku);
                break;
            case R.id.feed_200_card:
                this.launchBillingFlow(this.feed200Sku);
                break;
            case R.id.feed_500_card:
                this.launchBillingFlow(this.feed500Sku);
        }

    }

    private final void consumePurchase(Purchase purchase) {
        // 1: purchased
        if (purchase.getPurchaseState() == 1) {
            // Only the first product id of the purchase decides which pack it is.
            ArrayList<String> skus = purchase.getSkus();
            String sku = skus.get(0);
            int feedIcon = 0;
            // Reset for every purchased item, so an id outside the three known ones leaves amount,
            // cost and icon at 0.
            this.pendingFeedAmount = 0;
            double feedCost = 0.0D;
            if (sku != null) {
                // Each hash case is confirmed with equals, so a different id that shares a hash
                // keeps the zero defaults. For example, "500_feed" gives amount 500, cost 14.99
                // and the feed_large icon.
                switch (sku.hashCode()) {
                    case -1938220021:
                        if (sku.equals("200_feed")) {
                            this.pendingFeedAmount = 200;
                            feedCost = 6.99D;
                            feedIcon = R.drawable.feed_medium;
                        }
                        break;
                    case -1004756312:
                        if (sku.equals("500_feed")) {
                            this.pendingFeedAmount = 500;
                            feedCost = 14.99D;
                            feedIcon = R.drawable.feed_large;
                        }
                        break;
                    case 1258127554:
                        if (sku.equals("50_feed")) {
                            this.pendingFeedAmount = 50;
                            feedCost = 1.99D;
                            feedIcon = R.drawable.feed_small;
                        }
                }
            }

            // The reward is written before consumption is requested, using the pendingFeedAmount
            // just set.
            this.verifyPurchase();
            ConsumeParams consumptionParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
            // These effectively final copies let the anonymous listener capture the cost and icon
            // chosen above.
            double finalFeedCost = feedCost;
            int finalFeedIcon = feedIcon;
            ConsumeResponseListener consumeListener = new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                    ShoppingActivity.onFeedConsumed(ShoppingActivity.this, finalFeedCost, finalFeedIcon, billingResult, purchaseToken);
                }
            };
            BillingClient client = this.billingClient;
            // Consuming lets the same product be bought again; the result is passed to
            // onFeedConsumed.
            client.consumeAsync(consumptionParams, consumeListener);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any options item, including the up arrow, goes back.
        this.onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Code 0 (OK) with a list consumes each purchase. Code 1 is a user cancel. Code 7 (already
     * owned) consumes the returned purchases again and shows no toast; only when it comes with no
     * list does the toast say the item is owned.
     */
    private static void handlePurchaseUpdate(ShoppingActivity shoppingActivity, BillingResult billingResult, List list) {
        if (billingResult.getResponseCode() == 0 && list != null) {

            for (Object purchase : list) {
                shoppingActivity.consumePurchase((Purchase) purchase);
            }
        } else {
            String message;
            if (billingResult.getResponseCode() == 1) {
                message = "Purchase Cancelled";
            } else if (billingResult.getResponseCode() == 7) {
                // Already owned: consume it again so it can be bought anew
                if (list != null) {
                    for (Object purchase : list) {
                        shoppingActivity.consumePurchase((Purchase) purchase);
                    }
                    return;
                }

                message = "Item already purchased";
            } else {
                // Any other code shows its number and the library's debug message.
                message = "Error code: [" + billingResult.getResponseCode() + "] " + billingResult.getDebugMessage();
            }

            Toast.makeText(shoppingActivity, message, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Stores each known product in its field and shows its localized price on its card; unknown
     * ids are skipped with continue. For example, details for "200_feed" set feed200Sku and put
     * its price text in mFeed200Price.
     */
    private static void showSkuDetails(ShoppingActivity shoppingActivity, BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
            for (SkuDetails skuDetails : skuDetailsList) {
                String skuId = skuDetails.getSku();
                String price = skuDetails.getPrice();
                TextView priceTextView;
                switch (skuId.hashCode()) {
                    case -1938220021:
                        if (!skuId.equals("200_feed")) {
                            continue;
                        }

                        shoppingActivity.feed200Sku = skuDetails;
                        priceTextView = shoppingActivity.mFeed200Price;
                        break;
                    case -1004756312:
                        if (!skuId.equals("500_feed")) {
                            continue;
                        }

                        shoppingActivity.feed500Sku = skuDetails;
                        priceTextView = shoppingActivity.mFeed500Price;
                        break;
                    case 1258127554:
                        if (!skuId.equals("50_feed")) {
                            continue;
                        }

                        shoppingActivity.feed50Sku = skuDetails;
                        priceTextView = shoppingActivity.mFeed50Price;
                        break;
                    default:
                        continue;
                }

                priceTextView.setText(price);
            }
        } else {
            // A failed query leaves all three SKU fields null, so every card stays inert.
            int responseCode = billingResult.getResponseCode();
            String debugMessage = billingResult.getDebugMessage();
            String message = "Cant query product. " + responseCode + ": " + debugMessage;
            // The toast uses the application context rather than the activity.
            Toast.makeText(shoppingActivity.getApplication(), message, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Called by the connection listener once billing setup returns OK.
     */
    public static final void onBillingConnected(ShoppingActivity shoppingActivity) {
        shoppingActivity.querySkuDetails();
    }

    /**
     * Reports the outcome of the Firestore reward write, not of the billing transaction.
     */
    private static void showPurchaseResult(ShoppingActivity shoppingActivity, Task task) {
        String message;
        if (task.isSuccessful()) {
            message = "Feed purchased.";
        } else {
            message = "Something went wrong... please contact Qoop.";
        }

        Toast.makeText(shoppingActivity, message, Toast.LENGTH_LONG).show();
    }

    private static void onFeedConsumed(ShoppingActivity shoppingActivity, double feedCost, int feedIcon, BillingResult billingResult, String purchaseToken) {
        // Only a consume result of 0 (OK) records the purchase and shows the dialog; other results
        // show nothing.
        if (billingResult.getResponseCode() == 0) {
            // The record combines the current time, pendingFeedAmount as it stands when this
            // callback runs, and the cost chosen in consumePurchase.
            FirestoreWriter.addPurchase(new FeedPurchase(Timestamp.now(), shoppingActivity.pendingFeedAmount, feedCost, shoppingActivity.userId));
            DialogBox.Factory factory = DialogBox.FACTORY;
            String message = "Thanks for purchasing " + shoppingActivity.pendingFeedAmount + " Feed!";
            // The code point is converted to chars and wrapped in a String for the dialog.
            char[] thumbsUp = Character.toChars(128077);
            factory.newInstance(message, feedIcon, false, new String(thumbsUp), null).show(shoppingActivity.getSupportFragmentManager(), DialogBox.class.getSimpleName());
        }

    }

    /**
     * Has no members beyond its private constructor; the single instance is held in the static
     * Companion field.
     */
    public static final class Companion {
        private Companion() {
        }
    }
}
