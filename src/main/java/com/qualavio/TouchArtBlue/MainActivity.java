/*
 * Shows a launch screen with the app version and with no visible action bar or navigation bar. It
 * opens the app's private preference file into a static field that other screens read and write,
 * then starts SmartlayoutScanActivity one second later. It also holds the room name and room icon
 * tables that other screens share by index, plus static flags, one of which UnitPreferences sets
 * on save.
 */
package com.qualavio.TouchArtBlue;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.qualavio.apptouchartbluev18.R;

public class MainActivity extends Activity  {

	/**
	 * Assigned only in onCreate, so it stays null until this activity has been created.
	 */
	public static SharedPreferences sharedPreferences;
	
	/**
	 * roomName and roomImage are parallel: index i names and draws the same room, and each holds
	 * 13 entries. An index such as SmartlayoutScanActivity.selectedUnitLogo must therefore stay
	 * within 0 to 12.
	 */
	public static final String roomName[] = new String[] {"TouchArt Blue","Children Bedroom", "Dining Room",
		"Guest Room", "Home Theater", "Living Room","Master Bedroom","Computer room",
	"Garden", "Kitchen", "Gym room", "Restroom", "Study Room"};

	public static final int roomImage[] = { R.drawable.toylogo4, R.drawable.childroom, R.drawable.dineroom,
		R.drawable.guestroom, R.drawable.hometheater, R.drawable.livingroom,R.drawable.masterbedroom,
		R.drawable.computer, R.drawable.garden, R.drawable.kitchen, R.drawable.gym, R.drawable.restroom,R.drawable.studyroom };
	
	public static int mLeLogonumber[] = new int[40];
	public static boolean flgNewLink = false;
	public static boolean flgLongClick = false;
	public static boolean flgMasterReset  = false;	
	public static boolean flgFirstPairing = false;
	/**
	 * Set to true by UnitPreferences when a unit's preferences are saved.
	 */
	public static boolean flgBackFromPreference = false;
	
	private ActionBar actionBar;
	

	@Override
	protected void onPause() {
		super.onPause();
		Log.w("TouchArtLog" ,"MainActivity : onPause");
			
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.w("TouchArtLog" ,"MainActivity : onDestroy");
		finish();	
	}
	
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which throws otherwise.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

		
		setContentView(R.layout.activity_main);
	
		
		ActionBar actionBar = this.getActionBar();
		actionBar.hide();

		// The action bar is hidden and also made fully transparent, so it still shows nothing if
		// something later shows it.
		actionBar.setIcon(new ColorDrawable(Color.parseColor("#00000000")));
		actionBar.setTitle(Html.fromHtml("<font color='#00000000'> </font>"));
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
	


		TextView txtAppVersion = (TextView)findViewById(R.id.appVersion);
		try
		{
			// If the package lookup fails, the version text keeps whatever the layout gives it.
			String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			txtAppVersion.setText("v" + versionName);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}

	
		sharedPreferences = getSharedPreferences("QUALAVIO", Context.MODE_PRIVATE);
		
		Log.d("TouchArtLog","====================================================================================");
		Log.d("TouchArtLog","================       APP started - MainActivity      =============================");

		
		// The Handler binds to the main thread, so the delayed start runs there after 1000 ms.
		// This activity is not finished here and stays beneath the scan screen.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				MainActivity.this.startActivity(new Intent(MainActivity.this, SmartlayoutScanActivity.class));
			}
		}, 1000);

	}



	/**
	 * Returns true with no items added, so the menu is empty.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	
	/**
	 * A placeholder fragment containing a simple view.
	 */
	public static class PlaceholderFragment extends Fragment {

		public PlaceholderFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// attachToRoot is false because the fragment manager adds the returned view to the
			// container.
			View rootView = inflater.inflate(	R.layout.smartlayout_scan, container, false);
			return rootView;
		}

	}

}
