/*
 * Builds, lays out, scrolls and draws a vertical list menu whose items are int arrays, and routes
 * key and pointer input to them. Items come from a per-state table read from the "mt" resource or
 * are added by hand. In each item, field 0 is the type, field 1 the height in pixels, field 2 flag
 * bits, and fields from 3 on are type-specific. setState clears the menu, copies the state's rows
 * into items and softkeys, then init computes the layout area, asks MenuImpl for each item's label
 * object and picks a selection. selectionFocus is the target content y for the centre of the menu
 * area, and scrollOffset eases toward it on each drawComponents call.
 */
package com.hg.townsmen6.menu;

import com.hg.j2me.J2MEActivity;
import com.hg.j2me.lcdui.Graphics;
import com.hg.townsmen6.HG;
import com.hg.townsmen6.game.MenuImpl;
import com.hg.townsmen6.util.Gfx;
import com.hg.townsmen6.util.Language;
import com.hg.townsmen6.util.Util;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Stack;

public final class Menu implements MenuDef {
	
	/**
	 * Indexes into the two-element Object[] label object built by setMenuItemText: slot 0 holds
	 * the raw text, slot 1 the String[] of lines broken to fit a width.
	 */
	private static final int MENU_OBJECT_ITEM_TEXT = 0;
	private static final int MENU_OBJECT_ITEM_BROKEN_TEXT = 1;
	
	// button/item states
	private static final int MENU_ITEM_DISABLED  = 0x0001;
	/**
	 * Bits kept in item field 2; a set DISABLED bit sends clicks to onClickDisabledMenuComponent
	 * and makes drawComponents pass enabled=false.
	 */
	private static final int MENU_ITEM_INVISIBLE = 0x0002; 
	
	/** Items with a type above 200 can be selected. */
	private static final boolean isItemSelectable(int type) {
		// For example, types 201 to 206 handled in clickItem are selectable, while type 101 used
		// for message box text is not.
		return type > 200;
	}
	
	/** Menu table, indexed by state: entry 0 holds the style, the others the items. */
	private static int[][][] menuTable = null;
	  
	/** Menu states and properties. */
	public int state = -1;
	/**
	 * style is taken from entry 0 of the state's table row, reset to 1 by clear, and set to 3 for
	 * message boxes; parameter is whatever setState received (-1 by default); object is saved and
	 * restored with the history.
	 */
	public int style = -1;
	public int parameter = -1;
	public Object object = null;
	public boolean opaque = true;
		
	/** The menu's title. */
	public String title = null;
		
	/** Navigation history for the menu. */
	private Stack history = null;
		
	/** Menu item height */
	public static int currentItemHeight;
	/** Menu item y value */
	public static int currentItemTextY;
	/** Menu item width value */
	public static int currentItemWidth;
	/**
	 * These statics are rewritten by drawComponents for each item just before drawMenuComponent,
	 * so they describe the item being drawn only during that call; the draw helpers below read
	 * them, and every Menu instance shares them.
	 */
	public static int currentItemX;
	public static int currentItemY;

	/** Softkey buttons*/
	public int softkeyDeclineCommand;
	/**
	 * A command of -1 means the key has none, as set by clear; other commands go to
	 * HG.handleCommand with their parameter. 4101 is the default decline that init adds when
	 * history exists, and 4102 the default accept that selectItem adds, which clicks the selected
	 * item.
	 */
	public int softkeyDeclineIcon;
	public int softkeyDeclineParameter;
	public int softkeyAcceptCommand;
	public int softkeyAcceptIcon;
	public int softkeyAcceptParameter;
	public int softkeyDeclinePositionX, softkeyDeclinePositionY;
	public int softkeyAcceptPositionX, softkeyAcceptPositionY;
	public int navkeyCenterCommand, navkeyCenterIcon, navkeyCenterParameter;

	/**
	 * Insets from the canvas edges; init derives the menuArea values from them after the MenuImpl
	 * init hooks have had a chance to change them.
	 */
	public int menuBorderRight;
	public int menuBorderLeft;
	public int menuBorderTop;
	public int menuBorderBottom;
	public int menuAreaTop, menuAreaLeft, menuAreaWidth;
	public int menuAreaRight, menuAreaBottom, menuAreaHeight;
	/**
	 * Sum of all item heights, recomputed by computeMenuHeight.
	 */
	public int menuHeight;
	
	
	/**
	 * Both are content y values shown at the vertical centre of the menu area and are kept between
	 * menuAreaHeight/2 and menuHeight-menuAreaHeight/2, so the list never scrolls past its ends.
	 */
	private int selectionFocus, scrollOffset;
	/**
	 * True while scrollOffset has not yet reached selectionFocus; set by computeScrollOffset.
	 */
	public boolean isScrolling;
	public boolean canScrollUp, canScrollDown;
	
	/** Menu items */
	private int[][] items;
	/**
	 * itemObjects holds one label object per item, itemCount counts the used slots of items
	 * (capacity grows in steps of 4), and itemPositions holds the top y of each item plus the
	 * total height in its last slot.
	 */
	private Object[] itemObjects;
	private int selectedItem;
	private int itemCount;
	private boolean initialized;
	private int[] itemPositions;
		
	//////////////////////////////   Creation and Initialization   //////////////////////////////
		
	public Menu() {
		// The state field stays -1, so reload treats this menu as built by hand and never reloads
		// it from the table.
		clear();
	}
		
	public Menu(int state) {
		// Builds the items from the table row for this state without recording any history.
		setState(state, false);
	}

	/** Reads the menu table from the "mt" resource, if it is not loaded yet. */
	public static void readMenuTable() {
		// Loads only once; clearMenuTable forces a re-read on the next call.
		if (menuTable == null) {
			DataInputStream in = null;
			try {
				// Tries the resource under the current density prefix first and falls back to the
				// default density prefix.
				InputStream is = Util.getResourceAsStream("/" + HG.getDensityPrefix("raw") + "mt");
				if (is == null) {
					is = Util.getResourceAsStream("/" + HG.getDefaultDensityPrefix("raw") + "mt");
				}
				in = new DataInputStream(is);
				
				// Stream layout: a byte state count, then for each state a style byte and an item
				// count byte, then for each item a field count byte, a type byte and ints for
				// fields 3 up to the field count minus one.
				final int numberOfMenuStates = in.readByte();
				menuTable = new int[numberOfMenuStates][][];
				for (int i = 0; i < numberOfMenuStates; i++) {
					final int style = in.readByte();
					final int numberOfItemsInState = in.readByte();
					// Slot 0 of each state holds only the style, so items start at index 1.
					menuTable[i] = new int[numberOfItemsInState + 1][];
					menuTable[i][0] = new int[] {style};
					for (int j = 1; j <= numberOfItemsInState; j++) {
						final int numberOfFields = in.readByte();
						menuTable[i][j] = new int[numberOfFields];
						// Masking keeps types above 127 positive, so a stored 201 reads back as
						// 201 and not -55.
						menuTable[i][j][0] = in.readByte() & 0xff;
						// fields 1 and 2 are filled at runtime
						for (int k = 3; k < numberOfFields; k++) {
							menuTable[i][j][k] = in.readInt();
						}
					}
				}
			} catch (Throwable e) {
				e.printStackTrace();
				// Errors are reported through HG.handleError instead of thrown, so callers
				// continue with whatever table was built.
				HG.handleError(e, "Menu.readMenuTable()");
			} finally {
				try {
					in.close();
				} catch (Throwable e) {
					HG.handleError(e, null);
				}
			}
		}
	}
	
	public static void clearMenuTable() {
		// Drops the table so the next readMenuTable reads it again, for example after the density
		// prefix changes.
		menuTable = null;
	}
	
	/** Shows a message box with the given text and optional accept and decline commands. */
	public static Menu showMessageBox(int text, int cmdAccept, int cmdDecline) {
		// Builds a single type 101 item whose parameter is the text id; a softkey is set only when
		// its command is not -1. Side borders are 8 px and top and bottom a sixth of the canvas,
		// e.g. 80 px each on a 480 px tall canvas. The menu is pushed onto HG's menu stack and
		// returned.
		final Menu menu = new Menu();
		menu.addMenuItem(101, text, 1);
		if (cmdAccept != -1) {
			menu.softkeyAcceptCommand = cmdAccept;
			menu.softkeyAcceptIcon = HG.getImageFrame("FRM_SK_YES");
		}
		if (cmdDecline != -1) {
			menu.softkeyDeclineCommand = cmdDecline;
			menu.softkeyDeclineIcon = HG.getImageFrame("FRM_SK_NO");
		}
		menu.menuBorderLeft = menu.menuBorderRight = 8;
		menu.menuBorderTop = menu.menuBorderBottom = Gfx.canvasHeight / 6;
		menu.style = 3;
		menu.opaque = false;
		menu.init(false);
		HG.pushMenu(menu);
		return menu;
	}

	/** Basic initialization of the menu. */
	public void clear() {
			
		// Resets layout, softkeys and items but not state, parameter, object, title or history;
		// setState sets state and parameter itself after calling this.
		menuBorderTop = menuBorderLeft = menuBorderRight = menuBorderBottom = 0;
		menuAreaWidth = menuAreaHeight = 0;
		canScrollDown = false;
		canScrollUp = false;
			
		softkeyAcceptIcon = softkeyDeclineIcon = navkeyCenterIcon = 0;
		softkeyAcceptCommand = softkeyDeclineCommand = navkeyCenterCommand = -1;
		softkeyAcceptParameter = softkeyDeclineParameter = navkeyCenterParameter = -1;
			
		// Called after the softkey reset so MenuImpl can set its own defaults on top of the
		// cleared values.
		MenuImpl.onInitSoftkeys(this);
			
		selectedItem = -1;
		selectionFocus = 0;
		scrollOffset = 0;
		style = 1;
		initialized = false;
		itemCount = 0;
		items = new int[8][];
		// The cached textbox is static, so this forces the selected label's box to be rebuilt for
		// this menu.
		isBoxValid=false;
	}
		
	/** Like init, but forces an initialization for the next rendering cycle. */
	public void reInit(boolean ignoreItemLabelObjects) {
			
		// Clearing the flag makes the guarded init body run again.
		initialized = false;
		init(ignoreItemLabelObjects);
	}

	/** Computes and sets all values to render the menu. */
	public void init(boolean ignoreItemLabelObjects) {
			
		if (!initialized) {
			// When true, the existing itemObjects array is reused and itemCount is taken from its
			// length, so an earlier init must have created it; the loop below still asks MenuImpl
			// for every entry.
			if (!ignoreItemLabelObjects) {
				itemObjects = new Object[itemCount];
			} else {
				itemCount = itemObjects.length;
			}
			// One extra slot so itemPositions[itemCount] can hold the total height.
			itemPositions = new int[itemCount+1];
			menuHeight = 0;

			MenuImpl.onInitSoftkeys(this);
			// The hooks run before the area is computed, so borders they set are used below.
			MenuImpl.onInitMenu(this);
				
			// Example: a 320x480 canvas with borders 8, 8, 80 and 80 gives top 84, left 11, right
			// 309, bottom 400, width 298 and height 316.
			menuAreaTop = menuBorderTop + 4;
			menuAreaLeft = menuBorderLeft + 3;
			menuAreaRight = Gfx.canvasWidth - menuBorderRight - 3;
			menuAreaBottom = Gfx.canvasHeight - menuBorderBottom + 0;
			menuAreaWidth = menuAreaRight - menuAreaLeft;
			menuAreaHeight = menuAreaBottom - menuAreaTop;
				
			// Labels are requested after the area is known, so setMenuItemText can break text to
			// menuAreaWidth.
			for (int i = 0; i < itemCount; i++) {
				final int[] item = items[i];
				// Get label for item
				itemObjects[i] = MenuImpl.onInitMenuComponent(this, i, item[0], item);
			}
				
			// If the back button was not set before, use the default
			if (this.softkeyDeclineCommand == -1 && this.hasHistory()) {
				// Added only when no decline command was set and there is a state to go back to.
				this.softkeyDeclineCommand = 4101;
				this.softkeyDeclineIcon = HG.getImageFrame("FRM_SK_BACK");
			}
				
			computeMenuHeight();
			// A list taller than the area starts at its top, so only downward scrolling is
			// possible.
			if (menuHeight > menuAreaHeight) {
				canScrollDown = true;
				canScrollUp = false;
			}
				
			// deferred init
			MenuImpl.onPostInitMenu(this);
				
			// no focused item?
			if (selectedItem == -1) {
				// getFirstSelectable returns 0 if nothing qualifies.
				selectedItem = getFirstSelectable();
			}
			// Also sets the default accept softkey and selectionFocus for the chosen item.
			selectItem(selectedItem, true);
				
			// Jumping straight to the focus avoids an easing animation on the first draw.
			scrollOffset = selectionFocus;
				
			initialized = true;
				
		}
	}

	/**
	 * Regenerates the menu and optionally keeps the object.
	 */
	public void reload(boolean ignoreItemLabelObjects) {
		// The selection and offset are saved first because both paths below call clear, which
		// resets them.
		final int selected = getSelectedItem();
		final int offset = scrollOffset;
			
		// if the menu was done manually, we can't load the table again
		if (state == -1) 
			reInit(ignoreItemLabelObjects);
		else 
			setState(state, false);
			
		// The old index is clamped by selectItem if the rebuilt menu has fewer selectable items.
		selectItem(selected, true);
		scrollOffset = offset;
	}

	/**
	 * Sets the menu state. <code>pushHistory</code>=true means the current menu
	 * state is added to the history, so hitting the back button will activate
	 * it.
	 */
	public void setState(int state) {
		setState(state, true);
	}
		
	public void setState(int state, boolean pushHistory) {
		setState(state, -1, pushHistory);
	}
		
	public void setState(int state, int parameter) {
		setState(state, parameter, true);
	}
		
	/**
	 * Order matters: the old state is pushed before clear wipes it, and onLeaveMenu sees the menu
	 * with its old items. Exceptions are reported, not thrown.
	 */
	public void setState(int state, int parameter, boolean pushHistory) {
		try {
			final int oldState = this.state;
				
			if (pushHistory && oldState != -1) {
				pushHistory();
			}
				
			// Also called when the old state is -1, so the hook has to accept that value.
			MenuImpl.onLeaveMenu(this, oldState);
				
			clear();
			this.state = state;
			this.parameter = parameter;
				
			if (state != -1) {
				// get table definition for the menu state
				final int[][] mt = menuTable[state];
				if (mt != null) {
					// Table rows are stored themselves, not copied, so later writes to their
					// fields (heights, flags, check states) stay in menuTable and are seen the
					// next time this state is entered.
					this.style = mt[0][0];

					//add table items
					for (int i = 1; i < mt.length; i++) {
						final int[] item=mt[i];
							
						// Rows with type 100 and above become items; type 1 and 2 rows set the
						// accept and decline softkeys from field 3 (command) and field 4 (icon);
						// any other type is skipped.
						if (item[0] >= 100) {
							addMenuItem(item);
						} else {
							switch (item[0]) {
							case 1: // accept button
								softkeyAcceptCommand = item[3];
								softkeyAcceptIcon = item[4];
								break;
							case 2: // decline button
								softkeyDeclineCommand = item[3];
								softkeyDeclineIcon = item[4];
								break;
							} // end switch
						}
					} // end for
				}
			}
				
			// Runs after the items are in place and before init, so the hook can add, remove or
			// change items.
			MenuImpl.onEnterMenu(this, state);
				
			init(false);
								
		} catch (Exception e) {
			HG.handleError(e, "Menu.setState(" + state + ", " + parameter + ", " + pushHistory + ")");
		}
		
	}

	//////////////////////////////   History Methods   //////////////////////////////
		
	/** Pushes the current state to the navigation history. */
	public void pushHistory() {
		if (history == null) 
			history = new Stack();
			
		// A snapshot of state, parameter, selection and object, popped by back in the same order.
		history.push(new Object[] {
			new Integer(state),
			new Integer(parameter),
			new Integer(selectedItem),
			object});
	}
		
	/** Navigates history backwards. */
	public void back() {
		// setState is called with pushHistory false so going back doesn't record a new entry;
		// selection and object are restored after it because setState clears them. With no
		// history, the whole menu is closed through HG.popMenu.
		if (history != null && history.size() > 0) {
			final Object[] entry = (Object[]) history.pop();
			setState(((Integer) entry[0]).intValue(), ((Integer) entry[1]).intValue(), false);
			selectItem(((Integer) entry[2]).intValue(), true);
			setObject(entry[3]);
				
			scrollOffset = selectionFocus;

		} else 
			HG.popMenu();
	}
		
	/** Returns whether the menu's navigation history is filled. */
	public boolean hasHistory() {
		return history != null && history.size() > 0;
	}
		
	/**Clears the navigation history for the menu. */
	public void clearHistory() {
		if (history != null) 
			history.removeAllElements();
	}
		
	//////////////////////////////   Special Information   //////////////////////////////
		
	/** Sets the menu's arbitrary data object. */
	public void setObject(Object obj) {
		this.object = obj; 
	}
		
	/** Gets the menu's arbitrary data object. */
	public Object getObject() {
		return this.object;
	}
		
	//////////////////////////////   Item Adding & Removing   //////////////////////////////
		
	/** Updates the menu item description. */
	public void updateMenuItem(int itemID, int param, int value) {
		// Out-of-range indexes are ignored silently; the index check is against the array's
		// capacity, not itemCount.
		if (itemID >= 0 && itemID < items.length) {
			if (param >= 0 && param < items[itemID].length)
				items[itemID][param] = value;
		}
	}
		
	public void addMenuItem(int type) {
		// Fields 1 and 2 (height and flags) start at 0; the given parameters go into fields 3 and
		// up.
		addMenuItem(new int[] {type, 0, 0});
	}
		
	public void addMenuItem(int type, int param1) {
		addMenuItem(new int[] {type, 0, 0, param1});
	}
		
	public void addMenuItem(int type, int param1, int param2) {
		addMenuItem(new int[] {type, 0, 0, param1, param2});
	}
		
	public void addMenuItem(int type, int param1, int param2, int param3) {
		addMenuItem(new int[] {type, 0, 0, param1, param2, param3});
	}
		
	public void addMenuItem(final int[] item) {
		if (itemCount >= items.length) {
			// Grows by 4 slots; existing rows are kept in order.
			final int[][] newItems = new int[items.length + 4][];
			System.arraycopy(items, 0, newItems, 0, items.length);
			items = newItems;
		}
		items[itemCount] = item;
		itemCount++;
	}
		
	public void insertMenuItem(final int[] item, int pos) {
		if (itemCount >= items.length) {
			final int[][] newItems = new int[items.length + 4][];
			System.arraycopy(items, 0, newItems, 0, items.length);
			items = newItems;
		}
		// Shifts the items from pos onward one slot right; pos must be between 0 and itemCount.
		// itemObjects and itemPositions only follow after the next init.
		for (int i = itemCount++; i > pos; i--) 
			items[i] = items[i-1];
			
		items[pos] = item;
	}
		
	public void removeMenuItem(int n) {
		// Shifts later items left over index n; like insertMenuItem, it needs a reInit before the
		// labels and positions match again.
		for (int j = n, len = --itemCount; j < len; j++) 
			items[j] =  items[j+1];
	}
		
	public final int[] getMenuItem(int n) {
		return items[n];
	}
		
	public final void setMenuItemObject(final int pos, final Object o) {
		itemObjects[pos] = o;
	}
		
	public final Object getMenuItemObject(final int pos) {
		return itemObjects[pos];
	}
	
	public final Object setMenuItemText(final int pos, final String text, final int font) {
		return setMenuItemText(pos, text, font, menuAreaWidth);
	}
		
	/**
	 * When both texts are null, the result holds an empty line list. When the object already has
	 * text, that stored text is kept and only re-broken at max, and the text argument is not used.
	 * Otherwise the new text is stored and broken. The object is returned, not stored; a newly
	 * made array reaches itemObjects only if the caller stores it.
	 */
	public final Object setMenuItemText(final int pos, final String text, final int font, final int max) {
		Object[] obj = (Object[]) getMenuItemObject(pos);
		if (obj == null) 
			obj = new Object[2];
			
		if (text == null && obj[MENU_OBJECT_ITEM_TEXT] == null){ 
			obj[MENU_OBJECT_ITEM_TEXT] =  null;
			obj[MENU_OBJECT_ITEM_BROKEN_TEXT] = new String[0];
		} else if (obj[MENU_OBJECT_ITEM_TEXT] != null){
			obj[MENU_OBJECT_ITEM_BROKEN_TEXT] = Language.breakLines((String) obj[MENU_OBJECT_ITEM_TEXT], Gfx.getFont(font), max);
		} else {
			obj[MENU_OBJECT_ITEM_TEXT] = text;
			obj[MENU_OBJECT_ITEM_BROKEN_TEXT] = Language.breakLines(text, Gfx.getFont(font), max);
		}
		return obj;
	}
		
	public final String[] getMenuItemText(final int pos) {
		// Returns null when the item has no label object.
		return itemObjects[pos] == null ? null : ((String[]) ((Object[])itemObjects[pos])[MENU_OBJECT_ITEM_BROKEN_TEXT]);
	}
		
	public static final String[] getMenuItemBrokenText(final Object obj) {
		return obj == null ? null : ((String[]) ((Object[])obj)[MENU_OBJECT_ITEM_BROKEN_TEXT]);
	}
		
	/** Returns the number of items within the menu. */
	public final int getMenuItemCount() {
		return itemCount;
	}
		
	/** Returns the currently selected item of the menu. */
	public final int getSelectedItem() {
		return selectedItem;
	}
		
	/** Sets whether a menu item is visible and clickable or not. */
	public void setMenuItemVisible(int menuItem, boolean visible) {
		if (visible) 
			items[menuItem][2] &= ~MENU_ITEM_INVISIBLE;
		else
			items[menuItem][2] |= MENU_ITEM_INVISIBLE;
	}
		
	/** Sets whether a menu item is enabled and clickable or not. */
	public void setMenuItemEnabled(int menuItem, boolean enabled) {
		if (enabled) 
			items[menuItem][2] &= ~MENU_ITEM_DISABLED;
		else
			items[menuItem][2] |= MENU_ITEM_DISABLED;
	}

	private boolean isFocusable(int pos) {
		// Items taller than a third of the area get focus in a scrolling menu, so long text can be
		// scrolled through by key; e.g. with a 316 px area, any item above 105 px.
		return isItemSelectable(items[pos][0]) || (items[pos][1] > menuAreaHeight/3 && menuHeight>menuAreaHeight);
	}
	
	public int getLastSelectable() {
		int y=0;
		// Walks from the bottom, adding heights, and stops at the first focusable item or once the
		// bottom items together pass a third of the area. Example: three 40 px items in a
		// scrolling 300 px menu give 40, 80, 120 > 100, so itemCount-3 is returned if none was
		// focusable.
		for (int i = itemCount-1; i>=0; i--) {
			y+=items[i][1];
			if (isFocusable(i) || (y> menuAreaHeight/3 && menuHeight>menuAreaHeight)) {
				return i;
			}
		}
		return itemCount-1;
	}
	
	public int getFirstSelectable() {
		int y=0;
		// Same test walking from the top; returns 0 when nothing qualifies.
		for (int i = 0; i<itemCount; i++) {
			y+=items[i][1];
			if (isFocusable(i) || (y> menuAreaHeight/3 && menuHeight>menuAreaHeight)) {
				return i;
			}
		}
		return 0;
	}

	/**Looks for the first selectable item, starting at pos. */
	public int getNextSelectableItem(int pos) {
		// Returns pos itself when nothing from pos on is focusable, so callers can't tell a miss
		// from a hit on pos.
		for (int i = pos; i < itemCount; i++)
			if (isFocusable(i))
				return i;
		return pos;
	}
	
	/**Looks for the first selectable item, going backwards from pos. */
	public int getPreviousSelectableItem(int pos) {
		// Like getNextSelectableItem, returns pos unchanged when nothing focusable is found.
		for (int i = pos; i >= 0; i--)
			if (isFocusable(i))
				return i;
		return pos;
	}
	
	//////////////////////////////   Item Selection Methods   //////////////////////////////
	
	/** Selects a menu item. */
	public void selectItem(int n, boolean doScroll) {
		selectItem(n, -1, doScroll);
	}
	
	private void selectItem(int n, int keyCode, boolean doScroll) {
		// Indexes at or above itemCount are ignored; others are clamped between the first and last
		// selectable index. selectedItem must already be a valid index, because its row is read
		// for the focus-lost callback.
		if (itemCount > 0 && n < itemCount) {
			int min = getFirstSelectable();
			int max = getLastSelectable();
			if (n < min) n = min;
			if (n >= max) n = max;
			
			final int[] oldSelected = items[selectedItem];
			final int[] newSelected = items[n];
			
			final int oldSelectedT = oldSelected[0];
			final int newSelectedT = newSelected[0];
			
			final int oldIndex = selectedItem;
			selectedItem = n;

			// set a default accept key for selectable items and remove it again for the others
			if (this.softkeyAcceptCommand == -1 && isItemSelectable(newSelectedT)) {
				this.softkeyAcceptCommand = 4102;
				this.softkeyAcceptIcon = HG.getImageFrame("FRM_SK_YES");
			} else if (this.softkeyAcceptCommand == 4102 && isItemSelectable(newSelectedT)==false) {
				this.softkeyAcceptCommand = -1;
			}

			// The old item is told it lost focus before the new one gains it.
			MenuImpl.onFocusMenuComponent(this, oldIndex, oldSelectedT, oldSelected, false);
			MenuImpl.onFocusMenuComponent(this, n, newSelectedT, newSelected, true);
			
			computeMenuHeight();
			if (doScroll) {
				// Example: a selectable item at y 200 with height 60 puts the focus at 230. When
				// moving from a selectable item to a tall text item, the focus goes to the text's
				// top, or to its bottom when key 2 moved up from the item just below.
				if (isItemSelectable(newSelectedT))
					selectionFocus = itemPositions[n] + (newSelected[1]/2);
				else if (isItemSelectable(oldSelectedT)) {
					selectionFocus = itemPositions[n];
					if (oldIndex==n+1 && keyCode==2)
						selectionFocus += newSelected[1];
				}
				
				// Clamps to the scroll range; in a menu shorter than the area the second test wins
				// and the focus is menuAreaHeight/2.
				if (selectionFocus > menuHeight-menuAreaHeight/2)
					selectionFocus = menuHeight-menuAreaHeight/2;
				if (selectionFocus < menuAreaHeight/2)
					selectionFocus = menuAreaHeight/2;
			}
			// The selected label's cached textbox must be rebuilt for the new item.
			isBoxValid=false;
		}
	}
	
	/** Triggers a click on the supplied menu item. */
	public boolean clickItem(int n) {
		return clickItem(n,false);
	}
	/** Triggers a click on the supplied menu item. */
	public boolean clickItem(int n, boolean doubleClick) {
		
		// Returns the result of the MenuImpl callback for disabled and default types and true for
		// every other case.
		final int[] item = items[n];
		boolean ret = true;
		
		if ((item[2] & MENU_ITEM_DISABLED) != 0) {
			ret = MenuImpl.onClickDisabledMenuComponent(this, n, item[0], item);
		} else {
			final int type = item[0];	
			
			switch(type) {
			case 201:
			case 202:
			case 203:
				// Button types take their command from field 4 and its parameter from field 5.
				HG.handleCommand(item[4], item[5]);
				break;
				
				/* Radio Button */
			case 206: {
				// Radio items use field 4 as a group and field 6 as a checked flag; checking one
				// clears the others of the same type and group and switches the language to the id
				// in field 7.
				final int group = item[4];
				if (item[6] == 0) {
					for (int i = 0; i < itemCount; i++) {
						final int[] it = items[i];
						if (i != n && it[0] == 206 && it[4] == group)
							it[6] = 0;
					}
					item[6] = 1;
					Language.setLanguage(item[7]);
				}
				/* Check Box / No Radio */
			} 
			// Case 206 has no break, so radio clicks continue here; with a nonzero group their
			// field 6 is already 1 and nothing more happens. A check box in group 0 toggles; in a
			// nonzero group it acts like a radio button and each unchecked item is passed to
			// onClickMenuComponent. Clicking an already checked grouped item does nothing.
			case 205:
			{
				final int group = item[4];
				if (group == 0) {
					item[6] = 1 - item[6];
					MenuImpl.onClickMenuComponent(this, n, type, item, doubleClick);
				} else {
					if (item[6] == 0) {
						for (int i = 0; i < itemCount; i++) {
							final int[] it = items[i];
							if (i != n && it[0] == 205 && it[4] == group) {
								it[6] = 0;
								MenuImpl.onClickMenuComponent(this, n, type, it, doubleClick);
							}
						}
						item[6] = 1;
						MenuImpl.onClickMenuComponent(this, n, type, item, doubleClick);
					}
				}	
				break;
			}
			default:
				ret = MenuImpl.onClickMenuComponent(this, n, type, item, doubleClick);
				break;
			}
		}
		return ret;
	}
	
	//////////////////////////////   Size Methods   //////////////////////////////
		
	/** Computes the overall menu height and the position of every item. */
	private void computeMenuHeight() {
		// Stores the running sum as each item's top y; e.g. heights 40, 60 and 40 give positions
		// 0, 40 and 100 and a total of 140.
		menuHeight = 0;
		for (int i = 0; i < itemCount; i++) {
			final int[] item = items[i]; 
			if (item != null) {
				itemPositions[i] = menuHeight;
				menuHeight+= item[1];
			}
		}
		itemPositions[itemCount] = menuHeight;
	}
		
	/** Computes the scroll offset for the current rendering cycle and sets some related variables. */
	private void computeScrollOffset() {
		// Moves half the remaining distance per frame and handles a gap of 1 directly, since
		// halving 1 gives 0. Example: from 0 to 100 it goes 50, 75, 87, 93, 96, 98, 99, 100.
		final int toScroll = selectionFocus;
		if (scrollOffset - toScroll == 1) scrollOffset--;
		if (scrollOffset - toScroll ==-1) scrollOffset++;
		scrollOffset+= (toScroll-scrollOffset)/2;
		isScrolling = scrollOffset != selectionFocus;
		if (isScrolling) isBoxValid=false;
			
		canScrollUp = true;
		canScrollDown = true;
			
		if (scrollOffset <= menuAreaHeight/2)
			canScrollUp = false;
		// A menu shorter than its area never scrolls down, whatever the offset.
		if (scrollOffset >= menuHeight-menuAreaHeight/2 || menuAreaHeight > menuHeight)
			canScrollDown = false;
	}
		
	//////////////////////////////   Drawing Methods   //////////////////////////////
	public void setItemClip(final Graphics g) {
		g.clipRect(currentItemX, currentItemY, currentItemWidth, currentItemHeight);
	}
	/** Renders the components of the menu. */
	public void drawComponents(final Graphics g) {
		// The scroll position is advanced once per draw, so the easing speed depends on the frame
		// rate.
		computeScrollOffset();

		// Maps content y to screen y so that scrollOffset lands at the area's centre; e.g. top 84,
		// height 316 and offset 158 put the first item at y 84.
		int currentY = menuAreaTop + menuAreaHeight/2 - scrollOffset;
		for (int i = 0; i < itemCount; i++) {
			final int[] item = items[i];
			final int itemHeight = item[1];
				
			// Items lying entirely above the top border are skipped, but their heights are still
			// added to currentY.
			if (currentY + itemHeight > menuBorderTop) {
				currentItemX = menuAreaLeft;
				currentItemY = currentY;
				currentItemTextY = itemHeight/2 + currentY;
				currentItemWidth = menuAreaWidth;
				currentItemHeight = itemHeight;
				// The clip's top is clamped to menuAreaTop so a partly scrolled-out item can't
				// draw above the area.
				g.setClip(currentItemX, currentY < menuAreaTop ? menuAreaTop : currentY, currentItemWidth, currentItemHeight);
				MenuImpl.drawMenuComponent(g, this, currentY, i, item[0], (item[2] & MENU_ITEM_DISABLED) == 0, selectedItem == i, item);		
			}
			currentY+= itemHeight;
			// Stops once the next item would start below the area.
			if (currentY > menuAreaBottom) 
				break;
		}
		// Restores a full-canvas clip for whatever is drawn after the menu.
		g.setClip(0,0,Gfx.canvasWidth, Gfx.canvasHeight);
	}
	//////////////////////////////   Canvas Event Handling Methods   //////////////////////////////
		
	public boolean handleKeyPress(int keyCode, boolean doubleClick, boolean repeated) {
			
		boolean handled = false;
			
			
		// The selected item's component gets the key first; the built-in handling below runs only
		// if it declines.
		if (!handled && itemCount != 0)
			handled = MenuImpl.onKeyPressMenuComponent(this, selectedItem, items[selectedItem][0], items[selectedItem], keyCode, doubleClick, repeated);
			
		if (!handled) {
			switch (keyCode) {
			case 2: // up
				isBoxValid=false;
				if (itemCount==0)
					break;
				// On a selectable item, a non-repeated up press moves to the previous focusable
				// item and wraps to the last item when it would go before the first selectable
				// one. Unlike the down case, this path leaves handled false, so
				// MenuImpl.onKeyPress still runs.
				if (isItemSelectable(items[selectedItem][0])==true) {
					if (!repeated)	{	
						int newSel = selectedItem-1;
						if (newSel>=0) {
							newSel = getPreviousSelectableItem(newSel);
						}
						if (newSel<0 || newSel < getFirstSelectable()) {
							newSel = itemCount-1;
						}
						selectItem(newSel,keyCode,true);
					}
				} else {
					// On tall text, each press scrolls 16 px, and the previous item is selected
					// without scrolling once the focus passes this item's top or the upper scroll
					// limit.
					selectionFocus -= 16;
					if (menuAreaHeight > menuHeight) { // all items are visible
						selectionFocus = menuAreaHeight/2;
						return true;
					}
					if (selectionFocus < itemPositions[selectedItem] || selectionFocus < menuAreaHeight/2) {
						if (selectedItem > 0 && selectedItem > getFirstSelectable())
							selectItem(selectedItem-1, keyCode, false);
						else
							selectionFocus = menuAreaHeight/2;
					}
				}
				break;
				
			case 5: // down
				isBoxValid=false;
				if (itemCount==0)
					break;
				// Wraps to item 0 past the end; this non-repeated move returns true at once,
				// skipping the MenuImpl.onKeyPress fallback.
				if (isItemSelectable(items[selectedItem][0])==true) {
					if (!repeated) {
						int newSel = selectedItem+1;
						if (newSel<itemCount) {
							newSel = getNextSelectableItem(newSel);
						}
						if (newSel>=itemCount) {
							newSel = 0;
						}
						selectItem(newSel, keyCode, true);
						return true;
					}
				} else {
					// Mirrors the upward text scroll, moving to the next item once the focus
					// passes this item's bottom edge in itemPositions or the lower limit.
					selectionFocus += 16;
					if (menuAreaHeight > menuHeight) { // all items are visible
						selectionFocus = menuAreaHeight/2;
						return true;
					}
					if (selectionFocus >= itemPositions[selectedItem+1] || selectionFocus > menuHeight-menuAreaHeight/2) {
						if (selectedItem < getLastSelectable())
							selectItem(selectedItem+1, keyCode, false);
						else
							selectionFocus = menuHeight-menuAreaHeight/2;
					}
				}
				break;
				
			case 6:
				// no keyfocus necessary!
				if (navkeyCenterCommand != -1 && !repeated) {
					HG.handleCommand(navkeyCenterCommand, navkeyCenterParameter);
					handled = true;
				} else if (itemCount != 0 && !repeated) {
					handled = clickItem(selectedItem, doubleClick);
				}
				break;
				
				
			case 7:
					// The 4102 default clicks the selected item; any other command goes to HG; the
					// key counts as handled either way.
					if (softkeyAcceptCommand==4102) {
						if (!repeated)
							clickItem(selectedItem, doubleClick);
					} else if (softkeyAcceptCommand != -1) {
						HG.handleCommand(softkeyAcceptCommand, softkeyAcceptParameter);
					}
					handled = true;
				break;
				
				
			case 8:
				// State 39 gives this key to HG's icon handler instead of the decline command.
				if (state == 39) {
					HG.onFacebookPressed();
				} else {
					HG.handleCommand(softkeyDeclineCommand, softkeyDeclineParameter);
				}
				handled = true;
				break;
				
			case 22:
				// in state 39 this key closes the application
				if (state == 39) {
					// In state 39 this key ends the activity.
					J2MEActivity.getInstance().finish();
				} else {
					HG.handleCommand(softkeyDeclineCommand, softkeyDeclineParameter);
				}
				handled = true;
				break;
				
			}
			
		}
			
		if (!handled)
			handled = MenuImpl.onKeyPress(this, keyCode, doubleClick, repeated);
			
		return handled;
	}
		
	/* Handles pointer presses on the items and the Facebook symbol. */
	public boolean onPointerPressed(int x, int y, boolean isTouch, boolean doubleClick) {

		boolean handled = false;

		// Only presses inside the borders are matched to items.
		if (x > menuBorderLeft && x < menuAreaRight && y > menuBorderTop
				&& y < menuAreaBottom) {
			// Inverse of the mapping in drawComponents: converts screen y to content y. With top
			// 84, height 316 and offset 158, screen y 84 becomes content y 0.
			int py = y + (scrollOffset - menuAreaHeight / 2 - menuAreaTop);
			//get clicked item
			int item = -1;
			for (int i = 0; i < itemCount; i++) {
				final int[] itemData = items[i];
				final int pos = itemPositions[i];
				// Bounds are inclusive, so a pixel on the border between two items matches the
				// upper one.
				if (py >= pos && py <= pos + itemData[1]) {
					item = i;
					break;
				}
			}

			//click item if it is clicked
			if (item != -1 && isTouch) {
				//item is selected so click it
				if (item == selectedItem) {
					MenuImpl.onPointerPressedMenuComponent(this, x, py, isTouch,
							doubleClick, selectedItem,
							items[selectedItem]);
					clickItem(item);
					handled = true;

				} else {
					selectItem(item, false);
				}
			} 
		}

		// The pressed flag is cleared on every call and set again below only for a non-touch press
		// on the icon.
		MenuImpl.isFaceBookPressed = false;

		//Facebook symbol is clicked
		if (this.state == 39) {
		    // The icon's hit box sits against the bottom of the canvas, left of the
		    // IMG_MENU_POOPSY_BODY image's width, shifted by the icon's offset properties; fWidth
		    // and fHeight hold its right and bottom edges, not its size.
		    int fX = Gfx.canvasWidth 
		    - Gfx.getImageWidth(HG.getImage("IMG_MENU_POOPSY_BODY"))
		    - Gfx.getImageWidth(HG.getImage("IMG_FACEBOOK")) 
		    + Gfx.getImageProperty(HG.getImage("IMG_FACEBOOK"), Gfx.IMAGE_PROPERTY_OFFSET_X);
		    int fY = Gfx.canvasHeight 
		    - Gfx.getImageHeight(HG.getImage("IMG_FACEBOOK"))
		    + Gfx.getImageProperty(HG.getImage("IMG_FACEBOOK"), Gfx.IMAGE_PROPERTY_OFFSET_Y);
		    int fWidth = fX + Gfx.getImageWidth(HG.getImage("IMG_FACEBOOK"));
		    int fHeight = fY + Gfx.getImageHeight(HG.getImage("IMG_FACEBOOK"));

		    if (x >= fX && x <= fWidth && y >= fY && y <= fHeight) {
				if (isTouch) {
					MenuImpl.isFaceBookPressed = false;
					HG.onFacebookPressed();
					handled = true;
				} else {
					MenuImpl.isFaceBookPressed = true;
				}
		    }
		}

		return handled;
	}
		
	/* Handles pointer drags, scrolling the menu vertically. */
	public boolean onPointerMove(int x, int y, int previousX, int previousY) {
		
		boolean handled = false;
		int dx = Math.abs(previousX-x);
		int dy = Math.abs(previousY-y);
		
		// The selected component is told about the drag only when it started inside the menu area.
		if (previousX > menuBorderLeft && previousX < menuAreaRight && previousY > menuBorderTop && previousY < menuAreaBottom) {
			handled = MenuImpl.onPointerMovedMenuComponent(this, x, y, previousX, previousY, selectedItem, items[selectedItem]);
		}

		// we only look at vertical scrolling at the moment
		if (dy > dx) {
			scrollOffset += (previousY-y);
			if (scrollOffset > menuHeight - menuAreaHeight/2) 
				scrollOffset = menuHeight - menuAreaHeight/2;
			if (scrollOffset < menuAreaHeight/2) 
				scrollOffset = menuAreaHeight/2;
			selectionFocus = scrollOffset;
			isBoxValid=false;
		}
				
		return handled;
	}
	
	/**
	 * Cached textbox layout for the selected label, shared by all Menu instances; it is rebuilt
	 * when isBoxValid is false, which selection changes, scrolling, dragging and clear all cause.
	 */
	private static int[] box = null;
	private static boolean isBoxValid=false;
	
	public void drawItemLabel(final Graphics g, final String text, final int fontID, final int justify, final int style, final int color1, final int color2, final boolean isSelected) {
		// Only the selected, non-scrolling label of the active menu uses the cached textbox; the
		// others are drawn as plain strings.
		if (isSelected==true && isScrolling==false && HG.getActiveMenu()==this) {
			if (isBoxValid==false) {
				isBoxValid=true;
				box = Gfx.defineTextbox(box, text, fontID, currentItemX, currentItemTextY, currentItemWidth, currentItemHeight, justify, style, color1, color2);
			}
			// Clips to the item's column over the whole menu area, not just the item's own height.
			g.setClip(currentItemX, menuAreaTop, currentItemWidth, menuAreaHeight);
			Gfx.drawTextbox(g, box, text, fontID);
			Gfx.resetClip(g);
		} else {
			g.setClip(currentItemX, menuAreaTop, currentItemWidth, menuAreaHeight);
			// Text that fits is placed at the left edge, or at the centre when justify bit 1 is
			// set. Wider text has bits 1, 4 and 8 cleared and bit 4 set, keeping the other bits,
			// so it starts at the item's left edge and the clip cuts off the rest.
			if (Gfx.getStringWidth(text, Gfx.getFont(fontID))<currentItemWidth) {
				Gfx.drawString(g, currentItemX+((justify&1)!=0 ? currentItemWidth/2 : 0), currentItemTextY, text, fontID, justify, style, color1, color2);
			} else {
				Gfx.drawString(g, currentItemX, currentItemTextY, text, fontID, (justify&~0xd)|4, style, color1, color2);
			}
		}
	}
	
	public void drawFixedItemText(final Graphics g, final String text, final int fontID, final int justify, final int style, final int color1, final int color2, final int currentY) {
		drawFixedItemText(g, new String[] {text}, fontID, justify, style, color1, color2, currentY);
	}
	
	/**
	 * Bit 1 of justify centres x in the menu area and bit 8 puts it at the right edge; lines are
	 * stacked one font height apart from currentY without any clipping here.
	 */
	public void drawFixedItemText(final Graphics g, final String[] text, final int fontID, final int justify, final int style, final int color1, final int color2, final int currentY) {
		int x = currentItemX;
		int y = currentY;
		
		if ((justify & 1) != 0)
			x = (menuAreaLeft + menuAreaRight)/2;
		else if ((justify & 8) != 0)
			x = menuAreaRight;

		if (text != null){
			for (int i = 0; i < text.length; i++){
				Gfx.drawString(g, x, y+(Gfx.getFontHeight(fontID)*i), text[i], fontID, justify, style, color1, color2);		
			}  
		}
	}
	
	public void drawItemText(final Graphics g, final String[] text, final int fontID, final int justify, final int style, final int color1, final int color2) {
		final int h = Gfx.getFontHeight(fontID);
		int x = currentItemX;
		int y = currentItemY;
		if ((justify & 1) != 0)
			x = (menuAreaLeft + menuAreaRight)/2;
		else if ((justify & 8) != 0)
			x = menuAreaRight;

		// Keeps the current horizontal clip and limits the vertical clip to the menu area, so
		// lines of a tall item scrolled past an edge are not drawn outside it.
		g.setClip(g.getClipX(), menuAreaTop, g.getClipWidth(), menuAreaHeight);

		// Lines ending above the area are skipped but still advance y; drawing stops once y passes
		// the area's bottom.
		for (int i = 0; i < text.length; i++) {
			if (y+h>menuAreaTop) {
				Gfx.drawString(g, x, y, text[i], fontID, justify, style, color1, color2);
			}
			y+=h;
			if (y>menuAreaBottom)
				break;
		}
	}
	
	private static final void logMessage(String msg) {
	}
}
