/*
 * Counts down a rest period before the next exercise of Dia07 while showing that exercise's title
 * and animated preview, then replaces itself in the activity's content_main container when time
 * runs out or the user skips. onCreateView reads Dia07's static fields, wires the buttons and
 * starts the first timer, after which the listeners and every timer share isPaused, isCanceled and
 * timeRemaining. Pausing only raises a flag that a running timer checks on its next tick, and
 * continuing starts a fresh timer from the value last saved in timeRemaining. Speech and the
 * whistle are gated by the "voz" and "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia07.pause;

import android.annotation.SuppressLint;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia07.Dia07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia07.exercise.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia07.w.M2;

/**
 * Rest screen shown between the first and second exercise of Dia07; it counts down Dia07.timePause
 * seconds and then opens M2.
 */
public class ExercisePause2Fragment extends Fragment {
    /**
     * Created and initialised in onCreateView; every spoken cue in this fragment goes through
     * initQueue on this instance.
     */
    private TTSManager ttsManager = null;
    /**
     * Filled from Dia07's static fields in onCreateView: ejercicioName and the three fields after
     * ejercicio0Name describe the upcoming exercise, while ejercicio0Name is the previous one,
     * spoken when the user goes back.
     */
    String ejercicioName;
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Pause length in whole seconds, parsed from Dia07.timePause; it also scales remaining
     * milliseconds into a progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * A timer that sees this true on a tick cancels itself instead of updating the display; only
     * the continue button sets it back to false.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, so a timer still running stops on its next tick
     * instead of updating a view that has been replaced.
     */
    private boolean isCanceled = false;
    private GifImageView gifImageView;
    /**
     * Milliseconds left as of the last tick that updated the display; the continue button starts
     * its timer from this value, which stays 0 until such a tick happens.
     */
    private long timeRemaining = 0; // Declara timeRemaining como una variable de instancia

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio01 is the exercise before this pause and ejercicio02 the one after it; the rest
        // of the screen describes the latter.
        ejercicio0Name = Dia07.ejercicio01;
        ejercicioName = Dia07.ejercicio02;
        ejercicioDesc = Dia07.desc02;
        ejercicioGif = Dia07.gif02;
        ejercicioVideo = Dia07.video02;

        TextView tituloText = view.findViewById(R.id.titulo);
        tituloText.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Highlights step indicator ejer2 with a red tint; the height of 100 is in pixels, as
        // LayoutParams sizes are.
        ImageView ejercicioIcon = view.findViewById(R.id.ejer2);
        ejercicioIcon.setImageResource(R.drawable.ic_ejercicios);
        ejercicioIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejercicioIcon.getLayoutParams().height = 100;

        // Snapshots of the fields taken at this point, read later by the info listener when it
        // builds the intent.
        final String titu = this.ejercicioName;
        final String des = this.ejercicioDesc;
        final String g = this.ejercicioGif;
        final String v = this.ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Halts the preview and the countdown before the details activity covers this
                // screen; on return the countdown stays stopped until continue is tapped, since
                // onStart does not clear isPaused.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i2 = new Intent(getContext(), DetailActCls.class);
                i2.putExtra("titulo", titu);
                i2.putExtra("desc", des);
                i2.putExtra("gif", g);
                i2.putExtra("video", v);
                startActivity(i2);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Get an instance of shared preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Get the pause duration from Dia07
        duration = Integer.parseInt(Dia07.timePause);

        // Inicializar progressBar y textView
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn so the bar drains from the opposite side as its progress value
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Inicializa el TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Start the countdown timer
        long time_duration = duration*1000;

        ImageView btnPausa;
        btnPausa = view.findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only raises the flag: the running timer cancels itself on its next tick, about
                // 100 ms later at most, and timeRemaining keeps the last shown value for the
                // continue button.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)){
                    String voz_pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(voz_pausa);
                }
            }
        });

        ImageView btnLeft;
        btnLeft = view.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags go up so the running timer stops on its next tick instead of acting
                // after the replacement; speaks the previous exercise's name if speech is on, then
                // loads M1.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    String name0 = ejercicio0Name;
                    ttsManager.initQueue(name0);
                }

                Fragment fragment = new M1();
                loadFragment(fragment);

            }
        });

        ImageView btnRight;
        btnRight = view.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest of the pause: speaks the upcoming exercise's name if speech is on
                // and loads M2 at once.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    String name = ejercicioName;
                    ttsManager.initQueue(name);
                }

                Fragment fragment = new M2();
                loadFragment(fragment);

            }
        });

        ImageView btnPlay;
        btnPlay = view.findViewById(R.id.continuar);
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Speech is on unless "voz" has been stored as false, since the default is true.
                if (sharedPref.getBoolean("voz", true)){
                    String voz_estiramiento = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(voz_estiramiento);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the saved remainder rather than the full pause; for example, paused
                // with 12400 ms left, the new timer runs for 12400 ms.
                long time_play = timeRemaining;

                new CountDownTimer(time_play, 100) {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused) {
                            if (!isCanceled) {
                                textView.setText(String.valueOf(millisUntilFinished / 1000));
                                // duration * 10 is the milliseconds per progress step; with
                                // duration 30, 15000 ms left gives 15000 / 300 = 50, so progress
                                // falls from 100 at the start toward 0.
                                int progress = (int) (millisUntilFinished / (duration * 10));
                                progressBar.setProgress(progress);
                                timeRemaining = millisUntilFinished; // Guardamos el tiempo restante en la variable timeRemaining
                            } else cancel();
                        } else cancel();
                    }
                    // Unlike the first timer's finish, this one plays no whistle and speaks
                    // nothing; it only loads M2.
                    public void onFinish() {
                        Fragment fragment = new M2();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // Runs for duration * 1000 ms with a tick every 100 ms and starts as soon as the view is
        // built.
        new CountDownTimer(time_duration, 100) {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused) {
                    if (!isCanceled) {
                        // Integer division shows whole seconds truncated, so 29999 ms displays as
                        // 29.
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished; // Guardamos el tiempo restante en la variable timeRemaining
                    } else cancel();
                }else cancel();

            }
            public void onFinish() {
                // Both the whistle and the spoken name default to on when their preference key is
                // absent.
                if (sharedPref.getBoolean("pito", true)) SoundPool.playWhistle(getContext());
                if (sharedPref.getBoolean("voz", true)){
                    String name = ejercicioName;
                    ttsManager.initQueue(name);
                }

                progressBar.setProgress(0);
                Fragment fragment = new M2();
                loadFragment(fragment);
            }
        }.start();
        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the preview animation; the countdown still waits for continue if isPaused
        // was set.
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
        // Leaving the screen, e.g. for the details activity or another app, also pauses the
        // countdown, which cancels itself on its next tick.
        gifImageView.stopAnimation();
        isPaused = true;
    }


    /**
     * Replaces whatever the activity shows in content_main with the given fragment; commit
     * schedules the transaction rather than running it immediately.
     */
    public void loadFragment(Fragment fragment)
    {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
