/*
 * Runs the rest countdown shown before the fourth exercise of the CoolEnt02 stretching set,
 * reading that exercise's name, description, GIF and video from static fields of CoolEnt02.
 * onCreateView builds the screen, wires the detail, pause, back, forward and continue buttons, and
 * starts a countdown of CoolEnt02.timePause seconds. The running timer and the buttons share
 * isPaused, isCanceled and timeRemaining: setting either flag makes the active timer stop updating
 * and cancel itself on its next tick, and continue starts a fresh timer from timeRemaining. When a
 * timer ends, or back or forward is pressed, loadFragment puts M3 or M4 into the host's
 * content_main container.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est02.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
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
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est02.CoolEnt02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est02.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est02.w.M4;

public class P4 extends Fragment {
    /**
     * ejercicio0Name holds the previous exercise's name, spoken when the back button returns to
     * M3; ejercicioName is the exercise this rest leads into.
     */
    String ejercicioName, ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private GifImageView gifImageView;

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in whole seconds, parsed from CoolEnt02.timePause; it also sets the divisor used
     * to turn remaining milliseconds into a progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause button, the detail button, back, forward and onPause; each timer tick
     * checks it and cancels the timer instead of updating the screen.
     */
    private boolean isPaused = false;
    /**
     * Set only by back and forward, so a timer still ticking after navigation stops on its next
     * tick; continue clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; continue starts its new timer from
     * this value.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View fisico = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The 03 slot is the exercise before this one, and the 04 slot is the one this rest leads
        // into.
        ejercicio0Name = CoolEnt02.ejercicio03;
        ejercicioName = CoolEnt02.ejercicio04;
        ejercicioDesc = CoolEnt02.desc04;
        ejercicioGif = CoolEnt02.gif04;
        ejercicioVideo = CoolEnt02.video04;


        TextView t = fisico.findViewById(R.id.titulo);
        t.setText(ejercicioName);

        gifImageView = fisico.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // FONDO
        ImageView ejer04 = fisico.findViewById(R.id.ejer4);
        // Marks this exercise's position indicator: SRC_IN keeps the icon's shape but paints it
        // entirely in color_rojo_dark, and the height is forced to 100 pixels.
        ejer04.setImageResource(R.drawable.ic_ejercicios);
        ejer04.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer04.getLayoutParams().height = 100;


        // Final copies taken at view creation, which the detail listener below captures and sends
        // as extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
// -------------------------------------------
// Detail
// -------------------------------------------
        LinearLayout imgdetail = fisico.findViewById(R.id.info);
        imgdetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen stops the GIF and pauses the countdown; after
                // returning, onStart restarts only the animation, so the countdown stays frozen
                // until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView pausa = fisico.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer, so
        // the view is never built.
        duration = Integer.parseInt(CoolEnt02.timePause);
        progressBar = fisico.findViewById(R.id.progressBar);
        // Rotating by 180 degrees turns the bar end to end, so it fills and drains from the
        // opposite side.
        progressBar.setRotation(180);
        textView = fisico.findViewById(R.id.timer);

// -------------------------------------------
//TTS
// -------------------------------------------
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration is multiplied as an int and then widened to long; for example 30 seconds gives
        // 30000 ms.
        long totalTime = duration * 1000;

        ImageView im5 = fisico.findViewById(R.id.pausa);
        im5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Spoken cues depend on the "voz" preference, which counts as on when it has never
                // been stored.
                if (sharedPref.getBoolean("voz", true)) {
                    String speak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speak);
                }
            }
        });

        ImageView im_left = fisico.findViewById(R.id.left);
        im_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before navigating, so the timer that is still running cancels
                // itself on its next tick instead of writing to the replaced view.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String speak = ejercicio0Name;
                    ttsManager.initQueue(speak);
                }
                loadFragment(new M3());
            }
        });
        ImageView im_derech = fisico.findViewById(R.id.right);
        im_derech.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping forward speaks the upcoming exercise's name, just as the countdown's
                // own finish does, then opens M4.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String speak = ejercicioName;
                    ttsManager.initQueue(speak);
                }
                loadFragment(new M4());
            }
        });

        ImageView im2 = fisico.findViewById(R.id.continuar);
        im2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String speak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(speak);
                }

                // Both flags must be cleared before the new timer starts, or it would cancel
                // itself on its first tick.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The resumed timer runs from the saved timeRemaining with the same 100 ms tick,
                // so the count picks up where it froze.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Dividing by duration * 10 gives the remaining time as a percentage:
                            // with duration 30, 22500 ms left gives 22500 / 300 = 75.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's finish, this one neither whistles nor speaks;
                        // it only moves on to M4.
                        loadFragment(new M4());
                    }
                }.start();
            }
        });

// count down
        new CountDownTimer(totalTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The first tick that sees a flag set cancels this timer, leaving the text, the
                // bar and timeRemaining at the values from the last unpaused tick.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle depends on the "pito" preference, which, like "voz", counts as on
                // when unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String speak = ejercicioName;
                    ttsManager.initQueue(speak);
                }
                // Empties the bar at the end regardless of what the last 100 ms tick showed.
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        }.start();

        return fisico;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Restarts only the GIF; the countdown flags are left untouched, so a countdown paused in
        // onPause stays paused.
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
        // Leaving the foreground pauses the countdown through the shared flag; continue is needed
        // to resume it.
        isPaused = true;
    }

    /**
     * Replaces whatever fills the host activity's content_main container with the given fragment
     * and commits; it needs the fragment to be attached, because getActivity() supplies the
     * fragment manager.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
