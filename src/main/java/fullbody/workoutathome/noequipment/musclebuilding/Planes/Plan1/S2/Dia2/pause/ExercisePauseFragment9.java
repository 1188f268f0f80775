/*
 * Runs the timed rest that comes before the exercise stored in Dia02ActTime's 09 fields, showing
 * that exercise's title and gif, a seconds counter and a draining progress bar, and then replacing
 * itself with M9 in the host's content area. A countdown started in onCreateView refreshes the
 * counter and bar on each tick, and when it ends it can whistle, can speak the exercise name, and
 * then loads M9. Click listeners, lifecycle callbacks and timers share isPaused, isCanceled and
 * timeRemaining. Pausing or navigating sets the flags so the live timer cancels itself, and
 * Continue clears them and starts a new timer from timeRemaining. Back loads M8 and Next loads M9
 * immediately.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia2.pause;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia2.Dia02ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia2.exercise.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia2.exercise.M9;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Fragmento con que se muestra el ejercicio al usuario
 */
public class ExercisePauseFragment9 extends Fragment {

    /**
     * Rest length in whole seconds, parsed from Dia02ActTime.timePause, which must be plain digits
     * or parseInt throws NumberFormatException. It scales both the starting millisecond count and
     * the progress divisor.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;


    /**
     * The running countdown checks both flags on each tick and cancels itself if either is true,
     * without touching the screen.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the last millisecond count stored by a live tick, and Continue resumes from it. It is
     * still 0 before the first tick, so an early Continue starts a timer of 0 ms.
     */
    private long timeRemaining = 0;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Titulo del ejercicio
        ejercicio0Name = Dia02ActTime.ejercicio08;
        // The screen previews exercise 09, while the 08 name serves only the spoken cue of the
        // Back button.
        ejercicioName = Dia02ActTime.ejercicio09;
        ejercicioDesc = Dia02ActTime.desc09;
        ejercicioGif = Dia02ActTime.gif09;
        ejercicioVideo = Dia02ActTime.video09;
        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // gif imageview
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);


        //iconox
        ImageView vicono23 = (ImageView) view.findViewById(R.id.ejer9);
        vicono23.setImageResource(R.drawable.ic_ejercicios);
        vicono23.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Highlights the ejer9 icon by tinting it dark red and fixing its layout height at 100
        // pixels.
        vicono23.getLayoutParams().height = 100;

        // Final copies for the info listener, fixed at the values read when the view was created.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout hoy = (LinearLayout) view.findViewById(R.id.info);
        hoy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Showing the detail screen pauses the countdown. onStart later restarts only the
                // gif, so the countdown waits for Continue.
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

        // Set preparate
        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // SharePreferent
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());

        //Reloj-01
        duration = Integer.parseInt(Dia02ActTime.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The 180-degree rotation flips the bar's fill direction, so it shrinks visibly as
        // progress drops toward 0.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);


        //voz
        ttsManager = new TTSManager();
        // All spoken cues pass through this helper's initQueue, each only when the "voz"
        // preference is on, which is the default when it is unset.
        ttsManager.init(this.getContext());
        // Countdown start in milliseconds: for example, a timePause of "45" gives 45000.
        long time = duration * 1000;

        // Pausa
        ImageView imgPausa = (ImageView) view.findViewById(R.id.pausa);
        imgPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pause just sets the flag, and the timer cancels on its next tick, so
                // timeRemaining keeps its last stored value.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        // Anterior
        ImageView vleft = (ImageView) view.findViewById(R.id.left);
        vleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before navigating, so any running timer cancels itself and
                // never loads M9 over M8.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M8());
            }
        });

        // Siguiente
        ImageView vright = (ImageView) view.findViewById(R.id.right);
        vright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Ends the rest early and opens M9, speaking the name of the exercise about to
                // start.
                loadFragment(new M9());
            }
        });

        // Continuar
        ImageView vcontinuar = (ImageView) view.findViewById(R.id.continuar);
        vcontinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                // Flags are cleared before the new timer exists, otherwise its first tick would
                // cancel it.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long timed = timeRemaining;
                // A fresh timer in place of the stopped one. Its onFinish loads M9 but, unlike the
                // first timer, plays no whistle and speaks no name.
                new CountDownTimer(timed, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Detener si está en pausa o cancelado
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Truncating division: 4999 ms left displays "4".
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Hundredths of the rest still left: with duration 45 the divisor is
                            // 450, so 45000 ms gives 100 and 9000 ms gives 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M9());
                    }
                }.start();
            }
        });


        //Timer
        new CountDownTimer(time, 100) {
            // The first countdown begins when the view is built and ticks every 100 ms, with the
            // same flag check as the Continue timer.
            public void onTick(long millisUntilFinished) {
                // Detener si está en pausa o cancelado
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // The whistle sounds when "pito" is on or unset, and then the exercise name is
                // queued if "voz" allows it.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());

                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // The bar is set to 0 explicitly, since the final tick can leave it slightly
                // above.
                progressBar.setProgress(0);
                loadFragment(new M9());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes the gif when the fragment becomes visible again, but does not restart the
        // countdown.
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
        // Going to the background pauses the countdown, and only Continue resets this flag.
        isPaused = true;

    }

    //fragment navegation
    public void loadFragment(Fragment fragment) {
        // Replaces the fragment in R.id.content_main with the given one, and commit queues the
        // change rather than applying it immediately.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
