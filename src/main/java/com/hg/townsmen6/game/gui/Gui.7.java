package com.hg.townsmen6.game.gui;

import android.util.DisplayMetrics;

import com.hg.j2me.J2MEActivity;
import com.hg.townsmen6.HG;
import com.hg.townsmen6.game.content.Scripts;
import com.hg.townsmen6.game.logic.Bldg;
import com.hg.townsmen6.game.logic.Detail;
import com.hg.townsmen6.game.logic.Eco;
import com.hg.townsmen6.game.logic.Game;
import com.hg.townsmen6.game.logic.Level;
import com.hg.townsmen6.game.logic.Tile;
import com.hg.townsmen6.game.logic.Townie;
import com.hg.townsmen6.util.Gfx;
import com.hg.townsmen6.util.Language;
import com.hg.townsmen6.util.Vectir;

import java.util.Vector;

/**
 * All GUI state is held in static fields shared by every caller; screen2map leaves its result in
 * mapX and mapY rather than returning it.
 */
public class Gui {
	public static int state,
			cursorX,
			cursorY,
			windowX,
			windowY,
			windowW,
			windowH,
			viewTLx,
			viewTLy,
			viewBRx,
			viewBRy,
			camX,
			camY,
			mapX,
			mapY,
			clickDetailX,
			clickDetailY;
	public static Cutscene cutscene = null;
	public static Vector cutscenes = new Vector();
	public static Tile clickTile = null;
	public static Detail clickDetail = null;
	public static Bldg clickBldg = null;
	public static boolean clickFlag = false;
	public static int windowIconBarY = 0;
	private static Vectir iconImages = new Vectir();
	private static int listPos,
			listMax,
			guiCursorIconIndex,
			guiCursorState;
	private static boolean
			requestTraderUpdateIndex = false,
			clickedCalendar = false;

	/**
	 * Adds the camera offset and half a tile, then turns isometric screen axes into map axes. With
	 * tilewidth 64, tileheight 32 and the camera at 0, screen (64, 0) gives 96 and 16, so xt = 32
	 * and yt = 64, and the result is mapX 1, mapY 2.
	 */
	public static void screen2map(int screen_x, int screen_y) {
		screen_x += (Gui.camX + Level.tilewidth / 2);
		screen_y += (Gui.camY + Level.tileheight / 2);
		int xt = screen_x / 2 - screen_y;
		int yt = screen_x / 2 + screen_y;

		mapX = xt / (Level.tilewidth / 2);
		mapY = yt / (Level.tilewidth / 2);
	}

	/**
	 * Each screen2map call overwrites mapX and mapY, so every result is read right after its own
	 * call. The top-right corner bounds the smallest x, top-left the smallest y, bottom-left the
	 * largest x and bottom-right the largest y. All four are clamped to the level size.
	 */
	public static void calcViewingVolume() {
		screen2map(Gfx.canvasWidth, 0);
		viewTLx = Math.min(Math.max(mapX, 0), Game.level.width - 1);

		screen2map(0, 0);
		viewTLy = Math.min(Math.max(mapY, 0), Game.level.height - 1);

		screen2map(0, Gfx.canvasHeight);
		viewBRx = Math.min(Math.max(mapX - 1, 0), Game.level.width - 1);

		screen2map(Gfx.canvasWidth, Gfx.canvasHeight);
		viewBRy = Math.min(Math.max(mapY + 1, 0), Game.level.height - 1);
	}

	/**
	 * Works on the map position already in mapX and mapY, and clears the previous click result
	 * first.
	 */
	public static void clickMap() {
		clickBldg = null;
		clickDetail = null;
		clickTile = null;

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
			clickTile = Game.level.map[Gui.mapX][Gui.mapY];
		}

		// Outside states 4 and 6, detail images on neighbouring tiles can take the tap. They are
		// tried from the tile lowest on screen up to the tapped tile, so a detail lower on screen
		// wins over one behind it. The || stops at the first hit, and detailHit sets the click
		// fields itself.
		if (Gui.state != 4 && Gui.state != 6) {
			if (detailHit(xb, yb)
					|| detailHit(xr, yr)
					|| detailHit(xl, yl)
					|| detailHit(xt, yt)) {
				return;
			}
		}

		// With no image hit, only the detail on the tapped tile itself counts.
		if (clickTile != null) {
			clickDetail = Game.level.details[Gui.mapX][Gui.mapY];
			if (clickDetail != null && !clickDetail.isVolatile()) {
				if (Game.level.details[Gui.mapX][Gui.mapY].parent == null) {
					Gui.clickDetailX = Gui.mapX;
					Gui.clickDetailY = Gui.mapY;
					setToolTip(Bldg.getName(clickDetail.type, 0));
				} else {
					clickBldg = Game.level.details[Gui.mapX][Gui.mapY].parent;

					// Inside a building of type 5, any part other than type 160 shows its own name
					// instead of the building's.
					if (Gui.clickBldg.type == 5
							&& Gui.clickDetail.type != 160) {
						setToolTip(Bldg.getName(Gui.clickDetail.type, 0));
					} else {
						setToolTip(Bldg.getName(clickBldg.type, clickBldg.tech));
					}

					// Parts of a building report the building's position, not the tile that was
					// tapped.
					Gui.clickDetailX = clickBldg.getX();
					Gui.clickDetailY = clickBldg.getY();
				}
			}
		}
	}

	/**
	 * Tests the cursor against the image of the detail on tile (x, y) and, on a hit, fills the
	 * click fields and tooltip. Positions off the map are never hit.
	 */
	private static boolean detailHit(int x, int y) {
		boolean hit = false;

		if (x < Game.level.width && x >= 0 && y < Game.level.height && y >= 0) {
			int halfTileW = Level.tilewidth / 2;
			int halfTileH = Level.tileheight / 2;

			// The tile's screen position relative to the cursor, both taken in camera space, as
			// imageHit expects.
			int sx = x * halfTileW + y * halfTileW - camX - cursorX;
			int sy = y * halfTileH - x * halfTileH - camY - cursorY;

			Detail detail = Game.level.details[x][y];
			if (detail != null && !detail.isVolatile()) {
				if (Gfx.imageHit(detail.image, detail.frame, sx, sy)) {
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

	/**
	 * Tests the overlay icons in a fixed order; the first match sets the tooltip and ends the
	 * search. Only states 0 and 1 have these icons.
	 */
	private static boolean foregroundHit() {
		if (state != 0 && state != 1) {
			return false;
		}

		// calendar area
		if (cursorX < Gfx.getImageWidth(HG.getImage("IMG_GUI_CALENDAR"))
				&& cursorY < Gfx.getImageHeight(HG.getImage("IMG_GUI_CALENDAR"))) {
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
		// With the floating ad view, the weather icon sits below the calendar; otherwise it sits
		// to the calendar's right.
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
				case 0:
					setToolTip(Language.get(73));
					return true;
				case 1:
					setToolTip(Language.get(70));
					return true;
				case 2:
					setToolTip(Language.get(72));
					return true;
				// An unknown weather value ends the search even if later icons would match.
				default:
					return false;
			}
		}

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

		int statusIconOffsetY = 0;
		if (Townie.townies.size() > 0) {
			boolean hitHappinessIcon;
			// With the ad view, the happiness icon is only drawn when happiness is below 30 or at
			// least 90. While drawn, it pushes the homeless and fountain icons down one slot.
			if (HG.hasFloatingAdView) {
				// a shown happiness icon pushes the next icon down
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

			// The first slot shows homeless if there are any; otherwise it shows a missing
			// fountain. A missing fountain therefore moves to the second slot whenever there are
			// homeless.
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
			// The queue is first in, first out. With it empty, cutscene still points at the one
			// just ended, and the state is unchanged.
			cutscene = (Cutscene) cutscenes.firstElement();
			// hook events
			Scripts.hookCutsceneStart(cutscene);
			// hookCutsceneStart runs while this cutscene is still at the head of the queue.
			cutscenes.removeElementAt(0);
			if (cutscene.smartbox != null) {
				// The box is a quarter of the canvas tall only when the content exceeds that by
				// more than the minimum scroll height. With canvas 800 and minimum 50, content 260
				// gives 200, and content 240 stays 240.
				cutscene.smartbox.snapHeight(0,
						cutscene.smartbox.content_height - (Gfx.canvasHeight / 4)
								> HG.getOffset("OFFSET_SCROLL_MINIMUM_SCROLL_HEIGHT")
								? Gfx.canvasHeight / 4
								: cutscene.smartbox.content_height);
			}
			cutscene.begin();
			setState(-2);
		}
	}

	public static void addCutscene(Cutscene cutscene) {
		cutscenes.addElement(cutscene);
	}

	/**
	 * Drops queued and running cutscenes without calling the end hook.
	 */
	public static void clearCutscenes() {
		cutscenes.removeAllElements();
		cutscene = null;
		setState(0);
	}

	/**
	 * Both edges are inclusive, so width 10 at x 0 accepts 0 through 10.
	 */
	public static boolean checkBounds(int checkX, int checkY, int queryX, int queryY, int width, int height) {
		return (checkX >= queryX
				&& checkX <= queryX + width
				&& checkY >= queryY
				&& checkY <= queryY + height);
	}

	public static boolean pointerPressed(int x, int y,
										 boolean isPressed, boolean isDoubleClick) {
		clickFlag = false;
		clickDetail = null;
		clickTile = null;

		// One icon sits at the right edge. Several icons spread evenly between the left and right
		// offsets, and max(…, 1) keeps a single icon from dividing by zero.
		if (iconImages.size() > 0 && isPressed) {
			int initialX;
			if (iconImages.size() == 1) {
				initialX = windowX + windowW - HG.getOffset("OFFSET_WINDOW_ICON_X");
			} else {
				initialX = windowX + HG.getOffset("OFFSET_WINDOW_ICON_X");
			}

			// With windowW 300, offset 30 and 4 icons, deltaX is 240 / 3 = 80. The left edges are
			// then shifted back by half an icon width.
			int deltaX = (windowW - HG.getOffset("OFFSET_WINDOW_ICON_X") * 2)
					/ Math.max(iconImages.size() - 1, 1);
			initialX -= Gfx.getImageWidth(HG.getImage("IMG_WINDOW_ICONS_ENABLED")) / 2;

			for (int i = 0; i < iconImages.size(); i++) {
				// Icons of differing heights share one bottom line.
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

		switch (state) {
			// Only state 3 reacts above and below the window. It falls through so it also gets the
			// side checks.
			case 3:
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
			case 5:
			case 10:
			case 21:
			case 25:
			case 26:
			case 27:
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
			case -2:
				// Any touch stops scrolling, but only a press is passed on.
				if (cutscene.smartbox != null) {
					cutscene.smartbox.setScrollSpeed(0, 0);
				}
				if (isPressed) {
					return cutscene.keyPressed(6,
							false,
							false);
				}
				break;
			case 2:
				if (isPressed) {
					int buildButtonWidth = Gfx.getImageWidth(HG.getImage("IMG_ICONS_ACTION"));
					int buildButtonHeight = Gfx.getImageHeight(HG.getImage("IMG_ICONS_ACTION"));
					// enlarge the touch areas on high density screens
					int clickOffset = 0;
					DisplayMetrics dm = J2MEActivity.getInstance().getResources().getDisplayMetrics();
					// Only exactly DENSITY_HIGH gets the larger areas; other densities keep 0.
					if (dm.densityDpi == DisplayMetrics.DENSITY_HIGH) {
						clickOffset = 20;
					}

					// top
					if (checkBounds(x, y, cursorX - buildButtonWidth / 2,
							(cursorY - buildButtonHeight)
									+ Gfx.getFrameProperty(HG.getImageFrame("FRM_ACTION_BUILD"), 5) / 2 + clickOffset,
							buildButtonWidth,
							buildButtonHeight + clickOffset * 2)) {
						// Each action button is pressed and released at once, so a single tap runs
						// the action. Areas are tested top, bottom, left, right, and the first
						// match wins where enlarged areas overlap.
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
									+ Gfx.getFrameProperty(HG.getImageFrame("FRM_ACTION_STATS") + clickOffset, 4) / 2,
							cursorY - buildButtonHeight / 2,
							buildButtonWidth + clickOffset * 2,
							buildButtonHeight)) {
						keyPressed(3, false, false);
						return keyReleased(3);
					}
					// right
					if (checkBounds(x, y,
							cursorX + Gfx.getFrameProperty(HG.getImageFrame("FRM_ACTION_STORES"), 5) / 2 - clickOffset,
							cursorY - buildButtonHeight / 2,
							buildButtonWidth + clickOffset * 2,
							buildButtonHeight)) {
						keyPressed(4, false, false);
						return keyReleased(4);
					}
					// A tap on none of the four buttons closes them.
					setState(0);
				}
				break;
			case 3:
			case 5:
				// tapped inside --> dismiss
				if (x > windowX && x < windowX + windowW
						&& y > windowY && y < windowY + windowH
						&& isPressed) {
					return keyPressed(6, false, false);
				} else {
					// tap outside of the window
					if (isPressed && state == 3) {
						setState(0);
					}
					return true;
				}
			case 10:
			case 26:
			case 27:
				return guiBldg_onPointerPressed(isPressed, x, y);
			case 21:
				return guiFight_onPointerPressed(isPressed, x, y);
			case 25:
				return guiTrade_onPointerPressed(isPressed, x, y);
			default:
				boolean isIcon = x < Gfx.getImageWidth(HG.getImage("IMG_GUI_CALENDAR"))
						&& y < Gfx.getImageHeight(HG.getImage("IMG_GUI_CALENDAR"));
				// if we didn't tap the calendar, we reset our touch lock
				if (!isIcon) {
					clickedCalendar = false;
				}

				// The tap moves the cursor, so hover and tooltip follow the finger.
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
				&& (state == 0 || state == 1
				|| state == 4 || state == 6);
	}

	/**
	 * Returns true only in states that ignore drags.
	 */
	public static boolean pointerMoved(int currentX, int currentY, int clickX, int clickY) {
		boolean ret = true;
		clickFlag = false;
		clickDetail = null;
		clickTile = null;

		switch (state) {
			// handle cutscene which can be scrollable
			case -2:
				if (cutscene.smartbox != null) {
					cutscene.smartbox.setScrollSpeed(0, clickY - currentY);
				}
				return false;
			case -1:
			case 3:
			case 5:
			case 23:
			case 24:
			case 29:
				return ret;
			case 10:
			case 26:
			case 27:
				return guiBldg_onPointerMoved(currentX, currentY, clickX, clickY);
			case 21:
				return guiFight_onPointerMoved(currentX, currentY, clickX, clickY);
			case 22:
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
			case 25:
				requestTraderUpdateIndex = false;
				return guiTrade_onPointerMoved(currentX, currentY, clickX, clickY);
			// dragged map
			default:
				// moving down?
				if (currentY < clickY) {
					// The camera moves against the finger while the cursor moves with it. camX +
					// cursorX and camY + cursorY stay the same, so the cursor stays on the same
					// map spot.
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

}
