/*
 * Runs the rest countdown before the exercise stored in Dia04ActTime as ejercicio14, showing that
 * exercise's title and animation, then swaps itself for an M14 fragment in content_main.
 * onCreateView reads the exercise data and pause length from static fields of Dia04ActTime, wires
 * the click handlers and starts a countdown with a 100 ms tick interval. Handlers and timer
 * callbacks share only the isPaused and isCanceled flags and timeRemaining: a handler sets a flag,
 * the running timer cancels itself on its next tick, and continuar starts a new timer from the
 * last saved timeRemaining. Spoken cues and the whistle depend on the voz and pito preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia4.pause;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia4.Dia04ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia4.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia4.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P14 extends Fragment {

    /**
     * ejercicio0Name holds the previous exercise's name, spoken when the user goes back; the
     * others describe the upcoming exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private int duration;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    /**
     * Written by click handlers and onPause and read on every timer tick; any timer whose tick
     * sees either flag set cancels itself.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Milliseconds left as of the last tick that was not paused, so continuar can resume from
     * there; it stays 0 until the first such tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //Inflar la vista del fragmento
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        /*RECIBE LOS DATOS DEL EJERCICIO DE Dia04ActTime*/
        ejercicio0Name = Dia04ActTime.ejercicio13;
        // These static fields must already be filled by Dia04ActTime before this fragment is
        // created, because they are copied only once here.
        ejercicioName = Dia04ActTime.ejercicio14;
        ejercicioDesc = Dia04ActTime.desc14;
        ejercicioGif = Dia04ActTime.gif14;
        ejercicioVideo = Dia04ActTime.video14;

        //TITULO
        TextView text = (TextView) view.findViewById(R.id.titulo);
        text.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the animation from the ejercicioGif source into the same view that onStart,
        // onStop and the handlers start and stop.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejerImage = view.findViewById(R.id.ejer14);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // This changes the existing layout params in place; the 100 is in pixels, and it takes
        // effect when the view is first laid out.
        ejerImage.getLayoutParams().height = 100;

        // Local copies are captured by the anonymous listener below, so the detail screen gets the
        // values as they were when the view was created.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opening details also pauses the countdown, and onPause sets the same flag when
                // the new activity covers this one, so the user must press continuar afterwards.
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

        //TEXTO
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        /*OBTENER TIEMPO DE UNA CONFIGURACION*/
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must be numeric text, or parseInt throws. It also feeds the progress divisor
        // duration*10, so the value must be positive.
        duration = Integer.parseInt(Dia04ActTime.timePause);
        //Obtener una referencia a la barra de progreso y a la vista de la cuenta atrás
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is turned half a circle, so it shrinks in the opposite direction as progress
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        //Iniciar TTS
        ttsManager = new TTSManager();
        // The TTS engine is set up here, before any handler or timer callback can queue speech
        // through it.
        ttsManager.init(getContext());
        //Convertir el tiempo a milisegundos
        long durationMillis = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // An unset voz preference counts as true, so speech is on by default.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });
        // Back: both flags stop the running timer on its next tick, the previous exercise's name
        // is spoken, and an M13 fragment replaces this one.
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M13());
            }
        });
        // Skip: the rest ends at once, the upcoming exercise is announced, and an M14 fragment
        // replaces this one.
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M14());
            }
        });
        // Resume: it clears both flags and starts a new timer from timeRemaining; the timer that
        // was stopped is not reused.
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                //Reanudar temporizador con el tiempo restante
                new CountDownTimer(timeRemaining, 100) {
                    //Evento de cada tick del temporizador
                    public void onTick(long millisUntilFinished) {

                        // The pause button, back and skip only set flags, so a timer stops only
                        // when its next onTick call sees them.
                        if (isPaused || isCanceled) {
                            //Pausa o cancelado uno de los dos
                            cancel();
                        } else {
                            //Actualizar la cuenta atrás
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            //Actualizar la barra de progreso
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Same scale as the first timer: with duration 10, 4000 ms left gives
                            // 4000/100 = 40.
                            progressBar.setProgress(progress);
                            // Guardar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    //Evento de fin del temporizador
                    public void onFinish() {
                        // The resumed timer's finish only changes fragment; it neither whistles
                        // nor speaks, unlike the first timer's onFinish.
                        loadFragment(new M14());
                    }
                }.start();
            }
        });
        //Iniciar temporizador
        new CountDownTimer(durationMillis, 100) {
            //Evento de cada tick del temporizador
            public void onTick(long millisUntilFinished) {

                // Checking the shared flags lets the handlers and onPause stop this timer without
                // holding a reference to it.
                if (isPaused || isCanceled) {
                    //Pausa o cancelado uno de los dos
                    cancel();
                } else {
                    //Actualizar la cuenta atrás
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    //Actualizar la barra de progreso
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // Progress is the percentage of rest left: with duration 10, the divisor is
                    // 100, so 7300 ms left gives 73 and the full 10000 ms gives 100.
                    progressBar.setProgress(progress);
                    // Guardar el tiempo restante
                    timeRemaining = millisUntilFinished;
                }

            }

            //Evento de fin del temporizador
            public void onFinish() {

                // An unset pito preference counts as true, so the whistle plays by default when
                // the rest ends.
                if (sharedPref.getBoolean("pito", true)) {
                    //Suena el pito
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                //Pone la barra de progreso a 0
                progressBar.setProgress(0);
                // The rest has run out, so the upcoming exercise's fragment takes over the same
                // container that the skip button uses.
                loadFragment(new M14());
            }
        }.start();

        return view;
    }

    //METODOS GIFIMAGEVIEW PARA INICIAR Y FINALIZAR
    @Override
    public void onStart() {
        // This restarts only the animation; the countdown stays stopped until continuar is
        // pressed.
        super.onStart();

        // Reanudamos la reproducción al volver al fragmento
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Pausamos la reproducción
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        // Leaving the screen sets isPaused, so the running timer cancels on its next tick and does
        // not change fragments in the background.
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // It needs the fragment to be attached, since getActivity() supplies the fragment manager
        // whose content_main container is replaced.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
