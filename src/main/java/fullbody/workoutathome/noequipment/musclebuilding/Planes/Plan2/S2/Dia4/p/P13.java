/*
 * Runs the rest countdown between exercise 12 and exercise 13 of this day, showing and animating
 * exercise 13 while a timer counts down Dia04ActTime.timePause seconds. A CountDownTimer starts in
 * onCreateView and refreshes the seconds text and the progress bar every 100 ms; when it ends, it
 * whistles, speaks the exercise name and replaces this fragment with M13. Pause, info and onPause
 * set isPaused, and the arrows set isCanceled. A running timer cancels itself on the next tick
 * that sees either flag, and continue clears both and starts a new timer from timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia4.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia4.Dia04ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia4.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia4.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P13 extends Fragment {

    /**
     * ejercicio0Name is the previous exercise's name, spoken when the left arrow returns to M12;
     * the other fields describe exercise 13.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Shared by every timer started here: pause, info and onPause set it, and only continue clears
     * it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows, so the running timer cancels itself instead of later loading M13
     * over the chosen fragment.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, which continue resumes from. It is 0 before the
     * first tick, so continuing that early starts a zero-length timer.
     */
    private long timeRemaining = 0;

    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Values are read from static fields of Dia04ActTime, which must be filled before this
        // fragment is created.
        ejercicio0Name = Dia04ActTime.ejercicio12;
        ejercicioName = Dia04ActTime.ejercicio13;
        ejercicioDesc = Dia04ActTime.desc13;
        ejercicioGif = Dia04ActTime.gif13;
        ejercicioVideo = Dia04ActTime.video13;

        TextView tvTitulo = (TextView) v.findViewById(R.id.titulo);
        tvTitulo.setText(ejercicioName);



        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);

        // Load the GIF using Glide
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);


        // Tints the ejer13 indicator dark red and sets its height to 100 pixels, not dp.
        ImageView periodicUpdate = v.findViewById(R.id.ejer13);
        periodicUpdate.setImageResource(R.drawable.ic_ejercicios);
        periodicUpdate.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        periodicUpdate.getLayoutParams().height = 100;


        // Local copies for the anonymous listener below to capture.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        //settings infoGeneral
        LinearLayout infoG = (LinearLayout)v.findViewById(R.id.info);
        infoG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Viewing the details pauses the countdown until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;

                //llamada a infoG
                Intent irinfo = new Intent(getContext(), DetailActCls.class);
                irinfo.putExtra("titulo", titu);
                irinfo.putExtra("desc", des);
                irinfo.putExtra("gif", gif);
                irinfo.putExtra("video", video);
                startActivity(irinfo);
            }
        });


        TextView tvpausa = (TextView) v.findViewById(R.id.textPausa);
        tvpausa.setText(R.string.preparate);

        // "voz" enables spoken cues and "pito" the whistle; both default to on when the key is
        // missing.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Whole seconds stored as a string; a non-numeric value makes Integer.parseInt throw
        // NumberFormatException.
        duration = Integer.parseInt(Dia04ActTime.timePause);

        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // Rotated so the fill drains from the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = (TextView) v.findViewById(R.id.timer);

        //text to sound
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed in int before widening to long, e.g. 20 s gives 20000 ms.
        long totalDurationMillis = duration * 1000;


        //iconos
        ImageView iconPausa = (ImageView) v.findViewById(R.id.pausa);
        iconPausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown halts only because its next tick, within 100 ms, sees this flag
                // and cancels the timer; timeRemaining keeps the value from the previous tick.
                isPaused = true;
                //voz

                if (sharedPref.getBoolean("voz", true)) {
                    String tvpausa = getResources().getString(R.string.sn_pause);

                    ttsManager.initQueue(tvpausa);
                }
            }
        });

        //ID LINEAR NAV
        ImageView iconLeft = (ImageView) v.findViewById(R.id.left);
        iconLeft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // Both flags stop the current timer on its next tick so it cannot also load M13.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String eName0 = ejercicio0Name;
                    ttsManager.initQueue(eName0);
                }


                // Returns to M12 after announcing the previous exercise.
                loadFragment(new M12());

            }
        });

        ImageView iconRight = (ImageView) v.findViewById(R.id.right);
        iconRight.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String eName1 = ejercicioName;
                    ttsManager.initQueue(eName1);
                }


                // Skips the remaining rest and opens M13 at once.
                loadFragment(new M13());
            }
        });



        //ID CONTINUAR
        ImageView iconCon = (ImageView) v.findViewById(R.id.continuar);
        iconCon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //voz
                if (sharedPref.getBoolean("voz", true)) {
                    String tvweier = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(tvweier);
                }
                gifImageView.startAnimation();
                // Clearing both flags lets the new timer below run its ticks.
                isPaused = false;
                isCanceled = false;

                //add counter

                long currentMillis = timeRemaining;

                // Starts from timeRemaining with a 100 ms tick; its onFinish goes to M13 without
                // the whistle or the spoken name.
                new CountDownTimer(currentMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 20, 10000 ms left gives 10000 / 200 = 50, which is
                            // half the rest.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {

                        loadFragment(new M13());

                    }
                }.start();

            }
        });


        // The first countdown runs the full rest time, starting as soon as the view is built.
        new CountDownTimer(totalDurationMillis, 100) { // Frequency of 100ms

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Seconds are truncated: 4999 ms shows 4.
                    textView.setText(String.valueOf(millisUntilFinished / 1000)); // Display seconds
                    // With duration 20, 20000 ms gives 100, and the value reaches 0 at the end.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    // Ends this timer for good; continue replaces it with a new one.
                    cancel();
                }
            }

            public void onFinish() {
                // The whistle and the spoken name sound only when this first timer runs out.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String eName0 = ejercicioName;
                    ttsManager.initQueue(eName0);
                }

                // Clears the bar before the switch to M13.
                progressBar.setProgress(0);

                loadFragment(new M13());


            }
        }.start();

        return v;
    }

    public void onStart() {
        super.onStart();

        // gifImageView is assigned in onCreateView, which runs before onStart, so the animation
        // can restart each time the fragment is shown.
        gifImageView.startAnimation();// Start GIF animation when the fragment is visible
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();  // Stop GIF animation when the fragment is stopped
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause or stop GIF animation
        gifImageView.stopAnimation();
        // Leaving the foreground pauses the countdown as well; only the continue button resumes
        // it.
        isPaused = true;

    }

    //reemplaza el fragmento
    public void loadFragment(Fragment fragment) {

        // Swaps the fragment in content_main of the host activity; getActivity() must not be null,
        // so this needs the fragment still attached when a timer or click calls it.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }


}
