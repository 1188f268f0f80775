/*
 * Runs the rest countdown shown before the exercise in Hiit09Act's fifteenth slot, then replaces
 * itself with M15 in the activity's content_main container. A 100 ms timer updates the seconds
 * text and the progress bar and records timeRemaining. The pause, info, skip and lifecycle paths
 * only set isPaused or isCanceled, and the running timer checks those flags and cancels itself on
 * its next tick. Continuar clears both flags and starts a fresh timer from timeRemaining, and
 * spoken cues through TTSManager depend on the "voz" preference.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent09.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent09.Hiit09Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent09.w.M15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent09.w.M9;

public class P15 extends Fragment {

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Name announced when the back arrow is used, read from Hiit09Act's ninth slot.
     */
    String ejercicio0Name;

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;

    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Shared by every timer this fragment creates; once it is true, each running timer takes its
     * cancel branch on the next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last millisecond count a timer displayed, which continuar resumes from; it stays 0 until the
     * first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit_pause, container, false);

        // Read from static fields of Hiit09Act when the view is created, so the activity must have
        // filled them before this fragment is shown.
        ejercicio0Name = Hiit09Act.ejercicio09;
        ejercicioName = Hiit09Act.ejercicio15;
        ejercicioDesc = Hiit09Act.desc15;
        ejercicioGif = Hiit09Act.gif15;
        ejercicioVideo = Hiit09Act.video15;

        TextView ejercicioTextView = view.findViewById(R.id.titulo);
        ejercicioTextView.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        ImageView ejer15 = view.findViewById(R.id.ejer15);
        ejer15.setImageResource(R.drawable.ic_ejercicios);
        ejer15.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The red tint and a height of 100 pixels set the ejer15 view apart from the layout's
        // other icons.
        ejer15.getLayoutParams().height = 100;

        // Final copies so that the click listener below can pass them to DetailActCls.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown, and it does not restart on
                // return; the user has to press continuar.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        //Pausa
        TextView text7 = view.findViewById(R.id.textPausa);
        text7.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Rest length in seconds, parsed from a string; a non-numeric value throws
        // NumberFormatException here.
        duration = Integer.parseInt(Hiit09Act.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees, so the fill is drawn from the opposite end of the bar.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Multiplied as an int and then widened to long; for example, 20 s gives 20000 ms.
        long durationMillis = duration * 1000;

        //pause
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String nombreContinuar = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(nombreContinuar);
                }
            }
        });

        //<<
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags makes the running countdown take its cancel branch on the
                // next tick instead of counting on.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    // Announces the previous exercise before switching to its fragment M9.
                    String nombreActual = ejercicio0Name;
                    ttsManager.initQueue(nombreActual);
                }
                loadFragment(new M9());
            }
        });

        //>>
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    // Skipping forward announces the upcoming exercise and jumps straight to M15
                    // without the whistle.
                    String nombreActual = ejercicioName;
                    ttsManager.initQueue(nombreActual);
                }
                loadFragment(new M15());
            }
        });

        //continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(sharedPref.getBoolean("voz", true)) {
                    String nombreContinuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(nombreContinuar);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A new timer is needed because the paused one cancelled itself; starting from the
                // saved value, for example 7300 ms shows 7 again.
                long remainingTime = timeRemaining;
                new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            long millis = millisUntilFinished;
                            String sec = String.valueOf(millis / 1000);
                            textView.setText(sec);
                            // Share of the rest still left: millis / (duration * 10) equals millis
                            // * 100 / (duration * 1000). With duration 20 and 7300 ms left, 7300 /
                            // 200 = 36.
                            int progress = (int) (millis / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // Unlike the first timer's finish, this one loads M15 without the whistle or
                    // the spoken exercise name.
                    public void onFinish() {
                        loadFragment(new M15());
                    }
                }.start();
            }
        });

        // Starts as soon as the view is created and counts the full rest in 100 ms ticks.
        new CountDownTimer(durationMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    long millis = millisUntilFinished;
                    String sec = String.valueOf(millis / 1000);
                    textView.setText(sec);
                    int progress = (int) (millis / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // This is how pause, info, the arrows and onPause halt counting, and
                    // timeRemaining keeps the value from the last tick that ran the branch above.
                    cancel();
                }
            }

            public void onFinish() {
                // The whistle and the voice each follow their own preference, and both default to
                // on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)) {
                    String nombreActual = ejercicioName;
                    ttsManager.initQueue(nombreActual);
                }
                // Set explicitly because the last tick before finishing can leave a small nonzero
                // value.
                progressBar.setProgress(0);
                loadFragment(new M15());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown stays paused until continuar is pressed.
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
        // Leaving the screen pauses the countdown through the same flag the buttons use.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main without adding it to the back stack, and uses
     * getActivity(), so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
