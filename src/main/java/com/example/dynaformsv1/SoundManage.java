package com.example.dynaformsv1;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * Short feedback sounds made by the tone generator, so no sound file is needed.
 */
public class SoundManage {

    public enum SoundType {
        SUCCESS
    }

    public static void PlaySound(Context context, SoundType soundType) {
        // Plays on the notification stream, so the notification volume and silent mode decide
        // whether the tone is heard.
        ToneGenerator toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
        if (soundType == SoundType.SUCCESS) {
            // The tone lasts 150 ms; startTone returns without waiting for it to finish.
            toneGenerator.startTone(ToneGenerator.TONE_PROP_ACK, 150);
        }
    }
}
