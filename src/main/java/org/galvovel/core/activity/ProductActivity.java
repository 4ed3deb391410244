/*
 * selectProduct starts the store flow for a product through VpnStateMonitor. handlePurchase posts
 * each purchase's token, SKU and order ID to the payment endpoint, and PaymentCallback decides the
 * next step. showPaymentError offers a retry of the same purchase. Several steps show the progress
 * bar, but in this class only hideProgress hides it, so whoever finishes a step must call it.
 */
package org.galvovel.core.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.android.billingclient.api.Purchase;

import org.galvovel.core.activity.adapter.ProductAdapter;
import org.galvovel.core.activity.billing.VpnStateMonitor;
import org.galvovel.core.api.ApiClient;
import org.galvovel.core.api.ApiRequest;
import org.galvovel.core.model.AppPreferences;
import org.galvovel.core.model.ProductVo;
import org.galvovel.core.model.UserVo;

import techbuzz.freshvpn.unlimited.R;

/**
 * Lists the stored products and buys one through the store; each purchase is then applied on the
 * server. Owned purchases found when billing is ready are applied first.
 */
public class ProductActivity extends AppBaseActivity {

    ListView productList;
    ProgressBar progressBar;
    /**
     * Created while the activity is constructed on the main thread, so anything posted to it runs
     * on the UI thread.
     */
    Handler handler = new Handler();
    AppPreferences appSettings;
    VpnStateMonitor billingHelper;

    void selectProduct(ProductVo product) {
        progressBar.setVisibility(View.VISIBLE);
        // The outcome arrives later through the monitor's listener, not as a return value. The
        // progress bar stays until something calls hideProgress.
        billingHelper.purchase(product.id);
    }

    void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    // Applies the purchase on the server, as MainActivity.applyGooglePayment does
    void handlePurchase(Purchase purchase, boolean finishOnSuccess) {
        progressBar.setVisibility(View.VISIBLE);

        UserVo user = appSettings.getUser();

        ApiRequest request = new ApiRequest();
        request.hosts = appSettings.getApiHosts();
        request.path = "/api/payment/applyGooglePayment.json";

        request.addParam("username", user.username);
        request.addParam("password", user.password);
        request.addParam("signInUsername", user.signInUsername);
        request.addParam("signInPassword", user.signInPassword);
        request.addParam("token", purchase.getPurchaseToken());
        request.addParam("productId", purchase.getSku());
        request.addParam("orderId", purchase.getOrderId());

        // finishOnSuccess travels with the purchase into the callback and, on failure, into the
        // retry dialog, so a retried purchase ends the same way as the first attempt.
        ApiClient.executeAsync(request, new PaymentCallback(this, purchase, finishOnSuccess));
    }

    /**
     * Retry hands the same purchase and flag to PurchaseConfirmClickListener; cancel goes to
     * DismissClickListener.
     */
    void showPaymentError(String message, Purchase purchase, boolean finishOnSuccess) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(R.string.retry, new PurchaseConfirmClickListener(this, purchase, finishOnSuccess))
                .setNegativeButton(R.string.cancel, new DismissClickListener(this))
                .show();
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.product_activity);

        appSettings = AppPreferences.getInstance(this);

        progressBar = (ProgressBar) findViewById(R.id.loading);
        productList = (ListView) findViewById(R.id.listProduct);
        productList.setAdapter(new ProductAdapter(this, new ProductSelectAdapter(this)));
        productList.setOnItemClickListener(new ProductItemClickListener(this));

        // progress shows until the owned purchases are handled
        billingHelper = new VpnStateMonitor(this, new ProductBillingCallback(this));
    }

    @Override
    public void onDestroy() {
        // Ended before super.onDestroy(). destroy() also calls onBillingDisconnected on this
        // activity's listener.
        billingHelper.destroy();
        super.onDestroy();
    }
}
