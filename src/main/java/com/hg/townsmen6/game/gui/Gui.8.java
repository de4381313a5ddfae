package com.hg.townsmen6.game.gui;
import com.hg.townsmen6.HG;
import com.hg.townsmen6.game.logic.Bldg;
import com.hg.townsmen6.game.logic.Detail;
import com.hg.townsmen6.game.logic.Eco;
import com.hg.townsmen6.game.logic.Fight;
import com.hg.townsmen6.game.logic.Game;
import com.hg.townsmen6.game.logic.Level;
import com.hg.townsmen6.game.logic.Mission;
import com.hg.townsmen6.game.logic.Placeable;
import com.hg.townsmen6.game.logic.Townie;
import com.hg.townsmen6.menu.Menu;
import com.hg.townsmen6.sound.Sound;
import com.hg.townsmen6.util.Gfx;
import com.hg.townsmen6.util.KeyHandler;
import com.hg.townsmen6.util.Vectir;

/**
 * Static GUI state machine. The value of state decides how each key is interpreted, and setState
 * switches between map, menus, placement, confirmations and building windows.
 */
public class Gui
{
	private static int guiCursorLineMax;
	/**
	 * In building windows this ranges over 0..guiCursorLineMax; in the trader window it is -1
	 * while the icons have focus.
	 */
	private static int guiCursorLineIndex;
	
	// CURSOR AND SCROLL STUFF
	// guiCursorState 3: the window icons are selected, 1: the window lines are selected
	private static int guiCursorState;
	
	public static int LIST_SCROLL_SPEED;
	
	// ITEM LIST
	private static Vectir iconImages = new Vectir();
	private static int guiCursorIconIndex;
	private static int listMax;
	private static int listPos;
	private static int windowDLines;
	
	private static boolean requestTraderUpdateIndex = false;
	
	static Vectir buildables = new Vectir();
	static Vectir buildtechs = new Vectir();
	static int choice_type, choice_tech, choice_action;
	
	public static int aX, dY, last=0; // last is the state restored when a confirmation is cancelled
	public static int state = 0;
	
	public static int cursorX, cursorY, cursorXdir, cursorYdir;
	public static int camX, camY;
	
	public static Detail clickDetail = null;
	public static boolean clickFlag = false; // false: key
	public static Bldg clickBldg = null;
	public static Placeable placeable = null; // foundation or extension being placed
	public static Bldg extensible = null; // building that receives extensions
	public static int[] extensions = null; // possible extension types
	public static int extensionIndex = 0;
	public static Vectir tradelist; // tradeable goods
	public static Cutscene cutscene;
	
	/**
	 * Returns whether the key was consumed. Several branches act without setting handled, so the
	 * caller still sees false for them.
	 */
	public static boolean keyPressed(int vkeyCode, boolean doubleClick, boolean repeat)
	{
		boolean handled = false;
		// Directions are reset on every key, so the cursor only moves while a direction key keeps
		// setting them.
		cursorXdir = cursorYdir = 0;
		
		// held keys only repeat in these states, and only at multiples of 120 of the press time
		if (repeat && KeyHandler.getKeyPressTime(vkeyCode) % 120 != 0)
		{
			// The states listed here take every repeat event. All other states drop a repeat
			// unless its press time is a multiple of 120, and report it as unhandled.
			switch(state)
			{
				case 0:
				case 1:
				case 4:
				case 6:
				case 22:
				case 25:
					break;
				default:
					return handled;
			}
		}
		
		switch(state)
		{
			case -2:
				// cutscene: while the log is displayed, key 16 is passed on as key 8
				if (vkeyCode == 16 && Mission.logDisplayed)
				{
					cutscene.keyPressed(8, doubleClick, repeat);
					handled = true;
				} else
				{
					handled = cutscene.keyPressed(vkeyCode, doubleClick, repeat);
				}
				break;
			case -1:
				break;
			case 2:
				switch(vkeyCode)
				{
					case 2:
						// Building needs permission and at least one buildable type; the other
						// actions need a town hall.
						if (Game.buildingAllowed && buildables.size() > 0) choice_action = 1;
						break;
					case 3:
						if (Bldg.townhall != null) choice_action = 3;
						break;
					case 4:
						if (Bldg.townhall != null) choice_action = 2;
						break;
					case 5:
						if (Bldg.townhall != null) choice_action = 4;
						break;
					case 6:
					case 8:
					case 22:
						setState(0);
						handled = true;
						break;
					case 7:
						pushHelpMenu(new Menu(2));
						handled = true;
						break;
				}
				break;
			case 3:
				switch(vkeyCode)
				{
					case 2:
						choice_tech++;
						// choice_tech ranges from 0 to buildtechs[choice_type] inclusive. With a
						// value of 2 it cycles 0, 1, 2, 0.
						if (choice_tech > buildtechs.elementAt(choice_type)) choice_tech = 0; 
						setToolTip(Bldg.getName(buildables.elementAt(choice_type), choice_tech));
						if (buildtechs.elementAt(choice_type) > 1) Sound.play(30);
						handled = true;
						break;
					case 3:
						choice_type--;
						if (choice_type < 0) choice_type += buildables.size(); 
						choice_tech = 0;
						setToolTip(Bldg.getName(buildables.elementAt(choice_type), choice_tech));
						if (buildables.size() > 1) Sound.play(30);
						handled = true;
						break;
					case 4:
						choice_type++;
						// Relies on buildables being non-empty; state 2 only sets the build action
						// when it is, and an empty list would make this a division by zero.
						choice_type %= buildables.size();
						choice_tech = 0; 
						setToolTip(Bldg.getName(buildables.elementAt(choice_type), choice_tech));
						if (buildables.size() > 1) Sound.play(30);
						handled = true;
						break;
					case 5:
						choice_tech--;
						if (choice_tech < 0) choice_tech = buildtechs.elementAt(choice_type); 
						setToolTip(Bldg.getName(buildables.elementAt(choice_type), choice_tech));
						if (buildtechs.elementAt(choice_type) > 1) Sound.play(30);
						handled = true;
						break;
					case 6:
					case 7:
						// The chosen type and tech level become a new placeable foundation, which
						// the cursor then moves in state 4.
						placeable = Bldg.make(buildables.elementAt(choice_type), choice_tech, 0, true);
						setState(4);
						Sound.play(35);
						handled = true;
						break;
					case 8:
					case 22:
						setState(0);
						handled = true;
						break;
				}
				break;
				
			case 4:
			case 6:
				switch(vkeyCode)
				{
					case 2:
						cursorYdir = -1;
						break;
					case 3:
						cursorXdir = -1;
						break;
					case 4:
						cursorXdir = 1;
						break;
					case 5:
						cursorYdir = 1;
						break;
					case 6:
					case 7:
						// Placement is only tried where the placeable validates at its own
						// position. A successful place moves on to choosing extensions (state 5).
						// A foundation that is a Bldg becomes the new extensible; an extension
						// keeps the current one.
						if (placeable.validate(placeable.getX(), placeable.getY()))
						{
							boolean b = placeable.place();
							Sound.play(29);
							if (!b)
							{
								// A failed extension placement re-places the building it belongs
								// to and stays in state 6. A failed foundation placement returns
								// to the map.
								if (state == 6)
								{
									b = extensible.place();
									extensible = null;
									logMessage("Extensible re-placed, result: " + b);
								} else if (state == 4)
									setState(0);
							} else
							{
								if (placeable instanceof Bldg) extensible = (Bldg)placeable;
								extensions = extensible.getExtensions();
								setState(5);
							}
						}
						handled = true;
						break;
					case 8:
					case 22:
						// Cancelling undoes the pending construction by downgrading the building
						// that received extensions, if any.
						if (extensible != null) extensible.downgrade();
						setState(0); handled = true;
						break;
				}
				break;
				
			case 5:
				if (KeyHandler.getKeyPressTime(vkeyCode) % 120 != 0 && repeat) break;
				switch(vkeyCode)
				{
					case 3:
						extensionIndex--;
						// extensions must be non-empty, otherwise this wrap and the index below
						// fail.
						if (extensionIndex < 0) extensionIndex += extensions.length;
						setToolTip(Bldg.getName(extensions[extensionIndex], 0));
						Sound.play(30);
						handled = true;
						break;
					case 4:
						extensionIndex = (extensionIndex + 1) % extensions.length;
						setToolTip(Bldg.getName(extensions[extensionIndex], 0));
						Sound.play(30);
						handled = true;
						break;
					case 6:
					case 7:
						// The chosen extension becomes the placeable for state 6.
						placeable = extensible.makeExtension(extensions[extensionIndex]);
						setState(6);
						Sound.play(35);
						handled = true;
						break;
					case 8:
					case 22:
						extensible.downgrade();
						setState(0);
						handled = true;
						break;
				}
				break;
				
			case 7:
				switch(vkeyCode)
				{
					case 6:
					case 7:
					{
						// A successful upgrade lets the player pick extensions for the clicked
						// building next (state 5).
						boolean b = clickBldg.upgrade();
						Sound.play(29);
						if (!b)
						{
							if (state == 6)
							{
								b = extensible.place();
								extensible = null;
								logMessage("Extensible re-placed, result: " + b);
							}
							setState(0);
						} else
						{
							if (state != 6) extensionIndex = 0;
							extensible = clickBldg;
							extensions = extensible.getExtensions();
							setState(5);
						}
						handled = true;
						break;
					}
					case 8:
					case 22:
						// Returns to the window the confirmation was opened from.
						setState(last);
						handled = true;
						break;
				}
				break;
				
			case 8:
				switch(vkeyCode)
				{
					case 6:
					case 7:
						Sound.play(31);
						// Demolition happens immediately, with no undo.
						clickBldg.destroy();
						setState(0);
						handled = true;
						break;
					case 8:
					case 22:
						setState(last);
						handled = true;
						break;
				}
				break;
				
			case 9:
				switch(vkeyCode)
				{
					case 7:
						Sound.play(31);
						clickBldg.downgrade();
						setState(0);
						handled = true;
						break;
					case 8:
					case 22:
						setState(last);
						handled = true;
						break;
				}
				break;
				
			case 10:
			case 26:
			case 27:
				if (vkeyCode == 7)
				{
					pushHelpMenu(new Menu(getMenuForBuilding(clickBldg.type)));
				} else if (vkeyCode == 8 || vkeyCode == 22)
				{
					setState(0);
					handled = true;
				} else if (guiCursorState == 3)
				{
					switch(vkeyCode)
					{
						case 2:
							// Up from the icons wraps to the last line, and Down goes to the first
							// line.
							guiCursorLineIndex = guiCursorLineMax;
							guiCursorState = 1;
							setToolTip(getStaticCursorTooltip());
							handled = true;
							break;
						case 3:
							prevWindowIcon();
							handled = true;
							break;
						case 4:
							nextWindowIcon(); 
							handled = true;
							break;
						case 5:
							guiCursorLineIndex = 0;
							guiCursorState = 1;
							setToolTip(getStaticCursorTooltip());
							handled = true;
							break;
						case 6:
							// Icons are identified by their image frame, so each command is
							// matched against a named frame.
							if (getWindowIconCommand() == HG.getImageFrame("FRM_ICON_UPGRADE"))
							{
								setState(7);
							} else if (getWindowIconCommand() == HG.getImageFrame("FRM_ICON_DEMOLISH"))
							{
								setState(8);
							} else if (getWindowIconCommand() == HG.getImageFrame("FRM_ICON_CANCELUPGRADE"))
							{
								setState(9);
							} else if (getWindowIconCommand() == HG.getImageFrame("FRM_ICON_ECONOMY"))
							{
								setState(29);
							} else if (getWindowIconCommand() == HG.getImageFrame("FRM_ICON_ENTER"))
							{
								setState(0);
							}
							setToolTip(getWindowIconTooltip());
							break;
					}
				} else
				{
					switch(vkeyCode)
					{
						case 2:
							if (guiCursorLineIndex > 0)
							{
								guiCursorLineIndex--;
								setToolTip(getStaticCursorTooltip());
							} else
							{
								guiCursorState = 3;
								// Leaving the lines for the icons always selects the last icon.
								guiCursorIconIndex = iconImages.size() - 1;
								setToolTip(getWindowIconTooltip());
							}
							handled = true;
							break;
						case 3:
							if (guiCursorLineIndex == 0)
							{
								clickBldg.removeWorker();
								Sound.play(30);
							} else
							{
								if (clickBldg.getPrimaryProjectWorkers() > 0 && clickBldg.getSecondaryProjectWorkers() < clickBldg.getSecondaryProjectCapacity())
								{
									clickBldg.assignProjects(clickBldg.getPrimaryProjectWorkers()-1, clickBldg.getSecondaryProjectWorkers()+1);
									Sound.play(30);
								}
							}
							handled = true;
							break;
						case 4:
							if (guiCursorLineIndex == 0)
							{
								clickBldg.addWorker();
								// Task lists are reassigned so the new worker gets work straight
								// away.
								clickBldg.assignTasklists();
								Sound.play(30);
							} else
							{
								if (clickBldg.getSecondaryProjectWorkers() > 0 && clickBldg.getPrimaryProjectWorkers() < clickBldg.getPrimaryProjectCapacity())
								{
									clickBldg.assignProjects(clickBldg.getPrimaryProjectWorkers()+1, clickBldg.getSecondaryProjectWorkers()-1);
									Sound.play(30);
								}
							}
							handled = true;
							break;
						case 5:
							if (guiCursorLineIndex < guiCursorLineMax)
							{
								guiCursorLineIndex++;
								setToolTip(getStaticCursorTooltip());
							} else
							{
								guiCursorState = 3;
								guiCursorIconIndex = iconImages.size() - 1;
								setToolTip(getWindowIconTooltip());
							}
							handled = true;
							break;
						case 6:
							guiCursorState = 3;
							guiCursorIconIndex = iconImages.size() - 1;
							setToolTip(getWindowIconTooltip());
							handled = true;
							break;
					}
				}
				break;
				
			case 21:
				switch(vkeyCode)
				{
					case 7:
						pushHelpMenu(new Menu(19));
						handled = true;
						break;
					case 8:
					case 22:
						setState(0);
						handled = true;
						break;
					default:
						if (guiCursorState == 3)
						{
							switch(vkeyCode)
							{
								case 2:
									guiCursorLineIndex = guiCursorLineMax;
									guiCursorState = 1;
									setToolTip(getStaticCursorTooltip());
									handled = true;
									break;
								case 3:
									prevWindowIcon();
									handled = true;
									break;
								case 4:
									nextWindowIcon(); 
									handled = true;
									break;
								case 5:
									guiCursorLineIndex = 0;
									guiCursorState = 1;
									setToolTip(getStaticCursorTooltip());
									handled = true;
									break;
								case 6:
									if (getWindowIconCommand() == HG.getImageFrame("FRM_ICON_ENTER"))
									{
										setState(0);
									}
									break;
							}
						} else
						{
							switch(vkeyCode)
							{
								case 2:
									if (guiCursorLineIndex > 0)
									{
										guiCursorLineIndex--;
										setToolTip(getStaticCursorTooltip());
									} else
									{
										guiCursorState = 3;
										guiCursorIconIndex = iconImages.size() - 1;
										setToolTip(getWindowIconTooltip());
									}
									handled = true;
									break;
								case 3:
									// line 0: propagandists, otherwise soldiers
									if (guiCursorLineIndex == 0)
									{
										if (clickBldg.fight != null)
										{
											clickBldg.fight.removePropagandie(false);
											Sound.play(30);
										}
									} else if (clickBldg.fight != null)
									{
										clickBldg.fight.removeSoldier(false);
										Sound.play(30);
									}
									handled = true;
									break;
								case 4:
									if (guiCursorLineIndex == 0)
									{
										if (Townie.propagandies_slackers.size() > 0)
										{
											// The Fight is created lazily on the first assignment
											// to this building.
											if (clickBldg.fight == null) clickBldg.fight = new Fight(clickBldg);
											clickBldg.fight.addPropagandie();
											Sound.play(30);
										}
									} else if (Townie.soldiers_slackers.size() > 0)
									{
										// The first soldier creates the fight, and the cursor then
										// moves to the soldier line.
										if (clickBldg.fight == null)
										{
											clickBldg.fight = new Fight(clickBldg);
											clickBldg.fight.addSoldier();
											Sound.play(30);
											guiCursorLineIndex = 1;
											setToolTip(getStaticCursorTooltip());
										} else
										{
											clickBldg.fight.addSoldier();
										}
									}
									handled = true;
									break;
								case 5:
									if (guiCursorLineIndex < guiCursorLineMax)
									{
										guiCursorLineIndex++;
										setToolTip(getStaticCursorTooltip());
									} else
									{
										guiCursorState = 3;
										guiCursorIconIndex = iconImages.size() - 1;
										setToolTip(getWindowIconTooltip());
									}
									handled = true;
									break;
								case 6:
									guiCursorState = 3;
									guiCursorIconIndex = iconImages.size() - 1;
									setToolTip(getWindowIconTooltip());
									handled = true;
									break;
							}
						}
						break;
				}
				break;
				
			case 22:
				switch(vkeyCode)
				{
					case 2:
						// Scrolling is clamped to 0..listMax in steps of LIST_SCROLL_SPEED, and is
						// reported as unhandled.
						listPos = Math.max(0, listPos - LIST_SCROLL_SPEED);
						break;
					case 3:
						prevWindowIcon();
						handled = true;
						break;
					case 4:
						nextWindowIcon(); 
						handled = true;
						break;
					case 5:
						listPos = Math.min(listMax, listPos + LIST_SCROLL_SPEED);
						break;
					case 6: 
						if (getWindowIconCommand() == HG.getImageFrame("FRM_ICON_UPGRADE"))
						{
							setState(7);
						} else if (getWindowIconCommand() == HG.getImageFrame("FRM_ICON_DEMOLISH")) 
						{
							setState(8);
						} else if (getWindowIconCommand() == HG.getImageFrame("FRM_ICON_ECONOMY"))
						{
							// No building is selected in the economy overview; its upgrade icon
							// sets clickBldg to the town hall before confirming.
							clickBldg = null;
							setState(23);
							guiCursorIconIndex = 0;
							setToolTip(getWindowIconTooltip());
						} else
						{
							setState(0);
						}
						handled = true;
						break;
					case 7:
						pushHelpMenu(new Menu(4));
						handled = true;
						break;
					case 8:
					case 22:
						setState(0);
						handled = true;
						break;
				}
				break;
				
			case 23:
				switch(vkeyCode)
				{
					case 3:
						prevWindowIcon();
						handled = true;
						break;
					case 4:
						nextWindowIcon(); 
						handled = true;
						break;
					case 6:
						if (guiCursorState == 3)
						{
							if (getWindowIconCommand() == HG.getImageFrame("FRM_ICON_ECONOMY"))
							{
								clickBldg = null;
								setState(22);
								guiCursorIconIndex = 0;
								setToolTip(getWindowIconTooltip());
							} else if (getWindowIconCommand() == HG.getImageFrame("FRM_ICON_UPGRADE"))
							{
								clickBldg = Bldg.townhall;
								setState(7);
								setToolTip(getWindowIconTooltip());
							} else
							{
								setState(0);
							}
						}
						handled = true;
						break;
					case 7:
						pushHelpMenu(new Menu(6));
						break;
					case 8:
					case 22:
						setState(0);
						handled = true;
						break;
				}
				break;
				
			case 24:
			case 28:
				switch(vkeyCode)
				{
					case 3:
						prevWindowIcon();
						handled = true;
						break;
					case 4:
						nextWindowIcon(); 
						handled = true;
						break;
					case 6:
						if (guiCursorState == 3)
						{
							if (getWindowIconCommand() == HG.getImageFrame("FRM_ICON_UPGRADE"))
							{
								setState(7);
							} else if (getWindowIconCommand() == HG.getImageFrame("FRM_ICON_DEMOLISH"))
							{
								setState(8);
							} else
							{
								setState(0);
							}
						}
						handled = true;
						break; 
					case 7: 
						pushHelpMenu(new Menu(getMenuForBuilding(clickBldg.type))); 
						break;
					case 8:
					case 22:
						setState(0);
						handled = true;
						break;
				}
				break;
				
			case 25:
				// trader window
				if (guiCursorState == 3)
				{
					switch(vkeyCode)
					{
						case 2:
							guiCursorState = 1;
							// Entering the lines from the icons selects the line in the middle of
							// the visible area, capped at the last good. For example, listPos 60,
							// body height 20 and windowDLines 6 give 3 + 3 = 6, which becomes 4
							// with only 5 goods.
							guiCursorLineIndex = Math.min(tradelist.size() - 1,
									listPos / HG.getOffset("OFFSET_WINDOW_BODY_HEIGHT") + windowDLines / 2);
							setToolTip(getStaticCursorTooltip());
							break;
						case 3:
							prevWindowIcon();
							handled = true;
							break;
						case 4:
							nextWindowIcon(); 
							handled = true;
							break;
						case 6: 
							if (getWindowIconCommand() == HG.getImageFrame("FRM_ICON_DEMOLISH"))
							{
								setState(8);
							} else
							{
								setState(0);
							}
							handled = true;
							break;
						case 7:
							pushHelpMenu(new Menu(10));
							handled = true;
							break;
						case 8:
						case 22:
							setState(0);
							handled = true;
							break;
					}
				} else
				{
					switch(vkeyCode)
					{
						case 2:
							// Up and Down wrap around the trade list. The flag asks for the scroll
							// position to follow the new index.
							guiCursorLineIndex--;
							if (guiCursorLineIndex < 0) guiCursorLineIndex = tradelist.size() - 1;
							requestTraderUpdateIndex = true;
							handled = true;
							break;
						case 3:
							// Left sells and right buys one unit of the selected good.
							Eco.sell(tradelist.elementAt(guiCursorLineIndex));
							break;
						case 4:
							Eco.buy(tradelist.elementAt(guiCursorLineIndex));
							break;
						case 5:
							guiCursorLineIndex++;
							if (guiCursorLineIndex > tradelist.size()-1)
							{
								guiCursorLineIndex = 0;
							} 
							requestTraderUpdateIndex = true;
							handled = true;
							break;
						case 6:
							// -1 marks that no trade line is selected while the icons have focus.
							guiCursorLineIndex = -1;
							guiCursorState = 3;
							guiCursorIconIndex = iconImages.size() - 1;
							setToolTip(getWindowIconTooltip());
							handled = true;
							break;
						case 7:
							pushHelpMenu(new Menu(10));
							handled = true;
							break;
						case 8:
						case 22:
							setState(0);
							handled = true;
							break;
					}
				}
				break;
				
			case 29:
				switch(vkeyCode)
				{
					case 3:
						prevWindowIcon();
						handled = true;
						break;
					case 4:
						nextWindowIcon(); 
						handled = true;
						break;
					case 6:
						if (guiCursorState == 3)
						{
							if (getWindowIconCommand() == HG.getImageFrame("FRM_ICON_UPGRADE"))
							{
								setState(7);
							} else if (getWindowIconCommand() == HG.getImageFrame("FRM_ICON_ECONOMY"))
							{
								// These assignments come after enterManagementState, so the cursor
								// ends on the icons, at the second-to-last one, whatever that call
								// selected.
								enterManagementState();
								guiCursorState = 3; 
								guiCursorIconIndex = iconImages.size() - 2;
								setToolTip(getWindowIconTooltip());
							} else if (getWindowIconCommand() == HG.getImageFrame("FRM_ICON_DEMOLISH"))
							{
								setState(8);
							} else
							{
								setState(0);
							}
						}
						handled = true;
						break;
					case 7:
						pushHelpMenu(new Menu(getMenuForBuilding(clickBldg.type)));
						break;
					case 8:
					case 22:
						setState(0);
						handled = true;
						break;
				}
				break;
				
			default:
				switch(vkeyCode)
				{
					case 2:
						cursorYdir = -1;
						break;
					case 3:
						cursorXdir = -1;
						break;
					case 4:
						cursorXdir = 1;
						break;
					case 5:
						cursorYdir = 1;
						break;
					case 6:
						// A click inside the calendar image in the top-left corner advances the
						// day instead of selecting the map.
						if (cursorX < Gfx.getImageWidth(HG.getImage("IMG_GUI_CALENDAR")) && cursorY < Gfx.getImageHeight(HG.getImage("IMG_GUI_CALENDAR")))
							{ Game.nextDay(); handled = true; } else
							{ 
								// map was clicked
								stopCursor();
								clickFlag = false;
								clickMap();
							
								// Without a clicked detail and building, the action menu (state 2)
								// opens; otherwise the building's management window opens.
								if (clickDetail == null || clickBldg == null)
								{
									setState(2);
								} else
								{
									if (clickBldg != null)
									{
										enterManagementState();
									}
								}
								handled = true;
							}
						break;
					case 7:
						// speed control
						if (Game.speed == 0)
							Game.speed = 1; else
						{
							if (Game.speed == 1)
							{
								Game.speed = 3;
							} else
							{
								Game.speed = 1;
							}
						}
						handled = true;
						break;
					case 16:
						// The mission log only opens once a town hall exists and no cutscene is
						// running.
						if (Bldg.townhall != null && cutscene == null)
						{
							setState(0);
							Mission.showLog();
							Mission.logDisplayed = true;
						} 
						break;
					case 19:
						Game.nextDay();
						handled = true;
						break;
					case 20:
						// center the camera on the town hall
						if (Bldg.townhall == null)
						{
							// Without a town hall, the camera returns to the stored position aX,
							// dY.
							camX = aX;
							camY = dY;
						} else
						{
							// Isometric projection of the town hall's tile onto the screen: x =
							// (tx + ty) * tilewidth/2 and y = (ty - tx) * tileheight/2, then half
							// the canvas is subtracted so the hall sits in the centre. With 64x32
							// tiles and the hall at (10, 4), camX = 14 * 32 - canvasWidth/2 = 448
							// - canvasWidth/2 and camY = -6 * 16 - canvasHeight/2 = -96 -
							// canvasHeight/2.
							int dx2 = Level.tilewidth / 2;
							int dy2 = Level.tileheight / 2;
							camX = Bldg.townhall.getX() * dx2 + Bldg.townhall.getY() * dx2 - Gfx.canvasWidth / 2;
							camY = Bldg.townhall.getY() * dy2 - Bldg.townhall.getX() * dy2 - Gfx.canvasHeight / 2;
						}
						handled = true;
						break;
				}
				break;
		}
		
		return handled;
	}
}
