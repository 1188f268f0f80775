/*
 * Runs the countdown rest screen shown before the exercise held in Dia18.ejercicio10. onCreateView
 * pulls the previous and upcoming exercise data from static Dia18 fields, fills the layout, and
 * starts a CountDownTimer that ticks every 100 ms. Every tick reads the shared flags isPaused and
 * isCanceled, so the buttons and onPause stop the timer by setting those flags rather than by
 * holding a timer reference. The continue button builds a fresh timer from timeRemaining, the last
 * value a tick stored. When a timer runs out, or on skip, loadFragment swaps in M10; the back
 * button swaps in M9.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia18.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia18.Dia18;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia18.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia18.exercise.M9;

public class P10 extends Fragment {

    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;

    /**
     * Parsed from Dia18.timePause in onCreateView, and also the base of the progress divisor, so
     * it must be set before any tick runs.
     */
    private int duration; // duration in seconds

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * Set by the pause, info and skip handlers and by onPause; a running timer checks both flags
     * on its next tick and cancels itself, so a stop takes effect within about 100 ms.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran; it starts at 0 and only ticks update it, so
     * continue resumes from wherever the last running timer stopped.
     */
    private long timeRemaining = 0;

    /**
     * Filled in onCreateView from Dia18: ejercicio0Name is the exercise before this pause, and the
     * others describe the one after it.
     */
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicio0Name;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia18.ejercicio09;
        ejercicioName = Dia18.ejercicio10;
        ejercicioDesc = Dia18.desc10;
        ejercicioGif = Dia18.gif10;
        ejercicioVideo = Dia18.video10;

        TextView titleView = view.findViewById(R.id.titulo);
        titleView.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView); // Load gif

        ImageView imageView = view.findViewById(R.id.ejer10);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // LayoutParams height is in raw pixels, not dp, so the icon's on-screen size varies with
        // density; setting it before the view is attached needs no relayout call.
        imageView.getLayoutParams().height = 100;

        // Snapshots of the fields taken at this point, handed to DetailActCls as intent extras
        // under the keys "titulo", "desc", "gif" and "video".
        final String ejercicioN = ejercicioName;
        final String ejercicioD = ejercicioDesc;
        final String ejercicioG = ejercicioGif;
        final String ejercicioV = ejercicioVideo;

        LinearLayout screenPage = view.findViewById(R.id.info);
        screenPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Stops the countdown while the detail activity is in front; nothing restarts it
                // on return, so the user resumes with continue.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicioN);
                intent.putExtra("desc", ejercicioD);
                intent.putExtra("gif", ejercicioG);
                intent.putExtra("video", ejercicioV);
                startActivity(intent);
            }
        });

        TextView textPause = view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException unless timePause is a plain integer
        // string, which aborts view creation; "30" gives a 30-second rest.
        duration = Integer.parseInt(Dia18.timePause); // Pause length in seconds

        // Get a reference to the ProgressBar
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree turn flips the bar so it drains from the opposite end as the
        // remaining-time progress falls.
        progressBar.setRotation(180);

        // Initialize the TextView
        textView = view.findViewById(R.id.timer);

        // Initialize the TTS
        ttsManager = new TTSManager();
        // Must run before any handler calls initQueue, since every spoken cue on this screen goes
        // through this instance.
        ttsManager.init(getContext());

        // The product is computed in int and then widened to long; 30 seconds gives 30000 ms.
        long totalTimeInMillis = duration * 1000;

        ImageView btnPausa = view.findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                // The "voz" preference defaults to true, so speech stays on unless the user turned
                // it off; the same check guards every spoken cue here.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView btnLeft = view.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting isCanceled as well makes this fragment's timer stop on its next tick
                // instead of counting on behind the new screen.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                // Back leads to M9 from the exercise package, the screen before this pause.
                loadFragment(new M9());
            }
        });

        ImageView btnRight = view.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Skip goes straight to M10, the same screen the countdown ends on.
                loadFragment(new M10());
            }
        });

        ImageView btnContinuar = view.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();
                // Both flags must be cleared before the new timer starts, or its first tick would
                // see them and cancel it at once.
                isPaused = false;
                isCanceled = false;

                // Create a new CountDownTimer with the remaining time
                new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Cancellation is polled: the handlers only set flags, and the timer stops
                        // itself here.
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        // Update the text of the TextView with the remaining time
                        textView.setText(String.valueOf(millisUntilFinished / 1000));

                        // Update the progress of the ProgressBar
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        // Gives the percentage of the rest period still left: with duration 30,
                        // 15000 ms left yields 15000 / 300 = 50.
                        progressBar.setProgress(progress);

                        // Store the remaining time
                        timeRemaining = millisUntilFinished;
                    }

                    // A resumed timer only navigates when it ends; unlike the first timer it plays
                    // no whistle and speaks no exercise name.
                    @Override
                    public void onFinish() {
                        // This method will be called when the timer finishes
                        loadFragment(new M10());
                    }

                }.start();  // Start the timer

            }
        });

        // Create a new CountDownTimer
        new CountDownTimer(totalTimeInMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Same polled stop as in the resumed timer, so pause, skip and onPause all halt
                // this countdown on its next tick.
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }
                // Update the text of the TextView with the remaining time
                textView.setText(String.valueOf(millisUntilFinished / 1000));

                // Update the progress of the ProgressBar
                int progress = (int) (millisUntilFinished / (duration * 10));
                // The seconds shown are truncated, so 2999 ms displays as 2; the progress uses the
                // same percentage formula as the resumed timer.
                progressBar.setProgress(progress);

                // Store the remaining time
                timeRemaining = millisUntilFinished;
            }

            // Reached only when the full rest runs out without a pause; it whistles if "pito" is
            // set (default true), speaks the next exercise name, empties the bar and moves on to
            // M10.
            @Override
            public void onFinish() {
                // This method will be called when the timer finishes

                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                progressBar.setProgress(0);
                loadFragment(new M10());
            }

        }.start();  // Start the timer

        return view;
    }

    @Override
    public void onStart() {
        // The gif loop runs only while the fragment is started; onStop and onPause stop it.
        super.onStart();

        // Start loop
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();

        // stop loop
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();

        // stop loop
        gifImageView.stopAnimation();
        // Leaving the foreground also halts the countdown through the polled flag; no lifecycle
        // method resumes it, so the user must press continue.
        isPaused = true;
    }

    /**
     * Replaces whatever fragment sits in R.id.content_main of the host activity; getActivity() is
     * used unchecked, so this needs the fragment to still be attached.
     */
    public void loadFragment(Fragment fragment)
    {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
