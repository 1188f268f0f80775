/*
 * Runs one timed exercise screen from the Dia07 03 fields. It shows the title and animated GIF,
 * then counts down Dia07.timeSerie seconds on a text view and a reversed progress bar. Timers are
 * never stored; each one cancels itself on its next tick once isPaused or isCanceled is true.
 * timeRemaining keeps the last ticked value so the continue button can start a fresh timer from
 * it. The arrows and the end of the countdown replace this fragment with P3 or P4, speaking a cue
 * when the "voz" preference is on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia07.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia07.Dia07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia07.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia07.p.P4;

public class M3 extends Fragment {
    private SharedPreferences sharedPref;
    /**
     * Countdown length in seconds from Dia07.timeSerie; it fixes both the starting milliseconds
     * and the divisor of the progress value.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * With isCanceled, this is the only stop signal for a running timer, because no timer
     * reference is kept.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran. It stays 0 until the first tick, so pressing
     * continue before then builds a timer with 0.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia07.ejercicio03;
        desc = Dia07.desc03;
        gif = Dia07.gif03;
        video = Dia07.video03;
        ejercicioNext = Dia07.ejercicio04;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicio);

        // Mostrar el gif en el ImageView con ID gifImageView
        gifImageView = view.findViewById(R.id.gifImageView);

        // Carga el GIF en el ImageView con Glide
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        String titulo = ejercicio;
        String description = desc;
        String gifUrl = gif;
        String videoUrl = video;

        // The height of 100 pixels goes into the params object before the view is first laid out.
        ImageView toolImageView = view.findViewById(R.id.ejer3);
        toolImageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = toolImageView.getLayoutParams();
        layoutParams.height = 100;

        LinearLayout infoLinearLayout = view.findViewById(R.id.info);
        infoLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener la animación antes de abrir los detalles
                gifImageView.stopAnimation();

                // Stops the countdown while the detail screen is showing. The flag is not cleared
                // on return, so only the continue button resumes counting.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timeSerie makes parseInt throw NumberFormatException. The value must be
        // above zero, because the progress math divides by duration * 10.
        duration = Integer.parseInt(Dia07.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();

                // Clearing both flags first keeps the new timer's first tick from cancelling it.
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining milliseconds over duration * 10 gives percent left. With
                            // duration 20, 10000 ms left gives 10000 / 200 = 50, and the start
                            // gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.

                        start();

                // "voz" defaults to true, so the cue is spoken unless that preference is off.
                if (sharedPref.getBoolean("voz", true)) {
                    String txtfinal = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(txtfinal);
                }
            }

        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String txtfinal = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(txtfinal);
                }

                // Only the flag changes here. The timer cancels on its next tick, and
                // timeRemaining holds the last recorded value.
                isPaused = true;
            }
        });

        ImageView leftButton = view.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags before the replace makes the running timer cancel on its next
                // tick rather than keep writing to this screen's views.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String txtfinal = getResources().getString(R.string.pausa);
                    // The cue is the pausa string plus this screen's exercise name.
                    txtfinal += ejercicio;
                    ttsManager.initQueue(txtfinal);
                }

                loadFragment(new P3());
            }
        });

        ImageView rightButton = view.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String txtfinal = getResources().getString(R.string.pausa);
                    txtfinal += ejercicioNext;
                    ttsManager.initQueue(txtfinal);
                }

                // Going forward opens P4, the same screen reached when the countdown ends.
                loadFragment(new P4());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree turn makes the fill shrink from the opposite end as the percent falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Set up before the first timer starts, since onCountdownFinish calls
        // ttsManager.initQueue.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first countdown is duration * 1000 ms; for example, 20 seconds gives 20000.
        new CountDownTimer(duration * 1000, 100) {
            @Override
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

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.

                start();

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
        // Pauses the countdown whenever the fragment leaves the foreground; onStart restarts only
        // the GIF.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Reset because the last tick can leave a remainder; for example, 600 ms left with
        // duration 20 shows 3.
        progressBar.setProgress(0);

        // "pito" defaults to true, so the whistle plays unless it has been switched off.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String txtfinal = getResources().getString(R.string.pausa);
            txtfinal += ejercicioNext;
            ttsManager.initQueue(txtfinal);
        }

        loadFragment(new P4());
    }

    public void loadFragment(Fragment fragment) {
        // Requires the fragment to be attached, since getActivity() supplies the manager. replace
        // removes whatever is in content_main, this fragment included.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
