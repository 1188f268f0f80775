/*
 * Drives the exercise screen for the 06 fields of Dia01ActTime. It shows the exercise title and
 * animated gif and counts down the set length in seconds on a text label and a progress bar. The
 * creation countdown and every continue-button countdown read the same isPaused and isCanceled
 * flags on each tick. They stop themselves when either flag is set and record the last remaining
 * time in timeRemaining so play can resume there. Leaving by the left button loads P6, while the
 * right button or the end of the count loads P7, each optionally announced by text-to-speech.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia1.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia1.Dia01ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia1.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia1.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M6 extends Fragment {

    /**
     * Filled from the 06 fields on every view creation. The info panel passes all four to
     * DetailActCls under the keys titulo, desc, gif and video.
     */
    String ejercicio, desc, gif, video;
    String ejercicioNext;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Starts null and is created and initialised near the end of onCreateView; every voice prompt
     * goes through its initQueue.
     */
    private TTSManager ttsManager = null;
    private TextView textView;
    /**
     * Whole seconds from Dia01ActTime.timeSerie, reused as the progress divisor: duration 40 gives
     * 40000 ms and a divisor of 400.
     */
    private int duration;
    private ProgressBar progressBar;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Resume point in milliseconds, written only by ticks that pass the flag check and read only
     * by the continue button.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        //elementos del servicio-- titulo-desc-gif-video
        ejercicio = Dia01ActTime.ejercicio06;
        desc = Dia01ActTime.desc06;
        gif = Dia01ActTime.gif06;
        video = Dia01ActTime.video06;

        // ejercicio07 is spoken when moving forward, whereas the left button speaks this screen's
        // own ejercicio.
        ejercicioNext = Dia01ActTime.ejercicio07;

        TextView tituloElement = view.findViewById(R.id.titulo);
        tituloElement.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        ImageView ejer06 = view.findViewById(R.id.ejer6);
        ejer06.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ejer06.getLayoutParams();
        params.height = 100; // Establece la altura deseada

        LinearLayout infoLayout = view.findViewById(R.id.info);
        // Stops the gif and pauses the count before starting DetailActCls. Nothing here resumes it
        // on return, so the user presses continue.
        infoLayout.setOnClickListener(v -> {
            gifImageView.stopAnimation();
            isPaused = true;
            Intent intent = new Intent(getContext(), DetailActCls.class);
            intent.putExtra("titulo", ejercicio);
            intent.putExtra("desc", desc);
            intent.putExtra("gif", gif);
            intent.putExtra("video", video);
            startActivity(intent);
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Parsed once per view creation; both countdowns and both progress formulas depend on this
        // value.
        duration = Integer.parseInt(Dia01ActTime.timeSerie);

        //Cargar y Timer personalizado
        ImageView pausa3 = view.findViewById(R.id.continuar);
        // Clearing isCanceled here also lets a timer resume after left or right set it. This only
        // matters if this view is still showing.
        pausa3.setOnClickListener(v -> {  //continuar (play)
            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;

            // Starts from timeRemaining; if no tick has yet passed the flag check, this is 0.
            new CountDownTimer(timeRemaining, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (!isPaused && !isCanceled) {
                        // Actualiza el TextView con el tiempo restante
                        textView.setText(String.valueOf(millisUntilFinished / 1000));

                        // Calcula el progreso como porcentaje del tiempo restante
                        int progress = (int) (millisUntilFinished / (duration * 10));

                        // Actualiza el ProgressBar con el progreso calculado
                        progressBar.setProgress(progress);

                        // Actualiza el tiempo restante actual
                        timeRemaining = millisUntilFinished;
                    } else {
                        cancel();  // Cancela el Timer si está pausado o cancelado
                    }
                }

                @Override
                public void onFinish() {
                    onCountdownFinish();  // Llama al método onCountdownFinish cuando el temporizador finalice
                }
            }.start();

            if (sharedPref.getBoolean("voz", true)) {
                String voiceMessage = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(voiceMessage);
            }
        });

        ImageView pausa2 = view.findViewById(R.id.pausa);
        // Pause leaves everything in place except isPaused. The running timer cancels on its next
        // tick, so the label and bar freeze at their last values.
        pausa2.setOnClickListener(v -> {  //pauza
            gifImageView.stopAnimation();

            if (sharedPref.getBoolean("voz", true)) {
                String voiceMessage = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(voiceMessage);
            }

            isPaused = true;  // Establece isPaused en true
        });

        ImageView left = view.findViewById(R.id.left);
        // Sets both flags, announces the current exercise again, and replaces this screen with a
        // new P6.
        left.setOnClickListener(v -> {  //detener
            isPaused = true;  // Detiene el timer
            isCanceled = true;  // Establece isCanceled en true

            if (sharedPref.getBoolean("voz", true)) {
                String voiceMessage = getResources().getString(R.string.pausa);
                voiceMessage = voiceMessage + ejercicio;
                ttsManager.initQueue(voiceMessage);
            }
            // Obtiene la referencia al FragmentManager
            loadFragment(new P6());
        });

        ImageView right = view.findViewById(R.id.right);
        // Same exit as the end of the count, but with no whistle and no bar reset: it announces
        // ejercicioNext and loads P7.
        right.setOnClickListener(v -> {  //nuevo ejercicio
            isPaused = true;  // Detiene el timer
            isCanceled = true;  // Establece isCanceled en true

            if (sharedPref.getBoolean("voz", true)) {
                String voiceMessage = getResources().getString(R.string.pausa);
                voiceMessage = voiceMessage + ejercicioNext;
                ttsManager.initQueue(voiceMessage);
            }
            // Obtiene la referencia al FragmentManager
            loadFragment(new P7());
        });

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);  // Rota el progreso en dirección negativa

        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // textView, progressBar and the TTS manager must all be ready before the countdown below
        // starts, because its ticks and finish handler use them.
        ttsManager.init(getContext());

        // 30 seconds becomes 30000 ms; the product is computed in int before it is widened to
        // long.
        long durationInMillis = (duration * 1000);


        // Counting begins as soon as the view is built, with no press of the continue button.
        new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Integer division of remaining ms by duration×10 yields percent left:
                    // duration 20, divisor 200, 12000 ms left gives 60.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Actualiza el tiempo restante actual
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();  // Cancela el Timer si está pausado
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
        // Only the gif restarts here; after onPause set isPaused, the count waits for the continue
        // button.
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
        // The flag is read on the next tick, which then cancels, so time spent away from the
        // screen is not counted.
        isPaused = true;
    }

    /**
     * Shared end-of-set path for both countdowns. It shows an empty bar, then plays optional sound
     * and speech before moving to P7.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        // The whistle plays unless the pito preference is stored as false.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String voiceMessage = getResources().getString(R.string.pausa);
            voiceMessage = voiceMessage + ejercicioNext;
            ttsManager.initQueue(voiceMessage);
        }

        loadFragment(new P7());
    }

    public void loadFragment(Fragment fragment) {
        // Swaps whatever fills content_main for the given fragment; getActivity() must be
        // non-null, so this works only while attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
