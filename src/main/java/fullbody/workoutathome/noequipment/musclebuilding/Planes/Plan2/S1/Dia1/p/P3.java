/*
 * Runs the rest countdown shown before the third exercise of this day, with the same flow as the
 * second-exercise pause. Exercise text, media and the pause length come from Dia01ActTime; the GIF
 * plays while a timer ticks every 100 ms, updating the seconds label and a progress bar. isPaused
 * and isCanceled are shared by every timer and listener so that any running timer cancels itself
 * on its next tick, while timeRemaining carries the last ticked value into the timer that
 * Continuar creates. The end of the countdown or the next button loads M3, and the previous button
 * loads M2.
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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia1.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia1.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P3 extends Fragment {
    /**
     * Name of the exercise before this one, spoken only by the previous button.
     */
    String ejercicio0Name;
    /**
     * Current exercise, used for the toolbar title, the detail screen and the spoken cue when
     * moving on.
     */
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TTSManager ttsManager = null;
    /**
     * Seconds parsed from Dia01ActTime.timePause; the progress formula divides by ten times this
     * value.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;

    private GifImageView gifImageView;
    /**
     * Any timer that sees this flag on a tick cancels itself.
     */
    private boolean isPaused = false;
    private SharedPreferences sharedPref;
    /**
     * Raised only by navigation, so a cancelled timer cannot finish and load a second fragment.
     */
    private boolean isCanceled = false; // Bandera para cancelar
    /**
     * Updated on each active tick; Continuar starts its new timer from this value.
     */
    private long timeRemaining = 0; // Tiempo restante en milisegundos


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Entry 02 is now the previous exercise and 03 the current one, so the static fields must
        // be filled before this view is built.
        ejercicio0Name = Dia01ActTime.ejercicio02;
        ejercicioName = Dia01ActTime.ejercicio03;
        ejercicioDesc =Dia01ActTime.desc03;
        ejercicioGif = Dia01ActTime.gif03;
        ejercicioVideo = Dia01ActTime.video03;

        //TOOLBAR
        TextView title_tool = (TextView) view.findViewById(R.id.titulo);
        title_tool.setText(ejercicioName);

//GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        //Control de imagenes
        ImageView check = view.findViewById(R.id.ejer3);
        // Highlights the third slot of the exercise row; the height of 100 is in raw pixels and
        // goes into the existing params object.
        check.setImageResource(R.drawable.ic_ejercicios);
        check.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = check.getLayoutParams();
        int height = 100;  // altura en píxeles (px)
        params.height = height;
        // Final copies captured by the detail listener.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout linear = (LinearLayout) view.findViewById(R.id.info);
        linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The detail screen pauses the countdown, and returning does not resume it; only
                // Continuar does.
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
        // A timePause that is not a decimal integer makes parseInt throw and view creation fail.
        duration = Integer.parseInt(Dia01ActTime.timePause);
        //Setup Progress bar
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Milliseconds for the first timer; a timePause of 20 gives 20000.
        long timerValue = duration * 1000;

        //Button: PAUSA
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer notices the flag on its next tick and cancels; timeRemaining then
                // holds that last active value.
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
                // Raising both flags before replacing the fragment keeps the running timer from
                // later loading M3.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioName = ejercicio0Name;
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M2());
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
                    // Reads the field through P3.this because the local variable has the same
                    // name.
                    String ejercicioName = P3.this.ejercicioName;
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M3());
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
                // A fresh timer restarts from the saved time; unlike the first timer, its finish
                // loads M3 without whistle or speech.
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
                        loadFragment(new M3());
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
                    // Remaining percent: with duration 20 and l = 12900 the bar gets 12900 / 200 =
                    // 64 and the label 12900 / 1000 = 12.
                    int progress = (int) (l / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = l;  // Actualizar el tiempo restante
                } else {
                    // Pausing and navigating stop the ticks through this call.
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                // The "pito" and "voz" preferences, both on by default, control the whistle and
                // the spoken name of the next exercise.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioName = P3.this.ejercicioName;
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears the bar before M3 takes the container.
                progressBar.setProgress(0);
                loadFragment(new M3());
            }
        };
        timer.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes only the animation; a countdown stopped by onPause stays stopped until Continuar
        // is pressed.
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
        // Going to the background stops the countdown like the pause button does.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Only works while attached, because getActivity() provides the manager; the replacement
        // of content_main happens when the committed transaction runs, not at this line.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
