/*
 * Times the final exercise of the day, the 15th entry in Dia04ActTime. The layout and countdown
 * match the earlier steps, but there is no next exercise: the right button is hidden and no
 * ejercicioNext field exists. The timer from onCreateView and any timer made by continuar share
 * isPaused, isCanceled and timeRemaining, so pausing takes effect on the next tick and resuming
 * starts a new timer from the saved time. When the countdown ends, onCountdownFinish shows and
 * announces R.string.end and replaces this fragment with MFinal; left reloads P15.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia4.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia4.Dia04ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia4.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M15 extends Fragment {
    /**
     * Set in onCreateView; ejercicio is also spoken by the left handler.
     */
    String ejercicio,desc,gif,video;

    /**
     * Read by every tick; once true, the active timer cancels itself on the next tick.
     */
    private boolean isPaused = false;
    /**
     * Set along with isPaused when left is pressed, and cleared by continuar.
     */
    private boolean isCanceled = false;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Time left in milliseconds at the last unpaused tick; continuar restarts from it, and it is 0
     * before the first tick.
     */
    private long timeRemaining = 0;
    /**
     * Series length in seconds from timeSerie; it must be positive because duration * 10 divides
     * the milliseconds left.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia04ActTime.ejercicio15;
        desc = Dia04ActTime.desc15;

        gif = Dia04ActTime.gif15;
        video = Dia04ActTime.video15;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView =  view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Copies taken when the view is created; the info listener sends these values as extras.
        String titleData = ejercicio;
        String descData = desc;
        String gifData = gif;
        String videoData = video;

        ImageView ejercicioTool =  view.findViewById(R.id.ejer15);
        ejercicioTool.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = ejercicioTool.getLayoutParams();
        // A pixel height written before the first layout pass, so it applies without
        // setLayoutParams.
        layoutParams.height = 100;

        LinearLayout info =  view.findViewById(R.id.info);
        // Stops the GIF, pauses the countdown, and opens DetailActCls with "titulo", "desc", "gif"
        // and "video" extras. The countdown stays paused after returning until continuar.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titleData);
                intent.putExtra("desc",descData);
                intent.putExtra("gif",gifData);
                intent.putExtra("video",videoData);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // NumberFormatException here if timeSerie is not an integer string.
        duration = Integer.parseInt(Dia04ActTime.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        // Both flags are cleared before the new timer runs, so its first tick updates the display
        // instead of cancelling.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long startMillis = timeRemaining;

                // Continues from timeRemaining. With 6000 ms left of a 20 s series, it shows 6 and
                // 6000 / 200 = 30 percent.
                CountDownTimer countDownTimer = new CountDownTimer(startMillis, 100) {
                    @Override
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

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }

                };
                countDownTimer.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String outputText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(outputText);
                }

            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        // Sets isPaused only; the timer cancels on its next tick, so timeRemaining keeps the last
        // displayed value.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String outputText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(outputText);
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        // Cancels the timer through both flags, announces R.string.pausa with this exercise's
        // name, and loads P15.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String outputText = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(outputText);
                }
                loadFragment(new P15());
            }
        });

        // Last exercise of the day: there is no next one
        ImageView right = view.findViewById(R.id.right);
        // GONE removes the button from the layout, so the only way forward is the countdown
        // finishing.
        right.setVisibility(View.GONE);

        // These views and ttsManager must exist before the timer below starts, because its
        // callbacks use them.
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation draws the bar flipped while it falls from 100 to 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // For example, timeSerie "20" gives 20000 ms.
        long startMillis = duration * 1000;

        // Initial countdown over the full series. With duration 20, 19950 ms shows 19 and 19950 /
        // 200 = 99.
        CountDownTimer countDownTimer = new CountDownTimer(startMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualizar el TextView con el tiempo restante.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Actualizar la barra de progreso con el progreso actual.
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

        return view;
    }

    @Override
    public void onStart() {
        // Only the animation restarts; the timer stays cancelled after onPause until continuar.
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
        // Setting isPaused here cancels the running timer on its next tick and preserves
        // timeRemaining.
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Runs when a timer completes. It shows R.string.end in the timer text and stops the GIF,
     * whistles if "pito" is on, speaks the same end string if "voz" is on, then loads MFinal.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String outputText = getResources().getString(R.string.end);
            ttsManager.initQueue(outputText);
        }
        loadFragment(new MFinal());
    }

    /**
     * Replaces the content of R.id.content_main in the host activity. getActivity() must be
     * non-null, and commit() schedules the transaction instead of applying it immediately.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
