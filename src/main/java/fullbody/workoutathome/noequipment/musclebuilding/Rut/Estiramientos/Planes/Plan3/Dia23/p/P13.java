/*
 * Runs the rest countdown shown between exercise 12 and exercise 13 of the Dia23 routine. It reads
 * names, description, GIF, video and pause length from static fields of Dia23 and ticks a
 * countdown every 100 ms. At the end it whistles, speaks the next exercise name and replaces
 * itself with M13. The click handlers and the timers share isPaused, isCanceled and timeRemaining:
 * handlers set the flags, the active timer cancels itself when a tick sees one, and the continue
 * button starts a new timer from timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia23.p;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia23.Dia23;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia23.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia23.w.M13;

public class P13 extends Fragment {

    /**
     * ejercicio0Name is the previous exercise's name, spoken when going back; the rest describe
     * exercise 13 and are passed on to the detail screen.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;

    /**
     * Pause length in seconds from Dia23.timePause, used both for the total time and for scaling
     * progress.
     */
    private int duration;
    /**
     * The pause, info and arrow buttons and onPause set this; a running timer cancels itself at
     * its next tick when it is true.
     */
    private boolean isPaused = false;
    /**
     * Only the arrow buttons set it, just before leaving; continue clears it along with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Time left in milliseconds as of the last uncancelled tick; continue resumes from it, and it
     * is 0 before any tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These Dia23 statics are used unchecked, so they must be set before this fragment is
        // built.
        ejercicio0Name = Dia23.ejercicio12;
        ejercicioName = Dia23.ejercicio13;
        ejercicioDesc = Dia23.desc13;
        ejercicioGif = Dia23.gif13;
        ejercicioVideo = Dia23.video13;

        TextView textTittle = (TextView) root.findViewById(R.id.titulo);
        textTittle.setText(ejercicioName);
        gifImageView = (GifImageView) root.findViewById(R.id.gifImageView);
        // Glide loads the animation referenced by ejercicioGif into the GifImageView.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageEjercicio = root.findViewById(R.id.ejer13);
        imageEjercicio.setImageResource(R.drawable.ic_ejercicios);
        // Tints the ejer13 icon red using SRC_IN and sets its layout height to 100 pixels.
        imageEjercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark),
                PorterDuff.Mode.SRC_IN);
        imageEjercicio.getLayoutParams().height = 100;

        // Final copies captured by the anonymous click listener below.
        final String titu = ejercicioName;
        final String  des = ejercicioDesc;
        final String  gif = ejercicioGif;
        final String  video = ejercicioVideo;

        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the break; the running timer cancels itself on
                // its next tick, and continue resumes it later.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent((getContext()), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = (TextView)root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException for a non-integer timePause; a 0 would cause division by
        // zero in the tick progress formula.
        duration = Integer.parseInt(Dia23.timePause);

        progressBar = (ProgressBar)root.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar empty from the other side as progress decreases.
        progressBar.setRotation(180);
        textView = (TextView)root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total break in milliseconds: 20 seconds becomes 20000.
        long time = duration * 1000;

        ImageView pausa = (ImageView)root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Pause animation
                gifImageView.stopAnimation();

                // The flag alone stops counting once the next tick sees it, leaving timeRemaining
                // at the last tick's value.
                isPaused = true;


                // Spoken cues are given unless "voz" has been stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String  weiter = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(weiter);
                }
            }
        });

        ImageView left = (ImageView)root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags stops the active timer before navigating, so it will not also
                // load M13.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                // Returns to the previous exercise's screen after speaking its name.
                M12 fragment = new M12();
                loadFragment(fragment);
            }
        });

        ImageView right = (ImageView)root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Ends the break early and opens exercise 13.
                M13 fragment = new M13();
                loadFragment(fragment);
            }
        });

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String  weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }

                gifImageView.startAnimation();
                // With both flags cleared, the new timer below, seeded with timeRemaining, can
                // update the screen.
                isPaused = false;
                isCanceled = false;

                // Create a new timer with the remaining time
                new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            String sec = String.valueOf(millisUntilFinished / 1000);
                            textView.setText(sec);
                            // The same formula as the first timer keeps the bar continuous after a
                            // resume.
                            int progre = (int) (millisUntilFinished / (duration* 10 ));
                            progressBar.setProgress(progre);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {

                        // After a resume, the break finishes with no whistle or spoken name and
                        // moves straight to M13.
                        M13 fragment = new M13();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // Countdown of the break before the next exercise
        new CountDownTimer(time, 100) {

            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    String sec = String.valueOf(millisUntilFinished / 1000);
                    textView.setText(sec);
                    // Maps the time left to 100 down to 0: with duration 20, 5000 ms left gives
                    // 5000 / 200 = 25, truncated by integer division.
                    int progre = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progre);
                    // Stored on each tick so that pausing can resume from this point.
                    timeRemaining = millisUntilFinished;
                }

            }

            public void onFinish() {
                // Plays the whistle unless "pito" has been stored as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Clears the bar, since the final tick may have left a value above 0.
                progressBar.setProgress(0);

                M13 fragment = new M13();
                loadFragment(fragment);
            }

        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts each time the fragment becomes visible; the countdown does not.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause(){
        super.onPause();
        gifImageView.stopAnimation();
        // Stopping here ends the countdown at its next tick; only the continue button restarts it.
        isPaused = true;
    }

    /**
     * Swaps the fragment in content_main for the given one through the activity's support fragment
     * manager; getActivity() is used directly, so the fragment must be attached.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit() queues the transaction to run later on the main thread.
        fragmentTransaction.commit(); // save the changes
    }

}
