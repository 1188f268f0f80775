/*
 * Runs the timed screen for the fourteenth exercise of Dia06. Its data comes from Dia06's static
 * fields, and it counts Dia06.timeSerie seconds down on a label and a progress bar. The isPaused
 * and isCanceled flags are set by the buttons and onPause and read on every tick; when either is
 * set the running timer cancels itself. The continue button restarts counting from timeRemaining.
 * The left arrow returns to P14, while a finished countdown or the right arrow may speak the next
 * exercise's name and swaps in P15.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia06.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia06.Dia06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia06.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia06.p.P15;

public class M14 extends Fragment {
    private TextView textView;
    String ejercicio, desc, gif, video, ejercicioNext;
    private SharedPreferences sharedPref;
    private int duration;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;



    /**
     * The framework recreates fragments through this no-argument constructor, so no data is passed
     * in here; everything is read from Dia06 in onCreateView.
     */
    public M14() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These static Dia06 fields must be filled before the fragment is shown, since the title,
        // GIF and detail extras all come from them.
        ejercicio = Dia06.ejercicio14;
        desc = Dia06.desc14;
        gif = Dia06.gif14;
        video = Dia06.video14;

        // Only the next exercise's name is needed, for the announcement before moving to P15.
        ejercicioNext = Dia06.ejercicio15;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF into the view; starting and stopping the animation is done
        // separately through gifImageView.
        Glide.with(this).load(gif).into(gifImageView);

        final String nombre = ejercicio;
        final String descripcion = desc;
        final String img = gif;
        final String ytb = video;


        // ejer14 marks this exercise's slot in the shared layout: the drawable is set to ic_tool_8
        // and the height to 100 pixels.
        ImageView ejer = view.findViewById(R.id.ejer14);

        ejer.setImageResource(R.drawable.ic_tool_8);
        ejer.getLayoutParams().height = 100;

        LinearLayout detail = view.findViewById(R.id.info);
        detail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Lógica a ejecutar al hacer clic en el botón
                gifImageView.stopAnimation();
                // Pauses the countdown while the detail screen is open; it stays paused on return
                // until continue is pressed.
                isPaused = true;

                // DetailActCls receives the exercise under the extra keys titulo, desc, gif and
                // video.
                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", nombre);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", img);
                intent.putExtra("video", ytb);

                startActivity(intent);
            }
        });

        // Both the voz and pito flags are read with a default of true, so speech and the whistle
        // stay on unless stored as false.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        duration = Integer.parseInt(Dia06.timeSerie);

        ImageView btnStack = view.findViewById(R.id.continuar);
        btnStack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Lógica a ejecutar al hacer clic en el botón
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Starts from the saved time, so a pause that lands between ticks loses at most
                // one interval of counting.
                long remaining = timeRemaining; // Obtener el tiempo restante cuando se reinicia el temporizador
                new CountDownTimer(remaining, 100) { // Intervalo de 100 milisegundos
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives 100 at full time and 0 at the end. With duration 45 the
                            // divisor is 450, so 9000 ms left gives 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                        } else {
                            cancel(); // Detener el temporizador cuando se cancela
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // audio
                if(sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }


            }
        });


        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if(sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // The flag is set after the speech is queued, but the running timer only acts on
                // it at its next tick.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags first makes the old timer cancel itself rather than keep
                // counting after the screen is replaced.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String nameEjercicio = ejercicio;
                    ttsManager.initQueue(pausa + nameEjercicio);
                }

                // The left arrow goes back to P14, the screen shown before this exercise.
                loadFragment(new P14());

            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    String nameEjercicio = ejercicioNext;
                    ttsManager.initQueue(pause + nameEjercicio);
                }

                // Skipping leads to the same P15 screen that a finished countdown opens.
                loadFragment(new P15());

            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // Flipped 180 degrees, so the falling value shrinks from the other side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // TTS
        ttsManager = new TTSManager();
        // Initialised before the first timer starts, because onCountdownFinish may queue speech
        // through it.
        ttsManager.init(getContext());

        // Multiplied in int and then widened to long; duration 45 gives 45000 ms.
        long millisInFuture = duration * 1000; // Convertir segundos a milisegundos
        new CountDownTimer(millisInFuture, 100) { // Intervalo de 100 milisegundos
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                } else {
                    cancel(); // Detener el temporizador cuando se cancela
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    /**
     * Restarts only the GIF each time the fragment becomes visible; the countdown stays as the
     * flags left it.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Iniciar la animación del GIF
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pausar la animación del GIF
        gifImageView.stopAnimation();
    }

    /**
     * Any loss of focus pauses the countdown, and nothing but the continue button clears the flag.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Pausar la animación del GIF
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * After the set ends: empties the bar, may whistle and announce the next exercise, then shows
     * P15.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        // Reproducir un sonido
        if(sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if(sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String nameEjercicio = ejercicioNext;
            ttsManager.initQueue(text + nameEjercicio);
        }

        loadFragment(new P15());
    }

    /**
     * Swaps R.id.content_main in the host activity; the fragment must still be attached, since
     * getActivity() is dereferenced.
     */
    public void loadFragment(Fragment fragment)
    {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main,fragment);
        ft.commit();
    }


}
