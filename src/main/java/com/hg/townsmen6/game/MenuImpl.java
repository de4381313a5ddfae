/*
 * Static hooks that drive the game's menu screens: layout, per-tick animation, item setup, input
 * and drawing. onRun advances the shared animation state (townie slide offsets, cloud positions,
 * flag frame, mouth, head and eye timers), and drawMenuBackground paints from that state.
 * onInitMenu and onInitSoftkeys fix the borders and softkey spots. onInitMenuComponent stores each
 * component's height in cmp[1] before drawMenuComponent draws it. The key, click and pointer
 * handlers change values inside the cmp arrays (above all the slider value cmp[5]) or the stored
 * options, and onCommand reads those values back when starting a game.
 */
package com.hg.townsmen6.game;

import android.util.DisplayMetrics;

import com.hg.j2me.J2MEActivity;
import com.hg.j2me.lcdui.Graphics;
import com.hg.townsmen6.HG;
import com.hg.townsmen6.game.gui.Widgets;
import com.hg.townsmen6.game.logic.Campaign;
import com.hg.townsmen6.game.logic.Game;
import com.hg.townsmen6.game.logic.Level;
import com.hg.townsmen6.game.logic.WorldMap;
import com.hg.townsmen6.menu.Menu;
import com.hg.townsmen6.menu.MenuDef;
import com.hg.townsmen6.sound.Sound;
import com.hg.townsmen6.util.Gfx;
import com.hg.townsmen6.util.KeyHandler;
import com.hg.townsmen6.util.Language;
import com.hg.townsmen6.util.Util;

import java.util.Vector;

/**
 * Every member is static, so the animation fields are shared by all menus and keep their values
 * across menu switches.
 */
public final class MenuImpl implements MenuDef {
	
// *** private static attributes ***
	private static int flagFrame;
	/**
	 * Ticks left before the flag advances to its next frame.
	 */
	private static int flagSwingTime;
	/**
	 * Flag frame advances left in the current swing; when it drops below zero onRun starts a new
	 * swing.
	 */
	private static int flagSwingCount;
	
	/**
	 * True while mouthCount is odd; drawMenuBackground then draws the mouth overlay on the townie.
	 */
	private static boolean mouthFlag;
	/**
	 * Ticks left until mouthCount is lowered again.
	 */
	private static int mouthTimer;
	/**
	 * Set to the focused caption's length by onFocusMenuComponent and counted down by onRun.
	 */
	private static int mouthCount;
	
	/**
	 * Toggled every 60 to 120 ticks; while false each eye toggle advances eyeBlink by 3 instead of
	 * 1.
	 */
	private static boolean headDefault;
	private static int headTimer;
	
	/**
	 * Starts true, so the first eye toggle sets a 15 to 30 tick wait and flips this to false.
	 */
	private static boolean eyeClosed = true;
	/**
	 * Frame index drawn from the poopsy head image; wrapped by that image's frame count.
	 */
	private static int eyeBlink;
	private static int eyeTimer;	
	
	/**
	 * X positions recomputed every tick from HG.NOW, so the clouds move without stored velocity.
	 */
	private static int cloud1Pos;
	private static int cloud2Pos;
	/**
	 * Only used inside onRun as the interpolation ends for the clouds.
	 */
	private static int cloud1Start;
	private static int cloud1End;
	private static int cloud2Start;
	private static int cloud2End;
	
	private static int start;

	/**
	 * Always equal, since both are set in one chained assignment; drawn at x = -townieX and y =
	 * canvasHeight + townieY.
	 */
	private static int townieX;
	private static int townieY;
	/**
	 * Offsets added to the bottom-right canvas corner where the poopsy body and head are drawn.
	 */
	private static int poopsyX;
	private static int poopsyY;
	/**
	 * Picks the pressed or normal Facebook icon that drawMenuForeground draws in state 39.
	 */
	public static boolean isFaceBookPressed;
	
	
// *** public methods ***
	
	public static void onRun(Menu m) {
		// Does nothing for a null menu. Styles 3 and 4 return before any animation step, so while
		// they show, the townie, clouds, flag and faces stay frozen.
		if (m != null) {
			switch (m.style) {
				// Style 2 slides the townie by 2 per tick until townieX reaches flag width minus
				// left border; e.g. flag 60, border 40 gives range 20, reached after 10 ticks; an
				// odd range such as 21 ends at 22.
				case 2: {
					if (Gfx.isImageLoaded(HG.getImage("IMG_MENU_TOWNIE"))) {				
						int range = Gfx.getImageWidth(HG.getImage("IMG_MENU_TOWNIE_FLAG")) - m.menuBorderLeft;
						if (townieX <range) {
							// slide the townie in
							townieY = townieX +=2;
						}	
					}
				}
				break;
				case 3:
				case 4:
					return;
				default:
				break;
			}

			if (Gfx.isImageLoaded(HG.getImage("IMG_MENU_TOWNIE"))) {
				// Every other style slides it back by 2 per tick; from an even value it stops
				// exactly at 0.
				if (m.style != 2) {
					int range = Gfx.getImageWidth(HG.getImage("IMG_MENU_TOWNIE_FLAG")) - m.menuBorderLeft;				
					if (townieX > 0 && range  >0) {
						// slide the townie out
						townieY = townieX -= 2;
					}
				}
				
				// The ends are set on every tick so they follow canvas size changes.
				cloud1Start = 0;
				cloud1End = Gfx.canvasWidth + Gfx.getImageWidth(HG.getImage("IMG_MENU_BG_CLOUD1"));
				cloud2Start = 0;
				cloud2End = Gfx.canvasWidth + Gfx.getImageWidth(HG.getImage("IMG_MENU_BG_CLOUD2"));
				
				// Each cloud's offset cycles with HG.NOW modulo its own period (6500 and 6000), so
				// the two clouds drift out of step.
				cloud1Pos = Gfx.canvasWidth - Util.interpolate(0, cloud1Start, cloud1End, HG.NOW % 6500, 6500);
				cloud2Pos = Gfx.canvasWidth - Util.interpolate(0, cloud2Start, cloud2End, HG.NOW % 6000, 6000);
				
				// Image property 2 of the flag is used as its frame count for wrapping flagFrame.
				int frames = Gfx.getImageProperty(HG.getImage("IMG_MENU_TOWNIE_FLAG"), 2);			
				// During a swing, each time the wait runs out the frame advances, the count drops
				// and a new 3 to 5 tick wait is drawn. When the count goes negative, the next tick
				// starts a new swing of 5 to 10 advances, with wait -1 so the tick after that
				// advances at once.
				if (flagSwingCount >= 0) {
					--flagSwingTime;
					if (flagSwingTime <= 0) {
						flagSwingCount--;
						flagSwingTime = Util.random(3, 5);
						flagFrame++;
						if (flagFrame >= frames) {
							flagFrame = 0;
						}
					}
				} else {
					flagSwingCount = Util.random(5, 10);
					flagSwingTime = -1;
				}
				
				// Cleared every tick so the mouth closes once mouthCount reaches 0. Trace for a
				// 4-letter caption: the count goes 3 (open), 2 (closed), 1 (open), 0 (closed),
				// with 5 to 15 ticks between steps.
				mouthFlag = false;
				if (mouthCount > 0) {
					--mouthTimer;
					if (mouthTimer <= 0) {
						mouthTimer = Util.random(5, 15);
						--mouthCount;
					}

					if (mouthCount % 2 == 0) {
						mouthFlag = false;
					} else {
						mouthFlag = true;
					}
				}
				
				--headTimer;
				if (headTimer <= 0) {
					headTimer = Util.random(60, 120);
					headDefault = !headDefault;
				}
				
				// The eyeClosed == false phase lasts 15 to 30 ticks and the true phase lasts 240
				// to 360. Each toggle moves eyeBlink on by 1 frame, or by 3 when headDefault is
				// false.
				--eyeTimer;
				if (eyeTimer <= 0) {
					if (eyeClosed) {
						eyeTimer = Util.random(15, 30);
					} else {
						eyeTimer = Util.random(240, 360);
					}
					eyeClosed = eyeClosed ? false : true;
					
					if (!headDefault) {
						eyeBlink += 2;
					}
					eyeBlink++;
					
					// Wraps with one subtraction; e.g. with 4 frames, 3 + 3 = 6 becomes 2.
					if (eyeBlink >= Gfx.getImageProperty(HG.getImage("IMG_MENU_POOPSY_HEAD"), 2)) {
						eyeBlink -= Gfx.getImageProperty(HG.getImage("IMG_MENU_POOPSY_HEAD"), 2);
					}
				}			
			}
		}
	}

	/**
	 * Edits the item list of the menu being entered, depending on its state; the admob view is
	 * hidden first when HG is in state 1.
	 */
	public static void onEnterMenu(Menu menu, int state) {
		if (HG.getState() == 1) {
			HG.hideAdmobView();
		}
		switch (state) {
		// Clears the menu stack, drops item 1, and inserts a type-201 button (caption 221, field 4
		// = 21) just before the last item. Background loop group 0 is selected.
		case 39:
			HG.clearMenuStack();
			menu.removeMenuItem(1);
			int itemsCount = menu.getMenuItemCount();
			menu.insertMenuItem(new int[]{ 201, 0, 0, Language.addString(Language.get(221),false), 21, 0 }, itemsCount-1);
			Sound.setBackgroundLoopGroup(0);
				
			break;
		case 40:
			// Item 0's field 4 depends on whether record store 1 exists; when it is missing, the
			// campaign is also reset. Item 1's field 4 depends on record store 3.
			menu.removeMenuItem(2);
			if( Util.doesRecordStoreExist( 1 ) ) {
				menu.updateMenuItem( 0, 4, 0x402C );
			} else {
				menu.updateMenuItem( 0, 4, 0x07 );
				Campaign.initCampaign();
			}
			if( Util.doesRecordStoreExist( 3 ) ) {
				menu.updateMenuItem( 1, 4, 0x402B );
			} else {
				menu.updateMenuItem( 1, 4, 0x402F );
			}
			break;
		case 48:
			// Adds one type-201 item per language caption, with field 4 = 15 and the caption's
			// index i as its last field.
			Vector lang = Language.getLanguageCaptions();
			if( lang != null && !lang.isEmpty() ) {
				for( int i = 0; i < lang.size(); i++ ) {
					menu.addMenuItem( new int[]{ 201, 0, 0, Language.addString( (String) lang.elementAt( i ),false ), 15, i } );
				}
			}
			break;
		case 51:
			// Item 2 is updated before item 1 may be removed; removing first would shift the
			// indices so that index 2 pointed at a different item.
			if( HG.getState() == 2 ) {
				menu.updateMenuItem( 2, 4, 0x5037 );
			} else {
				menu.updateMenuItem( 2, 4, 0x5036 );
			}
			// A level with index -1 is the one onCommand 14 creates, so such a session gets no
			// item 1.
			if( Game.level == null || Game.level.index == -1 || Game.level.index == 0 ) {
				menu.removeMenuItem( 1 );
			}
			// Counted after the possible removal, so the new button always goes at the very end
			// (state 39 inserts one slot earlier).
			itemsCount = menu.getMenuItemCount();
			menu.insertMenuItem(new int[]{ 201, 0, 0, Language.addString(Language.get(221),false), 21, 0 }, itemsCount);
			
			break;
		}
	}

	/**
	 * Sets the menu borders by style; the menu area used by the component code lies inside these
	 * borders.
	 */
	public static void onInitMenu(Menu menu) {
		switch (menu.style) {
			case 3: {
				// Style 3 reserves two scroll-tile widths on each side and a quarter of the height
				// at top and bottom, and is non-opaque; drawMenu paints its raster and box.
				menu.menuBorderLeft 
					= menu.menuBorderRight = Gfx.getImageWidth(HG.getImage("IMG_GUI_SCROLL")) * 2;
				menu.menuBorderTop 
					= menu.menuBorderBottom = Gfx.canvasHeight / 4;
				menu.opaque = false;
			}
			break;
			case 4: {
				// Style 4 uses one scroll-tile width per side and is opaque.
				menu.menuBorderLeft 
					= menu.menuBorderRight 
					= Gfx.getImageWidth(HG.getImage("IMG_GUI_SCROLL"));
				menu.menuBorderTop 
					= Gfx.canvasHeight / 4;
				menu.menuBorderBottom 
					= Gfx.canvasHeight / 4;
				menu.opaque = true;
			}
			break;
			case 5:	{
				// Style 5 uses a tenth of the canvas height for the area top and both borders;
				// e.g. height 480 gives 48.
				int h = Gfx.canvasHeight / 10;
				menu.menuAreaTop = h;
				menu.menuBorderBottom = h;

				menu.menuBorderTop = h;
				menu.menuBorderBottom = h;
			}
			break;
			default: 
				{
				// Side borders start at the townie width and are halved when the centre would be
				// narrower than two townies; e.g. canvas 480 and width 130 give 220 < 260, so the
				// borders become 65.
				int tW = Gfx.getImageWidth(HG.getImage("IMG_MENU_TOWNIE"));
				menu.menuBorderLeft 
					= menu.menuBorderRight
					= tW
					+ 0;
				
				if (Gfx.canvasWidth - menu.menuBorderLeft * 2 < tW * 2) {
					menu.menuBorderLeft 
						= menu.menuBorderRight
						= Gfx.getImageWidth(HG.getImage("IMG_MENU_TOWNIE"))/2
						+ 0;
				}
				
				// The top border matches the header images that drawMenuBackground draws for this
				// state.
				if (!Util.drawLogo(menu.state)) {					
					menu.menuBorderTop = Gfx.getImageHeight(HG.getImage("IMG_MENU_REVOLUTION")) + 2;
				} else {								
				// Set the menu border top graphics
				menu.menuBorderTop = Gfx.getImageHeight(HG.getImage("IMG_MENU_LOGO")) + Gfx.getImageHeight(HG.getImage("IMG_MENU_REVOLUTION"));
				}
				
				// In landscape the bottom border is the city height minus its image property 6,
				// plus 12 when no logo is shown; in portrait it is the bottom-left image height.
				if (Gfx.canvasWidth > Gfx.canvasHeight) {
					int imageID = HG.getImage("IMG_MENU_BG_CITY");
					menu.menuBorderBottom = Gfx.getImageHeight(imageID) - Gfx.getImageProperty(imageID,6);
					if(!Util.drawLogo(menu.state))
						menu.menuBorderBottom += 12;

				} else {
					menu.menuBorderBottom = Gfx.getImageHeight(HG.getImage("IMG_MENU_BOTTOM_LEFT"));
				}
				menu.opaque = true; }
			break;	
		}		
	}

	public static void onInitSoftkeys(Menu m) {
		// Bit 1 is tested first, so if both bits are set the bit-1 layout is used. In bit-1 mode
		// both softkeys sit at the right edge, with decline at the top.
		if ((HG.displayMode & 1) == 1) {
			m.softkeyAcceptPositionX = Gfx.canvasWidth - Gfx.getFrameWidth( HG.getImage( "IMG_GUI_SK_ICONS" ), HG.getImageFrame( "FRM_SK_YES" ) );
			m.softkeyAcceptPositionY = Gfx.canvasHeight;
			m.softkeyDeclinePositionX = Gfx.canvasWidth;
			m.softkeyDeclinePositionY = Gfx.getFrameHeight( HG.getImage( "IMG_GUI_SK_ICONS" ), HG.getImageFrame( "FRM_SK_YES" ) );
		} else if ((HG.displayMode & 2) == 2) {
			// Bit 2 puts accept at the bottom-left and decline one softkey-icon width to its
			// right, at the top.
			m.softkeyAcceptPositionX = 0;
			m.softkeyAcceptPositionY = Gfx.canvasHeight;
			m.softkeyDeclinePositionX = Gfx.getFrameWidth( HG.getImage( "IMG_GUI_SK_ICONS" ), HG.getImageFrame( "FRM_SK_YES" ) ) + 0;
			m.softkeyDeclinePositionY = Gfx.getFrameHeight( HG.getImage( "IMG_GUI_SK_ICONS" ), HG.getImageFrame( "FRM_SK_YES" ) );
		} else {
			// Default: accept at the bottom-left, decline at the bottom-right.
			m.softkeyAcceptPositionX = 0;
			m.softkeyAcceptPositionY = Gfx.canvasHeight;
			m.softkeyDeclinePositionX = Gfx.canvasWidth + 0;
			m.softkeyDeclinePositionY = Gfx.canvasHeight;
		}
	}

	public static void onPostInitMenu(Menu menu) {
	}

	public static void onLeaveMenu(Menu menu, int state) {
	}
	
	public static void onCommand(Menu menu, int command, int parameter) {
		switch( command ) {
		// Deletes record stores 1 and 2, resets the campaign, then starts loading.
		case 10:
			Util.deleteRecordStore( 1 );
			Util.deleteRecordStore( 2 );
			Campaign.initCampaign();
			HG.load(4, 0, 12290 );

			break;
		case 11:
			// The softkey changes run after setMenuState, so they apply to the menu that is active
			// after the switch.
			Util.deleteRecordStore( 3 );
			HG.setMenuState( 47, false );
			HG.getActiveMenu().softkeyDeclineCommand = 16423;
			HG.getActiveMenu().softkeyDeclineIcon = HG.getImageFrame( "FRM_SK_BACK" );
			break;
		case 12:
			// Loads level 3 on a freshly initialised game, then passes command 2 to HG.
			Game.initialize();
			Game.loadLevel(3);
			HG.handleCommand(2, -2);
			break;			
		case 13:
			Game.loadGame();
			break;		
		// Copies the value (field 5) of each type-208 slider into the Level setting chosen by its
		// field 3: 0 size, 1 water, 2 AI. Then it starts a level with index -1; onEnterMenu state
		// 51 treats index -1 specially.
		case 14:
			{
				int count = menu.getMenuItemCount();
				for( int i = 0; i < count; i++ ) {
					int[] item = menu.getMenuItem( i );
					if( item[0] == 208 ) {
						switch( item[3] ) {
							case 0:
								Level.openEndSize = item[5];
								break;
							case 1:
								Level.openEndWater =  item[5];
								break;
							case 2:
								Level.openEndAI = item[5];
								break;
						}
					}
				}
				Game.initialize();
				Game.level = new Level(-1);
				HG.load(3 , 0, 12289);
			}
			break;
		}
	}
	
	public static boolean onKeyPress(Menu menu, int vkeyCode, boolean doubleClick, boolean repeat) {
		boolean handled = false;
		
		// Only state 39 reacts: on Xperia Play, key 19 triggers the Facebook action. Every other
		// key returns false.
		switch (menu.state) {
		case 39:			
			if (Util.is_SonyEricsson_XPeriaPlay()
					&& (vkeyCode == 19)) {
				HG.onFacebookPressed();
				handled = true;
			}			
			
			break;
			
		}
		
		return handled;
	}
	
	/**
	 * Initializes a menu item (ensures that the component contains all data needed properly drawing the item).
	 * @param cmp component to initialize
	 */	
	public static Object onInitMenuComponent(Menu menu, int itemID, int type, int[] cmp) {				
		// Each case stores the component height in cmp[1]. Text types return the text object from
		// setMenuItemText, with height = wrapped lines × font height (e.g. 3 × 16 = 48). Early
		// returns skip the clamp at the end.
		Object obj;
		switch( type ) {
			case 101:
			case 102:
			{
				obj = menu.setMenuItemText( itemID, Language.get( cmp[ 3 ] ), 1 );
				cmp[ 1 ] = Menu.getMenuItemBrokenText( obj ).length * Gfx.getFontHeight( 1 );								
			} return obj;
			case 103:
			{
				// Text comes from KeyHandler.getKeyDescription with cmp[5] and cmp[3].
				obj = menu.setMenuItemText( itemID, KeyHandler.getKeyDescription( cmp[ 5 ], cmp[ 3 ] ), 1 );
				cmp[ 1 ] = Menu.getMenuItemBrokenText( obj ).length * Gfx.getFontHeight( 1 );
			} return obj;
			case 104:
			{
				// Text wraps to the menu width, and the image height cmp[3] is added, because
				// drawMenuComponent draws that image above the text.
				obj = menu.setMenuItemText( itemID, Language.get( cmp[ 5 ] ), 1, menu.menuAreaWidth );
				cmp[ 1 ] = Menu.getMenuItemBrokenText( obj ).length * Gfx.getFontHeight( 1 );
				cmp[ 1 ] += Gfx.getImageHeight( cmp[ 3 ] );
			} return obj;
			case 105:
					int imageID = cmp[3];
					cmp[1] = Gfx.getImageHeight(imageID);
			break;
			// Height is the tallest of the images at cmp[3], cmp[5] and cmp[7]; ids of 0 or below
			// are skipped, matching the three slots drawn in case 106.
			case 106:
				cmp[ 1 ] = Gfx.getImageHeight( cmp[ 3 ] );
				if( cmp[ 5 ] > 0 ) {
					cmp[ 1 ] = Math.max( cmp[ 1 ], Gfx.getImageHeight( cmp[ 5 ] ) );
				}
				if( cmp[ 7 ] > 0 ) {
					cmp[ 1 ] = Math.max( cmp[ 1 ], Gfx.getImageHeight( cmp[ 7 ] ) );
				}
				break;
			case 107:
				cmp[ 1 ] = HG.getOffset( "OFFSET_BLOCK_BASE_HEIGHT" );
				break;
			// Building detail height. Market: two primary frames plus the absolute frame property
			// 5 and image property 6. Quarry: rock height. Others: primary plus optional secondary
			// frame plus the same two properties.
			case 108:
				int image = cmp[ 3 ];
				int fPrimary = cmp[ 4 ];
				int fSecondary = cmp[ 5 ];
				if( image == HG.getImage( "IMG_DETAIL_MARKET" ) ) {
					cmp[ 1 ] = Gfx.getFrameHeight( image, fPrimary ) * 2
								+ 0
								+ Math.abs( Gfx.getFrameProperty( fPrimary, 5 ) )
								+ Math.abs( Gfx.getImageProperty( image, 6 ) );
				} else if( image == HG.getImage( "IMG_DETAIL_QUARRY" ) ) {
					cmp[ 1 ] = Gfx.getImageHeight( HG.getImage( "IMG_DETAIL_ROCK" ) );
				} else {
					cmp[ 1 ] = Gfx.getFrameHeight( image, fPrimary )
								+ ( fSecondary > 0 ? Gfx.getFrameHeight( image, fSecondary ) : 0 )
								+ 0
								+ Math.abs( Gfx.getFrameProperty( fPrimary, 5 ) )
								+ Math.abs( Gfx.getImageProperty( image, 6 ) );
				}

				// device specific adjustment for double density display (density: 240)
				if (J2MEActivity.getInstance().getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_HIGH)
				{
					// Compound assignment casts the float back to int; e.g. density 1.5 adds 15.
					if (image == HG.getImage("IMG_DETAIL_MARKET"))
					{
						cmp[1] += 10.0f * J2MEActivity.getInstance().getResources().getDisplayMetrics().density;
					}
					else
					{
						if (image == HG.getImage("IMG_DETAIL_TOWNHALL0"))
						{
							// E.g. a tile height of 32 subtracts 128 / 3 = 42.
							cmp[1] -= (HG.getOffset("OFFSET_TILE_HEIGHT") * 4) / 3;
						}
						else
						{
							if (image == HG.getImage("IMG_DETAIL_WAREHOUSE"))
								cmp[1] -= HG.getOffset("OFFSET_TILE_HEIGHT") / 2;
						}
					}
				}
				else // device specific adjustment for medium density display (density: 160)
				{
					// Medium density subtracts fixed pixels; a result below zero is raised to 0 by
					// the clamp at the end.
					if (J2MEActivity.getInstance().getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_DEFAULT)
					{
						if (image == HG.getImage("IMG_DETAIL_TOWNHALL0"))
							cmp[1] -= 75;
						else
						{
							if (image == HG.getImage("IMG_DETAIL_WAREHOUSE"))
								cmp[1] -= 30;
						}
					}
					else // device specific adjustment for low density display (density: 120)
					{
						// Low density only adjusts the townhall.
						if (J2MEActivity.getInstance().getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_LOW)
						{
							if (image == HG.getImage("IMG_DETAIL_TOWNHALL0"))
								cmp[1] -= 20;
						}	
					}
				}				
								
				break;
			case 109:
				// Height is taken straight from cmp[3]; the early return skips the clamp.
				cmp[ 1 ] = cmp[ 3 ];
				return null;
			case 201:
			case 203:
				// Button height is the larger of font height and arrow height minus 2.
				cmp[ 1 ] = Math.max( Gfx.getFontHeight( 0 ), Gfx.getImageHeight( HG.getImage( "IMG_ARROWS" ) ) - 2 );
				cmp[ 1 ] += 0;
				break;
			case 202:
			{
				cmp[ 1 ] = Math.max( Gfx.getFontHeight( 0 ), Gfx.getImageHeight( HG.getImage( "IMG_ARROWS" ) ) );
				cmp[ 1 ] += 0;
				
				// Level buttons whose level check returns 0 get cmp[6] = 1 and cmp[4] = 2;
				// otherwise cmp[4] = -1 and cmp[6] is left as is. drawMenuComponent colours by
				// cmp[6].
				if( WorldMap.checkLevelAvailability( cmp[ 5 ] ) == 0 ) {
					cmp[ 6 ] = 1;
					cmp[ 4 ] = 2;
				} else {
					cmp[ 4 ] = -1;
				}
			} break;
			case 205:
				cmp[ 1 ] = Gfx.getFontHeight( 0 );
				cmp[ 1 ] += 0;
				// Caches the current option value in cmp[6], so a click can write it back.
				if( cmp[ 5 ] != -1 ) {
					cmp[ 6 ] = HG.getOption( cmp[ 5 ] );
				}
			break;
			case 206:
			{
				cmp[ 1 ] = Gfx.getFontHeight( 0 );
				cmp[ 1 ] += 0;
				// Marks the entry whose cmp[7] equals the current option; other entries keep their
				// cmp[6].
				if( cmp[ 7 ] == HG.getOption( cmp[ 5 ] ) ) {
					cmp[ 6 ] = 1;
				}
			} break;
			case 207:
			{
				cmp[ 1 ] = Gfx.getFontHeight( 0 );
				cmp[ 1 ] += 0;
				// Two font lines: the percent text plus the notch bar. Either the notch count
				// (cmp[9]) is derived from the step (cmp[8]) or the reverse; e.g. range 0 to 100
				// with step 10 gives 10 notches.
				cmp[ 1 ] += Gfx.getFontHeight( 0 );
				cmp[ 5 ] = HG.getOption( cmp[ 6 ] );
				if( cmp[ 9 ] == 0 ) {
					cmp[ 9 ] = ( cmp[ 4 ] - cmp[ 3 ] ) / cmp[ 8 ];
				} else {
					cmp[ 8 ] = ( cmp[ 4 ] - cmp[ 3 ] ) / cmp[ 9 ];
				}
			} break;
			case 208:
				cmp[ 1 ] = Gfx.getImageHeight( HG.getImage( "IMG_GUI_BOX_FRAME" ) );
				cmp[ 1 ] += 0;
			break;
		}

		// Keeps density adjustments from producing negative heights.
		cmp[ 1 ] = Math.max( cmp[ 1 ], 0 );
		cmp[ 1 ] += 0;
		return null;
	}

	public static void onFocusMenuComponent( Menu menu, int itemID, int type, int[] cmp, boolean focusGained ) {
		switch( type ) {
			case 201:
			case 202:
			case 203:
				// On gaining focus the townie talks for the caption's length; timer 0 makes onRun
				// start on its next tick.
				if( focusGained ) {
					mouthCount = Language.get( cmp[ 3 ] ).length();
					mouthTimer = 0;
				}
				break;
		}
	}

	public static boolean onClickDisabledMenuComponent( Menu menu, int itemID, int type, int[] cmp ) {
		// Taps on disabled components are always consumed.
		boolean handled = true;
		return handled;
	}
	
	public static boolean onClickMenuComponent( Menu menu, int itemID, int type, int[] cmp, boolean doubleClicked ) {
		boolean handled = false;
		switch( type ) {
			// Both option types write cmp[6] into option cmp[5] and refresh sound settings.
			// Returning false leaves the rest of the click handling to the caller.
			case 206:
				HG.setOption( cmp[ 5 ], cmp[ 6 ] );
				// fall through
			case 205:
				HG.setOption( cmp[ 5 ], cmp[ 6 ] );
				Sound.updateOptions();
				handled = false;
				break;
		}
		return handled;
	}

	
	public static boolean onKeyPressMenuComponent( Menu menu, int itemID, int type, int[] cmp, int vkeyPressed, boolean doubleClick, boolean repeat ) {
		
		boolean handled = false;
		switch( type ) {			
			case 208:				
				// For type-208 sliders, key 3 lowers and key 4 raises cmp[5], kept within 0 to
				// cmp[4]. Key 14 in state 47 is passed on to HG as key 7.
				switch( vkeyPressed ) {					
					case 3:
						if( --cmp[ 5 ] < 0 ) {
							cmp[ 5 ] = 0;
						}
						handled = true;
						break;
					case 4:
						if( ++cmp[ 5 ] > cmp[ 4 ] ) {
							cmp[ 5 ] = cmp[ 4 ];
						}
						handled = true;
						break;
					case 14:
						if( menu.state == 47 ) {
							HG.handleKeyPress(7, false, false );
						}
						handled = true;
						break;
				}
				break;
		}
		return handled;
	}
	
	/**
	 * Menu component event handler for pointer pressed
	 * @param menu
	 * @param x x coordinate of the pointer event
	 * @param y y coordinate of the pointer event
	 * @param performedClick whether a click was performed
	 * @param doubleClick whether this is a double click
	 * @param i number of the component that received this click
	 * @param cmp the menu component that received this click
	 * @return true if this menu event was handled such that the framework does not have to do anything, false otherwise
	 */
	public static boolean onPointerPressedMenuComponent(Menu menu, int x, int y, boolean performedClick, boolean doubleClick, int i, int[] cmp) {
		// Slider geometry matches drawMenuComponent case 208. The track starts at left + iconW +
		// 2, its width is split into cmp[4] steps, and the field is (x - xStart) / step + 1. E.g.
		// left 20, iconW 30, area 300, max 4: xStart 52, step 59, and x = 200 gives 3. Tapping the
		// current field lowers the value by one.
		boolean handled;
		switch (cmp[0]) {
			case 207 :	
			{
				handled = false; 
			} break;
			case 208:
			{
				int iconW = Gfx.getImageWidth(cmp[8]);
				int xStart = menu.menuAreaLeft + iconW + 2;
				int xEnd = menu.menuAreaWidth - iconW*2 - 4;
				int maxVal = cmp[4];
				int step = xEnd / maxVal;
				int field = (x-xStart) / step + 1;
				// The first half-step maps to 0. Points just left of xStart also land here,
				// because the integer division truncates toward zero.
				if (field == 1 && x < xStart + step / 2) field = 0;
				if (cmp[5] == field) field--;
				cmp[5] = Math.max(0, Math.min(field, cmp[4]));
				handled = true;
			} break;
			default: 
				handled = false; 
			break;
		}
		return handled;
	}
	
	/**
	 * Menu component event handler for pointer moved
	 * @param menu
	 * @param pointerX x coordinate of the current pointer event
	 * @param pointerY y coordinate of the current pointer event
	 * @param oldX x coordinate of the previous pointer event
	 * @param oldY y coordinate of the previous pointer event
	 * @param i number of the component that received this click
	 * @param cmp the menu component that received this click
	 * @return true if this menu event was handled such that the framework does not have to do anything, false otherwise
	 */
	public static boolean onPointerMovedMenuComponent(Menu menu, int pointerX, int pointerY, int oldX, int oldY, int i, int[] cmp) {
		// The value is scaled to the track width; e.g. with the numbers above, x = 200 gives 148 *
		// 4 / 236 = 2. Returns false even after changing cmp[5].
		boolean handled = false;
		switch( cmp[ 0 ] ) {
			case 208: 
				int iconW = Gfx.getImageWidth(cmp[8]);
				int xStart = menu.menuAreaLeft + iconW + 2;
				int xEnd = menu.menuAreaWidth - iconW*2 - 4;
				int maxVal = cmp[4];				
				int movedTo = (pointerX - xStart) * maxVal / xEnd;
				if (movedTo < 0) movedTo = 0;
				else if (movedTo > maxVal) movedTo = maxVal;
				
				int minVal = 0;
				cmp[5] = (maxVal - minVal) * movedTo / maxVal + minVal;
			break;
		}
		return handled;
	}
	
	public static void drawMenuBackground(Graphics g, Menu menu) {
		// Style 5 is plain white. Other styles paint back to front, so later layers cover earlier
		// ones: panel, borders, city, clouds, bottom tiles, logo, header, then the characters.
		switch (menu.style) {
			case 5:
				Gfx.clearScreen(g, 0xFFFFFF);
			break;
			default:
				{
					Gfx.clearScreen(g, Gfx.getColor(9));
					int line2 = 0;
					// Preset the position of the logo and revolution images
					if (!Util.drawLogo(menu.state)) {
						// The panel starts at half the header height when there is no logo,
						// otherwise below the logo.
						line2 = (Gfx.getImageHeight(HG.getImage("IMG_MENU_REVOLUTION")) + 2) / 2;
					} else {								
						line2 = Gfx.getImageHeight(HG.getImage("IMG_MENU_LOGO"));
					}						
					// The panel is the menu width plus 3 pixels each side, and at least the header
					// width plus 6.
					int bgWidth = menu.menuAreaWidth + 3 + 3;
					if (bgWidth < Gfx.getImageWidth(HG.getImage("IMG_MENU_REVOLUTION"))) {
						bgWidth = Gfx.getImageWidth(HG.getImage("IMG_MENU_REVOLUTION")) + 0 + 3 + 3;
					}
					
					g.setColor(Gfx.getColor(10));
					g.fillRect((Gfx.canvasWidth - bgWidth) / 2, line2, bgWidth, Gfx.canvasHeight - line2);
					
					// Draw the borders of the menu area
					g.setColor(Gfx.getColor(11));
					g.drawLine((Gfx.canvasWidth - bgWidth) / 2, line2, (Gfx.canvasWidth - bgWidth) / 2, Gfx.canvasHeight);
					g.drawLine(Gfx.canvasWidth - (Gfx.canvasWidth - bgWidth) / 2 - 1, line2, Gfx.canvasWidth - (Gfx.canvasWidth - bgWidth) / 2 - 1, Gfx.canvasHeight);
					
					// Paint BG city Image
					if (Gfx.isImageLoaded(HG.getImage("IMG_MENU_BOTTOM_LEFT"))) {						
						// The city is drawn only when the bottom-left image is loaded, not the
						// city image itself.
						Gfx.drawImage(g, Gfx.canvasWidth>>1, Gfx.canvasHeight, HG.getImage("IMG_MENU_BG_CITY"));
					}					
					
					// Paint Cloud images						
					if (Gfx.isImageLoaded(HG.getImage("IMG_MENU_BG_CLOUD1"))) {
						Gfx.drawImage(g, cloud1Pos, Gfx.canvasHeight / 3, HG.getImage("IMG_MENU_BG_CLOUD1"));
						// The second cloud sits at 7/10 height; e.g. 800 gives 160 + 400 = 560.
						Gfx.drawImage(g, cloud2Pos, Gfx.canvasHeight / 5 + Gfx.canvasHeight / 2, HG.getImage("IMG_MENU_BG_CLOUD2"));
					}
					
					if (Gfx.isImageLoaded(HG.getImage("IMG_MENU_BOTTOM_LEFT"))) {							
						//Fill city bottom				
						if (Gfx.isImageLoaded(HG.getImage("IMG_MENU_BOTTOM_CENTER"))) {						
							// Centre tiles fill the full width first, then the corner pieces are
							// drawn over both ends.
							for ( int x = 0 ; x < Gfx.canvasWidth ; x += Gfx.getImageWidth(HG.getImage("IMG_MENU_BOTTOM_CENTER")) )							
								Gfx.drawImage(g, x, Gfx.canvasHeight, HG.getImage("IMG_MENU_BOTTOM_CENTER"));													
						}
						Gfx.drawImage(g, 0, Gfx.canvasHeight, HG.getImage("IMG_MENU_BOTTOM_LEFT"));
						Gfx.drawImage(g, Gfx.canvasWidth, Gfx.canvasHeight, HG.getImage("IMG_MENU_BOTTOM_RIGHT"));
					}
					
					// Draw the Menu Logo image
					if (Util.drawLogo(menu.state)) {																		
						Gfx.drawImage(g, Gfx.canvasWidth>>1, 0, HG.getImage("IMG_MENU_LOGO"));						
					}
																									
					// draw the header 
					Gfx.drawImage(g, Gfx.canvasWidth>>1, line2, HG.getImage("IMG_MENU_REVOLUTION"));
					if (bgWidth > Gfx.getImageWidth(HG.getImage("IMG_MENU_REVOLUTION"))) {
						// Subtraction binds tighter than the shift, so this is half the width
						// difference. The loop tiles the centre frame from each panel edge inward,
						// mirrored at canvasWidth - x, and the end caps are drawn last.
						int add = bgWidth - Gfx.getImageWidth(HG.getImage("IMG_MENU_REVOLUTION"))>>1;
						int frameW = Gfx.getFrameWidth(HG.getImage("IMG_MENU_REVOLUTION"), HG.getImageFrame("FRM_REVOLUTION_C"));							
						for (int x = (Gfx.canvasWidth - bgWidth) / 2 + 5; x < ((Gfx.canvasWidth - bgWidth) / 2) - 5 + add + frameW; x += frameW) {
							Gfx.drawImage(g, x, line2, HG.getImage("IMG_MENU_REVOLUTION"), HG.getImageFrame("FRM_REVOLUTION_C"), 6);
							Gfx.drawImage(g, Gfx.canvasWidth - x - 3+3, line2, HG.getImage("IMG_MENU_REVOLUTION"), HG.getImageFrame("FRM_REVOLUTION_C"), 10);
						}
						Gfx.drawImage(g, (Gfx.canvasWidth - bgWidth) / 2, line2, HG.getImage("IMG_MENU_REVOLUTION"), HG.getImageFrame("FRM_REVOLUTION_L"), 6);
						Gfx.drawImage(g, (Gfx.canvasWidth - bgWidth) / 2 + bgWidth, line2, HG.getImage("IMG_MENU_REVOLUTION"), HG.getImageFrame("FRM_REVOLUTION_R"), 10);
					}										
					
					// The character layer is drawn only when the townie image is loaded. The mouth
					// and flag overlays go on the townie's anchor.
					if (Gfx.isImageLoaded(HG.getImage("IMG_MENU_TOWNIE"))) {
						Gfx.drawImage(g, poopsyX + Gfx.canvasWidth, poopsyY + Gfx.canvasHeight, HG.getImage("IMG_MENU_POOPSY_BODY"));
						Gfx.drawImage(g, poopsyX + Gfx.canvasWidth, poopsyY + Gfx.canvasHeight, HG.getImage("IMG_MENU_POOPSY_HEAD"), eyeBlink);
						
						Gfx.drawImage(g, 0-townieX, Gfx.canvasHeight + townieY, HG.getImage("IMG_MENU_TOWNIE"));
						if(mouthFlag) {
							Gfx.drawImage(g, 0-townieX, Gfx.canvasHeight + townieY, HG.getImage("IMG_MENU_TOWNIE_MOUTH"));
						}
						Gfx.drawImage(g, 0-townieX, Gfx.canvasHeight + townieY, HG.getImage("IMG_MENU_TOWNIE_FLAG"), flagFrame);					
					}					
				}
			break;													
		}
	}
	
	public static void drawMenu(Graphics g, Menu menu) {		
		switch (menu.style) {
			// Style 3 dims the screen with a grey raster and frames the menu area in a scroll box
			// one tile larger on every side. Components are drawn for every style.
			case 3:
				g.setColor( 0x808080 );
				Gfx.drawRaster( g, 0, 0, Gfx.canvasWidth, Gfx.canvasHeight );
				Gfx.drawTiledBox( 
						g, 
						menu.menuAreaLeft - Gfx.getImageWidth( HG.getImage( "IMG_GUI_SCROLL" ) ), 
						menu.menuAreaTop - Gfx.getImageHeight( HG.getImage( "IMG_GUI_SCROLL" ) ), 
						menu.menuAreaWidth + Gfx.getImageWidth( HG.getImage( "IMG_GUI_SCROLL" ) ) * 2, 
						menu.menuAreaHeight + Gfx.getImageHeight( HG.getImage( "IMG_GUI_SCROLL" ) ) * 2,
						HG.getImage( "IMG_GUI_SCROLL" )
				);
			break;
		}
		
		menu.drawComponents( g );
	}
	
	public static void drawMenuForeground(Graphics g, Menu menu) {
		// drawMenuComponent narrows the clip to the menu area, so it is reset before drawing
		// outside it.
		Gfx.resetClip(g);
		
		switch (menu.style) {
			default: {				
				// draw the scroll arrows
				if (menu.canScrollDown) {
					// 36 and 40 match the J2ME Graphics BOTTOM|LEFT and BOTTOM|RIGHT anchor
					// values, so the two arrows sit side by side, 4 pixels apart, at the bottom
					// centre.
					Gfx.drawImage(g, Gfx.canvasWidth/2 + 2, Gfx.canvasHeight, HG.getImage("IMG_ARROWS"), HG.getImageFrame("FRM_MENU_DOWN"), 36);
				}
				if (menu.canScrollUp) {
					Gfx.drawImage(g, Gfx.canvasWidth/2 - 2, Gfx.canvasHeight, HG.getImage("IMG_ARROWS"), HG.getImageFrame("FRM_MENU_UP"), 40);
				}
			}
			break;
		}
		
		// A softkey icon is drawn only when its command is not -1. On Xperia Play, a glyph from
		// IMG_PSX_ICONS is drawn beside each one.
		if( menu.softkeyAcceptCommand != -1 ) {
			Gfx.drawImage( g, menu.softkeyAcceptPositionX, menu.softkeyAcceptPositionY, HG.getImage( "IMG_GUI_SK_ICONS" ), menu.softkeyAcceptIcon );
			if (Util.is_SonyEricsson_XPeriaPlay()) {
				int iconId = HG.getImage("IMG_PSX_ICONS");				
				Gfx.drawImage(g, menu.softkeyAcceptPositionX + Gfx.getImageWidth(HG.getImage( "IMG_GUI_SK_ICONS" )) + 0, menu.softkeyAcceptPositionY - Gfx.getImageHeight(iconId)/2 + 0, iconId, 3);				
			}			
		}
		if( menu.softkeyDeclineCommand != -1 ) {
			Gfx.drawImage( g, menu.softkeyDeclinePositionX, menu.softkeyDeclinePositionY, HG.getImage( "IMG_GUI_SK_ICONS" ), menu.softkeyDeclineIcon );
			if (Util.is_SonyEricsson_XPeriaPlay()) {
				int iconId = HG.getImage("IMG_PSX_ICONS");
				Gfx.drawImage(g, menu.softkeyDeclinePositionX - Gfx.getImageWidth(HG.getImage("IMG_GUI_SK_ICONS")) + 0, menu.softkeyDeclinePositionY - Gfx.getImageHeight(iconId)/2 + 0, iconId, 2);
			}
		}
		if (menu.state == 39) {			
			// The icon's x is the canvas width minus the poopsy body width.
			int iconId = isFaceBookPressed? HG.getImage("IMG_FACEBOOK_PRESSED"): HG.getImage("IMG_FACEBOOK");			
			Gfx.drawImage(g, Gfx.canvasWidth - Gfx.getImageWidth(HG.getImage("IMG_MENU_POOPSY_BODY")), Gfx.canvasHeight , iconId);
			if (Util.is_SonyEricsson_XPeriaPlay()) {
				iconId = HG.getImage("IMG_PSX_ICONS");
				int posX = Gfx.canvasWidth - Gfx.getImageWidth(HG.getImage("IMG_MENU_POOPSY_BODY")) - Gfx.getImageWidth(iconId)/4;
				int posY = Gfx.canvasHeight - (Gfx.getImageHeight(iconId)/3)*2;				
				Gfx.drawImage(g, posX, posY, iconId, 1);
			}			
		}
				
		// Drawn last, so the pause icons sit above everything else.
		if (HG.isPaused()) {
			Widgets.drawPauseIcons(g);
		}
	}

	private static void drawMenuButton( Graphics g, Menu menu, int typeOfItem, boolean isSelected ) {
	}	
	
	/**
	 * Draws a simple text line menu component.
	 * @param g the graphics context
	 * @param type Type of menu component
	 */
	public static void drawMenuComponent(Graphics g, Menu menu, int y, int itemID, int type, boolean enabled, boolean selected, int[] cmp) {
		// Keeps the current horizontal clip and limits the vertical one to the menu area, so
		// scrolled items do not paint over the header or footer.
		g.setClip(g.getClipX(), menu.menuAreaTop, g.getClipWidth(), menu.menuAreaHeight);
		switch( type ) {
			case 101:
			case 103:
				menu.drawItemText( g, menu.getMenuItemText( itemID ), 1, cmp[ 4 ], 0, Gfx.getColor( 15 ), 0 );
				break;
			case 102:
				menu.drawItemText( g, menu.getMenuItemText( itemID ), 1, cmp[ 4 ], 0, 0, 0 );
				break;
			case 104:
				int imageID = cmp[ 3 ];
				int frameID = cmp[ 4 ];
				// Shift binds looser than subtraction, so this adds half of (width - left). The
				// image is drawn at y, and currentItemY moves past it so the text lands below,
				// matching the height set in onInitMenuComponent.
				Menu.currentItemX += menu.menuAreaWidth - menu.menuAreaLeft >> 1;
				Gfx.drawImage( g, ( menu.menuAreaLeft + menu.menuAreaRight ) / 2, y, imageID, frameID, 17 );
				Menu.currentItemY += Gfx.getImageHeight( imageID );
				menu.drawItemText( g, menu.getMenuItemText( itemID ), 1, 17, 0, Gfx.getColor( 15 ), 0 );
			break;
			case 105:
				imageID = cmp[ 3 ];
				frameID = cmp[ 4 ];
				Gfx.drawImage( g, menu.menuAreaLeft, y, imageID, frameID );
			break;
			case 106:
			{
				int baseX = menu.menuAreaLeft + ( menu.menuAreaWidth >> 1 );
				int shift = 0;
				// With cmp[9] of at least 1 the icons form a centred row: the start moves right by
				// half the total width (each width + 2), then each icon steps left by its own
				// width. Otherwise all icons are drawn at the same x.
				if( cmp[ 9 /* difficulty */ ] >= 1 ) {
					for( int i = 3; --i >= 0; ) {
						if( cmp[ 3 + i * 2 /* resource image id */ ] > 0 ) {
							shift += Gfx.getImageWidth( cmp[ 3 + i * 2 ] ) + 2;
						}
					}
				}
				baseX += shift >> 1;
				for( int i = 3; --i >= 0; ) {
					if( cmp[ 3 + i * 2 /* resource image id */ ] > 0 ) {
						if( cmp[ 9 /* difficulty */ ] >= 1 ) {
							baseX -= Gfx.getImageWidth( cmp[ 3 + i * 2 /* resource image id */ ] ) + 2;
						}
						Gfx.drawImage( g, baseX, y, cmp[ 3 + i * 2 /* resource image id */ ], cmp[ 4 + i * 2 /* resource image frame id */ ], 20 );
					}
				}
			} break;
			case 107:
			{
				final int baseX = menu.menuAreaLeft + ( menu.menuAreaWidth >> 1 );
				int shift = 0;
				// Each present slot takes one block width. Ids 1048576 and 983040 are drawn as
				// status icons, and the happiness frame is shifted one block left and gets a bar.
				for( int i = 3; --i >= 0; ) {
					if( cmp[ 3 + i * 2 /* resource image id */ ] > 0 ) {
						shift += HG.getOffset( "OFFSET_BLOCK_BASE_WIDTH" );
					}
				}
				int screenX = baseX + ( shift >> 1 );
				for( int i = 3; --i >= 0; ) {
					if( cmp[ 3 + i * 2 /* resource image id */ ] > 0 ) {
						screenX -= HG.getOffset( "OFFSET_BLOCK_BASE_WIDTH" );
						if( cmp[ 3 + i * 2 /* resource image id */ ] != 1048576 && cmp[ 3 + i * 2 /* resource image id */ ] != 983040 ) {
							Widgets.drawResIcon( g, screenX, y, cmp[ 3 + i * 2 /* resource image id */ ] | 1, false );
						} else {
							Widgets.drawStatusIcon( g, screenX + ( cmp[ 4 + i * 2 ] == HG.getImageFrame( "FRM_STATUS_HAPPINESS" ) ? -HG.getOffset( "OFFSET_BLOCK_BASE_WIDTH" ) : 0 ), y, cmp[ 3 + i * 2 ], false, 1, cmp[ 4 + i * 2 ], cmp[ 4 + i * 2 ] == HG.getImageFrame( "FRM_STATUS_HAPPINESS" ) );
							if( cmp[ 4 + i * 2 ] == HG.getImageFrame( "FRM_STATUS_HAPPINESS" ) ) {
								Widgets.drawResBar( g, screenX + ( HG.getOffset( "OFFSET_BLOCK_BASE_WIDTH" ) / 2 ), y, 1048577, 2, enabled, HG.getOffset( "OFFSET_BLOCK_BASE_WIDTH" ) );
							}
						}						
					}
				}
			} break;
			case 108:
			{
				imageID = cmp[ 3 ];
				final int imageFrame = cmp[ 4 ];
				final int imageFrameAnchor = cmp[ 5 ];
				final int baseX = menu.menuAreaLeft + ( menu.menuAreaWidth >> 1 );
				// Drawn from the bottom of the component, since cmp[1] holds the height computed
				// by onInitMenuComponent.
				int baseY = y + cmp[ 1 /* height */ ];
				int frameX = baseX;
				int frameY = baseY;
				if( imageFrameAnchor > 0 ) {
					frameY -= HG.getOffset( "OFFSET_TILE_HEIGHT" ) >> 1;
					if( imageID == HG.getImage( "IMG_DETAIL_WAREHOUSE" ) ) {
						frameX += HG.getOffset( "OFFSET_TILE_WIDTH" ) / 4; 
					} else if( imageID == HG.getImage( "IMG_DETAIL_TOWNHALL0" ) ) {
						frameX -= HG.getOffset( "OFFSET_TILE_WIDTH" ) / 4; 
					} else {
						frameY -= ( HG.getOffset( "OFFSET_TILE_HEIGHT" ) >> 1 ) - 6;
						frameX -= HG.getOffset( "OFFSET_TILE_WIDTH" ) / 4; 
					}
				}
				// The market is four copies of the frame in a diamond, each with a stall frame on
				// top.
				if( imageID == HG.getImage( "IMG_DETAIL_MARKET" ) ) {
					Gfx.drawImage( g, frameX + ( Gfx.getImageWidth( HG.getImage( "IMG_DETAIL_MARKET" ) ) >> 1 ), frameY - ( Gfx.getImageHeight( HG.getImage( "IMG_DETAIL_MARKET" ) ) >> 1 ), imageID, imageFrame );
					Gfx.drawImage( g, frameX - ( Gfx.getImageWidth( HG.getImage( "IMG_DETAIL_MARKET" ) ) >> 1 ), frameY - ( Gfx.getImageHeight( HG.getImage( "IMG_DETAIL_MARKET" ) ) >> 1 ), imageID, imageFrame );
					Gfx.drawImage( g, frameX, frameY - Gfx.getImageHeight( HG.getImage( "IMG_DETAIL_MARKET" ) ), imageID, imageFrame );
					Gfx.drawImage( g, frameX, frameY, imageID, imageFrame );
					Gfx.drawImage( g, frameX + ( Gfx.getImageWidth( HG.getImage( "IMG_DETAIL_MARKET" ) ) >> 1 ), frameY - ( Gfx.getImageHeight( HG.getImage( "IMG_DETAIL_MARKET" ) ) >> 1 ), HG.getImage( "IMG_DETAIL_MARKET_STALLS" ), HG.getImageFrame( "FRM_MARKTSTAND0C" ) );
					Gfx.drawImage( g, frameX - ( Gfx.getImageWidth( HG.getImage( "IMG_DETAIL_MARKET" ) ) >> 1 ), frameY - ( Gfx.getImageHeight( HG.getImage( "IMG_DETAIL_MARKET" ) ) >> 1 ), HG.getImage( "IMG_DETAIL_MARKET_STALLS" ), HG.getImageFrame( "FRM_MARKTSTAND0B" ) );
					Gfx.drawImage( g, frameX, frameY - Gfx.getImageHeight( HG.getImage( "IMG_DETAIL_MARKET" ) ), HG.getImage( "IMG_DETAIL_MARKET_STALLS" ), HG.getImageFrame( "FRM_MARKTSTAND0A" ) );
					Gfx.drawImage( g, frameX, frameY, HG.getImage( "IMG_DETAIL_MARKET_STALLS" ), HG.getImageFrame( "FRM_MARKTSTAND0D" ) );
				} else if( imageID == HG.getImage( "IMG_DETAIL_QUARRY" ) ) {
					Gfx.drawImage( g, frameX, frameY, HG.getImage( "IMG_DETAIL_ROCK" ) );
					Gfx.drawImage( g, frameX, frameY, imageID, imageFrame );
				} else {
					Gfx.drawImage( g, frameX, frameY, imageID, imageFrame );
					// The second frame is offset by half a tile: to the left for the warehouse, to
					// the right for others.
					if( cmp[ 5 ] > 0 ) {
						frameX += imageID == HG.getImage( "IMG_DETAIL_WAREHOUSE" ) ? -( HG.getOffset( "OFFSET_TILE_WIDTH" ) >> 1 ) : HG.getOffset( "OFFSET_TILE_WIDTH" ) >> 1;
						frameY += HG.getOffset( "OFFSET_TILE_HEIGHT" ) >> 1;
						Gfx.drawImage( g, frameX, frameY, imageID, cmp[ 5 /* second image frame id */ ] );
					}
				}
			} break;
			case 201 :
			case 203 :
			case 205 :
			case 206 :
			{
				drawMenuButton( g, menu, type, selected );
				int textStyle, textColor1, textColor2;

				// Type 203 has its own colour pair. Disabled items use the same colours as
				// unselected normal items, and option types use alignment 6 instead of 3.
				if( enabled ) {
					if( selected ) {
						if( type == 203 ) {
							textStyle = 1;
							textColor1 = Gfx.getColor( 7 );
							textColor2 = Gfx.getColor( 8 );
						} else {
							textStyle = 1;
							textColor1 = Gfx.getColor( 16 );
							textColor2 = Gfx.getColor( 17 );
						}
					} else if( type == 203 ) {
						textStyle = 1;
						textColor1 = Gfx.getColor( 5 );
						textColor2 = Gfx.getColor( 6 );
					} else {
						textStyle = 1;
						textColor1 = Gfx.getColor( 12 );
						textColor2 = Gfx.getColor( 13 );
					}
				} else {
					// disabled
					textStyle = 1;
					textColor1 = Gfx.getColor( 12 );
					textColor2 = Gfx.getColor( 13 );
				}
				menu.drawItemLabel( 
					g, 
					Language.get( cmp[ 3 /* caption index */ ] ), 
					0, 
					type != 205 && type != 206 ? 3 : 6, 
					textStyle,
					textColor1, 
					textColor2, 
					selected 
				);

			} break;
			case 202 :
			{
				drawMenuButton( g, menu, type, selected );
				// Available levels (cmp[6] > 0) use colour 37 and unavailable ones 35; solved
				// available levels use 34.
				int levelColor = cmp[ 6 ] > 0 ? Gfx.getColor( 37 ) : Gfx.getColor( 35 );
				int labelColor = cmp[ 6 ] > 0 && Campaign.solvedLevels[ cmp[ 5 ] ] ? Gfx.getColor( 34 ) : levelColor;
				menu.drawItemLabel( 
					g, 
					Language.get( cmp[ 3 /* caption index */ ] ), 
					0, 
					6, 
					1,
					selected ? Gfx.getColor( 16 ) : labelColor, 
					!selected ? 0xFFFFFF : Gfx.getColor( 17 ), 
					selected 
				);
			} break;
			case 207:
			{
				Menu.currentItemTextY = y;

				// The percent ignores the minimum cmp[3]; e.g. 30 of 60 shows 50%, and with 10
				// notches 5 are filled.
				int mCurrentStep = ( cmp[ 5 ] * 100 / cmp[ 4 ] );

				// draw the current value centered above the slider bar
				menu.drawFixedItemText(g, String.valueOf(mCurrentStep + "%"), 0, 
						17,
						1,
						Gfx.getColor( selected ? 16 : 12 ), 
						Gfx.getColor( selected ? 17 : 13 ),						
						Menu.currentItemTextY);
				
				Menu.currentItemY += Gfx.getFontHeight( 0 );

				int width = Gfx.getImageWidth( HG.getImage( "IMG_ARROWS" ) );
				Widgets.drawNotchBar(
					g,
					menu.menuAreaLeft + width, Menu.currentItemY, 
					mCurrentStep / cmp[ 9 ], cmp[ 9 ], selected, 
					menu.menuAreaWidth - ( width ) * 2
				);

				// The arrows appear only on the selected slider, and only in a direction the value
				// can still move.
				if( selected ) {
					// draw the notch sliders left/right arrows
					if( cmp[ 5 ] > cmp[ 3 ] ) {
						Gfx.drawImage( g, menu.menuAreaLeft, Menu.currentItemY, HG.getImage( "IMG_ARROWS" ), HG.getImageFrame( "FRM_MENU_LEFT" ), 20 );
					}
					if( cmp[ 5 ] < cmp[ 4 ] ) {
						Gfx.drawImage( g, menu.menuAreaLeft + menu.menuAreaWidth, Menu.currentItemY, HG.getImage( "IMG_ARROWS" ), HG.getImageFrame( "FRM_MENU_RIGHT" ), 24 );
					}
				}
			} break;
			case 208:
			{
				final int iconW = Gfx.getImageWidth( cmp[ 8 ] );
				Gfx.drawImage( g, menu.menuAreaLeft, Menu.currentItemY, cmp[ 8 ] );
				Gfx.drawImage( g, menu.menuAreaLeft, Menu.currentItemY, cmp[ 6 ] );
				Gfx.drawImage( g, menu.menuAreaRight, Menu.currentItemY, cmp[ 9 ], 0, 24 );
				Gfx.drawImage( g, menu.menuAreaRight, Menu.currentItemY, cmp[ 7 ], 0, 24 );
				int stock = 0;
				// Field 3 is the same index that onCommand uses to pick the Level setting; the
				// chosen constant is OR'd with the value for drawNotchBar.
				switch( cmp[ 3 ] ) {
					case 0: 
						stock = 0;
						break;
					case 1: 
						stock = 524288;
						break;
					case 2: 
						stock = 1245184;
						break;
				} 
			
				Widgets.drawNotchBar( 
					g, 
					menu.menuAreaLeft + iconW + 2, Menu.currentItemY, 
					stock | cmp[ 5 ], cmp[ 4 ], 
					selected, 
					menu.menuAreaWidth - iconW * 2 - 4 
				);				
			} break;
		}
	}

	public static byte[] loadDefaultOptions() {
		// Indices 0, 3, 4 and 5 keep Java's default 0.
		byte[] options = new byte[ 10 ];
		options[ 6 ] = 1;
		options[ 7 ] = 0;
		options[ 8 ] = -1;
		options[ 1 ] = 1;
		options[ 2 ] = 1;
		options[ 9 ] = 0;
		return options;
	}

	private static final void logMessage(String message)
	{
	}
	
}
