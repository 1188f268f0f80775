package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent03.Hiit03Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent03.frags.M9;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent03.w.M8;

/**
 * Rest screen shown before the ninth exercise of this workout; it counts down the pause and then
 * hands over to M9.
 */
public class P9 extends Fragment {
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    String ejercicioName;
    String ejercicio0Name;
    String ejercicioGif;
    String  ejercicioVideo;
    String ejercicioDesc;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left in the countdown, updated on every tick so the resume button can restart a
     * new timer from this point.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit_pause,
                                     container, false);

        // The previous exercise name is kept only so the left button can announce it when going
        // back to M8.
        ejercicio0Name = Hiit03Act.ejercicio08;
        ejercicioName = Hiit03Act.ejercicio09;
        ejercicioDesc = Hiit03Act.desc09;
        ejercicioGif = Hiit03Act.gif09;
        ejercicioVideo = Hiit03Act.video09;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView editImg = view.findViewById(R.id.ejer9);
        editImg.setImageResource(R.drawable.ic_ejercicios);
        editImg.setColorFilter(ContextCompat.getColor(getContext(),
                                                      R.color.color_rojo_dark),
                               PorterDuff.Mode.SRC_IN);
        editImg.getLayoutParams().height = 100;

        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent detailAct = new Intent(getContext(), DetailActCls.class);
                detailAct.putExtra("titulo", title);
                detailAct.putExtra("desc", desc);
                detailAct.putExtra("gif", gif);
                detailAct.putExtra("video", video);
                startActivity(detailAct);
            }
        });

        TextView pausa = view.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Pause length in whole seconds; a non-numeric value throws here and the screen is never
        // built.
        duration = Integer.parseInt(Hiit03Act.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar drains visually as the count goes down.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // start up tts
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converted to milliseconds for the timer, e.g. 30 seconds gives 30000.
        long milisegundos = duration * 1000;

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // tts
                if (sharedPref.getBoolean("voz", true)) {
                    String txtPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(txtPause);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both flags are set so the running timer cancels itself on its next tick instead
                // of finishing and loading M9 over M8.
                isPaused = true;
                isCanceled = true;

                // if voz is true
                if (sharedPref.getBoolean("voz", true)) {
                    String txtLeft = ejercicio0Name;
                    ttsManager.initQueue(txtLeft);
                }
                loadFragment(new M8());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stops the current countdown before skipping ahead, so onFinish does not load M9
                // a second time.
                isPaused = true;
                isCanceled = true;

                // if voz is true
                if (sharedPref.getBoolean("voz", true)) {
                    String txtRight = ejercicioName;
                    ttsManager.initQueue(txtRight);
                }
                loadFragment(new M9());
            }
        });

        ImageView running = view.findViewById(R.id.continuar);
        running.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // tts
                if (sharedPref.getBoolean("voz", true)) {
                    String txtRun = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(txtRun);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the last recorded tick; the old timer has already cancelled itself
                // because isPaused was set, and the flags are cleared just above so this one keeps
                // running.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        // The timer cannot be stopped from outside, so each tick checks the flags
                        // and cancels itself.
                        if(isPaused || isCanceled) {
                            cancel();
                        } else {
                        // Mostrar el tiempo restante en el TextView
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Gives a 0 to 100 scale, e.g. with duration 30, 15000 ms / 300 = 50.
                        int progress = (int)(millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        // Unlike the first timer, finishing after a resume plays no whistle and no
                        // voice cue.
                        loadFragment(new M9());
                    }
                }.start();


            }
        });

        // The initial countdown starts as soon as the view is created; any pause, skip or info tap
        // stops it through the flags.
        new CountDownTimer(milisegundos, 100) {

            public void onTick(long millisUntilFinished) {
                if(isPaused || isCanceled) {
                    cancel();
                } else {
                // Mostrar el tiempo restante en el TextView
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                // duration * 10 is the number of milliseconds per percent, so the result is 100 at
                // the start and falls to 0.
                int progress = (int)(millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // The whistle and the voice cue are on unless the user switched them off in
                // preferences.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                // if voz is true
                if (sharedPref.getBoolean("voz", true)) {
                    String txtVoz = ejercicioName;
                    ttsManager.initQueue(txtVoz);
                }

                // The last tick may leave a small value, so the bar is cleared explicitly.
                progressBar.setProgress(0);
                loadFragment(new M9());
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
        // Leaving the screen pauses the countdown; it only resumes when the continue button is
        // pressed.
        isPaused = true;
    }

    /**
     * Replaces the content of content_main with the given fragment, dropping this screen.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment counter
        FragmentTransaction transaction =
                getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
