/*
 * Runs the rest countdown shown before the sixth exercise of this day's plan. The exercise's name,
 * description, gif and video come from static fields of Dia11. onCreateView fills the shared pause
 * layout, wires the buttons and starts a countdown of Dia11.timePause seconds; when it ends, a
 * whistle and the next exercise's name play if the "pito" and "voz" preferences allow, and M6
 * replaces this fragment. The timers and click handlers share isPaused, isCanceled and
 * timeRemaining: handlers set the flags, a running timer checks them on each tick and cancels
 * itself, and continuar starts a fresh timer from the last recorded remaining time.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia11.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia11.Dia11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia11.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia11.w.M6;

public class P6 extends Fragment {

    /**
     * Set by the pause, info and navigation clicks and by onPause; any timer that sees it true on
     * its next tick stops itself.
     */
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    /**
     * Set by left/right navigation so the abandoned countdown stops ticking; cleared again by
     * continuar.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; continuar restarts from here, so it is still 0
     * if no tick has run yet.
     */
    private long timeRemaining = 0;
    private ProgressBar progressBar;
    /**
     * Rest length in seconds, parsed from Dia11.timePause; also the base of the progress divisor.
     */
    private int duration;
    private TextView textView;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    String ejercicioName;
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioVideo;
    String ejercicioGif;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //variables
        ejercicio0Name = Dia11.ejercicio05;
        // The upcoming exercise is number six, so every field below comes from the "06" entries of
        // Dia11, while the previous name comes from "05".
        ejercicioName = Dia11.ejercicio06;
        ejercicioDesc = Dia11.desc06;
        ejercicioGif = Dia11.gif06;
        ejercicioVideo = Dia11.video06;

        //Principal
        TextView nombre = (TextView) rootView.findViewById(R.id.titulo);
        nombre.setText(ejercicioName);
        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //ejercicio6
        ImageView ej6 = (ImageView) rootView.findViewById(R.id.ejer6);
        // Marks the sixth position icon of the shared layout with the dark red tint at a fixed
        // height of 100 pixels.
        ej6.setImageResource(R.drawable.ic_ejercicios);
        ej6.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ej6.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout linear = (LinearLayout) rootView.findViewById(R.id.info);
        linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opening the detail screen pauses the countdown as well as the animation; it
                // resumes only through continuar.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        //Texto preparate
        TextView title = rootView.findViewById(R.id.textPausa);
        title.setText(R.string.preparate);

        //INICIO

        //sharedprefs
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //duración del timer
        duration = Integer.parseInt(Dia11.timePause);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains toward the opposite end as time runs out.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds, e.g. a timePause of "30" gives 30000; Integer.parseInt above
        // throws NumberFormatException if timePause is not a whole number.
        long durationMillis = duration * 1000;

        ImageView pausa = (ImageView) rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pause only sets the flag; the running timer notices it on its next tick and
                // cancels itself, leaving timeRemaining at its last value.
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn);
                }
            }
        });

        ImageView left = (ImageView) rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are set before switching so this fragment's timer cancels itself
                // rather than firing onFinish after the user has left.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio2 = ejercicio0Name;
                    ttsManager.initQueue(ejercicio2);
                }

                // Going back returns to M5, the exercise screen before this rest.
                loadFragment(new M5());
            }
        });

        ImageView right = (ImageView) rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio3 = ejercicioName;
                    ttsManager.initQueue(ejercicio3);
                }

                // Skipping forward reaches M6 at once, the same screen the countdown ends on.
                loadFragment(new M6());
            }
        });

        ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn);
                }

                // Both flags are cleared before the new timer starts; otherwise its first tick
                // would cancel it.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long durationMillis = timeRemaining;
                // A fresh timer replaces the one that cancelled itself; its onFinish goes straight
                // to M6 without the whistle or spoken name the first timer plays.
                CountDownTimer countDownTimer = new CountDownTimer(durationMillis, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a share of the full rest: with duration 30 the
                            // divisor is 300, so 15000 ms left gives 50 and 30000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M6());
                    }
                };

                countDownTimer.start();
            }
        });

        // Initial countdown, started as soon as the view is built, with a 100 ms tick interval
        // passed to the helper.
        CountDownTimer countDownTimer = new CountDownTimer(durationMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelling from inside the tick is how pause, navigation and onPause
                    // actually halt the countdown.
                    cancel();
                }
            }

            public void onFinish() {

                // Both sound cues default to on when the preference has never been written.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio3 = ejercicioName;
                    ttsManager.initQueue(ejercicio3);
                }

                progressBar.setProgress(0);

                loadFragment(new M6());
            }
        };
        countDownTimer.start();

        return rootView;
    }

    @Override
    public void onStart() {

        super.onStart();
        // Restarts only the animation; after onPause the countdown stays halted until continuar is
        // pressed.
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
        // Leaving the screen pauses the countdown so it cannot finish and switch fragments in the
        // background.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into the host activity's content_main container; getActivity is
     * used directly, so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
