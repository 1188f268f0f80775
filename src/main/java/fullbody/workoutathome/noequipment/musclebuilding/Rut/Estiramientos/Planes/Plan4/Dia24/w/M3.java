/*
 * Runs one timed step of an exercise sequence. It takes the 03 name, description, GIF and video
 * from Dia24's static fields, counts down Dia24.timeSerie seconds, and then replaces itself with a
 * new P4. A countdown starts as soon as the view exists, and every tick saves the remaining
 * milliseconds in timeRemaining unless isPaused or isCanceled is set, in which case the timer
 * cancels itself. The buttons only toggle those flags or start a fresh timer from timeRemaining.
 * Voice cues through TTSManager and the whistle follow the "voz" and "pito" preferences, which
 * default to on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia24.w;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia24.Dia24;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia24.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia24.pause.P4;

public class M3 extends Fragment {

    /**
     * Seconds per countdown, parsed from Dia24.timeSerie; it also scales the progress value.
     */
    private int duration;
    /**
     * Raised by pause, the detail button, navigation and onPause. Each tick of a running timer
     * checks it and cancels that timer, so no handler needs to keep the timer.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the left and right buttons on leaving; cleared again by the start button.
     */
    private boolean isCanceled = false;
    /**
     * Built and initialised before onCreateView returns, so any click that speaks already finds it
     * in place.
     */
    private TTSManager ttsManager = null;
    private TextView textView;
    private SharedPreferences sharedPref;
    String ejercicio;
    String desc;
    String gif;
    String video;
    /**
     * Name of the next exercise; it is spoken by the right button and by onCountdownFinish.
     */
    String ejercicioNext;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Milliseconds left at the most recent tick; the start button restarts from this. It is 0
     * until a first tick has run.
     */
    private long timeRemaining = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio,container,false);
        // This step reads the 03 fields of Dia24, and the following step's name comes from
        // ejercicio04.
        ejercicio=Dia24.ejercicio03;
        desc=Dia24.desc03;
        gif=Dia24.gif03;
        video=Dia24.video03;
        ejercicioNext=Dia24.ejercicio04;

        TextView txtEjercicio=root.findViewById(R.id.titulo);
        txtEjercicio.setText(ejercicio);
        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Final copies for capture by the anonymous detail listener; they keep the values from
        // view creation.
        final String trainName = ejercicio;
        final String info = desc;
        final String ejerciGif = gif;
        final String ejercVideo = video;

        // Sets the icon on the ejer3 view and gives it a height of 100 pixels through its layout
        // params before the first layout pass.
        ImageView imTool = root.findViewById(R.id.ejer3);
        imTool.setImageResource(R.drawable.ic_tool_8);
        imTool.getLayoutParams().height = 100;

        LinearLayout btn_detail = root.findViewById(R.id.info);
        btn_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail screen stops the GIF and raises isPaused, so the timer cancels on its
                // next tick. Nothing restarts the timer on return; start must be pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", trainName);
                i.putExtra("desc", info);
                i.putExtra("gif", ejerciGif);
                i.putExtra("video", ejercVideo);
                startActivity(i);
            }
        });
        // Fetched before any listener can run, since every handler and onCountdownFinish read the
        // "voz" and "pito" flags.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless timeSerie is a plain decimal
        // integer; the value is in seconds.
        duration = Integer.parseInt(Dia24.timeSerie);

        ImageView btn_start = root.findViewById(R.id.continuar);
        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                // Clearing both flags first lets the new timer's ticks through the check. It
                // continues from timeRemaining, as saved by the last tick.
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText("" + millisUntilFinished / 1000);
                            // Remaining ms over duration*10 gives the part left out of 100. With
                            // duration 20, 8000 ms left gives 8000 / 200 = 40, and the full 20000
                            // gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The resume cue is spoken only with the "voz" preference on.
                if (sharedPref.getBoolean("voz", true)) {
                    String ttsText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(ttsText);
                }
            }
        });

        ImageView btn_pause = root.findViewById(R.id.pausa);
        btn_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String ttsText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ttsText);
                }
                // Pause just raises the flag; the timer cancels at its next tick, and
                // timeRemaining holds the value from the previous one.
                isPaused = true;
            }
        });

        ImageView btn_left = root.findViewById(R.id.left);
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags go up before the fragment is replaced, so this screen's timer stops
                // on its next tick rather than continuing unseen.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ttsText = getResources().getString(R.string.pausa);
                    // Going back announces the pausa string plus this step's own name, while going
                    // forward uses ejercicioNext.
                    ttsText = ttsText + ejercicio;
                    ttsManager.initQueue(ttsText);
                }
                loadFragment(new P3());
            }
        });

        ImageView btn_right = root.findViewById(R.id.right);
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ttsText = getResources().getString(R.string.pausa);
                    // Same cue as onCountdownFinish, so skipping ahead and finishing normally
                    // sound the same.
                    ttsText = ttsText + ejercicioNext;
                    ttsManager.initQueue(ttsText);
                }
                loadFragment(new P4());
            }
        });

        progressBar = root.findViewById(R.id.progressBar);
        // A 180-degree rotation mirrors the bar, so its filled part shrinks toward the other end
        // as progress drops.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first countdown begins right after the view is built, from the full duration in ms
        // (20 s gives 20000) at a 100 ms interval. It comes after textView, progressBar and
        // ttsManager are set because its callbacks need them.
        new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds by truncating division: 1999 ms shows as 1, and the last
                    // second shows 0.
                    textView.setText("" + millisUntilFinished / 1000);
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF is resumed here; a countdown stopped by onPause stays stopped until start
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
        // Moving out of the foreground raises isPaused, so the timer cancels at its next tick
        // while timeRemaining keeps where it stood.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Clears the bar, which otherwise keeps the last tick's value. Then it whistles if "pito"
        // is on, speaks the next name if "voz" is on, and loads a new P4, the same target as the
        // right button.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String ttsText = getResources().getString(R.string.pausa);
            ttsText = ttsText + ejercicioNext;
            ttsManager.initQueue(ttsText);
        }
        loadFragment(new P4());
    }

    public void loadFragment(Fragment fragment) {
        // Puts the given fragment in R.id.content_main in place of the current one without a
        // back-stack entry, so Back will not reopen this step. commit() queues the change rather
        // than applying it immediately.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
