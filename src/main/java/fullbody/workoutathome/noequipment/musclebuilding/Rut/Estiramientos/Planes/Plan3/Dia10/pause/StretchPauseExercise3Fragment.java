/*
 * Runs the rest countdown before the third exercise of this day's plan, reading that exercise's
 * name, description, GIF and video, and the rest length in seconds, from static fields of Dia10.
 * onCreateView sets up the views and starts a countdown that ticks every 100 ms. While neither
 * isPaused nor isCanceled is set, each tick refreshes the label and progress bar and stores
 * timeRemaining; otherwise it cancels the timer. Continue restarts counting from timeRemaining
 * with a new timer. Finishing the countdown or tapping next goes to M3, and tapping previous
 * returns to M2, all through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia10.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia10.Dia10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia10.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia10.w.M3;

public class StretchPauseExercise3Fragment extends Fragment {
    /**
     * ejercicio0Name is the second exercise's name, announced only when going back. The remaining
     * four belong to the third exercise shown on this screen.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo,
    ejercicio0Name;
    private TextView textView;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    /**
     * Any stop path sets one of these, and the timers check them on every tick to cancel
     * themselves.
     */
    private boolean isCanceled = false; // Variable de estado para indicar si el temporizador ha sido cancelado
    /**
     * Updated on each running tick. It stays 0 until the first tick, so that is the value continue
     * resumes from if tapped earlier.
     */
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia10.ejercicio02;
        ejercicioName = Dia10.ejercicio03;
        ejercicioDesc = Dia10.desc03;
        ejercicioGif = Dia10.gif03;
        ejercicioVideo = Dia10.video03;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        // Loads the third exercise's GIF; its animation is toggled by the lifecycle methods and
        // buttons below.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejerMiniatura3 = view.findViewById(R.id.ejer3);
        ejerMiniatura3.setImageResource(R.drawable.ic_ejercicios);
        ejerMiniatura3.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        // Tints thumbnail ejer3 and sets its height to 100 raw pixels, marking the third exercise
        // as the current one.
        ejerMiniatura3.getLayoutParams().height = 100;

        // Effectively final copies that the info listener captures.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The detail screen opens with the countdown paused, and returning does not resume
                // it because only continue restarts the timer.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);

            }
        });

        //VIEWS
        TextView texto = view.findViewById(R.id.textPausa);
        texto.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Seconds of rest. parseInt throws NumberFormatException if Dia10.timePause is not an
        // integer string.
        duration = Integer.parseInt(Dia10.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // For example, 15 s becomes 15000 ms.
        long duration2 = duration * 1000;

        //PAUSAR
        ImageView cero = view.findViewById(R.id.pausa);
        cero.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Spoken cues depend on the "voz" preference, which counts as on when absent.
                if (sharedPref.getBoolean("voz", true)) {
                    String nameMessage = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(nameMessage);
                }
            }
        });

        //IR AL EJERCICIO ANTERIOR
        ImageView siguiente1 = view.findViewById(R.id.left);
        siguiente1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // isCanceled is set so the running timer stops on its next tick and does not reach
                // its own onFinish.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioName = ejercicio0Name;
                    ttsManager.initQueue(ejercicioName);
                }
                // Announces the second exercise's name and returns to M2.
                loadFragment(new M2());
            }
        });

//IR AL SIGUIENTE EJERCICIO
        ImageView siguiente2 = view.findViewById(R.id.right);
        siguiente2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioName = StretchPauseExercise3Fragment.this.ejercicioName;
                    ttsManager.initQueue(ejercicioName);
                }
                // Announces this screen's exercise and moves on to M3, as the finished countdown
                // would.
                loadFragment(new M3());
            }
        });

        //reanudar
        ImageView con = view.findViewById(R.id.continuar);
        con.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String nameMessage = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(nameMessage);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resume the timer from the time remaining
                long timeToResume = timeRemaining;
                // Counts down from the saved remaining time. Its onFinish goes straight to M3,
                // skipping the whistle and announcement that the first timer's onFinish gives.
                new CountDownTimer(timeToResume, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The same scaling as the first timer: remaining milliseconds divided
                            // by one hundredth of the full duration.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Update the time remaining
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    public void onFinish() {
                        loadFragment(new M3());
                    }
                }.start();

            }
        });

        // TIMER
        new CountDownTimer(duration2, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // With duration 15 and 7500 ms left, progress is 7500 / 150 = 50, half of the
                    // 15000 / 150 = 100 at the start, and the label shows 7 after truncation.
                    int progress = (int) (millisUntilFinished / (duration * 10));//10 para compensar tiempo=1000 y (tiempo*10) =100
                    progressBar.setProgress(progress);

                    // Update the time remaining
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle sounds only if "pito" is on, and it defaults to on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)){
                    String ejercicioName = StretchPauseExercise3Fragment.this.ejercicioName;
                    ttsManager.initQueue(ejercicioName);
                }
                // Resets the bar to empty before M3 replaces this fragment.
                progressBar.setProgress(0);
                loadFragment(new M3());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF resumes here, but the countdown stays stopped until continue is tapped.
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
        // Marks the countdown paused so it cancels itself on its next tick while the fragment is
        // not in the foreground.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into R.id.content_main and commits. It dereferences getActivity(),
     * so it only works while this fragment is attached to an activity.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
