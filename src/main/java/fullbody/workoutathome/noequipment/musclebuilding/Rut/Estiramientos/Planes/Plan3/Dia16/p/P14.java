/*
 * Shows the rest countdown that comes before exercise 14 of Dia16. It reads the exercise's name,
 * description, GIF and video from static fields of Dia16, loads the GIF with Glide, and counts
 * down Dia16.timePause seconds on a text view and a progress bar. Every click handler and timer
 * shares the flags isPaused and isCanceled; a timer checks them on each tick and stops once either
 * is set, leaving the last remaining time in timeRemaining. The continue button then starts a new
 * timer from that value. When a countdown ends or the user skips forward, M14 replaces this
 * fragment, and the back arrow loads M13.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia16.p;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia16.Dia16;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia16.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia16.w.M14;

public class P14 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Set by the pause, info and arrow buttons and by onPause; only the continue button clears it
     * again.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds as of the last unpaused tick, kept as the start value for the resumed
     * timer; it is 0 until the first such tick runs.
     */
    private long timeRemaining = 0;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The left arrow returns to exercise 13, so its name is kept for the spoken prompt, while
        // the other fields describe exercise 14 on this screen.
        ejercicio0Name = Dia16.ejercicio13;
        ejercicioName = Dia16.ejercicio14;
        ejercicioDesc = Dia16.desc14;
        ejercicioGif = Dia16.gif14;
        ejercicioVideo = Dia16.video14;

        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Marks this exercise's slot in the layout: it is tinted red and set to 100 pixels high.
        ImageView img1 = view.findViewById(R.id.ejer14);

        img1.setImageResource(R.drawable.ic_ejercicios);
        img1.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        img1.getLayoutParams().height = 100;

        // These locals hold the values as they are now, and the info listener captures them for
        // the detail screen.
        String titu = ejercicioName;
        String des =  ejercicioDesc;
        String g = ejercicioGif;
        String v =  ejercicioVideo;

        ((LinearLayout) view.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();
                // The countdown stays stopped after the detail screen closes, because onStart only
                // restarts the GIF; the user must press continue.
                isPaused = true;

                Intent detailIntent = new Intent(getContext(), DetailActCls.class);

                detailIntent.putExtra("titulo", titu);
                detailIntent.putExtra("desc", des);
                detailIntent.putExtra("gif", g);
                detailIntent.putExtra("video", v);

                startActivity(detailIntent);
            }
        });

        ((TextView) view.findViewById(R.id.textPausa)).setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Whole seconds. A non-numeric timePause throws NumberFormatException here, before the
        // view is returned.
        duration = Integer.parseInt(Dia16.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn, so as the progress value falls the bar shrinks from the opposite
        // end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Set up before any handler or timer below can queue speech.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Comenzar con el tiempo restante al principio
        long millisInFuture = duration * 1000;

        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Voice prompts stay on unless the "voz" preference has been saved as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(toSpeak);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags makes the running timer cancel at its next tick, so it cannot
                // later load M14 over M13.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicio0Name;
                    ttsManager.initQueue(toSpeak);
                }
                loadFragment(new M13());
            }
        });

        // Skips the rest of the pause, stopping the timer in the same way and opening M14 at once.
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicioName;
                    ttsManager.initQueue(toSpeak);
                }
                loadFragment(new M14());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(toSpeak);
                }
                gifImageView.startAnimation();
                // Clearing the flags lets the new timer's ticks run; the earlier timer has already
                // cancelled itself once it saw them set.
                isPaused = false;
                isCanceled = false;

                // Resumes from the saved time: pausing with 12,300 ms left restarts at 12,300 ms.
                // Its onFinish only loads M14, with no whistle or spoken name.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Percentage remaining: with duration 30, 15,000 ms left gives 15000 /
                            // 300 = 50.
                            int currentProgress = (int) (millisUntilFinished
                                    / (duration * 10));  //% a 100
                            progressBar.setProgress(currentProgress);

                            // Guardar el tiempo restante si el temporizador se pausa
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M14());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built, with a tick every 100 ms. A
        // timePause of "20" gives 20,000 ms.
        new CountDownTimer(millisInFuture, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 4,900 ms shows as 4.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    //% a 100
                    int currentProgress = (int) (millisUntilFinished
                            / (duration * 10));
                    progressBar.setProgress(currentProgress);
                    // Guardar el tiempo restante si el temporizador se pausa
                    timeRemaining = millisUntilFinished;
                } else {
                    // The first tick after a pause or cancel asks this timer to stop, so it never
                    // reaches onFinish.
                    cancel();
                }
            }

            public void onFinish() {
                // The whistle plays unless the "pito" preference has been saved as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicioName;
                    ttsManager.initQueue(toSpeak);
                }
                // With 100 ms ticks, the last tick can leave the bar just above zero, so it is
                // cleared here.
                progressBar.setProgress(0);
                loadFragment(new M14());
            }
        }.start();
        return view;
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
        // Leaving the screen also pauses the countdown, and coming back does not resume it.
        isPaused = true;
    }

    // This method loads the given fragment into the main content area
    public void loadFragment(Fragment fragment) {
        // Needs the fragment still attached, since the transaction comes from getActivity().
        // Replacing content_main removes this fragment.
        FragmentTransaction transaction =
                getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
