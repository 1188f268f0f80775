/*
 * Drives the timed session for exercise 14 as a Fragment: on view creation it copies that
 * exercise's title, description, GIF and video, and exercise 15's title, from M7_4Activity's
 * statics, then plays the GIF and starts a timeSerie-second countdown shown as seconds and as a
 * progress percentage. The flags isPaused and isCanceled and the field timeRemaining tie the
 * timers together: a timer only stops by cancelling itself on a tick that finds a flag set, and
 * continue launches a fresh timer from the last recorded time. Completion and the right arrow load
 * P15; the left arrow loads P14.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent04.w;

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
import com.bumptech.glide.RequestManager;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent04.M7_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent04.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent04.p.P15;

/**
 * Must live in an activity whose layout has R.id.content_main.
 */
public class M14 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Countdown length in seconds from M7_4Activity.timeSerie; it must parse as an integer and be
     * non-zero, as each tick divides by duration * 10.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TextView textView;

    private TTSManager ttsManager = null;
    /**
     * A set flag takes effect lazily: the running timer cancels itself only on its next 100 ms
     * tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds as of the last updating tick; this is the starting point for the
     * continue button.
     */
    private long timeRemaining = 0;
    /**
     * Exercise 14's details plus the title of exercise 15, used by the skip-forward and finish
     * announcements.
     */
    String ejercicio, desc, gif, ejercicioNext, video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read once per view creation; M7_4Activity must have filled these statics first.
        ejercicio = M7_4Activity.ejercicio14;
        desc = M7_4Activity.desc14;
        gif = M7_4Activity.gif14;
        video = M7_4Activity.video14;
        ejercicioNext = M7_4Activity.ejercicio15;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide ties the load to this fragment's lifecycle.
        final RequestManager glideManager = Glide.with(this);
        glideManager.load(gif).into(gifImageView);

        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView img = view.findViewById(R.id.ejer14);
        img.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams params = img.getLayoutParams();
        // A height of 100 raw pixels, not density-independent units, set on the params before the
        // first layout.
        params.height = 100;

        LinearLayout detail = view.findViewById(R.id.info);

        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Halts the GIF and countdown while DetailActCls is shown; coming back restarts
                // the GIF in onStart, but the countdown only resumes via continue.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);

            }
        });

        // Obtener el valor de la preferencia
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        duration = Integer.parseInt(M7_4Activity.timeSerie);

        // Botón continuar
        ImageView back = view.findViewById(R.id.continuar);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();
                // The flags must be false before start(), or the new timer would cancel on its
                // first tick.
                isPaused = false;
                isCanceled = false;

                // Worked case: a pause at 8,300 ms starts this timer at 8,300 ms, so the readout
                // resumes at 8.
                long timeRemainingSnapshot = timeRemaining;
                new CountDownTimer(timeRemainingSnapshot, 100) {
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {

                            // Truncated seconds: 999 ms reads 0.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Share of the run remaining: duration 45 with 9,000 ms left gives
                            // 9000 / 450 = 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }

                    }

                    public void onFinish() {
                       onCountdownFinish();
                    }
                }.start();

                // The prompt depends on "voz", which defaults to on if never saved.
                boolean getVoz = sharedPref.getBoolean("voz", true);
                if (getVoz) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

            }
        });

//---------------------------------------------------------------------------------------------

        // Obtener imagen de Pausa
        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                boolean getVoz = sharedPref.getBoolean("voz", true);
                if (getVoz) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

                // The timer keeps counting until its next tick sees this, then cancels;
                // timeRemaining holds the last tick for continue.
                isPaused = true;

            }
        });

//---------------------------------------------------------------------------------------------

        ImageView skipBack = view.findViewById(R.id.left);
        skipBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The flags go up before the swap so the old timer stops on its next tick.
                isPaused = true;
                isCanceled = true;

                // text to speech------------------------------------------------------------------------------------
                boolean getVoz = sharedPref.getBoolean("voz", true);
                if (getVoz) {
                    String text = getResources().getString(R.string.pausa);
                    String textTwo =  ejercicio;
                    // Speaks pausa immediately followed by this exercise's title.
                    ttsManager.initQueue(text + textTwo);
                }

                // carga fragment de pausa---------------------------------------------------------------------------
                Fragment exercisePauseFragment2 = new P14();
                // The left arrow leads to P14; finishing and the right arrow lead to P15.
                loadFragment(exercisePauseFragment2);

            }
        });

//---------------------------------------------------------------------------------------------

        ImageView skipForward = view.findViewById(R.id.right);
        skipForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                // text to speech------------------------------------------------------------------------------------
                boolean getVoz = sharedPref.getBoolean("voz", true);
                if (getVoz) {
                    String text = getResources().getString(R.string.pausa);
                    // This is the same announcement as a finished countdown.
                    String textTwo =  ejercicioNext;
                    ttsManager.initQueue(text + textTwo);
                }

                // carga próximo fragment---------------------------------------------------------------------------
                Fragment exerciseExerciseBreak = new P15();
                loadFragment(exerciseExerciseBreak);

            }
        });
//---------------------------------------------------------------------------------------------

        // Inicialización de progressBar y textView
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn, so the bar appears mirrored as its value falls.
        progressBar.setRotation(180);
        // Both views are assigned before the first timer starts, since its ticks write to them.
        textView = view.findViewById(R.id.timer);

        // inicialización de text to speech-------------------------------------------------------------------------------------
        ttsManager = new TTSManager();
        // Created after the listeners are attached; they only use it when clicked.
        ttsManager.init(getContext());

        // Primer cuenta regresiva-------------------------------------------------------------------------------
        long millisInFuture = duration * 1000;
        // Starts immediately: duration 45 becomes 45,000 ms, ticking every 100 ms.
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // tiempo countdown---------------------------------------------------------------------------------
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {

                onCountdownFinish();

            }
        }.start();

        return view;
    }

    // Recarga gif
    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; the countdown waits for continue.
        gifImageView.startAnimation();
    }

    // Método para pausar la animación cuando la vista no está en pantalla
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    // Método para pausar la animación cuando la vista entra en pausa
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Any fragment pause, including opening DetailActCls, stops the countdown at its next
        // tick.
        isPaused = true;
    }

    /**
     * Wraps up exercise 14: resets the bar, whistles if "pito" is on, announces exercise 15 if
     * "voz" is on, and shows P15.
     */
    private void onCountdownFinish() {
        // fin de la cuenta regresiva-------------------------------------------------------------------------
        progressBar.setProgress(0);

        boolean getPito = sharedPref.getBoolean("pito", true);
        if (getPito) {
            SoundPool.playWhistle(getContext());
        }

        boolean getVoz = sharedPref.getBoolean("voz", true);
        if (getVoz) {
            String text = getResources().getString(R.string.pausa);
            String textTwo =  ejercicioNext;
            ttsManager.initQueue(text + textTwo);
        }

        Fragment exerciseBreak = new P15();
        loadFragment(exerciseBreak);

    }

    /**
     * Swaps the given fragment into R.id.content_main; the fragment must be attached, since
     * getActivity() is null otherwise.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // commit() queues the replace for the main thread instead of applying it immediately.
        transaction.commit();
    }
}
