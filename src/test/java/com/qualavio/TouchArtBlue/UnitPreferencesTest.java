/*
 * Walks from the remote screen to UnitPreferences and back. Checks the packets it sends, the
 * stored or default names in its fields, and what save, discard and reset leave in the shared
 * preferences. The remote screen is only paused, so its GATT stays open and its onResume reloads
 * the names.
 */
package com.qualavio.TouchArtBlue;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.qualavio.apptouchartbluev18.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class UnitPreferencesTest {

	static String field(UnitPreferences prefs, int id) {
		return ((EditText) prefs.findViewById(id)).getText().toString();
	}

	@Test
	public void savedNamesAndIconShowOnTheRemoteScreen() {
		ActivityController<NewRemoteActivity> remote = AppFlow.remote();
		AppFlow.connect();
		shadowOf(remote.get()).clickMenuItem(R.id.actionEdit);
		// Paused by hand, because starting another activity here does not move the remote screen
		// through its lifecycle.
		remote.pause();
		UnitPreferences prefs = AppFlow.follow(remote.get(), UnitPreferences.class).get();

		// Opening the preferences writes command 0x30 on channel 0 with value 9, the same bytes
		// setTimeout(9) makes.
		assertArrayEquals(AppFlow.packet(0x30, 0, 9), AppFlow.gatt().getLatestWrittenBytes());
		assertEquals(AppFlow.UNIT, prefs.getActionBar().getTitle().toString());
		assertEquals("Switch 3", field(prefs, R.id.etUnitSw3Name));
		// Field ids don't follow the row order: field 4 shows Dimmer 1 and field 9 shows Switch 7.
		assertEquals("Dimmer 1", field(prefs, R.id.etUnitSw4Name));
		assertEquals("Switch 7", field(prefs, R.id.etUnitSw9Name));

		((SeekBar) prefs.findViewById(R.id.sbIntensity)).setProgress(57);
		// The test expects intensity 57 to go out as command 0x40, channel 0, then the bytes 0, 0,
		// 5.
		assertArrayEquals(AppFlow.packet(0x40, 0, 0, 0, 5), AppFlow.gatt().getLatestWrittenBytes());

		// Picks icon 9, which the save stores under the address plus logo.
		shadowOf((ListView) prefs.findViewById(R.id.lvImageList)).performItemClick(9);
		((EditText) prefs.findViewById(R.id.etUnitSw1Name)).setText("Lamp");
		((EditText) prefs.findViewById(R.id.etUnitSw5Name)).setText("Fan");
		shadowOf(prefs).clickMenuItem(R.id.action_savepref);
		assertTrue(prefs.isFinishing());

		// The save set MainActivity.flgBackFromPreference, so this resume rebuilds the list.
		remote.resume();
		ExpandableListAdapter list = ((ExpandableListView) remote.get().findViewById(R.id.switchlv)).getExpandableListAdapter();
		assertEquals("Lamp", list.getChild(0, 0));
		// Child 1 of group 1 is the second dimmer, so field 5 edits that dimmer's name.
		assertEquals("Fan", list.getChild(1, 1));
		assertEquals(9, MainActivity.sharedPreferences.getInt(AppFlow.UNIT + "logo", 0));
	}

	@Test
	@Config(shadows = ShadowUpNavigation.class)
	public void resetClearsEverythingAndDiscardSavesNothingBothBackToTheScanScreen() {
		ActivityController<NewRemoteActivity> remote = AppFlow.remote();
		// Another unit's entry, which discard must keep and reset must remove.
		MainActivity.sharedPreferences.edit().putInt("00:11:22:33:44:01logo", 3).commit();
		shadowOf(remote.get()).clickMenuItem(R.id.actionEdit);
		UnitPreferences prefs = AppFlow.follow(remote.get(), UnitPreferences.class).get();
		((EditText) prefs.findViewById(R.id.etUnitSw1Name)).setText("Lamp");
		shadowOf(prefs).clickMenuItem(R.id.action_discardpref);
		assertTrue(prefs.isFinishing());
		AppFlow.follow(prefs, SmartlayoutScanActivity.class);
		// Only the other unit's icon remains, so discard stored nothing.
		assertEquals(1, MainActivity.sharedPreferences.getAll().size());

		shadowOf(remote.get()).clickMenuItem(R.id.actionEdit);
		prefs = AppFlow.follow(remote.get(), UnitPreferences.class).get();
		shadowOf(prefs).clickMenuItem(R.id.action_resetpref);
		assertTrue(prefs.isFinishing());
		AppFlow.follow(prefs, SmartlayoutScanActivity.class);
		// Reset removed every key, not just this unit's.
		assertTrue(MainActivity.sharedPreferences.getAll().isEmpty());
	}
}
