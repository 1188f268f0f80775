/*
 * Counts down a rest period before the routine's third exercise and then hands control to that
 * exercise's fragment. Exercise text and media are copied from M6_5Activity's statics when the
 * view is built. One countdown starts right away, and another is started by continuar from the
 * saved timeRemaining. Both stop themselves on the next tick once isPaused or isCanceled is set.
 * The pause button, info panel, arrows and onPause set those flags, and only continuar clears
 * them.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent05.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent05.M6_5Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent05.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent05.w.M3;

/**
 * Rest screen before the third exercise. It has the same flow as ExercisePauseFragment2, with the
 * neighbours shifted: left goes to M2, while right and the countdown end go to
 * M3.
 */
public class ExercisePauseFragment3 extends Fragment {

    /**
     * Spoken prompts are queued through this manager after init, and only when "voz" is on.
     */
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;

    private GifImageView gifImageView;
    /**
     * Seconds of rest; every progress value is computed against it.
     */
    private int duration;
    private SharedPreferences sharedPref;

    /**
     * Polled by each timer tick rather than used to cancel a timer directly; only continuar resets
     * it to false.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated only on active ticks, so after a pause it holds the time left at the last tick
     * before the pause.
     */
    private long timeRemaining = 0;

    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private String titulo, desc, gif, video;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, viewGroup, false);

        // The previous exercise's name is kept so the left arrow can announce it.
        ejercicio0Name = M6_5Activity.ejercicio02; // (!!!) diferente al 2do fragmento, dado que este es el 3er entreno
        ejercicioName = M6_5Activity.ejercicio03; // (!!!) dif
        ejercicioDesc = M6_5Activity.desc03; // (!!!) dif
        ejercicioGif = M6_5Activity.gif03; // (!!!) dif
        ejercicioVideo = M6_5Activity.video03; // (!!!) dif

        TextView ejercicioNombre = view.findViewById(R.id.titulo);
        ejercicioNombre.setText(ejercicioName);


        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Highlights the third slot of the progress row; the height is in pixels.
        ImageView ejercicio3 = view.findViewById(R.id.ejer3); //dif
        ejercicio3.setImageResource(R.drawable.ic_ejercicios);
        ejercicio3.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejercicio3.getLayoutParams().height = 100;

        // Copied into these fields for the info panel's intent extras.
        titulo = ejercicioName;
        desc = ejercicioDesc;
        gif = ejercicioGif;
        video = ejercicioVideo;

        LinearLayout ejercicioInfo = view.findViewById(R.id.info);
        ejercicioInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details freezes both the GIF and the countdown; on return, continuar
                // must be tapped to resume.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titulo);
                i.putExtra("desc", desc);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        TextView pausaTxt = view.findViewById(R.id.textPausa);
        pausaTxt.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String timePause;
        timePause = M6_5Activity.timePause;
        // A non-numeric value throws NumberFormatException here, and a value of 0 would make the
        // progress divisor zero, so the value must be a positive whole number of seconds.
        duration = Integer.parseInt(timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); //rota el progresBar
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // With a 45 second rest this gives 45000 ms; the product is computed in int and then
        // widened.
        final long millisInFuture = duration * 1000;

        ImageView pausa1 = view.findViewById(R.id.pausa);
        pausa1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The timer is not touched here; it cancels itself on its next tick after reading
                // the flag.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)){
                    String tts = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(tts);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags lets the current timer stop itself instead of reaching its
                // onFinish and replacing the screen a second time.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    // Announces the exercise the user is going back to.
                    String tts = ejercicio0Name;
                    ttsManager.initQueue(tts);
                }

                Fragment fragment = new M2(); // (!!!) dif
                loadFragment(fragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    // Announces the exercise being skipped to.
                    String tts = ejercicioName;
                    ttsManager.initQueue(tts);
                }

                Fragment fragment = new M3(); // (!!!) dif
                loadFragment(fragment);

            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)){
                    String tts = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(tts);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Starts from the time saved at the last active tick; a pause at 7800 ms resumes
                // with 7800 ms and shows 7.
                final long millisInFuture = timeRemaining;
                // A fresh timer is needed because the earlier one cancelled itself when it saw the
                // pause flag.
                new CountDownTimer(millisInFuture, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining milliseconds divided by duration*10 gives a percentage;
                            // with duration 20, 10000 ms left gives 50.
                            int progreso = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progreso);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // This path goes straight to the next exercise, without the whistle or the
                    // spoken name.
                    public void onFinish() {
                        Fragment fragment = new M3(); // (!!!) dif
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // The first countdown runs from view creation, so the rest starts as soon as the screen is
        // shown.
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Divides by ten times the seconds; with duration 45, 45000 ms gives 100 and
                    // 9000 ms gives 20.
                    int progreso = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progreso);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // Plays only when the "pito" preference is on, which is the default when it is
                // unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)){
                    String tts = ejercicioName;
                    ttsManager.initQueue(tts);
                }

                // Resets the bar before leaving, because the last tick may have left a small
                // nonzero value.
                progressBar.setProgress(0);
                Fragment fragment = new M3(); // (!!!) dif
                loadFragment(fragment);
            }
        }
                .start();

        return view;
    }


    @Override
    public void onStart(){
        super.onStart();
        // Restarts only the animation; a countdown halted by onPause stays stopped until
        // continuar.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground pauses the countdown through the same flag the timers poll.
        isPaused = true;
    }

    /**
     * Swaps content_main in the host activity without a back-stack entry; the fragment must still
     * be attached when this is called.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content container with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
