/*
 * Shows the rest countdown before the second exercise, reading its name, description, GIF, video
 * and rest length from static fields of M2_2Activity. A CountDownTimer ticking every 100 ms
 * updates the seconds text and progress bar and stores the time left in timeRemaining; at the end
 * it whistles, speaks the exercise name and swaps in M2. Pause, info and onPause only set
 * isPaused, and each timer cancels itself on its next tick once isPaused or isCanceled is true.
 * Continue clears both flags and starts a new timer from timeRemaining; back and forward set both
 * flags and switch to M1 or M2.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent02.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent02.M2_2Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent02.exercise.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent02.w.M2;

public class P2 extends Fragment {

    /**
     * Name of the exercise before this one, spoken aloud when the back button is pressed.
     */
    String ejercicio0Name;// ejercicio anterior
    String ejercicioName;
    String ejercicioGif;
    String ejercicioDesc;
    String ejercicioVideo;

    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Rest length in whole seconds, parsed from M2_2Activity.timePause; it sets the first
     * countdown's length and is also the divisor of the progress percentage.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Polled by every running timer on each tick; no timer object is kept, so setting this flag is
     * the only way pause, info and onPause stop the countdown.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused by back and forward so the old timer stops counting once the
     * screen is being left.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick, so continue can start a new countdown from where the old
     * one stopped.
     */
    private long timeRemaining = 0;

    public P2() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //setta ejercicio0Name
        ejercicio0Name = M2_2Activity.ejercicio01;
        // Slot 01 is the previous exercise and slot 02 this one; the values are read once, when
        // the view is created.
        ejercicioName = M2_2Activity.ejercicio02;
        ejercicioDesc = M2_2Activity.desc02;
        ejercicioGif = M2_2Activity.gif02;
        ejercicioVideo = M2_2Activity.video02;
        TextView titu = root.findViewById(R.id.titulo);
        titu.setText(ejercicioName);

        //gif imageview
        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView img = root.findViewById(R.id.ejer2);
        img.setImageResource(R.drawable.ic_ejercicios);
        // Tints the ejer2 marker dark red to flag the second exercise as the current one.
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = img.getLayoutParams();
        params.height = 100;
        // Copied into locals so the info click listener sends the values as they were when the
        // view was created.
        String titulo = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        LinearLayout linearLayout = root.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the countdown; it resumes only through the
                // continue button, not on return.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titulo);
                i.putExtra("desc", desc);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }

        });

        TextView randomTextView = root.findViewById(R.id.textPausa);
        randomTextView.setText(R.string.preparate);

        //inicializa
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not integer text; for example "30" gives 30
        // seconds.
        duration = Integer.parseInt(M2_2Activity.timePause);

        //progressbar
        progressBar = root.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar is drawn from the opposite end.
        progressBar.setRotation(180);

        //TextView
        textView = root.findViewById(R.id.timer);

        //iniciar speechsynth voice
        ttsManager = new TTSManager();
        // Initialised here because every voice prompt below goes through initQueue on this
        // instance.
        ttsManager.init(getContext());

        // For example a duration of 30 gives 30000 ms for the first countdown.
        long millisInFuture = (duration) * 1000;

        //pausa button
        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                gifImageView.stopAnimation();
                // The timer is not stopped here; it sees isPaused on its next tick, at most 100 ms
                // later, and cancels, leaving timeRemaining for continue.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String comandovoz = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(comandovoz);
                }
            }

        });

        // ATRAS button
        ImageView atras = root.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Stop the timer and replace the fragment
                isPaused = true;
                // Both flags are set so the running timer cancels on its next tick instead of
                // counting on after the switch.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String comandovoz = ejercicio0Name;//atras....
                    ttsManager.initQueue(comandovoz);
                }
                loadFragment(new M1());
            }

        });

        // ADELANTE button
        ImageView adelante = root.findViewById(R.id.right);
        adelante.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Stop the timer and replace the fragment
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String comandovoz = ejercicioName;//adelante....
                    ttsManager.initQueue(comandovoz);
                }
                // Skipping forward loads M2, the same fragment the countdown's end loads, so the
                // rest is cut short.
                loadFragment(new M2());
            }

        });

        //continuar
        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                //sonidito
                if (sharedPref.getBoolean("voz", true)) {
                    String comandovoz = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(comandovoz);
                }

                // Continue restarts the GIF, clears both flags and builds a new timer from
                // timeRemaining; the cancelled timer is never reused.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long millisInFuture = timeRemaining;
                // When this resumed timer ends it loads M2 without the whistle, voice prompt or
                // progress reset that the first timer performs.
                new CountDownTimer(millisInFuture, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Same flag check as the first timer, so pausing again stops this one too.
                        if (isPaused || isCanceled) {
                            cancel();
                        }
                        else{
                            // Update the TextView with the remaining time in seconds
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Update the progress bar
                            int progress = (int) ((millisUntilFinished) / ((duration)*10));
                            // Progress is a percentage of the full rest: with duration 30, 15000
                            // ms left gives 15000 / 300 = 50.
                            progressBar.setProgress(progress);
                            // Save the time remaining
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Replace the current fragment with another fragment
                        loadFragment(new M2());
                    }

                }.start();


            }

        });

        //countdown

        new CountDownTimer(millisInFuture, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Checked every 100 ms; once paused or cancelled this timer cancels itself, and
                // continue creates a new one rather than restarting it.
                if (isPaused || isCanceled) {
                    cancel();
                }
                else{
                // Update the TextView with the remaining time in seconds
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                // Update the progress bar
                int progress = (int) ((millisUntilFinished) / ((duration)*10));
                // With duration 30 the divisor is 300, so 30000 ms left gives 100 and 14900 ms
                // gives 49, while the text shows 14900 / 1000 = 14 seconds.
                progressBar.setProgress(progress);
                // Save the time remaining
                timeRemaining = millisUntilFinished;}
            }

            @Override
            public void onFinish() {
                // Plays the whistle only when the pito preference is on, which is the default.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                // Speak the phrase using the TTS engine
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the name of the exercise that is about to start rather than a rest
                    // prompt.
                    String comandovoz = ejercicioName;
                    ttsManager.initQueue(comandovoz);
                }

                // Reset the progressBar
                progressBar.setProgress(0);

                // Replace the current fragment with another fragment
                loadFragment(new M2());
            }

        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; a countdown paused by onPause stays paused until continue is
        // pressed.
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
        // Leaving the screen, including opening the detail activity, pauses the countdown through
        // the shared flag.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached, since getActivity() supplies the fragment manager;
        // the new fragment replaces whatever sits in content_main.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit schedules the replacement rather than running it at once.
        fragmentTransaction.commit();
    }
}
