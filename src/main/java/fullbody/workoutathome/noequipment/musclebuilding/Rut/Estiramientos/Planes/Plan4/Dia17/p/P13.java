/*
 * Shows the rest countdown that comes before exercise thirteen of the Dia17 routine, using the
 * name, description, gif, video and rest length held in static fields of Dia17. A 100 ms
 * CountDownTimer drives the seconds label and progress bar, and it cancels itself on any tick
 * where isPaused or isCanceled is set by buttons or onPause. Continuar resumes by starting a new
 * timer from timeRemaining. Finishing, or the right arrow, loads M13; the left arrow returns to
 * M12.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia17.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia17.Dia17;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia17.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia17.w.M13;

public class P13 extends Fragment {
    private GifImageView gifImageView;

    /**
     * Details of exercise 13, the one this rest precedes.
     */
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Name of exercise 12, announced when stepping back to M12.
     */
    String ejercicio0Name;

    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Rest length in whole seconds; multiplied by 10 it becomes the divisor that turns
     * milliseconds into a percentage.
     */
    private int duration;
    private TTSManager ttsManager = null;

    /**
     * Read by each tick of either timer; true makes that timer cancel itself, leaving
     * timeRemaining at its last value.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows, so the timer stops once navigation starts.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the last completed tick; 0 until the first tick runs.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia17.ejercicio12;

        ejercicioName = Dia17.ejercicio13;
        ejercicioDesc = Dia17.desc13;
        ejercicioGif = Dia17.gif13;
        ejercicioVideo = Dia17.video13;

        TextView title = v.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Icon ejer13 is highlighted in the step strip to show the current position.
        ImageView steps = v.findViewById(R.id.ejer13);
        steps.setImageResource(R.drawable.ic_ejercicios);

        // Cambiar color del icono del ejercicio actual
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        steps.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams1 = steps.getLayoutParams();
        // Height is set in raw pixels on the existing params before attachment, so it takes effect
        // at the first layout.
        layoutParams1.height = 100;

        // Captured by the info listener so the detail intent gets the values read at view
        // creation.
        String copyTitulo = ejercicioName;
        String copyDesc = ejercicioDesc;
        String copyGif = ejercicioGif;
        String copyVideo = ejercicioVideo;

        final LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown stays paused after returning from the detail screen until
                // Continuar is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", copyTitulo);
                intent.putExtra("desc", copyDesc);
                intent.putExtra("gif", copyGif);
                intent.putExtra("video", copyVideo);
                startActivity(intent);
            }
        });

        ((TextView) v.findViewById(R.id.textPausa)).setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        final String temporal = Dia17.timePause;
        // Throws NumberFormatException if timePause is not an integer string.
        duration = Integer.parseInt(temporal);

//        Timer
        progressBar = v.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it empty from the other side as time runs out.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // e.g. a timePause of "20" gives 20000 ms.
        long millisInFuture = duration * 1000;

//        Pausa Button
        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Raising isPaused is enough; the timer notices on its next tick.
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

//        Ejercicio anterior Button
        ImageView left = v.findViewById(R.id.left);

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags makes the running timer cancel itself on its next tick
                // instead of touching views of the outgoing fragment.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                Fragment fragment;
                fragment = new M12();
                loadFragment(fragment);
            }
        });

        ImageView right = v.findViewById(R.id.right);

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                // The right arrow skips the rest and speaks the coming exercise's name, as the
                // finished countdown does.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                Fragment fragment;
                fragment = new M13();
                loadFragment(fragment);
            }
        });

//        Continuar
        ImageView next = v.findViewById(R.id.continuar);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                // Clearing the flags first keeps the new timer's first tick from cancelling it.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Continues from the saved remaining time, e.g. 8300 ms left means 8.3 more
                // seconds.
                new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same percentage formula as the main timer.
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // This finish goes straight to M13 with no whistle or voice, unlike the main
                    // timer's finish.
                    public void onFinish() {

                        Fragment fragment;
                        fragment = new M13();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // Main countdown, started when the view is created, ticking every 100 ms.
        new CountDownTimer(millisInFuture, 100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Truncated whole seconds: 1900 ms shows 1.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // With duration 20 and 5000 ms left, 5000 / 200 = 25 percent; the first tick
                    // is near 100.
                    int progress = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // Both sounds are on by default and turned off only by setting "pito" or "voz"
                // false.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Clears what the final tick left on the bar.
                progressBar.setProgress(0);

                Fragment fragment;
                fragment = new M13();
                loadFragment(fragment);
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Animation is tied to the started state; onStop pauses it.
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
        // Backgrounding pauses the countdown for good until the user taps Continuar.
        isPaused = true;
    }


    /**
     * Swaps the given fragment into content_main with no back stack entry; needs the fragment
     * attached because it calls getActivity().
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
