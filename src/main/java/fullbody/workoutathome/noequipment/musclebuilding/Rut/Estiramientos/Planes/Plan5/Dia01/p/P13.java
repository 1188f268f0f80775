/*
 * Runs the rest countdown shown before exercise 13 of this day's plan. It reads that exercise's
 * name, description, GIF and video, plus exercise 12's name, from static fields of Dia01.
 * onCreateView builds the screen, wires the buttons and starts a CountDownTimer whose length comes
 * from Dia01.timePause; when it finishes, it whistles and speaks depending on preferences and
 * swaps in M13. The isPaused and isCanceled flags are shared by every listener, lifecycle callback
 * and timer; any running timer cancels itself at its next tick once either flag is set.
 * timeRemaining keeps the last milliseconds seen, so the continue button can start a fresh timer
 * from there, while left swaps in M12 and right swaps in M13 through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia01.Dia01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia01.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia01.w.M13;

public class P13 extends Fragment {

    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Rest length in whole seconds, parsed from Dia01.timePause; it is also the base of the
     * progress divisor.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause button, the info panel, both navigation buttons and onPause; a running
     * timer checks it on every tick and cancels itself.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; it starts at 0, so pressing continue before
     * any tick starts a zero-length timer.
     */
    private long timeRemaining = 0;

    /**
     * ejercicio0Name holds exercise 12's name, spoken when going back; the other four describe
     * exercise 13.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia01.ejercicio12;
        ejercicioName = Dia01.ejercicio13;
        ejercicioDesc = Dia01.desc13;
        ejercicioGif = Dia01.gif13;
        ejercicioVideo = Dia01.video13;


        //SET TITLE EXERCICIO
        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //SET GIFEJERCICIO
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        //SET INFO ICON + COLOR
        ImageView info = (ImageView) view.findViewById(R.id.ejer13);
        info.setImageResource(R.drawable.ic_ejercicios);
        info.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Layout params height is in pixels, so the icon is 100 px tall whatever the screen
        // density.
        info.getLayoutParams().height = 100;


        // Final copies let the anonymous click listener capture the values as they are when the
        // view is built.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout layoutInfo = (LinearLayout) view.findViewById(R.id.info);
        layoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {

                // Opening the detail screen freezes the GIF and pauses the countdown, which stays
                // stopped after returning until continue is pressed.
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

        //SET TEXT
        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //SET TIMER
        String temp = Dia01.timePause;
        // Integer.parseInt throws NumberFormatException unless timePause is a plain integer string
        // of seconds.
        duration = Integer.parseInt(temp);// seconds
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotating 180 degrees flips the bar, so it drains from the other side as progress falls.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Total rest in milliseconds; for example, 30 seconds gives 30000.
        long milis = duration * 1000;


        // PAUSE
        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // Pausing only sets the flag; the timer stops itself at its next tick and leaves
                // timeRemaining for continue.
                isPaused = true;


                // The voz preference, defaulting to true, gates every spoken cue in this class.
                if (sharedPref.getBoolean("voz", true)) {
                    String mText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mText);
                }

            }
        });


        //Left
        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                // Setting both flags stops the running timer before the new fragment takes over,
                // so its onFinish won't call loadFragment later.
                isCanceled = true; // Set the flag to true when the countdown is canceled


                if (sharedPref.getBoolean("voz", true)) {

                    // Going back announces the previous exercise.
                    String mText = ejercicio0Name;
                    ttsManager.initQueue(mText);
                }


                loadFragment(new M12());
            }
        });


        //Right
        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true; // Set the flag to true when the countdown is canceled


                if (sharedPref.getBoolean("voz", true)) {

                    // Skipping forward announces this exercise and jumps straight to M13, without
                    // the whistle.
                    String mText = ejercicioName;
                    ttsManager.initQueue(mText);
                }


                loadFragment(new M13());
            }
        });


        //PLAY + CONTINUE
        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String mText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(mText);
                }


                gifImageView.startAnimation();
                isPaused = false;
                // Clearing both flags lets the new timer tick; the continue button itself cancels
                // nothing.
                isCanceled = false; // Reset the isCanceled flag when resuming the countdown


                // Set the remaining time to the duration left at the time of pause
                long milis = timeRemaining;
                // A fresh timer resumes from timeRemaining; its onFinish only swaps in M13,
                // without the whistle, voice cue or progress reset that the first timer's onFinish
                // performs.
                new CountDownTimer(milis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            // The countdown has been paused or canceled, so pause the progress bar as well
                            cancel();
                        } else {
                            // Whole seconds left, rounded down: 2900 ms shows 2.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Dividing by duration*10 gives the percent of rest left: with
                            // duration 30, 15000 ms left gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Store the current duration left to be able to resume from it later
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {


                        loadFragment(new M13());


                    }
                }.start();
            }
        });

        // TIMER TICK
        new CountDownTimer(milis, 100) {
            // The initial countdown over the full rest, started as soon as the view is built.
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    // The countdown has been paused or canceled, so pause the progress bar as well
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    //Timer Pause to Resume from it later
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {

                //SOUND
                if (sharedPref.getBoolean("pito", true)) {

                    // The pito preference, defaulting to true, controls the whistle.
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {

                    String mText = ejercicioName;
                    ttsManager.initQueue(mText);
                }

                // Empties the bar, since the last tick may have left it above zero.
                progressBar.setProgress(0);


                loadFragment(new M13());
            }
        }.start();


        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Start the GIF animation here
        gifImageView.startAnimation();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop the GIF animation here
        gifImageView.stopAnimation();

    }


    @Override
    public void onPause() {
        super.onPause();

        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown; onStart restarts only the GIF, so the user
        // resumes with continue.
        isPaused = true;

    }

    /**
     * Replaces whatever sits in content_main of the host activity; the transaction is not added to
     * the back stack. getActivity() must be non-null, so the fragment has to be attached.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
