/*
 * Builds SimpleWebviewActivity from the intent openDiagnoseWebview starts, then reads the URL its
 * WebView was asked to load. The test fetches that page itself and hands its title to the screen's
 * WebChromeClient, and the header must then show that title.
 */
package com.qihoo.srouter.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.util.AppUtils;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The web page screen as AppUtils.openDiagnoseWebview opens it: it loads the router's diagnosis
 * page and takes the page's title as its own.
 */
@RunWith(RobolectricTestRunner.class)
public class SimpleWebviewActivityTest extends RouterScreenTestBase {

    @Test
    public void loadsTheRoutersPageAndShowsItsTitle() throws Exception {
        AppUtils.openDiagnoseWebview(app);
        Intent next = shadowOf(app).getNextStartedActivity();
        SimpleWebviewActivity screen = Robolectric.buildActivity(SimpleWebviewActivity.class, next).setup().get();
        WebView web = screen.findViewById(R.id.webview);
        // The shadow records the argument of the last loadUrl call, which is the diagnosis page's
        // address.
        String url = shadowOf(web).getLastLoadedUrl();

        // Robolectric's WebView loads nothing: the page is fetched as the browser engine would,
        // and its title handed to the screen's WebChromeClient.
        String page;
        try (InputStream in = new URL(url).openStream()) {
            // readAllBytes reads the whole response, which is decoded as UTF-8.
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Adding 7 skips the length of "<title>"; the text runs up to "</title>", so
        // "<title>Router diagnosis</title>" gives "Router diagnosis". A page without either tag
        // makes indexOf return -1 and substring throw.
        String title = page.substring(page.indexOf("<title>") + 7, page.indexOf("</title>"));
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, title);
        assertEquals("Router diagnosis",
                ((TextView) screen.findViewById(R.id.id_plugin_header_title_text)).getText().toString());
    }
}
