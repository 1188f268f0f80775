/*
 * Shows exercise two from static fields of Ent05Act, with a looping animation, a whole-second
 * label and a draining progress bar over Ent05Act.timeSerie seconds. Timer objects are never
 * stored; each one polls isPaused and isCanceled on every 100 ms tick, cancels itself when either
 * is set, and saves the time left in timeRemaining. The pause and info buttons and onPause only
 * set the flags, and the continue button clears them and starts a new timer from timeRemaining.
 * The back, skip and finish paths each queue a spoken prompt when the "voz" preference allows it,
 * then swap fragments through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent05.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent05.Ent05Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent05.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent05.pause.ExercisePause3Fragment;

/**
 * Exercise screen for slot two. When the countdown ends, or the right button is pressed, it goes
 * to the rest screen ExercisePause3Fragment and announces exercise three. The left button goes back to P2.
 */
public class M2 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * ejercicioNext holds exercise three's name, spoken by both the skip button and
     * onCountdownFinish.
     */
    String gif, desc, video, ejercicio, ejercicioNext;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private int duration;
    /**
     * Read by every tick of every timer; any handler that stops the countdown sets it, and only
     * the continue button clears it.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused by the back and skip buttons just before they leave this screen.
     */
    private boolean isCanceled = false;

    /**
     * Last remaining time seen by a tick, which continue resumes from; it is 0 until the first
     * tick has run.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Ent05Act.ejercicio02;
        desc = Ent05Act.desc02;
        gif = Ent05Act.gif02;
        video = Ent05Act.video02;
        ejercicioNext = Ent05Act.ejercicio03;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        // gifImageView follows the lifecycle of the fragment
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies so the anonymous info listener can capture them.
        final String titulo1 = ejercicio;
        final String desc1 = desc;
        final String gif1 = gif;
        final String video1 = video;

        ImageView fotoEjercicio = view.findViewById(R.id.ejer2);
        fotoEjercicio.setImageResource(R.drawable.ic_tool_8);

        // 100 raw pixels, not dp, so the shown size varies with screen density.
        float newHeight = 100;
        ViewGroup.LayoutParams layoutParams = fotoEjercicio.getLayoutParams();
        layoutParams.height = (int) newHeight;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets isPaused so the countdown stops at its next tick while the detail screen is
                // open; it stays stopped after returning until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo1);
                intent.putExtra("desc", desc1);
                intent.putExtra("gif", gif1);
                intent.putExtra("video", video1);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Seconds per series, parsed from a string; a value that is not a plain integer throws
        // NumberFormatException here.
        duration = Integer.parseInt(Ent05Act.timeSerie);
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old timer cancelled itself, so a new one starts from timeRemaining; clearing
                // both flags first keeps it from cancelling on its first tick.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // resume from the remaining time
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Actualizar el valor de la barra de progreso
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            // The progress value is the percent of time left: with duration 40 the
                            // divisor is 400, so 10000 ms left gives 25.
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The "voz" preference gates each spoken prompt and counts as on when unset.
                boolean sound = sharedPref.getBoolean("voz", true); // default to true if not set
                if (sound) {
                    String voz = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(voz);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                boolean sound = sharedPref.getBoolean("voz", true); // default to true if not set
                if (sound) {
                    String voz = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(voz);
                }
                // Only the flag is raised; the running timer notices it at its next tick and
                // cancels itself.
                isPaused = true;
            }
        });

        ImageView pausa1 = view.findViewById(R.id.left);// return
        pausa1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting isCanceled as well keeps the old timer from later calling
                // onCountdownFinish and replacing P2 with ExercisePause3Fragment.
                isCanceled = true;

                boolean sound = sharedPref.getBoolean("voz", true); // default to true if not set
                if (sound) {
                    String voz = getResources().getString(R.string.pausa);
                    String ejercicioReal = ejercicio;
                    // Speaks the pause string followed directly by exercise two's name.
                    ttsManager.initQueue(voz + ejercicioReal);
                }

                Fragment fragment = new P2();
                loadFragment(fragment);
            }
        });


        ImageView pausa2 = view.findViewById(R.id.right);
        pausa2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping stops the timer the same way as the back button, so it cannot later run
                // onCountdownFinish and load ExercisePause3Fragment a second time.
                isPaused = true;
                isCanceled = true;

                boolean sound = sharedPref.getBoolean("voz", true); // default to true if not set
                if (sound) {
                    String voz = getResources().getString(R.string.pausa);
                    // Speaks the next exercise's name, matching the prompt onCountdownFinish
                    // gives.
                    String ejercicioReal = ejercicioNext;
                    ttsManager.initQueue(voz + ejercicioReal);
                }

                Fragment fragment = new ExercisePause3Fragment();
                loadFragment(fragment);
            }
        });
        // Both views must be found before the timer below starts, since each tick writes to them;
        // the rotation makes the bar drain from the opposite end.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // The listeners above use ttsManager only at click time, so creating it after they are
        // registered is enough.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Count down the series duration (in seconds) with a tick every 100 ms
        long millisInFuture = duration * 1000;
        // The first timer covers the full series: 30 seconds becomes 30000 ms, ticking every 100
        // ms.
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division shows whole seconds, so 2900 ms left displays 2.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) ((millisUntilFinished ) / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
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
        // Restarts the animation on each start, even when the countdown is still paused.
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
        // The countdown does not keep running in the background; after returning, continue
        // restarts it from timeRemaining.
        isPaused = true;
    }

    private void onCountdownFinish() {


        // Only the bar is reset; the label keeps its last value until the fragment is replaced.
        progressBar.setProgress(0);

        // The "pito" preference controls the whistle separately from the "voz" prompt; both are on
        // when unset.
        boolean sound = sharedPref.getBoolean("pito", true); // default to true if not set
        if (sound) {
            SoundPool.playWhistle(getContext());
        }
        boolean sound2 = sharedPref.getBoolean("voz", true); // default to true if not set
        if (sound2) {
            String voz = getResources().getString(R.string.pausa);
            String ejercicioReal = ejercicioNext;
            ttsManager.initQueue(voz+ejercicioReal);
        }

        // Same destination as the skip button, so both ways forward reach the same rest screen.
        Fragment fragment = new ExercisePause3Fragment();
        loadFragment(fragment);

    }

    /**
     * Replaces the fragment in R.id.content_main of the host activity; it relies on getActivity(),
     * so it must be called while attached. Without a back stack entry, system back does not come
     * back here.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
