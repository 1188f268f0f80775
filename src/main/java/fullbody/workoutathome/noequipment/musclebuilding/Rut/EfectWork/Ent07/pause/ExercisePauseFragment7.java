/*
 * Runs the rest countdown before exercise 07 and then swaps the screen to M7, showing that
 * exercise's title and gif meanwhile. onCreateView reads the exercise strings and the rest length
 * from static fields of Ent07Act, wires the buttons and starts the first timer at once. The
 * buttons and timers coordinate only through the shared fields isPaused, isCanceled and
 * timeRemaining. A running timer cancels itself on the first tick after either flag is set, and
 * the continue button builds a new timer from the saved time. Fragment changes go through
 * loadFragment, while the info area opens DetailActCls as a separate activity.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent07.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent07.Ent07Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent07.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent07.w.M7;

/**
 * Rest screen shown before exercise 07 of the Ent07 routine: it counts down the rest time read
 * from Ent07Act, then replaces itself with M7. The left and right arrows skip
 * the countdown, and "continuar" resumes it after a pause.
 */
public class ExercisePauseFragment7 extends Fragment {

    /**
     * Data of exercise 07, copied from Ent07Act in onCreateView and later passed to DetailActCls
     * and to the speech queue.
     */
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Name of exercise 06; it is only spoken, when the left arrow is tapped.
     */
    String ejercicio0Name;

    private SharedPreferences sharedPref;

    /**
     * Rest length in whole seconds, parsed from Ent07Act.timePause; it sets both the timer length
     * and the progress bar scale.
     */
    private int duration;

    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Both flags are read on every timer tick, and a tick that sees either one set cancels its
     * timer.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that updated the screen. A resumed countdown starts from
     * it, and it stays 0 until a first tick has run.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // Obtener los datos del ejercicio de Ent07Act
        ejercicio0Name = Ent07Act.ejercicio06;
        ejercicioName = Ent07Act.ejercicio07;
        ejercicioDesc = Ent07Act.desc07;
        ejercicioGif = Ent07Act.gif07;
        ejercicioVideo = Ent07Act.video07;

        // Inicializar el TextView
        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicioName);

        // Inicializar el GifImageView
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the gif asynchronously and ties the request to this fragment's lifecycle.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer5 = view.findViewById(R.id.ejer7);
        ejer5.setImageResource(R.drawable.ic_ejercicios);
        int redColor = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        ejer5.setColorFilter(redColor, PorterDuff.Mode.SRC_IN);

        // The value is in pixels and is set before the view is first laid out, so it takes effect
        // without a requestLayout call.
        ejer5.getLayoutParams().height = 100;

        // Local copies let the anonymous listener below capture the values as they are at this
        // point.
        String titu = ejercicioName;
        String des= ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout layoutContainer = view.findViewById(R.id.info);
        // Opening the details marks the countdown as paused; onPause sets the flag too, so on
        // return the countdown stays stopped until continuar is tapped.
        layoutContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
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

        String un = Ent07Act.timePause;
        // Integer.parseInt throws NumberFormatException when timePause is not a plain integer
        // string.
        int segundos = Integer.parseInt(un);
        duration = segundos;

        // Barra CountDownTimer
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);  // Rotate the progress bar by 180 degrees
        textView = view.findViewById(R.id.timer);

        // Inicializar TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds: a 30 s rest gives 30000 ms. The product is computed as int and
        // then widened to long.
        long duren = 1000 * duration;

        // pausar ejercicio
        ImageView icon_pausa = view.findViewById(R.id.pausa);
        icon_pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation(); // pausa gif
                // Only the flag changes here; the timer stops itself on its next tick, and
                // timeRemaining keeps the last value shown.
                isPaused = true;
                // texto a voz
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(toSpeak);
                }

            }
        });

        // izquierda: ejercicio anterior
        ImageView icon_izquierda = view.findViewById(R.id.left);
        icon_izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so that the running timer stops at its next tick instead of
                // counting on after the screen has changed.
                isCanceled =true;
                // texto a voz
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicio0Name;
                    ttsManager.initQueue(toSpeak);
                }
                loadFragment(new M6());
            }
        });

        // derecha: ejercicio actual
        ImageView icon_derecha = view.findViewById(R.id.right);
        icon_derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Same stop as the left arrow, but this jumps straight to M7 and speaks the
                // exercise 07 name.
                isCanceled =true;
                // texto a voz
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicioName;
                    ttsManager.initQueue(toSpeak);
                }
                loadFragment(new M7());
            }
        });


        // continuar la pausa con el tiempo restante
        ImageView icon_continuar = view.findViewById(R.id.continuar);
        icon_continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // texto a voz
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(toSpeak);
                }

                gifImageView.startAnimation(); // inicia gif
                // Clearing both flags lets the new timer's ticks run; if it was paused with 12400
                // ms left, it resumes from 12400 ms and shows 12.
                isPaused = false;
                isCanceled =false;
                long durenPause = timeRemaining;
                // Same tick logic as the first timer, but its onFinish only loads M7, with no
                // whistle, no spoken name and no progress reset.
                new CountDownTimer(durenPause, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualiza el TextView con la cantidad de tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Actualiza el progreso de la Barra
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // conserva el tiempo
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // ejecuta el ejercicio actual
                        loadFragment(new M7());
                    }
                }.start();



            }
        });


        // The first countdown starts as soon as the view is built and ticks every 100 ms over
        // duren milliseconds.
        new CountDownTimer(duren, 100) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // Once a tick finds a flag set, this timer is canceled for good; resuming
                    // always uses a new timer.
                    if (!isPaused && !isCanceled) {
                    // Actualiza el TextView con la cantidad de tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Actualiza el progreso de la Barra
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // The divisor is duration times 10, so with 30 s it is 300: 30000 ms left
                    // gives 100 and 15000 ms gives 50, a 0 to 100 scale.
                    progressBar.setProgress(progress);
                    // conserva el tiempo
                    timeRemaining = millisUntilFinished;
                    } else {
                        cancel();
                    }
                }

                @Override
                public void onFinish() {
                    // The whistle and the spoken name each depend on a preference, pito and voz,
                    // and both count as on while unset.
                    if (sharedPref.getBoolean("pito", true)) {
                        SoundPool.playWhistle(getContext());
                    }
                    // texto a voz
                    if (sharedPref.getBoolean("voz", true)) {
                        String toSpeak = ejercicioName;
                        ttsManager.initQueue(toSpeak);
                    }
                    // Empties the bar, since the last tick can leave it slightly above 0.
                    progressBar.setProgress(0);
                    // ejecuta el ejercicio actual
                    loadFragment(new M7());
                }
            }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The gif plays while the fragment is started and stops again in onStop.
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
        // Leaving the screen pauses the countdown, and it does not restart on resume; only
        // continuar starts a new timer.
        isPaused = true;
    }

    /**
     * Replaces the fragment held in R.id.content_main of the host activity, so the fragment must
     * be attached. The transaction is committed without adding it to the back stack.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
