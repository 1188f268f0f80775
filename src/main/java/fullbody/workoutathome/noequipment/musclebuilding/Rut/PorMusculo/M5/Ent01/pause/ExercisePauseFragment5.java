/*
 * Counts down the rest before the fifth exercise using the pause length and exercise data held in
 * static fields of M5_1Activity, then replaces itself with M5. The isPaused, isCanceled and
 * timeRemaining fields tie the listeners to the timers. The listeners and onPause set the flags,
 * each tick checks them and cancels its timer if either is set, and continue clears them and
 * starts a new timer from the saved remainder.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent01.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent01.M5_1Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent01.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent01.w.M5;

/**
 * Pause screen shown before the fifth exercise. It counts down the rest time, then opens
 * M5. The back button returns to M4.
 */
public class ExercisePauseFragment5 extends Fragment {

    /**
     * Pause length in seconds from M5_1Activity.timePause, reused to scale the progress value.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Data of the fifth exercise, read once per view creation.
     */
    String ejercicioName, ejercicioDesc;
    String ejercicioGif, ejercicioVideo;

    /**
     * Fourth exercise name, spoken on the back button.
     */
    String ejercicio0Name;

    /**
     * Shared stop signals checked on every tick of both countdowns.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remainder stored by the last unpaused tick, starting at 0; continue resumes from it.
     */
    private long timeRemaining = 0;

    /**
     * Fills the pause screen for the fifth exercise, hooks up pause, info, back, forward and
     * continue, then starts the countdown that keeps running after the method returns.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise is the fourth, the upcoming one the fifth.
        ejercicio0Name = M5_1Activity.ejercicio04;
        ejercicioName = M5_1Activity.ejercicio05;
        ejercicioDesc = M5_1Activity.desc05;
        ejercicioGif = M5_1Activity.gif05;
        ejercicioVideo = M5_1Activity.video05;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // Imagen o GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        // Loaded asynchronously by Glide; the lifecycle methods below start and stop the
        // animation.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // cuadro imagen
        final ImageView imageView = view.findViewById(R.id.ejer5);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Pixel height written straight into the existing layout params.
        imageView.getLayoutParams().height = 100;

        // Captured by the info listener as effectively final locals.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        // Texto Descripción
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {

                // Detiene GIF
                gifImageView.stopAnimation();

                // Halts the countdown while the details are shown; coming back restarts only the
                // GIF, not the count.
                isPaused =true;

                // Extras titulo, desc, gif and video carry the fifth exercise to the detail
                // screen.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView timer = view.findViewById(R.id.textPausa);
        timer.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtiene el tiempo de pausa
        String tiempoPausa = M5_1Activity.timePause;
        // A value such as "45" becomes 45 seconds; anything not a decimal integer throws
        // NumberFormatException.
        int tiempoPausaInt = Integer.parseInt(tiempoPausa);

        duration = tiempoPausaInt;

        //--// progressBar
        progressBar = view.findViewById(R.id.progressBar);
        // The rotated bar drains from the opposite side as the value drops.
        progressBar.setRotation(180);

        //---// contador tiempo
        textView = view.findViewById(R.id.timer);

        //----// sonidos
        ttsManager = new TTSManager();
        // Initialized before any handler or callback can queue speech.
        ttsManager.init(getContext());


        // 45 seconds become 45000 ms; the multiplication is done in int before widening.
        long timerRunning = duration * 1000;

        // PAUSA /////////////////////////
        ImageView iconPausa = view.findViewById(R.id.pausa);
        iconPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Detiene animacion
                gifImageView.stopAnimation();

                // Marca el contador pausado
                isPaused = true;

                // Voice prompts default to on when "voz" is unset.
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
            }
        });
        // fin-PAUSA /////////////////////////

        // REGRESAR EJERCICIO ANTERIOR ///////////// **********
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The running timer sees these flags on its next tick and cancels itself.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String contenido = ejercicio0Name;
                    ttsManager.initQueue(contenido);
                }
                // Returns to the fourth exercise after announcing it.
                loadFragment(new M4());
            }
        });
        /////////// fin-REGRESAR EJERCICIO ANTERIOR ///////////

        // PASAR EJERCICIO SIGUIENTE ///////////// ************
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String contenido = ejercicioName;
                    ttsManager.initQueue(contenido);
                }

                // Skips the remaining rest and opens the fifth exercise.
                loadFragment(new M5());
            }
        });
///////////// fin-PASAR EJERCICIO SIGUIENTE ///////////

        // CONTINUAR
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }

                // Activa el GIF
                gifImageView.startAnimation();

                // Marca el contador desde su pausa
                isPaused = false;
                isCanceled = false;
                // Resumes from the saved remainder, so a pause stored at 8300 ms continues from
                // 8300 ms.
                long timerRunning = timeRemaining;

                // Inicia el contador desde ultimo tiempo pausado
                new CountDownTimer(timerRunning, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent left, as in the main countdown.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Guarda el tiempo remanente
                            timeRemaining = millisUntilFinished;
                        } else {
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Opens M5 directly, without the whistle, voice or bar reset of the main
                        // countdown.
                        loadFragment(new M5());
                    }
                }.start();
            }
        });
/////////// fin-CONTINUAR ///////////

        // Contador
        new CountDownTimer(timerRunning, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Shows whole seconds, truncated, so 999 ms shows 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining ms divided by duration*10: with duration 45, 22500 ms gives 22500
                    // / 450 = 50 and the start gives 100.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Guarda el tiempo remanente
                    timeRemaining = millisUntilFinished;
                } else {
                    // After cancelling, this timer is not restarted; resuming uses a new one.
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle is on unless "pito" is stored as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String contenido = ejercicioName;
                    ttsManager.initQueue(contenido);
                }

                // Clears the bar before moving on.
                progressBar.setProgress(0);

                loadFragment(new M5());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Animation runs only between onStart and onStop.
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

        // Leaving the screen stops the count; only continue restarts it.
        isPaused = true;
    }

    /**
     * Puts the given fragment into R.id.content_main through the activity's fragment manager;
     * commit schedules the replacement rather than running it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
