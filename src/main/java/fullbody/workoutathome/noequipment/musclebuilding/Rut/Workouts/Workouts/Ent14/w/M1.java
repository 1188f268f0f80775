/*
 * Shows exercise 01 from the static fields of Ent14Activity (title, GIF and detail data) and
 * counts down Ent14Activity.timeSerie seconds on a progress bar and a seconds label. When the
 * countdown ends, or the right button is pressed, it hands over to a new P2 fragment. The click
 * handlers and the timer callbacks share isPaused, isCanceled and timeRemaining. Pausing sets a
 * flag that makes the running timer cancel itself on its next tick, and continuing starts a fresh
 * timer from the saved remaining time. Spoken prompts go through ttsManager only while the "voz"
 * preference is true, which is the default when unset.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent14.w;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent14.Ent14Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent14.p.P2;

public class M1 extends Fragment {

    /**
     * Read at each click and at countdown end rather than cached as booleans, so changing the
     * "voz" or "pito" keys takes effect while this fragment is showing.
     */
    private SharedPreferences sharedPref;
    String ejercicio, ejercicioNext;
    String desc;
    String gif;
    String video;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Countdown length in seconds. It must parse as an int and be nonzero, because every onTick
     * divides by duration * 10.
     */
    private int duration;

    /**
     * Shared by the click handlers and every running timer: if either flag is true, the next
     * onTick calls cancel() instead of updating, so a pause takes effect within one 100 ms tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false; // Variable para controlar la cancelación
    /**
     * Written only by onTick, so it stays 0 until the first tick runs; the continue button starts
     * its new timer from this value.
     */
    private long timeRemaining = 0; // Tiempo restante en milisegundos

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These static fields must be filled before this view is created; index 01 is shown here
        // and index 02 is only used as the name announced next.
        ejercicio = Ent14Activity.ejercicio01;
        desc = Ent14Activity.desc01;
        gif = Ent14Activity.gif01;
        video = Ent14Activity.video01;
        ejercicioNext = Ent14Activity.ejercicio02;

        TextView tv = view.findViewById(R.id.titulo);
        tv.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Locals captured by the info listener, so the detail screen receives the values as they
        // were at this point.
        String titulo = ejercicio;
        String desc1 = desc;
        String gif1 = gif;
        String video1 = video;

        ImageView i = view.findViewById(R.id.ejer1);
        // Cargar la imagen desde los drawables
        i.setImageResource(R.drawable.ic_tool_8);
        // Obtener los parámetros de diseño de la vista
        // Aumentar la altura de la imagen
        int nuevaAlturaEnPixeles = 100;
        // The existing LayoutParams object is edited in place before the view is first laid out,
        // so the height is 100 raw pixels, not dp.
        ViewGroup.LayoutParams params2 = i.getLayoutParams();
        params2.height = nuevaAlturaEnPixeles;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Pauses both the GIF and the countdown before opening the detail screen.
                        // onStart later restarts only the GIF, so the timer waits for the continue
                        // button.
                        gifImageView.stopAnimation();
                        isPaused = true;
                        Intent intent = new Intent(getContext(), DetailActCls.class);

                        intent.putExtra("titulo", titulo);
                        intent.putExtra("desc", desc1);
                        intent.putExtra("gif", gif1);
                        intent.putExtra("video", video1);
                        startActivity(intent);
                    }
                }
        );

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timeSerie is not an integer string; for "30" the first
        // timer runs 30 * 1000 = 30000 ms.
        duration = Integer.parseInt(Ent14Activity.timeSerie);

        ImageView c = view.findViewById(R.id.continuar);
        c.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        gifImageView.startAnimation();
                        isPaused = false;
                        isCanceled = false; // Restablecer la variable de cancelación

                        // Crear un nuevo temporizador con el tiempo restante
                        long durationInMillis = timeRemaining;
                        // A new timer is created from the saved time instead of reviving the old
                        // one. Nothing checks whether a timer is still running, so each press adds
                        // another timer sharing the same flags and timeRemaining. If pressed
                        // before any tick, it starts from 0 ms.
                        new CountDownTimer(durationInMillis, 100) {
                            @SuppressLint("DefaultLocale")
                            @Override
                            public void onTick(long millisUntilFinished) {
                                if (!isPaused && !isCanceled) { // Verificar si el temporizador no está pausado ni cancelado
                                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                                    // Maps remaining time onto 0..100: with duration 30, 30000 ms
                                    // gives 30000 / 300 = 100 and 15000 ms gives 50. Integer
                                    // division truncates, so the bar moves in whole steps.
                                    int progress = (int) (millisUntilFinished / (duration * 10)); // Calcular el progreso

                                    // Actualizar el progreso de la barra de progreso
                                    progressBar.setProgress(progress);

                                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                                } else {
                                    // A paused or canceled timer ends itself here; resuming always
                                    // builds a new one.
                                    cancel(); // Cancelar el temporizador si está pausado o cancelado
                                }
                            }

                            @Override
                            public void onFinish() {
                                onCountdownFinish();
                            }
                        }.start();


                        // ttsManager is assigned later in onCreateView, but before onCreateView
                        // returns, so it is set by the time any click arrives.
                        if (sharedPref.getBoolean("voz", true)) {
                            String str = getResources().getString(R.string.sn_weiter);
                            ttsManager.initQueue(str);
                        }
                    }
                }
        );


        ImageView p = view.findViewById(R.id.pausa);
        p.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        gifImageView.stopAnimation();

                        if (sharedPref.getBoolean("voz", true)) {
                            String str = getResources().getString(R.string.sn_pause);
                            ttsManager.initQueue(str);
                        }
                        // The running timer sees this on its next tick and cancels itself, leaving
                        // timeRemaining at the last shown value.
                        isPaused = true;
                    }
                }
        );

        // In this fragment the left button acts exactly like pause and does not change screens.
        ImageView le = view.findViewById(R.id.left);
        le.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        gifImageView.stopAnimation();

                        if (sharedPref.getBoolean("voz", true)) {
                            String str = getResources().getString(R.string.sn_pause);
                            ttsManager.initQueue(str);
                        }
                        isPaused = true;
                    }
                }
        );


        ImageView r = view.findViewById(R.id.right);
        r.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Both flags are set before the replace, so the running timer stops
                        // updating on its next tick instead of counting on after P2 is shown.
                        isPaused = true;
                        isCanceled = true; // Cancelar la ejecución del temporizador

                        if (sharedPref.getBoolean("voz", true)) {
                            String str = getResources().getString(R.string.pausa);

                            String strNext = ejercicioNext;

                            // The pausa text is followed directly by the next exercise name; no
                            // separator is added here.
                            String all = str + strNext;
                            ttsManager.initQueue(all);
                        }

                        P2 pauseFragment = new P2();
                        loadFragment(pauseFragment);
                    }
                }
        );

        // Rotated half a turn, so as progress falls from 100 toward 0 the bar empties toward the
        // opposite end from an unrotated bar.
        progressBar = view.findViewById(R.id.progressBar);
        // Rotate the ProgressBar
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        // Must exist before any click or onCountdownFinish, since all of them call initQueue on
        // it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // First countdown over the full duration; its ticks keep timeRemaining current for a later
        // resume.
        long durationInMillis = duration * 1000;
        new CountDownTimer(durationInMillis, 100) {
            @SuppressLint("DefaultLocale")
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) { // Verificar si el temporizador no está pausado ni cancelado
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10)); // Calcular el progreso

                    // Actualizar el progreso de la barra de progreso
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                } else {
                    cancel(); // Cancelar el temporizador si está pausado o cancelado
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
        // Only the GIF restarts here; isPaused keeps whatever onPause set, so the countdown
        // resumes only through the continue button.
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
        // Leaving this screen, for example to the detail activity, pauses the countdown through
        // the shared flag.
        isPaused = true;
    }

    /**
     * Reached from either timer's onFinish: it zeroes the bar, plays the whistle if "pito" is true
     * (default true), speaks the pausa text plus the next name if "voz" allows, then shows P2.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String str = getResources().getString(R.string.pausa);

            String strNext = ejercicioNext;

            String all = str + strNext;
            ttsManager.initQueue(all);
        }

        P2 pauseFragment = new P2();
        loadFragment(pauseFragment);
    }

    /**
     * Replaces whatever fragment fills R.id.content_main in the host activity. getActivity() must
     * be non-null, so the fragment has to be attached when a timer finishes or a button is
     * pressed.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        int i = R.id.content_main;
        fragmentTransaction.replace(i, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
