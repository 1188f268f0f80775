/*
 * Shows a rest countdown before the exercise whose title, description, GIF and video come from
 * Dia18's ejercicio08, desc08, gif08 and video08 fields, with a link to a detail screen. A timer
 * counts down Dia18.timePause seconds in 100 ms ticks, updating the seconds label and progress
 * bar, and when it ends it may whistle and speak, then replaces itself with M8. The flags isPaused
 * and isCanceled, plus timeRemaining, are shared by every timer and listener. Pausing, opening
 * details, navigating and onPause set the flags, which makes the running timer cancel itself on
 * its next tick. The continuar button clears the flags and starts a fresh timer from
 * timeRemaining, while the left and right buttons jump to M7 or M8.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia18.p;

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
import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia18.Dia18;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia18.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia18.countdown.M8;

public class P8 extends Fragment {

    /**
     * ejercicio0Name holds the previous exercise's name, spoken only when the user steps back with
     * the left button; the rest describe the upcoming exercise.
     */
    String ejercicioName,ejercicio0Name,ejercicioDesc,ejercicioGif, ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Rest length in whole seconds; it also scales the progress value computed on each tick.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Timers never get stopped directly: each tick reads these two flags and cancels its own timer
     * if either is true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last live tick; continuar restarts the countdown from this
     * value.
     */
    private long timeRemaining = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Dia18 static fields supply the data, so whatever they hold when the view is created is
        // what this screen shows.
        this.ejercicio0Name = Dia18.ejercicio07;
        this.ejercicioName = Dia18.ejercicio08;
        this.ejercicioDesc = Dia18.desc08;
        this.ejercicioGif = Dia18.gif08;
        this.ejercicioVideo = Dia18.video08;

        final TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // The ejer8 marker is tinted with color_rojo_dark using SRC_IN, which keeps only the
        // icon's shape. Its height is then set in pixels through its layout params.
        final ImageView imageView = view.findViewById(R.id.ejer8);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = 100;

        // Final copies let the anonymous click listener capture these values.
        final String title = ejercicioName;
        final String description = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details pauses the countdown. Returning does not resume it, because
                // onStart restarts only the GIF.
                gifImageView.stopAnimation();

                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", title);
                i.putExtra("desc", description);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        final TextView text = view.findViewById(R.id.textPausa);
        text.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(Dia18.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees flips the direction in which its fill shrinks.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Every spoken cue goes through this manager's initQueue, and only when the "voz"
        // preference is on, which defaults to true.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, timePause "20" gives 20000 ms.
        long durationMillis = duration * 1000;


        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                // Only the flag changes here. The running timer sees it within about 100 ms and
                // cancels itself, leaving timeRemaining at the last shown value.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags makes the running timer cancel itself on its next tick
                // instead of updating views after the replace. The previous exercise's name is
                // spoken before moving to M7.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String auf = ejercicio0Name;
                    ttsManager.initQueue(auf);
                }
                loadFragment(new M7());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipping ahead announces the upcoming exercise and goes to M8, the same
                // destination as a finished countdown.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String auf = ejercicioName;
                    ttsManager.initQueue(auf);
                }
                loadFragment(new M8());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resuming clears both flags and builds a new timer of timeRemaining ms with the
                // same tick logic. Its onFinish goes straight to M8 without a whistle or speech.
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long durationMillis2 = timeRemaining;
                new CountDownTimer(durationMillis2, 100){
                    @Override
                    public void onTick(long l) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(l / 1000));
                            // The result is remaining time as a percentage of the full rest. With
                            // duration 20 and l = 15000, it is 15000 / 200 = 75.
                            int progress = (int) (l / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = l;
                        } else {
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M8());
                    }
                }.start();
            }
        });


        /** CountDown */
        new CountDownTimer(durationMillis, 100){
            // The first countdown starts as soon as the view is created and runs for the full rest
            // time.
            @Override
            public void onTick(long l) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(l / 1000));
                    int progress = (int) (l / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = l;
                } else {
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {

                // On a natural finish it whistles if "pito" is on (default true), speaks the
                // exercise name, empties the bar, then loads M8.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String auf = ejercicioName;
                    ttsManager.initQueue(auf);
                }
                progressBar.setProgress(0);
                loadFragment(new M8());
            }
        }.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF each time the fragment becomes visible. isPaused is left as is, so a
        // halted countdown stays halted.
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
        // Leaving the foreground halts the countdown until continuar is pressed.
        isPaused = true;
    }

    /**
     * Replaces whatever occupies content_main with the given fragment. It needs the fragment to be
     * attached, since getActivity() is dereferenced.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
