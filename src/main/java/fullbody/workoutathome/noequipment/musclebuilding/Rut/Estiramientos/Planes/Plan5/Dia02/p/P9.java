/*
 * Shows a timed rest before the exercise described by the Dia02 fields ending in 09, then hands
 * over to M9 in content_main. onCreateView fills in the title and GIF, starts text-to-speech and
 * launches a countdown of Dia02.timePause seconds; each tick writes the seconds text, the bar
 * percentage and timeRemaining. isPaused and isCanceled are the only link between the buttons, the
 * lifecycle callbacks and the timers: a timer reads them on each tick and cancels itself when
 * either is set. Continue starts a new timer from timeRemaining, and the arrows switch straight to
 * M8 or M9.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia02.exercises.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia02.exercises.M9;

public class P9 extends Fragment{

    /**
     * Set in onCreateView; onStart, onStop, onPause and the buttons toggle its animation.
     */
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, the info link, both arrows and onPause, and cleared only by continue; when it
     * is true, every timer cancels itself on its next tick.
     */
    private boolean isPaused = false;
    /**
     * Only the arrow buttons set this, right before leaving.
     */
    private boolean isCanceled =false;
    /**
     * Remaining milliseconds from the last unpaused tick, the start value for continue; 0 before
     * any tick, and up to one 100 ms step stale.
     */
    private long timeRemaining = 0;
    /**
     * ejercicio0Name is spoken only by the back arrow; the rest describe the exercise that
     * follows.
     */
    String ejercicio0Name,ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Copied once from Dia02 statics when the view is built.
        ejercicio0Name = Dia02.ejercicio08;
        ejercicioName = Dia02.ejercicio09;
        ejercicioDesc = Dia02.desc09;
        ejercicioGif = Dia02.gif09;
        ejercicioVideo = Dia02.video09;

        //Dato para mostrar el nombre en su View
        TextView nombreEjercicio = rootView.findViewById(R.id.titulo);
        nombreEjercicio.setText(ejercicioName);

        //Dato para mostrar el gif y click para mandarlo al DettalActCls
        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        ImageView img = rootView.findViewById(R.id.ejer9);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark),PorterDuff.Mode.SRC_IN);
        // Set before layout, so the 100 px height is used on the first measure pass.
        img.getLayoutParams().height =100;
        // Locals the info listener captures, fixed at their current values.
        String titu, des, g, v;
        titu = ejercicioName;
        des = ejercicioDesc;
        g = ejercicioGif;
        v = ejercicioVideo;

        LinearLayout linearLayout = rootView.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The GIF halts and the countdown cancels at its next tick; returning restarts
                // only the GIF.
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
        // Flipped so the bar, moving from 100 down to 0, empties from the other side.
        progressBar.setRotation(180);

        // Get text view to display time
        textView = rootView.findViewById(R.id.timer);


        //Iniciando TextToSpeech
        ttsManager = new TTSManager();
        // A single engine serves every announcement here.
        ttsManager.init(getContext());


        // Example: 45 seconds of pause becomes 45000 ms.
        long countdownDuration = duration * 1000; // pause length in milliseconds
        ImageView imageView = rootView.findViewById(R.id.pausa);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The active timer sees this at its next tick and stops, keeping timeRemaining as
                // the resume point.
                isPaused =true;

                // Speech is on unless voz was saved as false.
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
                // With either flag set, any running timer cancels itself once this screen is left.
                isCanceled = true;
                // Announce the previous exercise and go back to it
                if (sharedPref.getBoolean("voz", true)) {
                    String sonido = ejercicio0Name;

                    ttsManager.initQueue(sonido);
                }
                // Returns to M8 after announcing the previous exercise; no whistle plays.
                loadFragment(new M8());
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
                // Ends the pause early and opens M9 without the whistle.
                loadFragment(new M9());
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
                // The new timer tests these same fields, so both must be cleared first.
                isCanceled = false;

                // Example: paused at 20300 ms, continue runs a 20300 ms timer that keeps
                // refreshing timeRemaining for the next pause.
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
                            // Percentage of the whole pause: with duration 45, 9000 ms left gives
                            // 9000 / 450 = 20.
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }

                    }

                    // Only switches to M9: no whistle, no speech, and the bar keeps its last
                    // value.
                    @Override
                    public void onFinish() {

                        // Move on to the exercise
                        loadFragment(new M9());
                    }
                };
                // Held only in a local, so the flags are the one way to stop it.
                timer.start();
            }
        });


        // Initial countdown over the full pause, begun when the view is created.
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
                    // pito defaults to true as well.
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String sonido = ejercicioName;

                    // The next exercise is announced as M9 takes over.
                    ttsManager.initQueue(sonido);
                }

                // Update the progress bar to zero
                progressBar.setProgress(0);

                // Move on to the exercise
                loadFragment(new M9());
            }
        };
        timer.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the animation only; a countdown cancelled by isPaused needs continue to resume.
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
        // Any pause, such as opening details or being replaced, cancels the countdown at its next
        // tick.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment){
        // getActivity returns null if the fragment is detached, so this must run while attached.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main,fragment);
        // The swap runs later on the main thread; this fragment then goes through onPause, which
        // sets isPaused.
        fragmentTransaction.commit();
    }
}
