/*
 * Drives exercise 09 of a stretching routine through one countdown. The shared exercise layout is
 * filled from FlexEnt02's static fields, and a timer ticking every 100 ms starts at once. When
 * that timer finishes, or the right arrow is tapped, content_main switches to a new P10, and the
 * left arrow switches it to a new P9. Each timer reads isPaused and isCanceled on every tick and
 * cancels itself once either is set. While it runs unpaused, it saves the time left in
 * timeRemaining, and continue builds a fresh timer from that value. Speech through TTSManager and
 * the whistle depend on the "voz" and "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent02.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent02.FlexEnt02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent02.p.P9;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent02.p.P10;

/**
 * Timed screen for exercise 09 of this routine. A countdown of FlexEnt02.timeSerie seconds runs,
 * and when it ends the screen moves on to P10.
 */
public class M9 extends Fragment {
    /**
     * These package-private strings are filled in onCreateView. ejercicioNext is only used in
     * spoken cues.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Whole seconds from FlexEnt02.timeSerie. Each tick divides by ten times this value, so zero
     * would throw ArithmeticException.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, both arrows, the detail button and onPause, and lowered only by continue.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrow buttons, just before the screen is replaced.
     */
    private boolean isCanceled = false;

    /**
     * Last remaining milliseconds seen by an unpaused tick. It stays 0 until the first such tick.
     */
    private long timeRemaining = 0L;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Texts and media come from static fields in FlexEnt02, read again each time the view is
        // created. Index 09 is this exercise, and index 10 is announced as next.
        ejercicio = FlexEnt02.ejercicio09;
        desc = FlexEnt02.desc09;
        gif = FlexEnt02.gif09;
        video = FlexEnt02.video09;
        ejercicioNext = FlexEnt02.ejercicio10;
        TextView tituloEjercicio = view.findViewById(R.id.titulo);
        tituloEjercicio.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide.with(this) binds the load to this fragment's lifecycle.
        Glide.with(this).load(gif).into(gifImageView);
        // These locals are captured by the detail listener below and keep the values read when the
        // view was built.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;
        ImageView ejer9 = view.findViewById(R.id.ejer9);
        ejer9.setImageResource(R.drawable.ic_tool_8); //solo debes de cambiar el nombre de la variable si tienes nombre.png le pones nombre
        // LayoutParams height is in pixels and is set before the first layout pass.
        ejer9.getLayoutParams().height = 100;
        LinearLayout botonDetail = view.findViewById( R.id.info);
        botonDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();
                // The detail button pauses the countdown but leaves isCanceled false, so continue
                // can pick the run up again afterwards.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                //Mandamdo la data o variables a llamar a nuva Activity
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                //Para a la nueva activity, empezando de donde el usuario fue sacado.
                startActivity(intent);
            }
        });
        // Each read of this file uses true as the default, so speech and whistle stay on until a
        // false value is stored.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        duration = Integer.parseInt(FlexEnt02.timeSerie); // duration in seconds

        ImageView continuar = view.findViewById( R.id.continuar );
        continuar.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Calculate remaining time
                long remainingTime = timeRemaining;
                // Starting from the saved value keeps the count where it stopped. For example,
                // 18700 ms left in a 30 s run shows 18 and sets progress to 18700 / 300 = 62.
                CountDownTimer timer = new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            long secondsRemaining = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(secondsRemaining));
                            // The divisor turns milliseconds into hundredths of the run. For 30 s
                            // it is 300, so 30000 ms maps to 100 and 150 ms maps to 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }else {
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();
                // The cue is queued after the timer starts, so speech and countdown run side by
                // side.
                if (sharedPref.getBoolean("voz", true)) {
                    String utteranceId = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(utteranceId);
                }
            }
        } );

        ImageView pausa = view.findViewById( R.id.pausa );
        pausa.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Only the GIF and the flag change here. The timer cancels on its next tick, and
                // timeRemaining keeps the value for continue.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean( "voz", true)) {
                    String utteranceId = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(utteranceId);
                }
                isPaused = true;
            }
        } );

        ImageView izquierda = view.findViewById( R.id.left );
        izquierda.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised first, so the running timer cancels on its next tick
                // instead of reaching onFinish and loading P10 after this swap.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean( "voz", true)) {
                    String utteranceId = getResources().getString(R.string.pausa);
                    String all = ejercicio;
                    ttsManager.initQueue(utteranceId + all);
                }
                // Left goes to P9, the screen with the same index, and announces the current
                // exercise.
                Fragment fragment = new P9();
                loadFragment(fragment);
            }
        } );

        ImageView derecha = view.findViewById( R.id.right);
        derecha.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags stops the current timer before the next screen is loaded.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean( "voz", true)) {
                    String utteranceId = getResources().getString(R.string.pausa);
                    String all = ejercicioNext;
                    ttsManager.initQueue(utteranceId + all);
                }
                // Right skips ahead to P10 and announces the next exercise, the same as when time
                // runs out.
                Fragment fragment = new P10();
                loadFragment(fragment);
            }
        } );

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the falling progress value drains the bar from the other side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        this.ttsManager = new TTSManager();
        // Initialized before the first timer starts, so every initQueue call in the listeners and
        // in onCountdownFinish has an instance.
        this.ttsManager.init(getContext());
        // This local shadows the field and holds milliseconds, for example 30 s gives 30000. The
        // tick code uses M9.this.duration to get the seconds again.
        long duration = this.duration * 1000;
        CountDownTimer initQueue;

        // The full run starts as soon as the view is built. The text shows whole seconds rounded
        // down, so 29950 ms shows 29.
        initQueue = new CountDownTimer(duration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    long secondsRemaining = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(secondsRemaining));
                    int progress = (int) (millisUntilFinished / (M9.this.duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }else {
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        initQueue.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts. A countdown stopped by onPause waits for continue.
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
        // The shared flag makes a running timer cancel on its next tick once the fragment leaves
        // the foreground.
        isPaused = true;
    }

    /**
     * This runs when a countdown reaches zero without being paused. It plays the whistle and
     * speaks the next name when those settings are on, then opens P10.
     */
    private void onCountdownFinish() {
        // The finish callback sets no progress itself, so the bar is emptied here.
        progressBar.setProgress(0);
        // The whistle plays before the spoken cue is queued and before the screen is replaced.
        if (sharedPref.getBoolean( "pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean( "voz", true)) {
            String utteranceId = getResources().getString(R.string.pausa);
            String all = ejercicioNext;
            ttsManager.initQueue(utteranceId + all);
        }
        Fragment fragment = new P10();
        loadFragment(fragment);
}
    /**
     * Replaces the content_main fragment without a back stack entry. getActivity() must be
     * non-null, so the fragment has to be attached.
     */
    public void loadFragment(Fragment fragment){
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main,fragment);
        transaction.commit();
    }
}
