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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent05.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent05.exercise.M8;

/**
 * Rest countdown shown before exercise 08 (M8) of routine M2_5. It counts down the pause time from
 * M2_5Activity and then moves on to M8. The flags isPaused and isCanceled stop the running timer
 * on its next tick. timeRemaining holds the milliseconds that are left, so a new timer can resume
 * from there.
 */
public class P8 extends Fragment {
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
        ejercicio0Name = M2_5Activity.ejercicio07;
        // ejercicio0Name is the previous exercise (07), spoken when going back. The other fields
        // describe exercise 08, which comes after this rest.
        ejercicioName = M2_5Activity.ejercicio08;
        ejercicioDesc = M2_5Activity.desc08;
        ejercicioGif = M2_5Activity.gif08;
        ejercicioVideo = M2_5Activity.video08;

        // Muestra el nombre del ejercicio activo
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // Cargar GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        // The GIF's frames are started and stopped by onStart, onStop, onPause and the buttons.
        // Glide only sets the image here.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // ____ICONO____
        // Obtener la referencia al ImageView
        ImageView setIcon = view.findViewById(R.id.ejer8);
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
        // Opening the detail screen sets isPaused, so the rest timer stops on its next tick. It
        // does not restart by itself when the user comes back; only the continue button starts a
        // new countdown.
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
        // Rotated 180 degrees so the bar empties from the other side as the progress value falls.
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

                // The "voz" and "pito" preferences default to true when they have never been
                // saved.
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
                // Both flags are set before the fragment is replaced. The running timer then
                // cancels itself on its next tick (within 100 ms) instead of calling loadFragment
                // again.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String stringText = ejercicio0Name;
                    ttsManager.initQueue(stringText);
                }

                // Back goes to M7, the previous exercise, and its name is spoken first.
                loadFragment(new M7());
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

                // Skip goes straight to M8 and announces its name, without the whistle.
                loadFragment(new M8());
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
                // Both flags are cleared before the new timer starts, or its first tick would
                // cancel it at once.
                isCanceled = false;
                // Obtener el tiempo restante cuando está en pausa
                long timeRemaining = P8.this.timeRemaining;
                // A new timer is created because the old one cancelled itself. It starts from the
                // last remaining time recorded by a tick. If no tick has run yet, timeRemaining is
                // 0.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            long seconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(seconds));
                            // Same scaling as the first timer, based on the full duration. The bar
                            // therefore continues from where it stopped and does not restart at
                            // full.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Actualizar el tiempo restante
                            P8.this.timeRemaining = millisUntilFinished;

                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // When a resumed countdown ends, this goes to M8 without the whistle or
                        // the spoken name that the first timer's onFinish gives.
                        loadFragment(new M8());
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
                    // duration*10 turns milliseconds into a 0–100 value. For duration 30:
                    // 30000/300 = 100 at the start, 15000/300 = 50 halfway. duration must be above
                    // 0, or this division throws ArithmeticException.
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
                // The whistle plays before the name is spoken, and both happen before the fragment
                // is replaced.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String stringText = ejercicioName;
                    ttsManager.initQueue(stringText);
                }

                // Establecer el progreso final en 0
                progressBar.setProgress(0);
                loadFragment(new M8());
            }
        };
        // The countdown starts as soon as the view is built, so the rest runs even before onStart.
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
     * This also pauses the countdown when the app leaves the foreground. Only the continue button
     * resumes it.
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
        // getActivity() must be non-null, so this may only run while the fragment is attached. The
        // timer callbacks call it after their own checks.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
