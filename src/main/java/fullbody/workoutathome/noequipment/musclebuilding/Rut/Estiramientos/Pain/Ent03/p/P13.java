/*
 * Runs the rest countdown shown before exercise 13, taking the exercise's name, description, gif
 * and video from static fields of PainEnt03 and the pause length in seconds from
 * PainEnt03.timePause. onCreateView starts a 100 ms CountDownTimer that updates a seconds label
 * and a 0–100 progress bar, and when it finishes it whistles, speaks the exercise name and loads
 * M13. The pause, info and navigation buttons and onPause set the shared isPaused or isCanceled
 * flags, and any running timer cancels itself on its next tick when it sees them. The play button
 * starts a fresh timer from timeRemaining, the value saved by the last tick. The left button
 * returns to M12; the right button and a finished resumed timer go to M13.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent03.PainEnt03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent03.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent03.w.M13;

public class P13 extends Fragment {
    /**
     * Previous exercise's name (ejercicio12), spoken only when stepping back; the remaining
     * strings belong to exercise 13.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioVideo;
    String ejercicioGif;
    private TextView textView;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private int duration; // duration in seconds
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Raised by the pause, info and navigation buttons and by onPause; timers notice it on their
     * next tick, at most 100 ms later.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the left and right buttons right before the fragment is replaced, so a
     * pending timer stops.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time in milliseconds seen by a live tick, and the starting length of the
     * timer made by the play button; 0 until a tick has run.
     */
    private long timeRemaining = 0; // remaining time in milliseconds


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The index is one below ejercicioName, giving the previous exercise's name for the back
        // button.
        ejercicio0Name = PainEnt03.ejercicio12;
        ejercicioName = PainEnt03.ejercicio13;
        ejercicioDesc = PainEnt03.desc13;
        ejercicioGif = PainEnt03.gif13;
        ejercicioVideo = PainEnt03.video13;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the gif named by ejercicioGif into the view; animation start and stop happen
        // in the lifecycle methods and button handlers.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView image = view.findViewById(R.id.ejer13);
        image.setImageResource(R.drawable.ic_ejercicios);
        // Highlights the ejer13 marker in red; its height is set in pixels, not dp.
        final int colorRojoDark = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        image.setColorFilter(colorRojoDark, PorterDuff.Mode.SRC_IN);
        image.getLayoutParams().height = 100;


        // Captured by the info listener, so they keep the values read when the view was built.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout LayInfo = view.findViewById(R.id.info);
        LayInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Pauses first so the countdown cannot expire while DetailActCls is shown; the
                // four extras use the keys titulo, desc, gif and video.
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

        TextView pause = view.findViewById(R.id.textPausa);
        pause.setText(R.string.preparate);


        // Set up SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Fails with NumberFormatException if timePause is not an integer string; "15" gives a
        // 15-second pause.
        duration = Integer.parseInt(PainEnt03.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // With the 180-degree rotation the bar empties toward the opposite end as progress falls.
        progressBar.setRotation(180); // rotate the progress bar by 180 degrees
        textView = view.findViewById(R.id.timer);

        //TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Multiplied as int, then widened: 15 seconds gives 15000 ms.
        long millis = duration * 1000;

        // Pause button
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
            // A "voz" preference that was never saved counts as on.
            if (sharedPref.getBoolean("voz", true)) {
                String idVoz = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(idVoz);
            }
            }
        });

        //TO EXERCICE <
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Setting both flags before swapping stops the current timer at its next tick; the
                // voice names the previous exercise, matching M12.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String idVoz = ejercicio0Name;
                    ttsManager.initQueue(idVoz);
                }
                loadFragment(new M12());
            }
        });

        //TO SKIP >
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Cuts the rest short and opens exercise 13, announcing its name.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String idVoz = ejercicioName;
                    ttsManager.initQueue(idVoz);
                }
                loadFragment(new M13());
            }
        });

        //play
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String idVoz = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(idVoz);
                }
                // Start the ImageView animation
                gifImageView.startAnimation();
                // Clearing the flags must happen before the new timer starts, or its first tick
                // would cancel it; the paused timer already ended itself on its next tick.
                isPaused = false;
                isCanceled = false;
                // Resumes from timeRemaining so the remaining seconds continue; this timer's
                // finish loads M13 without whistle or voice.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Division truncates: 7500 ms left shows "7".
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration*10 milliseconds make one percent: with duration 15, 9000 ms
                            // left gives 9000 / 150 = 60.
                            int progress = (int) (millisUntilFinished / (duration * 10)); // convert from milliseconds to percentage
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M13());
                    }
                }.start();
            }

        });

        // create a new CountDownTimer object
        new CountDownTimer(millis, 100) { // update progress every 100 milliseconds
            // This first timer covers the full pause from millis.
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10)); // convert from milliseconds to percentage
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // A "pito" preference that was never saved also counts as on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String idVoz = ejercicioName;
                    ttsManager.initQueue(idVoz);
                }
                // Clears the bar before handing over to the exercise.
                progressBar.setProgress(0);
                loadFragment(new M13());
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        // Restarts the gif whenever the fragment becomes visible, such as on return from
        // DetailActCls; the countdown waits for the play button.
        super.onStart();
        // Start the ImageView animation
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop the ImageView animation
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stop the ImageView animation
        gifImageView.stopAnimation();
        // The countdown halts when the fragment loses the foreground and resumes only through
        // play.
        isPaused = true;
    }

    /**
     * Swaps content_main for the given fragment; getActivity() returns null once detached, so
     * calls belong to the attached period.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // The transaction is scheduled, not run immediately, so the replacement happens after the
        // current callback returns.
        fragmentTransaction.commit(); // save the changes
    }
}
