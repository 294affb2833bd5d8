package com.qihoo.srouter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.qihoo.srouter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The about screen shows the app's version, and its licence link opens the bundled page, titled,
 * in AboutContentDetailActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest extends RouterScreenTestBase {

    @Test
    public void showsTheVersionAndOpensTheLicencePage() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, new Intent(app, AboutActivity.class)).setup().get();
        String version = ((TextView) about.findViewById(R.id.about_version_info)).getText().toString();
        assertTrue(version, version.startsWith(about.getString(R.string.about_version, "").trim()));

        about.findViewById(R.id.about_360_protocal).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        AboutContentDetailActivity page = Robolectric.buildActivity(AboutContentDetailActivity.class, next).setup().get();
        assertEquals(about.getString(R.string.about_360_protocal),
                ((TextView) page.findViewById(R.id.id_plugin_header_title_text)).getText().toString());
        assertEquals("file:///android_asset/html/software_license_agreement.html", shadowOf(page.webView).getLastLoadedUrl());
    }
}
