/*
 * Shows the get-ready pause before the second exercise of the M04Act routine. It reads that
 * exercise's name, description, GIF and video from M04Act's static fields, counts down
 * M04Act.timePause seconds, and then replaces itself with M2. The timers and the buttons share
 * isPaused, isCanceled and timeRemaining. Pausing, opening details, navigating or a lifecycle
 * pause sets a flag, and the running timer cancels itself on its next tick. Continuar builds a
 * fresh timer from the saved time, while back and next jump to M1 or M2 and can announce the
 * target by text to speech.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent04.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent04.M04Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent04.exercise.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent04.w.M2;

public class P2 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Name of the previous exercise (M04Act.ejercicio01), spoken only when the back button is
     * pressed.
     */
    String ejercicio0Name;
    private SharedPreferences sharedPref;
    /**
     * Pause length in whole seconds, parsed from M04Act.timePause; Integer.parseInt throws
     * NumberFormatException if that text is null or not a plain integer, aborting view creation.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, back, next and onPause, and cleared only by continuar; every timer tick
     * checks it.
     */
    private boolean isPaused = false;
    /**
     * Set only by back and next, so a navigation stops the running timer before it can reach
     * onFinish and load M2 over the chosen fragment.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unflagged; continuar restarts from this
     * value.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // M04Act's static fields must be filled before this fragment is shown: index 01 is the
        // previous exercise, 02 is this one.
        ejercicio0Name = M04Act.ejercicio01;
        ejercicioName = M04Act.ejercicio02;
        ejercicioDesc = M04Act.desc02;
        ejercicioGif = M04Act.gif02;
        ejercicioVideo = M04Act.video02;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide.with(this) ties the load to this fragment's lifecycle, so the GIF arrives
        // asynchronously after the view is returned.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // ejer2 corresponds to this being the second exercise; P3 marks ejer3 the same way.
        ImageView imageView = view.findViewById(R.id.ejer2);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // Establece la altura de la imagen en 100 píxeles
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // The params object is changed in place, and the value is raw pixels rather than dp, so
        // the on-screen size varies with density.
        layoutParams.height = 100; // Altura en píxeles

        // Copied into locals so the lambda below captures the values read at view creation.
        String titulo = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        LinearLayout clickableLayout = view.findViewById(R.id.info);
        clickableLayout.setOnClickListener(v -> {
            // Opening the details counts as a pause: the running timer cancels on its next tick
            // and stays stopped until continuar is pressed.
            gifImageView.stopAnimation();
            isPaused = true;
            //instruccion lanzar otro activity
            Intent intent = new Intent(getContext(), DetailActCls.class);
            // put our stuff
            intent.putExtra("titulo", titulo);
            intent.putExtra("desc", desc);
            intent.putExtra("gif", gif);
            intent.putExtra("video", video);
            startActivity(intent);
        });

        //text descanso
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Obtener preferencias compartidas:valores constantes
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //obtener tiempo pausa
        duration = Integer.parseInt(M04Act.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar is drawn from the opposite side while the tick formula
        // lowers it from 100 toward 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // One TTS instance per view creation; pause, continue, back, next and the initial timer's
        // finish all queue speech through it.
        ttsManager.init(getContext());

        // Multiplied in int arithmetic before widening to long; a timePause of "30" gives 30000
        // ms.
        long durationInMillis = duration * 1000;

        // Implementación de funcionalidades

        //pause
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pausar el temporizador o detener el procesamiento de la barra de progreso
                isPaused = true;
                // Verificar si las preferencias están habilitadas
                if (sharedPref.getBoolean("voz", true)) {
                    // The "voz" preference defaults to true, so speech is on unless it was
                    // explicitly turned off.
                    String mensaje = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mensaje);
                }
            }
        });
        //left
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar el temporizador

                isPaused = true;
                // Both flags are set so the timer cannot fire onFinish and replace the fragment
                // that this button loads.
                isCanceled = true;

                // Verificar si las preferencias están habilitadas
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the previous exercise, matching the back target.
                    String mensaje = ejercicio0Name;
                    ttsManager.initQueue(mensaje);
                }

                //instruccion lanzar fragment atras: M1
                M1 m1 = new M1();
                loadFragment(m1);

            }
        });

        //right
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar el temporizador

                isPaused = true;
                isCanceled = true;

                // Verificar si las preferencias están habilitadas
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the exercise this pause precedes, the same name the initial timer's
                    // onFinish announces.
                    String mensaje = ejercicioName;
                    ttsManager.initQueue(mensaje);
                }

                //instruccion lanzar fragment siguiente: M2
                M2 m2 = new M2();
                loadFragment(m2);

            }
        });

        //continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reanudar el temporizador

                // Verificar si las preferencias están habilitadas
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(mensaje);
                }

                // Clearing both flags lets the new timer's ticks run; the old timer already
                // cancelled itself on the tick after it was flagged.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Example: paused with 12400 ms left in a 30-second pause, the new timer first
                // shows 12 and progress 12400/300 = 41.
                long remainingTime = timeRemaining;

                // Uses the same tick logic as the initial timer, so it also stops when flagged and
                // keeps timeRemaining current for a later continuar.
                CountDownTimer countDownTimer = new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // Unlike the initial timer, this finish plays no whistle, speaks nothing and
                    // does not zero the bar before loading M2.
                    @Override
                    public void onFinish() {

                        //instruccion lanzar fragment siguiente: M2
                        M2 m2 = new M2();
                        loadFragment(m2);

                    }
                };

                countDownTimer.start();

            }
        });

        // Crear un temporizador
        CountDownTimer countDownTimer = new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                // A flagged tick only cancels, updating neither the display nor timeRemaining, so
                // timeRemaining keeps the last unflagged value.
                if (isPaused || isCanceled) {
                    cancel();
                } else {

                    // Integer division truncates, so 29950 ms shows 29.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // duration*10 is one percent of the pause in ms, so this gives the percentage
                    // left: with duration 30, 15000 ms gives 15000/300 = 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;

                }
            }

            // Reached only if no flag stopped the timer; the whistle ("pito") and voice ("voz")
            // each follow their own preference, and both default to on.
            @Override
            public void onFinish() {

                //obtener el valor de la configuración toque al finalizar
                if (sharedPref.getBoolean("pito", true)) {
                    // Reproducir el sonido de pitido
                    SoundPool.playWhistle(getContext());
                }

                // Verificar si las preferencias están habilitadas
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = ejercicioName;
                    ttsManager.initQueue(mensaje);
                }

                // Vaciar la barra de progreso
                progressBar.setProgress(0);
                //instruccion lanzar fragment siguiente: M2
                M2 m2 = new M2();
                // Moves on to M2 automatically when the pause runs out.
                loadFragment(m2);

            }
        };

        // Iniciar el temporizador
        countDownTimer.start();

        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF when the fragment becomes visible again, for example after
        // returning from DetailActCls; the countdown stays stopped.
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
        // Leaving the screen also pauses the countdown, so after returning it waits for continuar.
        gifImageView.stopAnimation();
        // Pausar el temporizador o detener el procesamiento de la barra de progreso
        isPaused = true;
    }

    //para ir a otro fragment -- Back/Next
    public void loadFragment(Fragment categoryFragment) {
        // Replaces whatever is in content_main with the given fragment without adding a back stack
        // entry; commit() schedules the change rather than applying it immediately.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, categoryFragment);
        fragmentTransaction.commit();
    }
}
