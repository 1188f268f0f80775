/*
 * Runs the rest countdown shown before the exercise whose name, description, GIF and video come
 * from Dia10's ejercicio10, desc10, gif10 and video10 fields, and also keeps ejercicio09 for
 * stepping back. A CountDownTimer ticking every 100 ms updates the seconds text, the progress bar
 * and timeRemaining. The shared isPaused and isCanceled flags make whichever timer is running
 * cancel itself on its next tick. Continuar starts a fresh timer from timeRemaining. Finishing,
 * skipping or going back hands control to M10 or M9 through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia10.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia10.Dia10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia10.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia10.exercise.M9;

public class P10 extends Fragment {
    private TTSManager ttsManager = null;
    private int duration;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Set by pause, info, both arrows and onPause; every timer's onTick checks it, so a timer
     * stops within one 100 ms tick after it turns true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused, and the starting point continuar
     * resumes from; it stays 0 until the first such tick.
     */
    private long timeRemaining = 0;// Pausar
    /**
     * ejercicio0Name holds Dia10.ejercicio09 and is spoken when the left arrow loads M9; the other
     * four describe the exercise this countdown leads into.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Copied from Dia10's static fields when the view is created, so those fields must already
        // hold this day's values.
        ejercicio0Name = Dia10.ejercicio09;
        ejercicioName = Dia10.ejercicio10;
        ejercicioDesc = Dia10.desc10;
        ejercicioGif = Dia10.gif10;
        ejercicioVideo = Dia10.video10;
        // Titulo
        TextView ejerUno = root.findViewById(R.id.titulo);
        ejerUno.setText(ejercicioName);
        // GifImageView
        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        ImageView ejerDos = root.findViewById(R.id.ejer10);
        ejerDos.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape and paints it entirely in the dark red color.
        ejerDos.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Tamaño
        ViewGroup.LayoutParams pinche = ejerDos.getLayoutParams();
        // The height is in raw pixels, not dp; it takes effect at first layout because the view is
        // not attached yet.
        pinche.height = 100;
        // Whatever the local names suggest, mDescripcion carries the exercise name into "titulo"
        // and mTitulo carries the description into "desc".
        String mDescripcion = ejercicioName;
        String mTitulo = ejercicioDesc;
        String mGif = ejercicioGif;
        String mVideo = ejercicioVideo;
        LinearLayout detalles = root.findViewById(R.id.info);
        detalles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details screen pauses the countdown. On return, onStart restarts
                // only the GIF, so counting resumes only through continuar.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", mDescripcion);
                intent.putExtra("desc", mTitulo);
                intent.putExtra("gif", mGif);
                intent.putExtra("video", mVideo);
                startActivity(intent);
            }
        });
        // Set Texto Info
        TextView aviso = root.findViewById(R.id.textPausa);
        aviso.setText(R.string.preparate);
        // Variables Iniciales
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must be whole seconds as text, because parseInt throws otherwise. It must also
        // be positive, since duration*10 is a divisor in the progress math.
        duration = Integer.parseInt(Dia10.timePause);
        progressBar = root.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar fills and drains from the opposite end.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // Initialised before any handler or timer can queue speech.
        ttsManager.init(getContext());
        // Timer Inicial
        long duration2 = duration * 1000;
        // Pausar
        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener GIF
                gifImageView.stopAnimation();
                // Only the flag changes here. The running timer cancels on its next tick, leaving
                // timeRemaining at the last shown value for continuar.
                isPaused = true;
                // "voz" defaults to true, so speech stays on until the preference is stored as
                // false.
                if (sharedPref.getBoolean("voz", true)) {
                    String PauseActionText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(PauseActionText);
                }
            }
        });
        // Izquierda
        ImageView left = root.findViewById(R.id.left);
        left .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting isCanceled stops the countdown on its next tick, so it does not reach
                // its own onFinish and load M10 after M9 has been shown.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String leftText = ejercicio0Name;
                    ttsManager.initQueue(leftText);
                }
                // Regresar a Timer
                loadFragment(new M9());
            }
        });
        // Derecha
        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Skips the rest of the pause: it speaks the upcoming exercise name and replaces
                // this fragment with M10 at once.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String rightText = ejercicioName;
                    ttsManager.initQueue(rightText);
                }
                // Regresar a Timer
                loadFragment(new M10());
            }
        });
        // Continuar con Timer Actual
        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continuar
                if (sharedPref.getBoolean("voz", true)) {
                    String PauseActionText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(PauseActionText);
                }
                // Iniciar GIF
                gifImageView.startAnimation();
                // The flags must be cleared before the new timer starts; otherwise its first tick
                // would cancel it immediately.
                isPaused = false;
                isCanceled = false;
                long remainingDuration = timeRemaining;
                // Example: paused at timeRemaining 12400 with duration 30, this timer starts at
                // 12400 ms, shows "12", and sets progress to 12400 / 300 = 41.
                new CountDownTimer(remainingDuration, 100) {// Contador
                    public void onTick(long millisUntilFinished) {
                        // Pausa o Cancelar
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Remaining
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    // Unlike the first timer, a resumed countdown ends without a whistle or spoken
                    // name before loading M10.
                    public void onFinish() {
                        // Cargar EjercicioTimer
                        loadFragment(new M10());
                    }
                }.start();
            }
        });
        // Contador
        new CountDownTimer(duration2, 100) {
            public void onTick(long millisUntilFinished) {
                // Pausa o Cancelar
                if (isPaused || isCanceled) {
                    // Cancelling from inside onTick means no further ticks and no onFinish, so no
                    // fragment load comes from this timer.
                    cancel();
                } else {
                    // Progreso
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Progress
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // Dividing by duration*10 scales the bar to 0–100. With duration 30, 30000 ms
                    // gives 100, 15000 gives 50, and 2999 gives 9, while the text shows "2".
                    progressBar.setProgress(progress);
                    // Remaining
                    timeRemaining = millisUntilFinished;
                }
            }
            // Plays the whistle when "pito" is on (default true), speaks the exercise name when
            // "voz" is on, empties the bar, then loads M10.
            public void onFinish() {
                // Pito
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                // Voz
                if (sharedPref.getBoolean("voz", true)) {
                    String ttsCurrentWorkoutPhrase = ejercicioName;
                    ttsManager.initQueue(ttsCurrentWorkoutPhrase);
                }
                // Reset progressBar
                progressBar.setProgress(0);
                // Cargar EjercicioTimer
                loadFragment(new M10());
            }
        }.start();// Iniciar
        return root;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Runs on first show and again after the details screen closes; it restarts the GIF but
        // not the countdown.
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
        // Stop the GIF animation when the fragment is paused
        gifImageView.stopAnimation();
        // Leaving the foreground stops the countdown on its next tick. Nothing in onStart clears
        // this flag, so the timer stays stopped until continuar.
        isPaused = true;
    }
    public void loadFragment(Fragment fragment) {
        // Replaces whatever is in the host activity's content_main container. getActivity() must
        // return the host, so this is only called while attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
