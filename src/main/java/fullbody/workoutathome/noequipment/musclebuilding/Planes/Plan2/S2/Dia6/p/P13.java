/*
 * Counts down the pause before the exercise stored in Dia06ActTime's ejercicio13, desc13, gif13
 * and video13 fields, and shows its name and animated GIF. The remaining time appears as whole
 * seconds and on a reversed progress bar. The timers, click listeners and onPause coordinate only
 * through the isPaused, isCanceled and timeRemaining fields. A timer that sees a raised flag on a
 * tick cancels itself, and continue restarts counting from timeRemaining. A finished first
 * countdown optionally whistles and announces the exercise, then loadFragment moves on to an M13.
 * The left arrow leads to an M12 and the right arrow to an M13, each without waiting.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia6.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia6.Dia06ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia6.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia6.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P13 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Seconds of rest parsed from Dia06ActTime.timePause. A value that is not an integer makes
     * parseInt throw while the view is created.
     */
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, both arrows and onPause, and lowered only by continue. Every tick
     * reads it to decide whether to cancel.
     */
    private boolean isPaused = false;
    /**
     * Raised only when an arrow leaves this screen, so the old timer cannot later reach onFinish
     * and navigate again.
     */
    private boolean isCanceled = false;
    /**
     * Updated only by unpaused ticks, and 0 before the first tick arrives.
     */
    private long timeRemaining = 0;
    String ejercicio0Name, ejercicioName, ejercicioGif, ejercicioVideo, ejercicioDesc;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // Previous exercise's name, used only as the left-arrow voice cue.
        ejercicio0Name = Dia06ActTime.ejercicio12;
        ejercicioName = Dia06ActTime.ejercicio13;
        ejercicioDesc = Dia06ActTime.desc13;
        ejercicioGif = Dia06ActTime.gif13;
        ejercicioVideo = Dia06ActTime.video13;

        TextView nombre = view.findViewById(R.id.titulo);
        nombre.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Marks the exercise icon with id ejer13 in red, at a fixed 100-pixel height.
        ImageView ejercicioImage = view.findViewById(R.id.ejer13);

        ejercicioImage.setImageResource(R.drawable.ic_ejercicios);
        ejercicioImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        int newHeight = 100;
        ejercicioImage.getLayoutParams().height = newHeight;

        // These locals capture the exercise data at creation time for the info click listener.
        final String finalVideoName = ejercicioName;
        final String finalDesc = ejercicioDesc;
        final String finalGif = ejercicioGif;
        final String finalVideoMp4 = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Viewing details stops the GIF and pauses the countdown, which stays paused after
                // the detail activity closes until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", finalVideoName);
                intent.putExtra("desc", finalDesc);
                intent.putExtra("gif", finalGif);
                intent.putExtra("video", finalVideoMp4);
                startActivity(intent);
            }
        });
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext()); // Obtener las preferencias compartidas
        duration = Integer.parseInt(Dia06ActTime.timePause); //Obtener la duración de la pausa

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Rotar la barra de progreso para que se vea de manera regresiva
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "20" gives 20000 ms.
        final long totalTime = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                isPaused = true;
                // With no saved "voz" value, the spoken cue still plays.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn);
                }
            }
        });


        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Raising both flags makes the still-running timer cancel on its next tick instead
                // of later replacing the screen chosen here.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String sn = ejercicio0Name;
                    ttsManager.initQueue(sn);
                }
                // Going back swaps in an M12, matching the name spoken above.
                loadFragment(new M12());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String sn = ejercicioName;
                    ttsManager.initQueue(sn);
                }
                // Skipping ahead goes to the same M13 the finished countdown would load.
                loadFragment(new M13());
            }
        });



        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Inicia un nuevo temporizador para el tiempo restante
                long tiempoRestante = timeRemaining;
                CountDownTimer timer = new CountDownTimer(tiempoRestante, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Divides by duration * 10 to get 0–100. With duration 20, the divisor
                            // is 200, so 10000 ms left gives 50.
                            int progressValue = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressValue);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // This path moves on silently, without the whistle or the spoken name.
                        loadFragment(new M13());
                    }
                }.start();
            }
        });


        // Started during onCreateView, so counting begins as soon as the view exists.
        CountDownTimer countDownTimer = new CountDownTimer(totalTime, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progressValue = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressValue);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {

                // The whistle plays unless "pito" has been saved as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String voz = ejercicioName;
                    ttsManager.initQueue(voz);
                }

                // Sets the bar to 0, because the last tick may have left it just above empty.
                progressBar.setProgress(0);
                loadFragment(new M13());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Iniciar la animación del GIF
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación del GIF
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausar la animación del GIF y detener la actividad en pausa
        gifImageView.stopAnimation();
        // Any trip away from the screen leaves the countdown paused until continue is pressed.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces the host activity's content_main container. getActivity() must not be null
        // here, so the fragment has to be attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
