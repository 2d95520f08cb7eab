/*
 * Shows the user manual web page in a WebView bound through @BindView, and announces the screen
 * when TTS is ready. onCreate loads the page with JavaScript enabled, and onResume resumes the
 * WebView. onStart sends a Manual screen view to analytics, and onDestroy loads a blank page and
 * drops the WebView reference.
 */
package com.cynorix.lazzus.presentation;

import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.cynorix.lazzus.R;
import com.cynorix.lazzus.di.ActivityInjector;
import com.cynorix.lazzus.service.AppPreferences;
import com.cynorix.lazzus.service.TtsManager;
import com.cynorix.lazzus.support.TrackerRegistry;

import javax.inject.Inject;

public class ManualActivity extends BaseActivity implements TextToSpeech.OnInitListener {

    @Inject
    TtsManager speech;

    @Inject
    AppPreferences settings;

    @Inject
    TrackerRegistry analytics;

    @BindView(R.id.webview)
    WebView manualWebView;

    @Override
    public void inject(ActivityInjector injector) {
        injector.inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual);

        // A plain WebViewClient keeps link navigation inside this WebView instead of opening a
        // browser app.
        manualWebView.setWebViewClient(new WebViewClient());
        manualWebView.loadUrl("http://www.walkguide.example/manual");
        manualWebView.clearCache(true);
        manualWebView.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    protected void onDestroy() {
        Log.d("Manual", "OnDestroy Manual");
        // Loading a blank page stops the current page before the reference is cleared.
        manualWebView.loadUrl("about:blank");
        manualWebView = null;
        super.onDestroy();
    }

    @Override
    public void onInit(int status){
        speech.speak(getResources().getString(R.string.user_manual));
    }

    @Override
    protected void onResume() {
        // Resumes the WebView along with the activity, before the superclass call.
        manualWebView.onResume();
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Get tracker.
        Tracker t = analytics.getTracker(TrackerRegistry.TrackerType.APP_TRACKER);

        // Set screen name.
        t.setScreenName("Manual");

        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());
    }
}
