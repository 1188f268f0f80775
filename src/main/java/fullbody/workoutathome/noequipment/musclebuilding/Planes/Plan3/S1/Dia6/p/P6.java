/*
 * Shows a rest countdown before the exercise named by Dia06ActTime.ejercicio06, with its title and
 * GIF under a "get ready" label, then replaces itself with M6 when the time runs out. A countdown
 * timer ticks from Dia06ActTime.timePause seconds and updates the number and progress bar on each
 * tick. The pause, info, left and right buttons stop it through the shared isPaused and isCanceled
 * flags, which every tick checks. Continue starts a new timer from timeRemaining, the value the
 * last running tick stored. Left jumps back to M5, and right skips ahead to M6.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia6.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia6.Dia06ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia6.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia6.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P6 extends Fragment {

    private GifImageView gifImageView;
    /**
     * ejercicio0Name holds the previous exercise's name, taken from ejercicio05 and spoken when
     * jumping back; the other four describe the exercise this rest leads into.
     */
    String ejercicioDesc, ejercicioGif, ejercicioVideo,ejercicioName,ejercicio0Name;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Countdown length in seconds; it also scales the progress bar value on every tick.
     */
    private int duration;
    /**
     * Read on every tick of whichever timer is running; once it is true, that timer cancels itself
     * on its next tick, so a stop takes effect up to one tick late.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right jumps, and cleared again by continue.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that was not paused; continue restarts from it, and it
     * stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia06ActTime.ejercicio05;
        ejercicioName = Dia06ActTime.ejercicio06;
        ejercicioDesc = Dia06ActTime.desc06;
        ejercicioGif = Dia06ActTime.gif06;
        ejercicioVideo = Dia06ActTime.video06;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        // Find the GifImageView by its ID
        gifImageView = view.findViewById(R.id.gifImageView);
        // Load and display the GIF using Glide
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView icons = view.findViewById(R.id.ejer6);
        icons.setImageResource(R.drawable.ic_ejercicios);
        icons.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Modificar la altura del icono
        ViewGroup.LayoutParams layoutParams = icons.getLayoutParams();
        // The height is in pixels and is set before the view is attached, so it applies at the
        // first layout.
        layoutParams.height = 100;

        // These are final copies so the anonymous click listener below can capture them.
        final String titleText = ejercicioName;
        final String descText = ejercicioDesc;
        final String gifUrl = ejercicioGif;
        final String videoUrl = ejercicioVideo;

        LinearLayout haz = view.findViewById(R.id.info);
        haz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This pauses the countdown while the detail screen is open; only the continue
                // button resumes it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent activity2Intent = new Intent(getContext(), DetailActCls.class);
                activity2Intent.putExtra("titulo", titleText);
                activity2Intent.putExtra("desc", descText);
                activity2Intent.putExtra("gif", gifUrl);
                activity2Intent.putExtra("video", videoUrl);
                startActivity(activity2Intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if timePause is not a plain integer string.
        duration = Integer.parseInt(Dia06ActTime.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is rotated 180 degrees so it is drawn flipped as it empties.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of 30 gives 30000 ms.
        final long milliseconds = duration * 1000;

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The "voz" preference defaults to true, so speech is on unless the user turned it
                // off.
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags make the running timer cancel itself on its next tick, so it does not
                // keep updating after the switch to M5.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = ejercicio0Name;
                    ttsManager.initQueue(textToSpeak);
                }
                loadFragment(new M5());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // This announces the upcoming exercise and goes straight to M6 without waiting for
                // the countdown.
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = ejercicioName;
                    ttsManager.initQueue(textToSpeak);
                }
                loadFragment(new M6());
            }
        });

        ImageView siguiente = view.findViewById(R.id.continuar);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The paused timer is not reused; a new one is built from whatever the last tick
                // left.
                final long remainingTime = timeRemaining;

                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With a duration of 30, 15000 ms left divided by 300 gives 50, so the
                            // bar runs from 100 at the start down toward 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first countdown, finishing here plays no whistle and speaks
                        // nothing; it only moves to M6.
                        loadFragment(new M6());
                    }
                }.start();
            }
        });

        // This first countdown starts as soon as the view is built, before any button can be
        // pressed.
        new CountDownTimer(milliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // The "pito" preference also defaults to true, so the whistle plays unless it was
                // turned off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    //Set the text to be spoken
                    String textToSpeak = ejercicioName;
                    ttsManager.initQueue(textToSpeak);
                }
                // The bar is emptied before navigating, since the last tick may have left it above
                // zero.
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // gifImageView is assigned in onCreateView, which runs before onStart.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop(){
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground also stops the countdown, and on return it stays stopped until
        // continue is pressed.
        isPaused = true;
    }

    /**
     * This replaces whatever is in the host activity's content_main; getActivity() is null once
     * the fragment is detached, so it must only be called while attached.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        // replace the content_main container with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
