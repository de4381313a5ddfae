package com.hg.townsmen6.game.gui;

import com.hg.j2me.lcdui.Graphics;
import com.hg.townsmen6.HG;
import com.hg.townsmen6.game.logic.Bldg;
import com.hg.townsmen6.game.logic.Detail;
import com.hg.townsmen6.game.logic.Eco;
import com.hg.townsmen6.game.logic.Game;
import com.hg.townsmen6.game.logic.Tile;
import com.hg.townsmen6.game.logic.Townie;
import com.hg.townsmen6.util.Gfx;
import com.hg.townsmen6.util.Util;

public class Gui
{
	public static int cursorX;
	public static int cursorY;
	public static int state;

	public static Tile clickTile = null;
	public static Detail clickDetail = null;
	public static Bldg clickBldg = null;

	public static Smartbox toolTip;
	// ==================================================================================================================================================
	private static void setToolTip(String tip)
	{
		// A null tip removes the tooltip.
		if (tip == null)
		{
			toolTip = null;
		}
		else
		{
			// Width is the canvas minus both interior margins, both softkey icons and both outer
			// margins. Height is one line of font 1, and longer text scrolls within it.
			toolTip = new Smartbox(Gfx.canvasWidth - (HG.getOffset("OFFSET_SCROLL_INTERIOR_MARGIN_WIDTH")*2)
					- (Gfx.getImageWidth(HG.getImage("IMG_GUI_SK_ICONS"))*2)
					- (HG.getOffset("OFFSET_SCROLL_OUTER_MARGIN_WIDTH")*2)
					, Gfx.getFontHeight(1), 5);
			toolTip.addText(tip, new int[]{
						17,
						-1, -1,
						1, 0,
						Gfx.getColor(25), Gfx.getColor(25)
					});
			toolTip.setScrollSpeed(4, 0);
			toolTip.setScrollDelay(30, 0);
		}
	}
	// ==================================================================================================================================================
	// popup values carry an icon id in the upper 16 bits and a number in the lower 16 bits
	private static void drawPopup(Graphics g)
	{
		// Only one popup is drawn: a clicked building wins over a detail, and a detail wins over
		// the tile.
		if (clickBldg != null)
		{
			// A running fight overrides the faction and construction popups.
			if (clickBldg.fight != null)
			{
				// A count of 65536 or more would spill into the icon id bits, so each number must
				// stay below 0x10000.
				Widgets.drawFightPopup(g, cursorX, cursorY,
						0xc0000 | clickBldg.fight.getPropagandies(),
						0xd0000 | clickBldg.fight.getSoldiers(),
						clickBldg.fight.getRoyals() | 0x130000,
						2);
			}
			else
			{
				if (clickBldg.faction == 0)
				{
					if (clickBldg.constructionFinished())
					{
						switch(clickBldg.type)
						{
							case 2:
								Widgets.drawSingleIconPopup(g, cursorX, cursorY, 327681);
								break;

							case 3:
								Widgets.drawSingleBlockPopup(g, cursorX, cursorY,
										0x140000 | clickBldg.getWorkers(),
										1);
								break;

							case 4:
							case 6:
							case 8:
							case 9:
							case 12:
							{
								int stock1 = clickBldg.getPrimaryProjectWorkers();
								if (stock1 > 0)
								{
									Widgets.drawMonoManufacturingPopup(g, cursorX, cursorY,
											clickBldg.getWorkers() | 0x120000,
											clickBldg.getPrimaryProjectStock());
								}
								else
								{
									// 1179648 is 0x120000, the icon id that is paired with
									// getWorkers() elsewhere, here with a number of 0. It is shown
									// when the primary project has no workers.
									Widgets.drawSingleBlockPopup(g, cursorX, cursorY,
											1179648, 1);
								}
								break;
							}

							case 5:
								// This building type shows a popup only when a detail was also
								// clicked; otherwise nothing is drawn for it.
								if (clickDetail != null)
								{
									switch(clickDetail.type)
									{
										case 96:
											Widgets.drawSingleIconPopup(g, cursorX, cursorY,
													262145);
											break;

										case 112:
											// Clamped to zero because a negative value ORed in
											// would set every upper bit and overwrite the icon id.
											Widgets.drawSingleBlockPopup(g, cursorX, cursorY,
													0x30000 | Math.max(0, clickDetail.data),
													2);
											break;

										case 160:
										{
											int stock1 = clickBldg.getPrimaryProjectWorkers();
											int stock2 = clickBldg.getSecondaryProjectWorkers();
											if ((stock1 > 0) && (stock2 > 0))
											{
												Widgets.drawMultiManufacturingPopup(g, cursorX, cursorY,
														0x120000 | clickBldg.getWorkers(),
														clickBldg.getPrimaryProjectStock(),
														clickBldg.getSecondaryProjectStock());
											}
											else if (stock1 > 0)
											{
												Widgets.drawMonoManufacturingPopup(g, cursorX, cursorY,
														clickBldg.getWorkers() | 0x120000,
														clickBldg.getPrimaryProjectStock());
											}
											else if (stock2 > 0)
											{
												Widgets.drawMonoManufacturingPopup(g, cursorX, cursorY,
														clickBldg.getWorkers() | 0x120000,
														clickBldg.getSecondaryProjectStock());
											}
											else
											{
												Widgets.drawSingleBlockPopup(g, cursorX, cursorY,
														1179648, 1);
											}
											break;
										}
									}
								}
								break;

							case 7:
							case 10:
							{
								int stock1 = clickBldg.getPrimaryProjectWorkers();
								int stock2 = clickBldg.getSecondaryProjectWorkers();
								// With both projects staffed, both stocks are shown. With only
								// one, the mono popup shows that project's stock.
								if ((stock1 > 0) && (stock2 > 0))
								{
									Widgets.drawMultiManufacturingPopup(g, cursorX, cursorY,
											0x120000 | clickBldg.getWorkers(),
											clickBldg.getPrimaryProjectStock(),
											clickBldg.getSecondaryProjectStock());
								}
								else if (stock1 > 0)
								{
									Widgets.drawMonoManufacturingPopup(g, cursorX, cursorY,
											clickBldg.getWorkers() | 0x120000,
											clickBldg.getPrimaryProjectStock());
								}
								else if (stock2 > 0)
								{
									Widgets.drawMonoManufacturingPopup(g, cursorX, cursorY,
											clickBldg.getWorkers() | 0x120000,
											clickBldg.getSecondaryProjectStock());
								}
								else
								{
									Widgets.drawSingleBlockPopup(g, cursorX, cursorY,
											1179648, 1);
								}
								break;
							}

							case 13:
								Widgets.drawSingleBlockPopup(g, cursorX, cursorY,
										clickBldg.garrison | 0xc0000,
										1);
								break;

							case 14:
								Widgets.drawSingleBlockPopup(g, cursorX, cursorY,
										clickBldg.garrison | 0xd0000,
										1);
								break;
						}
					}
					else
					{
						// The number is the amount built so far out of the starting amount; with
						// constructionInitial 100 and construction 40 this shows 60 against 100.
						Widgets.drawProgressPopup(g, cursorX, cursorY,
								0x120000 | clickBldg.getWorkers(),
								(clickBldg.constructionInitial - clickBldg.construction)
										| 0xf0000,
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
							983040);
				}
			}
		}
		else if (clickDetail != null)
		{
			switch(clickDetail.type)
			{
				case 16:
					Widgets.drawSingleBlockPopup(g, cursorX, cursorY,
							clickDetail.data | 0,
							2);
					break;

				case 32:
					Widgets.drawDoubleIconPopup(g, cursorX, cursorY,
							65537,
							524289);
					break;
			}
		}
		else
		{
			if ((clickTile != null) && clickTile.isWater())
			{
				Widgets.drawSingleIconPopup(g, cursorX, cursorY, 131073);
			}
		}


	}
	// ==================================================================================================================================================
	public static void drawLskPsxIcon(Graphics g, int iconID, int x, int y)
	{
		// PSX key hints are drawn only on the Xperia Play. The icon sits one softkey icon width to
		// the right of x and is vertically centred on y.
		if (Util.is_SonyEricsson_XPeriaPlay())
		{
			final int image = HG.getImage("IMG_PSX_ICONS");
			Gfx.drawImage(g,
					x + Gfx.getImageWidth(HG.getImage("IMG_GUI_SK_ICONS"))
					+ 0,
					y - (Gfx.getImageHeight(image) / 2) + 0,
					image, iconID);
		}
	}
	// ==================================================================================================================================================
	public static void drawRskPsxIcon(Graphics g, int iconID, int x, int y)
	{
		if (Util.is_SonyEricsson_XPeriaPlay())
		{
			final int image = HG.getImage("IMG_PSX_ICONS");
			// Mirrors the left-key hint, placed one softkey icon width left of x.
			Gfx.drawImage(g,
					x - Gfx.getImageWidth(HG.getImage("IMG_GUI_SK_ICONS"))
					+ 0,
					y - (Gfx.getImageHeight(image) / 2) + 0,
					image, iconID);
		}
	}
	// ==================================================================================================================================================
	public static void drawForegroundElements(Graphics g)
	{
		// top left
		Gfx.drawImage(g, 0, 0, HG.getImage("IMG_GUI_CALENDAR"));
		// Maps any non-negative day onto 1..31: day 0 shows 1, day 30 shows 31, day 31 shows 1
		// again.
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
		// A non-zero display mode uses a different x offset for the unemployed count.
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

		// Left edge of the unemployed image, where the mood event sits on the top row when there
		// is no floating ad view.
		int x2 = Gfx.canvasWidth - Gfx.getImageWidth(getUnemployedImage());
		int y2;
		int yOffset = 0;

		// negative event
		if ((Townie.townies.size() > 0) && (Eco.happiness < 30))
		{
			// With a floating ad view, the event goes below the unemployed image, and yOffset
			// pushes the homeless and waterless icons further down.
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
			y2 = Gfx.getImageHeight(getUnemployedImage()) + yOffset;

			if (Townie.homeless.size() > 0)
			{
				Gfx.drawImage(g, Gfx.canvasWidth, y2, HG.getImage("IMG_GUI_EVENTS"), HG.getImageFrame("FRM_GUI_EVENT_HOMELESS"));
				// Moves the next warning down so the waterless icon does not overlap the homeless
				// one.
				y2 += Gfx.getImageWidth(HG.getImage("IMG_GUI_EVENTS"));
			}
			if (Bldg.fountains.size() == 0)
			{
				Gfx.drawImage(g, Gfx.canvasWidth, y2, HG.getImage("IMG_GUI_EVENTS"), HG.getImageFrame("FRM_GUI_EVENT_WATERLESS"));
			}
		}

		// Cleared so the left column starts from its own offset, not the right column's.
		yOffset = 0;

		// With a floating ad view, the weather icon sits below the calendar. Otherwise it sits to
		// the right of the calendar on the top row.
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
		switch(Game.weather)
		{
			case 0:
				Gfx.drawImage(g, x2, y2, HG.getImage("IMG_GUI_EVENTS"), HG.getImageFrame("FRM_GUI_EVENT_SUNNY"));
				if (HG.hasFloatingAdView)
				{
					// Only in the stacked layout does the weather take vertical space, so the
					// trader icon moves below it.
					yOffset += Gfx.getImageHeight(HG.getImage("IMG_GUI_EVENTS"));
				}
				break;

			case 1:
				Gfx.drawImage(g, x2, y2, HG.getImage("IMG_GUI_EVENTS"), HG.getImageFrame("FRM_GUI_EVENT_RAIN"));
				if (HG.hasFloatingAdView)
				{
					yOffset += Gfx.getImageHeight(HG.getImage("IMG_GUI_EVENTS"));
				}
				break;

			case 2:
				Gfx.drawImage(g, x2, y2, HG.getImage("IMG_GUI_EVENTS"), HG.getImageFrame("FRM_GUI_EVENT_STORM"));
				if (HG.hasFloatingAdView)
				{
					yOffset += Gfx.getImageHeight(HG.getImage("IMG_GUI_EVENTS"));
				}
				break;
		}

		// trader
		x2 = Gfx.getImageWidth(HG.getImage("IMG_GUI_EVENTS"));
		// The trader icon sits one event width in, below the calendar and below the weather when
		// stacked.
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


		Gfx.drawImage(g, bottomLeftX, bottomLeftY,
				HG.getImage("IMG_GUI_SK_BORDER_HORIZONTAL"),
				HG.getImageFrame("FRM_GUI_SKL_HORIZONTAL"));
		Gfx.drawImage(g, bottomRightX, bottomRightY,
				HG.getImage("IMG_GUI_SK_BORDER_HORIZONTAL"),
				HG.getImageFrame("FRM_GUI_SKR_HORIZONTAL"));
		switch(state)
		{
			case 2:
			case 10:
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
			case 25:
			case 26:
			case 27:
			case 28:
			case 29:
				Gfx.drawImage(g, bottomLeftX, bottomLeftY,
						HG.getImage("IMG_GUI_SK_ICONS"),
						HG.getImageFrame("FRM_SK_HELP"));
				Gfx.drawImage(g, bottomRightX, bottomRightY,
						HG.getImage("IMG_GUI_SK_ICONS"),
						HG.getImageFrame("FRM_SK_BACK"));
				drawLskPsxIcon(g, 0, bottomLeftX, bottomLeftY);
				drawRskPsxIcon(g, 2, bottomRightX, bottomRightY);
				break;

			case -2:
				Gfx.drawImage(g, bottomLeftX, bottomLeftY,
						HG.getImage("IMG_GUI_SK_ICONS"),
						HG.getImageFrame("FRM_SK_YES"));
				Gfx.drawImage(g, bottomRightX, bottomRightY,
						HG.getImage("IMG_GUI_SK_ICONS"),
						HG.getImageFrame("FRM_SK_BACK"));
				drawLskPsxIcon(g, 3, bottomLeftX, bottomLeftY);
				drawRskPsxIcon(g, 2, bottomRightX, bottomRightY);
				break;

			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
				Gfx.drawImage(g, bottomLeftX, bottomLeftY,
						HG.getImage("IMG_GUI_SK_ICONS"),
						HG.getImageFrame("FRM_SK_YES"));
				Gfx.drawImage(g, bottomRightX, bottomRightY,
						HG.getImage("IMG_GUI_SK_ICONS"),
						HG.getImageFrame("FRM_SK_NO"));
				// States 7 and 8 use PSX icon 0 on the left key; the other yes/no states use icon
				// 3.
				if ((state == 7) || (state == 8))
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
				// At speed 2 and above, the time icon is drawn only while HG.NOW / 120 is even, so
				// it toggles every 120 units of HG.NOW.
				if ((Game.speed < 2)
						|| ((Game.speed > 1)
						&& ((HG.NOW / 120) % 2 == 0)))
				{
					// the time icon blinks at higher speeds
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

		Widgets.drawPauseIcons(g);

	}
}
