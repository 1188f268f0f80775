package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent03.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent03.FlexEnt03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent03.pause.PauseScreenFour;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent03.pause.PauseScreenFive;

/**
 * One timed exercise screen, the fourth of the FlexEnt03 set. The left arrow goes back to PauseScreenFour; the
 * right arrow and a finished countdown both go on to PauseScreenFive.
 */
public class M4 extends Fragment{

    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * This holds the last remaining time, in milliseconds, that a running tick recorded. The play
     * button restarts the countdown from it. It stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    public M4() {
        // Constructor público vacío
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // The exercise data is read from static FlexEnt03 fields each time the view is created.
        // ejercicioNext is only used to announce the next exercise before moving to PauseScreenFive.
        ejercicio = FlexEnt03.ejercicio04;
        desc = FlexEnt03.desc04;
        gif = FlexEnt03.gif04;
        video = FlexEnt03.video04;
        ejercicioNext = FlexEnt03.ejercicio05;
        TextView textViewtitulo = view.findViewById(R.id.titulo);
        textViewtitulo.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        // These copies are captured by the info click listener and sent as extras to the detail
        // screen.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;
        Glide.with(this).load(gif).into(gifImageView);
        ImageView ic_tool = view.findViewById(R.id.ejer4);
        ic_tool.setImageResource(R.drawable.ic_tool_8);
        // This height is set in raw pixels, not dp, so the icon's real size changes with screen
        // density.
        ic_tool.getLayoutParams().height = 100;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Detener el GIF
                gifImageView.stopAnimation();
                // Marcar el countdownTimer como pausado
                isPaused = true;
                // Mostrar la actividad de detalle
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // The extra keys are string literals. Renaming one here alone changes which key
                // DetailActCls receives the value under.
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie is the set length in seconds. Integer.parseInt throws NumberFormatException if
        // the text is not a plain integer.
        duration = Integer.parseInt(FlexEnt03.timeSerie);
        ImageView playIcon = view.findViewById(R.id.continuar);
        playIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Iniciar la animación del GIF
                gifImageView.startAnimation();
                // Reanudar el progreso del CountDownTimer
                isPaused = false;
                // Both flags must be cleared here. Otherwise the new timer's first tick would see
                // a stale flag and cancel itself.
                isCanceled = false;
                // Obtener el tiempo restante
                long timeRemainingMillis = timeRemaining;
                // Iniciar el CountDownTimer con el tiempo restante
                new CountDownTimer(timeRemainingMillis, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // This scales the remaining time to 0..100. For example, with duration
                            // 30, 15000 ms / 300 = 50. It relies on the progress bar's default
                            // maximum of 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Pausing does not stop the timer directly. The timer cancels itself
                            // on its next tick, up to 100 ms later.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // Método común para lidar con la acción después de terminar el tiempo
                        onCountdownFinish();
                    }
                }.start();
                // Verificar si la opción de voz está activada y reproducir un mensaje
                if (sharedPref.getBoolean("voz", true)) {
                    String comenzarMessage = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(comenzarMessage);
                }
            }
        });
        ImageView pauseIcon = view.findViewById(R.id.pausa);
        pauseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener el GIF
                gifImageView.stopAnimation();
                // Verificar si la opción de voz está activada y reproducir un mensaje
                if (sharedPref.getBoolean("voz", true)) {
                    String pausarMessage = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausarMessage);
                }
                // Marcar el CountDownTimer como pausado
                isPaused = true;
            }
        });
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener el CountDownTimer
                isPaused = true;
                // isCanceled makes the running timer cancel itself on its next tick instead of
                // updating this screen after it has been replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Playing pause
                    String pause = getResources().getString(R.string.pausa);
                    // The current exercise's name is spoken, since this goes back to the screen
                    // that leads into it.
                    ttsManager.initQueue(pause + ejercicio);
                }
                loadFragment(new PauseScreenFour());
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener el CountDownTimer
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Playing pause
                    String pause = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pause + ejercicioNext);
                }
                loadFragment(new PauseScreenFive());
            }
        });
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar visually drain from the opposite side as progress
        // falls toward 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Creating this here is early enough: the play and pause listeners only run after
        // onCreateView has returned.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Seconds are converted to milliseconds as an int, for example 30 -> 30000.
        int millisInFuture = duration * 1000;
        new CountDownTimer(millisInFuture, 100) {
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

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return view;
    }

    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen only pauses the countdown. Nothing resumes it on return; the user has
        // to press play.
        isPaused = true;
    }

    // Método para manejar la acción después de terminar el tiempo
    private void onCountdownFinish() {
        // Order of steps: clear the bar, play the whistle, queue the announcement, then replace
        // this fragment with PauseScreenFive.
        progressBar.setProgress(0);
        if(sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            // Playing pause
            String pause = getResources().getString(R.string.pausa);
            ttsManager.initQueue(pause + ejercicioNext);
        }
        loadFragment(new PauseScreenFive());
    }
    //Let's navigate between fragments
    public void loadFragment(Fragment fragment) {
        // getActivity() is only non-null while the fragment is attached. commit() schedules the
        // replacement; it does not happen immediately.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
