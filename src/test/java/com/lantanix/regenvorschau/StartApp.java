/*
 * Runs the app from its launcher to the forecast tab against ServerStandIn, at the fixed position
 * Screens places the device at, then dumps what is on screen. Each activity in the chain is built
 * by hand from the intent the previous one produced: launcher, tab screen, then the current tab's
 * content. The visible texts are printed, the tab's view tree is drawn into a PNG with native
 * graphics, and the number of requests the server received is reported.
 */
package com.lantanix.regenvorschau;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.lantanix.regenvorschau.getforecast.GetForecastActivity;
import com.lantanix.regenvorschau.showforecast.Screens;
import com.lantanix.regenvorschau.showforecast.ShowForecastActivity;
import com.lantanix.regenvorschau.showforecast.VorhersageActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.ServerStandIn;

/**
 * The start command (mvn -Pstart test): the launcher under Robolectric, at a position the location manager gives,
 * against the server stand-in on 127.0.0.1; prints the forecast tab's texts and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        ServerStandIn server = ServerStandIn.start();
        Screens.placeAt(Screens.LATITUDE, Screens.LONGITUDE);
        Activity launcher = Robolectric.buildActivity(GetForecastActivity.class).setup().get();
        Intent tabs = Screens.next(launcher);
        ShowForecastActivity tabScreen = Robolectric.buildActivity(ShowForecastActivity.class, tabs).setup().get();
        TabHost tabHost = tabScreen.getTabHost();
        // The current tab's content is an intent, which the test builds as an activity itself.
        Intent forecast = shadowOf(shadowOf(tabHost).getCurrentTabSpec()).getContentAsIntent();
        // visible() attaches and lays out the window, so the decor view has the non-zero size
        // createBitmap requires.
        Activity tab = Robolectric.buildActivity(VorhersageActivity.class, forecast).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();

        View screen = tab.getWindow().getDecorView();
        printTexts(screen);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory; try-with-resources closes the stream even
        // if compress fails.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/start.png; requests served: " + server.requests.size());
        server.stop();
    }

    static void printTexts(View view) {
        System.out.println("screen texts: " + texts(view));
    }

    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // Buttons and edit fields are TextViews too; hidden or empty ones are skipped, and each
        // text is wrapped as "[text] ".
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.append('[').append(((TextView) view).getText()).append("] ");
        }
        // Children are visited in index order, so texts come out depth-first in layout order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
