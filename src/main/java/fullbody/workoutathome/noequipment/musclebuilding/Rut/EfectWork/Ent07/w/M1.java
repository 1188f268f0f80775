/*
 * Runs one timed exercise step. It shows the name and animated GIF of the first exercise slot held
 * in Ent07Act's static fields, then counts down Ent07Act.timeSerie seconds on a text label and a
 * progress bar. When the count ends it replaces itself with a new P2 fragment. Pausing works
 * through two flags that every tick checks: once isPaused or isCanceled is set, the running timer
 * stops updating and calls cancel(), and continuar starts a fresh timer from the saved
 * timeRemaining. Spoken cues go through TTSManager and the whistle through SoundPool. Each is
 * gated by the "voz" or "pito" preference, which counts as on when unset.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent07.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent07.Ent07Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent07.p.P2;

public class M1 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    /**
     * Series length in seconds, parsed from Ent07Act.timeSerie. The timers run for duration * 1000
     * ms, and the progress formula divides by duration * 10.
     */
    private int duration;
    private SharedPreferences sharedPref;
    String desc, video, gif;
    String ejercicio, ejercicioNext;
    /**
     * Either flag makes the next tick stop the timer instead of updating it. Only continuar clears
     * both, and only the right button sets isCanceled together with isPaused.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused. continuar restarts from this value,
     * and it stays 0 until that first tick has run.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Takes slot 01 of the routine as this screen's exercise, and slot 02's name as the one
        // announced on leaving.
        ejercicio = Ent07Act.ejercicio01;
        desc = Ent07Act.desc01;
        gif = Ent07Act.gif01;
        video = Ent07Act.video01;
        ejercicioNext = Ent07Act.ejercicio02;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Copied into locals that the info listener captures. These locals shadow the fields desc,
        // gif and video for the rest of this method.
        String movimiento = ejercicio;
        String desc = this.desc;
        String gif = this.gif;
        String video = this.video;

        ImageView ejer1 = (ImageView) view.findViewById(R.id.ejer1);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = ejer1.getLayoutParams();
        // Writes a height of 100 pixels into the LayoutParams object of the ejer1 icon.
        layoutParams.height = 100;

        LinearLayout boton = (LinearLayout) view.findViewById(R.id.info);
        boton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Stops the GIF and flags a pause, so the countdown halts at its next tick while
                // the detail screen is open. The four extras carry this exercise's title,
                // description, GIF and video.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", movimiento);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must be a decimal integer string, because Integer.parseInt throws
        // NumberFormatException otherwise.
        duration = Integer.parseInt(Ent07Act.timeSerie);

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Resume clears both flags and builds a new timer from the stored remaining time,
                // because a timer stopped by a flag is not restarted. Its ticks and finish behave
                // exactly like the first timer's.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long timeRemaining = M1.this.timeRemaining;
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percentage of time left. For example, with duration 30 and
                            // 15000 ms remaining, 15000 / (30 * 10) = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            M1.this.timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Announces the resume when "voz" is true or was never stored.
                if (sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

            }
        });


        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            // On this screen the left button only pauses, exactly like pausa, and does not leave
            // the screen.
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Stops the countdown without waiting for it to end. It speaks the pausa string
                // with ejercicioNext appended directly after it, then swaps in a new P2.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.pausa);
                    String ejercicioActual = ejercicioNext;
                    ttsManager.initQueue(text + ejercicioActual);
                }
                loadFragment(new P2());
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turns the bar half a round, so it is drawn mirrored as the percentage drops toward 0.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        // Created after the listeners above were attached. Those listeners only reach ttsManager
        // when clicked, and clicks are handled after this method has returned.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // First run of the countdown, started as the view is built. textView and progressBar are
        // looked up just above because onTick writes to both.
        long timeRemaining = duration * 1000;
        new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division floors the seconds shown, so 29999 ms left displays 29.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    M1.this.timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here. A countdown halted by onPause resumes only through
        // continuar.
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
        // Leaving the foreground sets isPaused, so the running timer stops at its next tick and
        // timeRemaining keeps the last value.
        isPaused = true;
    }

    /**
     * Called from either timer's onFinish. It empties the bar, whistles if "pito" is on, and
     * speaks the pausa string plus the next exercise's name if "voz" is on, then hands over to a
     * new P2.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito",true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz",true)) {
            String text = getResources().getString(R.string.pausa);
            String ejercicioActual = ejercicioNext;
            ttsManager.initQueue(text + ejercicioActual);
        }
        loadFragment(new P2());
    }

    /**
     * Replaces whatever fragment sits in R.id.content_main with the given one and commits. It goes
     * through getActivity(), so the fragment must still be attached when this is called.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
