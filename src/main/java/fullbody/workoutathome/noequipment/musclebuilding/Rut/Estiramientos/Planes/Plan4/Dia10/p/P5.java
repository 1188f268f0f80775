/*
 * Runs the rest countdown between the fourth and fifth stretches of day 10, then replaces itself
 * with M5. onCreateView takes names, description, GIF and video from Dia10's static fields, sets
 * up the shared pause layout and buttons, and starts the first CountDownTimer straight away.
 * Buttons and timers coordinate through isPaused, isCanceled and timeRemaining: a tick that finds
 * a flag set cancels its timer, otherwise it records the milliseconds left so continue can build a
 * new timer from there. Every button or timer that moves on calls loadFragment, which swaps the
 * fragment in content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia10.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia10.Dia10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia10.exercises.Stretch4Fragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia10.w.M5;

/**
 * Pause screen shown before exercise five of day 10; counts down Dia10.timePause seconds, then
 * opens M5. Left returns to Stretch4Fragment, right skips ahead to M5.
 */
public class P5 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;

    // Duration in seconds
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, left, right and onPause and lowered only by continue; every tick
     * cancels its own timer while it is true.
     */
    private boolean isPaused = false;
    /**
     * Raised by left and right, lowered by continue; ticks react to it exactly as to isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Last milliseconds-left value recorded by a tick; 0 until the first tick runs, and the
     * starting value for any timer built by continue.
     */
    private long timeRemaining = 0;

    String ejercicioName;
    /**
     * The previous exercise's name, spoken when left returns to it.
     */
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //Recibir data
        ejercicio0Name = Dia10.ejercicio04;
        ejercicioName = Dia10.ejercicio05;
        ejercicioDesc = Dia10.desc05;
        ejercicioGif = Dia10.gif05;
        ejercicioVideo = Dia10.video05;

        // Poner Titulo
        TextView ejercicio = (TextView) view.findViewById(R.id.titulo);
        ejercicio.setText(ejercicioName);

        // Configurar gif
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide places ejercicioGif in the view; onStart starts the animation and pause, info,
        // onStop and onPause stop it.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Poner a Rojo
        ImageView ejercicioImage = (ImageView) view.findViewById(R.id.ejer5);
        ejercicioImage.setImageResource(R.drawable.ic_ejercicios);
        ejercicioImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Height of the ejer5 marker, in pixels, set on its layout params.
        ejercicioImage.getLayoutParams().height = 100;

        // Configurar info
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Viewing details pauses the countdown, and with onPause also raising the flag, it
                // stays paused on return until continue.
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", title);
                i.putExtra("desc", desc);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        // Cambiar texto
        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Duración del ejercicio
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String timePause = Dia10.timePause;
        // Integer.parseInt throws NumberFormatException when Dia10.timePause is not a whole
        // number; "15" yields a 15 second pause.
        this.duration = Integer.parseInt(timePause);

        // Configurar progresbar
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // De derecha a izquierda
        textView = (TextView) view.findViewById(R.id.timer);

        // Inicializado
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts to milliseconds for the timer: 15 seconds becomes 15000.
        long duration2 = this.duration * 1000;

        // Configurar pausar
        ImageView pausar = (ImageView) view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation(); // GIF Stop
                // The timer keeps running until its next tick notices the flag and cancels, so
                // timeRemaining holds the value from the last tick.
                isPaused = true; // Pause progressbar

                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                };
            }
        });

        // Configurar left
        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the previous exercise, ejercicio04, which Stretch4Fragment shows.
                    String ex = ejercicio0Name;
                    ttsManager.initQueue(ex);
                }
                loadFragment(new Stretch4Fragment());
            }
        });

        // Configurar right
        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Skipping speaks the upcoming exercise's name and opens M5 at once, ending
                    // the countdown through isCanceled.
                    String ex = ejercicioName;
                    ttsManager.initQueue(ex);
                }
                loadFragment(new M5());
            }
        });

        // Configurar cotinuar
        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_pause);
                };

                gifImageView.startAnimation(); // GIF Start
                isPaused = false;
                isCanceled = false;
                // If no tick has run yet this is 0, so the new timer finishes at once and opens
                // M5.
                long data = timeRemaining;

                // Same 100 ms ticks, flag check and progress formula as the first timer; its
                // onFinish only opens M5, without whistle or spoken name.
                new CountDownTimer(data, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (isPaused == true || isCanceled == true) {
                            cancel();
                        } else {
                            // Seconds are truncated: 14999 ms shows 14.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Actualiza el progreso del ProgressBar
                            int progressValue = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressValue);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M5());
                    }
                }.start();
            }
        });

        // Arrancar el CowntDownTimer!
        new CountDownTimer(duration2, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                // A cancelled timer is finished for good; continue builds a new one instead of
                // restarting it.
                if (isPaused == true || isCanceled == true) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Actualiza el progreso del ProgressBar
                    int progressValue = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressValue);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Verificar sonido
                if (sharedPref.getBoolean("pito", true)) {
                    // pito and voz both default to true, so the whistle and the announcement play
                    // unless turned off in preferences.
                    SoundPool.playWhistle(getContext());
                };

                // Verificar voz
                if (sharedPref.getBoolean("voz", true)) {
                    String ex = ejercicioName;
                    ttsManager.initQueue(ex);
                };

                // Clears the bar, since the final tick can leave a small value behind.
                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts when the fragment returns to view; the countdown waits for
        // continue.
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
        // Pausing the fragment also pauses the countdown at its next tick, and only continue
        // resumes it.
        isPaused = true;
    }

    /**
     * Swaps the fragment held in content_main for the given one and commits; since it calls
     * getActivity(), the fragment must be attached when it runs.
     */
    public void loadFragment(Fragment fragment){
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
