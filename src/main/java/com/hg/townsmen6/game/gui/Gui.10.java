package com.hg.townsmen6.game.gui;

import com.hg.townsmen6.HG;
import com.hg.townsmen6.game.logic.Bldg;
import com.hg.townsmen6.game.logic.Eco;
import com.hg.townsmen6.game.logic.Fight;
import com.hg.townsmen6.sound.Sound;

public class Gui {
	
	private static int guiCursorLineIndex;
	private static int listMax;
	private static int listPos;
	
	public static boolean gui_clicked = false;
	
	private static int gui_dragDistanceX = 0;
	private static int gui_dragDistanceY = 0;
	
	private static int gui_dragX = 0;
	private static int gui_dragY = 0;
	
	private static boolean guiTrade_onPointerMoved (int currentX, int currentY, int clickX, int clickY)
	{
		boolean REQUEST_REPAINT = false;
		
		boolean useDrag = false;
		boolean useScroll = false;
	
		gui_dragDistanceX += Math.abs(currentX - gui_dragX);
		gui_dragX = currentX;
		
		gui_dragDistanceY += Math.abs(currentY - gui_dragY);
		gui_dragY = currentY;
		
		int diffX = Math.abs(currentX - clickX);
		int diffY = Math.abs(currentY - clickY);
		
		// If already a drag in one direction was started
		// don't change this direction suddenly
		final int threshold = 80;
		// Once one axis has moved 80 px in total, the other axis is set to Integer.MIN_VALUE so
		// further movement cannot bring it back to the threshold, locking the direction.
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
		
		if (useScroll) {
			if (currentY < clickY) {
				// listPos stays within 0..listMax. The step is the distance from the press point,
				// not from the last move.
				listPos = Math.min(listMax, listPos + diffY);
				return REQUEST_REPAINT;
			} else if (currentY > clickY) {
				listPos = Math.max(0, listPos - diffY);
				return REQUEST_REPAINT;
			}
		}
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
	
	public static int windowX;
	public static int windowY;
	public static int windowW;
	
	public static Bldg clickBldg = null;
	
	
	private static boolean guiFight_onPointerPressed (boolean REQUEST_REPAINT, int x, int y)
	{
		int current_y = windowY;
		current_y += Widgets.drawHeader(null, windowX, current_y, windowW);
		int height = Widgets.drawBody(null, windowX, current_y, windowW);
		
		final int line0 = current_y;
		final int line1 = current_y + height;
		
		gui_clicked = false;
		gui_dragDistanceX = 0;
		gui_dragX = x;
		
		int oldLine = guiCursorLineIndex;
		
		if (Gui.checkBounds(x, y, windowX, line0, windowW, height)) {
			if (REQUEST_REPAINT) guiCursorLineIndex = 0;
			if (REQUEST_REPAINT || (oldLine == guiCursorLineIndex)) gui_clicked = true;
		} else if (Gui.checkBounds(x, y, windowX, line1, windowW, height)) {
			if (REQUEST_REPAINT) guiCursorLineIndex = 1;
			if (REQUEST_REPAINT || (oldLine == guiCursorLineIndex)) gui_clicked = true;
		}
		
		if (REQUEST_REPAINT && gui_clicked) {
			// Amounts change only when the press lands on the line that was already selected. A
			// press on the other line just moves the cursor and refreshes the tooltip.
			if (oldLine == guiCursorLineIndex) {
				
				int startX = windowX + HG.getOffset("OFFSET_WINDOW_LEFT_X");
				startX += HG.getOffset("OFFSET_BLOCK_BASE_WIDTH") + HG.getOffset("OFFSET_ITEM_SPACING_X");
				int width = windowW - (startX - windowX) - HG.getOffset("OFFSET_WINDOW_RIGHT_X");
				
				final int clickedX = x - startX;
				final int max = (guiCursorLineIndex == 0) ? 5 : 5;
				final int maxValue = Math.min(max, (guiCursorLineIndex == 0) ? Eco.getStockAmount(786432) : Eco.getStockAmount(851968));
				
				if (maxValue == 0) return true;
				
				int count = 0;
				int amount = 0;
				
				if (clickBldg.fight != null) {
					if (guiCursorLineIndex == 0) {
						count = clickBldg.fight.propagandies_inbound.size();
					} else {
						count = clickBldg.fight.soldiers_inbound.size();
					}
					amount = count;
				}
				
				// The left margin clears the line to 0 and the right margin fills it to maxValue.
				if ((x >= windowX + HG.getOffset("OFFSET_WINDOW_LEFT_X")) && (x <= startX)) {
					amount = 0;
				} else if ((x >= startX + width) && (x <= startX + width + HG.getOffset("OFFSET_WINDOW_RIGHT_X"))) {
					amount = maxValue;
				} else {
					if ((x > startX) && (x < startX + width)) {
						// Tiles are width / max pixels wide. For example, width 250 and max 5 give
						// 50 px tiles, so clickedX 120 hits tile 3.
						int tileID = 1 + clickedX / (width / max);
						// Pressing the last filled tile (tileID == count) removes one unit: with
						// count 3, tile 3 gives amount 2. Any other tile sets the amount to its
						// own number.
						if ((tileID <= count) && (count - tileID < 1)) {
							amount = tileID - 1;
						} else {
							amount = tileID;
						}
						amount = Math.min(maxValue, amount);
					}
				}
				
				// The Fight is created only when something is to be assigned. count is then 0, so
				// the handlers below only add.
				if ((amount > 0) && (clickBldg.fight == null)) {
					clickBldg.fight = new Fight(clickBldg);
					guiCursorLineIndex = oldLine;
					setToolTip(getStaticCursorTooltip());
				}
				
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
			gui_dragDistanceX += currentX - gui_dragX;
			gui_dragX = currentX;
			
			// Every 40 px of signed drag sends one key step and restarts the count, so a long drag
			// steps several times.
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
