package com.hg.townsmen6.game.gui;

import com.hg.j2me.lcdui.Graphics;
import com.hg.townsmen6.HG;
import com.hg.townsmen6.game.content.Data;
import com.hg.townsmen6.game.logic.Bldg;
import com.hg.townsmen6.game.logic.Eco;
import com.hg.townsmen6.game.logic.Game;
import com.hg.townsmen6.game.logic.Placeable;
import com.hg.townsmen6.util.Gfx;
import com.hg.townsmen6.util.Vectir;

public class Gui {

  /**
   * Current gui state
   */
  public static int state;

  /**
   * Cursor position on screen and on the map
   */
  public static int cursorX;
  public static int cursorY;
  public static int mapX;
  public static int mapY;

  /**
   * Window position and size
   */
  public static int windowX;
  public static int windowY;
  public static int windowW;

  /**
   * Building menu vars
   */
  static int choice_action;
  static int choice_type;
  static int choice_tech;
  /**
   * Parallel to buildtechs: both vectors have the same length and share indices, filled only by
   * compileAvailableBuildings.
   */
  static Vectir buildables = new Vectir();
  static Vectir buildtechs = new Vectir();

  /**
   * Extension menu vars
   */
  public static int[] extensions = null;
  public static int extensionIndex = 0; // Where the player currently is in the extension menu

  /**
   * Modal window vars
   */
  public static Cutscene cutscene;

  public static Placeable placeable = null;

  private static void drawBuildingChoice(Graphics g) {
    // Needs a non-empty buildables list with choice_type inside it. Side arrows appear only when
    // there is more than one type. The tech arrow appears only when the recorded tech for this
    // type is above 0.
    Widgets.drawPreview(g, Gfx.canvasWidth / 2, Gfx.canvasHeight / 2, buildables.elementAt(choice_type), choice_tech, buildables.size() > 1, buildtechs.elementAt(choice_type) > 0);

    // Cumulative cost for the chosen tech, unlike the upgrade view, which shows only the cost of
    // the next tier.
    int[] cost = Data.getCumulativeConstructionCost(buildables.elementAt(choice_type), choice_tech);
    // Centres the legend horizontally. For example, a 240 wide canvas and a legend 100 wide give x
    // = (240 - 100) / 2 = 70.
    Widgets.drawConstructionLegend(g, (Gfx.canvasWidth - Widgets.estimateLegendWidth(cost)) / 2, (Gfx.canvasHeight / 2) + HG.getOffset("OFFSET_WINDOW_BODY_HEIGHT"), cost);

    drawToolTip(g);
  }

  /**
   * extensions must be non-null and extensionIndex within it. The tech is always 0, and only the
   * side arrows can show.
   */
  private static void drawExtensionChoice(Graphics g) {
    Widgets.drawPreview(g, Gfx.canvasWidth / 2, Gfx.canvasHeight / 2, extensions[extensionIndex], 0, extensions.length > 1, false);

    drawToolTip(g);
  }

  public static Bldg clickBldg = null;

  private static void drawUpgradeChoice(Graphics g) {
    // Previews the next tier (tech + 1), so clickBldg must be set before entering this state.
    Widgets.drawPreview(g, Gfx.canvasWidth / 2, Gfx.canvasHeight / 2, clickBldg.type, clickBldg.tech + 1, false, false);

    int[] cost = Data.getConstructionCost(clickBldg.type, clickBldg.tech + 1);
    Widgets.drawConstructionLegend(g, (Gfx.canvasWidth - Widgets.estimateLegendWidth(cost)) / 2, // x
    (Gfx.canvasHeight / 2) + HG.getOffset("OFFSET_WINDOW_BODY_HEIGHT"), // y
    cost); // cost

    drawToolTip(g);
  }


  private static void drawEconomyMenu(Graphics g) {

    // With no secondary capacity the window has one tall body. Otherwise it has two bodies split
    // by a separator, each holding one task list.
    if (clickBldg.getSecondaryProjectCapacity() == 0) {
      int interior_x = windowX + HG.getOffset("OFFSET_WINDOW_LEFT_X");
      int column_w = windowW - (HG.getOffset("OFFSET_WINDOW_LEFT_X") + HG.getOffset("OFFSET_WINDOW_RIGHT_X"));

      int current_y = windowY;
      // Each draw call returns its height. current_y accumulates them, and line0 and line1 keep
      // the top of each body before its height is added.
      current_y += Widgets.drawHeader(g, windowX, current_y, windowW);
      int line0 = current_y;
      current_y += Widgets.drawTallBody(g, windowX, current_y, windowW);
      current_y += Widgets.drawFooter(g, windowX, current_y, windowW);

      // ------------------------------------------------
      // Header
      Widgets.drawSpecialHeader(g, windowX, windowY, windowW, getHeaderForBuilding(clickBldg.type));
      // Tech stars
      if (clickBldg != null) {
        Widgets.drawTechStars(g, windowX + windowW - HG.getOffset("OFFSET_WINDOW_RIGHT_X"), windowY, clickBldg.tech, Data.getMaxBldgTech(clickBldg.type));
      }

      // A building still under construction shows its remaining construction costs instead of its
      // tasks.
      if (clickBldg.constructionFinished()) {
        // Draw a single column with the task list
        interior_x += (column_w - Widgets.estimateLegendWidth(Data.getTaskList(clickBldg.type, clickBldg.tech, 0))) / 2;
        Widgets.drawProjectLegend(
            g, interior_x, line0, Data.getTaskList(clickBldg.type, clickBldg.tech, 0));
      } else {
        // Draw only the resources needed for construction
        interior_x += (column_w - Widgets.estimateLegendWidth(clickBldg.costs)) / 2;
        Widgets.drawConstructionLegend(g, interior_x, line0 + 0, clickBldg.costs);
      }

      // ------------------------------------------------
      // Icons
      drawWindowIcons(g, current_y);
    } else {

      int interior_x = windowX + HG.getOffset("OFFSET_WINDOW_LEFT_X");
      int column_w = windowW - (HG.getOffset("OFFSET_WINDOW_LEFT_X") + HG.getOffset("OFFSET_WINDOW_RIGHT_X"));

      int current_y = windowY;
      current_y += Widgets.drawHeader(g, windowX, current_y, windowW);
      int line0 = current_y;
      current_y += Widgets.drawTallBody(g, windowX, current_y, windowW);
      current_y += Widgets.drawSeparator(g, windowX, current_y, windowW);
      int line1 = current_y;
      current_y += Widgets.drawTallBody(g, windowX, current_y, windowW);
      current_y += Widgets.drawFooter(g, windowX, current_y, windowW);

      // ------------------------------------------------
      // Header
      Widgets.drawSpecialHeader(g, windowX, windowY, windowW, getHeaderForBuilding(clickBldg.type));
      // Tech stars
      if (clickBldg != null) {
        Widgets.drawTechStars(g, windowX + windowW - HG.getOffset("OFFSET_WINDOW_RIGHT_X"), windowY, clickBldg.tech, Data.getMaxBldgTech(clickBldg.type));
      }

      // Draw the first half: primary task list
      interior_x += (column_w - Widgets.estimateLegendWidth(Data.getTaskList(clickBldg.type, clickBldg.tech, 0))) / 2;
      Widgets.drawProjectLegend(
          g, interior_x, line0, Data.getTaskList(clickBldg.type, clickBldg.tech, 0));

      // Second half: secondary task list
      interior_x = windowX + HG.getOffset("OFFSET_WINDOW_LEFT_X");
      interior_x += (column_w - Widgets.estimateLegendWidth(Data.getTaskList(clickBldg.type, clickBldg.tech, 1))) / 2;
      Widgets.drawProjectLegend(
          g, interior_x, line1, Data.getTaskList(clickBldg.type, clickBldg.tech, 1));

      // ------------------------------------------------
      // Icons
      drawWindowIcons(g, current_y);
    }
  }


  private static void drawActionMenu(Graphics g) {

    // Draw selected action icon
    switch (choice_action) {
      // Actions 1 to 4 show only the chosen icon. Any other value draws the whole menu.
      case 1: // Top
        Gfx.drawImage(g, cursorX, cursorY, HG.getImage("IMG_ICONS_ACTION"), HG.getImageFrame("FRM_ACTION_BUILD"));
        // Blinks the arrow: it is drawn for 120 units of HG.NOW, then hidden for the next 120,
        // e.g. shown at 0 to 119, hidden at 120 to 239.
        if (((HG.NOW / 120) % 2) == 0)
          Gfx.drawImage(g, cursorX, cursorY, HG.getImage("IMG_ARROWS"), HG.getImageFrame("FRM_ACTION_TOP"));
        break;
      case 2: // Right
        Gfx.drawImage(g, cursorX, cursorY, HG.getImage("IMG_ICONS_ACTION"), (Eco.canTrade() == true) ? HG.getImageFrame("FRM_ACTION_TRADE") : HG.getImageFrame("FRM_ACTION_STORES"));
        if (((HG.NOW / 120) % 2) == 0)
          Gfx.drawImage(g, cursorX, cursorY, HG.getImage("IMG_ARROWS"), HG.getImageFrame("FRM_ACTION_RIGHT"));
        break;
      case 3: // Left
        Gfx.drawImage(g, cursorX, cursorY, HG.getImage("IMG_ICONS_ACTION"), HG.getImageFrame("FRM_ACTION_STATS"));
        if (((HG.NOW / 120) % 2) == 0)
          Gfx.drawImage(g, cursorX, cursorY, HG.getImage("IMG_ARROWS"), HG.getImageFrame("FRM_ACTION_LEFT"));
        break;
      case 4: // Bottom
        Gfx.drawImage(g, cursorX, cursorY, HG.getImage("IMG_ICONS_ACTION"), HG.getImageFrame("FRM_ACTION_LOG"));
        if (((HG.NOW / 120) % 2) == 0)
          Gfx.drawImage(g, cursorX, cursorY, HG.getImage("IMG_ARROWS"), HG.getImageFrame("FRM_ACTION_BOTTOM"));
        break;
      default:
        Widgets.drawMiniWindow(g, cursorX, cursorY); // bg

        // Draw all icons
        if (Game.buildingAllowed == true && buildables.size() > 0) // check if we can build
          Gfx.drawImage(g, cursorX, cursorY, HG.getImage("IMG_ICONS_ACTION"), HG.getImageFrame("FRM_ACTION_BUILD"));
        if (Bldg.townhall != null) {
          Gfx.drawImage(g, cursorX, cursorY, HG.getImage("IMG_ICONS_ACTION"), HG.getImageFrame("FRM_ACTION_LOG"));
          Gfx.drawImage(g, cursorX, cursorY, HG.getImage("IMG_ICONS_ACTION"), (Eco.canTrade() == true) ? HG.getImageFrame("FRM_ACTION_TRADE") : HG.getImageFrame("FRM_ACTION_STORES"));
          Gfx.drawImage(g, cursorX, cursorY, HG.getImage("IMG_ICONS_ACTION"), HG.getImageFrame("FRM_ACTION_STATS"));
        }

        // Draw all arrows
        if (Game.buildingAllowed == true && buildables.size() > 0) // check if we can build
          Gfx.drawImage(g, cursorX, cursorY, HG.getImage("IMG_ARROWS"), HG.getImageFrame("FRM_ACTION_TOP"));
        if (Bldg.townhall != null) {
          Gfx.drawImage(g, cursorX, cursorY, HG.getImage("IMG_ARROWS"), HG.getImageFrame("FRM_ACTION_BOTTOM"));
          Gfx.drawImage(g, cursorX, cursorY, HG.getImage("IMG_ARROWS"), HG.getImageFrame("FRM_ACTION_LEFT"));
          Gfx.drawImage(g, cursorX, cursorY, HG.getImage("IMG_ARROWS"), HG.getImageFrame("FRM_ACTION_RIGHT"));
        }
        Gfx.drawImage(g, cursorX, cursorY, HG.getImage("IMG_GUI_CURSOR"), HG.getImageFrame("FRM_CURSOR_POINT"));
        break;
    }
  }

  private static void drawCursor(Graphics g) {
    switch (state) {
      // States 4 and 6 are placement states and use the spade cursor.
      case 4:
      case 6:
        Gfx.drawImage(g, cursorX, cursorY, HG.getImage("IMG_GUI_CURSOR"), HG.getImageFrame("FRM_CURSOR_SPADE"));
        break;
      default:
        boolean edge = false;
        if (edge == false) {
          Gfx.drawImage(g, cursorX, cursorY, HG.getImage("IMG_GUI_CURSOR"), HG.getImageFrame("FRM_CURSOR_POINT"));
        }
        break;
    }
  }

  public static void paint(Graphics g) {
    // Drawn first so that state-specific windows and cursors appear on top.
    drawForegroundElements(g);

    switch (state) {

      // cutscene must be non-null in this state.
      case -2:
        cutscene.paint(g);
        break;

      case -1:
        break;

      case 1:
        drawToolTip(g);
        drawCursor(g);
        drawPopup(g);
        break;

      case 2:
        drawActionMenu(g);

        drawToolTip(g);
        break;

      case 3: // building menu
        drawBuildingChoice(g);
        drawToolTip(g);
        break;

      case 4:
      case 6:
        // Show building preview while placing
        placeable.validate(mapX, mapY);
        placeable.paintPreview(g);

        Widgets.drawPauseIcons(g);
        drawCursor(g);
        drawToolTip(g);
        break;

      case 5:
        // No extra tooltip call; drawExtensionChoice draws its own.
        drawExtensionChoice(g);
        break;

      case 7: // Upgrade (replacing building)
        drawUpgradeChoice(g);
        drawToolTip(g);
        break;

      case 8:
        drawToolTip(g);
        break;

      case 9:
        drawToolTip(g);
        break;
      case 10:
        drawBldgMenu(g);
        drawToolTip(g);
        break;
      case 21: // Garrison
        drawFightMenu(g);
        drawToolTip(g);
        break;
      case 22: // Storage
        drawStorageMenu(g);
        drawToolTip(g);
        break;
      case 23: // Townhall
        drawTownhallMenu(g);
        drawToolTip(g);
        break;
      case 24: // Houses
        drawHousesMenu(g);
        break;
      case 25: // Trade
        drawTradeMenu(g);
        drawToolTip(g);
        break;
      case 26: // Builders
        drawConstructionMenu(g);
        drawToolTip(g);
        break;
      case 27: // Scholars
        drawResearchMenu(g);
        drawToolTip(g);
        break;
      case 28: // Fountain
        drawFountainMenu(g);
        drawToolTip(g);
        break;
      case 29: // Economy
        drawEconomyMenu(g);
        drawToolTip(g);
        break;

      default:
        drawToolTip(g);
        drawCursor(g);
        break;
    }
  }

  /**
   * Rebuilds the build menu from Bldg.BUILD_MENU_ORDER, keeping that order. Each type gets at most
   * one entry and types with no available tech are left out. buildables and buildtechs are filled
   * together, so index i in one always matches index i in the other. The selection resets to the
   * first entry so choice_type cannot point past a shorter list.
   */
  private static void compileAvailableBuildings() {
    buildables.removeAllElements();
    buildtechs.removeAllElements();
    for (int i = 0; i < Bldg.BUILD_MENU_ORDER.length; ++i) {
      int type = Bldg.BUILD_MENU_ORDER[i];
      // Tries tech 2, then 1, then 0, and stops at the first available one, so only the highest
      // available tech is recorded for a type.
      for (int tech = 2; tech >= 0; --tech) {
        if (Data.isBldgAvailable(type, tech) == true) {
          buildables.addElement(type);
          buildtechs.addElement(tech);
          break;
        }
      }
    }
    choice_type = 0;
    choice_tech = 0;
  }
}
