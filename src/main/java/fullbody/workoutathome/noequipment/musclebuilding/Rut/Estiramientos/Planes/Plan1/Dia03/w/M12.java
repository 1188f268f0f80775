/*
 * Runs one timed exercise screen: it shows the twelfth exercise from Dia03's static fields, plays
 * its animation, and counts down Dia03.timeSerie seconds with a text label and a progress bar. The
 * countdown starts from onCreateView, and each continue press starts another CountDownTimer. Each
 * of these timers checks the shared isPaused and isCanceled flags on every tick, stops itself when
 * either is set, and otherwise stores its remaining milliseconds in timeRemaining. Pause, info and
 * onPause raise isPaused, and left and right raise both flags, then load P12 or P13 through
 * loadFragment. When a timer ends, onCountdownFinish whistles and speaks according to "pito" and
 * "voz", then loads P13.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia03.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia03.p.P13;

public class M12 extends Fragment {
    /**
     * Set from Dia03's slot-12 fields in onCreateView; ejercicioNext comes from slot 13 and is
     * announced when moving on.
     */
    String video, ejercicioNext, desc, gif,ejercicio;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Seconds from Integer.parseInt(Dia03.timeSerie), which throws on a non-numeric value; it is
     * also the scale for each tick's progress percentage.
     */
    private int duration;

    private GifImageView gifImageView;

    private TTSManager ttsManager = null;

    /**
     * Raised by pause, info and onPause; a timer notices it only at its next tick.
     */
    private boolean isPaused = false;
    /**
     * Raised only by left and right, and reset only by continue.
     */
    private boolean isCanceled = false;

    /**
     * Milliseconds left at the most recent tick and the starting length for continue; before any
     * tick it is 0, giving a zero-length timer.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia03.ejercicio12;
        desc = Dia03.desc12;
        gif = Dia03.gif12;
        video = Dia03.video12;
        ejercicioNext = Dia03.ejercicio13;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Mark this exercise's indicator
        final String titulo1 = ejercicio;
        final String desc1 = desc;
        final String gif1 = gif;
        // Final copies for the anonymous info listener, fixed when the view is built.
        final String video1 = video;
        ImageView img = v.findViewById(R.id.ejer12);
        img.setImageResource(R.drawable.ic_tool_8);
        // ejer12 is this exercise's marker; setting height on the existing params object applies
        // 100 pixels at first layout.
        ViewGroup.LayoutParams params = img.getLayoutParams();
        // Changes the height to the specified *pixels*
        params.height = 100;
        LinearLayout lay = v.findViewById(R.id.info);
        lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Info halts the countdown as pause does, but without speech, and sends the four
                // extras to DetailActCls; continue is needed afterwards.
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
        duration = Integer.parseInt(Dia03.timeSerie);;

        /*
        Buttons
         */
        ImageView cont = (ImageView) v.findViewById(R.id.continuar);
        // Continue clears both flags and counts down from timeRemaining in a new timer; earlier
        // timers are left to stop on their own ticks.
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
                        // This early return skips the timeRemaining update, so the stored value is
                        // the previous tick's.
                        if (isPaused || isCanceled) {
                            // paused or left this screen, so cancel this timer
                            cancel();
                            return;
                        }
                        // Update text and progress bar
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Percent left is ms over duration*10: with duration 40, 10000 ms left
                        // gives 10000 / 400 = 25, and 40000 ms gives 100.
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


        // Pause stops the animation, speaks when "voz" is true or unset, and raises isPaused so
        // the timer cancels on its next tick.
        ImageView pause = (ImageView) v.findViewById(R.id.pausa);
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
        // Raising both flags before the transaction stops the running timer at its next tick; the
        // current exercise is announced, then P12 takes over.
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
                P12 fragment = new P12();
                loadFragment(fragment);
            }
        });
        ImageView right = (ImageView) v.findViewById(R.id.right);
        // Like left, but it announces ejercicioNext and loads P13, the same target as
        // onCountdownFinish, without the whistle.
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
                P13 fragment = new P13();
                loadFragment(fragment);
            }
        });
        /*
        Timer Bar
         */
        progressBar = v.findViewById(R.id.progressBar);
        // Rotating 180 degrees makes the bar shrink toward the opposite side as progress drops.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);
        // Text to speech (TTS)
        ttsManager = new TTSManager();
        // These fields are assigned after the listeners, which read them only on click, but before
        // the first timer, whose ticks need them.
        ttsManager.init(getContext());


        // Timer
        long durationInMillis = duration * 1000;
        // duration * 1000 is computed in int and then widened, e.g. 40 s gives 40000 ms; counting
        // starts as soon as the view exists.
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
        // Leaving the foreground raises isPaused, so the countdown stays halted until continue is
        // pressed.
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Called by a finishing timer: zeroes the bar, whistles when "pito" is on and speaks when
     * "voz" is on (both default true), then loads P13.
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
        loadFragment(new P13());
    }

    /**
     * Replaces the content of R.id.content_main with the given fragment and commits; it calls
     * getActivity(), so it needs an attached fragment.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
