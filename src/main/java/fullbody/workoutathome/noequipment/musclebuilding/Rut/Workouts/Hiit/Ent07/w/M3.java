/*
 * Runs one timed exercise screen: it shows the third exercise's name and animated GIF taken from
 * static fields of Hiit07Act and counts down Hiit07Act.timeSerie seconds on a text timer and a
 * progress bar. The timers and the click handlers share the isPaused and isCanceled flags and
 * timeRemaining. A tick that sees either flag stops its timer, and the resume button starts a
 * fresh timer from the last saved timeRemaining. The back arrow goes to P3, while the forward
 * arrow and a finished countdown go to P4, speaking through TTSManager when the "voz" preference
 * is on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent07.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent07.Hiit07Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent07.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent07.p.P4;

public class M3 extends Fragment {

    private GifImageView gifImageView;
    String gif, desc, ejercicio, video, ejercicioNext;
    private TextView textView;
    private int duration;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private boolean isPaused = false, isCanceled = false;
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit, container, false);

        // Suffix 03 selects this exercise; ejercicio04 is read only so the next exercise's name
        // can be spoken when leaving forward.
        ejercicio = Hiit07Act.ejercicio03;
        desc = Hiit07Act.desc03;
        gif = Hiit07Act.gif03;
        video = Hiit07Act.video03;
        ejercicioNext = Hiit07Act.ejercicio04;
        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Locals hold the values the info click listener captures for the detail screen extras.
        String tituloIntent = ejercicio;
        String descripcionIntent = desc;
        String gifIntent = gif;
        String gVideo = video;

        // The ejer3 image gets the ic_tool_8 drawable and a 100 pixel height; the params are
        // edited in place while the view is not yet attached, so its first layout uses them.
        ImageView imageView = (ImageView)view. findViewById(R.id.ejer3);
        imageView.setImageResource(R.drawable.ic_tool_8); // Establecer el nuevo drawable
        // Obtener los parámetros de diseño de la ImageView
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();

        // Establecer la nueva altura (100 píxeles)
        int newHeight = 100;
        layoutParams.height = newHeight;


        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                // Only the flag is set; the running timer stops itself on its next tick, and only
                // the continuar button restarts counting after returning from DetailActCls.
                isPaused = true;   // Pausar el temporizador

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", tituloIntent);
                intent.putExtra("desc", descripcionIntent);
                intent.putExtra("gif", gifIntent);
                intent.putExtra("video", gVideo);
                startActivity(intent);
            }
        });

        // Obtener una referencia al SharedPreferences existente
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A timeSerie such as "30" gives 30 seconds; a value that is not a whole number makes
        // parseInt throw NumberFormatException.
        duration = Integer.parseInt(Hiit07Act.timeSerie); // Duración en segundos del ejercicio

        // Habilitar el botón de reanudar y establecer el listener para reanudar el temporizador
        ImageView startButton = view.findViewById(R.id.continuar);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();

                isPaused = false; // Cambiar el estado de isPaused a falso
                isCanceled = false; // Permitir que el nuevo temporizador avance

                // Crear un nuevo temporizador con el tiempo restante
                long remainingTime = timeRemaining;
                // Resumes from the last remaining time saved by a tick, e.g. paused at 12400 ms
                // gives a new 12400 ms countdown.
                new CountDownTimer(remainingTime, 100) {



                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Both flags are cleared just above, so this timer runs until a pause, an
                        // arrow or the info panel sets one again.
                        if (!isPaused && !isCanceled) {
                            // Actualizar el tiempo restante en el TextView
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Actualizar el progreso del ProgressBar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Progress is the remaining share in percent: with duration 30 and
                            // 15000 ms left, 15000 / (30 * 10) = 50.
                            progressBar.setProgress(progress);
                            // Guardar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancelar el temporizador
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Ir al siguiente ejercicio
                        onCountdownFinish();
                    }
                }.start();
                // Speech comes after the timer starts and is on unless "voz" is stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String textTTS = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textTTS);
                }

            }
        });

        ImageView stopButton = view.findViewById(R.id.pausa);
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String textV =  getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textV);
                }
                // The stop button only sets the flag; the countdown halts at its next tick and
                // timeRemaining keeps the value for resuming.
                isPaused = true;
            }
        });

// Configurar el botón izquierdo (left)
        ImageView leftButton = view.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting isCanceled as well as isPaused makes any running timer stop at its next
                // tick before the screen is replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textTTS = getResources().getString(R.string.pausa);
                    String nombreEjercicio = ejercicio;
                    // Announces the pausa string followed by this exercise's own name, since going
                    // back leads to the pause before it.
                    ttsManager.initQueue(textTTS + nombreEjercicio);
                }

                // Volver a la pausa previa a este ejercicio
                P3 nextFragment = new P3();
                loadFragment(nextFragment);
            }
        });

// Configurar el botón derecho (right)
        ImageView rightButton = view.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textTTS = getResources().getString(R.string.pausa);
                    String nombreEjercicioSiguiente = ejercicioNext;
                    // Going forward announces the next exercise's name, the same speech
                    // onCountdownFinish gives.
                    ttsManager.initQueue(textTTS + nombreEjercicioSiguiente);
                }

                // Cambiar al siguiente fragmento
                P4 nextFragment = new P4();
                loadFragment(nextFragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar shrinks from the opposite side as the progress value
        // drops toward zero.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Created after the listeners are set; they read the field when clicked, which can only
        // happen after this method returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());



        // Seconds to milliseconds, e.g. 30 gives 30000 ms, ticking every 100 ms.
        long durationWorkout = duration*1000;

        // Iniciar el temporizador del ejercicio
        new CountDownTimer(durationWorkout, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualizar el tiempo restante en el TextView
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Actualizar el progreso del ProgressBar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Guardar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelar el temporizador
                    cancel();
                }
            }

            // Reached only if no pause or cancel flag stopped this timer first.
            @Override
            public void onFinish() {
                // Ir al siguiente ejercicio
                onCountdownFinish();


            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF runs only while the fragment is started; onStop and onPause halt it.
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
        // Leaving the screen also pauses the countdown, and returning does not restart it; the
        // user must press continuar.
        isPaused = true; // Cambiar el estado a pausado
    }

    /**
     * Clears the bar, whistles when "pito" is on (default on), announces the next exercise when
     * "voz" is on, then moves to P4.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String textTTS = getResources().getString(R.string.pausa);
            String nombreEjercicioSiguiente = ejercicioNext;
            ttsManager.initQueue(textTTS + nombreEjercicioSiguiente);
        }


        // Cambiar al siguiente fragmento
        P4 nextFragment = new P4();
        loadFragment(nextFragment);
    }

    // Método para cargar un fragmento
    public void loadFragment(Fragment fragment) {
        // Replaces whatever is in content_main; getActivity() must be non-null, so this needs the
        // fragment to still be attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
