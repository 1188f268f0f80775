/*
 * Runs one timed exercise screen: it shows the title and GIF of exercise 13, read from static
 * fields of PainEnt02, then counts down PainEnt02.timeSerie seconds on a label and a progress bar.
 * Pause, info and the fragment's onPause set isPaused, so the running timer cancels itself on its
 * next tick while timeRemaining keeps the milliseconds left. Continue starts a new timer from that
 * value. A finished count optionally whistles and speaks the next exercise name, then swaps in P14
 * through loadFragment; the arrow buttons swap in P13 or P14 straight away.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent02.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent02.PainEnt02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent02.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent02.p.P14;

public class M13 extends Fragment {
    private GifImageView gifImageView;
    String ejercicio;
    String ejercicioNext;
    String desc;
    String gif;
    String video;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Shared stop flag read by every timer's onTick; it is set by pause, info, both arrows and
     * onPause, and cleared only by continue.
     */
    private boolean isPaused = false;
    /**
     * Raised by the arrow buttons before they leave the screen, so a timer still running cancels
     * itself on its next tick rather than going on to onCountdownFinish; continue clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; continue restarts from it, and it stays 0
     * until the first such tick has run.
     */
    private long timeRemaining = 0;
    /**
     * Exercise length in whole seconds, parsed from PainEnt02.timeSerie; it is also the base of
     * the progress percentage.
     */
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vista = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Exercise 13's text and media come from static fields of PainEnt02 each time the view is
        // built, so the screen shows whatever those fields hold at that moment.
        ejercicio = PainEnt02.ejercicio13;
        desc = PainEnt02.desc13;
        gif = PainEnt02.gif13;
        video = PainEnt02.video13;
        // Name of the following exercise; it is spoken when the next arrow is pressed or the
        // countdown ends.
        ejercicioNext = PainEnt02.ejercicio14;
        TextView title = vista.findViewById(R.id.titulo);
        title.setText(ejercicio);
        gifImageView = vista.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        ///DEFINE VARIABLES FINALES PARA USAR EN EL LISTENER
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView img = vista.findViewById(R.id.ejer13);
        img.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = img.getLayoutParams();
        // Sets the icon's height to 100 pixels in its layout params before the view is attached,
        // so the first layout pass already uses it.
        params.height = 100;

        LinearLayout info = vista.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The countdown is paused first, so it halts while the detail activity covers this
                // screen; the title, description, GIF and video go along under the keys titulo,
                // desc, gif and video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });
        // Default shared preferences hold the "voz" and "pito" switches, and both read as true
        // when never set; the parse just below throws NumberFormatException if timeSerie is not an
        // integer string.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        ///pongar aqui tiempo de cada ejercicio
        duration = Integer.parseInt(PainEnt02.timeSerie);
        ///CONTINUAR
        ImageView image = vista.findViewById(R.id.continuar);
        // Continue clears both flags and starts a new timer for timeRemaining milliseconds with
        // the same tick body as the first timer, then speaks the resume phrase if voice is on.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Handle continue button click event here
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Check if the timer is paused or canceled
                        if (isPaused || isCanceled) {
                            // A paused or cancelled timer stops itself here instead of being held
                            // by reference, so a pause takes effect at the next 100 ms tick and
                            // timeRemaining keeps its last value.
                            cancel();
                        } else {
                            // Update the UI
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Update the progress bar
                            int percent = (int) (millisUntilFinished / (duration * 10));
                            // percent is the time left as a share of the full length: with
                            // duration 30, duration * 10 is 300, so 24000 ms left gives 24000 /
                            // 300 = 80, and 3000 ms gives 10.
                            progressBar.setProgress(percent);
                            // Save the time remaining
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // ttsManager is only created further down in onCreateView, but it is set before
                // any click can reach this handler.
                if (sharedPref.getBoolean("voz", true)) {
                    String voz = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(voz);
                }
            }
        });
        //PAUSA
        ImageView pause = vista.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pause only raises isPaused; the timer notices on its next tick, and continue
                // later resumes from timeRemaining.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String voz = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(voz);
                }
                isPaused = true;
            }
        });
        //ANTERIOR
        ImageView left = vista.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are raised before loadFragment, so the running timer cancels on its
                // next tick instead of finishing on its own and loading another fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String voz = getResources().getString(R.string.pausa);
                    String arg = ejercicio;
                    // Speaks the pausa string followed by the current exercise's name, then swaps
                    // in P13.
                    ttsManager.initQueue(voz + arg);
                }
                loadFragment(new P13());
            }
        });
        ///SIGUIENTE
        ImageView right = vista.findViewById(R.id.right);
        // The next arrow skips the rest of the countdown. It stops the timer the same way as the
        // previous arrow, speaks the next exercise's name and swaps in P14, the same fragment
        // onCountdownFinish loads.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String voz = getResources().getString(R.string.pausa);
                    String arg = ejercicioNext;
                    ttsManager.initQueue(voz + arg);
                }
                loadFragment(new P14());
            }
        });

        progressBar = vista.findViewById(R.id.progressBar);
        // A 180-degree rotation mirrors the bar, so as percent falls the filled part shrinks from
        // the opposite side.
        progressBar.setRotation(180);
        textView = vista.findViewById(R.id.timer);
        // Created after the click handlers are set but before the first timer starts, because
        // onCountdownFinish and the handlers all call initQueue on it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds: a timeSerie of "30" gives 30000 ms, counted down in
        // 100 ms ticks.
        long duration2 = duration * 1000;
        new CountDownTimer(duration2, 100) { // 1000 milliseconds = 1 second
            @Override
            public void onTick(long millisUntilFinished) {
                // Check if the timer is paused or canceled
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Update the UI
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Update the progress bar
                    int percent = (int) (millisUntilFinished / (duration * 10));
                    // Same arithmetic as in the continue handler; the label beside it uses integer
                    // division, so 29999 ms shows 29 and the last second shows 0.
                    progressBar.setProgress(percent);
                    // Save the time remaining
                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return vista;
    }

    @Override
    public void onStart() {
        super.onStart();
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
        // Leaving the screen pauses the count as well as the GIF. onStart restarts only the
        // animation, so the user must press continue to resume the timer.
        isPaused = true;
    }

    /**
     * Runs when a countdown reaches its end. It zeroes the bar, plays the whistle and speaks the
     * next exercise when their switches are on, then replaces this screen with P14.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        ///Modo Pito
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        ///Modo Voz
        if (sharedPref.getBoolean("voz", true)) {
            String voz = getResources().getString(R.string.pausa);
            String arg = ejercicioNext;
            ttsManager.initQueue(voz + arg);
        }
        loadFragment(new P14());
    }

    /**
     * Replaces whatever is in R.id.content_main of the host activity with the given fragment; the
     * fragment must still be attached, since getActivity() is used without a check.
     */
    public void loadFragment(Fragment repFragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, repFragment);
        transaction.commit();
    }
}
