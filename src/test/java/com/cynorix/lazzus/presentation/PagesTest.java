/*
 * Checks that ManualActivity and LatestNewsActivity each load their page into the webview during
 * setup, speak their title once text to speech is ready, and load about:blank when destroyed.
 * assertPage runs that whole cycle for one activity class.
 */
package com.cynorix.lazzus.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.cynorix.lazzus.AppTestBase;
import com.cynorix.lazzus.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The manual and the latest news pages. */
public class PagesTest extends AppTestBase {

    private static void assertPage(Class<? extends Activity> page, String url, String title) {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(page).setup();
        WebView webView = controller.get().findViewById(R.id.webview);
        // The URL is checked before initTts, because loading happens during setup; the title is
        // only checked after initTts.
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        initTts();
        assertTrue(spoken().contains(title));
        controller.pause().stop().destroy();
        // After destroy, the last loaded URL is about:blank, so the page has been replaced.
        assertEquals("about:blank", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void manualLoadsItsPageAndBlanksItOnDestroy() {
        assertPage(ManualActivity.class, "http://www.walkguide.example/manual", "User manual");
    }

    @Test
    public void latestNewsLoadsItsPageAndBlanksItOnDestroy() {
        assertPage(LatestNewsActivity.class, "http://www.walkguide.example/news", "Latest news");
    }
}
