/*
 * Shows the rest countdown before the second exercise of Dia17, filling the title, GIF and detail
 * link from Dia17's static fields and counting Dia17.timePause seconds down in 100 ms ticks. The
 * timers and click handlers share isPaused, isCanceled and timeRemaining. Pausing or leaving sets
 * the flags, and the running timer then stops itself on its next tick. The continue button starts
 * a fresh timer from timeRemaining. When a countdown ends or skip is pressed the fragment is
 * replaced by M2, while the back button goes to ExerciseFragment instead.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia17.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia17.Dia17;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia17.exercises.ExerciseFragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia17.w.M2;

public class P2 extends Fragment {

    /**
     * Pause length in seconds, parsed from Dia17.timePause; it also sets the divisor used for the
     * progress percentage.
     */
    private int duration;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, detail, back, skip and onPause; each running timer checks it on every tick and
     * stops when it is set. Only the continue button clears it.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused when leaving through back or skip, so the old timer stops on its
     * next tick after the fragment is replaced.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; the continue button resumes from this
     * value.
     */
    private long timeRemaining = 0;
    String ejercicioName, ejercicioGif, ejercicioDesc, ejercicioVideo, ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //Nombre del ejercicio anterior, usado en el botón volver
        ejercicio0Name = Dia17.ejercicio01;

        // The exercise shown and announced here is the second of the day; these four values feed
        // the title, the GIF and the detail screen.
        ejercicioName = Dia17.ejercicio02;
        ejercicioDesc = Dia17.desc02;
        ejercicioGif = Dia17.gif02;
        ejercicioVideo = Dia17.video02;

        TextView textEj = view.findViewById(R.id.titulo);
        textEj.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView ejerImage = view.findViewById(R.id.ejer2);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the ejer2 icon's shape and replaces its colours with the red tint.
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejerImage.getLayoutParams();
        // LayoutParams heights are raw pixels, so this is 100 px on any screen density; it edits
        // the existing params object in place.
        params.height = 100;


        //Send data to Detail Act
        LinearLayout llDetail = view.findViewById(R.id.info);
        // Final copies for the anonymous listener below, taken once when the view is built.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        llDetail.setOnClickListener(new View.OnClickListener() {
            public void onClick (View view){
                // Opening the detail screen pauses the countdown, and it stays paused after
                // returning until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent detail = new Intent(getContext(), DetailActCls.class);
                detail.putExtra("titulo", titu);
                detail.putExtra("desc", des);
                detail.putExtra("gif", gif);
                detail.putExtra("video", video);
                startActivity(detail);
            }
        });

        //Inicia timer
        final TextView textPause = view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless timePause holds a plain whole
        // number such as "30".
        duration = Integer.parseInt(Dia17.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn so the bar empties from the opposite side as the count goes down.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Init voice TTSmanager
        ttsManager = new TTSManager();
        // The TTS helper is set up here, before any handler calls initQueue.
        ttsManager.init(getContext());

        // Converts seconds to milliseconds, e.g. 30 s gives 30000 ms; the product is computed as
        // an int before it widens to long.
        long millisInFuture = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Only the flag is set here; the timer notices it and cancels itself on its next
                // tick, at most 100 ms later.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(msg);
                }
            }
        });

        ImageView volver = view.findViewById(R.id.left);
        volver.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Back announces the previous exercise's name.
                    String msg = ejercicio0Name;
                    ttsManager.initQueue(msg);
                    }
                // Both flags are already set, so the running timer stops once ExerciseFragment
                // replaces this one.
                loadFragment(new ExerciseFragment());
            }
        });


        ImageView saltar = view.findViewById(R.id.right);
        saltar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Skip announces the upcoming exercise and goes straight to M2, the same
                    // target as when the countdown ends.
                    String msg = ejercicioName;
                    ttsManager.initQueue(msg);
                    }
                loadFragment(new M2());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(msg);
                    }
                // Both flags are cleared before the new timer starts; otherwise its first tick
                // would see isPaused and cancel at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the last remaining time, e.g. paused at 12300 ms, it runs 12300 ms
                // more.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the pause left: with duration 30, 15000 ms remaining
                            // gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's finish, this one moves to M2 without the
                        // whistle or the voice.
                        loadFragment(new M2());
                    }
                }.start();
            }
        });

        // First countdown, started as soon as the view is built.
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // When paused or left, the timer cancels itself and timeRemaining keeps the
                    // value from the last unpaused tick.
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle and the voice each follow their own preference, and both are on when
                // the key is missing.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                    }
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = ejercicioName;
                    ttsManager.initQueue(msg);
                    }
                // Empties the bar, since the last tick may have left a small value.
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        }.start();

        return view;
    }


    /**
     * Relies on onCreateView having set gifImageView, which the fragment lifecycle runs before
     * onStart.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Codes to play the GIF
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Codes to stop the GIF
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Codes to pause the GIF
        gifImageView.stopAnimation();
        // Leaving the foreground also pauses the countdown; returning does not resume it, and only
        // continue does.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into R.id.content_main of the host activity; the fragment must
     * still be attached, because getActivity() returns null otherwise.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // commit() schedules the swap instead of running it immediately.
        transaction.commit();
    }
}
