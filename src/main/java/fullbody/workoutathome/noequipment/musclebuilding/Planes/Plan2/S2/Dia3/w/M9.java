package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia3.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia3.Dia03ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia3.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia3.p.P9;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * One timed exercise screen, fed by the static fields ejercicio09, desc09, gif09 and video09 of
 * Dia03ActTime. It counts down from timeSerie seconds. When the count ends, or Next is tapped, it
 * moves on to P10; Back goes to P9.
 */
public class M9 extends Fragment{

    /**
     * Filled from Dia03ActTime each time the view is created, so later changes to those statics
     * show only on the next creation.
     */
    String ejercicio, desc, gif, video;
    String ejercicioNext;

    private  TextView textView;
    private  ProgressBar progressBar;
    private TTSManager ttsManager = null;
    /**
     * Shared by every timer this screen creates. Setting either one makes the running timer cancel
     * itself on its next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * This is the last value seen by a running tick. Resume restarts from here, so a pause keeps
     * the time already spent. It stays 0 until the first tick arrives.
     */
    private long timeRemaining = 0;

    /**
     * The length of a set in seconds, read from Dia03ActTime.timeSerie. The progress math and the
     * starting length of the timer both rely on it.
     */
    private  int duration;

    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the view itself.
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia03ActTime.ejercicio09;
        desc = Dia03ActTime.desc09;
        gif = Dia03ActTime.gif09;
        video = Dia03ActTime.video09;

        // The tenth exercise's name is spoken on Next and when the count ends.
        ejercicioNext =  Dia03ActTime.ejercicio10;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // These effectively final copies are captured by the info listener below, which sends them
        // as Intent extras.
        String titulo10 = ejercicio;
        String desc09 = desc;
        String gif09 = gif;
        String video09 = video;

        // The ninth marker's height is changed in place. The value 100 below is in raw pixels, not
        // dp.
        ImageView tool1 = v.findViewById(R.id.ejer9);
        tool1.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = tool1.getLayoutParams();
        // The new height is written into the existing LayoutParams object. Nothing here calls
        // requestLayout, so the height applies on the next layout pass.
        params.height = 100;


        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pausar el ejercicio actual
                gifImageView.stopAnimation();
                // Setting the flag is enough to stop the countdown: its next tick sees isPaused
                // and cancels itself, at most 100 ms later.
                isPaused = true;

                // Abrir DetailActCls con la información del ejercicio
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo10);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });

        // Preferences are read at each use, so toggling "voz" or "pito" applies to the next
        // prompt.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtener el tiempo total (en segundos)
        duration = Integer.parseInt(Dia03ActTime.timeSerie);

        ImageView resume = v.findViewById(R.id.continuar);
        resume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are cleared before the new timer starts. Otherwise its first tick
                // would see them set and cancel it at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // If no tick has run yet, this is 0, and the new timer starts with 0 ms.
                long remainingTime = timeRemaining;
                // Each resume creates a fresh timer. The earlier one has already cancelled itself
                // because it saw isPaused or isCanceled.
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            // Mostrar el progreso del temporizador
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // This turns the remaining time into a percentage. For example, with
                            // duration 30 the full time is 30000 ms, and 30000 / 300 = 100; at
                            // 15000 ms left, 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Written only while running, so it can lag the real remaining time by
                            // up to one 100 ms tick.
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancels only the timer that ticked. A timer made by a later resume
                            // is a separate instance.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // El temporizador ha terminado

                        // Reiniciar el ProgressBar y emitir un sonido de "tiempo fuera"
                        onCountdownFinish();

                    }
                }.start();

                // When the "voz" key has never been saved, it counts as true, so spoken prompts
                // are on by default.
                if (sharedPref.getBoolean("voz", true)) {
                    // This local hides the ejercicio field. It holds the sn_weiter prompt, not the
                    // exercise name.
                    String ejercicio = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(ejercicio);
                }

            }
        });

        ImageView pause = v.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    // Again a local that hides the field. It holds the sn_pause prompt.
                    String ejercicio = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ejercicio);
                }
                // Only the flag is set here. The timer stops at its next tick, about 100 ms later.
                isPaused = true;

            }
        });

        ImageView back = v.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isCanceled is set as well as isPaused, so the running timer stops on its next
                // tick. Without it, that timer could still reach onFinish and load P10 after this
                // screen is gone.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ejer = getResources().getString(R.string.pausa);
                    String ejercicios = ejercicio;
                    // The spoken text is the "pausa" string with the name of this exercise joined
                    // directly after it, with no separator added.
                    ttsManager.initQueue(ejer + ejercicios);
                }

                // Back creates a new P9 rather than popping a back stack, since loadFragment adds
                // none.
                Fragment fragment = new P9();
                loadFragment(fragment);


            }

        });

        ImageView next = v.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer is stopped first so that onCountdownFinish cannot also run and start a
                // second transaction.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ejer = getResources().getString(R.string.pausa);
                    // Next speaks ejercicioNext, as a finished count does, but plays no whistle.
                    String ejercicios = ejercicioNext;
                    ttsManager.initQueue(ejer + ejercicios);
                }

                Fragment fragment = new P10();
                loadFragment(fragment);


            }

        });


        // Obtener referencias a la barra de progreso y al texto
        progressBar = v.findViewById(R.id.progressBar);
        // Rotated by 180 degrees, the bar empties toward the other side as the percentage drops.
        progressBar.setRotation(180);
        // Both views are found before the first timer below starts, so its ticks can update them.
        textView = v.findViewById(R.id.timer);

        // This is created after the listeners are set but before any tap can reach them, because
        // the view is not shown until this method returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Configurar y ejecutar el temporizador utilizando una acción de reversa
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    // Mostrar el progreso del temporizador
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // A duration of 0 makes this divide by zero. With duration 45, 45000 / 450 =
                    // 100 at the start.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }

            }

            @Override
            public void onFinish() {
                // El temporizador ha terminado

                // Reiniciar el ProgressBar y emitir un sonido de "tiempo fuera"
                onCountdownFinish();

            }
        };

        // This starts while the view is still being built, before the screen is visible. The
        // length duration * 1000 is computed in int, so it overflows above about 2,147,483
        // seconds.
        countDownTimer.start();
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts. isPaused, set in onPause, stays true until resume is
        // tapped.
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
        // Leaving the screen, including going to DetailActCls, pauses the countdown. The user must
        // tap resume to carry on.
        isPaused = true;
    }

    /**
     * Runs when a countdown reaches zero without being paused or cancelled. It plays the whistle
     * if "pito" is on and announces the next exercise if "voz" is on, both defaulting to true,
     * then moves to P10.
     */
    private void onCountdownFinish() {
        // Reiniciar el ProgressBar y pasar a la pausa siguiente

        progressBar.setProgress(0);

        // An unsaved "pito" counts as true, so the whistle plays by default.
        if (sharedPref.getBoolean("pito",true)) {
            SoundPool.playWhistle(getContext());

        }

        if (sharedPref.getBoolean("voz", true)) {
            // This local hides the ejercicio field and holds the "pausa" string. The name joined
            // after it is the next exercise's.
            String ejercicio = getResources().getString(R.string.pausa);
            String ejercicios = ejercicioNext;
            ttsManager.initQueue(ejercicio+ejercicios);
        }
        Fragment fragment = new P10();
        loadFragment(fragment);
    }

    /**
     * Replaces whatever is in content_main. With no addToBackStack, Back does not return to this
     * screen. getActivity() must be non-null, meaning the fragment is still attached.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit() is asynchronous, and throws IllegalStateException if called after the activity
        // has saved its state.
        fragmentTransaction.commit(); // save the changes
    }
}
