/*
 * Plays looping MIDI music and short WAV effects through MIDP media players, driven by numeric
 * event IDs passed to handleEvent. One music player is held at a time, while effect players are
 * cached per effect index and created on first use. The soundEnabled, effectsEnabled, midiEnabled
 * and supportsMixing flags gate playback, and the shared static volume (0-100) is applied to a
 * player each time it starts. supportsMixing starts false, so checkMixingSupport must run before
 * any effect can play.
 */
package calsalio.system;

import calsalio.core.Device;
import calsalio.core.GameLog;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundManager {
	/**
	 * These presets form the cycle stepped by event 17; it compares volume for equality, so a
	 * volume outside these four values never advances.
	 */
	public static int VOLUME_OFF = 0;
	public static int VOLUME_LOW = 30;
	public static int VOLUME_MEDIUM = 50;
	public static int VOLUME_HIGH = 80;

	private boolean supportsMixing = false;
	// valori de la 0-100;
	public static int volume = VOLUME_LOW;
	private boolean soundEnabled = true;
	private boolean effectsEnabled = true;
	private boolean midiEnabled = true;
	private Player musicPlayer;
	/**
	 * Slots line up with sfxFiles indexes; the shown calls fill slots 0 to 5, and releaseAll walks
	 * every slot.
	 */
	private Player[] sfxPlayers = new Player[18];
	/**
	 * Read only by the preload in event 2; playSfx ignores these flags.
	 */
	private boolean[] sfxEnabled = { true, true, true, true, true, true };

	private static String mainMenuTrack = "/mainmenu.mid";
	private static String[] gameplayTracks = { "/antigravity.mid",
			 "/breakneck.mid", "/skiJump.mid",
			 "/antigravity.mid", "/breakneck.mid",
			 "/skiJump.mid", "/antigravity.mid",
			 "/breakneck.mid", "/skiJump.mid",
			 "/antigravity.mid", "/breakneck.mid",
			 "/skiJump.mid", "/antigravity.mid",
			 "/breakneck.mid", "/skiJump.mid",
			 "/antigravity.mid", "/breakneck.mid",
			 "/skiJump.mid" };

	private static String[] sfxFiles = { "/bump.wav", "/nitro.wav",
			"/break.wav", "/beep.wav", "/select.wav", "/select2.wav" };

	public final void enable() {
		this.soundEnabled = true;
	}

	public final void disable() {
		this.soundEnabled = false;
	}

	public final boolean isEnabled() {
		return this.soundEnabled;
	}

	/**
	 * A loop count of -1 repeats the track indefinitely. Any failure, such as a missing resource
	 * or unsupported MIDI, is logged and leaves the music silent.
	 */
	public final void playMusic(String trackName) {
		if (soundEnabled && midiEnabled) {
			try {
				musicPlayer = Manager.createPlayer(this.getClass()
						.getResourceAsStream(trackName), "audio/midi");
				musicPlayer.setLoopCount(-1);
				musicPlayer.start();
				VolumeControl vc;
				if ((vc = (VolumeControl) musicPlayer
						.getControl("VolumeControl")) != null) {
					vc.setLevel(volume);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				GameLog.log(2, "Playing mid failed");
			}
		}
	}

	/**
	 * Updates only the music player; cached effect players pick up a new volume the next time
	 * playSfx starts them.
	 */
	private void applyVolume() {
		VolumeControl vc;
		if (musicPlayer != null
				&& (vc = (VolumeControl) musicPlayer
						.getControl("VolumeControl")) != null) {
			vc.setLevel(volume);
		}
	}

	public final void stopMusic() {
		try {
			if (this.musicPlayer != null)
				musicPlayer.stop();
		} catch (Exception ex) {
		}
	}

	public final void resumeMusic() {
		try {
			if (this.musicPlayer != null)
				musicPlayer.start();
		} catch (Exception ex) {
		}
	}

	/**
	 * Unlike stopMusic, this closes the player and clears the reference, so resumeMusic then has
	 * nothing to restart.
	 */
	public final void releaseMusic() {
		try {
			if (musicPlayer != null) {
				musicPlayer.stop();
				musicPlayer.close();
				musicPlayer = null;
			}
		} catch (Exception ex) {
		}
	}

	public final void stopLoopPlayer(int i) {
		try {
			if (sfxPlayers[i] != null)
				sfxPlayers[i].stop();
		} catch (Exception ex) {
		}
	}
	/**
	 * Each effect slot has its own try, so one failing player does not stop the others from being
	 * released.
	 */
	public final void releaseAll(){
		this.releaseMusic();
		int i;
		for (i = 0; i < sfxPlayers.length; i++) {
			try {
				if (sfxPlayers[i] != null) {
					sfxPlayers[i].stop();
					sfxPlayers[i].close();
					sfxPlayers[i] = null;
				}
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Returns false when reading the property throws, for example when it is absent and compareTo
	 * is called on null; supportsMixing then keeps its previous value.
	 */
	public final boolean checkMixingSupport() {
		try {
			supportsMixing = (System.getProperty("supports.mixing")
					.compareTo("true") == 0);
			return true;
		} catch (Exception ex) {}
		return false;
	}

	/**
	 * Does nothing unless mixing is supported; the index selects both the cached player and its
	 * file in sfxFiles.
	 */
	private void playSfx(int index) {
		if (soundEnabled && effectsEnabled) {
			if (supportsMixing) {
				try {
					if (sfxPlayers[index] == null) {
						sfxPlayers[index] = Manager.createPlayer(this
								.getClass()
								.getResourceAsStream(sfxFiles[index]),
								"audio/x-wav");
					}
					// an effect that is still playing is not restarted
					if (sfxPlayers[index].getState() == Player.STARTED) {
						return;
					} else {
						sfxPlayers[index].start();
						VolumeControl vc;
						if ((vc = (VolumeControl) sfxPlayers[index]
								.getControl("VolumeControl")) != null) {
							vc.setLevel(volume);
						}
					}
				} catch (Exception ex) {
				}
			}
		}
	}

	/**
	 * IDs not listed here, and ID 1, do nothing.
	 */
	public final void handleEvent(int eventID) {
		int sfxIdx;
		int i;
		switch (eventID) {
		case 0:
			playMusic(mainMenuTrack);
			return;
		case 1:

			return;
		case 2:
			// Event 2 releases the music, then realizes and prefetches every enabled effect so
			// later starts are quick.
			this.releaseMusic();
			for (i = 0; i < sfxFiles.length; i++) {
				if (this.sfxEnabled[i])
					sfxIdx = i;
				else
					continue;

				if (soundEnabled && effectsEnabled) {
					if (supportsMixing) {
						try {
							if (sfxPlayers[sfxIdx] == null) {

								sfxPlayers[sfxIdx] = Manager.createPlayer(this
										.getClass()
										.getResourceAsStream(sfxFiles[sfxIdx]),
										"audio/x-wav");
							}
							sfxPlayers[sfxIdx].realize();
							sfxPlayers[sfxIdx].prefetch();
						} catch (Exception ex) {
							// fall back to MPEG audio
							sfxPlayers[sfxIdx] = null;
							try {
								if (sfxPlayers[sfxIdx] == null) {

									sfxPlayers[sfxIdx] = Manager
											.createPlayer(this.getClass()
													.getResourceAsStream(
															sfxFiles[sfxIdx]),
													"audio/mpeg");
								}
								sfxPlayers[sfxIdx].realize();
								sfxPlayers[sfxIdx].prefetch();
							} catch (Exception ex2) {
							}
						}
					}
				}
			}
			return;
		case 3:
			// Several events share one effect: 3 and 4 use effect 3, 7 and 8 use effect 0, and 13
			// and 14 use effect 1.
			playSfx(3);
			return;
		case 4:
			playSfx(3);
			return;
		case 7:
			playSfx(0);
			return;
		case 8:
			playSfx(0);
			return;
		case 10:
			playSfx(2);
			return;
		case 11:
			playSfx(5);
			return;
		case 12:
			playSfx(4);
			return;
		case 13:
			playSfx(1);
			return;
		case 14:
			playSfx(1);
			return;
		case 15:
			this.soundEnabled = true;
			playMusic(mainMenuTrack);
			return;
		case 16:
			Device.soundManager.releaseAll();
			this.soundEnabled = false;
			return;
		case 17:
			// cycles the volume: off -> low -> medium -> high -> off
			if (volume == VOLUME_OFF) {
				soundEnabled = true;
				volume = VOLUME_LOW;
				// Going from off to low turns sound back on, because the high-to-off step turned
				// it off; the menu music restarts only in device mode 3.
				if (Device.getInstance().mode == 3)
					playMusic(mainMenuTrack);
				applyVolume();
			} else if (VOLUME_LOW == volume) {
				volume = VOLUME_MEDIUM;
				applyVolume();
			} else if (VOLUME_MEDIUM == volume) {
				volume = VOLUME_HIGH;
				applyVolume();
			} else if (VOLUME_HIGH == volume) {
				// Leaving high releases every player and disables sound instead of just setting
				// the level to zero.
				Device.soundManager.releaseAll();
				soundEnabled = false;
				volume = VOLUME_OFF;
			}
			return;
		}
	}

}
