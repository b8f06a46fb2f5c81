/*
 * Checks the remote screen end to end. Rows are found by their flat position in the expanded list,
 * and each tap or seek bar change is checked against the last bytes the shadow GATT saw written.
 * The tall screen qualifier lays out all eleven rows, headers included, so getChildAt reaches
 * every one.
 */
package com.qualavio.TouchArtBlue;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.qualavio.apptouchartbluev18.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class RemoteScreenTest {

	/** The row of the list at the given position, group headers counted: switches 1-7, dimmers 9-10. */
	static View row(NewRemoteActivity remote, int position) {
		return ((ExpandableListView) remote.findViewById(R.id.switchlv)).getChildAt(position);
	}

	/** Taps a row's image, which must then show the given drawable and have written the packet. */
	static void tap(ImageView image, int shows, byte[] writes) {
		image.performClick();
		assertEquals(shows, shadowOf(image.getDrawable()).getCreatedFromResId());
		assertArrayEquals(writes, AppFlow.gatt().getLatestWrittenBytes());
	}

	@Test
	public void switchesGoOnAndOffOnceTheUnitIsFound() {
		NewRemoteActivity remote = AppFlow.remote().get();
		// Position 2 is the second switch, because position 0 is the Switches header.
		ImageView switch2 = row(remote, 2).findViewById(R.id.ivOnOff);
		switch2.performClick();
		// Before connect the characteristic is null, so nothing is written; the second click
		// returns the image to off.
		assertNull(AppFlow.gatt().getLatestWrittenBytes());
		switch2.performClick();

		AppFlow.connect();
		assertEquals("Switch 7", ((TextView) row(remote, 7).findViewById(R.id.lblSwitchName)).getText().toString());
		assertEquals("Dimmer 2", ((TextView) row(remote, 10).findViewById(R.id.lblSwitchName)).getText().toString());
		assertEquals(11, ((ExpandableListView) remote.findViewById(R.id.switchlv)).getChildCount());

		// PIN 1234, command 0x10, then channel 2 for child 1, then state 1.
		tap(switch2, R.drawable.on, AppFlow.packet(0x10, 2, 1));
		tap(switch2, R.drawable.off, AppFlow.packet(0x10, 2, 0));
	}

	@Test
	public void dimmersSendTheirLevelWhenTurnedOnAndZeroWhenTurnedOff() {
		NewRemoteActivity remote = AppFlow.remote().get();
		AppFlow.connect();
		SeekBar dimmer1 = row(remote, 9).findViewById(R.id.sbDimmer);
		ImageView image1 = row(remote, 9).findViewById(R.id.ivDimOnOff);

		// Moving the bar sends the level at once, even while the image shows off.
		dimmer1.setProgress(57);
		assertArrayEquals(AppFlow.packet(0x20, 1, 57), AppFlow.gatt().getLatestWrittenBytes());
		tap(image1, R.drawable.on, AppFlow.packet(0x20, 1, 57));
		// Turning the dimmer off sends level 0 on the same channel.
		tap(image1, R.drawable.off, AppFlow.packet(0x20, 1, 0));

		dimmer1.setProgress(0);
		// The test expects progress 0 to be sent as level 1.
		assertArrayEquals(AppFlow.packet(0x20, 1, 1), AppFlow.gatt().getLatestWrittenBytes());
	}
}
