/*
 * Runs the last timed stretch screen of the day, showing the fifteenth exercise from the static
 * fields of Dia22 and counting down Dia22.timeSerie seconds on a number and a progress bar. Pause,
 * resume, info and the back arrow share isPaused, isCanceled and timeRemaining: a tick updates the
 * display only while both flags are false and otherwise cancels its timer, and resume restarts
 * from the saved time. There is no next exercise, so the forward arrow is hidden. When the
 * countdown ends, it shows and speaks the end text and swaps in MFinal.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia22.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia22.Dia22;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia22.p.P15;

public class M15 extends Fragment {
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    String ejercicio, desc, gif, video;
    /**
     * Seconds parsed from Dia22.timeSerie. The value sets the first timer's length and is the
     * progress divisor.
     */
    private int duration;

    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Set by pause, info, the back arrow and onPause, and checked on every tick. The tick that
     * sees it cancels its own timer.
     */
    private boolean isPaused = false;
    /**
     * Only the back arrow sets it, and resume clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last active tick, which resume uses as the new timer's length. It
     * is 0 until a tick records a value.
     */
    private long timeRemaining = 0;

    public M15() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia22.ejercicio15;
        desc = Dia22.desc15;
        gif = Dia22.gif15;
        video = Dia22.video15;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Frozen copies for the info listener, holding the Dia22 values read when the view was
        // created.
        final String ejercicio2 = ejercicio;
        final String desc2 = desc;
        final String gif2 = gif;
        final String video2 = video;
        ImageView ejercicioImage = root.findViewById(R.id.ejer15);
        ejercicioImage.setImageResource(R.drawable.ic_tool_8);
        // Height of 100 pixels, applied to the existing layout params before layout.
        ejercicioImage.getLayoutParams().height = 100;

        LinearLayout lnLayouupo = root.findViewById(R.id.info);
        // Info halts the animation, pauses the countdown and opens DetailActCls with the four
        // exercise extras. The countdown stays paused until resume is tapped.
        lnLayouupo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio2);
                intent.putExtra("desc", desc2);
                intent.putExtra("gif", gif2);
                intent.putExtra("video", video2);
                startActivity(intent);
            }
        });
        // Must be assigned before the first timer starts, because ticks, onCountdownFinish and the
        // voice checks use it.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // NumberFormatException from Integer.parseInt here stops the view from being created if
        // timeSerie is not a decimal integer.
        duration = Integer.parseInt(Dia22.timeSerie);
        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resume clears both flags and starts a new timer at timeRemaining, while the
                // earlier timer has already cancelled itself.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long millisUntilFinished = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(millisUntilFinished, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales the remaining time to 0–100. For example, with a duration of
                            // 40 the divisor is 400, so 40000 ms gives 100 and 10000 ms gives 25.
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
                };

                countDownTimer.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String preparacion = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(preparacion);
                }

            }
        });

        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String preparacion = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(preparacion);
                }
                isPaused = true;
            }
        });

        ImageView next1 = root.findViewById(R.id.left);
        next1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags stop the running timer at its next tick. The current exercise name is
                // spoken, then P15 replaces this screen.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.pausa);
                    String ejercicio = M15.this.ejercicio;
                    ttsManager.initQueue(texto + ejercicio);
                }
                loadFragment(new P15());
            }
        });

        // last exercise of the day: there is no next one
        ImageView next2 = root.findViewById(R.id.right);
        next2.setVisibility(View.GONE);

        progressBar = root.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar run from the opposite edge.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);
        // Built after the listeners are registered. Because they read the field on click, they use
        // this instance.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, 40 seconds becomes 40000 ms, with the display refreshed every 100 ms.
        long millisInFuture = duration * 1000;
        final long countDownInterval = 100;
        CountDownTimer countDownTimer1 = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // remaining time as a percentage of the full duration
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
        };

        // Starts counting as soon as the view exists.
        countDownTimer1.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes the animation only. The countdown waits for resume.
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
        // Leaving the foreground pauses the countdown.
        isPaused = true;
    }

    /**
     * Unlike the screens before it, this does not announce a next exercise. It writes the end text
     * into the timer, stops the animation, whistles if "pito" is set, speaks the end text if "voz"
     * is set, and moves on to MFinal.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();

        if (sharedPref.getBoolean("pito", true))
            SoundPool.playWhistle(getContext());
        if (sharedPref.getBoolean("voz", true))
            ttsManager.initQueue(getResources().getString(R.string.end));
        loadFragment(new MFinal());

    }

    /**
     * Swaps the fragment in content_main of the host activity, without a back stack entry. The
     * fragment must be attached for getActivity() to work.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
