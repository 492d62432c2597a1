/*
 * Plays looping background music through a MediaPlayer and short effects through a SoundPool keyed
 * by raw resource id. Effect volume is taken from the music stream when the object is built. The
 * mute state is saved to the default shared preferences. pause and resume stop and then recreate
 * the music player, and an effect that was not preloaded is loaded the first time it is requested.
 */
package cn.elmeto.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.preference.PreferenceManager;

import java.util.HashMap;

import org.zallatec.adr.R;

public final class SoundPlayer {

	private Context context;
	private MediaPlayer musicPlayer;
	private SoundPool soundPool;
	private boolean musicPlaying;
	/**
	 * Maps a raw resource id to the SoundPool sample id that load returned.
	 */
	private HashMap<Integer, Integer> soundIdMap;
	private int[] soundResIds;
	private float volume, maxVolume;
	private int streamId;
	private boolean soundMuted, musicMuted;
	private int musicResId = -1;

	public SoundPlayer(Context context, int[] soundResIds) {
		this.context = context;
		this.soundResIds = soundResIds;
		this.musicResId = R.raw.bg_main;

		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(this.context);

		// Stored as a long where 1 means muted, matching what setMuted writes.
		this.musicMuted = sp.getLong("mute_music", 0) == 1;

		AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);

		// The volume is read only here, so later system volume changes do not change effect
		// loudness.
		this.volume = audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		this.maxVolume = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		if (!this.soundMuted) {
			loadSounds();
		}

		if (!musicMuted) {
			startMusic();
		}
	}

	private void loadSounds() {
		if (!soundMuted) {
			// At most three effect streams play at the same time.
			soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
			soundIdMap = new HashMap<Integer, Integer>();
			for (int i = 0; i < soundResIds.length; i++) {
				soundIdMap.put(soundResIds[i],
						soundPool.load(context.getApplicationContext(),
								soundResIds[i], 1));
			}
		}
	}

	private void startMusic() {
		playMusic();

		musicPlaying = true;
	}

	private void playMusic() {


		// Any earlier player is released first, so switching tracks or resuming never leaves two
		// players running.
		if (musicPlayer != null) {
			musicPlayer.release();
			musicPlayer = null;
		}

		if (!musicMuted) {
			// A value of -1 or 0 means there is no track, and the music stays silent.
			if (musicResId > 0) {
				musicPlayer = MediaPlayer.create(context, musicResId);
				musicPlayer.setLooping(true);
				musicPlayer.setVolume(0.5f, 0.5f);
			}
			if (musicPlayer != null) {
				musicPlayer.start();
			}
		}
	}


	private void stopAll() {
		soundPool.stop(streamId);
		if (musicPlayer != null) {
			musicPlayer.release();
			musicPlayer = null;
		}
	}

	public void setMusic(int resId) {
		// Setting the current track again does nothing, so the music does not restart from the
		// beginning.
		if (this.musicResId != resId) {
			musicResId = resId;
			startMusic();
		}
	}

	public void setMuted(boolean muted) {
		this.musicMuted = muted;
		this.soundMuted = muted;

		SharedPreferences.Editor se = PreferenceManager
				.getDefaultSharedPreferences(this.context).edit();

		se.putLong("mute_music", this.musicMuted ? 1 : 0)
				.putLong("mute_sound", this.soundMuted ? 1 : 0).commit();

		if (musicMuted) {
			stopAll();
			musicPlaying = false;
		} else {
			startMusic();
		}
	}

	public boolean isMuted() {
		return musicMuted || soundMuted;
	}

	public void pause() {
		// pause acts only while music is marked as playing, and it also stops the last effect
		// stream.
		if (musicPlaying) {
			stopAll();
		}
	}

	public void playSound(int resId) {
		if (!soundMuted) {

			if (soundPool == null) {
				loadSounds();
			}

			if (!soundIdMap.containsKey(resId)) {
				soundIdMap.put(resId, soundPool.load(
						context.getApplicationContext(), resId, 1));
			}

			if (soundIdMap.containsKey(resId)) {
				// Effect volume is the stream level as a fraction. For example, level 6 out of a
				// maximum of 15 gives 0.4 on both channels.
				float vol = volume / maxVolume;
				streamId = soundPool.play(soundIdMap.get(resId), vol, vol, 1, 0,
						1f);
			}

		}
	}

	public void resume() {
		if (musicPlaying) {
			playMusic();
		}
	}

	/**
	 * Frees the effects pool when its owner is destroyed; the released pool plays nothing more.
	 */
	public void release() {
		if (soundPool != null) {
			soundPool.release();
		}
	}
}
