/*
 * Shows a "get ready" pause screen before the second stretch of the WEnt05 routine, with that
 * stretch's name and animated GIF, then counts down WEnt05.timePause seconds and swaps itself for
 * M2 in the content_main container. The countdown starts in onCreateView and ticks every 100 ms,
 * updating the seconds text and progress bar and storing the remaining time in timeRemaining. The
 * pause button, the arrows, the info panel and onPause stop it only by setting isPaused or
 * isCanceled, which the running timer checks on its next tick before cancelling itself. Continue
 * clears both flags and starts a new timer from timeRemaining. The left arrow goes back to M1 and
 * the right arrow skips to M2; spoken prompts and the whistle depend on the "voz" and "pito"
 * preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent05.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent05.WEnt05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent05.exercise.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent05.w.M2;

/**
 * Pause screen shown before the second stretch; it counts down the pause time from WEnt05 and then
 * opens M2.
 */
public class StretchPauseFragmentTwo extends Fragment {

    /**
     * Name of the first stretch, used only as the spoken prompt when the left arrow returns to M1.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in whole seconds from WEnt05.timePause; Integer.parseInt throws
     * NumberFormatException on non-numeric text. It fixes the countdown length and divides the
     * remaining milliseconds for the percentage.
     */
    private int duration;
    /**
     * Each tick of a running timer checks these flags and cancels the timer if either is set, so a
     * stop lands within one 100 ms interval.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private TTSManager ttsManager = null;
    /**
     * Last remaining time seen by a tick that ran while not paused; continue resumes from it, and
     * it is 0 before any such tick.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // The upcoming stretch is WEnt05's second entry; the first entry's name serves the back
        // arrow.
        ejercicio0Name = WEnt05.ejercicio01;
        ejercicioName = WEnt05.ejercicio02;
        ejercicioDesc = WEnt05.desc02;
        ejercicioGif = WEnt05.gif02;
        ejercicioVideo = WEnt05.video02;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView ejer2 = view.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_ejercicios);
        ejer2.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        int newHeight = 100; // Altura deseada en píxeles
        ViewGroup.LayoutParams layoutParams = ejer2.getLayoutParams();
        layoutParams.height = newHeight;

        // Captured by the anonymous info-panel listener, so they are held in locals.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout layout = view.findViewById(R.id.info);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Código que se ejecutará cuando se presione el LinearLayout
                gifImageView.stopAnimation();
                // Opening the detail screen halts the countdown; returning does not resume it
                // until continue is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView pausa = view.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        // Obtener datos guardados
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtener tiempo guardado
        duration = Integer.parseInt(WEnt05.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Flipped 180 degrees so the falling progress value empties the bar from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Audio
        ttsManager = new TTSManager();
        // The same TTSManager speaks for all click handlers and for the countdown's onFinish.
        ttsManager.init(getContext());

        // Duración en milisegundos
        long millisInFuture = duration * 1000;

        ImageView btnPause = view.findViewById(R.id.pausa);
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The pause button only raises the flag; the running timer cancels on its next
                // tick and timeRemaining keeps the last value shown.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) { //voz
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Raising both flags makes the running countdown cancel on its next tick, so it
                // cannot open M2 after M1 has replaced this fragment.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) { //voz
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M1());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Skips the rest of the pause: the countdown stops and M2 opens at once, with no
                // whistle.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) { //voz
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M2());
            }
        });

        ImageView btnContinue = view.findViewById(R.id.continuar);
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) { //voz
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                // Clearing both flags first keeps the new timer from cancelling itself on its
                // first tick.
                isCanceled = false;

                // The resumed timer starts at timeRemaining and repeats the first countdown's 100
                // ms tick logic.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Si está en pausa o cancelado, salir del Timer
                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Dividing by the full pause length, not by timeRemaining, lets the
                            // bar continue from its current level rather than refill.
                            int progress = (int) (millisUntilFinished / (duration * 10)); // convertir milisegundos a porcentaje
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // After a resume the end goes straight to M2, skipping the whistle and spoken
                    // name that the first countdown plays.
                    @Override
                    public void onFinish() {
                        // Cargar el siguiente fragmento
                        loadFragment(new M2());
                    }
                }.start();
            }
        });

        // Activar cuenta regresiva preparate
        new CountDownTimer(millisInFuture, 100) {
            // First countdown, started before onCreateView returns and ticking every 100 ms for
            // duration seconds.
            @Override
            public void onTick(long millisUntilFinished) {
                // Si está en pausa o cancelado, salir del Timer
                if (isPaused || isCanceled) {
                    this.cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // With duration 20 the total is 20000 ms; at 5000 ms left, 5000 / 200 gives 25
                    // percent, and 5999 ms shows 5 seconds because of integer division.
                    int progress = (int) (millisUntilFinished / (duration * 10)); // convertir milisegundos a porcentaje
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Reproducir sonido de pitido
                if (sharedPref.getBoolean("pito", true)) { //sonido
                    // The whistle plays only when the pito preference is on, which counts as true
                    // when unset.
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) { //voz
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                progressBar.setProgress(0);
                // Cargar el siguiente fragmento
                loadFragment(new M2());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts on every onStart, but the countdown does not; after onPause it waits
        // for continue.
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
        // Backgrounding the screen or covering it with another activity stops the countdown
        // through the same flag as the pause button.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Puts the given fragment into the host activity's content_main container in place of this
        // one, without adding the transaction to the back stack.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
