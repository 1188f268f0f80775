/*
 * Runs the rest countdown before exercise fourteen of day three, then switches the host screen to
 * M14 when it ends. onCreateView reads the exercise's texts and media from static fields of
 * Dia03ActTime, binds the views, starts a CountDownTimer over the pause length and wires the
 * buttons. The timers and the click listeners share isPaused, isCanceled and timeRemaining.
 * Pausing, opening info, navigating or onPause raises a flag, so the running timer cancels at its
 * next tick. The continue button clears both flags and starts a fresh timer from timeRemaining.
 * Every screen change goes through loadFragment, which replaces the content_main container.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia3.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia3.Dia03ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia3.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia3.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P14 extends Fragment {
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Name of the exercise before this one, read from ejercicio13 and spoken when the left button
     * returns to M13.
     */
    String ejercicio0Name;

    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    /**
     * Pause length in whole seconds, parsed from Dia03ActTime.timePause; it also scales the
     * progress bar, so a value of zero would make the division by duration * 10 throw if a tick
     * ran.
     */
    private int duration;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Set by pause, info, both navigation buttons and onPause; checked on every tick so a running
     * timer cancels instead of updating the views.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the left and right buttons, which also leave this screen; cleared again by
     * continue.
     */
    private boolean isCanceled = false; // Variable de estado para indicar si se canceló o no
    /**
     * Milliseconds left at the last unpaused tick; continue restarts from this value, so a pause
     * at 12400 ms resumes at 12400 ms rather than at the full duration.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates the pause layout it shares with P15 without attaching it; the fragment manager
        // adds the returned view to the container.
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // All exercise data comes from static fields of Dia03ActTime, which must hold values
        // before this fragment is created.
        ejercicio0Name = Dia03ActTime.ejercicio13;
        ejercicioName = Dia03ActTime.ejercicio14;
        ejercicioDesc = Dia03ActTime.desc14;
        ejercicioGif = Dia03ActTime.gif14;
        ejercicioVideo = Dia03ActTime.video14;

        TextView textView0 = rootView.findViewById(R.id.titulo);
        textView0.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide fills the image view asynchronously, tied to this fragment's lifecycle.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView imageEjer = rootView.findViewById(R.id.ejer14);
        imageEjer.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN tints only the icon's opaque pixels with the dark red colour, marking exercise
        // fourteen.
        imageEjer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Height is in pixels and is set before the first layout pass, so it takes effect when the
        // view is first measured.
        imageEjer.getLayoutParams().height = 100;

        // Local copies are captured by the anonymous info listener and hold the values as read
        // here.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the countdown the same way the pause button
                // does; onPause also raises the flag once the new activity covers this one.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException unless timePause is a plain integer string; "30" gives a 30
        // second rest.
        duration = Integer.parseInt(Dia03ActTime.timePause); // convertir el valor a entero
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating the bar half a turn makes the shrinking progress value drain toward the
        // opposite end.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The product is computed in int and only then widened to long; 30 seconds gives 30000 ms.
        long milis = duration * 1000; // convertir a milisegundos

        // Obtener referencia al botón de pausa
        ImageView btnPausa = rootView.findViewById(R.id.pausa);

        // Establecer el listener del botón de pausa
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag is set; the running timer sees it on its next 100 ms tick and
                // cancels, keeping timeRemaining from the tick before.
                isPaused = true;

                // Voice prompts stay on unless the "voz" preference is stored as false; the same
                // check guards every spoken text here.
                if (sharedPref.getBoolean("voz", true)) {
                    // Reproducir el sonido de pausa
                    String ejer = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ejer);
                }
            }
        });

        ImageView btnLeft = rootView.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised before the fragment is replaced, so this screen's timer
                // stops updating and cancels at its next tick.
                isPaused = true;
                // Establecer el indicador de cancelación a verdadero
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String ejer = ejercicio0Name;
                    ttsManager.initQueue(ejer);
                }

                // Goes back to M13 after announcing the previous exercise's name.
                loadFragment(new M13());
            }
        });

        ImageView btnRight = rootView.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Establecer el indicador de cancelación a verdadero
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String ejer = ejercicioName;
                    ttsManager.initQueue(ejer);
                }

                // Skips the rest of the pause and opens M14 directly, announcing this exercise's
                // name as the finished countdown would.
                loadFragment(new M14());
            }
        });

        ImageView btnConti = rootView.findViewById(R.id.continuar);
        btnConti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    // Reproducir el sonido de continuar
                    String conti = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(conti);
                }
                // Clearing both flags lets the new timer's ticks run; the timer that was running
                // when the pause began cancelled itself at the tick that saw the flag.
                gifImageView.startAnimation();
                isPaused = false; // establecer el estado de pausa en falso para continuar el temporizador
                isCanceled = false; // establecer el indicador de cancelación en falso para continuar el temporizador

                long adjustedMilis = timeRemaining;
                // Restarts from timeRemaining with the same 100 ms step; progress still divides by
                // the original duration, so 12400 ms left of 30 s shows 41.
                new CountDownTimer(adjustedMilis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) { // Verificar el estado de pausa y cancelación
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10)); // porcentaje restante (0-100)
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                        else {
                            // Si se cancela, salir del bucle llamando a cancel()
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This resumed timer only loads M14 when it ends, with no whistle or
                        // speech, unlike the first timer's onFinish.
                        loadFragment(new M14());
                    }

                }.start();
            }
        });

        // The first countdown starts as soon as the view is created, covers the full pause and
        // ticks every 100 ms.
        new CountDownTimer(milis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) { // Verificar el estado de pausa y cancelación
                    // Integer division shows whole seconds rounded down; 29950 ms displays 29.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Dividing by duration * 10 turns milliseconds into a percentage of the pause:
                    // with 30 s, 15000 ms gives 15000 / 300 = 50.
                    int progress = (int) (millisUntilFinished / (duration * 10)); // porcentaje restante (0-100)
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
                else {
                    // Si se cancela, salir del bucle llamando a cancel()
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle plays unless the "pito" preference is stored as false.
                if (sharedPref.getBoolean("pito", true)) {
                    // Reproducir el sonido del pito
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    // Reproducción del TTS del título del ejercicio.
                    String ejer = ejercicioName;
                    ttsManager.initQueue(ejer);
                }

                // Empties the bar explicitly, since the last tick may have left a small nonzero
                // value.
                progressBar.setProgress(0);

                // The fragment must still be attached here, because loadFragment reaches the
                // fragment manager through getActivity().
                loadFragment(new M14());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes the GIF whenever the fragment becomes visible; the countdown stays halted until
        // continue is pressed, since nothing here clears isPaused.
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
        // Leaving the foreground halts the countdown through the same flag the pause button sets.
        isPaused = true; // establecer el estado de pausa en verdadero para detener el temporizador
    }

    // Método para cargar el fragmento en el contenedor
    public void loadFragment(Fragment fragment) {
        // Crea una nueva transacción de fragmento
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Agrega el nuevo fragmento al contenedor, reemplazando el anterior
        fragmentTransaction.replace(R.id.content_main, fragment);
        // Confirma la transacción
        fragmentTransaction.commit();
    }

}
