/*
 * Runs one timed exercise screen: it shows the tenth exercise from Dia03's static fields, plays
 * its animation, and counts down Dia03.timeSerie seconds with a text label and a progress bar. A
 * new CountDownTimer is started in onCreateView and again on each continue press. All of them
 * share the isPaused and isCanceled flags and the timeRemaining field, and a timer cancels itself
 * on the first tick that sees either flag set. Pause, info and onPause set isPaused, while left
 * and right set both flags and swap in P10 or P11 through loadFragment. When a timer completes,
 * onCountdownFinish whistles and speaks according to the "pito" and "voz" preferences, then moves
 * to P11.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia03.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia03.Dia03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia03.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia03.p.P11;

public class M10 extends Fragment {
    /**
     * Copied from Dia03's static fields in onCreateView: the slot-10 title, description, animation
     * source and video, plus the slot-11 title in ejercicioNext, which is spoken before moving on.
     */
    String video, ejercicioNext,ejercicio, desc, gif;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Countdown length in seconds, parsed from Dia03.timeSerie with Integer.parseInt, so a
     * non-numeric value throws NumberFormatException while the view is built; it also scales the
     * progress value on every tick.
     */
    private int duration;

    private GifImageView gifImageView;

    private TTSManager ttsManager = null;

    /**
     * Raised by pause, info and onPause; timers only read it on their own ticks, so a pause takes
     * effect at the next tick rather than instantly.
     */
    private boolean isPaused = false;
    /**
     * Raised only by left and right before the fragment is swapped, and cleared again only by
     * continue.
     */
    private boolean isCanceled = false;

    /**
     * Milliseconds left as of the last tick that ran; continue restarts from here. It stays 0
     * until the first tick, so a continue pressed before any tick starts a timer of length 0.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia03.ejercicio10;
        desc = Dia03.desc10;
        gif = Dia03.gif10;
        video = Dia03.video10;
        ejercicioNext = Dia03.ejercicio11;


        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Mark this exercise's indicator
        final String titulo1 = ejercicio;
        // Final copies let the anonymous info listener read the values as they were when the view
        // was built.
        final String desc1 = desc;
        final String gif1 = gif;
        final String video1 = video;
        ImageView img = v.findViewById(R.id.ejer10);
        img.setImageResource(R.drawable.ic_tool_8);
        // ejer10 is this exercise's indicator; the height is set on the view's own params object
        // before its first layout, where it takes effect as 100 pixels.
        ViewGroup.LayoutParams params = img.getLayoutParams();
        // Changes the height to the specified *pixels*
        params.height = 100;
        LinearLayout lay = v.findViewById(R.id.info);
        lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the countdown like the pause button, without
                // the spoken message; the user must press continue to resume.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // To pass any data to next activity
                intent.putExtra("titulo", titulo1);
                intent.putExtra("desc", desc1);
                intent.putExtra("gif", gif1);
                intent.putExtra("video", video1);
                // start your next activity
                startActivity(intent);
            }
        });

        // Get shared preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Timer
        duration = Integer.parseInt(Dia03.timeSerie);
        /*
        Buttons
         */
        ImageView cont = (ImageView) v.findViewById(R.id.continuar);
        // Continue clears both flags and starts a new timer from timeRemaining instead of the full
        // duration; an earlier timer is not touched here and only stops when one of its own ticks
        // sees a flag.
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long initialDuration = timeRemaining;
                new CountDownTimer(initialDuration, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The tick that sees a flag returns before updating timeRemaining, so
                        // continue resumes from the previous tick's value.
                        if (isPaused || isCanceled) {
                            // paused or left this screen, so cancel this timer
                            cancel();
                            return;
                        }
                        // Update text and progress bar
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Remaining milliseconds over duration*10 gives a percentage: with
                        // duration 30, 15000 ms left gives 15000 / 300 = 50, and the full 30000 ms
                        // gives 100.
                        int progress = (int) ((millisUntilFinished) / (duration * 10));
                        progressBar.setProgress(progress);

                        // Save remaining duration
                        timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }

                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = getString(R.string.sn_weiter);
                    ttsManager.initQueue(mensaje);
                }
            }
        });


        ImageView pause = (ImageView) v.findViewById(R.id.pausa);
        // Pause stops the animation, speaks if "voz" is on (getBoolean defaults to true when
        // unset) and raises isPaused; the timer itself stops on its next tick.
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)){
                String mensaje = getString(R.string.sn_pause);
                ttsManager.initQueue(mensaje);
                }
                isPaused = true;
            }
        });
        ImageView left = (ImageView) v.findViewById(R.id.left);
        // Both flags are raised before the transaction so the running timer stops at its next
        // tick; the message names this exercise, then P10 replaces this fragment.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mark as canceled to stop the timer
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = getString(R.string.pausa);
                    String ejer = ejercicio;
                    ttsManager.initQueue(mensaje + ejer);
                }
                // Replace the current fragment
                P10 fragment = new P10();
                loadFragment(fragment);
            }
        });
        ImageView right = (ImageView) v.findViewById(R.id.right);
        // Like left, but it announces ejercicioNext and loads P11, the same destination
        // onCountdownFinish uses, without the whistle.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mark as canceled to stop the timer
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = getString(R.string.pausa);
                    String ejerNext = ejercicioNext;
                    ttsManager.initQueue(mensaje + ejerNext);
                }
                // Replace the current fragment
                P11 fragment = new P11();
                loadFragment(fragment);
            }
        });
        /*
        Timer Bar
         */
        progressBar = v.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);
        // Text to speech (TTS)
        ttsManager = new TTSManager();
        // textView, progressBar and ttsManager are assigned after the listeners are set, which
        // works because listeners read these fields only when clicked; they must be set before the
        // first timer starts, since its ticks use them.
        ttsManager.init(getContext());


        // Timer
        long durationInMillis = duration * 1000;
        // duration * 1000 is computed in int and then widened, e.g. 30 s gives 30000 ms; this
        // first timer starts as soon as the view is built, so counting needs no continue press.
        new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    // paused or left this screen, so cancel this timer
                    cancel();
                    return;
                }
                // Update text and progress bar
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) ((millisUntilFinished) / (duration * 10));
                progressBar.setProgress(progress);

                // Save remaining duration
                timeRemaining = millisUntilFinished;
            }
            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();


        return v;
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
        // Leaving the foreground raises isPaused, so the countdown stays stopped after returning
        // until continue is pressed.
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Reached from any timer's onFinish: zeroes the bar, whistles when "pito" is on and speaks
     * when "voz" is on (both default to true), then loads P11.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String mensaje = getString(R.string.pausa);
            String ejerNext = ejercicioNext;
            ttsManager.initQueue(mensaje + ejerNext);
        }
        // Enviar al Fragment con el Next Action ______________________________________
        loadFragment(new P11());
    }

    /**
     * Replaces the content of R.id.content_main and commits; it goes through getActivity(), so
     * this fragment must still be attached when it runs.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
