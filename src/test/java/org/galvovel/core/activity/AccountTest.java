/*
 * Drives sign-in, sign-out and VIP purchase through the real screens against the test API server.
 * signIn answers the sign-in activity with a chosen result, and startSignedIn waits until the
 * header shows the email. Purchase tests add store purchases through BillingClient.addPurchase,
 * read the payment bodies the server recorded under PAYMENT, and check the toasts and dialogs the
 * app shows.
 */
package org.galvovel.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.galvovel.core.model.AppPreferences;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import techbuzz.freshvpn.unlimited.R;

public class AccountTest extends AppTest {
    private static final String EMAIL = "ann@example.test";
    private static final String REFUSED = "The purchase could not be verified with the store";
    // Glide's fetch of the photo goes through the proxy to the local server, which answers 404
    private static final String PHOTO = "http://photos.example.test/ann.png";
    private static final String PAYMENT = "/api/payment/applyGooglePayment.json";

    @After
    public void consumeTestPurchase() {
        // Runs after each test and consumes token-1, the token the purchase tests add.
        new BillingClient(null).consume("token-1");
    }

    /** Clicks the sign-in button and answers the sign-in intent with the given result. */
    private void signIn(MainActivity main, Intent result) {
        main.findViewById(R.id.signInBtn).performClick();
        // Takes the sign-in intent the click started, so receiveResult can deliver the chosen
        // result for that exact intent.
        Intent signIn = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(signIn, Activity.RESULT_OK, result);
    }

    private MainActivity startSignedIn() throws Exception {
        MainActivity main = startApp();
        signIn(main, GoogleSignIn.resultFor(EMAIL, PHOTO));
        TextView name = (TextView) main.findViewById(R.id.headerUsernameTxt);
        // The header is filled asynchronously after the result arrives, so the test polls instead
        // of asserting at once.
        host.waitUntil("the signed-in header", () -> EMAIL.equals(name.getText().toString()));
        return main;
    }

    private static String latestMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // String.valueOf keeps the comparison null-safe when a dialog has no message.
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    private static String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signInFillsTheHeaderAndSignOutEmptiesIt() throws Exception {
        MainActivity main = startSignedIn();
        AppPreferences preferences = AppPreferences.getInstance(main);
        // Signing in with Google is expected to store loginType 1 and keep the photo link.
        assertEquals(1, preferences.getUser().loginType);
        assertEquals(PHOTO, preferences.getUserPhoto());
        assertEquals("Free", ((TextView) main.findViewById(R.id.headerVipStatusTxt)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.header_login_wrapper).getVisibility());
        // signing in from the header goes on to the products
        host.waitForActivity(ProductActivity.class);

        // Signing out moves the header back to the login row and leaves the stored user signed
        // out.
        main.findViewById(R.id.signOutTxt).performClick();
        host.waitUntil("the login row", () -> main.findViewById(R.id.header_login_wrapper).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.header_logout_wrapper).getVisibility());
        assertFalse(preferences.getUser().isSignedIn());
    }

    @Test
    public void aSignInWithoutAnAccountFailsAndThePurchaseButtonSignsInFirst() throws Exception {
        MainActivity main = startApp();
        // An empty result intent has no account, which gives the sign-in failure toast and leaves
        // the login row visible.
        signIn(main, new Intent());
        assertEquals(main.getString(R.string.google_sign_in_fail), toast());
        assertEquals(View.VISIBLE, main.findViewById(R.id.header_login_wrapper).getVisibility());

        // While signed out, the purchase button first starts the Google sign-in action instead of
        // the products.
        main.findViewById(R.id.btnPurchase).performClick();
        Intent next = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("com.google.android.gms.auth.SIGN_IN", next.getAction());
        shadowOf(main).receiveResult(next, Activity.RESULT_OK, GoogleSignIn.resultFor(EMAIL, null));
        host.waitForActivity(ProductActivity.class);
        // Once signed in, the same button opens ProductActivity for a result with request code
        // 106.
        main.findViewById(R.id.btnPurchase).performClick();
        ShadowActivity.IntentForResult products = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ProductActivity.class.getName(), products.intent.getComponent().getClassName());
        assertEquals(106, products.requestCode);
    }

    @Test
    public void buyingEndsUnpaidWithPurchaseError() throws Exception {
        startSignedIn();
        ProductActivity products = host.waitForActivity(ProductActivity.class);
        // The product list is loaded asynchronously; two rows with the progress bar hidden means
        // loading has finished.
        host.waitUntil("the product rows", () -> products.productList.getChildCount() == 2
                && products.progressBar.getVisibility() == View.GONE);
        View row = products.productList.getChildAt(0);
        assertEquals("1 Month VIP", ((TextView) row.findViewById(R.id.textName)).getText().toString());
        assertEquals("$4.99", ((TextView) row.findViewById(R.id.textPrice)).getText().toString());

        row.findViewById(R.id.btnBuy).performClick();
        // The bar shows at once on tap and hides when the purchase fails with the purchase_error
        // toast.
        assertEquals(View.VISIBLE, products.progressBar.getVisibility());
        host.waitUntil("the purchase error", () -> products.progressBar.getVisibility() == View.GONE);
        assertEquals(products.getString(R.string.purchase_error), toast());

        ShadowToast.reset();
        // A row click on the second product takes the same failing path; the toast is reset first
        // so a new toast must appear.
        products.productList.performItemClick(products.productList.getChildAt(1), 1, 1);
        host.waitUntil("the purchase error", () -> products.getString(R.string.purchase_error).equals(toast()));
        // No payment request reaches the server when no purchase went through.
        assertNull(server.requests.get(PAYMENT));
    }

    @Test
    public void aStorePurchaseIsRefusedAndRetryResendsIt() throws Exception {
        startSignedIn();
        // Added before ProductActivity starts, so the owned purchase is found and sent as soon as
        // the screen opens.
        BillingClient.addPurchase(new Purchase("order-1", "vip_month", "token-1"));
        ProductActivity products = host.waitForActivity(ProductActivity.class);
        host.waitUntil("the payment error", () -> REFUSED.equals(latestMessage()));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        JSONObject first = server.requests.get(PAYMENT);
        // The payment body carries the store token and the signed-in email as signInUsername.
        assertEquals("token-1", first.optString("token"));
        assertEquals(EMAIL, first.optString("signInUsername"));

        // The positive button retries; the wait needs both a new dialog and the same refusal
        // message.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.waitUntil("the second payment error", () -> ShadowAlertDialog.getLatestAlertDialog() != dialog
                && REFUSED.equals(latestMessage()));
        JSONObject second = server.requests.get(PAYMENT);
        // The server records the latest body per path, so a different object proves the payment
        // was sent again.
        assertNotSame(first, second);
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button only closes the dialog; the products screen stays open.
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        host.waitUntil("the dialog to close", () -> !again.isShowing());
        assertFalse(products.isFinishing());

        // the store's code 7 (already owned) restores the owned purchase
        products.billingHelper.onPurchasesUpdated(7, null);
        assertEquals(products.getString(R.string.payment_owned_message), toast());
        // Polls until a third payment body replaces the second one.
        host.waitUntil("the payment sent again", () -> server.requests.get(PAYMENT) != second);
    }

    @Test
    public void aSignedInStartAppliesOwnedPurchases() throws Exception {
        startSignedIn();
        BillingClient.addPurchase(new Purchase("order-1", "vip_month", "token-1"));
        // A fresh main screen while signed in, with an owned purchase, sends the payment by itself
        // and shows the apply error toast when it is refused.
        MainActivity main = host.launch(new Intent(host.application, MainActivity.class));
        host.waitUntil("the payment", () -> server.requests.get(PAYMENT) != null);
        host.waitUntil("the apply error", () -> main.getString(R.string.payment_apply_error).equals(toast()));
    }
}
