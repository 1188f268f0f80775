/*
 * Runs the timed rest before exercise seven of the M7_3Activity routine, taking names,
 * description, GIF, video and pause length from that activity's static fields. onCreateView starts
 * a countdown of timePause seconds that ticks every 100 ms and updates the seconds label, the
 * progress bar and timeRemaining. Pause, info, left, right and onPause only raise isPaused or
 * isCanceled, and the running timer checks them each tick and cancels itself. Continue clears both
 * flags and starts another timer from timeRemaining. A finished timer, like the right control,
 * swaps in M7 through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent03.M7_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent03.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent03.w.M7;

public class P7 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Whole seconds of rest parsed from M7_3Activity.timePause. It is used as the divisor in
     * duration * 10 for progress, so zero would make each tick throw.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicio0Name, ejercicioVideo;
    /**
     * Read on every tick, and either one being true makes the active timer cancel itself. Only the
     * continue control resets both to false.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Remaining milliseconds recorded by the last unpaused tick. Continue uses it as the new
     * timer's starting length.
     */
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Obtener los detalles del ejercicio de la actividad
        ejercicio0Name = M7_3Activity.ejercicio06;
        // Exercise seven supplies the title, the info screen extras and the spoken cue.
        // ejercicio0Name holds exercise six, which is announced only when going back.
        ejercicioName = M7_3Activity.ejercicio07;
        ejercicioDesc = M7_3Activity.desc07;
        ejercicioGif = M7_3Activity.gif07;
        ejercicioVideo = M7_3Activity.video07;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // Encuentra el ImageView con el id gifImageView
        gifImageView = view.findViewById(R.id.gifImageView);

        // Glide fetches whatever gif07 refers to asynchronously and shows it in the GifImageView.
        Glide.with(this).load(ejercicioGif).into(gifImageView);


        // Highlights the seventh step icon with the exercise drawable in dark red. SRC_IN
        // recolours the icon while keeping its shape.
        ImageView recomen = view.findViewById(R.id.ejer7);
        recomen.setImageResource(R.drawable.ic_ejercicios);
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        recomen.setColorFilter(color, PorterDuff.Mode.SRC_IN);

        int height = 100; // Altura en píxeles
        ViewGroup.LayoutParams layoutParams = recomen.getLayoutParams();
        // The height is 100 raw pixels rather than dp, so the icon's real size depends on screen
        // density.
        layoutParams.height = height;

        LinearLayout recomend = view.findViewById(R.id.info);

        // Copied into locals so the anonymous click listener can capture them as effectively final
        // values.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        recomend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Viewing the details pauses the rest countdown too, and it resumes only through
                // the continue control.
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

        // Texto de preparación para la pausa
        TextView textViewEjercicio = view.findViewById(R.id.textPausa);
        textViewEjercicio.setText(R.string.preparate);

        // Obtener la duración de la pausa en segundos
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not a plain integer string. For example,
        // "45" gives 45 seconds.
        duration = Integer.parseInt(M7_3Activity.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar drains from the opposite side as time runs down.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Countdown length in milliseconds. A 45-second pause gives 45000.
        long millisInFuture = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer itself is not cancelled here. It notices isPaused on its next 100 ms
                // tick and stops.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);

                }
            }
        });


        // Encuentra el ImageView en tu vista de fragmento
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting isCanceled makes the timer stop at its next tick, so it cannot later
                // reach onFinish and load M7 over the fragment chosen here.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                // Going back loads M6, the previous exercise, after its name is spoken.
                loadFragment(new M6());

            }
        });


        // Encuentra el ImageView en tu vista de fragmento
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;


                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Skipping the rest loads M7 immediately and announces exercise seven.
                loadFragment(new M7());

            }
        });


        ImageView cont = view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);

                }

                gifImageView.startAnimation();

                // Both flags are cleared before the new timer starts, because a true flag would
                // make it cancel on its first tick.
                isPaused = false;
                isCanceled = false; // Restablecer el estado de cancelado

                // Starts from the last saved remainder, so the rest continues rather than
                // restarting.
                long milli = timeRemaining;

                CountDownTimer countDownTimer = new CountDownTimer(milli, 100) {
                    public void onTick(long millisUntilFinished) {

                        // Same tick logic as the first timer, so further pauses and resumes keep
                        // working and timeRemaining stays current.
                        if (!isPaused && !isCanceled) {
                            // Actualizar el texto del TextView para mostrar el tiempo restante en segundos
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Calcular el progreso del ProgressBar
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Guardar el tiempo restante

                        } else {
                            cancel(); // Cancelar el timer
                        }
                    }

                    // When this resumed timer finishes, it only loads M7. The whistle, the voice
                    // cue and the bar reset are in the first timer's onFinish.
                    public void onFinish() {
                        // Cuando el temporizador termine, cambia al siguiente fragmento
                        loadFragment(new M7());
                    }
                };

                countDownTimer.start();

            }
        });


        // Crear un nuevo CountDownTimer
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
            // Every 100 ms this shows whole seconds left and sets progress to remaining ms divided
            // by duration * 10, which is the percentage remaining. With duration 45, 9000 ms shows
            // 9 and progress 9000 / 450 = 20.
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    // Actualizar el texto del TextView para mostrar el tiempo restante en segundos
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Calcular el progreso del ProgressBar
                    int progress = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante

                } else {
                    cancel(); // Cancelar el timer
                }
            }

            // Runs only when no flag stopped the timer. The whistle ("pito") and the spoken
            // exercise name ("voz") each depend on their own preference, and both default to true.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);

                }

                progressBar.setProgress(0); // Actualizar el ProgressBar una última vez

                // Cuando el temporizador termine, cambia al siguiente fragmento
                loadFragment(new M7());
            }
        };

        // The countdown begins as soon as the view is built, without waiting for any input.
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        // Resumes the GIF on becoming visible but leaves isPaused untouched, so a countdown
        // stopped by onPause needs the continue control to restart.
        super.onStart();
        // Reanuda la reproducción del GIF
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detiene la reproducción del GIF
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detiene la reproducción del GIF
        gifImageView.stopAnimation();
        // Leaving the screen, for example to DetailActCls, halts the countdown at its next tick.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Puts the given fragment into R.id.content_main in place of this one. It relies on
        // getActivity() being non-null, so it must run while attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
