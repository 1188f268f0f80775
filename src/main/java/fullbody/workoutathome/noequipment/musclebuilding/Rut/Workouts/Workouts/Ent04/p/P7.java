/*
 * Shows a timed rest screen ahead of the exercise whose name, description, GIF and video it copies
 * from Ent04Activity's ejercicio07, desc07, gif07 and video07 fields, and replaces itself with M7
 * when the countdown ends. onCreateView builds the view, starts the countdown and wires the
 * buttons, which can pause, resume, open details, or jump to M6 or M7. The flags isPaused and
 * isCanceled and the value timeRemaining are shared by the listeners, both timers and onPause. A
 * running timer stops itself on its next tick once either flag is set, and the continue button
 * starts a fresh timer from timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent04.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent04.Ent04Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent04.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent04.w.M7;

public class P7 extends Fragment {
    /**
     * Name of the exercise this rest leads into. It is shown as the title, sent to the detail
     * screen, and spoken on skip or when the rest ends.
     */
    String ejercicioName;

    String ejercicioDesc;

    String ejercicioGif;

    String ejercicioVideo;

    /**
     * Name read from Ent04Activity.ejercicio06. It is spoken when the left control goes back to
     * M6.
     */
    String ejercicio0Name;

    private SharedPreferences sharedPref;

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in whole seconds, parsed from Ent04Activity.timePause. It also scales the
     * progress value.
     */
    private int duration;

    private GifImageView gifImageView;

    private TTSManager ttsManager = null;

    /**
     * Set by the pause, info, left and right controls and by onPause. While it or isCanceled is
     * true, each tick of a running timer cancels that timer.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Milliseconds left at the last tick that ran unpaused. The continue button restarts the
     * countdown from here, so the value is 0 until the first such tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Ent04Activity.ejercicio06;
        ejercicioName = Ent04Activity.ejercicio07;
        ejercicioDesc = Ent04Activity.desc07;
        ejercicioGif = Ent04Activity.gif07;
        ejercicioVideo = Ent04Activity.video07;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView info = view.findViewById(R.id.ejer7);
        info.setImageResource(R.drawable.ic_ejercicios);
        info.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Changes the height in pixels through the view's existing layout params.
        info.getLayoutParams().height = 100;

        // These locals are captured by the info listener, so the extras carry the values read when
        // the view was built.
        String title = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        LinearLayout layoutinfo = view.findViewById(R.id.info);
        layoutinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Halts the countdown while the detail activity is open; only the continue button
                // resumes it.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView txtPausa = view.findViewById(R.id.textPausa);
        txtPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(Ent04Activity.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turns the bar by 180 degrees, so its fill is drawn from the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // All spoken cues below go through initQueue on this instance, and only when the voz
        // preference is true, which is the default when the key is absent.
        ttsManager.init(getContext());

        // Calcula el tiempo total en milisegundos
        long totalTimeInMillis = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausita = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausita);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting isCanceled as well as isPaused makes the running timer cancel itself on
                // its next tick after this screen is replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio6 = ejercicio0Name;
                    ttsManager.initQueue(ejercicio6);
                }

                loadFragment(new M6());
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio7 = ejercicioName;
                    ttsManager.initQueue(ejercicio7);
                }
                // Skips the remaining rest and goes straight to M7.
                loadFragment(new M7());
            }
        });
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
                // Both flags are cleared before the new timer starts; otherwise its first tick
                // would cancel it at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from timeRemaining. This timer's onFinish loads M7 without the whistle
                // or spoken name that the first timer plays.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives progress as a share of the full rest. For example, with
                            // duration 10 the total is 10000 ms, and at 4300 ms left 4300 / 100
                            // gives 43.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M7());
                    }
                }.start();
            }
        });

        // Starts as soon as the view is built, with a 100 ms interval. Each unpaused tick keeps
        // the label, the bar and timeRemaining in step.
        new CountDownTimer(totalTimeInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualizar la vista mientras el temporizador está en funcionamiento
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Detener el temporizador si está en pausa
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle plays only if the pito preference is true, which is the default.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio7 = ejercicioName;
                    ttsManager.initQueue(ejercicio7);
                }
                // Empties the bar before handing over to M7.
                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // gifImageView is assigned in onCreateView, which runs before onStart. This does not clear
        // isPaused, so a paused countdown stays stopped.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Pausa el GIF cuando la vista no está activa
    }


    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Pausa el GIF cuando la vista no está activa
        // Leaving the screen pauses the countdown, which resumes only through the continue button.
        isPaused = true;
    }

    /**
     * Swaps the fragment in R.id.content_main for the given one. getActivity() is dereferenced, so
     * this fragment must be attached. commit schedules the change rather than applying it at once.
     */
    public void loadFragment(Fragment fragment) {
        // get the activity's FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
