/*
 * Runs the rest countdown between exercises 05 and 06 of Tabata01Act. The upcoming exercise's
 * name, description, gif and video, plus the rest length, are read from that activity's static
 * fields. A timer ticking every 100 ms updates a seconds label and a percentage bar and stores the
 * milliseconds left, while the shared isPaused and isCanceled flags let any listener or onPause
 * stop it at its next tick. Play restarts the countdown from the stored time. The end of the
 * countdown and the right arrow load M6; the left arrow goes back to TabataExercise5Fragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent01.Tabata01Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent01.exercisefragments.TabataExercise5Fragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent01.w.M6;

/**
 * Rest screen shown before exercise 06; its successor is M6 rather than an exercise fragment.
 */
public class P6 extends Fragment {

    /**
     * Rest length in seconds from Tabata01Act.timePause, used both for the total countdown and for
     * scaling the progress value.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds still to go, written only on ticks that run unpaused and read by the play
     * button's timer.
     */
    private long timeRemaining = 0;
    /**
     * ejercicio0Name is exercise 05, announced when the user steps back; the remaining strings
     * belong to exercise 06.
     */
    String ejercicioName, ejercicioDesc, ejercicioVideo, ejercicioGif, ejercicio0Name;

    public P6() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_tabata_pause, container, false);

        // Exercise 05 is the one just finished, so its name is kept for the back arrow's
        // announcement.
        ejercicio0Name = Tabata01Act.ejercicio05;
        ejercicioName = Tabata01Act.ejercicio06;
        ejercicioDesc = Tabata01Act.desc06;
        ejercicioGif = Tabata01Act.gif06;
        ejercicioVideo = Tabata01Act.video06;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights the ejer6 icon with the dark red tint and a 100 pixel height as the exercise
        // now coming up.
        ImageView fotoejer6 = view.findViewById(R.id.ejer6);
        fotoejer6.setImageResource(R.drawable.ic_ejercicios);
        fotoejer6.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        fotoejer6.getLayoutParams().height = 100;

        // Copies captured by the anonymous info listener below.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout infoejer = (LinearLayout)view.findViewById(R.id.info);
        infoejer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Viewing the details pauses the rest; the user resumes it with play.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        TextView tipo = (TextView) view.findViewById(R.id.textPausa);
        tipo.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless timePause is a decimal integer
        // string.
        duration = Integer.parseInt(Tabata01Act.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // E.g. a 10 s rest gives 10000 ms for the first timer.
        long offsetInMilli = duration * 1000;


        //pausa y sigue
        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag is set here; the running timer cancels itself when its next tick
                // sees it.
                isPaused = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
            }
        });


        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String siguiente = ejercicio0Name;
                    ttsManager.initQueue(siguiente);
                }
                // Stepping back returns to TabataExercise5Fragment, the exercise before this rest. That is why its name
                // is spoken.
                loadFragment(new TabataExercise5Fragment());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Stops the countdown before moving on, so its onFinish cannot load M6 a second
                // time.
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String siguiente = ejercicioName;
                    ttsManager.initQueue(siguiente);
                }
                // Skipping ahead goes straight to M6, the screen for exercise 06.
                loadFragment(new M6());
            }
        });

        ImageView play = view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sharedPref.getBoolean("voz", true)) {
                    String continuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continuar);
                }
                gifImageView.startAnimation();
                // Both flags must be false or the new timer cancels itself on its first tick.
                isPaused = false;
                isCanceled = false;
                // Continues from timeRemaining; on completion it loads M6 without the whistle or
                // spoken name that the first timer gives.
                new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millUntilFinished / 1000));
                            // Progress is the percentage of rest left: duration 10 gives a divisor
                            // of 100, so 4300 ms left becomes 43.
                            int progress = (int) (millUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M6());
                    }
                }.start();
            }
        });

        // Starts counting immediately when the view is created; the pause and play buttons act on
        // it through the shared flags.
        new CountDownTimer(offsetInMilli, 100) {

            @Override
            public void onTick(long millUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millUntilFinished / 1000));
                    int progress = (int) (millUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle ("pito") and the spoken name ("voz") each default to on when the
                // preference was never set.
                if (sharedPref.getBoolean("pito", true))
                    SoundPool.playWhistle(getContext());
                if(sharedPref.getBoolean("voz", true)) {
                    String siguiente = ejercicioName;
                    ttsManager.initQueue(siguiente);
                }
                // Empties the bar before the screen is replaced, since the last tick may have left
                // it above 0.
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif is resumed here; a paused countdown still needs the play button.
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
        // Pausing the fragment also pauses the countdown, so returning from the details screen or
        // the background leaves the rest time where it was.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main of the hosting activity without a back stack
     * entry; it needs an attached activity.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
