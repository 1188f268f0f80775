/*
 * Shows a timed rest before exercise 14 of the Dia25 plan and then hands over to M14. It fills a
 * shared pause layout from static Dia25 fields and counts down Dia25.timePause seconds on a text
 * view and a flipped progress bar. Each countdown tick reads the isPaused and isCanceled flags, so
 * the buttons and onPause stop a running timer by setting a flag, while timeRemaining keeps the
 * last shown time. Continue clears the flags and starts a new timer from timeRemaining. Left and
 * right leave at once for M13 or M14 through loadFragment, optionally speaking a name through
 * TTSManager.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia25.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia25.Dia25;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia25.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia25.w.M14;

public class P14 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in whole seconds, parsed from Dia25.timePause; it gives both the timer start
     * (duration * 1000 ms) and the progress divisor (duration * 10).
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Set by pause, info, left, right and onPause; a running timer reads it on its next tick and
     * cancels itself instead of updating the views.
     */
    private boolean isPaused = false;
    /**
     * Set by left and right, which leave this screen; continue clears it again together with
     * isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that updated the display; continue restarts the
     * countdown from this value, and it stays 0 until such a tick has run.
     */
    private long timeRemaining = 0;
    String ejercicioName;
    /**
     * Previous exercise's name, spoken when the left button goes back to M13.
     */
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // All exercise data is read from static fields of Dia25, so they must be filled before
        // this fragment is created; index 13 is the previous exercise and 14 the one this pause
        // leads into.
        ejercicio0Name = Dia25.ejercicio13;
        ejercicioName = Dia25.ejercicio14;
        ejercicioDesc = Dia25.desc14;
        ejercicioGif = Dia25.gif14;
        ejercicioVideo = Dia25.video14;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //imagen ejercicio.
        ImageView ejer1 = view.findViewById(R.id.ejer14);
        ejer1.setImageResource(R.drawable.ic_ejercicios);
        ejer1.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Layout height is in pixels here, not dp.
        ejer1.getLayoutParams().height = 100;

        //info
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        // Opening the details pauses the countdown first, so on return the timer stays stopped
        // until continue is pressed; the four extras carry this exercise's title, description, gif
        // and video strings.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });


        TextView timePause = view.findViewById(R.id.textPausa);
        timePause.setText(R.string.preparate);

        // Every spoken cue and the whistle check a boolean here, and each key counts as true when
        // it has never been stored.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //Pausa entre ejercicios
        duration = Integer.parseInt(Dia25.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Half a turn flips the bar, so it drains from the opposite end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // inicializo TTSManager
        ttsManager = new TTSManager();
        // Set up once here so the buttons and timers can queue speech later in this view's life.
        ttsManager.init(getContext());

        //Inicializo el tiempo en milSeg.
        long millisInFuture = duration * 1000;

        //boton parar
        ImageView pausa = view.findViewById(R.id.pausa);
        // Pausing only sets the flag; the timer stops itself on its next tick and timeRemaining
        // keeps the last value for continue.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        //left
        ImageView left = view.findViewById(R.id.left);
        // Setting both flags first makes the current countdown cancel itself on its next tick
        // instead of running on after M13 is loaded.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                M13 nextFragment = new M13();
                loadFragment(nextFragment);
            }
        });

        //right
        ImageView right = view.findViewById(R.id.right);
        // Skips the rest of the pause and goes straight to M14, speaking this exercise's name as
        // the normal finish does, but with no whistle.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                M14 nextFragment = new M14();
                loadFragment(nextFragment);
            }
        });

        //boton seguir
        ImageView seguir = view.findViewById(R.id.continuar);
        // A fresh timer of timeRemaining ms replaces the old one, which has already cancelled
        // itself through the flags.
        seguir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Same tick logic as the first countdown; when it ends it loads M14 with no
                // whistle and no spoken name.
                new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Share of the pause left, from 100 down to 0: with duration 30 and
                            // 15000 ms left, 15000 / (30 * 10) = 50; at the start 30000 / 300 =
                            // 100.
                            int progreso = (int)(millisUntilFinished/(duration * 10));
                            progressBar.setProgress(progreso);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancelar el temporizador
                            cancel();
                        }
                    }

                    public void onFinish() {
                        M14 nextFragment = new M14();
                        loadFragment(nextFragment);
                    }

                }.start();

            }
        });

        // Main countdown starts as soon as the view is built, with a 100 ms tick step.
        new CountDownTimer(millisInFuture, 100) {

            public void onTick(long millisUntilFinished) {
                // Either flag turns this tick into a cancel, leaving the text, bar and
                // timeRemaining as they were.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progreso = (int)(millisUntilFinished/(duration * 10));
                    progressBar.setProgress(progreso);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelar el temporizador
                    cancel();
                }
            }

            // Only this first countdown plays the whistle; whistle and spoken name are each
            // switched by their own preference key.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Bar is emptied before the swap to M14.
                progressBar.setProgress(0);

                M14 nextFragment = new M14();
                loadFragment(nextFragment);

            }

        }.start();

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; a countdown stopped by onPause stays stopped until continue
        // is pressed.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        //Libero recursos de la Animación.
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        //Pausar la animación
        gifImageView.stopAnimation();
        // Leaving the screen stops the countdown on its next tick, and nothing restarts it on its
        // own.
        isPaused = true;
    }

    /**
     * Replaces whatever sits in the host activity's content_main container; it goes through
     * getActivity(), so the fragment must still be attached, and no back stack entry is added.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
