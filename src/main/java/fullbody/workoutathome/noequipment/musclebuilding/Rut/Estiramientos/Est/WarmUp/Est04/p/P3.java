/*
 * Shows the rest screen before the third exercise of a warm-up sequence: it names and animates
 * that exercise and counts down a pause of WaEnt04.timePause seconds. The countdown then replaces
 * itself with the M3 fragment. A single countdown runs on 100 ms ticks and updates the timer text,
 * the progress bar and timeRemaining. The pause, info, skip and lifecycle paths set the isPaused
 * and isCanceled flags, and the timer cancels itself on its next tick when it sees them. Continue
 * starts a fresh timer from timeRemaining. Voice prompts and the whistle are gated by the "voz"
 * and "pito" preferences, which default to on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est04.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est04.WaEnt04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est04.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est04.w.M3;

public class P3 extends Fragment {
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager;
    private GifImageView gifImageView;
    /**
     * Set by pause, info, skip and onPause; each running timer checks it on every tick and cancels
     * itself, so the countdown stops within about 100 ms.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; continue restarts the countdown
     * from this value.
     */
    private long timeRemaining = 0;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    public P3() {
        super();
        ttsManager = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise 02 is the one before this pause; its name is spoken when the user steps back to
        // M2.
        ejercicio0Name = WaEnt04.ejercicio02;
        ejercicioName = WaEnt04.ejercicio03;
        ejercicioDesc = WaEnt04.desc03;
        ejercicioGif = WaEnt04.gif03;
        ejercicioVideo = WaEnt04.video03;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide loads the GIF from the string in WaEnt04.gif03 into the animated view that the
        // lifecycle methods start and stop.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer3 = rootView.findViewById(R.id.ejer3);
        ejer3.setImageResource(R.drawable.ic_ejercicios);
        // Tints the third marker red and sets its height to 100 pixels to show which step of the
        // sequence is next.
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        ejer3.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = ejer3.getLayoutParams();
        layoutParams.height = 100; // Establece la altura en píxeles


        // Local copies give the anonymous info listener values it can capture.
        String title = ejercicioName;
        String description = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout infoButton = rootView.findViewById(R.id.info);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause is frozen before the detail activity opens, so the countdown does not
                // finish and switch fragments while the user reads; on return the user resumes
                // with continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textpausa = rootView.findViewById(R.id.textPausa);
        textpausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Parsed as whole seconds; a non-numeric WaEnt04.timePause throws here, before the screen
        // is built.
        duration = Integer.parseInt(WaEnt04.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a 20 second pause gives 20000 ms.
        long totalTime = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer is not stopped here directly; its next tick sees the flag and calls
                // cancel().
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String messageSn = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(messageSn);
                }

            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags stop the running timer before the screen is replaced, so its onFinish
                // does not also load a fragment.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String cancel = ejercicio0Name;
                    ttsManager.initQueue(cancel);
                }
                loadFragment(new M2());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipping forward goes straight to M3 and speaks the upcoming exercise's name
                // instead of waiting out the pause.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String cancel = ejercicioName;
                    ttsManager.initQueue(cancel);
                }

                loadFragment(new M3());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String messageSn = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(messageSn);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Each press builds a new timer from timeRemaining. With 8600 ms left, the first
                // tick shows 8 and, for a 20 second pause, sets the progress to 43.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales the remaining time to a 0–100 value: with duration 20 the
                            // divisor is 200, so 20000 ms gives 100 and 10000 ms gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M3());
                    }
                };
                countDownTimer.start();
            }
        });

        // Starts the first countdown as soon as the view is created. Continue builds its own
        // copies with the same tick logic.
        CountDownTimer countDownTimer = new CountDownTimer(totalTime, 100) {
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

            // The pause has run out without being stopped: a whistle signals the start, the next
            // exercise's name is spoken, and the bar is emptied before M3 takes over.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String messageSn = ejercicioName;
                    ttsManager.initQueue(messageSn);
                }

                progressBar.setProgress(0);

                loadFragment(new M3());
            }
        };
        countDownTimer.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF animates only while the fragment is visible. onStop halts it again.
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
        // Leaving the screen also freezes the countdown, so after returning the user must press
        // continue to resume from timeRemaining.
        isPaused = true;
    }

    // Load Fragment
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // The commit swaps this screen out of R.id.content_main. getActivity() is dereferenced
        // first, so the call needs the fragment to still be attached.
        fragmentTransaction.commit(); // save the changes
    }
}
