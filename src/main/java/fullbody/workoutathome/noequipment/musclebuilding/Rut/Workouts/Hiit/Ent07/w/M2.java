/*
 * Runs the timed screen for the second exercise of this HIIT routine. It reads the exercise's data
 * from Hiit07Act static fields, shows the title and GIF, and counts down Hiit07Act.timeSerie
 * seconds with a timer ticking every 100 ms. Pause, info and onPause only raise isPaused, and the
 * timer cancels itself on its next tick; Continue starts a new timer from the saved timeRemaining.
 * Back loads a new P2, and Next or reaching zero loads a new P3, each after handing a pause cue
 * with an exercise title to ttsManager when "voz" is set.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent07.p.P3;

public class M2 extends Fragment {
    /**
     * Series length in whole seconds; it must be positive, since each tick divides by duration *
     * 10.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Filled from Hiit07Act on each onCreateView; ejercicioNext holds the title of exercise 3 for
     * the cue given when moving on.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Raised by Pause, info, Back, Next and onPause; the running timer cancels itself on its next
     * tick while it is true.
     */
    private boolean isPaused = false;
    /**
     * Raised by Back and Next, which leave this screen, so a running timer stops before the
     * replacement fragment appears.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; Continue restarts from here, and it is 0 until
     * the first tick runs.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Infla el diseño para este fragmento
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit, container, false);

        ejercicio = Hiit07Act.ejercicio02;//esta es la variable del titulo del ejercicio
        desc = Hiit07Act.desc02;//esta es la descripciòn corta
        gif = Hiit07Act.gif02;//este es el gif para visualizar el ejercicio
        video = Hiit07Act.video02;//este es el video para ver el ejercicio
        ejercicioNext = Hiit07Act.ejercicio03;

        // Obtiene el TextView del diseño y establece el texto
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the gif value into the view; the lifecycle methods and buttons then toggle
        // its animation.
        Glide.with(this).load(gif).into(gifImageView);

        // Snapshot of the exercise data for the info listener, taken when the view is created.
        String titu = ejercicio;
        String des = desc;
        String gif1 = gif;
        String video1 = video;

        // Marks the ejer2 image in the shared layout with ic_tool_8 and a 100 px height, applied
        // before the first layout pass.
        ImageView hacer = view.findViewById(R.id.ejer2);
        hacer.setImageResource(R.drawable.ic_tool_8);
        hacer.getLayoutParams().height = 100;
        ((LinearLayout) view.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown stays paused when the detail activity closes; only Continue
                // resumes it.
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
        // Throws NumberFormatException when timeSerie is not an integer string.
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
                // Starts from the stored remaining time, so a paused series does not restart from
                // full length.
                long millisInFuture = timeRemaining;

                new CountDownTimer(millisInFuture, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the series left, rounded down: with duration 20 the
                            // divisor is 200, so 20000 ms gives 100 and 7500 ms gives 37.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Raising a flag does not stop the timer directly; it cancels itself
                            // here on the first tick after, up to 100 ms later.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // "voz" defaults to true, so the resume cue is given unless voice is switched off.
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
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags are raised so the running timer stops on its next tick before P2
                // replaces this screen.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    // Going back, the cue names this exercise rather than the next, since the user
                    // will do it again after P2.
                    String next = ejercicio;
                    ttsManager.initQueue(pausa + next);
                }
                loadFragment(new P2());
            }
        });

        // Boton Next
        ImageView btnNext = view.findViewById(R.id.right);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the running timer on its next tick before moving on to P3.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String next = ejercicioNext;
                    ttsManager.initQueue(pausa + next);
                }
                // Same destination as a finished countdown, so skipping ahead and finishing lead
                // to the same screen.
                loadFragment(new P3());
            }
        });
        /////////////////////

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the shrinking progress is drawn from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Created before any click can run, so the listeners' ttsManager calls see a non-null
        // helper.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Full length in milliseconds; the product is computed as int before being widened to
        // long.
        long millisInFuture = duration * 1000;

        // First countdown, started when the view is built; it shares both flags and timeRemaining
        // with timers started by Continue.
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
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown; nothing restarts it on resume, so Continue must
        // be pressed.
        isPaused = true;
    }

    /**
     * Ends the series: empties the bar, plays the whistle if "pito" (default true) is set, hands
     * the pause cue plus the title of exercise 3 to ttsManager, then loads P3.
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
        loadFragment(new P3());
    }

    /**
     * Replaces the content of R.id.content_main of the host activity with no back-stack entry, so
     * system Back does not return here; getActivity() is dereferenced, so the fragment must be
     * attached.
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
