/*
 * Checks that the search results screen's options menu starts the expected screens. Each menu
 * click queues an intent on the shadow activity, which opened pops and resolves to its target
 * class. The uploads item must also carry the tab extra that selects my channel's uploads tab.
 */
package com.norderex.flashback2dot4.app.froyo.phone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.norderex.flashback2dot4.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class OptionsMenuTest {

    @Test
    public void reachesTheMainScreens() {
        ShadowActivity results = shadowOf(Robolectric.buildActivity(ResultsActivity.class,
                new Intent(Intent.ACTION_SEARCH)).setup().get());
        assertEquals(HomeActivity.class, opened(results, R.id.menu_home));
        assertEquals(MyChannelActivity.class, opened(results, R.id.menu_my_channel));
        assertEquals(SettingsActivity.class, opened(results, R.id.menu_settings));
        results.clickMenuItem(R.id.menu_uploads);
        Intent uploads = results.getNextStartedActivity();
        assertEquals(MyChannelActivity.class.getName(), uploads.getComponent().getClassName());
        assertEquals(R.id.uploads, uploads.getIntExtra("tab", 0));
    }

    private static Class<?> opened(ShadowActivity activity, int menuItem) {
        activity.clickMenuItem(menuItem);
        // Pops the next started intent, so each call sees only the intent from its own click;
        // getIntentClass reads the target class the intent names.
        return shadowOf(activity.getNextStartedActivity()).getIntentClass();
    }
}
