/*
 * Runs one timed exercise screen. It reads the ejercicio13, desc13, gif13 and video13 fields of
 * Dia07, shows the name and animates the GIF, then counts down Dia07.timeSerie seconds before
 * replacing itself with P14. The click listeners, the timers and the lifecycle callbacks share
 * three fields. isPaused and isCanceled make the next tick cancel its own timer, and timeRemaining
 * keeps the last running value so Continue can start a new timer from it. The left and right
 * arrows stop the countdown and swap in P13 or P14. Spoken cues and a whistle play only while the
 * "voz" and "pito" preferences allow them.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia07.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia07.Dia07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia07.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia07.p.P14;

public class M13 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by Pause, the info panel, both arrows and onPause. A running timer checks it on its next
     * tick and cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set only by the two arrow buttons, which leave the screen. Continue clears it together with
     * isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick, so a paused countdown can resume from it. It
     * stays 0 until the first such tick has run.
     */
    private long timeRemaining = 0;
    String gif, desc, video,ejercicio, ejercicioNext;
    private GifImageView gifImageView;

    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia07.ejercicio13;
        desc = Dia07.desc13;
        gif = Dia07.gif13;
        video = Dia07.video13;
        ejercicioNext =Dia07.ejercicio14;
        TextView titulo_txt = view.findViewById(R.id.titulo);

        titulo_txt.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this).load(gif).into(gifImageView);
        // Local copies captured by the info listener, which passes them on to DetailActCls.
        String t = ejercicio;
        String d = desc;
        String s = gif;
        String v = video;
        // Only the indicator with id ejer13 is restyled; the sibling screens do the same for their
        // own ids.
        ImageView vid1 = view.findViewById(R.id.ejer13);
        vid1.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = vid1.getLayoutParams();
        layoutParams.height = 100; // establecer el alto a 100 píxeles
        LinearLayout instr = view.findViewById(R.id.info);
        instr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details pauses first, so the running timer cancels itself on its
                // next tick and the countdown waits for Continue when the user comes back.
                gifImageView.stopAnimation();
                isPaused = true;
                String strTitle = t;
                String strDesc = d;
                String strGif = s;
                String strVideo = v;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", strTitle);
                intent.putExtra("desc", strDesc);
                intent.putExtra("gif", strGif);
                intent.putExtra("video", strVideo);
                startActivity(intent);
            }
        });
        // Must be set before any click or timer callback runs, since each of them reads "voz" or
        // "pito" from it.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException unless timeSerie holds a whole number of seconds.
        duration = Integer.parseInt(Dia07.timeSerie);


        ImageView continuar= view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are cleared before the new timer starts; otherwise its first tick
                // would cancel it at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long time = timeRemaining;

                new CountDownTimer(time, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Example: a duration of 30 gives a divisor of 300. With integer
                            // division, 30000 ms left maps to 100, 15000 to 50 and 299 to 0, which
                            // is the percentage of time left.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String Wcontinuar= getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(Wcontinuar);
                }
            }
        });

        ImageView pausa= view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the flag changes here. The timer stops itself on its next tick, and
                // timeRemaining keeps its last value for Continue.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String paus = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(paus);
                }
                isPaused = true;
            }
        });

        ImageView retroceder= view.findViewById(R.id.left);
        retroceder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before leaving so the countdown's next tick cancels it.
                // Otherwise it would run on to onCountdownFinish and load P14 after this screen is
                // gone.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String paus = getResources().getString(R.string.pausa);
                    String ejer = ejercicio;
                    // The pausa text is followed directly by the current exercise name, with no
                    // separator added.
                    ttsManager.initQueue(paus + ejer);
                }

                loadFragment(new P13());
            }
        });

        ImageView avanzar= view.findViewById(R.id.right);
        avanzar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String paus = getResources().getString(R.string.pausa);
                    String ejer = ejercicioNext;
                    ttsManager.initQueue(paus + ejer);
                }

                loadFragment(new P14());
            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees mirrors it, so the falling progress value drains from the
        // opposite end.
        progressBar.setRotation(180f);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long durationInMillis = duration * 1000;

        new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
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
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Leaving the foreground sets isPaused, so the timer cancels on its next tick. Nothing
     * restarts it except Continue.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }
    /**
     * Reached when a timer runs out. It empties the bar, whistles and announces the next exercise
     * when enabled, then moves on to P14.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String rest = getResources().getString(R.string.pausa);
            String exer = ejercicioNext;
            ttsManager.initQueue(rest + exer );
        }
        loadFragment(new P14());
    }

    /**
     * Swaps whatever fills R.id.content_main in the host activity. The fragment must be attached,
     * because getActivity() is dereferenced without a check.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
