package com.hg.townsmen6.game.content;

import com.hg.townsmen6.conf.Config;
import com.hg.townsmen6.game.logic.Bldg;
import com.hg.townsmen6.game.logic.Campaign;
import com.hg.townsmen6.game.logic.Eco;
import com.hg.townsmen6.game.logic.Level;
import com.hg.townsmen6.game.logic.WorldMap;

/**
 * Game content tables: building permissions, research, costs, workers, task lists, campaign
 * departments and landscapes. Per-building tables are indexed [Bldg type][tech].
 */
public class Data {

	private static final int // Task duration unit in Townie updates
	T = Config.TOWNIE_TIME_BASE;

	// ===========================================================================
	// BUILDINGS
	// ===========================================================================

	/** [type] may the player build (and demolish) it. Saved by Mission, so the length is fixed. */
	public static boolean[] ALLOWED = new boolean[Bldg.TYPES];

	/**
	 * [type][tech] research level that unlocks a building tech. Row lengths are the tech counts
	 * (one name per tech).
	 */
	public static final int[][] TECH = {
		{ 0, 5, 12 },	// TOWNHALL
		{ 0, 4, 11 },	// WAREHOUSE
		{ 0, 4, 11 },	// FOUNTAIN
		{ 0, 1, 8 },	// HOUSES
		{ 0 },			// WINDMILL
		{ 0, 3, 10 },	// FARM
		{ 0, 5, 12 },	// BAKERY
		{ 0, 6, 13 },	// FORGE
		{ 0, 2, 9 },	// FISHER
		{ 0, 2, 9 },	// WOODCHUCK
		{ 0, 3, 10 },	// QUARRY
		{ 0 },			// MARKET
		{ 0 },			// UNIVERSITY
		{ 0, 6, 14 },	// COFFEEHOUSE
		{ 0, 7, 15 }	// BARRACKS
	};

	/** [research level] research points needed for the next level; one entry per TECH row. */
	public static final int[] TECH_PROGRESS = { 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7, 8, 8, 9, 9 };

	/** [type][townhall tech] most buildings of a type, construction sites included. */
	public static final int[][] MAX_BUILDINGS_PER_TOWNHALL_TECH = {
		{ 1, 1, 1 },	// TOWNHALL
		{ 2, 3, 4 },	// WAREHOUSE
		{ 2, 3, 4 },	// FOUNTAIN
		{ 6, 10, 15 },	// HOUSES
		{ 1, 2, 3 },	// WINDMILL
		{ 2, 3, 4 },	// FARM
		{ 1, 2, 3 },	// BAKERY
		{ 1, 2, 3 },	// FORGE
		{ 2, 4, 6 },	// FISHER
		{ 2, 4, 6 },	// WOODCHUCK
		{ 2, 3, 4 },	// QUARRY
		{ 1, 1, 1 },	// MARKET
		{ 1, 1, 1 },	// UNIVERSITY
		{ 1, 2, 3 },	// COFFEEHOUSE
		{ 1, 2, 3 }		// BARRACKS
	};

	/** [type][tech] worker slots; also the construction crew. Houses: townettes, farms: extensions. */
	private static final int[][] WORKERS = {
		{ 2, 3, 4 },	// TOWNHALL
		{ 2, 3, 4 },	// WAREHOUSE
		{ 1, 2, 3 },	// FOUNTAIN
		{ 1, 2, 3 },	// HOUSES
		{ 2 },			// WINDMILL
		{ 2, 3, 4 },	// FARM
		{ 2, 3, 4 },	// BAKERY
		{ 2, 3, 4 },	// FORGE
		{ 2, 3, 4 },	// FISHER
		{ 2, 3, 4 },	// WOODCHUCK
		{ 2, 3, 4 },	// QUARRY
		{ 2 },			// MARKET
		{ 2 },			// UNIVERSITY
		{ 2, 3, 4 },	// COFFEEHOUSE
		{ 2, 3, 4 }		// BARRACKS
	};

	private static final int[] // [tech] garrison slots
	GARRISON_COFFEEHOUSE = { 2, 3, 4 },
	GARRISON_BARRACKS = { 3, 4, 5 };

	/** [house tech] townies housed. */
	public static final int[] TOWNIES_HOUSES = { 2, 4, 6 };
	/** [warehouse tech] storage a warehouse adds. */
	public static final int[] STORAGE_DEPOT = { 10, 20, 30 };
	/** [fountain tech] pumping time. */
	public static final int[] WAIT_FOUNTAIN = { 60, 45, 30 };
	/** [fountain tech] happiness per water fetch of a townette. */
	public static final int[] HAPPINESS_FOUNTAIN = { 1, 2, 3 };
	/** [barracks tech] strength of a soldier in a staffed barracks (townhall 50, unstaffed 75). */
	public static final int[] SOLDIER_STRENGTH_BARRACKS = { 100, 125, 150 };
	/** [barracks tech] strength of a royal. */
	public static final int[] ROYAL_STRENGTH_BARRACKS = { 50, 75, 100 };

	/** [house tech][fish, meat, bread] happiness per meal. */
	private static final int[][] HAPPINESS_FOOD = {
		{ 1, 2, 2 },
		{ 0, 1, 2 },
		{ -1, 0, 1 }
	};

	private static final int // Cost stocks
	W = Eco.STOCK_WOOD,
	S = Eco.STOCK_STONE,
	TL = Eco.STOCK_TOOLS,
	G = Eco.STOCK_GOLD;

	/** [type][tech] construction cost of that tech level alone. */
	private static final int[][][] COSTS = {
		{ {}, { W|6, S|6 }, { W|8, S|8, TL|4, G|10 } },				// TOWNHALL
		{ { W|4, S|2 }, { W|4, S|4 }, { W|6, S|6, TL|2, G|5 } },		// WAREHOUSE
		{ { W|2, S|2 }, { W|2, S|4 }, { W|2, S|6, TL|2, G|5 } },		// FOUNTAIN
		{ { W|3 }, { W|3, S|3 }, { W|4, S|4, TL|2, G|5 } },			// HOUSES
		{ { W|4, S|2 } },												// WINDMILL
		{ { W|4, S|2 }, { W|4, S|3 }, { W|6, S|5, TL|2, G|5 } },		// FARM
		{ { W|3, S|3 }, { W|3, S|4 }, { W|4, S|6, TL|2, G|5 } },		// BAKERY
		{ { W|3, S|4 }, { W|3, S|5 }, { W|4, S|6, TL|3, G|10 } },		// FORGE
		{ { W|3 }, { W|3, S|2 }, { W|4, S|3, TL|2, G|5 } },			// FISHER
		{ { W|3 }, { W|3, S|2 }, { W|4, S|3, TL|2, G|5 } },			// WOODCHUCK
		{ { W|3 }, { W|4, S|4 }, { W|5, S|5, TL|2, G|5 } },			// QUARRY
		{ { W|4, S|4 } },												// MARKET
		{ { W|5, S|5 } },												// UNIVERSITY
		{ { W|4, S|3 }, { W|4, S|4 }, { W|4, S|6, TL|2, G|10 } },		// COFFEEHOUSE
		{ { W|4, S|4 }, { W|4, S|5 }, { W|4, S|8, TL|3, G|10 } }		// BARRACKS
	};

	// ===========================================================================
	// TASK LISTS
	// Leading entries without a task type are the legend: product, then inputs.
	// ===========================================================================

	private static final int[]
	CONSTRUCTION = {
		Eco.STOCK_CONSTRUCTION | 1,
		Eco.TASK_GO_DEPOT, Eco.TASK_GET_MATERIAL, Eco.TASK_CONSTRUCT | T },
	CONSTRUCTION_WOODCHUCK = { // The crew cuts its own wood
		Eco.STOCK_CONSTRUCTION | 1,
		Eco.TASK_GO_HARVEST, Eco.TASK_HARVEST | T, Eco.TASK_GET_HARVEST | Eco.STOCK_WOOD | 1, Eco.TASK_CONSTRUCT | T },
	TOWNETTE = { // Skips the pump when no fountain was found (yield 0)
		Eco.TASK_GO_FOUNTAIN, Eco.TASK_JUMP_YIELD_ZERO | 4, Eco.TASK_PUMP, Eco.TASK_GET_WATER | 1,
		Eco.TASK_GO_DEPOT, Eco.TASK_GET_FOOD | 1, Eco.TASK_WORK | T, Eco.TASK_SLEEP },
	FLOUR = {
		Eco.STOCK_FLOUR | 2, Eco.STOCK_GRAIN | 2,
		Eco.TASK_GO_DEPOT, Eco.TASK_GET | Eco.STOCK_GRAIN | 2, Eco.TASK_WORK | 2*T, Eco.TASK_BRING | Eco.STOCK_FLOUR | 2 },
	MEAT = {
		Eco.STOCK_MEAT | 2,
		Eco.TASK_GO_HARVEST, Eco.TASK_HARVEST | 3*T, Eco.TASK_GET_HARVEST | Eco.STOCK_MEAT | 2, Eco.TASK_BRING | Eco.STOCK_MEAT | 2 },
	GRAIN = {
		Eco.STOCK_GRAIN | 2,
		Eco.TASK_GO_HARVEST, Eco.TASK_HARVEST | 2*T, Eco.TASK_GET_HARVEST | Eco.STOCK_GRAIN | 2, Eco.TASK_BRING | Eco.STOCK_GRAIN | 2 },
	BREAD = {
		Eco.STOCK_BREAD | 2, Eco.STOCK_FLOUR | 1, Eco.STOCK_WATER | 1,
		Eco.TASK_GO_DEPOT, Eco.TASK_GET | Eco.STOCK_FLOUR | 1, Eco.TASK_GO_FOUNTAIN, Eco.TASK_PUMP, Eco.TASK_GET_WATER | 1,
		Eco.TASK_WORK | 2*T, Eco.TASK_BRING | Eco.STOCK_BREAD | 2 },
	TOOLS = {
		Eco.STOCK_TOOLS | 1, Eco.STOCK_STEEL | 1,
		Eco.TASK_GO_DEPOT, Eco.TASK_GET | Eco.STOCK_STEEL | 1, Eco.TASK_WORK | 3*T, Eco.TASK_BRING | Eco.STOCK_TOOLS | 1 },
	WEAPONS = {
		Eco.STOCK_WEAPONS | 1, Eco.STOCK_STEEL | 1,
		Eco.TASK_GO_DEPOT, Eco.TASK_GET | Eco.STOCK_STEEL | 1, Eco.TASK_WORK | 3*T, Eco.TASK_BRING | Eco.STOCK_WEAPONS | 1 },
	FISH = {
		Eco.STOCK_FISH | 2,
		Eco.TASK_GO_WORK, Eco.TASK_WORK | 3*T, Eco.TASK_BRING | Eco.STOCK_FISH | 2 },
	WOOD = {
		Eco.STOCK_WOOD | 2,
		Eco.TASK_GO_HARVEST, Eco.TASK_HARVEST | 2*T, Eco.TASK_GET_HARVEST | Eco.STOCK_WOOD | 2, Eco.TASK_WORK | T,
		Eco.TASK_BRING | Eco.STOCK_WOOD | 2 },
	STONE = {
		Eco.STOCK_STONE | 2,
		Eco.TASK_GO_WORK, Eco.TASK_WORK | 3*T, Eco.TASK_BRING | Eco.STOCK_STONE | 2 },
	STEEL = {
		Eco.STOCK_STEEL | 1,
		Eco.TASK_GO_WORK, Eco.TASK_WORK | 4*T, Eco.TASK_BRING | Eco.STOCK_STEEL | 1 },
	RESEARCH = {
		Eco.STOCK_RESEARCH | 1, Eco.STOCK_COFFEE | 1, Eco.STOCK_GOLD | 1,
		Eco.TASK_REQUIRE_RESEARCH, Eco.TASK_GO_DEPOT, Eco.TASK_GET | Eco.STOCK_COFFEE | 1,
		Eco.TASK_GO_TOWNHALL, Eco.TASK_GET | Eco.STOCK_GOLD | 1, Eco.TASK_WORK | 3*T, Eco.TASK_CONDUCT_RESEARCH },
	PROPAGANDIE = {
		Eco.STOCK_PROPAGANDIE | 1, Eco.STOCK_COFFEE | 1,
		Eco.TASK_REQUIRE_GARRISON, Eco.TASK_GO_DEPOT, Eco.TASK_GET | Eco.STOCK_COFFEE | 1, Eco.TASK_WORK | 2*T,
		Eco.TASK_RECRUIT_PROPAGANDIE },
	SOLDIER = {
		Eco.STOCK_SOLDIER | 1, Eco.STOCK_WEAPONS | 1,
		Eco.TASK_REQUIRE_GARRISON, Eco.TASK_GO_DEPOT, Eco.TASK_GET | Eco.STOCK_WEAPONS | 1, Eco.TASK_WORK | 2*T,
		Eco.TASK_RECRUIT_SOLDIER };

	/** [type][project] task lists, the same for every tech. */
	private static final int[][][] TASKS = {
		{ null, null },				// TOWNHALL
		{ null, null },				// WAREHOUSE
		{ null, null },				// FOUNTAIN
		{ TOWNETTE, null },			// HOUSES
		{ FLOUR, null },			// WINDMILL
		{ MEAT, GRAIN },			// FARM: pigsties, fields
		{ BREAD, null },			// BAKERY
		{ TOOLS, WEAPONS },			// FORGE
		{ FISH, null },				// FISHER
		{ WOOD, null },				// WOODCHUCK
		{ STONE, STEEL },			// QUARRY
		{ null, null },				// MARKET
		{ RESEARCH, null },			// UNIVERSITY
		{ PROPAGANDIE, null },		// COFFEEHOUSE
		{ SOLDIER, null }			// BARRACKS
	};

	// ===========================================================================
	// CAMPAIGN
	// One entry per department; department 15 has no level.
	// ===========================================================================

	/** [department] name text id. */
	public static final int[] departments = {
		65672, 65673, 65674, 65675, 65676, 65677, 65678, 65679,
		65680, 65681, 65682, 65683, 65684, 65685, 65686, 65687
	};

	/** [department] solved departments with a bonus choice needed to enter. */
	public static final int[] requirements = { 0, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 15 };

	/** [solved][department] solving the first opens the second: a chain 0-1-...-14. */
	public static final boolean[][] adjacency = new boolean[16][16];
	static {
		for (int i = 0; i < WorldMap.LAST_DEPARTMENT - 1; ++i) {
			adjacency[i][i+1] = true;
			adjacency[i+1][i] = true;
		}
	}

	/** [department] action points for solving it. */
	public static final int[] yieldActionPoints = { 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0 };

	/** [department][choice] bonus stock added at each later level start. */
	public static final int[][] yieldRessources = {
		{ Eco.STOCK_GOLD | 10 },
		{ Eco.STOCK_WOOD | 5, Eco.STOCK_STONE | 5 },
		{ Eco.STOCK_FISH | 5, Eco.STOCK_MEAT | 5 },
		{ Eco.STOCK_GRAIN | 5, Eco.STOCK_FLOUR | 5 },
		{ Eco.STOCK_COFFEE | 2, Eco.STOCK_WEAPONS | 2 },
		{ Eco.STOCK_BREAD | 5, Eco.STOCK_WOOD | 5 },
		{ Eco.STOCK_COFFEE | 3, Eco.STOCK_GOLD | 20 },
		{ Eco.STOCK_WEAPONS | 3, Eco.STOCK_TOOLS | 3 },
		{ Eco.STOCK_STEEL | 5, Eco.STOCK_TOOLS | 5 },
		{ Eco.STOCK_COFFEE | 4, Eco.STOCK_STONE | 5 },
		{ Eco.STOCK_WEAPONS | 4, Eco.STOCK_GOLD | 30 },
		{ Eco.STOCK_TOOLS | 5, Eco.STOCK_COFFEE | 5 },
		{ Eco.STOCK_STEEL | 5, Eco.STOCK_WEAPONS | 5 },
		{ Eco.STOCK_GOLD | 50, Eco.STOCK_COFFEE | 5 },
		{ Eco.STOCK_GOLD | 50, Eco.STOCK_TOOLS | 5 },
		{ Eco.STOCK_GOLD | 10 }
	};

	/** [department] royal troops at campaign start; -1: never gets enemy coin troops. */
	public static final byte[] enemyDepartments = { -1, -1, -1, -1, -1, -1, -1, 5, 4, 6, 6, 8, 10, 10, 12, -1 };

	// ===========================================================================
	// LANDSCAPES
	// ===========================================================================

	private static final int // Coasts
	N = Level.COAST_NORTH,
	E = Level.COAST_EAST,
	SO = Level.COAST_SOUTH,
	WE = Level.COAST_WEST;

	/**
	 * [level] width, height, rivers (<0 bent), lakes, coasts, forests, forest gauss factor, rocks,
	 * min land size, bridges, land variators %, water variators %.
	 */
	private static final int[][] LANDSCAPES = {
		{ 24, 24, 0, 3, SO, 30, 3, 8, 12, 2, 2, 5 },
		{ 28, 28, 1, 2, 0, 36, 2, 10, 12, 2, 2, 5 },
		{ 28, 28, -1, 2, E, 36, 1, 12, 12, 2, 2, 5 },
		{ 28, 28, 1, 3, N, 40, 2, 10, 12, 2, 2, 5 },
		{ 32, 32, -1, 2, WE, 44, 1, 12, 16, 2, 3, 5 },
		{ 32, 32, 1, 3, SO, 44, 2, 12, 16, 2, 3, 5 },
		{ 32, 32, -1, 2, N|E, 44, -2, 14, 16, 2, 3, 5 },
		{ 36, 36, 1, 3, WE|SO, 52, 1, 14, 16, 2, 3, 5 },
		{ 36, 36, -1, 3, E, 52, 2, 16, 16, 2, 3, 5 },
		{ 36, 36, 1, 2, N, 52, 1, 20, 16, 2, 3, 5 },
		{ 36, 36, 2, 4, SO|E, 48, 2, 14, 16, 2, 3, 5 },
		{ 40, 40, -1, 3, WE, 60, -2, 16, 20, 2, 3, 5 },
		{ 40, 40, 1, 3, N, 60, 1, 16, 20, 2, 3, 5 },
		{ 40, 40, -2, 3, SO, 60, 2, 16, 20, 2, 3, 5 },
		{ 40, 40, 1, 4, N|E, 60, 1, 20, 20, 2, 3, 5 }
	};

	// ===========================================================================
	// PERMISSIONS
	// ===========================================================================

	public static void allowBuilding(int type, boolean allowed) {
		ALLOWED[type] = allowed;
	}

	public static void allowBuildings(boolean allowed) {
		for (int i = 0; i < ALLOWED.length; ++i) ALLOWED[i] = allowed;
	}

	/**
	 * May a new building be placed at this tech? Only one town hall, at tech 0 and before anything
	 * else; other types are limited by the town hall's tech.
	 */
	public static boolean isBldgAvailable(int type, int tech) {
		if (!isUpgradeable(type, tech)) return false;

		if (type == Bldg.TOWNHALL) return tech == Bldg.LEVEL0 && Bldg.townhall == null;
		if (Bldg.townhall == null) return false;

		int n = Bldg.counts[type][0] + Bldg.counts[type][1] + Bldg.counts[type][2];
		return n < MAX_BUILDINGS_PER_TOWNHALL_TECH[type][Bldg.townhall.tech];
	}

	public static boolean isUpgradeable(int type, int tech) {
		return ALLOWED[type] && tech >= 0 && tech <= getMaxBldgTech(type) && Campaign.techLevel >= TECH[type][tech];
	}

	// ===========================================================================
	// BUILDING PROPERTIES
	// ===========================================================================

	public static int getMaxBldgTech(int type) {
		return TECH[type].length - 1;
	}

	public static int getMaxWorkers(int type, int tech) {
		return WORKERS[type][tech];
	}

	public static int getMaxGarrison(int type, int tech) {
		switch (type) {
		case Bldg.COFFEEHOUSE: return GARRISON_COFFEEHOUSE[tech];
		case Bldg.BARRACKS: return GARRISON_BARRACKS[tech];
		}
		return 0;
	}

	/**
	 * The same array for the same arguments: Townie.assignTasklist restarts on any other. Quarries
	 * have no secondary project at tech 0.
	 */
	public static int[] getTaskList(int type, int tech, int project) {
		if (type == Bldg.QUARRY && tech == Bldg.LEVEL0 && project == Bldg.PROJECT_SECONDARY) return null;
		return TASKS[type][project];
	}

	public static int[] getConstructionTasklist() {
		return CONSTRUCTION;
	}

	public static int[] getConstructionWoodchuckTasklist() {
		return CONSTRUCTION_WOODCHUCK;
	}

	/** Happiness for a townette eating stock in a house of tech target. */
	public static int getStockHappiness(int stock, int target) {
		switch (stock) {
		case Eco.STOCK_FISH: return HAPPINESS_FOOD[target][0];
		case Eco.STOCK_MEAT: return HAPPINESS_FOOD[target][1];
		case Eco.STOCK_BREAD: return HAPPINESS_FOOD[target][2];
		}
		return 0;
	}

	/** A fresh array: the building keeps and changes it. */
	public static int[] getConstructionCost(int type, int tech) {
		return COSTS[type][tech].clone();
	}

	/** Costs of techs 0 to tech, merged per stock, as a fresh array. */
	public static int[] getCumulativeConstructionCost(int type, int tech) {
		int[] sum = new int[Eco.STOCK_COUNT];
		int n = 0;
		for (int t = 0; t <= tech; ++t) {
			for (int i = 0; i < COSTS[type][t].length; ++i) {
				int s = COSTS[type][t][i] >> 16;
				if (sum[s] == 0) ++n;
				sum[s] += COSTS[type][t][i] & Eco.STOCK_MASK_DATA;
			}
		}
		int[] out = new int[n];
		for (int s = 0, i = 0; s < sum.length; ++s) {
			if (sum[s] > 0) out[i++] = (s << 16) | sum[s];
		}
		return out;
	}

	// ===========================================================================
	// CAMPAIGN
	// ===========================================================================

	/** Every department with a level is solved. */
	public static boolean isGameWon() {
		for (int i = 0; i < WorldMap.LAST_DEPARTMENT; ++i) {
			if (!Campaign.solvedLevels[i]) return false;
		}
		return true;
	}

	public static void setupLandscape(Level level) {
		if (level.index == Level.OPENEND) {
			level.width = level.height = 32 + 8 * Level.openEndSize;
			level.genRivers = Level.openEndWater;
			level.genLakes = 1 + 2 * Level.openEndWater;
			level.genCoasts = (Level.openEndWater > 1) ? SO|E : 0;
			level.genForests = level.width * level.height / 20;
			level.genForestsGaussFactor = 1;
			level.genRocks = level.width * level.height / 80;
			level.genMinLandSize = 16;
			level.genBridges = 2;
			level.genVariatorsLand = 3;
			level.genVariatorsWater = 5;
			return;
		}
		int[] l = LANDSCAPES[level.index];
		level.width = l[0];
		level.height = l[1];
		level.genRivers = l[2];
		level.genLakes = l[3];
		level.genCoasts = l[4];
		level.genForests = l[5];
		level.genForestsGaussFactor = l[6];
		level.genRocks = l[7];
		level.genMinLandSize = l[8];
		level.genBridges = l[9];
		level.genVariatorsLand = l[10];
		level.genVariatorsWater = l[11];
	}
}
