/*
 * Runs the rest countdown shown before the second exercise of this day. It reads the exercise data
 * and pause length from Dia01ActTime's static fields, plays the exercise GIF, and counts down in
 * 100 ms ticks while updating a number and a progress bar. The shared flags isPaused and
 * isCanceled make a running timer cancel itself on its next tick, and timeRemaining keeps the last
 * ticked value so the Continuar button can start a fresh timer from there. When the countdown
 * ends, or the user skips forward, M2 replaces this fragment; skipping back loads M1.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia1.p;

import android.annotation.SuppressLint;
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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia1.Dia01ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia1.exercise.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia1.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P2 extends Fragment {
    /**
     * Name of the exercise before this one, spoken only when the user goes back.
     */
    String ejercicio0Name;
    /**
     * Exercise shown in the toolbar, spoken on skip forward and at the end of the countdown, and
     * sent to the detail screen with the description, GIF and video.
     */
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TTSManager ttsManager = null;
    /**
     * Pause length in whole seconds, parsed from Dia01ActTime.timePause; also the base of the
     * progress calculation.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Read by every tick of both timers; once true, the running timer cancels itself on its next
     * tick.
     */
    private boolean isPaused = false;
    private SharedPreferences sharedPref;
    /**
     * Raised by the previous and next buttons before the fragment is replaced, and cleared again
     * by Continuar.
     */
    private boolean isCanceled = false; // Bandera para cancelar
    /**
     * Written on each active tick and read only when Continuar builds a new timer.
     */
    private long timeRemaining = 0; // Tiempo restante en milisegundos


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Read anew on each view creation, so Dia01ActTime must already hold this day's values;
        // entry 01 is the previous exercise and 02 this one.
        ejercicio0Name = Dia01ActTime.ejercicio01;
        ejercicioName = Dia01ActTime.ejercicio02;
        ejercicioDesc =Dia01ActTime.desc02;
        ejercicioGif = Dia01ActTime.gif02;
        ejercicioVideo = Dia01ActTime.video02;

        //TOOLBAR
        TextView title_tool = (TextView) view.findViewById(R.id.titulo);
        title_tool.setText(ejercicioName);
//GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        //Control de imagenes
        ImageView check = view.findViewById(R.id.ejer2);
        // Marks the second slot of the exercise row with the red-tinted icon; the height is
        // written into the existing layout params object in pixels, not dp.
        check.setImageResource(R.drawable.ic_ejercicios);
        check.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = check.getLayoutParams();
        int height = 100;  // altura en píxeles (px)
        params.height = height;
        // Final copies so the anonymous listener below can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout linear = (LinearLayout) view.findViewById(R.id.info);
        linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen stops the countdown, and nothing restarts it on
                // return, so the user has to press Continuar.
                isPaused = true;
                Intent intent_inicio_pause = new Intent(getContext(), DetailActCls.class);
                intent_inicio_pause.putExtra("titulo", titu);
                intent_inicio_pause.putExtra("desc", des);
                intent_inicio_pause.putExtra("gif", g);
                intent_inicio_pause.putExtra("video", v);
                startActivity(intent_inicio_pause);
            }
        });
        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a decimal integer,
        // which ends view creation.
        duration = Integer.parseInt(Dia01ActTime.timePause);
        //Setup Progress bar
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar shrinks from the other end as the remaining share drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Every spoken cue in this fragment goes through this instance's initQueue.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Total countdown in milliseconds; a timePause of 15 gives 15000.
        long timerValue = duration * 1000;

        //Button: PAUSA
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pause only stops the GIF and raises the flag; the timer cancels within one tick,
                // and timeRemaining keeps the value from the last tick before that.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });
        //Button: PREVIA
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are raised so the running timer cancels on its next tick instead of
                // finishing and loading M2 over M1.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioName = ejercicio0Name;
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M1());
            }
        });
        //Button: SIGUIENTE
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // The local name shadows the field, so the field is read through P2.this.
                    String ejercicioName = P2.this.ejercicioName;
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M2());
            }
        });
        //Button: Continuar
        ImageView play = view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Builds a new timer from the saved remaining time instead of resuming the
                // cancelled one; its finish goes straight to M2 without the whistle or spoken name
                // of the first timer.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long l) {
                        if (!isPaused && !isCanceled) {
                            textView.setText((String.valueOf(l / 1000)));
                            int progress = (int) (l / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = l;  // Actualizar el tiempo restante
                        } else {
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        loadFragment(new M2());
                    }
                };
                timer.start();
            }
        });
        //Timer
        CountDownTimer timer = new CountDownTimer(timerValue, 100) {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long l) {
                if (!isPaused && !isCanceled) {
                    textView.setText((String.valueOf(l / 1000)));
                    // Progress is the remaining share in percent: with duration 10 and l = 7350 it
                    // is 7350 / 100 = 73, while the label shows 7350 / 1000 = 7.
                    int progress = (int) (l / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = l;  // Actualizar el tiempo restante
                } else {
                    // This is how a pause or a navigation stops the ticks.
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                // Whistle and spoken name mark the start of the next exercise; each can be
                // switched off through its preference, both default to on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioName = P2.this.ejercicioName;
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar before M2 replaces this fragment.
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        };
        timer.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown stays stopped if onPause raised isPaused.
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
        // Leaving the screen stops the countdown the same way as the pause button.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached, since getActivity() supplies the fragment manager;
        // commit schedules the replacement of content_main rather than running it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
