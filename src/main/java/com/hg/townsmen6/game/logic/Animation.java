/*
 * Drives sprite frame changes from shared cycle tables: each cycle is an int array of frame/time
 * pairs, and an instance holds its cycle, the index of its current pair, the shown frame and the
 * clock time of its next step. Every constructor registers the instance in a static pool, so
 * updatePool must be called each tick to advance all of them, and detach or clearPool is needed to
 * drop one. The cycle tables are built once by initialize, which the constructors call on first
 * use.
 */
package com.hg.townsmen6.game.logic;

import com.hg.townsmen6.HG;
import com.hg.townsmen6.util.Gfx;
import com.hg.townsmen6.util.Util;

import java.util.Vector;

/**
 * Animation class
 * 
 * This class provides animation for sprites. 
 */
public class Animation {
	/**
	 * Each cycle lists pairs at even indices: frame number, then a delay where 0 holds the frame
	 * forever, a positive value waits exactly that long, and a negative value waits a random time
	 * below its absolute value.
	 */
	public static int[] WALK;
	public static int[] WORK;
	public static int[] COMPLAIN;
	public static int[] FIGHT;
	public static int[] REVOLT;
	public static int[] STRIKE;
	public static int[] FISH;
	public static int[] HAMMER;
	public static int[] IDLE;
	public static int[] COLLAPSE;
	public static int[] WINDMILL;
	public static int[] PIGSTY;
	public static int[] CHIMNEY;
	public static int[] FLAGPOLE;
	
	public static int[] COAST;
	public static int[] WATER;
	public static int[] SPARKLES;
	public static int[] CONTINUOUS;
	public static int[] RESEARCH;
	
	 
	private static final int REGISTRY_SIZE = 32;
	private static final int REGISTRY_GROW = 16;
	
	/**
	 * Holds every live instance; entries stay here, and keep being updated, until detach or
	 * clearPool removes them.
	 */
	private static Vector pool = new Vector(REGISTRY_SIZE, REGISTRY_GROW);
	
	public int frame;
	private int[] type;
	/**
	 * Always even, pointing at a frame entry; the delay sits at index + 1.
	 */
	private int index;
	/**
	 * Clock time when the next step is due; Integer.MAX_VALUE means stopped.
	 */
	private int next;
	private boolean game = false;

	/**
	 * Generate new animator and register it to animator pool
	 */
	public Animation() {
		pool.addElement(this);
		// auto initialize
		if (WALK == null) 
			initialize();
	}
	
	/**
	 * Generate new animator and register it to animator pool
	 */
	public Animation(boolean game) {
		pool.addElement(this);
		// auto initialize
		if (WALK == null) 
			initialize();
		this.game = game;
	}
	
	/**
	 * Generate animator that cycles the given type and register
	 * 
	 * @param type
	 */
	public Animation(int[] type) {
		pool.addElement(this);
		// auto initialize
		if (WALK == null) 
			initialize();
		load(type);
	}

	/**
	 * Update animators that are present in pool
	 */
	public static void updatePool() {
		Animation anim; 
		for (int i = 0; i < pool.size(); i++) {
			anim = (Animation)pool.elementAt(i);
			anim.update();
		}
	}

	/**
	 * Update the animation (automatically cycles the loaded type)
	 */
	public void update() {
		if (type != null && next < clock()) {
			// Steps to the next pair and wraps; for WALK (length 8) index 6 goes to (6 + 2) % 8 =
			// 0, showing frame 0 again.
			index = (index + 2) % type.length;
			calcFrame();
		}
	}

	/**
	 * Load animation
	 * 
	 * @param type, Animation frame cycle
	 */
	public void load(int[] type) {
		// Reloading the running cycle is ignored so it is not restarted every call, but a stopped
		// one (next at MAX_VALUE) restarts from its first pair.
		if (this.type != type || next == Integer.MAX_VALUE) {
			this.type = type;
			index = 0;
			calcFrame();
		}
	}
	
	/**
	 * Calculate the next frame from the Animation data
	 */
	private final void calcFrame() {
		if (type != null) {
			frame = type[index];
			// For CHIMNEY the delay -180 gives next = clock() + Util.random(180), so chimneys
			// drift out of step.
			int time = type[index + 1];
			if (time == 0) 
				next = Integer.MAX_VALUE;
			else if (time > 0)
				next = clock() + time;
			else 
				next = clock() + Util.random(Math.abs(time));
		} else {
			// With no cycle the frame falls back to 0 and the animation never advances.
			index = 0;
			frame = 0;
			next = Integer.MAX_VALUE;
		}
	}

	/**
	 * Jump to a random frame in the current cycle
	 */
	public void randomize() {
		if (type != null) {
			// Halving then doubling forces an even index so it lands on a frame entry; every cycle
			// has even length, so the modulo keeps it even.
			index = (Util.random(Integer.MAX_VALUE) / 2) * 2;
			index = index % type.length;
		}
		calcFrame();
	}
	
	private final int clock() {
		// Instances created with game = true follow Game.time; all others follow HG.NOW.
		return game ? Game.time : HG.NOW;
	}

	/**
	 * Stop this animation on the current frame.
	 */
	public void stop() {
		next = Integer.MAX_VALUE;
	}

	/**
	 * This method removes this animator from the animator pool
	 */
	public void detach() {
		pool.removeElement(this);
	}

	/**
	 * Clears all animators from animator pool
	 */
	public static void clearPool() {
		pool.removeAllElements();
	}
	
	public static void initialize() {
		WALK = new int[] { 0, 60, 1, 60, 2, 60, 3, 60 };
		COMPLAIN = new int[] { 0, 60 , 1, 60, 0, 60, 1, 60, 0, 60, 1, 60, 0, 60, 1, 60, 0, -240 };
		WORK = new int[] { 0, 240 , 1, 60, 0, 60, 2, -180, 2, 60, 1, 60, 2, -180, 2, 60, 1, 60, 0, 60, 1, 60 };
		FISH = new int[] { 0, 120 , 1, 120, 0, 120, 1, 120, 0, 120, 2, 120, 0, 120, 1, 120 };
		HAMMER = new int[] { 0, 60 , 1, 60, 0, 60, 2, -120, 2, 60, 1, 60, 2, -120, 2, 60, 1, 60, 0, 60, 1, 60 };
		STRIKE = new int[] { 0, 300, 1, 300, 1, 300, 2, 300, 1, 300 };
		IDLE = new int[] { 32, 900, 48, 900, 0, 900, 48, 900, 32, 900, 16, 900, 0, 900, 16, 900 };
		// The longer fight cycle is used only when the image reports more than 2 for property 2;
		// the same check with 1 chooses between full and single-frame pigsty and windmill cycles.
		if (Gfx.getImageProperty(HG.getImage("IMG_GUI_FIGHT_CLOUD"), 2) > 2)
			FIGHT = new int[] { 0, 60, 0, -120, 1, 60, 1, -120, 2, 60, 2, -120, 3, -180, 4, 60, 4, -120, 5, 60, 5, -120 };
		else
			FIGHT = new int[] { 0, 60, 0, -120, 1, 60, 1, -120 };
		REVOLT = new int[] { 0, 60, 1, 60, 2, 60, 3, 60, 4, 60, 5, 60 };
		if (Gfx.getImageProperty(HG.getImage("IMG_DETAIL_PIGSTY"), 2) > 1)
			PIGSTY = new int[] { 0, 60, 0, -480, 1, 60, 1, -480 };
		else
			PIGSTY = new int[] { 0, 0 };
		CHIMNEY = new int[] {0, -180, 1, -180, 2, -180, 3, -180, 4, -180, 5, -180, 6, -180 };
		FLAGPOLE = new int[] {0, 0};
		if (Gfx.getImageProperty(HG.getImage("IMG_DETAIL_WINDMILL"), 2) > 1)
			WINDMILL = new int[] { 0, 300, 1, 240, 2, 180, 0, 120, 1, 120, 2, 120, 0, 60, 1, 60, 2, 60, 0, 60, 1, 60, 2, 60, 0, 60, 1, 60, 2, 60, 0, 120, 1, 120, 2, 120, 0, 180, 1, 240, 2, 300, 0, 0 };
		else
			WINDMILL = new int[] { 0, 0 };
		WATER = new int[] {
			0, -Level.WATER_SPEED, 0, Level.WATER_SPEED_BASE,
			1, -Level.WATER_SPEED, 1, Level.WATER_SPEED_BASE,
			2, -Level.WATER_SPEED, 2, Level.WATER_SPEED_BASE,
			3, -Level.WATER_SPEED, 3, Level.WATER_SPEED_BASE
		};
		COAST = new int[] {
			0, -Level.COAST_SPEED, 0, Level.COAST_SPEED_BASE,
			1, -Level.COAST_SPEED, 1, Level.COAST_SPEED_BASE, 
			2, -Level.COAST_SPEED, 2, Level.COAST_SPEED_BASE, 
			3, -Level.COAST_SPEED, 3, Level.COAST_SPEED_BASE
		};
		SPARKLES = new int[] {
			0, -Level.SPARK_SPEED, 0, Level.SPARK_SPEED_BASE,
			1, -Level.SPARK_SPEED, 1, Level.SPARK_SPEED_BASE, 
			2, -Level.SPARK_SPEED, 2, Level.SPARK_SPEED_BASE, 
			3, -Level.SPARK_SPEED, 3, Level.SPARK_SPEED_BASE
		};
		// The last pair has delay 0, so the collapse stops on its final entry instead of looping.
		COLLAPSE = new int[]{
			0, 60, 1, 60, 2, 60, 3, 60, 4, 60, 5, 60, -1, 0
		};
		CONTINUOUS = new int[] {
			0, 60,	1, 60,	2, 60
		};
		// Alternates two light frames, each shown for a fixed 1200 then held for a random time
		// below 3000.
		RESEARCH = new int[] {
			HG.getImageFrame("FRM_LIGHT0"), 1200, HG.getImageFrame("FRM_LIGHT0"), -3000, HG.getImageFrame("FRM_LIGHT1"), 1200, HG.getImageFrame("FRM_LIGHT1"), -3000
		};
	}
	
	private static final void logMessage(String message) {
	}

}
