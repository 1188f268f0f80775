/*
 * Shows a rest countdown before the exercise described by Dia18's ejercicio09, desc09, gif09 and
 * video09 fields, with its GIF, title and a link to a detail screen. A timer runs Dia18.timePause
 * seconds in 100 ms steps, refreshing the seconds label and progress bar, and on completion may
 * whistle and speak before replacing itself with M9. All timers and listeners share isPaused,
 * isCanceled and timeRemaining. Pause, details, navigation and onPause raise the flags so the
 * active timer cancels itself on its next tick. Continuar lowers them and restarts from
 * timeRemaining, while left and right jump to M8 or M9.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia18.countdown.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia18.countdown.M9;

public class P9 extends Fragment {

    /**
     * ejercicio0Name is the preceding exercise's name, used only for the back-button announcement.
     */
    String ejercicioName,ejercicio0Name,ejercicioDesc,ejercicioGif, ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Seconds of rest, reused as the scale for each tick's progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Each tick polls these flags; a true value makes that timer call cancel on itself rather than
     * being stopped from outside.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds recorded on the latest unpaused tick, used as the length of the
     * resumed timer.
     */
    private long timeRemaining = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Values are read once from Dia18's static fields when the view is built.
        this.ejercicio0Name = Dia18.ejercicio08;
        this.ejercicioName = Dia18.ejercicio09;
        this.ejercicioDesc = Dia18.desc09;
        this.ejercicioGif = Dia18.gif09;
        this.ejercicioVideo = Dia18.video09;


        final TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // The ejer9 marker gets the same red SRC_IN tint, which keeps only the icon's shape, and a
        // height in pixels.
        final ImageView imageView = view.findViewById(R.id.ejer9);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = 100;

        // Final locals so the info listener can capture them.
        final String title = ejercicioName;
        final String description = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown halts while the detail screen is open and is not restarted on
                // return; only the GIF resumes in onStart.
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
        // A non-numeric timePause makes parseInt throw NumberFormatException.
        duration = Integer.parseInt(Dia18.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // A 180 degree rotation reverses the bar's visual direction.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Spoken cues all pass through initQueue and are skipped when the "voz" preference,
        // defaulting to true, is off.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a duration of 30 becomes 30000 ms.
        long durationMillis = duration * 1000;


        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                // The active timer cancels itself on its next tick, about 100 ms later, and keeps
                // timeRemaining at that point.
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
                // Both flags stop the running timer on its next tick so it no longer touches the
                // views after the fragment is swapped. The previous name is spoken, then M8 is
                // loaded.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String auf = ejercicio0Name;
                    ttsManager.initQueue(auf);
                }
                loadFragment(new M8());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips the rest, announcing this exercise and loading M9, just as a completed
                // countdown would.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String auf = ejercicioName;
                    ttsManager.initQueue(auf);
                }
                loadFragment(new M9());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh timer of timeRemaining ms replaces the cancelled one. When it finishes
                // it loads M9 directly, without a whistle or speech.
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
                            // Percentage of rest still left. With duration 30 and l = 12000, 12000
                            // / 300 gives 40.
                            int progress = (int) (l / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = l;
                        } else {
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M9());
                    }
                }.start();
            }
        });


        /** CountDown */
        new CountDownTimer(durationMillis, 100){
            // The first countdown begins immediately on view creation with the full rest time.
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

                // A whistle when "pito" is on (default true), then the spoken exercise name, an
                // empty bar and the switch to M9.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String auf = ejercicioName;
                    ttsManager.initQueue(auf);
                }
                progressBar.setProgress(0);
                loadFragment(new M9());
            }
        }.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here. isPaused is untouched, so the countdown stays halted.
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
        // Backgrounding halts the countdown; the user resumes it with continuar.
        isPaused = true;
    }

    /**
     * Swaps the content_main container's fragment. It requires an attached fragment, because
     * getActivity() is used directly.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
