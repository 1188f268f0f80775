/*
 * Runs the timed screen for the entries numbered 15 in Dia09, the last in this sequence.
 * onCreateView reads the exercise data from static Dia09 fields, starts a countdown of
 * Dia09.timeSerie seconds, and wires the info, continue, pause and previous controls; the next
 * control is hidden. The timers and handlers share isPaused, isCanceled and timeRemaining, and a
 * timer cancels itself on the first tick where a flag is set. When the countdown ends,
 * onCountdownFinish shows and optionally speaks the end text, whistles if enabled, and swaps in
 * MFinal; previous swaps in P15.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia09.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia09.Dia09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia09.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia09.exercise.MFinal;

public class M15  extends Fragment {

    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Seconds per exercise from Dia09.timeSerie; it also sets the scale of the progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * No next-exercise name is kept, because this screen announces the end text instead.
     */
    String ejercicio; String desc; String gif;
    String video;
    /**
     * Polled on each tick; setting either stops the active timer within 100 ms.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Remaining milliseconds at the last unpaused tick; continue starts a timer of this length.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read once when the view is created.
        ejercicio = Dia09.ejercicio15; desc=Dia09.desc15; gif=Dia09.gif15; video=Dia09.video15;

        TextView tvE = rootView.findViewById(R.id.titulo);
        tvE.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // The info handler's intent uses these snapshot values.
        final String title = ejercicio;
        final String description = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView imageView = rootView.findViewById(R.id.ejer15);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // A pixel height set before the first layout.
        imageView.getLayoutParams().height = 100;

        LinearLayout isInfo = rootView.findViewById(R.id.info);
        // The details screen pauses the countdown through isPaused, which only continue clears.
        isInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",title);
                intent.putExtra("desc",description);
                intent.putExtra("gif",gifUrl);
                intent.putExtra("video",videoUrl);
                startActivity(intent);
            }

        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException during view creation if timeSerie is not an integer.
        duration = Integer.parseInt(Dia09.timeSerie);

        ImageView isContinue = rootView.findViewById(R.id.continuar);
        // Clears both flags, then starts a fresh timer for the time left. The previous timer has
        // already cancelled itself on a flagged tick.
        isContinue.setOnClickListener((v) -> {
            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;

            // Obtener el tiempo restante en milisegundos
            long remainingTimeMillis = timeRemaining;

            CountDownTimer countDownTimer = new CountDownTimer(remainingTimeMillis, 100) {
                public void onTick(long millisUntilFinished) {
                    if (isPaused || isCanceled) {
                        cancel();
                    } else {
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Percentage left. With duration 40 and 10000 ms left, 10000 / 400 = 25.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }
                }

                public void onFinish() {
                    onCountdownFinish();
                }
            };

            countDownTimer.start();
            boolean isWitch = sharedPref.getBoolean("voz", true);
            if(isWitch) {
                String fText = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(fText);
            }
        });

        ImageView isPausa = rootView.findViewById(R.id.pausa);
        // The flag alone stops the timer at its next tick.
        isPausa.setOnClickListener((v) -> {
            gifImageView.stopAnimation();
            boolean isWitch = sharedPref.getBoolean("voz", true);
            if(isWitch) {
                String fText = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(fText);
            }
            isPaused = true;

        });

        ImageView isPrevios = rootView.findViewById(R.id.left);
        isPrevios.setOnClickListener((v) -> {
            // Both flags are raised so this fragment's timer stops once P15 replaces it.
            isPaused = true;
            isCanceled = true;
            boolean isWitch = sharedPref.getBoolean("voz", true);
            if(isWitch) {
                String fText = getResources().getString(R.string.pausa);
                String cT = ejercicio;
                fText = fText + cT;
                ttsManager.initQueue(fText);
            }
            loadFragment(new P15());
        });
        ImageView isNext = rootView.findViewById(R.id.right);
        // GONE removes the button from layout as well as hiding it; the countdown finishing is
        // what moves on to MFinal.
        isNext.setVisibility(View.GONE);

        progressBar = rootView.findViewById (R.id.progressBar);
        // The rotated bar drains toward the opposite end.
        progressBar.setRotation (180);
        textView = rootView.findViewById (R.id.timer);
        // Set before any click handler can run, because clicks arrive only after onCreateView
        // returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // 40 seconds becomes 40000 ms.
        long time = duration * 1000;
        CountDownTimer countDownTimer = new CountDownTimer (time, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };
        countDownTimer.start();

        return rootView;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts; a paused countdown needs continue.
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
        // Pausing the fragment halts the countdown at its next tick.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Clears the bar, shows the end text in place of the seconds, and stops the GIF, since
        // this screen ends the sequence.
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();
        // Whistle and voice default to on when their preferences are unset.
        boolean isWhistle = sharedPref.getBoolean("pito", true);
        if(isWhistle) {
            SoundPool.playWhistle(getContext());
        }
        boolean isWitch = sharedPref.getBoolean("voz", true);
        if(isWitch) {
            String fText = getResources().getString(R.string.end);
            ttsManager.initQueue(fText);
        }
        // Moves to the final screen instead of another exercise.
        loadFragment(new MFinal());

    }

    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentManager transaction = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction1 = transaction.beginTransaction();
        transaction1.replace(R.id.content_main, fragment);
        transaction1.commit();
    }

}
