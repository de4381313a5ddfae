/*
 * Bridges the platform canvas to the game. Painting is handed to HG.paint, and key events are
 * translated into Config key codes and passed to KeyHandler with a pressed or released flag.
 * Pointer and joystick input go to KeyHandler unchanged, and visibility changes pause or resume
 * the game instance.
 */
package com.hg.townsmen6.canvas;

import android.view.KeyEvent;

import com.hg.j2me.lcdui.Canvas;
import com.hg.j2me.lcdui.Graphics;
import com.hg.townsmen6.HG;
import com.hg.townsmen6.conf.Config;
import com.hg.townsmen6.util.KeyHandler;

public class AndroidCanvas extends Canvas
{

	@Override
	public void joystickEvent(int playerID, PointerData pointerData)
	{
		KeyHandler.updateJoystickState(playerID, pointerData);
	}

	@Override
	public void paint(Graphics g)
	{
		HG.paint(g);
	}

	/**
	 * Returns Integer.MAX_VALUE for any code without a case; keyPressed and keyReleased treat that
	 * value as "ignore" and forward every value below it.
	 */
	private int translateKeyCode(int nativeKeyCode)
	{
		int keyValue = Integer.MAX_VALUE;
		switch (nativeKeyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			keyValue = Config.KEY_BACKKEY;
			break;

		case KeyEvent.KEYCODE_BUTTON_X:
		case KeyEvent.KEYCODE_BUTTON_L1:
			keyValue = Config.KEY_SOFTKEY_LEFT;
			break;

		case KeyEvent.KEYCODE_BUTTON_Y:
			keyValue = Config.KEY_NUM_STAR;
			break;

		case KeyEvent.KEYCODE_BUTTON_START:
			keyValue = Config.KEY_NUM_7;
			break;

		case KeyEvent.KEYCODE_BUTTON_R1:
			keyValue = Config.KEY_SOFTKEY_RIGHT;
			break;

		case KeyEvent.KEYCODE_BUTTON_SELECT:
			keyValue = Config.KEY_NUM_HASH;
			break;
		// The D-pad maps to the number keys 2, 4, 6, 8 and 5.
		case KeyEvent.KEYCODE_DPAD_UP:
			keyValue = Config.KEY_NUM_2;
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			keyValue = Config.KEY_NUM_4;
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			keyValue = Config.KEY_NUM_6;
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			keyValue = Config.KEY_NUM_8;
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
			keyValue = Config.KEY_NUM_5;
			break;

		case 1337:
			// virtual key

			keyValue = Config.KEY_CHEAT;
			break;
		// Returns the ignore value after pausing. Because both keyPressed and keyReleased
		// translate the code, a press-and-release pair of 1338 calls onSystemPause twice.
		case 1338:
			// virtual key, pauses the game without producing a key value

			if (HG.instance != null)
			{
				HG.instance.onSystemPause();
			}
		}
		return keyValue;
	}

	@Override
	public void keyPressed(int nativeKeyCode)
	{
		int keyValue = translateKeyCode(nativeKeyCode);
		if (keyValue < Integer.MAX_VALUE)
		{
			KeyHandler.handleKey(keyValue, true);
		}
	}

	@Override
	public void keyReleased(int nativeKeyCode)
	{
		int keyValue = translateKeyCode(nativeKeyCode);
		if (keyValue < Integer.MAX_VALUE)
		{
			KeyHandler.handleKey(keyValue, false);
		}
	}

	@Override
	public void pointerPressed(int x, int y)
	{
		// Each pointer callback passes its own POINTER_STATE_* value, so KeyHandler can tell
		// press, release and drag apart for the same coordinates.
		KeyHandler.updatePointerState(x, y, KeyHandler.POINTER_STATE_PRESSED);
	}

	@Override
	public void pointerReleased(int x, int y)
	{
		KeyHandler.updatePointerState(x, y, KeyHandler.POINTER_STATE_RELEASED);
	}

	@Override
	public void pointerDragged(int x, int y)
	{
		KeyHandler.updatePointerState(x, y, KeyHandler.POINTER_STATE_DRAG);
	}

	@Override
	public void hideNotify()
	{
		HG.instance.pauseApp();
	}

	@Override
	public void showNotify()
	{
		// The size is refreshed before resuming, so the game resumes with the canvas's current
		// width and height.
		HG.handleSizeChanged(getWidth(), getHeight());
		HG.instance.resumeApp();
	}

	@Override
	public void sizeChanged(int w, int h)
	{
		HG.handleSizeChanged(w, h);
	}

}
