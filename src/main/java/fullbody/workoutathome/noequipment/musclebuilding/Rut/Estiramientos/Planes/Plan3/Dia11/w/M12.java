/*
 * Presents the twelfth timed exercise of Dia11 and counts down Dia11.timeSerie seconds before
 * loading the P13 fragment. One timer starts when the view is built, and each Continue press
 * starts another from timeRemaining. Every timer checks the shared isPaused and isCanceled flags
 * on each 100 ms tick and cancels itself when either is set. Spoken prompts and a whistle follow
 * the "voz" and "pito" preferences, both on by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia11.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia11.Dia11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia11.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia11.p.P13;

public class M12 extends Fragment {
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    /**
     * Seconds per exercise; onTick uses duration*10 as the divisor that turns milliseconds left
     * into a percentage.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last reported milliseconds left, written only in onTick.
     */
    private long timeRemaining = 0;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        this.ejercicio = Dia11.ejercicio12;
        this.desc = Dia11.desc12;
        this.gif = Dia11.gif12;
        this.video = Dia11.video12;
        // ejercicioNext holds the thirteenth exercise, named in prompts before moving to P13.
        this.ejercicioNext = Dia11.ejercicio13;
        ((TextView) view.findViewById(R.id.titulo)).setText(this.ejercicio);
        this.gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with((Fragment) this).load(this.gif).into(this.gifImageView);
        final String finalTitulo = this.ejercicio;
        final String finalDesc = this.desc;
        final String finalGif = this.gif;
        final String finalVideo = this.video;
        ImageView img4 = ((ImageView) view.findViewById(R.id.ejer12));
        img4.setImageResource(R.drawable.ic_tool_8);
        // Fixed 100 px height for the ejer12 marker, set directly on its LayoutParams.
        img4.getLayoutParams().height = 100;
        ((LinearLayout) view.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                gifImageView.stopAnimation();
                // Viewing details pauses the countdown too; coming back leaves it paused.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalTitulo);
                intent.putExtra("desc", finalDesc);
                intent.putExtra("gif", finalGif);
                intent.putExtra("video", finalVideo);
                startActivity(intent);
            }
        });
        this.sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt fails with NumberFormatException if timeSerie is not numeric.
        this.duration = Integer.parseInt(Dia11.timeSerie);

        ((ImageView) view.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Code to execute when the ImageView is clicked
                gifImageView.startAnimation();

                // Both flags must be false before the new timer starts, or its first tick would
                // cancel it at once.
                isPaused = false;
                isCanceled = false;
                // Start the timer again from the last time remaining
                long millisInFuture = timeRemaining;
                long countDownInterval = 100; // Update every 100 millisecond
                CountDownTimer timer = new CountDownTimer(millisInFuture, countDownInterval) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel();
                            return;
                        }
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Example: duration 20 gives a divisor of 200, so 20000 ms shows 100 and
                        // 5000 ms shows 25.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        // PAUSAR Ejercicios
        ((ImageView) view.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });

        // IR a la Pausa Atrás
        ((ImageView) view.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String textNext = ejercicio;
                    ttsManager.initQueue(text + textNext);
                }
                // Going back reaches P12, and the prompt above names this same exercise.
                loadFragment(new P12());
            }
        });

        // IR a la Pausa Adelante
        ((ImageView) view.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String textNext = ejercicioNext;
                    ttsManager.initQueue(text + textNext);
                }
                // Forward matches the automatic end of the countdown, both loading P13.
                loadFragment(new P13());
            }
        });

        this.progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated so the bar empties from the other end as progress drops.
        this.progressBar.setRotation(180);
        this.textView = (TextView) view.findViewById(R.id.timer);
        this.ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Starts only after progressBar and textView are set, because the first tick writes to
        // both.
        long millisInFuture = this.duration * 1000;
        long countDownInterval = 100;
        CountDownTimer timer = new CountDownTimer(millisInFuture, countDownInterval) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    this.cancel();
                    return;
                }
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished;
            }
            public void onFinish() {
                onCountdownFinish();
            }
        };
        timer.start();
        return view;
    }

    public void onStart() {
        super.onStart();
        this.gifImageView.startAnimation();

    }

    public void onStop() {
        super.onStop();
        this.gifImageView.stopAnimation();
    }

    public void onPause() {
        super.onPause();
        this.gifImageView.stopAnimation();
        // The countdown stops with the GIF whenever the fragment leaves the foreground.
        this.isPaused = true;
    }

    private void onCountdownFinish() {
        // Runs when either timer finishes: clears the bar, whistles if "pito" is on, announces the
        // next exercise if "voz" is on, then moves to P13.
        this.progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String textNext = ejercicioNext;
            ttsManager.initQueue(text + textNext);
        }
        //Automatisch zur nächsten SeriePause weiter.
        loadFragment(new P13());
    }

    public void loadFragment(Fragment fragment) {
        // Replaces the content of content_main; getActivity() is dereferenced, so the fragment
        // must still be attached.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
