/*
 * Collects the game's build-time settings in one place: debug switches, screen size, record store
 * layout, timing, sound and graphics options, macro group resources, and the key code scheme used
 * for input. Most fields are static final primitives or strings, which Java inlines into every
 * class that reads them. A false flag therefore lets javac drop the code it guards, and after any
 * change every reading class must be recompiled. The key section works as a chain: platform input
 * becomes KEY_* codes (see AndroidCanvas), KEYHANDLER_KEY_MAP turns those into codes 92 to 110,
 * and KEYPLACEHOLDER groups mapped codes under the names in KEYPLACEHOLDER_KEY.
 */
package com.hg.townsmen6.conf;

import com.hg.townsmen6.BuildConfig;
import com.hg.townsmen6.R;

public class Config
{
  // ============================================================================= 
  // ===== DEBUG DEFINES =========================================================
  // ============================================================================= 
  public static final boolean DEBUG              = BuildConfig.DEBUG;
  /**
   * Every DEBUG_* switch is written as false && DEBUG, so it stays false whatever
   * BuildConfig.DEBUG holds; the release build has DEBUG false anyway. To enable one, change its
   * leading false to true and build with DEBUG set, since both conditions are needed. As constant
   * expressions, these switches let the compiler leave out the code they guard.
   */
  public static final boolean DEBUG_GAME         = false && DEBUG;  
  public static final boolean DEBUG_FIGHT        = false && DEBUG;
  public static final boolean DEBUG_TOWNIE       = false && DEBUG;
  public static final boolean DEBUG_ANIMATION    = false && DEBUG;
  public static final boolean DEBUG_TILE         = false && DEBUG;  
  public static final boolean DEBUG_PATH         = false && DEBUG;
  public static final boolean DEBUG_AI           = false && DEBUG;
  public static final boolean DEBUG_BLDG         = false && DEBUG;
  public static final boolean DEBUG_GFX          = false && DEBUG; 
  public static final boolean DEBUG_FX           = false && DEBUG;
  public static final boolean DEBUG_DATA         = false && DEBUG;
  public static final boolean DEBUG_SOUND        = false && DEBUG;
  public static final boolean DEBUG_MENU         = false && DEBUG;
  public static final boolean DEBUG_UTIL         = false && DEBUG;
  public static final boolean DEBUG_MISSION      = false && DEBUG;
  public static final boolean DEBUG_WORLDMAP     = false && DEBUG;
  public static final boolean DEBUG_ECO          = false && DEBUG;
  public static final boolean DEBUG_DEMO         = false && DEBUG;
  public static final boolean DEBUG_LANGUAGE     = false && DEBUG;
  public static final boolean DEBUG_DISPATCH     = false && DEBUG;
  public static final boolean DEBUG_WIDGETS      = false && DEBUG;
  public static final boolean DEBUG_SMARTBOX     = false && DEBUG;
  public static final boolean DEBUG_CONSOLE      = false && DEBUG;
  public static final int DEBUG_CONSOLE_KEY      = 20;
  public static final boolean DEBUG_CUTSCENE     = false && DEBUG;
  public static final boolean DEBUG_LEVEL        = false && DEBUG;
  public static final boolean DEBUG_GRAPHICS     = false && DEBUG;
  public static final boolean DEBUG_MOREGAMES    = false && DEBUG;
  public static final boolean DEBUG_DETAIL       = false && DEBUG;  
  public static final boolean DEBUG_SCRIPTS      = false && DEBUG;
  public static final boolean DEBUG_DIASHOW      = false && DEBUG;
  public static final boolean DEBUG_PROFILER     = false && DEBUG;
  public static final int DEBUG_DIASHOW_KEY      = -1234567;
  public static final boolean DEBUG_GUI      	 = false && DEBUG;

  public static final boolean DEBUG_DEVICE       = false && DEBUG;
  public static final boolean DEBUG_GOAL         = false && DEBUG;
  public static final boolean DEBUG_SENSOR       = false && DEBUG;
  
  public static final boolean DEBUG_HG           = false && DEBUG;
  
  // ============================================================================= 
  // ===== Debug Helpers =========================================================
  // ============================================================================= 
  
  // enable/disable output for J2ME/Android specific debug output
  public static final boolean CONTROL_OUTPUT_VERSION = false;
  
  // ============================================================================= 
  // ===== Open End ==============================================================  
  // ============================================================================= 
  
  public static final boolean WA_USE_CAMPAIGN                    = true;
  /**
   * Copies WA_USE_CAMPAIGN, because the ternary yields the same value. The world map is therefore
   * on exactly when campaigns are on, which is true in this build.
   */
  public static final boolean WA_USE_WORLDMAP                    = WA_USE_CAMPAIGN ? true : false;
  
  // ============================================================================= 
  // simple worldmap
  // ============================================================================= 
  public static final boolean WA_USE_SIMPLE_MAPGENERATOR         = false;
  
  // ============================================================================= 
  // (current values for display modes MIDP 2.1, MIDP 2.0s)
  // ============================================================================= 
  public static final int VIDEO_WIDTH                            = 240;
  public static final int VIDEO_HEIGHT                           = 320;
  
  /**
   * While this is false, WIDTH and HEIGHT ignore VIDEO_WIDTH and VIDEO_HEIGHT entirely.
   */
  public static final boolean VIDEO_VERSION                      = false;
  
  /**
   * The landscape flag is declared further down, so it is read as
   * Config.WA_SUPPORT_LANDSCAPE_MODE. Java rejects a simple-name forward reference in a static
   * initializer but allows the qualified one, and since the flag is a constant its value true is
   * used. With VIDEO_VERSION false, this gives 360.
   */
  public static final int WIDTH                                  = VIDEO_VERSION ? VIDEO_WIDTH : (Config.WA_SUPPORT_LANDSCAPE_MODE ? 360:320);
  /**
   * Gives 640, so the logical screen in this build is 360 by 640.
   */
  public static final int HEIGHT                                 = VIDEO_VERSION ? VIDEO_HEIGHT : 640;
  
  // ============================================================================= 
  // Display modes
  // ============================================================================= 
  public static final int DEVICE_DISPLAY_PORTRAIT                = 0;
  public static final int DEVICE_DISPLAY_LANDSCAPE_90            = 1;
  public static final int DEVICE_DISPLAY_LANDSCAPE_270           = 2;
  public static final int DEVICE_DISPLAY_MODES                   = 1;
  
  // ============================================================================= 
  // Macro groups
  // ============================================================================= 
  public static final boolean USE_MACROGROUPS                    = true;
  
  
  /**
   * Agrees with MGROUP_MOTION_LOADING and MACROGROUP_LOADING[MGROUP_MOTION], which are both 0. The
   * motion group is the only one of the five macro groups with a loading value of 0.
   */
  public static final boolean USE_MGROUP_MOTION                  = false;
  
  // ============================================================================= 
  // Optimization values
  // ============================================================================= 
  public static final boolean USE_PACKED_IMAGES                  = false;
  public static final boolean USE_PACKED_SOUNDS                  = false;
  
  // ============================================================================= 
  // switch certain values (for example number of animation tiles) based on midp version
  // ============================================================================= 
  public static final int MIDP2_0                                = 1;
  
  // ============================================================================= 
  // Record Store
  // ============================================================================= 
  public static final String RECORDSTORE_NAME                    = "Townsmen" + 6;
  
  /**
   * The store name above concatenates to Townsmen6 at compile time. RS_* are record indices 0 to
   * 3, all below RECORDSTORE_NUM_RECORDS (8).
   */
  public static final int  RS_OPTIONS                            = 0;
  public static final int  RS_CAMPAIGN                           = 1;
  public static final int  RS_MISSION                            = 2;
  public static final int  RS_OPENEND                            = 3;
  
  // ============================================================================= 
  // Recordstore size
  // ============================================================================= 
  public static final int RECORDSTORE_NUM_RECORDS                = 8;
  
  // ============================================================================= 
  // Record Store
  // ============================================================================= 
  public static final boolean USE_RECORDSTORE_ENUMERATION        = false;
  
  // ============================================================================= 
  // Record Store
  // ============================================================================= 
  public static final boolean USE_SINGLE_RECORDSTORE             = false;
  
  // ============================================================================= 
  // Sound class
  // ============================================================================= 
  public static final boolean USE_SOUNDCLASS                     = true;
 
  // ============================================================================= 
  // Multi language support
  // ============================================================================= 
  public static final boolean SUPPORT_MULTI_LANGUAGES_IN_OPTIONS = true;

  // ============================================================================= 
  // GFX_Sound_GFX_DLL
  // ============================================================================= 
  public static final boolean GRAPHICS_USE_SPRITECLASS           = false;

  // ============================================================================= 
  // Timing & Tick Defines
  // ============================================================================= 
  
  public static final int DELAY                                  = 60;
  
  public static final int DAYSKIP_REPAINT_INTERVAL               = 30;
  
  // PLEASE_WAIT_BAR_SPACING = #msec between pleaseWaitBar is painted
  public static final int PLEASE_WAIT_BAR_SPACING                = 0;
  
  // MUSIC_SPACING = #msec between playing randomly selected background music
  public static final int MUSIC_SPACING                          = 120000;

  // USER_MESSAGE_BORDER = #pixel border around main menu for displaying messages
  public static final int USER_MESSAGE_BORDER                    = 5;

  // VIBRATION_BUILDING_DESTROY = #msecs of vibration when a building is destroyed
  public static final int VIBRATION_BUILDING_DESTROY             = 1000;
  
  // VIBRATION_LOSE_SOLDIER = #msecs of vibration when a soldier is killed
  public static final int VIBRATION_LOSE_SOLDIER                 = 250;

  /**
   * DESC_* are consecutive indices 0 to 6. KEYHANDLER_KEY_DESC further down has seven rows, and
   * only its row 3, the DESC_PAUSE position, holds a value.
   */
  public static final int DESC_MOVE_CURSOR                       = 0;
  
  public static final int DESC_ACTION                            = 1;
  
  public static final int DESC_CLOSE                             = 2;

  public static final int DESC_PAUSE                             = 3;

  public static final int DESC_FORWARD                           = 4;

  public static final int DESC_TOWNHALL                          = 5;

  public static final int DESC_SKIPDAY                           = 6;
  
  /**
   * NOTCHBAR_* are three consecutive indices, 0 to 2.
   */
  public static final int NOTCHBAR_MAPSIZE                       = 0;
  
  public static final int NOTCHBAR_WATER                         = 1;
  
  public static final int NOTCHBAR_ENEMY                         = 2;
  
  // AMBIENT_SPACING = #msec between ambient effects
  public static final int AMBIENT_SPACING                        = 10000;
  
  /**
   * The spacing and vibration values above are in milliseconds by their own comments. So 120000
   * for music is two minutes, 10000 between ambient effects is ten seconds, and a destroyed
   * building vibrates for one second against a quarter second for a lost soldier.
   */
  public static final int AMBIENT_SCAN_LIMIT                     = 1000;

  public static final int TOWNIE_TIME_BASE                       = 50;
  
  public static final int GUI_TOOLTIP_SCROLL_SPEED   	         = 4;
  
  public static final int GUI_DRAG_DISTANCE   	                 = 40;
   
  // ============================================================================= 
  // Display device has motion sensor
  // ============================================================================= 
  public static final boolean DEVICE_HAS_MOTION                  = false;
  
  
  // ============================================================================= 
  // Display device has pointer
  // ============================================================================= 
  public static final boolean DEVICE_HAS_POINTER                 = true; 

  
  /**
   * Unlike nearly everything here, these two are not final. They are read at run time instead of
   * being inlined, and other code may reassign them; both start at 52. Anything that copies them
   * keeps the old value after a change.
   */
  public static int POINTER_SOFTKEY_WIDTH                        = 52;
  public static int POINTER_SOFTKEY_HEIGHT                       = 52;  
  
  // ============================================================================= 
  // Graphics defines (OLD DEVICES!!)
  // ============================================================================= 

  public static final boolean WA_NO_COSLOOK                      = false;
  
  public static final boolean WA_DISABLE_MENU_GRAPHICS_IN_LANDSCAPE    = false;
  
  // ============================================================================= 
  // Workarounds - APPLICATION DEPENDED (do not change!!)
  // ============================================================================= 

  public static final boolean WA_SUPPORT_LANDSCAPE_MODE          = true;
  
  // If using drawNumberString - If number string is not rotated set this to true!
  public static final boolean WA_DRAW_NUMBER_STRINGS             = false;
  
  // If there is a shift of the crown on buildings
  public static final int WA_CROWN_ON_BUILDING_Y                 = 0;
  
  // Offset of the construction legend
  public static final int WA_SHIFT_CONSTRUCTION_LEGEND           = 0;
  
  // Use callSerially in paint
  public static final boolean WA_CALLSERIALLY_IN_PAINT  	     = false;
  
  // Width adjustment of the game menu (left and right)
  public static final int WA_ADJUST_MENU_WIDTH                   = 0;
  
  // In MIDP 2.0 device the text is drawn wrong (offset)
  public static final boolean WA_MIDP_2_0_FONT_OFFSETS           = false;
  
  // Don't interrupt playing SFX sounds
  public static final boolean WA_DONT_INTERRUPT_SFX_SOUNDS       = false;
  
  // Alternate ASCII encoding
  public static final boolean WA_ALTERNATE_ASCII_ENCODING  		 = false;
  
  public static final boolean WA_SUPPORT_SIZE_CHANGED  			 = false;
  
  public static final boolean WA_NO_SAVEGAME                     = false;
  
  public static final boolean WA_LONG_SAVEGAME                   = false;
  
  // Close the application on platform requests
  public static final boolean WA_PLATFORMREQUEST_CLOSE_APP       = true;

  // Devices which need an alternate pause timeout
  public static final int WA_ALTERNATE_PAUSE_TIMEOUT       		 = 0;

  public static final boolean WA_SUPPORT_IMAGE_HIT               = true;

  // ============================================================================= 
  // GFX_Sound_GFX_DLL
  // ============================================================================= 
  public static final boolean USE_GFX_DRAWSTRING_IN_DRAW_NUMBERS = false;
  
  // ============================================================================= 
  // Graphics defines
  // ============================================================================= 
  public static final boolean GRAPHICS_DRAWSTRING_SUPPORT_OUTLINES   = false;
  public static final boolean GRAPHICS_DRAWSTRING_SUPPORT_SHADOWS    = true;

  // ============================================================================= 
  // Setting to use the smaller frame datatype of short instead of int.
  // Keep in mind that smaller data type reduced the saved number of frames by 
  // half.
  // ============================================================================= 
  public static final int GRAPHICS_FRAMETABLE_DATATYPE              = 16;
  
  // ============================================================================= 
  // Sound Engine
  // ============================================================================= 
  
  // Limit simultaneous playable sounds
  public static final int SOUND_MAX_SIMULTANEOUS_SOUND_SFX          = 10;
  
  // If the sound should be stopped if the application is going to the pause state.
  public static final boolean SOUND_STOP_ON_CLOSE_APP               = false;
  
  // If sound effects are used
  public static final boolean SOUND_HAS_SFX                         = true;
  
  // Supports simultaneous sounds
  public static final boolean SOUND_SUPPORT_SIMULTANEOUS_SOUNDS     = true;
  
  // Use sound length
  public static final boolean SOUND_USE_SOUND_LENGTH                = false;
  
  // Use one sound per frames
  public static final int SOUND_USE_ONE_SOUND_PER_FRAMES            = 0;
  
  //support dynamic loading of all sounds
  public static final boolean SOUND_SUPPORT_DYNAMIC_LOADING         = true;

  // ============================================================================= 
  // Graphics Engine
  // ============================================================================= 
  // Support of colorizer filter
  public static final boolean GRAPHICS_SUPPORT_COLORIZER            = true;
  
  // Support back buffers in app
  public static final boolean GRAPHICS_SUPPORT_BACKBUFFER           = false;
  
  // Support region drawing
  public static final boolean GRAPHICS_USE_DRAWREGION               = true;
  
  // Clip drawRegion images to screen
  public static final boolean GRAPHICS_CLIP_IMAGES_TO_SCREEN        = false;
  
  // Process colors to grey scale
  public static final boolean GRAPHICS_SUPPORT_COLORIZER_PROC_GREYSCALE = true;
  
  // Process colors to invert
  public static final boolean GRAPHICS_SUPPORT_COLORIZER_PROC_INVERT    = true;
  
  // Process colors to color filter
  public static final boolean GRAPHICS_SUPPORT_COLORIZER_PROC_COLORFILTER = true;
  
  // Support full screen
  public static final boolean GRAPHICS_SUPPORT_FULLSCREEN  = true;
  
  // Dynamic loading of images
  public static final boolean GRAPHICS_SUPPORT_DYNAMIC_IMAGE_LOADING = false;
  
//=============================================================================
//	new macro group functionality
//=============================================================================
	
	// the number of macro groups
	public static final int MACROGROUP_NUM = 5;
	/**
	 * MACROGROUP_NAMES, MACROGROUP_RES_ID and MACROGROUP_LOADING are parallel five-entry arrays
	 * indexed by the MGROUP_* constants, and MACROGROUP_NUM (5) matches their length. Adding a
	 * group means extending all three arrays, the count and the indices together. Being final
	 * fixes only the array references; their elements can still be overwritten.
	 */
	public static final String[] MACROGROUP_NAMES = {
		"MAIN",
		"CAMPAIGN",
		"MOTION",
		"POINTER",
		"TIPP",
	};
	
	/**
	 * Android raw resource ids, in the same order as MACROGROUP_NAMES.
	 */
	public static final int[] MACROGROUP_RES_ID = {
		R.raw.main,
		R.raw.campaign,
		R.raw.motion,
		R.raw.pointer,
		R.raw.tipp,
	};
	
	/**
	 * The same values, 1, 1, 0, 1, 1, appear again below as MGROUP_*_LOADING. The two copies are
	 * independent constants and have to be edited together.
	 */
	public static final int[] MACROGROUP_LOADING = {
		1,
		1,
		0,
		1,
		1,
	};
	
	// macro group indices
	public static final int MGROUP_MAIN = 0;
	/**
	 * Each index picks one position in every parallel array: for example, MGROUP_POINTER (3)
	 * selects "POINTER", R.raw.pointer and loading value 1.
	 */
	public static final int MGROUP_CAMPAIGN = 1;
	
	public static final int MGROUP_MOTION = 2;
	public static final int MGROUP_POINTER = 3;
	
	public static final int MGROUP_TIPP = 4;
	
	// define
	public static final boolean USE_MGROUP_MAIN = true;
	/**
	 * There is no USE_MGROUP_MOTION here; that flag is declared earlier and is false.
	 */
	public static final boolean USE_MGROUP_CAMPAIGN = true;
	public static final boolean USE_MGROUP_POINTER = true;
	public static final boolean USE_MGROUP_TIPP = true;

	public static final boolean USE_POINTER_DOUBLECLICKS   = true;
	public static final int KEY_DOUBLECLICK_TOLERANCE	   = 250;
	public static final int POINTER_CLICK_TOLERANCE		   = 50;
	public static final int POINTER_LONG_PRESS_TIME		   = 500;
	public static final boolean SUPPORT_POINTER_CLICKED_RESPONSE = false;

	// repeat delay multiplier for virtual key emulation of softkeys for pointer input
	public static final int KEY_REPEAT_DELAY_MULTIPLIER	   = 1;
	
	// general
	public static final int MGROUP_MAIN_LOADING = 1;
	public static final int MGROUP_CAMPAIGN_LOADING = 1;
	public static final int MGROUP_MOTION_LOADING = 0;
	public static final int MGROUP_POINTER_LOADING = 1;
	public static final int MGROUP_TIPP_LOADING = 1;
	
//=============================================================================
//	free version stuff
//=============================================================================
	
	public static final int MOREGAMES_INSERT_STATE = -1;
	public static final int MOREGAMES_INSERT_INDEX = -1;
	
//=============================================================================
//	glu upsell
//=============================================================================
	
	public static final String GLU_UPSELL_URL_KEY = "";
	public static final String GLU_UPSELL_ENABLED_KEY = "";
	/**
	 * This is the four-letter string "null", not a null reference, so a test such as key == null
	 * is false for it.
	 */
	public static final String LANGUAGE_FORCE_JAD_KEY = "null";
	
	// ============================================================================= 
	  // constants for custom key events
	  //============================================================ ==================
	  public static final int KEY_BACKKEY     = -996;
	  /**
	   * All KEY_* values sit far below Integer.MAX_VALUE, which AndroidCanvas returns for unmapped
	   * platform keys, so every code here passes its < MAX_VALUE check. The custom keys -996 to
	   * -999 stay clear of the navigation and softkey range -1 to -7.
	   */
	  public static final int KEY_REDKEY      = -998;
	  public static final int KEY_GREENKEY    = -997;
	  public static final int KEY_SOFTKEY_LEFT   = -6;
	  public static final int KEY_SOFTKEY_RIGHT  = -7;
	  public static final int KEY_SOFTKEY_CENTER = -999; //center key of soft key

	  public static final int KEY_NAVKEY_UP   = -1;
	  public static final int KEY_NAVKEY_LEFT = -3;
	  public static final int KEY_NAVKEY_RIGHT= -4;
	  public static final int KEY_NAVKEY_DOWN = -2;
	  public static final int KEY_NAVKEY_CENTER = -5; //center key of navigation key

	  //As standard numbers
	  public static final int KEY_NUM_0       = 46;
	  /**
	   * Raw codes here and the mapped codes in KEYHANDLER_KEY_MAP share numbers. For example, 105
	   * is raw KEY_NUM_2 and also the mapped code of KEY_NUM_8, and 109 is raw KEY_NUM_7 and also
	   * the mapped code of the left softkey. A value therefore means something only once you know
	   * which of the two spaces it is in.
	   */
	  public static final int KEY_NUM_1       = 117;
	  public static final int KEY_NUM_2       = 105;
	  public static final int KEY_NUM_3       = 111;
	  public static final int KEY_NUM_4       = 106;
	  public static final int KEY_NUM_5       = 107;
	  public static final int KEY_NUM_6       = 108;
	  public static final int KEY_NUM_7       = 109;
	  public static final int KEY_NUM_8       = 58;
	  public static final int KEY_NUM_9       = 39;
	  public static final int KEY_NUM_HASH    = 63;
	  public static final int KEY_NUM_STAR    = 44;

	  /**
	   * AndroidCanvas produces this code for platform key code 1337, and
	   * KEYHANDLER_VIRTUAL_KEY_MAP lists it as virtual key 21; KEYHANDLER_KEY_MAP has no pair for
	   * it.
	   */
	  public static final int KEY_CHEAT       = 64; // '@'
	  
	  // pairs of key code and mapped key code
	  public static final int[] KEYHANDLER_KEY_MAP =
	  {
		    KEY_SOFTKEY_LEFT    , 109,
		    KEY_SOFTKEY_RIGHT   , 110,
		    
		    KEY_NAVKEY_UP       , 96,
		    KEY_NAVKEY_LEFT     , 94,
		    KEY_NAVKEY_RIGHT    , 95,
		    KEY_NAVKEY_DOWN     , 93,
		    KEY_NAVKEY_CENTER   , 92,
		    
		    KEY_NUM_0           , 97,
		    KEY_NUM_1           , 98,
		    		    
		    KEY_NUM_2           , 99,
		    KEY_NUM_3           , 100,
		    KEY_NUM_4           , 101,
		    KEY_NUM_5           , 102,
		    KEY_NUM_6           , 103,
		    KEY_NUM_7           , 104,
		    KEY_NUM_8           , 105,
		    KEY_NUM_9           , 106,
		    KEY_NUM_STAR        , 108,
		    KEY_NUM_HASH        , 107,
		    
		    KEY_BACKKEY       , 109,
	  };
	  
	  /**
	   * Holds 23 rows whose first entry equals the row position, 0 to 22. Rows 2 to 5 each pair a
	   * navigation key with a number key (up with 2, left with 4, right with 6, down with 8), and
	   * row 6 pairs the centre key with 5. This is the same pairing AndroidCanvas uses for the
	   * D-pad. Row 0 lists the centre key, the left softkey and all twelve number, star and hash
	   * keys, while row 1 and rows 7 to 22 each name a single key.
	   */
	  public static final int[][] KEYHANDLER_VIRTUAL_KEY_MAP =
	  {
		    // virtual key index first, mapped keys from the fourth entry on
		    { 0, 1, 0,                KEY_NAVKEY_CENTER,    KEY_SOFTKEY_LEFT, KEY_NUM_0, KEY_NUM_1, KEY_NUM_2, KEY_NUM_3, KEY_NUM_4, KEY_NUM_5, KEY_NUM_6, KEY_NUM_7, KEY_NUM_8, KEY_NUM_9, KEY_NUM_STAR, KEY_NUM_HASH },
		    { 1, 1, 0,                KEY_NUM_0 },
		    { 2, 3, 0, KEY_NAVKEY_UP,                  KEY_NUM_2  },
		    { 3, 3, 0, KEY_NAVKEY_LEFT,                KEY_NUM_4  },
		    { 4, 3, 0, KEY_NAVKEY_RIGHT,               KEY_NUM_6  },
		    { 5, 3, 0, KEY_NAVKEY_DOWN,                KEY_NUM_8  },
		    { 6, 1, 0,     KEY_NAVKEY_CENTER,          KEY_NUM_5  },
		    { 7, 1, 0,                 KEY_SOFTKEY_LEFT  },
		    { 8, 1, 0,                 KEY_SOFTKEY_RIGHT  },
		    { 9, 1, 0,                 KEY_NUM_0  },
		    { 10, 1, 0,                 KEY_NUM_1  },
		    { 11, 1, 0,                 KEY_NUM_2  },
		    { 12, 1, 0,                 KEY_NUM_3  },
		    { 13, 1, 0,                 KEY_NUM_4  },
		    { 14, 1, 0,                 KEY_NUM_5  },
		    { 15, 1, 0,                 KEY_NUM_6  },
		    { 16, 1, 0,                 KEY_NUM_7  },
		    { 17, 1, 0,                 KEY_NUM_8  },
		    { 18, 1, 0,                 KEY_NUM_9  },
		    { 19, 1, 0,                 KEY_NUM_STAR  },
		    { 20, 1, 0,                 KEY_NUM_HASH  },
		    { 21, 1, 0,                 KEY_CHEAT  },
		    { 22, 1, 0,                 KEY_BACKKEY  }	    
	  };
	  
	  /**
	   * Seven rows, the same count as the DESC_* indices; only row 3 is non-empty, and it holds a
	   * single value.
	   */
	  public static final int[][] KEYHANDLER_KEY_DESC =
	  {
		 new int[0],
		 new int[0],
		 new int[0],
		 { 196620 },
		 new int[0],
		 new int[0],
		 new int[0],
	  };

	  /**
	   * Each row lists codes from the mapped side of KEYHANDLER_KEY_MAP. 109 is the mapped code of
	   * both KEY_SOFTKEY_LEFT and KEY_BACKKEY, and 92 and 102 are the navigation centre and
	   * KEY_NUM_5. 99, 101, 103 and 105 are KEY_NUM_2, 4, 6 and 8, while 94, 95, 96 and 93 are
	   * navigation left, right, up and down. Changing a mapping in KEYHANDLER_KEY_MAP therefore
	   * means updating the matching codes here.
	   */
	  public static final int[][] KEYPLACEHOLDER =
	  {
	    // FORWARD
	    { 109 },
	    // ACTION
	    { 92, 102 },
	    // MOVE
	    { 99, 101, 103, 105, 94, 95, 96, 93 }
	  };
	  
	  /**
	   * Names the rows of KEYPLACEHOLDER by position, so the two arrays must keep the same order
	   * and the same length of three entries.
	   */
	  public static final String[] KEYPLACEHOLDER_KEY =
	  {
		"FORWARD",
		"ACTION",
		"MOVE",
	  };
}
