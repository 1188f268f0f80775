/*
 * Shows a rest countdown before the next exercise. The exercise's name, GIF and info panel come
 * from static fields of Dia05ActTime, and the pause length is parsed from Dia05ActTime.timePause.
 * A running CountDownTimer is stopped only through the shared flags isPaused and isCanceled. Each
 * tick checks them and cancels its own timer, while timeRemaining keeps the last tick so continuar
 * can start a fresh timer from there. When the countdown ends or the forward arrow is tapped, the
 * fragment replaces itself with M10, and the back arrow loads M9. Voice prompts and the whistle
 * follow the "voz" and "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia5.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia5.Dia05ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia5.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia5.w.M9;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P10 extends Fragment {
    private TTSManager ttsManager = null;
    /**
     * Set by the pause button, the info panel, both arrows and onPause, but read only inside
     * onTick, so a running timer stops on its next tick (within about 100 ms), not at once.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows and cleared only by continuar; either flag being true makes a ticking
     * timer cancel itself.
     */
    private boolean isCanceled = false;

    private GifImageView gifImageView;
    /**
     * Last millisUntilFinished seen while running; continuar restarts from this value, and it
     * stays 0 until the first tick arrives.
     */
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante del temporizador
    /**
     * Besides setting the total length, this is the base of the progress percentage computed in
     * onTick.
     */
    private int duration; // Tiempo de pausa (en segundos)
    private SharedPreferences sharedPref;

    /**
     * ejercicio0Name holds the previous exercise's name (ejercicio09), spoken when going back to
     * M9; the others describe the upcoming exercise 10.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo; // Info del ejercicio
    private ProgressBar progressBar;
    private TextView textView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout of the fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Inicialización de variables:
        ejercicio0Name = Dia05ActTime.ejercicio09;
        // Read once per view creation, so later reassignments of these Dia05ActTime fields are not
        // seen by this fragment.
        ejercicioName = Dia05ActTime.ejercicio10;
        ejercicioDesc = Dia05ActTime.desc10;
        ejercicioGif = Dia05ActTime.gif10;
        ejercicioVideo = Dia05ActTime.video10;

        // Textos referentes al ejercicio:
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // Gif del ejercicio:
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Logo con colores e imagenes del ejercicio:
        ImageView imagenEjercicio = view.findViewById(R.id.ejer10);
        imagenEjercicio.setImageResource(R.drawable.ic_ejercicios);
        imagenEjercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = imagenEjercicio.getLayoutParams();
        // The view has not been laid out yet, so changing the params object it already holds
        // applies the 100-pixel height without calling setLayoutParams.
        params.height = 100; // Establecer la nueva altura en píxeles

        // Comportamiento de la descripción del ejercicio:
        final String titu = ejercicioName;
        // Final local copies are what the anonymous click listener below captures.
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout informacion = view.findViewById(R.id.info);
        informacion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Crear un Intent para abrir la actividad
                gifImageView.stopAnimation();
                // Opening the detail screen halts the countdown; after returning it resumes only
                // when continuar is tapped.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // Comportamiento del temporizador:
        TextView preparate = view.findViewById(R.id.textPausa);
        preparate.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless timePause is a plain integer
        // string; "30" gives a 30-second pause.
        duration = Integer.parseInt(Dia05ActTime.timePause); // Duración de la pausa
        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar, which shrinks as time runs out, drains from the opposite
        // side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // One TTSManager per view; every initQueue call in the listeners and timers goes through
        // this instance.
        ttsManager.init(getContext());
        // The product is computed as an int and then widened to long, e.g. 30 s becomes 30000 ms.
        long timerDurationInMillis = duration * 1000;

        // Comportamiento del botón de pausa:
        ImageView pausa =  view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag stops the timer; the tick that sees it cancels, leaving
                // timeRemaining at its last value for continuar.
                isPaused = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String textSn = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textSn);
                }
            }
        });

        ImageView left =  view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are raised so the timer still ticking after this fragment is replaced
                // cancels itself on its next tick.
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String mText = ejercicio0Name;
                    ttsManager.initQueue(mText);
                }
                // Returns to the previous exercise's screen without waiting for the pause to end.
                Fragment timerFragment = new M9();
                loadFragment(timerFragment);
            }
        });

        ImageView right =  view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String mText = ejercicioName;
                    ttsManager.initQueue(mText);
                }
                // Skips the rest of the pause and goes straight to exercise 10.
                Fragment timerFragment = new M10();
                loadFragment(timerFragment);
            }
        });

        // Comportamiento de continuar luego del stop manual o pausar:
        ImageView continuar =  view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sharedPref.getBoolean("voz", true)) {
                    String textSn = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textSn);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Reiniciar temporizador con el tiempoRestante almacenado:
                long tempTimeRemaining = timeRemaining;
                // A new timer is built from timeRemaining because a cancelled timer is not
                // restarted; it ticks every 100 ms like the first one.
                new CountDownTimer(tempTimeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining share in percent: with duration 30 and 15000 ms left,
                            // 15000 / (30 * 10) = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Almacenar el tiempo restante cada vez que disminuye
                        } else {
                            cancel(); // Detener el contador si está en pausa
                        }
                    }
                    @Override
                    public void onFinish() { // Al terminar la pausa, se reemplaza el fragmento con el del ejercicio:
                        // Unlike the first timer's onFinish, this path plays no whistle, speaks
                        // nothing and does not clear the bar before loading M10.
                        Fragment timerFragment = new M10();
                        loadFragment(timerFragment);
                        }
                }.start();
            }
        });
        // Iniciar el temporizador:
        CountDownTimer contador = new CountDownTimer(timerDurationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division floors the seconds, so 2999 ms left shows 2.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Almacenar el tiempo restante cada vez que disminuye
                } else {
                    cancel(); // Detener el contador si está en pausa
                }
            }

            @Override
            public void onFinish() {
                // Whistle first, then the exercise name spoken, each only when its preference is
                // on (true if never set).
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)) {
                    String mText = ejercicioName;
                    ttsManager.initQueue(mText);
                }
                // Clears the bar, since the last tick may not have brought the percentage down to
                // 0.
                progressBar.setProgress(0);
                Fragment timerFragment = new M10();
                loadFragment(timerFragment);
            }
        };
        contador.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF when the fragment becomes visible; the countdown is not resumed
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
        // Leaving the screen, e.g. for DetailActCls, stops the countdown on its next tick;
        // continuar is needed to resume it.
        isPaused = true;
    }

    /**
     * Replaces whatever sits in the host activity's content_main container; getActivity() is
     * dereferenced directly, so the fragment must be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // commit schedules the replacement to run later rather than performing it immediately.
        transaction.commit();
    }
}
