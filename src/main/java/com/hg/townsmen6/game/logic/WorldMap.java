/*
 * Runs the campaign world map as a state machine on Gui.state, which update, draw, drawHUD and the
 * key and pointer handlers all switch on. init saves the game and resets the coin flags. It then
 * queues the win outro or the story cutscenes, or starts a coin toss whose animation in update
 * gives the player gold or the enemy a troop. Hovering or tapping a department picks currentDep,
 * and confirming opens an action menu leading to a level-start popup, troop placement, a chance
 * popup or a resource choice. Troop and resource screens snapshot Campaign values so that back
 * restores them. All state sits in static fields shared by every method.
 */
package com.hg.townsmen6.game.logic;

import com.hg.j2me.J2MEActivity;
import com.hg.j2me.lcdui.Graphics;
import com.hg.townsmen6.HG;
import com.hg.townsmen6.game.content.Data;
import com.hg.townsmen6.game.gui.Cutscene;
import com.hg.townsmen6.game.gui.Gui;
import com.hg.townsmen6.game.gui.Smartbox;
import com.hg.townsmen6.game.gui.Widgets;
import com.hg.townsmen6.sound.Sound;
import com.hg.townsmen6.util.Gfx;
import com.hg.townsmen6.util.Language;
import com.hg.townsmen6.util.Util;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Every member is static, so the map's state persists between visits; init resets only the coin
 * fields, the cursor and the camera, not the hovered department or the backups.
 */
public class WorldMap {

    
    
    private static final boolean    DEBUG_WORLDGRID                         = false;
    private static final boolean    DEBUG_POSITIONS                         = false;
    
    
    
    /**
     * Bounds passed to Util.random for the coin toss; the draw is compared against
     * PLAYER_BONUS_RANGE.
     */
    private static final int        RANDOM_MIN                              = 0;
    private static final int        RANDOM_MAX                              = 100;

    /**
     * Values stored in coinBonus once a toss is decided; -1 means no toss since the last init.
     */
    private static final int        COIN_BONUS_ENEMY                        = 0;
    private static final int        COIN_BONUS_PLAYER                       = 1;

    /**
     * Index of the hovered department as an offset from IMG_WORLD_DEP_01, or -1 when the cursor is
     * over none; many arrays are indexed by it, so it must be checked before use.
     */
    private static int              currentDep                              = -1;
    private static String           currentName                             = "";
                                    
    /**
     * Department hovered on the previous hit test; clickDepartment compares against it so the lift
     * animation restarts only when the cursor enters a different department.
     */
    private static int              lastDep                                 = -1;

    /**
     * Lift animation counter for the focused department: set to 10 on a new hover and halved each
     * update, and draw raises the tile by PUZZLE_Y_MAX_SCROLL minus this value, e.g. 10, 5, 2, 1,
     * 0 gives lifts of 0, 5, 8, 9, 10 pixels.
     */
    private static int              scrollPosition                          = 0;
    
    /**
     * Set when the level-start popup opens; the cutscene handler checks it against 5 to start a
     * coin toss.
     */
    public static int               lastDepPlayed                           = 0;
    /**
     * Read by initCutscenes and the cutscene handler to pick which story scenes and coin toss
     * follow; it is not assigned in this class.
     */
    public static int               lastDepSolved                           = 0;
    
    /**
     * Becomes true once the coin has stopped or its result was confirmed; while true, init skips
     * cutscenes and initCoin goes straight to the overview.
     */
    public static boolean           coinDone                                = false;
    private static int              coinBonus                               = -1;
    
    /**
     * Screen Y of the coin's resting line; coinPosY is added to it, so negative offsets place the
     * coin higher.
     */
    private static int              coinStart                               = 0;
    private static int              coinPosY                                = 0;
    /**
     * True while the coin animation runs; update stops it once the coin shows the face for
     * coinBonus.
     */
    private static boolean          coinRotate                              = false;
    private static int              coinFrame                               = 0; 
    /**
     * Frames the coin advances per tick; it drops by one on each bounce, so the spin slows as the
     * bounces shrink.
     */
    private static int              coinFrameTicker                         = 0; 
    /**
     * Start force is the initial upward speed and down force the gravity subtracted each tick;
     * initCoin rescales both to the canvas height.
     */
    private static int              coinStartForce                          = 40;
    private static int              coinDownForce                           = 2;
    private static int              coinAcceleration                        = 0;

    /**
     * Toss draws above this value give the enemy bonus and the rest give the player bonus.
     */
    private static final int        PLAYER_BONUS_RANGE                      = 70;
    
    /**
     * Highest lift in pixels of the focused department; draw stacks one copy of the tile per
     * lifted pixel.
     */
    private static final int        PUZZLE_Y_MAX_SCROLL                     = 10;
   
    /**
     * Crown blink period: the crown on crownLand is drawn only on ticks where crownBlink is a
     * multiple of this value.
     */
    private static final int        CROWN_BLINK_TIMER                          = 5;
    /**
     * Department that just received an enemy troop from the coin, and the countdown (start 50) for
     * its blinking crown; update decrements the countdown every tick.
     */
    private static int              crownLand                               = -1;
    private static int              crownBlink                                 = 0;
    
    /**
     * Snapshot of the troop-related Campaign values taken when the troop screen opens; the slider
     * and back key measure every change against it, so repeated edits never compound.
     */
    private static byte[]           playerTroopsBak                        = null;
    private static byte             soldierStockBak                        = 0;
    private static byte             actionPointsBak                        = 0;
    /**
     * Player bonus choice of currentDep as it was when the resource screen opened, restored on
     * back and compared on confirm.
     */
    private static byte             resourceBak                            = 0;
    
    /**
     * Camera limits computed by updateCameraDimensions and enforced by clipCamera after every
     * update and at init.
     */
    public static int               cameraEdgeLeft                        = 0;
    public static int               cameraEdgeRight                       = 0;
    public static int               cameraEdgeTop                         = 0;
    public static int               cameraEdgeBottom                      = 0;

    /**
     * Index into Data.yieldRessources[currentDep] of the resource highlighted on the resource
     * screen.
     */
    private static int              currentResource                      = 0;

    /**
     * Set once the two-scene story for lastDepSolved 1 is queued; it makes initCutscenes return
     * false so that story is not queued again.
     */
    private static boolean          coinFirst                            = false;
    
    /**
     * The single text box used as tooltip, ticker or popup; each initToolTip or createPopup
     * replaces it, and clickDepartment and the coin start clear it, which hides the tooltip.
     */
    private static Smartbox         box                                  = null;
    private static Cutscene         scene                                = null;
    
    /**
     * Placeholder map from Language, loaded in init before initCutscenes since the replaceable
     * texts of the story scenes depend on it.
     */
    private static Hashtable        placeholders                         = null;

    /**
     * Results of checkLevelAvailability; only the no-error value is non-negative, and the action
     * menu relies on that by testing error >= 0.
     */
    private static final byte       ERROR_WORLD_NO_ERROR                 =  0;
    private static final byte       ERROR_WORLD_UNKNOWN_ERROR            = -1;
    private static final byte       ERROR_WORLD_LEVEL_ALREADY_SOLVED     = -2;
    private static final byte       ERROR_WORLD_NOT_ENOUGH_DEPARTMENTS   = -3;
    private static final byte       ERROR_WORLD_NO_ADJACENT              = -4; 
    
    public static final int         LAST_DEPARTMENT                      = 15;
    

    /**
     * Queues the story cutscene that fits lastDepSolved and switches to the cutscene state,
     * returning true; false tells init to start the coin toss instead. Trace for lastDepSolved 1:
     * at init no toss exists and the queue was just cleared, so the first branch queues one scene.
     * After the toss is confirmed, keyPressed calls this again with coinBonus set, so the switch
     * queues the two-scene story and sets coinFirst, and any later call returns false.
     */
    public static boolean initCutscenes() {
        
        boolean initMenu = true;
        
        if( lastDepSolved >= 0 ) {
            // Clears the hover so no department icon is lifted behind the cutscene.
            currentDep = -1;
            
            
            if( coinBonus == -1 && lastDepSolved == 1 && Gui.cutscenes.size() == 0 ) {
                scene = new Cutscene();
                scene.setPortrait( HG.getImageFrame( "FRM_GUI_PORTRAITS_POOPSY" ) );
                scene.addText( Language.get( 65591 ), 1, 0, 17, Gfx.getColor( 25 ), Gfx.getColor( 25 ) );
                scene.setDuration( 0 );
                Gui.addCutscene( scene );
                Gui.setState( Gui.STATE_WORLD_CUTSCENE ); 
                return initMenu;
            }
            
            // Once the two-scene story was queued it must not repeat, so the caller falls back to
            // the coin or overview.
            if( coinFirst == true ) {
                return false;
            } else if( coinBonus == -1 && lastDepSolved == 1 && Gui.cutscenes.size() == 1 ) {
                initCoin( false );
                return false;
            }
            
                        
            /*
             *  Intermediate cutscenes during  the campaign
             */
            switch( lastDepSolved ) {
                case 0 :
                    scene = new Cutscene();
                    scene.addText( Language.get( 65544 ), 1, 0, 17, Gfx.getColor( 25 ), Gfx.getColor( 25 ) );
                    scene.setDuration( 0 );
                    Gui.addCutscene( scene );
                    Gui.setState( Gui.STATE_WORLD_CUTSCENE ); 
                    return initMenu;
                
                case 1:
                    scene = new Cutscene();
                    scene.setPortrait( HG.getImageFrame( "FRM_GUI_PORTRAITS_POOPSY" ) );
                    // Two style arrays are passed: the first for plain text and the second, in
                    // another colour, for text that the placeholders replace.
                    scene.addReplaceableText( Language.get( 196623 ),
                                              new int[]{ 17, -1, -1, 1, 0, Gfx.getColor( 25 ), Gfx.getColor( 25 ) },
                                              new int[]{ 17, -1, -1, 1, 0, Gfx.getColor( 30 ), Gfx.getColor( 30 ) }, 
                                              placeholders );
                    scene.setDuration( 0 );
                    Gui.addCutscene( scene );

                    scene = new Cutscene();
                    scene.setPortrait( HG.getImageFrame( "FRM_GUI_PORTRAITS_POOPSY" ) );
                    scene.addReplaceableText( Language.get( 65593 ),
                                              new int[]{ 17, -1, -1, 1, 0, Gfx.getColor( 25 ), Gfx.getColor( 25 ) },
                                              new int[]{ 17, -1, -1, 1, 0, Gfx.getColor( 30 ), Gfx.getColor( 30 ) },
                                              placeholders );
                    scene.setDuration( 0 );
                    Gui.addCutscene( scene );
                    Gui.setState( Gui.STATE_WORLD_CUTSCENE );
                    // Marks the story as shown so later visits skip it and the coin confirm stops
                    // calling back here.
                    coinFirst = true;
                    return initMenu;

                case 5 :
                    scene = new Cutscene();
                    scene.setPortrait( HG.getImageFrame( "FRM_GUI_PORTRAITS_TOWNETTE" ) );
                    scene.addText( Language.get( 65623 ), 1, 0, 17, Gfx.getColor( 25 ), Gfx.getColor( 25 ) );
                    scene.setDuration( 0 );
                    Gui.addCutscene( scene );
                    Gui.setState( Gui.STATE_WORLD_CUTSCENE ); 
                    return initMenu;
            }
        }
        
        // Reached for any lastDepSolved without a case, which tells init to start the coin toss.
        return !initMenu;
    }
    
    /**
     * Queues seven closing scenes with alternating portraits after the game is won; the cutscene
     * handler removes one per confirm and loads the ending once the queue is empty.
     */
    public static void initOutro() {
        currentDep = -1;
        // Switches to music group 1 for the outro; init sets group 0 for the normal map.
        Sound.setBackgroundLoopGroup( 1 );
        
        
        scene = new Cutscene();
        scene.addText( Language.get( 65691 ), 1, 0, 1, 0, 0 );
        scene.setPortrait( HG.getImageFrame( "FRM_GUI_PORTRAITS_TOWNETTE" ) );
        Gui.addCutscene( scene );
        
        scene = new Cutscene();
        scene.addText( Language.get( 65692 ), 1, 0, 1, 0, 0 );
        scene.setPortrait( HG.getImageFrame( "FRM_GUI_PORTRAITS_KING" ) );
        Gui.addCutscene( scene );
        
        scene = new Cutscene();
        scene.addText( Language.get( 65693 ), 1, 0, 1, 0, 0 );
        scene.setPortrait( HG.getImageFrame( "FRM_GUI_PORTRAITS_TOWNIE" ) );
        Gui.addCutscene( scene );
        
        scene = new Cutscene();
        scene.addText( Language.get( 65694 ), 1, 0, 1, 0, 0 );
        scene.setPortrait( HG.getImageFrame( "FRM_GUI_PORTRAITS_TOWNETTE" ) );
        Gui.addCutscene( scene );
        
        scene = new Cutscene();
        scene.addText( Language.get( 65695 ), 1, 0, 1, 0, 0 );
        scene.setPortrait( HG.getImageFrame( "FRM_GUI_PORTRAITS_TOWNIE" ) );
        Gui.addCutscene( scene );
        
        scene = new Cutscene();
        scene.addText( Language.get( 65696 ), 1, 0, 1, 0, 0 );
        scene.setPortrait( HG.getImageFrame( "FRM_GUI_PORTRAITS_TOWNETTE" ) );
        Gui.addCutscene( scene );

        scene = new Cutscene();
        scene.addText( Language.get( 65697 ), 1, 0, 1, 0, 0 );
        scene.setPortrait( HG.getImageFrame( "FRM_GUI_PORTRAITS_TOWNIE" ) );
        Gui.addCutscene( scene );

        Gui.setState( Gui.STATE_WORLD_CUTSCENE );
    }

    /**
     * Entry point each time the map opens: resets the coin flags and the camera and cursor, then
     * chooses between outro, story cutscenes, coin toss or plain overview. The game is saved
     * before anything else, so the save holds the state the map was entered with.
     */
    public static void init() {
        coinBonus = -1;
        coinFirst = false;
        Game.saveGame();
        
        Sound.setBackgroundLoopGroup( 0 );
        
        Gui.setState( Gui.STATE_WORLD_OVERVIEW );
        
        updateCameraDimensions();
        initCursor();
        
        // Placeholders must be loaded before initCutscenes, whose replaceable texts use them.
        placeholders = Language.getKeyPlaceholders();
        // Empties the cutscene queue so the size checks in initCutscenes start from zero.
        Gui.cutscenes.removeAllElements();
        if( Data.isGameWon() ) {
            initOutro();
        } else if( coinDone == false ) {

            if( initCutscenes() ) {
                // Returns when initCutscenes reported success yet queued nothing, since there is
                // then no first scene to size.
                if( Gui.cutscenes.size() == 0 ) {
                    return;
                }
                
                Cutscene newScene = (Cutscene) Gui.cutscenes.elementAt( 0 );
                // Sizes the first scene: text taller than a quarter screen by more than the
                // minimum scroll height is capped at a quarter screen and scrolls, otherwise the
                // box fits the text. With an 800 px canvas (quarter 200) and 320 px of text, 120
                // exceeds a 40 px minimum, so the box is 200 px.
                newScene.smartbox.snapHeight( 0, (newScene.smartbox.getContentHeight() - Gfx.canvasHeight / 4) > HG.getOffset( "OFFSET_SCROLL_MINIMUM_SCROLL_HEIGHT" ) ?
                                                  Gfx.canvasHeight / 4 : newScene.smartbox.getContentHeight() );
                Gui.cutscenes.setElementAt( newScene, 0 );
            } else {
                initCoin( false );
            }
        } else {
            Gui.setState( Gui.STATE_WORLD_OVERVIEW );
        }
    }
    
    /**
     * Centres the cursor and scales cursor physics to the smaller canvas side. For 480x800: max
     * speed 480*60/750 = 38, accel 38*60/250 = 9, decel 38*60/100 = 22, corner lock 38 cubed =
     * 54872. Each speed is at least 1 so tiny screens still move.
     */
    public static void initCursor() {
        Gui.cursorX = Gfx.canvasWidth >> 1;
        Gui.cursorY = Gfx.canvasHeight >> 1;

        Gui.CURSOR_MAX_SPEED            = Math.max( 1, Math.min( Gfx.canvasWidth, Gfx.canvasHeight ) * 60 / 750 );    
        Gui.CURSOR_ACCEL                = Math.max( 1, Gui.CURSOR_MAX_SPEED * 60 / 250 );
        Gui.CURSOR_DECEL                = Math.max( 1, Gui.CURSOR_MAX_SPEED * 60 / 100 );
        Gui.MAP_CORNER_LOCK_THRESHOLD   = Gui.CURSOR_MAX_SPEED * Gui.CURSOR_MAX_SPEED * Gui.CURSOR_MAX_SPEED;
        Gui.LIST_SCROLL_SPEED           = HG.getOffset( "OFFSET_WINDOW_BODY_HEIGHT" ) * 60 / 500;
        Gui.CURSOR_YSPEED_SKEW          = 1;
        
        // The camera starts half the width of department 11's image to the right, at the top, then
        // clipCamera pulls it inside the limits.
        Gui.camX = Gfx.getImageWidth( HG.getImage( "IMG_WORLD_DEP_11" ) ) >> 1;
        Gui.camY = 0;
        
        clipCamera();
    }
    
    /**
     * Prepares the coin toss: tooltip, physics scaled to the screen and the result drawn up front,
     * so the animation only plays out a decided outcome. A restart consumes one action point and
     * clears coinDone so a new result is drawn. When coinDone is already set, it only returns to
     * the overview.
     */
    public static void initCoin( boolean restart ) {
        if( restart == true ) {
            logMessage( "<initCoin> RESTART" );
            coinDone = false;
            Campaign.actionPoints--;
        }
        
        // Clears the hover so no department is focused while the coin is shown.
        lastDep = -1;
        currentDep = -1;
        
        initToolTip( Language.get( 65537 ) );
        
        // Resting line sits above the bottom by one coin frame plus three scroll heights, leaving
        // room for the tooltip drawn at the bottom.
        coinStart = Gfx.canvasHeight - Gfx.getFrameHeight( HG.getImage( "IMG_WORLD_COIN" ), HG.getImageFrame( "FRM_WORLD_COIN_9" ) ) - (Gfx.getImageHeight( HG.getImage( "IMG_GUI_SCROLL" ) ) * 3);
        coinPosY = 0;
        // On an 800 px canvas the start force is round(66.7) = 67 and the gravity round(67/13) =
        // 5, so the coin rises for about 13 ticks before falling back.
        coinStartForce = Math.round( Gfx.canvasHeight / 12f );
        coinDownForce  = Math.round( coinStartForce /  13f );
        coinAcceleration = coinStartForce;
        coinRotate = true;
        coinFrame = 0;
        coinFrameTicker = 4;
       
        if( coinDone == false ) {
            // The result is fixed here, before the coin moves; update only waits for the matching
            // face.
            coinBonus = Util.random( RANDOM_MIN, RANDOM_MAX );
            coinBonus = coinBonus > PLAYER_BONUS_RANGE ? COIN_BONUS_ENEMY : COIN_BONUS_PLAYER;
            
            // Saves the cursor so back in the coin states can restore it.
            backupCursor();
            Gui.setState( Gui.STATE_WORLD_COIN_START );
        } else {
            Gui.setState( Gui.STATE_WORLD_OVERVIEW );
        }
    }
        
    /**
     * Takes the snapshot the troop screen measures against; the backup array is allocated once
     * with the length of Campaign.playerTroops and reused.
     */
    private static void initTroops() {
        if( playerTroopsBak == null ) playerTroopsBak = new byte[Campaign.playerTroops.length];

        actionPointsBak = Campaign.actionPoints;
        soldierStockBak = Campaign.soldierStock;
        System.arraycopy( Campaign.playerTroops, 0, playerTroopsBak, 0, Campaign.playerTroops.length );
    }
    
    /**
     * With reset, copies the snapshot back into Campaign, undoing all troop edits; without it,
     * takes a fresh snapshot, committing the current values as the new baseline. Nothing happens
     * before the first snapshot exists.
     */
    private static void setTroops( boolean reset ) {
        if( playerTroopsBak != null ) {
            if( reset == true ) {
                Campaign.actionPoints = actionPointsBak;
                Campaign.soldierStock = soldierStockBak;
                System.arraycopy( playerTroopsBak, 0, Campaign.playerTroops, 0, Campaign.playerTroops.length );
            } else {
                initTroops();
            }
        }
    }
    
    /**
     * Saves the current bonus choice for cancel and preselects it; currentDep must be a valid
     * department here.
     */
    private static void initRessources() {
        resourceBak = Campaign.playerBonus[currentDep];
        currentResource = Campaign.playerBonus[currentDep];
        initToolTip( Language.get( 65542 ) );
    }
    
    /**
     * Command and parameter that the popup's confirm key passes to HG.handleCommand.
     */
    private static int popupLskCommand;
    private static int popupLskParameter;
    
    /**
     * Builds a popup box as wide as the screen minus the interior margins, both soft-key icon
     * columns and the outer margins, with its height snapped between the minimum box height and
     * half the canvas. Only the accept command and parameter are stored; the popup state is
     * entered at once.
     */
    private static void createPopup( String message, int acceptCommand, int acceptParameter, int acceptIcon, int declineCommnand, int declineParameter, int declineIcon ) {
        box = new Smartbox( Gfx.canvasWidth - HG.getOffset( "OFFSET_SCROLL_INTERIOR_MARGIN_WIDTH" ) * 2 - Gfx.getImageWidth( HG.getImage( "IMG_GUI_SK_ICONS" ) ) * 2 - HG.getOffset( "OFFSET_SCROLL_OUTER_MARGIN_WIDTH" ) * 2, Cutscene.BOX_MIN_HEIGHT, 0 );
        
        box.addText( message, new int[]{ 17, -1, -1, 1, 0, Gfx.getColor( 34 ), Gfx.getColor( 34 ) } );
        box.snapHeight( Cutscene.BOX_MIN_HEIGHT, Gfx.canvasHeight / 2 );
        
        popupLskCommand   = acceptCommand;
        popupLskParameter = acceptParameter;
        
        Gui.setState( Gui.STATE_WORLD_POPUP );
    }
    
    private static void initToolTip( String msg ) {
        initToolTip( msg, Gfx.getColor( 34 ) );
    }
    
    /**
     * Builds a one-line ticker between the soft-key columns whose text scrolls horizontally after
     * a delay. Any GOLD placeholder becomes 10, the same amount makeCoinBonus adds to the player's
     * gold.
     */
    private static void initToolTip( String msg, int color ) {
        box = new Smartbox( Gfx.canvasWidth - HG.getOffset( "OFFSET_SCROLL_INTERIOR_MARGIN_WIDTH" ) * 2 - Gfx.getImageWidth( HG.getImage( "IMG_GUI_SK_ICONS" ) ) * 2 - HG.getOffset( "OFFSET_SCROLL_OUTER_MARGIN_WIDTH" ) * 2, Gfx.getFontHeight( 1 ), 5 );
        
        Hashtable replacements = new Hashtable( 1 );
        replacements.put( "GOLD", String.valueOf( 10 ) );
        
        String text = Language.replacePlaceholders( msg, replacements );
        box.addText( text, new int[]{ 17, -1, -1, 1, 0, color, color } );
        box.setScrollSpeed( 4, 0 );
        box.setScrollDelay( 30, 0 );
    }
    
    /**
     * Hit-tests the cursor against every department image and sets currentDep to the first one
     * hit. It relies on the image ids IMG_WORLD_DEP_01 to 16 being consecutive, since it steps
     * with f++ and derives the index by subtraction. A bounding-box check in camera space comes
     * first, and the per-pixel Gfx.imageHit runs only inside it.
     */
    private static boolean clickDepartment() {
        boolean result = false;
        currentDep = -1;
        // Clearing the box hides the old tooltip until updateHover builds one for the new
        // department.
        box = null;

        int f = HG.getImage( "IMG_WORLD_DEP_01" );
        
        while( f <= HG.getImage( "IMG_WORLD_DEP_16" ) ) {
            
            // Image properties 5 and 6 serve as the department's map x and y, shifted by the
            // camera into screen space.
            final int dTop    = 0 - Gui.camY + Gfx.getImageProperty( f, 6 );
            final int dBottom = 0 - Gui.camY + Gfx.getImageHeight( f ) + Gfx.getImageProperty( f, 6 );
            final int dLeft   = 0 - Gui.camX + Gfx.getImageProperty( f, 5 );
            final int dRight  = 0 - Gui.camX + Gfx.getImageWidth( f ) + Gfx.getImageProperty( f, 5 );
                                                    
            if( ( Gui.cursorX >= dLeft && Gui.cursorX <= dRight ) && ( Gui.cursorY >= dTop && Gui.cursorY <= dBottom ) ) {
               
                if( Gfx.imageHit( f, 0, 0 - (Gui.camX + Gui.cursorX), 0 - (Gui.camY + Gui.cursorY) ) ) {
                    
                    currentDep = f - HG.getImage( "IMG_WORLD_DEP_01" );
                    
                    // Entering a different department resets the lift counter to 10 so its tile
                    // rises again; staying on the same one keeps the animation where it is.
                    if( lastDep != currentDep ) {
                        lastDep = currentDep;
                        scrollPosition = 10;
                    }
                    
                    currentName = Language.get( Data.departments[currentDep] );
                    
                    result = true;
                    break;
                }
            }
            f++;
        }
        
        // Forgetting the last department means re-entering the same one later replays the lift.
        if( !result ) {
            lastDep = -1;
        }
            
        return result;
    }
    
    /**
     * Decides whether a department can be started. -1 gives the unknown error and a solved one the
     * already-solved code. Otherwise the count of solved departments with more than one yield
     * resource must reach Data.requirements[dep], and one solved neighbour is needed. Department 0
     * needs no neighbour, so it is the start of the campaign. Example: a requirement of 2 with 3
     * such departments solved but no solved neighbour gives the no-adjacent code unless dep is 0.
     */
    public static int checkLevelAvailability( int dep ) {
        int result = ERROR_WORLD_UNKNOWN_ERROR;

        if( dep != -1 ) {

            if( Campaign.solvedLevels[dep] == true ) {
                result = ERROR_WORLD_LEVEL_ALREADY_SOLVED;
            } else {
                //  not enough departments solved ?
                int accumulator = 0;
                for( int l = 0; l < Campaign.solvedLevels.length; l++ ) {
                    
                    // Departments yielding one resource or fewer do not count towards the
                    // requirement; drawHUD's star counter uses the same rule.
                    if( Campaign.solvedLevels[l] == true && Data.yieldRessources[l].length > 1 ) {
                        accumulator++;
                    }
                }
    
                if( accumulator >= Data.requirements[dep] ) {
                    //  adjacent department?
                    for( int l = 0; l < Data.adjacency[dep].length; l++ ) {
                        // The loop is bounded by row dep but reads column dep of row l, so
                        // Data.adjacency is used as a square matrix.
                        if( Data.adjacency[l][dep] == true ) {
                            if( Campaign.solvedLevels[l] == true ) {
                                return ERROR_WORLD_NO_ERROR;
                            }
                        }
                    }
    
                    if( dep != 0 ) {
                        result = ERROR_WORLD_NO_ADJACENT;
                    } else {
                        result = ERROR_WORLD_NO_ERROR;
                    }
                } else {
                    result = ERROR_WORLD_NOT_ENOUGH_DEPARTMENTS;  
                }
            }
        }
        
        return result;
    }
   
    /**
     * Applies the toss result: the enemy bonus adds one troop to a random unsolved department
     * whose enemy count is not negative and starts the crown blink there; if no department
     * qualifies nothing changes. The player bonus adds 10 gold.
     */
    private static void makeCoinBonus( int bonus ) {
        
        if( bonus == COIN_BONUS_ENEMY ) {
            final int amount = 1;
            
            ArrayList landCandidates = new ArrayList();
            for( int d = 0; d < Campaign.solvedLevels.length; d++ ) {
                if( Campaign.solvedLevels[d] == false && Campaign.enemyTroops[ d ] >= 0 ) {
                    landCandidates.add( Integer.valueOf( d ) );
                }
            }
            if( landCandidates.isEmpty() == false ) {
                int buff = Util.random( landCandidates.size() );
                int landID = ( (Integer) landCandidates.get( buff ) ).intValue();
                
                Campaign.enemyTroops[ landID ] += amount;
                
                crownLand = landID;
                // 5 times 10 gives 50 ticks of blinking, the crown showing on every fifth tick.
                crownBlink = CROWN_BLINK_TIMER * 10;
                
                logMessage( ".<makeCoinBonus> placing Troop on # " + (landID+1) );
            }
        } else {
            Campaign.campaignGold += 10;
        }
    }
    
    /**
     * Camera limits: left and top allow scrolling an eighth of the screen past the map origin.
     * Right is department 15's x plus one and a half of its width, minus the canvas width. Bottom
     * is department 4's y plus twice department 15's width, minus the canvas height.
     */
    public static void updateCameraDimensions() {
        
        cameraEdgeLeft = -( Gfx.canvasWidth  / 8 );
        cameraEdgeTop  = -( Gfx.canvasHeight / 8 );
        
        cameraEdgeRight  = Gfx.getImageProperty( HG.getImage( "IMG_WORLD_DEP_15" ), 5 ) + Gfx.getImageWidth( HG.getImage( "IMG_WORLD_DEP_15" ) ) * 3 / 2 - Gfx.canvasWidth;
        cameraEdgeBottom = Gfx.getImageProperty( HG.getImage( "IMG_WORLD_DEP_04" ), 6 ) + Gfx.getImageWidth( HG.getImage( "IMG_WORLD_DEP_15" ) ) * 2 - Gfx.canvasHeight;

        // When the screen is wider than the map range, right becomes right minus left and left
        // takes the same value, e.g. left -60 and right -100 both become -40, so the camera is
        // held on one column.
        if( cameraEdgeRight < cameraEdgeLeft ) {
            cameraEdgeLeft = cameraEdgeRight -= cameraEdgeLeft;
        }
    }

    /**
     * Runs the hit test once each time the cursor comes to rest. clickFlag blocks repeats on later
     * frames until a key or tap clears it. The tooltip shows the department name in one colour
     * index for playable or solved departments with resources, another for those with one resource
     * or fewer, and a third for unavailable ones.
     */
    private static void updateHover() {
        
        if( Gui.cursorXspeed == 0 && Gui.cursorYspeed == 0 && !Gui.clickFlag ) {
            Gui.clickFlag = true;
            if( clickDepartment() ) {
                switch( checkLevelAvailability( currentDep ) ) {
                    case ERROR_WORLD_LEVEL_ALREADY_SOLVED:
                    case ERROR_WORLD_NO_ERROR:
                        if( Data.yieldRessources[currentDep].length <= 1 ) {
                            initToolTip( currentName, Gfx.getColor( 36 ) );    
                        } else {
                            initToolTip( currentName, Gfx.getColor( 34 ) );
                        }
                        break;
                    
                    default:
                        initToolTip( currentName, Gfx.getColor( 35 ) );
                        break;
                }
            }
        }
    }

    /**
     * Per-tick logic: handles a pending save, counts down the crown blink, advances the coin
     * animation or the cursor and hover depending on state, and clamps the camera last so panning
     * by any path stays inside the limits.
     */
    public static void update() {
        
        if( Game.requestSaveGame ) {
            Game.saveGame();
            Game.requestSaveGame = false;
        }
        
        // When the blink countdown runs out it stays at 0 and crownLand is reset.
        if( --crownBlink <= 0 ) {
            crownBlink = 0;
            crownLand = 0;
        }
        
        switch( Gui.state ) {
            // These states wait for input only, so the cursor and camera stay frozen behind the
            // overlay.
            case Gui.STATE_WORLD_RESSOURCES:
            case Gui.STATE_WORLD_TROOPS:
            case Gui.STATE_WORLD_COIN_START:
            case Gui.STATE_WORLD_ACTION_MENU:
            case Gui.STATE_WORLD_CUTSCENE:
            case Gui.STATE_WORLD_POPUP:
                break;
                
            case Gui.STATE_WORLD_COIN:
                // Coin physics: the offset moves up by the current speed while gravity lowers the
                // speed, so the coin rises, slows and falls back. Each time it reaches the resting
                // line it bounces at 60% of its speed, e.g. 40 then 24 then 14, and spins one
                // frame per tick less.
                if( coinRotate ) {
                    
                    // gravity law    
                    
                    coinPosY -= coinAcceleration;
                    coinAcceleration -= coinDownForce;
                    
                    // Frames
                    coinFrame += coinFrameTicker;
                    // The frame index wraps at the frame count so the spin loops through the coin
                    // faces.
                    if( coinFrame >= HG.getOffset( "OFFSET_COIN_FRAME_COUNT_Y" )  ) {
                        coinFrame -= HG.getOffset( "OFFSET_COIN_FRAME_COUNT_Y" ); 
                    }
                    
                    if( coinPosY >= 0 ) {
                        
                        coinAcceleration = Math.abs( coinAcceleration ) * 6 / 10;
                        coinFrameTicker--;
                    }
                    
                    // Once the spin is down to one frame per tick the coin stops moving and keeps
                    // turning until it shows face 0 for the enemy result or face 5 for the player
                    // result. The bonus is then applied, its message shown and a sound played,
                    // exactly once since coinRotate turns false.
                    if( coinFrameTicker <= 1 ) {
                        coinFrameTicker = 1;
                        coinAcceleration = 0;
                        
                        if( coinBonus == COIN_BONUS_ENEMY && coinFrame == 0 ) {
                            initToolTip( Language.get( 65689 ) );
                            coinRotate = false;
                            makeCoinBonus( coinBonus );
                            Sound.play( 41 );
                        } else if( coinBonus == COIN_BONUS_PLAYER && coinFrame == 5 ) {
                            initToolTip( Language.get( 65688 ) );
                            coinRotate = false;
                            makeCoinBonus( coinBonus );
                            Sound.play( 40 );
                        }
                    }
                } else {
                    // After the animation finished, the flag marks the toss as resolved for init
                    // and initCoin.
                    coinDone = true;
                }
                break;
                
            default:
                if( currentDep > -1 ) {
                    // Halving decays the lift counter towards 0, which raises the focused tile to
                    // its full height within a few ticks.
                    scrollPosition /= 2;
                }
                
                Gui.updateCursor();
                
                updateHover();
                break;
        }
        
        clipCamera();
   }
    
    /**
     * Paints the map: a three-band background, all department images, their icons, and the hovered
     * department lifted on top, then the overlay for the current state. Icons are drawn after
     * every department image so no neighbouring tile covers them.
     */
    public static void draw( Graphics g ) {
        final int cameraEdgeTotal = cameraEdgeLeft - cameraEdgeRight - Gfx.canvasWidth;
        // Each band is a third of the width rounded up, so the three bands cover the screen, e.g.
        // 481 px gives bands of 161 px, 483 in all.
        int bgStrip = Gfx.canvasWidth / 3;
        if( ( Gfx.canvasWidth % 3 ) != 0 )
            bgStrip++;
        
        // All department images share this camera origin; clickDepartment adds image properties 5
        // and 6 to the same origin for hit tests.
        int camX = (0 - Gui.camX);
        int camY = (0 - Gui.camY);
        
        // shaded background
        g.setColor( Gfx.getColor( 31 ) );
        g.fillRect( 0, 0, bgStrip, Gfx.canvasHeight );

        g.setColor( Gfx.getColor( 32 ) );
        g.fillRect( bgStrip, 0, bgStrip, Gfx.canvasHeight );
        
        g.setColor( Gfx.getColor( 33 ) );
        g.fillRect( bgStrip * 2, 0, bgStrip, Gfx.canvasHeight );
        
        // draw the department images first
        for( int f = HG.getImage( "IMG_WORLD_DEP_01" ); f <= HG.getImage( "IMG_WORLD_DEP_16" ); ++f ) {
                Gfx.drawImage( g, camX, camY, f );
        }

        //  draw the ground elements before
        //  drawing the icons (department focus)
        int posX, posY;
        
        // draw unfocussed ground elements and ressources and solved icons 
        for( int f = HG.getImage( "IMG_WORLD_DEP_01" ); f <= HG.getImage( "IMG_WORLD_DEP_16" ); ++f ) {

            final int iDep = f - HG.getImage( "IMG_WORLD_DEP_01" );
            // The focused department is skipped here and drawn later on top; department 16 never
            // gets icons.
            if( iDep != currentDep && f != HG.getImage( "IMG_WORLD_DEP_16" ) ) {
                posX = camX + Gfx.getImageProperty( f, 5 ) + ( Gfx.getImageWidth( f ) >> 1 );
                posY = camY + Gfx.getImageProperty( f, 6 ) + ( Gfx.getImageHeight( f ) >> 1 );
                
                // Department 14's icon is shifted by a configured horizontal offset.
                if( f == HG.getImage( "IMG_WORLD_DEP_14" ) ) posX += HG.getOffset( "OFFSET_DEPARTMENT_14_ICON_X" );
                
                // A solved department with a chosen bonus shows that resource icon, plus a filled
                // star if it yields more than one resource. Otherwise a department with enemy
                // troops shows a crown, which blinks only on the department that just received a
                // troop.
                if( Campaign.solvedLevels[iDep] && Campaign.playerBonus[iDep] >= 0 ) {
                    drawIcon( g, posX, posY, Data.yieldRessources[iDep][Campaign.playerBonus[iDep]], Data.yieldRessources[iDep].length <= 1 );
                    if( Data.yieldRessources[iDep].length > 1 ) {
                        Gfx.drawImage( g, HG.getOffset( "OFFSET_WORDLMAP_ICON_OFFSET_WIDTH" ) + posX, posY - 2 - HG.getOffset( "OFFSET_WORDLMAP_ICON_OFFSET_HEIGHT" ), HG.getImage( "IMG_WINDOW_TECH_STARS" ), HG.getImageFrame( "FRM_TECH_EMPTY" ) );
                        Gfx.drawImage( g, HG.getOffset( "OFFSET_WORDLMAP_ICON_OFFSET_WIDTH" ) + posX, posY - 2 - HG.getOffset( "OFFSET_WORDLMAP_ICON_OFFSET_HEIGHT" ), HG.getImage( "IMG_WINDOW_TECH_STARS" ), HG.getImageFrame( "FRM_TECH_FULL" ) );
                    }
                } else if( Campaign.enemyTroops[iDep] > 0 && ( iDep != crownLand || ( crownBlink % CROWN_BLINK_TIMER == 0 && iDep == crownLand ) ) ) {
                    drawIcon( g, posX, posY + 2, HG.getImage( "IMG_GUI_CROWN" ), false );
                }
                // An empty star marks each department that can be played now.
                if( checkLevelAvailability( iDep ) == ERROR_WORLD_NO_ERROR ) {
                    Gfx.drawImage( g, HG.getOffset( "OFFSET_WORDLMAP_ICON_OFFSET_WIDTH" ) + posX, posY - 2 - HG.getOffset( "OFFSET_WORDLMAP_ICON_OFFSET_HEIGHT" ), HG.getImage( "IMG_WINDOW_TECH_STARS" ), HG.getImageFrame( "FRM_TECH_EMPTY" ) );
                }
                
        
            }
        }
        
        // draw focussed ground elements and ressources
        if( scrollPosition < PUZZLE_Y_MAX_SCROLL && currentDep >= 0 && ( currentDep + HG.getImage( "IMG_WORLD_DEP_01" ) ) != HG.getImage( "IMG_WORLD_DEP_16" ) ) {
            for( int i = 1; i <= PUZZLE_Y_MAX_SCROLL - scrollPosition; ++i ) {
                Gfx.drawImage( g, camX, camY - i, currentDep + HG.getImage( "IMG_WORLD_DEP_01" ) );
            }
            
            posX = camX + Gfx.getImageProperty( currentDep + HG.getImage( "IMG_WORLD_DEP_01" ), 5 ) + ( Gfx.getImageWidth( currentDep + HG.getImage( "IMG_WORLD_DEP_01" ) ) >> 1 );
            posY = camY + Gfx.getImageProperty( currentDep + HG.getImage( "IMG_WORLD_DEP_01" ), 6 ) + ( Gfx.getImageHeight( currentDep + HG.getImage( "IMG_WORLD_DEP_01" ) ) >> 1 );
            
            if( currentDep == HG.getImage( "IMG_WORLD_DEP_14" ) - HG.getImage( "IMG_WORLD_DEP_01" ) ) posX += HG.getOffset( "OFFSET_DEPARTMENT_14_ICON_X" );
	    
            posY -= PUZZLE_Y_MAX_SCROLL - scrollPosition;
            
            if( Campaign.solvedLevels[currentDep] && Campaign.playerBonus[currentDep] >= 0 ) {
                drawIcon( g, posX, posY, Data.yieldRessources[currentDep][Campaign.playerBonus[currentDep]], Data.yieldRessources[currentDep].length <= 1 );
                if( Data.yieldRessources[currentDep].length > 1 ) {
                    Gfx.drawImage( g, HG.getOffset( "OFFSET_WORDLMAP_ICON_OFFSET_WIDTH" ) + posX, posY - 2 - HG.getOffset( "OFFSET_WORDLMAP_ICON_OFFSET_HEIGHT" ), HG.getImage( "IMG_WINDOW_TECH_STARS" ), HG.getImageFrame( "FRM_TECH_EMPTY" ) );
                    Gfx.drawImage( g, HG.getOffset( "OFFSET_WORDLMAP_ICON_OFFSET_WIDTH" ) + posX, posY - 2 - HG.getOffset( "OFFSET_WORDLMAP_ICON_OFFSET_HEIGHT" ), HG.getImage( "IMG_WINDOW_TECH_STARS" ), HG.getImageFrame( "FRM_TECH_FULL" ) );
                }
            } else if( Campaign.enemyTroops[currentDep] > 0 && ( currentDep != crownLand || ( crownBlink % CROWN_BLINK_TIMER == 0 && currentDep == crownLand ) ) ) {
                drawIcon( g, posX, posY + 2, HG.getImage( "IMG_GUI_CROWN" ), false );
            }
            if( checkLevelAvailability( currentDep ) == ERROR_WORLD_NO_ERROR ) {
                Gfx.drawImage( g, HG.getOffset( "OFFSET_WORDLMAP_ICON_OFFSET_WIDTH" ) + posX, posY - 2 - HG.getOffset( "OFFSET_WORDLMAP_ICON_OFFSET_HEIGHT" ), HG.getImage( "IMG_WINDOW_TECH_STARS" ), HG.getImageFrame( "FRM_TECH_EMPTY" ) );
            }
        }
        

        switch( Gui.state ) {
            // Resource choice window sized to one frame width per yield resource plus the window
            // side margins and centred on screen.
            case Gui.STATE_WORLD_RESSOURCES: {
                final int resourceSpace = Gfx.getImageWidth( HG.getImage( "IMG_GUI_BOX_FRAME" ) ) * Data.yieldRessources[currentDep].length;
                final int windowWidth   = resourceSpace + HG.getOffset( "OFFSET_GUI_WINDOW_LEFT_X" ) + HG.getOffset( "OFFSET_GUI_WINDOW_RIGHT_X" );
                final int windowX = (Gfx.canvasWidth >> 1) - (windowWidth  >> 1);

                // Header and body are first called with a null Graphics only for their returned
                // heights, which centre the window vertically before the real drawing.
                int headerHeight = Widgets.drawHeader( null, (Gfx.canvasWidth >> 1) - ( windowWidth >> 1 ), (Gfx.canvasHeight >> 1), windowWidth );
                int bodyHeight   = Widgets.drawBody( null, (Gfx.canvasWidth >> 1) - ( windowWidth >> 1 ), (Gfx.canvasHeight >> 1), windowWidth );
                Widgets.drawHeader( g, (Gfx.canvasWidth >> 1) - ( windowWidth >> 1 ), (Gfx.canvasHeight >> 1) - headerHeight - (bodyHeight / 2), windowWidth );
                Widgets.drawBody( g, (Gfx.canvasWidth >> 1) - ( windowWidth >> 1 ), (Gfx.canvasHeight >> 1) - (bodyHeight / 2), windowWidth );
                Widgets.drawFooter( g, (Gfx.canvasWidth >> 1) - ( windowWidth >> 1 ), (Gfx.canvasHeight >> 1) + (bodyHeight / 2), windowWidth );

                // Icons step along x by the frame image's height; pointerPressed uses the same
                // step, so both must change together.
                for( int i = 0; i < Data.yieldRessources[currentDep].length; ++i ) {
                    Widgets.drawResIcon( g, HG.getOffset( "OFFSET_GUI_WINDOW_LEFT_X" ) + windowX + Gfx.getImageHeight( HG.getImage( "IMG_GUI_BOX_FRAME" ) ) * i - Gfx.getImageProperty( HG.getImage( "IMG_GUI_BOX_FRAME" ), 5 ),
                                         (Gfx.canvasHeight >> 1) - ( bodyHeight / 2 ) - Gfx.getImageProperty( HG.getImage( "IMG_GUI_BOX_FRAME" ), 6 ),
                                         Data.yieldRessources[currentDep][i], currentResource == i
                                       );
                }
                 drawHUD( g );
                break;
            }
                
            // Troop placement window. Its layout is repeated in pointerMoved and pointerPressed,
            // and all three must match or taps land on the wrong row.
            case Gui.STATE_WORLD_TROOPS: {
                int windowX = Gfx.canvasWidth / 12;
                int windowY = (Gfx.canvasHeight >> 1) - Gfx.canvasWidth / 12;
                int windowWidth = (Gfx.canvasWidth - Gfx.canvasWidth / 12 * 2);
                
                int curY   = windowY;
                int interiorX = windowX + HG.getOffset( "OFFSET_WINDOW_LEFT_X" );
                int interiorWidth = Gfx.canvasWidth - interiorX * 2;
                
                int hudheight = Math.max( Gfx.getFontHeight( 1 ), Gfx.getImageHeight( HG.getImage( "IMG_GUI_SCROLL" ) ) ) * 2 + Gfx.getImageHeight( HG.getImage( "IMG_GUI_SCROLL" ) ) * 2;
                // If a header and four body rows would reach into the HUD strip at the bottom, the
                // window moves up by the overlap.
                final int heigthdifference = ( Gfx.getFrameHeight( HG.getImage( "IMG_GUI_WINDOW" ), HG.getImageFrame( "FRM_WND_MID_M" ) ) * 4 + windowY ) - ( Gfx.canvasHeight - hudheight );
                               
                if( heigthdifference > 0 ) {
                    windowY -= heigthdifference;
                    curY = windowY;
                }

                // On wide screens the window is capped at ten block widths and centred.
                if( windowWidth > HG.getOffset( "OFFSET_BLOCK_BASE_WIDTH" ) * 10 ) {
                    windowWidth = HG.getOffset( "OFFSET_BLOCK_BASE_WIDTH" ) * 10;
                    windowX     = Gfx.canvasWidth / 2 - HG.getOffset( "OFFSET_BLOCK_BASE_WIDTH" ) * 5;
                    interiorX = windowX + HG.getOffset( "OFFSET_WINDOW_LEFT_X" );
                    interiorWidth = windowWidth - HG.getOffset( "OFFSET_WINDOW_LEFT_X" ) * 2;
                }
                
                curY += Widgets.drawHeader( g, windowX, windowY, windowWidth );
                // line1 is the row showing the soldier stock and line2 the slider row that the
                // pointer handlers hit-test.
                final int line1 = curY;
                int lineheight = Widgets.drawBody( g, windowX, curY, windowWidth );
                curY += lineheight;
                final int line2 = curY;
                lineheight = Widgets.drawBody( g, windowX, curY, windowWidth );
                curY += lineheight;
                Widgets.drawFooter( g, windowX, curY, windowWidth );

                Widgets.drawResBlock( g, interiorX, line1, Campaign.soldierStock | 0xd0000, false, 2 );
                
                final byte playerTroops    = Campaign.playerTroops[ currentDep ];
                final byte playerTroops_bak = playerTroopsBak[ currentDep ];
                // Highest troop count the slider can reach: the smaller of soldiers and action
                // points in the snapshot, added to the troops already placed, capped at 5. With 3
                // soldiers, 2 points and 1 troop this gives min(2 + 1, 5) = 3.
                final int  valuesLeft_bak = Math.min( ( soldierStockBak < actionPointsBak ? soldierStockBak : actionPointsBak ) + playerTroops_bak, 5 );
                
                Widgets.drawNotchBar( g, interiorX, line2, playerTroops, valuesLeft_bak, true, interiorWidth );
                
                drawHUD( g );
                
                break;
            }
            
            case Gui.STATE_WORLD_COIN_START:
            case Gui.STATE_WORLD_COIN:
                // actual coin state
                posX = Gfx.canvasWidth >> 1;
                posY = coinStart + coinPosY;
                final int image = HG.getImage( "IMG_WORLD_COIN");
                final int imageFrame = HG.getImageFrame( "FRM_WORLD_COIN_0" );
                Gfx.drawImage( g, posX, posY, image, coinFrame + imageFrame, 3 );
                drawHUD( g );
                break;
            

            // Action menu drawn around the cursor, showing remaining action points and up to four
            // choices: play below, troops above, chance left and resources right. Each icon
            // appears under the same condition that keyPressed checks before acting on it.
            case Gui.STATE_WORLD_ACTION_MENU:
                Widgets.drawMiniWindow( g, Gui.cursorX, Gui.cursorY );
                Gfx.drawNumber( g, Gui.cursorX, Gui.cursorY, Campaign.actionPoints, 3, HG.getImage( "IMG_GUI_NUMBER_FONT" ) );

                if( checkLevelAvailability( currentDep ) != ERROR_WORLD_LEVEL_ALREADY_SOLVED ) {
                    Gfx.drawImage( g, Gui.cursorX, Gui.cursorY,
                            HG.getImage( "IMG_ICONS_MAP" ), HG.getImageFrame( "FRM_ACTION_PLAY" ) );

                    Gfx.drawImage( g, Gui.cursorX, Gui.cursorY + 5,
                            HG.getImage( "IMG_ARROWS" ), HG.getImageFrame( "FRM_ACTION_BOTTOM" ) );
                }

                if( currentDep >= 0 && Campaign.soldierStock > 0 &&
                        Campaign.actionPoints > 0 &&
                        Campaign.solvedLevels[currentDep] == false &&
                        Campaign.playerTroops[currentDep] < 5 ) {

                    Gfx.drawImage( g, Gui.cursorX, Gui.cursorY,
                            HG.getImage( "IMG_ICONS_MAP" ), HG.getImageFrame( "FRM_ACTION_TROOPS" ) );

                    Gfx.drawImage( g, Gui.cursorX, Gui.cursorY - 5,
                            HG.getImage( "IMG_ARROWS" ), HG.getImageFrame( "FRM_ACTION_TOP" ) );
                }

                if( Campaign.actionPoints > 0 ) {
                    Gfx.drawImage( g, Gui.cursorX, Gui.cursorY,
                            HG.getImage( "IMG_ICONS_MAP" ), HG.getImageFrame( "FRM_ACTION_CHANCE" ) );

                     Gfx.drawImage( g, Gui.cursorX - 5, Gui.cursorY,
                            HG.getImage( "IMG_ARROWS" ), HG.getImageFrame( "FRM_ACTION_LEFT" ) );
                }

                if( Campaign.solvedLevels[currentDep] && Campaign.actionPoints > 0 && Data.yieldRessources[currentDep].length > 1 ) {
                    Gfx.drawImage( g, Gui.cursorX, Gui.cursorY,
                            HG.getImage( "IMG_ICONS_MAP" ), HG.getImageFrame( "FRM_ACTION_RESOURCES" ) );

                     Gfx.drawImage( g, Gui.cursorX + 5, Gui.cursorY,
                            HG.getImage( "IMG_ARROWS" ), HG.getImageFrame( "FRM_ACTION_RIGHT" ) );
                }

                
                drawHUD( g );
                drawToolTip( g, 1 );
                break;

            case Gui.STATE_WORLD_CUTSCENE:
                if( Gui.cutscenes.size() != 0 ) {
                    ((Cutscene)Gui.cutscenes.elementAt( 0 )).paint( g );    
                }
                drawHUD( g );
                break;
            
            case Gui.STATE_WORLD_POPUP:
                drawHUD( g );
                drawToolTip( g, 1 );
                break;

            default:
                drawCursor( g );
                drawHUD( g );
                break;
        }
    }
    
    
    /**
     * Draws a crown or resource icon centred on the given point. For resources, bits 16 to 23 of
     * imgId select the Eco.stockIcon entry and the colored flag goes into bit 0 of the code passed
     * to Widgets.drawResIcon.
     */
    private static void drawIcon( Graphics g, int posX, int posY, int imgId, boolean colored ) {
        if( imgId == HG.getImage( "IMG_GUI_CROWN" ) ) {
            Gfx.drawImage( g, posX - (Gfx.getImageWidth( imgId ) >> 1),
                              posY - (Gfx.getImageHeight( imgId ) >> 1),
                              imgId,
                              HG.getImageFrame( "FRM_CROWN" ) );
        } else {
            Widgets.drawResIcon( g, posX - (Gfx.getImageWidth( Eco.stockIcon[( imgId & 0xff0000 ) >> 16] ) >> 1),
                                    posY - (Gfx.getImageHeight( Eco.stockIcon[( imgId & 0xff0000 ) >> 16] ) >> 1),
                                    ( colored ? 1 : 0 ) | ( imgId & 0xff0000 ),
                                    false );    
        }
    }

    private static void drawCursor( Graphics g ) {
        Gfx.drawImage( g, Gui.cursorX, Gui.cursorY, HG.getImage( "IMG_GUI_CURSOR" ), HG.getImageFrame( "FRM_CURSOR_POINT" ) );
    }
    
    
    /**
     * Draws the box on a tiled scroll anchored to the bottom edge between the soft-key columns,
     * with a height of one scroll image plus rows times the larger of the box and scroll heights.
     * One row centres the text (anchor 3 in the J2ME convention); more rows anchor it to the top
     * centre (17).
     */
    private static void drawToolTip( Graphics g, int rows ) {
        if( box != null ) {
            int h   = Gfx.getImageHeight( HG.getImage( "IMG_GUI_SCROLL" ) ) + Math.max( box.getHeight(), Gfx.getImageHeight( HG.getImage( "IMG_GUI_SCROLL" ) ) ) * rows;
            int scroll_y = Gfx.canvasHeight - h;
            int imageWidth = Gfx.getImageWidth( HG.getImage( "IMG_GUI_SK_ICONS" ) );

            Gfx.drawTiledBox( g, HG.getOffset( "OFFSET_SCROLL_OUTER_MARGIN_WIDTH" ) + imageWidth, scroll_y, Gfx.canvasWidth - Gfx.getImageWidth( HG.getImage( "IMG_GUI_SK_ICONS" ) ) * 2 - HG.getOffset( "OFFSET_SCROLL_OUTER_MARGIN_WIDTH" ) * 2, h, HG.getImage( "IMG_GUI_SCROLL" ) );   
            if( rows == 1 ) {
                box.paint( g, Gfx.canvasWidth / 2, h  / 2 + scroll_y, 3 );
            } else {
                box.paint( g, Gfx.canvasWidth / 2, h  / 2 + scroll_y, 17 );
            }
        }
    }
    
    /**
     * Overlay shared by most states: soldier, star and gold counters at the top, the tooltip, the
     * troop comparison for the hovered department and the soft-key icons. It returns at once on a
     * null Graphics or while the game menu is open.
     */
    private static void drawHUD( Graphics g ) {
         if( g == null || HG.isMenuActive() ) {
            return;
         }
         
         if( Gui.state != Gui.STATE_WORLD_COIN && Gui.state != Gui.STATE_WORLD_COIN_START ) {

            int rightBorder = Gfx.canvasWidth;
             
            // In other display modes the right edge leaves room for the vertical soft-key border.
            if( HG.displayMode != 0 ) {
                rightBorder = Gfx.canvasWidth - Gfx.getFrameWidth( HG.getImage( "IMG_GUI_SK_BORDER_VERTICAL" ), HG.getImageFrame( "FRM_GUI_SKL_VERTICAL" ) );
            }
            
            int squares;

            // Left side
            squares = 2;
            Widgets.drawBlankResBlock( g, 0, 0, false, squares, 65536 );
            Gfx.drawImage( g, 0,
                              Gfx.getFrameHeight( HG.getImage( "IMG_GUI_BOX_EMPTY" ), HG.getImageFrame( "FRM_GUI_BOX_HCENTER" ) ) / 2,
                              HG.getImage( "IMG_GUI_ICON_SOLDIER" ), 0, 6 );
            Gfx.drawNumber( g, Gfx.getImageWidth( HG.getImage( "IMG_GUI_ICON_SOLDIER" ) ) + HG.getOffset( "OFFSET_ITEM_SPACING_X" ),
                               Gfx.getFrameHeight( HG.getImage( "IMG_GUI_BOX_EMPTY" ), HG.getImageFrame( "FRM_GUI_BOX_HCENTER" ) ) / 2,
                               Campaign.soldierStock, 6, HG.getImage( "IMG_GUI_NUMBER_FONT" ) );
            
            // Right side
            squares = 1;
            
                // Gold block width in squares: with gold capped at 99, a single pass gives 2
                // squares, e.g. 57 becomes 5 and the loop ends.
                int gold = Math.min( 99, Campaign.campaignGold ); 
                do {
                    squares++;
                    gold /= 10;
                } while( gold > 10 );

            final int goldX = rightBorder - HG.getOffset( "OFFSET_BLOCK_BASE_WIDTH" ) - HG.getOffset( "OFFSET_BLOCK_SQUARE_WIDTH" ) * squares;
            Widgets.drawBlankResBlock( g, HG.getOffset( "OFFSET_ITEM_SPACING_X" ) + goldX, 0, false, squares, 65536 );
            Gfx.drawImage( g, rightBorder - HG.getOffset( "OFFSET_ITEM_SPACING_X" ) * 3,
                              Gfx.getFrameHeight( HG.getImage( "IMG_GUI_BOX_EMPTY" ),HG.getImageFrame( "FRM_GUI_BOX_HCENTER" ) ) / 2,
                              HG.getImage( "IMG_GUI_ICON_GOLD" ), 0, 10 );
            
            Gfx.drawNumber( g, rightBorder - HG.getOffset( "OFFSET_ITEM_SPACING_X" ) * 4 - Gfx.getImageWidth( HG.getImage( "IMG_GUI_ICON_GOLD" ) ), 
                               Gfx.getFrameHeight( HG.getImage( "IMG_GUI_BOX_EMPTY" ), HG.getImageFrame( "FRM_GUI_BOX_HCENTER" ) ) / 2,
                               Campaign.campaignGold, 10, HG.getImage( "IMG_GUI_NUMBER_FONT" ) );
            
            // center
            int count = 0;
            // The star counter uses the same rule as the requirement check, so the number shown is
            // the one compared with Data.requirements.
            for( int level = 0; level < Campaign.solvedLevels.length; level++ ) {
                if( Campaign.solvedLevels[level] && Data.yieldRessources[level].length > 1 ) {
                    count++;
                }
            }
            
            squares = 2;
            Widgets.drawBlankResBlock( g, ( rightBorder >> 1 ) - ( (HG.getOffset( "OFFSET_BLOCK_BASE_WIDTH" ) + (HG.getOffset( "OFFSET_BLOCK_SQUARE_WIDTH" ) * squares)) >> 1 ), 0, false, squares, 65536 );
            Gfx.drawNumber( g, rightBorder >> 1,
                               Gfx.getFrameHeight( HG.getImage( "IMG_GUI_BOX_EMPTY" ), HG.getImageFrame( "FRM_GUI_BOX_HCENTER" ) ) / 2,
                               count, 10, HG.getImage( "IMG_GUI_NUMBER_FONT" ) );
            Gfx.drawImage( g, rightBorder >> 1,
                              Gfx.getFrameHeight( HG.getImage( "IMG_GUI_BOX_EMPTY" ), HG.getImageFrame( "FRM_GUI_BOX_HCENTER" ) ) / 2,
                              HG.getImage( "IMG_WINDOW_TECH_STARS" ), HG.getImageFrame( "FRM_TECH_EMPTY" ),
                              6 );
            Gfx.drawImage( g, rightBorder >> 1,
                              Gfx.getFrameHeight( HG.getImage( "IMG_GUI_BOX_EMPTY" ), HG.getImageFrame( "FRM_GUI_BOX_HCENTER" ) ) / 2,
                              HG.getImage( "IMG_WINDOW_TECH_STARS" ), HG.getImageFrame( "FRM_TECH_FULL" ),
                              6 );
         }

         switch( Gui.state ) {
            case Gui.STATE_WORLD_OVERVIEW:
            case Gui.STATE_WORLD_TROOPS:
                boolean partialScroll = false;
                
                // An unsolved hovered department, other than 16, gets a two-row tooltip with its
                // required star count under the name.
                if( currentDep >= 0 && ( currentDep + HG.getImage( "IMG_WORLD_DEP_01" ) ) != HG.getImage( "IMG_WORLD_DEP_16") && Campaign.solvedLevels[currentDep] == false ) {
                    partialScroll = true;
                }
                
                drawToolTip( g, partialScroll ? 2 : 1 );
                
                if( partialScroll ) {
                    int h = Gfx.getImageHeight( HG.getImage( "IMG_GUI_SCROLL" ) ) + Math.max( box.getHeight(), Gfx.getImageHeight( HG.getImage( "IMG_GUI_SCROLL" ) ) +  5 );
                    Gfx.drawNumber( g, (Gfx.canvasWidth >> 1) - 2, Gfx.canvasHeight - h, Data.requirements[currentDep], 10, HG.getImage( "IMG_GUI_NUMBER_FONT" ) );
                    Gfx.drawImage( g, Gfx.canvasWidth >> 1, Gfx.canvasHeight - h, HG.getImage( "IMG_WINDOW_TECH_STARS" ), HG.getImageFrame( "FRM_TECH_EMPTY" ), 6 );
                    Gfx.drawImage( g, Gfx.canvasWidth >> 1, Gfx.canvasHeight - h, HG.getImage( "IMG_WINDOW_TECH_STARS" ), HG.getImageFrame( "FRM_TECH_FULL" ), 6 );
                    
                }
                break;
            case Gui.STATE_WORLD_RESSOURCES:
                drawToolTip( g, 1 );
                break;
            case Gui.STATE_WORLD_COIN_START:
            case Gui.STATE_WORLD_COIN:
                drawToolTip( g, 1 );
                break;
        }

        // The player/enemy troop comparison appears for a hovered department that has troops on
        // either side or while troops are being placed, but never over the action menu, cutscenes
        // or popups. Negative counts are shown as 0.
        if( currentDep > -1 && ( currentDep + HG.getImage( "IMG_WORLD_DEP_01" ) ) != HG.getImage( "IMG_WORLD_DEP_16") &&
            ( Gui.state == Gui.STATE_WORLD_TROOPS ||
              Campaign.enemyTroops[currentDep] > 0 || Campaign.playerTroops[currentDep] > 0 ) &&
            Gui.state != Gui.STATE_WORLD_ACTION_MENU && 
            Gui.state != Gui.STATE_WORLD_CUTSCENE && 
            Gui.state != Gui.STATE_WORLD_POPUP ) {
            
            final int height  = Gfx.getImageHeight( HG.getImage( "IMG_GUI_SCROLL" ) ) +  Math.max( box.getHeight(), Gfx.getImageHeight( HG.getImage( "IMG_GUI_SCROLL" ) ) ) * 2;
            
            //  portraits
            Gfx.drawImage( g, Gfx.getImageWidth( HG.getImage( "IMG_GUI_SK_BORDER_HORIZONTAL" ) ) + Gfx.getImageWidth( HG.getImage( "IMG_GUI_SCROLL" ) ), Gfx.canvasHeight - height, HG.getImage( "IMG_GUI_PORTRAITS" ), HG.getImageFrame( "FRM_GUI_PORTRAITS_TOWNIE" ) , 36 );
            Gfx.drawImage( g, Gfx.canvasWidth - Gfx.getImageWidth( HG.getImage( "IMG_GUI_SK_BORDER_HORIZONTAL" ) ) - Gfx.getImageWidth( HG.getImage( "IMG_GUI_SCROLL" ) ), Gfx.canvasHeight - height, HG.getImage( "IMG_GUI_PORTRAITS" ), HG.getImageFrame( "FRM_GUI_PORTRAITS_KING" ) , 40 );
    
            
            // info box
            Gfx.drawImage( g, Gfx.getImageWidth( HG.getImage( "IMG_GUI_SK_BORDER_HORIZONTAL" ) ) + Gfx.getImageWidth( HG.getImage( "IMG_GUI_SCROLL" ) ), Gfx.canvasHeight - height, HG.getImage( "IMG_WORLD_SOLDIER_FRAME" ), 0, 40 );
            Gfx.drawImage( g, Gfx.canvasWidth - Gfx.getImageWidth( HG.getImage( "IMG_GUI_SK_BORDER_HORIZONTAL" ) ) - Gfx.getImageWidth( HG.getImage( "IMG_GUI_SCROLL" ) ), Gfx.canvasHeight - height, HG.getImage( "IMG_WORLD_SOLDIER_FRAME" ) , 0, 36 );
            Gfx.drawNumber( g, Gfx.getImageWidth( HG.getImage( "IMG_GUI_SK_BORDER_HORIZONTAL" ) ) + Gfx.getImageWidth( HG.getImage( "IMG_GUI_SCROLL" ) ) - (Gfx.getImageWidth( HG.getImage( "IMG_WORLD_SOLDIER_FRAME" ) ) >> 1),
                               Gfx.canvasHeight - height - ( Gfx.getImageHeight( HG.getImage( "IMG_WORLD_SOLDIER_FRAME" ) ) >> 1 ),
                               Campaign.playerTroops[currentDep] > 0 ? Campaign.playerTroops[currentDep] : 0, 3, HG.getImage( "IMG_GUI_NUMBER_FONT" ) );
            Gfx.drawNumber( g, Gfx.canvasWidth - Gfx.getImageWidth( HG.getImage( "IMG_GUI_SK_BORDER_HORIZONTAL" ) ) - Gfx.getImageWidth( HG.getImage( "IMG_GUI_SCROLL" ) ) + (Gfx.getImageWidth( HG.getImage( "IMG_WORLD_SOLDIER_FRAME" ) ) >> 1),
                               Gfx.canvasHeight - height - ( Gfx.getImageHeight( HG.getImage( "IMG_WORLD_SOLDIER_FRAME" ) ) >> 1 ),
                               Campaign.enemyTroops[currentDep] > 0 ? Campaign.enemyTroops[currentDep] : 0, 3, HG.getImage( "IMG_GUI_NUMBER_FONT" ) );
            
            
        }
        
        boolean softRSK = true;
        boolean softLSK = true;
        
        // The right soft key is hidden during the coin toss, and the left (confirm) key in the
        // action menu or when no department is hovered.
        if( Gui.state == Gui.STATE_WORLD_COIN_START || Gui.state == Gui.STATE_WORLD_COIN ) {
            softRSK = false;
        }
        if( Gui.state == Gui.STATE_WORLD_ACTION_MENU || currentDep == -1 ) {
            softLSK = false;
        }
        int frameRSK = HG.getImageFrame( "FRM_SK_BACK" );
        
        // Overview and cutscenes show the off frame on the right key; other states show back.
        if( Gui.state == Gui.STATE_WORLD_OVERVIEW || Gui.state == Gui.STATE_WORLD_CUTSCENE ) {
            frameRSK = HG.getImageFrame( "FRM_SK_OFF" );
        }

        // display icons
        Widgets.drawPauseIcons( g );

        if( softRSK ) {
            Gfx.drawImage( g, Gfx.canvasWidth, Gfx.canvasHeight, HG.getImage( "IMG_GUI_SK_BORDER_HORIZONTAL" ), HG.getImageFrame( "FRM_GUI_SKR_HORIZONTAL" ) );
            Gfx.drawImage( g, Gfx.canvasWidth, Gfx.canvasHeight, HG.getImage( "IMG_GUI_SK_ICONS" ), frameRSK );

            // x-peria play soft key icon
            if( Util.is_SonyEricsson_XPeriaPlay() ) {
                int iconId = HG.getImage( "IMG_PSX_ICONS" );
                Gfx.drawImage( g, Gfx.canvasWidth - Gfx.getImageWidth( HG.getImage( "IMG_GUI_SK_ICONS" ) ), Gfx.canvasHeight - (Gfx.getImageHeight( iconId ) >> 1), iconId, 2 );
            }
        }
        if( softLSK ) {
            Gfx.drawImage( g, 0, Gfx.canvasHeight, HG.getImage( "IMG_GUI_SK_BORDER_HORIZONTAL" ), HG.getImageFrame( "FRM_GUI_SKL_HORIZONTAL" ), 36 );
            Gfx.drawImage( g, 0, Gfx.canvasHeight, HG.getImage( "IMG_GUI_SK_ICONS" ), HG.getImageFrame( "FRM_SK_YES" ), 36 );

            // x-peria play soft key icon
            if( Util.is_SonyEricsson_XPeriaPlay() ) {
                int iconId = HG.getImage( "IMG_PSX_ICONS" );
                Gfx.drawImage( g, Gfx.getImageWidth( HG.getImage( "IMG_GUI_SK_ICONS" ) ), Gfx.canvasHeight - (Gfx.getImageHeight( iconId ) >> 1), iconId, 3 );        
            }
        }
        
    }
    

    /**
     * Clamps the camera to the limits from updateCameraDimensions; left and top are applied before
     * right and bottom.
     */
    private static void clipCamera() {

        final int top    = cameraEdgeTop;
        final int bottom = cameraEdgeBottom;
        final int left   = cameraEdgeLeft;
        final int right  = cameraEdgeRight;

        if( Gui.camX < left  ) Gui.camX = left;
        if( Gui.camX > right ) Gui.camX = right;
        if( Gui.camY > bottom ) Gui.camY = bottom;
        if( Gui.camY < top ) Gui.camY = top;
    }
    
    /**
     * Any key release stops the cursor's movement, so the direction keys move it only while held;
     * in cutscenes the release goes to the front scene.
     */
    public static boolean keyReleased( int vkeyCode ) {
        boolean consumed = false;
        Gui.cursorXdir = 0;
        Gui.cursorYdir = 0;
        switch( Gui.state ) {
            case Gui.STATE_WORLD_CUTSCENE:
                if( !Gui.cutscenes.isEmpty() ) {
                    consumed = ((Cutscene)Gui.cutscenes.elementAt( 0 )).keyReleased( vkeyCode );    
                } 
                break;
        }
        return consumed;
    }

    public static boolean pointerMoved( int x, int y, int oldX, int oldY ) {
        switch( Gui.state ) {
            case Gui.STATE_WORLD_OVERVIEW:
                // Dragging pans the map with the finger: a move 20 px right lowers camX by 20.
                // update clamps the camera afterwards.
                if( y < oldY ) {
                    Gui.camY += Math.abs( oldY - y );
                } else 
                if( y > oldY ) { 
                    Gui.camY -= Math.abs( y - oldY );
                }

                if( x > oldX ) { 
                    Gui.camX -= Math.abs( x - oldX );
                } else
                if( x < oldX ) { 
                    Gui.camX += Math.abs( oldX - x );
                }

                break;
                
            case Gui.STATE_WORLD_TROOPS:
                int windowX = Gfx.canvasWidth / 12;
                int windowY = (Gfx.canvasHeight >> 1) - Gfx.canvasWidth / 12;
                int windowWidth = (Gfx.canvasWidth - Gfx.canvasWidth / 12 * 2);
                
                int curY   = windowY;
                int interiorX = windowX + HG.getOffset( "OFFSET_WINDOW_LEFT_X" );
                int interiorWidth = Gfx.canvasWidth - interiorX * 2;
                
                final byte playerTroops_bak = playerTroopsBak[currentDep];
                final int  valuesLeft_bak = Math.min( ( soldierStockBak < actionPointsBak ? soldierStockBak : actionPointsBak ) + playerTroops_bak, 5 );

                int hudheight = Math.max( Gfx.getFontHeight( 1 ), Gfx.getImageHeight( HG.getImage( "IMG_GUI_SCROLL" ) ) ) * 2 + Gfx.getImageHeight( HG.getImage( "IMG_GUI_SCROLL" ) ) * 2;
                final int heigthdifference = ( Gfx.getFrameHeight( HG.getImage( "IMG_GUI_WINDOW" ), HG.getImageFrame( "FRM_WND_MID_M" ) ) * 4 + windowY ) - ( Gfx.canvasHeight - hudheight );
                               
                if( heigthdifference > 0 ) {
                    windowY -= heigthdifference;
                    curY = windowY;
                }

                if( windowWidth > HG.getOffset( "OFFSET_BLOCK_BASE_WIDTH" ) * 10 ) {
                    windowWidth = HG.getOffset( "OFFSET_BLOCK_BASE_WIDTH" ) * 10;
                    windowX     = Gfx.canvasWidth / 2 - HG.getOffset( "OFFSET_BLOCK_BASE_WIDTH" ) * 5;
                    interiorX = windowX + HG.getOffset( "OFFSET_WINDOW_LEFT_X" );
                    interiorWidth = windowWidth - HG.getOffset( "OFFSET_WINDOW_LEFT_X" ) * 2;
                }
                
                curY += Widgets.drawHeader( null, windowX, windowY, windowWidth );
                int lineheight = Widgets.drawBody( null, windowX, curY, windowWidth );
                curY += lineheight;
                
                // Only drags on the slider row, the one below the first body row, change troops.
                if( y >= curY && y <= curY + lineheight ) {

                    // Maps the x position to a count on the slider, e.g. with interiorX 40, width
                    // 400 and 3 reachable values, x = 240 gives 200*3/400 = 1, then clamps it into
                    // 0..valuesLeft_bak.
                    final int movedTo = ( x - interiorX ) * valuesLeft_bak / interiorWidth;
                    int tmp;

                    if( movedTo < 0 )
                        tmp = 0;
                    else if( movedTo > valuesLeft_bak )
                        tmp = valuesLeft_bak; 
                    else 
                        tmp = movedTo;

                    tmp = ( 0 + (  (valuesLeft_bak + 0) * tmp / valuesLeft_bak ) ) + 0;    

                    // The count may not drop below the troops placed before the screen opened and
                    // may not pass 5 or the soldiers in the snapshot.
                    if( (byte) tmp < playerTroopsBak[currentDep] ) {
                        tmp = playerTroopsBak[currentDep];
                    }
                    if( (byte) tmp >= 5 || (byte) tmp > soldierStockBak ) {
                        tmp = Math.min( 5, soldierStockBak );
                    }
                    
                    // Campaign is rebuilt from the snapshot plus diff rather than adjusted in
                    // steps, so a stream of drag events never spends soldiers or points twice; a
                    // change costing more points than the snapshot holds is ignored.
                    final int diff = tmp - playerTroopsBak[currentDep];
                    
                    if( actionPointsBak >= diff ) {
                        Campaign.actionPoints = (byte)(actionPointsBak - diff);
                        Campaign.soldierStock = (byte)(soldierStockBak - diff);
                        Campaign.playerTroops[currentDep] = (byte)(playerTroopsBak[currentDep] + diff);
                    }

                }
                break;
                
            case Gui.STATE_WORLD_CUTSCENE:
                if( Gui.cutscenes.size() != 0 ) {
                    Cutscene newScene = (Cutscene) Gui.cutscenes.elementAt( 0 );
                    // In cutscenes a vertical drag sets the text scroll speed to the distance
                    // moved.
                    newScene.smartbox.setScrollSpeed( 0, oldY - y );
                    Gui.cutscenes.setElementAt( newScene, 0 );
                }
                break;
        }
        return false;
    }

    /**
     * Handles taps per state, often by mapping them to the matching key codes in keyPressed so
     * touch and keys share one code path.
     */
    public static boolean pointerPressed( int x, int y, boolean performedClick, boolean doubleClick ) {
        switch( Gui.state ) {
            case Gui.STATE_WORLD_OVERVIEW:
                // Clearing clickFlag makes updateHover hit-test the tapped point at once; a double
                // tap then acts as the confirm key.
                Gui.clickFlag = false;
                Gui.cursorX = x;
                Gui.cursorY = y;

                final int backupDep = currentDep;
                updateHover();

                if( doubleClick ) return keyPressed( 6, false, false );
                break;
                
            case Gui.STATE_WORLD_RESSOURCES: {
                final int resourceSpace = Gfx.getImageWidth( HG.getImage( "IMG_GUI_BOX_FRAME" ) ) * Data.yieldRessources[currentDep].length;
                final int windowWidth   = resourceSpace + HG.getOffset( "OFFSET_GUI_WINDOW_LEFT_X" ) + HG.getOffset( "OFFSET_GUI_WINDOW_RIGHT_X" );
                final int windowX = (Gfx.canvasWidth >> 1) - (windowWidth  >> 1);

                // Picks the tapped resource; the icons' x positions match draw, and a hit selects
                // without confirming.
                for( int i = 0; i < Data.yieldRessources[currentDep].length; ++i ) {
                    if( Gui.checkBounds( x, y, 
                                HG.getOffset( "OFFSET_GUI_WINDOW_LEFT_X" ) + windowX + Gfx.getImageHeight( HG.getImage( "IMG_GUI_BOX_FRAME" ) ) * i - Gfx.getImageProperty( HG.getImage( "IMG_GUI_BOX_FRAME" ), 5 ), 
                                        ( Gfx.canvasHeight >> 1 ) - ( Gfx.getImageHeight( HG.getImage( "IMG_GUI_BOX_FRAME" ) ) / 2 ), 
                                Gfx.getImageWidth( HG.getImage( "IMG_GUI_BOX_FRAME" ) ), 
                                Gfx.getImageHeight( HG.getImage( "IMG_GUI_BOX_FRAME" ) ) ) ) {
                        currentResource = i;
                        return false;
                    }
                }
                break;
            }
                
            case Gui.STATE_WORLD_TROOPS:
                if( performedClick == true ) {
                    int windowX = Gfx.canvasWidth / 12;
                    int windowY = (Gfx.canvasHeight >> 1) - Gfx.canvasWidth / 12;
                    int windowWidth = (Gfx.canvasWidth - Gfx.canvasWidth / 12 * 2);

                    int curY   = windowY;
                    int interiorX = windowX + HG.getOffset( "OFFSET_WINDOW_LEFT_X" );
                    int interiorWidth = Gfx.canvasWidth - interiorX * 2;

                    final byte playerTroops_bak2 = playerTroopsBak[currentDep];
                    final int  valuesLeft_bak2 = Math.min( ( soldierStockBak < actionPointsBak ? soldierStockBak : actionPointsBak ) + playerTroops_bak2, 5 );

                    int hudheight = Math.max( Gfx.getFontHeight( 1 ), Gfx.getImageHeight( HG.getImage( "IMG_GUI_SCROLL" ) ) ) * 2 + Gfx.getImageHeight( HG.getImage( "IMG_GUI_SCROLL" ) ) * 2;
                    
                    final int heigthdifference2 = ( Gfx.getFrameHeight( HG.getImage( "IMG_GUI_WINDOW" ), HG.getImageFrame( "FRM_WND_MID_M" ) ) * 4 + windowY ) - ( Gfx.canvasHeight - hudheight );

                    if( heigthdifference2 > 0 ) {
                        windowY -= heigthdifference2;
                        curY = windowY;
                    }

                    if( windowWidth > HG.getOffset( "OFFSET_BLOCK_BASE_WIDTH" ) * 10 ) {
                        windowWidth = HG.getOffset( "OFFSET_BLOCK_BASE_WIDTH" ) * 10;
                        windowX     = Gfx.canvasWidth / 2 - HG.getOffset( "OFFSET_BLOCK_BASE_WIDTH" ) * 5;
                        interiorX = windowX + HG.getOffset( "OFFSET_WINDOW_LEFT_X" );
                        interiorWidth = windowWidth - HG.getOffset( "OFFSET_WINDOW_LEFT_X" ) * 2;
                    }

                    curY += Widgets.drawHeader( null, windowX, windowY, windowWidth );
                    int lineheight = Widgets.drawBody( null, windowX, curY, windowWidth );
                    curY += lineheight;

                    if( y >= curY && y <= curY + lineheight ) {
                        int tmp;
                        int clickedOn = x - interiorX;

                        if( clickedOn <= 0 ) {
                            tmp = 0;
                        } else if( clickedOn >= interiorWidth ) {
                            tmp = valuesLeft_bak2;
                        } else {
                            final int count = Campaign.playerTroops[ currentDep ];
                            
                            // Tile width is the slider width divided by the reachable values. With
                            // width 400 and 4 values, a tap at 250 hits tile 3. Tapping the last
                            // filled tile (tile 3 when 3 are placed) lowers the count to 2,
                            // otherwise the count becomes the tile number, then the same clamping
                            // as dragging applies.
                            int tileID = ( clickedOn / ( interiorWidth / valuesLeft_bak2 ) ) + 1;
                            if( tileID <= count &&
                                count - tileID < 1 ) {
                                tmp = tileID - 1;
                            } else {
                                tmp = tileID;
                            }
                        }

                        if( (byte) tmp < playerTroopsBak[currentDep] ) {
                            tmp = playerTroopsBak[currentDep];
                        }
                        if( (byte) tmp >= 5 || (byte) tmp > soldierStockBak ) {
                            tmp = Math.min( 5, soldierStockBak );
                        }
                        
                        
                        final int diff = tmp - playerTroopsBak[currentDep];
                        
                        if( actionPointsBak >= diff ) {
                            Campaign.actionPoints = (byte)(actionPointsBak - diff);
                            Campaign.soldierStock = (byte)(soldierStockBak - diff);
                            Campaign.playerTroops[currentDep] = (byte)(playerTroopsBak[currentDep] + diff);
                        }

                    }

                }
                break;
                
            case Gui.STATE_WORLD_COIN_START:
            case Gui.STATE_WORLD_COIN:
                // A tap confirms the coin; without a click control falls into the next case, which
                // also requires a click, so nothing happens.
                if( performedClick == true ) return keyPressed( 6, false, false );
                
            case Gui.STATE_WORLD_ACTION_MENU:
                if( performedClick == true ) {
                    final int  w = Gfx.getImageWidth(  HG.getImage( "IMG_ICONS_MAP" ) );
                    final int  h = Gfx.getImageHeight( HG.getImage( "IMG_ICONS_MAP" ) );
                               
                    // enlarged hit areas on hdpi screens
                    int clickOffset = 0;
                    if( J2MEActivity.getInstance().getResources().getDisplayMetrics().densityDpi == 240 ) {
                        clickOffset = 20;
                    }
                    
                    
                    // Hit boxes for the four icons around the cursor map to the keys the menu
                    // handles: play 5, troops 2, resources 4, chance 3. At 240 dpi each box grows
                    // by 20 px on both sides along one axis to make it easier to hit.
                    if( Gui.checkBounds(    x,y,
                                            /* x      */ Gui.cursorX - (w >> 1),
                                            /* y      */ Gui.cursorY + Gfx.getFrameProperty( HG.getImageFrame( "FRM_ACTION_PLAY" ), 5 ) / 2 - clickOffset, 
                                            /* width  */ w, 
                                            /* height */ h + clickOffset * 2 ) ) {
                        return keyPressed( 5, false, false );
                    }

                    if( Gui.checkBounds(    x,y,
                                            /* x      */ Gui.cursorX - (w >> 1),
                                            /* y      */ Gui.cursorY - h + Gfx.getFrameProperty( HG.getImageFrame( "FRM_ACTION_TROOPS" ), 5 ) / 2 + clickOffset, 
                                            /* width  */ w, 
                                            /* height */ h + clickOffset * 2 ) ) {
                        return keyPressed( 2, false, false );
                    }

                    if( Gui.checkBounds(    x,y,
                                            /* x      */ Gui.cursorX + Gfx.getFrameProperty( HG.getImageFrame( "FRM_ACTION_RESOURCES" ), 4 ) / 2 - clickOffset,
                                            /* y      */ Gui.cursorY - (h  >> 1), 
                                            /* width  */ w + clickOffset * 2, 
                                            /* height */ h ) ) {
                        return keyPressed( 4, false, false );
                    } 

                    if( Gui.checkBounds(    x,y,
                                            /* x      */ Gui.cursorX - w + Gfx.getFrameProperty( HG.getImageFrame( "FRM_ACTION_CHANCE" ), 4 ) / 2 + clickOffset,
                                            /* y      */ Gui.cursorY - (h  >> 1), 
                                            /* width  */ w + clickOffset * 2, 
                                            /* height */ h ) ){
                        return keyPressed( 3, false, false );
                    }

                    // A tap on none of the icons closes the menu.
                    Gui.setState( Gui.STATE_WORLD_OVERVIEW );
                }
                break;
                
            case Gui.STATE_WORLD_CUTSCENE:
                if( Gui.cutscenes.size() != 0 ) {
                    Cutscene newScene = (Cutscene) Gui.cutscenes.elementAt( 0 );
                    newScene.smartbox.setScrollSpeed( 0, 0 );
                    Gui.cutscenes.setElementAt( newScene, 0 );
                }
                if( performedClick == true ) return keyPressed( 6, false, false );                
                break;
        }
        return false;
    }

    /**
     * Key handling: codes 8 and 22 act as back in every state; the rest are dispatched by state
     * under the requestDefault label, which the inner handlers leave early with consumed
     * unchanged. Codes 2 to 5 move up, left, right and down on the map, and 6 and 7 confirm.
     */
    public static boolean keyPressed( int vkeyCode, boolean doubleClick, boolean repeat ) {
        // Clearing clickFlag lets updateHover hit-test again after any key.
        Gui.clickFlag = false;
        boolean consumed = false;
        /**
         * default key responses
         */
        switch( vkeyCode ) {

            case 8:
            case 22:
                switch( Gui.state ) {
                    case Gui.STATE_WORLD_ACTION_MENU:
                    case Gui.STATE_WORLD_POPUP:
                        restoreCursor();
                        Gui.setState( Gui.STATE_WORLD_OVERVIEW );
                        consumed = true;
                        break;

                    case Gui.STATE_WORLD_TROOPS:
                        restoreCursor();
                       // Restoring the snapshot undoes every troop, soldier and action point
                       // change made on this screen.
                       setTroops( true );
                        Gui.setState( Gui.STATE_WORLD_OVERVIEW );
                        consumed = true;
                        break;

                    case Gui.STATE_WORLD_COIN_START:
                    case Gui.STATE_WORLD_COIN:
                        // Back in the coin states only restores the cursor; the state stays, so
                        // the toss still has to be confirmed.
                        restoreCursor();

                        consumed = true;
                        break;

                    case Gui.STATE_WORLD_RESSOURCES:
                        restoreCursor();
                        // Putting back the saved bonus cancels the selection at no cost.
                        Campaign.playerBonus[currentDep] = resourceBak;
                        Gui.setState( Gui.STATE_WORLD_OVERVIEW );
                        consumed = true;
                        break;

                    default:
                        HG.setMenuState( 51 );
                        consumed = true;
                }
                break;

            default:
                requestDefault : {

                    switch( Gui.state ) {
                        case Gui.STATE_WORLD_COIN_START:
                            switch( vkeyCode ) {
                                // Confirm starts the animation and clears the intro tooltip so the
                                // result message can replace it later.
                                case 6:
                                case 7:
                                    box = null;
                                    Sound.play( 39 );
                                    Gui.setState( Gui.STATE_WORLD_COIN );
                                    consumed = true;
                                    break;
                            }
                            break;

                        case Gui.STATE_WORLD_COIN:
                            switch( vkeyCode ) {
                                case 6:
                                case 7:
                                   
                                    // A confirm while the coin spins skips to the end: the coin is
                                    // placed on its resting line and set one frame before its
                                    // result face (the last frame, which wraps to 0, or 4 before
                                    // 5), so update settles it on the next tick.
                                    if( coinRotate == true ) {
                                        
                                        coinPosY = 0;
                                        coinFrameTicker = 1;
                                        coinAcceleration = 0;

                                        if( coinBonus == COIN_BONUS_ENEMY ) {
                                            coinFrame = HG.getOffset( "OFFSET_COIN_FRAME_COUNT_Y" ) - 1;
                                        } else {
                                            coinFrame = 4;
                                        }
                                        
                                    } else {
                                        // After the result the campaign is saved; for
                                        // lastDepSolved 1 without the story shown, initCutscenes
                                        // now queues it.
                                        Campaign.saveCampaign();
                                        if( lastDepSolved == 1 && coinFirst == false ) {
                                            initCutscenes();
                                        } else {
                                            Gui.setState( Gui.STATE_WORLD_OVERVIEW ); 
                                        }
                                        coinDone = true;
                                    }
                                                                       
                                    consumed = true;
                                    break;
                            }
                            break;

                        case Gui.STATE_WORLD_TROOPS:
                            switch( vkeyCode ) {
                                // Right adds one troop for one soldier and one action point, up to
                                // 5 troops.
                                case 4:
                                    if( Campaign.soldierStock > 0 &&
                                        Campaign.actionPoints > 0 && 5 >= Campaign.playerTroops[currentDep] + 1 ) {
                                        Campaign.soldierStock--;
                                        Campaign.actionPoints--;
                                        Campaign.playerTroops[currentDep]++;
                                    }
                                    consumed = true;
                                    break;

                                case 3:
                                    // Left removes one troop and refunds its soldier and point,
                                    // but never below the snapshot, where the decrement is undone.
                                    if( --Campaign.playerTroops[currentDep] >= playerTroopsBak[currentDep] ) {
                                        Campaign.soldierStock++;
                                        Campaign.actionPoints++;
                                    } else
                                        Campaign.playerTroops[currentDep] = playerTroopsBak[currentDep];

                                    consumed = true;
                                    break;

                                case 6:
                                case 7:
                                    // Confirm commits by taking a new snapshot, so a later back
                                    // cannot undo this placement.
                                    setTroops( false );
                                    
                                    Gui.setState( Gui.STATE_WORLD_OVERVIEW );
                                    consumed = true;
                                    break;
                            }
                            break;

                        case Gui.STATE_WORLD_RESSOURCES:
                            switch( vkeyCode ) {

                                case 3:
                                    // Left and right cycle through the department's resources with
                                    // wrap-around, e.g. with 3 resources, left from 0 gives 2.
                                    if( --currentResource < 0 ) {
                                        currentResource = Data.yieldRessources[currentDep].length - 1;
                                    }
                                    consumed = true;
                                    break;

                                case 4:
                                    if( ++currentResource > Data.yieldRessources[currentDep].length - 1 ) {
                                        currentResource = 0;
                                    }
                                    consumed = true;
                                    break;

                                case 6:
                                case 7:
                                    // selected?
                                    Campaign.playerBonus[currentDep] = (byte) currentResource;
                                    if( resourceBak != Campaign.playerBonus[currentDep] ) {
                                        Campaign.actionPoints--;
                                    }
                                    Gui.setState( Gui.STATE_WORLD_OVERVIEW );
                                    consumed = true;
                                    break;
                            }
                            break;

                        case Gui.STATE_WORLD_ACTION_MENU:
                            switch( vkeyCode ) {

                                case 5:
                                    // enter level
                                    final Vector msg      = new Vector( 1 );
                                    final int    error    = checkLevelAvailability( currentDep );

                                    // A playable department opens a popup naming the level; its
                                    // confirm runs command 2 with the department as parameter.
                                    if( error >= 0 ) {

                                        lastDepPlayed = currentDep;
                                        final String option = Language.get( 65539 );
                                        
                                        Hashtable replacements = new Hashtable( 1 );
                                        replacements.put( "level", currentName );
                                        
                                        createPopup( Language.replacePlaceholders( option, replacements ), 2, currentDep, HG.getImageFrame( "FRM_SK_YES" ), 4101, -1, HG.getImageFrame( "FRM_SK_BACK" ) );
                                    } else {
                                        // Already-solved departments ignore the play key; the
                                        // other errors show an explanation popup.
                                        if( error == ERROR_WORLD_LEVEL_ALREADY_SOLVED ) {
                                            // noop
                                        } else {
                                            if( error == ERROR_WORLD_NO_ADJACENT ) { 
                                                createPopup( Language.get( 65541 ), 4101, -1, HG.getImageFrame( "FRM_SK_YES" ), -1, -1, -1 );
                                            } else {
                                                final String option = Language.get( 65540 );
                                                
                                                Hashtable replacements = new Hashtable( 1 );
                                                replacements.put( "count", String.valueOf( Data.requirements[currentDep] ) );
                                                
                                                createPopup( Language.replacePlaceholders( option, replacements ), 4101, -1, HG.getImageFrame( "FRM_SK_YES" ), -1, -1, -1 );
                                            }
                                        }
                                    }
                                    consumed = true;
                                    break;

                                case 2:
                                    // The same condition that draws the troops icon; the snapshot
                                    // is taken before anything changes.
                                    if( currentDep >= 0 && Campaign.soldierStock > 0 &&
                                        Campaign.actionPoints > 0 &&
                                        Campaign.solvedLevels[currentDep] == false &&
                                        Campaign.playerTroops[currentDep] < 5 ) {
                                        initTroops();
                                        initToolTip( Language.get( 65543 ) );
                                        Gui.setState( Gui.STATE_WORLD_TROOPS );
                                    }
                                    consumed = true;
                                    break;

                                case 3:
                                    if( Campaign.actionPoints > 0 ) {
                                        createPopup( Language.get( 65538 ), 8, -1, HG.getImageFrame( "FRM_SK_YES" ), 4101,
                                                -1, HG.getImageFrame( "FRM_SK_BACK" ) );
                                    }
                                    consumed = true;
                                    break;

                                case 4:
                                    // State is set before initRessources, which only reads
                                    // currentDep, so their order here has no effect.
                                    if( Campaign.solvedLevels[currentDep] && Campaign.actionPoints > 0 && Data.yieldRessources[currentDep].length > 1 ) {
                                        Gui.setState( Gui.STATE_WORLD_RESSOURCES );
                                        initRessources();
                                    }
                                    consumed = true;
                                    break;

                                default:
                                    break requestDefault;
                            }
                            break;

                        case Gui.STATE_WORLD_POPUP:
                            switch( vkeyCode ) {
                                case 6:
                                case 7:
                                    HG.handleCommand( popupLskCommand, popupLskParameter );  
                                    // 4101 finds no menu to go back in on the map, so the
                                    // information popup closes as it does on back.
                                    if( popupLskCommand == 4101 ) return keyPressed( 8, doubleClick, repeat );
                                    break;
                            }
                            break;
                            
                        case Gui.STATE_WORLD_CUTSCENE:
                            switch( vkeyCode ) {
                                
                                case 6:
                                case 7:
                                    
                                    if( Gui.cutscenes.size() >= 1 ) {
                                        // Confirm drops the front scene and sizes the next one
                                        // with the same rule as init.
                                        Gui.cutscenes.removeElementAt( 0 );
                                        
                                        
                                        if( Gui.cutscenes.size() != 0 ) {
                                            Cutscene newScene = (Cutscene) Gui.cutscenes.elementAt( 0 );
                                            newScene.smartbox.snapHeight( 0, (newScene.smartbox.getContentHeight() - Gfx.canvasHeight / 4) > HG.getOffset( "OFFSET_SCROLL_MINIMUM_SCROLL_HEIGHT" ) ?
                                                                              Gfx.canvasHeight / 4 : newScene.smartbox.getContentHeight() );
                                            Gui.cutscenes.setElementAt( newScene, 0 );
                                        } 
                                        
                                        // When the queue empties with no toss yet after
                                        // lastDepSolved 1 or after playing department 5, the coin
                                        // toss starts. Otherwise a won game loads the ending,
                                        // lastDepSolved 0 runs command 2 with parameter 0, and any
                                        // other case returns to the overview.
                                        if( coinBonus == -1 && lastDepSolved == 1 && Gui.cutscenes.size() == 0 ) {
                                            initCoin( false );
                                            backupCursor();
                                            Gui.setState( Gui.STATE_WORLD_COIN_START );
                                            
                                        } else if( coinBonus == -1 && lastDepPlayed == 5 && Gui.cutscenes.size() == 0 ) {
                                            initCoin( false );
                                             backupCursor();
                                            Gui.setState( Gui.STATE_WORLD_COIN_START );  
                                        } else if( Gui.cutscenes.size() == 0 ) {
                                            if( Data.isGameWon() ) {
                                                HG.load( 6, 0, 12288 );
                                            } else if(  lastDepSolved == 0 ) {
                                                HG.handleCommand( 2, 0 );    
                                            } else {
                                                Gui.setState( Gui.STATE_WORLD_OVERVIEW ); 
                                            }
                                        }
                                    }
                                    consumed = true;
                                    break;
                                    
                                default:
                                    // Other keys go to the front scene, or are left unconsumed
                                    // when the queue is empty.
                                    consumed = (Gui.cutscenes.isEmpty() ? false : ((Cutscene)Gui.cutscenes.elementAt( 0 )).keyPressed( vkeyCode, doubleClick, repeat ));
                                    break;
                            }   
                            break;
                            
                        default:
                            switch( vkeyCode ) {
                            
                                case 2:
                                    // Direction keys only set the cursor direction that
                                    // Gui.updateCursor applies; they are reported unconsumed.
                                    consumed = false;

                                    Gui.cursorYdir = -1;
                                    break;

                                case 3:
                                    consumed = false;
                                    Gui.cursorXdir = -1;
                                    break;

                                case 4:
                                    consumed = false;
                                    Gui.cursorXdir = 1;
                                    break;

                                case 5:
                                    consumed = false;
                                    Gui.cursorYdir = 1;
                                    break;

                                case 6:
                                case 7:
                                    if( clickDepartment() ) {

                                        // Department 16 can be hovered but opens no menu; for the
                                        // others the cursor is saved so back can return it there.
                                        if( ( currentDep >= 0 && ( currentDep + HG.getImage( "IMG_WORLD_DEP_01" ) ) != HG.getImage( "IMG_WORLD_DEP_16") ) ) {
                                            backupCursor();
                                            initToolTip( Language.get( 54 ) );
                                            Gui.setState( Gui.STATE_WORLD_ACTION_MENU );
                                            consumed = true;
                                            break;
                                        } 
                                    }
                                    break requestDefault;

                                default:
                                    consumed = false;
                                    break requestDefault;
                            }
                            break;
                    }
                }
        }
        return consumed;
    }

    private static final void logMessage( String message ) {
    }


    private static int cursorPositionBackupX;
    private static int cursorPositionBackupY;
    
    /**
     * Saves the cursor when a modal screen opens so back can return it there through
     * restoreCursor.
     */
    private static void backupCursor() {
        cursorPositionBackupX = Gui.cursorX;
        cursorPositionBackupY = Gui.cursorY;
    }
    
    private static void restoreCursor() {
        Gui.cursorX = cursorPositionBackupX;
        Gui.cursorY = cursorPositionBackupY;
    }

    /**
     * True only while HG is in state 2 and the map shows its plain overview.
     */
    public static boolean handleLongClick() {
        return ( HG.getState() == 2 && Gui.state == Gui.STATE_WORLD_OVERVIEW );
    }   
}
