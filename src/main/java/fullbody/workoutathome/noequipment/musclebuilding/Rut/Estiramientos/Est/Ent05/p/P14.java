/*
 * Shows a timed "get ready" pause before exercise 14 of the WEnt05 routine, then replaces itself
 * with the M14 exercise screen. onCreateView reads the exercise's name, description, GIF and video
 * from static WEnt05 fields and loads the GIF with Glide. It parses the pause length in seconds
 * from WEnt05.timePause and starts a countdown that updates a seconds label and a progress bar.
 * The countdown and every button handler share isPaused, isCanceled and timeRemaining: pausing,
 * opening details or navigating sets the flags so the running timer cancels itself on its next
 * tick, and the continue button starts a new timer from the last recorded timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent05.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent05.WEnt05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent05.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent05.w.M14;

public class P14 extends Fragment {

    /**
     * ejercicio0Name holds the previous exercise's name (entry 13), spoken when going back; the
     * other four describe the exercise this pause leads into.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Pause length in whole seconds; also the divisor that scales progress.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished recorded by a tick; stays 0 until the first tick, and the continue
     * button restarts counting from it.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //ejercicio
        ejercicio0Name = WEnt05.ejercicio13;
        // Entry 14 fields: the upcoming exercise, which is also what M14 presents.
        ejercicioName = WEnt05.ejercicio14;
        ejercicioDesc = WEnt05.desc14;
        ejercicioGif = WEnt05.gif14;
        ejercicioVideo = WEnt05.video14;

        // Find your views.
        TextView titleView = view.findViewById(R.id.titulo);
        titleView.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView nextButton;
        // Only the ejer14 indicator is restyled; the other indicators keep whatever the layout
        // gives them.
        nextButton = view.findViewById(R.id.ejer14);
        nextButton.setImageResource(R.drawable.ic_ejercicios);

        // Set the color of the drawable to color_rojo_dark
        nextButton.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // Set the height of the ImageView to 100
        nextButton.getLayoutParams().height = 100;
        // Final copies so the anonymous click listener can capture them.
        final String titleText = ejercicioName;
        final String descText = ejercicioDesc;
        final String gifUrl = ejercicioGif;
        final String videoUrl = ejercicioVideo;
        LinearLayout imgLayout = view.findViewById(R.id.info);
        imgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening details stops the GIF and sets isPaused, so the countdown cancels itself
                // on its next tick; on return it stays stopped until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleText);
                intent.putExtra("desc", descText);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException unless timePause is a plain decimal integer.
        duration = Integer.parseInt(WEnt05.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // The speech engine is set up here, before any handler calls initQueue.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Set up your countdown timer

        long totalMillis = duration * 1000;

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The voz preference defaults to true, so speech is on until the user turns it
                // off.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });
        ImageView imageLeft = view.findViewById(R.id.left);
        imageLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags makes the running timer cancel itself on its next tick
                // instead of updating a view that is being replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                // Left goes back to the previous exercise's screen, M13.
                M13 nextFragment = new M13();
                loadFragment(nextFragment);
            }
        });
        ImageView imageRight = view.findViewById(R.id.right);
        imageRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Right skips the rest of the pause and opens M14 at once.
                M14 exerciseTimerFragment = new M14();
                loadFragment(exerciseTimerFragment);
            }
        });

        ImageView imageContinuar = view.findViewById(R.id.continuar);
        imageContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                // Both flags must be cleared before the new timer starts; otherwise its first tick
                // would see them set and cancel it straight away.
                isPaused = false;
                isCanceled = false;
                long remainingTime = timeRemaining;


                // The earlier timer has already cancelled itself on seeing the flags, so this new
                // timer takes over from timeRemaining at the same 100 ms interval.
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Continue updating the progress bar and text view
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales the remaining time to a 0–100 value: with duration 10, the
                            // start gives 10000/100 = 100 and 7500 ms left gives 75.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancel the timer
                            this.cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // This resumed timer goes straight to M14 on finishing, without the
                        // whistle or speech that the first timer's onFinish plays.
                        M14 nextFragment = new M14();
                        loadFragment(nextFragment);
                    }
                }.start();
            }
        });


        // First countdown over the full pause, asked to tick every 100 ms.
        new CountDownTimer(totalMillis, 100) {


            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 9999 ms left shows 9.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancel the timer
                    this.cancel();
                }
            }

            public void onFinish() {
                // Whistle when the pito preference is on (default true), then announce the
                // upcoming exercise by name.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Empties the bar before the fragment is swapped out.
                progressBar.setProgress(0);
                M14 exerciseTimerFragment = new M14();
                loadFragment(exerciseTimerFragment);
            }
        }.start();


        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; the countdown resumes solely through the continue button.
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
        // Leaving the screen sets isPaused, so the timer stops on its next tick rather than
        // counting down in the background.
        isPaused = true;
    }
    public void loadFragment(Fragment fragment) {
        // getActivity() returns null when the fragment is detached, so this must run while
        // attached; the new fragment replaces whatever occupies content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
