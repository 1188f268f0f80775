/*
 * Runs the rest countdown between the second and third exercises of Dia26 and previews the third
 * exercise's name and animation. onCreateView reads the exercise data from static fields of Dia26,
 * wires the buttons and starts a countdown of Dia26.timePause seconds. When the countdown ends, an
 * optional whistle and spoken name play and M3 replaces this fragment. The timer callbacks and
 * click listeners share isPaused, isCanceled and timeRemaining: pausing only sets a flag, the
 * running timer cancels itself on its next tick, and Continue starts a new timer from the last
 * saved remaining time. Back leads to M1 and skip to M2 through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia26.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia26.Dia26;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia26.w.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia26.w.M2;

public class P2 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Whole pause length in seconds, parsed from Dia26.timePause; it also scales the progress
     * percentage.
     */
    private int duration; //used by Timer
    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null; //used for Text to Speech
    /**
     * Set by the pause, info, back and skip handlers and by onPause; a running timer checks it on
     * each tick and cancels itself, so it stops within about one 100 ms tick rather than at once.
     */
    private boolean isPaused = false;
    /**
     * Set only by back and skip, so a countdown still ticking after this fragment is replaced
     * stops instead of running on.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that was not paused; Continue restarts from this value,
     * so a resumed count may replay up to one tick.
     */
    private long timeRemaining = 0;

    /**
     * ejercicio0Name holds the previous exercise's name, which is spoken when going back; the
     * other four describe the upcoming exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        //inflate the fragment layout
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Entry 01 is the exercise before this pause and entry 02 is the one it leads into.
        ejercicio0Name = Dia26.ejercicio01;
        ejercicioName = Dia26.ejercicio02;
        ejercicioDesc = Dia26.desc02;
        ejercicioGif = Dia26.gif02;
        ejercicioVideo = Dia26.video02;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        // Glide fills the view asynchronously from the gif source; onStart's startAnimation drives
        // playback.
        Glide.with(this).load(ejercicioGif).into(gifImageView); //for online gifs

        //ejercicios
        ImageView ejercicios = view.findViewById(R.id.ejer2);
        ejercicios.setImageResource(R.drawable.ic_ejercicios);
        ejercicios.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Highlights the ejer2 icon with a dark red tint and sets its height to 100; layout params
        // are in pixels, so the on-screen size depends on screen density.
        ejercicios.getLayoutParams().height = 100;

        // Final copies let the anonymous info listener capture the current exercise values.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout linearInfo = view.findViewById(R.id.info);
        linearInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //stopping the gif
                gifImageView.stopAnimation();

                //stopping the timer
                isPaused = true;

                // isPaused stays set while the detail screen is open, so after returning the
                // countdown remains stopped until Continue, although onStart restarts the gif.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        //list of prefs and initialization because will be used later
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException unless Dia26.timePause is a plain integer string; for
        // example "30" gives a 30-second pause.
        duration = Integer.parseInt(Dia26.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees mirrors it, so the fill shrinks toward the opposite end as
        // the value drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager(); //TextToSpeak TTS
        ttsManager.init(getContext());

        // The product is computed as an int and then widened to long; 30 seconds gives 30000 ms.
        long timePreparate = duration * 1000;

        //set onclick to pause button
        ImageView playPause = (ImageView) view.findViewById(R.id.pausa);
        playPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //stopping the gif
                gifImageView.stopAnimation();

                // Pause the timer
                isPaused = true;

                // text to speak "pause"
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        //for back and skip buttons
        ImageView back = view.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pause the timer
                isPaused = true;
                // Back and skip cancel as well as pause, because this countdown is never resumed
                // once another fragment is loaded.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String nombre = ejercicio0Name;
                    ttsManager.initQueue(nombre);
                }

                // Back speaks the previous exercise's name and returns to M1.
                M1 exeNextFragment = new M1();
                loadFragment(exeNextFragment);
            }
        });

        ImageView skip = view.findViewById(R.id.right);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pause the timer
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String nombre = ejercicioName;
                    ttsManager.initQueue(nombre);
                }

                // Skip goes straight to M2 without the whistle that the normal end of the
                // countdown plays.
                M2 exeNextFragment = new M2();
                loadFragment(exeNextFragment);
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //text to speak "continue"
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                //starting the gif
                gifImageView.startAnimation();

                // Resume the timer
                isPaused = false;
                // Clearing both flags lets the new timer's ticks update the display.
                isCanceled = false;

                // Counts down from the saved remaining time, not the full pause; its onFinish only
                // loads M2, with no whistle or spoken name.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Update UI with the updated time
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of the pause still left: with duration 30, a tick at
                            // 15000 ms gives 15000 / 300 = 50. The seconds label above truncates,
                            // so 29950 ms shows 29.
                            int progressState = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressState);

                            // Save the current time remaining
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancel the timer if it's paused or canceled
                            cancel();
                        }
                    }
                    public void onFinish() {
                        M2 exeNextFragment = new M2();
                        loadFragment(exeNextFragment);

                    }
                };
                countDownTimer.start();
            }
        });

        // Initialize and start the timer
        new CountDownTimer(timePreparate, 100) {

            // Each tick checks the shared flags first, so a pause from any listener or from
            // onPause takes effect here.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Update UI with the updated time
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progressState = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressState);

                    // Save the current time remaining
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancel the timer if it's paused or canceled
                    cancel();
                }
            }
            // Reached when the first countdown runs out: whistle if "pito" is on, then the
            // exercise name if "voz" is on, both defaulting to true.
            public void onFinish() {

                //plays the whistle once timer is finished
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                //text to speak exercise name
                if (sharedPref.getBoolean("voz", true)) {
                    String nombre = ejercicioName;
                    ttsManager.initQueue(nombre);
                }
                // Empties the bar before the fragment is replaced.
                progressBar.setProgress(0);

                //next fragment
                M2 exeNextFragment = new M2();
                loadFragment(exeNextFragment);
            }
        }.start();

        return view;
    }

    //for GifImageView methods
    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif whenever the fragment becomes visible again, for example after the
        // detail screen closes; the timer is not resumed here.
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
        // Leaving the foreground stops the gif and sets isPaused, so the countdown cancels on its
        // next tick; only Continue resumes it.
        gifImageView.stopAnimation();

        // Pause the timer
        isPaused = true;
    }

    //method to load fragment
    public void loadFragment(Fragment exeFragment) {
        Fragment fragment = exeFragment;
        // getActivity() is used directly, so this must run while the fragment is attached; click
        // listeners and timer onFinish callbacks both call it.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit() schedules the swap into the host's R.id.content_main; with no addToBackStack
        // call, the system back button does not return to this pause.
        fragmentTransaction.commit();
    }
}
