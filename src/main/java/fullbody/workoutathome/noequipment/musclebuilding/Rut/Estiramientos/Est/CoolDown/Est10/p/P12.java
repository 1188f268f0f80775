/*
 * Runs the rest countdown shown before cool-down stretch 12, reading that stretch's name,
 * description, GIF and video from static fields on CoolEnt10 and the rest length from
 * CoolEnt10.timePause. A CountDownTimer ticks every 100 ms and updates the seconds label and
 * progress bar until it expires, which plays the whistle, announces the stretch and swaps in M12.
 * The pause and info buttons and onPause set isPaused, so the running timer cancels itself on its
 * next tick. Continue starts a fresh timer from the last stored timeRemaining. Left and right set
 * both flags and jump straight to M11 or M12.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est10.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est10.CoolEnt10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est10.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est10.w.M12;

/**
 * The fragment's own state is shared with its anonymous listeners and timers: they talk only
 * through the isPaused and isCanceled flags and timeRemaining, never through a timer reference.
 */
public class P12 extends Fragment {

    private GifImageView gifImageView;

    private SharedPreferences sharedPref;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;

    private TTSManager ttsManager = null;
    /**
     * Checked on every tick, so setting it stops a timer within about 100 ms, not at once.
     */
    private boolean isPaused = false;
    /**
     * Set only when the user navigates away with left or right, so a timer that is still running
     * cannot trigger a second fragment replacement.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left, rewritten on each live tick; it stays 0 until the first tick runs, and
     * continue resumes from this value.
     */
    private long timeRemaining = 0;

    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Index 11 is the previous stretch, used only for the spoken name when going back; every
        // other field comes from index 12.
        ejercicio0Name = CoolEnt10.ejercicio11;
        ejercicioName = CoolEnt10.ejercicio12;
        ejercicioDesc = CoolEnt10.desc12;
        ejercicioGif = CoolEnt10.gif12;
        ejercicioVideo = CoolEnt10.video12;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights the twelfth marker in the layout's progress row, tinting it dark red and
        // fixing its height at 100 pixels.
        ImageView exer12 = (ImageView) view.findViewById(R.id.ejer12);
        exer12.setImageResource(R.drawable.ic_ejercicios);
        exer12.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        exer12.getLayoutParams().height = 100;

        // Final copies so the anonymous click listener can capture the values.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();
                // Opening the detail screen also pauses the countdown; the user must press
                // continue to resume it.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textpause = (TextView) view.findViewById(R.id.textPausa);
        textpause.setText(R.string.preparate);

        // Get shared preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Pause duration in seconds
        duration = Integer.parseInt(CoolEnt10.timePause);

        // Initialize progress bar
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar drain from the opposite side as progress falls
        // toward 0.
        progressBar.setRotation(180);
        // Initialize text view
        textView = view.findViewById(R.id.timer);

        // Initialize text-to-speech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Integer.parseInt above throws NumberFormatException if timePause is not a whole number.
        // For example, "10" gives 10000 ms here.
        long durationMillis = duration * 1000;

        ImageView pause = (ImageView) view.findViewById(R.id.pausa);
        pause.setOnClickListener(new ImageView.OnClickListener() {
            public void onClick(View v) {

                gifImageView.stopAnimation();
                isPaused = true;

                // The "voz" preference defaults to true, so speech is on unless the user turned it
                // off.
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }

            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new ImageView.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags makes any running timer cancel itself on its next tick, so
                // its onFinish cannot later replace M11.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String leftU = ejercicio0Name;
                    ttsManager.initQueue(leftU);
                }

                loadFragment(new M11());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new ImageView.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String rightU = ejercicioName;
                    ttsManager.initQueue(rightU);
                }

                // Skips the rest of the pause and goes straight to stretch 12, without the
                // whistle.
                loadFragment(new M12());
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new ImageView.OnClickListener() {
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String continuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continuar);
                }

                // Resumes the animation and clears both flags; otherwise the new timer would
                // cancel itself on its first tick.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // A new timer is built from the saved remainder because a cancelled one is not
                // restarted. Its onFinish only loads M12, with no whistle or spoken name.
                new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Update UI
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Update progress bar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // The value is the percent of the pause still remaining. With duration
                            // 10 and 7500 ms left, 7500 / 100 gives 75.
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // Reached only if the resumed timer ran out without being paused or cancelled.
                    public void onFinish() {
                        loadFragment(new M12());
                    }
                }.start();
            }
        });

        // The first timer starts as soon as the view is created, covering the full pause length.
        new CountDownTimer(durationMillis, 100) {

            public void onTick(long millisUntilFinished) {

                // Cancelling from inside onTick is how pause, navigation and onPause stop this
                // timer; timeRemaining keeps its last live value.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Update UI
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Update progress bar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            // Runs only when the full countdown ends without a cancel.
            public void onFinish() {

                // The "pito" preference defaults to true, so the whistle plays unless it is
                // disabled.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String leftU = ejercicioName;
                    ttsManager.initQueue(leftU);
                }

                // Clears the bar, since the last tick can leave it just above zero.
                progressBar.setProgress(0);

                loadFragment(new M12());
            }
        }.start();

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; a countdown stopped by onPause stays stopped until continue is
        // pressed.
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
        // Leaving the screen pauses the countdown through the same flag the pause button uses.
        isPaused = true;
    }

    public void loadFragment(Fragment f1) {
        // Replaces whatever occupies content_main in the host activity. Commit is asynchronous, so
        // the swap happens after this handler returns.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, f1);
        ft.commit();
    }

}
