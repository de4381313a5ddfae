/*
 * Detail models the objects that sit on level tiles: forests, rocks, bridges and their terminals,
 * ruins, fields, pigsties, variators and the footprint details of buildings. Static factories set
 * the type, image, frame and flags. validate stores a position and checks the tile; place then
 * writes the detail into Game.level.details at that stored position and adds forests and fields to
 * the static pools, which growVegetation advances on each call. paint picks a frame from type and
 * data and, for details owned by a building, draws construction or animation overlays. serialize
 * and restore persist only a few types, each as a short type code followed by fields specific to
 * that type.
 */
package com.hg.townsmen6.game.logic;

import com.hg.j2me.lcdui.Graphics;
import com.hg.townsmen6.HG;
import com.hg.townsmen6.game.gui.Gui;
import com.hg.townsmen6.util.Gfx;
import com.hg.townsmen6.util.Util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Contains data about details, like trees, rocks or bridges.
 */
public class Detail implements Placeable {

    /* Detail types */

    public static final int NONE = 0;

    /**
     * Type codes step by 16. serialize writes them as shorts, and restore switches on the same
     * values.
     */
    public static final int FOREST = 16;

    public static final int ROCK = 32;

    public static final int BRIDGE = 48;

    public static final int TERMINAL = 64;

    public static final int BLDG = 80;
    
    public static final int PIGSTY = 96;

    public static final int FIELD = 112;

    public static final int FISHER = 128;

    public static final int QUARRY = 144;

    public static final int FARM = 160;

    public static final int MARKET  = 176;
    
    public static final int RUIN  = 192;

    public static final int VARIATOR = 208;


    /* Flags */

    /**
     * The entity is considered a tall object that obscures farther objects.
     */
    public static final int FLAG_TALL = 1;

    /**
     * The entitiy is considered volatile and cheap enough that it need not prohibit construction of other entity types
     * on the tile.
     */
    public static final int FLAG_VOLATILE = 2;

    /**
     * The entity is a road.
     */
    public static final int FLAG_ROAD = 4;

    /**
     * The entity may not be crossed along the map X axis.
     */
    public static final int FLAG_NO_X_CROSS = 8;

    /**
     * The entity may not be crossed along the map Y axis.
     */
    public static final int FLAG_NO_Y_CROSS = 16;

    /**
     * The tile is considered walkable (i.e. bridges)
     */
    public static final int FLAG_WALKABLE = 32;

    // placed forests and fields, updated by growVegetation()
    public static Vector forests = new Vector(32, 16);

    /**
     * Each entry is added by place and removed by revoke; growVegetation drives the regrowth cycle
     * of its data.
     */
    public static Vector fields = new Vector(16, 8);

    public static final int REGISTRY_SIZE = 32;

    public static final int REGISTRY_GROW = 16;

    /**
     * x and y start far below zero, so isPlaced is false and paintPreview returns early until
     * validate has stored a real position.
     */
    private int x = Integer.MIN_VALUE;

    private int y = Integer.MIN_VALUE;

    public int image = 0;

    public int frame = 0;

    /**
     * Common purpose integer
     */
    public int data = 0;

    /**
     * Common purpose integer
     */
    public int aux = 0;

    /**
     * Animation set.
     */
    public Animation animation = null;

    /**
     * One of the type constants above; it selects the branch taken in paint, place, validate and
     * serialize.
     */
    public int type;

    /**
     * Bitmask of the FLAG_ constants, read by the isX helpers below.
     */
    public int flags = 0;

    /**
     * Owning building, or null for free-standing details. When it is non-null, paint draws the
     * building layer, and place for PIGSTY and FIELD hands the detail to parent.addExtension, so
     * those types need a parent.
     */
    public Bldg parent = null;


    // ///////////////////////////////////////////////////////////////////////
    // instance management


    private Detail() {
    }


    /**
     * Called periodically to regrow forests and fields.
     */
    public static void growVegetation() {

        {
            // increase forest volume up to full level
    
            for (int i = 0; i < forests.size(); i++) {
    
                // Forest data is a volume counter: it rises by one per call and is capped at 30,
                // the value makeForest starts with.
                Detail forest = (Detail) forests.elementAt(i);
    
                if (forest.data < 30) {
                    forest.data++;
                }
            }
        }

        {
            // let harvested fields regrow until they are full again

            for (int i = 0; i < fields.size(); i++) {

                // Field data above zero is crop level and is left alone; zero or below is a
                // regrowth countdown.
                Detail field = (Detail) fields.elementAt(i);

                if (field.data <= 0) {

                    // A field at 0 becomes -6 on one call; on the next call it reaches -12, hits
                    // the check below and becomes 10, so a field harvested to 0 is full again
                    // after two calls.
                    field.data -= 6;
                }

                if (field.data <= -10) {

                    field.data = 10;
                }
            }
        }

    } // /growVegetation


    // ///////////////////////////////////////////////////////////////////////
    // methods of class Drawable

    @Override
    public void paint(Graphics g, int px, int py) {

        // Cases that return skip the parent overlay block at the end; cases that break fall
        // through to it.
        switch (type) {

        case FOREST:

            // overwrite regular frame with sprout growth frame if the initial
            // forest is currently growing

            if (data < 15) {

                // Volume 9..14 shows the half-grown frame, 0..8 the empty frame, and 15 or more
                // the original variant kept in aux.
                if (data > 8) {

                    frame = HG.getImageFrame("FRM_FOREST_HALF");
                } else {

                    frame = HG.getImageFrame("FRM_FOREST_EMPTY");
                }
            } else {

                // aux holds the variant frame chosen in makeForest, so a regrown forest looks the
                // same as before.
                frame = aux;
            }

            Gfx.drawImage(g, px, py, image, frame);

            break;

        case FIELD:

            if (data < 0) {
                // paint regrowth frames
                
                int growthframes = HG.getOffset("OFFSET_DETAIL_FIELD_REGROW_FRAMES_Y");
                // Maps the negative countdown onto the regrowth frames. With 4 frames and data -6:
                // |-24|/10 = 2, clamped to at most 3.
                int growthindex = Math.min(growthframes - 1, Math.abs(data * growthframes) / 10);

                // The assignments inside the call also overwrite the image and frame fields, so
                // they reflect the last frame painted.
                Gfx.drawImage(g, px, py, image = HG.getImage("IMG_DETAIL_FIELD_REGROW"),
                        frame = HG.getImageFrame("FRM_GROW0") + growthindex);
                
            } else if (data > 0) {
                // paint crop frames

                int growthframes = HG.getOffset("OFFSET_DETAIL_FIELD_FRAMES_Y") - 1;
                // One frame is held back for FRM_FIELD0, so frames count from FRM_FIELD1. With an
                // offset of 5 there are 4 frames; data 10 gives 40/10 = 4, clamped to 3, and data
                // 5 gives 2.
                int growthindex = Math.min(growthframes - 1, data * growthframes / 10);

                Gfx.drawImage(g, px, py, image = HG.getImage("IMG_DETAIL_FIELD"),
                        frame = HG.getImageFrame("FRM_FIELD1") + growthindex);
                
            } else {
                
                // A field at exactly 0 shows the empty field frame.
                Gfx.drawImage(g, px, py, image = HG.getImage("IMG_DETAIL_FIELD"), frame = HG.getImageFrame("FRM_FIELD0"));                
            }

            return;
            
        case PIGSTY:

            // makePigsty always creates the animation, so pigsties built by that factory have a
            // non-null animation here.
            Gfx.drawImage(g, px, py, image, animation.frame);
            return;

        // These types draw nothing of their own; all of their visuals come from the parent block
        // below.
        case BLDG:
        case FISHER:
        case FARM:

            break;

        case QUARRY:

            // A quarry draws the rock image under its building layer.
            Gfx.drawImage(g, px, py, HG.getImage("IMG_DETAIL_ROCK"));
            break;

        case MARKET:

            Gfx.drawImage(g, px, py, HG.getImage("IMG_DETAIL_MARKET"));
            break;

        case RUIN:
            // ruin image, overlaid by the collapse animation while it runs
            Gfx.drawImage(g, px, py, image, frame);
            // data holds the collapse image from makeRuin. A frame of -1 marks the end of the
            // animation; it is then detached and dropped, so later paints draw only the ruin.
            // Restored ruins have no animation.
            if(animation != null) {
                if(animation.frame == -1) {
                    animation.detach();
                    animation = null;
                } else {
                    Gfx.drawImage(g,px,py,data,animation.frame);                    
                }
            }
            return;
            
        default:

            // Animated details take their frame from the animation; others use the stored frame.
            if (animation != null) {

                Gfx.drawImage(g, px, py, image, animation.frame);
            } else {

                Gfx.drawImage(g, px, py, image, frame);
            }
            
            break;
        }

        if ((parent != null)) {

            // Tells the owning building that one of its details was drawn in this pass.
            parent.rendered = true;

            // While the building is under construction, data and aux are used as the image and
            // frame of the construction overlay.
            if (!parent.constructionFinished()) {

                // draw construction overlay frame

                Gfx.drawImage(g, px, py, data, aux);
            } else if ((animation != null)) {

                // Buildings with their own detail animation draw the static frame first and then
                // paint the animation over it.
                if (parent.hasDetailAnim) {

                    Gfx.drawImage(g, px, py, image, frame);

                    // detail animation is delegated to parent Bldg

                    parent.paintDetailAnimation(g, px, py);
                } else {

                    // draw animation frame

                    Gfx.drawImage(g, px, py, image, frame + animation.frame);
                }
            } else {

                // regular frame, no animation

                Gfx.drawImage(g, px, py, image, frame);
            }
        }

    } // /paint


    /**
     * Similar to <code>paint()</code>, this method is used to paint a virtual instance of this object before it is
     * committed to the level.
     * 
     * @param g
     *            The graphics object.
     */
    @Override
    public void paintPreview(Graphics g) {

        // Holds the green or red placement marker frame, depending on the validate result.
        int framepos = -1;

        // One tile of slack on each side lets the cursor sit just outside the map and still show a
        // red marker; beyond that nothing is drawn.
        if ((x < -1) || (y < -1) || (x >= Game.level.width + 1) || (y >= (Game.level.height + 1))) {

            return;
        }

        // validate also stores x and y, so the projection below uses the same position.
        if (validate(x, y)) {

            framepos = HG.getImageFrame("FRM_PLACEMENT_GREEN");
        } else {

            framepos = HG.getImageFrame("FRM_PLACEMENT_RED");
        }

        // Isometric projection. With tiles 64x32, x=2 and y=3 give px = 64+96 = 160 and py = 48-32
        // = 16, each then shifted by the camera.
        int tw2 = Level.tilewidth / 2;
        int th2 = Level.tileheight / 2;

        // 2D->3D axes transformation
        int px = x * tw2 + y * tw2 - Gui.camX;
        int py = y * th2 - x * th2 - Gui.camY;

        Gfx.drawImage(g, px, py, HG.getImage("IMG_GUI_PLACEMENT"), framepos);

    } // /paintPreview


    // ///////////////////////////////////////////////////////////////////////
    // methods of interface Placeable


    /**
     * Place this detail on a level.
     */
    @Override
    public boolean place() {

        // Uses the position stored by the last validate; place does no checking of its own, so
        // callers validate first.
        Game.level.details[x][y] = this;

        switch (type) {

        case FOREST:

            forests.addElement(this);

            break;

        case PIGSTY:

            // The result for pigsties and fields is whatever the parent returns from addExtension;
            // all other types return false.
            return parent.addExtension(this);
            
        case FIELD:

            fields.addElement(this);
            // The field joins the regrowth pool before the parent is asked, so it stays pooled
            // even if addExtension returns false.
            return parent.addExtension(this);

        case BLDG:
        case FISHER:

            // Coastal ground under a building or fisher is swapped for a random foundation tile.
            if (Game.level.map[x][y].isCoast()) {

                // replace coastal ground with a random foundation tile

                Game.level.map[x][y] = Level.tilesFoundation[Util.random(Level.tilesFoundation.length)];
            }

            break;
        }

        return false;

    } // /place


    /**
     * Remove the detail object from the map and the global index, if necessary.
     */
    public void revoke() {

        // Clears only the tile at the stored position. Pools other than forests and fields, such
        // as the level's bridge list, are not touched here.
        Game.level.details[x][y] = null;

        switch (type) {

        case FOREST:

            forests.removeElement(this);

            break;

        case FIELD:

            fields.removeElement(this);

            break;

        default:

        }
    } // /revoke


    /**
     * Checks whether this detail can be placed on the given tile and remembers the position.
     */
    @Override
    public boolean validate(final int x, final int y) {

        boolean result = false;
        
        // The position is stored before the bounds check, so even a failing or out-of-range call
        // moves the detail; paintPreview relies on this.
        this.x = x;
        this.y = y;

        if ((x < 0) || (y < 0) || (x >= Game.level.width) || (y >= Game.level.height)) {

            result = false;

        } else {

            // Before the level is finalized (setup mode), solid types must stay off the border
            // ring and away from tall neighbours.
            if (!Game.level.finalized) {

                // setup mode: keep border tiles free and do not place
                // behind tall neighbours

                switch (type) {

                case ROCK:
                case BLDG:
                case PIGSTY:
                case FIELD:
                case FISHER:
                case QUARRY:
                case FARM:
                    
                    // On a 10x10 map, only tiles 1..8 on each axis pass this check.
                    if ((x < 1) || (y < 1) || (x >= Game.level.width - 1) || (y >= Game.level.height - 1)) {

                        // object is on a border tile, not allowed
                        
                        return  false;
                    }

                    // The neighbours at x-1, y+1 and the diagonal x-1,y+1 are checked; a tall
                    // detail there rejects the tile.
                    if ((Game.level.details[x - 1][y] != null) && Game.level.details[x - 1][y].isTall()) {

                        return false;
                    }

                    if ((Game.level.details[x][y + 1] != null) && Game.level.details[x][y + 1].isTall()) {

                        return false;
                    }

                    if ((Game.level.details[x - 1][y + 1] != null) && Game.level.details[x - 1][y + 1].isTall()) {

                        return false;
                    }

                    break;

                default:
                }
            }

            // the tile is free or only holds a volatile detail
            boolean buildingPossible = (Game.level.details[x][y] == null) || Game.level.details[x][y].isVolatile();

            // check if tile can accept construction

            switch (type) {

            // Fishers need a coast tile that is free or only holds a volatile detail.
            case FISHER:

                if (buildingPossible && Game.level.map[x][y].isCoast()) {

                    result = true;
                }

                break;

            case QUARRY:

                // A quarry must sit directly on a rock. buildingPossible is ignored here because a
                // rock occupies the tile and is not volatile.
                if ((Game.level.details[x][y] != null)
                        && (Game.level.details[x][y].type == Detail.ROCK)) {

                    result = true;
                }

                break;

            default:

                // All other types need a free or volatile tile with buildable, non-coastal ground.
                if (buildingPossible && Game.level.map[x][y].isBuildable() && !Game.level.map[x][y].isCoast()) {

                    result = true;
                }
            }
        }
        
        return result;

    } // /validate


    // ///////////////////////////////////////////////////////////////////////
    // IO


    public void serialize(DataOutputStream save) throws IOException {

        // Every record starts with a short that restore reads as the type. Details with no
        // persistent state write -1, which restore turns into null.
        switch (type) {

        case TERMINAL:

            save.writeShort(type);
            // The terminal frame encodes both kind and orientation; restore decodes it.
            save.writeShort(frame);

            break;

        case FOREST:

            save.writeShort(type);
            save.writeShort(data);
            save.writeShort(aux);

            break;

        case RUIN:
        case ROCK:

            save.writeShort(type);
            
            break;

        case BRIDGE:

            save.writeShort(type);
            // A bridge saves only its orientation, true for horizontal, matching the argument of
            // makeBridge.
            save.writeBoolean(frame == HG.getImageFrame("FRM_BRIDGE_HORIZONTAL"));

            break;

        default:

            // no persistent state, write an empty marker
            save.writeShort(-1);

        }

    } // /serialize


    public static Detail restore(DataInputStream load) throws IOException {

        boolean orientation = true;

        // The leading short selects the branch below; -1 and unknown codes fall to the default
        // case.
        int type = load.readShort();

        Detail product = null;

        switch (type) {

        case FOREST:

            product = makeForest();
            product.data = load.readShort();
            product.aux = load.readShort();

            break;

        case RUIN:
            // Restored ruins are created without the collapse animation.
            product = makeRuin(true);
            break;

        case ROCK:

            product = makeRock();

            break;

        case BRIDGE:

            product = makeBridge(load.readBoolean());

            break;

        case TERMINAL:

            // the saved frame tells terminal kind and orientation
            type = load.readShort();

            if ((type == HG.getImageFrame("FRM_BRIDGE_END_HORIZONTAL"))
                    || (type == HG.getImageFrame("FRM_BRIDGE_END_VERTICAL"))) {

                // An end-terminal frame is matched against the horizontal end frame to recover its
                // orientation.
                orientation = type == HG.getImageFrame("FRM_BRIDGE_END_HORIZONTAL");
                product = makeBridgeEnd(orientation);

            } else {

                // Any other frame value is treated as a bridge start.
                orientation = type == HG.getImageFrame("FRM_BRIDGE_START_HORIZONTAL");
                product = makeBridgeStart(orientation);
            }

            break;

        default:

            break;

        }

        // Null for the empty marker or unknown types, so callers must handle a missing detail.
        return product;

    } // /restore


    // ///////////////////////////////////////////////////////////////////////
    // factory methods


    public static Detail makeForest() {

        // Forests start at full volume (30), and aux remembers the random variant for paint to
        // restore after regrowth.
        Detail product = new Detail();
        product.type = FOREST;
        product.data = 30;
        product.image = HG.getImage("IMG_DETAIL_FOREST");
        product.frame = (Util.coinFlip() ? HG.getImageFrame("FRM_FOREST_A") : HG.getImageFrame("FRM_FOREST_B"));
        product.aux = product.frame;
        product.flags |= FLAG_TALL;

        return product;

    } // /makeForest


    public static Detail makeRock() {

        Detail product = new Detail();

        product.type = ROCK;
        // Rocks get data Integer.MAX_VALUE.
        product.data = Integer.MAX_VALUE;
        product.image = HG.getImage("IMG_DETAIL_ROCK");
        // The frame is a random variant, chosen through Gfx from a property of the rock image.
        product.frame = Gfx.createFrameId(0, Util.random(Gfx.getImageProperty(HG.getImage("IMG_DETAIL_ROCK"), 3)));

        return product;

    } // /makeRock


    /**
     * Creates the market place detail of the given Bldg.
     */
    public static Detail makeMarket(Bldg parent) {

        Detail product = new Detail();
        product.parent = parent;

        product.type = MARKET;

        return product;

    } // /makeMarket


    public static Detail makeVariator(int image) {

        Detail product = new Detail();
        product.type = VARIATOR;
        // Volatile, so validate still allows other details to be built on its tile.
        product.flags |= FLAG_VOLATILE;

        product.image = image;

        return product;

    } // /makeVariator


    public static Detail makeBridge(boolean orientation) {

        Detail product = new Detail();

        product.type = BRIDGE;
        product.image = HG.getImage("IMG_DETAIL_BRIDGE");
        product.frame = orientation ? HG.getImageFrame("FRM_BRIDGE_HORIZONTAL") : HG.getImageFrame("FRM_BRIDGE_VERTICAL");

        // A horizontal bridge blocks crossing along Y; a vertical one blocks crossing along X.
        // Both are walkable.
        product.flags = (orientation ? FLAG_NO_Y_CROSS : FLAG_NO_X_CROSS) | product.flags;
        product.flags |= FLAG_WALKABLE;

        return product;

    } // /makeBridge


    public static Detail makeBridgeEnd(boolean orientation) {

        Detail product = new Detail();
        product.type = TERMINAL;
        product.image = HG.getImage("IMG_DETAIL_BRIDGE_TERMINAL");
        product.frame = orientation ? HG.getImageFrame("FRM_BRIDGE_END_HORIZONTAL")
                : HG.getImageFrame("FRM_BRIDGE_END_VERTICAL");
        product.flags |= FLAG_ROAD;
        product.flags |= FLAG_WALKABLE;

        // Bridge ends, unlike bridge starts, register in the level's bridge list, including ends
        // rebuilt by restore.
        Game.level.bridgeList.addElement(product);

        return product;

    } // /makeBridgeEnd


    public static Detail makeBridgeStart(boolean orientation) {

        Detail product = new Detail();
        product.type = TERMINAL;
        product.image = HG.getImage("IMG_DETAIL_BRIDGE_TERMINAL");
        product.frame = orientation ? HG.getImageFrame("FRM_BRIDGE_START_HORIZONTAL")
                : HG.getImageFrame("FRM_BRIDGE_START_VERTICAL");
        product.flags |= FLAG_ROAD;
        product.flags |= FLAG_WALKABLE;

        return product;

    } // /makeBridgeStart


    public static Detail makePigsty(Bldg parent) {

        Detail product = new Detail();
        product.type = PIGSTY;
        product.image = HG.getImage("IMG_DETAIL_PIGSTY");
        product.frame = 0;
        product.animation = new Animation(Animation.PIGSTY);
        product.parent = parent;
        // Pigsties get data Integer.MAX_VALUE.
        product.data = Integer.MAX_VALUE;

        return product;

    } // /makePigsty


    public static Detail makeField(Bldg parent) {

        Detail product = new Detail();
        product.parent = parent;
        product.type = FIELD;
        // data 0 is the empty field state, which growVegetation starts counting down on its next
        // call.
        product.data = 0;
        product.image = HG.getImage("IMG_DETAIL_FIELD");
        product.frame = 0;

        return product;

    } // /makeField


    public static Detail makeFisher(Bldg parent) {

        Detail product = new Detail();
        product.parent = parent;
        product.type = FISHER;

        return product;

    } // /makeFisher


    public static Detail makeQuarry(Bldg parent) {

        Detail product = new Detail();
        product.parent = parent;
        product.type = QUARRY;

        return product;

    } // /makeQuarry


    public static Detail makeFarm(Bldg parent) {

        Detail product = new Detail();
        product.parent = parent;
        product.type = FARM;

        return product;

    } // /makeFarm


    public static Detail makeRuin(boolean frameOnly) {

        Detail product = new Detail();
        product.type = RUIN;
        product.image = HG.getImage("IMG_DETAIL_RUIN");
        product.flags = FLAG_VOLATILE;

        // For ruins, data carries the collapse image id that paint draws under the animation
        // frame.
        product.data = HG.getImage("IMG_COLLAPSE");
        product.frame = 0;

        // Only fresh ruins animate the collapse; restore passes true so a reloaded ruin stays
        // still.
        if(!frameOnly) {
            product.animation = new Animation(true);
            product.animation.load(Animation.COLLAPSE);
        }

        return product;

    } // /makeRuin


    public static Detail makeBldg(Bldg parent) {

        Detail product = new Detail();
        product.type = BLDG;
        product.parent = parent;

        // these building types are tall

        switch (parent.type) {

        // Town halls and universities count as tall, which blocks setup-mode placement behind
        // them.
        case Bldg.TOWNHALL:
        case Bldg.UNIVERSITY:

            product.flags |= FLAG_TALL;
        }

        return product;

    } // /makeBldg


    // /////////////////////////////////////////////////////////////////////////////////
    // utility methods


    public void setImage(int image, int frame) {

        this.image = image;
        this.frame = frame;

    } // /setImage


    /**
     * Remove all details from the pool lists.
     */
    public static void clearPools() {

        // Empties both pools; the level details array is left as it is.
        forests.removeAllElements();
        fields.removeAllElements();

    } // /clearPools


    int getType() {

        return this.type;
    }


    @Override
    public int getX() {

        return this.x;
    }


    @Override
    public int getY() {

        return this.y;
    }


    public static String getName(int type) {

        return null;
    }


    public boolean isTall() {

        return (flags & FLAG_TALL) != 0;
    }


    public boolean isWalkable() {

        return (flags & FLAG_WALKABLE) != 0;
    }


    public boolean isNoCrossX() {

        return (flags & FLAG_NO_X_CROSS) != 0;
    }


    public boolean isNoCrossY() {

        return (flags & FLAG_NO_Y_CROSS) != 0;
    }


    public boolean isVolatile() {

        return (flags & FLAG_VOLATILE) != 0;
    }


    public boolean isRoad() {

        return (flags & FLAG_ROAD) != 0;
    }


    @Override
    public boolean isPlaced() {

        // Requires the tile to still hold this instance, so a revoked or overwritten detail
        // reports false even though its stored position stays in range.
        return (x >= 0) && (x < Game.level.width) && (y >= 0) & (y < Game.level.height)
                && (Game.level.details[x][y] == this);
    }


    private static final void logMessage(String msg) {
    }
} // /Detail
