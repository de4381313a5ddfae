package com.hg.townsmen6.game.gui;

import com.hg.townsmen6.HG;
import com.hg.townsmen6.game.logic.Bldg;
import com.hg.townsmen6.game.logic.Detail;
import com.hg.townsmen6.game.logic.Eco;
import com.hg.townsmen6.game.logic.Level;
import com.hg.townsmen6.game.logic.Mission;
import com.hg.townsmen6.game.logic.Tile;
import com.hg.townsmen6.menu.Menu;
import com.hg.townsmen6.sound.Sound;
import com.hg.townsmen6.util.Gfx;
import com.hg.townsmen6.util.Vectir;

/*
 * Main class for the Gui system.
 */
public class Gui {

	public static int CURSOR_ACCEL;
	public static int CURSOR_DECEL;
	public static int CURSOR_MAX_SPEED;
	public static int LIST_SCROLL_SPEED;
	public static int MAP_CORNER_LOCK_THRESHOLD;

	public static int MAXIMUM_DYNAMIC_LINES;

	public static int TOOLTIP_HEIGHT;

	public static int aX;
	public static int camX;
	public static int camY;

	public static int cursorX;

	public static int cursorXaccel;
	public static int cursorXdir;
	public static int cursorXspeed;
	public static int cursorY;
	public static int cursorYaccel;

	public static int cursorYdir;
	public static int cursorYspeed;

	public static Cutscene cutscene;

	public static int dY;

	public static Vectir tradelist;
	public static int windowH;
	public static int windowW;
	public static int windowX;
	public static int windowY;

	private static boolean gui_ignoreRelease = false;
	private static int gui_dragDistanceX = 0;
	private static int gui_dragDistanceY = 0;
	private static int gui_dragX = 0;
	private static int gui_dragY = 0;
	private static int guiCursorLineIndex;
	private static int guiCursorLineMax;
	private static int listPos;
	private static int windowDLines;

	public static Vectir storagelist;

	public static Tile clickTile = null;

	public static Detail clickDetail = null;

	public static Bldg clickBldg = null;

	public static boolean clickFlag = false;

	public static boolean gui_clicked = false;

	public static int state;

	static int choice_action;

	public static boolean keyReleased(int keyCode) {
		boolean kKeyHandled = false;
		// Any key release stops cursor movement before the state is dispatched.
		cursorXdir = 0;
		cursorYdir = 0;
		switch (state) {
		case -2:
			kKeyHandled = cutscene.keyReleased(keyCode);
			break;

		case 2:

			// Keys 2 to 5 all confirm the chosen action. The key counts as handled even for an
			// unknown choice.
			switch (keyCode) {
			case 2:
			case 3:
			case 4:
			case 5:
				switch (choice_action) {
				case 1:
					setState(3);
					break;
				case 2:

					if (Eco.canTrade()) {
						setState(25);
					} else {
						setState(22);
					}
					break;
				case 3:
					setState(23);
					break;
				case 4:
					setState(0);
					Mission.showLog();
					break;
				default:
					break;
				}
				kKeyHandled = true;
				break;
			}
		}

		return kKeyHandled;
	}

	public static void pushHelpMenu(Menu menu) {
		menu.softkeyDeclineCommand = 4101;
		menu.softkeyDeclineIcon = HG.getImageFrame("FRM_SK_BACK");
		HG.pushMenu(menu);
	}

	/**
	 * Enters the management state for the clicked building, or the town hall
	 * view if the building cannot be managed.
	 */
	public static void enterManagementState() {
		// Only buildings of faction 0 that are not in a fight can be managed. Others open the town
		// hall view when one exists, and otherwise the state is left unchanged.
		if (clickBldg.faction == 0 && clickBldg.fight == null) {
			// Unfinished buildings share one state whatever their type.
			if (!clickBldg.constructionFinished()) {
				setState(26);
			} else {
				switch (clickBldg.type) {
				case 0:
					setState(23);
					break;
				case 1:
					setState(22);
					break;
				case 2:
					setState(28);
					break;
				case 3:
					setState(24);
					break;
				case 11:
					setState(25);
					break;
				case 12:
					setState(27);
					break;
				default:
					setState(10);
					break;
				}
			}
		} else if (Bldg.townhall != null) {
			setState(21);
		}
	}

	private static int getHeaderForBuilding(int tp) {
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
		// In these states nothing is being inspected, so a leftover clickBldg never counts.
		if (state == 0 || state == 1 || state == -1) {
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
		// clickBldg is kept, but isManaging still returns false while state is 0.
		Gui.state = 0;

		Gui.clearCutscenes();

		Gui.clickDetail = null;
		Gui.clickFlag = false;
		Gui.clickTile = null;

		setToolTip(null);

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

		// The header and body are measured with the same calls used for drawing, so the hit areas
		// match the drawn layout.
		current_y += Widgets.drawHeader(null, windowX, current_y, windowW);

		height += Widgets.drawBody(null, windowX, current_y, windowW);

		int line0 = current_y;
		current_y += height;
		int line1 = current_y;

		int oldLine = guiCursorLineIndex;
		gui_clicked = false;
		gui_ignoreRelease = false;

		// The second line is hit-tested only when guiCursorLineMax > 0.
		if (checkBounds(x, y, windowX, line0, windowW, height)) {
			if (select) {
				guiCursorLineIndex = 0;
			}
			// A press that does not select counts as a click only on the line that is already
			// current. Workers change only when that line was current before the press, so the
			// first tap only selects the line.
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
			int startX = Gui.windowX + HG.getOffset("OFFSET_WINDOW_LEFT_X");
			startX += HG.getOffset("OFFSET_BLOCK_BASE_WIDTH")
					+ HG.getOffset("OFFSET_ITEM_SPACING_X");
			int width = windowW - (startX - Gui.windowX) - HG.getOffset("OFFSET_WINDOW_RIGHT_X");

			if (guiCursorLineIndex != 0) // the second line has a button on the right side
			{
				width -= HG.getOffset("OFFSET_BLOCK_BASE_WIDTH");
			}

			int clickedX = x - startX;

			if (guiCursorLineIndex == 0 && oldLine == guiCursorLineIndex) {
				int max = clickBldg.getMaxWorkers();
				int count = clickBldg.getWorkers();
				int amount = count;

				// The left edge strip removes every worker. The sound plays only if some were
				// assigned.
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
					int maxPerLine = max;
					// The line width is split evenly among the worker slots. For example, width
					// 100 with max 5 gives 20 px per slot, and clickedX 45 gives amount 45 / 20 +
					// 1 = 3.
					int pixelPerWorker = width / maxPerLine;
					amount = (clickedX / pixelPerWorker) + 1;

					// amount <= count together with count - amount < 1 means amount == count.
					// Tapping the segment of the last filled worker empties that slot instead of
					// leaving the count as it is. For example, with count 3, a tap on the third
					// segment gives 2.
					if (amount <= count && (count - amount) < 1) {
						amount--;
					}

				}

				// Returns without a sound when the count does not change.
				if (amount == count) {
					return true;
				} else if (amount > count) {
					while (amount-- > count) {
						// Tasklists are reassigned after each added worker.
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
				// On this line the slots are all of the building's workers, split between the
				// primary and secondary projects.
				int max = clickBldg.getWorkers();
				int count = clickBldg.getPrimaryProjectWorkers();
				int amount = count;

				if (x >= Gui.windowX + HG.getOffset("OFFSET_WINDOW_LEFT_X") && x <= startX) {
					// The left strip moves as many workers as fit into the secondary project. For
					// example, primary 4, secondary 1 and secondary capacity 3 give
					// assignProjects(2, 3).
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
					int available0 = clickBldg.getSecondaryProjectWorkers();
					int place0 = clickBldg.getPrimaryProjectCapacity();
					int temp0 = clickBldg.getPrimaryProjectWorkers();

					// The right strip fills the primary project and leaves the rest on the
					// secondary one. For example, primary 2, secondary 3 and primary capacity 4
					// give assignProjects(4, 1).
					clickBldg.assignProjects(
							clickBldg.getPrimaryProjectCapacity(),
							(Math.max(temp0 + available0 - place0, 0)));
					return true;
				}

				if (x > startX && x < startX + width) {
					int maxPerLine = max;
					int pixelPerWorker = width / maxPerLine;
					amount = (clickedX / pixelPerWorker) + 1;

					if (amount <= count && (count - amount) < 1) {
						amount--;
					}

				}

				if (amount == count) {
					// nothing changed
					return true;
				} else if (amount > count) {
					// Only as many workers as the primary capacity allows can be moved in.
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
					// Workers moved out must still fit into the secondary project, so amount never
					// drops below max - secondary capacity.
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

	private static boolean guiBldg_onPointerMoved(int xx0, int yy0, int xx1,
			int yy1) {
		if (gui_clicked) {
			if (xx0 < xx1) {
				if (guiCursorLineIndex == 0) {
					clickBldg.removeWorker();
					Sound.play(30);
				} else {
					// Keeps primary workers at 0 or more and secondary workers within capacity.
					if (!(clickBldg.getPrimaryProjectWorkers() <= 0 || clickBldg
							.getSecondaryProjectWorkers() >= clickBldg
							.getSecondaryProjectCapacity())) {
						clickBldg.assignProjects(
								clickBldg.getPrimaryProjectWorkers() - 1,
								clickBldg.getSecondaryProjectWorkers() + 1);
						Sound.play(30);
					}
				}
			} else if (xx0 > xx1) {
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
		int current_y = Gui.windowY;
		int height = Widgets.drawBody(null, Gui.windowX, Gui.windowY, Gui.windowW);
		current_y += Widgets.drawHeader(null, Gui.windowX, Gui.windowY, Gui.windowW);
		current_y += height;
		current_y += Widgets.drawSeparator(null, Gui.windowX, Gui.windowY, Gui.windowW);

		gui_clicked = true;
		gui_dragDistanceX = 0;
		gui_dragDistanceY = 0;
		gui_dragX = x;
		gui_dragY = y;

		// A press without select always clears the ignore flag, starting a new tap.
		if (!select) {
			gui_ignoreRelease = false;
		}

		if (x >= Gui.windowX && x <= Gui.windowX + Gui.windowW && y >= Gui.windowY
				&& y <= Gui.windowY + Gui.windowH) {
			// first is the top visible row. One extra row is included for a partly visible one,
			// capped at the list size.
			int first = listPos / HG.getOffset("OFFSET_WINDOW_BODY_HEIGHT");
			int len = Math.min(windowDLines + first + 1, tradelist.size());
			int newCursor = -1;

			for (int i = first; i < len; i++) {
				// Row i spans from current_y - listPos + i * rowHeight to one row height further,
				// with both ends inclusive. A point exactly on a boundary matches two rows, and
				// the later row wins because the loop keeps the last match.
				if (y >= current_y - listPos + HG.getOffset("OFFSET_WINDOW_BODY_HEIGHT")
						* i
						&& y <= (current_y - listPos)
								+ HG.getOffset("OFFSET_WINDOW_BODY_HEIGHT") * i
								+ HG.getOffset("OFFSET_WINDOW_BODY_HEIGHT")) {
					newCursor = i;
				}
			}

			// Trading happens only when the tap lands on the row that is already selected. A press
			// that moved the selection sets gui_ignoreRelease, so the release of that same tap
			// does not trade.
			if (select && !gui_ignoreRelease && guiCursorLineIndex == newCursor) {
				int startX = Gui.windowX + HG.getOffset("OFFSET_WINDOW_LEFT_X");
				startX += HG.getOffset("OFFSET_BLOCK_BASE_WIDTH")
						+ HG.getOffset("OFFSET_BLOCK_SQUARE_WIDTH") * 2
						+ HG.getOffset("OFFSET_ITEM_SPACING_X");
				int width = Gui.windowW
						- (startX - Gui.windowX) - HG.getOffset("OFFSET_WINDOW_RIGHT_X");

				if (x >= Gui.windowX + HG.getOffset("OFFSET_WINDOW_LEFT_X") && x <= startX) {
					// Sells repeatedly until Eco.sell refuses, emptying the stock where it can.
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
					int amt = Eco.maxstorage * (width * clickedX / 100) / 100;
					int count = Eco.getStockAmount(tradelist
							.elementAt(guiCursorLineIndex));

					if (amt > count) {
						// Each step trades one unit and rereads the stock. A refused trade ends
						// the loop before the target is reached.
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
			gui_clicked = false;
			return true;
		}
	}

	public static void calculateParameters() {
		calculateConstraints();
		Gui.cursorX = Gfx.canvasWidth / 4;
		Gui.cursorY = Gfx.canvasHeight / 4;
		// Cursor speeds scale with the shorter canvas side and are kept at least 1. For example,
		// at 240x320 the max speed is 19, accel is 4, decel is 11, and the corner lock threshold
		// is 19^3 = 6859.
		CURSOR_MAX_SPEED = Math.max(1, (Math.min(Gfx.canvasWidth,
				Gfx.canvasHeight) * 60) / 750);
		CURSOR_ACCEL = Math.max(1, (CURSOR_MAX_SPEED * 60) / 250);
		CURSOR_DECEL = Math.max(1, (CURSOR_MAX_SPEED * 60) / 100);
		MAP_CORNER_LOCK_THRESHOLD = CURSOR_MAX_SPEED * CURSOR_MAX_SPEED
				* CURSOR_MAX_SPEED;

		final int windowBodySize = HG.getOffset("OFFSET_WINDOW_BODY_HEIGHT");
		LIST_SCROLL_SPEED = (windowBodySize * 60) / 500;
		// This is the space left after the tooltip, the window frame, two calendar images and two
		// body rows, counted in rows and clamped to 3..6. TOOLTIP_HEIGHT must already be set when
		// this runs.
		MAXIMUM_DYNAMIC_LINES = (Gfx.canvasHeight
				- (TOOLTIP_HEIGHT
						+ HG.getOffset("OFFSET_WINDOW_TOP_HEIGHT")
						+ HG.getOffset("OFFSET_WINDOW_BOTTOM_HEIGHT")
						+ (Gfx.getImageHeight(HG.getImage("IMG_GUI_CALENDAR")) * 2) + (windowBodySize * 2)));
		MAXIMUM_DYNAMIC_LINES /= HG.getOffset("OFFSET_WINDOW_BODY_HEIGHT");
		MAXIMUM_DYNAMIC_LINES = Math.min(MAXIMUM_DYNAMIC_LINES, 6);
		MAXIMUM_DYNAMIC_LINES = Math.max(MAXIMUM_DYNAMIC_LINES, 3);

		if (Bldg.townhall == null) {
			Gui.camX = aX;
			Gui.camY = dY;
		} else {
			// This is the isometric projection: screen x = (x + y) * tw / 2 and screen y = (y - x)
			// * th / 2, shifted by half the canvas so that the town hall is centred. For example,
			// with 32x16 tiles, a town hall at (10,4) and a 240x320 canvas, camX = 104 and camY =
			// -208.
			int tw2 = Level.tilewidth / 2;
			int th2 = Level.tileheight / 2;
			Gui.camX = (Bldg.townhall.getX() * tw2)
					+ (Bldg.townhall.getY() * tw2) - (Gfx.canvasWidth / 2);
			Gui.camY = (Bldg.townhall.getY() * th2)
					- (Bldg.townhall.getX() * th2) - (Gfx.canvasHeight / 2);
		}
	}

	public static void stopCursor() {
		cursorXaccel = 0;
		cursorXdir = 0;
		cursorXspeed = 0;

		cursorYaccel = 0;
		cursorYdir = 0;
		cursorYspeed = 0;
	}

}
