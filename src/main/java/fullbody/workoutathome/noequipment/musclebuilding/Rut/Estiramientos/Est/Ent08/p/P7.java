/*
 * Shows a timed rest screen before the exercise stored as ejercicio07 in WEnt08, reading its
 * title, description, GIF and video, and the ejercicio06 name, from WEnt08's static fields.
 * onCreateView sets up the buttons and starts a countdown of WEnt08.timePause seconds. The
 * countdowns and click handlers share isPaused, isCanceled and timeRemaining: handlers raise the
 * flags, the next 100 ms tick cancels the timer, and continuar starts a new timer from the saved
 * time. Finishing a countdown or tapping an arrow calls loadFragment to put M6 or M7 into
 * content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent08.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent08.WEnt08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent08.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent08.w.M7;

public class P7 extends Fragment {

    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in seconds from WEnt08.timePause; duration * 10 is the divisor that turns
     * remaining milliseconds into bar progress.
     */
    private int duration;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TTSManager ttsManager = null;
    /**
     * Checked by every tick; once true, the timer cancels itself on its next tick, about 100 ms
     * later.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrow buttons; continuar clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Updated on each live tick, so after a pause it holds the frozen remaining time that
     * continuar resumes from; it is 0 before the first tick.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    /**
     * Name of the ejercicio06 exercise, spoken when the left arrow returns to M6.
     */
    String ejercicio0Name;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = WEnt08.ejercicio06;
        ejercicioName = WEnt08.ejercicio07;
        ejercicioDesc = WEnt08.desc07;
        ejercicioGif= WEnt08.gif07;
        ejercicioVideo = WEnt08.video07;
        TextView ejercicioT = v.findViewById(R.id.titulo);
        ejercicioT.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer7Image = v.findViewById(R.id.ejer7);
        ejer7Image.setImageResource(R.drawable.ic_ejercicios);
        ejer7Image.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Params are in pixels, so the ejer7 view is 100 px tall, tinted red with the exercise
        // icon.
        ejer7Image.getLayoutParams().height = 100;

        // Declare Variables to use on intent
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        // Select button and action on click
        LinearLayout toDetail = v.findViewById(R.id.info);
        toDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pausing before the detail screen opens stops the countdown on its next tick; on
                // return, the user resumes with continuar.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPause = v.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());
        // A non-integer timePause makes parseInt throw; 0 would make the divisor in onTick zero.
        duration = Integer.parseInt(WEnt08.timePause);
        progressBar = v.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Pause countdown length in milliseconds
        long mills = duration * 1000;

        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Speech is on unless "voz" was turned off, since its default is true.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView izq = v.findViewById(R.id.left);
        izq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Both flags are raised before the switch, so the old countdown cancels rather
                    // than later loading M7 over M6.
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M6());
            }
        });

        ImageView der = v.findViewById(R.id.right);
        der.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Jumps to M7 at once, the same fragment the countdowns load on finish.
                loadFragment(new M7());
            }
        });

        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Restarts counting from timeRemaining with a new timer, since the original one
                // cancelled itself on pause.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Check if activity is paused or fragment canceled
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Update the UI with the remaining time
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 20, 5000 ms left gives 5000 / 200 = 25 of a possible
                            // 100; integer division truncates, so 19950 ms gives 99.
                            int a = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(a);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // This finish loads M7 without the whistle or the spoken name that the first
                    // countdown's finish gives.
                    @Override
                    public void onFinish() {
                        // Load a new fragment if the timer finishes
                        loadFragment(new M7());
                    }
                }.start();
            }
        });

        // Runs from creation of the view; 20 s gives mills = 20000, ticking every 100 ms.
        new CountDownTimer(mills, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Check if activity is paused or fragment canceled
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Update the UI with the remaining time
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int a = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(a);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // The whistle is on by default through "pito" and plays before the exercise name
                // is spoken.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                //make progress bar 0 when the timer finishes
                progressBar.setProgress(0);
                //Load a new fragment if the timer finishes
                loadFragment(new M7());

            }
        }.start(); // Start the timer


        return v;
    }

    // Replace the current screen with the given fragment
    public void loadFragment(Fragment fragment) {
        // Create the transaction
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replace whatever is in the content_main view with this fragment
        transaction.replace(R.id.content_main, fragment);
        // Commit the transaction
        transaction.commit();
    }

    @Override
    public void onStart() {
        super.onStart();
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
        // Leaving the foreground pauses the countdown as well as the GIF, so the timer cancels on
        // its next tick and stops until continuar is tapped.
        isPaused = true;
    }

}
