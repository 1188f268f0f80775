/*
 * Shows the fifteenth exercise of the Dia15 stretching plan, the last screen in this sequence,
 * with its title, GIF and a countdown of Dia15.timeSerie seconds. The timer ticks and the click
 * handlers share the isPaused, isCanceled and timeRemaining fields. A tick cancels the timer once
 * a flag is set; otherwise it records the time left, which continuar uses to start a fresh timer.
 * Unlike the other screens, there is no next exercise: the next button is hidden. The previous
 * button shows P15, and a finished countdown goes to MFinal after showing and speaking the end
 * string.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia15.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia15.Dia15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia15.p.P15;

public class M15 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Countdown length in seconds from Dia15.timeSerie; it is also the base of the percentage
     * divisor.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Checked first on each tick; when true, the tick cancels the timer.
     */
    private boolean isPaused = false;
    /**
     * Set only by the previous button here, since the next button is hidden.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last uncancelled tick, used by continuar. It is 0 before the first
     * tick.
     */
    private long timeRemaining = 0;
    String ejercicio;

    String gif;
    String desc;
    String video;


    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate
                (R.layout.fragment_clase_ejercicio, container, false);

        // Only index 15 is read. No next exercise is loaded, since this screen ends in MFinal.
        ejercicio = Dia15.ejercicio15;
        desc = Dia15.desc15;
        gif = Dia15.gif15;
        video = Dia15.video15;


        TextView title = (TextView) view.findViewById(R.id.titulo);
        title.setText(ejercicio);

        // Cargar el GIF en segundo plano (usuario no necesita esperar)
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        Glide.with(this). // Usamos Glide para cargarlo
                load(gif).
                into(gifImageView);

        // Final copies captured by the info listener.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView ejer15 = (ImageView) view.findViewById(R.id.ejer15);
        ejer15.setImageResource(R.drawable.ic_tool_8);

        // Cambiar tamaño ejercicio
        int newHeight = (100);
        // Height in pixels, set before layout, only for the ejer15 view.
        ejer15.getLayoutParams().height = newHeight;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pauses without cancelling, so continuar can pick up from timeRemaining after the
                // detail screen closes.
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

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // NumberFormatException results if timeSerie is not an integer string.
        duration = Integer.parseInt(Dia15.timeSerie);

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                // Both flags are cleared before the new timer starts from timeRemaining: a pause
                // at 5300 ms resumes showing 5.
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {
                    // 100 ms quiere decir que irá tickeado de 100 en 100:
                    // 60000, 59900, 59800...
                    // EN MILISEGUNDOS
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Shows whole seconds, truncated. The percentage divides by duration *
                            // 10: with duration 40, 40000 ms gives 100, 10000 ms gives 25, and
                            // under 400 ms gives 0.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Calcular el tanto por ciento
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Cambiale el progreso a la progressBar:
                            progressBar.setProgress(progress);
                            // Written only on ticks that passed the flag check.
                            timeRemaining = millisUntilFinished;
                        }

                    }

                    @Override
                    public void onFinish() { onCountdownFinish(); }
                }.start();
                // Spoken only when "voz" is on or unset.
                if (sharedPref.getBoolean("voz", true)) {
                    String mStringText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(mStringText);
                }
            }
        });

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
                // The running timer cancels on its next tick.
                isPaused = true;
            }
        });

        ImageView eLeft = (ImageView) view.findViewById(R.id.left);
        eLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags stop any running timer at its next tick.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String atras = getResources().getString(R.string.pausa) + ejercicio;
                    // Speaks the pausa string with this exercise's name, then shows P15.
                    ttsManager.initQueue(atras);
                }
                Fragment fragment = new P15();
                loadFragment(fragment);
            }
        });

        ImageView eRight = (ImageView) view.findViewById(R.id.right);
        // Hidden, with no listener, because there is no later exercise to move to.
        eRight.setVisibility(View.GONE);

        // Assigned before the main timer starts, because its ticks update them.
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated half a turn, so the fill is drawn mirrored.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // Iniciamos voz
        ttsManager = new TTSManager();
        // The listeners above reach ttsManager only on click, after this assignment.
        ttsManager.init(getContext());

        // Duración total en milisegundos
        long millisFuture = duration * 1000;

        // The full countdown starts with the view: 40 seconds gives 40000 ms.
        new CountDownTimer(millisFuture, 100) {
            // 100 ms quiere decir que irá tickeado de 100 en 100:
            // 60000, 59900, 59800...
            // EN MILISEGUNDOS
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Calcular el tanto por ciento
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // Cambiale el progreso a la progressBar:
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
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
        // Restarts only the GIF; the countdown waits for continuar after onPause.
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
        // Leaving the screen pauses without cancelling, so the screen can be resumed later.
        isPaused = true;
    }

    /**
     * Unlike the other screens, this one also writes the end string into the timer text and stops
     * the GIF before the whistle and speech, and then shows MFinal instead of another exercise.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String end = getResources().getString(R.string.end);
            ttsManager.initQueue(end);
        }
        Fragment fragment = new MFinal();
        loadFragment(fragment);
    }

    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Swaps the fragment in the activity's content_main container, without adding a back stack
        // entry.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
