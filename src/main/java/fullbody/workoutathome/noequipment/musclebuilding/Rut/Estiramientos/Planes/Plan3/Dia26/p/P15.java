/*
 * Counts down the rest period before the next exercise of this day's stretching plan, showing that
 * exercise's title and GIF and then swapping itself in the main content area for M15 when time
 * runs out. The click listeners, lifecycle callbacks and timers communicate only through the
 * isPaused and isCanceled flags and the timeRemaining field: whatever raises a flag, the active
 * timer notices it on its next tick and cancels itself. Pressing continue starts a new timer from
 * the saved timeRemaining, and the left and right arrows jump immediately to M14 or M15. Voice
 * prompts follow the "voz" preference and the end-of-pause whistle follows "pito".
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia26.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia26.Dia26;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia26.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia26.w.M15;

public class P15 extends Fragment {

    /**
     * ejercicio0Name is filled from Dia26.ejercicio14 and is spoken only by the left arrow; the
     * remaining four fields describe the upcoming exercise.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Whole seconds from Dia26.timePause, used both for the initial timer length and as the base
     * of the progress percentage.
     */
    private int duration;

    private TTSManager ttsManager = null;

    /**
     * Pause, info, both arrows and onPause set isPaused, only the arrows set isCanceled, and only
     * continue clears them; every timer tick checks both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the last handled tick; it is 0 until a tick has been handled,
     * and continue resumes from it.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read once from Dia26's static fields, so this screen keeps the values present when its
        // view was created.
        ejercicio0Name = Dia26.ejercicio14;
        ejercicioName = Dia26.ejercicio15;
        ejercicioDesc = Dia26.desc15;
        ejercicioGif = Dia26.gif15;
        ejercicioVideo = Dia26.video15;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageView = (ImageView) view.findViewById(R.id.ejer15);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Pixel height applied to the params before the view is attached, so it takes effect in
        // the first layout.
        layoutParams.height = 100;

        // Final locals captured by the info listener and sent as Intent extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // The timer is halted through isPaused while the details activity is open; onStart
                // only restarts the GIF on return, so the user resumes with continue.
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

        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // NumberFormatException is thrown if timePause is not a plain decimal integer.
        duration = Integer.parseInt(Dia26.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // With the 180-degree rotation, the falling progress shrinks toward the opposite end from
        // the usual fill direction.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // Initialize the TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, timePause "15" gives duration 15 and duracion 15000 ms.
        final long duracion = duration * 1000;

        ImageView r = (ImageView) view.findViewById(R.id.pausa);
        r.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag is raised; the timer cancels on its next tick, so timeRemaining
                // keeps the value from the last tick handled before that.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textoVoz = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textoVoz);
                }
            }
        });

        ImageView l = (ImageView) view.findViewById(R.id.left);
        l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Raising both flags before the replacement makes any running timer cancel itself
                // at its next tick.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Left announces the Dia26.ejercicio14 name and switches to M14 immediately.
                    String exercisePause = ejercicio0Name;
                    ttsManager.initQueue(exercisePause);
                }
                Fragment fragment = new M14();
                loadFragment(fragment);
            }
        });

        ImageView r2 = (ImageView) view.findViewById(R.id.right);
        r2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Right announces the upcoming exercise and loads M15 without finishing the
                    // pause.
                    String exercisePause = ejercicioName;
                    ttsManager.initQueue(exercisePause);
                }
                Fragment fragment = new M15();
                loadFragment(fragment);
            }
        });

        ImageView c = (ImageView) view.findViewById(R.id.continuar);
        c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String textoVoz = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textoVoz);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes where the pause left off: with duration 15 and 9000 ms saved, the new
                // 9000 ms timer first shows 9 and progress 9000/150 = 60.
                long tiempoRestante = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(tiempoRestante, 100) {
                    @Override
                    public void onTick(long tiempoRestante) {
                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            String tiempoRestanteStr = String.valueOf(tiempoRestante / 1000);
                            textView.setText(tiempoRestanteStr);
                            // Remaining milliseconds divided by duration*10 gives a percentage of
                            // the full pause: with duration 15 and 12000 ms left, 12000/150 = 80,
                            // and the text shows 12000/1000 = 12.
                            int progreso = (int) (tiempoRestante / (duration * 10));
                            progressBar.setProgress(progreso);
                            timeRemaining = tiempoRestante;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // When a resumed timer ends, it loads M15 without the whistle, the spoken
                        // cue or the progress reset of the first timer.
                        Fragment fragment = new M15();
                        loadFragment(fragment);
                    }
                };
                countDownTimer.start();
            }
        });

        // Started right away when the view is created, this timer runs the full duracion in 100 ms
        // steps.
        CountDownTimer countDownTimer = new CountDownTimer(duracion, 100) {
            @Override
            public void onTick(long tiempoRestante) {
                if (isPaused || isCanceled) {
                    this.cancel();
                } else {
                    String tiempoRestanteStr = String.valueOf(tiempoRestante / 1000);
                    textView.setText(tiempoRestanteStr);
                    int progreso = (int) (tiempoRestante / (duration * 10));
                    progressBar.setProgress(progreso);
                    // Updated on each handled tick, and that value is what continue resumes from.
                    timeRemaining = tiempoRestante;
                }
            }

            @Override
            public void onFinish() {
                // The whistle and voice preferences both count as on when unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String exercisePause = ejercicioName;
                    ttsManager.initQueue(exercisePause);
                }
                // Reset to zero because the last handled tick can leave the bar partly filled.
                int progreso = 0;
                progressBar.setProgress(progreso);
                Fragment fragment = new M15();
                loadFragment(fragment);
            }
        };
        countDownTimer.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF animation restarts; the countdown remains stopped while isPaused is true.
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
        // Flagging a pause here cancels the active timer once the fragment is no longer in the
        // foreground.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the fragment in content_main through getActivity(), so this fragment must still be
        // attached; commit applies the swap asynchronously.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
