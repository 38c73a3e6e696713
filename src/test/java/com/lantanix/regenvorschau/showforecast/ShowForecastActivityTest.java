/*
 * Tests ShowForecastActivity, the tab screen, reached through Screens.tabScreen, which runs the
 * launcher against a ServerStandIn started for each test. The tests cover the options menu and the
 * forecast tab's own menu dialog, the portrait-only and start-tab settings, and what back and a
 * restart do depending on how long ago the screen was loaded. tearDown calls Screens.reset to
 * clear the statics that the launcher, tab screen and billing code keep between tests.
 */
package com.lantanix.regenvorschau.showforecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.widget.TextView;

import app.regen.ui.PrefsKeys;
import com.lantanix.regenvorschau.R;
import com.lantanix.regenvorschau.SettingsActivity;
import com.lantanix.regenvorschau.getforecast.GetForecastActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import server.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class ShowForecastActivityTest {
    /**
     * Menu position i must start MENU[i]; the same order holds for the options menu and the tab's
     * menu dialog.
     */
    private static final Class<?>[] MENU = {FeedbackActivity.class, MyPreferencesActivity.class, SettingsActivity.class,
            ImpressumDatenschutzActivity.class};
    private ServerStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ServerStandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
        Screens.reset();
    }

    @Test
    public void eachMenuEntryStartsItsScreen() throws Exception {
        ShowForecastActivity screen = Screens.tabScreen();
        VorhersageActivity tab = Screens.forecastTab(screen);
        for (int entry = 0; entry < MENU.length; entry++) {
            // RoboMenuItem(entry) gives the item an id equal to its index, so the screen is asked
            // with ids 0 to 3.
            screen.onOptionsItemSelected(new RoboMenuItem(entry));
            assertEquals(MENU[entry].getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

            // The tab's menu button opens an AlertDialog list, and clicking the item at the same
            // index must start the same screen from the tab.
            tab.findViewById(R.id.menuButton).performClick();
            AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
            shadowOf(menu).clickOnItem(entry);
            assertEquals(MENU[entry].getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void portraitOnlySettingLocksTheOpenTabScreen() throws Exception {
        ShowForecastActivity screen = Screens.tabScreen();
        MyPreferencesActivity preferences = Robolectric.buildActivity(MyPreferencesActivity.class).setup().get();
        CheckBoxPreference portraitOnly = (CheckBoxPreference) preferences.findPreference(PrefsKeys.KEY_PORTRAIT_ONLY);

        // The looper is idled after each change; the screen opened before the preferences must
        // switch its requested orientation without being rebuilt.
        portraitOnly.setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());
        portraitOnly.setChecked(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, screen.getRequestedOrientation());
    }

    @Test
    public void startTabSettingOpensItsTabAndAReloadKeepsTheTab() throws Exception {
        MyPreferencesActivity preferences = Robolectric.buildActivity(MyPreferencesActivity.class).setup().get();
        ((ListPreference) preferences.findPreference(PrefsKeys.KEY_START_TAB)).setValue("1");
        ShowForecastActivity screen = Screens.tabScreen();
        // With start tab "1" stored before the launcher ran, the tab screen still shows tab 0,
        // while the forecast tab built from it turns showProbability off.
        assertEquals(0, screen.getTabHost().getCurrentTab());
        Screens.forecastTab(screen);
        assertFalse(VorhersageActivity.showProbability);

        // After tab 2 is chosen and the same place is reloaded, the relaunched screen must open on
        // the wind tab.
        screen.getTabHost().setCurrentTab(2);
        screen.saveLocationAndLoad(null, Screens.LONGITUDE, Screens.LATITUDE);
        ShowForecastActivity reloaded = Robolectric.buildActivity(ShowForecastActivity.class, Screens.next(screen)).setup().get();
        assertEquals(ShowForecastActivity.TAB_WIND, reloaded.getTabHost().getCurrentTabTag());
    }

    /** A tab screen like the given one, loaded the given minutes ago. */
    private static ActivityController<ShowForecastActivity> controller(ShowForecastActivity screen, int minutes) {
        // Overwrites this extra with a time the given number of minutes in the past, making the
        // copied screen look that much older.
        Intent intent = new Intent(screen.getIntent()).putExtra("QxdsrOkji", System.currentTimeMillis() - minutes * 60000L);
        return Robolectric.buildActivity(ShowForecastActivity.class, intent).setup();
    }

    @Test
    public void backFetchesAtTheCurrentPositionAndAStaleScreenRelaunches() throws Exception {
        ShowForecastActivity screen = Screens.tabScreen();
        VorhersageActivity tab = Screens.forecastTab(screen);
        // Back on the forecast tab starts the launcher, which must show its position-searching
        // state rather than reuse the old position.
        tab.onBackPressed();
        Intent restart = shadowOf(tab).getNextStartedActivity();
        assertEquals(GetForecastActivity.class.getName(), restart.getComponent().getClassName());
        GetForecastActivity launcher = Robolectric.buildActivity(GetForecastActivity.class, restart).setup().get();
        assertEquals(launcher.getString(R.string.position_searching),
                ((TextView) launcher.findViewById(R.id.txtForecastState)).getText().toString());
        // The device moves to latitude 50, longitude 8 before the launcher continues, so the
        // second request must carry longitude 8.
        Screens.placeAt(50.0, 8.0);
        Screens.next(launcher);
        assertEquals(8.0, Screens.position(server.requests.get(1))[0], 1e-4);

        // A restart 14 minutes after loading starts nothing, while one at 16 minutes starts the
        // launcher and finishes the screen; the age limit lies between the two.
        ShowForecastActivity fresh = controller(screen, 14).pause().stop().restart().get();
        assertNull(shadowOf(fresh).getNextStartedActivity());
        ShowForecastActivity stale = controller(screen, 16).pause().stop().restart().get();
        assertEquals(GetForecastActivity.class.getName(), shadowOf(stale).getNextStartedActivity().getComponent().getClassName());
        assertTrue(stale.isFinishing());
    }
}
