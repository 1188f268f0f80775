/*
 * Runs the rest countdown shown before the third exercise of day 28. It takes that exercise's
 * details from static Dia28 fields, shows its title and GIF, and counts down Dia28.timePause
 * seconds in 100 ms ticks on a text label and a progress bar. At the end it plays a whistle and
 * speaks the next exercise name, each if its preference allows, then replaces itself with M3.
 * Pause, info, back and forward stop the timer through the shared flags isPaused and isCanceled.
 * Continue builds a new timer from timeRemaining; back goes to M2 and forward to M3.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia28.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia28.Dia28;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia28.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia28.w.M3;

public class P3 extends Fragment {

    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * ejercicio0Name is exercise 2, announced when going back; the rest describe exercise 3, which
     * follows this pause.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private TTSManager ttsManager = null;

    /**
     * Each tick of either timer checks these flags and cancels its own timer once either flag is
     * true, so every stop lands within about 100 ms.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated on every live tick and used as the length of the timer that continue creates; it is
     * 0 before the first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Reads neighbouring indices: 02 for the exercise just before and 03 for the one this
        // pause leads into.
        ejercicio0Name = Dia28.ejercicio02;
        ejercicioName = Dia28.ejercicio03;
        ejercicioDesc = Dia28.desc03;
        ejercicioGif = Dia28.gif03;
        ejercicioVideo = Dia28.video03;

        TextView nombreEjercicio = view.findViewById(R.id.titulo);
        nombreEjercicio.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView); //cargar gif

        // marcar el ejercicio actual
        ImageView ejer3 = view.findViewById(R.id.ejer3);
        // Highlights marker 3 with the exercise icon, a dark red tint and a height of 100 pixels.
        ejer3.setImageResource(R.drawable.ic_ejercicios);
        ejer3.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer3.getLayoutParams().height = 100;

        // The listener captures these final locals and sends them to DetailActCls as the extras
        // titulo, desc, gif and video.
        final String f_titulo = ejercicioName;
        final String f_desc = ejercicioDesc;
        final String f_gif = ejercicioGif;
        final String f_video = ejercicioVideo;
        LinearLayout layout = view.findViewById(R.id.info);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Viewing the details pauses the countdown; continue restarts it from
                // timeRemaining.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", f_titulo);
                intent.putExtra("desc", f_desc);
                intent.putExtra("gif", f_gif);
                intent.putExtra("video", f_video);
                startActivity(intent);
            }
        });

        // Establecer el texto de la pausa
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Pause length in seconds. A value that is not a decimal integer makes parseInt throw
        // NumberFormatException.
        duration = Integer.parseInt(Dia28.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The rotation turns the bar so it empties toward the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For instance, a 15-second pause gives 15 * 1000 = 15000 ms.
        long initialTimerValue = duration * 1000;

        // Agrega un OnClickListener al botón de pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Speech is on by default and is off only when voz is stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    final String msg = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(msg);
                }
            }
        });

        // Agrega un OnClickListener al botón de retroceder
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags are raised before the replacement so the active timer cancels itself
                // on its next tick instead of running on.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Back speaks the name of exercise 2 before returning to M2.
                    final String info = ejercicio0Name;
                    ttsManager.initQueue(info);
                }
                loadFragment(new M2());
            }
        });

        // Agrega un OnClickListener al botón de avanzar
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Forward speaks exercise 3 and moves to M3 without waiting out the pause.
                    final String info = ejercicioName;
                    ttsManager.initQueue(info);
                }
                loadFragment(new M3());
            }
        });

        // Agrega un OnClickListener al botón de continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    final String msg = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(msg);
                }
                // Resets both flags so the new timer's ticks can update the label and the bar.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The new timer runs only for the remainder. For example, a pause at 9300 ms of a
                // 15-second rest restarts with 9300 ms.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Share of the pause left as a percentage: with a duration of 15, 9300
                            // / (15 * 10) = 62. A duration of 0 would divide by zero here.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, this finish loads M3 with no whistle and no
                        // spoken name.
                        loadFragment(new M3());
                    }
                };
                timer.start();
            }
        });

        // Iniciar la cuenta regresiva
        new CountDownTimer(initialTimerValue, 100) {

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
                // The whistle is on by default and is skipped only when pito is stored as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    final String info = ejercicioName;
                    ttsManager.initQueue(info);
                }
                progressBar.setProgress(0);
                loadFragment(new M3());
            }
        }.start();

        return view;
    }

    // Iniciar y detener la animación del GIF dentro del Fragment
    @Override
    public void onStart() {
        super.onStart();
        // Only the animation resumes; a countdown stopped by onPause needs continue to restart.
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
        // Pausing the fragment makes the next tick cancel the timer, leaving timeRemaining in
        // place for continue.
        isPaused = true;
    }

    /**
     * Puts the given fragment into content_main, replacing this one. It needs an attached fragment
     * so that getActivity() is non-null, and the commit runs asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
