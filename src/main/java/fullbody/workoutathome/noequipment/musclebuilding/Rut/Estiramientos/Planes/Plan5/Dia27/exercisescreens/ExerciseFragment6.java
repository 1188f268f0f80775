/*
 * Runs the timed screen for the sixth exercise, taking its name, description, gif and video from
 * static fields of Dia27 and counting down Dia27.timeSerie seconds on a label and a rotated
 * progress bar. Pausing works only through the isPaused and isCanceled flags: the live timer
 * cancels itself on its next tick when either is set, and the continue button starts a fresh timer
 * from timeRemaining. At the end of the count or on a forward skip it can whistle and announce the
 * seventh exercise, then swaps P7 into content_main; a backward skip swaps in P6.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia27.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia27.p.P7;

public class ExerciseFragment6 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Whole seconds per series from Dia27.timeSerie, used for the timer length and as the scale of
     * the progress formula.
     */
    private int duration;
    private SharedPreferences sharedPref;
    String ejercicio;
    String gif;
    String desc;
    String video;

    /**
     * The seventh exercise's name, used in the announcement at the end and on a forward skip.
     */
    String ejercicioNext;

    /**
     * True while the countdown should be stopped; any tick that finds it set cancels its timer
     * rather than updating the screen.
     */
    private boolean isPaused = false;
    /**
     * Only the skip buttons set it, so a timer left running after navigation stops on its next
     * tick; continue resets it.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds saved by the last tick that updated the display, and the starting
     * point for the timer built on resume.
     */
    private long timeRemaining = 0;

    //voz
    private TTSManager ttsManager = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Dia27's static fields have to be filled before this fragment is created; they are copied
        // once here.
        ejercicio = Dia27.ejercicio06;
        desc = Dia27.desc06;
        gif = Dia27.gif06;
        video = Dia27.video06;
        ejercicioNext = Dia27.ejercicio07;

        TextView ejercicioTextView = view.findViewById(R.id.titulo);
        ejercicioTextView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Fixed copies for the info listener, which puts them into the Intent extras.
        final String finalEjercicio = ejercicio;
        final String finalDesc = desc;
        final String finalGif = gif;
        final String finalVideo = video;

        ImageView ejer6 = view.findViewById(R.id.ejer6);

        //ejercicio
        int imageResource = R.drawable.ic_tool_8;
        ejer6.setImageResource(imageResource);

        // Establecer la altura personalizada
        int customHeight = 100; // Cambia este valor por la altura deseada en píxeles
        ViewGroup.LayoutParams layoutParams = ejer6.getLayoutParams();
        // The height is in raw pixels, as LayoutParams.height takes pixels, and it is set before
        // the first layout of the view.
        layoutParams.height = customHeight;


        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown stops on its next tick while the detail screen is shown and
                // resumes only through the continue button.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                // DetailActCls is handed the extras under these four keys, so the names must match
                // on both sides.
                intent.putExtra("titulo", finalEjercicio);
                intent.putExtra("desc", finalDesc);
                intent.putExtra("gif", finalGif);
                intent.putExtra("video", finalVideo);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException for a non-integer string, and a value of 0 would
        // make the divisor duration * 10 zero in onTick.
        duration = Integer.parseInt(Dia27.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                // Both flags are cleared first because the new timer's ticks check them and would
                // cancel at once if either stayed true.
                isCanceled = false;

                // For example, pausing with 20,500 ms left in a 30-second series makes the new
                // timer start at 20,500 ms, showing "20" and progress 68.
                long remainingTime = timeRemaining;

                // Continuar el temporizador desde donde se quedó
                CountDownTimer timer = new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The divisor still uses the full duration, so the bar continues from
                            // where it was instead of jumping back to full.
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

                // "voz" defaults to true, so speech runs unless the user switched it off.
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
                // No timer field exists to cancel; the flag alone halts the count within one 100
                // ms tick.
                isPaused = true;
            }
        });

        ImageView skipLeft = view.findViewById(R.id.left);
        skipLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // isCanceled is set too so this screen's timer stops even though the fragment is
                // being replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textoPausa = getResources().getString(R.string.pausa);
                    String ejercicioActual = ejercicio;
                    // The strings are joined directly, so the pausa resource must supply any space
                    // before the exercise name.
                    String fraseCompleta = textoPausa + ejercicioActual;
                    ttsManager.initQueue(fraseCompleta);
                }

                // Going back announces the current exercise again and swaps in P6.
                loadFragment(new P6());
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
                loadFragment(new P7());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation mirrors the bar, so the falling progress value drains it from
        // the other end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        //inicializar voz
        ttsManager = new TTSManager();
        // Initialized before the first timer starts, since onCountdownFinish, reached from that
        // timer, uses it.
        ttsManager.init(getContext());


        long countDownInterval = 100;
        // The series length in milliseconds; ticks are requested every 100 ms.
        long totalTimeCountDown = duration * 1000;
        CountDownTimer timer = new CountDownTimer(totalTimeCountDown, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Seconds are shown truncated: 9,999 ms left reads "9".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Gives the remaining share as a percent: duration 30 makes the divisor 300,
                    // so 30,000 ms maps to 100 and 3,000 ms to 10.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                } else {
                    // The timer cancels itself from its own tick, which is the only way pause and
                    // skip reach it.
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
     * Only the gif restarts here; a countdown stopped by onPause waits for the continue button.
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
        // Pausing the count while the fragment is not in front keeps it from finishing and
        // navigating in the background.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Resets the bar, since the last tick may leave it above zero.
        progressBar.setProgress(0);

        //Sonido pitido
        if (sharedPref.getBoolean("pito",true)) {
            // The end whistle follows the "pito" preference, default true, separately from voice.
            SoundPool.playWhistle(getContext());
        }

        //Sonido voz
        if (sharedPref.getBoolean("voz",true)) {
            String textoPausa = getResources().getString(R.string.pausa);
            String ejercicioActual = ejercicioNext;
            String fraseCompleta = textoPausa + ejercicioActual;
            // Names the seventh exercise, because P7 is the screen loaded next.
            ttsManager.initQueue(fraseCompleta);
        }
        loadFragment(new P7());
    }


    /**
     * Swaps the given fragment into the host activity's content_main container without adding it
     * to the back stack; getActivity() is used directly, so the fragment must be attached.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // commit() only schedules the swap, so code after loadFragment keeps running on this
        // fragment.
        transaction.commit();
    }
}
