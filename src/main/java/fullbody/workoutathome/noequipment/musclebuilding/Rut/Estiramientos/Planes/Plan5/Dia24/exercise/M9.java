/*
 * Runs the timed screen for the 09 exercise of the day, reading its name, description, GIF, video
 * and the shared duration from static Dia24 fields. The countdown and the click handlers share
 * isPaused, isCanceled and timeRemaining: a tick that sees either flag set cancels its timer, and
 * continue starts a fresh timer from the saved time. Finishing or tapping forward replaces this
 * fragment with P10 and tapping back with P9, both through loadFragment. The whistle and speech
 * depend on the "pito" and "voz" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia24.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia24.Dia24;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia24.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia24.p.P9;

public class M9 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds from Dia24.timeSerie; besides the start time it is the divisor that turns remaining
     * milliseconds into progress.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Cleared only by continue; pause, info, navigation and onPause all set it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the back and forward buttons, so a running timer stops at its next tick.
     */
    private boolean isCanceled = false;
    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;
    /**
     * Remaining milliseconds from the last unpaused tick; 0 until the first one, and the start
     * value for continue.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia24.ejercicio09;
        desc = Dia24.desc09;
        gif = Dia24.gif09;
        video = Dia24.video09;
        ejercicioNext = Dia24.ejercicio10;
        TextView titleTextView = view.findViewById(R.id.titulo);
        titleTextView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final locals captured by the info listener, fixed at view creation.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView ejer = view.findViewById(R.id.ejer9);
        ejer.setImageResource(R.drawable.ic_tool_8);
        // Changes the height to 100 pixels on the icon's existing layout params.
        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        params.height = 100;
        LinearLayout infoLayout = view.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the GIF and countdown before opening details; returning does not resume
                // them, continue does.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // "voz" and "pito" are read from default preferences with true as the fallback.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //time countdown
        duration = Integer.parseInt(Dia24.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                // Clearing both flags first matters: otherwise the new timer would cancel itself
                // at its first tick.
                isCanceled = false;
                startCountdown(timeRemaining);

                //si la voz esta activada
                if(sharedPref.getBoolean("voz", true)) {
                    String ejercicio = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(ejercicio);
                }
            }
        });
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();

                //si la voz esta activada
                if(sharedPref.getBoolean("voz", true)) {
                    String ejercicio = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ejercicio);
                }

                isPaused = true;
            }
        });
        ImageView before = view.findViewById(R.id.left);
        before.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // Both flags set, so the current timer's next tick cancels it after this fragment
                // is replaced.
                isCanceled = true;

                //si la voz esta activada
                if(sharedPref.getBoolean("voz", true)) {
                    String ejercicio = getResources().getString(R.string.pausa);
                    String ejercicioBack = M9.this.ejercicio;
                    // Speaks the pausa string immediately followed by this exercise's own name.
                    ttsManager.initQueue(ejercicio + ejercicioBack);
                }

                P9 another = new P9();
                loadFragment(another);
            }
        });

        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                //si la voz esta activada
                if(sharedPref.getBoolean("voz", true)) {
                    String ejercicio = getResources().getString(R.string.pausa);
                    String ejercicioNext = M9.this.ejercicioNext;
                    // Announces Dia24.ejercicio10, the name this fragment holds as next.
                    ttsManager.initQueue(ejercicio + ejercicioNext);
                }

                P10 another = new P10();
                loadFragment(another);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // A 180-degree rotation makes the bar shrink from the other end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Listeners touch ttsManager only on click, after the view is returned, so it is ready by
        // then.
        ttsManager.init(getContext());

        // For a timeSerie of "45": 45 * 1000 = 45000 ms.
        long initialTime = duration * 1000;
        startCountdown(initialTime);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF starts in onStart and stops in onStop and onPause.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        // The countdown is halted only by the flag and stays halted after resume until continue is
        // tapped.
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true; // Pause the countdown if the fragment is paused
    }

    private void startCountdown(long initialTime) {
        // Builds a new helper timer with interval 100 per call; a paused timer is never resumed, a
        // new one replaces it.
        CountDownTimer countdownTimer = new CountDownTimer(initialTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates: 8999 ms shows 8.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percent left: with duration 45, 45000 / 450 = 100 at start and 9000 / 450 =
                    // 20 later.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Updated only while running, so a pause leaves the last shown time for
                    // continue.
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelling inside onTick keeps timeRemaining at its last running value.
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        countdownTimer.start();
    }

    private void onCountdownFinish() {
        // Clears the bar, then whistles, announces and moves to P10 like the forward button.
        progressBar.setProgress(0);

        if(sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        //si la voz esta activada
        if(sharedPref.getBoolean("voz", true)) {
            String ejercicio = getResources().getString(R.string.pausa);
            String ejercicioNext = this.ejercicioNext;
            ttsManager.initQueue(ejercicio + ejercicioNext);
        }

        P10 next = new P10();
        loadFragment(next);
    }

    public void loadFragment(Fragment fragment) {
        // Requires getActivity() to be non-null; replaces whatever is in content_main, with no
        // back-stack entry.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
