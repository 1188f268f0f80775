/*
 * Runs the rest countdown before the third exercise of the PainEnt01 routine, taking exercise 03's
 * name, description, GIF and video from PainEnt01's static fields. A CountDownTimer with a 100 ms
 * interval updates the seconds label and progress bar and saves what is left in timeRemaining. The
 * buttons and onPause only set isPaused or isCanceled, and the timer cancels itself when its next
 * tick sees either flag. Continue starts a new timer from the saved remainder. The back arrow
 * returns to M2, while the forward arrow and both timers' finish go to M3 through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent01.PainEnt01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent01.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent01.w.M3;

public class P3 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Initialised in onCreateView before any listener can fire. Each spoken prompt passes through
     * initQueue and depends on the "voz" preference, which defaults to true.
     */
    private TTSManager ttsManager = null;

    private SharedPreferences sharedPref;
    /**
     * Spoken when the user goes back to M2.
     */
    String ejercicio0Name;

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Rest length in seconds from PainEnt01.timePause. It scales both the initial timer length and
     * the progress divisor.
     */
    private int duration;
    private boolean isPaused = false;
    /**
     * Together with isPaused, checked at the top of every tick; either flag makes that tick cancel
     * the timer.
     */
    private boolean isCanceled = false;
    private GifImageView gifImageView;
    /**
     * Updated on each running tick and read by continue. It stays 0 if no tick has run yet.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // The previous exercise, 02, is spoken on back; exercise 03 is the one this rest leads
        // into.
        ejercicio0Name = PainEnt01.ejercicio02;
        ejercicioName = PainEnt01.ejercicio03;
        ejercicioDesc = PainEnt01.desc03;
        ejercicioGif = PainEnt01.gif03;
        ejercicioVideo = PainEnt01.video03;


        TextView titulo = (TextView) v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Highlights the third step indicator with a red tint and a fixed 100-pixel height.
        ImageView nIcon02 = v.findViewById(R.id.ejer3);
        nIcon02.setImageResource(R.drawable.ic_ejercicios);
        nIcon02.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        nIcon02.getLayoutParams().height = 100;


        // Captured as finals so the detail-screen listener keeps these values.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v2 = ejercicioVideo;
        final LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The countdown stops on its next tick and stays stopped after DetailActCls
                // returns, until continue is pressed.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v2);
                startActivity(intent);
            }
        });


        TextView nTextPausa = v.findViewById(R.id.textPausa);
        nTextPausa.setText(R.string.preparate);

        // Obtener SharedPreferences y configurar ajustes
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Must parse to a positive integer. Non-numeric text makes parseInt throw, and 0 would
        // divide by zero in onTick.
        duration = Integer.parseInt(PainEnt01.timePause);
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // Flipped 180 degrees so the bar empties from the other end as the value drops.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of 45 becomes 45000 ms.
        final long duration31 = duration * 1000;

        ImageView nPausaIcon = v.findViewById(R.id.pausa);
        nPausaIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String sntext = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sntext);
                }
            }
        });
        ImageView nIconLeft = v.findViewById(R.id.left);
        nIconLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                isPaused = true;
                // Setting both flags makes the running timer cancel itself on its next tick after
                // the fragment is replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {

                    String sntext = ejercicio0Name;
                    ttsManager.initQueue(sntext);
                }
                loadFragment(new M2());
            }
        });

        ImageView nIconRight = v.findViewById(R.id.right);
        nIconRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {

                    String sntext = ejercicioName;
                    ttsManager.initQueue(sntext);
                }
                // Moves ahead to M3 at once, skipping the whistle that the natural finish plays.
                loadFragment(new M3());
            }
        });

        ImageView nIconVuelta = v.findViewById(R.id.continuar);
        nIconVuelta.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {


                    if (sharedPref.getBoolean("voz", true)) {

                        String sntext = getResources().getString(R.string.sn_weiter);
                        ttsManager.initQueue(sntext);
                    }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Counts down only the time left at the last tick; pausing with 7300 ms left, for
                // example, resumes a 7300 ms countdown.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel(); // Detiene la cuenta atrás si está en pausa o cancelado
                        } else {
                            // Actualiza el tiempo restante y la UI
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Millis left divided by duration * 10 gives a 0–100 figure. With
                            // duration 45, 22500 ms left gives 22500 / 450 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A resumed countdown goes to M3 with no whistle and no spoken name.
                        loadFragment(new M3());
                    }
                }.start();
            }
        });

        // Iniciar la cuenta atrás inicial
        new CountDownTimer(duration31, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    this.cancel(); // Detiene la cuenta atrás si está en pausa o cancelado
                } else {
                    // Actualiza el tiempo restante y la UI
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // The same percentage: with duration 10, 4000 ms left gives 4000 / 100 = 40.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // The whistle is controlled by "pito" and the spoken name by "voz"; both default
                // to enabled.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {

                    String sntext = ejercicioName;
                    ttsManager.initQueue(sntext);
                }
                // Clears any value the final 100 ms tick left on the bar.
                progressBar.setProgress(0);
                loadFragment(new M3());
            }
        }.start(); // Iniciar la cuenta atrás

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation resumes here; a countdown paused by onPause needs continue.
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
        // Going to the background also pauses the countdown, so the rest is not used up off
        // screen.
        isPaused = true;
    }
    /**
     * Swaps the fragment shown in content_main. The call needs an attached fragment, since
     * getActivity() is null otherwise.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager()
                .beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
