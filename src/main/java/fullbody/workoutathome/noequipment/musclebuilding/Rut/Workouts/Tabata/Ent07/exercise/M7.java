/*
 * Runs the seventh timed exercise of the Tabata07Act routine, with ejercicio15 announced as the
 * next one. onCreateView starts a countdown of Tabata07Act.timeSerie seconds. Each tick checks
 * isPaused and isCanceled, and either cancels itself or updates the seconds text, the progress bar
 * and timeRemaining. At zero, onCountdownFinish whistles, speaks the next name and swaps in P15.
 * Pause, info and onPause stop the countdown through the flag only, and continuar starts a new one
 * from timeRemaining. The left arrow reloads P7 and the right arrow jumps to P15.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent07.exercise;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent07.Tabata07Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent07.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent07.p.P7;

public class M7 extends Fragment {
    /**
     * Filled from the Tabata07Act fields ending in 07 at view creation; ejercicioNext comes from
     * ejercicio15.
     */
    String ejercicio, ejercicioNext, desc, gif, video;
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Seconds per series, used for the initial countdown length and as the base of the progress
     * divisor.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Every countdown reads this flag on each tick. Pause, info, both arrows and onPause set it,
     * and only continuar clears it.
     */
    private boolean isPaused = false;
    /**
     * Only the arrows set this flag, marking that the fragment is about to be replaced.
     */
    private boolean isCanceled = false;
    /**
     * Holds the milliseconds from the last tick that was not cancelled, so continuar can resume
     * from there; it stays 0 before the first tick.
     */
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_tabata, container, false);

        // Static values are read at each view creation, so the screen reflects Tabata07Act as it
        // is at that moment.
        ejercicio = Tabata07Act.ejercicio07;
        desc = Tabata07Act.desc07;
        gif = Tabata07Act.gif07;
        video = Tabata07Act.video07;
        ejercicioNext = Tabata07Act.ejercicio15;

        TextView tex = view.findViewById(R.id.titulo);
        tex.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Copies captured by the info listener so the extras match what was displayed.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView ejercicios3 = view.findViewById(R.id.ejer7);
        ejercicios3.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams params2 = ejercicios3.getLayoutParams();
        // The pixel height is set before the first layout pass, so no relayout is requested.
        params2.height = 100;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        {
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view1) {

                    // Opening details stops the GIF and flags a pause; the countdown stays stopped
                    // after DetailActCls closes until continuar is pressed.
                    gifImageView.stopAnimation();
                    isPaused = true; // Stop the timer

                    Intent intent = new Intent(getContext(), DetailActCls.class);
                    // Datos que se pasarán a la actividad
                    intent.putExtra("titulo", titu);
                    intent.putExtra("desc", des);
                    intent.putExtra("gif", g);
                    intent.putExtra("video", v);
                    startActivity(intent);
                }

            });
        }

        // inicializar SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Duración de la serie en segundos
        duration = Integer.parseInt((Tabata07Act.timeSerie));

        ImageView imageView = view.findViewById(R.id.continuar);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resuming clears both flags and builds a new countdown of timeRemaining
                // milliseconds rather than the full series.
                gifImageView.startAnimation();

                // Reanudar el temporizador desde el tiempo restante guardado
                isPaused = false;
                isCanceled = false;

                long remainingTime = timeRemaining;

                CountDownTimer countDownTimer = new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        // Verificar el valor de isPaused y cancelar el contador si es true
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000)); // Actualizar el timer
                            // This gives the percentage left, since duration * 10 is the total
                            // milliseconds divided by 100. Example: with duration 30 the divisor
                            // is 300, and 9000 ms remaining gives 30.
                            int progress = (int) (millisUntilFinished / (duration * 10)); // Actualizar el progreso
                            progressBar.setProgress(progress);

                            // Almacenar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                // Iniciar la cuenta atrás
                countDownTimer.start();

                // The voice cue depends on the "voz" preference, which defaults to true, and is
                // queued after the countdown starts.
                if (sharedPref.getBoolean("voz", true)) {

                    String cue = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(cue);
                }
            }
        });

        ImageView imageView2 = view.findViewById(R.id.pausa);
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {

                    String cue = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(cue);

                }

                // The flag is read at the next tick, so the countdown stops within one tick and
                // keeps timeRemaining from the last tick that ran.
                isPaused = true; // Stop the timer
            }
        });

        ImageView atras = view.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags stop the current countdown before the swap, so its onFinish cannot
                // later load P15.
                isPaused = true; // Stop the timer
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String cue1 = getResources().getString(R.string.pausa);
                    String cue2 = ejercicio;
                    // The pausa text and the current exercise name are concatenated directly.
                    ttsManager.initQueue(cue1 + cue2);
                }

                // The back arrow reloads a new P7 fragment.
                loadFragment(new P7());
            }
        });

        ImageView adelante = view.findViewById(R.id.right);
        adelante.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping forward reaches the same P15 as the automatic finish, but without the
                // whistle.
                isPaused = true; // Stop the timer
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String cue1 = getResources().getString(R.string.pausa);
                    String cue2 = ejercicioNext;
                    ttsManager.initQueue(cue1 + cue2);
                }

                loadFragment(new P15());
            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar shrink toward the opposite side.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);

        // Inicializar el TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Duración del contador en milisegundos
        long time = duration * 1000;

        // The full-length countdown starts as soon as the view is built.
        CountDownTimer countDownTimer = new CountDownTimer(time, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                // Verificar el valor de isPaused y cancelar el contador si es true
                if (isPaused || isCanceled) {
                    // The countdown cancels itself from the tick, which is why stopping takes up
                    // to one tick.
                    cancel();
                } else {
                    // Whole seconds are rounded down. Example: 8700 ms shows 8.
                    textView.setText(String.valueOf(millisUntilFinished / 1000)); // Actualizar el timer
                    int progress = (int) (millisUntilFinished / (duration * 10)); // Actualizar el progreso
                    progressBar.setProgress(progress);

                    // Almacenar el tiempo restante
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };

        // Iniciar la cuenta atrás
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts on onStart; a paused countdown stays paused.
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
        // Backgrounding the fragment pauses the countdown; only continuar restarts it.
        isPaused = true; // Stop the timer

    }

    private void onCountdownFinish() {
        // The progress is forced to 0 because the last tick may have left a small value.
        progressBar.setProgress(0);
        // The whistle is controlled by the "pito" preference, which defaults to true.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {

            String cue1 = getResources().getString(R.string.pausa);
            String cue2 = ejercicioNext;
            ttsManager.initQueue(cue1 + cue2);
        }
        // When the time runs out, the screen moves to P15.
        loadFragment(new P15());
    }

    // Método para cargar el fragmento deseado en el fragment container
    public void loadFragment(Fragment fragment) {
        // The fragment in content_main is replaced without adding a back-stack entry, and the
        // fragment must be attached for getActivity() to work.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
