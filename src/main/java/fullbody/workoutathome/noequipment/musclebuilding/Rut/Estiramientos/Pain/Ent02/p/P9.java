/*
 * Runs the timed rest before the ninth exercise, taking its details and the pause length from
 * static fields of PainEnt02. A countdown started in onCreateView shows whole seconds and a
 * percentage bar. The buttons and onPause act only by setting the shared isPaused and isCanceled
 * flags, which make a running timer cancel itself at its next tick. Continuar starts a new timer
 * from timeRemaining. Back leads to M8, and skipping or finishing leads to M9, each through
 * loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent02.PainEnt02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent02.exercise.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent02.exercise.M9;

/**
 * Except for its indices and targets, it matches P8 line for line, so a change to one usually
 * belongs in both.
 */
public class P9 extends Fragment {

    /**
     * Set up in onCreateView before any listener can speak through it.
     */
    private TTSManager ttsManager = null;

    /**
     * ejercicio0Name is the eighth exercise's name, spoken when going back to M8.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Whole seconds from PainEnt02.timePause; a zero would make each tick divide by zero.
     */
    private int duration;
    private GifImageView gifImageView;

    /**
     * Any timer alive checks this each tick and cancels itself once it is true.
     */
    private boolean isPaused = false;
    /**
     * Marks that this screen is being left through back or next, so no timer may finish and load
     * another fragment.
     */
    private boolean isCanceled = false;
    /**
     * Last tick's remaining milliseconds, the starting point for Continuar.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = PainEnt02.ejercicio08;
        ejercicioName = PainEnt02.ejercicio09;
        ejercicioDesc = PainEnt02.desc09;
        ejercicioGif = PainEnt02.gif09;
        ejercicioVideo = PainEnt02.video09;

        ((TextView)view.findViewById(R.id.titulo)).setText(ejercicioName);


        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        // Glide fetches the GIF; onStart and the buttons control whether it animates.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);


        // Only the ejer9 icon is restyled on this screen.
        ImageView icono = ((ImageView)view.findViewById(R.id.ejer9));
        icono.setImageResource(R.drawable.ic_ejercicios);
        icono.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        icono.getLayoutParams().height = 100;

        // detail
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout i = (LinearLayout)view.findViewById(R.id.info);
        i.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail screen sends this fragment through onPause as well, so the countdown
                // waits for Continuar afterward.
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



        ((TextView)view.findViewById(R.id.textPausa)).setText(R.string.preparate);

        //Initialize view and countdown timer
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timePause throws here, before any timer exists.
        duration = Integer.parseInt(PainEnt02.timePause) ;

        progressBar = view.findViewById(R.id.progressBar);
        // Flipped so the falling progress value drains from the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //Start countdown timer
        long start = duration * 1000;

        // icon pause click
        ImageView pausa = (ImageView)view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Absent voz preference means prompts are spoken.
                if (sharedPref.getBoolean("voz", true)){
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
            }
        });

        // icon atras click
        ImageView atras = (ImageView)view.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flags go up before the swap so the timer stops at its next tick and its onFinish
                // never replaces M8.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String prev = ejercicio0Name;
                    ttsManager.initQueue(prev);
                }
                // Going back returns to the eighth exercise, not to P8.
                loadFragment(new M8());
            }
        });

        // icon next click
        ImageView next = (ImageView)view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String nex = ejercicioName;
                    ttsManager.initQueue(nex);
                }
                // Skipping bypasses the whistle and goes directly to M9.
                loadFragment(new M9());
            }
        });

        // Continuar
        ImageView continuar = (ImageView)view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)){
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The earlier timer is already cancelled, so a fresh one counts down from the
                // saved milliseconds; its onFinish goes to M9 without sound.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText("" + millisUntilFinished / 1000);
                            // With duration 20 and 5000 ms left, 5000 / 200 = 25, a quarter of the
                            // pause remaining.
                            int x = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(x);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M9());
                    }
                }.start();
            }
        });

        // First countdown, running for duration times 1000 ms from view creation.
        new CountDownTimer(start, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division floors the seconds: 999 ms shows 0.
                    textView.setText("" + millisUntilFinished / 1000);
                    int x = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(x);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // The pito preference, on by default, gates the whistle.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)){
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }
                // Cleared because the last tick rarely reaches exactly zero.
                progressBar.setProgress(0);
                loadFragment(new M9());
            }
        }.start();



        return view;
    }



    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF resumes here; the timer stays paused.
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
        // Stops the countdown whenever the fragment leaves the foreground.
        isPaused = true;
    }


    // LOAD FRAGMENT
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // Replaces this fragment in R.id.content_main; it needs an attached fragment so
        // getActivity is non-null.
        fragmentTransaction.commit(); // save the changes
    }
}
