/*
 * Runs the rest countdown shown before the sixth exercise of the Dia17 plan, showing that
 * exercise's name and animated GIF, and moves on to M6 when the count runs out. onCreateView reads
 * the exercise data from static fields of Dia17, wires the buttons and starts a countdown of
 * Dia17.timePause seconds. The countdowns share the isPaused, isCanceled and timeRemaining fields.
 * The pause, detail and navigation buttons and onPause set the flags, and a timer cancels itself
 * on its next tick once it sees one. The OK button clears both flags and starts a fresh timer from
 * timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia17.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia17.Dia17;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia17.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia17.w.M6;

public class P6 extends Fragment {

    /**
     * Created and initialised in onCreateView; every spoken cue from the buttons and timers is
     * queued through it.
     */
    private TTSManager ttsManager = null;
    /**
     * Name of the exercise before this one, spoken when the user steps back to M5.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;

    private SharedPreferences sharedPref;
    /**
     * Rest length in whole seconds, parsed from Dia17.timePause; it sets the start time and also
     * scales the progress value.
     */
    private int duration;


    @Override
    public View onCreateView(
        final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Index 05 is the previous exercise and 06 the upcoming one; the description, GIF and
        // video all belong to the upcoming one.
        ejercicio0Name = Dia17.ejercicio05;
        ejercicioName = Dia17.ejercicio06;
        ejercicioDesc = Dia17.desc06;
        ejercicioGif = Dia17.gif06;
        ejercicioVideo = Dia17.video06;



        TextView exName = rootView.findViewById(R.id.titulo);
        exName.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);

        // Glide loads the GIF source into the view; playback is started and stopped separately
        // through startAnimation and stopAnimation in the handlers and lifecycle methods.
        Glide.with(this).load(ejercicioGif).into(gifImageView);



        // Highlight the current exercise in the progress row
        ImageView exImg  = rootView.findViewById(R.id.ejer6);
        exImg.setImageResource(R.drawable.ic_ejercicios);
        exImg.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams paramsExImg = exImg.getLayoutParams();
        // The height is in pixels.
        paramsExImg.height = 100;


        // DETALLE
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout detailExercise = rootView.findViewById(R.id.info);
        detailExercise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opening the detail screen pauses the rest; the running timer cancels itself on
                // its next tick, and the OK button resumes it.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent contIntent = new Intent(getContext(), DetailActCls.class);

                // DETALLE
                contIntent.putExtra("titulo", titu);
                contIntent.putExtra("desc", des);
                contIntent.putExtra("gif", g);
                contIntent.putExtra("video", v);

                startActivity(contIntent);
            }
        });


        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not a plain integer string, before any
        // timer has started.
        duration = Integer.parseInt(Dia17.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Turning the bar half a turn makes it drain from the other side as the progress value
        // falls.
        progressBar.setRotation(180f);
        textView = rootView.findViewById(R.id.timer);

        // TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //Set the total time of the timer here
        long START_TIME_IN_MILLIS = duration*1000;

        // ---------------------
        // PAUSA

        ImageView continuar = rootView.findViewById(R.id.pausa);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only pauses: isCanceled stays false and the time left stays in timeRemaining for
                // the OK button.
                gifImageView.stopAnimation();

                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(weiter);
                }
            }
        });


        // ---------------------
        // PREVIOUS

        ImageView left = (ImageView) rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are set so the running timer stops on its next tick instead of
                // counting on after M5 has replaced this screen.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String gabeWeiter = ejercicio0Name;
                    ttsManager.initQueue(gabeWeiter);
                }

                M5 nextFragment = new M5();
                loadFragment(nextFragment);
            }
        });

        // ---------------------
        // NEXT

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are set so the running timer stops on its next tick once M6 has been
                // loaded by hand.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String gabeWeiter = ejercicioName;
                    ttsManager.initQueue(gabeWeiter);
                }

                M6 nextFragment = new M6();
                loadFragment(nextFragment);
            }
        });


        // ---------------------
        // OK

        ImageView ios = rootView.findViewById(R.id.continuar);
        ios.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }

                gifImageView.startAnimation();

                // Both flags must be cleared first, or the new timer would cancel itself on its
                // first tick.
                isPaused = false;
                isCanceled = false;

                // Resume the countdown from the remaining time
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a share of the whole rest: with a duration of 30
                            // the divisor is 300, so 15000 ms left gives 50 and 30000 gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Saved on every tick so a later pause and OK press can resume from
                            // here.
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {

                        //CALL NEXT
                        M6 nextFragment = new M6();
                        loadFragment(nextFragment);
                    }
                }.start();

            }
        });


        // ---------------------
        // Pause countdown

        new CountDownTimer(START_TIME_IN_MILLIS, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds, rounded down: 2950 ms shows as "2".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {

                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String gabeWeiter = ejercicioName;
                    ttsManager.initQueue(gabeWeiter);
                }

                progressBar.setProgress(0);

                // M6 replaces this fragment once the rest is over.
                M6 nextFragment = new M6();
                loadFragment(nextFragment);
            }
        }.start();



        return rootView;
    }


    @Override
    public void onStart() {
        super.onStart();

        // Restarts the GIF whenever the fragment becomes visible; the countdown is not restarted
        // here, so a paused count waits for the OK button.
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
        // Leaving the screen, for example for the detail activity, stops the count on its next
        // tick.
        isPaused = true; // TIMER

    }



    /**
     * Set by pause, detail, navigation and onPause; checked by each timer tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by the previous and next buttons and cleared by OK.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick, and the start value for the timer the OK button
     * creates.
     */
    private long timeRemaining = 0;


    // Replaces the main content with the given fragment
    public void loadFragment(final Fragment frag) {

        // Must run while the fragment is attached, since it goes through the host activity's
        // fragment manager; the given fragment takes the place of whatever fills content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager()
            .beginTransaction();
        transaction.replace(R.id.content_main, frag);
        transaction.commit();
    }
}
