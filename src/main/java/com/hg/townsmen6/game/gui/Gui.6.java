package com.hg.townsmen6.game.gui;
import com.hg.townsmen6.HG;
import com.hg.townsmen6.game.content.Data;
import com.hg.townsmen6.game.logic.Bldg;
import com.hg.townsmen6.game.logic.Detail;
import com.hg.townsmen6.game.logic.Game;
import com.hg.townsmen6.game.logic.Placeable;
import com.hg.townsmen6.game.logic.Tile;
import com.hg.townsmen6.sound.Sound;
import com.hg.townsmen6.util.Gfx;
import com.hg.townsmen6.util.Language;
import com.hg.townsmen6.util.Vectir;

import java.util.Vector;

/**
 * Static holder for all GUI mode data. setState switches the mode and sets up window geometry,
 * icons, cursor, tooltip, game speed and ad visibility in one place.
 */
public class Gui {

	/**
	 * Caps the visible list rows in states 22 and 25. It must be set before either state is
	 * entered, since it sizes the window and the scroll range.
	 */
	public static int MAXIMUM_DYNAMIC_LINES;

	public static int state;
	public static int last;
	public static int windowX;
	public static int windowY;
	public static int windowW;
	public static int windowH;
	private static int windowDLines;

	static int choice_action;
	static int choice_type;
	static int choice_tech;

	private static int guiCursorIconIndex;
	private static int guiCursorLineIndex;
	private static int guiCursorLineMax;
	private static int guiCursorState;

	public static Cutscene cutscene;
	public static Vector cutscenes = new Vector();

	/**
	 * Filled by compileAvailableBuildings; choice_type indexes into it in state 3.
	 */
	static Vectir buildables = new Vectir();

	public static Tile clickTile = null;
	public static Detail clickDetail = null;
	public static Bldg clickBldg = null;
	public static boolean clickFlag = false;

	public static Vectir tradelist;
	public static Vectir storagelist;
	private static int listPos;
	private static int listMax;

	public static int cursorX;
	public static int cursorY;

	public static Placeable placeable = null;
	public static Bldg extensible = null;
	public static int[] extensions = null;
	public static int extensionIndex = 0;

	private static Vectir iconImages = new Vectir();

	public static void setState(int state) {
		// The previous state is saved before overwriting, because state 21 and the ad block at the
		// end compare against it.
		last = Gui.state;
		Gui.state = state;
		
		// States other than 0 and 1 force speed 1. States 0 and 1 keep the current speed but lift
		// 0 to 1: speed 0 becomes 1, speed 3 stays 3.
		if (state != 0 && state != 1) {
			Game.speed = 1;
		} else {
			Game.speed = Math.max(1,Game.speed);
		}
		
		// This must follow the block above, so that -2 and 25 end up paused at speed 0.
		if (state == -2 || state == 25) {
			Game.speed = 0;
		}
		
		switch (state) {
		
		// -2 also clears the clicked building, detail and tile, which 0 and 1 leave in place.
		case -2:
			clickFlag = false;
			clickBldg = null;
			clickDetail = null;
			clickTile = null;
			placeable = null;
			extensible = null;
			break;
		case 0:
			clickFlag = false;
			cutscene = null;
			placeable = null;
			extensible = null;
			setToolTip(null);
			break;
		case 1:
			clickFlag = false;
			cutscene = null;
			placeable = null;
			extensible = null;
			break;

		case 2:
			choice_action = 0;
			// Keeps the cursor at least one window-image width from each side. With image width 20
			// and canvas 240, cursorX ends in 20..220.
			cursorX = Math.max(Gfx.getImageWidth(HG.getImage("IMG_GUI_WINDOW")),
						Math.min(cursorX, Gfx.canvasWidth - Gfx.getImageWidth(HG.getImage("IMG_GUI_WINDOW"))));
			// The bottom limit also reserves one scroll-image height, plus one more when that
			// image is shorter than font 1.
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

		case 3:
			Sound.play(37);
			compileAvailableBuildings();
			setToolTip(Bldg.getName(buildables.elementAt(choice_type),choice_tech));
			// With nothing buildable it falls back to state 0. The return makes the ad handling
			// run only inside the nested call.
			if (buildables.size() != 0) {
				break;
			} else {
				setState(0);
				return;
			}

		case 5:
			Sound.play(37);
			setToolTip(Bldg.getName(extensions[extensionIndex],0));
			break;
			
		case 7:
			Sound.play(37);
			setToolTip(Bldg.getName(clickBldg.type,clickBldg.tech+1));
			break;

		case 8:
			Sound.play(34);
			setToolTip(Language.get((clickBldg.constructionFinished())?79:78));
			break;

		case 9:
			Sound.play(34);
			setToolTip(Language.get(81));
			break;
			
		case 10:
			Sound.play(37);
			// Width fits a three-square block and a two-square block side by side, plus spacing
			// and both margins. Height is one body line, a separator and two more body lines.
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
			// Centred on the canvas; integer division drops the odd pixel, and a window wider than
			// the canvas gets a negative X.
			windowX = (Gfx.canvasWidth - windowW) / 2;
			windowY = (Gfx.canvasHeight - windowH) / 2;

			clearWindowIcons();
			// Icon order is demolish, upgrade (only below max tech), economy, enter. Disabled
			// actions still get an icon, so only the upgrade check shifts positions.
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

			guiCursorLineIndex = 0;
			// Cursor state 1 goes with the static-cursor tooltip and state 3 with the window-icon
			// tooltip, as the setToolTip calls in each case show.
			guiCursorState = 1;
			
			setToolTip(getStaticCursorTooltip());

			break;

		case 21:
			Sound.play(36);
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
			if (last != 21) {
				guiCursorLineIndex = 0;
			}
			// This window always has exactly two selectable lines, index 0 and 1.
			guiCursorLineMax = 1;
			guiCursorState = 1;

			setToolTip(getStaticCursorTooltip());
			break;

		case 22:
			Sound.play(37);
			// Visible rows are capped at MAXIMUM_DYNAMIC_LINES; listMax is the scroll range in
			// pixels. With 10 items, a cap of 6 and body height 16: 160 - 96 = 64, plus 8 for the
			// half line = 72. With 4 items it is 0 and no half line is added.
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
			// Each opening starts the list scrolled to the top.
			listPos = 0;

			clearWindowIcons();
			// Without a clicked building, the economy icon replaces demolish and upgrade.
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

		case 23:
			Sound.play(37);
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

		case 24:
			Sound.play(37);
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

		case 25:
			Sound.play(37);
			windowDLines = Math.min(MAXIMUM_DYNAMIC_LINES, storagelist.size());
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
			guiCursorState = 1;
			// start with the cursor on the middle visible line
			guiCursorLineIndex = Math.min(tradelist.size() - 1,
					listPos / HG.getOffset("OFFSET_WINDOW_BODY_HEIGHT") + windowDLines / 2);

			setToolTip(getStaticCursorTooltip());
			break;

		case 26:
		case 27:
			Sound.play(37);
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

			guiCursorLineIndex = 0;
			guiCursorLineMax = 0;
			guiCursorState = 1;

			setToolTip(getStaticCursorTooltip());
			break;

		case 28:
			Sound.play(37);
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

		case 29:
			Sound.play(37);
			// Uses windowDLines as left by whichever state set it last; it is not recomputed here.
			listMax = storagelist.size() * HG.getOffset("OFFSET_WINDOW_BODY_HEIGHT")
					- windowDLines * HG.getOffset("OFFSET_WINDOW_BODY_HEIGHT");
			// Width starts from the margins alone; the legend width is added below, and the
			// minimum is applied afterwards.
			windowW = HG.getOffset("OFFSET_WINDOW_LEFT_X") + HG.getOffset("OFFSET_WINDOW_RIGHT_X");
			// With no secondary capacity there is one tall row. Otherwise there are two rows and a
			// separator, and the width fits the wider of the two task lists.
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
			// At least four block-plus-spacing widths between the margins, however narrow the
			// legend.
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
				if (clickBldg.tech < Data.getMaxBldgTech(clickBldg.type) && clickBldg.constructionFinished()) {
					addWindowIcon(
							Data.isUpgradeable(clickBldg.type, clickBldg.tech + 1) ? HG.getImage("IMG_WINDOW_ICONS_ENABLED") : HG.getImage("IMG_WINDOW_ICONS_DISABLED"),
							HG.getImageFrame("FRM_ICON_UPGRADE"));
				}
			}
			addWindowIcon(HG.getImage("IMG_WINDOW_ICONS_ENABLED"), HG.getImageFrame("FRM_ICON_ECONOMY"));
			addWindowIcon(HG.getImage("IMG_WINDOW_ICONS_ENABLED"), HG.getImageFrame("FRM_ICON_ENTER"));
			guiCursorState = 3;
			// Economy and enter are always the last two icons, so the cursor starts on economy.
			guiCursorIconIndex = iconImages.size() - 2;

			setToolTip(getWindowIconTooltip());
			break;

		case 35:
			// Same clamp as state 2, but it reserves two scroll-image heights at the bottom.
			cursorX = Math.max(Gfx.getImageWidth(HG.getImage("IMG_GUI_WINDOW")),
						Math.min(cursorX, Gfx.canvasWidth - Gfx.getImageWidth(HG.getImage("IMG_GUI_WINDOW"))));
			cursorY = Math.max(Gfx.getImageHeight(HG.getImage("IMG_GUI_WINDOW")),
						Math.min(cursorY, Gfx.canvasHeight - Gfx.getImageHeight(HG.getImage("IMG_GUI_WINDOW"))
										- Gfx.getImageHeight(HG.getImage("IMG_GUI_SCROLL")) * 2
										- ((Gfx.getImageHeight(HG.getImage("IMG_GUI_SCROLL")) < Gfx.getFontHeight(1))
											? (Gfx.getImageHeight(HG.getImage("IMG_GUI_SCROLL")))
											: 0)));
			break;

		case 36:
			// limit the first cutscene's text box to a quarter of the screen when its content is tall enough
			if (cutscenes.size() != 0) {
				Cutscene newScene = (Cutscene)cutscenes.elementAt(0);
				// The box is capped at a quarter of the canvas only when the content exceeds that
				// by more than the minimum scroll height. Canvas 320 and minimum 20: content 120
				// snaps to 80, content 90 stays 90.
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

		// Ad visibility changes only once a level exists and the state actually changed;
		// re-entering the same state leaves the ad as it was.
		if (Game.level != null && state != last) {	//game already running
			
			switch (state) {
			case -2:
			case -1:
			case 0:
			case 1:
			case 2:
			case 4:
			case 6:
			case 7:
			case 8:
			case 9:
			case 24:
			case 28:
				// Map-level states show the ad unless a menu is active.
				if (!HG.isMenuActive())
					HG.showAdmobView();
				break;
				
			case 3:
			case 5:
			case 10:
			case 20:
			case 21:
			case 22:
			case 23:
			case 25:
			case 26:
			case 27:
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
}
