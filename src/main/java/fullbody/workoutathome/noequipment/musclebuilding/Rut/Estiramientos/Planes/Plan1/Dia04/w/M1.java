/*
 * Runs one timed exercise screen. It shows Dia04's first exercise entry with its GIF, counts down
 * Dia04.timeSerie seconds on a label and a progress bar, then whistles, announces the next entry
 * and swaps in P2. The buttons and onPause never stop a timer directly. They set the shared flags
 * isPaused and isCanceled, and each 100 ms tick checks those flags and cancels its own timer. The
 * continuar button resumes by starting a new timer from timeRemaining. Spoken cues go through
 * TTSManager and depend on the 'voz' preference, and the whistle depends on 'pito'.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia04.w;

import android.annotation.SuppressLint;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia04.Dia04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia04.p.P2;

public class M1 extends Fragment {
    /**
     * Filled in onCreateView from Dia04's static fields: entry 01 for this screen, and entry 02's
     * name for the spoken next-exercise cue.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * isPaused and isCanceled are read by every running timer on each tick, and setting either one
     * makes that timer cancel itself at its next tick. timeRemaining holds the milliseconds left
     * at the last unpaused tick, and continuar restarts from that value.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Series length in whole seconds. It sets the first timer's span and is also the base of the
     * progress divisor.
     */
    private int duration;
    @SuppressLint("ResourceAsColor")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia04.ejercicio01;
        desc = Dia04.desc01;
        gif = Dia04.gif01;
        video = Dia04.video01;
        ejercicioNext =Dia04.ejercicio02;
        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        //----------- Iconos
        String titulo;
        String decription;
        String gifUrl;
        String videoUrl;
        // Copies taken at view creation so the anonymous info listener can capture them as
        // effectively final locals.
        titulo = ejercicio;
        decription = desc;
        gifUrl = gif;
        videoUrl = video;
        ImageView ejer01 = view.findViewById(R.id.ejer1);
        ejer01.setImageResource(R.drawable.ic_tool_8);
        // Sets the equipment icon's height to 100 pixels through its layout params, which takes
        // effect at the next layout pass.
        ejer01.getLayoutParams().height = 100;
        ejer01.getLayoutParams().height = 100;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the countdown, so the user must press continuar
                // after returning to resume it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", decription);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String str = Dia04.timeSerie;
        // Throws NumberFormatException if timeSerie is not a whole number, and view creation fails
        // with it.
        duration = Integer.parseInt(str);

        ImageView continueImageView = view.findViewById(R.id.continuar);
        continueImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A cancelled timer is not restarted. Resuming means building a new timer whose
                // length is the timeRemaining saved by the last unpaused tick.
                long totalTime = timeRemaining;
                // Resume the countdown from the remaining time
                new CountDownTimer(totalTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Integer division truncates, so 29999 ms left shows as 29.
                            long seconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(seconds));
                            // Progress is the share of the series still left, as millis divided by
                            // duration*10. With duration 30 the divisor is 300, so 15000 ms left
                            // gives 50 and 30000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // The timer stops itself here, because the flags are the only way the
                            // buttons and onPause can halt it.
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // The 'voz' preference defaults to true, so cues are spoken unless the user has
                // switched them off.
                if (sharedPref.getBoolean("voz", true)) {
                    String con = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(con);
                }
            }
        });
        ImageView pausaImageView = view.findViewById(R.id.pausa);
        pausaImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
                isPaused = true;
            }
        });
        // Here the left arrow does the same as pausa: it stops the GIF, may speak the pause cue
        // and sets isPaused, but it loads no fragment.
        ImageView backImageView = view.findViewById(R.id.left);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
                isPaused = true;
            }
        });
        ImageView forwardImageView = view.findViewById(R.id.right);
        forwardImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the running timer cancels at its next tick instead of
                // counting on after this screen is replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausaFin = getResources().getString(R.string.pausa);
                    String ejercicioNexText = ejercicioNext;
                    // The cue is the pausa string followed directly by the next exercise's name,
                    // with no separator added.
                    String pausynext = pausaFin + ejercicioNexText;
                    ttsManager.initQueue(pausynext);
                }
                loadFragment(new P2());
            }
        });

        // These views and ttsManager are assigned after the listeners are registered, which works
        // because the listeners only run once onCreateView has returned. They must still be set
        // before the timer below starts, since onTick writes to textView and progressBar.
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar shrinks from the opposite end as progress falls toward 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first run covers the full series. For example, 30 seconds becomes 30000 ms, ticking
        // every 100 ms.
        long totalTime = duration * 1000;
        new CountDownTimer(totalTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    long seconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(seconds));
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
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here. A countdown halted by onPause stays stopped until continuar
        // is pressed.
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
        // Leaving the screen pauses the countdown, and timeRemaining keeps the last value so
        // continuar can resume from it.
        isPaused = true;
    }

    /**
     * Ends the exercise when a timer runs out. It empties the bar, plays the whistle when 'pito'
     * (default true) is on, speaks the pause-and-next cue and loads P2.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pausaFin = getResources().getString(R.string.pausa);
            String ejercicioNexText = ejercicioNext;
            String pausynext = pausaFin + ejercicioNexText;
            ttsManager.initQueue(pausynext);
        }
        loadFragment(new P2());
    }
    public void loadFragment(Fragment fragment) {
        // Replaces whatever is shown in the host activity's content_main container. getActivity()
        // must return the host, so this only works while the fragment is attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
