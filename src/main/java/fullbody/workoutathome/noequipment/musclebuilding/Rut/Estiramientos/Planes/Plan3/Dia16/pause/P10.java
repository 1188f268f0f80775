/*
 * Runs the rest countdown that comes before exercise 10 of Dia16. It shows that exercise's name
 * and GIF, read from Dia16's static fields, counts down Dia16.timePause seconds on a progress bar,
 * and then replaces itself with M10 in content_main. Every listener and both timers share the
 * isPaused and isCanceled flags: listeners only set them, and each timer cancels itself on its
 * next tick when either flag is true. timeRemaining is written on every tick, so the continue
 * button can start a fresh timer from where the last one stopped. The back and forward buttons end
 * the rest and load M9 or M10 directly.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia16.pause;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia16.Dia16;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia16.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia16.exercise.M9;

/**
 * All setup happens in onCreateView, so the view fields stay null until the view is created.
 */
public class P10 extends Fragment {
    // Inicializar los objetos TTS
    private TTSManager ttsManager = null;
    // "Preferencias con ajustes de Usuario"
    private SharedPreferences sharedPref;
    /**
     * Set by the pause, info, back and forward buttons and by onPause. Each timer tick reads it
     * and cancels that timer when it is true. Only the continue button clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by back and forward, which leave this screen. It also stops any running timer on
     * its next tick. Cleared by continue.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran. The continue button starts its new timer from
     * this value, and it stays 0 if no tick has run yet.
     */
    private long timeRemaining = 0;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in seconds, parsed from Dia16.timePause. It also serves as the divisor in the
     * progress formula.
     */
    private int duration;
    private GifImageView gifImageView;

    String ejercicio0Name; //Este es el nombre del ejercicio anterior
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;


    public P10() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View vrest = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These are read once per view creation, so later changes to Dia16's fields are not seen
        // by this view.
        ejercicio0Name = Dia16.ejercicio09; //Este es el nombre del ejercicio anterior
        ejercicioName = Dia16.ejercicio10;
        ejercicioDesc = Dia16.desc10;
        ejercicioGif = Dia16.gif10;
        ejercicioVideo = Dia16.video10;

        TextView ejercicioEnCurso = vrest.findViewById(R.id.titulo);
        ejercicioEnCurso.setText(ejercicioName);

        gifImageView = vrest.findViewById(R.id.gifImageView);
        // Glide loads the GIF from the string in Dia16.gif10. Starting and stopping the animation
        // is then handled by onStart, onStop and the buttons.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        final ImageView botonInfo = vrest.findViewById(R.id.ejer10);
        botonInfo.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape but fills it with the dark red color only.
        botonInfo.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN );

        ViewGroup.LayoutParams params = botonInfo.getLayoutParams();
        // The height is in pixels. It is set before the view is returned, so it applies at the
        // first layout.
        params.height = 100;

        TextView textPausa = vrest.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException when Dia16.timePause is not a whole number, which fails
        // view creation.
        duration = Integer.parseInt(Dia16.timePause); //colocar el tiempo en segundos

        // Final copies, so the anonymous info listener can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        final LinearLayout info = vrest.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the rest. The countdown stops on its next tick
                // and stays stopped after returning until continue is pressed.
                isPaused = true;
                Intent detalle = new Intent(getContext(), DetailActCls.class);
                detalle.putExtra("titulo", titu);
                detalle.putExtra("desc", des);
                detalle.putExtra("gif", g);
                detalle.putExtra("video", v);
                startActivity(detalle);
            }
        });

        progressBar = vrest.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar drains in the opposite direction as progress falls.
        progressBar.setRotation(180);
        textView = vrest.findViewById(R.id.timer);

        // Inicializar el objeto TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "30" gives 30 * 1000 = 30000 ms. The multiplication is done
        // in int before the result is widened to long.
        long totalTime = (duration*1) * 1000; //en milisegundos

        // PAUSAR el descanso hasta pulsar boton continuar
        ImageView pause = vrest.findViewById(R.id.pausa);
        pause.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only sets the flag. The running timer cancels itself at its next tick, and
                // timeRemaining keeps the value from that last tick.
                isPaused = true;

                // Speech stays on unless the "voz" preference is stored as false.
                if (sharedPref.getBoolean("voz",true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
            }
        });

        // retroceder Ejercicio
        ImageView atras = vrest.findViewById(R.id.left);
        atras.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Sets isCanceled as well as isPaused, so the timer stops instead of loading M10
                // after the fragment has been replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    // Announces ejercicio09, the name held in ejercicio0Name, before returning to
                    // M9.
                    String ejercicioName = ejercicio0Name;
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M9());
            }
        });

        // avanzar Ejercicio
        ImageView adelante = vrest.findViewById(R.id.right);
        adelante.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    // P10.this is required because the local variable shadows the field of the
                    // same name.
                    String ejercicioName = P10.this.ejercicioName;
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M10());
            }
        });

        // CONTINUA el descanso con el boton continuar
        ImageView continuar = vrest.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz",true)) {
                    String continuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continuar);
                }
                gifImageView.startAnimation();
                // Both flags must be cleared before the new timer starts, or its first tick would
                // cancel it.
                isPaused = false;
                isCanceled = false;
                // Starts from timeRemaining rather than the full duration, so the rest resumes
                // where it stopped. For example, with 12400 ms left the display shows 12 again.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Seconds are truncated, so 12999 ms shows as 12.
                            textView.setText(String.valueOf(millisUntilFinished / 1000)); //texto del time segundos
                            // Calcular porcentaje de progreso
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Actualizar progreso
                            progressBar.setProgress(progress);

                            // Saved on each tick, so a later continue resumes from here.
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    // Unlike the first timer's finish, this one goes to M10 without the whistle or
                    // the spoken name.
                    public void onFinish() {
                        loadFragment(new M10());
                    }
                }.start();
            }
        });

        // Empezar countdown
        new CountDownTimer(totalTime, 100) {
            // Each tick checks the shared flags first. If either is set, this timer is cancelled,
            // and the display and timeRemaining keep the last tick's values.
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // The progress below is millis / (duration * 10), which is the percent of the
                    // full rest that remains. With duration 30, 15000 ms gives 15000 / 300 = 50.
                    textView.setText(String.valueOf(millisUntilFinished / 1000)); //texto del time segundos
                    // Calcular porcentaje de progreso
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // Actualizar progreso
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
            }
            public void onFinish() {
                // The whistle plays unless the "pito" preference is stored as false.
                if (sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz",true)) {
                    String ejercicioName = P10.this.ejercicioName;
                    ttsManager.initQueue(ejercicioName);
                }
                // The bar is emptied explicitly, because onFinish does not go through the tick
                // update.
                progressBar.setProgress(0);
                // When the rest runs out uninterrupted, the app moves on to M10 automatically.
                loadFragment(new M10());
            }
        }.start();

        return vrest;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment starts again. The countdown is not restarted
        // here.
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
        // Stops the countdown when the fragment leaves the foreground, for example when the detail
        // activity opens. The user resumes with continue.
        isPaused = true;
    }
    public void loadFragment(Fragment fragment) {
        // Requires the fragment to be attached to an activity, because getActivity() returns null
        // otherwise.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Replaces whatever fragment is in content_main, including this one. The transaction is
        // not added to the back stack.
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
