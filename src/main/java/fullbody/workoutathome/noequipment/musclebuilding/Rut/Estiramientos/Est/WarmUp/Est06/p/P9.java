/*
 * Runs a countdown rest screen for the exercise whose data sits in the WaEnt06 fields ending in
 * 09, then replaces itself with M9 once WaEnt06.timePause seconds have passed. onCreateView sets
 * up the views and listeners and starts the first CountDownTimer. That timer and every handler
 * coordinate only through isPaused, isCanceled and timeRemaining. Handlers never cancel a timer
 * themselves: they set a flag, the timer cancels itself on its next tick, and the continue button
 * builds a new timer from the saved remaining time. The left and right buttons move to M8 or M9,
 * while the voz and pito preferences decide whether speech and the whistle play.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est06.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est06.WaEnt06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est06.timer.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est06.timer.M9;

public class P9 extends Fragment {

    /**
     * Initialised in onCreateView and used for every spoken announcement through initQueue.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private int duration;
    /**
     * Raised by the pause, info, left and right buttons and by onPause; the active timer sees it
     * within one 100 ms tick and cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Only the continue button clears it, and every handler that sets it also sets isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the latest tick. The continue button resumes from this value, so paused
     * time is not counted.
     */
    private long timeRemaining = 0;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;


    String ejercicioName;
    /**
     * Announced by the left button; it is read from ejercicio08, not from the fields displayed
     * here.
     */
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup viewGroup, Bundle bundle) {
        View viewFragment = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, viewGroup, false);

        ejercicio0Name = WaEnt06.ejercicio08;
        ejercicioName = WaEnt06.ejercicio09;
        ejercicioDesc = WaEnt06.desc09;
        ejercicioGif = WaEnt06.gif09;
        ejercicioVideo = WaEnt06.video09;

        TextView ejerciciotitulo = viewFragment.findViewById(R.id.titulo);
        ejerciciotitulo.setText(ejercicioName);

        gifImageView = viewFragment.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejerciciovideo = viewFragment.findViewById(R.id.ejer9);
        ejerciciovideo.setImageResource(R.drawable.ic_ejercicios);
        ejerciciovideo.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams params = ejerciciovideo.getLayoutParams();
        // The height is in pixels, so it is 100 px on every screen density.
        params.height = 100;

        // The info listener copies these locals into the Intent extras, so they carry the values
        // from when the view was created.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout videoLayout = viewFragment.findViewById(R.id.info);
        videoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The countdown is paused before DetailActCls opens so it cannot expire meanwhile.
                // When the user comes back, onStart resumes only the gif, and continue is needed
                // to resume counting.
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

        TextView textPause = viewFragment.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause is text holding whole seconds. For example, "45" gives the first timer 45000
        // ms. Non-numeric text throws NumberFormatException here.
        duration = Integer.parseInt(WaEnt06.timePause);

        progressBar = viewFragment.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it drain from the other end as the count falls.
        progressBar.setRotation(180);
        textView = viewFragment.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //Duration
        long durationLong = (duration * 1000);

        ImageView pausa = viewFragment.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only raises the flag; the timer cancels on its next tick, leaving timeRemaining
                // at its last stored value.
                gifImageView.stopAnimation();
                isPaused = true;

                // Speech is on unless the "voz" preference has been set to false.
                if (sharedPref.getBoolean("voz", true)) {
                    String textVoz = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textVoz);
                }
            }
        });

        ImageView left = viewFragment.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags stops the active timer so its onFinish cannot replace the
                // fragment loaded here.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textVoz = ejercicio0Name;
                    ttsManager.initQueue(textVoz);
                }
                loadFragment(new M8());
            }
        });

        ImageView right = viewFragment.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces ejercicioName, the same name shown in the title.
                    String textVoz = ejercicioName;
                    ttsManager.initQueue(textVoz);
                }
                loadFragment(new M9());
            }
        });

        ImageView continuar = viewFragment.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Speaks a cue, resumes the gif, clears both flags, then counts down from
                // timeRemaining instead of the full duration.
                if (sharedPref.getBoolean("voz", true)) {
                    String textVoz = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textVoz);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long timerLong = timeRemaining;
                new CountDownTimer(timerLong, 100) {
                    public void onTick(long millisUntilFinished) {

                        // Comprueba si el temporizador se pausó
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        textView.setText("" + millisUntilFinished / 1000);

                        // The divisor uses the full duration, so progress stays on one scale. With
                        // duration 45 the divisor is 450, so 45000 ms gives 100 and 9000 ms gives
                        // 20.
                        int progressInt = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progressInt);

                        timeRemaining = millisUntilFinished;
                    }

                    // A resumed countdown loads M9 directly, without the whistle or speech the
                    // first timer plays.
                    public void onFinish() {

                        loadFragment(new M9());
                    }
                }.start();
            }
        });

        new CountDownTimer(durationLong, 100) {
            public void onTick(long millisUntilFinished) {

                // Comprueba si el temporizador pausa
                if (isPaused || isCanceled) {
                    // The only point where this timer stops early; the flags set elsewhere are
                    // just read here.
                    cancel();
                    return;
                }
                // Actualiza el texto con los segundos restantes
                textView.setText("" + millisUntilFinished / 1000);

                // Actualiza el progreso de la barra
                int progressInt = (int) (millisUntilFinished / (duration * 10));
                // For example, duration 10 with 3000 ms left gives 3000 / 100 = 30.
                progressBar.setProgress(progressInt);

                // Saved on each tick so the continue button can resume from the latest value.
                timeRemaining = millisUntilFinished;
            }

            public void onFinish() {

                // The whistle plays unless the "pito" preference is false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String textVoz = ejercicioName;
                    ttsManager.initQueue(textVoz);
                }

                // Cuando termine el temporizador. Cambia la barra de progreso a 0
                progressBar.setProgress(0);

                loadFragment(new M9());
            }
        }.start();

        return viewFragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; a countdown halted by onPause waits for the continue
        // button.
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
        // Flags the countdown so it halts on its next tick while the fragment is not in the
        // foreground.
        isPaused = true;
    }

    /**
     * Replaces whatever R.id.content_main holds with the given fragment; commit queues the change
     * rather than applying it immediately.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
