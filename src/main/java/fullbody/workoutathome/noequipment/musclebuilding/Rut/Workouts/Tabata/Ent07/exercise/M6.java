/*
 * Runs one timed exercise of the Tabata07Act routine. It shows the sixth exercise's title and GIF
 * and counts down the series length taken from Tabata07Act.timeSerie. At zero it whistles,
 * announces the next exercise and replaces itself with a P7 fragment. Pause, info and onPause only
 * set isPaused; each countdown checks that flag on every tick and cancels itself, while
 * timeRemaining keeps the last shown milliseconds so the continuar button can start a fresh
 * countdown from there. The arrows set both flags, then load P6 or P7 through loadFragment.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent07.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent07.p.P7;

public class M6 extends Fragment {
    /**
     * Shared by the lifecycle methods and the click handlers: onStart starts its animation, while
     * onStop, onPause, pause and info stop it.
     */
    private GifImageView gifImageView;
    /**
     * Copied from Tabata07Act static fields when the view is created; ejercicioNext is the name
     * spoken when moving forward.
     */
    String ejercicio, ejercicioNext, desc, gif, video;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Series length in seconds. It sets the initial countdown length and is also the divisor base
     * for the progress percentage.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Set by pause, info, both arrows and onPause, and read by every countdown's onTick; only the
     * continuar handler clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow handlers, so a countdown stops for good once the fragment is being
     * replaced; continuar clears it again.
     */
    private boolean isCanceled = false;

    /**
     * Written on each tick that is not cancelled, so after a pause it holds the value from the
     * last tick before the flag was seen; it stays 0 if no tick has run yet.
     */
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_tabata, container, false);

        // Read from Tabata07Act static fields each time the view is created, so later changes
        // there only appear on the next creation.
        ejercicio = Tabata07Act.ejercicio06;
        desc = Tabata07Act.desc06;
        gif = Tabata07Act.gif06;
        video = Tabata07Act.video06;

        ejercicioNext = Tabata07Act.ejercicio07;

        TextView tex = view.findViewById(R.id.titulo);
        tex.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the gif string into the view; playback itself is controlled separately
        // through startAnimation and stopAnimation.
        Glide.with(this).load(gif).into(gifImageView);

        // Local copies captured by the info listener, so the detail intent carries the values as
        // they were when the view was built.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView ejercicios3 = view.findViewById(R.id.ejer6);
        ejercicios3.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams params2 = ejercicios3.getLayoutParams();
        // Height is in pixels and is assigned before the view is first laid out, so no separate
        // layout request is made.
        params2.height = 100;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        {
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view1) {

                    // Opening the details pauses the countdown on its next tick; after returning
                    // from DetailActCls it resumes only through the continuar button.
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
                // The continuar handler clears both flags and starts a new countdown from
                // timeRemaining instead of the full duration. Example: if paused at 12400 ms of a
                // 20 s series, it restarts with 12400 ms and shows 12 and 62 percent.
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
                            // duration * 10 equals the total milliseconds divided by 100, so this
                            // gives the percentage left. Example: with duration 20 the divisor is
                            // 200, and 15000 ms remaining gives 75.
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

                // The resume cue is queued after the countdown has already started, and only when
                // the "voz" preference is on, which defaults to true.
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

                // Pausing only sets the flag, so the running countdown cancels on its next tick
                // and timeRemaining keeps its last stored value.
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {

                    String cue = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(cue);

                }

                isPaused = true; // Stop the timer
            }
        });

        ImageView atras = view.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the running countdown cancels itself instead of reaching
                // onFinish, which would load P7 after this fragment has been replaced.
                isPaused = true; // Stop the timer
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String cue1 = getResources().getString(R.string.pausa);
                    String cue2 = ejercicio;
                    // The pausa text and the current exercise name are joined with no separator
                    // between them.
                    ttsManager.initQueue(cue1 + cue2);
                }

                // Going back loads a new P6 fragment.
                loadFragment(new P6());
            }
        });

        ImageView adelante = view.findViewById(R.id.right);
        adelante.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping forward loads the same P7 as the countdown end, but without the
                // whistle.
                isPaused = true; // Stop the timer
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String cue1 = getResources().getString(R.string.pausa);
                    String cue2 = ejercicioNext;
                    ttsManager.initQueue(cue1 + cue2);
                }

                loadFragment(new P7());
            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // The rotation flips the bar so it drains toward the opposite end.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);

        // Inicializar el TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Duración del contador en milisegundos
        long time = duration * 1000;

        // The first countdown covers the whole series and uses the same tick logic as the one the
        // continuar button creates.
        CountDownTimer countDownTimer = new CountDownTimer(time, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                // Verificar el valor de isPaused y cancelar el contador si es true
                if (isPaused || isCanceled) {
                    // Cancelling from inside onTick means a pause takes effect at the next tick,
                    // not at the moment of the click.
                    cancel();
                } else {
                    // Integer division rounds down to whole seconds. Example: 14999 ms shows 14.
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
        // onStart restarts only the GIF; the countdown is not touched.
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
        // Leaving the screen stops the countdown at its next tick; nothing resumes it except the
        // continuar button.
        isPaused = true; // Stop the timer

    }
    private void onCountdownFinish() {
        // The bar is set to 0 here so it shows empty whatever the last tick left in it.
        progressBar.setProgress(0);
        // The whistle plays only when the "pito" preference is on, which defaults to true.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {

            String cue1 = getResources().getString(R.string.pausa);
            String cue2 = ejercicioNext;
            ttsManager.initQueue(cue1 + cue2);
        }
        // When the countdown ends, the screen advances to P7 automatically.
        loadFragment(new P7());
    }
    // Método para cargar el fragmento deseado en el fragment container
    public void loadFragment(Fragment fragment) {
        // Replaces whatever occupies content_main in the host activity. No back-stack entry is
        // added, so pressing back does not return here. getActivity() must be non-null, so the
        // fragment has to be attached.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
