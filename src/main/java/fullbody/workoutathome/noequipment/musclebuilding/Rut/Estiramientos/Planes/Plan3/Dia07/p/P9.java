/*
 * Shows a timed rest screen before the exercise stored in the 09 entries of Dia07, with its name,
 * its GIF and a countdown of Dia07.timePause seconds. When the countdown runs out, the fragment
 * whistles and speaks the name if the preferences allow, then replaces itself with M9. The left
 * button returns to M8 and the right button skips straight to M9. Pausing, opening the info panel
 * and onPause all halt the countdown through the shared isPaused and isCanceled flags. The
 * continuar button starts a new timer from the timeRemaining value kept by each tick.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia07.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia07.Dia07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia07.exercise.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia07.exercise.M9;

public class P9 extends Fragment {

    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * Every onTick reads these flags and cancels its own timer when either is set; no other code
     * stops a countdown. timeRemaining keeps the last milliseconds left from a running tick, so a
     * resumed timer starts there.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicio0Name;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //Cargar los nombres,desc,ruta a los gif,videos

        ejercicio0Name = Dia07.ejercicio08;

        // The 09 entries describe the exercise after this rest. ejercicio0Name (the 08 entry) is
        // spoken only when the left button goes back.
        ejercicioName = Dia07.ejercicio09;
        ejercicioDesc = Dia07.desc09;
        ejercicioGif = Dia07.gif09;
        ejercicioVideo = Dia07.video09;

        //set ejercicioName al TextView del fragment
        TextView textViewName = rootView.findViewById(R.id.titulo);
        textViewName.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);

        // Cargar el GIF en el GifImageView con Glide
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // ejer9 marks this position in the layout's row of exercise icons. SRC_IN paints only the
        // icon's opaque pixels in dark red.
        ImageView imageView = rootView.findViewById(R.id.ejer9);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        int height = 100; // Altura deseada en píxeles
        imageView.getLayoutParams().height = height;

        // These are effectively final locals captured by the anonymous listener, so the details
        // screen gets the values read when the view was created.
        String titu=ejercicioName;
        String des=ejercicioDesc;
        String g=ejercicioGif;
        String v=ejercicioVideo;

        LinearLayout layoutInfo=rootView.findViewById(R.id.info);
        layoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opening the details halts the GIF and raises isPaused, so the countdown cancels
                // at its next tick. Only the continuar button starts it again afterwards.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent=new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                //no necesito enviar la clase
                startActivity(intent);
            }
        });

        //inicializo texto de pausa
        TextView textViewPausa=rootView.findViewById(R.id.textPausa);
        textViewPausa.setText(R.string.preparate);
        //Inicializo preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        //===pausa=========================================
        duration = Integer.parseInt(Dia07.timePause);
        // Encontrar las vistas por sus IDs definidos en el layout XML
        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180);//se pone invertido para que se vacie con el tiempo
        textView = rootView.findViewById(R.id.timer);
        // All speech below uses this single TTSManager. Each cue is gated by the "voz" preference,
        // which defaults to on when it was never stored.
        ttsManager=new TTSManager();
        ttsManager.init(getContext());

        // Convierte la duración a milisegundos
        long durationMillis = duration * 1000;
        //create timer countdown
        new CountDownTimer(durationMillis, 100) {
            public void onTick(long millisUntilFinished) {
                // Actualiza la vista del temporizador
                if (!isPaused && !isCanceled) {
                    // Seconds are truncated, so 9999 ms left displays 9.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // For example, a duration of 20 gives 20000 ms and a divisor of 200, so
                    // progress is 100 at the start, 25 at 5000 ms and 0 at the end. timePause must
                    // parse as an integer, since parseInt throws otherwise, and must be above zero
                    // for this division.
                    int progress=(int) (millisUntilFinished / (duration*10));//va de 100 a 0
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // Si el temporizador ha sido pausado o cancelado, cancela el temporizador
                    cancel();
                }
            }

            // Runs only when the first countdown completes: it whistles if "pito" is on or unset,
            // announces the next exercise, empties the bar and passes the container to M9.
            public void onFinish() {
                //aqui lleva el pito
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz", true)) {
                    String toSpeek = ejercicioName;
                    ttsManager.initQueue(toSpeek);
                }

                progressBar.setProgress(0);
                loadFragment(new M9());
            }
        }.start();

        // Configura el OnClickListener del botón pausa
        ImageView pausarButton = rootView.findViewById(R.id.pausa);
        // Pause stops the GIF and raises the flag only. The timer notices the flag at its next
        // tick, about 100 ms later, and cancels, so timeRemaining stays at the last value
        // displayed.
        pausarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause the Gif
                gifImageView.stopAnimation();
                // Pause the countdown timer
                isPaused = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String toSpeek = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(toSpeek);
                }
            }
        });

        // Configura el OnClickListener del botón izquierdo
        ImageView leftButton = rootView.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags makes the running countdown stop updating the views and
                // cancel itself after this screen is replaced.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    // Going back speaks the 08 name, which matches the M8 screen loaded next.
                    String toSpeek = ejercicio0Name;
                    ttsManager.initQueue(toSpeek);
                }

                // Aquí envía a ex8
                loadFragment(new M8());
            }
        });

        // Configura el OnClickListener del botón derecho
        ImageView rightButton = rootView.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping the rest sets the same stop flags and loads M9 immediately, the screen
                // the countdown would reach anyway.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String toSpeek = ejercicioName;
                    ttsManager.initQueue(toSpeek);
                }

                // Aquí envía a ex9
                loadFragment(new M9());
            }
        });

        // Configura el OnClickListener del botón de continuar con temporizador nuevo
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sharedPref.getBoolean("voz", true)) {
                    String toSpeek = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(toSpeek);
                }

                // Continue to play the Gif
                gifImageView.startAnimation();
                // The flags have to be cleared before the new timer starts, or its first tick
                // would cancel it.
                isPaused = false;
                isCanceled = false;

                // Continue the countdown timer with the remaining time
                long remainingTime = timeRemaining;


                // The resumed timer counts down from timeRemaining while scaling progress by the
                // full duration. For example, with a duration of 20 and a pause at 8600 ms left,
                // the bar restarts at 8600 / 200 = 43.
                new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress=(int) (millisUntilFinished / (duration*10));//va de 100 a 0
                            progressBar.setProgress(progress);

                            // Guardar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // This second countdown only moves on to M9, with no whistle and no spoken
                    // name, unlike the first one.
                    public void onFinish() {
                        // Aquí envía a ejercicio
                        loadFragment(new M9());
                    }
                }.start();
            }
        });
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here. isPaused keeps whatever onPause set, so the countdown waits
        // for continuar.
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
        // Leaving the screen acts as a pause: the running timer cancels at its next tick, and
        // timeRemaining keeps the resume point.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Swaps the fragment in the host activity's content_main container for the given one, removing
     * this screen. It relies on getActivity(), so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
