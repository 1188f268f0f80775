/*
 * Counts down Dia01ActTime.timePause seconds before exercise 15, showing the seconds left and a
 * reversed progress bar, then puts M15 in content_main when time is up. The fields isPaused,
 * isCanceled and timeRemaining are shared by the click listeners, the lifecycle callbacks and the
 * timers. Pausing only raises a flag, the ticking timer cancels itself on its next 100 ms tick,
 * and continuar later starts a fresh timer from the saved remainder. The left and right buttons
 * stop the countdown and go to M14 or M15, speaking that exercise's name when "voz" is on. The
 * first timer's end also plays a whistle when "pito" is on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia1.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia1.Dia01ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia1.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia1.w.M15;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * The countdown is started inside onCreateView, and navigation out goes through loadFragment, so
 * each instance counts down once and is then replaced.
 */
public class P15 extends Fragment  {



    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Pause length in whole seconds, used both for the total milliseconds and as the base for the
     * 0–100 progress value.
     */
    private int duration;
    private TTSManager ttsManager = null;

    private GifImageView gifImageView;
    /**
     * Raised by the pause, info, left and right buttons and by onPause, and cleared only by
     * continuar; every tick reads it.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the left and right buttons right before navigating, so a still-running timer
     * cancels instead of touching views.
     */
    private boolean isCanceled = false; // Variable de control para la cancelación
    /**
     * Last remaining time seen by an unpaused tick; continuar restarts from it, so it is zero if
     * pressed before the first tick.
     */
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante



    /**
     * ejercicio0Name is what the left button speaks when returning to M14; the other four fields
     * belong to exercise 15.
     */
    String ejercicio0Name,ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // ejercicios para el intent
        ejercicio0Name = Dia01ActTime.ejercicio14;
        ejercicioName = Dia01ActTime.ejercicio15;
        ejercicioDesc = Dia01ActTime.desc15;
        ejercicioGif = Dia01ActTime.gif15;
        ejercicioVideo = Dia01ActTime.video15;

        TextView titulo = (TextView) layout.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
//-------------------------------------------------------------------------------------------
        // GIF
        //--------------------------------------------------------------------------------------
        gifImageView = layout.findViewById(R.id.gifImageView);
        // Glide only loads the GIF; the animation is started and stopped by the lifecycle methods
        // and buttons.
        Glide.with(this).load(ejercicioGif).into(gifImageView);



//----------------------------------------------------------------------------------------
// imageView
//----------------------------------------------------------------------------------------
        ImageView imageView = (ImageView) layout.findViewById(R.id.ejer15);

        imageView.setImageResource(R.drawable.ic_ejercicios);
        // Tints ejer15 with color_rojo_dark; SRC_IN colours only the image's non-transparent
        // pixels.
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // Obtener el parámetro del ImageView
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // The value is in pixels, not dp, and is written straight into the view's existing params
        // object.
        params.height = 100; // Cambiar la altura a 100


// variables Extras
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

//----------------------------------------------------------------------------------------
// LinearLayout : DetailActCls Activity
//----------------------------------------------------------------------------------------
        LinearLayout info = (LinearLayout) layout.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pauses the countdown while the details are open; after returning, onStart
                // restarts the GIF, but the timer needs continuar.
                isPaused = true;
                // DetailActCls reads the exercise from the extras titulo, desc, gif and video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });
//----------------------------------------------------------------------------------------


        /// textview parte trasera
        final TextView prepa = (TextView) layout.findViewById(R.id.textPausa);
        prepa.setText(R.string.preparate);

        /// configuración de sonido
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        ///tiempo duración
        duration = Integer.parseInt(Dia01ActTime.timePause);

        ///barra progreso
        progressBar = (ProgressBar) layout.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar empties from the opposite end as progress drops.
        progressBar.setRotation(180);

        ///tiempo en el tect view
        textView = layout.findViewById(R.id.timer);

        // voz
        ttsManager = new TTSManager();
        // Must be ready before any button or timer queues speech.
        ttsManager.init(getContext());


        // Total time in milliseconds, for example 20 seconds gives 20000; computed as an int and
        // then widened.
        final long t = duration * 1000;



        //----------------------------------------------------------------------------------------
// Pausa de boton
//----------------------------------------------------------------------------------------
        ImageView pausa = (ImageView) layout.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The ticking timer cancels on its next tick, and timeRemaining stays at its last
                // value for continuar.
                isPaused = true; // Detener el temporizador
                // Speech is on by default because "voz" falls back to true when the preference is
                // missing.
                if(sharedPref.getBoolean("voz", true)) {
                    String text22 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text22);
                }
            }

        });

//----------------------------------------------------------------------------------------
// Botón izquierdo
//----------------------------------------------------------------------------------------
        ImageView left = (ImageView) layout.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Detener el temporizador
                // Setting both flags makes the running timer cancel on its next tick while M14
                // takes the container.
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String text2 = ejercicio0Name;
                    ttsManager.initQueue(text2);
                }
                loadFragment(new M14());

            }
        });

//----------------------------------------------------------------------------------------
// Botón derecho
//----------------------------------------------------------------------------------------
        ImageView right = (ImageView) layout.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Detener el temporizador
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String text2 = ejercicioName;
                    ttsManager.initQueue(text2);
                }

                // Leaves the pause early and opens M15 after announcing its name.
                loadFragment(new M15());

            }
        });

//----------------------------------------------------------------------------------------
// Continuar o reanudar tiempo que pausó
//----------------------------------------------------------------------------------------
        ImageView continuar = (ImageView) layout.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(sharedPref.getBoolean("voz", true)) {
                    String text23 = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text23);
                }

                gifImageView.startAnimation();
                // Both flags are cleared first, otherwise the new timer's first tick would cancel
                // it at once.
                isPaused = false; // Reanudar el temporizador
                isCanceled = false;
                 // Continues from the saved remainder with a new 100 ms timer, since the previous
                 // one cancelled itself when paused.
                 CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 20, 8000 ms left gives 8000 / 200 = 40, so the bar
                            // moves from 100 to 0 across the pause.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished-0; // Actualizar el tiempo restante

                        } else {
                            cancel(); // Cancelar el temporizador cuando se pausa
                        }
                    }

                    @Override
                    public void onFinish() {
                        // The resumed timer only swaps in M15, with no whistle or spoken name as
                        // in the first timer's onFinish.
                        loadFragment(new M15());


                    }
                };

                countDownTimer.start();
            }
        });




        // Starts counting as soon as the view is created; with no field holding it, only its own
        // cancel() from onTick stops it.
        new CountDownTimer(t, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Seconds are rounded down, for example 19950 ms shows 19.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                } else {
                    cancel(); // Cancelar el temporizador cuando se pausa o se cancela
                }
            }

            @Override
            public void onFinish() {

                // "pito" defaults to true, so the whistle plays unless the preference is stored as
                // false.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }


                if(sharedPref.getBoolean("voz", true)) {
                    String text4 = ejercicioName;
                    ttsManager.initQueue(text4);
                }
                // Empties the bar before M15 replaces this fragment.
                progressBar.setProgress(0);
                loadFragment(new M15());

            }
        }.start();



        return layout;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF each time the fragment becomes visible; a paused countdown stays
        // paused.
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
        // Going to the background pauses the countdown through the shared flag until continuar is
        // pressed.
        isPaused = true; // Detener el temporizador
    }
    /**
     * Swaps the given fragment into content_main; it needs this fragment attached so getActivity()
     * is not null, and commit() applies the swap later rather than immediately.
     */
    public void loadFragment(Fragment fragment) {
        // Cargando el fragmento en una transacción
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
