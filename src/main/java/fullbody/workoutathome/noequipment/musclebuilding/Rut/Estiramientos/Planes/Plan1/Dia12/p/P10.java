/*
 * Shows a timed rest screen before exercise 10 of day 12, using the name, description, GIF and
 * video read from Dia12's static fields. A countdown of Dia12.timePause seconds updates a number
 * and a progress bar, then plays a whistle, speaks the exercise name and swaps in M10. The buttons
 * and lifecycle callbacks never hold a reference to a timer. They share the isPaused and
 * isCanceled flags, which each running timer checks on every tick and cancels itself when either
 * is set. Continue starts a new timer from timeRemaining; previous and next replace this fragment
 * with M9 or M10 directly.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia12.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia12.Dia12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia12.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia12.exercise.M9;

public class P10 extends Fragment {
    private TTSManager ttsManager = null;
    /**
     * ejercicio0Name is the name spoken when the previous button returns to M9; the other four
     * describe the exercise that follows this rest.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Pause, navigation and onPause set these flags instead of calling cancel, so a timer stops
     * only on its next tick, up to 100 ms later.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining time reported by a running timer, and the point from which continue resumes;
     * it stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;
    /**
     * Rest length in seconds; it also sets the divisor for the progress bar.
     */
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // These are read once, when the view is created, so Dia12 must have filled them before
        // this fragment is shown.
        ejercicio0Name = Dia12.ejercicio09;
        ejercicioName = Dia12.ejercicio10;
        ejercicioDesc = Dia12.desc10;
        ejercicioGif = Dia12.gif10;
        ejercicioVideo = Dia12.video10;

        TextView tv = view.findViewById(R.id.titulo);
        tv.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView img = view.findViewById(R.id.ejer10);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Layout params heights are in pixels, so this is 100 px on any screen density.
        img.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout linearLayout = view.findViewById(R.id.info);

        linearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view2) {
                // Opening the detail screen pauses the countdown; after returning, only continue
                // restarts it.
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

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // The "voz" (speech) and "pito" (whistle) keys count as true when they are missing.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException when timePause is not a plain whole number.
        duration = Integer.parseInt(Dia12.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        this.textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, timePause "30" gives 30000 ms.
        final long initialDuration = this.duration * 1000;

        ImageView imageViewPause = view.findViewById(R.id.pausa);
        imageViewPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The running timer sees this flag on its next tick and cancels itself, leaving
                // timeRemaining at its last value for continue.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView imageViewPrevious = view.findViewById(R.id.left);
        imageViewPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting isCanceled as well stops the running timer before it can reach onFinish
                // and load a second fragment over M9.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String rNa = ejercicio0Name;
                    ttsManager.initQueue(rNa);
                }
                loadFragment(new M9());
            }
        });

        ImageView imageViewNext = view.findViewById(R.id.right);
        imageViewNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String rNa = ejercicioName;
                    ttsManager.initQueue(rNa);
                }
                loadFragment(new M10());
            }
        });

        ImageView imageViewContinuar = view.findViewById(R.id.continuar);
        imageViewContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A timer stopped by pause cannot be resumed, so a new one starts from the saved
                // time; unlike the first timer, its onFinish plays no whistle and speaks no name.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Worked example with duration 30: the divisor is 300, so 30000 ms
                            // gives 100, 15000 gives 50 and 299 gives 0.
                            int per = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(per);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M10());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built and ticks every 100 ms.
        new CountDownTimer(initialDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int per = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(per);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String rNa = ejercicioName;
                    ttsManager.initQueue(rNa);
                }
                // The last tick usually leaves a small value, so the bar is cleared before the
                // next fragment replaces this one.
                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        }.start();

        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs again when the screen becomes visible, for example after the detail activity
        // closes, but the countdown stays stopped because onPause set isPaused.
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
        // Leaving the screen stops the countdown through the flag, so it cannot finish and swap
        // fragments in the background.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // This replaces the contents of content_main without addToBackStack, so back does not
        // return to this rest screen; commit runs the change asynchronously.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
