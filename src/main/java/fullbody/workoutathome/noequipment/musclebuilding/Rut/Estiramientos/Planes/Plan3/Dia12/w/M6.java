/*
 * Runs one timed exercise screen in a sequence. It reads the sixth exercise's title, description,
 * GIF and video from static fields of Dia12, shows them, and counts down Dia12.timeSerie seconds
 * with a progress bar and a seconds counter. The Pause button, the info panel and onPause only set
 * isPaused, and the running timer cancels itself on its next tick. Continue starts a fresh timer
 * from the last remembered timeRemaining. When a timer runs out, onCountdownFinish can whistle and
 * speak the next exercise name, then swaps in P7. The left and right arrows stop the timer the
 * same way and swap in P6 or P7.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia12.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia12.Dia12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia12.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia12.p.P7;

public class M6 extends Fragment {
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, the arrows and onPause. Each tick checks it and the timer cancels
     * itself, so in this class this flag is the only thing that stops a countdown.
     */
    private boolean isPaused = false;
    /**
     * Set only by the two arrow buttons before leaving this screen; Continue clears it again along
     * with isPaused.
     */
    private boolean isCanceled = false;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Total seconds of the countdown, parsed from Dia12.timeSerie; it also sets the divisor used
     * to turn remaining milliseconds into a progress value.
     */
    private int duration;
    /**
     * Milliseconds left as of the last tick that ran unpaused, which is where Continue restarts
     * from. It stays 0 until the first such tick has run.
     */
    private long timeRemaining = 0;
    String ejercicio,desc,gif,video,ejercicioNext;
    private SharedPreferences sharedPref;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // The exercise data comes from Dia12's static fields with index 06 and the next name from
        // index 07, so the screen shows whatever those fields hold when the view is created.
        ejercicio = Dia12.ejercicio06;
        desc = Dia12.desc06;
        gif = Dia12.gif06;
        video = Dia12.video06;
        //Next Ejercicio
        ejercicioNext = Dia12.ejercicio07;
        //Imprimir Titulo

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        this.gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads whatever source gif holds into the view; startAnimation and stopAnimation
        // calls below and in the lifecycle methods start and stop playback.
        Glide.with(this).load(gif).into(gifImageView);

        //get detail
        String titu = ejercicio;
        // These locals are captured by the info listener, so the detail screen receives the values
        // read in onCreateView.
        String des = desc;
        String g = gif;
        String v = video;


        // Sets the sixth indicator view in the shared layout to the ic_tool_8 icon with a height
        // of 100, which layout parameters read as pixels.
        ImageView img = view.findViewById(R.id.ejer6);
        img.setImageResource(R.drawable.ic_tool_8);
        img.getLayoutParams().height = 100;


        //Detail screen
        LinearLayout dialog = view.findViewById(R.id.info);
        // Opening details stops the GIF and sets isPaused, so the countdown cancels on its next
        // tick; it only runs again when Continue is tapped.
        dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                // The extras use the keys titulo, desc, gif and video, which the receiving
                // activity must read under the same names.
                startActivity(intent);
            }
        });

        //get sharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer
        // string, which would abort view creation; for example, "30" gives a 30-second countdown.
        duration = Integer.parseInt(Dia12.timeSerie); // Duration of the countdown timer in seconds
        //Continuar
        ImageView img_continuar = view.findViewById(R.id.continuar);
        // Continue clears both flags and starts a new timer for timeRemaining milliseconds, so a
        // paused countdown picks up from the value its last unpaused tick stored.
        img_continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resume from the stored remaining time
                long remainingTime = timeRemaining;

                // Create a new timer instance with the remaining time
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // This check is what makes pausing work: the first tick after isPaused or
                        // isCanceled is set cancels the timer without touching the display.
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps the remaining time onto 0 to 100. With duration 30, 15000 ms
                            // left gives 15000 / 300 = 50. duration must be non-zero here or the
                            // division throws.
                            int progress = (int) (millisUntilFinished / ((duration * 10))); // Calculate the progress
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Store the remaining time
                        } else {
                            cancel(); // Cancel the timer if paused or canceled
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Both timers hand off to the same onCountdownFinish, so a change to the
                        // end-of-exercise behaviour belongs there.
                        onCountdownFinish(); // handle what happens when the countdown is finished
                    }
                }.start();
                // The voz preference is read on every click and counts as on when it has never
                // been set.
                if (sharedPref.getBoolean("voz", true)) {
                    String done = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(done);
                }
            }
        });
        //Pausar
        ImageView img_pausar = view.findViewById(R.id.pausa);
        // Pause stops the GIF, may speak the pause cue and sets isPaused; the timer stops on its
        // next tick and keeps timeRemaining for Continue.
        img_pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(weiter);
                }
                isPaused = true;
            }
        });
        //backpause
        ImageView left = view.findViewById(R.id.left);
        // Going back sets both flags so the running timer cancels on its next tick instead of
        // finishing later. It then announces this exercise and shows P6.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String done = getResources().getString(R.string.pausa);
                    // The pausa text and the exercise name are joined with no separator, so any
                    // spacing must come from the string resource.
                    done = done + ejercicio;
                    ttsManager.initQueue(done);
                }
                loadFragment(new P6());
            }
        });
        //Next pause
        ImageView right = view.findViewById(R.id.right);
        // Skipping ahead stops the timer the same way, announces the next exercise, and shows P7,
        // the screen the countdown would have led to.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String done = getResources().getString(R.string.pausa);
                    done = done + ejercicioNext;
                    ttsManager.initQueue(done);
                }
                loadFragment(new P7());
            }
        });

        this.progressBar = view.findViewById(R.id.progressBar);
        // With the bar turned half a turn, it shrinks from the opposite end as progress falls from
        // 100 toward 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // The listeners above use ttsManager, and it is created here before the view is returned,
        // so it exists before any click can arrive.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Start the timer
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The first timer runs duration * 1000 ms (30 s gives 30000) from the moment the
                // view is built; its tick body matches the Continue timer.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / ((duration * 10))); // Calculate the progress
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Store the remaining time
                } else {
                    cancel(); // Cancel the timer if paused or canceled
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish(); // handle what happens when the countdown is finished
            }
        };
        countDownTimer.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarting the animation when the screen becomes visible again does not resume the
        // countdown; only Continue does.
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
        // Leaving the foreground pauses through the same flag, so the countdown cancels on its
        // next tick and waits for Continue.
        isPaused = true;
    }

    /**
     * Shared end step: empties the bar, plays the whistle if pito is on, speaks the pausa text
     * plus the next exercise name if voz is on, then replaces this fragment with P7 in
     * content_main. getActivity() must still return the host activity at this point.
     */
    private void onCountdownFinish() {
        // Do something when the countdown timer is finished
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String done = getResources().getString(R.string.pausa);
            done = done + ejercicioNext;
            ttsManager.initQueue(done);
        }
        // Start the next fragment
        Fragment someFragment = new P7();
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragment);
        transaction.commit();
    }

    /**
     * Replaces whatever fragment fills content_main with the given one; no back-stack entry is
     * added, so back navigation does not return here.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes

    }
}
