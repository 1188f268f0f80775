/*
 * Drives the PainEnt06 screen for entry 03. It loads that entry's title, gif and details, then
 * counts PainEnt06.timeSerie seconds down on a timer that updates a text view and a progress bar
 * every 100 ms. Pausing, the info panel and onPause only raise isPaused; the live timer notices on
 * its next tick, cancels itself, and leaves timeRemaining for continuar to start a new timer from.
 * Finishing or the right arrow moves on to P4; the left arrow moves to ExercisePauseFragment3.
 * Each of these goes through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent06.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent06.PainEnt06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent06.pause.ExercisePauseFragment3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent06.p.P4;

/**
 * One timed exercise screen of the PainEnt06 sequence, showing entry 03. It counts down
 * PainEnt06.timeSerie seconds, then moves on to P4. The left arrow opens ExercisePauseFragment3 and the right arrow
 * opens P4.
 */
public class M3 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * isPaused covers pausing and is cleared again by continuar; isCanceled is raised only right
     * before leaving through an arrow.
     */
    private boolean isPaused = false, isCanceled = false;
    private SharedPreferences sharedPref;
    /**
     * The last unpaused tick's remaining milliseconds; continuar's new timer starts from this
     * value.
     */
    private long timeRemaining = 0;

    /**
     * Entry 03's values; ejercicioNext is entry 04's name, spoken before P4.
     */
    String ejercicio, ejercicioNext, desc, gif, video;

    /**
     * Reads entry 03 and duration, attaches the click handlers, creates ttsManager, then starts
     * the full-length countdown.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = PainEnt06.ejercicio03;
        desc = PainEnt06.desc03;
        gif = PainEnt06.gif03;
        video = PainEnt06.video03;
        ejercicioNext = PainEnt06.ejercicio04;

        TextView titu = view.findViewById(R.id.titulo);
        titu.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // The gif comes from PainEnt06.gif03 through Glide; the animation itself is toggled in
        // onStart, onStop and onPause.
        Glide.with(this).load(gif).into(gifImageView);

        // Copies taken for the info listener, so the detail screen receives entry 03's values as
        // read here.
        String titu2 = ejercicio;
        String desc2 = desc;
        String gif2 = gif;
        String video2 = video;

        // Puts ic_tool_8 on ejer3 and sets its height to 100 pixels before the first layout.
        ImageView good = view.findViewById(R.id.ejer3);
        good.setImageResource(R.drawable.ic_tool_8);
        good.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        // Stops the gif and raises isPaused before opening DetailActCls, so the countdown halts
        // while the details are shown.
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();

                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu2);
                intent.putExtra("desc", desc2);
                intent.putExtra("gif", gif2);
                intent.putExtra("video", video2);

                startActivity(intent);

            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String duracion = PainEnt06.timeSerie;
        // Throws NumberFormatException if PainEnt06.timeSerie is not an integer string; the value
        // counts seconds.
        duration = Integer.parseInt(duracion);

        ImageView continuar = view.findViewById(R.id.continuar);
        // A paused timer has cancelled itself, so this starts another one for timeRemaining
        // milliseconds after clearing both flags that its ticks test.
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps the time left to 0–100: at the start, duration*1000 /
                            // (duration*10) = 100; with 20 seconds and 5000 ms left, 5000 / 200 =
                            // 25.
                            int progress = (int) (millisUntilFinished / (duration *10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Self-cancel on the first tick after a flag is raised.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_weiter);
                    // ttsManager is set later in onCreateView, before this handler can run.
                    ttsManager.initQueue(msg);
                }
            }
        });
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            // Pausing sets only isPaused; the countdown stops on its next tick, within 100 ms,
            // keeping timeRemaining.
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(msg);
                }
                isPaused = true;
            }
        });
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            // Going back sets both flags so the timer stops before this fragment is replaced, then
            // speaks the pausa text with the current entry's name.
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pausa+ejercicio);
                }
                Fragment fragment = new ExercisePauseFragment3();
                loadFragment(fragment);
            }
        });
        ImageView right = view.findViewById(R.id.right);
        // Going forward mirrors onCountdownFinish but plays no "pito" sound, then loads P4.
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pausa+ejercicioNext);
                }
                Fragment fragment = new P4();
                loadFragment(fragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // A half-turn makes the bar drain from the other end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // ttsManager is created before the timer starts so onCountdownFinish and every handler can
        // use it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration seconds times 1000, computed as int; for example, 45 gives 45000 ms.
        long timerDuration = duration * 1000;
        // Starts the first countdown at full length; its tick logic is the same as continuar's
        // timer.
        new CountDownTimer(timerDuration, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration *10));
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
        // The gif animates only while the fragment is started.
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
        // Raising isPaused here stops the countdown whenever the fragment pauses; the user resumes
        // with continuar.
        isPaused = true;
    }

    /**
     * Runs when the countdown finishes: empties the bar, plays the whistle if "pito" is on, speaks
     * the pausa text with entry 04's name if "voz" is on, then loads P4. Both keys default to
     * true.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            ttsManager.initQueue(pausa+ejercicioNext);
        }
        Fragment fragment = new P4();
        loadFragment(fragment);
    }

    /**
     * Swaps the fragment into content_main through the activity's support FragmentManager. It
     * needs an attached fragment, since getActivity() is used directly. There is no back-stack
     * entry, and commit is asynchronous.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content container with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

}
