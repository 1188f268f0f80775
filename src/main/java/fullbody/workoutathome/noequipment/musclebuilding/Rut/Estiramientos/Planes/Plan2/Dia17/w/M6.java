/*
 * Runs one timed stretch of the Dia17 day plan, using the exercise held in Dia17's 06 fields. It
 * displays the exercise and its animation and counts down Dia17.timeSerie seconds on a label and a
 * reversed progress bar. The isPaused/isCanceled flags and timeRemaining link the timers to the
 * buttons. A flag makes the live timer cancel on its next tick, and continuar starts a new timer
 * from the saved milliseconds. Finishing or pressing right can announce ejercicio07 and loads P7;
 * left reloads P6.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia17.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia17.Dia17;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia17.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia17.p.P7;

public class M6 extends Fragment {

    /**
     * Filled from Dia17 in onCreateView. All four go to the detail screen, and ejercicio is spoken
     * by the left button.
     */
    String ejercicio, desc, gif, video;
    String ejercicioNext;

    /**
     * Seconds per series. The timers start from duration * 1000 ms, and duration * 10 is the
     * progress divisor.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;

    private TTSManager ttsManager = null;

    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    /**
     * The timers check these on every tick and cancel themselves when either is true. isCanceled
     * marks leaving this screen; isPaused marks a pause, the info screen or onPause.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    private long timeRemaining = 0;  // Para almacenar el tiempo restante

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The Dia17 static fields are read only here, so they must be set before this fragment's
        // view is created.
        ejercicio = Dia17.ejercicio06;
        desc = Dia17.desc06;
        gif = Dia17.gif06;
        video = Dia17.video06;
        ejercicioNext = Dia17.ejercicio07;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // The anonymous info listener captures these final copies.
        final String tituloEjercicio =   ejercicio;
        final String descEj =   desc;
        final String gifEj =   gif;
        final String videoEj =   video;

        ImageView ejerIcon = view.findViewById(R.id.ejer6);
        ejerIcon.setImageResource(R.drawable.ic_tool_8);
        ejerIcon.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // isPaused stops the countdown at its next tick while the detail activity is open,
                // and timeRemaining keeps the time left.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", tituloEjercicio);
                intent.putExtra("desc", descEj);
                intent.putExtra("gif", gifEj);
                intent.putExtra("video", videoEj);
                startActivity(intent);
            }
        });

        // Duración de la serie en segundos, tomada de la configuración del día
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String numeroSeries = Dia17.timeSerie;
        // Throws NumberFormatException if timeSerie is not integer text.
        duration = Integer.parseInt(numeroSeries);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // A new timer starts from timeRemaining, the value stored by the last active tick.
                // For example, 8,700 ms left resumes as 8,700 ms. Before any tick has run,
                // timeRemaining is 0.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            String s = String.valueOf(millisUntilFinished / 1000);
                            textView.setText(s);
                            // The value is the percentage of time left. With duration 45 the
                            // divisor is 450, so 22,500 ms gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Self-cancel is the only stop path, because the handlers keep no
                            // reference to the timer.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }
                // The flag alone stops the countdown, within one 100 ms tick.
                isPaused = true;
            }
        });

        // Botón izquierda: vuelve a la pausa previa con voz "Pausa + nombre de este ejercicio"
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set before the swap, so the old timer stops on its next tick
                // instead of later running onCountdownFinish.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(textToSpeak);
                }
                // Going back reloads P6, the pause screen before this exercise, and announces this
                // exercise's name.
                Fragment fragment = new P6();
                loadFragment(fragment);
            }
        });

        // Botón derecha: Siguiente ejercicio con voz "Pausa + nombre del próximo ejercicio"
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(textToSpeak);
                }
                Fragment fragment = new P7();
                loadFragment(fragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Voltear la barra de progreso horizontalmente

        textView = view.findViewById(R.id.timer);
        // Created after the listeners are registered. They read ttsManager only when clicked,
        // which is after onCreateView returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Starts the full series immediately; the views its onTick writes to are looked up just
        // above.
        new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    String s = String.valueOf(millisUntilFinished / 1000);
                    textView.setText(s);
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

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; the countdown waits for continuar to clear isPaused.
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
        // Leaving the screen pauses the countdown so it cannot move on to P7 unseen.
        isPaused = true;
    }

    private void onCountdownFinish() {
        progressBar.setProgress(0);

        // "pito" and "voz" both default to true.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String textToSpeak = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(textToSpeak);
        }

        // Same hand-off as the right button: P7, with ejercicioNext announced.
        Fragment fragment = new P7();
        loadFragment(fragment);
    }

    public void loadFragment(Fragment fragment) {
        // Requires an attached activity, since getActivity() is called directly. The fragment in
        // content_main is replaced and nothing is added to the back stack.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
