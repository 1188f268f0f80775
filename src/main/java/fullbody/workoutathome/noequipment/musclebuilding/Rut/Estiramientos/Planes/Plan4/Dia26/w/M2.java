/*
 * Runs one timed exercise step of the Dia26 sequence. It reads the exercise name, description,
 * GIF, video and series length from static fields of Dia26, shows them, and counts down timeSerie
 * seconds while updating a text timer and a progress bar. The pause, continue, info, back and
 * forward buttons all share the isPaused, isCanceled and timeRemaining fields with the countdown,
 * and a running timer calls cancel() on its next tick once either flag is set. When the countdown
 * ends or a navigation button is pressed, an optional spoken cue is queued and loadFragment swaps
 * in a new P3 or P2.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia26.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia26.Dia26;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia26.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia26.p.P3;

public class M2 extends Fragment {
    /**
     * Copied from Dia26 in onCreateView: this step uses the 02 entries, and ejercicioNext holds
     * the 03 name spoken when moving forward.
     */
    String ejercicio;
    String ejercicioNext;
    String desc;
    String gif;
    String video;
    /**
     * Created near the end of onCreateView, and every listener that queues speech only runs on a
     * later click, so it is set by then.
     */
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Series length in whole seconds parsed from Dia26.timeSerie; it scales both the countdown and
     * the progress value.
     */
    private int duration;
    private TextView textView;
    private SharedPreferences sharedPref;

    /**
     * Stop signals checked by every running timer on each tick; a resume clears both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; the continue button starts a fresh timer from
     * this value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Obtén una referencia al TextView personalizado y configura el texto
        ejercicio = Dia26.ejercicio02;
        desc = Dia26.desc02;
        gif = Dia26.gif02;
        video = Dia26.video02;
        ejercicioNext = Dia26.ejercicio03;
        TextView textMyExercise = v.findViewById(R.id.titulo);
        textMyExercise.setText(ejercicio);

        gifImageView = v.findViewById(R.id.gifImageView);
        // Load the GIF
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies for the anonymous info listener, holding the values read from Dia26 when
        // the view was created.
        final String z = ejercicio;
        final String x = desc;
        final String c = gif;
        final String u = video;

        ImageView mImage = v.findViewById(R.id.ejer2);
        // Establecer una imagen diferente
        mImage.setImageResource(R.drawable.ic_tool_8);
        // Layout params height is in pixels, not dp.
        mImage.getLayoutParams().height = 100;


        LinearLayout mInfo = v.findViewById(R.id.info);
        mInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The running timer sees this flag on its next tick and cancels, so time does not
                // run out while the detail screen is open; onStart later restarts the GIF but the
                // timer stays stopped until continue is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", z);
                intent.putExtra("desc", x);
                intent.putExtra("gif", c);
                intent.putExtra("video", u);
                startActivity(intent);
            }
        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer, and a
        // value of 0 would make the progress divisor zero, so it must be positive.
        duration = Integer.parseInt(Dia26.timeSerie);

        ImageView aLeft = v.findViewById(R.id.continuar);
        aLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                // Both flags are cleared before the new timer starts so that it does not cancel
                // itself on its first tick.
                isCanceled = false;

                // Reanudar la cuenta regresiva desde el tiempo transcurrido restante
                new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel(); // Cancelar la cuenta regresiva si está en pausa o cancelada
                        } else {
                            // Actualizar el texto del temporizador
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualizar el progreso de la barra
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Progress is the remaining time in hundredths of the full series:
                            // with timeSerie 30 the divisor is 300, so 30000 ms left gives 100,
                            // 15000 gives 50 and 299 gives 0.
                            progressBar.setProgress(progress);

                            // Actualizar el tiempo transcurrido restante
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // voz defaults to true, so spoken cues play unless the preference was saved as
                // false.
                if (sharedPref.getBoolean("voz",true)) {
                    String a = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(a);
                }
            }
        });

        ImageView mPause = v.findViewById(R.id.pausa);
        mPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz",true)) {
                    String a = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(a);
                }
                isPaused = true;
            }
        });

        ImageView mLeft = v.findViewById(R.id.left);
        mLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting both flags makes the countdown cancel on its next tick instead of
                // reaching onFinish and starting a second transition after this fragment is
                // replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String a = getResources().getString(R.string.pausa);
                    String b = ejercicio;
                    ttsManager.initQueue(a + b);
                }
                loadFragment(new P2());
            }
        });

        ImageView mRight = v.findViewById(R.id.right);
        mRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String a = getResources().getString(R.string.pausa);
                    String b = ejercicioNext;
                    ttsManager.initQueue(a + b);
                }
                // Forward leads to a new P3, the same target as a finished countdown.
                loadFragment(new P3());
            }
        });


        progressBar = v.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        // progressBar and textView are assigned before the timer below starts, since its ticks
        // write to both.
        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // define the duration of the countdown in milliseconds
        int durationMillis = duration * 1000;

        // The first countdown covers the full series, e.g. timeSerie 30 gives 30000 ms; the shown
        // seconds truncate, so 29950 ms left displays 29.
        new CountDownTimer(durationMillis, 100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel(); // Cancelar la cuenta regresiva si está en pausa o cancelada
                } else {
                    // Actualizar el texto del temporizador
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualizar el progreso de la barra
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Actualizar el tiempo transcurrido restante
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Iniciar la animación del GIF cuando el fragmento esté visible
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación del GIF cuando el fragmento ya no esté visible
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Nothing in this class clears isPaused except the continue button, so the countdown stays
        // stopped after the fragment returns to the foreground.
        isPaused = true;
    }

    /**
     * Common end of the step: empties the bar, plays the whistle unless pito was saved as false,
     * announces the next exercise unless voz was saved as false, then moves on to P3.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito",true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz",true)) {
            String a = getResources().getString(R.string.pausa);
            String b = ejercicioNext;
            ttsManager.initQueue(a + b);
        }
        loadFragment(new P3());
    }

    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        // Replaces whatever fragment is in content_main of the host activity; commit schedules the
        // transaction rather than running it at once.
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
