/*
 * Shows a rest countdown before the stretching exercise described by the WEnt05 fields numbered
 * 08, then moves on to M8 when the time runs out. onCreateView builds the screen and starts a
 * CountDownTimer that ticks every 100 ms. Each tick writes the seconds left to the timer text, a
 * progress value to the bar and the remaining milliseconds to timeRemaining. The buttons and
 * lifecycle callbacks share the isPaused and isCanceled flags: when either is true, a running
 * timer cancels itself on its next tick. The continue button clears both flags and starts a fresh
 * timer from timeRemaining. The left and right buttons stop the countdown and swap in M7 or M8
 * through loadFragment, while the info panel pauses and opens DetailActCls.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent05.p;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent05.WEnt05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent05.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent05.exercise.M8;

/**
 * Rest screen whose exercise data is read from static WEnt05 fields, not from fragment arguments.
 */
public class P8 extends Fragment {



    /**
     * Copied from WEnt05 in onCreateView; the name is spoken on finish or on the right button, and
     * all four are passed to DetailActCls.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Name spoken when the left button leaves this screen; it is taken from WEnt05.ejercicio07
     * rather than the 08 fields.
     */
    String ejercicio0Name;

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Rest length in whole seconds, parsed from WEnt05.timePause; also the base of the progress
     * divisor.
     */
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    /**
     * Set by pause, info, left, right and onPause; every running timer checks it on each tick and
     * cancels itself when it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right, which leave this screen; continue clears it together with
     * isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen by an active tick, so continue can resume from there; if
     * continue is pressed before any tick it is still 0, giving a 0 ms timer.
     */
    private long timeRemaining = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Same layout as P9; every id looked up below must exist in it.
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = WEnt05.ejercicio07;
        ejercicioName = WEnt05.ejercicio08;
        ejercicioDesc = WEnt05.desc08;
        ejercicioGif = WEnt05.gif08;
        ejercicioVideo = WEnt05.video08;



        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);


        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF from the ejercicioGif string into the GifImageView; its animation is
        // then started and stopped by onStart, onStop and the buttons.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);


        // Marks this step's icon (ejer8) in dark red; the height of 100 is in pixels.
        ImageView ejer = view.findViewById(R.id.ejer8);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = ejer.getLayoutParams();
        layoutParams.height = 100;

        // Local copies for the info listener; the anonymous class captures them, so they must stay
        // effectively final.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout dia12 = (LinearLayout) view.findViewById(R.id.info);
        dia12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details pauses the countdown: the running timer sees isPaused on its
                // next tick and cancels, leaving timeRemaining for continue.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });



        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // TIMER COUNT DOWN
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not an integer string; for example "30"
        // gives a duration of 30 and a totalTime of 30000 ms.
        duration = Integer.parseInt(WEnt05.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar is drawn reversed as the progress value falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // One TTS manager per view; every spoken prompt below goes through initQueue, and only
        // while the "voz" preference is on (default true).
        ttsManager = new TTSManager();
        ttsManager.init(getContext());





        //TIMER START
        long totalTime = duration * 1000; // El tiempo total en milisegundos

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Pause only sets the flag; the timer cancels itself on its next tick, up to 100
                // ms later, and timeRemaining keeps its last value.
                if (sharedPref.getBoolean("voz",true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
            }
        });


        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the live timer cancels itself on its next tick instead of
                // carrying on after this navigation.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)) {
                    String ejercicio = ejercicio0Name;
                    ttsManager.initQueue(ejercicio);
                }

                // Replaces this screen in content_main with a new M7.
                Fragment fragment = new M7();
                loadFragment(fragment);
            }
        });


        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)) {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }

                // Skips the rest of the pause and goes straight to a new M8.
                Fragment fragment = new M8();
                loadFragment(fragment);
            }
        });


        ImageView cont = view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz",true)) {
                    String continuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continuar);
                }

                // The flags are cleared before the new timer is built; otherwise its first tick
                // would cancel it at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resume point: for example, pausing with 12400 ms left starts a 12400 ms timer
                // that shows 12.
                long c = timeRemaining;

                // This timer's onFinish only loads M8, without the whistle or the voice prompt of
                // the first timer.
                new CountDownTimer(c, 100) {
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            // Actualizar la barra de progreso
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the full rest still left, since millis / (duration*10)
                            // equals millis*100 / (duration*1000); for example, a duration of 30
                            // with 12400 ms left gives 12400/300 = 41.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);

                            // Almacenar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        Fragment fragment = new M8();
                        loadFragment(fragment);

                    }
                }.start();
            }
        });


        // First countdown, started as soon as the view is created, ticking every 100 ms.
        new CountDownTimer(totalTime, 100) {
            public void onTick(long millisUntilFinished) {

                // If either flag is set, this timer is stale; cancelling here is the only way a
                // pause or a navigation stops it.
                if (!isPaused && !isCanceled) {
                    // Actualizar la barra de progreso
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Same progress rule: with a duration of 30, 30000 ms gives 100 and 7500 ms
                    // gives 25, while the text shows 7500/1000 = 7.
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);

                    // Almacenar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }


            }

            // On natural completion: whistle if "pito" is on, announce the exercise if "voz" is
            // on, empty the bar, then move to M8.
            public void onFinish() {

                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz",true)) {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }


                // Sets the bar to zero, because the last tick may have left a small nonzero value.
                progressBar.setProgress(0);

                //CARGAMOS EL SIGUIENTE
                Fragment fragment = new M8();
                loadFragment(fragment);

            }
        }.start();




        return view;
    }


    /**
     * Restarts only the GIF; the countdown stays stopped until continue is pressed.
     */
    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Leaving the foreground marks the screen paused, so the timer cancels on its next tick.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }






    /**
     * Swaps the fragment in the host activity's content_main; the fragment must still be attached
     * because getActivity is dereferenced, and commit schedules the change rather than running it
     * at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
