/*
 * Shows a countdown screen for exercise 14 of Dia11. It reads the exercise's name, description,
 * gif and video from static fields of Dia11, animates the gif, and counts down Dia11.timePause
 * seconds before replacing itself in content_main with M14. The click handlers, lifecycle
 * callbacks and timer callbacks share three fields. isPaused and isCanceled make a running timer
 * cancel itself on its next tick, and timeRemaining keeps the last ticked value so the continue
 * button can start a fresh timer from that point. The left and right buttons leave early for M13
 * or M14.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia11.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia11.Dia11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia11.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia11.w.M14;

public class P14 extends Fragment {

    /**
     * ejercicio0Name is the name spoken when the left button moves to M13. The other four describe
     * the exercise shown here and are passed to the detail screen.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Set by the pause and info buttons and by onPause. The next onTick of a running timer then
     * calls cancel(). Only the continue button clears it again.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons. Like isPaused, it makes the next tick cancel the
     * timer instead of touching this screen's views.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, for example 12400 after a pause partway
     * through. The continue button starts its new timer from this value. It stays 0 until a first
     * tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The left button announces this name (ejercicio13) while switching to M13.
        ejercicio0Name = Dia11.ejercicio13;
        ejercicioName = Dia11.ejercicio14;
        ejercicioDesc = Dia11.desc14;
        ejercicioGif = Dia11.gif14;
        ejercicioVideo = Dia11.video14;

        final TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the gif in the background. Playback is then driven by the startAnimation and
        // stopAnimation calls in the handlers and lifecycle methods.
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        ImageView imageView = view.findViewById(R.id.ejer14);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height of 100 is in pixels, because LayoutParams use pixels. It is set before the
        // view is attached, so the first layout pass picks it up.
        imageView.getLayoutParams().height = 100;

        final String titleTransfer = ejercicioName;
        final String descTransfer = ejercicioDesc;
        final String gifTransfer = ejercicioGif;
        final String videoTransfer = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details stops the gif and sets isPaused. The countdown halts at its
                // next tick and waits for continue when the user comes back.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent siguiente = new Intent(getContext(), DetailActCls.class);
                siguiente.putExtra("titulo", titleTransfer);
                siguiente.putExtra("desc", descTransfer);
                siguiente.putExtra("gif", gifTransfer);
                siguiente.putExtra("video", videoTransfer);
                startActivity(siguiente);
            }
        });


        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Dia11.timePause must hold a whole number of seconds. parseInt throws
        // NumberFormatException on anything else, and 0 would make the duration * 10 divisor in
        // the progress formula zero.
        duration = Integer.parseInt(Dia11.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar fill from the opposite side, so it drains that way
        // as progress falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total countdown in milliseconds. For example, a timePause of "30" gives 30000.
        final long duration2 = duration * 1000;

        ImageView izquierda = view.findViewById(R.id.pausa);
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view13) {

                // Pause only stops the gif and sets the flag. The timer cancels itself on its next
                // 100 ms tick, and timeRemaining already holds the value to resume from.
                gifImageView.stopAnimation();
                isPaused = true;

                // Voice cues follow the "voz" preference, which counts as on when it has never
                // been stored.
                if (sharedPref.getBoolean("voz", true)) {
                    String greeting = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(greeting);
                }
            }
        });




        ImageView izquierda0 = view.findViewById(R.id.left);
        izquierda0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view13) {
                // Both flags are set before the replace so that the running timer calls cancel()
                // on its next tick rather than updating views of a fragment being removed.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String greeting = ejercicio0Name;
                    ttsManager.initQueue(greeting);
                }
                M13 fragment13 = new M13();
                loadFragment(fragment13);
            }
        });

        ImageView derecha0 = view.findViewById(R.id.right);
        derecha0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view13) {
                // Skipping ahead announces this exercise's own name and opens M14 at once, without
                // the whistle that the normal finish plays.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String greeting = ejercicioName;
                    ttsManager.initQueue(greeting);
                }

                M14 fragment14 = new M14();
                loadFragment(fragment14);
            }
        });


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String greeting = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(greeting);
                }
                // Both flags must be cleared before start(). Otherwise the new timer's first tick
                // would see them and cancel itself straight away.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resume the countdown from where it was paused
                new CountDownTimer(timeRemaining, 100) {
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

                        // This resumed timer's finish goes straight to M14. It does not play the
                        // whistle or voice cue, and it does not zero the bar as the first timer's
                        // onFinish does.
                        M14 fragment14 = new M14();
                        loadFragment(fragment14);
                    }
                }.start();


            }
        });


        // The countdown starts as soon as the view is built, ticking every 100 ms.
        new CountDownTimer(duration2, 100) {


            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Seconds are truncated, so 15999 ms shows "15" and the final second shows
                    // "0".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Progress is the percentage of the full duration still left. With duration 30
                    // and 15000 ms remaining, 15000 / 300 = 50, so it starts at 100 and falls
                    // toward 0.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // The whistle follows the "pito" preference, which is on by default.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String greeting = ejercicioName;
                    ttsManager.initQueue(greeting);
                }

                // The bar is set to 0 explicitly, and then this fragment is replaced with M14.
                progressBar.setProgress(0);
                M14 fragment14 = new M14();
                loadFragment(fragment14);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts here. A countdown stopped by onPause is not resumed, so the user
        // has to press continue.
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
        // Leaving the foreground sets isPaused, so the countdown stops at its next tick and
        // timeRemaining keeps its value for continue.
        isPaused = true;
    }

    /**
     * Swaps the fragment in content_main for the given one. getActivity() must be non-null, so
     * this may only run while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
