/*
 * Drawable that paints a solid background and then a Picture scaled to fit inside its bounds,
 * keeping the aspect ratio and centering it. Every setBounds call recomputes fitBounds, which draw
 * relies on; alpha and color filters are ignored and it always reports itself opaque.
 */
package forecast;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Picture;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class PictureDrawable extends Drawable
{
	public final Picture picture;
	public final int backgroundColor;

	public Rect fitBounds;

	public PictureDrawable(final Picture picture, final int backgroundColor)
	{
		this.picture = picture;
		this.backgroundColor = backgroundColor;
	}
	
	@Override
	public final void setAlpha(final int alpha)
	{
	}
	
	@Override
	public final void setColorFilter(final ColorFilter colorFilter)
	{
	}
	
	@Override
	public final int getOpacity()
	{
		return PixelFormat.OPAQUE;
	}

	public final void computeFitBounds()
	{
		final Rect bounds = getBounds();
		final double pictureHWratio = ((double)picture.getHeight()) / picture.getWidth();
		final double boundsHWratio = ((double)bounds.height()) / bounds.width();
		final int scaledWidth, scaledHeight;
		// Bounds relatively wider than the picture fill the height and shrink the width; otherwise
		// the width is filled. Example: a 200x100 picture (ratio 0.5) in 100x100 bounds takes the
		// else branch and becomes 100x50.
		if(boundsHWratio < pictureHWratio)
		{
			scaledHeight = bounds.height();
			scaledWidth = (int)Math.round(scaledHeight / pictureHWratio);
		}
		else
		{
			scaledWidth = bounds.width();
			scaledHeight = (int)Math.round(scaledWidth * pictureHWratio);
		}

		// The offsets center the scaled picture; the example above gives offY 25, so fitBounds is
		// (0,25)-(100,75).
		final int offX = (bounds.width() - scaledWidth) / 2;
		final int offY = (bounds.height() - scaledHeight) / 2;
		this.fitBounds = new Rect(offX, offY, offX + scaledWidth, offY + scaledHeight);
	}

	@Override
	public void setBounds(final int left, final int top, final int right, final int bottom)
	{
		super.setBounds(left, top, right, bottom);
		computeFitBounds();
	}

	@Override
	public void setBounds(final Rect bounds)
	{
		super.setBounds(bounds);
		computeFitBounds();
	}

	@Override
	public void draw(final Canvas canvas)
	{
		canvas.drawColor(backgroundColor);
		// Needs setBounds to have run first, since fitBounds starts out null.
		canvas.drawPicture(picture, fitBounds);
	}
}
