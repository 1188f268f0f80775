/*
 * Runs the rest countdown in front of the thirteenth Dia19 exercise, with that exercise's name and
 * looping GIF above a seconds label and a progress bar. Two flags shared by every listener and
 * countdown, isPaused and isCanceled, control the timing: each tick checks them and cancels its
 * own countdown when either is set. The remainder of the last active tick is saved in
 * timeRemaining so continuar can start a new countdown where the previous one stopped. Spoken
 * prompts need the "voz" preference and the whistle needs "pito", each defaulting to true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia19.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia19.Dia19;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia19.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia19.w.M13;

/**
 * Rest screen shown before exercise 13 of Dia19; left goes back to M12, right or
 * time-out goes on to M13.
 */
public class ExercisePauseFragment13 extends Fragment {
    /**
     * Read from Dia19 in onCreateView; ejercicio0Name is the twelfth exercise's name, announced
     * when going back.
     */
    String ejercicioName , ejercicioDesc , ejercicioGif , ejercicioVideo, ejercicio0Name;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Whole seconds of rest parsed from Dia19.timePause, used both for the start time and the
     * progress divisor.
     */
    private int duration;
    /**
     * Raised by pausa, info, left, right and onPause; lowered only by continuar.
     */
    private boolean isPaused = false;
    /**
     * Raised only when navigating to M12 or M13.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that updated the screen; 0 before any such tick.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Name of the exercise before this one; the next four fields belong to exercise 13.
        ejercicio0Name = Dia19.ejercicio12;
        ejercicioName = Dia19.ejercicio13;
        ejercicioDesc = Dia19.desc13;
        ejercicioGif = Dia19.gif13;
        ejercicioVideo = Dia19.video13;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        // Highlights the ejer13 view with a dark red SRC_IN tint, which colours only the icon's
        // opaque pixels, and a height of 100 pixels.
        ImageView ejer2 = view.findViewById(R.id.ejer13);
        ejer2.setImageResource(R.drawable.ic_ejercicios);
        ejer2.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer2.getLayoutParams().height = 100; // Ajustar la altura de la imagen
        // Captured by the info listener, which needs final locals.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Opening the details also halts the GIF and the count; neither restarts on return
                // until continuar is pressed.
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


        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //pause
        duration = Integer.parseInt(Dia19.timePause);
        // Integer.parseInt fails with NumberFormatException on a value that is not a plain
        // integer.
        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree turn makes the bar shrink from the opposite end.
        progressBar.setRotation(180); // Rotar el ProgressBar 180 grados
        textView = view.findViewById(R.id.timer);

        // Inicializar TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Duración de la pausa en milisegundos
        long millisInFuture = duration * 1000;

        final ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown is not stopped here directly; its next tick, about 100 ms later,
                // sees the flag and cancels, keeping timeRemaining at the last shown value.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        final ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags keeps the running countdown from reaching onFinish, which
                // would otherwise replace M12 with M13.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M12());
            }
        });

        final ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Stops the running countdown through the flags so it cannot load M13 a second
                // time.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M13());
            }
        });

        final ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Restarts from timeRemaining; when this countdown ends it loads M13 directly,
                // skipping the whistle, the spoken name and the bar reset.
                new CountDownTimer(timeRemaining, 100) { // Intervalo de 100 milisegundos por cada tick
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Dividing by duration*10 turns milliseconds into a percentage: for a 20
                        // second pause, 5000 ms left gives 5000 / 200 = 25.
                        if (!isPaused && !isCanceled) {
                            // Actualizar el texto en el Textview para mostrar los segundos restantes
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Calcular el porcentaje de tiempo restante
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Acciones a realizar cuando termine el temporizador
                        loadFragment(new M13());
                    }
                }.start();
            }
        });

        // Countdown started when the view is created, ticking every 100 ms; integer division
        // truncates the label, so 1999 ms left shows 1.
        new CountDownTimer(millisInFuture, 100) { // Intervalo de 100 milisegundos por cada tick
            @Override
            public void onTick(long millisUntilFinished) {
                // For a 20 second pause the first tick near 20000 ms sets 20000 / 200 = 100.
                if (!isPaused && !isCanceled) {
                    // Actualizar el texto en el Textview para mostrar los segundos restantes
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Calcular el porcentaje de tiempo restante
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            // Runs only when no flag cancelled this countdown: optional whistle, spoken exercise
            // name, bar emptied, then M13 replaces this screen.
            @Override
            public void onFinish() {
                // Sonido de pitido
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                // Acciones a realizar cuando termine el temporizador
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0);
                loadFragment(new M13());
            }
        }.start();

        return view;
    }

    /**
     * Restarts only the GIF; isPaused keeps its value, so a count stopped by onPause stays stopped
     * until continuar.
     */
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

    /**
     * Flagging a pause here stops any running countdown on its next tick while the screen is not
     * in the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Replaces the content_main fragment of the host activity and commits; it needs a non-null
     * getActivity(), so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
