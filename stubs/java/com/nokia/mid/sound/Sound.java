/*
 * Device stand-in for the Nokia UI API's com.nokia.mid.sound.Sound, which Maven Central does not
 * serve. Only the members the game calls are here. It keeps the real playing/stopped state but
 * decodes no audio, so nothing is heard and a sound never ends by itself: play(0) (loop until
 * stopped, the only call the game makes) lasts until stop().
 */
package com.nokia.mid.sound;

public class Sound {

    public static final int SOUND_PLAYING = 0;
    public static final int SOUND_STOPPED = 1;

    private volatile int state = SOUND_STOPPED;

    public Sound(byte[] data, int type) {
    }

    public void play(int loop) {
        state = SOUND_PLAYING;
    }

    public void stop() {
        state = SOUND_STOPPED;
    }

    public int getState() {
        return state;
    }
}
