/*
 * Runs the timed rest screen shown before the exercise stored as ejercicio05 of Dia22, taking its
 * name, description, GIF and video, plus the rest length, from static fields of Dia22.
 * onCreateView fills the layout and starts a CountDownTimer that ticks every 100 ms, updating a
 * seconds label and a progress bar; when it ends it whistles, speaks the exercise name and swaps
 * in M5. The pause, info, left and right controls stop the countdown only by setting the shared
 * isPaused and isCanceled flags that each tick checks before cancelling itself. continuar clears
 * both flags and starts a new timer from timeRemaining, and all screen changes go through
 * loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia22.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia22.Dia22;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia22.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia22.w.M5;

public class P5 extends Fragment {

    /**
     * Rest length in seconds from Dia22.timePause; it is also the divisor in the progress formula,
     * so it must be positive.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;

    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private GifImageView gifImageView;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Read by every tick and written by each handler; once either flag is set the next tick
     * cancels its timer, and only continuar resets both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds recorded by the last active tick; continuar counts down from here,
     * and the value is 0 before any tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise's name, spoken by the left button before it returns to M4.
        ejercicio0Name = Dia22.ejercicio04;
        ejercicioName = Dia22.ejercicio05;
        ejercicioDesc = Dia22.desc05;
        ejercicioGif = Dia22.gif05;
        ejercicioVideo = Dia22.video05;

        TextView textTitle = rootView.findViewById(R.id.titulo);
        textTitle.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide fills the view from the ejercicioGif source, while playback itself is toggled
        // through startAnimation and stopAnimation elsewhere in this class.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights slot ejer5 in the row of exercise icons with the color_rojo_dark tint and a
        // taller height.
        ImageView img5 = rootView.findViewById(R.id.ejer5);
        img5.setImageResource(R.drawable.ic_ejercicios);
        img5.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = img5.getLayoutParams();
        // The params object is edited in place to 100 pixels before the first layout pass, so no
        // setLayoutParams call is needed for it to apply.
        params.height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Showing details pauses the countdown; only continuar restarts it.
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

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException when timePause is not an integer string.
        duration = Integer.parseInt(Dia22.timePause);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // The 180 degree rotation mirrors the bar, so it empties toward the opposite end as time
        // runs out.
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds times 1000 in int, then widened: a 20 second rest gives 20000 ms.
        long millisInFuture = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // "voz" enables speech and defaults to true when unset; each spoken cue checks it
                // the same way.
                if (sharedPref.getBoolean("voz", true)) {
                    String pausaS = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausaS);
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting isCanceled makes the live timer cancel on its next tick, so it stops
                // touching views while M4 takes over.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio0 = ejercicio0Name;
                    ttsManager.initQueue(ejercicio0);
                }
                loadFragment(new M4());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the current exercise, matching what the first timer's onFinish
                    // says before loading M5.
                    String actualEx = ejercicioName;
                    ttsManager.initQueue(actualEx);
                }
                loadFragment(new M5());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String continuarS = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continuarS);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Starts from the last stored remaining time rather than the full rest length.
                long millisInFuture = timeRemaining;
                new CountDownTimer(millisInFuture, 100){
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage of the rest: with duration 20, 10000
                            // ms gives 10000 / 200 = 50 and 20000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // This finish goes straight to M5, with no whistle and no spoken name.
                    @Override
                    public void onFinish() {
                        loadFragment(new M5());
                    }
                }.start();
            }
        });

        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds by integer division, so 7900 ms shows as 7.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // "pito" controls the whistle, true by default; it sounds before the exercise name
                // is queued.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String actualEx = ejercicioName;
                    ttsManager.initQueue(actualEx);
                }
                // Resets the bar to empty before the next fragment replaces this one.
                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; a countdown paused by onPause stays paused.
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
        // Pausing the fragment pauses the countdown for good until the user presses continuar,
        // since no lifecycle method clears the flag.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main and commits; getActivity() has to be non-null, so
     * the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
