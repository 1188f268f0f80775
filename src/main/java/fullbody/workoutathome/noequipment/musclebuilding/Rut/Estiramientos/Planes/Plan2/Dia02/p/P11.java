/*
 * Handles the rest between the tenth and eleventh exercises of this day, reading names,
 * description, animation and video from Dia02's static fields. One timer of Dia02.timePause
 * seconds drives the seconds label and progress bar. When it ends it may whistle and speak the
 * next name before M11 replaces this fragment. The buttons work together through isPaused,
 * isCanceled and timeRemaining: any pause or navigation sets a flag that makes the live timer
 * cancel itself on its next tick, and continue builds a new timer from the saved milliseconds.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia02.Dia02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia02.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia02.w.M11;

/**
 * Rest screen shown before exercise 11 of this day; it counts down Dia02.timePause seconds, then
 * replaces itself with M11.
 */
public class P11 extends Fragment {

    private GifImageView gifImageView;

    /**
     * Previous exercise's name, spoken when the left arrow goes back to M10.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TTSManager ttsManager = null;
    /**
     * Seconds of rest, used both for the total time and as the progress divisor, so it must be
     * positive.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Stop flags checked on every timer tick; setting either one makes the live timer cancel
     * itself.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private SharedPreferences sharedPref;

    /**
     * Milliseconds left at the last tick of a running timer; continue restarts from this value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio10 is the previous exercise and ejercicio11 the one this rest precedes.
        ejercicio0Name = Dia02.ejercicio10;
        ejercicioName = Dia02.ejercicio11;
        ejercicioDesc = Dia02.desc11;
        ejercicioGif = Dia02.gif11;
        ejercicioVideo = Dia02.video11;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView iconImageView = view.findViewById(R.id.ejer11);
        iconImageView.setImageResource(R.drawable.ic_ejercicios);
        iconImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Height in pixels, applied on the params before the first layout.
        iconImageView.getLayoutParams().height = 100;

        // Final copies for the anonymous info listener.
        final String titulo2 = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                // Freezes the countdown while the details are open. Returning does not resume it;
                // continue must be pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo2);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                startActivity(intent);
            }
        });
        TextView tvPreText = view.findViewById(R.id.textPausa);
        tvPreText.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Dia02.timePause must be a whole number of seconds; parseInt throws on empty or
        // non-numeric text.
        duration = Integer.parseInt(Dia02.timePause);
        progressBar = view.findViewById(R.id.progressBar);

        // A half-turn rotation mirrors the bar so it fills from the other end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total rest in milliseconds, multiplied as int first; for example, 15 s becomes 15000.
        long durationInMillis = duration * 1000;

        ImageView btnPause = view.findViewById(R.id.pausa);
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The live timer sees the flag on its next tick and cancels, so timeRemaining
                // keeps the value shown at the pause.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String detener = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(detener);
                }
            }
        });

        ImageView btnLeft = view.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // isCanceled keeps the live timer from reaching onFinish and loading M11 over M10.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String left = ejercicio0Name;
                    ttsManager.initQueue(left);
                }
                loadFragment(new M10());
            }
        });

        ImageView btnRight = view.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String right = ejercicioName;
                    ttsManager.initQueue(right);
                }
                // Skips the remaining rest and opens the next exercise directly.
                loadFragment(new M11());
            }
        });

        ImageView btnContinue = view.findViewById(R.id.continuar);
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String continuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continuar);
                }
                gifImageView.startAnimation();
                // Clearing both flags lets the new timer tick; the previous one has already
                // cancelled itself.
                isPaused = false;
                isCanceled = false;
                // Resumes from timeRemaining. When it finishes it goes to M11 without the whistle
                // or the spoken name.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M11());
                    }
                };
                timer.start();
            }
        });


        CountDownTimer timer = new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining time as a percentage of the rest. With duration 15, 15000 ms gives
                    // 100 and 7500 ms gives 50, and the label divides by 1000, so 7500 shows 7.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // On completion, the whistle and the spoken name each depend on their preference,
                // which defaults to on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String titulocompleto  = ejercicioName;
                    ttsManager.initQueue(titulocompleto);
                }
                // The bar is emptied before M11 replaces this screen.
                progressBar.setProgress(0);
                loadFragment(new M11());
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The animation restarts whenever the fragment becomes visible again; the countdown does
        // not.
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
        // Leaving the foreground, including opening the detail screen, pauses the countdown.
        isPaused = true;
    }

    // Method to load a new fragment
    public void loadFragment(Fragment fragment) {
        // Replaces the fragment in content_main with no back stack entry, so Back does not return
        // to this rest.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
