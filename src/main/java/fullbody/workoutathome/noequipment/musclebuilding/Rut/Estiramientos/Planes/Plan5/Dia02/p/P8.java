/*
 * Runs a rest countdown that previews the next exercise, read from the Dia02 fields ending in 08,
 * and then swaps itself for M8 in content_main. onCreateView wires everything: it loads the name
 * and GIF, starts a TTSManager, and starts a countdown of Dia02.timePause seconds whose ticks
 * update the seconds text, the progress bar and timeRemaining. The click handlers, lifecycle
 * callbacks and timers share the isPaused and isCanceled flags; a timer checks them only on its
 * next tick and cancels itself there. The continue button builds a new timer from timeRemaining,
 * while the arrow buttons leave at once for M7 or M8.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia02.Dia02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia02.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia02.exercises.M8;

public class P8 extends Fragment{

    /**
     * Created in onCreateView, then started and stopped by onStart, onStop, onPause and the
     * buttons.
     */
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Raised by the pause button, the info link, the arrows and onPause, and cleared only by
     * continue; each timer tick reads it and cancels the timer when it is true.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrow buttons just before they replace this screen.
     */
    private boolean isCanceled =false;
    /**
     * Milliseconds left at the last unpaused tick, which continue resumes from; it stays 0 until
     * the first tick and lags the true time by up to one 100 ms step.
     */
    private long timeRemaining = 0;
    /**
     * ejercicio0Name is only spoken by the back arrow; the other four describe the upcoming
     * exercise.
     */
    String ejercicio0Name,ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Static Dia02 values are read once here, so later changes to them do not reach this
        // screen.
        ejercicio0Name = Dia02.ejercicio07;
        ejercicioName = Dia02.ejercicio08;
        ejercicioDesc = Dia02.desc08;
        ejercicioGif = Dia02.gif08;
        ejercicioVideo = Dia02.video08;

        //Dato para mostrar el nombre en su View
        TextView nombreEjercicio = rootView.findViewById(R.id.titulo);
        nombreEjercicio.setText(ejercicioName);

        //Dato para mostrar el gif y click para mandarlo al DettalActCls
        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        ImageView img = rootView.findViewById(R.id.ejer8);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark),PorterDuff.Mode.SRC_IN);
        // The params are edited before the first measure pass, so the 100 px height applies
        // without a requestLayout call.
        img.getLayoutParams().height =100;
        // Locals captured by the listener below, holding the values read at view creation.
        String titu, des, g, v;
        titu = ejercicioName;
        des = ejercicioDesc;
        g = ejercicioGif;
        v = ejercicioVideo;

        LinearLayout linearLayout = rootView.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opening the detail screen stops the GIF and flags a pause; onStart restarts the
                // GIF on return, but the countdown waits for continue.
                gifImageView.stopAnimation();
                isPaused =true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                startActivity(intent);
            }
        });



        // Get text view to display pause
        TextView textView2 = rootView.findViewById(R.id.textPausa);
        textView2.setText(R.string.preparate);
        // Get notification sound setting
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Get progress bar
        duration = Integer.parseInt(Dia02.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // The bar falls from 100 toward 0, so the half-turn flips the side it drains from.
        progressBar.setRotation(180);

        // Get text view to display time
        textView = rootView.findViewById(R.id.timer);


        //Iniciando TextToSpeech
        ttsManager = new TTSManager();
        // One engine, reused by every spoken cue on this screen.
        ttsManager.init(getContext());


        // Example: a timePause of 30 gives 30000 ms.
        long countdownDuration = duration * 1000; // pause length in milliseconds
        ImageView imageView = rootView.findViewById(R.id.pausa);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The running timer notices this at its next tick and cancels itself, leaving
                // timeRemaining at its last value.
                isPaused =true;

                // voz defaults to true, so speech stays on unless it was saved as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String sonido = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sonido);
                }


            }
        });
        ImageView imageView2 = rootView.findViewById(R.id.left);
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause the countdown
                isPaused = true;
                // Both flags make any running timer cancel itself at its next tick once this
                // screen is left.
                isCanceled = true;
                // Announce the previous exercise and go back to it
                if (sharedPref.getBoolean("voz", true)) {
                    String sonido = ejercicio0Name;

                    ttsManager.initQueue(sonido);
                }
                // Goes back without the whistle, after speaking the previous exercise name.
                loadFragment(new M7());
            }
        });
        ImageView imageView3 = rootView.findViewById(R.id.right);
        imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause the countdown timer
                isPaused = true;
                isCanceled = true;

                // Announce the next exercise and go to it
                if (sharedPref.getBoolean("voz", true)) {
                    String sonido = ejercicioName;
                    ttsManager.initQueue(sonido);
                }
                // Skips the rest of the pause and opens M8 straight away, with no whistle.
                loadFragment(new M8());
            }
        });

        ImageView imageView4 = rootView.findViewById(R.id.continuar);
        imageView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String sonido = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sonido);
                }
                gifImageView.startAnimation();
                isPaused = false;
                // Clearing both flags lets the new timer's ticks run, since they test the same
                // fields.
                isCanceled = false;

                // Example: paused with 12400 ms recorded, continue counts 12400 ms down and keeps
                // updating timeRemaining, so pause and continue can be repeated.
                long remaintime =timeRemaining;
                CountDownTimer timer = new CountDownTimer(remaintime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(isPaused || isCanceled){
                            this.cancel();
                        } else {
                            // Update the text view with the remaining time in seconds
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Update the progress bar with the remaining time
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // A percentage of the full pause: with duration 30, 15000 ms left
                            // gives 15000 / (30 * 10) = 50.
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }

                    }

                    // This resumed timer only navigates; unlike the first one it plays no whistle,
                    // speaks nothing and leaves the bar at its last value.
                    @Override
                    public void onFinish() {

                        // Move on to the exercise
                        loadFragment(new M8());
                    }
                };
                // The reference is local, so only the shared flags can stop this timer.
                timer.start();
            }
        });


        // First countdown, over the full pause, started as soon as the view is built.
        CountDownTimer timer = new CountDownTimer(countdownDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    this.cancel();
                } else {
                    // Update the text view with the remaining time in seconds
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Update the progress bar with the remaining time
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }

            }

            @Override
            public void onFinish() {
                // Notify the user that the pause has ended
                if (sharedPref.getBoolean("pito", true)) {
                    // pito also defaults to true.
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String sonido = ejercicioName;

                    // Speaks the upcoming exercise just before M8 replaces this screen.
                    ttsManager.initQueue(sonido);
                }

                // Update the progress bar to zero
                progressBar.setProgress(0);

                // Move on to the exercise
                loadFragment(new M8());
            }
        };
        timer.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF resumes; a countdown stopped by isPaused stays stopped until continue.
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
        // Any pause of the fragment, such as opening the detail screen or being replaced, makes
        // the countdown cancel itself at its next tick.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment){
        // Needs the fragment attached, since getActivity returns null otherwise.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main,fragment);
        // The replace runs on a later main-thread pass and removes this fragment, which then
        // passes through onPause and raises isPaused.
        fragmentTransaction.commit();
    }
}
