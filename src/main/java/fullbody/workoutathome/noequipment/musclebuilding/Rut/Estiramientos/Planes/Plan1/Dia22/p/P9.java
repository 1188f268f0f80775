/*
 * Shows the rest period that leads into exercise 9 of day 22. It reads slot 09's name,
 * description, gif and video from Dia22 and counts down Dia22.timePause seconds, then opens M9.
 * The back arrow reopens M8. Both countdowns, the buttons and the lifecycle callbacks talk only
 * through isPaused, isCanceled and timeRemaining: pausing makes the live timer cancel itself on
 * its next tick, and continuar builds a new timer from the saved remainder. No timer is stored, so
 * raising a flag is the only way to stop one.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia22.p;

import android.content.Intent;
import android.content.SharedPreferences;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia22.Dia22;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia22.exercises.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia22.exercises.M9;

public class P9 extends Fragment {
    private TextView textView;
    /**
     * Pause length in seconds; it gives the timer length and scales remaining time into bar
     * progress.
     */
    private int duration;
    private ProgressBar progressBar;
    /**
     * ejercicio0Name is the exercise before this rest, spoken only by the back arrow; the rest
     * describe the exercise after it.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Checked by every tick of both timers; only continuar sets it back to false.
     */
    private boolean isPaused = false;
    /**
     * Raised by the arrows so a countdown left behind after the switch cancels itself on its next
     * tick.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time seen while running, in milliseconds; continuar resumes from here.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Slot 08 is the exercise just done, slot 09 the next one; everything shown and sent to
        // the detail screen comes from slot 09.
        ejercicio0Name = Dia22.ejercicio08;
        ejercicioName = Dia22.ejercicio09; //siguiente
        ejercicioDesc = Dia22.desc09;
        ejercicioGif = Dia22.gif09;
        ejercicioVideo = Dia22.video09;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //Gif
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Highlights the ninth icon in the exercise row with the ic_ejercicios drawable, a
        // color_rojo_dark tint and a fixed 100 pixel height.
        ImageView ejer9 = view.findViewById(R.id.ejer9);
        ejer9.setImageResource(R.drawable.ic_ejercicios);
        ejer9.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        ejer9.getLayoutParams().height = 100;

        // Values captured by the info listener for the detail screen's extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Viewing details pauses the rest; coming back restarts only the gif, so the
                // countdown waits for continuar.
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

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate); // Cambia si es break del acabado o preparate.

        // The "voz" and "pito" checks default to true, so each cue stays on unless the key is
        // stored as false.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timePause is not a whole number; a value of 0 would make
        // the progress division divide by zero.
        duration = Integer.parseInt(Dia22.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar is drawn from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        int second = 1000;
        // For example, a 45 second pause gives 45000 ms.
        long mPauseTime = (duration * second);

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The live timer sees the flag and cancels within one tick; timeRemaining holds
                // the value to resume from.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String txt = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(txt);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the countdown through both flags, speaks the previous exercise's name and
                // reopens M8.
                isPaused = true;
                isCanceled = true; //para que se cierre al cambiar

                if (sharedPref.getBoolean("voz", true)) {
                    String txt = ejercicio0Name;
                    ttsManager.initQueue(txt);
                }

                loadFragment(new M8());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps straight to exercise 9; only the name is spoken, with no whistle.
                isPaused = true;
                isCanceled = true; //para que se cierre al cambiar

                if (sharedPref.getBoolean("voz", true)) {
                    String txt = ejercicioName; //9
                    ttsManager.initQueue(txt);
                }
                loadFragment(new M9());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String txt = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(txt);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Starts a fresh timer from the saved remainder, because a cancelled timer is not
                // reused.
                long startTime = timeRemaining;

                // Same tick logic as the first timer; when it ends it opens M9 without a whistle
                // or spoken name.
                new CountDownTimer(startTime, 100) { // adjust the milli seconds here
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Seconds are truncated, so 999 ms already shows "0".
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Share left on a 0 to 100 scale: with duration 45 and 9000 ms left,
                            // 9000 / 450 gives 20.
                            int i = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(i);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M9());
                    }
                }.start();
            }
        });

        // First countdown, started right away at the full pause length.
        new CountDownTimer(mPauseTime, 100) { // adjust the milli seconds here
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int i = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(i);
                    timeRemaining = millisUntilFinished;
                }
            }

            // On a normal finish it whistles and speaks the next name if their preferences allow.
            // It then sets the bar to 0, since the last tick may leave it above 0, and replaces
            // the screen with M9.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String txt = ejercicioName; // 9
                    ttsManager.initQueue(txt);
                }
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

    /**
     * Pauses the countdown as well as the gif, and nothing in onStart resumes it.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Detener la animación del GIF
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main with the given fragment; getActivity() is not checked,
     * so call it only while attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
