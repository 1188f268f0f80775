/*
 * Shows a rest countdown before the exercise held in M4_1Activity's ejercicio02, desc02, gif02 and
 * video02 fields, with its title, animated gif and a red marker on the ejer2 indicator.
 * onCreateView reads those static fields and the rest length timePause, then starts a countdown
 * whose ticks update the seconds label, the progress bar and timeRemaining; when it finishes it
 * can whistle and speak the exercise name, then swaps in M2 through loadFragment. The isPaused and
 * isCanceled flags are shared by every listener, both timers and onPause: once either is set, a
 * running timer calls cancel() on its next tick. The continue button clears both flags and starts
 * a fresh timer from timeRemaining, while back and next stop the countdown and swap in M1 or M2
 * directly.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent01.M4_1Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent01.exercise.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent01.w.M2;

public class P2 extends Fragment{

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Rest length in seconds parsed from M4_1Activity.timePause; used to build the starting
     * milliseconds and as the divisor that turns remaining milliseconds into progress.
     */
    private int duration;
    private GifImageView gifImageView;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info, back and next buttons and by onPause; each timer checks it on every
     * tick and cancels itself while it is true, so setting it is how the countdown is stopped.
     */
    private boolean isPaused = false;
    /**
     * Set only by the back and next buttons, which leave this screen; cleared together with
     * isPaused by the continue button.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; starts at 0 and is the length the
     * continue button gives its new timer.
     */
    private long timeRemaining = 0;
    /**
     * Read from ejercicio01 and spoken only by the back button; the other four fields describe the
     * exercise shown on this screen.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //acceso a las variables de la actividad
        ejercicio0Name = M4_1Activity.ejercicio01;
        ejercicioName = M4_1Activity.ejercicio02;
        ejercicioDesc = M4_1Activity.desc02;
        ejercicioGif = M4_1Activity.gif02;
        ejercicioVideo = M4_1Activity.video02;
        //titulo
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        //gif
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the gif from the string in gif02 into the GifImageView; onStart, onStop and
        // the buttons then start and stop its animation.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);
        //posicion ejercicio
        ImageView posEjercicio = view.findViewById(R.id.ejer2);
        posEjercicio.setImageResource(R.drawable.ic_ejercicios);
        posEjercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Sets the marker height to 100 pixels through its existing layout params, before the view
        // is first laid out.
        posEjercicio.getLayoutParams().height = 100;
        // Local copies so the info listener can capture them; they hold the field values as of
        // view creation.
        String titulo02 = ejercicioName;
        String desc02 = ejercicioDesc;
        String gif02 = ejercicioGif;
        String video02 = ejercicioVideo;
        //icono info
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The details screen is opened with the countdown paused, and onStart only
                // restarts the gif on return, so the timer stays stopped until continue is
                // pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });
        //Set the pause text
        TextView pause = view.findViewById(R.id.textPausa);
        pause.setText(R.string.preparate);
        //Shared preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must be a decimal integer string of seconds; Integer.parseInt throws
        // NumberFormatException otherwise, and no view is returned.
        duration = Integer.parseInt(M4_1Activity.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn so the bar drains in the opposite direction as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds, e.g. a timePause of 20 gives 20000.
        long millisInFuture = duration * 1000;

        // Pause button
        ImageView imageView4 = view.findViewById(R.id.pausa);
        imageView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // voz and pito are read on each use with true as the default, so speech and the
                // whistle stay on until the preference is stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String name = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(name);
                }
            }
        });

        // Back image button
        ImageView imageView1 = view.findViewById(R.id.left);
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the running timer calls cancel() on its next tick instead
                // of updating views of a screen being replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String name = ejercicio0Name;
                    ttsManager.initQueue(name);
                }
                loadFragment(new M1());
            }

        });

        // Next image button
        ImageView imageView2 = view.findViewById(R.id.right);
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String name = ejercicioName;
                    ttsManager.initQueue(name);
                }
                loadFragment(new M2());
            }
        });

        // Continue button
        ImageView imageView3 = view.findViewById(R.id.continuar);
        imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resumes from timeRemaining, not the full duration; e.g. pausing at 12400 ms left
                // starts a 12400 ms timer. Its onFinish only loads M2, with no whistle or spoken
                // name.
                if (sharedPref.getBoolean("voz", true)) {
                    String name = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(name);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Start the timer with the time remaining when the button is clicked
                new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Integer division truncates, so 12400 ms left shows 12.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage of the rest length: with duration 20,
                            // 12400 ms left gives 12400 / 200 = 62.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M2());
                    }
                }.start();
            }
        });

        // Create a CountDownTimer
        new CountDownTimer(millisInFuture, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Same scale as the continue timer: with duration 30, 30000 ms gives 100 and
                    // 15000 ms gives 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Recorded only while running, so after a pause it keeps the last unpaused
                    // value for the continue button.
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // At the end of the rest, whistles and speaks the upcoming exercise name if
                // enabled, empties the bar, then replaces this fragment with M2.
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String name = ejercicioName;
                    ttsManager.initQueue(name);
                }
                progressBar.setProgress(0);
                loadFragment(new M2());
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
        // Leaving the screen also stops the countdown; only the continue button starts it again.
        isPaused = true;
    }

    // Load the fragment de ejercicio
    public void loadFragment(Fragment fragment) {
        // Needs the fragment attached for getActivity(); replaces whatever occupies content_main
        // with the given fragment, and commit() schedules the change rather than running it at
        // once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
