/*
 * Keeps the current mission as static state: three goal lists, a text id for its name and two
 * counters that are only stored and restored. update runs from Game.update. It fires the failure
 * hook as soon as any inacceptable goal stops holding, and the success hook when every mandatory
 * goal holds. showLog builds a cutscene listing goal progress in a campaign level, or the elapsed
 * in-game date in a free game. serialize and restore write and read the lists together with the
 * building permissions.
 */
package com.hg.townsmen6.game.logic;

import com.hg.townsmen6.HG;
import com.hg.townsmen6.game.content.Data;
import com.hg.townsmen6.game.content.Scripts;
import com.hg.townsmen6.game.gui.Cutscene;
import com.hg.townsmen6.game.gui.Gui;
import com.hg.townsmen6.util.Gfx;
import com.hg.townsmen6.util.Language;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class Mission
{
	public static int 			id						= 0;
	
	/*
	 * Current mission.
	 */
	public static int			name					= 0;
	public static int			start					= 0;
	/**
	 * Mandatory goals must all hold for success; optional ones are only listed; inacceptable ones
	 * must keep holding or the mission fails.
	 */
	public static Vector		mandatory			= new Vector();
	public static Vector		optional				= new Vector();
	public static Vector		inacceptable	= new Vector();

	public static boolean	logDisplayed	= false;

//--------------------------------------------------------------------------------------------------
// UPDATE
//--------------------------------------------------------------------------------------------------

	public static void update()
	{
		// The first failing goal fires the failure hook and ends the call, so the success check
		// does not run.
		for( int i = 0; i < inacceptable.size(); i++ )
		{
			final Goal goal = (Goal) inacceptable.elementAt(i);

			if( !goal.check() )
			{
				// set state to failed
				Scripts.hookMissionFailed();
				return;
			}
		}

		// An empty mandatory list never triggers success. The success hook fires again on each
		// call while all goals hold.
		if(mandatory.size() > 0)
		{
			for( int i = 0; i < mandatory.size(); i++ )
			{
				final Goal goal = (Goal) mandatory.elementAt(i);
	
				if( !goal.check() )
				{
					return;
				}
			}
	
			// set state to success
			Scripts.hookMissionSuccess();
		}
	}


//--------------------------------------------------------------------------------------------------
// INITIALIZATION / DESTRUCTION
//--------------------------------------------------------------------------------------------------
	public static void clearPool()
	{
		mandatory.removeAllElements();
		optional.removeAllElements();
		inacceptable.removeAllElements();
		
		// The lists are emptied and name reset to 1; id and start keep their values.
		name = 1;
	}
//--------------------------------------------------------------------------------------------------

	public static void showLog()
	{
		final Cutscene cs = new Cutscene();
		cs.setPortrait(HG.getImageFrame("FRM_GUI_PORTRAITS_POOPSY"));

		final int color = Gfx.getColor(22);

		// Campaign levels list goals in the order mandatory, optional, inacceptable; a free game
		// (index -1) shows elapsed time instead.
		if( Game.level.index != -1 )
		{
			cs.addText(Language.get(name), 2, 0, 1, color, color);

			int i = 0;

			for( i = 0; i < mandatory.size(); i++ )
			{
				final Goal goal = (Goal) mandatory.elementAt(i);
				goal.addToCutscene(cs);
			}

			for( i = 0; i < optional.size(); i++ )
			{
				final Goal goal = (Goal) optional.elementAt(i);
				goal.addToCutscene(cs);
			}

			for( i = 0; i < inacceptable.size(); i++ )
			{
				final Goal goal = (Goal) inacceptable.elementAt(i);
				goal.addToCutscene(cs);
			}
		}
		else
		{
			cs.addText(Language.get(127), 1, 0, 1, Gfx.getColor(21), Gfx.getColor(21));
			cs.addText(Language.get(260), 2, 0, 1, Gfx.getColor(22), Gfx.getColor(22));

			StringBuffer sb = new StringBuffer();

			// Dates use 31-day months and 372-day years: day 400 gives 1 year, 0 months and 28
			// days, so the month part is left out.
			final int d = Game.day % 31;
			final int m = (Game.day % 372) / 31;
			final int y = Game.day / 372;

			if( y > 0 )
			{
				sb = sb.append(y).append(' ');
				// Singular text for exactly 1, plural text otherwise.
				sb = sb.append((y != 1) ? Language.get(262) : Language.get(261));
			}

			if( m > 0 )
			{
				if( sb.length() > 0 )
				{
					sb = sb.append(',').append(' ');
				}
				sb = sb.append(m).append(' ');
				sb = sb.append((m != 1) ? Language.get(259) : Language.get(258));
			}

			// Days are shown when nonzero, or as 0 on day 0, so the line is never empty.
			if( (d != 0) || (Game.day == 0) )
			{
				if( sb.length() > 0 )
				{
					sb = sb.append(',').append(' ');
				}
				sb = sb.append(d).append(' ');
				sb = sb.append((d != 1) ? Language.get(257) : Language.get(256));
			}
			
			cs.addText(sb.toString(), 1, 0, 1, Gfx.getColor(25), Gfx.getColor(25));
		}

		Gui.addCutscene(cs);
	}
//--------------------------------------------------------------------------------------------------
// SERIALIZATION
//--------------------------------------------------------------------------------------------------

	public static void serialize( final DataOutputStream save ) throws IOException
	{
		save.writeInt(start);
		save.writeInt(id);
		save.writeInt(name);

		save.writeInt(mandatory.size());
		for( int i = 0; i < mandatory.size(); i++ )
		{
			final Goal goal = (Goal) mandatory.elementAt(i);
			goal.serialize(save);
		}
		
		save.writeInt(optional.size());
		for( int i = 0; i < optional.size(); i++ )
		{
			final Goal goal = (Goal) optional.elementAt(i);
			goal.serialize(save);
		}
		
		save.writeInt(inacceptable.size());
		for( int i = 0; i < inacceptable.size(); i++ )
		{
			final Goal goal = (Goal) inacceptable.elementAt(i);
			goal.serialize(save);
		}
		
		// The permission flags are written with no count, so the array length must be the same
		// when saving and loading.
		for( int i = 0; i < Data.ALLOWED.length; i++ )
		{
			save.writeBoolean(Data.ALLOWED[i]);
		}

		save.writeBoolean(Game.buildingAllowed);
	}
//--------------------------------------------------------------------------------------------------

	public static void restore( final DataInputStream load ) throws IOException
	{
		start = load.readInt();
		id = load.readInt();
		name = load.readInt();

		// Goals are appended, so clearPool must empty the lists before a restore, or goals would
		// be doubled.
		int count = load.readInt();
		for( int i = 0; i < count; i++ )
		{
			final Goal goal = new Goal(load);
			mandatory.addElement(goal);
		}
		
		count = load.readInt();
		for( int i = 0; i < count; i++ )
		{
			final Goal goal = new Goal(load);
			optional.addElement(goal);
		}
		
		count = load.readInt();
		for( int i = 0; i < count; i++ )
		{
			final Goal goal = new Goal(load);
			inacceptable.addElement(goal);
		}
		
		for( int i = 0; i < Data.ALLOWED.length; i++ )
		{
			Data.ALLOWED[i] = load.readBoolean();
		}

		Game.buildingAllowed = load.readBoolean();
	}
//--------------------------------------------------------------------------------------------------

	private static final void logMessage( final String msg )
	{
	}
//--------------------------------------------------------------------------------------------------

	private Mission()
	{
	}
}
