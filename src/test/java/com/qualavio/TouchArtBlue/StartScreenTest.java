/*
 * Checks that MainActivity shows v1.8 and starts the scan screen only after a full second of main
 * looper time.
 */
package com.qualavio.TouchArtBlue;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.qualavio.apptouchartbluev18.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

	@Test
	public void showsTheVersionThenOpensTheScanScreenOneSecondLater() {
		MainActivity main = AppFlow.start().get();
		assertEquals("v1.8", ((TextView) main.findViewById(R.id.appVersion)).getText().toString());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
		// At 900 ms nothing has started; the next 100 ms reaches the one-second mark.
		assertEquals(null, shadowOf(main).peekNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		AppFlow.follow(main, SmartlayoutScanActivity.class);
	}
}
