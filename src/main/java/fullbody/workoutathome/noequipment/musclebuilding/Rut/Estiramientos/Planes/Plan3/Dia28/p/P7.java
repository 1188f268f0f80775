/*
 * Shows a rest countdown for the exercise whose data sit in Dia28's 07 fields: its title, gif,
 * description and video, with the pause length from Dia28.timePause. A text timer and a reversed
 * progress bar count the pause down. Click handlers and timer ticks share isPaused, isCanceled and
 * timeRemaining: pause, info and the arrows raise flags that make the current timer cancel on its
 * next tick, and continue builds a new timer from timeRemaining. The first timer's finish, the
 * right arrow and the resumed timer's finish all replace the screen with a new M7; the left arrow
 * loads a new M6.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia28.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia28.Dia28;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia28.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia28.w.M7;

public class P7 extends Fragment  {

    /**
     * Name read from Dia28.ejercicio06, announced when the left arrow goes back.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Read by every tick, which cancels its timer while this is true; continue is the only handler
     * that clears it.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrow buttons, cleared by continue, and checked by ticks alongside
     * isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished recorded by a tick; it is 0 until the first tick and is the start
     * value for the timer continue creates.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This layout is shared by pause screens, and the exercise-specific content is set below.
        View view1 = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia28.ejercicio06;
        ejercicioName = Dia28.ejercicio07;
        ejercicioDesc = Dia28.desc07;
        ejercicioGif = Dia28.gif07;
        ejercicioVideo = Dia28.video07;

        ((TextView) view1.findViewById(R.id.titulo)).setText(ejercicioName);
        gifImageView = view1.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights this screen's marker in the layout: it tints the marker with color_rojo_dark
        // and sets its height to 100 pixels before the first layout pass.
        ImageView ejer7 = view1.findViewById(R.id.ejer7);
        ejer7.setImageResource(R.drawable.ic_ejercicios);
        ejer7.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer7.getLayoutParams().height = 100;

        // Snapshots for the info listener's intent, so later field changes are not passed on.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view1.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Stops the gif and pauses the countdown before the detail activity opens, so the
                // timer cancels at its next tick.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intentToOpenAnotherActivity = new Intent(getContext(), DetailActCls.class);
                intentToOpenAnotherActivity.putExtra("titulo", titulo);
                intentToOpenAnotherActivity.putExtra("desc", desc);
                intentToOpenAnotherActivity.putExtra("gif", gif);
                intentToOpenAnotherActivity.putExtra("video", video);
                startActivity(intentToOpenAnotherActivity);
            }
        });

        TextView textPausa = view1.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A whole number of seconds stored as a string; parseInt throws NumberFormatException on
        // anything else, and "15" gives a 15000 ms countdown.
        duration = Integer.parseInt(Dia28.timePause);
        progressBar = view1.findViewById(R.id.progressBar);
        // A half-turn rotation makes the bar shrink from the other end as progress drops.
        progressBar.setRotation(180);
        textView = view1.findViewById(R.id.timer);

        // All voice cues on this screen are queued through this manager.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Convert duration to milliseconds for CountDownTimer
        long durationMillis = duration * 1000;

        ImageView ibPausa = view1.findViewById(R.id.pausa);
        // Pausing only stops the gif and sets the flag, so the timer cancels on its next 100 ms
        // tick. The cue plays when "voz" is true, which is the default when unset.
        ibPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });
        ImageView ibLeft = view1.findViewById(R.id.left);
        ibLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flags go up first so the timer still running cancels itself rather than updating
                // this screen's views after the replacement.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Goes back by replacing this screen with a new M6 after speaking ejercicio0Name.
                loadFragment(new M6());
            }
        });
        ImageView ibRight = view1.findViewById(R.id.right);
        ibRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Skips the remaining pause and replaces this screen with a new M7.
                loadFragment(new M7());
            }
        });
        ImageView ibContinuar = view1.findViewById(R.id.continuar);
        ibContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resumes the pause: it speaks the continue cue if "voz" is on, restarts the gif
                // and clears both flags before starting the timer, or its first tick would cancel
                // it at once.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Counts from timeRemaining while progress still divides by the full duration, so
                // the bar continues from where it stopped; if no tick has run yet, timeRemaining
                // is 0.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Check if the CountDownTimer should stop
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Update the TextView with the remaining time
                            long remainingSeconds = millisUntilFinished / 1000;
                            // Integer division truncates, so 4999 ms left shows 4.
                            textView.setText(String.valueOf(remainingSeconds));

                            // Update the progress bar based on the remaining time
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // This finish replaces the screen with a new M7 without the whistle or voice
                    // cue of the first timer.
                    @Override
                    public void onFinish() {loadFragment(new M7());}
                }.start();
            }
        });

        // Start the timer when the fragment is created
        new CountDownTimer(durationMillis, 100) {
            // Every 100 ms the tick either cancels the timer, when a flag is set, or updates the
            // text, the bar and timeRemaining.
            @Override
            public void onTick(long millisUntilFinished) {

                // Check if the CountDownTimer should stop
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Update the TextView with the remaining time
                    long remainingSeconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(remainingSeconds));

                    // Update the progress bar based on the remaining time
                    int progress = (int) (millisUntilFinished / (duration*10));
                    // Progress is millisUntilFinished / (duration*10), a value from 100 down
                    // toward 0: for 15 s the divisor is 150, giving 100 at 15000 ms and 20 at 3000
                    // ms. A duration of 0 would make the division throw ArithmeticException.
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            // When time runs out it whistles if "pito" is on and speaks the exercise name if "voz"
            // is on, each counting as on when unset. It then clears the bar and loads a new M7.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                        ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        }.start();

        return view1;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts; a countdown stopped by onPause waits for continue.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause(){
        super.onPause();
        gifImageView.stopAnimation();
        // Pausing the fragment, for instance when the detail activity opens, stops the countdown
        // through the shared flag.
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main with the given fragment; getActivity() is null if the
     * fragment is detached, so it must be called while attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
