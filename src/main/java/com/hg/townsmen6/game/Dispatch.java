package com.hg.townsmen6.game;

import com.hg.j2me.lcdui.Graphics;
import com.hg.townsmen6.HG;
import com.hg.townsmen6.game.content.Data;
import com.hg.townsmen6.game.content.Scripts;
import com.hg.townsmen6.game.gui.Gui;
import com.hg.townsmen6.game.gui.Smartbox;
import com.hg.townsmen6.game.logic.Ai;
import com.hg.townsmen6.game.logic.Campaign;
import com.hg.townsmen6.game.logic.Eco;
import com.hg.townsmen6.game.logic.Game;
import com.hg.townsmen6.game.logic.Level;
import com.hg.townsmen6.game.logic.Townie;
import com.hg.townsmen6.game.logic.WorldMap;
import com.hg.townsmen6.menu.Menu;
import com.hg.townsmen6.sound.Sound;
import com.hg.townsmen6.util.Gfx;
import com.hg.townsmen6.util.Language;

import java.util.Vector;

public final class Dispatch {

	public static Smartbox pauseBox = null;
	public static boolean isIngame = false;
	
	public static Vector animations = null;
	
	private Dispatch() {
	}

	/** Called on every frame of the current GAME state */
	public static void onRun() {
		switch (HG.getState()) {
			case 0:
				// An active menu is reused instead of pushing another, so this per-frame call does
				// not stack menus.
				if (HG.isMenuActive()) {
					HG.getActiveMenu().setState(39, false);
				} else {
					HG.pushMenu(new Menu(39));
				}
				break;
		
			case 1:
				Game.update();
				break;
				
			case 2:
				WorldMap.update();
				break;
		}
	} // end onRun()
	
	
	/**
	 * Called when the application is started.
	 */
	public static void onStartApplication() {
	} // end onStartApplication()
	
	
	/**
	 * This method is called to request the resources of a loader.
	 * 
	 * @param loader The loader whose resources are queried.
	 * @param ignore not used
	 * @return always <code>-1</code>.
	 */
	public static int onLoad( int loader, int ignore ) {
		// Unknown loaders fall through with no sound or image requests besides the one after the
		// switch.
		switch( loader ) {
			
			case 0:
			case 6:
				isIngame = false;
				// All sounds stop before the group requests; loader 4 does not stop them and keeps
				// what is playing.
				Sound.stopAll(); 
				Sound.requestSoundGroup(0);
				Sound.requestSound(30);
				break;

			case 2:
				Gfx.requestImageGroups( HG.getImageGroup("IMG_GRP_MENU"), true);
				Gfx.requestImageGroups( HG.getImageGroup("IMG_GRP_GUI_RESOURCES"), true);
				Gfx.requestImageGroups( HG.getImageGroup("IMG_GRP_TILES"), true);
				Gfx.requestImageGroups( HG.getImageGroup("IMG_GRP_DETAILS"), true);
				Gfx.requestImageGroups( HG.getImageGroup("IMG_GRP_FX"), true);
				Gfx.requestImageGroups( HG.getImageGroup("IMG_GRP_GUI"), true);
				Gfx.requestImageGroups( HG.getImageGroup("IMG_GRP_WORLD"), true);
				Gfx.requestImageGroups( HG.getImageGroup("IMG_GRP_TOWNIES"), true);
				Gfx.requestImageGroups( HG.getImageGroup("IMG_GRP_VARIATORS_LAND"), true);
				Gfx.requestImageGroups( HG.getImageGroup("IMG_GRP_VARIATORS_WATER"), true);
				break;


			case 3: // init new game
				isIngame = true;
				Sound.stopAll(); 
				Sound.requestSoundGroup(2);
				Sound.requestSoundGroup(3);
				Sound.requestSoundGroup(4);
				break;
				
			case 4:
				isIngame = true;
				Sound.requestSoundGroup(0);
				Sound.requestSoundGroup(5);
				break;
		}

		// Requested for every loader, including ones not listed above.
		Gfx.requestImageGroups( HG.getImageGroup("IMG_GRP_ALWAYS"), true);

		return -1;
	} // end onLoad()


	/**
	 * This method is called when <code>HG</code> enters the state <code>enterState</code>.
	 *  
	 * @param enterState The state that will be entered.
	 * @param lastState The state that will be left.
	 */
	public static void onEnter( int enterState, int lastState ) {
		switch( enterState ) {
			case 1:
				Game.begin();
				// Shown on entering state 1 and hidden in onLeave when leaving it; both calls must
				// stay paired.
				HG.showAdmobView();
				break;
			case 2:
				WorldMap.init();
				break;
		}
	}

	
	/**
	 * This method is called when <code>HG</code> leaves <code>leaveState</code> and changes into
	 * the state <code>newState</code> .
	 *  
	 * @param leaveState The state that has been be left.
	 * @param newState The state that is now the current state of HG.
	 */
	public static void onLeave( int leaveState, int newState ) {
		switch (leaveState) {
			case 1:
				HG.hideAdmobView();
				break;
		}
	}

	
	/**
	 * This method is called by GUIs
	 * 
	 * @param command The command which should be handled.
	 * @param data Data that depends on the given command.
	 */
	public static void onCommand( int command, int data ) {
		switch( command ) {

			case 2:
				if (data != -2){ // If no game is loaded: initialize and create a new game
					Game.initialize();
					Game.level = new Level(data);
				}
				// Loader 3 runs in both cases; it sets isIngame and swaps in sound groups 2 to 4.
				HG.load( 3, 0, 12289 );
				break;
				
				
			case 4:
				Game.abortGame(false);
				break;
			
				
			case 5:
				Game.abortGame(true);
				break;
				
			
			case 6:
				HG.purchaseRemoveAds();
				break;
				
			case 7:
				// endLevel only runs while a level exists; the load with loader 4 happens either
				// way.
				if (Game.level != null){
					Game.endLevel(false);
				}
				HG.load( 4, 0, 12290 );
				break;

				
			case 8:
				WorldMap.initCoin(true);
				break;
				
/* OPTIONS			*/
			case 15:
				// The index is read from the menu before the language changes and the reload
				// replaces it.
				int index = HG.getActiveMenu().getSelectedItem();
				HG.logWarning("setting language to: " + Language.getLanguageCaptions().elementAt(index), null);
				Language.setLanguage(index);
				HG.load( 1, 0, HG.CMD_AFTER_APP_LOADING );
				break;

			case 19:
				HG.setOption(1, 1);
				HG.setOption(2, 1);
				HG.handleCommand(HG.CMD_LOADING_SPLASH, 0);
				break;
				
			case 20:
				HG.setOption(1, 0);
				HG.setOption(2, 0);
				HG.handleCommand( HG.CMD_LOADING_SPLASH, 0);
				break;
			
			case 21:
				HG.showOptionsDialog();
				break;
				
			default: // do nothing
				break;
		}
	} // end onCommand( int, int )

	
	/**
	 * Called by <code>HG</code> when a keypress has been intercepted.
	 * 
	 * @param keyCode The keycode of the pressed key.
	 * @param doubleClick <code>true</code> if the key has been pressed a second time within a short time frame.
	 * @param repeat <code>true</code> if the key press is repeated.
	 * @return <code>true</code> if the keypress has been processed or <code>false</code> otherwise.
	 */
	public static boolean onKeyPressed( int keyCode, boolean doubleClick, boolean repeat ) {
		boolean result = false;
		
		switch( HG.getState() ) {
			
			case 1:
				switch (keyCode){
					// Key 21 sets the cheat flag and pauses; drawPauseScreen darkens the screen
					// while the flag is set.
					case 21:
						HG.cheatMenu = true;
						HG.setPause(true);
						break;
					default:
						result = Gui.keyPressed( keyCode, doubleClick, repeat );
						// Key codes 8 and 22 open menu state 51 only when Gui did not consume
						// them, and then count as handled.
						if (!result && (keyCode == 8 || keyCode == 22)){
							result = true;
							HG.setMenuState(51);
						}
				}
				break;
				
			case 2:
				result = WorldMap.keyPressed( keyCode, doubleClick, repeat );
				break;
		}

		return result;
	} // end onKeyPressed


	/**
	 * Called by <code>HG</code> when a key release has been intercepted.
	 * 
	 * @param keyCode The keycode of the released key.
	 * @return <code>true</code> if the key release has been processed or <code>false</code> otherwise.
	 */
	public static boolean onKeyReleased( int keyCode ) {
		boolean result = false;
		
		switch( HG.getState() ) {
			
			case 1:
				result = Gui.keyReleased( keyCode );
				break;
				
			case 2:
				result = WorldMap.keyReleased(keyCode);
				break;
		}
		
		return result;
	} // end onKeyReleased


	/**
	 * Called by <code>HG</code> when the pointer is pressed.
	 * 
	 * @param x The absolute x-coordinate of the pointer press.
	 * @param y The absolute y-coordinate of the pointer press.
	 * @param performedClick Indicates whether a pointer click has been recognized (<code>true</code>) or 
	 *        not (<code>false</code>).
	 * @param doubleClick
	 * @return <code>true</code> if the call has been handled, <code>false</code> otherwise
	 *         (e.g. the call has been ignored by the implementation).
	 */
	public static boolean onPointerPressed( int x, int y, boolean performedClick, boolean doubleClick ) {
		boolean result = false;
		
		switch( HG.getState() ) {
			
			case 1:
				result = Gui.pointerPressed( x, y, performedClick, doubleClick );
				break;
				
			case 2:
				result = WorldMap.pointerPressed(x, y, performedClick, doubleClick);
				break;
		}
		
		return result;
	} // end onPointerPressed()
	
	
	/**
	 * Called by <code>HG</code> when the pointer is dragged.
	 * 
	 * @param x The absolute x-coordinate of the pointer.
	 * @param y The absolute y-coordinate of the pointer.
	 * @param startX The previous absolute x-coordinate of the pointer.
	 * @param startY The previous absolute y-coordinate of the pointer.
	 * @return <code>true</code> if the call has been handled, <code>false</code> otherwise
	 *         (e.g. the call has been ignored by the implementation).
	 */
	public static boolean onPointerMove( int x, int y, int startX, int startY  ) {
		boolean result = false;
		
		switch( HG.getState() ) {
			
			case 1:
				result = Gui.pointerMoved( x, y, startX, startY );
				break;
				
			case 2:
				result = WorldMap.pointerMoved(x, y, startX, startY);
				break;
		}
		
		return result;
	} // end onPointerMove()
	

	/**Updates the GUI-Cursor position if the joystick was pulled in a specific direction*/
	public static void onJoystickMoved(int padID, float x, float y, float prevX, float prevY){
		updateCursorFromJoystick(padID, x, y);
	}
	
	
	/**Updates the GUI-Cursor position if the joystick was pulled in a specific direction*/
	public static void onJoystickPressed(int padID, float x, float y){
		updateCursorFromJoystick(padID, x, y);
	}
	
	
	/**Sets the joystick to 0*/
	public static void onJoystickReleased(int padID, float x, float y){
		// Direction and speed are both reset, so the cursor stops at once instead of coasting.
		Gui.cursorXdir = 0;
		Gui.cursorYdir = 0;
		Gui.cursorXspeed = 0;
		Gui.cursorYspeed = 0;
	}
	
	/**Updates the native speed of the cursor by joystickposition (-1 to 1 in x and y)*/
	private static void updateCursorFromJoystick(int padID, float x, float y){
		switch (HG.getState()){
			case 1: case 2:
				// Joystick input is ignored in every other Gui state.
				if (Gui.state == Gui.STATE_WORLD_OVERVIEW || Gui.state == Gui.STATE_FREE || Gui.state == Gui.STATE_HOVER){
					Gui.clickFlag = false; // joystick input cancels a pending click
					// The float-to-int cast truncates toward zero, so a small deflection gives a
					// speed of 0.
					int xSpeed = (int)(Gui.CURSOR_MAX_SPEED * x);
					int ySpeed = (int)(Gui.CURSOR_MAX_SPEED * y);
					
					// Pad 1 pans the camera at twice the cursor speed, and only in state 1; in
					// state 2 it moves the cursor like pad 0.
					if (padID == 1 && HG.getState() == 1){//If secondary joystick is used, we move the screen instead!
						Gui.camX += 2 * xSpeed;
						Gui.camY += 2 * ySpeed;
						// The camera is clipped after every shift.
						Gui.clipCamera();
					} else {
						// A zero axis gives direction +1, but its speed is 0, so the cursor does
						// not move on that axis.
						Gui.cursorXdir = x < 0 ? -1 : 1;
						Gui.cursorYdir = y < 0 ? -1 : 1;
						Gui.cursorXspeed = xSpeed;
						Gui.cursorYspeed = ySpeed;
					}
				}
				break;
		}
	}

	
	public static void onPointerResponse() {
	}
	

	public static void onCheatCode(long cheat){
		// The cheat menu pauses the game on key 21, so each branch unpauses once its effect is
		// applied.
		if (cheat == 1999077922L){ // spawn royals
			// Tops royals up to 300; at 300 or more the count is zero or negative and the loop
			// does not run.
			int count = 300 - Townie.royals.size();
			for (int i = 0; i < count; i++){
				Townie t = Townie.make(4);
				Ai.findHome(t);
			}
			HG.setPause(false);
		}
		
		else if (cheat == 8118418552691L){ // solve all levels
			// Every level is marked solved with its bonus cleared before the level ends as won.
			for (int i = 0; i < Campaign.solvedLevels.length; i++){
				Campaign.solvedLevels[i] = true;
				Campaign.playerBonus[i] = 0;
			}
			HG.setPause(false);
			Game.endLevel(true);
		}
		
		else if (cheat == 493093L){ // stock
			Eco.cheatStocks();
			HG.setPause(false);
		}
		
		else if (cheat == 31074L){
			Eco.addStockpile(0xb0000 | Townie.townies.size());
			HG.setPause(false);
		}
		
		else if (cheat == 468807L){ // Spam small
			Scripts.spamBuildings(false);
			HG.setPause(false);
		}
		
		else if (cheat == 22886L){ // Spam large
			Scripts.spamBuildings(true);
			HG.setPause(false);
		}
		
		else if (cheat == 3704947L){ // Advance tech
			Campaign.techLevel++;
			// Clamped so repeated use never goes past techMax.
			Campaign.techLevel = Math.min(Campaign.techLevel, Campaign.techMax);
			HG.setPause(false);
		}
		
		else if (cheat == 5474150L){ // Level-Tech
			Campaign.techLevel = Campaign.techMax;
			HG.setPause(false);
		}
		
		else if (cheat == 8939330L){ // TechTop
			// Both values are set together, so the clamp in the branch above then allows the full
			// table length.
			Campaign.techLevel = Campaign.techMax = Data.TECH_PROGRESS.length;
			HG.setPause(false);
		}
		
		else if (cheat == 354438L){ // Stockpile
			Eco.addStockpile(new int[]{1115112});
			HG.setPause(false);
		}
		
		else if (cheat == 2564936L){
			Townie.make(0, 5);
			HG.setPause(false);
		}
		
		else if (cheat == 468518L){
			Townie.make(2, 5);
			HG.setPause(false);
		}
		
		else if (cheat == 341574L){
			Townie.make(3, 5);
			HG.setPause(false);
		}
		
		else if (cheat == 230034L){ // Unhappy
			Eco.happiness = 0;
			HG.setPause(false);
		}
		
		else if (cheat == 402018L){ // happy
			Eco.happiness = 100;
			HG.setPause(false);
		}
		
		else if (cheat == 3351863L){ // Trader
			Eco.traderArrived();
			HG.setPause(false);
		}
		
		else if (cheat == 5457446L){ // Remove Trader
			Eco.traderLeft();
			HG.setPause(false);
		}
		
		else if (cheat == 9725495L){
			HG.setPause(false);
			Game.endLevel(true);
		}
		
		else if (cheat == 354103L){
			HG.setPause(false);
			Game.endLevel(false);
		}
		
		else if (cheat == 600419L){ // Troopcount
			Campaign.soldierStock += 10;
			HG.setPause(false);
		}
		
		else if (cheat == 7751303L){ // ActionPoints
			Campaign.actionPoints += 10;
			HG.setPause(false);
		}
		
	}
	
	
	/**
	 * This method is called whenever the screen is resized due to a change of the screen size or
	 * orientation.
	 */
	public static void onSizeChanged() {
		// The pause box is dropped on every resize; code using it must handle null.
		pauseBox = null;
		if (HG.getState() == 2){
			WorldMap.updateCameraDimensions();
		}
		if (HG.getState() == 1){
			switch (Gui.state){
				case Gui.STATE_ACTION:
				case Gui.STATE_CHOOSE_BLDG:
				case Gui.STATE_MANAGE_BLDG:
				case Gui.STATE_MANAGE_FIGHT:
				case Gui.STATE_MANAGE_STORAGE:
				case Gui.STATE_MANAGE_TOWNHALL:
				case Gui.STATE_MANAGE_HOUSES:
				case Gui.STATE_MANAGE_TRADE:
				case Gui.STATE_MANAGE_CONSTRUCTION:
				case Gui.STATE_MANAGE_UNIVERSITY:
				case Gui.STATE_MANAGE_FOUNTAIN:
				case Gui.STATE_VIEW_ECONOMY:
					// Re-entering the current state lays it out again for the new size; other
					// states are left as they are.
					Gui.setState(Gui.state);
			}
		}
	} // end onSizeChanged()

	
	/**
	 * Draws the game in the current state.
	 * 
	 * @param g To be used by the drawing routines.
	 */
	public static void drawGameScreen( Graphics g ) {
		switch( HG.getState() ) {
			case 1:
				Game.paint(g);
				break;
				
			case 2:
				WorldMap.draw(g);
				break;
		}
	} // end drawGameScreen( Graphics )


	/**
	 * This method initializes the fading effect into the given screen.
	 * 
	 * @param id The identification of the fading effect to be initialized.
	 * @param stepCount The fading direction.
	 * @return Number of fading steps or <code>0</code> if no fading will be performed.
	 */
	public static int initFade( int id, int stepCount ) {
		int steps = 0;

		switch( id ) {
			case 0:
				// Must equal maxSteps in drawScreenFade, or the full black fill is never reached
				// or the bars run past the middle.
				steps = 33;
		}

		return steps;
	} // end initFade( int, int )


	/**
	 * Draws the current fading step of the fading effect specified by <code>id</code> onto the
	 * given graphics context.
	 * 
	 * @param g The graphics context to draw onto.
	 * @param id The identification of the fading effect to draw.
	 * @param curStep The actual fading step to draw.
	 * @param stepCount The fading direction.
	 */
	public static void drawScreenFade( Graphics g, int id, int curStep, int stepCount ) {
		switch( id ) {
			case 0:

				int maxSteps = 33;

				g.setColor(0x000000);
				// The last step fills the whole canvas, because two bars of canvasHeight / 2 leave
				// one row uncovered when the height is odd.
				if( curStep == maxSteps) { //filling black
					g.fillRect( 0, 0 , Gfx.canvasWidth, Gfx.canvasHeight);
				} else { // black bars close in from the top and bottom edges towards the middle
					// Multiplying before dividing keeps small steps from rounding to zero; with a
					// 320 px canvas at step 11 of 33, 320 * 11 / 33 / 2 = 53 px per bar.
					int distance = curStep == 0 ? 0 :  Gfx.canvasHeight * curStep / maxSteps / 2;
					g.fillRect(0, 0, Gfx.canvasWidth, distance); // top
					g.fillRect(0, Gfx.canvasHeight - distance, Gfx.canvasWidth, distance); // bottom

				}
				
				break;
		}
	} // end drawScreenFade( Graphics, int, int, int )


	/**
	 * Draws the paused screen, darkened while the cheat menu is open.
	 * 
	 * @param g The graphics object for drawing.
	 */
	public static void drawPauseScreen( Graphics g ) {
		HG.paintScreen(g);
	
		// A grey overlay with alpha 175 is drawn over the painted screen only while the cheat menu
		// is open.
		if (HG.cheatMenu) g.getCanvas().drawARGB(175, 80, 80, 80);
	} // end drawPauseScreen( Graphics )


	/**
	 * This method is used to render a loading screen during the loading process.
	 * 
	 * @param g Pointer to the graphics object for drawing.
	 * @param loader The loader ID for which a loading screen is requested.
	 * @param progress The loading progress in percent (0-100).<br>
	 *        An empty loading bar is specified by the value '0'.<br>
	 *        If the loading bar has to be full (100%), the value '100' is used.<br>
	 */
	public static void drawLoadingScreen( Graphics g, int loader, int progress ) {
		
		// Example for a 240x320 canvas: h = 24, w = 160, x = 40, y = 213 - 24 = 189.
		int h = Gfx.canvasHeight / 13; // Height of loading bar
		int w = Gfx.canvasWidth * 2 / 3; // Width of loading bar
		int x = (Gfx.canvasWidth - w) / 2; // position of loading bar
		int y = Gfx.canvasHeight * 2 / 3 - h;
		// Multiply before divide; with w = 160 and progress 50, p = 80. A progress of 0 gives an
		// empty clip, so only the outline shows.
		int p = w * progress / 100; // represents width to set content into clip area (tightened to the 0-100% correspond to 0-w in x-dimension)
		
		switch( loader ) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 6:
				Gfx.clearScreen(g, 0);
				// draw the progress bar outline
				// The bar is split into three equal coloured pieces; the remainder of w / 3 is
				// dropped.
				int width = w / 3; // width of a piece of the bar
				g.setColor(0x7AA4FA);
				g.drawRect( x-1, y-1, width, h + 1);	
				g.setColor(0xF4F4F4);
				g.drawRect( x + width, y-1, width, h + 1);
				g.setColor(0xD63E27);
				g.drawRect( 2*width + x, y-1, width, h + 1);
				
				// set clip to make sure not to draw over the outline
				g.setClip(x, y, p, h);

				// All three pieces are filled at full width; the clip set above limits what shows
				// to the first p pixels.
				g.setColor(0x7AA4FA);
				g.fillRect(x, y, width, h);
				g.setColor(0xF4F4F4);
				g.fillRect(x + width, y, width, h);
				g.setColor(0xD63E27);
				g.fillRect(2*width + x, y, width, h);
				// The full-canvas clip must be restored before the text, or it would be cut to the
				// progress area.
				g.setClip(0, 0, Gfx.canvasWidth, Gfx.canvasHeight); // restore clip area
				
				if (HG.baseResourcesAvailable){ // only display text once the base resources are available
					Gfx.drawString( g, Gfx.canvasWidth / 2, Gfx.canvasHeight / 2, Language.get(229), 1, 3, 0, 0xF4F4F4, 0xF4F4F4);
				}
				break;
				
			case 5:
				Gfx.clearScreen(g, 0);
				g.setColor(-1);
				Gfx.drawString( g, Gfx.canvasWidth / 2, Gfx.canvasHeight / 2, Language.get(229), 2, 3, 0, -1, -1);
				
				break;
		}
	} // drawLoadingScreen( Graphics, int, int )


	/**
	 * Writes a log message. This method is empty.
	 * 
	 * @param message The message to write.
	 */
	private static final void logMessage( String message ) {
	} // end logMessage( String )

} // end class Dispatch
