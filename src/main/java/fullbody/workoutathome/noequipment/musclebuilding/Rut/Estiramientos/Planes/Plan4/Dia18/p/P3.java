/*
 * Runs the rest countdown shown before exercise 03 of Dia18, after which it replaces itself with a
 * new M3. onCreateView loads exercise 03's title, description, gif and video, plus the name of
 * exercise 02, from static fields of Dia18. It fills the pause layout and starts a countdown that
 * ticks every 100 ms. The listeners and timers coordinate through isPaused, isCanceled and
 * timeRemaining. Any flag set by a button or by onPause makes the running timer cancel itself on
 * its next tick. Continue resumes by starting a new timer for the time the last tick stored. Left
 * leads to a new M2, while right and the end of the countdown lead to M3, all through
 * loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia18.p;

import android.content.Intent;
import android.content.SharedPreferences;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia18.Dia18;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia18.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia18.w.M3;

public class P3 extends Fragment {
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TextView textView;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    String ejercicioName;
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Pause length in seconds from Dia18.timePause, used both for the timer length and for scaling
     * the progress value.
     */
    private int duration;

    // flag para saber si estamos corriendo nuestro Temporizador o está en pausa
    private boolean isPaused = false;
    /**
     * Raised by left and right so no timer keeps running or navigates after the screen has been
     * replaced; continue clears it again.
     */
    private boolean isCanceled = false;
    // variable para guardar el tiempo que nos queda disponible cuando pausamos el temporizador
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The name of exercise 02 is kept only for the left button's spoken cue; everything else
        // describes exercise 03.
        ejercicio0Name = Dia18.ejercicio02;
        ejercicioName  = Dia18.ejercicio03;
        ejercicioDesc  = Dia18.desc03;
        ejercicioGif   = Dia18.gif03;
        ejercicioVideo = Dia18.video03;

        //Titulo
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // GifImageView

        gifImageView = view.findViewById(R.id.gifImageView);
        // The gif string from Dia18 is handed to Glide as the source; the animation itself is
        // driven by the listeners and lifecycle methods below.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //Ejercicios Iconos
        ImageView iconos = view.findViewById(R.id.ejer3);
        iconos.setImageResource(R.drawable.ic_ejercicios);
        iconos.setColorFilter(ContextCompat.getColor(this.getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        // Sets the ejer3 icon to ic_ejercicios with a color_rojo_dark tint and a 100-pixel height.
        iconos.getLayoutParams().height = 100;

        //DetailActCls
        final String titu = ejercicioName;
        final String des  = ejercicioDesc;
        final String g    = ejercicioGif;
        final String v    = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen halts the countdown, and nothing restarts it on return
                // except the continue button.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc",   des);
                intent.putExtra("gif",    g);
                intent.putExtra("video",  v);
                startActivity(intent);
            }
        });

        //------------------------------------------------------------------------------------------

        TextView txtEjerName = (TextView) view.findViewById(R.id.textPausa);
        txtEjerName.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timePause makes parseInt throw here, so the view is never returned.
        duration = Integer.parseInt(Dia18.timePause);

        progressBar      = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);

        // instanciamos la clase TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());

        // E.g. timePause "15" gives a 15000 ms countdown.
        long tiempo = duration*1000;

        // Pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();

                // The running timer notices this on its next tick, at most about 100 ms later, and
                // cancels itself.
                isPaused = true;

                // The "voz" preference is read on every click, so a change takes effect at once;
                // when it is absent it counts as true.
                if( sharedPref.getBoolean("voz", true) ) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
            }
        });

        //Left
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                // Stops any timer, speaks the previous exercise's name and goes back to a new M2.
                isCanceled = true;

                if( sharedPref.getBoolean("voz", true) ) {
                    String audioName0 = ejercicio0Name;
                    ttsManager.initQueue(audioName0);
                }

                Fragment fragment;
                fragment = new M2();

                loadFragment(fragment);
            }
        });

        //Right
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                // Ends the pause early: it speaks this exercise's name and loads M3 without
                // waiting.
                isCanceled = true;

                if( sharedPref.getBoolean("voz", true) ) {
                    String audioName = ejercicioName;
                    ttsManager.initQueue(audioName);
                }

                Fragment fragment;
                fragment = new M3();

                loadFragment(fragment);
            }
        });

        // Continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if( sharedPref.getBoolean("voz", true) ) {
                    String continuee = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continuee);
                }

                gifImageView.startAnimation();

                // Both flags must be cleared first, or the new timer would cancel itself on its
                // first tick.
                isPaused = false;
                isCanceled = false;

                // Resumes from the last stored tick; e.g. a pause at 4200 ms left restarts a 4200
                // ms timer.
                long time = timeRemaining;

                new CountDownTimer(time, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled){
                            // Actualizamos textView
                            textView.setText(String.valueOf((millisUntilFinished / 1000)));

                            // Actualizamos el Progress
                            int progress = (int) (millisUntilFinished  / (duration*10) );
                            progressBar.setProgress(progress);

                            // Saved on each tick so a later continue knows where to resume.
                            timeRemaining = millisUntilFinished ;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {

                        // The resumed timer goes straight to M3, with no whistle or spoken name.
                        Fragment fragment;
                        fragment = new M3();

                        loadFragment(fragment);
                    }

                }.start();

            }
        });

        // CountDownTimer - Pausa

        new CountDownTimer(tiempo, 100) {
            // The initial countdown for the whole pause, started when the view is created.
            @Override
            public void onTick(long millisUntilFinished) {
                // The same guard as the resumed timer: while paused or cancelled it calls cancel()
                // rather than updating the views.
                if(!isPaused && !isCanceled){
                    // Actualizamos textView
                    textView.setText(String.valueOf((millisUntilFinished / 1000)));

                    // Actualizamos el Progress
                    int progress = (int) (millisUntilFinished  / (duration*10) );
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished ;
                } else {
                    cancel();
                }


            }
            @Override
            public void onFinish() {

                // The whistle ("pito") and the spoken name ("voz") each default to on when the
                // preference was never stored.
                if( sharedPref.getBoolean("pito", true) ) {
                    SoundPool.playWhistle(getContext());
                }
                if( sharedPref.getBoolean("voz", true) ) {
                    String audioName = ejercicioName;
                    ttsManager.initQueue(audioName);
                }


                // Cleared because the final tick can stop a little above zero.
                progressBar.setProgress(0);

                Fragment fragment;
                fragment = new M3();

                loadFragment(fragment);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Brings back only the animation; the countdown is resumed only by continue.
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
        // Stops the countdown when the fragment is paused, e.g. when the app goes to the
        // background.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // The current content_main fragment is replaced and no back stack entry is added.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
