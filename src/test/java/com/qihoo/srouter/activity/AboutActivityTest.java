/*
 * Tests the about screen through Robolectric controllers. A link click is checked by the intent it
 * records on the application's shadow, and that intent then builds the next activity directly.
 * readAll reads bundled assets, so the tests prove that the linked files ship with the app.
 */
package com.qihoo.srouter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.qihoo.srouter.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The about screen shows the app's version, and its licence link opens the bundled page, titled,
 * in AboutContentDetailActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest extends RouterScreenTestBase {

    @Test
    public void showsTheVersionAndOpensTheLicencePage() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, new Intent(app, AboutActivity.class)).setup().get();
        String version = ((TextView) about.findViewById(R.id.about_version_info)).getText().toString();
        // The version format is filled with an empty argument and trimmed, leaving its fixed
        // prefix, which the shown text must start with; a format such as "Version %s" gives
        // "Version".
        assertTrue(version, version.startsWith(about.getString(R.string.about_version, "").trim()));

        about.findViewById(R.id.about_360_protocal).performClick();
        // getNextStartedActivity takes the intent off the shadow's queue, so each click's intent
        // is read only once.
        Intent next = shadowOf(app).getNextStartedActivity();
        ActivityController<AboutContentDetailActivity> detail = Robolectric.buildActivity(AboutContentDetailActivity.class, next).setup();
        AboutContentDetailActivity page = detail.get();
        assertEquals(about.getString(R.string.about_360_protocal),
                ((TextView) page.findViewById(R.id.id_plugin_header_title_text)).getText().toString());
        assertEquals("file:///android_asset/html/software_license_agreement.html", shadowOf(page.webView).getLastLoadedUrl());
        // The page is in the app's assets.
        assertTrue(new String(readAll(page.getAssets().open("html/software_license_agreement.html")), "UTF-8")
                .contains("Software licence agreement"));
        // Back leaves the page.
        detail.pause().stop().destroy();
    }

    @Test
    public void thePrivacyLinkOpensTheBundledStatement() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, new Intent(app, AboutActivity.class)).setup().get();
        about.findViewById(R.id.about_go_user_private).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        String uri = next.getStringExtra("extra_uri_for_webview");
        assertTrue(uri, uri.startsWith("file:///android_asset/"));
        assertTrue(readAll(about.getAssets().open(uri.substring("file:///android_asset/".length()))).length > 0);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads until read returns 0 or -1; the stream is closed only if no read throws.
        for (int n; (n = in.read(buffer)) > 0;) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
