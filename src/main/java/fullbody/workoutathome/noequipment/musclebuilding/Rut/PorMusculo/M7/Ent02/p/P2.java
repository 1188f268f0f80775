/*
 * Runs the rest countdown shown before the exercise described by M7_2Activity's fields ending in
 * 02, and lets the user pause, resume, open details or skip either way. onCreateView fills the
 * screen, wires every button and starts a countdown of timePause seconds whose ticks update the
 * seconds label and progress bar and record timeRemaining. The isPaused and isCanceled flags are
 * shared by all handlers and timers: setting either makes the running timer cancel itself on its
 * next tick, and continuar clears both and starts a fresh timer from timeRemaining. A finished
 * countdown or the right arrow replaces this fragment with a new M2, and the left arrow replaces
 * it with a new M1.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent02.M7_2Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent02.exercise.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent02.w.M2;

public class P2 extends Fragment {

    /**
     * Name of the exercise before this pause, spoken when the left arrow is used.
     */
    String ejercicio0Name;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * Stop signals read by every tick of both countdowns; whichever timer is running cancels
     * itself on its next tick once either is true, so a stop is not instant.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that was not cancelled; continuar restarts from here.
     * It stays 0 until the first tick records a value.
     */
    private long timeRemaining = 0;
    /**
     * Pause length in whole seconds, parsed from timePause and used both for the total time and
     * for the progress scale.
     */
    private int duration;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Datos del ejercicio anterior y del siguiente, tomados de la actividad
        ejercicio0Name = M7_2Activity.ejercicio01;
        // Fields ending in 02 describe the exercise this pause leads into, while ejercicio01 above
        // names the one before it.
        ejercicioName = M7_2Activity.ejercicio02;
        ejercicioDesc = M7_2Activity.desc02;
        ejercicioGif = M7_2Activity.gif02;
        ejercicioVideo = M7_2Activity.video02;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer2 = root.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the drawable's shape but paints it in dark red; the height is in pixels and
        // applies when the view is first laid out.
        ejer2.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer2.getLayoutParams().height = 100;

        // Anonymous listeners may only capture effectively final locals, so these copies fix what
        // the detail screen receives.
        final String titu = ejercicioName, des = ejercicioDesc, gif = ejercicioGif, video = ejercicioVideo;

        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening details halts the GIF and, through isPaused, the countdown; only
                // continuar starts it again.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                // DetailActCls receives the exercise under the extras keys titulo, desc, gif and
                // video.
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause must hold integer text; Integer.parseInt throws NumberFormatException for null
        // or non-numeric values.
        duration = Integer.parseInt(M7_2Activity.timePause);

        progressBar = root.findViewById(R.id.progressBar);
        // Turned half a round, the bar drains from the opposite side as progress falls.
        progressBar.setRotation(180); // set rotation to 180 degrees

        textView = root.findViewById(R.id.timer);

        // Inicializar el TextToSpeech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // For example, a timePause of 20 gives 20000 ms.
        long millisPau = duration * 1000;

        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only the flag stops the countdown: the timer cancels on its next tick and
                // timeRemaining keeps the last recorded value for continuar.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String tiempo = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(tiempo);
                }
            }
        });

        ImageView backIcon = root.findViewById(R.id.left);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting isCanceled as well makes the countdown cancel itself on its next tick
                // rather than go on after this fragment is replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio0 = ejercicio0Name;
                    // The left arrow announces the previous exercise before a new M1 replaces this
                    // screen.
                    ttsManager.initQueue(ejercicio0);
                }

                M1 fragment = new M1();
                loadFragment(fragment);

            }
        });

        ImageView nextIcon = root.findViewById(R.id.right);
        nextIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // The right arrow skips the rest of the pause and announces the upcoming
                    // exercise.
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }

                M2 fragment = new M2();
                loadFragment(fragment);

            }
        });


        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String tiempo = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(tiempo);
                }

                gifImageView.startAnimation();
                // Clearing both flags lets the new timer's ticks run; a later pause, arrow or
                // onPause sets them again and stops it.
                isPaused = false;
                isCanceled = false;

                // Resumes from the last recorded tick: paused with 7400 ms left, the new countdown
                // runs 7400 ms.
                long restMillis = timeRemaining;

                CountDownTimer countDownTimer = new CountDownTimer(restMillis, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            // Shows whole seconds, truncated: 7400 ms shows 7, and the last 999 ms
                            // show 0.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration * 10 is one percent of the full pause in milliseconds, so
                            // this is the percentage still left: with duration 20, 7400 / 200 =
                            // 37.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // Unlike the first countdown's finish, this one plays no whistle and says
                    // nothing before loading M2.
                    public void onFinish() {

                        M2 fragment = new M2();
                        loadFragment(fragment);

                    }
                };
                countDownTimer.start();

            }
        });


        // The first countdown starts as soon as the view is built and runs for the whole pause.
        CountDownTimer countDownTimer = new CountDownTimer(millisPau, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    this.cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // Whistle and spoken name cue the start of the exercise; both preferences count as
                // on when never set.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }

                // Empties the bar, since the last tick drawn may have left a small value above 0.
                progressBar.setProgress(0);

                M2 fragment = new M2();
                loadFragment(fragment);

            }
        };
        countDownTimer.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after onCreateView, so gifImageView is set; returning to the screen restarts the
        // GIF but not the countdown.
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
        // Leaving the foreground makes the countdown cancel itself on its next tick; it resumes
        // only through continuar.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the content of content_main for the given fragment; the transaction is not added
        // to the back stack, so popping the stack cannot bring this pause back.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
