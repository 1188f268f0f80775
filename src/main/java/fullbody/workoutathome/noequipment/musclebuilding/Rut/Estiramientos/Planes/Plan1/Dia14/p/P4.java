/*
 * Shows a rest countdown for the exercise stored in Dia14's 04 fields. onCreateView loads that
 * exercise's title, GIF, description and video from Dia14's static fields and highlights the ejer4
 * indicator. It then starts a timer of Dia14.timePause seconds that updates the text and progress
 * bar, and replaces this fragment with a new M4 when the time runs out. The isPaused and
 * isCanceled flags are shared by every timer and click handler, and a running timer stops only
 * when its next tick sees one of them set. Pause, info and onPause set isPaused, the left and
 * right arrows set both flags and swap in M3 or M4 at once, and continue clears both flags and
 * starts a fresh timer from timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia14.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia14.Dia14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia14.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia14.w.M4;

public class P4 extends Fragment {

    /**
     * ejercicio0Name holds the 03 entry, which the left arrow speaks; the other four fields
     * describe the 04 entry shown here.
     */
    String ejercicio0Name, ejercicioName, ejercicioVideo, ejercicioDesc, ejercicioGif;

    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    private ProgressBar progressBar;
    private TextView textView;

    /**
     * Rest length in whole seconds, parsed from Dia14.timePause; it is also the base of the
     * progress divisor.
     */
    private int duration;
    /**
     * Each timer's onTick reads this flag, and once it is true the timer cancels itself instead of
     * updating the screen.
     */
    private boolean isPaused = false;
    /**
     * Only the arrow buttons set this, always together with isPaused, and continue clears it.
     */
    private boolean isCanceled = false;

    /**
     * Milliseconds left at the last tick that updated the screen; continue restarts from this
     * value, so it stays 0 until such a tick has run.
     */
    private long timeRemaining = 0;

    /**
     * Created and initialised in onCreateView; every spoken prompt is passed through its
     * initQueue.
     */
    private TTSManager ttsManager = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These values are read once per view creation, so later changes to Dia14's fields do not
        // reach a view that is already shown.
        ejercicio0Name = Dia14.ejercicio03;
        ejercicioName = Dia14.ejercicio04;
        ejercicioDesc = Dia14.desc04;
        ejercicioGif = Dia14.gif04;
        ejercicioVideo = Dia14.video04;

        ((TextView) root.findViewById(R.id.titulo)).setText(ejercicioName);
        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //contador
        ImageView ejer = root.findViewById(R.id.ejer4);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height of 100 px is written on the existing LayoutParams before the view is first
        // laid out, so it is used without a call to setLayoutParams.
        ViewGroup.LayoutParams layoutParams = ejer.getLayoutParams();
        layoutParams.height = 100;

        //info
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout info = root.findViewById(R.id.info);
        // Opening the details sets isPaused, so the countdown is stopped when the user comes back,
        // and only continue starts it again.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent in = new Intent(getContext(), DetailActCls.class);
                in.putExtra("titulo", titu);
                in.putExtra("desc", des);
                in.putExtra("gif", g);
                in.putExtra("video", v);
                startActivity(in);
            }
        });

        TextView textPause = root.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string, and onCreateView fails with it.
        duration = Integer.parseInt(Dia14.timePause);

        progressBar = root.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it drain from the opposite side as the progress
        // value falls.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        // The speech engine is initialised here, before any listener or timer can queue text.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "30" gives 30 * 1000 = 30000 ms.
        long timeInMilliseconds = duration * 1000;

        ImageView imagePause = root.findViewById(R.id.pausa);
        // Pause only stops the GIF and sets the flag; the timer cancels itself on its next tick,
        // and timeRemaining keeps the last value shown.
        imagePause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // stop the GIF animation
                gifImageView.stopAnimation();
                isPaused = true;

                // The "voz" preference defaults to true, so speech stays on unless it has been
                // stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    Resources resources = getResources();
                    String pause = resources.getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }

            }
        });

        ImageView atras = root.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the swap, so the running timer cancels at its next
                // tick instead of reaching onFinish and loading M4 after the user has gone back.
                isPaused = true;
                isCanceled = true;
                //voz
                if (sharedPref.getBoolean("voz", true)) {
                    // Going back announces the name stored in the 03 fields.
                    String ejerciciocompleted = ejercicio0Name;
                    ttsManager.initQueue(ejerciciocompleted);
                }
                loadFragment(new M3());
            }
        });

        ImageView next = root.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                //voz
                if (sharedPref.getBoolean("voz", true)) {
                    // Skipping ahead announces this screen's exercise, the same phrase that
                    // onFinish speaks.
                    String ejerciciocompleted = ejercicioName;
                    ttsManager.initQueue(ejerciciocompleted);
                }

                loadFragment(new M4());
            }
        });

        ImageView imageContinue = root.findViewById(R.id.continuar);
        // Continue builds a new timer that starts from timeRemaining, rather than resuming the one
        // that cancelled itself.
        imageContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    Resources resources = getResources();
                    String continuar = resources.getString(R.string.sn_weiter);
                    ttsManager.initQueue(continuar);
                }
                // start the GIF animation again
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // start the timer again with the remaining time
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress falls from 100 at the full duration to 0. With duration 30,
                            // a tick at 15000 ms gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M4());
                    }
                };
                timer.start();
            }
        });

        // The first timer starts as soon as the view is created. It counts down timeInMilliseconds
        // with a 100 ms tick interval.
        CountDownTimer timer = new CountDownTimer(timeInMilliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The flags are checked on each tick, so pausing or leaving takes effect only when
                // the next tick arrives.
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
                // The "pito" preference, which defaults to true, controls the whistle at the end
                // of the rest.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ejerciciocompleted = ejercicioName;
                    ttsManager.initQueue(ejerciciocompleted);
                }
                // The bar is forced to empty, because the last tick's integer division can leave a
                // value above 0.
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        };
        timer.start();

        return root;
    }

    /**
     * Runs on every onStart, which also restarts the GIF after returning from DetailActCls, while
     * the countdown stays paused.
     */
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

    /**
     * Leaving the foreground pauses the countdown as well as the GIF, and both stay stopped until
     * continue is tapped.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Replaces whatever occupies content_main in the host activity. getActivity() must be non-null
     * here, so the fragment has to still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
