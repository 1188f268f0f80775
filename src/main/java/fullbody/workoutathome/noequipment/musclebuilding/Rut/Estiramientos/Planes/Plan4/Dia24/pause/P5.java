/*
 * Runs the rest countdown before the fifth exercise of this day: it shows that exercise's name and
 * GIF, then moves to fragment M5 when the time is up. onCreateView takes the exercise data and
 * rest seconds from static fields of Dia24, sets up the buttons and starts a 100 ms
 * CountDownTimer. The timers and handlers share isPaused, isCanceled and timeRemaining. Any
 * handler that sets a flag makes the live timer cancel itself at its next tick, and continue
 * starts a new timer from the last stored timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia24.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia24.Dia24;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia24.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia24.w.M5;

public class P5 extends Fragment {

    private ProgressBar progressBar;
    private int duration;
    private GifImageView gifImageView;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info, previous and next handlers and by onPause, and cleared only by
     * continue; each tick checks both and cancels the timer if either is true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the most recent unpaused tick; continue resumes from here, and it is 0
     * before any tick has run.
     */
    private long timeRemaining = 0;

    /**
     * Holds the previous exercise name, which the previous button speaks; the remaining fields
     * describe the upcoming exercise.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // nombre
        ejercicio0Name = Dia24.ejercicio04;
        ejercicioName = Dia24.ejercicio05;
        ejercicioDesc = Dia24.desc05;
        ejercicioGif = Dia24.gif05;
        ejercicioVideo = Dia24.video05;
        TextView nombre = rootView.findViewById(R.id.titulo);
        nombre.setText(ejercicioName) ;
        //gif
        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide loads the GIF from the gif05 value; animation is started and stopped separately
        // through GifImageView.
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        // barra viñetas
        ImageView vineta5 = rootView.findViewById(R.id.ejer5);
        // Highlights the fifth slot of the progress row with the tinted exercise icon, enlarged to
        // a height of 100 pixels.
        vineta5.setImageResource(R.drawable.ic_ejercicios);
        vineta5.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        vineta5.getLayoutParams().height = 100;
        // detalls act
        final String titulo= ejercicioName;
        final String desc= ejercicioDesc;
        final String gif= ejercicioGif;
        final String video= ejercicioVideo;
        LinearLayout btn_info = rootView.findViewById(R.id.info);
        // Setting isPaused stops the countdown at its next tick; it resumes only through continue,
        // and the detail screen reads the extras titulo, desc, gif and video.
        btn_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener la animación del Gif
                gifImageView.stopAnimation();

                // Detener el temporizador
                isPaused = true;

                // Iniciar la otra actividad
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        // texto pausa
        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        //tiempo
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The rest length comes as a string of seconds; a string that is not a number throws
        // NumberFormatException.
        duration = Integer.parseInt(Dia24.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // The 180 degree rotation makes the bar shrink toward the opposite end.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // Inicializar TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds; for example, "20" gives 20000.
        long milliseconds = duration * 1000;

        //pausa
        ImageView pausa = rootView.findViewById(R.id.pausa);
        // Only sets isPaused, which the timer reads; if "voz" (default true) is on, it speaks
        // sn_pause.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });
        // ejercicio anterior
        ImageView left = rootView.findViewById(R.id.left);
        // The flags are set before leaving, so the timer cancels at its next tick instead of
        // running on; it announces the previous exercise and opens M4.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M4());

            }
        });
        // ejercicio siguiente
        ImageView right = rootView.findViewById(R.id.right);
        // Ends the rest early: it stops the timer the same way, announces the upcoming exercise
        // and opens M5.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M5());

            }
        });
        //weiter
        ImageView continuar = rootView.findViewById(R.id.continuar);
        // Clears both flags and restarts the GIF, then builds a new timer, because the cancelled
        // one is not reused.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //voz
                if (sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                // Iniciar la animación del gif
                gifImageView.startAnimation();

                // Reanudar el temporizador
                isPaused = false;
                isCanceled = false;

                // Counts down from the stored timeRemaining; on finish it opens M5 without the
                // whistle or spoken name.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long l) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(l / 1000));
                            // Gives the percentage of the rest still left: with duration 20 and l
                            // 5000, 5000 / 200 = 25.
                            int progress = (int) (l / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = l; // guarda el tiempo restante
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M5());
                    }
                };
                countDownTimer.start();


            }
        });

        // The initial timer runs the full rest length from the moment the view is created.
        CountDownTimer countDownTimer = new CountDownTimer(milliseconds, 100) {
            @Override
            public void onTick(long l) {
                // A set flag skips the display update and cancels, so timeRemaining holds the last
                // value shown.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(l / 1000));
                    int progress = (int) (l / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = l; // guarda el tiempo restante
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The "pito" and "voz" preferences, both on by default, separately control the
                // whistle and the spoken name; the bar is cleared before M5 takes over.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());}
                if (sharedPref.getBoolean("voz", true)){
                    String text = ejercicioName;
                    ttsManager.initQueue(text);}
                progressBar.setProgress(0);
                loadFragment(new M5());

            }
        };
        countDownTimer.start();



        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; a countdown halted by onPause waits for continue.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        // Pausing the host sets isPaused, so the timer stops at its next tick and timeRemaining
        // stays available for continue.
        super.onPause();

        // Detener la animación del Gif
        gifImageView.stopAnimation();

        // Detener el temporizador cuando sale de la aplicación
        isPaused = true;

    }

    //Go to fragment
    public void loadFragment(Fragment fragment) {
        // Swaps the given fragment into content_main; it needs the fragment to be attached, since
        // getActivity() returns null after detach.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
