/*
 * Checks the scan screen: a repeated address adds no row, the tapped row's address, PIN and saved
 * icon reach the remote screen, and no scan runs without location permission.
 */
package com.qualavio.TouchArtBlue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScanScreenTest {

	@Test
	public void listsEachUnitOnceAndOpensTheTappedOneWithItsPinAndLogo() {
		SmartlayoutScanActivity scan = AppFlow.scan();
		AppFlow.advertise("00:11:22:33:44:01", "Hall");
		AppFlow.advertise(AppFlow.UNIT, "Kitchen");
		// The same address again, so the count stays 2.
		AppFlow.advertise("00:11:22:33:44:01", "Hall");
		assertEquals(2, scan.getListAdapter().getCount());
		assertEquals("Kitchen\n" + AppFlow.UNIT, scan.getListAdapter().getItem(1));

		// Saved before the tap, because onListItemClick reads the icon.
		MainActivity.sharedPreferences.edit().putInt(AppFlow.UNIT + "logo", 5).commit();
		NewRemoteActivity remote = AppFlow.open(scan, "1234", 1).get();

		assertEquals(AppFlow.UNIT, remote.getIntent().getStringExtra(UnitPreferences.EXTRAS_DEVICE_ADDRESS));
		assertEquals("1234", SmartlayoutScanActivity.unitAccessPIN);
		assertEquals(5, SmartlayoutScanActivity.selectedUnitLogo);
		// Empty because the tap stopped the scan.
		assertTrue(shadowOf(AppFlow.adapter()).getLeScanCallbacks().isEmpty());
	}

	@Test
	public void asksForLocationBeforeScanning() {
		SmartlayoutScanActivity scan = AppFlow.openScan();

		assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
				shadowOf(scan).getLastRequestedPermission().requestedPermissions[0]);
		// openScan grants nothing, so onResume never starts a scan.
		assertTrue(shadowOf(AppFlow.adapter()).getLeScanCallbacks().isEmpty());
	}
}
