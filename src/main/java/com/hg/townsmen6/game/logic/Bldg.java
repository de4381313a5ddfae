/*
 * Models one building on the level: its tiles as an array of Detail daughters, its staff as an
 * array of Townie workers, its construction state and its status icons. Creation runs make, then
 * validate for a position, then place, which places the daughters and either commits a finished
 * building or starts construction. Under construction, workers pull packed stock entries from
 * costs through getMaterial and hand them back through construct, which calls commit once the
 * remaining amount reaches zero. commit, revoke, upgrade, downgrade and destroy keep the shared
 * static registries (pool, depots, fountains, barracks, coffeehouses, royalbarracks, neutrals,
 * idles) and the counts and committed tables in step with each building's faction, type and tech.
 * serializePool and restorePool write and rebuild every pooled building in one fixed field order.
 */
package com.hg.townsmen6.game.logic;

import com.hg.j2me.lcdui.Graphics;
import com.hg.townsmen6.HG;
import com.hg.townsmen6.game.content.Data;
import com.hg.townsmen6.game.content.Scripts;
import com.hg.townsmen6.game.gui.Gui;
import com.hg.townsmen6.util.Device;
import com.hg.townsmen6.util.Gfx;
import com.hg.townsmen6.util.Language;
import com.hg.townsmen6.util.Util;
import com.hg.townsmen6.util.Vectir;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Each instance owns its daughters, with daughters[0] as the entrance on the building's own x,y
 * tile, and a workers array that is filled from slot 0 without gaps.
 */
public class Bldg implements Placeable {
	
	/**
	 * TYPES is the number of building types; it sizes the first dimension of counts and committed
	 * and bounds the index into bldgnames in getName.
	 */
	public static final int // Building types
	TOWNHALL = 0,
	WAREHOUSE = 1,
	FOUNTAIN = 2,
	HOUSES = 3,
	WINDMILL = 4,
	FARM = 5,
	BAKERY = 6,
	FORGE = 7,
	FISHER = 8,
	WOODCHUCK = 9,
	QUARRY = 10,
	MARKET = 11,
	UNIVERSITY = 12,
	COFFEEHOUSE = 13,
	BARRACKS  = 14,
	TYPES = 15;
	
	/**
	 * A tech level indexes the second dimension of counts and committed and the three-entry
	 * chimney offset arrays.
	 */
	public static final int // Technology levels
	LEVEL0 = 0, 
	LEVEL1 = 1, 
	LEVEL2 = 2;
	
	/**
	 * Stored in Townie.project and passed to Data.getTaskList to choose a worker's tasklist.
	 */
	public static final int // Worker projects
	PROJECT_PRIMARY = 0,
	PROJECT_SECONDARY = 1;
	
	/**
	 * Negative sentinels kept in construction until initConstruction replaces them with the amount
	 * still owed; zero means finished.
	 */
	public static final int // Construction modes
	CONSTRUCTION_NEW = -1, // New building
	CONSTRUCTION_UPGRADE = -2; // Upgrade of an existing building
	
	/**
	 * Lists each of the TYPES building types exactly once.
	 */
	public static final int[] BUILD_MENU_ORDER = { // Appearance of the building menu
		TOWNHALL,
		HOUSES,
		FISHER,
		FARM,
		FOUNTAIN,
		WINDMILL,
		BAKERY,
		MARKET,
		UNIVERSITY,
		COFFEEHOUSE,
		BARRACKS,
		WAREHOUSE,
		FORGE,
		QUARRY,
		WOODCHUCK
	};
	
	/**
	 * Base Language indices per building type; getName adds tech to them, so for example FARM at
	 * LEVEL2 reads Language.get(11 + 2) = Language.get(13).
	 */
	public static int[] bldgnames = {
		29,
		33,
		36,
		21,
		39,
		11,
		2,
		18,
		15,
		40,
		26,
		24,
		32,
		8,
		5
	};
	
	/**
	 * Initial capacity and growth step of the per-role Vectors created in the static block.
	 */
	private static final int // Registry capacities
	INFRASTRUCTURE_SIZE = 8;
	
	private static final int // Registry capacities
	INFRASTRUCTURE_GROW = 4;
	
	/**
	 * Initial capacity and growth step of pool and idles.
	 */
	private static final int // Registry capacities
	REGISTRY_SIZE = 32;
	
	private static final int // Registry capacities
	REGISTRY_GROW = 16;
	
	private static final int // Gameplay balancing
	CONSTRUCTION_RATE = 2;
	
	/**
	 * Status icons whose last update is more than this many Game.time units old are removed by
	 * pruneIcons.
	 */
	private static final int // Interface interaction
	ICON_PRUNE_TIME = 5000;
	
	/**
	 * paint wraps status icons into rows of this many.
	 */
	private static final int // Interface interaction
	MAX_ICONS_PER_LINE = 3;
	
	/**
	 * Passed to Game.level.place as the range for automatically placed extensions of non-player
	 * farms.
	 */
	private static final int // Gameplay balancing
	FARM_AUTO_PROXIMITY = 128;
	
	// Assignments
	public int type;
	public int faction;
	/**
	 * Stays at Integer.MIN_VALUE until validate first assigns a position.
	 */
	public int x = Integer.MIN_VALUE;
	public int y = Integer.MIN_VALUE;
	public Detail[] daughters;
	/**
	 * Slots are filled from index 0 upward, so getWorkers can stop at the first null.
	 */
	public Townie[] workers;
	public int tech;
	/**
	 * downgrade destroys the building outright when tech has fallen back to this value.
	 */
	public int techInitial; // Crucial for downgrading footprints
	
	// Construction
	public int construction;
	public int constructionInitial;
	/**
	 * Packed stock entries, with the stock type in the high bits (material >> 16 indexes
	 * Eco.carryIcon) and the amount read through Eco.stockData; -1 marks an empty slot.
	 */
	public int[] costs;
		
	// Fight rendering
	public Fight fight;
	
	// Center image rendering
	public boolean hasPermaAnim;
	/**
	 * hasPermaAnim makes paintDetailAnimation draw even while animated is false; rendered gates
	 * paintOverlays.
	 */
	public boolean hasDetailAnim;
	public boolean animated;
	public boolean rendered;

	// State/Association
	public Bldg fountain;
	/**
	 * Nearest registered warehouse, reset to null for every building by resetDepots whenever
	 * depots changes.
	 */
	public Bldg depot;
	/**
	 * Number of housed garrison members; getGarrison packs it with a type code, and revoke or a
	 * faction change resets it.
	 */
	public int garrison;
	
	// Permanent icon
	public Vectir iconStocks = new Vectir(5);
	/**
	 * Parallel lists: the same index holds a status icon's carry icon, its state frame and the
	 * Game.time of its last update.
	 */
	public Vectir iconStates = new Vectir(5);
	public Vectir iconTimes = new Vectir(5);
	public int iconLastUpdate;
	
	// Transient marker flag
	public int marker = -1;
	public int markerNext = 0;
	
	// Registry
	public static Bldg townhall;
	/**
	 * Every building on the level; place adds it, destroy removes it.
	 */
	protected static Vector pool;
	public static Vector depots;
	public static Vector fountains;
	public static Vector barracks;
	public static Vector coffeehouses;
	public static Vector royalbarracks;
	public static Vector neutrals;
	/**
	 * A crucial building is never demolishable.
	 */
	public boolean crucial = false;
	
	// Optimization
	public static Vector idles;
	/**
	 * counts[type][tech] counts construction sites and finished player buildings;
	 * committed[type][tech] counts only finished ones.
	 */
	public static int[][] counts;
	public static int[][] committed;
	static {
		pool = new Vector(REGISTRY_SIZE, REGISTRY_GROW);
		depots = new Vector(INFRASTRUCTURE_SIZE, INFRASTRUCTURE_GROW);
		fountains = new Vector(INFRASTRUCTURE_SIZE, INFRASTRUCTURE_GROW);
		barracks = new Vector(INFRASTRUCTURE_SIZE, INFRASTRUCTURE_GROW);
		coffeehouses = new Vector(INFRASTRUCTURE_SIZE, INFRASTRUCTURE_GROW);
		royalbarracks = new Vector(INFRASTRUCTURE_SIZE, INFRASTRUCTURE_GROW);
		neutrals = new Vector(INFRASTRUCTURE_SIZE, INFRASTRUCTURE_GROW);
		idles = new Vector(REGISTRY_SIZE, REGISTRY_GROW);
		counts = new int[TYPES][LEVEL2+1];
		committed = new int[TYPES][LEVEL2+1];
	}
	
	// Statics
	public static final int 
		CHIMNEYS_BAKERY_X[] = {
				HG.getOffset("OFFSET_CHIMNEY_BAKERY_TECH0_X"),
				HG.getOffset("OFFSET_CHIMNEY_BAKERY_TECH1_X"),
				HG.getOffset("OFFSET_CHIMNEY_BAKERY_TECH2_X")
		},
		 
		CHIMNEYS_BAKERY_Y[] = {
				HG.getOffset("OFFSET_CHIMNEY_BAKERY_TECH0_Y"),
				HG.getOffset("OFFSET_CHIMNEY_BAKERY_TECH1_Y"),
				HG.getOffset("OFFSET_CHIMNEY_BAKERY_TECH2_Y")
		},
		
		CHIMNEYS_FORGE_X[] = {
				HG.getOffset("OFFSET_CHIMNEY_FORGE_TECH0_X"),
				HG.getOffset("OFFSET_CHIMNEY_FORGE_TECH1_X"),
				HG.getOffset("OFFSET_CHIMNEY_FORGE_TECH2_X")
		},
		
		CHIMNEYS_FORGE_Y[] = {
				HG.getOffset("OFFSET_CHIMNEY_FORGE_TECH0_Y"),
				HG.getOffset("OFFSET_CHIMNEY_FORGE_TECH1_Y"),
				HG.getOffset("OFFSET_CHIMNEY_FORGE_TECH2_Y")
		},
		
		CHIMNEYS_HOUSES_X[] = {
				HG.getOffset("OFFSET_CHIMNEY_HOUSES_TECH0_X"),
				HG.getOffset("OFFSET_CHIMNEY_HOUSES_TECH1_X"),
				HG.getOffset("OFFSET_CHIMNEY_HOUSES_TECH2_X")
		},
		
		CHIMNEYS_HOUSES_Y[] = {
				HG.getOffset("OFFSET_CHIMNEY_HOUSES_TECH0_Y"),
				HG.getOffset("OFFSET_CHIMNEY_HOUSES_TECH1_Y"),
				HG.getOffset("OFFSET_CHIMNEY_HOUSES_TECH2_Y")
		},
		
		CHIMNEYS_COFFEEHOUSE_X[] = {
				HG.getOffset("OFFSET_CHIMNEY_COFFEEHOUSE_TECH0_X"),
				HG.getOffset("OFFSET_CHIMNEY_COFFEEHOUSE_TECH1_X"),
				HG.getOffset("OFFSET_CHIMNEY_COFFEEHOUSE_TECH2_X")
		},
			
		CHIMNEYS_COFFEEHOUSE_Y[] = {
				HG.getOffset("OFFSET_CHIMNEY_COFFEEHOUSE_TECH0_Y"),
				HG.getOffset("OFFSET_CHIMNEY_COFFEEHOUSE_TECH1_Y"),
				HG.getOffset("OFFSET_CHIMNEY_COFFEEHOUSE_TECH2_Y")
		}; 
	
	/**
	 * Instances are created only through the static make methods.
	 */
	private Bldg() {}
		
	// ***********************************************************************
	// Work management
	// ***********************************************************************
	
	public void assignTasklists() {
		// A finished building gives each worker the Data tasklist for its type, tech and project,
		// and farms also hand out extensions as worker resources; during construction every worker
		// becomes primary and gets a construction tasklist. Returns at once while workers has not
		// been created.
		if (workers == null) return;
				
		if (constructionFinished()) {
			int i;
			for (i = 0; i < workers.length; ++i) if (workers[i] != null) {
				workers[i].assignTasklist
					(Data.getTaskList
						(type, tech, workers[i].project)
					);				
			}
			
			switch (type) {
			case FARM: {
				int w, last;
				// Farm extensions (from index 1 on) are sorted in ascending order of their types,
				// i.e. primary (pigsties) first, secondary (fields) last.
				// When assigning detail resources to workers, the primary workers should
				// receive the first entries, the secondaries should receive the last entries.
				boolean swapped;
				// Bubble sort over daughters[1..] only, so the entrance stays at index 0; for
				// example types (b, a, b) with a < b become (a, b, b). Every extension slot must
				// be non-null here.
				do {
					swapped = false;
					for (i = 1; i < daughters.length - 1; ++i) if (daughters[i].type > daughters[i+1].type) {
						Detail swap = daughters[i];
						daughters[i] = daughters[i+1];
						daughters[i+1] = swap;
						swapped = true;
					}
				} while (swapped);
				// Primary workers, in slot order up to the first empty slot, take extensions from
				// index 1 upward; with two primaries they get daughters[1] and daughters[2].
				for (last = 1, w = 0; w < workers.length && workers[w] != null; ++w) if (workers[w].project == PROJECT_PRIMARY) {
					workers[w].resource = daughters[last++];
				}
				// Secondary workers, scanned from the last slot, take extensions from the end
				// downward; with secondaries in slots 2 and 3 of a five-daughter farm, slot 3 gets
				// daughters[4] and slot 2 gets daughters[3].
				for (last = daughters.length - 1, w = workers.length - 1; w >= 0; --w) if (workers[w] != null && workers[w].project == PROJECT_SECONDARY) {
					workers[w].resource = daughters[last--];
				}
				
			} break;
			}
		} else { // Construction
			switch (type) {
			case WOODCHUCK: {
				for (int i = 0; i < workers.length && workers[i] != null; ++i) {
					workers[i].project = PROJECT_PRIMARY;
					// Woodchucks use their own construction tasklist at level 0
					if (tech == LEVEL0) {
						logMessage("Assigning a Woodchuck Construction Tasklist");
						workers[i].assignTasklist(Data.getConstructionWoodchuckTasklist());
					} else {
						logMessage("Assigning a Construction Tasklist");
						workers[i].assignTasklist(Data.getConstructionTasklist());
					}
				}
			} break;
			default: { // Default - Assign a construction tasklist
				for (int i = 0; i < workers.length && workers[i] != null; ++i) {
					workers[i].project = PROJECT_PRIMARY;
					logMessage("Assigning a Construction Tasklist");
					workers[i].assignTasklist(Data.getConstructionTasklist());
				}
			} break;
			}
		}
	}
	
	/**
	 * Marks the first primary slots as primary and the next secondary slots as secondary. The sum
	 * must stay within workers.length, because a full array offers no null to stop at; commit
	 * passes the farm's pigsty and field counts, which together equal its extension slots.
	 */
	public void assignProjects(int primary, int secondary) {
		// Stops at the first empty worker slot without reassigning tasklists
		int i;
		for (i = 0; i < primary; ++i) {
			if (workers[i] == null) return;
			workers[i].project = PROJECT_PRIMARY;
		}
		for (i = primary; i < primary + secondary; ++i) {
			if (workers[i] == null) return;
			workers[i].project = PROJECT_SECONDARY;
		}
		// Reached only when every requested slot was staffed.
		assignTasklists();
	}
	
	/**
	 * Counts staffed slots by finding the first null, relying on slots being filled without gaps;
	 * for example (a, b, null) gives 2.
	 */
	public int getWorkers() {
		if (workers != null) {
			for (int i = 0; i < workers.length; ++i) {
				if (workers[i] == null) return i;
			}
			return workers.length;
		}
		return 0;
	}
	
	/**
	 * Slot capacity, not headcount.
	 */
	public int getMaxWorkers() {
		return (workers == null) ? 0 : workers.length;
	}
	
	/**
	 * Resizes workers to Data.getMaxWorkers for the current type and tech, keeping the staff that
	 * still fits, and may then add one slacker.
	 */
	public void initWorkers() {
		int max = Data.getMaxWorkers(type, tech);
		
		if (workers == null) {
			workers = new Townie[max];
			
		} else { 
			// Houses release their current women before resizing
			if (type == HOUSES) for (int i = 0; i < workers.length; ++i) {
				// Houses drop every occupant before resizing, so their array always comes out
				// empty.
				if (workers[i] != null) {
					
					workers[i].setWork(null);
					// Townettes are also removed from Townie.women and the drawing order, so
					// they no longer exist once released here.
					if (workers[i].type == Townie.TOWNETTE) {
						Townie.women.removeElement(workers[i]);
						workers[i].removeFromDrawingOrder();
					}
					workers[i] = null;
				}
			}
			
			// Growing from 2 to 4 slots copies both workers and leaves slots 2 and 3 null.
			if (max > workers.length) {
				Townie[] np = workers;
				workers = new Townie[max];
				System.arraycopy(np, 0, workers, 0, np.length);
				
			} else if (max < workers.length) {
				// Shrinking from 4 to 2 slots keeps slots 0 and 1 and releases the workers in
				// slots 2 and 3 with setWork(null).
				Townie[] op = workers;
				workers = new Townie[max];
				System.arraycopy(op, 0, workers, 0, workers.length);
				
				for (int i = workers.length; i < op.length; ++i) {
					if (op[i] != null) op[i].setWork(null);
				}
			}
		}
		
		// Townies aren't supposed to automatically fill up a building if this
		// 	would pose problems with the training schedule or scenario goals.
		if (Game.level.restored 
		|| (Game.day == 0 && Eco.getStockAmount(Eco.STOCK_WEAPONS) > 0 && type == Bldg.BARRACKS)
		|| (Game.day == 0 && Eco.getStockAmount(Eco.STOCK_COFFEE) > 0 && (type == Bldg.COFFEEHOUSE || type == Bldg.UNIVERSITY))
		|| Townie.slackers.size() <= 0 
		|| workers == null 
		|| workers.length <= 0 || workers[0] != null) return;
					
		// Reached only on a level that is not being restored, with slackers waiting, at least one
		// slot and slot 0 empty; on day 0 barracks with weapons in stock and coffeehouses or
		// universities with coffee in stock are skipped. At most one worker is added.
		logMessage("Auto-Assigning a worker from Townie.slackers");
		addWorker();
	}
	
	/**
	 * Takes the first slacker into the first empty slot and makes it primary while primary workers
	 * are below getPrimaryProjectCapacity, otherwise secondary; with no empty slot nothing
	 * changes.
	 */
	public void addWorker() {
		if (Townie.slackers.size() <= 0) return;
		Townie add = Townie.slackers.firstElement();

		int primary = getPrimaryProjectWorkers();
		getSecondaryProjectWorkers();
		
		for (int i = 0; i < workers.length; ++i) if (workers[i] == null) {
			while (idles.removeElement(this));
			workers[i] = add;
			workers[i].setWork(this);
			
			// For example, a finished farm with two pigsties and two primary workers makes the
			// newcomer secondary.
			if (primary < getPrimaryProjectCapacity()) {
				workers[i].project = PROJECT_PRIMARY;
			} else workers[i].project = PROJECT_SECONDARY;
			return;
		}
	}
	
	/**
	 * Puts the given townie into the first empty slot and leaves its project as it was.
	 */
	public void addWorker(Townie townie) {
		if (Townie.slackers.size() <= 0) return;
		
		for (int i = 0; i < workers.length; ++i) if (workers[i] == null) {
			while (idles.removeElement(this));
			workers[i] = townie;
			workers[i].setWork(this);
			return;
		}
	}
	
	/**
	 * Releases the worker in the highest staffed slot; when that was slot 0 the building has no
	 * staff left and joins idles once.
	 */
	public void removeWorker() {
		for (int i = workers.length-1; i >= 0; --i) if (workers[i] != null) {
			workers[i].setWork(null);
			workers[i] = null;
			if (i == 0 && !idles.contains(this)) {
				idles.addElement(this);
			}
			return;
		}	
	}
	
	public void removeAllWorkers() {
		// Taken once up front because every removeWorker call lowers getWorkers.
		int w = getWorkers();
		
		for (int i = 0; i < w; ++i) removeWorker();
	}
	
	/**
	 * A town hall never has manageable workers; houses and warehouses have them only while under
	 * construction.
	 */
	public boolean workersManageable() {
		boolean manageable = true;

		switch (type) {
		case TOWNHALL: manageable = false; break;
		
		case HOUSES:
		case WAREHOUSE: {
			if (constructionFinished()) manageable = false;
		}
		}
		
		return manageable;
	}
	
	// ***********************************************************************
	// Work calculations (calls)
	// ***********************************************************************
	
	public int getPrimaryProjectCapacity() {
		// Under construction every slot counts as primary; a finished farm counts its pigsty
		// extensions, and other finished buildings count every slot. The farm loop needs every
		// extension slot filled.
		int n;
		
		if (!constructionFinished()) {
			n = workers.length;
		} else switch (type) {
		case FARM: {
			n = 0;
			for (int i = 1; i < daughters.length; ++i) {
				// Each pigsty extension counts, so farm primary capacity equals the number of pigsties
				// placed.
				if (daughters[i].type == Detail.PIGSTY) ++n;
			}
		} break;
		
		default: {
			n = workers.length;
		}
		}
		
		return n;
	}
	
	/**
	 * Zero under construction and for most types; a finished farm counts its fields, a forge uses
	 * every slot, and a quarry uses every slot except at LEVEL0. A farm with two pigsties and two
	 * fields thus has capacity 2 and 2.
	 */
	public int getSecondaryProjectCapacity() {
		int n = 0;
		
		if (constructionFinished()) switch (type) {
		case FARM: {
			n = 0; 
			for (int i = 1; i < daughters.length; ++i) {
				// Field extensions set the farm's secondary capacity.
				if (daughters[i].type == Detail.FIELD) ++n;
			}
		} break;
		case FORGE: {
			n = workers.length;
		} break;
		case QUARRY: {
			if (tech != LEVEL0) n = workers.length;
		}
		}
		
		return n;
	}
	
	/**
	 * Counts staffed slots whose project is primary; zero when workers is not created.
	 */
	public int getPrimaryProjectWorkers() {
		if (workers == null) return 0;
		
		int n = 0;
		for (int i = 0; i < workers.length; ++i) {
			if (workers[i] != null && workers[i].project == PROJECT_PRIMARY) ++n;
		}
		return n;
	}
	
	public int getSecondaryProjectWorkers() {
		if (workers == null) return 0;
		
		int n = 0;
		for (int i = 0; i < workers.length; ++i) {
			if (workers[i] != null && workers[i].project == PROJECT_SECONDARY) ++n;
		}
		return n;
	}
	
	/**
	 * Returns element 0 of the Data tasklist for the primary project, or -1 when Data gives none.
	 */
	public int getPrimaryProjectStock() {
		int[] tasks = Data.getTaskList(type, tech, PROJECT_PRIMARY); 
		
		return (tasks == null) ? -1 : tasks[0];
	}
	
	public int getSecondaryProjectStock() {
		int[] tasks = Data.getTaskList(type, tech, PROJECT_SECONDARY); 

		return (tasks == null) ? -1 : tasks[0];
	}
	
	// ***********************************************************************
	// Adding material is how Townies supply required construction materials 
	// ***********************************************************************
	
	public void addMaterial(int material) { 
		// Adds the amount of a stock type that is already listed to that entry; for example a wood
		// entry of 3 receiving 2 wood becomes 5.
		for (int i = 0; i < costs.length; ++i) { // Check if we have a similar stock already 	
			if (costs[i] != -1 && Eco.stockType(costs[i]) == Eco.stockType(material)) {
				costs[i] += Eco.stockData(material);
				return;
			}
		}
		// Otherwise the material takes the first empty slot; when every slot holds another stock
		// type nothing is recorded.
		for (int i = 0; i < costs.length; ++i) { // We don't need this stock, start a new one
			if (costs[i] == -1) {
				costs[i] = material;
				return;
			}
		}
	}
	
	/**
	 * Chooses one open cost entry and withdraws part of it from the stockpile. Returns the stock
	 * type combined with the amount obtained, or 0 when nothing could be taken.
	 */
	public int getMaterial() {
		int out = 0;
		int index = Util.random(costs.length);
		int startindex = index;
				
		// Pick the next open cost entry after a random start
		do {
			// Scanning begins one past the random start and reaches the start last; with three
			// entries and start 1 the order is 2, 0, 1.
			index = (index + 1) % costs.length;
			
			// Entries whose amount has run out are cleared as they are passed.
			if (Eco.stockData(costs[index]) == 0) costs[index] = -1;
			
		} while (costs[index] == -1 && index != startindex);

		// Still -1 only when the scan came back to the start without finding an open entry.
		if (costs[index] != -1) {
			int material = costs[index];
			int yield;

			// Non-gold stock is carried at most two units per trip; gold is requested in full.
			if (Eco.stockType(material) != Eco.STOCK_GOLD) {
				// Carry at most 2 units at once
				int need = Math.min(Eco.stockData(material), 2);
				// A yield below the request shows a warning icon for that stock on this building.
				yield = Eco.getStockYield(material, need);
				if (yield < need) {
					addStatusIcon
						(Eco.carryIcon[material >> 16], 
						 HG.getImageFrame("FRM_STATUS_QUEST_WARN"));
				}
			} else {
				int need = Eco.stockData(material);
				yield = Eco.getStockYield(material, need);
				if (yield < need) {
					addStatusIcon
						(Eco.carryIcon[material >> 16], 
						 HG.getImageFrame("FRM_STATUS_QUEST_WARN"));
				}
			}
			// Nothing obtained shows the critical icon here and on the assigned depot as well.
			if (yield == 0) {
				addStatusIcon
					(Eco.carryIcon[material >> 16], 
					 HG.getImageFrame("FRM_STATUS_QUEST_CRIT"));
				if (depot != null) depot.addStatusIcon
					(Eco.carryIcon[material >> 16], 
					 HG.getImageFrame("FRM_STATUS_QUEST_CRIT"));
			}
			if (yield != 0) {
				// Subtracting the yield lowers only the amount of the packed entry; for example
				// type T amount 5 with yield 2 leaves T with 3 and returns T combined with 2.
				material -= yield;
				
				if (Eco.stockData(material) == 0) costs[index] = -1;
				else costs[index] = material;
				
				out = Eco.stockType(material) | yield;
			}
		}
		
		return out; 
	}
	
	/**
	 * Packs the garrison count with a fixed per-type code in the high bits, for example garrison 3
	 * in barracks gives 0xd0003; other types give -1.
	 */
	public int getGarrison() {
		int o = -1;
		
		switch (type) {
		case COFFEEHOUSE: o = garrison | 0xc0000; break;
		case BARRACKS: o = garrison | 0xd0000; break;
		}
		return o;
	}
	
	// ***********************************************************************
	// Level initialization
	// ***********************************************************************
	
	public void allocateDepot() { 
		// Asks Path for the nearest depot; resetDepots sets this back to null when the depot set
		// changes.
		depot = Path.findNearestDepot(this);
	}
	
	/**
	 * Asks Path for the nearest fountain; resetFountains sets this back to null.
	 */
	public void allocateFountain() { 
		fountain = Path.findNearestFountain(this);
	}
	
	// ***********************************************************************
	// Construction System
	// ***********************************************************************
	
	public void initConstruction() {
		// Turns a CONSTRUCTION_ sentinel into the amount owed, then queues the site, staffs it and
		// opens its management screen.
		logMessage("Bldg.initConstruction");	
		
		// A new site owes the cost from Data.getCumulativeConstructionCost; an upgrade owes only
		// Data.getConstructionCost for the new tech. Entries with amounts 4 and 6 give
		// construction 10.
		if (construction == CONSTRUCTION_NEW) {
			costs = Data.getCumulativeConstructionCost(type, tech);

			construction = 0;

			for (int i = 0; i < costs.length; ++i) {
				construction += Eco.stockData(costs[i]);
			}

			constructionInitial = construction;

		} else { // Upgrade
			costs = Data.getConstructionCost(type, tech);
			construction = 0;

			for (int i = 0; i < costs.length; ++i) {
				construction += Eco.stockData(costs[i]);
			}
			constructionInitial = construction;
		}

		// Assign the building/plot to the idle-list
		// 	This prevents unassigned buildings from ignoring work
		if (!idles.contains(this)) {
			// Queued in idles so an unstaffed site is not skipped when work is handed out.
			idles.addElement(this);
		}

		// initWorkers must run first because assignTasklists does nothing without a workers array.
		initWorkers(); // Initiate assigning workers for the construction tasklists
		assignTasklists();
		// The site counts toward counts at its target tech until construct takes it off on
		// completion.
		counts[type][tech]++;


		// Right after placing a construction site, the bottom menu switches to management
		Gui.clickBldg = this;
		Gui.enterManagementState();
	}
	
	/**
	 * Same as initConstruction but without recomputing costs, so the owed amount and costs read
	 * from a save are kept.
	 */
	public void restoreConstruction() {
		// Assign the building/plot to the idle-list
		// 	This prevents unassigned buildings from ignoring work
		// 
		//  No assigning of slackers or changing of gui!
		if (!idles.contains(this)) {
			idles.addElement(this);
		}
		
		initWorkers(); // Initiate assigning workers for the construction tasklists
		assignTasklists();
		counts[type][tech]++;
	}
	
	/**
	 * Negative sentinels count as unfinished.
	 */
	public boolean constructionFinished() {
		return (construction == 0);
	}
	
	/**
	 * Lowers the owed amount by a delivered quantity; on completion the site's count is taken off,
	 * commit counts the finished building, a sound plays and an open management screen is reset.
	 */
	public void construct(int stock) {
		logMessage("Bldg.construct(" + stock + "/" + construction +")");
		
		// Clamped at zero so overdelivery cannot give a negative value, which would read as a
		// sentinel; for example 3 owed and 5 delivered gives 0.
		construction = Math.max(construction - stock, 0);
		
		if (construction == 0) {
			counts[type][tech]--;
			commit();			
			FX.enqueueSound(HG.NOW, 32);
			
			if (Gui.isManaging(this)) { // Reset state machine 
				Gui.enterManagementState(this);
			}
		}
	}
	
	// ***********************************************************************
	// Base management
	// ***********************************************************************
	 
	public void revoke() {
		// Withdraws the building from registries, counters, staff and tenants; its daughters and
		// its pool entry stay.
		logMessage("Bldg.revoke()");
		
		animated = false;
		garrison = 0;
		
		// Furthermore, it must be removed from the GUI's 
		// vision in order NOT to be drawn by the markers renderer
		if (Gui.clickBldg == this) {
			Gui.setState(Gui.STATE_FREE);
		}
		
		// Royal and neutral buildings only leave their own list; counts and committed are never
		// touched for them.
		if (faction == 1) { // Royals
			logMessage("Revoked Royal Building.");
			switch (type) {
			case BARRACKS: {
				logMessage("Actually, Royal Barracks. :)");
				royalbarracks.removeElement(this);
			} break;
			}
			return;
		}
		
		if (faction == 2) { // Neutrals
			neutrals.removeElement(this);
			logMessage("Revoked NEUTRAL Building (NOP for now).");
			return;
		}

		// A finished player building is also removed from committed, mirroring commit.
		counts[type][tech]--;
		if (constructionFinished()) committed[type][tech]--;
		
		removeAllWorkers();
		while (idles.removeElement(this));

		switch (type) {

		// Only a finished warehouse was registered and added storage in commit, so only then is it
		// removed and Eco.maxstorage lowered by the same Data.STORAGE_DEPOT[tech].
		case WAREHOUSE:
			if (constructionFinished()) {
				depots.removeElement(this);
				resetDepots();
				Eco.maxstorage -= Data.STORAGE_DEPOT[tech];
				Eco.clampStockpile();
			}
			break;

		// Vector.removeElement does nothing for a fountain that never reached commit.
		case FOUNTAIN:
			fountains.removeElement(this);
			resetFountains();
			break;

		// Vacant buildings de-assign villagers
		case HOUSES:
			// Every townie homed here loses its home.
			for (int i = 0; i <Townie.townies.size(); ++i) {
				Townie tenant = Townie.townies.elementAt(i);
				if (tenant.home == this) tenant.setHome(null);
			}
			break;

		// Displaced propaganda members are rehoused through Townie.findPropagandieHomes; barracks
		// do the same for soldiers.
		case COFFEEHOUSE: {
			for (int i = 0; i <Townie.propagandies.size(); ++i) {
				Townie tenant = Townie.propagandies.elementAt(i);
				if (tenant.home == this) tenant.setHome(null);	
			}
			garrison = 0;
			Townie.findPropagandieHomes();
		} break;
		
		case BARRACKS: {
			for (int i = 0; i <Townie.soldiers.size(); ++i) {
				Townie tenant = Townie.soldiers.elementAt(i);
				if (tenant.home == this) tenant.setHome(null);
			}
			garrison = 0;
			Townie.findSoldierHomes();
		} break;
		}
	}
	
	/**
	 * Registers a building for its faction. Royal and neutral buildings only join their list;
	 * player buildings get their workers array resized for the current tech, per-type setup when
	 * finished, and fresh tasklists in every case, including an unfinished building reached
	 * through setFaction.
	 */
	public void commit() {
		logMessage("Bldg.commit()");
		
		applyDaughterImages();

		if (faction == 2) { // Neutrals
			neutrals.addElement(this);
			logMessage("Committed NEUTRAL Building (NOP for now).");
			return;
			
		} else if (faction == 1) { // Royals
			logMessage("Committed Royal Building.");
			switch (type) {
			case BARRACKS: {
				logMessage("Royal Barracks, for that matter.");
				royalbarracks.addElement(this);
			} break;
			}
			return;
		}
		
		// Warning: Data.getMaxWorkers() relies on tech
		initWorkers();

		// A finished player building is counted in both tables; revoke takes it off both again.
		if (constructionFinished()) {
			counts[type][tech]++;
			committed[type][tech]++;
			
			switch (type) {

				// Town hall, warehouse, fountain and market keep a zero-length workers array and
				// leave idles, so they never take staff.
				case TOWNHALL:
					if (tech == LEVEL1) Scripts.showTip(Scripts.TIP_TOWNHALL_LEVEL_2);
					removeAllWorkers();
					workers = new Townie[0];
					while (idles.removeElement(this));
					break;

				case WAREHOUSE:
					removeAllWorkers();
					workers = new Townie[0];
					while (idles.removeElement(this)); 
					
					// depots changes here, so every building's depot is reset and found again
					// through allocateDepot.
					depots.addElement(this);
					resetDepots();
					Eco.maxstorage += Data.STORAGE_DEPOT[tech];
					break;

				// Every building's fountain is reset before this one joins fountains.
				case FOUNTAIN:
					removeAllWorkers();
					workers = new Townie[0];
					while (idles.removeElement(this)); 

					// Reset the fountain assignment of all buildings
					resetFountains();
					fountains.addElement(this);
					break;
					
				case HOUSES: {
					removeAllWorkers();
					while (idles.removeElement(this));
					
					// Re-assign loaded women
					for (int i = 0, w = 0; i < Townie.women.size() && w < workers.length; ++i) {
						Townie woman = Townie.women.elementAt(i);
						if (woman.work == this) workers[w++] = woman;
					}
					
					// Each slot gets a newly made TOWNETTE homed and working here, starting on the
					// house's primary tasklist at the building's position.
					for (int i = 0; i < workers.length; ++i) {
				 		workers[i] = Townie.make(Townie.TOWNETTE);
						workers[i].setHome(this);
						workers[i].setWork(this);
						workers[i].setPosition(x, y);
						workers[i].assignTasklist (Data.getTaskList(type, tech, PROJECT_PRIMARY));
						// Start delays differ by 50 per slot plus Util.random(2, 15), so slot 2
						// waits 100 plus that random value.
						workers[i].wait = Util.random(2, 15) + i * 50; // Prevent jostles
					}
					
					// Only outside a restored level: Data.TOWNIES_HOUSES[tech] tenants are homed
					// here, each taken as the first homeless townie or made new.
					if (!Game.level.restored) {
						int tenants = Data.TOWNIES_HOUSES[tech];
						
						for (int i = 0; i < tenants; ++i) {
							Townie homey;
							if (!Townie.homeless.isEmpty()) {
								homey = Townie.homeless.firstElement();
								logMessage("Homeless removed from the streets.");
							} else {
								homey = Townie.make(Townie.TOWNIE);
							}
							homey.setHome(this);
						}
					}
				} break;

				// Pigsty count becomes the primary and field count the secondary projects, which
				// together fill every worker slot.
				case FARM:
					assignProjects
						(getPrimaryProjectCapacity(), getSecondaryProjectCapacity());
					break;
					
				// Fishers need a water tile allocated by Path.
				case FISHER: 
					Path.allocateNearestWater(this);
					break;

				case WOODCHUCK:
				case BAKERY:
				case FORGE:
				case QUARRY: break; // Plain business rules

				case MARKET: {
					removeAllWorkers();
					workers = new Townie[0];
					while (idles.removeElement(this)); 
					
				} break;
				
				// Coffeehouses and barracks keep one worker slot; when the building had staff,
				// that slot is refilled from Townie.slackers through addWorker.
				case COFFEEHOUSE: {
					boolean hadworkers;
					if (getWorkers() > 0) hadworkers = true;
					else hadworkers = false;
					
					removeAllWorkers();
					workers = new Townie[1];
					
					if (hadworkers) addWorker();
					
					// House the garrison dudes
					int regulars = Data.getMaxGarrison(type, tech);
					// Up to Data.getMaxGarrison entries from propagandies_homeless are homed here,
					// with start delays staggered by 50 per entry.
					for (int i = 0; i < regulars; ++i) { 
						if (!Townie.propagandies_homeless.isEmpty()) {
							Townie gandhi = Townie.propagandies_homeless.firstElement();
							gandhi.setHome(this);
							logMessage("Popagandie assigned to coffeehouse.");
							gandhi.wait = Util.random(2, 15) + i * 50; // Prevent jostles
						}
					}
					
					coffeehouses.addElement(this);
				} break;
				// Same scheme as the coffeehouse, taking soldiers from soldiers_homeless and
				// registering in barracks.
				case BARRACKS: {
					boolean hadworkers;
					if (getWorkers() > 0) hadworkers = true;
					else hadworkers = false;
					
					removeAllWorkers();
					workers = new Townie[1];
					
					if (hadworkers) addWorker();
					
					// House the garrison dudes
					int guards = Data.getMaxGarrison(type, tech);
					for (int i = 0; i < guards; ++i) {
						if (!Townie.soldiers_homeless.isEmpty()) {
							Townie gary = Townie.soldiers_homeless.firstElement();
							gary.setHome(this);
							logMessage("Soldier assigned to garrison.");
							gary.wait = Util.random(2, 15) + i * 50; // Prevent jostles
						}
					}
					barracks.addElement(this);
				} break;
			}
		}
		// Runs for every player building, so a finished building also replaces any construction
		// tasklists.
		assignTasklists();
	}
	
	public void assignDaughterImages() {
		int type = this.type;
	}
	
	/**
	 * Revokes, raises tech, marks an upgrade site and places again, so place starts construction
	 * for the new level. Returns what place returns.
	 */
	public boolean upgrade() {
		revoke();
		tech++;
		construction = CONSTRUCTION_UPGRADE;
			
		// Adjust daughters, preserve their status
		switch (this.type) {
		case FARM: {
			Detail[] old = daughters;
			// A farm gets one extension slot per worker at the new tech; existing daughters are
			// copied and the new slots stay null until addExtension fills them, so for a player
			// farm place returns true before construction begins.
			daughters = new Detail[Data.getMaxWorkers(type, tech) + 1];
			System.arraycopy(old, 0, daughters, 0, old.length); 
			
		} break;
		
		}
		applyDaughterImages();
		return place();
	}
	
	/**
	 * Builds a building of the given type, tech and faction with its daughters and animations.
	 * construction stays 0, so the result counts as finished unless the caller sets a sentinel.
	 */
	public static Bldg make(int type, int tech, int f) {
		Bldg out = new Bldg();
		out.faction = f;
		out.tech = tech;
		out.techInitial = tech;
		out.type = type;
				
		switch (type) {
		
		case TOWNHALL:
			out.daughters = new Detail[]{
				Detail.makeBldg(out),
				Detail.makeBldg(out) 
			};
			out.daughters[0].flags |= Detail.FLAG_NO_X_CROSS;
			break;
			
		case WAREHOUSE:
			out.daughters = new Detail[]{
				Detail.makeBldg(out),
				Detail.makeBldg(out) 
			};
			out.daughters[0].flags |= Detail.FLAG_NO_Y_CROSS;
			break;
			
		case FOUNTAIN:
			out.daughters = new Detail[]{
				Detail.makeBldg(out)
			};
			out.hasDetailAnim = true;
			// Make daughter do the animation
			out.hasPermaAnim = true;
			out.animated = true;
			out.daughters[0].animation = new Animation(true);
			out.daughters[0].animation.load(Animation.CONTINUOUS);
			break;
			
		case HOUSES:
			out.daughters = new Detail[]{
				Detail.makeBldg(out)
			};
			out.hasDetailAnim = true;
			out.daughters[0].animation = new Animation(Animation.CHIMNEY);
			break;
			
		case WINDMILL:
			out.daughters = new Detail[]{
				Detail.makeBldg(out)
			};
			out.daughters[0].animation = new Animation(Animation.WINDMILL);
			out.daughters[0].animation.stop();
			break;
			
		case WOODCHUCK:
			out.daughters = new Detail[]{
				Detail.makeBldg(out)
			};
			break;
			
		case FARM:
			// Entrance plus one extension per worker
			out.daughters = new Detail[Data.getMaxWorkers(type, tech) + 1];
			out.daughters[0] = Detail.makeFarm(out);
			
			// Non-player farms get their extensions at once, pigsties at odd and fields at even
			// indices; four workers give (entrance, pigsty, field, pigsty, field). Player farms
			// leave these slots null for addExtension.
			if (f != 0) {
				for (int i = 1; i < out.daughters.length; ++i) { 
					out.daughters[i] = (i%2 == 0) 
						? Detail.makeField(out) 
						: Detail.makePigsty(out);
				}
			}
			break;
			
		case BAKERY:
			out.daughters = new Detail[]{
				Detail.makeBldg(out)
			};
			out.hasDetailAnim = true;
			out.daughters[0].animation = new Animation(Animation.CHIMNEY);
			break;
			
		case FORGE:
			out.daughters = new Detail[]{
				Detail.makeBldg(out)
			};
			out.hasDetailAnim = true;
			out.daughters[0].animation = new Animation(Animation.CHIMNEY);
			break;
			
		case FISHER:
			out.daughters = new Detail[]{
				Detail.makeFisher(out)
			};
			break;
			
		case QUARRY:
			out.daughters = new Detail[]{
				Detail.makeQuarry(out)
			};
			break;
			
		case MARKET:
			out.daughters = new Detail[]{
				Detail.makeMarket(out),
				Detail.makeMarket(out),
				Detail.makeMarket(out),
				Detail.makeMarket(out)
			};
			break;
			
		case UNIVERSITY:
			out.daughters = new Detail[]{
				Detail.makeBldg(out)
			};
			out.hasDetailAnim = true;
			out.daughters[0].animation = new Animation(true);
			out.daughters[0].animation.load(Animation.RESEARCH);
			break;
			
		case COFFEEHOUSE:
			out.daughters = new Detail[]{
				Detail.makeBldg(out)
			};
			out.hasDetailAnim = true;
			out.daughters[0].animation = new Animation(Animation.CHIMNEY);
			break;
			
		case BARRACKS:
			out.daughters = new Detail[]{
				Detail.makeBldg(out)
			};
			out.hasDetailAnim = true;
			out.hasPermaAnim = true;	
			out.animated = true;
			out.daughters[0].animation = new Animation(true);
			out.daughters[0].animation.load(Animation.CONTINUOUS);
			break;			
			
		}

		// Images depend on construction, so they are set here for a finished building and again by
		// callers that change construction.
		out.applyDaughterImages();
		return out;
	}
	
	public static Bldg make(int type, int tech, int f, boolean initcon) {
		Bldg out = make(type, tech, f);
		
		// A town hall is never turned into a construction site, even with initcon set.
		if (type != TOWNHALL && initcon) {
			out.construction = CONSTRUCTION_NEW;
			out.applyDaughterImages();
		}
		
		return out;
	}
		
	/**
	 * Same as make but marks the building so demolishable returns false.
	 */
	public static Bldg makeCrucial(int type, int tech, int f) {
		Bldg out = make(type, tech, f);
		out.crucial = true;
		return out;
	}
	
	public void destroy() {
		// Revoked first: builders put what they carry back into costs, and bring it to the depot
		revoke();
		
		if (faction == 0 && construction != CONSTRUCTION_NEW) { // Player's faction gets the costs refunded
			// The player gets the full cumulative cost back minus whatever is still owed, then the
			// stockpile is clamped. For example, with a cost of 10 and 4 owed, the net refund is
			// 6. A farm given up before its construction began cost nothing.
			Eco.addStockpile(Data.getCumulativeConstructionCost(type, tech));
			// costs is null for a building that was made finished, so then the full cost is
			// refunded.
			if (!constructionFinished() && costs != null) Eco.subStockpile(costs);
			
			Eco.clampStockpile();
		}

		Device.vibrate(1000);
		
		switch (type) {
		
		// A destroyed quarry leaves a rock on its tile instead of ruins.
		case QUARRY: {
			daughters[0].revoke();
			Detail rock = Detail.makeRock();
			rock.validate(x, y);
			rock.place();
			pool.removeElement(this);
		} break;
		
		case BARRACKS: {
			// Every Royal housed in the destroyed fortress gets rehomed
			for (int i = 0; i <Townie.royals.size(); ++i) {
				Townie royal = Townie.royals.elementAt(i);
				if (royal.home == this) Ai.findHome(royal);
			}
		} // fall through
		
		// Each present daughter is revoked and replaced by a ruin placed on the same tile; the
		// array keeps the ruins.
		default: {
			for (int i = 0; i < daughters.length; ++i) if (daughters[i] != null) {
				int dx = daughters[i].getX();
				int dy = daughters[i].getY();
				daughters[i].revoke();
				daughters[i] = Detail.makeRuin(false);
				daughters[i].validate(dx, dy);
				daughters[i].place();
			}
			pool.removeElement(this);
		} break;

		}
	}
	
	// ***********************************************************************
	// Registry
	// ***********************************************************************
	
	public static void clearRenderFlags() {
		// Clears every pooled building's rendered flag; paintOverlays paints only those set again
		// afterwards.
		for (int i = 0; i < pool.size(); ++i) { 
			((Bldg)pool.elementAt(i)).rendered = false;
		}
	}
	
	/**
	 * Empties every static registry and zeroes both counter tables.
	 */
	public static void clearPools() {
		townhall = null;
		fountains.removeAllElements();
		depots.removeAllElements();
		pool.removeAllElements();
		barracks.removeAllElements();
		coffeehouses.removeAllElements();
		royalbarracks.removeAllElements();
		neutrals.removeAllElements();
		idles.removeAllElements();
		
		// Reset both counter arrays
		for (int i = 0; i < counts.length; ++i) {
			counts[i][LEVEL0] = 0;
			counts[i][LEVEL1] = 0;
			counts[i][LEVEL2] = 0;
		}
		for (int i = 0; i < committed.length; ++i) {
			committed[i][LEVEL0] = 0;
			committed[i][LEVEL1] = 0;
			committed[i][LEVEL2] = 0;
		}
	}
	
	/**
	 * Forces every building to look up its depot again after depots changed.
	 */
	public static void resetDepots() { 
		for (int i = 0; i < pool.size(); ++i) {
			((Bldg)pool.elementAt(i)).depot = null;					
		}
	}
	
	/**
	 * Forces every building to look up its fountain again after fountains changed.
	 */
	public static void resetFountains() { 
		for (int i = 0; i < pool.size(); ++i) {
			((Bldg)pool.elementAt(i)).fountain = null;
		}
	}
	

	// ***********************************************************************
	// Capabilities 
	// ***********************************************************************
	
	public Detail getEntrance() {
		// daughters[0] is the entrance for every type.
		return daughters[0];
	}
	
	/**
	 * Makes a pigsty or field bound to this building; other codes give null.
	 */
	public Placeable makeExtension(int extension) {
		Detail d;
		switch (extension) {
		case Detail.PIGSTY: {
			d = Detail.makePigsty(this);
		} break;
		case Detail.FIELD: {
			d = Detail.makeField(this);	
		} break;
		default: d = null;
		}
		return d;
	}

	/**
	 * Farms offer two extension codes; every other type offers none.
	 */
	public int[] getExtensions() {
		return (type == FARM) 
				? new int[]{96, 112} 
				: null;		
	}
	
	public void downgrade() {
		// At the starting tech there is no lower level, so the building is destroyed.
		if (tech == techInitial) {
			// Compensates the count decrement done by revoke() within destroy(): the farm given up
			// while its extensions are placed was never counted
			counts[type][tech]++; 
			destroy();
			
		} else {
			// Staff count is saved before revoke clears it, so up to that many workers are added
			// back at the lower tech; three workers and a new maximum of two give two addWorker
			// calls.
			int working = getWorkers();
			
			revoke();
			
			// Add back construction costs
			if (costs != null) {
				// Refunds the current level's cost, minus whatever is still owed when unfinished,
				// then clamps to storage.
				Eco.addStockpile(Data.getConstructionCost(type, tech));
				if (!constructionFinished()) Eco.subStockpile(costs);
				
				Eco.clampStockpile();
			}

			--tech;
			construction = 0;
			costs = null;
			
			switch (type) {				
			case FARM: {				
				Detail[] old_daughters = daughters;
				daughters = new Detail[Data.getMaxWorkers(type, tech) + 1];
				// The farm keeps only as many extensions as the lower tech allows and revokes the
				// ones cut off.
				System.arraycopy(old_daughters, 0, daughters, 0, daughters.length); 
				// Remove orphaned daughters
				for (int i = daughters.length; i < old_daughters.length; ++i) {
					if (old_daughters[i] != null) old_daughters[i].revoke();
				}
				applyDaughterImages();
			} break;
				
			case FISHER: {
				applyDaughterImages();
				Path.allocateNearestWater(this);
			} break;
			
			default: applyDaughterImages();
			}

			// tech is already lowered, so commit sizes workers and registers the building for the
			// lower level.
			commit();			
			for (int i = 0; i < working && i < Data.getMaxWorkers(type, tech); ++i) addWorker();
		}
	}
	
	public boolean addExtension(Detail e) {
		boolean placed = false;

		// Fills the first empty extension slot and returns true while slots remain after it; with
		// four daughters, slot 1 gives true, slot 2 true and slot 3 false. With no empty slot the
		// extension is dropped and false is returned.
		for (int d = 1; d < daughters.length; ++d) { // 0 always is the entrance
			if (daughters[d] == null) { 
				daughters[d] = e; 
				if (d < daughters.length-1) placed = true;
				break;
			}
		}
		
		// True while further extensions are still missing
		return placed;
	}
	
	// ***********************************************************************
	// Device
	// ***********************************************************************
	
	public void applyDaughterImages() {

		// setImage sets the finished look per tech, usually a base frame plus tech, while data and
		// aux hold the construction-site image and frame shown until completion.
		switch (type) {
		case TOWNHALL: {
			daughters[0].data = HG.getImage("IMG_DETAIL_CONSITE");
			daughters[0].aux = HG.getImageFrame("FRM_CONSITE_LARGE");
			daughters[1].data = HG.getImage("IMG_DETAIL_CONSITE");
			daughters[1].aux = HG.getImageFrame("FRM_CONSITE_LARGE");
			// LEVEL0 and LEVEL1 town halls share one image with frames offset by tech; LEVEL2 uses
			// its own image.
			if (tech != LEVEL2) {
				daughters[0].setImage(HG.getImage("IMG_DETAIL_TOWNHALL0"), HG.getImageFrame("FRM_TOWNHALL0A") + tech);
				daughters[1].setImage(HG.getImage("IMG_DETAIL_TOWNHALL0"), HG.getImageFrame("FRM_TOWNHALL0B") + tech);
			} else {
				daughters[0].setImage(HG.getImage("IMG_DETAIL_TOWNHALL2"), HG.getImageFrame("FRM_TOWNHALL2A"));
				daughters[1].setImage(HG.getImage("IMG_DETAIL_TOWNHALL2"), HG.getImageFrame("FRM_TOWNHALL2B"));
			}
		} break;
		case WAREHOUSE: {
			daughters[0].setImage(HG.getImage("IMG_DETAIL_WAREHOUSE"), HG.getImageFrame("FRM_WAREHOUSE0A") + tech);
			daughters[1].setImage(HG.getImage("IMG_DETAIL_WAREHOUSE"), HG.getImageFrame("FRM_WAREHOUSE0B") + tech);
			// Constructions sites
			daughters[0].data = HG.getImage("IMG_DETAIL_CONSITE");
			daughters[0].aux = HG.getImageFrame("FRM_CONSITE_LARGE");
			daughters[1].data = HG.getImage("IMG_DETAIL_CONSITE");
			daughters[1].aux = (tech == LEVEL0) 
				? HG.getImageFrame("FRM_CONSITE_SMALL")
				: HG.getImageFrame("FRM_CONSITE_LARGE");
		} break;
		case FOUNTAIN: {
			daughters[0].setImage(HG.getImage("IMG_DETAIL_FOUNTAIN"), HG.getImageFrame("FRM_FOUNTAIN0") + tech);
			// Constructions sites
			daughters[0].data = HG.getImage("IMG_DETAIL_CONSITE");
			daughters[0].aux = HG.getImageFrame("FRM_CONSITE_SMALL");
		} break;
		case HOUSES: {
			daughters[0].setImage(HG.getImage("IMG_DETAIL_HOUSES"), HG.getImageFrame("FRM_HOUSES0") + tech);
			daughters[0].data = HG.getImage("IMG_DETAIL_CONSITE");
			daughters[0].aux = (tech == LEVEL0) 
				? HG.getImageFrame("FRM_CONSITE_SMALL")
				: HG.getImageFrame("FRM_CONSITE_LARGE");
		} break;
		case WINDMILL: {
			// The windmill uses frame 0 at every tech.
			daughters[0].setImage(HG.getImage("IMG_DETAIL_WINDMILL"), 0);
			daughters[0].data = HG.getImage("IMG_DETAIL_CONSITE");
			daughters[0].aux = HG.getImageFrame("FRM_CONSITE_LARGE");
		} break;
		case FARM: {
			daughters[0].setImage(HG.getImage("IMG_DETAIL_FARM"), HG.getImageFrame("FRM_FARM0") + tech);
			// Constructions sites
			daughters[0].data = HG.getImage("IMG_DETAIL_CONSITE");
			daughters[0].aux = HG.getImageFrame("FRM_CONSITE_LARGE");
		} break;
		case BAKERY: {
			daughters[0].setImage(HG.getImage("IMG_DETAIL_BAKERY"), HG.getImageFrame("FRM_BAKERY0") + tech);
			daughters[0].data = HG.getImage("IMG_DETAIL_CONSITE");
			daughters[0].aux = (tech == LEVEL0) 
					? HG.getImageFrame("FRM_CONSITE_SMALL")
					: HG.getImageFrame("FRM_CONSITE_LARGE");
		} break;
		case FORGE: {
			daughters[0].setImage(HG.getImage("IMG_DETAIL_FORGE"), HG.getImageFrame("FRM_FORGE0") + tech);
			daughters[0].data = HG.getImage("IMG_DETAIL_CONSITE");
			daughters[0].aux = HG.getImageFrame("FRM_CONSITE_LARGE");
		} break;
		case FISHER: {
			daughters[0].setImage(HG.getImage("IMG_DETAIL_FISHER"), HG.getImageFrame("FRM_FISHER0") + tech);
			daughters[0].data = HG.getImage("IMG_DETAIL_CONSITE");
			daughters[0].aux = (tech == LEVEL0) 
				? HG.getImageFrame("FRM_CONSITE_SMALL")
				: HG.getImageFrame("FRM_CONSITE_LARGE");
		} break;
		case WOODCHUCK: {
			daughters[0].setImage(HG.getImage("IMG_DETAIL_WOODCHUCK"), HG.getImageFrame("FRM_WOODCHUCK0") + tech);
			daughters[0].data = HG.getImage("IMG_DETAIL_CONSITE");
			daughters[0].aux = HG.getImageFrame("FRM_CONSITE_SMALL");
		} break;
		case QUARRY: {
			daughters[0].setImage(HG.getImage("IMG_DETAIL_QUARRY"), HG.getImageFrame("FRM_QUARRY0") + tech);
			daughters[0].data = HG.getImage("IMG_DETAIL_CONSITE");
			daughters[0].aux = (tech == LEVEL0) 
				? HG.getImageFrame("FRM_CONSITE_SMALL")
				: HG.getImageFrame("FRM_CONSITE_LARGE");
		} break;
		case MARKET: {
			daughters[0].setImage(HG.getImage("IMG_DETAIL_MARKET_STALLS"), HG.getImageFrame("FRM_MARKTSTAND0A"));
			daughters[1].setImage(HG.getImage("IMG_DETAIL_MARKET_STALLS"), HG.getImageFrame("FRM_MARKTSTAND0C"));
			daughters[2].setImage(HG.getImage("IMG_DETAIL_MARKET_STALLS"), HG.getImageFrame("FRM_MARKTSTAND0D"));
			daughters[3].setImage(HG.getImage("IMG_DETAIL_MARKET_STALLS"), HG.getImageFrame("FRM_MARKTSTAND0B"));
			// Constructions sites
			daughters[0].data = HG.getImage("IMG_DETAIL_CONSITE");
			daughters[0].aux = HG.getImageFrame("FRM_CONSITE_SMALL");
			daughters[1].data = HG.getImage("IMG_DETAIL_CONSITE");
			daughters[1].aux = HG.getImageFrame("FRM_CONSITE_SMALL");
			daughters[2].data = HG.getImage("IMG_DETAIL_CONSITE");
			daughters[2].aux = HG.getImageFrame("FRM_CONSITE_SMALL");
			daughters[3].data = HG.getImage("IMG_DETAIL_CONSITE");
			daughters[3].aux = HG.getImageFrame("FRM_CONSITE_SMALL");
		} break;
		case UNIVERSITY: {
			daughters[0].setImage(HG.getImage("IMG_DETAIL_UNIVERSITY"), HG.getImageFrame("FRM_UNIVERSITY0") + tech);
			// Constructions sites
			daughters[0].data = HG.getImage("IMG_DETAIL_CONSITE");
			daughters[0].aux = HG.getImageFrame("FRM_CONSITE_LARGE");
		} break;
		case COFFEEHOUSE: {
			daughters[0].setImage(HG.getImage("IMG_DETAIL_COFFEEHOUSE"), HG.getImageFrame("FRM_COFFEEHOUSE0") + tech);
			// Constructions sites
			daughters[0].data = HG.getImage("IMG_DETAIL_CONSITE");
			daughters[0].aux = HG.getImageFrame("FRM_CONSITE_LARGE");
		} break;
		case BARRACKS: {
			daughters[0].setImage(HG.getImage("IMG_DETAIL_BARRACKS"), HG.getImageFrame("FRM_BARRACKS0") + tech);
			daughters[0].data = HG.getImage("IMG_DETAIL_CONSITE");
			daughters[0].aux = (tech == LEVEL0) 
				? HG.getImageFrame("FRM_CONSITE_SMALL")
				: HG.getImageFrame("FRM_CONSITE_LARGE");
		} break;
		}
		
		// Only the entrance loses its site image when finished; the second daughters of town hall,
		// warehouse and market keep data and aux.
		if (constructionFinished()) {
			daughters[0].data = 0;
			daughters[0].aux = 0;
		}
	}
		
	/**
	 * commit registers the building in the new faction's list; callers that move it out of another
	 * faction revoke it first.
	 */
	public void setFaction(int faction) {
		// The garrison is kept only if the faction stays the same
		if (this.faction != faction) garrison = 0; 
		this.faction = faction;
		commit();
		
		switch (faction) {
		case 0: logMessage("Rebels won a fight!"); break;			
		case 1: logMessage("Royals won a fight!"); break;			
		}
	}
	
	// ***********************************************************************
	// Device (cont'd)
	// ***********************************************************************
	
	public boolean place() {
		// Places the daughters, then commits a finished building or starts or restores
		// construction, and ensures the building is pooled. Returns true only for a player farm
		// with an empty extension slot, which skips construction and pooling until the slots are
		// filled.
		boolean q = false;
		
		switch (type) {

		case TOWNHALL: {
			for (int i = 0; i < daughters.length; ++i) {
				daughters[i].place();
			}

			// The first placement of a player town hall makes it the town hall and converts every
			// neutral building to the player.
			if (faction == 0 && townhall != this) {
				townhall = this;

				if (!Game.level.restored) Scripts.hookTownhallPlaced();

				// Neutral buildings join the player's faction
				while (neutrals.size() > 0) {
					// The loop ends because revoke removes each neutral from neutrals before
					// setFaction commits it as the player's.
					Bldg neutral = (Bldg) neutrals.firstElement();

					neutral.revoke();
					neutral.setFaction(0);
				}
			}
		} break;

		case WAREHOUSE: {
			// Path.invalidateAll runs before a warehouse's tiles are placed.
			Path.invalidateAll();

			for (int i = 0; i < daughters.length; ++i) {
				daughters[i].place();
			}
		} break;
		
		case FOUNTAIN: {
			for (int i = 0; i < daughters.length; ++i) {
				daughters[i].place();
			}
		} break;

		case FARM: {
			daughters[0].place();

			if (faction != 0) {
				// Non-player farms place their extensions automatically
				int i;
				for (i = 1; i < daughters.length; ++i) {
					// Each extension is placed within FARM_AUTO_PROXIMITY of this farm.
					Game.level.place(daughters[i], FARM_AUTO_PROXIMITY, this);
				}

				// All or nothing: if any daughter failed to place, all are revoked and nothing is
				// committed or pooled.
				for (i = 0; i < daughters.length; ++i) {
					if (daughters[i].isPlaced() == false) {
						for (int j = 0; j < daughters.length; ++j) {
							daughters[j].revoke();
						}
						return q;
					}
				}
			} else {
				// Only commit when no daughters are null
				for (int i = 0; i < daughters.length; ++i) {
					// Returning here skips construction and pooling until addExtension has filled
					// every slot.
					if (daughters[i] == null) return true;
				}
			}

		} break;

		default: {
			for (int i = 0; i < daughters.length; ++i) {
				daughters[i].place();
			}
		}
		}
			
		if (constructionFinished()) {
			commit();
		} else {
			if (!Game.level.restored) {
				initConstruction(); // Assigning Slackers
				
			} else {
				restoreConstruction(); // No Slackers
			}
		}
		
		// Ensure all buildings are in the pool
		if (!pool.contains(this)) pool.addElement(this);
		return q;
	}
	
	/**
	 * Stores the position even when the check fails, then validates each daughter on its tile;
	 * multi-tile types use (tx,ty+1) for the town hall, (tx-1,ty) for the warehouse and a 2x2
	 * block for the market.
	 */
	public boolean validate(int tx, int ty) {
		boolean q;
		check: {
			this.x = tx;
			this.y = ty;

			// Confine royal buildings to inside the level bounds
			if (faction == 1
					&& (tx < 1 || tx >= Game.level.width-1
					|| ty < 1 || ty >= Game.level.height-1)) {

				// A royal building needs a one-tile margin; with width 20, tx must lie in 1..18.
				q = false;
				break check;
			} 

			q = true;		

			// Each daughter's validate runs before q is tested, so every daughter is moved to its
			// tile even after an earlier one has failed.
			switch (type) {

			case TOWNHALL: {
				// Validate all daughters
				if (daughters[0].validate(tx, ty) && q == true) q = true;
				else q = false;
				if (daughters[1].validate(tx, ty+1) && q == true) q = true;
				else q = false;

			} break;

			case WAREHOUSE: {
				if (daughters[0].validate(tx, ty) && q == true) q = true;
				else q = false;
				if (daughters[1].validate(tx-1, ty) && q == true) q = true;
				else q = false;

			} break;

			case MARKET: {
				if (daughters[0].validate(tx, ty) && q == true) q = true;
				else q = false;
				if (daughters[1].validate(tx, ty+1) && q == true) q = true;
				else q = false;
				if (daughters[2].validate(tx-1, ty+1) && q == true) q = true;
				else q = false;
				if (daughters[3].validate(tx-1, ty) && q == true) q = true;
				else q = false;

			} break;

			default: {
				q = daughters[0].validate(tx, ty);
			} break;
			}
		}
		return q;
	}
	
	/**
	 * Draws the building's marker and status HUD around an anchor offset per type from the given
	 * screen position.
	 */
	public void paint(Graphics g, int x, int y) {
		int ix, iy;
		
		switch (type) {
			case TOWNHALL: {
				ix = x + HG.getOffset("OFFSET_TOWNHALL_STATUS_ICON_X");
				iy = y + HG.getOffset("OFFSET_TOWNHALL_STATUS_ICON_Y");
			} break;
			case WAREHOUSE: {
				ix = x + HG.getOffset("OFFSET_WAREHOUSE_STATUS_ICON_X");
				iy = y + HG.getOffset("OFFSET_WAREHOUSE_STATUS_ICON_Y");
			} break;
			case MARKET: {
				ix = x + HG.getOffset("OFFSET_MARKET_STATUS_ICON_X");
				iy = y + HG.getOffset("OFFSET_MARKET_STATUS_ICON_Y");
			} break;
			default: {
				ix = x + HG.getOffset("OFFSET_BLDG_STATUS_ICON_X");
				iy = y + HG.getOffset("OFFSET_BLDG_STATUS_ICON_Y");
			}
		} 
		
		if (marker != -1) {
			// The bobbing phase is shifted by x*205887/5 and y*205887/3 so neighbouring buildings
			// do not move in step.
			int markcos = HG.getOffset("OFFSET_GUI_MARKER_AMPLITUDE_Y")
				* (Util.sinLook(HG.NOW/2 + (this.x * 205887/5) + (this.y * 205887/3)) - 65536) / 65536;
			Gfx.drawImage(g, ix, iy + markcos, HG.getImage("IMG_GUI_MARKER"), marker, 33);
			// The marker is cleared once Game.time has passed markerNext.
			if (markerNext < Game.time) marker = -1;
		}
		
		if (fight != null) { // Draw the fight HUD
			fight.paint(g, ix, iy);
			
			// Excluded from fights:
			// Permanent faction icon...
		} else if (faction == 1) {
			// Royal buildings show a shaking crown instead of status icons.
			int cos = HG.getOffset("OFFSET_GUI_CROWN_SHAKE_X") * (Util.sinLook(HG.NOW/4) - 65536) / 65536;
			
			Gfx.drawImage(g, ix + cos, iy + 0, HG.getImage("IMG_GUI_CROWN"), 0, 33);
		} else 
		
		// ...and Building occupancy state are only drawn when NOT fighting	
		// Draw Permanent icon setup
		{
			// Shake the icon
			int cos = Util.sinLook(HG.NOW + (this.x * 205887/5) + (this.y * 205887/3));
			// Sine and cosine of the same position-shifted phase move the icon block on a small
			// loop.
			int sin = Util.cosLook(HG.NOW + (this.x * 205887/5) + (this.y * 205887/3));
			
			int shakeX = ix + HG.getOffset("OFFSET_BLDG_STATUS_ICON_SHAKE_X") * sin / 65536;
			int shakeY = iy + HG.getOffset("OFFSET_BLDG_STATUS_ICON_SHAKE_Y") * cos / 65536;
			
			// A building with slots but no staff shows a sleep icon and stops its animations.
			if (getMaxWorkers() != 0 && getWorkers() == 0) {
				animated = false; // Also stops the generic anims

				// Unstaffed building
				Gfx.drawImage(g, shakeX, shakeY, HG.getImage("IMG_STATUS_ICONS"), HG.getImageFrame("FRM_STATUS_ZZ") );
			} else {
				// Rows are rounded up; four icons give two rows of three and one.
				int lines = (iconStates.size() / MAX_ICONS_PER_LINE) + (iconStates.size() % MAX_ICONS_PER_LINE != 0 ? 1 : 0);
				int index, run, lastindex, line;
				int current_x, current_y;

				index = 0;
				// The block starts one row height plus spacing per row above the anchor, so it
				// grows upward.
				current_y = shakeY
					- Gfx.getImageHeight(HG.getImage("IMG_STATUS_ICONS")) * lines
					- HG.getOffset("OFFSET_BLDG_STATUS_ICON_SPACING_Y") * lines;

				for (line = 0; line < lines; ++line) {
					run = Math.min(MAX_ICONS_PER_LINE, iconStates.size() - index);
					// Each row is centred on the anchor by half its total width.
					current_x = shakeX
						- (Gfx.getImageWidth(HG.getImage("IMG_STATUS_ICONS")) + HG.getOffset("OFFSET_BLDG_STATUS_ICON_SPACING_X")) * run / 2;

					for (lastindex = index; index < lastindex + run; ++index) {
						int icon = iconStocks.elementAt(index);
						int status = iconStates.elementAt(index);

						// An icon of -1 draws only the state frame, without a stock picture.
						if (icon != -1) 
							Gfx.drawImage(g, current_x, current_y, HG.getImage("IMG_CARRY_ICONS"), icon);

						Gfx.drawImage(g, current_x, current_y, HG.getImage("IMG_STATUS_ICONS"), status);
						current_x += Gfx.getImageWidth(HG.getImage("IMG_STATUS_ICONS")) + HG.getOffset("OFFSET_BLDG_STATUS_ICON_SPACING_X");
					}

					current_y += Gfx.getImageHeight(HG.getImage("IMG_STATUS_ICONS")) + HG.getOffset("OFFSET_BLDG_STATUS_ICON_SPACING_Y");
				}
			}
		}
	}
	
	public void paintDetailAnimation(Graphics g, int x, int y) {
		if (animated || hasPermaAnim) switch (type) {
		case FOUNTAIN: {
			// Fountain water is drawn only at LEVEL1.
			if (tech == LEVEL1) Gfx.drawImage(g, HG.getOffset("OFFSET_WATERFONT_X") + x, HG.getOffset("OFFSET_WATERFONT_Y") + y, HG.getImage("IMG_WATERFONT"), daughters[0].animation.frame);
		} break;
		case HOUSES: {
			Gfx.drawImage(g, CHIMNEYS_HOUSES_X[tech] + x, CHIMNEYS_HOUSES_Y[tech] + y, HG.getImage("IMG_CHIMNEY_SMOKE"), daughters[0].animation.frame);
		} break;
		case BAKERY: {
			Gfx.drawImage(g, CHIMNEYS_BAKERY_X[tech] + x, CHIMNEYS_BAKERY_Y[tech] + y, HG.getImage("IMG_CHIMNEY_SMOKE"), daughters[0].animation.frame);
		} break;
		case FORGE: {
			Gfx.drawImage(g, CHIMNEYS_FORGE_X[tech] + x, CHIMNEYS_FORGE_Y[tech] + y, HG.getImage("IMG_CHIMNEY_SMOKE"), daughters[0].animation.frame);
		} break;
		case UNIVERSITY: {
			Gfx.drawImage(g, x, y, HG.getImage("IMG_UNI_LIGHTS"), daughters[0].animation.frame);
		} break;
		case COFFEEHOUSE: {
			Gfx.drawImage(g, CHIMNEYS_COFFEEHOUSE_X[tech] + x, CHIMNEYS_COFFEEHOUSE_Y[tech] + y, HG.getImage("IMG_CHIMNEY_SMOKE"), daughters[0].animation.frame);
		} break;
		case BARRACKS: {
			// The LEVEL0 campfire shows only while a garrison is housed.
			if (tech == LEVEL0  && this.garrison > 0) {
				Gfx.drawImage(g, HG.getOffset("OFFSET_CAMPFIRE_X") + x, HG.getOffset("OFFSET_CAMPFIRE_Y") + y, HG.getImage("IMG_CAMPFIRE"), daughters[0].animation.frame);
			}
		} break;
		}
	}
	
	/**
	 * Prunes stale icons and paints the HUD of every pooled building drawn this frame.
	 */
	public static void paintOverlays(Graphics g) {
		final int tw2 = Level.tilewidth/2;
		final int th2 = Level.tileheight/2;
		
		for (int i = 0; i < pool.size(); ++i) {
			Bldg paintee = (Bldg)pool.elementAt(i);
			if (paintee.rendered == true) {
				paintee.pruneIcons();
				
				// "Flat" isometric projection
				int px = paintee.x*tw2 + paintee.y*tw2 - Gui.camX;
				// Tile (2,1) with 32 by 16 tiles maps to px 48 minus camX and py -8 minus camY.
				int py = paintee.y*th2 - paintee.x*th2 - Gui.camY;
				
				paintee.paint(g, px, py);
			}
		}
	}
	
	public void paintPreview(Graphics g) {
		// Empty extension slots of a player farm are skipped.
		for (int i = 0; i < daughters.length; ++i) {
			if (daughters[i] != null) daughters[i].paintPreview(g);
		}
	}
	
	/*
	 * Shows the given marker frame until the given time has passed.
	 */
	public void setMarker(int marker, int time) {
		markerNext = Game.time+time;
		this.marker = marker;
	}
	
	/**
	 * Icons are keyed by their stock icon: an existing entry gets the new state and a fresh time,
	 * which restarts its pruning delay; otherwise a new entry is added to all three lists.
	 */
	public void addStatusIcon(int icon, int state) {
		int seek = iconStocks.indexOf(icon);
		if (seek != -1) {
			// Update existing icon
			iconStates.setElementAt(state, seek);
			iconTimes.setElementAt(Game.time, seek); 
		} else {
			// Add new icon to array
			iconStocks.addElement(icon);
			iconStates.addElement(state);
			iconTimes.addElement(Game.time);
		}
	}
	
	public void pruneIcons() {
		// After removing an entry the index steps back so the entry that moved into its place is
		// checked too.
		if (iconStates.size() > 0) for (int i = 0; i < iconTimes.size(); ++i) {
			if (Game.time - iconTimes.elementAt(i) > ICON_PRUNE_TIME) {
				iconStocks.removeElementAt(i);
				iconStates.removeElementAt(i);
				iconTimes.removeElementAt(i);
				--i;
			}
		}
	}
	
	/**
	 * Empties all three parallel lists together so they stay aligned.
	 */
	public void clearStatusIcons() {
		iconStates.removeAllElements();
		iconStocks.removeAllElements();
		iconTimes.removeAllElements();
	}
	
	// ***********************************************************************
	// Optimization
	// ***********************************************************************
	
	public int getX() {
		return x;
	}
	
	public int getY() {
		return y;
	}
	
	public int getTech() {
		return tech;
	}
	
	public boolean isPlaced() {
		// Any empty or unplaced daughter makes the building count as not placed.
		for (int i = 0; i < daughters.length; ++i) {
			if (daughters[i] == null || daughters[i].isPlaced() == false) return false;
		}
		return true;
	}
	
	// ***********************************************************************
	// Interface
	// ***********************************************************************
	
	public boolean demolishable() {
		// Demolition needs a non-crucial building, building allowed in the game and the type
		// allowed in Data.ALLOWED.
		return (crucial == false && Game.buildingAllowed && Data.ALLOWED[type]);
	}
	
	// ***********************************************************************
	// Utility
	// ***********************************************************************

	public static String getName(int type, int tech) {		
		// Detail codes for forest, rock, pigsty and field share this switch with building types;
		// any other code below TYPES reads Language at bldgnames[type] + tech, for example BAKERY
		// at LEVEL1 reads Language.get(3), and the rest give null.
		String name;
		switch (type) {
		case Detail.FOREST: name = Language.get(75); break;
		case Detail.ROCK: name = Language.get(89); break;
		case Detail.PIGSTY: name = Language.get(25); break;
		case Detail.FIELD: name = Language.get(14); break;
		default: name = (type < TYPES) ? Language.get(bldgnames[type] + tech) : null;
		}
		return name;
	}
	
	/**
	 * Returns a sound number for barracks, one of three for a farm chosen by Util.random(3), and
	 * -1 for types without ambient sound.
	 */
	public static int getAmbientSound(int bldg) {
		int n = -1;
		
		switch (bldg) {
		case BARRACKS : {
			n = 38;
		} break;
		case FARM : {
			switch (Util.random(3)) {
			case 0 : n = 14; break;
			case 1 : n = 15; break;
			case 2 : n = 20; break;
			default : n = 38; break;
			}
		} break;
		}
		return n;		
	}
	

	// ***********************************************************************
	// Serialization
	// ***********************************************************************
	
	public static Bldg restore(DataInputStream load) throws IOException {
		// Reads fields in the order serialize writes them, rebuilds the building through make and
		// place, and returns it; place also pools it.
		int type = load.readByte();
		int tech = load.readByte();
		int ti = load.readByte();
		int f = load.readByte();
		Bldg out = make(type, tech, f);
		
		out.techInitial = ti;
		// Java evaluates arguments left to right, so x is read before y.
		out.validate(load.readByte(), load.readByte());
		
		switch (out.type) {
		case FARM: {		
			for (int i = 1; i < out.daughters.length; ++i) {
				// An extension type of Detail.FIELD restores a field; any other value restores a pigsty.
				out.daughters[i] = (load.readShort() == Detail.FIELD) 
					? Detail.makeField(out) 
					: Detail.makePigsty(out);
				// Each extension's data and aux are read after place so the saved values replace
				// any set while placing.
				out.daughters[i].validate(load.readByte(), load.readByte());
				out.daughters[i].place();
				out.daughters[i].data = load.readInt();
				out.daughters[i].aux = load.readInt();
			}
		} break;
		
		}

		// Costs follow only for an unfinished building, matching serialize.
		out.construction = load.readByte();
		out.constructionInitial = load.readByte();
		if (out.constructionFinished() == false) {
			out.costs = Util.readArray(load);
		}
				
		out.place();
		out.applyDaughterImages();
			
		return out;
	}
	
	/**
	 * Type, tech, position and construction counts are written as single bytes, which readByte
	 * sign-extends, so each round-trips only within -128..127.
	 */
	public void serialize(DataOutputStream save) throws IOException {
		save.writeByte(type);
		save.writeByte(tech);
		save.writeByte(techInitial);
		save.writeByte(faction);
		save.writeByte(x);
		save.writeByte(y);
		
		switch (type) {
		case FARM: {
			for (int i = 1; i < daughters.length; ++i) {
				save.writeShort(daughters[i].type);
				save.writeByte(daughters[i].getX());
				save.writeByte(daughters[i].getY());
				save.writeInt(daughters[i].data);
				save.writeInt(daughters[i].aux);
			}
		} break;
		
		}

		save.writeByte(construction);
		save.writeByte(constructionInitial);
		if (constructionFinished() == false) {
			
			// Level 0 woodchucks don't get their hauls put back
			if (type != WOODCHUCK || tech != LEVEL0) {
				// Put already loaded stock back into costs
				for (int i = 0; i < workers.length; ++i) if (workers[i] != null) {
					// Loads carried by workers are merged into costs so they are owed again after
					// loading; this edits the live costs array.
					addMaterial(workers[i].haul);
				}
			}
			
			Util.writeArray(save, costs);
		}
		
	}
	
	/**
	 * Writes the building count first so restorePool knows how many records follow.
	 */
	public static void serializePool(DataOutputStream save) throws IOException {
		save.writeInt(pool.size());
		
		for (int i = 0; i < pool.size(); ++i) {
			Bldg bldg = (Bldg)pool.elementAt(i);
			bldg.serialize(save);
		}
	}
	
	public static void restorePool(DataInputStream load) throws IOException {
		int count = load.readInt();
		for (int i = 0; i < count; ++i) {
			// The returned building is not kept here because place has already added it to pool.
			restore(load);
		}
	}
	
	// ***********************************************************************
	// Logging
	// ***********************************************************************
	
	private final static void logMessage(String info) {}
		
}
