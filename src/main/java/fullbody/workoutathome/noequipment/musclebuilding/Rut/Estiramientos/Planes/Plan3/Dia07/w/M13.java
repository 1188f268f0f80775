/*
 * Runs one timed exercise screen. It reads the 13th exercise's title, description, gif and video
 * from static fields of Dia07, shows the animation, and counts down Dia07.timeSerie seconds on a
 * text label and a reversed progress bar. The timers, click listeners and lifecycle callbacks
 * share the isPaused, isCanceled and timeRemaining fields. Pausing or leaving sets a flag, the
 * running timer cancels itself on its next tick, and continuar starts a fresh timer from the saved
 * remainder. When the countdown ends, or the right arrow is pressed, the fragment is replaced by
 * P14; the left arrow replaces it with P13. Spoken cues and the whistle depend on the "voz" and
 * "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia07.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia07.Dia07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia07.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia07.p.P14;

public class M13 extends Fragment {
    private GifImageView gifImageView;
    /**
     * Created in onCreateView only after the listeners are attached; the listeners read it at
     * click time, when it is already set.
     */
    private TTSManager ttsManager = null;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Exercise length in whole seconds, parsed from Dia07.timeSerie; it must be non-zero because
     * every tick divides by duration*10.
     */
    private int duration;
    /**
     * Read by every timer tick; true makes the running timer cancel itself instead of updating the
     * screen.
     */
    private boolean isPaused = false ;
    /**
     * Set together with isPaused when the user navigates away; only continuar clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Remaining time in milliseconds, written by each active tick; it stays 0 until the first tick
     * runs, and continuar restarts from it.
     */
    private long timeRemaining = 0;
    String ejercicio, desc, gif, video, ejercicioNext;

    public M13() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These values are read once here, so later changes to the Dia07 fields do not reach a
        // screen that is already built.
        ejercicio = Dia07.ejercicio13;
        desc = Dia07.desc13;
        gif = Dia07.gif13;
        video = Dia07.video13;
        ejercicioNext= Dia07.ejercicio14;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        //Gif status
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the gif source into the GifImageView; playback is started and stopped by
        // onStart, onStop and the pause paths.
        Glide.with(this).load(gif).into(gifImageView);

        //Imagen del ejercicio
        ImageView ejer13 = view.findViewById(R.id.ejer13);
        ejer13.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams height is in pixels and is set before the first layout pass, so it applies
        // without requesting a new layout.
        ejer13.getLayoutParams().height = 100;

        //Info image clickable
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the details counts as a pause: the timer cancels on its next tick, and
                // the user resumes with continuar after returning.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",  ejercicio);
                intent.putExtra("desc",  desc);
                intent.putExtra("gif",  gif);
                intent.putExtra("video",  video);

                startActivity(intent);
            }
        });


        //PREFERENCES
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //ESPECIFICO - TRAER EL VALOR
        duration = Integer.parseInt(Dia07.timeSerie);

        //CONTINUAR
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Reanudar desde el tiempo restante guardado
                long millisInFuture = timeRemaining;

                // Reiniciar el temporizador con el tiempo restante
                new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The divisor still uses the full duration, so progress keeps falling
                            // from where it stopped rather than jumping back to 100.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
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
                // getBoolean with a default of true means voice cues play unless the "voz" key is
                // stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
            }
        });

        //PAUSA
        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
                // The timer is not stopped directly; this flag makes its next tick, within about
                // 100 ms, call cancel, and timeRemaining keeps the last value shown.
                isPaused = true;
            }
        });

        //IZQUIERDA
        ImageView stretchLeft = view.findViewById(R.id.left);
        stretchLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set before the transaction so this fragment's timer stops instead
                // of updating the views of a replaced screen.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausaDes = getResources().getString(R.string.pausa);
                    // Announces the current exercise's name after the "pausa" string, because P13
                    // is loaded for this same exercise.
                    ttsManager.initQueue(pausaDes+ejercicio);
                }
                loadFragment(new P13());
            }
        });


        //DERECHA
        ImageView exerciseRight = view.findViewById(R.id.right);
        exerciseRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausaDes = getResources().getString(R.string.pausa);
                    // Unlike the left arrow, this announces the following exercise, ejercicioNext.
                    ttsManager.initQueue(pausaDes+ejercicioNext);
                }
                loadFragment(new P14());
            }
        });

        //PROGRESS BAR
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees mirrors the bar, so the falling progress drains it from the
        // opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        //IMPLEMENTAR EL TIMER CON EL BAR DE PROGRESO

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, timeSerie "30" gives 30,000 ms. A tick at 15,000 ms shows "15" and progress
        // 15000/(30*10) = 50, while the first tick, near 30,000 ms, gives 100.
        long millisInFuture = duration * 1000;
        // Inicializar el temporizador
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guarda el tiempo restante
                } else {
                    // Reached after a pause, the details screen, onPause or a navigation arrow;
                    // timeRemaining keeps the value from the last unpaused tick.
                    cancel ();
                }
            }

            @Override
            public void onFinish() {
                // Reached only if no pause flag cancelled the timer before it ran out.
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Pairs with onStop so the gif animates only while the fragment is visible.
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
        // Leaving the screen also pauses the countdown; returning does not resume it until
        // continuar is pressed.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Sets the bar to 0 explicitly, since the last tick may have left a small remaining value
        // on it.
        progressBar.setProgress(0);

        // The whistle plays unless the "pito" preference is stored as false.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pausaDes = getResources().getString(R.string.pausa);
            ttsManager.initQueue(pausaDes+ejercicioNext);
        }
        // Same destination as the right arrow, so finishing and skipping lead to the same next
        // screen.
        loadFragment(new P14());
    }

    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction;
        // Requires an attached fragment, because getActivity() supplies the fragment manager when
        // a click or the finish runs. The replace is not added to the back stack, so Back does not
        // return to this fragment.
        transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
