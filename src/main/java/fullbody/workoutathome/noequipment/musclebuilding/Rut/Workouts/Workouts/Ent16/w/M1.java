package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent16.w;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent16.Ent16Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent16.p.P2;

/**
 * Timed screen for the first exercise of this routine; when the countdown ends or the right arrow
 * is tapped, it hands over to P2.
 */
public class M1 extends Fragment {

    private TTSManager ttsManager = null;

    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Filled from static fields of Ent16Activity in onCreateView, so they only hold values once
     * the view has been created.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    /**
     * Name of the following exercise, spoken together with the R.string.pausa text when this
     * screen moves on to P2.
     */
    String ejercicioNext;
    /**
     * Seconds per exercise, parsed from Ent16Activity.timeSerie; also the divisor behind the
     * progress percentage.
     */
    private int duration;
    /**
     * Checked on every tick; once it is true, the running timer cancels itself at its next tick,
     * within about 100 ms.
     */
    private boolean isPaused = false;

    /**
     * Set only when leaving for another fragment, so a timer whose tick is still pending stops
     * instead of updating this screen.
     */
    private boolean isCanceled = false;

    /**
     * Milliseconds left at the last tick while running; continuar starts a new timer from this
     * value.
     */
    private long timeRemaining = 0;


    private SharedPreferences sharedPref;


    public M1() {
        // Constructor del fragmento
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflar la vista del fragmento
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Slot 01 supplies this screen, and slot 02 supplies the next exercise's name.
        ejercicio = Ent16Activity.ejercicio01; // obtenemos los datos del ejercicio desde Ent16Activity
        desc = Ent16Activity.desc01;
        gif = Ent16Activity.gif01;
        video = Ent16Activity.video01;
        ejercicioNext = Ent16Activity.ejercicio02;

        TextView titulo = view.findViewById(R.id.titulo); // Obtener referencia al TextView del layout
        titulo.setText(ejercicio); // Establecer el nombre del ejercicio en el TextView


        gifImageView = view.findViewById(R.id.gifImageView); // Obtener referencia al GifImageView del layout
        // Cargar el gif de ejercicio en la vista de GIF usando Glide
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies so the click listener below can capture them and send them as Intent
        // extras.
        final String titu=ejercicio;
        final String des=desc;
        final String g=gif;
        final String v=video;

        ImageView imageView = view.findViewById(R.id.ejer1); // Obtener referencia al ImageView del layout

        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Raw pixels, not dp, so the drawn size depends on screen density.
        params.height = 100; // establecer la altura en píxeles

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening the detail screen pauses the countdown as well, so it does not keep
                // running behind DetailActCls.
                gifImageView.stopAnimation();
                isPaused = true;
                // Crear un Intent para iniciar DetailActCls
                Intent intent = new Intent(getContext(), DetailActCls.class);

                // Pasar el título, la descripción, el gif y el video como extras
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                // Iniciar DetailActCls
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // Throws NumberFormatException if timeSerie is not a plain integer string.
        duration=Integer.parseInt(Ent16Activity.timeSerie);


        // Botón continuar: reanudar el temporizador con el tiempo restante
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resume. There is no timer object to restart: the old one cancelled itself when
                // it saw isPaused, so a new one is built from timeRemaining.
                gifImageView.startAnimation();
                isPaused = false; // ponemos isPaused a falso
                isCanceled = false; // ponemos isCanceled a falso

                // If the screen was paused before the first tick, this is still 0.
                long initialTime = timeRemaining; // utilizamos timeRemaining como el tiempo inicial
                new CountDownTimer(initialTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) { // si isPaused es falso y isCanceled es falso, continuamos el temporizador
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of the exercise left, e.g. duration 30: 15000 ms /
                            // (30*10) = 50. Because this is integer division it runs from 100 down
                            // toward 0.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // actualizamos el tiempo restante
                        } else { // si isPaused o isCanceled es verdadero, cancelamos el temporizador
                            cancel();
                        }
                    }

                    public void onFinish() {
                        M1.this.onCountdownFinish(); // llamamos al método onCountdownFinish cuando el temporizador finalice
                    }
                }.start(); // iniciamos el temporizador inmediatamente

                // The "voz" preference defaults to true, so voice prompts are on unless they were
                // turned off.
                if (sharedPref.getBoolean("voz", true)) {
                // Anunciar por voz la reanudación
                String mensaje = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(mensaje);                
                }

            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
// Anunciar por voz la pausa
                String mensaje = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(mensaje);
                }
                isPaused = true; // establecemos el estado del contador como pausado
            }
        });

        // Here left behaves just like pausa; it does not move to another screen.
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
// Anunciar por voz la pausa
                String mensaje = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(mensaje);
                }
                isPaused = true; // establecemos el estado del contador como pausado
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before replacing the fragment, so the live timer cancels
                // instead of firing onCountdownFinish and loading P2 a second time.
                isPaused = true;
                isCanceled = true; // ponemos isCanceled a verdadero

                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.pausa);

                    String str1=mensaje;
                    String str2=ejercicioNext;
                    // The next exercise's name is appended straight after the pausa string, with
                    // no separator added here.
                    String result=str1+str2;

// Anunciar por voz el siguiente ejercicio
                    ttsManager.initQueue(result);
                }

                loadFragment(new P2());
            }
        });


        progressBar = view.findViewById(R.id.progressBar);

        // Turning the bar 180 degrees makes the decreasing progress value shrink toward the other
        // end.
        progressBar.setRotation(180); // invertir el orden de progreso

        textView = view.findViewById(R.id.timer); // Obtener referencia al TextView del layout


        // Created before either timer starts, because the click listeners and onCountdownFinish
        // queue speech through it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

// Inicializar y comenzar el CountDownTimer
long totalDuration = duration*1000; // multiplicamos por 1000 para convertir los segundos en milisegundos
        // progressBar and textView are assigned above so they are not null when this timer's ticks
        // use them.
        CountDownTimer countDownTimer = new CountDownTimer(totalDuration, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) { // si isPaused es falso y isCanceled es falso, continuamos el temporizador
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // actualizamos el tiempo restante
                } else { // si isPaused o isCanceled es verdadero, cancelamos el temporizador
                    cancel();
                }
            }
            public void onFinish() {
                M1.this.onCountdownFinish(); // llamamos al método onCountdownFinish cuando el temporizador finalice
            }
        };

        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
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
        // Leaving the screen pauses the countdown; it only resumes when continuar is tapped.
        isPaused = true;
    }


    /**
     * Reached only when a timer runs down without being cancelled: it clears the bar, plays the
     * whistle and voice cue according to the "pito" and "voz" preferences, and then moves to P2.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        // Obtener el estado del sonido "pitido" desde SharedPreferences
        if (sharedPref.getBoolean("pito", true)) {
// Reproducir el silbato

            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
// Anunciar por voz el siguiente ejercicio
        String mensaje = getResources().getString(R.string.pausa);

                    String str1=mensaje;
                    String str2=ejercicioNext;
                    String result=str1+str2;


        ttsManager.initQueue(result);
        }

        loadFragment(new P2());
    }




//Metodo para cambiar entre fragments
    public void loadFragment(Fragment fragment) {
        // getActivity() is null if the fragment is detached at that moment.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment); // Reemplazar el fragmento actual por el nuevo fragmento
        transaction.commit(); // Aplicar la transacción
    }
}
