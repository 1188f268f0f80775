/*
 * Runs one timed exercise step. It shows the entry in WEnt05's ejercicio10, desc10, gif10 and
 * video10 and counts WEnt05.timeSerie seconds down on a label and a progress bar. When the count
 * ends it whistles, announces ejercicio11 and replaces itself with P11. The timer from
 * onCreateView and the click handlers share isPaused, isCanceled and timeRemaining: a pause only
 * sets a flag, the running timer cancels itself on its next tick, and continuar starts a new timer
 * from the last stored remainder. Left and right stop the count and open P10 or P11.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent05.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent05.WEnt05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent05.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent05.p.P11;

public class M10 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Series length in whole seconds; it sets both the starting time and the divisor of the
     * progress formula.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Every running timer checks this on each tick and cancels itself once it is true, so a pause
     * takes hold within one 100 ms tick.
     */
    private boolean isPaused = false;
    /**
     * Raised only by left and right before a fragment swap, so the outgoing timer stops counting;
     * continuar clears it again.
     */
    private boolean isCanceled =  false;
    /**
     * Written only by unpaused ticks, so after a pause it holds the last reading before the flag
     * was seen; it is 0 until the first tick.
     */
    private long timeRemaining = 0; // Variable para guardar el tiempo restante en milisegundos

    String ejercicio,desc,gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // This step reads slot 10 of WEnt05 and keeps the name from slot 11 for announcing the
        // next step.
        ejercicio = WEnt05.ejercicio10;
        desc = WEnt05.desc10;
        gif = WEnt05.gif10;
        video = WEnt05.video10;
        ejercicioNext =  WEnt05.ejercicio11;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);


        // Effectively final copies that the anonymous info listener captures, fixed at view
        // creation.
        String title = ejercicio;
        String descr = desc;
        String gifIma = gif;
        String video1 = video;

        ImageView bodyPartImageView = view.findViewById(R.id.ejer10);
        bodyPartImageView.setImageResource(R.drawable.ic_tool_8); // Asume que tienes una imagen predeterminada
        // Layout params are in raw pixels, so this is 100 px, not 100 dp.
        bodyPartImageView.getLayoutParams().height = 100;

        // OnClickListener para info
        LinearLayout info = view.findViewById(R.id.info);
        // The timer stops through isPaused, and on return onStart restarts only the animation, so
        // the count stays frozen until continuar is pressed.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acciones cuando el LinearLayout es presionado
                gifImageView.stopAnimation();
                // Pausar el temporizador
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", descr);
                intent.putExtra("gif", gifIma);
                intent.putExtra("video", video1);
                startActivity(intent);
            }
        });

        // Read at click and finish time; "voz" and "pito" count as true when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timeSerie is not a plain integer, which aborts view
        // creation.
        duration = Integer.parseInt(WEnt05.timeSerie);


        // OnClickListener para continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acción cuando el ImageView continuar es presionado
                gifImageView.startAnimation();
                // Reanudar el temporizador
                isPaused = false;
                isCanceled = false;
                // Continuar temporizador desde el punto donde se pausó
                long remainingTimeCopy = timeRemaining; // Copia local de timeRemaining
                // Fresh timer from the saved remainder; for example, paused with 12400 ms left, it
                // resumes at 12400 ms and the label reads 12.
                new CountDownTimer(remainingTimeCopy, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualizar el progreso de la cuenta regresiva
                            String string = String.valueOf(millisUntilFinished / 1000);
                            textView.setText(string);
                            // Falls from 100 at the start toward 0. For a 30 s series the divisor
                            // is 300, so 30000 ms gives 100 and 15000 ms gives 50.
                            int progressValue = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressValue);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancelar el temporizador si se pausa o se cancela
                            this.cancel();
                        }
                    }

                    public void onFinish() {
                        // Acción cuando finaliza el temporizador
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String textToRead = getResources().getString(R.string.sn_weiter );
                    ttsManager.initQueue(textToRead);
                }
            }
        });

        // OnClickListener para pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        // Does not cancel the timer directly; the timer stops on its next tick after seeing
        // isPaused.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acción cuando el ImageView pausa es presionado
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String textToRead = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToRead);
                }
                // Pausar el temporizador
                isPaused = true;

            }
        });

        // OnClickListener para left
        ImageView left = view.findViewById(R.id.left);
        // Returns to P10. The spoken text is the pausa string followed directly by the current
        // exercise name, and the raised flags make this fragment's timer stop on its next tick.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acción cuando el ImageView left es presionado
                // Pausar el contador y cargar P10
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa );
                    String textToRead = pausa + ejercicio;
                    ttsManager.initQueue(textToRead);
                }
                loadFragment(new P10());
            }
        });

        // OnClickListener para right
        ImageView right = view.findViewById(R.id.right);
        // Moves on to P11 as the timer's end would, but without the whistle.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa );
                    String textToRead = pausa + ejercicioNext;
                    ttsManager.initQueue(textToRead);
                }
                loadFragment(new P11());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn, so the bar fills from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Created after the listeners are set, which works because they read ttsManager only when
        // clicked.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long totalDuration = duration * 1000; // Convertir a milisegundos
        // Main timer with a 100 ms interval; a remainder of 29950 ms shows 29 because the seconds
        // division truncates.
        new CountDownTimer(totalDuration, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualizar el progreso de la cuenta regresiva
                    String string = String.valueOf(millisUntilFinished / 1000);
                    textView.setText(string);
                    int progressValue = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressValue);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelar el temporizador si se pausa o se cancela
                    this.cancel();
                }
            }

            public void onFinish() {
                // Acción cuando finaliza el temporizador
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    /**
     * Restarts only the gif; a count paused by onPause resumes only through continuar.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Reanudar la animación
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pausar la animación
        gifImageView.stopAnimation();
    }


    /**
     * Leaving the screen for any reason, the info activity included, pauses the count.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Pausar la animación
        gifImageView.stopAnimation();
        // Pausar el temporizador
        isPaused = true;
    }

    /**
     * Reached when a timer runs out without cancelling itself: it clears the bar, plays the
     * optional whistle and speech, then opens P11.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa );
            String textToRead = pausa + ejercicioNext;
            ttsManager.initQueue(textToRead);

        }
        loadFragment(new P11());
    }


    /**
     * Replaces the content of R.id.content_main without adding to the back stack, so Back does not
     * return to this step; the fragment must still be attached for getActivity().
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
