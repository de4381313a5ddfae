/*
 * Runs the in-game interface of an isometric town game: it turns key codes and touches into cursor
 * motion, camera scrolling, building selection and window commands, and paints the on-screen
 * display and the window for the current state. Many touch handlers translate taps and drags into
 * the same virtual key codes that keyPressed and keyReleased handle, so both input paths share one
 * set of state changes. clickMap, detailHit and foregroundHit fill clickTile, clickDetail and
 * clickBldg, which the popup, the management windows and enterManagementState then read.
 * calculateParameters derives cursor speeds, list row counts and the camera's scroll area from the
 * canvas and the level, and clipCamera depends on those corners and edge lengths. The window
 * painters and touch handlers read the geometry that setState computed when the state was entered.
 */
package com.hg.townsmen6.game.gui;

import android.util.DisplayMetrics;

import com.hg.j2me.J2MEActivity;
import com.hg.j2me.lcdui.Graphics;
import com.hg.townsmen6.HG;
import com.hg.townsmen6.game.content.Data;
import com.hg.townsmen6.game.content.Scripts;
import com.hg.townsmen6.game.logic.Bldg;
import com.hg.townsmen6.game.logic.Campaign;
import com.hg.townsmen6.game.logic.Detail;
import com.hg.townsmen6.game.logic.Eco;
import com.hg.townsmen6.game.logic.Fight;
import com.hg.townsmen6.game.logic.Game;
import com.hg.townsmen6.game.logic.Level;
import com.hg.townsmen6.game.logic.Mission;
import com.hg.townsmen6.game.logic.Placeable;
import com.hg.townsmen6.game.logic.Tile;
import com.hg.townsmen6.game.logic.Townie;
import com.hg.townsmen6.menu.Menu;
import com.hg.townsmen6.sound.Sound;
import com.hg.townsmen6.util.Gfx;
import com.hg.townsmen6.util.KeyHandler;
import com.hg.townsmen6.util.Language;
import com.hg.townsmen6.util.Util;
import com.hg.townsmen6.util.Vectir;

import java.util.Vector;

/**
 * Main class for the Gui system.
 * <p>
 * All GUI state is held in static fields shared by every caller; screen2map leaves its result in
 * mapX and mapY rather than returning it.
 * <p>
 * Static GUI state machine. The value of state decides how each key is interpreted, and setState
 * switches between map, menus, placement, confirmations and building windows. setState also sets
 * up window geometry, icons, cursor, tooltip, game speed and ad visibility in one place.
 * <p>
 * On the map it handles cursor motion, camera clamping, hover selection, the window icon bar and
 * the tooltip.
 * <p>
 * Windows stack header, body rows, separators and footer from windowY down. The list windows
 * scroll by listPos pixels within 0..listMax.
 */
public class Gui {
	
	/**
	 * Action identifiers whose values match choice_action: drawActionMenu shows the build icon for
	 * 1, trade or stores for 2, stats for 3 and log for 4, and keyReleased opens the matching
	 * window for each.
	 */
	public static final int ACTION_NONE = 0;
	public static final int ACTION_BUILD = 1;
	public static final int ACTION_TRADE = 2;
	public static final int ACTION_STATS = 3;
	public static final int ACTION_LOG = 4;
	
	// variables
	/**
	 * Current gui state
	 */
	public static int state = 0;
	
	/**
	 * STATE_STOP makes updateCamera return before clipping and makes paint draw only the on-screen
	 * display; like STATE_CUTSCENE it is negative, so updateCursor never applies the world-state
	 * edge margins to it.
	 */
	public static final int STATE_STOP = -1;
	public static final int STATE_FREE = 0;
	public static final int STATE_HOVER = 1;
	/**
	 * The action menu drawn around the cursor; the arrow keys pick a direction in keyPressed and
	 * the release opens the chosen window in keyReleased.
	 */
	public static final int STATE_ACTION = 2;
	
	/**
	 * The world states from 30 upward share one rule in updateCursor: the cursor is held a tenth
	 * of the canvas away from every edge and the overshoot scrolls the camera.
	 */
	public static final int STATE_WORLD_ACTION_MENU = 35;
	/**
	 * Direction chosen in the action menu, 0 meaning none yet; setState resets it on entering
	 * STATE_ACTION, keyPressed sets it only when that action is available, and keyReleased acts on
	 * it.
	 */
	static int choice_action = 0;
	
	public static final int STATE_WORLD_OVERVIEW = 30;
	public static final int STATE_WORLD_RESSOURCES = 31;
	public static final int STATE_WORLD_TROOPS = 32;
	public static final int STATE_WORLD_COIN_START = 33;
	public static final int STATE_WORLD_COIN = 34;

	/**
	 * The build flow runs CHOOSE_BLDG then PLACEMENT; when place() reports true the new building
	 * becomes extensible and the flow continues with CHOOSE_EXTENSION and PLACEMENT_EXTENSION.
	 */
	public static final int STATE_CHOOSE_BLDG = 3;
	public static final int STATE_PLACEMENT = 4;
	public static final int STATE_CHOOSE_EXTENSION = 5;
	public static final int STATE_PLACEMENT_EXTENSION = 6;

	
	/**
	 * Confirmation states opened from the building windows; answering no returns to last, the
	 * state that was active when setState entered the confirmation.
	 */
	public static final int STATE_UPGRADE_BLDG = 7;
	public static final int STATE_DEMOLISH_BLDG = 8;
	public static final int STATE_CANCEL_UPGRADE = 9;
	/**
	 * Management windows; enterManagementState picks one of them from the clicked building's
	 * faction, fight, construction status and type.
	 */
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
	 * Negative like STATE_STOP, so the world-state margin test in updateCursor (state >= 30) never
	 * applies during a cutscene.
	 */
	public static final int STATE_CUTSCENE = -2;
	/**
	 * Modal window vars
	 */
	public static Cutscene cutscene;
	/**
	 * Cutscenes waiting to play. nextCutscene takes them from index 0, so they play in the order
	 * addCutscene queued them; cutscene above holds the one currently shown, or null.
	 */
	public static Vector cutscenes = new Vector();	
	
	/**
	 * Set by calculateParameters from the canvas size; e.g. a 480x800 canvas gives a top speed of
	 * 480*60/750 = 38, acceleration 38*60/250 = 9 and deceleration 38*60/100 = 22 pixels per
	 * updateCursor call.
	 */
	public static int CURSOR_MAX_SPEED;
	public static int CURSOR_ACCEL;
	/**
	 * calculateParameters divides by the same 250 and 100 when it derives CURSOR_ACCEL and
	 * CURSOR_DECEL, so the cursor reaches top speed in about four updates and comes to rest within
	 * about two.
	 */
	public static final int CURSOR_ACCEL_TIME = 250;
	public static int CURSOR_DECEL;
	public static final int CURSOR_DECEL_TIME = 100;
	/**
	 * Multiplier for vertical cursor acceleration and top speed. clipCamera sets it to 3 while the
	 * camera lies beyond the a-b or d-a edge, to 4 beyond b-c or c-d, and back to 1 inside the
	 * area.
	 */
	public static int CURSOR_YSPEED_SKEW = 1;
	private static final int CURSOR_STATIC = 1;
	private static final int CURSOR_ICONS = 3;
	public static final int CURSOR_SCREEN_PASS_DURATION = 750;
	/**
	 * -1, 0 or 1 for the held direction; keyPressed sets it for arrow keys, and it stays set until
	 * the next keyPressed or keyReleased call, both of which clear it first.
	 */
	public static int cursorXdir;
	public static int cursorYdir;
	/**
	 * Cursor position on screen and on the map
	 */
	public static int cursorX;
	public static int cursorY;
	/**
	 * Pixels added to the cursor per updateCursor call; updateHover treats both speeds being 0 as
	 * the cursor having come to rest and only then hit-tests the map.
	 */
	public static int cursorXspeed;
	public static int cursorYspeed;
	public static int cursorXaccel;
	public static int cursorYaccel;
	public static int cursorXmap;
	public static int cursorYmap;
	
	// CURSOR AND SCROLL STUFF
	private static int guiCursorIconIndex;
	/**
	 * Selected row in the window's line list. The trade window also uses -1 for no row while the
	 * icon bar is active, and drawTradeMenu then skips the scroll-to-cursor easing.
	 */
	private static int guiCursorLineIndex;
	/**
	 * Highest row the up and down keys reach before leaving into the icon bar; 0 for windows with
	 * one adjustable row, 1 for two.
	 */
	private static int guiCursorLineMax;
	/**
	 * 3 (CURSOR_ICONS): the window icons are selected. 1 (CURSOR_STATIC): the window lines are
	 * selected; the row at guiCursorLineIndex is highlighted and gets the horizontal arrows.
	 */
	private static int guiCursorState;
	
	/**
	 * Building menu vars
	 */
	static int choice_fight = 0;
	/**
	 * choice_type indexes buildables and buildtechs; choice_tech is the tech level being
	 * previewed, from 0 up to buildtechs at choice_type.
	 */
	static int choice_type = 0;
	static int choice_tech = 0;
	/**
	 * Parallel lists filled by compileAvailableBuildings: one entry per building type that can be
	 * built, with buildtechs holding the highest available tech level of that type.
	 */
	static Vectir buildables = new Vectir();
	static Vectir buildtechs = new Vectir();
	
	/**
	 * Result of the last hit test: the tile under the cursor, the detail hit, and the building
	 * owning that detail; clickFlag stops updateHover from testing again on every call while the
	 * cursor rests.
	 */
	public static Tile clickTile = null;
	public static Detail clickDetail = null;
	public static Bldg clickBldg = null;
	public static boolean clickFlag = false;
	/**
	 * Tile position of the hovered standalone detail, or the owning building's own position;
	 * updateHover sets both to -1 while the cursor moves.
	 */
	public static int clickDetailX;
	public static int clickDetailY;
	
	/**
	 * Window rectangle computed by setState for the current window, centred on the canvas; the
	 * painters, the touch handlers and the ad check at the end of setState all read it.
	 */
	public static int windowX;
	public static int windowY;
	public static int windowW;
	public static int windowH;
	/**
	 * Visible list rows in the storage and trade windows, capped at MAXIMUM_DYNAMIC_LINES by
	 * setState; listMax and the clip areas are built from it.
	 */
	private static int windowDLines;
	
	/**
	 * calculateParameters clamps MAXIMUM_DYNAMIC_LINES to these bounds of 3 and 6, written as
	 * literals there.
	 */
	public static final int MINIMUM_DYNAMIC_LINES = 3;
	public static final int ENOUGH_DYNAMIC_LINES = 6;
	public static int MAXIMUM_DYNAMIC_LINES;
	
	public static Placeable placeable = null; // foundation or extension being placed
	
	/**
	 * Extension menu vars
	 */
	public static Bldg extensible = null; // building that receives extensions
	public static int[] extensions = null; // possible extension types
	public static int extensionIndex = 0; // Where the player currently is in the extension menu
	
	/**
	 * Y of the icon bar as drawWindowIcons last drew it; pointerPressed hit-tests icons against
	 * this value, so taps use the layout of the previous paint.
	 */
	public static int windowIconBarY = 0;
	// ITEM LIST
	private static Vectir iconImages = new Vectir();
	private static Vectir iconFrames = new Vectir();
	/**
	 * Set when keys move the trade cursor so drawTradeMenu eases listPos toward the selected row;
	 * a drag in the trade window clears it so touch scrolling is not pulled back.
	 */
	private static boolean requestTraderUpdateIndex = false;
	/**
	 * Armed by a first tap on the calendar area; pointerPressed treats a second tap while it is
	 * armed as a confirm, key 6.
	 */
	private static boolean clickedCalendar = false;
	
	/**
	 * Stock types listed in the storage window, one row each; row i is drawn at the list top minus
	 * listPos plus i row heights. setState and drawStorageMenu need it assigned.
	 */
	public static Vectir storagelist;
	public static Vectir tradelist; // tradeable goods
	
	public static final int LIST_SCROLL_ITEMS_PER_SECOND = 2; 
	/**
	 * Pixels per key step in the storage list, set by calculateParameters; e.g. a row height of 50
	 * gives 50*60/500 = 6.
	 */
	public static int LIST_SCROLL_SPEED;
	/**
	 * listMax is the largest scroll offset: rows in the list minus visible rows, times the row
	 * height, plus half a row when the window is at its maximum row count; listPos stays within
	 * 0..listMax.
	 */
	private static int listMax;
	private static int listPos;
	public static int last; // last is the state restored when a confirmation is cancelled
		
	/**
	 * Pixel offset of the screen's top-left corner in the isometric world; screen2map adds it to
	 * screen positions and detailHit subtracts it from tile positions.
	 */
	public static int camX;
	public static int camY;
	public static int scrollX;
	public static int scrollY;

	public static int MAP_CORNER_LOCK_THRESHOLD;

	/**
	 * Corners of the quadrilateral the camera may occupy, filled by calculateConstraints;
	 * clipCamera tests the camera against the edges a to b, b to c, c to d and d to a.
	 */
	public static int aX;
	public static int aY;
	public static int bX;
	public static int bY;
	public static int cX;
	public static int cY;
	public static int dX;
	public static int dY;

	/**
	 * Lengths of those four edges, used by clipCamera to turn cross products into comparable
	 * distances when the camera is outside two edges at once.
	 */
	public static double topL;
	public static double rightL;
	public static double bottomL;
	public static double leftL;

	public static int mapX;
	public static int mapY;
	/**
	 * Clamped map bounds of the visible area, filled by calcViewingVolume from the four canvas
	 * corners.
	 */
	public static int viewBRx;
	public static int viewBRy;
	public static int viewTLx;
	public static int viewTLy;
	
	/**
	 * The blink tests in this class divide HG.NOW by the same 120, so blinking icons toggle each
	 * time HG.NOW passes a multiple of 120.
	 */
	public static final int TEN_FPS = 120;
	/**
	 * Text box shown at the bottom of the screen; null hides it. setToolTip builds a new box for
	 * each text, and many actions replace it.
	 */
	public static Smartbox toolTip;
	public static int TOOLTIP_HEIGHT;
	
	/**
	 * Set by the window press handlers when the press landed on the selected row; the move
	 * handlers only change values while it is true.
	 */
	public static boolean gui_clicked = false;
	/**
	 * Path length travelled along each axis in the trade and fight windows; the trade handler sets
	 * one axis to Integer.MIN_VALUE to lock a gesture to the other axis.
	 */
	private static int gui_dragDistanceX = 0;
	private static int gui_dragDistanceY = 0;
	private static int gui_dragX = 0;
	private static int gui_dragY = 0;
	/**
	 * Set when a press in the trade window selects a different row, so the same gesture does not
	 * also trade; a press call without select clears it.
	 */
	private static boolean gui_ignoreRelease = false;
	
	// Computes the corners a, b, c, d of the area the camera may scroll in.
	public static void calculateConstraints() {
		// Isometric layout: a map x step moves half a tile right and half up, a y step half right
		// and half down. For a 20x20 map of 64x32 tiles, a = (640, -320), b = (0, 0), c = (640,
		// 320) and d = (1280, 0).
		int mapWidth = Game.level.width;
		int mapHeight = Game.level.height;
		int tilewidth = Level.tilewidth;
		int tileheight = Level.tileheight;
						
		aX = mapWidth * tilewidth / 2;
		aY = mapWidth * tileheight / (-2);
		bX = 0;
		bY = 0;
		cX = mapHeight * tilewidth / 2;
		cY = mapHeight * tileheight / 2;
		dX = cX + aX;
		dY = cY + aY;
				
		// Each corner is pulled in by its own fraction of a tile; with 64x32 tiles a becomes (608,
		// -352), b (-42, 0), c (608, 312) and d (1259, -16).
		aX -= tilewidth / 2;
		aY -= tileheight;
		bX -= tilewidth * 2 / 3;
		cX -= tilewidth / 2;
		cY -= tileheight / 4;
		dX -= tilewidth / 3;
		dY -= tileheight / 2;
		
		// If the area between c and the higher of b and d is no taller than half the canvas, a and
		// c are pushed apart by the shortfall; e.g. 312 against 400 on an 800-high canvas moves aY
		// down by 88 and cY up to 400.
		if (cY - Math.max(bY, dY) <= Gfx.canvasHeight / 2) {
			int d = Gfx.canvasHeight / 2 - (cY - Math.max(bY, dY));
			aY -= d;
			cY += d;
		}
		// The same widening horizontally: if d lies no more than half a canvas width right of the
		// larger of a.x and c.x, b and d are pushed apart by the shortfall.
		if (dX - Math.max(aX, cX) <= Gfx.canvasWidth / 2) {
			int d = Gfx.canvasWidth / 2 - (dX - Math.max(aX, cX));
			bX -= d;
			dX += d;
		}
		
		// The camera is the screen's top-left corner, so each corner is shifted by the part of the
		// canvas that must stay on the map; e.g. with a 480x800 canvas a.x becomes 608 - 240 = 368
		// and c.y 400 - 800 = -400.
		aX -= Gfx.canvasWidth / 2;
		bY -= Gfx.canvasHeight / 2;
		cX -= Gfx.canvasWidth / 2;
		cY -= Gfx.canvasHeight;
		dX -= Gfx.canvasWidth;
		dY -= Gfx.canvasHeight / 2;
		
		// Euclidean lengths of the edges a-b, b-c, c-d and d-a, computed once here and reused by
		// every clipCamera call.
		topL = Math.sqrt((aX - bX) * (aX - bX) + (aY - bY) * (aY - bY));
		leftL = Math.sqrt((cX - bX) * (cX - bX) + (cY - bY) * (cY - bY));
		bottomL = Math.sqrt((cX - dX) * (cX - dX) + (cY - dY) * (cY - dY));
		rightL = Math.sqrt((aX - dX) * (aX - dX) + (aY - dY) * (aY - dY));
		
		logMessage("Scroll volume edges: [" + aX + "/" + aY + "], [" + bX + "/" + bY + "], [" + cX + "/" + cY + "], [" + dX + "/" + dY + "]");
		logMessage("Scroll volume edge lengths: " + topL + ", " + leftL + ", " + bottomL + ", " + rightL);
	}

	public static void updateCamera() {

		switch (state) {

		// A playing cutscene updates itself first; the camera is then still constrained by
		// clipCamera below.
		case STATE_CUTSCENE:
			cutscene.update();
			break;

		// STATE_STOP returns before clipCamera, so the camera is left where it is.
		case STATE_STOP:
			return;

		case STATE_FREE:
		case STATE_HOVER:

			// On the free or hovering map a queued cutscene starts at once; nextCutscene switches
			// to STATE_CUTSCENE, so the next call takes the cutscene branch instead.
			if (!cutscenes.isEmpty()) {
				nextCutscene();
			}
			break;

		}

		// Every state but STATE_STOP ends by pulling the camera back into the scroll area,
		// including cameras moved by drags, edge pushes or cutscenes.
		clipCamera();
	}

	// Keeps the camera inside the scroll area; a positive edge value means the camera is outside that edge.
	public static void clipCamera() {

		int at, bt, ct, dt;

		// Each value is the 2D cross product of an edge's direction with the vector from its start
		// to the camera; the code treats a positive value as the camera lying outside that edge of
		// the area a, b, c, d.
		at = (camY - aY) * ((bX - aX)) - (camX - aX) * ((bY - aY));
		bt = (camY - bY) * ((cX - bX)) - (camX - bX) * ((cY - bY));
		ct = (camY - cY) * ((dX - cX)) - (camX - cX) * ((dY - cY));
		dt = (camY - dY) * ((aX - dX)) - (camX - dX) * ((aY - dY));

		// The vertical cursor skew follows which edge was crossed, so updateCursor moves the
		// cursor faster vertically while the camera is outside the area.
		if (dt > 0 || at > 0) {
			CURSOR_YSPEED_SKEW = 3;
		} else if (ct > 0 || bt > 0) {
			CURSOR_YSPEED_SKEW = 4;
		} else {
			CURSOR_YSPEED_SKEW = 1;
		}

		// Outside two adjacent edges: dividing by the edge lengths turns both cross products into
		// distances, the farther edge is kept and the other zeroed, and an exact tie snaps the
		// camera onto the shared corner.
		boolean solved = false;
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
		// Otherwise the camera is projected onto the one edge still marked outside; after clamping
		// to the b-c edge camY is moved up one more pixel.
		if (!solved) {
			if (at > 0) {
				clampToClosestPointOnLineSegment(aX, aY, bX, bY);
			} else if (bt > 0) {
				clampToClosestPointOnLineSegment(bX, bY, cX, cY);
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
		
		// k is the projection of the camera onto the segment from (x1,y1) to (x2,y2), clamped to
		// 0..1 to stay between the endpoints; e.g. segment (0,0)-(10,0) and camera (4,7) give k =
		// 0.4 and the camera (4,0).
		double k = (((x3 - x1) * (x2 - x1) + (y3 - y1) * (y2 - y1))) / (qrX * qrX + qrY * qrY);
		
		if(k<0) k=0;
		if(k>1) k=1;
		
		camX = (int)(x1 + (x2 - x1) * k);
		camY = (int)(y1 + (y2 - y1) * k);
	}

	public static void updateHover() {
		switch (state) {
		
		// Hover testing runs only on the free map and while placing; the placement states first
		// recreate the tooltip with the name of what is being placed whenever it was cleared.
		case STATE_HOVER:
		case STATE_FREE:
			break;
			
		case STATE_PLACEMENT:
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
		// Converts the cursor to a tile in mapX and mapY; clickMap reads it here, and paint passes
		// the same values to placeable.validate while placing.
		screen2map(cursorX, cursorY);
		// A resting cursor is tested while clickFlag is false, and a hit on an on-screen display
		// icon takes precedence over the map. Entering STATE_HOVER clears clickFlag again, so one
		// more test runs on the next call.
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
					// A display icon set its own tooltip in foregroundHit, so any building from an
					// earlier test is dropped.
					clickBldg = null;
				}
			}
		} else {
			// Any cursor motion clears the selection, the tooltip and clickFlag so the next rest
			// tests again, and drops a hover back to the free state.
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
		// While a direction is held, speed grows by CURSOR_ACCEL per call up to CURSOR_MAX_SPEED;
		// otherwise it shrinks by CURSOR_DECEL until it snaps to 0. E.g. accel 9 and max 38 give
		// 9, 18, 27, 36, 38.
		if (cursorXdir != 0) {
			cursorXspeed = cursorXspeed + cursorXdir * CURSOR_ACCEL;
			if (Math.abs(cursorXspeed) > CURSOR_MAX_SPEED) {
				cursorXspeed = cursorXdir * CURSOR_MAX_SPEED;
			} 
		} else {
			if (Math.abs(cursorXspeed) > CURSOR_DECEL) {
				cursorXspeed = cursorXspeed - CURSOR_DECEL * Util.sgn(cursorXspeed);
			} else {
				cursorXspeed = 0;
			}
		}
		// Vertical motion works the same way with acceleration and top speed multiplied by
		// CURSOR_YSPEED_SKEW; deceleration is not multiplied.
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
			// World states keep the cursor a tenth of the canvas from each edge, e.g. 48 pixels on
			// a 480-wide canvas; any overshoot is moved into camX or camY instead.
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
			// Other states let the cursor reach the canvas edges, with the right and bottom limits
			// 2 and 3 pixels inside; overshoot scrolls the camera.
			if (cursorX < 0) {
				camX += cursorX;
				cursorX = 0;
			}
			// The top limit is HG.adMobOffset() instead of 0, so the cursor cannot enter the band
			// reserved there and pushing into it scrolls the camera up.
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
		iconImages.addElement(image);
		iconFrames.addElement(frame);
		// Each new icon becomes the selected one, so after setState builds a bar its last icon,
		// enter in every window setState builds, is selected unless that state overrides the
		// index.
		guiCursorIconIndex = iconImages.size() - 1;
	}
	
	public static void drawWindowIcons(Graphics g, int y) {
		windowIconBarY = y;
		// Icons are spread evenly between the left and right insets, and a single icon sits at the
		// right inset. E.g. windowW 300, inset 30 and four icons: spacing (300 - 60) / 3 = 80.
		if (iconImages.size() > 0) {
			int x = 0;
			if (iconImages.size() != 1) {
				x = windowX + HG.getOffset("OFFSET_WINDOW_ICON_X");
			} else {
				x = windowX + windowW - HG.getOffset("OFFSET_WINDOW_ICON_X");
			}
			// Math.max keeps the divisor at least 1, so a single icon divides by 1 and never by 0.
			int dist = (windowW - HG.getOffset("OFFSET_WINDOW_ICON_X") *2) / Math.max(iconImages.size() - 1, 1);
			for (int i = 0; i < iconImages.size(); i++) {
				Gfx.drawImage(g, x + dist * i, y, 
						iconImages.elementAt(i), 
						iconFrames.elementAt(i));
			}
			// The pointer is drawn only while the cursor is in the icon bar.
			if (guiCursorState == CURSOR_ICONS) {
				Gfx.drawImage(g, x + guiCursorIconIndex * dist, y, 
						HG.getImage("IMG_GUI_CURSOR"), 
						HG.getImageFrame("FRM_CURSOR_POINT"));
			}
		}
	}
	
	public static void prevWindowIcon() {
		// Moves the selection one icon left, wrapping from the first to the last, then refreshes
		// the tooltip for the new icon and plays the selection sound.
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
		// Text for the selected row; only the building, fight and construction windows have row
		// texts, and every other state yields null, which hides the tooltip.
		String statButtons = null;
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
		// Chooses text from the selected icon's frame. The economy icon reads one way in the town
		// hall, storage and economy windows and another in a building window, where it depends on
		// whether construction has finished.
		int frame = iconFrames.elementAt(guiCursorIconIndex);
		if (frame == HG.getImageFrame("FRM_ICON_CANCELUPGRADE")) {
			str = Language.get(77);
		} else if (frame == HG.getImageFrame("FRM_ICON_DEMOLISH")) {
			str = Language.get(83);
		} else if (frame == HG.getImageFrame("FRM_ICON_UPGRADE")) {
			str = Language.get(86);
		} else if (frame == HG.getImageFrame("FRM_ICON_ECONOMY")) {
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
		// No tooltip is drawn while Game.speed is below 1, as in cutscenes and the trade window,
		// or before a town hall exists.
		if (Game.speed < 1 || Bldg.townhall == null) {
			return;
		}
		if (toolTip != null) {
			// The box is one scroll-image height plus the larger of the text height and that image
			// height, sits at the bottom of the canvas and is inset by the softkey icon width and
			// the outer margin on each side.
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

	private static void setToolTip(String tip)
	{
		if (tip == null)
		{
			toolTip = null;
		}
		else
		{
			// The text width leaves room for both softkey icons plus the outer and interior
			// margins on each side, so it is narrower than the background box drawToolTip draws by
			// twice the interior margin.
			toolTip = new Smartbox(Gfx.canvasWidth - (HG.getOffset("OFFSET_SCROLL_INTERIOR_MARGIN_WIDTH")*2)
					- (Gfx.getImageWidth(HG.getImage("IMG_GUI_SK_ICONS"))*2)
					- (HG.getOffset("OFFSET_SCROLL_OUTER_MARGIN_WIDTH")*2)
					, Gfx.getFontHeight(1), 5);
			// The style array is passed as is to Smartbox.addText; both colour entries use Gfx
			// colour 25.
			toolTip.addText(tip, new int[]{
						17,
						-1, -1,
						1, 0,
						Gfx.getColor(25), Gfx.getColor(25)
					});
			// pointerMoved scrolls cutscene text with the second argument of setScrollSpeed, so a
			// first argument of 4 and second of 0 lets a long tooltip scroll only sideways, after
			// the delay set next.
			toolTip.setScrollSpeed(4, 0);
			toolTip.setScrollDelay(30, 0);
		}
	}

	// popup values carry an icon id in the upper 16 bits and a number in the lower 16 bits
	private static void drawPopup(Graphics g)
	{
		// A hovered building takes precedence over a bare detail, which takes precedence over a
		// water tile; each popup is drawn at the cursor.
		if (clickBldg != null)
		{
			// A building with a fight shows its propagandists, soldiers and royals, whatever its
			// faction.
			if (clickBldg.fight != null)
			{
				Widgets.drawFightPopup(g, cursorX, cursorY,
						Eco.STOCK_PROPAGANDIE | clickBldg.fight.getPropagandies(),
						Eco.STOCK_SOLDIER | clickBldg.fight.getSoldiers(),
						clickBldg.fight.getRoyals() | Eco.STOCK_ROYAL,
						2);
			}
			else
			{
				// Faction 0 buildings show production or construction data; faction 1 and any
				// other faction each get a single fixed icon.
				if (clickBldg.faction == 0)
				{
					if (clickBldg.constructionFinished())
					{
						switch(clickBldg.type)
						{
							case Bldg.FOUNTAIN:
								Widgets.drawSingleIconPopup(g, cursorX, cursorY, 327681);
								break;

							case Bldg.HOUSES:
								Widgets.drawSingleBlockPopup(g, cursorX, cursorY,
										Eco.STOCK_TOWNETTE | clickBldg.getWorkers(),
										1);
								break;

							case Bldg.WINDMILL:
							case Bldg.BAKERY:
							case Bldg.FISHER:
							case Bldg.WOODCHUCK:
							case Bldg.UNIVERSITY:
							{
								// With workers on the primary project, show the worker count and
								// that project's stock; otherwise a worker block with a count of
								// 0.
								int stock1 = clickBldg.getPrimaryProjectWorkers();
								if (stock1 > 0)
								{
									Widgets.drawMonoManufacturingPopup(g, cursorX, cursorY,
											clickBldg.getWorkers() | Eco.STOCK_TOWNIE,
											clickBldg.getPrimaryProjectStock());
								}
								else
								{
									// STOCK_TOWNIE is the icon id that is paired with
									// getWorkers() elsewhere, here with a number of 0. It is shown
									// when the primary project has no workers.
									Widgets.drawSingleBlockPopup(g, cursorX, cursorY,
											Eco.STOCK_TOWNIE, 1);
								}
								break;
							}

							case Bldg.FARM:
								// Farm popups depend on which part is hovered: the pigsty, a field
								// with its grain, or the farm building with its projects; other
								// parts show nothing.
								if (clickDetail != null)
								{
									switch(clickDetail.type)
									{
										case Detail.PIGSTY:
											Widgets.drawSingleIconPopup(g, cursorX, cursorY,
													262145);
											break;

										case Detail.FIELD:
											// The field's data is floored at 0 before it is OR'd
											// with the grain icon, since a negative int would set
											// every upper bit and overwrite the icon part.
											Widgets.drawSingleBlockPopup(g, cursorX, cursorY,
													Eco.STOCK_GRAIN | Math.max(0, clickDetail.data),
													2);
											break;

										case Detail.FARM:
										{
											int stock1 = clickBldg.getPrimaryProjectWorkers();
											int stock2 = clickBldg.getSecondaryProjectWorkers();
											// With both projects staffed, both stocks are shown;
											// otherwise the stock of whichever project has
											// workers, or an empty worker block.
											if ((stock1 > 0) && (stock2 > 0))
											{
												Widgets.drawMultiManufacturingPopup(g, cursorX, cursorY,
														Eco.STOCK_TOWNIE | clickBldg.getWorkers(),
														clickBldg.getPrimaryProjectStock(),
														clickBldg.getSecondaryProjectStock());
											}
											else if (stock1 > 0)
											{
												Widgets.drawMonoManufacturingPopup(g, cursorX, cursorY,
														clickBldg.getWorkers() | Eco.STOCK_TOWNIE,
														clickBldg.getPrimaryProjectStock());
											}
											else if (stock2 > 0)
											{
												Widgets.drawMonoManufacturingPopup(g, cursorX, cursorY,
														clickBldg.getWorkers() | Eco.STOCK_TOWNIE,
														clickBldg.getSecondaryProjectStock());
											}
											else
											{
												Widgets.drawSingleBlockPopup(g, cursorX, cursorY,
														Eco.STOCK_TOWNIE, 1);
											}
											break;
										}
									}
								}
								break;

							case Bldg.FORGE:
							case Bldg.QUARRY:
							{
								// Forges and quarries use the same choice between two stocks, one
								// stock or none as the farm building.
								int stock1 = clickBldg.getPrimaryProjectWorkers();
								int stock2 = clickBldg.getSecondaryProjectWorkers();
								if ((stock1 > 0) && (stock2 > 0))
								{
									Widgets.drawMultiManufacturingPopup(g, cursorX, cursorY,
											Eco.STOCK_TOWNIE | clickBldg.getWorkers(),
											clickBldg.getPrimaryProjectStock(),
											clickBldg.getSecondaryProjectStock());
								}
								else if (stock1 > 0)
								{
									Widgets.drawMonoManufacturingPopup(g, cursorX, cursorY,
											clickBldg.getWorkers() | Eco.STOCK_TOWNIE,
											clickBldg.getPrimaryProjectStock());
								}
								else if (stock2 > 0)
								{
									Widgets.drawMonoManufacturingPopup(g, cursorX, cursorY,
											clickBldg.getWorkers() | Eco.STOCK_TOWNIE,
											clickBldg.getSecondaryProjectStock());
								}
								else
								{
									Widgets.drawSingleBlockPopup(g, cursorX, cursorY,
											Eco.STOCK_TOWNIE, 1);
								}
								break;
							}

							case Bldg.COFFEEHOUSE:
								// Garrison buildings show their garrison with the icon of the unit
								// they hold.
								Widgets.drawSingleBlockPopup(g, cursorX, cursorY,
										clickBldg.garrison | Eco.STOCK_PROPAGANDIE,
										1);
								break;

							case Bldg.BARRACKS:
								Widgets.drawSingleBlockPopup(g, cursorX, cursorY,
										clickBldg.garrison | Eco.STOCK_SOLDIER,
										1);
								break;
						}
					}
					else
					{
						// An unfinished building shows its workers and progress: the covered part
						// is constructionInitial minus the remaining construction, out of
						// constructionInitial; e.g. 40 initial and 15 left show 25 of 40.
						Widgets.drawProgressPopup(g, cursorX, cursorY,
								Eco.STOCK_TOWNIE | clickBldg.getWorkers(),
								(clickBldg.constructionInitial - clickBldg.construction)
										| Eco.STOCK_CONSTRUCTION,
								clickBldg.constructionInitial);
					}
				}
				else if (clickBldg.faction == 1)
				{
					Widgets.drawSingleIconPopup(g, cursorX, cursorY,
							1245185);
				}
				else
				{
					Widgets.drawSingleIconPopup(g, cursorX, cursorY,
							Eco.STOCK_CONSTRUCTION);
				}
			}
		}
		else if (clickDetail != null)
		{
			switch(clickDetail.type)
			{
				case Detail.FOREST:
					// The forest's data is OR'd with 0, so the whole value, icon part included,
					// comes from the detail itself.
					Widgets.drawSingleBlockPopup(g, cursorX, cursorY,
							clickDetail.data | 0,
							2);
					break;

				case Detail.ROCK:
					Widgets.drawDoubleIconPopup(g, cursorX, cursorY,
							65537,
							524289);
					break;
			}
		}
		else
		{
			// With nothing else under the cursor, a water tile gets its own icon popup.
			if ((clickTile != null) && clickTile.isWater())
			{
				Widgets.drawSingleIconPopup(g, cursorX, cursorY, 131073);
			}
		}


	}

	public static void drawLskPsxIcon(Graphics g, int iconID, int x, int y)
	{
		// Draws a hint icon beside the left softkey only on the device model Util recognises; it
		// is shifted right by one softkey icon width and centred vertically on y.
		if (Util.is_SonyEricsson_XPeriaPlay())
		{
			final int image = HG.getImage("IMG_PSX_ICONS");
			Gfx.drawImage(g,
					x + Gfx.getImageWidth(HG.getImage("IMG_GUI_SK_ICONS")),
					y - (Gfx.getImageHeight(image) / 2),
					image, iconID);
		}
	}

	public static void drawRskPsxIcon(Graphics g, int iconID, int x, int y)
	{
		// Mirror of drawLskPsxIcon for the right softkey: the icon is shifted left by one softkey
		// icon width.
		if (Util.is_SonyEricsson_XPeriaPlay())
		{
			final int image = HG.getImage("IMG_PSX_ICONS");
			Gfx.drawImage(g,
					x - Gfx.getImageWidth(HG.getImage("IMG_GUI_SK_ICONS")),
					y - (Gfx.getImageHeight(image) / 2),
					image, iconID);
		}
	}

	public static void drawForegroundElements(Graphics g)
	{
		// top left
		Gfx.drawImage(g, 0, 0, HG.getImage("IMG_GUI_CALENDAR"));
		// The calendar shows days 1 to 31 cyclically; e.g. Game.day 40 shows 40 % 31 + 1 = 10.
		Gfx.drawNumber(g, HG.getOffset("OFFSET_CALENDAR_FONT_POS_X"),
				HG.getOffset("OFFSET_CALENDAR_FONT_POS_Y"),
				Game.day % 31 + 1,
				3, HG.getImage("IMG_GUI_NUMBER_FONT"));
		if (Util.is_SonyEricsson_XPeriaPlay())
		{
			Gfx.drawImage(g,
					Gfx.getImageWidth(HG.getImage("IMG_GUI_CALENDAR"))
					- (Gfx.getImageWidth(HG.getImage("IMG_PSX_ICONS")) / 2)
					- 10,
					Gfx.getImageHeight(HG.getImage("IMG_GUI_CALENDAR"))
					- 10,
					HG.getImage("IMG_PSX_ICONS"), 1);
		}
		// top right
		Gfx.drawImage(g, Gfx.canvasWidth, 0, getUnemployedImage());
		if (HG.displayMode != 0)
		{
			Gfx.drawNumber(g,
					Gfx.canvasWidth + HG.getOffset("OFFSET_UNEMPLOYED_VERTICAL_FONT_POS_X"),
					HG.getOffset("OFFSET_UNEMPLOYED_FONT_POS_Y"),
					Townie.slackers.size(),
					3, HG.getImage("IMG_GUI_NUMBER_FONT"));
		}
		else
		{
			Gfx.drawNumber(g,
					Gfx.canvasWidth + HG.getOffset("OFFSET_UNEMPLOYED_FONT_POS_X"),
					HG.getOffset("OFFSET_UNEMPLOYED_FONT_POS_Y"),
					Townie.slackers.size(),
					3, HG.getImage("IMG_GUI_NUMBER_FONT"));
		}

		// x2 is the left edge of the unemployed image, where the mood icon goes when there is no
		// floating ad view.
		int x2 = Gfx.canvasWidth - Gfx.getImageWidth(getUnemployedImage());
		int y2;
		int yOffset = 0;

		// negative event
		if ((Townie.townies.size() > 0) && (Eco.happiness < 30))
		{
			// The mood icon appears only with at least one townie and happiness below 30 or at 90
			// and above; with a floating ad view it stacks under the unemployed image and yOffset
			// moves the later right-column icons down.
			if (HG.hasFloatingAdView)
			{
				Gfx.drawImage(g, Gfx.canvasWidth, Gfx.getImageHeight(getUnemployedImage()),
						HG.getImage("IMG_GUI_EVENTS"), HG.getImageFrame("FRM_GUI_EVENT_UNHAPPY"));
				yOffset = Gfx.getImageHeight(HG.getImage("IMG_GUI_EVENTS"));
			}
			else
			{
				Gfx.drawImage(g, x2, 0, HG.getImage("IMG_GUI_EVENTS"), HG.getImageFrame("FRM_GUI_EVENT_UNHAPPY"));
			}
		}
		// positive event
		else if ((Townie.townies.size() > 0) && (Eco.happiness >= 90))
		{
			if (HG.hasFloatingAdView)
			{
				Gfx.drawImage(g, Gfx.canvasWidth, Gfx.getImageHeight(getUnemployedImage()),
						HG.getImage("IMG_GUI_EVENTS"), HG.getImageFrame("FRM_GUI_EVENT_HAPPY"));
				yOffset = Gfx.getImageHeight(HG.getImage("IMG_GUI_EVENTS"));
			}
			else
			{
				Gfx.drawImage(g, x2, 0, HG.getImage("IMG_GUI_EVENTS"), HG.getImageFrame("FRM_GUI_EVENT_HAPPY"));
			}
		}

		// starting position for more icons below
		if (Bldg.townhall != null)
		{
			// With a town hall, the homeless and missing-fountain warnings stack down the right
			// column starting below the unemployed image and any mood icon.
			y2 = Gfx.getImageHeight(getUnemployedImage()) + yOffset;

			if (Townie.homeless.size() > 0)
			{
				Gfx.drawImage(g, Gfx.canvasWidth, y2, HG.getImage("IMG_GUI_EVENTS"), HG.getImageFrame("FRM_GUI_EVENT_HOMELESS"));
				y2 += Gfx.getImageWidth(HG.getImage("IMG_GUI_EVENTS"));
			}
			if (Bldg.fountains.size() == 0)
			{
				Gfx.drawImage(g, Gfx.canvasWidth, y2, HG.getImage("IMG_GUI_EVENTS"), HG.getImageFrame("FRM_GUI_EVENT_WATERLESS"));
			}
		}

		// With a floating ad view the left column stacks vertically under the calendar; otherwise
		// the icons run along the top to the right of the calendar.
		yOffset = 0;

		if (HG.hasFloatingAdView)
		{
			x2 = 0;
			y2 = Gfx.getImageHeight(HG.getImage("IMG_GUI_CALENDAR"));
		}
		else
		{
			x2 = Gfx.getImageWidth(HG.getImage("IMG_GUI_CALENDAR"));
			y2 = 0;
		}

		// weather
		x2 += Gfx.getImageWidth(HG.getImage("IMG_GUI_EVENTS"));
		// The weather icon sits one event-image width right of x2; in the stacked layout yOffset
		// records its height so the trader icon goes below it.
		switch(Game.weather)
		{
			case Game.WEATHER_SUNNY:
				Gfx.drawImage(g, x2, y2, HG.getImage("IMG_GUI_EVENTS"), HG.getImageFrame("FRM_GUI_EVENT_SUNNY"));
				if (HG.hasFloatingAdView)
				{
					yOffset += Gfx.getImageHeight(HG.getImage("IMG_GUI_EVENTS"));
				}
				break;

			case Game.WEATHER_RAIN:
				Gfx.drawImage(g, x2, y2, HG.getImage("IMG_GUI_EVENTS"), HG.getImageFrame("FRM_GUI_EVENT_RAIN"));
				if (HG.hasFloatingAdView)
				{
					yOffset += Gfx.getImageHeight(HG.getImage("IMG_GUI_EVENTS"));
				}
				break;

			case Game.WEATHER_STORM:
				Gfx.drawImage(g, x2, y2, HG.getImage("IMG_GUI_EVENTS"), HG.getImageFrame("FRM_GUI_EVENT_STORM"));
				if (HG.hasFloatingAdView)
				{
					yOffset += Gfx.getImageHeight(HG.getImage("IMG_GUI_EVENTS"));
				}
				break;
		}

		// trader
		x2 = Gfx.getImageWidth(HG.getImage("IMG_GUI_EVENTS"));
		// The trader icon is drawn only while Eco.trade is set, one event-image width from the
		// left and below the calendar and weather.
		y2 = Gfx.getImageHeight(HG.getImage("IMG_GUI_CALENDAR")) + yOffset;

		if (Eco.trade)
		{
			Gfx.drawImage(g, x2, y2, HG.getImage("IMG_GUI_EVENTS"), HG.getImageFrame("FRM_GUI_EVENT_TRADER"));
		}




		// bottom left
		int bottomLeftX = 0;
		int bottomLeftY = Gfx.canvasHeight;
		// bottom right
		int bottomRightX = Gfx.canvasWidth;
		int bottomRightY = Gfx.canvasHeight;


		// Both softkey borders are drawn in every state; the icons on top of them change with the
		// state below.
		Gfx.drawImage(g, bottomLeftX, bottomLeftY,
				HG.getImage("IMG_GUI_SK_BORDER_HORIZONTAL"),
				HG.getImageFrame("FRM_GUI_SKL_HORIZONTAL"));
		Gfx.drawImage(g, bottomRightX, bottomRightY,
				HG.getImage("IMG_GUI_SK_BORDER_HORIZONTAL"),
				HG.getImageFrame("FRM_GUI_SKR_HORIZONTAL"));
		// Softkey icons follow the state: help and back in windows, yes and back in cutscenes, yes
		// and no in choice and confirmation states, and time and off on the map.
		switch(state)
		{
			case STATE_ACTION:
			case STATE_MANAGE_BLDG:
			case STATE_MANAGE_HOSTILE:
			case STATE_MANAGE_FIGHT:
			case STATE_MANAGE_STORAGE:
			case STATE_MANAGE_TOWNHALL:
			case STATE_MANAGE_HOUSES:
			case STATE_MANAGE_TRADE:
			case STATE_MANAGE_CONSTRUCTION:
			case STATE_MANAGE_UNIVERSITY:
			case STATE_MANAGE_FOUNTAIN:
			case STATE_VIEW_ECONOMY:
				Gfx.drawImage(g, bottomLeftX, bottomLeftY,
						HG.getImage("IMG_GUI_SK_ICONS"),
						HG.getImageFrame("FRM_SK_HELP"));
				Gfx.drawImage(g, bottomRightX, bottomRightY,
						HG.getImage("IMG_GUI_SK_ICONS"),
						HG.getImageFrame("FRM_SK_BACK"));
				drawLskPsxIcon(g, 0, bottomLeftX, bottomLeftY);
				drawRskPsxIcon(g, 2, bottomRightX, bottomRightY);
				break;

			case STATE_CUTSCENE:
				Gfx.drawImage(g, bottomLeftX, bottomLeftY,
						HG.getImage("IMG_GUI_SK_ICONS"),
						HG.getImageFrame("FRM_SK_YES"));
				Gfx.drawImage(g, bottomRightX, bottomRightY,
						HG.getImage("IMG_GUI_SK_ICONS"),
						HG.getImageFrame("FRM_SK_BACK"));
				drawLskPsxIcon(g, 3, bottomLeftX, bottomLeftY);
				drawRskPsxIcon(g, 2, bottomRightX, bottomRightY);
				break;

			case STATE_CHOOSE_BLDG:
			case STATE_PLACEMENT:
			case STATE_CHOOSE_EXTENSION:
			case STATE_PLACEMENT_EXTENSION:
			case STATE_UPGRADE_BLDG:
			case STATE_DEMOLISH_BLDG:
			case STATE_CANCEL_UPGRADE:
				Gfx.drawImage(g, bottomLeftX, bottomLeftY,
						HG.getImage("IMG_GUI_SK_ICONS"),
						HG.getImageFrame("FRM_SK_YES"));
				Gfx.drawImage(g, bottomRightX, bottomRightY,
						HG.getImage("IMG_GUI_SK_ICONS"),
						HG.getImageFrame("FRM_SK_NO"));
				// Upgrade and demolish confirmations use hint icon 0 on the left key, the other
				// choice states icon 3.
				if ((state == STATE_UPGRADE_BLDG) || (state == STATE_DEMOLISH_BLDG))
				{
					drawLskPsxIcon(g, 0, bottomLeftX, bottomLeftY);
				}
				else
				{
					drawLskPsxIcon(g, 3, bottomLeftX, bottomLeftY);
				}
				drawRskPsxIcon(g, 2, bottomRightX, bottomRightY);
				break;

			default:
				// At speed 2 or above the time icon blinks, shown while HG.NOW / 120 is even; e.g.
				// 250 gives 2 and shows it, 370 gives 3 and hides it.
				if ((Game.speed < 2)
						|| ((Game.speed > 1)
						&& ((HG.NOW / 120) % 2 == 0)))
				{
					Gfx.drawImage(g, bottomLeftX, bottomLeftY,
							HG.getImage("IMG_GUI_SK_ICONS"),
							HG.getImageFrame("FRM_SK_TIME"));
				}
				Gfx.drawImage(g, bottomRightX, bottomRightY,
						HG.getImage("IMG_GUI_SK_ICONS"),
						HG.getImageFrame("FRM_SK_OFF"));
				drawLskPsxIcon(g, 0, bottomLeftX, bottomLeftY);
				drawRskPsxIcon(g, 2, bottomRightX, bottomRightY);
				break;
		}

		// The pause icons are drawn last, above the softkeys, in every state.
		Widgets.drawPauseIcons(g);

	}

	private static void drawTownhallMenu(Graphics g) {
		// The rows' y positions are saved as the frame is drawn so the content can be placed on
		// them after the whole frame exists.
		int x0 = windowX + HG.getOffset("OFFSET_WINDOW_LEFT_X");
		int y = windowY;
		
		int y0 = y;
		y += Widgets.drawHeader(g, windowX, y, windowW);
		
		int y1 = y;
		y += Widgets.drawBody(g, windowX, y, windowW);
		
		int y2 = y;
		y += Widgets.drawBody(g, windowX, y, windowW);
		
		int y5 = y;
		y += Widgets.drawBody(g, windowX, y, windowW);
		
		// The separator and the two politics rows are drawn only when windowY is greater than
		// three scroll-image heights; otherwise the footer follows the third row.
		if (windowY > Gfx.getImageHeight(HG.getImage("IMG_GUI_SCROLL")) * 3) {
			y += Widgets.drawSeparator(g, windowX, y, windowW);
			
			int y3 = y;
			y += Widgets.drawBody(g, windowX, y, windowW);
			
			int y4 = y;
			y += Widgets.drawBody(g, windowX, y, windowW);

			y += Widgets.drawFooter(g, windowX, y, windowW);
			
			// POLITICS
			Widgets.drawResBlock(g, x0, y3, Eco.STOCK_PROPAGANDIE | Townie.propagandies.size(), false, 2);
			Widgets.drawResBlock(g, x0, y4, Eco.STOCK_SOLDIER | Townie.soldiers.size(), false, 2);
			// Royals sit in the second column, centred vertically between the propagandist and
			// soldier rows.
			Widgets.drawReverseResBlock(g, 
					x0 + HG.getOffset("OFFSET_BLOCK_BASE_WIDTH") + HG.getOffset("OFFSET_BLOCK_SQUARE_WIDTH") * 2 + HG.getOffset("OFFSET_ITEM_SPACING_X"), 
					y3 + (y4 - y3) / 2, 
					Eco.STOCK_ROYAL | Townie.royals.size(), false, 2);
		} else {
			// NO POLITICS
			y += Widgets.drawFooter(g, windowX, y, windowW);
		}

		// TECH LEVEL OF TOWNHALL
		Widgets.drawSpecialHeader(g, windowX, y0, windowW, 
				HG.getImageFrame("FRM_ILLUS_FLAG"));
		// Bldg.townhall must be set while this window is open; its maximum is taken from
		// Data.getMaxBldgTech for type 0.
		Widgets.drawTechStars(g, windowX + windowW - HG.getOffset("OFFSET_WINDOW_RIGHT_X"), y0, 
				Bldg.townhall.tech, Data.getMaxBldgTech(0));

		// POPULATION BLOCKS AND HAPPINESS
		Widgets.drawResBlock(g, x0, y1, Eco.STOCK_TOWNIE | Townie.townies.size(), false, 2);
		Widgets.drawStatusBlock(g, x0, y2, Eco.STOCK_TOWNIE | Townie.slackers.size(), false, 2, 
				HG.getImageFrame("FRM_STATUS_ZZ"), false);
		Widgets.drawStatusIcon(g, x0, y5, Eco.STOCK_HAPPINESS, false, 2, 
				HG.getImageFrame("FRM_STATUS_HAPPINESS"), true);
		
		// The second column starts one block of base width plus two squares plus item spacing to
		// the right of the first.
		x0 += HG.getOffset("OFFSET_BLOCK_BASE_WIDTH") + HG.getOffset("OFFSET_BLOCK_SQUARE_WIDTH") * 2 + HG.getOffset("OFFSET_ITEM_SPACING_X");
		Widgets.drawResBlock(g, x0, y1, Eco.STOCK_TOWNETTE | Townie.women.size(), false, 2);
		Widgets.drawStatusBlock(g, x0, y2, Eco.STOCK_CONSTRUCTION | Bldg.idles.size(), false, 2, 
				HG.getImageFrame("FRM_STATUS_ZZ"), false);
		
		// The happiness bar starts after the status icon and fills the row to the right inset,
		// with a maximum of 100.
		x0 = windowX + HG.getOffset("OFFSET_WINDOW_LEFT_X") + 
				HG.getOffset("OFFSET_ITEM_SPACING_X") + 
				HG.getOffset("OFFSET_BLOCK_BASE_WIDTH");
		Widgets.drawResBar(g, x0, y5, Eco.STOCK_HAPPINESS | Eco.happiness, 100, false, 
				windowW - (x0 - windowX) - HG.getOffset("OFFSET_WINDOW_RIGHT_X"));
		
		drawWindowIcons(g, y);
	}
	
	private static void drawStorageMenu(Graphics g) {
		int x0 = windowX + HG.getOffset("OFFSET_WINDOW_LEFT_X");
		int y = windowY;
		int y0;
		
		y0 = y;
		y += Widgets.drawHeader(g, windowX, y, windowW);

		int y1 = y;
		y += Widgets.drawBody(g, windowX, y, windowW);
		
		y += Widgets.drawSeparator(g, windowX, y, windowW);
		
		int y2 = y;
		// At the maximum row count the first list row is drawn half a row shorter, leaving half a
		// row of the list visible at the bottom; setState adds the same half row to listMax.
		if (windowDLines==MAXIMUM_DYNAMIC_LINES) {
			y += Widgets.drawBody(g, windowX, y, windowW);
			y -= HG.getOffset("OFFSET_WINDOW_BODY_HEIGHT") / 2;
			for (int i=1; i<windowDLines; i++) {
				y += Widgets.drawBody(g, windowX, y, windowW);
			}
		} else {
			for (int i=0; i<windowDLines; i++) {
				y += Widgets.drawBody(g, windowX, y, windowW);
			}
		}
		int y3 = y;
		
		y += Widgets.drawFooter(g, windowX, y, windowW);

		// STORAGE ILLUSTRATION
		Widgets.drawSpecialHeader(g, windowX, y0, windowW, HG.getImage("IMG_HEADER_ILLUS_STORE"));
		// TECH LEVEL OF BLDG
		if (clickBldg != null) {
			Widgets.drawTechStars(g, windowX + windowW - HG.getOffset("OFFSET_WINDOW_RIGHT_X"), y0, 
					clickBldg.tech, Data.getMaxBldgTech(clickBldg.type));
		}
		
		// MAIN TOTAL STORAGE
		Widgets.drawResBlock(g, x0, y1, Eco.getStockpile(Eco.STOCK_GOLD), false, 3);
		x0 += HG.getOffset("OFFSET_BLOCK_BASE_WIDTH") + HG.getOffset("OFFSET_BLOCK_SQUARE_WIDTH") * 3 + HG.getOffset("OFFSET_ITEM_SPACING_X");
		int resource = Eco.getStockpile(Eco.STOCK_CONSTRUCTION);
		Widgets.drawResBlock(g, x0, y1, resource | Eco.maxstorage, false, 2);

		// SCROLLER LIST
		x0 = windowX + HG.getOffset("OFFSET_WINDOW_LEFT_X");
		// The clip covers only the list area, one pixel taller at the top, so rows scrolled past
		// either end are cut at the window body.
		Gfx.pushClip(g);																	// PUSH CLIP START
		g.setClip(0, y2-1, Gfx.canvasWidth, y3-y2+1);
		// Only rows from listPos / row height up to one past the visible count are drawn; e.g.
		// listPos 75, row height 50 and four lines give rows 1 to 5, limited by the list size.
		int i_from = listPos / HG.getOffset("OFFSET_WINDOW_BODY_HEIGHT");
		int i_to = Math.min(windowDLines + i_from + 1, storagelist.size());
		for (int i=i_from; i<i_to; i++) {
			int res = storagelist.elementAt(i);
			resource = Eco.getStockpile(res);
			Widgets.drawResBlock(g, x0, y2-listPos+HG.getOffset("OFFSET_WINDOW_BODY_HEIGHT")*i, resource, false, 2);
		}
		x0 += HG.getOffset("OFFSET_BLOCK_BASE_WIDTH") + HG.getOffset("OFFSET_BLOCK_SQUARE_WIDTH") * 2 + HG.getOffset("OFFSET_ITEM_SPACING_X");
		for (int i=i_from; i<i_to; i++) {
			int res = storagelist.elementAt(i);
			resource = Eco.getStockpile(res);
			Widgets.drawResBar(g, x0, y2-listPos+HG.getOffset("OFFSET_WINDOW_BODY_HEIGHT")*i, 
					resource, Eco.maxstorage, false, windowW - (x0 - windowX) - HG.getOffset("OFFSET_WINDOW_RIGHT_X"));
		}
		Gfx.popClip(g);																		// POP CLIP END
		// The scroll bar runs along the window's right edge beside the list, using listPos out of
		// listMax.
		Widgets.drawScrollBar(g, windowX + windowW, y2, y3-y2, listPos, listMax);
		
		drawWindowIcons(g, y);
	}
	
	private static void drawTradeMenu(Graphics g) {
		// scroll to cursor
		if (requestTraderUpdateIndex && guiCursorLineIndex != -1) {
			// Each paint moves listPos halfway toward the offset that centres the cursor row; e.g.
			// row 8, four lines and height 50 give a target of 300, and from 0 the positions go
			// 150, 225, 262.
			listPos += ((guiCursorLineIndex - windowDLines / 2) * HG.getOffset("OFFSET_WINDOW_BODY_HEIGHT") - listPos) / 2;
		}
		// listPos is clamped after the easing, so a target near either end of the list cannot push
		// it past 0 or listMax.
		listPos = Math.max(0, Math.min(listPos, listMax));
		int x0 = windowX + HG.getOffset("OFFSET_WINDOW_LEFT_X");
		int y = windowY;
		
		y += Widgets.drawHeader(g, windowX, y, windowW);
		
		int y0 = y;
		y += Widgets.drawBody(g, windowX, y, windowW);
		
		y += Widgets.drawSeparator(g, windowX, y, windowW);
		
		int y1 = y;
		if (windowDLines==MAXIMUM_DYNAMIC_LINES) {
			y += Widgets.drawBody(g, windowX, y, windowW);
			y -= HG.getOffset("OFFSET_WINDOW_BODY_HEIGHT") / 2;
			for (int i=1; i<windowDLines; i++) {
				y += Widgets.drawBody(g, windowX, y, windowW);
			}
		} else {
			for (int i=0; i<windowDLines; i++) {
				y += Widgets.drawBody(g, windowX, y, windowW);
			}
		}
		int y2 = y;
		
		y += Widgets.drawFooter(g, windowX, y, windowW);
		
		// RESOURCE LIST SCROLLER
		x0 = windowX + HG.getOffset("OFFSET_WINDOW_LEFT_X");
		Gfx.pushClip(g);																	// PUSH CLIP START
		g.setClip(0, y1-1, Gfx.canvasWidth, y2-y1+1);
		int i_from = listPos / HG.getOffset("OFFSET_WINDOW_BODY_HEIGHT");
		int i_to = Math.min(windowDLines + i_from + 1, tradelist.size());
		for (int i=i_from; i<i_to; i++) {
			int res = tradelist.elementAt(i);
			int resource = Eco.getStockpile(res);
			// The selected row's resource block is drawn highlighted.
			Widgets.drawResBlock(g, x0, y1 - listPos + HG.getOffset("OFFSET_WINDOW_BODY_HEIGHT") * i, resource, guiCursorLineIndex==i, 2);
		}
		x0 += HG.getOffset("OFFSET_BLOCK_BASE_WIDTH") + HG.getOffset("OFFSET_BLOCK_SQUARE_WIDTH") * 2 + HG.getOffset("OFFSET_ITEM_SPACING_X");
		// RES BARS
		int the_price = 0;
		int the_stock = 0;
		int the_amount = 0;
		int arrowValueY = -1;
		for (int i=i_from; i<i_to; i++) {
			int res = tradelist.elementAt(i);
			int resource = Eco.getStockpile(res);
			
			// Each trade bar spans from the stock amount minus Eco's trade demand to the amount
			// plus its trade supply, out of Eco.maxstorage.
			int demand = Eco.stockData(resource) - Eco.getTradeDemand(resource);
			int supply = Eco.stockData(resource) + Eco.getTradeSupply(resource);
			
			// The cursor row records its stock type, amount and price for the summary above the
			// list, and its y for the arrows drawn after the clip is removed.
			if (guiCursorLineIndex==i) {
				the_stock = Eco.stockType(resource);
				the_amount = Eco.stockData(resource);
				the_price = Eco.getTradePrice(resource);
				
				
				Widgets.drawTradeBar(g, x0, y1-listPos+HG.getOffset("OFFSET_WINDOW_BODY_HEIGHT")*i, 
						resource, demand, supply, Eco.maxstorage, true, windowW - (x0 - windowX) - HG.getOffset("OFFSET_WINDOW_RIGHT_X"));
				
				arrowValueY = y1-listPos+HG.getOffset("OFFSET_WINDOW_BODY_HEIGHT")*i;
				
			} else {
				Widgets.drawTradeBar(g, x0, y1-listPos+HG.getOffset("OFFSET_WINDOW_BODY_HEIGHT")*i, 
						resource, demand, supply, Eco.maxstorage, false, windowW - (x0 - windowX) - HG.getOffset("OFFSET_WINDOW_RIGHT_X"));
			}
		}
		Gfx.popClip(g);																	// POP CLIP END
		// SCROLLBAR
		Widgets.drawScrollBar(g, windowX + windowW, y1, y2-y1, listPos, listMax);
		// ARROWS
		if (arrowValueY >= 0) {
			Widgets.drawHorizontalCursorArrows(g, windowX, arrowValueY, windowW);
		}
		
		// TRADE SCROLER COMPLETE BLOCKS RESOURCE
		if (windowW > HG.getOffset("OFFSET_WINDOW_LEFT_X") + HG.getOffset("OFFSET_WINDOW_RIGHT_X") + 
				HG.getOffset("OFFSET_BLOCK_BASE_WIDTH") * 3 + HG.getOffset("OFFSET_BLOCK_SQUARE_WIDTH") * 5 + HG.getOffset("OFFSET_ITEM_SPACING_X") * 3
				) {
			// Wide windows show a full amount-equals-price line, narrow ones only the price block;
			// a price of 0, which includes having no selected row, shows blank blocks instead.
			x0 = windowX + windowW - (HG.getOffset("OFFSET_BLOCK_BASE_WIDTH") + HG.getOffset("OFFSET_BLOCK_SQUARE_WIDTH") * 3) - HG.getOffset("OFFSET_WINDOW_RIGHT_X");
			Widgets.drawResBlock(g, x0, y0, Eco.getStockpile(Eco.STOCK_GOLD), false, 3);
			
			if (the_price!=0) {
				x0 = windowX + HG.getOffset("OFFSET_WINDOW_LEFT_X");
				Widgets.drawResIcon(g, x0, y0, the_stock | the_amount, false);
				x0 += HG.getOffset("OFFSET_BLOCK_BASE_WIDTH") + HG.getOffset("OFFSET_ITEM_SPACING_X");
				Gfx.drawImage(g, x0, y0 + HG.getOffset("OFFSET_BLOCK_BASE_HEIGHT") / 2, HG.getImage("IMG_GUI_EQUATION"), 
						HG.getImageFrame("FRM_EQUATION_EQUAL"));
				x0 += Gfx.getImageWidth(HG.getImage("IMG_GUI_EQUATION")) + HG.getOffset("OFFSET_ITEM_SPACING_X");
				Widgets.drawPriceBlock(g, x0, y0, the_stock | the_price, false, 2);
			} else {
				x0 = windowX + HG.getOffset("OFFSET_WINDOW_LEFT_X");
				Widgets.drawBlankBlock(g, x0, y0, false, 0);
				x0 += HG.getOffset("OFFSET_BLOCK_BASE_WIDTH") + HG.getOffset("OFFSET_ITEM_SPACING_X");
				Gfx.drawImage(g, x0, y0 + HG.getOffset("OFFSET_BLOCK_BASE_HEIGHT") / 2, HG.getImage("IMG_GUI_EQUATION"), 
						HG.getImageFrame("FRM_EQUATION_EQUAL"));
				x0 += Gfx.getImageWidth(HG.getImage("IMG_GUI_EQUATION")) + HG.getOffset("OFFSET_ITEM_SPACING_X");
				Widgets.drawBlankBlock(g, x0, y0, false, 2);
			}
		
		// TRADE SCROLLER COMPACT ICON RESOURCE
		} else {
			x0 = windowX + windowW - (HG.getOffset("OFFSET_BLOCK_BASE_WIDTH") + HG.getOffset("OFFSET_BLOCK_SQUARE_WIDTH") * 3) - HG.getOffset("OFFSET_WINDOW_RIGHT_X");
			Widgets.drawResBlock(g, x0, y0, Eco.getStockpile(Eco.STOCK_GOLD), false, 3);
			
			if (the_price!=0) {
				x0 = windowX + HG.getOffset("OFFSET_WINDOW_LEFT_X");
				Widgets.drawPriceBlock(g, x0, y0, the_stock | the_price, false, 2);
			} else {
				x0 = windowX + HG.getOffset("OFFSET_WINDOW_LEFT_X");
				Widgets.drawBlankBlock(g, x0, y0, false, 2);
			}
		}
		
		// ILLUSTRATION AS LAST FOR FRONT LAYER
		Widgets.drawSpecialHeader(g, windowX, windowY, windowW, HG.getImage("IMG_HEADER_ILLUS_TRADE"));
		// TECH LEVEL OF BLDG
		if (clickBldg != null) {
			Widgets.drawTechStars(g, windowX + windowW - HG.getOffset("OFFSET_WINDOW_RIGHT_X"), windowY, 
					clickBldg.tech, Data.getMaxBldgTech(clickBldg.type));
		}
		
		drawWindowIcons(g, y);
	}

	private static void drawBldgMenu(Graphics g) {
		int left_x, interior_x, column_w;
		int current_y;
		int line0, line1, line2, line3 = 0;
		boolean line0_highlight = false;
		boolean line1_highlight = false;
		
		
		// calculate coordinates
		left_x = windowX + HG.getOffset("OFFSET_WINDOW_LEFT_X");
		current_y = windowY;
		interior_x = left_x;
		// clickBldg must be set while this window is open, since its rows are read from it.
		column_w = ((windowX + windowW) - interior_x - HG.getOffset("OFFSET_WINDOW_RIGHT_X"));
		
		// calculate highlighting of items
		line0_highlight = (guiCursorState == 1) && (guiCursorLineIndex == 0);
		// Rows are highlighted only while the cursor is on the window lines, not in the icon bar.
		line1_highlight = (guiCursorState == 1) && (guiCursorLineIndex == 1);
		
		
		// draw window container
		line0 = current_y;
		current_y += Widgets.drawHeader(g, windowX, current_y, windowW);
		line1 = current_y;
		current_y += Widgets.drawBody(g, windowX, current_y, windowW);
		line2 = current_y;
		// A second body row for the split between primary and secondary projects exists only when
		// both capacities are positive, the same test setState used for guiCursorLineMax.
		if ( (clickBldg.getPrimaryProjectCapacity()>0) && (clickBldg.getSecondaryProjectCapacity()>0) ) {
			current_y += Widgets.drawBody(g, windowX, current_y, windowW);
		}
		// A separator and a garrison row follow when the building's maximum garrison at its tech
		// level is positive.
		if ( Data.getMaxGarrison(clickBldg.type, clickBldg.tech) > 0 ) {
			current_y += Widgets.drawSeparator(g, windowX, current_y, windowW);
			line3 = current_y;
			current_y += Widgets.drawBody(g, windowX, current_y, windowW);
		}
		current_y += Widgets.drawFooter(g, windowX, current_y, windowW);
		
		
		// draw content
		
		// header
		Widgets.drawSpecialHeader(g, windowX, line0, windowW, getHeaderForBuilding(clickBldg.type));
		if (clickBldg != null) {
			Widgets.drawTechStars(g, (windowX + windowW) - HG.getOffset("OFFSET_WINDOW_RIGHT_X"), line0, clickBldg.tech, Data.getMaxBldgTech(clickBldg.type));
		}
		
		// profession bar
		Widgets.drawResIcon(g, interior_x, line1, (Eco.STOCK_TOWNIE | clickBldg.getWorkers()), line0_highlight);
		
		interior_x += HG.getOffset("OFFSET_BLOCK_BASE_WIDTH") + HG.getOffset("OFFSET_ITEM_SPACING_X");
		column_w = ((windowX + windowW) - interior_x - HG.getOffset("OFFSET_WINDOW_RIGHT_X"));
		// Worker bar: one notch per possible worker up to getMaxWorkers, filled to the current
		// worker count.
		Widgets.drawNotchBar(g, interior_x, line1, (Eco.STOCK_TOWNIE | clickBldg.getWorkers()), clickBldg.getMaxWorkers(), line0_highlight, column_w);
		
		// resource export bar
		if ( (clickBldg.getPrimaryProjectCapacity()>0) && (clickBldg.getSecondaryProjectCapacity()>0) ) {
			int primaryResource = Eco.stockType(clickBldg.getPrimaryProjectStock()) | clickBldg.getPrimaryProjectWorkers();
			int secondaryResource = Eco.stockType(clickBldg.getSecondaryProjectStock()) | clickBldg.getSecondaryProjectWorkers();
			// draw left part
			interior_x = windowX + HG.getOffset("OFFSET_WINDOW_LEFT_X");		
			// Each side's value is the project's stock type OR'd with its worker count; the icons
			// at both ends also OR in 1.
			Widgets.drawResIcon(g, interior_x, line2, primaryResource | 1, line1_highlight);
			// draw middle part
			interior_x += HG.getOffset("OFFSET_BLOCK_BASE_WIDTH") + HG.getOffset("OFFSET_ITEM_SPACING_X");
			column_w = ((windowX + windowW) - interior_x - HG.getOffset("OFFSET_WINDOW_RIGHT_X") - HG.getOffset("OFFSET_BLOCK_BASE_WIDTH") - HG.getOffset("OFFSET_ITEM_SPACING_X"));
			// The allotment bar between the two icons shows how the building's workers are split
			// between the two projects.
			Widgets.drawAllotmentBar(g, interior_x, line2, primaryResource, secondaryResource, clickBldg.getWorkers(), line1_highlight, column_w);
			// draw right part
			interior_x = (windowX + windowW) - HG.getOffset("OFFSET_BLOCK_BASE_WIDTH") - HG.getOffset("OFFSET_WINDOW_RIGHT_X");		
			Widgets.drawResIcon(g, interior_x, line2, secondaryResource | 1, line1_highlight);
		} // /if ( (clickBldg.getPrimaryProjectCapacity()>0) && (clickBldg.getSecondaryProjectCapacity()>0) ) {
		
		// garrison bar
		if ( Data.getMaxGarrison(clickBldg.type, clickBldg.tech) > 0 ) {
			// draw left part
			interior_x = windowX + HG.getOffset("OFFSET_WINDOW_LEFT_X");		
			Widgets.drawResIcon(g, interior_x, line3, clickBldg.getGarrison(), false);
			// draw right part
			interior_x += HG.getOffset("OFFSET_BLOCK_BASE_WIDTH") + HG.getOffset("OFFSET_ITEM_SPACING_X");
			column_w = ((windowX + windowW) - interior_x - HG.getOffset("OFFSET_WINDOW_RIGHT_X"));
			Widgets.drawNotchBar(g, interior_x, line3, clickBldg.getGarrison(), Data.getMaxGarrison(clickBldg.type, clickBldg.tech), false, column_w);
		} // /if ( Data.getMaxGarrison(clickBldg.type, clickBldg.tech) > 0 ) {

		drawWindowIcons(g, current_y);
		
		// draw horizontal cursor arrows
		if (guiCursorState == 1) {
			// Arrows mark the selected row: the worker row for index 0, the project row otherwise.
			if (guiCursorLineIndex == 0) {
				Widgets.drawHorizontalCursorArrows(g, windowX, line1, windowW);
			} else {
				Widgets.drawHorizontalCursorArrows(g, windowX, line2, windowW);
			}
		} // /if (guiCursorState == 1) {
		
	} // /drawBldgMenu()

	private static void drawConstructionMenu(Graphics g) {
		int interior_x, column_w;
		int current_y;
		int left_x;
		int line0, line1, line2;
		boolean line0_highlight = false;

		// calculate coordinates
		left_x = windowX + HG.getOffset("OFFSET_WINDOW_LEFT_X");
		current_y = windowY;
		interior_x = left_x;
		column_w = ((windowX + windowW) - interior_x - HG.getOffset("OFFSET_WINDOW_RIGHT_X"));
		
		// calculate highlighting of items
		line0_highlight = (guiCursorState == 1) && (guiCursorLineIndex == 0);
		
		
		// draw window container
		line0 = current_y;
		current_y += Widgets.drawHeader(g, windowX, current_y, windowW);
		line1 = current_y;
		current_y += Widgets.drawBody(g, windowX, current_y, windowW);
		current_y += Widgets.drawSeparator(g, windowX, current_y, windowW);
		line2 = current_y;
		current_y += Widgets.drawBody(g, windowX, current_y, windowW);
		
		
		current_y += Widgets.drawFooter(g, windowX, current_y, windowW);
		
		// draw content
		
		// header
		Widgets.drawSpecialHeader(g, windowX, line0, windowW, getHeaderForBuilding(clickBldg.type));
		if (clickBldg != null) {
			Widgets.drawTechStars(g, (windowX + windowW) - HG.getOffset("OFFSET_WINDOW_RIGHT_X"), line0, clickBldg.tech, Data.getMaxBldgTech(clickBldg.type));
		}
		
		// labourer bar
		Widgets.drawResIcon(g, interior_x, line1, (Eco.STOCK_TOWNIE | clickBldg.getWorkers()), line0_highlight);
		interior_x += HG.getOffset("OFFSET_BLOCK_BASE_WIDTH") + HG.getOffset("OFFSET_ITEM_SPACING_X");
		column_w = ((windowX + windowW) - interior_x - HG.getOffset("OFFSET_WINDOW_RIGHT_X"));
		// The worker bar and arrows are the same as in the building window.
		Widgets.drawNotchBar(g, interior_x, line1, (Eco.STOCK_TOWNIE | clickBldg.getWorkers()), clickBldg.getMaxWorkers(), line0_highlight, column_w);
		
		// construction progress
		int covered = (clickBldg.constructionInitial - clickBldg.construction);
		// The covered part is constructionInitial minus what remains; e.g. 40 initial and 15
		// remaining show 25 on the bar.
		interior_x = windowX + HG.getOffset("OFFSET_WINDOW_LEFT_X");		
		Widgets.drawResIcon(g, interior_x, line2, Eco.STOCK_CONSTRUCTION | covered, false);
		interior_x += HG.getOffset("OFFSET_BLOCK_BASE_WIDTH") + HG.getOffset("OFFSET_ITEM_SPACING_X");
		// idle townies block is wider for two-digit counts
		int sc = Townie.slackers.size() >= 10 ? 2 : 1;
		// The progress bar stops short of the idle-townie block at the right, which is one square
		// wide, or two from 10 idle townies on.
		column_w = ((windowX + windowW) - interior_x - HG.getOffset("OFFSET_WINDOW_RIGHT_X") - HG.getOffset("OFFSET_BLOCK_BASE_WIDTH") - HG.getOffset("OFFSET_BLOCK_SQUARE_WIDTH") *  sc - HG.getOffset("OFFSET_ITEM_SPACING_X"));
		Widgets.drawResBar(g, interior_x, line2, Eco.STOCK_CONSTRUCTION | covered, clickBldg.constructionInitial, false, column_w);
		interior_x = windowX + windowW - HG.getOffset("OFFSET_WINDOW_RIGHT_X") - HG.getOffset("OFFSET_BLOCK_BASE_WIDTH") - HG.getOffset("OFFSET_BLOCK_SQUARE_WIDTH") * sc;
		Widgets.drawStatusBlock(g, interior_x, line2, Eco.STOCK_TOWNIE | Townie.slackers.size(), false, sc, HG.getImageFrame("FRM_STATUS_ZZ"), false);

		
		drawWindowIcons(g, current_y);
		
		//draw horizontal cursor arrows
		if ( (guiCursorState==1) && (guiCursorLineIndex==0)) {
			// Only the worker row can be selected in this window.
			Widgets.drawHorizontalCursorArrows(g, windowX, line1, windowW);
		}
		
	} // /drawConstructionMenu()
	
	private static void drawFightMenu(Graphics g) {
		int interior_x, column_w;
		int current_y;
		int left_x;
		int line0, line1, line2;
		boolean line0_highlight = false;
		boolean line1_highlight = false;

		// calculate coordinates
		left_x = windowX + HG.getOffset("OFFSET_WINDOW_LEFT_X");
		current_y = windowY;
		interior_x = left_x;
		column_w = ((windowX + windowW) - interior_x - HG.getOffset("OFFSET_WINDOW_RIGHT_X"));
		
		// calculate highlighting of items
		line0_highlight = (guiCursorState == 1) && (guiCursorLineIndex == 0);
		line1_highlight = (guiCursorState == 1) && (guiCursorLineIndex == 1);
		
		
		// draw window container
		current_y += Widgets.drawHeader(g, windowX, current_y, windowW);
		// line0 here is the first body row, not the header; the header illustration is drawn at
		// windowY instead.
		line0 = current_y;
		current_y += Widgets.drawBody(g, windowX, current_y, windowW);
		line1 = current_y;
		current_y += Widgets.drawBody(g, windowX, current_y, windowW);
		current_y += Widgets.drawSeparator(g, windowX, current_y, windowW);
		line2 = current_y;
		current_y += Widgets.drawBody(g, windowX, current_y, windowW);
		
		current_y += Widgets.drawFooter(g, windowX, current_y, windowW);
		
		// draw content
		
		// header
		Widgets.drawSpecialHeader(g, windowX, windowY, windowW, HG.getImageFrame("FRM_ILLUS_FLAG"));
		
		// propaganda bar (icon - bar)
		Widgets.drawResIcon(g, interior_x, line0, (Eco.STOCK_PROPAGANDIE | (clickBldg.fight != null ? clickBldg.fight.getPropagandies() : 0)), line0_highlight);
		// Counts read 0 while the building has no Fight object, and both bars have five notches.
		interior_x += HG.getOffset("OFFSET_BLOCK_BASE_WIDTH") + HG.getOffset("OFFSET_ITEM_SPACING_X");
		column_w = ((windowX + windowW) - interior_x - HG.getOffset("OFFSET_WINDOW_RIGHT_X"));
		Widgets.drawNotchBar(g, interior_x, line0, (Eco.STOCK_PROPAGANDIE | (clickBldg.fight != null ? clickBldg.fight.getPropagandies() : 0)), 5, line0_highlight, column_w);
		
		// soldier bar
		interior_x = windowX + HG.getOffset("OFFSET_WINDOW_LEFT_X");		
		Widgets.drawResIcon(g, interior_x, line1, (Eco.STOCK_SOLDIER | (clickBldg.fight != null ? clickBldg.fight.getSoldiers() : 0)), line1_highlight);
		interior_x += HG.getOffset("OFFSET_BLOCK_BASE_WIDTH") + HG.getOffset("OFFSET_ITEM_SPACING_X");
		column_w = ((windowX + windowW) - interior_x - HG.getOffset("OFFSET_WINDOW_RIGHT_X"));
		Widgets.drawNotchBar(g, interior_x, line1, (Eco.STOCK_SOLDIER | (clickBldg.fight != null ? clickBldg.fight.getSoldiers() : 0)), 5, line1_highlight, column_w);
		
		// royals bar (icon on the right, bar growing from the right)
		int garrison = (Eco.STOCK_ROYAL | (clickBldg.fight != null ? clickBldg.fight.getRoyals() : 0));
		interior_x = (windowX + windowW) - HG.getOffset("OFFSET_BLOCK_BASE_WIDTH") - HG.getOffset( "OFFSET_WINDOW_RIGHT_X");		
		Widgets.drawResIcon(g, interior_x, line2, garrison, false);
		interior_x = windowX + HG.getOffset("OFFSET_WINDOW_LEFT_X");
		// The reverse bar spans the window minus both insets, one block and one spacing, leaving
		// room for the royals icon on the right.
		column_w = (windowW - (HG.getOffset("OFFSET_BLOCK_BASE_WIDTH") + HG.getOffset("OFFSET_ITEM_SPACING_X") + HG.getOffset("OFFSET_WINDOW_LEFT_X") + HG.getOffset("OFFSET_WINDOW_RIGHT_X")));
		Widgets.drawReverseNotchBar(g, interior_x, line2, garrison, 5, false, column_w);
		
		drawWindowIcons(g, current_y);
		
		// draw horizontal cursor arrows
		if (guiCursorState == 1) {
			if (guiCursorLineIndex == 0) {
				Widgets.drawHorizontalCursorArrows(g, windowX, line0, windowW);
			} else {
				Widgets.drawHorizontalCursorArrows(g, windowX, line1, windowW);
			}
		} // /if (guiCursorState == 1) {
		
	} // /drawFightMenu()
	
	private static void drawResearchMenu(Graphics g) {
		int interior_x, column_w;
		int current_y;
		int left_x;
		int line0, line1, line2;
		boolean line0_highlight = false;

		// calculate coordinates
		left_x = windowX + HG.getOffset("OFFSET_WINDOW_LEFT_X");
		current_y = windowY;
		interior_x = left_x;
		column_w = ((windowX + windowW) - interior_x - HG.getOffset("OFFSET_WINDOW_RIGHT_X"));
		
		// calculate highlighting of items
		line0_highlight = (guiCursorState == 1) && (guiCursorLineIndex == 0);
		
		
		// draw window container
		line0 = current_y;
		current_y += Widgets.drawHeader(g, windowX, current_y, windowW);
		line1 = current_y;
		current_y += Widgets.drawBody(g, windowX, current_y, windowW);
		current_y += Widgets.drawSeparator(g, windowX, current_y, windowW);
		line2 = current_y;
		current_y += Widgets.drawBody(g, windowX, current_y, windowW);
		
		
		current_y += Widgets.drawFooter(g, windowX, current_y, windowW);
		
		// draw content
		
		// header
		Widgets.drawSpecialHeader(g, windowX, line0, windowW, getHeaderForBuilding(clickBldg.type) );
		if (clickBldg != null) {
			Widgets.drawTechStars(g, (windowX + windowW) - HG.getOffset("OFFSET_WINDOW_RIGHT_X"), line0, clickBldg.tech, Data.getMaxBldgTech(clickBldg.type));
		}
		
		// labourer bar
		Widgets.drawResIcon(g, interior_x, line1, (Eco.STOCK_TOWNIE | clickBldg.getWorkers()), line0_highlight);
		interior_x = windowX + HG.getOffset("OFFSET_WINDOW_LEFT_X") + HG.getOffset("OFFSET_BLOCK_BASE_WIDTH") + HG.getOffset("OFFSET_ITEM_SPACING_X");
		column_w = ((windowX + windowW) - interior_x - HG.getOffset("OFFSET_WINDOW_RIGHT_X"));
		Widgets.drawNotchBar(g, interior_x, line1, (Eco.STOCK_TOWNIE | clickBldg.getWorkers()), clickBldg.getMaxWorkers(), line0_highlight, column_w);
		
		// next discovery (left part)
		interior_x = windowX + HG.getOffset("OFFSET_WINDOW_LEFT_X");		
		// Research row: progress toward the next level out of Data.TECH_PROGRESS at the current
		// level, with the index clamped to the table's last entry.
		Widgets.drawResIcon(g, interior_x, line2, Eco.STOCK_RESEARCH | Campaign.techProgress, false);
		interior_x += HG.getOffset("OFFSET_BLOCK_BASE_WIDTH") + HG.getOffset("OFFSET_ITEM_SPACING_X");
		// next discovery (middle part)
		int sc = Townie.slackers.size() >= 10 ? 2 : 1;
		column_w = ((windowX + windowW) - interior_x - HG.getOffset("OFFSET_WINDOW_RIGHT_X") - HG.getOffset("OFFSET_BLOCK_BASE_WIDTH") - HG.getOffset("OFFSET_BLOCK_SQUARE_WIDTH") * sc - HG.getOffset("OFFSET_ITEM_SPACING_X"));
		int techlevel = Math.min((Data.TECH_PROGRESS.length - 1), Campaign.techLevel);
		Widgets.drawResBar(g, interior_x, line2, Eco.STOCK_RESEARCH | Campaign.techProgress, Data.TECH_PROGRESS[techlevel], false, column_w);
		// tech quota (right part)
		techlevel = Math.min((Data.TECH_PROGRESS.length), Campaign.techLevel);
		// techlevel for this block is clamped to TECH_PROGRESS.length, not length - 1, since it is
		// only shown as a number and indexes nothing.
		interior_x = windowX + windowW - HG.getOffset("OFFSET_WINDOW_RIGHT_X") - HG.getOffset("OFFSET_BLOCK_BASE_WIDTH") - HG.getOffset("OFFSET_BLOCK_SQUARE_WIDTH") * sc;
		Widgets.drawStatusBlock(g, interior_x, line2, Eco.STOCK_RESEARCH | techlevel, false, sc, -1, false);

		
		drawWindowIcons(g, current_y);
		
		//draw horizontal cursor arrows
		if ( (guiCursorState==1) && (guiCursorLineIndex==0)) {
			Widgets.drawHorizontalCursorArrows(g, windowX, line1, windowW);
		}
		
	} // /drawResearchMenu()
	

	private static void drawHousesMenu(Graphics g) {
		int interior_x;
		int current_y;
		int left_x;
		int line0, line1;

		// calculate coordinates
		left_x = windowX + HG.getOffset("OFFSET_WINDOW_LEFT_X");
		current_y = windowY;
		interior_x = left_x;
		
		
		// draw window container
		line0 = current_y;
		current_y += Widgets.drawHeader(g, windowX, current_y, windowW);
		line1 = current_y;
		// A single row: Data.TOWNIES_HOUSES at this tech level on the left, the house's maximum
		// workers with the townette icon on the right.
		current_y += Widgets.drawBody(g, windowX, current_y, windowW);
		current_y += Widgets.drawFooter(g, windowX, current_y, windowW);
		
		// draw content
		
		// header
		Widgets.drawSpecialHeader(g, windowX, line0, windowW, getHeaderForBuilding(clickBldg.type));
		if (clickBldg != null) {
			Widgets.drawTechStars(g, (windowX + windowW) - HG.getOffset("OFFSET_WINDOW_RIGHT_X"), line0, clickBldg.tech, Data.getMaxBldgTech(clickBldg.type));
		}
		
		// capacity, residents
		Widgets.drawResBlock(g, interior_x, line1, Eco.STOCK_TOWNIE | Data.TOWNIES_HOUSES[clickBldg.tech], false, 2);
		interior_x += HG.getOffset("OFFSET_BLOCK_BASE_WIDTH") + HG.getOffset("OFFSET_BLOCK_SQUARE_WIDTH") * 2 + HG.getOffset("OFFSET_ITEM_SPACING_X");
		Widgets.drawResBlock(g, interior_x, line1, Eco.STOCK_TOWNETTE | clickBldg.getMaxWorkers(), false, 2);

		drawWindowIcons(g, current_y);
		
	} // /drawHousesMenu
	

	private static void drawFountainMenu(Graphics g) {
		int interior_x, column_w;
		int current_y;
		int left_x;
		int line0, line1;

		// calculate coordinates
		left_x = windowX + HG.getOffset("OFFSET_WINDOW_LEFT_X");
		current_y = windowY;
		interior_x = left_x;
		column_w = ((windowX + windowW) - interior_x - HG.getOffset("OFFSET_WINDOW_RIGHT_X"));
		
		
		// draw window container
		line0 = current_y;
		current_y += Widgets.drawHeader(g, windowX, current_y, windowW);
		line1 = current_y;
		current_y += Widgets.drawBody(g, windowX, current_y, windowW);
		current_y += Widgets.drawFooter(g, windowX, current_y, windowW);
		
		// draw content
		
		// header
		Widgets.drawSpecialHeader(g, windowX, line0, windowW, getHeaderForBuilding(clickBldg.type));
		if (clickBldg != null) {
			Widgets.drawTechStars(g, (windowX + windowW) - HG.getOffset("OFFSET_WINDOW_RIGHT_X"), line0, clickBldg.tech, Data.getMaxBldgTech(clickBldg.type));
		}
		
		// happiness (left part)
		Widgets.drawStatusIcon(g, interior_x, line1, Eco.STOCK_HAPPINESS, false, 1, HG.getImageFrame("FRM_STATUS_HAPPINESS") , true);
		// Happiness row: the status icon, then a bar out of 100 filling to the right inset.
		interior_x += HG.getOffset("OFFSET_BLOCK_BASE_WIDTH") + HG.getOffset("OFFSET_ITEM_SPACING_X");
		// happiness bar (middle part)
		column_w = ((windowX + windowW) - interior_x - HG.getOffset("OFFSET_WINDOW_RIGHT_X"));
		Widgets.drawResBar(g, interior_x, line1, Eco.STOCK_HAPPINESS | Eco.happiness, 100, false, column_w);

		drawWindowIcons(g, current_y);
		
		// draw horizontal cursor arrows
		if (guiCursorState == 1) {
			if (guiCursorLineIndex == 0) {
				Widgets.drawHorizontalCursorArrows(g, windowX, line1, windowW);
			}
		} 
	
	}// /drawFountainMenu

  private static void drawBuildingChoice(Graphics g) {
    // Preview of the selected type at choice_tech, with arrows only when there is more than one
    // type or more than one tech level; the cumulative cost to reach that tech is shown below.
    Widgets.drawPreview(g, Gfx.canvasWidth / 2, Gfx.canvasHeight / 2, buildables.elementAt(choice_type), choice_tech, buildables.size() > 1, buildtechs.elementAt(choice_type) > 0);

    int[] cost = Data.getCumulativeConstructionCost(buildables.elementAt(choice_type), choice_tech);
    Widgets.drawConstructionLegend(g, (Gfx.canvasWidth - Widgets.estimateLegendWidth(cost)) / 2, (Gfx.canvasHeight / 2) + HG.getOffset("OFFSET_WINDOW_BODY_HEIGHT"), cost);

    drawToolTip(g);
  }

  private static void drawExtensionChoice(Graphics g) {
    Widgets.drawPreview(g, Gfx.canvasWidth / 2, Gfx.canvasHeight / 2, extensions[extensionIndex], 0, extensions.length > 1, false);

    drawToolTip(g);
  }

  private static void drawUpgradeChoice(Graphics g) {
    // Shows the building at its next tech level with the cost of only that step, unlike the
    // cumulative cost in the build choice.
    Widgets.drawPreview(g, Gfx.canvasWidth / 2, Gfx.canvasHeight / 2, clickBldg.type, clickBldg.tech + 1, false, false);

    int[] cost = Data.getConstructionCost(clickBldg.type, clickBldg.tech + 1);
    Widgets.drawConstructionLegend(g, (Gfx.canvasWidth - Widgets.estimateLegendWidth(cost)) / 2, // x
    (Gfx.canvasHeight / 2) + HG.getOffset("OFFSET_WINDOW_BODY_HEIGHT"), // y
    cost); // cost

    drawToolTip(g);
  }


  private static void drawEconomyMenu(Graphics g) {

    // One tall row for buildings without a secondary project, two rows otherwise; the window width
    // was sized by setState from the same legends.
    if (clickBldg.getSecondaryProjectCapacity() == 0) {
      int interior_x = windowX + HG.getOffset("OFFSET_WINDOW_LEFT_X");
      int column_w = windowW - (HG.getOffset("OFFSET_WINDOW_LEFT_X") + HG.getOffset("OFFSET_WINDOW_RIGHT_X"));

      int current_y = windowY;
      current_y += Widgets.drawHeader(g, windowX, current_y, windowW);
      int line0 = current_y;
      current_y += Widgets.drawTallBody(g, windowX, current_y, windowW);
      current_y += Widgets.drawFooter(g, windowX, current_y, windowW);

      // ------------------------------------------------
      // Header
      Widgets.drawSpecialHeader(g, windowX, windowY, windowW, getHeaderForBuilding(clickBldg.type));
      // Tech stars
      if (clickBldg != null) {
        Widgets.drawTechStars(g, windowX + windowW - HG.getOffset("OFFSET_WINDOW_RIGHT_X"), windowY, clickBldg.tech, Data.getMaxBldgTech(clickBldg.type));
      }

      // Finished buildings list their first task list, centred in the row; unfinished ones show
      // their construction costs.
      if (clickBldg.constructionFinished()) {
        // Draw a single column with the task list
        interior_x += (column_w - Widgets.estimateLegendWidth(Data.getTaskList(clickBldg.type, clickBldg.tech, 0))) / 2;
        Widgets.drawProjectLegend(
            g, interior_x, line0, Data.getTaskList(clickBldg.type, clickBldg.tech, 0));
      } else {
        // Draw only the resources needed for construction
        interior_x += (column_w - Widgets.estimateLegendWidth(clickBldg.costs)) / 2;
        Widgets.drawConstructionLegend(g, interior_x, line0, clickBldg.costs);
      }

      // ------------------------------------------------
      // Icons
      drawWindowIcons(g, current_y);
    } else {

      int interior_x = windowX + HG.getOffset("OFFSET_WINDOW_LEFT_X");
      int column_w = windowW - (HG.getOffset("OFFSET_WINDOW_LEFT_X") + HG.getOffset("OFFSET_WINDOW_RIGHT_X"));

      int current_y = windowY;
      current_y += Widgets.drawHeader(g, windowX, current_y, windowW);
      int line0 = current_y;
      current_y += Widgets.drawTallBody(g, windowX, current_y, windowW);
      current_y += Widgets.drawSeparator(g, windowX, current_y, windowW);
      int line1 = current_y;
      current_y += Widgets.drawTallBody(g, windowX, current_y, windowW);
      current_y += Widgets.drawFooter(g, windowX, current_y, windowW);

      // ------------------------------------------------
      // Header
      Widgets.drawSpecialHeader(g, windowX, windowY, windowW, getHeaderForBuilding(clickBldg.type));
      // Tech stars
      if (clickBldg != null) {
        Widgets.drawTechStars(g, windowX + windowW - HG.getOffset("OFFSET_WINDOW_RIGHT_X"), windowY, clickBldg.tech, Data.getMaxBldgTech(clickBldg.type));
      }

      // Draw the first half: primary task list
      interior_x += (column_w - Widgets.estimateLegendWidth(Data.getTaskList(clickBldg.type, clickBldg.tech, 0))) / 2;
      Widgets.drawProjectLegend(
          g, interior_x, line0, Data.getTaskList(clickBldg.type, clickBldg.tech, 0));

      // Second half: secondary task list
      interior_x = windowX + HG.getOffset("OFFSET_WINDOW_LEFT_X");
      // The second task list is centred on its own, independent of the first.
      interior_x += (column_w - Widgets.estimateLegendWidth(Data.getTaskList(clickBldg.type, clickBldg.tech, 1))) / 2;
      Widgets.drawProjectLegend(
          g, interior_x, line1, Data.getTaskList(clickBldg.type, clickBldg.tech, 1));

      // ------------------------------------------------
      // Icons
      drawWindowIcons(g, current_y);
    }
  }


  private static void drawActionMenu(Graphics g) {

    // Draw selected action icon
    switch (choice_action) {
      // After a direction is chosen only that action's icon and, blinking, its arrow are drawn;
      // keyReleased then opens the matching window.
      case 1: // Top
        Gfx.drawImage(g, cursorX, cursorY, HG.getImage("IMG_ICONS_ACTION"), HG.getImageFrame("FRM_ACTION_BUILD"));
        if (((HG.NOW / 120) % 2) == 0)
          Gfx.drawImage(g, cursorX, cursorY, HG.getImage("IMG_ARROWS"), HG.getImageFrame("FRM_ACTION_TOP"));
        break;
      case 2: // Right
        // The right action shows trade when Eco.canTrade() is true and stores otherwise, matching
        // the window keyReleased opens.
        Gfx.drawImage(g, cursorX, cursorY, HG.getImage("IMG_ICONS_ACTION"), (Eco.canTrade() == true) ? HG.getImageFrame("FRM_ACTION_TRADE") : HG.getImageFrame("FRM_ACTION_STORES"));
        if (((HG.NOW / 120) % 2) == 0)
          Gfx.drawImage(g, cursorX, cursorY, HG.getImage("IMG_ARROWS"), HG.getImageFrame("FRM_ACTION_RIGHT"));
        break;
      case 3: // Left
        Gfx.drawImage(g, cursorX, cursorY, HG.getImage("IMG_ICONS_ACTION"), HG.getImageFrame("FRM_ACTION_STATS"));
        if (((HG.NOW / 120) % 2) == 0)
          Gfx.drawImage(g, cursorX, cursorY, HG.getImage("IMG_ARROWS"), HG.getImageFrame("FRM_ACTION_LEFT"));
        break;
      case 4: // Bottom
        Gfx.drawImage(g, cursorX, cursorY, HG.getImage("IMG_ICONS_ACTION"), HG.getImageFrame("FRM_ACTION_LOG"));
        if (((HG.NOW / 120) % 2) == 0)
          Gfx.drawImage(g, cursorX, cursorY, HG.getImage("IMG_ARROWS"), HG.getImageFrame("FRM_ACTION_BOTTOM"));
        break;
      // Before a choice: the background, the build icon if building is allowed and anything is
      // buildable, the other three icons once a town hall exists, then the matching arrows and the
      // pointer.
      default:
        Widgets.drawMiniWindow(g, cursorX, cursorY); // bg

        // Draw all icons
        if (Game.buildingAllowed == true && buildables.size() > 0) // check if we can build
          Gfx.drawImage(g, cursorX, cursorY, HG.getImage("IMG_ICONS_ACTION"), HG.getImageFrame("FRM_ACTION_BUILD"));
        if (Bldg.townhall != null) {
          Gfx.drawImage(g, cursorX, cursorY, HG.getImage("IMG_ICONS_ACTION"), HG.getImageFrame("FRM_ACTION_LOG"));
          Gfx.drawImage(g, cursorX, cursorY, HG.getImage("IMG_ICONS_ACTION"), (Eco.canTrade() == true) ? HG.getImageFrame("FRM_ACTION_TRADE") : HG.getImageFrame("FRM_ACTION_STORES"));
          Gfx.drawImage(g, cursorX, cursorY, HG.getImage("IMG_ICONS_ACTION"), HG.getImageFrame("FRM_ACTION_STATS"));
        }

        // Draw all arrows
        if (Game.buildingAllowed == true && buildables.size() > 0) // check if we can build
          Gfx.drawImage(g, cursorX, cursorY, HG.getImage("IMG_ARROWS"), HG.getImageFrame("FRM_ACTION_TOP"));
        if (Bldg.townhall != null) {
          Gfx.drawImage(g, cursorX, cursorY, HG.getImage("IMG_ARROWS"), HG.getImageFrame("FRM_ACTION_BOTTOM"));
          Gfx.drawImage(g, cursorX, cursorY, HG.getImage("IMG_ARROWS"), HG.getImageFrame("FRM_ACTION_LEFT"));
          Gfx.drawImage(g, cursorX, cursorY, HG.getImage("IMG_ARROWS"), HG.getImageFrame("FRM_ACTION_RIGHT"));
        }
        Gfx.drawImage(g, cursorX, cursorY, HG.getImage("IMG_GUI_CURSOR"), HG.getImageFrame("FRM_CURSOR_POINT"));
        break;
    }
  }

  private static void drawCursor(Graphics g) {
    // The spade cursor marks the placement states; every other state uses the pointer.
    switch (state) {
      case STATE_PLACEMENT:
      case STATE_PLACEMENT_EXTENSION:
        Gfx.drawImage(g, cursorX, cursorY, HG.getImage("IMG_GUI_CURSOR"), HG.getImageFrame("FRM_CURSOR_SPADE"));
        break;
      default:
        Gfx.drawImage(g, cursorX, cursorY, HG.getImage("IMG_GUI_CURSOR"), HG.getImageFrame("FRM_CURSOR_POINT"));
        break;
    }
  }

  public static void paint(Graphics g) {
    // The on-screen display is drawn first in every state, so windows, popups and the tooltip lie
    // above it.
    drawForegroundElements(g);

    switch (state) {

      case STATE_CUTSCENE:
        cutscene.paint(g);
        break;

      case STATE_STOP:
        break;

      case STATE_HOVER:
        drawToolTip(g);
        drawCursor(g);
        drawPopup(g);
        break;

      case STATE_ACTION:
        drawActionMenu(g);

        drawToolTip(g);
        break;

      case STATE_CHOOSE_BLDG: // building menu
        drawBuildingChoice(g);
        drawToolTip(g);
        break;

      case STATE_PLACEMENT:
      case STATE_PLACEMENT_EXTENSION:
        // Show building preview while placing
        placeable.validate(mapX, mapY);
        // The placeable is validated at the tile under the cursor on every frame before its
        // preview is drawn; the confirm key later validates it again at placeable.getX() and
        // getY().
        placeable.paintPreview(g);

        Widgets.drawPauseIcons(g);
        drawCursor(g);
        drawToolTip(g);
        break;

      case STATE_CHOOSE_EXTENSION:
        drawExtensionChoice(g);
        break;

      case STATE_UPGRADE_BLDG: // Upgrade (replacing building)
        drawUpgradeChoice(g);
        drawToolTip(g);
        break;

      case STATE_DEMOLISH_BLDG:
        drawToolTip(g);
        break;

      case STATE_CANCEL_UPGRADE:
        drawToolTip(g);
        break;
      case STATE_MANAGE_BLDG:
        drawBldgMenu(g);
        drawToolTip(g);
        break;
      case STATE_MANAGE_FIGHT: // Garrison
        drawFightMenu(g);
        drawToolTip(g);
        break;
      case STATE_MANAGE_STORAGE: // Storage
        drawStorageMenu(g);
        drawToolTip(g);
        break;
      case STATE_MANAGE_TOWNHALL: // Townhall
        drawTownhallMenu(g);
        drawToolTip(g);
        break;
      case STATE_MANAGE_HOUSES: // Houses
        drawHousesMenu(g);
        drawToolTip(g);
        break;
      case STATE_MANAGE_TRADE: // Trade
        drawTradeMenu(g);
        drawToolTip(g);
        break;
      case STATE_MANAGE_CONSTRUCTION: // Builders
        drawConstructionMenu(g);
        drawToolTip(g);
        break;
      case STATE_MANAGE_UNIVERSITY: // Scholars
        drawResearchMenu(g);
        drawToolTip(g);
        break;
      case STATE_MANAGE_FOUNTAIN: // Fountain
        drawFountainMenu(g);
        drawToolTip(g);
        break;
      case STATE_VIEW_ECONOMY: // Economy
        drawEconomyMenu(g);
        drawToolTip(g);
        break;

      default:
        drawToolTip(g);
        drawCursor(g);
        break;
    }
  }

  private static void compileAvailableBuildings() {
    buildables.removeAllElements();
    buildtechs.removeAllElements();
    // For each type in build-menu order, the highest tech from 2 down that Data reports as
    // available is kept, and a type with none is left out; e.g. techs 0 and 1 available give
    // buildtechs 1.
    for (int i = 0; i < Bldg.BUILD_MENU_ORDER.length; ++i) {
      int type = Bldg.BUILD_MENU_ORDER[i];
      for (int tech = 2; tech >= 0; --tech) {
        if (Data.isBldgAvailable(type, tech) == true) {
          buildables.addElement(type);
          buildtechs.addElement(tech);
          break;
        }
      }
    }
    // The selection resets to the first entry at tech 0 whenever the list is rebuilt.
    choice_type = 0;
    choice_tech = 0;
  }

	public static void setState(int state) {
		// last is overwritten even when the state does not change, so re-entering a state leaves
		// last equal to it; the fight window relies on this to keep its selected row.
		last = Gui.state;
		Gui.state = state;
		
		// Every state but free and hover runs the game at speed 1; returning to them keeps a
		// faster speed but lifts 0 to 1.
		if (state != STATE_FREE && state != STATE_HOVER) {
			Game.speed = 1;
		} else {
			Game.speed = Math.max(1,Game.speed);
		}
		
		// Cutscenes and the trade window pause the game at speed 0, after the rule above.
		if (state == STATE_CUTSCENE || state == STATE_MANAGE_TRADE) {
			Game.speed = 0;
		}
		
		switch (state) {
		
		// A cutscene drops the whole selection; free and hover keep the clicked objects but clear
		// placement, extension and the finished cutscene.
		case STATE_CUTSCENE:
			clickFlag = false;
			clickBldg = null;
			clickDetail = null;
			clickTile = null;
			placeable = null;
			extensible = null;
			break;
		case STATE_FREE:
			clickFlag = false;
			cutscene = null;
			placeable = null;
			extensible = null;
			setToolTip(null);
			break;
		case STATE_HOVER:
			clickFlag = false;
			cutscene = null;
			placeable = null;
			extensible = null;
			break;

		case STATE_ACTION:
			// The action menu is drawn around the cursor, so the cursor is clamped one window
			// image from each side, and at the bottom also above the tooltip, plus another scroll
			// height when that image is shorter than the font.
			choice_action = 0;
			cursorX = Math.max(Gfx.getImageWidth(HG.getImage("IMG_GUI_WINDOW")),
						Math.min(cursorX, Gfx.canvasWidth - Gfx.getImageWidth(HG.getImage("IMG_GUI_WINDOW"))));
			cursorY = Math.max(Gfx.getImageHeight(HG.getImage("IMG_GUI_WINDOW")),
						Math.min(cursorY, Gfx.canvasHeight - Gfx.getImageHeight(HG.getImage("IMG_GUI_WINDOW"))
										- Gfx.getImageHeight(HG.getImage("IMG_GUI_SCROLL"))
										- ((Gfx.getImageHeight(HG.getImage("IMG_GUI_SCROLL")) < Gfx.getFontHeight(1))
											? (Gfx.getImageHeight(HG.getImage("IMG_GUI_SCROLL")))
											: 0)));

			setToolTip(Language.get(54));
			compileAvailableBuildings();
			Sound.play(35);
			break;

		case STATE_CHOOSE_BLDG:
			Sound.play(37);
			compileAvailableBuildings();
			// With nothing buildable the state switches to free at once; the nested setState
			// already recorded last and handled the ads, so this call returns early.
			if (buildables.size() != 0) {
				setToolTip(Bldg.getName(buildables.elementAt(choice_type),choice_tech));
				break;
			} else {
				setState(STATE_FREE);
				return;
			}

		case STATE_CHOOSE_EXTENSION:
			Sound.play(37);
			// extensions and extensionIndex must already be set; the tooltip names the extension
			// at the current index.
			setToolTip(Bldg.getName(extensions[extensionIndex],0));
			break;
			
		case STATE_UPGRADE_BLDG:
			Sound.play(37);
			// The tooltip names the clicked building at its next tech level.
			setToolTip(Bldg.getName(clickBldg.type,clickBldg.tech+1));
			break;

		case STATE_DEMOLISH_BLDG:
			Sound.play(34);
			// The confirmation text differs for finished buildings and building sites.
			setToolTip(Language.get((clickBldg.constructionFinished())?79:78));
			break;

		case STATE_CANCEL_UPGRADE:
			Sound.play(34);
			setToolTip(Language.get(81));
			break;
			
		case STATE_MANAGE_BLDG:
			Sound.play(37);
			// The width fits a three-square block and a two-square block side by side between the
			// insets; the height holds three body rows and a separator.
			windowW = HG.getOffset("OFFSET_BLOCK_BASE_WIDTH") + HG.getOffset("OFFSET_BLOCK_SQUARE_WIDTH") * 3
					+ (HG.getOffset("OFFSET_BLOCK_BASE_WIDTH") + HG.getOffset("OFFSET_BLOCK_SQUARE_WIDTH") * 2)
					+ HG.getOffset("OFFSET_ITEM_SPACING_X")
					+ HG.getOffset("OFFSET_WINDOW_LEFT_X")
					+ HG.getOffset("OFFSET_WINDOW_RIGHT_X");
			windowH	= HG.getOffset("OFFSET_WINDOW_TOP_HEIGHT")
					+ HG.getOffset("OFFSET_WINDOW_BOTTOM_HEIGHT")
					+ HG.getOffset("OFFSET_WINDOW_BODY_HEIGHT")
					+ HG.getOffset("OFFSET_WINDOW_SEPARATOR_HEIGHT")
					+ HG.getOffset("OFFSET_WINDOW_BODY_HEIGHT") * 2;
			windowX = (Gfx.canvasWidth - windowW) / 2;
			windowY = (Gfx.canvasHeight - windowH) / 2;

			clearWindowIcons();
			// Icons: demolish, upgrade only below the maximum tech, economy and enter. Disabled
			// icons use the other image, and getWindowIconCommand returns -1 for them.
			addWindowIcon(
					clickBldg.demolishable() ? HG.getImage("IMG_WINDOW_ICONS_ENABLED") : HG.getImage("IMG_WINDOW_ICONS_DISABLED"),
					HG.getImageFrame("FRM_ICON_DEMOLISH"));
			if (clickBldg.tech < Data.getMaxBldgTech(clickBldg.type)) {
				addWindowIcon(
						Data.isUpgradeable(clickBldg.type, clickBldg.tech + 1) ? HG.getImage("IMG_WINDOW_ICONS_ENABLED") : HG.getImage("IMG_WINDOW_ICONS_DISABLED"),
						HG.getImageFrame("FRM_ICON_UPGRADE"));
			}
			addWindowIcon(HG.getImage("IMG_WINDOW_ICONS_ENABLED"), HG.getImageFrame("FRM_ICON_ECONOMY"));
			addWindowIcon(HG.getImage("IMG_WINDOW_ICONS_ENABLED"), HG.getImageFrame("FRM_ICON_ENTER"));

			// a second line only when the building has both primary and secondary projects
			if (clickBldg.getPrimaryProjectCapacity() <= 0 || clickBldg.getSecondaryProjectCapacity() <= 0)
				guiCursorLineMax = 0;
			else
				guiCursorLineMax = 1;

			// The window opens on the worker row with the icon bar inactive.
			guiCursorLineIndex = 0;
			guiCursorState = 1;
			
			setToolTip(getStaticCursorTooltip());

			break;

		case STATE_MANAGE_FIGHT:
			Sound.play(36);
			// Same width as the building window; the height counts four body rows and a separator.
			windowW = HG.getOffset("OFFSET_BLOCK_BASE_WIDTH") + HG.getOffset("OFFSET_BLOCK_SQUARE_WIDTH") * 3
					+ (HG.getOffset("OFFSET_BLOCK_BASE_WIDTH") + HG.getOffset("OFFSET_BLOCK_SQUARE_WIDTH") * 2)
					+ HG.getOffset("OFFSET_ITEM_SPACING_X")
					+ HG.getOffset("OFFSET_WINDOW_LEFT_X")
					+ HG.getOffset("OFFSET_WINDOW_RIGHT_X");
			windowH	= HG.getOffset("OFFSET_WINDOW_TOP_HEIGHT")
					+ HG.getOffset("OFFSET_WINDOW_BOTTOM_HEIGHT")
					+ HG.getOffset("OFFSET_WINDOW_BODY_HEIGHT")
					+ HG.getOffset("OFFSET_WINDOW_SEPARATOR_HEIGHT")
					+ HG.getOffset("OFFSET_WINDOW_BODY_HEIGHT") * 3;
			windowX = (Gfx.canvasWidth - windowW) / 2;
			windowY = (Gfx.canvasHeight - windowH) / 2;

			clearWindowIcons();
			addWindowIcon(HG.getImage("IMG_WINDOW_ICONS_ENABLED"), HG.getImageFrame("FRM_ICON_ENTER"));

			// keep the selected line when re-entering this window
			if (last != STATE_MANAGE_FIGHT) {
				guiCursorLineIndex = 0;
			}
			guiCursorLineMax = 1;
			guiCursorState = 1;

			setToolTip(getStaticCursorTooltip());
			break;

		case STATE_MANAGE_STORAGE:
			Sound.play(37);
			// Visible rows are capped at MAXIMUM_DYNAMIC_LINES; e.g. 10 stocks, 6 lines and row
			// height 50 give listMax = 500 - 300 + 25 = 225.
			windowDLines = Math.min(MAXIMUM_DYNAMIC_LINES, storagelist.size());
			listMax = storagelist.size() * HG.getOffset("OFFSET_WINDOW_BODY_HEIGHT")
					- windowDLines * HG.getOffset("OFFSET_WINDOW_BODY_HEIGHT");
			if (windowDLines == MAXIMUM_DYNAMIC_LINES) {
				listMax += HG.getOffset("OFFSET_WINDOW_BODY_HEIGHT") / 2;
			}
			windowW = HG.getOffset("OFFSET_BLOCK_BASE_WIDTH") + HG.getOffset("OFFSET_BLOCK_SQUARE_WIDTH") * 3
					+ (HG.getOffset("OFFSET_BLOCK_BASE_WIDTH") + HG.getOffset("OFFSET_BLOCK_SQUARE_WIDTH") * 2)
					+ HG.getOffset("OFFSET_ITEM_SPACING_X")
					+ HG.getOffset("OFFSET_WINDOW_LEFT_X")
					+ HG.getOffset("OFFSET_WINDOW_RIGHT_X");
			windowH	= HG.getOffset("OFFSET_WINDOW_TOP_HEIGHT")
					+ HG.getOffset("OFFSET_WINDOW_BOTTOM_HEIGHT")
					+ HG.getOffset("OFFSET_WINDOW_BODY_HEIGHT")
					+ HG.getOffset("OFFSET_WINDOW_SEPARATOR_HEIGHT")
					+ HG.getOffset("OFFSET_WINDOW_BODY_HEIGHT") * windowDLines;
			windowX = (Gfx.canvasWidth - windowW) / 2;
			windowY = (Gfx.canvasHeight - windowH) / 2;
			listPos = 0;

			clearWindowIcons();
			// Opened from a building, the bar offers demolish and upgrade; opened from the town
			// hall view with clickBldg null, it offers the economy icon, which switches back. The
			// cursor starts in the icon bar.
			if (clickBldg != null) {
				addWindowIcon(
						clickBldg.demolishable() ? HG.getImage("IMG_WINDOW_ICONS_ENABLED") : HG.getImage("IMG_WINDOW_ICONS_DISABLED"),
						HG.getImageFrame("FRM_ICON_DEMOLISH"));
				if (clickBldg.tech < Data.getMaxBldgTech(clickBldg.type)) {
					addWindowIcon(
							Data.isUpgradeable(clickBldg.type, clickBldg.tech + 1) ? HG.getImage("IMG_WINDOW_ICONS_ENABLED") : HG.getImage("IMG_WINDOW_ICONS_DISABLED"),
							HG.getImageFrame("FRM_ICON_UPGRADE"));
				}
			} else {
				addWindowIcon(HG.getImage("IMG_WINDOW_ICONS_ENABLED"), HG.getImageFrame("FRM_ICON_ECONOMY"));
			}
			guiCursorState = 3;
			addWindowIcon(HG.getImage("IMG_WINDOW_ICONS_ENABLED"), HG.getImageFrame("FRM_ICON_ENTER"));

			setToolTip(getWindowIconTooltip());
			break;

		case STATE_MANAGE_TOWNHALL:
			Sound.play(37);
			// Two two-square blocks wide; the height counts four body rows and a separator.
			windowW = (HG.getOffset("OFFSET_BLOCK_BASE_WIDTH") + HG.getOffset("OFFSET_BLOCK_SQUARE_WIDTH") * 2) * 2
					+ HG.getOffset("OFFSET_ITEM_SPACING_X")
					+ HG.getOffset("OFFSET_WINDOW_LEFT_X")
					+ HG.getOffset("OFFSET_WINDOW_RIGHT_X");
			windowH = HG.getOffset("OFFSET_WINDOW_TOP_HEIGHT") 
					+ HG.getOffset("OFFSET_WINDOW_BOTTOM_HEIGHT")
					+ HG.getOffset("OFFSET_WINDOW_SEPARATOR_HEIGHT")
					+ HG.getOffset("OFFSET_WINDOW_BODY_HEIGHT") * 4;
			windowX = (Gfx.canvasWidth - windowW) / 2;
			windowY = (Gfx.canvasHeight - windowH) / 2;

			clearWindowIcons();
			// With clickBldg set only upgrade is offered, no demolish; with clickBldg null the
			// economy icon leads to the storage view.
			if (clickBldg != null) {
				if (clickBldg.tech < Data.getMaxBldgTech(clickBldg.type)) {
					addWindowIcon(
							Data.isUpgradeable(clickBldg.type, clickBldg.tech + 1) ? HG.getImage("IMG_WINDOW_ICONS_ENABLED") : HG.getImage("IMG_WINDOW_ICONS_DISABLED"),
							HG.getImageFrame("FRM_ICON_UPGRADE"));
				}
			} else {
				addWindowIcon(HG.getImage("IMG_WINDOW_ICONS_ENABLED"), HG.getImageFrame("FRM_ICON_ECONOMY"));
			}
			addWindowIcon(HG.getImage("IMG_WINDOW_ICONS_ENABLED"), HG.getImageFrame("FRM_ICON_ENTER"));
			guiCursorState = 3;

			setToolTip(getWindowIconTooltip());
			break;

		case STATE_MANAGE_HOUSES:
			Sound.play(37);
			// Same size as the town hall window but with a single body row; the bar offers
			// demolish, upgrade when possible, and enter.
			windowW = (HG.getOffset("OFFSET_BLOCK_BASE_WIDTH") + HG.getOffset("OFFSET_BLOCK_SQUARE_WIDTH") * 2) * 2
					+ HG.getOffset("OFFSET_ITEM_SPACING_X")
					+ HG.getOffset("OFFSET_WINDOW_LEFT_X")
					+ HG.getOffset("OFFSET_WINDOW_RIGHT_X");
			windowH = HG.getOffset("OFFSET_WINDOW_TOP_HEIGHT") 
					+ HG.getOffset("OFFSET_WINDOW_BOTTOM_HEIGHT")
					+ HG.getOffset("OFFSET_WINDOW_SEPARATOR_HEIGHT")
					+ HG.getOffset("OFFSET_WINDOW_BODY_HEIGHT") * 1;
			windowX = (Gfx.canvasWidth - windowW) / 2;
			windowY = (Gfx.canvasHeight - windowH) / 2;

			clearWindowIcons();
			addWindowIcon(
					clickBldg.demolishable() ? HG.getImage("IMG_WINDOW_ICONS_ENABLED") : HG.getImage("IMG_WINDOW_ICONS_DISABLED"),
					HG.getImageFrame("FRM_ICON_DEMOLISH"));
			if (clickBldg.tech < Data.getMaxBldgTech(clickBldg.type)) {
				addWindowIcon(
						Data.isUpgradeable(clickBldg.type, clickBldg.tech + 1) ? HG.getImage("IMG_WINDOW_ICONS_ENABLED") : HG.getImage("IMG_WINDOW_ICONS_DISABLED"),
						HG.getImageFrame("FRM_ICON_UPGRADE"));
			}
			addWindowIcon(HG.getImage("IMG_WINDOW_ICONS_ENABLED"), HG.getImageFrame("FRM_ICON_ENTER"));
			guiCursorState = 3;

			setToolTip(getWindowIconTooltip());
			break;

		case STATE_MANAGE_TRADE:
			Sound.play(37);
			// Rows, listMax and window size are computed as for the storage window, from the trade
			// list.
			windowDLines = Math.min(MAXIMUM_DYNAMIC_LINES, tradelist.size());
			listMax = tradelist.size() * HG.getOffset("OFFSET_WINDOW_BODY_HEIGHT")
					- windowDLines * HG.getOffset("OFFSET_WINDOW_BODY_HEIGHT");
			if (windowDLines == MAXIMUM_DYNAMIC_LINES) {
				listMax += HG.getOffset("OFFSET_WINDOW_BODY_HEIGHT") / 2;
			}
			windowW = HG.getOffset("OFFSET_BLOCK_BASE_WIDTH") + HG.getOffset("OFFSET_BLOCK_SQUARE_WIDTH") * 3
					+ (HG.getOffset("OFFSET_BLOCK_BASE_WIDTH") + HG.getOffset("OFFSET_BLOCK_SQUARE_WIDTH") * 2)
					+ HG.getOffset("OFFSET_ITEM_SPACING_X")
					+ HG.getOffset("OFFSET_WINDOW_LEFT_X")
					+ HG.getOffset("OFFSET_WINDOW_RIGHT_X");
			windowH	= HG.getOffset("OFFSET_WINDOW_TOP_HEIGHT")
					+ HG.getOffset("OFFSET_WINDOW_BOTTOM_HEIGHT")
					+ HG.getOffset("OFFSET_WINDOW_BODY_HEIGHT")
					+ HG.getOffset("OFFSET_WINDOW_SEPARATOR_HEIGHT")
					+ HG.getOffset("OFFSET_WINDOW_BODY_HEIGHT") * windowDLines;
			windowX = (Gfx.canvasWidth - windowW) / 2;
			windowY = (Gfx.canvasHeight - windowH) / 2;
			listPos = 0;

			clearWindowIcons();
			// Without a clicked building the bar holds only the enter icon.
			if (clickBldg != null) {
				addWindowIcon(
						clickBldg.demolishable() ? HG.getImage("IMG_WINDOW_ICONS_ENABLED") : HG.getImage("IMG_WINDOW_ICONS_DISABLED"),
						HG.getImageFrame("FRM_ICON_DEMOLISH"));
				if (clickBldg.tech < Data.getMaxBldgTech(clickBldg.type)) {
					addWindowIcon(
							Data.isUpgradeable(clickBldg.type, clickBldg.tech + 1) ? HG.getImage("IMG_WINDOW_ICONS_ENABLED") : HG.getImage("IMG_WINDOW_ICONS_DISABLED"),
							HG.getImageFrame("FRM_ICON_UPGRADE"));
				}
			}
			addWindowIcon(HG.getImage("IMG_WINDOW_ICONS_ENABLED"), HG.getImageFrame("FRM_ICON_ENTER"));
			// The trade window opens on its rows; with listPos just reset to 0 the start row is
			// windowDLines / 2, or -1 for an empty list.
			guiCursorState = 1;
			// start with the cursor on the middle visible line
			guiCursorLineIndex = Math.min(tradelist.size() - 1,
					listPos / HG.getOffset("OFFSET_WINDOW_BODY_HEIGHT") + windowDLines / 2);

			setToolTip(getStaticCursorTooltip());
			break;

		case STATE_MANAGE_CONSTRUCTION:
		case STATE_MANAGE_UNIVERSITY:
			Sound.play(37);
			// Shared by the construction and research windows: same width as the building window,
			// three body rows and a separator.
			windowW = HG.getOffset("OFFSET_BLOCK_BASE_WIDTH") + HG.getOffset("OFFSET_BLOCK_SQUARE_WIDTH") * 3
					+ (HG.getOffset("OFFSET_BLOCK_BASE_WIDTH") + HG.getOffset("OFFSET_BLOCK_SQUARE_WIDTH") * 2)
					+ HG.getOffset("OFFSET_ITEM_SPACING_X")
					+ HG.getOffset("OFFSET_WINDOW_LEFT_X")
					+ HG.getOffset("OFFSET_WINDOW_RIGHT_X");
			windowH	= HG.getOffset("OFFSET_WINDOW_TOP_HEIGHT")
					+ HG.getOffset("OFFSET_WINDOW_BOTTOM_HEIGHT")
					+ HG.getOffset("OFFSET_WINDOW_BODY_HEIGHT")
					+ HG.getOffset("OFFSET_WINDOW_SEPARATOR_HEIGHT")
					+ HG.getOffset("OFFSET_WINDOW_BODY_HEIGHT") * 2;
			windowX = (Gfx.canvasWidth - windowW) / 2;
			windowY = (Gfx.canvasHeight - windowH) / 2;

			clearWindowIcons();
			// an upgrade in progress can be cancelled instead of demolishing
			if (clickBldg.tech == clickBldg.techInitial) {
				addWindowIcon(
						clickBldg.demolishable() ? HG.getImage("IMG_WINDOW_ICONS_ENABLED") : HG.getImage("IMG_WINDOW_ICONS_DISABLED"),
						HG.getImageFrame("FRM_ICON_DEMOLISH"));
			} else {
				addWindowIcon(
						clickBldg.demolishable() ? HG.getImage("IMG_WINDOW_ICONS_ENABLED") : HG.getImage("IMG_WINDOW_ICONS_DISABLED"),
						HG.getImageFrame("FRM_ICON_CANCELUPGRADE"));
			}
			addWindowIcon(HG.getImage("IMG_WINDOW_ICONS_ENABLED"), HG.getImageFrame("FRM_ICON_ECONOMY"));
			addWindowIcon(HG.getImage("IMG_WINDOW_ICONS_ENABLED"), HG.getImageFrame("FRM_ICON_ENTER"));

			// Only the worker row can be adjusted, so moving up or down from it enters the icon
			// bar.
			guiCursorLineIndex = 0;
			guiCursorLineMax = 0;
			guiCursorState = 1;

			setToolTip(getStaticCursorTooltip());
			break;

		case STATE_MANAGE_FOUNTAIN:
			Sound.play(37);
			// Same size as the houses window; the bar offers demolish, upgrade when possible, and
			// enter.
			windowW = (HG.getOffset("OFFSET_BLOCK_BASE_WIDTH") + HG.getOffset("OFFSET_BLOCK_SQUARE_WIDTH") * 2) * 2
					+ HG.getOffset("OFFSET_ITEM_SPACING_X")
					+ HG.getOffset("OFFSET_WINDOW_LEFT_X")
					+ HG.getOffset("OFFSET_WINDOW_RIGHT_X");
			windowH = HG.getOffset("OFFSET_WINDOW_TOP_HEIGHT") 
					+ HG.getOffset("OFFSET_WINDOW_BOTTOM_HEIGHT")
					+ HG.getOffset("OFFSET_WINDOW_SEPARATOR_HEIGHT")
					+ HG.getOffset("OFFSET_WINDOW_BODY_HEIGHT") * 1;
			windowX = (Gfx.canvasWidth - windowW) / 2;
			windowY = (Gfx.canvasHeight - windowH) / 2;

			clearWindowIcons();
			addWindowIcon(
					clickBldg.demolishable() ? HG.getImage("IMG_WINDOW_ICONS_ENABLED") : HG.getImage("IMG_WINDOW_ICONS_DISABLED"),
					HG.getImageFrame("FRM_ICON_DEMOLISH"));
			if (clickBldg.tech < Data.getMaxBldgTech(clickBldg.type)) {
				addWindowIcon(
						Data.isUpgradeable(clickBldg.type, clickBldg.tech + 1) ? HG.getImage("IMG_WINDOW_ICONS_ENABLED") : HG.getImage("IMG_WINDOW_ICONS_DISABLED"),
						HG.getImageFrame("FRM_ICON_UPGRADE"));
			}
			addWindowIcon(HG.getImage("IMG_WINDOW_ICONS_ENABLED"), HG.getImageFrame("FRM_ICON_ENTER"));
			guiCursorState = 3;

			setToolTip(getWindowIconTooltip());
			break;

		case STATE_VIEW_ECONOMY:
			Sound.play(37);
			// listMax is recomputed here from storagelist and the current windowDLines.
			listMax = storagelist.size() * HG.getOffset("OFFSET_WINDOW_BODY_HEIGHT")
					- windowDLines * HG.getOffset("OFFSET_WINDOW_BODY_HEIGHT");
			// The width starts at the two insets and grows by the widest legend; e.g. insets 20
			// and 20 and a legend 180 wide give 220, later raised to at least four blocks plus
			// spacing.
			windowW = HG.getOffset("OFFSET_WINDOW_LEFT_X") + HG.getOffset("OFFSET_WINDOW_RIGHT_X");
			if (clickBldg.getSecondaryProjectCapacity() == 0) {
				windowH = HG.getOffset("OFFSET_WINDOW_TOP_HEIGHT")
						+ HG.getOffset("OFFSET_WINDOW_BOTTOM_HEIGHT")
						+ HG.getOffset("OFFSET_WINDOW_BODY_HEIGHT")
						+ HG.getOffset("OFFSET_WINDOW_TALL_HEIGHT") * 1;
				// a building under construction shows its costs instead of its tasks
				if (clickBldg.constructionFinished()) {
					windowW += Widgets.estimateLegendWidth(Data.getTaskList(clickBldg.type, clickBldg.tech, 0));
				} else {
					windowW += Widgets.estimateLegendWidth(clickBldg.costs);
				}
			} else {
				windowH = HG.getOffset("OFFSET_WINDOW_TOP_HEIGHT")
						+ HG.getOffset("OFFSET_WINDOW_BOTTOM_HEIGHT")
						+ HG.getOffset("OFFSET_WINDOW_BODY_HEIGHT")
						+ HG.getOffset("OFFSET_WINDOW_SEPARATOR_HEIGHT")
						+ HG.getOffset("OFFSET_WINDOW_TALL_HEIGHT") * 2;
				windowW += Math.max(Widgets.estimateLegendWidth(Data.getTaskList(clickBldg.type, clickBldg.tech, 0)),
						Widgets.estimateLegendWidth(Data.getTaskList(clickBldg.type, clickBldg.tech, 1)));
			}
			windowW = Math.max(HG.getOffset("OFFSET_WINDOW_LEFT_X") + HG.getOffset("OFFSET_WINDOW_RIGHT_X")
					+ (HG.getOffset("OFFSET_BLOCK_BASE_WIDTH") + HG.getOffset("OFFSET_ITEM_SPACING_X")) * 4,
					windowW);
			windowX = (Gfx.canvasWidth - windowW) / 2;
			windowY = (Gfx.canvasHeight - windowH) / 2;

			clearWindowIcons();
			if (clickBldg != null) {
				addWindowIcon(
						clickBldg.demolishable() ? HG.getImage("IMG_WINDOW_ICONS_ENABLED") : HG.getImage("IMG_WINDOW_ICONS_DISABLED"),
						HG.getImageFrame("FRM_ICON_DEMOLISH"));
				// Upgrade is offered only for finished buildings below the maximum tech.
				if (clickBldg.tech < Data.getMaxBldgTech(clickBldg.type) && clickBldg.constructionFinished()) {
					addWindowIcon(
							Data.isUpgradeable(clickBldg.type, clickBldg.tech + 1) ? HG.getImage("IMG_WINDOW_ICONS_ENABLED") : HG.getImage("IMG_WINDOW_ICONS_DISABLED"),
							HG.getImageFrame("FRM_ICON_UPGRADE"));
				}
			}
			addWindowIcon(HG.getImage("IMG_WINDOW_ICONS_ENABLED"), HG.getImageFrame("FRM_ICON_ECONOMY"));
			addWindowIcon(HG.getImage("IMG_WINDOW_ICONS_ENABLED"), HG.getImageFrame("FRM_ICON_ENTER"));
			guiCursorState = 3;
			// The economy icon, second to last, is preselected; confirming it returns to the
			// building's own management window.
			guiCursorIconIndex = iconImages.size() - 2;

			setToolTip(getWindowIconTooltip());
			break;

		case STATE_WORLD_ACTION_MENU:
			// Same clamp as the action menu, but keeping two scroll heights free at the bottom.
			cursorX = Math.max(Gfx.getImageWidth(HG.getImage("IMG_GUI_WINDOW")),
						Math.min(cursorX, Gfx.canvasWidth - Gfx.getImageWidth(HG.getImage("IMG_GUI_WINDOW"))));
			cursorY = Math.max(Gfx.getImageHeight(HG.getImage("IMG_GUI_WINDOW")),
						Math.min(cursorY, Gfx.canvasHeight - Gfx.getImageHeight(HG.getImage("IMG_GUI_WINDOW"))
										- Gfx.getImageHeight(HG.getImage("IMG_GUI_SCROLL")) * 2
										- ((Gfx.getImageHeight(HG.getImage("IMG_GUI_SCROLL")) < Gfx.getFontHeight(1))
											? (Gfx.getImageHeight(HG.getImage("IMG_GUI_SCROLL")))
											: 0)));
			break;

		case STATE_WORLD_CUTSCENE:
			// The first queued cutscene's text box gets a quarter of the canvas when its content
			// exceeds that by more than the minimum scroll height, otherwise its full content
			// height.
			if (cutscenes.size() != 0) {
				Cutscene newScene = (Cutscene)cutscenes.elementAt(0);
				newScene.smartbox.snapHeight(0,
						newScene.smartbox.getContentHeight() - Gfx.canvasHeight / 4
						> HG.getOffset("OFFSET_SCROLL_MINIMUM_SCROLL_HEIGHT") ? Gfx.canvasHeight / 4
						: newScene.smartbox.getContentHeight());
				cutscenes.setElementAt(newScene, 0);
			}
			break;

		default:
			break;
		}

		// Ads are handled only while a level exists and the state actually changed: map, placement
		// and confirmation states show the ad view unless a menu is open, and large windows hide
		// it when windowY is above the ad offset.
		if (Game.level != null && state != last) {	//game already running
			
			switch (state) {
			case STATE_CUTSCENE:
			case STATE_STOP:
			case STATE_FREE:
			case STATE_HOVER:
			case STATE_ACTION:
			case STATE_PLACEMENT:
			case STATE_PLACEMENT_EXTENSION:
			case STATE_UPGRADE_BLDG:
			case STATE_DEMOLISH_BLDG:
			case STATE_CANCEL_UPGRADE:
			case STATE_MANAGE_HOUSES:
			case STATE_MANAGE_FOUNTAIN:
				if (!HG.isMenuActive())
					HG.showAdmobView();
				break;
				
			case STATE_CHOOSE_BLDG:
			case STATE_CHOOSE_EXTENSION:
			case STATE_MANAGE_BLDG:
			case STATE_MANAGE_HOSTILE:
			case STATE_MANAGE_FIGHT:
			case STATE_MANAGE_STORAGE:
			case STATE_MANAGE_TOWNHALL:
			case STATE_MANAGE_TRADE:
			case STATE_MANAGE_CONSTRUCTION:
			case STATE_MANAGE_UNIVERSITY:
				// hide the ad when the window would reach into it
				if (windowY < HG.adMobOffset()) {
					HG.hideAdmobView();
				}
				break;
			default:
				break;
			}

		}	
	}

	public static void screen2map(int screen_x, int screen_y) {
		// Shifts by the camera and half a tile, then inverts the isometric projection. E.g. 64x32
		// tiles, camera 0 and screen (96, 0): shifted (128, 16), xt = 48, yt = 80, so the tile is
		// (48/32, 80/32) = (1, 2).
		screen_x += (Gui.camX + Level.tilewidth / 2);
		screen_y += (Gui.camY + Level.tileheight / 2);
		int xt = screen_x / 2 - screen_y;
		int yt = screen_x / 2 + screen_y;

		mapX = xt / (Level.tilewidth / 2);
		mapY = yt / (Level.tilewidth / 2);
	}

	/**
	 * Each screen2map call overwrites mapX and mapY, so every result is read right after its own
	 * call. The top-right corner bounds the largest x, top-left the smallest y, bottom-left the
	 * smallest x and bottom-right the largest y; Level draws x from viewTLx down to viewBRx. All
	 * four are clamped to the level size.
	 */
	public static void calcViewingVolume() {
		screen2map(Gfx.canvasWidth, 0);
		// Each screen2map call overwrites mapX and mapY, so each bound is taken from its own call
		// before the next one.
		viewTLx = Math.min(Math.max(mapX, 0), Game.level.width - 1);

		screen2map(0, 0);
		viewTLy = Math.min(Math.max(mapY, 0), Game.level.height - 1);

		screen2map(0, Gfx.canvasHeight);
		// The smallest x is reduced by one and the largest y raised by one before clamping,
		// widening the drawn range by a tile at those edges.
		viewBRx = Math.min(Math.max(mapX - 1, 0), Game.level.width - 1);

		screen2map(Gfx.canvasWidth, Gfx.canvasHeight);
		viewBRy = Math.min(Math.max(mapY + 1, 0), Game.level.height - 1);
	}

	public static void clickMap() {
		// The selection is cleared, then filled from mapX and mapY as the last screen2map left
		// them; callers that need the tile under the cursor run screen2map first.
		clickBldg = null;
		clickDetail = null;
		clickTile = null;

		// Besides the tile itself, its neighbours toward the bottom and sides are hit-tested
		// against their images, lowest first, so a detail image reaching up over the cursor takes
		// the hit.
		int xt = Gui.mapX;
		int yt = Gui.mapY;
		int xl = Gui.mapX - 1;
		int yl = Gui.mapY;
		int xr = Gui.mapX;
		int yr = Gui.mapY + 1;
		int xb = Gui.mapX - 1;
		int yb = Gui.mapY + 1;

		// only take the tile if the position lies on the map
		if (Gui.mapX >= 0 && Gui.mapX < Game.level.width
				&& Gui.mapY >= 0 && Gui.mapY < Game.level.height) {
			// clickTile is set only for a position inside the level.
			clickTile = Game.level.map[Gui.mapX][Gui.mapY];
		}

		// Image hit tests are skipped while placing, so only the tile's own detail can be taken.
		if (Gui.state != STATE_PLACEMENT && Gui.state != STATE_PLACEMENT_EXTENSION) {
			if (detailHit(xb, yb)
					|| detailHit(xr, yr)
					|| detailHit(xl, yl)
					|| detailHit(xt, yt)) {
				return;
			}
		}

		// Fallback: the detail on the tile itself, unless volatile. A detail without a parent is
		// standalone and is named itself; one with a parent selects its building.
		if (clickTile != null) {
			clickDetail = Game.level.details[Gui.mapX][Gui.mapY];
			if (clickDetail != null && !clickDetail.isVolatile()) {
				if (Game.level.details[Gui.mapX][Gui.mapY].parent == null) {
					Gui.clickDetailX = Gui.mapX;
					Gui.clickDetailY = Gui.mapY;
					setToolTip(Bldg.getName(clickDetail.type, 0));
				} else {
					clickBldg = Game.level.details[Gui.mapX][Gui.mapY].parent;

					// In type 5 buildings, any part other than detail type 160 is named by its own
					// detail type; every other building is named by its type and tech.
					if (Gui.clickBldg.type == 5
							&& Gui.clickDetail.type != 160) {
						setToolTip(Bldg.getName(Gui.clickDetail.type, 0));
					} else {
						setToolTip(Bldg.getName(clickBldg.type, clickBldg.tech));
					}

					Gui.clickDetailX = clickBldg.getX();
					Gui.clickDetailY = clickBldg.getY();
				}
			}
		}
	}

	private static boolean detailHit(int x, int y) {
		boolean hit = false;

		// Positions outside the level never hit.
		if (x < Game.level.width && x >= 0 && y < Game.level.height && y >= 0) {
			int halfTileW = Level.tilewidth / 2;
			int halfTileH = Level.tileheight / 2;

			// The tile's screen position relative to the cursor; Gfx.imageHit checks the detail's
			// image frame against this offset.
			int sx = x * halfTileW + y * halfTileW - camX - cursorX;
			int sy = y * halfTileH - x * halfTileH - camY - cursorY;

			Detail detail = Game.level.details[x][y];
			if (detail != null && !detail.isVolatile()) {
				if (Gfx.imageHit(detail.image, detail.frame, sx, sy)) {
					// On a hit the selection, tooltip and detail position are set the same way as
					// in clickMap's fallback.
					Gui.clickDetail = Game.level.details[x][y];

					if (Game.level.details[x][y].parent == null) {
						Gui.clickDetailX = x;
						Gui.clickDetailY = y;
						setToolTip(Bldg.getName(clickDetail.type, 0));
					} else {
						clickBldg = Game.level.details[x][y].parent;
						if (Gui.clickBldg.type == 5
								&& Gui.clickDetail.type != 160) {
							setToolTip(Bldg.getName(Gui.clickDetail.type, 0));
						} else {
							setToolTip(Bldg.getName(clickBldg.type, clickBldg.tech));
						}

						Gui.clickDetailX = clickBldg.getX();
						Gui.clickDetailY = clickBldg.getY();
					}

					hit = true;
				}
			}
		}

		return hit;
	}

	private static boolean foregroundHit() {
		// Only the free and hovering map have display tooltips; each test mirrors where
		// drawForegroundElements placed its icon, for both ad layouts.
		if (state != STATE_FREE && state != STATE_HOVER) {
			return false;
		}

		// calendar area
		if (cursorX < Gfx.getImageWidth(HG.getImage("IMG_GUI_CALENDAR"))
				&& cursorY < Gfx.getImageHeight(HG.getImage("IMG_GUI_CALENDAR"))) {
			// Returning true tells updateHover the cursor rests on the display, so the map below
			// is not tested.
			setToolTip(Language.get(64));
			return true;
		}
		// unemployed people
		else if (cursorX > Gfx.canvasWidth - Gfx.getImageWidth(getUnemployedImage())
				&& cursorY < Gfx.getImageHeight(getUnemployedImage())) {
			setToolTip(Language.get(90));
			return true;
		}

		// weather event
		boolean hitWeatherIcon = false;
		// The weather icon's position differs with a floating ad view, as in
		// drawForegroundElements.
		if (HG.hasFloatingAdView) {
			if (cursorX > 0 && cursorX < Gfx.getImageWidth(HG.getImage("IMG_GUI_EVENTS"))
					&& cursorY > Gfx.getImageHeight(HG.getImage("IMG_GUI_CALENDAR"))
					&& cursorY < Gfx.getImageHeight(HG.getImage("IMG_GUI_CALENDAR"))
					+ Gfx.getImageHeight(HG.getImage("IMG_GUI_EVENTS"))) {
				hitWeatherIcon = true;
			}
		} else {
			if (cursorX > Gfx.getImageWidth(HG.getImage("IMG_GUI_CALENDAR"))
					&& cursorX < Gfx.getImageWidth(HG.getImage("IMG_GUI_CALENDAR"))
					+ Gfx.getImageWidth(HG.getImage("IMG_GUI_EVENTS"))
					&& cursorY < Gfx.getImageHeight(HG.getImage("IMG_GUI_EVENTS"))) {
				hitWeatherIcon = true;
			}
		}
		if (hitWeatherIcon) {
			switch (Game.weather) {
				case Game.WEATHER_SUNNY:
					setToolTip(Language.get(73));
					return true;
				case Game.WEATHER_RAIN:
					setToolTip(Language.get(70));
					return true;
				case Game.WEATHER_STORM:
					setToolTip(Language.get(72));
					return true;
				// An unknown weather value ends the search with no hit.
				default:
					return false;
			}
		}

		// The trader icon can only be hit while trading is active, when drawForegroundElements
		// draws it.
		if (Eco.trade) {
			boolean hitMerchantIcon = false;
			if (HG.hasFloatingAdView) {
				if (cursorX < Gfx.getImageWidth(HG.getImage("IMG_GUI_EVENTS"))
						&& cursorY > Gfx.getImageHeight(HG.getImage("IMG_GUI_CALENDAR"))
						+ Gfx.getImageHeight(HG.getImage("IMG_GUI_EVENTS"))
						&& cursorY < Gfx.getImageHeight(HG.getImage("IMG_GUI_CALENDAR"))
						+ Gfx.getImageHeight(HG.getImage("IMG_GUI_EVENTS")) * 2) {
					hitMerchantIcon = true;
				}
			} else {
				if (cursorX < Gfx.getImageWidth(HG.getImage("IMG_GUI_EVENTS"))
						&& cursorY > Gfx.getImageHeight(HG.getImage("IMG_GUI_CALENDAR"))
						&& cursorY < Gfx.getImageHeight(HG.getImage("IMG_GUI_CALENDAR"))
						+ Gfx.getImageHeight(HG.getImage("IMG_GUI_EVENTS"))) {
					hitMerchantIcon = true;
				}
			}
			if (hitMerchantIcon) {
				setToolTip(Language.get(69));
				return true;
			}
		}

		// statusIconOffsetY moves the lower right-column slots down when the mood icon is stacked
		// above them.
		int statusIconOffsetY = 0;
		if (Townie.townies.size() > 0) {
			boolean hitHappinessIcon;
			if (HG.hasFloatingAdView) {
				if (Eco.happiness < 30 || Eco.happiness >= 90) {
					statusIconOffsetY = Gfx.getImageHeight(HG.getImage("IMG_GUI_EVENTS"));
				}
				hitHappinessIcon = (cursorX > Gfx.canvasWidth
						- Gfx.getImageWidth(HG.getImage("IMG_GUI_EVENTS"))
						&& cursorY > Gfx.getImageHeight(getUnemployedImage())
						&& cursorY < Gfx.getImageHeight(getUnemployedImage())
						+ Gfx.getImageHeight(HG.getImage("IMG_GUI_EVENTS")));
			} else {
				hitHappinessIcon = (cursorX > Gfx.canvasWidth - Gfx.getImageWidth(getUnemployedImage())
						- Gfx.getImageWidth(HG.getImage("IMG_GUI_EVENTS"))
						&& cursorY < Gfx.getImageHeight(HG.getImage("IMG_GUI_EVENTS")));
			}

			// With happiness between 30 and 90 no mood icon exists; without a floating ad view the
			// search stops there, otherwise it continues to the slots below.
			if (hitHappinessIcon) {
				if (Eco.happiness < 30) {
					setToolTip(Language.get(71));
					return true;
				} else if (Eco.happiness >= 90) {
					setToolTip(Language.get(67));
					return true;
				} else if (!HG.hasFloatingAdView) {
					return false;
				}
			}
		}

		if (Bldg.townhall != null) {
			// homeless or fountain event
			boolean hitGrowingIcon = (cursorX > Gfx.canvasWidth
					- Gfx.getImageWidth(HG.getImage("IMG_GUI_EVENTS"))
					&& cursorY > Gfx.getImageHeight(getUnemployedImage()) + statusIconOffsetY
					&& cursorY < Gfx.getImageHeight(getUnemployedImage()) + statusIconOffsetY
					+ Gfx.getImageHeight(HG.getImage("IMG_GUI_EVENTS")));

			// The first slot holds the homeless warning if there are homeless townies, else the
			// fountain warning; the slot below can only hold the fountain warning.
			if (hitGrowingIcon) {
				if (Townie.homeless.size() > 0) {
					setToolTip(Language.get(68));
					return true;
				} else if (Bldg.fountains.size() == 0) {
					setToolTip(Language.get(74));
					return true;
				}
			}
			// single check for fountain event
			else if (cursorX > Gfx.canvasWidth - Gfx.getImageWidth(HG.getImage("IMG_GUI_EVENTS"))
					&& cursorY > Gfx.getImageHeight(getUnemployedImage()) + statusIconOffsetY
					+ Gfx.getImageHeight(HG.getImage("IMG_GUI_EVENTS"))
					&& cursorY < Gfx.getImageHeight(getUnemployedImage())
					+ statusIconOffsetY
					+ Gfx.getImageHeight(HG.getImage("IMG_GUI_EVENTS"))
					* 2) {
				if (Bldg.fountains.size() == 0) {
					setToolTip(Language.get(74));
					return true;
				}
			}
		}

		return false;
	}

	// advances to the next cutscene
	public static void nextCutscene() {
		// cutscene is played
		if (cutscene != null) {
			// notify the scripts that the current cutscene has ended
			Scripts.hookCutsceneEnd(cutscene);
		}
		// next one available?
		if (!cutscenes.isEmpty()) {
			// The head is read, the start hook runs, and only then is it removed; its text box is
			// sized as in setState, it begins, and the state switches. With an empty queue the
			// finished cutscene stays in cutscene.
			cutscene = (Cutscene) cutscenes.firstElement();
			// hook events
			Scripts.hookCutsceneStart(cutscene);
			cutscenes.removeElementAt(0);
			if (cutscene.smartbox != null) {
				cutscene.smartbox.snapHeight(0,
						cutscene.smartbox.content_height - (Gfx.canvasHeight / 4)
								> HG.getOffset("OFFSET_SCROLL_MINIMUM_SCROLL_HEIGHT")
								? Gfx.canvasHeight / 4
								: cutscene.smartbox.content_height);
			}
			cutscene.begin();
			setState(STATE_CUTSCENE);
		}
	}

	public static void addCutscene(Cutscene cutscene) {
		cutscenes.addElement(cutscene);
	}

	public static void clearCutscenes() {
		// Empties the queue and drops the current cutscene without the end hook, then returns to
		// the free map.
		cutscenes.removeAllElements();
		cutscene = null;
		setState(STATE_FREE);
	}

	public static boolean checkBounds(int checkX, int checkY, int queryX, int queryY, int width, int height) {
		// Inclusive on all four sides: a box 10 wide at x 0 accepts x from 0 through 10.
		return (checkX >= queryX
				&& checkX <= queryX + width
				&& checkY >= queryY
				&& checkY <= queryY + height);
	}

	public static boolean pointerPressed(int x, int y,
										 boolean isPressed, boolean isDoubleClick) {
		// Every touch clears the hover selection; most branches below act only when isPressed is
		// true.
		clickFlag = false;
		clickDetail = null;
		clickTile = null;

		// Icon hits recompute drawWindowIcons' layout shifted left by half an icon, against
		// windowIconBarY from the last paint; a hit selects that icon and is handled as key 6.
		if (iconImages.size() > 0 && isPressed) {
			int initialX;
			if (iconImages.size() == 1) {
				initialX = windowX + windowW - HG.getOffset("OFFSET_WINDOW_ICON_X");
			} else {
				initialX = windowX + HG.getOffset("OFFSET_WINDOW_ICON_X");
			}

			int deltaX = (windowW - HG.getOffset("OFFSET_WINDOW_ICON_X") * 2)
					/ Math.max(iconImages.size() - 1, 1);
			initialX -= Gfx.getImageWidth(HG.getImage("IMG_WINDOW_ICONS_ENABLED")) / 2;

			for (int i = 0; i < iconImages.size(); i++) {
				// Icons are bottom-aligned: y adds property 6 of the enabled icon image and
				// subtracts this icon's own height.
				int iconY = windowIconBarY + Gfx.getImageProperty(HG.getImage("IMG_WINDOW_ICONS_ENABLED"), 6)
						- Gfx.getImageHeight(iconImages.elementAt(i));
				if (checkBounds(x, y, initialX + deltaX * i, iconY,
						Gfx.getImageWidth(iconImages.elementAt(i)),
						Gfx.getImageHeight(iconImages.elementAt(i)))) {
					guiCursorIconIndex = i;
					guiCursorState = 3;
					logMessage(" clicked on icon # " + guiCursorIconIndex);
					return keyPressed(6,
							false,
							false);
				}
			}
		}

		// Taps just outside the window act as arrow keys: above and below the building choice give
		// keys 2 and 5, left and right of these windows give keys 3 and 4.
		switch (state) {
			case STATE_CHOOSE_BLDG:
				// for scrolling cursors
				if (y < windowY && x > windowX && x < windowX + windowW
						&& isPressed) {
					return keyPressed(2, false, false);
				}
				if (y > windowY + windowH
						&& x > windowX
						&& x < windowX + windowW
						&& isPressed) {
					return keyPressed(5, false, false);
				}
				// fall through
			case STATE_CHOOSE_EXTENSION:
			case STATE_MANAGE_BLDG:
			case STATE_MANAGE_FIGHT:
			case STATE_MANAGE_TRADE:
			case STATE_MANAGE_CONSTRUCTION:
			case STATE_MANAGE_UNIVERSITY:
				// for cursors
				if (x < windowX && y > windowY
						&& y < windowY + windowH
						&& isPressed) {
					return keyPressed(3, false, false);
				}
				if (x > windowX + windowW && y > windowY
						&& y < windowY + windowH
						&& isPressed) {
					return keyPressed(4, false, false);
				}
				break;
			default:
				break;
		}

		switch (state) {
			// pass the touch on to the cutscene
			case STATE_CUTSCENE:
				// A tap stops the cutscene text's scrolling, and a press is passed on to the
				// cutscene as key 6.
				if (cutscene.smartbox != null) {
					cutscene.smartbox.setScrollSpeed(0, 0);
				}
				if (isPressed) {
					return cutscene.keyPressed(6,
							false,
							false);
				}
				break;
			case STATE_ACTION:
				if (isPressed) {
					int buildButtonWidth = Gfx.getImageWidth(HG.getImage("IMG_ICONS_ACTION"));
					int buildButtonHeight = Gfx.getImageHeight(HG.getImage("IMG_ICONS_ACTION"));
					// enlarge the touch areas on high density screens
					int clickOffset = 0;
					// On high-density screens each action button's hit area is shifted and
					// enlarged by clickOffset, 20 pixels.
					DisplayMetrics dm = J2MEActivity.getInstance().getResources().getDisplayMetrics();
					if (dm.densityDpi == DisplayMetrics.DENSITY_HIGH) {
						clickOffset = 20;
					}

					// top
					if (checkBounds(x, y, cursorX - buildButtonWidth / 2,
							(cursorY - buildButtonHeight)
									+ Gfx.getFrameProperty(HG.getImageFrame("FRM_ACTION_BUILD"), 5) / 2 + clickOffset,
							buildButtonWidth,
							buildButtonHeight + clickOffset * 2)) {
						// A hit presses and releases the matching arrow: the press sets
						// choice_action and the release opens the chosen window.
						keyPressed(2, false, false);
						return keyReleased(2);
					}
					// bottom
					if (checkBounds(x, y, cursorX - buildButtonWidth / 2,
							cursorY + Gfx.getFrameProperty(HG.getImageFrame("FRM_ACTION_LOG"), 5) / 2 - clickOffset,
							buildButtonWidth,
							buildButtonHeight + clickOffset * 2)) {
						keyPressed(5, false, false);
						return keyReleased(5);
					}
					// left
					if (checkBounds(x, y, (cursorX - buildButtonWidth)
									+ Gfx.getFrameProperty(HG.getImageFrame("FRM_ACTION_STATS"), 4) / 2 + clickOffset,
							cursorY - buildButtonHeight / 2,
							buildButtonWidth + clickOffset * 2,
							buildButtonHeight)) {
						keyPressed(3, false, false);
						return keyReleased(3);
					}
					// right
					if (checkBounds(x, y,
							cursorX + Gfx.getFrameProperty(HG.getImageFrame("FRM_ACTION_STORES"), 4) / 2 - clickOffset,
							cursorY - buildButtonHeight / 2,
							buildButtonWidth + clickOffset * 2,
							buildButtonHeight)) {
						keyPressed(4, false, false);
						return keyReleased(4);
					}
					// A press outside every button closes the action menu.
					setState(STATE_FREE);
				}
				break;
			case STATE_CHOOSE_BLDG:
			case STATE_CHOOSE_EXTENSION:
				// tapped inside --> dismiss
				if (x > windowX && x < windowX + windowW
						&& y > windowY && y < windowY + windowH
						&& isPressed) {
					// A press inside the window is key 6, which starts placement of the chosen
					// building or extension.
					return keyPressed(6, false, false);
				} else {
					// tap outside of the window
					if (isPressed && state == STATE_CHOOSE_BLDG) {
						setState(STATE_FREE);
					}
					// A press outside closes only the building choice, not the extension choice;
					// both report true.
					return true;
				}
			case STATE_MANAGE_BLDG:
			case STATE_MANAGE_CONSTRUCTION:
			case STATE_MANAGE_UNIVERSITY:
				return guiBldg_onPointerPressed(isPressed, x, y);
			case STATE_MANAGE_FIGHT:
				return guiFight_onPointerPressed(isPressed, x, y);
			case STATE_MANAGE_TRADE:
				return guiTrade_onPointerPressed(isPressed, x, y);
			default:
				boolean isIcon = x < Gfx.getImageWidth(HG.getImage("IMG_GUI_CALENDAR"))
						&& y < Gfx.getImageHeight(HG.getImage("IMG_GUI_CALENDAR"));
				// if we didn't tap the calendar, we reset our touch lock
				if (!isIcon) {
					clickedCalendar = false;
				}

				// Map taps move the cursor to the tap and run the hover test at once, so a tap
				// selects like a resting cursor.
				cursorX = x;
				cursorY = y;
				clickFlag = false;
				updateHover();

				// a double tap or a second tap on the calendar confirms,
				// the first tap on the calendar only arms it
				if ((isDoubleClick && isPressed) || (isPressed && clickedCalendar)) {
					clickedCalendar = false;
					return keyPressed(6, false, false);
				} else if (isPressed) {
					clickedCalendar = isIcon;
				}
				break;
		}
		return false;
	}

	/**
	 * Determines if we process the event as a long click.
	 *
	 * @return true if we process the event as a long click, else false
	 */
	public static boolean handleLongClick() {
		return HG.getState() == 1
				&& (state == STATE_FREE || state == STATE_HOVER
				|| state == STATE_PLACEMENT || state == STATE_PLACEMENT_EXTENSION);
	}

	public static boolean pointerMoved(int currentX, int currentY, int clickX, int clickY) {
		// clickX and clickY are the drag's reference point and currentX and currentY the pointer
		// now; each case works from their difference.
		boolean ret = true;
		clickFlag = false;
		clickDetail = null;
		clickTile = null;

		switch (state) {
			// handle cutscene which can be scrollable
			case STATE_CUTSCENE:
				if (cutscene.smartbox != null) {
					// Dragging sets the cutscene text's vertical scroll speed to the distance from
					// the reference point.
					cutscene.smartbox.setScrollSpeed(0, clickY - currentY);
				}
				return false;
			case STATE_STOP:
			case STATE_CHOOSE_BLDG:
			case STATE_CHOOSE_EXTENSION:
			case STATE_MANAGE_TOWNHALL:
			case STATE_MANAGE_HOUSES:
			case STATE_VIEW_ECONOMY:
				// These states ignore drags and report true.
				return ret;
			case STATE_MANAGE_BLDG:
			case STATE_MANAGE_CONSTRUCTION:
			case STATE_MANAGE_UNIVERSITY:
				return guiBldg_onPointerMoved(currentX, currentY, clickX, clickY);
			case STATE_MANAGE_FIGHT:
				return guiFight_onPointerMoved(currentX, currentY, clickX, clickY);
			// The storage list scrolls only on mostly vertical drags; dragging up by d pixels
			// raises listPos by d, up to listMax, and dragging down lowers it toward 0.
			case STATE_MANAGE_STORAGE:
				// scroll the resources list
				if (Math.abs(currentX - clickX) < Math.abs(currentY - clickY)) {
					// move down ?
					if (currentY < clickY) {
						listPos = Math.min(listMax, listPos + (clickY - currentY));
					}
					// move up ?
					else if (currentY > clickY) {
						listPos = Math.max(0, listPos - (currentY - clickY));
					}
				}
				break;
			case STATE_MANAGE_TRADE:
				requestTraderUpdateIndex = false;
				return guiTrade_onPointerMoved(currentX, currentY, clickX, clickY);
			// dragged map
			default:
				// moving down?
				if (currentY < clickY) {
					// On the map the camera moves against the drag and the cursor moves with it,
					// so the world follows the finger and the cursor stays over the same spot.
					camY += Math.abs(clickY - currentY);
					cursorY -= Math.abs(clickY - currentY);
				}
				// moving up?
				else if (currentY > clickY) {
					camY -= Math.abs(currentY - clickY);
					cursorY += Math.abs(currentY - clickY);
				}
				// moving right?
				if (currentX > clickX) {
					camX -= Math.abs(currentX - clickX);
					cursorX += Math.abs(clickX - currentX);
				}
				// moving left?
				else if (currentX < clickX) {
					camX += Math.abs(clickX - currentX);
					cursorX -= Math.abs(clickX - currentX);
				}
				break;
		}

		return false;
	}

	public static boolean keyPressed(int vkeyCode, boolean doubleClick, boolean repeat)
	{
		boolean handled = false;
		// Direction is cleared on every press, so only the key just pressed can steer the cursor.
		cursorXdir = cursorYdir = 0;
		
		// held keys only repeat in these states, and only at multiples of 120 of the press time
		if (repeat && KeyHandler.getKeyPressTime(vkeyCode) % 120 != 0)
		{
			// In the listed states every repeat passes; in the others a repeat is handled only
			// when the press time is a multiple of 120.
			switch(state)
			{
				case STATE_FREE:
				case STATE_HOVER:
				case STATE_PLACEMENT:
				case STATE_PLACEMENT_EXTENSION:
				case STATE_MANAGE_STORAGE:
				case STATE_MANAGE_TRADE:
					break;
				default:
					return handled;
			}
		}
		
		switch(state)
		{
			case STATE_CUTSCENE:
				// cutscene: while the log is displayed, key 16 is passed on as key 8
				if (vkeyCode == 16 && Mission.logDisplayed)
				{
					cutscene.keyPressed(8, doubleClick, repeat);
					handled = true;
				} else
				{
					handled = cutscene.keyPressed(vkeyCode, doubleClick, repeat);
				}
				break;
			case STATE_STOP:
				break;
			case STATE_ACTION:
				switch(vkeyCode)
				{
					// Arrow keys only record the direction, and each is ignored when its action is
					// unavailable; the window opens in keyReleased.
					case 2:
						if (Game.buildingAllowed && buildables.size() > 0) choice_action = 1;
						break;
					case 3:
						if (Bldg.townhall != null) choice_action = 3;
						break;
					case 4:
						if (Bldg.townhall != null) choice_action = 2;
						break;
					case 5:
						if (Bldg.townhall != null) choice_action = 4;
						break;
					// Keys 6, 8 and 22 close the action menu; 7 opens its help.
					case 6:
					case 8:
					case 22:
						setState(STATE_FREE);
						handled = true;
						break;
					case 7:
						pushHelpMenu(new Menu(2));
						handled = true;
						break;
				}
				break;
			case STATE_CHOOSE_BLDG:
				switch(vkeyCode)
				{
					case 2:
						// Up and down cycle choice_tech through 0..buildtechs for the type with
						// wrap-around, and left and right change type and reset the tech to 0;
						// e.g. with maximum tech 2, up from 2 gives 0 and down from 0 gives 2.
						choice_tech++;
						if (choice_tech > buildtechs.elementAt(choice_type)) choice_tech = 0; 
						setToolTip(Bldg.getName(buildables.elementAt(choice_type), choice_tech));
						if (buildtechs.elementAt(choice_type) > 1) Sound.play(30);
						handled = true;
						break;
					case 3:
						choice_type--;
						if (choice_type < 0) choice_type += buildables.size(); 
						choice_tech = 0;
						setToolTip(Bldg.getName(buildables.elementAt(choice_type), choice_tech));
						if (buildables.size() > 1) Sound.play(30);
						handled = true;
						break;
					case 4:
						choice_type++;
						choice_type %= buildables.size();
						choice_tech = 0; 
						setToolTip(Bldg.getName(buildables.elementAt(choice_type), choice_tech));
						if (buildables.size() > 1) Sound.play(30);
						handled = true;
						break;
					case 5:
						choice_tech--;
						if (choice_tech < 0) choice_tech = buildtechs.elementAt(choice_type); 
						setToolTip(Bldg.getName(buildables.elementAt(choice_type), choice_tech));
						if (buildtechs.elementAt(choice_type) > 1) Sound.play(30);
						handled = true;
						break;
					case 6:
					case 7:
						// Confirm builds the placeable with Bldg.make at the chosen type and tech
						// and switches to placement.
						placeable = Bldg.make(buildables.elementAt(choice_type), choice_tech, 0, true);
						setState(STATE_PLACEMENT);
						Sound.play(35);
						handled = true;
						break;
					case 8:
					case 22:
						setState(STATE_FREE);
						handled = true;
						break;
				}
				break;
				
			case STATE_PLACEMENT:
			case STATE_PLACEMENT_EXTENSION:
				switch(vkeyCode)
				{
					// While placing, the arrows steer the cursor as on the map, and updateHover
					// keeps mapX and mapY under it.
					case 2:
						cursorYdir = -1;
						break;
					case 3:
						cursorXdir = -1;
						break;
					case 4:
						cursorXdir = 1;
						break;
					case 5:
						cursorYdir = 1;
						break;
					case 6:
					case 7:
						// Placement proceeds only when validate accepts the placeable's own
						// position; otherwise nothing happens but the key still counts as handled.
						if (placeable.validate(placeable.getX(), placeable.getY()))
						{
							// If place() reports true, the placed building goes on to its
							// extension choice; false in extension placement re-places the
							// extensible building, and false in normal placement returns to the
							// map.
							boolean b = placeable.place();
							Sound.play(29);
							if (!b)
							{
								if (state == STATE_PLACEMENT_EXTENSION)
								{
									b = extensible.place();
									extensible = null;
									logMessage("Extensible re-placed, result: " + b);
								} else if (state == STATE_PLACEMENT)
									setState(STATE_FREE);
							} else
							{
								if (placeable instanceof Bldg) extensible = (Bldg)placeable;
								extensions = extensible.getExtensions();
								setState(STATE_CHOOSE_EXTENSION);
							}
						}
						handled = true;
						break;
					case 8:
					case 22:
						// Cancelling calls downgrade on the extensible building when one is set,
						// then returns to the map.
						if (extensible != null) extensible.downgrade();
						setState(STATE_FREE); handled = true;
						break;
				}
				break;
				
			case STATE_CHOOSE_EXTENSION:
				if (KeyHandler.getKeyPressTime(vkeyCode) % 120 != 0 && repeat) break;
				switch(vkeyCode)
				{
					case 3:
						// Left and right wrap through the extensions; e.g. with 3 extensions,
						// index 0 minus one gives 2.
						extensionIndex--;
						if (extensionIndex < 0) extensionIndex += extensions.length;
						setToolTip(Bldg.getName(extensions[extensionIndex], 0));
						Sound.play(30);
						handled = true;
						break;
					case 4:
						extensionIndex = (extensionIndex + 1) % extensions.length;
						setToolTip(Bldg.getName(extensions[extensionIndex], 0));
						Sound.play(30);
						handled = true;
						break;
					case 6:
					case 7:
						// Confirm makes the chosen extension from the extensible building and
						// places it next.
						placeable = extensible.makeExtension(extensions[extensionIndex]);
						setState(STATE_PLACEMENT_EXTENSION);
						Sound.play(35);
						handled = true;
						break;
					case 8:
					case 22:
						// Cancelling the extension choice calls extensible.downgrade before
						// returning to the map.
						extensible.downgrade();
						setState(STATE_FREE);
						handled = true;
						break;
				}
				break;
				
			case STATE_UPGRADE_BLDG:
				switch(vkeyCode)
				{
					case 6:
					case 7:
					{
						// A successful upgrade continues to the extension choice for the upgraded
						// building from index 0; a failed one returns to the map.
						boolean b = clickBldg.upgrade();
						Sound.play(29);
						if (!b)
						{
							if (state == STATE_PLACEMENT_EXTENSION)
							{
								b = extensible.place();
								extensible = null;
								logMessage("Extensible re-placed, result: " + b);
							}
							setState(STATE_FREE);
						} else
						{
							if (state != STATE_PLACEMENT_EXTENSION) extensionIndex = 0;
							extensible = clickBldg;
							extensions = extensible.getExtensions();
							setState(STATE_CHOOSE_EXTENSION);
						}
						handled = true;
						break;
					}
					case 8:
					case 22:
						// No returns through last to the window that opened the confirmation.
						setState(last);
						handled = true;
						break;
				}
				break;
				
			case STATE_DEMOLISH_BLDG:
				switch(vkeyCode)
				{
					case 6:
					case 7:
						Sound.play(31);
						// Yes destroys the clicked building and returns to the map.
						clickBldg.destroy();
						setState(STATE_FREE);
						handled = true;
						break;
					case 8:
					case 22:
						setState(last);
						handled = true;
						break;
				}
				break;
				
			case STATE_CANCEL_UPGRADE:
				switch(vkeyCode)
				{
					case 6:
					case 7:
						Sound.play(31);
						// Yes calls downgrade on the clicked building, cancelling its upgrade, and
						// returns to the map.
						clickBldg.downgrade();
						setState(STATE_FREE);
						handled = true;
						break;
					case 8:
					case 22:
						setState(last);
						handled = true;
						break;
				}
				break;
				
			case STATE_MANAGE_BLDG:
			case STATE_MANAGE_CONSTRUCTION:
			case STATE_MANAGE_UNIVERSITY:
				// Key 7 opens this building type's help menu and is not reported as handled.
				if (vkeyCode == 7)
				{
					pushHelpMenu(new Menu(getMenuForBuilding(clickBldg.type)));
				} else if (vkeyCode == 8 || vkeyCode == 22)
				{
					setState(STATE_FREE);
					handled = true;
				} else if (guiCursorState == 3)
				{
					// In the icon bar: up jumps to the last row, down to the first, left and right
					// pick icons, and confirm runs the selected icon's command.
					switch(vkeyCode)
					{
						case 2:
							guiCursorLineIndex = guiCursorLineMax;
							guiCursorState = 1;
							setToolTip(getStaticCursorTooltip());
							handled = true;
							break;
						case 3:
							prevWindowIcon();
							handled = true;
							break;
						case 4:
							nextWindowIcon(); 
							handled = true;
							break;
						case 5:
							guiCursorLineIndex = 0;
							guiCursorState = 1;
							setToolTip(getStaticCursorTooltip());
							handled = true;
							break;
						case 6:
							// Disabled icons return -1, so none of these branches match and only
							// the tooltip is refreshed.
							if (getWindowIconCommand() == HG.getImageFrame("FRM_ICON_UPGRADE"))
							{
								setState(STATE_UPGRADE_BLDG);
							} else if (getWindowIconCommand() == HG.getImageFrame("FRM_ICON_DEMOLISH"))
							{
								setState(STATE_DEMOLISH_BLDG);
							} else if (getWindowIconCommand() == HG.getImageFrame("FRM_ICON_CANCELUPGRADE"))
							{
								setState(STATE_CANCEL_UPGRADE);
							} else if (getWindowIconCommand() == HG.getImageFrame("FRM_ICON_ECONOMY"))
							{
								setState(STATE_VIEW_ECONOMY);
							} else if (getWindowIconCommand() == HG.getImageFrame("FRM_ICON_ENTER"))
							{
								setState(STATE_FREE);
							}
							setToolTip(getWindowIconTooltip());
							break;
					}
				} else
				{
					switch(vkeyCode)
					{
						// On the rows, up and down move between rows and leave into the icon bar
						// past either end, selecting its last icon.
						case 2:
							if (guiCursorLineIndex > 0)
							{
								guiCursorLineIndex--;
								setToolTip(getStaticCursorTooltip());
							} else
							{
								guiCursorState = 3;
								guiCursorIconIndex = iconImages.size() - 1;
								setToolTip(getWindowIconTooltip());
							}
							handled = true;
							break;
						// Left on row 0 removes a worker; on row 1 it moves one worker from the
						// primary to the secondary project when the primary has one and the
						// secondary has room.
						case 3:
							if (guiCursorLineIndex == 0)
							{
								clickBldg.removeWorker();
								Sound.play(30);
							} else
							{
								if (clickBldg.getPrimaryProjectWorkers() > 0 && clickBldg.getSecondaryProjectWorkers() < clickBldg.getSecondaryProjectCapacity())
								{
									clickBldg.assignProjects(clickBldg.getPrimaryProjectWorkers()-1, clickBldg.getSecondaryProjectWorkers()+1);
									Sound.play(30);
								}
							}
							handled = true;
							break;
						// Right adds a worker and reassigns task lists, or on row 1 moves one
						// worker back to the primary project under the same limits.
						case 4:
							if (guiCursorLineIndex == 0)
							{
								clickBldg.addWorker();
								clickBldg.assignTasklists();
								Sound.play(30);
							} else
							{
								if (clickBldg.getSecondaryProjectWorkers() > 0 && clickBldg.getPrimaryProjectWorkers() < clickBldg.getPrimaryProjectCapacity())
								{
									clickBldg.assignProjects(clickBldg.getPrimaryProjectWorkers()+1, clickBldg.getSecondaryProjectWorkers()-1);
									Sound.play(30);
								}
							}
							handled = true;
							break;
						case 5:
							if (guiCursorLineIndex < guiCursorLineMax)
							{
								guiCursorLineIndex++;
								setToolTip(getStaticCursorTooltip());
							} else
							{
								guiCursorState = 3;
								guiCursorIconIndex = iconImages.size() - 1;
								setToolTip(getWindowIconTooltip());
							}
							handled = true;
							break;
						// Confirm on a row moves the cursor into the icon bar at its last icon.
						case 6:
							guiCursorState = 3;
							guiCursorIconIndex = iconImages.size() - 1;
							setToolTip(getWindowIconTooltip());
							handled = true;
							break;
					}
				}
				break;
				
			case STATE_MANAGE_FIGHT:
				switch(vkeyCode)
				{
					case 7:
						// Help for the fight window is menu 19.
						pushHelpMenu(new Menu(19));
						handled = true;
						break;
					case 8:
					case 22:
						setState(STATE_FREE);
						handled = true;
						break;
					default:
						if (guiCursorState == 3)
						{
							switch(vkeyCode)
							{
								case 2:
									guiCursorLineIndex = guiCursorLineMax;
									guiCursorState = 1;
									setToolTip(getStaticCursorTooltip());
									handled = true;
									break;
								case 3:
									prevWindowIcon();
									handled = true;
									break;
								case 4:
									nextWindowIcon(); 
									handled = true;
									break;
								case 5:
									guiCursorLineIndex = 0;
									guiCursorState = 1;
									setToolTip(getStaticCursorTooltip());
									handled = true;
									break;
								case 6:
									if (getWindowIconCommand() == HG.getImageFrame("FRM_ICON_ENTER"))
									{
										setState(STATE_FREE);
									}
									break;
							}
						} else
						{
							switch(vkeyCode)
							{
								case 2:
									if (guiCursorLineIndex > 0)
									{
										guiCursorLineIndex--;
										setToolTip(getStaticCursorTooltip());
									} else
									{
										guiCursorState = 3;
										guiCursorIconIndex = iconImages.size() - 1;
										setToolTip(getWindowIconTooltip());
									}
									handled = true;
									break;
								case 3:
									// line 0: propagandists, otherwise soldiers
									if (guiCursorLineIndex == 0)
									{
										if (clickBldg.fight != null)
										{
											clickBldg.fight.removePropagandie(false);
											Sound.play(30);
										}
									} else if (clickBldg.fight != null)
									{
										clickBldg.fight.removeSoldier(false);
										Sound.play(30);
									}
									handled = true;
									break;
								case 4:
									// Adding needs an idle unit of that kind; the first soldier
									// creates the Fight and reselects the soldier row, while
									// further soldiers are added without a sound.
									if (guiCursorLineIndex == 0)
									{
										if (Townie.propagandies_slackers.size() > 0)
										{
											if (clickBldg.fight == null) clickBldg.fight = new Fight(clickBldg);
											clickBldg.fight.addPropagandie();
											Sound.play(30);
										}
									} else if (Townie.soldiers_slackers.size() > 0)
									{
										if (clickBldg.fight == null)
										{
											clickBldg.fight = new Fight(clickBldg);
											clickBldg.fight.addSoldier();
											Sound.play(30);
											guiCursorLineIndex = 1;
											setToolTip(getStaticCursorTooltip());
										} else
										{
											clickBldg.fight.addSoldier();
										}
									}
									handled = true;
									break;
								case 5:
									if (guiCursorLineIndex < guiCursorLineMax)
									{
										guiCursorLineIndex++;
										setToolTip(getStaticCursorTooltip());
									} else
									{
										guiCursorState = 3;
										guiCursorIconIndex = iconImages.size() - 1;
										setToolTip(getWindowIconTooltip());
									}
									handled = true;
									break;
								case 6:
									guiCursorState = 3;
									guiCursorIconIndex = iconImages.size() - 1;
									setToolTip(getWindowIconTooltip());
									handled = true;
									break;
							}
						}
						break;
				}
				break;
				
			case STATE_MANAGE_STORAGE:
				switch(vkeyCode)
				{
					// Up and down scroll by LIST_SCROLL_SPEED within 0..listMax and are not
					// reported as handled; left and right pick icons.
					case 2:
						listPos = Math.max(0, listPos - LIST_SCROLL_SPEED);
						break;
					case 3:
						prevWindowIcon();
						handled = true;
						break;
					case 4:
						nextWindowIcon(); 
						handled = true;
						break;
					case 5:
						listPos = Math.min(listMax, listPos + LIST_SCROLL_SPEED);
						break;
					case 6: 
						// Any command other than upgrade, demolish or economy, including a
						// disabled icon, closes the window.
						if (getWindowIconCommand() == HG.getImageFrame("FRM_ICON_UPGRADE"))
						{
							setState(STATE_UPGRADE_BLDG);
						} else if (getWindowIconCommand() == HG.getImageFrame("FRM_ICON_DEMOLISH")) 
						{
							setState(STATE_DEMOLISH_BLDG);
						} else if (getWindowIconCommand() == HG.getImageFrame("FRM_ICON_ECONOMY"))
						{
							// Economy switches to the town hall view with clickBldg cleared and
							// selects its first icon.
							clickBldg = null;
							setState(STATE_MANAGE_TOWNHALL);
							guiCursorIconIndex = 0;
							setToolTip(getWindowIconTooltip());
						} else
						{
							setState(STATE_FREE);
						}
						handled = true;
						break;
					case 7:
						pushHelpMenu(new Menu(4));
						handled = true;
						break;
					case 8:
					case 22:
						setState(STATE_FREE);
						handled = true;
						break;
				}
				break;
				
			case STATE_MANAGE_TOWNHALL:
				switch(vkeyCode)
				{
					case 3:
						prevWindowIcon();
						handled = true;
						break;
					case 4:
						nextWindowIcon(); 
						handled = true;
						break;
					case 6:
						// Confirm acts only in the icon bar: economy opens storage for the whole
						// town, and upgrade targets Bldg.townhall.
						if (guiCursorState == 3)
						{
							if (getWindowIconCommand() == HG.getImageFrame("FRM_ICON_ECONOMY"))
							{
								clickBldg = null;
								setState(STATE_MANAGE_STORAGE);
								guiCursorIconIndex = 0;
								setToolTip(getWindowIconTooltip());
							} else if (getWindowIconCommand() == HG.getImageFrame("FRM_ICON_UPGRADE"))
							{
								clickBldg = Bldg.townhall;
								setState(STATE_UPGRADE_BLDG);
								setToolTip(getWindowIconTooltip());
							} else
							{
								setState(STATE_FREE);
							}
						}
						handled = true;
						break;
					case 7:
						// Help here is not reported as handled.
						pushHelpMenu(new Menu(6));
						break;
					case 8:
					case 22:
						setState(STATE_FREE);
						handled = true;
						break;
				}
				break;
				
			case STATE_MANAGE_HOUSES:
			case STATE_MANAGE_FOUNTAIN:
				switch(vkeyCode)
				{
					case 3:
						prevWindowIcon();
						handled = true;
						break;
					case 4:
						nextWindowIcon(); 
						handled = true;
						break;
					case 6:
						// Confirm runs upgrade or demolish; any other icon, including enter and
						// disabled icons, closes the window.
						if (guiCursorState == 3)
						{
							if (getWindowIconCommand() == HG.getImageFrame("FRM_ICON_UPGRADE"))
							{
								setState(STATE_UPGRADE_BLDG);
							} else if (getWindowIconCommand() == HG.getImageFrame("FRM_ICON_DEMOLISH"))
							{
								setState(STATE_DEMOLISH_BLDG);
							} else
							{
								setState(STATE_FREE);
							}
						}
						handled = true;
						break; 
					case 7: 
						pushHelpMenu(new Menu(getMenuForBuilding(clickBldg.type))); 
						break;
					case 8:
					case 22:
						setState(STATE_FREE);
						handled = true;
						break;
				}
				break;
				
			case STATE_MANAGE_TRADE:
				// trader window
				if (guiCursorState == 3)
				{
					// In the icon bar, up returns to the middle visible row; confirm demolishes or
					// closes, and left and right pick icons.
					switch(vkeyCode)
					{
						case 2:
							guiCursorState = 1;
							guiCursorLineIndex = Math.min(tradelist.size() - 1,
									listPos / HG.getOffset("OFFSET_WINDOW_BODY_HEIGHT") + windowDLines / 2);
							setToolTip(getStaticCursorTooltip());
							break;
						case 3:
							prevWindowIcon();
							handled = true;
							break;
						case 4:
							nextWindowIcon(); 
							handled = true;
							break;
						case 6: 
							if (getWindowIconCommand() == HG.getImageFrame("FRM_ICON_DEMOLISH"))
							{
								setState(STATE_DEMOLISH_BLDG);
							} else
							{
								setState(STATE_FREE);
							}
							handled = true;
							break;
						case 7:
							pushHelpMenu(new Menu(10));
							handled = true;
							break;
						case 8:
						case 22:
							setState(STATE_FREE);
							handled = true;
							break;
					}
				} else
				{
					switch(vkeyCode)
					{
						// Up and down wrap through the list and ask drawTradeMenu to scroll toward
						// the new row.
						case 2:
							guiCursorLineIndex--;
							if (guiCursorLineIndex < 0) guiCursorLineIndex = tradelist.size() - 1;
							requestTraderUpdateIndex = true;
							handled = true;
							break;
						case 3:
							// Left sells and right buys one step of the selected good through Eco;
							// neither is reported as handled.
							Eco.sell(tradelist.elementAt(guiCursorLineIndex));
							break;
						case 4:
							Eco.buy(tradelist.elementAt(guiCursorLineIndex));
							break;
						case 5:
							guiCursorLineIndex++;
							if (guiCursorLineIndex > tradelist.size()-1)
							{
								guiCursorLineIndex = 0;
							} 
							requestTraderUpdateIndex = true;
							handled = true;
							break;
						case 6:
							// Confirm leaves the rows for the icon bar and sets the row index to
							// -1.
							guiCursorLineIndex = -1;
							guiCursorState = 3;
							guiCursorIconIndex = iconImages.size() - 1;
							setToolTip(getWindowIconTooltip());
							handled = true;
							break;
						case 7:
							pushHelpMenu(new Menu(10));
							handled = true;
							break;
						case 8:
						case 22:
							setState(STATE_FREE);
							handled = true;
							break;
					}
				}
				break;
				
			case STATE_VIEW_ECONOMY:
				switch(vkeyCode)
				{
					case 3:
						prevWindowIcon();
						handled = true;
						break;
					case 4:
						nextWindowIcon(); 
						handled = true;
						break;
					case 6:
						if (guiCursorState == 3)
						{
							if (getWindowIconCommand() == HG.getImageFrame("FRM_ICON_UPGRADE"))
							{
								setState(STATE_UPGRADE_BLDG);
							} else if (getWindowIconCommand() == HG.getImageFrame("FRM_ICON_ECONOMY"))
							{
								// Economy returns to the building's own management window; the
								// cursor is then forced into the icon bar on the second-to-last
								// icon, overriding what that window chose.
								enterManagementState();
								guiCursorState = 3; 
								guiCursorIconIndex = iconImages.size() - 2;
								setToolTip(getWindowIconTooltip());
							} else if (getWindowIconCommand() == HG.getImageFrame("FRM_ICON_DEMOLISH"))
							{
								setState(STATE_DEMOLISH_BLDG);
							} else
							{
								setState(STATE_FREE);
							}
						}
						handled = true;
						break;
					case 7:
						pushHelpMenu(new Menu(getMenuForBuilding(clickBldg.type)));
						break;
					case 8:
					case 22:
						setState(STATE_FREE);
						handled = true;
						break;
				}
				break;
				
			default:
				switch(vkeyCode)
				{
					case 2:
						cursorYdir = -1;
						break;
					case 3:
						cursorXdir = -1;
						break;
					case 4:
						cursorXdir = 1;
						break;
					case 5:
						cursorYdir = 1;
						break;
					case 6:
						// Confirm on the calendar advances a day. Elsewhere it stops the cursor,
						// hit-tests the last mapped tile, and opens the action menu, or the
						// management window when a building part was hit.
						if (cursorX < Gfx.getImageWidth(HG.getImage("IMG_GUI_CALENDAR")) && cursorY < Gfx.getImageHeight(HG.getImage("IMG_GUI_CALENDAR")))
							{ Game.nextDay(); handled = true; } else
							{ 
								// map was clicked
								stopCursor();
								clickFlag = false;
								clickMap();
							
								if (clickDetail == null || clickBldg == null)
								{
									setState(STATE_ACTION);
								} else
								{
									if (clickBldg != null)
									{
										enterManagementState();
									}
								}
								handled = true;
							}
						break;
					case 7:
						// speed control
						if (Game.speed == 0)
							Game.speed = 1; else
						{
							// From speed 1 go to 3; any other non-zero speed returns to 1.
							if (Game.speed == 1)
							{
								Game.speed = 3;
							} else
							{
								Game.speed = 1;
							}
						}
						handled = true;
						break;
					case 16:
						// The log opens only with a town hall and no current cutscene;
						// Mission.logDisplayed makes the cutscene state pass the next key 16 on as
						// key 8.
						if (Bldg.townhall != null && cutscene == null)
						{
							setState(STATE_FREE);
							Mission.showLog();
							Mission.logDisplayed = true;
						} 
						break;
					case 19:
						// Key 19 advances a day from any state that reaches this branch.
						Game.nextDay();
						handled = true;
						break;
					case 20:
						// center the camera on the town hall
						if (Bldg.townhall == null)
						{
							camX = aX;
							camY = dY;
						} else
						{
							// The camera's top-left is placed so the town hall's tile lands at the
							// canvas centre, using the projection detailHit uses; without a town
							// hall it goes to a.x and d.y.
							int dx2 = Level.tilewidth / 2;
							int dy2 = Level.tileheight / 2;
							camX = Bldg.townhall.getX() * dx2 + Bldg.townhall.getY() * dx2 - Gfx.canvasWidth / 2;
							camY = Bldg.townhall.getY() * dy2 - Bldg.townhall.getX() * dy2 - Gfx.canvasHeight / 2;
						}
						handled = true;
						break;
				}
				break;
		}
		
		return handled;
	}

	public static boolean keyReleased(int keyCode) {
		boolean handled = false;
		// Releasing any key stops cursor steering; updateCursor then decelerates.
		cursorXdir = 0;
		cursorYdir = 0;
		switch (state) {
		case STATE_CUTSCENE:
			handled = cutscene.keyReleased(keyCode);
			break;

		case STATE_ACTION:

			// Releasing an arrow in the action menu opens the chosen window, or does nothing for
			// choice 0; either way the release counts as handled.
			switch (keyCode) {
			case 2:
			case 3:
			case 4:
			case 5:
				switch (choice_action) {
				case 1:
					setState(STATE_CHOOSE_BLDG);
					break;
				case 2:

					if (Eco.canTrade()) {
						setState(STATE_MANAGE_TRADE);
					} else {
						setState(STATE_MANAGE_STORAGE);
					}
					break;
				case 3:
					setState(STATE_MANAGE_TOWNHALL);
					break;
				case 4:
					setState(STATE_FREE);
					Mission.showLog();
					break;
				default:
					break;
				}
				handled = true;
				break;
			}
		}

		return handled;
	}

	public static void pushHelpMenu(Menu menu) {
		// Help menus get the back softkey and decline command 4101 before HG.pushMenu shows them.
		menu.softkeyDeclineCommand = 4101;
		menu.softkeyDeclineIcon = HG.getImageFrame("FRM_SK_BACK");
		HG.pushMenu(menu);
	}

	/**
	 * Enters the management state for the clicked building, or the town hall
	 * view if the building cannot be managed.
	 */
	public static void enterManagementState() {
		// Own-faction buildings without a fight open by construction status and type; others, or
		// any with a fight, open the fight window, but only once a town hall exists, otherwise the
		// state stays. clickBldg must be set.
		if (clickBldg.faction == 0 && clickBldg.fight == null) {
			if (!clickBldg.constructionFinished()) {
				setState(STATE_MANAGE_CONSTRUCTION);
			} else {
				switch (clickBldg.type) {
				case Bldg.TOWNHALL:
					setState(STATE_MANAGE_TOWNHALL);
					break;
				case Bldg.WAREHOUSE:
					setState(STATE_MANAGE_STORAGE);
					break;
				case Bldg.FOUNTAIN:
					setState(STATE_MANAGE_FOUNTAIN);
					break;
				case Bldg.HOUSES:
					setState(STATE_MANAGE_HOUSES);
					break;
				case Bldg.MARKET:
					setState(STATE_MANAGE_TRADE);
					break;
				case Bldg.UNIVERSITY:
					setState(STATE_MANAGE_UNIVERSITY);
					break;
				default:
					setState(STATE_MANAGE_BLDG);
					break;
				}
			}
		} else if (Bldg.townhall != null) {
			setState(STATE_MANAGE_FIGHT);
		}
	}

	private static int getHeaderForBuilding(int tp) {
		// Maps building type numbers to header illustration frames; types not listed use the flag
		// frame.
		int image = HG.getImageFrame("FRM_ILLUS_FLAG");

		switch (tp) {
		case 3:
			image = HG.getImageFrame("FRM_ILLUS_HOUSES");
			break;
		case 4:
			image = HG.getImageFrame("FRM_ILLUS_WINDMILL");
			break;
		case 5:
			image = HG.getImageFrame("FRM_ILLUS_FARM");
			break;
		case 6:
			image = HG.getImageFrame("FRM_ILLUS_BAKERY");
			break;
		case 7:
			image = HG.getImageFrame("FRM_ILLUS_FORGE");
			break;
		case 8:
			image = HG.getImageFrame("FRM_ILLUS_FISHER");
			break;
		case 9:
			image = HG.getImageFrame("FRM_ILLUS_WOODCHUCK");
			break;
		case 10:
			image = HG.getImageFrame("FRM_ILLUS_MINE");
			break;
		case 12:
			image = HG.getImageFrame("FRM_ILLUS_SCROLL");
			break;
		case 13:
			image = HG.getImageFrame("FRM_ILLUS_COFFEE");
			break;
		case 14:
			image = HG.getImageFrame("FRM_ILLUS_FLAG");
			break;
		}
		return image;
	}

	private static int getMenuForBuilding(int tp) {
		// Help menu id for each building type, 22 for any type not listed.
		int menu = 22;
		switch (tp) {
		case 0:
			menu = 28;
			break;
		case 1:
			menu = 27;
			break;
		case 2:
			menu = 26;
			break;
		case 3:
			menu = 32;
			break;
		case 4:
			menu = 24;
			break;
		case 5:
			menu = 35;
			break;
		case 6:
			menu = 37;
			break;
		case 7:
			menu = 33;
			break;
		case 8:
			menu = 34;
			break;
		case 9:
			menu = 25;
			break;
		case 10:
			menu = 29;
			break;
		case 11:
			menu = 30;
			break;
		case 12:
			menu = 23;
			break;
		case 13:
			menu = 36;
			break;
		case 14:
			menu = 38;
			break;
		default:
			menu = 22;
			break;
		}
		return menu;
	}

	/**
	 * Enters the management state for the given building.
	 * 
	 * @param building
	 *            Building to inspect.
	 */
	public static void enterManagementState(Bldg building) {
		clickBldg = building;
		enterManagementState();
	}

	/**
	 * Tests whether the given building is the currently inspected building.
	 * 
	 * @param building
	 *            Building to check
	 * @return Whether the given building is the current inspected object.
	 */
	public static boolean isManaging(Bldg building) {
		// Nothing counts as managed on the free map, while hovering or when stopped, even if
		// clickBldg is still set.
		if (state == STATE_FREE || state == STATE_HOVER || state == STATE_STOP) {
			return false;
		}

		return clickBldg == building;
	}

	private static int getUnemployedImage() {
		return HG.getImage("IMG_GUI_UNEMPLOYED");
	}

	/**
	 * Initializes all GUI member variables and data structures.
	 */
	public static void initialize() {
		// state is set directly, then clearCutscenes calls setState(STATE_FREE), which records
		// last as free and lifts speed to at least 1; since state equals last, setState skips the
		// ad handling.
		Gui.state = STATE_FREE;

		Gui.clearCutscenes();

		Gui.clickDetail = null;
		Gui.clickFlag = false;
		Gui.clickTile = null;

		setToolTip(null);

		// storagelist is cleared; the storage and economy windows read its size, so it must be
		// assigned before they open.
		Gui.storagelist = null;

	}

	/**
	 * This class is not meant to be instantiated.
	 */
	private Gui() {
	}

	private static final void logMessage(String s) {
	}

	private static boolean guiBldg_onPointerPressed(boolean select, int x, int y) {
		boolean executed = false;
		int current_y = windowY;
		int height = 0;

		// The Widgets draw calls get a null Graphics here only for their returned heights,
		// rebuilding drawBldgMenu's row layout.
		current_y += Widgets.drawHeader(null, windowX, current_y, windowW);

		height += Widgets.drawBody(null, windowX, current_y, windowW);

		int line0 = current_y;
		current_y += height;
		int line1 = current_y;

		// A press selects the touched row; a call without select counts as a click only when the
		// row did not change.
		int oldLine = guiCursorLineIndex;
		gui_clicked = false;
		gui_ignoreRelease = false;

		// The second row responds only when guiCursorLineMax allows two rows.
		if (checkBounds(x, y, windowX, line0, windowW, height)) {
			if (select) {
				guiCursorLineIndex = 0;
			}
			if (select || oldLine == guiCursorLineIndex) {
				gui_clicked = true;
			}

		} else if (checkBounds(x, y, windowX, line1, windowW, height)
				&& guiCursorLineMax > 0) {
			if (select) {
				guiCursorLineIndex = 1;
			}
			if (select || oldLine == guiCursorLineIndex) {
				gui_clicked = true;
			}
		}

		if (select && gui_clicked) {
			// The bar starts after the icon block and runs to the right inset; row 1 leaves room
			// for its right-hand icon.
			int startX = Gui.windowX + HG.getOffset("OFFSET_WINDOW_LEFT_X");
			startX += HG.getOffset("OFFSET_BLOCK_BASE_WIDTH")
					+ HG.getOffset("OFFSET_ITEM_SPACING_X");
			int width = windowW - (startX - Gui.windowX) - HG.getOffset("OFFSET_WINDOW_RIGHT_X");

			if (guiCursorLineIndex != 0) // the second line has a button on the right side
			{
				width -= HG.getOffset("OFFSET_BLOCK_BASE_WIDTH");
			}

			int clickedX = x - startX;

			// Worker row: tapping the icon removes all workers, tapping past the bar's right end
			// fills to the maximum, and tapping inside the bar sets the count to the touched
			// notch.
			if (guiCursorLineIndex == 0 && oldLine == guiCursorLineIndex) {
				int max = clickBldg.getMaxWorkers();
				int count = clickBldg.getWorkers();
				int amount = count;

				if (x >= Gui.windowX + HG.getOffset("OFFSET_WINDOW_LEFT_X") && x <= startX) {
					clickBldg.removeAllWorkers();
					if (amount != 0) {
						Sound.play(30);
					}
					return true;
				} else if (x >= startX + width
						&& x <= startX + width
								+ HG.getOffset("OFFSET_WINDOW_RIGHT_X")) {
					amount = max;
				}

				if (x > startX && x < startX + width) {
					// The notch comes from the x offset; e.g. width 200 and max 5 give 40 pixels
					// each, so a tap 90 pixels in gives 3, and tapping the notch equal to the
					// count lowers it by one.
					int pixelPerWorker = width / max;
					amount = (clickedX / pixelPerWorker) + 1;

					if (amount <= count && (count - amount) < 1) {
						amount--;
					}

				}

				// The count is stepped one worker at a time toward the target, assigning task
				// lists after each addition.
				if (amount == count) {
					return true;
				} else if (amount > count) {
					while (amount-- > count) {
						clickBldg.addWorker();
						clickBldg.assignTasklists();
					}
					Sound.play(30);
					executed = true;
				} else if (amount < count) {
					while (amount++ < count) {
						clickBldg.removeWorker();
					}
					Sound.play(30);
					executed = true;
				}

			}
			// buildings with secondary project workers
			if (guiCursorLineIndex == 1 && oldLine == guiCursorLineIndex) {
				// Project row: the bar's scale is the building's worker count and its value is the
				// primary project's share.
				int max = clickBldg.getWorkers();
				int count = clickBldg.getPrimaryProjectWorkers();
				int amount = count;

				if (x >= Gui.windowX + HG.getOffset("OFFSET_WINDOW_LEFT_X") && x <= startX) {
					// Tapping the left icon moves as many workers as fit into the secondary
					// project; e.g. primary 3, secondary 1, capacity 3 give assignProjects(max(3 +
					// 1 - 3, 0), 3) = (1, 3).
					clickBldg
							.assignProjects(
									Math.max(
											clickBldg
													.getPrimaryProjectWorkers()
													+ clickBldg
															.getSecondaryProjectWorkers()
													- clickBldg
															.getSecondaryProjectCapacity(),
											0),
									clickBldg.getSecondaryProjectCapacity());
					return true;

				} else if (x >= startX + width
						&& x <= startX + width
								+ HG.getOffset("OFFSET_BLOCK_BASE_WIDTH")
								+ HG.getOffset("OFFSET_WINDOW_RIGHT_X")) {
					// Tapping the right icon calls assignProjects with the primary capacity and
					// the workers beyond it.
					int secondary = clickBldg.getSecondaryProjectWorkers();
					int primaryCapacity = clickBldg.getPrimaryProjectCapacity();
					int primary = clickBldg.getPrimaryProjectWorkers();

					clickBldg.assignProjects(
							clickBldg.getPrimaryProjectCapacity(),
							(Math.max(primary + secondary - primaryCapacity, 0)));
					return true;
				}

				if (x > startX && x < startX + width) {
					int pixelPerWorker = width / max;
					amount = (clickedX / pixelPerWorker) + 1;

					if (amount <= count && (count - amount) < 1) {
						amount--;
					}

				}

				if (amount == count) {
					// nothing changed
					return true;
				} else if (amount > count) {
					// The target is clamped so neither project goes over its capacity, then
					// workers move one at a time.
					if (amount > clickBldg.getPrimaryProjectCapacity()) {
						amount = clickBldg.getPrimaryProjectCapacity();
					}

					while (amount-- > count) {
						clickBldg.assignProjects(
								clickBldg.getPrimaryProjectWorkers() + 1,
								clickBldg.getSecondaryProjectWorkers() - 1);
					}
					Sound.play(30);
					executed = true;
				} else if (amount < count) {
					if (max - amount > clickBldg
							.getSecondaryProjectCapacity()) {
						amount = max
								- clickBldg.getSecondaryProjectCapacity();
					}

					while (amount++ < count) {
						clickBldg.assignProjects(
								clickBldg.getPrimaryProjectWorkers() - 1,
								clickBldg.getSecondaryProjectWorkers() + 1);
					}
					Sound.play(30);
					executed = true;
				}
			}
		}

		return executed;
	}

	private static boolean guiBldg_onPointerMoved(int currentX, int currentY, int clickX,
			int clickY) {
		// While a row press is active, every move event compares against the press point and steps
		// one worker, like keys 3 and 4, with no distance threshold.
		if (gui_clicked) {
			if (currentX < clickX) {
				if (guiCursorLineIndex == 0) {
					clickBldg.removeWorker();
					Sound.play(30);
				} else {
					if (!(clickBldg.getPrimaryProjectWorkers() <= 0 || clickBldg
							.getSecondaryProjectWorkers() >= clickBldg
							.getSecondaryProjectCapacity())) {
						clickBldg.assignProjects(
								clickBldg.getPrimaryProjectWorkers() - 1,
								clickBldg.getSecondaryProjectWorkers() + 1);
						Sound.play(30);
					}
				}
			} else if (currentX > clickX) {
				if (guiCursorLineIndex == 0) {
					clickBldg.addWorker();
					clickBldg.assignTasklists();
					Sound.play(30);
				} else {
					if (!(clickBldg.getSecondaryProjectWorkers() <= 0 || clickBldg
							.getPrimaryProjectWorkers() >= clickBldg
							.getPrimaryProjectCapacity())) {
						clickBldg.assignProjects(
								clickBldg.getPrimaryProjectWorkers() + 1,
								clickBldg.getSecondaryProjectWorkers() - 1);
						Sound.play(30);
					}
				}
			}
		}
		return false;
	}

	private static boolean guiTrade_onPointerPressed(boolean select, int x, int y) {
		// Rows start below the header, one body and the separator, as in drawTradeMenu; the
		// null-Graphics calls only supply heights.
		int current_y = Gui.windowY;
		int height = Widgets.drawBody(null, Gui.windowX, Gui.windowY, Gui.windowW);
		current_y += Widgets.drawHeader(null, Gui.windowX, Gui.windowY, Gui.windowW);
		current_y += height;
		current_y += Widgets.drawSeparator(null, Gui.windowX, Gui.windowY, Gui.windowW);

		// Each press resets the drag tracking that guiTrade_onPointerMoved reads.
		gui_clicked = true;
		gui_dragDistanceX = 0;
		gui_dragDistanceY = 0;
		gui_dragX = x;
		gui_dragY = y;

		// Calls with select false clear gui_ignoreRelease.
		if (!select) {
			gui_ignoreRelease = false;
		}

		if (x >= Gui.windowX && x <= Gui.windowX + Gui.windowW && y >= Gui.windowY
				&& y <= Gui.windowY + Gui.windowH) {
			int first = listPos / HG.getOffset("OFFSET_WINDOW_BODY_HEIGHT");
			int len = Math.min(windowDLines + first + 1, tradelist.size());
			int newCursor = -1;

			// Finds the visible row under y; rows share their edges, so on a boundary the later
			// row wins.
			for (int i = first; i < len; i++) {
				if (y >= current_y - listPos + HG.getOffset("OFFSET_WINDOW_BODY_HEIGHT")
						* i
						&& y <= (current_y - listPos)
								+ HG.getOffset("OFFSET_WINDOW_BODY_HEIGHT") * i
								+ HG.getOffset("OFFSET_WINDOW_BODY_HEIGHT")) {
					newCursor = i;
				}
			}

			// A select on the already selected row trades: the left icon sells until Eco.sell
			// fails, the right end buys until Eco.buy fails, and a tap in the bar trades toward
			// the tapped fraction of storage.
			if (select && !gui_ignoreRelease && guiCursorLineIndex == newCursor) {
				int startX = Gui.windowX + HG.getOffset("OFFSET_WINDOW_LEFT_X");
				startX += HG.getOffset("OFFSET_BLOCK_BASE_WIDTH")
						+ HG.getOffset("OFFSET_BLOCK_SQUARE_WIDTH") * 2
						+ HG.getOffset("OFFSET_ITEM_SPACING_X");
				int width = Gui.windowW
						- (startX - Gui.windowX) - HG.getOffset("OFFSET_WINDOW_RIGHT_X");

				if (x >= Gui.windowX + HG.getOffset("OFFSET_WINDOW_LEFT_X") && x <= startX) {
					while (Eco.sell(tradelist.elementAt(guiCursorLineIndex))) {
					}
				}

				if (x >= startX + width
						&& x <= startX + width
								+ HG.getOffset("OFFSET_WINDOW_RIGHT_X")) {
					while (Eco.buy(tradelist.elementAt(guiCursorLineIndex))) {
					}
				}

				int clickedX = x - startX;

				if (x > startX && x < startX + width) {
					// E.g. maxstorage 200, width 150 and a tap 75 in give 75*100/150 = 50 percent,
					// a target of 100; trading stops at the target or when Eco refuses.
					int amt = Eco.maxstorage * (clickedX * 100 / width) / 100;
					int count = Eco.getStockAmount(tradelist
							.elementAt(guiCursorLineIndex));

					if (amt > count) {
						while (amt != count
								&& Eco.buy(tradelist.elementAt(guiCursorLineIndex))) {
							count = Eco.getStockAmount(tradelist
									.elementAt(guiCursorLineIndex));
						}

					} else if (amt < count) {
						while (amt != count
								&& Eco.sell(tradelist.elementAt(guiCursorLineIndex))) {
							count = Eco.getStockAmount(tradelist
									.elementAt(guiCursorLineIndex));
						}
					}
				}
			} else {
				// Otherwise the press moves the selection, or clears gui_clicked when no row was
				// hit.
				if (newCursor != guiCursorLineIndex) {
					gui_ignoreRelease = true;
				}

				if (newCursor >= 0) {
					guiCursorLineIndex = newCursor;
				} else {
					gui_clicked = false;
				}
			}
			return false;
		} else {
			// A press outside the window ends the row interaction and reports true.
			gui_clicked = false;
			return true;
		}
	}

	public static void calculateParameters() {
		// Game.level must exist and the canvas be sized, since the scroll area is built from both.
		calculateConstraints();
		// The cursor starts a quarter of the way in on each axis.
		Gui.cursorX = Gfx.canvasWidth / 4;
		Gui.cursorY = Gfx.canvasHeight / 4;
		// Top speed scales with the smaller canvas side, with acceleration and deceleration
		// derived from it; Math.max keeps each at least 1 on tiny canvases.
		CURSOR_MAX_SPEED = Math.max(1, (Math.min(Gfx.canvasWidth,
				Gfx.canvasHeight) * 60) / 750);
		CURSOR_ACCEL = Math.max(1, (CURSOR_MAX_SPEED * 60) / 250);
		CURSOR_DECEL = Math.max(1, (CURSOR_MAX_SPEED * 60) / 100);
		// The cube of the top speed; e.g. 38 gives 54872.
		MAP_CORNER_LOCK_THRESHOLD = CURSOR_MAX_SPEED * CURSOR_MAX_SPEED
				* CURSOR_MAX_SPEED;

		final int windowBodySize = HG.getOffset("OFFSET_WINDOW_BODY_HEIGHT");
		LIST_SCROLL_SPEED = (windowBodySize * 60) / 500;
		// Rows that fit: canvas height minus tooltip, window top and bottom, two calendar heights
		// and two rows, divided by the row height and clamped to 3..6; e.g. 800 - 360 = 440, / 50
		// = 8, clamped to 6.
		MAXIMUM_DYNAMIC_LINES = (Gfx.canvasHeight
				- (TOOLTIP_HEIGHT
						+ HG.getOffset("OFFSET_WINDOW_TOP_HEIGHT")
						+ HG.getOffset("OFFSET_WINDOW_BOTTOM_HEIGHT")
						+ (Gfx.getImageHeight(HG.getImage("IMG_GUI_CALENDAR")) * 2) + (windowBodySize * 2)));
		MAXIMUM_DYNAMIC_LINES /= HG.getOffset("OFFSET_WINDOW_BODY_HEIGHT");
		MAXIMUM_DYNAMIC_LINES = Math.min(MAXIMUM_DYNAMIC_LINES, 6);
		MAXIMUM_DYNAMIC_LINES = Math.max(MAXIMUM_DYNAMIC_LINES, 3);

		// The camera starts centred on the town hall when one exists, otherwise at a.x and d.y, as
		// key 20 does.
		if (Bldg.townhall == null) {
			Gui.camX = aX;
			Gui.camY = dY;
		} else {
			int tw2 = Level.tilewidth / 2;
			int th2 = Level.tileheight / 2;
			Gui.camX = (Bldg.townhall.getX() * tw2)
					+ (Bldg.townhall.getY() * tw2) - (Gfx.canvasWidth / 2);
			Gui.camY = (Bldg.townhall.getY() * th2)
					- (Bldg.townhall.getX() * th2) - (Gfx.canvasHeight / 2);
		}
	}

	public static void stopCursor() {
		// Clears direction, speed and acceleration on both axes, so updateCursor stops at once
		// instead of decelerating.
		cursorXaccel = 0;
		cursorXdir = 0;
		cursorXspeed = 0;

		cursorYaccel = 0;
		cursorYdir = 0;
		cursorYspeed = 0;
	}

	private static boolean guiTrade_onPointerMoved (int currentX, int currentY, int clickX, int clickY)
	{
		boolean REQUEST_REPAINT = false;
		
		boolean useDrag = false;
		boolean useScroll = false;
	
		// Path lengths along each axis add up the movement since the previous event, separate from
		// the straight distance to the press point.
		gui_dragDistanceX += Math.abs(currentX - gui_dragX);
		gui_dragX = currentX;
		
		gui_dragDistanceY += Math.abs(currentY - gui_dragY);
		gui_dragY = currentY;
		
		int diffX = Math.abs(currentX - clickX);
		int diffY = Math.abs(currentY - clickY);
		
		// If already a drag in one direction was started
		// don't change this direction suddenly
		final int threshold = 80;
		// Once 80 pixels have been travelled along one axis the other is set to Integer.MIN_VALUE,
		// so it cannot reach the threshold and the gesture stays a drag or a scroll.
		if (gui_dragDistanceX >= threshold) {
			gui_dragDistanceY = Integer.MIN_VALUE;
			if (diffX > diffY) {
				useDrag = true;
			}
		} else if (gui_dragDistanceY >= threshold) {
			gui_dragDistanceX = Integer.MIN_VALUE;
			if (diffY > diffX) {
				useScroll = true;
			}
		} else {
			if (diffX > diffY) {
				useDrag = true;
			} else if (diffY > diffX) {
				useScroll = true;
			}
		}
		
		// Scrolling moves listPos by the full distance from the press point on each event, clamped
		// to 0..listMax.
		if (useScroll) {
			if (currentY < clickY) {
				listPos = Math.min(listMax, listPos + diffY);
				return REQUEST_REPAINT;
			} else if (currentY > clickY) {
				listPos = Math.max(0, listPos - diffY);
				return REQUEST_REPAINT;
			}
		}
		// A horizontal drag on a pressed row sells or buys one step per event through keyPressed
		// with repeat set, which the trade state always accepts.
		if (useDrag) {
			if (gui_clicked) {
				if (currentX > clickX) {
					REQUEST_REPAINT = keyPressed (4, false, true);
				} else if (currentX < clickX) {
					REQUEST_REPAINT = keyPressed (3, false, true);
				}
			}
		}
		
		return REQUEST_REPAINT;
	}
	
	private static boolean guiFight_onPointerPressed (boolean select, int x, int y)
	{
		// Row layout as in drawFightMenu: the two unit rows follow the header directly.
		int current_y = windowY;
		current_y += Widgets.drawHeader(null, windowX, current_y, windowW);
		int height = Widgets.drawBody(null, windowX, current_y, windowW);
		
		final int line0 = current_y;
		final int line1 = current_y + height;
		
		// Only the horizontal drag tracking is reset here; guiFight_onPointerMoved reads it.
		gui_clicked = false;
		gui_dragDistanceX = 0;
		gui_dragX = x;
		
		int oldLine = guiCursorLineIndex;
		
		if (Gui.checkBounds(x, y, windowX, line0, windowW, height)) {
			if (select) guiCursorLineIndex = 0;
			if (select || (oldLine == guiCursorLineIndex)) gui_clicked = true;
		} else if (Gui.checkBounds(x, y, windowX, line1, windowW, height)) {
			if (select) guiCursorLineIndex = 1;
			if (select || (oldLine == guiCursorLineIndex)) gui_clicked = true;
		}
		
		if (select && gui_clicked) {
			if (oldLine == guiCursorLineIndex) {
				
				int startX = windowX + HG.getOffset("OFFSET_WINDOW_LEFT_X");
				startX += HG.getOffset("OFFSET_BLOCK_BASE_WIDTH") + HG.getOffset("OFFSET_ITEM_SPACING_X");
				int width = windowW - (startX - windowX) - HG.getOffset("OFFSET_WINDOW_RIGHT_X");
				
				final int clickedX = x - startX;
				final int max = 5;
				// Targets are capped at five and at the town's stock of that unit; with none in
				// stock the press does nothing more.
				final int maxValue = Math.min(max, (guiCursorLineIndex == 0) ? Eco.getStockAmount(Eco.STOCK_PROPAGANDIE) : Eco.getStockAmount(Eco.STOCK_SOLDIER));
				
				if (maxValue == 0) return true;
				
				int count = 0;
				int amount = 0;
				
				// count is the units already inbound for this row; without a Fight it stays 0.
				if (clickBldg.fight != null) {
					if (guiCursorLineIndex == 0) {
						count = clickBldg.fight.propagandies_inbound.size();
					} else {
						count = clickBldg.fight.soldiers_inbound.size();
					}
					amount = count;
				}
				
				// The left icon clears the row, past the right end fills it, and inside the bar
				// the notch is chosen as in the worker bar, where tapping the current top notch
				// lowers it by one.
				if ((x >= windowX + HG.getOffset("OFFSET_WINDOW_LEFT_X")) && (x <= startX)) {
					amount = 0;
				} else if ((x >= startX + width) && (x <= startX + width + HG.getOffset("OFFSET_WINDOW_RIGHT_X"))) {
					amount = maxValue;
				} else {
					if ((x > startX) && (x < startX + width)) {
						int tileID = 1 + clickedX / (width / max);
						if ((tileID <= count) && (count - tileID < 1)) {
							amount = tileID - 1;
						} else {
							amount = tileID;
						}
						amount = Math.min(maxValue, amount);
					}
				}
				
				// The first unit added creates the Fight; the row index is restored and the
				// tooltip refreshed.
				if ((amount > 0) && (clickBldg.fight == null)) {
					clickBldg.fight = new Fight(clickBldg);
					guiCursorLineIndex = oldLine;
					setToolTip(getStaticCursorTooltip());
				}
				
				// Row 0 changes propagandists, row 1 soldiers.
				if (guiCursorLineIndex == 0) {
					guiFight_onPropagandieClicked(count, amount);
				} else {
					guiFight_onSoldierClicked(count, amount);
				}
				
			} else {
				setToolTip(getStaticCursorTooltip());
			}
			
		}
		return false;
	}
	
	private static boolean guiFight_onPointerMoved (int currentX, int currentY, int clickX, int clickY)
	{
		if (gui_clicked) {
			// Signed drag distance since the last step; passing 40 pixels either way emits one key
			// 3 or 4 and restarts the count, so two move events of 45 pixels give two steps.
			gui_dragDistanceX += currentX - gui_dragX;
			gui_dragX = currentX;
			
			if (gui_dragDistanceX < -40) {
				gui_dragDistanceX = 0;
				keyPressed (3, false, false);
			} else if (gui_dragDistanceX > 40) {
				gui_dragDistanceX = 0;
				keyPressed (4, false, false);
			}
		}
		return false;
	}
	
	private static void guiFight_onSoldierClicked (int count, int amount)
	{
		// Steps the soldier count one unit at a time from count to amount, with one sound for the
		// whole change; clickBldg.fight must be set.
		if (amount != count) {
			if (amount > count) {
				while (amount-- > count) clickBldg.fight.addSoldier();
			} else if (amount < count) {
				while (amount++ < count) clickBldg.fight.removeSoldier(false);
			}
			Sound.play (30);
		}
	}
	
	private static void guiFight_onPropagandieClicked (int count, int amount)
	{
		// Same stepping as for soldiers, for propagandists; clickBldg.fight must be set.
		if (amount != count) {
			if (amount > count) {
				while (amount-- > count) clickBldg.fight.addPropagandie();
			} else if (amount < count) {
				while (amount++ < count) clickBldg.fight.removePropagandie(false);
			}
			Sound.play (30);
		}
	}

}
