/*
 * Runs a timed "get ready" pause before exercise eight, reading its name, description, GIF and
 * video from static fields of M02Act and showing them with a looping GIF, a highlighted icon and a
 * circular countdown. A CountDownTimer ticking every 100 ms updates the seconds text and the
 * progress circle and records the time left. The shared isPaused and isCanceled flags make any
 * running timer cancel itself on its next tick. Pause, info and onPause set isPaused; continue
 * clears both flags and starts a fresh timer from timeRemaining; the arrows cancel and swap in M7
 * or M8. When a countdown ends, M8 replaces this fragment in content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent02.M02Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent02.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent02.w.M8;

public class P8 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    // sharedPref (Sonido y aviso de voz)
    private SharedPreferences sharedPref;
    // variables globales
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info and arrow buttons and by onPause; a timer that finds it true on a
     * tick cancels itself instead of updating the display.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, so a timer still running while this fragment is being
     * replaced stops on its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that updated the display; the continue button starts its
     * new timer from this value.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    /**
     * ejercicio0Name holds the name stored for the exercise before this one and is spoken when the
     * left arrow is pressed.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Asignación de variables globales
        ejercicio0Name = M02Act.ejercicio07;
        ejercicioName = M02Act.ejercicio08;
        ejercicioDesc = M02Act.desc08;
        ejercicioGif = M02Act.gif08;
        ejercicioVideo = M02Act.video08;
        // Titulo
        TextView tituloTv = view.findViewById(R.id.titulo);
        tituloTv.setText(ejercicioName);
        // GifImageView
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);
        // ImageView Ejercicio
        ImageView iconTv = view.findViewById(R.id.ejer8);
        iconTv.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape but paints it entirely in dark red; the height below is in
        // pixels and is applied on the first layout pass, since the view has not been measured
        // yet.
        iconTv.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN); // Cambio de color a icono
        iconTv.getLayoutParams().height = 100;
        // Info
        String titulo = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details screen stops the animation and pauses the countdown; coming
                // back does not resume it, so the user must press continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });
        TextView mensaje = view.findViewById(R.id.textPausa);
        mensaje.setText(R.string.preparate);
        // Inicialización variables globales
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The pause length in seconds, kept as text; a value that is not a whole number makes
        // parseInt throw NumberFormatException and the view is never returned.
        duration = Integer.parseInt(M02Act.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar half a turn mirrors the circle, so it drains from the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Inicialización de Text to Speech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // value counter
        long millis = duration * 1000;
        // Botones Press
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only the flag changes here; the running timer notices it within 100 ms, cancels
                // itself, and leaves timeRemaining at its last value.
                isPaused = true;
                // sonido Voice
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });
        ImageView izquierda = view.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                // sonido Voice
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                // isCanceled is set before M7 is loaded so the current timer stops on its next
                // tick instead of later loading M8 over it.
                loadFragment(new M7());
            }
        });
        ImageView derecha = view.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                // sonido Voice
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Skips the rest of the pause and goes straight to M8, announcing this exercise's
                // name if voice is on.
                loadFragment(new M8());
            }
        });
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // sonido Voice
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A new timer is created on every press because a cancelled one is not restarted;
                // it runs for the saved timeRemaining and, unlike the first timer, ends without
                // whistle or voice.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Uses the full duration, not the remaining time, so the circle
                            // continues from the point where it stopped.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress); // progreso del circulo
                            timeRemaining = millisUntilFinished;
                        } else cancel();
                    }

                    public void onFinish() {
                        loadFragment(new M8());
                    }
                }.start();
            }
        });
        // The first countdown starts as soon as the view is built; with duration 15 it runs for
        // 15000 ms in 100 ms ticks.
        new CountDownTimer(millis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 14950 ms shows as 14.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Dividing by duration*10 turns milliseconds into a percentage of the whole
                    // pause: with duration 15, 15000/150 = 100 at the start, 7500/150 = 50
                    // halfway, falling to 0.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress); // progreso del circulo
                    timeRemaining = millisUntilFinished;
                } else cancel();
            }

            @Override
            public void onFinish() {
                // sonido Whistle
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                // sonido Voice
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Clears the circle, since the last tick may have left a small value.
                progressBar.setProgress(0);
                loadFragment(new M8());
            }
        }.start();
        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible; the countdown stays paused until
        // continue is pressed.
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
        // Leaving the foreground also pauses the countdown, so the running timer cancels itself on
        // its next tick.
        isPaused = true;
    }

    // Método loadFragment
    public void loadFragment(Fragment fragment) {
        // Replace "Fragment"
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Swaps the given fragment into content_main; this needs the fragment to be attached,
        // because getActivity() returns null once it is detached.
        transaction.replace(R.id.content_main, fragment);
        // commit() schedules the swap to run later on the main thread rather than performing it at
        // once.
        transaction.commit();
    }
}
