/*
 * Drives one timed exercise screen for the exercise in EstMusc03's ejercicio06, desc06, gif06 and
 * video06 fields: it counts down EstMusc03.timeSerie seconds, and at zero whistles, speaks the
 * following exercise and swaps itself for a P7 fragment. Every countdown is a helper
 * CountDownTimer that, on each 100 ms tick, updates the seconds, the circular bar and
 * timeRemaining unless isPaused or isCanceled is set, in which case it cancels itself. The
 * continue button starts a new timer from timeRemaining, while the left and right buttons move to
 * P6 or P7 through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent03.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent03.EstMusc03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent03.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent03.p.P7;

public class M6 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private int duration;
    /**
     * Shared by the buttons, onPause and every timer: any setter besides continue halts the
     * current countdown at its next tick.
     */
    private boolean isPaused = false;
    /**
     * Only the navigation buttons raise this, making the abandoned countdown stop before it can
     * call onCountdownFinish.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time written by an unpaused tick, in milliseconds; it is the starting length
     * of the next timer that continue creates.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView ;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = EstMusc03.ejercicio06;
        desc = EstMusc03.desc06;
        gif = EstMusc03.gif06;
        video = EstMusc03.video06;
        ejercicioNext = EstMusc03.ejercicio07;

        final TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicio);

        // LAYOUT
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Copies captured by the info listener's closure; the intent extras come from these, not
        // from the fields.
        String finalTitle = ejercicio;
        String finalDesc = desc;
        String finalGif = gif;
        String finalVideo = video;

        // EQUIPAMIENTO
        ImageView img_equip = (ImageView) view.findViewById(R.id.ejer6);
        img_equip.setImageResource(R.drawable.ic_tool_8);
        img_equip.getLayoutParams().height = 100;

        // INFO
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen pauses the set: the animation stops and the pending tick
                // cancels the timer, so continue can resume afterwards.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalTitle);
                intent.putExtra("desc", finalDesc);
                intent.putExtra("gif", finalGif);
                intent.putExtra("video", finalVideo);
                startActivity(intent);
            }});

        // TIMER
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timeSerie makes Integer.parseInt throw NumberFormatException here, before
        // any timer exists.
        duration = Integer.parseInt(EstMusc03.timeSerie);

        // TIMER TEXT
        textView = (TextView) view.findViewById(R.id.timer);

        // CONTINUAR
        ImageView imgContinuar = (ImageView) view.findViewById(R.id.continuar);
        imgContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing both flags first lets the new timer's ticks pass the check instead of
                // cancelling it at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long remainingTime = timeRemaining;
                // Duplicates the initial timer's callbacks but starts from timeRemaining, so a
                // resumed set ends through onCountdownFinish too.
                new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Integer percentage of time left: duration 20 and 5,000 ms remaining
                            // gives 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String textToRead = getResources().getString(R.string.sn_weiter );
                    ttsManager.initQueue(textToRead);}
            }
        });

        // PAUSA
        ImageView imgPausa = (ImageView) view.findViewById(R.id.pausa);
        imgPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String textToRead = getResources().getString(R.string.sn_pause );
                    ttsManager.initQueue(textToRead);}
                // The timer is not stopped directly; it cancels itself when its next tick finds
                // the flag set.
                isPaused = true;
            }
        });

        //IZQUIERDA
        ImageView imgAtras = (ImageView) view.findViewById(R.id.left);
        imgAtras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textToRead = getResources().getString(R.string.pausa );
                    // Going back announces this screen's own exercise, joined straight onto the
                    // pausa string.
                    String exerciseName = ejercicio;
                    ttsManager.initQueue(textToRead + exerciseName);
                }
                P6 fragmentB = new P6();
                loadFragment(fragmentB);
            }
        });

        // DERECHA
        ImageView imgNext = (ImageView) view.findViewById(R.id.right);
        imgNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textToRead = getResources().getString(R.string.pausa );
                    String exerciseName = ejercicioNext;
                    ttsManager.initQueue(textToRead + exerciseName);
                }
                // Moves forward to P7 exactly as the finish does, minus the whistle and progress
                // reset.
                P7 fragmentB = new P7();
                loadFragment(fragmentB);
            }
        });

        // CIRCULAR TIMER
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turned half a circle so the bar drains in the opposite direction.
        progressBar.setRotation(180);

        // TEXT TO SPEECH
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long durationInMillis = duration * 1000;
        // Begun after textView, progressBar and ttsManager are set, because the tick and finish
        // callbacks use them.
        new CountDownTimer(durationInMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds left, rounded down: 9,999 ms shows 9.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }else {
                    cancel();
                }
            }
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; a pause raised by onPause persists until continue clears it.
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
        // Any departure from the screen pauses the countdown via the flag, halting it on the next
        // tick.
        isPaused = true;
    }

    private void onCountdownFinish() {
        progressBar.setProgress(0);
        // Both the whistle ("pito") and speech ("voz") default to on when the preference was never
        // saved.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String textToRead = getResources().getString(R.string.pausa );
            String exerciseName = ejercicioNext;
            ttsManager.initQueue(textToRead + exerciseName);
        }
        P7 fragmentB = new P7();
        loadFragment(fragmentB);
    }

    /**
     * Swaps the given fragment into R.id.content_main of the host activity, which must be attached
     * for getActivity() to be non-null.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
