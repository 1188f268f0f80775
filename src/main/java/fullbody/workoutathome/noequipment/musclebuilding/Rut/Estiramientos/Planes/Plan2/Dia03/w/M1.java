/*
 * Runs the timed screen for the first exercise of day 03 of a stretching plan, then hands off to
 * the P2 rest screen. It loads the title, animation and detail links from Dia03's static fields
 * and counts down Dia03.timeSerie seconds, updating a text counter and a progress bar every 100
 * ms. The pause, left, right and info buttons and onPause work by setting isPaused or isCanceled.
 * The running timer reads these flags on each tick and cancels itself. Continue starts a fresh
 * timer from timeRemaining, the last value a tick saved. The countdown ending and the right button
 * both replace this fragment in R.id.content_main with P2, with optional speech and whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia03.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia03.Dia03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia03.p.P2;

public class M1 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Whole seconds of exercise time. It sets the first timer's length and is the divisor that
     * turns remaining milliseconds into a 0 to 100 progress value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Neither timer reads these two flags directly when stopping. Each tick checks them and calls
     * cancel(), so a stop takes effect on the next 100 ms tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran while not paused. Continue uses it as the length
     * of the new timer.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Suffix 01 is this exercise. ejercicioNext takes suffix 02 only to announce it when
        // moving on to the rest screen.
        ejercicio = Dia03.ejercicio01;
        desc      = Dia03.desc01;
        gif       = Dia03.gif01;
        video     = Dia03.video01;
        ejercicioNext = Dia03.ejercicio02;


        TextView textView1;
        textView1 = rootView.findViewById(R.id.titulo);
        textView1.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies that the info click listener captures for the detail screen extras.
        final String titulo      = ejercicio;
        final String description = desc;
        final String gifUrl      = gif;
        final String videoUrl     = video;

        ImageView smallImageView = rootView.findViewById(R.id.ejer1); //coger imagen de equipo por defecto miniatura
        smallImageView.setImageResource(R.drawable.ic_tool_8);

        // Fija la altura de la miniatura
        android.view.ViewGroup.LayoutParams layoutParams = smallImageView.getLayoutParams();
        // Height in pixels, applied to the thumbnail's existing layout params.
        layoutParams.height = 100;
        layoutParams.height = 100;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Setting isPaused stops the countdown while the detail activity covers this
                // screen. Continue must be pressed to resume it.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        // Obtener las preferencias del usuario
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Dia03.timeSerie is seconds as text, for example "30" gives duration 30. Text that is not
        // a number makes parseInt throw a NumberFormatException here.
        duration  = Integer.parseInt(Dia03.timeSerie);  //TIEMPO DE EJERCICIO


        ImageView mcontinuar = rootView.findViewById(R.id.continuar);
        mcontinuar.setOnClickListener(new View.OnClickListener() { @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // RESUME TIMER
                long RESUME_TIME_IN_MILLISECONDS = timeRemaining;
                // Starts a new timer rather than resuming the old one, because a paused timer has
                // already cancelled itself on its tick.
                new CountDownTimer(RESUME_TIME_IN_MILLISECONDS, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            // Si se pausa el temporizador o se cancela manualmente, detén también
                            // el temporizador
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Example with duration 30: 30000 ms / 300 gives 100, 15000 ms gives
                            // 50, and 2999 ms gives 9 through integer division.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                //VOZ
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(pausa);
                }
            }
        });

        ImageView mpausar = rootView.findViewById(R.id.pausa);
        mpausar.setOnClickListener(new View.OnClickListener() { @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                //VOZ
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }

                // De esta manera, se detendrá el temporizador que se utiliza para actualizar la
                // interfaz de usuario.
                isPaused = true;
            }
        });

        ImageView mleft = rootView.findViewById(R.id.left);
        // The left button acts like pause here: it stops the animation, speaks the pause phrase
        // and sets isPaused, without changing screens.
        mleft.setOnClickListener(new View.OnClickListener() { @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                //VOZ
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
                // De esta manera, se detendrá el temporizador que se utiliza para actualizar la
                // interfaz de usuario.
                isPaused = true;

            }
        });

        ImageView mright = rootView.findViewById(R.id.right);
        mright.setOnClickListener(new View.OnClickListener() { @Override
            public void onClick(View v) {

                // De esta manera, se detendrá el temporizador que se utiliza para actualizar la
                // interfaz de usuario.
                isPaused = true;
                // Both flags are set so the running timer cancels on its next tick. Otherwise its
                // onFinish could load P2 a second time after this click already did.
                isCanceled = true;

                //VOZ
                if (sharedPref.getBoolean("voz", true)) {
                    String txt01 = getResources().getString(R.string.pausa);
                    String data = ejercicioNext;
                    // Joins the R.string.pausa text directly to the next exercise's name, with no
                    // separator added here.
                    String txt2 = txt01 + data;

                    ttsManager.initQueue(txt2);
                }

                P2 restFragment = new P2();
                loadFragment(restFragment);

            }
        });


        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar fill from the opposite side.
        progressBar.setRotation(180);
        textView   = rootView.findViewById(R.id.timer);
        // The listeners above use ttsManager, but only when clicked, which happens after this
        // assignment.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration * 1000 is computed as an int and then widened to long, for example 30 gives
        // 30000.
        long COUNTDOWN_TIME_IN_MILLISECONDS = duration * 1000;   // Duración total en milisegundos

        // The first countdown starts as soon as the view is created, before the fragment is shown.
        new CountDownTimer(COUNTDOWN_TIME_IN_MILLISECONDS, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    // Si se pausa el temporizador o se cancela manualmente, detén también el
                    // temporizador
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return rootView;
    }

    // Se llama cuando el fragmento vuelve a primer plano
    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here. A countdown stopped by onPause stays stopped until
        // continue is pressed.
        gifImageView.startAnimation();
    }

    // Se llama cuando el fragmento deja de ser visible
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    // Se llama cuando el fragmento pasa a segundo plano
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Setting isPaused makes the running timer cancel on its next tick, so no timer is left to
        // load P2 while this fragment is in the background.
        isPaused = true;
    }

    /**
     * Called by onFinish of both the first and the resumed timer. It empties the bar, plays the
     * whistle if "pito" (default true), announces the next exercise if "voz", then replaces this
     * screen with P2.
     */
    private void onCountdownFinish() {
        // Código a ejecutar cuando finaliza el temporizador
        progressBar.setProgress(0);

        //PITO
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        //VOZ
        if (sharedPref.getBoolean("voz", true)) {
            String txt01 = getResources().getString(R.string.pausa);
            String data = ejercicioNext;
            String txt2 = txt01 + data;
            ttsManager.initQueue(txt2);
        }
        P2 restFragment = new P2();
        loadFragment(restFragment);
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null here, so this only works while the fragment is attached.
        // The transaction replaces whatever occupies R.id.content_main.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
