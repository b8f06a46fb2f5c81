/*
 * Test helpers that drive the app through its real screens under Robolectric. start launches
 * MainActivity from the launcher intent, and follow builds each next screen from the intent the
 * previous one started. The Bluetooth helpers stand in for the unit: they advertise it, expose its
 * service and report the connection. remote chains these into the usual path of scan, advertise,
 * type PIN 1234 and tap row 0, and packet builds the bytes expected on the wire for that PIN.
 */
package com.qualavio.TouchArtBlue;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.qualavio.apptouchartbluev18.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

/** Walks the app from its launcher entry as a user would; Robolectric's Bluetooth shadows play the unit. */
final class AppFlow {

	static final String UNIT = "00:11:22:33:44:55";

	static BluetoothAdapter adapter() {
		return BluetoothAdapter.getDefaultAdapter();
	}

	/** Starts the activity that the manifest's launcher entry names. */
	static ActivityController<MainActivity> start() {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Fails if the launcher entry names another activity, so every flow begins where the user
		// does.
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, launch).setup();
	}

	/** Opens the activity that from started last, as the system would. */
	static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
		// getNextStartedActivity also removes the intent, so each started screen can be followed
		// only once.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup();
	}

	/** The scan screen, one second after the start, with location granted and Bluetooth on. */
	static SmartlayoutScanActivity scan() {
		// Granted before the scan screen is created, so that its onResume starts the scan.
		shadowOf(RuntimeEnvironment.getApplication())
				.grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		return openScan();
	}

	/** The scan screen, one second after the start, with Bluetooth on. */
	static SmartlayoutScanActivity openScan() {
		adapter().enable();
		MainActivity main = start().get();
		// One second is the delay after which MainActivity opens the scan screen, as
		// StartScreenTest checks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return follow(main, SmartlayoutScanActivity.class).get();
	}

	/** The unit advertises itself once. */
	static void advertise(String address, String name) {
		BluetoothDevice device = adapter().getRemoteDevice(address);
		shadowOf(device).setName(name);
		// getSingleLeScanCallback needs exactly one registered callback, so the scan must be
		// running; SmartlayoutScanActivity does not read the rssi or the empty record.
		shadowOf(adapter()).getSingleLeScanCallback().onLeScan(device, -60, new byte[0]);
	}

	/** Types the PIN on the scan screen and taps the unit in row position. */
	static ActivityController<NewRemoteActivity> open(SmartlayoutScanActivity scan, String pin, int position) {
		((EditText) scan.findViewById(R.id.txt_password)).setText(pin);
		// The click goes through onListItemClick, so the position must already be in the list.
		shadowOf(scan.getListView()).performItemClick(position);
		return follow(scan, NewRemoteActivity.class);
	}

	/** The remote screen of UNIT, opened with PIN 1234; the unit has not answered yet. */
	static ActivityController<NewRemoteActivity> remote() {
		SmartlayoutScanActivity scan = scan();
		advertise(UNIT, "TouchArt");
		return open(scan, "1234", 0);
	}

	static ShadowBluetoothGatt gatt() {
		// The first GATT opened to UNIT, which is the one that NewRemoteActivity.onCreate made.
		return shadowOf(shadowOf(adapter().getRemoteDevice(UNIT)).getBluetoothGatts().get(0));
	}

	/** The unit connects and offers its service, with the control characteristic. */
	static void connect() {
		BluetoothGattService service = new BluetoothGattService(NewRemoteActivity.UNIT_SERVICE_UUID,
				BluetoothGattService.SERVICE_TYPE_PRIMARY);
		service.addCharacteristic(new BluetoothGattCharacteristic(NewRemoteActivity.UNIT_CONTROL_UUID,
				BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
		// The service is registered before the connection is reported, because the connection
		// leads the activity's callback to discover services.
		gatt().addDiscoverableService(service);
		gatt().notifyConnection(UNIT);
	}

	/** The packet that PIN 1234 and the given bytes make. */
	static byte[] packet(int... bytes) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes("1234".getBytes());
		for (int b : bytes) {
			// write keeps the low 8 bits, so each byte is given as an int from 0 to 255.
			out.write(b);
		}
		return out.toByteArray();
	}
}
