package com.hg.townsmen6.game.logic;

import com.hg.townsmen6.game.content.Data;
import com.hg.townsmen6.game.content.Scripts;
import com.hg.townsmen6.util.Util;
import com.hg.townsmen6.util.Vectir;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Land-assault AI for the royal faction. All state is static, so one level's AI runs at a time and
 * initialize resets it.
 */
public class Ai {
	
	/** Minimum and maximum force committed */
	static int minforce;
	static int maxforce;
	
	/** Ai aggression, in percent */
	static int aggression;
	
	/** Chance to destroy conquered building, in percent */
	static int destructivity;
	
	/** Interval for periodic land assault, in days (next = -1 disables it) */
	static int frequency;
	static int next;
	
	// Campaign parameters
	static int reinforcements;
	static int trooplimit;
	
	/** Prioritized building types to attack */
	static Vectir priorities = new Vectir(10, 20);

	private Ai() {
	}
	
	/**
	 * Initialize ai for new advanced level
	 * 
	 * @param first -1 for no ai, or game day of the first assault
	 */
	public static void initialize(int first, int frequency, int aggression, int minforce, int maxforce, int destructivity, int reinforcements, int trooplimit) {
		// Priorities are cleared here but only appended elsewhere, so a new level starts with an
		// empty list.
		priorities.removeAllElements();
		Ai.next = first;
		Ai.frequency = frequency;
		Ai.aggression = aggression;
		Ai.destructivity = destructivity;
		Ai.minforce = minforce;
		Ai.maxforce = maxforce;
		Ai.reinforcements = reinforcements;
		Ai.trooplimit = trooplimit;
	}
	
	/**
	 * Add an attack priority
	 * 
	 * @param type Bldg type to add attack priority
	 * @param count Spread / number instances to add priority
	 */
	public static void addPriority(int type, int count) {
		// Each call adds count copies of the type, so a type added more often is picked more often
		// by chooseTarget. Nothing is attacked here; update launches the assaults.
		for (int i = 0; i < count; i++) {
			priorities.addElement(type);
		}
	}
	
	/**
	 * Perform regular update for land assaults
	 */
	public static void update() {
		// Strictly greater: with next = 10 the first assault runs on day 11, then every frequency
		// days after that day.
		if (next != -1 && Game.day > next) {
			next = Game.day + frequency;
			// add reinforcements
			addReinforcements();
			// send troops on a mission
			attack();
		}
	}
	
	/**
	 * Add new force to the map
	 */
	public static void addReinforcements() {
		logMessage("Adding reinforcements");
		
		// Count total capacity of royal barracks
		int space = 0;
		for (int i = 0; i < Bldg.royalbarracks.size(); i++) {
			Bldg barracks = (Bldg)Bldg.royalbarracks.elementAt(i);
			space += Data.getMaxGarrison(barracks.type, barracks.tech);
		}
		
		// Add reinforcements
		int added = 0;
		// Stops at whichever limit hits first. With trooplimit 10, space 8, 5 royals and
		// reinforcements 5, it stops at 8 royals.
		while (Townie.royals.size() < Math.min(trooplimit, space) && added++ < reinforcements) {
			Townie royal = Townie.make(Townie.ROYAL);
			if (royal.home != null)
				royal.setPosition(royal.home.getX(), royal.home.getY());
		}
		logMessage("..." + added + " royals added!");
	}
	
	/**
	 * Tries to choose one of the preferred target types, otherwise any target
	 * 
	 * @return A building to attack (or null)
	 */
	public static Bldg chooseTarget() {
		Bldg target = null;

		// try to find a preferred target
			if (priorities.size() > 0) {
				// A random entry of the list is drawn, so duplicated types weigh more. If no
				// building of that type is found, any settlement is used instead.
				int seektype = priorities.elementAt(Util.random(priorities.size()));
				target = Level.findBldg(seektype, 0);
			}
		// use any settlement instead
		if(target == null ) {
			target = Level.findBldg(-1, 0);
		}
		
		return target;
	}
	
	/**
	 * Choose a target and send royals to attack it.
	 */
	public static void attack() {
		Bldg target = chooseTarget();
		if (target != null) 
			attack(target);
	}
	
	/**
	 * Send a cluster of royals for a mission
	 * 
	 * @param target The target for the attack
	 */
	public static void attack(Bldg target) {
		// Nothing is sent unless some royal is idle. Each attack commits minforce royals to the
		// target's fight.
		if (Townie.royals_slackers.size() > 0) {
			logMessage("Attacking");
			if (target.fight == null)
				target.fight = new Fight(target);
			for (int i = 0; i < minforce; i++)
				target.fight.addRoyal();
			Scripts.hookAttack(target);
		}
	}
	
	/**
	 * Controls Reinforcements
	 * @param fight
	 */
	public static void hookFight(Fight fight) {
		// Skip while the level is being restored
		if (Game.level.restored)
			return;
		
		// Count opposition
		int response;
		// Royals respond when the player has fighters here or the building is not faction 1.
		// Otherwise response 0 pulls every royal out.
		if (fight.getSoldiers() + fight.getPropagandies() > 0 || fight.location.faction != 1) {
			// Clamped to at most 5 even if minforce is higher. With 6 soldiers and aggression 50:
			// 3, raised to minforce if that is larger.
			response = Math.min(Math.max(fight.getSoldiers() * aggression / 100, minforce), 5);
			if (fight.location.faction == 1) 
				response = Math.max(Data.getMaxGarrison(fight.location.type, fight.location.tech), response);
		} else 
			response = 0;
		
		// Apply changes
		int difference = response - fight.getRoyals();
		if (difference > 0) {
			// Limited by what remains of maxforce. If aiInvestment has already reached maxforce,
			// no royal is added.
			difference = Math.min(maxforce - fight.aiInvestment, difference);
			for (int i = 0; i < difference; i++) 
				fight.addRoyal();
		} else if (difference < 0) {
			for (int i = 0; i < Math.abs(difference); i++) 
				fight.removeRoyal();
		}
	}
	
	/**
	 * Destroy buildings possessed by enemy, by chance.
	 * 
	 * @param bldg
	 */
	public static void hookConquered(Bldg bldg) {
		if (Util.random(100) < destructivity) 
			bldg.destroy();
	}

	public static void spawnRoyals() {
		spawnRoyals(null, 0);
	}
	
	public static void spawnRoyals(Placeable reference, int proximity) {
		// Fetch amount of troops
		int count;
		if (Game.level.index != -1) 
			count = Campaign.getTroops(Game.level.index, false);
		else 
			count = Util.random(trooplimit, trooplimit + 3);
		
		// Count total capacity of royal barracks
		int space = 0;
		for (int i = 0; i < Bldg.royalbarracks.size(); i++) {
			Bldg barracks = (Bldg)Bldg.royalbarracks.elementAt(i);
			space += Data.getMaxGarrison(barracks.type, barracks.tech);
		}
		int oldcount = count;
		// Barracks are built only for troops existing barracks can't house. At least trooplimit
		// troops are planned, but only oldcount royals are created below.
		count = Math.max(trooplimit, count) - space;

		// Populate buildings
		if (count > 0) {
			logMessage("Spawning " + count + " Royals");
			// Large barracks are used only while two of them would still fill up. Smaller ones
			// take the rest, and the last loop may leave spare room.
			while (count >= Data.getMaxGarrison(Bldg.BARRACKS, 2) * 2) {
				Game.level.place(Bldg.make(Bldg.BARRACKS, 2, 1), proximity, reference);
				count -= Data.getMaxGarrison(Bldg.BARRACKS, 2);
			}
			while (count >= Data.getMaxGarrison(Bldg.BARRACKS, 1)) {
				Game.level.place(Bldg.make(Bldg.BARRACKS, 1, 1), proximity, reference);
				count -= Data.getMaxGarrison(Bldg.BARRACKS, 1);
			}
			while (count > 0) {
				Game.level.place(Bldg.make(Bldg.BARRACKS, 0, 1), proximity, reference);
				count -= Data.getMaxGarrison(Bldg.BARRACKS, 0);
			}
		}
		
		// Create Royals
		Townie.make(Townie.ROYAL, oldcount);
		for (int i = 0; i < Townie.royals.size(); i++) {
			Townie royal = Townie.royals.elementAt(i);
			if (royal.home != null)
				royal.setPosition(royal.home.getX(), royal.home.getY());
		}
	}
	
	/**
	 * Try to find home for single soldier (if there are no barracks left, he may be killed)
	 * 
	 * @param royal
	 */
	public static void findHome(Townie royal) {
		if (Bldg.royalbarracks.size() == 0) {
			// With no barracks left, the royal survives only if its home is under a fight with no
			// soldiers and no propagandies. Here home must be non-null.
			if (royal.home.fight == null || royal.home.fight.getSoldiers() != 0 || royal.home.fight.getPropagandies() != 0) {
				royal.kill();
				logMessage("Royal capitulated");
			}
		} else {
			int diff = Integer.MAX_VALUE;
			Bldg seek = null;
			for (int i = 0; i < Bldg.royalbarracks.size(); i++) {
				Bldg barracks = (Bldg)Bldg.royalbarracks.elementAt(i);
				// Most negative means most free room. Ties go to the first barracks in the list.
				int sub = barracks.garrison - Data.getMaxGarrison(barracks.type, barracks.tech);
				if (sub < diff) {
					diff = sub;
					seek = barracks;
				}
			}
			royal.setHome(seek);
		}
	}
	
	/**
	 * Field order must match restore exactly. Only the number of royals is saved, not their state.
	 */
	public static void serialize(DataOutputStream save) throws IOException {
		save.writeInt(frequency);
		save.writeInt(next);
		save.writeInt(aggression);
		save.writeInt(minforce);
		save.writeInt(maxforce);
		save.writeInt(destructivity);
		save.writeInt(reinforcements);
		save.writeInt(trooplimit);
		save.writeInt(priorities.size());
		for (int i = 0; i < priorities.size(); i++) 
			save.writeInt(priorities.elementAt(i));
		save.writeInt(Townie.royals.size());
	}
	
	public static void restore(DataInputStream load) throws IOException {
		frequency = load.readInt();
		next = load.readInt();
		aggression = load.readInt();
		minforce = load.readInt();
		maxforce = load.readInt();
		destructivity = load.readInt();
		reinforcements = load.readInt();
		trooplimit = load.readInt();
		int count = load.readInt();
		for (int i = 0; i < count; i++) 
			priorities.addElement(load.readInt());
		count = load.readInt();
		for (int i = 0; i < count; i++) 
			Townie.make(Townie.ROYAL);
	}

    private static final void logMessage(String message) {
    }

}
