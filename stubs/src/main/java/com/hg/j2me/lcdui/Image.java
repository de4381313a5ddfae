/*
 * Stand-in for the J2ME layer's Image: an immutable Bitmap decoded from the APK assets or from
 * bytes.
 */
package com.hg.j2me.lcdui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.hg.j2me.J2MEActivity;

import java.io.IOException;
import java.io.InputStream;

public class Image
{
	final Bitmap bitmap;

	private Image(Bitmap bitmap)
	{
		this.bitmap = bitmap;
	}

	/**
	 * Decodes the asset named by the absolute path ("/drawable-mdpi/x.png" is the asset
	 * "drawable-mdpi/x.png") with the given options. A missing or undecodable file throws.
	 */
	public static Image createImage(String name, BitmapFactory.Options opts) throws IOException
	{
		try (InputStream in = J2MEActivity.getInstance().getAssets().open(name.startsWith("/") ? name.substring(1) : name))
		{
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
			if (bitmap == null)
			{
				throw new IOException("cannot decode " + name);
			}
			return new Image(bitmap);
		}
	}

	public static Image createImage(byte[] imageData, int imageOffset, int imageLength)
	{
		Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, imageOffset, imageLength);
		if (bitmap == null)
		{
			throw new IllegalArgumentException("cannot decode image data");
		}
		return new Image(bitmap);
	}

	public int getWidth()
	{
		return bitmap.getWidth();
	}

	public int getHeight()
	{
		return bitmap.getHeight();
	}

	/**
	 * Copies pixels as 0xAARRGGBB.
	 */
	public void getRGB(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height)
	{
		bitmap.getPixels(rgbData, offset, scanlength, x, y, width, height);
	}

}
