/*
 * Runs the routine's first exercise as a countdown: it fills the title and GIF from the statically
 * imported first-exercise values, parses timeSerie as seconds and starts a timer that updates a
 * seconds label and a progress bar. Pausing is cooperative: the pause, back and next buttons and
 * onPause only set isPaused or isCanceled, and a running timer cancels itself at its next tick,
 * while timeRemaining keeps the milliseconds left. The continue button starts a new timer from
 * timeRemaining. When a timer finishes, or next is pressed, the fragment may speak and whistle,
 * then replaces itself in content_main with ExercisePauseFragmentTwo.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia20.exercise;

import static fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia20.Dia20.*;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia20.pause.ExercisePauseFragmentTwo;

public class ExerciseFragment extends Fragment {
    /**
     * Holds the "voz" (spoken prompts) and "pito" (whistle) flags, both read with a default of
     * true.
     */
    private SharedPreferences sharedPref;
    private TextView textView;
    /**
     * Exercise length in seconds parsed from timeSerie; it also scales the progress value.
     */
    private int duration;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Both flags are read on every tick; either one being true makes the running timer cancel
     * itself.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as seen by the last tick that ran unpaused; it stays 0 until the first
     * such tick and is the starting point for the continue button.
     */
    private long timeRemaining = 0;
    String ejercicio;
    String ejercicioNext;
    String desc;
    String gif;
    String video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.fragment_clase_ejercicio,container,false);

        // Always the first exercise; ejercicioNext names the second one, which is spoken when this
        // countdown ends.
        ejercicio = ejercicio01;
        desc = desc01;
        gif = gif01;
        video = video01;
        ejercicioNext = ejercicio02;

        TextView titulo=(TextView)v.findViewById(R.id.titulo);titulo.setText(ejercicio);

        gifImageView=(GifImageView)v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies so the info listener can capture them.
        final String titleDialog = ejercicio;
        final String descDialog = desc;
        final String gifDialog = gif;
        final String videoDialog = video;

        // HERRAMIENTAS NECESARIAS
        ImageView ejer1=(ImageView)v.findViewById(R.id.ejer1);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams heights are raw pixels, so this size does not scale with screen density.
        ejer1.getLayoutParams().height = 100;
        ejer1.getLayoutParams().height = 100;

        LinearLayout info=(LinearLayout) v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details stops the GIF and flags a pause, so the timer stops at its
                // next tick. On return, onStart restarts only the GIF; the countdown stays stopped
                // until continue is pressed.
                gifImageView.stopAnimation();
                isPaused=true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleDialog);
                intent.putExtra("desc", descDialog);
                intent.putExtra("gif", gifDialog);
                intent.putExtra("video", videoDialog);
                startActivity(intent);
            }
        });


        sharedPref= PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timeSerie is not a plain integer.
        duration = Integer.parseInt(timeSerie);

        ImageView continuar=(ImageView) v.findViewById(R.id.continuar);
        continuar.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Continuar reanudando el progreso y la cuenta regresiva
                        gifImageView.startAnimation();
                        isPaused = false;
                        isCanceled = false;
                        // Reanudar la cuenta regresiva desde el tiempo restante
                        CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                if (!isPaused && !isCanceled) {
                                    // Integer division truncates, so 14999 ms shows "14".
                                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                                    // With duration 30, 30000 ms gives 30000 / 300 = 100 and 15000
                                    // ms gives 50, so the value runs from 100 down toward 0 over
                                    // the exercise.
                                    int progress = (int) (millisUntilFinished / (duration * 10));
                                    progressBar.setProgress(progress);
                                    timeRemaining = millisUntilFinished;
                                } else {
                                    // timeRemaining is not updated on this path, so it keeps the
                                    // value from the last tick that ran unpaused.
                                    cancel();
                                }
                            }

                            @Override
                            public void onFinish() {
                                // Realizar las acciones necesarias cuando la cuenta regresiva termine
                                onCountdownFinish();
                            }
                        };

                        timer.start();
                        if (sharedPref.getBoolean("voz", true)) {
                            String reanudar = getResources().getString(R.string.sn_weiter);
                            // ttsManager is assigned near the end of onCreateView, before any
                            // click can run.
                            ttsManager.initQueue(reanudar);
                        }
                    }

                }
        );

        ImageView pausa=(ImageView) v.findViewById(R.id.pausa);
        pausa.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gifImageView.stopAnimation();
                        if (sharedPref.getBoolean("voz", true)) {
                            String pausa = getResources().getString(R.string.sn_pause);
                            ttsManager.initQueue(pausa);
                        }
                        isPaused = true;
                    }
                }
        );

        ImageView back=(ImageView) v.findViewById(R.id.left);
        // The left arrow only pauses, exactly like the pause button; it does not go to an earlier
        // exercise.
        back.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gifImageView.stopAnimation();
                        if (sharedPref.getBoolean("voz", true)) {
                            String pausa = getResources().getString(R.string.sn_pause);
                            ttsManager.initQueue(pausa);
                        }
                        isPaused = true;
                    }
                }
        );

        ImageView next=(ImageView) v.findViewById(R.id.right);
        next.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both flags are set so the running timer cancels itself before the pause
                        // fragment takes over.
                        isPaused = true;
                        isCanceled = true;
                        if (sharedPref.getBoolean("voz", true)) {
                            String pausa = getResources().getString(R.string.pausa);
                            String Next = ejercicioNext;
                            // Speaks the pause text directly followed by the next exercise's name.
                            ttsManager.initQueue(pausa + Next);
                        }
                        loadFragment(new ExercisePauseFragmentTwo());
                    }
                }
        );

        progressBar = v.findViewById(R.id.progressBar);
        // Rotating by 180 degrees mirrors the bar, so its filled part sits at the opposite end.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        ttsManager =new TTSManager();
        ttsManager.init(getContext());
        // Crear un temporizador de cuenta regresiva
        CountDownTimer timer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Realizar las acciones necesarias cuando la cuenta regresiva termine
                onCountdownFinish();
            }
        };

        timer.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown depends on isPaused, which onStart does not clear.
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
        // Leaving the screen pauses the countdown at its next tick; only the continue button
        // resumes it.
        gifImageView.stopAnimation();
        // Pausar la cuenta regresiva
        isPaused=true;
    }

    private void onCountdownFinish() {
        // Acciones a realizar cuando la cuenta regresiva termine
        progressBar.setProgress(0);
        // The whistle plays unless "pito" is stored as false.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String Next = ejercicioNext;
            ttsManager.initQueue(pausa + Next);
        }
        // Runs after the announcement is queued, so the prompt is already queued when the pause
        // screen appears.
        loadFragment(new ExercisePauseFragmentTwo());
    }


    public void loadFragment(Fragment fragment){
        // Uses the hosting activity's FragmentManager and its content_main container, the same one
        // ActivityFrags fills. getActivity() is null once the fragment is detached, so this must
        // run while it is attached.
        FragmentTransaction fragmentTransaction= getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
