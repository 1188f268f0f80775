package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent05.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent05.M2_5Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent05.exercise.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent05.exercise.M9;

/**
 * Rest countdown shown before exercise 09 (M9) of routine M2_5. The countdown runs every 100 ms on
 * the pause time from M2_5Activity, then opens M9. isPaused or isCanceled make the running timer
 * cancel itself on its next tick. timeRemaining keeps the milliseconds left so continue can start
 * a new timer from there.
 */
public class P9 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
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
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Obtener el ejercicio anterior y el actual desde la actividad
        ejercicio0Name = M2_5Activity.ejercicio08;
        // ejercicio0Name is exercise 08, the one spoken when going back. The other fields describe
        // exercise 09, which follows this rest.
        ejercicioName = M2_5Activity.ejercicio09;
        ejercicioDesc = M2_5Activity.desc09;
        ejercicioGif = M2_5Activity.gif09;
        ejercicioVideo = M2_5Activity.video09;

        // Muestra el nombre del ejercicio activo
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // Cargar GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        // The animation is driven by onStart, onStop, onPause and the buttons, not by this load.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // ____ICONO____
        // Obtener la referencia al ImageView
        ImageView setIcon = view.findViewById(R.id.ejer9);
        // Establecer la imagen desde recursos
        setIcon.setImageResource(R.drawable.ic_ejercicios);
        // Definir el color mediante un color resource
        int color = R.color.color_rojo_dark;
        // Establecer el filtro de color con el modo de mezcla deseado
        setIcon.setColorFilter(ContextCompat.getColor(getContext(), color), android.graphics.PorterDuff.Mode.SRC_IN);
        // ------------
        // Definir la altura deseada en píxeles
        int heightInPixels = 100;
        // Obtener los LayoutParams del ImageView
        ViewGroup.LayoutParams layoutParams = setIcon.getLayoutParams();
        // Establecer la nueva altura
        layoutParams.height = heightInPixels;
        // ____________

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        // Opening details pauses the countdown through isPaused. Returning does not resume it;
        // only the continue button does.
        LinearLayout gneral = view.findViewById(R.id.info);
        gneral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener el tiempo y el gif mientras se muestra el detalle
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

        TextView textPause = view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        // SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtener el valor del descanso desde la actividad
        duration = Integer.parseInt(M2_5Activity.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains in the opposite direction as progress drops.
        progressBar.setRotation(180); // Invertir la animacion
        textView = view.findViewById(R.id.timer);

        // Inicia texto a voz
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Tiempo duracion descanso
        long milisecond = duration * 1000;


        // Boton pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener el tiempo y el gif mientras esta en pausa
                gifImageView.stopAnimation();
                isPaused = true;

                // "voz" and "pito" are read with a default of true, so sound is on until turned
                // off.
                if (sharedPref.getBoolean("voz", true)) {
                    // Obtener una cadena de recursos de cadena (string)
                    String stringText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(stringText);
                }
            }
        });

        // Boton regreso al ejercicio anterior
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags makes the current timer cancel itself on its next tick,
                // rather than finishing and loading M9 over the new screen.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String stringText = ejercicio0Name;
                    ttsManager.initQueue(stringText);
                }

                // Back returns to M8 and speaks its name.
                loadFragment(new M8());
            }
        });

        // Boton salto al proximo ejercicio
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String stringText = ejercicioName;
                    ttsManager.initQueue(stringText);
                }

                // Skip opens M9 directly, speaking the name but with no whistle.
                loadFragment(new M9());
            }
        });

        // Boton continuar cuando esta en pausa el timer
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String stringText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(stringText);
                }

                // Reanudar el gif
                gifImageView.startAnimation();
                // Reanudar el timer cuando se hace clic en el botón continuar
                isPaused = false;
                // The flags must be cleared before start(), because the first tick checks them.
                isCanceled = false;
                // Obtener el tiempo restante cuando está en pausa
                long timeRemaining = P9.this.timeRemaining;
                // This replaces the cancelled timer and resumes from the time the last tick
                // stored. If no tick has happened, it starts from 0.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            long seconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(seconds));
                            // Dividing by the full duration keeps the bar at its earlier level
                            // instead of refilling it.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Actualizar el tiempo restante
                            P9.this.timeRemaining = millisUntilFinished;

                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // When a resumed countdown finishes, it goes to M9 without the whistle or
                        // the spoken name.
                        loadFragment(new M9());
                    }
                }.start();
            }
        });

        // Timer para descanso
        CountDownTimer timer = new CountDownTimer(milisecond, 100) { // cada 100ms
            @Override
            public void onTick(long millisUntilFinished) {
                // Comprobando bandera para pausar el timer
                if (!isPaused && !isCanceled) {
                    long seconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(seconds));
                    // Scales to 0–100. For duration 45: 45000/450 = 100 at the start, 4500/450 =
                    // 10 near the end. duration must be positive, or this divides by zero.
                    int progres = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progres);

                    // Actualizar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Order: whistle, then spoken name, then reset the bar, then replace the fragment.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String stringText = ejercicioName;
                    ttsManager.initQueue(stringText);
                }

                // Establecer el progreso final en 0
                progressBar.setProgress(0);
                loadFragment(new M9());
            }
        };
        // Starts immediately in onCreateView, before the fragment is visible.
        timer.start();


        // RETORNAR VISTA
        return view;
    }

    // Acciones gif en todo el ciclo de vida del Fragmento
    // ..............................................Inicio.
    @Override
    public void onStart() {
        super.onStart();
        // Iniciar el GIF cuando el Fragmento está visible
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación del GIF cuando el Fragmento no está visible
        gifImageView.stopAnimation();
    }

    /**
     * Leaving the screen pauses the countdown. It stays paused until continue is pressed.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Detener la animación del GIF cuando el Fragmento está en pausa.
        gifImageView.stopAnimation();
        // Activar la bandera para pausar el tiempo
        isPaused = true;
    }
    // ___________________________________________________Fin.

    public void loadFragment(Fragment fragment) {
        // This needs an attached activity. replace() swaps out this fragment in content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
