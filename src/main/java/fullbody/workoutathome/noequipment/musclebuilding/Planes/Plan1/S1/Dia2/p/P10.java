/*
 * Shows a timed rest screen before the next exercise of this day's routine. It counts down from
 * the pause length in Dia02ActTime.timePause while a GIF of the upcoming exercise plays.
 * onCreateView reads the exercise data, wires the buttons and starts a countdown that updates a
 * seconds label and a progress bar every 100 ms, then replaces this fragment with M10. Pausing,
 * the arrow buttons, the info button and onPause set shared flags that the running timer checks on
 * its next tick to cancel itself. The play button then starts a fresh timer from the last recorded
 * remaining time.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia2.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia2.Dia02ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia2.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia2.exercise.M9;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P10 extends Fragment {
    /**
     * Name of the exercise before this one (Dia02ActTime.ejercicio09), spoken when the user steps
     * back.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Pause length in seconds, parsed from Dia02ActTime.timePause; also the base of the progress
     * divisor.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Checked in every timer's onTick; setting either flag makes the active timer cancel itself on
     * its next tick, not at once.
     */
    private boolean isPaused = false,
            isCanceled = false;   //flag to know whether paused or canceled
    private GifImageView gifImageView;
    /**
     * Milliseconds left at the last running tick; the play button restarts from this value, so it
     * is still 0 if no tick has run yet.
     */
    private long timeRemaining = 0; //holds remaining time when paused
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view =  inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        final String titu,des,g, v;
        ejercicio0Name = Dia02ActTime.ejercicio09;
        ejercicioName = Dia02ActTime.ejercicio10;
        ejercicioDesc = Dia02ActTime.desc10;
        ejercicioGif = Dia02ActTime.gif10;
        ejercicioVideo = Dia02ActTime.video10;
        TextView ejercicioTitulo = view.findViewById(R.id.titulo);
        ejercicioTitulo.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        ImageView ejercicioImg = view.findViewById(R.id.ejer10);
        ejercicioImg.setImageResource(R.drawable.ic_ejercicios);
        ejercicioImg.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Sets the height in pixels directly on the existing layout params before the view is
        // first laid out.
        ejercicioImg.getLayoutParams().height = 100;

        // Final local copies let the anonymous listener capture the values read when the view was
        // created.
        titu = ejercicioName;
        des = ejercicioDesc;
        g = ejercicioGif;
        v = ejercicioVideo;
        LinearLayout btnInfo = view.findViewById(R.id.info);
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                 gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown, and it stays paused after
                // returning because only the play button clears isPaused.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });
        // Pausa
        TextView textPause = view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-integer timePause makes parseInt throw NumberFormatException; a value of 0 would
        // make duration*10 zero and the tick division throw ArithmeticException.
        duration = Integer.parseInt(Dia02ActTime.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // Announcements below only queue text when the "voz" preference is on, which defaults to
        // true.
        ttsManager.init(getContext());
        // Countdown length in milliseconds, e.g. a 30 s pause gives 30000.
        long endTime = duration * 1000;

        // Botón pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(clickedView -> {
            gifImageView.stopAnimation();
            // Only raises the flag; the timer stops itself within about 100 ms, and timeRemaining
            // keeps the value from the tick before.
            isPaused = true;
            if(sharedPref.getBoolean("voz", true)){
                String texto =  getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(texto);
            }
        });

        // Regresar un fragmento
        ImageView izquierda = view.findViewById(R.id.left);
        izquierda.setOnClickListener(clickedView -> {
            isPaused = true;
            // Both flags are set so the still-running timer cancels itself on its next tick; the
            // previous exercise's name is announced.
            isCanceled = true;
            if(sharedPref.getBoolean("voz", true)){
                String texto =  ejercicio0Name;
                ttsManager.initQueue(texto);
            }
            // Replaces this fragment with a new M9 in the activity's content_main container.
            loadFragment(new M9());
        });

        // adelantar un fragmento
        ImageView derecha = view.findViewById(R.id.right);
        derecha.setOnClickListener(clickedView -> {
            isPaused = true;
            isCanceled = true;     // Set isCanceled to true
            if(sharedPref.getBoolean("voz", true)){
                String texto = ejercicioName;
                ttsManager.initQueue(texto);
            }
           loadFragment( new M10());
        });

        // Botón play
        ImageView play = view.findViewById(R.id.continuar);
        play.setOnClickListener(clickedView -> {
            if (sharedPref.getBoolean("voz", true)) {
                String texto = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(texto);
            }
            gifImageView.startAnimation();
            // Both flags are cleared so the new timer's ticks update the views.
            isPaused = false;
            isCanceled = false;

            long startTimeContinue = timeRemaining; //get remaining time
            // Crear un nuevo objeto CountDownTimer con el tiempo restante
            CountDownTimer countDownTimerContinue = new CountDownTimer(startTimeContinue, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (isPaused || isCanceled) {
                        cancel();
                    } else {
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Same scaling as the first timer: remaining milliseconds over duration*10
                        // gives a value falling from 100 toward 0.
                        int progres = (int) (millisUntilFinished / (duration*10));
                        progressBar.setProgress(progres);
                        timeRemaining = millisUntilFinished; //track time
                    }
                }

                @Override
                public void onFinish() {
                    // Unlike the first timer's finish, this one plays no whistle, makes no
                    // announcement and does not reset the bar.
                    loadFragment( new M10());
                }
            };
            countDownTimerContinue.start();
        });

        CountDownTimer countDownTimer = new CountDownTimer(endTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                 } else {
                    // Actualiza el TextView
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Actualiza la ProgressBarra
                    int progress = (int) (millisUntilFinished / (duration*10));
                    // With duration 30, 15000 ms left gives 15000 / 300 = 50, so the value falls
                    // from 100 at the start toward 0 at the end.
                    progressBar.setProgress(progress);
                    // Saved on each running tick so a later resume restarts from roughly where the
                    // pause happened.
                    timeRemaining = millisUntilFinished; //track time
                }
            }

            @Override
            public void onFinish() {
                    // The whistle and the spoken name are each gated by their own preference, both
                    // on by default.
                    if(sharedPref.getBoolean("pito", true)) {
                        SoundPool.playWhistle(getContext());
                    }
                if(sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }
                // Cleared explicitly because the last tick can leave a small nonzero value.
                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        };

        // Inicia el contador
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF animation follows visibility: started in onStart, stopped in onStop and onPause.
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
        // Raising the flag makes the countdown cancel itself once the fragment leaves the
        // foreground; only the play button resumes it.
        isPaused = true;
    }

    /**
     * getActivity() must be non-null, so this only works while the fragment is still attached.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
