/*
 * Runs a countdown screen before one exercise of this day's routine. It reads the previous and
 * upcoming exercise data from static fields of Dia02ActTime and counts down Dia02ActTime.timePause
 * seconds, updating a timer label and a progress bar. When the count ends it plays the whistle,
 * speaks the exercise name and swaps in M14. The pause, continue, info, back and forward controls
 * share the isPaused, isCanceled and timeRemaining fields with the countdown. The running
 * countdown checks those flags on every tick and cancels itself once either is set.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia2.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia2.Dia02ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia2.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia2.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P14 extends Fragment {

    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Pause length in seconds, parsed from Dia02ActTime.timePause and also used as the divisor for
     * the progress value.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    /**
     * Shared stop signal: the info, pause, back and forward controls and onPause set it, and only
     * the continue button clears it.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran while not paused; the continue button restarts
     * the countdown from this value.
     */
    private long timeRemaining = 0;
    /**
     * ejercicio0Name is the previous exercise, spoken by the back arrow; the other four describe
     * the upcoming exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia02ActTime.ejercicio13;
        ejercicioName = Dia02ActTime.ejercicio14;
        ejercicioDesc = Dia02ActTime.desc14;
        ejercicioGif = Dia02ActTime.gif14;
        ejercicioVideo = Dia02ActTime.video14;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads ejercicioGif asynchronously into the view, as a path, URL or whatever other
        // source Glide accepts.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejerImage = view.findViewById(R.id.ejer14);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams params = ejerImage.getLayoutParams();
        // LayoutParams heights are in pixels, so this is 100 px whatever the screen density.
        params.height = 100;

        // Effectively final locals so the anonymous listener below can capture them for the intent
        // extras.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Detener la animación y guardar su estado
                gifImageView.stopAnimation();
                // Stops the countdown, but nothing resumes it when the detail screen closes; the
                // user has to press continue.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                //Pasamos los ejercicios
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView sig = view.findViewById(R.id.textPausa);
        sig.setText(R.string.preparate);

        // The "voz" and "pito" flags read below both default to true, so voice and whistle are on
        // when the keys are absent.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not plain integer text.
        duration = Integer.parseInt(Dia02ActTime.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn so the bar fills from the opposite end and appears to drain as
        // progress falls.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, timePause "10" gives duration 10 and 10000 ms.
        long millisInFuture = 1000 * duration;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Detener la animación y guardar su estado
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioName = getResources().getString(R.string.sn_pause);
                    // The local string shadows the field, so ejercicioName itself is left
                    // unchanged.
                    ttsManager.initQueue(ejercicioName);
                }
            }
        });

        ImageView atras = view.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set before leaving, so this screen's countdown cancels on its
                // next tick and does not also load M14 from onFinish.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M13());
            }
        });

        ImageView adelante = view.findViewById(R.id.right);
        adelante.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Goes straight to M14 without waiting for the countdown, and without the whistle
                // that the timed finish plays.
                loadFragment(new M14());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Reanudar el temporizador y la animación
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioName = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(ejercicioName);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the last value saved by a running tick, not from the full pause
                // length.
                long millisInFuture = timeRemaining;

                // Ticks every 100 ms and applies the same flag check as the first countdown.
                new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            long seconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(seconds));

                            // Actualizar el progreso del progressBar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // With duration 10 and 7500 ms left, 7500 / (10 * 10) = 75, so the bar
                            // shows 75 out of a 100 maximum.
                            progressBar.setProgress(progress);

                            // Guardar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Detener el temporizador
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // When the resumed countdown ends, it only replaces the fragment; there is
                        // no whistle or spoken name.
                        loadFragment(new M14());
                    }
                }.start();
            }
        });

        // Starts immediately, as soon as the view is built, not when the fragment becomes visible.
        new CountDownTimer(millisInFuture, 100) {

            @Override
            public void onTick(long l) {
                // After either flag is set, the tick updates nothing, leaves timeRemaining at its
                // last value and calls cancel().
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 2999 ms shows as 2.
                    long seconds = l / 1000;
                    textView.setText(String.valueOf(seconds));
                    // Actualizar el progreso del progressBar
                    int progreso = (int) (l / (duration * 10)); // Multiplicamos por 100 para obtener un valor en porcentaje
                    // Same scale as the resumed timer: milliseconds left divided by duration * 10
                    // gives the percentage of the pause remaining.
                    progressBar.setProgress(progreso);
                    // Guardar el tiempo restante
                    timeRemaining = l;
                } else {
                    // Detener el temporizador
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                // The whistle plays only on this natural finish, not when the user skips with the
                // arrows.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar, because the last tick may have left it just above zero.
                progressBar.setProgress(0);
                loadFragment(new M14());
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Iniciar la animación
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detener la animación y guardar su estado
        gifImageView.stopAnimation();
        // Setting isPaused makes the running countdown cancel itself on its next tick, so it will
        // not swap fragments while the screen is in the background.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into R.id.content_main of the host activity; getActivity() must be
     * non-null, so the fragment has to be attached when this runs.
     */
    public void loadFragment(Fragment fragment) {
        // Creamos el gestor de fragmentos
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        //nos pasamos los atributos necesarios como la capa contenedora del nuevo fragmento
        ft.replace(R.id.content_main, fragment);
        // commit() schedules the replacement rather than running it at once, and it throws
        // IllegalStateException if called after the activity has saved its state.
        ft.commit();// Hacemos commit para cargar en la app el nuevo fragmento
    }
}
