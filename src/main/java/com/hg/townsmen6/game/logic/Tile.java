/*
 * Holds one map cell's terrain image, frame, name and description numbers and flag bits, answers
 * flag queries, and paints itself, layering animated water under water and coast cells.
 */
package com.hg.townsmen6.game.logic;

import com.hg.j2me.lcdui.Graphics;
import com.hg.townsmen6.HG;
import com.hg.townsmen6.util.Gfx;

public class Tile {

	// Terrain type: image type and orientation
	public int				image;
	public int				frame;
	// Tile name
	public int				name;
	// Terrain class description
	public int				description;

	// Flags
	public int				flags;
	/* Reserved bits. */
	public static final int	FLAGS_RESERVED		= 0x0F;
	// No construction allowed on this tile
	public static final int	FLAG_NOBUILD		= 0x10;
	// Water flag
	public static final int	FLAG_WATER			= 0x20;
	// Coast flag
	public static final int	FLAG_COAST			= 0x40;
	// F.E. dirt roads
	public static final int	FLAG_WALKABLE		= 0x80;

	// Water animations
	public Animation		ground;
	public Animation		surface;

	/**
	 * Water uses ground's frame and adds surface's sparkle only in sunny weather; coast draws
	 * shallow water under its own image only when ground is set.
	 */
	public void paint( Graphics g, int x, int y ) {
		if( isWater() ) {
			Gfx.drawImage( g, x, y, HG.getImage( "IMG_TILE_WATER" ), ground.frame );
			if( Game.weather==Game.WEATHER_SUNNY )
				Gfx.drawImage( g, x, y, HG.getImage( "IMG_TILE_WATER_SPARKLE" ), surface.frame );
		}
		else if( isCoast() ) {
			if( ground !=null )
				Gfx.drawImage( g, x, y, HG.getImage( "IMG_TILE_WATER_SHALLOW" ), ground.frame );
			Gfx.drawImage( g, x, y, image, frame );
		}
		else {
			Gfx.drawImage( g, x, y, image, frame );
		}
	}

	public boolean isWater() {
		return (flags&FLAG_WATER)!=0;
	}

	public boolean isCoast() {
		return (flags&FLAG_COAST)!=0;
	}

	public boolean isBuildable() {
		return (flags&FLAG_NOBUILD)==0;
	}

	/**
	 * Path.expand adds NO_EDGEWALK_PENALTY for stepping onto a tile with this bit, so routes
	 * favour tiles without it.
	 */
	public boolean isWalkable() {
		return (flags&FLAG_WALKABLE)!=0;
	}

	private static final void logMessage( String message ) {
	}
}
