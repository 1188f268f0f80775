/*
 * Runs one timed exercise screen: it shows the exercise title and animated GIF, counts down a
 * fixed number of seconds, and then moves on to the P11 fragment. Exercise data and the duration
 * come from static fields of Dia19 when the view is created. The countdown's only link to the
 * buttons is two shared flags, isPaused and isCanceled. Pause, the arrows, the details screen and
 * onPause set these flags, and the running timer cancels itself on its next tick. Continue starts
 * a new timer from timeRemaining, the last value a tick recorded.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia19.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia19.Dia19;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia19.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia19.p.P11;

public class M10 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Length of the exercise in whole seconds, parsed from Dia19.timeSerie. It sets the initial
     * timer length and is the base of the progress percentage.
     */
    private int duration;
    /**
     * Read by every onTick. While either flag is true, a tick cancels its own timer instead of
     * updating the screen.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran. Continue starts its new timer from this value.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Reads the data for this screen's exercise slot, plus the name of the following exercise,
        // which is spoken when the countdown ends or right is tapped.
        ejercicio = Dia19.ejercicio10;
        desc = Dia19.desc10;
        gif = Dia19.gif10;
        video = Dia19.video10;
        ejercicioNext = Dia19.ejercicio11;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF source named by gif into the view. onStart and onStop then start and
        // stop the animation.
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies so the anonymous info listener can send the values as they stood when the
        // view was created.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView imageView = view.findViewById(R.id.ejer10);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams height is in pixels, so this icon is 100 px tall whatever the screen
        // density.
        imageView.getLayoutParams().height = 100;

        // Open the exercise details
        LinearLayout informacionClick = view.findViewById(R.id.info);
        informacionClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pausing makes the running timer cancel on its next tick, so time does not run
                // while the details activity is open. The user must tap continue to resume.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String timeSerieString = Dia19.timeSerie;
        // Throws NumberFormatException if timeSerie is not an integer string, and onCreateView
        // fails.
        duration = Integer.parseInt(timeSerieString);
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the last recorded remaining time rather than the full duration.
                long timeRemainingNew2 = timeRemaining;
                new CountDownTimer(timeRemainingNew2, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Remaining time as a percentage of the total duration
                            int progress = (int) (millisUntilFinished / (duration * 10));

                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Clears the flags first, so the new timer's ticks update the UI
                            // instead of cancelling.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // Voice cues are on unless the "voz" preference has been set to false.
                if (sharedPref.getBoolean("voz", true)) {
                    String alo = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(alo);
                }
            }
        });

        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String alo = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(alo);
                }
                // Only the flag stops the countdown. The timer keeps its own schedule until its
                // next tick sees the flag and cancels.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting isCanceled as well stops this fragment's timer before the screen is
                // replaced. The spoken name is the current exercise, not the next one.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String alo = getResources().getString(R.string.pausa);
                    String ejer = ejercicio;
                    ttsManager.initQueue(alo + ejer);
                }
                loadFragment(new P10());
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Same as left, but it announces the next exercise and goes to P11, the same
                // target the countdown's end uses.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String alo = getResources().getString(R.string.pausa);
                    String ejer = ejercicioNext;
                    ttsManager.initQueue(alo + ejer);
                }
                loadFragment(new P11());
            }
        });
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating 180 degrees reverses the bar visually, so it drains from the opposite end as
        // progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Created before the initial timer starts and before any click can arrive, because the
        // listeners, onTick and onCountdownFinish all call ttsManager.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first countdown starts as soon as the view is built and runs the full duration, in
        // 100 ms ticks.
        long durationNew = duration * 1000;
        new CountDownTimer(durationNew, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Remaining time as a percentage of the total duration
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
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only restarts the GIF. It leaves isPaused as it is, so after coming back the countdown
        // stays paused until continue is tapped.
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
        // Leaving the screen pauses the countdown through the shared flag.
        isPaused = true;
    }

    /**
     * Empties the bar, plays the whistle unless "pito" is false, announces the next exercise when
     * voice is on, then moves to P11.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String alo = getResources().getString(R.string.pausa);
            String ejer = ejercicioNext;

            ttsManager.initQueue(alo + ejer);
        }
        loadFragment(new P11());
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached, because getActivity() supplies the manager. The
        // replace is committed asynchronously.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
