/*
 * Runs the rest countdown shown before exercise 14 of the Ent10 routine. It reads that exercise's
 * details and the pause length from static fields of Ent10Activity. A 100 ms timer drives the
 * seconds text and a percentage progress bar. When it finishes it whistles, speaks the exercise
 * name and replaces itself with M14. The pause, info and arrow buttons and onPause stop the
 * countdown only by setting the shared isPaused and isCanceled flags, which each tick reads, and
 * continue starts a new timer from timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent10.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent10.Ent10Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent10.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent10.w.M14;

public class P14 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Whole seconds of rest; it also scales the progress computation so the bar runs from 100 down
     * to 0.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Shared between the click handlers, onPause and every tick; a tick that sees it set calls
     * cancel() on its own timer.
     */
    private boolean isPaused = false;
    /**
     * Set only when an arrow button leaves this screen, so any timer still counting calls cancel()
     * at its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time in milliseconds written by an unpaused tick, and the starting point for
     * continue; it is 0 before any tick has run.
     */
    private long timeRemaining = 0;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicio0Name;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise's name, announced when the left arrow returns to M13.
        ejercicio0Name = Ent10Activity.ejercicio13;
        ejercicioName = Ent10Activity.ejercicio14;
        ejercicioDesc = Ent10Activity.desc14;
        ejercicioGif = Ent10Activity.gif14;
        ejercicioVideo = Ent10Activity.video14;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // Stored in a field so the handlers and lifecycle callbacks can start and stop its
        // animation.
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        ImageView imgEjer = (ImageView) view.findViewById(R.id.ejer14);
        imgEjer.setImageResource(R.drawable.ic_ejercicios);
        imgEjer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = imgEjer.getLayoutParams();
        // Set before attachment, so the first layout already uses the 100-pixel height.
        layoutParams.height = 100;

        // Copies taken when the listener is built are the values sent to DetailActCls.
        String finalEjercicioName = ejercicioName;
        String finalEjercicioDesc = ejercicioDesc;
        String finalEjercicioGif = ejercicioGif;
        String finalEjercicioVideo = ejercicioVideo;
        LinearLayout img_info = view.findViewById(R.id.info);
        img_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The detail screen pauses the countdown, and only continue resumes it.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalEjercicioName);
                intent.putExtra("desc", finalEjercicioDesc);
                intent.putExtra("gif", finalEjercicioGif);
                intent.putExtra("video", finalEjercicioVideo);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless timePause holds a decimal integer;
        // "20" gives 20 seconds.
        duration = Integer.parseInt(Ent10Activity.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The half-turn makes the bar drain from the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed in int and then widened; 20 seconds gives 20000 ms.
        long durationInMillis = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice prompts default to on while the "voz" preference is unset.
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioPausado = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ejercicioPausado);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicio0Name;
                    ttsManager.initQueue(ejercicio);
                }
                // Going back speaks the previous exercise's name and shows M13.
                loadFragment(new M13());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }
                // Skipping ahead speaks this exercise's name and shows M14 at once, with no
                // whistle.
                loadFragment(new M14());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String listo = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(listo);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // After a pause at 8300 ms, the new timer counts down from 8300 ms.
                long newTimeInMillis = timeRemaining;
                CountDownTimer newTimer = new CountDownTimer(newTimeInMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // One percent of the length is duration * 10 ms, so with duration 20,
                            // 5000 ms left gives 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // The resumed timer moves to M14 without the whistle or voice that the
                        // first timer plays.
                        loadFragment(new M14());
                    }
                };
                newTimer.start();
            }
        });

        CountDownTimer timer = new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // While either flag is set the views are not touched, so the text and bar stay
                // frozen.
                if (!isPaused && !isCanceled) {
                    // Truncating division shows 8 when 8300 ms remain.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle depends on the "pito" preference, which is on by default.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }
                // Clears the bar, since the last tick may leave it above zero.
                progressBar.setProgress(0);
                loadFragment(new M14());
            }
        };

        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; a countdown paused by onPause waits for continue.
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
        // Moving out of the foreground pauses the countdown through the shared flag.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Works only while attached, because getActivity() supplies the fragment manager; commit()
        // queues the replacement of content_main.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
