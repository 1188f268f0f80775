/*
 * Runs the rest screen before the Dia15 exercise stored as ejercicio15, counting down
 * Dia15.timePause seconds and then handing over to M15. onCreateView fills the title and GIF from
 * static Dia15 fields, wires the info, pause, arrow and continue buttons, and starts a timer that
 * ticks every 100 ms. The buttons stop a running timer indirectly: they set isPaused or
 * isCanceled, and the timer cancels itself at its next tick. Continue restarts counting from
 * timeRemaining with a new timer. Spoken prompts depend on the "voz" preference, and the end
 * whistle depends on "pito".
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia15.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia15.Dia15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia15.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia15.w.M15;

public class P15 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds of rest from Dia15.timePause; used for both the timer length and the progress scale.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Read on every tick by whichever timer is running; when it is true, that timer cancels
     * itself.
     */
    private boolean isPaused = false;
    /**
     * Raised along with isPaused when an arrow navigates away; cleared only by continue.
     */
    private boolean isCanceled = false;
    /**
     * Written on each tick, so a paused countdown resumes from the last shown value.
     */
    private long timeRemaining = 0; // Variable to store remaining time
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise (ejercicio14) is kept so the left arrow can announce it when going
        // back to M14.
        ejercicio0Name = Dia15.ejercicio14;
        ejercicioName = Dia15.ejercicio15;
        ejercicioDesc = Dia15.desc15;
        ejercicioGif = Dia15.gif15;
        ejercicioVideo = Dia15.video15;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Marks the icon with id ejer15 in dark red; 100 is a pixel height, as layout params use
        // pixels.
        ImageView iconoBarra = root.findViewById(R.id.ejer15);
        iconoBarra.setImageResource(R.drawable.ic_ejercicios);
        iconoBarra.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        iconoBarra.getLayoutParams().height = 100;

        // Crear una variable final para almacenar el título
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout l = root.findViewById(R.id.info);
        // Viewing the exercise details pauses the countdown, and returning does not resume it.
        l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);

                startActivity(i);
            }
        });

        TextView descanso = root.findViewById(R.id.textPausa);
        descanso.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timePause makes parseInt throw here, before any view or timer is set up.
        duration = Integer.parseInt(Dia15.timePause);

        // Buscar el ProgressBar en la vista
        progressBar = root.findViewById(R.id.progressBar);
        // The 180-degree rotation flips the bar's fill direction.
        progressBar.setRotation(180);
        // Buscar el TextView en la vista
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // int product widened to long; for example, 30 s gives 30000 ms.
        long durat = duration * 1000;

        ImageView pausab = root.findViewById(R.id.pausa);
        // Raising the flag is enough: the active timer cancels at its next tick and keeps its last
        // remaining time.
        pausab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(toSpeak);
                }
            }
        });

        ImageView izquierda = root.findViewById(R.id.left);
        // Goes back to M14 and announces the previous exercise; the flags make this timer stop
        // instead of ticking on a replaced view.
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true; // Mark the timer as canceled
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicio0Name;
                    ttsManager.initQueue(toSpeak);
                }
                loadFragment(new M14());
            }
        });

        ImageView derecha = root.findViewById(R.id.right);
        // Skips the remaining rest and opens M15 right away, speaking this exercise's name.
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true; // Mark the timer as canceled
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicioName;
                    ttsManager.initQueue(toSpeak);
                }
                loadFragment(new M15());
            }
        });


        ImageView continuar = root.findViewById(R.id.continuar);
        // Resumes by clearing both flags and starting another timer for timeRemaining
        // milliseconds.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(msg);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Create a new CountDownTimer with remaining time
                new CountDownTimer(
                        timeRemaining,
                        100
                ) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel(); // Cancel the timer if paused or canceled
                            return;
                        }

                        // Actualizar el TextView con los segundos restantes
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        int progreso = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progreso);
                        timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        // The resumed timer's finish opens M15 with no whistle or voice prompt,
                        // unlike the first timer.
                        loadFragment(new M15());
                    }
                }.start();
            }
        });


        // First countdown, started immediately when the view is created.
        new CountDownTimer(
                durat,
                100
        ) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel(); // Cancel the timer if paused or canceled
                    return;
                }

                // Actualizar el TextView con los segundos restantes
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                // millis / (duration * 10) goes from 100 at the start down to 0. With duration 30
                // and 12000 ms left, it is 12000 / 300 = 40.
                int progreso = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progreso);

                timeRemaining = millisUntilFinished; // Update remaining time
            }

            @Override
            public void onFinish() {
                // The "pito" and "voz" preferences are checked separately, and each defaults to
                // true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicioName;
                    ttsManager.initQueue(toSpeak);
                }

                progressBar.setProgress(0);

                loadFragment(new M15());
            }
        }.start();

        return root;
    }

    /**
     * Only the GIF restarts here; the countdown needs the continue button.
     */
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Pausing the fragment also stops the countdown through isPaused.
     */
    public void onPause(){
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Replaces whatever fills R.id.content_main with the given fragment; it depends on
     * getActivity(), so it must run while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
