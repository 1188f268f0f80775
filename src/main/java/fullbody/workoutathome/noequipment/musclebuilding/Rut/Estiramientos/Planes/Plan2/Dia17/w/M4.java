/*
 * Drives the fourth timed exercise screen of the day, reading slot 04 of Dia17's static exercise
 * fields and counting down Dia17.timeSerie seconds. Each timer keeps running until one of its
 * ticks sees isPaused or isCanceled, which pause, info, the arrows and onPause set, and then it
 * cancels itself. Continue clears the flags and starts a new timer from the remaining time saved
 * by the last tick. Finishing or the right arrow shows P5, and the left arrow shows P4.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia17.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia17.Dia17;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia17.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia17.p.P5;

public class M4 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Flags checked by every timer's onTick; each timer ends itself on the first tick that finds
     * either one true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Seconds for this exercise, from Dia17.timeSerie; both the starting timer and the progress
     * percentage use it.
     */
    private int duration;
    /**
     * Remaining milliseconds saved by the last running tick; it is 0 before any tick and is what
     * continue restarts from.
     */
    private long timeRemaining = 0;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    @SuppressLint("SetTextI18n")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // This fragment uses Dia17's slot 04 fields; the slot 05 title is kept for the forward
        // announcement.
        ejercicio = Dia17.ejercicio04;
        desc = Dia17.desc04;
        gif = Dia17.gif04;
        video = Dia17.video04;
        ejercicioNext = Dia17.ejercicio05;

        TextView txtJ1 = view.findViewById(R.id.titulo);
        txtJ1.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // The animation is loaded by Glide from the gif string; playback is then toggled by the
        // lifecycle methods and buttons.
        Glide.with(this).load(gif).into(gifImageView);

        // Declara las variables como final
        final String title = ejercicio;
        // The values the info listener passes on are captured here, when the view is built.
        final String description = desc;
        final String gifUrl = gif;
        final String videoUrl = video;


        ImageView ejer4 = view.findViewById(R.id.ejer4);
        // The ejer4 indicator gets the ic_tool_8 image and a 100 pixel layout height, as ejer2 and
        // ejer3 do in M2 and M3.
        ejer4.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ejer4.getLayoutParams();
        params.height = 100;


        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Showing details stops the animation and sets isPaused, so the timer stops on its
                // next tick and needs continue to run again.
                gifImageView.stopAnimation();
                isPaused = true;

                // DetailActCls reads the values under titulo, desc, gif and video.
                Intent detailIntent = new Intent(getContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", title);
                detailIntent.putExtra("desc", description);
                detailIntent.putExtra("gif", gifUrl);
                detailIntent.putExtra("video", videoUrl);

                startActivity(detailIntent);
            }
        });


        // The voz and pito switches are fetched again on each use and default to true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A timeSerie of 20 means 20 seconds, so the first timer runs 20000 ms; a non-integer
        // string makes parseInt throw.
        duration = Integer.parseInt(Dia17.timeSerie);

        ImageView jugarBtn4 = view.findViewById(R.id.continuar);
        jugarBtn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new timer replaces the stopped one, starting at timeRemaining; pausing with
                // 5700 ms left resumes a 5.7 s countdown.
                gifImageView.startAnimation();
                isPaused = false; // Restaura el estado del temporizador
                isCanceled = false; // Restablecer el estado de cancelación

                // Crea un nuevo temporizador con la clase CountDownTimer, utilizando el tiempo restante y la duración del intervalo
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) { // Verifica si el temporizador está pausado o cancelado
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the full time remaining: with duration 20 and 5000 ms
                            // left, 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();

                // ttsManager is set further down in onCreateView, before this listener can run.
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }
            }
        });


        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }

                // The running timer keeps going until its next tick sees this flag and cancels,
                // leaving timeRemaining for a resume.
                isPaused = true; // Pausa el temporizador
            }
        });


        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags must be set before leaving, or the timer still running would later
                // call onCountdownFinish and navigate again.
                isPaused = true; // pausar temporizador
                isCanceled = true; // cancelar temporizador

                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.pausa);
                    String title = ejercicio;
                    // Going back announces pausa followed by this exercise's title.
                    ttsManager.initQueue(texto + title);
                }

                // P4 is loaded on the left arrow.
                loadFragment(new P4());
            }
        });


        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true; // pausar temporizador
                isCanceled = true; // cancelar temporizador

                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.pausa);
                    String titleNext = ejercicioNext;
                    // The forward cue names the slot 05 exercise, as onCountdownFinish does.
                    ttsManager.initQueue(texto + titleNext);
                }

                loadFragment(new P5());
            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Vaciar en sentido antihorario
        textView = view.findViewById(R.id.timer);

        // Creating the TTS helper here is early enough because only click handlers and
        // onCountdownFinish use it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // The countdown begins immediately, running duration * 1000 ms with 100 ms ticks;
        // progressBar and textView are already found, as onTick needs them.
        CountDownTimer timer = new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) { // Verifica si el temporizador está pausado o cancelado
                    // Seconds are truncated: 19950 ms shows 19.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guarda el tiempo restante
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onStart(){
        super.onStart();
        // Becoming visible restarts the animation only; the timer resumes only through the
        // continue button.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop(){
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Detiene la animación cuando la actividad se pausa
        // Pausing the fragment, for example when the detail screen opens, sets the same flag as
        // the pause button.
        isPaused = true; // pausar temporizador
    }

    private void onCountdownFinish() {
        // Progress is reset to 0 here because ticks, which normally set it, can stop short of
        // zero.
        progressBar.setProgress(0);

        // Whistle first if pito is on, then the next title if voz is on, then the move to P5.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String texto = getResources().getString(R.string.pausa);
            String titleNext = ejercicioNext;
            ttsManager.initQueue(texto + titleNext);
        }

        loadFragment(new P5());
    }




    /**
     * Replaces the content_main fragment using the host activity's fragment manager; the fragment
     * must be attached so getActivity() returns an activity.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes

    }


}
