package com.hg.townsmen6.game.gui;

import com.hg.j2me.lcdui.Graphics;
import com.hg.townsmen6.HG;
import com.hg.townsmen6.game.logic.Bldg;
import com.hg.townsmen6.game.logic.Detail;
import com.hg.townsmen6.game.logic.Game;
import com.hg.townsmen6.game.logic.Level;
import com.hg.townsmen6.game.logic.Placeable;
import com.hg.townsmen6.game.logic.Tile;
import com.hg.townsmen6.sound.Sound;
import com.hg.townsmen6.util.Gfx;
import com.hg.townsmen6.util.Language;
import com.hg.townsmen6.util.Util;
import com.hg.townsmen6.util.Vectir;

import java.util.Vector;

/**
 * Static-only holder for the game screen's interaction state: cursor motion, camera clamping,
 * hover selection, window icon bar and tooltip.
 */
public class Gui {
	
	public static final int ACTION_NONE = 0;
	public static final int ACTION_BUILD = 1;
	public static final int ACTION_TRADE = 2;
	public static final int ACTION_STATS = 3;
	public static final int ACTION_LOG = 4;
	
	public static int state = 0;
	
	public static final int STATE_STOP = -1;
	public static final int STATE_FREE = 0;
	public static final int STATE_HOVER = 1;
	public static final int STATE_ACTION = 2;
	
	public static final int STATE_WORLD_ACTION_MENU = 35;
	static int choice_action = 0;
	
	/**
	 * The world states must stay at 30 or above, because updateCursor tests state >=
	 * STATE_WORLD_OVERVIEW to choose the margin-scrolling border rule. That test also covers the
	 * action menu (35), the world cutscene (36) and the popup (37).
	 */
	public static final int STATE_WORLD_OVERVIEW = 30;
	public static final int STATE_WORLD_RESSOURCES = 31;
	public static final int STATE_WORLD_TROOPS = 32;
	public static final int STATE_WORLD_COIN_START = 33;
	public static final int STATE_WORLD_COIN = 34;

	public static final int STATE_CHOOSE_BLDG = 3;
	public static final int STATE_PLACEMENT = 4;
	public static final int STATE_CHOOSE_EXTENSION = 5;
	public static final int STATE_PLACEMENT_EXTENSION = 6;

	
	public static final int STATE_UPGRADE_BLDG = 7;
	public static final int STATE_DEMOLISH_BLDG = 8;
	public static final int STATE_CANCEL_UPGRADE = 9;
	public static final int STATE_MANAGE_BLDG = 10;
	
	public static final int STATE_MANAGE_FIGHT = 21;
	public static final int STATE_MANAGE_STORAGE = 22;
	public static final int STATE_MANAGE_TOWNHALL = 23;
	public static final int STATE_MANAGE_HOUSES = 24;
	public static final int STATE_MANAGE_TRADE = 25;
	public static final int STATE_MANAGE_CONSTRUCTION = 26;
	public static final int STATE_MANAGE_UNIVERSITY = 27;
	public static final int STATE_MANAGE_FOUNTAIN = 28;
	public static final int STATE_VIEW_ECONOMY = 29;
	public static final int STATE_MANAGE_HOSTILE = 20;
	
	public static final int STATE_WORLD_CUTSCENE = 36;
	public static final int STATE_WORLD_POPUP = 37;
	
	/**
	 * updateCamera matches -2 and -1 as literals, so changing STATE_CUTSCENE or STATE_STOP needs
	 * the same change there.
	 */
	public static final int STATE_CUTSCENE = -2;
	public static Cutscene cutscene;
	public static Vector cutscenes = new Vector();	
	
	public static int CURSOR_MAX_SPEED;
	public static int CURSOR_ACCEL;
	public static final int CURSOR_ACCEL_TIME = 250;
	public static int CURSOR_DECEL;
	public static final int CURSOR_DECEL_TIME = 100;
	/**
	 * clipCamera sets this every call: 3 beyond edge a or d, 4 beyond edge b or c, else 1.
	 * updateCursor multiplies vertical acceleration and top speed by it.
	 */
	public static int CURSOR_YSPEED_SKEW = 1;
	private static final int CURSOR_STATIC = 1;
	private static final int CURSOR_ICONS = 3;
	public static final int CURSOR_SCREEN_PASS_DURATION = 750;
	public static int cursorXdir;
	public static int cursorYdir;
	public static int cursorX;
	public static int cursorY;
	public static int cursorXspeed;
	public static int cursorYspeed;
	public static int cursorXaccel;
	public static int cursorYaccel;
	public static int cursorXmap;
	public static int cursorYmap;
	
	private static int guiCursorIconIndex;
	private static int guiCursorLineIndex;
	private static int guiCursorLineMax;
	private static int guiCursorState;
	
	static int choice_fight = 0;
	static int choice_type = 0;
	static int choice_tech = 0;
	static Vectir buildables = new Vectir();
	static Vectir buildtechs = new Vectir();
	
	public static Tile clickTile = null;
	public static Detail clickDetail = null;
	public static Bldg clickBldg = null;
	/**
	 * Set once the cursor has stopped and the hover click has run. It stops updateHover from
	 * repeating the click every frame until the cursor moves again.
	 */
	public static boolean clickFlag = false;
	public static int clickDetailX;
	public static int clickDetailY;
	
	public static int windowX;
	public static int windowY;
	public static int windowW;
	public static int windowH;
	private static int windowDLines;
	
	public static final int MINIMUM_DYNAMIC_LINES = 3;
	public static final int ENOUGH_DYNAMIC_LINES = 6;
	public static int MAXIMUM_DYNAMIC_LINES;
	
	public static Placeable placeable = null;
	
	public static Bldg extensible = null;
	public static int[] extensions = null;
	public static int extensionIndex = 0;
	
	public static int windowIconBarY = 0;
	private static Vectir iconImages = new Vectir();
	private static Vectir iconFrames = new Vectir();
	private static boolean requestTraderUpdateIndex = false;
	private static boolean clickedCalendar = false;
	
	public static Vectir storagelist;
	public static Vectir tradelist;
	
	public static final int LIST_SCROLL_ITEMS_PER_SECOND = 2; 
	public static int LIST_SCROLL_SPEED;
	private static int listMax;
	private static int listPos;
	public static int last;
		
	public static int camX;
	public static int camY;
	public static int scrollX;
	public static int scrollY;

	public static int MAP_CORNER_LOCK_THRESHOLD;

	public static int aX;
	public static int aY;
	public static int bX;
	public static int bY;
	public static int cX;
	public static int cY;
	public static int dX;
	public static int dY;

	public static double topL;
	public static double rightL;
	public static double bottomL;
	public static double leftL;

	public static int mapX;
	public static int mapY;
	public static int viewBRx;
	public static int viewBRy;
	public static int viewTLx;
	public static int viewTLy;
	
	public static final int TEN_FPS = 120;
	public static Smartbox toolTip;
	public static int TOOLTIP_HEIGHT;
	
	public static boolean gui_clicked = false;
	private static int gui_dragDistanceX = 0;
	private static int gui_dragDistanceY = 0;
	private static int gui_dragX = 0;
	private static int gui_dragY = 0;
	private static boolean gui_ignoreRelease = false;
	
	// Computes the corners a, b, c, d of the area the camera may scroll in.
	public static void calculateConstraints() {
		int mapWidth = Game.level.width;
		int mapHeight = Game.level.height;
		int tilewidth = Level.tilewidth;
		int tileheight = Level.tileheight;
						
		// In this worked example the map is 10x10 with tiles 64x32. Before the adjustments that
		// follow, a=(320,-160), b=(0,0), c=(320,160) and d=(640,0).
		aX = mapWidth * tilewidth / 2;
		aY = mapWidth * tileheight / (-2);
		bX = 0;
		bY = 0;
		cX = mapHeight * tilewidth / 2;
		cY = mapHeight * tileheight / 2;
		dX = cX + aX;
		dY = cY + aY;
				
		aX -= tilewidth / 2;
		aY -= tileheight;
		bX -= tilewidth * 2 / 3;
		cX -= tilewidth / 2;
		cY -= tileheight / 4;
		dX -= tilewidth / 3;
		dY -= tileheight / 2;
		
		// A map shorter or narrower than half the screen is widened so the scroll area keeps an
		// extent.
		if (cY - Math.max(aY, bY) <= Gfx.canvasHeight / 2) {
			int d = Gfx.canvasHeight / 2 - (cY - Math.max(bY, dY));
			aY -= d;
			cY += d;
		}
		if (dX - Math.max(aX, cX) <= Gfx.canvasWidth / 2) {
			int d = Gfx.canvasWidth / 2 - (dX - Math.max(aX, cX));
			bX -= d;
			dX += d;
		}
		
		// From here on the corners are in camera coordinates, offset by the canvas size, so they
		// can be compared with camX/camY directly.
		aX -= Gfx.canvasWidth / 2;
		bY -= Gfx.canvasHeight / 2;
		cX -= Gfx.canvasWidth / 2;
		cY -= Gfx.canvasHeight;
		dX -= Gfx.canvasWidth;
		dY -= Gfx.canvasHeight / 2;
		
		topL = Math.sqrt((aX - bX) * (aX - bX) + (aY - bY) * (aY - bY));
		leftL = Math.sqrt((cX - bX) * (cX - bX) + (cY - bY) * (cY - bY));
		bottomL = Math.sqrt((cX - dX) * (cX - dX) + (cY - dY) * (cY - dY));
		rightL = Math.sqrt((aX - dX) * (aX - dX) + (aY - dY) * (aY - dY));
		
		logMessage("Scroll volume edges: [" + aX + "/" + aY + "], [" + bX + "/" + bY + "], [" + cX + "/" + cY + "], [" + dX + "/" + dY + "]");
		logMessage("Scroll volume edge lengths: " + topL + ", " + leftL + ", " + bottomL + ", " + rightL);
	}

	public static void updateCamera() {

		// STATE_STOP returns before clipCamera. Every other state, including cutscenes, has its
		// camera clamped afterwards.
		switch (state) {

		case -2:
			cutscene.update();
			break;

		case -1:
			return;

		case STATE_FREE:
		case STATE_HOVER:

			// A queued cutscene starts only while the player is free or hovering.
			if (!cutscenes.isEmpty()) {
				nextCutscene();
			}
			break;

		}

		clipCamera();
	}

	// Keeps the camera inside the scroll area; a positive edge value means the camera is outside that edge.
	public static void clipCamera() {

		int res = Gui.state;
		int at, bt, ct, dt;

		at = (camY - aY) * ((bX - aX)) - (camX - aX) * ((bY - aY));
		bt = (camY - bY) * ((cX - bX)) - (camX - bX) * ((cY - bY));
		ct = (camY - cY) * ((dX - cX)) - (camX - cX) * ((dY - cY));
		dt = (camY - dY) * ((aX - dX)) - (camX - dX) * ((aY - dY));

		if (dt > 0 || at > 0) {
			CURSOR_YSPEED_SKEW = 3;
		} else if (ct > 0 || bt > 0) {
			CURSOR_YSPEED_SKEW = 4;
		} else {
			CURSOR_YSPEED_SKEW = 1;
		}

		boolean solved = false;
		// The cursor is past two edges, so it is near a corner. Each value is divided by its edge
		// length to turn it into a distance. Only the larger violation is kept for the clamp
		// below, and equal truncated distances snap to the shared corner.
		if (at > 0 && bt > 0) {
			bt = (int) (bt / leftL);
			at = (int) (at / topL);
			if (at > bt) {
				bt = 0;
			} else if (bt > at) {
				at = 0;
			} else {
				camX = bX;
				camY = bY;
				solved = true;
			}
		} else if (bt > 0 && ct > 0) {
			bt = (int) (bt / leftL);
			ct = (int) (ct / bottomL);
			if (bt > ct) {
				ct = 0;
			} else if (ct > bt) {
				bt = 0;
			} else {
				camX = cX;
				camY = cY;
				solved = true;
			}
		} else if (ct > 0 && dt > 0) {
			dt = (int) (dt / rightL);
			ct = (int) (ct / bottomL);
			if (ct > dt) {
				dt = 0;
			} else if (dt > ct) {
				ct = 0;
			} else {
				camX = dX;
				camY = dY;
				solved = true;
			}
		} else if (dt > 0 && at > 0) {
			dt = (int) (dt / rightL);
			at = (int) (at / topL);
			if (dt > at) {
				at = 0;
			} else if (at > dt) {
				dt = 0;
			} else {
				camX = aX;
				camY = aY;
				solved = true;
			}
		}
		if (!solved) {
			if (at > 0) {
				clampToClosestPointOnLineSegment(aX, aY, bX, bY);
			} else if (bt > 0) {
				clampToClosestPointOnLineSegment(bX, bY, cX, cY);
				// The camera ends one pixel above the point clamped onto edge b-c.
				camY--;
			} else if (ct > 0) {
				clampToClosestPointOnLineSegment(cX, cY, dX, dY);
			} else if (dt > 0) {
				clampToClosestPointOnLineSegment(dX, dY, aX, aY);
			}
		}

	}

	private static void clampToClosestPointOnLineSegment(int x1, int y1, int x2, int y2) {
		double	x3 = camX,
				y3 = camY;
				
		double	qrX = x2 - x1,
				qrY = y2 - y1;
		
		// k is the projection of the camera onto the segment, as a fraction of its length. It is
		// clamped to [0,1] so the result stays between the endpoints. On (0,0)-(10,0), a camera at
		// (4,5) gives k=0.4 and lands on (4,0). A camera at (15,3) gives k=1.5, which is clamped
		// to 1 and lands on (10,0).
		double k = (((x3 - x1) * (x2 - x1) + (y3 - y1) * (y2 - y1))) / (qrX * qrX + qrY * qrY);
		
		if(k<0) k=0;
		if(k>1) k=1;
		
		camX = (int)(x1 + (x2 - x1) * k);
		camY = (int)(y1 + (y2 - y1) * k);
	}

	public static void updateHover() {
		switch (state) {
		
		case STATE_HOVER:
		case STATE_FREE:
			break;
			
		case STATE_PLACEMENT:
			// Placement states show the chosen building's name whenever no other tooltip is set.
			// The clear further down therefore lasts only until the next update.
			if (toolTip == null) {
				setToolTip(Bldg.getName(buildables.elementAt(choice_type), choice_tech));
			}
			break;
			
		case STATE_PLACEMENT_EXTENSION:
			if (toolTip == null) {
				setToolTip(Bldg.getName(extensions[extensionIndex], 0));
			}
			break;
			
		default:
			return;
		}
		screen2map(cursorX, cursorY);
		// The map is probed only once the cursor has fully stopped. A foreground hit takes
		// priority over the map and drops the building selection.
		if (cursorXspeed == 0 && cursorYspeed == 0) {
			if (!clickFlag) {
				clickFlag = true;
				setToolTip(null);
				if (!foregroundHit()) {
					clickMap();
					if (state == STATE_FREE) {
						setState(STATE_HOVER);
					}
				} else {
					clickBldg = null;
				}
			}
		} else {
			// Any movement discards the selection and falls back from HOVER to FREE.
			clickFlag = false;
			clickDetail = null;
			clickBldg = null;
			
			setToolTip(null);
			clickDetailX = -1;
			clickDetailY = -1;
			if (state == STATE_HOVER) {
				setState(STATE_FREE);
			}
		}
	}

	public static void updateCursor() {
		if (cursorXdir != 0) {
			cursorXspeed = cursorXspeed + cursorXdir * CURSOR_ACCEL;
			if (Math.abs(cursorXspeed) > CURSOR_MAX_SPEED) {
				cursorXspeed = cursorXdir * CURSOR_MAX_SPEED;
			} 
		} else {
			// A speed already within one deceleration step is set to 0 rather than reduced. This
			// stops it overshooting into the opposite direction. With CURSOR_DECEL 5, a speed of 3
			// becomes 0, not -2.
			if (Math.abs(cursorXspeed) > CURSOR_DECEL) {
				cursorXspeed = cursorXspeed - CURSOR_DECEL * Util.sgn(cursorXspeed);
			} else {
				cursorXspeed = 0;
			}
		}
		if (cursorYdir != 0) {
			cursorYspeed += CURSOR_ACCEL * CURSOR_YSPEED_SKEW * cursorYdir;
			if (Math.abs(cursorYspeed) > CURSOR_MAX_SPEED * CURSOR_YSPEED_SKEW) {
				cursorYspeed = cursorYdir * CURSOR_MAX_SPEED * CURSOR_YSPEED_SKEW;
			} 
		} else {
			if (Math.abs(cursorYspeed) > CURSOR_DECEL) {
				cursorYspeed = cursorYspeed
						- (CURSOR_DECEL * Util.sgn(cursorYspeed));
			} else {
				cursorYspeed = 0;
			}
		}
		cursorX += cursorXspeed;
		cursorY += cursorYspeed;
		
		// Pushing the cursor against the screen border scrolls the camera.
		if (state >= STATE_WORLD_OVERVIEW) {
			// In world states the cursor keeps a 10% margin, and any overshoot scrolls the camera
			// by the same amount. With canvasWidth 240 the margin is 24, so cursorX 20 moves camX
			// by -4 and puts the cursor back at 24.
			if (cursorX < (Gfx.canvasWidth / 10)) {
				camX -= ((Gfx.canvasWidth / 10) - cursorX);
				cursorX = Gfx.canvasWidth / 10;
			}
			if (cursorY < (Gfx.canvasHeight / 10)) {
				camY -= Gfx.canvasHeight / 10 - cursorY;
				cursorY = Gfx.canvasHeight / 10;
			}
			if (cursorX > Gfx.canvasWidth - 2 - Gfx.canvasWidth / 10) {
				camX += cursorX - (Gfx.canvasWidth - 2 - Gfx.canvasWidth / 10);
				cursorX = Gfx.canvasWidth - 2 - Gfx.canvasWidth / 10;
			}
			if (cursorY > Gfx.canvasHeight - 3 - Gfx.canvasHeight / 10) {
				camY += cursorY
						- (Gfx.canvasHeight - 3 - Gfx.canvasHeight / 10);
				cursorY = Gfx.canvasHeight - 3 - Gfx.canvasHeight / 10;
			}
		} else {
			if (cursorX < 0) {
				camX += cursorX;
				cursorX = 0;
			}
			// The top limit is the ad offset rather than 0, so the cursor never enters that strip.
			if (cursorY < HG.adMobOffset()) {
				camY += cursorY - HG.adMobOffset();
				cursorY = HG.adMobOffset();
			}
			if (cursorX > Gfx.canvasWidth - 2) {
				camX += cursorX - (Gfx.canvasWidth - 2);
				cursorX = Gfx.canvasWidth - 2;
			}
			if (cursorY > Gfx.canvasHeight - 3) {
				camY += cursorY - (Gfx.canvasHeight - 3);
				cursorY = Gfx.canvasHeight - 3;
			}
		}
	}
	
	public static void clearWindowIcons() {
		iconImages.removeAllElements();
		iconFrames.removeAllElements();
	}
	
	public static void addWindowIcon(int image, int frame) {
		// iconImages and iconFrames are parallel lists, and index i in one belongs to index i in
		// the other. Each added icon becomes the selected one.
		iconImages.addElement(image);
		iconFrames.addElement(frame);
		guiCursorIconIndex = iconImages.size() - 1;
	}
	
	public static void drawWindowIcons(Graphics g, int y) {
		windowIconBarY = y;
		if (iconImages.size() > 0) {
			int x = 0;
			// A single icon is right-aligned. Several are spread evenly between the left and right
			// offsets. Max(...,1) avoids dividing by zero when there is one icon. With windowW
			// 200, an offset of 20 and 5 icons, dist is 160/4 = 40.
			if (iconImages.size() != 1) {
				x = windowX + HG.getOffset("OFFSET_WINDOW_ICON_X");
			} else {
				x = windowX + windowW - HG.getOffset("OFFSET_WINDOW_ICON_X");
			}
			int dist = (windowW - HG.getOffset("OFFSET_WINDOW_ICON_X") *2) / Math.max(iconImages.size() - 1, 1);
			for (int i = 0; i < iconImages.size(); i++) {
				Gfx.drawImage(g, x + dist * i, y, 
						iconImages.elementAt(i), 
						iconFrames.elementAt(i));
			}
			// 3 equals CURSOR_ICONS. The pointer is drawn only while the cursor is in the icon
			// bar.
			if (guiCursorState == 3) {
				Gfx.drawImage(g, x + guiCursorIconIndex * dist, y, 
						HG.getImage("IMG_GUI_CURSOR"), 
						HG.getImageFrame("FRM_CURSOR_POINT"));
			}
		}
	}
	
	public static void prevWindowIcon() {
		// Selection wraps from the first icon to the last. nextWindowIcon wraps the other way.
		if (guiCursorIconIndex > 0) {
			guiCursorIconIndex--;
		} else {
			guiCursorIconIndex = iconImages.size() - 1;
		}
		setToolTip(getWindowIconTooltip());
		Sound.play(30);
	}
	
	public static void nextWindowIcon() {
		if (guiCursorIconIndex < iconImages.size() - 1) {
			guiCursorIconIndex++;
		} else {
			guiCursorIconIndex = 0;
		}
		setToolTip(getWindowIconTooltip());
		Sound.play(30);
	}
	
	// Returns the frame of the selected icon as command, or -1 if that icon is not enabled.
	public static int getWindowIconCommand() {
		return iconImages.elementAt(guiCursorIconIndex) == HG.getImage("IMG_WINDOW_ICONS_ENABLED")
				? iconFrames.elementAt(guiCursorIconIndex) : -1;
	}
	
	public static String getStaticCursorTooltip() {
		String statButtons = null;
		// Returns null in any other state. Line index 0 picks the first text of each pair.
		switch (state) {
			case STATE_MANAGE_BLDG:
				statButtons = guiCursorLineIndex == 0 ? Language.get(88) : Language.get(84);
				break;
			case STATE_MANAGE_FIGHT:
				statButtons = guiCursorLineIndex == 0 ? Language.get(61) : Language.get(62);
				break;
			case STATE_MANAGE_CONSTRUCTION:
				statButtons = Language.get(82);
				break;
		}
		
		return statButtons;
	}
	
	public static String getWindowIconTooltip() {
		String str = null;
		int frame = iconFrames.elementAt(guiCursorIconIndex);
		if (frame == HG.getImageFrame("FRM_ICON_CANCELUPGRADE")) {
			str = Language.get(77);
		} else if (frame == HG.getImageFrame("FRM_ICON_DEMOLISH")) {
			str = Language.get(83);
		} else if (frame == HG.getImageFrame("FRM_ICON_UPGRADE")) {
			str = Language.get(86);
		} else if (frame == HG.getImageFrame("FRM_ICON_ECONOMY")) {
			// The economy icon reads differently in the townhall, storage and economy views.
			// Elsewhere its text depends on whether construction is finished. It is null when no
			// building is selected.
			if (state == STATE_MANAGE_TOWNHALL || state ==  STATE_MANAGE_STORAGE || state == STATE_VIEW_ECONOMY) {
				str = Language.get(87);
			} else {
				if (clickBldg != null) {
					str = clickBldg.constructionFinished() ? Language.get(85) : Language.get(76);
				}
			}
		} else if (frame == HG.getImageFrame("FRM_ICON_ENTER")) {
			if (clickBldg != null) {
				str = Bldg.getName(clickBldg.type, clickBldg.tech);
			}
		}
		return str;
	}
	
	public static void drawDebugHeader(Graphics g, String msg) {
		toolTip = null;
	}

	private static void drawToolTip(Graphics g) {
		// Nothing is drawn while the game is paused or before a townhall exists.
		if (Game.speed < 1 || Bldg.townhall == null) {
			return;
		}
		if (toolTip != null) {
			// The box is at least twice the scroll image height, is anchored to the canvas bottom,
			// and sits between the softkey icon columns on both sides.
			int height = Gfx.getImageHeight(HG.getImage("IMG_GUI_SCROLL")) + 
						Math.max(toolTip.height, Gfx.getImageHeight(HG.getImage("IMG_GUI_SCROLL")));
			int y = Gfx.canvasHeight - height;
			int xoffset = Gfx.getImageWidth(HG.getImage("IMG_GUI_SK_ICONS"));
			Gfx.drawTiledBox(g, xoffset + HG.getOffset("OFFSET_SCROLL_OUTER_MARGIN_WIDTH"), y,
					Gfx.canvasWidth - Gfx.getImageWidth(HG.getImage("IMG_GUI_SK_ICONS")) * 2 - HG.getOffset("OFFSET_SCROLL_OUTER_MARGIN_WIDTH") * 2,
					height, HG.getImage("IMG_GUI_SCROLL"));
			toolTip.paint(g, Gfx.canvasWidth / 2, y + height / 2, Graphics.VCENTER | Graphics.HCENTER);
		}
	}

}
