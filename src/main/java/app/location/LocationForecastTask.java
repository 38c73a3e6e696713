/*
 * A single AsyncTask serves two jobs, chosen by which constructor is used, and it reuses its
 * shared Object fields differently in each mode. Mode 0 does a reverse lookup and writes the
 * holder's volatile fields before its main-thread callback fires. Mode 1 reads the position from
 * the execute arguments and loads a forecast in the background. On success it restarts the
 * forecast activity with the loaded bytes, text, position and chosen tab; otherwise it shows a
 * dialog with the loader's message.
 */
package app.location;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.appcompat.widget.z_2;

import app.consent.BillingState;
import app.consent.BillingUtils;

import app.regen.ui.KeyTable;
import app.regen.ui.WeatherLoader;

import com.lantanix.regenvorschau.showforecast.ForecastCallback;
import com.lantanix.regenvorschau.showforecast.MenuDialogListener;
import com.lantanix.regenvorschau.showforecast.ShowForecastActivity;
import com.lantanix.regenvorschau.showforecast.VorhersageActivity;

import java.util.Date;

import forecast.ForecastDecoder;

import app.support.StringDecoder;

/**
 * Mode 0 looks up a place name for a position, trying a second service when the first finds nothing;
 * mode 1 loads the forecast for a position and opens it.
 */
public final class LocationForecastTask extends AsyncTask {
    /**
     * The mode is fixed by the constructor, and every field cast below depends on it; a mismatch
     * raises ClassCastException.
     */
    public final int mode;
    public double longitude;
    public double latitude;
    public final Object source;
    // mode 0: fallback service; mode 1: loaded forecast
    public Object fallbackOrForecast;
    // mode 0: context; mode 1: text from the loader
    public Object contextOrText;
    // mode 0: result holder; mode 1: error message
    public Object callbackOrMessage;

    /**
     * The position starts at zero here and is overwritten in doInBackground from the execute
     * arguments.
     */
    public LocationForecastTask(ShowForecastActivity activity) {
        this.mode = 1;
        this.longitude = 0.0d;
        this.latitude = 0.0d;
        this.source = activity;
    }

    public LocationForecastTask(GeocodeService primary, GeocodeService fallback, Context context, double longitude, double latitude, GeocodeHolder holder) {
        this.mode = 0;
        this.source = primary;
        this.fallbackOrForecast = fallback;
        this.contextOrText = context;
        this.longitude = longitude;
        this.latitude = latitude;
        this.callbackOrMessage = holder;
    }

    @Override
    public final Object doInBackground(Object... params) {
        switch (this.mode) {
            case 0: {
                PlaceResult result = null;
                PlaceResult r = null;
                try {
                    r = ((GeocodeService) this.source).reverseGeocode((Context) this.contextOrText, this.longitude, this.latitude);
                    // Only a null result triggers the fallback here, whereas the forward task also
                    // retries when the result has a particular name.
                    if (r == null) {
                        r = ((GeocodeService) this.fallbackOrForecast).reverseGeocode((Context) this.contextOrText, this.longitude, this.latitude);
                    }
                    result = r;
                } catch (Exception ignore) {
                } finally {
                    ((GeocodeHolder) this.callbackOrMessage).result = r;
                    ((GeocodeHolder) this.callbackOrMessage).done = true;
                }
                return result;
            }
            default: {
                // The cast needs a real Double array holding longitude and then latitude.
                Double[] values = (Double[]) params;
                this.longitude = values[0];
                this.latitude = values[1];
                z_2 loaded = WeatherLoader.load((ShowForecastActivity) this.source, true, false, false, null, null, this.longitude, this.latitude, 1, new ForecastCallback(this, 7));
                // The loader's results are kept in fields because onPostExecute receives only the
                // Boolean returned below.
                this.fallbackOrForecast = (ForecastDecoder) loaded.f;
                this.contextOrText = (String) loaded.g;
                this.callbackOrMessage = loaded.errorText();
                // This value later decides whether onPostExecute opens the forecast or shows the
                // error dialog.
                return loaded.hasForecast();
            }
        }
    }

    @Override
    public final void onPostExecute(Object result) {
        switch (this.mode) {
            case 0: {
                PlaceResult place = (PlaceResult) result;
                if (place != null) {
                    ((GeocodeHolder) this.callbackOrMessage).onFound(place);
                } else {
                    ((GeocodeHolder) this.callbackOrMessage).onNotFound();
                }
                return;
            }
            default: {
                ShowForecastActivity activity = (ShowForecastActivity) this.source;
                if ((Boolean) result) {
                    Intent intent = new Intent(activity, ShowForecastActivity.class);
                    int[] key = KeyTable.keys;
                    intent.putExtra(StringDecoder.decode("Dsufa\\uq", true, key), ((ForecastDecoder) this.fallbackOrForecast).bytes);
                    intent.putExtra(StringDecoder.decode("Qiuwcm", true, key), (String) this.contextOrText);
                    intent.putExtra(StringDecoder.decode("Jsfbrdqk2Hrlhhvshh", true, key), this.longitude);
                    intent.putExtra(StringDecoder.decode("Jsfbrdqk2Hdrjswbi", true, key), this.latitude);
                    // loadState runs before billingState is read; the "sam" extra is true for
                    // every state other than Active.
                    BillingUtils.loadState(activity);
                    intent.putExtra("sam", BillingUtils.billingState != BillingState.Active);
                    intent.putExtra("bas", true);
                    String tabKey = StringDecoder.decode("Grlug\\nQe^Lby", true, key);
                    ShowForecastActivity current = ShowForecastActivity.current;
                    // Maps the current tab to the tab to open: 0 gives 1, or 0 while it shows the probability;
                    // 1 gives 2; 2 gives 3; any other gives 0.
                    int currentTab = activity.getTabHost().getCurrentTab();
                    int tab = 2;
                    if (currentTab == 0) {
                        tab = !VorhersageActivity.showProbability ? 1 : 0;
                    } else if (currentTab != 1) {
                        tab = currentTab == 2 ? 3 : 0;
                    }
                    intent.putExtra(tabKey, tab);
                    // Passes the current time in milliseconds since the epoch.
                    intent.putExtra(StringDecoder.decode("QxdsrOkji", true, key), new Date().getTime());
                    activity.startActivity(intent);
                    // Finishing the current activity after starting the new one leaves only the
                    // new forecast screen in place.
                    activity.finish();
                } else if (!activity.isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(StringDecoder.decode("Dikmcm", true, KeyTable.keys));
                    builder.setMessage((String) this.callbackOrMessage);
                    builder.setNeutralButton("OK", new MenuDialogListener(this, 2));
                    // Errors from creating, showing or styling the dialog are swallowed, so a
                    // failure leaves the screen unchanged.
                    try {
                        AlertDialog create = builder.create();
                        create.show();
                        KeyTable.styleDialog(create);
                    } catch (Throwable th) {
                    }
                }
                return;
            }
        }
    }
}
