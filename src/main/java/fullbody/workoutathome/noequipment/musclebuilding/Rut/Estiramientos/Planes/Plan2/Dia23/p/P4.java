package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia23.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia23.Dia23;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia23.exercise.ExerciseTimerFragment3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia23.exercise.ExerciseTimerFragment4;

/**
 * Rest screen shown before exercise 4 of Dia23. It counts down Dia23.timePause seconds, then
 * replaces itself with ExerciseTimerFragment4. The left and right buttons jump to
 * ExerciseTimerFragment3 or ExerciseTimerFragment4 at once, and the info
 * button pauses the countdown and opens DetailActCls.
 */
public class P4 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private int duration;
    private TextView textView;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name holds the previous exercise's name. It is spoken only when the left
        // button goes back to ExerciseTimerFragment3.
        ejercicio0Name = Dia23.ejercicio03; //nombre para el boton.
        ejercicioName = Dia23.ejercicio04; //nombre ejercicio.
        ejercicioDesc = Dia23.desc04; //El texto del ejercicio.
        ejercicioGif = Dia23.gif04; //el gif del ejercicio.
        ejercicioVideo = Dia23.video04; //el video del ejercicio.

        TextView tituloTxt = view.findViewById(R.id.titulo);
        tituloTxt.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        // Resaltar el ícono del ejercicio actual
        ImageView iconoImageView = view.findViewById(R.id.ejer4);
        iconoImageView.setImageResource(R.drawable.ic_ejercicios);
        iconoImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The value is in pixels, not dp, so the highlighted icon's size depends on screen
        // density.
        iconoImageView.getLayoutParams().height = 100;
        // Final copies are made so the anonymous info listener can capture these values.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout infoLink = (LinearLayout) view.findViewById(R.id.info);
        infoLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Detener la animación del video
                gifImageView.stopAnimation();
                isPaused = true; // Establecer isPaused en true para que el temporizador se detenga
                // Crear un intent explícito para iniciar la actividad DetailActCls
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // pasando variables a la actividad con putExtra
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                // Iniciar la actividad
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if Dia23.timePause is not a plain integer string, so the
        // fragment will not build.
        duration = Integer.parseInt(Dia23.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 makes the bar shrink from the other side as the countdown runs.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration * 1000 is computed in int before widening to long. For example, 30 gives 30000
        // ms.
        long countdownTime = duration * 1000; // Convierte la duración en milisegundos

        ImageView pausaImageView = view.findViewById(R.id.pausa);
        pausaImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener el GifImageView
                gifImageView.stopAnimation();
                // Pausar el temporizador
                isPaused = true;
                // If "voz" has never been saved, it counts as on.
                if (sharedPref.getBoolean("voz", true)) {
                    String textoAVoz = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textoAVoz);
                }
            }
        });

        ImageView leftImageView = view.findViewById(R.id.left);
        leftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausar el temporizador
                isPaused = true;
                // Establecer isCanceled en true para que el temporizador se cancele
                isCanceled = true;

                // Si "voz" está activado en los ajustes, usar ttsManager para reproducir el nombre del ejercicio
                if (sharedPref.getBoolean("voz", true)) {
                    String textoAVoz = ejercicio0Name;
                    ttsManager.initQueue(textoAVoz);
                }

                // Luego cargar el fragmento ExerciseTimerFragment3 en el contenedor correspondiente
                ExerciseTimerFragment3 nextFragment = new ExerciseTimerFragment3();
                loadFragment(nextFragment);
            }
        });

        ImageView rightImageView = view.findViewById(R.id.right);
        rightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausar el temporizador
                isPaused = true;
                // Establecer isCanceled en true para que el temporizador se cancele
                isCanceled = true;

                // Si "voz" está activado en los ajustes, usar ttsManager para reproducir el nombre del ejercicio
                if (sharedPref.getBoolean("voz", true)) {
                    String textoAVoz = ejercicioName;
                    ttsManager.initQueue(textoAVoz);
                }

                // Luego cargar el fragmento ExerciseTimerFragment4 en el contenedor correspondiente
                ExerciseTimerFragment4 nextFragment = new ExerciseTimerFragment4();
                loadFragment(nextFragment);
            }
        });

        ImageView continuarImageView = view.findViewById(R.id.continuar);
        continuarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Si "voz" está activado en los ajustes, usar ttsManager para reproducir el texto "weiter"
                if (sharedPref.getBoolean("voz", true)) {
                    String textoAVoz = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textoAVoz);
                }
                // Iniciar la animación del video
                gifImageView.startAnimation();
                // Reanudar el temporizador
                isPaused = false;
                // Both flags must be cleared before the new timer starts. Otherwise its first tick
                // would see them set and cancel it.
                isCanceled = false;

                // Usa el tiempo restante como duración del nuevo contador
                long newCountdownTime = timeRemaining;

                // Crea un nuevo CountDownTimer con el nuevo tiempo restante
                new CountDownTimer(newCountdownTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Si el temporizador está pausado o cancelado, cancela el temporizador
                        if (isPaused || isCanceled) {
                            // Cancellation happens only on a tick, so a pause can lag by up to the
                            // 100 ms interval.
                            cancel();
                        } else {
                            String timeLeftText = String.valueOf(millisUntilFinished / 1000);
                            textView.setText(timeLeftText);

                            // Progress runs 100 down to 0 as a percent of the full pause. For
                            // example, with duration 30 and 15000 ms left, 15000 / 300 = 50. A
                            // duration of 0 divides by zero.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Saved so that continue can restart from this point.
                            timeRemaining = millisUntilFinished;
                        }

                    }

                    // Unlike the first timer, this finish plays no whistle or voice and does not
                    // zero the bar.
                    public void onFinish() {
                        // Cargar el fragmento ExerciseTimerFragment4 y reemplazar el fragmento
                        // existente en el contenedor
                        ExerciseTimerFragment4 exerciseFragment = new ExerciseTimerFragment4();
                        loadFragment(exerciseFragment);
                    }
                }.start();
            }
        });


        // The first countdown starts as soon as the view is built, without waiting for onStart.
        new CountDownTimer(countdownTime, 100) {
            public void onTick(long millisUntilFinished) {
                // Si el temporizador está pausado o cancelado, cancela el temporizador
                if (isPaused || isCanceled) {
                    // A canceled timer never reaches onFinish, so a paused rest does not move on
                    // to ExerciseTimerFragment4 by itself.
                    cancel();
                } else {

                    String timeLeftText = String.valueOf(millisUntilFinished / 1000);
                    textView.setText(timeLeftText);

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }

            }

            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    // If "pito" has never been saved, the whistle plays.
                    SoundPool.playWhistle(getContext());
                }


                if (sharedPref.getBoolean("voz", true)) {
                    String textoAVoz = ejercicioName;
                    ttsManager.initQueue(textoAVoz);
                }


                // The last tick can leave the bar above 0, so it is cleared here.
                progressBar.setProgress(0);

                // Cargar el fragmento ExerciseTimerFragment4 y reemplazar el fragmento existente en
                // el contenedor
                ExerciseTimerFragment4 exerciseFragment = new ExerciseTimerFragment4();
                loadFragment(exerciseFragment);
            }
        }.start();


        return view;
    }

    // Iniciar la animación del video cuando se inicia el fragmento
    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    // Detener la animación del video cuando se detiene el fragmento
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    // Pausar la animación del video cuando se pausa el fragmento
    @Override
    public void onPause() {
        // Pausing the fragment also stops the timer. It restarts only through the continue button.
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Replaces whatever is in R.id.content_main. Nothing is added to the back stack, so Back does
     * not return to this rest screen.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // A plain commit throws if state is already saved. That can happen when a timer finishes
        // after the activity has stopped.
        transaction.commit();

    }
}
