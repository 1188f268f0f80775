/*
 * Runs the rest period before exercise 12 of the Ent07 workout. It shows that exercise's title and
 * GIF from static fields of Ent07Activity and counts down timePause seconds before opening M12.
 * All timers started here poll the shared isPaused and isCanceled flags and stop themselves when
 * either is set, and each tick stores the time left in timeRemaining. Pressing continue starts a
 * new timer from that stored time. The left and right buttons cancel the countdown and jump to M11
 * or M12, and the "voz" and "pito" preferences decide whether speech and the whistle play.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent07.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent07.Ent07Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent07.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent07.w.M12;

public class P12 extends Fragment {

    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * A tick that sees either flag set cancels its own timer, so any handler can stop the
     * countdown just by setting one of them.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated on each tick that is not cancelled. This is the only way the paused countdown's
     * position carries over to the timer started by the continue button.
     */
    private long timeRemaining = 0;
    String ejercicio0Name, ejercicioGif, ejercicioName, ejercicioVideo, ejercicioDesc;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //En onCreateView generamos el contenido del framento a partir de un layout que incluya un GifImageView
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise (11) gives only the name spoken by the left button. Everything
        // else shown here belongs to exercise 12.
        ejercicio0Name= Ent07Activity.ejercicio11;
        ejercicioName= Ent07Activity.ejercicio12;
        ejercicioDesc= Ent07Activity.desc12;
        ejercicioGif= Ent07Activity.gif12;
        ejercicioVideo= Ent07Activity.video12;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //GIF
        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Buscar el ImageView utilizando su ID
        ImageView imageView = v.findViewById(R.id.ejer12);
        // Establecer el ícono en el ImageView
        int iconResource = R.drawable.ic_ejercicios;
        imageView.setImageResource(iconResource);
        // Establecer el color en el ImageView
        int colorResource = R.color.color_rojo_dark;
        int color = ContextCompat.getColor(getContext(), colorResource);
        imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        // Obtener los parámetros de diseño del ImageView
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Establecer la altura deseada (en píxeles)
        int height = 100;
        // Assigned before the view is attached, so the new height takes effect on the first layout
        // without any explicit relayout.
        layoutParams.height = height;

        // Copied into effectively final locals that the info listener below reads.
        String titu= ejercicioName;
        String des= ejercicioDesc;
        String g= ejercicioGif;
        String v2= ejercicioVideo;

        final LinearLayout infoEjercicio = v.findViewById(R.id.info);
        infoEjercicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown stops while the details activity is shown and does not restart by
                // itself when the user comes back; the continue button restarts it.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v2);
                startActivity(intent);

            }
        });

        TextView texto = v.findViewById(R.id.textPausa);
        texto.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Rest length in whole seconds. A non-numeric timePause makes parseInt throw
        // NumberFormatException here, before any timer is created.
        duration = Integer.parseInt(Ent07Activity.timePause);
        progressBar = v.findViewById(R.id.progressBar);
        // The rotation reverses the fill direction, so the bar shrinks from the other end as the
        // remaining percentage falls.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        //Integração TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds are turned into milliseconds for the timer, so a 20-second rest is 20000 ms.
        long millisInTotal = duration * 1000; //Milisegundos

        // Configurar la acción del botón de pausa
        ImageView pausarBtn = v.findViewById(R.id.pausa);
        pausarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar el temporizador
                gifImageView.stopAnimation();
                isPaused = true;
                // getBoolean falls back to true, so speech is on by default.
                if (sharedPref.getBoolean("voz", true)) {
                    String string= getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(string);
                }
            }
        });

        // Configurar la acción del botón de ejercicio anterior
        ImageView ejercicioAnteior = v.findViewById(R.id.left);
        ejercicioAnteior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar el temporizador
                isPaused = true;
                // Both flags are set so the current timer cancels itself and never reaches the
                // onFinish that would also load M12.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String texto= ejercicio0Name;
                    ttsManager.initQueue(texto);
                }
                // Returns to the screen for exercise 11, leaving this rest period early.
                loadFragment(new M11());
            }
        });
        // Configurar la acción del botón de ejercicio siguiente
        ImageView ejercicioSiguiente = v.findViewById(R.id.right);
        ejercicioSiguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar el temporizador
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String texto= ejercicioName;
                    ttsManager.initQueue(texto);
                }
                // Ends the rest early and opens the screen for exercise 12 directly.
                loadFragment(new M12());
            }
        });

        ImageView continuarBtn = v.findViewById(R.id.continuar);
        continuarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String string= getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(string);
                }
                // Continuar el temporizador
                gifImageView.startAnimation();
                // The flags are cleared first; the new timer's ticks read them and would cancel it
                // straight away if either were still set.
                isPaused = false;
                isCanceled = false;
                // Starts from the last saved remaining time, so a pause at 7400 ms resumes at 7400
                // ms. The 100 ms interval matches the main timer.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        }else{
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Actualizar la progressBar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    public void onFinish() {
                        loadFragment(new M12());
                    }
                }.start();
            }
        });


        // Starts as soon as the layout is built. Its ticks refresh the seconds label and the bar,
        // and its finish moves on to M12.
        new CountDownTimer(millisInTotal, 100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                }else{
                    // Truncating integer division shows 4999 ms as "4".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualizar la progressBar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {

                // Like "voz", the "pito" key defaults to true, so the whistle plays unless it has
                // been turned off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String texto= ejercicioName;
                    ttsManager.initQueue(texto);
                }
                // Setting the bar to 0 leaves it empty on finish, whatever value the last tick
                // reported.
                progressBar.setProgress(0);
                loadFragment(new M12());
            }
        }.start();

        return v;

    }

    @Override
    public void onStart() {
        super.onStart();

        //En onStart usamos el GifImageView de fragment_clase_ejercicio_pause para iniciar la animación.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();

        //En onStop lo usamos para detener la animación.
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();

        gifImageView.stopAnimation();
        // isPaused is also set on pause, so the countdown stops whenever the fragment leaves the
        // foreground.
        isPaused = true;
    }

    /**
     * Replaces the fragment in the content_main container with the given one. getActivity() is
     * null once detached, so this must run while the fragment is still attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
