package com.hg.townsmen6.game.gui;

import com.hg.j2me.lcdui.Graphics;
import com.hg.townsmen6.HG;
import com.hg.townsmen6.game.content.Data;
import com.hg.townsmen6.game.logic.Bldg;
import com.hg.townsmen6.game.logic.Campaign;
import com.hg.townsmen6.game.logic.Level;
import com.hg.townsmen6.game.logic.Mission;
import com.hg.townsmen6.game.logic.Placeable;
import com.hg.townsmen6.util.Gfx;
import com.hg.townsmen6.util.Util;

import java.util.Hashtable;

/**
 * One cutscene step: a camera pan from start to end over duration, with an optional text box and
 * portrait. Gui moves on to the next step through nextCutscene().
 */
public class Cutscene {

	public int id;

	// camera positions
	public int startX = -1;
	public int startY = -1;
	public int endX = -1;
	public int endY = -1;
	public int duration = 0;

	// contents and size of the box
	public Smartbox smartbox;
	public int avatarFrame = -1;
	public int width;
	public int height;
	public int scrollY;

	// animation counter
	public int start;

	/**
	 * Update handler.
	 */
	public void update() {		
		// dt counts from the start stored by begin(), so begin() must run before the first update.
		int dt = HG.NOW - start;
		Gui.camX = Util.interpolate(1, startX, endX, dt, duration);
		Gui.camY = Util.interpolate(1, startY, endY, dt, duration);
		// A scene without text ends by itself once its time is up. A scene with a text box only
		// ends through keyPressed.
		if (dt > duration && smartbox == null) {
			Gui.nextCutscene();
		}
	}

	/**
	 * Sets up the cutscene before being played.
	 */
	public void begin() {
		// A position of -1 means "keep the current camera". If all four are -1 their sum is -4,
		// and a zero duration stays zero. If any position is set, a zero duration becomes the
		// default of 1500 HG.NOW units.
		if (duration == 0 && startX + startY + endX + endY != -4) {
			duration = CUTSCENE_DEFAULT_DURATION;
		}
		
		// This must come after the duration check, because that check relies on the -1 markers
		// these lines replace.
		if (startX == -1) {
			startX = Gui.camX;
		}
		if (startY == -1) {
			startY = Gui.camY;
		}
		if (endX == -1) {
			endX = Gui.camX;
		}
		if (endY == -1) {
			endY = Gui.camY;
		}
		start = HG.NOW;
	}

	///////////////////////////////////////////////////////
	// text content
	///////////////////////////////////////////////////////
	
	/**
	 * Adds one script entry.
	 * 
	 * @param text
	 *            the text to add
	 * @param font
	 *            the font
	 * @param style
	 *            the style of the font
	 * @param alignment
	 *            the alignment (horizontal)
	 * @param colorFG
	 *            the foreground color of the text
	 * @param colorBG
	 *            the background color of the text
	 */
	public void addText(String text, int font, int style, int alignment,
			int colorFG, int colorBG) {
		if (smartbox == null) {
			// The box width is the canvas minus the inner margins, the soft-key icons and the
			// outer margins, each taken twice for both sides. For example, 240 - 8*2 - 16*2 - 4*2
			// = 184. Flags 0 means word wrap and vertical stacking.
			smartbox = new Smartbox(
					Gfx.canvasWidth
					- HG
							.getOffset("OFFSET_SCROLL_INTERIOR_MARGIN_WIDTH")
					* 2
					- Gfx.getImageWidth(HG.getImage("IMG_GUI_SK_ICONS"))
					* 2
					- HG
							.getOffset("OFFSET_SCROLL_OUTER_MARGIN_WIDTH")
					* 2, BOX_MIN_HEIGHT, 0);
		}
		// Use a new array per call, because Smartbox writes the width (index 1) and height (index
		// 2) into it and keeps it. Index 0 is the alignment, then font, style, foreground and
		// background at 3 to 6.
		smartbox.addText(text, new int[] { alignment, -1, -1,
				font, style, colorFG, colorBG });
	}

	/**
	 * Adds one text entry with replaceable content.
	 * 
	 * @param text the text to add
	 * @param data the style to use for this text entry
	 * @param dataSub the style to use for the replaced parts
	 * @param replaceTable a hashtable with the replacement values
	 */
	public void addReplaceableText(String text, int[] data, int[] dataSub, Hashtable replaceTable) {
		if (smartbox == null) {
			smartbox = new Smartbox(
					Gfx.canvasWidth
					- HG
					.getOffset("OFFSET_SCROLL_INTERIOR_MARGIN_WIDTH")
					* 2
					- Gfx.getImageWidth(HG.getImage("IMG_GUI_SK_ICONS"))
					* 2
					- HG
					.getOffset("OFFSET_SCROLL_OUTER_MARGIN_WIDTH")
					* 2, BOX_MIN_HEIGHT, 0);
		}
		smartbox.addReplaceableText(text, data, dataSub, replaceTable);
	}
	
	/**
	 * Adds text for available research.
	 */
	public void addResearch() {
		if (smartbox == null) {
			smartbox = new Smartbox(
					Gfx.canvasWidth
					- HG
							.getOffset("OFFSET_SCROLL_INTERIOR_MARGIN_WIDTH")
					* 2
					- Gfx.getImageWidth(HG.getImage("IMG_GUI_SK_ICONS"))
					* 2
					- HG
							.getOffset("OFFSET_SCROLL_OUTER_MARGIN_WIDTH")
					* 2, BOX_MIN_HEIGHT, 0);
		}
		// Lists every building whose TECH entry equals the current campaign tech level, one line
		// each.
		for (int i = 0; i < Data.TECH.length; i++) {
			for (int j = 0; j < Data.TECH[i].length; j++) {
				if (Data.TECH[i][j] == Campaign.techLevel) {
					smartbox.addText(Bldg.getName(i, j), new int[] { 1, -1, -1,
							2,
							0,
							Gfx.getColor(28),
							Gfx.getColor(28) });
				}
			}
		}
	}

	private static final void logMessage(String text) {
	}
	
	
	///////////////////////////////////////////////////////
	// animation
	///////////////////////////////////////////////////////
	
	/**
	 * Sets the start position of the camera before the
	 * cut scene starts.
	 * @param x the camera start x position.
	 * @param y the camera start y position.
	 */
	public void setStart(int x, int y) {
		startX = x;
		startY = y;
	}

	/**
	 * Centers the cut scene at a placeable.
	 */
	public void setStart(Placeable placeable) {
		if (placeable != null) {
			int tw2 = Level.tilewidth / 2;
			int th2 = Level.tileheight / 2;
			// Isometric projection centred on the canvas: x = (x+y)*tw/2 - cw/2, y = (y-x)*th/2 -
			// ch/2. For example, tile 32x16, placeable (3,1), canvas 240x320 gives (-56, -176). A
			// null placeable leaves -1, so begin() uses the current camera.
			startX = placeable.getX() * tw2 + placeable.getY() * tw2 - Gfx.canvasWidth / 2;
			startY = placeable.getY() * th2 - placeable.getX() * th2 - Gfx.canvasHeight / 2;
		}
	}

	/**
	 * Sets the end position of the camera before the
	 * cut scene ends.
	 * @param x the camera end x position.
	 * @param y the camera end y position.
	 */
	public void setEnd(int x, int y) {
		endX = x;
		endY = y;
	}

	/**
	 * Centres a display area on a Placeable.
	 * 
	 * @param placeable
	 *            the Placeable to center on. If this is <code>null</code>,
	 *            nothing happens.
	 */
	public void setEnd(Placeable placeable) {
		if (placeable != null) {
			int tw2 = Level.tilewidth / 2;
			int th2 = Level.tileheight / 2;
			endX = placeable.getX() * tw2 + placeable.getY() * tw2 - Gfx.canvasWidth / 2;
			endY = placeable.getY() * th2 - placeable.getX() * th2 - Gfx.canvasHeight / 2;
		}
	}

	/**
	 * Sets how long the cutscene takes.
	 * @param duration
	 */
	public void setDuration(int duration) {
		this.duration = duration;
	}

	///////////////////////////////////////////////////////
	// drawing
	///////////////////////////////////////////////////////
	
	/**
	 * Sets the frame of the image to use for portraits.
	 * @param avatarFrame the portrait frame
	 */
	public void setPortrait(int avatarFrame) {
		this.avatarFrame = avatarFrame;
	}
	
	/**
	 * Draw the cutscene.
	 * @param g the Graphics
	 */
	public void paint(Graphics g) {

		if (smartbox != null) {
			// Top of the scroll background. This places the bottom of the box, margins included,
			// on the bottom edge of the canvas.
			int scroll_y = Gfx.canvasHeight - smartbox.height
			- (HG.getOffset("OFFSET_SCROLL_INTERIOR_MARGIN_HEIGHT") * 2);
			int box_x = Gfx.canvasWidth / 2
			- smartbox.width / 2
			- HG.getOffset("OFFSET_SCROLL_INTERIOR_MARGIN_WIDTH");
			Gfx.drawTiledBox(g, box_x, scroll_y,
					smartbox.width
					+ (HG.getOffset("OFFSET_SCROLL_INTERIOR_MARGIN_WIDTH") * 2),
					smartbox.height
					+ (HG.getOffset("OFFSET_SCROLL_INTERIOR_MARGIN_HEIGHT") * 2),
					HG.getImage("IMG_GUI_SCROLL"));

			// The text starts one inner margin below the scroll top, since scroll_y + margin gives
			// the same value.
			int box_y = Gfx.canvasHeight
			- HG.getOffset("OFFSET_SCROLL_INTERIOR_MARGIN_HEIGHT")
			- smartbox.height;
			// The scroll bar only appears when the text is taller than the box. Its range is the
			// hidden height.
			if (smartbox.content_height > smartbox.height) {
				Widgets.drawScrollBar(g, Gfx.canvasWidth / 2 + smartbox.width / 2 + HG.getOffset("OFFSET_SCROLL_SCROLLBAR_MARGIN_WIDTH"), 
						box_y, smartbox.height, smartbox.scroll_y, smartbox.content_height - smartbox.height);
			}

			// draw the image
			if (avatarFrame == HG
					.getImageFrame("FRM_GUI_PORTRAITS_TOWNETTE")
					|| avatarFrame == HG
					.getImageFrame("FRM_GUI_PORTRAITS_KING")) {
				// Townette and king portraits sit right of centre, townie and poopsy left of
				// centre. Any other frame, including -1, draws no portrait.
				Gfx.drawImage(g, Gfx.canvasWidth / 2 + smartbox.width / 3, scroll_y,
						HG.getImage("IMG_GUI_PORTRAITS"),
						avatarFrame);
			} else if (avatarFrame == HG
					.getImageFrame("FRM_GUI_PORTRAITS_TOWNIE")
					|| avatarFrame == HG
					.getImageFrame("FRM_GUI_PORTRAITS_POOPSY")) {
				Gfx.drawImage(g, Gfx.canvasWidth / 2 - smartbox.width / 3, scroll_y,
						HG.getImage("IMG_GUI_PORTRAITS"),
						avatarFrame);
			}
			smartbox.paint(g, Gfx.canvasWidth / 2, box_y, Graphics.TOP
					| Graphics.HCENTER);

		}

	}
	
	
	///////////////////////////////////////////////////////
	// interaction
	///////////////////////////////////////////////////////
	
	/**
	 * Call this when a key was pressed.
	 * @param vkeyCode the virtual key code
	 * @param doubleClick whether the key was double clicked
	 * @param repeat whether this is a repeated key event
	 * @return <code>true</code> if the key was handled.
	 */
	public boolean keyPressed(int vkeyCode, boolean doubleClick,
			boolean repeat) {
		boolean keycode_handled = false;
		switch (vkeyCode) {
		// close the mission log
		case 6:
		case 7:
		// The log flag is cleared on every press. Before the duration has passed, the key is
		// consumed but the scene does not advance.
		case 8: {
			int dt = HG.NOW - start;
			Mission.logDisplayed = false;
			if (dt > duration) {
				Gui.nextCutscene();
	        }
			keycode_handled = true;
		}
			break;
		// scroll up text box
		case 2:
			// Scroll keys set a speed that lasts until release. They return false, so the key
			// stays unhandled.
			if (smartbox != null) {
				smartbox.setScrollSpeed(0, -Gui.LIST_SCROLL_SPEED);
			}
			break;
		case 5:
		// scroll down text box
			if (smartbox != null) {
				smartbox.setScrollSpeed(0, Gui.LIST_SCROLL_SPEED);
			}
			break;
		}
		return keycode_handled;
	}

	/**
	 * Call this when a key was released.
	 * @param vkeyCode the virtual key code
	 * @return <code>true</code> if the key was handled.
	 */
	public boolean keyReleased(int vkeyCode) {
		// Releasing any key stops scrolling and always counts as handled.
		if (smartbox != null) {
			smartbox.setScrollSpeed(0, 0);
		}
		return true;
	}

	///////////////////////////////////////////////////////
	// static content
	///////////////////////////////////////////////////////
	
	/** The minimum box height. */
	public static int BOX_MIN_HEIGHT = 64;
	/** The default length of cut scenes. */
	private static int CUTSCENE_DEFAULT_DURATION = 1500;

}
