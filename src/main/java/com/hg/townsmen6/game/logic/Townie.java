/*
 * Runs the villagers of the town simulation, one tick at a time. Each Townie works through an
 * array of encoded task words. update() waits out the wait counter and then dispatches on
 * activity. beginTask() starts the entry at taskindex, and endTask() settles it once a walk or
 * timed activity ends. nextTask() then advances the index and chooses the next activity.
 * setActivity() picks the sprite, the animation and whether the Townie sits in its tile's drawing
 * list. Static Vector registries sort villagers by kind and by lack of home or work;
 * serializePool() and restorePool() save and rebuild them.
 */
package com.hg.townsmen6.game.logic;

import com.hg.j2me.lcdui.Graphics;
import com.hg.townsmen6.HG;
import com.hg.townsmen6.game.content.Data;
import com.hg.townsmen6.game.content.Scripts;
import com.hg.townsmen6.util.Device;
import com.hg.townsmen6.util.Gfx;
import com.hg.townsmen6.util.Util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class Townie {

	/**
	 * Route from Path.find that travel() walks; null once the walk ends or when no route was
	 * found, which makes nextWaypoint() report arrival at once.
	 */
	Path path;
	public int activity;

	/**
	 * Its current frame is added to frame in paint(), so frame holds only the base index.
	 */
	private Animation animation = new Animation(true);
	private int image;

	/**
	 * Base sprite frame; while walking it is one of the DIRECTION_ values set by
	 * updateDirection().
	 */
	private int frame;
	/**
	 * Tile the Townie is placed and drawn on; xn/yn is the tile the current walking leg ends on.
	 */
	public int x, y;
	public int xn, yn;
	/**
	 * Pixel offset within the tile used for drawing; travel() steps it toward xg/yg each tick.
	 */
	public int xt, yt;
	/**
	 * Extra vertical drawing offset that travel() moves by Y_STEP per tick toward yw.
	 */
	public int ya;
	public int xg, yg;
	/**
	 * Tile whose drawing list holds this Townie; orderX equal to Integer.MIN_VALUE means it is in
	 * no list.
	 */
	int orderX = Integer.MIN_VALUE;
	int orderY = Integer.MIN_VALUE;
	/**
	 * Target for ya: nextWaypoint() sets it to -tileheight/2 unless either end of the leg passes
	 * Path.edgeWalk, and to 0 otherwise.
	 */
	public int yw;
	public int type;
	/**
	 * Written and read by the pool save and restore along with the work building.
	 */
	public int project;
	/**
	 * Ticks before update() acts again; each call of update() takes one off.
	 */
	public int wait;
	public Bldg home;
	public Bldg work;
	/**
	 * Encoded task words; Eco.taskType, stockType and stockData split each one. taskcurrent holds
	 * the word being run, and taskyield is a running amount that the yield tasks read and change.
	 */
	public int tasklist[];
	public int taskindex;
	public int taskcurrent;
	public int taskyield;
	/**
	 * Stock type ORed with an amount, or 0 when nothing is carried; paintHaulIcons() draws it.
	 */
	int haul;
	public Detail resource;
	/**
	 * +1 or -1, the direction in which pathindex walks the path's step lists.
	 */
	int pathdir;
	int pathindex;

	/**
	 * Links of the doubly linked drawing list whose head is Game.level.townies[orderX][orderY].
	 */
	Townie prev, next;

	/**
	 * Base frames picked by updateDirection(); paint() adds the animation's frame to them.
	 */
	public final int DIRECTION_WEST = 0;
	public final int DIRECTION_NORTH = 16;
	public final int DIRECTION_EAST = 32;
	public final int DIRECTION_SOUTH = 48;
	/**
	 * Pixels moved per tick by travel(); offsets are also rounded to multiples of these so
	 * stepping lands exactly on a target.
	 */
	public static final int X_STEP = 2;
	public static final int Y_STEP = 1;
	public static final int Y_STEP_OFF = 1;

	/**
	 * Registries start with room for 32 and grow by 16. townies, women, soldiers, propagandies and
	 * royals hold each villager of a kind. The slackers lists hold those without work, and the
	 * homeless lists hold those lodged at the townhall.
	 */
	private static final int REGISTRY_SIZE = 32;
	private static final int REGISTRY_GROW = 16;
	public static Vector<Townie> women = new Vector<Townie>(REGISTRY_SIZE, REGISTRY_GROW);
	public static Vector<Townie> slackers = new Vector<Townie>(REGISTRY_SIZE, REGISTRY_GROW);
	public static Vector<Townie> townies = new Vector<Townie>(REGISTRY_SIZE, REGISTRY_GROW);
	public static Vector<Townie> homeless = new Vector<Townie>(REGISTRY_SIZE, REGISTRY_GROW);
	public static Vector<Townie> soldiers = new Vector<Townie>(REGISTRY_SIZE, REGISTRY_GROW);
	public static Vector<Townie> soldiers_homeless = new Vector<Townie>(REGISTRY_SIZE, REGISTRY_GROW);
	public static Vector<Townie> soldiers_slackers = new Vector<Townie>(REGISTRY_SIZE, REGISTRY_GROW);
	public static Vector<Townie> propagandies = new Vector<Townie>(REGISTRY_SIZE, REGISTRY_GROW);
	public static Vector<Townie> propagandies_homeless = new Vector<Townie>(REGISTRY_SIZE, REGISTRY_GROW);
	public static Vector<Townie> propagandies_slackers = new Vector<Townie>(REGISTRY_SIZE, REGISTRY_GROW);
	public static Vector<Townie> royals = new Vector<Townie>(REGISTRY_SIZE, REGISTRY_GROW);
	public static Vector<Townie> royals_slackers = new Vector<Townie>(REGISTRY_SIZE, REGISTRY_GROW);

	/**
	 * Has an empty body, so the strings built at its call sites are dropped.
	 */
	private static final void logMessage(String message) {
	}

	public final static int TOWNIE = 0;
	public final static int TOWNETTE = 1;
	public final static int SOLDIER = 2;
	public final static int PROPAGANDIE = 3;
	public final static int ROYAL = 4;

	public final static int ACTIVITY_IDLE = 0;
	public final static int ACTIVITY_HOME = 1;
	public final static int ACTIVITY_MOVING = 2;
	public final static int ACTIVITY_WORKING = 3;
	public final static int ACTIVITY_HARVESTING = 4;
	public final static int ACTIVITY_CONSTRUCTING = 5;
	public final static int ACTIVITY_PUMPING = 6;
	public final static int ACTIVITY_ATTACKING = 7;
	public final static int ACTIVITY_FIGHTING = 8;
	public final static int ACTIVITY_STRIKE = 9;
	public final static int ACTIVITY_COMPLAINING = 10;

	/**
	 * Instances come only from make(int), which also registers them.
	 */
	private Townie() {
	}

	/**
	 * Acts only when the array changes, so passing the current list again keeps progress. The
	 * running task is rolled back first, which may send the Townie to the depot with its haul. The
	 * new list starts at index 0 and the old resource is forgotten.
	 */
	public void assignTasklist(int[] tasklist) {
		if (this.tasklist != tasklist) {
			rollbackTask();
			this.tasklist = tasklist;
			taskindex = 0;
			this.resource = null;
		}
	}

	/**
	 * Example: with wait 3, two calls return early and the third drops wait to 0 and falls through
	 * to the switch.
	 */
	public void update() {
		if (wait != 0) {
			if (--wait > 0)
				return;
			else
				wait = 0;
		}

		switch (activity) {
		// Nothing happens here while fighting.
		case ACTIVITY_FIGHTING:
			break;

		case ACTIVITY_STRIKE:
		// Strike and complaint end like idling: when wait runs out, the entry at taskindex is run
		// again. Since failing tasks leave the index unchanged, they are retried this way.
		case ACTIVITY_COMPLAINING:
		case ACTIVITY_IDLE:
			if (tasklist != null) {
				taskcurrent = tasklist[taskindex];
				beginTask();
			} else {
				if (x == home.getX() && y == home.getY())
					setActivity(ACTIVITY_HOME);
				else {
					go(home);
					logMessage("Idle Townie (type " + type + ") going home.");
				}
			}
			break;

		case ACTIVITY_HOME:
			// A tasklist given while at home makes the Townie visible again (IDLE) before its task
			// starts.
			if (tasklist != null) {
				setActivity(ACTIVITY_IDLE);
				taskcurrent = tasklist[taskindex];
				beginTask();
			}
			break;

		case ACTIVITY_MOVING:
			// travel() returns true on arrival, and endTask() then settles the task that started
			// the walk.
			if (travel()) {
				endTask();
			}
			break;

		case ACTIVITY_WORKING:
		// wait has run out by the time these are reached, so the timed activity simply ends.
		case ACTIVITY_HARVESTING:
		case ACTIVITY_CONSTRUCTING:
		case ACTIVITY_PUMPING:
			endTask();
			break;

		case ACTIVITY_ATTACKING:
			// On arrival the Townie joins the fight at work if there is one; otherwise it goes
			// idle.
			if (travel()) {
				if (work == null || work.fight == null) {
					setActivity(ACTIVITY_IDLE);
				} else {
					work.fight.commitTownie(this);
					setActivity(ACTIVITY_FIGHTING);
				}
			}
			break;
		}
	}

	/**
	 * Splits taskcurrent into task, stock and data. Fast tasks change taskyield or taskindex and
	 * move on at once. Slow tasks set a wait, an activity or a walk, and update() later hands them
	 * to endTask(). Tasks that fail usually leave taskindex unchanged so the same entry runs again
	 * after the pause.
	 */
	public void beginTask() {
		int task = Eco.taskType(taskcurrent);
		int stock = Eco.stockType(taskcurrent);
		int data = Eco.stockData(taskcurrent);

		// Depot and fountain are allocated up front because many cases below dereference
		// work.depot and work.fountain.
		if (work != null) {
			if (work.depot == null) {
				work.allocateDepot();
			}
			if (work.fountain == null) {
				work.allocateFountain();
			}
		}
		// Fast tasks:
		switch (task) {

		case Eco.TASK_SET_YIELD: // yield = data
			taskyield = data;
			nextTask();
			break;

		case Eco.TASK_ADD_YIELD: // yield += data
			taskyield += data;
			nextTask();
			break;

		case Eco.TASK_SUB_YIELD: // yield -= data, not below zero
			// Example: yield 3 minus data 5 gives 0, not -2.
			taskyield = Math.max(taskyield - data, 0);
			nextTask();
			break;

		case Eco.TASK_MUL_YIELD: // yield *= data
			taskyield *= data;
			nextTask();
			break;

		case Eco.TASK_DIV_YIELD: // yield /= data
			taskyield /= data;
			nextTask();
			break;

		case Eco.TASK_JUMP: // jump to index
			// The activity is left as it is, so on the next idle tick update() runs
			// tasklist[data].
			taskindex = data;
			break;

		case Eco.TASK_JUMP_YIELD_NOTZERO: // jump to index if yield != 0
			// Example: yield 2 with data 0 restarts the list at entry 0; yield 0 moves on to the
			// next entry.
			if (taskyield != 0)
				taskindex = data;
			else
				nextTask();
			break;

		case Eco.TASK_JUMP_YIELD_ZERO: // jump to index if yield == 0
			if (taskyield == 0)
				taskindex = data;
			else
				nextTask();
			break;

			// Slow tasks:
		case Eco.TASK_WAIT: // loiter for a random while
			// The wait comes after nextTask, as in rest at home, or nextTask would clear it.
			setActivity(ACTIVITY_IDLE);
			nextTask();
			wait = Util.random(2, 15);
			break;

		case Eco.TASK_SLEEP: // rest at home
			// nextTask() comes first because it may set wait to 0 or start a strike, and the rest
			// must override that.
			nextTask();
			setActivity(ACTIVITY_HOME);
			wait = Util.random(100, 140);
			if (type == TOWNETTE) {
				// Example: fountain 2 away and depot 1 away give a distance of 6 after doubling,
				// adding 40 ticks. A distance of 15 would take off 50 ticks instead.
				int distance = 0;
				if (work.fountain != null)
					distance += Path.distance(work, work.fountain);
				if (work.depot != null)
					distance += Path.distance(work, work.depot);
				distance *= 2; // roundtrip!
				wait += (10 - distance) * 10; // shorter rest the longer the trips
			}
			break;

		case Eco.TASK_HAUL: // pick up haul
			// The haul word is built by ORing the stock type with the amount in data.
			setHaul(stock | data);
			nextTask();
			break;

		case Eco.TASK_GO_DEPOT: // go to depot
			go(work.depot);
			break;

		case Eco.TASK_GO_HOME: // go home
			go(home);
			break;

		case Eco.TASK_GO_WORK: // go to work
			go(work);
			break;

		case Eco.TASK_GO_HARVEST: // go to resource
			// Without a resource that still has data, a WOODCHUCK looks up the nearest forest and
			// the Townie pauses. taskindex stays, so the same entry tries again afterward.
			if (resource != null && resource.data > 0) {
				go(resource);
			} else {
				switch (work.type) {
				case Bldg.WOODCHUCK:
					resource = Path.findNearestForest(work);
					break;
				}
				wait = Util.random(2, 15);
			}
			break;

		case Eco.TASK_GO_FOUNTAIN: // go to fountain
			if (work.fountain == null) {
				if (type == TOWNETTE) {
					// A TOWNETTE with no fountain costs happiness, zeroes the yield and skips the
					// entry. setActivity(COMPLAINING) sets wait to 7 and shifts the sprite, so the
					// lines after it lengthen the wait and put the sprite back at the tile origin.
					logMessage("Townette can't get water!");
					Eco.modifyHappiness(-2);
					taskyield = 0;
					nextTask();
					setActivity(ACTIVITY_COMPLAINING);
					wait = Util.random(2, 15) + 7;
					yt = 0;
					xt = 0;
				} else {
					// Other types keep this entry and retry after a pause 40 ticks longer than
					// usual.
					wait = Util.random(2, 15) + 40;
				}
			} else {
				if (type == TOWNETTE)
					taskyield = 1;
				go(work.fountain);
			}
			break;

		case Eco.TASK_GO_TOWNHALL: // go to townhall
			if (Bldg.townhall == null)
				wait = Util.random(2, 15);
			else
				go(Bldg.townhall);
			break;

		case Eco.TASK_GET: // take from stock
			// Eco.getStock returns the amount taken; anything taken is carried back to work.
			int get = Eco.getStock(stock, data);
			if (get > 0) {
				setHaul(stock | get);
				go(work);
			} else {
				// Nothing taken: complaint icons go on the depot, and on the workplace or, for
				// gold, the townhall. Shifting the stock type right by 16 gives the carry icon
				// index.
				setActivity(ACTIVITY_COMPLAINING);
				work.depot.addStatusIcon(Eco.carryIcon[stock >> 16], HG.getImageFrame("FRM_STATUS_QUEST_CRIT"));
				if (Eco.stockType(stock) != Eco.STOCK_GOLD)
					work.addStatusIcon(Eco.carryIcon[stock >> 16], HG.getImageFrame("FRM_STATUS_QUEST_CRIT"));
				else
					Bldg.townhall.addStatusIcon(Eco.carryIcon[17], HG.getImageFrame("FRM_STATUS_QUEST_CRIT"));
			}
			break;

		case Eco.TASK_GET_YIELD: // take what the stock yields, complain if depleted
			// The amount taken becomes taskyield so that later yield tasks can use it.
			taskyield = Eco.getStockYield(stock, data);
			if (taskyield > 0) {
				setHaul(stock | taskyield);
				go(work);
				// Alert on bad stock level
				if (taskyield < (data & 0xf)) {
					work.depot.addStatusIcon(Eco.carryIcon[stock >> 16], HG.getImageFrame("FRM_STATUS_QUEST_WARN"));
					work.addStatusIcon(Eco.carryIcon[stock >> 16], HG.getImageFrame("FRM_STATUS_QUEST_WARN"));
				}
			} else {
				work.depot.addStatusIcon(Eco.carryIcon[stock >> 16], HG.getImageFrame("FRM_STATUS_QUEST_CRIT"));
				work.addStatusIcon(Eco.carryIcon[stock >> 16], HG.getImageFrame("FRM_STATUS_QUEST_CRIT"));
				setActivity(ACTIVITY_COMPLAINING);
			}
			break;

		case Eco.TASK_GET_HARVEST: // harvest resource
			// On an empty harvest a WOODCHUCK drops its resource and restarts the list at entry 0,
			// so TASK_GO_HARVEST can find a new forest.
			taskyield = Eco.harvestStock(stock, data, resource);
			if (taskyield > 0) {
				setHaul(stock | taskyield);
				go(work);
			} else {
				switch (work.type) {
				case Bldg.WOODCHUCK:
					resource = null;
					taskindex = 0;
					break;
				}
				wait = Util.random(2, 15);
			}
			break;

		case Eco.TASK_GET_MATERIAL: // fetch construction material
			// work.getMaterial() returns a complete haul word; a zero word means no material, and
			// the Townie complains and retries.
			setHaul(work.getMaterial());
			if (haul > 0) {
				// The amount is kept in taskyield for work.construct() in endTask().
				taskyield = Eco.stockData(haul);
				go(work);
			} else {
				setActivity(ACTIVITY_COMPLAINING);
			}
			break;

		case Eco.TASK_BRING: // deliver to depot
			// The haul is loaded before the storage check, so on a full store it stays loaded
			// during the complaint, and the entry is retried.
			setHaul(stock | data);
			if (Eco.getStockAmount(stock) < Eco.maxstorage)
				go(work.depot);
			else {
				setActivity(ACTIVITY_COMPLAINING);
				wait = Util.random(2, 15) + 7;
				work.depot.addStatusIcon(Eco.carryIcon[stock >> 16], HG.getImageFrame("FRM_STATUS_EXCLA_CRIT"));
			}
			break;

		case Eco.TASK_BRING_YIELD: // deliver yield to depot
			// data 0 means deliver all of taskyield in one trip; otherwise at most data per trip.
			// Example: yield 7 and data 3 carry 3, and endTask() leaves 4.
			if (data == 0)
				data = taskyield;
			setHaul(stock | Math.min(taskyield, data));
			if (Eco.getStockAmount(stock) < Eco.maxstorage)
				go(work.depot);
			else {
				setActivity(ACTIVITY_COMPLAINING);
				wait = Util.random(2, 15) + 7;
				work.depot.addStatusIcon(Eco.carryIcon[stock >> 16], HG.getImageFrame("FRM_STATUS_EXCLA_CRIT"));
			}
			break;

		case Eco.TASK_BRING_HARVEST: // harvest and deliver to depot
			// Same as TASK_BRING_YIELD, but the amount is harvested from resource first.
			taskyield = Eco.harvestStock(stock, data, resource);
			if (data == 0)
				data = taskyield;
			setHaul(stock | Math.min(taskyield, data));
			if (Eco.getStockAmount(stock) < Eco.maxstorage)
				go(work.depot);
			else {
				setActivity(ACTIVITY_COMPLAINING);
				wait = Util.random(2, 15) + 7;
				work.depot.addStatusIcon(Eco.carryIcon[stock >> 16], HG.getImageFrame("FRM_STATUS_EXCLA_CRIT"));
			}
			break;

		case Eco.TASK_GET_FOOD: // fetch food
			// Eco.getFood's return is used as the whole haul word, without a stock type ORed in.
			taskyield = Eco.getFood(data, work.tech);
			if (taskyield > 0) {
				setHaul(taskyield);
				go(work);
			} else {
				logMessage("Townette found NO food!");
				Eco.modifyHappiness(-3);
				work.addStatusIcon(Eco.carryIcon[2], HG.getImageFrame("FRM_STATUS_QUEST_CRIT"));
				work.addStatusIcon(Eco.carryIcon[4], HG.getImageFrame("FRM_STATUS_QUEST_CRIT"));
				work.addStatusIcon(Eco.carryIcon[7], HG.getImageFrame("FRM_STATUS_QUEST_CRIT"));
				setActivity(ACTIVITY_COMPLAINING);
				wait = Util.random(2, 15) + 80;
			}
			break;

		case Eco.TASK_GET_WATER: // fetch water
			// Unlike the other fetches, there is no check for an empty result; the water haul and
			// the walk happen for any amount.
			taskyield = Eco.getWater(data, work.fountain, type);
			setHaul(Eco.STOCK_WATER | taskyield);
			go(work);
			break;

		case Eco.TASK_WORK: // work for data cycles
			// Timed tasks: data is the number of ticks, and update() passes the Townie to
			// endTask() once wait runs out.
			wait = data;
			setActivity(ACTIVITY_WORKING);
			break;

		case Eco.TASK_HARVEST: // harvest for data cycles
			wait = data;
			setActivity(ACTIVITY_HARVESTING);
			break;

		case Eco.TASK_CONSTRUCT: // construct for data cycles
			setActivity(ACTIVITY_CONSTRUCTING);
			wait = data;
			break;

		case Eco.TASK_PUMP: // pump water
			if (work.fountain != null) {
				// Pumping time depends on the fountain's tech level. Without a fountain the list
				// restarts at entry 0 and the Townie returns to work.
				wait = Data.WAIT_FOUNTAIN[work.fountain.tech];
				setActivity(ACTIVITY_PUMPING);
			} else {
				taskindex = 0;
				go(work);
			}
			break;

		case Eco.TASK_REQUIRE_GARRISON: // wait for free garrison slot
			// Polls after random pauses until the workplace's garrison is below the maximum for
			// its type and tech.
			if (work.garrison >= Data.getMaxGarrison(work.type, work.tech)) {
				wait = Util.random(2, 15);
			} else {
				nextTask();
			}
			break;

		case Eco.TASK_RECRUIT_SOLDIER: // draft a soldier
			// setHome(work) also increments work.garrison for the recruit.
			Townie soldier = make(SOLDIER);
			soldier.setHome(work);
			soldier.setActivity(ACTIVITY_IDLE);
			nextTask();
			break;

		case Eco.TASK_RECRUIT_PROPAGANDIE: // draft a propagandie
			Townie propagandie = make(PROPAGANDIE);
			propagandie.setHome(work);
			propagandie.setActivity(ACTIVITY_IDLE);
			nextTask();
			break;

		case Eco.TASK_REQUIRE_RESEARCH: // wait until research is possible
			// Polls until a further tech level is possible.
			if (Campaign.techLevel < Campaign.techMax) {
				nextTask();
			} else
				wait = Util.random(2, 15);
			break;

		case Eco.TASK_CONDUCT_RESEARCH: // research progress
			if (Campaign.techLevel < Campaign.techMax) {
				// Example: if Data.TECH_PROGRESS at the current level were 5, the fifth call would
				// raise techLevel and reset progress to 0.
				Campaign.techProgress++;
				if (Campaign.techProgress >= Data.TECH_PROGRESS[Campaign.techLevel]) {
					Campaign.techLevel++;
					Campaign.techProgress = 0;
					Scripts.hookResearch();
				}
			}
			// wait is set after nextTask() so that a TOWNIE's wait = 0 there cannot cancel the
			// pause.
			nextTask();
			wait = data;
			break;

		default:
			// Unknown task types are skipped.
			nextTask();
			break;
		}
	}

	/**
	 * task is the type of the entry being left, read before the index moves. Example: with a list
	 * of 4 and index 3, the index wraps to 0. With no tasklist, task counts as 0.
	 */
	public void nextTask() {
		int task;
		if (tasklist == null) {
			taskindex = 0;
			taskcurrent = 0;
			task = 0;
		} else {
			task = Eco.taskType(tasklist[taskindex]);
			if (++taskindex >= tasklist.length)
				taskindex = 0;
		}

		switch (type) {
		case TOWNIE:
			// The higher Eco.happiness, the likelier a TOWNIE goes idle with no pause; otherwise
			// it strikes, and setActivity() sets the strike's length.
			if (Eco.happiness > Util.random(50)) {
				setActivity(ACTIVITY_IDLE);
				wait = 0;
			} else
				setActivity(ACTIVITY_STRIKE);
			break;

		case TOWNETTE:
			// A TOWNETTE that just finished TASK_WORK is hidden at home; for any other task it
			// goes idle.
			if (task != Eco.TASK_WORK)
				setActivity(ACTIVITY_IDLE);
			else
				setActivity(ACTIVITY_HOME);
			break;

		default:
			setActivity(ACTIVITY_IDLE);
		}
	}

	/**
	 * taskcurrent 0 means there is nothing to settle, so only nextTask() runs.
	 */
	public void endTask() {
		if (taskcurrent != 0) {
			int task = Eco.taskType(taskcurrent);
			int stock = Eco.stockType(taskcurrent);
			int data = Eco.stockData(taskcurrent);

			// Make sure depot and fountain are assigned.
			if (work != null) {
				if (work.depot == null) {
					work.allocateDepot();
				}
				if (work.fountain == null) {
					work.allocateFountain();
				}
			}

			switch (task) {
			case Eco.TASK_GO_DEPOT:
				// If the walk ended short of the depot tile, the Townie walks again; returning
				// early keeps the same task.
				if (work.depot.getX() != x || work.depot.getY() != y) {
					go(work.depot);
					return;
				}
				break;

			case Eco.TASK_GO_FOUNTAIN:
				// Without a fountain the list restarts at 0; off the fountain tile the walk is
				// tried again.
				if (work.fountain == null) {
					taskindex = 0;
					nextTask();
					return;
				} else if (work.fountain.getX() != x || work.fountain.getY() != y) {
					go(work.fountain);
					return;
				}
				break;

			case Eco.TASK_GET:
			case Eco.TASK_GET_YIELD:
			case Eco.TASK_GET_HARVEST:
			case Eco.TASK_GET_FOOD:
			case Eco.TASK_GET_WATER:
				// Arriving back at work with the goods clears the haul.
				setHaul(0);
				break;

			case Eco.TASK_BRING:
				// Eco.putStock returns how much was stored. On 0 the Townie complains and returns
				// without nextTask(); the complaint's idle branch then reruns beginTask() for this
				// entry and walks to the depot again. Example: data 5 and put 3 clear the haul but
				// add a warning icon.
				int put = Eco.putStock(stock, data);
				if (put == 0) {
					setActivity(ACTIVITY_COMPLAINING);
					wait = Util.random(2, 15);
					work.depot.addStatusIcon(Eco.carryIcon[stock >> 16],
							HG.getImageFrame("FRM_STATUS_EXCLA_CRIT"));
					return;
				} else {
					setHaul(0);
					if (put < data)
						work.depot.addStatusIcon(Eco.carryIcon[stock >> 16],
								HG.getImageFrame("FRM_STATUS_EXCLA_WARN"));
				}
				break;

			case Eco.TASK_BRING_YIELD:
			case Eco.TASK_BRING_HARVEST:
				// taskyield tracks what is left to deliver; the carried amount is taken off once it
				// is stored. Nothing stored: as above, the delivery restarts from beginTask.
				put = Eco.putStock(stock, Eco.stockData(haul));
				if (put == 0) {
					setActivity(ACTIVITY_COMPLAINING);
					wait = Util.random(2, 15);
					work.depot.addStatusIcon(Eco.carryIcon[stock >> 16],
							HG.getImageFrame("FRM_STATUS_EXCLA_CRIT"));
					return;
				} else {
					taskyield = Math.max(taskyield - Eco.stockData(haul), 0);
					setHaul(0);
					if (put < data)
						work.depot.addStatusIcon(Eco.carryIcon[stock >> 16],
								HG.getImageFrame("FRM_STATUS_EXCLA_WARN"));
				}
				break;

			case Eco.TASK_ROLLBACK:
				// Puts the task's stock back into storage and empties the hands.
				Eco.putStock(stock, data);
				setHaul(0);
				break;

			case Eco.TASK_WORK:
				// The Townie is snapped back onto the work tile with a small fixed offset, and the
				// building's animation, turned on in setActivity(), is turned off.
				if (x != work.getX() || y != work.getY()) {
					x = work.getX();
					y = work.getY();
					xt = -X_STEP;
					yt = -Y_STEP;
				}
				work.animated = false;
				break;

			case Eco.TASK_CONSTRUCT:
				// taskyield still holds the material amount fetched by TASK_GET_MATERIAL.
				work.construct(taskyield);
				setHaul(0);
				break;
			}
		}

		nextTask();
	}

	/**
	 * If taskcurrent's type matches the fixed code below, nothing changes. With a haul,
	 * taskcurrent is rebuilt from the haul so that endTask() settles it at the depot after the
	 * walk.
	 */
	public void rollbackTask() {
		// A task that hasn't finished is rolled back here: a current haul
		// is delivered to the depot, otherwise the Townie goes idle.
		if (Eco.taskType(taskcurrent) == 587202560) {
			// No rollback for this task
		} else if (haul != 0) {
			// Deliver current haul
			taskcurrent = 0x23000000 | haul;
			// wait is cleared so the walk starts on the next tick.
			if (work != null) {
				if (work.depot == null) {
					work.allocateDepot();
				}
				wait = 0;
				go(work.depot);
				// For a tasklist whose first entry is STOCK_CONSTRUCTION, the haul is also
				// credited back through work.addMaterial.
				if (tasklist != null && Eco.stockType(tasklist[0]) == Eco.STOCK_CONSTRUCTION) {
					work.addMaterial(haul);
				}
			} else {
				// Without a workplace the haul is taken to the townhall depot, and a warning is
				// logged.
				wait = 0;
				go(Bldg.townhall.depot);
				HG.logWarning("Townie.rollbackTask(): work==null !?", null);
			}
		} else {
			// Nothing carried: the task is dropped and the Townie goes idle.
			taskcurrent = 0;
			setActivity(ACTIVITY_IDLE);
		}
	}

	/**
	 * A found path may list its steps from either end, so the end that matches the current tile
	 * fixes pathindex and pathdir. The goal offsets are zeroed and xn/yn set to the current tile,
	 * so the first nextWaypoint() call finds the Townie on its first waypoint and starts the first
	 * leg.
	 */
	public void go(int x_dest, int y_dest) {
		path = Path.find(x, y, x_dest, y_dest);
		if (path != null) {
			if (path.xsteps.elementAt(0) == x && path.ysteps.elementAt(0) == y) {
				pathindex = 0;
				pathdir = +1;
			} else {
				pathindex = path.xsteps.size() - 1;
				pathdir = -1;
			}
		}
		xg = 0;
		yg = 0;
		yw = 0;
		xn = x;
		yn = y;
		setActivity(ACTIVITY_MOVING);
	}

	public void go(Placeable p) {
		// Walks to the tile of p.
		go(p.getX(), p.getY());
	}

	public void attack(Placeable p) {
		// Like go(), but starts with a random pause and ends in ACTIVITY_ATTACKING, which update()
		// handles on arrival.
		wait = Util.random(2, 15);
		go(p.getX(), p.getY());
		setActivity(ACTIVITY_ATTACKING);
	}

	/**
	 * Hides the Townie: it leaves the drawing list, image becomes -1, and the haul is dropped.
	 */
	private final void clearImage() {
		removeFromDrawingOrder();
		image = -1;
		frame = 0;
		haul = 0;
		animation.load(null);
	}
	
	/**
	 * Picks a facing only when both offsets differ from the goal; a purely horizontal or vertical
	 * gap keeps the last frame. Example: xt 0, yt 0 with xg 16, yg -8 gives DIRECTION_EAST.
	 */
	private void updateDirection() {
        if (xt > xg) {
            if (yt > yg) {
                frame = DIRECTION_NORTH;
            }
            else if (yt < yg) {
                frame = DIRECTION_WEST;
            } 
        } 
        else if (xt < xg) {
            if (yt > yg) {
                frame = DIRECTION_EAST;
            } 
            else if (yt < yg) {
                frame = DIRECTION_SOUTH;
            }
        }
    }
	
	/**
	 * Each case sets image, animation and drawing-list membership. ACTIVITY_STRIKE and
	 * ACTIVITY_COMPLAINING also set wait, so callers wanting another wait must set it afterward.
	 */
	public void setActivity(int activity) {
		this.activity = activity;
		switch (activity) {
		case ACTIVITY_IDLE:
			// Only TOWNIE and TOWNETTE are drawn while idle; other types are hidden.
			if (type == TOWNIE) {
				addToDrawingOrder();
				image = HG.getImage("IMG_TOWNIE_IDLE");
				animation.load(Animation.IDLE);
				frame = 0;
			} else if (type == TOWNETTE) {
				addToDrawingOrder();
				image = HG.getImage("IMG_TOWNETTE_IDLE");
				animation.load(Animation.IDLE);
				frame = 0;
			} else {
				clearImage();
			}
			break;

		case ACTIVITY_HOME:
			clearImage();
			break;

		case ACTIVITY_MOVING:
		case ACTIVITY_ATTACKING:
			addToDrawingOrder();
			animation.load(Animation.WALK);
			// The walking sprite of a TOWNIE or TOWNETTE depends on whether a haul is carried.
			updateDirection();
			switch (type) {
			case TOWNIE:
				image = (haul == 0) ? HG.getImage("IMG_TOWNIE_MOVE") : HG.getImage("IMG_TOWNIE_HAUL");
				break;
			case TOWNETTE:
				image = (haul == 0) ? HG.getImage("IMG_TOWNETTE_MOVE") : HG.getImage("IMG_TOWNETTE_HAUL");
				break;
			case SOLDIER:
				image = HG.getImage("IMG_SOLDIER_MOVE");
				break;
			case PROPAGANDIE:
				image = HG.getImage("IMG_PROPAGANDIE_MOVE");
				break;
			case ROYAL:
				image = HG.getImage("IMG_ROYAL_MOVE");
				break;
			}
			break;

		case ACTIVITY_WORKING:
			addToDrawingOrder();
			animation.load(Animation.WORK);
			frame = 0;
			// A working TOWNIE's look depends on its workplace type; other types are hidden and
			// only the building animates.
			if (type == TOWNIE) {
				switch (work.type) {
				case Bldg.WINDMILL:
					clearImage();
					// The worker is hidden while the building's first daughter plays the windmill
					// animation.
					work.daughters[0].animation.load(Animation.WINDMILL);
					break;

				case Bldg.BAKERY:
					work.animated = true;
					image = HG.getImage("IMG_TOWNIE_WORK_BAKE");
					// Offsets are rounded down to multiples of the step. Example: an offset of 7
					// becomes 7/2*2 = 6.
					xt = (HG.getOffset("OFFSET_TOWNIE_WORK_BAKE_X") / X_STEP) * X_STEP;
					yt = (HG.getOffset("OFFSET_TOWNIE_WORK_BAKE_Y") / Y_STEP) * Y_STEP;
					break;

				case Bldg.FORGE:
					work.animated = true;
					animation.load(Animation.HAMMER);
					image = HG.getImage("IMG_TOWNIE_WORK_HAMMER");
					xt = (HG.getOffset("OFFSET_TOWNIE_WORK_FORGE_X") / X_STEP) * X_STEP;
					yt = (HG.getOffset("OFFSET_TOWNIE_WORK_FORGE_Y") / Y_STEP) * Y_STEP;
					FX.enqueueSound(HG.NOW, 12);
					break;

				case Bldg.FISHER:
					// The worker is moved to the water tile that allocateNearestWater stores in
					// the first daughter's data and aux. It is drawn only when both are not -1.
					removeFromDrawingOrder();
					animation.load(Animation.FISH);
					image = HG.getImage("IMG_TOWNIE_WORK_FISH");
					Path.allocateNearestWater(work);
					x = work.daughters[0].data;
					y = work.daughters[0].aux;
					if (x != -1 && y != -1) {
						xt = Util.random(-Level.tilewidth / 6, +Level.tilewidth / 6);
						yt = -Level.tileheight / 4;
						addToDrawingOrder();
					}
					break;

				case Bldg.WOODCHUCK:
					image = HG.getImage("IMG_TOWNIE_WORK_SAW");
					FX.enqueueSound(HG.NOW, 13);
					// A lone woodchuck stays at the tile origin; with more than one worker, each
					// gets a random spot.
					if (work.getWorkers() > 1)
						setRandomPositionInTile();
					break;

				case Bldg.QUARRY:
					animation.load(Animation.HAMMER);
					image = HG.getImage("IMG_TOWNIE_WORK_HAMMER");
					FX.enqueueSound(HG.NOW, 19);
					setRandomPositionInTile();
					break;

				case Bldg.UNIVERSITY:
					work.animated = true;
					animation.load(Animation.RESEARCH);
					clearImage();
					break;

				case Bldg.COFFEEHOUSE:
					work.animated = true;
					image = HG.getImage("IMG_TOWNIE_WORK_GENERIC");
					break;

				default:
					image = HG.getImage("IMG_TOWNIE_WORK_GENERIC");
					break;
				}
			} else {
				work.animated = true;
				clearImage();
			}
			break;

		case ACTIVITY_HARVESTING:
			addToDrawingOrder();
			animation.load(Animation.WORK);
			frame = 0;
			// A HARVESTING Townie needs a non-null resource, whose type picks the look.
			switch (resource.type) {
			case Detail.FOREST:
				animation.load(Animation.HAMMER);
				image = HG.getImage("IMG_TOWNIE_WORK_HAMMER");
				FX.enqueueSound(HG.NOW, 24);
				setRandomPositionInTile();
				break;
			default:
				image = HG.getImage("IMG_TOWNIE_WORK_GENERIC");
				break;
			}
			break;
			
		case ACTIVITY_CONSTRUCTING:
			addToDrawingOrder();
			// Stock type 0 in the haul shows sawing; any other type shows hammering.
			if (Eco.stockType(haul) == 0) {
				animation.load(Animation.WORK);
				image = HG.getImage("IMG_TOWNIE_WORK_SAW");
				FX.enqueueSound(HG.NOW, 13);
			} else {
				animation.load(Animation.HAMMER);
				image = HG.getImage("IMG_TOWNIE_WORK_HAMMER");
				FX.enqueueSound(HG.NOW, 12);
			}
			setRandomPositionInTile();
			frame = 0;
			break;

		case ACTIVITY_PUMPING:
			addToDrawingOrder();
			if (type == TOWNETTE) {
				image = HG.getImage("IMG_TOWNETTE_WORK_PUMP");
			} else {
				image = HG.getImage("IMG_TOWNIE_WORK_GENERIC");
			}
			animation.load(Animation.WORK);
			frame = 0;
			break;

		case ACTIVITY_STRIKE:
			addToDrawingOrder();
			// Example: happiness 40 gives (100-40)*30/100 = 18 ticks of strike.
			wait = (100 - Eco.happiness) * 30 / 100; // the unhappier, the longer the strike
			if (type == TOWNIE) {
				image = HG.getImage("IMG_TOWNIE_STRIKE");
				animation.load(Animation.STRIKE);
				frame = 0;
			} else clearImage();
			break;

		case ACTIVITY_COMPLAINING:
			addToDrawingOrder();
			wait = 7;
			animation.load(Animation.COMPLAIN);
			frame = 0;
			setRandomPositionInTile();
			if (type == TOWNIE) {
				image = HG.getImage("IMG_TOWNIE_COMPLAIN");
			} else {
				image = HG.getImage("IMG_TOWNETTE_COMPLAIN");
			}
			break;
		}
	}

	/**
	 * Returns true once the path is done. If the Townie has reached the waypoint at pathindex, the
	 * index moves on, and past either end the offsets are zeroed and the path dropped. Otherwise a
	 * new leg toward the next waypoint is set up.
	 */
	private boolean nextWaypoint() {
		boolean arrived = false;
		if (path == null) {
			arrived = true;
		} else {
			int xp = path.xsteps.elementAt(pathindex);
			int yp = path.ysteps.elementAt(pathindex);
			if (xn == xp && yn == yp) {
				pathindex += pathdir;
				if (pathindex < 0 || pathindex >= path.steps) {
					xg = 0;
					xt = 0;
					yg = 0;
					yt = 0;
					x = xn;
					y = yn;
					path = null;
					return true;
				}
				xp = path.xsteps.elementAt(pathindex);
				yp = path.ysteps.elementAt(pathindex);
			}
			// Commits the tile the previous leg ended on.
			x = xn;
			y = yn;
			int xd = xp - x;
			int yd = yp - y;
			// For legs with xd > 0 or yd < 0, x/y stay and the goal offset points half a tile
			// toward the next tile. For xd < 0 or yd > 0, x/y jump to the next tile at once and
			// the offset starts half a tile away and closes to zero.
			if (xd > 0) {
				xn = xp;
				yn = yp;
				xt = 0;
				yt = 0;
				xg = Level.tilewidth / 2;
				yg = -Level.tileheight / 2;
			} else if (xd < 0) {
				x = xp;
				y = yp;
				xn = xp;
				yn = yp;
				xt = Level.tilewidth / 2;
				yt = -Level.tileheight / 2;
				xg = 0;
				yg = 0;
			} else if (yd > 0) {
				x = xp;
				y = yp;
				xn = xp;
				yn = yp;
				xt = -Level.tilewidth / 2;
				yt = -Level.tileheight / 2;
				xg = 0;
				yg = 0;
			} else if (yd < 0) {
				xn = xp;
				yn = yp;
				xt = 0;
				yt = 0;
				xg = -Level.tilewidth / 2;
				yg = -Level.tileheight / 2;
			}

			updateDirection();
			
			yw = (((!Path.edgeWalk(x, y)) && (!Path.edgeWalk(xn, yn))) ? -Level.tileheight / 2 : 0);
		}
		return arrived;
	}

	/**
	 * The Townie is taken out of its tile list first because x/y may change; it is put back
	 * afterward on the tile it now has. On arrival it stays out, and the next setActivity()
	 * decides whether it is drawn.
	 */
	private boolean travel() {
		removeFromDrawingOrder();
		boolean arrived;
		// A new leg is set up only once the goal offset is reached.
		if (xt == xg && yt == yg && nextWaypoint())
			arrived = true;
		else {
			// Move horizontally
			if (xt < xg) {
				// Horizontal steps are clamped. Example: xt 14 toward xg 15 would become 16, so it
				// is clamped to 15.
				xt += X_STEP;
				if (xt > xg)
					xt = xg;
			} else if (xt > xg) {
				xt -= X_STEP;
				if (xt < xg)
					xt = xg;
			}

			// Move vertically
			if (yt < yg)
				yt += Y_STEP;
			else if (yt > yg)
				yt -= Y_STEP;

			// Move vertical walking offset
			if (ya > yw)
				ya -= Y_STEP;
			else if (ya < yw)
				ya += Y_STEP;

			addToDrawingOrder();
			arrived = false;
		}
		return arrived;
	}

	/**
	 * The Townie is first removed from any list, then pushed onto the head of the list for its
	 * current tile.
	 */
	public void addToDrawingOrder() {
		removeFromDrawingOrder();

		orderX = x;
		orderY = y;
		// Add us to our destination's drawing list at the BEGINNING.
		next = Game.level.townies[orderX][orderY];
		prev = null;
		if (next != null)
			next.prev = this;
		Game.level.townies[orderX][orderY] = this;
	}

	public void removeFromDrawingOrder() {
		// If discardDrawingOrder emptied this tile, the head is null and only this Townie's own
		// links and orderX are reset.
		if (orderX != Integer.MIN_VALUE) {
			// Remove us from our current tile's drawing list.
			if (Game.level.townies[orderX][orderY] != null) {
				if (prev != null)
					prev.next = next;
				else
					Game.level.townies[orderX][orderY] = next;
				if (next != null)
					next.prev = prev;
			}
			prev = null;
			next = null;
			orderX = Integer.MIN_VALUE;
		}
	}

	/**
	 * Unlinks every Townie on the tile and empties its slot; their orderX fields are left as they
	 * are.
	 */
	public static void discardDrawingOrder(int x, int y) {
		Townie cur = Game.level.townies[x][y];
		Townie next;
		while (cur != null) {
			next = cur.next;
			cur.prev = null;
			cur.next = null;
			cur = next;
		}
		Game.level.townies[x][y] = null;
	}

	/**
	 * Sorts the list starting at townie by yt, smallest first, by swapping neighbors. After a swap
	 * it steps back to recheck the earlier pair. Example: yt 5 then 3 become 3 then 5. The
	 * returned node is the new head.
	 */
	public static Townie updateDrawingOrder(Townie townie) {
		Townie first = townie;
		if (first == null)
			return null;
		while (townie != null) {
			// If out of order...
			if (townie.next != null && townie.next.yt < townie.yt) {
				// Swap with the next one.
				if (townie.prev != null)
					townie.prev.next = townie.next;
				// The pair is swapped by relinking townie, townie.next and their outer neighbors.
				townie.next.prev = townie.prev;
				townie.prev = townie.next;
				Townie q = townie.next.next;
				townie.next.next = townie;
				townie.next = q;
				if (q != null)
					q.prev = townie;
				// Steps back one before the swapped pair, if there is a node there, so that pair
				// is compared next.
				if (townie.prev.prev != null)
					townie = townie.prev.prev;
			} else
				townie = townie.next;
		}
		// Swaps may move a node in front of the old head, so the head is found again by walking
		// prev links.
		while (first.prev != null)
			first = first.prev;
		return first;
	}

	public void paint(Graphics g, int x, int y) {
		// x/y are the screen position of the tile; the offsets and the walking offset ya are added
		// to it.
		Gfx.drawImage(g, xt + x, yt + y + ya, image, frame + animation.frame);
		paintHaulIcons(g, x, y);
	}

	private void paintHaulIcons(Graphics g, int x, int y) {
		if (haul != 0) {
			int icon = Eco.carryIcon[Eco.stockType(haul) >> 16];
			int amount = Eco.stockData(haul);
			if (Eco.stockType(haul) == Eco.STOCK_GOLD)
				amount = Math.min(4, amount);
			// Icons sit X_STEP apart, shifted left by amount/2, above the sprite's top edge. Stock
			// Gold shows at most 4.
			for (int i = 0; i < amount; i++) {
				Gfx.drawImage(g, xt + x - amount / 2 + (i * X_STEP), yt + y + ya - Gfx.getImageHeight(image),
						HG.getImage("IMG_CARRY_ICONS"), icon);
			}

		}
	}

	/**
	 * Only the registries holding every villager of a kind are iterated; the slacker and homeless
	 * lists are subsets and are skipped so that no Townie updates twice per tick.
	 */
	public static void updatePools() {
		int i;
		Townie p;
		for (i = 0; i < townies.size(); i++) {
			p = townies.elementAt(i);
			p.update();
		}
		for (i = 0; i < women.size(); i++) {
			p = women.elementAt(i);
			p.update();
		}
		for (i = 0; i < soldiers.size(); i++) {
			p = soldiers.elementAt(i);
			p.update();
		}
		for (i = 0; i < propagandies.size(); i++) {
			p = propagandies.elementAt(i);
			p.update();
		}
		for (i = 0; i < royals.size(); i++) {
			p = royals.elementAt(i);
			p.update();
		}
	}

	public static void updateHappiness() {
		// Example: 3 homeless in weather 1 give -18 and -5, so -23 happiness.
		Eco.modifyHappiness(homeless.size() * -6);
		switch (Game.weather) {
		case 0:
			Eco.modifyHappiness(2);
			break;
		case 1:
			Eco.modifyHappiness(-5);
			break;
		case 2:
			Eco.modifyHappiness(-10);
			break;
		}
	}

	/**
	 * Registers the new villager by type and counts it in Eco. TOWNIE, SOLDIER and PROPAGANDIE
	 * start at the townhall with no home, so setHome(null) lists them as homeless. A TOWNETTE is
	 * only added to women. A ROYAL is registered only if royal barracks exist, but the object is
	 * returned either way.
	 */
	public static Townie make(int type) {
		Townie product = new Townie();
		product.type = type;
		switch (type) {
		case TOWNIE:
			townies.addElement(product);
			slackers.addElement(product);
			product.setHome(null);
			product.setPosition(Bldg.townhall.getX(), Bldg.townhall.getY());
			logMessage("Townie spawned at " + product.x + "/" + product.y);
			Eco.increment(Eco.STOCK_TOWNIE);
			break;
		case TOWNETTE:
			women.addElement(product);
			logMessage("Townette spawned.");
			Eco.increment(Eco.STOCK_TOWNETTE);
			break;
		case SOLDIER:
			soldiers.addElement(product);
			soldiers_slackers.addElement(product);
			product.setHome(null);
			product.setPosition(Bldg.townhall.getX(), Bldg.townhall.getY());
			logMessage("Soldier spawned.");
			Scripts.showTip(Scripts.TIP_FIRST_SOLDIER);
			Eco.increment(Eco.STOCK_SOLDIER);
			break;
		case PROPAGANDIE:
			propagandies.addElement(product);
			propagandies_slackers.addElement(product);
			product.setHome(null);
			product.setPosition(Bldg.townhall.getX(), Bldg.townhall.getY());
			logMessage("Propagandie spawned.");
			Scripts.showTip(Scripts.TIP_FIRST_PROPAGANDI);
			Eco.increment(Eco.STOCK_PROPAGANDIE);
			break;
		case ROYAL:
			if (Bldg.royalbarracks.size() > 0) {
				royals.addElement(product);
				royals_slackers.addElement(product);
				// For a ROYAL, setHome(null) asks Ai.findHome for a home; when the level is
				// restored and one was found, the royal is placed there.
				product.setHome(null);
				if (Game.level.restored && product.home != null)
					product.setPosition(product.home.x, product.home.y);
				logMessage("Royal spawned.");
				Eco.increment(Eco.STOCK_ROYAL);
			} else {
				logMessage("Royal NOT spawned - no Barracks!");
			}
			break;
		}
		return product;
	}

	public static void make(int type, int count) {
		for (int i = 0; i < count; i++)
			make(type);
	}

	/**
	 * Resets the in-tile offsets so the Townie stands at the tile origin.
	 */
	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
		xt = 0;
		yt = 0;
	}

	/**
	 * Acts only while xt is 0, so repeated calls keep the first spot. Example: a random value of 3
	 * gives yt -3 and xt -6, mirrored by coin flip unless the tile forbids crossing in x; if it
	 * forbids crossing in y, xt is made non-negative.
	 */
	public void setRandomPositionInTile() {
		if (xt == 0) {
			yt = -Util.random(Y_STEP, Level.tileheight / 4) / Y_STEP * Y_STEP;
			xt = yt * 2 / X_STEP * X_STEP;
			if (!Game.level.details[x][y].isNoCrossX() && Util.coinFlip()) xt = -xt;
			if (Game.level.details[x][y].isNoCrossY() && xt < 0) xt = -xt;
		}
	}

	public void setHome(Bldg home) {
		// A Townie hidden at home is made visible first.
		if (activity == ACTIVITY_HOME) setActivity(ACTIVITY_IDLE);
		switch (type) {
		case TOWNIE:
			// A TOWNIE with no home is listed as homeless and lodged at the townhall.
			if (home != null) {
				this.home = home;
				homeless.removeElement(this);
			} else {
				if (!homeless.contains(this)) homeless.addElement(this);
				this.home = Bldg.townhall;
			}
			break;

		case TOWNETTE:
			break;

		case SOLDIER:
			// Soldiers and propagandies raise the new home's garrison count; losing a home frees a
			// slot in the old one.
			if (home != null) {
				this.home = home;
				home.garrison++;
				soldiers_homeless.removeElement(this);
			} else {
				if (this.home != null) this.home.garrison--;
				if (!soldiers_homeless.contains(this)) soldiers_homeless.addElement(this);
				this.home = Bldg.townhall;
			}
			break;

		case PROPAGANDIE:
			if (home != null) {
				this.home = home;
				home.garrison++;
				propagandies_homeless.removeElement(this);
			} else {
				if (this.home != null) this.home.garrison--;
				if (!propagandies_homeless.contains(this)) propagandies_homeless.addElement(this);
				this.home = Bldg.townhall;
			}
			break;

		case ROYAL:
			// A ROYAL frees its old slot, and with no new home it asks Ai.findHome for one.
			if (this.home != null) this.home.garrison--;
			this.home = home;
			if (home == null) {
				Ai.findHome(this);
			} else {
				home.garrison++;
				logMessage("Royal got a home at " + home.getX() + "/" + home.getY());
			}
			break;
		}
	}

	/**
	 * this.work is assigned last because the type cases read the old workplace.
	 */
	public void setWork(Bldg work) {
		switch (type) {
		case TOWNIE:
			// A TOWNIE losing its work is put back on the workplace tile if it was working, joins
			// slackers, and has its tasklist cleared, which rolls back the current task. Gaining
			// work from none takes it off slackers.
			if (this.work != null) {
				if (work == null) {
					// Put working Townies back onto their workplace tile:
					switch (activity) {
					case ACTIVITY_WORKING:
						x = this.work.getX();
						y = this.work.getY();
						xt = 0;
						yt = 0;
						break;
					}
					slackers.addElement(this);
					assignTasklist(null);
				}
			} else if (this.work == null && work != null)
				slackers.removeElement(this);
			break;

		case TOWNETTE:
			// A TOWNETTE without work is removed altogether.
			if (work == null)
				kill();
			break;

		case SOLDIER:
			break;

		case ROYAL:
			// A ROYAL losing its work looks for a new home if its home is in a fight or does not
			// belong to faction 1.
			if (work == null) {
				if (home.fight != null || home.faction != 1)
					Ai.findHome(this);
			}
			break;
		}
		this.work = work;
	}

	public void setHaul(int haul) {
		this.haul = haul;
	}

	public static void clearPools() {
		women.removeAllElements();
		slackers.removeAllElements();
		townies.removeAllElements();
		homeless.removeAllElements();
		soldiers.removeAllElements();
		soldiers_homeless.removeAllElements();
		soldiers_slackers.removeAllElements();
		propagandies.removeAllElements();
		propagandies_homeless.removeAllElements();
		propagandies_slackers.removeAllElements();
		royals.removeAllElements();
		royals_slackers.removeAllElements();
	}

	public void kill() {
		switch (type) {
		// For a TOWNIE only the Eco count changes here.
		case TOWNIE:
			Eco.decrement(Eco.STOCK_TOWNIE);
			break;

		case TOWNETTE:
			women.removeElement(this);
			Eco.decrement(Eco.STOCK_TOWNETTE);
			break;

		case SOLDIER:
			logMessage("Soldier killed.");
			soldiers.removeElement(this);
			soldiers_homeless.removeElement(this);
			soldiers_slackers.removeElement(this);
			Device.vibrate(250);
			Eco.decrement(Eco.STOCK_SOLDIER);
			// A soldier or propagandie lodged in a faction 0 building frees its slot, and the
			// homeless are re-homed at once.
			if (home != null && home.faction == 0) {
				home.garrison--;
				findSoldierHomes();
			}
			break;

		case PROPAGANDIE:
			logMessage("Propagandi killed.");
			propagandies.removeElement(this);
			propagandies_homeless.removeElement(this);
			propagandies_slackers.removeElement(this);
			Device.vibrate(250);
			Eco.decrement(Eco.STOCK_PROPAGANDIE);
			if (home != null && home.faction == 0) {
				home.garrison--;
				findPropagandieHomes();
			}
			break;

		case ROYAL:
			logMessage("Royal killed.");
			if (home != null && home.faction == 1) home.garrison--;
			royals.removeElement(this);
			royals_slackers.removeElement(this);
			if (work != null && work.fight != null) {
				work.fight.royals.removeElement(this);
				work.fight.royals_inbound.removeElement(this);
			}
			Eco.decrement(Eco.STOCK_ROYAL);
			break;
		}
		animation.detach();
		removeFromDrawingOrder();
	}

	/**
	 * Example: a SOLDIER at the townhall has 50, and one in barracks with no workers has 75;
	 * otherwise the barracks tech picks the value. Only PROPAGANDIE, SOLDIER and ROYAL have
	 * strength.
	 */
	public int getStrength() {
		int i = 0;
		switch (type) {
		case TOWNETTE:
			break;
		case TOWNIE:
			break;
		case PROPAGANDIE:
			i = 5;
			break;
		case SOLDIER:
			if (home == null || home == Bldg.townhall) i = 50;
			else {
				i = home.getWorkers() == 0 ? 75 : Data.SOLDIER_STRENGTH_BARRACKS[home.tech];
			}
			break;
		case ROYAL:
			if (home != null) i = Data.ROYAL_STRENGTH_BARRACKS[home.tech];
			break;
		}
		return i;
	}

	/**
	 * Writes a short with the worker count, then a short building index and a byte project for
	 * each working TOWNIE, then shorts for the slacker, propagandie and soldier counts. The worker
	 * count is townies minus slackers, which relies on each TOWNIE without work being in slackers.
	 */
	public static void serializePool(DataOutputStream save) throws IOException {
		int i, workers;
		workers = townies.size() - slackers.size();
		save.writeShort(workers);
		for (i = 0; i < townies.size(); i++) {
			Townie p;
			p = townies.elementAt(i);
			if (p.work != null) {
				save.writeShort(Bldg.pool.indexOf(p.work));
				save.writeByte(p.project);
			}
			// Townie might haul something!
			Eco.addStockpile(p.haul);
		}
		save.writeShort(slackers.size());
		save.writeShort(propagandies.size());
		save.writeShort(soldiers.size());
	}

	/**
	 * Reads in the order serializePool writes.
	 */
	public static void restorePool(DataInputStream load) throws IOException {
		int workers = load.readShort();
		Townie p;
		Bldg b;
		for (int i = 0; i < workers; i++) {
			// Each worker is recreated at its workplace. Example: the sixth worker (i = 5) waits
			// 10 ticks, so workers start one after another.
			p = make(TOWNIE);
			b = (Bldg) Bldg.pool.elementAt(load.readShort());
			p.project = load.readByte();
			p.setPosition(b.getX(), b.getY());
			b.addWorker(p);
			p.wait = i * 2; // Stagger workforce activation
		}
		// Slackers are recreated next.
		make(TOWNIE, load.readShort());
		
		// Finished faction 0 houses take homeless Townies from the front of the list, up to the
		// house's capacity for its tech; other faction 0 buildings hand out their tasklists.
		for (int i = 0; i < Bldg.pool.size(); i++) {
			b = (Bldg) Bldg.pool.elementAt(i);
			if (b.faction == 0) {
				if (b.type == Bldg.HOUSES && b.constructionFinished()) {
					// Fill houses
					for (int j = 0; j < Data.TOWNIES_HOUSES[b.tech] && homeless.size() > 0; j++) {
						p = homeless.firstElement();
						homeless.removeElementAt(0);
						p.setHome(b);
						if (p.work == null) p.setPosition(b.getX(), b.getY());
					}
				} else {
					b.assignTasklists();
				}
			}
		}
		
		// Propagandies and soldiers come last and are then given homes.
		make(PROPAGANDIE, load.readShort());
		make(SOLDIER, load.readShort());
		// Finish assignment of homes
		findPropagandieHomes();
		findSoldierHomes();
	}

	/**
	 * Scans Bldg.pool in order. Each finished faction 0 coffeehouse with a free slot takes at most
	 * one homeless propagandie per call, so some may stay homeless while a building still has free
	 * slots.
	 */
	public static void findPropagandieHomes() {
		Bldg bldg;
		Townie p;
		for (int i = 0; i < Bldg.pool.size() && propagandies_homeless.size() > 0; i++) {
			bldg = (Bldg) Bldg.pool.elementAt(i);
			if (bldg.type == Bldg.COFFEEHOUSE && bldg.faction == 0 && bldg.constructionFinished()) {
				if (bldg.garrison < Data.getMaxGarrison(bldg.type, bldg.tech)) {
					p = propagandies_homeless.firstElement();
					propagandies_homeless.removeElementAt(0);
					p.setHome(bldg);
					if (Game.level.restored) p.setPosition(bldg.x, bldg.y);
				}
			}
		}
	}

	/**
	 * Same as findPropagandieHomes, for soldiers and finished faction 0 barracks: at most one
	 * soldier per building per call.
	 */
	public static void findSoldierHomes() {
		Bldg bldg;
		Townie p;
		for (int i = 0; i < Bldg.pool.size() && soldiers_homeless.size() > 0; i++) {
			bldg = (Bldg) Bldg.pool.elementAt(i);
			if (bldg.type == Bldg.BARRACKS && bldg.faction == 0 && bldg.constructionFinished()) {
				if (bldg.garrison < Data.getMaxGarrison(bldg.type, bldg.tech)) {
					p = soldiers_homeless.firstElement();
					soldiers_homeless.removeElementAt(0);
					p.setHome(bldg);
					if (Game.level.restored) p.setPosition(bldg.x, bldg.y);
				}
			}
		}
	}
}
