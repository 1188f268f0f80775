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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent16.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent16.p.P11;

/**
 * Timed screen for exercise 10; left goes to P10, and right or the end of the countdown goes to
 * P11.
 */
public class M10 extends Fragment {

    private TTSManager ttsManager = null;

    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    String ejercicio;
    String desc;
    String gif;
    String video;
    /**
     * Slot 11 name, spoken on right or when the countdown ends; left speaks the current exercise
     * instead.
     */
    String ejercicioNext;
    /**
     * Seconds per exercise from Ent16Activity.timeSerie; also the divisor for the progress
     * percentage.
     */
    private int duration;
    /**
     * When it is set, the running timer cancels itself at its next tick, within about 100 ms.
     */
    private boolean isPaused = false;

    /**
     * Set only when navigating away, so a pending tick cannot update this screen or trigger
     * onCountdownFinish.
     */
    private boolean isCanceled = false;

    /**
     * Milliseconds left at the last running tick; continuar starts from this value and it stays 0
     * if no tick has happened.
     */
    private long timeRemaining = 0;


    private SharedPreferences sharedPref;


    public M10() {
        // Constructor del fragmento
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflar la vista del fragmento
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Slot 10 supplies this screen, and slot 11 supplies the next exercise's name.
        ejercicio = Ent16Activity.ejercicio10; // obtenemos los datos del ejercicio desde Ent16Activity
        desc = Ent16Activity.desc10;
        gif = Ent16Activity.gif10;
        video = Ent16Activity.video10;
        ejercicioNext = Ent16Activity.ejercicio11;

        TextView titulo = view.findViewById(R.id.titulo); // Obtener referencia al TextView del layout
        titulo.setText(ejercicio); // Establecer el nombre del ejercicio en el TextView


        gifImageView = view.findViewById(R.id.gifImageView); // Obtener referencia al GifImageView del layout
        // Cargar el gif de ejercicio en la vista de GIF usando Glide
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies that the info click listener captures for the Intent extras.
        final String titu=ejercicio;
        final String des=desc;
        final String g=gif;
        final String v=video;

        ImageView imageView = view.findViewById(R.id.ejer10); // Obtener referencia al ImageView del layout

        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Raw pixels, not dp.
        params.height = 100; // establecer la altura en píxeles

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // The countdown pauses while DetailActCls is open.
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


        // Throws NumberFormatException if timeSerie is not an integer string.
        duration=Integer.parseInt(Ent16Activity.timeSerie);


        // Botón continuar: reanudar el temporizador con el tiempo restante
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The earlier timer has already cancelled itself, so a fresh one is started from
                // timeRemaining.
                gifImageView.startAnimation();
                isPaused = false; // ponemos isPaused a falso
                isCanceled = false; // ponemos isCanceled a falso

                long initialTime = timeRemaining; // utilizamos timeRemaining como el tiempo inicial
                new CountDownTimer(initialTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) { // si isPaused es falso y isCanceled es falso, continuamos el temporizador
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage remaining, e.g. duration 40: 20000 / (40*10) = 50,
                            // falling from 100 toward 0.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // actualizamos el tiempo restante
                        } else { // si isPaused o isCanceled es verdadero, cancelamos el temporizador
                            cancel();
                        }
                    }

                    public void onFinish() {
                        M10.this.onCountdownFinish(); // llamamos al método onCountdownFinish cuando el temporizador finalice
                    }
                }.start(); // iniciamos el temporizador inmediatamente

                // Voice prompts default to on when "voz" has never been stored.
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

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the fragment is replaced, so the live timer cannot
                // also call onCountdownFinish and load P11.
                isPaused = true;
                isCanceled = true; // ponemos isCanceled a verdadero

                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.pausa);

                    String str1=mensaje;
                    // Unlike right, this speaks the current exercise's name while going to P10.
                    String str2=ejercicio;
                    String result=str1+str2;

// Anunciar por voz el ejercicio actual
                    ttsManager.initQueue(result);
                }

                loadFragment(new P10());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same cancellation order as left, so P11 is loaded only once.
                isPaused = true;
                isCanceled = true; // ponemos isCanceled a verdadero

                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.pausa);

                    String str1=mensaje;
                    String str2=ejercicioNext;
                    String result=str1+str2;

// Anunciar por voz el siguiente ejercicio
                    ttsManager.initQueue(result);
                }

                loadFragment(new P11());
            }
        });


        progressBar = view.findViewById(R.id.progressBar);

        // The rotated bar shrinks toward the opposite end as the percentage falls.
        progressBar.setRotation(180); // invertir el orden de progreso

        textView = view.findViewById(R.id.timer); // Obtener referencia al TextView del layout


        // Must exist before any listener or timer finish queues speech.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

// Inicializar y comenzar el CountDownTimer
long totalDuration = duration*1000; // multiplicamos por 1000 para convertir los segundos en milisegundos
        // progressBar and textView are assigned before start() because the ticks write to them.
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
                M10.this.onCountdownFinish(); // llamamos al método onCountdownFinish cuando el temporizador finalice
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
        // Going to the background pauses the countdown until continuar is tapped.
        isPaused = true;
    }


    /**
     * Runs only when a timer finishes without cancelling: it clears the bar, gives the optional
     * whistle and voice cue, and moves to P11.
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

        loadFragment(new P11());
    }




//Metodo para cambiar entre fragments
    public void loadFragment(Fragment fragment) {
        // getActivity() is null if the fragment is detached when this runs.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment); // Reemplazar el fragmento actual por el nuevo fragmento
        transaction.commit(); // Aplicar la transacción
    }
}
