/*
 * Subscription screen that sells three in-app products through the Play Store billing service
 * (in-app billing API version 3), and also offers account recovery and a free trial. onCreate
 * binds to the billing service. When the connection arrives, the three buy buttons get their
 * titles and prices, and their clicks call purchase, which starts the store's buy flow with
 * request code 200. onActivityResult then consumes the purchase, reports it to the backend through
 * RestService and moves on to the menu or the registration screen. A "renewal" extra in the
 * launching intent changes the titles, the spoken text and the next screen.
 */
package com.cynorix.lazzus.presentation;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.vending.billing.IInAppBillingService;
import com.cynorix.lazzus.R;
import com.cynorix.lazzus.di.ActivityInjector;
import com.cynorix.lazzus.service.AppPreferences;
import com.cynorix.lazzus.service.RegistrationIntentService;
import com.cynorix.lazzus.service.RestService;
import com.cynorix.lazzus.service.TtsManager;
import com.cynorix.lazzus.service.exception.NetworkException;
import com.cynorix.lazzus.service.exception.ServiceException;

import java.util.ArrayList;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentActivity extends BaseActivity implements TextToSpeech.OnInitListener {

    @Inject TtsManager speaker;
    @Inject AppPreferences appState;
    @Inject RestService apiClient;

    @BindView(R.id.yearBtn) Button yearBtn;
    @BindView(R.id.monthBtn) Button monthBtn;
    @BindView(R.id.unlimitedBtn) Button unlimitedBtn;
    @BindView(R.id.alreadyHaveAccountBtn) Button recoverBtn;
    @BindView(R.id.trialBtn) Button trialBtn;
    @BindView(R.id.paymentTitle) TextView paymentTitle;
    @BindView(R.id.paymentText) TextView paymentText;

    /**
     * Null until onServiceConnected runs and again after onServiceDisconnected. purchase and
     * getPrice call it directly, so they need a live connection.
     */
    private IInAppBillingService billingService;

    /**
     * Shown while a finished purchase is sent to the backend. It is dismissed on both the success
     * and the error paths of onActivityResult.
     */
    private ProgressDialog progressDialog;

    /**
     * Receives the billing binder asynchronously after bindService in onCreate. The price labels
     * can only be filled in here, because getPrice queries this service.
     */
    private ServiceConnection billingConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            billingService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Wraps the raw binder in the interface proxy so that billing calls cross over to the
            // store's process.
            billingService = IInAppBillingService.Stub.asInterface(service);
            yearBtn.setText(getPrice("com.lazzus.yearly"));
            monthBtn.setText(getPrice("com.lazzus.monthly"));
            unlimitedBtn.setText(getPrice("com.lazzus.unlimited"));
        }
    };

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void buyUnlimited(View v) {
        purchase("com.lazzus.unlimited");
    }

    /**
     * Shows a one-button alert that cannot be cancelled, and speaks the same message aloud so that
     * users of the spoken interface hear it too.
     */
    private void showAlert(String message, String okButtonLabel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        speaker.speak(message);
        builder.setPositiveButton(okButtonLabel, (dialog, which) -> dismissDialog(dialog, which));
        builder.setCancelable(false);
        builder.create().show();
    }

    private void buyMonthly(View v) {
        purchase("com.lazzus.monthly");
    }

    /**
     * First consumes every "inapp" product the store reports as owned, because such an item can
     * only be bought again after it has been consumed. It then launches the store's purchase UI,
     * whose result returns to onActivityResult under request code 200. Remote, intent and JSON
     * failures are only printed.
     */
    private void purchase(String productId) {
        try {
            Bundle purchases = billingService.getPurchases(3, this.getPackageName(), "inapp", null);
            ArrayList<String> ownedProducts = purchases.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            if (ownedProducts != null) {
                for (String json: ownedProducts) {
                    JSONObject purchase = new JSONObject(json);
                    billingService.consumePurchase(3, getPackageName(), purchase.getString("purchaseToken"));
                }
            }

            // The device's ANDROID_ID is passed as the developer payload, which the store returns
            // inside the purchase data.
            Bundle buyIntentBundle = billingService.getBuyIntent(3, getPackageName(), productId, "inapp", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // The new Intent and the three zeros are the fill-in intent, flag mask, flag values
            // and extra flags that startIntentSenderForResult takes.
            startIntentSenderForResult(pendingIntent.getIntentSender(),
                    200, new Intent(),
                    Integer.valueOf(0), Integer.valueOf(0),
                    Integer.valueOf(0));
        }
        catch (RemoteException e) {
            e.printStackTrace();
        }
        catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void buyYearly(View v) {
        purchase("com.lazzus.yearly");
    }

    /**
     * Asks the store for the details of one product and builds a two-line label from its title and
     * price. It returns "" when the response code is not 0 or when a call fails. For example, a
     * title "Yearly (My App)" with price "$9.99" gives "Yearly " + "\n" + "$9.99".
     */
    public String getPrice(String productId) {
        String price = "";
        try {
            ArrayList<String> productList = new ArrayList<>();
            productList.add(productId);
            Bundle querySkus = new Bundle();
            querySkus.putStringArrayList("ITEM_ID_LIST", productList);
            Bundle productsDetails = billingService.getSkuDetails(3, getPackageName(), "inapp", querySkus);
            int response = productsDetails.getInt("RESPONSE_CODE");
            Log.i("PaymentActivity", "IAP RESPONSE: "+response);
            if (response == 0) {
                ArrayList<String> responseList = productsDetails.getStringArrayList("DETAILS_LIST");
                for (String jsonProduct: responseList) {
                    JSONObject object = new JSONObject(jsonProduct);
                    // Keeps the text before the first "(" and drops the parenthesised application
                    // name that the store appends to product titles.
                    String title = object.getString("title").split("\\(")[0];
                    price = title + "\n" + object.getString("price");
                    // only the first product is used
                    break;
                }
            }
        }
        catch (RemoteException e) {
            e.printStackTrace();
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return price;
    }

    @Override
    public void inject(ActivityInjector injector) {
        injector.inject(this);
    }

    /**
     * Acts only on the buy-flow result, request code 200. On RESULT_OK the purchase is consumed at
     * once so the product can be bought again, and then it is registered with the backend. If the
     * backend accepts it, a renewal goes to the menu and anything else opens registration, and
     * this activity finishes. A refusal or any caught exception shows a spoken retry alert.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("PAYMENT", "" + requestCode);
        if (requestCode == 200) {
            String purchase = data.getStringExtra("INAPP_PURCHASE_DATA");

            if (resultCode == RESULT_OK) {
                try {
                    progressDialog = ProgressDialog.show(PaymentActivity.this, null, getResources().getString(R.string.sending_purchase), true);
                    JSONObject purchaseData = new JSONObject(purchase);
                    String purchaseToken = purchaseData.getString("purchaseToken");
                    String productId = purchaseData.getString("productId");
                    billingService.consumePurchase(3, getPackageName(), purchaseToken);
                    if (apiClient.registerPurchase(purchaseToken, productId)) {
                        Bundle extras = getIntent().getExtras();
                        if (extras != null && extras.containsKey("renewal")) {
                            Intent intent = new Intent(this, MenuActivity.class);
                            startActivity(intent);
                        }
                        else {
                            Intent registerIntent = new Intent(this, RegisterActivity.class);
                            // NEW_TASK with CLEAR_TOP, plus NO_HISTORY, keeps the registration
                            // screen off the back stack once the user leaves it.
                            registerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            registerIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            startActivity(registerIntent);
                        }
                        finish();
                    }
                    else showAlert(getResources().getString(R.string.error_try_again), "Ok");
                    // Reached both after an accepted registration and after a refused one, so the
                    // dialog closes in either case.
                    progressDialog.dismiss();
                }
                catch (JSONException | NetworkException | RemoteException | ServiceException e) {
                    progressDialog.dismiss();
                    showAlert(getResources().getString(R.string.error_try_again), "Ok");
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("PaymentActivity", "CheckingServices");
        // Starts the token registration service only when Play Services are available and
        // AppPreferences says no notification token has been registered yet.
        if (checkPlayServices()) if (!appState.getNotificationTokenRegistered()) {
            Log.d("PaymentActivity", "Calling intent to register instanceId");
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        }

        setContentView(R.layout.activity_payment);
        // The three buy buttons get method-reference listeners here rather than @OnClick handlers,
        // so the bindings class wires only the recover and trial buttons.
        yearBtn.setOnClickListener(this::buyYearly);
        monthBtn.setOnClickListener(this::buyMonthly);
        unlimitedBtn.setOnClickListener(this::buyUnlimited);

        // Setting the package limits the bind intent to the Play Store app. BIND_AUTO_CREATE
        // starts the service if it is not already running.
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        bindService(intent, billingConnection, Context.BIND_AUTO_CREATE);

        Bundle extras = getIntent().getExtras();
        // On a renewal the recover and trial buttons are hidden, leaving only the three purchase
        // options.
        if (extras != null && extras.containsKey("renewal")) {
            paymentTitle.setText(getString(R.string.license_renewal));
            paymentText.setText(getString(R.string.license_renewal_text));
            recoverBtn.setVisibility(View.INVISIBLE);
            trialBtn.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinds only while a connection is held. After onServiceDisconnected, billingService is
        // null and this call is skipped.
        if (billingService != null) unbindService(billingConnection);
    }

    @OnClick(R.id.alreadyHaveAccountBtn) void recover() {
        Intent intent = new Intent(this, RecoverActivity.class);
        startActivity(intent);
    }

    /**
     * Registers a "DEMO" purchase with the backend. On success it opens registration with a "demo"
     * extra, which RegisterActivity uses to change its title. A refusal or a NetworkException
     * shows the retry message, while a ServiceException shows the connection message.
     */
    @OnClick(R.id.trialBtn) void requestDemo() {
        try {
            if (apiClient.registerPurchase("DEMO", "DEMO")) {
                Intent intent = new Intent(this, RegisterActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.putExtra("demo", true);
                startActivity(intent);
                finish();
            }
            else showAlert(getResources().getString(R.string.error_try_again), "Ok");
        }
        catch (NetworkException e) {
            showAlert(getResources().getString(R.string.error_try_again), "Ok");
            e.printStackTrace();
        } catch (ServiceException e) {
            showAlert(getResources().getString(R.string.connection_error), "Ok");
            e.printStackTrace();
        }
    }

    @Override
    public void onInit(int status) {
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("renewal")) {
            speaker.speak(getString(R.string.license_renewal));
            speaker.speak(getString(R.string.license_renewal_text));
        }
        else {
            speaker.speak(getResources().getString(R.string.welcome));
            speaker.speak(getResources().getString(R.string.subscription_message));
        }
    }
}
