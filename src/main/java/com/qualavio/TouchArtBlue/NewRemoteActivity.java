/*
 * Shows one unit's seven switches and two dimmers in an expandable list and sends their commands
 * to the unit over a GATT connection that onCreate opens and onDestroy closes. onCreate resets the
 * shared row-state lists, loads the names saved under the unit's address and starts the
 * connection. The callback discovers services once connected and only then stores the control
 * characteristic. The static setters pick a command byte and a channel and hand them to
 * sendBLEcommand, which drops the command while the characteristic is still null. Because the GATT
 * and the characteristic are static, the remote screen created last holds them.
 */
package com.qualavio.TouchArtBlue;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ExpandableListView;

import com.qualavio.apptouchartbluev18.R;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * This is the remote screen of one unit: its 7 switches and 2 dimmers, named as UnitPreferences
 * saved them. It keeps the unit's GATT connection while it lives, and every command to the unit
 * goes through sendBLEcommand.
 */
public class NewRemoteActivity extends Activity {

	/** The unit's service, and the characteristic in it that takes command packets. */
	public static final UUID UNIT_SERVICE_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
	public static final UUID UNIT_CONTROL_UUID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");

	/** Row state for ExpandableListAdapter, indexed by child position. */
	public static List<Integer> childSwitchImages = new ArrayList<Integer>();
	/**
	 * Resetting these lists in each onCreate, with the image lists, makes every opening start with
	 * all rows off and both dimmer levels at 0.
	 */
	public static List<Integer> childDimmerImages = new ArrayList<Integer>();
	public static List<Integer> childDimmervalue = new ArrayList<Integer>();

	/**
	 * Public and static, so they hold the names from the last loadUnitNames call, which are the
	 * saved names or their defaults.
	 */
	public static String unitSW1Name, unitSW2Name, unitSW3Name, unitSW4Name, unitSW5Name, unitSW6Name, unitSW7Name;
	public static String unitDim1Name, unitDim2Name;
	public static int unitIntensity;

	/**
	 * Static so the static command methods can reach them; onCreate and the discovery callback set
	 * them, and onDestroy clears them.
	 */
	private static BluetoothGatt mBluetoothGatt;
	private static BluetoothGattCharacteristic mControlCharacteristic;

	private String mDeviceAddress;
	private ExpandableListView switchlv;

	/**
	 * Runs on a binder thread, not the UI thread; it only writes mControlCharacteristic, which
	 * sendBLEcommand reads to decide whether to send.
	 */
	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				// getService finds nothing until discovery finishes, so the characteristic is
				// looked up in onServicesDiscovered rather than here.
				gatt.discoverServices();
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			BluetoothGattService service = gatt.getService(UNIT_SERVICE_UUID);
			// If the unit lacks the service, the characteristic stays null and every command is
			// dropped with a warning.
			if (service != null) {
				mControlCharacteristic = service.getCharacteristic(UNIT_CONTROL_UUID);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_remote_layout);

		Intent intent = getIntent();
		mDeviceAddress = intent.getStringExtra(UnitPreferences.EXTRAS_DEVICE_ADDRESS);

		// Seven switch rows and two dimmer rows, all showing the off image; the sizes must match
		// the name lists that loadUnitNames builds.
		childSwitchImages = new ArrayList<Integer>(Collections.nCopies(7, R.drawable.off));
		childDimmerImages = new ArrayList<Integer>(Collections.nCopies(2, R.drawable.off));
		childDimmervalue = new ArrayList<Integer>(Collections.nCopies(2, 0));

		switchlv = (ExpandableListView) findViewById(R.id.switchlv);
		// Must follow the read of mDeviceAddress, because every preference key starts with the
		// address.
		loadUnitNames();

		// Until this connection finds the unit's service, commands are not sent.
		mControlCharacteristic = null;
		// autoConnect false asks for a direct connection now; getRemoteDevice throws if the extra
		// is missing or is not a valid address.
		mBluetoothGatt = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mDeviceAddress)
				.connectGatt(this, false, mGattCallback);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// UnitPreferences sets the flag on save, so the list shows the names just saved.
		if (MainActivity.flgBackFromPreference) {
			loadUnitNames();
			// Cleared so that a later resume without a save does not rebuild the list.
			MainActivity.flgBackFromPreference = false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The static fields are nulled so that commands sent after this are dropped instead of
		// being written to a closed GATT.
		mBluetoothGatt.close();
		mBluetoothGatt = null;
		mControlCharacteristic = null;
	}

	/** Reads the unit's names, under the keys that UnitPreferences saves, and lists them. */
	private void loadUnitNames() {
		SharedPreferences prefs = MainActivity.sharedPreferences;
		// Each key is the address plus a suffix: address 00:11:22:33:44:55 gives
		// 00:11:22:33:44:55sw1name, and a missing key yields the default, such as Switch 1.
		unitSW1Name = prefs.getString(mDeviceAddress + "sw1name", "Switch 1");
		unitSW2Name = prefs.getString(mDeviceAddress + "sw2name", "Switch 2");
		unitSW3Name = prefs.getString(mDeviceAddress + "sw3name", "Switch 3");
		unitSW4Name = prefs.getString(mDeviceAddress + "sw4name", "Switch 4");
		unitSW5Name = prefs.getString(mDeviceAddress + "sw5name", "Switch 5");
		unitSW6Name = prefs.getString(mDeviceAddress + "sw6name", "Switch 6");
		unitSW7Name = prefs.getString(mDeviceAddress + "sw7name", "Switch 7");
		unitDim1Name = prefs.getString(mDeviceAddress + "dim1name", "Dimmer 1");
		unitDim2Name = prefs.getString(mDeviceAddress + "dim2name", "Dimmer 2");

		List<String> groups = Arrays.asList("Switches", "Dimmers");
		Map<String, List<String>> rows = new HashMap<String, List<String>>();
		rows.put("Switches", Arrays.asList(unitSW1Name, unitSW2Name, unitSW3Name, unitSW4Name,
				unitSW5Name, unitSW6Name, unitSW7Name));
		rows.put("Dimmers", Arrays.asList(unitDim1Name, unitDim2Name));

		// A new adapter on each call, so the rows show the current names; both groups are expanded
		// so all nine rows are visible.
		switchlv.setAdapter(new ExpandableListAdapter(this, groups, rows));
		switchlv.expandGroup(0);
		switchlv.expandGroup(1);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.remote, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Passes the address so the preferences screen edits this unit's keys; this screen stays
		// underneath, and onResume picks up the saved names.
		if (item.getItemId() == R.id.actionEdit) {
			Intent intent = new Intent(this, UnitPreferences.class);
			intent.putExtra(UnitPreferences.EXTRAS_DEVICE_ADDRESS, mDeviceAddress);
			startActivity(intent);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/** Switch child + 1 goes on (state 1) or off (state 0). */
	public static void setSwitchState(int child, int state) {
		// Channels count from 1, so child 0 is channel 1; with PIN 1234, setSwitchState(1, 1)
		// writes '1','2','3','4',0x10,2,1.
		sendBLEcommand(SmartlayoutScanActivity.unitAccessPIN, (byte) 0x10, new byte[] { (byte) state }, 1, child + 1);
	}

	/** Dimmer child + 1 goes to the given level. */
	public static void setDimmerSpeed(int child, int speed) {
		// The cast keeps the low 8 bits, so a level of 200 is sent as the byte 0xC8.
		sendBLEcommand(SmartlayoutScanActivity.unitAccessPIN, (byte) 0x20, new byte[] { (byte) speed }, 1, child + 1);
	}

	public static void setTimeout(int t) {
		// Sent on channel 0, and only the low byte of t goes out.
		sendBLEcommand(SmartlayoutScanActivity.unitAccessPIN, (byte) 0x30, new byte[] { (byte) t }, 1, 0);
	}

	/**
	 * Writes one packet to the unit's control characteristic: the PIN's ASCII bytes, the command,
	 * the channel, then the first length bytes of value.
	 */
	public static void sendBLEcommand(String pin, byte command, byte[] value, int length, int channel) {
		// Null until service discovery finds the characteristic and again after onDestroy, so
		// commands sent before the unit answers are lost, not queued.
		if (mControlCharacteristic == null) {
			Log.w("TouchArtLog", "NewRemoteActivity : unit service not found, command not sent");
			return;
		}
		byte[] pinBytes = pin.getBytes(StandardCharsets.US_ASCII);
		// With PIN 1234, command 0x20, channel 1 and level 57, the packet is 8 bytes:
		// '1','2','3','4',0x20,1,57. length must not exceed value.length, or arraycopy throws.
		byte[] packet = new byte[pinBytes.length + 2 + length];
		System.arraycopy(pinBytes, 0, packet, 0, pinBytes.length);
		packet[pinBytes.length] = command;
		packet[pinBytes.length + 1] = (byte) channel;
		System.arraycopy(value, 0, packet, pinBytes.length + 2, length);

		mControlCharacteristic.setValue(packet);
		mBluetoothGatt.writeCharacteristic(mControlCharacteristic);
	}
}
