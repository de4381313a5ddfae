package com.hg.townsmen6.game.logic;

import com.hg.j2me.lcdui.Graphics;
import com.hg.townsmen6.HG;
import com.hg.townsmen6.game.gui.Gui;
import com.hg.townsmen6.sound.Sound;
import com.hg.townsmen6.util.Gfx;
import com.hg.townsmen6.util.Settings;
import com.hg.townsmen6.util.Util;
import com.hg.townsmen6.util.Vectir;

/**
 * Handling visual and auditory effects.
 */
public class FX {
	
	public static boolean flash;
	public static int flashduration;
	public static int nextflash;
	
	// Sound queue data
	private static Vectir soundQueue = new Vectir();
	/**
	 * Sorted by trigger time and index-aligned with soundQueue: entry i of each belongs to the
	 * same sound, so every insert, replace or removal must touch both lists.
	 */
	private static Vectir soundTimes = new Vectir();
	private static int soundNext;
	private static int ambientNext;
	/**
	 * Clock chime state, kept at 1..4 quarters and 1..12 hours; updateAmbient rings bells only
	 * when gameQuarters changes.
	 */
	private static int gameQuarters;
	private static int gameHours;
	
	// Constants
	private static final int SOUND_POLLING_INTERVAL = 120;
	private static final int BELL_SPACING = 1500;
	/**
	 * An entry queued less than this after an earlier one counts as a collision in enqueueSound.
	 */
	private static final int SOUND_SPACING = 500;
	private static final int FLASH_MIN_INTERVAL = 10000;
	private static final int FLASH_MAX_INTERVAL = 20000;
	private static final int FLASH_MIN_DURATION = 150;
	private static final int FLASH_MAX_DURATION = 550;
	private static final int THUNDER_MIN_DELAY = 350;
	private static final int THUNDER_MAX_DELAY = 1000;
	
	// Temporary lock
	public static boolean lock = false;
	
	/**
	 * Computes the next lightning effect and assigns an associated event into the sound queue.
	 * 
	 * @see #updateSound()
	 */
	public static void nextLightning(){
		// Called once the current flash window has passed, so the thunder queued below follows
		// that flash by 350 to 1000, while the next flash is 10000 to 20000 away.
		nextflash = HG.NOW + Util.random(FLASH_MIN_INTERVAL, FLASH_MAX_INTERVAL);
		flashduration = Util.random(FLASH_MIN_DURATION, FLASH_MAX_DURATION);
		flash = false;
		// Enqueue thunder sound
		enqueueSound(HG.NOW + Util.random(THUNDER_MIN_DELAY, THUNDER_MAX_DELAY), 8);
	}
	
	/**
	 * Computes the first lightning effect.
	 * 
	 * @see #updateSound()
	 * @see #enqueueSound(int, int)
	 */
	public static void initLightning(){
		// Same scheduling as nextLightning but queues no thunder, since no flash has happened yet.
		nextflash = HG.NOW + Util.random(FLASH_MIN_INTERVAL, FLASH_MAX_INTERVAL);
		flashduration = Util.random(FLASH_MIN_DURATION, FLASH_MAX_DURATION);
		flash = false;
	}

	/**
	 * Draws weather related effects.
	 * 
	 * @param g The graphics context.
	 */
	public static void drawWeather(Graphics g) {
		int img;
		int offset_x;
		int offset_y;
		int i;
		int j;
		switch (Game.weather){
		case Game.WEATHER_RAIN:
			// Rain
			img = HG.getImage("IMG_FX_RAIN");
			// Counting down from Integer.MAX_VALUE drifts the layer one way as time grows, and
			// stays non-negative while HG.NOW is non-negative.
			offset_x = Integer.MAX_VALUE - HG.NOW;
			offset_x /= 10;
			// The % below keeps the sign of its dividend, so a negative offset would leave the
			// right or bottom edge uncovered; the 0x10000 bias keeps the offsets positive for
			// moderate camera positions.
			offset_x += 0x10000;
			offset_x += Util.cosLook(HG.NOW / 113) * Gfx.getImageWidth(img) / 0x10000;
			// Scrolling at 11/9 of the camera speed gives this layer parallax; the second layer
			// uses 10/9 and other divisors so the two drift apart.
			offset_x -= Gui.camX * 11 / 9;
			offset_y = HG.NOW / 7 + 0x10000;
			offset_y += Util.sinLook(HG.NOW / 89) * Gfx.getImageHeight(img) / 0x10000;
			offset_y -= Gui.camY * 11 / 9;
			offset_x %= Gfx.getImageWidth(img);
			offset_y %= Gfx.getImageHeight(img);
			// Starting one tile left of and above the screen, with an offset in [0, width), covers
			// the whole canvas.
			for(i = -Gfx.getImageWidth(img); i < Gfx.canvasWidth; i += Gfx.getImageWidth(img)){
				for(j = -Gfx.getImageHeight(img); j < Gfx.canvasHeight; j += Gfx.getImageHeight(img)){
					Gfx.drawImage(g, i + offset_x, j + offset_y, img, HG.getImageFrame("FRM_RAIN_LIGHT_A"));
				}
			}
			img = HG.getImage("IMG_FX_RAIN");
			offset_x = Integer.MAX_VALUE - HG.NOW;
			offset_x /= 14;
			offset_x += 0x10000;
			offset_x += Util.cosLook(HG.NOW / 43) * Gfx.getImageWidth(img) / 0x10000;
			offset_x -= Gui.camX * 10 / 9;
			offset_y = HG.NOW / 5 + 0x10000;
			offset_y += Util.sinLook(HG.NOW / 79) * Gfx.getImageHeight(img) / 0x10000;
			offset_y -= Gui.camY * 10 / 9;
			offset_x %= Gfx.getImageWidth(img);
			offset_y %= Gfx.getImageHeight(img);
			for(i = -Gfx.getImageWidth(img); i < Gfx.canvasWidth; i += Gfx.getImageWidth(img)){
				for(j = -Gfx.getImageHeight(img); j < Gfx.canvasHeight; j += Gfx.getImageHeight(img)){
					Gfx.drawImage(g, i + offset_x, j + offset_y, img, HG.getImageFrame("FRM_RAIN_LIGHT_B"));
				}
			}
			break;
		case Game.WEATHER_STORM:
			// Storm: add lightning
			if(HG.NOW > nextflash){
				// Past the flash window: schedule the next flash and its thunder. The flicker
				// below still runs this frame.
				if(HG.NOW > nextflash + flashduration){
					nextLightning();
				}
				// Within the window each frame has an even chance to alternate between a white
				// frame and a dark one; otherwise the screen is not cleared.
				if(Util.coinFlip()){
					if(!flash){
						Gfx.clearScreen(g, 0xFFFFFF);
						flash = true;
					}else{
						Gfx.clearScreen(g, Util.coinFlip() ? 0x40 : 0x00);
						flash = false;
					}
				}else{
					flash = false;
				}
			}else{
				flash = false;
			}
			// Rain is drawn after the flash clear, so it stays visible over the white frame.
			img = HG.getImage("IMG_FX_RAIN");
			offset_x = (Integer.MAX_VALUE - HG.NOW) / 10;
			offset_x += 0x10000;
			offset_x += Util.cosLook(HG.NOW / 113) * Gfx.getImageWidth(img) / 0x10000;
			offset_x -= Gui.camX * 11 / 9;
			offset_y = HG.NOW / 7 + 0x10000;
			offset_y += Util.sinLook(HG.NOW / 89) * Gfx.getImageHeight(img) / 0x10000;
			offset_y -= Gui.camY * 11 / 9;
			offset_x %= Gfx.getImageWidth(img);
			offset_y %= Gfx.getImageHeight(img);
			for(i = -Gfx.getImageWidth(img); i < Gfx.canvasWidth; i += Gfx.getImageWidth(img)){
				for(j = -Gfx.getImageHeight(img); j < Gfx.canvasHeight; j += Gfx.getImageHeight(img)){
					Gfx.drawImage(g, i + offset_x, j + offset_y, img, HG.getImageFrame("FRM_RAIN_LIGHT_A"));
				}
			}
			img = HG.getImage("IMG_FX_RAIN");
			offset_x = (Integer.MAX_VALUE - HG.NOW) / 8;
			offset_x += 0x10000;
			offset_x += Util.cosLook(HG.NOW / 13) * Gfx.getImageWidth(img) / 0x10000;
			offset_x -= Gui.camX * 10 / 9;
			offset_y = HG.NOW / 4 + 0x10000;
			offset_y += Util.sinLook(HG.NOW / 79) * Gfx.getImageHeight(img) / 0x10000;
			offset_y -= Gui.camY * 10 / 9;
			offset_x %= Gfx.getImageWidth(img);
			offset_y %= Gfx.getImageHeight(img);
			for(i = -Gfx.getImageWidth(img); i < Gfx.canvasWidth; i += Gfx.getImageWidth(img)){
				for(j = -Gfx.getImageHeight(img); j < Gfx.canvasHeight; j += Gfx.getImageHeight(img)){
					Gfx.drawImage(g, i + offset_x, j + offset_y, img, HG.getImageFrame("FRM_RAIN_HEAVY"));
				}
			}
			break;
		default:
			// Do nothing
			break;
		}
	}
	
	/**
	 * Triggers the bell and ambient sounds associated with active buildings. The time span
	 * between two triggers is greater than 10 seconds.
	 * 
	 * @see #updateSound()
	 */
	public static void updateAmbient(){
		int i, j, k, sound, q;
		Bldg b;
		
		if(HG.NOW - ambientNext > 10000){
			ambientNext = HG.NOW + 10000;
			q = gameQuarters;
			// HG.NOW / 10000 is one game minute: HG.NOW = 600000 gives 60 minutes, quarter 0
			// (shown as 4) and hour 1.
			gameQuarters = ((HG.NOW / 10 / 1000) / 15) % 4;
			gameHours = ((HG.NOW / 10 / 1000) / 60) % 12;
			// Prevent 0:00 time to be displayed
			if(gameQuarters == 0){
				gameQuarters = 4;
			}
			if(gameHours == 0){
				gameHours = 12;
			}
			// Time shift
			if(q != gameQuarters){
				logMessage("Bell strikes " + gameHours + "/" + gameQuarters);
				for(i = 0; i < gameQuarters; i++){
					// Quarter chimes sound at 0, 1500, 3000 and 4500; on the full hour the hour
					// chimes start at 6000, after the last quarter chime.
					enqueueSound(HG.NOW + i * BELL_SPACING, 11);
				}
				// One more chime each hour!
				if(gameQuarters == 4){
					for(i = 0; i < gameHours; i++){
						enqueueSound(HG.NOW + i * BELL_SPACING + 6000, 10);
					}
				}
			// No time shift detected -> ambient SFX
			}else{
				// Scans at most 1000 buildings from a random start, wrapping around; the return
				// lets only the first ambient sound found play this interval.
				k = Math.min(1000, Bldg.pool.size());
				j = Util.random(Bldg.pool.size());
				for(i = 0; i < k; i++){
					b = (Bldg)Bldg.pool.elementAt((i + j) % Bldg.pool.size());
					if(b.rendered && b.getWorkers() > 0 && b.constructionFinished()){
						// Enqueue sound (only one trigger per interval allowed, no loops)
						sound = Bldg.getAmbientSound(b.type);
						if(sound != -1){
							enqueueSound(HG.NOW, sound);
							return;
						}
					}
				}
				// At last, confer the time of day
				if(Game.weather == Game.WEATHER_SUNNY){
					enqueueSound(HG.NOW, Util.coinFlip() ? 16 : 17);
				}
			}
		}
	}

	/**
	 * Triggers sounds stored in the sound queue. The time span between two triggers
	 * is greater than the {@link #SOUND_POLLING_INTERVAL} constant.
	 * 
	 * @see #enqueueSound(int, int)
	 * @see #SOUND_POLLING_INTERVAL
	 */
	public static void updateSound(){
		int sound;
		
		if(HG.NOW - soundNext > SOUND_POLLING_INTERVAL){
			soundNext = HG.NOW + SOUND_POLLING_INTERVAL;
			// Play any sounds in the queue 
			if(soundTimes.size() > 0 && soundTimes.firstElement() < HG.NOW){
				// Remove sound data from queue
				soundTimes.removeElementAt(0);
				sound = soundQueue.firstElement();
				soundQueue.removeElementAt(0);
				// Play sound or default track
				if(sound >= 0){
					logMessage("Playing sound:" + sound);
					Sound.play(sound);
				}else{
					Settings.activeLoopGroup = 2;
					Sound.playRandom(2);
					enqueueSound(HG.NOW + 120000, Integer.MIN_VALUE);
				}
			}
		}
	}
	
	/**
	 * Adds a sound to the sound queue.
	 * 
	 * @param time The time when the sound should be triggered.
	 * @param sound The sound ID to play.
	 * @see #updateSound()
	 */
	public static void enqueueSound(int time, int sound){
		int ref;
		int i;
		
		// Insert the sound into the sound queue
		if(!lock){
			// Check for colliding sounds
			for(i = 0; i < soundTimes.size(); i++){
				ref = soundTimes.elementAt(i);
				// Sound triggers too close to each other
				if(ref < time && ref + SOUND_SPACING > time){
					logMessage("Sound Collision: " + ref + "/" + time);
					// Sound priority overwrite
					if(Sound.getPriority(soundQueue.elementAt(i)) < Sound.getPriority(sound)){
						soundTimes.setElementAt(time, i);
						soundQueue.setElementAt(sound, i);
						return;
					}else{
						// The earlier sound keeps its place; the later one goes after it
						continue;
					}
				}else if(ref > time){
					// Found right position
					break;
				}
			}
			soundTimes.insertElementAt(time, i);
			soundQueue.insertElementAt(sound, i);
		}
	}
	
	/**
	 * Removes sounds from the sound queue.
	 * 
	 * @see #enqueueSound(int, int)
	 */
	public static void clearSoundQueue(){
		soundQueue.removeAllElements();
		soundTimes.removeAllElements();
		soundNext = HG.NOW + SOUND_SPACING;
		ambientNext = HG.NOW + 10000;
		// Recomputing the clock here stops the next updateAmbient from ringing the current quarter
		// as if it were new.
		gameQuarters = ((HG.NOW / 10 / 1000) / 15) % 4;
		gameHours = ((HG.NOW / 10 / 1000) / 60) % 12;
		// Prevent 0:00 time to be displayed
		if(gameQuarters == 0){
			gameQuarters = 4;
		}
		if(gameHours == 0){
			gameHours = 12;
		}
	}
	
	/**
	 * Proxy method for logging messages.
	 * 
	 * @param message The message.
	 */
	private static final void logMessage(String message) {
	}
}
