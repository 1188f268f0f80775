/*
 * Shows the rest period before the exercise held in Dia27's ninth set of fields, with its title,
 * gif, a countdown text and a progress bar. A timer started in onCreateView ticks every 100 ms and
 * stops itself once isPaused or isCanceled turns true, saving the time left in timeRemaining. The
 * continue button builds a new timer from that saved value, while the left and right buttons raise
 * both flags and jump to M8 or M9. A finished countdown also leads to M9, first playing the
 * whistle and speaking the exercise name when the preferences allow.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia27.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia27.Dia27;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia27.exerciseScreens.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia27.exerciseScreens.M9;

public class P9 extends Fragment {
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Whole seconds of rest parsed from Dia27.timePause, reused as the divisor base for the
     * progress percentage.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Shared stop signal for every timer this fragment creates; timers check it on each tick
     * rather than being held and cancelled directly.
     */
    private boolean isPaused = false;
    /**
     * Raised only when leaving through a skip button, so any timer left running after the fragment
     * swap cancels on its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time written by an active tick; stays 0 if continuar is pressed before any
     * tick.
     */
    private long timeRemaining = 0;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Name of the preceding exercise, announced when the left button returns to M8.
        ejercicio0Name = Dia27.ejercicio08;
        ejercicioName = Dia27.ejercicio09;
        ejercicioDesc = Dia27.desc09;
        ejercicioGif = Dia27.gif09;
        ejercicioVideo = Dia27.video09;

        TextView tvTitulo = (TextView) view.findViewById(R.id.titulo);
        tvTitulo.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        ImageView ejer = (ImageView) view.findViewById(R.id.ejer9);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Height in raw pixels, as layout params use pixels.
        ejer.getLayoutParams().height = 100;

        // Copied into finals so the info listener can capture them.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gifUrl = ejercicioGif;
        final String videoUrl =  ejercicioVideo;
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pauses the countdown while the detail activity is open; onPause also pauses it,
                // so the user resumes with continuar after returning.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        TextView tvpausa = (TextView) view.findViewById(R.id.textPausa);
        tvpausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Must be a plain integer string, or Integer.parseInt throws NumberFormatException here.
        duration = Integer.parseInt(Dia27.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated so the bar drains from the other end as the countdown runs.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For a duration of 20 this is 20000 ms, ticking every 100 ms.
        long millisInFuture = duration * 1000;
        long countDownInterval = 100;

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String txtAudio = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(txtAudio);
                }
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flags are raised before the fragment swap so the current timer halts itself on
                // its next tick.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String txtAudio = ejercicio0Name;
                    ttsManager.initQueue(txtAudio);
                }
                loadFragment(new M8());
            }
        });
        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String txtAudio = ejercicioName;
                    ttsManager.initQueue(txtAudio);
                }
                loadFragment(new M9());
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String txtAudio = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(txtAudio);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the value saved by the last tick, since the earlier timer has
                // already cancelled itself.
                long millisInFuture = timeRemaining;
                final CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With a 20 s rest, duration * 10 is 200 ms per percent, so 5000 ms
                            // left gives 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // A resumed countdown only loads M9 when it ends; whistle, voice and the bar
                    // reset belong to the first timer alone.
                    public void onFinish() {
                        loadFragment(new M9());
                    }
                };

                countDownTimer.start();
            }
        });

        // empezamos con el contador
        final CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            // Shows whole seconds left (5999 ms shows 5), moves the bar and records timeRemaining,
            // unless a flag asks the timer to cancel.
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

            public void onFinish() {
                // Whistle and spoken name play only when the first countdown ends on its own.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String txtAudio = ejercicioName;
                    ttsManager.initQueue(txtAudio);
                }
                progressBar.setProgress(0);
                loadFragment(new M9());
            }
        };

        // The countdown begins immediately when the view is created.
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif; the countdown is left paused or running as the flags say.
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
        // Leaving the foreground pauses the countdown at its next tick.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into the host activity's content_main container; it relies on
     * getActivity() being non-null, so it only works while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
