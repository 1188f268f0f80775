/*
 * Runs one timed exercise screen of a workout sequence, taking PainEnt04's fields with suffix 12
 * and a countdown of PainEnt04.timeSerie seconds. The shared flags isPaused and isCanceled carry
 * control between the parts. The buttons and onPause set them, every tick checks them and cancels
 * its own timer, and continue clears them and starts a new timer from timeRemaining. A finished
 * countdown or the right button replaces this fragment with P13, and the left button with P12.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent04.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent04.PainEnt04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent04.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent04.p.P13;

public class M12 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Series length in seconds from PainEnt04.timeSerie. It sizes the first timer and scales the
     * progress formula.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Checked on every tick. When it is true, the running timer cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set only by the two navigation buttons and reset by continue.
     */
    private boolean isCanceled = false; // Variable para verificar si se ha cancelado el temporizador
    /**
     * Remaining milliseconds from the last tick, so continue can restart from there. It is 0 until
     * a tick has run.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    String ejercicio,desc,gif,video;
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Suffix 12 is this screen's exercise. ejercicioNext uses suffix 13 so the prompt names
        // the following exercise.
        ejercicio= PainEnt04.ejercicio12;
        desc= PainEnt04.desc12;
        gif= PainEnt04.gif12;
        video= PainEnt04.video12;
        ejercicioNext= PainEnt04.ejercicio13;

        TextView titulu = view.findViewById(R.id.titulo);
        titulu.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Only loading happens here. The animation is started and stopped by the lifecycle methods
        // and the buttons.
        Glide.with(this).load(gif).into(gifImageView);

        // The info listener captures these copies, so it sends the values read at view creation.
        String titu=ejercicio;
        String des=desc;
        String g=gif;
        String v=video;

        //SETEAR HERRAMIENTA
        ImageView tool = view.findViewById(R.id.ejer12);
        tool.setImageResource(R.drawable.ic_tool_8);
        // Layout-param height is in pixels, and it is set before the first layout pass, so it
        // applies without a relayout request.
        tool.getLayoutParams().height = 100;

        LinearLayout infoLy = view.findViewById(R.id.info);
        infoLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The countdown stops at its next tick while details are shown. Continue resumes
                // it.
                isPaused = true;

                Intent iin= new Intent(getContext(), DetailActCls.class);
                iin.putExtra("titulo",titu);
                iin.putExtra("desc",des);
                iin.putExtra("gif",g);
                iin.putExtra("video",v);
                startActivity(iin);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // If timeSerie is not an integer string, parseInt throws NumberFormatException and the
        // view is never returned.
        duration = Integer.parseInt(PainEnt04.timeSerie);



        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Restarts from the stored remainder. For example, a 20 s series paused at 14600
                // ms restarts at 14600 ms, showing 14 and progress 73.
                long millisUntilFinished = timeRemaining;
                // Crea un nuevo CountDownTimer con el tiempo restante
                new CountDownTimer(millisUntilFinished, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) { // Verifica si el temporizador no está pausado ni cancelado
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Calcula el progreso
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Actualiza el progreso en el ProgressBar
                            progressBar.setProgress(progress);
                            // Actualiza timeRemaining
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Either flag stops this timer at its next tick, with timeRemaining
                            // left at the prior tick's value.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // "voz" counts as on when the preference is absent.
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_weiter);
                    // ttsManager is assigned later in onCreateView, but a click can only happen
                    // after the view is returned.
                    ttsManager.initQueue(msg);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Voz
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(msg);
                }
                // The running timer sees this flag on its next tick and cancels, freezing the time
                // and the bar.
                isPaused = true;
            }
        });

        ImageView atras = view.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting both flags before the replace makes the old timer cancel on its next
                // tick instead of finishing and loading a fragment again.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.pausa);
                    String msg2 = ejercicio;
                    // The prompt and the exercise name are joined without a separator, so spacing
                    // must come from the resource.
                    ttsManager.initQueue(msg + msg2);
                }

                Fragment nextFragment = new P12();
                loadFragment(nextFragment);
            }
        });


        ImageView proximo = view.findViewById(R.id.right);
        proximo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.pausa);
                    String msg2 = ejercicioNext;
                    // Next gives the same prompt and destination as a countdown that ends
                    // naturally.
                    ttsManager.initQueue(msg + msg2);
                }

                Fragment nextFragment = new P13();
                loadFragment(nextFragment);
            }
        });



        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it empty from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The int product is widened only after multiplying. For example, 20 s gives 20000 ms.
        long millisInFuture = duration * 1000;
        // This timer is created after the bar, the text and ttsManager are set, because its
        // callbacks need them.
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) { // Verifica si el temporizador no está pausado ni cancelado
                    // Seconds are truncated, so 19950 ms shows 19. Progress is the percent
                    // remaining: with 20 s the divisor is 200, giving 100 at start and 25 at 5000
                    // ms.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Calcula el progreso
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // Actualiza el progreso en el ProgressBar
                    progressBar.setProgress(progress);
                    // Actualiza timeRemaining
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
        // Only the animation resumes here. The countdown restarts only through continue.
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
        // Backgrounding pauses the countdown, and timeRemaining marks the resume point.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // The last tick may leave the bar above zero, so it is cleared here.
        progressBar.setProgress(0);

        // Sonido (pito)
        if (sharedPref.getBoolean("pito", true)) {
            // The whistle plays unless "pito" was saved as false.
            SoundPool.playWhistle(getContext());
        }

        // If voz
        if (sharedPref.getBoolean("voz", true)) {
            String msg = getResources().getString(R.string.pausa);
            String msg2 = ejercicioNext;
            ttsManager.initQueue(msg+msg2);
        }

        Fragment nextFragment = new P13();
        loadFragment(nextFragment);

    }

    /**
     * getActivity is dereferenced, so the fragment must be attached when this runs. Whatever is in
     * R.id.content_main is replaced.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
