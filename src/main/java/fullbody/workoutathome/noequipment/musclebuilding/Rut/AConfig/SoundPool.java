/*
 * Plays a one-shot whistle by building a fresh platform SoundPool on every call, loading the raw
 * whistle resource into it and playing it from the load-complete callback. The static lastPool is
 * the only state shared between calls, and each call releases the pool that the previous call
 * made.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig;

import android.content.Context;
import android.media.AudioAttributes;

import fullbody.workoutathome.noequipment.musclebuilding.R;

/**
 * Plays the whistle that ends an exercise or a pause, when the "pito" setting is on.
 */
public class SoundPool {

    private static android.media.SoundPool lastPool;

    public static void playWhistle(Context context) {
        // The previous whistle's pool has long finished playing, so it is released before a new one.
        if (lastPool != null) {
            lastPool.release();
        }
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        final android.media.SoundPool soundPool = new android.media.SoundPool.Builder()
                .setMaxStreams(1)
                .setAudioAttributes(attributes)
                .build();
        lastPool = soundPool;
        soundPool.setOnLoadCompleteListener(new android.media.SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(android.media.SoundPool pool, int sampleId, int status) {
                // A non-zero status means the load failed, and then nothing plays.
                if (status == 0) {
                    pool.play(sampleId, 1f, 1f, 1, 0, 1f);
                }
            }
        });
        // Loading is asynchronous, so playback only happens later, in the listener.
        soundPool.load(context, R.raw.whistle, 1);
    }
}
