/*
 * A rest countdown screen that reads an exercise's name, description, GIF and video, the previous
 * exercise's name and the rest length from static fields of PainEnt05, then counts down timePause
 * seconds, showing whole seconds left and a draining progress bar before replacing itself with M4.
 * The flags isPaused and isCanceled and the value timeRemaining are shared between the countdown
 * timers and the click handlers. Pause, info, navigation and onPause set a flag, and the running
 * timer cancels itself on its next tick. The play button starts a fresh timer from the last
 * remaining time. Left goes to M3, while right and completion go to M4, each through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent05.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent05.PainEnt05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent05.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent05.w.M4;

public class P4 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * ejercicio0Name is the previous exercise's name, spoken when the user goes back; the other
     * four describe the upcoming exercise and are handed to the detail screen.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    // Para progress
    private int duration;
    private GifImageView gifImageView;

    private TTSManager ttsManager = null;
    /**
     * A timer that sees this set on a tick cancels rather than freezing, so resuming always needs
     * a new timer.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons so the countdown stops before another fragment loads;
     * the play handler clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; the play handler resumes from this value,
     * and it stays 0 until such a tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Slot 03 is the previous exercise and slot 04 the one this rest leads into.
        ejercicio0Name = PainEnt05.ejercicio03;
        ejercicioName = PainEnt05.ejercicio04;
        ejercicioDesc = PainEnt05.desc04;
        ejercicioGif = PainEnt05.gif04;
        ejercicioVideo = PainEnt05.video04;

        TextView textTitle = rootView.findViewById(R.id.titulo);
        textTitle.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide loads the GIF into the view once; onStart and onStop only start and stop its
        // animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageViewX = rootView.findViewById(R.id.ejer4);
        // Para cambiar la imagen original
        imageViewX.setImageResource(R.drawable.ic_ejercicios);
        // The ejer4 indicator is swapped for the exercise icon, tinted dark red with SRC_IN so
        // only the drawable's shape keeps the colour, and fixed at 100 pixels tall.
        imageViewX.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imageViewX.getLayoutParams().height = 100;

        LinearLayout infoButton = rootView.findViewById(R.id.info);
        // These are final copies so the anonymous listener can capture them.
        final String title = ejercicioName, desc = ejercicioDesc, gif = ejercicioGif, video = ejercicioVideo;
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing first keeps the countdown from running out while the detail activity is
                // shown; the user must press play to continue.
                gifImageView.stopAnimation(); isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        // Cambiando el texto
        TextView mTextView = rootView.findViewById(R.id.textPausa);
        mTextView.setText(R.string.preparate);

        // Para el progreso y timer
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause is parsed as whole seconds, and Integer.parseInt throws NumberFormatException
        // on non-numeric text. durationMs below is this value times 1000, so 15 gives 15000 ms.
        duration = Integer.parseInt(PainEnt05.timePause);
        // The 180-degree rotation flips the bar, so it drains toward the opposite side.
        progressBar = rootView.findViewById(R.id.progressBar); progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Every handler uses this one TTSManager to queue spoken cues, each guarded by the "voz"
        // preference, which defaults to true.
        ttsManager.init(getContext());

        // Para rutina
        long durationMs = duration * 1000;

        // Clicks
        ImageView pausaButton = rootView.findViewById(R.id.pausa);
        pausaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only sets the flag; the timer cancels itself on its next tick, about 100 ms
                // later, leaving timeRemaining at the last value shown.
                gifImageView.stopAnimation(); isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView leftButton = rootView.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the running countdown cancels on its next tick instead of
                // continuing to its own finish.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // The previous exercise is announced because left returns to M3.
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M3());
            }
        });

        ImageView rightButton = rootView.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // The upcoming exercise is announced because right skips straight to M4.
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M4());
            }
        });

        ImageView playButton = rootView.findViewById(R.id.continuar);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                // Both flags must be cleared before the new timer starts, because a timer that
                // sees either one on its first tick cancels immediately.
                isPaused = false;
                isCanceled = false;

                // This is a new timer from timeRemaining with 100 ms ticks, because the earlier
                // one has already cancelled itself.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // This is the percentage of time left, remaining ms divided by
                            // duration*10. For example, with 20 s, 7000 ms left gives 7000 / 200 =
                            // 35.
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This resumed timer only loads M4, without the whistle, speech or
                        // progress reset done by the first countdown.
                        loadFragment(new M4());
                    }
                }.start();
            }
        });

        // Cronómetro
        new CountDownTimer(durationMs, 100) {
            // The first countdown starts as soon as the view is built and runs over durationMs
            // with 100 ms ticks, using the same formula as the resumed timer.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(progress);
                    // The value is recorded only on unpaused ticks, so resume continues from the
                    // last visible value.
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelling is how pause takes effect; nothing here restarts the timer.
                    cancel();
                }
            }

            public void onFinish() {
                // The whistle and the spoken name are gated by "pito" and "voz", both true when
                // unset.
                if (sharedPref.getBoolean("pito", true))
                    SoundPool.playWhistle(getContext());
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Restablecer y mostrar datos de fin de ejercicio
                progressBar.setProgress(0);
                // Finishing the rest moves straight into the exercise fragment M4.
                loadFragment(new M4());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; the countdown stays paused until play is pressed.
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
        // Leaving the screen pauses the countdown, so returning from the detail activity or from
        // the background needs a tap on play.
        gifImageView.stopAnimation(); isPaused = true;
    }

    // Cargar fragment pasado por parametro
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replacing content_main removes this fragment from that container; commit schedules the
        // change rather than running it at once.
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
