/*
 * Checks that a CloseView stays disabled while its close countdown runs and enables once the delay
 * for its display type has passed on Robolectric's main looper. The delays go into AdPreferences
 * first, then assertCountdown runs each view to 100 ms short of its delay and then to the delay
 * itself.
 */
package com.dallero.sdk.display.image;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.dallero.sdk.core.files.prefs.AdPreferences;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CloseViewTest {

    /** Image ads take the primary delay (a multiple of the 50 ms tick), video ads the secondary (not one). */
    @Test
    public void closeButtonEnablesWhenTheDelayHasPassed() {
        Context context = RuntimeEnvironment.getApplication();
        // Stored before either view starts its countdown.
        new AdPreferences(context).setCloseDelays(1000, 1020);
        assertCountdown(new CloseView(context), 0, 1000);
        assertCountdown(new CloseView(context), 1, 1020);
    }

    private void assertCountdown(CloseView view, int displayType, int delay) {
        view.setCountdownVisible(true, displayType);
        // For the image view this idles 900 ms of 1000 and for the video view 920 of 1020, so the
        // view must still be disabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(delay - 100));
        assertFalse(view.isEnabled());
        // The further 100 ms reaches the delay exactly: 1000 or 1020.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(view.isEnabled());
    }
}
