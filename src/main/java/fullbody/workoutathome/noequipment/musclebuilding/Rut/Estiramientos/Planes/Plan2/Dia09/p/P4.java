/*
 * Runs the rest countdown between exercises 3 and 4 of day 09. onCreateView reads the next
 * exercise's name, description, gif and video from static fields of Dia09, fills the pause layout,
 * wires the buttons and starts a countdown of Dia09.timePause seconds. The buttons and the timers
 * share isPaused, isCanceled and timeRemaining: a tick that sees either flag set cancels its own
 * timer, and the continue button builds a fresh timer from timeRemaining. Every way out, whether
 * the timer ending, back or next, goes through loadFragment, which swaps this screen for an
 * exercise screen.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia09.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia09.Dia09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia09.exercisefragments.ExerciseTimerFragment3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia09.exercisefragments.ExerciseTimerFragment4;

/**
 * Rest screen shown before exercise 4 of this day; it counts down the pause and then moves on to
 * ExerciseTimerFragment4. Going back leads to ExerciseTimerFragment3 and going forward to
 * ExerciseTimerFragment4.
 */
public class P4 extends Fragment {


    /**
     * ejercicio0Name holds the previous exercise's name, spoken only when going back; the other
     * four describe the upcoming exercise shown on this screen.
     */
    String ejercicioName, ejercicioGif, ejercicioVideo, ejercicioDesc, ejercicio0Name;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Both flags are read only inside onTick, so setting them stops a running timer at its next
     * tick, and the timers tick every 100 ms, not at the moment of the click.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran; both timers write it and the continue button
     * reads it to resume from that point.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The static fields are read once, when the view is built; later changes to them do not
        // reach this screen.
        ejercicio0Name = Dia09.ejercicio03;
        ejercicioName = Dia09.ejercicio04;
        ejercicioDesc = Dia09.desc04;
        ejercicioGif = Dia09.gif04;
        ejercicioVideo = Dia09.video04;

        // titulo
        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // imagen gif
        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // ejercicios hechos
        ImageView ej4 = root.findViewById(R.id.ejer4);
        // Highlights the fourth marker in the row of exercise icons; the height of 100 is set
        // through layout params, so it is in pixels.
        ej4.setImageResource(R.drawable.ic_ejercicios);
        ej4.setColorFilter(ContextCompat
                .getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ej4.getLayoutParams().height = 100;

        // The final copies let the anonymous click listener send the values as they were when the
        // view was built.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        // info
        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details screen stops the countdown. Coming back does not restart it:
                // onStart restarts only the gif, so the user has to tap continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent infoIntent = new Intent(getContext(), DetailActCls.class);
                infoIntent.putExtra("titulo", titu);
                infoIntent.putExtra("desc", des);
                infoIntent.putExtra("gif", g);
                infoIntent.putExtra("video", v);
                startActivity(infoIntent);
            }
        });

        // texto
        TextView texto = root.findViewById(R.id.textPausa);
        texto.setText(R.string.preparate);

        // duracion
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a whole number; the
        // value is seconds and is turned into milliseconds below.
        duration = Integer.parseInt(Dia09.timePause);

        // progressbar
        progressBar = root.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it drain from the other side as progress falls.
        progressBar.setRotation(180);

        // timer
        textView = root.findViewById(R.id.timer);

        // voz
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        final long millis = duration * 1000;

        // pausa
        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // The "voz" preference defaults to true, so speech stays on unless the user
                // switched it off.
                Boolean value = sharedPref.getBoolean("voz", true);
                if (value) {
                    String name = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(name);
                }// end if
            }// end click
        });//pausa

        // atras
        ImageView atras = root.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes the running timer cancel itself on its next tick
                // instead of reaching onFinish, which would load ExerciseTimerFragment4 after this
                // screen has already gone back.
                isPaused = true;
                isCanceled = true;
                Boolean value = sharedPref.getBoolean("voz", true);
                if (value) {
                    // Going back announces exercise 3, the screen being returned to.
                    String name = ejercicio0Name;
                    ttsManager.initQueue(name);
                }// end if
                loadFragment(new ExerciseTimerFragment3());
            }// end click
        });// atras

        // siguiente
        ImageView siguiente = root.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Boolean value = sharedPref.getBoolean("voz", true);
                if (value) {
                    // Skipping ahead announces exercise 4, the same name the timer would speak on
                    // finishing.
                    String name = ejercicioName;
                    ttsManager.initQueue(name);
                }// end if
                loadFragment(new ExerciseTimerFragment4());
            }// end click
        });

        // continuar
        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Boolean value = sharedPref.getBoolean("voz", true);
                if (value) {
                    String name = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(name);
                }// end if

                gifImageView.startAnimation();
                // The flags are cleared before the new timer is built; otherwise its first tick
                // would find isPaused still true and cancel it at once.
                isPaused = false;
                isCanceled = false;

                // contador
                long countDown = timeRemaining;
                // The timer is rebuilt from timeRemaining. If the pause came before the first
                // tick, timeRemaining is still 0, and the timer finishes at once and moves on to
                // ExerciseTimerFragment4.
                CountDownTimer countDownTimer = new CountDownTimer(countDown, 100) {
                    @Override
                    public void onTick(long leftTimeInMillis) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Seconds are truncated, so 2999 ms left shows "2".
                            long seconds = leftTimeInMillis / 1000;
                            textView.setText(String.valueOf(seconds));

                            // Progress is the share of the pause still left: with a 30 s pause,
                            // 30000 ms left gives 30000 / 300 = 100 and 15000 ms gives 50.
                            int progress = (int) (leftTimeInMillis / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = leftTimeInMillis;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, finishing after a resume neither whistles nor
                        // speaks the next exercise's name.
                        loadFragment(new ExerciseTimerFragment4());
                    }
                };
                countDownTimer.start();
            }
        });

        // The first countdown starts as soon as the view is created and runs for the full pause.
        CountDownTimer countDownTimer = new CountDownTimer(millis, 100) {
            public void onTick(long leftTimeInMillis) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    long seconds = leftTimeInMillis / 1000;
                    textView.setText(String.valueOf(seconds));

                    int progress = (int) (leftTimeInMillis / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = leftTimeInMillis;
                }
            }

            public void onFinish() {
                // The "pito" preference also defaults to true, so the whistle plays when the pause
                // ends unless the user disabled it.
                Boolean valuePito = sharedPref.getBoolean("pito", true);
                if (valuePito) {
                    SoundPool.playWhistle(getContext());
                }// end if

                Boolean value = sharedPref.getBoolean("voz", true);
                if (value) {
                    String name = ejercicioName;
                    ttsManager.initQueue(name);
                }// end if
                // The last tick can leave the bar just above zero, so it is cleared before
                // leaving.
                progressBar.setProgress(0);
                loadFragment(new ExerciseTimerFragment4());
                                                                }
                                                            };
        countDownTimer.start();


        return root;
    }// end create


    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts here; isPaused is left as it is, so a stopped countdown stays
        // stopped.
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
        // Any time this fragment pauses, for example under the details activity or with the app in
        // the background, the countdown stops at its next tick until continue is tapped.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever fragment sits in R.id.content_main of the host activity; commit() only
        // schedules the change, so code after a call still runs on this fragment.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}// end class
