/*
 * Shows a countdown screen ahead of the exercise held in CoolEnt07's ejercicio10 fields. It
 * displays that exercise's title and GIF, counts down CoolEnt07.timePause seconds in 100 ms ticks,
 * then swaps content_main to a new M10. Two CountDownTimer instances share isPaused, isCanceled
 * and timeRemaining: each tick either refreshes the label and progress bar and records the time
 * left, or cancels itself when a flag is set. Pause, the info panel and onPause set isPaused, and
 * continuar clears the flags and starts a fresh timer from timeRemaining. The left and right
 * arrows set both flags and navigate to M9 or M10 at once.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est07.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est07.CoolEnt07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est07.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est07.exercise.M9;

public class P10 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Countdown length in whole seconds, parsed from CoolEnt07.timePause; the tick math divides by
     * it, so it must be positive.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, left, right and onPause; a running timer reads it on every tick and
     * cancels itself when it is true. Only continuar clears it.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused when leaving for another screen via the arrows; cleared only by
     * continuar.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; continuar restarts from this value, so
     * a pause loses at most about one 100 ms tick.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    /**
     * ejercicio0Name holds CoolEnt07.ejercicio09, spoken by the left arrow before M9 is loaded;
     * the other four describe the exercise this screen leads into.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = CoolEnt07.ejercicio09;
        ejercicioName = CoolEnt07.ejercicio10;
        ejercicioDesc = CoolEnt07.desc10;
        ejercicioGif = CoolEnt07.gif10;
        ejercicioVideo = CoolEnt07.video10;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer10 = (ImageView) view.findViewById(R.id.ejer10);
        ejer10.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the drawable's shape and replaces its colour with color_rojo_dark; the
        // height of 100 is in pixels and is set before the view is laid out.
        ejer10.setColorFilter(ContextCompat.getColor(this.getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer10.getLayoutParams().height = 100;

        // Final copies fixed here for the anonymous info listener, which passes them as the
        // titulo, desc, gif and video extras to DetailActCls.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen freezes the GIF and halts the countdown; the user
                // resumes with continuar after coming back.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(CoolEnt07.timePause); // duración del timer en segundos
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the bar, so it drains in the opposite direction as the
        // value falls.
        progressBar.setRotation(180f);
        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Convertir la duración a milisegundos
        long durationInMillis = duration * 1000;
        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The "voz" preference, true when unset, gates every spoken prompt on this screen.
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
            }
        });
        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // With both flags set, the running timer's next tick calls cancel() instead of
                // touching the views, while the fragment is being replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks CoolEnt07.ejercicio09 and replaces this screen with a new M9.
                    String left = ejercicio0Name;
                    ttsManager.initQueue(left);
                }
                loadFragment(new M9());
            }
        });
        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                // Skips the rest of the countdown by announcing the upcoming exercise and loading
                // M10 at once.
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioName1 = ejercicioName;
                    ttsManager.initQueue(ejercicioName1);
                }
                loadFragment(new M10());
            }
        });
        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }

                // Resumes by building a new timer that starts from timeRemaining rather than
                // restarting the cancelled one. Its onFinish only loads M10, without the whistle
                // or spoken name that the first timer's onFinish plays.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Crear un nuevo temporizador con el tiempo restante
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualizar el CountDownTimer
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of the full duration still left: with duration 10 and
                            // 7500 ms remaining, 7500 / (10 * 10) = 75, while the label shows 7500
                            // / 1000 = 7 whole seconds.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M10());
                    }
                };
                countDownTimer.start();
            }
        });

// Crear un CountDownTimer para actualizar el ProgressBar
        CountDownTimer countDownTimer = new CountDownTimer(durationInMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualizar el timer
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // cancel() is called from inside the tick, so a paused timer stops at its next
                    // tick and timeRemaining keeps the last unpaused value.
                    cancel();
                }
            }

            public void onFinish() {
                // The "pito" preference, true when unset, gates the whistle; "voz" then gates
                // announcing the exercise name.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioName1 = ejercicioName;
                    ttsManager.initQueue(ejercicioName1);
                }
                // Empties the bar before handing content_main over to M10.
                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        };
        countDownTimer.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; if isPaused was set, the countdown stays halted until continuar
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
        // Leaving the foreground halts the countdown through the shared flag; nothing here resumes
        // it automatically.
        isPaused = true;
    }

    // Método para cargar el fragmento en content_main
    public void loadFragment(Fragment fragment) {
        // getActivity() must return a host at this point; replace removes this fragment from
        // content_main, and commit schedules the change rather than running it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
