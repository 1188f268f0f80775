/*
 * Drives the seventh exercise of a HIIT sequence. onCreateView reads that exercise's name,
 * description, GIF and video from static fields of Hiit03Act, displays them, and starts a
 * countdown of Hiit03Act.timeSerie seconds. Unpaused ticks refresh the seconds label and the
 * progress bar and store timeRemaining. The pause, info, lifecycle and navigation paths all set
 * isPaused, so the running timer cancels itself on its next tick, and continuar launches a new
 * timer from timeRemaining. Finishing or pressing right speaks a cue and shows P8; pressing left
 * shows P7, both through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent03.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent03.Hiit03Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent03.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent03.p.P8;

public class M7 extends Fragment {

    // Sonido
    private SharedPreferences sharedPref;

    // Temporizador
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Seconds per exercise, parsed from Hiit03Act.timeSerie. It also divides in the progress
     * formula, so zero is not a valid value.
     */
    private int duration;

    // Texto A Voz
    private TTSManager ttsManager = null;

    // Pausa
    private boolean isPaused = false;
    /**
     * Raised by the left and right buttons so that a timer still counting stops at its next tick
     * rather than reaching onFinish after navigation.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds remaining at the last unpaused tick, or 0 before any tick has run. The resume
     * timer starts from this value.
     */
    private long timeRemaining = 0;

    /**
     * ejercicio is shown and spoken for this screen; ejercicioNext only feeds the spoken cue
     * before moving on.
     */
    String ejercicio, ejercicioNext;
    String desc;
    String gif;
    String video;

    /**
     * A field so that the lifecycle methods and the button handlers can toggle its animation.
     */
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit, container, false);

        // Obtener los datos---------------------------------------------------------------------------------------------------------------- //
        ejercicio = Hiit03Act.ejercicio07;
        desc = Hiit03Act.desc07;
        gif = Hiit03Act.gif07;
        video = Hiit03Act.video07;
        // The next name is read from the eighth slot, the same number as the P8 screen that
        // finishing and the right button load.
        ejercicioNext = Hiit03Act.ejercicio08;

        // Texto---------------------------------------------------------------------------------------------------------------------------- //
        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicio);

        // Gif-----------------------------------------------------------------------------------------------------------------------------//
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide loads the GIF from gif into this view; onStart, onStop, onPause and the buttons
        // control its animation afterwards.
        Glide.with(this).load(gif).into(gifImageView);

        // Final locals captured by the info listener, so the details screen receives the values
        // read at view creation.
        final String titleText = ejercicio;
        final String descText = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView ejercicio7 = view.findViewById(R.id.ejer7);
        // Changes the seventh indicator's image to flag the running exercise.
        ejercicio7.setImageResource(R.drawable.ic_tool_8);

        // Marcar el indicador del ejercicio actual con una altura fija
        ViewGroup.LayoutParams layoutParams = ejercicio7.getLayoutParams();
        // Edits the current params object directly, with the height in pixels, before the first
        // layout pass.
        layoutParams.height = 100;

        // Descripcion---------------------------------------------------------------------------------------------------------------------- //
        LinearLayout infoLayer = view.findViewById(R.id.info);

        infoLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The GIF and the countdown are both paused while the details screen is open. On
                // return the timer stays stopped until continuar is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                // Extras go under the keys titulo, desc, gif and video, which a receiver must
                // match.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleText);
                intent.putExtra("desc", descText);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);

            }
        });

        // Configuración----------------------------------------------------------------------------------------------------------------- //
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // If timeSerie is null or not a whole number, Integer.parseInt throws
        // NumberFormatException, so Hiit03Act must have set it before this point.
        duration = Integer.parseInt(Hiit03Act.timeSerie);

        // Boton Retomar--------------------------------------------------------------------------------------------------------------- //
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are reset so that the new timer is not cancelled on its first tick.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Snapshot of the stored milliseconds. A pause at 8700 ms resumes as an 8.7 s
                // countdown.
                long timeRemaining = M7.this.timeRemaining;

                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Whole seconds by truncation: 8700 ms displays as 8.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Percent of the full duration remaining. With duration 20 the divisor
                            // is 200, so 10000 ms gives 50 and 20000 ms gives 100.
                            int progress = (int) (millisUntilFinished  / (duration * 10));
                            progressBar.setProgress(progress);

                            // Stored on every active tick so that a later pause resumes from here.
                            M7.this.timeRemaining = millisUntilFinished;
                        } else {
                            // A set flag makes the timer cancel itself here, so it stops within
                            // one tick interval of the flag changing.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Ending without cancellation leads to the same screen as the right
                        // button, with the whistle added.
                        onCountdownFinish();
                    }
                }.start();

                // SONIDO VOZ-------------------------------------------------- //
                if (sharedPref.getBoolean("voz", true)) {
                    // Skipped when the "voz" preference is off; an unset preference counts as on.
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak);
                }
            }
        });

        // Boton Pause--------------------------------------------------------------------------------------------------------------- //
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }
                // The timer is not stopped directly; its next tick sees the flag and cancels, and
                // timeRemaining keeps the last stored value.
                isPaused = true;
            }
        });

        // Boton Left---------------------------------------------------------------------------------------------------------------//
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags makes the current timer cancel on its next tick instead of
                // calling onCountdownFinish after P7 has taken over content_main.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // The pausa string is followed directly by the current exercise name.
                    String textToSpeak = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(textToSpeak);
                }

                // Shows P7 in place of this fragment.
                loadFragment(new P7());
            }
        });

        // Boton Right---------------------------------------------------------------------------------------------------------------//
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the upcoming exercise, the same cue as on finish.
                    String textToSpeak = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(textToSpeak);
                }

                // Same target as onCountdownFinish, but with no whistle.
                loadFragment(new P8());
            }
        });

        // Progressbar--------------------------------------------------------------------------------------------------------------//
        progressBar = view.findViewById(R.id.progressBar);
        // A 180-degree rotation mirrors the bar as progress drops from 100 to 0.
        progressBar.setRotation(180);
        // Both views must be assigned before the timer below starts, because every tick writes to
        // them.
        textView = view.findViewById(R.id.timer);

        // Texto A Voz-------------------------------------------------- //
        ttsManager = new TTSManager();
        // Created after the handlers are attached; this is fine because they only touch ttsManager
        // when clicked, after onCreateView returns.
        ttsManager.init(getContext());

        // Temporizador--------------------------------------------------------------------------------------------------------------- //
        long countdownDuration = duration * 1000;

        // Initial countdown over the whole duration, e.g. 20 seconds gives 20000 ms, with the same
        // tick rules as the resume timer.
        new CountDownTimer(countdownDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished  / (duration * 10));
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
        // The GIF restarts whenever the fragment becomes visible, but the countdown does not.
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
        // Pausing the fragment sets the flag so the running timer cancels on its next tick.
        // Resuming is left to continuar.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Forces the bar to empty, since the last tick may leave a small nonzero value.
        progressBar.setProgress(0);

        // The whistle sounds when the "pito" preference is on or absent.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String textToSpeak = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(textToSpeak);
        }

        // P8 replaces this fragment.
        loadFragment(new P8());
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() is null once the fragment has been detached, so this call requires the
        // fragment to still be attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // replace removes the fragment currently in content_main, this one included, and adds the
        // new one.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
