/*
 * Replaces Activity.navigateUpTo in tests that list this class in their Config shadows, so the up
 * intent shows as the next started activity and the screen finishes, which UnitPreferencesTest
 * then follows.
 */
package com.qualavio.TouchArtBlue;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

/** Plays the system's up navigation, which Robolectric leaves out: the target comes to the front and this screen closes. */
@Implements(Activity.class)
public class ShadowUpNavigation extends ShadowActivity {

	@RealObject
	private Activity activity;

	@Implementation
	public boolean navigateUpTo(Intent upIntent) {
		activity.startActivity(upIntent);
		activity.finish();
		return true;
	}
}
