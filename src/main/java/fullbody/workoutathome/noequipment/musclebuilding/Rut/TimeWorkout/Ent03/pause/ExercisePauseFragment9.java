/*
 * Counts down the rest before exercise 9 of the Time03Act routine, showing that exercise's title
 * and GIF while the timer runs. Exercise data and the pause length come from static fields on
 * Time03Act. onCreateView starts a countdown that ticks every 100 ms. Click listeners and onPause
 * control it only by setting isPaused and isCanceled, which every tick checks, while timeRemaining
 * carries the last drawn value into the new countdown that continue starts. The screen ends by
 * swapping content_main to M8 (back) or M9 (forward), either from a button or when a countdown
 * finishes.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent03.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent03.Time03Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent03.exercise.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent03.exercise.M9;

/**
 * Rest screen shown before exercise 9 of Time03Act's routine; counts down the pause, then swaps
 * itself for M9 in content_main.
 */
public class ExercisePauseFragment9 extends Fragment {

    private SharedPreferences sharedPref;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Whole seconds of rest taken from Time03Act.timePause; it gives the start time in
     * milliseconds and divides the remaining time into a 100-based progress value.
     */
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Shared with every countdown created here: while it is true, the next tick calls cancel()
     * instead of updating the views.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the left and right buttons as they leave the screen, and cleared by continue.
     */
    private boolean isCanceled = false;
    /**
     * Updated only on ticks that draw, so it holds the remaining milliseconds at the moment of
     * pausing; it is 0 before the first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View fl = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Exercise 8's name is kept because the left button speaks it when going back to
        // M8.
        ejercicio0Name = Time03Act.ejercicio08;
        ejercicioName = Time03Act.ejercicio09;
        ejercicioDesc = Time03Act.desc09;
        ejercicioGif = Time03Act.gif09;
        ejercicioVideo = Time03Act.video09;
        TextView tituloTextView = fl.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicioName);
        gifImageView = fl.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);
        // Highlights the ninth marker of the step bar with the exercise icon, a dark red tint and
        // a fixed 100-pixel height.
        ImageView caja_num = (ImageView) fl.findViewById(R.id.ejer9);
        caja_num.setImageResource(R.drawable.ic_ejercicios);
        caja_num.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        caja_num.getLayoutParams().height = 100;
        // Final copies captured by the info listener and sent as the titulo, desc, gif and video
        // extras of DetailActCls.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout linearLayoutInfo = (LinearLayout) fl.findViewById(R.id.info);
        // Stops the GIF and the countdown before opening details; nothing resumes them on return
        // except the continue button.
        linearLayoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                isPaused = true;

                Intent in = new Intent(getContext(), DetailActCls.class);
                in.putExtra("titulo", titu);
                in.putExtra("desc", des);
                in.putExtra("gif", g);
                in.putExtra("video", v);
                startActivity(in);

            }
        });

        TextView mensaje = fl.findViewById(R.id.textPausa);
        mensaje.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer such
        // as "30".
        duration = Integer.parseInt(Time03Act.timePause);
        progressBar = (ProgressBar) fl.findViewById(R.id.progressBar);
        // Half-turn rotation so the bar empties toward the other end as the time runs down.
        progressBar.setRotation(180);
        textView = (TextView) fl.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Seconds to milliseconds: a 20 second pause starts the countdown at 20000.
        long startTime = duration * 1000;

        ImageView pausa = (ImageView) fl.findViewById(R.id.pausa);
        // Pausing only sets the flag, so the countdown ends itself at its next tick and the
        // remaining time stays in timeRemaining for continue.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                isPaused = true;
                // hacer el pause text-to-speech
                if(sharedPref.getBoolean("voz", true)) {
                    String textoVoz = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textoVoz);
                }

            }
        });

        ImageView left = (ImageView) fl.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both flags are raised so that the current countdown cancels on its next tick
                // instead of finishing and replacing M8 with M9.
                isPaused = true;
                isCanceled = true; // Indica que el temporizador ha sido cancelado
                // hacer el leftbutton text-to-speech
                if(sharedPref.getBoolean("voz", true)) {
                    String textoVoz = ejercicio0Name;
                    ttsManager.initQueue(textoVoz);
                }

                Fragment f0;
                f0 = new M8();
                loadFragment(f0);

            }
        });

        ImageView right = (ImageView) fl.findViewById(R.id.right);
        // Moves on to exercise 9 without waiting, saying its name first if the "voz" preference is
        // on.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true; // Indica que el temporizador ha sido cancelado
                // hacer el rightbutton text-to-speech
                if(sharedPref.getBoolean("voz", true)) {
                    String textoVoz = ejercicioName;
                    ttsManager.initQueue(textoVoz);
                }

                Fragment f0;
                f0 = new M9();
                loadFragment(f0);

            }
        });

        ImageView continuar = (ImageView) fl.findViewById(R.id.continuar);
        // The old countdown cannot be restarted once it has cancelled itself, so a new one is
        // built from timeRemaining after both flags are cleared.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // hacer el continue text-to-speech
                if(sharedPref.getBoolean("voz", true)) {
                    String textoVoz = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textoVoz);
                }

                // Reanudar el temporizador desde el tiempo restante
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false; // Indica que el temporizador no ha sido cancelado
                long startTime = timeRemaining;
                new CountDownTimer(startTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished/(1000)));
                            // Percent of the pause left: with duration 30 and 15000 ms remaining,
                            // 15000 / 300 gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancelar el CountDownTimer si el temporizador ha sido pausado o cancelado
                        }
                    }
                    // Only loads M9: this finish has no whistle and no spoken exercise name.
                    public void onFinish() {

                        Fragment f0;
                        f0 = new M9();
                        loadFragment(f0);

                    }
                }.start();
            }
        });

        // Initial countdown over the full pause, started straight from onCreateView with 100 ms
        // ticks.
        new CountDownTimer(startTime, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Seconds shown are rounded down, so 2999 ms left displays 2.
                    textView.setText(String.valueOf(millisUntilFinished/(1000)));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Cancelar el CountDownTimer si el temporizador ha sido pausado o cancelado
                }
            }
            // Reached only if no tick saw a raised flag; the whistle follows "pito" and the spoken
            // name follows "voz", both defaulting to on.
            public void onFinish() {

                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)) {
                    String textoVoz = ejercicioName;
                    ttsManager.initQueue(textoVoz);
                }

                // Clears the bar, since the last drawn tick can leave a small value; with a 1
                // second pause, 40 ms left gives 4.
                progressBar.setProgress(0);

                Fragment f0;
                f0 = new M9();
                loadFragment(f0);

            }
        }.start();

        return fl;
    }

    @Override
    public void onStart()  {
        super.onStart();
        // Only the GIF animation is restarted here; a countdown stopped by onPause stays stopped.
        gifImageView.startAnimation();
    }
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();  // Detener la animacion del GIF cuando el Fragment no sea visible
    }
    /**
     * The countdown is not restarted when the fragment comes back; the user resumes it with the
     * continue button.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();  // Detener la animacion del GIF cuando se pone en pausa la actividad
        isPaused = true; // Pausar el temporizador cuando la actividad pasa a segundo plano
    }

    /**
     * Puts the given fragment into the host activity's content_main container; getActivity must be
     * non-null, so the fragment has to be attached when this runs.
     */
    public void loadFragment(Fragment fragment){
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
