/*
 * Shows a zoomable rain map for one forecast minute and location, or an error view when a saved
 * error state is restored. On a fresh start, onCreate reads a cached bitmap and ForecastData from
 * local files if the stored key matches today's date plus the minute and the stored coordinates
 * lie within 0.01. onStart starts a LoadForecastTask and onStop cancels it. zoomIn and zoomOutBy
 * re-render through renderMap, keep the focal point in place, and step the zoom down when
 * rendering throws an Error. renderedBitmap holds the one rendered map and is recycled before
 * every new render.
 */
package com.lantanix.regenvorschau.showforecast;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.lantanix.regenvorschau.R;

import app.regen.ui.KeyTable;
import app.regen.ui.PictureLoader;
import app.regen.ui.PrefsKeys;
import app.support.StringDecoder;

import java.io.FileInputStream;
import java.io.ObjectInputStream;

/**
 * Rain map with zoom and touch controls.
 * The download is cancelled when the activity is stopped.
 */
public class RainMapActivity extends Activity {

	/**
	 * Names of the local files from which onCreate reads the cached map bitmap and the serialized
	 * ForecastData.
	 */
	public static final String bitmapCacheFile = StringDecoder.decode("GqjS_dp", true, KeyTable.keys);
	public static final String objectCacheFile = StringDecoder.decode("UmqeGihl", true, KeyTable.keys);
	/**
	 * Only its width (604) and height (816) are used here: renderMap scales the 832-by-912 map so
	 * that at zoom 1 these spans match the shorter display side and the matching height.
	 */
	public static final Rect mapClipRect = new Rect(120, 75, 724, 891);

	/**
	 * Forecast time and location taken from the launch intent; they are passed to each
	 * LoadForecastTask, and minuteOfDay also forms the disk-cache key.
	 */
	public int minuteOfDay = 0;
	public String locationId = "";
	public double latitude = 0.0;
	public double longitude = 0.0;
	/**
	 * True when onCreate found the saved error flag; while it is true, the activity shows only the
	 * error view and never starts or cancels a download.
	 */
	public boolean isRestored = false;
	/**
	 * Text shown by showErrorView; it is saved and restored together with isRestored.
	 */
	public String errorMessage = "";
	/**
	 * The current download or null; startLoading keeps it only while it is still RUNNING.
	 */
	public LoadForecastTask loadTask = null;
	// Zoom
	private static final float zoomMin = 1.0f;
	/**
	 * Limits used to clamp zoomScale and to enable the zoom buttons; zoomScale starts at 2.0, and
	 * onPause drops the rendered map from 3.0 up.
	 */
	private static final float zoomMax = 8.0f;
	public float zoomScale = zoomMin * 2;
	// Cached bitmaps and data for zoom operations
	public Bitmap renderedBitmap = null;
	/**
	 * Map bitmap and ForecastData read from the disk cache in onCreate; both stay null when the
	 * cache does not match or cannot be read.
	 */
	public Bitmap cachedBitmap = null;
	public ForecastData cachedData = null;
	// Touch-based gesture detectors
	public GestureDetector gestureDetector;
	/**
	 * Created by initZoom for the current map view and bitmap.
	 */
	public ScaleGestureDetector scaleDetector;
	// Preferences
	public boolean showClockTimes = false;
	// Set when the rendered map was dropped in onPause and has to be reloaded
	public boolean pausedForReload = false;
	// Map layers, loaded once and reused by renderMap
	public Picture baseLayer = null;
	public Picture borderLayer = null;

	/**
	 * Reads the base-map and border pictures from raw resources into the two layer fields;
	 * renderMap calls it when either is still null.
	 */
	public final void loadBaseLayers() {
		StringDecoder.decode("kesc_ng_oc", true, KeyTable.keys);
		baseLayer = PictureLoader.loadPicture(
				getResources(), R.raw.mapbasebkg);
		StringDecoder.decode("kesc_ng_sngcsr", true, KeyTable.keys);
		borderLayer = PictureLoader.loadPicture(
				getResources(), R.raw.mapbaseborders);
	}

	/*
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent i = getIntent();
		// Missing extras default to minute 0, a null location id and coordinates of 0.
		minuteOfDay = i.getIntExtra(StringDecoder.decode("Rmpf", true, KeyTable.keys), 0);
		locationId = getIntent().getStringExtra(StringDecoder.decode("Qiuwcm", true, KeyTable.keys));
		longitude = getIntent().getDoubleExtra(StringDecoder.decode("Jsfbrdqk2Hrlhhvshh", true, KeyTable.keys), 0);
		latitude = getIntent().getDoubleExtra(StringDecoder.decode("Jsfbrdqk2Hdrjswbi", true, KeyTable.keys), 0);
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		// Read once here and passed to StringDecoder.drawForecastArrow on every render.
		showClockTimes = prefs.getBoolean(PrefsKeys.KEY_ARROW_CLOCK_TIME, false);

		// Restore the flag saved before recreation
		isRestored = savedInstanceState != null &&
				savedInstanceState.getBoolean(StringDecoder.decode("qxduc", true, KeyTable.keys), false);

		// A restored error state replaces loading entirely: the cache is not read, and onStart
		// skips startLoading.
		if (isRestored) {
			// Restore the error message and show the error view
			errorMessage = savedInstanceState.getString(StringDecoder.decode("cvuNqb", true, KeyTable.keys));
			if (errorMessage == null) {
				// Fallback text for a bundle that holds the flag but no message.
				errorMessage = StringDecoder.decode("Srefi\\pkxau\u001eGdjjiu", true, KeyTable.keys);
			}
			showErrorView();
		} else {
			// First time: show loading, check disk cache first
			setContentView(R.layout.rainmap_loading);
			// The key is today's date plus the minute, so a cache written on another day or for
			// another minute never matches.
			SharedPreferences cache = getSharedPreferences(PrefsKeys.PREFS_NAME, 0);
			// The empty default never equals a built key, which always contains dashes.
			String cachedKey = cache.getString("ToM", "");
			String currentKey = buildCacheKey(minuteOfDay);
			if (cachedKey.equals(currentKey)) {
				SharedPreferences prefs2 = getSharedPreferences(PrefsKeys.PREFS_NAME, 0);
				// Coordinates are stored as floats and widened to double; a match within 0.01 on
				// both axes, e.g. 50.004 against 50.0, counts as the same place.
				double lon2 = prefs2.getFloat(PrefsKeys.KEY_LONGITUDE, 0);
				double lat2 = prefs2.getFloat(PrefsKeys.KEY_LATITUDE, 0);
				if (Math.abs(lat2 - latitude) <= 0.01
						&& Math.abs(lon2 - longitude) <= 0.01) {
					// The bitmap file is read first, then the serialized object; any exception,
					// such as a missing file or a failed cast, sets both fields back to null.
					try {
						FileInputStream bis = openFileInput(bitmapCacheFile);
						cachedBitmap = BitmapFactory.decodeStream(bis);
						bis.close();
						FileInputStream ois = openFileInput(objectCacheFile);
						ObjectInputStream ois2 = new ObjectInputStream(ois);
						cachedData = (ForecastData) ois2.readObject();
						ois2.close();
					} catch (Exception e1) {
						cachedBitmap = null;
						cachedData = null;
					}
				}
			}
		}
	}

	/**
	 * Formats the current local date and the minute as year-month-day minute; Calendar.MONTH is
	 * zero-based, so January gives 0, and the same minute on another day yields a different key.
	 */
	public static String buildCacheKey(int minuteOfDay) {
		java.util.Calendar now = java.util.Calendar.getInstance();
		return now.get(java.util.Calendar.YEAR) + "-"
				+ now.get(java.util.Calendar.MONTH) + "-"
				+ now.get(java.util.Calendar.DAY_OF_MONTH) + " "
				+ minuteOfDay;
	}

	/*
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	public final void onDestroy() {
		// Frees both bitmap buffers held by the activity and requests a collection before the
		// superclass teardown.
		if (renderedBitmap != null) {
			renderedBitmap.recycle();
			renderedBitmap = null;
		}
		if (cachedBitmap != null) {
			cachedBitmap.recycle();
			cachedBitmap = null;
		}
		Runtime.getRuntime().gc();
		super.onDestroy();
	}

	/*
	 * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
	 */
	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// onCreate reads these two values back under the same keys, so the keys here and there
		// must stay identical.
		outState.putBoolean(StringDecoder.decode("qxduc", true, KeyTable.keys), isRestored);
		outState.putString(StringDecoder.decode("cvuNqb", true, KeyTable.keys), errorMessage);
	}

	/*
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public final void onBackPressed() {
		// Calls ShowForecastActivity.startForecastFetch with this activity before the default back
		// handling finishes it.
		ShowForecastActivity.startForecastFetch(this);
		super.onBackPressed();
	}

	/*
	 * @see android.app.Activity#onPause()
	 */
	@Override
	public final void onPause() {
		super.onPause();
		// At high zoom, drop the rendered map while paused and reload it on resume
		if (zoomScale >= 3 && !isFinishing()) {
			// Switching to the loading layout first detaches the map ImageView, so no view draws
			// the bitmap after it is recycled.
			setContentView(R.layout.rainmap_loading);
			recycleRenderedBitmap();
			// onResume checks this flag to start a new load.
			pausedForReload = true;
		}
	}

	/*
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public final void onResume() {
		super.onResume();
		// If the activity was also stopped, onStart has already called startLoading, which then
		// skips a second task while the first is RUNNING.
		if (pausedForReload && !isRestored) {
			pausedForReload = false;
			startLoading();
		}
	}

	/*
	 * @see android.app.Activity#onStart()
	 */
	@Override
	public final void onStart() {
		super.onStart();
		// Starts a download on every start unless the error view was restored; onStop undoes this.
		if (!isRestored) {
			startLoading();
		}
	}

	/*
	 * @see android.app.Activity#onStop()
	 */
	@Override
	public final void onStop() {
		super.onStop();
		if (!isRestored) {
			// Cancel the running download
			if (loadTask != null) {
				// cancel(true) may interrupt the task's thread; clearing the field makes the next
				// start create a new task.
				loadTask.cancel(true);
				loadTask = null;
			}
			// Same order as in onPause: hide the map, then free its bitmap.
			setContentView(R.layout.rainmap_loading);
			recycleRenderedBitmap();
		}
	}

	/**
	 * Does nothing when no rendered bitmap exists; otherwise it frees the bitmap and clears the
	 * field, so later calls skip it.
	 */
	public final void recycleRenderedBitmap() {
		if (renderedBitmap != null) {
			renderedBitmap.recycle();
			renderedBitmap = null;
			Runtime.getRuntime().gc();
		}
	}

	public final void startLoading() {
		// An AsyncTask instance executes only once, so a new task is created whenever the previous
		// one is absent, still pending or finished; only a RUNNING task is kept.
		if (loadTask == null || loadTask.getStatus() != AsyncTask.Status.RUNNING) {
			loadTask = new LoadForecastTask(this, locationId, minuteOfDay, latitude, longitude);
			loadTask.execute();
		}
	}

	public final void showErrorView() {
		// Replaces the whole layout; the retry button gets an ActionClickListener with action 0.
		setContentView(R.layout.rainmap_error);
		TextView tv = ((TextView)findViewById(R.id.textViewRainMapError));
		tv.setText(errorMessage);
		Button b = ((Button)findViewById(R.id.buttonRetry));
		b.setOnClickListener(new ActionClickListener(this, 0));
	}

	/**
	 * Clamps value to 0..max; a negative max leaves value unchanged.
	 */
	public static int clamp(int value, int max) {
		// For example, clamp(12, 10) returns 10, clamp(-3, 10) returns 0, and clamp(5, -1)
		// returns 5.
		if (max >= 0) {
			if (value < 0) {
				value = 0;
			}
			if (value > max) {
				value = max;
			}
		}
		return value;
	}

	/**
	 * Prepares an ImageView that shows a rendered map: clamps its scroll, sets up the zoom buttons
	 * and creates the gesture detectors. Before layout the view width is 0, so the clamp is
	 * retried through a DelayedJob posted 500 ms later.
	 */
	public static void initZoom(final RainMapActivity ctx, final ImageView img, Bitmap zoomBitmap,
			Bitmap displayBitmap, final ForecastData data) {
		if (img.getWidth() == 0) {
			// View not laid out yet; retry later
			new Handler().postDelayed(
					new androidx.appcompat.widget.DelayedJob(ctx, img, zoomBitmap, 10),
					500);
		} else {
			ctx.clampScroll(img, zoomBitmap.getWidth(), zoomBitmap.getHeight());
		}
		ZoomControls zoomContoller = (ZoomControls)
				ctx.findViewById(R.id.zoomControlRainMap);
		// The zoom buttons are optional in the layout; when they are absent, the gesture listeners
		// receive null controls.
		if (zoomContoller != null) {
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(ctx);
			zoomContoller.setVisibility(prefs.getBoolean(
					PrefsKeys.KEY_HIDE_ZOOM, false) ?
					View.GONE : View.VISIBLE);
			zoomContoller.setOnZoomInClickListener(new RainMapZoomClickListener(
					ctx, img, displayBitmap, data, zoomContoller, ctx, 0));
			zoomContoller.setOnZoomOutClickListener(new RainMapZoomClickListener(
					ctx, img, displayBitmap, data, zoomContoller, ctx, 1));
			// Disables a button at its limit, e.g. zoom out at 1.0 and zoom in at 8.0.
			zoomContoller.setIsZoomOutEnabled(ctx.zoomScale > zoomMin);
			zoomContoller.setIsZoomInEnabled(ctx.zoomScale < zoomMax);
		}
		// Stored on the activity; both listeners receive the same view, bitmap, data and controls
		// as the zoom buttons.
		ctx.gestureDetector = new GestureDetector(ctx, new RainMapDoubleTapListener(
				ctx, img, displayBitmap, data, zoomContoller, ctx));
		ctx.scaleDetector = new ScaleGestureDetector(ctx, new MapScaleListener(
				ctx, img, displayBitmap, data, zoomContoller, ctx));
	}

	// Draws base map, rain overlay, borders and the location marker at the given zoom
	public final Bitmap renderMap(Bitmap mainBitmap, float mapScale,
					 ForecastData data, ScrollState scrollState) {
		// With a 1080-pixel shorter display side, the aspect is 816/604, about 1.351, so nativeH
		// is 1459; at mapScale 2 the bitmap becomes 2975 by 3261 pixels.
		double aspect = (double)mapClipRect.height() / mapClipRect.width();
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int dim = Math.min(metrics.widthPixels, metrics.heightPixels);
		int nativeH = (int) Math.round(dim * aspect);
		int width = (int)(dim * mapScale * 832 / mapClipRect.width());
		int height = (int)(nativeH * mapScale * 912 / mapClipRect.height());

		// Recycle previous bitmap before the new render
		recycleRenderedBitmap();

		// Use cached layers or load once on first render
		if (baseLayer == null || borderLayer == null) {
			loadBaseLayers();
		}

		final Picture base = baseLayer;
		final Picture border = borderLayer;
		// For the example above, 2975/832 is about 3.58; the same factor places the marker and the
		// arrow, so data.posX and posY are in 832-wide map units, and it is written into
		// scrollState for the caller.
		float scale = width / 832f;
		scrollState.scale = scale;
		// RGB_565 uses two bytes per pixel and has no alpha; the 2975-by-3261 example takes about
		// 19 MB.
		Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		// Thrown as an Error, so zoomIn and zoomOutBy handle it like a failed allocation and fall
		// back to a smaller zoom.
		if (bmp == null) {
			throw new OutOfMemoryError();
		}
		Canvas canvas = new Canvas(bmp);

		// Draw background
		canvas.drawColor(getResources().getColor(R.color.bkg_rainmap));

		// 1. Base layer
		Rect bkg = new Rect(0, 0, width, height);
		canvas.drawPicture(base, bkg);

		// 2. Rain colors
		Paint rainPaint = new Paint();
		// Anti-aliasing and filtering are off, so the forecast bitmap is stretched to the layer
		// size without smoothing between its pixels.
		rainPaint.setAntiAlias(false);
		rainPaint.setFilterBitmap(false);
		rainPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
		// A missing or recycled forecast bitmap leaves only the base layer and the borders.
		if (mainBitmap != null && !mainBitmap.isRecycled()) {
			canvas.drawBitmap(mainBitmap, null, bkg, rainPaint);
		}

		// 3. Borders
		canvas.drawPicture(border, bkg);

		// 4. Marker dot and labels
		rainPaint.setAntiAlias(true);
		float res = getResources().getDisplayMetrics().density;
		// Radius in pixels: 3 dp at zoom 1, otherwise 4 dp; at density 2.625 and zoom 2, that is
		// round(10.5) = 11.
		float densityScale = mapScale == 1 ? 3 : 4; // Larger dot when zoomed
		float r = Math.round(densityScale * res);
		rainPaint.setColor(0xFF2423AC);
		canvas.drawCircle(Math.round(data.posX * scale),
				Math.round(data.posY * scale), r, rainPaint);
		// The arrow is drawn on the same canvas with the same scale, and it also receives
		// scrollState and the clock-time preference.
		StringDecoder.drawForecastArrow(canvas, rainPaint, 0, 0, data, scale, res, mapScale,
				showClockTimes, scrollState);

		// Kept so that the next render, onPause, onStop or onDestroy can recycle it.
		renderedBitmap = bmp;
		return bmp;
	}

	/**
	 * Clamp image scroll to valid range so the map can't be panned
	 * beyond edges, then installs the touch listener.
	 */
	public final void clampScroll(ImageView img, int bitmapWidth, int bitmapHeight) {
		// A positive limit is the pannable distance; a negative one means the view is larger than
		// the bitmap on that axis, and a limit of exactly 0 leaves that scroll untouched.
		int panMaxX = bitmapWidth - img.getWidth();
		int panMaxY = bitmapHeight - img.getHeight();
		int px = img.getScrollX();
		int py = img.getScrollY();
		boolean changed = false;
		if (panMaxX > 0 && img.getScrollX() < 0) {
			px = 0;
			changed = true;
		}
		if (panMaxX > 0 && img.getScrollX() > panMaxX) {
			px = panMaxX;
			changed = true;
		}
		if (panMaxY > 0 && img.getScrollY() < 0) {
			py = 0;
			changed = true;
		}
		if (panMaxY > 0 && img.getScrollY() > panMaxY) {
			py = panMaxY;
			changed = true;
		}
		// When ImageView is larger than image, center it
		if (panMaxY < 0) {
			// E.g. a 1080-wide view with a 1000-wide bitmap gives -80, so px becomes -40 and the
			// image sits 40 pixels from each side; integer division rounds toward zero.
			py = panMaxY / 2;
			changed = true;
		}
		if (panMaxX < 0) {
			px = panMaxX / 2;
			changed = true;
		}
		if (changed) {
			img.scrollTo(px, py);
		}
		// Each call installs a new touch listener built from the limits just computed.
		img.setOnTouchListener(new RainMapTouchListener(
				this, img, panMaxX, panMaxX, panMaxY, panMaxY));
	}

	/**
	 * Raises zoomScale by balance up to zoomMax, re-renders, and scrolls so the content under the
	 * focus point stays there. E.g. from 2 to 2.5 with focus 540 and scroll 100, content 640
	 * becomes 800, and the new scroll is 800 - 540 = 260.
	 */
	public static void zoomIn(RainMapActivity ctx, ImageView displayView, Bitmap zoomBitmap,
			ForecastData data, ZoomControls zoomControls, float balance,
			PointF localFocus) {
		// Focus point in view-pixel space
		float focusX = (localFocus != null) ?
				localFocus.x : (displayView.getWidth() / 2.0f);
		float focusY = (localFocus != null) ?
				localFocus.y : (displayView.getHeight() / 2.0f);
		// Save scroll and scale before zoom
		float oldScrollX = displayView.getScrollX();
		float oldScrollY = displayView.getScrollY();
		// Focal content point in bitmap coordinates
		float contentX = oldScrollX + focusX;
		float contentY = oldScrollY + focusY;
		float oldScale = ctx.zoomScale;
		// zoomScale is raised before rendering, so on failure zoomOutBy starts from the raised
		// value and steps back down.
		ctx.zoomScale = Math.min(oldScale + balance, zoomMax);
		try {
			ScrollState scrollState = new ScrollState();
			Bitmap zoomed = ctx.renderMap(zoomBitmap, ctx.zoomScale,
					data, scrollState);
			displayView.setImageBitmap(zoomed);
			int bitmapWidth = zoomed.getWidth();
			int bitmapHeight = zoomed.getHeight();
			// Bitmap coords of focal point scale proportionally
			float newContentX = contentX * ctx.zoomScale / oldScale;
			float newContentY = contentY * ctx.zoomScale / oldScale;
			// New scroll keeps focal point under cursor
			displayView.scrollTo((int)(newContentX - focusX),
					(int)(newContentY - focusY));
			// Corrects a scroll beyond the new bitmap edges and installs the touch listener with
			// the new limits.
			ctx.clampScroll(displayView, bitmapWidth, bitmapHeight);
			if (zoomControls != null) {
				zoomControls.setIsZoomOutEnabled(ctx.zoomScale > zoomMin);
				zoomControls.setIsZoomInEnabled(ctx.zoomScale < zoomMax);
			}

		} catch (Error e) {
			// On any Error, the old scroll and scale are packed into a FloatTriple so that
			// zoomOutBy returns to the previous view, e.g. from 2.5 back to 2 with the scroll
			// unchanged.
			Runtime.getRuntime().gc();
			FloatTriple ft = new FloatTriple();
			ft.first = oldScrollX;
			ft.second = oldScrollY;
			ft.third = oldScale;
			ctx.zoomOutBy(displayView, zoomBitmap, data, zoomControls, ft, 0.5f, localFocus);
		}
	}

	/**
	 * Zooming out through this method always steps by 0.5.
	 */
	public final void zoomOut(ImageView displayView, Bitmap zoomBitmap,
				 ForecastData data, ZoomControls zoomControls, FloatTriple suggestedZoom,
				 PointF localFocus) {
		zoomOutBy(displayView, zoomBitmap, data, zoomControls, suggestedZoom, 0.5f, localFocus);
	}

	/**
	 * Lowers zoomScale by balance down to zoomMin and re-renders. Without suggestedZoom, the focus
	 * point stays in place as in zoomIn; with it, the scroll stored before a failed zoom-in is
	 * rescaled to the new zoom.
	 */
	public final void zoomOutBy(ImageView displayView, Bitmap zoomBitmap,
				   ForecastData data, ZoomControls zoomControls, FloatTriple suggestedZoom,
				   float balance, PointF localFocus) {
		float focusX = (localFocus != null) ?
				localFocus.x : (displayView.getWidth() / 2.0f);
		float focusY = (localFocus != null) ?
				localFocus.y : (displayView.getHeight() / 2.0f);
		float oldScrollX = displayView.getScrollX();
		float oldScrollY = displayView.getScrollY();
		float oldScale = zoomScale;
		// Target scale after zoom out
		zoomScale = Math.max(oldScale - balance, zoomMin);
		// Compute where the focal point lands at the new scale
		float newScrollX = ((oldScrollX + focusX) * zoomScale / oldScale) - focusX;
		float newScrollY = ((oldScrollY + focusY) * zoomScale / oldScale) - focusY;
		Bitmap zoomed;
		try {
			ScrollState scrollState = new ScrollState();
			zoomed = renderMap(zoomBitmap, zoomScale, data, scrollState);
			displayView.setImageBitmap(zoomed);
		} catch (Error e) {
			// A failed render steps down another 0.5 until zoomMin; at zoomMin it returns without
			// setting a new bitmap or scroll.
			Runtime.getRuntime().gc();
			if (zoomScale > zoomMin) {
				zoomOutBy(displayView, zoomBitmap, data, zoomControls,
						suggestedZoom, 0.5f, localFocus);
			}
			return;
		}
		if (suggestedZoom != null) {
			// Restore the previous scroll position scaled to the new zoom
			newScrollX = suggestedZoom.first * (zoomScale / suggestedZoom.third);
			newScrollY = suggestedZoom.second * (zoomScale / suggestedZoom.third);
			displayView.scrollTo((int)newScrollX, (int)newScrollY);
		} else {
			// Scroll so the focal point stays under the cursor
			displayView.scrollTo((int)newScrollX, (int)newScrollY);
		}
		clampScroll(displayView, zoomed.getWidth(), zoomed.getHeight());
		if (zoomControls != null) {
			zoomControls.setIsZoomOutEnabled(zoomScale > zoomMin);
			// After a fallback from a failed zoom-in, zoom in stays disabled until a later zoom
			// call enables it again.
			zoomControls.setIsZoomInEnabled(zoomScale < zoomMax
					&& suggestedZoom == null);
		}
	}
}
