/*
 * Drives the third timed stretch of the Est06 cool-down. It reads the 03 exercise's title, gif,
 * description and video from CoolEnt06 statics and shows a countdown of CoolEnt06.timeSerie
 * seconds with a label and progress bar. When the countdown ends it replaces itself with P4 in
 * content_main. The running CountDownTimer is never stored, so every stop goes through the
 * isPaused and isCanceled flags, which each 100 ms tick checks before cancelling itself. Resuming
 * starts a new timer from timeRemaining. Voice cues use a single TTSManager behind the "voz"
 * preference, and the end whistle sits behind "pito"; both default to on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est06.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est06.CoolEnt06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est06.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est06.p.P4;

public class M3 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Whole seconds per exercise; it must be non-zero, since every tick divides by duration * 10.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Filled from CoolEnt06 in onCreateView; ejercicioNext is the name spoken when moving forward
     * to P4.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, both arrows and onPause; the active timer notices it on its next tick
     * and cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Only ever raised alongside isPaused when navigating away; continuar lowers both.
     */
    private boolean isCanceled = false;
    /**
     * Time left at the last tick that ran unpaused, and the start value for the timer continuar
     * creates; 0 until such a tick occurs.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The 03 fields describe this screen; ejercicio04 feeds only the forward announcements.
        ejercicio = CoolEnt06.ejercicio03;
        desc = CoolEnt06.desc03;
        gif = CoolEnt06.gif03;
        video = CoolEnt06.video03;
        ejercicioNext = CoolEnt06.ejercicio04;

        TextView ejer = view.findViewById(R.id.titulo);
        ejer.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final copies captured by the info listener and passed as DetailActCls extras; the local
        // gif and video hide the fields of the same name.
        final String titulo = ejercicio;
        final String descripcion = desc;
        final String gif = M3.this.gif;
        final String video = M3.this.video;
        // Highlights this screen's slot, ejer3, in the shared layout with a new drawable and a
        // fixed height of 100 pixels.
        ImageView ejer_3 = view.findViewById(R.id.ejer3);
        ejer_3.setImageResource(R.drawable.ic_tool_8);
        ejer_3.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Holds the countdown while the detail activity is shown; onPause raises the same
                // flag when the fragment is backgrounded.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        // Each handler queries preferences at click time, so toggling voz or pito affects the next
        // cue.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // NumberFormatException if timeSerie is not an integer string.
        duration = Integer.parseInt(CoolEnt06.timeSerie);


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The previous timer has already cancelled itself, so a new one is started; both
                // flags must be cleared or its first tick would cancel it too.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Iniciar el temporizador desde el tiempo restante
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales time left to 0–100: for duration 45, 45000 / 450 = 100 at the
                            // start, 9000 / 450 = 20 with nine seconds left.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Almacenar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancelar el temporizador existente
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Continua hablando si la voz está habilitada
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeechContinuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeechContinuar);
                }
            }
        });




        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeech = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeech);
                }
                isPaused = true;
            }
        });




        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags makes the old countdown cancel itself on its next tick rather
                // than keep driving the replaced screen.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Going back speaks the pausa string followed by this exercise's own name,
                    // then loads P3.
                    String textToSpeech = getResources().getString(R.string.pausa)+ejercicio;
                    ttsManager.initQueue(textToSpeech);
                }
                loadFragment(new P3());
            }
        });


        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Going forward behaves like the countdown ending: speak ejercicioNext and
                    // show P4.
                    String textToSpeech = getResources().getString(R.string.pausa)+ejercicioNext;
                    ttsManager.initQueue(textToSpeech);
                }
                loadFragment(new P4());
            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // A 180-degree turn makes the falling value (100 toward 0) empty the bar from the opposite
        // side.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Built after the listeners are set but before the view is returned, so no click can reach
        // a handler while it is null.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Configura el temporizador
        long durationMillis = duration * 1000;

        // Primary countdown, running from view creation with 100 ms ticks. The label truncates to
        // whole seconds, e.g. 4999 ms shows 4.
        new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Almacenar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Cancelar el temporizador existente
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
        // Pauses the count when the fragment leaves the foreground; onStart resumes only the
        // animation, so counting waits for continuar.
        isPaused = true;
    }

    /**
     * Shared end of both timers: empties the bar, optionally whistles and announces the next
     * exercise, then hands over to P4.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            // Reproduce el sonido del silbato
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String textToSpeech = getResources().getString(R.string.pausa)+ejercicioNext;
            ttsManager.initQueue(textToSpeech);
        }

        // Same target as the right arrow, so both finishing and skipping lead to P4.
        loadFragment(new P4());
    }






    public void loadFragment(Fragment fragment) {
        // getActivity() supplies the manager, so the fragment must still be attached; no
        // back-stack entry is recorded for the replace.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }




}
