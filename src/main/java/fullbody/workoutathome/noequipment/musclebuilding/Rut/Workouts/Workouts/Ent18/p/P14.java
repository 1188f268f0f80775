/*
 * Shows the rest pause before the exercise stored in Ent18Activity as ejercicio14, desc14, gif14
 * and video14: title, looping GIF, a seconds label and a progress bar that count down
 * Ent18Activity.timePause seconds, after which a new M14 replaces this fragment. Listeners,
 * lifecycle callbacks and countdowns coordinate only through the fields isPaused, isCanceled and
 * timeRemaining. Each tick either calls cancel() because a flag is set or updates the views and
 * records the time left. Continue starts a fresh countdown from that recorded time, while back and
 * next set both flags and load M13 or M14 straight away. Voice and whistle cues depend on the
 * "voz" and "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent18.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent18.Ent18Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent18.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent18.w.M14;

public class P14 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Seconds parsed from timePause; onCreateView reads it, and so does every tick, where it
     * scales the progress value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Checked on every tick; pause, info, back, next and onPause set it, and continue alone clears
     * it, so a stopped countdown is never resumed except by continue.
     */
    private boolean isPaused = false;
    /**
     * Raised with isPaused by back and next before the fragment switch and lowered again by
     * continue.
     */
    private boolean isCanceled = false;
    /**
     * Stays 0 until the first tick that is not paused, so tapping continue before that gives a
     * countdown of 0 ms.
     */
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante

    String ejercicioGif;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioVideo;
    /**
     * Previous exercise name, announced when back loads M13.
     */
    String ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read from Ent18Activity statics at view creation, so that activity must have filled them
        // first.
        ejercicio0Name = Ent18Activity.ejercicio13;
        ejercicioName = Ent18Activity.ejercicio14;
        ejercicioDesc = Ent18Activity.desc14;
        ejercicioGif  = Ent18Activity.gif14;
        ejercicioVideo = Ent18Activity.video14;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks this position by tinting the ejer14 image red and setting its height to 100
        // pixels.
        ImageView image = root.findViewById(R.id.ejer14);
        image.setImageResource(R.drawable.ic_ejercicios);
        image.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams params = image.getLayoutParams();
        params.height = 100;

        // Locals captured by the info listener, fixed at the values read while building the view.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout layout = root.findViewById(R.id.info);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Showing the details pauses the rest: the next tick cancels the countdown, and
                // the user must tap continue after returning.
                gifImageView.stopAnimation();
                isPaused = true; // Establecer el estado como pausado
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timePause is not a plain integer string.
        duration = Integer.parseInt(Ent18Activity.timePause); // Duración deseada en segundos
        progressBar = root.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Rotate 180 degrees
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // A timePause of "20" gives 20000 ms, for example.
        final long countdownTime = duration * 1000; // Duración en milisegundos

        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();

                // Nothing else stops here; the countdown cancels on its next tick and
                // timeRemaining keeps the last stored value for continue.
                isPaused = true; // Establecer el estado como pausado

                if (sharedPref.getBoolean("voz", true)) {
                    String pausen = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausen);
                }

            }
        });

        ImageView back = root.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raising both flags first means any countdown still running cancels on its next
                // tick rather than touching this screen or going on toward its onFinish.
                isPaused = true; // Establecer el estado como pausado
                isCanceled = true; // Establecer el estado como cancelado

                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = ejercicio0Name;
                    ttsManager.initQueue(mensaje);
                }

                Fragment timerFragment = new M13();
                loadFragment(timerFragment);

            }
        });

        ImageView next = root.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ends the pause early: the coming exercise is announced and M14 loads
                // immediately.
                isPaused = true; // Establecer el estado como pausado
                isCanceled = true; // Establecer el estado como cancelado

                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = ejercicioName;
                    ttsManager.initQueue(mensaje);
                }

                Fragment timerFragment = new M14();
                loadFragment(timerFragment);

            }
        });

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String continua = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continua);
                }

                gifImageView.startAnimation();

                isPaused = false; // Establecer el estado como reanudado
                isCanceled = false; // Quitar el estado de cancelado

                // Comenzar a reanudar el temporizador
                long remainingTime = timeRemaining; // Usar el tiempo restante obtenido durante la pausa
                // Same tick logic as the first countdown, but when it finishes it only loads M14,
                // with no whistle, spoken name or progress reset.
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Verifica si isPaused es true antes de actualizar el progreso
                        if (isPaused || isCanceled) {
                            // Detener el temporizador si isPaused es true o isCanceled es true
                            cancel();
                        } else {
                            // Integer seconds, truncated: 4999 ms shows "4".
                            textView.setText("" + millisUntilFinished / 1000);
                            // Actualiza el progreso del progressBar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Almacenar el tiempo restante
                        }
                    }

                    @Override
                    public void onFinish() {


                        Fragment timerFragment = new M14();
                        loadFragment(timerFragment);


                    }
                }.start();

            }
        });


        // Starts immediately when the view is created, with a 100 ms interval argument, before
        // onStart.
        new CountDownTimer(countdownTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Verifica si isPaused es true antes de actualizar el progreso
                if (isPaused || isCanceled) {
                    // Detener el temporizador si isPaused es true o isCanceled es true
                    cancel();
                } else {
                    textView.setText("" + millisUntilFinished / 1000);
                    // Actualiza el progreso del progressBar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Almacenar el tiempo restante
                }
            }

            @Override
            public void onFinish() {
                // A missing preference counts as on for both the whistle and the voice.
                if (sharedPref.getBoolean("pito", true)) {
                    // Reproducir el sonido de "pito" aquí
                    SoundPool.playWhistle(getContext());

                }

                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = ejercicioName;
                    ttsManager.initQueue(mensaje);
                }

                progressBar.setProgress(0);

                Fragment timerFragment = new M14();
                loadFragment(timerFragment);

            }
        }.start();

        return root ;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Resumes the GIF on every start, but the countdown stays halted until continue is tapped.
        gifImageView.startAnimation();

    }

    @Override
    public void onStop() {
        super.onStop();
        // When the fragment is stopped, stop the GIF animation
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Going to the background or to the detail activity stops the countdown through this flag;
        // no callback restarts it.
        isPaused = true; // Establecer el estado como pausado
    }


    public void loadFragment(Fragment fragment) {
        // Replaced without addToBackStack, so the back button cannot reopen this pause;
        // getActivity() is non-null only while the fragment is attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
