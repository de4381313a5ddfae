package com.hg.townsmen6;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.hg.android.CoreTypes.NSDictionary;
import com.hg.framework.FrameworkWrapper;
import com.hg.framework.listener.IAdBackendListener;
import com.hg.framework.manager.AdError;
import com.hg.framework.manager.AdManager;
import com.hg.framework.manager.DialogManager;
import com.hg.j2me.J2MEActivity;
import com.hg.j2me.lcdui.Canvas;
import com.hg.j2me.lcdui.Display;
import com.hg.j2me.lcdui.Font;
import com.hg.j2me.lcdui.Graphics;
import com.hg.j2me.lcdui.Image;
import com.hg.j2me.midlet.MIDlet;
import com.hg.townsmen6.canvas.AndroidCanvas;
import com.hg.townsmen6.conf.Config;
import com.hg.townsmen6.game.Dispatch;
import com.hg.townsmen6.game.MenuImpl;
import com.hg.townsmen6.game.gui.Cutscene;
import com.hg.townsmen6.game.gui.Gui;
import com.hg.townsmen6.game.logic.Game;
import com.hg.townsmen6.game.logic.WorldMap;
import com.hg.townsmen6.menu.Menu;
import com.hg.townsmen6.sound.Sound;
import com.hg.townsmen6.util.Device;
import com.hg.townsmen6.util.Gfx;
import com.hg.townsmen6.util.KeyHandler;
import com.hg.townsmen6.util.Language;
import com.hg.townsmen6.util.Settings;
import com.hg.townsmen6.util.Util;
import com.hg.townsmen6.util.moregames.InAppBilling;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;

/**
 * Main class. Initializes game and game loop.
 */
public final class HG extends MIDlet implements Runnable {
	/**
	 * Command identifier, set when finished application loading.
	 */
	public static final int CMD_AFTER_APP_LOADING = 0x1801;
	/**
	 * Command identifier, set to display the language selection screen if
	 * multiple languages are available where the user can choose one.
	 */
	public static final int CMD_LANGUAGE_SCREEN = 0x1802;
	/**
	 * Command identifier, set to display the loading splash screen.
	 */
	public static final int CMD_LOADING_SPLASH = 0x1803;

	/** Command target: execute system command. */
	public static final int CMD_TARGET_SYSTEM = 0x1000;
	/** Command target: start loading. */
	public static final int CMD_TARGET_LOADING = 0x2000;
	/** Command target: enter specified game state. */
	public static final int CMD_TARGET_STATE = 0x3000;
	/** Command target: directly enter specified menu state. */
	public static final int CMD_TARGET_SET_MENU = 0x4000;
	/** Command target: push specified menu state. */
	public static final int CMD_TARGET_PUSH_MENU = 0x5000;

	/** Screen fade command: fade disabled. */
	public static final int SCREEN_FADE_DISABLED = 0;
	/** Screen fade command: fade in. */
	public static final int SCREEN_FADE_IN = -1;
	/** Screen fade command: fade out. */
	public static final int SCREEN_FADE_OUT = +1;

	/** System state: unknown. */
	private static final int SYSTEM_STATE_UNKNOWN = -1;
	/** System state: ingame. */
	private static final int SYSTEM_STATE_GAME = 0;
	/** System state: menu. */
	private static final int SYSTEM_STATE_MENU = 1;
	/** System state: paused. */
	private static final int SYSTEM_STATE_PAUSED = 2;
	/** System state: screen fade. */
	private static final int SYSTEM_STATE_FADING = 3;
	/** System state: error handling. */
	private static final int SYSTEM_STATE_ERROR = 4;
	/** System state: loading. */
	private static final int SYSTEM_STATE_LOADING = 5;
	/** System state: displaying dialog. */
	private static final int SYSTEM_STATE_DIA_SHOW = 6;
	/** System state: splash. */
	private static final int SYSTEM_STATE_SPLASH = 7;
	/** System state: user notification. */
	private static final int SYSTEM_STATE_USER_NOTIFY = 8;

	/** Midlet global reference. */
	public static HG instance = null;

	/** Game time in milliseconds, advanced every frame. */
	public static int NOW = 0;
	/** Indicates whether all base resources are available. */
	public static boolean baseResourcesAvailable;

	/** Game canvas. */
	private static Canvas canvas;
	/** Game back buffer canvas. */
	private static Image hg_backbuffer;
	/** Back buffer graphics context. */
	private static Graphics hg_g;

	/** Indicates whether application is paused. */
	private static boolean paused;
	private static boolean pausedSplash;
	/** Cheat code sequence. */
	private static long cheatCode;

	/** Error object thrown while in error state. */
	private static Throwable error;
	/** Scrolling position in error text. */
	private static int errorScrolling;

	/** Currently displayed splash image. */
	private static Image currentSplash;
	/** Error description in case of in error state. */
	private static String[] errorMessage;

	/** Profiler enable flag. */
	private static boolean profilerEnabled;
	/** Stack of used menus. */
	private static Menu[] menuStack = new Menu[2];
	/** Bottom menu on the stack to begin drawing. */
	private static byte menuBottom = -1;
	/** Top menu on the stack for user input. */
	private static byte menuTop = -1;

	/** Loading thread. */
	private static LoadingThread loadingThread;
	/** Current system state. */
	private static int systemState;
	/** Current game state. */
	private static int state;

	/** Screen fade controller state ({@value #SCREEN_FADE_DISABLED},
	 * {@value #SCREEN_FADE_IN}, {@value #SCREEN_FADE_OUT}). */
	private static byte fadeState = 0;
	/** Screen fade command target. */
	private static int fadeCommand = -1;
	/** Screen fade type. */
	private static int fadeType = 0;
	/** Current fade step. */
	private static int fadeStep = 0;
	/** Maximum fade step depending on fade type. */
	private static int fadeMax = 0;

	/** Timeout to execute this command and reset timeout if reached zero. */
	private static int timeout;
	/** Timeout resulting command. */
	private static int timeoutCommand;

	// -----------------------------------------------------------------------
	// PROFILING

	/** Profiler times list (execution+idle). */
	private static int[] profilerTimes;
	/** Profiler pointer. */
	private static int profilerPtr;
	/** Maximum time needed between to calls to run(). */
	private static int profilerMax;
	/** Average update+paint time. */
	private static int profilerAvg;

	/** Last paint call's hires timestamp. */
	public static long lastPaintCall;

	/** Current display mode. */
	public static int displayMode = 0;

	/** Option set. */
	private static byte[] options = null;
	/** Temporary backup copy of the option set. */
	private static byte[] optionsBackup = null;

	/** User message configured for display. */
	private static String[] userMsg = null;
	/** Message id for user messages. */
	private static int userMsgID = -1;
	/** User message will cause quitting the game on confirmation when true. */
	private static boolean userMsgIsCritical = false;
	/** User message is closable when true. */
	private static boolean userMsgIsClickable = false;

	/** Hidden cheats menu flag. */
	public static boolean cheatMenu = false;

	/** Whether adViews are visible. */
	public static boolean adViewsVisible = true;

	/** Whether the ad views are shown for the first time. */
	public static boolean isFirstShow = true;

	/** Adaptive banner offset. */
	public static int adMobBorder;
	/** Whether a floating ad view is in use. */
	public static boolean hasFloatingAdView = false;

	IAdBackendListener mAdBackendListener = new IAdBackendListener() {
		@Override
		public void onRequestAdSuccess(String moduleIdentifier) {
		}

		@Override
		public void onRequestAdFailure(String moduleIdentifier, AdError errorCode) {
		}

		/**
		 * Notifies the listener that the ad has been presented full screen.
		 * 
		 * @param moduleIdentifier
		 *            ad module identifier (resource string id).
		 */
		@Override
		public void onPresentAd(String moduleIdentifier) {
		}

		/**
		 * Notifies the listener that it has dismissed the full screen ad view
		 * and control will be returned to the application.
		 * 
		 * @param moduleIdentifier
		 *            ad module identifier (resource string id).
		 */
		@Override
		public void onDismissAd(String moduleIdentifier) {
		}

		/**
		 * Notifies the listener that the application is about to enter the
		 * background as a result of user interaction.
		 * 
		 * @param moduleIdentifier
		 *            ad module identifier (resource string id).
		 */
		@Override
		public void onLeaveApplication(String moduleIdentifier) {
		}

		@Override
		public void onPressRemoveAdButton(String moduleIdentifier) {
			AdManager.startRemoveAdButtonAnimation("MyAds");
			InAppBilling.getInstance().requestPurchase("remove_ads", null);
		}
	};

	static NSDictionary offsetDict;
	static NSDictionary frameDict;
	static NSDictionary imageDict;
	static NSDictionary groupDict;

	/**
	 * Only ldpi and hdpi have their own folders, and every other density falls back to mdpi. For
	 * example, "values" on an hdpi device gives "values-hdpi/".
	 */
	public static String getDensityPrefix(String restype) {
		String prefix;
		switch (J2MEActivity.getInstance().getDensity()) {
		case DisplayMetrics.DENSITY_LOW:
			prefix = restype + "-ldpi/";
			break;

		case DisplayMetrics.DENSITY_HIGH:
			prefix = restype + "-hdpi/";
			break;

		default:
			prefix = getDefaultDensityPrefix(restype);
			break;
		}
		return prefix;
	}

	public static String getDefaultDensityPrefix(String restype) {
		return restype + "-mdpi/";
	}

	/**
	 * Retrieves the pixel offset of the field/image depending on screen
	 * density. These values are loaded from resource file values/cf_offset.
	 * 
	 * @param id
	 *            resource key to offset value.
	 * @return pixel offset for given key depending on display density.
	 */
	public static int getOffset(String id) {
		// Each dictionary is read on first use with the density prefix of that moment and then
		// cached for the rest of the run.
		if (offsetDict == null) {
			offsetDict = NSDictionary.dictionaryWithAsset(J2MEActivity.getInstance(),
					getDensityPrefix("values") + "cf_offset.xml");
		}
		return offsetDict.getIntValue(id);
	}

	/**
	 * Retrieves the frame to display for the given image key. Frame data is
	 * read from resource file values/cf_img_frames.
	 * 
	 * @param id
	 *            resource key of the image to read frame.
	 * @return frame to display for the given image key.
	 */
	public static int getImageFrame(String id) {
		if (frameDict == null) {
			frameDict = NSDictionary.dictionaryWithAsset(J2MEActivity.getInstance(),
					getDensityPrefix("values") + "cf_img_frames.xml");
		}
		return frameDict.getIntValue(id);
	}

	/**
	 * Pushes custom image id into the image dictionary.
	 * 
	 * @param key
	 *            id of the new image.
	 * @param id
	 *            index in the image table.
	 */
	public static void addImageToDictionary(String key, int id) {
		// The asset dictionary is loaded first so added keys live alongside the file's entries and
		// are visible to getImage.
		if (imageDict == null) {
			imageDict = NSDictionary.dictionaryWithAsset(J2MEActivity.getInstance(),
					getDensityPrefix("values") + "cf_img.xml");
		}
		imageDict.setObject(key, id);
	}

	/**
	 * Retrieves the image index for the given image key. Image data is read
	 * from resource file values/cf_img.
	 * 
	 * @param id
	 *            resource key of the image.
	 * @return image index for the given image key.
	 */
	public static int getImage(String id) {
		if (imageDict == null) {
			imageDict = NSDictionary.dictionaryWithAsset(J2MEActivity.getInstance(),
					getDensityPrefix("values") + "cf_img.xml");
		}
		return imageDict.getIntValue(id);
	}

	/**
	 * Retrieves the ImageSet index for the given image key. ImageSet data is
	 * read from resource file values/cf_img_group.
	 * 
	 * @param id
	 *            resource key of the image set.
	 * @return image set index for the given image set key.
	 */
	public static int getImageGroup(String id) {
		if (groupDict == null) {
			groupDict = NSDictionary.dictionaryWithAsset(J2MEActivity.getInstance(),
					getDensityPrefix("values") + "cf_img_group.xml");
		}
		return groupDict.getIntValue(id);
	}

	/**
	 * Retrieves an option from the game options table.
	 * 
	 * @param option
	 *            option id to retrieve value.
	 * @return value of the given option.
	 */
	public static byte getOption(int option) {
		// check whether options are already loaded
		if (options == null) {
			// try to read options from record store
			if (Util.doesRecordStoreExist(0)) {
				try {
					DataInputStream dis = Util.readRecordStore(0);
					int count = dis.readByte();
					// The array always has at least 10 entries, so option ids 0..9 are valid even
					// when the stored count is smaller. The record holds a count byte followed by
					// that many option bytes.
					options = new byte[count >= 10 ? count : 10];
					dis.read(options, 0, count);
				} catch (Throwable t) {
					handleError(t, "getOption(" + option + ")#read from RS");
					options = null;
				}
			}

			// options loading failed, load default options
			if (options == null) {
				options = MenuImpl.loadDefaultOptions();
			}
		}

		// vibration option reads as off when vibration is not supported
		return option != 6 || FrameworkWrapper.isVibraSupported()
				? options[option]
				: 0;
	}

	/**
	 * Sets a new value to the given option.
	 * 
	 * @param option
	 *            option id to set new value.
	 * @param value
	 *            new option value.
	 */
	public static void setOption(int option, int value) {
		// Loads the options first, from the store or the defaults, so the array exists before
		// writing.
		if (options == null) {
			getOption(option);
		}
		// Vibration (option 6) is stored as 0 on devices without vibration support, whatever value
		// is passed.
		if (option == 6) {
			if (!FrameworkWrapper.isVibraSupported()) {
				options[option] = 0;
			} else {
				options[option] = (byte) value;
			}
		} else {
			options[option] = (byte) value;
		}
	}

	/**
	 * Commits changes to the options set to the record store.
	 */
	public static void writeOptions() {
		try {
			// write options to record store
			DataOutputStream dos = Util.writeRecordStore(0);
			// This writes the same layout the reader expects: count 10, then options 0..9. Entries
			// beyond index 9 are not persisted.
			dos.write(10);
			dos.write(options, 0, 10);
			Util.flushRecordStore();
		} catch (Throwable e) {
			handleError(e, "writeOptions()");
		}
	}

	/**
	 * Creates a temporary copy of the options.
	 */
	public static void backupOptions() {
		// The buffer is allocated once at 10 bytes and reused. options must already be loaded.
		if (optionsBackup == null) {
			optionsBackup = new byte[10];
		}

		System.arraycopy(options, 0, optionsBackup, 0, options.length);
	}

	/**
	 * {@link MIDlet} constructor. Sets up the game layout.
	 */
	public HG() {
		instance = this;

		((RelativeLayout) J2MEActivity.getInstance().findViewById(R.id.game_layout))
				.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

		Font.setFontDimensions(16, 22, 28);

		// The softkey size is converted to pixels using the display density, so 40 at density 1.5
		// becomes 60. This must run only once per process, or the values are scaled again.
		float density = J2MEActivity.getInstance().getResources().getDisplayMetrics().density;
		Config.POINTER_SOFTKEY_WIDTH = Math.round(Config.POINTER_SOFTKEY_WIDTH * density);
		Config.POINTER_SOFTKEY_HEIGHT = Math.round(Config.POINTER_SOFTKEY_HEIGHT * density);

		InAppBilling.getInstance().init();

		boolean adMobVisible = false;

		if (adMobVisible) {
			adMobVisible = getOption(9) != 1;
		}

		if (adMobVisible) {
			RelativeLayout mRel = new RelativeLayout(J2MEActivity.getInstance());
			adMobBorder = Math.round(AdManager.getAdHeight("MyAds"));
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, adMobBorder);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			mRel.setLayoutParams(params);
			mRel.setId(R.id.ad);
			mRel.setVisibility(View.VISIBLE);
			mRel.bringToFront();
			((RelativeLayout) J2MEActivity.getInstance().findViewById(
					R.id.game_layout)).addView(mRel);
			Main.getMainInstance().setLayout(mRel);
		}
	}

	/**
	 * Initialization sequence to start all routines.
	 */
	void initialize() {
		if (J2MEActivity.getInstance().hasPSXControls()) {
			setProcessTouchpadAsPointer(true);
		}

		// initialize all static members
		baseResourcesAvailable = false;
		NOW = 0;
		canvas = null;
		error = null;
		errorMessage = null;
		errorScrolling = 0;
		profilerEnabled = false;
		profilerTimes = new int[64];
		profilerPtr = 0;
		profilerMax = 0;
		profilerAvg = 0;
		loadingThread = null;
		paused = false;
		systemState = HG.SYSTEM_STATE_UNKNOWN;
		state = SYSTEM_STATE_UNKNOWN;
		currentSplash = null;
		timeout = 0;
		timeoutCommand = -1;
		lastPaintCall = -1L;
		fadeState = 0;
		fadeCommand = -1;
		fadeType = 0;
		fadeStep = 0;
		fadeMax = 0;
		menuStack = new Menu[2];
		menuBottom = -1;
		menuTop = -1;
		cheatCode = 0;

		try {
			canvas = new AndroidCanvas();
			Display.getDisplay(this).setCurrent(canvas);

			Gfx.canvasWidth = canvas.getWidth();
			Gfx.canvasHeight = canvas.getHeight();
		} catch (Exception e) {
			destroyApp(true);
		}

		// Loader 2 loads device resources in the background and then continues with the language
		// selection.
		load(2, 0, CMD_LANGUAGE_SCREEN);
	}

	@Override
	public void startApp() {
		DialogManager.init(ProductFlavorsConfig.DIALOG_MODULE_INFO);
		DialogManager.init(ProductFlavorsConfig.DIALOG_MODULE_DEFAULT);
		startGame();
	}

	// -----------------------------------------------------------------------
	// start game loop thread

	/** Indicates game is currently live, can be finished by calling destroyApp() */
	private static boolean alive;

	/**
	 * Starts the game and enters main game loop.
	 */
	private void startGame() {
		// startApp can be called again on resume. The alive flag keeps initialization and the
		// first run() to the first call.
		if (!alive) {
			// initialize application state
			alive = true;
			initialize();

			// Let's start
			run();
		}
	}

	@Override
	public void destroyApp(boolean unconditional) {
		alive = false;
		notifyDestroyed();
	}

	@Override
	public void pauseApp() {
		setPause(true);
	}

	/**
	 * Resume application activity. Called when returning from another activity.
	 */
	public void resumeApp() {
		setPause(false);
	}

	/**
	 * Changes the pause state of the game.
	 * 
	 * @param pause
	 *            apply given pause status when <code>true</code> or continue
	 *            game when <code>false</code>.
	 */
	public static void setPause(boolean pause) {
		// Pause requests are ignored until base resources are loaded and when the flag already
		// matches.
		if (baseResourcesAvailable) {
			if (paused != pause) {
				paused = pause;
				if (pause) {
					// open pause menu
					if (!isMenuActive() && !cheatMenu) {
						setMenuState(51);
					}

					// enter pause state and release all sounds
					systemState = SYSTEM_STATE_PAUSED;
					Sound.mute();

					// reset cheat code combination
					cheatCode = 0;
				} else {
					cheatMenu = false;
					Sound.resume();
				}
			}
		}
	}

	/**
	 * Checks if game is currently paused.
	 * 
	 * @return pause status
	 */
	public static boolean isPaused() {
		return paused;
	}

	// -----------------------------------------------------------------------
	// system state

	/**
	 * Changes the current used game state.
	 * 
	 * @param newState
	 *            new game state to change to.
	 */
	public static void setState(int newState) {
		// The Dispatch callbacks run before the menu stack is cleared below. Any menu pushed from
		// onLeave or onEnter is discarded.
		int oldState = state;
		state = newState;

		// call dispatcher methods
		Dispatch.onLeave(oldState, newState);
		Dispatch.onEnter(newState, oldState);

		// clear the menu stack
		int ms = menuStack.length;
		while (--ms >= 0) {
			menuStack[ms] = null;
		}
		menuTop = menuBottom = -1;

		systemState = SYSTEM_STATE_UNKNOWN;
	}

	/**
	 * Retrieves the current game state.
	 * 
	 * @return current game state.
	 */
	public static int getState() {
		return state;
	}

	/**
	 * Switches to specified game menu state.
	 *
	 * @param state
	 *            menu state to switch to.
	 */
	public static final void setMenuState(final int state) {
		HG.setMenuState(state, -1, true);
	}

	/**
	 * Switches to specified game menu state.
	 *
	 * @param state
	 *            menu state to switch to.
	 * @param history
	 *            history flag passed to the menu.
	 */
	public static final void setMenuState(final int state, boolean history) {
		HG.setMenuState(state, -1, history);
	}

	/**
	 * Switches to specified game menu state.
	 *
	 * @param state
	 *            menu state to switch to.
	 * @param parameter
	 *            menu parameter
	 */
	public static final void setMenuState(final int state, final int parameter) {
		HG.setMenuState(state, parameter, true);
	}

	/**
	 * Switches to specified game menu state. Changes the state of the top
	 * menu, or pushes a new menu if the stack is empty.
	 *
	 * @param state
	 *            menu state to switch to.
	 * @param parameter
	 *            menu parameter
	 * @param history
	 *            history flag passed to the menu.
	 */
	public static final void setMenuState(final int state, final int parameter, final boolean history) {
		// An active top menu changes state in place and keeps its stack slot. Only an empty stack
		// gets a new Menu pushed.
		if (menuTop != -1) {
			menuStack[menuTop].setState(state, parameter, history);
			KeyHandler.releaseAllKeys();
		} else {
			pushMenu(new Menu(state));
		}
	}

	/**
	 * Pushes given menu to the menu stack.
	 * 
	 * @param menu
	 *            Menu to push.
	 */
	public static final void pushMenu(Menu menu) {
		// The stack grows by one slot when full. It never shrinks; slots are only nulled.
		if (menuTop + 1 == menuStack.length) {
			// Enhance the menuStack
			Menu[] bigger = new Menu[menuStack.length + 1];
			System.arraycopy(menuStack, 0, bigger, 0, menuStack.length);
			menuStack = bigger;
		}

		menuStack[++menuTop] = menu;
		menuBottom = menuTop;
		// menuBottom walks down past non-opaque menus to the lowest one that must be drawn. Stack
		// [A opaque, B, C] gives bottom 0. If B is opaque, bottom is 1 and A is not drawn.
		while (!menuStack[menuBottom].opaque && menuBottom > 0) {
			menuBottom--;
		}
		menu.init(false);
		KeyHandler.releaseAllKeys();
		systemState = SYSTEM_STATE_UNKNOWN;
	}

	/**
	 * Checks if there is an active menu.
	 * 
	 * @return <code>true</code> when there is an menu state active,
	 *         <code>false</code> otherwise.
	 */
	public static final boolean isMenuActive() {
		return menuTop > -1;
	}

	/**
	 * Retrieve the currently active menu, if any.
	 * 
	 * @return <code>Menu</code> object if menu stack is not empty,
	 *         <code>null</code> otherwise.
	 */
	public static final Menu getActiveMenu() {
		return menuTop > -1 ? menuStack[menuTop] : null;
	}

	/**
	 * Clears all menu states.
	 */
	public static final void clearMenuStack() {
		menuTop = -1;
		for (int i = 0; i < menuStack.length; ++i) {
			menuStack[i] = null;
		}
	}

	/**
	 * Pops last menu from the menu stack, leaving the last menu as active menu.
	 */
	public static final void popMenu() {
		if (menuTop > -1) {
			// The leave callback runs while the menu is still on the stack, so it can still read
			// its own state.
			MenuImpl.onLeaveMenu(menuStack[menuTop], menuStack[menuTop].state);
			menuStack[menuTop] = null;
			menuTop--;
		}
		menuBottom = menuTop;
		// After the last menu is popped, menuBottom becomes -1 and this loop is skipped.
		while (menuBottom > 0 && !menuStack[menuBottom].opaque) {
			menuBottom--;
		}
		if (menuTop > -1) {
			menuStack[menuTop].reload(false);
		} else if (HG.getState() == 1) {
			HG.showAdmobView();
		}
		KeyHandler.releaseAllKeys();
		systemState = SYSTEM_STATE_UNKNOWN;
	}

	// -----------------------------------------------------------------------
	// loading

	/**
	 * Starts the loader identified by given ID. Target state will be executed
	 * after successful loading completion.
	 * 
	 * @param loader
	 *            loader id of the resource task.
	 * @param parameter
	 *            additional parameter passed to loader.
	 * @param command
	 *            target command to proceed after successful loading completion.
	 */
	public static void load(final int loader, final int parameter,
			final int command) {
		// Loader 0 runs on the caller's thread and blocks until done. Other loaders run in a
		// background thread while the loading screen is drawn.
		if (loader == 0) {
			loadingThread = new LoadingThread(loader, parameter, command);
			loadingThread.run();
		} else {
			loadingThread = new LoadingThread(loader, parameter, command);
			loadingThread.start();
			systemState = SYSTEM_STATE_UNKNOWN;
		}
	}

	/**
	 * Informs the user interface to the progress of the loading process. If
	 * there is no current loading running, this will do nothing and thus can
	 * safely called.
	 * 
	 * @param progress
	 *            value as percentage of loading progress.
	 */
	public static void updateLoadingProgress(final int progress) {
		if (loadingThread != null) {
			loadingThread.progress = progress;
			Thread.yield();
		}
	}

	// -----------------------------------------------------------------------
	// command handling

	/**
	 * Main game commands handler. Target state encoded in command ID.
	 * 
	 * @param command
	 *            Command and target to proceed.
	 * @param parameter
	 *            depending command parameter.
	 */
	public static void handleCommand(final int command, final int parameter) {
		try {
			if (command != -1) {
				// The top nibble selects the target and the low 12 bits carry the value. For
				// example, 0x3005 gives target 0x3000 and calls setState(5). 0x5010 pushes menu
				// state 16.
				int commandTarget = command & 0xF000;
				int commandValue = command & 0x0FFF;
				switch (commandTarget) {
				case CMD_TARGET_SYSTEM:
					Menu menu;
					// System commands are matched on the full id: 4098..4101 are 0x1002..0x1005,
					// and the CMD_* constants are 0x1801..0x1803.
					switch (command) {
					case 4098:
						// save options from the active menu
						menu = getActiveMenu();
						int i = menu.getMenuItemCount();
						while (--i >= 0) {
							int[] item = menu.getMenuItem(i);
							// Only items with type 205 and an option id in slot 5 are saved, using
							// the value held in slot 6.
							if (item[0] == 205 && item[5] != -1) {
								setOption(item[5], item[6]);
							}
						}
						Sound.updateOptions();
						Device.updateOptions();

						// update translation if necessary
						if (Language.getLanguageCaptions() != null
								&& Language.getLanguageCaptions().size() > 1) {
							// Option 8 holds the chosen language index and is only reapplied when
							// more than one language exists.
							Language.setLanguage(getOption(8));
							Language.init();
							Language.updateGroups();
						}

						writeOptions();

						menu.back();
						break;

					case 4099:
						// restore options from the backup copy
						System.arraycopy(optionsBackup, 0, options, 0, optionsBackup.length);
						optionsBackup = null;
						Sound.updateOptions();
						Device.updateOptions();
						menu = getActiveMenu();
						menu.back();
						break;

					case 4100:
						instance.destroyApp(false);
						break;

					case 4101:
						if (menuTop != -1) {
							menuStack[menuTop].back();
						}
						break;

					case CMD_AFTER_APP_LOADING:
						// start initialization
						Dispatch.onStartApplication();
						break;

					case CMD_LANGUAGE_SCREEN:
						int lang = HG.getOption(8);
						// -1 in option 8 means no language has been chosen yet. Only in that case,
						// and with several languages, is the language menu shown; otherwise
						// loading goes straight to the splash.
						if (lang != -1) {
							Language.setLanguage(lang);
							Language.init();
						}

						if (Language.getLanguageCaptions() != null
								&& Language.getLanguageCaptions().size() > 1 &&
								lang == -1) {
							HG.pushMenu(new Menu(48));
						} else {
							HG.handleCommand(CMD_LOADING_SPLASH, 0);
						}
						break;

					case CMD_LOADING_SPLASH:
						try {

							BitmapFactory.Options b = new BitmapFactory.Options();
							b.inPreferredConfig = Bitmap.Config.ARGB_8888;
							try {
								currentSplash = Image.createImage("/"
													+ HG.getDensityPrefix("drawable")
													+ "s0.png", b);
							} catch (IOException e) {
								// No density-specific splash exists, so the mdpi file is loaded
								// and scaled from the default density to the device density.
								b.inDensity = DisplayMetrics.DENSITY_DEFAULT;
								b.inTargetDensity = J2MEActivity.getInstance().getDensity();
								currentSplash = Image.createImage("/"
										+ HG.getDefaultDensityPrefix("drawable")
										+ "s0.png", b);
							}

							timeout = 3000;
							// The state is assigned directly rather than through setState, so no
							// Dispatch leave/enter callbacks fire. It is the splash index that
							// maintainSystemState counts up from.
							state = 0;

						} catch (Exception e) {
						}
						break;
					}
					break;

				case CMD_TARGET_LOADING:
					HG.load(commandValue, parameter, -1);
					break;

				case CMD_TARGET_STATE:
					HG.setState(commandValue);
					break;

				case CMD_TARGET_SET_MENU:
					menu = new Menu();
					menu.setState(commandValue, parameter);
					// Style 3 menus are stacked over the current one instead of replacing its
					// state.
					if (menu.style == 3) {
						HG.pushMenu(menu);
					} else {
						HG.setMenuState(commandValue, parameter);
					}
					break;

				case CMD_TARGET_PUSH_MENU:
					menu = new Menu();
					menu.setState(commandValue, parameter);
					HG.pushMenu(menu);
					break;

				default:
					if (isMenuActive()) {
						// A style 3 top menu is popped first, so the command reaches the menu
						// beneath it.
						if (getActiveMenu().style == 3) {
							popMenu();
							MenuImpl.onCommand(getActiveMenu(), command,
									parameter);
						} else {
							MenuImpl.onCommand(getActiveMenu(), command,
									parameter);
						}
					}
					Dispatch.onCommand(command, parameter);
				}
			}
		} catch (Throwable t) {
			handleError(t, "HG.handleCommand(0x" + Integer.toHexString(command)
					+ ", " + parameter + ')');
		}
	}

	/**
	 * Main key press handler, called from {@link KeyHandler} and routes key
	 * code to current processing system state.
	 * 
	 * @param vkeyCode
	 *            Pressed key code.
	 * @param repeat
	 *            Whether key was repeated at this call.
	 * @return <code>true</code> if event was handled, <code>false</code>
	 *         otherwise.
	 */
	public static boolean handleKeyPress(final int vkeyCode,
			final boolean doubleClick, final boolean repeat) {
		boolean handled = false;
		try {

			switch (systemState) {
			case SYSTEM_STATE_GAME:
				// go to pause screen if user presses pause key
				if (vkeyCode == 1) {
					instance.pauseApp();
					handled = true;
				} else {
					handled = Dispatch.onKeyPressed(vkeyCode, doubleClick, repeat);
				}
				break;

			case SYSTEM_STATE_MENU:
				// go to pause screen if user presses pause key
				if (vkeyCode == 1) {
					instance.pauseApp();
					handled = true;
				} else {
					handled = menuStack[menuTop].handleKeyPress(vkeyCode, doubleClick, repeat);
				}
				break;

			case SYSTEM_STATE_PAUSED:
				// go back to game when pause key was pressed again
				if (vkeyCode == 1) {
					instance.resumeApp();
					handled = true;
				} else if (vkeyCode >= 9 && vkeyCode <= 18) {
					// in pause state, process pressed key to cheat code
					cheatCode <<= 4;
					cheatCode |= vkeyCode - 9;
					Dispatch.onCheatCode(cheatCode);
				} else if (vkeyCode == 8) {
					instance.resumeApp();
					handled = true;
				}
				break;

			case SYSTEM_STATE_FADING:
				// A non-repeated key 0 skips the fade. During fade-out the pending command fires
				// at once. Either way the fade is dropped, so no fade-in follows.
				if (vkeyCode == 0 && !repeat) {
					// process fade command and remove fade state
					if (fadeState == SCREEN_FADE_OUT) {
						HG.handleCommand(fadeCommand, 0);
					}
					fadeState = SCREEN_FADE_DISABLED;
					handled = true;
				}
				break;

			case SYSTEM_STATE_SPLASH:
				if (vkeyCode == 0) {
					timeout = -1;
				}
				break;

			case SYSTEM_STATE_USER_NOTIFY:
				if (vkeyCode == 0) {
					if (userMsgIsCritical) {
						HG.handleCommand(4100, 0);
					} else if (userMsgIsClickable) {
						HG.resetUserMessage();
					}
				}
				break;
			}
		} catch (Throwable t) {
			handleError(t, "HG.handleKeyPress(" + vkeyCode + ", " + repeat
					+ ')');
		}

		return handled;
	}

	/**
	 * Main key release handler, called from {@link KeyHandler} and routes key
	 * code to current processing system state.
	 * 
	 * @param vkeyCode
	 *            Released key code.
	 * @return <code>true</code> if event was handled, <code>false</code>
	 *         otherwise.
	 */
	public static boolean handleKeyRelease(int vkeyCode) {
		boolean handled = false;
		try {
			switch (systemState) {
			case SYSTEM_STATE_GAME:
				handled = Dispatch.onKeyReleased(vkeyCode);
				break;
			}
		} catch (Throwable t) {
			handleError(t, "HG.handleKeyRelease(" + vkeyCode + ')');
		}
		return handled;
	}

	/**
	 * Main pointer pressed handler, routes event to current processing system
	 * state.
	 * 
	 * @param x
	 *            Pointer x-coordinate.
	 * @param y
	 *            Pointer y-coordinate.
	 * @param performedClick
	 *            Whether a click was detected.
	 * @return <code>true</code> if event was handled, <code>false</code>
	 *         otherwise.
	 */
	public static boolean handlePointerPressed(final int x, final int y,
			final boolean performedClick, final boolean doubleClick) {
		// Pointer events default to handled, so states without a case here still consume them.
		boolean handled = true;
		try {
			switch (systemState) {
			case SYSTEM_STATE_GAME:
				handled = Dispatch.onPointerPressed(x, y, performedClick, doubleClick);
				break;

			case SYSTEM_STATE_MENU:
				handled = menuStack[menuTop].onPointerPressed(x, y,
						performedClick, doubleClick);
				break;

			case SYSTEM_STATE_PAUSED:
				if (performedClick) {
					// process pointer coordinates to simulate key presses
					if (cheatMenu) {
						// calculate button dimensions
						int softkeyBorderWidth = Math.max(0,
								Gfx.getImageWidth(HG.getImage("IMG_GUI_SK_BORDER_VERTICAL")));
						int softkeyBorderHeight = Math.max(0,
								Gfx.getImageHeight(HG.getImage("IMG_GUI_SK_BORDER_VERTICAL")));
						int buttonWidth = Gfx.canvasWidth / 3;
						int buttonHeight = Gfx.canvasHeight / 3;

						if (isPaused()) {
							// for each row
							for (int j = 0; j < 3; ++j) {
								// for each column
								for (int i = 0; i < 3; ++i) {
									// coordinate in valid area
									if (x >= i * buttonWidth
											&& x <= (i + 1) * buttonWidth
											&& y >= j * buttonHeight
											&& y <= (j + 1) * buttonHeight) {
										// throw key pressed event
										return handleKeyPress(j * 3 + i + 10, false, false);
									}
								}
							}
							return false;
						}
					}
					return false;
				}
				// A non-click pointer event while paused, outside the cheat menu, reports window
				// focus to the activity again.
				if (!cheatMenu && !performedClick) {
					J2MEActivity.getInstance().onWindowFocusChanged(true);
				}
				return false;

			case SYSTEM_STATE_SPLASH:
				if (performedClick) {
					timeout = -1;
				}
				break;

			case SYSTEM_STATE_USER_NOTIFY:
				if (userMsgIsCritical) {
					HG.handleCommand(4100, 0);
				} else if (userMsgIsClickable) {
					HG.resetUserMessage();
				}
				break;

			default:
				handled = true;
				break;
			}
		} catch (Throwable t) {
			handleError(t, "HG.handlePointerPressed(" + x + ", " + y + ", "
					+ performedClick + ')');
		}

		return handled;
	}

	public static boolean handlePointerMove(int x, int y, int lastX, int lastY) {
		boolean handled = true;
		try {
			switch (systemState) {
			case SYSTEM_STATE_GAME:
				handled = Dispatch.onPointerMove(x, y, lastX, lastY);
				break;

			case SYSTEM_STATE_MENU:
				handled = menuStack[menuTop].onPointerMove(x, y, lastX, lastY);
				break;

			default:
				break;
			}
		} catch (Throwable t) {
			handleError(t, "HG.handlePointerMove(" + x + ", " + y + ", "
					+ lastX + ", " + lastY + ')');
		}
		return handled;
	}

	/**
	 * Main pointer released handler, stops cutscene text scrolling.
	 * 
	 * @param x
	 *            Pointer x-coordinate.
	 * @param y
	 *            Pointer y-coordinate.
	 */
	public static void handlePointerReleased(int x, int y) {
		// Releasing the pointer stops cutscene text scrolling, in game state 1 for the running
		// cutscene and in state 2 for the first queued one.
		switch (systemState) {
		case SYSTEM_STATE_GAME:
			switch (HG.getState()) {

			case 1:
				switch (Gui.state) {
				case Gui.STATE_CUTSCENE:
					if (Gui.cutscene.smartbox != null) {
						Gui.cutscene.smartbox.setScrollSpeed(0, 0);
					}
					break;
				}
				break;

			case 2:
				switch (Gui.state) {
				case Gui.STATE_WORLD_CUTSCENE:
					if (Gui.cutscenes.size() != 0) {
						final Cutscene newScene = (Cutscene) Gui.cutscenes
								.elementAt(0);
						newScene.smartbox.setScrollSpeed(0, 0);
					}
					break;
				}
				break;
			}
			break;
		}
	}

	public static void handleJoystickMove(int joyID, float x, float y, float prevX,
			float prevY) {
		Dispatch.onJoystickMoved(joyID, x, y, prevX, prevY);
	}

	public static void handleJoystickRelease(int joyID, float x, float y) {
		Dispatch.onJoystickReleased(joyID, x, y);
	}

	public static void handleJoystickPress(int joyID, float x, float y) {
		Dispatch.onJoystickPressed(joyID, x, y);
	}

	public static void handleSizeChanged(int w, int h) {
		Gfx.canvasWidth = w;
		Gfx.canvasHeight = h;
		displayMode = 0;
		logHG("switching to PORTRAIT");

		// Visible menus are re-laid out for the new size. menuBottom can be -1 with an empty
		// stack, hence the index check.
		if (systemState == SYSTEM_STATE_MENU
				|| (menuTop != -1 && systemState == SYSTEM_STATE_USER_NOTIFY)
				|| systemState == SYSTEM_STATE_PAUSED) {
			Dispatch.onSizeChanged();
			for (int i = menuBottom; i <= menuTop; ++i) {
				if (i >= 0) {
					menuStack[i].reInit(true);
				}
			}
		} else {
			Dispatch.onSizeChanged();
		}

		// The message lines are rebuilt so they wrap at the new canvas width.
		if (systemState == SYSTEM_STATE_USER_NOTIFY && userMsgID != -1) {
			initUserMessage(userMsgID, userMsgIsCritical, userMsgIsClickable);
		}
	}

	/**
	 * General error handler.
	 * 
	 * @param t
	 *            cause Throwable causing this error handling.
	 * @param source
	 *            caller class name and method.
	 */
	public static void handleError(Throwable t, String source) {
	}

	private static void logHG(final String s) {
	}

	public static void logMessage(String string) {
	}

	public static void logWarning(String string, Throwable t) {
	}

	public static void logError(String string, Throwable t) {
	}

	/**
	 * Reusable sleeping method which just forwards call to Thread, catching
	 * {@link InterruptedException}.
	 * 
	 * @param msec
	 *            amount of sleep time in milliseconds.
	 */
	public static void sleep(long msec) {
		try {
			Thread.sleep(msec);
		} catch (Exception e) {
			handleError(e, null);
		}
	}

	// -----------------------------------------------------------------------
	// global timing

	/**
	 * Registers a timeout given in ms.
	 * 
	 * @param ms
	 *            timeout duration in milliseconds.
	 * @param command
	 *            resulting command.
	 * @return <code>true</code> if timeout was set.
	 */
	public static boolean registerTimeout(final int ms, final int command) {
		boolean registered = false;
		// Only one timeout can be pending. A second registration returns false and is not queued.
		if (timeout == 0) {
			timeout = ms;
			timeoutCommand = command;
			registered = true;
		}
		return registered;
	}

	/**
	 * Starts a screen fading effect.
	 * 
	 * @param fader
	 *            fade type, defines maximum iteration value.
	 * @param command
	 *            resulting command to proceed when fade finished.
	 */
	public static void fadeScreen(final int fader, final int command) {
		fadeType = fader;
		fadeCommand = command;
		fadeState = SCREEN_FADE_OUT;
		fadeMax = Dispatch.initFade(fadeType, fadeState);
		fadeStep = 0;
		systemState = SYSTEM_STATE_UNKNOWN;
	}

	// -----------------------------------------------------------------------
	// screen padding

	long startTime = System.currentTimeMillis();
	long endTime = System.currentTimeMillis();

	/**
	 * Synchronizes main game loop to framerate via thread sleeping.
	 */
	public void padFrameTime() {
		// Each frame is padded to 60 ms, about 16.7 frames per second. A frame that took 25 ms
		// sleeps 35 ms, and one that took longer does not sleep at all. NOW advances by a fixed 60
		// regardless.
		endTime = System.currentTimeMillis();
		long timeTaken = endTime - startTime;
		if (timeTaken < Config.DELAY) {
			HG.sleep(Config.DELAY - timeTaken);
		}
		startTime = System.currentTimeMillis();
	}

	/**
	 * Manages and updates system states between modals, menu and game.
	 */
	private void maintainSystemState() {
		// user messages override all other states
		if (userMsgID != -1) {
			// Priority order: a pending user message, then pause, then everything else. NOW only
			// advances by the frame length when neither a message nor pause is active.
			systemState = SYSTEM_STATE_USER_NOTIFY;
		} else if (paused) {
			systemState = SYSTEM_STATE_PAUSED;
		} else {
			// update current timestamp
			NOW += Config.DELAY;

			// GAME and DIA_SHOW are sticky. They are left only when other code resets systemState
			// to UNKNOWN, as setState, pushMenu, popMenu, load and fadeScreen do, or when a user
			// message or the pause flag takes over above.
			if (systemState == SYSTEM_STATE_GAME
					|| systemState == SYSTEM_STATE_DIA_SHOW) {

			} else {
				// error on previous run
				if (error != null) {
				}

				// loading is running
				if (loadingThread != null) {
					systemState = SYSTEM_STATE_LOADING;
				}

				// display on-device splash screen
				else if (currentSplash != null) {
					// The splash timer drops by one frame (60 ms) per loop, so a 3000 ms timeout
					// shows each splash for 50 frames. A key press or tap sets timeout to -1 to
					// advance on the next frame.
					timeout -= Config.DELAY;
					if (timeout <= 0) {
						timeout = 3000;
						try {
							// During the splash sequence the game state field is reused as the
							// splash index. 1 shows the menu logo, and 2 and above load sN.png.
							// The first image that fails to load ends the sequence, and the load
							// below then enters game state 0.
							state++;
							if (state == 1) {
								currentSplash = Gfx.images[getImage("IMG_MENU_LOGO")];
							} else {
								BitmapFactory.Options b = new BitmapFactory.Options();
								b.inPreferredConfig = Bitmap.Config.RGB_565;
								try {
									currentSplash = Image.createImage("/"
														+ HG.getDensityPrefix("drawable")
														+ "s" + state
														+ ".png", b);
								} catch (IOException e) {
									b.inDensity = DisplayMetrics.DENSITY_DEFAULT;
									b.inTargetDensity = J2MEActivity.getInstance().getDensity();
									currentSplash = Image.createImage("/"
											+ HG.getDefaultDensityPrefix("drawable")
											+ "s" + state
											+ ".png", b);
								}
							}
						} catch (Throwable t) {
							// no more splash images, start loading
							currentSplash = null;
							state = -1;
							timeout = 0;
							// CMD_TARGET_STATE has a zero value part, so after loading the command
							// is setState(0), unless Dispatch.onLoad returns a different command.
							HG.load(0, 0, CMD_TARGET_STATE);
							return;
						}
					}

					// still displaying splash screen
					systemState = SYSTEM_STATE_SPLASH;
				}

				// if paused flag set, override all other states to PAUSED
				else if (paused) {
					systemState = SYSTEM_STATE_PAUSED;
				}

				// screen fade running
				else if (fadeState != 0) {
					systemState = SYSTEM_STATE_FADING;
				}

				// menu is active
				else if (menuTop != -1) {
					systemState = SYSTEM_STATE_MENU;
				}

				// no modal active, forward to game state
				else {
					systemState = SYSTEM_STATE_GAME;
				}
			}
		}
	}

	/**
	 * Main game loop. Forwards run calls to actual display components.
	 */
	@Override
	public void run() {
		try {
			// pad screen to framerate
			padFrameTime();
			maintainSystemState();
			KeyHandler.processKeys();
			switch (systemState) {
			case SYSTEM_STATE_GAME:
				// The timeout only counts down in game state. It is reset to 0 before the command
				// runs, so the command may register a new timeout.
				if (timeout != 0) {
					timeout -= Config.DELAY;
					if (timeout <= 0) {
						timeout = 0;
						handleCommand(timeoutCommand, 0);
					}
				}
				Dispatch.onRun();
				break;

			case SYSTEM_STATE_MENU:
				if (isMenuActive() && menuTop != -1 && menuTop < menuStack.length) {
					MenuImpl.onRun(menuStack[menuTop]);
				}
				break;

			case SYSTEM_STATE_FADING:
				// fadeState doubles as the step direction, +1 for out and -1 for in. With fadeMax
				// = 4 the fade-out runs steps 1..5 and fires the command at 5. The fade-in then
				// restarts at 4 and ends once the step drops to -1.
				fadeStep += fadeState;
				if (fadeState == SCREEN_FADE_OUT) {
					if (fadeStep > fadeMax) {
						// process state after fading
						HG.handleCommand(fadeCommand, 0);

						// reset fader and fade back in
						fadeCommand = -1;
						fadeState = SCREEN_FADE_IN;
						fadeMax = Dispatch.initFade(fadeType, fadeState);
						fadeStep = fadeMax;
					}
				} else {
					if (fadeStep < 0) {
						fadeState = SCREEN_FADE_DISABLED;
					}
				}
				break;

			case SYSTEM_STATE_LOADING:
				// A finished loader is detected here, then its command is dispatched and the
				// reference cleared. Loader 0 runs synchronously inside load() and is never
				// started, so isAlive() is already false and its command runs on the next frame. A
				// failed load has set command to -1, which handleCommand ignores.
				if (loadingThread != null && !loadingThread.isAlive()) {
					HG.handleCommand(loadingThread.command,
							loadingThread.parameter);

					HG.instance.resumeApp();

					loadingThread = null;
				}

				break;

			default:
				break;
			}
			Sound.updateSounds();
			Thread.yield();

		} catch (Throwable t) {
			handleError(t, "HG.run()");
		}

		if (alive) {
			// An UNKNOWN state means something just changed the stack, the loader or the game
			// state. The loop recurses at once so maintainSystemState settles on a real state
			// before anything is painted. Any other state schedules the next frame through
			// callSerially and repaints.
			if (systemState != HG.SYSTEM_STATE_UNKNOWN) {
				// request to reuse thread again
				Display.getDisplay(this).callSerially(this);
				// request from display to repaint
				canvas.repaint();
			} else {
				// state is unknown, run again before repainting
				run();
			}
		}
	}

	// -----------------------------------------------------------------------
	// drawing

	/**
	 * General paint routine, draws according to the current system state.
	 * 
	 * @param graphics
	 *            Rendering context.
	 */
	public static void paint(final Graphics graphics) {
		try {
			switch (systemState) {
			case SYSTEM_STATE_GAME:
			case SYSTEM_STATE_MENU:
			case SYSTEM_STATE_FADING:
			case SYSTEM_STATE_DIA_SHOW:
				paintScreen(graphics);
				break;

			case SYSTEM_STATE_PAUSED:
				Dispatch.drawPauseScreen(graphics);
				break;

			case SYSTEM_STATE_LOADING:
				if (loadingThread != null) {
					Dispatch.drawLoadingScreen(graphics, loadingThread.loader, loadingThread.progress);
				}
				break;

			case SYSTEM_STATE_SPLASH:
				if (currentSplash != null) {
					// The background colour is chosen by the current splash index.
					Gfx.clearScreen(graphics, Gfx.getColor(state));
					graphics.drawImage(currentSplash, Gfx.canvasWidth / 2, Gfx.canvasHeight / 2, 3);
				}
				break;

			case SYSTEM_STATE_USER_NOTIFY:
				drawUserMessage(graphics);
				break;

			default:
				break;
			}
		} catch (Throwable t) {
			handleError(t, "HG.paint()");
		}
	}

	/**
	 * General game component's paint routine. Forwards calls to layers and
	 * applies the additional screen fade layer.
	 * 
	 * @param graphics
	 *            Rendering context.
	 */
	public static void paintScreen(final Graphics graphics) {
		if (menuTop == -1) {
			// no menu state, draw default game screen
			Dispatch.drawGameScreen(graphics);
		} else {
			// opaque bottom menu draws its own background
			if (menuStack[menuBottom].opaque) {
				MenuImpl.drawMenuBackground(graphics, menuStack[menuBottom]);
			} else {
				Dispatch.drawGameScreen(graphics);
			}

			// draw all visible menus from bottom to top
			for (int i = menuBottom; i <= menuTop; ++i) {
				MenuImpl.drawMenu(graphics, menuStack[i]);
			}

			// draw last menu state controller stuff
			MenuImpl.drawMenuForeground(graphics, menuStack[menuTop]);
		}

		// apply optional fading state
		if (fadeState != SCREEN_FADE_DISABLED) {
			Dispatch.drawScreenFade(graphics, fadeType, fadeStep, fadeState);
		}
	}

	public static Image getSplash() {
		return currentSplash;
	}

	/**
	 * Initializes the user message with text and options specified.
	 * 
	 * @param textID
	 *            Message id (text and image).
	 * @param isCritical
	 *            <code>true</code> to init as critical error or <code>false</code>
	 *            to init as normal message.
	 * @param isClickable
	 *            if the notice should be closable when clicked
	 */
	public static void initUserMessage(final int textID,
			final boolean isCritical, final boolean isClickable) {
		// a pending critical message is kept
		boolean critical = isCritical;
		int tid = textID;
		boolean clickable = isClickable;
		// A critical message stays critical: a later non-critical message keeps the earlier text
		// id and flags.
		if (userMsgIsCritical && !isCritical) {
			tid = userMsgID;
			critical = userMsgIsCritical;
			clickable = userMsgIsClickable;
		}

		// store message details
		userMsgIsCritical = critical;
		userMsgID = tid;

		userMsgIsClickable = clickable;

		// build lines for painting the message
		userMsg = Language.breakLines(Language.get(tid), Font.getDefaultFont(),
				Gfx.canvasWidth - 5);

		// This pauses the game behind the message, but only once base resources are available.
		setPause(true);
		systemState = SYSTEM_STATE_USER_NOTIFY;
	}

	/**
	 * Removes and resets user message.
	 */
	public static void resetUserMessage() {
		userMsg = null;
		userMsgID = -1;
		userMsgIsClickable = false;
	}

	/**
	 * Displays the user message centered on screen.
	 * 
	 * @param g
	 *            graphics context
	 */
	public static void drawUserMessage(final Graphics g) {
		Gfx.clearScreen(g, 0x000000);

		if (userMsg != null) {
			int fontHeight = Font.getDefaultFont().getHeight();

			// message text
			int current_y = (Gfx.canvasHeight - (userMsg.length * fontHeight))
					/ 2;
			for (int i = 0; i < userMsg.length; ++i) {
				Gfx.drawString(g, Gfx.canvasWidth / 2, current_y, userMsg[i], -1,
						17, 1, 0xFFFFFF,
						0x000000);
				current_y += fontHeight;
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(final Activity caller, final android.view.Menu menu) {
		return Settings.onCreateOptionsMenu(caller, menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Activity caller, android.view.Menu menu) {
		return Settings.onPrepareOptionsMenu(caller, menu);
	}

	@Override
	public boolean onOptionsItemSelected(Activity caller, MenuItem item) {
		return Settings.onOptionsItemSelected(caller, item);
	}

	@Override
	public void onSystemPause() {
		super.onSystemPause();
		// On a system pause during play, a save is requested.
		if (Dispatch.isIngame) {
			Game.requestSaveGame = true;
		}
	}

	public static boolean handleLongClick() {
		if (Gui.handleLongClick() || WorldMap.handleLongClick()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Hides the banner ad, if it is visible.
	 */
	public static void hideAdmobView() {
		if (adViewsVisible && hasFloatingAdView) {
			adViewsVisible = false;

			J2MEActivity.getInstance().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					View v = J2MEActivity.getInstance().findViewById(R.id.ad);
					if (v != null) {
						v.setVisibility(View.GONE);
					}
					v = J2MEActivity.getInstance().findViewById(R.id.ad_background);
					if (v != null) {
						v.setVisibility(View.GONE);
					}
				}
			});
		}
	}

	public static int adMobOffset() {
		return 0;
	}

	/**
	 * Displays the banner ad if it is not shown yet.
	 */
	public static void showAdmobView() {
		boolean adVersion = false;
		if (adVersion) {
			adVersion = !InAppBilling.getInstance().isItemPurchased("remove_ads");
		}

		if (adVersion && !adViewsVisible && hasFloatingAdView) {
			adViewsVisible = true;
			J2MEActivity.getInstance().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					View v = J2MEActivity.getInstance().findViewById(R.id.ad_background);
					if (v != null) {
						v.setVisibility(View.VISIBLE);
					}
					v = J2MEActivity.getInstance().findViewById(R.id.ad);
					if (v != null) {
						v.setVisibility(View.VISIBLE);
					}

					if (isFirstShow) {
						isFirstShow = false;
						v = J2MEActivity.getInstance().findViewById(R.id.game_layout);
						if (v != null) {
							v.requestLayout();
						}
					}
				}
			});
		}
	}

	public static void purchaseRemoveAds() {
		InAppBilling.getInstance().requestPurchase("remove_ads", null);
	}

	public static void showOptionsDialog() {
		Main.getMainInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Main.getMainInstance().showDialog(0);
			}
		});
	}

	public static NSDictionary getMidletConfiguration() {
		NSDictionary dict = new NSDictionary();
		dict.setObject("screenOrientation", Main.getMainInstance().getRequestedOrientation());
		dict.setObject("adPosition", 1);
		return dict;
	}

	/**
	 * Removes the ads after the remove-ads item was purchased.
	 * 
	 * @param itemId
	 *            purchased item id.
	 */
	public static void onPurchaseStateChanged(String itemId) {
		// Option 9 records the purchase and is persisted, so the ad layout is not created on later
		// starts.
		if ("remove_ads".equals(itemId)) {
			AdManager.dispose("MyAds");
			setOption(9, 1);
			writeOptions();
			J2MEActivity.getInstance().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					View v = J2MEActivity.getInstance().findViewById(R.id.ad);
					if (v != null) {
						((ViewGroup) v.getParent()).removeView(v);
					}
				}
			});
			reloadMenu();
		}
	}

	public static void reloadMenu() {
		if (menuStack != null) {
			// The bounds check also skips menuBottom == -1 when the stack is empty.
			for (int i = menuBottom; i <= menuTop; ++i) {
				if (i >= 0 && i < menuStack.length) {
					menuStack[i].reload(true);
				}
			}
		}
	}

	public static void onFacebookPressed() {
		J2MEActivity.getInstance().startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("https://social.example/gamestudio/")));
	}

	private void setProcessTouchpadAsPointer(boolean process) {
		// the method is looked up by reflection as it is not available everywhere
		try {
			View v = J2MEActivity.getInstance().getWindow().getDecorView().getRootView();
			if (v != null) {
				ViewParent vp = v.getParent();
				if (vp != null) {
					// The method is looked up on the runtime class of the view parent, and any
					// failure is only logged.
					Method m = vp.getClass().getMethod(
							"setProcessPositionEvents", boolean.class);
					m.invoke(vp, process);
				}
			}
		} catch (Exception e) {
			Log.e("HG", "Unable to set processTouchpadAsPointer!", e);
		}
	}

	/**
	 * Base resource loading and game data loading is run in its own thread
	 * while the display provides a screen showing the progress.
	 */
	private static class LoadingThread extends Thread {
		/** Loading progress. 0%=0..100=100% */
		protected int progress;
		/** On success, this command will be executed next time. */
		protected int command;
		/** Parameter passed to load command. */
		protected int parameter;
		/** Already executed loader id. */
		protected int loader;

		/**
		 * Creates a new loading thread.
		 * 
		 * @param loader
		 *            loader ID.
		 * @param parameter
		 *            third parameter.
		 * @param command
		 *            target command handled on loading success.
		 */
		protected LoadingThread(int loader, int parameter, int command) {
			this.progress = 0;
			this.loader = loader;
			this.parameter = parameter;
			this.command = command;
		}

		@Override
		public void run() {
			try {
				switch (loader) {
				case 1:
					// init localization library
					Language.init();
					baseResourcesAvailable = true;
					break;

				case 2:
					// load basic resources for the device
					KeyHandler.init();
					// init localization library
					Language.init();
					// read graphics table
					Gfx.readGraphicsTable("gt");
					Gfx.readGraphicsTable("c");
					Gfx.readGraphicsTable("f");
					// read sound table
					Sound.readSoundTable();
					// prepare sound engine
					Sound.init();
					break;
				}

				logHG("!!!!!!!: Dispatch.onLoad()");
				// process game loading
				int newCmd = Dispatch.onLoad(loader, parameter);
				// route game loading result command
				if (newCmd != -1) {
					// Dispatch.onLoad may replace the follow-up command. -1 keeps the one passed
					// to load().
					command = newCmd;
				}
				logHG("Loading: Gfx.loadImages");
				// load game images
				Gfx.loadImages(true);
				logHG("Loading: Sound.loadSounds");
				// load game sounds
				Sound.loadSounds();
				logHG("Loading: Menu.readMenuTable");
				Menu.readMenuTable();
				logHG("Loading: Language.updateGroups");
				Language.updateGroups();

				// With several languages, loaders 0 and 2 leave base resources unavailable. Only
				// loader 1, run after a language is chosen, marks them available, and until then
				// setPause has no effect.
				if (Language.getLanguageCaptions() == null
						|| Language.getLanguageCaptions().size() <= 1) {
					baseResourcesAvailable = true;
				}

				progress = 100;

				// on successful loading finished, sleep short time
				HG.sleep(200);

				System.gc();
			} catch (Throwable t) {
				t.printStackTrace();
				// skip the follow-up command on failure
				command = -1;
				logError(t.getMessage(), t);
				handleError(t, "LoadingThread.run");
			}
		}
	}
}
