/*
 * Counts down a rest of WaEnt05.timePause seconds before the exercise described by WaEnt05's 14th
 * entries, showing its title and animation, then replaces itself with M14. The buttons and timers
 * share isPaused, isCanceled and timeRemaining. A button sets a flag, the running timer sees it on
 * its next tick and cancels itself, and the continue button starts a new timer from the last
 * recorded remaining time. The left and right buttons leave early for M13 or M14. Spoken cues play
 * only when the "voz" preference is true, which is its default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est05.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est05.WaEnt05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est05.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est05.w.M14;

public class P14 extends Fragment {

    /**
     * Pause length in whole seconds, parsed from WaEnt05.timePause; it also scales remaining
     * milliseconds into a percent for the progress bar.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Set by the pause, info and navigation buttons and by onPause; a running timer checks it on
     * every tick and cancels itself once it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving through left or right and cleared only by continue, so a stopped timer
     * stays stopped after navigation.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; continue restarts from this value, and it stays
     * 0 until the first such tick.
     */
    private long timeRemaining = 0;
    /**
     * ejercicio0Name is the previous exercise's name, spoken when going back; the other four
     * describe the upcoming exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Entry 13 feeds only the left button's announcement; everything else on this screen uses
        // the 14th entries.
        ejercicio0Name = WaEnt05.ejercicio13;
        ejercicioName = WaEnt05.ejercicio14;
        ejercicioDesc = WaEnt05.desc14;
        ejercicioGif = WaEnt05.gif14;
        ejercicioVideo = WaEnt05.video14;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Marks slot ejer14 with the tinted exercise icon and a layout height of 100 pixels.
        ImageView ejer14 = view.findViewById(R.id.ejer14);
        ejer14.setImageResource(R.drawable.ic_ejercicios);
        ejer14.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer14.getLayoutParams().height = 100;

        // Final copies that the info click listener captures for the detail intent.
        final String title14 = ejercicioName;
        final String desc14 = ejercicioDesc;
        final String gif14 = ejercicioGif;
        final String video14 = ejercicioVideo;

        final LinearLayout infoLayout = view.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The countdown is paused before the detail activity opens and stays paused on
                // return until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String duration0 = WaEnt05.timePause;
        // Throws NumberFormatException when timePause is not an integer string.
        duration = Integer.parseInt(duration0);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar drains from the opposite side as the percent left falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // Initialised here, before any listener or timer can queue speech through it.
        ttsManager.init(getContext());

        // set the duration of your countDownTimer in milliseconds
        long duration0Secs = duration * 1000;
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                boolean ttsVoice = sharedPref.getBoolean("voz", true);
                if (ttsVoice) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        // Goes back to M13 and announces the previous exercise; both flags are set so the
        // countdown stops on its next tick and cannot later replace M13 with M14.
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                boolean ttsVoice = sharedPref.getBoolean("voz", true);
                if (ttsVoice) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M13());
            }
        });

        // Skips the rest of the pause and opens M14 at once; the flags stop the countdown as with
        // the left button.
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                boolean ttsVoice = sharedPref.getBoolean("voz", true);
                if (ttsVoice) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M14());
            }
        });

        // Clears both flags and starts a new timer from timeRemaining, because the old timer
        // cancels itself on its first tick after a pause.
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean ttsVoice = sharedPref.getBoolean("voz", true);
                if (ttsVoice) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resume the timer from where it was paused
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Any pause or navigation ends this timer for good, so each resume needs a
                        // fresh timer.
                        if (!isPaused && !isCanceled) {
                            int seconds = (int) (millisUntilFinished / 1000);
                            textView.setText(String.valueOf(seconds));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;// Update the time remaining
                        } else {
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // Unlike the first countdown, a resumed one that runs out plays no whistle
                        // and speaks nothing before opening M14.
                        loadFragment(new M14());
                    }
                }.start();
            }
        });

        // First countdown, duration0Secs milliseconds ticking every 100 ms, started as soon as the
        // view is built.
        new CountDownTimer(duration0Secs, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    int seconds = (int) (millisUntilFinished / 1000);
                    textView.setText(String.valueOf(seconds));
                    // Percent of the pause left: with duration 10 the total is 10000 ms, so at
                    // 4300 ms left the progress is 4300 / 100 = 43.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;// Update the time remaining
                } else {
                    cancel();
                }
            }
            @Override
            public void onFinish() {

                // Whistle and spoken exercise name each follow their own preference, both true by
                // default.
                boolean whistleSound = sharedPref.getBoolean("pito", true);
                if (whistleSound) {
                    SoundPool.playWhistle(getContext());
                }

                boolean ttsVoice = sharedPref.getBoolean("voz", true);
                if (ttsVoice) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Empties the bar, since the last tick may have left it slightly above zero.
                progressBar.setProgress(0);
                loadFragment(new M14());
            }
        }.start();

        return view;
    }

    /**
     * Restarts only the animation; isPaused is left as it is, so after a pause the countdown still
     * waits for continue.
     */
    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop the GifImageView
        gifImageView.stopAnimation();
    }

    /**
     * Leaving the screen, for example when the detail activity opens, pauses the countdown until
     * continue is pressed.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Pause the countdown and stop the GifImageView
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Replaces whatever fragment fills R.id.content_main in the host activity; commit schedules
     * the swap rather than running it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
