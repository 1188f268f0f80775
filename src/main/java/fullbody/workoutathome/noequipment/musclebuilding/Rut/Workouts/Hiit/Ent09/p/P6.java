/*
 * Runs the rest countdown before the exercise described by the Hiit09Act fields ending in 06,
 * showing its name, GIF and a detail link, and then hands the container to M6. The pause length is
 * Hiit09Act.timePause in seconds. The countdown started in onCreateView updates the label, the
 * progress bar and timeRemaining on each tick. The isPaused and isCanceled flags are written by
 * the buttons and onPause, and a tick that sees either one cancels its timer. Continue builds a
 * new timer from timeRemaining. The left button returns to M5 and the right button skips to M6,
 * and the lifecycle methods depend on onCreateView having set gifImageView.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent09.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent09.Hiit09Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent09.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent09.w.M6;

public class P6 extends Fragment {

    private TTSManager ttsManager = null;

    /**
     * Raised by Pause, the detail button, both navigation buttons and onPause, and cleared only by
     * Continue. A countdown stops at its next 100 ms tick after the flag is raised.
     */
    private boolean isPaused = false;
    /**
     * Raised only when navigating away with left or right, so the old timer stops touching this
     * view.
     */
    private boolean isCanceled = false;
    /**
     * Rest length in seconds. It also scales the progress value.
     */
    private int duration;
    /**
     * Remaining milliseconds from the last unpaused tick. It is 0 until a tick runs, and it is the
     * starting point for Continue.
     */
    private long timeRemaining = 0;

    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;

    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit_pause, container, false);

        // ejercicio05 is the exercise before this pause and is spoken when going back. The 06
        // fields describe the next exercise.
        ejercicio0Name = Hiit09Act.ejercicio05;
        ejercicioName = Hiit09Act.ejercicio06;
        ejercicioDesc = Hiit09Act.desc06;
        ejercicioGif = Hiit09Act.gif06;
        ejercicioVideo = Hiit09Act.video06;

        TextView name = rootView.findViewById(R.id.titulo);
        name.setText(ejercicioName);

        //gif
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Iconos
        ImageView ico = rootView.findViewById(R.id.ejer6);
        // Marks the ejer6 icon with a tint and sets its height to 100 px through its layout
        // params.
        ico.setImageResource(R.drawable.ic_ejercicios);
        ico.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ico.getLayoutParams().height = 100;

        // Captured as finals for the listener, which sends them as extras to DetailActCls.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout detailBtn = rootView.findViewById(R.id.info);
        detailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Viewing details halts the GIF and the countdown. Only Continue restarts the
                // countdown afterwards.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        TextView preparate = rootView.findViewById(R.id.textPausa);
        preparate.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException for a non-numeric timePause.
        duration = Integer.parseInt(Hiit09Act.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar empties toward the other end as time runs out.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds. For example, 20 s gives 20000 ms.
        long durationInMillis = duration * 1000;

        //Descansar nuevamente
        ImageView descansar = rootView.findViewById(R.id.pausa);
        descansar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Sets isPaused only, keeping timeRemaining valid for Continue.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String tts = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(tts);
                }
            }
        });


        //Ejercicio anterior ----------------------------------

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags make the current countdown cancel itself at its next tick while M5
                // replaces this screen.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String tts = ejercicio0Name;
                    ttsManager.initQueue(tts);
                }
                loadFragment(new M5());
            }
        });

        //Siguiente ejercicio ----------------------------------

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the upcoming exercise's name, the same text shown as the title.
                    String tts = ejercicioName;
                    ttsManager.initQueue(tts);
                }
                loadFragment(new M6());
            }
        });

        //continuar ---------------------------------------------------------

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String tts = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(tts);
                }

                gifImageView.startAnimation();
                // The flags are reset before starting, otherwise the new timer's first tick would
                // cancel it.
                isPaused = false;
                isCanceled = false;

                // Counts down from the remaining time. For example, a pause at 8300 ms resumes at
                // 8300 and then opens M6. Its finish skips the whistle, voice and progress reset.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Yields 0 to 100 of time left. A 20 s pause has a divisor of 200, so
                            // 5000 ms left gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M6());
                    }
                };
                countDownTimer.start();
            }
        });

        //temporizador --------------------------------------

        CountDownTimer countDownTimer = new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Same tick rules as above. The integer division means 4999 ms shows 4.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Both sound preferences count as enabled when they are absent.
                if (sharedPref.getBoolean("pito", true))
                    SoundPool.playWhistle(getContext());
                if (sharedPref.getBoolean("voz", true)) {
                    String tts = ejercicioName;
                    ttsManager.initQueue(tts);
                }
                // Clears any small leftover value, for example 300 ms of a 20 s pause would show
                // 1.
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        };
        // The full pause countdown begins once the view is built.
        countDownTimer.start();

        return rootView;
    }


    @Override
    public void onStart() {
        super.onStart();

        // Resumes the GIF only. A pause made in onPause keeps the countdown stopped until Continue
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
        // The countdown halts on its next tick while the fragment is not in the foreground.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the fragment into content_main of the host activity. This needs the fragment to be
        // attached so that getActivity() is not null.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
