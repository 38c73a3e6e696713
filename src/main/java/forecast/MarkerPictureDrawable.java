/*
 * PictureDrawable that also draws a filled circle marker at a point given in the picture's own
 * pixel coordinates. Each setBounds override lets the parent recompute fitBounds first and then
 * maps the marker point into that rectangle, so the marker follows the picture's scaling and
 * centering.
 */
package forecast;

import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

public final class MarkerPictureDrawable extends PictureDrawable
{
	public final int markerX, markerY;
	public final int markerRadius;
	public final ShapeDrawable marker;

	public MarkerPictureDrawable(final Picture picture, final int backgroundColor, final int x, final int y, final int markerRadius)
	{
		super(picture, backgroundColor);
		this.markerX = x;
		this.markerY = y;
		this.markerRadius = markerRadius;
		this.marker = new ShapeDrawable(new OvalShape());
		this.marker.getPaint().setColor(0xFF2423AC);
	}

	public final void updateMarkerBounds()
	{
		final Rect fitBounds = super.fitBounds;
		// compute the position within the fit-scaled (but not properly located) rectangle
		final double pictureHWratio = ((double)picture.getHeight()) / fitBounds.height();
		// Example: a 1000-px-tall picture fit into a 500-px-tall rectangle gives ratio 2, so
		// marker point (300, 400) scales to (150, 200).
		final int scaledBmpX = (int)Math.round(markerX / pictureHWratio);
		final int scaledBmpY = (int)Math.round(markerY / pictureHWratio);
		// compute the position within the fit-scaled and properly located rectangle
		final int offX = fitBounds.left + scaledBmpX;
		final int offY = fitBounds.top + scaledBmpY;
		// center the marker bounds on the computed position
		marker.setBounds(offX - markerRadius, offY - markerRadius, offX + markerRadius + 1, offY + markerRadius + 1);
	}

	@Override
	public void setBounds(final int left, final int top, final int right, final int bottom)
	{
		super.setBounds(left, top, right, bottom);
		// Runs after super so that fitBounds is already current.
		updateMarkerBounds();
	}

	@Override
	public void setBounds(final Rect bounds)
	{
		super.setBounds(bounds);
		updateMarkerBounds();
	}

	@Override
	public void draw(final Canvas canvas)
	{
		super.draw(canvas);
		marker.draw(canvas);
	}
}
