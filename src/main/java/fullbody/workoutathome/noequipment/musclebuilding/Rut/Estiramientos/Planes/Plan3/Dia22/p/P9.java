/*
 * Runs the rest countdown shown before exercise nine of this day, in the same layout and with the
 * same flow as the screen for the previous step. It shows the exercise's title, GIF and
 * highlighted step marker, counts down Dia22.timePause seconds in 100-millisecond ticks, and on
 * finishing may whistle and announce the exercise before replacing itself with M9. Buttons and
 * lifecycle callbacks stop a running timer by setting isPaused or isCanceled, which the timer
 * checks on each tick. The continue button builds a new timer from the saved timeRemaining. Back
 * goes to M8 and next goes to M9.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia22.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia22.Dia22;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia22.w.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia22.w.M9;

public class P9 extends Fragment {
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;

    /**
     * Checked by every tick of both timers. Any set flag ends the timer at its next tick instead
     * of updating the screen.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the remaining milliseconds as of the last unpaused tick, so a paused countdown can
     * restart where it stopped; it is 0 before any tick has run.
     */
    private long timeRemaining = 0;

    /**
     * Previous exercise's name, used only by the back button's spoken cue.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Entry 08 of Dia22 names the step behind this one; the 09 entries describe the exercise
        // this pause leads into.
        ejercicio0Name = Dia22.ejercicio08;
        ejercicioName = Dia22.ejercicio09;
        ejercicioDesc = Dia22.desc09;
        ejercicioGif = Dia22.gif09;
        ejercicioVideo = Dia22.video09;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Highlights the ninth step marker: a dark red tint over the exercise icon and a height of
        // 100 pixels, set on the existing params before layout.
        ImageView ejer9 = view.findViewById(R.id.ejer9);
        ejer9.setImageResource(R.drawable.ic_ejercicios);
        ejer9.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params9 = ejer9.getLayoutParams();
        params9.height = 100;

        //start new activity
        final String title = ejercicioName;
        final String text = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        // Sets isPaused before launching the detail screen so the countdown freezes behind it.
        // Returning does not resume it automatically.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);//titulo
                intent.putExtra("desc", text);//desc
                intent.putExtra("gif", gif);//gif
                intent.putExtra("video", video);//video
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Speech is keyed on "voz" and the whistle on "pito"; both are treated as enabled when no
        // value has been stored.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Seconds of rest for the whole day, shared by every pause screen that reads
        // Dia22.timePause. A non-numeric string throws here.
        duration = Integer.parseInt(Dia22.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains from the other side as progress falls toward 0.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // A 20-second rest gives 20000 milliseconds for the first timer.
        long durationInMilliseconds = duration * 1000;

        //pause
        ImageView pausa = view.findViewById(R.id.pausa);
        // Stops the GIF and flags the pause, then optionally speaks the pause cue. The timer
        // itself is left to cancel on its next tick.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(toSpeak);
                }
            }
        });

        //back
        ImageView left = view.findViewById(R.id.left);
        // Raising isCanceled as well as isPaused keeps the old timer from running on to onFinish
        // and loading M9 after this button has already navigated.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String name = ejercicio0Name;
                    ttsManager.initQueue(name);
                }

                // Back returns to M8 and speaks the earlier exercise's name.
                loadFragment(new M8());
            }
        });

        //next
        ImageView right = view.findViewById(R.id.right);
        // Ends the rest early: it flags the timer to stop, announces this exercise, and loads M9
        // immediately.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String name = ejercicioName;
                    ttsManager.initQueue(name);
                }

                loadFragment(new M9());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        // Clears both flags and starts a fresh timer for the saved timeRemaining. When that timer
        // ends it only loads M9, skipping the whistle and announcement that the first timer plays.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(toSpeak);
                }

                gifImageView.startAnimation();

                // Resume the countdown timer and update the UI
                isPaused = false;
                isCanceled = false;

                // Create a new CountDownTimer with the remaining time when the screen was paused
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage remaining, as in the first timer: millisUntilFinished
                            // divided by duration*10.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M9());
                    }
                };

                timer.start();
            }
        });

        // Starts counting immediately from the full rest length, requesting a tick every 100
        // milliseconds.
        CountDownTimer timer = new CountDownTimer(durationInMilliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    // Whole seconds left, truncated: 4999 milliseconds shows as "4".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // With a 20-second rest the divisor is 200, so 20000 milliseconds gives 100,
                    // 5000 gives 25 and anything under 200 gives 0.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // A flagged tick stops this timer permanently; resuming always goes through a
                    // new timer.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // End of rest: an optional whistle and an optional spoken exercise name, then the
                // bar is emptied and M9 takes over.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                // timer is finished, replace the timer view with the exercise view
                if (sharedPref.getBoolean("voz", true)) {
                    String name = ejercicioName;
                    ttsManager.initQueue(name);
                }

                // replace with next fragment here
                progressBar.setProgress(0);
                loadFragment(new M9());
            }
        };

        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation resumes on return; the countdown stays paused because isPaused was
        // set in onPause.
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
        // Leaving the foreground flags the pause so the countdown stops at its next tick instead
        // of finishing unseen.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever is in content_main with the given fragment. getActivity() must be
        // non-null, so this only works while the fragment is attached.
        FragmentTransaction ft = (getActivity().getSupportFragmentManager()).beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
