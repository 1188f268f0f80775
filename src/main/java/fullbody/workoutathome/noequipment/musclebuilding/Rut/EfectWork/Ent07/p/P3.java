/*
 * Shows a timed rest screen before the exercise stored in Ent07Act under index 03, then moves on
 * to fragment M3. onCreateView reads the exercise data from Ent07Act's static fields and fills the
 * title and animated GIF. It starts a CountDownTimer whose length comes from Ent07Act.timePause.
 * Every button handler and the lifecycle callbacks share the isPaused and isCanceled flags, which
 * the running timer checks on each tick and cancels itself when either is set. Resuming starts a
 * fresh timer from the last saved timeRemaining. The back and forward arrows jump to M2 or M3
 * through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent07.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent07.Ent07Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent07.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent07.w.M3;

public class P3 extends Fragment {
    private TextView textView;
    /**
     * Rest length in whole seconds; it also sets the progress divisor, so the bar scales to 0–100
     * for any length.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Set by pause, info, the arrows and onPause; any tick that sees it true cancels its own
     * timer.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last millisecond count a tick saw while running; the resume button restarts from it. It
     * stays 0 if no tick has run yet.
     */
    private long timeRemaining = 0;
    private ProgressBar progressBar;
    private GifImageView gifImageView;

    String ejercicio0Name,ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Name of the previous exercise, spoken when the user steps back to M2.
        ejercicio0Name = Ent07Act.ejercicio02;
        ejercicioName = Ent07Act.ejercicio03;
        ejercicioDesc = Ent07Act.desc03;
        ejercicioGif = Ent07Act.gif03;
        ejercicioVideo = Ent07Act.video03;
        TextView ejer = view.findViewById(R.id.titulo);
        ejer.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer3 = view.findViewById(R.id.ejer3);
        ejer3.setImageResource(R.drawable.ic_ejercicios);
        ejer3.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Sets the icon's height to 100 pixels directly on its existing layout params.
        ejer3.getLayoutParams().height = 100;
        // Local copies for the info listener below, which reads them when it is clicked.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout info2 = view.findViewById(R.id.info);
        info2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the animation and the countdown; only the
                // resume button restarts them.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not plain integer text.
        duration = Integer.parseInt(Ent07Act.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Flips the bar so it empties from the opposite side as the remaining time falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // The TTS helper is created before the listeners are set, so every voice prompt below can
        // use it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Multiplied as int and then widened, e.g. a timePause of 30 gives 30000 ms.
        long durationInMilliseconds = duration * 1000;
        ImageView continuar = view.findViewById(R.id.pausa);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Setting only isPaused leaves timeRemaining at its last value, so resume can
                // carry on from there.
                isPaused = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String pausarString = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausarString);
                }
            }
        });
        ImageView btnLeft = view.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the running timer cancels on its next tick and does not
                // finish into M3 after leaving.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M2());
            }
        });

        ImageView btnRight = view.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest of the pause and goes straight to M3, speaking the coming
                // exercise if voice is on.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M3());
            }
        });

        ImageView reanudar = view.findViewById(R.id.continuar);
        reanudar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz",true)) {
                    String reanudarString = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(reanudarString);
                }
                gifImageView.startAnimation();

                // Flags are cleared before the new timer starts, or its first tick would cancel it
                // at once.
                isPaused = false;
                isCanceled = false;
                // Calcular el tiempo restante (timeRemaining) y actualizar la barra de progreso y el TextView correspondientes
                long remainingTime = timeRemaining;

                // Counts down from the saved time in 100 ms steps. When it finishes it only loads
                // M3, with no whistle or spoken name.
                CountDownTimer timer = new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percentage left, e.g. duration 30 and 15000 ms left: 15000
                            // / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        } else {
                            // Cancelar el temporizador si se ha pausado o se ha cancelado
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // Se ejecuta cuando el contador llega a 0
                        loadFragment(new M3());
                    }
                };
                timer.start();
            }
        });

        // First countdown over the full rest length, ticking every 100 ms and started as soon as
        // the view is built.
        CountDownTimer timer = new CountDownTimer(durationInMilliseconds, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled){
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // At the start, e.g. 30000 / (30 * 10) = 100, so the bar begins full.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                }
                else{
                    cancel();
                }
            }

            public void onFinish() {
                // proceda a ejercicio
                if(sharedPref.getBoolean("pito",true)){
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar before the transaction, because the last tick may have left it
                // above zero.
                progressBar.setProgress(0);
                loadFragment(new M3());
            }
        };

        // Iniciar el contador
        timer.start();


        return view;
    }



    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible, even if the countdown is still
        // paused.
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
        // Leaving the screen stops the countdown at its next tick; it only resumes through the
        // resume button.
        isPaused = true;
    }




    /**
     * Swaps the given fragment into R.id.content_main and commits. It needs the fragment to still
     * be attached, since getActivity() is dereferenced.
     */
    public void loadFragment(Fragment fragment){
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main,fragment);
        transaction.commit();
    }
}
