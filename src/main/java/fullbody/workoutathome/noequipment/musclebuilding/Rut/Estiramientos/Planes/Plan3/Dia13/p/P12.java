/*
 * Shows a countdown screen for the exercise held in Dia13's twelfth set of static fields (name,
 * description, gif, video), then replaces itself with M12 in the activity's content_main
 * container. onCreateView builds the view, starts a countdown of Dia13.timePause seconds and wires
 * the buttons. The timers, buttons and lifecycle callbacks all share isPaused, isCanceled and
 * timeRemaining. Pausing only sets a flag, and the running timer calls cancel() on its next tick.
 * Continue then starts a fresh timer from timeRemaining, while back and forward jump to M11 or M12
 * and can announce the target by text-to-speech.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia13.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia13.Dia13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia13.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia13.w.M12;

public class P12 extends Fragment {

    /**
     * Pause length in seconds, parsed from Dia13.timePause; it is also the base of the progress
     * bar divisor.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    private TTSManager ttsManager = null;

    // Variables para manejar el estado del temporizador
    private boolean isPaused = false;
    /**
     * Set by the back and forward buttons; like isPaused, it makes any running timer call cancel()
     * on its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds still left, written on every running tick so continue can resume from there;
     * stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;

    /**
     * Name of the previous exercise (Dia13.ejercicio11), spoken when the back button is used.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia13.ejercicio11;
        ejercicioName = Dia13.ejercicio12;
        ejercicioDesc = Dia13.desc12;
        ejercicioGif = Dia13.gif12;
        ejercicioVideo = Dia13.video12;

        TextView nameEjercicio = rootView.findViewById(R.id.titulo);
        nameEjercicio.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide loads the gif named by Dia13.gif12 into the GifImageView; onStart then starts its
        // animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView infoimageView = rootView.findViewById(R.id.ejer12);
        int mipmapResourceId = R.drawable.ic_ejercicios;
        infoimageView.setImageResource(mipmapResourceId);
        infoimageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = infoimageView.getLayoutParams();
        // Height in pixels, set before the view is attached so it takes effect on the first
        // layout.
        layoutParams.height = 100;

        // Copied into locals that the info listener below captures.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout infoClick = rootView.findViewById(R.id.info);
        infoClick.setOnClickListener (new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown. It resumes only through the
                // continue button, and onPause sets the same flag once the new activity covers
                // this one.
                isPaused = true;
                Intent detailAct = new Intent(getContext(), DetailActCls.class);
                detailAct.putExtra("titulo", titu);
                detailAct.putExtra("desc", des);
                detailAct.putExtra("gif", g);
                detailAct.putExtra("video", v);
                startActivity(detailAct);
            }
        });

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        this.sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String timePause = Dia13.timePause;
        // Throws NumberFormatException if Dia13.timePause is not a whole number.
        this.duration = Integer.parseInt(timePause);
        this.progressBar = rootView.findViewById(R.id.progressBar);

        // Flips the bar so it drains from the opposite end as progress falls.
        progressBar.setRotation(180);

        this.textView = rootView.findViewById(R.id.timer);

        //Speaker/TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Full countdown in milliseconds, e.g. a timePause of "30" gives 30000.
        final long timerTime = duration * 1000;

        //Pausa Ejercicio
        ImageView pause = rootView.findViewById(R.id.pausa);
        pause.setOnClickListener (new View.OnClickListener() {
            public void onClick(View view) {
                // Pauso el temporizador cuando el usuario hace clic en el botón de pausa.
                gifImageView.stopAnimation();
                // The timer is not stopped directly; on its next tick, within about 100 ms, it
                // sees isPaused and cancels, leaving timeRemaining at the last value shown.
                isPaused = true;
                // The "voz" preference defaults to true, so speech is on unless it was turned off.
                boolean shouldSpeak = sharedPref.getBoolean("voz", true);
                if(shouldSpeak)  {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
            }
        });

        //Volver al ejercicio 11
        ImageView backward = rootView.findViewById(R.id.left);
        backward.setOnClickListener (new View.OnClickListener() {
            public void onClick(View view) {
                // Pauso el temporizador cuando el usuario hace clic en el botón de Anterior.
                isPaused = true;
                // Set before switching fragments so a timer still ticking after the replace calls
                // cancel() instead of updating this view.
                isCanceled = true;
                boolean shouldSpeak = sharedPref.getBoolean("voz", true);
                if(shouldSpeak)  {
                    String ejer = ejercicio0Name;
                    ttsManager.initQueue(ejer);
                }
                loadFragment(new M11());
            }
        });

        //Ir al ejercicio 12
        ImageView forward = rootView.findViewById(R.id.right);
        forward.setOnClickListener (new View.OnClickListener() {
            public void onClick(View view) {
                // Pauso el temporizador cuando el usuario hace clic en el botón de Siguiente.
                isPaused = true;
                isCanceled = true;
                boolean shouldSpeak = sharedPref.getBoolean("voz", true);
                if(shouldSpeak)  {
                    String ejer = ejercicioName;
                    ttsManager.initQueue(ejer);
                }
                // Skips the rest of the countdown and goes straight to M12 without the whistle.
                loadFragment(new M12());
            }
        });

        //Continuar
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener (new View.OnClickListener() {
            public void onClick(View view) {
                boolean shouldSpeak = sharedPref.getBoolean("voz", true);
                if(shouldSpeak)  {
                    String seos = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(seos);
                }
                // Reanudar el temporizador cuando el usuario hace clic en el botón de continuar.
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;
                // Starts a new timer from the saved timeRemaining; if continue is pressed before
                // any tick ran, this is 0 ms.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Actualizo el progreso de la barra cada 100 milisegundos.
                        if (!isPaused && !isCanceled) {
                            // Whole seconds left, truncated, so 4999 ms shows 4.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of the full countdown still left, by integer division:
                            // with duration 30 and 15000 ms left, 15000 / 300 = 50.
                            int timeLeft = (int) ((millisUntilFinished / (duration * 10)));
                            progressBar.setProgress(timeLeft);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Si el temporizador ha sido pausado o cancelado, cancelo el CountDownTimer.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // A resumed timer goes to M12 without the whistle, speech or progress
                        // reset that the first timer does.
                        loadFragment(new M12());
                    }
                }.start();
            }
        });

        // The first timer starts as soon as the view is created, counting the full timerTime with
        // a tick every 100 ms.
        new CountDownTimer(timerTime, 100) {
            public void onTick(long millisUntilFinished) {
                // Actualizo el progreso de la barra cada 100 milisegundos.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int timeLeft = (int) ((millisUntilFinished / (duration * 10)));
                    progressBar.setProgress(timeLeft);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Si el temporizador ha sido pausado o cancelado, cancelo el CountDownTimer.
                    cancel();
                }
            }
            public void onFinish() {
                // The "pito" preference defaults to true; when set, a whistle marks the end of the
                // countdown.
                boolean shouldPito = sharedPref.getBoolean("pito", true);
                if(shouldPito) {
                SoundPool.playWhistle(getContext());
                }
                boolean shouldSpeak = sharedPref.getBoolean("voz", true);
                if(shouldSpeak)  {
                    String ejer = ejercicioName;
                    ttsManager.initQueue(ejer);
                }
                // Clears the bar, since the last tick can leave it above 0.
                progressBar.setProgress(0);
                // Una vez que el temporizador ha terminado, me dirijo a M12.
                loadFragment(new M12());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif each time the fragment becomes visible; the countdown is not restarted
        // here.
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
        // Leaving the screen pauses the countdown through the flag, so on return it stays stopped
        // until continue is pressed.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever fragment is in content_main with the given one; getActivity() must be
        // non-null, so this fragment must still be attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
