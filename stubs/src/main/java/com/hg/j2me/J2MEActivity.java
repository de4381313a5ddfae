/*
 * Stand-in for the J2ME layer's activity: runs the MIDlet the subclass creates. It owns the game
 * view (showing the current canvas' back buffer) and the J2ME event thread, on which serial calls,
 * paints, input (keys, touches, joysticks), visibility and size changes and the MIDlet's lifecycle
 * calls run one at a time, apart from the Android main looper.
 */
package com.hg.j2me;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import com.hg.j2me.lcdui.Canvas;
import com.hg.j2me.lcdui.Display;
import com.hg.j2me.midlet.MIDlet;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Consumer;

public class J2MEActivity extends Activity
{
	private static J2MEActivity instance;
	private static final LinkedBlockingQueue<Runnable> events = new LinkedBlockingQueue<>();
	private static Thread eventThread;

	/** The application; the subclass creates it once per process. */
	protected static MIDlet midlet;

	private View view;

	/** Whether each stick (0 left, 1 right) was off centre at its last event. */
	private final boolean[] sticksHeld = new boolean[2];

	public static J2MEActivity getInstance()
	{
		return instance;
	}

	/**
	 * Queues r on the event thread.
	 */
	public static void postEvent(Runnable r)
	{
		events.add(r);
	}

	/**
	 * The event thread: before each event the current canvas paints a pending repaint.
	 */
	private static void dispatchEvents()
	{
		for (;;)
		{
			try
			{
				Runnable r = events.take();
				Canvas c = Display.getDisplay(midlet).getCurrent();
				if (c != null)
				{
					c.serviceRepaints();
				}
				r.run();
			}
			catch (Throwable t)
			{
				Log.e("J2ME", "event failed", t);
			}
		}
	}

	/**
	 * Hands an event to the current canvas on the event thread.
	 */
	private static void toCanvas(Consumer<Canvas> event)
	{
		postEvent(() -> {
			Canvas c = Display.getDisplay(midlet).getCurrent();
			if (c != null)
			{
				event.accept(c);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		instance = this;
		view = new View(this)
		{
			@Override
			protected void onDraw(android.graphics.Canvas canvas)
			{
				Canvas c = Display.getDisplay(midlet).getCurrent();
				if (c != null)
				{
					c.drawBuffer(canvas);
				}
			}

			@Override
			protected void onSizeChanged(int w, int h, int oldw, int oldh)
			{
				toCanvas(c -> c.setSize(w, h));
			}

			/**
			 * View pixels are canvas pixels.
			 */
			@Override
			public boolean onTouchEvent(MotionEvent event)
			{
				int x = (int) event.getX();
				int y = (int) event.getY();
				switch (event.getActionMasked())
				{
				case MotionEvent.ACTION_DOWN:
					toCanvas(c -> c.pointerPressed(x, y));
					break;
				case MotionEvent.ACTION_MOVE:
					toCanvas(c -> c.pointerDragged(x, y));
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					toCanvas(c -> c.pointerReleased(x, y));
					break;
				}
				return true;
			}
		};
		if (eventThread == null)
		{
			eventThread = new Thread(J2MEActivity::dispatchEvents, "J2ME events");
			eventThread.setDaemon(true);
			eventThread.start();
		}
	}

	/**
	 * The view showing the current canvas; the subclass puts it into its layout.
	 */
	public View getView()
	{
		return view;
	}

	/**
	 * Screen density in dpi.
	 */
	public int getDensity()
	{
		return getResources().getDisplayMetrics().densityDpi;
	}

	/**
	 * True on the Xperia Play (model R800*, device zeus*), which has a touchpad and gamepad.
	 */
	public boolean hasPSXControls()
	{
		return Build.MODEL.startsWith("R800") || Build.DEVICE.startsWith("zeus");
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		postEvent(() -> midlet.startApp());
		toCanvas(Canvas::showNotify);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		postEvent(() -> midlet.onSystemPause());
		toCanvas(Canvas::hideNotify);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		postEvent(() -> midlet.destroyApp(true));
	}

	/**
	 * Also called by the game, on the event thread, to resume after a pause.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		toCanvas(hasFocus ? Canvas::showNotify : Canvas::hideNotify);
	}

	/**
	 * Keys go to the canvas as Android key codes. BACK is the game's: the activity does not finish.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (event.getRepeatCount() == 0)
		{
			toCanvas(c -> c.keyPressed(keyCode));
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		toCanvas(c -> c.keyReleased(keyCode));
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyUp(keyCode, event);
	}

	/**
	 * Joystick sticks go to the canvas as pads 0 (X, Y) and 1 (Z, RZ), each axis -1..1: down when
	 * a stick leaves the centre, moves while off it, up when it is back.
	 */
	@Override
	public boolean onGenericMotionEvent(MotionEvent event)
	{
		if (!event.isFromSource(InputDevice.SOURCE_JOYSTICK))
		{
			return super.onGenericMotionEvent(event);
		}
		for (int pad = 0; pad < 2; pad++)
		{
			Canvas.PointerData data = new Canvas.PointerData();
			data.touchX = event.getAxisValue(pad == 0 ? MotionEvent.AXIS_X : MotionEvent.AXIS_Z);
			data.touchY = event.getAxisValue(pad == 0 ? MotionEvent.AXIS_Y : MotionEvent.AXIS_RZ);
			boolean held = data.touchX != 0 || data.touchY != 0;
			if (held || sticksHeld[pad])
			{
				data.action = !held ? MotionEvent.ACTION_UP : sticksHeld[pad] ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_DOWN;
				sticksHeld[pad] = held;
				final int id = pad;
				toCanvas(c -> c.joystickEvent(id, data));
			}
		}
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return midlet.onCreateOptionsMenu(this, menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		return midlet.onPrepareOptionsMenu(this, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return midlet.onOptionsItemSelected(this, item);
	}

}
