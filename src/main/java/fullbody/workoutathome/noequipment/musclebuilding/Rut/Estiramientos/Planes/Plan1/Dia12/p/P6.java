/*
 * Runs a timed pause screen that previews the exercise held in Dia12's 06 fields: its title, a
 * looping gif and a link to its detail screen. onCreateView reads these values and the pause
 * length from Dia12, wires the buttons and starts a CountDownTimer. Every 100 ms that timer
 * updates the seconds text and the progress bar and records the time left. Pause, info and onPause
 * only set isPaused, so the running timer cancels itself on its next tick, and continue starts a
 * new timer from timeRemaining. A finished timer or the right button replaces the content area
 * with M6, and left goes back to M5.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia12.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia12.Dia12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia12.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia12.w.M6;

public class P6 extends Fragment {

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Pause length in seconds, parsed from Dia12.timePause. It is also the divisor in every
     * progress calculation, so it must not be 0.
     */
    private int duration;
    /**
     * Set by the pause, info, left and right buttons and by onPause, and cleared only by continue.
     * Every tick checks it and cancels its timer when it is set.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right, so that a timer still ticking after the fragment is replaced
     * stops on its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left, as seen on the most recent tick. Continue restarts the countdown from
     * this value, not from the full duration.
     */
    private long timeRemaining = 0;

    private GifImageView gifImageView;

    /**
     * ejercicio0Name holds the previous exercise's name, which is spoken when going back. The
     * other fields describe the exercise this screen leads into.
     */
    String ejercicioName ,
            ejercicioDesc,
            ejercicio0Name ,
            ejercicioGif ,
            ejercicioVideo ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Only the name of exercise 05 is taken, for the left button's announcement. Title,
        // description, gif and video all come from the 06 entries.
        ejercicio0Name = Dia12.ejercicio05;
        ejercicioName = Dia12.ejercicio06;

        ejercicioDesc = Dia12.desc06;
        ejercicioGif = Dia12.gif06;
        ejercicioVideo = Dia12.video06;

        ((TextView)view.findViewById(R.id.titulo)).setText(ejercicioName);

        //Gif
        gifImageView = (GifImageView)view.findViewById(R.id.gifImageView);
        // Glide binds the gif source to the view. Playback is then driven by startAnimation and
        // stopAnimation calls in the lifecycle methods and the buttons.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView ejercicioImageView = (ImageView)view.findViewById(R.id.ejer6);
        ejercicioImageView.setImageResource(R.drawable.ic_ejercicios);
        int colorResId = R.color.color_rojo_dark;
        // SRC_IN keeps the icon's shape and replaces its colours with the dark red resource.
        ejercicioImageView.setColorFilter(ContextCompat.getColor(getContext(), colorResId), PorterDuff.Mode.SRC_IN);
        // The height is a raw pixel value, not dp. The view is not yet laid out, so the first
        // layout pass uses it.
        ejercicioImageView.getLayoutParams().height = 100;

        //Detalle desc
        String titulo = ejercicioName;
        // These locals are effectively final copies, so the anonymous click listener below can
        // capture them.
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout info = (LinearLayout)view.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opening the detail screen pauses the countdown, so the pause cannot run out and
                // switch fragments while the user reads. Continue resumes it.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });


        ((TextView)view.findViewById(R.id.textPausa)).setText(R.string.preparate);
        // The "voz" (speech) and "pito" (whistle) switches are read on each use and default to
        // true when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(Dia12.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes the fill drain from the opposite edge as progress
        // drops.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Calcular el tiempo total del temporizador en milisegundos
        long totalTime = duration * 1000; // segundos a milisegundos

        //pausa
        ImageView seguir = (ImageView) view.findViewById(R.id.pausa);
        // Pause only raises the flag. The timer stops on its next tick and keeps the last
        // timeRemaining for continue.
        seguir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
            }
        });

        //left
        ImageView left = (ImageView) view.findViewById(R.id.left);
        // Setting both flags stops whichever timer is running before this fragment is replaced.
        // The previous exercise's name is spoken.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String mensajeVoz = ejercicio0Name;
                    ttsManager.initQueue(mensajeVoz);
                }

                loadFragment(new M5());
            }
        });

        //rigth
        ImageView rigth = (ImageView) view.findViewById(R.id.right);
        // Skips the rest of the pause and goes straight to M6, the same destination as a finished
        // timer, but with no whistle.
        rigth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String mensajeVoz = ejercicioName;
                    ttsManager.initQueue(mensajeVoz);
                }

                loadFragment(new M6());
            }
        });

        //Seguir
        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        // Clearing both flags before starting the new timer matters: otherwise its first tick
        // would see a flag and cancel it at once.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }


                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The countdown resumes from the stored remainder. For example, pausing at 12,300
                // ms continues from 12,300 ms with 100 ms ticks.
                new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long l) {
                        if (isPaused || isCanceled) {

                            // Si el temporizador está en pausa o se canceló, cancelar el CountDownTimer
                            cancel();
                        } else {
                            textView.setText(String.valueOf(l / 1000));
                            // The remaining time is given as a percentage of the whole pause. With
                            // duration 30 the divisor is 300, so l = 15,000 gives 50.
                            int progress = (int) (l / (duration * 10)); // Calcular el progreso restante
                            progressBar.setProgress(progress);
                            // Keeps the remainder current so that a second pause and continue
                            // resume from the right point.
                            timeRemaining = l;
                        }
                    }

                    // The resumed countdown moves on without the whistle or the name announcement
                    // that the first timer's onFinish gives.
                    @Override
                    public void onFinish() {

                        // Cargar y mostrar el siguiente fragmento
                        loadFragment(new M6());
                    }
                }.start();
            }
        });

        //tiempo
        new CountDownTimer(totalTime, 100) {
            // The timer never resumes itself. Once a flag is seen, cancel() ends it, and only the
            // continue button creates a new one.
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    // Si el temporizador está en pausa o se canceló, cancelar el CountDownTimer
                    cancel();
                } else {
                    // Calcular el tiempo restante en segundos
                    long secondsRemaining = millisUntilFinished / 1000;

                    // Actualizar el texto mostrado en el TextView
                    textView.setText(String.valueOf(secondsRemaining));

                    // Calcular el progreso como un porcentaje del tiempo total
                    int progress = (int) (millisUntilFinished / (duration * 10));

                    // Actualizar la barra de progreso
                    progressBar.setProgress(progress);
                    // Stored on every tick, so the remainder is off by at most one 100 ms interval
                    // when a pause arrives.
                    timeRemaining = millisUntilFinished;
                }
            }

            // On finish the whistle and the spoken exercise name each depend on their own
            // preference. The bar is then emptied, because the last tick seldom lands on 0, and
            // the content moves on to M6.
            @Override
            public void onFinish() {
                // Cuando el temporizador finaliza, silbato y voz según las preferencias
                if (sharedPref.getBoolean("pito", true)) {
                    // This uses the app's own SoundPool helper, not android.media.SoundPool.
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String mensajeVoz = ejercicioName;
                    ttsManager.initQueue(mensajeVoz);
                }

                // Actualizar la barra de progreso al finalizar el temporizador
                progressBar.setProgress(0);
                // Cargar y mostrar el siguiente fragmento
                loadFragment(new M6());

            }
        }.start();

        return view;
    }

    /**
     * Restarts the gif each time the fragment becomes visible. The countdown is not restarted
     * here.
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
     * Leaving the screen, for example for the detail activity, pauses the countdown. On return it
     * stays paused until continue is tapped.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Detener el temporizador cuando el fragmento está en pausa
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Swaps the given fragment into R.id.content_main. getActivity() must be non-null, so this
     * only works while the fragment is attached. commit() schedules the change rather than running
     * it at once.
     */
    public void loadFragment(Fragment fragment) {

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }
}
