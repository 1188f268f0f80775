/*
 * Runs the timed screen for exercise 14 of the sequence. It reads that exercise's title,
 * description, GIF and video from static fields of M7_5Activity and counts down
 * M7_5Activity.timeSerie seconds on a text view and a rotated progress bar. The fields isPaused,
 * isCanceled and timeRemaining are shared by the click listeners, both timers and onPause. Flags
 * set by pause, info, previous, next or onPause make a running timer cancel itself on its next
 * tick, and continuar starts a new timer from the saved time. When the countdown ends or next is
 * pressed, it announces exercise 15 and replaces itself with P15; previous goes to P14.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent05.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent05.M7_5Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent05.pause.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent05.pause.P15;

public class M14 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Also the base of the progress divisor duration*10, so it must be above zero before any tick
     * runs.
     */
    private int duration; // Duración en segundos
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Only continuar clears this flag. Each timer checks it on every tick and cancels itself when
     * it is set.
     */
    private boolean isPaused = false;
    /**
     * Set only by the previous and next buttons, so a timer left running cannot call
     * onCountdownFinish after this fragment is replaced.
     */
    private boolean isCanceled = false; // Bandera para cancelar el temporizador
    /**
     * Holds the last tick's value, which continuar passes to the new timer; it is 0 before the
     * first tick.
     */
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante
    private GifImageView gifImageView;

    String desc;
    String gif;
    String video;
    String ejercicio;
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These static fields of the host activity must be filled before this fragment creates its
        // view; ejercicio15 is only announced as the next exercise.
        ejercicio = M7_5Activity.ejercicio14;
        desc = M7_5Activity.desc14;
        gif = M7_5Activity.gif14;
        video = M7_5Activity.video14;
        ejercicioNext = M7_5Activity.ejercicio15;

        TextView textView1 = view.findViewById(R.id.titulo);
        textView1.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Copies captured by the info listener, holding the values read when the view was built.
        final String title = ejercicio;
        final String description = desc;
        final String direcc = gif;
        final String vid = video;

        // The height of 100 is in physical pixels and is not converted from dp, so the icon's size
        // varies with screen density.
        ImageView ejer = view.findViewById(R.id.ejer14);

        // Mostrar la imagen de la herramienta en ImageView
        ejer.setImageResource(R.drawable.ic_tool_8);

        // Modificar la altura del ImageView
        ejer.getLayoutParams().height = 100; // Altura en píxeles

        // Crea una referencia al objeto LinearLayout en tu diseño
        LinearLayout nextLinearLayout = view.findViewById(R.id.info);
        // Establece un OnClickListener en el LinearLayout
        nextLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening details pauses the countdown. Coming back runs onStart, which restarts
                // only the GIF, so the user must press continuar to resume.
                gifImageView.stopAnimation();
                isPaused = true; // Pausar el cronómetro
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", direcc);
                intent.putExtra("video", vid);
                startActivity(intent);
            }
        });

        // The "voz" (speech) and "pito" (whistle) keys are read with a default of true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException for a null or non-numeric timeSerie.
        duration = Integer.parseInt(M7_5Activity.timeSerie); // Duración del temporizador en segundos

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acción de continuar
                gifImageView.startAnimation();
                // Both flags are cleared first, because otherwise the new timer would cancel
                // itself on its first tick.
                isPaused = false; // Continuar el cronómetro
                isCanceled = false; // Resetear la bandera de cancelación

                // Reiniciar el temporizador con el tiempo restante
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage left: millis / (duration*10). With duration 45 and 9,000
                            // ms left, 9000 / 450 = 20. Values are truncated toward zero.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                        } else {
                            // A pause takes effect here, on the first tick after the flag is set;
                            // timeRemaining keeps the value from the tick before.
                            cancel(); // Cancelar el temporizador si está en pausa o cancelado
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The resume cue is queued after the timer starts and only when "voz" is on.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pausa);
                }
                // Only isPaused is set, so the saved timeRemaining can be resumed; isCanceled is
                // reserved for leaving the screen.
                isPaused = true; // Pausa el cronómetro
            }
        });

        ImageView previous = view.findViewById(R.id.left);
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Pausa el cronómetro
                // Both flags are set so that neither timer acts after P14 takes over. The
                // announcement repeats the current exercise's name.
                isCanceled = true; // Cancelar el cronómetro
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String next = ejercicio;
                    ttsManager.initQueue(pausa + next);
                }
                loadFragment(new P14());
            }
        });

        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Pausa el cronómetro
                // This leads to the same place as onCountdownFinish, P15 with an announcement of
                // exercise 15, but plays no whistle.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String next = ejercicioNext;
                    ttsManager.initQueue(pausa + next);
                }
                loadFragment(new P15());
            }
        });

        // Inicializar las vistas
        progressBar = view.findViewById(R.id.progressBar);
        // Both views are assigned before the first timer starts, since each tick updates them.
        progressBar.setRotation(180); // Coloca la barra de progreso hacia abajo
        textView = view.findViewById(R.id.timer); // Inicializa textView

        // The field is set after the listeners, which read it only when clicked, and before the
        // timer whose finish handler uses it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Inicia el temporizador
        long millisInFuture = duration * 1000;
        // The first countdown lasts duration*1000 ms with 100 ms ticks; for example, 20 s gives
        // 20,000 ms and a first label of 19 or 20.
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                } else {
                    cancel(); // Cancelar el temporizador si está en pausa o cancelado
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
        // Restarts only the animation when the fragment is shown again; isPaused is left as it
        // was.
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
        // Backgrounding the screen pauses the countdown through the same flag as the pause button.
        isPaused = true; // Asegurarse de pausar el temporizador
    }

    /**
     * Reached from either timer's onFinish. It empties the bar explicitly, because truncated tick
     * values need not reach zero.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            // Speech is the pausa string followed by the name of exercise 15, joined without a
            // separator.
            String pausa = getResources().getString(R.string.pausa);
            String next = ejercicioNext;
            ttsManager.initQueue(pausa + next);
        }

        loadFragment(new P15());
    }

    public void loadFragment(Fragment fragment) {
        // Needs an attached fragment so that getActivity() is non-null; commit() queues the
        // replacement of R.id.content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
