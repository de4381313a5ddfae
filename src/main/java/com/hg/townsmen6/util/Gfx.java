/*
 * Keeps all graphics data in static tables and draws from them. readGraphicsTable parses a chunked
 * binary resource into colour, image, frame, animation, font and palette tables. requestImage and
 * requestImageGroups then mark image entries, and loadImages decodes the marked PNGs, or builds
 * referencing and palette-colourised copies, into the images array, setting each entry's frame
 * size as it goes. The drawing helpers and imageHit read those same tables, so readGraphicsTable
 * must run before any request and loadImages before drawing; an entry with no loaded image draws
 * nothing. Animation state lives in caller-owned short arrays that setAnimation and
 * updateAnimation step through animationTable. The caller sets canvasWidth and canvasHeight, which
 * bound clearScreen, resetClip and the off-canvas test in drawImage.
 */
package com.hg.townsmen6.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import com.hg.j2me.J2MEActivity;
import com.hg.j2me.lcdui.Font;
import com.hg.j2me.lcdui.Graphics;
import com.hg.j2me.lcdui.Image;
import com.hg.townsmen6.HG;
import com.hg.townsmen6.conf.Config;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Graphics helpers: resource tables, images, frames, animations and text drawing.
 */
public final class Gfx
{
	/**
	 * The class has only static members and is never instantiated.
	 */
	private Gfx()
	{
	}
	
	/**
	 * The low four bits of IMAGE_PROPERTY_FLAGS select one of these file types;
	 * createImageFilename turns them into an extension.
	 */
	private static final int FILE_TYPE_PNG = 0;
	private static final int FILE_TYPE_JPEG = 1;
	private static final int FILE_TYPE_GIF = 2;
	
	/**
	 * Indices into each int[IMAGE_PROPERTY_COUNT] row of imageTable. WIDTH and HEIGHT hold the
	 * size of one frame, which loadImages sets by dividing the bitmap size by FRAMES_X and
	 * FRAMES_Y. PARENT is the source row for referencing and colourised entries, and REQUESTED
	 * holds REQUEST_BY_* bits.
	 */
	public static final int IMAGE_PROPERTY_WIDTH           = 0;
	public static final int IMAGE_PROPERTY_HEIGHT          = 1;
	public static final int IMAGE_PROPERTY_FRAMES_X        = 2;
	public static final int IMAGE_PROPERTY_FRAMES_Y        = 3;
	public static final int IMAGE_PROPERTY_ANCHOR          = 4;
	public static final int IMAGE_PROPERTY_OFFSET_X        = 5;
	public static final int IMAGE_PROPERTY_OFFSET_Y        = 6;
	public static final int IMAGE_PROPERTY_FLAGS           = 7;
	public static final int IMAGE_PROPERTY_GROUPS          = 8;
	public static final int IMAGE_PROPERTY_REQUESTED       = 9;
	public static final int IMAGE_PROPERTY_PARENT          = 10;
	public static final int IMAGE_PROPERTY_COLORIZER_PROC  = 11;
	public static final int IMAGE_PROPERTY_RESOURCE_ID     = 12;
	private static final int IMAGE_PROPERTY_COUNT          = 13;
	
	/**
	 * Layout of one animationTable row: the image id, the animation to continue with after the
	 * last step, then the frame ids of the sequence from index 2 onwards.
	 */
	public static final int ANIMATION_TABLE_IMAGE_ID       = 0;
	public static final int ANIMATION_TABLE_NEXT_ANIM      = 1;
	public static final int ANIMATION_TABLE_SEQUENCE_BEGIN = 2;
	
	/**
	 * Layout of one animatable block of ANIMATABLE_DATA_SIZE shorts, which starts at a
	 * caller-chosen offset in a caller-owned array. IMAGE_ID is derived as IMAGE_OFFSET plus the
	 * animation's image id, so one animation can serve several image sets.
	 */
	public static final int ANIMATABLE_ANIMATION_ID        = 0;
	public static final int ANIMATABLE_ANIMATION_STEP      = 1;
	public static final int ANIMATABLE_IMAGE_OFFSET        = 2;
	public static final int ANIMATABLE_IMAGE_ID            = 3;
	public static final int ANIMATABLE_IMAGE_FRAME         = 4;
	public static final int ANIMATABLE_DATA_SIZE           = 5;
	
	public static final int ANIMATION_NONE                 = -1;
	
	/**
	 * In drawString, OUTLINED and SHADOW_SO draw color1 one pixel down and right, then color0 on
	 * top; ETCHED swaps the two colours.
	 */
	public static final int TEXT_NO_STYLE                  = 0;
	public static final int TEXT_STYLE_OUTLINED            = 1;
	public static final int TEXT_STYLE_SHADOW_SO           = 2;
	public static final int TEXT_STYLE_ETCHED              = 3;
	
	/**
	 * Indices inside each record of the flat frameTable, where record i starts at i *
	 * FRAME_PROPERTY_COUNT.
	 */
	public static final int FRAME_PROPERTY_WIDTH           = 0;
	public static final int FRAME_PROPERTY_HEIGHT          = 1;
	public static final int FRAME_PROPERTY_FRAME_X         = 2;
	public static final int FRAME_PROPERTY_FRAME_Y         = 3;
	public static final int FRAME_PROPERTY_OFFSET_X        = 4;
	public static final int FRAME_PROPERTY_OFFSET_Y        = 5;
	public static final int FRAME_PROPERTY_TRANSFORM       = 6;
	public static final int FRAME_PROPERTY_COUNT           = 7;
	
	/**
	 * Bits in IMAGE_PROPERTY_REQUESTED: the application asked for the entry, or a referencing or
	 * colourised child needs it as a parent.
	 */
	private static final short REQUEST_BY_APPLICATION      = 0x0001;
	private static final short REQUEST_BY_CHILDREN         = 0x0002;
	
	/**
	 * Chunk type ids recognised by readGraphicsTable; chunks with any other id are skipped by
	 * their size.
	 */
	public static final int GT_CHUNK_COLOR_TABLE           = 0x434F;
	public static final int GT_CHUNK_IMAGE_TABLE           = 0x4954;
	public static final int GT_CHUNK_FRAME_TABLE           = 0x4654;
	public static final int GT_CHUNK_ANIMATION_TABLE       = 0x414E;
	public static final int GT_CHUNK_FONT_TABLE            = 0x464E;
	public static final int GT_CHUNK_PALETTE_TABLE         = 0x504C;
	
	/**
	 * Colorizer procedures sit in bits 12-14 of IMAGE_PROPERTY_COLORIZER_PROC, and the low 12 bits
	 * hold the argument: a palette index for PALETTE, or a colour with 4 bits per channel for
	 * COLORFILTER.
	 */
	public static final int COLORIZER_PROC_PALETTE         = 0x0000;
	public static final int COLORIZER_PROC_GREYSCALE       = 0x1000;
	public static final int COLORIZER_PROC_INVERT          = 0x2000;
	public static final int COLORIZER_PROC_COLORFILTER     = 0x3000;
	
	/**
	 * Value of a palette's first int. MAPPING is followed by (from colour, to colour) pairs;
	 * REPLACE lists the new colours in the order of the PLTE entries.
	 */
	private static final int COLORIZER_PALETTE_TYPE_MAPPING = 1;
	private static final int COLORIZER_PALETTE_TYPE_REPLACE = 2;
	
	/**
	 * The header must match these for readGraphicsTable to parse any chunks.
	 */
	public static final int RESOURCE_FILE_TYPE_GT          = 0x4754;
	public static final int RESOURCE_FILE_VERSION_0501     = 0x0501;
	
	/**
	 * Both flags come from an entry's flag byte after it is shifted into bits 8-15.
	 */
	private static final int IMAGE_FLAG_USE_COLORIZER      = 0x0100; //Flag for colorized images
	private static final int IMAGE_FLAG_REFERENCE          = 0x0200; // Flag for images that copy a parent's entry
	
	/**
	 * Slots in the 12-int textbox array that defineTextbox fills and drawTextbox reads and
	 * updates.
	 */
	private static final int TEXTBOX_ALIGN                 = 8;
	private static final int TEXTBOX_COLOR_1               = 10;
	private static final int TEXTBOX_COLOR_2               = 11;
	private static final int TEXTBOX_HEIGHT                = 3;
	private static final int TEXTBOX_POSITION_X            = 0;
	private static final int TEXTBOX_POSITION_Y            = 1;
	private static final int TEXTBOX_SCROLL_OFFSET         = 6;
	private static final int TEXTBOX_SCROLL_SPEED          = 7;
	private static final int TEXTBOX_STRING_HEIGHT         = 5;
	private static final int TEXTBOX_STRING_WIDTH          = 4;
	private static final int TEXTBOX_STYLE                 = 9;
	private static final int TEXTBOX_WIDTH                 = 2;
	
	/**
	 * Masks applied to a font-definition byte; the masked values go to Font.getFont without
	 * shifting.
	 */
	private static final int FONTDEF_MASK_STYLE            = 0x07;
	private static final int FONTDEF_MASK_SIZE             = 0x18;
	private static final int FONTDEF_MASK_FACE             = 0x60;
	
	private static final int FONT_DRAW_OFFSET              = 7;
	private static final String FONT_OFFSET_TEXT           = "\u00c4g)";
	
	/**
	 * Canvas size in pixels, set by the caller; clearScreen, resetClip and drawImage's culling use
	 * it.
	 */
	public static int canvasWidth = 0;
	public static int canvasHeight = 0;
	
	private static int[] colors = null;
	private static Font[] fonts = null;
	/**
	 * Four values per font: x and y offsets that drawString adds, an extra height, and the line
	 * height returned by getFontHeight, which createFontOffsets finalises.
	 */
	private static int[][] fontOffsets = null;
	private static int currentFont = -1;
	/**
	 * Bitmaps indexed like imageTable; a slot stays null until loadImages decodes it.
	 */
	public static Image[] images = null;
	/**
	 * One row per image entry. A row is null when the entry's flag byte was -1, and every reader
	 * except loadImages expects a non-null row.
	 */
	private static int[][] imageTable = null;
	private static String[] imageTableNames = null;
	/**
	 * Flat frame records, FRAME_PROPERTY_COUNT ints each, addressed by the index packed into a
	 * frame id.
	 */
	private static int[] frameTable = null;
	private static short[][] animationTable = null;
	/**
	 * Each palette's first int is its type (MAPPING or REPLACE); the colours follow.
	 */
	private static int[][] palettes = null;

	/**
	 * A single options object shared by every decode in loadImages, so each load resets its config
	 * and density fields first.
	 */
	private static BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
	
	/**
	 * The clip is saved in four static fields, so there is a single slot: a second push overwrites
	 * the first, and popClip restores only the latest one.
	 */
	public static void pushClip(Graphics g)
	{
		Gfx.xClipPush = g.getClipX();
		Gfx.yClipPush = g.getClipY();
		Gfx.wClipPush = g.getClipWidth();
		Gfx.hClipPush = g.getClipHeight();
	}
	
	public static void popClip(Graphics g)
	{
		g.setClip(Gfx.xClipPush, Gfx.yClipPush, Gfx.wClipPush, Gfx.hClipPush);
	}

	/**
	 * Fills the whole canvas and leaves the graphics colour set to color.
	 */
	public static void clearScreen(Graphics g, int color)
	{
		g.setColor(color);
		g.fillRect(0, 0, Gfx.canvasWidth, Gfx.canvasHeight);
	}
	
	public static void resetClip(Graphics g)
	{
		g.setClip(0, 0, Gfx.canvasWidth, Gfx.canvasHeight);
	}

	/**
	 * The sentinel 0xffffffff tells drawTiledBox to tile the centre frame as well instead of
	 * filling the interior with a colour.
	 */
	public static void drawTiledBox(Graphics g, int x, int y, int width, int height, int image)
	{
		drawTiledBox(g, x, y, width, height, image, 0xffffffff);
	}
	
	/**
	 * Draws a box from a 3x3 tile sheet. Frame ids are x | y << 4, so 0, 1, 2 form the top row,
	 * 16, 17, 18 the middle row and 32, 33, 34 the bottom row. Corners go at (x, y) and at bX = x
	 * + width - ftw, bY = y + height - fth, and the edges repeat between them. Each run uses a
	 * do-while, so at least one middle tile is drawn. Tighter clips stop repeated tiles from
	 * overdrawing the right column and bottom row. The caller's clip is read first and restored at
	 * the end.
	 */
	public static void drawTiledBox(Graphics g, int x, int y, int width, int height, int image, int dest)
	{
		
		int ftw = Gfx.getImageWidth(image);
		int fth = Gfx.getImageHeight(image);
		int bX = x + width - ftw;
		int bY = y + height - fth;
		int xpos = x;
		int ypos = y;
		int xpos2 = xpos;
		int ypos2 = ypos;
		
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipW = g.getClipWidth();
		int clipH = g.getClipHeight();

		int clipMaxX = clipX + clipW;
		int clipMaxY = clipY + clipH;

		// Intersects the box with the current clip. For example, a clip spanning 0..100 and a box
		// at x = 80 with width 40 give w2 = 40 - (120 - 100) = 20.
		int x2 = clipX < x ? x : clipX;
		int y2 = clipY < y ? y : clipY;
		int w2 = clipMaxX < x + width ? width - (x + width - clipMaxX) : width;
		int h2 = clipMaxY < y + height ? height - (y + height - clipMaxY) : height;
		
		g.setClip(x2, y2, w2, h2);
		Gfx.drawImage(g, xpos, ypos, image, 0);
		
		int xDraw = w2;
		int yDraw = h2;

		// When the box is not clipped on the right, xDraw becomes width - ftw, so the left
		// column's clip stops before the right column; otherwise width - (width - w2) is just w2.
		// yDraw works the same way for the bottom row.
		xDraw = width == xDraw ? width - ftw : width - (width - xDraw);
		yDraw = height == yDraw ? height - fth : height - (height - yDraw);

		// Vertical left
		g.setClip(x2, y2, xDraw, yDraw);
		ypos2 = ypos + fth;
		do
		{
			Gfx.drawImage(g, xpos2, ypos2, image, 16);
			ypos2 += fth;
		}
		while (ypos2 < bY);
		
		// Bottom left
		g.setClip(x2, y2, w2, h2);
		Gfx.drawImage(g, xpos2, bY, image, 32);
		
		xpos2 += ftw;
		// Top and bottom rows
		if (dest == 0xffffffff)
		{
			do
			{
				Gfx.drawImage(g, xpos2, ypos, image, 1);
				
				xDraw = w2;
				yDraw = h2;

				xDraw = width == xDraw ? width - ftw : width - (width - xDraw);
				yDraw = height == yDraw ? height - fth : height - (height - yDraw);
				g.setClip(x2, y2, xDraw, yDraw);
				
				ypos2 = ypos + fth;
				do
				{
					Gfx.drawImage(g, xpos2, ypos2, image, 17);
					ypos2 += fth;
				}
				while (ypos2 < bY);

				g.setClip(x2, y2, w2, h2);
				Gfx.drawImage(g, xpos2, bY, image, 33);
				xpos2 += ftw;
			}
			while (xpos2 < bX);
		}
		else
		{
			// Interior size without the border tiles; for example, width 100 with 16-pixel tiles
			// gives 68. The fill is drawn only when both sizes are positive.
			int sX = width - (ftw << 1);
			int sY = height - (fth << 1);
			if(sX > 0 && sY > 0)
			{
				g.setColor(dest);
				g.fillRect(x + ftw, y + fth, sX, sY);
			}
			xDraw = w2;
			yDraw = h2;

			xDraw = width == xDraw ? width - ftw : width - (width - xDraw);
			yDraw = height == yDraw ? height - fth : height - (height - yDraw);
			// The clip width stops before the right column, so top and bottom edge tiles cannot
			// spill into the corners drawn afterwards.
			g.setClip(x2, y2, xDraw, h2);
			do
			{
				Gfx.drawImage(g, xpos2, ypos, image, 1);
				Gfx.drawImage(g, xpos2, bY, image, 33);
				xpos2 += ftw;
			}
			while (xpos2 < bX);
		}
		
		// Top right
		g.setClip(x2, y2, w2, h2);
		Gfx.drawImage(g, bX, ypos, image, 2);
		
		// Limits the right column's clip height so its repeated tiles stop above the bottom-right
		// corner.
		int yDraw2 = h2;
		yDraw2 = height == yDraw2 ? height - fth : height - (height - yDraw2);
		g.setClip(x2, y2, w2, yDraw2);
		
		// Vertical right
		ypos2 = ypos + fth;
		do
		{
			Gfx.drawImage(g, bX, ypos2, image, 18);
			ypos2 += fth;
		}
		while (ypos2 < bY);
		
		// Bottom Right
		g.setClip(x2, y2, w2, h2);
		Gfx.drawImage(g, bX, bY, image, 34);

		xpos2 += ftw;
		// Restores the clip that was active on entry.
		g.setClip(clipX, clipY, clipW, clipH);
	}
	
	/**
	 * Draws frame 0 at the left, repeats frame 1, and then draws frame 2 at x + width - ftw, over
	 * any middle tile that reaches that far. The do-while always draws one middle tile, even when
	 * the width leaves no room for it.
	 */
	public static void drawTiledBarX(Graphics g, int x, int y, int width, int image)
	{
		int ftw = Gfx.getImageWidth(image);
		
		int bX = x + width - ftw;
		int xpos = x + ftw;
		Gfx.drawImage(g, x, y, image, 0);
		do
		{
			Gfx.drawImage(g, xpos, y, image, 1);
			xpos += ftw;
		}
		while (xpos < bX);
		Gfx.drawImage(g, bX, y, image, 2);
	}
	
	/**
	 * Covers the rectangle with 45-degree lines two pixels apart, running down and to the left.
	 * The first loop starts lines on the top edge and the second starts them on the right edge,
	 * each clamped at the bottom je. For example, w = 5 rounds i2 up to 6, so the first line
	 * starts at x + 4.
	 */
	public static final void drawRaster(Graphics g, int x, int y, int w, int h)
	{
		int ie, je, i2;
		
		ie = x + w;
		je = y + h;
		i2 = w + (w & 1);
		while ((i2 -= 2) >= 0)
			g.drawLine(x + i2, y, y + i2 > je ? x + (y + i2 - je) : x, y + i2 > je ? je : y + i2);
		// Adding (w + h) & 1 keeps w + i2 even, so lines starting on the right edge fall on the
		// same diagonal grid as those starting on the top edge.
		i2 = h + (w + h & 1);
		while ((i2 -= 2) >= 0)
			g.drawLine(
				x + w,
				y + i2,
				y + i2 + w > je ? x + (y + i2 + w - je) : x,
				y + i2 + w > je ? je : y + i2 + w);
	}
	
	public static final int getColor(int id)
	{
		return Gfx.colors[id];
	}
	
	/**
	 * Components are not masked, so callers must pass values from 0 to 255.
	 */
	public static final int toRGB(int r, int g, int b)
	{
		return r << 16 | g << 8 | b;
	}
	
	public static final int fadeColor(int col1, int col2, int step)
	{
		return Gfx.fadeColor(col1, col2, step, 100);
	}
	
	/**
	 * Linear blend of each channel from col1 (step 0) to col2 (step max), truncated by integer
	 * division; alpha is dropped. For example, 0x000000 to 0xFF0000 at step 50 of 100 gives r =
	 * 255 * 50 / 100 = 127, which is 0x7F0000.
	 */
	public static final int fadeColor(int col1, int col2, int step, int max)
	{
		int r = col1 >> 16 & 0xff;
		int g = col1 >> 8 & 0xff;
		int b = col1 & 0xff;
		int x = col2 >> 16 & 0xff;
		int y = col2 >> 8 & 0xff;
		int z = col2 & 0xff;
		
		return Gfx.toRGB(
			(x - r) * step / max + r,
			(y - g) * step / max + g,
			(z - b) * step / max + b);
	}
	
	/**
	 * A missing font table or an out-of-range id returns the default font instead of throwing.
	 */
	public static Font getFont(int font)
	{
		return Gfx.fonts == null || font >= Gfx.fonts.length || font < 0
			? Font.getDefaultFont()
			: Gfx.fonts[font];
	}
	
	public static int getFont()
	{
		return Gfx.currentFont;
	}
	
	/**
	 * An invalid id records -1 as the current font and selects the default font, matching
	 * getFont's fallback.
	 */
	public static void setFont(Graphics g, int fontID)
	{
		if (Gfx.fonts == null || fontID >= Gfx.fonts.length || fontID < 0)
		{
			Gfx.currentFont = -1;
			g.setFont(Font.getDefaultFont());
		}
		else
		{
			Gfx.currentFont = fontID;
			g.setFont(Gfx.fonts[fontID]);
		}
	}
	
	/**
	 * Sums the width of each character separately; drawNumber and the textbox helpers use it for
	 * all their text measurements.
	 */
	public static int getStringWidth(String text, Font font)
	{
		int width = 0;
		int i = text.length();
		
		while (--i >= 0)
			width += font.charWidth(text.charAt(i));
		
		return width;
	}
	
	/**
	 * Returns the table line height (fontOffsets[3]) rather than Font.getHeight, so it includes
	 * the font's extra height and the +4 default.
	 */
	public static int getFontHeight(int fontID)
	{
		return Gfx.fonts == null || fontID >= Gfx.fonts.length || fontID < 0
			? Font.getDefaultFont().getHeight()
			: Gfx.fontOffsets[fontID][3];
	}
	
	/**
	 * Completes the font height table: unset heights (-1) get the font height plus 4,
	 * then the extra height offset of each font is added.
	 */
	private static void createFontOffsets()
	{
		final int count = Gfx.fonts.length;
		
		for(int a = 0; a < count; a++)
		{
			// For example, a font 20 pixels high with [3] = -1 and [2] = 3 ends with line height
			// 20 + 4 + 3 = 27.
			if(Gfx.fontOffsets[a][3] == -1)
				Gfx.fontOffsets[a][3] = Gfx.fonts[a].getHeight() + 4;
			Gfx.fontOffsets[a][3] += Gfx.fontOffsets[a][2];
		}
		
		System.gc();
	}
	
	/**
	 * Looks for the file under the density-specific raw prefix first, then the default one. After
	 * a 4-byte header comes a list of chunks, each with a 16-bit type and size, ending at type -1.
	 * Known chunks read their own count and replace their table; unknown chunks are skipped by
	 * size. Any exception goes to HG.handleError, leaving the tables read so far in place, and the
	 * stream is always closed.
	 */
	public static void readGraphicsTable(String url)
	{
		InputStream is = Util.getResourceAsStream("/" + HG.getDensityPrefix("raw") + url);
		
		if (is == null)
			is = Util.getResourceAsStream("/" + HG.getDefaultDensityPrefix("raw") + url);
		
		if (is == null)
			HG.logWarning("Config file not found: " + url, null);
		else
		{
			try
			{
				DataInputStream in = new DataInputStream(is);
				
				int fileType      = in.readShort();
				int fileVersion   = in.readShort();
				
				// The chunks are parsed when either the type or the version matches.
				if (fileType == Gfx.RESOURCE_FILE_TYPE_GT || fileVersion == Gfx.RESOURCE_FILE_VERSION_0501)
				{
					int chunkType;
					int chunkSize;
					
					for (;;)
					{
						// A type of 0xFFFF, read as the signed short -1, ends the chunk list.
						if ((chunkType = in.readShort()) == -1)
							break;
						
						// Known chunks never use this size: each reads its own 16-bit entry count
						// next and continues past the final skip.
						chunkSize = in.readShort();
						
						switch (chunkType)
						{
							case GT_CHUNK_COLOR_TABLE:
							{
								chunkSize = in.readShort();
								Gfx.colors = new int[chunkSize];
								
								for (int i = 0; i < chunkSize; i++)
									Gfx.colors[i] = in.readInt();
								
								continue;
							}
							
							case GT_CHUNK_IMAGE_TABLE:
							{
								chunkSize = in.readShort();
								int chunks = chunkSize;
								// When Util's device check is true, one extra row is reserved
								// after the file's entries for a built-in image added below.
								if (Util.is_SonyEricsson_XPeriaPlay())
									chunks++;
								Gfx.imageTable = new int[chunks][];
								Gfx.imageTableNames = new String[chunks];
								Gfx.images = new Image[chunks];
								
								for (int a = 0; a < chunkSize; a++)
								{
									// The byte is read signed, so a stored 0xFF gives -1 and
									// leaves this row null.
									short flags = in.readByte();
									
									if (flags == -1)
										continue;
									
									Gfx.imageTable[a] = new int[Gfx.IMAGE_PROPERTY_COUNT];
									flags <<= 8; // Move the flag byte to bits 8-15
									
									// A referencing entry stores only a parent index. It copies
									// the parent's whole row, so the parent must appear earlier in
									// the table. It then ORs in its own flags and records the
									// parent; no name is read for it.
									if ((flags & Gfx.IMAGE_FLAG_REFERENCE) != 0)
									{
										short idx = (short) (in.readShort() & 0xffff);
										
										System.arraycopy(
											Gfx.imageTable[idx], 0,
											Gfx.imageTable[a], 0, 
											Gfx.imageTable[a].length);
										
										Gfx.imageTable[a][Gfx.IMAGE_PROPERTY_FLAGS] |= flags;
										Gfx.imageTable[a][Gfx.IMAGE_PROPERTY_PARENT] = idx;
										continue;
									}
									
									// The low four bits of type are the file type. xy packs
									// FRAMES_X in the high nibble and FRAMES_Y in the low one, so
									// 0x41 gives 4 columns and 1 row.
									int type = in.readByte();
									int xy = in.readByte();
									
									Gfx.imageTable[a][Gfx.IMAGE_PROPERTY_FLAGS   ] = (short) (flags | type);
									Gfx.imageTable[a][Gfx.IMAGE_PROPERTY_FRAMES_X] = (short) ((xy >> 4) & 0x0f);
									Gfx.imageTable[a][Gfx.IMAGE_PROPERTY_FRAMES_Y] = (short) ((xy >> 0) & 0x0f);
									
									Gfx.imageTable[a][Gfx.IMAGE_PROPERTY_ANCHOR] = in.readByte();
									Gfx.imageTable[a][Gfx.IMAGE_PROPERTY_OFFSET_X] = in.readShort();
									Gfx.imageTable[a][Gfx.IMAGE_PROPERTY_OFFSET_Y] = in.readShort();
									Gfx.imageTable[a][Gfx.IMAGE_PROPERTY_GROUPS] = in.readShort();
									
									// The base name that loadImages uses to build the PNG path.
									Gfx.imageTableNames[a] = in.readUTF();
									
									// A colourised entry also stores its parent's index and a
									// signed colorizer byte.
									if ((flags & Gfx.IMAGE_FLAG_USE_COLORIZER) != 0)
									{
										Gfx.imageTable[a][Gfx.IMAGE_PROPERTY_PARENT] = in.readShort();
										Gfx.imageTable[a][Gfx.IMAGE_PROPERTY_COLORIZER_PROC] = in.readByte();
									}
								}
								
								// Fills the reserved last row with fixed properties and the
								// always-loaded group, then registers its index with HG under a
								// dictionary name.
								if(Util.is_SonyEricsson_XPeriaPlay())
								{
									Gfx.imageTable[chunks - 1] = new int[Gfx.IMAGE_PROPERTY_COUNT];
									
									Gfx.imageTable[chunks - 1][Gfx.IMAGE_PROPERTY_FLAGS] = 0;
									Gfx.imageTable[chunks - 1][Gfx.IMAGE_PROPERTY_PARENT] = 0;
									Gfx.imageTable[chunks - 1][Gfx.IMAGE_PROPERTY_FRAMES_X] = 4;
									Gfx.imageTable[chunks - 1][Gfx.IMAGE_PROPERTY_FRAMES_Y] = 1;
									Gfx.imageTable[chunks - 1][Gfx.IMAGE_PROPERTY_ANCHOR] = 3;
									Gfx.imageTable[chunks - 1][Gfx.IMAGE_PROPERTY_OFFSET_X] = 0;
									Gfx.imageTable[chunks - 1][Gfx.IMAGE_PROPERTY_OFFSET_Y] = 0;
									Gfx.imageTable[chunks - 1][Gfx.IMAGE_PROPERTY_GROUPS] =
											HG.getImageGroup("IMG_GRP_ALWAYS");
									Gfx.imageTableNames[chunks - 1] = "hud_xperia_buttons";
									
									HG.addImageToDictionary("IMG_PSX_ICONS", chunks - 1);
								}
								
								continue;
							}
							
							case GT_CHUNK_FRAME_TABLE:
							{
								chunkSize = in.readShort();
								Gfx.frameTable = new int[chunkSize * Gfx.FRAME_PROPERTY_COUNT];
								
								for (int i = 0; i < chunkSize; i++)
								{
									int pos = i * Gfx.FRAME_PROPERTY_COUNT;
									
									// The record layout depends on
									// Config.GRAPHICS_FRAMETABLE_DATATYPE. With 8, position and
									// size are unsigned bytes and the offsets are signed bytes;
									// with 16, all six are signed shorts. The transform is a
									// signed byte in both cases, and any other value leaves the
									// records zero. The file order (position, size, offsets,
									// transform) differs from the index order.
									switch(Config.GRAPHICS_FRAMETABLE_DATATYPE) // frame entries are stored with 16-bit values
									{
									case 8:
										Gfx.frameTable[pos + Gfx.FRAME_PROPERTY_FRAME_X] = in.readUnsignedByte();
										Gfx.frameTable[pos + Gfx.FRAME_PROPERTY_FRAME_Y] = in.readUnsignedByte();
										Gfx.frameTable[pos + Gfx.FRAME_PROPERTY_WIDTH] = in.readUnsignedByte();
										Gfx.frameTable[pos + Gfx.FRAME_PROPERTY_HEIGHT] = in.readUnsignedByte();
										Gfx.frameTable[pos + Gfx.FRAME_PROPERTY_OFFSET_X] = in.readByte();
										Gfx.frameTable[pos + Gfx.FRAME_PROPERTY_OFFSET_Y] = in.readByte();
										Gfx.frameTable[pos + Gfx.FRAME_PROPERTY_TRANSFORM] = in.readByte();
										break;
									
									case 16:
										Gfx.frameTable[pos + Gfx.FRAME_PROPERTY_FRAME_X] = in.readShort();
										Gfx.frameTable[pos + Gfx.FRAME_PROPERTY_FRAME_Y] = in.readShort();
										Gfx.frameTable[pos + Gfx.FRAME_PROPERTY_WIDTH] = in.readShort();
										Gfx.frameTable[pos + Gfx.FRAME_PROPERTY_HEIGHT] = in.readShort();
										Gfx.frameTable[pos + Gfx.FRAME_PROPERTY_OFFSET_X] = in.readShort();
										Gfx.frameTable[pos + Gfx.FRAME_PROPERTY_OFFSET_Y] = in.readShort();
										Gfx.frameTable[pos + Gfx.FRAME_PROPERTY_TRANSFORM] = in.readByte();
										break;
									}
								}
								
								continue;
							}
							
							case GT_CHUNK_ANIMATION_TABLE:
							{
								chunkSize = in.readShort();
								// Each animation has a 16-bit sequence count, then count + 2
								// shorts: the image id, the next animation and the frame ids.
								Gfx.animationTable = new short[chunkSize][];
								
								for (int i = 0; i < chunkSize; i++)
								{
									int sequenceCount = in.readShort();
									Gfx.animationTable[i] = new short[Gfx.ANIMATION_TABLE_SEQUENCE_BEGIN + sequenceCount];
									
									for (int j = 0; j < sequenceCount + Gfx.ANIMATION_TABLE_SEQUENCE_BEGIN; j++)
										Gfx.animationTable[i][j] = in.readShort();
								}
								
								continue;
							}
							
							case GT_CHUNK_FONT_TABLE:
							{
								chunkSize = in.readShort();
								Gfx.fonts = new Font[chunkSize];
								Gfx.fontOffsets = new int[chunkSize][4];
								
								for (int i = 0; i < chunkSize; i++)
								{
									int fontDef = in.readByte();
									
									// -1 selects the default font; otherwise the face, style and
									// size bits are masked out of the byte.
									if (fontDef == -1)
										Gfx.fonts[i] = Font.getDefaultFont();
									else
									{
										Gfx.fonts[i] = Font.getFont(
											fontDef & Gfx.FONTDEF_MASK_FACE,
											fontDef & Gfx.FONTDEF_MASK_STYLE,
											fontDef & Gfx.FONTDEF_MASK_SIZE);
									}
									
									// Four signed bytes per font: x offset, y offset, extra height
									// and line height, where -1 means derive it from the font.
									Gfx.fontOffsets[i][0] = in.readByte();
									Gfx.fontOffsets[i][1] = in.readByte();
									Gfx.fontOffsets[i][2] = in.readByte();
									Gfx.fontOffsets[i][3] = in.readByte();
								}
								
								// Must run after all fonts of the chunk are read, because it
								// completes column 3 of every row.
								Gfx.createFontOffsets();
								continue;
							}
							
							case GT_CHUNK_PALETTE_TABLE:
							{
								chunkSize = in.readShort();
								Gfx.palettes = new int[chunkSize][];
								
								for (int i = 0; i < chunkSize; i++)
								{
									// Each palette stores its length followed by that many 32-bit
									// values, the first of which is the palette type.
									int colorCount = in.readShort();
									Gfx.palettes[i] = new int[colorCount];
									for (int j = 0; j < colorCount; j++)
										Gfx.palettes[i][j] = in.readInt();
								}
								
								continue;
							}
						}
						
						// Reached only by unknown chunk types.
						in.skip(chunkSize);
					}
				}
			}
			catch (Throwable e)
			{
				HG.handleError(e, "Gfx.readGraphicsTable()");
			}
			finally
			{
				try
				{
					is.close();
				}
				catch(Throwable t)
				{
				}
			}
		}
	}

	/**
	 * Clears the request bits of every entry with a group bit in the low 16 bits. Already loaded
	 * bitmaps stay in images.
	 */
	public static void resetImageRequests()
	{
		Gfx.requestImageGroups(0xffff, false);
	}

	/**
	 * Sets or clears the request bits of one entry; negative ids are ignored. Requesting an
	 * unloaded referencing or colourised entry whose parent is another row marks the parent with
	 * REQUEST_BY_CHILDREN and empties the parent's image slot. Because imgIn still points at the
	 * child row, REQUEST_BY_APPLICATION lands on the child. Clearing sets REQUESTED to 0, dropping
	 * the children bit too.
	 */
	public static void requestImage(int image, boolean request)
	{
		if (image >= 0)
		{
			int[] imgIn = Gfx.imageTable[image];
			
			if (imgIn != null)
			{
				if (request && Gfx.images[image] == null &&
					(imgIn[Gfx.IMAGE_PROPERTY_FLAGS] & (Gfx.IMAGE_FLAG_REFERENCE | Gfx.IMAGE_FLAG_USE_COLORIZER)) != 0 &&
					imgIn[Gfx.IMAGE_PROPERTY_PARENT] != image)
				{
					image = imgIn[Gfx.IMAGE_PROPERTY_PARENT];
					Gfx.imageTable[image][Gfx.IMAGE_PROPERTY_REQUESTED] |= Gfx.REQUEST_BY_CHILDREN;
					Gfx.images[image] = null;
				}
				
				if (request)
					imgIn[Gfx.IMAGE_PROPERTY_REQUESTED] |= Gfx.REQUEST_BY_APPLICATION;
				else
					imgIn[Gfx.IMAGE_PROPERTY_REQUESTED] = 0;
			}
		}
	}

	/**
	 * Visits rows from last to first and applies requestImage to each non-null row whose group
	 * bits overlap imageGroups.
	 */
	public static void requestImageGroups(int imageGroups, boolean request)
	{
		int i = Gfx.imageTable.length;
		
		while (--i >= 0)
		{
			int[] imgIn = Gfx.imageTable[i];
			
			if (imgIn != null && (imgIn[Gfx.IMAGE_PROPERTY_GROUPS] & imageGroups) != 0)
				Gfx.requestImage(i, request);
				
		}
	}

	/**
	 * Visits each non-null row whose bitmap is not loaded yet. Referencing entries, and colourised
	 * entries with a colorizer value other than -1, are built without any request; plain entries
	 * load only with REQUEST_BY_APPLICATION set. A failed image is reported through HG.handleError
	 * and leaves its slot null. With inc set, progress goes from 33 up to just under 66.
	 */
	public static void loadImages(boolean inc)
	{
		
		try
		{
			int id = 0;
			byte[] f = null;
			byte[] buf = null;
			int count = 33;
			int st = 33;
			int[] crcTable = null;
			int fLen = 0;
			while (id < Gfx.imageTable.length)
			{
				int[] imgIn = Gfx.imageTable[id];
				
				if (imgIn != null)
				{
					int flags = imgIn[Gfx.IMAGE_PROPERTY_FLAGS];
					int rq = imgIn[Gfx.IMAGE_PROPERTY_REQUESTED];
					
					if (Gfx.images[id] == null)
					{
						Image img = null;
						
						try
						{
							// Referencing entries decode their own PNG; colourised entries rebuild
							// the parent's PNG with a changed palette.
							if ((flags & Gfx.IMAGE_FLAG_REFERENCE) != 0 ||
								(flags & Gfx.IMAGE_FLAG_USE_COLORIZER) != 0 && imgIn[Gfx.IMAGE_PROPERTY_COLORIZER_PROC] != -1)
							{
								if ((flags & Gfx.IMAGE_FLAG_REFERENCE) != 0)
								{
									// The decoder chooses the config when it is null, and zero
									// densities turn off density scaling.
									Gfx.bitmapOptions.inPreferredConfig = null;
									Gfx.bitmapOptions.inDensity = 0;
									Gfx.bitmapOptions.inTargetDensity = 0;
									final long maxHeap = Runtime.getRuntime().maxMemory();
										
									// The listed bar images decode as RGB_565 and the listed icon,
									// box and unit ranges as ARGB_4444. Other images use ARGB_4444
									// only on high-density screens with a heap limit of at most 24
									// MB; otherwise the decoder's default applies. The checks
									// compare ids, so every image of a group must lie between its
									// two named ids.
									if((id >= HG.getImage("IMG_GUI_BAR_BREAD") && id <= HG.getImage("IMG_GUI_BAR_TOOLS"))
									|| (id >= HG.getImage("IMG_GUI_BAR_EMPTY") && id <= HG.getImage("IMG_GUI_BAR_STEEL")))
										Gfx.bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;
									else if(((id >= HG.getImage("IMG_GUI_ICON_BREAD") && id <= HG.getImage("IMG_GUI_ICON_CONSTRUCTION")))
									|| (id >= HG.getImage("IMG_GUI_BOX_BREAD") && id <= HG.getImage("IMG_GUI_BOX_TOOLS"))
									|| (id >= HG.getImage("IMG_GUI_BOX_WOOD") && id <= HG.getImage("IMG_GUI_BOX_EMPTY"))
									|| (id >= HG.getImage("IMG_GUI_BOX_WOOD") && id <= HG.getImage("IMG_GUI_BOX_EMPTY"))
									|| (id == HG.getImage("IMG_GUI_BAR_HIGHLIGHT"))
									|| (id == HG.getImage("IMG_GUI_BAR_FRAME"))
									|| ((id >= HG.getImage("IMG_TOWNIE_IDLE") && id <= HG.getImage("IMG_ROYAL_MOVE")))
									)
									{
										Gfx.bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_4444;
									}
									else if(J2MEActivity.getInstance().getDensity() == DisplayMetrics.DENSITY_HIGH && maxHeap > 0 && maxHeap <= 24 * 1024 * 1024)
										Gfx.bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_4444;

									try
									{
										img = Image.createImage("/" + HG.getDensityPrefix("drawable") + Gfx.imageTableNames[id] + ".png", Gfx.bitmapOptions);
									}
									catch(IOException e)
									{ // Fall back to the default density images, scaled to the device density
										// For example, with a default density of 160 and a device
										// density of 240, a 100-pixel-wide image is decoded 150
										// pixels wide.
										Gfx.bitmapOptions.inDensity = DisplayMetrics.DENSITY_DEFAULT;
										Gfx.bitmapOptions.inTargetDensity = J2MEActivity.getInstance().getDensity();
										img = Image.createImage("/" + HG.getDefaultDensityPrefix("drawable") + Gfx.imageTableNames[id] + ".png", Gfx.bitmapOptions);
									}
								}
								else
								{
									// The colorized copy is made from the parent's PNG file.
									String png = Gfx.imageTableNames[imgIn[Gfx.IMAGE_PROPERTY_PARENT]] + ".png";
									InputStream is = Util.getResourceAsStream("/" + HG.getDensityPrefix("drawable") + png);
									if (is == null)
										is = Util.getResourceAsStream("/" + HG.getDefaultDensityPrefix("drawable") + png);
									// buf receives the whole file, sized by available(). f is an
									// output buffer that grows only when too small, so it can hold
									// bytes of an earlier file beyond fLen; only the first fLen
									// bytes are decoded.
									buf = new byte[fLen = is.available()];
									new DataInputStream(is).readFully(buf);
									is.close();
									if (f == null || f.length < buf.length)
										f = new byte[buf.length];
									System.arraycopy(buf, 0, f, 0, fLen);
									
									// pL becomes the index of the 'P' in the PLTE chunk type. Per
									// the PNG layout, the four bytes before it hold the chunk's
									// big-endian data length.
									int	pL = -1;
									for (int i = 1; i <= fLen; i++)
										if (buf[i+0] == 'P' && buf[i+1] == 'L' && buf[i+2] == 'T' && buf[i+3] == 'E') {
											pL = i;
											break;
										}
									
									if (pL != -1) {
										int proc = imgIn[Gfx.IMAGE_PROPERTY_COLORIZER_PROC] & 0x7000;
										int res  = imgIn[Gfx.IMAGE_PROPERTY_COLORIZER_PROC] & 0x0fff;
										
										// pE is the index of the last palette byte. For example, a
										// 12-byte PLTE with pL = 37 has its data at 41..52, so pE
										// = 37 + 3 + 12 = 52 and pCount = 12 / 3 = 4 colours.
										int pE = pL + 3 + ((buf[pL - 4] & 0xff) << 24 | (buf[pL - 3] & 0xff) << 16 | (buf[pL - 2] & 0xff) << 8 | (buf[pL - 1] & 0xff) << 0);
										int col;
										
										int paI = 0;
										int pCount = (pE - pL - 3) / 3;
										// i is pre-incremented for each channel, so after one
										// entry it points at that entry's blue byte, and f[i -
										// 2..i] is the same entry in the copy. paI counts the
										// entries.
										for (int i = pL + 3; i < pE; ) {
											col = -1;
											
											int r = buf[++i] & 0xff;
											int g = buf[++i] & 0xff;
											int b = buf[++i] & 0xff;
											
											switch(proc) {
											case COLORIZER_PROC_PALETTE:
												int[] p = Gfx.palettes[res];
												switch(p[0]) {
												case COLORIZER_PALETTE_TYPE_MAPPING:
													// Pairs start at index 1 and the first match wins.
													// An unmatched colour keeps its value because col
													// stays -1.
													for (int x = 1; x < p.length; x += 2)
														if (toRGB(r, g, b) == p[x]) {
															col = p[x + 1];
															break;
														}
													break;
												case COLORIZER_PALETTE_TYPE_REPLACE:
													if (p.length - 1 < pCount) {
													}
													
													// Replacement by position: PLTE entry n takes p[n +
													// 1].
													col = p[paI + 1];
													break;
												}
												break;
											case COLORIZER_PROC_GREYSCALE:
												// Writes the channel mean, for example (30, 60, 90)
												// becomes 60 in all three channels.
												int lum = (r + g + b) / 3;
												f[i - 2] = (byte) lum;
												f[i - 1] = (byte) lum;
												f[i    ] = (byte) lum;
												break;
											case COLORIZER_PROC_COLORFILTER:
												// Each channel becomes half the original plus half
												// the 4-bit filter value scaled to 0..255 by * 17.
												// For example, r = 200 with nibble 0xF gives 100 +
												// 255 / 2 = 227.
												f[i - 2] = (byte) (r / 2 + ((res >> 8) & 0x0f) * 17 / 2);
												f[i - 1] = (byte) (g / 2 + ((res >> 4) & 0x0f) * 17 / 2);
												f[i    ] = (byte) (b / 2 + ((res >> 0) & 0x0f) * 17 / 2);
												break;
											case COLORIZER_PROC_INVERT:
												f[i - 2] = (byte) (255 - r);
												f[i - 1] = (byte) (255 - g);
												f[i    ] = (byte) (255 - b);
												break;
											}
											
											// Only the palette procedure sets col; the other
											// procedures have already written f directly.
											if (col != -1)
											{
												f[i - 2] = (byte) ((col >> 16) & 0xff);
												f[i - 1] = (byte) ((col >>  8) & 0xff);
												f[i    ] = (byte) ((col >>  0) & 0xff);
											}
											
											paI++;
										}
										
										// The standard PNG CRC-32 table from the reflected
										// polynomial, built at most once per loadImages call.
										if (crcTable == null) { // init crcTable once
											crcTable = new int[256];
											for (int n=0; n<256; n++) {
												long c = n;
												for (int k=0; k<8; ++k) {
													if ((1&c)==1) c = 0xEDB88320L ^ (c>>1);
													else c>>=1;
												}
												crcTable[n] = (int)c;
											}
										}
										// Recompute the PLTE chunk's CRC
										int crc = 0xFFFFFFFF;
										// The PNG standard defines the chunk CRC over its type and
										// data, bytes pL..pE, so it must match the rewritten
										// palette.
										for (int i=pL; i<=pE; i++) {
											crc = crcTable[(crc ^ f[i]) & 0xFF] ^ (crc >>> 8);
										}
										crc ^= 0xFFFFFFFF;

										// The CRC is stored big-endian in the four bytes right
										// after the data.
										f[pE+1] = (byte) ((crc >> 24) & 0xFF);
										f[pE+2] = (byte) ((crc >> 16) & 0xFF);
										f[pE+3] = (byte) ((crc >>  8) & 0xFF);
										f[pE+4] = (byte) ((crc >>  0) & 0xFF);
									}
									
									// Without a PLTE chunk, the unmodified copy of the parent file
									// is decoded.
									img = Image.createImage(f, 0, fLen);
								}
							}
							else if ((rq & Gfx.REQUEST_BY_APPLICATION) != 0)
							{
								Gfx.bitmapOptions.inPreferredConfig = null;
								Gfx.bitmapOptions.inDensity = 0;
								Gfx.bitmapOptions.inTargetDensity = 0;
								final long maxHeap = Runtime.getRuntime().maxMemory();
									
								if((id >= HG.getImage("IMG_GUI_BAR_BREAD") && id <= HG.getImage("IMG_GUI_BAR_TOOLS"))
								|| (id >= HG.getImage("IMG_GUI_BAR_EMPTY") && id <= HG.getImage("IMG_GUI_BAR_STEEL")))
									Gfx.bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;
								else if(((id >= HG.getImage("IMG_GUI_ICON_BREAD") && id <= HG.getImage("IMG_GUI_ICON_CONSTRUCTION")))
								|| (id >= HG.getImage("IMG_GUI_BOX_BREAD") && id <= HG.getImage("IMG_GUI_BOX_TOOLS"))
								|| (id >= HG.getImage("IMG_GUI_BOX_WOOD") && id <= HG.getImage("IMG_GUI_BOX_EMPTY"))
								|| (id >= HG.getImage("IMG_GUI_BOX_WOOD") && id <= HG.getImage("IMG_GUI_BOX_EMPTY"))
								|| (id == HG.getImage("IMG_GUI_BAR_HIGHLIGHT"))
								|| (id == HG.getImage("IMG_GUI_BAR_FRAME"))
								|| ((id >= HG.getImage("IMG_TOWNIE_IDLE") && id <= HG.getImage("IMG_ROYAL_MOVE")))
								)
								{
									Gfx.bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_4444;
								}
								else if(J2MEActivity.getInstance().getDensity() == DisplayMetrics.DENSITY_HIGH && maxHeap > 0 && maxHeap <= 24 * 1024 * 1024)
									Gfx.bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_4444;

								try
								{
									img = Image.createImage("/" + HG.getDensityPrefix("drawable") + Gfx.imageTableNames[id] + ".png", Gfx.bitmapOptions);
								}
								catch(IOException e)
								{ // Fall back to the default density images, scaled to the device density
									Gfx.bitmapOptions.inDensity = DisplayMetrics.DENSITY_DEFAULT;
									Gfx.bitmapOptions.inTargetDensity = J2MEActivity.getInstance().getDensity();
									img = Image.createImage("/" + HG.getDefaultDensityPrefix("drawable") + Gfx.imageTableNames[id] + ".png", Gfx.bitmapOptions);
								}
							}
						}
						catch (Throwable t)
						{
							HG.handleError(t, "Gfx.loadImages()\nloading image #" + id);
						}
						
						if (img != null)
						{
							// One frame's size, truncated to short; for example, a 128x32 bitmap
							// with 4x1 frames gives 32x32.
							imgIn[Gfx.IMAGE_PROPERTY_WIDTH ] = (short) (img.getWidth() / Gfx.getImageProperty(id, Gfx.IMAGE_PROPERTY_FRAMES_X));
							imgIn[Gfx.IMAGE_PROPERTY_HEIGHT] = (short) (img.getHeight() / Gfx.getImageProperty(id, Gfx.IMAGE_PROPERTY_FRAMES_Y));
						}

						Gfx.images[id] = img;
					}
					
					if (inc)
						HG.updateLoadingProgress(st + count * id / Gfx.images.length);
					
				}
				id++;
			}
		}
		catch (Throwable t)
		{
			HG.handleError(t, "Gfx.loadImages()");
		}
	}

	public static String createImageFilename(int id)
	{
		// Three-digit zero-padded name with a leading slash, for example id 7 gives "/007". Types
		// other than PNG and JPEG get no extension.
		String res = id < 10 ? "/00" + id : id < 100 ? "/0" + id : "/" + id;

		switch (Gfx.imageTable[id][Gfx.IMAGE_PROPERTY_FLAGS] & 0x0f)
		{
			case Gfx.FILE_TYPE_PNG:
				res += ".png";
				break;
			
			case Gfx.FILE_TYPE_JPEG:
				res += ".jpg";
				break;
		}
		
		return res;
	}
	
	public static int getImageCount()
	{
		return Gfx.imageTable.length;
	}
	
	/**
	 * True when the table defines the entry, whether or not its bitmap is loaded.
	 */
	public static boolean isImageAvailable(int id)
	{
		return Gfx.imageTable[id] != null;
	}
	
	public static boolean isImageLoaded(int id)
	{
		return Gfx.images[id] != null;
	}
	
	public static int getImageWidth(int image)
	{
		return Gfx.imageTable[image][Gfx.IMAGE_PROPERTY_WIDTH];
	}
	
	public static int getImageHeight(int image)
	{
		return Gfx.imageTable[image][Gfx.IMAGE_PROPERTY_HEIGHT];
	}
	
	public static int getImageProperty(int image, int prop)
	{
		return Gfx.imageTable[image][prop];
	}
	
	public static void setImageProperty(int image, int prop, int value)
	{
		// The value is truncated to short first; for example, 70000 is stored as 4464.
		Gfx.imageTable[image][prop] = (short) value;
	}
	
	/**
	 * A frame id packs the column in bits 0-3, the row in bits 4-7 and the transform in bits 8-11.
	 * Alternatively, bit 14 marks bits 0-13 as a frameTable index, as read by getFrameIdIndex.
	 */
	public static int getFrameIdX(int frameId)
	{
		return (frameId >> 0) & 0x000f;
	}
	
	public static int getFrameIdY(int frameId)
	{
		return (frameId >> 4) & 0x000f;
	}
	
	public static int getFrameIdTransform(int frameId)
	{
		return (frameId >> 8) & 0x000f;
	}
	
	public static int getFrameIdIndex(int frameId)
	{
		// For example, 0x4005 gives record 5, while a grid id like 0x12 gives -1.
		return (frameId & 0x4000) == 0 ? -1 : frameId & 0x3fff;
	}
	
	public static final int createFrameId(int x, int y)
	{
		// Fields are not masked, so x or y above 15 spills into the next field; createFrameId(16,
		// 0) equals createFrameId(0, 1).
		return x << 0 | y << 4;
	}
	
	public static final int createFrameId(int x, int y, int transform)
	{
		return x << 0 | y << 4 | transform << 8;
	}
	
	/**
	 * A frame-table record's width applies when it is non-zero; otherwise the entry's frame width
	 * does. getFrameHeight follows the same rule.
	 */
	public static int getFrameWidth(int image, int frame)
	{
		int ftIdx = Gfx.getFrameIdIndex(frame);
		return ftIdx != -1 && Gfx.frameTable[ftIdx * Gfx.FRAME_PROPERTY_COUNT + Gfx.FRAME_PROPERTY_WIDTH] != 0 ?
				Gfx.frameTable[ftIdx * Gfx.FRAME_PROPERTY_COUNT + Gfx.FRAME_PROPERTY_WIDTH] :
				Gfx.getImageWidth(image);
	}
	
	public static int getFrameHeight(int image, int frame)
	{
		int ftIdx = Gfx.getFrameIdIndex(frame);
		return ftIdx != -1 && Gfx.frameTable[ftIdx * Gfx.FRAME_PROPERTY_COUNT + Gfx.FRAME_PROPERTY_HEIGHT] != 0 ?
				Gfx.frameTable[ftIdx * Gfx.FRAME_PROPERTY_COUNT + Gfx.FRAME_PROPERTY_HEIGHT] :
				Gfx.getImageHeight(image);
	}
	
	/**
	 * Returns 0 for -1, for grid frame ids, and for positions past the end of frameTable.
	 */
	public static int getFrameProperty(int frameId, int property)
	{
		int idx = Gfx.getFrameIdIndex(frameId);
		
		return frameId == -1 || idx == -1 || idx * Gfx.FRAME_PROPERTY_COUNT + property >= Gfx.frameTable.length ?
				0 : Gfx.frameTable[idx * Gfx.FRAME_PROPERTY_COUNT + property];
	}
	
	/**
	 * Draws the whole bitmap with the entry's offsets and anchor; nothing is drawn while it is not
	 * loaded.
	 */
	public static void drawImage(Graphics g, int x, int y, int image)
	{
		Image img = Gfx.images[image];
		
		if (img != null)
		{
			int[] imgIn = Gfx.imageTable[image];
			g.drawImage(img, x + imgIn[Gfx.IMAGE_PROPERTY_OFFSET_X], y + imgIn[Gfx.IMAGE_PROPERTY_OFFSET_Y], imgIn[Gfx.IMAGE_PROPERTY_ANCHOR]);
		}
	}
	
	/**
	 * Anchor 0 means the entry's own anchor is used.
	 */
	public static void drawImage(Graphics g, int x, int y, int image, int frame)
	{
		Gfx.drawImage(g, x, y, image, frame, 0);
	}
	
	/**
	 * Draws one frame from either a grid frame id or a frame-table record. The anchor is applied
	 * by hand from the frame size, and drawRegion gets TOP | LEFT. For example, grid id 0x12 on a
	 * 32x32 entry copies the source rectangle at (64, 32). Frames lying wholly outside the canvas
	 * are skipped.
	 */
	public static void drawImage(Graphics g, int x, int y, int image, int frame, int anchor)
	{
		if (image != -1)
		{
			Image img = Gfx.images[image];
			
			if(img != null && frame != -1)
			{
				final int[] imgIn = Gfx.imageTable[image];
				final int ftIdx = Gfx.getFrameIdIndex(frame);
				final int a = anchor == 0 ? imgIn[Gfx.IMAGE_PROPERTY_ANCHOR] : anchor;
				
				int x2 = 0;
				int y2 = 0;
				int w = 0;
				int h = 0;
				int x1 = 0;
				int y1 = 0;
				int transform = 0;
				
				if (ftIdx == -1)
				{
					x1 = Gfx.getFrameIdX(frame);
					y1 = Gfx.getFrameIdY(frame);
					transform = Gfx.getFrameIdTransform(frame);
					w = imgIn[Gfx.IMAGE_PROPERTY_WIDTH];
					h = imgIn[Gfx.IMAGE_PROPERTY_HEIGHT];
					x2 = x1 * w;
					y2 = y1 * h;
				}
				else
				{
					x1 = Gfx.frameTable[ftIdx * Gfx.FRAME_PROPERTY_COUNT + Gfx.FRAME_PROPERTY_FRAME_X];
					y1 = Gfx.frameTable[ftIdx * Gfx.FRAME_PROPERTY_COUNT + Gfx.FRAME_PROPERTY_FRAME_Y];
					w = Gfx.frameTable[ftIdx * Gfx.FRAME_PROPERTY_COUNT + Gfx.FRAME_PROPERTY_WIDTH];
					h = Gfx.frameTable[ftIdx * Gfx.FRAME_PROPERTY_COUNT + Gfx.FRAME_PROPERTY_HEIGHT];
					transform = Gfx.frameTable[ftIdx * Gfx.FRAME_PROPERTY_COUNT + Gfx.FRAME_PROPERTY_TRANSFORM];
					// Frame-table offsets move the draw position before anchoring.
					x += Gfx.frameTable[ftIdx * Gfx.FRAME_PROPERTY_COUNT + Gfx.FRAME_PROPERTY_OFFSET_X];
					y += Gfx.frameTable[ftIdx * Gfx.FRAME_PROPERTY_COUNT + Gfx.FRAME_PROPERTY_OFFSET_Y];
					
					// A record width of 0 means x and y are grid cells of the entry's frame size;
					// otherwise they are the pixel position of the source rectangle.
					if (w == 0)
					{
						w = imgIn[Gfx.IMAGE_PROPERTY_WIDTH];
						h = imgIn[Gfx.IMAGE_PROPERTY_HEIGHT];
						x2 = x1 * w;
						y2 = y1 * h;
					}
					else
					{
						x2 = x1;
						y2 = y1;
					}
				}
				
				int x3 = x2;
				int y3 = y2;
				int x4 = x;
				int y4 = y;
				
				// For example, HCENTER | BOTTOM with a 32x48 frame at (100, 200) draws from (84,
				// 152) before the entry offsets are added.
				if (a != 0)
				{
					if ((a & Graphics.HCENTER) != 0)
						x4 -= w >> 1;
					else
					if ((a & Graphics.RIGHT) != 0)
						x4 -= w;
					
					if ((a & Graphics.VCENTER) != 0)
						y4 -= h >> 1;
					else if ((a & Graphics.BOTTOM) != 0)
						y4 -= h;
				}

				// Entry offsets are added after anchoring, so they shift the frame independently
				// of its anchor.
				x4 += imgIn[Gfx.IMAGE_PROPERTY_OFFSET_X];
				y4 += imgIn[Gfx.IMAGE_PROPERTY_OFFSET_Y];

				// Skip frames that lie completely outside the canvas
				if(x4 <= Gfx.canvasWidth && y4 <= Gfx.canvasHeight && x4 + w >= 0 && y4 + h >= 0)
					g.drawRegion(
						img, 
						x3, y3, 
						w, h, 
						transform, 
						x4, y4, 
						Graphics.TOP | Graphics.LEFT);
			}
		}
	}
	
	public static final void drawTile(Graphics g, int x, int y, int image, int frame)
	{
		// Unpacks a grid frame id; bit 14 and the frame table are ignored.
		Gfx.drawTile(g, x, y, image, frame & 0x000f, frame >> 4 & 0x000f, frame >> 8 & 0x000f);
	}
	
	/**
	 * Draws grid cell (x1, y1) top-left at (x, y). Unlike drawImage, it applies no anchor, no
	 * offsets and no canvas test.
	 */
	public static final void drawTile(Graphics g, int x, int y, int image, int x1, int y1, int transform)
	{
		int w, h;
		if (image != -1)
		{
			Image img = Gfx.images[image];
			int[] imgIn = Gfx.imageTable[image];
			
			if (img != null)
			{
				
				w = imgIn[Gfx.IMAGE_PROPERTY_WIDTH];
				h = imgIn[Gfx.IMAGE_PROPERTY_HEIGHT];
				x1 *= w;
				y1 *= h;
				g.drawRegion(img, x1, y1, w, h, transform, x, y, Graphics.TOP | Graphics.LEFT);
			}
		}
	}

	public static short[] getAnimation(int id)
	{
		return Gfx.animationTable[id];
	}

	/**
	 * Starts an animation at its first frame. The image id becomes IMAGE_OFFSET plus the
	 * animation's image id, or stays unchanged when that id is -1. For example, offset 3 and image
	 * id 10 give image 13. ANIMATION_NONE is stored without touching the other slots, which stops
	 * updateAnimation.
	 */
	public static void setAnimation(short[] animatables, int offset, int animation)
	{
		if (animation != -1)
		{
			short[] animations = Gfx.animationTable[animation];
			
			short imageId = animations[Gfx.ANIMATION_TABLE_IMAGE_ID];
			
			animatables[offset + Gfx.ANIMATABLE_IMAGE_FRAME ] = animations[Gfx.ANIMATION_TABLE_SEQUENCE_BEGIN];
			if (imageId != -1)
				animatables[offset + Gfx.ANIMATABLE_IMAGE_ID] = (short) (animatables[offset + Gfx.ANIMATABLE_IMAGE_OFFSET] + imageId);
			animatables[offset + Gfx.ANIMATABLE_ANIMATION_STEP] = Gfx.ANIMATION_TABLE_SEQUENCE_BEGIN;
		}
		
		animatables[offset + Gfx.ANIMATABLE_ANIMATION_ID] = (short) animation;
	}

	/**
	 * Advances one step per call. For a row [image, next, f0, f1, f2], step 4 rolls over to 5,
	 * which equals the row length. At that point the animation loops when next equals the current
	 * id; otherwise it switches through setAnimation, and a next of -1 stops it.
	 */
	public static void updateAnimation(short[] animatables, int offset)
	{
		int animationId = animatables[offset + Gfx.ANIMATABLE_ANIMATION_ID];
		
		if (animationId != Gfx.ANIMATION_NONE)
		{
			short[] animations = Gfx.animationTable[animationId];
			int i = animatables[offset + Gfx.ANIMATABLE_ANIMATION_STEP];
			
			if (++i >= animations.length)
			{
				animationId = animations[Gfx.ANIMATION_TABLE_NEXT_ANIM];
				
				if (animationId == animatables[offset + Gfx.ANIMATABLE_ANIMATION_ID])
				{
					animatables[offset + Gfx.ANIMATABLE_ANIMATION_STEP] = Gfx.ANIMATION_TABLE_SEQUENCE_BEGIN;
					animatables[offset + Gfx.ANIMATABLE_IMAGE_FRAME] = animations[Gfx.ANIMATION_TABLE_SEQUENCE_BEGIN];
				}
				else
					Gfx.setAnimation(animatables, offset, animationId);
			}
			else
			{
				animatables[offset + Gfx.ANIMATABLE_IMAGE_FRAME] = animations[i];
				animatables[offset + Gfx.ANIMATABLE_ANIMATION_STEP] = (short) i;
			}
		}
	}

	/**
	 * The single clip slot written by pushClip and read by popClip.
	 */
	private static int hClipPush;
	private static int wClipPush;
	private static int xClipPush;
	private static int yClipPush;

	public static void drawString(Graphics g, int x, int y, String text, int color)
	{
		// Font -1 gives the default font without table offsets; TEXT_NO_STYLE draws one pixel
		// lower.
		Gfx.drawString(g, x, y, text, -1, Graphics.TOP | Graphics.LEFT, Gfx.TEXT_NO_STYLE, color, 0);
	}
	
	/**
	 * Font -1 uses the default font; any other id adds its table x and y offsets, so it must be
	 * inside fontOffsets. The anchor is applied by hand from getStringWidth and the table line
	 * height, and the text is then drawn TOP | LEFT. The graphics font and colour stay changed
	 * afterwards.
	 */
	public static void drawString(Graphics g, int x, int y, String text, int font, int anchor, int effect, int color0, int color1)
	{
		if (text != null)
		{
			Font fnt;
			
			if (font == -1)
				fnt = Font.getDefaultFont();
			else
			{
				fnt = Gfx.getFont(font);
				x += Gfx.fontOffsets[font][0];
				y += Gfx.fontOffsets[font][1];
			}
			
			// For example, HCENTER with text 60 pixels wide at x = 100 starts the text at 70.
			if ((anchor & Graphics.HCENTER) != 0)
				x -= Gfx.getStringWidth(text, fnt) >> 1;
			else if ((anchor & Graphics.RIGHT) != 0)
				x -= Gfx.getStringWidth(text, fnt);
			
			if ((anchor & Graphics.VCENTER) != 0)
				y -= Gfx.getFontHeight(font) >> 1;
			else if ((anchor & Graphics.BOTTOM) != 0)
			{
				
				y -= Gfx.getFontHeight(font);
			}

			Gfx.setFont(g, font);
			
			switch (effect)
			{
				case Gfx.TEXT_STYLE_OUTLINED:
				case Gfx.TEXT_STYLE_SHADOW_SO:
					g.setColor(color1);
					g.drawString(text, x + 1, y + 1, Graphics.TOP | Graphics.LEFT);
					g.setColor(color0);
					g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
					break;
				
				case Gfx.TEXT_STYLE_ETCHED:
					g.setColor(color0);
					g.drawString(text, x + 1, y + 1, Graphics.TOP | Graphics.LEFT);
					g.setColor(color1);
					g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
					break;
				
				default:
					g.setColor(color0);
					// Only TEXT_NO_STYLE shifts the text down by one pixel; unknown effect values
					// draw at y.
					g.drawString(text, x, effect == Gfx.TEXT_NO_STYLE ? y + 1 : y, Graphics.TOP | Graphics.LEFT);
					break;
			}
		}
	}
	
	/**
	 * Draws an integer right to left, either as frames 0-9 of image, with frame 10 as the minus
	 * sign, or as characters in font 1. With RIGHT the last digit ends at x; with LEFT x moves
	 * right by w per extra digit; with HCENTER the digits centre on x. The minus sign is drawn
	 * left of the digits and not counted in these shifts. The result is 2 plus w per glyph; for
	 * example, -45 gives 2 + 3w.
	 */
	public static int drawNumber(Graphics g, int x, int y, int number, int anchor, int image)
	{
		boolean n = false;
		int t;
		int i = 1;
		int w = image != -1 ? 
				Gfx.getImageWidth(image) : 
				Gfx.getStringWidth("0", Gfx.getFont(i));
		int h = image != -1 ? 
				Gfx.getImageHeight(image) : 
				Gfx.getFontHeight(i);
		int s = -w;
		int numberWidth = 2;
		
		if (number < 0)
		{
			number = 0 - number;
			n = true;
		}
		
		if ((anchor & Graphics.RIGHT) != 0)
			x += s;
		else
		{
			t = number;
			int sw = 0;
			
			if (image != -1)
				while ((t /= 10) > 0)
					sw += w;
			else
				while ((t /= 10) > 0)
					sw += w;
			
			if ((anchor & Graphics.LEFT) != 0)
				x += sw;
			else if ((anchor & Graphics.HCENTER) != 0)
				x += (sw - w) / 2;
		}
		
		if ((anchor & Graphics.BOTTOM) != 0)
			y -= h;
		else if ((anchor & Graphics.VCENTER) != 0)
			y -= h / 2;
		
		Gfx.setFont(g, i);
		
		// Digits are drawn from right to left
		do
		{
			t = number % 10;
			number /= 10;
			numberWidth += w;
			
			if (image != -1)
			{
				Gfx.drawImage(g, x, y, image, t, Graphics.TOP | Graphics.LEFT);
				x += s;
			}
			else
			{
				// Adding 0x30 turns the digit into its character, so 7 becomes '7'.
				g.drawChar((char) (t + 0x30), x, y, Graphics.TOP | Graphics.LEFT);
				x += s;
			}
		}
		while (number > 0);
		
		if (n)
		{
			if (image != -1)
				Gfx.drawImage(g, x, y, image, 10, Graphics.TOP | Graphics.LEFT);
			else
				g.drawChar('-', x, y, Graphics.TOP | Graphics.LEFT);
			
			numberWidth += w;
		}
		
		return numberWidth;
	}
	
	/**
	 * Fills the given textbox, or a new 12-int one when null. A height of 0 or less becomes line
	 * height + 2, and style bit 0 adds 2 pixels to the measured width. Text wider than the box
	 * scrolls at speed 2 and loses HCENTER and RIGHT. Fitting text stays still, with HCENTER or
	 * RIGHT expressed as a negative scroll offset.
	 */
	public static int[] defineTextbox(int[] textbox, String text, int font, int x, int y, int width, int height, int align, int style, int col1, int col2)
	{
		if (textbox == null)
		{
			textbox = new int[12];
		}
		
		textbox[Gfx.TEXTBOX_POSITION_X] = x;
		textbox[Gfx.TEXTBOX_POSITION_Y] = y;
		textbox[Gfx.TEXTBOX_WIDTH] = width;
		textbox[Gfx.TEXTBOX_HEIGHT] = height <= 0 ? Gfx.getFontHeight(font) + 2 : height;
		textbox[Gfx.TEXTBOX_STRING_WIDTH] = Gfx.getStringWidth(text, Gfx.getFont(font));
		textbox[Gfx.TEXTBOX_STRING_WIDTH] += (style & 0x01) == 0 ? 0 : 2;
		textbox[Gfx.TEXTBOX_STRING_HEIGHT] = Gfx.getFontHeight(font);
		
		if (textbox[Gfx.TEXTBOX_STRING_WIDTH] > width){}
		
		textbox[Gfx.TEXTBOX_SCROLL_OFFSET] = 0;
		textbox[Gfx.TEXTBOX_SCROLL_SPEED] = textbox[Gfx.TEXTBOX_STRING_WIDTH] > width ? 2 : 0;
		textbox[Gfx.TEXTBOX_ALIGN] = textbox[Gfx.TEXTBOX_STRING_WIDTH] > width? (align & ~(Graphics.HCENTER | Graphics.RIGHT)) : align;
		textbox[Gfx.TEXTBOX_STYLE] = style;
		textbox[Gfx.TEXTBOX_COLOR_1] = col1;
		textbox[Gfx.TEXTBOX_COLOR_2] = col2;
		
		if (textbox[Gfx.TEXTBOX_STRING_WIDTH] <= textbox[TEXTBOX_WIDTH])
		{
			// drawTextbox draws at x - offset, so an offset of -width / 2 puts the anchor in the
			// box's middle; for example, width 100 gives offset -50.
			if ((textbox[TEXTBOX_ALIGN] & Graphics.HCENTER) != 0)
				textbox[Gfx.TEXTBOX_SCROLL_OFFSET] = -(textbox[TEXTBOX_WIDTH] / 2);
			
			if ((textbox[TEXTBOX_ALIGN] & Graphics.RIGHT) != 0)
				textbox[Gfx.TEXTBOX_SCROLL_OFFSET] = -textbox[TEXTBOX_WIDTH];
		}
		
		return textbox;
	}
	
	/**
	 * Draws the text clipped to the box and leaves that clip set; callers restore their own clip.
	 * Unless HG.isPaused(), each call adds the scroll speed to the offset. Once the offset passes
	 * the text width, it restarts at minus the box width, so the text re-enters from the right.
	 * For example, width 150, box 100 and speed 2 go 0, 2, ..., 152, then -100.
	 */
	public static void drawTextbox(Graphics g, int[] textbox, String text, int font)
	{
		int tx = textbox[Gfx.TEXTBOX_POSITION_X];
		int ty = textbox[Gfx.TEXTBOX_POSITION_Y];
		int tw = textbox[Gfx.TEXTBOX_WIDTH];
		int th = textbox[Gfx.TEXTBOX_HEIGHT];
		int o = textbox[Gfx.TEXTBOX_SCROLL_OFFSET];
		
		int x = tx;
		int y = ty;
		int w = tw;
		int h = th;
		
		// With VCENTER alignment the stored y is the middle of the box.
		if ((textbox[Gfx.TEXTBOX_ALIGN] & Graphics.VCENTER) != 0)
			y -= th / 2;

		// The clip's top is raised to at least the current clip top. Its height starts from the
		// clip height minus clip y, is raised to at least the box height, and is then cut at the
		// current clip bottom.
		y = Math.max(g.getClipY(), y);
		int bound = g.getClipY() + g.getClipHeight();
		h = g.getClipHeight() - g.getClipY();
		h = Math.max(th, h);
		if(y + h > bound)
			h = bound - y; // restrict h so the text moving out of the clipping doesn't screw the clipping.
		
		g.setClip(x, y, w, h);
		// drawString gets the stored ty and alignment, so vertical centring of the text happens
		// there.
		Gfx.drawString(g, tx - o, ty, text, font, textbox[Gfx.TEXTBOX_ALIGN], textbox[Gfx.TEXTBOX_STYLE], textbox[Gfx.TEXTBOX_COLOR_1], textbox[Gfx.TEXTBOX_COLOR_2]);
		
		if (!HG.isPaused())
		{
			o += textbox[Gfx.TEXTBOX_SCROLL_SPEED];
			
			if (o > textbox[TEXTBOX_STRING_WIDTH])
				o = -textbox[TEXTBOX_WIDTH];
		}
		
		textbox[Gfx.TEXTBOX_SCROLL_OFFSET] = o;
	}

	/**
	 * Reused by imageHit for its single-pixel read.
	 */
	private static int[] pixel = new int[1];
	/**
	 * x and y are the draw position minus the tested point. The point maps into the frame's source
	 * rectangle using the entry's anchor and offsets, with the frame transform ignored. For
	 * example, a frame drawn top-left at (100, 50) and a point at (110, 60) give x = y = -10,
	 * which tests source pixel (x2 + 10, y2 + 10). Only a fully opaque pixel counts as a hit.
	 */
	public static boolean imageHit(int image, int frame, int x, int y)
	{
		if(image == -1)
			return false;
		
		Image img = Gfx.images[image];
		if(img != null && frame != -1)
		{
			final int[] imgIn = Gfx.imageTable[image];
			final int ftIdx = Gfx.getFrameIdIndex(frame);
			final int a = imgIn[Gfx.IMAGE_PROPERTY_ANCHOR];
			
			int x2 = 0;
			int y2 = 0;
			int w = 0;
			int h = 0;
			int x1 = 0;
			int y1 = 0;

			if (ftIdx != -1)
			{ // Frame taken from the frame table
				x1 = Gfx.frameTable[ftIdx * Gfx.FRAME_PROPERTY_COUNT + Gfx.FRAME_PROPERTY_FRAME_X];
				y1 = Gfx.frameTable[ftIdx * Gfx.FRAME_PROPERTY_COUNT + Gfx.FRAME_PROPERTY_FRAME_Y];
				w = Gfx.frameTable[ftIdx * Gfx.FRAME_PROPERTY_COUNT + Gfx.FRAME_PROPERTY_WIDTH];
				h = Gfx.frameTable[ftIdx * Gfx.FRAME_PROPERTY_COUNT + Gfx.FRAME_PROPERTY_HEIGHT];
				x += Gfx.frameTable[ftIdx * Gfx.FRAME_PROPERTY_COUNT + Gfx.FRAME_PROPERTY_OFFSET_X];
				y += Gfx.frameTable[ftIdx * Gfx.FRAME_PROPERTY_COUNT + Gfx.FRAME_PROPERTY_OFFSET_Y];
				
				if (w == 0)
				{
					w = imgIn[Gfx.IMAGE_PROPERTY_WIDTH];
					h = imgIn[Gfx.IMAGE_PROPERTY_HEIGHT];
					x2 = x1 * w;
					y2 = y1 * h;
				}
				else
				{
					x2 = x1;
					y2 = y1;
				}
			}
			else
			{ // Frame given as grid position
				x1 = Gfx.getFrameIdX(frame);
				y1 = Gfx.getFrameIdY(frame);
				w = imgIn[Gfx.IMAGE_PROPERTY_WIDTH];
				h = imgIn[Gfx.IMAGE_PROPERTY_HEIGHT];
				x2 = x1 * w;
				y2 = y1 * h;
			}
			
			int x3 = x2;
			int y3 = y2;
			int x4 = x;
			int y4 = y;
			
			if (a != 0)
			{
				if ((a & Graphics.HCENTER) != 0)
					x4 -= w >> 1;
				else
				if ((a & Graphics.RIGHT) != 0)
					x4 -= w;
				
				if ((a & Graphics.VCENTER) != 0)
					y4 -= h >> 1;
				else if ((a & Graphics.BOTTOM) != 0)
					y4 -= h;
			}

			x4 += imgIn[Gfx.IMAGE_PROPERTY_OFFSET_X];
			y4 += imgIn[Gfx.IMAGE_PROPERTY_OFFSET_Y];
			x4 *= -1; y4 *= -1; // Invert x/y to translate to the image position
			x4 += x2; y4 += y2; // Shift x/y to match origin of first frame
			
			if(x4 < x2 || y4 < y2 || x4 >= x2 + w || y4 >= y2 + h)
			{ // Point is out of bounds of the image (-offset and +frame size)
				logMessage("Pixel " + x4 + "/" + y4 + " is out of bounds [" + x2 + "/" + y2 + ", " + (x2 + w) + "/" + (y2 + h) + "]");
				return false;
			}
			
			img.getRGB(Gfx.pixel, 0, 1, x4, y4, 1, 1);
			logMessage("Pixel " + x4 + "/" + y4 + " is: " + Integer.toHexString(Gfx.pixel[0]));
			// Partly transparent pixels, such as soft edges, count as misses.
			return (Gfx.pixel[0] & 0xff000000) == 0xff000000;
		}
		
		return false;
	}

	private static final void logMessage(String message)
	{
	}
}
