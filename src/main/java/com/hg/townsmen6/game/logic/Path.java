package com.hg.townsmen6.game.logic;

import com.hg.townsmen6.HG;
import com.hg.townsmen6.util.Vectir;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class is used to compute a path from given start to end tile.
 *
 * Uses the A* search algorithm.
 */
public class Path {

	/**
	 * Cache entries idle for more than this many HG.NOW units are dropped by prune.
	 */
	private static final int PRUNING_THRESHOLD = 120000;
	private static final int REGISTRY_SIZE = 100;
	/**
	 * Marks the search origin in parentD. Being negative, it makes the start count as closed from
	 * the outset, and it stays distinct from the closed directions -1 to -4.
	 */
	private static final byte START = -128;
	/**
	 * A direction names the side on which a tile's parent lies: WEST on the tile at x+1 means step
	 * back to x-1. Open tiles hold it positive, closed tiles hold it negated, and unvisited tiles
	 * hold 0.
	 */
	private static final byte EAST = 3;
	private static final byte WEST = 4;
	private static final byte NORTH = 1;
	private static final byte SOUTH = 2;

	private static final int TURN_PENALTY = 2;

	private static final int NO_EDGEWALK_PENALTY = 3;

	/**
	 * These grids are static and shared, so only one search can run at a time. They are sized on
	 * first use and dropped by clearPool.
	 */
	static int[][] gCost;

	// According to A* notation: f = g + h.
	static int[][] fCost;
	static boolean[][] open;
	public static byte[][] parentD;

	/**
	 * Tile picked by the last findLowest call; astar seeds it with the start.
	 */
	static int x_low;
	static int y_low;

	static Hashtable pool = new Hashtable( REGISTRY_SIZE );
	static final private int FISHER_SEARCH_RANGE = 5;

	int	distance;
	int steps;
	/**
	 * Steps run from the end tile back to the start, with both tiles included.
	 */
	Vectir	xsteps = new Vectir();
	Vectir	ysteps = new Vectir();
	int lastused = HG.NOW;

	private Path() {
	}

	public static void prune() {
		Enumeration keys = pool.keys();
		while( keys.hasMoreElements() ) {
			Object key = keys.nextElement();
			Path path = (Path)pool.get( key );
			if( HG.NOW - path.lastused > PRUNING_THRESHOLD )
				pool.remove( key );
		}
	}

	public static void invalidateAll() {
		pool.clear();
	}

	/**
	 * Find the nearest large forest from given building.
	 * @param bldg
	 * @return null if no large forest exists
	 */
	public static Detail findNearestForest( Bldg bldg ) {
		Detail forest, forest_low = null;

		// Find the closest large-sized forest.
		for( int i = 0; i< Detail.forests.size(); i ++ ) {
			forest = (Detail)Detail.forests.elementAt( i );
			// Only forests whose data exceeds 15 qualify. On equal distance the earlier forest in
			// the list is kept.
			if( isCloser( bldg, forest, forest_low ) && (forest.data > 15) )
				forest_low = forest;
		}

		return forest_low;
	}

	public static Bldg findNearestFountain( Bldg bldg ) {
		Bldg water, water_low = null;
		for( int i = 0; i< Bldg.fountains.size(); i ++ ) {
			water = (Bldg)Bldg.fountains.elementAt( i );
			if( isCloser( bldg, water, water_low ) )
				water_low = water;
		}
		return water_low;
	}

	public static Bldg findNearestDepot ( Bldg bldg ) {
		// With no depots the townhall is used instead. Otherwise the loop always picks one,
		// because any depot beats null.
		if( Bldg.depots.size() == 0 )
			return Bldg.townhall;

		Bldg depot, depot_low = null;

		for( int i = 0; i< Bldg.depots.size(); i ++ ) {
			depot = (Bldg)Bldg.depots.elementAt( i );
			if( isCloser( bldg, depot, depot_low ) )
				depot_low = depot;
		}
		return depot_low;
	}

	/**
	 * Find the path using the pool schema.
	 *
	 * @param xstart
	 * @param ystart
	 * @param xend
	 * @param yend
	 * @return
	 */
	public static Path find( int xstart, int ystart, int xend, int yend ) {
		Path product;

		// Already there.
		if( xstart==xend && ystart==yend ) {
			// The same tile gives null rather than an empty path.
			product = null;
		}
		else {
			// A to B and B to A share one cache entry, so a cached path may list its steps in
			// either direction relative to the caller's arguments. The key gives each coordinate 8
			// bits, e.g. (1,2) to (3,4) gives 0x01020304, so keys stay distinct only while every
			// coordinate is below 256.
			int temp;
			// Put in coord in order.
			if( xstart>xend || xstart==xend && ystart>yend ) {
				temp = xstart;
				xstart = xend;
				xend = temp;
				temp = ystart;
				ystart = yend;
				yend = temp;
			}

			// Squish into an int.
			Integer key = new Integer( xstart<<24 | ystart<<16 | xend<<8 | yend<<0 );

			// Look it up.
			product = (Path)pool.get( key );
			if( product ==null ) {
				// Not found, make a new one.
				product = astar( xstart, ystart, xend, yend );
				// A failed search is not cached, so it runs again on every call.
				if( product!=null )
					pool.put( key, product );
			}
			else {
				// Refreshing lastused keeps paths that are still in use safe from prune.
				product.lastused = HG.NOW;
			}
		}

		return product;
	}

	public static void allocateNearestWater( Bldg fisher ) {
		// Check a FISHER_SEARCH_RANGE sized square around the fisher.
		int nx=-1, ny=-1;
		int nd=Integer.MAX_VALUE;
		// A 5x5 square around the fisher, e.g. x=10 scans 8 to 12. Near the low edge the square
		// shifts rather than shrinks (x=1 scans 0 to 4). At the high edge it is cut off.
		int xstart = Math.max( 0, fisher.getX()-FISHER_SEARCH_RANGE/2 );
		int ystart = Math.max( 0, fisher.getY()-FISHER_SEARCH_RANGE/2 );
		int xend = Math.min( Game.level.width, xstart+FISHER_SEARCH_RANGE );
		int yend = Math.min( Game.level.height, ystart+FISHER_SEARCH_RANGE );
		for( int i=xstart; i<xend; i++ )
			for( int j=ystart; j<yend; j++ )
				if( Game.level.map[i][j].isWater() && Game.level.details[i][j]==null && Game.level.townies[i][j]==null ) {
					int td = heuristic( fisher.getX(), fisher.getY(), i, j );
					// The strict comparison keeps the first nearest tile in scan order (lowest x,
					// then lowest y).
					if( td<nd ) {
						nd=td;
						nx = i;
						ny = j;
					}
				}

		// These stay -1,-1 when no free water tile is in range.
		fisher.daughters[0].data = nx;
		fisher.daughters[0].aux = ny;
	}




	public static boolean isCloser( Placeable ref, Placeable a, Placeable b ) {
		// A null candidate never wins, any candidate beats a null best, and ties keep b.
		if( a==null )
			return false;
		else if( b==null )
			return true;

		int hra = heuristic( a.getX(), a.getY(), ref.getX(), ref.getY() );
		int hrb = heuristic( b.getX(), b.getY(), ref.getX(), ref.getY() );
		return hra<hrb;
	}

	/**
	 * Returns the length of the path between the given coordinates.
	 *
	 * @param x1
	 * @param y1
	 * @param x2
	 * @param y2
	 * @return distance of path
	 */
	public static final int distance( int x1, int y1, int x2, int y2 ) {
		// Callers must pass distinct tiles joined by a path. Otherwise find returns null and this
		// read throws NullPointerException.
		Path path = find( x1, y1, x2, y2 );
		return path.distance;
	}

	public static final int distance( Placeable a, Placeable b ) {
		return distance( a.getX(), a.getY(), b.getX(), b.getY() );
	}


	/**
	 * Returns an heuristic non-negative, lower-bound distance estimate from (x1, y1) to (x2, y2)
	 * @param x1
	 * @param y1
	 * @param x2
	 * @param y2
	 *
	 */
	public static final int heuristic( int x1, int y1, int x2, int y2 ) {
		// Manhattan distance, e.g. (1,2) to (4,0) gives 3+2=5. Every step costs at least 1, so
		// this never exceeds the true cost.
		return Math.abs( x1 - x2 ) + Math.abs( y1 - y2 );
	}

	/**
	 * Returns true if point (x1, y1) coincides with point (x2, y2)
	 * @param x1
	 * @param y1
	 * @param x2
	 * @param y2
	 */
	private static final boolean isAt( int x1, int y1, int x2, int y2 ) {
		return x1 == x2 && y1== y2;
	}

	public static void clearPool() {
		pool.clear();
		open = null;
		parentD = null;
		gCost = null;
		fCost = null;
	}

	private static void allocate( int width, int height ) {
		open = new boolean[width][height];
		parentD = new byte[width][height];
		gCost = new int[width][height];
		fCost = new int[width][height];
	}

	public static void initialize() {
		// The grids are allocated once per level. clearPool nulls them so the next search
		// reallocates them for the new level size.
		if( open==null )
			allocate( Game.level.width, Game.level.height );

		// gCost is not reset here. It is written whenever a tile is opened, and only opened tiles
		// and the start are ever read.
		for( int i = 0; i < open.length; i++ )
			for( int j = 0; j < open[i].length; j++ ) {
				open[i][j] = false;
				parentD[i][j] = 0;
				// MAX_VALUE marks a tile as unreached, and findLowest ignores such tiles.
				fCost[i][j] = Integer.MAX_VALUE;
			}

	}


	/**
	 * Finds the open point with the smallest f value
	 *
	 * @return true if a suitable candidate was found, false otherwise
	 */

	private static final boolean findLowest() {
		int f_low =  Integer.MAX_VALUE;
		// This scans the whole grid for every expanded tile. The strict < keeps the first minimum
		// in scan order.
		for( int i = 0; i < open.length; i++ )
			for( int j = 0; j < open[0].length; j++ ) {
				if( open[i][j] && fCost[i][j] < f_low ) {
					x_low = i;
					y_low = j;
					f_low = fCost[i][j];
				}
			}

		if( f_low < Integer.MAX_VALUE ) {
			open[x_low][y_low] = false;
			// Negating the direction lets isClosed see the tile as closed, while compilePath still
			// reads the direction through abs.
			parentD[x_low][y_low] = (byte) -Math.abs( parentD[x_low][y_low] );
			return true;
		}
		else {
			return false;
		}

	}

	/**
	 * Returns true if movement from (xs,y) to (xd,y) is allowed
	 *
	 */
	public static boolean canCrossX( int xs, int xd, int y ) {
		Detail detail;
		// Cannot cross through ground detail.
		int x = Math.min( xs, xd );
		// The blocking detail between two columns is read from the western one, while canCrossY
		// reads the tile with the larger y.
		detail = Game.level.details[x][y];
		if( detail !=null && detail.isNoCrossX() )
			return false;

		// Cannot cross planks against their direction.
		detail = Game.level.details[xs][y];
		// A bridge on either end decides on its own when it does not block, so it can lead
		// onto or off water. The water check applies only when neither end has one.
		if( detail !=null && detail.type==Detail.BRIDGE ) {
			if( detail.isNoCrossX() )
				return false;
		}
		else {
			detail = Game.level.details[xd][y];
			if( detail !=null && detail.type==Detail.BRIDGE ) {
				if( detail.isNoCrossX() )
					return false;
			}
			else {
				// Cannot move into water.
				return !Game.level.map[xd][y].isWater();
			}
		}

		return true;
	}

	/**
	 * Returns true if movement from (x,ys) to (x,yd) is allowed
	 *
	 */
	public static boolean canCrossY( int ys, int yd, int x ) {
		Detail detail;
		// Cannot cross through ground detail.
		int y = Math.max( ys, yd );
		detail = Game.level.details[x][y];
		if( detail !=null && detail.isNoCrossY() )
			return false;

		// Cannot cross planks against their direction.
		detail = Game.level.details[x][ys];
		if( detail !=null && detail.type==Detail.BRIDGE ) {
			if( detail.isNoCrossY() )
				return false;
		}
		else {
			detail = Game.level.details[x][yd];
			if( detail !=null && detail.type==Detail.BRIDGE ) {
				if( detail.isNoCrossY() )
					return false;
			}
			else {
				// Cannot move into water.
				return !Game.level.map[x][yd].isWater();
			}
		}

		return true;
	}



	/**
	 * Returns true if the tile (or its detail) is not walkable.
	 *
	 */
	public static boolean edgeWalk( int x, int y ) {
		Detail detail = Game.level.details[x][y];
		// Tile has no detail; use the tile's walkable flag.
		if( detail==null )
			return !Game.level.map[x][y].isWalkable();

		// Use the detail's walkable flag.
		return !detail.isWalkable();
	}

	/**
	 * Returns a Path from (x_start, y_start) to (x_end, y_end),
	 * or null if no such path exists. (Using the A* algorithm.)
	 * @param x_start
	 * @param y_start
	 * @param x_end
	 * @param y_end
	 * @return
	 */
	public static Path astar( int x_start, int y_start, int x_end, int y_end ) {
		long start = System.currentTimeMillis();
		initialize();

		// Storing START marks the start as closed, so it is never reopened.
		gCost[x_start][y_start] = 0;
		fCost[x_start][y_start] = gCost[x_start][y_start];
		parentD[x_start][y_start] = START;

		x_low = x_start;
		y_low = y_start;

		// The goal is tested when a tile is selected, not when it is opened, so it is accepted at
		// its lowest f.
		while( true ) {
			int x_cur = x_low;
			int y_cur = y_low;
			if( isAt( x_cur, y_cur, x_end, y_end ) == true ) {
				logMessage( "Successful path after "+(System.currentTimeMillis()-start)+"ms" );
				return compilePath( x_cur, y_cur );
			}
			else {
				expand( x_cur, y_cur, x_end, y_end );
			}

			if( findLowest() == false ) {
				logMessage( "Found no path after "+(System.currentTimeMillis()-start)+"ms" );
				return null;
			}
		}

	}

	/**
	 * Bounds come from the grid sizes, so the grids must match the current level.
	 */
	public static void expand( int x, int y, int x_end, int y_end ) {
		int g_new;
		int f_new;

		// Check the four points around current and open those.
		if( x + 1 < open.length && !isClosed( x + 1, y ) && canCrossX( x, x+1, y ) ) {
			g_new = gCost[x][y] + 1;

			/* Turning penalty. */
			if( Math.abs( parentD[x][y] ) != WEST )
				g_new += TURN_PENALTY;

			/* Penalty for stepping onto a walkable tile. */
			if( Game.level.map[x + 1][y].isWalkable() )
				g_new += NO_EDGEWALK_PENALTY;

			f_new = g_new + heuristic( x + 1, y, x_end, y_end );
			open ( x + 1, y, WEST, f_new, g_new );
		}

		if( y - 1 >= 0 && !isClosed( x, y - 1 ) && canCrossY( y, y-1, x ) ) {
			g_new = gCost[x][y] + 1;

			/* Turning penalty. */
			if( Math.abs( parentD[x][y] ) != SOUTH )
				g_new += TURN_PENALTY;

			/* Penalty for stepping onto a walkable tile. */
			if( Game.level.map[x][y - 1].isWalkable() )
				g_new += NO_EDGEWALK_PENALTY;

			f_new = g_new + heuristic( x, y - 1, x_end, y_end );
			open ( x, y - 1, SOUTH, f_new, g_new );
		}

		if( x - 1 >= 0 && !isClosed( x - 1, y ) && canCrossX( x, x-1, y ) ) {
			g_new = gCost[x][y] + 1;

			/* Turning penalty. */
			if( Math.abs( parentD[x][y] ) != EAST )
				g_new += TURN_PENALTY;

			/* Penalty for stepping onto a walkable tile. */
			if( Game.level.map[x - 1][y].isWalkable() )
				g_new += NO_EDGEWALK_PENALTY;

			f_new = g_new + heuristic( x - 1, y, x_end, y_end );
			open ( x - 1, y, EAST, f_new, g_new );
		}

		if( y + 1 < open[0].length && !isClosed( x, y + 1 ) && canCrossY( y, y+1, x ) ) {
			g_new = gCost[x][y] + 1;
			if( Math.abs( parentD[x][y] ) != NORTH )
				g_new += TURN_PENALTY;

			/* Penalty for stepping onto a walkable tile. */
			if( Game.level.map[x][y + 1].isWalkable() )
				g_new += NO_EDGEWALK_PENALTY;

			f_new = g_new + heuristic( x, y + 1, x_end, y_end );
			open ( x, y + 1, NORTH, f_new, g_new );
		}

	}
	
	private static void open( int x, int y, byte direction, int f_new, int g_new ) {
		// An open tile is overwritten when the new f is equal or lower, so on ties the later
		// neighbour wins.
		if( !open[x][y] || fCost[x][y] >= f_new ) {
			open[x][y] = true;
			parentD[x][y] = direction;
			fCost[x][y] = f_new;
			gCost[x][y] = g_new;
		}
	}
	
	private static boolean isClosed( int x, int y ) {
		return parentD[x][y]<0;
	}

	/**
	 * Returns a path ending at this location
	 *
	 * @param x_end
	 * @param y_end
	 * @return
	 */
	private static Path compilePath( int x_end, int y_end ) {
		Path result = null;

		// Do not accept zero-length paths.
		if( parentD[x_end][y_end] == START ) {
			logMessage( "Rejecting zero-lenght path." );
			return null;
		}

		result = new Path();

		// Walks the parent directions back to START. distance counts moves and steps counts tiles,
		// e.g. adjacent tiles give distance 1 and steps 2.
		do {
			result.xsteps.addElement( x_end );
			result.ysteps.addElement( y_end );
			
			// abs undoes the negation applied when the tile was closed.
			switch( Math.abs(parentD[x_end][y_end]) ) {
			case NORTH:
				result.distance++;
				y_end = y_end - 1;
				break;

			case SOUTH:
				result.distance++;
				y_end = y_end + 1;
				break;

			case EAST:
				result.distance++;
				x_end = x_end + 1;
				break;

			case WEST:
				result.distance++;
				x_end = x_end - 1;
				break;
			}
		} while( parentD[x_end][y_end] != START );


		result.xsteps.addElement( x_end );
		result.ysteps.addElement( y_end );
		logMessage( "Compiled path of distance "+result.distance+" steps "+result.xsteps.size() );
		dumpPath( result );
		result.steps = result.xsteps.size();
		return result;
	}


	public static final void dumpPath( Path path ) {
	}

	private static final void logMessage( String message ) {
	}
}
