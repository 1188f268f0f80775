/*
 * Runs the rest countdown before the fourth exercise of this day. It reads the exercise name,
 * description, GIF, video and rest length from static fields of Dia02ActTime, shows the name and
 * animated GIF, and counts the rest down on a text view and a progress bar. The isPaused and
 * isCanceled flags are shared by every button and both timers. A running timer checks them on each
 * tick and cancels itself, so stopping works through the flags rather than by keeping a timer
 * reference. Continue starts a new timer from timeRemaining. When a timer ends or the right arrow
 * is pressed, M4 replaces this fragment, and the left arrow goes back to M3.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia2.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia2.Dia02ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia2.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia2.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P4 extends Fragment {

    String ejercicioName;
    String ejercicio0Name;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicioDesc;

    private GifImageView gifImageView;

    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, both arrows and onPause, and cleared only by Continue; whichever timer
     * is running reads it at its next tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, so a timer still running stops instead of also loading M4
     * after the fragment has already been replaced.
     */
    private boolean isCanceled = false;

    /**
     * Milliseconds left as of the last running tick; it stays 0 until the first tick and is the
     * start value Continue uses.
     */
    private long timeRemaining = 0; // variable para guardar el tiempo restante
    private ProgressBar progressBar;
    /**
     * Rest length in whole seconds, parsed from Dia02ActTime.timePause.
     */
    private int duration;

    private SharedPreferences sharedPref;
    private TextView textView;


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is the previous exercise, spoken when going back; the other four fields
        // describe the exercise this rest leads into.
        ejercicio0Name = Dia02ActTime.ejercicio03;
        ejercicioName = Dia02ActTime.ejercicio04;
        ejercicioDesc = Dia02ActTime.desc04;
        ejercicioGif = Dia02ActTime.gif04;
        ejercicioVideo = Dia02ActTime.video04;

        // Establecer el nombre del ejercicio en el TextView
        TextView textViewName = root.findViewById(R.id.titulo);
        textViewName.setText(ejercicioName);


        gifImageView = root.findViewById(R.id.gifImageView);
        // Load the GIF URL with Glide
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Highlights the fourth icon in the row of exercise steps by tinting it dark red.
        ImageView exrc = root.findViewById(R.id.ejer4);
        exrc.setImageResource(R.drawable.ic_ejercicios);

        int clr = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        exrc.setColorFilter(clr, PorterDuff.Mode.SRC_IN);

        //tamaño imageView grande
        ViewGroup.LayoutParams layoutParams4 = exrc.getLayoutParams();
        // Height in pixels; it is set before the view is first laid out, so that layout already
        // uses it.
        layoutParams4.height = 100;

        LinearLayout clickTexto = root.findViewById(R.id.info);

        // obtenemos los datos del ejercicio desde el Fragmento Actual
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        clickTexto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details screen also halts the countdown, and the user resumes it
                // with Continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Pasar los datos del ejercicio actual a DetailActCls
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);


        // Both keys read below, voz for spoken cues and pito for the end whistle, count as on when
        // unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause must hold a decimal integer or parseInt throws, and it must not be zero,
        // because duration * 10 is a divisor in every tick.
        duration = Integer.parseInt(Dia02ActTime.timePause);
        progressBar = root.findViewById(R.id.progressBar);
        // Rotated half a turn so the bar empties from the other end.
        progressBar.setRotation(180f);
        textView = root.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For example, a timePause of 30 gives 30000 ms.
        long durationMillis = duration * 1000;


        ImageView pauseImageView = root.findViewById(R.id.pausa);
        pauseImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The timer is not cancelled here; it cancels itself at its next tick, within
                // about 100 ms, leaving timeRemaining at the last value it showed.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(s);
                }
            }
        });

        // Obtener una referencia al ImageView en el layout
        ImageView imageView0 = root.findViewById(R.id.left);
        imageView0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags stop the running timer at its next tick, so it cannot load M4 after
                // this fragment has gone back to M3.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M3());
            }
        });
        ImageView imageView01 = root.findViewById(R.id.right);
        imageView01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M4());
            }
        });


        ImageView imageViewCon = root.findViewById(R.id.continuar);
        imageViewCon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(s);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the last saved value rather than the full duration, and this timer
                // keeps updating timeRemaining so that a later pause can resume again.
                long timeRemain = timeRemaining;
                new CountDownTimer(timeRemain, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the share of the rest still left, in percent: with duration 30
                            // and 15000 ms left, 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    // A resumed rest moves on without the whistle or spoken name that the first
                    // timer plays.
                    public void onFinish() {
                        loadFragment(new M4());
                    }
                }.start();
            }
        });

        // Counts down from the moment the view is created, with a tick every 100 ms.
        new CountDownTimer(durationMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String s = ejercicioName;
                    ttsManager.initQueue(s);
                }
                // Clears the bar so it does not keep the value from the last tick.
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The animation restarts on every return to the foreground, but the countdown does not,
        // because onPause has already set isPaused.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // If the user navigates away from the fragment, stop the animation
        gifImageView.stopAnimation();
    }

    /**
     * Leaving the foreground stops the countdown at its next tick, and only Continue starts it
     * again.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Set isPaused flag to true when the fragment is paused
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Swaps whatever sits in the activity's content_main container; the fragment must still be
        // attached to an activity when this runs.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
