/*
 * Keeps the game's economy as static state: a stockpile of each good, the trader's demand, supply
 * and price for each good, a happiness value and a day-based trader schedule. Goods are packed
 * ints: the good's index sits in bits 16–23 and an amount in the low 16 bits, so `stock >> 16`
 * selects a slot in the per-good arrays. Tasks are packed the same way, with the type in the top
 * byte and an operand in the low 24 bits. `initialize` empties the stockpile and trade, game code
 * takes and stores goods through the transaction methods, and `updateTrader` starts and ends
 * trader visits. `serialize` writes the state in a fixed order that `restore` reads back in the
 * same order.
 */
package com.hg.townsmen6.game.logic;

import com.hg.townsmen6.HG;
import com.hg.townsmen6.game.content.Data;
import com.hg.townsmen6.game.content.Scripts;
import com.hg.townsmen6.sound.Sound;
import com.hg.townsmen6.util.Util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// ===========================================================================
// Goods, storages, production calculations
// ===========================================================================
public class Eco
{
	// ===========================================================================
	// CONSTANTS
	// ===========================================================================
	
	public static final int	STOCK_WOOD	= 0x00000;
	/**
	 * Each good constant is its array index shifted left by 16, so stone 0x10000 is index 1; ORing
	 * an amount into the low 16 bits packs a quantity, e.g. 0x10005 is five stone.
	 */
	public static final int STOCK_STONE = 0x10000;
	public static final int STOCK_FISH  = 0x20000;
	public static final int STOCK_GRAIN = 0x30000;
	public static final int STOCK_MEAT  = 0x40000;
	public static final int STOCK_WATER = 0x50000;
	public static final int STOCK_FLOUR = 0x60000;
	public static final int STOCK_BREAD = 0x70000;
	public static final int STOCK_STEEL = 0x80000;
	public static final int STOCK_WEAPONS = 0x90000;
	public static final int STOCK_TOOLS = 0xA0000;
	public static final int STOCK_COFFEE = 0xB0000;
	public static final int STOCK_PROPAGANDIE = 0xC0000;
	public static final int STOCK_SOLDIER = 0xD0000;
	public static final int STOCK_RESEARCH = 0xE0000;
	public static final int STOCK_CONSTRUCTION = 0xF0000;
	public static final int STOCK_HAPPINESS  = 0x100000;
	public static final int STOCK_GOLD      = 0x110000;
	public static final int STOCK_TOWNIE = 0x120000;
	public static final int STOCK_ROYAL  = 0x130000;
	public static final int STOCK_TOWNETTE  = 0x140000;

	/**
	 * All bits set; subStockpile skips entries equal to this value.
	 */
	public static final int STOCK_NULL		 = 0xFFFFFFFF;
	/**
	 * Selects the index bits, e.g. 0x30005 & STOCK_MASK gives 0x30000 (grain).
	 */
	public static final int STOCK_MASK		 = 0x00FF0000;
	public static final int STOCK_MASK_DATA 	 = 0x0000FFFF;
	/**
	 * getStockYield reads a minimum threshold from the high byte and a requested amount from the
	 * low byte of its value.
	 */
	public static final int STOCK_MASK_DATA_HIGH = 0x0000FF00;
	public static final int STOCK_MASK_DATA_LOW  = 0x000000FF;

	/**
	 * Sizes stores, demands, supplies and prices, covering indices 0 (wood) through 0x14
	 * (townette); the icon tables below also hold 21 entries in the same order.
	 */
	public static final int STOCK_COUNT = 21;

	public static final int TASK_NULL        = 0;
	/**
	 * The decimal task values are top-byte codes as well, e.g. 67108864 is 0x04000000, so taskType
	 * returns it unchanged and taskData gives 0.
	 */
	public static final int TASK_GO_HARVEST  = 67108864;
	public static final int TASK_GO_DEPOT    = 16777216;
	public static final int TASK_HARVEST     = 1090519040;
	public static final int TASK_WORK        = 1073741824;
	public static final int TASK_HAUL        = -234881024;
	public static final int TASK_BRING       = 536870912;
	public static final int TASK_GET         = 268435456;
	public static final int TASK_GET_YIELD   = 285212672;
	public static final int TASK_GET_HARVEST = 301989888;
	public static final int TASK_GET_MATERIAL = 318767104;
	public static final int TASK_GET_FOOD = 805306368;
	public static final int TASK_GET_WATER = 822083584;
	public static final int TASK_BRING_HARVEST = 570425344;
	public static final int TASK_BRING_YIELD = 553648128;
	public static final int TASK_GO_HOME     = 33554432;
	public static final int TASK_GO_WORK     = 50331648;
	public static final int TASK_GO_TOWNHALL = 100663296;
	public static final int TASK_GO_FOUNTAIN = 83886080;
	public static final int TASK_PUMP        = 1124073472;
	public static final int TASK_CONSTRUCT   = 1107296256;
	public static final int TASK_SLEEP       = 0xF1000000;
	public static final int TASK_ROLLBACK    = 0x23000000;
	public static final int TASK_RECRUIT_SOLDIER = 1358954496;
	public static final int TASK_RECRUIT_PROPAGANDIE = 1375731712;
	public static final int TASK_CONDUCT_RESEARCH = 0x61000000;
	public static final int TASK_REQUIRE_RESEARCH = 0x60000000;
	public static final int TASK_REQUIRE_GARRISON = 0x50000000;

	public static final int TASK_WAIT        = 0xF0000000;
	public static final int TASK_JUMP        = 0xA5000000;
	public static final int TASK_JUMP_YIELD_ZERO = 0xA7000000;
	public static final int TASK_JUMP_YIELD_NOTZERO = 0xA6000000;
	public static final int TASK_SET_YIELD   = 0xA0000000;
	public static final int TASK_ADD_YIELD   = 0xA1000000;
	public static final int TASK_SUB_YIELD   = 0xA2000000;
	public static final int TASK_MUL_YIELD   = 0xA3000000;
	public static final int TASK_DIV_YIELD   = 0xA4000000;
	
	/**
	 * Task type lives in the top byte; codes with the top bit set, such as TASK_HAUL or TASK_WAIT,
	 * are negative ints.
	 */
	public static final int TASK_MASK        = 0xFF000000;
	public static final int TASK_MASK_DATA	 = 0x00FFFFFF;
	
	// Stockpiles
	private static int	 stores[] = new int[STOCK_COUNT];

	// Trade
	private static int   demands[] = new int[STOCK_COUNT];
	/**
	 * Trader stock per good: buy decrements it and sell increments it, while demands move the
	 * opposite way.
	 */
	private static int   supplies[] = new int[STOCK_COUNT];
	/**
	 * Gold paid or received for one unit of each good.
	 */
	private static int   prices[] = new int[STOCK_COUNT];

	/**
	 * Per-good capacity enforced by putStock, buy, cheatStocks and clampStockpile; clampStockpile
	 * caps gold at 9999 instead.
	 */
	public static int	maxstorage;
	/**
	 * Kept within 0..100 by modifyHappiness, which also copies it into the STOCK_HAPPINESS slot of
	 * stores.
	 */
	public static int	happiness;

	/**
	 * True while a trader is present.
	 */
	public static boolean trade = false;
	
	/**
	 * Packed good/amount lists held by reference; resetDemands and resetSupplies copy them into
	 * demands and supplies each time a trader arrives.
	 */
	private static int[] demands_level;
	private static int[] supplies_level;
	
	/**
	 * Bounds in game days for the gap between visits and for the length of a visit.
	 */
	public static int traderMinInterval;
	public static int traderMaxInterval;
	public static int traderMinStay;
	public static int traderMaxStay;
	/**
	 * Day on which the trader next arrives or leaves; -1 turns the schedule off.
	 */
	private static int traderNext;

	/**
	 * Indexed by good index; -1 marks goods that have no carried-item frame.
	 */
	public static int carryIcon[] = {
		HG.getImageFrame("FRM_CARRY_WOOD"),
		HG.getImageFrame("FRM_CARRY_STONE"),
		HG.getImageFrame("FRM_CARRY_FISH"),
		HG.getImageFrame("FRM_CARRY_GRAIN"),
		HG.getImageFrame("FRM_CARRY_MEAT"),
		HG.getImageFrame("FRM_CARRY_WATER"),
		HG.getImageFrame("FRM_CARRY_FLOUR"),
		HG.getImageFrame("FRM_CARRY_BREAD"),
		HG.getImageFrame("FRM_CARRY_STEEL"),
		HG.getImageFrame("FRM_CARRY_WEAPONS"),
		HG.getImageFrame("FRM_CARRY_TOOLS"),
		HG.getImageFrame("FRM_CARRY_COFFEE"),
		-1,
		-1,
		-1,
		-1, 
		-1,
		HG.getImageFrame("FRM_CARRY_GOLD"),
		-1,
		-1,
		-1
	};

	/**
	 * Indexed by good index; some slots share an image, e.g. happiness and townie both use the
	 * townie icon.
	 */
	public static int stockIcon[] = {
		HG.getImage("IMG_GUI_ICON_WOOD"),
		HG.getImage("IMG_GUI_ICON_STONE"),
		HG.getImage("IMG_GUI_ICON_FISH"),
		HG.getImage("IMG_GUI_ICON_GRAIN"),
		HG.getImage("IMG_GUI_ICON_MEAT"),
		HG.getImage("IMG_GUI_ICON_WATER"),
		HG.getImage("IMG_GUI_ICON_FLOUR"),
		HG.getImage("IMG_GUI_ICON_BREAD"),
		HG.getImage("IMG_GUI_ICON_STEEL"),
		HG.getImage("IMG_GUI_ICON_WEAPONS"),
		HG.getImage("IMG_GUI_ICON_TOOLS"),
		HG.getImage("IMG_GUI_ICON_COFFEE"),
		HG.getImage("IMG_GUI_ICON_PROPAGANDIE"),
		HG.getImage("IMG_GUI_ICON_SOLDIER"),
		HG.getImage("IMG_GUI_ICON_RESEARCH"),
		HG.getImage("IMG_GUI_ICON_CONSTRUCTION"),
		HG.getImage("IMG_GUI_ICON_TOWNIE"),
		HG.getImage("IMG_GUI_ICON_GOLD"),
		HG.getImage("IMG_GUI_ICON_TOWNIE"),
		HG.getImage("IMG_GUI_ICON_ROYALS"),
		HG.getImage("IMG_GUI_ICON_TOWNETTE")
	};

	/**
	 * Same order as stockIcon; a few slots reuse another good's image.
	 */
	public static int stockBox[] = {
		HG.getImage("IMG_GUI_BOX_WOOD"),
		HG.getImage("IMG_GUI_BOX_STONE"),
		HG.getImage("IMG_GUI_BOX_FISH"),
		HG.getImage("IMG_GUI_BOX_GRAIN"),
		HG.getImage("IMG_GUI_BOX_MEAT"),
		HG.getImage("IMG_GUI_BOX_WATER"),
		HG.getImage("IMG_GUI_BOX_FLOUR"),
		HG.getImage("IMG_GUI_BOX_BREAD"),
		HG.getImage("IMG_GUI_BOX_STEEL"),
		HG.getImage("IMG_GUI_BOX_WEAPONS"),
		HG.getImage("IMG_GUI_BOX_TOOLS"),
		HG.getImage("IMG_GUI_BOX_COFFEE"),
		HG.getImage("IMG_GUI_BOX_PROPAGANDIE"),
		HG.getImage("IMG_GUI_BOX_SOLDIER"),
		HG.getImage("IMG_GUI_BOX_RESEARCH"),
		HG.getImage("IMG_GUI_BOX_RESEARCH"),
		HG.getImage("IMG_GUI_BOX_STEEL"),
		HG.getImage("IMG_GUI_BOX_GOLD"),
		HG.getImage("IMG_GUI_BOX_TOWNIE"),
		HG.getImage("IMG_GUI_BOX_ROYALS"),
		HG.getImage("IMG_GUI_BOX_TOWNETTE")
	};

	/**
	 * Same order as stockBox, with the same shared images.
	 */
	public static int stockBar[] = {
		HG.getImage("IMG_GUI_BAR_WOOD"),
		HG.getImage("IMG_GUI_BAR_STONE"),
		HG.getImage("IMG_GUI_BAR_FISH"),
		HG.getImage("IMG_GUI_BAR_GRAIN"),
		HG.getImage("IMG_GUI_BAR_MEAT"),
		HG.getImage("IMG_GUI_BAR_WATER"),
		HG.getImage("IMG_GUI_BAR_FLOUR"),
		HG.getImage("IMG_GUI_BAR_BREAD"),
		HG.getImage("IMG_GUI_BAR_STEEL"),
		HG.getImage("IMG_GUI_BAR_WEAPONS"),
		HG.getImage("IMG_GUI_BAR_TOOLS"),
		HG.getImage("IMG_GUI_BAR_COFFEE"),
		HG.getImage("IMG_GUI_BAR_PROPAGANDIE"),
		HG.getImage("IMG_GUI_BAR_SOLDIER"),
		HG.getImage("IMG_GUI_BAR_RESEARCH"),
		HG.getImage("IMG_GUI_BAR_RESEARCH"),
		HG.getImage("IMG_GUI_BAR_STEEL"),
		HG.getImage("IMG_GUI_BAR_GOLD"),
		HG.getImage("IMG_GUI_BAR_TOWNIE"),
		HG.getImage("IMG_GUI_BAR_ROYALS"),
		HG.getImage("IMG_GUI_BAR_TOWNETTE")
	};

	/* Initialize economy engine */
	public final static void initialize()
	{
		// Starts above the 0..100 range; the first modifyHappiness call clamps it.
		happiness = 110;
		maxstorage = 0;

		// Resets the campaign fight counters along with the economy.
		Campaign.fightsLost = 0;
		Campaign.fightsWon = 0;
		Data.allowBuildings(true);
		
		// The stockpile is cleared, then clearTrade empties the trade arrays and sets traderNext
		// to -1, so no trader comes until setupTrade is called again.
		clearStockpile();
		clearTrade();		
	}
	
	// ========================================================================
	// YIELD/STOCK TRANSACTIONS
	// ========================================================================
	public static int getStockYield(int stock, int value)
	{
		// The low byte of value is the amount asked for and the high byte is a minimum. The method
		// takes the smaller of the request and the stock, and takes nothing if that is below the
		// minimum. Example: value 0x0305 with 4 in stock gives v=4, t=3, so 4 is removed; with 2
		// in stock, v=2<3, so it returns 0 and the stock is unchanged.
		int s = stock >> 16;
		int t = (value & STOCK_MASK_DATA_HIGH) >> 8;
		int v = Math.min((value & STOCK_MASK_DATA_LOW), stores[s]);
		if(v < t)
		{
			v = 0;
		} else
		{
			stores[s]-=v;
		}
		
		return v;
	}
	
	public static int getStock(int stock, int value)
	{
		// All or nothing: with 5 in stock, a request for 7 returns 0 and removes nothing.
		int n = value;
		int s = stock >> 16;
		if(n <= stores[s])
		{				
			stores[s] -= n;
		} else
		{
			n = 0;
		}
		
		return n;
	}

	public static int putStock(int stock, int value)
	{
		int s = stock >> 16;
		// empty is the free room, e.g. maxstorage 50 and stores 45 gives 5, so a put of 10 accepts
		// 5. Negative values, or stores already above maxstorage, accept 0.
		int empty = maxstorage - stores[s];
		int add = Math.max(0, Math.min(empty, value));
		stores[s] += add;		
		return add;
	}
	
	public static int harvestStock(int stock, int value, Detail d)
	{
		// A finite detail yields at most what it still holds; a pigsty always yields the full value.
		int harvested = value;		
		if(d.type != Detail.PIGSTY)
		{
			// Example: d.data 3 with value 5 gives harvested 3 and d.data 0. The method only
			// drains the detail; stores is not touched here.
			harvested = Math.min(value, Math.max(0, d.data));
			d.data = Math.max(0, d.data - value);
		}
		return harvested;
	}

	public static int getWater(int value, Placeable source, int target)
	{
		int n = value;
		// The amount is returned unchanged and no stock is used. Target 1 also applies the
		// fountain happiness bonus for the source building's tech level, using index 0 when the
		// source is not a Bldg.
		if(target == 1)
		{
			int tech = 0;
			if(source instanceof Bldg) 
			{
				Bldg b = (Bldg) source;
				tech = b.tech;
			}
			modifyHappiness(Data.HAPPINESS_FOUNTAIN[tech]);
		}
		return n;
	}

	// Variations of getStock with Happiness mods
	public static int getFood(int value, int target)
	{
		// target picks the preference order: 0 tries fish, meat, bread; 1 tries meat, fish, bread;
		// 2 tries bread, meat, fish. The first good holding at least value units is taken whole,
		// its happiness effect for this target is applied, and the result is value packed with
		// that good, e.g. 2 meat gives 0x40002. If no good has enough, or the target is unknown,
		// it returns 0.
		switch(target)
		{
			case 0:
				if(stores[(STOCK_FISH >> 16)] >= value)
				{
					stores[(STOCK_FISH >> 16)] -= value;
					modifyHappiness(Data.getStockHappiness(STOCK_FISH, target));
					return value | STOCK_FISH;	
				} 
				if(stores[(STOCK_MEAT >> 16)] >= value)
				{
					stores[(STOCK_MEAT >> 16)] -= value;
					modifyHappiness(Data.getStockHappiness(STOCK_MEAT, target));
					return value | STOCK_MEAT;	
				}
				if(stores[(STOCK_BREAD >> 16)] >= value)
				{
					stores[(STOCK_BREAD >> 16)] -= value;
					modifyHappiness(Data.getStockHappiness(STOCK_BREAD, target));
					return value | STOCK_BREAD;	
				}
				break;
				
			case 1:
				if(stores[(STOCK_MEAT >> 16)] >= value)
				{
					stores[(STOCK_MEAT >> 16)] -= value;
					modifyHappiness(Data.getStockHappiness(STOCK_MEAT, target));
					return value | STOCK_MEAT;
				}
				if(stores[(STOCK_FISH >> 16)] >= value)
				{
					stores[(STOCK_FISH >> 16)] -= value;
					modifyHappiness(Data.getStockHappiness(STOCK_FISH, target));
					return value | STOCK_FISH;	
				} 
				if(stores[(STOCK_BREAD >> 16)] >= value)
				{
					stores[(STOCK_BREAD >> 16)] -= value;
					modifyHappiness(Data.getStockHappiness(STOCK_BREAD, target));
					return value | STOCK_BREAD;
				}
				break;			
			
			case 2:
				if(stores[(STOCK_BREAD >> 16)] >= value)
				{
					stores[(STOCK_BREAD >> 16)] -= value;
					modifyHappiness(Data.getStockHappiness(STOCK_BREAD, target));
					return value | STOCK_BREAD;	
				}
				if(stores[(STOCK_MEAT >> 16)] >= value)
				{
					stores[(STOCK_MEAT >> 16)] -= value;
					modifyHappiness(Data.getStockHappiness(STOCK_MEAT, target));
					return value | STOCK_MEAT;	
				}
				if(stores[(STOCK_FISH >> 16)] >= value)
				{
					stores[(STOCK_FISH >> 16)] -= value;
					modifyHappiness(Data.getStockHappiness(STOCK_FISH, target));
					return value | STOCK_FISH;	
				}
				break;
				
			default:
				break;
		}		
		
		return 0;
	}

	// ========================================================================
	// STOCKPILE & TASK MANAGEMENT
	// ========================================================================	
	public static int taskData(int task)
	{
		// Low 24 bits, e.g. TASK_WAIT | 30 gives 30.
		return (task & TASK_MASK_DATA);
	}

	public static int taskType(int task)
	{
		// For codes with the top bit set the result is a negative int equal to the constant.
		return (task & TASK_MASK);
	}

	public static int stockData(int stock)
	{
		// Amount part of a packed stock value.
		return (stock & STOCK_MASK_DATA);
	}

	public static int stockType(int stock)
	{
		// Good part, still shifted (e.g. 0x30000); shift right by 16 to get the array index.
		return (stock & STOCK_MASK);
	}

	public static int getStockpile(int stock)
	{
		// Masking first means any amount already in stock is ignored. stockData of the result
		// gives the stored amount as long as it fits in 16 bits.
		int s = stock & STOCK_MASK;
		int index = s >> 16;
		return s | stores[index];
	}

	public static int getStockAmount(int stock)
	{
		// e.g. 0x30007 reads index 3, the grain slot.
		int a = (stock & STOCK_MASK) >> 16;
		return stores[a];
	}

	public static void setStockpile(int[] stock)
	{
		// Overwrites only the goods listed; other slots keep their amounts.
		for(int i = 0; i < stock.length; i++)
		{
			int index = (stock[i] & STOCK_MASK) >> 16;
			int amount = stockData(stock[i]);
			stores[index] = amount;
		}
	}

	public static void addStockpile(int stock)
	{
		int index = stockType(stock) >> 16;
		int amount = stockData(stock);
		// No cap is applied here; clampStockpile limits the value later.
		stores[index] += amount;
	}

	public static void addStockpile(int[] stock)
	{
		for(int i = 0; i < stock.length; i++)
		{
			int index = stockType(stock[i]) >> 16;
			int amount = stockData(stock[i]);
			stores[index] += amount;
		}
	}

	/**
	 * Amounts may go below zero until clampStockpile runs.
	 */
	public static void subStockpile(int[] stock)
	{
		for(int i = 0; i < stock.length; i++)
		{
			// STOCK_NULL entries are placeholders and are skipped.
			if(stock[i] != STOCK_NULL)
			{
				int index = stockType(stock[i]) >> 16;
				int amount = stockData(stock[i]);
				stores[index] -= amount;
			}
		}
	}

	public static void increment(int stock)
	{
		int a = stock >> 16;
		// No capacity check; exceeding maxstorage is corrected only by clampStockpile.
		stores[a]++;
	}

	public static void decrement(int stock)
	{
		int a = stock >> 16;
		stores[a]--;
	}

	public static void clampStockpile()
	{
		// Gold is kept within 0..9999; every other slot, including the happiness mirror, is kept
		// within 0..maxstorage.
		for(int s = 0; s < stores.length; s++)
		{
			if(s == STOCK_GOLD >> 16)
			{
				stores[s] = Math.min(stores[s], 9999);
				stores[s] = Math.max(stores[s], 0);
			}
			else
			{
				stores[s] = Math.min(stores[s], maxstorage);
				stores[s] = Math.max(stores[s], 0);
			}
		}
	}

	public static void clearStockpile()
	{
		for(int s = 0; s < stores.length; s++)
		{
			stores[s] = 0;
		}
	}

	public static void cheatStocks()
	{
		// Fills every slot to maxstorage except soldier, propagandie, townette, royal and gold;
		// the happiness field itself is not changed.
		for(int s = 0; s < stores.length; s++)
		{
			if((s << 16) != STOCK_SOLDIER && 
			    (s << 16) != STOCK_PROPAGANDIE && 
			    (s << 16) != STOCK_TOWNETTE && 
			    (s << 16) != STOCK_ROYAL &&
			    (s << 16) != STOCK_GOLD)
			{
				stores[s] = maxstorage;
			}
		}
	}

	// ========================================================================
	// HAPPINESS
	// ========================================================================		
	public static void modifyHappiness(int delta)
	{
		// logMessage has an empty body, so this line only builds the string.
		logMessage("modifyHappiness("+(delta > 0 ? "+" : "")+delta+")");
		// e.g. 95 with a delta of +10 gives 100.
		happiness = Math.max(0, Math.min(100, (happiness + delta)));
		stores[STOCK_HAPPINESS >> 16] = happiness;
	}

	// ========================================================================
	// TRADE
	// ========================================================================
	public static int getTradeDemand(int stock)
	{
		// The good is masked first, so a packed amount in the argument is ignored.
		int index = (stock & Eco.STOCK_MASK) >> 16;
		return demands[index];
	}
	
	public static int getTradeSupply(int stock)
	{
		int index = (stock & Eco.STOCK_MASK) >> 16;
		return supplies[index];
	}
	
	public static int getTradePrice(int stock)
	{
		int index = (stock & Eco.STOCK_MASK) >> 16;
		return prices[index];
	}
	
	public static void setDemands(int[] stock)
	{
		// The array is kept by reference, not copied; traderArrived copies its values into
		// demands.
		demands_level = stock;
	}

	public static void setPrices(int[] stock)
	{
		// Only the listed goods change price.
		for(int i = 0; i < stock.length; i++)
		{
			int index = (stock[i] & STOCK_MASK) >> 16;
			int amount = stockData(stock[i]);
			prices[index] = amount;
		}
	}

	public static void setSupplies(int[] stock)
	{
		supplies_level = stock;
	}

	public static void resetDemands(int[] stock)
	{
		// A null list leaves the current demands as they are; otherwise every demand is zeroed
		// first, so only the listed goods stay wanted.
		if(stock == null)
		{
			return;			
		}
		for(int i = 0; i < demands.length; i++)
		{
			demands[i] = 0;
		}
		for(int i = 0; i < stock.length; i++)
		{
			int index = (stock[i] & STOCK_MASK) >> 16;
			int amount = stockData(stock[i]);
			demands[index] = amount;
		}
	}

	public static void resetSupplies(int[] stock)
	{
		// Same as resetDemands, but for supplies.
		if(stock == null)
		{
			return;			
		}
		for(int i = 0; i < supplies.length; i++)
		{
			supplies[i] = 0;
		}
		for(int i = 0; i < stock.length; i++)
		{
			int index = (stock[i] & STOCK_MASK) >> 16;
			int amount = stockData(stock[i]);
			supplies[index] = amount;
		}
	}

	public static void clearTrade()
	{
		// Also clears both level lists and disables the trader schedule through setupTrade(-1,
		// ...).
		trade = false;
		for(int i = 0; i < stores.length; i++)
		{
			prices[i] = 0;
			supplies[i] = 0;			
			demands[i] = 0;
		}
		setSupplies(null);
		setDemands(null);
		setupTrade(-1, 0, 0, 0, 0);
	}

	public static boolean sell(int stock)
	{
		stockData(getStockpile(STOCK_GOLD));
		
		int i = (stock >> 16);
		
		// Sells one unit only when the trader still wants the good and the town has one. Gold
		// rises by the price with no cap here; clampStockpile caps it at 9999 before saving.
		if(demands[i] > 0 && stores[i] > 0)
		{
			demands[i]--; supplies[i]++;
			stores[STOCK_GOLD >> 16] += prices[i];
			stores[i]--;
			Sound.play(33);
			return true;
		}
		return false;
	}

	public static boolean buy(int stock)
	{
		int funds = stockData(getStockpile(STOCK_GOLD));
		int i = (stock >> 16);		
		// Example: price 12 with 20 gold, supply 1 and free room leaves 8 gold and one more unit
		// in stores.
		if(funds >= prices[i] && supplies[i] > 0 && stores[i] < maxstorage)
		{
			demands[i]++; supplies[i]--;
			stores[STOCK_GOLD >> 16] -= prices[i];
			stores[i]++;

			Sound.play(33);

			return true;
		}
		return false;
	}

	public static boolean canTrade()
	{
		boolean ok = trade;
		// Trading is also possible when the sum of the three Bldg.committed[11] entries is above
		// zero.
		ok |= (Bldg.committed[11][0] +
			   Bldg.committed[11][1] +
			   Bldg.committed[11][2]) > 0;

		return ok;
	}

	public static void traderArrived()
	{

		trade = true;
		// Supplies and demands are refilled from the level lists on each arrival; when a list is
		// null the previous values remain.
		resetSupplies(supplies_level);
		resetDemands(demands_level);
		Scripts.hookTrader();
		Sound.play(18);
	}

	public static void traderLeft()
	{
		// Supplies and demands keep their values after the trader leaves.
		trade = false;
		Scripts.hookTrader();
		Sound.play(18);
	}

	public static void setupTrade(int first, int minInterval, int maxInterval, int minStay, int maxStay)
	{
		// first is the day of the first arrival; -1 stops updateTrader from doing anything.
		traderNext = first;
		traderMinInterval = minInterval;
		traderMaxInterval = maxInterval;
		traderMinStay = minStay;
		traderMaxStay = maxStay;
	}

	public static void updateTrader()
	{
		// Trader	
		if(traderNext != -1)
		{
			// Alternates between the two states. While the trader is present, reaching traderNext
			// makes it leave and schedules the next arrival using the interval bounds. Otherwise
			// reaching it brings the trader and sets the departure day using the stay bounds. The
			// >= comparison still triggers when the exact day was skipped.
			if(trade)
			{
				if(Game.day >= traderNext) 
				{
					traderNext = Game.day + Util.random(traderMinInterval, traderMaxInterval);
					traderLeft();
				}
			} else
			{
				if(Game.day >= traderNext)
				{
					traderNext = Game.day + Util.random(traderMinStay, traderMaxStay);
					traderArrived();
				}
			}
		}
	}

	// ========================================================================
	// SERIALIZATION
	// ========================================================================
	public static void serialize(DataOutputStream save) throws IOException
	{
		// Clamping first keeps saved amounts within their limits. The write order here must match
		// the read order in restore exactly.
		clampStockpile();
		Util.writeArray(save, stores);
		Util.writeArray(save, demands);
		Util.writeArray(save, supplies);
		save.writeInt(maxstorage);
		save.writeInt(happiness);
		save.writeBoolean(trade);
		save.writeInt(traderNext);
		save.writeInt(traderMinInterval);
		save.writeInt(traderMaxInterval);
		save.writeInt(traderMinStay);
		save.writeInt(traderMaxStay);
		Util.writeArray(save, demands_level);
		Util.writeArray(save, supplies_level);		
		// The campaign tech state is saved together with the economy.
		save.writeInt(Campaign.techLevel);
		save.writeInt(Campaign.techProgress);
		save.writeInt(Campaign.techMax);
		
	}

	public static void restore(DataInputStream load) throws IOException
	{
		// The arrays are replaced by the ones read, so their lengths come from the save data.
		stores = Util.readArray(load);
		demands = Util.readArray(load);
		supplies = Util.readArray(load);
		maxstorage = load.readInt();
		happiness = load.readInt();
		trade = load.readBoolean();
		traderNext = load.readInt();
		traderMinInterval = load.readInt();
		traderMaxInterval = load.readInt();
		traderMinStay = load.readInt();
		traderMaxStay = load.readInt(); 
		demands_level = Util.readArray(load);
		supplies_level = Util.readArray(load);		

		// Read in the same order serialize wrote them.
		Campaign.techLevel = load.readInt();
		Campaign.techProgress = load.readInt();
		Campaign.techMax = load.readInt();
		
	}

	/**
	 * Static members only; the class is never instantiated.
	 */
	private Eco()
	{
	}
	
	/**
	 * Empty body: log calls have no effect.
	 */
	private final static void logMessage(String message)
	{
	}
}
