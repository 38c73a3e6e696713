/*
 * Runnable posted by ForecastTask after a successful load that starts ShowForecastActivity with
 * the task's results. It returns early when the activity is closed, then puts the forecast bytes,
 * state name, coordinates, two flags, a stored preference number, the current time and, when
 * present, the error text into the intent as extras.
 */
package forecast;

import android.content.Intent;
import android.preference.PreferenceManager;

import app.regen.ui.KeyTable;
import app.regen.ui.PrefsKeys;

import com.lantanix.regenvorschau.showforecast.ShowForecastActivity;

import app.support.StringDecoder;

import java.util.Date;

public final class ShowForecastLauncher implements Runnable
{
	public final boolean forceRefresh;
	public final boolean fromCache;
	
	public final ForecastTask task;
	
	public ShowForecastLauncher(ForecastTask task, boolean forceRefresh)
	{
		this.task = task;
		this.forceRefresh = forceRefresh;
		// Every launcher built by this constructor sends fromCache as true.
		this.fromCache = true;
	}

    public void run()
    {
    	if(task.activity.closed) return;
    	
		final String errStr = task.result.errorText;
		
		final Intent showForecastIntent = new Intent(task.activity, ShowForecastActivity.class);

		showForecastIntent.putExtra(StringDecoder.decode("Dsufa\\uq", true, KeyTable.keys), task.result.bytes);
		showForecastIntent.putExtra(StringDecoder.decode("Qiuwcm", true, KeyTable.keys), task.stateName);
		showForecastIntent.putExtra(StringDecoder.decode("Jsfbrdqk2Hrlhhvshh", true, KeyTable.keys), task.latitude);
		showForecastIntent.putExtra(StringDecoder.decode("Jsfbrdqk2Hdrjswbi", true, KeyTable.keys), task.longitude);
		showForecastIntent.putExtra("sam", forceRefresh);
		showForecastIntent.putExtra("bas", fromCache);
		
		// The preference is stored as a string; a missing value defaults to "0".
		final String colorThemeValue = PreferenceManager.getDefaultSharedPreferences(task.activity).getString(PrefsKeys.KEY_START_TAB, "0");
		int sharedPrefColorTheme = 0;
		try
		{
			// A value that does not parse as an int leaves 0, so bad stored data does not stop the
			// launch.
			sharedPrefColorTheme = Integer.parseInt(colorThemeValue);
		}
		catch(final Exception e)
		{
		}

		showForecastIntent.putExtra(StringDecoder.decode("Grlug\\nQe^Lby", true, KeyTable.keys), sharedPrefColorTheme);
		
		showForecastIntent.putExtra(StringDecoder.decode("QxdsrOkji", true, KeyTable.keys), new Date().getTime());

		// The error extra is added only when the loaded result carries error text.
		if(errStr != null)
			showForecastIntent.putExtra(StringDecoder.decode("sqvh", true, KeyTable.keys), errStr);

		task.activity.startActivity(showForecastIntent);
    }
}
