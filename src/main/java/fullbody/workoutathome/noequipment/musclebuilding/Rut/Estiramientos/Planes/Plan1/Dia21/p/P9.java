/*
 * Shows the rest pause before exercise 9 of Dia21. It displays that exercise's name and gif and
 * counts down Dia21.timePause seconds before swapping in M9. The countdown started in onCreateView
 * and any countdown started by continuar read and write the same fields: isPaused and isCanceled
 * stop a timer on its next tick, and timeRemaining records where to resume. Pause, info, onPause,
 * left and right all stop counting. Only continuar starts it again, and left and right leave for
 * M8 or M9 right away.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia21.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia21.Dia21;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia21.exercise.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia21.exercise.M9;

public class P9 extends Fragment  {

    /**
     * ejercicio0Name is the previous exercise's name, taken from ejercicio08 and queued for speech
     * on the left button. The remaining fields come from the exercise 9 entries of Dia21.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds of rest, parsed from Dia21.timePause. The tick handlers also use it to scale
     * progress.
     */
    private int duration;

    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;

    private GifImageView gifImageView;

    /**
     * Any timer reading true here cancels itself at its next tick instead of updating the views.
     */
    private boolean isPaused = false;
    /**
     * Only the left and right buttons set this; continuar resets it to false.
     */
    private boolean isCanceled = false;
    /**
     * Updated by every unpaused tick with the milliseconds still to go. A timer created by
     * continuar counts down from it, and it is 0 before any tick.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //=============================Info Ejercicio================================
        ejercicio0Name = Dia21.ejercicio08;
        ejercicioName = Dia21.ejercicio09;
        ejercicioDesc = Dia21.desc09;
        ejercicioGif = Dia21.gif09;
        ejercicioVideo = Dia21.video09;

        TextView nomEjer = view.findViewById(R.id.titulo);
        nomEjer.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Marks the ninth step icon (ejer9) with the dark red colour through an SRC_IN filter.
        ImageView ejerImage = view.findViewById(R.id.ejer9);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark),
                android.graphics.PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejerImage.getLayoutParams();
        // Raw pixel value, written into the params object before the first layout pass.
        params.height = 100;

        LinearLayout goToEjercicio = view.findViewById(R.id.info);
        // Fixed copies for the anonymous listener, passed to DetailActCls under the keys titulo,
        // desc, gif and video.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        goToEjercicio.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Leaving for the detail screen also halts the countdown; on return only the gif
                // resumes, via onStart.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView nomCuent = view.findViewById(R.id.textPausa);
        nomCuent.setText(R.string.preparate);

        //Pause Time
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException unless Dia21.timePause is an integer string.
        duration = Integer.parseInt(Dia21.timePause);
        progressBar = view.findViewById(R.id.progressBar);

        // Shows the progress bar rotated 180 degrees.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        this.ttsManager = new TTSManager();
        this.ttsManager.init(getContext());

        // Seconds turned into milliseconds; a 30-second rest gives 30000.
        long millisActually = duration * 1000;

        ImageView stopSong = view.findViewById(R.id.pausa);
        stopSong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // No timer is cancelled directly: the next tick sees the flag and cancels, leaving
                // timeRemaining at the last unpaused value.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        //=============================Pause Buttons==============================
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting the flags before replacing the fragment makes the old timer stop on its
                // next tick. The text queued is the name of exercise 8, the step being returned
                // to.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M8());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Jumps ahead to M9 immediately, skipping the whistle.
                loadFragment(new M9());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                // Both flags must be false for the new timer's ticks to update the views.
                isPaused = false;
                isCanceled = false;
                long pausa = timeRemaining;
                // Counts down from timeRemaining rather than from the full pause. Its onFinish
                // goes to M9 with no whistle and no voice prompt.
                new CountDownTimer(pausa, 100) {
                    // onTick is called every 100 milliseconds
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent remaining: the divisor duration * 10 is 1% of the pause in
                            // ms. For duration 30 and 12000 ms left, 12000 / 300 = 40, and the
                            // label reads 12.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M9());
                    }
                }.start();
            }
        });

        // Starts the full-length countdown as soon as the view is created, ticking every 100 ms.
        new CountDownTimer(millisActually, 100) {
            // onTick is called every 100 milliseconds
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle and the spoken name of exercise 9 each depend on a preference
                // ("pito", "voz") that defaults to true when unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Sets the bar to empty explicitly, since the final tick may leave it slightly
                // above 0.
                progressBar.setProgress(0);
                loadFragment(new M9());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif only; a stopped countdown waits for continuar.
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
        // The countdown halts at its next tick whenever the fragment pauses, and nothing restarts
        // it on resume except continuar.
        isPaused = true;
    }

    /**
     * Replaces whatever is in the activity's content_main container with the given fragment. No
     * back stack entry is added, and the fragment must still be attached because it calls
     * getActivity().
     */
    public void loadFragment(Fragment fragment)
    {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
