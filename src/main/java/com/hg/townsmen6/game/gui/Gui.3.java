package com.hg.townsmen6.game.gui;

import com.hg.j2me.lcdui.Graphics;
import com.hg.townsmen6.HG;
import com.hg.townsmen6.game.content.Data;
import com.hg.townsmen6.game.logic.Bldg;
import com.hg.townsmen6.game.logic.Eco;
import com.hg.townsmen6.game.logic.Townie;
import com.hg.townsmen6.util.Gfx;
import com.hg.townsmen6.util.Vectir;

/**
 * Static drawing for the town hall, storage and trade windows. Windows stack header, body rows,
 * separators and footer from windowY down. The list windows scroll by listPos pixels within
 * 0..listMax.
 */
public class Gui {
	public static int MAXIMUM_DYNAMIC_LINES;

	private static int guiCursorLineIndex;
	
	private static int listMax;
	private static int listPos;
	public static Vectir storagelist;
	public static Vectir tradelist;
	
	public static Bldg clickBldg = null;

	private static int windowDLines;
	public static int windowX;
	public static int windowY;
	public static int windowW;

	private static boolean requestTraderUpdateIndex = false;

	private static void drawTownhallMenu(Graphics g) {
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
		
		// Politics rows are drawn only when the window starts more than three scroll-image heights
		// down the screen.
		if (windowY > Gfx.getImageHeight(HG.getImage("IMG_GUI_SCROLL")) * 3) {
			y += Widgets.drawSeparator(g, windowX, y, windowW);
			
			int y3 = y;
			y += Widgets.drawBody(g, windowX, y, windowW);
			
			int y4 = y;
			y += Widgets.drawBody(g, windowX, y, windowW);

			y += Widgets.drawFooter(g, windowX, y, windowW);
			
			// POLITICS
			Widgets.drawResBlock(g, x0, y3, 0xc0000 | Townie.propagandies.size(), false, 2);
			Widgets.drawResBlock(g, x0, y4, 0xd0000 | Townie.soldiers.size(), false, 2);
			// The royals block goes in the second column, centred vertically between the two
			// politics rows.
			Widgets.drawReverseResBlock(g, 
					x0 + HG.getOffset("OFFSET_BLOCK_BASE_WIDTH") + HG.getOffset("OFFSET_BLOCK_SQUARE_WIDTH") * 2 + HG.getOffset("OFFSET_ITEM_SPACING_X"), 
					y3 + (y4 - y3) / 2, 
					0x130000 | Townie.royals.size(), false, 2);
		} else {
			// NO POLITICS
			y += Widgets.drawFooter(g, windowX, y, windowW);
		}

		// TECH LEVEL OF TOWNHALL
		Widgets.drawSpecialHeader(g, windowX, y0, windowW, 
				HG.getImageFrame("FRM_ILLUS_FLAG"));
		Widgets.drawTechStars(g, windowX + windowW - HG.getOffset("OFFSET_WINDOW_RIGHT_X"), y0, 
				Bldg.townhall.tech, Data.getMaxBldgTech(0));

		// POPULATION BLOCKS AND HAPPINESS
		Widgets.drawResBlock(g, x0, y1, 0x120000 | Townie.townies.size(), false, 2);
		Widgets.drawStatusBlock(g, x0, y2, 0x120000 | Townie.slackers.size(), false, 2, 
				HG.getImageFrame("FRM_STATUS_ZZ"), false);
		Widgets.drawStatusIcon(g, x0, y5, 0x100000, false, 2, 
				HG.getImageFrame("FRM_STATUS_HAPPINESS"), true);
		
		x0 += HG.getOffset("OFFSET_BLOCK_BASE_WIDTH") + HG.getOffset("OFFSET_BLOCK_SQUARE_WIDTH") * 2 + HG.getOffset("OFFSET_ITEM_SPACING_X");
		Widgets.drawResBlock(g, x0, y1, 0x140000 | Townie.women.size(), false, 2);
		Widgets.drawStatusBlock(g, x0, y2, 0xf0000 | Bldg.idles.size(), false, 2, 
				HG.getImageFrame("FRM_STATUS_ZZ"), false);
		
		x0 = windowX + HG.getOffset("OFFSET_WINDOW_LEFT_X") + 
				HG.getOffset("OFFSET_ITEM_SPACING_X") + 
				HG.getOffset("OFFSET_BLOCK_BASE_WIDTH");
		// The happiness bar runs from after the icon to the right inner edge, with 100 as its full
		// value.
		Widgets.drawResBar(g, x0, y5, 0x100000 | Eco.happiness, 100, false, 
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
		// At the maximum line count, the first row is pulled up by half a row height, so the list
		// area is half a row shorter than windowDLines rows.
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
		Widgets.drawResBlock(g, x0, y1, Eco.getStockpile(0x110000), false, 3);
		// Step past a three-square total block. The rows below use two-square blocks.
		x0 += HG.getOffset("OFFSET_BLOCK_BASE_WIDTH") + HG.getOffset("OFFSET_BLOCK_SQUARE_WIDTH") * 3 + HG.getOffset("OFFSET_ITEM_SPACING_X");
		int resource = Eco.getStockpile(0xf0000);
		Widgets.drawResBlock(g, x0, y1, resource | Eco.maxstorage, false, 2);

		// SCROLLER LIST
		x0 = windowX + HG.getOffset("OFFSET_WINDOW_LEFT_X");
		Gfx.pushClip(g);																	// PUSH CLIP START
		// Rows scrolled outside the list area are cut off here. Every pushClip must be matched by
		// the popClip below.
		g.setClip(0, y2-1, Gfx.canvasWidth, y3-y2+1);
		// listPos is in pixels, so this gives the first row that is at least partly visible.
		// Example: listPos 30 with row height 20 starts at row 1.
		int i_from = listPos / HG.getOffset("OFFSET_WINDOW_BODY_HEIGHT");
		// One row more than fits, because an offset that is not a whole number of rows leaves a
		// partial row at each edge. It is capped at the list size, so a short or empty list draws
		// fewer rows or none.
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
		// Drawn after the clip is popped, because the bar sits at the window's right edge, outside
		// the list clip.
		Widgets.drawScrollBar(g, windowX + windowW, y2, y3-y2, listPos, listMax);
		
		drawWindowIcons(g, y);
	}
	
	private static void drawTradeMenu(Graphics g) {
		// scroll to cursor
		if (requestTraderUpdateIndex && guiCursorLineIndex != -1) {
			// Eases the scroll halfway toward the offset that puts the cursor row in the middle of
			// the view. Example: cursor 6, 4 lines, row height 20 gives a target of 80, so listPos
			// 40 becomes 60 on this frame and closes in over later frames.
			listPos += ((guiCursorLineIndex - windowDLines / 2) * HG.getOffset("OFFSET_WINDOW_BODY_HEIGHT") - listPos) / 2;
		}
		// Clamp after easing so the offset never goes below 0 or past listMax.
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
			
			// The bar shows the amount minus the trade demand and plus the trade supply around the
			// current stock.
			int demand = Eco.stockData(resource) - Eco.getTradeDemand(resource);
			int supply = Eco.stockData(resource) + Eco.getTradeSupply(resource);
			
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
			x0 = windowX + windowW - (HG.getOffset("OFFSET_BLOCK_BASE_WIDTH") + HG.getOffset("OFFSET_BLOCK_SQUARE_WIDTH") * 3) - HG.getOffset("OFFSET_WINDOW_RIGHT_X");
			Widgets.drawResBlock(g, x0, y0, Eco.getStockpile(0x110000), false, 3);
			
			if (the_price!=0) {
				x0 = windowX + HG.getOffset("OFFSET_WINDOW_LEFT_X");
				// Stock type and amount are recombined into one packed value for the icon.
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
			Widgets.drawResBlock(g, x0, y0, Eco.getStockpile(0x110000), false, 3);
			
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
	
}
