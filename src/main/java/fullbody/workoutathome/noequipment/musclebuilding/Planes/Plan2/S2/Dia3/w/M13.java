/*
 * Runs the timed screen for the exercise held in the Dia03ActTime fields ending in 13. It shows
 * that exercise's title and GIF, then counts down the seconds given by Dia03ActTime.timeSerie,
 * updating a label and a progress bar every 100 ms. Pausing, navigating or opening the detail
 * screen only set flags, and the running timer cancels itself on its next tick, leaving the last
 * remaining time in timeRemaining for the continue button to resume from. Finishing the countdown
 * or pressing the right arrow replaces this fragment with P14, and the left arrow replaces it with
 * P13. Spoken cues and the whistle are gated by the "voz" and "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia3.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia3.Dia03ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia3.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia3.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M13 extends Fragment {

    /**
     * Filled once in onCreateView; ejercicioNext is never displayed and is only spoken when moving
     * forward.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private int duration;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Shared by the timer callbacks and every click handler: if either flag is true, the next tick
     * cancels the running timer.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; the continue button starts its new
     * timer from this value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read once when the view is built, so later changes to these static fields do not reach a
        // screen that is already open.
        ejercicio = Dia03ActTime.ejercicio13;
        desc = Dia03ActTime.desc13;
        gif = Dia03ActTime.gif13;
        video = Dia03ActTime.video13;
        ejercicioNext = Dia03ActTime.ejercicio14;
        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Final copies that the info click handler puts into the intent extras.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;
        ImageView ejer13 = view.findViewById(R.id.ejer13);
        ejer13.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ejer13.getLayoutParams();
        params.height = 100;
        LinearLayout Info = view.findViewById(R.id.info);
        // The detail screen stops the GIF and pauses the countdown; returning does not resume it,
        // because only the continue button clears isPaused.
        Info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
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

        // timeSerie must be a whole number of seconds; a non-numeric string makes parseInt throw
        // here before the view is returned.
        duration = Integer.parseInt(Dia03ActTime.timeSerie);
        ImageView reiniciar = view.findViewById(R.id.continuar);
        // Builds a fresh timer from timeRemaining rather than reusing the cancelled one, and
        // clears both flags so its ticks are not cancelled at once.
        reiniciar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long millisInFuture = timeRemaining;
                new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining percentage: with duration 30, 15 000 ms left gives 15 000
                            // / (30 * 10) = 50.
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
                // Read on every use with speech on by default, so a change to the preference
                // applies at the next cue.
                if (sharedPref.getBoolean("voz", true)) {
                    String continuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continuar);
                }
            }
        });
        ImageView pause = view.findViewById(R.id.pausa);
        // Pause only raises the flag; the timer cancels itself on its next tick, up to 100 ms
        // later, keeping the last saved timeRemaining.
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String continuar = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(continuar);
                }
                isPaused = true;
            }
        });
        ImageView left = view.findViewById(R.id.left);
        // Stops the timer through both flags, speaks the pausa string followed by this exercise's
        // name, then swaps in P13.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String min = getResources().getString(R.string.pausa);
                    String ejer = ejercicio;
                    ttsManager.initQueue(min + ejer);
                }
                loadFragment(new P13());
            }
        });
        ImageView right = view.findViewById(R.id.right);
        // Stops the timer the same way, announces the next exercise and swaps in P14, matching the
        // end-of-countdown path.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String min = getResources().getString(R.string.pausa);
                    String ejer = ejercicioNext;
                    ttsManager.initQueue(min + ejer);
                }
                loadFragment(new P14());
            }
        });
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar drains from the opposite side as the percentage falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Assigned after the listeners are registered; they only read ttsManager when clicked,
        // which happens after onCreateView returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Total time in milliseconds, ticking every 100 ms; for example, timeSerie "30" gives 30
        // 000.
        long millisInFuture = duration * 1000;
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds rounded down, so 29 999 ms shows "29".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Porcentaje restante respecto a la duración total
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Saved on every live tick so a later resume starts from here.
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
        // Restarts only the GIF; isPaused is untouched, so a countdown paused for the detail
        // screen stays paused.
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
        gifImageView.stopAnimation(); // Detener animación cuando llama al fragmento.
        isPaused = true; // Para que no cargue el fragmento al finalizar por el onfinish del timer
    }

    /**
     * Reached from whichever timer runs out: it empties the bar, plays the whistle and the spoken
     * cue if they are enabled, and then moves to P14.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String min = getResources().getString(R.string.pausa);
            String ejer = ejercicioNext;
            ttsManager.initQueue(min + ejer);
        }
        loadFragment(new P14());

    }

    /**
     * Replaces the content of content_main without adding to the back stack, so Back does not
     * return here; commit schedules the change rather than running it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
