/*
 * Runs the rest countdown before the fifth exercise of this day, showing that exercise's title and
 * animation while a timer counts down the pause length taken from Dia15. Every 100 ms the timer
 * refreshes the seconds label and progress bar and stores the time left in timeRemaining. It
 * cancels itself once isPaused or isCanceled is set by the pause, skip or info buttons or by
 * onPause. The continue button clears the flags and starts a new timer from timeRemaining. The end
 * of a countdown, or a skip, swaps this fragment in content_main for M4 or M5 through
 * loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia15.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia15.Dia15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia15.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia15.w.M5;

public class P5 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private int duration;

    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;

    /**
     * Set in onCreateView from Dia15 statics; ejercicio0Name is the previous exercise's name, used
     * only by the back button's voice prompt.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Slot 05 describes the coming exercise; slot 04 is read only for the name announced when
        // stepping back.
        ejercicio0Name = Dia15.ejercicio04;
        ejercicioName = Dia15.ejercicio05;
        ejercicioDesc = Dia15.desc05;
        ejercicioGif = Dia15.gif05;
        ejercicioVideo = Dia15.video05;

        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);


        // Highlights the fifth marker in the exercise row by tinting its icon and setting a height
        // of 100 pixels on the params object it already holds, before the view is first laid out.
        ImageView ejer5 = view.findViewById(R.id.ejer5);
        ejer5.setImageResource(R.drawable.ic_ejercicios);
        ejer5.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejer5.getLayoutParams();
        params.height = 100;



        // Copied into locals so the info listener can capture them, as anonymous classes may only
        // read effectively final locals.
        String titulo = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        view.findViewById(R.id.info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Showing details halts the animation and sets isPaused, so the timer stops on its
                // next tick until continuar is pressed.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }


        });

        ((TextView) view.findViewById(R.id.textPausa)).setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause has to parse as a whole number of seconds; otherwise parseInt throws
        // NumberFormatException and no view is returned.
        duration = Integer.parseInt(Dia15.timePause);

        progressBar = view.findViewById(R.id.progressBar);

        // Rotated so the bar drains from the opposite side as the progress value drops.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);




        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Pause length in milliseconds, e.g. 20 s becomes 20000.
        long totalDuration = duration * 1000;

        view.findViewById(R.id.pausa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Voice is on unless the "voz" preference is false; every spoken prompt here is
                // gated the same way.
                if (sharedPref.getBoolean("voz", true)) {
                    String tts =  getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(tts);
                }

            }
        });


        view.findViewById(R.id.left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes the running timer cancel on its next tick instead of
                // reaching onFinish after the swap.
                isPaused = true;
                isCanceled = true;

                // Going back announces the previous exercise before showing M4.
                if (sharedPref.getBoolean("voz", true)) {
                    String tts = ejercicio0Name;
                    ttsManager.initQueue(tts);
                }

                loadFragment(new M4());
            }
        });

        view.findViewById(R.id.right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String tts = ejercicioName;
                    ttsManager.initQueue(tts);
                }

                loadFragment(new M5());
            }
        });

        // Continues a paused countdown: clears both flags and starts a new timer from the last
        // saved timeRemaining instead of the full pause.
        view.findViewById(R.id.continuar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String tts =  getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(tts);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                long remainingTimeInMillis = timeRemaining;

                new CountDownTimer(remainingTimeInMillis, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Percentage of the pause still left: with duration 20, 10000 ms left
                            // gives 10000 / 200 = 50, and the first tick gives about 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {

                        // This finish path moves to M5 without the whistle or the spoken name that
                        // the first timer's finish gives.
                        loadFragment(new M5());
                    }
                }.start();
            }
        });


        // Initial countdown over the whole pause, started while the view is being created.
        new CountDownTimer(totalDuration, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Updated only on ticks that run while neither flag is set, so continuar
                    // resumes from the last displayed moment.
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {

                // Whistle unless "pito" is false, then the coming exercise's name if voice is
                // enabled.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String tts = ejercicioName;
                    ttsManager.initQueue(tts);
                }

                progressBar.setProgress(0);

                loadFragment(new M5());
            }
        }.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the animation only; a countdown stopped by onPause stays stopped until
        // continuar is pressed.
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
        // Going to the background also halts the countdown, since its ticks check this flag.
        isPaused = true;
    }

    /**
     * Shared between the listeners and the anonymous timers; each tick tests both flags and
     * cancels the timer when either is true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    /**
     * Puts the given fragment in the host activity's content_main in place of this one, without
     * adding the transaction to the back stack.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
