/*
 * Runs the ninth timed exercise of the Dia11 stretching day. It reads that exercise's name,
 * description, gif and video, plus the next exercise's name, from static fields on Dia11, then
 * counts down Dia11.timeSerie seconds. The buttons, the countdown and onPause share the isPaused,
 * isCanceled and timeRemaining fields. Clicks and lifecycle events only set flags; the running
 * timer cancels itself on its next tick when it sees one, and Continue starts a new timer from the
 * saved time. A finished countdown or the right arrow replaces this fragment with P10, and the
 * left arrow replaces it with P9.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia11.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia11.Dia11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia11.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia11.p.P9;

public class M9 extends Fragment {
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by Pause, the info panel, both arrows and onPause, and cleared only by Continue. The
     * timer reads it on every tick instead of being cancelled directly.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows, so the timer of a fragment being replaced cancels itself at its next
     * tick.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, and the starting point for Continue. For
     * example, a pause at 12345 ms resumes from 12345.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These static fields on Dia11 must already be filled when the view is created, or the
        // screen shows empty or null values.
        ejercicio = Dia11.ejercicio09;
        desc = Dia11.desc09;
        gif = Dia11.gif09;
        video = Dia11.video09;
        ejercicioNext = Dia11.ejercicio10;

        TextView t = v.findViewById(R.id.titulo);
        t.setText(ejercicio);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final local copies for the info listener, which passes them to DetailActCls under the
        // keys titulo, desc, gif and video.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v1 = video;

        ImageView img = v.findViewById(R.id.ejer9);
        img.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams height is in raw pixels, not dp.
        img.getLayoutParams().height = 100;

        LinearLayout c_ver = v.findViewById(R.id.info);
        c_ver.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                   // Opening details pauses the step the same way Pause does; the user must press
                   // Continue afterwards.
                   gifImageView.stopAnimation();
                   isPaused = true;

                   Intent intent = new Intent(getContext(), DetailActCls.class);
                   intent.putExtra("titulo", titu);
                   intent.putExtra("desc", des);
                   intent.putExtra("gif", g);
                   intent.putExtra("video", v1);
                   startActivity(intent);
               }
         });

        // The default preferences hold the voz switch for spoken prompts and the pito switch for
        // the whistle; both count as on when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timeSerie holds whole seconds; parseInt throws NumberFormatException on anything else,
        // and view creation then fails.
        duration = Integer.parseInt(Dia11.timeSerie);

        ImageView cont = v.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are cleared before the new timer starts; otherwise it would cancel
                // itself on its first tick.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                counting(timeRemaining);
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeech = getResources().getString(R.string.sn_weiter);
                    // ttsManager is read at click time, so the assignment further down in
                    // onCreateView has already run.
                    ttsManager.initQueue(textToSpeech);

                }
            }
        });

        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeech = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeech);

                }

                // The timer notices this flag within one 100 ms tick and keeps timeRemaining from
                // its last unpaused tick.
                isPaused = true;
            }
        });

        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the current timer, announces the current exercise (ejercicio) when voz is
                // on, then shows P9.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeech = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(textToSpeech +  ejercicio);

                }
                loadFragment(new P9());
            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Announces ejercicioNext and moves to P10, the same target as a finished
                // countdown.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeech = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(textToSpeech + ejercicioNext);

                }
                loadFragment(new P10());
            }
        });

        progressBar = v.findViewById(R.id.progressBar);
        // Flips the bar so that the fill, which shrinks with the remaining time, is anchored at
        // the opposite end.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        // Created after the listeners are attached; they use it only when clicked.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds are converted to milliseconds, so a timeSerie of 30 gives 30000.
        counting(duration * 1000);

        return v;
    }

    /**
     * Each call creates a separate timer that ticks every 100 ms. It stops early only by calling
     * cancel() from onTick.
     */
    private void counting(long millisInFuture) {
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division rounds down, so 900 ms left shows 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // remaining time as a percentage of the full duration
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // Worked example: with a duration of 30 the divisor is 300, so 12345 ms left
                    // sets 41.
                    progressBar.setProgress(progress);
                    // Updated only on unpaused ticks, so Continue resumes from the last value
                    // shown.
                    timeRemaining = millisUntilFinished;
                }

            }
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif. After onPause the timer stays stopped until Continue is pressed.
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
        // Leaving the screen pauses the countdown through the same flag the Pause button uses.
        isPaused = true;
    }

    /**
     * Empties the bar, whistles if pito is on, and announces the next exercise if voz is on,
     * before handing over to P10.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String textToSpeech = getResources().getString(R.string.pausa);
            ttsManager.initQueue(textToSpeech + ejercicioNext);

        }

        loadFragment(new P10());

    }

    /**
     * Swaps f1 into content_main. The fragment must still be attached, because getActivity() is
     * dereferenced directly. Commit applies the change asynchronously.
     */
    public void loadFragment(Fragment f1) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, f1);
        transaction.commit();
    }
}
