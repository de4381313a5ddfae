/*
 * Wraps one Android MediaPlayer per sound-table row and keeps that row's state column in step with
 * the player, working on the same array that Sound owns. Sound calls prefetch before play, and
 * calls stop, mute and resume from its own bookkeeping. It calls loadSounds once the request
 * column is set. Players are created lazily and report their end through onCompletion, which finds
 * the row by player identity and hands it back to Sound.onSoundFinished.
 */
package com.hg.townsmen6.sound;

import android.media.MediaPlayer;

import com.hg.j2me.J2MEActivity;
import com.hg.townsmen6.HG;

public class AndroidSound implements MediaPlayer.OnCompletionListener {

	private static int[] soundTable = null;

	public static MediaPlayer sounds[] = null;

	private static int bgm = 0;

	/**
	 * Must run after Sound.readSoundTable, because it copies that array reference and sizes the
	 * player array with one slot per row, e.g. 110 ints give 10 slots.
	 */
	public AndroidSound() {
		soundTable = Sound.soundTable;
		sounds = new MediaPlayer[soundTable.length / Sound.PROPERTY_COUNT];
	}

	public void prefetch(int id) {
		try {
			int stOffset = id * Sound.PROPERTY_COUNT;
			int flags = soundTable[stOffset + Sound.PROPERTY_FLAGS];
			MediaPlayer player = sounds[id];
			// Start audio file prefetching (if not prefetched yet)
			if ((player == null) && (flags != -1)) {
				// Every file type takes the default branch, creating the player from the raw
				// resource id that Sound.getSoundResource gives for this index.
				switch (soundTable[stOffset + Sound.PROPERTY_TYPE]) {
				default:
					player = MediaPlayer.create(J2MEActivity.getInstance(), Sound.getSoundResource(id));
					sounds[id] = player;
					try {
						player.setLooping(false);
					} catch (Throwable t) {
					}
					// Registering this object lets onCompletion map the finished player back to
					// its index.
					player.setOnCompletionListener(this);
					break;
				}
			}
		} catch (Throwable t) {
		}

	}

	public void play(int id) {
		try {
			MediaPlayer player = sounds[id];
			if (player != null) {
				player.start();
				soundTable[id * Sound.PROPERTY_COUNT + Sound.PROPERTY_STATE] = Sound.STATE_PLAYING;
			}
		} catch (Throwable t) {
			HG.handleError(t, "JSR135Sound.PLAY" + id + "(#" + t + ")");
		}
	}

	public void stop(int id) {
		try {
			int stOffset = id * Sound.PROPERTY_COUNT;
			MediaPlayer sound = sounds[id];
			// The state is set to stopped before the isPlaying check, so a row counts as stopped
			// even when its player was already idle.
			soundTable[stOffset + Sound.PROPERTY_STATE] = Sound.STATE_STOPPED;
			if (sound.isPlaying()) {
				sound.stop();
				// Looping and music players are released and their slot cleared, so the next play
				// must create them again through prefetch. Effect players are kept, re-prepared
				// and rewound to the start instead.
				if ((soundTable[stOffset + Sound.PROPERTY_FLAGS] & (Sound.FLAG_LOOP | Sound.FLAG_MUSIC)) != 0) {
                    try {
                    	sound.setOnCompletionListener(null);
                        sound.release();
                        sounds[id] = null;
                    } catch (Throwable t) {
                        HG.handleError(t, "JSR135Sound.stop(" + id + ")#close");
                    }
				} else {
					try {
						sound.prepare();
						sound.seekTo(0);
					} catch (Exception e) {
					}
				}
			}
		} catch (Throwable t) {
		 }

	}

	public void mute() {
		for (int i = 0; i < Sound.soundCount; i++) {
			if (sounds[i] != null && sounds[i].isPlaying()) {
				sounds[i].pause();
				soundTable[i * Sound.PROPERTY_COUNT + Sound.PROPERTY_STATE] = Sound.STATE_RESUMABLE;
			}
		}
	}

	public void resume() {
		for (int i = 0; i < Sound.soundCount; i++) {
			if (soundTable[i * Sound.PROPERTY_COUNT + Sound.PROPERTY_STATE] == Sound.STATE_RESUMABLE) {
				sounds[i].start();
				soundTable[i * Sound.PROPERTY_COUNT + Sound.PROPERTY_STATE] = Sound.STATE_PLAYING;
			}
		}
	}

	public void loadSounds() {
		int loadingStateBegin = 66;
		for (int i = 0; i < sounds.length; i++) {
			int stOffset = i * Sound.PROPERTY_COUNT;
			if (soundTable[stOffset + Sound.PROPERTY_REQUESTED] == 0) {
				if (sounds[i] != null) {
					sounds[i].release();
					// A released player can no longer be resumed or stopped.
					soundTable[stOffset + Sound.PROPERTY_STATE] = Sound.STATE_STOPPED;
				}
				sounds[i] = null;
			} else if (soundTable[stOffset + Sound.PROPERTY_REQUESTED] == 1) {
				// Loop and music rows are not preloaded here; they get a player only when played.
				if (((soundTable[stOffset + Sound.PROPERTY_FLAGS]) & (Sound.FLAG_LOOP | Sound.FLAG_MUSIC)) == 0) {
					if (sounds[i] == null) {
						prefetch(i);
					}
				}
			}
			// Loading progress runs from 66 to 100 while sounds are loaded
			HG.updateLoadingProgress(loadingStateBegin + (34 * i / sounds.length));
		}
	}

	public void updateOptions() {
	}

	public void updateOptionsVolume(int optionGroup, int soundid) {
	}

    @Override
    public void onCompletion(MediaPlayer mp) {
        try {
            int id = -1;
            // A player not found in any slot, such as one already released and cleared, is
            // ignored.
            for (int i = 0; i < Sound.soundCount; i++) {
                if (sounds[i] == mp) {
                    id = i;
                    break;
                }
            }
            if (id != -1) {
                Sound.onSoundFinished(id);
            }
        } catch (Throwable t) {
            HG.handleError(t, "JSR135Sound.playerUpdate");
        }
    }

}
