/*
 * Runs the rest countdown that comes before the exercise stored in Dia20's ejercicio13, desc13,
 * gif13 and video13 fields, and afterwards puts an M13 fragment in R.id.content_main. onCreateView
 * loads those fields, sets up the buttons and immediately starts a timer of Dia20.timePause
 * seconds. The click handlers, onPause and the timers coordinate only through isPaused, isCanceled
 * and timeRemaining. A timer cancels itself on the first tick that finds either flag set, and
 * continue starts a new timer from timeRemaining. The left button goes to M12 and the right button
 * goes to M13.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia20.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia20.Dia20;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia20.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia20.w.M13;

public class P13 extends Fragment {
    /**
     * Holds the user settings read with the "voz" key (all speech) and the "pito" key (the
     * whistle), each true when unset.
     */
    private SharedPreferences sharedPref;
    /**
     * Seconds of rest from Dia20.timePause; also divides the remaining milliseconds to scale the
     * progress bar to 0–100.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicio0Name;
    /**
     * Raised by pause, the info panel, navigation and onPause; lowered only when continue is
     * tapped.
     */
    private boolean isPaused = false;
    /**
     * Raised by the left and right buttons only, and lowered again by continue.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time seen by a running tick, in milliseconds; it is 0 before any tick and is
     * where a resumed countdown begins.
     */
    private long timeRemaining = 0;
    /**
     * Creates the view and starts the first timer; onStart relies on gifImageView being assigned
     * here first.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // The preceding exercise's name, announced when the left button navigates back.
        this.ejercicio0Name = Dia20.ejercicio12;
        this.ejercicioName = Dia20.ejercicio13;
        this.ejercicioDesc = Dia20.desc13;
        this.ejercicioGif = Dia20.gif13;
        this.ejercicioVideo = Dia20.video13;
        TextView title  = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Cargar el GIF en GifImageView
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);
        // Tints the marker with color_rojo_dark through SRC_IN and sets its LayoutParams height to
        // 100 pixels before the first layout pass.
        ImageView ejercicio_img = view.findViewById(R.id.ejer13);
        ejercicio_img.setImageResource(R.drawable.ic_ejercicios);
        ejercicio_img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams ejercicioParams = ejercicio_img.getLayoutParams();
        ejercicioParams.height = (100);
        // Copied into locals so the listener below can capture them.
        String titu = this.ejercicioName;
        String des = this.ejercicioDesc;
        String gif = this.ejercicioGif;
        String video = this.ejercicioVideo;
        LinearLayout workoutLayout = view.findViewById(R.id.info);
        workoutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Showing the details pauses the timer, and it does not restart by itself when the
                // user returns; only continue resumes it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",gif);
                intent.putExtra("video",video);
                startActivity(intent);
            }
        });

        TextView textPause = view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless Dia20.timePause is a decimal
        // integer string.
        duration = Integer.parseInt(Dia20.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The half-turn rotation makes the decreasing progress drain from the far end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long durationInMillis = duration * 1000;

        ImageView pauseTimer = view.findViewById(R.id.pausa);
        // Only sets the flag; the active timer cancels on its next tick and keeps the value stored
        // in timeRemaining.
        pauseTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if(sharedPref.getBoolean("voz", true)){
                    CharSequence pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue((String) pause);
                }
            }
        });

        ImageView previous = view.findViewById(R.id.left);
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags stops the running timer once this fragment has been swapped
                // out.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M12());
            }
        });

        ImageView nextEjercicio = view.findViewById(R.id.right);
        nextEjercicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String text =ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M13());
            }
        });

        ImageView continueTimer = view.findViewById(R.id.continuar);
        continueTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sharedPref.getBoolean("voz", true)){
                    CharSequence weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue((String) weiter);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false; // Devuelve el valor de la variable isCanceled a su estado inicial

                // Resumes from the saved timeRemaining with 100 ms ticks; its onFinish goes
                // straight to M13 with no whistle or announcement.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused||isCanceled) {
                            cancel();
                            return;
                        }
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // A percentage of the rest left: with duration 20, 20000 / 200 = 100 at
                        // the start and 5000 / 200 = 25 near the end.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        // Updated on every tick so that a later resume continues from here.
                        timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M13());
                    }
                }.start();
            }
        });

        // Starts the full-length rest timer as soon as the view is created.
        new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused||isCanceled) {
                    cancel();
                    return;
                }
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // A finish without interruption plays the whistle when "pito" is on, speaks the
                // coming exercise name, clears the bar and advances.
                if(sharedPref.getBoolean("pito", true))
                    SoundPool.playWhistle(getContext());
                if(sharedPref.getBoolean("voz", true)){
                    String text =ejercicioName;
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0);
                loadFragment(new M13());
            }
        }.start();

        return view;
    }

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
     * Setting isPaused here halts the countdown when the screen goes to the background; on return
     * only the GIF restarts, through onStart.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Detener la animación del GIF al salir del fragmento
        isPaused = true;
    }

    /**
     * Replaces the fragment inside R.id.content_main; it needs an attached activity, and commit
     * only schedules the change.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
