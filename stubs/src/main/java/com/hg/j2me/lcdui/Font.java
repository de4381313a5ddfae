/*
 * Stand-in for the J2ME layer's Font: the platform typeface at the sizes set by setFontDimensions.
 * face, style and size take the J2ME values (face 0 system, 32 monospace, 64 proportional; style
 * bits 1 bold, 2 italic, 4 underlined; size 0 medium, 8 small, 16 large).
 */
package com.hg.j2me.lcdui;

import android.graphics.Paint;
import android.graphics.Typeface;

import com.hg.j2me.J2MEActivity;

public class Font
{
	private static int smallSize;
	private static int mediumSize;
	private static int largeSize;
	private static Font defaultFont;

	final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** Distance from the top of a line to the baseline. */
	final int ascent;
	private final int height;

	private Font(int face, int style, int size)
	{
		Typeface typeface = face == 32 ? Typeface.MONOSPACE : face == 64 ? Typeface.SANS_SERIF : Typeface.DEFAULT;
		// Bold 1 and italic 2 are Android's typeface style bits as well.
		paint.setTypeface(Typeface.create(typeface, style & 3));
		paint.setUnderlineText((style & 4) != 0);
		// The sizes are in density independent pixels, like the art, which is scaled to the
		// screen density.
		paint.setTextSize((size == 8 ? smallSize : size == 16 ? largeSize : mediumSize)
				* J2MEActivity.getInstance().getResources().getDisplayMetrics().density);
		Paint.FontMetricsInt metrics = new Paint.FontMetricsInt();
		height = paint.getFontMetricsInt(metrics);
		ascent = -metrics.ascent;
	}

	/**
	 * Text sizes for small, medium and large fonts created later, the default font included.
	 */
	public static void setFontDimensions(int small, int medium, int large)
	{
		smallSize = small;
		mediumSize = medium;
		largeSize = large;
		defaultFont = null;
	}

	public static Font getDefaultFont()
	{
		if (defaultFont == null)
		{
			defaultFont = new Font(0, 0, 0);
		}
		return defaultFont;
	}

	public static Font getFont(int face, int style, int size)
	{
		return new Font(face, style, size);
	}

	public int getHeight()
	{
		return height;
	}

	public int charWidth(char ch)
	{
		return Math.round(paint.measureText(String.valueOf(ch)));
	}

	/**
	 * The sum of the character widths.
	 */
	public int stringWidth(String s)
	{
		int width = 0;
		for (int i = 0; i < s.length(); i++)
		{
			width += charWidth(s.charAt(i));
		}
		return width;
	}

}
