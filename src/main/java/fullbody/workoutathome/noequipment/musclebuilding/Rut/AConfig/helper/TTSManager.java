package fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * Speaks the workout's cues through Android's TextToSpeech. Text queued before the engine is ready
 * is dropped, as the screens only speak after init.
 */
public class TTSManager {

    /**
     * Static, so each init replaces the engine shared by all instances, and onInit sets the
     * language on the latest one.
     */
    public static TextToSpeech mTts = null;
    private boolean isLoaded = false;

    public void init(Context context) {
        try {
            mTts = new TextToSpeech(context, onInitListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private final TextToSpeech.OnInitListener onInitListener = new TextToSpeech.OnInitListener() {
        @Override
        public void onInit(int status) {
            if (status == TextToSpeech.SUCCESS) {
                // The engine speaks in the device locale. Missing data or an unsupported language
                // leaves isLoaded false and silences every cue.
                int result = mTts.setLanguage(Locale.getDefault());
                isLoaded = result != TextToSpeech.LANG_MISSING_DATA && result != TextToSpeech.LANG_NOT_SUPPORTED;
            }
        }
    };

    /** Speaks text after whatever is already being said. */
    public void initQueue(String text) {
        if (isLoaded) {
            mTts.speak(text, TextToSpeech.QUEUE_ADD, null, null);
        }
    }
}
