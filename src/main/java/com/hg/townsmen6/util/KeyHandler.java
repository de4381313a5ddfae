/*
 * Turns key codes, touch pointer events and two on-screen joystick pads into calls on HG. Callers
 * record input through handleKey, updatePointerState and updateJoystickState; processKeys then
 * drains the joystick buffers, replays queued pointer events as softkey taps, clicks, double
 * clicks, drags and long presses, and finally turns key bit masks into virtual key press, repeat,
 * double-click and release callbacks. Key state is kept in int masks where bit i is pair i of
 * Config.KEYHANDLER_KEY_MAP, and init must run first because it rewrites every virtual key row so
 * that its keys form one mask. When a virtual key callback reports its event as handled, all keys
 * are released and the rest of that virtual key scan is skipped.
 */
package com.hg.townsmen6.util;

import com.hg.j2me.lcdui.Canvas.PointerData;
import com.hg.townsmen6.HG;
import com.hg.townsmen6.conf.Config;
import com.hg.townsmen6.game.MenuImpl;

import java.util.ArrayList;

public final class KeyHandler {
    /**
     * Pointer states of the event queue, and the flags of a virtual key map entry.
     */
    public static final int POINTER_STATE_NONE = 0;
    public static final int POINTER_STATE_RELEASED = 1;
    public static final int POINTER_STATE_PRESSED = 2;
    public static final int POINTER_STATE_DRAG = 3;
    /**
     * Flag bits of a row's VKEY_MAP_FLAGS slot, combined with OR: SINGLE fires on a first press,
     * REPEAT fires on every pass while the key is held, and DOUBLE fires on a second press within
     * Config.KEY_DOUBLECLICK_TOLERANCE.
     */
    public static final int VKEY_SINGLE = 1;
    public static final int VKEY_REPEAT = 2;
    public static final int VKEY_DOUBLE = 4;
    public static final int VKEY_ALL = 255;
    // Indices into a virtual key map entry
    private static final int VKEY_MAP_VKEY_CODE = 0;
    private static final int VKEY_MAP_FLAGS = 1;
    private static final int VKEY_MAP_LAST_ACTIVATION = 2;
    private static final int VKEY_MAP_KEY_LIST = 3;
    /**
     * Slot count of a row after init; before init a config row holds the code, the flags and the
     * last activation, followed by raw key codes from index 3 onward.
     */
    private static final int VKEY_MAP_SIZE = 4;
    /**
     * Bit i of these masks is the key at pair i of Config.KEYHANDLER_KEY_MAP; keyStates holds the
     * keys that are down, while the two event masks collect presses and releases until the next
     * processKeys pass.
     */
    private static int keyStates = 0;
    private static int keyStatesOld = 0;
    private static int keyPressEvents = 0;
    private static int keyReleaseEvents = 0;
    /**
     * Bit n is row n of KEYHANDLER_VIRTUAL_KEY_MAP; the old mask holds the previous pass's value,
     * which is what separates a first press from a repeat.
     */
    private static int virtualKeyStates = 0;
    private static int virtualKeyStatesOld = 0;
    /**
     * State and position of the pointer event being replayed; the Old values keep the last
     * unhandled event, so that a release can be matched to a press or a drag and a move gets its
     * starting point.
     */
    private static int pointerState = 0;
    private static int pointerX = 0;
    private static int pointerY = 0;
    private static int pointerStateOld = 0;
    private static int pointerXOld = 0;
    private static int pointerYOld = 0;
    /**
     * Click time is measured in HG.NOW units for double clicks, while the press time uses
     * System.currentTimeMillis for long presses.
     */
    private static int pointerLastClickTime = 0;
    private static long pointerPressedTime = 0L;
    /**
     * Set once a long press fires; it swallows pointer events up to and including the next
     * release.
     */
    private static boolean ignoreGesture = false;
    /**
     * Filled by updatePointerState and drained by processKeys; both methods are synchronized on
     * the class, so the queue never changes while it is being replayed.
     */
    private static ArrayList<PointerEvent> events = new ArrayList<PointerEvent>();
    /**
     * Position of the latest press; a first drag within POINTER_CLICK_TOLERANCE of it (summed x
     * and y distance) is not queued.
     */
    private static int lastClickX = 0;
    private static int lastClickY = 0;

    /**
     * Replaces every config row with a four-slot row, copies the first three slots across and ORs
     * each raw key code into one mask. Example: row {5, 1, 0, a, b} where a and b sit at key table
     * indices 2 and 4 becomes {5, 1, 0, 20}. It expects the raw config rows, so the mask it builds
     * is not meant to be folded again.
     */
    public static void init() {
        int i = Config.KEYHANDLER_VIRTUAL_KEY_MAP.length;
        while (--i >= 0) {
            int[] configVkey = Config.KEYHANDLER_VIRTUAL_KEY_MAP[i];
            Config.KEYHANDLER_VIRTUAL_KEY_MAP[i] = new int[VKEY_MAP_SIZE];
            int[] vkey = Config.KEYHANDLER_VIRTUAL_KEY_MAP[i];
            System.arraycopy(configVkey, 0, vkey, 0, VKEY_MAP_KEY_LIST);
            int j = configVkey.length;
            while (--j >= VKEY_MAP_KEY_LIST) {
                vkey[VKEY_MAP_KEY_LIST] = vkey[VKEY_MAP_KEY_LIST] | 1 << KeyHandler.getKeytableIndex(configVkey[j]);
            }
        }
    }

    /**
     * Runs its three stages in a fixed order: joystick events first, then queued pointer events,
     * then key masks, because softkey taps and long presses made in the pointer stage become key
     * events that the key stage reads in the same pass.
     */
    public static synchronized void processKeys() {
        // process queued joystick events first
        KeyHandler.processJoystickEvents();

        for (int eventCount = 0, eventsSize = events.size(); eventCount < eventsSize; eventCount++) {
            PointerEvent event = events.get(eventCount);
            pointerState = event.pointerState;
            pointerX = event.pointerX;
            pointerY = event.pointerY;

            boolean eventHandled = false;

            // Softkeys are w by h corner rectangles tested with strict bounds; a negative config
            // size clamps to 0, and at 0 no point can match.
            int w = Math.max(0, Config.POINTER_SOFTKEY_WIDTH);
            int h = Math.max(0, Config.POINTER_SOFTKEY_HEIGHT);

            // While a long press is being ignored, each event is dropped and the click timing is
            // reset, so lifting the finger does not also produce a click.
            if (ignoreGesture) {
                if (pointerState == POINTER_STATE_RELEASED) {
                    ignoreGesture = false;
                }
                pointerState = POINTER_STATE_NONE;
                pointerStateOld = POINTER_STATE_NONE;
                pointerLastClickTime = 0;
            }
            else {

                switch (pointerState) {
                    case POINTER_STATE_NONE: {
                        eventHandled = true;
                        break;
                    }
                    // A press starts long-press timing; outside the softkey corners it is reported
                    // as a non-click press only when no earlier unhandled event is pending.
                    case POINTER_STATE_PRESSED: {
                        pointerPressedTime = System.currentTimeMillis();
                        if (!KeyHandler.softkeyPressed(pointerX, pointerY, w, h)) {
                            if (pointerStateOld == POINTER_STATE_NONE) {
                                eventHandled = HG.handlePointerPressed(pointerX, pointerY, false, false);
                            }
                        }
                        break;
                    }
                    // A release acts as a click only after a press or with no earlier event; after
                    // a drag it ends the drag instead.
                    case POINTER_STATE_RELEASED: {  // pointer released
                        MenuImpl.isFaceBookPressed = false;
                        boolean doubleClick;
                        switch (pointerStateOld) {
                            case POINTER_STATE_PRESSED: {  // previously pressed
                                // When displayMode is not 0, both softkeys sit on the right edge,
                                // with the left softkey at the bottom and the right softkey at the
                                // top; in mode 0 they take the bottom-left and bottom-right
                                // corners. A tap is sent as a key press plus a key release, which
                                // the key stage below turns into a virtual key event.
                                if (HG.displayMode != 0) {
                                    if (pointerX > Gfx.canvasWidth - w && pointerX < Gfx.canvasWidth && pointerY > Gfx.canvasHeight - h && pointerY < Gfx.canvasHeight) {
                                        KeyHandler.handleKey(Config.KEY_SOFTKEY_LEFT, true);
                                        KeyHandler.handleKey(Config.KEY_SOFTKEY_LEFT, false);
                                        eventHandled = true;
                                    } else if (pointerX > Gfx.canvasWidth - w && pointerX < Gfx.canvasWidth && pointerY > 0 && pointerY < h) {
                                        KeyHandler.handleKey(Config.KEY_SOFTKEY_RIGHT, true);
                                        KeyHandler.handleKey(Config.KEY_SOFTKEY_RIGHT, false);
                                        eventHandled = true;
                                    }
                                } else if (pointerX > 0 && pointerX < w && pointerY > Gfx.canvasHeight - h && pointerY < Gfx.canvasHeight) {
                                    KeyHandler.handleKey(Config.KEY_SOFTKEY_LEFT, true);
                                    KeyHandler.handleKey(Config.KEY_SOFTKEY_LEFT, false);
                                    eventHandled = true;
                                } else if (pointerX > Gfx.canvasWidth - w && pointerX < Gfx.canvasWidth && pointerY > Gfx.canvasHeight - h && pointerY < Gfx.canvasHeight) {
                                    KeyHandler.handleKey(Config.KEY_SOFTKEY_RIGHT, true);
                                    KeyHandler.handleKey(Config.KEY_SOFTKEY_RIGHT, false);
                                    eventHandled = true;
                                }
                                if (!eventHandled) {
                                    // A click counts as a double click when it comes within
                                    // KEY_DOUBLECLICK_TOLERANCE of the previous click in HG.NOW
                                    // units; with a tolerance of 300, a previous click at 1000 and
                                    // a release at 1250 give true.
                                    doubleClick = HG.NOW - pointerLastClickTime < Config.KEY_DOUBLECLICK_TOLERANCE;
                                    eventHandled = HG.handlePointerPressed(pointerX, pointerY, true, doubleClick);
                                    pointerLastClickTime = HG.NOW;
                                }
                                break;
                            }
                            case POINTER_STATE_NONE: {
                                doubleClick = HG.NOW - pointerLastClickTime < Config.KEY_DOUBLECLICK_TOLERANCE;
                                eventHandled = HG.handlePointerPressed(pointerX, pointerY, true, doubleClick);
                                pointerLastClickTime = HG.NOW;
                                break;
                            }
                            case POINTER_STATE_DRAG: {
                                HG.handlePointerReleased(pointerX, pointerY);
                                break;
                            }
                        }
                        // reset pointer state
                        pointerState = POINTER_STATE_NONE;
                        break;
                    }
                    case POINTER_STATE_DRAG: {
                        // The previous unhandled event's position becomes the origin of the move.
                        eventHandled = HG.handlePointerMove(pointerX, pointerY, pointerXOld, pointerYOld);
                        break;
                    }
                }
                // A handled event resets the gesture so that the next event starts fresh; an
                // unhandled one becomes the reference for the next event.
                if (eventHandled) {
                    pointerState = POINTER_STATE_NONE;
                    pointerStateOld = POINTER_STATE_NONE;
                } else {
                    pointerStateOld = pointerState;
                    pointerXOld = pointerX;
                    pointerYOld = pointerY;
                }
            }
        }
        // Only the final pointerState survives the replay, and it feeds isPointerPressed and the
        // long press check below.
        events.clear();

        // A long press needs the pointer still down after POINTER_LONG_PRESS_TIME of wall-clock
        // milliseconds and needs HG to accept it; it is then sent as a tap of the center
        // navigation key, and the rest of the gesture is ignored.
        if (pointerState == POINTER_STATE_PRESSED && System.currentTimeMillis() - pointerPressedTime > Config.POINTER_LONG_PRESS_TIME &&
                HG.handleLongClick()) {
            KeyHandler.handleKey(Config.KEY_NAVKEY_CENTER, true);
            KeyHandler.handleKey(Config.KEY_NAVKEY_CENTER, false);
            ignoreGesture = true;
        }
        virtualKeyStatesOld = virtualKeyStates;
        virtualKeyStates = 0;
        // Presses join the held mask first, and a release clears only keys that were not also
        // pressed since the last pass. Example: when bit 2 is pressed and released between passes,
        // tmp excludes it, so the key is seen down on this pass and its release stays queued to
        // clear it on the next pass.
        keyStates |= keyPressEvents;
        if (keyReleaseEvents != 0) {
            keyReleaseEvents &= keyStates;
            int tmp = keyReleaseEvents & ~keyPressEvents;
            keyReleaseEvents &= ~tmp;
            keyStates &= ~tmp;
        }
        keyPressEvents = 0;
        int keyStatesLocal = keyStates;

        // Rows are scanned from the last one down; virtualKeyStates is rebuilt during the scan, so
        // rows left unscanned after a handled event have their bits cleared for this pass.
        int vKeyIndex = Config.KEYHANDLER_VIRTUAL_KEY_MAP.length;
        while (--vKeyIndex >= 0) {

            boolean eventHandled = false;

            // Held on the previous pass with none of its keys awaiting release; a pending release
            // turns a fresh press into a first press rather than a repeat.
            boolean psWasPressed = (virtualKeyStatesOld & 1 << vKeyIndex) != 0 && (keyReleaseEvents & Config.KEYHANDLER_VIRTUAL_KEY_MAP[vKeyIndex][VKEY_MAP_KEY_LIST]) == 0;
            int[] mapped = Config.KEYHANDLER_VIRTUAL_KEY_MAP[vKeyIndex];
            int flags = mapped[VKEY_MAP_FLAGS];
            boolean psIsPressed = (mapped[VKEY_MAP_KEY_LIST] & keyStatesLocal) != 0;
            if (psIsPressed) {
                virtualKeyStates |= 1 << vKeyIndex;
                if (psWasPressed) { // key repeat
                    if ((flags & VKEY_REPEAT) != 0) {
                        eventHandled = HG.handleKeyPress(mapped[VKEY_MAP_VKEY_CODE], false, true);
                    }
                } else { // first key press
                    boolean doubleClick = false;
                    int time = HG.NOW;
                    // A press is a double click when it comes within KEY_DOUBLECLICK_TOLERANCE of
                    // this row's previous activation.
                    if ((flags & VKEY_DOUBLE) != 0) {
                        int prevTime = mapped[VKEY_MAP_LAST_ACTIVATION];
                        doubleClick = time - prevTime <= Config.KEY_DOUBLECLICK_TOLERANCE;
                        if (doubleClick) {
                            // If another key was activated in between, then we're not actually doing a double click
                            int i = Config.KEYHANDLER_VIRTUAL_KEY_MAP.length;
                            while (--i >= 0) {
                                // Another row breaks the pair only when it was activated after
                                // this row's previous activation and shares no physical key with
                                // it, so rows mapped to the same key do not cancel each other.
                                if (Config.KEYHANDLER_VIRTUAL_KEY_MAP[i][VKEY_MAP_LAST_ACTIVATION] > prevTime &&
                                        (Config.KEYHANDLER_VIRTUAL_KEY_MAP[i][VKEY_MAP_KEY_LIST] & mapped[VKEY_MAP_KEY_LIST]) == 0) {
                                    doubleClick = false;
                                    break;
                                }
                            }
                        }
                    }
                    // The time is stored even when no callback fires, so a row with only the
                    // DOUBLE flag acts only on the second of two close presses.
                    mapped[VKEY_MAP_LAST_ACTIVATION] = time;
                    if ((flags & VKEY_SINGLE) != 0 || doubleClick) {
                        eventHandled = HG.handleKeyPress(mapped[VKEY_MAP_VKEY_CODE], doubleClick, false);
                    }
                }
            } else { // key released
                // A release is reported only for a row that was held on the previous pass.
                if (psWasPressed) {
                    eventHandled = HG.handleKeyRelease(mapped[VKEY_MAP_VKEY_CODE]);
                }
            }
            if (eventHandled) {
                KeyHandler.releaseAllKeys();
                break;
            }
        }
    }

    /**
     * KEYHANDLER_KEY_MAP holds pairs of a key code and a text id; the search runs from the end and
     * returns the pair index, so a code at array index 6 gives 3, and an absent code gives -1.
     */
    public static int getKeytableIndex(int key) {
        int i = Config.KEYHANDLER_KEY_MAP.length;
        while ((i -= 2) >= 0) {
            if (Config.KEYHANDLER_KEY_MAP[i] != key) continue;
            return i >> 1;
        }
        return -1;
    }

    /**
     * Records a key event for the next processKeys pass; a press first queues a release of every
     * held key, so each new press ends the others. For an unknown key the index is -1, and Java
     * masks the shift count, so 1 << -1 sets bit 31.
     */
    public static void handleKey(int key, boolean pressedDown) {
        int i = KeyHandler.getKeytableIndex(key);
        if (pressedDown) {
            KeyHandler.releaseAllKeys();
            KeyHandler.keyPressEvents |= 1 << i;
        } else {
            KeyHandler.keyReleaseEvents |= 1 << i;
        }
    }

    /**
     * A press right after a queued release drops the whole queue; drags in a row merge into one
     * entry holding the newest position; and a first drag is queued only once it leaves the click
     * tolerance, so small movement after a press still ends as a click. Any other state value is
     * ignored.
     */
    public static synchronized void updatePointerState(int x, int y, int state) {
        PointerEvent prevEvent = null;
        if (events.size() > 0) {
            prevEvent = events.get(events.size() - 1);
        }
        switch (state) {
            case POINTER_STATE_PRESSED: { // pressed
                lastClickX = x;
                lastClickY = y;
                if (prevEvent != null && prevEvent.pointerState == POINTER_STATE_RELEASED) {
                    // Clear the queue if we get press immediately after release
                    events.clear();
                }
                events.add(new PointerEvent(x, y, state));
                break;
            }
            case POINTER_STATE_RELEASED: { // released
                events.add(new PointerEvent(x, y, state));
                break;
            }
            case POINTER_STATE_DRAG: { // dragged
                // We compress the event queue for the drag events
                if (prevEvent != null && prevEvent.pointerState == POINTER_STATE_DRAG) {
                    prevEvent.pointerX = x;
                    prevEvent.pointerY = y;
                } else {
                    // If event is far enough from click spot, then add it as well
                    if (Math.abs(lastClickX - x) + Math.abs(lastClickY - y) > Config.POINTER_CLICK_TOLERANCE) {
                        events.add(new PointerEvent(x, y, state));
                    }
                }
                break;
            }
        }
    }

    /**
     * Queues a release for every held or newly pressed key, which clears them on the next
     * processKeys pass, and forgets the current pointer gesture.
     */
    public static void releaseAllKeys() {
        keyReleaseEvents |= keyStates | keyPressEvents;
        pointerState = pointerStateOld = POINTER_STATE_NONE;
    }

    /**
     * Zeroing the activation times keeps the next press from pairing with an earlier one as a
     * double click, as long as HG.NOW is beyond the tolerance.
     */
    public static void releaseAllDoubleClicks() {
        int i = Config.KEYHANDLER_VIRTUAL_KEY_MAP.length;
        while (--i >= 0) {
            Config.KEYHANDLER_VIRTUAL_KEY_MAP[i][VKEY_MAP_LAST_ACTIVATION] = 0;
        }
    }

    /**
     * key is a virtual key row index, not a key code, and the answer reflects the last processKeys
     * pass.
     */
    public static boolean isVKeyPressed(int key) {
        return (virtualKeyStates & 1 << key) != 0;
    }

    /**
     * Time in HG.NOW units since the row's last first press; after releaseAllDoubleClicks it
     * equals HG.NOW.
     */
    public static int getKeyPressTime(int key) {
        return HG.NOW - Config.KEYHANDLER_VIRTUAL_KEY_MAP[key][VKEY_MAP_LAST_ACTIVATION];
    }

    /**
     * A drag also counts as pressed.
     */
    public static boolean isPointerPressed() {
        return pointerState == POINTER_STATE_PRESSED || pointerState == POINTER_STATE_DRAG;
    }

    public static int getPointerX() {
        return pointerX;
    }

    public static int getPointerY() {
        return pointerY;
    }

    /**
     * Joins the language texts of a KEYHANDLER_KEY_DESC row with comma and space, then appends a
     * colon, a line break, the textKey text and an empty line; a row with ids for A and B gives
     * "A, B:" on the first line.
     */
    public static String getKeyDescription(int descriptionKey, int textKey) {
        StringBuffer sb = new StringBuffer();
        int[] description = Config.KEYHANDLER_KEY_DESC[descriptionKey];
        int i = 0;
        int l = description.length;
        while (i < l) {
            sb = sb.append(Language.get(description[i]));
            if (i + 1 < l) {
                sb = sb.append(',').append(' ');
            }
            ++i;
        }
        sb = sb.append(':').append('\n');
        return sb.append(Language.get(textKey)).append('\n').append('\n').toString();
    }

    /**
     * Returns the text id paired with the lowest set bit of the row's key mask, or 0 when the mask
     * is empty; the mask only exists after init.
     */
    public static int getKeyText(int vkeyCode) {
        int keyNumber = Config.KEYHANDLER_VIRTUAL_KEY_MAP[vkeyCode][VKEY_MAP_KEY_LIST];
        int i = 0;
        while (i < 32) {
            if ((1 << i & keyNumber) != 0) {
                return Config.KEYHANDLER_KEY_MAP[i * 2 + 1];
            }
            ++i;
        }
        return 0;
    }

    // Checks the current pointer position against the softkey areas
    public static boolean softkeyPressed(int x, int y, int w, int h) {
        if (HG.displayMode != 0) {
            return pointerX > Gfx.canvasWidth - w && pointerX < Gfx.canvasWidth &&
                    pointerY > Gfx.canvasHeight - h && pointerY < Gfx.canvasHeight ||
                    pointerX > Gfx.canvasWidth - w && pointerX < Gfx.canvasWidth &&
                    pointerY > 0 && pointerY < h;
        } else {
            return pointerX > 0 && pointerX < w && pointerY > Gfx.canvasHeight - h && pointerY < Gfx.canvasHeight ||
                   pointerX > Gfx.canvasWidth - w && pointerX < Gfx.canvasWidth && pointerY > Gfx.canvasHeight - h && pointerY < Gfx.canvasHeight;
        }
    }

    private KeyHandler() {
    }

    /**
     * Two pads, each with a reused three-slot buffer sized for one down, one move and one up
     * between passes.
     */
    private static final int JOYSTICK_PADS_NUMBER = 2;
    private static final int JOYSTICK_EVENT_QUEUE_SIZE = 3; // down + move + up
    private static final int JOYSTICK_PRESS_TIMEOUT = 50; // release is emitted after this time without events

    /**
     * updateJoystickState writes these slots, and processKeys copies them into
     * mJoystickEventsQueue while holding mJoystickEventsLock, so the HG callbacks run without the
     * lock; the slots are PointerData objects that setupJoystickQueue creates and that are then
     * only mutated.
     */
    private static final PointerData[][] mJoystickEvents =
            new PointerData[JOYSTICK_PADS_NUMBER][JOYSTICK_EVENT_QUEUE_SIZE];

    private static PointerData[][] mJoystickEventsQueue = null; // allocate on demand
    /**
     * Number of filled slots per pad in mJoystickEvents.
     */
    private static int[] mJoystickEventsSize = new int[JOYSTICK_PADS_NUMBER];
    private static final Object mJoystickEventsLock = new Object();

    /**
     * Last event handed to HG for each pad, with its HG.NOW time, used to detect a stale touch;
     * the reference points into mJoystickEventsQueue, whose slots the next copy overwrites.
     */
    private static PointerData[] mJoystickLastEvent = new PointerData[JOYSTICK_PADS_NUMBER];
    private static long[] mJoystickLastEventTime = new long[JOYSTICK_PADS_NUMBER];
    /** Last queued position per pad (x, y), the previous position of the next move. */
    private static final float[][] mJoystickLastTouch = new float[JOYSTICK_PADS_NUMBER][2];


    //--
    //Joystick Input
    //--

    //--
    /**
     * Collect the joystick events, do not pass them to the game immediately
     * @param pad_id
     * @param pointerData
     */
    public static void updateJoystickState(int pad_id, PointerData pointerData) {

        // queue events and process them later

        if (mJoystickEventsQueue == null) {
            // The slots must exist before any of the writes below.
            KeyHandler.setupJoystickQueue();
        }
        synchronized (mJoystickEventsLock) {

            PointerData prevEvent = null;
            if (mJoystickEventsSize[pad_id] > 0) {
                prevEvent = mJoystickEvents[pad_id][mJoystickEventsSize[pad_id] - 1];
            }
            switch (pointerData.action) {
                case 0: { // down
                    // A down that follows a queued up empties that pad's buffer, so HG sees only
                    // the new touch.
                    if (prevEvent != null && prevEvent.action == 1) {
                        // possible after cancel event, ignore all previous
                        mJoystickEventsSize[pad_id] = 0;
                    }
                    mJoystickEvents[pad_id][mJoystickEventsSize[pad_id]].action = pointerData.action;
                    mJoystickEvents[pad_id][mJoystickEventsSize[pad_id]].touchX = pointerData.touchX;
                    mJoystickEvents[pad_id][mJoystickEventsSize[pad_id]].touchY = pointerData.touchY;
                    mJoystickEventsSize[pad_id]++;
                    break;
                }
                case 1:
                case 3:
                case 4: { // up, cancel, out
                    // Up, cancel and out are all stored as action 1, and a second one in a row is
                    // dropped.
                    if (prevEvent != null && prevEvent.action == 1) {
                        // ignore
                    } else {
                        mJoystickEvents[pad_id][mJoystickEventsSize[pad_id]].action = 1;
                        mJoystickEvents[pad_id][mJoystickEventsSize[pad_id]].touchX = pointerData.touchX;
                        mJoystickEvents[pad_id][mJoystickEventsSize[pad_id]].touchY = pointerData.touchY;
                        mJoystickEventsSize[pad_id]++;
                    }
                    break;
                }
                case 2: { // move
                    if (prevEvent != null && prevEvent.action == 2) {
                        // compress sequences of several move events
                        mJoystickEvents[pad_id][mJoystickEventsSize[pad_id] - 1].touchX = pointerData.touchX;
                        mJoystickEvents[pad_id][mJoystickEventsSize[pad_id] - 1].touchY = pointerData.touchY;
                    } else {
                        mJoystickEvents[pad_id][mJoystickEventsSize[pad_id]].action = pointerData.action;
                        mJoystickEvents[pad_id][mJoystickEventsSize[pad_id]].touchX = pointerData.touchX;
                        mJoystickEvents[pad_id][mJoystickEventsSize[pad_id]].touchY = pointerData.touchY;
                        // Only a new move entry records its starting point; merged moves keep the
                        // first entry's previous point, so the move spans the whole merged path.
                        mJoystickEvents[pad_id][mJoystickEventsSize[pad_id]].prevTouchX = mJoystickLastTouch[pad_id][0];
                        mJoystickEvents[pad_id][mJoystickEventsSize[pad_id]].prevTouchY = mJoystickLastTouch[pad_id][1];
                        mJoystickEventsSize[pad_id]++;
                    }
                    break;
                }
            }
            // Updated on every action, so a move that follows a down starts from the down
            // position.
            mJoystickLastTouch[pad_id][0] = pointerData.touchX;
            mJoystickLastTouch[pad_id][1] = pointerData.touchY;

        } // synchronized
    }

    /**
     * Process the queued joystick events and pass them to the game
     */
    private static void processJoystickEvents() {

        if (mJoystickEventsQueue == null) {
            KeyHandler.setupJoystickQueue();
        }
        // get a deep copy of the event queue, keep it synchronized only for
        // the copy operation

        int[] eventsSize = new int[JOYSTICK_PADS_NUMBER];
        // Copying and then zeroing the sizes lets new events collect while this pass hands the
        // copies to HG.
        synchronized (mJoystickEventsLock) {
            for (int i=0; i < JOYSTICK_PADS_NUMBER; i++) {
                // copy size
                eventsSize[i] = mJoystickEventsSize[i];
                // copy events
                for (int k=0; k < mJoystickEventsSize[i]; k++) {
                    mJoystickEventsQueue[i][k].action = mJoystickEvents[i][k].action;
                    mJoystickEventsQueue[i][k].prevTouchX = mJoystickEvents[i][k].prevTouchX;
                    mJoystickEventsQueue[i][k].prevTouchY = mJoystickEvents[i][k].prevTouchY;
                    mJoystickEventsQueue[i][k].touchX = mJoystickEvents[i][k].touchX;
                    mJoystickEventsQueue[i][k].touchY = mJoystickEvents[i][k].touchY;
                }
                // clear queue
                mJoystickEventsSize[i] = 0;
            }
        } // synchronized

        // convert the queued pointer events into HG events

        for (int i=0; i < JOYSTICK_PADS_NUMBER; i++) {
            // With no new events, a pad that is still held gets a zero-length move on each pass,
            // then a synthetic release at its last position once more than JOYSTICK_PRESS_TIMEOUT
            // has passed. Example: with a last event at 1000, a pass at 1040 sends a move and a
            // pass at 1060 sends the release.
            if (eventsSize[i] == 0) {
                // empty queue, nothing new received, but
                // check if last event is stale, and emit release event
                if (mJoystickLastEvent[i] != null && mJoystickLastEvent[i].action != 1) {
                    if (HG.NOW - mJoystickLastEventTime[i] > JOYSTICK_PRESS_TIMEOUT) {
                        // stale, emit release event
                        HG.handleJoystickRelease(i, mJoystickLastEvent[i].touchX, mJoystickLastEvent[i].touchY);
                        // Cleared so that the synthetic release is sent only once.
                        mJoystickLastEvent[i] = null;
                    } else {
                        // not yet stale event, send move with newest position
                        HG.handleJoystickMove(i,
                                mJoystickLastEvent[i].touchX, mJoystickLastEvent[i].touchY,
                                mJoystickLastEvent[i].touchX, mJoystickLastEvent[i].touchY);
                    }
                }
                continue;
            } else {
                // process queue of events
                for (int k=0; k < eventsSize[i]; k++) {
                    PointerData e = mJoystickEventsQueue[i][k];
                    PointerData prevEvent = null;
                    if (mJoystickLastEvent[i] != null) {
                        prevEvent = mJoystickLastEvent[i];
                    }
                    // Every queued event, in order, becomes the pad's last event and is stamped
                    // with the current HG.NOW.
                    mJoystickLastEvent[i] = e;
                    mJoystickLastEventTime[i] = HG.NOW;
                    switch (e.action) {
                        case 0:
                            // handle press event
                            HG.handleJoystickPress(i,
                                    e.touchX, e.touchY);
                            break;
                        case 1:
                            HG.handleJoystickRelease(i, e.touchX, e.touchY);
                            break;
                        case 2:
                            HG.handleJoystickMove(i,
                                    e.touchX, e.touchY,
                                    e.prevTouchX, e.prevTouchY);
                            break;
                    }
                }
            }
        } // for all joystick pads

    } // processJoystickEvents

    /**
     * Creates a PointerData object for every slot of both the live buffer and the copy buffer of
     * each pad.
     */
    private static void setupJoystickQueue() {

        // setup joystick events
        mJoystickEventsQueue =
                new PointerData[JOYSTICK_PADS_NUMBER][JOYSTICK_EVENT_QUEUE_SIZE];

        // allocate all objects in both directions
        for (int p=0; p < JOYSTICK_PADS_NUMBER; p++) {
            for (int e=0; e < JOYSTICK_EVENT_QUEUE_SIZE; e++) {
                mJoystickEvents[p][e] = new PointerData();
                mJoystickEventsQueue[p][e] = new PointerData();
            }
        }

    } // setupJoystickQueue

    /**
     * A queued pointer sample; when drags are merged, a drag entry's x and y are overwritten in
     * place.
     */
    private static class PointerEvent {
        public int pointerState;
        public int pointerX;
        public int pointerY;
        
        public PointerEvent(int x, int y, int state) {
            pointerState = state;
            pointerX = x;
            pointerY = y;
        }
    }
}
