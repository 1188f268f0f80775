/*
 * Runs a timed rest screen before the exercise whose name, description, GIF and video come from
 * Dia01ActTime's ejercicio10, desc10, gif10 and video10 fields. It counts down the shared
 * timePause length and then replaces itself with M10. The starting timer, the timer the continue
 * button starts, the buttons and the lifecycle callbacks all share isPaused, isCanceled and
 * timeRemaining. A handler stops the countdown by setting a flag, the running timer cancels itself
 * on its next tick, and timeRemaining keeps the last remaining milliseconds so continue can start
 * again from there. Spoken cues and the whistle depend on the "voz" and "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia1.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia1.Dia01ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia1.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia1.exercise.M9;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P10 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;

    private SharedPreferences sharedPref;
    /**
     * Pause length in seconds, parsed from Dia01ActTime.timePause; it sets the starting
     * milliseconds and is the divisor that turns remaining milliseconds into progress.
     */
    private int duration;

    /**
     * Set by the pause, info, left and right handlers and by onPause; every tick checks it, and a
     * true value makes the running timer cancel itself.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused by the left and right buttons; only the continue button clears it
     * again.
     */
    private boolean isCanceled = false; // Variable para rastrear si se canceló el temporizador
    /**
     * Milliseconds left at the last tick that ran while not paused; it stays 0 until the first
     * such tick, and continue restarts from it.
     */
    private long timeRemaining = 0;

    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Builds the screen and starts the first countdown at once, before the view is returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name takes entry 09 while the rest take entry 10, so the left button announces
        // the previous entry and everything else uses this one.
        ejercicio0Name = Dia01ActTime.ejercicio09;
        ejercicioName = Dia01ActTime.ejercicio10;
        ejercicioDesc = Dia01ActTime.desc10;
        ejercicioGif = Dia01ActTime.gif10;
        ejercicioVideo = Dia01ActTime.video10;

        TextView titu = view.findViewById(R.id.titulo);
        titu.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);


        ImageView ejer10 = view.findViewById(R.id.ejer10);
        ejer10.setImageResource(R.drawable.ic_ejercicios);
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark); // Obtiene el color desde colors.xml
        // SRC_IN keeps the icon's shape and replaces its colours with the red tint.
        ejer10.setColorFilter(color, PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams layoutParams5 = ejer10.getLayoutParams();
        // LayoutParams height is in pixels and is set here before the view is first laid out.
        layoutParams5.height = 100;

        // Captured by the info listener and sent as the "titulo", "desc", "gif" and "video" extras
        // to DetailActCls.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        final LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Halts the countdown at its next tick; it does not restart by itself on return,
                // so the user resumes with the continue button.
                isPaused = true;
                final Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                startActivity(intent);
            }
        });

        final TextView title = view.findViewById(R.id.textPausa);
        title.setText(R.string.preparate);

        // Preferences are read on each click and timer end, so a change to "voz" or "pito" applies
        // without rebuilding the fragment.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String time =  Dia01ActTime.timePause;
        // Integer.parseInt throws NumberFormatException if timePause is not a whole-number string.
        duration = Integer.parseInt(time);

        progressBar = view.findViewById(R.id.progressBar);
        // The computed progress falls as time runs out, and the 180-degree rotation makes the bar
        // drain from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // This single TTSManager speaks every announcement in the fragment.
        ttsManager.init(getContext());

        // Seconds to milliseconds: a timePause of 30 gives 30000. The product is computed as an
        // int and widened to long afterwards.
        long time_new = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only sets the flag; the running timer sees it on its next tick and cancels,
                // leaving timeRemaining at the last shown value.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(msg);
                }
            }
        });

        final ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set so any running timer cancels itself on its next tick after
                // this fragment is replaced.
                isCanceled = true; // Marcar que se canceló el temporizador
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the previous exercise's name, matching the move back to M9.
                    String msg = ejercicio0Name;
                    ttsManager.initQueue(msg);
                }

                Fragment fragment = new M9(); // Utiliza el fragmento anterior
                loadFragment(fragment);
            }
        });

        final ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true; // Marcar que se canceló el temporizador
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks this screen's exercise name, the same one spoken when the countdown
                    // ends normally.
                    String msg = ejercicioName;
                    ttsManager.initQueue(msg);
                }

                Fragment fragment = new M10(); // Utiliza el fragmento siguiente
                loadFragment(fragment);
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(msg);
                }

                gifImageView.startAnimation();
                // Clearing both flags lets the new timer's ticks update the display, even after a
                // cancel set by left or right.
                isPaused = false;
                isCanceled = false;
                // Reanudar el temporizador desde el último valor guardado
                long finalTime = timeRemaining;
                new CountDownTimer(finalTime, 100) {
                    @Override
                    public void onTick(long millis) {
                        if (!isPaused && !isCanceled) { // Solo actualiza los valores si no está en pausa ni se canceló
                            textView.setText(String.valueOf(millis / 1000));
                            // Same formula as the first timer, based on the full duration, so the
                            // bar continues from where it stopped instead of filling up again.
                            int progress = (int) (millis / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millis; // Guardar el tiempo restante actual
                        } else {
                            cancel(); // Cancelar el contador si está en pausa o se canceló
                        }
                    }

                    @Override
                    public void onFinish() {
                        Fragment fragment = new M10();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // Starts as soon as the view is built, with the full pause in milliseconds and 100 as the
        // tick interval.
        new CountDownTimer(time_new, 100) {
            @Override
            public void onTick(long millis) {
                if (!isPaused && !isCanceled) { // Solo actualiza los valores si no está en pausa ni se canceló
                    textView.setText(String.valueOf(millis / 1000));
                    // Share of the pause left: with duration 30, millis 30000 gives 30000 / 300 =
                    // 100, 15000 gives 50 and 2900 gives 9.
                    int progress = (int) (millis / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millis; // Guardar el tiempo restante actual
                } else {
                    cancel(); // Cancelar el contador si está en pausa o se canceló
                }
            }

            @Override
            public void onFinish() {
                // The whistle and the name announcement are on by default when the "pito" or "voz"
                // keys have never been stored.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String msg = ejercicioName;
                    ttsManager.initQueue(msg);
                }

                // Clears the bar before replacing the fragment, since the last tick can leave a
                // small nonzero value.
                progressBar.setProgress(0);
                Fragment fragment = new M10();
                loadFragment(fragment);
            }
        }.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; after onPause the countdown stays halted until the continue
        // button is pressed.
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
        // Because only continue clears this flag, coming back from DetailActCls or another app
        // leaves the countdown stopped.
        isPaused = true; // Detener el temporizador cuando el fragmento entra en pausa
    }

    // Método para cargar fragmentos
    public void loadFragment(Fragment fragment) {
        // Replaces the content of the activity's content_main container; getActivity() returns
        // null once the fragment is detached, so this must run while attached, and commit()
        // schedules the change rather than applying it at once.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
