/*
 * Loads a forecast off the UI thread, then either launches the forecast display or shows a retry
 * dialog. onPreExecute shows progress and records a start time and a Handler; doInBackground
 * stores the coordinates and the loader's result, state name and error text in fields;
 * onPostExecute reads those fields back on the UI thread. On success the launch is held back so
 * progress stays visible for at least one second; on failure progress is hidden and a
 * non-cancelable dialog offers reload or finish through DialogClickListener.
 */
package forecast;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.z_2;

import app.consent.BillingState;
import app.consent.BillingUtils;

import app.regen.ui.KeyTable;
import app.regen.ui.WeatherLoader;

import com.lantanix.regenvorschau.R;
import com.lantanix.regenvorschau.getforecast.GetForecastActivity;

import forecast.ForecastDecoder;

import app.support.StringDecoder;

import helpers.ActivityHelper;

public final class ForecastTask extends AsyncTask<Double, Integer, Boolean>
{
    /**
     * Must be set before execute, since every callback dereferences it.
     */
    public GetForecastActivity activity;

	public double latitude = 0;
	public double longitude = 0;
	public ForecastDecoder result = null;
	public String stateName = null;
	public String forecastText = null;
	public long startTime;
	public Handler handler;

    public final Boolean doInBackground(Double... values)
    {
        // Expects latitude then longitude; fewer than two values throws
        // ArrayIndexOutOfBoundsException.
        latitude = values[0];
        longitude = values[1];

        z_2 tuple = WeatherLoader.load(activity, true, false,
        		false, null, null, latitude,
        		longitude, 1, new ActivityHelper(ForecastTask.this,12));

        result = (ForecastDecoder) tuple.f;
        stateName = (String) tuple.g;
        forecastText = tuple.errorText();
        
    	return (Boolean) tuple.hasForecast();
    }
	
    public final void onPreExecute()
    {
        final TextView txtForecastState = activity.findViewById(R.id.txtForecastState);
		String txt = StringDecoder.decode("Pijflqqolauqbfg\u001eiungovbpj1,/", true, KeyTable.keys);
		txtForecastState.setText(txt);
		
        ((ProgressBar) activity.findViewById(R.id.progressForecast)).setVisibility(ProgressBar.VISIBLE);

		startTime = System.currentTimeMillis();
		// Created on the UI thread in onPreExecute, so the runnables posted later also run there.
		handler = new Handler();
    }
    
    public final void onPostExecute(final Boolean success)
    {
    	if(success.booleanValue()){
			BillingUtils.loadState(activity);
			// Any billing state other than Active sets the forceRefresh flag passed to the
			// launcher.
			boolean forceRefresh = BillingUtils.billingState != BillingState.Active;

			long visibleTimeMs = System.currentTimeMillis() - startTime;
			long limitMS = 1000;
			// Example: a load that took 300 ms posts the launcher with a 700 ms delay; at 1000 ms
			// or more, or a non-positive elapsed time, it is posted at once.
			if(visibleTimeMs > 0 && visibleTimeMs < limitMS)
			{
				handler.postDelayed(new ShowForecastLauncher(this, forceRefresh), limitMS - visibleTimeMs);
			}
			else
			{
				handler.post(new ShowForecastLauncher(this, forceRefresh));
			}
    	}
    	else
    	{
    		// No dialog is built once the activity is finishing.
    		if(!activity.isFinishing())
    		{
        		final ProgressBar progressBar = (ProgressBar)activity.findViewById(R.id.progressForecast);
        		if(progressBar != null)
        		{
        			progressBar.setVisibility(ProgressBar.GONE);
        		}
    
		    	final AlertDialog ad = new AlertDialog.Builder(activity).create();
		    	
		    	ad.setMessage(forecastText);
		    	ad.setCancelable(false); // This blocks the 'BACK' button
		    	
		    	final DialogClickListener l1 = new DialogClickListener(this, 0);
		    	final DialogClickListener l2 = new DialogClickListener(this, 1);
		    	
		    	ad.setButton(DialogInterface.BUTTON_POSITIVE, StringDecoder.decode("Umhecmjlpaq", true, KeyTable.keys), l1);
		    	ad.setButton(DialogInterface.BUTTON_NEGATIVE, StringDecoder.decode("@ihob`p", true, KeyTable.keys), l2);
		    	try
		    	{
		    		// Any exception from show is swallowed, leaving progress hidden and no dialog
		    		// on screen.
		    		ad.show();
		    	}
		    	catch(final Exception e)
		    	{
		    	}
    		}
    	}
    }
}
