/*
 * Shows the rest screen before one exercise in a fixed sequence: it displays the coming exercise's
 * name and GIF, counts down a rest period taken from M5_2Activity.timePause, then swaps itself out
 * of the activity's content_main container for M15. Buttons, timers and lifecycle callbacks share
 * state only through isPaused, isCanceled and timeRemaining. Each timer checks the two flags on
 * every tick and cancels itself once either is set, and continue starts a new timer from the
 * stored remaining time. The skip buttons set both flags and leave immediately, back to M14 or
 * forward to M15.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent02.M5_2Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent02.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent02.w.M15;

public class P15 extends Fragment {
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    /**
     * Taken from static fields of M5_2Activity on each view creation; entry 15 is the coming
     * exercise, and entry 14 (ejercicio0Name) is spoken when going back.
     */
    String ejercicioName, ejercicioGif, ejercicioDesc, ejercicioVideo;
    String ejercicio0Name;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    /**
     * Raised by pause, info, the skip buttons and onPause; whichever timer is running sees it
     * within one 100 ms tick and cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the skip buttons and cleared by continue; it stops a running timer the same
     * way isPaused does.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last active tick; continue counts down from here, so it is still
     * 0 if no tick has run yet.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = M5_2Activity.ejercicio14;
        ejercicioName = M5_2Activity.ejercicio15;
        ejercicioDesc = M5_2Activity.desc15;
        ejercicioGif = M5_2Activity.gif15;
        ejercicioVideo = M5_2Activity.video15;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF from the address in gif15; its animation is started and stopped by
        // onStart and onStop.
        Glide.with(this)
             .load(ejercicioGif)
             .into(gifImageView);

        ImageView next = view.findViewById(R.id.ejer15);
        next.setImageResource(R.drawable.ic_ejercicios);
        next.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // Establecer manualmente el tamaño del ImageView
        ViewGroup.LayoutParams params = next.getLayoutParams();
        // Value is in pixels, not dp.
        params.height = 100;

        // Copied into locals so the anonymous listener can capture them, since Java lets it
        // capture only effectively final variables.
        String titleText = ejercicioName;
        String descText = ejercicioDesc;
        String gifUrl = ejercicioGif;
        String videoUrl = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown stays paused while the detail screen is open and afterwards, until
                // continue is tapped.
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
        // Whole seconds of rest; parseInt throws NumberFormatException if the text is not numeric.
        duration = Integer.parseInt(M5_2Activity.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar empties toward the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // A duration of 20, for example, gives 20000 ms for the first timer.
        long durationInMillis = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is canceled here directly; the running timer sees isPaused on its next
                // tick and stops, keeping timeRemaining at its last value.
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pauseText);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Setting both flags makes the running timer cancel itself on its next tick before
                // this fragment is replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String hablarNameEjercicio = ejercicio0Name;
                    ttsManager.initQueue(hablarNameEjercicio);
                }

                // Goes back to M14, speaking the name of exercise 14 first when voice is enabled.
                loadFragment(new M14());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String hablarNameEjercicio = ejercicioName;
                    ttsManager.initQueue(hablarNameEjercicio);
                }

                // Skips the remaining rest and goes straight on to M15.
                loadFragment(new M15());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The voz preference defaults to true, so speech stays on unless it has been
                // disabled.
                if (sharedPref.getBoolean("voz", true)) {
                    String continuarText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continuarText);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Restarts counting from the saved milliseconds; when it finishes it loads M15
                // directly, without the whistle or the spoken name used by the first timer.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage left: duration * 10 equals one hundredth of the full
                            // length in ms, so with duration 20 a tick at 5000 ms gives 5000 / 200
                            // = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M15());
                    }
                }.start();
            }
        });

        // Initial countdown, started as the view is created, ticking every 100 ms.
        new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Seconds shown are rounded down, so 9999 ms displays 9.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle and the spoken name are gated separately by the pito and voz
                // preferences, both on by default.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String hablarNameEjercicio = ejercicioName;
                    ttsManager.initQueue(hablarNameEjercicio);
                }

                progressBar.setProgress(0);
                loadFragment(new M15());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; the countdown is resumed solely by the continue
        // button.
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
        // Makes the running countdown cancel itself on its next tick when the screen goes to the
        // background.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Needs an attached fragment, since getActivity() is used to reach the fragment manager.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replaces the current occupant of content_main, which is this fragment.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
