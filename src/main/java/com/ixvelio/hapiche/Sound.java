/*
 * Loads five sound effects into one SoundPool when constructed and keeps the ID that each load
 * returns. Each play method then plays its sound once through the private play helper.
 */
package com.ixvelio.hapiche;

import android.content.Context;
import android.media.SoundPool;

/**
 * The app's sound effects, loaded from res/raw into one SoundPool.
 */
@SuppressWarnings("deprecation")
public class Sound {
    private final SoundPool soundPool;
    private final int start;
    private final int stop;
    private final int light;
    private final int speaker;
    private final int fail;

    /** The SoundPool's maximum streams, stream type and source quality. */
    public Sound(Context context, int maxStreams, int streamType, int srcQuality) {
        // All three arguments go straight to the SoundPool constructor, so the caller decides how
        // many effects can overlap and on which audio stream they play.
        soundPool = new SoundPool(maxStreams, streamType, srcQuality);
        // Each load uses priority 1. Playback must use the returned ID, never the raw resource ID.
        start = soundPool.load(context, R.raw.se_start, 1);
        stop = soundPool.load(context, R.raw.se_stop, 1);
        light = soundPool.load(context, R.raw.se_light, 1);
        speaker = soundPool.load(context, R.raw.se_speaker, 1);
        fail = soundPool.load(context, R.raw.se_fail, 1);
    }

    public void playStart() {
        play(start);
    }

    public void playStop() {
        play(stop);
    }

    public void playLight() {
        play(light);
    }

    public void playSpeaker() {
        play(speaker);
    }

    public void playFail() {
        play(fail);
    }

    private void play(int soundId) {
        // Plays at full volume on the left and right channels, with priority 0, loop 0 (play once,
        // no repeat) and rate 1.0 (normal speed).
        soundPool.play(soundId, 1.0f, 1.0f, 0, 0, 1.0f);
    }
}
