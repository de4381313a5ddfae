/*
 * Stand-in for the J2ME layer's Canvas: paints into its own back buffer, which J2MEActivity's view
 * shows. The callbacks are public so the activity (another package) can deliver events to them;
 * all of them run on the layer's event thread.
 */
package com.hg.j2me.lcdui;

import android.graphics.Bitmap;

import com.hg.j2me.J2MEActivity;

public abstract class Canvas
{
	/**
	 * One touch sample of a touchpad or joystick; action uses the MotionEvent codes.
	 */
	public static class PointerData
	{
		public int action;
		public float touchX;
		public float touchY;
		public float prevTouchX;
		public float prevTouchY;
	}

	/** Size in pixels, set by Display.setCurrent and setSize. */
	int width;
	int height;

	private Bitmap buffer;
	private boolean repaintPending;

	public abstract void paint(Graphics g);

	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}

	/**
	 * Requests a paint on the event thread. Requests made before it runs are served by one paint.
	 */
	public final void repaint()
	{
		synchronized (this)
		{
			if (repaintPending)
			{
				return;
			}
			repaintPending = true;
		}
		J2MEActivity.postEvent(this::serviceRepaints);
	}

	/**
	 * Paints a pending repaint now: a fresh Graphics over the back buffer, then the view is redrawn.
	 * The event thread calls this before each event, so a serial call follows the paint requested
	 * before it.
	 */
	public final void serviceRepaints()
	{
		synchronized (this)
		{
			if (!repaintPending)
			{
				return;
			}
			repaintPending = false;
			if (buffer == null || buffer.getWidth() != width || buffer.getHeight() != height)
			{
				buffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				// shown pixel for pixel, whatever the density of the canvas it is drawn on
				buffer.setDensity(Bitmap.DENSITY_NONE);
			}
			paint(new Graphics(buffer));
		}
		J2MEActivity.getInstance().getView().postInvalidate();
	}

	/**
	 * Draws the back buffer; the activity's view calls this from its onDraw.
	 */
	public synchronized void drawBuffer(android.graphics.Canvas c)
	{
		if (buffer != null)
		{
			c.drawBitmap(buffer, 0, 0, null);
		}
	}

	/**
	 * The view hosting the canvas was laid out at w x h pixels.
	 */
	public final void setSize(int w, int h)
	{
		if (w != width || h != height)
		{
			width = w;
			height = h;
			sizeChanged(w, h);
		}
	}

	public void keyPressed(int keyCode)
	{
	}

	public void keyReleased(int keyCode)
	{
	}

	public void pointerPressed(int x, int y)
	{
	}

	public void pointerReleased(int x, int y)
	{
	}

	public void pointerDragged(int x, int y)
	{
	}

	public void joystickEvent(int playerID, PointerData pointerData)
	{
	}

	public void showNotify()
	{
	}

	public void hideNotify()
	{
	}

	public void sizeChanged(int w, int h)
	{
	}

}
