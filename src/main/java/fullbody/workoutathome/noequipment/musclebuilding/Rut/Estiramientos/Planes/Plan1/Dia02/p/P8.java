/*
 * Runs a rest countdown before an exercise whose name, description, gif and video come from
 * Dia02's 08 fields, then opens fragment M8. onCreateView fills the layout and starts a timer of
 * Dia02.timePause seconds. Each tick updates the seconds label, the progress bar and
 * timeRemaining. Every click handler, onPause and every timer share the isPaused and isCanceled
 * flags: setting either one makes the running timer cancel itself on its next tick. The continue
 * button clears both flags and starts a new timer from timeRemaining, while the left and right
 * buttons jump straight to M7 or M8.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia02.Dia02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia02.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia02.exercise.M8;

public class P8 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Pause length in seconds, parsed once in onCreateView; it is also the base of the progress
     * divisor, so it must be non-zero before any tick runs.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info and navigation buttons and by onPause; each timer reads it on every
     * tick, so setting it stops the countdown at the next tick rather than at once.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, just before they replace this fragment.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran while not paused; continue starts its new timer
     * from this value.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is spoken only by the left button, which leads to M7.
        ejercicio0Name = Dia02.ejercicio07;
        ejercicioName = Dia02.ejercicio08;
        ejercicioDesc = Dia02.desc08;
        ejercicioGif = Dia02.gif08;
        ejercicioVideo = Dia02.video08;

        ((TextView) v.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Marks the ejer8 indicator with the exercise icon tinted dark red; the height is set in
        // pixels through the layout params before the view is laid out.
        ImageView ejer8 = (ImageView) v.findViewById(R.id.ejer8);
        ejer8.setImageResource(R.drawable.ic_ejercicios);
        ejer8.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer8.getLayoutParams().height = 100;

        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = (LinearLayout)  v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen stops the gif and pauses the countdown; returning does
                // not restart it, so the user must press continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titulo);
                i.putExtra("desc", desc);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        ((TextView) v.findViewById(R.id.textPausa)).setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(Dia02.timePause);

        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // The 180-degree turn makes the bar drain from the opposite side.
        progressBar.setRotation(180);
        textView = (TextView) v.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Total pause in milliseconds, for example 15 s gives 15000.
        long millisInFutures = duration * 1000;

        ImageView pausa = (ImageView) v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Speech is on unless the "voz" preference is false, because it defaults to true.
                if(sharedPref.getBoolean("voz", true)) {
                    String speaking = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speaking);
                }
            }
        });
        ((ImageView)  v.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before navigating, so the running timer cancels on its next
                // tick instead of counting on in the background.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String speaking = ejercicio0Name;
                    ttsManager.initQueue(speaking);
                }
                Fragment fragment = new M7();
                loadFragment(fragment);
            }
        });
        ((ImageView)  v.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String speaking = ejercicioName;
                    ttsManager.initQueue(speaking);
                }
                Fragment fragment = new M8();
                loadFragment(fragment);
            }
        });
        ((ImageView)  v.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(sharedPref.getBoolean("voz", true)) {
                    String speaking = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(speaking);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the last recorded tick, for example 7300 ms left shows "7" at once.
                long millisInFutures = timeRemaining;
                new CountDownTimer(millisInFutures, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps the remaining time onto 0 to 100 of the pause: with duration 20
                            // the divisor is 200, so 10000 ms left gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }

                    }

                    public void onFinish() {
                        // The resumed timer's finish only opens M8, with no whistle, speech or bar
                        // reset, unlike the first timer.
                        Fragment fragment = new M8();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // The first timer starts as soon as the view is built, before onStart runs.
        new CountDownTimer(millisInFutures, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates, so 9500 ms left shows "9".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }

            }

            public void onFinish() {
                // silbato fin
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz", true)) {
                    String speaking = ejercicioName;
                    ttsManager.initQueue(speaking);
                }

                // Forces the bar to empty, because the last tick can leave it above zero.
                progressBar.setProgress(0);
                Fragment fragment = new M8();
                loadFragment(fragment);
            }
        }.start();
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart only restarts the gif; the countdown stays stopped until continue is pressed.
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
        // Leaving the screen pauses the countdown at its next tick.
        isPaused = true;

    }

    public void loadFragment(Fragment fragment){
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // replace the FrameLayout with new Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // Swaps the host activity's content_main container; commit schedules the change rather
        // than running it at once.
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

}
