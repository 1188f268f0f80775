/*
 * Runs the rest countdown before the second exercise of this day. The exercise name, GIF,
 * description and video come from static fields of Dia04ActTime, and a timer of timePause seconds
 * drives a numeric label and a progress bar. The timers share isPaused, isCanceled and
 * timeRemaining. Pause, info and onPause set isPaused, so the running timer cancels itself on its
 * next tick, and continuar starts a fresh timer from timeRemaining. A finished timer or the right
 * arrow replaces this fragment with a new M2, and the left arrow replaces it with M1. Speech and
 * the whistle depend on the "voz" and "pito" preferences, which default to on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia4.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia4.Dia04ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia4.exercise.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia4.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P2 extends Fragment {
    /**
     * Rest length in whole seconds, parsed from Dia04ActTime.timePause; it is also the base of the
     * progress divisor.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Filled from ejercicio01 and spoken only by the left arrow.
     */
    String ejercicio0Name;

    /**
     * Every running timer checks this on each 100 ms tick and cancels itself when it is true, so a
     * pause takes effect up to one tick late.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows so a leftover timer stops before it reaches onFinish; continuar
     * clears it.
     */
    private boolean isCanceled = false;

    /**
     * Milliseconds left as of the last live tick; continuar restarts from this value, and it stays
     * 0 until a tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio01 is used only for the left-arrow announcement; the 02 fields describe the
        // exercise the countdown leads into.
        ejercicio0Name = Dia04ActTime.ejercicio01;
        ejercicioName = Dia04ActTime.ejercicio02;
        ejercicioDesc = Dia04ActTime.desc02;
        ejercicioGif = Dia04ActTime.gif02;
        ejercicioVideo = Dia04ActTime.video02;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejercicios = view.findViewById(R.id.ejer2);
        ejercicios.setImageResource(R.drawable.ic_ejercicios);
        ejercicios.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // Raw pixels, not dp; set before the first layout pass, so the new height is picked up
        // when the view is laid out.
        ejercicios.getLayoutParams().height = 100;

        // Snapshots passed as extras so the detail screen receives the 02 exercise data read
        // above.
        final String finalTitulo = ejercicioName;
        final String finalDesc = ejercicioDesc;
        final String finalGif = ejercicioGif;
        final String finalVideo = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // onPause also runs when the detail activity covers this one, so the rest stays
                // paused until continuar is tapped.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalTitulo);
                intent.putExtra("desc", finalDesc);
                intent.putExtra("gif", finalGif);
                intent.putExtra("video",finalVideo);
                startActivity(intent);
            }
        });
        TextView textPause = view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timePause is not an integer string; a value of 0 would
        // make the progress division in onTick divide by zero.
        duration = Integer.parseInt(Dia04ActTime.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Flipped so the bar drains from the opposite end as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed in int before widening to long; for example, 30 s gives 30000 ms.
        long time = duration * 1000;

        //BOTON PAUSA
        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
            }
        });
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags stop the running timer on its next tick, so it cannot reach onFinish
                // and load M2 over M1.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicio0Name;
                    ttsManager.initQueue(ejercicio);
                }

                loadFragment(new M1());
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }

                loadFragment(new M2());
            }
        });
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String continuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continuar);
                }
                // Clearing both flags lets the new timer's ticks update the UI; the old timer has
                // already cancelled itself on a paused tick.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false; // Reset cancellation state

                // Resumes from the saved remainder: paused at 12400 ms, the new countdown starts
                // at 12400 ms, not at the full duration.
                new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel(); // Stop the timer while paused or canceled
                        } else {
                            // Integer division floors, so 15999 ms shows 15.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of the rest left: with duration 30, 15000 ms remaining
                            // gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Save remaining time
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, this finish path plays no whistle and speaks no
                        // name before it moves on.
                        loadFragment(new M2());
                    }
                }.start();
            }
        });

        // Starts counting as soon as the view is created.
        new CountDownTimer(time, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel(); // Stop the timer while paused or canceled
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Save remaining time
                }
            }

            @Override
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }
                // Zeroed explicitly because the last tick may have left a small nonzero value.
                progressBar.setProgress(0);
                loadFragment(new M2());
            }

        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible, whatever the countdown state.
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
        // Losing the foreground pauses the countdown; only continuar resumes it.
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main of the host activity without adding to the back stack;
     * getActivity() must be non-null, so the fragment has to be attached.
     */
    public void loadFragment(Fragment fragment){
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main,fragment);
        transaction.commit();
    }
}
