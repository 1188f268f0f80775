/*
 * Shows the rest screen before the eighth cool-down stretch, taking the exercise data from
 * CoolEnt08's 07 fields, and counts down CoolEnt08.timePause seconds before replacing itself with
 * M7. The previous and next controls go to M6 and M7, and each speaks a name when the "voz"
 * preference allows. Pause, info and continue share the isPaused/isCanceled flags and
 * timeRemaining with the running timer, which reads the flags on each tick and stops itself.
 * Continue builds a fresh timer from the saved remainder rather than restarting the old one.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est08.p;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est08.CoolEnt08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est08.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est08.w.M7;

public class P7 extends Fragment {

    private GifImageView gifImageView;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds parsed from CoolEnt08.timePause, used for both total time and progress scaling.
     */
    private int duration;
    /**
     * Holds millisUntilFinished from the latest tick that ran while not paused or canceled.
     */
    private long timeRemaining = 0L;

    /**
     * Either flag being true causes the active timer to call cancel on its next 100 ms tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * The previous exercise (index 06), announced by the left button.
     */
    String ejercicio0Name;

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise 06 is the one before, exercise 07 is the one being prepared.
        ejercicio0Name = CoolEnt08.ejercicio06;
        ejercicioName = CoolEnt08.ejercicio07;
        ejercicioDesc = CoolEnt08.desc07;
        ejercicioGif = CoolEnt08.gif07;
        ejercicioVideo = CoolEnt08.video07;

        TextView ejercicio = view.findViewById(R.id.titulo);
        ejercicio.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView imageView = view.findViewById(R.id.ejer7);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        // The ejer7 indicator is tinted and given a height of 100 px to mark the current position;
        // the params are changed before attachment, so the first layout uses them.
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = 100;

        String titu = ejercicioName;
        String des = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout detail = view.findViewById(R.id.info);
        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pauses both the gif and the countdown before showing DetailActCls; continue is
                // needed afterwards.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        TextView title = view.findViewById(R.id.textPausa);
        title.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timePause makes parseInt throw, so this view cannot be created.
        duration = Integer.parseInt(CoolEnt08.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The 180° rotation flips the direction in which the bar shrinks.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds in int arithmetic, e.g. 20 s gives 20000.
        long totalTime = duration * 1000;

        // botón pausar ejercicio
        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The pause announcement is spoken only when "voz" is true (the default).
                if(sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        // botón ir a ejercicio anterior
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flags are set before navigating so the running timer stops instead of later
                // replacing M6 with M7.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M6());
            }
        });

        // botón ir a ejercicio siguiente
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Jumping forward speaks the current exercise name and opens M7, the same target
                // as a completed countdown.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M7());
            }
        });

        // botón continuar ejercicio
        ImageView play = view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                // Clearing both flags lets the new timer's ticks proceed, and the old timer has
                // already cancelled itself.
                isPaused = false;
                isCanceled = false;

                long timeRemaining1 = timeRemaining;
                // The resumed timer's onFinish goes straight to M7 without a whistle, speech or
                // progress reset.
                new CountDownTimer(timeRemaining1, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Función de cuenta atrás
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualización de la barra de progreso
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // The value is the percent of the pause remaining, e.g. 20 s with 5000
                            // ms left gives 5000 / 200 = 25.
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Stopping here keeps timeRemaining at its last saved value, so a
                            // later continue resumes from that point.
                            cancel(); // Pausar el temporizador
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Acción al finalizar el temporizador
                        loadFragment(new M7());
                    }
                }.start();
            }
        });


        // The initial countdown runs for the full pause and starts before the view is returned.
        CountDownTimer timer = new CountDownTimer(totalTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Función de cuenta atrás
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualización de la barra de progreso
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Pausar el temporizador
                }
            }

            @Override
            public void onFinish() {

                // The "pito" setting controls the whistle, which is on unless disabled.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)){
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Empties the bar, then moves on to the M7 exercise screen.
                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        };
        timer.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; the countdown stays stopped if isPaused was set.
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
        // A paused fragment also halts its countdown, which stays halted until continue is
        // pressed.
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main; because nothing is added to the back stack, Back skips
     * this screen.
     */
    public void loadFragment(Fragment stretchTimerFragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, stretchTimerFragment);
        transaction.commit();
    }
}
