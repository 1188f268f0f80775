/*
 * Shows the rest countdown that comes before one exercise of the Dia26 plan. It reads the
 * exercise's name, description, GIF and video from static fields of Dia26, and the rest length in
 * seconds from Dia26.timePause. onCreateView builds the view, wires five click listeners and
 * starts a CountDownTimer. Every timer tick and every listener share the isPaused, isCanceled and
 * timeRemaining fields: pausing makes the running timer cancel itself on its next tick, and
 * continuing starts a fresh timer from the saved time. When a timer ends, or the user skips
 * forward, M10 replaces this fragment in content_main; stepping back loads M9.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia26.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia26.Dia26;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia26.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia26.w.M9;

public class P10 extends Fragment {

    /**
     * ejercicio0Name is the name spoken when the user steps back to M9; the other four fields
     * describe the exercise this rest leads into.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Rest length in seconds. It scales both the timer total (times 1000) and the progress value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by the info, pause and skip buttons and by onPause. Any running timer checks both flags
     * on each tick and cancels itself when either one is set.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; the continue button restarts from this
     * value. It stays 0 until a tick has run, so continuing before that starts a timer of 0.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause,
                container, false);

        ejercicio0Name = Dia26.ejercicio09;
        ejercicioName = Dia26.ejercicio10;
        ejercicioDesc = Dia26.desc10;
        ejercicioGif = Dia26.gif10;
        ejercicioVideo = Dia26.video10;

        ((TextView) rootView.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);

        Glide
                .with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView image = rootView.findViewById(R.id.ejer10);
        image.setImageResource(R.drawable.ic_ejercicios);
        image.setColorFilter(ContextCompat.getColor(getContext(),
                R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Layout params take raw pixels, so this is 100 px, not dp.
        image.getLayoutParams().height = 100;


        // Final copies, so that the anonymous info listener can capture them.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gifUrl = ejercicioGif;
        final String videoUrl = ejercicioVideo;

        LinearLayout rl = rootView.findViewById(R.id.info);
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen stops the GIF and marks the countdown paused, so the
                // timer halts on its next tick.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", title);
                i.putExtra("desc", desc);
                i.putExtra("gif", gifUrl);
                i.putExtra("video", videoUrl);
                startActivity(i);
            }
        });

        ((TextView) rootView.findViewById(R.id.textPausa)).setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException when timePause is not a whole number, and
        // the view is then never built.
        duration = Integer.parseInt(Dia26.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // A half-turn rotation, so the shrinking bar empties from the opposite end to its default.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // One TTS manager per view. Every voice cue below goes through initQueue, and only when
        // the "voz" preference is on; that preference defaults to true.
        ttsManager.init(getContext());

        // For example, a timePause of "30" gives 30000 ms.
        int durationTimer = duration * 1000;


        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // This only pauses. The timer stops on its next tick, timeRemaining keeps its last
                // value, and nothing restarts until continue is pressed.
                if (sharedPref.getBoolean("voz", true)) {
                    String btnFin = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(btnFin);
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set, so the running timer cancels itself on its next tick instead
                // of loading a fragment after this one has been replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M9());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Skips the rest of the rest period and goes straight to M10.
                loadFragment(new M10());
            }
        });

        ImageView btnPsdBC = rootView.findViewById(R.id.continuar);
        btnPsdBC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String btnFin = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(btnFin);
                }
                // Resumes the GIF and clears both flags before the new timer starts, so that its
                // first tick is not cancelled.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long countDownTime = timeRemaining;

                // The new timer starts from the saved milliseconds and ticks the same way as the
                // first timer. Its onFinish, however, loads M10 without the whistle or the spoken
                // name.
                new CountDownTimer(countDownTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps the time left to a 0 to 100 scale: millis / (seconds * 10).
                            // With a duration of 30 and 15000 ms left, 15000 / 300 = 50.
                            int progressVal = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressVal);
                            timeRemaining = millisUntilFinished; // Save remaining time
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M10());

                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built, with durationTimer as its total
        // and a step of 100 ms.
        new CountDownTimer(durationTimer, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progressVal = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressVal);
                    timeRemaining = millisUntilFinished; // Save remaining time
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // The whistle and the spoken name are each gated by their own preference, "pito"
                // and "voz", and both default to true. The bar is then zeroed and M10 takes over.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M10());

            }
        }.start();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment is shown again. It does not clear isPaused, so
        // the countdown stays stopped until continue is pressed.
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
        // Any pause of the host, such as opening DetailActCls, halts the countdown on its next
        // tick.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() supplies the fragment manager, so this needs the fragment to still be
        // attached. The given fragment replaces whatever is in content_main.
        FragmentTransaction totalDays = getActivity().getSupportFragmentManager().beginTransaction();
        totalDays.replace(R.id.content_main, fragment);
        totalDays.commit();
    }
}
