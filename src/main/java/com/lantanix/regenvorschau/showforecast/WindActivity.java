/*
 * Shows a wind map for a location passed in the launching Intent, fetching data with WindLoadTask
 * on create and re-rendering through WindRenderTask whenever reloadWindMap is called.
 * renderWindMap fits the crop region of the base map to the view, colours one pixel per grid cell
 * by wind speed, scales that grid up and draws the cached map picture over it, returning a
 * WindRenderState that wraps the result. The lifecycle methods toggle WindView.animating and the
 * stopped flag shared with the load tasks. The chosen height and time are saved in onDestroy and
 * taken back by onCreate if it runs within five seconds.
 */
package com.lantanix.regenvorschau.showforecast;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.TextView;

import com.lantanix.regenvorschau.R;

import app.regen.ui.KeyTable;
import app.regen.ui.PictureLoader;
import app.regen.ui.PrefsKeys;
import app.support.StringDecoder;

import java.util.Calendar;
import java.util.Locale;

public class WindActivity extends Activity {
	// Visible region of the base map
	public final static Rect cropRect = new Rect(120,75,724,891);

	public WindsManager.WindInfoData windInfo;
	public String location=null;
	public double latitude=0;
	public double longitude=0;
	public boolean stopped=false;

	/**
	 * Starts at the same 1500 that onCreate uses when the height preference is absent or empty.
	 */
	public int selectedHeight = 1500;
	public int selectedTime = -1;
	public int selectedTimeIndex = -1;

	public WindView windView = null;
	/**
	 * Parsed once from a raw resource by renderWindMap and reused for every later render of this
	 * activity.
	 */
	public Picture loadedPicture = null;

	public static void maybeShowPrompt(WindActivity activity) {
		long now = System.currentTimeMillis();
		String prefsName = PrefsKeys.PREFS_NAME;
		// at least 30 days since the last prompt action
		if (now - activity.getSharedPreferences(prefsName, 0).getLong(PrefsKeys.KEY_TAB_HINT_SHOWN, 0L) >= 2592000000L) {
			long installTime = PrefsKeys.getInstallTime(activity);
			// installed for at least 15 minutes and not shown within the last 10 days
			if (installTime > 0L && now - installTime >= 900000L
					&& now - activity.getSharedPreferences(prefsName, 0).getLong(PrefsKeys.KEY_PROMPT_LAST_SHOWN, 0L) >= 864000000L) {
				// Handler() binds to the calling thread's Looper, so this must run on a thread
				// that has one; the prompt appears half a second later.
				new Handler().postDelayed(new PromptRunnable(activity, activity, now), 500L);
			}
		}
	}

	public static void reloadWindMap(WindActivity activity, Context context, int height, int time, int timeIndex) {
		// The old forecast and overlay bitmaps are recycled before the new render starts, so both
		// bitmap sets never sit in memory together; forecast is cleared only when it held a
		// bitmap.
		WindView windView = activity.windView;
		if (windView!=null) {
			windView.animating = false;
			WindRenderState forecast = windView.forecast;
			if (forecast!=null) {
				Bitmap forecastBitmap = forecast.bitmap;
				if (forecastBitmap!=null) {
					forecastBitmap.recycle();
					windView.forecast = null;
				}
			}
			Bitmap overlayBitmap = windView.overlayBitmap;
			if (overlayBitmap!=null) {
				overlayBitmap.recycle();
				windView.overlayBitmap = null;
			}
		}
		// The loading layout replaces the map view until the render task's callback delivers the
		// new state.
		activity.showLoading();
		String location = activity.location;
		double latitude = activity.latitude;
		double longitude = activity.longitude;
		RenderCallback callback = new RenderCallback(activity, 10);
		new WindRenderTask(latitude, longitude, height, time, timeIndex, context, callback, location).execute(new Void[0]);
	}

	public static WindRenderState renderWindMap(WindActivity activity, WindsManager.WindData bescheid, int width, int height) {
		Rect cropRec = cropRect;
		float cropWidth = cropRec.width();
		float cropHeight = cropRec.height();
		float heightF = height;
		float widthF = width;
		// True when the view is relatively taller than the 604x816 crop; e.g. 1080x1920 gives 1.78
		// > 1.35, so the crop fills the width with scale 1080/604 ≈ 1.788.
		boolean fitWidth = (heightF/widthF) > (cropHeight/cropWidth);

		float scale = fitWidth?(widthF/cropWidth):(heightF/cropHeight); // scale to fill width
		int gridWidth = Math.round(bescheid.columns*scale*bescheid.cellSize);
		int gridHeight = Math.round(bescheid.rows*scale*bescheid.cellSize);
		// The full base map is scaled by the same factor as the crop, so cropRect stays in the
		// base map's pixel space.
		int mapWidth = Math.round(832.0f*scale);
		int mapHeight = Math.round(912.0f*scale);
		int renderWidth = Math.round(cropWidth*scale);
		int renderHeight = Math.round(cropHeight*scale);
		Rect mapRect = new Rect(0,0,mapWidth,mapHeight);
		Rect gridRect = new Rect(0,0,gridWidth,gridHeight);

		// The fitted axis is shifted so the crop edge lands at zero; the other axis is centred but
		// never shifted right or down. For 1080x1920: offsetX = -120*1.788 ≈ -215, offsetY =
		// min(0, (1920-1459)/2 - 75*1.788) = min(0, 96.4) = 0.
		float offsetX = fitWidth?(scale*-1f*cropRec.left):(Math.min(0f,(width-renderWidth)/2f-(cropRec.left*scale)));
		float offsetY = !fitWidth?(scale*-1f*cropRec.top):(Math.min(0f,(height-renderHeight)/2f-(cropRec.top*scale)));
		// If the negative shift would leave empty space past the grid's far edge, the grid is
		// pulled back to end at the view edge, still never moving past zero.
		if (offsetY<0 && (gridHeight+offsetY)<heightF)
			offsetY = Math.min(0,height-gridHeight);
		if (offsetX<0 && (gridWidth+offsetX)<widthF)
			offsetX = Math.min(0,width-gridWidth);
		mapRect.offsetTo(Math.round(offsetX),Math.round(offsetY));
		gridRect.offsetTo(Math.round(offsetX),Math.round(offsetY));

		double inverseScale = 1.0/scale;
		double negInverseScale = -1.0*inverseScale;
		// Converts the screen offset back into base map units; a left of -215 becomes about 120,
		// close to cropRect.left.
		double streamOffsetX = negInverseScale*mapRect.left;
		double streamOffsetY = negInverseScale*mapRect.top;

		// Only the overlap of the view with the grid area gets a bitmap, so off-screen parts of
		// the map use no memory.
		Rect clipRect = new Rect(Math.max(0, mapRect.left), Math.max(0, mapRect.top), Math.min(width, mapRect.left+gridWidth), Math.min(height, mapRect.top+gridHeight));

		if (activity.loadedPicture==null) {
			Resources resources = activity.getResources();
			StringDecoder.decode("kesc_ng_sngcsr",true,KeyTable.keys);
			activity.loadedPicture = PictureLoader.loadPicture(resources,R.raw.mapbaseborders);
		}

		// Requests a collection before the large allocation that follows.
		Runtime.getRuntime().gc();

		Bitmap bmp = Bitmap.createBitmap(clipRect.width(), clipRect.height(), Bitmap.Config.RGB_565);
		if (bmp == null)
			throw new OutOfMemoryError(StringDecoder.decode("`eflemqrr`#;>\u001fpspo",true,KeyTable.keys));

		String stepValue = PreferenceManager.getDefaultSharedPreferences(activity).getString(PrefsKeys.KEY_WIND_UNIT,"1");
		// The value stored under KEY_WIND_UNIT picks the dot length: "0" to "4" map to 1 to 5,
		// anything else, empty included, to 2.
		int streamDotLength;
		if (stepValue==null || stepValue.isEmpty())
			streamDotLength = 2;
		else if (stepValue.equals("0"))
			streamDotLength = 1;
		else if (stepValue.equals("1"))
			streamDotLength = 2;
		else if (stepValue.equals("2"))
			streamDotLength = 3;
		else if (stepValue.equals("3"))
			streamDotLength = 4;
		else if (stepValue.equals("4"))
			streamDotLength = 5;
		else
			streamDotLength = 2;

		String scaleValue = PreferenceManager.getDefaultSharedPreferences(activity).getString(PrefsKeys.KEY_WIND_DIRECTION,"0");
		// The value stored under KEY_WIND_DIRECTION picks the base width: "1" gives 2, "2" gives
		// 3, anything else gives 1.
		int streamBaseWidth;
		if (scaleValue==null || scaleValue.isEmpty() || scaleValue.equals("0"))
			streamBaseWidth = 1;
		else if (scaleValue.equals("1"))
			streamBaseWidth = 2;
		else if (scaleValue.equals("2"))
			streamBaseWidth = 3;
		else
			streamBaseWidth = 1;

		WindRenderState data = new WindRenderState(bescheid, bescheid.uComponent, bescheid.vComponent, bescheid.gusts, clipRect,
				inverseScale,
				streamOffsetX,
				streamOffsetY,
				bmp,
				width,
				height,
				streamDotLength,
				streamBaseWidth);

		int columns = bescheid.columns;
		int rows = bescheid.rows;
		Bitmap gridBmp = Bitmap.createBitmap(columns, rows, Bitmap.Config.RGB_565);
		if (gridBmp == null)
			throw new OutOfMemoryError(StringDecoder.decode("`eflemqrr`#;>\u001fpspo",true,KeyTable.keys));

		// one point per grid cell, coloured by wind speed
		Canvas canvasToDraw = new Canvas(gridBmp);
		Paint circlePaint = new Paint();
		for (int y=0; y<rows; y++) {
			for (int x=0; x<columns; x++) {
				int winddataid = y*columns + x;
				float winduFraction = data.uComponent.readSample(winddataid);
				float windvFraction = data.vComponent.readSample(winddataid);
				// Speed is capped at 40 and mapped to 0..1, then shifted by -0.23 and scaled by
				// 0.85. Each channel is sin² of phi shifted by a third of a period, times 255; at
				// speed 0, phi ≈ -0.196 gives roughly (84, 44, 252).
				double phi = (Math.min(1.0, (float) Math.sqrt(windvFraction*windvFraction + winduFraction*winduFraction)/40.0) - 0.23)*0.85;
				double red = Math.sin(phi * Math.PI);
				double green = Math.sin((phi + 1.0/3.0) * Math.PI);
				double blue = Math.sin((phi + 2.0/3.0) * Math.PI);
				circlePaint.setColor(((int) Math.floor(red*255.0*red) & 0xFF) << 16 | 0xFF000000
						| ((int) Math.floor(green*255.0*green) & 0xFF) << 8
						| (int) Math.floor(255.0*blue*blue) & 0xFF);
				canvasToDraw.drawPoint(x, y, circlePaint);
			}
		}

		// Scale grid image

		Canvas cnv = new Canvas(bmp);
		Paint pnt = new Paint();
		pnt.setFilterBitmap(true);
		// Filtering smooths the per-cell colours as the tiny grid bitmap is stretched to gridRect.
		cnv.drawBitmap(gridBmp,null,gridRect,pnt);
		gridBmp.recycle();

		// Map
		cnv.drawPicture(activity.loadedPicture, mapRect);

		return data;
	}

	public static void showToast(WindActivity activity, String msg) {
		activity.runOnUiThread(new DelayedReturnTask(activity, msg, 4));
	}

	/**
	 * minutes counts from the epoch. Non-timeOnly output adds "Uhr" and, unless day of month and
	 * month match the current date, the date; e.g. 14:05 Uhr, 03.07.2024.
	 */
	public static String formatTime(int minutes, boolean timeOnly) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(minutes * 60 * 1000L);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		if (timeOnly)
			return String.format(Locale.getDefault(), "%02d:%02d", Integer.valueOf(hour), Integer.valueOf(minute));
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int month = calendar.get(Calendar.MONTH);
		int year = calendar.get(Calendar.YEAR);
		calendar.setTimeInMillis(System.currentTimeMillis());
		int today = calendar.get(Calendar.DAY_OF_MONTH);
		int thisMonth = calendar.get(Calendar.MONTH);
		String time = String.format(Locale.getDefault(), "%02d:%02d ", Integer.valueOf(hour), Integer.valueOf(minute)).concat("Uhr");
		if (day == today && month == thisMonth)
			return time;
		return time + ", " + String.format(Locale.getDefault(), "%02d.%02d.%d ", Integer.valueOf(day), Integer.valueOf(month + 1), Integer.valueOf(year));
	}

	public final void showLoading() {
		setContentView(R.layout.windmap_loading);
		((TextView) findViewById(R.id.textViewLoading)).setText(StringDecoder.decode("Jegf\u001e?cqij1,/",true,KeyTable.keys));
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String heightValue = PreferenceManager.getDefaultSharedPreferences(this).getString(PrefsKeys.KEY_WIND_HEIGHT, "1500");
		// Integer.parseInt throws on a non-numeric stored value; only null or empty fall back to
		// 1500.
		selectedHeight = ((heightValue!=null && !heightValue.isEmpty())?Integer.parseInt(heightValue):1500);

		// restore the last selection if the activity was left only moments ago
		SharedPreferences sp = getSharedPreferences(PrefsKeys.PREFS_NAME, Context.MODE_PRIVATE);
		int pSm = sp.getInt("LWASSH",0);
		int pSt = sp.getInt("LWASST",0);
		long pLc = sp.getLong("LWASTIME",0);
		// The values written by onDestroy are used only if it ran less than five seconds ago, and
		// then they override the height preference.
		if (pLc > (System.currentTimeMillis()-5000)) {
			selectedHeight = pSm;
			selectedTime = pSt;
		}

		location = getIntent().getStringExtra(StringDecoder.decode("Qiuwcm",true,KeyTable.keys));
		latitude = getIntent().getDoubleExtra(StringDecoder.decode("Jsfbrdqk2Hrlhhvshh",true,KeyTable.keys), 0.);
		longitude = getIntent().getDoubleExtra(StringDecoder.decode("Jsfbrdqk2Hdrjswbi",true,KeyTable.keys), 0.);

		showLoading();

		new WindLoadTask(latitude,longitude,this,new TextUpdater(this,this,4),location).execute(new Void[0]);
	}

	@Override
	public final void onDestroy() {
		// Marks the activity as stopped for the load tasks, then releases bitmaps the same way
		// reloadWindMap does.
		stopped=true;
		if (windView!=null) {
			windView.animating = false;
			if (windView.forecast!=null) {
				if (windView.forecast.bitmap!=null) {
					windView.forecast.bitmap.recycle();
					windView.forecast = null;
				}
			}
			if (windView.overlayBitmap!=null) {
				windView.overlayBitmap.recycle();
				windView.overlayBitmap = null;
			}
		}
		int sm = selectedHeight; int st=selectedTime;
		SharedPreferences.Editor ed = getSharedPreferences(PrefsKeys.PREFS_NAME, Context.MODE_PRIVATE).edit();
		ed.putInt("LWASSH", sm);
		ed.putInt("LWASST", st);
		// The timestamp lets onCreate tell a quick recreation from a later fresh start.
		ed.putLong("LWASTIME", System.currentTimeMillis());
		ed.apply();
		super.onDestroy();
	}

	@Override
	public final void onPause() {
		super.onPause();
		if (windView!=null) {
			Log.i("RegenVorschau", "Pause...");
			windView.animating = false;
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
		if (windView!=null) {
			Log.i("RegenVorschau", "Resume...");
			windView.animating = true;
			// Re-arms the frame loop stopped by onPause; 5 ms later the view's frameUpdater runs
			// on its own handler.
			windView.handler.postDelayed(windView.frameUpdater, 5L);
		}
	}

	@Override
	public final void onBackPressed() {
		// Starts a fetch for the forecast screen before the activity finishes.
		ShowForecastActivity.startForecastFetch(this);
		super.onBackPressed();
	}

	@Override
	public final void onStart() {
		super.onStart();
		// stopped also ends loads (WindLoadTask): one dropped while stopped starts again.
		boolean reload = stopped && windView==null;
		stopped=false;
		if (reload) {
			showLoading();
			new WindLoadTask(latitude,longitude,this,new TextUpdater(this,this,4),location).execute(new Void[0]);
		}
	}

	@Override
	public final void onStop() {
		// Set before super.onStop so load tasks checking the flag see it at once.
		stopped=true;
		super.onStop();
	}
}
