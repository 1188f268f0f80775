/*
 * Shows the get-ready countdown that comes before exercise 09 of Dia01, counting down
 * Dia01.timePause seconds under a "preparate" label with exercise 09's gif and details. Ticks
 * update the seconds label and the progress bar and store the milliseconds left. Pause, left,
 * right and opening the details set flags that make the running timer cancel itself on its next
 * tick. Continue starts a new timer from the stored time. When the initial timer ends it whistles
 * and announces exercise 09 before loading M9, while the resumed timer's end loads M9 without any
 * sound.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia01.Dia01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia01.w.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia01.w.M9;

/**
 * Countdown screen shown before exercise 09 of Dia01; it moves to M9 when the timer ends or on
 * "right", and back to M8 on "left".
 */
public class P9 extends Fragment {

    /**
     * ejercicio0Name is the previous exercise (08), spoken when "left" returns to M8; the other
     * four fields describe exercise 09, which this screen prepares for.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private ProgressBar progressBar;
    private int duration;
    private TextView textView;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Whichever timer is running reads both flags on every tick, and either flag set to true
     * cancels that timer at its next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last active tick; it stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //region inicializar variables
        ejercicio0Name = Dia01.ejercicio08;
        ejercicioName = Dia01.ejercicio09;
        ejercicioDesc = Dia01.desc09;
        ejercicioGif = Dia01.gif09;
        ejercicioVideo = Dia01.video09;
        //endregion inicializar

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //region cargar gif
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);
        //endregion cargar gif

        ImageView ejerImage = view.findViewById(R.id.ejer9);
        // Marks position 9 in the exercise strip. SRC_IN replaces the icon's colours with the red
        // tint while keeping its transparency, and height 100 is in raw pixels.
        ejerImage.setImageResource(R.drawable.ic_ejercicios);

        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejerImage.getLayoutParams().height = 100;

        // Final copies captured by the info listener and sent to DetailActCls as extras.
        final String titulo2 = ejercicioName;
        final String desc2 = ejercicioDesc;
        final String gif2 = ejercicioGif;
        final String vid2 = ejercicioVideo;
        LinearLayout infoStart = view.findViewById(R.id.info);
        infoStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the details pauses the countdown, and it stays paused after returning
                // until continue is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo2);
                intent.putExtra("desc", desc2);
                intent.putExtra("gif", gif2);
                intent.putExtra("video", vid2);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        // The "preparate" label marks this as a get-ready pause rather than an exercise.
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia01.timePause must be a decimal integer string, or parseInt throws
        // NumberFormatException and the screen fails to open.
        duration = Integer.parseInt(Dia01.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains from the opposite side as progress falls from 100
        // toward 0.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);


        // Created before the view is returned, so it exists before any click handler can call
        // initQueue.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed in int and then widened; for example, timePause "15" gives 15000 ms for the
        // first timer.
        final long millis = duration * 1000;

        ImageView click = view.findViewById(R.id.pausa);
        click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                //region reproducir pausa
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
                //endregion reproducir
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting isCanceled as well stops the running timer, so its onFinish cannot load
                // M9 after M8 has been shown.
                isCanceled = true;

                //region reproducir nombre del ejercicio
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicio0Name;
                    ttsManager.initQueue(ejercicio);
                }
                //endregion reproducir
                loadFragment(new M8());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Works like left but goes forward: the running timer stops, exercise 09's name is
                // spoken and M9 replaces this screen.
                isPaused = true;
                isCanceled = true;

                //region reproducir nombre del ejercicio
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }
                //endregion reproducir

                loadFragment(new M9());
            }
        });

        // The continue button resumes the countdown from timeRemaining with a new timer, speaking
        // the sn_weiter string first when "voz" is on.
        ImageView stop = view.findViewById(R.id.continuar);

        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //region reproducir continuar
                if (sharedPref.getBoolean("voz", true)) {
                    String preparate = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(preparate);
                }
                //endregion reproducir

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Taken from the last tick; if the user paused at 7400 ms, the new timer starts at
                // 7400 and first shows 7.
                long millisCont = timeRemaining;

                CountDownTimer countDownTimer = new CountDownTimer(millisCont, 100) {
                    public void onTick(final long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the duration still left, since duration*10 is one percent
                            // of the total in ms; with duration 15 and 7500 ms left, 7500 / 150 =
                            // 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // Unlike the first timer's end, this only switches to M9, with no whistle, no
                    // announcement and no reset of the bar.
                    public void onFinish() {
                        loadFragment(new M9());
                    }
                };
                countDownTimer.start();
            }
        });


        // The first countdown starts at once with the full pause duration.
        CountDownTimer countDownTimer = new CountDownTimer(millis, 100) {
            public void onTick(final long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                //region reproducir pito
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                //endregion reproducir

                //region reproducir nombre del ejercicio
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }
                //endregion reproducir

                progressBar.setProgress(0);
                loadFragment(new M9());
            }
        };
        countDownTimer.start();
        return view;
    }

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

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Pauses the countdown when the fragment leaves the foreground; onStart restarts only the
        // gif, so timing resumes only through continue.
        isPaused = true;
    }

    /**
     * The fragment must be attached, since getActivity() is dereferenced, and commit schedules the
     * replacement rather than running it immediately.
     */
    public void loadFragment(Fragment fragment) {
        // Creando fragment transaction
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Remplazando el fragment existente en el contenido principal con el actual
        transaction.replace(R.id.content_main, fragment);
        // realizando transaction
        transaction.commit();
    }
}
