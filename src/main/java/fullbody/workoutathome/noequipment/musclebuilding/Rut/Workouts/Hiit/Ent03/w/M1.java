/*
 * Runs the timed screen for the first exercise of the Hiit03Act routine. It copies that exercise's
 * title, description, animation and video from static fields of Hiit03Act, shows them, and counts
 * down Hiit03Act.timeSerie seconds on a rotated progress bar and a seconds label. Pausing is
 * cooperative: buttons and onPause only set isPaused or isCanceled, and the running CountDownTimer
 * cancels itself on its next 100 ms tick. The last remaining time stays in timeRemaining, and the
 * continue button restarts from it. When the countdown ends or the right button is pressed, the
 * fragment can whistle and speak the next exercise's name, then replaces itself in content_main
 * with P2.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent03.w;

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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent03.Hiit03Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent03.p.P2;

public class M1 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * ejercicioNext holds the following exercise's name and is used only in the spoken
     * announcement when leaving this screen.
     */
    String ejercicio, ejercicioNext;
    String gif, video, desc;
    private TTSManager ttsManager = null;
    /**
     * Both flags are polled by every timer's onTick, so setting either one stops a running timer
     * within one 100 ms tick rather than at once.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Written on each live tick, so after a pause it holds the last shown remainder, for example
     * 17400 ms, which continue restarts from; it stays 0 until the first tick has run.
     */
    private long timeRemaining = 0; //  tiempo restante del cronómetro
    private SharedPreferences sharedPref;
    /**
     * Series length in whole seconds; it also sets the scale of the progress percentage.
     */
    private int duration;


    @SuppressLint({"SetTextI18n", "UseCompatLoadingForDrawables"})
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit, container, false);

        // Read once when the view is created, so later changes to these Hiit03Act fields do not
        // reach this screen.
        ejercicio = Hiit03Act.ejercicio01;
        desc = Hiit03Act.desc01;
        gif = Hiit03Act.gif01;
        video = Hiit03Act.video01;
        ejercicioNext = Hiit03Act.ejercicio02;

        final TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        final String titu = ejercicio;
        final String des = desc;
        final String ur = gif;
        final String vid = video;
        ImageView cuentaImageView = view.findViewById(R.id.ejer1);
        // Marks the first indicator slot, ejer1, with ic_tool_8 and forces its height to 100
        // pixels; this is set before the view is attached, so the first layout pass already uses
        // it.
        cuentaImageView.setImageResource(R.drawable.ic_tool_8);
        cuentaImageView.getLayoutParams().height = 100;


        LinearLayout info = view.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen also stops the countdown through isPaused, so the
                // continue button is needed to resume afterwards.
                gifImageView.stopAnimation();
                isPaused = true;
                // The four extras carry the values captured at view creation under the keys
                // titulo, desc, gif and video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", ur);
                intent.putExtra("video", vid);
                startActivity(intent);

            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer, which
        // aborts view creation.
        duration = Integer.parseInt(Hiit03Act.timeSerie);


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false; // Cambiar isPaused a false
                isCanceled = false; // Cambiar isCanceled a false

                // Crear un nuevo CountDownTimer con la duración restante
                long newDuration = timeRemaining;

                // A new timer is built for the remainder because the old one has already cancelled
                // itself; the flags are cleared first so this timer's own first tick does not
                // cancel it.
                new CountDownTimer(newDuration, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel(); // cancelar el CountDownTimer si se pausa o si se cancela
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000)); // actualizar el TextView
                            // Percentage of the series left: duration*10 is one hundredth of the
                            // full duration*1000 ms, so with duration 30 a remainder of 15000 ms
                            // gives 15000/300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10)); // convertir a rango 0-100
                            progressBar.setProgress(progress); // actualizar el ProgressBar
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Código para manejar el evento de finalización del countdown
                        onCountdownFinish();
                    }
                }.start();
                //VOZ
                if (sharedPref.getBoolean("voz", true)) {
                    // The voz preference defaults to true when it was never set, so announcements
                    // play unless turned off.
                    String voz = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(voz);

                }
            }
        });
        /*pause*/
        final ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String voz = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(voz);
                }
                isPaused = true; // Cambiar isPaused a true
            }
        });

        //LEFT
        final ImageView sig = view.findViewById(R.id.left);
        // On this first screen the left button does not navigate; it behaves like the pause
        // button.
        sig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String voz = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(voz);
                }
                isPaused = true; // Cambiar isPaused a true

            }
        });

        //RIGHT
        final ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Cambiar isPaused a true
                // Setting both flags makes the running timer stop on its next tick instead of
                // going on counting after this fragment is replaced.
                isCanceled = true; // Cambiar isCanceled a true
                //VOZ
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);

                    // The pausa text is joined straight to the next exercise's name, with no
                    // separator added.
                    String voz = pause + ejercicioNext;

                    ttsManager.initQueue(voz);
                }

                loadFragment(new P2());
            }
        });

        // Obtener la referencia al ProgressBar
        progressBar = view.findViewById(R.id.progressBar);
        // The rotation turns the falling percentage into a bar that drains from the opposite side.
        progressBar.setRotation(180); // rotar 180 grados para que el progreso sea descendente

        // Obtener la referencia al TextView
        textView = view.findViewById(R.id.timer);
        // Created after the listeners are registered, but they read the field only when clicked,
        // so they reach this instance.
        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());

        // Crear un nuevo CountDownTimer con la duración de la serie y un intervalo de 100 milisegundos
        int seconds = 1000;
        // The product is computed in int arithmetic and then widened to long; 30 seconds gives
        // 30000 ms.
        long totalDuration = duration * seconds;

        // The timer is started last because onTick writes to progressBar and textView, which must
        // already be assigned above.
        new CountDownTimer(totalDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel(); // cancelar el CountDownTimer si se pausa o si se cancela

                } else {
                    // Integer division floors the value, so 29999 ms shows as 29.
                    textView.setText(String.valueOf(millisUntilFinished / 1000)); // actualizar el TextView
                    int progress = (int) (millisUntilFinished / (duration * 10)); // convertir a rango 0-100
                    progressBar.setProgress(progress); // actualizar el ProgressBar
                    timeRemaining = millisUntilFinished; // actualizar timeRemaining
                }
            }

            @Override
            public void onFinish() {
                // Código para manejar el evento de finalización del countdown
                onCountdownFinish();


            }
        }.start();

        return view;
    }

    /*gif start*/
    @Override
    public void onStart() {
        super.onStart();
        // This restarts only the animation, not the countdown.
        gifImageView.startAnimation();
    }


    /*gif stop*/
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /*gif stop*/
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground stops the countdown through the flag, and onStart does not
        // restart it, so the user must press continue.
        isPaused = true; // Establecer la variable isPaused en true
    }

    /*Countdown_Finish*/
    private void onCountdownFinish() {
        // The bar is cleared explicitly because the last tick can leave a small nonzero value.
        progressBar.setProgress(0);
        // The whistle plays unless the pito preference is set to false.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        //VOZ
        if (sharedPref.getBoolean("voz", true)) {
            String pause = getResources().getString(R.string.pausa);

            String voz = pause + ejercicioNext;

            ttsManager.initQueue(voz);

        }
        // This is the same destination as the right button, so finishing on time and skipping both
        // lead to P2.
        loadFragment(new P2());
    }

    public void loadFragment(Fragment fragment) {


        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replacing the container removes this fragment; commit schedules the transaction rather
        // than running it at once.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }
}
