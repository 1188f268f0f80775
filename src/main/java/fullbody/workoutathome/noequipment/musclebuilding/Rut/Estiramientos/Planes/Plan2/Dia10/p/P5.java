/*
 * Runs the pause countdown that leads into exercise 05 of Dia10, showing its name, demo animation
 * and a draining timer bar. onCreateView pulls the exercise fields from Dia10's statics, attaches
 * the button handlers and starts a CountDownTimer lasting Dia10.timePause seconds. The timers hold
 * no reference and cancel themselves on the next tick once isPaused or isCanceled is true.
 * Continue starts a new timer from the stored timeRemaining. When the time runs out, or on the
 * right arrow, M5 replaces this fragment; the left arrow brings back M4.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia10.p;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia10.Dia10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia10.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia10.w.M5;

public class P5 extends Fragment {
    private ProgressBar progressBar;
    /**
     * Seconds of pause taken from Dia10.timePause, also used to scale the progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;

    private GifImageView gifImageView;

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private TextView textView;
    private TTSManager ttsManager = null;

    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated on every live tick; continue starts its new countdown from this value, which is 0
     * before the first tick.
     */
    private long timeRemaining = 0;

    /**
     * The previous exercise's name, read out when the user steps back to M4.
     */
    String ejercicio0Name;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate (R.layout.fragment_clase_ejercicio_pause, container, false);

        // Index 04 is the preceding exercise, while the 05 fields below describe the one this
        // pause leads into.
        ejercicio0Name = Dia10.ejercicio04;

        ejercicioName = Dia10.ejercicio05;
        ejercicioDesc = Dia10.desc05;
        ejercicioGif= Dia10.gif05;
        ejercicioVideo= Dia10.video05;

        // Captured as finals for the anonymous detail-screen listener.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        TextView textTitulo = (TextView) view.findViewById(R.id.titulo);
        textTitulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer = (ImageView) view.findViewById(R.id.ejer5);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter( ContextCompat.getColor(getContext(), R.color.color_rojo_dark ), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        LinearLayout titulo = view.findViewById(R.id.info);
        // Tapping the info area halts the timer and the animation before launching DetailActCls
        // with this exercise's title, description, gif and video.
        titulo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view2) {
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

        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a whole number.
        duration = Integer.parseInt(Dia10.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the shrinking bar empties from the other side.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a 30 second pause gives 30000 ms.
        final long overallTimeInMillis = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        // Only the flag changes here; the live timer cancels itself on its next tick, within 100
        // ms.
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausado = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausado);
                }
            }
        });

        // Left
        ImageView left = view.findViewById(R.id.left);
        // Back navigation raises both flags so the countdown dies, announces the earlier exercise
        // and shows M4.
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M4());
            }
        });

        // Right
        ImageView right = view.findViewById(R.id.right);
        // Forward navigation raises both flags, speaks this exercise's name and shows M5 without
        // waiting for the countdown.
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M5());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        // A paused countdown is never restarted; instead both flags are cleared and a new timer
        // covers whatever timeRemaining held.
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(pausa);
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                long timeRemainingCurrent = timeRemaining;
                new CountDownTimer(timeRemainingCurrent, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage of the pause: with duration 30 the
                            // divisor is 300, so 15000 ms left gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // A resumed countdown ends by showing M5 only, skipping the whistle and the
                    // announcement of the first timer.
                    public void onFinish() {
                        loadFragment(new M5());
                    }
                }.start();
            }
        });

        // This timer starts right away when the view is built, with a tick every 100 ms.
        new CountDownTimer(overallTimeInMillis, 100) {

            public void onTick(long millisUntilFinished) {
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
                // Both cues are on by default when the "pito" or "voz" preference has never been
                // set.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Forces the bar to empty, since the final tick can leave a small value.
                progressBar.setProgress(0);
                loadFragment(new M5());
            }

        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation resumes on start; the countdown stays stopped while isPaused is true.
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
        // Leaving the foreground, for example for the detail activity, stops the countdown through
        // the shared flag.
        isPaused = true;
    }

    /**
     * Replaces whatever fragment is in content_main with the given one; without a back-stack
     * entry, back navigation does not return to this screen.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
