/*
 * Runs the rest screen before the exercise held in Dia02ActTime's ejercicio13 fields, showing its
 * title and GIF while the timePause countdown runs. At zero it optionally whistles and speaks the
 * exercise name, then swaps in M13. The isPaused and isCanceled flags and timeRemaining link the
 * first timer, any resumed timer and the buttons. Pause, info and onPause stop the countdown on
 * its next tick, and continue builds a new timer from the saved milliseconds. The left arrow goes
 * back to M12 and the right arrow skips ahead to M13, both through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia2.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia2.Dia02ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia2.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia2.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Each instance shows one pause and starts its countdown as soon as its view is created.
 */
public class P13 extends Fragment {

    private GifImageView gifImageView;
    /**
     * Seconds of rest from timePause; also the scale factor in the progress formula.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Read by every tick of every timer; true makes that timer cancel itself.
     */
    private boolean isPaused = false;
    /**
     * Raised by the arrows before they navigate, and cleared by continue.
     */
    private boolean isCanceled = false;
    /**
     * Last reported milliseconds left; it is 0 before the first tick.
     */
    private long timeRemaining = 0;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;

    //----------------EJERCICIO------------------
    String ejercicio0Name, ejercicioName, ejercicioGif, ejercicioDesc, ejercicioVideo;

    @Override   
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        //---------------DATOS-----------------
        ejercicio0Name = Dia02ActTime.ejercicio12;
        // ejercicio0Name holds ejercicio12, the previous exercise, which the left arrow announces;
        // the others describe exercise 13.
        ejercicioName = Dia02ActTime.ejercicio13;
        ejercicioDesc = Dia02ActTime.desc13;
        ejercicioGif = Dia02ActTime.gif13;
        ejercicioVideo = Dia02ActTime.video13;
        // ------------------------------------------------
        TextView titulo  = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);


        //-----------LOAD GIF-----------------
        gifImageView = view.findViewById(R.id.gifImageView);
        // Loads the gif13 string asynchronously through Glide into the GIF view.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);


        // UBICAR EL TITULO-IMAGEN
        ImageView imagen = view.findViewById(R.id.ejer13);
        imagen.setImageResource(R.drawable.ic_ejercicios);
        imagen.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Fixes the icon height at 100 pixels through its current layout params.
        imagen.getLayoutParams().height = 100;

        // Local copies captured by the info listener and sent as extras to DetailActCls.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail screen pauses the GIF and timer; nothing resumes them on return
                // except continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent =  new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",gif);
                intent.putExtra("video",video);
                startActivity(intent);
            }
        });

        // ----------------------------------
        TextView textPausa  = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timePause is not a plain decimal integer.
        duration = Integer.parseInt(Dia02ActTime.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The rotation flips the direction in which the bar empties.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Text to speech
        ttsManager = new TTSManager();
        // One TTS instance serves every spoken cue on this screen.
        ttsManager.init(getContext());

        // For example, "30" seconds becomes 30 * 1000 = 30000 ms.
        long timeInMillisPause = duration * 1000; // La unidad de timePause es Segundos!

        // Pausa
        ImageView playPause = (ImageView) view.findViewById(R.id.pausa);
        playPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown stops itself on its next tick and keeps timeRemaining for
                // continue.
                isPaused = true;
                // del Audio
                if (sharedPref.getBoolean("voz",true))
                {
                    String pause = getResources().getString(R.string.sn_pause);
                    // Queuing text
                    ttsManager.initQueue(pause);
                }
            }
        });

        // Click izq.
        ImageView pausaBack = (ImageView) view.findViewById(R.id.left);
        pausaBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Stops the countdown so it cannot later load M13 over M12.
                isCanceled = true;
                // del Audio
                if (sharedPref.getBoolean("voz", true))
                {
                    String ejercicio = ejercicio0Name;
                    // Queuing text
                    ttsManager.initQueue(ejercicio);
                }
                // Goes back to M12, whose exercise name was just queued for speech.
                loadFragment(new M12());

            }
        });

        // click derecha
        ImageView pausaForward = (ImageView) view.findViewById(R.id.right);
        pausaForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // del Audio
                if (sharedPref.getBoolean("voz", true))
                {
                    String ejercicio = ejercicioName;
                    // Queuing text
                    ttsManager.initQueue(ejercicio);
                }
                // Jumps straight to M13, skipping the whistle the finished countdown would play.
                loadFragment(new M13());

            }
        });

        //contiunar
        ImageView botoncontiunar = view.findViewById(R.id.continuar);
        botoncontiunar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //audio
                if (sharedPref.getBoolean("voz", true))
                {
                    String ejercicio = getResources().getString(R.string.sn_weiter);
                    // Queuing text
                    ttsManager.initQueue(ejercicio);
                }

                // Clearing both flags before the new timer starts lets its ticks run.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Remaining time saved by the last active tick; every continue click creates its
                // own timer from it.
                long timeInMillis = timeRemaining;
                // Crear un nuevo contador con el tiempo restante
                CountDownTimer timer = new CountDownTimer(timeInMillis, 100){
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished/1000));
                            // The percentage is still based on the full duration, so the bar
                            // resumes where it stopped.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // The resumed countdown goes to M13 with no whistle or spoken name.
                        loadFragment(new M13());
                    }
                };
                // Iniciar el contador
                timer.start();

            }
        });

        // Empezar
        CountDownTimer timer = new CountDownTimer(timeInMillisPause, 100){
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds only, so 4500 ms shows as 4.
                    textView.setText(String.valueOf(millisUntilFinished/1000));
                    // The percent left: with duration 30 and 15000 ms left, 15000 / (30 * 10) =
                    // 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Saved so that continue resumes from this value.
                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                } else {
                    // Cancelling ends the ticks and skips onFinish, so a paused countdown never
                    // reaches M13.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                //-----------------------REPRODUCIR AUDIO--------------------------------//
                // del Pito
                if (sharedPref.getBoolean("pito", true))
                    SoundPool.playWhistle(getContext());
                // del Audio
                if (sharedPref.getBoolean("voz", true))
                {
                    // "pito" and "voz" both count as on when the preference was never saved.
                    String ejercicio = ejercicioName;
                    // Queuing text
                    ttsManager.initQueue(ejercicio);
                }
                // Clears any progress the last tick left behind.
                progressBar.setProgress(0);
                //Cargar el siguiente ejercicio
                loadFragment(new M13());

            }
        };
            // Iniciar el contador
        timer.start();


        // The first countdown is already running when the view is returned.
        return view;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Restarts the GIF only; the countdown remains paused if onPause ran.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detener el GifImageview
        gifImageView.stopAnimation();
        // Going to the background pauses the countdown like the pause button, and only continue
        // resumes it.
        isPaused = true; // Pausar el timer
    }

    /**
     * Swaps the given fragment into R.id.content_main; getActivity() is dereferenced, so the
     * fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
