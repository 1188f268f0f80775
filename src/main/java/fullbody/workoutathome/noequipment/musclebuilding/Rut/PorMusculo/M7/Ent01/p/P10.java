/*
 * Runs the rest countdown shown before the exercise held in M7_1Activity.ejercicio10, then
 * replaces itself with the M10 fragment. Names, description, GIF and video come from static fields
 * of M7_1Activity, and the rest length in seconds comes from its timePause string. A countdown
 * ticking every 100 ms updates the seconds label, the progress bar and timeRemaining. The pause,
 * info, left and right buttons and onPause all set isPaused, and a timer that sees the flag
 * cancels itself on its next tick. Continue starts a fresh timer from timeRemaining. The left and
 * right buttons jump to M9 or M10 through loadFragment, which swaps the fragment inside
 * content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent01.M7_1Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent01.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent01.exercise.M9;

public class P10 extends Fragment {

    /**
     * Rest length in whole seconds, parsed from timePause. It is also the divisor in the progress
     * formula, so it must be above zero.
     */
    private int duration;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * ejercicio0Name holds the name spoken when the left button goes back to M9. The other four
     * fields describe the upcoming exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioVideo, ejercicioGif, ejercicioDesc;
    private TTSManager ttsManager = null;
    /**
     * The timers and the buttons share these flags: either flag being true makes a running timer
     * cancel on its next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds still left, saved on each tick for Continue to resume from. It stays 0 until
     * the first tick, so a Continue pressed before any tick starts a timer of 0 ms.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These static fields are read once, when the view is created, so M7_1Activity must fill
        // them before this fragment is shown.
        ejercicio0Name = M7_1Activity.ejercicio09;
        ejercicioName = M7_1Activity.ejercicio10;
        ejercicioDesc = M7_1Activity.desc10;
        ejercicioGif = M7_1Activity.gif10;
        ejercicioVideo = M7_1Activity.video10;

        // TITULO
        TextView coach_texto = view.findViewById(R.id.titulo);
        coach_texto.setText(ejercicioName);

        //RUTINA
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF into the view; onStart, onStop, the pause, info and continue buttons
        // start and stop its animation.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        //EJERCICIO
        ImageView ejercicio = view.findViewById(R.id.ejer10);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is set in pixels on the layout params before the first layout, so it takes
        // effect when the view is first measured.
        ejercicio.getLayoutParams().height = 100;

        // Local copies for the info click listener to put into the detail screen's extras.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        //INFO
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details stops the GIF and sets isPaused, so the countdown cancels
                // itself and only Continue resumes it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent nextActivity = new Intent(getContext(), DetailActCls.class);
                nextActivity.putExtra("titulo", titu);
                nextActivity.putExtra("desc", des);
                nextActivity.putExtra("gif", gif);
                nextActivity.putExtra("video", video);
                startActivity(nextActivity);
            }
        });

        // TEXTO
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        //PREFERENCIAS
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //TIEMPO
        duration = Integer.parseInt(M7_1Activity.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar by 180 degrees makes it drain from the opposite end as the progress
        // value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // The speech engine for the voice prompts. Every prompt is skipped when the "voz"
        // preference is false, and the preference defaults to true.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds are turned into milliseconds for the timer, so a timePause of "10" gives 10000.
        // Text that is not an integer makes the parseInt above throw NumberFormatException.
        int durationCountDown = duration * 1000;

        //PAUSE
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
            }

        });

        //IZQUIERDA
        ImageView left = view.findViewById(R.id.left);
        // Both flags are set so the running timer stops, then the ejercicio0Name prompt is spoken
        // and M9 replaces this fragment.
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioName = ejercicio0Name;
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M9());
            }
        });

        //DERECHA
        ImageView right = view.findViewById(R.id.right);
        // Skips the rest: it stops the timer, speaks the upcoming exercise name and loads M10 at
        // once.
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioName1 = ejercicioName;
                    ttsManager.initQueue(ejercicioName1);
                }
                loadFragment(new M10());
            }
        });

        //CONTINUAR
        ImageView continuar = view.findViewById(R.id.continuar);
        // Clears both flags and starts a new timer from the saved timeRemaining. Unlike the first
        // timer, this one only loads M10 when it finishes, with no whistle or spoken name.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long total = timeRemaining;
                new CountDownTimer(total, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percentage of the rest still left. With a duration of 10,
                            // 6400 ms left gives 6400 / 100 = 64, and the start gives 10000 / 100
                            // = 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M10());
                    }
                }.start();
            }
        });


        // The first countdown starts as soon as the view is created and ticks every 100 ms.
        new CountDownTimer(durationCountDown, 100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Actualiza el temporizador
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Actualiza la barra de progreso
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            // Plays the whistle when "pito" is true and speaks the exercise name when "voz" is
            // true, then moves on to M10.
            public void onFinish() {

                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioName1 = ejercicioName;
                    ttsManager.initQueue(ejercicioName1);
                }
                // Clears whatever value the last tick left on the bar before the fragment is
                // replaced.
                progressBar.setProgress(0);
                loadFragment(new M10());
            }

        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This restarts the GIF each time the fragment becomes visible, even while the countdown
        // is still paused.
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
        // Leaving the screen sets isPaused, so the timer cancels on its next tick, and coming back
        // does not restart it: only Continue does.
        isPaused = true;
    }

    // METODO LOAD FRAGMENT
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit() schedules the swap to run later. It needs the fragment still attached, since
        // getActivity() supplies the manager, and it throws IllegalStateException once the
        // activity has saved its state.
        fragmentTransaction.commit(); // save the changes
    }
}
