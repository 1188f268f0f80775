/*
 * Runs the timed rest before the exercise held in M1_4Activity.ejercicio05. It shows that
 * exercise's name and GIF, counts the pause down on a label and a progress bar, and then replaces
 * itself with the M5 fragment. The texts and the length come from M1_4Activity's static fields,
 * read once in onCreateView. Pause, info and onPause only set isPaused, and the running timer
 * cancels itself on its next tick, keeping timeRemaining. The continue button restarts from
 * timeRemaining, the arrows jump to M4 or M5, and voice cues follow the "voz" preference.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent04.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent04.M1_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent04.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent04.w.M5;

public class P5 extends Fragment {

    /**
     * ejercicio0Name holds ejercicio04 and is spoken only when going back; the other fields
     * describe the upcoming exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    /**
     * Whole seconds from M1_4Activity.timePause; it is used as the divisor in the progress
     * formula, so it must be above zero.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;

    private TTSManager ttsManager = null;

    /**
     * isPaused is raised by pause, info, the arrows and onPause, and is lowered only by continue.
     */
    private boolean isPaused = false; // Agregar una bandera para el estado de Pausa
    private boolean isCanceled = false; // Indicador de cancelación
    /**
     * Last count in milliseconds, written on each active tick; it is 0 before the first tick.
     */
    private long timeRemaining = 0; // Almacena el tiempo restante actual en milisegundos

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = M1_4Activity.ejercicio04;
        ejercicioName = M1_4Activity.ejercicio05;
        ejercicioDesc = M1_4Activity.desc05;
        ejercicioGif = M1_4Activity.gif05;
        ejercicioVideo = M1_4Activity.video05;

        TextView txtTitulo = view.findViewById(R.id.titulo);
        txtTitulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights the ejer5 indicator; the height is changed before the first layout, so no
        // relayout call is needed.
        ImageView ejercicio = view.findViewById(R.id.ejer5);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParamsRow = ejercicio.getLayoutParams();
        layoutParamsRow.height = 100;

        // Final locals fix the values sent to the detail screen when the listener is built.
        final String titu=ejercicioName;
        final String des=ejercicioDesc;
        final String g=ejercicioGif;
        final String v=ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening details also halts the countdown; it stays halted after returning until
                // continue is pressed.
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

        TextView txtPausa = view.findViewById(R.id.textPausa);
        txtPausa.setText(R.string.preparate);

        // Obtén referencia a las preferencias compartidas
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timePause is not an integer string.
        duration = Integer.parseInt(M1_4Activity.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Flips the bar so it drains from the opposite side.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: "30" seconds becomes 30000 ms.
        long timeInMilliseconds = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer stops itself at its next tick once this flag is seen.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(toSpeak);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so the old timer cannot reach onFinish and load M5 after
                // navigation.
                isCanceled = true;

                // Leer voz
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicio0Name;
                    ttsManager.initQueue(toSpeak);
                }
                // Cargar el fragmento anterior
                loadFragment(new M4());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                // Leer voz
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicioName;
                    ttsManager.initQueue(toSpeak);
                }
                // Cargar el siguiente fragmento
                loadFragment(new M5());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leer voz
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(toSpeak);
                }

                gifImageView.startAnimation();
                isPaused = false; // Cambia el estado de Pausa
                isCanceled = false;

                // Resumes from the saved count with a new timer, since the old one cancelled
                // itself.
                long timeInMillisecondsWeiter = timeRemaining; // Inicializa con el tiempo restante actual
                // Creación de un nuevo temporizador
                CountDownTimer cont = new CountDownTimer(timeInMillisecondsWeiter, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            long remainingSeconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(remainingSeconds));

                            // Example: duration 30 with 18000 ms left gives 18000 / 300 = 60
                            // percent of the pause remaining.
                            int progress = (int) (millisUntilFinished / (duration * 10 ));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished; // Guarda el tiempo restante actual en milisegundos
                        } else {
                            cancel(); // Cancelar el temporizador si se ha pausado o cancelado
                        }
                    }

                    // A resumed countdown ends by going to M5, without the whistle or voice cue.
                    @Override
                    public void onFinish() {
                        // Cargar el siguiente fragmento cuando se complete el temporizador
                        loadFragment(new M5());
                    }
                };
                cont.start();
            }
        });

        // The countdown begins at view creation and runs until it finishes or sees a flag set.
        CountDownTimer countDownTimer = new CountDownTimer(timeInMilliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    long remainingSeconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(remainingSeconds));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished; // Guarda el tiempo restante actual
                } else {
                    cancel(); // Cancelar el temporizador si se ha pausado o cancelado
                }
            }

            @Override
            public void onFinish() {
                // The whistle plays unless "pito" is false; "voz" is checked the same way for the
                // name below.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                // Leer voz
                if (sharedPref.getBoolean("voz", true)){
                    String toSpeak = ejercicioName;
                    ttsManager.initQueue(toSpeak);
                }

                // Cambiar graficas a 0
                progressBar.setProgress(0);
                // Cargar el siguiente fragmento
                loadFragment(new M5());
            }
        };
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; the timer itself resumes only through continue.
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
        // Going to the background pauses the countdown through the same flag.
        isPaused = true;
    }

    /**
     * Swaps the content_main container of the host activity; it needs the fragment attached, or
     * getActivity() is null.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
