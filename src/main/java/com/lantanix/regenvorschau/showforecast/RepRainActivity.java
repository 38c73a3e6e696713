/*
 * Form where the user picks a rain intensity for the current device location. onCreate binds the
 * views and, when fine or coarse location permission is held, starts location updates through an
 * AdState helper with a ForecastCallback; otherwise it requests fine location with request code
 * 2809, and onRequestPermissionsResult continues that path. The send and cancel buttons and the
 * radio group get listeners, and updateSendButton enables sending only once an intensity is
 * checked and averaged coordinates are present.
 */
package com.lantanix.regenvorschau.showforecast;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lantanix.regenvorschau.R;

import app.regen.ui.KeyTable;
import app.support.StringDecoder;
import app.ui.AdState;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/** Form to report the current rain at the device's location. */
public class RepRainActivity extends Activity {

	public static final int MAX_PERMISSION_UNUSED = 0;

	public RadioGroup radioIntensity;
	public ProgressBar progressOrt;
	public ProgressBar progressSend;
	public TextView txtOrt;
	public Button sendButton;
	public Button cancelButton;
	public final AdState locationHelper = new AdState(5);
	/**
	 * Both start at 0.0, which updateSendButton treats as no location yet.
	 */
	public double avgLatitude = 0.0;
	public double avgLongitude = 0.0;
	/**
	 * Set at the start of onDestroy, before the superclass call.
	 */
	public boolean isDestroyed = false;

	/*
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rep_rain);
		radioIntensity = (RadioGroup) findViewById(R.id.radio);
		progressOrt = (ProgressBar) findViewById(R.id.progressOrt);
		progressSend = (ProgressBar) findViewById(R.id.progressSend);
		txtOrt = (TextView) findViewById(R.id.txtOrt);
		sendButton = (Button) findViewById(R.id.buttonSend);
		cancelButton = (Button) findViewById(R.id.buttonCancel);

		// Either permission is enough; a request is shown only when neither is granted.
		boolean hasLocationPermission = ContextCompat.checkSelfPermission(
				this, "android.permission.ACCESS_FINE_LOCATION")
				== PackageManager.PERMISSION_GRANTED ||
				ContextCompat.checkSelfPermission(
				this, "android.permission.ACCESS_COARSE_LOCATION")
						== PackageManager.PERMISSION_GRANTED;
		if (hasLocationPermission) {
			ForecastCallback cb = new ForecastCallback(this, 6);
			locationHelper.startLocationUpdates(this, cb);
		} else {
			// Only fine location is requested, but onRequestPermissionsResult still accepts
			// coarse.
			String[] perms = new String[]{"android.permission.ACCESS_FINE_LOCATION"};
			int reqCode = 2809;
			ActivityCompat.requestPermissions(this, perms, reqCode);
		}
		sendButton.setOnClickListener(new RequestClickListener(this, 0));
		cancelButton.setOnClickListener(new RequestClickListener(this, 1));
		radioIntensity.setOnCheckedChangeListener(new RadioCheckListener(this));
	}

	@Override
	public final void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		if (requestCode == 2809) {
			// Rechecks the current permission state instead of reading grantResults, so a grant of
			// either permission starts the updates.
			boolean nowGranted = ContextCompat.checkSelfPermission(
					this, "android.permission.ACCESS_FINE_LOCATION")
					== PackageManager.PERMISSION_GRANTED ||
					ContextCompat.checkSelfPermission(
					this, "android.permission.ACCESS_COARSE_LOCATION")
							== PackageManager.PERMISSION_GRANTED;
			if (nowGranted) {
				ForecastCallback cb = new ForecastCallback(this, 6);
				locationHelper.startLocationUpdates(this, cb);
			} else {
				// Without permission, the location spinner is hidden and a message takes the place
				// of the location text.
				progressOrt.setVisibility(View.GONE);
				String noLocMsg = StringDecoder.decode(
						"@iufacvfkqqe!ugp{hje`tq", true, KeyTable.keys);
				txtOrt.setText(noLocMsg);
			}
		}
	}

	@Override
	public final void onDestroy() {
		isDestroyed = true;
		super.onDestroy();
	}

	/**
	 * Enables or disables each of the four intensity radio buttons by id.
	 */
	public final void setIntensityEnabled(boolean enabled) {
		findViewById(R.id.radioKein).setEnabled(enabled);
		findViewById(R.id.radioLeicht).setEnabled(enabled);
		findViewById(R.id.radioMittel).setEnabled(enabled);
		findViewById(R.id.radioStark).setEnabled(enabled);
	}

	public static void updateSendButton(RepRainActivity activity) {
		// RadioGroup returns -1 when no button is checked.
		boolean hasIntensity = activity.radioIntensity.getCheckedRadioButtonId() != -1;
		// Both coordinates must be above zero, so the initial 0.0 and any negative latitude or
		// longitude count as no location.
		boolean hasLocation = activity.avgLatitude > 0
				&& activity.avgLongitude > 0;
		activity.findViewById(R.id.buttonSend).setEnabled(
				hasIntensity && hasLocation);
	}

}
