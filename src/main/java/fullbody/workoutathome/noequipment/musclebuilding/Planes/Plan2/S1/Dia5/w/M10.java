/*
 * Runs one timed exercise screen. It shows the exercise at index 10 from Dia05ActTime's static
 * fields, loads its animation with Glide, and counts down Dia05ActTime.timeSerie seconds on the
 * progress bar and the timer text. Every countdown shares the isPaused, isCanceled and
 * timeRemaining fields. Pause, the info panel, onPause and the arrow buttons set the flags, any
 * running timer cancels itself on its next tick, and the continue button starts a new timer from
 * timeRemaining. A finished countdown calls onCountdownFinish, which plays the whistle and speech
 * the preferences allow and swaps in a new P11 through loadFragment; the left arrow loads P10
 * instead.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia5.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia5.Dia05ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia5.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia5.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M10 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Length of one countdown in whole seconds, parsed from Dia05ActTime.timeSerie; it is also the
     * base of the progress divisor.
     */
    private int duration;
    /**
     * Data for exercise slot 10 plus the name of slot 11, copied from Dia05ActTime when the view
     * is built.
     */
    String ejercicio,desc,gif,video,ejercicioNext;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;

    /**
     * Set by pause, info, onPause and both arrows. Each timer checks it on every tick and cancels
     * itself when it is true, so a pause takes effect within one 100 ms tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons before leaving, and cleared again only by continue.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen by a tick, which continue uses as the length of its new timer.
     * It stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Slot 10 fields feed this screen, while ejercicioNext takes slot 11 so the spoken
        // announcements name the exercise that follows.
        ejercicio=Dia05ActTime.ejercicio10;
        desc=Dia05ActTime.desc10;
        gif=Dia05ActTime.gif10;
        video=Dia05ActTime.video10;
        ejercicioNext=Dia05ActTime.ejercicio11;
        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);



        gifImageView = rootView.findViewById(R.id.gifImageView);

        Glide.with(this).load(gif).into(gifImageView);



        // Final copies captured by the info listener, holding the values read above when the view
        // was created.
        final String enlace = ejercicio;
        final String enlace1 = desc;
        final String enlace2 = gif;
        final String enlace3 = video;
        ImageView imageView = rootView.findViewById(R.id.ejer10);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Height in pixels, set before the view is attached, so it applies at the first layout.
        layoutParams.height = 100;

        LinearLayout crearRutinas = (LinearLayout) rootView.findViewById(R.id.info);
        crearRutinas.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opening the detail screen stops the animation and pauses the countdown. On
                // return onStart restarts the animation, but the countdown waits for continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", enlace);
                intent.putExtra("desc", enlace1);
                intent.putExtra("gif", enlace2);
                intent.putExtra("video", enlace3);

                startActivity(intent);
            }
        });




        // Default preferences hold the voz and pito switches read by the listeners and by
        // onCountdownFinish; both count as true when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timeSerie is not a decimal integer, before any timer
        // starts.
        duration = Integer.parseInt(Dia05ActTime.timeSerie);



        ImageView crearRuti = (ImageView) rootView.findViewById(R.id.continuar);
        crearRuti.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Clearing both flags lets the new timer tick. A cancelled timer is not revived; a
                // new one runs from timeRemaining. Example: paused with 12400 ms left, the new
                // timer runs 12400 ms and then calls onCountdownFinish.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long timeRemaining1 = timeRemaining;
                new CountDownTimer(timeRemaining1, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            // Interrumpir, pausar o cancelar
                            cancel(); // Cancelar el temporizador si está pausado o detenido
                            return; // Detener la ejecución del cuerpo del método onTick()
                        }
                        // Código para actualizar la interfaz de usuario
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Progress is the percent of the full duration still left. With duration
                        // 30 the divisor is 300, so 30000 ms shows 100, 15000 ms shows 50, and
                        // under 300 ms shows 0. Because the base is the full duration, a resumed
                        // timer carries on from the level where it paused.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        // Saved on every tick so that a later pause keeps the latest time left.
                        timeRemaining = millisUntilFinished;
                    }
                    public void onFinish() {
                        onCountdownFinish(); // Llamar al método para realizar las acciones al finalizar
                    }
                }.start();


                // The resume message is spoken only when the voz preference is on.
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String custom = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(custom);
                }


            }});

        ImageView pausar = (ImageView) rootView.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String custom = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(custom);
                }
                // The running timer sees this on its next tick and cancels, while timeRemaining
                // keeps the last ticked value for continue.
                isPaused = true;
            }});


        final String enlaceNombre = ejercicio;
        ImageView left=(ImageView)rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set before leaving, so the old timer stops on its next tick
                // instead of reaching onFinish and loading P11 on top.
                isCanceled = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String custom = getResources().getString(R.string.pausa);
                    // Speaks the pausa text followed by this screen's own exercise name.
                    ttsManager.initQueue(custom + enlaceNombre);
                }
                // Replaces this fragment in content_main with a new P10.
                loadFragment(new P10());
            }
        });

        final String enlaceNombre1 = ejercicioNext;
        ImageView right=(ImageView)rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String custom = getResources().getString(R.string.pausa);
                    // Speaks the pausa text plus the next exercise name, the same message
                    // onCountdownFinish uses.
                    ttsManager.initQueue(custom + enlaceNombre1);
                }
                // Same target as a finished countdown, but without the whistle.
                loadFragment(new P11());
            }
        });


        // The progress bar and timer text are bound before the first timer starts, because its
        // ticks write to them.
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains from the opposite end as progress falls.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);


        // Created after the listeners are attached. They read the field only when clicked, and by
        // then it is set.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Iniciar el temporizador
        long durationMillis = duration * 1000; // Multiplicar por 1000 para convertir a milisegundos
        // The first countdown starts as soon as the view is built and ticks every 100 ms. Example:
        // duration 30 gives 30000 ms.
        new CountDownTimer(durationMillis, 100
        ) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    // Interrumpir, pausar o cancelar
                    cancel(); // Cancelar el temporizador si está pausado o detenido
                    return; // Detener la ejecución del cuerpo del método onTick()
                }
                // Código para actualizar la interfaz de usuario
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished;
            }
            public void onFinish() {
                onCountdownFinish(); // Llamar al método para realizar las acciones al finalizar
            }
        }.start();


        return rootView;
    }




    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here. A countdown halted by onPause stays stopped until
        // continue is pressed.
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
        // Leaving the foreground pauses the countdown through the shared flag, so it stops on its
        // next tick instead of finishing while hidden.
        isPaused = true;
    }
    private void onCountdownFinish() {
        // Zeroes the bar, since the last tick can leave a small value showing.
        progressBar.setProgress(0);
        // The whistle plays unless the pito preference is false.
        boolean toki = sharedPref.getBoolean("pito", true);
        if (toki) {SoundPool.playWhistle(getContext());}
        boolean voz = sharedPref.getBoolean("voz", true);
        // Speaks the pausa text plus the next exercise name when voz is on.
        if (voz) {String custom =  getResources().getString(R.string.pausa);ttsManager.initQueue(custom + ejercicioNext);}
        // Moves on to a new P11, the same target as the right arrow.
        loadFragment(new P11());
    }


    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached, because getActivity() returns null otherwise.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replace removes this fragment from content_main and tears down its view; the transaction
        // is not added to the back stack.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
