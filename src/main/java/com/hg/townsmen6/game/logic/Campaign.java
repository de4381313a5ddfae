/*
 * Keeps campaign progress in static fields and per-level arrays of 16 entries indexed by level:
 * solved flags, enemy and player troops, and the bonus choice per level. initCampaign resets
 * everything for a new campaign, updateCampaign records a solved level, and addResources pays out
 * the chosen bonuses and gold into the economy. saveCampaign and loadCampaign write and read
 * record store 1 in one fixed field order that both must keep identical.
 */
package com.hg.townsmen6.game.logic;

import com.hg.townsmen6.HG;
import com.hg.townsmen6.game.content.Data;
import com.hg.townsmen6.game.content.Scripts;
import com.hg.townsmen6.util.Util;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Houses campaign progress data. 
 */
public class Campaign {

	public static int fightsLost;
	public static int fightsWon;
	public static byte[] enemyTroops = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	public static byte[] playerTroops = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	/**
	 * A value of -1 means no bonus was chosen for that level; otherwise it selects a column of
	 * Data.yieldRessources.
	 */
	public static byte[] playerBonus = { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };
	public static boolean[] solvedLevels = { false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false };
	public static int campaignGold = 0;
	public static byte actionPoints = 0;
	public static byte soldierStock = 0;
	public static int techLevel = 0;
	public static int techProgress = 0;
	public static int techMax = 0;
	public static int techLevelBak = 0;

	public static void updateCampaign(int index) {
		HG.logMessage("Campaign.<updateCampaign>");
		WorldMap.coinDone = false;
		// Stored one-based: solving level 0 sets both markers to 1.
		WorldMap.lastDepPlayed = index + 1;
		WorldMap.lastDepSolved = index + 1;
		enemyTroops[index] = 0;
		solvedLevels[index] = true;
		playerBonus[index] = 0;
		techLevelBak = techLevel;
		// Each solved level unlocks one more tech step, capped at Data.TECH.length.
		techMax++;
		if (techMax >= Data.TECH.length) 
			techMax = Data.TECH.length;
		actionPoints += Data.yieldActionPoints[index];
		// At most 3 soldiers per solved level are carried into the stock.
		soldierStock += Math.min(Townie.soldiers.size(), 3);
	}
	
	/**
	 * Out-of-range indices, such as -1, yield 0 troops.
	 */
	public static int getTroops(int index, boolean friendly) {
		byte b = 0;
		if (friendly) {
			if (index >= 0 && index < playerTroops.length)
				b = playerTroops[index];
		} else {
			if (index >= 0 && index < enemyTroops.length)
				b = enemyTroops[index];
		}
		return b;
	}
	
	public static void addResources(int index) {
		// The index is only range-checked; bonuses of every level with a choice are paid, not just
		// this one.
		if(index >= 0 && index < playerBonus.length) {
			for (int i = 0; i < playerBonus.length; i++){
				if (playerBonus[i] >= 0) {
					HG.logMessage("add bonus: " + Data.yieldRessources[i][playerBonus[i]]);
					Eco.addStockpile(Data.yieldRessources[i][playerBonus[i]]);
				}
			}
			// campaignGold is ORed into the low bits of STOCK_GOLD, so it keeps its meaning only
			// while below 0x10000.
			Eco.addStockpile(Eco.STOCK_GOLD | campaignGold);
			// Undoes tech gained in a level by going back to the value saved at the last
			// updateCampaign or load.
			techLevel = techLevelBak;
		}
	}

	public static void initCampaign() {
		HG.logMessage("Campaign.<initCampaign>");
		for (int i = 0; i < playerBonus.length; i++) {
			playerBonus[i] = -1;
			playerTroops[i] = 0;
			solvedLevels[i] = false;
		}
		// Enemy troops start from the per-level defaults in Data.enemyDepartments.
		System.arraycopy(Data.enemyDepartments, 0, enemyTroops, 0, Data.enemyDepartments.length);
		campaignGold = 0;
		actionPoints = 0;
		soldierStock = 0;
		WorldMap.coinDone = false;
		WorldMap.lastDepPlayed = 0;
		WorldMap.lastDepSolved = 0;
		techLevel= 0;
		techLevelBak = 0;
		techProgress = 0;
		fightsWon = 0;
		fightsLost = 0;
		// Starts at 1, so one tech step is available before any level is solved.
		techMax = 1;
	}
	
	public static void saveCampaign() {
		HG.logMessage("Campaign.<saveCampaign>");
		try {
			// The store is deleted first so the new save fully replaces the old one.
			Util.deleteRecordStore(1);
			DataOutputStream os = Util.writeRecordStore(1);
			os.write(playerBonus);
			os.write(playerTroops);
			os.writeByte(soldierStock);
			os.writeInt(campaignGold);
			os.writeByte(actionPoints);
			os.writeInt(WorldMap.lastDepSolved);
			os.writeInt(WorldMap.lastDepPlayed);
			os.writeBoolean(WorldMap.coinDone);
			for (int i = 0; i < solvedLevels.length; i++)
				os.writeBoolean(solvedLevels[i]);
			os.write(enemyTroops);
			os.writeInt(techLevel);
			os.writeInt(techProgress);
			os.writeInt(techMax);
			os.writeInt(fightsWon);
			os.writeInt(fightsLost);
			for (int i = 0; i < Scripts.TIP_SHOWN.length; i++)
				os.writeBoolean(Scripts.TIP_SHOWN[i]);
			Util.flushRecordStore();
		} catch (Exception e) {
			HG.handleError(e, "error writing savegame");
		}
	}
	
	public static void loadCampaign() {
		HG.logMessage("Campaign.<loadCampaign>");
		DataInputStream is = Util.readRecordStore(1);
		try { 
			// Reads must follow exactly the write order of saveCampaign; a change in either method
			// breaks loading of existing saves.
			is.read(playerBonus);
			is.read(playerTroops);
			soldierStock = is.readByte();
			campaignGold = is.readInt();
			actionPoints = is.readByte();
			WorldMap.lastDepSolved = is.readInt();
			WorldMap.lastDepPlayed = is.readInt();
			WorldMap.coinDone = is.readBoolean();
			for (int i = 0; i < solvedLevels.length; i++)
				solvedLevels[i] = is.readBoolean();
			is.read(enemyTroops);
			// The backup is set to the loaded level so addResources restores to it.
			techLevel = techLevelBak = is.readInt();
			techProgress = is.readInt();
			techMax = is.readInt();
			fightsWon = is.readInt();
			fightsLost = is.readInt();
			for (int i = 0; i < Scripts.TIP_SHOWN.length; i++)
				Scripts.TIP_SHOWN[i] = is.readBoolean();
		} catch (Exception e) {
			HG.handleError(e, "error loading savegame");
		}
		// Closing runs in its own try so it is still attempted after a failed read.
		try {
			is.close();
		} catch (Exception e) {
			HG.logMessage("error closing inputstream");
		}
	}
}
