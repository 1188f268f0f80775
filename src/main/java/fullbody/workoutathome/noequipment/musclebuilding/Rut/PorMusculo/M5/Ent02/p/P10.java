/*
 * Runs the rest countdown that comes before the exercise held in M5_2Activity's "10" fields, then
 * replaces itself with M10 in content_main. The exercise texts, GIF, video and pause length are
 * read from static fields of M5_2Activity, so those must be set before this view is created. A
 * countdown timer updates the seconds text, the progress bar and timeRemaining on each tick. The
 * pause, info, left and right controls stop it only by setting isPaused or isCanceled, which the
 * timer checks on its next tick. The continue button starts a new timer from timeRemaining. Left
 * goes back to M9 and right skips to M10, and each speaks a name when "voz" is on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent02.M5_2Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent02.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent02.w.M9;

public class P10 extends Fragment {

    /**
     * ejercicio0Name is read from ejercicio09 and is spoken only when going back. The other four
     * fields describe the upcoming exercise and are also passed to the detail screen.
     */
    String ejercicio0Name, ejercicioName, ejercicioGif, ejercicioVideo, ejercicioDesc;

    private GifImageView gifImageView;

    private SharedPreferences sharedPref;

    private TextView textView;

    private ProgressBar progressBar;

    private TTSManager ttsManager = null;
    /**
     * These two flags are the only way a running timer stops early: each tick checks them and
     * cancels itself once either is true. No lifecycle method clears them; only the continue
     * button sets both back to false.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; the continue button restarts from this
     * value. It stays 0 until a first tick has run.
     */
    private long timeRemaining = 0;

    /**
     * Pause length in whole seconds. It also scales the progress bar value.
     */
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = M5_2Activity.ejercicio09;
        ejercicioName = M5_2Activity.ejercicio10;
        ejercicioDesc = M5_2Activity.desc10;
        ejercicioGif = M5_2Activity.gif10;
        ejercicioVideo = M5_2Activity.video10;

        TextView tituloEjer = view.findViewById(R.id.titulo);
        tituloEjer.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageView = view.findViewById(R.id.ejer10);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Highlights this exercise's marker (ejer10) in red and gives it a fixed height of 100
        // pixels by editing its layout params in place.
        imageView.getLayoutParams().height = 100;


        final String detailTitulo = ejercicioName;
        final String detailDesc = ejercicioDesc;
        final String detailGif = ejercicioGif;
        final String detailVideo = ejercicioVideo;

        LinearLayout rescatarPause = view.findViewById(R.id.info);
        rescatarPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opening the detail screen also sets isPaused, so the countdown cancels on its
                // next tick rather than running out behind that screen. The user resumes with the
                // continue button.
                gifImageView.stopAnimation();

                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", detailTitulo);
                intent.putExtra("desc", detailDesc);
                intent.putExtra("gif", detailGif);
                intent.putExtra("video", detailVideo);

                startActivity(intent);

            }
        });

        //pause
        TextView txtPausa = view.findViewById(R.id.textPausa);
        txtPausa.setText(R.string.preparate);

        //sharedPref para el ttsManager
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause must be a decimal integer string; otherwise parseInt throws
        // NumberFormatException and no view is returned.
        duration = Integer.parseInt(M5_2Activity.timePause);

        //spinner
        progressBar = view.findViewById(R.id.progressBar);

        //rotar 180 el spinner
        progressBar.setRotation(180);

        //textViewProgreso
        textView = view.findViewById(R.id.timer);

        //ttsManager
        ttsManager = new TTSManager();
        // A new TTSManager is made for each view. Every speech call below goes through it only
        // when "voz" is true, and that key reads as true when it is unset.
        ttsManager.init(getContext());

        //convertir a millisegundos con long para countdowntimer y spinner
        long timeInMilliSeconds = duration * 1000;

        // Pausing stops the GIF and sets isPaused. The timer sees the flag on its next tick and
        // cancels itself, leaving timeRemaining at the last value it stored.
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String engSn = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(engSn);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both flags are set before the switch, so the still-running countdown cancels on
                // its next tick instead of later reaching onFinish and loading M10.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String engSecond = ejercicio0Name;
                    ttsManager.initQueue(engSecond);
                }

                M9 fragment = new M9();
                loadFragment(fragment);
            }
        });


        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Skipping uses the same two flags. It speaks this fragment's ejercicioName before
                // loading M10, the same fragment that onFinish would load.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String engExercise = ejercicioName;
                    ttsManager.initQueue(engExercise);
                }

                M10 fragment = new M10();
                loadFragment(fragment);

            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        // Resuming clears both flags and starts a new timer for timeRemaining milliseconds, rather
        // than restarting the full pause.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String engSn = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(engSn);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long timeInMilliSecondsRemaining = timeRemaining;

                new CountDownTimer(timeInMilliSecondsRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The progress value is the remaining milliseconds divided by
                            // duration*10. With duration 10, 7500 ms left gives 7500/100 = 75, and
                            // the value falls toward 0 as time runs out.
                            int due = (int) (millisUntilFinished / (duration*10 ));
                            progressBar.setProgress(due);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // The resumed timer's finish goes straight to M10, with no whistle, no speech
                    // and no progress reset, unlike the first timer's finish.
                    public void onFinish() {
                        M10 fragment = new M10();
                        loadFragment(fragment);
                    }
                }.start();

            }
        });


        // The first countdown starts as soon as the view is built, for duration*1000 ms with a 100
        // ms interval argument. A timePause of "30" gives 30000 ms. The text shows remaining ms /
        // 1000 rounded down, so 29999 ms shows 29.
        new CountDownTimer(timeInMilliSeconds, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int dueTime = (int) (millisUntilFinished / (duration*10 ));
                    progressBar.setProgress(dueTime);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {

                // "pito" and "voz" both read as true when unset, so by default the whistle plays
                // and the exercise name is spoken.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String engWords = ejercicioName;
                    ttsManager.initQueue(engWords);
                }

                // The bar is set to 0 explicitly, because the last tick can leave a small nonzero
                // value, such as 1 when 100 ms remain with duration 10.
                progressBar.setProgress(0);

                M10 fragment = new M10();
                loadFragment(fragment);
            }

        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // onStart restarts only the GIF. After onPause the countdown stays stopped until continue
        // is tapped.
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

        // Leaving the screen pauses the countdown through the shared flag, so coming back shows it
        // stopped rather than running.
        isPaused = true;
    }

    /**
     * Replaces whatever sits in the host activity's content_main. getActivity() must be non-null,
     * so this works only while the fragment is attached. commit() schedules the change rather than
     * running it at once.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
