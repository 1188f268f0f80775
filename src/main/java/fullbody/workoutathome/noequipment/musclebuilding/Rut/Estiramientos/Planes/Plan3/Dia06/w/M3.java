/*
 * Drives the timed screen for exercise 03 of the Dia06 routine. It shows the exercise name and
 * GIF, counts down Dia06.timeSerie seconds on a rotated progress bar and a text timer, and then
 * moves to P4. The buttons never touch a timer directly; they flip isPaused or isCanceled, which
 * the active timer checks on each tick, and timeRemaining lets continuar start a fresh timer where
 * the last one stopped. Preference flags decide whether a whistle or TTS voice prompt plays. Each
 * exit replaces this fragment through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia06.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia06.Dia06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia06.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia06.p.P4;

public class M3 extends Fragment {

    private GifImageView gifImageView;
    /**
     * Set in onCreateView from Dia06; ejercicioNext is spoken when advancing.
     */
    String gif, desc, ejercicio, video, ejercicioNext;
    private ProgressBar progressBar;
    private TextView textView;

    private SharedPreferences sharedPref;

    /**
     * Series length in seconds from Dia06.timeSerie; it has to be positive, since each tick
     * divides by duration * 10.
     */
    private int duration;
    /**
     * Only assigned late in onCreateView; every reader is a callback that runs after the view is
     * returned.
     */
    private TTSManager ttsManager = null;

    /**
     * When true, the current timer cancels itself at its next tick; only continuar resets it.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last unpaused remaining time in milliseconds, used as the start value of the timer that
     * continuar creates.
     */
    private long timeRemaining = 0; // Tiempo restante del temporizador

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Index 03 is the current exercise; index 04 is the next one announced.
        ejercicio = Dia06.ejercicio03;
        desc = Dia06.desc03;
        gif = Dia06.gif03;
        video = Dia06.video03;
        ejercicioNext = Dia06.ejercicio04;

        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);


        // Final snapshots captured by the info click listener for the Intent extras.
        final String title = ejercicio;
        final String desc1 = desc;
        final String gif1 = gif;
        final String video1 = video;

        // Sets the ejer3 indicator image to ic_tool_8 and its height to 100 pixels.
        ImageView llImageView = view.findViewById(R.id.ejer3);
        llImageView.setImageResource(R.drawable.ic_tool_8);
        llImageView.getLayoutParams().height = 100;

        LinearLayout llLinearLayout = view.findViewById(R.id.info);
        llLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pauses the countdown before opening the detail activity. When the user comes
                // back, onStart resumes the GIF, while the timer waits for continuar.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc1);
                intent.putExtra("gif", gif1);
                intent.putExtra("video", video1);
                startActivity(intent);
            }
        });

        // Stores the "voz" and "pito" flags; an unset flag reads as true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException for a non-numeric timeSerie.
        duration = Integer.parseInt(Dia06.timeSerie);

        ImageView llImageView2 = view.findViewById(R.id.continuar);
        llImageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The old timer has already cancelled itself, so a new one starts from
                // timeRemaining. For example, pausing at 8700 ms resumes at 8700, which shows 8.
                long initialDuration = timeRemaining;
                new CountDownTimer(initialDuration, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining percentage. With duration 20 the divisor is 200, so 20000
                            // ms gives 100 and 8700 ms gives 43 after integer division.
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                        } else {
                            // Cancels this timer without touching timeRemaining, which keeps the
                            // last unpaused value.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The spoken prompt is queued after the timer has started.
                if (sharedPref.getBoolean("voz", true)) {
                    String contenidoVoz = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(contenidoVoz);
                }


            }
        });

        ImageView llImageView3 = view.findViewById(R.id.pausa);
        llImageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String contenidoVoz = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(contenidoVoz);
                }

                // Flag only; the active timer sees it on its next tick and stops.
                isPaused = true;
            }
        });

        ImageView llImageView4 = view.findViewById(R.id.left);
        llImageView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes the running timer stop instead of reaching
                // onCountdownFinish. The step then speaks pausa plus the current exercise name and
                // loads P3.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String contenidoVoz = getResources().getString(R.string.pausa);
                    contenidoVoz += ejercicio;
                    ttsManager.initQueue(contenidoVoz);
                }
                Fragment newFragment = new P3();
                loadFragment(newFragment);
            }
        });

        ImageView llImageView5 = view.findViewById(R.id.right);
        llImageView5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same stop sequence as the left arrow, but it speaks ejercicioNext and loads P4,
                // matching what onCountdownFinish does.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String contenidoVoz = getResources().getString(R.string.pausa);
                    contenidoVoz += ejercicioNext;
                    ttsManager.initQueue(contenidoVoz);
                }

                Fragment newFragment = new P4();
                loadFragment(newFragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar fill from the opposite end as progress drops from
        // 100 to 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Built after the listeners are registered; this works because clicks and ticks only
        // arrive after onCreateView returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first countdown starts immediately; a duration of 20 gives 20000 ms.
        long initialDuration = (duration * 1000);
        new CountDownTimer(initialDuration, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Identical tick handling to the resumed timer; either one may update
                // timeRemaining.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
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
        // Resumes the GIF each time the fragment starts, but not the countdown.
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
        // Going to the background pauses the timer; continuar later resumes it from timeRemaining.
        isPaused = true;
    }

    /**
     * Called by either timer's onFinish. It resets the bar, optionally whistles, announces the
     * next exercise when "voz" is on, and loads P4, just as the right arrow does.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String contenidoVoz = getResources().getString(R.string.pausa);
            contenidoVoz += ejercicioNext;
            ttsManager.initQueue(contenidoVoz);
        }
        Fragment newFragment = new P4();
        loadFragment(newFragment);
    }

    /**
     * Swaps content_main without a back-stack entry, so Back does not reopen this screen. It
     * requires getActivity() to be non-null, meaning the fragment is still attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
