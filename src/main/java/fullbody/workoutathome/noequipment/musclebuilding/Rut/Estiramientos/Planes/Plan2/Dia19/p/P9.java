/*
 * Counts down the rest before exercise 9 of day 19, showing that exercise's name and GIF, and
 * moves to M9 when the time is up. Data comes from static fields of Dia19, with exercise 8's name
 * kept for the back button. The first timer starts in onCreateView and lasts Dia19.timePause
 * seconds. Pausing, opening details, navigating and onPause work only through the isPaused and
 * isCanceled flags, which the running timer checks on each tick before it cancels itself. Continue
 * resets the flags and builds a new timer from timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia19.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia19.Dia19;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia19.w.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia19.w.M9;

public class P9 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    /**
     * Seconds of rest from Dia19.timePause; it is used both for the first timer's length and to
     * scale remaining milliseconds into a progress value.
     */
    private int duration;
    /**
     * ejercicio0Name is the preceding exercise's name, used only by the left button's
     * announcement; the rest feed the title, GIF and detail screen.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TTSManager ttsManager = null;    //TEXT TO SPEECH
    /**
     * No timer reference is stored, so these flags, read on every tick, are what make a timer
     * stop; both start false.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated only by ticks that run while neither flag is set; Continue restarts the countdown
     * from here, and it is 0 before the first such tick.
     */
    private long timeRemaining = 0;

    public P9() {
        // Requires empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Infla el layout del fragmento
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // CARGA DATOS EJERCICIOS
        ejercicio0Name = Dia19.ejercicio08;
        // The line above takes exercise 8's name for the left button; from here on every field
        // describes exercise 9.
        ejercicioName = Dia19.ejercicio09;
        ejercicioDesc = Dia19.desc09;
        ejercicioGif = Dia19.gif09;
        ejercicioVideo = Dia19.video09;

        TextView ejercicioNombre = rootView.findViewById(R.id.titulo);
        ejercicioNombre.setText(ejercicioName);

        // The GIF string goes to Glide; the animation is then started and stopped by lifecycle
        // callbacks and click handlers.
        gifImageView = rootView.findViewById(R.id.gifImageView);
        //---carga gif con libreria---:
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Tints the ejer9 icon dark red; SRC_IN recolours it while keeping its shape.
        ImageView img = rootView.findViewById(R.id.ejer9);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = img.getLayoutParams();
        // Height 100 is in raw pixels and is written straight into the params before the view's
        // first layout.
        params.height = 100;

        // Effectively final copies that the anonymous click listener below can capture.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout layoutPlay = rootView.findViewById(R.id.info);
        layoutPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the countdown, and nothing resumes it
                // automatically on return; the user presses Continue.
                gifImageView.stopAnimation(); // STOP GIF
                isPaused = true; //PAUSA EN SEGUNDO PLANO

                Intent intent = new Intent(getContext(), DetailActCls.class);
                // DetailActCls has to look up these extras by the same four key strings.
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        //--> TITULO PAUSA <--
        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        //OBTENER PREFERENCIAS
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //OBTENER TIEMPO DE PAUSA DEL EJERCICIO
        duration = Integer.parseInt(Dia19.timePause);
        // A non-numeric Dia19.timePause makes the parseInt just above throw NumberFormatException;
        // the bar is rotated 180 degrees so it drains from the other end as progress falls.
        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Rotar el ProgressBar en horizontal y vertical
        textView = rootView.findViewById(R.id.timer);

        // One speech helper, initialised here, serves every later initQueue call in this fragment.
        ttsManager = new TTSManager(); //TEXT TO SPEECH
        ttsManager.init(getContext()); //TEXT TO SPEECH

        // Duración total del temporizador (en milisegundos)
        long totalDuration = duration * 1000; // X segundos


        //CLICK PAUSA
        ImageView imgPause = rootView.findViewById(R.id.pausa);
        imgPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                isPaused = true; //PAUSA EN SEGUNDO PLANO

                // Speaks only when "voz" is true, which is also its default.
                if (sharedPref.getBoolean("voz", true)) {
                    String utId = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(utId);
                }
            }
        });

        //CLICK REGRESAR EJERCICIO ANTERIOR (izquierda)
        ImageView imgLeft = rootView.findViewById(R.id.left);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set because this fragment is being left; the running timer will
                // cancel on its next tick.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces exercise 8 (Dia19.ejercicio08) before returning to M8.
                    String utId = ejercicio0Name;
                    ttsManager.initQueue(utId);
                }

                // The replaced fragment's timer is stopped only by the flags just set, not by the
                // transaction.
                loadFragment(new M8());
            }
        });

        //CLICK ADELANTAR EJERCICIO (siguiente)
        ImageView imgRight = rootView.findViewById(R.id.right);
        imgRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // The name spoken is exercise 9's, matching M9, which is loaded next.
                    String utId = ejercicioName;
                    ttsManager.initQueue(utId);
                }

                loadFragment(new M9());
            }
        });

        ImageView imgContinuar = rootView.findViewById(R.id.continuar);
        imgContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String utId = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(utId);
                }

                gifImageView.startAnimation(); //CONTINUAR GIF

                isPaused = false; // Cambiar el estado a no pausado
                isCanceled = false; // Cambiar el estado a no cancelado

                // If Continue is pressed before any unpaused tick has run, this value is still 0.
                long remainingTime = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(remainingTime, 100) { // Continuar la cuenta regresiva desde el tiempo restante
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Verificar si la variable booleana es true
                        if (isPaused || isCanceled) {
                            // Cancelar el temporizador actual
                            cancel();

                        } else {
                            // Actualizar el ProgressBar
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining ms divided by duration * 10: for a 30-second pause, 12000
                            // ms left gives 12000 / 300 = 40, and the timer text shows 12.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Actualizar el tiempo restante
                            timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Reaching the end after a resume goes straight to M9 without the whistle
                        // or the spoken name.
                        loadFragment(new M9());
                    }
                };
                countDownTimer.start(); // Iniciar la cuenta regresiva restante

            }
        });

        //CLICK IR DIRECTAMENTE AL SIGUIENTE EJERCICIO (al finalizar el contador)
        //CREAR TEMPORIZADOR
        CountDownTimer countDownTimer = new CountDownTimer(totalDuration, 100) {
            // Starts when the view is created, before onStart, counting down totalDuration with
            // 100 passed as the interval.
            @Override
            public void onTick(long millisUntilFinished) {
                // Verificar si la variable booleana es true
                if (isPaused || isCanceled) {
                    // Cancelar el temporizador
                    cancel();

                } else {
                    // Actualizar el ProgressBar
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Starts near duration * 1000 / (duration * 10) = 100 and drops toward 0 as
                    // the rest elapses.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Actualizar el tiempo restante
                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                }
            }

            @Override
            public void onFinish() {
                // Pitido de alerta al finalizar el contador
                if (sharedPref.getBoolean("pito", true)) {
                    // Whistle plays when "pito" is true, its default.
                    SoundPool.playWhistle(getContext());
                }

                // Mensaje de voz al finalizar el contador
                if (sharedPref.getBoolean("voz", true)) {
                    // Names exercise 9 aloud as the screen moves into it.
                    String utId = ejercicioName;
                    ttsManager.initQueue(utId);
                }

                // Set to 0 explicitly, since the final tick may have left a small value on the
                // bar.
                progressBar.setProgress(0);
                loadFragment(new M9());
            }
        };
        countDownTimer.start(); // Iniciar la cuenta regresiva

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarting the GIF does not restart the countdown; after coming back the screen remains
        // paused until Continue.
        gifImageView.startAnimation(); //START GIF
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); //STOP GIF
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // STOP GIF
        // The flag makes the running timer stop itself at its next tick when the fragment goes
        // into the background.
        isPaused = true; // ONPAUSE TRUE
    }

    /**
     * Replaces whatever fragment is in R.id.content_main; the transaction is not added to the back
     * stack.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fr = getActivity().getSupportFragmentManager().beginTransaction();
        fr.replace(R.id.content_main, fragment);
        fr.commit();
    }

}
