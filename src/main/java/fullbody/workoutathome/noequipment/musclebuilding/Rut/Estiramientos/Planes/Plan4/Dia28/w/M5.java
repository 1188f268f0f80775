/*
 * Runs one timed exercise screen of the Dia28 stretching day. It reads exercise 05's title,
 * description, GIF and video from static fields of Dia28, shows the GIF with Glide and starts a
 * countdown of Dia28.timeSerie seconds as soon as the view exists. The timers, the buttons and
 * onPause share isPaused, isCanceled and timeRemaining: raising a flag makes the running timer
 * cancel itself on its next tick, and continue builds a new timer from the saved time. When the
 * countdown ends or the right arrow is tapped, P6 replaces this screen in content_main; the left
 * arrow loads P5 instead.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia28.w;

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
import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia28.Dia28;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia28.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia28.p.P6;

public class M5 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, both arrows and onPause; each timer reads it on every tick and calls
     * cancel() on the next tick after it is set, about 100 ms later.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrow buttons before navigating away; only the continue button clears it,
     * together with isPaused.
     */
    private boolean isCanceled = false;
    private SharedPreferences sharedPref;
    /**
     * Exercise length in whole seconds; both the timer length and the progress scale derive from
     * it.
     */
    private int duration;

    /**
     * Milliseconds left as of the last tick that ran unpaused; continue restarts from here, and it
     * stays 0 until the first such tick.
     */
    private long timeRemaining = 0; // Variable para guardar el tiempo restante del temporizador


    String ejercicio;
    String desc;
    String gif;
    String video;

    String ejercicioNext;



    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        //---------------- EJERCICIO ---------------//

        ejercicio = Dia28.ejercicio05;
        desc = Dia28.desc05;
        gif = Dia28.gif05;
        video = Dia28.video05;

        // The next exercise name is only spoken, on finish and on the right arrow; it is never
        // displayed.
        ejercicioNext = Dia28.ejercicio06;


        TextView titulo = view.findViewById(R.id.titulo); // Obtén el TextView
        titulo.setText(ejercicio);    // Establece el texto con el valor de la variable


        //------------------------------------------//
        gifImageView = view.findViewById(R.id.gifImageView);

        // Glide fetches the gif value from Dia28 into the view; playback is then started and
        // stopped by the lifecycle callbacks and buttons below.
        Glide.with(this).load(gif).into(gifImageView);

        // Guardar los valores de las variables en variables locales
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;
        //-------------------------------//


        ImageView ejer5 =  view.findViewById(R.id.ejer5);
        // Marks this exercise's slot, ejer5, with the ic_tool_8 icon; the height below is in raw
        // pixels, so its physical size changes with screen density.
        ejer5.setImageResource(R.drawable.ic_tool_8);
        // Obtener los parámetros de tamaño actuales de la vista
        ViewGroup.LayoutParams params = ejer5.getLayoutParams();
        // Establecer el alto deseado en píxeles (100 píxeles de alto)
        params.height = 100;


        //----- INFO EJERCICIO->>--------//
        LinearLayout info = view.findViewById(R.id.info);
        // Opens DetailActCls for the current exercise, passing the captured copies as the titulo,
        // desc, gif and video extras.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {

                gifImageView.stopAnimation();
                // Makes the running timer cancel on its next tick; the countdown only resumes
                // through the continue button, the one place isPaused is cleared.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });
        //--------------------------------//



        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia28.timeSerie must hold a decimal integer; Integer.parseInt throws
        // NumberFormatException otherwise, before any timer is created.
        duration = Integer.parseInt(Dia28.timeSerie);


        ImageView continuar = view.findViewById(R.id.continuar);


        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();

                isPaused = false;

                // Both flags must be cleared before start(), or the new timer's first tick would
                // see them and cancel at once.
                isCanceled = false;


                // Resumes from the milliseconds saved by the last unpaused tick instead of the
                // full duration; each press creates a new timer object.
                long timeInMillis = timeRemaining;

                CountDownTimer countDownTimer = new CountDownTimer(timeInMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) { // Agregar verificación para cancelación
                            cancel();
                        } else {
                            // Integer division truncates, so 2999 ms left shows as 2.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining ms divided by duration*10 gives the percent of time left:
                            // with duration 30, 30000/300 = 100 at the start and 15000/300 = 50
                            // halfway.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante cada vez que se ejecuta el onTick
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();

                    }
                };

                countDownTimer.start();

                if (sharedPref.getBoolean("voz", true)) {

                    String sn_weiter = getResources().getString(R.string.sn_weiter);

                    ttsManager.initQueue(sn_weiter);
                }

            }
        });


        ImageView pausa = view.findViewById(R.id.pausa);

        // Pause does not touch the timer itself; it queues the spoken cue if "voz" is on (default
        // true) and raises isPaused, which the timer acts on at its next tick.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {

                    String sn_pause = getResources().getString(R.string.sn_pause);

                    ttsManager.initQueue(sn_pause);
                }

                // Establecer isPaused en true y cancelar el temporizador si esta allí
                isPaused = true;

            }
        });


        ImageView left = view.findViewById(R.id.left);

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;

                // Setting both flags makes the still-running timer call cancel() on its next tick
                // once this screen is replaced.
                isCanceled = true; // Agregar esta linea para cancelar el temporizador

                if (sharedPref.getBoolean("voz", true)) {

                    String pausa = getResources().getString(R.string.pausa);

                    // The left arrow announces the current exercise's name, not the previous one,
                    // before swapping in P5.
                    ttsManager.initQueue(pausa + ejercicio );
                }

                Fragment fragment = new P5();
                loadFragment(fragment);
            }
        });



        ImageView right = view.findViewById(R.id.right);

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;

                isCanceled = true; // Agregar esta linea para cancelar el temporizador

                if (sharedPref.getBoolean("voz", true)) {

                    String pausa = getResources().getString(R.string.pausa);

                    // Same announcement and same target, P6, as onCountdownFinish, so skipping
                    // ahead acts like finishing, minus the whistle.
                    ttsManager.initQueue(pausa + ejercicioNext );
                }

                Fragment fragment = new P6();
                loadFragment(fragment);
            }
        });



        progressBar = view.findViewById(R.id.progressBar);
        // Rotating 180 degrees mirrors the bar, so it drains from the opposite end as progress
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Created after the listeners are attached, which works because listeners and timer
        // callbacks only run after onCreateView returns.
        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());


        // The multiply is done in int and widened to long afterwards; 30 seconds gives 30000 ms.
        long timeInMillis = duration * 1000;
        // Starts counting as soon as the view is built, with no user action, ticking every 100 ms
        // with the same logic as the continue timer.
        CountDownTimer countDownTimer = new CountDownTimer(timeInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) { // Agregar verificacion para cancelacion
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante cada vez que se ejecuta el onTick
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };

        countDownTimer.start();

        return view;
    }

    //--- CORRER EL GIF--------//

    @Override
    public void onStart() {
        // Restarts only the GIF; isPaused keeps the value onPause gave it, so after returning from
        // DetailActCls the countdown waits for continue.
        super.onStart();


        // Resume the GIF animation when the fragment starts
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Stop the GIF animation when the fragment stops
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();

        gifImageView.stopAnimation();

        // Pausing the fragment, for example when another activity covers it, halts the countdown
        // through the same flag.
        isPaused = true;
    }


    /**
     * Called from either timer's onFinish: empties the bar, whistles if "pito" is on, speaks the
     * next exercise if "voz" is on (both default true), then replaces this screen with P6.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());  // sonido del silbato
        }
        if (sharedPref.getBoolean("voz", true)) {

            String pausa = getResources().getString(R.string.pausa);

            ttsManager.initQueue(pausa + ejercicioNext );
        }

        Fragment fragment = new P6();
        loadFragment(fragment);


    }


    /**
     * Replaces whatever fragment sits in content_main; getActivity() is null once this fragment is
     * detached, so it must still be attached. No back-stack entry is added, so Back cannot undo
     * the swap.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content_main container with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

}
