/*
 * Holds the running game's clock, weather, speed and level as static state, and drives one level
 * from start to end. initialize clears the previous level's pools and resets the economy and AI.
 * begin seeds the GUI lists and the clocks. After that, update runs once per frame to advance the
 * simulation in 60-unit steps, and paint draws the result. nextDay moves the target clock ahead;
 * update then catches up in chunks of 30 steps while paint shows a progress bar. saveLevel and
 * loadLevel write and read every subsystem in one fixed order, and saveGame and loadGame wrap them
 * together with the campaign data.
 */
package com.hg.townsmen6.game.logic;

import com.hg.framework.manager.DialogManager;
import com.hg.framework.manager.DialogRequestType;
import com.hg.j2me.lcdui.Graphics;
import com.hg.townsmen6.HG;
import com.hg.townsmen6.game.Dispatch;
import com.hg.townsmen6.game.content.Data;
import com.hg.townsmen6.game.content.Scripts;
import com.hg.townsmen6.game.gui.Gui;
import com.hg.townsmen6.game.gui.Widgets;
import com.hg.townsmen6.util.Gfx;
import com.hg.townsmen6.util.Util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Game
{

//--------------------------------------------------------------------------------------------------
// constants
//--------------------------------------------------------------------------------------------------

	public static final int	SPEED_SINGLE			= 1;
	public static final int	SPEED_DOUBLE			= 2;
	public static final int	SPEED_TRIPLE			= 3;


	public static final int	WEATHER_SUNNY			= 0;
	public static final int	WEATHER_RAIN			= 1;
	public static final int	WEATHER_STORM			= 2;

	public static Campaign	campaign	= null;
	/**
	 * Simulated time. Each catch-up step adds 60 per speed multiple, and a day is 54000, so one
	 * day takes 900 steps at single speed.
	 */
	public static int		time				= 0;
	public static int		day					= 0;
	/**
	 * next is the clock value the simulation has caught up to, and now is the target it chases;
	 * update adds 60 to now on every call.
	 */
	public static int		next				= 0;
	public static int		now					= 0;
	/**
	 * skips counts catch-up steps; during a nextDay jump it is the progress shown against skipsMax
	 * in paint.
	 */
	public static int		skips				= 0;
	public static int		skipsMax			= 0;
	public static boolean	buildingAllowed	= false;
	public static Level	level				= null;
	public static int		weather			= WEATHER_SUNNY;

	public static boolean	requestSaveGame = false;

	/**
	 * Number of townie and fight updates per step, from 1 to 3; begin and nextDay reset it to
	 * single speed.
	 */
	public static int		speed				= 0;

//--------------------------------------------------------------------------------------------------
// INITIALIZATION / DESTRUCTION
//--------------------------------------------------------------------------------------------------
	public static void initWeather( int type )
	{
		weather = type;

		switch( weather )
		{
		case WEATHER_STORM:
			FX.initLightning();
			break;
		}
	}

	public static void updateWeather()
	{
		// A negative rainChance leaves the weather unchanged. Rain is rolled first and storm only
		// if rain fails, so rainChance 20 and stormChance 50 give 20% rain, 40% storm and 40%
		// sunny.
		if( (level != null) && (level.rainChance >= 0 ) )
		{
			if( Util.random(100) < level.rainChance )
			{
				initWeather(WEATHER_RAIN);
			}
			else
				if( Util.random(100) < level.stormChance )
				{
					initWeather(WEATHER_STORM);
				}
				else
				{
					initWeather(WEATHER_SUNNY);
				}
		}
	}
//==================================================================================================

	public static void freeResources()
	{
		level = null;
		Bldg.clearPools();
		Detail.clearPools();
		Animation.clearPool();
		Path.clearPool();
		Townie.clearPools();
		Fight.clearPool();
		// Mission.restore appends goals to the existing lists, so this clearing must happen before
		// a level is loaded.
		Mission.clearPool();
		FX.clearSoundQueue();
		Gui.initialize();

		System.gc();
	}
//==================================================================================================

	public static void initialize()
	{
		freeResources();

		Eco.initialize();
		
		Ai.initialize(-1, 0, 0, 0, 5, 0, 0, 0);

		buildingAllowed = true;
	}
//==================================================================================================

	public static void begin()
	{
		Gui.storagelist = Scripts.populateStorageList();
		Gui.tradelist = Scripts.populateTradeList();

		Gui.calculateParameters();

		// A level restored from a save keeps its loaded clocks and weather; only a fresh level has
		// them reset and gets the start hook.
		if( !level.restored )
		{
			time = 0;
			day = 0;
			next = 0;
			now = 0;
			weather = WEATHER_SUNNY;
			Scripts.hookLevelStart();
		}

		speed = SPEED_SINGLE;

		FX.enqueueSound(Integer.MIN_VALUE, Integer.MIN_VALUE);

		level.finalized = true;
		// Clearing restored means a later begin on this level resets the clocks.
		level.restored = false;
	}
//==================================================================================================

	public static void nextDay()
	{
		if( FX.lock || (Bldg.townhall == null) )
			return;

		// The lock refuses a second jump and makes paint draw the overlay until update has caught
		// up.
		FX.lock = true;
		Gui.setState(Gui.STATE_STOP);
		speed = SPEED_SINGLE;
		// skips briefly holds the old now so the jump size can be measured: on day 0 at time
		// 27000, now grows by 27000 and skipsMax becomes 450 steps.
		skips = now;
		now += ((day + 1) * 54000) - (time);
		skipsMax = (now - skips) / 60;
		skips = 0;
	}
//==================================================================================================

	public static void update()
	{
		now += 60;

		if( requestSaveGame )
		{
			saveGame();
			requestSaveGame = false;
		}

		Animation.updatePool();
		Level.updateAnimations();

		FX.updateSound();

		FX.updateAmbient();

		// Loops while now leads next by more than one step. Townies and fights only advance when a
		// townhall exists, but next advances either way.
		while( (now - next) > 60 )
		{
			if( Bldg.townhall != null )
			{
				for( int loop = 0; loop < speed; loop++ )
				{
					Townie.updatePools();
					Fight.updatePool();
					time += 60;
				}
			}

			next += 60;

			// Goals are checked only on the last step of a catch-up, not on every step.
			if( (now - next) <= 60 )
			{
				Mission.update();
			}

			// After a jump skips restarts at 0, so the first call stops after one step and each
			// later call after 30, spreading the jump over many frames. An early return also skips
			// the day rollover and GUI update, so FX.lock stays set until the loop ends.
			if( ((skips++) % 30) == 0 )
				return;
		}

		int lastDay = day;
		day = time / 54000;

		// The daily work runs once per call, even if time crossed more than one day.
		if( day > lastDay )
		{
			Detail.growVegetation();

			updateWeather();

			Townie.updateHappiness();
			Scripts.hookDaily();

			Eco.updateTrader();

			Ai.update();

			Path.prune();
		}

		if( level != null )
		{
			Gui.updateCursor();
			Gui.updateCamera();

			if( level != null )
			{
				Gui.calcViewingVolume();
				Gui.updateHover();

				// The lock is released only after a call that finishes the loop while a level is
				// still present.
				if( FX.lock )
				{
					FX.lock = false;
					Gui.setState(Gui.STATE_FREE);
				}
			}
		}
	}
//==================================================================================================

	public static void abortGame( final boolean save )
	{
		if( save )
		{
			saveGame();
		}

		Dispatch.isIngame = false;

		freeResources();

		HG.load(0, 0, 12288);
	}
//==================================================================================================

	public static void endLevel( final boolean success )
	{
		// Campaign levels delete their level save (store 2) on exit; free games, which save to
		// store 3, do not.
		if( level.index != -1 )
		{
			Util.deleteRecordStore(2);
		}

		final int index = level.index;

		// A free game (index -1) ends in the main menu, won or lost: the world map is the campaign's.
		if( success || (index == -1) )
		{
			// Only a campaign index inside the solved-levels range records progress.
			if( (index >= 0) && (index < Campaign.solvedLevels.length) )
			{
				// Once the game is won, store 1 is deleted instead of updating and saving the
				// campaign.
				if( !Data.isGameWon() )
				{
					Campaign.updateCampaign(index);
					Campaign.saveCampaign();
				}
				else
				{
					Util.deleteRecordStore(1);
				}

				DialogManager.requestDialog("DefaultDialog", DialogRequestType.DIALOG_REQUEST_TYPE_DEFAULT.ordinal());
				HG.load(4, 0, 12290);
			}
			else
			{
				HG.load(0, 0, 12288);
			}
		}
		else
		{
			HG.load(4, 0, 12290);
		}

		freeResources();
	}
//--------------------------------------------------------------------------------------------------
// RENDERING
//--------------------------------------------------------------------------------------------------

	public static void paint( final Graphics g )
	{
		Gfx.clearScreen(g, 0x303000);
		level.paint(g);

		Gui.paint(g);

		if( FX.lock )
		{
			// Dims the screen and draws the skip progress bar, three fifths of the canvas wide,
			// while a day jump runs.
			g.getCanvas().drawARGB(175, 0x50, 0x50, 0x50);
			Widgets.drawResBar(g, Gfx.canvasWidth / 5, Gfx.canvasHeight * 2 / 3, skips, skipsMax, true, Gfx.canvasWidth / 5 * 3);
		}
	}

//--------------------------------------------------------------------------------------------------
// SERIALIZATION: high level
//--------------------------------------------------------------------------------------------------
	private static void saveLevel()
	{
		// Free games (index -1) use store 3 and campaign levels store 2; the old record is deleted
		// before writing.
		Util.deleteRecordStore((level.index == -1) ? 3 : 2);

		try
		{
			final DataOutputStream save = Util.writeRecordStore((level.index == -1) ? 3 : 2);

			// This write order must match the read order in loadLevel exactly.
			level.serialize(save);
			Bldg.serializePool(save);
			Townie.serializePool(save);
			Eco.serialize(save);
			Ai.serialize(save);
			Mission.serialize(save);
			Fight.serializePool(save);
			save.writeInt(time);
			save.writeInt(day);
			save.writeInt(now);
			save.writeInt(weather);

			Util.flushRecordStore();
		}
		catch( IOException io )
		{
			HG.logError("EXCEPTION: " + io.toString() + " / " + io.getMessage(), io);
			HG.logError("FATAL: IOException in saveLevel()", null);

			// A failed write deletes the partial record so it is never loaded.
			Util.deleteRecordStore((level.index != -1) ? 2 : 3 );
		}
	}
//==================================================================================================

	public static void loadLevel( final int rms )
	{
		try
		{
			final DataInputStream load = Util.readRecordStore(rms);
			
			level = new Level(load);

			Bldg.restorePool(load);

			Townie.restorePool(load);
			Eco.restore(load);
			Ai.restore(load);
			Mission.restore(load);
			Fight.restorePool(load);
			time = load.readInt();
			day = load.readInt();
			now = load.readInt();
			// Setting next to now stops update from replaying steps after a load.
			next = now;
			weather = load.readInt();
		}
		catch( Throwable t )
		{
			HG.handleError(t, "Game.loadLevel(int) failed");
		}
	}
//==================================================================================================

	public static void saveGame()
	{
		// In state 2 only the campaign is saved. Otherwise campaign levels also save campaign
		// progress, and the level itself is written.
		if( HG.getState() == 2 )
		{
			Campaign.saveCampaign();
		}
		else
		{
			if( (level != null) && (level.index != -1) )
			{
				Campaign.saveCampaign();
			}

			saveLevel();
		}
	}
//==================================================================================================

	public static void loadGame()
	{
		Campaign.loadCampaign();

		// Only the campaign level save (store 2) is resumed here; without it, the call goes to the
		// same load as a failed level.
		if ( Util.doesRecordStoreExist(2) )
		{
			loadLevel(2);
			HG.handleCommand(2, -2);
		}
		else
		{
			HG.load(4, 0, 12290);
		}
	}
//==================================================================================================

	private static final void logMessage( final String msg )
	{
	}
//==================================================================================================

	private Game()
	{
	}
}
