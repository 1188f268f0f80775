/*
 * Runs the timed screen for one exercise of the Dia23 routine, using its 04 entries. onCreateView
 * reads this exercise's name, description, gif and video, plus the name of the 05 exercise, from
 * static Dia23 fields. It then wires the info, play, pause, left and right buttons and starts a
 * countdown of Dia23.timeSerie seconds. The timers, buttons and lifecycle callbacks coordinate
 * through isPaused, isCanceled and timeRemaining: a raised flag cancels the active timer at its
 * next tick, and play makes a fresh timer from the stored time. When a countdown ends,
 * onCountdownFinish whistles, speaks and loads a P5.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia23.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia23.Dia23;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia23.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia23.p.P5;

public class ExerciseTimerFragment4 extends Fragment {
    private GifImageView gifImageView;
    /**
     * Seconds per exercise, parsed from Dia23.timeSerie. It sets the first countdown and is a
     * divisor in the progress step, so it must be above zero: 0 makes duration * 10 divide by zero
     * on the first tick.
     */
    private int duration;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Tested on each tick, and true makes the timer cancel itself. Info, pause, left, right and
     * onPause set it; only play resets it.
     */
    private boolean isPaused = false;
    /**
     * Set just by the left and right buttons, together with isPaused, and reset by play.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds remaining at the most recent unpaused tick; play resumes from it. It is zero
     * until one such tick has run.
     */
    private long timeRemaining = 0;
    String ejercicio;
    String desc;
    String gif;
    private TextView textView;
    String video;
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        ejercicio = Dia23.ejercicio04;
        desc = Dia23.desc04;
        gif = Dia23.gif04;
        video = Dia23.video04;
        ejercicioNext = Dia23.ejercicio05;

        TextView title = rootView.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);

        Glide.with(this).load(gif).into(gifImageView);

        // Final copies captured for the info listener, fixed at the values read when the view was
        // created.
        final String title2 = ejercicio;
        final String desc2 = desc;
        final String gif2 = gif;
        final String video2 = video;

        ImageView ej2 = rootView.findViewById(R.id.ejer4);
        ej2.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = ej2.getLayoutParams();
        // Establecer las nuevas dimensiones en píxeles
        int newWidth = 100;
        layoutParams.height = newWidth;

        LinearLayout info = rootView.findViewById(R.id.info);

        // Info stops the gif and the countdown like pause does, without speech. It then starts
        // DetailActCls with the title, description, gif and video as extras titulo, desc, gif and
        // video.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo",title2);
                i.putExtra("desc",desc2);
                i.putExtra("gif",gif2);
                i.putExtra("video",video2);
                startActivity(i);

            }
        });

        // Stores the "voz" (speech) and "pito" (whistle) switches; each lookup falls back to true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException for null or non-numeric text, so timeSerie
        // must be whole seconds such as "30".
        duration = Integer.parseInt(Dia23.timeSerie);
        ImageView play = rootView.findViewById(R.id.continuar);

        // Resume builds a new timer from timeRemaining instead of reusing the earlier one.
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                // Reset before start(), because a tick that still sees a raised flag cancels the
                // timer at once.
                isPaused = false;
                isCanceled = false;


                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100){

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {

                            this.cancel();
                        } else {

                            // Integer division drops the fraction: 12500 ms left shows as 12.
                            long secondsUntilFinished = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(secondsUntilFinished));


                            // Maps the time left onto 100 at full length. With duration 40 the
                            // divisor is 400, so 40000 gives 100 and 10000 gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10)) ;
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;

                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    // ttsManager is assigned further down in onCreateView; no click can reach this
                    // before that method returns, so it is already set here.
                    ttsManager.initQueue(textToSpeak);
                }
            }
        });

        ImageView pause = rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }
                // Raising the flag is the whole stop: the next tick cancels the timer, and
                // timeRemaining keeps its last unpaused value.
                isPaused = true;

            }
        });


        ImageView botonIzquierdo = rootView.findViewById(R.id.left);
        botonIzquierdo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are raised before navigating, so this fragment's timer cancels itself
                // at its next tick.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.pausa);
                    String nextExer = ejercicio;
                    // Speaks the pausa string plus the current exercise's name, then replaces the
                    // content with a new P4.
                    ttsManager.initQueue(textToSpeak + nextExer);
                }
                loadFragment(new P4());

            }
        });

        ImageView botonderecho = rootView.findViewById(R.id.right);
        botonderecho.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Matches the left button, but it announces the following exercise and loads P5,
                // as onCountdownFinish does.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.pausa);
                    String nextExer = ejercicioNext;
                    ttsManager.initQueue(textToSpeak + nextExer);
                }

                loadFragment(new P5());

            }
        });


        progressBar = rootView.findViewById(R.id.progressBar);
        // The 180-degree turn makes a value falling from 100 toward 0 empty the bar from the
        // opposite end.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // An int product that is then widened to long; 60 seconds gives 60000 ms.
        long countDownTime = duration * 1000;
        CountDownTimer countDownTimer = new CountDownTimer(countDownTime, 100){
            @Override
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {

                    this.cancel();
                } else {

                    long secondsUntilFinished = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(secondsUntilFinished));


                    int progress = (int) (millisUntilFinished / (duration * 10)) ;
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;

                }}

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        countDownTimer.start();


        return rootView;
    }


    @Override
    public void onStart() {
        super.onStart();


        // The gif restarts on each start, but the countdown does not; after onPause only play
        // resumes it.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener el GIF al salir del fragmento
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausar el GIF cuando el fragmento pasa a segundo plano
        gifImageView.stopAnimation();
        // Halts the countdown on its next tick once the fragment leaves the foreground, keeping
        // timeRemaining for play.
        isPaused = true;
    }

    private void onCountdownFinish() {

        progressBar.setProgress(0);
        // The whistle and speech come before loadFragment, while the fragment is still attached,
        // as getContext and getResources require.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());

        }
        if (sharedPref.getBoolean("voz", true)) {
            String textToSpeak = getResources().getString(R.string.pausa);
            String nextExer = ejercicioNext;
            ttsManager.initQueue(textToSpeak + nextExer);
        }


        loadFragment(new P5());


    }
    /**
     * Places the given fragment into R.id.content_main of the host activity. getActivity() must
     * not be null, so the fragment has to be attached; commit() applies the change later on the
     * main thread.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }




}
