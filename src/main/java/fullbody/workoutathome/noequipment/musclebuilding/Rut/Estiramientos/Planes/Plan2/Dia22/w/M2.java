/*
 * Runs one timed step of a day's exercise sequence. It reads the second exercise's title,
 * description, GIF and video from static fields of Dia22, shows them, and counts down
 * Dia22.timeSerie seconds with a number readout and a percentage bar. The count starts as soon as
 * the view is built. Every timer and button shares isPaused and isCanceled, and any tick that sees
 * either flag set cancels its timer, while timeRemaining keeps the last live value so continue can
 * resume from it. Finishing or tapping the right arrow replaces the container with P3, and the
 * left arrow with P2; spoken cues and a whistle follow the "voz" and "pito" preferences, both on
 * by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia22.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia22.Dia22;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia22.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia22.p.P3;

public class M2 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Null until onCreateView creates and initialises it; every spoken cue goes through its
     * initQueue.
     */
    private TTSManager ttsManager = null;

    /**
     * Set by the pause, info and arrow buttons and by onPause, cleared only by continue; each live
     * timer reads it on every tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, which leave this screen; continue clears it along with
     * isPaused.
     */
    private boolean isCanceled = false;

    /**
     * Milliseconds left at the last tick that saw neither flag set; starts at 0 and becomes the
     * length of the timer continue creates.
     */
    private long timeRemaining = 0;

    /**
     * Series length in seconds; must be positive, since each tick divides by duration * 10.
     */
    private int duration;
    String ejercicioNext, ejercicio, desc, gif, video;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rect = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // GET INFO
        ejercicio = Dia22.ejercicio02;
        desc = Dia22.desc02;
        gif = Dia22.gif02;
        video = Dia22.video02;
        // Slot 03 is read only for its name, which the right arrow and the finish path announce.
        ejercicioNext = Dia22.ejercicio03;
        // SET INFO
        TextView titulo = rect.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        // SET GIF
        gifImageView = rect.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // SET INFORMATION
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        // SET EJER
        ImageView img = rect.findViewById(R.id.ejer2);
        img.setImageResource(R.drawable.ic_tool_8);
        // Puts the tool icon on the ejer2 view, numbered like this step, and sets its height to
        // 100 pixels.
        img.getLayoutParams().height = 100; // height in pixels

        // CLICK INFO
        LinearLayout btnInfo = rect.findViewById(R.id.info);
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening the detail screen stops the GIF and marks the count paused, so the timer
                // cancels on its next tick and the user resumes with continue.
                gifImageView.stopAnimation();
                isPaused = true;
                // DetailActCls receives the exercise under the keys titulo, desc, gif and video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });
        // STARTS CRONOMETER
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer.
        duration = Integer.parseInt(Dia22.timeSerie);
        ImageView btnStart = rect.findViewById(R.id.continuar);
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resumes rather than restarts: a fresh timer runs only timeRemaining ms, e.g.
                // paused with 12400 ms left, it counts 12400 ms and the readout shows 12.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                CountDownTimer t = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage of the series: with duration 30,
                            // 15000 ms / 300 gives 50 and the full 30000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // A flagged tick updates nothing and cancels this timer, so
                            // timeRemaining keeps the last live value.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Reaching zero with neither flag set ends the series through
                        // onCountdownFinish.
                        onCountdownFinish();
                    }
                };
                t.start();
                // Voice cues play unless the voz preference is stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        // BTN PAUSE
        ImageView btnPause = rect.findViewById(R.id.pausa);
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // Pausing only sets the flag; the timer keeps running until its next tick sees it.
                isPaused = true;
            }
        });

        // BTN LEFT
        ImageView btnLeft = rect.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before leaving so the running timer cancels on its next tick
                // instead of updating this screen.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String next = ejercicio;
                    // The left arrow speaks the pause string followed by this exercise's own name,
                    // not the next one.
                    ttsManager.initQueue(pausa + next);
                }
                loadFragment(new P2());
            }
        });

        // BTN RIGHT
        ImageView btnRight = rect.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flag handling as the left arrow, but the next exercise's name is spoken and
                // P3 is shown, as when the count finishes.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String next = ejercicioNext;
                    ttsManager.initQueue(pausa + next);
                }
                loadFragment(new P3());
            }
        });

        // PROGRESSBAR
        progressBar = rect.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar empties toward the opposite end as progress falls from
        // 100 to 0.
        progressBar.setRotation(180);

        // TEXT TIMER
        textView = rect.findViewById(R.id.timer);
        // TEXT TO VOICE
        ttsManager = new TTSManager();
        // The listeners above read ttsManager only when clicked, so creating it here is enough; it
        // is ready before the first timer starts.
        ttsManager.init(getContext());

        // DURATION FROM TIMESERIE
        long durationInMilliseconds = duration * 1000;
        // First countdown of duration * 1000 ms, e.g. 30 s gives 30000 ms and the readout begins
        // at 30; textView and progressBar are assigned above because every tick writes to them.
        CountDownTimer timer = new CountDownTimer(durationInMilliseconds, 100) {
            @Override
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

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        timer.start();

        return rect;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF animation resumes here; the count stays paused until continue is pressed.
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
        // Going to the background marks the count paused, so the timer cancels on its next tick.
        isPaused = true;
    }

    /**
     * Ends the series: empties the bar, whistles if pito is on (default true), announces the next
     * exercise if voz is on, then shows P3.
     */
    private void onCountdownFinish() {
        // SET PROGRESSBAR TO 0%
        progressBar.setProgress(0);
        // SOUND WHISTLE
        if (sharedPref.getBoolean("pito", true)) { SoundPool.playWhistle(getContext()); }
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String next = ejercicioNext;
            ttsManager.initQueue(pausa + next);
        }
        loadFragment(new P3());
    }

    public void loadFragment(Fragment fragment) {
        // Replaces what fills content_main in the host activity; getActivity() needs the fragment
        // attached, and commit() schedules the change rather than applying it at once.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
