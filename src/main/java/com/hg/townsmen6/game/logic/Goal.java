/*
 * Describes one mission goal as a type code plus a data value and an optional aux value, and tests
 * it against live game state. check reads building counts, economy, campaign, townie and day
 * counters to report whether the goal holds right now. addToCutscene uses that result to pick a
 * color and writes one progress line. serialize and the stream constructor write and read the same
 * four-part record, so goals survive a save.
 */
package com.hg.townsmen6.game.logic;

import com.hg.townsmen6.game.gui.Cutscene;
import com.hg.townsmen6.util.Gfx;
import com.hg.townsmen6.util.Language;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Goal
{
	/**
	 * Type codes are distinct values, not bit flags; check treats any other value as not met.
	 */
	public static final int	TYPE_REACH_RESOURCE				= 0;			// DATA = resource type
	public static final int	TYPE_REACH_TOWNIES				= 0x1000;	// DATA = number
	public static final int	TYPE_REACH_HAPPINESS				= 0x3000;	// DATA = number
	public static final int	TYPE_REACH_TECH					= 0x2000;	// DATA = tech level
	public static final int	TYPE_BUILD_BLDG					= 0x4000;	// DATA = bldg type; AUX != null ? bldg state id (OTHERWISE committed bldgs total)
	public static final int	TYPE_BUILD_BLDG_COUNT			= 0x6000;	// DATA = bldg type; AUX = <bldg count>
	public static final int	TYPE_BEGIN_BLDG					= 0x5000;	// DATA = bldg type; AUX != null bldg state id (OTHERWISE bldg counts total)
	public static final int	TYPE_WIN_FIGHTS					= 0x9000;	// DATA = number
	public static final int	TYPE_DONT_LOSE_FIGHTS			= 0xa000;	// DATA = number
	public static final int	TYPE_CLEAR_MAP						= 0xb000;	// DATA = unused
	public static final int	TYPE_TIME_LIMIT					= 0xc000;	// DATA = <days>
	public static final int	TYPE_TIME_COUNTDOWN				= 0xd000;	// DATA = <days>

	int							type									= 0;
	/**
	 * name is a text id passed to Language.get. What data and aux mean depends on type, as noted
	 * on the constants.
	 */
	int							name									= 0;
	int							data									= 0;
	/**
	 * A null aux means the sum over all three building states. TYPE_BUILD_BLDG_COUNT unboxes it
	 * without a check, so that type needs a value.
	 */
	Integer						aux									= null;

//--------------------------------------------------------------------------------------------------
// DRAWING
//--------------------------------------------------------------------------------------------------
	public void addToCutscene( final Cutscene cs )
	{
		// Color 23 marks goals that hold right now and color 24 the rest.
		final int col = (check()) ? Gfx.getColor(23) : Gfx.getColor(24);

		final StringBuffer stringBuffer = new StringBuffer();

		switch( type )
		{
		case TYPE_BUILD_BLDG:

			// Each line is the goal name, text 65559, a space, the current value, text 65562 and
			// the target.
			stringBuffer.append(Language.get(name)).append(Language.get(65559)).append(' ');
			// With aux, the count for that one state is shown, otherwise the sum of states 0 to 2;
			// the target shown is always 1.
			stringBuffer.append((aux != null) ? Bldg.committed[data][aux.intValue()] : (Bldg.committed[data][0] + Bldg.committed[data][1] + Bldg.committed[data][2]));
			stringBuffer.append(Language.get(65562)).append(1);
			cs.addText(stringBuffer.toString(), 2, 0, 1, col, col);
				
			break;

		case TYPE_BUILD_BLDG_COUNT:

			stringBuffer.append(Language.get(name)).append(Language.get(65559)).append(' ');
			// Progress is capped at the target, so 5 committed buildings against aux 3 show as 3
			// of 3.
			stringBuffer.append(Math.min((Bldg.committed[data][0] + Bldg.committed[data][1] + Bldg.committed[data][2]), aux.intValue()));
			stringBuffer.append(Language.get(65562)).append(aux);
			cs.addText(stringBuffer.toString(), 2, 0, 1, col, col);

			break;

		case TYPE_BEGIN_BLDG:

			stringBuffer.append(Language.get(name)).append(Language.get(65559)).append(' ');
			stringBuffer.append((aux != null) ? Bldg.counts[data][aux.intValue()] : (Bldg.counts[data][0] + Bldg.counts[data][1] + Bldg.counts[data][2]));
			stringBuffer.append(Language.get(65562)).append(1);
			cs.addText(stringBuffer.toString(), 2, 0, 1, col, col);

			break;

		case TYPE_REACH_TECH:

			stringBuffer.append(Language.get(name)).append(Language.get(65559)).append(' ');
			stringBuffer.append(Math.min(Campaign.techLevel, data));
			stringBuffer.append(Language.get(65562)).append(data);
			cs.addText(stringBuffer.toString(), 2, 0, 1, col, col);

			break;

		case TYPE_REACH_HAPPINESS:

			stringBuffer.append(Language.get(name)).append(Language.get(65559)).append(' ');
			stringBuffer.append(Math.min(Eco.happiness, data));
			stringBuffer.append(Language.get(65562)).append(data);
			cs.addText(stringBuffer.toString(), 2, 0, 1, col, col);

			break;

		case TYPE_REACH_RESOURCE:

			stringBuffer.append(Language.get(name)).append(Language.get(65559)).append(' ');
			// Progress is stockData of the stockpile for this type, capped at stockData(data),
			// which is also the target shown.
			stringBuffer.append(Math.min(Eco.stockData(Eco.getStockpile(data)), Eco.stockData(data)));
			stringBuffer.append(Language.get(65562)).append(Eco.stockData(data));
			cs.addText(stringBuffer.toString(), 2, 0, 1, col, col);

			break;

		case TYPE_REACH_TOWNIES:

			stringBuffer.append(Language.get(name)).append(Language.get(65559)).append(' ');
			stringBuffer.append(Math.min(Townie.townies.size(), data));
			stringBuffer.append(Language.get(65562)).append(data);
			cs.addText(stringBuffer.toString(), 2, 0, 1, col, col);

			break;

		case TYPE_WIN_FIGHTS:

			stringBuffer.append(Language.get(name)).append(Language.get(65559)).append(' ');
			stringBuffer.append(Math.min(Campaign.fightsWon, data));
			stringBuffer.append(Language.get(65562)).append(data);
			cs.addText(stringBuffer.toString(), 2, 0, 1, col, col);

			break;

		case TYPE_DONT_LOSE_FIGHTS:

			stringBuffer.append(Language.get(name)).append(Language.get(65559)).append(' ');
			stringBuffer.append(Math.min(Campaign.fightsLost, data));
			stringBuffer.append(Language.get(65562)).append(data);
			cs.addText(stringBuffer.toString(), 2, 0, 1, col, col);

			break;

		case TYPE_CLEAR_MAP:

			stringBuffer.append(Language.get(name)).append(Language.get(65559)).append(' ');
			// Shows the remaining royals with no target, since the goal needs zero.
			stringBuffer.append(Townie.royals.size());
			cs.addText(stringBuffer.toString(), 2, 0, 1, col, col);

			break;

		case TYPE_TIME_LIMIT:

			stringBuffer.append(Language.get(name)).append(Language.get(65559)).append(' ');
			// Shows days left as data minus the current day; this goes negative once the day
			// passes data.
			stringBuffer.append(data - Game.day);
			cs.addText(stringBuffer.toString(), 2, 0, 1, col, col);

			break;

		case TYPE_TIME_COUNTDOWN:

			stringBuffer.append(Language.get(name)).append(Language.get(65559)).append(' ');
			stringBuffer.append(data - Game.day);
			cs.addText(stringBuffer.toString(), 2, 0, 1, col, col);

			break;
		}
	}
//--------------------------------------------------------------------------------------------------
// CHECKING
//--------------------------------------------------------------------------------------------------
	public boolean check()
	{
		// Starts true, and each case clears it when its condition fails.
		boolean g = true;

		switch( type )
		{
		case TYPE_BUILD_BLDG:
			if( aux != null )
			{
				if( Bldg.committed[data][aux.intValue()] <= 0 )
				{
					g = false;
				}
			}
			else
			{
				// Without aux any of the three states counts, so one committed building in any
				// state meets the goal.
				if( (Bldg.committed[data][0] + Bldg.committed[data][1] + Bldg.committed[data][2]) <= 0 )
				{
					g = false;
				}
			}
			break;

		case TYPE_BUILD_BLDG_COUNT:
			if( (Bldg.committed[data][0] + Bldg.committed[data][1] + Bldg.committed[data][2]) < aux.intValue() )
			{
				g = false;
			}
			break;

		case TYPE_BEGIN_BLDG:
			if( aux != null )
			{
				if( Bldg.counts[data][aux.intValue()] <= 0 )
				{
					g = false;
				}
			}
			else
			{
				if( (Bldg.counts[data][0] + Bldg.counts[data][1] + Bldg.counts[data][2]) <= 0 )
				{
					g = false;
				}
			}
			break;

		case TYPE_REACH_TECH:
			if( Campaign.techLevel < data )
			{
				g = false;
			}
			break;

		case TYPE_REACH_HAPPINESS:
			if( Eco.happiness < data )
			{
				g = false;
			}
			break;

		case TYPE_REACH_RESOURCE:
			if( Eco.stockData(Eco.getStockpile(data)) < Eco.stockData(data) )
			{
				g = false;
			}
			break;

		case TYPE_REACH_TOWNIES:
			if( Townie.townies.size() < data )
			{
				g = false;
			}
			break;

		case TYPE_WIN_FIGHTS:
			if( Campaign.fightsWon < data )
			{
				g = false;
			}
			break;

		case TYPE_DONT_LOSE_FIGHTS:
			// Fails once losses reach data: with data 3, two losses still hold and the third
			// breaks the goal.
			if( Campaign.fightsLost >= data )
			{
				g = false;
			}
			break;

		case TYPE_CLEAR_MAP:
			if( Townie.royals.size() != 0 )
			{
				g = false;
			}
			break;

		case TYPE_TIME_LIMIT:
			// Holds only after the day passes data: with data 10 it holds from day 11.
			if( Game.day <= data )
			{
				g = false;
			}
			break;

		case TYPE_TIME_COUNTDOWN:
			// Holds only while the day is below data: with data 10, day 9 holds and day 10 fails.
			if( Game.day >= data )
			{
				g = false;
			}
			break;

		default:
			// Unknown types never hold, so placed among inacceptable goals they fail the mission
			// at the first check.
			g = false;
		}

		return( g );
	}
//--------------------------------------------------------------------------------------------------
// SERIALIZATION
//--------------------------------------------------------------------------------------------------
	public void serialize( final DataOutputStream save ) throws IOException
	{
		// Record layout is type, name, data, a flag for aux, then aux only when the flag is set;
		// the stream constructor reads in the same order.
		save.writeInt(type);
		save.writeInt(name);
		save.writeInt(data);
		save.writeBoolean(aux != null);
		if(aux != null)
		{
			save.writeInt(aux);
		}
	}
//--------------------------------------------------------------------------------------------------
// CONSTRUCTORS/FACTORIES
//--------------------------------------------------------------------------------------------------

	public Goal( DataInputStream load ) throws IOException
	{
		this.type = load.readInt();
		this.name = load.readInt();
		this.data = load.readInt();
		
		if( load.readBoolean() )
		{
			// aux stays null when the flag is false, matching a goal saved without aux.
			aux = new Integer(load.readInt());
		}
	}

	public Goal( final int type, final int name, final int data, final Integer aux )
	{
		this.type = type;
		this.name = name;
		this.data = data;
		this.aux = aux;
	}

	private Goal()
	{
	}

	private static final void logMessage( final String msg )
	{
	}
}
