/*
 * Runs the rest countdown shown before an exercise in the EstMusc01 routine. It fills the screen
 * with the coming exercise's name and GIF from EstMusc01's static fields, counts down
 * EstMusc01.timePause seconds on a text view and a progress bar, and when the count ends it
 * whistles, speaks the exercise name and swaps in an M6. The click listeners and the timers share
 * two flags, isPaused and isCanceled; each tick checks them and cancels its own timer when either
 * is set. timeRemaining keeps the last ticked value so the continue button can start a fresh timer
 * from that point, while the arrow buttons leave for M5 or M6 at once and the info panel opens
 * DetailActCls.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent01.EstMusc01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent01.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent01.w.M6;

public class P6 extends Fragment {

    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in whole seconds, parsed from EstMusc01.timePause; it also sets the divisor for
     * the progress value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * When true, the next tick of any running countdown cancels that timer. Pause, info, both
     * arrows and onPause set it; only continuar clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons and cleared by continuar; the ticks treat it the same as
     * isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the most recent tick that ran unpaused; it stays 0 until such a tick
     * happens.
     */
    private long timeRemaining = 0;
    /**
     * ejercicio0Name is the exercise before this rest and is announced when going back; the other
     * four describe the exercise this rest leads into.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = EstMusc01.ejercicio05;
        ejercicioName = EstMusc01.ejercicio06;
        ejercicioDesc = EstMusc01.desc06;
        ejercicioGif = EstMusc01.gif06;

        ejercicioVideo = EstMusc01.video06;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the ejercicioGif source into the view; playback is started and stopped
        // separately through startAnimation and stopAnimation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);


        //El ejercicio seleccionado
        ImageView ejer1 = view.findViewById(R.id.ejer6);
        // Marks ejer6 in the layout as the current slot: the icon, a red tint with SRC_IN so only
        // the icon's shape takes the colour, and a fixed 100 px height.
        ejer1.setImageResource(R.drawable.ic_ejercicios);
        ejer1.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer1.getLayoutParams().height = 100; // Establece la altura deseada en pixeles


        // Copias locales de las variables
        String titu = ejercicioName;
        // The info listener reads these locals, so it sends the values held when the view was
        // built.
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        // Objeto que carga la actividad con ventana de explicacion del ejercicio
        LinearLayout info1 = view.findViewById(R.id.info);
        info1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Opening the detail screen halts the GIF and sets isPaused, so the countdown
                // cancels on its next tick and waits for continuar.
                gifImageView.stopAnimation();
                isPaused = true;

                // DetailActCls receives the texts and media sources under the keys titulo, desc,
                // gif and video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                startActivity(intent);
            }
        });


        // instancia del texto de pausa
        ((TextView) view.findViewById(R.id.textPausa)).setText(R.string.preparate);

        // The "voz" (spoken cues) and "pito" (whistle) preferences are read at each use with a
        // default of true, so both stay on until false is saved.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException before any timer starts if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(EstMusc01.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees draws it mirrored, so it shrinks toward the other end as the
        // remaining share falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Initialised here, before any listener or timer below can queue speech on it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Countdown length in milliseconds; a duration of 30 gives 30000.
        long finishTime = duration * 1000;


        //pausa el ejercicio
        ImageView pauseB = view.findViewById(R.id.pausa);
        pauseB.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The GIF stops, and the timer notices isPaused within one 100 ms tick and
                // cancels, leaving timeRemaining at its last value.
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String resx = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(resx);
                }
            }
        });

        //regresa al ejercicio anterior
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Both flags are set so the running timer cancels on its next tick instead of
                // counting on after this fragment is replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the previous exercise's name, then replaces this fragment with a
                    // new M5.
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment((Fragment) new M5());
            }
        });

        //Carga el ejercicio siguiente
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Skipping the rest sets both flags in the same way as the left arrow, announces
                // the coming exercise and swaps in M6.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment((Fragment) new M6());
            }
        });


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String cont = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(cont);
                }

                // Clearing both flags lets the new timer's ticks, which check the same fields,
                // keep running.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                /*
                    Si se pulsa el boton de continuar antes de terminar el timer del anterior timer creado arriba
                    ejecuta lo siguiente
                 */
                // Toma el tiempo restante del temporizador
                long remainingTime = timeRemaining;

                // Inicia el temporizador con el tiempo restante
                new CountDownTimer(remainingTime, 100) {

                    // Uses the same tick rule as the first timer. The progress value divides by
                    // the full rest (duration * 10), not by remainingTime, so the bar carries on
                    // from where it stopped.
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Guarda el tiempo restante
                        } else {
                            cancel();
                        }
                    }

                    // Only swaps in M6; unlike the first timer's finish, it plays no whistle,
                    // speaks nothing and leaves the bar as it is.
                    public void onFinish() {
                        loadFragment(new M6()); // va al siguiente ejercicio despues de la pausa
                    }

                }.start();

            }
        });

        /*
            Si el timer termina ejecuta lo siguiente
         */
        new CountDownTimer(finishTime, 100) {

            // Every 100 ms, while neither flag is set, shows the whole seconds left (2900 ms shows
            // 2) and the remaining share in hundredths. With duration 30 and 15000 ms left, that
            // share is 15000 / 300 = 50. Otherwise the timer cancels itself and timeRemaining
            // keeps the last unpaused value.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guarda el tiempo restante
                } else {
                    cancel();
                }
            }

            // When the first countdown reaches zero, it whistles if "pito" is on and says the
            // exercise name if "voz" is on. It then empties the bar before M6 replaces this
            // fragment.
            public void onFinish() {

                //Suena un pito al finalizar el ejercicio
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);
                loadFragment(new M6()); // va al siguiente ejercicio despues de la pausa
            }

        }.start();

        return view;
    }


    /*
        Continua con el ejercicio en GIF.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; isPaused stays set, so a countdown stopped by onPause stays
        // stopped until continuar.
        gifImageView.startAnimation(); // Inicia la referida animacion
    }

    /*
        Detiene el ejercicio en GIF.
     */
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Detiene la referida animacion
    }

    /*
        Pausa el ejercicio en GIF cuando la aplicacion se pausa de repente
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Detiene la referida animacion
        // Setting isPaused makes the running countdown cancel on its next tick once the fragment
        // leaves the foreground.
        isPaused = true;
    }

    /**
     * Replaces whatever fragment sits in the content_main container with the given one through the
     * activity's support fragment manager, without adding to the back stack.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
