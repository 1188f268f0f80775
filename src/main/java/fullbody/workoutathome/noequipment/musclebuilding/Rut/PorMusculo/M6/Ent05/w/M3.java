/*
 * Shows exercise 03 from the static fields of M6_5Activity and counts one series of timeSerie
 * seconds, starting as soon as the view is created. Pause, info, onPause and both navigation
 * buttons only set the shared flags isPaused or isCanceled. The active timer notices a flag at its
 * next tick and cancels itself, leaving timeRemaining at the last value it recorded. Continue
 * builds a fresh timer from timeRemaining. Every exit, whether by button or by the count running
 * out, goes through loadFragment, which swaps the fragment in content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent05.w;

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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent05.M6_5Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent05.pause.ExercisePauseFragment3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent05.p.P4;

/**
 * One timed exercise step. It shows exercise 03 from M6_5Activity, counts down one series, then
 * replaces itself with P4. Its back and forward buttons load ExercisePauseFragment3 or P4.
 */
public class M3 extends Fragment {
    String ejercicio;
    String desc;
    String gif;
    String video;
    /**
     * Name of exercise 04. It is spoken on skip and at the end of the series, just before P4
     * loads.
     */
    String ejercicioNext;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Seconds per series. Both the timer length (duration * 1000 ms) and the progress divisor
     * (duration * 10) come from it.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Assigned late in onCreateView. Every click handler and onCountdownFinish run after that, so
     * speech calls find it set.
     */
    private TTSManager ttsManager = null;
    /**
     * The only stop signal besides isCanceled. Timers check it on each tick instead of being
     * cancelled directly.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the back and forward buttons, and lowered again by continue.
     */
    private boolean isCanceled = false;
    /**
     * Last millisecond count seen by a tick, which continue uses as the new timer length. It is 0
     * before the first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The exercise 03 values must already be set in M6_5Activity when this view is created.
        ejercicio = M6_5Activity.ejercicio03;
        desc = M6_5Activity.desc03;
        gif = M6_5Activity.gif03;
        video = M6_5Activity.video03;
        ejercicioNext = M6_5Activity.ejercicio04;

        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Snapshots used by the info listener when it builds the intent for DetailActCls.
        String titulo = this.ejercicio;
        String descripcion = this.desc;
        String gifURL = this.gif;
        String videoURL =this.video;

        //Mejor Seleccion de Icono
        ImageView iconImageView = view.findViewById(R.id.ejer3);
        // Sets ic_tool_8 on view ejer3 and forces its height to 100 pixels through the layout
        // params. This edit applies because the view is not yet laid out.
        iconImageView.setImageResource(R.drawable.ic_tool_8);
        // Ajustar el tamaño del icono
        iconImageView.getLayoutParams().height = 100;


        LinearLayout info = view.findViewById(R.id.info);
        // Info sets isPaused before opening DetailActCls, so the countdown halts at its next tick
        // and waits for continue when the user comes back.
        info.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;


                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", gifURL);
                intent.putExtra("video", videoURL);
                startActivity(intent);

            }
        });

        // Duración de la serie en segundos
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt fails with NumberFormatException on a non-numeric timeSerie. A duration of 0
        // would make the progress math divide by zero.
        duration = Integer.parseInt(M6_5Activity.timeSerie);

        // Escuchador continuar


        ImageView continuar = view.findViewById(R.id.continuar);
        // Continue clears both flags and starts a new timer for timeRemaining milliseconds. Any
        // earlier timer stopped itself when a tick found a flag set.
        continuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // Example: with duration 45 paused at 20000 ms, this timer starts at 20000,
                // showing 20 and progress 20000 / 450 = 44.
                final CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same percentage formula as the first timer, so the bar picks up from
                            // its last value.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Actualizar TimeRemaining

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();

                // Speech depends on the voz preference, which is true when unset.
                if (sharedPref.getBoolean("voz", true)) {
                    String tts = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(tts);
                }
            }
        });


        ImageView pausa = view.findViewById(R.id.pausa);
        // Only sets the flag and stops the GIF; the timer ends itself on its next tick.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String tts = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(tts);
                }

                isPaused = true;

            }
        });

        ImageView retroceso = view.findViewById(R.id.left);
        retroceso.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised so the running timer stops rather than calling
                // onCountdownFinish after this fragment has been replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Spoken text is the pausa string immediately followed by this exercise's
                    // name, with no space added in code.
                    String tts = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(tts);
                }

                // Back to ExercisePauseFragment3, speaking this exercise's name.
                loadFragment(new ExercisePauseFragment3());


            }
        });

        ImageView adelanto = view.findViewById(R.id.right);
        // Forward ends the series early with the same stop as back, then speaks exercise 04's name
        // and loads P4.
        adelanto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String tts = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(tts);
                }
                loadFragment(new P4());
            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation mirrors the bar, so falling progress empties it from the
        // opposite side.
        progressBar.setRotation(180);
        // Assigned before any timer starts, so ticks always find the bar and label set.
        textView = view.findViewById(R.id.timer);

        // Iniciar TTS
        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());

        //Crear el Timer

        // segundos * 1000 = milisegundos
        final CountDownTimer timer = new CountDownTimer(duration * 1000, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    this.cancel();
                } else {
                    // Integer division shows whole seconds, so 999 ms displays 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Gives 100 at the start and falls toward 0; for example, 45000 ms with
                    // duration 45 gives 45000 / 450 = 100.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;

                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };

        // Counting begins when the view is created, not when the user presses continue.
        timer.start();

        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF only; a stopped countdown needs continue.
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
        // Pausing here means returning from DetailActCls or another activity does not restart the
        // count on its own.
        isPaused = true;

    }


    private void onCountdownFinish() {
        // Clears the bar, since the last tick may have left a small positive value.
        progressBar.setProgress(0);

        // pito defaults to true, so the whistle plays unless it is switched off.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String tts = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(tts);
        }

        // The end of the series always leads forward to P4.
        loadFragment(new P4());
    }



    /**
     * Swaps content_main to the given fragment with a committed transaction that runs later. It
     * needs getActivity to be non-null.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
