/*
 * Shows one timed exercise using the 05 set of Dia06ActTime fields: title, description, GIF and
 * video. It loads the GIF with Glide and starts a countdown of timeSerie seconds. The countdown
 * and the pause, resume, info and arrow buttons share the isPaused and isCanceled flags and
 * timeRemaining. Each tick updates the seconds label and progress bar only while both flags are
 * false; otherwise the timer cancels itself, and resuming starts a new timer from timeRemaining.
 * When time runs out, or the right arrow is tapped, the fragment is replaced by P6 and ejercicio06
 * is announced; the left arrow goes to P5.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia6.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia6.Dia06ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia6.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia6.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M5 extends Fragment {
    /**
     * Read from the 05 entries of Dia06ActTime on every onCreateView; ejercicioNext holds the 06
     * title, spoken when leaving for P6.
     */
    String ejercicio,desc,gif,video,ejercicioNext;

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Set length in whole seconds, parsed from Dia06ActTime.timeSerie; it sets both the first
     * timer's span and the progress scaling.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, the arrows and onPause. A timer that sees it true on its next tick
     * cancels itself, so stopping takes effect within one 100 ms interval.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows before navigating away, and cleared again by resume.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran while active; resume restarts from here, so
     * it stays 0 until such a tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia06ActTime.ejercicio05;
        desc = Dia06ActTime.desc05;
        gif = Dia06ActTime.gif05;
        video = Dia06ActTime.video05;
        ejercicioNext = Dia06ActTime.ejercicio06;

        TextView titleTextView = view.findViewById(R.id.titulo);
        titleTextView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide fills the view from the gif string; the GifImageView animation is started and
        // stopped separately in onStart, onStop, pause and resume.
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies fix the values read above for the info listener below.
        final String titu,des,g,v;
        titu=ejercicio;
        des=desc;
        g=gif;
        v=video;

        // Marks the ejer5 slot of the shared layout with ic_tool_8; the height of 100 set below is
        // in raw pixels, not dp.
        ImageView imageView1 = view.findViewById(R.id.ejer5);
        imageView1.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams lp1 = imageView1.getLayoutParams();
        lp1.height = 100;

        LinearLayout linyout = view.findViewById(R.id.info);
        linyout.setOnClickListener(new View.OnClickListener() {
            // The parameter is named clicked because v is already the final video copy this
            // listener reads.
            @Override
            public void onClick(View clicked) {
                gifImageView.stopAnimation();
                // Only pauses: the countdown stops on its next tick and stays stopped until
                // continuar is tapped after returning.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });
        // Default preferences hold the voz and pito switches; both read as true when never set.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException unless timeSerie is a plain integer string; for
        // example, "30" gives 30.
        duration = Integer.parseInt(Dia06ActTime.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are cleared before the new timer starts, so its first tick is not
                // cancelled on arrival.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Reanudar desde el tiempo pausado
                long tiempoReanudar = timeRemaining;

                // Iniciar el temporizador con el tiempo restante
                new CountDownTimer(tiempoReanudar, 100) {
                    // Same tick logic as the first timer, but counting from timeRemaining: pausing
                    // with 12400 ms left resumes a 12400 ms countdown that shows 12.
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Guardar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Si está en pausa o cancelado, detener el contador
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String weiterText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiterText);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The running timer notices the flag on its next tick, and timeRemaining keeps the
                // last active value.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pausaText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausaText);
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags go up before the replace, so the running timer stops at its next tick
                // instead of running on after this fragment is gone.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the current exercise by joining the pausa string and ejercicio
                    // with no separator.
                    String comienzaText = getResources().getString(R.string.pausa);
                    String newActivityName = ejercicio;
                    String comienzaTextWithActivityName = comienzaText + newActivityName;
                    ttsManager.initQueue(comienzaTextWithActivityName);
                }
                P5 fragment = new P5();
                loadFragment(fragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Same prefix as the left arrow, followed by ejercicioNext, matching what
                    // onCountdownFinish says.
                    String comienzaText = getResources().getString(R.string.pausa);
                    String newActivityName = ejercicioNext;
                    String comienzaTextWithActivityName = comienzaText + newActivityName;
                    ttsManager.initQueue(comienzaTextWithActivityName);
                }
                P6 fragment = new P6();
                loadFragment(fragment);
            }
        });

        // The bar and label must be found before the timer below starts, since every tick writes
        // to them.
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the filled part shrinks toward the opposite end as progress
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Created after the listeners are attached; this is enough because they read the field
        // only when tapped, after onCreateView returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Iniciar el temporizador
        long millisInFuture = duration * 1000;
        // Ticks every 100 ms over duration * 1000 ms, but the label changes once a second because
        // it shows millisUntilFinished / 1000; for example, 29950 shows 29.
        long countDownInterval = 100;
        // Started on every onCreateView, so a recreated view counts from the full duration, not
        // from timeRemaining.
        new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Scales to percent of the set: with duration 30, 30000 ms left gives 30000 /
                    // 300 = 100, and 15000 ms gives 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // Si está en pausa o cancelado, detener el contador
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
        // Only the GIF restarts here; a timer stopped by onPause stays stopped until continuar is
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
        // Leaving the foreground also halts the countdown through the shared flag.
        isPaused=true;
    }

    /**
     * Automatic advance at zero: the bar is emptied, then the whistle and voice cue play, then P6
     * is swapped in.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        // The whistle plays only while the pito preference is on.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String comienzaText = getResources().getString(R.string.pausa);
            String newActivityName = ejercicioNext;
             String comienzaTextWithActivityName = comienzaText + newActivityName;
             ttsManager.initQueue(comienzaTextWithActivityName);
        }
        Fragment newFragment = new P6();
        loadFragment(newFragment);
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() needs the fragment attached; the replace goes into content_main and is not
        // added to the back stack.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
