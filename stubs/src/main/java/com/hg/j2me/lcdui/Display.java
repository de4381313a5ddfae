/*
 * Stand-in for the J2ME layer's Display: the current canvas shown in J2MEActivity's view, serial
 * calls on the layer's event thread, and the vibrator. There is one MIDlet, so one Display.
 */
package com.hg.j2me.lcdui;

import android.content.Context;
import android.os.Vibrator;
import android.view.View;

import com.hg.j2me.J2MEActivity;
import com.hg.j2me.midlet.MIDlet;

public class Display
{
	private static final Display display = new Display();

	private volatile Canvas current;

	public static Display getDisplay(MIDlet m)
	{
		return display;
	}

	public Canvas getCurrent()
	{
		return current;
	}

	/**
	 * Shows the canvas in the activity's view, at the view's size (the screen's before the view is
	 * laid out; a later layout reaches the canvas as sizeChanged). showNotify follows as an event.
	 */
	public void setCurrent(Canvas c)
	{
		J2MEActivity activity = J2MEActivity.getInstance();
		View view = activity.getView();
		c.width = view.getWidth() > 0 ? view.getWidth() : activity.getResources().getDisplayMetrics().widthPixels;
		c.height = view.getHeight() > 0 ? view.getHeight() : activity.getResources().getDisplayMetrics().heightPixels;
		current = c;
		J2MEActivity.postEvent(c::showNotify);
		view.postInvalidate();
	}

	/**
	 * Queues r on the event thread; it runs after the pending repaint, never inside this call.
	 */
	public void callSerially(Runnable r)
	{
		J2MEActivity.postEvent(r);
	}

	/**
	 * Vibrates for duration ms, 0 stops. Returns false when there is no vibrator.
	 */
	public boolean vibrate(int duration)
	{
		Vibrator vibrator = (Vibrator) J2MEActivity.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator == null || !vibrator.hasVibrator())
		{
			return false;
		}
		if (duration == 0)
		{
			vibrator.cancel();
		}
		else
		{
			vibrator.vibrate(duration);
		}
		return true;
	}

}
