/*
 * Shows the day's first exercise with its name, gif and a link to details. It counts down
 * Dia12.timeSerie seconds, updating the seconds text and the progress bar on each 100 ms tick.
 * When the countdown ends it whistles, announces the next exercise and replaces itself with P2.
 * Pausing is done through the isPaused and isCanceled flags, which every tick checks; a tick that
 * sees either flag set cancels its own timer. The last remaining time is kept in timeRemaining so
 * the continue button can start a fresh timer from there. Speech and the whistle are each turned
 * on or off by the voz and pito preferences, which both default to true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia12.countdown;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia12.Dia12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia12.p.P2;

/**
 * Runs the timed countdown for the first exercise of the day, then hands off to
 * P2.
 */
public class ExerciseTimerFragment extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Seconds parsed from Dia12.timeSerie. It gives the starting milliseconds and the divisor for
     * the progress value.
     */
    private int duration;
    String ejercicio, desc, ejercicioNext, video, gif;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, left, info and onPause, and read on every tick of whichever timer is currently
     * running.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated only by ticks that are not paused or canceled, so it holds the milliseconds left
     * when the countdown stopped.
     */
    private long timeRemaining = 0;

    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Exercise 1's data is copied from Dia12. ejercicioNext holds exercise 2's name, which is
        // spoken when this fragment hands off.
        ejercicio = Dia12.ejercicio01;
        desc = Dia12.desc01;
        gif = Dia12.gif01;
        video = Dia12.video01;
        ejercicioNext = Dia12.ejercicio02;

        TextView textViewTitle = view.findViewById(R.id.titulo);
        textViewTitle.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // These final copies let the info click handler capture the values.
        final String titulo = ejercicio;
        final String descripcion = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView imageView1 = view.findViewById(R.id.ejer1);
        imageView1.setImageResource(R.drawable.ic_tool_8);
        // Layout params are in pixels, so this fixes the icon height at 100 px whatever the screen
        // density.
        imageView1.getLayoutParams().height = 100;
        imageView1.getLayoutParams().height = 100;


        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting isPaused makes the running timer cancel itself on its next tick. Coming
                // back from the detail screen does not resume it; only continuar does.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException unless timeSerie is a plain integer string such as
        // "30".
        duration = Integer.parseInt(Dia12.timeSerie);

        ImageView reanudar = view.findViewById(R.id.continuar);
        reanudar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                // Both flags are cleared before the new timer starts, so its ticks are not
                // cancelled right away.
                isCanceled = false;

                long timeToFinishCountDownTimer = timeRemaining;
                new CountDownTimer(timeToFinishCountDownTimer, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // The remaining milliseconds are divided by duration times 10. With
                            // duration 30 the divisor is 300, so 30000 ms gives 100, 15000 gives
                            // 50 and 0 gives 0.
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

                // The spoken cue is read on each click, so changing the setting takes effect at
                // once.
                if (sharedPref.getBoolean("voz", true)) {
                    String v = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(v);
                }
            }
        });

        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String v = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(v);
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Behaves exactly like the pause button.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String v = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(v);
                }
                isPaused = true;
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set so the running timer cancels itself on its next tick instead
                // of updating views after P2 replaces this fragment.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String v = getResources().getString(R.string.pausa);
                    String ve = ejercicioNext;
                    ttsManager.initQueue(v + ve);
                }
                loadFragment(new P2());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The bar is rotated 180 degrees, so it empties from the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // inicie el objeto TTS Manager
        ttsManager = new TTSManager();
        // ttsManager is assigned after the click listeners are built but before the view is
        // returned. No click can arrive earlier, so the handlers always see it set.
        ttsManager.init(getContext());

        // Start the countdown timer
        long timeToFinishCountDownTimer = duration * 1000;
        new CountDownTimer(timeToFinishCountDownTimer, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {

                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Calculate the progress percentage and update the progress bar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Save the remaining time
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

    public void onStart() {
        super.onStart();
        // Only the gif animation restarts here. The countdown stays stopped until continuar is
        // pressed.
        gifImageView.startAnimation();
    }

    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground, for example by opening DetailActCls, freezes the countdown
        // through the same flag the pause button uses.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Reset explicitly, because the last tick can come before zero. With duration 5 the
        // divisor is 50, so a tick at 80 ms leaves progress at 1.
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        
        if (sharedPref.getBoolean("voz", true)) {
            String v = getResources().getString(R.string.pausa);
            String ve = ejercicioNext;
            // The pausa string and the next exercise's name are joined into one utterance.
            ttsManager.initQueue(v + ve);
        }
        loadFragment(new P2());
    }

    /**
     * Replaces the host activity's content_main, the same container ActivityFrags uses. It must be
     * called while attached, since getActivity() returns null otherwise.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
