/*
 * Runs exercise 10 from the static fields of Ent14Activity as a timed fragment. It shows the title
 * and GIF and counts down Ent14Activity.timeSerie seconds on a rotated progress bar and a seconds
 * label. Moving on, by the countdown ending or the right button, loads a new P11 and announces
 * exercise 11. The left button loads a new P10 and announces this exercise's own name. Pause,
 * resume and leaving work through isPaused, isCanceled and timeRemaining, which every timer's
 * onTick and every click handler read or write, so a running timer stops itself on the tick after
 * a flag is set.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent14.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent14.p.P11;

public class M10 extends Fragment {

    /**
     * Queried on every use, so the "voz" and "pito" switches apply to the next prompt without
     * rebuilding the fragment.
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
     * Seconds per countdown. A value of 0 would make onTick divide by zero, and a non-numeric
     * timeSerie fails earlier in parseInt.
     */
    private int duration;

    /**
     * Each onTick checks these two flags first. Setting either one ends the current timer within
     * about one 100 ms tick, because the timer cancels itself.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false; // Variable para controlar la cancelación
    /**
     * Updated only from onTick, so it is 0 until a tick has run; resume uses it as the new timer's
     * full length.
     */
    private long timeRemaining = 0; // Tiempo restante en milisegundos


    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Index 10 supplies what is shown; ejercicioNext takes index 11, which right and
        // onCountdownFinish append to the pausa announcement.
        ejercicio = Ent14Activity.ejercicio10;
        desc = Ent14Activity.desc10;
        gif = Ent14Activity.gif10;
        video = Ent14Activity.video10;

        ejercicioNext = Ent14Activity.ejercicio11;

        TextView tv = view.findViewById(R.id.titulo);
        tv.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);


        // Copies captured by the info listener; the detail activity gets these values, not later
        // changes to the fields.
        String titulo = ejercicio;
        String desc1 = desc;
        String gif1 = gif;
        String video1 = video;

        ImageView i = view.findViewById(R.id.ejer10);
        // Cargar la imagen desde los drawables
        i.setImageResource(R.drawable.ic_tool_8);
        // Obtener los parámetros de diseño de la vista
        // Aumentar la altura de la imagen
        int nuevaAlturaEnPixeles = 100;
        // Setting height on the inflated view's own LayoutParams before its first layout gives it
        // 100 pixels, not 100 dp, without a separate setLayoutParams call.
        ViewGroup.LayoutParams params2 = i.getLayoutParams();
        params2.height = nuevaAlturaEnPixeles;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Stops the GIF and sets isPaused, so the countdown halts while
                        // DetailActCls is in front. Returning restarts the GIF in onStart, but the
                        // timer stays paused.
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

        // Throws if timeSerie is not an integer string. Example: "45" gives duration 45, a first
        // timer of 45000 ms, and a progress divisor of 450.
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
                        // Builds a fresh timer lasting timeRemaining ms. It does not check whether
                        // another timer is still running, so repeated presses start parallel
                        // timers over the same fields; a press before any tick starts from 0 ms.
                        new CountDownTimer(durationInMillis, 100) {
                            @SuppressLint("DefaultLocale")
                            @Override
                            public void onTick(long millisUntilFinished) {
                                if (!isPaused && !isCanceled) { // Verificar si el temporizador no está pausado ni cancelado
                                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                                    // With duration 45, 45000 ms gives 45000 / 450 = 100 and 22500
                                    // ms gives 50, so progress runs from 100 down to 0 in whole
                                    // steps.
                                    int progress = (int) (millisUntilFinished / (duration * 10)); // Calcular el progreso

                                    // Actualizar el progreso de la barra de progreso
                                    progressBar.setProgress(progress);

                                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                                } else {
                                    // The only way a timer stops early: the flags are not cleared
                                    // here, and continue clears them before making its own timer.
                                    cancel(); // Cancelar el temporizador si está pausado o cancelado
                                }
                            }

                            @Override
                            public void onFinish() {
                                onCountdownFinish();
                            }
                        }.start();


                        // Spoken after the new timer starts; "voz" defaults to true when the key
                        // is unset.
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
                        // The flag is picked up on the running timer's next onTick, which then
                        // cancels that timer.
                        isPaused = true;
                    }
                }
        );

        ImageView le = view.findViewById(R.id.left);
        le.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Set before the replace so the running timer stops on its next tick
                        // instead of updating views of a fragment no longer shown.
                        isPaused = true;
                        isCanceled = true; // Cancelar la ejecución del temporizador

                        if (sharedPref.getBoolean("voz", true)) {
                            String str = getResources().getString(R.string.pausa);

                            // Unlike the right button, this announces the current exercise's name
                            // rather than ejercicioNext.
                            String strNext = ejercicio;

                            String all = str + strNext;
                            ttsManager.initQueue(all);
                        }

                        // Shows a new P10 in content_main.
                        P10 previousPause = new P10();
                        loadFragment(previousPause);
                    }
                }
        );


        ImageView r = view.findViewById(R.id.right);
        r.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same stop sequence as left: both flags first, then the announcement,
                        // then the fragment swap.
                        isPaused = true;
                        isCanceled = true; // Cancelar la ejecución del temporizador


                        if (sharedPref.getBoolean("voz", true)) {
                            String str = getResources().getString(R.string.pausa);

                            String strNext = ejercicioNext;
                            // The pausa text and the next name are joined with no space added
                            // here.
                            String all = str + strNext;
                            ttsManager.initQueue(all);
                        }

                        P11 nextPause = new P11();
                        loadFragment(nextPause);
                    }
                }
        );

        // setRotation(180) turns the bar half a turn, so the shrinking 100-to-0 progress empties
        // toward the opposite side.
        progressBar = view.findViewById(R.id.progressBar);
        // Rotate the ProgressBar
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        // Created before the first timer starts; the click handlers and onCountdownFinish all call
        // initQueue on it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Initial countdown for the full duration; resumes use timeRemaining instead.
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

        // Restarts only the GIF; the countdown stays paused if onPause ran earlier.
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
        // Any trip off screen pauses the countdown, so returning needs the continue button.
        isPaused = true;
    }

    /**
     * Called by whichever timer finishes: it zeroes the bar, plays the whistle if "pito" is true
     * (default true), speaks pausa plus exercise 11 if "voz" is true, then loads P11.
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

        P11 nextPause = new P11();
        loadFragment(nextPause);
    }

    /**
     * Swaps the fragment in R.id.content_main of the host activity and commits. It needs
     * getActivity() non-null, that is, the fragment still attached when called.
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
