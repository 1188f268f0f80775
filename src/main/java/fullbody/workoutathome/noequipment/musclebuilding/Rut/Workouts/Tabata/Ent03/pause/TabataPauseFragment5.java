/*
 * Runs a rest countdown and reads the upcoming exercise's name, description, GIF and video, plus
 * the rest length, from the static fields of Tabata03Act. onCreateView builds the screen and
 * starts a timer that ticks every 100 ms. The pause button, the detail link, the arrows and
 * onPause do not hold the timer; they raise the shared isPaused and isCanceled flags, and each
 * tick checks those flags and cancels itself. Continue starts a fresh timer from timeRemaining,
 * the last value a live tick stored. Each exit from the screen goes through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent03.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent03.Tabata03Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent03.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent03.w.M5;

/**
 * Rest screen shown before the fifth exercise. It counts down Tabata03Act.timePause seconds and
 * then replaces itself with M5 in R.id.content_main.
 */
public class TabataPauseFragment5 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private int duration;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Raised by the pause button, the detail link, both arrows and onPause, and cleared only by
     * continue; a running timer sees it at its next tick and cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the two arrows, which leave this screen; it keeps a timer from running on
     * after the user has navigated away.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; continue restarts from this value,
     * so a pause loses at most the time since that tick.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    /**
     * ejercicio0Name is only spoken by the left arrow before it loads M4; the other four describe
     * the exercise shown here.
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_tabata_pause, container, false);

        ejercicio0Name = Tabata03Act.ejercicio04;
        ejercicioName = Tabata03Act.ejercicio05;
        ejercicioDesc = Tabata03Act.desc05;
        ejercicioGif = Tabata03Act.gif05;
        ejercicioVideo = Tabata03Act.video05;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejerImg = view.findViewById(R.id.ejer5);
        ejerImg.setImageResource(R.drawable.ic_ejercicios);
        ejerImg.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is in raw pixels, not dp, so the icon's size on screen changes with display
        // density.
        ejerImg.getLayoutParams().height = 100;

        // Held as final locals so the anonymous listener can pass them to DetailActCls as the
        // "titulo", "desc", "gif" and "video" extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout nombre = view.findViewById(R.id.info);
        nombre.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the details pauses the countdown; returning restarts the GIF in onStart,
                // but the timer waits for the continue button.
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

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        ttsManager = new TTSManager();

        // Rest length in whole seconds; parseInt throws NumberFormatException if timePause is not
        // an integer string.
        duration = Integer.parseInt(Tabata03Act.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a circle so the bar drains from the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager.init(getContext());
        // Seconds to milliseconds, e.g. a timePause of "20" gives 20000.
        long mils = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Every spoken prompt is gated by the "voz" preference, which counts as on while
                // it is unset.
                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    String text = res.getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView proximo = view.findViewById(R.id.left);
        proximo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Both flags are raised before the swap so the running timer stops at its next
                // tick instead of reaching its own onFinish and loading a fragment again.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                M4 nextFragment = new M4();
                loadFragment(nextFragment);
            }
        });

        ImageView nextEj = view.findViewById(R.id.right);
        nextEj.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                M5 nextFragment = new M5();
                loadFragment(nextFragment);
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    String text = res.getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                // Both flags are cleared before the new timer exists, so its first tick does not
                // cancel it at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                CountDownTimer cdt = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Maps time left to a 0–100 scale: with duration 20, 15000 ms left
                            // gives 15000 / 200 = 75, and 2000 ms gives 10.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // Unlike the first timer's onFinish, this one plays no whistle, speaks nothing
                    // and leaves the bar as the last tick set it.
                    public void onFinish() {
                        M5 nextFragment = new M5();
                        loadFragment(nextFragment);
                    }
                };
                cdt.start();
            }
        });

        // The first countdown covers the full rest and starts as soon as the view is built; the
        // text shows whole seconds by truncation, so 14999 ms reads 14.
        new CountDownTimer(mils, 100) {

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

            public void onFinish() {

                // The end whistle is controlled by the "pito" preference, which also counts as on
                // while it is unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // The last tick can leave a small nonzero value, so the bar is emptied before the
                // swap.
                progressBar.setProgress(0);
                M5 startEj = new M5();
                loadFragment(startEj);

            }
        }.start();

        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF each time the fragment becomes visible, e.g. after the details screen;
        // isPaused is left set, so the countdown stays held.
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

        // Going to the background pauses the countdown too, and only continue resumes it.
        isPaused = true;
    }


    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null here, so this only works while the fragment is attached;
        // the replace is not added to the back stack.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }


}
