/*
 * Runs a Bluetooth LE scan while the screen is in front and location permission is held, and adds
 * each advertising device once to a list kept in step with the displayed names. The scan callback
 * posts to the UI thread; onResume starts the scan and onPause stops it. A tap stores the typed
 * PIN and the unit's saved icon in static fields, then opens NewRemoteActivity with the unit's
 * address.
 */
package com.qualavio.TouchArtBlue;

import android.Manifest;
import android.app.ListActivity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.qualavio.apptouchartbluev18.R;

import java.util.ArrayList;
import java.util.List;

/**
 * This screen scans for Bluetooth LE units and lists each one once. Tapping a unit takes the PIN
 * typed above the list and the unit's saved room icon, then opens its remote screen.
 */
public class SmartlayoutScanActivity extends ListActivity {

	/** The PIN typed for the unit last opened. It starts every command packet sent to it. */
	public static String unitAccessPIN = "";

	/** The room icon of the unit last opened, an index into MainActivity.roomImage. */
	public static int selectedUnitLogo = 0;

	private BluetoothAdapter mBluetoothAdapter;
	/**
	 * Both lists grow together, and only on the UI thread, so a row's position is also the index
	 * of its device.
	 */
	private final List<BluetoothDevice> mLeDevices = new ArrayList<BluetoothDevice>();
	private ArrayAdapter<String> mLeDeviceNames;

	private final BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
			// The scan reports on a binder thread, and a unit once per advertisement.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// BluetoothDevice.equals compares addresses, so a unit that advertises again
					// under a new name keeps its first row.
					if (!mLeDevices.contains(device)) {
						mLeDevices.add(device);
						// A device without a name shows as the text null followed by its address.
						mLeDeviceNames.add(device.getName() + "\n" + device.getAddress());
					}
				}
			});
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smartlayout_scan);

		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		mLeDeviceNames = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		setListAdapter(mLeDeviceNames);

		// The permission dialog pauses this screen, so onResume starts the scan once it is granted.
		if (!locationGranted()) {
			requestPermissions(new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, 1);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (locationGranted()) {
			Log.d("TouchArtLog", "SmartlayoutScanActivity : scan started");
			// Runs again on every resume; using the same callback object lets onPause and
			// onListItemClick stop it.
			mBluetoothAdapter.startLeScan(mLeScanCallback);
		}
	}

	/** Before Android 6 the permission is granted at install. */
	private boolean locationGranted() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
				|| checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
	}

	@Override
	protected void onPause() {
		super.onPause();
		mBluetoothAdapter.stopLeScan(mLeScanCallback);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		BluetoothDevice device = mLeDevices.get(position);
		// Stopped before leaving the screen, although onPause stops it as well.
		mBluetoothAdapter.stopLeScan(mLeScanCallback);

		unitAccessPIN = ((EditText) findViewById(R.id.txt_password)).getText().toString();
		// The key is the address plus logo; 0 when no icon has been saved for this unit.
		selectedUnitLogo = MainActivity.sharedPreferences.getInt(device.getAddress() + "logo", 0);

		Intent intent = new Intent(this, NewRemoteActivity.class);
		intent.putExtra(UnitPreferences.EXTRAS_DEVICE_ADDRESS, device.getAddress());
		startActivity(intent);
	}
}
