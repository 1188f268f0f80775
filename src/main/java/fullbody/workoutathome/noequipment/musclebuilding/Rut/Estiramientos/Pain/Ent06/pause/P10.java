/*
 * Runs the rest countdown shown before the exercise stored as PainEnt06.ejercicio10, then moves on
 * to the M10 screen. onCreateView reads that exercise's name, description, GIF and video from
 * PainEnt06 static fields, fills the layout and starts a countdown of PainEnt06.timePause seconds
 * that ticks every 100 ms. The buttons, onPause and the countdowns share the isPaused, isCanceled
 * and timeRemaining fields. Pausing or navigating sets a flag, and the running countdown cancels
 * itself on its next tick. The continue button starts a fresh countdown from the last
 * timeRemaining. Every screen change goes through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent06.pause;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent06.PainEnt06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent06.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent06.exercises.M9;

public class P10 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Rest length in seconds, parsed from PainEnt06.timePause; also the base of the progress
     * percentage.
     */
    private int duration;
    private TextView textView;
    /**
     * ejercicio0Name holds the preceding exercise's name (ejercicio09), spoken when going back;
     * the others describe the upcoming exercise.
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, the info panel and onPause; each countdown checks it on every tick and cancels
     * itself, so the stop lands within about 100 ms.
     */
    private boolean isPaused = false;
    /**
     * Set by the left and right buttons so the countdown halts before another fragment replaces
     * this one; only continue clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the latest tick; continue restarts from here, and it stays 0 if no tick
     * has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = PainEnt06.ejercicio09;
        ejercicioName = PainEnt06.ejercicio10;
        ejercicioDesc = PainEnt06.desc10;
        ejercicioGif = PainEnt06.gif10;
        ejercicioVideo = PainEnt06.video10;

        TextView itemTitle = view.findViewById(R.id.titulo);
        itemTitle.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks this exercise in the layout by tinting its icon with SRC_IN, which recolours only
        // the opaque pixels.
        ImageView nro = (ImageView) view.findViewById(R.id.ejer10);
        nro.setImageResource(R.drawable.ic_ejercicios);
        nro.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = nro.getLayoutParams();
        params.height = 100;
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown; coming back does not resume it,
                // the continue button must be pressed.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if timePause is not a whole number, so the view is
        // never built.
        duration = Integer.parseInt(PainEnt06.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Flipped half a turn so the bar drains toward the opposite end as progress falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total rest in milliseconds, e.g. a timePause of 30 gives 30000.
        final long durationMillis = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only raises the flag; the running countdown cancels itself on its next tick.
                isPaused = true;

                // Speech is on unless the voz preference was stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String textotd = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textotd);
                }
            }
        });

        ImageView izq = view.findViewById(R.id.left);
        izq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the previous exercise and returns to it through M9, dropping the
                    // rest of the pause.
                    String textotd = ejercicio0Name;
                    ttsManager.initQueue(textotd);
                }

                loadFragment(new M9());
            }
        });

        ImageView der = view.findViewById(R.id.right);
        der.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Skips the remaining rest and goes straight to M10, announcing the upcoming
                    // exercise.
                    String textotd = ejercicioName;
                    ttsManager.initQueue(textotd);
                }

                loadFragment(new M10());
            }
        });

        ImageView guardar = view.findViewById(R.id.continuar);
        guardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String textotd = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textotd);
                }

                gifImageView.startAnimation();
                // Both flags are cleared before the new countdown starts so its first tick does
                // not cancel it.
                isPaused = false;
                isCanceled = false;

                final long millis = timeRemaining;
                // Runs from timeRemaining, not the full duration; unlike the first countdown, its
                // finish plays no whistle or speech.
                new CountDownTimer(millis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage of the rest period
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // With duration 30, 15000 ms left gives 15000 / 300 = 50.
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M10());
                    }
                }.start();
            }
        });

        new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millis) {
                if (isPaused || isCanceled) {
                    // Returning here skips the timeRemaining update, so the previous tick's value
                    // becomes the resume point.
                    cancel();
                    return;
                }

                textView.setText(String.valueOf(millis / 1000));
                // Remaining time as a percentage of the rest period
                int progress = (int) (millis / (duration * 10));
                progressBar.setProgress(progress);
                timeRemaining = millis;
            }

            @Override
            public void onFinish() {
                // The whistle plays unless the pito preference was stored as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String textotd = ejercicioName;
                    ttsManager.initQueue(textotd);
                }

                progressBar.setProgress(0);
                loadFragment(new M10());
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

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground stops the countdown at its next tick; the user resumes it with
        // continue.
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main; the fragment must be attached, since getActivity()
     * returns null otherwise.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
