/*
 * Tests the widget configuration screen. Each test places or opens a widget by id, drives the
 * screen through its list dialogs and the editors it starts for a result, and then checks one
 * outcome: what was stored in the widget preferences, the result handed back, the alarm that
 * repeats the update, or the colours drawn on the widget. choose handles one list dialog; answer
 * plays a started editor in full and returns its result to the configuration. The ServerStandIn
 * server runs around each test, and billing, cached forecasts and dialogs are reset after it.
 */
package com.lantanix.regenvorschau.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.lantanix.regenvorschau.EditColorActivity;
import com.lantanix.regenvorschau.EditNamedLocationActivity;
import com.lantanix.regenvorschau.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import app.consent.BillingState;
import app.consent.BillingUtils;
import app.widget.PrefsHelper;
import server.ServerStandIn;

/** The widget's configuration (issue 13, jobs 1 and 2) and what it changes on the widget. */
@RunWith(RobolectricTestRunner.class)
public class ConfigActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppWidgetManager widgets = AppWidgetManager.getInstance(app);

    private ServerStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ServerStandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
        BillingUtils.initialized = false;
        BillingUtils.billingState = BillingState.Inactive;
        // Cached forecasts are static and would carry into the next test.
        ForecastWidgetService.cachedForecasts.clear();
        // Clears the record of shown dialogs so getLatestAlertDialog can't return one from an
        // earlier test.
        ShadowAlertDialog.reset();
    }

    /** The configuration as the system opens it when the widget is placed: with the widget id only. */
    private ConfigActivity place(Class provider, int layout) {
        // createWidget registers a new widget of the provider with the shadow manager and returns
        // its id.
        return open(shadowOf(widgets).createWidget(provider, layout));
    }

    static ConfigActivity open(int id) {
        // Only the widget id is passed, as when the system opens the configuration.
        Intent intent = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        return Robolectric.buildActivity(ConfigActivity.class, intent).setup().get();
    }

    static void choose(Activity activity, int viewId, int item) {
        activity.findViewById(viewId).performClick();
        // The view opens a list dialog; clicking the item and then idling lets the choice's
        // handler run.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the screen that the activity started last, lets the user act on it and hands its result back. */
    static <T extends Activity> void answer(Activity from, Class<T> screen, java.util.function.Consumer<T> user) {
        // Throws when the activity started nothing for a result.
        Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), request.getComponent().getClassName());
        T started = Robolectric.buildActivity(screen, request).setup().get();
        user.accept(started);
        // receiveResult runs the activity's result handling with the editor's result code and
        // intent, as after the editor finishes.
        shadowOf(from).receiveResult(request, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
    }

    @Test
    public void savingStoresTheChosenIntervalAndPositionAndUpdatesTheWidget() {
        ConfigActivity config = place(WolkenWidgetProvider2.class, R.layout.widget_wolken2);
        int id = config.widgetId;
        assertNotNull(config.findViewById(R.id.txtColorCaption));

        // Interval item 2 stands for 60 minutes, as the stored value below shows; position item 1
        // means a named place, which starts the place editor.
        choose(config, R.id.txtUpdateIntervalValue, 2);
        choose(config, R.id.txtPositionValue, 1);
        answer(config, EditNamedLocationActivity.class, place -> {
            place.editName.setText("Kassel");
            place.editLat.setText("51.32");
            place.editLon.setText("9.5");
            place.findViewById(R.id.btnSaveLocation).performClick();
        });
        config.findViewById(R.id.save_button).performClick();

        assertEquals(60, PrefsHelper.getInt(app, id, 0, WidgetSettings.updateIntervalSetting.key));
        assertEquals(1, PrefsHelper.getInt(app, id, 0, WidgetSettings.locationTypeSetting.key));
        assertEquals("Kassel", PrefsHelper.getString(app, id, WidgetSettings.locationNameSetting.key, null));
        assertEquals(51.32, PrefsHelper.getDouble(app, id, WidgetSettings.latitudeSetting.key, 0), 1e-9);
        assertEquals(9.5, PrefsHelper.getDouble(app, id, WidgetSettings.longitudeSetting.key, 0), 1e-9);
        assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
        assertTrue(config.isFinishing());

        // The provider receives the update and repeats it at the chosen interval.
        shadowOf(Looper.getMainLooper()).idle();
        // The next alarm must fire between 59 and 60 minutes from now, matching the 60-minute
        // interval; the lower bound leaves room for time spent in the test.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
        long next = alarms.getNextScheduledAlarm().triggerAtTime - System.currentTimeMillis();
        assertTrue(next > 59 * 60000L && next <= 60 * 60000L);
    }

    @Test
    public void anOutOfRangeFactorIsRefused() {
        ConfigActivity config = place(IntensityWidgetProvider.class, R.layout.widget_intensity);
        // "7" is out of range, "x" is not a number, and "2.5" is accepted.
        for (String input : new String[] {"7", "x", "2.5"}) {
            config.findViewById(R.id.txtFactorWidthCaption).performClick();
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) shadowOf(dialog).getView()).setText(input);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // A refused input leaves a new dialog as the active one and the factor at 1.0; the
            // accepted one sets it to 2.5.
            boolean refused = !input.equals("2.5");
            // The input is the assertion message, so a failure names the value.
            assertEquals(input, refused, ShadowAlertDialog.getLatestAlertDialog() == config.activeDialog
                    && config.activeDialog != dialog);
            assertEquals(refused ? 1.0 : 2.5, config.factorWidth, 1e-9);
        }
        // The caption shows the accepted value, and the screen counts as changed.
        assertEquals("2.5", config.factorWidthValue.getText().toString());
        assertTrue(config.changed);
    }

    @Test
    public void twoColoursChosenInTheColourEditorAreDrawnOnTheWidget() {
        // paidWidget places a widget for the place Kassel at 51.32, 9.5 and returns its id.
        int id = WidgetUpdateTest.paidWidget(WolkenWidgetProvider2.class, R.layout.widget_wolken2, "Kassel", 51.32, 9.5);
        ConfigActivity config = open(id);
        // Colour item 1 opens the colour editor for a result.
        choose(config, R.id.txtColorCaption, 1);
        answer(config, EditColorActivity.class, colours -> {
            colours.firstInput.setText("#FF112233");
            colours.secondInput.setText("#80445566");
            colours.findViewById(R.id.save_button).performClick();
        });
        config.findViewById(R.id.save_button).performClick();

        // The update service redraws the widget directly, without waiting for a broadcast.
        Robolectric.setupService(WolkenWidgetProvider2.WolkenUpdateService.class).updateWidget(id, false, false);
        View widget = shadowOf(widgets).getViewFor(id);
        ImageView border = widget.findViewById(R.id.widgetBorder), background = widget.findViewById(R.id.widgetBkg);
        // The alpha is split off: #FF112233 gives filter colour 0xFF112233 with image alpha 0xFF,
        // while #80445566 gives an opaque filter 0xFF445566 with image alpha 0x80.
        assertEquals(0xFF112233, ((PorterDuffColorFilter) border.getColorFilter()).getColor());
        assertEquals(0xFF, border.getImageAlpha());
        assertEquals(0xFF445566, ((PorterDuffColorFilter) background.getColorFilter()).getColor());
        assertEquals(0x80, background.getImageAlpha());
    }

    @Test
    public void backWithChangesAsksAndDiscardKeepsTheStoredSettings() {
        ConfigActivity config = place(WolkenWidgetProvider3.class, R.layout.widget_wolken3);
        // Choosing an interval counts as a change, so back asks before leaving.
        choose(config, R.id.txtUpdateIntervalValue, 0);
        config.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(config.isFinishing());
        // The negative button discards: the screen finishes cancelled and nothing is stored, so
        // the default -1 comes back.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(config.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(config).getResultCode());
        assertEquals(-1, PrefsHelper.getInt(app, config.widgetId, -1, WidgetSettings.updateIntervalSetting.key));
    }
}
