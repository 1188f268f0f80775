/*
 * Drives the sixth timed exercise of the Dia23 sequence. onCreateView loads exercise 6's texts and
 * media from Dia23 statics, shows them and starts a countdown of timeSerie seconds. The countdown
 * and the button handlers coordinate through isPaused, isCanceled and timeRemaining: any flag
 * stops the live timer on its next tick, and continuar starts a new timer from the stored
 * remainder. Finishing the countdown or tapping right replaces the screen with P7; left replaces
 * it with P6.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia23.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia23.Dia23;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia23.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia23.p.P7;

public class ExerciseFragment6 extends Fragment {

    private SharedPreferences sharedPref;
    /**
     * Read from Dia23 in onCreateView; ejercicioNext is only spoken, after the pausa string.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private TTSManager ttsManager = null;
    /**
     * Series length in seconds from Dia23.timeSerie; parseInt throws if the string is not a
     * decimal integer.
     */
    private int duration;
    /**
     * The timers live only in local variables, so a running one is stopped solely by seeing this
     * flag or isCanceled on a tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remainder captured by the latest unpaused tick and reused by continuar; it is 0 before any
     * tick has run.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia23.ejercicio06;
        desc = Dia23.desc06;
        gif = Dia23.gif06;
        video = Dia23.video06;
        ejercicioNext = Dia23.ejercicio07;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Fixed copies used by the info listener, so the detail activity receives the values read
        // at this moment.
        final String ejercicioFinal = ejercicio;
        final String descFinal = desc;
        final String gifFinal = gif;
        final String videoFinal = video;

        ImageView ejer6 = rootView.findViewById(R.id.ejer6);
        ejer6.setImageResource(R.drawable.ic_tool_8);
        // Edited in place before the first layout pass, so the icon is laid out 100 px tall.
        ViewGroup.LayoutParams params = ejer6.getLayoutParams();
        params.height = 100;

        LinearLayout infoButton = rootView.findViewById(R.id.info);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pausing before launching DetailActCls keeps the countdown frozen until continuar
                // is tapped.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicioFinal);
                intent.putExtra("desc", descFinal);
                intent.putExtra("gif", gifFinal);
                intent.putExtra("video", videoFinal);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());
        duration = Integer.parseInt(Dia23.timeSerie);

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // A new timer starts from the stored remainder, e.g. a pause at 8,400 ms resumes
                // with an 8,400 ms timer.
                long timeRemaining2 = timeRemaining;

                CountDownTimer timer2 = new CountDownTimer(timeRemaining2, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Whole seconds remaining, rounded down: 4,999 ms shows 4.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // percent of the series still left
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // With duration 20, 10,000 ms left gives 10000 / 200 = 50.
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Stops this timer on the first tick after a pause or navigation.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };

                timer2.start();

                // Speech is on unless the voz preference is saved as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String speech = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(speech);
                }
            }
        });

        ImageView suspender = rootView.findViewById(R.id.pausa);
        suspender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String speech = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speech);
                }
                isPaused = true;
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Left speaks this exercise's name; right and the automatic advance speak the
                    // next one's.
                    String speech = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(speech);
                }
                // Without the flags, this screen's timer would keep ticking after the replace and
                // could fire onCountdownFinish.
                loadFragment(new P6());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String speech = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(speech);
                }
                loadFragment(new P7());
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the decreasing progress empties toward the other end.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        // Set up after the listeners, which is fine because clicks only arrive after the view is
        // returned.
        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());

        // Converts seconds to the timer's milliseconds, e.g. 45 becomes 45,000.
        final long duration2 = duration * 1000;

        CountDownTimer timer = new CountDownTimer(duration2, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // percent of the series still left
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

        // The countdown begins at once; the GIF animation starts separately in onStart.
        timer.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; a countdown paused by onPause resumes only through continuar.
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
        // Any trip away from the screen freezes the timer on its next tick.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Cleared explicitly because the final tick need not have shown 0.
        progressBar.setProgress(0);
        // The whistle depends on pito and the speech on voz, both true by default.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String speech = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(speech);
        }
        // Advances to P7, the same target as the right button.
        loadFragment(new P7());
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached; commit queues the replacement of content_main's
        // current fragment.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
