/*
 * Loads the next exercise's title, description, gif and video, plus the rest length, from static
 * fields of Ent12Activity, and starts a countdown as soon as the view is built. Progress, the
 * seconds label and timeRemaining change only while isPaused and isCanceled are both false; once
 * either is set, the ticking timer cancels itself. Pausing therefore freezes timeRemaining, and
 * continuar builds a new timer from that value. Every navigation, timed or tapped, goes through
 * loadFragment, which replaces the content of R.id.content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent12.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent12.Ent12Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent12.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent12.exercise.ExerciseFragment4;

/**
 * Rest screen shown before the fourth exercise of this routine; it counts down the pause, then
 * replaces itself with ExerciseFragment4. Left goes back to M3, right skips ahead to ExerciseFragment4.
 */
public class P4 extends Fragment {

    private SharedPreferences sharedPref;
    /**
     * Seconds of rest taken from Ent12Activity.timePause. It is used as the divisor of the
     * progress calculation, so a value of 0 cannot be used here.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * ejercicio0Name is announced only when going back with left; the remaining four fields belong
     * to the exercise this screen leads into.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    /**
     * Read on each tick of whichever timer is running. Setting it stops that timer from within its
     * own onTick.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the left and right buttons, so the timer left behind by a navigation stops at
     * its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Updated only by live ticks, so it holds the time left at the moment of pausing. It is 0
     * before the first tick.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // The 03 name is spoken with left, which loads M3. The 04 fields describe the screen right
        // and the finish go to.
        ejercicio0Name = Ent12Activity.ejercicio03;
        ejercicioName = Ent12Activity.ejercicio04;
        ejercicioDesc = Ent12Activity.desc04;
        ejercicioGif = Ent12Activity.gif04;
        ejercicioVideo = Ent12Activity.video04;


        TextView nombre = rootView.findViewById(R.id.titulo);
        nombre.setText(ejercicioName);



        gifImageView = rootView.findViewById(R.id.gifImageView);
        // The gif source comes straight from Ent12Activity.gif04. The lifecycle methods below
        // start and stop its animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);


        ImageView gifImageView1 = rootView.findViewById(R.id.ejer4);

        // Cambia la imagen del ImageView
        gifImageView1.setImageResource(R.drawable.ic_ejercicios);
        gifImageView1.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // Ajusta la altura del ImageView a 100 píxeles
        int desiredHeightInPixels = 100;
        ViewGroup.LayoutParams layoutParams = gifImageView1.getLayoutParams();
        layoutParams.height = desiredHeightInPixels;


        // Values handed to DetailActCls under the extras "titulo", "desc", "gif" and "video".
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout infoLayout = rootView.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the animation and the countdown before the detail activity opens. The
                // countdown stays stopped until continuar is tapped.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });


        TextView textView1 = rootView.findViewById(R.id.textPausa);
        textView1.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A timePause that is not a plain integer makes parseInt throw NumberFormatException here.
        duration = Integer.parseInt(Ent12Activity.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // The half-turn rotation makes the shrinking progress drain toward the other end of the
        // bar.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For example, a duration of 45 gives 45000 ms.
        final long timeInMilliseconds = duration * 1000;


        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Announces the pause unless the "voz" preference is false; the default is to
                // speak.
                if (sharedPref.getBoolean("voz", true)) {
                    final String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // The countdown is cancelled through the flags before M3 is loaded, so the old
                // timer does not keep updating this detached view.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    final String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                loadFragment(new M3());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Going forward uses the same cancel path and speaks the name of the exercise
                // about to start.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    final String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                loadFragment(new ExerciseFragment4());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    final String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                // The flags must be false before the new timer runs, or its first tick would
                // cancel it immediately.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the saved time rather than the full rest. Each tap of continuar
                // creates a separate timer.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Still divided by the full rest, so after resuming the bar keeps the
                            // same scale and does not jump back to full.
                            int progressValue = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressValue);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancel the timer if paused or canceled
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This resumed path loads ExerciseFragment4 directly, without the whistle
                        // or spoken name of the first timer's finish.
                        loadFragment(new ExerciseFragment4());
                    }
                };
                countDownTimer.start();
            }
        });


        // Begins counting during onCreateView, and nothing in the lifecycle methods restarts it.
        new CountDownTimer(timeInMilliseconds, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualizar UI con el tiempo restante
                    textView.setText("" + millisUntilFinished / 1000);
                    // Remaining milliseconds over duration×10 gives a 0–100 figure. For duration
                    // 45, 45000 ms gives 100, 22500 gives 50 and 449 gives 0. The label uses
                    // integer seconds, so 44900 ms shows 44.
                    int progressValue = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressValue);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Detener el temporizador si está en pausa o cancelado
                    cancel();
                }
            }

            public void onFinish() {
                // The whistle is skipped only when "pito" is stored as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    final String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                int progressValue = 0;
                // Sets the bar to zero, because the last tick may have left a small nonzero value.
                progressBar.setProgress(progressValue);

                loadFragment(new ExerciseFragment4());

            }
        }.start();


        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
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
        // Also sets isPaused, so the countdown stays stopped after the fragment resumes until
        // continuar is tapped.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Needs an attached fragment, since getActivity() would otherwise be null. The replacement
        // happens when the scheduled commit runs, not during this call.
        FragmentTransaction t = getActivity().getSupportFragmentManager().beginTransaction();
        t.replace(R.id.content_main, fragment);
        t.commit();
    }

}
