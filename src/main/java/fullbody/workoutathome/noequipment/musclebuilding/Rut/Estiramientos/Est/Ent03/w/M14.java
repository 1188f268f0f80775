/*
 * Runs one timed exercise step for entry 14 of WEnt03: it shows that entry's name and GIF and
 * counts down WEnt03.timeSerie seconds on a text timer and a progress bar. Button clicks and
 * onPause steer the countdown through the isPaused and isCanceled flags and the timeRemaining
 * field, because each timer is a local that cancels itself on a tick once a flag is set. Continue
 * starts a fresh timer from timeRemaining. When a countdown ends, or on the right button, the
 * screen moves to P15; the left button moves to P14, with optional spoken and whistle cues.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent03.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent03.WEnt03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent03.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent03.p.P15;

public class M14 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Seconds per exercise, parsed from WEnt03.timeSerie. Progress uses duration*10 as its
     * divisor, so 20 gives 200.
     */
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * True after pause, info, left, right or onPause, and false again only after continue. A tick
     * that sees it true cancels its timer.
     */
    private boolean isPaused = false;
    /**
     * Raised by left and right only, right before the fragment is replaced, and cleared by
     * continue.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds remaining at the last unpaused tick. Continue restarts from here, and the value
     * is 0 before any tick has run.
     */
    private long timeRemaining = 0;
    String ejercicio, desc, gif, video;
    /**
     * The next exercise's name, spoken by the right button and by onCountdownFinish.
     */
    String ejercicioNext;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Entry 14's data and entry 15's name are copied from WEnt03's static fields at view
        // creation.
        ejercicio = WEnt03.ejercicio14;
        desc = WEnt03.desc14;
        gif = WEnt03.gif14;
        video = WEnt03.video14;
        ejercicioNext = WEnt03.ejercicio15;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // These locals pin the values that the info listener sends as extras to DetailActCls.
        String finalTitulo = ejercicio;
        String finalDesc = desc;
        String finalGif = gif;
        String finalVideo = video;

        ImageView ejer14 = view.findViewById(R.id.ejer14);
        ejer14.setImageResource(R.drawable.ic_tool_8);
        // The params object is edited before the first layout pass of the freshly inflated view,
        // so the 100-pixel height applies without calling setLayoutParams.
        ViewGroup.LayoutParams params = ejer14.getLayoutParams();
        params.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pausing here makes the running timer cancel at its next tick while the detail
                // screen is open, and continue resumes from timeRemaining.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalTitulo);
                intent.putExtra("desc", finalDesc);
                intent.putExtra("gif", finalGif);
                intent.putExtra("video", finalVideo);
                startActivity(intent);
            }
        });
        // Missing "voz" or "pito" keys read as true, so both cues are on by default.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timeSerie makes parseInt throw NumberFormatException during view creation.
        duration = Integer.parseInt(WEnt03.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                // Restablecer la variable isCanceled en false al comenzar un nuevo temporizador
                isCanceled = false;
                // The old timer has already cancelled itself, so continue builds a new one. Paused
                // at 8,700 ms, it runs 8.7 s, and the progress divisor still uses the full
                // duration, so the bar picks up where it stopped.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Example with duration 20 (divisor 200): 10,000 ms left gives 50 and
                            // 20,000 ms gives 100.
                            progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));
                            // Actualizar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_weiter);
                    // ttsManager is created later in onCreateView, but clicks are only handled
                    // after onCreateView returns, so it is set by then.
                    ttsManager.initQueue(msg);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(msg);
                }
                // The running timer cancels at its next tick, and the time left stays in
                // timeRemaining.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Raising both flags lets the current countdown cancel itself rather than keep
                // ticking after the replacement.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.pausa);
                    // The spoken text is the pausa string followed directly by the current
                    // exercise's name.
                    msg += ejercicio;
                    ttsManager.initQueue(msg);
                }
                loadFragment(new P14());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.pausa);
                    msg += ejercicioNext;
                    ttsManager.initQueue(msg);
                }
                loadFragment(new P15());
            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees reverses the end that it fills from.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Inicializar el temporizador-------------
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));
                    // Actualizar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // Because the timer is not stored in a field, it can only be stopped from
                    // inside its own tick.
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };
        countDownTimer.start();
        return view;
    }
    /**
     * Called from the onFinish of either timer. It empties the bar regardless of the last tick,
     * whistles if "pito" is set, speaks the pausa string plus the next exercise if "voz" is set,
     * and then loads P15.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String msg = getResources().getString(R.string.pausa);
            msg += ejercicioNext;
            ttsManager.initQueue(msg);
        }
        loadFragment(new P15());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF animation restarts. The countdown stays paused until continue is pressed.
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
        // Leaving the screen marks the countdown paused, so it stops at its next tick.
        isPaused = true;
    }

    /**
     * Swaps the fragment in content_main. The fragment must still be attached, since getActivity()
     * is dereferenced.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
