/*
 * Builds the help screen straight from an explicit intent and checks that its header shows the
 * help title. It needs no router setup, so it does not extend the shared base.
 */
package com.qihoo.srouter.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.qihoo.srouter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The help page, which no code opens: an explicit intent shows it with its title.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    @Test
    public void showsTheHelpPage() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HelpActivity.class)).setup().get();
        // The title goes into the shared plugin header view.
        assertEquals(help.getString(R.string.help_title),
                ((TextView) help.findViewById(R.id.id_plugin_header_title_text)).getText().toString());
    }
}
