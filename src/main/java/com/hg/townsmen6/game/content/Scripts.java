/*
 * Scripts the campaign levels and the random level through static hook methods, each of which
 * switches on Game.level.index and acts on shared game state. A level starts with
 * setupBuildingsAndMissions placing the opening buildings and AI, then hookLevelStart sets
 * weather, trade and allowed buildings, queues intro cutscenes and usually pauses the game.
 * hookTownhallPlaced then fills the stockpile, sets the mission goals and restarts time, and
 * hookDaily, hookMissionSuccess, hookMissionFailed and the fight hooks react to events as play
 * goes on. Cutscenes are queued through Gui.addCutscene and play in order, and the id set on a
 * cutscene is read back in hookCutsceneEnd to end the level, place markers or switch the GUI
 * state. The static fields zentrum and enemy carry buildings from setupBuildingsAndMissions into
 * later hooks, so setup must run before the other hooks of the same level.
 */
package com.hg.townsmen6.game.content;

import com.hg.townsmen6.HG;
import com.hg.townsmen6.game.gui.Cutscene;
import com.hg.townsmen6.game.gui.Gui;
import com.hg.townsmen6.game.logic.Ai;
import com.hg.townsmen6.game.logic.Bldg;
import com.hg.townsmen6.game.logic.Campaign;
import com.hg.townsmen6.game.logic.Eco;
import com.hg.townsmen6.game.logic.Game;
import com.hg.townsmen6.game.logic.Goal;
import com.hg.townsmen6.game.logic.Level;
import com.hg.townsmen6.game.logic.Mission;
import com.hg.townsmen6.game.logic.Townie;
import com.hg.townsmen6.util.Gfx;
import com.hg.townsmen6.util.Language;
import com.hg.townsmen6.util.Util;
import com.hg.townsmen6.util.Vectir;

/**
 * Every member is static, so the fields below keep their values from one level to the next unless
 * a hook assigns them again.
 */
public class Scripts {

// Debug

private static final void logMessage(String message) {
}

/**
 * Cutscene ids that hookCutsceneEnd turns into Game.endLevel(false) and Game.endLevel(true); the
 * hooks assign Integer.MIN_VALUE and Integer.MAX_VALUE directly, which are the same values.
 */
public static final int FINAL_CUTSCENE_LOST = Integer.MIN_VALUE;
public static final int FINAL_CUTSCENE_WON = Integer.MAX_VALUE;

/**
 * Values stored in Mission.id to tell apart the stages of a multi-stage level; hookMissionSuccess
 * reads them to pick the next stage, so the values within one level must stay distinct. The
 * tutorial chain runs WOOD(1), HOUSES(2), QUARRY(3), FOUNTAIN(4), FISHER(5), HOUSES_02(6),
 * FARM(7), MEAT(8).
 */
private static final int MISSION_TUTORIAL_HOUSES = 2;
private static final int MISSION_TUTORIAL_HOUSES_02 = 6;
private static final int MISSION_TUTORIAL_WOOD = 1;
private static final int MISSION_TUTORIAL_QUARRY = 3;
private static final int MISSION_TUTORIAL_FOUNTAIN = 4;
private static final int MISSION_TUTORIAL_FISHER = 5;
private static final int MISSION_TUTORIAL_FARM = 7;
private static final int MISSION_TUTORIAL_MEAT = 8;
/**
 * Also used as a cutscene id, so hookCutsceneEnd puts a blue marker on the first faction-0
 * university when such a cutscene ends.
 */
private static final int MISSION_02_RESEARCH = 11;
/**
 * Level 2 moves from STONES to END in hookMissionSuccess, which swaps in a fresh goal list at that
 * step.
 */
private static final int MISSION_03_STONES = 9;
private static final int MISSION_03_END = 10;
/**
 * Level 4 moves from BUILDINGS to END; BUILDINGS is also a cutscene id that marks the faction-0
 * quarry in hookCutsceneEnd.
 */
private static final int MISSION_05_END = 14;
private static final int MISSION_05_BUILDINGS = 13;
/**
 * Used only as cutscene ids for levels 6 and 7; the matching hookCutsceneEnd cases mark the enemy
 * buildings placed for those levels, so these values must not collide with any other case in that
 * switch.
 */
private static final int MISSION_07_ATTACK = 12;
private static final int MISSION_08_ATTACK = 15;

/**
 * When a cutscene with this id ends, hookCutsceneEnd switches the GUI to STATE_CHOOSE_BLDG, which
 * is how most levels move from their paused intro into placing a building.
 */
public static final int CUTSCENE_ENTER_LEVEL = 50;

/**
 * Given to the last merchant tip cutscene; when it ends, hookCutsceneEnd opens STATE_MANAGE_TRADE.
 */
public static final int CUTSCENE_MERCHANT = 100;

/**
 * Anchor building for the player's starting layout, assigned in setupBuildingsAndMissions for
 * levels 0 to 7, 10 and 12; for other levels it keeps whatever an earlier level left, and level
 * 0's intro and cutscene id 1 both point at it.
 */
private static Bldg zentrum;

/**
 * Anchor for the faction-1 buildings placed in setupBuildingsAndMissions; it is written and read
 * only there, each time before its neighbours are placed around it.
 */
private static Bldg enemy;

/**
 * Indices into TIP_SHOWN and the cases of showTip; each must stay below TIP_COUNT.
 */
public static final int TIP_FIRST_MERCHANT = 0;
public static final int TIP_FIRST_WAREHOUSE = 1;
public static final int TIP_FIRST_MARKET = 2;
public static final int TIP_TOWNHALL_LEVEL_2 = 3;
public static final int TIP_FIRST_ROYAL_BUILDING = 4;
public static final int TIP_HAPPINESS_45 = 5;
public static final int TIP_HAPPINESS_90 = 6;
public static final int TIP_COFFEE_GOLD = 7;
public static final int TIP_FIRST_SOLDIER = 8;
public static final int TIP_FIRST_PROPAGANDI = 9;
public static final int TIP_FIRST_RAIN = 10;
public static final int TIP_FIRST_STORM = 11;

/**
 * Sizes TIP_SHOWN, so it must be one more than the highest tip index (11 + 1 = 12); adding a tip
 * without raising it makes showTip throw on the array access.
 */
public static final int TIP_COUNT = 12;

/**
 * One flag per tip, set by showTip before the tip is queued; nothing in this class clears a flag,
 * so a tip is queued at most once while the flags stay set.
 */
public static boolean[] TIP_SHOWN = new boolean[TIP_COUNT];

//---------------------------------------------------------------------------------------------------------
public static void hookResearch() {
	// Queues a cutscene at the first faction-0 university that shows the research result via
	// addResearch, then may add a second note when research hits this level's cap.
	logMessage("hookResearch " + Campaign.techLevel + " ---------------------------------------------------------------------------");

		Cutscene c;
		c = new Cutscene();
		c.setEnd(Level.findBldg(Bldg.UNIVERSITY, 0));
		c.addText(Language.get(262160), 1, 0, 1, Gfx.getColor(25), Gfx.getColor(25));
		c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_TOWNETTE"));
		c.addResearch();
		Gui.addCutscene(c);

	// The second note needs techLevel to equal techMax while techMax is below the full length of
	// Data.TECH_PROGRESS; with techMax 3 and a length of 5 it appears when techLevel reaches 3.
	// The random level sets techMax to that full length in hookTownhallPlaced, so there both tests
	// can never hold together.
	if (Campaign.techLevel == Campaign.techMax && Campaign.techLevel < Data.TECH_PROGRESS.length) {
		c = new Cutscene();
		c.addText(Language.get(65690), 1, 0, 1, Gfx.getColor(25), Gfx.getColor(25));
		c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_TOWNETTE"));
		Gui.addCutscene(c);
	}
}

//---------------------------------------------------------------------------------------------------------
public static void hookTrader() {
	// The merchant tip passes through showTip's guards, so it is queued only the first time a
	// trader arrives on a finalized, non-restored level.
	logMessage("hookTrader  ---------------------------------------------------------------------------");
	Scripts.showTip(TIP_FIRST_MERCHANT);
	int index = Game.level.index;

}

//---------------------------------------------------------------------------------------------------------
public static void hookLevelStart() {
	// Each campaign case sets weather, rain and storm chances, trade setup and the allowed
	// buildings, then queues intro cutscenes; levels other than 0 leave Game.speed at 0, and
	// hookTownhallPlaced sets it back to 1 later.
	logMessage("hookLevelStart  ---------------------------------------------------------------------------");
	Cutscene c;
	switch (Game.level.index) {
/////
	    case 0:
			// Rain chance -1 stands apart from the positive chances of the other levels, and
			// setupTrade gets the same -1 first argument as levels 2 and 3, which also set no
			// demands or supplies.
			Game.initWeather(Game.WEATHER_SUNNY);
			Game.level.rainChance = -1;
			Eco.setupTrade(-1, 0, 0, 0, 0);
			// The tutorial starts with every building forbidden; hookMissionSuccess then allows
			// one building type per stage.
			Data.allowBuildings(false);

			// Pause.
			Game.speed = 0;

			// These dialogue cutscenes play in the order they are queued, switching portraits per
			// line; inserting one shifts every later line.
			c = new Cutscene();
			c.setEnd(Bldg.townhall);
			c.addText(Language.get(65583), 1, 0, 1, 0, 0);
			c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_TOWNETTE"));
			Gui.addCutscene(c);

			c = new Cutscene();
			c.addText(Language.get(65584), 1, 0, 1, 0, 0);
			c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_TOWNIE"));
			Gui.addCutscene(c);

			c = new Cutscene();
			c.addText(Language.get(65585), 1, 0, 1, 0, 0);
			c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_TOWNETTE"));
			Gui.addCutscene(c);

			c = new Cutscene();
			c.addText(Language.get(65586), 1, 0, 1, 0, 0);
			c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_TOWNETTE"));
			Gui.addCutscene(c);

			c = new Cutscene();
			c.addText(Language.get(65587), 1, 0, 1, 0, 0);
			c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_TOWNIE"));
			Gui.addCutscene(c);

			c = new Cutscene();
			c.addText(Language.get(65588), 1, 0, 1, 0, 0);
			c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_TOWNETTE"));
			Gui.addCutscene(c);

			c = new Cutscene();
			c.addText(Language.get(65589), 1, 0, 1, 0, 0);
			c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_TOWNIE"));
			Gui.addCutscene(c);

			c = new Cutscene();
			c.addText(Language.get(65590), 1, 0, 1, 0, 0);
			c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_TOWNETTE"));
			Gui.addCutscene(c);

			c = new Cutscene();
			c.addText(Language.get(65594), 1, 0, 1, 0, 0);
			c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_TOWNETTE"));
			Gui.addCutscene(c);

			c = new Cutscene();
			// Id 1 makes hookCutsceneEnd put a blue marker on zentrum for 4000 and free the GUI,
			// which only works because setupBuildingsAndMissions assigned zentrum for level 0.
			c.id = 1;
			// The two int arrays and Language.getKeyPlaceholders go to addReplaceableText, which
			// builds this line with placeholders filled in, unlike the plain addText calls around
			// it.
			c.addReplaceableText(Language.get(65574),
			new int[]{1, -1, -1, 1, 0, 0, 0},
			new int[]{1, -1, -1, 1, 0, Gfx.getColor(30), Gfx.getColor(30)}, Language.getKeyPlaceholders());
			c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_POOPSY"));

			Gui.addCutscene(c);

			Mission.showLog();

			c = new Cutscene();
			c.addText(Language.get(65564), 1, 0, 1, 0, 0);
			// Moves the camera to zentrum, the woodchuck placed at the map centre for this level.
			c.setEnd(zentrum);
			c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_POOPSY"));
			Gui.addCutscene(c);

			// Start the game.
			Game.speed = 1;
			break;
/////
	    case 1:
			// Levels 1 to 14 share one pattern: forbid all buildings but the townhall, optionally
			// pan the camera with a text-free cutscene, then queue a text cutscene with
			// CUTSCENE_ENTER_LEVEL so the GUI enters building choice once it ends.
			Game.initWeather(Game.WEATHER_SUNNY);
			Game.level.rainChance = 15;
			Game.level.stormChance = 5;
			Data.allowBuildings(false);
			Data.allowBuilding(Bldg.TOWNHALL, true);
			
			c = new Cutscene();
			// A cutscene with only an end building and a duration works as a camera pan to the
			// first faction-2 houses; this level uses 1500 where the later pans use 2000.
			c.setEnd(Level.findBldg(Bldg.HOUSES, 2));
			c.setDuration(1500);
			Gui.addCutscene(c);
			
			c = new Cutscene();
			c.addText(Language.get(262161), 1, 0, 1, 0, 0);
			c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_TOWNETTE"));
			c.id = CUTSCENE_ENTER_LEVEL;
			Gui.addCutscene(c);

			// Pause.
			Game.speed = 0;

            // Demands and supplies each hold eleven entries, the same count as the price table and
            // trade list in populateTradeList; the arrays are passed to Eco as they stand.
            Eco.setupTrade(2, 2, 3, 1, 1);
            Eco.setDemands(new int[]{5, 65546, 655370, 131074, 262154,
            458762, 393226, 196618, 720896, 524298, 589834});
            Eco.setSupplies(new int[]{4, 65538, 655362, 131082, 262146,
            458754, 393218, 196610, 720906, 524290, 589826});
			break;
/////
	    case 2:
			Game.initWeather(Game.WEATHER_SUNNY);
			Game.level.rainChance = 20;
			Game.level.stormChance = 10;

			// Levels 2 and 3 call setupTrade with -1 and zeros and set no demands or supplies,
			// like the tutorial.
			Eco.setupTrade(-1, 0, 0, 0, 0);

			Data.allowBuildings(false);
			Data.allowBuilding(Bldg.TOWNHALL, true);

			c = new Cutscene();
			c.setEnd(Level.findBldg(Bldg.HOUSES, 2));
			c.setDuration(2000);
			Gui.addCutscene(c);

			c = new Cutscene();
			c.addText(Language.get(262161), 1, 0, 1, 0, 0);
			c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_TOWNETTE"));
			c.id = CUTSCENE_ENTER_LEVEL;
			Gui.addCutscene(c);

			// Pause.
			Game.speed = 0;
			break;
/////
	    case 3:
			// Starts in rain, while most levels start sunny.
			Game.initWeather(Game.WEATHER_RAIN);
			Game.level.rainChance = 20;
			Game.level.stormChance = 5;

			Eco.setupTrade(-1, 0, 0, 0, 0);

			Data.allowBuildings(false);
			Data.allowBuilding(Bldg.TOWNHALL, true);

			c = new Cutscene();
			c.setEnd(Level.findBldg(Bldg.HOUSES, 2));
			c.setDuration(2000);
			Gui.addCutscene(c);

			c = new Cutscene();
			c.addText(Language.get(262161), 1, 0, 1, 0, 0);
			c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_TOWNETTE"));
			c.id = CUTSCENE_ENTER_LEVEL;
			Gui.addCutscene(c);

			// Pause.
			Game.speed = 0;
			break;
/////
	    case 4:
			Game.initWeather(Game.WEATHER_SUNNY);
			Game.level.rainChance = 30;
			Game.level.stormChance = 10;
			Data.allowBuildings(false);
			Data.allowBuilding(Bldg.TOWNHALL, true);

			c = new Cutscene();
			c.setEnd(Level.findBldg(Bldg.HOUSES, 2));
			c.setDuration(2000);
			Gui.addCutscene(c);

			c = new Cutscene();
			c.addText(Language.get(262161), 1, 0, 1, 0, 0);
			c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_TOWNETTE"));
			c.id = CUTSCENE_ENTER_LEVEL;
			Gui.addCutscene(c);

			// Pause.
			Game.speed = 0;
			break;
/////
	    case 5:
			// This level queues its trade setup after the intro cutscenes and before pausing; the
			// order has no effect since nothing here runs the cutscenes.
			Game.initWeather(Game.WEATHER_RAIN);
			Game.level.rainChance = 30;
			Game.level.stormChance = 20;
			Data.allowBuildings(false);
			Data.allowBuilding(Bldg.TOWNHALL, true);

			c = new Cutscene();
			c.setEnd(Level.findBldg(Bldg.HOUSES, 2));
			c.setDuration(2000);
			Gui.addCutscene(c);

			c = new Cutscene();
			c.addText(Language.get(262161), 1, 0, 1, 0, 0);
			c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_TOWNETTE"));
			c.id = CUTSCENE_ENTER_LEVEL;
			Gui.addCutscene(c);
	        Eco.setupTrade(3, 4, 6, 1, 1);
	        Eco.setDemands(new int[]{5, 65541, 655370, 131082, 262154,
	        458762, 393226, 196618, 720906, 524298, 589834});
	        Eco.setSupplies(new int[]{8, 65546, 655362, 131080, 262148,
	        458756, 393220, 196612, 720898, 524292, 589827});
			// Pause.
			Game.speed = 0;
			break;
/////
	    case 6:
			Game.initWeather(Game.WEATHER_SUNNY);
			Game.level.rainChance = 30;
			Game.level.stormChance = 10;
			Data.allowBuildings(false);
			Data.allowBuilding(Bldg.TOWNHALL, true);

			c = new Cutscene();
			c.setEnd(Level.findBldg(Bldg.HOUSES, 2));
			c.setDuration(2000);
			Gui.addCutscene(c);

			c = new Cutscene();
			c.addText(Language.get(262161), 1, 0, 1, 0, 0);
			c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_TOWNETTE"));
			c.id = CUTSCENE_ENTER_LEVEL;
			Gui.addCutscene(c);
	        Eco.setupTrade(4, 4, 6, 1, 1);
	        Eco.setDemands(new int[]{8, 65544, 655365, 131082, 262154,
	        458762, 393226, 196618, 720906, 524293, 589829});
	        Eco.setSupplies(new int[]{10, 65556, 655370, 131080, 262152,
	        458760, 393224, 196616, 720901, 524298, 589829});
			// Pause.
			Game.speed = 0;
			break;
/////
	    case 7:
			Game.initWeather(Game.WEATHER_SUNNY);
			Game.level.rainChance = 15;
			Game.level.stormChance = 10;

			Data.allowBuildings(false);
			Data.allowBuilding(Bldg.TOWNHALL, true);

			c = new Cutscene();
			c.setEnd(Level.findBldg(Bldg.HOUSES, 2));
			c.setDuration(2000);
			Gui.addCutscene(c);

			c = new Cutscene();
			c.addText(Language.get(262161), 1, 0, 1, 0, 0);
			c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_TOWNETTE"));
			c.id = CUTSCENE_ENTER_LEVEL;
			Gui.addCutscene(c);

			// Pause.
			Game.speed = 0;
	        Eco.setupTrade(3, 3, 5, 1, 1);
	        Eco.setDemands(new int[]{8, 65544, 655365, 131082, 262154,
	        458762, 393226, 196618, 720906, 524293, 589829});
	        Eco.setSupplies(new int[]{8, 65544, 655365, 131080, 262152,
	        458760, 393224, 196616, 720900, 524293, 589828});
			break;
/////
	    case 8:
			// Levels 8, 9, 13 and 14 queue no camera pan, so only the text cutscene leads into
			// building choice.
			Game.initWeather(Game.WEATHER_SUNNY);
			Game.level.rainChance = 15;
			Game.level.stormChance = 2;

			Data.allowBuildings(false);
			Data.allowBuilding(Bldg.TOWNHALL, true);

			c = new Cutscene();
			c.addText(Language.get(262161), 1, 0, 1, 0, 0);
			c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_TOWNETTE"));
			c.id = CUTSCENE_ENTER_LEVEL;
			Gui.addCutscene(c);

	        Eco.setupTrade(3, 3, 5, 1, 1);
	        Eco.setDemands(new int[]{10, 65546, 655368, 131082, 262154,
	        458762, 393226, 196618, 720906, 524298, 589829});
	        Eco.setSupplies(new int[]{10, 65546, 655366, 131082, 262154,
	        458762, 393226, 196618, 720904, 524296, 589826});
			// Pause.
			Game.speed = 0;
			break;
/////
	    case 9:
			Game.initWeather(Game.WEATHER_SUNNY);
			Game.level.rainChance = 15;
			Game.level.stormChance = 2;
			Data.allowBuildings(false);
			Data.allowBuilding(Bldg.TOWNHALL, true);

			c = new Cutscene();
			c.addText(Language.get(262161), 1, 0, 1, 0, 0);
			c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_TOWNETTE"));
			c.id = CUTSCENE_ENTER_LEVEL;
			Gui.addCutscene(c);

			// Pause.
			Game.speed = 0;
	        Eco.setupTrade(5, 4, 6, 1, 1);
	        Eco.setDemands(new int[]{20, 65576, 655370, 131092, 262164,
	        458792, 393246, 196628, 720936, 524308, 589834});
	        Eco.setSupplies(new int[]{10, 65544, 655365, 131092, 262164,
	        458762, 393226, 196628, 720901, 524296, 589826});
			break;
/////
	    case 10:
			Game.initWeather(Game.WEATHER_SUNNY);
			Game.level.rainChance = 9;
			Game.level.stormChance = 1;
			Data.allowBuildings(false);
			Data.allowBuilding(Bldg.TOWNHALL, true);

			c = new Cutscene();
			c.setEnd(Level.findBldg(Bldg.HOUSES, 2));
			c.setDuration(2000);
			Gui.addCutscene(c);

			c = new Cutscene();
			c.addText(Language.get(262161), 1, 0, 1, 0, 0);
			c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_TOWNETTE"));
			c.id = CUTSCENE_ENTER_LEVEL;
			Gui.addCutscene(c);
	        Eco.setupTrade(5, 3, 5, 1, 1);
	        Eco.setDemands(new int[]{20, 65576, 655370, 131092, 262164,
	        458792, 393246, 196628, 720936, 524308, 589834});
	        Eco.setSupplies(new int[]{10, 65541, 655365, 131092, 262164,
	        458762, 393226, 196628, 720901, 524293, 589826});
			// Pause.
			Game.speed = 0;
			break;
/////
	    case 11:
			Game.initWeather(Game.WEATHER_SUNNY);
			Game.level.rainChance = 12;
			Game.level.stormChance = 3;

			Data.allowBuildings(false);
			Data.allowBuilding(Bldg.TOWNHALL, true);

			// Here the camera target is set on the text cutscene itself instead of a separate pan,
			// so the view moves and the text shows in one cutscene.
			c = new Cutscene();
			c.setEnd(Level.findBldg(Bldg.HOUSES, 2));
			c.addText(Language.get(262161), 1, 0, 1, 0, 0);
			c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_TOWNETTE"));
			c.id = CUTSCENE_ENTER_LEVEL;
			Gui.addCutscene(c);

	        Eco.setupTrade(5, 3, 5, 1, 1);
	        Eco.setDemands(new int[]{20, 65576, 655370, 131092, 262164,
	        458792, 393246, 196628, 720936, 524308, 589834});
	        Eco.setSupplies(new int[]{10, 65541, 655365, 131092, 262164,
	        458762, 393226, 196628, 720901, 524293, 589826});
			// Pause.
			Game.speed = 0;
			break;
/////
	    case 12:
			Game.initWeather(Game.WEATHER_SUNNY);
			Game.level.rainChance = 15;
			Game.level.stormChance = 5;
			Data.allowBuildings(false);
			Data.allowBuilding(Bldg.TOWNHALL, true);

			c = new Cutscene();
			c.setEnd(Level.findBldg(Bldg.HOUSES, 2));
			c.addText(Language.get(262161), 1, 0, 1, 0, 0);
			c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_TOWNETTE"));
			c.id = CUTSCENE_ENTER_LEVEL;
			Gui.addCutscene(c);

	        Eco.setupTrade(5, 3, 5, 1, 1);
	        Eco.setDemands(new int[]{20, 65576, 655370, 131092, 262164,
	        458792, 393246, 196628, 720936, 524308, 589834});
	        Eco.setSupplies(new int[]{10, 65546, 655365, 131092, 262164,
	        458762, 393226, 196628, 720901, 524298, 589829});
			// Pause.
			Game.speed = 0;
			break;
/////
	    case 13:
			Game.initWeather(Game.WEATHER_RAIN);
			Game.level.rainChance = 20;
			Game.level.stormChance = 5;
			Data.allowBuildings(false);
			Data.allowBuilding(Bldg.TOWNHALL, true);

			c = new Cutscene();
			c.addText(Language.get(262161), 1, 0, 1, 0, 0);
			c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_TOWNETTE"));
			c.id = CUTSCENE_ENTER_LEVEL;
			Gui.addCutscene(c);

	        Eco.setupTrade(5, 3, 5, 1, 1);
	        Eco.setDemands(new int[]{20, 65576, 655370, 131092, 262164,
	        458792, 393246, 196628, 720936, 524308, 589834});
	        Eco.setSupplies(new int[]{10, 65541, 655365, 131092, 262164,
	        458762, 393226, 196628, 720901, 524293, 589826});
			// Pause.
			Game.speed = 0;
			break;
/////
	    case 14:
			Game.initWeather(Game.WEATHER_SUNNY);
			Game.level.rainChance = 20;
			Game.level.stormChance = 5;
			Data.allowBuildings(false);
			Data.allowBuilding(Bldg.TOWNHALL, true);

			c = new Cutscene();
			c.addText(Language.get(262161), 1, 0, 1, 0, 0);
			c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_TOWNETTE"));
			c.id = CUTSCENE_ENTER_LEVEL;
			Gui.addCutscene(c);

	        Eco.setupTrade(5, 3, 5, 1, 1);
	        Eco.setDemands(new int[]{20, 65566, 655380, 131092, 262164,
	        458782, 393241, 196628, 720936, 524308, 589824});
	        Eco.setSupplies(new int[]{10, 65546, 655365, 131092, 262164,
	        458762, 393226, 196628, 720901, 524293, 589826});
			// Pause.
			Game.speed = 0;
			break;
	}

// Random level set-up.
	if (Game.level.index == -1) {
		Game.initWeather(Game.WEATHER_SUNNY);
		Game.level.rainChance = 15;
		Game.level.stormChance = 5;

		c = new Cutscene();
		c.addText(Language.get(262161), 1, 0, 1, 0, 0);
		c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_TOWNETTE"));
		c.id = CUTSCENE_ENTER_LEVEL;
		Gui.addCutscene(c);

        Eco.setupTrade(2, 3, 5, 1, 1);
		// The same price array that populateTradeList writes whenever it builds the trade list.
		Eco.setPrices(new int[] { 1, 65539, 655368, 131073, 262146, 458760, 393220, 196610, 720906, 524292, 589834 });

	    Eco.setDemands(new int[]{20, 65556, 655370, 131092, 262164, 458762, 393226, 196628, 720901, 524298, 589834});
	    Eco.setSupplies(new int[]{10, 65546, 655365, 131082, 262154, 458757, 393226, 196618, 720906, 524293, 589829});
	}
}

//---------------------------------------------------------------------------------------------------------
public static void hookMissionSuccess() {
	// Runs when the current goals are met; a multi-stage level checks Mission.id, clears
	// Mission.mandatory, adds the next Goal objects and sets the next id and name. A final stage
	// instead queues a cutscene with id Integer.MAX_VALUE, which hookCutsceneEnd turns into a won
	// level.
	logMessage("hookMissionSuccess  ---------------------------------------------------------------------------");
	Goal g;
	Cutscene c;
	switch (Game.level.index) {
/////
	case 0:
		// Each tutorial stage clears the goal list before adding the next goal, so goals already
		// met do not count again; skipping removeAllElements would leave the old goal in the list.
		if (Mission.id == MISSION_TUTORIAL_WOOD) {
			Mission.mandatory.removeAllElements();
			c = new Cutscene();
			c.addText(Language.get(65595), 1, 0, 1, 0, 0);
			c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_TOWNETTE"));
			c.setEnd(Bldg.townhall);

			Gui.addCutscene(c);
			// Goal takes four arguments, and the values are passed to it as they stand; the same
			// first value marks most of the building-count style goals in this file.
			g = new Goal(16384, 21, 3, null);
			Mission.id = MISSION_TUTORIAL_HOUSES;
			Mission.mandatory.addElement(g);
			Mission.name = 65576;

			Mission.showLog();
			c = new Cutscene();
			c.addReplaceableText(Language.get(196621),
			new int[]{1, -1, -1, 1, 0, 0, 0},
			new int[]{1, -1, -1, 1, 0, Gfx.getColor(30), Gfx.getColor(30)}, Language.getKeyPlaceholders());

			c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_POOPSY"));
			Gui.addCutscene(c);

			c = new Cutscene();
			c.addText(Language.get(65566), 1, 0, 1, 0, 0);
			c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_POOPSY"));
			Gui.addCutscene(c);

			// Houses become buildable for the HOUSES stage; the next stage forbids them again so
			// the player can only build the type being taught.
			Data.allowBuilding(Bldg.HOUSES, true);
		} else if (Mission.id == MISSION_TUTORIAL_HOUSES) {
			Mission.mandatory.removeAllElements();
			c = new Cutscene();
			c.setEnd(Level.findBldg(Bldg.HOUSES, 0));
			c.addText(Language.get(65596), 1, 0, 1, 0, 0);
			c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_TOWNETTE"));

			Gui.addCutscene(c);
			g = new Goal(16384, 26, 10, null);
			Mission.id = MISSION_TUTORIAL_QUARRY;
			Mission.mandatory.addElement(g);
			Mission.name = 65577;

			Mission.showLog();
			c = new Cutscene();
			c.addText(Language.get(65573), 1, 0, 1, 0, 0);
			c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_POOPSY"));
			Gui.addCutscene(c);

			// Each stage allows the new building and forbids the previous one, keeping only one
			// taught type open at a time.
			Data.allowBuilding(Bldg.QUARRY, true);
			Data.allowBuilding(Bldg.HOUSES, false);
		} else if (Mission.id == MISSION_TUTORIAL_QUARRY) {
			Mission.mandatory.removeAllElements();
			c = new Cutscene();
			c.setEnd(Level.findBldg(Bldg.QUARRY, 0));
			c.addText(Language.get(65567), 1, 0, 1, 0, 0);
			c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_POOPSY"));
			Gui.addCutscene(c);

			g = new Goal(16384, 36, 2, null);
			Mission.id = MISSION_TUTORIAL_FOUNTAIN;
			Mission.mandatory.addElement(g);
			Mission.name = 65578;

			Mission.showLog();

			Data.allowBuilding(Bldg.FOUNTAIN, true);
			Data.allowBuilding(Bldg.QUARRY, false);
		} else if (Mission.id == MISSION_TUTORIAL_FOUNTAIN) {
			Mission.mandatory.removeAllElements();
			c = new Cutscene();
			c.setEnd(Level.findBldg(Bldg.FOUNTAIN, 0));
			c.addText(Language.get(65597), 1, 0, 1, 0, 0);
			c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_TOWNETTE"));

			Gui.addCutscene(c);
			g = new Goal(16384, 15, 8, null);
			Mission.id = MISSION_TUTORIAL_FISHER;
			Mission.mandatory.addElement(g);
			Mission.name = 65579;

			c = new Cutscene();
			c.addText(Language.get(65568), 1, 0, 1, 0, 0);
			c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_POOPSY"));
			Gui.addCutscene(c);

			c = new Cutscene();
			c.addText(Language.get(65569), 1, 0, 1, 0, 0);
			c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_POOPSY"));
			Gui.addCutscene(c);

			Mission.showLog();

			Data.allowBuilding(Bldg.FISHER, true);
			Data.allowBuilding(Bldg.FOUNTAIN, false);
		} else if (Mission.id == MISSION_TUTORIAL_FISHER) {
			Mission.mandatory.removeAllElements();
			c = new Cutscene();
			c.setEnd(Level.findBldg(Bldg.FISHER, 0));
			c.addText(Language.get(65598), 1, 0, 1, 0, 0);
			c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_TOWNETTE"));

			Gui.addCutscene(c);
			// This stage's goal uses a different first value from the building stages before it;
			// it still follows the same clear-and-add pattern.
			g = new Goal(4096, 251, 4, null);
			Mission.id = MISSION_TUTORIAL_HOUSES_02;
			Mission.mandatory.addElement(g);
			Mission.name = 65580;

			Mission.showLog();
			c = new Cutscene();
			c.addText(Language.get(65570), 1, 0, 1, 0, 0);
			c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_POOPSY"));
			Gui.addCutscene(c);

			Data.allowBuilding(Bldg.HOUSES, true);
			Data.allowBuilding(Bldg.FISHER, false);
		} else if (Mission.id == MISSION_TUTORIAL_HOUSES_02) {
			Mission.mandatory.removeAllElements();
			c = new Cutscene();
			c.setEnd(Level.findBldg(Bldg.HOUSES, 0));
			c.addText(Language.get(65599), 1, 0, 1, 0, 0);
			c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_TOWNETTE"));

			Gui.addCutscene(c);
			g = new Goal(16384, 11, 5, null);
			Mission.id = MISSION_TUTORIAL_FARM;
			Mission.mandatory.addElement(g);
			Mission.name = 65581;

			Mission.showLog();
			c = new Cutscene();
			c.addText(Language.get(65571), 1, 0, 1, 0, 0);
			c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_POOPSY"));
			Gui.addCutscene(c);

			Data.allowBuilding(Bldg.HOUSES, false);
			Data.allowBuilding(Bldg.FARM, true);
		} else if (Mission.id == MISSION_TUTORIAL_FARM) {
			Mission.mandatory.removeAllElements();
			c = new Cutscene();
			c.setEnd(Level.findBldg(Bldg.FARM, 0));
			c.addText(Language.get(65600), 1, 0, 1, 0, 0);
			c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_TOWNETTE"));

			Gui.addCutscene(c);
			// The FARM stage allows fountain, quarry, fisher and houses again below, so the meat
			// goal can use the whole building set taught so far.
			g = new Goal(0, 244, 262146, null);
			Mission.id = MISSION_TUTORIAL_MEAT;
			Mission.mandatory.addElement(g);
			Mission.name = 65582;

			Mission.showLog();
			c = new Cutscene();
			c.addText(Language.get(262146), 1, 0, 1, 0, 0);
			c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_POOPSY"));
			Gui.addCutscene(c);

			c = new Cutscene();
			c.addText(Language.get(65572), 1, 0, 1, 0, 0);
			c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_POOPSY"));
			Gui.addCutscene(c);

			Data.allowBuilding(Bldg.FOUNTAIN, true);
			Data.allowBuilding(Bldg.QUARRY, true);
			Data.allowBuilding(Bldg.FISHER, true);
			Data.allowBuilding(Bldg.HOUSES, true);
		} else if (Mission.id == MISSION_TUTORIAL_MEAT) {
			c = new Cutscene();
			c.addText(Language.get(65601), 1, 0, 1, 0, 0);
			c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_TOWNETTE"));
			Gui.addCutscene(c);

			c = new Cutscene();
			c.addText(Language.get(65602), 1, 0, 1, 0, 0);
			c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_TOWNIE"));
			Gui.addCutscene(c);

			c = new Cutscene();
			c.addText(Language.get(65603), 1, 0, 1, 0, 0);
			c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_TOWNETTE"));
			c.id = Integer.MAX_VALUE;
			Gui.addCutscene(c);
		}
		break;
/////
	case 1:
		// Level 1 has one stage, so success on MISSION_02_RESEARCH queues the winning cutscene at
		// the faction-0 university.
		if (Mission.id == MISSION_02_RESEARCH) {
			c = new Cutscene();
			c.setEnd(Level.findBldg(Bldg.UNIVERSITY, 0));
			c.addText(Language.get(65608), 1, 0, 1, 0, 0);
			c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_TOWNETTE"));
            c.id = Integer.MAX_VALUE;
			Gui.addCutscene(c);
		}
		break;
/////
	case 2:
		// Level 2's first success opens the bakery chain by allowing windmill and bakery and
		// replacing the goals with three new ones.
		if (Mission.id == MISSION_03_STONES) {
			Mission.mandatory.removeAllElements();
			c = new Cutscene();
			c.setEnd(Level.findBldg(Bldg.WAREHOUSE, 0));
			c.addText(Language.get(65614), 1, 0, 1, 0, 0);
			c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_TOWNETTE"));
			Gui.addCutscene(c);

			c = new Cutscene();
			c.addText(Language.get(65610), 1, 0, 1, 0, 0);
			c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_POOPSY"));
			Gui.addCutscene(c);

			Data.allowBuilding(Bldg.WINDMILL, true);
			Data.allowBuilding(Bldg.BAKERY, true);

			// Three mandatory goals are added at once, so the next success needs all of them met.
			g = new Goal(16384, 39, 4, null);
			Mission.mandatory.addElement(g);

			g = new Goal(16384, 2, 6, null);
			Mission.mandatory.addElement(g);

			g = new Goal(0, 237, 458756, null);
			Mission.mandatory.addElement(g);

			Mission.id = MISSION_03_END;
			Mission.name = 65612;
		} else if (Mission.id == MISSION_03_END) {
			c = new Cutscene();
			c.addText(Language.get(65615), 1, 0, 1, 0, 0);
			c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_TOWNETTE"));
			c.id = Integer.MAX_VALUE;
			Gui.addCutscene(c);
		}
		break;
/////
	case 3:
		// Level 3 has no stage check, so any success of this level queues its winning cutscene.
		c = new Cutscene();
		c.addText(Language.get(65619), 1, 0, 1, 0, 0);
		c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_TOWNETTE"));
        c.id = Integer.MAX_VALUE;
		Gui.addCutscene(c);
		break;
/////
	case 4:
		// Level 4's first success replaces the two building goals from hookTownhallPlaced with
		// five goals and allows windmill, bakery, forge and market, which that hook forbade; the
		// university stays forbidden in this code.
		if (Mission.id == MISSION_05_BUILDINGS) {
					c = new Cutscene();
					c.setEnd(Level.findBldg(Bldg.BARRACKS, 0));
					c.addText(Language.get(65625), 1, 0, 1, 0, 0);
					c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_TOWNETTE"));
					Gui.addCutscene(c);
					
			        c = new Cutscene();
			        c.addText(Language.get(65626), 1, 0, 1, 0, 0);
			        c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_TOWNETTE"));
					Gui.addCutscene(c);
					
					c = new Cutscene();
					c.addText(Language.get(65621), 1, 0, 1, 0, 0);
					c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_POOPSY"));
					Gui.addCutscene(c);
					Mission.mandatory.removeAllElements();

					g = new Goal(16384, 18, 7, null);
					Mission.mandatory.addElement(g);

					g = new Goal(16384, 39, 4, null);
					Mission.mandatory.addElement(g);

					g = new Goal(16384, 2, 6, null);
					Mission.mandatory.addElement(g);

					g = new Goal(0, 246, 851969, null);
					Mission.mandatory.addElement(g);

					g = new Goal(0, 245, 786434, null);
					Mission.mandatory.addElement(g);

					Mission.id = MISSION_05_END;
					Data.allowBuilding(Bldg.WINDMILL, true);
					Data.allowBuilding(Bldg.BAKERY, true);

					// Buildings.
					Data.allowBuilding(Bldg.FORGE, true);
					Data.allowBuilding(Bldg.MARKET, true);
					// The first argument is the day after the current one, where level starts pass
					// a fixed number; the demand and supply arrays are replaced at the same time.
					Eco.setupTrade(Game.day + 1, 3, 5, 1, 1);
                    Eco.setDemands(new int[]{6, 65540, 655370, 131082, 262154,
                    458762, 393226, 196618, 720906, 524298, 589834});
                    Eco.setSupplies(new int[]{8, 65546, 655363, 131076, 262148,
                    458756, 393220, 196612, 720898, 524288, 589826});
				}
				else if (Mission.id == MISSION_05_END) {
					c = new Cutscene();
					c.setEnd(Level.findBldg(Bldg.TOWNHALL, 0));
					c.addText(Language.get(65627), 1, 0, 1, 0, 0);
					c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_TOWNETTE"));
					c.id = Integer.MAX_VALUE;
					Gui.addCutscene(c);
				}
				break;
/////
	case 5:
			// A short winning cutscene with duration 200 and no camera target.
			c = new Cutscene();
			c.addText(Language.get(65630), 1, 0, 1, 0, 0);
			c.setDuration(200);
			c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_TOWNETTE"));
			c.id = Integer.MAX_VALUE;
			Gui.addCutscene(c);

		break;
/////
	case 6:
		c = new Cutscene();
		c.setEnd(Level.findBldg(Bldg.TOWNHALL, 0));
		c.addText(Language.get(65634), 1, 0, 1, 0, 0);
		c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_TOWNETTE"));
		c.id = Integer.MAX_VALUE;
		Gui.addCutscene(c);
		break;
/////
	case 7:
		c = new Cutscene();
		c.setEnd(Level.findBldg(Bldg.TOWNHALL, 0));
		c.addText(Language.get(65638), 1, 0, 1, 0, 0);
		c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_TOWNETTE"));
		c.id = Integer.MAX_VALUE;
		Gui.addCutscene(c);
		
		break;
/////
		
	case 8:
		c = new Cutscene();
		c.setEnd(Level.findBldg(Bldg.TOWNHALL, 0));
		c.addText(Language.get(65641), 1, 0, 1, 0, 0);
		c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_TOWNETTE"));
		c.id = Integer.MAX_VALUE;
		Gui.addCutscene(c);

		break;
/////
		
	case 9:
		c = new Cutscene();
		c.setEnd(Level.findBldg(Bldg.TOWNHALL, 0));
		c.addText(Language.get(65644), 1, 0, 1, 0, 0);
		c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_TOWNETTE"));
		c.id = Integer.MAX_VALUE;
		Gui.addCutscene(c);
		
		break;
/////
	case 10:

		c = new Cutscene();
		c.setEnd(Level.findBldg(Bldg.TOWNHALL, 0));
		c.addText(Language.get(65647), 1, 0, 1, 0, 0);
		c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_TOWNETTE"));
		c.id = Integer.MAX_VALUE;
		Gui.addCutscene(c);

		break;
/////
	case 11:

		c = new Cutscene();
		c.setEnd(Level.findBldg(Bldg.TOWNHALL, 0));
		c.addText(Language.get(65651), 1, 0, 1, 0, 0);
		c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_TOWNETTE"));
		c.id = Integer.MAX_VALUE;
		Gui.addCutscene(c);

		break;
/////
	case 12:
		// Level 12 targets Bldg.townhall directly, where the levels around it look up the first
		// faction-0 townhall with Level.findBldg.
		c = new Cutscene();
		c.setEnd(Bldg.townhall);
		c.addText(Language.get(65661), 1, 0, 1, 0, 0);
		c.setDuration(200);
		c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_TOWNETTE"));
		c.id = Integer.MAX_VALUE;
		Gui.addCutscene(c);
		
		break;
/////
	case 13:

		c = new Cutscene();
		c.setEnd(Level.findBldg(Bldg.TOWNHALL, 0));
		c.addText(Language.get(65665), 1, 0, 1, 0, 0);
		c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_TOWNETTE"));
		c.id = Integer.MAX_VALUE;
		Gui.addCutscene(c);
		
		break;
/////
	case 14:
		// Level 14 ends with three dialogue lines, and only the last one carries the
		// Integer.MAX_VALUE id, so the level ends after all three have played.
		c = new Cutscene();
		c.setEnd(Level.findBldg(Bldg.TOWNHALL, 0));
		c.addText(Language.get(65668), 1, 0, 1, 0, 0);
		c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_TOWNETTE"));
		Gui.addCutscene(c);

		c = new Cutscene();
		c.addText(Language.get(65669), 1, 0, 1, 0, 0);
		c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_TOWNIE"));
		Gui.addCutscene(c);
		
		c = new Cutscene();
		c.addText(Language.get(65670), 1, 0, 1, 0, 0);
		c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_TOWNETTE"));
		c.id = Integer.MAX_VALUE;
		Gui.addCutscene(c);
		break;
	}

	// The random level queues no cutscene and ends as won at once.
	if (Game.level.index == -1) Game.endLevel(true);
}

//---------------------------------------------------------------------------------------------------------
public static void hookMissionFailed() {
	// Only levels 5, 10, 12 and 14 queue a losing cutscene; its Integer.MIN_VALUE id makes
	// hookCutsceneEnd call Game.endLevel(false). For other campaign levels this method queues
	// nothing.
	logMessage("hookMissionFailed  ---------------------------------------------------------------------------");
	Cutscene c;
	switch (Game.level.index) {
/////
	case 5:
			c = new Cutscene();
			c.addText(Language.get(65631), 1, 0, 1, 0, 0);
			c.setDuration(200);
			c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_TOWNETTE"));
			c.id = Integer.MIN_VALUE;
			Gui.addCutscene(c);
		break;
/////
		
	case 10:
			c = new Cutscene();
			c.setEnd(Bldg.townhall);
			c.addText(Language.get(65648), 1, 0, 1, 0, 0);
			c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_TOWNETTE"));
			c.setDuration(200);
			c.id = Integer.MIN_VALUE;
			Gui.addCutscene(c);
		break;
/////
  case 12:
		c = new Cutscene();
		c.setEnd(Bldg.townhall);
		c.addText(Language.get(65662), 1, 0, 1, 0, 0);
		c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_TOWNETTE"));
		c.setDuration(200);
		c.id = Integer.MIN_VALUE;
		Gui.addCutscene(c);
	break;
/////
 case 14:
		c = new Cutscene();
		c.setEnd(Bldg.townhall);
		c.addText(Language.get(65671), 1, 0, 1, 0, 0);
		c.setDuration(200);
		c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_TOWNETTE"));
		c.id = Integer.MIN_VALUE;
		Gui.addCutscene(c);
		break;
	}

	// Like success, a failed random level ends at once without a cutscene.
	if (Game.level.index == -1) Game.endLevel(false);
}

//---------------------------------------------------------------------------------------------------------
public static void hookTownhallPlaced() {
	// Each case fills the economy (storage cap 10, stockpile, starting townies of type 0,
	// happiness), allows buildings, adds goals and shows the log, and most cases set Game.speed to
	// 1 again after the pause from hookLevelStart. After the switch, troops of type 2 are made for
	// every level.
	logMessage("hookTownhallPlaced ---------------------------------------------------------------------------");
	Cutscene c;
	Goal g;

	switch (Game.level.index) {

/////
	case 0:
		// Level 0 makes no Campaign.addResources call, unlike the campaign levels after it, and
		// needs no speed change because hookLevelStart already set it to 1.
		Eco.maxstorage = 10;
		Eco.setStockpile(new int[] { 131078, 1114114 });

		Townie.make(0, 3);
		Eco.happiness = 75;

		// The first goal of the tutorial chain; hookMissionSuccess moves on from
		// MISSION_TUTORIAL_WOOD.
		g = new Goal(0, 255, 2, null);
		Mission.mandatory.addElement(g);
		Mission.id = MISSION_TUTORIAL_WOOD;
		Mission.name = 65575;
		break;
/////
	case 1:
	        Eco.maxstorage = 10;
	        Eco.setStockpile(new int[] { 131076, 65539, 2, 1114114 });
	        Townie.make(0, 3);
	        Eco.happiness = 75;
	        // Campaign.addResources runs after setStockpile, so whatever it adds for this level
	        // index comes on top of the fixed starting stockpile.
	        Campaign.addResources(Game.level.index);
		Data.allowBuilding(Bldg.FARM, true);
		Data.allowBuilding(Bldg.FOUNTAIN, true);
		Data.allowBuilding(Bldg.FISHER, true);
		Data.allowBuilding(Bldg.HOUSES, true);
		Data.allowBuilding(Bldg.WOODCHUCK, true);
		Data.allowBuilding(Bldg.QUARRY, true);

		c = new Cutscene();
		c.setEnd(Level.findBldg(Bldg.UNIVERSITY, 2));
		c.addText(Language.get(65607), 1, 0, 1, 0, 0);
		c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_TOWNETTE"));
		Gui.addCutscene(c);

		c = new Cutscene();
		c.addText(Language.get(65604), 1, 0, 1, 0, 0);
		c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_POOPSY"));
		// The id makes hookCutsceneEnd mark the faction-0 university blue when this cutscene ends.
		c.id = MISSION_02_RESEARCH;
		Gui.addCutscene(c);

		// The goal compares against a count of 1; level 8 uses the same first two values with
		// Campaign.techMax as the count.
		g = new Goal(8192, 181, 1, null);
		Mission.mandatory.addElement(g);
		Mission.id = MISSION_02_RESEARCH;
		Mission.name = 65606;
		Mission.showLog();

		// Start the game.
		Game.speed = 1;
		break;
/////
	case 2:
	        Eco.maxstorage = 10;
	        Eco.setStockpile(new int[] { 262148, 65538, 1114116 });
	        Townie.make(0, 3);
	        Eco.happiness = 75;
	        Campaign.addResources(Game.level.index);
	        Data.allowBuilding(Bldg.FARM, true);
	        Data.allowBuilding(Bldg.FOUNTAIN, true);
	        Data.allowBuilding(Bldg.FISHER, true);
	        Data.allowBuilding(Bldg.HOUSES, true);
	        Data.allowBuilding(Bldg.WOODCHUCK, true);
	        Data.allowBuilding(Bldg.QUARRY, true);
			Data.allowBuilding(Bldg.WAREHOUSE, true);
			c = new Cutscene();
			c.setEnd(Level.findBldg(Bldg.QUARRY, 2));
			c.addText(Language.get(65613), 1, 0, 1, 0, 0);
			c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_TOWNETTE"));
			Gui.addCutscene(c);

			c = new Cutscene();
			c.addText(Language.get(65609), 1, 0, 1, 0, 0);
			c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_POOPSY"));
			Gui.addCutscene(c);

			// This goal passes an Integer as its fourth argument, where most goals pass null;
			// level 5 uses the same form.
			g = new Goal(24576, 33, 1, new Integer(2));
			Mission.mandatory.addElement(g);

			g = new Goal(0, 248, 65554, null);
			Mission.mandatory.addElement(g);

			Mission.name = 65611;
			Mission.id = MISSION_03_STONES;
			Mission.showLog();

			// Start the game.
			Game.speed = 1;
			break;
/////
	    case 3:
	        Eco.maxstorage = 10;
	        Eco.setStockpile(new int[] { 262148, 65538, 2, 1114114 });
	        Townie.make(0, 3);
	        Eco.happiness = 60;
	        Campaign.addResources(Game.level.index);
			Data.allowBuilding(Bldg.FARM, true);
	        Data.allowBuilding(Bldg.FOUNTAIN, true);
	        Data.allowBuilding(Bldg.FISHER, true);
	        Data.allowBuilding(Bldg.HOUSES, true);
	        Data.allowBuilding(Bldg.WOODCHUCK, true);
	        Data.allowBuilding(Bldg.QUARRY, true);
	        Data.allowBuilding(Bldg.WAREHOUSE, true);
			c = new Cutscene();
			c.setEnd(Level.findBldg(Bldg.HOUSES, 2));
			c.addText(Language.get(65618), 1, 0, 1, 0, 0);
			c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_TOWNETTE"));
			Gui.addCutscene(c);

			// Level 3 adds six goals and leaves Mission.id as it was, which fits
			// hookMissionSuccess case 3, the one level there with no stage check.
			g = new Goal(12288, 65560, 85, null);
			Mission.mandatory.addElement(g);

			g = new Goal(16384, 33, 1, null);
			Mission.mandatory.addElement(g);

			g = new Goal(0, 244, 262156, null);
			Mission.mandatory.addElement(g);

			g = new Goal(0, 243, 196620, null);
			Mission.mandatory.addElement(g);

			g = new Goal(0, 248, 65548, null);
			Mission.mandatory.addElement(g);

			g = new Goal(0, 255, 12, null);
			Mission.mandatory.addElement(g);
			Mission.name = 65617;
			Mission.showLog();
			c = new Cutscene();
			c.addText(Language.get(65616), 1, 0, 1, 0, 0);
			c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_POOPSY"));
			Gui.addCutscene(c);

			// Start the game.
			Game.speed = 1;
		break;
/////
	case 4:
		Eco.maxstorage = 10;
		Eco.setStockpile(new int[] { 131076, 65538, 1114116 });
		Townie.make(0, 3);
		Eco.happiness = 75;
        Campaign.addResources(Game.level.index);
		// All buildings are allowed and five are then forbidden again; the order matters, since
		// allowBuildings(true) after these lines would undo the bans.
		Data.allowBuildings(true);
		Data.allowBuilding(Bldg.UNIVERSITY, false);
		Data.allowBuilding(Bldg.WINDMILL, false);
		Data.allowBuilding(Bldg.BAKERY, false);
		Data.allowBuilding(Bldg.FORGE, false);
		Data.allowBuilding(Bldg.MARKET, false);

		c = new Cutscene();
		c.setEnd(Bldg.townhall);
		c.addText(Language.get(65624), 1, 0, 1, 0, 0);
		c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_TOWNETTE"));
		Gui.addCutscene(c);

		g = new Goal(16384, 5, 14, null);
		Mission.mandatory.addElement(g);

		g = new Goal(16384, 8, 13, null);
		Mission.mandatory.addElement(g);

		Mission.id = MISSION_05_BUILDINGS;
		Mission.name = 65622;
		Mission.showLog();
		c = new Cutscene();
		c.setEnd(Level.findBldg(Bldg.QUARRY, 2));
		c.addText(Language.get(65620), 1, 0, 1, 0, 0);
		c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_POOPSY"));
		// The same value as the stage id, so this cutscene's end in hookCutsceneEnd puts a blue
		// marker on the faction-0 quarry.
		c.id = MISSION_05_BUILDINGS;
		Gui.addCutscene(c);

		// Start the game.
		Game.speed = 1;
			break;
/////
	    case 5:
	        Eco.maxstorage = 10;
	        Eco.setStockpile(new int[] { 131076, 65538, 393216, 196608, 655360, 458752, 1114116 });
	        Townie.make(0, 3);
	        Eco.happiness = 50;
	        Campaign.addResources(Game.level.index);
			Data.allowBuilding(Bldg.FARM, true);
	        Data.allowBuilding(Bldg.FOUNTAIN, true);
	        Data.allowBuilding(Bldg.FISHER, true);
	        Data.allowBuilding(Bldg.HOUSES, true);
	        Data.allowBuilding(Bldg.WOODCHUCK, true);
	        Data.allowBuilding(Bldg.QUARRY, true);
	        Data.allowBuilding(Bldg.WAREHOUSE, true);
			c = new Cutscene();
			c.setEnd(Bldg.townhall);
			c.addText(Language.get(65629), 1, 0, 1, 0, 0);
			c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_TOWNETTE"));
			Gui.addCutscene(c);

			g = new Goal(24576, 33, 1, new Integer(2));
			Mission.mandatory.addElement(g);

			g = new Goal(0, 244, 262159, null);
			Mission.mandatory.addElement(g);

			g = new Goal(12288, 65560, 75, null);
			Mission.mandatory.addElement(g);

			// Goals in Mission.inacceptable are kept apart from the mandatory ones; this level's
			// matching loss cutscene is in hookMissionFailed case 5.
			g = new Goal(53248, 65563, 20, null);
			Mission.inacceptable.addElement(g);
			Mission.name = 65628;
			Mission.showLog();
			// Start the game.
			Game.speed = 1;
		break;
/////
	    case 6:
	        Eco.maxstorage = 10;
	        Eco.setStockpile(new int[] { 131076, 65538, 393216, 196608, 655360, 458752, 1114116 });
	        Townie.make(0, 3);
	        Eco.happiness = 70;
	        Campaign.addResources(Game.level.index);
			Data.allowBuildings(true);
			// Barracks stay forbidden on level 6; hookFight case 6 ends the level as lost when a
			// type-2 townie fights here.
			Data.allowBuilding(Bldg.BARRACKS, false);
			
			c = new Cutscene();
			c.setEnd(Level.findBldg(Bldg.HOUSES, 1));
			c.addText(Language.get(65633), 1, 0, 1, 0, 0);
			c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_TOWNETTE"));
			// MISSION_07_ATTACK as the id makes hookCutsceneEnd put red markers on the faction-1
			// houses, quarry, farm and bakery, the enemy buildings placed for level 6.
			c.id = MISSION_07_ATTACK;
			Gui.addCutscene(c);
            g = new Goal(36864, 65556, 4, null);
			Mission.mandatory.addElement(g);
			Mission.name = 65632;
			Mission.showLog();
			// Start the game.
			Game.speed = 1;
		break;
/////
	    case 7:
	        Eco.maxstorage = 10;
	        Eco.setStockpile(new int[] { 131076, 65538, 393216, 196608, 655360, 458752, 1114116 });
	        Townie.make(0, 3);
	        Eco.happiness = 70;
	        Campaign.addResources(Game.level.index);
			Data.allowBuildings(true);
	        
			c = new Cutscene();
			c.setEnd(Level.findBldg(Bldg.BARRACKS, 1));
			c.addText(Language.get(65637), 1, 0, 1, 0, 0);
			c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_TOWNETTE"));
			// MISSION_08_ATTACK marks the six faction-1 buildings that setupBuildingsAndMissions
			// places for level 7; the same level gets enemy reinforcements from hookDaily.
			c.id = MISSION_08_ATTACK;
			Gui.addCutscene(c);
            g = new Goal(36864, 65556, 6, null);
			Mission.mandatory.addElement(g);
			Mission.name = 65636;
			Mission.showLog();
			// Start the game.
			Game.speed = 1;
		break;
/////
	    case 8:
			Eco.maxstorage = 10;
			Eco.setStockpile(new int[] { 131076, 65538, 1114116 });
			Townie.make(0, 3);
			Eco.happiness = 75;
	        Campaign.addResources(Game.level.index);
			Data.allowBuildings(true);
			c = new Cutscene();
			c.addText(Language.get(65640), 1, 0, 1, 0, 0);
			c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_TOWNETTE"));
			Gui.addCutscene(c);
			
			// The tech goal reads Campaign.techMax at this moment, so a change to techMax later on
			// does not move the target.
			Goal tech = new Goal(8192, 181, Campaign.techMax, null);
			Mission.mandatory.addElement(tech);

			// Eleven building goals follow, each with an Integer of 1 as the fourth argument and
			// all mandatory together.
			g = new Goal(16384, 16, 8, new Integer(1));
			Mission.mandatory.addElement(g);

			g = new Goal(16384, 41, 9, new Integer(1));
			Mission.mandatory.addElement(g);

			g = new Goal(16384, 12, 5, new Integer(1));
			Mission.mandatory.addElement(g);

			g = new Goal(16384, 27, 10, new Integer(1));
			Mission.mandatory.addElement(g);

			g = new Goal(16384, 37, 2, new Integer(1));
			Mission.mandatory.addElement(g);

			g = new Goal(16384, 22, 3, new Integer(1));
			Mission.mandatory.addElement(g);

			g = new Goal(16384, 3, 6, new Integer(1));
			Mission.mandatory.addElement(g);

			g = new Goal(16384, 19, 7, new Integer(1));
			Mission.mandatory.addElement(g);

			g = new Goal(16384, 34, 1, new Integer(1));
			Mission.mandatory.addElement(g);

			g = new Goal(16384, 6, 14, new Integer(1));
			Mission.mandatory.addElement(g);

			g = new Goal(16384, 9, 13, new Integer(1));
			Mission.mandatory.addElement(g);

			Mission.name = 65639;
			Mission.showLog();
			// Start the game.
			Game.speed = 1;
		break;
/////
	    case 9:
	        Eco.maxstorage = 10;
	        Eco.setStockpile(new int[] { 131076, 1114116 });
	        Townie.make(0, 3);
	        Eco.happiness = 70;
	        Campaign.addResources(Game.level.index);
			Data.allowBuildings(true);
	        
			c = new Cutscene();
			c.setEnd(Bldg.townhall);
			c.addText(Language.get(65643), 1, 0, 1, 0, 0);
			c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_TOWNETTE"));
			Gui.addCutscene(c);

                        g = new Goal(0, 248, 65566, null);
			Mission.mandatory.addElement(g);
			g = new Goal(0, 247, 524318, null);
			Mission.mandatory.addElement(g);
			Mission.name = 65642;
			// Here speed is restored before the log is shown, the reverse of most cases; the two
			// calls do not depend on each other in this code.
			Game.speed = 1;
			Mission.showLog();
		break;
/////
	    case 10:
			Eco.maxstorage = 10;
			Eco.setStockpile(new int[] { 131076, 65538, 2, 196608, 655360, 458752, 1114116 });
			Townie.make(0, 3);
			Eco.happiness = 90;
	        Campaign.addResources(Game.level.index);
			Data.allowBuildings(true);
			c = new Cutscene();
			c.setEnd(Level.findBldg(Bldg.FISHER, 2));
			c.addText(Language.get(65646), 1, 0, 1, 0, 0);
			c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_TOWNETTE"));
			Gui.addCutscene(c);

                        g = new Goal(0, 240, 131112, null);
			Mission.mandatory.addElement(g);
			g = new Goal(53248, 65563, 25, null);
			Mission.inacceptable.addElement(g);
			Mission.name = 65645;
			Game.speed = 1;
			Mission.showLog();
		break;
/////
case 11:
		Eco.maxstorage = 10;
		Eco.setStockpile(new int[] { 131078, 65542, 4, 262146, 655362, 458754, 1114116 });
		Townie.make(0, 3);
		Eco.happiness = 60;
        Campaign.addResources(Game.level.index);
		Data.allowBuildings(true);
		Data.allowBuilding(Bldg.FARM, false);
		
		c = new Cutscene();
		c.setEnd(Level.findBldg(Bldg.BARRACKS, 1));
		c.addText(Language.get(65650), 1, 0, 1, 0, 0);
		c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_TOWNETTE"));
		Gui.addCutscene(c);

		g = new Goal(45056, 65558, 0, null);
		Mission.mandatory.addElement(g);
		Mission.name = 65649;
		Mission.showLog();
	
		// A text-free cutscene with only an end building pans the camera back to the townhall
		// after the barracks intro.
		c = new Cutscene();
		c.setEnd(Bldg.townhall);
		Gui.addCutscene(c);
		Game.speed = 1;
break;
/////
case 12:
		Eco.maxstorage = 10;
		Eco.setStockpile(new int[] { 131076, 65538, 393216, 196608, 655360, 458752, 1114116 });
		Townie.make(0, 3);
		Eco.happiness = 70;
        Campaign.addResources(Game.level.index);
		Data.allowBuildings(true);
		Data.allowBuilding(Bldg.QUARRY, false);
		
		// Level 12's intro alternates between the faction-1 barracks placed as enemy in
		// setupBuildingsAndMissions and the townhall; setStart and setEnd on the same building
		// keep the camera there for that line.
		c = new Cutscene();
		c.setEnd(Level.findBldg(Bldg.BARRACKS, 1));
		c.addText(Language.get(65653), 1, 0, 1, 0, 0);
		c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_KING"));
		// Duration 0 is set on each cutscene with the king portrait and on the final pan, while
		// the other lines keep their default duration.
		c.setDuration(0);
		Gui.addCutscene(c);
	
		c = new Cutscene();
		c.setStart(Bldg.townhall);
		c.setEnd(Bldg.townhall);
		c.addText(Language.get(65654), 1, 0, 1, 0, 0);
		c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_TOWNETTE"));
		Gui.addCutscene(c);
	
		c = new Cutscene();
		c.addText(Language.get(65655), 1, 0, 1, 0, 0);
		c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_TOWNIE"));
		Gui.addCutscene(c);
	
		c = new Cutscene();
		c.setStart(Level.findBldg(Bldg.BARRACKS, 1));
		c.setEnd(Level.findBldg(Bldg.BARRACKS, 1));
		c.addText(Language.get(65656), 1, 0, 1, 0, 0);
		c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_KING"));
		c.setDuration(0);
		Gui.addCutscene(c);
	
		c = new Cutscene();
		c.setStart(Bldg.townhall);
		c.setEnd(Bldg.townhall);
		c.addText(Language.get(65657), 1, 0, 1, 0, 0);
		c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_TOWNETTE"));
		Gui.addCutscene(c);
	
		c = new Cutscene();
		c.addText(Language.get(65658), 1, 0, 1, 0, 0);
		c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_TOWNIE"));
		Gui.addCutscene(c);
	
		c = new Cutscene();
		c.addText(Language.get(65659), 1, 0, 1, 0, 0);
		c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_TOWNETTE"));
		Gui.addCutscene(c);
	
		c = new Cutscene();
		c.setStart(Level.findBldg(Bldg.BARRACKS, 1));
		c.setEnd(Level.findBldg(Bldg.BARRACKS, 1));
		c.addText(Language.get(65660), 1, 0, 1, 0, 0);
		c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_KING"));
		c.setDuration(0);
		Gui.addCutscene(c);
	
		c = new Cutscene();
		c.setEnd(Bldg.townhall);
		c.setDuration(0);
		Gui.addCutscene(c);

		// The goal in survive is added to the inacceptable list and the one in defeat to the
		// mandatory list; hookMissionFailed case 12 and hookMissionSuccess case 12 hold the
		// matching end cutscenes.
		Goal survive = new Goal(40960, 65557, 5, null);
		Mission.inacceptable.addElement(survive);
		Goal defeat = new Goal(49152, 65563, 50, null);
		Mission.mandatory.addElement(defeat);
		Mission.name = 65652;
		Mission.showLog();
		Game.speed = 1;
break;
/////
case 13:
		Eco.maxstorage = 10;
		Eco.setStockpile(new int[] { 131076, 65538, 393216, 196608, 655360, 458752, 1114132 });
		Townie.make(0, 3);
		Eco.happiness = 70;
        Campaign.addResources(Game.level.index);
		Data.allowBuildings(true);
		
		c = new Cutscene();
		c.setEnd(Level.findBldg(Bldg.HOUSES, 1));
		c.addText(Language.get(65664), 1, 0, 1, 0, 0);
		c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_TOWNETTE"));
		Gui.addCutscene(c);
		
		Goal clear = new Goal(45056, 65558, 0, null);
		Mission.mandatory.addElement(clear);
		Goal happy = new Goal(12288, 65560, 90, null);
		Mission.mandatory.addElement(happy);
		Mission.name = 65663;
		Mission.showLog();

Game.speed = 1;
break;
/////
case 14:
		Eco.maxstorage = 10;
		Eco.setStockpile(new int[] { 131076, 65538, 393216, 196608, 655360, 458752, 1114122 });
		Townie.make(0, 3);
		Eco.happiness = 75;
        Campaign.addResources(Game.level.index);
        
		Data.allowBuildings(true);
		
		c = new Cutscene();
		c.setEnd(Bldg.townhall);
		c.addText(Language.get(65667), 1, 0, 1, 0, 0);
		c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_TOWNETTE"));
		Gui.addCutscene(c);

		g = new Goal(0, 242, 1114312, null);
		Mission.mandatory.addElement(g);

		g = new Goal(0, 247, 524318, null);
		Mission.mandatory.addElement(g);

		g = new Goal(0, 249, 655385, null);
		Mission.mandatory.addElement(g);

		g = new Goal(53248, 65563, 30, null);
		Mission.inacceptable.addElement(g);

		Mission.name = 65666;
		Mission.showLog();
		Game.speed = 1;
break;
	}

	// Random level set-up.
	if (Game.level.index == -1) {
	        Eco.maxstorage = 10;
        Campaign.techLevel = 0;
        Campaign.techMax = Data.TECH_PROGRESS.length;
        Eco.setStockpile(new int[] { 5, 65540, 262148, 131077, 524291, 655362, 1114117 });
                // clampStockpile runs after the stockpile is set and after maxstorage is 10, so it
                // works on the final values of both.
                Eco.clampStockpile();
        Eco.happiness = 80;
        Townie.make(0, 3);
    }
    // Runs after the switch for every level, including the random one; the troop count comes from
    // Campaign.getTroops for this level index with true as its second argument.
    Townie.make(2, Campaign.getTroops(Game.level.index, true));
}

//---------------------------------------------------------------------------------------------------------
public static void hookDaily() {
	// Checks tips first and then runs per-level daily events; showTip drops repeats, so calling it
	// every day is harmless.
	logMessage("hookDaily^" + Game.day + " ---------------------------------------------------------------------------");
	// Tips on events.
	if (Game.weather == Game.WEATHER_RAIN) showTip(TIP_FIRST_RAIN);
	if (Game.weather == Game.WEATHER_STORM) showTip(TIP_FIRST_STORM);

	// The tip named for 45 fires below 30, and the 90 tip only above 90, so happiness of exactly
	// 90 triggers neither.
	if (Eco.happiness < 30) 
	{
                showTip(TIP_HAPPINESS_45);
	}

	if (Eco.happiness > 90) 
	{ 
                showTip(TIP_HAPPINESS_90);
	}

	Cutscene c;
	switch (Game.level.index) {
/////
	case 0:
		// Level 0 raises happiness to at least 50 each day, but only after the tip check above, so
		// a value of 25 still shows the low-happiness tip before it becomes 50.
		if (Eco.happiness < 50) {
			Eco.happiness = 50;
		}

		// Days 1, 2 and 3 each queue one tutorial hint; these equality checks fire once per day
		// value.
		if (Game.day == 1) {
			c = new Cutscene();
			c.addReplaceableText(Language.get(196622),
			new int[]{1, -1, -1, 1, 0, 0, 0},
			new int[]{1, -1, -1, 1, 0, Gfx.getColor(30), Gfx.getColor(30)}, Language.getKeyPlaceholders());

			c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_POOPSY"));
			Gui.addCutscene(c);
		}

		if (Game.day == 2) {
			c = new Cutscene();
			c.addText(Language.get(262147), 1, 0, 1, 0, 0);
			c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_POOPSY"));
			Gui.addCutscene(c);
		}

		if (Game.day == 3) {
			c = new Cutscene();
			c.addText(Language.get(262145), 1, 0, 1, 0, 0);
			c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_POOPSY"));
			Gui.addCutscene(c);
		}
	        break;
/////
	case 1:
		// The coffee-gold tip needs more than zero of one good and more than four of another;
		// showTip shows it once, and its cutscene id marks the university.
		if (Eco.getStockAmount(720896) > 0 && Eco.getStockAmount(1114112) > 4) 
		{
                  showTip(TIP_COFFEE_GOLD);
		}
		break;
/////
	case 7:
		// Enemy reinforcements.
		if (Game.day % 5 == 0) Ai.addReinforcements();
		break;
/////
	case 12:
		// The enemy reinforces itself
		if (Game.day == 20) 
		{
			// On days 20, 30 and 40 the AI is re-initialized with new settings and the demand
			// array is replaced; the third argument grows 100, 125, 150 and the second falls 5, 4,
			// 3 across the three steps.
			Ai.initialize(10, 5, 100, 1, 5, 80, 4, 15);
                        Eco.setDemands(new int[]{25, 65576, 655370, 131097, 262169,
                        458792, 393246, 196633, 720936, 524308, 589834});
		}
		if (Game.day == 30) 
		{
			Ai.initialize(10, 4, 125, 2, 6, 90, 5, 15);
                        Eco.setDemands(new int[]{30, 65576, 655370, 131102, 262174, 
                        458792, 393246, 196638, 720936, 524308, 589834});
		}
		if (Game.day == 40) 
		{
			Ai.initialize(10, 3, 150, 3, 7, 100, 6, 15);

                        Eco.setDemands(new int[]{40, 65576, 655370, 131112, 262184,
                        458792, 393246, 196648, 720936, 524308, 589834});
		}
		break;
/////
	}

	if (Game.level.index == -1) {
	}
}

//---------------------------------------------------------------------------------------------------------
public static void hookFight(Townie townie) {
	logMessage("hookFight ---------------------------------------------------------------------------");
	Cutscene c;
	switch (Game.level.index) {
/////
	case 6:
		// Type 2 is the type passed to Townie.make for the troops in hookTownhallPlaced; on level
		// 6 a fight by such a townie queues the losing cutscene with Integer.MIN_VALUE.
		if (townie.type == 2) {
			c = new Cutscene();
			c.addText(Language.get(65635), 1, 0, 1, 0, 0);
			c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_TOWNETTE"));
			c.setDuration(200);
			c.id = Integer.MIN_VALUE;
			Gui.addCutscene(c);
		}
		break;
/////
	}
}

//---------------------------------------------------------------------------------------------------------
public static void hookAttack(Bldg target) {
	logMessage("hookAttacked ---------------------------------------------------------------------------");
	Cutscene c;

	// Runs on every level: the camera goes to the attacked building and the text is shown with the
	// advisor portrait.
	c = new Cutscene();
	c.setEnd(target);
	c.addText(Language.get(60), 1, 0, 1, 0, 0);
	c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_POOPSY"));
	Gui.addCutscene(c);
}

//---------------------------------------------------------------------------------------------------------
public static void hookWon(Bldg target, boolean aggressor) {
	logMessage("hookWon ---------------------------------------------------------------------------");
	Cutscene c;
	// The aggressor flag only picks which of two texts is shown; the camera target is the same
	// building either way.
	if (aggressor) {
		c = new Cutscene();
		c.setEnd(target);
		c.addText(Language.get(63), 1, 0, 1, 0, 0);
		c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_POOPSY"));
		Gui.addCutscene(c);
	} else {
		c = new Cutscene();
		c.setEnd(target);
		c.addText(Language.get(66), 1, 0, 1, 0, 0);
		c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_POOPSY"));
		Gui.addCutscene(c);
	}

	int index = Game.level.index;
}

//---------------------------------------------------------------------------------------------------------
public static void hookLost(Bldg target, boolean aggressor) {
	logMessage("hookLost ---------------------------------------------------------------------------");
	Cutscene c;
	// Mirrors hookWon with two other texts chosen by the aggressor flag.
	if (aggressor) {
		c = new Cutscene();
		c.setEnd(target);
		c.addText(Language.get(59), 1, 0, 1, 0, 0);
		c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_POOPSY"));
		Gui.addCutscene(c);
	} else {
		c = new Cutscene();
		c.setEnd(target);
		c.addText(Language.get(65), 1, 0, 1, 0, 0);
		c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_POOPSY"));
		Gui.addCutscene(c);
	}
}

//---------------------------------------------------------------------------------------------------------
public static void hookCutsceneStart(Cutscene c) {
	// Only logs; no cutscene id is acted on at start.
	logMessage("hookCutsceneStart ---------------------------------------------------------------------------");
}

//---------------------------------------------------------------------------------------------------------
public static void hookCutsceneEnd(Cutscene c) {
	logMessage("hookCutsceneEnd ---------------------------------------------------------------------------");
	// Every branch sets a GUI state or ends the level, and the default returns to STATE_FREE, so a
	// cutscene with an id not listed here still hands control back to the player.
	switch (c.id) {
/////
	case FINAL_CUTSCENE_LOST:
		Game.endLevel(false);
		break;
/////
	case FINAL_CUTSCENE_WON:
		Game.endLevel(true);
		break;
/////
	case 1:
		// Relies on zentrum from level 0's setup; the blue marker lasts for 4000.
		zentrum.setMarker(HG.getImageFrame("FRM_MARKER_BLUE"), 4000);
		Gui.setState(Gui.STATE_FREE);
		break;
/////
    case MISSION_02_RESEARCH:
            Level.findBldg(Bldg.UNIVERSITY, 0).setMarker(HG.getImageFrame("FRM_MARKER_BLUE"), 4000);
            Gui.setState(Gui.STATE_FREE);
            break;
/////
    case MISSION_07_ATTACK:
            // Level.findBldg returns the first building of each type for faction 1, which are the
            // buildings placed around enemy for level 6; each lookup is used directly, with no
            // check for a missing building.
            Level.findBldg(Bldg.HOUSES, 1).setMarker(HG.getImageFrame("FRM_MARKER_RED"), 4000);
            Level.findBldg(Bldg.QUARRY, 1).setMarker(HG.getImageFrame("FRM_MARKER_RED"), 4000);
            Level.findBldg(Bldg.FARM, 1).setMarker(HG.getImageFrame("FRM_MARKER_RED"), 4000);
            Level.findBldg(Bldg.BAKERY, 1).setMarker(HG.getImageFrame("FRM_MARKER_RED"), 4000);
            Gui.setState(Gui.STATE_FREE);
    	    break;
    	    
/////
    case MISSION_05_BUILDINGS:
        Level.findBldg(Bldg.QUARRY, 0).setMarker(HG.getImageFrame("FRM_MARKER_BLUE"), 4000);
        Gui.setState(Gui.STATE_FREE);
        break;
/////
    case MISSION_08_ATTACK:
            // The six marked types match the faction-1 buildings placed around enemy for level 7.
            Level.findBldg(Bldg.HOUSES, 1).setMarker(HG.getImageFrame("FRM_MARKER_RED"), 4000);
            Level.findBldg(Bldg.FOUNTAIN, 1).setMarker(HG.getImageFrame("FRM_MARKER_RED"), 4000);
            Level.findBldg(Bldg.FARM, 1).setMarker(HG.getImageFrame("FRM_MARKER_RED"), 4000);
            Level.findBldg(Bldg.FORGE, 1).setMarker(HG.getImageFrame("FRM_MARKER_RED"), 4000);
            Level.findBldg(Bldg.FISHER, 1).setMarker(HG.getImageFrame("FRM_MARKER_RED"), 4000);
            Level.findBldg(Bldg.BARRACKS, 1).setMarker(HG.getImageFrame("FRM_MARKER_RED"), 4000);
            Gui.setState(Gui.STATE_FREE);
    	    break;
/////
	case CUTSCENE_ENTER_LEVEL:
		// Ends the paused intro by letting the player choose a building; hookTownhallPlaced then
		// restarts time.
		Gui.setState(Gui.STATE_CHOOSE_BLDG);
		break;
	case CUTSCENE_MERCHANT:
		Gui.setState(Gui.STATE_MANAGE_TRADE);
		break;
/////
	default:
		Gui.setState(Gui.STATE_FREE);
		break;
	}
}

//---------------------------------------------------------------------------------------------------------
public static void setupBuildingsAndMissions() {
	// Builds each level's opening map: player buildings around zentrum, enemy buildings around
	// enemy, and AI settings through Ai.initialize and Ai.spawnRoyals. Levels 8, 9 and 14 place no
	// buildings here and only set up the AI.
	Level level = Game.level;
	switch (level.index) {
//////////
	case 0:
		zentrum = Bldg.make(Bldg.WOODCHUCK, 0, 0);
		// This form of place takes a distance value and a map point, here the centre from width /
		// 2 and height / 2; other cases anchor a building to zentrum or enemy, or call place with
		// the building alone.
		level.place(zentrum, 50, Game.level.width / 2, Game.level.height / 2);
		// The townhall is placed with 8 from zentrum, closer than the 30 to 50 used for other
		// anchored buildings.
		level.place(Bldg.make(Bldg.TOWNHALL, 0, 0), 8, zentrum);
		break;
//////////
	case 1:
		zentrum = Bldg.make(Bldg.FISHER, 0, 2);
		level.place(zentrum, 50, Game.level.width / 2, Game.level.height / 2);

		level.place(Bldg.make(Bldg.UNIVERSITY, 0, 2), 10, zentrum);
		level.place(Bldg.make(Bldg.HOUSES, 0, 2), 30, zentrum);
		level.place(Bldg.make(Bldg.WOODCHUCK, 0, 2), 30, zentrum);
		level.place(Bldg.make(Bldg.FOUNTAIN, 0, 2), 30, zentrum);
		break;
//////////
	case 2:
		zentrum = Bldg.make(Bldg.QUARRY, 0, 2);
		level.place(zentrum, 50, Game.level.width / 2, Game.level.height / 2);
		level.place(Bldg.make(Bldg.FISHER, 0, 2), 40, zentrum);
		level.place(Bldg.make(Bldg.HOUSES, 0, 2), 30, zentrum);
		level.place(Bldg.make(Bldg.WOODCHUCK, 0, 2), 40, zentrum);
		level.place(Bldg.make(Bldg.FOUNTAIN, 0, 2), 40, zentrum);
		break;
//////////
	case 3:
		zentrum = Bldg.make(Bldg.HOUSES, 0, 2);
		level.place(zentrum, 50, Game.level.width / 2, Game.level.height / 2);
		level.place(Bldg.make(Bldg.WOODCHUCK, 0, 2), 50, zentrum);
		level.place(Bldg.make(Bldg.FOUNTAIN, 0, 2), 50, zentrum);
		break;
//////////
	case 4:
		// Building on level 4 uses a second argument of 1, where most player buildings pass 0; the
		// third argument, 2 here, matches the faction value that findBldg uses in the level-start
		// pans.
		zentrum = Bldg.make(Bldg.QUARRY, 1, 2);
		level.place(zentrum);
		level.place(Bldg.make(Bldg.FISHER, 0, 2), 50, zentrum);
		level.place(Bldg.make(Bldg.HOUSES, 0, 2), 40, zentrum);
		level.place(Bldg.make(Bldg.FOUNTAIN, 0, 2), 50, zentrum);

		level.place(Bldg.make(Bldg.HOUSES, 0, 2), 50, zentrum);
		level.place(Bldg.make(Bldg.WOODCHUCK, 0, 2), 40, zentrum);
		break;
//////////
	case 5:
		zentrum = Bldg.make(Bldg.QUARRY, 0, 2);
		level.place(zentrum);

		level.place(Bldg.make(Bldg.WOODCHUCK, 0, 2), 50, zentrum);
		
		level.place(Bldg.make(Bldg.HOUSES, 0, 2), 30, zentrum);
		level.place(Bldg.make(Bldg.HOUSES, 0, 2), 30, zentrum);
		break;
//////////
	case 6:
		zentrum = Bldg.make(Bldg.WOODCHUCK, 0, 2);
		level.place(zentrum, 50, Game.level.width / 2, Game.level.height / 2);
		
		level.place(Bldg.make(Bldg.HOUSES, 0, 2), 40, zentrum);
		level.place(Bldg.make(Bldg.HOUSES, 0, 2), 40, zentrum);
		level.place(Bldg.make(Bldg.FOUNTAIN, 0, 2), 40, zentrum);

		// The enemy anchor is placed with a negative value against zentrum, while the buildings
		// around it use positive ones.
		enemy = Bldg.make(Bldg.QUARRY, 0, 1);
		level.place(enemy, -40, zentrum);
		level.place(Bldg.make(Bldg.HOUSES, 0, 1), 30, enemy);
		level.place(Bldg.make(Bldg.FARM, 0, 1) , 30, enemy);
		level.place(Bldg.make(Bldg.BAKERY, 0, 1), 30, enemy);
		break;
//////////
	case 7:
		zentrum = Bldg.make(Bldg.QUARRY, 0, 2);
		level.place(zentrum);

		level.place(Bldg.make(Bldg.FISHER, 1, 2), 50, zentrum);
		level.place(Bldg.make(Bldg.HOUSES, 1, 2), 50, zentrum);
		level.place(Bldg.make(Bldg.HOUSES, 0, 2), 50, zentrum);
		level.place(Bldg.make(Bldg.FOUNTAIN, 1, 2), 50, zentrum);
		level.place(Bldg.make(Bldg.WOODCHUCK, 0, 2), 50, zentrum);
		
		enemy = Bldg.make(Bldg.HOUSES, 0, 1);
		level.place(enemy, -70, zentrum);
		level.place(Bldg.make(Bldg.FORGE, 0, 1) , 50, enemy);
		level.place(Bldg.make(Bldg.FARM, 0, 1), 50, enemy);
		level.place(Bldg.make(Bldg.FOUNTAIN, 0, 1), 50, enemy);
		level.place(Bldg.make(Bldg.FISHER, 0, 1), 50, enemy);
		level.place(Bldg.make(Bldg.BARRACKS, 2 , 1), 50 , enemy);
		
		// Level 7's AI gets -1 as its first setting, the same as the weak random-level AI, and
		// spawnRoyals is given the enemy anchor and 40.
		Ai.initialize(-1, 10, 50, 1, 5, 0, 1, 0);
		Ai.spawnRoyals(enemy, 40);
		break;
//////////
    case 8:
			Ai.initialize(10, 6, 70, 1, 5, 20, 1, 0);
			Ai.spawnRoyals();
        break;
//////////
    case 9:
    		Ai.initialize(14, 5, 80, 1, 5, 40, 1, 0);
    		Ai.spawnRoyals();
        break;
//////////
    case 10:
    	zentrum = Bldg.make(Bldg.FISHER, 0, 2);
		level.place(zentrum);
		level.place(Bldg.make(Bldg.HOUSES, 1, 2), 40, zentrum);
		level.place(Bldg.make(Bldg.FOUNTAIN, 1, 2), 40, zentrum);
		level.place(Bldg.make(Bldg.HOUSES, 0, 2), 40, zentrum);
		level.place(Bldg.make(Bldg.FISHER, 0, 2), 40, zentrum);
		Ai.initialize(10, 5, 60, 1, 5, 30, 1, 1);
		Ai.spawnRoyals(zentrum, -40);
            break;
//////////
    case 11:
			enemy = Bldg.make(Bldg.QUARRY, 0, 1);
			// Anchored at the full width and height, the map's far corner point, instead of the
			// centre.
			level.place(enemy, 50, Game.level.width, Game.level.height);
			
			level.place(Bldg.make(Bldg.FISHER, 1, 1), 40, enemy);
			level.place(Bldg.make(Bldg.FARM, 1, 1), 40, enemy);
			level.place(Bldg.make(Bldg.FOUNTAIN, 1, 1), 40, enemy);
			level.place(Bldg.make(Bldg.WOODCHUCK, 1, 1), 40, enemy);
			level.place(Bldg.make(Bldg.HOUSES, 1, 1), 40, enemy);
			
			level.place(Bldg.make(Bldg.BAKERY, 1, 1), 40, enemy);
			level.place(Bldg.make(Bldg.WINDMILL, 0, 1), 40, enemy);
			level.place(Bldg.make(Bldg.FORGE, 1, 1), 40, enemy);
			Ai.initialize(12, 6, 100, 2, 4, 80, 2, 12);
        
			Ai.spawnRoyals(enemy, 40);
		// Three extra priorities are added after initialize and spawnRoyals; they are added after
		// initialize, so whatever settings it resets they would stay in place.
		Ai.addPriority(3, 20);
		Ai.addPriority(9, 10);
		Ai.addPriority(10, 10);
			break;
//////////
    case 12:
        // makeCrucial takes numeric types here instead of named Bldg constants; the plain FARM and
        // HOUSES after them use make.
        zentrum = Bldg.makeCrucial(8, 1, 2);
		level.place(zentrum);
	    level.place(Bldg.makeCrucial(9, 1, 2), 50, zentrum);
    	level.place(Bldg.makeCrucial(3, 1, 2), 50, zentrum);
    	level.place(Bldg.makeCrucial(2, 1, 2), 50, zentrum);
    	level.place(Bldg.makeCrucial(14, 1, 2), 50, zentrum);
    	level.place(Bldg.make(Bldg.FARM, 0, 2), 50, zentrum);
    	level.place(Bldg.make(Bldg.HOUSES, 0, 2), 50, zentrum);
    	
    	enemy = Bldg.make(Bldg.BARRACKS, 2, 1);
		level.place(enemy, -40, zentrum);
		
		Ai.initialize(15, 5, 100, 1, 4, 70, 3, 15);
		Ai.spawnRoyals(enemy, 40);
    	break;
//////////
    case 13:
    	enemy = Bldg.make(Bldg.QUARRY, 2, 1);
		level.place(enemy);
		level.place(Bldg.make(Bldg.HOUSES, 2, 1), 10, enemy);
		level.place(Bldg.make(Bldg.FOUNTAIN, 2, 1), 10, enemy);
		level.place(Bldg.make(Bldg.FISHER, 2, 1), 10, enemy);
		level.place(Bldg.make(Bldg.WOODCHUCK, 2, 1), 10, enemy);
		level.place(Bldg.make(Bldg.FARM, 2, 1), 10, enemy);
		Ai.initialize(15, 8, 150, 1, 6, 70, 2, 15);
		Ai.spawnRoyals(enemy, 40);
		break;
//////////
    case 14:
		Ai.initialize(15, 5, 100, 1, 5, 70, 1, 3);
		Ai.spawnRoyals();
        break;
//////////
	case -1:
		// Enemy strength: 0 - none, 1 - weak, 2 - medium, 3 - strong.
		switch (Level.openEndAI) {
		case 0:
			// Nothing to do.
			break;
		case 1:
			Ai.initialize(-1, 0, 40, 1, 4, 0, 1, 4);
			Ai.spawnRoyals();
			break;
		case 2:
			Ai.initialize(15, 5, 100, 2, 5, 50, 2, 8);
			Ai.spawnRoyals();
			break;
		case 3:
			Ai.initialize(15, 3, 200, 3, 7, 75, 5, 15);
			Ai.spawnRoyals();
			break;
		default:
			throw new IllegalArgumentException("Level.openEndAI is invalid.");
		}
		break;
	}
}

//---------------------------------------------------------------------------------------------------------
public static Vectir populateStorageList() {
	// The list is created with 21 as its size hint; levels 0 and 3 get five goods, levels 1 and 2
	// add one or two more, and every other index gets the same eleven values as populateTradeList,
	// in the same order.
	Vectir storageList = new Vectir(21);
	switch (Game.level.index) {
//////////
	case 0:
		storageList.addElement(131072);
		storageList.addElement(262144);
		storageList.addElement(0);
		storageList.addElement(65536);
		storageList.addElement(196608);
		break;
//////////
	case 1:
		storageList.addElement(131072);
		storageList.addElement(262144);
		storageList.addElement(0);
		storageList.addElement(65536);
		storageList.addElement(196608);
		storageList.addElement(720896);
		
		break;
//////////
	case 2:
		storageList.addElement(131072);
		storageList.addElement(262144);
		storageList.addElement(0);
		storageList.addElement(65536);
		storageList.addElement(196608);
		storageList.addElement(393216);
		storageList.addElement(458752);
		break;
//////////
	case 3:
		storageList.addElement(131072);
		storageList.addElement(262144);
		storageList.addElement(0);
		storageList.addElement(65536);
		storageList.addElement(196608);
		
		break;
//////////
	default:
		storageList.addElement(131072);
		storageList.addElement(262144);
		storageList.addElement(0);
		storageList.addElement(65536);
		storageList.addElement(524288);
		storageList.addElement(196608);
		storageList.addElement(393216);
		storageList.addElement(458752);
		storageList.addElement(655360);
		
		storageList.addElement(589824);
		storageList.addElement(720896);
		break;
	}
	
	return storageList;
}

//---------------------------------------------------------------------------------------------------------
public static Vectir populateTradeList() {
	// Besides building the list, each call overwrites Eco's prices with a fixed array, so prices
	// changed elsewhere are reset whenever the trade list is rebuilt.
	Vectir tradeList = new Vectir(21);
	Eco.setPrices(new int[] { 1, 65539, 655368, 131073, 262146, 
	        458760, 393220, 196610, 720906, 524292, 589834 });
	tradeList.addElement(131072);
	tradeList.addElement(262144);
	tradeList.addElement(0);
	tradeList.addElement(65536);
	tradeList.addElement(524288);
	tradeList.addElement(196608);
	tradeList.addElement(393216);
	tradeList.addElement(458752);
	tradeList.addElement(655360);
	tradeList.addElement(589824);
	tradeList.addElement(720896);
	return tradeList;
}

//---------------------------------------------------------------------------------------------------------
public static void showTip(int tip) {
	// On a restored game the flag is not set, so the same tip can still show later on a level that
	// was not restored.
	if (Game.level.restored) return; // Not shown on a restored game.

	// Before the level is finalized the tip is skipped without setting its flag, so a later call
	// can show it.
	if (!Game.level.finalized) return;
	// The index is used without a range check; a value outside 0 to TIP_COUNT - 1 throws
	// ArrayIndexOutOfBoundsException here.
	if (TIP_SHOWN[tip]) return;
	// The flag is set before any cutscene is queued, so a second call for the same tip, even one
	// made while this one is running, returns above.
	TIP_SHOWN[tip] = true;

	Cutscene c;
	switch (tip) {
	case TIP_FIRST_MERCHANT:
		c = new Cutscene();
		c.addText(Language.get(262162), 1, 0, 1, 0, 0);
		c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_TOWNETTE"));
		Gui.addCutscene(c);

		c = new Cutscene();
		c.addText(Language.get(262152), 1, 0, 1, 0, 0);
		c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_POOPSY"));
		Gui.addCutscene(c);

		c = new Cutscene();
		c.addText(Language.get(262159), 1, 0, 1, 0, 0);
		c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_POOPSY"));
		// The last of the three merchant lines carries CUTSCENE_MERCHANT, so the trade screen
		// opens only after the whole sequence has played.
		c.id = CUTSCENE_MERCHANT;
		Gui.addCutscene(c);
		break;
	case TIP_FIRST_WAREHOUSE:
		c = new Cutscene();
		c.setEnd(Level.findBldg(Bldg.WAREHOUSE, 0));
		c.addText(Language.get(262153), 1, 0, 1, 0, 0);
		c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_POOPSY"));
		Gui.addCutscene(c);
		break;
	case TIP_FIRST_MARKET:
		c = new Cutscene();
		c.setEnd(Level.findBldg(Bldg.MARKET, 0));
		c.addText(Language.get(262154), 1, 0, 1, 0, 0);
		c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_POOPSY"));
		Gui.addCutscene(c);
		break;
	case TIP_TOWNHALL_LEVEL_2:
		c = new Cutscene();
		c.setEnd(Bldg.townhall);
		c.addText(Language.get(262155), 1, 0, 1, 0, 0);
		c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_POOPSY"));
		Gui.addCutscene(c);
		break;
	case TIP_FIRST_ROYAL_BUILDING:
		c = new Cutscene();
		// Points at the first faction-1 fountain, unlike the other building tips, which use
		// faction 0.
		c.setEnd(Level.findBldg(Bldg.FOUNTAIN, 1));
		c.addText(Language.get(262156), 1, 0, 1, 0, 0);
		c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_POOPSY"));
		Gui.addCutscene(c);
		break;
	case TIP_HAPPINESS_45:
		c = new Cutscene();
		c.addText(Language.get(262149), 1, 0, 1, 0, 0);
		c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_TOWNETTE"));
		c.setDuration(200);
		Gui.addCutscene(c);
		break;
	case TIP_HAPPINESS_90:
		c = new Cutscene();
		c.addText(Language.get(262148), 1, 0, 1, 0, 0);
		c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_TOWNETTE"));
		c.setDuration(200);
		Gui.addCutscene(c);
		break;
	case TIP_COFFEE_GOLD:
		c = new Cutscene();
		c.setEnd(Level.findBldg(Bldg.UNIVERSITY, 0));
		c.addText(Language.get(65605), 1, 0, 1, 0, 0);
		c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_POOPSY"));
		// Shares the id with level 1's research cutscene, so when this ends the faction-0
		// university also gets a blue marker.
		c.id = MISSION_02_RESEARCH;
		Gui.addCutscene(c);
		break;
	case TIP_FIRST_SOLDIER:
		c = new Cutscene();
		c.setEnd(Level.findBldg(Bldg.BARRACKS, 0));
		c.addText(Language.get(262150), 1, 0, 1, 0, 0);
		c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_POOPSY"));
		Gui.addCutscene(c);
		break;
	case TIP_FIRST_PROPAGANDI:
		c = new Cutscene();
		c.setEnd(Level.findBldg(Bldg.COFFEEHOUSE, 0));
		c.addText(Language.get(262151), 1, 0, 1, 0, 0);
		c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_POOPSY"));
		Gui.addCutscene(c);
		break;
	case TIP_FIRST_RAIN:
			c = new Cutscene();
			c.addText(Language.get(262157), 1, 0, 1, 0, 0);
			c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_POOPSY"));
			Gui.addCutscene(c);
			break;
	case TIP_FIRST_STORM:
			c = new Cutscene();
			c.addText(Language.get(262158), 1, 0, 1, 0, 0);
			c.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_POOPSY"));
			Gui.addCutscene(c);
			break;
	}
}

public static void spamBuildings(boolean limitTech) {
    // Places up to a table-given number of buildings of each type from 0 to 14, starting at type 1
    // when Bldg.townhall is already set. With a table entry of 4 for a type, four buildings of
    // that type are created and handed to place.
    for (int type = (Bldg.townhall == null ? 0 : 1); type < 15; type++) {
        for (int i = 0; i < Data.MAX_BUILDINGS_PER_TOWNHALL_TECH[type][2]; i++) {
            int tech;
            // With limitTech each building gets a random tech between 0 and the type's maximum
            // from Data.getMaxBldgTech; without it every building gets that maximum.
            if (limitTech) tech = Util.random(0, Data.getMaxBldgTech(type)); else tech = Data.getMaxBldgTech(type);
            Bldg b;
            if (type == 5) {
                // Type 5 is created with faction 1 and switched to faction 0 only if place
                // succeeded; other types are created for faction 0 and not checked after placing.
                b = Bldg.make(type, tech, 1, false);
				Game.level.place(b);
				if (b.isPlaced()) b.setFaction(0);
			}
            else {
                b = Bldg.make(type, tech, 0, false);
				Game.level.place(b);
			}

        }
    }
}

}
