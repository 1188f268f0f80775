/*
 * Runs one timed exercise step of the Dia20 routine. It shows the ninth exercise's title and
 * animated gif, both read from Dia20's static fields, counts down Dia20.timeSerie seconds, and
 * then swaps itself for P10 in the activity's content_main container. The click listeners and the
 * countdown share isPaused, isCanceled and timeRemaining. Pausing or leaving sets a flag, the
 * running timer cancels itself on its next tick, and continuing starts a new timer from the last
 * remaining time. Voice prompts go through TTSManager and the whistle through SoundPool, each
 * behind a preference that defaults to on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia20.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia20.Dia20;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia20.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia20.p.P9;

public class M9 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Exercise length in seconds from Dia20.timeSerie; it is also the divisor scale for the
     * progress bar.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Checked on every tick, and once it is true the running timer cancels itself, so a pause
     * takes effect within one 100 ms tick.
     */
    private boolean isPaused = false;
    /**
     * Set before moving to another step, so a timer left over from this screen stops on its next
     * tick rather than updating views of a replaced fragment; only continue resets it.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time in milliseconds seen by an unpaused tick; continue restarts from it, and
     * it is 0 until the first tick.
     */
    private long timeRemaining = 0;
    String ejercicio;
    String gif;
    String desc;
    String video;
    String ejercicioNext;

    private SharedPreferences sharedPref;

    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Slot 09 of Dia20 feeds this screen, and slot 10 is the exercise named when moving on.
        ejercicio = Dia20.ejercicio09;
        desc = Dia20.desc09;
        gif = Dia20.gif09;
        video = Dia20.video09;
        ejercicioNext = Dia20.ejercicio10;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Effectively final copies so the anonymous info listener can capture them.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String vd = video;

        ImageView imagen = v.findViewById(R.id.ejer9);
        imagen.setImageResource(R.drawable.ic_tool_8);
        imagen.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout) v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The detail screen opens with the gif frozen and the countdown paused; it cancels
                // on its next tick and resumes only through continue.
                pauseGif();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", vd);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A timeSerie that is not a plain integer makes Integer.parseInt throw
        // NumberFormatException, and the view is never returned.
        duration = Integer.parseInt(Dia20.timeSerie);

        //CONTINUAR
        ImageView playButton = v.findViewById(R.id.continuar);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags must be false before startTimer runs, or the new timer cancels itself
                // on its first tick.
                startGif();
                isPaused = false;
                isCanceled = false;
                startTimer(timeRemaining);
                // Reproducir voz "Weiter"
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

            }
        });

        //PAUSA
        ImageView pauseButton = v.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pauseGif();
                // Reproducir voz "Pausieren"
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // Setting the flag is enough, because the running timer checks it on its next tick
                // and cancels, while timeRemaining keeps the value for continue.
                isPaused = true;
            }
        });

        //Boton anterior
        ImageView prevExButton = v.findViewById(R.id.left);
        prevExButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags are raised before the replace so the old countdown stops and cancels
                // on its next tick. The voice repeats this screen's exercise name, and P9 replaces
                // this screen.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String ejercicio_voz = ejercicio;
                    ttsManager.initQueue(text + ejercicio_voz);
                }
                loadFragment(new P9());
            }
        });

        //Boton proximo ejercicio
        ImageView nextExButton = v.findViewById(R.id.right);
        nextExButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same announcement and the same P10 target as the end of the countdown,
                // so skipping and finishing lead to the same place.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String ejercicio_voz = ejercicioNext;
                    ttsManager.initQueue(text + ejercicio_voz);
                }
                loadFragment(new P10());
            }
        });

        progressBar = v.findViewById(R.id.progressBar);
        // At 180 degrees the bar fills from the opposite end, so the falling progress value drains
        // toward that side.
        progressBar.setRotation(180f);

        // Obtener referencia al TextView para mostrar el tiempo restante
        textView = v.findViewById(R.id.timer);

        // Iniciar el TTS
        ttsManager = new TTSManager();
        // Created after the listeners exist, but they only dereference ttsManager on click, so it
        // is ready by then.
        ttsManager.init(getContext());

        // Called last since onTick writes to textView and progressBar. duration is in seconds, so
        // for example 45 becomes 45000 ms.
        startTimer(duration * 1000);

        return v;
    }


    private void startGif(){
        gifImageView.startAnimation();
    }
    private void pauseGif(){
        gifImageView.stopAnimation();
    }
    /**
     * Starts the gif again whenever the fragment is shown, without consulting isPaused.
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
     * Going to the background pauses the countdown too, and it resumes only when continue is
     * pressed.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Each call builds a separate CountDownTimer helper ticking every 100 ms, so an older timer is
     * stopped only by the shared flags.
     */
    private void startTimer(long millisInFuture) {
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualizar el texto del TextView con el tiempo restante en segundos
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining time in hundredths of the full length. With duration 45, 22500 ms
                    // left gives 22500 / 450 = 50, and the starting 45000 ms gives 100.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Actualizar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // Si se pausa o se cancela, cancelar el contador
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Pasar al siguiente fragmento de pausa
                onCountdownFinish();
            }
        }.start();
    }


    /**
     * Called from the timer's onFinish. The 'pito' and 'voz' keys read as true when never stored,
     * so both cues play by default.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0); // Restablecer el progreso a cero

        // Reproducir sonido de pito
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        // Anunciar el siguiente ejercicio
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String ejercicio_voz = ejercicioNext;
            ttsManager.initQueue(text + ejercicio_voz);
        }

        loadFragment(new P10());
    }

    /**
     * The replace is committed without a back stack entry, so Back does not lead here again.
     * getActivity() must be non-null, meaning the fragment is still attached.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
