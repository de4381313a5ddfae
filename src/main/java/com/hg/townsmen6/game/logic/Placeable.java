/*
 * Contract for map objects that can be validated, placed, painted as a preview or at a tile
 * position, and located by tile x and y.
 */
package com.hg.townsmen6.game.logic;

import com.hg.j2me.lcdui.Graphics;

public interface Placeable {
	public boolean validate( int footing, int clearance );
	public boolean place();
	public boolean isPlaced();
	public void paintPreview( Graphics g );
	public void paint( Graphics g, int tx, int ty );
	public int getX();
	public int getY();
}
