/*
 * Runs the timed screen for exercise 02 of Dia15, reading its title, description, GIF, video and
 * the next exercise's name from static Dia15 fields. The length of the countdown comes from
 * Dia15.timeSerie, in seconds. Each countdown tick updates the timer text and progress bar and
 * stores the milliseconds left in timeRemaining. The pause, info, back and forward controls and
 * onPause set isPaused or isCanceled, and the next tick sees the flag and cancels its own timer;
 * continuar clears both flags and starts a new timer from timeRemaining. A timer that runs out
 * calls onCountdownFinish, which whistles and speaks as the preferences allow, then swaps in P3.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia15.w;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia15.Dia15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia15.pause.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia15.pause.P3;

/**
 * One instance drives one exercise screen; its fields are shared by the click listeners and by
 * both countdown timers.
 */
public class M2 extends Fragment {
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Checked by every tick of either timer; set true by pause, info, back, forward and onPause,
     * and cleared only by continuar.
     */
    private boolean isPaused = false;
    /**
     * Set only by the back and forward buttons; like isPaused, it makes the next tick cancel its
     * timer, and continuar clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; continuar restarts from this value, which
     * stays 0 until a first tick stores one.
     */
    private long timeRemaining = 0;

    /**
     * Filled from the Dia15 slot 02 fields; ejercicioNext comes from slot 03 so the finish and
     * forward prompts can name the following exercise.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    /**
     * Empty public constructor, which Android needs to recreate the fragment.
     */
    public M2(){}

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        //----------------SUBTITLE-------------
        ejercicio = Dia15.ejercicio02;
        desc = Dia15.desc02;
        gif = Dia15.gif02;
        video = Dia15.video02;
        ejercicioNext = Dia15.ejercicio03;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        //----------------GIF IMAGE-------------
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads whatever the gif string points to; the animation is then started and stopped
        // by onStart, onStop, onPause and the buttons.
        Glide.with(this).load(gif).into(gifImageView);
        // Final copies captured by the info listener for the DetailActCls extras.
        final String finalTitulo = ejercicio;
        final String finalDesc = desc;
        final String finalGif = gif;
        final String finalVideo = video;
        //----------------TOOL-------------
        ImageView imageView = view.findViewById(R.id.ejer2);
        // Establecer la imagen "ic_tool_8" en el ImageView
        imageView.setImageResource(R.drawable.ic_tool_8);
        //Tamaño
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // The height is in pixels, not dp; the width keeps its layout value.
        layoutParams.height = 100;
        //----------------INFO BTN-------------
        LinearLayout infoButton = view.findViewById(R.id.info);

        // Opening the details screen also pauses the countdown, so the user has to press continuar
        // to resume after coming back.
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Stop the gif animation
                    gifImageView.stopAnimation();
                    // Pausar  el temporizador al abrir DetailAct
                    isPaused = true;
                    Intent intent = new Intent(getContext(), DetailActCls.class);
                    intent.putExtra("titulo", finalTitulo);
                    intent.putExtra("desc", finalDesc);
                    intent.putExtra("gif", finalGif);
                    intent.putExtra("video", finalVideo);
                    startActivity(intent);
            }
        });

        //----------------PREFERENCES-------------
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        //----------------TIME-------------
        String timeSerie = Dia15.timeSerie;
        // duration is in seconds; a non-numeric timeSerie makes parseInt throw
        // NumberFormatException before the view is returned.
        duration = Integer.parseInt(timeSerie);
        ImageView continuar = view.findViewById(R.id.continuar);
        // Resume: clears both flags and starts a fresh timer from timeRemaining rather than from
        // the full duration.
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Reactivar la animacion al continuar
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Mantenga el tiempo restante
                long startTime = timeRemaining;
                // Inicia el temporizador con el valor de tiempo restante
                new CountDownTimer(startTime, 100) {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Same check as the first timer, so a later pause or screen change cancels
                        // this resumed timer too.
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            //progreso
                            int desechable = (duration * 10);
                            // Same percentage scale as the first timer's progress, since duration
                            // has not changed.
                            int xx = (int) (millisUntilFinished / desechable);
                            progressBar.setProgress(xx);
                            // Actualiza el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // Actualiza el progreso al final
                        onCountdownFinish();
                    }
                }.start();
                //---------VOICE--------------------------------------
                if (sharedPref.getBoolean("voz", true)) {
                    // The resume prompt is spoken only while the "voz" preference is on; a missing
                    // key counts as on.
                    String voz = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(voz);
                }
            }
        });
        ImageView pausa = view.findViewById(R.id.pausa);
        // Pause only stops the animation and sets the flag; the timer cancels itself on its next
        // tick, leaving timeRemaining at the last unpaused value.
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Pausar  el gif
                gifImageView.stopAnimation();
                //----------------VOICE---------------------
                if (sharedPref.getBoolean("voz", true)) {
                    String voz = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(voz);
                }
                // PAUSA
                isPaused = true;
            }
        });
        //-----------RETROCEDER----------------------
        ImageView left = view.findViewById(R.id.left);
        // Back: both flags stop the running timer on its next tick, the pausa string is spoken
        // followed by this exercise's name, and P2 replaces this screen.
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Establecer isPaused y isCanceled en verdadero al cambiar de ejercicio
                isPaused = true;
                isCanceled = true;
                //----------------VOICE---------------------
                if (sharedPref.getBoolean("voz", true)) {
                    String voz = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(voz+ejercicio);
                }
                P2 p2 = new P2();
                loadFragment(p2);
            }
        });
        //-----------AVANZAR----------------------
        ImageView right = view.findViewById(R.id.right);
        // Forward: works like back, but it speaks ejercicioNext and loads P3, the same target as a
        // countdown that runs out.
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Establecer isPaused y isCanceled en verdadero al cambiar de ejercicio
                isPaused = true;
                isCanceled = true;
                //----------------VOICE---------------------
                if (sharedPref.getBoolean("voz", true)) {
                    String voz = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(voz + ejercicioNext);
                }
                P3 p3 = new P3();
                loadFragment(p3);
            }
        });
        //----------------PROGRESSBAR-------------
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it drain from the opposite side as the progress value
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Created before the first timer starts, so onCountdownFinish finds it set; the click
        // listeners run only after the view is returned.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        //----------------COUNTDOWN-------------
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
            // The first countdown covers duration seconds; for example, with a duration of 30 it
            // starts at 30000 ms.
            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long millisUntilFinished) {
                // Comprueba si el temporizador está pausado o cancelado
                if (!isPaused && !isCanceled) {
                    // Whole seconds left, truncated: 29950 ms shows 29.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    //progreso
                    int desechable = (duration * 10);
                    // Dividing by duration*10 gives the percentage left: with a duration of 30 the
                    // divisor is 300, so 30000 ms gives 100, 15000 gives 50 and 299 gives 0.
                    int x = (int) (millisUntilFinished / desechable);
                    progressBar.setProgress(x);
                    // Actualiza el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // A flagged tick cancels this timer; resuming builds a new timer instead of
                    // restarting this one.
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                // Reached only when the timer runs out without a tick having cancelled it.
                onCountdownFinish();
            }
        };

        // Started last, after the views, preferences and ttsManager are set, so the first tick
        // finds them ready.
        countDownTimer.start();
        return view;
    }

    @Override
    public void onStart() {
        // The GIF restarts each time the fragment starts, but the countdown resumes only through
        // continuar.
        super.onStart();
        // Start the animation
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancel the animation
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancel the animation
        gifImageView.stopAnimation();
        // Leaving the screen pauses the running timer through the flag; it stays stopped until
        // continuar is pressed.
        isPaused = true;
    }

    /**
     * The shared end of both timers: it clears the bar, whistles if "pito" is on (the default),
     * speaks the next exercise if "voz" is on, then loads P3.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        // Pitar FIN cuando termina el temporizador
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        //---------VOICE--------------------------------------
        if (sharedPref.getBoolean("voz", true)) {
            String voz = getResources().getString(R.string.pausa);
            ttsManager.initQueue(voz+ejercicioNext);
        }
        P3 p3 = new P3();
        loadFragment(p3);
    }
    /**
     * Replaces whatever is in content_main of the host activity with the given fragment, without
     * adding to the back stack; getActivity() must be non-null, so the fragment must still be
     * attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
