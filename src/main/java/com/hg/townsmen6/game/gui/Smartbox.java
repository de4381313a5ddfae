package com.hg.townsmen6.game.gui;

import com.hg.j2me.lcdui.Graphics;
import com.hg.townsmen6.HG;
import com.hg.townsmen6.util.Gfx;
import com.hg.townsmen6.util.Language;
import com.hg.townsmen6.util.Util;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Generic scrolling box class.
 */
public class Smartbox {
	
	///////////////////////////////////////////////////////
	// box styles and properties
	///////////////////////////////////////////////////////

	// properties for the box
	int width;
	int height;
	int content_width;
	int content_height;
	
	/** flags to specify how the box works */
	int flags;
	
	// do not wrap longs lines of text automatically
	public static final int BOX_FLAG_NO_WORD_WRAP = 0x1; 
	// wrap the scroll position around at the ends
	public static final int BOX_FLAG_SCROLL_WRAP = 0x2;
	// scroll horizontally
	public static final int BOX_FLAG_HORIZONTAL = 0x5;
	
	public static final int BOX_FLAGS_DEFAULT = 0x0;
	
	///////////////////////////////////////////////////////
	// content
	///////////////////////////////////////////////////////

	// properties for the content
	Vector content;
	Vector content_data;

	/** content data for strings */
	public static final int CONTENT_DATA_ALIGNMENT = 0;
	public static final int CONTENT_DATA_WIDTH = 1;
	public static final int CONTENT_DATA_HEIGHT = 2;
	public static final int CONTENT_DATA_TEXT_FONT = 3;
	public static final int CONTENT_DATA_TEXT_PROPS = 7;
	public static final int CONTENT_DATA_TEXT_STYLE = 4;
	public static final int CONTENT_DATA_TEXT_COLOR_FG = 5;
	public static final int CONTENT_DATA_TEXT_COLOR_BG = 6;
	
	/** content data for images */
	public static final int CONTENT_DATA_IMAGE_STYLE = 3;
	public static final int CONTENT_DATA_IMAGE_PROPS = 6;
	public static final int CONTENT_DATA_IMAGE_COLOR_FG = 4;
	public static final int CONTENT_DATA_IMAGE_COLOR_BG = 5;

	public static final int CONTENT_STYLE_PLAIN = 0;
	public static final int CONTENT_STYLE_SHADOW = 1;
	public static final int CONTENT_STYLE_OUTLINE = 2;
	public static final int CONTENT_STYLE_RELIEF = 3;
	public static final int CONTENT_STYLE_INSET = 4;

	// properties for the scrolling
	int scroll_x;
	int scroll_x_delay;
	int scroll_x_speed;
	int scroll_y;
	int scroll_y_delay;
	int scroll_y_speed;

	///////////////////////////////////////////////////////
	// creation
	///////////////////////////////////////////////////////
	
	/**
	 * Private constructor.
	 */
	private Smartbox() {
		
	}
	
	/**
	 * Constructs a new Smartbox class to contain content for display in a box
	 * of variable verticle size (width fixed).
	 * 
	 * @param width the width of the box
	 * @param min_height the height of the box
	 * @param flags Any combination of the BOX_FLAG_* values
	 */
	public Smartbox(int width, int min_height, int flags) {
		
		this.flags = flags;
		this.width = width;
		this.height = min_height;
	
		int default_size = SMARTBOX_SIZE; 
		int default_grow = SMARTBOX_GROW;

		// create the various storages

		content = new Vector(default_size, default_grow);
		// content_width and content_height start at 0, so paint draws nothing until text has been
		// added.
		content_data = new Vector(default_size, default_grow);
		
	}

	/**
	 * (Re)Initializes the Smartbox contents with the given flags.
	 * 
	 * @param flags the flags specifying the box behaviour
	 */
	public void initialize(int width, int min_height, int flags) {
		
		this.flags = flags;
		this.width = width;
		this.height = min_height;

		content.removeAllElements();
		content_data.removeAllElements();
		// don't need to set content_width or content_height here,
		// as these will be set again later on while creating the smartbox content

	}

	/**
	 * Adds a string with replaceable parts to the smartbox.
	 * @param message the message to add
	 * @param data the style information
	 * @param data_subs the style information for the replaced parts
	 * @param replace_table a hashtable containing replacement strings
	 */
	public void addReplaceableText(String message, int[] data, int[] data_subs, Hashtable replace_table) {
		
		// A part that replacement changes is styled with data_subs. An unchanged part keeps data.
		// A wrapping box stores the same array object for every part that uses it.
		String[] parts = Language.cutString(message);
		for (int i = 0; i < parts.length; i++) {
			String replaced_part = Language.replacePlaceholders(parts[i], replace_table);
			if (parts[i].equals(replaced_part)) {
				addText(parts[i], data);
			} else {
				addText(replaced_part, data_subs);
			}
			
		}
		
	}
	
	/**
	 * Adds a line of text to the smartbox.
	 * @param message the message to add
	 * @param data the style information
	 */
	public void addText(String message, int[] data) {
		
		int size_width = 0;
		// data needs at least 7 entries. addText writes the measured width and height into the
		// caller's array, or into its own copy when not wrapping, where widths differ per entry.
		int size_height = Gfx.getFontHeight(data[CONTENT_DATA_TEXT_FONT]);

		if ((flags & BOX_FLAG_NO_WORD_WRAP) == BOX_FLAG_NO_WORD_WRAP) {
			data = data.clone();
			content.addElement(message);
			content_data.addElement(data);
			// No wrapping: the whole message is one entry with its measured width.
			size_width = Gfx.getFont(data[CONTENT_DATA_TEXT_FONT])
					.stringWidth(message);
			size_height = Gfx.getFontHeight(data[CONTENT_DATA_TEXT_FONT]);
			// store the size of this portion with the data					
			data[CONTENT_DATA_WIDTH] = size_width;
			data[CONTENT_DATA_HEIGHT] = size_height;
			
			// update the box size
			if ((flags & BOX_FLAG_HORIZONTAL) == BOX_FLAG_HORIZONTAL) {
				content_width += size_width;
				content_height = Math.max(content_height, size_height);
			} else {
				content_width = Math.max(content_width, size_width);
				content_height = content_height
						+ size_height;					
			}
		} else {
			// Wrapping: every broken line is one entry sharing one data array, recorded as full
			// box width. Each line adds one font height, so 3 lines of a 14-high font add 42.
			String message_parts[] = Language.breakLines(message, Gfx
					.getFont(data[CONTENT_DATA_TEXT_FONT]), width);
			size_width = width;
			size_height = Gfx.getFontHeight(data[CONTENT_DATA_TEXT_FONT]);
			// store the size of this portion with the data					
			data[CONTENT_DATA_WIDTH] = size_width;
			data[CONTENT_DATA_HEIGHT] = size_height;
			// add the lines and update the box height
			for (int j = 0; j < message_parts.length; j++) {
				content.addElement(message_parts[j]);
				content_data.addElement(data);
				content_height = content_height
						+ size_height;					
			}
			// update the box width
			content_width = Math.max(content_width,
					size_width);
		}
		
	}
	
	/**
	 * Draws the scroll area onto the specified graphics.
	 * 
	 * @param g
	 *            the graphics to draw onto
	 * @param draw_x
	 *            the window x position
	 * @param draw_y
	 *            the window y position
	 * @param draw_a
	 *            the window alignment
	 */
	public void paint(Graphics g, int draw_x, int draw_y,
			int draw_a) {
		
		// exit if the scroll content width or height is zero
		// this avoids a division by zero when wrapping the scroll position
		if (content_width == 0 || content_height == 0) {
			return;
		}
		
		// set the draw anchor point depending on the requested
		// alignment.
		if (draw_a != 0) {
			// Anchor 0 means top-left. HCENTER and RIGHT shift left by half or all of the width,
			// VCENTER and BOTTOM shift up by half or all of the height.
			if ((draw_a & Graphics.HCENTER) == Graphics.HCENTER) {
				draw_x -= (width / 2);
			} else if ((draw_a & Graphics.RIGHT) == Graphics.RIGHT) {
				draw_x -= (width);
			}
			if ((draw_a & Graphics.VCENTER) == Graphics.VCENTER) {
				draw_y -= height / 2;
			} else if ((draw_a & Graphics.BOTTOM) == Graphics.BOTTOM) {
				draw_y -= height;
			}
		}

		// update the scrolling in case the game isn't paused
		if (!HG.isPaused()) {
			if (content_width > width) {
				if (scroll_x_delay > 0) {
					scroll_x_delay--;
				} else {
					scroll_x += scroll_x_speed;
				}
			}
			if (scroll_y_delay > 0) {
				scroll_y_delay--;
			} else {
				scroll_y += scroll_y_speed;
			}
	
			// if the window has reached the end of the scroll area
			// and the flags specify scroll wrapping, then reset to the start
			if ((flags & BOX_FLAG_SCROLL_WRAP) == BOX_FLAG_SCROLL_WRAP) {
				// Java's % keeps the sign of the dividend, so negatives are shifted back into
				// range. For example, -5 % 100 = -5 becomes 95.
				scroll_x = (scroll_x) % content_width;
				scroll_y = (scroll_y) % content_height;
				if (scroll_x < 0)
					scroll_x += content_width;
				if (scroll_y < 0)
					scroll_y += content_height;
			} else if ((flags & BOX_FLAG_NO_WORD_WRAP) == BOX_FLAG_NO_WORD_WRAP) {
				// Once past the end, text jumps to -content_width and scrolls back in. Y is not
				// limited here.
				scroll_x = (scroll_x > (content_width)) ? -content_width : scroll_x;
			} else {
				// Keeps the window inside the content: 0 up to the hidden width or height.
				scroll_x = Util.clip(scroll_x, 0, content_width - width);
				scroll_y = Util.clip(scroll_y, 0, content_height - height);
			}
		}
		
		// draw the content

		// save the clip region
		int clip_x = g.getClipX();
		int clip_y = g.getClipY();
		int clip_h = g.getClipHeight();
		int clip_w = g.getClipWidth();

		// calculate the affected part of the clip and get the new clip 
		int clip_x_new = Math.max(clip_x, draw_x);
		int clip_y_new = Math.max(clip_y, draw_y);
		int clip_w_new = Math.min(clip_x - draw_x + clip_w, width);
		int clip_h_new = Math.min(clip_y - draw_y + clip_h, height);
		if (clip_w_new <= 0 || clip_h_new <= 0) return;
		
		// set a new clip
		g.setClip(clip_x_new, clip_y_new, clip_w_new, clip_h_new);
		
		// The layout is chosen by the x speed, not by the flags. At zero, entries stack
		// vertically. Any nonzero x speed lays them out in a row.
		if (scroll_x_speed == 0) {			
		
			int top = scroll_y; 
			int bottom = scroll_y + height;
			// y is the current entry's top relative to the box top, so scrolling by scroll_y
			// starts at -scroll_y.
			int y = -top;

			int md_arrow_w = 0;
			int md_draw_x = 0;
			int md_draw_a = 0;

			for (int data_i = 0; data_i < content.size(); data_i++) {
				// determine the drawing params
				Object md_draw = content.elementAt(data_i);
				int[] md_key_data = ((int[]) content_data.elementAt(data_i));

				// is this part visible?
				if (md_key_data[CONTENT_DATA_HEIGHT] + y < 0) {
					y += md_key_data[CONTENT_DATA_HEIGHT];
					continue;
				}
				
				// calculate the draw position for this content
				int draw_pos_y = y + clip_y_new;
				
				// draw only if this is a string
				if (md_draw instanceof String) {
					// calculate the draw position for the content
					
					if ((md_key_data[CONTENT_DATA_ALIGNMENT] 
					    & (Graphics.HCENTER | Graphics.LEFT | Graphics.RIGHT)) == Graphics.HCENTER) {
						// decide if we can center it or if we better put the arrow there
						if (scroll_y > 0 || height < content_height - scroll_y) {
							// md_arrow_w is always 0 in this method. Scrollable centred text
							// therefore moves 1 pixel right, and right-aligned text does not move.
							md_draw_x = (clip_x_new + clip_w_new / 2) + md_arrow_w / 2 + 1;
						} else {
							md_draw_x = clip_x_new + clip_w_new / 2;						
						}
						md_draw_a = Graphics.TOP | Graphics.HCENTER;
					} else if ((md_key_data[CONTENT_DATA_ALIGNMENT]
					    & (Graphics.HCENTER | Graphics.LEFT | Graphics.RIGHT)) == Graphics.RIGHT) {
						// decide if we can right align it or if we better put the arrow there
						if (scroll_y > 0 || height < content_height - scroll_y) {
							md_draw_x = clip_x_new + clip_w_new - md_arrow_w;
						} else {
							md_draw_x = clip_x_new + clip_w_new;
						}
						md_draw_a = Graphics.TOP | Graphics.RIGHT;
					} else {
						md_draw_x = clip_x_new;
						md_draw_a = Graphics.TOP | Graphics.LEFT;
					}
					
					// draw the string
					Gfx.drawString(g, md_draw_x,
							draw_pos_y, (String) md_draw, md_key_data[CONTENT_DATA_TEXT_FONT],
							md_draw_a, md_key_data[CONTENT_DATA_TEXT_STYLE],
							md_key_data[CONTENT_DATA_TEXT_COLOR_FG],
							md_key_data[CONTENT_DATA_TEXT_COLOR_BG]);
				}
				
				// check if we can display more contents, if not exit the loop
				y += md_key_data[CONTENT_DATA_HEIGHT];
				// Stops once the next entry would start below the window.
				if (y > bottom) {
					break;
				}
			}
		} else {
			// We allow a horizontal scrolling of contents
			
			int left = scroll_x; 
			int right = scroll_x + width;
			int x = -left;
			
			for (int data_i = 0; data_i < content.size(); data_i++) {
				// determine the drawing params
				Object md_draw = content.elementAt(data_i);
				int[] md_key_data = ((int[]) content_data.elementAt(data_i));

				// is this part visible?
				if (md_key_data[CONTENT_DATA_WIDTH] + x < 0) {
					x += md_key_data[CONTENT_DATA_WIDTH];
					continue;
				}
				
				// calculate the draw position for this content
				int draw_pos_y = clip_y_new;
				// The row layout uses the same scheme as the vertical one, with widths and x in
				// place of heights and y, all on the clip top line.
				int draw_pos_x = x + clip_x_new;
				int md_draw_a = 0;
				int x_size = clip_w_new;
				
				// draw only if this is a string
				if (md_draw instanceof String) {
					// calculate the draw position for the content
					
					if ((md_key_data[CONTENT_DATA_ALIGNMENT] 
					    & (Graphics.HCENTER | Graphics.LEFT | Graphics.RIGHT)) == Graphics.HCENTER) {
						draw_pos_x = 
							(clip_x_new + x_size / 2);
						md_draw_a = Graphics.TOP | Graphics.HCENTER;
					} else if ((md_key_data[CONTENT_DATA_ALIGNMENT]
					    & (Graphics.HCENTER | Graphics.LEFT | Graphics.RIGHT)) == Graphics.RIGHT) {
						draw_pos_x = 
							clip_x_new + x_size;
						md_draw_a = Graphics.TOP | Graphics.RIGHT;
					} else {
						draw_pos_x = clip_x_new;						
						md_draw_a = Graphics.TOP | Graphics.LEFT;
					}
					
					// content wider than the box is drawn at its scroll position
					if (width < content_width) {
						draw_pos_x = x + clip_x_new;
						md_draw_a = Graphics.TOP | Graphics.LEFT;
					}
					Gfx.drawString(g, draw_pos_x,
							draw_pos_y, (String) md_draw, md_key_data[CONTENT_DATA_TEXT_FONT],
							md_draw_a, md_key_data[CONTENT_DATA_TEXT_STYLE],
							md_key_data[CONTENT_DATA_TEXT_COLOR_FG],
							md_key_data[CONTENT_DATA_TEXT_COLOR_BG]);
				}
				
				// check if we can display more contents, if not exit the loop
				x += md_key_data[CONTENT_DATA_WIDTH];
				if (x > right) {
					break;
				}
			}
		}
		
		// restore the previous clip region
		g.setClip(clip_x, clip_y, clip_w, clip_h);
		
	}

	/**
	 * Sets the scroll delay for x and y scrolling.
	 * 
	 * @param xdelay
	 * @param ydelay
	 */
	public void setScrollDelay(int xdelay, int ydelay) {
		// Delays are counted in paint calls before the matching speed takes effect.
		scroll_x_delay = xdelay;
		scroll_y_delay = ydelay;
	}

	/**
	 * Sets the scroll speed for x and y scrolling.
	 * 
	 * @param xspeed
	 * @param yspeed
	 */
	public void setScrollSpeed(int xspeed, int yspeed) {
		scroll_x_speed = xspeed;
		scroll_y_speed = yspeed;
	}

	/**
	 * Sets the scroll position
	 * 
	 * @param xpos
	 * @param ypos
	 */
	public void setScrollPosition(int xpos, int ypos) {
		scroll_x = xpos;
		scroll_y = ypos;
	}

	/**
	 * Returns the height of the smartbox.
	 * @return the height of the smartbox
	 */
	public int getHeight() {
		
		return height;
		
	}

	/**
	 * Returns the height of the smartbox content.
	 * @return the height of the smartbox contents
	 */
	public int getContentHeight() {
		
		return content_height;
		
	}

	/**
	 * Adapt the height to the scroll height. If a min and max value are specified,
	 * make sure we aren't smaller or bigger than the values specified.
	 * 
	 * @param min
	 * @param max
	 */
	public void snapHeight(int min, int max) {
		
		// Height is content_height clamped to [min, max], and min wins if min > max. For example,
		// with min 64 and max 120, content 200 gives 120 and content 30 gives 64.
		height = Math.min(content_height, max);
		height = Math.max(height, min);
	
	}

	/** the minimum amount of content parts to calculate with */
	public static final int SMARTBOX_SIZE = 10;

	/** the growing rate data for the storage vectors */
	public static final int SMARTBOX_GROW = 10;
	
	private static final void logMessage(String message) {
	}
	
}
