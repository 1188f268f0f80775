/*
 * Runs the rest countdown shown before the exercise stored in Dia09's 02 fields. It fills the
 * pause layout with that exercise's name, gif and details, counts down Dia09.timePause seconds on
 * a text view and a reversed progress bar, and at zero whistles, speaks the name and replaces
 * itself with M2. The pause, continue, back (to M1) and forward (to M2) buttons and the info panel
 * reach the timers only through the shared isPaused and isCanceled flags and timeRemaining. A tick
 * that sees either flag cancels its own timer, and continue starts a fresh timer from
 * timeRemaining. Speech and whistle follow the "voz" and "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia09.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia09.Dia09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia09.exercise.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia09.w.M2;

public class P2 extends Fragment {

    /**
     * Filled from Dia09's static fields in each onCreateView call. ejercicio0Name is the name of
     * the previous exercise and is spoken only by the back button.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Rest length in whole seconds, parsed from Dia09.timePause. A non-numeric value makes
     * Integer.parseInt throw during onCreateView. It is also the base for the progress percentage.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Both timers read these flags on every tick. No timer is cancelled from outside: once either
     * flag is true, the timer cancels itself on its next tick, within about 100 ms. isCanceled is
     * set only when navigating to another exercise.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining time in milliseconds recorded by an unpaused tick. The continue button
     * restarts the countdown from this value, so it is still 0 if no tick has run yet.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Datos del ejercicio anterior y del siguiente
        ejercicio0Name = Dia09.ejercicio01;
        ejercicioName = Dia09.ejercicio02;
        ejercicioDesc = Dia09.desc02;
        ejercicioGif = Dia09.gif02;
        ejercicioVideo = Dia09.video02;

        TextView textViewTitulo = rootView.findViewById(R.id.titulo);
        textViewTitulo.setText(ejercicioName);

        // Carga el gif del ejercicio con glide
        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide loads the gif from the ejercicioGif string into the view asynchronously. onStart
        // and onStop later start and stop its animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Carga el icono del ejercicio
        ImageView imageEjercicio = rootView.findViewById(R.id.ejer2);
        imageEjercicio.setImageResource(R.drawable.ic_ejercicios);
        imageEjercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Sets the height in pixels on the existing layout params. The view is not attached yet
        // (inflated with attach false), so the value applies at its first layout.
        imageEjercicio.getLayoutParams().height = 100;

        // variables para mostrar el detalle del ejercicio
        String titu = ejercicioName;
        // Local copies captured by the anonymous info listener, holding this exercise's values as
        // set above.
        String des = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        // muestra la actividad para los detalles del ejercicio
        LinearLayout layInfo = rootView.findViewById(R.id.info);
        layInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details pauses the countdown so it does not run out behind the
                // detail activity. It stays paused until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                final Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        // Mensaje de Preparate
        TextView txtPausa = rootView.findViewById(R.id.textPausa);
        txtPausa.setText(R.string.preparate);

        // Preferencias del usuario
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // establece el tiempo de pausa entre ejercicios
        duration = Integer.parseInt(Dia09.timePause);

        // Barra de progreso de la pausa
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating 180 degrees makes the bar drain from the opposite end as the progress value
        // falls.
        progressBar.setRotation(180);
        // Contador del tiempo de pausa
        textView = rootView.findViewById(R.id.timer);

        // Inicializa el texto a voz
        ttsManager = new TTSManager();
        // One TTSManager per fragment instance. Every spoken message below is queued through its
        // initQueue.
        ttsManager.init(getContext());

        // The product is computed as an int and then widened to long. For example, timePause "20"
        // gives 20000 ms.
        long initialDelay = duration * 1000;

        // Detenemos el gif y el conteo
        ImageView iconPausa = rootView.findViewById(R.id.pausa);
        iconPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the gif and raises isPaused. The running timer cancels on its next tick
                // and keeps the last timeRemaining it saved.
                gifImageView.stopAnimation();
                isPaused = true;
                // Leemos el mensaje
                if(sharedPref.getBoolean("voz",true)) {
                    String strPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(strPause);
                }
            }
        });
        // Carga el ejercicio anterior
        ImageView iconRetroceder = rootView.findViewById(R.id.left);
        iconRetroceder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised before the replace so the running timer stops itself on
                // its next tick instead of counting on.
                isPaused = true;
                isCanceled = true;
                // Leemos el nombre del ejercicio
                if(sharedPref.getBoolean("voz",true)) {
                    // Announces the previous exercise's name before M1 replaces this fragment.
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Cargamos el ejercicio
                M1 frg5 = new M1();
                loadFragment(frg5);
            }
        });
        // Avanza al siguiente ejercicio
        ImageView iconAvanzar = rootView.findViewById(R.id.right);
        iconAvanzar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Leemos el nombre del ejercicio
                if(sharedPref.getBoolean("voz",true)) {
                    // Skipping the rest speaks this exercise's name, as the timer does at zero,
                    // but plays no whistle.
                    ttsManager.initQueue(ejercicioName);
                }
                // Cargamos el ejercicio
                M2 frg = new M2();
                loadFragment(frg);
            }
        });
        // Evento onclick para continuar con el conteo
        ImageView iconContinuar = rootView.findViewById(R.id.continuar);
        iconContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sharedPref.getBoolean("voz",true)) {
                    String strWeiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(strWeiter);
                }
                // Continuamos el gif
                gifImageView.startAnimation();
                // Both flags must be cleared before the new timer starts, otherwise its first tick
                // would cancel it. For example, after a pause at 7300 ms left, the display resumes
                // at 7.
                isPaused = false;
                isCanceled = false;
                // Continuamos con el conteo de la pausa
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a value out of 100, since duration * 10 is one
                            // hundredth of the full rest in ms. For example, duration 20 with
                            // 15000 ms left gives 15000 / 200 = 75.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's finish, this path plays no whistle and speaks
                        // nothing before loading M2.
                        M2 frg = new M2();
                        loadFragment(frg);
                    }
                }.start();
            }
        });

        // Inicializamos el temporizador
        new CountDownTimer(initialDelay, 100) {

            // First countdown, started as soon as the view is built. It ticks every 100 ms and
            // updates the text and bar only while neither flag is set.
            @Override
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled){
                    // Actualizar el TextView con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Silbato
                if(sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }
                // Leemos el nombre del ejercicio
                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears the bar, which the last tick may have left above zero.
                progressBar.setProgress(0);
                // Cargamos el ejercicio
                M2 frg = new M2();
                loadFragment(frg);
            }
        }.start();

        return rootView;
    }

    // Método para iniciar el GIF cuando el fragmento se vuelve visible
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif. isPaused is left unchanged, so a countdown stopped by onPause
        // resumes only through the continue button.
        gifImageView.startAnimation();
    }

    // Método para detener el GIF cuando el fragmento deja de ser visible
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    // Método para detener el GIF y el conteo cuando el fragmento se pausa
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen, for example when the detail activity opens, stops the count through
        // the same flag the pause button uses.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached, since getActivity() supplies the fragment manager.
        // The new fragment replaces whatever is in content_main, including this one.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // commit() schedules the transaction to run later on the main thread rather than applying
        // it immediately.
        transaction.commit();
    }
}
