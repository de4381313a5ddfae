package com.hg.townsmen6.game.logic;

import com.hg.j2me.lcdui.Graphics;
import com.hg.townsmen6.HG;
import com.hg.townsmen6.game.content.Scripts;
import com.hg.townsmen6.game.gui.Gui;
import com.hg.townsmen6.util.Gfx;
import com.hg.townsmen6.util.Util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * A fight indicates civil unrest in a building.
 * Several members from different factions make a battle until the prevailing faction prohibits any further disturbance.
 */
public class Fight {
	Animation anim = new Animation();
	
	/**
	 * Each role has an inbound list (walking to the fight) and an arrived list; combat uses only
	 * arrived townies, while the get* counts and the cap of five include both.
	 */
	Vector soldiers = new Vector();
	public Vector soldiers_inbound = new Vector();
	Vector propagandies = new Vector();
	public Vector propagandies_inbound = new Vector();
	Vector royals = new Vector();
	Vector royals_inbound = new Vector();
	
	public int aiInvestment;
	
	Bldg location;
	/**
	 * Game.time at which update next acts.
	 */
	int next;
	int state;
	
	public static final int STATE_INITIAL = 0;
	public static final int STATE_RESOLVING = 1;
	public static final int STATE_FINAL = 2;
	
	private static final int REGISTRY_SIZE = 8;
	private static final int REGISTRY_GROW = 4;
	/**
	 * Every live fight: the constructor adds itself and finalization removes it. It starts with
	 * room for 8 and grows by 4.
	 */
	public static Vector fights = new Vector(REGISTRY_SIZE, REGISTRY_GROW);
	
	/**
	 * Constructor.
	 * 
	 * @param location the building.
	 */
	public Fight(Bldg location){
		// Store corresponding building and assign faction change
		this.location = location;
		// The fight is attached before revoke() and the management view refresh, so both already
		// see it.
		location.fight = this;
		
		if(Gui.clickBldg == location && Gui.state != Gui.STATE_HOVER && Gui.state != Gui.STATE_FREE){
			location.revoke();
			Gui.enterManagementState(location);
		}else{
			location.revoke();
		}
		
		// Set first trigger time
		next = Game.time + 100 + 60;
		fights.addElement(this);
		// Player building
		if(location.faction == 0){
			switch(location.type){
			case Bldg.COFFEEHOUSE:
				// Allow up to 5 propagandies
				while(Townie.propagandies_homeless.size() > 0 && getPropagandies() < 5){
					Townie t = Townie.propagandies_homeless.lastElement();
					Townie.propagandies_homeless.removeElement(t);
					add(t, Townie.propagandies_slackers, propagandies_inbound);
				}
				break;
			case Bldg.BARRACKS:
				// Allow up to 5 soldiers
				while(Townie.soldiers_homeless.size() > 0 && getSoldiers() < 5){
					Townie t = Townie.soldiers_homeless.lastElement();
					Townie.soldiers_homeless.removeElement(t);
					add(t, Townie.soldiers_slackers, soldiers_inbound);
				}
				break;
			default:
				// No recruitment for other building types
				break;
			}
		// Enemy building
		}else{
			switch(location.type){
			case Bldg.BARRACKS:
				// Recruit every royal from this gatehouse
				for(int i = 0; i < Townie.royals_slackers.size(); i++){
					Townie t = Townie.royals_slackers.elementAt(i);
					if(t.home == this.location){
						// Royals from this gatehouse rush into the fight
						add(t, Townie.royals_slackers, royals_inbound);
						// The townie left the list, stay on this index
						i--;
					}
				}
				break;
			default:
				// No other building types allowed
				break;
			}
		}
	}

	/**
	 * Regular update.
	 */
	public void update(){
		Townie a, b;
		int rebels, royals_all, rebelcount;
		
		if(next <= Game.time){
			logMessage("Fight.update()");
			switch(state){
			case STATE_INITIAL:
				// Prepare fight
				next = Game.time + 6000;
				state = STATE_RESOLVING;
				break;
			case STATE_RESOLVING:
				// Resolve fight -> combat
				rebels = royals.size() + soldiers.size() + propagandies.size();
				rebelcount = royals.size() + soldiers.size();
				// Fighting vs Riot
				if(royals.size() > 0 && (soldiers.size() > 0 || propagandies.size() > 0)){
					// Soldiers fight in the front row
					if(soldiers.size() > 0){
						a = (Townie)soldiers.firstElement();
						b = (Townie)royals.firstElement();
						Townie c;
						// Duel between the rebel forces and the defenders
						if(duel(a.getStrength() * (soldiers.size()) + propagandies.size() * 10, b.getStrength() * royals.size())){
							// Rebel wins
							c = (Townie)royals.firstElement();
							royals.removeElement(c);
							Eco.modifyHappiness(1);
						}else{
							// Royal wins
							c = (Townie)soldiers.firstElement();
							soldiers.removeElement(c);
							Eco.modifyHappiness(-2);
						}
						c.kill();
						FX.enqueueSound(HG.NOW, Util.random(25, 27));
						
						next = Game.time + 6000;
						state = STATE_RESOLVING;
					}else if(propagandies.size() > 0){
						// Try again with propaganda stats
						a = (Townie)propagandies.firstElement();
						b = (Townie)royals.firstElement();
						Townie c;
						// Duel between the propagandies and the defenders
						if(duel(a.getStrength() * (propagandies.size()), b.getStrength() * royals.size())){
							// Rebel wins
							c = (Townie)royals.firstElement();
							royals.removeElement(c);
							Eco.modifyHappiness(5);
						}else{
							// Royal wins
							c = (Townie)propagandies.firstElement();
							propagandies.removeElement(c);
							Eco.modifyHappiness(2);
						}
						c.kill();
						FX.enqueueSound(HG.NOW, Util.random(25, 27));
						
						next = Game.time + 6000;
						state = STATE_RESOLVING;
						logMessage("Fight resolving...");
					}
				// No attack, wait moments
				}else if(soldiers_inbound.size() + propagandies_inbound.size() + royals_inbound.size() > 0){
					next = Game.time + 6000;
					state = STATE_RESOLVING;
					logMessage("Fight waiting...");
				}else{
					next = Game.time + 1200;
					state = STATE_FINAL;
					logMessage("Fight finalizing...");
				}
				break;
			case STATE_FINAL:
				// Finalize fight -> check who remains in the house
				if(getRoyals() > 0){
					if(getRebels() > 0){
						// Mixed enemies are present, continue
						next = Game.time + 6000;
						state = STATE_RESOLVING;
						logMessage("Fight recommencing...");
					}else{
						// Click that notification sound
						FX.enqueueSound(HG.NOW, 9);
						// Only enemies are present, conquer
						location.fight = null;
						// Captured before setFaction to tell a takeover (faction changed) from a
						// fight that left the faction unchanged.
						int old_faction = location.faction;
						location.setFaction(1);
						// Update gui
						if(Gui.isManaging(location)){
							Gui.clickBldg = location;
							Gui.enterManagementState(location);
						}
						// The fight leaves the registry before removeAll, so the next reset made
						// by its withdrawals is never acted on.
						fights.removeElement(this);
						anim.detach();
						// Send all fighters to work again
						removeAll();
						// Update the worlds scores
						Campaign.fightsLost++;
						if(old_faction != location.faction){
							// Conquered building by enemy
							Ai.hookConquered(location);
							Scripts.hookLost(location, false);
						}else{
							// Revolt triggered
							Scripts.hookLost(location, true);
						}
					}
				}else{
					if(getRebels() > 0){
						FX.enqueueSound(HG.NOW, 28);
						// Only allies are present, win
						int old_faction = location.faction;
						location.fight = null;
						location.setFaction(0);
						// Update gui
						if(Gui.isManaging(location)){
							Gui.clickBldg = location;
							Gui.enterManagementState(location);
						}
						fights.removeElement(this);
						anim.detach();
						// Send all fighters to work again
						removeAll();
						// Update world score
						Campaign.fightsWon++;
						if(old_faction != location.faction){
							// Defeated enemy
							Scripts.hookWon(location, true);
						}else{
							// Suppressed uprising
							Scripts.hookWon(location, false);
						}
					}else{
						// Nobody is present, fight has been canceled
						location.fight = null;
						// Nobody won; the current faction is applied again.
						location.setFaction(location.faction);
						// Update gui
						if(Gui.isManaging(location)){
							Gui.clickBldg = location;
							Gui.enterManagementState(location);
						}
						fights.removeElement(this);
						anim.detach();
						// Send all fighters to work again
						removeAll();
					}
				}
				break;
			default:
				// Abort battle
				break;
			}
		}
	}
	
	/**
	 * Compares two strengths and returns the possibility of victory.
	 * 
	 * @param att Strength 1.
	 * @param deff Strength 2.
	 * @return The combat result.
	 * <code>true</code> for strength 1,
	 * <code>false</code> for strength 2.
	 */
	private boolean duel(int att, int deff){
		// Ties go to att.
		return (Util.random(att) >= Util.random(deff));
	}
	
	/**
	 * Draws a fight.
	 *
	 * @param g The graphics context.
	 * @param x Screen position.
	 * @param y Screen position.
	 */
	public void paint(Graphics g, int x, int y){
		boolean enemies;
		// Enemies means both sides have arrived, or arrived royals sit in a faction-0 building, or
		// arrived rebels in a faction-1 building; otherwise the shaking inbound icon is drawn.
		enemies = (royals.size() * (soldiers.size() + propagandies.size())) > 0;
		enemies = enemies | (royals.size() > 0 && location.faction == 0);
		enemies = enemies | ((soldiers.size() + propagandies.size()) > 0 && location.faction == 1);
		int military = royals.size() + soldiers.size();
		// Enemies are inbound!!
		if(!enemies){
			int jitter = HG.getOffset("OFFSET_GUI_INBOUND_SHAKE_Y") * (Util.sinLook(HG.NOW / 2) - 0x10000) / 0x10000;
			Gfx.drawImage(g, x, y + jitter, HG.getImage("IMG_GUI_FIGHT_INBOUND"));
		// Render outbreak
		}else if(military > 0){
			// Storm of rebellion is raising
			Gfx.drawImage(g, x, y, HG.getImage("IMG_GUI_FIGHT_CLOUD"), anim.frame);
		}else{
			// Ongoing revolt
			Gfx.drawImage(g, x, y, HG.getImage("IMG_GUI_FIGHT_FLAG"), anim.frame);
		}
	}

	public int getSoldiers(){
		return soldiers.size() + soldiers_inbound.size();
	}
	
	public int getPropagandies(){
		return propagandies.size() + propagandies_inbound.size();
	}
	
	public int getRoyals(){
		return royals.size() + royals_inbound.size();
	}
	
	public int getRebels(){
		return getSoldiers() + getPropagandies();
	}
	
	/**
	 * Updates the current fight pool.
	 * 
	 * @see #fights
	 */
	public static void updatePool() {
		// A fight that finalizes removes itself from fights inside this loop, so the next fight
		// moves into its index and waits for the next pass.
		for(int i = 0; i < fights.size(); i++){
			((Fight)fights.elementAt(i)).update();
		}
	}
	
	/**
	 * Removes all fight instances.
	 */
	public static void clearPool(){
		fights.removeAllElements();
	}

	/**
	 * Dissolve this fight by removing every fighter.
	 */
	public void removeAll(){
		// Passing true keeps Ai.hookFight from firing once per withdrawn townie; each call removes
		// one townie, so the loops end.
		while(getPropagandies() > 0){
			removePropagandie(true);
		}
		while(getSoldiers() > 0){
			// Leave variable to true to avoid loops
			removeSoldier(true);
		}
		while(getRoyals() > 0){
			removeRoyal();
		}
	}
	
	/**
	 * Draws a soldier to a fight.
	 * The soldier joins the fight when reaching the fight location.
	 */
	public void addSoldier(){
		// The cap of five counts inbound soldiers too; Ai is notified only when a slacker was
		// actually moved.
		if(getSoldiers() < 5){
			boolean added = add(Townie.soldiers_slackers, soldiers_inbound);
			// Prevent loop
			if(added){
				// Notify abstract intelligence
				Ai.hookFight(this);
			}
		}
	}
	
	/**
	 * Removes a soldier from a fight.
	 * The soldier will be transferred back to the association.
	 * @param auto If <code>true</code>, no notification takes place (useful to
	 * 				avoid loops with Ai).
	 */
	public void removeSoldier(boolean auto){
		boolean removed;
		removed = remove(soldiers, soldiers_inbound, Townie.soldiers_slackers);
		if(removed && auto == false){
			Ai.hookFight(this);
		}
	}
	
	/**
	 * Draws a propagandy to a fight.
	 * The propagandy joins the fight when reaching the fight location.
	 */
	public void addPropagandie(){
		if(getPropagandies() < 5){
			boolean added = add(Townie.propagandies_slackers, propagandies_inbound);
			// Prevent loop
			if(added){
				// Notify abstraction layer
				Ai.hookFight(this);
			}
		}
	}
	
	/**
	 * Removes a propagandy from a fight.
	 * The propagandy will be transferred back to the association.
	 * @param auto If <code>true</code>, no notification takes place (useful to
	 * 				avoid loops with Ai).
	 */
	public void removePropagandie(boolean auto){
		boolean removed;
		removed = remove(propagandies, propagandies_inbound, Townie.propagandies_slackers);
		if(removed && auto == false){
			Ai.hookFight(this);
		}
	}
	
	/**
	 * Draws a royal to a fight.
	 * The royal will move towards the fight location.
	 */
	public void addRoyal(){
		if(getRoyals() < 5 && add(Townie.royals_slackers, royals_inbound)){
			aiInvestment++;
		}
	}
	
	/**
	 * Removes a royal from a fight.
	 * The royal will be transferred back to the idle royals.
	 */
	public void removeRoyal(){
		if(getRoyals() > 0){
			aiInvestment--;
		}
		remove(royals, royals_inbound, Townie.royals_slackers);
	}

	/**
	 * Commits an actor who reached the fight to the local crew.
	 * 
	 * @param t Reference to the townie.
	 */
	public void commitTownie(Townie t){
		Scripts.hookFight(t);
		// Moves the townie from its inbound list to the matching arrived list; a townie in none of
		// them only triggers the script hook and the animation reload.
		if(soldiers_inbound.removeElement(t)){
			soldiers.addElement(t);
		}else if(propagandies_inbound.removeElement(t)){
			propagandies.addElement(t);
		}else if(royals_inbound.removeElement(t)){
			royals.addElement(t);
		}
		// Animations
		int military = royals.size() + soldiers.size();
		int any = military + propagandies.size();
		// Any arrived soldier or royal shows the fight animation; propagandies alone show the
		// revolt.
		if(military > 0){
			anim.load(Animation.FIGHT);
		}else if(any > 0){
			anim.load(Animation.REVOLT);
		}
	}
	
	/**
	 * Adds the first idling townie to a fight.
	 * 
	 * @param slackers Vector containing the townies idling in the association.
	 * @param inbound Vector containing the townies that move to the fight location.
	 * @return <code>true</code>, if a townie has been added.
	 */
	private boolean add(Vector slackers, Vector inbound){
		Townie t;
		boolean added = false;
		if(slackers.size() > 0){
			// Redirect townie
			t = (Townie)slackers.firstElement();
			t.work = location;
			t.attack(location);
			inbound.addElement(t);
			// Remove the townie from the assoc's list
			slackers.removeElementAt(0);
			added = true;
		}
		return added;
	}
	
	/**
	 * Adds a townie to a fight.
	 * 
	 * @param t Reference to the townie.
	 * @param slackers Vector containing the townies idling in the association.
	 * @param inbound Vector containing the townies that move to the fight location.
	 */
	private void add(Townie t, Vector slackers, Vector inbound){
		slackers.removeElement(t);
		// Redirect townie
		t.work = location;
		t.attack(location);
		inbound.addElement(t);
	}
	
	/**
	 * Withdraws a townie from a fight.
	 * 
	 * @param there The Vector where the townie is currently.
	 * @param inbound The vector where the townie was moving to.
	 * @param slackers The origin Vector where the townie will be transferred to.
	 * @return <code>true</code>, if a townie has been withdrawn.
	 */
	private boolean remove(Vector there, Vector inbound, Vector slackers){
		Townie t;
		boolean removed = false;
		// Townies still on their way are withdrawn before those already fighting, oldest first.
		if(inbound.size() > 0){
			// Redirect townie
			t = (Townie)inbound.firstElement();
			inbound.removeElementAt(0);
		}else if(there.size() > 0){
			// Direct extraction
			t = (Townie)there.firstElement();
			there.removeElementAt(0);
		}else{
			return removed;
		}
		// Update the Ai investment
		if(t.type == Townie.ROYAL){
			aiInvestment--;
		}
		// The rebellion will be quenched or stalled sometime later
		if(getRoyals() == 0 || getPropagandies() + getSoldiers() == 0){
			next = Game.time;
		}
		// The townie goes back to its slackers list, idle, with a wait of 2 to 15.
		t.setWork(null);
		// Add the townie to the assoc's list
		slackers.addElement(t);
		// Return to normal business
		t.setActivity(Townie.ACTIVITY_IDLE);
		t.wait = Util.random(2, 15);
		return true;
	}
	
	/**
	 * Serialize all active fights to an output stream.
	 * 
	 * @param save The stream.
	 * @throws IOException
	 */
	public static void serializePool(DataOutputStream save) throws IOException {
		save.writeInt(fights.size());
		for(int i = 0; i < fights.size(); i++){
			Fight f = (Fight)Fight.fights.elementAt(i);
			// Saves the building as its index in Bldg.pool and only the count per role, not which
			// townies. The building must be in the pool, and the pool must be restored in the same
			// order before restorePool.
			save.writeInt(Bldg.pool.indexOf(f.location));
			save.writeInt(f.getPropagandies());
			save.writeInt(f.getSoldiers());
			save.writeInt(f.getRoyals());
		}
	}
	
	/**
	 * Restores all fight instances from an input stream.
	 * 
	 * @param load The stream.
	 * @throws IOException
	 * @see #serializePool(DataOutputStream)
	 */
	public static void restorePool(DataInputStream load) throws IOException {
		int cnt = load.readInt();
		int i, p, s, r;
		for(i = 0; i < cnt; i++){
			// The constructor already recruits for player type 13/14 and enemy type 14 buildings.
			// The saved counts are added on top, each add stopping at five or at an empty slackers
			// list, so restored counts can differ. All restored fighters start inbound, and the
			// fight restarts in STATE_INITIAL.
			Fight f = new Fight((Bldg)Bldg.pool.elementAt(load.readInt()));
			p = load.readInt();
			s = load.readInt();
			r = load.readInt();
			for(int j = 0; j < p; j++){
				f.addPropagandie();
			}
			for(int j = 0; j < s; j++){
				f.addSoldier();
			}
			for(int j = 0; j < r; j++){
				f.addRoyal();
			}
		}
	}
	
	/**
	 * Proxy method for logging messages.
	 * 
	 * @param message The message.
	 */
	private static final void logMessage(String message) {
	}

}
