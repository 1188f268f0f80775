/*
 * Shows the rest countdown before the day's ninth-slot exercise M8, reading the upcoming
 * exercise's name, description, gif and video, plus the previous exercise's name, from static
 * fields of Dia05ActTime. onCreateView wires the controls and starts one countdown whose ticks
 * update the seconds text, the progress bar and timeRemaining. The pause, info, back and skip
 * controls only raise the shared isPaused and isCanceled flags, and a running timer sees them on
 * its next tick and cancels itself. Pressing continuar starts a fresh timer from timeRemaining,
 * and a finished timer replaces this fragment with M8 through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia5.pause;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia5.Dia05ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia5.exercise.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia5.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Rest screen shown between exercise 7 and exercise 8 of this day. A countdown runs while it is
 * open, then it moves on to M8. The screen is paused by setting isPaused, and left
 * with isCanceled set as well.
 */
public class Dia5PauseFragment8 extends Fragment {
    /**
     * Started in onStart and by continuar; stopped in onStop, onPause and by the info and pause
     * clicks.
     */
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Polled by every timer's onTick together with isCanceled; either flag being true makes that
     * timer cancel itself, and only continuar clears them again.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished written by an active tick, and the starting length of the timer
     * that continuar creates; it is 0 until the first tick runs.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    /**
     * Rest length in whole seconds; besides sizing the first timer, it is the divisor base for the
     * progress value.
     */
    private int duration;
    private TextView textView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // The Dia05ActTime values are read once here, so later changes to those static fields are
        // not seen by this fragment.
        ejercicio0Name=Dia05ActTime.ejercicio07;
        ejercicioName = Dia05ActTime.ejercicio08;
        ejercicioDesc = Dia05ActTime.desc08;
        ejercicioGif = Dia05ActTime.gif08;
        ejercicioVideo=Dia05ActTime.video08;
        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);

        // imagen del ejercicio.
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Tints the ejer8 icon with color_rojo_dark and sets its layout height to 100 pixels.
        ImageView Imagen = (ImageView) view.findViewById(R.id.ejer8);
        Imagen.setImageResource(R.drawable.ic_ejercicios); // Tu imagen aquí
        Imagen.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = Imagen.getLayoutParams();
        params.height = 100; // Alto en píxeles
        Imagen.getLayoutParams().height = params.height;

        // Copies taken here are what the info listener sends, whatever the fields hold at click
        // time.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stopping the gif and raising isPaused halts the countdown before the detail
                // screen opens; on return onStart restarts only the animation, and the countdown
                // waits for continuar.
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

        ((TextView) view.findViewById(R.id.textPausa)).setText(R.string.preparate);

        // Cargar preferencias.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must hold a positive whole number of seconds: parseInt throws
        // NumberFormatException on non-numeric text, and every tick divides by duration * 10.
        duration =Integer.parseInt(Dia05ActTime.timePause);;

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar empties toward the opposite end as the progress value
        // falls.
        progressBar.setRotation(180);
        textView = (TextView)view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Example: timePause "30" gives duration 30 and a first timer of 30 000 ms.
        long durations = (duration) * 1000;

        ImageView pausa=(ImageView)view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pausing only raises isPaused; the running timer cancels itself on its next tick,
                // leaving timeRemaining at the last tick's value.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String snPause=getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(snPause);
                }
            }
        });

        //------- IMAGEN ANTERIOR -----
        ImageView left=(ImageView)view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are raised so the running timer stops on its next tick.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // ejercicio0Name holds ejercicio07, so the previous exercise's name is
                    // announced when "voz" is on, which is the default when unset.
                    String ejercicio=ejercicio0Name;
                    ttsManager.initQueue(ejercicio);
                }
                loadFragment(new M7());
            }
        });

        //------- IMAGEN SIGUIENTE -----
        ImageView right=(ImageView)view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipping stops the countdown the same way, announces the upcoming exercise and
                // goes straight to M8 without waiting for the rest to end.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio=ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }
                loadFragment(new M8());
            }
        });

        ((ImageView) view.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String snWeiter=getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(snWeiter);
                }
                gifImageView.startAnimation();
                // Clearing both flags lets the new timer's ticks proceed instead of cancelling on
                // the first one.
                isPaused = false;
                isCanceled = false;

                // Resumes from the saved remainder, not the full rest: paused with 12 000 ms left,
                // the new timer runs 12 000 ms.
                long durations = timeRemaining;
                // This resumed timer's onFinish only loads M8, without the whistle or the spoken
                // exercise name that the first timer's onFinish gives.
                new CountDownTimer(durations, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualiza el ProgressBar para que una vez termine su valor sea en 0.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Milliseconds left divided by duration * 10 is the percentage of the
                            // full rest: duration 30 with 15 000 ms left gives 15 000 / 300 = 50,
                            // and 30 000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Saved on each tick so a later continuar resumes from this point.
                            timeRemaining = millisUntilFinished;
                        } else {
                            // The flags are the only stop signal these timers get, so this is
                            // where pause, back, skip, info and onPause take effect.
                            this.cancel();
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M8());
                    }
                }.start();
            }
        });

        // Crea una instancia de CountDownTimer.Ejecuta el temporizador.
        new CountDownTimer(durations, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualiza el ProgressBar para que una vez termine su valor sea en 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Same percentage formula: with a 20-second rest and 5 000 ms left, 5 000 /
                    // 200 = 25.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel();
                }
            }

            public void onFinish() {
                // "pito" and "voz" both default to true, so the whistle and the spoken name of the
                // next exercise play unless they are switched off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio=ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }
                progressBar.setProgress(0);
                loadFragment(new M8());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation(); // Iniciar la animación cuando el fragmento se vuelve visible
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Detener la animación cuando el fragmento ya no esté visible
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Detener la animación cuando la actividad está en pausa
        // isPaused is not cleared by any lifecycle callback here, so after the fragment resumes
        // the countdown stays stopped until continuar is pressed.
        isPaused = true;
    }

    /**
     * Replaces whatever occupies content_main in the host activity's support fragment manager; it
     * goes through getActivity(), so the fragment must still be attached when it is called.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager()
                .beginTransaction();

        transaction.replace(R.id.content_main, fragment);
        transaction.commit(); // save the changes
    }

    /**
     * Name of the previous exercise, spoken only by the back control; the four fields below
     * describe the upcoming exercise and feed the title, the gif and the detail screen.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;


}
