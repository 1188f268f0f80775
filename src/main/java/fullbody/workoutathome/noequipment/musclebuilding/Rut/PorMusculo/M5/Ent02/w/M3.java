/*
 * Runs the third exercise of the M5_2Activity routine as a timed set whose name, description, GIF
 * and video come from M5_2Activity's static fields. A countdown of timeSerie seconds drives a
 * seconds label and a progress bar, and the pause, continue, info and arrow buttons steer it. The
 * handlers and timers share isPaused, isCanceled and timeRemaining: a raised flag makes the active
 * timer cancel on its next 100 ms tick, and continue resumes from timeRemaining with a new timer.
 * Finishing or pressing right loads P4, and pressing left loads P3.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent02.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent02.M5_2Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent02.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent02.p.P4;

public class M3 extends Fragment {

    String ejercicio, desc, gif, video, ejercicioNext;
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    /**
     * Read on every tick by whichever timer is active, which then cancels itself. Pause, info,
     * onPause and both arrows set it, and continue clears it.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds recorded at the last tick that ran unpaused. For example, pausing at
     * 8.3 s left makes continue start an 8300 ms timer.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = M5_2Activity.ejercicio03;
        desc = M5_2Activity.desc03;
        gif = M5_2Activity.gif03;
        video = M5_2Activity.video03;
        ejercicioNext = M5_2Activity.ejercicio04;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // The info listener uses these copies as the extras it sends to DetailActCls.
        final String title = ejercicio;
        final String description = desc;
        final String gif2 = gif;
        final String video2 = video;

        ImageView ejer3 = view.findViewById(R.id.ejer3);
        // Switches the ejer3 view to the ic_tool_8 icon and sets its height to 100 pixels. No
        // other view of that kind is changed here.
        ejer3.setImageResource(R.drawable.ic_tool_8);
        ejer3.getLayoutParams().height = 100;

        LinearLayout info=view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The GIF stops and the countdown is paused while the detail screen is open.
                // Returning does not resume it until continue is pressed.
                gifImageView.stopAnimation();
                isPaused=true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gif2);
                intent.putExtra("video", video2);
                startActivity(intent);
            }
        });



        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // tiempo de duracion de la serie, en segundos
        duration = Integer.parseInt(M5_2Activity.timeSerie);

        ImageView continuar =view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resuming clears both flags and builds a new timer from timeRemaining, because
                // cancelled timers are not reused.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long tiempoRestante = timeRemaining;
                new CountDownTimer(tiempoRestante, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The value is remaining time as a share of the set in hundredths.
                            // With duration 20, 20000 ms gives 20000 / 200 = 100, and 5000 ms
                            // gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // The "voz" preference is treated as on when it has never been saved.
                if (sharedPref.getBoolean("voz", true)) {
                    String nombre = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(nombre);
                }
            }
        });

        // Configuración del botón de pausa
        ImageView additionButton = view.findViewById(R.id.pausa);
        additionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String nombre = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(nombre);
                }
                // The pause takes effect on the timer's next tick. Until then, timeRemaining keeps
                // updating.
                isPaused = true;
            }
        });

        ImageView left =view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are raised first so the running timer stops on its next tick instead
                // of counting on after the fragment is replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String nombre = getResources().getString(R.string.pausa);
                    String ejercicio3= ejercicio;
                    // The pausa text and the current exercise's name are concatenated with nothing
                    // between them.
                    ttsManager.initQueue(nombre+ejercicio3);
                }
                Fragment fragment = new P3();
                loadFragment(fragment);
            }
        });

        ImageView right =view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Announces the next exercise rather than the current one, then loads P4, the same
                // target as the end of the countdown.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String nombre = getResources().getString(R.string.pausa);
                    String ejercicio3= ejercicioNext;
                    ttsManager.initQueue(nombre+ejercicio3);
                }
                Fragment fragment = new P4();
                loadFragment(fragment);
            }
        });



        progressBar =view.findViewById(R.id.progressBar);
        // A 180-degree rotation makes the bar shrink toward the opposite end from an unrotated
        // bar.
        progressBar.setRotation(180);
        textView =view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long millisTotalSeg = duration * 1000;

        // Started after textView and progressBar exist because each tick writes to them. duration
        // * 1000 is int arithmetic, so 40 s gives 40000 ms, and the label truncates 39900 ms to
        // 39.
        new CountDownTimer(millisTotalSeg, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return view;


    }
    @Override
    public void onStart() {
        super.onStart();
        // Reanuda la animación al volver a ver la pantalla
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pausa la animación al salir de la pantalla
        gifImageView.stopAnimation();
    }
    /**
     * Sets isPaused so the countdown halts when the screen is left. onStart brings back only the
     * animation, not the timer.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }
    /**
     * Shared end step for both timers. It zeroes the bar, whistles if "pito" is on and speaks the
     * next exercise's name if "voz" is on, then replaces the fragment with P4.
     */
    private void onCountdownFinish() {
        // Aquí se llama cuando el temporizador ha finalizado
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String nombre = getResources().getString(R.string.pausa);
            String ejercicio3= ejercicioNext;
            ttsManager.initQueue(nombre+ejercicio3);
        }
        Fragment fragment = new P4();
        loadFragment(fragment);
    }

    /**
     * Swaps the fragment shown in content_main and needs an attached fragment, since getActivity()
     * is null otherwise. The commit is scheduled rather than run at once, and nothing goes on the
     * back stack.
     */
    public void loadFragment(Fragment fragment) {

        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }




}
