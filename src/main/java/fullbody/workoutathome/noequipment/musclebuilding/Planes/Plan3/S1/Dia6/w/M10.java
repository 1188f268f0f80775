/*
 * Runs one timed exercise screen. It reads exercise ten's title, description, GIF and video from
 * static fields of Dia06ActTime, shows the GIF, and starts a countdown of timeSerie seconds as
 * soon as the view is created. The flags isPaused and isCanceled and the field timeRemaining are
 * shared by every timer and click handler. Pause, info and navigation clicks only set these flags,
 * and a running timer cancels itself on its next tick when it sees them. Continue builds a fresh
 * timer from the saved time. A finished countdown or an arrow tap optionally whistles or speaks,
 * then swaps this fragment out of R.id.content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia6.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia6.Dia06ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia6.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia6.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M10 extends Fragment {

    String ejercicio, ejercicioNext, desc, video, gif;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Series length in whole seconds; both the millisecond total and the progress divisor are
     * derived from it.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Set by pause, info, the arrows and onPause; each live timer checks it on every tick and
     * cancels itself instead of updating the screen.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, so a timer still running after navigation stops writing to
     * this fragment's views; continue clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; continue uses it as the length of the
     * resumed countdown.
     */
    private long timeRemaining = 0;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // The static fields must already be filled in Dia06ActTime before this view is built;
        // ejercicioNext is the name announced when moving on.
        ejercicio = Dia06ActTime.ejercicio10;
        desc = Dia06ActTime.desc10;
        gif = Dia06ActTime.gif10;
        video = Dia06ActTime.video10;
        ejercicioNext = Dia06ActTime.ejercicio11;

        TextView txtTitulo = view.findViewById(R.id.titulo);
        txtTitulo.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        // Its height is then set to 100 raw pixels, because LayoutParams heights are not scaled by
        // screen density.
        ImageView img10 = view.findViewById(R.id.ejer10);
        img10.setImageResource(R.drawable.ic_tool_8);
        // Configurar altura del ImageView
        img10.getLayoutParams().height = 100;

        LinearLayout btnInfo = view.findViewById(R.id.info);
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Setting isPaused makes the current countdown cancel on its next tick, so the
                // series waits for continue after the detail screen.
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

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timeSerie is null or not a plain
        // integer string, which fails view creation.
        duration = Integer.parseInt(Dia06ActTime.timeSerie);

        ImageView begin = view.findViewById(R.id.continuar);
        begin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The local shadows the field, so the new timer runs only for the time saved by
                // the last unpaused tick, not the full series.
                long timeRemaining = M10.this.timeRemaining;
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress stays on the full-series scale: with duration 30 the
                            // divisor is 300, so 30000 ms gives 100 and a resume at 12000 ms
                            // carries on from 40.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            M10.this.timeRemaining = millisUntilFinished;
                        } else {
                            // Paused or cancelled: the timer stops itself, and timeRemaining keeps
                            // the last value from an unpaused tick.
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();
                // The voz preference defaults to true, so speech stays on unless it was stored as
                // false.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
            }
        });

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
                // The running timer sees this flag on its next tick and cancels, keeping
                // timeRemaining for continue.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set before the swap, so the live countdown stops updating and
                // cancels on its next tick.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String eje = ejercicio;
                    // The pausa string is joined straight onto this exercise's own name, with no
                    // separator added here.
                    ttsManager.initQueue(pausa + eje);
                }
                loadFragment(new P10());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String eje = ejercicioNext;
                    // Announces the next exercise, as onCountdownFinish does.
                    ttsManager.initQueue(pausa + eje);
                }
                loadFragment(new P11());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar drains toward the opposite side as progress falls.
        progressBar.setRotation(180);
        // textView and progressBar must be assigned before timer.start() below, because the first
        // tick writes to them.
        textView = view.findViewById(R.id.timer);
        // Created after the click handlers are registered; they only run on a later click, so
        // ttsManager is set by then.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The local long shadows the int field: a timeSerie of 45 gives 45000 ms.
        long duration = 1000 * M10.this.duration;
        CountDownTimer timer = new CountDownTimer(duration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (M10.this.duration * 10));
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
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; after onPause the countdown stays paused until continue is
        // tapped.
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
        // Leaving the screen pauses the running timer on its next tick while timeRemaining keeps
        // its position.
        isPaused = true;
    }

    /**
     * Clears the bar, whistles unless pito is stored false, announces the next exercise unless voz
     * is false, then moves to P11.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String eje = ejercicioNext;
            ttsManager.initQueue(pausa + eje);
        }
        loadFragment(new P11());
    }

    /**
     * Replaces the host activity's R.id.content_main content without adding to the back stack;
     * getActivity() needs the fragment attached, and commit() schedules the change rather than
     * applying it at once.
     */
    public void loadFragment(Fragment fragment){
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main,fragment);
        ft.commit();
    }
}
