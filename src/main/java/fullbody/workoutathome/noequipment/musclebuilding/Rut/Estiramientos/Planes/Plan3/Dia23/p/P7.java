/*
 * Runs a timed rest screen for the exercise stored in Dia23's 07 fields. onCreateView reads the
 * name, description, GIF and video from Dia23's statics, fills the layout and starts a countdown
 * of Dia23.timePause seconds. The timers are never stored. The handlers and timers share isPaused,
 * isCanceled and timeRemaining, and a timer stops only when a tick finds a flag set and calls
 * cancel(). Pause, the info panel and onPause freeze the count, and continue restarts it from the
 * saved time. The side buttons and the countdown's end replace this fragment via loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia23.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia23.Dia23;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia23.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia23.w.M7;

public class P7 extends Fragment {



    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Whole seconds of pause. It sets the first timer's length and is the base of the divisor that
     * maps milliseconds to the bar's progress.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Raised by pause, the info panel, the navigation buttons and onPause. The timer notices it
     * within one 100 ms tick and cancels. Only continue lowers it.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the two navigation buttons, so a timer still running after the fragment swap
     * stops. Continue lowers it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the most recent unpaused tick. It is 0 before any tick runs and is the
     * length of the timer that continue creates.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);




        // PREVIOUS EXERCISE
        ejercicio0Name = Dia23.ejercicio06;
        // Copied once here, so the screen never sees later changes to the Dia23 statics. The
        // previous exercise's name is used only for the left button's announcement.
        ejercicioName = Dia23.ejercicio07; ejercicioDesc = Dia23.desc07; ejercicioGif = Dia23.gif07; ejercicioVideo = Dia23.video07;






        TextView titulo =  view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // VIDEO CHART
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide fills the GIF view asynchronously from ejercicioGif. Animation is then started and
        // stopped by onStart and the buttons.
        Glide.with(this).load(ejercicioGif).into(gifImageView);



        ImageView ejer = view.findViewById(R.id.ejer7); // TIPO DE EJERCICIO
        ejer.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's outline and paints it with the dark red color resource.
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;


        // DETAIL CLICK
        final String titleExtra = ejercicioName;
        final String descExtra = ejercicioDesc;
        final String gifExtra = ejercicioGif;
        final String videoExtra = ejercicioVideo;
        LinearLayout info_layout = view.findViewById(R.id.info);
        info_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation(); // STOP GIF

               // The running timer cancels on its next tick, so the rest cannot end while the
               // detail screen is showing. After returning, continue must be tapped to resume.
               isPaused = true;


                // The detail activity receives the values under the keys titulo, desc, gif and
                // video and has to read exactly those keys.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleExtra);
                intent.putExtra("desc", descExtra);
                intent.putExtra("gif", gifExtra);
                intent.putExtra("video", videoExtra);
                startActivity(intent);
            }
        });





        TextView ejerName =  view.findViewById(R.id.textPausa);
        ejerName.setText(R.string.preparate);



        // VOICE SETTING
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());



        // TIME SETTING
        duration = Integer.parseInt(Dia23.timePause);



        // TIME CHART
        progressBar = view.findViewById(R.id.progressBar);
        // The half-turn rotation makes the bar shrink toward the other side as progress drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);


        // TTS INIT
        ttsManager = new TTSManager();
        ttsManager.init(getContext());



        // PAUSE DURATION IN MILLISECONDS
        final long TIMER_DURATION = duration * 1000;


        // BOTON PAUSAR
        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation(); // STOP GIF
                isPaused = true; // OK - CountDownTimer se cancela

                // With no stored "voz" value the default true applies, so speech is on.
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
            }
        });



        // BOTON ACTIVIDAD ANTERIOR
        ImageView next_button = (ImageView) view.findViewById(R.id.left);
        next_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags before the transaction makes this fragment's timer cancel on
                // its next tick instead of reaching onFinish and loading another fragment.
                isPaused = true; // OK - CountDownTimer se cancela
                isCanceled = true; // OK - CountDownTimer se cancela


                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the previous exercise's name, not this screen's, matching the M6
                    // this button loads.
                    String title = ejercicio0Name;
                    ttsManager.initQueue(title);
                }

                loadFragment(new M6()); // link fragment

            }
        });


        // BOTON ACTIVIDAD PROXIMA
        ImageView ic_right = (ImageView) view.findViewById(R.id.right);
        ic_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // OK - CountDownTimer se cancela
                isCanceled = true; // OK - CountDownTimer se cancela


                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks ejercicioName, the exercise this rest precedes, before M7 is loaded.
                    String title = ejercicioName;
                    ttsManager.initQueue(title);
                }

                loadFragment(new M7()); // link fragment

            }
        });


        // BOTON CONTINUAR
        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (sharedPref.getBoolean("voz", true)) {
                    String continuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continuar);
                }

                // Both flags must be false before the new timer starts, or its first tick would
                // cancel it immediately.
                gifImageView.startAnimation(); // REINICIAR GIF
                isPaused = false;
                isCanceled = false;


                // Uses timeRemaining, because the earlier timer cancelled itself on a paused tick.
                // Example: paused at 2600 ms, the new timer runs 2600 ms and its display reads 2,
                // then 1, then 0.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long timeLeft) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(timeLeft / 1000));
                            // Milliseconds divided by duration*10 give the percent left. With
                            // duration 10 and 7500 ms left, 7500 / 100 = 75.
                            int progress = (int) (timeLeft / ((duration * 10)));
                            progressBar.setProgress(progress);
                            timeRemaining = timeLeft; // save the remaining time
                        }
                    }

                    @Override
                    public void onFinish() {


                        // This resumed timer goes straight to M7 without the whistle, the spoken
                        // name or zeroing the bar.
                        loadFragment(new M7()); // link fragment


                    }
                }.start();
            }
        });


        // Crear timer
        new CountDownTimer(TIMER_DURATION, 100) {
            // Ticks every 100 ms over duration*1000 ms; for example, timePause "15" gives 15000
            // ms. A timePause that is not a number makes Integer.parseInt throw
            // NumberFormatException before this point.
            @Override
            public void onTick(long timeLeft) {

                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds through integer division; 2999 ms displays 2.
                    textView.setText(String.valueOf(timeLeft / 1000));
                    int progress = (int) (timeLeft / ((duration * 10)));
                    progressBar.setProgress(progress);
                    timeRemaining = timeLeft; // save the remaining time
                }
            }

            @Override
            public void onFinish() {


                // PITO CONDITION
                if (sharedPref.getBoolean("pito", true)) {
                    // "pito" defaults to true as well. The whistle and the voice both start before
                    // the fragment is swapped.
                    SoundPool.playWhistle(getContext());
                }


                // VOZ CONDITION
                if (sharedPref.getBoolean("voz", true)) {
                    String title = ejercicioName;
                    ttsManager.initQueue(title);
                }





                // Forces the bar to 0 so it reads empty whatever the last tick set.
                progressBar.setProgress(0);

                // Hacer algo cuando el temporizador haya terminado
                loadFragment(new M7()); // link fragment

            }
        }.start();






        return view;







    }







    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF each time the fragment starts, but leaves isPaused as it was, so the
        // countdown waits for continue.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // stop gif when fragment stops
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Pausing the fragment raises isPaused, so the timer cancels on its next tick instead of
        // finishing while the screen is paused.
        isPaused = true;
    }



    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so the fragment has to be attached. The new fragment
        // takes the place of whatever is in content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // commit() queues the transaction for the main thread rather than applying it at once.
        transaction.commit();
    }
}
