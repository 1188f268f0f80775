/*
 * Runs the rest break between the second and third exercises of Dia26 as a countdown screen that
 * previews the next exercise, then swaps itself for M3 when time runs out. The countdown and the
 * buttons share the isPaused, isCanceled and timeRemaining fields: buttons only set flags, and
 * each running timer checks them on its next 100 ms tick and cancels itself. Continue starts a
 * second timer from the saved remaining time. The left and right buttons jump straight to M2 or
 * M3, announcing a name by speech when the "voz" preference is on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia26.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia26.Dia26;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia26.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia26.w.M3;

public class P3 extends Fragment {
    private TTSManager ttsManager = null;
    private TextView textView;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private int duration;
    private boolean isPaused = false; // Check if the timer is paused
    private boolean isCanceled = false; // Check if the timer is canceled
    private long timeRemaining = 0L; // Store the remaining time when the timer is paused
    /**
     * ejercicio0Name holds the exercise just finished, spoken only by the left button; the other
     * four describe the upcoming exercise shown on this screen.
     */
    String ejercicioName, ejercicioDesc, ejercicio0Name, ejercicioGif, ejercicioVideo;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Slot 02 is the exercise before this break and slot 03 is the one after it, which matches
        // left loading M2 and right or timeout loading M3.
        ejercicio0Name = Dia26.ejercicio02;
        ejercicioName = Dia26.ejercicio03;
        ejercicioDesc = Dia26.desc03;
        ejercicioGif = Dia26.gif03;
        ejercicioVideo = Dia26.video03;
        TextView titulo =(TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        //Obtiene la imagen gif
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        //imagen info
        ImageView ejer3 = view.findViewById(R.id.ejer3);
        ejer3.setImageResource(R.drawable.ic_ejercicios);
        ejer3.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Layout param heights are in pixels, so this icon is 100 px tall whatever the screen
        // density.
        ejer3.getLayoutParams().height = 100;
        // Establecer las variables en nuevos strings
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        // Final copies let the click listener below capture these values; they are read when the
        // listener is built, so later field changes do not reach the intent.
        final String v = ejercicioVideo;
        //Info
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });
        //prepara
        TextView prep = view.findViewById(R.id.textPausa);
        prep.setText(R.string.preparate);
        //shared perferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause is text holding whole seconds; Integer.parseInt throws NumberFormatException
        // if it is not a plain integer.
        duration = Integer.parseInt(Dia26.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar half a turn makes it shrink from the opposite side as the remaining
        // share falls.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);
        //TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        //timer
        final long millisInFuture = duration * 1000;
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only the flag changes here; the running timer sees it within one 100 ms tick and
                // cancels itself, and timeRemaining keeps the last value written before that tick.
                isPaused = true; // Pause the timer
                // Leer texto en voz alta
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String ready = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ready);
                }
            }
        });
        ImageView left = view.findViewById(R.id.left);
        // Go to previous fragment
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Pause the timer
                // Setting isCanceled before replacing the screen makes the old countdown stop on
                // its next tick, so its onFinish cannot load M3 after the user has gone back.
                isCanceled = true; // Cancel the timer
                boolean voz = sharedPref.getBoolean("voz", true);
                if(voz){
                    // The previous exercise's name is spoken because left returns to M2.
                    String ttsText = ejercicio0Name;
                    ttsManager.initQueue(ttsText);
                }
                // Go to previous fragment
                loadFragment(new M2());
            }
        });
        ImageView right= view.findViewById(R.id.right);
        // Go to next fragment
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Pause the timer
                isCanceled = true; // Cancel the timer
                boolean voz = sharedPref.getBoolean("voz", true);
                if(voz){
                    String ttsText = ejercicioName;
                    ttsManager.initQueue(ttsText);
                }
                // Skipping ahead announces and loads the same exercise the timer would have
                // reached.
                loadFragment(new M3());
            }
        });
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leer texto en voz alta
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String ready = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(ready);
                }
                // Continúa el gif
                gifImageView.startAnimation();
                // Both flags are cleared so the new timer's ticks pass their check.
                isPaused = false; // Resume the timer
                isCanceled = false; // Clear the cancel flag
                // Resume starts a fresh timer from the last count saved by a tick, e.g. pausing at
                // 12400 ms restarts the countdown at 12400 ms rather than at the full duration.
                final long millisInFuture = timeRemaining;
                CountDownTimer countDownTimer2 = new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) { // Only show progress if the timer is not paused or canceled
                            // Establecer el progreso del ProgressBar
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Dividing by duration × 10 turns the remaining milliseconds into a 0
                            // to 100 share of the full break: with duration 30, 15000 ms gives
                            // 15000 / 300 = 50, and the first tick near 30000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Save the remaining time
                        } else {
                            cancel(); // Cancel the timer
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A resumed countdown goes straight to M3 when it ends, without the
                        // whistle, the spoken name or the progress reset that the first timer's
                        // onFinish does.
                        loadFragment(new M3());
                    }
                };
                countDownTimer2.start();
            }
        });
        // Crea un nuevo countDownTimer con la misma duración y un intervalo de tiempo
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) { // Only show progress if the timer is not paused or canceled
                    // Establecer el progreso del ProgressBar
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Save the remaining time
                } else {
                    cancel(); // Cancel the timer
                }
            }

            @Override
            public void onFinish() {
                // Sonido del pito
                boolean pito = sharedPref.getBoolean("pito", true);
                if (pito) {
                    SoundPool.playWhistle(getContext());
                }
                // TTS
                boolean voz = sharedPref.getBoolean("voz", true);
                if(voz){
                    String ttsText = ejercicioName;
                    ttsManager.initQueue(ttsText);
                }
                // Establecer el progreso del ProgressBar
                progressBar.setProgress(0);
                // Call next fragment
                loadFragment(new M3());
            }
        };
        countDownTimer.start();
        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Comienza la animacion
        gifImageView.startAnimation();
    }
    @Override
    public void onStop() {
        super.onStop();
        // Arret de la animacion
        gifImageView.stopAnimation();
    }
    @Override
    public void onPause() {
        super.onPause();
        // Pausa de animacion
        gifImageView.stopAnimation();
        // Any pause of the fragment, such as opening the DetailActCls screen from the info row,
        // stops the countdown through this flag; coming back restarts only the animation in
        // onStart, and the timer waits for the continue button.
        isPaused = true; // Pause the timer when the fragment is paused
    }
    /**
     * Replaces whatever fills content_main with the given fragment; it reads the host activity, so
     * it is meant to be called only while this fragment is attached.
     */
    public void loadFragment(Fragment fragment){
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
