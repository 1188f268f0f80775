/*
 * Runs the rest countdown shown before exercise 14 of the WarmUp Est07 routine, with that
 * exercise's title, its GIF, and a seconds counter and progress bar that drain from
 * WaEnt07.timePause seconds to zero. onCreateView reads the exercise data from static fields of
 * WaEnt07, wires the buttons and starts a countdown whose ticks stop once isPaused or isCanceled
 * is set. Pause, info and the lifecycle onPause only set isPaused. Continue clears the flags and
 * starts a new countdown from timeRemaining, the last value a tick stored. When a countdown ends,
 * or the user presses right, loadFragment swaps in M14; left swaps in M13.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est07.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est07.WaEnt07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est07.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est07.w.M14;

public class P14 extends Fragment {

    /**
     * Name of exercise 13, spoken when the user goes back with the left button; the other
     * ejercicio fields describe exercise 14.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Pause length in seconds, also the base of the divisor for the progress percentage.
     */
    private int duration;
    private GifImageView gifImageView;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * Shared by every countdown and button: a timer checks these on each tick and cancels itself
     * when either is true, so setting them is how the screen stops counting.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick, stored by both countdowns; continue restarts counting
     * from this value, and it stays 0 until a first tick runs.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = WaEnt07.ejercicio13;
        ejercicioName = WaEnt07.ejercicio14;
        ejercicioDesc = WaEnt07.desc14;
        ejercicioGif = WaEnt07.gif14;
        ejercicioVideo = WaEnt07.video14;

        final TextView tituloTextView = v.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageView = v.findViewById(R.id.ejer14);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);

        // The height is written into the existing layout params in raw pixels, not dp, and takes
        // effect when the view is laid out.
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        int heightInPixels = 100;
        params.height = heightInPixels;

        // Copies captured by the info listener, so the detail screen receives the values read when
        // the view was created.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v2 = ejercicioVideo;

        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the GIF and pauses the countdown before opening the detail screen, so the
                // rest does not run out while the user reads it.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v2);
                startActivity(intent);
            }
        });

        TextView textPausa = v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Read inside each listener at click time, so a change to the voz or pito settings applies
        // without recreating the fragment; both default to true when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause must hold whole seconds as decimal text; any other text makes parseInt throw
        // NumberFormatException and the view is never built.
        duration = Integer.parseInt(WaEnt07.timePause);

        progressBar = v.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar's fill runs from the opposite side.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long initialMillis = duration * 1000;

        ImageView stopButton = v.findViewById(R.id.pausa);
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only halts the GIF and raises isPaused; the running timer cancels itself at its
                // next tick, and continue is needed to count again.
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String cdText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(cdText);
                }
            }
        });

        ImageView btnLeft = v.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isCanceled is set as well, so the countdown stops and cannot load M14 after the
                // user has already moved to M13.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String tituloEj = ejercicio0Name;
                    ttsManager.initQueue(tituloEj);
                }

                loadFragment(new M13());
            }
        });

        ImageView btnRight = v.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips the rest of the pause: the countdown stops, the exercise name is
                // announced, then M14 replaces this screen.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String tituloEj = ejercicioName;
                    ttsManager.initQueue(tituloEj);
                }

                loadFragment(new M14());
            }
        });

        ImageView continueButton = v.findViewById(R.id.continuar);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String cdText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(cdText);
                }

                gifImageView.startAnimation();
                // Both flags must be cleared before the new timer starts, since its first tick
                // would otherwise see them set and cancel at once.
                isPaused = false;
                isCanceled = false;

                // Resume the countdown timer with the remaining time
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisLeft) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisLeft / 1000));
                            // Update the progress bar as the timer ticks
                            int progress = (int) (millisLeft / (duration * 10));
                            // progress is millisLeft divided by duration times 10, that is the
                            // percent of the pause left: with duration 30, millisLeft 15000 gives
                            // 15000 / 300 = 50, and the full 30000 gives 100.
                            progressBar.setProgress(progress);
                            timeRemaining = millisLeft;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first countdown, this resumed one moves to M14 without a
                        // whistle, a spoken title or a progress reset.
                        loadFragment(new M14());
                    }
                }.start();
            }
        });

        // Start the countdown timer
        new CountDownTimer(initialMillis, 100) {
            @Override
            public void onTick(long millisLeft) {
                // Pause, info, left, right and onPause all end counting through this check rather
                // than through a reference to the timer.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Seconds shown are truncated, so 2999 ms left displays 2.
                    textView.setText(String.valueOf(millisLeft / 1000));
                    // Update the progress bar as the timer ticks
                    int progress = (int) (millisLeft / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisLeft;
                }
            }

            @Override
            public void onFinish() {
                // pito and voz default to true, so the whistle and the spoken title of exercise 14
                // play unless the user turned them off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String tituloEj = ejercicioName;
                    ttsManager.initQueue(tituloEj);
                }

                // Cleared explicitly because the last tick can leave a small value, such as 1 when
                // duration is 10 and 100 ms remain.
                progressBar.setProgress(0);

                loadFragment(new M14());
            }
        }.start();

        return v;
    }

    // Replace the main content with the given fragment
    public void loadFragment(Fragment fragment) {
        // getActivity() returns null once the fragment is detached, so this must run while the
        // fragment is attached to its activity.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit schedules the replacement on the main thread rather than applying it immediately.
        fragmentTransaction.commit();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; isPaused keeps its value, so a countdown stopped by onPause stays
        // stopped until continue is pressed.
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
        // Raising isPaused when the fragment leaves the foreground makes the running countdown
        // cancel at its next tick, so it cannot load the next screen in the background.
        isPaused = true;
    }
}
