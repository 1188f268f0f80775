/*
 * Runs the rest countdown before the sixth exercise of this routine. It reads that exercise's
 * name, description, GIF, video and the pause length in seconds from static fields of
 * M5_1Activity. A CountDownTimer ticking every 100 ms updates the seconds label and the progress
 * bar, and when it runs out it optionally whistles and speaks the exercise name, then replaces
 * this fragment with M6. The pause, info, back and next handlers share the isPaused and isCanceled
 * flags with every timer: once either flag is set, the running timer cancels itself on its next
 * tick. Continue starts a new timer from timeRemaining, the last value a tick stored.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent01.M5_1Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent01.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent01.w.M6;

public class P6 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * ejercicio0Name holds ejercicio05, which the back button speaks before loading M5; the other
     * four describe the exercise this pause comes before.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Each timer tick checks this flag, so a pause takes effect within one 100 ms tick rather than
     * at once.
     */
    private boolean isPaused = false;
    /**
     * The back and next buttons set this flag so the countdown cancels itself instead of reaching
     * onFinish and loading M6 a second time after navigation.
     */
    private boolean isCanceled = false;
    /**
     * Holds the milliseconds left at the last tick that ran while not paused; continue restarts
     * from this value, and it stays 0 until that first tick.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = M5_1Activity.ejercicio05;
        ejercicioName = M5_1Activity.ejercicio06;
        ejercicioDesc = M5_1Activity.desc06;
        ejercicioGif = M5_1Activity.gif06;
        ejercicioVideo = M5_1Activity.video06;

        TextView ejercTitulo = view.findViewById(R.id.titulo);
        ejercTitulo.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);

        // onStart and onStop later start and stop the animation of the GIF loaded here.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Marks the ejer6 indicator with the dark red tint; the height of 100 is in pixels,
        // because layout params are in pixels rather than dp.
        ImageView exercise = view.findViewById(R.id.ejer6);
        exercise.setImageResource(R.drawable.ic_ejercicios);
        exercise.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        exercise.getLayoutParams().height = 100;


        // The anonymous click listener below captures these final local copies.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout infoButton = view.findViewById(R.id.info);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { //send data to another class
                // Stopping the GIF and setting isPaused halts the countdown while the detail
                // screen is open, and only the continue button restarts it.
                gifImageView.stopAnimation();
                isPaused = true;
                // view the detailed image and description of exercise
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });



        TextView textPause = view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);


        // Supplies the "voz" and "pito" switches read below; each counts as true when it is unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String timeString = M5_1Activity.timePause;
        // Integer.parseInt throws NumberFormatException unless timePause is a whole number; for
        // example, "30" gives a 30 second pause.
        duration = Integer.parseInt(timeString);

        progressBar = view.findViewById(R.id.progressBar);
        // With the bar rotated 180 degrees, it drains from the opposite end as progress falls.
        progressBar.setRotation(180); // set the rotation to 180 degrees

        textView = view.findViewById(R.id.timer);

        // text-to-speech
        ttsManager = new TTSManager();
        // Initialised here, before any listener or timer can call initQueue on it.
        ttsManager.init(getContext());

        // countdown duration
        long durationInMillis = duration * 1000;

        ImageView pausaButton = view.findViewById(R.id.pausa);
        pausaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Only the spoken prompt depends on "voz"; the animation stop and the pause flag
                // always apply.
                if (sharedPref.getBoolean("voz", true)) {
                    String snPausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(snPausa);
                }
            }
        });


        //button back to the previous exercise
        ImageView leftButton = view.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags stops the current countdown before M5 replaces this fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String anterior = ejercicio0Name;
                    ttsManager.initQueue(anterior);
                }
                loadFragment(new M5());
            }
        });


        //button go to the next exercise
        ImageView rightButton = view.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the name of the exercise this pause comes before, which M6 shows
                    // next.
                    String siguiente = ejercicioName;
                    ttsManager.initQueue(siguiente);
                }
                loadFragment(new M6());

            }
        });


        //button continue after pause
        ImageView continuarButton = view.findViewById(R.id.continuar);
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String snWeiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(snWeiter);
                }
                gifImageView.startAnimation();
                // Both flags are cleared before the new timer starts so its ticks run; the old
                // timer cancelled itself on its first tick after the pause.
                isPaused = false;
                isCanceled = false;

                long remainingTime = timeRemaining; // resume from the time remaining before the pause
                // For example, after a pause at 12400 ms the new timer counts down from 12400; if
                // continue is pressed before any tick stored a value, it starts from 0.
                CountDownTimer timer = new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled ) {
                            cancel(); // cancel the countdown timer
                        } else {
                            // update the time text view and progress bar
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Uses the same scaling as the first timer, 100 at the full pause and
                            // falling toward 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // update the remaining time
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike onFinish in the first timer, this one moves to M6 with no
                        // whistle, no voice prompt and no reset of the bar.
                        loadFragment(new M6());
                    }
                };
                timer.start();
            }
        });


        // Starts as soon as the view is created, so the countdown begins when the screen appears.
        CountDownTimer timer = new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled ) {
                    cancel(); // cancel the countdown timer
                } else {
                    // update the time text view and progress bar
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Dividing by duration*10 gives the percent of the pause left: for a 30 s
                    // pause, 15000 ms remaining / 300 = 50, and the full 30000 ms gives 100.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Keeps the resume point current, so after a later pause continue restarts
                    // from where the count stood.
                    timeRemaining = millisUntilFinished; // update the remaining time
                }
            }

            @Override
            public void onFinish() {
                // play whistle sound and switch to next fragment
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String siguiente = ejercicioName;
                    ttsManager.initQueue(siguiente);
                }
                // Empties the bar, since the last tick may have left it above zero.
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        };
        timer.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation when the fragment becomes visible again, for example after
        // the detail screen; the countdown stays stopped because isPaused is still true.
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
        // A fragment that leaves the foreground also pauses the countdown, and only the continue
        // button resumes it.
        isPaused = true;
    }


    public void loadFragment(Fragment fragment) {
        // Must run while the fragment is attached, because getActivity() returns null otherwise;
        // commit schedules the replacement of content_main rather than applying it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
