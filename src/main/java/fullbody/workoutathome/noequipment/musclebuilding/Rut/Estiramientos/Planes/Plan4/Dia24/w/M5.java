/*
 * Runs one timed exercise of Dia24, slot 05, with its title, animated GIF, a countdown text and a
 * progress bar, plus optional voice prompts ("voz") and a whistle ("pito"). onCreateView reads the
 * exercise data from Dia24's static fields, wires the buttons and starts a countdown of
 * Dia24.timeSerie seconds that ticks every 100 ms. The countdown and the buttons share isPaused,
 * isCanceled and timeRemaining. A running timer cancels itself on its first tick after either flag
 * is set, and the resume button starts a fresh timer from the last saved timeRemaining. A finished
 * countdown or the right button replaces the screen with P6, and the left button replaces it with
 * P5.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia24.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia24.Dia24;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia24.pause.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia24.p.P6;

public class M5 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Exercise length in whole seconds, parsed from Dia24.timeSerie. It is also the base of the
     * progress divisor, so it stays the full length even after a resume.
     */
    private int duration;
    String ejercicio, desc, gif, video, ejercicioNext;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by the info, pause, left and right buttons and by onPause. Both timers check it on each
     * tick, and that check is the only way a running countdown stops here.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, which leave the screen. Resume clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last live tick, read by the resume button as its new timer length.
     * It stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia24.ejercicio05;
        desc = Dia24.desc05;
        gif = Dia24.gif05;
        video = Dia24.video05;
        ejercicioNext = Dia24.ejercicio06;

        final TextView cardioTitle = root.findViewById(R.id.titulo);
        cardioTitle.setText(ejercicio);

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView tool = root.findViewById(R.id.ejer5);
        tool.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = tool.getLayoutParams();
        // Height in pixels, written into the view's own layout params before its first layout
        // pass, so no setLayoutParams call is needed.
        params.height = 100;

        LinearLayout infoSerie = root.findViewById(R.id.info);

        infoSerie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the workout. The running timer cancels itself
                // on its next tick and keeps timeRemaining, so resume can carry on from there.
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

        // Dia24.timeSerie must be an integer string of seconds. parseInt throws on anything else,
        // and a value of 0 would make the progress division in onTick divide by zero.
        duration = Integer.parseInt(Dia24.timeSerie);

        // Accion botón play/inicio GUI
        ImageView start = root.findViewById(R.id.continuar);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // This local shadows the field. The tick code reads M5.this.duration so progress
                // stays relative to the full exercise, not to what was left. Example: a 30 s
                // exercise paused at 12000 ms gets a 12000 ms timer whose first tick shows 12000 /
                // 300 = 40.
                final long duration = timeRemaining;
                // New CountDown -> onTick & onFinish
                new CountDownTimer(duration, 100) {
                    @Override
                    public void onTick(long l) {
                        if (!isPaused && !isCanceled) {
                            // Whole seconds, truncated: 2950 ms shows "2".
                            textView.setText(String.valueOf(l / 1000));
                            // Remaining ms divided by (seconds × 10) gives percent left. For 30 s,
                            // 30000 / 300 = 100 at the start and 15000 / 300 = 50 halfway.
                            int procentage = (int) (l / (M5.this.duration * 10));
                            progressBar.setProgress(procentage);
                            // Guarda el tiempo restante
                            timeRemaining = l;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // ttsManager is only assigned further down in onCreateView, but clicks are handled
                // after onCreateView returns, so it is set by then.
                if (sharedPref.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(s);
                }
            }
        });

        // Accion botón pausa/inicio GUI
        ImageView pause = root.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(s);
                }
                // The timer is not stopped here directly. It sees the flag and cancels itself
                // within one 100 ms tick, with timeRemaining holding the last value.
                isPaused = true;
            }
        });

        // Accion botón izquierda cancelar GUI
        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so the countdown stops rather than finishing behind the new
                // screen. The prompt is the "pausa" text followed by this exercise's name, and the
                // screen goes back to P5.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.pausa);
                    s += ejercicio;
                    ttsManager.initQueue(s);
                }
                Fragment newFragment = new P5();
                loadFragment(newFragment);
            }
        });

        // Accion botón derecha cancelar GUI
        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Skipping ahead behaves like an early finish. It announces the next exercise and
                // goes to P6, the same target as onCountdownFinish, but without the whistle.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.pausa);
                    s += ejercicioNext;
                    ttsManager.initQueue(s);
                }
                Fragment newFragment = new P6();
                loadFragment(newFragment);
            }
        });

        progressBar = root.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains from the opposite side as its value falls toward
        // 0.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        // init TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The full length in milliseconds, for example 30 s becomes 30000.
        final long duration = this.duration * 1000;
        // New CountDown -> onTick & onFinish
        new CountDownTimer(duration, 100) {
            @Override
            public void onTick(long l) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(l / 1000));
                    int procentage = (int) (l / (M5.this.duration * 10));
                    progressBar.setProgress(procentage);
                    // Guarda el tiempo restante
                    timeRemaining = l;
                } else {
                    // Detenemos el temporizador
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return root;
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
        // Leaving the screen pauses the countdown. onStart only restarts the GIF, so after
        // returning the user must press resume to continue timing.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Called from either timer's onFinish. It clears the bar, whistles if "pito" is on
        // (default true), speaks "pausa" text plus the next exercise's name if "voz" is on, then
        // replaces this screen with P6.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String s = getResources().getString(R.string.pausa);
            s += ejercicioNext;
            ttsManager.initQueue(s);
        }
        Fragment newFragment = new P6();
        loadFragment(newFragment);
    }

    public void loadFragment(Fragment fragment) {
        // The fragment must still be attached, since getActivity() supplies the fragment manager.
        // Whatever sits in content_main is replaced by the given fragment.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
