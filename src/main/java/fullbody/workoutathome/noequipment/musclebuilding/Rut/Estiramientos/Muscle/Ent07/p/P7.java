/*
 * Counts down the rest before exercise seven of the M07Act routine and then shows the M7 fragment.
 * onCreateView takes exercise seven's name, description, GIF and video from M07Act's static
 * fields, sets up the buttons and starts a 100 ms CountDownTimer that keeps the timer text,
 * progress bar and timeRemaining current. Click handlers, lifecycle callbacks and the timers share
 * the isPaused and isCanceled flags: a timer cancels itself on the first tick that sees either one
 * set, and continue builds a new timer from timeRemaining. Switching to M6 or M7 is done by
 * loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent07.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent07.M07Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent07.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent07.w.M7;

public class P7 extends Fragment {

    /**
     * Name of exercise six, spoken when the left arrow returns to M6; the next four fields belong
     * to exercise seven.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Whole seconds of rest from M07Act.timePause, reused as the base of the progress divisor.
     */
    private int duration;
    /**
     * Read by each running timer on its next tick, which cancels the timer when this is true.
     */
    private boolean isPaused = false;
    /**
     * Set by the arrow buttons only; continue resets it along with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time seen by an unpaused tick and the starting point for continue; 0 before
     * any tick.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These static M07Act fields must already hold exercise data when the view is created.
        ejercicio0Name = M07Act.ejercicio06;
        ejercicioName = M07Act.ejercicio07;
        ejercicioDesc = M07Act.desc07;
        ejercicioGif = M07Act.gif07;
        ejercicioVideo = M07Act.video07;

        TextView ejercicio = rootView.findViewById(R.id.titulo);
        ejercicio.setText(ejercicioName);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejercicio7 = rootView.findViewById(R.id.ejer7);
        ejercicio7.setImageResource(R.drawable.ic_ejercicios);
        // Highlights the seventh slot of the position row; SRC_IN recolors only the icon's opaque
        // pixels.
        ejercicio7.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejercicio7.getLayoutParams();
        // Pixel height changed in place on the LayoutParams; it takes effect at the first layout
        // since the view has not been measured yet.
        params.height = 100;
        // Copies captured by the info listener for the DetailActCls extras.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Holds the countdown while the detail screen is shown; onPause also sets this
                // flag.
                isPaused = true;
                Intent myIntent = new Intent(getContext(), DetailActCls.class);
                myIntent.putExtra("titulo", titu);
                myIntent.putExtra("desc", des);
                myIntent.putExtra("gif", g);
                myIntent.putExtra("video", v);
                startActivity(myIntent);
            }
        });

        final TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Initialize the ProgressBar and TextView
        duration = Integer.parseInt(M07Act.timePause);
        // A non-numeric timePause makes Integer.parseInt throw NumberFormatException; "20" yields
        // 20 seconds and 20000 ms.
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Turned 180 degrees so the shrinking progress empties from the other end.
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        long milliSeconds = duration * 1000;

        final ImageView pause = rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer is not cancelled here; its next tick, within 100 ms, sees the flag and
                // cancels itself.
                isPaused = true;
                // Voice prompts default to on when "voz" is unset.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });
        final ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Keeps the running timer from reaching onFinish and loading M7 after the user
                // went back to M6.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                M6 exerciseFragment6 = new M6();
                loadFragment(exerciseFragment6);
            }
        });
        final ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Cancels the timer like the left arrow, announces exercise seven and moves to M7
                // at once.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                M7 exerciseFragment7 = new M7();
                loadFragment(exerciseFragment7);
            }
        });
        final ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();
                // Cleared first so the new timer's first tick does not cancel it.
                isPaused = false;
                isCanceled = false;

                // Start the countdown timer
                new CountDownTimer(timeRemaining, 100) {

                    // Ticks of a fresh timer seeded with timeRemaining; the earlier one stays
                    // cancelled.
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Update the TextView with the remaining time
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Update the ProgressBar with the remaining time
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Scales remaining time to 0 to 100: duration 20 with 5000 ms left
                            // gives 5000 / 200 = 25.
                            progressBar.setProgress(progress);
                            // Save the remaining time
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Pause the countdown timer
                            this.cancel();
                        }
                    }

                    public void onFinish() {

                        // A resumed countdown ends by loading M7 only, with no whistle or spoken
                        // name.
                        M7 exerciseFragment7 = new M7();
                        loadFragment(exerciseFragment7);
                    }
                }.start();
            }
        });
        // Start the countdown timer
        new CountDownTimer(milliSeconds, 100) {

            // First timer, started when the view is created, counting the whole rest every 100 ms.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Update the TextView with the remaining time
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Update the ProgressBar with the remaining time
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // At the start, 20000 / 200 gives 100 for duration 20, so the bar begins full.
                    progressBar.setProgress(progress);
                    // Save the remaining time
                    timeRemaining = millisUntilFinished;
                } else {
                    // Pause the countdown timer
                    this.cancel();
                }
            }

            public void onFinish() {
                // Whistle and spoken name are each skipped only when "pito" or "voz" is set to
                // false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Clears whatever value the final tick left on the bar.
                progressBar.setProgress(0);

                M7 exerciseFragment7 = new M7();
                loadFragment(exerciseFragment7);

            }
        }.start();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF only; a paused countdown stays stopped until continue is pressed.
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
        // Any trip to the background pauses the countdown, as does opening DetailActCls.
        isPaused = true;
    }

    /**
     * Swaps the fragment in content_main of the host activity; it needs a non-null getActivity(),
     * so the fragment must be attached, and commit() runs the swap asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }
}
