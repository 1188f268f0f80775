/*
 * Runs one timed exercise step for the eleventh exercise, reading its title, description, GIF and
 * video from static fields of Dia20 and counting down Dia20.timeSerie seconds on a progress bar
 * and a text timer. The pause, resume, info, previous and next controls coordinate with the
 * countdown only through the shared isPaused, isCanceled and timeRemaining fields. Each tick
 * checks those flags and cancels the timer once either is set. When the count ends, or the user
 * steps forward, it may whistle and speak, then puts a new P12 into R.id.content_main; stepping
 * back loads a new P11.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia20.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia20.Dia20;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia20.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia20.p.P12;

public class M11 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Exercise length in whole seconds, parsed from Dia20.timeSerie; also the divisor that turns
     * remaining milliseconds into a 0–100 progress value.
     */
    private int duration;
    private GifImageView gifImageView;

    private SharedPreferences sharedPref;

    String ejercicio, desc, gif, video, ejercicioNext;

    //Voice
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, left, right and onPause; each running countdown checks it on every tick
     * and cancels itself when it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons just before navigating away; resume clears it along
     * with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; resume builds a new countdown from it, and
     * it is 0 until a tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // ejercicioNext holds the twelfth exercise's title, used only in the voice announcements.
        ejercicio = Dia20.ejercicio11;
        desc = Dia20.desc11;
        gif = Dia20.gif11;
        video = Dia20.video11;
        ejercicioNext = Dia20.ejercicio12;

        TextView ejercicioTextView = view.findViewById(R.id.titulo);
        ejercicioTextView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Copies captured by the info listener, so the detail screen receives the values present
        // when the view was built.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView bannerEjer = view.findViewById(R.id.ejer11);
        bannerEjer.setImageResource(R.drawable.ic_tool_8);
        // Pixel height written into the existing layout params before the first layout pass, so no
        // extra layout request is needed.
        bannerEjer.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Opening details pauses the countdown; on return it stays paused until resume,
                // because onStart restarts only the GIF.
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String timerS = Dia20.timeSerie;
        // parseInt throws NumberFormatException when timeSerie is not a plain integer string,
        // aborting view creation.
        duration = Integer.parseInt(timerS);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false; // Reiniciar el estado de cancelación
                // Resume the countdown timer
                long timeRemaining1 = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining1, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of the full duration: with duration 40 and 10000 ms left,
                            // 10000 / (40 * 10) = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // guarda lo restante
                        } else {
                            // Pause only sets a flag, so the timer actually stops here, at its
                            // next tick after the click.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();
                // The "voz" preference defaults to true, so voice cues play unless the user turned
                // them off.
                if (sharedPref.getBoolean("voz", true)) {
                    String utteranceId = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(utteranceId);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String utteranceId = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(utteranceId);
                }
                isPaused = true; // Actualizar el estado de pausa a true
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Actualizar el estado de pausa a true
                isCanceled = true; // Actualizar el estado de cancelación a true

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the pausa string plus this exercise's title; the right button and
                    // the finish path use ejercicioNext instead.
                    String utteranceId = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(utteranceId);
                }
                Fragment fragment = new P11();
                loadFragment(fragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Actualizar el estado de pausa a true
                isCanceled = true; // Actualizar el estado de cancelación a true

                if (sharedPref.getBoolean("voz", true)) {
                    String utteranceId = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(utteranceId);
                }
                Fragment fragment = new P12();
                loadFragment(fragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // A 180-degree rotation mirrors the direction in which the bar fills.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        //initiate the TextToSpeech
        ttsManager = new TTSManager();
        // Built after the listeners are attached but before any can fire, so ttsManager is set
        // whenever a button or onFinish calls it.
        ttsManager.init(getContext());

        // This local shadows the field, hence M11.this.timeRemaining in the tick; the product is
        // an int, e.g. 45 seconds gives 45000 ms.
        long timeRemaining = duration * 1000; // convert to milliseconds
        // Ticks every 100 ms; the shown seconds use integer division, so 1999 ms displays as 1.
        CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    M11.this.timeRemaining = millisUntilFinished; // Actualizar el valor de timeRemaining
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        countDownTimer.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts when the fragment becomes visible; the countdown waits for the
        // resume button.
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
        // Leaving the screen, including for DetailActCls, pauses the countdown through the shared
        // flag.
        isPaused = true;
    }

    /**
     * Called from either timer's onFinish: it clears the bar, whistles unless "pito" is false,
     * announces the next exercise unless "voz" is false, and loads P12 like the right button, but
     * without setting the flags.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String utteranceId = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(utteranceId);
        }
        Fragment fragment = new P12();
        loadFragment(fragment);
    }

    /**
     * Swaps the fragment in R.id.content_main without a back-stack entry; it relies on
     * getActivity() being non-null, so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
