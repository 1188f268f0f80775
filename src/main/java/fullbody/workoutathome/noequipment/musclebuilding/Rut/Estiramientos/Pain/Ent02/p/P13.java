/*
 * Shows the rest interval before exercise 13, with the same layout and control flow as the
 * neighbouring pause screens. onCreateView fills in the upcoming exercise's title, animated image
 * and sequence marker, then starts a countdown of PainEnt02.timePause seconds. That countdown
 * drives the seconds label and progress bar, and on completion plays a whistle, speaks the
 * exercise name and replaces the fragment with M13. The isPaused and isCanceled flags are written
 * by the buttons and onPause and read on every timer tick, so either flag stops the active
 * countdown. timeRemaining carries the last ticked time into the timer that the continue button
 * creates.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent02.PainEnt02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent02.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent02.w.M13;

public class P13 extends Fragment {

    // Ejercicio 0 .......................................
    String ejercicio0Name;

    //GIF

    private GifImageView gifImageView;

    /**
     * Details of the exercise after this pause, reused for the title, the GIF and the detail
     * screen intent.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;


    // FIN Ejercicio 0 .......................................

    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;
    /**
     * A true value makes the active timer cancel itself at its next tick; the info and pause
     * buttons and onPause set it, and only continue clears it.
     */
    private boolean isPaused = false;
    /**
     * Raised together with isPaused by the left and right buttons, so a countdown cannot fire its
     * onFinish after the user has already navigated away.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time in milliseconds written by a tick; it is the starting length for the
     * timer built by continue, and it is still 0 if no tick has run yet.
     */
    private long timeRemaining = 0;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds of rest; the initial timer length is derived from it and it scales the progress
     * value.
     */
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise 13 comes next on this screen; exercise 12 is the previous one, used by the left
        // button.
        ejercicio0Name = PainEnt02.ejercicio12;
        ejercicioName = PainEnt02.ejercicio13;
        ejercicioDesc = PainEnt02.desc13;
        ejercicioGif =  PainEnt02.gif13;
        ejercicioVideo =  PainEnt02.video13;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);


        // GIF

        gifImageView = root.findViewById(R.id.gifImageView);
        // The GIF source string from PainEnt02.gif13 is handed to Glide, which fills the view;
        // animation is started separately in onStart.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // The ejer13 marker is recoloured with SRC_IN so the icon takes the solid dark red tint
        // while keeping its shape.
        ImageView i_ejercicio = root.findViewById(R.id.ejer13);
        i_ejercicio.setImageResource(R.drawable.ic_ejercicios);
        i_ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = i_ejercicio.getLayoutParams();
        // Changes the height in pixels on the existing params object; since the view has not yet
        // been laid out, no setLayoutParams call is needed.
        layoutParams.height = 100;

        // Captured into the anonymous listener below, so the detail intent uses the values held at
        // view creation.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final  String video = ejercicioVideo;

        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pausing before opening the detail activity prevents the countdown from finishing
                // and switching fragments while the details are shown.
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });


        TextView timer = root.findViewById(R.id.textPausa);
        timer.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not an integer string; a zero result would
        // later cause division by zero in the progress calculation.
        duration = Integer.parseInt(PainEnt02.timePause);

        progressBar = (ProgressBar)root.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Rotate so the progress bar runs in reverse

        textView = (TextView)root.findViewById(R.id.timer);

        // initialize TextToSpeech engine
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Whole pause in milliseconds, e.g. 20 seconds gives 20000; computed in int, then stored
        // as long.
        long TIMER = duration * 1000;

        // Intent button pause
        ImageView intent_pausa = root.findViewById(R.id.pausa);
        intent_pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stop gif animation
                gifImageView.stopAnimation();

                // The countdown is not stopped directly here; the next tick notices the flag and
                // cancels, so timeRemaining keeps the value last displayed.
                isPaused = true;

                if (sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        // Intent button left
        ImageView intent_left = root.findViewById(R.id.left);
        intent_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags stops the current countdown before the fragment is swapped.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                // Returns to M12, after speaking the previous exercise's name if the "voz"
                // preference allows it.
                loadFragment(new M12());
            }
        });

        // Intent button right
        ImageView intent_right = root.findViewById(R.id.right);
        intent_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Ends the rest early and moves on to M13.
                loadFragment(new M13());

            }
        });

        // Intent button continuar
        ImageView intent_continuar = root.findViewById(R.id.continuar);
        intent_continuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                // Play gif animation
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;


                // A new timer is built from timeRemaining each time continue is pressed; when it
                // ends it goes to M13 directly, with no whistle and no spoken name.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled) {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the pause still left: for a duration of 20 and 5000 ms
                            // remaining, 5000 / 200 yields 25, decreasing toward 0.
                            int progress = (int) (millisUntilFinished/ (duration*10));
                            progressBar.setProgress((progress));
                            timeRemaining = millisUntilFinished;

                        }else {
                            cancel();
                        }

                    }

                    public void onFinish() {
                        loadFragment(new M13());
                    }

                }.start();
            }
        });


        // Counttimer
        new CountDownTimer(TIMER, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled) {

                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished/ (duration*10));
                    progressBar.setProgress((progress));
                    timeRemaining = millisUntilFinished;
                }else{
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                // Each prompt checks its own preference, and both default to true when nothing has
                // been saved.
                if (sharedPref.getBoolean("pito", true)) {
                    // sound effect
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz",true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                progressBar.setProgress(0);
                loadFragment(new M13());
            }
        }.start();


        return root;

    }

    @Override
    public void onStart() {
        // Runs on every return to the visible state, so the GIF animates again even if the timer
        // remains paused.
        super.onStart();
        // Play gif animation
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop gif animation
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stop gif animation
        gifImageView.stopAnimation();
        // The timer is left paused after onPause, so coming back to the screen needs a continue
        // press to resume the count.
        isPaused = true;

    }

    // LoadFragment ejercicio
    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null here, so the fragment has to still be attached; the
        // replacement of content_main is committed asynchronously.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
