/*
 * Runs the rest countdown before the fourth exercise of the routine, reading exercise data and the
 * pause length from static fields of M5_1Activity, then swaps in M4. A timer ticking every 100 ms
 * updates the seconds label, the progress bar and timeRemaining while neither isPaused nor
 * isCanceled is set. The pause, info, back and forward handlers and onPause only raise those
 * flags, so the running timer cancels itself on its next tick. The continue handler clears them
 * and starts a new timer from timeRemaining.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent01.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent01.w.M4;

/**
 * Pause screen shown before the fourth exercise. It counts down the configured rest time, then
 * replaces itself with M4. The user can pause, resume, open the details, or
 * jump back or forward.
 */
public class ExercisePauseFragment4 extends Fragment {

    /**
     * Rest length in whole seconds, parsed from M5_1Activity.timePause; also the base of the
     * progress formula.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Name, description, GIF and video of the upcoming exercise, copied from M5_1Activity each
     * time the view is built.
     */
    String ejercicioName, ejercicioDesc;
    String ejercicioGif, ejercicioVideo;

    /**
     * Name of the previous exercise, spoken when the back button is pressed.
     */
    String ejercicio0Name;

    /**
     * Read by every tick of both countdowns; once either is true, the timer that sees it cancels
     * itself.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, and 0 until the first one runs; the continue
     * button restarts from this value.
     */
    private long timeRemaining = 0;

    /**
     * Inflates the pause layout, fills it with the upcoming exercise, wires five controls and
     * starts the first countdown; the timer keeps running after this returns and talks to the
     * handlers only through the shared fields.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The third exercise is the previous one, the fourth the upcoming one.
        ejercicio0Name = M5_1Activity.ejercicio03;
        ejercicioName = M5_1Activity.ejercicio04;
        ejercicioDesc = M5_1Activity.desc04;
        ejercicioGif = M5_1Activity.gif04;
        ejercicioVideo = M5_1Activity.video04;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // Imagen o GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide fills the GIF view asynchronously; onStart and onStop start and stop its
        // animation.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // cuadro imagen
        final ImageView imageView = view.findViewById(R.id.ejer4);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Layout params height is in pixels.
        imageView.getLayoutParams().height = 100;

        // Local copies so the anonymous listener can capture them as effectively final values.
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

                // Stops the countdown while the detail screen is open; onStart later restarts only
                // the GIF, so counting resumes only through the continue button.
                isPaused =true;

                // The detail screen receives the exercise under the keys titulo, desc, gif and
                // video.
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
        // Throws NumberFormatException unless timePause is a decimal integer; "30" gives a 30
        // second rest.
        int tiempoPausaInt = Integer.parseInt(tiempoPausa);

        duration = tiempoPausaInt;

        //--// progressBar
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees mirrors the bar, so it drains from the opposite side as progress
        // falls.
        progressBar.setRotation(180);

        //---// contador tiempo
        textView = view.findViewById(R.id.timer);

        //----// sonidos
        ttsManager = new TTSManager();
        // Set up once here so the handlers and timer callbacks can queue speech later.
        ttsManager.init(getContext());


        // Seconds to milliseconds, computed as int and then widened; 30 gives 30000.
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

                // Speech plays unless the "voz" preference is explicitly false.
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

                // Setting both flags makes the running timer call cancel() at its next tick.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String contenido = ejercicio0Name;
                    ttsManager.initQueue(contenido);
                }
                // Announces and opens the third exercise.
                loadFragment(new M3());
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

                // Skips the rest of the pause and opens the fourth exercise at once.
                loadFragment(new M4());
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
                // The new timer starts from the last stored remainder, for example 12400 ms, with
                // the same 100 ms tick.
                long timerRunning = timeRemaining;

                // Inicia el contador desde ultimo tiempo pausado
                new CountDownTimer(timerRunning, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same percentage formula as the main timer.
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
                        // This path goes straight to M4, with no whistle, voice or bar reset.
                        loadFragment(new M4());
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
                    // Integer division truncates, so 4999 ms shows 4.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining milliseconds over duration*10 gives the percent left: with
                    // duration 30, 15000 ms gives 15000 / 300 = 50, and the start gives 100.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Guarda el tiempo remanente
                    timeRemaining = millisUntilFinished;
                } else {
                    // Once cancelled this timer is done; the continue button creates a new one.
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {

                // The whistle plays unless "pito" is set to false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String contenido = ejercicioName;
                    ttsManager.initQueue(contenido);
                }

                // Empties the bar before the swap.
                progressBar.setProgress(0);

                loadFragment(new M4());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF animates only while the fragment is started.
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

        // Leaving the screen pauses the count like the pause button does, and returning does not
        // resume it.
        isPaused = true;
    }

    /**
     * Replaces whatever occupies R.id.content_main in the host activity; commit only schedules the
     * transaction, so the swap runs after the current callback returns.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
