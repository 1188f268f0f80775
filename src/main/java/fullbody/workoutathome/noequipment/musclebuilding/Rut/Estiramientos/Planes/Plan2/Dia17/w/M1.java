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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia17.p.P2;

/**
 * Runs the countdown for the first exercise of the day, then hands off to the pause fragment. The
 * first timer starts in onCreateView.
 */
public class M1 extends Fragment {

    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private TextView textView;
    private GifImageView gifImageView;
    private int duration;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left on the last timer tick; continue restarts a new timer from this value.
     */
    private long timeRemaining = 0;

    private ProgressBar progressBar;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia17.ejercicio01;
        desc = Dia17.desc01;
        gif = Dia17.gif01;
        video = Dia17.video01;
        ejercicioNext = Dia17.ejercicio02;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);

        Glide.with(this).load(gif).into(gifImageView);

        String ejercicioFinal = ejercicio;
        String descFinal = desc;
        String gifFinal = gif;
        String videoFinal = video;

        ImageView ejerciciosDia = v.findViewById(R.id.ejer1);
        ejerciciosDia.setImageResource(R.drawable.ic_tool_8);

        ejerciciosDia.getLayoutParams().height = 100;
        ejerciciosDia.getLayoutParams().height = 100;

        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener el GIF
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicioFinal);
                i.putExtra("desc", descFinal);
                i.putExtra("gif", gifFinal);
                i.putExtra("video", videoFinal);
                startActivity(i);

            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

       // timeSerie must be a whole number of seconds in text form; any other value throws
       // NumberFormatException here.
       duration = Integer.parseInt(Dia17.timeSerie);

        // Botón continuar
        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reiniciar el GIF
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Reiniciar el tiempo en el CountDownTimer
                long remainingTime = timeRemaining;
                // A new timer is created on every continue tap. The old one was cancelled only by
                // its next tick seeing isPaused, so tapping continue before that tick can leave
                // two timers running.
                new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        // There is no timer handle, so a timer stops itself on its next tick
                        // (within 100 ms) once pause or cancel is flagged.
                        if(isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Maps remaining time onto 0 to 100, for example 30 s gives 30000 /
                            // 300 = 100 at the start and 15000 / 300 = 50 at halfway; the bar is
                            // rotated 180 degrees, so it drains from the other side.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }

                    }
                    public void onFinish() {
                        M1.this.onCountdownFinish();
                    }
                }.start();

                // Get resource from strings.xml and pass it as parameter
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    // ttsManager is created further down in onCreateView; it already exists here
                    // because a click can only happen after the view has been returned.
                    ttsManager.initQueue(text);
                }
            }
        });

        // Botón pausa
        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener el GIF
                gifImageView.stopAnimation();

                // Get resource from strings.xml and pass it as parameter
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });

        // Navigation Ejercicio
        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener el GIF
                gifImageView.stopAnimation();

                // Get resource from strings.xml and pass it as parameter
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });
        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags stops the running timer before the pause fragment replaces
                // this one.
                isPaused = true;
                isCanceled = true;

                // Get resource from strings.xml and pass it as parameter
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String text2 = ejercicioNext;
                    ttsManager.initQueue(text + text2);
                }
                M1.this.loadFragment(new P2());
            }
        });

        progressBar = v.findViewById(R.id.progressBar);
        // Rotation 180 makes the bar shrink toward the opposite edge as progress falls.
        progressBar.setRotation(180);

        textView = v.findViewById(R.id.timer);
        // Create an instance of TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Create a new CountDownTimer and start it
        long totalTime = duration * 1000;
        new CountDownTimer(totalTime, 100) {
            public void onTick(long millisUntilFinished) {
                if(isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                M1.this.onCountdownFinish();
            }
        }.start();
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Inicia el GIF
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detiene el GIF
        gifImageView.stopAnimation();
    }
    @Override
    public void onPause() {
        super.onPause();
        // Detiene el GIF cuando la aplicación pasa al segundo plano
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown; the user has to press continue to resume, which
        // restarts the timer from timeRemaining.
        isPaused = true;
    }

    /**
     * Plays the whistle and announces the next exercise, each according to its own preference;
     * both default to enabled. It then moves to the rest screen.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String text2 = ejercicioNext;
            ttsManager.initQueue(text + text2);
        }
        // Navigate to next screen
        this.loadFragment(new P2());
    }

    /**
     * Calls getActivity(), which is null once the fragment is detached, so a call at that point
     * throws.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
