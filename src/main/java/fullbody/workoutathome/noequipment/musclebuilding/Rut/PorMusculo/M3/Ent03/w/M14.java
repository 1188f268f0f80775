/*
 * Runs one timed exercise step of the workout sequence. It shows the exercise title and GIF, both
 * taken from static fields of M3_3Activity, counts down the series time, and then moves on to the
 * P15 fragment. The countdown begins when the view is built. Pause, info and the two navigation
 * buttons set the shared isPaused and isCanceled flags, which make the running timer cancel itself
 * on its next tick. timeRemaining stores the last ticked value so Continue can build a new timer
 * from it. Voice cues and the whistle follow the "voz" and "pito" preferences, both on when unset.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent03.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent03.M3_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent03.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent03.p.P15;

public class M14 extends Fragment {
    /**
     * Copied from M3_3Activity in onCreateView. ejercicioNext feeds only the spoken announcements
     * for the following step.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Series length in seconds from M3_3Activity.timeSerie. It sets the start time and is the
     * divisor of the progress value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Each timer checks these flags on every tick and cancels itself when either is true. Setting
     * them is how every path here stops a countdown.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last millisecondsUntilFinished recorded by a live tick. Continue restarts from this value.
     */
    private long timeRemaining = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Cargar ejercicio, descripción, gif y video desde la actividad principal
        ejercicio = M3_3Activity.ejercicio14;
        desc = M3_3Activity.desc14;
        gif = M3_3Activity.gif14;
        video = M3_3Activity.video14;
        // Used by the right button and by the end-of-timer cue to name the following exercise.
        ejercicioNext = M3_3Activity.ejercicio15;

        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);
        // Obtener el GifImageView desde el archivo XML
        gifImageView = view.findViewById(R.id.gifImageView);

        // Glide loads the gif source into the GifImageView. Its animation is started in onStart
        // and by Continue.
        Glide.with(this).load(gif).into(gifImageView);

        // Captured by the info listener below. Anonymous classes can only capture effectively
        // final locals, so these keep the field values from view creation.
        String localEjercicio = ejercicio;
        String localDesc = desc;
        String localGif= gif;
        String localVideo = video;

        // Buscar el ImageView por su ID
        ImageView imageView = view.findViewById(R.id.ejer14);
        // Asignar la imagen al ImageView
        imageView.setImageResource(R.drawable.ic_tool_8);
        //ajustar imagen
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Configura el nuevo tamaño (100px en altura)
        params.height = 100; // Cambia esto según el tamaño deseado

        // Información de la clase
        LinearLayout info = view.findViewById(R.id.info);
        // The countdown is paused before the details screen opens. The timer stops on its next
        // tick, and Continue resumes it afterwards.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", localEjercicio);
                intent.putExtra("desc", localDesc);
                intent.putExtra("gif", localGif);
                intent.putExtra("video", localVideo );
                startActivity(intent);
            }
        });

        // Obtener preferencia
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //Inicializar timer
        duration = Integer.parseInt(M3_3Activity.timeSerie);

        // Botón Continuar
        ImageView start = view.findViewById(R.id.continuar);
        // Clears both flags and starts a new timer from timeRemaining instead of the full
        // duration. Timers are never restarted; each press creates a fresh one.
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false; // Reiniciar la bandera de cancelación
                long millisLeft = timeRemaining; // Tiempo restante en milisegundos

                // The second argument sets a 100 ms tick. The body matches the initial timer, so
                // the display and the saved time behave identically after resuming.
                new CountDownTimer(millisLeft, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of the series still left. With duration 45 and 9000 ms
                            // remaining, 9000 / 450 = 20. Duration has to be positive or this
                            // divides by zero.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Shares the end handling of the first timer, so a resumed countdown still
                        // advances to P15.
                        onCountdownFinish();
                    }
                }.start();


                // Continuar
                if (sharedPref.getBoolean("voz", true)) {
                    // Spoken only when the "voz" preference is true or unset.
                    String continuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continuar);
                }

            }
        });

        // Botón Pausa
        ImageView pause = view.findViewById(R.id.pausa);
        // The timer is not cancelled here. isPaused is set after the optional cue, and the running
        // timer cancels itself on its next tick, keeping timeRemaining at the last shown value.
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pausa
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
                isPaused = true;
            }
        });

        // Botón Go Left
        ImageView left = view.findViewById(R.id.left);
        // Both flags are set before the fragment switch. Without them the running timer would
        // reach onCountdownFinish and load P15 over P14.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Pausar el temporizador
                isCanceled = true; // Establecer la bandera de cancelación

                // Aviso
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String ejera = ejercicio;
                    // Announces the pausa string plus this exercise's own name.
                    ttsManager.initQueue(pausa + ejera);
                }

                // Cargar el siguiente fragmento
                loadFragment(new P14());
            }
        });

        // Botón Go Right
        ImageView right = view.findViewById(R.id.right);
        // Sets the flags like the left button, so the abandoned timer cannot call
        // onCountdownFinish after P15 is shown.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Pausar el temporizador
                isCanceled = true; // Establecer la bandera de cancelación

                // Aviso
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String ejerNext = ejercicioNext;
                    ttsManager.initQueue(pausa + ejerNext);
                }

                // Cargar el siguiente fragmento
                loadFragment(new P15());
            }
        });

        // Obtener referencias de vistas
        progressBar = view.findViewById(R.id.progressBar);
        // A 180-degree rotation makes the filled part of the bar sit on the opposite side as the
        // value drops.
        progressBar.setRotation(180); // Hacer que la progressBar avance en v inversa
        textView = view.findViewById(R.id.timer);

        // These must exist before the timer below starts, since its ticks and onCountdownFinish
        // use the progress bar, timer text and speech manager.
        ttsManager = new TTSManager();
        ttsManager.init(getContext()); // Pasar el contexto de la actividad

        // Iniciar el temporizador
        long totalMillis = duration * 1000;
        // Starts immediately with the full series. For example, a timeSerie of "45" gives 45000
        // ms. A non-numeric timeSerie makes Integer.parseInt throw NumberFormatException.
        new CountDownTimer(totalMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF animation restarts. The flags stay as they are, so a countdown halted by
        // onPause waits for Continue.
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
        // The timer cancels on its next tick rather than changing the step while the fragment is
        // not in the foreground.
        isPaused = true;
    }

    /**
     * Reached from onFinish of whichever timer ran out. It clears the bar, whistles if "pito" is
     * true or unset, names the next exercise and loads P15.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        // Pito
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        // Aviso
        if (sharedPref.getBoolean("voz", true)) {
            String finish = getResources().getString(R.string.pausa);
            String ejerNext = ejercicioNext;
            // Same wording as the right button: the pausa string followed by the next exercise
            // name.
            ttsManager.initQueue(finish + ejerNext);
        }


        // Cargar el siguiente fragmento
        Fragment nextFragment = new P15();
        loadFragment(nextFragment);
    }

    /**
     * Puts the given fragment in place of the current content of R.id.content_main. getActivity()
     * is null after detachment, so this needs an attached fragment.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
