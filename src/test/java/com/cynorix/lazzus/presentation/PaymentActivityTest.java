/*
 * Checks PaymentActivity with an in-app billing service bound before each test and the API server
 * refusing purchases and trials. The start, click, next, dialogMessage and lastSpoken helpers come
 * from AccountScreensTest. The tests cover the prices shown, the purchase flow with unpaid
 * billing, an unregistered purchase result, the renewal variant and the refused trial.
 */
package com.cynorix.lazzus.presentation;

import static com.cynorix.lazzus.presentation.AccountScreensTest.click;
import static com.cynorix.lazzus.presentation.AccountScreensTest.dialogMessage;
import static com.cynorix.lazzus.presentation.AccountScreensTest.lastSpoken;
import static com.cynorix.lazzus.presentation.AccountScreensTest.next;
import static com.cynorix.lazzus.presentation.AccountScreensTest.start;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.android.vending.billing.IInAppBillingService;
import com.cynorix.lazzus.AppTestBase;
import com.cynorix.lazzus.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** PaymentActivity bound to the billing stand-in (unpaid) and the API stand-in (refuses purchases and trials). */
public class PaymentActivityTest extends AppTestBase {
    private IInAppBillingService.Stub billing;

    /**
     * Runs before each test: it answers the billing bind intent, with the vending package set,
     * with the billing Stub, so the activity's bindService reaches it during start.
     */
    @Before
    public void bindBilling() {
        billing = new IInAppBillingService.Stub(RuntimeEnvironment.getApplication());
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "BillingService"), billing);
    }

    @Test
    public void showsBillingPricesAndPurchaseWithUnpaidBillingStays() {
        PaymentActivity payment = start(PaymentActivity.class, new Intent());
        // Each button reads the plan label, a newline and the billing price; all three plans read
        // 0.99 euro.
        assertEquals("Yearly \n0.99 \u20ac", payment.yearBtn.getText().toString());
        assertEquals("Monthly \n0.99 \u20ac", payment.monthBtn.getText().toString());
        assertEquals("Unlimited \n0.99 \u20ac", payment.unlimitedBtn.getText().toString());
        assertEquals(payment.getString(R.string.subscription_message), lastSpoken());

        // A monthly product is already owned before the year button is pressed.
        String owned = billing.addPurchase(payment.getPackageName(), "com.lazzus.monthly");
        payment.yearBtn.performClick();
        // Consuming that token again answers 8, the same result the unregistered-purchase test
        // expects once the activity has handled a token.
        assertEquals("owned products are consumed first", 8, billing.consumePurchase(3, payment.getPackageName(), owned));
        // The purchase is launched as an intent sender with request code 200, the code the next
        // test feeds to onActivityResult.
        assertEquals(200, shadowOf(payment).getLastIntentSenderRequest().requestCode);
        assertNull(next(payment));
        assertFalse(payment.isFinishing());
        // No screen follows, the activity stays open, and no access token is stored.
        assertNull(payment.appState.getUserAccessToken());
    }

    /** A purchase result the server does not register: error spoken and shown, still on the screen. */
    @Test
    public void unregisteredPurchaseShowsErrorAndStays() {
        PaymentActivity payment = start(PaymentActivity.class, new Intent());
        String token = billing.addPurchase(payment.getPackageName(), "com.lazzus.yearly");
        // Reads back the purchase data string that billing holds for the new token, to hand it
        // over as a purchase result would be.
        String data = billing.getPurchases(3, payment.getPackageName(), "inapp", null)
                .getStringArrayList("INAPP_PURCHASE_DATA_LIST").get(0);
        // Delivered as request 200 with RESULT_OK; the server does not register it, so an error
        // dialog is shown.
        payment.onActivityResult(200, Activity.RESULT_OK, new Intent().putExtra("INAPP_PURCHASE_DATA", data));
        assertEquals(payment.getString(R.string.error_try_again), dialogMessage());
        // Consuming the token again answers 8, as in the purchase test.
        assertEquals(8, billing.consumePurchase(3, payment.getPackageName(), token));
        assertNull(next(payment));
        assertFalse(payment.isFinishing());
    }

    @Test
    public void renewalShowsRenewalTextAndHidesRecoverAndTrial() {
        // The renewal extra switches title and text to the renewal strings and hides the recover
        // and trial buttons.
        PaymentActivity payment = start(PaymentActivity.class, new Intent().putExtra("renewal", true));
        assertEquals(payment.getString(R.string.license_renewal), payment.paymentTitle.getText().toString());
        assertEquals(payment.getString(R.string.license_renewal_text), payment.paymentText.getText().toString());
        assertEquals(View.INVISIBLE, payment.recoverBtn.getVisibility());
        assertEquals(View.INVISIBLE, payment.trialBtn.getVisibility());
    }

    @Test
    public void refusedTrialShowsErrorAndRecoverOpensRecovery() {
        PaymentActivity payment = start(PaymentActivity.class, new Intent());
        // The server refuses the trial: the error is both shown and spoken, and nothing starts.
        click(payment.trialBtn);
        assertEquals(payment.getString(R.string.error_try_again), dialogMessage());
        assertEquals(payment.getString(R.string.error_try_again), lastSpoken());
        assertNull(next(payment));
        // Recover opens RecoverActivity.
        click(payment.recoverBtn);
        assertEquals(RecoverActivity.class.getName(), next(payment));
    }
}
