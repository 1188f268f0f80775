/*
 * Runs the timed rest screen between exercise nine and exercise ten of the FlexEnt01 routine,
 * reading names and media from static fields of FlexEnt01. A countdown of FlexEnt01.timePause
 * seconds updates a timer label and a progress bar. When it finishes, it plays a whistle and
 * speaks the next exercise name, depending on the "pito" and "voz" settings, and then replaces
 * itself with M10. Pausing works through shared flags: buttons and onPause set isPaused or
 * isCanceled, and the running timer cancels itself on its next tick. timeRemaining then lets the
 * continue button start a fresh countdown where the last one stopped, while the arrows jump to M9
 * or M10 instead.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent01.p;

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

import androidx.annotation.NonNull;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent01.FlexEnt01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent01.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent01.w.M9;

public class P10 extends Fragment {
    private TextView textView;
    /**
     * Milliseconds left as of the last unpaused tick. The resume countdown starts from this value,
     * which stays 0 until a tick has run.
     */
    private long timeRemaining;
    /**
     * Rest length in whole seconds; it is also the divisor in the progress formula.
     */
    private int duration;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Checked on every tick instead of cancelling the timers directly, because the anonymous
     * timers are not kept in any field.
     */
    private boolean isPaused;
    /**
     * Set by the arrow buttons, so a timer still running after the jump stops on its next tick;
     * resume clears it.
     */
    private boolean isCanceled;

    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    public P10() {
        isPaused = false;
        isCanceled = false;
        timeRemaining = 0;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise, nine, whose name is spoken when the left arrow returns to it.
        ejercicio0Name = FlexEnt01.ejercicio09;
        ejercicioName = FlexEnt01.ejercicio10;
        ejercicioDesc = FlexEnt01.desc10;
        ejercicioGif = FlexEnt01.gif10;
        ejercicioVideo = FlexEnt01.video10;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        ImageView ejer = view.findViewById(R.id.ejer10);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape and replaces its colors with the dark red.
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams params0 = ejer.getLayoutParams();
        // Layout params heights are in pixels, so this is 100 px whatever the screen density.
        params0.height = 100;


        // Copied into locals so the click listener captures effectively final values.
        String title = ejercicioName;
        String description = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Halts the countdown while the detail screen is open. Coming back does not
                // restart it; only the continue button does.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause must hold a plain integer number of seconds; anything else makes parseInt
        // throw a NumberFormatException and the view is never built.
        duration = Integer.parseInt(FlexEnt01.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long timeInMilliseconds = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice prompts count as on when the "voz" key is missing.
                if (sharedPref.getBoolean("voz", true)) {
                    String actionName = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(actionName);
                }
            }
        });
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // isCanceled as well as isPaused, so the still-running timer cancels itself on its
                // next tick instead of going on to M10.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String actionName = ejercicio0Name;
                    ttsManager.initQueue(actionName);
                }
                loadFragment(new M9());
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String actionName = ejercicioName;
                    ttsManager.initQueue(actionName);
                }
                loadFragment(new M10());
            }
        });
        ImageView btnResume = view.findViewById(R.id.continuar);
        btnResume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String actionName = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(actionName);
                }
                gifImageView.startAnimation();
                // Both flags are cleared before the new timer starts, because otherwise its first
                // tick would cancel it at once.
                isPaused = false;
                isCanceled = false;
                // Starts from timeRemaining, the value saved by the last unpaused tick; the old
                // timer has already cancelled itself.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        // Unlike the first timer's finish, this path loads M10 without the whistle
                        // or the spoken name.
                        loadFragment(new M10());
                    }
                }.start();
            }
        });

        // Starts as soon as the view is built and runs the full rest period.
        new CountDownTimer(timeInMilliseconds, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Gives the share left as a percentage: millis left divided by duration*10.
                    // With duration 30 and 15000 ms left, 15000 / 300 gives 50, and it falls
                    // toward 0 at the end.
                    int progress = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // The whistle counts as on when "pito" is missing.
                if (sharedPref.getBoolean("pito", true))  SoundPool.playWhistle(getContext());
                if (sharedPref.getBoolean("voz", true)) {
                    String actionName = ejercicioName;
                    ttsManager.initQueue(actionName);
                }
                // The last tick can fire with some milliseconds still left, so the bar is zeroed
                // before the swap.
                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible, including on return from the
        // detail screen, while the countdown stays paused.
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
        // Leaving the screen pauses the countdown too, and only the continue button resumes it.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment to still be attached, because getActivity() is dereferenced. The new
        // fragment replaces whatever fills content_main.
        FragmentManager fragmentManager = this.getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
