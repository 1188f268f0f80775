/*
 * Runs the rest screen that comes before exercise 11. It shows that exercise's name and GIF and
 * counts down the pause length from Time01Act, then swaps in M11. Two flags, isPaused and
 * isCanceled, are written by the buttons and by onPause and read by every timer tick, and a tick
 * that finds either set calls cancel on its own timer. timeRemaining carries the last live tick's
 * milliseconds over to the timer that the continue button creates. The left and right buttons load
 * M10 or M11 at once, speaking the exercise 10 or exercise 11 name when voz allows.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent01.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent01.Time01Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent01.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent01.w.M11;

public class PauseFragment11 extends Fragment {
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * ejercicio0Name is the exercise 10 name, which the left button announces before loading M10.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the remaining time in milliseconds from the last unpaused tick; a continue tap before
     * any tick would start from 0.
     */
    private long timeRemaining = 0;

    public PauseFragment11() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These come from static fields of Time01Act, which must already be set when this view is
        // created.
        ejercicio0Name = Time01Act.ejercicio10;
        ejercicioName = Time01Act.ejercicio11;
        ejercicioDesc = Time01Act.desc11;
        ejercicioGif = Time01Act.gif11;
        ejercicioVideo = Time01Act.video11;

        TextView titulo =  view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // The ejer11 marker is the one tinted color_rojo_dark here and set to a layout height of
        // 100 pixels.
        ImageView ejercicio =  view.findViewById(R.id.ejer11);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        ejercicio.getLayoutParams().height = 100;

        final String titulo2 = ejercicioName;
        final String desc2 = ejercicioDesc;
        final String gif2 = ejercicioGif;
        final String video2 = ejercicioVideo;

        LinearLayout info =  view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Showing the exercise details stops the GIF and pauses the countdown, which does
                // not start again by itself on return.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo2);
                intent.putExtra("desc", desc2);
                intent.putExtra("gif", gif2);
                intent.putExtra("video", video2);
                startActivity(intent);
            }
        });

        TextView textPausa =  view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences (getContext());

        // The pause length is parsed from text as whole seconds. For example, "20" gives a
        // duration of 20 and a countdown of 20000 ms.
        duration = Integer.parseInt(Time01Act.timePause);
        progressBar =  view.findViewById(R.id.progressBar);
        // The 180 degree rotation reverses the side from which the bar empties.
        progressBar.setRotation(180);
        textView =  view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        final long millisInFuture11 = duration * 1000;

        ImageView pausa =  view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Announcements need the voz preference, which defaults to true when it has never
                // been stored.
                if (sharedPref.getBoolean("voz", true)) {
                    String finishSession = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(finishSession);
                }
            }
        });

        ImageView left =  view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isCanceled makes the running timer call cancel on its next tick instead of
                // writing to the view, which keeps it from updating views of the fragment being
                // replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M10());
            }
        });

        ImageView right =  view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M11());
            }
        });

        ImageView continuar =  view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old timer has already canceled itself by now, so a fresh timer is built from
                // timeRemaining rather than resumed.
                if (sharedPref.getBoolean("voz", true)) {
                    String finishSession = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(finishSession);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long remainingTime = timeRemaining;
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished11) {
                        if (!isPaused && !isCanceled) {
                            long secondsUntilFinished11 = millisUntilFinished11 / 1000;
                            textView.setText(String.valueOf(secondsUntilFinished11));
                            // duration*10 is one percent of the pause in ms, so the bar reads as a
                            // percentage. With duration 20 and 5000 ms left, the position is
                            // 5000/200 = 25.
                            int position = (int) (millisUntilFinished11 / (duration * 10));
                            progressBar.setProgress(position);
                            timeRemaining = millisUntilFinished11; // Actualizar el tiempo restante
                        } else {
                            cancel();
                        }
                    }

                    // This resumed timer's finish goes straight to M11, without the whistle or the
                    // spoken name that the first timer plays.
                    @Override
                    public void onFinish() {
                        loadFragment(new M11());
                    }
                }.start();
            }
        });

        // The initial countdown starts while the view is being created, with a 100 ms tick.
        new CountDownTimer(millisInFuture11, 100) {
            @Override
            public void onTick(long millisUntilFinished11) {
                if (!isPaused && !isCanceled) {
                    long secondsUntilFinished11 = millisUntilFinished11 / 1000;
                    textView.setText(String.valueOf(secondsUntilFinished11));
                    int position = (int) (millisUntilFinished11 / (duration * 10));
                    progressBar.setProgress(position);
                    timeRemaining = millisUntilFinished11; // Actualizar el tiempo restante
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // pito gates the whistle, and voz gates speaking the next exercise name; then the
                // bar is emptied before the switch.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M11());
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF runs only between onStart and onStop.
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
        // Setting isPaused here means any return to this screen leaves the countdown stopped until
        // continuar is tapped.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main through the host activity's fragment manager, so
     * the fragment must still be attached when this is called.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
