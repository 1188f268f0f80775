/*
 * Drives the timed screen for the seventh exercise: it reads that exercise's name, description,
 * gif and video from Dia27's static fields, shows the name and gif, and counts down
 * Dia27.timeSerie seconds on a label and a rotated progress bar. The countdown is stopped only
 * through the isPaused and isCanceled flags, which make the live timer cancel itself on its next
 * tick; the continue button then builds a new timer from the stored timeRemaining. A finished
 * count or a forward skip can whistle and announce the eighth exercise before P8 replaces this
 * fragment in content_main, while a backward skip loads P7.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia27.exercisescreens;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia27.Dia27;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia27.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia27.p.P8;

public class ExerciseFragment7 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Series length in seconds from Dia27.timeSerie; it sets the timer length and scales the
     * progress percentage.
     */
    private int duration;
    private SharedPreferences sharedPref;
    String ejercicio;
    String gif;
    String desc;
    String video;

    /**
     * The eighth exercise's name, spoken when this screen ends or is skipped forward.
     */
    String ejercicioNext;

    /**
     * Checked by every tick; when true the timer cancels itself instead of touching the display.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the skip buttons so that a timer outliving navigation stops on its next tick;
     * continue clears it.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time a tick recorded, in milliseconds; resume builds its timer from this
     * value.
     */
    private long timeRemaining = 0;

    //voz
    private TTSManager ttsManager = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Dia27's static fields must be filled before this fragment is created; they are read once
        // here.
        ejercicio = Dia27.ejercicio07;
        desc = Dia27.desc07;
        gif = Dia27.gif07;
        video = Dia27.video07;
        ejercicioNext = Dia27.ejercicio08;

        TextView ejercicioTextView = view.findViewById(R.id.titulo);
        ejercicioTextView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Snapshot of the exercise data captured by the info listener for its Intent.
        final String finalEjercicio = ejercicio;
        final String finalDesc = desc;
        final String finalGif = gif;
        final String finalVideo = video;

        ImageView ejer7 = view.findViewById(R.id.ejer7);

        //ejercicio
        int imageResource = R.drawable.ic_tool_8;
        ejer7.setImageResource(imageResource);

        // Establecer la altura personalizada
        int customHeight = 100; // Cambia este valor por la altura deseada en píxeles
        ViewGroup.LayoutParams layoutParams = ejer7.getLayoutParams();
        // LayoutParams.height is in raw pixels, and the value is set before the view's first
        // layout.
        layoutParams.height = customHeight;


        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // While the detail screen is shown the countdown stops at its next tick and stays
                // stopped until continue is tapped.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                // These extra keys are what DetailActCls is handed, so renaming one here means
                // renaming it there too.
                intent.putExtra("titulo", finalEjercicio);
                intent.putExtra("desc", finalDesc);
                intent.putExtra("gif", finalGif);
                intent.putExtra("video", finalVideo);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-integer timeSerie throws NumberFormatException here, and zero would make onTick
        // divide by zero.
        duration = Integer.parseInt(Dia27.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                // The flags are cleared before the timer starts because its ticks cancel it while
                // either is true.
                isCanceled = false;

                // E.g. with 7,800 ms saved in a 30-second series, the new timer starts at 7,800 ms
                // and its first ticks show "7" and progress 26.
                long remainingTime = timeRemaining;

                // Continuar el temporizador desde donde se quedó
                CountDownTimer timer = new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Keeping the full duration as divisor makes the resumed bar continue
                            // from its current level.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                        } else {
                            cancel(); // Detener el temporizador si se pausó o se canceló
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();

                // Speech defaults to on through the "voz" preference.
                if (sharedPref.getBoolean("voz",true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz",true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
                // The flag is the only stop signal; the running timer cancels itself within one
                // 100 ms tick.
                isPaused = true;
            }
        });

        ImageView skipLeft = view.findViewById(R.id.left);
        skipLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so this screen's timer stops even though the fragment is
                // being replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textoPausa = getResources().getString(R.string.pausa);
                    String ejercicioActual = ejercicio;
                    // No separator is added, so the pausa resource has to end with any space the
                    // announcement needs.
                    String fraseCompleta = textoPausa + ejercicioActual;
                    ttsManager.initQueue(fraseCompleta);
                }

                // Going back announces the current exercise again and loads P7.
                loadFragment(new P7());
            }
        });

        ImageView skipRight = view.findViewById(R.id.right);
        skipRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textoPausa = getResources().getString(R.string.pausa);
                    String ejercicioActual = ejercicioNext;
                    String fraseCompleta = textoPausa + ejercicioActual;
                    ttsManager.initQueue(fraseCompleta);
                }

                // Cargar el siguiente fragmento
                loadFragment(new P8());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Turned by 180 degrees, the bar empties from the opposite end as progress falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        //inicializar voz
        ttsManager = new TTSManager();
        // Must be ready before the first timer starts, because onCountdownFinish calls it when
        // that timer ends.
        ttsManager.init(getContext());


        long countDownInterval = 100;
        // Total series time in milliseconds, with a tick requested every 100 ms.
        long totalTimeCountDown = duration * 1000;
        CountDownTimer timer = new CountDownTimer(totalTimeCountDown, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division drops the fraction, so 5,400 ms left shows "5".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining share as a percent: for duration 30 the divisor is 300, so 30,000
                    // ms gives 100 and 6,000 ms gives 20.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                } else {
                    // Self-cancelling from the tick is what lets pause and skip stop a timer that
                    // no field keeps.
                    cancel(); // Detener el temporizador si se pausó o se canceló
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        timer.start();

        return view;
    }

    /**
     * Restarts the gif only; a countdown stopped by onPause stays stopped until continue is
     * tapped.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Iniciar la animación al volver al fragment
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación al salir del fragment
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detener la animación al pausar el fragment
        gifImageView.stopAnimation();
        // Stops the count while the fragment is off screen so it cannot finish and navigate
        // unseen.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Zeroes the bar, which the last tick may have left slightly above zero.
        progressBar.setProgress(0);

        //Sonido pitido
        if (sharedPref.getBoolean("pito",true)) {
            // The whistle follows the "pito" preference, which defaults to true and is separate
            // from voice.
            SoundPool.playWhistle(getContext());
        }

        //Sonido voz
        if (sharedPref.getBoolean("voz",true)) {
            String textoPausa = getResources().getString(R.string.pausa);
            String ejercicioActual = ejercicioNext;
            String fraseCompleta = textoPausa + ejercicioActual;
            // Announces the eighth exercise because P8 is loaded next.
            ttsManager.initQueue(fraseCompleta);
        }
        loadFragment(new P8());
    }


    /**
     * Puts the given fragment into the host activity's content_main container without a back-stack
     * entry; getActivity() is used directly, so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // commit() schedules the swap, so statements after loadFragment still run on this
        // fragment.
        transaction.commit();
    }
}
