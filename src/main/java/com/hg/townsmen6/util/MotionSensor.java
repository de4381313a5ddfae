/*
 * Keeps initial, current and delta readings for three axes in static fields shared by all callers.
 * reset() takes the current values as the new baseline and zeroes the deltas, and initialize()
 * creates the single instance on its first call only.
 */
package com.hg.townsmen6.util;

public class MotionSensor {

    /** x-Axis initial value */
    public static int xInit;
    
    /** y-Axis initial value */
    public static int yInit;
    
    /** z-Axis initial value */
    public static int zInit;
    
    /** x-Axis current value */
    public static int xNow;
    
    /** y-Axis current value */
    public static int yNow;
    
    /** z-Axis current value */
    public static int zNow;
    
    /** x-Axis delta */
    public static int deltaX;
    
    /** y-Axis delta */
    public static int deltaY;
    
    /** z-Axis delta */
    public static int deltaZ;
    
    public static boolean active;
    
    private static MotionSensor singleton = null;
    
    private static final int DELTA_SCALE = 30;

    
    /**
     * Its output goes through logMessage, whose body is empty, so this call has no visible effect.
     */
    public static void dump() {
    	logMessage("Now:  " + xNow + "/" + yNow + "/" + zNow);
    	logMessage("Init: " + xInit + "/" + yInit + "/" + zInit);
    	logMessage("Delta:" + deltaX + "/" + deltaY + "/" + deltaZ);
    }
    
    /**
     * Any change read after this call is measured against the baseline captured here. The deltas
     * restart at zero, and active is set even if it was cleared before.
     */
    public static void reset() {
        active = true;
        xInit = xNow;
        yInit = yNow;
        zInit = zNow;
        deltaX = deltaY = deltaZ = 0;
    }

    
    public static void initialize() {
    	logMessage("Sensor.init()");
        if (singleton == null) {
            singleton = new MotionSensor();
        }
    }

    
    private static final void logMessage(String log) {
    }
}
