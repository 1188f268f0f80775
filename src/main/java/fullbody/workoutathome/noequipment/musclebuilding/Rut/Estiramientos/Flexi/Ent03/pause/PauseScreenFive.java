/*
 * Shows the rest break before the fifth exercise of the FlexEnt03 routine, then counts down and
 * opens M5 in R.id.content_main. It reads the names, description, GIF, video and rest length from
 * FlexEnt03's static fields. The timers, button listeners and lifecycle callbacks share isPaused,
 * isCanceled and timeRemaining: a running timer cancels itself on its next tick once either flag
 * is set, and the continue button starts a fresh timer from the last stored remainder. Voice
 * prompts and the end whistle depend on the "voz" and "pito" preferences, which are on when unset.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent03.pause;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent03.FlexEnt03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent03.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent03.w.M5;

/**
 * Rest screen shown between the fourth and fifth stretch of FlexEnt03; counts down
 * FlexEnt03.timePause seconds, then opens M5.
 */
public class PauseScreenFive extends Fragment {

    /**
     * Created and initialised in onCreateView; it queues the spoken prompts.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Set by the pause, info and navigation buttons and by onPause, and read on every tick, so a
     * running countdown stops within about 100 ms.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, which leave the screen; the continue button clears
     * it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, which the continue button resumes from. It
     * stays zero until the first tick runs.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    /**
     * Name of the fourth exercise, spoken when the user goes back to M4; the other four fields
     * describe the fifth exercise, which is shown here and opened in M5.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v=inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Copied once at view creation, so later reassignments of FlexEnt03's fields do not reach
        // this screen.
        ejercicio0Name = FlexEnt03.ejercicio04;
        ejercicioName = FlexEnt03.ejercicio05;
        ejercicioDesc = FlexEnt03.desc05;
        ejercicioGif = FlexEnt03.gif05;
        ejercicioVideo = FlexEnt03.video05;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks position five in the routine's exercise strip with a red icon.
        ImageView imagenView = (ImageView) v.findViewById(R.id.ejer5);
        imagenView.setImageResource(R.drawable.ic_ejercicios);
        imagenView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark),
                PorterDuff.Mode.SRC_IN);

        final ViewGroup.LayoutParams params = imagenView.getLayoutParams();
        // 100 pixels, written into the params of a freshly inflated view, so it takes effect at
        // its first layout.
        params.height = 100;

        //Clase con info del ejercicio
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v2 = ejercicioVideo;

        LinearLayout info = (LinearLayout) v.findViewById(R.id.info);
        // Opening the detail screen pauses the countdown; onPause sets the same flag when the new
        // activity covers this one.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif",g);
                i.putExtra("video",v2);
                startActivity(i);
            }
        });

        TextView texto = v.findViewById(R.id.textPausa);
        texto.setText(R.string.preparate);

        //Obtengo las preferencias del audio dentro del workout
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must be a whole number of seconds: parseInt throws NumberFormatException on
        // other text, and zero would make the tick's divisor zero.
        duration = Integer.parseInt(FlexEnt03.timePause);

        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // Flipped so the bar empties from the opposite end as the percentage falls.
        progressBar.setRotation(180);

        textView = (TextView) v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Converts seconds to milliseconds. The product is computed in int before it widens to
        // long; for example, 30 s gives 30000.
        long totalTime = duration*1000;

        ImageView pausa = (ImageView) v.findViewById(R.id.pausa);
        // Only sets the flag; the timer cancels itself on its next tick, and timeRemaining keeps
        // the value to resume from.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if(sharedPref.getBoolean("voz", true))
                {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
            }
        });

        ImageView left = (ImageView) v.findViewById(R.id.left);
        // Setting both flags makes the running timer cancel at its next tick instead of updating
        // the view while M4 replaces this fragment.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true))
                {
                    String ejercicio = ejercicio0Name;
                    ttsManager.initQueue(ejercicio);
                }

                loadFragment(new M4());
            }
        });

        ImageView right = (ImageView) v.findViewById(R.id.right);
        // Skips the rest of the break; the timer is stopped the same way as with the left button.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true))
                {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }

                loadFragment(new M5());
            }
        });

        ImageView continuar = (ImageView) v.findViewById(R.id.continuar);
        // Clears both flags before starting, so the new timer's first tick is not cancelled.
        // Unlike the first timer, its onFinish opens M5 without the whistle or the spoken name.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(sharedPref.getBoolean("voz", true))
                {
                    String next = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(next);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long restant = timeRemaining;
                new CountDownTimer(restant, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled){
                            cancel();
                        } else {
                            String t = String.valueOf(millisUntilFinished / 1000);
                            textView.setText(t);
                            // Percentage of the break still left: with duration 30, 15000 ms
                            // remaining gives 15000 / 300 = 50.
                            int mProgress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(mProgress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M5());
                    }
                }.start();
            }
        });

        // Starts as soon as the view is created, with no user action.
        new CountDownTimer(totalTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled){
                    cancel();
                } else {
                    String t = String.valueOf(millisUntilFinished / 1000);
                    textView.setText(t);
                    // Same percentage as in the resume timer; at the start, 30000 / 300 = 100.
                    int mProgress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(mProgress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Plays the whistle first, then speaks the next exercise's name, then empties the
                // bar and loads M5.
                if (sharedPref.getBoolean("pito", true)) {
                    //Reproduzco el pito
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true))
                {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }
                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        }.start();
        return v;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown resumes only through the continue button.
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
        // Leaving the foreground stops the countdown, for example when DetailActCls opens.
        isPaused = true;
    }

    /**
     * Replaces whatever occupies R.id.content_main without adding to the back stack, so Back does
     * not return to this pause screen. The fragment must be attached, since getActivity() is null
     * otherwise.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
