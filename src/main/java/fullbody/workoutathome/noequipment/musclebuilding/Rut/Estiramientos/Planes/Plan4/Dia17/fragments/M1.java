/*
 * Runs the first timed exercise of the Dia17 session: it shows the exercise name and animated
 * image, counts down Dia17.timeSerie seconds with a progress bar, and then moves to the P2
 * fragment. Pausing works through the shared flags isPaused and isCanceled, which every timer tick
 * checks. A flagged tick calls cancel, and the start button builds a new timer from timeRemaining.
 * Spoken cues go through TTSManager and, like the end whistle, depend on the "voz" and "pito"
 * preferences, both read with a default of true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia17.fragments;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia17.Dia17;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia17.p.P2;

public class M1 extends Fragment {


    /**
     * Fixed to the first exercise of Dia17; ejercicioNext is the name announced when leaving.
     */
    String ejercicio, ejercicioNext, desc, gif, video;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick. The start button resumes from here, and the
     * value stays 0 until the first timer has ticked.
     */
    private long timeRemaining = 0;
    /**
     * Length of one series in seconds, parsed once and used as the progress scale.
     */
    private int duration;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TextView textView;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        ejercicio = Dia17.ejercicio01;
        desc = Dia17.desc01;
        gif = Dia17.gif01;
        video = Dia17.video01;
        ejercicioNext = Dia17.ejercicio02;



        //Titulo ejercicio
        TextView title = (TextView) rootView.findViewById(R.id.titulo);
        title.setText(ejercicio);

        //Gif
        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        //Info button
        String titu = ejercicio;
        // Local copies captured by the info listener below.
        String des = desc;
        String g = gif;
        String v = video;



        //Equipment icon
        ImageView titulo = (ImageView) rootView.findViewById(R.id.ejer1);
        titulo.setImageResource(R.drawable.ic_tool_8);
        // Layout height is in pixels, so the icon is 100 px tall whatever the screen density.
        titulo.getLayoutParams().height = 100;
        titulo.getLayoutParams().height = 100;


        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stop GIF animation
                gifImageView.stopAnimation();
                // Pause the timer
                isPaused = true;
                // Opening the details pauses the countdown but nothing resumes it on return; the
                // user must press start.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });




        //Time Serie
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if timeSerie is not a plain integer string.
        duration = Integer.parseInt(Dia17.timeSerie); // duration in seconds


        //Start button
        ImageView start = (ImageView) rootView.findViewById(R.id.continuar);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Start GIF animation
                gifImageView.startAnimation();
                // Reset the flags and the timer
                isPaused = false;
                isCanceled = false;
                // Create a new CountDownTimer with the remaining time of the previous timer
                long millisInFuture = timeRemaining;
                CountDownTimer newTimer = new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Whole seconds, truncated: 29,950 ms shows 29.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Dividing by duration*10 maps a full series to 100. With duration 30
                            // the divisor is 300, so 30,000 ms gives 100 and 15,000 ms gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancel the timer
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                newTimer.start();
                // ttsManager is used only on click, after onCreateView has created it further
                // down.
                if (sharedPref.getBoolean("voz", true)) {
                    String translationResume = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(translationResume);
                }
            }
        });

        //Pause button
        ImageView pause = (ImageView) rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stop GIF animation
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String translationResume = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(translationResume);
                }
                isPaused = true;
            }
        });

        //Pause Left button
        ImageView left = (ImageView) rootView.findViewById(R.id.left);
        // Behaves exactly like the pause button.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stop GIF animation
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String translationResume = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(translationResume);
                }
                isPaused = true;
            }
        });

        //Right button
        ImageView right = (ImageView) rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Both flags are set so the running timer's next tick goes to cancel instead of
                // updating a fragment that is being replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String translationResume = getResources().getString(R.string.pausa);
                    String ejercicioNext = M1.this.ejercicioNext;
                    // The pausa string and the next exercise name are joined with no separator, so
                    // any space must come from the string resource.
                    ttsManager.initQueue(translationResume + ejercicioNext);
                }
                loadFragment(new P2());

            }
        });


        //ProgressBar and timer
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains in the opposite direction as progress falls.
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);
        // Created after the listeners are attached, but before any click can reach them.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        //  CountdownTimer object
        long millisInFuture = duration * 1000;
        CountDownTimer timer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancel the timer
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        // Counting starts as soon as the view is built, without waiting for a press of start.
        timer.start();
        return rootView;
    }

    /**
     * Restarts the animation when the fragment becomes visible again, but the countdown stays
     * paused from onPause until start is pressed.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Start GIF animation
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop GIF animation
        gifImageView.stopAnimation();
    }

    /**
     * Any move to the background sets the shared pause flag, so the current timer's next tick goes
     * to cancel.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Stop GIF animation
        gifImageView.stopAnimation();
        // Pause the timer
        isPaused = true;
    }

    /**
     * Runs on the timer's natural end. The right button repeats the same speech and transition,
     * but without resetting the bar or playing the whistle.
     */
    private void onCountdownFinish() {
        // Set progressBar to 0
        progressBar.setProgress(0);
        //pito
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        //voz
        if (sharedPref.getBoolean("voz", true)) {
            String translationResume = getResources().getString(R.string.pausa);
            String ejercicioNext = this.ejercicioNext;
            ttsManager.initQueue(translationResume + ejercicioNext);


        }
        // Load the next fragment
        loadFragment(new P2());
    }



    /**
     * Must run while the fragment is attached, because it reaches the fragment manager through
     * getActivity(); it targets the same content_main container the activity uses.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }




}
