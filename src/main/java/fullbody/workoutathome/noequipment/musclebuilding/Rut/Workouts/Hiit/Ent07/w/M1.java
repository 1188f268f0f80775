/*
 * Runs the timed screen for the first exercise of this HIIT routine. It reads the exercise's
 * title, description, GIF and video from static fields of Hiit07Act, shows them, and counts down
 * Hiit07Act.timeSerie seconds with a timer that ticks every 100 ms. Pause, Back, info and onPause
 * only raise isPaused, and the running timer cancels itself on its next tick; Continue then starts
 * a fresh timer from the saved timeRemaining. Reaching zero or pressing Next replaces this
 * fragment with a new P2 in R.id.content_main, with a whistle and a voice cue gated by the "pito"
 * and "voz" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent07.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent07.Hiit07Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent07.p.P2;

public class M1 extends Fragment {
    /**
     * Series length in whole seconds, parsed in onCreateView; it must be positive, since every
     * tick divides by duration * 10.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Copied from Hiit07Act each time the view is created, so a change to those static fields
     * shows only on the next onCreateView.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Raised by Pause, Back, info and onPause; a timer that sees it true on a tick cancels itself,
     * which freezes the countdown at the last stored timeRemaining.
     */
    private boolean isPaused = false;
    /**
     * Raised only by Next, together with isPaused, so a running timer cancels itself on its next
     * tick; Continue clears both flags.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick, and the starting point for Continue; it
     * stays 0 until the first tick, so Continue pressed before any tick starts a zero-length
     * timer.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Infla el diseño para este fragmento
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit, container, false);

        ejercicio = Hiit07Act.ejercicio01;//esta es la variable del titulo del ejercicio
        desc = Hiit07Act.desc01;//esta es la descripciòn corta
        gif = Hiit07Act.gif01;//este es el gif para visualizar el ejercicio
        video = Hiit07Act.video01;//este es el video para ver el ejercicio
        // Title of exercise 2, appended to the pause cue when this screen ends or Next is pressed.
        ejercicioNext = Hiit07Act.ejercicio02;

        // Obtiene el TextView del diseño y establece el texto
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the gif value into the view; its animation is then switched by onStart,
        // onStop, onPause and the buttons.
        Glide.with(this).load(gif).into(gifImageView);

        // Local copies read by the info listener, frozen at the values they hold when the view is
        // created.
        String titu = ejercicio;
        String des = desc;
        String gif1 = gif;
        String video1 = video;

        // Marks the ejer1 image in the shared layout with ic_tool_8 and a height of 100 px; the
        // params are changed before the first layout pass, so no requestLayout is needed.
        ImageView hacer = view.findViewById(R.id.ejer1);
        hacer.setImageResource(R.drawable.ic_tool_8);
        hacer.getLayoutParams().height = 100;
        ((LinearLayout) view.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown, and it stays paused on return
                // until Continue is pressed, because onResume is not overridden.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif1);
                intent.putExtra("video", video1);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timeSerie is not an integer string.
        duration = Integer.parseInt(Hiit07Act.timeSerie);

        ///////////////////////
        // Boton Continue Button
        ImageView btnContinue = view.findViewById(R.id.continuar);
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the stored remaining time, not from the full duration.
                long millisInFuture = timeRemaining;

                new CountDownTimer(millisInFuture, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Share of the series left, as a percent: with duration 30, the full
                            // 30000 ms gives 30000 / 300 = 100, and 15000 ms left gives 50.
                            int progress1 = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress1);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Pause requests are not applied directly; the timer stops itself here
                            // on the first tick after a flag is raised, up to 100 ms later.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // The "voz" preference defaults to true when unset, so voice cues are on by
                // default.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
            }
        });
        ///////////////////////

        // Boton Pause
        ImageView btnPause = view.findViewById(R.id.pausa);
        btnPause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pausa);
                }
                isPaused = true;
            }
        });

        // Boton Back
        ImageView back = view.findViewById(R.id.left);
        // On the first exercise, Back stops the GIF, hands the pause cue to ttsManager and pauses;
        // it loads no other screen.
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pausa);
                }
                isPaused = true;
            }
        });

        // Boton NextButton Button
        ImageView btnNext = view.findViewById(R.id.right);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are raised so any running timer stops on its next tick before this
                // fragment is replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String next = ejercicioNext;
                    ttsManager.initQueue(pausa + next);
                }
                loadFragment(new P2());
            }
        });
        /////////////////////

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the shrinking progress is drawn from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Created after the listeners are registered but before any click can run, so their
        // ttsManager calls find it non-null.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Full series length in milliseconds; the product is computed in int and then widened to
        // long.
        long millisInFuture = duration * 1000;

        // First countdown, started as soon as the view is built; its ticks share both flags and
        // timeRemaining with any timer that Continue starts.
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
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
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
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
        // Leaving the screen pauses the countdown, and nothing restarts it on resume, so the user
        // must press Continue.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Ends the series: empties the bar, plays the whistle if "pito" (default true) is set, hands
     * the pause cue plus the next title to ttsManager, then moves to P2.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String sn_pausa = getResources().getString(R.string.pausa);
            String next = ejercicioNext;
            ttsManager.initQueue(sn_pausa + next);
        }
        loadFragment(new P2());
    }

    /**
     * Replaces whatever sits in R.id.content_main of the host activity, without adding to the back
     * stack, so system Back does not return here; getActivity() is dereferenced, so the fragment
     * must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();

        // replace the Fragment with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);

        // save the changes
        fragmentTransaction.commit();
    }
}
