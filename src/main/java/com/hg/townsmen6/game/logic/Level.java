/*
 * Builds, draws, saves and restores the tile map of one game level. The generating constructor
 * fills the static tile sets and lays down grass, edge water, rivers and lakes. It then shapes
 * coastlines, labels land masses and joins them with bridge details, scatters forests, rocks and
 * variators, and finally runs the scripted building setup. The stream constructor rebuilds the
 * same grids from the flags and detail records that serialize writes. Both constructors make the
 * new level Game.level first, and the tile sets are static, so all levels and updateAnimations
 * share the same Tile objects.
 */
package com.hg.townsmen6.game.logic;

import com.hg.j2me.lcdui.Graphics;
import com.hg.townsmen6.HG;
import com.hg.townsmen6.game.content.Data;
import com.hg.townsmen6.game.content.Scripts;
import com.hg.townsmen6.game.gui.Gui;
import com.hg.townsmen6.util.Gfx;
import com.hg.townsmen6.util.Util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;
import java.lang.reflect.Array;

public class Level {
	
	/**
	 * Tile size in pixels from the offset table; paint halves both values for its isometric
	 * projection.
	 */
	public static final int tilewidth 				= HG.getOffset("OFFSET_TILE_WIDTH");
	public static final int tileheight 				= HG.getOffset("OFFSET_TILE_HEIGHT");
	public static final int WATER_SPEED				= Math.max(120, 60);
	public static final int WATER_SPEED_BASE		= Math.max(60, 60);
	public static final int COAST_SPEED				= Math.max(60, 60);
	public static final int COAST_SPEED_BASE		= Math.max(120, 60);
	public static final int SPARK_SPEED				= Math.max(120, 60);
	public static final int SPARK_SPEED_BASE		= Math.max(120, 60);
	public static final int LOADED 					= -2;
	public static final int OPENEND 				= -1;
	/**
	 * These four bits name map edges in genCoasts and also the sides of a coast tile's water mask,
	 * so a mask doubles as an index into tilesCoast.
	 */
	public static final int COAST_SOUTH 			= 8;
	public static final int COAST_WEST 				= 4;
	public static final int COAST_NORTH 			= 2;
	public static final int COAST_EAST 				= 1;
	/**
	 * Passed as the distance argument of place: the sign picks nearer or farther, the magnitude
	 * the number of extra samples.
	 */
	public static final int PLACEMENT_FAR	 		= -1;
	public static final int PLACEMENT_RANDOM		= 0;
	public static final int PLACEMENT_NEAR		 	= 1;

	/**
	 * Caps consecutive failed placement attempts in place and createForestsAndRocks before they
	 * give up.
	 */
	private static final int MAX_PLACEMENT_TRIES = 100;

	public int width;
	public int height;
	public int index;

	/**
	 * Pool that findBridge draws from at random.
	 */
	public Vector bridgeList;
	/**
	 * All three grids are width by height; details holds at most one Detail per cell, and townies
	 * holds the head of a per-cell Townie list that paint reorders every frame.
	 */
	public Tile[][] map;  				// indexed [x][y]
	public Detail[][] details;  		// indexed [x][y]
	public Townie[][] townies;    		// indexed [x][y]
	
	public int stormChance;
	public int rainChance;
	/**
	 * Its sign is a mode: positive keeps both river arms collinear, negative lets them bend.
	 * createLandscape overwrites it with its absolute value.
	 */
	public int genRivers;
	public int genForests;
	/**
	 * Number of uniform draws averaged per forest coordinate; zero is rejected, and a negative
	 * value moves the cluster from the centre to the borders.
	 */
	public int genForestsGaussFactor;
	public int genRocks;
	/**
	 * Land masses with fewer cells than this are flooded in createBridgesAndRoads.
	 */
	public int genMinLandSize;
	public int genRoads;
	/**
	 * Most bridges built per pair of land masses; the generating constructor raises it to at least
	 * 1.
	 */
	public int genBridges;
	/**
	 * Percent chances per free cell, compared against Util.random(100) in createVariators.
	 */
	public int genVariatorsLand;
	public int genVariatorsWater;
	public int genLakes;
	/**
	 * Bitmask of COAST_ flags naming the map edges that get a water strip.
	 */
	public int genCoasts;
	public boolean finalized = false;
	/**
	 * Set only by the stream constructor.
	 */
	public boolean restored = false;

	/**
	 * Static and built once, so every level shares the same Tile objects and their running
	 * animations.
	 */
	public static Tile[] tilesPlain;
	public static Tile[] tilesWater;
	public static Tile[] tilesCoast;
	public static Tile[] tilesFoundation;
	public static int openEndAI;
	public static int openEndSize;
	public static int openEndWater;

	/**
	 * Field indices of a bridge record {length, lower land label, higher land label, x1, y1, x2,
	 * y2}, where (x1,y1) is the last land cell before the gap in scan order and (x2,y2) the first
	 * land cell after it.
	 */
	private static final int BRIDGE_L = 0;
	private static final int BRIDGE_A = 1;
	private static final int BRIDGE_B = 2;
	private static final int BRIDGE_X1 = 3;
	private static final int BRIDGE_Y1 = 4;
	private static final int BRIDGE_X2 = 5;
	private static final int BRIDGE_Y2 = 6;

	/**
	 * Generates a fresh level in a fixed order: tile sets before the landscape that reads them,
	 * the finished land and water map before bridge detection labels it, then forests, rocks and
	 * variators into the cells still free.
	 */
	public Level(int id) {
		// The level is registered as Game.level before Data.setupLandscape runs on it.
		Game.level = null;
		Game.level = this;
		index = id;	
		Data.setupLandscape(this);
		genBridges = Math.max(1, genBridges);
		// width and height are read only after Data.setupLandscape(this), since nothing else in
		// this constructor assigns them.
		map = new Tile[width][height];
		details = new Detail[width][height];
		townies = new Townie[width][height];	
		bridgeList = new Vector();
		createTilesets();
		createLandscape();
		createBridgesAndRoads();
		createForestsAndRocks();
		createVariators();
		Scripts.setupBuildingsAndMissions();
	}
	
	/**
	 * Rebuilds a level from the serialize layout: three bytes for index, width and height, one
	 * short of tile flags per cell, then one detail record per cell, both grids in x-major then y
	 * order. No generation or script setup runs here.
	 */
	public Level(DataInputStream load) throws IOException {
            Game.level = null;
            restored = true;
            Game.level = this;
            index = load.readByte();
            width = load.readByte();
            height = load.readByte();
            map = new Tile[width][height];
            details = new Detail[width][height];
            townies = new Townie[width][height];
            bridgeList = new Vector();
            createTilesets();
		
            for (int i = 0; i < width; i++) {
                for (int j = 0; j < height; j++) {
                    // Plain and water cells get a random variant, so only their kind survives a
                    // save; coast cells come back as the exact tile because the mask is stored in
                    // the flags.
                    short tile = load.readShort();
                    // lower quadrant bits empty: not a coast tile
                    if ((tile & 0xf) == 0) {
                        // pick Foundation if set, otherwise Grass or Water
                        if ( (tile & 0x40) != 0) {
                            // 0x40 is the flags value createTilesets gives every foundation tile.
                            map[i][j] = tilesFoundation[Util.random(tilesFoundation.length)];
                        }
                        else {
                            if ((tile & 0x20) == 0) {
                                map[i][j] = tilesPlain[Util.random(tilesPlain.length)];
                            }
                            else {
                                map[i][j] = tilesWater[Util.random(tilesWater.length)];
                            }
                        }
                    }
                    else {
                        // pick by quadrant bits
                        map[i][j] = tilesCoast[tile & 0xf];
                    }
                }
            }
            // Cells serialize wrote as empty are skipped when restore returns null; each restored
            // detail is validated at its cell and then placed.
            for (int i = 0; i < width; i++) {
                for (int j = 0; j < height; j++) {
                    Detail detail = Detail.restore(load);
                    if (detail!= null) {
                        detail.validate(i, j);
                        detail.place();
                    }
                }
            }	
    }

	/**
	 * Each shared set is built only while still null, so later calls and later levels reuse the
	 * first build.
	 */
	private static void createTilesets() {
		if (tilesPlain == null) {
			// The variant count comes from image property 3 of the grass image, and variant i
			// shows frame i.
			tilesPlain = new Tile[Gfx.getImageProperty(HG.getImage("IMG_TILE_GRASS"),3)];
			for (short i = 0; i < tilesPlain.length; i++) {
				tilesPlain[i] = new Tile();
				tilesPlain[i].flags = 0;
				tilesPlain[i].image = HG.getImage("IMG_TILE_GRASS");
				tilesPlain[i].frame = Gfx.createFrameId(0, i);
			}
		}
		if (tilesWater == null) {
			// Each of the 32 water tiles owns its own randomized, detached ground and sparkle
			// animations, so cells that pick different entries run separate animation instances.
			tilesWater = new Tile[32];
			for (short i = 0; i < tilesWater.length; i++) {
				tilesWater[i] = new Tile();
				tilesWater[i].flags = Tile.FLAG_WATER | Tile.FLAG_NOBUILD;
				tilesWater[i].surface = new Animation(Animation.SPARKLES);
				tilesWater[i].surface.randomize();
				tilesWater[i].surface.detach();
				tilesWater[i].ground = new Animation(Animation.WATER);
				tilesWater[i].ground.randomize();
				tilesWater[i].ground.detach();
			}
		}
		if (tilesCoast == null) {
			// Indexed by a COAST_ mask. Masks 0 (no water), 5 (east and west only), 10 (north and
			// south only) and 15 (all sides) stay null; createLandscape floods a land cell whose
			// mask is 5, 10 or 15.
			tilesCoast = new Tile[16];
			tilesCoast[0]  = null;
			tilesCoast[5]  = null;
			tilesCoast[10] = null;
			tilesCoast[15] = null;
			
			tilesCoast[1]  = new Tile();
			tilesCoast[1] .flags = Tile.FLAG_WALKABLE;
			tilesCoast[1] .frame = Gfx.createFrameId(0, 10);
			
			tilesCoast[2]  = new Tile();
			tilesCoast[2] .flags = Tile.FLAG_WALKABLE;
			tilesCoast[2] .frame = Gfx.createFrameId(0, 9);
			
			tilesCoast[3]  = new Tile();
			tilesCoast[3] .flags = Tile.FLAG_WALKABLE;
			tilesCoast[3] .frame = Gfx.createFrameId(0, 1);
			
			tilesCoast[4]  = new Tile();
			tilesCoast[4] .flags = Tile.FLAG_WALKABLE;
			tilesCoast[4] .frame = Gfx.createFrameId(0, 8);
			
			tilesCoast[6]  = new Tile();
			tilesCoast[6] .flags = Tile.FLAG_WALKABLE;
			tilesCoast[6] .frame = Gfx.createFrameId(0, 3);
			
			tilesCoast[7]  = new Tile();
			tilesCoast[7] .flags = Tile.FLAG_WALKABLE;
			tilesCoast[7] .frame = Gfx.createFrameId(0, 7);
			
			tilesCoast[8]  = new Tile();
			tilesCoast[8] .flags = Tile.FLAG_WALKABLE;
			tilesCoast[8] .frame = Gfx.createFrameId(0, 11);
			
			// Masks 9 and 11 start from FLAG_COAST alone, so unlike the other coast tiles they do
			// not carry FLAG_WALKABLE.
			tilesCoast[9]  = new Tile();
			tilesCoast[9] .flags = Tile.FLAG_COAST;
			tilesCoast[9] .frame = Gfx.createFrameId(0, 2);
			
			tilesCoast[11]  = new Tile();
			tilesCoast[11] .flags = Tile.FLAG_COAST;
			tilesCoast[11] .frame = Gfx.createFrameId(0, 4);
			
			tilesCoast[12]  = new Tile();
			tilesCoast[12] .flags = Tile.FLAG_WALKABLE;
			tilesCoast[12] .frame = Gfx.createFrameId(0, 0);
			
			tilesCoast[13]  = new Tile();
			tilesCoast[13] .flags = Tile.FLAG_WALKABLE;
			tilesCoast[13] .frame = Gfx.createFrameId(0, 5);
			
			tilesCoast[14]  = new Tile();
			tilesCoast[14] .flags = Tile.FLAG_WALKABLE;
			tilesCoast[14] .frame = Gfx.createFrameId(0, 6);
			

			// Adds the tile's own mask and FLAG_COAST to every coast tile, so flags & 0xf equals its
			// index. The loader relies on this to pick the same tile back.
			for (int i = 0; i<tilesCoast.length;i++) {
				//null-guard
				if (tilesCoast[i] !=null) {
					tilesCoast[i].image = HG.getImage("IMG_TILE_COAST");
					tilesCoast[i].flags|= i;
					tilesCoast[i].flags|= Tile.FLAG_COAST;
					tilesCoast[i].ground = new Animation(Animation.COAST);
					tilesCoast[i].ground.randomize();
					tilesCoast[i].ground.detach();
				}
			}
					
		}
		
		if (tilesFoundation == null) {
			tilesFoundation = new Tile[Gfx.getImageProperty(HG.getImage("IMG_TILE_FOUNDATION"),3)];
			for (short i = 0; i < tilesFoundation.length; i++) {
				tilesFoundation[i] = new Tile();
				// 0x40 is the bit the stream constructor tests to restore a foundation tile.
				tilesFoundation[i].flags = 0x40;
				tilesFoundation[i].image = HG.getImage("IMG_TILE_FOUNDATION");
				tilesFoundation[i].frame = Gfx.createFrameId(0, i);
			}
		}

	}

	/**
	 * Alternative builder with one static water tile and one coast tile. Since both builders only
	 * fill sets that are still null, whichever runs first decides the shared sets for all levels.
	 */
	private static void createSimpleTilesets() {
            if (tilesPlain == null) {
                tilesPlain = new Tile[Gfx.getImageProperty(HG.getImage("IMG_TILE_GRASS"),3)];
                for (short i = 0; i < tilesPlain.length; i++) {
                    tilesPlain[i] = new Tile();
                    tilesPlain[i].flags = 0;
                    tilesPlain[i].image = HG.getImage("IMG_TILE_GRASS");
                    tilesPlain[i].frame = Gfx.createFrameId(0, i);
                }
            }
            if (tilesWater == null) {
                tilesWater = new Tile[1];
                tilesWater[0] = new Tile();
                tilesWater[0].flags = Tile.FLAG_WATER | Tile.FLAG_NOBUILD;
                tilesWater[0].image = HG.getImage("IMG_TILE_WATER");
                tilesWater[0].frame = 0;
            }
            if (tilesCoast == null) {
                tilesCoast = new Tile[1];
                tilesCoast[0] = new Tile();
                tilesCoast[0].image = HG.getImage("IMG_TILE_COAST");
                tilesCoast[0].flags = 0x4f;
                tilesCoast[0].frame = 0;
            }
            
            if (tilesFoundation == null) {
                tilesFoundation = new Tile[Gfx.getImageProperty(HG.getImage("IMG_TILE_FOUNDATION"),3)];
                for (short i = 0; i < tilesFoundation.length; i++) {
                    tilesFoundation[i] = new Tile();
                    tilesFoundation[i].flags = 0x40;
                    tilesFoundation[i].image = HG.getImage("IMG_TILE_FOUNDATION");
                    tilesFoundation[i].frame = Gfx.createFrameId(0, i);
                }
            }
		
	}

	/**
	 * Create landscape tiles.
	 */
	public void createLandscape() {
            logMessage("Mapgen: createLandscape()");
            // Every cell starts as a random grass variant; water is written as tilesWater[0] until
            // the final pass swaps in random variants.
            for (int i = 0; i < width; i++) {
                for (int j = 0; j < height; j++) {
                    map[i][j] = tilesPlain[Util.random(tilesPlain.length)];
                }
            }
            // A flagged edge becomes water on its outermost line, with a 1 in 2 chance for the
            // next line inward and 1 in 4 for the one after; the i-2 and index 2 writes need the
            // map to be at least three cells across.
            if ((genCoasts & COAST_EAST) != 0) {
                int i = width-1;
                for (int j = 0; j<height; j++) {
                    map[i][j] = tilesWater[0];
                    if (Util.coinFlip()) {
                        map[i-1][j] = tilesWater[0];
                        if (Util.coinFlip()) {
                            map[i-2][j] = tilesWater[0];
                        } 
                    } 
                }
            }
            if ((genCoasts & COAST_WEST) != 0) {
                int i = 0;
                for (int j = 0; j<height; j++) {
                    map[i][j] = tilesWater[0];
                    if (Util.coinFlip()) {
                        map[1][j] = tilesWater[0];
                        if (Util.coinFlip()) {
                            map[2][j] = tilesWater[0];
                        } 
                    } 
                }
            }
            if ((genCoasts & COAST_NORTH) != 0) {
                int j = 0;
                for (int i = 0; i<width; i++) {
                    map[i][j] = tilesWater[0];
                    if (Util.coinFlip()) {
                        map[i][1] = tilesWater[0];
                        if (Util.coinFlip()) {
                            map[i][2] = tilesWater[0];
                        } 
                    } 
                }
            }
            if ((genCoasts & COAST_SOUTH) != 0) {		    
                int j  = height -1;
                for (int i = 0; i<width; i++) {
                    map[i][j] = tilesWater[0];
                    if (Util.coinFlip()) {
                        map[i][j-1] = tilesWater[0];
                        if (Util.coinFlip()) {
                            map[i][j-2] = tilesWater[0];
                        } 
                    } 
                }
            }
                
            int i;
            int j;

            boolean straight;
            // When genRivers is not positive, the back arm may flip its x direction with a 1 in 2
            // chance, bending the river at its start.
            if (genRivers > 0) {
                straight = true;
            } else {
                straight = false;
            }
            genRivers = Math.abs(genRivers);
            for (i = 0; i < genRivers; i++) {
                // Rivers start in the middle third of the map, the first one exactly at the
                // centre.
                int x = Util.random(width / 3, 2 * width / 3);
                int y = Util.random(height / 3, 2 * height / 3);
                if (i==0) {
                    x = width/2;
                    y = height/2;
                }
                int xb = x;
                int yb = y;
                int dx, dy;
                if  (Util.coinFlip()) {
                    dx = 1;
                } 
                else {
                    dx = -1;
                }
                if  (Util.coinFlip()) {
                    dy = 1;
                } 
                else {
                    dy = -1;
                }

                int dxb = dx;
                int dyb = dy;
                if  (Util.coinFlip() && !straight) {
                    dxb *= -1;
                } 
                // Each arm walks until it leaves the map, moving on each axis with a 1 in 2 chance
                // per step, so it runs roughly diagonally and may stay on a cell for a step.
                // Example: start (20,20) with dx=1, dy=-1 heads east and north; a straight back
                // arm heads west and south.
                while (x >= 0 && x < width && y >= 0 && y < height) {
                    map[x][y] = tilesWater[0];
                    if (Util.coinFlip())
                        x += dx;
                    if (Util.coinFlip())
                        y += dy;
                }
                while (xb >= 0 && xb < width && yb >= 0 && yb < height) {
                    map[xb][yb] = tilesWater[0];
                    if (Util.coinFlip())
                        xb -= dxb;
                    if (Util.coinFlip())
                        yb -= dyb;
                }
            }

            // A lake is one cell in the middle half of the map plus each of its four neighbours
            // with a 1 in 2 chance; the neighbour writes assume the centre is not on the outer row
            // or column.
            for (i = 0; i < genLakes; i++) {
                int x = Util.random(width / 4, 3 * width / 4);
                int y = Util.random(height / 4, 3 * height / 4);
                map[x][y] = tilesWater[0];
                if  (Util.coinFlip()) 
                    map[x + 1][y] = tilesWater[0];
                if  (Util.coinFlip()) 
                    map[x][y + 1] = tilesWater[0];
                if  (Util.coinFlip()) 
                    map[x][y - 1] = tilesWater[0];
                if  (Util.coinFlip()) 
                    map[x - 1][y] = tilesWater[0];
            }

            // Each land cell gets a mask from three cells around each corner: EAST tests
            // (i+1,j-1), (i,j-1), (i+1,j); NORTH (i-1,j-1), (i,j-1), (i-1,j); WEST (i-1,j+1),
            // (i,j+1), (i-1,j); SOUTH (i+1,j+1), (i,j+1), (i+1,j). Clamping makes a border cell
            // test itself, so the map edge never counts as water. Example: water only at (i+1,j)
            // sets EAST and SOUTH, mask 9.
            for (i = 0; i < width; i++) {
                for (j = 0; j < height; j++) {
                    if (map[i][j].isWater()) // no water should disturb coastline checking!!
                        continue;
                    int flag = 0;
                    // EAST
                    int xx = Math.min(i+1, width-1);
                    int yy = Math.max(j-1, 0);
                    if (map[xx][yy].isWater() || map[i][yy].isWater() || map[xx][j].isWater())
                        flag |= COAST_EAST;
                    // NORTH
                    xx = Math.max(i-1, 0);
                    yy = Math.max(j-1, 0);
                    if (map[xx][yy].isWater() || map[i][yy].isWater() || map[xx][j].isWater())
                        flag |= COAST_NORTH;
                    // WEST
                    xx = Math.max(i-1, 0);
                    yy = Math.min(j+1, height-1);
                    if (map[xx][yy].isWater() || map[i][yy].isWater() || map[xx][j].isWater())
                            flag |= COAST_WEST;
                    // SOUTH
                    xx = Math.min(i+1, width-1);
                    yy = Math.min(j+1, height-1);
                    if (map[xx][yy].isWater() || map[i][yy].isWater() || map[xx][j].isWater())
                            flag |= COAST_SOUTH;
                    // A mask with no tile, such as 5 from water only at (i+1,j-1) and (i-1,j+1),
                    // cannot be drawn, so the cell is flooded instead; mask 0 keeps its grass.
                    if (tilesCoast[flag] != null)
                        map[i][j] = tilesCoast[flag];
                    else {
                        // Flooding changes the masks of cells scanned before it, so the scan moves
                        // back to column i-2 and, after the loop's own increment, row j-1,
                        // recomputing those neighbours.
                        if (flag != 0) {
                            map[i][j] = tilesWater[0];
                            logMessage("Mapgen: createLandscape() pushback for: "+i+"/"+j);
                            // step back to recheck the neighbourhood
                            i = Math.max(i-2,0);
                            j = Math.max(j-2,0);
                        }
                    }
                }
            }
            
            // Swaps every water cell, including those flooded above, for a random variant.
            for (i=0; i<width; i++) {
                for (j=0; j<height; j++) {
                    if (map[i][j].isWater()) {
                        map[i][j]= tilesWater[Util.random(tilesWater.length)];
                    }
                }
            }
            logMessage("Mapgen: return from createLandscape()");
        }
	
	/**
	 * Fixed strip layout per column: row 0 water, row 1 tilesCoast[0], the rest the first grass
	 * variant. tilesCoast[0] is a tile only in the set createSimpleTilesets builds; createTilesets
	 * leaves it null.
	 */
	public void createSimpleLandscape() {
            logMessage("Mapgen: createSimpleLandscape()");
            int i,j;
            for (i = 0; i < width; i++) {

                for (j = 2; j < height; j++) {
                    map[i][j] = tilesPlain[0];
                }
                j = 1;
                map[i][j] = tilesCoast[0];
                j = 0;
                map[i][j] = tilesWater[0];
            }
            logMessage("Mapgen: return from createSimpleLandscape()");
        }

        /**
         * Finds the separate land masses, floods those below genMinLandSize, then bridges water
         * gaps to join them, shortest first and at most genBridges per pair of masses.
         */
        public void createBridgesAndRoads() {
		logMessage("MapGen: createResourcesAndRoads()");
		// contiguity is an int[width][height] grid holding -1 for water and 0 for land, later
		// replaced by land labels.
		int[] is = {width,height};
		int[][] contiguity = (int[][])Array.newInstance(int.class,is);
		
		int i;
		int j;

		for (i = 0; i < width; i++) {
            for (j = 0; j < height; j++) {
                if (map[i][j].isWater())
                    contiguity[i][j] = -1;
                else
                    contiguity[i][j] = 0;
            }
		}

		Vector equivalence = new Vector();
		int currentlabel = 1;
		int uselabel = 1;
		int checkmap;
		// One pass labels runs of land down each column: a new label starts at every water cell,
		// every new column and coast tiles 11 and 7. If the left neighbour (i-1,j) holds a
		// different land label, the pair (higher, lower) is recorded and the lower label is kept.
		// Tiles 14 and 7 never link to their left neighbour, so those coast shapes act as
		// barriers.
		for (i = 0; i < width; i++) {
			for (j = 0; j < height; j++) {
				if (contiguity[i][j] == -1) {
					currentlabel++;
					uselabel = currentlabel;
				} else {
						
					if (map[i][j] == tilesCoast[11] || map[i][j] == tilesCoast[7]) {
						currentlabel++;
						uselabel = currentlabel;
					}

					if (i > 0) {
						checkmap = contiguity[i - 1][j];
						if (map[i][j]==tilesCoast[14]||map[i][j]==tilesCoast[7]) {
							checkmap = -1;
						}
						if (checkmap!= -1 && checkmap != uselabel) {
							if (uselabel > contiguity[i - 1][j]) {
								equivalence.addElement( new int[] {uselabel, contiguity[i - 1][j]});
								uselabel = contiguity[i - 1][j];
							} else {
								equivalence.addElement(new int[] {contiguity[i - 1][j], uselabel});
							}
						}
					}

					contiguity[i][j] = uselabel;
				}
			}
			currentlabel++;
			uselabel = currentlabel;
		}
		logMessage("equivalence groups: "+equivalence.size());

		// Pairs are applied in order and then in reverse so chains collapse either way: with (3,1)
		// recorded before (5,3), the forward pass leaves the 5s as 3 and the reverse pass turns
		// them into 1.
		for (int k= 0; k<equivalence.size(); k++) {
			int[] eq = (int[])equivalence.elementAt(k);
			for (i = 0; i < width; i++) {
				for (j = 0; j < height; j++) {
					if (contiguity[i][j] == eq[0])
						contiguity[i][j] = eq[1];
				}
			}
		}
		for (int k= equivalence.size()-1; k>= 0; k--) {
			int[] eq = (int[])equivalence.elementAt(k);
			for (i = 0; i < width; i++) {
				for (j = 0; j < height; j++) {
					if (contiguity[i][j] == eq[0])
						contiguity[i][j] = eq[1];
				}
			}
		}

		// Water becomes 0 and land labels go negative, so renumbering to 1, 2, 3 in scan order
		// cannot clash with a label not yet visited; afterwards label is one more than the number
		// of land masses.
		for (i = 0; i < width; i++) {
			for (j = 0; j < height; j++) {
				if (contiguity[i][j]==-1)
					contiguity[i][j] = 0;
				else
					contiguity[i][j] *= -1;
			}
		}
		int label = 1;
		for (i = 0; i < width; i++) {
			for (j = 0; j < height; j++) {
				if (contiguity[i][j] < 0) {
					int templabel = contiguity[i][j];
					for (int x = 0; x < width; x++) {
						for (int y = 0; y < height; y++) {
							if (contiguity[x][y] == templabel) {
								contiguity[x][y] = label;
							}
						}
					}
					label++;
				}
			}
		}

		logMessage("contiguuous groups: "+label);
		// sizes[0] counts water cells; every other entry counts one land mass.
		int sizes[] = new int[label];
		for (i = 0; i < width; i++) {
			for (j = 0; j < height; j++) {
				sizes[contiguity[i][j]]++;
			}
		}
		// Masses below genMinLandSize are flooded and set to label 0, so bridge detection treats
		// them as water.
		for (int k = 0; k<sizes.length; k++) {
			if (sizes[k]<genMinLandSize) {
				logMessage("Eliminating contiguity group: "+k+" with "+sizes[k]+" < "+genMinLandSize);
				for (i = 0; i < width; i++) {
					for (j = 0; j<height; j++) {
						if (contiguity[i][j] == k)	 {
							map[i][j] = tilesWater[0];
							contiguity[i][j] = 0;
						}
					}
				}
			}
		}

		Vector bridges = new Vector();
		logMessage("Detecting bridges...");		
		// Scans each column for land, gap, other land. The start is the last cell of one mass, the
		// end is the first cell of the next, and the length is y2-y1. Example: label 1 at j=3,
		// water at 4..6 and label 2 at j=7 give {4,1,2,i,3,i,7}. Labels are stored in ascending
		// order, but endpoints keep scan order. Masses meeting at a coast barrier give length 1
		// and no middle parts.
		for (i = 0; i < width; i++) {
			int source = 0;
			int destination = 0;
			int x1 = -1;
			int y1 = -1;
			int x2;
			int y2;
			for (j = 0; j<height; j++) {
				if (contiguity[i][j] == 0) {
					// water, skip
				} else if (source==0) {
					source = contiguity[i][j];
					x1 = i;
					y1 = j;
				} else if (source==contiguity[i][j]) {
					x1 = i;
					y1 = j;
				} else {
					destination = contiguity[i][j];
					x2 = i;
					y2 = j;
					if (source > destination) {
						int temp = destination;
						destination = source;
						source = temp;
					}

					// Inserting at a random index shuffles records, so the order among equal
					// lengths is random.
					bridges.insertElementAt( new int[] {y2 - y1, source, destination, x1, y1, x2, y2}, Util.random(bridges.size()));
					logMessage("Logging bridge from "+source+" to "+destination);
					source = 0;
					destination = 0;
				}
			}
		}

		// The same scan along each row, with length x2-x1.
		for (j = 0; j<height; j++) {
			int source = 0;
			int destination = 0;
			int x1 = -1;
			int y1 = -1;
			int x2;
			int y2;
			for (i= 0; i< width; i++) {
				if (contiguity[i][j] == 0) {
					// water, skip
				} else if (source==0) {
					source = contiguity[i][j];
					x1 = i;
					y1 = j;
				} else if (source==contiguity[i][j]) {
					x1 = i;
					y1 = j;
				} else {
					destination = contiguity[i][j];
					x2 = i;
					y2 = j;
					if (source > destination) {
						int temp = destination;
						destination = source;
						source = temp;
					}

					bridges.insertElementAt( new int[] {x2 - x1, source, destination, x1, y1, x2, y2}, Util.random(bridges.size()));
					logMessage("Logging bridge from "+source+" to "+destination);
					source = 0;
					destination = 0;
				}
			}
		}
		logMessage("Bridges found: "+bridges.size());
		
		// order by length 
		boolean sorted;
		// Bubble sort by length; only strictly greater neighbours swap, so the random order among
		// equal lengths is kept.
		do {
			sorted = true;
			for (i = 0; i< bridges.size()-1; i++) {
				int[] current = (int[])bridges.elementAt(i);
				int[] next = (int[])bridges.elementAt(i+1);
				if (current[0]> next[0]) {
					sorted = false;
					bridges.setElementAt(current,i+1);
					bridges.setElementAt(next,i);
				}
			}
		} while (sorted==false);

		Vector candidates = new Vector();
		// Takes the shortest remaining record as the plan and moves every record for the same pair
		// of masses into candidates, shortest first. In the remaining records the plan's higher
		// label is renamed to its lower one, so later rounds treat the two joined masses as one.
		// The plan matches itself, so each round shrinks bridges.
		while (bridges.size()>0) {
			int[] plan = (int[]) bridges.firstElement();
			for (i = 0; i< bridges.size(); i++) {				
				int[] candidate = (int[])bridges.elementAt(i);
				if (candidate[BRIDGE_A]==plan[BRIDGE_A] && candidate[BRIDGE_B]==plan[BRIDGE_B]) {
					bridges.removeElement(candidate);
					candidates.addElement(candidate);
					i--;
				} else if (candidate[BRIDGE_A]==plan[BRIDGE_B]) {
					candidate[BRIDGE_A]=plan[BRIDGE_A];
				} else if (candidate[BRIDGE_B]==plan[BRIDGE_B]) {
					candidate[BRIDGE_B]=plan[BRIDGE_A];
					if (candidate[BRIDGE_A]>candidate[BRIDGE_B]) {
						int temp;
						temp = candidate[BRIDGE_B];
						candidate[BRIDGE_B] = candidate[BRIDGE_A];
						candidate[BRIDGE_A] = temp;
					}
				}
			}
			logMessage("Bridge candidates to connect "+plan[BRIDGE_A]+" & "+plan[BRIDGE_B]+": "+candidates.size());

			// After the generating constructor's clamp, genBridges is at least 1, so every pair
			// with candidates gets one or more bridges.
			int projects = Math.min(candidates.size(), genBridges);
			for (int p = 0; p<projects && candidates.size()>0; p++) {
				int[] project = (int[]) candidates.firstElement();
				// Differing x means a row-scan record, so the bridge runs along x on row Y1:
				// middle parts fill the cells strictly between the ends, and start and end parts
				// sit on the two land cells.
				if (project[BRIDGE_X1]!=project[BRIDGE_X2]) {
					// bridge along x: middle parts
					for (int x = project[BRIDGE_X1]+1; x< project[BRIDGE_X2]; x++) {
						Detail bridge = Detail.makeBridge(true);
						bridge.validate(x,project[BRIDGE_Y1]);
						bridge.place();
					}
					// and startcard
					Detail terminal = Detail.makeBridgeStart(true);
					terminal.validate(project[BRIDGE_X1], project[BRIDGE_Y1]);
					terminal.place();

					//and endcard
					terminal = Detail.makeBridgeEnd(true);
					terminal.validate(project[BRIDGE_X2], project[BRIDGE_Y2]);
					terminal.place();

				} else {
					// bridge along y: middle parts
					for (int y = project[BRIDGE_Y1]+1; y< project[BRIDGE_Y2]; y++) {
						Detail bridge = Detail.makeBridge(false);
						bridge.validate(project[BRIDGE_X1],y);
						bridge.place();
					}
					// and startcard
					Detail terminal = Detail.makeBridgeStart(false);
					terminal.validate(project[BRIDGE_X1], project[BRIDGE_Y1]);
					terminal.place();

					//and endcard
					terminal = Detail.makeBridgeEnd(false);
					terminal.validate(project[BRIDGE_X2], project[BRIDGE_Y2]);
					terminal.place();
				}
				
				// clean up from various bridges alikes
				candidates.removeElement(project);
				for (i = 0; i< candidates.size(); i++) {
					int[] examined = (int[]) candidates.elementAt(i);
					if (bridgeSimilar(project, examined)) {
						candidates.removeElement(examined);
						i--;
					}
				}
				for (i = 0; i< bridges.size(); i++) {
					int[] examined = (int[]) bridges.elementAt(i);
					if (bridgeSimilar(project, examined)) {
						bridges.removeElement(examined);
						i--;
					}
				}
			}
			// Candidates for this pair left over beyond genBridges are discarded.
			candidates.removeAllElements();
		}			
	}

	/**
	 * discard any bridge similar to this project
	 */
	private static boolean bridgeSimilar(int[] project, int[] examined) {
			// True when any endpoint of examined lies within one cell, diagonals included, of any
			// endpoint of project, or when the two bridges run on different axes and cross.
			boolean discard = false;
		
			// endpoints closer than 2 tiles
			discard |= (Math.abs(examined[BRIDGE_X1] - project[BRIDGE_X1])<2 && Math.abs(examined[BRIDGE_Y1] - project[BRIDGE_Y1])<2) ;
			discard |= (Math.abs(examined[BRIDGE_X2] - project[BRIDGE_X2])<2 && Math.abs(examined[BRIDGE_Y2] - project[BRIDGE_Y2])<2) ;
			discard |= (Math.abs(examined[BRIDGE_X1] - project[BRIDGE_X2])<2 && Math.abs(examined[BRIDGE_Y1] - project[BRIDGE_Y2])<2) ;
			discard |= (Math.abs(examined[BRIDGE_X2] - project[BRIDGE_X1])<2 && Math.abs(examined[BRIDGE_Y2] - project[BRIDGE_Y1])<2) ;
			// For a project along y, a row bridge is discarded when its x range covers the
			// project's column, whatever its row; the mirrored test applies to a project along x.
			if (project[BRIDGE_X1]==project[BRIDGE_X2]) {
				discard |= (	examined[BRIDGE_Y1]==examined[BRIDGE_Y2] 			// x bridges
							&& 	examined[BRIDGE_X1]<=project[BRIDGE_X1] 			// partial overlap
							&& 	examined[BRIDGE_X2]>=project[BRIDGE_X1]);		// partial overlap
			} else if (project[BRIDGE_Y1]==project[BRIDGE_Y2]) {
				discard |= (	examined[BRIDGE_X1]==examined[BRIDGE_X2]
						&& 	examined[BRIDGE_Y1]<=project[BRIDGE_Y1]
				    	&&	examined[BRIDGE_Y2]>=project[BRIDGE_Y1]);
			} else {
				// A record aligned to neither axis is only logged, and only the endpoint tests
				// decide it.
				HG.logWarning("MAPGEN: Malformed Bridge - "+project[BRIDGE_X1]+"/"+project[BRIDGE_Y1]+" -- "+project[BRIDGE_X2]+"/"+project[BRIDGE_Y2],null);
			}
			discard |= (examined[BRIDGE_X1]==project[BRIDGE_X1]&&examined[BRIDGE_Y1]==project[BRIDGE_Y1]);
			discard |= (examined[BRIDGE_X1]==project[BRIDGE_X2]&&examined[BRIDGE_Y1]==project[BRIDGE_Y2]);
			discard |= (examined[BRIDGE_X2]==project[BRIDGE_X1]&&examined[BRIDGE_Y2]==project[BRIDGE_Y1]);
			
			return discard;
	}	
	
	
	/**
	 * create and place genForests forests and genRocks rocks.
	 */
	public void createForestsAndRocks() {
		
		int n;
		int tries = 0;
                // Zero would divide by zero in the averaging below, so it is rejected up front.
                if (genForestsGaussFactor == 0) {
                    throw new IllegalArgumentException("genForestsGaussFactor must not be zero!");
                }
		for (n = 0; n < genForests; n++) {		
                    Detail forest = null;
                    if (null == null)
                        forest = Detail.makeForest();
                    int xg = 0 ;
                    int yg = 0 ;
                    // Averaging |genForestsGaussFactor| uniform draws bunches forests near the
                    // centre, more tightly for a larger factor. A negative factor shifts by half
                    // the map and wraps, moving the bunch to the borders. Example: width 40,
                    // factor -3 and draws 5, 10, 9 average to 8, then 8-20=-12 wraps to 28.
                    for (int g = 0; g < Math.abs(genForestsGaussFactor); g++) {
                        xg += Util.random(width);
                        yg += Util.random(height);
                    }
                    xg /= Math.abs(genForestsGaussFactor);
                    yg /= Math.abs(genForestsGaussFactor);
                    if (genForestsGaussFactor < 0) {
                        xg -= width/2;
                        yg -= height/2;
                        if (xg<0) xg+= width;
                        if (yg<0) yg+= height;
                    }
                    if (forest.validate(xg, yg)) {
                            forest.validate(xg,yg);
                            forest.place();
                            tries = 0;
                    } else {
                            // A failed spot repeats this forest number with a new Detail. tries
                            // counts consecutive failures and resets on success; after more than
                            // MAX_PLACEMENT_TRIES the remaining forests are skipped.
                            tries++;
                            if (tries >MAX_PLACEMENT_TRIES) {
                                    logMessage("Cannot find a suitable spot for forest after "+tries+" tries and "+n+ " forests.");
                                    break;
                            }
                            n--;
                    }
		}
		
		// Rocks use uniform positions with the same retry limit, counted afresh.
		tries = 0;
		for (n = 0; n< genRocks; n++) {		
			Detail rock = null;
			if (null == null)
				rock = Detail.makeRock();
                        int xg = Util.random(width);
                        int yg = Util.random(height);
			if (rock.validate(xg,yg)) {
				rock.validate(xg,yg);
				rock.place();
				tries = 0;
			} else {
				tries++;
				if (tries >MAX_PLACEMENT_TRIES) {
					logMessage("Cannot find a suitable spot for rock after "+tries+" tries and "+n+ " rocks.");
					break;
				}
				n--;
			}
		}
	}

	/**
	 * create a bunch of Details that serve as level variations
	 */
	public void createVariators() {
		int i;
		int j;
		
		logMessage("Making LAND Variators.");
		// Variators are written straight into empty cells without validate or place, after all
		// other details exist. The image id is the base image plus a random index below the count
		// from the offset table.
		for (i = 0; i < width; i++) {
			for (j = 0; j < height; j++) {
				if (details[i][j] == null) {
					if (map[i][j].isWater() == false && map[i][j].isBuildable() && map[i][j].isCoast() == false) {
						if (Util.random(100) < genVariatorsLand) {
							details[i][j] = Detail.makeVariator(HG.getImage("IMG_VARIATOR_ROCKS") + Util.random(HG.getOffset("OFFSET_VARIATOR_IMAGES_LAND_X")));
						}					
					}
				}
			}
		}
		logMessage("Making WATER Variators.");
		// Water cells get the same treatment with genVariatorsWater and the water rock images.
		for (i = 0; i < width; i++) {
			for (j = 0; j < height; j++) {
				if (details[i][j] == null) {
					if (map[i][j].isWater()) {
						if (Util.random(100)<genVariatorsWater ) {
							details[i][j] = Detail.makeVariator(HG.getImage("IMG_VARIATOR_ROCK_WATER") + Util.random(HG.getOffset("OFFSET_VARIATOR_IMAGES_WATER_X")));
						}					
					}
				}
			}
		}
	}

	public void place(Placeable p) {
		// Fully random spot with no reference point.
		place(p,PLACEMENT_RANDOM,0,0);
	}
	
	public void place(Placeable p, int distance, Placeable relative) {
		// Without a reference object the distance preference is dropped.
		if (relative!=null)
			place(p,distance, relative.getX(), relative.getY());
		else
			place(p);
		
	}

	/**
	 * Draws |distance| extra valid samples and keeps one when it is no farther from the reference
	 * on both axes, or no nearer on both axes when distance is negative (PLACEMENT_FAR). With 0
	 * (PLACEMENT_RANDOM), the first random spot is used. The chosen spot is
	 * validated again right before place. After more than MAX_PLACEMENT_TRIES failed rounds, it
	 * returns without placing.
	 */
	public void place(Placeable p, int distance, int relative_x, int relative_y) {
		// keep the valid random spot closest to (or, for a negative distance, farthest from) the
		// reference, retry a limited number of times
		boolean retry;
		int tries = 0;
		do {
			int x = Util.random(width);
			int y = Util.random(height);
			for (int n = 0; n < Math.abs(distance); n++) {
				int xb = Util.random(width);
				int yb = Util.random(height);
				if (p.validate(xb, yb)) {
					// Example with distance 1 and reference (10,10): current (3,15) has offsets 7
					// and 5, and valid sample (12,4) has 2 and 6. 7>=2 holds but 5>=6 fails, so
					// (3,15) stays. A negative distance flips both comparisons.
					if (	Math.abs(x - relative_x) * distance >= Math.abs(xb - relative_x) * distance &&
						Math.abs(y - relative_y) * distance >= Math.abs(yb - relative_y) * distance) {
						x = xb;
						y = yb;
					}
				}
			}
			// The kept spot may be the unchecked first draw; a failure here restarts the whole
			// round of sampling.
			if (p.validate(x,y)) {
				p.place();
				retry = false;
			} else {
				tries++;
				retry = true;
				if (tries >MAX_PLACEMENT_TRIES) {
					logMessage("Cannot find a suitable spot for Placeable after "+tries+" tries.");
					return;
				}
			}
		} while (retry);
	}

	public void paint(Graphics g) {
		Bldg.clearRenderFlags();

		// Cell (i,j) is drawn at ((i+j)*tilewidth/2 - camX, (j-i)*tileheight/2 - camY); with 32x16
		// tiles, cell (3,2) sits at (80-camX, -8-camY). Visiting i downward and j upward moves
		// each later cell lower on screen, so later cells overdraw earlier ones.
		final int tw2 = tilewidth/2;
		final int th2 = tileheight/2;
		int x,y;
		// Edge strips along j=0 and i=width-1 are drawn before the tiles, and only when the
		// visible window reaches those borders.
		if (Gui.viewTLy == 0) {
			for (int i = Gui.viewTLx; i >= Gui.viewBRx; i--) {
				int j = 0;
				x = i* tw2 + j* tw2 - Gui.camX;
				y = j* th2 - i* th2 - Gui.camY;
				if (i==width-1) {
					Gfx.drawImage(g, x, y, HG.getImage("IMG_TILE_CORNER"), HG.getImageFrame("FRM_TILE_CORNER_TOP"));
				}
				Gfx.drawImage(g, x, y, HG.getImage("IMG_TILE_EDGE"), HG.getImageFrame("FRM_TILE_EDGE_TOP_135"));
			}
		}
		
		if (Gui.viewTLx == width-1) {
			int i = width-1;
			for (int j = Gui.viewTLy; j <= Gui.viewBRy; j++) {
				x = i* tw2 + j* tw2 - Gui.camX;
				y = j* th2 - i* th2 - Gui.camY;
				Gfx.drawImage(g, x, y, HG.getImage("IMG_TILE_EDGE"), HG.getImageFrame("FRM_TILE_EDGE_TOP_45"));
			}
		}
		// All ground tiles go down before any detail or townie, so ground drawn for later cells
		// never covers an object.
		for (int i = Gui.viewTLx; i >= Gui.viewBRx; i--) {
			for (int j = Gui.viewTLy; j <= Gui.viewBRy; j++) {
				x = i* tw2 + j* tw2 - Gui.camX;
				y = j* th2 - i* th2 - Gui.camY;
				map[i][j].paint(g, x, y);
			}
		}
		
		for (int i = Gui.viewTLx; i >= Gui.viewBRx; i--) {
			for (int j = Gui.viewTLy; j <= Gui.viewBRy; j++) {
				x = i* tw2 + j* tw2 - Gui.camX;
				y = j* th2 - i* th2 - Gui.camY;
				if (details[i][j] != null) {
					details[i][j].paint(g, x, y);
				}
				// updateDrawingOrder returns the new head of this cell's townie list, which is
				// stored back before the list is walked through next.
				townies[i][j] = Townie.updateDrawingOrder(townies[i][j]);
				Townie townie = townies[i][j];
				while (townie!= null) {
					townie.paint(g,x,y);
					townie = townie.next;	
				}					
			}
		}

		// Edges along i=0 and j=height-1 come last, over details and townies.
		if (Gui.viewBRx==0) {
			int i = 0;
			for (int j = Gui.viewTLy; j <= Gui.viewBRy; j++) {
				x = i* tw2 + j* tw2 - Gui.camX;
				y = j* th2 - i* th2 - Gui.camY;
				if (j==0) {
					Gfx.drawImage(g, x, y, HG.getImage("IMG_TILE_CORNER"), HG.getImageFrame("FRM_TILE_CORNER_LEFT"));
				}
				Gfx.drawImage(g, x, y, HG.getImage("IMG_TILE_EDGE"), HG.getImageFrame("FRM_TILE_EDGE_BOTTOM_45"));
			}
		}
		
		if (Gui.viewBRy == height-1) {
			for (int i = Gui.viewTLx; i >= Gui.viewBRx; i--) {
				int j = height-1;
				x = i* tw2 + j* tw2 - Gui.camX;
				y = j* th2 - i* th2 - Gui.camY;
				if (i==width-1) {
					Gfx.drawImage(g, x, y, HG.getImage("IMG_TILE_CORNER"), HG.getImageFrame("FRM_TILE_CORNER_RIGHT"));
				}
				Gfx.drawImage(g, x, y, HG.getImage("IMG_TILE_EDGE"), HG.getImageFrame("FRM_TILE_EDGE_BOTTOM_135"));
				if (i==0) {
					Gfx.drawImage(g, x, y, HG.getImage("IMG_TILE_CORNER"), HG.getImageFrame("FRM_TILE_CORNER_BOTTOM"));
				}
			}
		}
		Bldg.paintOverlays(g);
		FX.drawWeather(g);
	}

	/**
	 * Advances each shared animation once per call; cells share Tile objects, so all cells using
	 * one tile animate together. Null coast entries are skipped.
	 */
	public static void updateAnimations() {
		for (int i = 0; i<tilesCoast.length;i++) {
			if (tilesCoast[i]!=null) 	tilesCoast[i].ground.update();
		}
		for (int i = 0; i<tilesWater.length;i++) {
			tilesWater[i].ground.update();
			tilesWater[i].surface.update();
		}
	}

	/**
	 * Collects finished buildings of one faction from Bldg.pool; type -1 matches every type except
	 * 0.
	 */
	public static Vector findBldgs(int type, int faction) {
		Vector result = new Vector();
		int i;
		Bldg candidate;
		if (type!=-1) {
			for (i = 0; i<Bldg.pool.size();i++) {
				candidate = (Bldg)Bldg.pool.elementAt(i);
				if (candidate.type == type && candidate.faction == faction && candidate.constructionFinished()) {
					result.addElement(candidate);
				}
			}
		} else {
			for (i = 0; i<Bldg.pool.size();i++) {
				candidate = (Bldg)Bldg.pool.elementAt(i);
				if (candidate.type!=0 && candidate.faction == faction && candidate.constructionFinished()) {
					result.addElement(candidate);
				}
			}
		}
		return result;
	}

	public static Bldg findBldg(int type, int faction) {
		Vector bldgs = Level.findBldgs(type, faction);
		// A random pick among the matches, or null when there are none.
		Bldg result = bldgs.size()>0?(Bldg)bldgs.elementAt(Util.random(bldgs.size())):null;
		return result;
	}
	
	public Detail findBridge() {
		// A random bridge, or null when the list is empty.
		return bridgeList.size()==0?null:(Detail) bridgeList.elementAt(Util.random(bridgeList.size()));
	}
	
	public Detail findForest() {
		// A random forest from Detail.forests, or null when there is none.
		return Detail.forests.size()==0?null:(Detail) Detail.forests.elementAt(Util.random(Detail.forests.size()));
	}
	
	/**
	 * Writes the layout the stream constructor reads: index, width and height as single bytes,
	 * each tile's flags as a short, then for each cell either a detail record or a -1 short.
	 */
	public void serialize(DataOutputStream save) throws IOException {
		save.writeByte(index);
		save.writeByte(width);
		save.writeByte(height);
 		for (int i = 0; i < map.length; i++) {
			for (int j = 0; j < map[i].length; j++) {
				save.writeShort(map[i][j].flags);
			}
		}
		// Cells follow the same x-major order as the tile loop, so the reader can pair each record
		// with its cell; cells holding a detail with a parent are written as empty, like free
		// cells.
		for (int i = 0; i < details.length; i++) {
			for (int j = 0; j < details[i].length ; j++) {
				// check if is a master detail (eg. non supplementary)
				if (details[i][j] !=null && details[i][j].parent ==null)
					details[i][j].serialize(save);
				else // write out empty marker
					save.writeShort(-1);
			}
		}
	}

	/**
	 * Its body is empty, so no log call in this class produces output, though each message string
	 * is still built.
	 */
	private static final void logMessage(String msg) {
	}

}
