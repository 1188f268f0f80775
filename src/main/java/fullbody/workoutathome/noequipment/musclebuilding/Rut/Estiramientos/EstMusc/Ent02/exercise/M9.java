/*
 * Runs the timed hold for the stretch stored in the EstMusc02 fields numbered 09, showing its GIF
 * and counting down EstMusc02.timeSerie seconds on a text view and a reversed progress bar. Each
 * timer writes the remaining milliseconds into timeRemaining on every tick. Pause, the info panel
 * and onPause set isPaused, after which the running timer cancels itself at its next tick. The
 * continue button clears the flags and starts a new timer from timeRemaining. Finishing the
 * countdown or pressing the right arrow loads P10, and the left arrow loads P9. The "voz" and
 * "pito" preferences gate the spoken cues and the whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent02.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent02.EstMusc02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent02.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent02.p.P9;

public class M9 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private int duration;
    String ejercicio, desc, gif, video, ejercicioNext;
    private TTSManager ttsManager = null;
    /**
     * The pause flag polled by every timer tick. Once true, the timer cancels itself, and only
     * continue clears it.
     */
    private boolean isPaused = false;
    /**
     * Marks that this screen is being left for another fragment. Continue resets it together with
     * isPaused.
     */
    private boolean isCanceled = false;
    /**
     * The resume point in milliseconds. It stays 0 if no unpaused tick has run yet.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Reads the fields with index 09 for this screen; ejercicioNext takes index 10 and is
        // spoken when moving forward.
        ejercicio = EstMusc02.ejercicio09;
        desc = EstMusc02.desc09;
        gif = EstMusc02.gif09;
        video = EstMusc02.video09;

        ejercicioNext = EstMusc02.ejercicio10;

        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Copied into locals that the info click listener captures for the DetailActCls extras.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;
        // Sets the ejer9 marker's icon. The height of 100 is raw pixels and takes effect when the
        // not-yet-measured view is first laid out.
        ImageView ejer9 = view.findViewById(R.id.ejer9);
        ejer9.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ejer9.getLayoutParams();
        params.height = 100;

        LinearLayout masInfo = view.findViewById(R.id.info);
        masInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pausing here keeps time from passing while the detail activity covers this
                // screen. The hold resumes only through continue.
                isPaused=true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // Holds the "voz" and "pito" switches, both read with a default of true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // The hold length is parsed as whole seconds, and parseInt throws if timeSerie is not an
        // integer string.
        duration = Integer.parseInt(EstMusc02.timeSerie);

        final ImageView btnContinue = view.findViewById(R.id.continuar);
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false; // reset isCanceled value
                // Picks up from the last stored remaining time instead of the full hold.
                long timeUntilFinished = timeRemaining;
                new CountDownTimer(timeUntilFinished, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Converts the remaining milliseconds to a 0–100 percentage of
                            // duration*1000. With duration 20 the divisor is 200, so 20000 ms
                            // shows 100 and 5000 ms shows 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Store the remaining time in case the timer is paused
                            timeRemaining = millisUntilFinished;
                        } else {
                            // A pause, the info panel, an arrow or onPause raised a flag. The
                            // timer ends itself on this tick without touching timeRemaining.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // The spoken cue is queued after the new timer is started.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
            }
        });

        // Obtener el ImageView y asignar un onClickListener al botón de pausa
        final ImageView btnPause = view.findViewById(R.id.pausa);
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
                // Setting the flag is enough, since the active timer stops itself on its next
                // tick.
                isPaused = true;
            }
        });

        final ImageView btnLeft = view.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raises both flags so the countdown stops before the fragment is swapped out.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    // The announcement uses this screen's exercise name even though navigation
                    // goes backward.
                    String nextEx = ejercicio;
                    String repoEx = pause + nextEx;
                    ttsManager.initQueue(repoEx);
                }
                // Left leads to P9, while the right arrow and the natural end both lead to P10.
                Fragment fragment = new P9();
                loadFragment(fragment);
            }
        });

        final ImageView btnRight = view.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    String nextEx = ejercicioNext;
                    String repoEx = pause + nextEx;
                    ttsManager.initQueue(repoEx);
                }
                Fragment fragment = new P10();
                loadFragment(fragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation mirrors the bar, so it empties toward the other end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Created after the listeners are registered, which works because they read the field only
        // on click. The first timer below may reach onCountdownFinish, which uses it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The initial run spans duration seconds converted to milliseconds, for example 45 becomes
        // 45000.
        long timeUntilFinished = duration * 1000;
        // Runs with the same tick logic as the continue timer. Running out calls
        // onCountdownFinish.
        new CountDownTimer(timeUntilFinished, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Store the remaining time in case the timer is paused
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
        // Restarts the GIF each time the fragment becomes visible.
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
        // The countdown halts whenever the fragment is paused and waits for continue after the
        // user returns.
        isPaused = true;
    }

    /**
     * Ends the hold: it zeroes the bar, whistles and announces the next exercise when allowed,
     * then loads P10.
     */
    private void onCountdownFinish() {
        // Forces the bar to zero, because the last tick can leave it showing a small remainder.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pause = getResources().getString(R.string.pausa);
            String nextEx = ejercicioNext;
            String repoEx = pause + nextEx;
            ttsManager.initQueue(repoEx);
        }
        Fragment fragment = new P10();
        loadFragment(fragment);
    }

    /**
     * Swaps the fragment in content_main with no back-stack entry, so Back will not bring this
     * screen back.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
