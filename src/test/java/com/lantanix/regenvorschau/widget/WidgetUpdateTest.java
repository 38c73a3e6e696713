/*
 * Runs the widget kinds through their update services under Robolectric against a ServerStandIn
 * server and inspects the views that the shadow AppWidgetManager inflates from the applied
 * RemoteViews. paidWidget stores a widget as a paid user's configured place, sized adds
 * home-screen dimensions, and update runs one update and returns the result. The tests then check
 * the drawn content, the intents behind taps, the map bitmap's pixels, and the fallbacks once the
 * server stops answering. tearDown resets the statics those steps change: billing flags, the
 * forecast and picture caches, and the forecast screen's current instance.
 */
package com.lantanix.regenvorschau.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantanix.regenvorschau.R;
import com.lantanix.regenvorschau.SettingsActivity;
import com.lantanix.regenvorschau.showforecast.ProbabilityActivity;
import com.lantanix.regenvorschau.showforecast.ShowForecastActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.codec.binary.ProtoReader;
import app.consent.BillingState;
import app.consent.BillingUtils;
import app.regen.ui.KeyTable;
import app.regen.ui.PictureLoader;
import app.support.StringDecoder;
import app.widget.PrefsHelper;
import server.ServerStandIn;

/** Widget updates (issue 13, jobs 3 and 4): the locked widget, the stand-in's forecast, the taps, the offline cache. */
@RunWith(RobolectricTestRunner.class)
public class WidgetUpdateTest {
    private ServerStandIn server;
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppWidgetManager widgets = AppWidgetManager.getInstance(app);

    @Before
    public void setUp() throws Exception {
        server = ServerStandIn.start();
    }

    @After
    public void tearDown() {
        // Updates, paidWidget and the opened forecast screen leave state in these statics; left
        // alone, they would carry one test's paid state and cached data into the next.
        server.stop();
        BillingUtils.initialized = false;
        BillingUtils.billingState = BillingState.Inactive;
        ForecastWidgetService.cachedForecasts.clear();
        ShowForecastActivity.current = null;
        PictureLoader.cache.clear();
    }

    /** A paid user's widget of the provider at a named place (its settings as the configuration stores them). */
    static int paidWidget(Class provider, int layout, String name, double latitude, double longitude) {
        Application app = RuntimeEnvironment.getApplication();
        // The unpaid test shows that without this state an update draws the locked widget and
        // makes no request.
        BillingUtils.initialized = true;
        BillingUtils.billingState = BillingState.Active;
        int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(provider, layout);
        // Location type 1 uses the stored name and coordinates; RainAlarmTest switches a widget to
        // type 0 for the device's position.
        PrefsHelper.putInt(app, id, 1, WidgetSettings.locationTypeSetting.key);
        PrefsHelper.putString(app, id, WidgetSettings.locationNameSetting.key, name);
        // Coordinates are kept as strings (50.0 as "50.0"), and RainAlarmTest reads them back with
        // PrefsHelper.getDouble.
        PrefsHelper.putString(app, id, WidgetSettings.latitudeSetting.key, Double.toString(latitude));
        PrefsHelper.putString(app, id, WidgetSettings.longitudeSetting.key, Double.toString(longitude));
        return id;
    }

    /** The widget, 200 x 200 dp on the home screen. */
    private int sized(int id) {
        Bundle size = new Bundle();
        // These are the values of AppWidgetManager's OPTION_APPWIDGET_MIN_WIDTH, MAX_WIDTH,
        // MIN_HEIGHT and MAX_HEIGHT keys, given in dp.
        for (String option : new String[] {"appWidgetMinWidth", "appWidgetMaxWidth", "appWidgetMinHeight", "appWidgetMaxHeight"}) {
            size.putInt(option, 200);
        }
        widgets.updateAppWidgetOptions(id, size);
        return id;
    }

    private View update(Class<? extends WidgetSettings> service, int id) {
        // After the direct call, the shadow holds the RemoteViews the service applied, and
        // getViewFor inflates them into a view tree whose ids and click handlers the tests use.
        Robolectric.setupService(service).updateWidget(id, false, false);
        return shadowOf(widgets).getViewFor(id);
    }

    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    private static int minutes(String time) {
        // Expects "H:mm" or "HH:mm": "14:15" gives 14 * 60 + 15 = 855, and any other form throws.
        String[] parts = time.split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    @Test
    public void unpaidUpdateShowsTheLockedWidgetWhoseTapOpensThePremiumScreen() {
        // Created without paidWidget, so billing stays as tearDown left it: not initialized and
        // inactive.
        int id = shadowOf(widgets).createWidget(WolkenWidgetProvider2.class, R.layout.widget_wolken2);
        View widget = update(WolkenWidgetProvider2.WolkenUpdateService.class, id);

        assertNotNull(widget.findViewById(R.id.widgetText));
        assertNull(widget.findViewById(R.id.widgetContentLayout));
        assertTrue(server.requests.isEmpty());
        widget.findViewById(R.id.widgetText).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void paidUpdateDrawsTheStandInsForecastAsCloudsWithTimes() {
        // a place where the stand-in's showers fall over the coming hours (a dry forecast shows one text)
        int id = paidWidget(WolkenWidgetProvider2.class, R.layout.widget_wolken2, "Kassel", 50, RainAlarmTest.longitude(true));
        View widget = update(WolkenWidgetProvider2.WolkenUpdateService.class, id);

        assertEquals("Kassel", text(widget, R.id.widgetForecastLocation));
        ViewGroup clouds = widget.findViewById(R.id.widgetContentLayout);
        assertEquals(3, clouds.getChildCount());
        int first = minutes(text(clouds.getChildAt(0), R.id.widgetWolkeTime));
        // Times are compared modulo a day: a first cloud at 23:30 (1410) expects 00:30 next, since
        // (1410 + 60) % 1440 = 30.
        assertEquals((first + 60) % 1440, minutes(text(clouds.getChildAt(1), R.id.widgetWolkeTime)));
        assertEquals((first + 120) % 1440, minutes(text(clouds.getChildAt(2), R.id.widgetWolkeTime)));
        assertEquals(1, server.requests.size());
    }

    @Test
    public void tapsOpenTheChartScreenOnTheWidgetsDataTheSettingsAndARefresh() {
        int id = sized(paidWidget(ProbabilityWidgetProvider.class, R.layout.widget_intensity, "Kassel", 51.32, 9.50));
        View widget = update(ProbabilityWidgetProvider.ProbabilityUpdateService.class, id);

        widget.findViewById(R.id.imgViewIntensity).performClick();
        Intent chart = shadowOf(app).getNextStartedActivity();
        // The chart screen is built from the intent the tap started, so its time label and its 12
        // probabilities must come from the widget's own data.
        ProbabilityActivity screen = Robolectric.buildActivity(ProbabilityActivity.class, chart).setup().get();
        assertEquals(text(widget, R.id.widgetTime), text(screen.getWindow().getDecorView(), R.id.txtTimeLabel));
        assertEquals(12, screen.probabilityValues.length);

        widget.findViewById(R.id.widgetSettingsButton).performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(ConfigActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(id, settings.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        assertTrue(settings.getBooleanExtra(ConfigActivity.EXTRA_INTENSITY, false));

        widget.findViewById(R.id.widgetForecastLocation).performClick();
        // The last recorded broadcast is the one sent by this tap.
        Intent refresh = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(ProbabilityWidgetProvider.class.getName(), refresh.getComponent().getClassName());
        assertEquals(id, refresh.getIntExtra("", 0));
    }

    private static Bitmap map(View widget) {
        // The casts expect the update to have put a BitmapDrawable into the image view.
        return ((BitmapDrawable) ((ImageView) widget.findViewById(R.id.imgViewIntensity)).getDrawable()).getBitmap();
    }

    /** Pixels of the arrows' light grey label boxes. */
    private static int labelPixels(Bitmap map) {
        int count = 0;
        for (int x = 0; x < map.getWidth(); x++) {
            for (int y = 0; y < map.getHeight(); y++) {
                int pixel = map.getPixel(x, y);
                // A pixel counts when red, green and blue each lie within 11 of 0xCC, that is 193
                // to 215: 0xC8C8C8 counts, 0xBBBBBB does not.
                count += Math.abs(Color.red(pixel) - 0xCC) < 12 && Math.abs(Color.green(pixel) - 0xCC) < 12
                        && Math.abs(Color.blue(pixel) - 0xCC) < 12 ? 1 : 0;
            }
        }
        return count;
    }

    /**
     * Native graphics mode makes Robolectric rasterize the drawing, so getPixel returns the drawn
     * colours that the checks below compare.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void mapWidgetDrawsTheRainMapOfItsPositionWithArrowsInTheChosenTimeAndShowsAFailedMap() {
        int id = sized(paidWidget(MapWidgetProvider.class, R.layout.widget_map, "Kassel", 51.32, 9.50));
        Bitmap hours = map(update(MapWidgetProvider.MapUpdateService.class, id));
        // The last request is the map's. Its first byte must be 'r', and the position is read from
        // the protobuf that starts two bytes in, nested field 2, latitude first.
        byte[] request = server.requests.get(server.requests.size() - 1);
        assertEquals('r', request[0]);
        float[] position = ServerStandIn.floats(new ProtoReader(request, 2, request.length - 2).findNestedReader(2));
        assertEquals(51.32f, position[0], 1e-4);
        assertEquals(9.50f, position[1], 1e-4);
        // the stand-in's rain lies around the marker in the middle
        int rain = hours.getPixel(hours.getWidth() / 2, hours.getHeight() / 2 - 9);
        // Rain must be clearly blue: 0x3366CC passes, with blue 204 above red 51 plus 40.
        assertTrue(Integer.toHexString(rain), Color.blue(rain) > Color.red(rain) + 40);

        // "Zeitangabe": clock times ("14:15") in the labels instead of hours ("+1h")
        app.getSharedPreferences(PrefsHelper.PREFS_NAME, 0).edit()
                .putBoolean(PrefsHelper.prefKey(id, WidgetSettings.absTimeSetting.key), true).commit();
        Bitmap clock = map(update(MapWidgetProvider.MapUpdateService.class, id));
        // Clock times make longer labels, so the grey boxes must grow by more than 20 pixels over
        // the hour labels.
        assertTrue(labelPixels(hours) + " " + labelPixels(clock), labelPixels(clock) > labelPixels(hours) + 20);

        // no rain map (the forecast comes from the cache): the error takes the place's name
        server.stop();
        // Later fetches go to port 9 on loopback instead of the stopped server.
        System.setProperty(ServerStandIn.SETTING, "http://127.0.0.1:9/");
        String error = text(update(MapWidgetProvider.MapUpdateService.class, id), R.id.widgetForecastLocation);
        assertTrue(error, !error.isEmpty() && !error.equals("Kassel"));
    }

    @Test
    public void theChartWidgetIsDrawnBeforeTheHomeScreenReportsItsSize() {
        // Never passed through sized, so no dimensions have been reported when the update runs.
        int id = paidWidget(IntensityWidgetProvider.class, R.layout.widget_intensity, "Kassel", 51.32, 9.50);
        View widget = update(IntensityWidgetProvider.IntensityUpdateService.class, id);
        assertNotNull(((ImageView) widget.findViewById(R.id.imgViewIntensity)).getDrawable());
    }

    @Test
    public void theForecastScreenOpenedOnAnOutdatedWidgetRefreshesTheWidget() {
        int id = paidWidget(WolkenWidgetProvider2.class, R.layout.widget_wolken2, "Kassel", 51.32, 9.50);
        update(WolkenWidgetProvider2.WolkenUpdateService.class, id).findViewById(R.id.widgetContentLayout).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(ShowForecastActivity.class.getName(), open.getComponent().getClassName());
        // The name of the long extra comes from StringDecoder and the app's KeyTable.
        String updated = StringDecoder.decode("QxdsrOkji", true, KeyTable.keys);
        // Moves that value back by 61 * 60000 = 3,660,000 ms, just over an hour.
        open.putExtra(updated, open.getLongExtra(updated, 0) - 61 * 60000L);
        Robolectric.buildActivity(ShowForecastActivity.class, open).setup();

        Intent refresh = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(WolkenWidgetProvider2.class.getName(), refresh.getComponent().getClassName());
        assertEquals(id, refresh.getIntExtra("", 0));
    }

    @Test
    public void withoutTheServerTheStoredForecastIsShownElseAnErrorText() {
        int cached = paidWidget(WolkenWidgetProvider3.class, R.layout.widget_wolken3, "Kassel", 50, RainAlarmTest.longitude(true));
        // Fetched while the server still answers, so this widget has a forecast stored.
        update(WolkenWidgetProvider3.WolkenUpdateService.class, cached);
        // Never updated, so nothing is stored for this widget.
        int fresh = paidWidget(WolkenWidgetProvider3.class, R.layout.widget_wolken3, "Fulda", 50.55, 9.68);
        server.stop();
        System.setProperty(ServerStandIn.SETTING, "http://127.0.0.1:9/");
        // The in-memory map is emptied, yet the widget still draws 5 clouds below, so the forecast
        // was also kept elsewhere.
        ForecastWidgetService.cachedForecasts.clear();

        View offline = update(WolkenWidgetProvider3.WolkenUpdateService.class, cached);
        assertEquals(5, ((ViewGroup) offline.findViewById(R.id.widgetContentLayout)).getChildCount());
        assertNull(offline.findViewById(R.id.errorTextView));
        View failed = update(WolkenWidgetProvider3.WolkenUpdateService.class, fresh);
        assertEquals("Fulda", text(failed, R.id.widgetForecastLocation));
        // With no forecast to show, the widget keeps its place name and adds the error view.
        assertNotNull(failed.findViewById(R.id.errorTextView));
    }
}
