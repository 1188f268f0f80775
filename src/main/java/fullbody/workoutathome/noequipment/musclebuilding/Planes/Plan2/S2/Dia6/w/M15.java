/*
 * Runs the last timed exercise step of a workout day. It shows exercise 15's name and GIF from
 * static fields of Dia06ActTime, counts down a set number of seconds on a text view and a rotated
 * progress bar, and hides the next arrow. Pausing, the info panel and onPause set isPaused, which
 * the running timer checks on every tick to cancel itself, while timeRemaining keeps its last
 * value for the continue button's new timer. The left arrow returns to P15. When time runs out,
 * the end text is shown and may be spoken, and MFinal replaces this fragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia6.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia6.Dia06ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia6.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia6.exercise.MFinal;

public class M15 extends Fragment {
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Unlike the earlier steps there is no next-exercise name, since finishing leads to MFinal.
     */
    String ejercicio, desc, gif, video;
    private SharedPreferences sharedPref;
    /**
     * Seconds for the countdown, parsed from Dia06ActTime.timeSerie and used by every tick to
     * scale the bar.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Checked on every tick; a running timer cancels itself once this or isCanceled is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left arrow, which leaves this step; continue clears it.
     */
    private boolean isCanceled = false;
    /**
     * The last remaining time a tick displayed, in milliseconds; continue restarts from here.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read once when the view is built, so later reassignments of these static fields do not
        // show here.
        ejercicio = Dia06ActTime.ejercicio15;
        desc = Dia06ActTime.desc15;
        gif = Dia06ActTime.gif15;
        video = Dia06ActTime.video15;

        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Captured by the info listener and sent to DetailActCls as the titulo, desc, gif and
        // video extras.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView ejerImage = (ImageView) view.findViewById(R.id.ejer15);
        ejerImage.setImageResource(R.drawable.ic_tool_8);
        // The height is set in pixels on the existing layout params before layout.
        ejerImage.getLayoutParams().height = 100;

        LinearLayout move = view.findViewById(R.id.info);
        move.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                // Viewing the details pauses the step; the user resumes with continue.
                gifImageView.stopAnimation();
                isPaused = true;

                final Intent openDetail_intent = new Intent(getContext(), DetailActCls.class);
                openDetail_intent.putExtra("titulo", titu);
                openDetail_intent.putExtra("desc", des);
                openDetail_intent.putExtra("gif", g);
                openDetail_intent.putExtra("video", v);
                startActivity(openDetail_intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Must be set before any tick runs; parseInt throws NumberFormatException if timeSerie is
        // not a whole number.
        duration = Integer.parseInt(Dia06ActTime.timeSerie);

        ImageView ImageContinuar = (ImageView) view.findViewById(R.id.continuar);
        ImageContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resuming creates a new timer for the cached remainder.
                long millisLeft = timeRemaining;
                new CountDownTimer(millisLeft, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // update UI with remaining time
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of time left: with duration 20, 5000 ms left gives 5000 /
                            // 200 = 25.
                            int counter = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(counter);
                            // cache remaining time
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Voice cues play unless "voz" is stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String nota = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(nota);
                }
            }
        });
        ImageView ImagePause = (ImageView) view.findViewById(R.id.pausa);
        ImagePause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String nota = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(nota);
                }
                isPaused = true;

            }
        });

        ImageView prev = view.findViewById(R.id.left);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags make the running timer cancel itself on its next tick once P15 has
                // replaced this fragment.
                isPaused = true;
                isCanceled = true;


                if (sharedPref.getBoolean("voz", true)) {
                    String nota = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(nota + ejercicio);
                }

                Fragment fragment = new P15();
                loadFragment(fragment);
            }
        });

        ImageView next = view.findViewById(R.id.right);
        // This is the last step, so there is no next arrow and the only way forward is the
        // countdown finishing.
        next.setVisibility(View.GONE);

        // Referencias a las vistas de progressbar y textview

        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a turn, the bar empties from the opposite end as its value drops to 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Inicializar el TTS manager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Cuenta atrás con progressbar

        long millis = duration * 1000;
        // The countdown starts immediately with the full duration, such as 20000 ms for 20
        // seconds.
        new CountDownTimer(millis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // update UI with remaining time
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int counter = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(counter);
                    // cache remaining time
                    timeRemaining = millisUntilFinished;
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
        // Only the GIF restarts; the countdown waits for continue.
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
        // Pauses the step when the fragment leaves the foreground, with no spoken cue.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Controlar lo que sucede al finalizar el fragmento actual

        progressBar.setProgress(0);

        // The end text replaces the seconds readout, and the GIF is stopped before the fragment
        // changes.
        textView.setText(R.string.end);
        gifImageView.stopAnimation();

        if (sharedPref.getBoolean("pito", true)) {
            // Plays unless "pito" is stored as false.
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            // The same end string that is displayed is also spoken.
            String nota = getResources().getString(R.string.end);

            ttsManager.initQueue(nota);
        }

        // MFinal follows the last exercise instead of another exercise step.
        Fragment fragment = new MFinal();
        loadFragment(fragment);
    }

    public void loadFragment(Fragment fragment) {
        // Replaces the fragment in content_main. The fragment must still be attached for
        // getActivity(), and commit schedules the change rather than running it immediately.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }
}
