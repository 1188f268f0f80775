/*
 * Runs the last timed exercise screen in the sequence: it reads the title, description, gif and
 * video from the Dia01ActTime fields suffixed 15, shows them, and counts down the shared series
 * length in seconds. The countdown and the pause, continue, info and left-arrow handlers share
 * isPaused, isCanceled and timeRemaining, and a running timer checks the flags on every 100 ms
 * tick and cancels itself. The right arrow is hidden because no later exercise is read. When the
 * countdown ends, it shows and speaks the end text and replaces itself with MFinal; the left arrow
 * loads P15.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia1.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia1.Dia01ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia1.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M15 extends Fragment {
    /**
     * Assigned before the first timer starts; handlers read it only when clicked.
     */
    private TTSManager ttsManager = null;

    String ejercicio,desc, gif, video;
    /**
     * Series length in seconds, used for the first timer and for the progress scale.
     */
    private int duration;

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;

    /**
     * Checked on each tick. Pause, info, onPause and the left arrow raise isPaused, the left arrow
     * also raises isCanceled, and continue clears both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that updated the display, used as the length of a resumed
     * timer; it is 0 before any tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia01ActTime.ejercicio15;
        desc = Dia01ActTime.desc15;
        gif = Dia01ActTime.gif15;
        video = Dia01ActTime.video15;

        TextView textViewTitu = rootView.findViewById(R.id.titulo);
        textViewTitu.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies captured by the info listener.
        final String titulo = this.ejercicio;
        final String descripcion = this.desc;
        final String gifUrl = this.gif;
        final String videoUrl = this.video;

        ImageView rtuImage = rootView.findViewById(R.id.ejer15);
        rtuImage.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams layoutParams = rtuImage.getLayoutParams();
        // Applied before first layout, so the icon is 100 px tall.
        layoutParams.height = 100;

        LinearLayout linearLayoutInfo = rootView.findViewById(R.id.info);
        linearLayoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Stops the countdown while the detail screen is open; continue resumes it.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException when timeSerie is not a decimal integer.
        duration = Integer.parseInt(Dia01ActTime.timeSerie);

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A fresh timer starts from the saved time; for example, if paused at 5600 ms, it
                // resumes from 5600.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps remaining time to 100..0. With duration 40, 20000 ms left gives
                            // 20000 / 400 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                boolean vozSwitch = sharedPref.getBoolean("voz", true);
                if (vozSwitch) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
            }
        });

        ImageView play = rootView.findViewById(R.id.pausa);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                boolean vozSwitch = sharedPref.getBoolean("voz", true);
                if (vozSwitch) {
                    String playString = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(playString);
                }
                // The timer stops on its next tick, up to 100 ms later, and keeps its last
                // timeRemaining.
                isPaused = true;
            }
        });

        ImageView flechaIzquierda = rootView.findViewById(R.id.left);
        flechaIzquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are raised before the replacement so the running timer stops touching
                // this fragment's views.
                isCanceled = true;
                boolean vozSwitch = sharedPref.getBoolean("voz", true);
                if (vozSwitch) {
                    String pausaText = getResources().getString(R.string.pausa);
                    // The pausa text is joined directly to the exercise name.
                    String fullText = pausaText + ejercicio;
                    ttsManager.initQueue(fullText);
                }
                loadFragment(new P15());
            }
        });

        ImageView flechaDerecha = rootView.findViewById(R.id.right);
        // Hidden so the last screen has no forward arrow; the only way forward is the countdown
        // ending.
        flechaDerecha.setVisibility(View.GONE);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated so the bar drains toward the opposite end.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long countdownDuration = duration * 1000;
        // Full series on the first run; duration 40 gives 40000 ms.
        new CountDownTimer(countdownDuration, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel(); // Cancel the timer.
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
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif; after onPause the countdown waits for continue.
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
        // Makes the running timer cancel on its next tick while the fragment is in the background.
        isPaused = true; // Set the flag
    }

    /**
     * End path for the first timer and any resumed one. Unlike the earlier screens, it also shows
     * the end text and stops the gif before replacing itself with MFinal.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();
        boolean pitoSwitch = sharedPref.getBoolean("pito", true);
        if (pitoSwitch) {
            SoundPool.playWhistle(getContext());
        }
        boolean vozSwitch = sharedPref.getBoolean("voz", true);
        if (vozSwitch) {
            // Speaks the end text alone, because this screen has no next exercise name to add.
            String pausaText = getResources().getString(R.string.end);
            String fullText = pausaText;
            ttsManager.initQueue(fullText);
        }
        loadFragment(new MFinal());
    }

    /**
     * Replaces content_main without a back-stack entry, so this fragment is discarded.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
