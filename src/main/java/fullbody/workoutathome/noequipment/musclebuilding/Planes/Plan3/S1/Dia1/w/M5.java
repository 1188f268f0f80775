/*
 * Runs one timed exercise taken from the 05 fields of Dia01ActTime: it shows the title and gif,
 * then counts down timeSerie seconds on a label and a rotated progress bar. Every countdown shares
 * isPaused, isCanceled and timeRemaining, both the one started on creation and each one the
 * continue button starts. A tick writes the remaining time while both flags are false and
 * otherwise cancels itself, so pausing leaves the resume point in timeRemaining. The left button,
 * the right button and the end of the count each replace this fragment in content_main with P5 or
 * P6, with optional speech and, at the end, a whistle.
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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia1.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia1.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M5 extends Fragment {

    String ejercicio, desc, gif, video;
    /**
     * Name of the following exercise (ejercicio06), appended to the pausa string by the right
     * button and by onCountdownFinish before P6 is loaded.
     */
    String ejercicioNext;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private TextView textView;
    /**
     * Set length in whole seconds. It is both the countdown length and the divisor that scales
     * remaining milliseconds into a 0–100 progress value.
     */
    private int duration;
    private ProgressBar progressBar;
    /**
     * Flags polled by every running countdown on each tick. Pause, info, onPause, left and right
     * set isPaused; left and right also set isCanceled; only the continue button clears both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran with both flags false; the continue button
     * restarts from here, so it is 0 until a first tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        //elementos del servicio-- titulo-desc-gif-video
        ejercicio = Dia01ActTime.ejercicio05;
        desc = Dia01ActTime.desc05;
        gif = Dia01ActTime.gif05;
        video = Dia01ActTime.video05;

        ejercicioNext = Dia01ActTime.ejercicio06;

        TextView tituloElement = view.findViewById(R.id.titulo);
        tituloElement.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        ImageView ejer05 = view.findViewById(R.id.ejer5);
        ejer05.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ejer05.getLayoutParams();
        params.height = 100; // Establece la altura deseada

        LinearLayout infoLayout = view.findViewById(R.id.info);
        // Opening the detail screen sets isPaused, so the running countdown cancels itself on its
        // next tick and keeps timeRemaining for the continue button.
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
        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer
        // string, so view creation fails on such a value.
        duration = Integer.parseInt(Dia01ActTime.timeSerie);

        //Cargar y Timer personalizado
        ImageView pausa3 = view.findViewById(R.id.continuar);
        // Resume starts a brand-new countdown from timeRemaining instead of reviving the old one,
        // which already cancelled itself when it saw isPaused.
        pausa3.setOnClickListener(v -> {  //continuar (play)
            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;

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

            // Speech runs unless the voz preference is stored as false; every spoken message in
            // this fragment uses the same default.
            if (sharedPref.getBoolean("voz", true)) {
                String voiceMessage = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(voiceMessage);
            }
        });

        ImageView pausa2 = view.findViewById(R.id.pausa);
        pausa2.setOnClickListener(v -> {  //pauza
            gifImageView.stopAnimation();

            if (sharedPref.getBoolean("voz", true)) {
                String voiceMessage = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(voiceMessage);
            }

            isPaused = true;  // Establece isPaused en true
        });

        ImageView left = view.findViewById(R.id.left);
        // Both flags are raised before the transaction, so a countdown still running cancels on
        // its next tick and does not keep writing to views being replaced.
        left.setOnClickListener(v -> {  //detener
            isPaused = true;  // Detiene el timer
            isCanceled = true;  // Establece isCanceled en true

            if (sharedPref.getBoolean("voz", true)) {
                String voiceMessage = getResources().getString(R.string.pausa);
                voiceMessage = voiceMessage + ejercicio;
                ttsManager.initQueue(voiceMessage);
            }

            loadFragment(new P5());
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(v -> {  //descanso nuevo ejercicio
            isPaused = true;  // Detiene el timer
            isCanceled = true;  // Establece isCanceled en true

            if (sharedPref.getBoolean("voz", true)) {
                String voiceMessage = getResources().getString(R.string.pausa);
                voiceMessage = voiceMessage + ejercicioNext;
                ttsManager.initQueue(voiceMessage);
            }

            loadFragment(new P6());
        });

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        // The TTS manager is assigned after the listeners that use it. This works because the
        // lambdas read the field only on click, and no click can come before onCreateView returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long durationInMillis = (duration * 1000);

        new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Remaining ms over duration×10 gives percent left: with duration 30 the
                    // divisor is 300, so 30000 ms shows 100, 15000 ms shows 50 and 299 ms shows 0.
                    int progress = (int) (millisUntilFinished / (duration * 10));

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

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Returning to the fragment restarts only the gif; the count stays stopped, because
        // onPause set isPaused, until continue is pressed.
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
        isPaused = true;
    }

    /**
     * Reached from either countdown's onFinish. It empties the bar, whistles unless pito is stored
     * as false, announces the next exercise, then loads P6.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String voiceMessage = getResources().getString(R.string.pausa);
            voiceMessage = voiceMessage + ejercicioNext;
            ttsManager.initQueue(voiceMessage);
        }

        loadFragment(new P6());
    }

    public void loadFragment(Fragment fragment) {
        // Goes through the host activity's support fragment manager, so the fragment must still be
        // attached; getActivity() returns null otherwise.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
