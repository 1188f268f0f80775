/*
 * Runs the timed screen for the second exercise of the Ent10Act routine, showing its title and GIF
 * while a countdown of Ent10Act.timeSerie seconds drives a text timer and a progress bar. The left
 * button leaves for a new P2 and speaks this exercise's name. The right button and the end of the
 * countdown both go to a new P3 and speak the next exercise's name, ejercicio03. The countdown
 * timer is not stored anywhere: pausing only sets isPaused, the timer cancels itself on its next
 * tick, and the continue button starts a new timer from timeRemaining. Spoken prompts need the
 * "voz" preference, and the end whistle needs "pito".
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent10.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent10.Ent10Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent10.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent10.p.P3;

public class M2 extends Fragment {
    /**
     * ejercicioNext holds the name of exercise three, which is spoken when moving on to P3.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Checked on every tick of whichever timer is running. The info and pause buttons and onPause
     * set it, and only the continue button clears it.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the last unpaused tick's remaining milliseconds, and is 0 before any tick has run.
     */
    private long timeRemaining = 0;
    private TTSManager ttsManager = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The exercise and next-exercise data are copied from Ent10Act's static fields once per
        // view creation.
        ejercicio = Ent10Act.ejercicio02;
        desc = Ent10Act.desc02;
        gif = Ent10Act.gif02;
        video = Ent10Act.video02;
        ejercicioNext = Ent10Act.ejercicio03;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(M2.this).load(gif).into(gifImageView);


        // These locals are effectively final, so the anonymous info listener can capture them for
        // the Intent extras.
        String name = ejercicio;
        String description = desc;
        String gifv = gif;
        String vid = video;

        ImageView imageView = rootView.findViewById(R.id.ejer2);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // The height is set on the layout params in pixels before the first layout pass.
        params.height = 100;

        LinearLayout layout = rootView.findViewById(R.id.info);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pausing here stops the countdown while DetailActCls is in front, and onPause
                // sets the same flag as well.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", name);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifv);
                intent.putExtra("video", vid);
                startActivity(intent);
            }
        });

        // Inicializar sharedPref
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt fails with NumberFormatException on a non-numeric timeSerie. The result must be
        // positive, because the progress formula divides by duration * 10.
        duration = Integer.parseInt(Ent10Act.timeSerie);

        ImageView buttonContinuar = rootView.findViewById(R.id.continuar);
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long remainingTime = timeRemaining;
                // Resumes from the saved timeRemaining with a new timer that has a 100 ms tick
                // interval.
                new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Update progress bar
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        // For example, with duration 20, 8000 ms left gives 8000 / 200 = 40, which
                        // is the percent of time remaining.
                        progressBar.setProgress(progress);
                        // Updated only after the pause check, so it keeps the last value shown
                        // when the timer stops.
                        timeRemaining = millisUntilFinished;
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // Spoken prompts are on unless "voz" has been stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String stringText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(stringText);
                }
            }
        });

        ImageView buttonPausa = rootView.findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String stringText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(stringText);
                }
                // Does not cancel the timer directly. The next tick sees the flag and calls
                // cancel().
                isPaused = true;
            }
        });

        ImageView buttonLeft = rootView.findViewById(R.id.left);
        buttonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String stringText = getResources().getString(R.string.pausa);
                    String text = ejercicio;
                    ttsManager.initQueue(stringText + text);
                }
                // Goes back to a new P2 and speaks this exercise's name. The flags are set first
                // so the current timer stops instead of later calling onCountdownFinish.
                loadFragment(new P2());
            }
        });

        ImageView buttonRight = rootView.findViewById(R.id.right);
        buttonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipping ahead stops the countdown in the same way, through both flags.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String stringText = getResources().getString(R.string.pausa);
                    String text = ejercicioNext;
                    ttsManager.initQueue(stringText + text);
                }
                // Leads to the same P3 screen that the countdown's end reaches.
                loadFragment(new P3());
            }
        });

        // The progress bar, timer text and TTS manager are set up before the first timer starts,
        // because its ticks and finish handler use them.
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees draws it from the opposite end as the value falls.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The timer length in milliseconds is duration * 1000, for example 45 seconds becomes
        // 45000 ms.
        long durationMillis = duration * 1000;
        new CountDownTimer(durationMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }
                // Update text view
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                // Update progress bar
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished;
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF on every start, but a paused countdown stays stopped until the continue
        // button is pressed.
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
        // Leaving the screen marks the countdown as paused, so it does not keep running in the
        // background.
        isPaused = true;
    }

    /**
     * Runs when either timer reaches zero. It plays the whistle if "pito" is on, announces the
     * next exercise if "voz" is on, then moves to P3 as the right button does.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String stringText = getResources().getString(R.string.pausa);
            String text = ejercicioNext;
            ttsManager.initQueue(stringText + text);
        }
        loadFragment(new P3());
    }

    /**
     * Replaces whatever is in R.id.content_main without a back-stack entry. It requires
     * getActivity() to be non-null, so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
