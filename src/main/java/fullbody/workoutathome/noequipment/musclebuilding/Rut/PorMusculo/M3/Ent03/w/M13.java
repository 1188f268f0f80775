/*
 * Runs one timed exercise step of the workout sequence. It shows the exercise title and GIF, both
 * read from static fields of M3_3Activity, counts down the series time, and then hands off to the
 * P14 fragment. The countdown starts as soon as the view is built. Pause, info and navigation set
 * the shared isPaused and isCanceled flags, which make the running timer cancel itself on its next
 * tick. timeRemaining keeps the last ticked value so Continue can start a fresh timer from there.
 * Spoken cues and the whistle depend on the "voz" and "pito" preferences, both on when unset.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent03.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent03.p.P14;

public class M13 extends Fragment {
    /**
     * Copied from M3_3Activity in onCreateView. ejercicioNext is used only in spoken announcements
     * for the following step.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Series length in seconds, parsed from M3_3Activity.timeSerie. It sets both the start time
     * and the divisor of the progress value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Every timer reads these flags on each tick and cancels itself if either is true, so setting
     * them is the only way the code stops a countdown.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last millisecondsUntilFinished seen by a running tick. It is the resume point for Continue.
     */
    private long timeRemaining = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Cargar ejercicio, descripción, gif y video desde la actividad principal
        ejercicio = M3_3Activity.ejercicio13;
        desc = M3_3Activity.desc13;
        gif = M3_3Activity.gif13;
        video = M3_3Activity.video13;
        // Read here so the right button and the end-of-timer cue can announce the following
        // exercise.
        ejercicioNext = M3_3Activity.ejercicio14;

        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);
        // Obtener el GifImageView desde el archivo XML
        gifImageView = view.findViewById(R.id.gifImageView);

        // Glide loads the gif source into the GifImageView. The animation itself is started in
        // onStart and by Continue.
        Glide.with(this).load(gif).into(gifImageView);

        // The info listener captures these locals. An anonymous class may only capture effectively
        // final locals, so these hold the field values as they were at view creation.
        String localEjercicio = ejercicio;
        String localDesc = desc;
        String localGif= gif;
        String localVideo = video;

        // Buscar el ImageView por su ID
        ImageView imageView = view.findViewById(R.id.ejer13);
        // Asignar la imagen al ImageView
        imageView.setImageResource(R.drawable.ic_tool_8);
        //ajustar imagen
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Configura el nuevo tamaño (100px en altura)
        params.height = 100; // Cambia esto según el tamaño deseado

        // Información de la clase
        LinearLayout info = view.findViewById(R.id.info);
        // Opening the details pauses the countdown first. The timer cancels on its next tick, and
        // the user resumes with Continue after returning.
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
        // Continue clears both flags and builds a new timer from timeRemaining rather than from
        // the full duration. A stopped timer is never restarted; a new one is created on each
        // press.
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false; // Reiniciar la bandera de cancelación
                long millisLeft = timeRemaining; // Tiempo restante en milisegundos

                // Ticks every 100 ms, as given by the second argument. The body mirrors the
                // initial timer below, so the display and the saved time behave the same after a
                // resume.
                new CountDownTimer(millisLeft, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage of the series. With duration 30 and
                            // 15000 ms left, 15000 / 300 = 50. Duration must be positive or this
                            // divides by zero.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Leads to the same end handling as the first timer, so a resumed run
                        // still advances to the next step.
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
        // Pause does not cancel the timer directly. It only sets isPaused after the optional cue,
        // and the running timer stops itself on its next tick, leaving timeRemaining at the last
        // shown value.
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
        // Both flags are set before navigating. Otherwise the current timer would keep running and
        // its onCountdownFinish would later load P14 over P13.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Pausar el temporizador
                isCanceled = true; // Establecer la bandera de cancelación

                // Aviso
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String ejera = ejercicio;
                    // The announcement joins the pausa string with this exercise's name, not the
                    // next one.
                    ttsManager.initQueue(pausa + ejera);
                }

                // Cargar el siguiente fragmento
                loadFragment(new P13());
            }
        });

        // Botón Go Right
        ImageView right = view.findViewById(R.id.right);
        // Uses the same flag order as the left button, so the abandoned timer cannot fire
        // onCountdownFinish after P14 is shown.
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
                loadFragment(new P14());
            }
        });

        // Obtener referencias de vistas
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the bar, so the filled part sits on the opposite side as
        // the value falls.
        progressBar.setRotation(180); // Hacer que la progressBar avance en v inversa
        textView = view.findViewById(R.id.timer);

        // The speech manager, progress bar and timer text must be set before the timer below
        // starts, because its ticks and onCountdownFinish use them.
        ttsManager = new TTSManager();
        ttsManager.init(getContext()); // Pasar el contexto de la actividad

        // Iniciar el temporizador
        long totalMillis = duration * 1000;
        // The first countdown starts right away with the full series. For example, a timeSerie of
        // "30" gives 30000 ms. Integer.parseInt throws NumberFormatException if timeSerie is not a
        // whole number.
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
        // Starts only the GIF. The timer flags are untouched, so a countdown stopped by onPause
        // stays stopped until Continue.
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
        // Setting the flag makes the timer cancel on its next tick instead of advancing the
        // workout while the fragment is in the background.
        isPaused = true;
    }

    /**
     * Called from onFinish of whichever timer ran out. It empties the bar, plays the whistle if
     * "pito" is true or unset, announces the next exercise and moves on to P14.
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
            // Same phrase as the right button: the pausa string followed by the next exercise
            // name.
            ttsManager.initQueue(finish + ejerNext);
        }


        // Cargar el siguiente fragmento
        Fragment nextFragment = new P14();
        loadFragment(nextFragment);
    }

    /**
     * Replaces whatever is in the activity's R.id.content_main container with the given fragment.
     * getActivity() returns null once the fragment is detached, so this must run while it is
     * attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
