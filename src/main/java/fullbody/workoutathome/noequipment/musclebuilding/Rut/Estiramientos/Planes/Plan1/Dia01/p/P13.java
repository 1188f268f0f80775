/*
 * Shows a countdown screen for exercise 13 of Dia01: its title, GIF and a timer of Dia01.timePause
 * seconds, after which it replaces itself with M13. One CountDownTimer started in onCreateView
 * updates the number and the progress bar. The pause button, the arrows, the info panel and
 * onPause only set the isPaused or isCanceled flags, and the running timer cancels itself on the
 * next tick that sees them. Continuing starts a fresh timer from timeRemaining, the value stored
 * by the last running tick. The left arrow loads M12; the right arrow and the end of either timer
 * load M13, with text-to-speech announcements when the "voz" preference is on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia01.Dia01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia01.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia01.w.M13;

public class P13 extends Fragment {

    private SharedPreferences sharedPref;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;

    private TTSManager ttsManager = null;

    /**
     * Exercise texts copied from Dia01 in onCreateView; ejercicio0Name holds the entry spoken by
     * the left arrow.
     */
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioVideo;
    String ejercicioGif;
    String ejercicio0Name;

    /**
     * Shared by the listeners and both timers: either flag makes the next tick cancel its timer,
     * and timeRemaining keeps the milliseconds left at the last running tick so continuar can
     * resume from there.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    private GifImageView gifImageView;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Entry 12 only supplies the name for the left arrow; entry 13 supplies what this screen
        // shows and the name spoken on the right arrow and at the end.
        ejercicio0Name = Dia01.ejercicio12;
        ejercicioName = Dia01.ejercicio13;
        ejercicioDesc = Dia01.desc13;
        ejercicioGif = Dia01.gif13;
        ejercicioVideo = Dia01.video13;

        TextView text0 = view.findViewById(R.id.titulo);
        text0.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        // Carga el GIF en el ImageView usando Glide
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Marks this screen's item in the layout: the ejer13 view gets the exercise icon, a dark
        // red SRC_IN tint and a height of 100 pixels.
        ImageView ejer00 = view.findViewById(R.id.ejer13);
        ejer00.setImageResource(R.drawable.ic_ejercicios);
        ejer00.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer00.getLayoutParams().height = 100;

        // Copied into locals so the anonymous listener can capture them; they are never
        // reassigned, so they stay effectively final.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        final LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {

                // Stops the GIF and raises isPaused while DetailActCls is open; nothing clears the
                // flag on return, so the timer stays stopped until continuar is pressed.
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

        final TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Each read of "voz" (text-to-speech) and "pito" (whistle) defaults to true, so a missing
        // key leaves that feature on.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Parsed as whole seconds; Integer.parseInt throws NumberFormatException if
        // Dia01.timePause is not a plain integer.
        duration = Integer.parseInt(Dia01.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains from the opposite end as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        //TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds, for example 30 becomes 30000.
        long timerDurationMsPause = duration * 1000;

        final ImageView parar = view.findViewById(R.id.pausa);
        parar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // The timer is not cancelled here; it cancels itself on its next tick, and
                // timeRemaining keeps the value from the tick before.
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

            }
        });

        // IR AL EJERCICIO ANTERIOR
        final ImageView izquierda = view.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // isCanceled is set as well, so the running timer stops on its next tick instead
                // of reaching onFinish and replacing the screen a second time.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)) {
                    // Speaks the previous exercise's name, then swaps in M12.
                    String ejercicioAudio = ejercicio0Name;
                    ttsManager.initQueue(ejercicioAudio);
                }
                loadFragment(new M12());
            }
        });

        // IR AL SIGUIENTE EJERCICIO
        final ImageView derecha = view.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)) {
                    // Speaks this screen's exercise name before swapping in M13.
                    String ejercicioAudio = ejercicioName;
                    ttsManager.initQueue(ejercicioAudio);
                }
                loadFragment(new M13());
            }
        });

        final ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                // Both flags are cleared before the new timer starts, otherwise its first tick
                // would cancel it at once. It counts down from timeRemaining, so a pause at 12400
                // ms left resumes showing 12.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            long secondsRemaining = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(secondsRemaining));
                            // Same percentage as the first timer, always measured against the full
                            // pause length, not the resumed length.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // A resumed countdown ends by loading M13 directly, with no whistle or name
                    // announcement.
                    public void onFinish() {
                        loadFragment(new M13());
                    }
                }.start();

            }
        });

        // DURACIÓN DE CONTADOR
        new CountDownTimer(timerDurationMsPause, 100) {
            // While both flags are false, each tick shows whole seconds left (9950 ms shows 9) and
            // stores timeRemaining; once a flag is set, the tick cancels this timer and the
            // display stays frozen.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    long secondsRemaining = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(secondsRemaining));
                    // Gives a 0 to 100 percentage of the pause: with duration 30 the divisor is
                    // 300, so 15000 ms left gives 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            // Runs the whistle, then the name, then empties the bar, then loads M13; each step
            // depends on its preference only for the sounds.
            public void onFinish() {

                if (sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz",true)) {
                    String ejercicioAudio = ejercicioName;
                    ttsManager.initQueue(ejercicioAudio);
                }

                progressBar.setProgress(0);

                loadFragment(new M13());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF plays only between onStart and onStop, so it halts whenever the fragment is not
        // visible.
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
        // Leaving the foreground also stops the countdown on its next tick; coming back does not
        // restart it, only continuar does.
        isPaused = true;
    }

    /**
     * Replaces the fragment in R.id.content_main; commit schedules the change instead of running
     * it at once, and getActivity() must be non-null, so calls only work while this fragment is
     * attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
