package com.hg.townsmen6.game.gui;

import com.hg.j2me.lcdui.Graphics;
import com.hg.townsmen6.HG;
import com.hg.townsmen6.game.content.Data;
import com.hg.townsmen6.game.logic.Bldg;
import com.hg.townsmen6.game.logic.Campaign;
import com.hg.townsmen6.game.logic.Eco;
import com.hg.townsmen6.game.logic.Townie;

/**
 * Class providing static methods for all GUI related tasks.
 */
public class Gui {
	
	// variables
	private static int guiCursorLineIndex;
	/**
	 * A value of 1 turns the line cursor on: the row at guiCursorLineIndex is highlighted and gets
	 * the horizontal arrows.
	 */
	private static int guiCursorState;
	/**
	 * Window geometry shared by every draw method; the content x positions and bar widths are all
	 * derived from these.
	 */
	public static int windowW;
	public static int windowX;
	public static int windowY;

	/**
	 * Must be non-null before any menu here is drawn, because each one reads clickBldg.type for
	 * the header before any null test.
	 */
	public static Bldg clickBldg = null;
	
	
	/**
	 * Draws the building window: header, worker row, an optional export row and an optional
	 * garrison row, then the window icons and the cursor arrows.
	 */
	private static void drawBldgMenu(Graphics g) {
		int left_x, interior_x, column_w;
		int current_y;
		int line0, line1, line2;
		boolean line0_highlight = false;
		boolean line1_highlight = false;
		
		
		// calculate coordinates
		left_x = windowX + HG.getOffset("OFFSET_WINDOW_LEFT_X");
		// Each container widget returns its own height, so current_y advances down the window and
		// the lineN values record where each row starts.
		current_y = windowY;
		interior_x = left_x;
		column_w = ((windowX + windowW) - interior_x - HG.getOffset("OFFSET_WINDOW_RIGHT_X"));
		
		// calculate highlighting of items
		line0_highlight = (guiCursorState == 1) && (guiCursorLineIndex == 0);
		line1_highlight = (guiCursorState == 1) && (guiCursorLineIndex == 1);
		
		
		// draw window container
		line0 = current_y;
		current_y += Widgets.drawHeader(g, windowX, current_y, windowW);
		line1 = current_y;
		current_y += Widgets.drawBody(g, windowX, current_y, windowW);
		line2 = current_y;
		// This test must stay identical to the one guarding the export content below, or the
		// content would land on a row the container never drew.
		if ( (clickBldg.getPrimaryProjectCapacity()>0) && (clickBldg.getSecondaryProjectCapacity()>0) ) {
			current_y += Widgets.drawBody(g, windowX, current_y, windowW);
		}
		if ( Data.getMaxGarrison(clickBldg.type, clickBldg.tech) > 0 ) {
			current_y += Widgets.drawSeparator(g, windowX, current_y, windowW);
			// line2 is reassigned here, so every later use of line2 in this method refers to the
			// body below the separator.
			line2 = current_y;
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
		Widgets.drawResIcon(g, interior_x, line1, (0x120000 | clickBldg.getWorkers()), line0_highlight);
		
		// Step past the icon block so the bar starts to its right; the bar width is then
		// recomputed from the new x.
		interior_x += HG.getOffset("OFFSET_BLOCK_BASE_WIDTH") + HG.getOffset("OFFSET_ITEM_SPACING_X");
		column_w = ((windowX + windowW) - interior_x - HG.getOffset("OFFSET_WINDOW_RIGHT_X"));
		Widgets.drawNotchBar(g, interior_x, line1, (0x120000 | clickBldg.getWorkers()), clickBldg.getMaxWorkers(), line0_highlight, column_w);
		
		// resource export bar
		if ( (clickBldg.getPrimaryProjectCapacity()>0) && (clickBldg.getSecondaryProjectCapacity()>0) ) {
			int primaryResource = Eco.stockType(clickBldg.getPrimaryProjectStock()) | clickBldg.getPrimaryProjectWorkers();
			int secondaryResource = Eco.stockType(clickBldg.getSecondaryProjectStock()) | clickBldg.getSecondaryProjectWorkers();
			// draw left part
			interior_x = windowX + HG.getOffset("OFFSET_WINDOW_LEFT_X");		
			// ORing in 1 keeps the packed value's low bit set, so this icon never receives a zero
			// count.
			Widgets.drawResIcon(g, interior_x, line2, primaryResource | 1, line1_highlight);
			// draw middle part
			interior_x += HG.getOffset("OFFSET_BLOCK_BASE_WIDTH") + HG.getOffset("OFFSET_ITEM_SPACING_X");
			// Also subtracts the right icon and its spacing, so the bar stops before the secondary
			// icon drawn at the right edge.
			column_w = ((windowX + windowW) - interior_x - HG.getOffset("OFFSET_WINDOW_RIGHT_X") - HG.getOffset("OFFSET_BLOCK_BASE_WIDTH") - HG.getOffset("OFFSET_ITEM_SPACING_X"));
			Widgets.drawAllotmentBar(g, interior_x, line2, primaryResource, secondaryResource, clickBldg.getWorkers(), line1_highlight, column_w);
			// draw right part
			interior_x = (windowX + windowW) - HG.getOffset("OFFSET_BLOCK_BASE_WIDTH") - HG.getOffset("OFFSET_WINDOW_RIGHT_X");		
			Widgets.drawResIcon(g, interior_x, line2, secondaryResource | 1, line1_highlight);
		} // /if ( (clickBldg.getPrimaryProjectCapacity()>0) && (clickBldg.getSecondaryProjectCapacity()>0) ) {
		
		// garrison bar
		if ( Data.getMaxGarrison(clickBldg.type, clickBldg.tech) > 0 ) {
			// draw left part
			interior_x = windowX + HG.getOffset("OFFSET_WINDOW_LEFT_X");		
			Widgets.drawResIcon(g, interior_x, line2, clickBldg.getGarrison(), false);
			// draw right part
			interior_x += HG.getOffset("OFFSET_BLOCK_BASE_WIDTH") + HG.getOffset("OFFSET_ITEM_SPACING_X");
			column_w = ((windowX + windowW) - interior_x - HG.getOffset("OFFSET_WINDOW_RIGHT_X"));
			Widgets.drawNotchBar(g, interior_x, line2, clickBldg.getGarrison(), Data.getMaxGarrison(clickBldg.type, clickBldg.tech), false, column_w);
		} // /if ( Data.getMaxGarrison(clickBldg.type, clickBldg.tech) > 0 ) {

		// Window icons are placed from current_y, which by now is the bottom of the footer.
		drawWindowIcons(g, current_y);
		
		// draw horizontal cursor arrows
		if (guiCursorState == 1) {
			if (guiCursorLineIndex == 0) {
				Widgets.drawHorizontalCursorArrows(g, windowX, line1, windowW);
			} else {
				Widgets.drawHorizontalCursorArrows(g, windowX, line2, windowW);
			}
		} // /if (guiCursorState == 1) {
		
	} // /drawBldgMenu()

	/**
	 * Draws the window of a building under construction: worker row, then progress with the idle
	 * townie count at the right.
	 */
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
		Widgets.drawResIcon(g, interior_x, line1, (0x120000 | clickBldg.getWorkers()), line0_highlight);
		interior_x += HG.getOffset("OFFSET_BLOCK_BASE_WIDTH") + HG.getOffset("OFFSET_ITEM_SPACING_X");
		column_w = ((windowX + windowW) - interior_x - HG.getOffset("OFFSET_WINDOW_RIGHT_X"));
		Widgets.drawNotchBar(g, interior_x, line1, (0x120000 | clickBldg.getWorkers()), clickBldg.getMaxWorkers(), line0_highlight, column_w);
		
		// construction progress
		int covered = (clickBldg.constructionInitial - clickBldg.construction);
		interior_x = windowX + HG.getOffset("OFFSET_WINDOW_LEFT_X");		
		Widgets.drawResIcon(g, interior_x, line2, 0xf0000 | covered, false);
		interior_x += HG.getOffset("OFFSET_BLOCK_BASE_WIDTH") + HG.getOffset("OFFSET_ITEM_SPACING_X");
		// idle townies block is wider for two-digit counts
		int sc = Townie.slackers.size() >= 10 ? 2 : 1;
		// Leaves room for the status block at the right; with a base width of 16, a square width
		// of 8 and sc 2, that is 32 plus the spacing.
		column_w = ((windowX + windowW) - interior_x - HG.getOffset("OFFSET_WINDOW_RIGHT_X") - HG.getOffset("OFFSET_BLOCK_BASE_WIDTH") - HG.getOffset("OFFSET_BLOCK_SQUARE_WIDTH") *  sc - HG.getOffset("OFFSET_ITEM_SPACING_X"));
		Widgets.drawResBar(g, interior_x, line2, 0xf0000 | covered, clickBldg.constructionInitial, false, column_w);
		// Right-aligned so the block's right edge meets the window's right inset whatever sc is.
		interior_x = windowX + windowW - HG.getOffset("OFFSET_WINDOW_RIGHT_X") - HG.getOffset("OFFSET_BLOCK_BASE_WIDTH") - HG.getOffset("OFFSET_BLOCK_SQUARE_WIDTH") * sc;
		Widgets.drawStatusBlock(g, interior_x, line2, 0x120000 | Townie.slackers.size(), false, sc, HG.getImageFrame("FRM_STATUS_ZZ"), false);

		
		drawWindowIcons(g, current_y);
		
		//draw horizontal cursor arrows
		if ( (guiCursorState==1) && (guiCursorLineIndex==0)) {
			Widgets.drawHorizontalCursorArrows(g, windowX, line1, windowW);
		}
		
	} // /drawConstructionMenu()
	
	/**
	 * Draws the fight window: propaganda and soldier rows, each capped at 5 notches, and the
	 * royals row drawn right to left.
	 */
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
		// Unlike the other menus, line0 is taken after the header, so it is the first body row and
		// the header is drawn at windowY itself.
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
		Widgets.drawResIcon(g, interior_x, line0, (0xc0000 | (clickBldg.fight != null ? clickBldg.fight.getPropagandies() : 0)), line0_highlight);
		interior_x += HG.getOffset("OFFSET_BLOCK_BASE_WIDTH") + HG.getOffset("OFFSET_ITEM_SPACING_X");
		column_w = ((windowX + windowW) - interior_x - HG.getOffset("OFFSET_WINDOW_RIGHT_X"));
		Widgets.drawNotchBar(g, interior_x, line0, (0xc0000 | (clickBldg.fight != null ? clickBldg.fight.getPropagandies() : 0)), 5, line0_highlight, column_w);
		
		// soldier bar
		interior_x = windowX + HG.getOffset("OFFSET_WINDOW_LEFT_X");		
		Widgets.drawResIcon(g, interior_x, line1, (0xd0000 | (clickBldg.fight != null ? clickBldg.fight.getSoldiers() : 0)), line1_highlight);
		interior_x += HG.getOffset("OFFSET_BLOCK_BASE_WIDTH") + HG.getOffset("OFFSET_ITEM_SPACING_X");
		column_w = ((windowX + windowW) - interior_x - HG.getOffset("OFFSET_WINDOW_RIGHT_X"));
		Widgets.drawNotchBar(g, interior_x, line1, (0xd0000 | (clickBldg.fight != null ? clickBldg.fight.getSoldiers() : 0)), 5, line1_highlight, column_w);
		
		// royals bar (icon on the right, bar growing from the right)
		int garrison = (0x130000 | (clickBldg.fight != null ? clickBldg.fight.getRoyals() : 0));
		interior_x = (windowX + windowW) - HG.getOffset("OFFSET_BLOCK_BASE_WIDTH") - HG.getOffset( "OFFSET_WINDOW_RIGHT_X");		
		Widgets.drawResIcon(g, interior_x, line2, garrison, false);
		interior_x = windowX + HG.getOffset("OFFSET_WINDOW_LEFT_X");
		// The reverse bar starts at the left inset and ends one icon and one spacing short of the
		// right inset, where the royals icon sits.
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
	
	/**
	 * Draws the research window: worker row, then progress towards the next discovery and the
	 * current tech level.
	 */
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
		Widgets.drawResIcon(g, interior_x, line1, (0x120000 | clickBldg.getWorkers()), line0_highlight);
		interior_x = windowX + HG.getOffset("OFFSET_WINDOW_LEFT_X") + HG.getOffset("OFFSET_BLOCK_BASE_WIDTH") + HG.getOffset("OFFSET_ITEM_SPACING_X");
		column_w = ((windowX + windowW) - interior_x - HG.getOffset("OFFSET_WINDOW_RIGHT_X"));
		Widgets.drawNotchBar(g, interior_x, line1, (0x120000 | clickBldg.getWorkers()), clickBldg.getMaxWorkers(), line0_highlight, column_w);
		
		// next discovery (left part)
		interior_x = windowX + HG.getOffset("OFFSET_WINDOW_LEFT_X");		
		Widgets.drawResIcon(g, interior_x, line2, 0xe0000 | Campaign.techProgress, false);
		interior_x += HG.getOffset("OFFSET_BLOCK_BASE_WIDTH") + HG.getOffset("OFFSET_ITEM_SPACING_X");
		// next discovery (middle part)
		int sc = Townie.slackers.size() >= 10 ? 2 : 1;
		column_w = ((windowX + windowW) - interior_x - HG.getOffset("OFFSET_WINDOW_RIGHT_X") - HG.getOffset("OFFSET_BLOCK_BASE_WIDTH") - HG.getOffset("OFFSET_BLOCK_SQUARE_WIDTH") * sc - HG.getOffset("OFFSET_ITEM_SPACING_X"));
		// Clamped to the last index, so TECH_PROGRESS is never read past its end once every level
		// is reached.
		int techlevel = Math.min((com.hg.townsmen6.game.content.Data.TECH_PROGRESS.length - 1), Campaign.techLevel);
		Widgets.drawResBar(g, interior_x, line2, 0xe0000 | Campaign.techProgress, com.hg.townsmen6.game.content.Data.TECH_PROGRESS[techlevel], false, column_w);
		// tech quota (right part)
		techlevel = Math.min((com.hg.townsmen6.game.content.Data.TECH_PROGRESS.length), Campaign.techLevel);
		interior_x = windowX + windowW - HG.getOffset("OFFSET_WINDOW_RIGHT_X") - HG.getOffset("OFFSET_BLOCK_BASE_WIDTH") - HG.getOffset("OFFSET_BLOCK_SQUARE_WIDTH") * sc;
		Widgets.drawStatusBlock(g, interior_x, line2, 0xe0000 | techlevel, false, sc, -1, false);

		
		drawWindowIcons(g, current_y);
		
		//draw horizontal cursor arrows
		if ( (guiCursorState==1) && (guiCursorLineIndex==0)) {
			Widgets.drawHorizontalCursorArrows(g, windowX, line1, windowW);
		}
		
	} // /drawResearchMenu()
	

	/**
	 * Draws the house window: two blocks, each two squares wide, in a single body row.
	 */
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
		current_y += Widgets.drawBody(g, windowX, current_y, windowW);
		current_y += Widgets.drawFooter(g, windowX, current_y, windowW);
		
		// draw content
		
		// header
		Widgets.drawSpecialHeader(g, windowX, line0, windowW, getHeaderForBuilding(clickBldg.type));
		if (clickBldg != null) {
			Widgets.drawTechStars(g, (windowX + windowW) - HG.getOffset("OFFSET_WINDOW_RIGHT_X"), line0, clickBldg.tech, Data.getMaxBldgTech(clickBldg.type));
		}
		
		// capacity, residents
		Widgets.drawResBlock(g, interior_x, line1, 0x120000 | Data.TOWNIES_HOUSES[clickBldg.tech], false, 2);
		// Advance by the full width of a two-square block plus the spacing.
		interior_x += HG.getOffset("OFFSET_BLOCK_BASE_WIDTH") + HG.getOffset("OFFSET_BLOCK_SQUARE_WIDTH") * 2 + HG.getOffset("OFFSET_ITEM_SPACING_X");
		Widgets.drawResBlock(g, interior_x, line1, 0x140000 | clickBldg.getMaxWorkers(), false, 2);

		drawWindowIcons(g, current_y);
		
	} // /drawHousesMenu
	

	/**
	 * Draws the fountain window: a happiness icon and a bar against a fixed maximum of 100.
	 */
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
		Widgets.drawStatusIcon(g, interior_x, line1, 0x100000, false, 1, HG.getImageFrame("FRM_STATUS_HAPPINESS") , true);
		interior_x += HG.getOffset("OFFSET_BLOCK_BASE_WIDTH") + HG.getOffset("OFFSET_ITEM_SPACING_X");
		// happiness bar (middle part)
		column_w = ((windowX + windowW) - interior_x - HG.getOffset("OFFSET_WINDOW_RIGHT_X"));
		Widgets.drawResBar(g, interior_x, line1, 0x100000 | Eco.happiness, 100, false, column_w);

		drawWindowIcons(g, current_y);
		
		// draw horizontal cursor arrows
		if (guiCursorState == 1) {
			if (guiCursorLineIndex == 0) {
				Widgets.drawHorizontalCursorArrows(g, windowX, line1, windowW);
			}
		} 
	
	}// /drawFountainMenu
}
