/*
 * Shows a countdown screen for the exercise held in Dia13's thirteenth set of static fields, then
 * hands over to M13 in the activity's content_main container. onCreateView fills the view, starts
 * a countdown of Dia13.timePause seconds and attaches the button listeners. Those listeners, the
 * timers and onPause communicate only through isPaused, isCanceled and timeRemaining. A timer that
 * sees either flag set calls cancel() on its next tick. Continue resumes from the last remaining
 * time, and back or forward leave for M12 or M13, optionally speaking the target's name.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia13.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia13.w.M13;

public class P13 extends Fragment {

    /*MAIN*/
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    private TTSManager ttsManager = null;

    // Variables para manejar el estado del temporizador
    private boolean isPaused = false;
    /**
     * True once the user navigates away with back or forward; any timer still ticking then calls
     * cancel().
     */
    private boolean isCanceled = false;
    /**
     * Last milliseconds-left value seen by a running tick; continue restarts from it, so it is 0
     * if no tick has run yet.
     */
    private long timeRemaining = 0;

    /*VAR*/
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia13.ejercicio12;
        ejercicioName = Dia13.ejercicio13;
        ejercicioDesc = Dia13.desc13;
        ejercicioGif = Dia13.gif13;
        ejercicioVideo = Dia13.video13;

        TextView nameEjercicio = rootView.findViewById(R.id.titulo);
        nameEjercicio.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide loads the gif named by Dia13.gif13; the animation itself is started in onStart.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView infoimageView = rootView.findViewById(R.id.ejer13);
        int mipmapResourceId = R.drawable.ic_ejercicios;
        infoimageView.setImageResource(mipmapResourceId);
        infoimageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = infoimageView.getLayoutParams();
        // 100 pixels, applied on the first layout because the view is not yet attached.
        layoutParams.height = 100;

        // Locals captured by the anonymous info listener.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout infoClick = rootView.findViewById(R.id.info);
        infoClick.setOnClickListener (new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The detail activity opens with the countdown paused; only continue restarts it,
                // and onPause would set the flag anyway once this screen is covered.
                isPaused = true;
                Intent detailAct = new Intent(getContext(), DetailActCls.class);
                detailAct.putExtra("titulo", titu);
                detailAct.putExtra("desc", des);
                detailAct.putExtra("gif", g);
                detailAct.putExtra("video", v);
                startActivity(detailAct);
            }
        });

        /*TITULO*/
        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        /*TIMER*/
        this.sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String timePause = Dia13.timePause;
        // A timePause that is not a whole number throws NumberFormatException here.
        this.duration = Integer.parseInt(timePause);
        this.progressBar = rootView.findViewById(R.id.progressBar);

        // Rotated so the bar visually empties from the other side as the value drops.
        progressBar.setRotation(180);

        this.textView = rootView.findViewById(R.id.timer);

        //TTS SPEAKER
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Countdown length in milliseconds: "20" seconds becomes 20000.
        final long timerTime = duration * 1000;

        //Pausa Ejercicio
        ImageView pause = rootView.findViewById(R.id.pausa);
        pause.setOnClickListener (new View.OnClickListener() {
            public void onClick(View view) {
                // Pauso el temporizador cuando el usuario hace clic en el botón de pausa.
                gifImageView.stopAnimation();
                // Only the flag changes here; the ticking timer notices it within about 100 ms and
                // cancels, keeping timeRemaining at its last value.
                isPaused = true;
                // Speech is on by default because "voz" defaults to true.
                boolean shouldSpeak = sharedPref.getBoolean("voz", true);
                if(shouldSpeak)  {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
            }
        });

        //Volver al ejercicio 12
        ImageView backward = rootView.findViewById(R.id.left);
        backward.setOnClickListener (new View.OnClickListener() {
            public void onClick(View view) {
                // Pauso el temporizador cuando el usuario hace clic en el botón de Anterior.
                isPaused = true;
                // Flagged before the replace so a timer that outlives this view calls cancel()
                // instead of writing to it.
                isCanceled = true;
                boolean shouldSpeak = sharedPref.getBoolean("voz", true);
                if(shouldSpeak)  {
                    String ejer = ejercicio0Name;
                    ttsManager.initQueue(ejer);
                }
                loadFragment(new M12());
            }
        });

        //Ir al ejercicio 13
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
                // Jumps to M13 immediately, skipping the whistle that the natural end would play.
                loadFragment(new M13());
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
                // A fresh timer over the saved timeRemaining; the earlier timer has already
                // cancelled itself through the flags.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Actualizo el progreso de la barra cada 100 milisegundos.
                        if (!isPaused && !isCanceled) {
                            // Seconds shown are truncated, e.g. 2950 ms left displays 2.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Share of the full countdown left, in whole percent: with duration 20
                            // and 5000 ms left, 5000 / 200 = 25.
                            int timeLeft = (int) ((millisUntilFinished / (duration * 10)));
                            progressBar.setProgress(timeLeft);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Si el temporizador ha sido pausado o cancelado, cancelo el CountDownTimer.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // After a resume the end leads straight to M13, with no whistle, speech or
                        // progress reset.
                        loadFragment(new M13());
                    }
                }.start();
            }
        });

        // Initial countdown, started immediately with 100 ms ticks over the whole timerTime.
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
                // The whistle plays by default since "pito" defaults to true.
                boolean shouldPito = sharedPref.getBoolean("pito", true);
                if(shouldPito) {
                    SoundPool.playWhistle(getContext());
                }
                boolean shouldSpeak = sharedPref.getBoolean("voz", true);
                if(shouldSpeak)  {
                    String ejer = ejercicioName;
                    ttsManager.initQueue(ejer);
                }
                // The final tick may leave a value above 0, so the bar is emptied explicitly.
                progressBar.setProgress(0);
                // Una vez que el temporizador ha terminado, me dirijo a M13.
                loadFragment(new M13());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each time the fragment becomes visible the gif resumes, but the timer does not.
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
        // Backgrounding or covering the screen pauses the countdown; the user must press continue
        // to resume.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the fragment in content_main for the given one; this needs an attached fragment,
        // since getActivity() is called directly.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
