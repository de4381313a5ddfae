/*
 * Draws the game's interface widgets with a J2ME-style Graphics: resource boxes, blocks and bars,
 * window frames tiled from image frames, a scroll bar, popups, requirement legends and a building
 * preview window. Every method is static and keeps no state between calls, except drawPreview,
 * which writes the last preview rectangle into Gui's static fields. Resource widgets decode a
 * packed stock value through Eco, taking the count from stockData and a table index from stockType
 * shifted right 16 bits, then look up icon, box and bar images in Eco's tables. Sizes come from HG
 * image frames and named offsets. The window pieces return their drawn height, so callers stack
 * them by adding each result to y.
 */
package com.hg.townsmen6.game.gui;

import com.hg.j2me.J2MEActivity;
import com.hg.j2me.lcdui.Graphics;
import com.hg.townsmen6.HG;
import com.hg.townsmen6.game.content.Data;
import com.hg.townsmen6.game.logic.Eco;
import com.hg.townsmen6.game.logic.Level;
import com.hg.townsmen6.util.Gfx;

public class Widgets {
	
	/**
	 * Draws a tall resource box. It draws the border, then a frame built from a top piece, two
	 * vertical-centre pieces and a bottom piece stacked downward, then the count, then the icon on
	 * top. The frame is the stock type's box when count is above zero; otherwise it is the empty
	 * box, so zero and negative counts both look empty. highlight only swaps the border image.
	 * Order matters because each image is drawn over the earlier ones at the same origin.
	 */
	public static void drawResStack(Graphics g, int x, int y, int stock, boolean highlight) {
		int count	= Eco.stockData(stock);
		// The image tables are indexed by the upper bits of stockType. For example, a stockType of
		// 0x30000 selects entry 3 of stockIcon and stockBox.
		int type	= Eco.stockType(stock) >> 16;
		
		int img_icons	= Eco.stockIcon[type];
		int img_frame	= (count > 0 ? Eco.stockBox[type] : HG.getImage("IMG_GUI_BOX_EMPTY"));
		int img_border	= (highlight ? HG.getImage("IMG_GUI_BOX_HIGHLIGHT") : HG.getImage("IMG_GUI_BOX_FRAME"));
		
		// draw border
		Gfx.drawImage(	g, x, y, img_border );
		// The border image is drawn twice, the second copy one vertical-centre piece lower, so
		// together the copies span the taller stacked frame.
		Gfx.drawImage(	g, x, y + Gfx.getFrameHeight(img_frame, HG.getImageFrame("FRM_GUI_BOX_VCENTER")), img_border );
		// draw box
		int togglex	= x;
		int toggley	= y;
		// top
		Gfx.drawImage(	g, togglex, toggley, img_frame, HG.getImageFrame("FRM_GUI_BOX_TOP") );
		// toggley advances by each piece's own height so the pieces abut. For example, a 6 px top
		// and 10 px centres put the centres at y+6 and y+16 and the bottom piece at y+26.
		toggley += Gfx.getFrameHeight(img_frame, HG.getImageFrame("FRM_GUI_BOX_TOP"));
		// center
		Gfx.drawImage(	g, togglex, toggley, img_frame, HG.getImageFrame("FRM_GUI_BOX_VCENTER") );
		toggley += Gfx.getFrameHeight(img_frame, HG.getImageFrame("FRM_GUI_BOX_VCENTER"));
		Gfx.drawImage(	g, togglex, toggley, img_frame, HG.getImageFrame("FRM_GUI_BOX_VCENTER") );
		toggley += Gfx.getFrameHeight(img_frame, HG.getImageFrame("FRM_GUI_BOX_VCENTER"));
		// bottom
		Gfx.drawImage(	g, togglex, toggley, img_frame, HG.getImageFrame("FRM_GUI_BOX_BOTTOM") );
		// contents
		Gfx.drawNumber(	g, x + (Gfx.getFrameWidth(img_frame, HG.getImageFrame("FRM_GUI_BOX_VCENTER")) / 2), toggley + 1, count, 33, HG.getImage("IMG_GUI_NUMBER_FONT") );
		// The icon goes last at the box origin. Before it, the count is drawn at half the
		// centre-piece width across and one pixel below the top of the bottom piece.
		Gfx.drawImage(	g, x, y, img_icons );
	}	// end of drawResStack()
	
	
	/**
	 * Uses the same stacked layout as drawResStack, but the frame is picked by active rather than
	 * by count, so a positive count can still sit in the empty box. A frame from the status-icon
	 * strip is overlaid near the icon's lower right.
	 */
	public static void drawStatusStack(Graphics g, int x, int y, int stock, boolean highlight, int statusframe, boolean active) {
		int count	= Eco.stockData(stock);
		int type	= Eco.stockType(stock) >> 16;
		
		int img_icons	= Eco.stockIcon[type];
		int img_frame	= (active ? Eco.stockBox[type] : HG.getImage("IMG_GUI_BOX_EMPTY"));
		int img_border	= (highlight ? HG.getImage("IMG_GUI_BOX_HIGHLIGHT") : HG.getImage("IMG_GUI_BOX_FRAME"));
		
		// draw border
		Gfx.drawImage(	g, x, y, img_border );
		Gfx.drawImage(	g, x, y + Gfx.getFrameHeight(img_frame, HG.getImageFrame("FRM_GUI_BOX_VCENTER")), img_border );
		// draw box
		int togglex	= x;
		int toggley	= y;
		// top
		Gfx.drawImage(	g, togglex, toggley, img_frame, HG.getImageFrame("FRM_GUI_BOX_TOP") );
		toggley += Gfx.getFrameHeight(img_frame, HG.getImageFrame("FRM_GUI_BOX_TOP"));
		// center
		Gfx.drawImage(	g, togglex, toggley, img_frame, HG.getImageFrame("FRM_GUI_BOX_VCENTER") );
		toggley += Gfx.getFrameHeight(img_frame, HG.getImageFrame("FRM_GUI_BOX_VCENTER"));
		Gfx.drawImage(	g, togglex, toggley, img_frame, HG.getImageFrame("FRM_GUI_BOX_VCENTER") );
		toggley += Gfx.getFrameHeight(img_frame, HG.getImageFrame("FRM_GUI_BOX_VCENTER"));
		// bottom
		Gfx.drawImage(	g, togglex, toggley, img_frame, HG.getImageFrame("FRM_GUI_BOX_BOTTOM") );
		// contents
		Gfx.drawNumber(	g, x + (Gfx.getFrameWidth(img_frame, HG.getImageFrame("FRM_GUI_BOX_VCENTER")) / 2), toggley + 1, count, 33, HG.getImage("IMG_GUI_NUMBER_FONT") );
		// After the icon, the status frame goes at x + iconWidth - statusImageWidth / 2 and y +
		// iconWidth * 2 / 3 + 1. The icon width is used for both axes, so a 24 px icon and a 10 px
		// status image put it at (x+19, y+17).
		Gfx.drawImage(	g, x, y, img_icons );
		// status icons
		Gfx.drawImage(	g, x + Gfx.getImageWidth(img_icons) - (Gfx.getImageWidth((HG.getImage("IMG_STATUS_ICONS"))) / 2), y + Gfx.getImageWidth(img_icons) * 2 / 3 + 1, HG.getImage("IMG_STATUS_ICONS"), statusframe );
	}	// end of drawStatusStack()
	
	
	/**
	 * Draws a single square: border, frame and icon all at the same origin. The frame is the empty
	 * box when count is zero or below.
	 */
	public static void drawResIcon(Graphics g, int x, int y, int stock, boolean highlight) {
		int count	= Eco.stockData(stock);
		int type	= Eco.stockType(stock) >> 16;
		
		int img_icons	= Eco.stockIcon[type];
		int img_frame	= (count > 0 ? Eco.stockBox[type] : HG.getImage("IMG_GUI_BOX_EMPTY"));
		int img_border	= (highlight ? HG.getImage("IMG_GUI_BOX_HIGHLIGHT") : HG.getImage("IMG_GUI_BOX_FRAME"));
		
		// draw border
		Gfx.drawImage(	g,	x, y,	img_border );
		// draw square
		Gfx.drawImage(	g,	x, y,	img_frame );
		// draw icon
		Gfx.drawImage(	g,	x, y,	img_icons );
	}	// end of drawResIcon()
	
	
	/**
	 * Draws the square of drawResIcon, but the frame is picked by enabled and the count is never
	 * read. The status frame is overlaid at the same offset drawStatusStack uses.
	 */
	public static void drawStatusIcon(Graphics g, int x, int y, int stock, boolean highlight, int cost, int statusframe, boolean enabled) {
		int type	= Eco.stockType(stock) >> 16;
		
		int img_icons	= Eco.stockIcon[type];
		int img_frame	= (enabled ? Eco.stockBox[type] : HG.getImage("IMG_GUI_BOX_EMPTY"));
		int img_border	= (highlight ? HG.getImage("IMG_GUI_BOX_HIGHLIGHT") : HG.getImage("IMG_GUI_BOX_FRAME"));
		
		// draw border
		Gfx.drawImage(	g,	x, y,	img_border );
		// draw square
		Gfx.drawImage(	g,	x, y,	img_frame );
		// draw icon
		Gfx.drawImage(	g,	x, y,	img_icons );
		
		// status icons
		Gfx.drawImage(	g, x + Gfx.getImageWidth(img_icons) - (Gfx.getImageWidth((HG.getImage("IMG_STATUS_ICONS"))) / 2), y + Gfx.getImageWidth(img_icons) * 2 / 3 + 1, HG.getImage("IMG_STATUS_ICONS"), statusframe );
	}	// end of drawStatusIcon()
	
	
	/**
	 * Draws a horizontal block: a left cap, cost + 1 horizontal-centre pieces and a right cap,
	 * with the icon at the left end and the count to its right. cost sets the length, so cost 0
	 * still gets one centre piece. The count is drawn at x + cost * centerstep / 2 + centerstep +
	 * leftWidth, half a centre-piece height down. With a left cap of 8, centerstep 12 and cost 2,
	 * that is x+32.
	 */
	public static void drawResBlock(Graphics g, int x, int y, int stock, boolean highlight, int cost) {
		int count	= Eco.stockData(stock);
		// Counts of 10000 or more are shown as 9999 so the number keeps at most four digits. The
		// frame test below uses the capped value, which stays positive.
		if(count >= 10000) count = 9999;
		int type	= Eco.stockType(stock) >> 16;
		
		int img_icons	= Eco.stockIcon[type];
		int img_frame	= (count > 0 ? Eco.stockBox[type] : HG.getImage("IMG_GUI_BOX_EMPTY"));
		int img_border	= (highlight ? HG.getImage("IMG_GUI_BOX_HIGHLIGHT") : HG.getImage("IMG_GUI_BOX_FRAME"));
		
		// draw border
		int centerstep	= Gfx.getFrameWidth(img_frame, HG.getImageFrame("FRM_GUI_BOX_HCENTER"));
		// Border copies go at multiples of centerstep, which is read from whichever frame image
		// was chosen. The border and the frame therefore line up only while the filled and empty
		// boxes share that width.
		for(int i = 0; i < cost + 1; i++) Gfx.drawImage(	g,	centerstep * i + x, y,	img_border );
		// draw box
		int togglex = x;
		int toggley = y;
		// left
		Gfx.drawImage(	g, togglex, toggley, img_frame, HG.getImageFrame("FRM_GUI_BOX_LEFT") );
		// togglex moves past the left cap, and the loop lays centre pieces end to end, leaving
		// togglex where the right cap goes. With a left cap of 8, centerstep 12 and cost 2,
		// centres land at x+8, x+20 and x+32 and the right cap at x+44.
		togglex += Gfx.getFrameWidth(img_frame, HG.getImageFrame("FRM_GUI_BOX_LEFT"));
		
		// center
		for(int i = 0; i < cost + 1; i++) {
			Gfx.drawImage(	g, togglex, y, img_frame, HG.getImageFrame("FRM_GUI_BOX_HCENTER") );
			togglex += centerstep;
		}
		// right
		Gfx.drawImage(	g, togglex, toggley, img_frame, HG.getImageFrame("FRM_GUI_BOX_RIGHT") );
		
		// draw icon
		Gfx.drawImage(	g,	x, y,	img_icons );
		// draw number
		Gfx.drawNumber(	g, (x + (cost * centerstep / 2) + centerstep) + (Gfx.getFrameWidth(img_frame, HG.getImageFrame("FRM_GUI_BOX_LEFT"))), y + (Gfx.getFrameHeight(img_frame, HG.getImageFrame("FRM_GUI_BOX_HCENTER")) / 2), count, 3, HG.getImage("IMG_GUI_NUMBER_FONT") );
	}	// end of drawResBlock()
	

	/**
	 * Covers the same area as drawResBlock with the same cost, using the empty box image for every
	 * piece and drawing no icon or number.
	 */
	public static void drawBlankBlock(Graphics g, int x, int y, boolean highlight, int cost) {
		int img_frame	= HG.getImage("IMG_GUI_BOX_EMPTY");
		int img_border	= (highlight ? HG.getImage("IMG_GUI_BOX_HIGHLIGHT") : HG.getImage("IMG_GUI_BOX_FRAME"));
		
		// draw border
		int centerstep	= Gfx.getFrameWidth(img_frame, HG.getImageFrame("FRM_GUI_BOX_HCENTER"));
		
		for(int i = 0; i < cost + 1; i++) Gfx.drawImage(	g,	centerstep * i + x, y,	img_border );
		// draw box
		int togglex = x;
		int toggley = y;
		// left
		Gfx.drawImage(	g, togglex, toggley, img_frame, HG.getImageFrame("FRM_GUI_BOX_LEFT") );
		togglex += Gfx.getFrameWidth(img_frame, HG.getImageFrame("FRM_GUI_BOX_LEFT"));
		
		// center
		for(int i = 0; i < cost + 1; i++) {
			Gfx.drawImage(	g, togglex, y, img_frame, HG.getImageFrame("FRM_GUI_BOX_HCENTER") );
			togglex += centerstep;
		}
		// right
		Gfx.drawImage(	g, togglex, toggley, img_frame, HG.getImageFrame("FRM_GUI_BOX_RIGHT") );
	}	// end of drawBlankBlock()
	
	
	/**
	 * Uses the block geometry of drawResBlock with the stock type's box for every piece,
	 * regardless of count. stock is read only for its type; no icon or number is drawn.
	 */
	public static void drawBlankResBlock(Graphics g, int x, int y, boolean highlight, int cost, int stock) {
		int type	= Eco.stockType(stock) >> 16;
		int img_frame	= Eco.stockBox[type];
		int img_border	= (highlight ? HG.getImage("IMG_GUI_BOX_HIGHLIGHT") : HG.getImage("IMG_GUI_BOX_FRAME"));
		
		// draw border
		int centerstep	= Gfx.getFrameWidth(img_frame, HG.getImageFrame("FRM_GUI_BOX_HCENTER"));
		
		for(int i = 0; i < cost + 1; i++) Gfx.drawImage(	g,	centerstep * i + x, y,	img_border );
		// draw box
		int togglex = x;
		int toggley = y;
		// left
		Gfx.drawImage(	g, togglex, toggley, img_frame, HG.getImageFrame("FRM_GUI_BOX_LEFT") );
		togglex += Gfx.getFrameWidth(img_frame, HG.getImageFrame("FRM_GUI_BOX_LEFT"));
		
		// center
		for(int i = 0; i < cost + 1; i++) {
			Gfx.drawImage(	g, togglex, y, img_frame, HG.getImageFrame("FRM_GUI_BOX_HCENTER") );
			togglex += centerstep;
		}
		// right
		Gfx.drawImage(	g, togglex, toggley, img_frame, HG.getImageFrame("FRM_GUI_BOX_RIGHT") );
	}	// end of drawBlankResBlock()
	
	
	/**
	 * Draws a block like drawResBlock with three differences: the frame is picked by enabled, the
	 * count is not capped at 9999, and the status overlay is optional (statusframe -1 skips it).
	 * The drawing order is frame, icon, status, number, so the number ends up on top of
	 * everything.
	 */
	public static void drawStatusBlock(Graphics g, int x, int y, int stock, boolean highlight, int cost, int statusframe, boolean enabled) {
		int count	= Eco.stockData(stock);
		int type	= Eco.stockType(stock) >> 16;
		
		int img_icons	= Eco.stockIcon[type];
		int img_frame	= (enabled ? Eco.stockBox[type] : HG.getImage("IMG_GUI_BOX_EMPTY"));
		int img_border	= (highlight ? HG.getImage("IMG_GUI_BOX_HIGHLIGHT") : HG.getImage("IMG_GUI_BOX_FRAME"));
		
		// draw border
		int centerstep	= Gfx.getFrameWidth(img_frame, HG.getImageFrame("FRM_GUI_BOX_HCENTER"));
		
		for(int i = 0; i < cost + 1; i++) Gfx.drawImage(	g,	centerstep * i + x, y,	img_border );
		// draw box
		int togglex = x;
		int toggley = y;
		// left
		Gfx.drawImage(	g, togglex, toggley, img_frame, HG.getImageFrame("FRM_GUI_BOX_LEFT") );
		togglex += Gfx.getFrameWidth(img_frame, HG.getImageFrame("FRM_GUI_BOX_LEFT"));
		
		// center
		for(int i = 0; i < cost + 1; i++) {
			Gfx.drawImage(	g, togglex, y, img_frame, HG.getImageFrame("FRM_GUI_BOX_HCENTER") );
			togglex += centerstep;
		}
		// right
		Gfx.drawImage(	g, togglex, toggley, img_frame, HG.getImageFrame("FRM_GUI_BOX_RIGHT") );
		
		// draw icon
		Gfx.drawImage(	g,	x, y,	img_icons );
		
		// status icons
		if(statusframe != -1)
			Gfx.drawImage(	g, x + Gfx.getImageWidth(img_icons) - (Gfx.getImageWidth((HG.getImage("IMG_STATUS_ICONS"))) / 2), y + Gfx.getImageWidth(img_icons) * 2 / 3 + 1, HG.getImage("IMG_STATUS_ICONS"), statusframe );
		
		// draw number
		Gfx.drawNumber(	g, (x + (cost * centerstep / 2) + centerstep) + (Gfx.getFrameWidth(img_frame, HG.getImageFrame("FRM_GUI_BOX_LEFT"))), y + (Gfx.getFrameHeight(img_frame, HG.getImageFrame("FRM_GUI_BOX_HCENTER")) / 2), count, 3, HG.getImage("IMG_GUI_NUMBER_FONT") );
	}	// end of drawStatusBlock()
	
	
	/**
	 * Mirrors drawResBlock: the icon sits at the right end, x + cost * centerstep. The count moves
	 * one centerstep left, to x + cost * centerstep / 2 + leftWidth. The count is not capped here.
	 */
	public static void drawReverseResBlock(Graphics g, int x, int y, int stock, boolean highlight, int cost) {
		int count	= Eco.stockData(stock);
		int type	= Eco.stockType(stock) >> 16;
		
		int img_icons	= Eco.stockIcon[type];
		int img_frame	= (count > 0 ? Eco.stockBox[type] : HG.getImage("IMG_GUI_BOX_EMPTY"));
		int img_border	= (highlight ? HG.getImage("IMG_GUI_BOX_HIGHLIGHT") : HG.getImage("IMG_GUI_BOX_FRAME"));
		
		// draw border
		int centerstep	= Gfx.getFrameWidth(img_frame, HG.getImageFrame("FRM_GUI_BOX_HCENTER"));
		
		for(int i = 0; i < cost + 1; i++) Gfx.drawImage(	g,	centerstep * i + x, y,	img_border );
		// draw box
		int togglex = x;
		int toggley = y;
		// left
		Gfx.drawImage(	g, togglex, toggley, img_frame, HG.getImageFrame("FRM_GUI_BOX_LEFT") );
		togglex += Gfx.getFrameWidth(img_frame, HG.getImageFrame("FRM_GUI_BOX_LEFT"));
		
		// center
		for(int i = 0; i < cost + 1; i++) {
			Gfx.drawImage(	g, togglex, y, img_frame, HG.getImageFrame("FRM_GUI_BOX_HCENTER") );
			togglex += centerstep;
		}
		// right
		Gfx.drawImage(	g, togglex, toggley, img_frame, HG.getImageFrame("FRM_GUI_BOX_RIGHT") );
		// draw number
		Gfx.drawNumber(	g, (x + (cost * centerstep / 2)) + (Gfx.getFrameWidth(img_frame, HG.getImageFrame("FRM_GUI_BOX_LEFT"))), y + (Gfx.getFrameHeight(img_frame, HG.getImageFrame("FRM_GUI_BOX_HCENTER")) / 2), count, 3, HG.getImage("IMG_GUI_NUMBER_FONT") );
		// draw icon
		Gfx.drawImage(	g,	x + (cost * centerstep), y,	img_icons );
	}	// end of drawReverseResBlock()
	
	
	/**
	 * Uses the layout of drawReverseResBlock, but the icon is always entry 17 of Eco.stockIcon,
	 * whatever the stock's type. The type still picks the box, and a count of zero or below still
	 * selects the empty box.
	 */
	public static void drawPriceBlock(Graphics g, int x, int y, int stock, boolean highlight, int cost) {
		int count	= Eco.stockData(stock);
		int type	= Eco.stockType(stock) >> 16;
		
		int img_icons	= Eco.stockIcon[17];
		int img_frame	= (count > 0 ? Eco.stockBox[type] : HG.getImage("IMG_GUI_BOX_EMPTY"));
		int img_border	= (highlight ? HG.getImage("IMG_GUI_BOX_HIGHLIGHT") : HG.getImage("IMG_GUI_BOX_FRAME"));
		
		// draw border
		int centerstep	= Gfx.getFrameWidth(img_frame, HG.getImageFrame("FRM_GUI_BOX_HCENTER"));
		
		for(int i = 0; i < cost + 1; i++) Gfx.drawImage(	g,	centerstep * i + x, y,	img_border );
		// draw box
		int togglex = x;
		int toggley = y;
		// left
		Gfx.drawImage(	g, togglex, toggley, img_frame, HG.getImageFrame("FRM_GUI_BOX_LEFT") );
		togglex += Gfx.getFrameWidth(img_frame, HG.getImageFrame("FRM_GUI_BOX_LEFT"));
		
		// center
		for(int i = 0; i < cost + 1; i++) {
			Gfx.drawImage(	g, togglex, y, img_frame, HG.getImageFrame("FRM_GUI_BOX_HCENTER") );
			togglex += centerstep;
		}
		// right
		Gfx.drawImage(	g, togglex, toggley, img_frame, HG.getImageFrame("FRM_GUI_BOX_RIGHT") );
		// draw number
		Gfx.drawNumber(	g, (x + (cost * centerstep / 2)) + (Gfx.getFrameWidth(img_frame, HG.getImageFrame("FRM_GUI_BOX_LEFT"))), y + (Gfx.getFrameHeight(img_frame, HG.getImageFrame("FRM_GUI_BOX_HCENTER")) / 2), count, 3, HG.getImage("IMG_GUI_NUMBER_FONT") );
		// draw icon
		Gfx.drawImage(	g,	x + (cost * centerstep), y,	img_icons );
	}	// end of drawPriceBlock()
	
	
	
	/**
	 * Draws a horizontal fill bar showing count out of limit inside a border of the given width,
	 * after clamping count to limit. A limit of 0 returns at once, before any division by limit.
	 */
	public static void drawResBar(Graphics g, int x, int y, int stock, int limit, boolean highlight, int width) {
		if(limit == 0) return;
		
		// Both the border and the interior start at this point, inset from (x, y) by the
		// configured indents.
		int barx	= x + HG.getOffset("OFFSET_BAR_INDENT_X");
		int bary	= y + HG.getOffset("OFFSET_BAR_INDENT_Y");
		
		int count		= Eco.stockData(stock);
		count			= Math.min(count, limit);
		int type		= Eco.stockType(stock) >> 16;
		
		int img_first	= Eco.stockBar[type];
		int img_second	= HG.getImage("IMG_GUI_BAR_EMPTY");
		int img_border	= (highlight ? HG.getImage("IMG_GUI_BAR_HIGHLIGHT") : HG.getImage("IMG_GUI_BAR_FRAME"));
		
		// draw border
		Gfx.drawTiledBarX( g, barx, bary, width, img_border );
		// The interior is the border width minus a configured margin, and every fill width below
		// is a fraction of it.
		int interior_width	= width - HG.getOffset("OFFSET_BAR_INTERIOR_MARGIN_WIDTH");
		
		// draw interior
		int quantity	= count * interior_width / limit;
		
		// There are three cases: a full bar in the stock's image, a partial fill followed by the
		// empty image, or an all-empty bar when quantity is not above 0. The last case also covers
		// negative counts.
		if(quantity == interior_width) tileBar(g, barx, bary, interior_width, img_first);
		else if(quantity > 0){
			tileBar(g, barx, bary, quantity, img_first);
			// The empty remainder starts 2 px after the fill and is skipped when nothing is left
			// after that gap. With quantity 15 and interior 50 it starts at 17 and is 33 px wide.
			if(interior_width - quantity - 2 > 0) tileBar(g, barx + quantity + 2, bary, interior_width - quantity - 2, img_second);
		}
		else tileBar(g, barx, bary, interior_width, img_second);
	}	// end of drawResBar()
	
	
	/**
	 * Draws a bar like drawResBar but split into one segment per unit, with notch frames between
	 * segments. The filled part gets count - 1 notches and the empty part gets limit - count - 1.
	 */
	public static void drawNotchBar(Graphics g, int x, int y, int stock, int limit, boolean highlight, int width) {
		int barx	= x + HG.getOffset("OFFSET_BAR_INDENT_X");
		int bary	= y + HG.getOffset("OFFSET_BAR_INDENT_Y");
		
		int count		= Eco.stockData(stock);
		count			= Math.min(count, limit);
		int type		= Eco.stockType(stock) >> 16;
		
		int img_first	= Eco.stockBar[type];
		int img_second	= HG.getImage("IMG_GUI_BAR_EMPTY");
		int img_border	= (highlight ? HG.getImage("IMG_GUI_BAR_HIGHLIGHT") : HG.getImage("IMG_GUI_BAR_FRAME"));
		
		// draw border
		Gfx.drawTiledBarX( g, barx, bary, width, img_border );
		
		// draw interior
		int interior_width	= width - HG.getOffset("OFFSET_BAR_INTERIOR_MARGIN_WIDTH");
		
		// When full, the notches divide the interior evenly. With interior 60 and count 4 they
		// fall at 15, 30 and 45.
		if(count == limit) {
			tileBar(g, barx, bary, interior_width, img_first);
			
			for(int i = 1; i < count; i++) Gfx.drawImage(	g,	interior_width / count * i + barx, bary,	img_first, HG.getImageFrame("FRM_BAR_NOTCH") );
		}
		else if(count > 0) {
			// The fill width is rounded down to a multiple of count so that quantity / count gives
			// equal segments. With count 3, limit 7 and interior 52: 156 / 7 = 22, / 3 = 7, × 3 =
			// 21, so notches fall at 7 and 14.
			int quantity	= count * interior_width / limit / count * count;
			tileBar(g, barx, bary, quantity, img_first);
			
			for(int i = 1; i < count; i++) Gfx.drawImage(	g,	quantity / count * i + barx, bary,	img_first, HG.getImageFrame("FRM_BAR_NOTCH") );
			
			if(interior_width - quantity - 2 > 0) tileBar(g, barx + quantity + 2, bary, interior_width - quantity - 2, img_second);
			
			// Empty-side notches start at the end of the fill and step by interior / limit. In the
			// same example, 52 / 7 = 7 puts them at 28, 35 and 42.
			for(int i = 1; i < limit - count; i++) Gfx.drawImage(	g,	barx + quantity + interior_width / limit * i, bary,	img_second, HG.getImageFrame("FRM_BAR_NOTCH") );
		}
		else {
			tileBar(g, barx, bary, interior_width, img_second);
			
			for(int i = 1; i < limit; i++) Gfx.drawImage(	g,	interior_width / limit * i + barx, bary,	img_second, HG.getImageFrame("FRM_BAR_NOTCH") );
		}
	}	// end of drawNotchBar()
	
	
	/**
	 * Uses the segment arithmetic of drawNotchBar, but a partial fill is aligned to the right end,
	 * with the empty part and its notches on the left.
	 */
	public static void drawReverseNotchBar(Graphics g, int x, int y, int stock, int limit, boolean highlight, int width) {
		int barx	= x + HG.getOffset("OFFSET_BAR_INDENT_X");
		int bary	= y + HG.getOffset("OFFSET_BAR_INDENT_Y");
		
		int count		= Eco.stockData(stock);
		count			= Math.min(count, limit);
		int type		= Eco.stockType(stock) >> 16;
		
		int img_first	= Eco.stockBar[type];
		int img_second	= HG.getImage("IMG_GUI_BAR_EMPTY");
		int img_border	= (highlight ? HG.getImage("IMG_GUI_BAR_HIGHLIGHT") : HG.getImage("IMG_GUI_BAR_FRAME"));
		
		// draw border
		Gfx.drawTiledBarX( g, barx, bary, width, img_border );
		
		// draw interior
		int interior_width	= width - HG.getOffset("OFFSET_BAR_INTERIOR_MARGIN_WIDTH");
		
		if(count == limit) {
			tileBar(g, barx, bary, interior_width, img_first);
			
			for(int i = 1; i < count; i++) Gfx.drawImage(	g,	interior_width / count * i + barx, bary,	img_first, HG.getImageFrame("FRM_BAR_NOTCH") );
		}
		else if(count > 0) {
			int quantity	= count * interior_width / limit / count * count;
			// filled part is aligned to the right end
			tileBar(g, (interior_width - quantity) + barx, bary, quantity, img_first);
			
			// Filled notches are shifted by the empty width, interior - quantity. With interior 52
			// and quantity 21 the fill starts at 31 and its notches sit at 38 and 45.
			for(int i = 1; i < count; i++) Gfx.drawImage(	g,	(interior_width - quantity) + barx + quantity / count * i, bary,	img_first, HG.getImageFrame("FRM_BAR_NOTCH") );
			
			// The empty part runs from the bar start and stops 2 px before the fill. Its notches
			// step by interior / limit from the bar start.
			if(interior_width - quantity - 2 > 0) tileBar(g, barx, bary, interior_width - quantity - 2, img_second);
			
			for(int i = 1; i < limit - count; i++) Gfx.drawImage(	g,	barx + interior_width / limit * i, bary,	img_second, HG.getImageFrame("FRM_BAR_NOTCH") );
		}
		else {
			tileBar(g, barx, bary, interior_width, img_second);
			
			for(int i = 1; i < limit; i++) Gfx.drawImage(	g,	interior_width / limit * i + barx, bary,	img_second, HG.getImageFrame("FRM_BAR_NOTCH") );
		}
	}	// end of drawReverseNotchBar()
	
	
	/**
	 * Splits one bar between two stocks. The left stock's count, clamped to limit, fills from the
	 * left in its own bar image, and the remaining units use the right stock's bar image, with
	 * notches per unit as in drawNotchBar. right_stock is read only for its type.
	 */
	public static void drawAllotmentBar(Graphics g, int x, int y, int left_stock, int right_stock, int limit, boolean highlight, int width) {
		int barx	= x + HG.getOffset("OFFSET_BAR_INDENT_X");
		int bary	= y + HG.getOffset("OFFSET_BAR_INDENT_Y");
		
		int count		= Eco.stockData(left_stock);
		count			= Math.min(count, limit);
		int type_a		= Eco.stockType(left_stock) >> 16;
		int type_b		= Eco.stockType(right_stock) >> 16;
		
		// A left count of zero or below swaps in the empty bar image. That image is only seen on
		// the count == limit path, because the other zero-count path draws the right stock's
		// image.
		int img_first	= (count > 0 ? Eco.stockBar[type_a] : HG.getImage("IMG_GUI_BAR_EMPTY"));
		int img_second	= Eco.stockBar[type_b];
		int img_border	= (highlight ? HG.getImage("IMG_GUI_BAR_HIGHLIGHT") : HG.getImage("IMG_GUI_BAR_FRAME"));
		
		// draw border
		Gfx.drawTiledBarX( g, barx, bary, width, img_border );
		
		// draw interior
		int interior_width	= width - HG.getOffset("OFFSET_BAR_INTERIOR_MARGIN_WIDTH");
		
		if(count == limit) {
			tileBar(g, barx, bary, interior_width, img_first);
			
			for(int i = 1; i < count; i++) Gfx.drawImage(	g,	interior_width / count * i + barx, bary,	img_first, HG.getImageFrame("FRM_BAR_NOTCH") );
		}
		else if(count > 0) {
			int quantity	= count * interior_width / limit / count * count;
			tileBar(g, barx, bary, quantity, img_first);
			
			for(int i = 1; i < count; i++) Gfx.drawImage(	g,	quantity / count * i + barx, bary,	img_first, HG.getImageFrame("FRM_BAR_NOTCH") );
			
			if(interior_width - quantity - 2 > 0) tileBar(g, barx + quantity + 2, bary, interior_width - quantity - 2, img_second);
			
			for(int i = 1; i < limit - count; i++) Gfx.drawImage(	g,	barx + quantity + interior_width / limit * i, bary,	img_second, HG.getImageFrame("FRM_BAR_NOTCH") );
		}
		else {
			tileBar(g, barx, bary, interior_width, img_second);
			
			for(int i = 1; i < limit; i++) Gfx.drawImage(	g,	interior_width / limit * i + barx, bary,	img_second, HG.getImageFrame("FRM_BAR_NOTCH") );
		}
	}	// end of drawAllotmentBar()
	
	
	/**
	 * Draws a fill bar like drawResBar plus up to two markers: a demand notch inside the fill and
	 * a supply notch in the empty part.
	 */
	public static void drawTradeBar(Graphics g, int x, int y, int stock, int dmnd, int supp, int limit, boolean highlight, int width) {
		// Returning here keeps the divisions by limit below from running with zero.
		if(limit == 0) return;
		
		int barx	= x + HG.getOffset("OFFSET_BAR_INDENT_X");
		int bary	= y + HG.getOffset("OFFSET_BAR_INDENT_Y");
		
		int count		= Eco.stockData(stock);
		count			= Math.min(count, limit);
		int type		= Eco.stockType(stock) >> 16;
		
		int img_first	= Eco.stockBar[type];
		int img_second	= HG.getImage("IMG_GUI_BAR_EMPTY");
		int img_border	= (highlight ? HG.getImage("IMG_GUI_BAR_HIGHLIGHT") : HG.getImage("IMG_GUI_BAR_FRAME"));
		
		// draw border
		Gfx.drawTiledBarX( g, barx, bary, width, img_border );
		
		// draw interior
		int interior_width	= width - HG.getOffset("OFFSET_BAR_INTERIOR_MARGIN_WIDTH");
		int quantity	= count * interior_width / limit;
		// dmnd is raised to at least 0 and supp lowered to at most limit, and both are scaled like
		// quantity. With limit 100, interior 60, count 50, dmnd 20 and supp 80, this gives
		// quantity 30, demand 12 and supply 48.
		dmnd	= Math.max(0, dmnd);
		supp	= Math.min(limit, supp);
		int demand	= dmnd * interior_width / limit;
		int supply	= supp * interior_width / limit;
		
		if(quantity == interior_width) {
			tileBar(g, barx, bary, interior_width, img_first);
			// The demand marker appears only when it lies strictly inside the fill and is not 0.
			// The supply marker appears only beyond the fill and short of the far end.
			if(demand < quantity && demand != 0) Gfx.drawImage(	g,	barx + demand, bary,	img_first, HG.getImageFrame("FRM_BAR_NOTCH") );
		}
		else if(quantity > 0) {
			tileBar(g, barx, bary, quantity, img_first);
			
			if(interior_width - quantity - 2 > 0) tileBar(g, barx + quantity + 2, bary, interior_width - quantity - 2, img_second);
			
			if(demand < quantity && demand != 0) Gfx.drawImage(	g,	barx + demand, bary,	img_first, HG.getImageFrame("FRM_BAR_NOTCH") );
			if(supply > quantity && supply != interior_width) Gfx.drawImage(	g,	barx + supply, bary,	img_second, HG.getImageFrame("FRM_BAR_NOTCH") );
		}
		else {
			tileBar(g, barx, bary, interior_width, img_second);
			
			if(supply > quantity && supply != interior_width) Gfx.drawImage(	g,	barx + supply, bary,	img_second, HG.getImageFrame("FRM_BAR_NOTCH") );
		}
	}	// end of drawTradeBar()
	
	
	
	/**
	 * Draws a vertical scroll bar of height h at x: a top cap, centre pieces tiled downward, a
	 * bottom cap, then the grip placed by offset / length. A length of 0 returns before that
	 * division.
	 */
	public static void drawScrollBar(Graphics g, int x, int y, int h, int offset, int length) {
		if(length == 0) return;
		int SCROLL_H_TOP		= Gfx.getFrameHeight(HG.getImage("IMG_WINDOW_SCROLLBAR"), HG.getImageFrame("FRM_SCROLLBAR_TOP"));
		int SCROLL_H_MID		= Gfx.getFrameHeight(HG.getImage("IMG_WINDOW_SCROLLBAR"), HG.getImageFrame("FRM_SCROLLBAR_CENTER"));
		int SCROLL_H_BOTTOM		= Gfx.getFrameHeight(HG.getImage("IMG_WINDOW_SCROLLBAR"), HG.getImageFrame("FRM_SCROLLBAR_BOTTOM"));
		int SCROLL_GRIP_H		= Gfx.getFrameHeight(HG.getImage("IMG_WINDOW_SCROLLBAR"), HG.getImageFrame("FRM_SCROLLBAR_GRIP"));
		
		// limit is where the last centre piece must start so that it ends on the bottom cap. The
		// do-while always draws at least one centre piece, and one more at limit closes any gap,
		// as in tileFrames.
		int limit	= y + h - SCROLL_H_MID - SCROLL_H_BOTTOM;
		int drawy	= y + SCROLL_H_TOP;
		Gfx.drawImage(	g, x, y,							HG.getImage("IMG_WINDOW_SCROLLBAR"), HG.getImageFrame("FRM_SCROLLBAR_TOP") );
		
		do Gfx.drawImage(		g, x, drawy,						HG.getImage("IMG_WINDOW_SCROLLBAR"), HG.getImageFrame("FRM_SCROLLBAR_CENTER") );
		while((drawy += SCROLL_H_MID) < limit);	// center correction
		
		Gfx.drawImage(	g, x, limit,						HG.getImage("IMG_WINDOW_SCROLLBAR"), HG.getImageFrame("FRM_SCROLLBAR_CENTER") );
		Gfx.drawImage(	g, x, y + h - SCROLL_H_BOTTOM,							HG.getImage("IMG_WINDOW_SCROLLBAR"), HG.getImageFrame("FRM_SCROLLBAR_BOTTOM") );
		// The grip's y is y + (h - gripHeight) * offset / length. With h 100, grip 20, offset 5
		// and length 10 it sits at y+40, and offset equal to length puts it flush with the bottom.
		Gfx.drawImage(	g, x, (h - SCROLL_GRIP_H) * offset / length + y,			HG.getImage("IMG_WINDOW_SCROLLBAR"), HG.getImageFrame("FRM_SCROLLBAR_GRIP") );
	}	// end of drawScrollBar()
	
	
	/**
	 * Draws arrows on both sides of an element element_width wide starting at x. Both move outward
	 * by twitch pixels; twitch steps through 0 to 4 every 120 units of HG.NOW and then wraps.
	 */
	public static void drawHorizontalCursorArrows(Graphics g, int x, int y, int element_width) {
		int twitch = (HG.NOW / 120) % 5;
		Gfx.drawImage(g, x - twitch, y,							HG.getImage("IMG_ARROWS"), HG.getImageFrame("FRM_STATIC_ARROW_LEFT") );
		Gfx.drawImage(g, x + twitch + element_width, y,							HG.getImage("IMG_ARROWS"), HG.getImageFrame("FRM_STATIC_ARROW_RIGHT") );
	}	// end of drawHorizontalCursorArrows()
	
	
	/**
	 * The bottom frame is placed directly below the top frame, one top-frame height down.
	 */
	public static void drawMiniWindow(Graphics g, int x, int y) {
		Gfx.drawImage(g, x, y,													HG.getImage("IMG_GUI_WINDOW"), HG.getImageFrame("FRM_WND_MINI_TOP") );
		Gfx.drawImage(g, x, y + Gfx.getFrameHeight(HG.getImage("IMG_GUI_WINDOW"), HG.getImageFrame("FRM_WND_MINI_TOP")),		HG.getImage("IMG_GUI_WINDOW"), HG.getImageFrame("FRM_WND_MINI_BOTTOM") );
	}	// end of drawMiniWindow()
	
	
	/**
	 * Draws max + 1 star slots, OFFSET_TECH_STAR_WIDTH apart, ending at x and shifted down by
	 * OFFSET_TECH_STAR_HEIGHT. Every slot gets the empty frame, and slot i is overdrawn with the
	 * full frame when stars >= i. With max 2 and stars 1, the slots at x-2w and x-w are full and
	 * the one at x is empty.
	 */
	public static void drawTechStars(Graphics g, int x, int y, int stars, int max) {
		for(int i = 0; i <= max; i++) {
			Gfx.drawImage(g,	x - HG.getOffset("OFFSET_TECH_STAR_WIDTH") * max + HG.getOffset("OFFSET_TECH_STAR_WIDTH") * i,
					y + HG.getOffset("OFFSET_TECH_STAR_HEIGHT"), HG.getImage("IMG_WINDOW_TECH_STARS"), HG.getImageFrame("FRM_TECH_EMPTY") );
			if(stars >= i)
				Gfx.drawImage(g,	x - HG.getOffset("OFFSET_TECH_STAR_WIDTH") * max + HG.getOffset("OFFSET_TECH_STAR_WIDTH") * i,
						y + HG.getOffset("OFFSET_TECH_STAR_HEIGHT"), HG.getImage("IMG_WINDOW_TECH_STARS"), HG.getImageFrame("FRM_TECH_FULL") );
		}
		
	}	// end of drawTechStars()
	
	
	/**
	 * imageframe is compared with two image handles, and a match is drawn as a whole image on its
	 * own. Any other value is used as a frame index into the header icon strip, drawn over the arc
	 * image. Everything is placed at x + w / 2.
	 */
	public static void drawSpecialHeader(Graphics g, int x, int y, int w, int imageframe) {
		if((imageframe == HG.getImage("IMG_HEADER_ILLUS_TRADE")) || (imageframe == HG.getImage("IMG_HEADER_ILLUS_STORE"))) {
			//drawing only the icon
			Gfx.drawImage(	g,	x + (w / 2),					y,							imageframe	);
			return;
		}
		Gfx.drawImage(	g,	x + (w / 2),					y,							HG.getImage("IMG_HEADER_ILLUS_ARC")	);
		Gfx.drawImage(	g,	x + (w / 2),					y,							HG.getImage("IMG_HEADER_ILLUS_ICONS"),	imageframe	);
	}	// end of drawSpecialHeader()
	
	
	/**
	 * Draws the top row of a window and returns its height. When g is null nothing is drawn and
	 * only the height comes back, so callers can measure a window before drawing it.
	 */
	public static int drawHeader(Graphics g, int x, int y, int w) {
		if(g != null) tileFrames( g, x, y, w, HG.getImage("IMG_GUI_WINDOW"), HG.getImageFrame("FRM_WND_TOP_L"), HG.getImageFrame("FRM_WND_TOP_M"), HG.getImageFrame("FRM_WND_TOP_R") );
		return Gfx.getFrameHeight(HG.getImage("IMG_GUI_WINDOW"), HG.getImageFrame("FRM_WND_TOP_M"));
	}	// end of drawHeader()
	
	
	/**
	 * Draws the same top frames as drawHeader but returns the configured flat-header offset
	 * instead of the frame height, so the caller places the next row at that offset.
	 */
	public static int drawFlatHeader(Graphics g, int x, int y, int w) {
		
		tileFrames( g, x, y, w, HG.getImage("IMG_GUI_WINDOW"), HG.getImageFrame("FRM_WND_TOP_L"), HG.getImageFrame("FRM_WND_TOP_M"), HG.getImageFrame("FRM_WND_TOP_R") );
		return	HG.getOffset("OFFSET_WINDOW_FLAT_HEADER_HEIGHT");
	}	// end of drawFlatHeader()
	
	
	public static int drawBody(Graphics g, int x, int y, int w) {
		// Follows the same null-g rule as drawHeader: with no Graphics it only reports the
		// middle-row height.
		if(g != null) tileFrames( g, x, y, w, HG.getImage("IMG_GUI_WINDOW"), HG.getImageFrame("FRM_WND_MID_L"), HG.getImageFrame("FRM_WND_MID_M"), HG.getImageFrame("FRM_WND_MID_R") );
		return Gfx.getFrameHeight(HG.getImage("IMG_GUI_WINDOW"), HG.getImageFrame("FRM_WND_MID_M"));
	}	// end of drawBody()
	
	
	/**
	 * Draws two rows of the tall frames, one directly under the other, and returns twice one row's
	 * height.
	 */
	public static int drawTallBody(Graphics g, int x, int y, int w) {
		int h = Gfx.getFrameHeight(HG.getImage("IMG_GUI_WINDOW"), HG.getImageFrame("FRM_WND_TALL_M"));
		
		tileFrames( g, x, y, w, HG.getImage("IMG_GUI_WINDOW"), HG.getImageFrame("FRM_WND_TALL_L"), HG.getImageFrame("FRM_WND_TALL_M"), HG.getImageFrame("FRM_WND_TALL_R") );
		tileFrames( g, x, y + h, w, HG.getImage("IMG_GUI_WINDOW"), HG.getImageFrame("FRM_WND_TALL_L"), HG.getImageFrame("FRM_WND_TALL_M"), HG.getImageFrame("FRM_WND_TALL_R") );
		return h * 2;
	}	// end of drawTallBody()
	
	
	/**
	 * Draws one row of half-tile frames; drawPreview stacks lines of these between its header and
	 * footer.
	 */
	public static int drawHalfTileBody( Graphics g, int x, int y, int w ) {
		tileFrames( g, x, y, w, HG.getImage("IMG_GUI_WINDOW"), HG.getImageFrame("FRM_WND_HALFTILE_L"), HG.getImageFrame("FRM_WND_HALFTILE_M"), HG.getImageFrame("FRM_WND_HALFTILE_R") );
		return Gfx.getFrameHeight(HG.getImage("IMG_GUI_WINDOW"), HG.getImageFrame("FRM_WND_HALFTILE_M"));
	}	// end of drawHalfTileBody()
	
	
	public static int drawFlatBody(Graphics g, int x, int y, int w) {
		tileFrames( g, x, y, w,	HG.getImage("IMG_GUI_WINDOW"), HG.getImageFrame("FRM_WND_FLAT_L"), HG.getImageFrame("FRM_WND_FLAT_M"), HG.getImageFrame("FRM_WND_FLAT_R") );
		return Gfx.getFrameHeight(HG.getImage("IMG_GUI_WINDOW"), HG.getImageFrame("FRM_WND_FLAT_M"));
	}	// end of drawFlatBody()
	
	
	/**
	 * Draws the bottom row and returns its frame height for the caller's running y.
	 */
	public static int drawFooter(Graphics g, int x, int y, int w) {
		tileFrames( g, x, y, w, HG.getImage("IMG_GUI_WINDOW"), HG.getImageFrame("FRM_WND_BOT_L"), HG.getImageFrame("FRM_WND_BOT_M"), HG.getImageFrame("FRM_WND_BOT_R") );
		return Gfx.getFrameHeight(HG.getImage("IMG_GUI_WINDOW"), HG.getImageFrame("FRM_WND_BOT_M"));
	}	// end of drawFooter()
	
	
	/**
	 * Draws the footer frames raised by TOP_HEIGHT - FLAT_FOOTER_HEIGHT and returns the
	 * flat-footer height. With 20 and 8, the frames start 12 px above y and 8 is returned.
	 */
	public static int drawFlatFooter(Graphics g, int x, int y, int w) {
		tileFrames( g, x, y - (HG.getOffset("OFFSET_WINDOW_TOP_HEIGHT") - HG.getOffset("OFFSET_WINDOW_FLAT_FOOTER_HEIGHT")), w, HG.getImage("IMG_GUI_WINDOW"), HG.getImageFrame("FRM_WND_BOT_L"), HG.getImageFrame("FRM_WND_BOT_M"), HG.getImageFrame("FRM_WND_BOT_R") );
		return HG.getOffset("OFFSET_WINDOW_FLAT_FOOTER_HEIGHT");
	}	// end of drawFlatFooter()
	
	
	/**
	 * Follows the null-g rule of drawHeader: a null g returns the separator height without
	 * drawing.
	 */
	public static int drawSeparator(Graphics g, int x, int y, int w) {
		if( g != null ) tileFrames( g, x, y, w, HG.getImage("IMG_GUI_WINDOW"), HG.getImageFrame("FRM_WND_SEP_L"), HG.getImageFrame("FRM_WND_SEP_M"), HG.getImageFrame("FRM_WND_SEP_R") );
		return Gfx.getFrameHeight(HG.getImage("IMG_GUI_WINDOW"), HG.getImageFrame("FRM_WND_SEP_M"));
	}	// end of drawSeparator()
	
	
	/**
	 * Centres a block of the given cost on x and lifts it one block height above y. The width is
	 * BASE + SQUARE * cost, so with 30, 10 and cost 2 the left edge is x-25. The centring holds
	 * only while these offsets match the drawn block size.
	 */
	public static void drawSingleBlockPopup( Graphics g, int x, int y, int item, int cost ) {
		drawResBlock( g, x - (HG.getOffset("OFFSET_BLOCK_BASE_WIDTH") + HG.getOffset("OFFSET_BLOCK_SQUARE_WIDTH") * cost) / 2, y - HG.getOffset("OFFSET_BLOCK_BASE_HEIGHT"), item, false, cost );
	}	// end of drawSingleBlockPopup()
	
	
	/**
	 * Centres one icon on x by half the base width, one block height above y.
	 */
	public static void drawSingleIconPopup( Graphics g, int x, int y, int item ) {
		drawResIcon( g, x - HG.getOffset("OFFSET_BLOCK_BASE_WIDTH") / 2, y - HG.getOffset("OFFSET_BLOCK_BASE_HEIGHT"), item, false );
	}	// end of drawSingleIconPopup()
	
	
	/**
	 * Places two icons side by side, 2 * BASE wide in total, so the first starts at x - BASE and
	 * the second abuts it.
	 */
	public static void drawDoubleIconPopup( Graphics g, int x, int y, int item, int item2 ) {
		int line_x	= x - (HG.getOffset("OFFSET_BLOCK_BASE_WIDTH") * 2) / 2;
		int top_y	= y - HG.getOffset("OFFSET_BLOCK_BASE_HEIGHT");
		drawResIcon( g, line_x, top_y, item, false );
		drawResIcon( g, HG.getOffset("OFFSET_BLOCK_BASE_WIDTH") + line_x, top_y, item2, false );
	}	// end of drawDoubleIconPopup()
	
	
	/**
	 * Draws a cost-1 block with a bar of equal width under it. The bar's y subtracts the bar
	 * indent because drawResBar adds it back. The bar shows item2's count against max, and a max
	 * of 0 draws nothing there because of drawResBar's early return.
	 */
	public static void drawProgressPopup( Graphics g, int x, int y, int item, int item2, int max ) {
		int x2 = x - (HG.getOffset("OFFSET_BLOCK_BASE_WIDTH") + HG.getOffset("OFFSET_BLOCK_SQUARE_WIDTH")) / 2;
		int y2 = y - (HG.getOffset("OFFSET_BLOCK_BASE_HEIGHT") * 2 + HG.getOffset("OFFSET_BAR_INDENT_Y"));
		drawResBlock( g, x2, y2, item, false, 1 );
		drawResBar( g, x2, y2 + HG.getOffset("OFFSET_BLOCK_BASE_HEIGHT") - HG.getOffset("OFFSET_BAR_INDENT_Y"), item2, max, false, HG.getOffset("OFFSET_BLOCK_BASE_WIDTH") + HG.getOffset("OFFSET_BLOCK_SQUARE_WIDTH") );
	}	// end of drawProgressPopup()
	
	
	/**
	 * Draws a cost-1 block above a row of two requirement icons centred under it. The offset is
	 * (BASE + SQUARE - 2 * BASE) / 2; with BASE 30 and SQUARE 10 that is -10, so the icons span
	 * x2-10 to x2+50 around the 40 px block.
	 */
	public static void drawMultiManufacturingPopup( Graphics g, int x, int y, int popup, int req1, int req2 ) {
		int x2	= x - (HG.getOffset("OFFSET_BLOCK_BASE_WIDTH") + HG.getOffset("OFFSET_BLOCK_SQUARE_WIDTH")) / 2;
		int y2  = y - HG.getOffset("OFFSET_BLOCK_BASE_HEIGHT") * 2;
		drawResBlock( g, x2, y2, popup, false, 1 ); 
		drawResIcon( g, x2 + (HG.getOffset("OFFSET_BLOCK_BASE_WIDTH") + HG.getOffset("OFFSET_BLOCK_SQUARE_WIDTH") - HG.getOffset("OFFSET_BLOCK_BASE_WIDTH") * 2) / 2,
					y2 + HG.getOffset("OFFSET_BLOCK_BASE_HEIGHT"),
					req1, false );
		drawResIcon( g, x2 + HG.getOffset("OFFSET_BLOCK_BASE_WIDTH") + (HG.getOffset("OFFSET_BLOCK_BASE_WIDTH") + HG.getOffset("OFFSET_BLOCK_SQUARE_WIDTH") - HG.getOffset("OFFSET_BLOCK_BASE_WIDTH") * 2) / 2,
					y2 + HG.getOffset("OFFSET_BLOCK_BASE_HEIGHT"),
					req2, false );
	}	// end of drawMultiManufacturingPopup()
	
	
	/**
	 * Centres one requirement icon under a cost-1 block. BASE cancels, leaving an offset of SQUARE
	 * / 2, which is 5 px for SQUARE 10.
	 */
	public static void drawMonoManufacturingPopup( Graphics g, int x, int y, int popup, int req1 ) {
		int x2 = x - (HG.getOffset("OFFSET_BLOCK_BASE_WIDTH") + HG.getOffset("OFFSET_BLOCK_SQUARE_WIDTH")) / 2;
		int y2 = y - HG.getOffset("OFFSET_BLOCK_BASE_HEIGHT") * 2;
		drawResBlock( g, x2, y2, popup, false, 1 ); 
		drawResIcon( g, x2 + (HG.getOffset("OFFSET_BLOCK_BASE_WIDTH") + HG.getOffset("OFFSET_BLOCK_SQUARE_WIDTH") - HG.getOffset("OFFSET_BLOCK_BASE_WIDTH")) / 2,
				y2 + HG.getOffset("OFFSET_BLOCK_BASE_HEIGHT"),
				req1, false );
	}	// end of drawMonoManufacturingPopup()
	
	
	/**
	 * All three rows share x2, which centres a block of the given cost on x as in
	 * drawSingleBlockPopup.
	 */
	public static void drawFightPopup( Graphics g, int x, int y, int propagandies, int soldiers, int royals, int cost ) {
		int x2	= x - (HG.getOffset("OFFSET_BLOCK_BASE_WIDTH") + HG.getOffset("OFFSET_BLOCK_SQUARE_WIDTH") * cost) / 2;
		// Three rows one block height apart: propagandies, soldiers, then royals as a reverse
		// block. The top row starts three block heights above y.
		int y2	= y - HG.getOffset("OFFSET_BLOCK_BASE_HEIGHT") * 3;
		drawResBlock( g, x2, y2, propagandies, false, cost ); 
		y2	= y2 + HG.getOffset("OFFSET_BLOCK_BASE_HEIGHT");
		drawResBlock( g, x2, y2, soldiers, false, cost ); 
		drawReverseResBlock( g, x2, y2 + HG.getOffset("OFFSET_BLOCK_BASE_HEIGHT"), royals, false, cost );
	}	// end of drawFightPopup()
	
	
	/**
	 * Draws resource stacks left to right as an equation: FRM_EQUATION_EQUAL_TALL goes before the
	 * second stack and FRM_EQUATION_PLUS_TALL before each later one. Nothing is drawn for a null
	 * array, and drawing stops at the first entry whose Eco.taskType is not 0.
	 */
	public static void drawProjectLegend(Graphics g, int x, int y, int[] req) {
		boolean spaced;
		
		if(req == null) return;
		
		// An x of 0 or more gives the spaced layout, with OFFSET_ITEM_SPACING_X on each side of
		// every sign. A negative x gives the unspaced layout and moves the start right by four
		// spacings plus one pixel.
		if(x >= 0) {
			spaced	= true;
		}
		else {
			spaced	= false ;
			x = x + HG.getOffset("OFFSET_ITEM_SPACING_X") * 4 + 1;
		}
		for(int i = 0; (i < req.length) && (Eco.taskType(req[i]) == 0); i = i + 1) {
			if(i > 0) {
				if( spaced == true ) x	= x + HG.getOffset("OFFSET_ITEM_SPACING_X");
				int imgeqz =HG.getImage("IMG_GUI_EQUATION");
				Gfx.drawImage(	g,	x, y,	imgeqz, i == 1 ? HG.getImageFrame("FRM_EQUATION_EQUAL_TALL") : HG.getImageFrame("FRM_EQUATION_PLUS_TALL") );
				// x advances by the full width of the equation image, not the width of the single
				// frame drawn from it.
				x = x + Gfx.getImageWidth(imgeqz);
				if(spaced == true) x	= x + HG.getOffset("OFFSET_ITEM_SPACING_X");
			}
			
			drawResStack(g, x, y, req[i], false);
			x	= x + HG.getOffset("OFFSET_BLOCK_BASE_WIDTH"); 
		}
		return;
	}	// end of drawProjectLegend()
	
	
	/**
	 * Works like drawProjectLegend, but it skips -1 entries, uses the plus frame for every
	 * separator and never stops on taskType. l counts drawn stacks, so the first drawn stack gets
	 * no sign even after skipped entries. The spaced layout needs x > 0, so an x of 0 is unspaced
	 * here but spaced in drawProjectLegend.
	 */
	public static void drawConstructionLegend(Graphics g, int x, int y, int[] req) {
		boolean spaced;
		
		int l	= 0;
		
		if(req == null) return;
		if(x > 0) {
			spaced	= true;
		}
		else	{
			spaced = false;
			x = x + HG.getOffset("OFFSET_ITEM_SPACING_X") * 4 + 1;
		}
		for(int i = 0; i < req.length; i = i + 1) {
			if(req[i] != -1) {
				if(l > 0) {
					if(spaced == true) x	= x + HG.getOffset("OFFSET_ITEM_SPACING_X");
					int imgeq =HG.getImage("IMG_GUI_EQUATION");
					Gfx.drawImage(	g,	x, y,	imgeq, HG.getImageFrame("FRM_EQUATION_PLUS_TALL") );
					x = x + Gfx.getImageWidth(imgeq);
					if(spaced == true) x	= x + HG.getOffset("OFFSET_ITEM_SPACING_X");
				}
				drawResStack( g, x, y, req[i], false);
				x	= x + HG.getOffset("OFFSET_BLOCK_BASE_WIDTH"); 
				l	= l + 1;
			}
		}
		return;
	}	// end of drawConstructionLegend()
	
	
	/**
	 * Returns the width of a spaced legend: BASE per stack, plus 2 * spacing + equation image
	 * width before each stack after the first. -1 entries are skipped, and the walk stops at the
	 * first other entry with a nonzero taskType; the short-circuit keeps -1 from reaching
	 * Eco.taskType. For 3 stacks with BASE 30, spacing 2 and equation width 10 the result is 118.
	 * sets must not be null.
	 */
	public static int estimateLegendWidth( int[] sets ) {
		int i;
		int total	= 0;
		int l	= 0;
		for(i = 0; i < sets.length; i = i + 1) {
			if((sets[i] != -1) && (Eco.taskType(sets[i]) != 0)) break;
			if(sets[i] != -1) {
				if(l > 0) total = total + (2 * HG.getOffset("OFFSET_ITEM_SPACING_X") + (Gfx.getImageWidth(HG.getImage("IMG_GUI_EQUATION"))));
				total	= total + HG.getOffset("OFFSET_BLOCK_BASE_WIDTH");
				l	= l + 1;
			}
		}
		return total;
	}	// end of estimateLegendWidth()
	
	
	// building preview window; the content is clipped to the window area
	public static void drawPreview(Graphics g, int x, int y, int type, int flags, boolean up, boolean down) {
		// The starting width is one tile plus the window's left and right border offsets, with two
		// half-tile rows. Types 0 and 1 add half a tile and a row, and type 11 adds a tile and two
		// rows when the canvas is wider than 2.5 tiles.
		int width	= Level.tilewidth + HG.getOffset("OFFSET_WINDOW_LEFT_X") + HG.getOffset("OFFSET_WINDOW_RIGHT_X");
		int lines	= 2;
		
		if( (type == 0) || (type == 1) ) {
			width += Level.tilewidth / 2;
			lines++;
		}
		if(type == 11) {
			if(Gfx.canvasWidth * 10 / Level.tilewidth > 25) {
				width += Level.tilewidth;
				lines += 2;
			}
		}
		// The size is then set to one and a half tiles plus borders, with three rows, so the
		// window drawn below has that size for every type.
		width = Level.tilewidth + HG.getOffset("OFFSET_WINDOW_LEFT_X") + HG.getOffset("OFFSET_WINDOW_RIGHT_X");
		width += Level.tilewidth / 2;
		lines = 3;
		
		
		// The window is centred on x, its rows end at y and the header sits above them. With tile
		// 32, borders of 4 and 4 and a half-tile of 16, the width is 56, the left edge is x-28 and
		// the top is y-48-TOP.
		int topleft_x = x - width / 2;
		int topleft_y = y - HG.getOffset("OFFSET_WINDOW_HALFTILE_HEIGHT") * lines - HG.getOffset("OFFSET_WINDOW_TOP_HEIGHT");
		int togglex = topleft_x, toggley = topleft_y;
		// cX, cY and cW record the window's left, top and width. cH starts as the top y and
		// becomes the stacked height once the header, rows and footer have been drawn.
		int cX = togglex, cY = toggley, cW = width, cH = toggley;
		toggley += drawHeader( g, togglex, toggley, width );
		
		for(int i = 0; i < lines; i++) toggley += drawHalfTileBody( g, togglex, toggley, width );
		toggley += drawFooter( g, togglex, toggley, width );
		cH = toggley - cH;
		
		// backup clip
		final int clip_x = g.getClipX();
		final int clip_y = g.getClipY();
		final int clip_w = g.getClipWidth();
		final int clip_h = g.getClipHeight();
		
		g.clipRect(cX, cY, cW, cH);
		
		// type picks the building. Most cases draw a grass tile and then the building frame at its
		// first frame plus flags. Most cases also draw tech stars at the window's top right, with
		// flags as the filled count against Data.getMaxBldgTech(type). Types 96 and 112 draw no
		// stars, types 4 and 12 ignore flags for the frame, and any other type draws nothing
		// inside the window.
		switch(type) {
		case 0:
			// Type 0 covers two tiles half a tile apart on the diagonal, shifted left by a quarter
			// tile so the pair centres on x; type 1 mirrors these offsets.
			Gfx.drawImage(g, x - Level.tilewidth / 4,							y - Level.tileheight / 2,	HG.getImage("IMG_TILE_GRASS"),	0 );
			Gfx.drawImage(g, x - Level.tilewidth / 4 + Level.tilewidth / 2,		y,							HG.getImage("IMG_TILE_GRASS"),	0 );
			
			// flags 0 and 1 select townhall0 frames offset by flags; 2 or more switch to the fixed
			// frames of the townhall2 image.
			if(flags < 2) {
				Gfx.drawImage(g, x - Level.tilewidth / 4, y - Level.tileheight / 2,							HG.getImage("IMG_DETAIL_TOWNHALL0"),		HG.getImageFrame("FRM_TOWNHALL0A") + flags );
				Gfx.drawImage(g, x - Level.tilewidth / 4 + Level.tilewidth / 2,	y,							HG.getImage("IMG_DETAIL_TOWNHALL0"),		HG.getImageFrame("FRM_TOWNHALL0B") + flags );
			}
			else {
				Gfx.drawImage(g, x - Level.tilewidth / 4, y - Level.tileheight / 2,							HG.getImage("IMG_DETAIL_TOWNHALL2"),		HG.getImageFrame("FRM_TOWNHALL2A") );
				Gfx.drawImage(g, x - Level.tilewidth / 4 + Level.tilewidth / 2,	y,							HG.getImage("IMG_DETAIL_TOWNHALL2"),		HG.getImageFrame("FRM_TOWNHALL2B") );
			}
			drawTechStars( g, width / 2 + x - HG.getOffset("OFFSET_WINDOW_RIGHT_X"), y - HG.getOffset("OFFSET_WINDOW_HALFTILE_HEIGHT") * lines - HG.getOffset("OFFSET_WINDOW_TOP_HEIGHT"), flags, Data.getMaxBldgTech(type) );
			
			break;
		case 1:
			Gfx.drawImage(g, Level.tilewidth / 4 + x,						y - Level.tileheight / 2,	HG.getImage("IMG_TILE_GRASS"),			0 );
			Gfx.drawImage(g, Level.tilewidth / 4 + x - Level.tilewidth / 2,	y,							HG.getImage("IMG_TILE_GRASS"),			0 );
			
			Gfx.drawImage(g, Level.tilewidth / 4 + x,						y - Level.tileheight / 2,	HG.getImage("IMG_DETAIL_WAREHOUSE"),	HG.getImageFrame("FRM_WAREHOUSE0A") + flags );
			Gfx.drawImage(g, Level.tilewidth / 4 + x - Level.tilewidth / 2,	y,							HG.getImage("IMG_DETAIL_WAREHOUSE"),	HG.getImageFrame("FRM_WAREHOUSE0B") + flags );
			drawTechStars( g, width / 2 + x - HG.getOffset("OFFSET_WINDOW_RIGHT_X"), y - HG.getOffset("OFFSET_WINDOW_HALFTILE_HEIGHT") * lines - HG.getOffset("OFFSET_WINDOW_TOP_HEIGHT"), flags, Data.getMaxBldgTech(type) );
			
			break;
		case 2:
			Gfx.drawImage(g, x, y, HG.getImage("IMG_TILE_GRASS"),			0 );
			
			Gfx.drawImage(g, x,	y, HG.getImage("IMG_DETAIL_FOUNTAIN"),	HG.getImageFrame("FRM_FOUNTAIN0") + flags );
			drawTechStars( g, width / 2 + x - HG.getOffset("OFFSET_WINDOW_RIGHT_X"), y - HG.getOffset("OFFSET_WINDOW_HALFTILE_HEIGHT") * lines - HG.getOffset("OFFSET_WINDOW_TOP_HEIGHT"), flags, Data.getMaxBldgTech(type) );
			
			break;
		case 3:
			Gfx.drawImage(g, x, y, HG.getImage("IMG_TILE_GRASS"),			0 );
			
			Gfx.drawImage(g, x,	y, HG.getImage("IMG_DETAIL_HOUSES"),	HG.getImageFrame("FRM_HOUSES0") + flags );
			drawTechStars( g, width / 2 + x - HG.getOffset("OFFSET_WINDOW_RIGHT_X"), y - HG.getOffset("OFFSET_WINDOW_HALFTILE_HEIGHT") * lines - HG.getOffset("OFFSET_WINDOW_TOP_HEIGHT"), flags, Data.getMaxBldgTech(type) );
			
			break;
		case 4:
			Gfx.drawImage(g, x, y, HG.getImage("IMG_TILE_GRASS"),			0 );
			
			Gfx.drawImage(g, x,	y, HG.getImage("IMG_DETAIL_WINDMILL"),	0 );
			drawTechStars( g, width / 2 + x - HG.getOffset("OFFSET_WINDOW_RIGHT_X"), y - HG.getOffset("OFFSET_WINDOW_HALFTILE_HEIGHT") * lines - HG.getOffset("OFFSET_WINDOW_TOP_HEIGHT"), flags, Data.getMaxBldgTech(type) );
			
			break;
		case 5:
			Gfx.drawImage(g, x, y, HG.getImage("IMG_TILE_GRASS"),			0 );
			
			Gfx.drawImage(g, x, y, HG.getImage("IMG_DETAIL_FARM"),	HG.getImageFrame("FRM_FARM0") + flags );
			
			drawTechStars( g, width / 2 + x - HG.getOffset("OFFSET_WINDOW_RIGHT_X"), y - HG.getOffset("OFFSET_WINDOW_HALFTILE_HEIGHT") * lines - HG.getOffset("OFFSET_WINDOW_TOP_HEIGHT"), flags, Data.getMaxBldgTech(type) );
			
			break;
		case 6:
			Gfx.drawImage(g, x, y, HG.getImage("IMG_TILE_GRASS"),			0 );
			
			Gfx.drawImage(g, x,	y, HG.getImage("IMG_DETAIL_BAKERY"),	HG.getImageFrame("FRM_BAKERY0") + flags );
			drawTechStars( g, width / 2 + x - HG.getOffset("OFFSET_WINDOW_RIGHT_X"), y - HG.getOffset("OFFSET_WINDOW_HALFTILE_HEIGHT") * lines - HG.getOffset("OFFSET_WINDOW_TOP_HEIGHT"), flags, Data.getMaxBldgTech(type) );
			
			break;
		case 7:
			Gfx.drawImage(g, x, y, HG.getImage("IMG_TILE_GRASS"),			0 );
			
			Gfx.drawImage(g, x,	y, HG.getImage("IMG_DETAIL_FORGE"),		HG.getImageFrame("FRM_FORGE0") + flags );
			drawTechStars( g, width / 2 + x - HG.getOffset("OFFSET_WINDOW_RIGHT_X"), y - HG.getOffset("OFFSET_WINDOW_HALFTILE_HEIGHT") * lines - HG.getOffset("OFFSET_WINDOW_TOP_HEIGHT"), flags, Data.getMaxBldgTech(type) );
			
			break;
		case 8:
			Gfx.drawImage(g, x, y, HG.getImage("IMG_TILE_GRASS"),			0 );
			
			Gfx.drawImage(g, x,	y, HG.getImage("IMG_DETAIL_FISHER"),	HG.getImageFrame("FRM_FISHER0") + flags );
			drawTechStars( g, width / 2 + x - HG.getOffset("OFFSET_WINDOW_RIGHT_X"), y - HG.getOffset("OFFSET_WINDOW_HALFTILE_HEIGHT") * lines - HG.getOffset("OFFSET_WINDOW_TOP_HEIGHT"), flags, Data.getMaxBldgTech(type) );
			
			break;
		case 9:
			Gfx.drawImage(g, x, y, HG.getImage("IMG_TILE_GRASS"),				0 );
			
			Gfx.drawImage(g, x,	y, HG.getImage("IMG_DETAIL_WOODCHUCK"),	HG.getImageFrame("FRM_WOODCHUCK0") + flags );
			drawTechStars( g, width / 2 + x - HG.getOffset("OFFSET_WINDOW_RIGHT_X"), y - HG.getOffset("OFFSET_WINDOW_HALFTILE_HEIGHT") * lines - HG.getOffset("OFFSET_WINDOW_TOP_HEIGHT"), flags, Data.getMaxBldgTech(type) );
			
			break;
		case 10:
			// This case draws the rock image instead of a grass tile, with the quarry frame on
			// top.
			Gfx.drawImage(g, x, y, HG.getImage("IMG_DETAIL_ROCK") );
			
			Gfx.drawImage(g, x,	y, HG.getImage("IMG_DETAIL_QUARRY"),	HG.getImageFrame("FRM_QUARRY0") + flags );
			drawTechStars( g, width / 2 + x - HG.getOffset("OFFSET_WINDOW_RIGHT_X"), y - HG.getOffset("OFFSET_WINDOW_HALFTILE_HEIGHT") * lines - HG.getOffset("OFFSET_WINDOW_TOP_HEIGHT"), flags, Data.getMaxBldgTech(type) );
			
			break;
		case 11:
			// The market case narrows the already reduced clip to the inside of the window
			// borders. At 120 dpi the clip also starts BORDER_LEFT_WIDTH lower and is that much
			// taller.
			int cX_ = g.getClipX();
			int cY_ = g.getClipY();
			int cW_ = g.getClipWidth();
			int cH_ = g.getClipHeight();
			
			int bL = HG.getOffset("OFFSET_WINDOW_BORDER_LEFT_WIDTH");
			int bR = HG.getOffset("OFFSET_WINDOW_BORDER_RIGHT_WIDTH");
			
			// clip inside the window borders; on low-density (120 dpi) screens the clip is also shifted down
			int densDpi = J2MEActivity.getInstance().getResources().getDisplayMetrics().densityDpi;
			if(densDpi == 120) {
				g.setClip((cX_ + bL), HG.getOffset("OFFSET_WINDOW_BORDER_LEFT_WIDTH") + cY_, cW_ - bL - bR, HG.getOffset("OFFSET_WINDOW_BORDER_LEFT_WIDTH") + cH_ );
			}
			else {
				g.setClip((cX_ + bL), cY_, cW_ - bL - bR, cH_);
			}
			// The market covers four tiles in a diamond: one tile up, half a tile up to the left
			// and right, and at (x, y). The stall frames A to D are laid over them in the same
			// order.
			Gfx.drawImage(g, x, y - Level.tileheight, HG.getImage("IMG_DETAIL_MARKET"),	0 );
			Gfx.drawImage(g, x - Level.tilewidth / 2, y - Level.tileheight / 2,	HG.getImage("IMG_DETAIL_MARKET"),	0 );
			Gfx.drawImage(g, Level.tilewidth / 2 + x, y - Level.tileheight / 2,	HG.getImage("IMG_DETAIL_MARKET"),	0 );
			Gfx.drawImage(g, x, y, HG.getImage("IMG_DETAIL_MARKET"),	0 );
			
			Gfx.drawImage(g, x, y - Level.tileheight,			HG.getImage("IMG_DETAIL_MARKET_STALLS"),	HG.getImageFrame("FRM_MARKTSTAND0A") );
			Gfx.drawImage(g, x - Level.tilewidth / 2, y - Level.tileheight / 2,	HG.getImage("IMG_DETAIL_MARKET_STALLS"),	HG.getImageFrame("FRM_MARKTSTAND0B") );
			Gfx.drawImage(g, Level.tilewidth / 2 + x, y - Level.tileheight / 2,	HG.getImage("IMG_DETAIL_MARKET_STALLS"),	HG.getImageFrame("FRM_MARKTSTAND0C") );
			Gfx.drawImage(g, x, y,				HG.getImage("IMG_DETAIL_MARKET_STALLS"),	HG.getImageFrame("FRM_MARKTSTAND0D") );
			
			
			// restore ...
			g.setClip(cX_, cY_, cW_, cH_);
			Gfx.resetClip(g);
			drawTechStars( g, width / 2 + x - HG.getOffset("OFFSET_WINDOW_RIGHT_X"), y - HG.getOffset("OFFSET_WINDOW_HALFTILE_HEIGHT") * lines - HG.getOffset("OFFSET_WINDOW_TOP_HEIGHT"), flags, Data.getMaxBldgTech(type) );
			break;
		case 12:
			Gfx.drawImage(g, x, y, HG.getImage("IMG_TILE_GRASS"),			0 );
			
			Gfx.drawImage(g, x,	y, HG.getImage("IMG_DETAIL_UNIVERSITY"), HG.getImageFrame("FRM_UNIVERSITY0") );
			drawTechStars( g, width / 2 + x - HG.getOffset("OFFSET_WINDOW_RIGHT_X"), y - HG.getOffset("OFFSET_WINDOW_HALFTILE_HEIGHT") * lines - HG.getOffset("OFFSET_WINDOW_TOP_HEIGHT"), flags, Data.getMaxBldgTech(type) );
			
			break;
		case 13:
			Gfx.drawImage(g, x, y, HG.getImage("IMG_TILE_GRASS"),			0 );
			
			Gfx.drawImage(g, x,	y, HG.getImage("IMG_DETAIL_COFFEEHOUSE"), HG.getImageFrame("FRM_COFFEEHOUSE0") + flags );
			drawTechStars( g, width / 2 + x - HG.getOffset("OFFSET_WINDOW_RIGHT_X"), y - HG.getOffset("OFFSET_WINDOW_HALFTILE_HEIGHT") * lines - HG.getOffset("OFFSET_WINDOW_TOP_HEIGHT"), flags, Data.getMaxBldgTech(type) );
			
			break;
		case 14:
			Gfx.drawImage(g, x, y, HG.getImage("IMG_TILE_GRASS"),			0 );
			
			Gfx.drawImage(g, x,	y, HG.getImage("IMG_DETAIL_BARRACKS"), HG.getImageFrame("FRM_BARRACKS0") + flags );
			drawTechStars( g, width / 2 + x - HG.getOffset("OFFSET_WINDOW_RIGHT_X"), y - HG.getOffset("OFFSET_WINDOW_HALFTILE_HEIGHT") * lines - HG.getOffset("OFFSET_WINDOW_TOP_HEIGHT"), flags, Data.getMaxBldgTech(type) );
			
			break;
		case 96:
			Gfx.drawImage(g, x,	y, HG.getImage("IMG_TILE_GRASS"),			0 );
			
			Gfx.drawImage(g, x,	y, HG.getImage("IMG_DETAIL_PIGSTY"),	0 );
			
			break;
		case 112:
			Gfx.drawImage(g, x, y, HG.getImage("IMG_TILE_GRASS"),			0 );
			
			Gfx.drawImage(g, x, y, HG.getImage("IMG_DETAIL_FIELD"), HG.getImageFrame("FRM_FIELD3") );
			
			break;
		default:
			break;
		}
		
		// restore clip
		g.setClip(clip_x, clip_y, clip_w, clip_h);
		
		// When up is true, left and right arrows are drawn outside the window's sides at the
		// middle of the rows. When down is true, an up arrow goes at the top of the rows and a
		// down arrow at y. In both cases the arrows move apart by the same 0 to 4 twitch.
		if(up == true) {
			int twitch_y	= (HG.NOW / 120) % 5;
			Gfx.drawImage(g, x - width / 2 - twitch_y, y - HG.getOffset("OFFSET_WINDOW_HALFTILE_HEIGHT") * lines / 2, HG.getImage("IMG_ARROWS"), HG.getImageFrame("FRM_CHOICE_ARROW_LEFT") );
			Gfx.drawImage(g, width / 2 + x + twitch_y, y - HG.getOffset("OFFSET_WINDOW_HALFTILE_HEIGHT") * lines / 2, HG.getImage("IMG_ARROWS"), HG.getImageFrame("FRM_CHOICE_ARROW_RIGHT") );
		}
		if(down == true) {
			int twitch_y	= (HG.NOW / 120) % 5;
			Gfx.drawImage(g, x, y - HG.getOffset("OFFSET_WINDOW_HALFTILE_HEIGHT") * lines - twitch_y, HG.getImage("IMG_ARROWS"), HG.getImageFrame("FRM_CHOICE_ARROW_UP") );
			Gfx.drawImage(g, x, y + twitch_y, HG.getImage("IMG_ARROWS"), HG.getImageFrame("FRM_CHOICE_ARROW_DOWN") );
		}
		// Each call stores the rows area (from y minus the rows' height down to y) and the drawn
		// width in Gui's static fields, so Gui holds the last preview drawn.
		Gui.windowX	= x - width / 2;
		Gui.windowY	= y - HG.getOffset("OFFSET_WINDOW_HALFTILE_HEIGHT") * lines;
		Gui.windowW = width;
		Gui.windowH = HG.getOffset("OFFSET_WINDOW_HALFTILE_HEIGHT") * lines;
	}	// end of drawPreview()
	
	
	public static void drawPauseIcons( Graphics g ) {
	}	// end of drawPauseIcons()
	
	
	
	// helper methods ----------------------------------------------------------
	
	public static void tileFrames(Graphics g, int x, int y, int area, int imgProps, int frameL, int frameM, int frameR) {
		int width_left	= Gfx.getFrameWidth(imgProps, frameL);
		int width_cntr	= Gfx.getFrameWidth(imgProps, frameM);
		int width_right	= Gfx.getFrameWidth(imgProps, frameR);
		// limit is where the last middle frame starts so that it abuts the right cap.
		int limit	= x + area - width_cntr - width_right;
		int start_x	= x + width_left;
		
		Gfx.drawImage(g, x, y, imgProps, frameL);
		do Gfx.drawImage(g, start_x, y, imgProps, frameM); while((start_x += width_cntr) < limit);	// center correction
		Gfx.drawImage(g, limit, y, imgProps, frameM);
		Gfx.drawImage(g, x + area - width_right, y, imgProps, frameR);
	}	// end of tileFrames()
	
	
	// x - x start
	// y - y start
	// area - length of one site in pixels
	private static void tileBar(Graphics g, int x, int y, int area, int imgProps) {
		// Picks the largest piece that fits: CENTER when area reaches its width, SHORT when area
		// reaches the short width, otherwise MICRO. Each is tiled the way tileFrames does, with a
		// final piece at limit. With width_long 20 and area 50, pieces go at x, x+20 and x+30.
		final int width_long	= Gfx.getFrameWidth(imgProps, HG.getImageFrame("FRM_BAR_CENTER"));
		int width_short	= Gfx.getFrameWidth(imgProps, HG.getImageFrame("FRM_BAR_SHORT"));
		int limit;
		int start_x	= x;
		
		if(area >= width_long) {
			limit	= x + area - width_long;
			do Gfx.drawImage(g, x, y, imgProps, HG.getImageFrame("FRM_BAR_CENTER")); while((x += width_long) < limit);	// center correction
			Gfx.drawImage(g, limit, y, imgProps, HG.getImageFrame("FRM_BAR_CENTER"));
		}
		else if(area >= width_short) {
			limit	= x + area - width_short;
			do Gfx.drawImage(g, x, y, imgProps, HG.getImageFrame("FRM_BAR_SHORT")); while((x += width_short) < limit);	// center correction
			Gfx.drawImage(g, limit, y, imgProps, HG.getImageFrame("FRM_BAR_SHORT"));
		}
		else {
			int width_micro	= Gfx.getFrameWidth(imgProps, HG.getImageFrame("FRM_BAR_MICRO"));
			limit	= x + area - width_micro;
			do Gfx.drawImage(g, x, y, imgProps, HG.getImageFrame("FRM_BAR_MICRO")); while((x += width_micro) < limit);	// center correction
			Gfx.drawImage(g, limit, y, imgProps, HG.getImageFrame("FRM_BAR_MICRO"));
			return;	// bar already ended - no need for ending pieces
		}
		// The end pieces are drawn after the tiling so they cover the first and last tiles. The
		// right end sits at start + area - width_short, and the micro case returns earlier without
		// ends.
		Gfx.drawImage(g, start_x, y, imgProps, HG.getImageFrame("FRM_BAR_LEFT"));
		Gfx.drawImage(g, start_x + area - width_short, y, imgProps, HG.getImageFrame("FRM_BAR_RIGHT"));
	}	// end of tileBar()
	
	
	private static final void logMessage(String string) {
	}	// end of logMessage()
	
	
	/**
	 * The constructor is private, so the class is only used through its static methods.
	 */
	private Widgets() {}

}	// end of Widgets class
