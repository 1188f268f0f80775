/*
 * Runs the step of the warm-up series that follows M8, with the same flow. It reads the step's
 * name, description, GIF and video from WaEnt08, counts down the shared timeSerie seconds and, at
 * zero, whistles, announces the next exercise and replaces itself with P10. isPaused and
 * isCanceled are shared between the buttons and the running timer, which checks them on every tick
 * and cancels itself once either is set. timeRemaining lets continuar restart from the last ticked
 * value. Spoken and whistle cues depend on the "voz" and "pito" default preferences, which are on
 * by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est08.exercisesteps;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est08.WaEnt08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est08.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est08.p.P9;

public class M9 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Whole seconds from WaEnt08.timeSerie. It is used as a divisor on every tick, so it must be
     * positive.
     */
    private int duration;

    private TTSManager ttsManager = null;

    /**
     * Values for this step, plus the name of the step after it, copied from WaEnt08 in
     * onCreateView.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    /**
     * When true, the next tick of a running timer cancels it. The info, pause and arrow buttons
     * and onPause set it.
     */
    private boolean isPaused = false;
    /**
     * Set by both arrows so a timer left behind by navigation also stops. The continuar button
     * resets it to false.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the latest live tick. The continuar button starts from this
     * value, and it is 0 until the first tick runs.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = WaEnt08.ejercicio09;
        desc = WaEnt08.desc09;
        gif = WaEnt08.gif09;
        video = WaEnt08.video09;
        // Next exercise name, used in the speech on the right arrow and at the end of the count.
        ejercicioNext = WaEnt08.ejercicio10;
        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Captured by the info listener, fixing the extras sent to the detail activity at creation
        // time.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;
        ImageView imageView9 = view.findViewById(R.id.ejer9);
        imageView9.setImageResource(R.drawable.ic_tool_8);
        // Pixel height for this step's marker icon, applied through its layout params before
        // layout.
        imageView9.getLayoutParams().height = 100;
        LinearLayout click = (LinearLayout) view.findViewById(R.id.info);
        //Cambio al activity de detalles.
        click.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Halts the GIF and the timer while the detail activity is shown. The user resumes
                // with continuar after returning.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);

            }
        });

        // Source of the "voz" and "pito" flags checked by the buttons and by onCountdownFinish.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtener la duración de la serie
        String duracion = WaEnt08.timeSerie;

        // Convertir la duración a un valor entero
        duration = Integer.parseInt(duracion);

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // New 100 ms timer beginning at timeRemaining. The paused timer has cancelled
                // itself on the tick after isPaused was set.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining milliseconds as a percentage of the series. For duration
                            // 20 and 5000 ms left, 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    String finalSn_weiter = sn_weiter;
                    ttsManager.initQueue(finalSn_weiter);
                }

            }
        });

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    String finalSn_pause = sn_pause;
                    ttsManager.initQueue(finalSn_pause);
                }
                isPaused = true;

            }
        });

        // Previous arrow: sets both flags to stop the count, speaks the pause phrase with the
        // current exercise name, and loads P9 in place of this fragment.
        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    String ejercicio_pause = ejercicio;
                    String finalSn_pause = pause + ejercicio_pause;
                    ttsManager.initQueue(finalSn_pause);
                }

                loadFragment(new P9());

            }
        });

        // Next arrow: same as the previous arrow, but it speaks the next exercise name and loads
        // P10, the same target as onCountdownFinish.
        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    String ejercicio_pause = ejercicioNext;
                    String finalSn_pause = pause + ejercicio_pause;
                    ttsManager.initQueue(finalSn_pause);
                }

                loadFragment(new P10());

            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar empty from the opposite side as the count falls.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // Inicializar TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Series length in milliseconds; 20 seconds gives 20000. This first timer starts
        // immediately.
        int progress = (duration * 1000);
        new CountDownTimer(progress, 100) {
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
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes only the GIF; the timer stays stopped until continuar.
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
        // Makes the running timer cancel on its next tick once the fragment leaves the foreground.
        isPaused = true;
    }

    /**
     * Called from the finishing timer's onFinish: it resets the bar to 0, plays the whistle and
     * speech if enabled, then shows P10.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(this.getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String pause = getResources().getString(R.string.pausa);
            String ejercicio_pause = ejercicioNext;
            String finalSn_pause = pause + ejercicio_pause;
            ttsManager.initQueue(finalSn_pause);
        }

        loadFragment(new P10());

    }

    /**
     * Swaps content_main to the given fragment without adding to the back stack. getActivity()
     * must be non-null here.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
