/*
 * Holds the sound table read from a raw resource, one row of PROPERTY_COUNT ints per sound, and
 * decides which sound may play before handing the request to an AndroidSound engine.
 * readSoundTable must run before init, because the engine copies the table and sizes its players
 * from it. A play request passes through alternate mapping, an availability check and the user's
 * options. Music then faces group exclusivity and effects face a priority cap. Finished players
 * come back through onSoundFinished, which restarts loops and chains to the next sound, while
 * resetSoundRequests, requestSound and loadSounds decide which players stay loaded.
 */
package com.hg.townsmen6.sound;

import com.hg.j2me.J2MEActivity;
import com.hg.townsmen6.HG;
import com.hg.townsmen6.R;
import com.hg.townsmen6.conf.Config;
import com.hg.townsmen6.util.Settings;
import com.hg.townsmen6.util.Util;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class Sound {

	public static final int STATE_PLAYING = 0;
	public static final int STATE_STOPPED = 1;
	public static final int STATE_FINISHED = 2;
	public static final int STATE_RESUMABLE = 3;
	public static final int STATE_START = 4;
	public static final int STATE_UNDEFINED = -1;
	/**
	 * These are column offsets inside one row: a sound's value for property P sits at id *
	 * PROPERTY_COUNT + P.
	 */
	public static final int PROPERTY_STATE = 0;
	public static final int PROPERTY_FLAGS = 1;
	public static final int PROPERTY_COUNT = 11;
	/**
	 * Flag bits combine in the flags column; e.g. a value of 24 sets both FLAG_LOOP and
	 * FLAG_MUSIC.
	 */
	public static final int FLAG_PREFETCH = 1;
	public static final int FLAG_KEEP = 2;
	public static final int FLAG_THREADED = 4;
	public static final int FLAG_LOOP = 8;
	public static final int FILE_TYPE_MIDI = 1;
	public static final int FILE_TYPE_AMR = 2;
	public static final int FILE_TYPE_OTT = 3;
	public static final int PROPERTY_TYPE = 2;
	public static final int PROPERTY_PRIORITY = 3;
	public static final int PROPERTY_GROUP = 4;
	public static final int PROPERTY_NEXT = 5;
	public static final int PROPERTY_LENGTH = 6;
	public static final int PROPERTY_VCONTROL = 7;
	public static final int PROPERTY_RESUME = 8;
	public static final int PROPERTY_REQUESTED = 9;
	public static final int PROPERTY_ALTERNATE = 10;
	public static final int FLAG_MUSIC = 16;
	public static final int FLAG_SOUND = 32;
	public static final int FILE_TYPE_MMF = 4;
	public static final int FILE_TYPE_SPF = 5;
	public static final int FILE_TYPE_WAV = 6;
	public static final int FILE_TYPE_MP3 = 7;
	public static final int FILE_TYPE_AWB = 8;
	private static DataInputStream psIn = null;
	private static int currentPackedSound = -1;
	protected static int soundCount = 0;
	protected static int[] soundTable = null;
	protected static long[] soundTimeout = null;
	private static AndroidSound soundEngine = null;
	/**
	 * Holds the group chosen as background loop, where -1 means none; stopAll resets it to -1.
	 */
	private static int backgroundGroup = -1;
	/**
	 * Holds the last id started by play; stop and stopAll reset both this and playingGroup to -1,
	 * whichever sound they stop.
	 */
	private static int playingSound = -1;
	private static int playingGroup = -1;
	private static long frameTimeout = -1;

	/**
	 * Reads a short entry count, then a flags byte for each entry. A flags byte of -1 marks an
	 * empty entry that gets defaults. Otherwise the type, priority, group and next bytes, an int
	 * length, then the VCONTROL and alternate bytes follow in that order.
	 */
	public static final void readSoundTable() {
		try {
			DataInputStream in = new DataInputStream(J2MEActivity.getInstance().getResources()
					.openRawResource(R.raw.st));
			soundCount = in.readShort();

			soundTable = new int[soundCount * PROPERTY_COUNT];
			soundTimeout = new long[soundCount];
			logMessage("Soundtable-Entries: " + soundCount);
			for (int i = 0; i < soundCount; i++) {
				int stOffset = i * PROPERTY_COUNT;
				soundTable[stOffset + PROPERTY_FLAGS] = in.readByte();

				if (soundTable[stOffset + PROPERTY_FLAGS] != -1) {
					soundTable[stOffset + PROPERTY_TYPE] = in.readByte();
					soundTable[stOffset + PROPERTY_PRIORITY] = in.readByte();
					soundTable[stOffset + PROPERTY_GROUP] = in.readByte();
					soundTable[stOffset + PROPERTY_NEXT] = in.readByte();
					soundTable[stOffset + PROPERTY_LENGTH] = in.readInt();
					soundTable[stOffset + PROPERTY_VCONTROL] = in.readByte();
					// Every entry starts unrequested and with undefined state.
					soundTable[stOffset + PROPERTY_REQUESTED] = 0;
					soundTable[stOffset + PROPERTY_STATE] = STATE_UNDEFINED;
					soundTable[stOffset + PROPERTY_ALTERNATE] = in.readByte();
				} else {
					// Empty entries get type -1, which makes isAvailable false and makes play
					// return early, and flags 0 keeps them out of every flag test.
					soundTable[stOffset + PROPERTY_FLAGS] = 0;
					soundTable[stOffset + PROPERTY_TYPE] = -1;
					soundTable[stOffset + PROPERTY_PRIORITY] = 0;
					soundTable[stOffset + PROPERTY_GROUP] = -1;
					soundTable[stOffset + PROPERTY_NEXT] = -1;
					soundTable[stOffset + PROPERTY_LENGTH] = -1;
					soundTable[stOffset + PROPERTY_VCONTROL] = -1;
					soundTable[stOffset + PROPERTY_REQUESTED] = 0;
					soundTable[stOffset + PROPERTY_STATE] = STATE_UNDEFINED;
					soundTable[stOffset + PROPERTY_ALTERNATE] = -1;
				}
			}
			in.close();
		} catch (Throwable t) {
			HG.handleError(t, "JSR135Sound.<init>()");
		}
	}

	public static void init() {
		try {

			soundEngine = new AndroidSound();

			if (psIn != null) {
				psIn.close();
				psIn = null;
			}

		} catch (Throwable t) {
			HG.handleError(t, "Sound.init()");
		}
	}

	protected static InputStream getSoundFile(int id) throws IOException {
		int stOffset = id * Sound.PROPERTY_COUNT;
		InputStream sound = null;
		String extension = null;
		try {
			switch (soundTable[stOffset + Sound.PROPERTY_TYPE]) {
				case Sound.FILE_TYPE_AMR:
					extension = ".amr";
					break;
				case FILE_TYPE_MIDI:
					extension = ".mid";
					break;
				case Sound.FILE_TYPE_MMF:
					extension = ".mmf";
					break;
				case Sound.FILE_TYPE_WAV:
					extension = ".wav";
					break;
				case Sound.FILE_TYPE_MP3:
					extension = ".mp3";
					break;
				default:
					extension = null;
			}
			// Names are zero-padded to two digits: id 7 of type FILE_TYPE_MIDI gives "/07.mid",
			// and id 12 of type FILE_TYPE_WAV gives "/12.wav".
			String filename = ((id < 10) ? "/0" : "/") + id + extension;
			sound = Util.getResourceAsStream(filename);
		} catch (Throwable t) {
			HG.handleError(t, "Sound.getSoundFile(" + id + ")");
		}
		return sound;
	}

	public static int getPriority(int id) {
		// A negative id, such as the -1 that playingSound holds when reset, yields priority 1
		// without touching the table.
		return (id < 0) ? 1 : soundTable[id * PROPERTY_COUNT + PROPERTY_PRIORITY];
	}

	protected static int getSoundResource(int id) throws IOException {
		// Maps each table index from 0 to 41 to its raw resource id; any other index yields -1.
		switch (id) {
			case 0:
				return R.raw.music_menu;
			case 1:
				return R.raw.music_end;
			case 2:
				return R.raw.music_ingame_1;
			case 3:
				return R.raw.music_ingame_2;
			case 4:
				return R.raw.music_ingame_3;
			case 5:
				return R.raw.music_ingame_4;
			case 6:
				return R.raw.music_ingame_5;
			case 7:
				return R.raw.music_ingame_6;
			case 8:
				return R.raw.ambient_thunder;
			case 9:
				return R.raw.ambient_barracks;
			case 10:
				return R.raw.ambient_bell_hour;

			case 11:
				return R.raw.ambient_bell_quarter;

			case 12:
				return R.raw.ambient_construction_1;

			case 13:
				return R.raw.ambient_construction_2;

			case 14:
				return R.raw.ambient_farm_1;

			case 15:
				return R.raw.ambient_farm_2;

			case 16:
				return R.raw.ambient_forest_1;

			case 17:
				return R.raw.ambient_forest_2;

			case 18:
				return R.raw.ambient_market;

			case 19:
				return R.raw.ambient_mine;

			case 20:
				return R.raw.ambient_pig;

			case 21:
				return R.raw.ambient_rain;

			case 22:
				return R.raw.ambient_smith;

			case 23:
				return R.raw.ambient_timber;

			case 24:
				return R.raw.ambient_woodchuck;

			case 25:
				return R.raw.event_combat_1;

			case 26:
				return R.raw.event_combat_2;

			case 27:
				return R.raw.event_combat_3;

			case 28:
				return R.raw.event_propaganda_1;

			case 29:
				return R.raw.gui_build;

			case 30:
				return R.raw.gui_change;

			case 31:
				return R.raw.gui_demolish;

			case 32:
				return R.raw.gui_finished;

			case 33:
				return R.raw.gui_money;

			case 34:
				return R.raw.gui_notify;

			case 35:
				return R.raw.gui_pop;

			case 36:
				return R.raw.gui_propagandist;

			case 37:
				return R.raw.gui_select;

			case 38:
				return R.raw.gui_troops;

			case 39:
				return R.raw.coinflip;

			case 40:	return R.raw.map_strike_ending;
			case 41:return R.raw.map_enemy_ending ;		
								
			 }

		return -1;
	}

	protected static byte[] getSoundData(int id)

	throws IOException {
		return null;
	}

	public static void setBackgroundLoopGroup(int group) {
		// A value of -1 clears the background without overwriting the stored active loop group.
		if (group != -1) {
			Settings.activeLoopGroup = group;
		}
		// If that group is already the one play last started, only the background field changes
		// and the current sound keeps playing.
		if (getPlayingGroup() == group) {
			backgroundGroup = group;
		} else if (backgroundGroup != group) {
			// stopAll resets backgroundGroup to -1, so the new group is assigned after it.
			stopAll();
			backgroundGroup = group;
			if (group != -1) {
				// A random member starts only when option 1 or option 3 is nonzero.
				if ((HG.getOption(1) != 0) || (HG.getOption(3) != 0)) {
					playRandom(backgroundGroup);
				}
			}

		}
	}

	public static int getBackgroundLoopGroup() {
		return backgroundGroup;
	}

	public static int getPlayingSound() {
		return playingSound;
	}

	public static int getPlayingGroup() {
		return playingGroup;
	}

	public static final void play(int id) {

		try {
			if (soundEngine != null) {
				int stOffset = id * PROPERTY_COUNT;
				logMessage("try to play sound # " + id);
				// An entry with an alternate is played as that other id.
				if (soundTable[stOffset + PROPERTY_ALTERNATE] != -1) {
					logMessage("sound # " + id + " mapped to " + soundTable[stOffset + PROPERTY_ALTERNATE]);
					id = soundTable[stOffset + PROPERTY_ALTERNATE];
				}
				if (soundTable[id * PROPERTY_COUNT + PROPERTY_TYPE] == -1) {
					logMessage("sound # " + id + " not available");
					return;
				}
				// Effect sounds need option 2 and music needs option 1; a sound with neither flag
				// skips both checks.
				boolean requestedSoundIsEffect = ((soundTable[stOffset + PROPERTY_FLAGS] & FLAG_SOUND) != 0);
				boolean requestedSoundIsMusic = ((soundTable[stOffset + PROPERTY_FLAGS] & FLAG_MUSIC) != 0);
				boolean isSfxEnabled = HG.getOption(2) != 0;
				boolean isMusicEnabled = HG.getOption(1) != 0;
				if (requestedSoundIsEffect && !isSfxEnabled) {
					return;
				}
				if (requestedSoundIsMusic && !isMusicEnabled) {
					return;
				}
				if (soundTable[stOffset + PROPERTY_STATE] == STATE_PLAYING) {
					logMessage("Sound is already playing.");
					return;
				}
				// Music refuses to start while another member of its group is playing. The two
				// scans walk outward from this row and stop at the first row of another group, so
				// only same-group rows adjacent in table order are checked.
				if ((soundTable[stOffset + PROPERTY_FLAGS] & FLAG_MUSIC) == FLAG_MUSIC) {
					// music sound
					int baseGroup = soundTable[stOffset + PROPERTY_GROUP];
					for (int i = stOffset - PROPERTY_COUNT; i >= 0
							&& soundTable[i + PROPERTY_GROUP] == baseGroup; i -= PROPERTY_COUNT) {
						if (soundTable[i + PROPERTY_STATE] == STATE_PLAYING) {
							logMessage("Sound within the same group is already playing.");
							return;
						}
					}
					for (int i = stOffset + PROPERTY_COUNT, max = soundTable.length - PROPERTY_COUNT; i <= max
							&& soundTable[i + PROPERTY_GROUP] == baseGroup; i += PROPERTY_COUNT) {
						if (soundTable[i + PROPERTY_STATE] == STATE_PLAYING) {
							logMessage("Sound within the same group is already playing.");
							return;
						}
					}
				} else {
					// effect sound

					int soundsPlaying = 0;
					int lowestPrioSound = -1;
					// Counts the playing non-music sounds and keeps the one with the smallest
					// priority, taking the first found on ties.
					for (int i = 0; i < soundCount; i++) {
						if (soundTable[i * PROPERTY_COUNT + PROPERTY_STATE] == STATE_PLAYING
								&& (soundTable[i * PROPERTY_COUNT + PROPERTY_FLAGS] & FLAG_MUSIC) != FLAG_MUSIC) {
							soundsPlaying++;
							if (lowestPrioSound == -1) {
								lowestPrioSound = i;
							} else if (soundTable[i * PROPERTY_COUNT + PROPERTY_PRIORITY] < soundTable[lowestPrioSound
									* PROPERTY_COUNT + PROPERTY_PRIORITY]) {
								lowestPrioSound = i;
							}
						}
					}
					// At the cap, a lower-priority request is dropped and an equal or higher one
					// stops the weakest sound. For example, with priorities 2 and 5 playing, a new
					// priority 1 returns, while a new priority 3 stops the priority-2 sound.
					if (soundsPlaying >= Config.SOUND_MAX_SIMULTANEOUS_SOUND_SFX) {
						logMessage(" maximum number of simultaneous sounds reached ");
						if (soundTable[id * PROPERTY_COUNT + PROPERTY_PRIORITY] < soundTable[lowestPrioSound
								* PROPERTY_COUNT + PROPERTY_PRIORITY]) {
							return;
						}
						stop(lowestPrioSound);
					}
				}
				// prefetch does nothing for a row that already has a player, so calling it on
				// every play only creates players that were released or never loaded.
				soundEngine.prefetch(id);
				soundEngine.play(id);

				if (psIn != null) {
					psIn.close();
					psIn = null;
				}
				playingSound = id;
				// playingGroup is read through stOffset, the requested row, before any alternate
				// mapping.
				playingGroup = soundTable[stOffset + PROPERTY_GROUP];
			}
		} catch (Throwable t) {
			HG.handleError(t, "Sound.play(" + id + ")");
		}
	}

	public static final void playRandom(int group) {
		// Counts the group's members, then plays the member whose position among them, in table
		// order, equals the random pick. For example, members 3, 7 and 9 with a pick of 1 play id
		// 7. If play refuses it, no other member is tried.
		int groupCount = 0;
		for (int i = 0; i < soundCount; i++) {
			if (soundTable[i * PROPERTY_COUNT + PROPERTY_GROUP] == group) {
				groupCount++;
			}
		}
		if (groupCount > 0) {
			int selected = Util.random(groupCount);
			groupCount = 0;
			for (int i = 0; i < soundCount; i++) {
				if (soundTable[i * PROPERTY_COUNT + PROPERTY_GROUP] == group) {
					if (groupCount == selected) {
						play(i);
						return;
					}
					groupCount++;
				}
			}
		}
	}

	public static final void stop(int id) {
		if (soundEngine != null) {
			// The engine is stopped on the alternate id when one is set, matching the id that play
			// actually started.
			int i = (soundTable[id * PROPERTY_COUNT + PROPERTY_ALTERNATE] != -1) ? soundTable[id
					* PROPERTY_COUNT + PROPERTY_ALTERNATE] : id;
			soundEngine.stop(i);
			playingGroup = -1;
			playingSound = -1;
		}
	}

	public static final void stopAll() {
		if (soundEngine != null) {
			for (int i = 0; i < soundCount; i++) {
				// Only rows in the playing state are stopped, so paused resumable rows are left as
				// they are.
				if (soundTable[i * PROPERTY_COUNT + PROPERTY_STATE] == STATE_PLAYING) {
					soundEngine.stop(i);
				}
			}
			playingGroup = -1;
			playingSound = -1;
			backgroundGroup = -1;
		}
	}

	public static final void mute() {
		try {
			if (soundEngine != null) {
				soundEngine.mute();
			}
		} catch (Throwable t) {
			HG.handleError(t, "Sound.mute()");
		}
	}

	public static final void resume() {
		try {
			if (soundEngine != null) {
				soundEngine.resume();
			}
		} catch (Throwable t) {
			HG.handleError(t, "Sound.resume()");
		}
	}

	/**
	 * Clears every request; callers then request the sounds still needed and call loadSounds,
	 * which releases the players of unrequested rows.
	 */
	public static void resetSoundRequests() {
		for (int i = 0; i < soundCount; i++) {
			int stOffset = i * PROPERTY_COUNT;

			soundTable[stOffset + PROPERTY_REQUESTED] = 0;

		}

	}

	public static void requestSoundGroup(int group) {
		if (group >= 0) {
			for (int i = 0; i < soundCount; i++) {
				int stOffset = i * PROPERTY_COUNT;
				if (soundTable[stOffset + PROPERTY_GROUP] == group) {
					requestSound(i);
					logMessage("REQUEST SOUND ID: " + i);
				}
			}
		}
	}

	/**
	 * Request that a specific sound is needed. The sound will be loaded and if necessary pre-fetched. When a sound is requested, it is not played. The intention of the sound
	 * request mechanism is to load all currently needed sounds, which improves performance of sound playback later.
	 *
	 * @param id
	 *            id of sound to request
	 */
	public static void requestSound(int id) {
		requestSound(id, true);
	}

	/**
	 * Only rows without an alternate and with FLAG_PREFETCH take the request. Out-of-range ids and
	 * other rows are ignored, so they stay unrequested and loadSounds releases their players.
	 */
	public static void requestSound(int id, boolean request) {
		if (id >= 0 && id < soundCount) {
			int stOffset = id * PROPERTY_COUNT;
			if (soundTable[stOffset + PROPERTY_ALTERNATE] == -1) {
				if ((soundTable[stOffset + PROPERTY_FLAGS] & FLAG_PREFETCH) != 0) {
					soundTable[stOffset + PROPERTY_REQUESTED] = request ? 1 : 0;
				}
			}
		}
	}

	public static void loadSounds() {
		try {
			soundEngine.loadSounds();
			if (psIn != null) {
				psIn.close();
				psIn = null;
			}
		} catch (Throwable t) {
			HG.handleError(t, "loadSounds()");
		}

	}

	public static void updateOptions() {
		soundEngine.updateOptions();
	}

	public static void updateOptionsVolume(int group, int soundid) {
		soundEngine.updateOptionsVolume(group, soundid);
	}

	public static void updateSounds() {
	}

	protected static void onSoundFinished(int id) {
		logMessage("Sound finished: " + id);
		int stOffset = id * PROPERTY_COUNT;
		// stop runs first so the row is no longer marked playing, letting the restart pass play's
		// already-playing check.
		stop(id);
		// A looping row restarts with a random member of its group, or with itself when it has no
		// group.
		if ((soundTable[stOffset + PROPERTY_FLAGS] & FLAG_LOOP) != 0) {
			int group = soundTable[stOffset + PROPERTY_GROUP];
			if (group != -1) {
				playRandom(group);
			} else {
				play(id);
			}
		}
		// Independently of looping, a NEXT value other than -1 chains to that sound, so both a
		// restart and a chained sound may be requested.
		if (soundTable[stOffset + PROPERTY_NEXT] != -1) {
			int next = soundTable[stOffset + PROPERTY_NEXT];
			play(next);
		}
	}

	public static boolean isAvailable(int id) {
		// Returns false for empty table entries, which readSoundTable gave type -1.
		return (soundTable[id * PROPERTY_COUNT + PROPERTY_TYPE] != -1);
	}

	private static final void logMessage(String string) {
	}
	
}
