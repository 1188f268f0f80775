/*
 * Runs the rest countdown between the fifth and sixth exercises of the EstMusc02 routine. It shows
 * the upcoming exercise's name and GIF, counts down EstMusc02.timePause seconds, then replaces
 * itself in content_main with ExerciseFragment6. The timers and the buttons share the isPaused,
 * isCanceled and timeRemaining fields. A button only raises a flag, and the running timer cancels
 * itself on its next tick. Continuing builds a fresh timer from the last stored timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent02.EstMusc02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent02.exercise.ExerciseFragment5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent02.exercise.ExerciseFragment6;

public class P6 extends Fragment {
    /**
     * Rest length in whole seconds, parsed from EstMusc02.timePause; it also scales the progress
     * value.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Set by pause, info, navigation and onPause; a running timer cancels itself on the next tick
     * that sees it true.
     */
    private boolean isPaused = false;
    /**
     * Milliseconds left as of the last active tick; starts at 0 and is the start value for the
     * timer built by the continue button.
     */
    private long timeRemaining = 0;
    /**
     * Set only by the left and right buttons, so the timer stops before this fragment is replaced.
     */
    private boolean isCanceled = false;
    /**
     * ejercicio0Name is the previous exercise's name, spoken when going back; the others describe
     * the upcoming exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Previous exercise is number 05 and the upcoming one is 06, all read from static fields
        // of EstMusc02.
        ejercicio0Name = EstMusc02.ejercicio05;
        ejercicioName = EstMusc02.ejercicio06;
        ejercicioDesc = EstMusc02.desc06;
        ejercicioGif = EstMusc02.gif06;
        ejercicioVideo = EstMusc02.video06;

        TextView titulo;
        titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView imagen = view.findViewById(R.id.ejer6);
        imagen.setImageResource(R.drawable.ic_ejercicios);
        imagen.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = imagen.getLayoutParams();
        params.height = 100;

        //click en info
        LinearLayout info = view.findViewById(R.id.info);
        // Local copies that the anonymous click listener below captures.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Opening the detail screen also pauses the countdown; it resumes only when
                // continue is pressed.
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

        TextView info_pause = view.findViewById(R.id.textPausa);
        info_pause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause must hold an integer string, otherwise parseInt throws NumberFormatException
        // and no view is created.
        duration = Integer.parseInt(EstMusc02.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);

        //voz
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long interval = 100;
        // Whole rest length in milliseconds, e.g. a timePause of 30 gives 30000; the first timer
        // below starts from this as soon as the view is built.
        int dur = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only raises the flag; the timer stops on its next tick, and timeRemaining keeps
                // the last value shown.
                isPaused = true;

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String valueInString = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(valueInString);
                }
            }
        });

        //izquierda
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the running timer cancels on its next tick instead of
                // running on after the replace.
                isPaused = true;
                isCanceled = true;

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                // Going left returns to ExerciseFragment5 after announcing the previous exercise.
                loadFragment(new ExerciseFragment5());
            }
        });

        //derecha
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Going right skips the rest of the pause and opens ExerciseFragment6 at once.
                loadFragment(new ExerciseFragment6());
            }
        });

        //boton continuar
        ImageView btncontinuar = view.findViewById(R.id.continuar);
        btncontinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String valueInString = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(valueInString);
                }
                // Flags are cleared before the new timer starts, or its first tick would cancel
                // it; that timer counts from timeRemaining, not dur, and its finish only loads
                // ExerciseFragment6, without whistle or spoken name.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Timer que realiza la cuenta atrás del temporizador de pausa
                new CountDownTimer(timeRemaining, interval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage of dur: with duration 30, duration*10
                            // is 300, so 15000 ms left gives 15000 / 300 = 50, and 30000 gives
                            // 100.
                            int progress = (int)((millisUntilFinished)/(duration*10));
                            progressBar.setProgress(progress);
                            // Stored on every active tick so continue resumes from the last point
                            // shown.
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Si el temporizador está pausado o cancelado, cancelarlo
                        }
                    }
                    @Override
                    public void onFinish() {
                        loadFragment(new ExerciseFragment6());
                    }
                }.start();
            }
        });

        // Timer que realiza la cuenta atrás del temporizador de pausa
        new CountDownTimer(dur, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int)((millisUntilFinished)/(duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Si el temporizador está pausado o cancelado, cancelarlo
                }
            }

            @Override
            public void onFinish() {
                //pito
                boolean pito = sharedPref.getBoolean("pito", true);
                // Whistle and spoken name belong only to the first timer's finish.
                if (pito) {
                    SoundPool.playWhistle(getContext());
                }

                //voz
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0);
                loadFragment(new ExerciseFragment6());
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; a countdown paused by onPause stays paused until continue is
        // pressed.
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
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main; getActivity() is dereferenced, so the fragment
     * must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
