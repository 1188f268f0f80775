/*
 * Runs the rest countdown shown before exercise 14 of the Dia24 routine, then hands over to M14.
 * onCreateView reads the exercise data and pause length from static fields of Dia24, fills the
 * shared pause layout and starts a countdown that updates the seconds text and progress bar every
 * 100 ms. The click handlers and onPause share the isPaused and isCanceled flags. A running
 * countdown checks them on each tick and cancels itself once either is set, leaving timeRemaining
 * at its last value so continue can start a fresh countdown from there. Back and next swap in M13
 * or M14 through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia24.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia24.Dia24;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia24.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia24.w.M14;

public class P14 extends Fragment  {
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Pause length in whole seconds, parsed from Dia24.timePause; it sets the first countdown's
     * length and the divisor of the progress percentage.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info, back and next buttons and by onPause; a running countdown cancels
     * itself on its next tick once this is true, and only the continue button clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by back and next, which leave this screen, and cleared by continue, so a countdown
     * still running cancels on its next tick instead of updating views or loading M14 after
     * navigation.
     */
    private boolean isCanceled=false;
    /**
     * Milliseconds left at the last tick that ran unpaused; continue restarts from this value,
     * which stays 0 if no tick has run yet.
     */
    private long timeRemaining = 0;
    String ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;
    /**
     * Name of the preceding exercise, spoken when the back button replaces this screen with M13.
     */
    String ejercicio0Name;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        //----------------- TITULO --------------
        ejercicio0Name = Dia24.ejercicio13;
        // Position 14 of Dia24's static exercise data supplies the title, description, gif and
        // video, while the line above takes the back target's name from position 13.
        ejercicioName = Dia24.ejercicio14;
        ejercicioDesc = Dia24.desc14;
        ejercicioGif = Dia24.gif14;
        ejercicioVideo = Dia24.video14;
        TextView ej = root.findViewById(R.id.titulo);
        ej.setText(ejercicioName);

        // ------------------- GIF ------------------
        gifImageView=root.findViewById(R.id.gifImageView);
        // Glide loads whatever source ejercicioGif names into the GifImageView; onStart, onStop
        // and onPause then start and stop its animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        int argb = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        // Tints the ejer14 marker of the shared layout with color_rojo_dark and sets its height to
        // 100 pixels, marking the current position among the routine's markers.
        ImageView imageViewNumber = root.findViewById(R.id.ejer14);
                imageViewNumber.setImageResource(R.drawable.ic_ejercicios);
                imageViewNumber.setColorFilter(argb, PorterDuff.Mode.SRC_IN);
                imageViewNumber.getLayoutParams().height = 100;

        // Captured as locals so the info listener can pass them as Intent extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final  String v = ejercicioVideo;

        LinearLayout kla = (LinearLayout) root.findViewById(R.id.info);
        kla.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view){
                // Opening the detail screen stops the gif and sets isPaused, so the countdown
                // cancels on its next tick and the user resumes with continue after coming back.
                gifImageView.stopAnimation();
                isPaused = true;
                // DetailActCls receives the exercise under the keys titulo, desc, gif and video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);

            }
        });

        TextView textView2 = root.findViewById(R.id.textPausa);
        textView2.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia24.timePause must be a decimal integer string, since parseInt throws
        // NumberFormatException otherwise; for example "10" becomes a 10000 ms countdown.
        duration = Integer.parseInt(Dia24.timePause);
        progressBar = root.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar is drawn mirrored as its progress drops from 100 toward
        // 0.
        progressBar.setRotation(180f);

        textView = root.findViewById(R.id.timer);



        ttsManager = new TTSManager();
        // Initialised with the fragment's context here, before any click handler or countdown can
        // call initQueue on it.
        ttsManager.init(getContext());



        // Converts seconds to milliseconds in int arithmetic before widening to long; duration 15
        // gives 15000.
        long millisInFuture = duration * 1000;
        //--------pausa--------
        ImageView trainer = (ImageView) root.findViewById(R.id.pausa);
        trainer.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Only raises isPaused, so the countdown stops itself on its next tick and
                // timeRemaining keeps the last recorded value; the spoken cue follows the voz
                // preference, which defaults to on.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String cualvoz = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(cualvoz);
                }

            }

        });
        //--------back--------
        ImageView trainer_back = (ImageView) root.findViewById(R.id.left);
        trainer_back.setOnClickListener(new
                                                View.OnClickListener() {
                                                    public void onClick(View v) {
                                                        // Both flags are set before navigating so the
                                                        // running countdown cancels on its next tick rather
                                                        // than later loading M14 over M13.
                                                        isPaused = true;
                                                        isCanceled = true;
                                                        if (sharedPref.getBoolean("voz", true)) {

                                                            // Announces the preceding exercise's name when voz
                                                            // is on, then replaces this fragment with M13.
                                                            String cualvoz = ejercicio0Name;
                                                            ttsManager.initQueue(cualvoz);
                                                        }


                                                        M13 timer13Fragment = new M13();
                                                        loadFragment(timer13Fragment);
                                                    }
                                                });
        //--------next--------
        ImageView trainer_next = (ImageView) root.findViewById(R.id.right);
        trainer_next.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
            // Skips the rest of the pause: the countdown is stopped the same way as back, the
            // upcoming exercise is announced and M14 is loaded at once.
            isPaused=true;
            isCanceled = true;
            if(sharedPref.getBoolean("voz", true)) {
                String cualvoz=  ejercicioName;
                ttsManager.initQueue(cualvoz);
            }
            M14 timerFragment = new M14();
            loadFragment(timerFragment);

        }
    });

        //--------continuar--------
        ImageView trainer_continue = root.findViewById(R.id.continuar);
        trainer_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sharedPref.getBoolean("voz", true)) {
                    String cualvoz = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(cualvoz);
                }
                gifImageView.startAnimation();
                // Both flags are cleared before the new countdown starts, otherwise its first tick
                // would cancel it.
                isPaused = false;
                isCanceled = false;

                // Starts a new countdown from timeRemaining rather than the full duration, ticking
                // every 100 ms like the first one.
                new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of the pause still left: milliseconds divided by
                            // duration*10. With duration 10 and 7500 ms left, 7500 / 100 gives 75.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // The resumed countdown ends by loading M14 without the whistle or name
                    // announcement that the first countdown's onFinish plays.
                    public void onFinish() {
                        M14 timerFragment = new M14();
                        loadFragment(timerFragment);
                    }
                }.start();
            }
        });

        // cuento la pausa de 100 en 100 milisegundos
        new CountDownTimer(millisInFuture, 100) {

            // cada tick resto 100 mili segundos así que lo paso a seg
            public void onTick(long millisUntilFinished) {
                // Views change only while neither flag is set; the seconds text truncates, so 7900
                // ms shows 7.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // With a 20 s pause and 4600 ms left, 4600 / 200 gives 23 percent.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Recording the remaining time on every unpaused tick is what lets continue
                    // resume from where a pause stopped.
                    timeRemaining = millisUntilFinished;
            } else {
                // Cancel the timer
                cancel();
            }

            }
            public void onFinish() {

                // The whistle depends on pito and the spoken name on voz; both default to on and
                // are checked independently.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                } if(sharedPref.getBoolean("voz", true)) {
                    String cualvoz=  ejercicioName;
                    ttsManager.initQueue(cualvoz);
                }
                // Empties the bar before handing over to M14.
                progressBar.setProgress(0);
                M14 timerFragment = new M14();
                loadFragment(timerFragment);

            }
        }.start();
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // After a pause and stop, this restarts only the gif; the countdown stays stopped because
        // onPause left isPaused set until continue is pressed.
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
        // Leaving the foreground counts as a pause: the countdown cancels on its next tick and
        // continue is needed to resume.
        isPaused = true;

    }

    /**
     * Swaps the given fragment into the host activity's content_main container; getActivity()
     * returns null once the fragment is detached, so this only works while attached.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // commit schedules the replacement on the fragment manager rather than performing it
        // immediately.
        transaction.commit();
    }

}
