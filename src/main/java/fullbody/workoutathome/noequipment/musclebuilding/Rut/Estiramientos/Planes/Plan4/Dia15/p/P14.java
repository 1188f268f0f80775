/*
 * Shows a rest countdown before the Dia15 exercise stored as ejercicio14, with its title, GIF and
 * controls, and then moves to the M14 fragment. onCreateView reads the exercise data and the pause
 * length from static Dia15 fields, wires the buttons and starts a CountDownTimer that ticks every
 * 100 ms. The timers and the buttons share isPaused, isCanceled and timeRemaining. Any click that
 * sets a flag makes the running timer cancel itself on its next tick, and the continue button
 * starts a fresh timer from the saved remaining time. Voice prompts go through TTSManager only
 * while the "voz" preference is true, which is its default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia15.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia15.Dia15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia15.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia15.w.M14;

public class P14 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in whole seconds, parsed from Dia15.timePause; it scales both the timer length
     * and the progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info and arrow buttons and by onPause; each timer checks it on every tick
     * and cancels itself when it is true.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused when the user leaves for M13 or M14; only the continue button
     * clears both flags.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen by a tick; the continue button uses it as the length of the
     * resumed timer.
     */
    private long timeRemaining = 0;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is the previous exercise's name, spoken when the left arrow goes back to
        // M13.
        ejercicio0Name = Dia15.ejercicio13;
        ejercicioName = Dia15.ejercicio14;
        ejercicioDesc = Dia15.desc14;
        ejercicioGif = Dia15.gif14;
        ejercicioVideo = Dia15.video14;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        // Glide loads the GIF from ejercicioGif; onStart and onStop then start and stop its
        // animation.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Highlights the icon with id ejer14 in dark red; the height of 100 is in pixels, because
        // layout params take raw pixel values.
        ImageView iconoBarra = root.findViewById(R.id.ejer14);
        iconoBarra.setImageResource(R.drawable.ic_ejercicios);
        iconoBarra.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        iconoBarra.getLayoutParams().height = 100;

        // Crear una variable final para almacenar el título
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout l = root.findViewById(R.id.info);
        // Opening the detail screen pauses the countdown, and it does not resume on return:
        // onStart only restarts the GIF, so the user must press continue.
        l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);

                startActivity(i);
            }
        });

        TextView descanso = root.findViewById(R.id.textPausa);
        descanso.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer, and
        // the view is then never built.
        duration = Integer.parseInt(Dia15.timePause);

        // Buscar el ProgressBar en la vista
        progressBar = root.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it drain in the opposite direction.
        progressBar.setRotation(180);
        // Buscar el TextView en la vista
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration * 1000 is computed as an int and then widened; for example, a 20 s pause gives
        // 20000 ms.
        long durat = duration * 1000;

        ImageView pausab = root.findViewById(R.id.pausa);
        // Pause only raises the flag; the running timer sees it on its next tick, cancels, and
        // leaves timeRemaining for continue.
        pausab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(toSpeak);
                }
            }
        });

        ImageView izquierda = root.findViewById(R.id.left);
        // The flags stop this fragment's timer before M13 replaces it, so later ticks no longer
        // update this view.
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true; // Mark the timer as canceled
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicio0Name;
                    ttsManager.initQueue(toSpeak);
                }
                loadFragment(new M13());
            }
        });

        ImageView derecha = root.findViewById(R.id.right);
        // Skips the rest of the pause, goes straight to M14 and announces this exercise's name.
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true; // Mark the timer as canceled
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicioName;
                    ttsManager.initQueue(toSpeak);
                }
                loadFragment(new M14());
            }
        });

        ImageView continuar = root.findViewById(R.id.continuar);
        // Clears both flags and starts a new timer from timeRemaining, using the same tick logic
        // as the first timer.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(msg);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                new CountDownTimer(
                        timeRemaining,
                        100
                ) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel(); // Cancel the timer if paused or canceled
                            return;
                        }

                        // Actualizar el TextView con los segundos restantes
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        int progreso = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progreso);
                        timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's finish, the resumed timer goes to M14 without
                        // the whistle or the voice prompt.
                        loadFragment(new M14());
                    }
                }.start();
            }
        });


        // Main countdown, started as soon as the view is built.
        new CountDownTimer(
                durat,
                100
        ) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel(); // Cancel the timer if paused or canceled
                    return;
                }
                // Actualizar el TextView con los segundos restantes
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                // Progress is millis / (duration * 10), which runs from 100 down to 0. With
                // duration 20 and 15000 ms left, it is 15000 / 200 = 75.
                int progreso = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progreso);
                timeRemaining = millisUntilFinished; // Update remaining time
            }

            @Override
            public void onFinish() {
                // The whistle and the voice prompt each follow their own preference, and both
                // default to true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicioName;
                    ttsManager.initQueue(toSpeak);
                }

                progressBar.setProgress(0);
                loadFragment(new M14());
            }
        }.start();

        return root;
    }

    /**
     * Restarts the GIF when the fragment is visible again; the countdown stays paused.
     */
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Leaving the foreground pauses the countdown through isPaused; continue is needed to resume
     * it.
     */
    public void onPause(){
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Swaps the given fragment into the activity's R.id.content_main container. getActivity() is
     * used directly, so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
