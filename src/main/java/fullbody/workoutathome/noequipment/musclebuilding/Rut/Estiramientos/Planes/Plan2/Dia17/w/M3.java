/*
 * Shows the third timed exercise of the day, taking slot 03 of Dia17's static title, description,
 * animation and video fields and counting down Dia17.timeSerie seconds. Pause, info, the arrows
 * and onPause do not stop the timer directly; they set isPaused or isCanceled, and the active
 * timer cancels itself when its next tick sees them. Continue resumes by building a new timer from
 * timeRemaining. A finished countdown or the right arrow moves to P4, and the left arrow moves to
 * P3.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia17.w;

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

import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia17.Dia17;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia17.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia17.p.P4;

public class M3 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Shared with every timer this fragment creates; either flag set to true makes the next onTick
     * cancel its own timer.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Seconds per exercise, taken from Dia17.timeSerie; the first timer's length and the progress
     * scale both derive from it.
     */
    private int duration;
    /**
     * Last remaining time recorded by an unpaused tick, in ms; it is 0 until the first tick and
     * seeds the timer built by continue.
     */
    private long timeRemaining = 0;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    @SuppressLint("SetTextI18n")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Slot 03 belongs to this screen, and the slot 04 title is what the forward cue announces.
        ejercicio = Dia17.ejercicio03;
        desc = Dia17.desc03;
        gif = Dia17.gif03;
        video = Dia17.video03;
        ejercicioNext = Dia17.ejercicio04;

        TextView txtJ1 = view.findViewById(R.id.titulo);
        txtJ1.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide fills the view from the gif string; the animation is later toggled by the
        // lifecycle methods and the buttons.
        Glide.with(this).load(gif).into(gifImageView);

        // Declara las variables como final
        final String title = ejercicio;
        // These locals hold the values the info listener sends, fixed at view creation.
        final String description = desc;
        final String gifUrl = gif;
        final String videoUrl = video;


        ImageView ejer3 = view.findViewById(R.id.ejer3);
        // Puts ic_tool_8 on the ejer3 indicator and sets it to 100 pixels high; M2 and M4 change
        // ejer2 and ejer4 instead.
        ejer3.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ejer3.getLayoutParams();
        params.height = 100;


        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Leaving for details stops the animation and sets isPaused, so the countdown
                // halts on its next tick until continue is tapped.
                gifImageView.stopAnimation();
                isPaused = true;

                // The extras use the keys titulo, desc, gif and video.
                Intent detailIntent = new Intent(getContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", title);
                detailIntent.putExtra("desc", description);
                detailIntent.putExtra("gif", gifUrl);
                detailIntent.putExtra("video", videoUrl);

                startActivity(detailIntent);
            }
        });


        // The default preferences are queried on each event, with voz and pito treated as true
        // when absent.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A timeSerie of 45 gives duration 45 and a first timer of 45000 ms; a non-numeric value
        // makes parseInt throw.
        duration = Integer.parseInt(Dia17.timeSerie);

        ImageView jugarBtn3 = view.findViewById(R.id.continuar);
        jugarBtn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Resuming clears both flags and starts a fresh timer sized to timeRemaining;
                // pausing at 8300 ms resumes with 8.3 s.
                gifImageView.startAnimation();
                isPaused = false; // Restaura el estado del temporizador
                isCanceled = false; // Restablecer el estado de cancelación

                // Crea un nuevo temporizador con la clase CountDownTimer, utilizando el tiempo restante y la duración del intervalo
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) { // Verifica si el temporizador está pausado o cancelado
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Hundredths of the full time left: duration 45 and 22500 ms left give
                            // 22500 / 450 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();

                // ttsManager is created later in onCreateView, so it is already set when a click
                // arrives.
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }
            }
        });


        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }

                // Only the flag changes here; the timer drops out on its next tick, keeping the
                // last timeRemaining for a resume.
                isPaused = true; // Pausa el temporizador
            }
        });


        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Setting both flags before navigating stops the running timer on its next tick,
                // so it cannot reach onCountdownFinish and navigate a second time.
                isPaused = true; // pausar temporizador
                isCanceled = true; // cancelar temporizador

                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.pausa);
                    String title = ejercicio;
                    // Backward navigation speaks the pausa string plus this screen's title.
                    ttsManager.initQueue(texto + title);
                }

                // Left arrow target is P3.
                loadFragment(new P3());
            }
        });


        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true; // pausar temporizador
                isCanceled = true; // cancelar temporizador

                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.pausa);
                    String titleNext = ejercicioNext;
                    // Forward navigation announces the slot 04 title, like the end of the
                    // countdown does.
                    ttsManager.initQueue(texto + titleNext);
                }

                loadFragment(new P4());
            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Vaciar en sentido antihorario
        textView = view.findViewById(R.id.timer);

        // Building the TTS helper after attaching the listeners works because they and
        // onCountdownFinish only run after onCreateView returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Starts counting at once, after progressBar and textView exist, because each 100 ms tick
        // updates them.
        CountDownTimer timer = new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) { // Verifica si el temporizador está pausado o cancelado
                    // Truncated seconds: 44990 ms shows 44.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guarda el tiempo restante
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onStart(){
        super.onStart();
        // The animation restarts on becoming visible, but the timer stays paused until continue is
        // pressed.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop(){
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Detiene la animación cuando la actividad se pausa
        // Going to the background or to the detail screen pauses the countdown, just as the pause
        // button does.
        isPaused = true; // pausar temporizador
    }

    private void onCountdownFinish() {
        // Progress is otherwise only updated on ticks, so it is reset to 0 here.
        progressBar.setProgress(0);

        // The whistle plays when pito is on, then the next title is spoken when voz is on, then P4
        // is loaded.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String texto = getResources().getString(R.string.pausa);
            String titleNext = ejercicioNext;
            ttsManager.initQueue(texto + titleNext);
        }

        loadFragment(new P4());
    }




    /**
     * Swaps the fragment in content_main through the host activity's support fragment manager;
     * this needs the fragment to be attached so getActivity() returns the activity.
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
