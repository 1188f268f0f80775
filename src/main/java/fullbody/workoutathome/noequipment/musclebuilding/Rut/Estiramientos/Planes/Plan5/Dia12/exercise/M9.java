/*
 * Runs the ninth timed exercise of a Dia12 plan. It shows the name, GIF and video link read from
 * Dia12's 09 fields and counts down Dia12.timeSerie seconds on a reversed progress bar and label.
 * The timers created here communicate only through the isPaused, isCanceled and timeRemaining
 * fields. Pause and navigation set flags that make the live timer cancel itself on its next tick,
 * and continue starts a replacement from timeRemaining. The end of the countdown or the right
 * arrow moves on to P10, and the left arrow reloads P9.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia12.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia12.Dia12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia12.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia12.p.P9;

public class M9 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Assigned in onCreateView before the listeners can fire; every spoken cue goes through it.
     */
    private TTSManager ttsManager = null;
    /**
     * True stops any live timer at its next tick; set by pause, info, the arrows and onPause,
     * cleared only by continue.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrow buttons so a timer left running stops itself instead of finishing
     * after the fragment has been replaced.
     */
    private boolean isCanceled = false;
    private SharedPreferences sharedPref;
    /**
     * Whole seconds per exercise, parsed from Dia12.timeSerie.
     */
    private int duration;
    /**
     * Remaining milliseconds as written by the last unpaused tick; it is the starting length of
     * every resumed timer and is 0 before the first tick.
     */
    private long timeRemaining = 0;
    String ejercicio, desc, gif, video, ejercicioNext;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // This screen reads the 09 fields and takes the following exercise's name from the 10
        // fields.
        ejercicio = Dia12.ejercicio09;
        desc= Dia12.desc09;
        gif= Dia12.gif09;
        video = Dia12.video09;
        ejercicioNext = Dia12.ejercicio10;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide fills the view with the GIF named by Dia12.gif09 asynchronously.
        Glide.with(this).load(gif).into(gifImageView);

        // Effectively final copies captured by the info listener's anonymous class.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView ejer9 = view.findViewById(R.id.ejer9);
        ejer9.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ejer9.getLayoutParams();
        // Edits the live params object; the 100-pixel height is applied on the next layout pass.
        params.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        // Pauses the animation and the countdown before opening the detail activity; the timer
        // stays stopped until continue is pressed.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                M9.this.gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu); // Pasa la información como extra al Intent
                intent.putExtra("desc", des); // Pasa la información como extra al Intent
                intent.putExtra("gif", g); // Pasa la información como extra al Intent
                intent.putExtra("video", v); // Pasa la información como extra al Intent
                startActivity(intent);
            }
        });

        // Obtén el SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Requires Dia12.timeSerie to hold an integer string, or parseInt throws
        // NumberFormatException.
        duration = Integer.parseInt(Dia12.timeSerie);

        // Agregar funcionalidad al botón de continuar
        ImageView continuarButton = view.findViewById(R.id.continuar);
        // Clearing the flags before start lets the new timer tick; it runs from timeRemaining, so
        // a pause at 8,700 ms resumes at 8,700 ms with the label showing 8.
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            long secondsRemaining = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(secondsRemaining));
                            // Calcular el valor del progreso proporcional al tiempo restante
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                        } else {
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();
                // Speaks only when the "voz" preference is true or absent, since the default is
                // true.
                if (sharedPref.getBoolean("voz", true)) {
                    String introductionText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(introductionText);
                }
            }
        });

        // Agregar funcionalidad al botón de pausa
        ImageView pauseButton = view.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String introductionText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(introductionText);
                }
                // Setting the flag is the whole pause; the timer cancels itself at its next tick
                // and timeRemaining keeps its last value.
                isPaused = true;
            }
        });

        // Agregar funcionalidad al botón izquierdo
        ImageView leftButton = view.findViewById(R.id.left);
        // Flags go up first so the live timer cancels itself instead of running on to
        // onCountdownFinish and loading P10.
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String introductionText = getResources().getString(R.string.pausa);
                    String nombreEjercicio = ejercicio;
                    // Says the current exercise's name before P9 is loaded.
                    ttsManager.initQueue(introductionText + nombreEjercicio);
                }
                P9 fragmento = new P9();
                loadFragment(fragmento);
            }
        });

        // Agregar funcionalidad al botón de ejercicio siguiente
        ImageView rightButton = view.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String introductionText = getResources().getString(R.string.pausa);
                    String nombreEjercicio = ejercicioNext;
                    ttsManager.initQueue(introductionText + nombreEjercicio);
                }
                P10 fragmento = new P10();
                loadFragment(fragmento);
            }
        });


        // Configurar ProgressBar como regresivo
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation mirrors the bar so it empties toward the other side as progress
        // drops.
        progressBar.setRotation(180f); // Girar la ProgressBar 180 grados
        textView = view.findViewById(R.id.timer);
        // Created here, before any listener can call initQueue.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Converts seconds to milliseconds; 40 seconds becomes 40,000 ms.
        long durationMillis = duration * 1000; // Convertir a milisegundos

        // First countdown, started at once with 100 ms ticks; it keeps no reference, so only the
        // shared flags can stop it.
        new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    long secondsRemaining = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(secondsRemaining));
                    // Calcular el valor del progreso proporcional al tiempo restante
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                } else {
                    // After cancelling, this timer is finished; continue builds a new one.
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }



    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF resumes here; the countdown waits for continue.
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
        // Pausing the fragment stops the countdown through the shared flag at the timer's next
        // tick.
        isPaused = true;
    }


    /**
     * Reached from either timer's onFinish: clears the bar, whistles if "pito" is on, announces
     * the next exercise if "voz" is on, and loads P10.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String introductionText = getResources().getString(R.string.pausa);
            String nombre = ejercicioNext;
            ttsManager.initQueue(introductionText + nombre);
        }

        P10 fragmento = new P10();
        loadFragment(fragmento);
    }

    /**
     * Replaces the content of R.id.content_main; needs an attached fragment because getActivity()
     * is dereferenced.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
