/*
 * Runs one timed exercise step. onCreateView reads exercise 10's title, description, gif and
 * video, plus exercise 11's title, from static fields of Dia22. It then wires the buttons and
 * starts a countdown of Dia22.timeSerie seconds. The countdown and the buttons share isPaused,
 * isCanceled and timeRemaining: each running timer checks the two flags on every 100 ms tick and
 * cancels itself once either is set, and the continue button starts a fresh timer from
 * timeRemaining. When the countdown ends, or right is tapped, loadFragment swaps in P11; left
 * swaps in P10.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia22.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia22.Dia22;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia22.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia22.p.P11;

public class M10 extends Fragment {

    private GifImageView gifImageView;
    /**
     * Assigned in onCreateView only after the click listeners are attached; the listeners read it
     * only when clicked, and by then it is set.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    private ProgressBar progressBar;
    /**
     * Length of one run in seconds. It scales both the timer (duration * 1000 ms) and the progress
     * divisor (duration * 10).
     */
    private int duration;
    private TextView textView;
    String ejercicio,desc,gif,video,ejercicioNext;

    /**
     * Set by pause, info, left, right and onPause. A running timer checks it on each tick and
     * cancels itself, so no timer keeps the time moving once this is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right, which leave this fragment; continue clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran while unpaused; continue restarts from this
     * value. It stays 0 until a first tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View x = inflater.inflate(R.layout.fragment_clase_ejercicio,container,false);

        // Index 10 is this step; ejercicioNext uses index 11 and is spoken when moving forward.
        ejercicio = Dia22.ejercicio10;
        desc = Dia22.desc10;
        gif = Dia22.gif10;
        video = Dia22.video10;
        ejercicioNext = Dia22.ejercicio11;
        TextView titulo = x.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = x.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Copied into final locals so the anonymous listener can use them; the detail screen gets
        // the values read here.
        final String finalTitulo = ejercicio;
        final String finalDesc = desc;
        final String finalgif = gif;
        final String finalVideo = video;

        ImageView infoImg = x.findViewById(R.id.ejer10);
        infoImg.setImageResource(R.drawable.ic_tool_8);
        // The height is set in pixels through the existing layout params, after ic_tool_8 replaces
        // the image of the ejer10 view.
        infoImg.getLayoutParams().height = 100;

        LinearLayout info = x.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stopping the gif and setting isPaused halts the countdown while DetailActCls is
                // in front.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo",finalTitulo);
                intent.putExtra("desc",finalDesc);
                intent.putExtra("gif",finalgif);
                intent.putExtra("video",finalVideo);

                startActivity(intent);
            }
        });

        // Preference configuration
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String fut = Dia22.timeSerie;
        // Integer.parseInt throws NumberFormatException if timeSerie is not a whole number. A
        // value of 0 makes duration * 10 zero, and the tick division then fails.
        duration = Integer.parseInt(fut);

        ImageView continuar = x.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are cleared before the new timer starts; otherwise its first tick
                // would see them and cancel at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Reanudar el temporizador desde donde se quedó
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Integer division truncates, so 14999 ms shows as 14.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the percentage of time left: with duration 30 the
                            // divisor is 300, so 15000 ms gives 50 and 3000 ms gives 10.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Reaching zero runs the same move to P11 as a right tap, plus the
                        // whistle.
                        onCountdownFinish();
                    }
                }.start();
                // The voz preference defaults to true when absent, so speech stays on unless it
                // was stored as false.
                if (sharedPref.getBoolean("voz",true)) {
                    final String welc = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(welc);
                }
            }
        });

        ImageView pausa = x.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz",true)) {
                    final String welc = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(welc);
                }
                // Only the flag is set, because no reference to the timer is kept; the timer's own
                // next tick cancels it.
                isPaused = true;
            }
        });

        ImageView left = x.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes the old timer cancel on its next tick instead of
                // reaching onFinish after this fragment is replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    final String welc = getResources().getString(R.string.pausa);
                    // Speaks the pausa string followed by this step's own name, since left moves
                    // to P10 rather than forward.
                    ttsManager.initQueue(welc + ejercicio);
                }

                P10 nextFrag = new P10();
                loadFragment(nextFrag);
            }
        });

        ImageView right = x.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    final String welc = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(welc + ejercicioNext);
                }

                P11 nextFrag = new P11();
                loadFragment(nextFrag);
            }
        });

        progressBar = x.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar shrinks toward the opposite end as progress falls.
        progressBar.setRotation(180f);
        textView = x.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds: 30 becomes 30000.
        int durationSerie = duration * 1000;
        // Inicializar el temporizador
        new CountDownTimer(durationSerie, 100) {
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
        }.start();

        return x;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts here. The countdown stays halted until continue is tapped, because
        // onPause left isPaused set.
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
        // Halts the countdown whenever the fragment loses the foreground, including when
        // DetailActCls opens.
        isPaused= true;
    }

    private void onCountdownFinish() {
        // Establecer el progreso en 0%
        progressBar.setProgress(0);

        // The pito preference, true by default, controls the whistle.
        if (sharedPref.getBoolean("pito",true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz",true)) {
            final String welc = getResources().getString(R.string.pausa);
            ttsManager.initQueue(welc + ejercicioNext);
        }

        P11 nextFrag = new P11();
        loadFragment(nextFrag);
    }

    /**
     * Replaces the content of content_main in the host activity with the given fragment.
     * getActivity() must be non-null, so this works only while the fragment is attached. commit
     * schedules the change rather than running it at once.
     */
    public void loadFragment(Fragment fragment){

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main,fragment);
        transaction.commit();
    }
}
