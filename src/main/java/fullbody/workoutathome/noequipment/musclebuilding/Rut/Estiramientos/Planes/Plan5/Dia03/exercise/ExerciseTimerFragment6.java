/*
 * Runs a timed screen for one exercise of the day. It reads the exercise's name, text, GIF and
 * video from static fields on Dia03, shows the GIF, and counts down Dia03.timeSerie seconds with a
 * number and a progress bar. Pausing only sets isPaused: the live timer cancels itself on its next
 * tick and leaves the last remaining time in timeRemaining, and the continue button starts a new
 * timer from that value. When the countdown ends or the right button is pressed, it announces the
 * next exercise if voice is on and swaps in P7. The left button swaps in P6, and every swap
 * replaces the fragment in the activity's content_main container.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia03.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia03.Dia03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia03.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia03.p.P7;

//fragment_clase_ejercicio
public class ExerciseTimerFragment6 extends Fragment  {

    /**
     * GIF of the exercise. Its animation stops on pause, on info, in onPause and in onStop, and
     * starts on continue and in onStart.
     */
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;

    /**
     * Default preferences. The "voz" key controls spoken cues and "pito" controls the end whistle,
     * and each counts as on when it was never stored.
     */
    private SharedPreferences sharedPref;
    /**
     * Length of one exercise in whole seconds, parsed from Dia03.timeSerie. It sets both the
     * starting time and the divisor for the progress value.
     */
    private int duration;

    private TTSManager ttsManager = null;

    /**
     * Read on every tick: once it is true, the running timer cancels itself instead of updating
     * the views.
     */
    private boolean isPaused = false;
    /**
     * Set by the left and right buttons, so a timer that is still running stops on its next tick
     * once this fragment is swapped out.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused, which is where the continue button
     * restarts from. It stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;

    /**
     * This exercise's data and the name of the exercise after it, copied from Dia03 in
     * onCreateView.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Index 06 is this screen's exercise. ejercicioNext takes 07, the exercise that the right
        // button and the end of the countdown announce.
        ejercicio = Dia03.ejercicio06;
        desc = Dia03.desc06;
        gif =Dia03.gif06;
        video = Dia03.video06;
        ejercicioNext = Dia03.ejercicio07;

        // Final copies read by the info listener, which sends them to the detail screen as intent
        // extras.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        TextView textViewEjercicio = view.findViewById(R.id.titulo);
        textViewEjercicio.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Sets this screen's slot, ejer6, in the shared layout to ic_tool_8 at 100 px tall.
        final ImageView image0 = view.findViewById(R.id.ejer6);
        image0.setImageResource(R.drawable. ic_tool_8);
        image0.getLayoutParams().height = 100;

        LinearLayout linearLayout = view.findViewById(R.id.info);

        linearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Opening the detail screen pauses the countdown. Coming back restarts only the
                // GIF, so the user has to press continue.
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

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

         // Integer.parseInt throws NumberFormatException if timeSerie is not a whole number, and
         // this happens before any timer starts.
         duration = Integer.parseInt(Dia03.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Clears both flags so the new timer's ticks update the views, then starts it from
                // timeRemaining with the same 100 ms tick as the first timer.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same scale as the first timer. With duration 30 the divisor is 300,
                            // so 15000 ms left gives 50 and 30000 ms gives 100.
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

                // Announces the resume with the sn_weiter string once the new timer has started.
                if (sharedPref.getBoolean("voz", true)) {
                    String string_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(string_weiter);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Pause stops only the GIF and sets the flag. The timer cancels itself on its next
                // tick, and timeRemaining keeps the last value for continue.
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String string_pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(string_pausa);
                }

                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Both flags are set so the timer cancels on its next tick rather than keep
                // writing to this fragment's views after P6 replaces it.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {

                    // Speaks the pausa string directly followed by this exercise's name, with no
                    // separator added.
                    String string_pausa = getResources().getString(R.string.pausa);
                    String left = string_pausa + ejercicio;
                    ttsManager.initQueue(left);
                }

                Fragment fragment;

                fragment = new P6();
                loadFragment(fragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Works like the left button, but announces the next exercise and moves to P7, the
                // same target the finished countdown uses.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {

                    String string_pausa = getResources().getString(R.string.pausa);
                    String right = string_pausa + ejercicioNext;
                    ttsManager.initQueue(right);

                }

                Fragment fragment;

                fragment = new P7();
                loadFragment(fragment);

            }
        });

        // Turned 180 degrees, so as the value falls the filled part drains toward the opposite end
        // from an unrotated bar.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180f);

        textView = view.findViewById(R.id.timer);

        // The listeners above read ttsManager only when clicked, which is after onCreateView
        // returns, so creating it here is early enough. onCountdownFinish uses it as well.
        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());

        // The first countdown starts at the full duration, for example 30 s gives 30000 ms, and
        // ticks every 100 ms.
        long millisRemaining = 1000 * duration;

        new CountDownTimer(millisRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Shows whole seconds rounded down, so 15999 ms shows 15.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // remaining time as a percentage of the full duration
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

        // Restarts only the GIF. A timer paused in onPause stays paused until continue is pressed.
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
        // Leaving the screen pauses the countdown as well as the GIF, so the time left is kept in
        // timeRemaining.
        isPaused = true;
    }

    /**
     * End of the exercise. Empties the bar, whistles if "pito" is on, announces the next exercise
     * if "voz" is on, then replaces this fragment with P7.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());

        }

        if (sharedPref.getBoolean("voz", true)) {

            String string_pausa = getResources().getString(R.string.pausa);
            String right = string_pausa + ejercicioNext;
            ttsManager.initQueue(right);

        }

        Fragment fragment;

        fragment = new P7();
        loadFragment(fragment);


    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached, because getActivity() supplies the host. replace
        // takes out whatever is in content_main and adds the given fragment, and commit applies it
        // asynchronously.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
