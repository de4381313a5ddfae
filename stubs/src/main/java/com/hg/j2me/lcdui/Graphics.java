/*
 * Stand-in for the J2ME layer's Graphics: draws with android.graphics on a Canvas over a Bitmap.
 * Colors are 0xRRGGBB, clips are replaced by setClip, anchors are the J2ME ones.
 */
package com.hg.j2me.lcdui;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

public class Graphics
{
	public static final int HCENTER = 1;
	public static final int VCENTER = 2;
	public static final int LEFT = 4;
	public static final int RIGHT = 8;
	public static final int TOP = 16;
	public static final int BOTTOM = 32;

	/**
	 * The J2ME sprite transforms 0-7 (NONE, MIRROR_ROT180, MIRROR, ROT180, MIRROR_ROT270, ROT90,
	 * ROT270, MIRROR_ROT90) as the matrix entries {x of x, x of y, y of x, y of y}.
	 */
	private static final int[][] TRANSFORMS = {
		{ 1, 0, 0, 1 }, { 1, 0, 0, -1 }, { -1, 0, 0, 1 }, { -1, 0, 0, -1 },
		{ 0, 1, 1, 0 }, { 0, -1, 1, 0 }, { 0, 1, -1, 0 }, { 0, -1, -1, 0 } };

	private final android.graphics.Canvas canvas;
	private final Paint paint = new Paint();
	private final Paint textPaint = new Paint();
	private final Matrix matrix = new Matrix();
	private final float[] values = new float[9];
	private final Rect from = new Rect();
	private final Rect to = new Rect();

	private Font font;
	private int clipX;
	private int clipY;
	private int clipWidth;
	private int clipHeight;

	/**
	 * A fresh context over the bitmap: black, default font, clip on the whole bitmap.
	 */
	Graphics(Bitmap target)
	{
		canvas = new android.graphics.Canvas(target);
		// Images are drawn pixel for pixel, whatever density they were decoded for.
		canvas.setDensity(Bitmap.DENSITY_NONE);
		// A 1 px stroke with square caps covers the end points of lines and outlines, as in J2ME.
		paint.setStrokeWidth(1);
		paint.setStrokeCap(Paint.Cap.SQUARE);
		values[8] = 1;
		setFont(Font.getDefaultFont());
		setClip(0, 0, target.getWidth(), target.getHeight());
	}

	public android.graphics.Canvas getCanvas()
	{
		return canvas;
	}

	public void setClip(int x, int y, int w, int h)
	{
		canvas.restoreToCount(1);
		canvas.save();
		canvas.clipRect(x, y, x + Math.max(0, w), y + Math.max(0, h));
		clipX = x;
		clipY = y;
		clipWidth = w;
		clipHeight = h;
	}

	/**
	 * Intersects the clip with the rectangle.
	 */
	public void clipRect(int x, int y, int w, int h)
	{
		int right = Math.min(clipX + clipWidth, x + w);
		int bottom = Math.min(clipY + clipHeight, y + h);
		x = Math.max(clipX, x);
		y = Math.max(clipY, y);
		setClip(x, y, Math.max(0, right - x), Math.max(0, bottom - y));
	}

	public int getClipX()
	{
		return clipX;
	}

	public int getClipY()
	{
		return clipY;
	}

	public int getClipWidth()
	{
		return clipWidth;
	}

	public int getClipHeight()
	{
		return clipHeight;
	}

	/**
	 * The high byte is ignored: colors are opaque.
	 */
	public void setColor(int rgb)
	{
		paint.setColor(0xFF000000 | rgb);
		textPaint.setColor(0xFF000000 | rgb);
	}

	public void setFont(Font f)
	{
		font = f;
		textPaint.set(f.paint);
		textPaint.setColor(paint.getColor());
	}

	public void fillRect(int x, int y, int w, int h)
	{
		if (w > 0 && h > 0)
		{
			paint.setStyle(Paint.Style.FILL);
			canvas.drawRect(x, y, x + w, y + h, paint);
		}
	}

	/**
	 * The outline covers (w + 1) x (h + 1) pixels.
	 */
	public void drawRect(int x, int y, int w, int h)
	{
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(x + .5f, y + .5f, x + w + .5f, y + h + .5f, paint);
	}

	/**
	 * Both end points are drawn.
	 */
	public void drawLine(int x1, int y1, int x2, int y2)
	{
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawLine(x1 + .5f, y1 + .5f, x2 + .5f, y2 + .5f, paint);
	}

	public void drawString(String s, int x, int y, int anchor)
	{
		canvas.drawText(s, alignX(x, font.stringWidth(s), anchor),
				alignY(y, font.getHeight(), anchor) + font.ascent, textPaint);
	}

	public void drawChar(char c, int x, int y, int anchor)
	{
		drawString(String.valueOf(c), x, y, anchor);
	}

	public void drawImage(Image img, int x, int y, int anchor)
	{
		canvas.drawBitmap(img.bitmap, alignX(x, img.getWidth(), anchor), alignY(y, img.getHeight(), anchor), null);
	}

	/**
	 * Draws the region of src transformed by a J2ME sprite transform; the anchor applies to the
	 * transformed region.
	 */
	public void drawRegion(Image src, int x_src, int y_src, int width, int height, int transform,
			int x_dest, int y_dest, int anchor)
	{
		int[] t = TRANSFORMS[transform];
		// Transforms 4-7 turn the region by 90 degrees, so its width and height swap.
		x_dest = alignX(x_dest, transform < 4 ? width : height, anchor);
		y_dest = alignY(y_dest, transform < 4 ? height : width, anchor);
		// A negative entry mirrors that axis, which then starts at the far edge.
		values[0] = t[0];
		values[1] = t[1];
		values[2] = x_dest + Math.max(0, -t[0]) * width + Math.max(0, -t[1]) * height;
		values[3] = t[2];
		values[4] = t[3];
		values[5] = y_dest + Math.max(0, -t[2]) * width + Math.max(0, -t[3]) * height;
		matrix.setValues(values);
		from.set(x_src, y_src, x_src + width, y_src + height);
		to.set(0, 0, width, height);
		canvas.save();
		canvas.concat(matrix);
		canvas.drawBitmap(src.bitmap, from, to, null);
		canvas.restore();
	}

	private static int alignX(int x, int w, int anchor)
	{
		return (anchor & HCENTER) != 0 ? x - w / 2 : (anchor & RIGHT) != 0 ? x - w : x;
	}

	private static int alignY(int y, int h, int anchor)
	{
		return (anchor & VCENTER) != 0 ? y - h / 2 : (anchor & BOTTOM) != 0 ? y - h : y;
	}

}
