/*
 * Lets the user rename one unit's seven switches and two dimmers, pick its room icon and set its
 * intensity. The fields start from NewRemoteActivity's static names and intensity. The intensity
 * slider sends a command to the unit on every change, while names and the icon choice reach
 * storage only through the save menu item. Saving writes them to the shared preference file under
 * keys prefixed with the device address, reset clears the whole file, and discard leaves the file
 * unchanged; reset and discard both return to SmartlayoutScanActivity.
 */
package com.qualavio.TouchArtBlue;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import com.qualavio.apptouchartbluev18.R;

public class UnitPreferences extends Activity 
{

	/**
	 * Intent extra keys, of which only the device address is read here.
	 */
	public static final String EXTRAS_DEVICE_NAME = "DEVICE_NAME";
	public static final String EXTRAS_DEVICE_ADDRESS = "DEVICE_ADDRESS";
	public static final String EXTRAS_DEVICE_LOGO = "DEVICE_LOGO";

	/**
	 * The layout's fields etUnitSw1Name to etUnitSw9Name hold switches 1–3, dimmers 1–2, then
	 * switches 4–7.
	 */
	public EditText etUnitSW1Name, etUnitSW2Name, etUnitSW3Name, etUnitDim1Name, etUnitDim2Name, etUnitSW4Name, etUnitSW5Name, etUnitSW6Name, etUnitSW7Name; 

	public SeekBar sbIntensity;

	public static int iconoffset;

	ListView list;

	/**
	 * Comes from the launching intent and serves both as the action bar title and as the prefix of
	 * every saved key, so the launcher must supply it.
	 */
	private String prefDeviceAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unit_preferences);

		Intent intent = getIntent();
		prefDeviceAddress = intent.getStringExtra(EXTRAS_DEVICE_ADDRESS);

		Log.d("TouchArtLog","====================================================================================");
		Log.d("TouchArtLog","================        UnitPreferences                =============================");


		etUnitSW1Name = (EditText) findViewById(R.id.etUnitSw1Name);
		etUnitSW2Name = (EditText) findViewById(R.id.etUnitSw2Name);
		etUnitSW3Name = (EditText) findViewById(R.id.etUnitSw3Name);
		
		etUnitDim1Name = (EditText) findViewById(R.id.etUnitSw4Name);
		etUnitDim2Name = (EditText) findViewById(R.id.etUnitSw5Name);
		etUnitSW4Name = (EditText) findViewById(R.id.etUnitSw6Name);
		etUnitSW5Name = (EditText) findViewById(R.id.etUnitSw7Name);
		
		etUnitSW6Name = (EditText) findViewById(R.id.etUnitSw8Name);
		etUnitSW7Name = (EditText) findViewById(R.id.etUnitSw9Name);

		sbIntensity = (SeekBar) findViewById(R.id.sbIntensity);

		etUnitSW1Name.setText(NewRemoteActivity.unitSW1Name);
		etUnitSW2Name.setText(NewRemoteActivity.unitSW2Name);
		etUnitSW3Name.setText(NewRemoteActivity.unitSW3Name);
		
		etUnitDim1Name.setText(NewRemoteActivity.unitDim1Name);
		etUnitDim2Name.setText(NewRemoteActivity.unitDim2Name);
		
		etUnitSW4Name.setText(NewRemoteActivity.unitSW4Name);
		etUnitSW5Name.setText(NewRemoteActivity.unitSW5Name);
		
		etUnitSW6Name.setText(NewRemoteActivity.unitSW6Name);
		etUnitSW7Name.setText(NewRemoteActivity.unitSW7Name);

		// The progress is set before the listener is attached, so opening the screen sends no
		// intensity command.
		sbIntensity.setProgress(NewRemoteActivity.unitIntensity);


		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#009788")));
		actionBar.setTitle(Html.fromHtml("<font color='#ffFFFF'>" + prefDeviceAddress + "</font>"));
		actionBar.show();
		// selectedUnitLogo indexes roomImage, so it must lie within that array.
		actionBar.setIcon(MainActivity.roomImage[SmartlayoutScanActivity.selectedUnitLogo]);


		customList adapter = new customList(this, MainActivity.roomName, MainActivity.roomImage);
		list=(ListView)findViewById(R.id.lvImageList);
		list.setAdapter(adapter);


		NewRemoteActivity.setTimeout(9);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {				
				// The shared static index changes at once, but it reaches storage only when save
				// runs.
				SmartlayoutScanActivity.selectedUnitLogo = position;							
				getActionBar().setIcon(MainActivity.roomImage[position]);

			}
		});

		sbIntensity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {

				// Integer division maps the slider to tens. For progress 57 the result is 5,
				// placed in value[2], with value[0] and value[1] left at 0.
				int progress = progressValue / 10;
				byte[] value = new byte[3];

				value[2] = (byte) progress;

				// Sent with the unit's access PIN on every progress change, including changes made
				// in code.
				NewRemoteActivity.sendBLEcommand(SmartlayoutScanActivity.unitAccessPIN, (byte)0x40, value, 3,0);

				Log.w("TouchArtLog",String.valueOf(progress));
				
				
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) 	{}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		getMenuInflater().inflate(R.menu.menu_pref_page, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{

		int id = item.getItemId();
		switch(id)
		{
		case R.id.action_savepref:

			SharedPreferences.Editor editor = MainActivity.sharedPreferences.edit();

			// Keys are the device address plus a suffix. For an address X, the logo goes under
			// Xlogo and the first switch name under Xsw1name.
			editor.putInt(prefDeviceAddress.toString() + "logo",  SmartlayoutScanActivity.selectedUnitLogo);

			editor.putString(prefDeviceAddress.toString() + "sw1name", etUnitSW1Name.getText().toString());
			editor.putString(prefDeviceAddress.toString() + "sw2name", etUnitSW2Name.getText().toString());
			editor.putString(prefDeviceAddress.toString() + "sw3name", etUnitSW3Name.getText().toString());
			
			editor.putString(prefDeviceAddress.toString() + "dim1name", etUnitDim1Name.getText().toString());
			editor.putString(prefDeviceAddress.toString() + "dim2name", etUnitDim2Name.getText().toString());
			
			editor.putString(prefDeviceAddress.toString() + "sw4name", etUnitSW4Name.getText().toString());
			editor.putString(prefDeviceAddress.toString() + "sw5name", etUnitSW5Name.getText().toString());
			
			editor.putString(prefDeviceAddress.toString() + "sw6name", etUnitSW6Name.getText().toString());
			editor.putString(prefDeviceAddress.toString() + "sw7name", etUnitSW7Name.getText().toString());
			
			// commit writes synchronously, so the values are stored before the flag is set and the
			// screen finishes.
			editor.commit();

			MainActivity.flgBackFromPreference = true;
			finish();
			break;

		case R.id.action_resetpref:
			
			SharedPreferences.Editor edt = MainActivity.sharedPreferences.edit();
			// clear removes every key in the file, which covers all units' names and logos, not
			// only this unit's.
			edt.clear();
			edt.commit();

			navigateUpTo(new Intent(this, SmartlayoutScanActivity.class));
			break;

		case R.id.action_discardpref:

			// Leaves the stored preferences untouched and drops the edited fields.
			navigateUpTo(new Intent(this, SmartlayoutScanActivity.class));
			break;

		default:

			// Other items get the default handling, while the three handled items return true.
			return super.onOptionsItemSelected(item);
		}     
		return true;
	}


}
