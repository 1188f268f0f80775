/*
 * Shows the rest countdown that comes before the exercise stored as ejercicio14 in Dia05.
 * onCreateView copies that exercise's name, description, GIF and video from Dia05's static fields,
 * fills the pause layout, and starts a countdown of Dia05.timePause seconds. The click listeners
 * and the timer callbacks share the isPaused, isCanceled and timeRemaining fields. Any button that
 * pauses or navigates sets the flags, and each running timer checks them on every tick and cancels
 * itself. The continue button then starts a fresh timer from the saved timeRemaining. When a
 * countdown finishes, or the right arrow is tapped, M14 replaces this fragment; the left arrow
 * loads M13.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia05.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia05.Dia05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia05.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia05.w.M14;

public class P14 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * ejercicio0Name holds the previous exercise's name (Dia05.ejercicio13), which only the left
     * arrow speaks; the other four fields describe the upcoming exercise.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo , ejercicio0Name;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Set by the info and pause buttons, the arrows and onPause, and cleared only by the continue
     * button; every tick checks it, so a running timer stops itself.
     */
    private boolean isPaused = false;
    /**
     * Set only by the two arrow buttons, which leave this screen; like isPaused, it makes running
     * timers cancel on their next tick.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left, rewritten on every tick that runs; the continue button resumes from it,
     * and it stays 0 until a first tick happens.
     */
    private long timeRemaining = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Values are copied once when the view is built, so later changes to Dia05's fields do not
        // reach this screen.
        ejercicio0Name =  Dia05.ejercicio13;
        ejercicioName = Dia05.ejercicio14;
        ejercicioDesc = Dia05.desc14;
        ejercicioGif = Dia05.gif14;
        ejercicioVideo = Dia05.video14;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);


        // The ejer14 marker is tinted with SRC_IN, so only the icon's opaque shape takes the red
        // color, and its height is set to 100 pixels before the first layout pass.
        ImageView ejer1 = view.findViewById(R.id.ejer14);
        ejer1.setImageResource(R.drawable.ic_ejercicios);
        ejer1.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        ejer1.getLayoutParams().height = 100;

        // These locals fix the values that the detail-button listener below sends as Intent
        // extras.
        final String titu =  ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;


        LinearLayout btnDetalle = view.findViewById(R.id.info);
        btnDetalle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen also pauses the GIF and, through isPaused, the
                // countdown; only the continue button restarts it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
    }
});

        TextView text = view.findViewById(R.id.textPausa);
        text.setText(R.string.preparate);


        // The "voz" and "pito" flags read from these preferences default to true when never set.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Dia05.timePause must be a decimal integer string, since Integer.parseInt throws
        // NumberFormatException otherwise.
        duration = Integer.parseInt(Dia05.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, the bar shrinks toward the opposite end as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Seconds to milliseconds: a timePause of "30" gives 30000.
        long millisecondsPause = duration * 1000;

        ImageView audio = view.findViewById(R.id.pausa);
        audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing stops the GIF and sets isPaused, so the running timer cancels at its
                // next tick while timeRemaining keeps the last value it saved.
                gifImageView.stopAnimation();
                isPaused = true;
                boolean sound = sharedPref.getBoolean("voz", true);
                if (sound) {
                    String ejerName = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ejerName);
                }
            }
        });

        ImageView leftArrow = view.findViewById(R.id.left);
        leftArrow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags are set before navigating, so the running timer cancels on its next
                // tick instead of counting on.
                isPaused = true;
                isCanceled = true;

                boolean sound = sharedPref.getBoolean("voz", true);
                if (sound) {
                    // Going back announces the previous exercise's name, not this one's, then
                    // loads M13.
                    String ejerName = ejercicio0Name;
                    ttsManager.initQueue(ejerName);
                }

                Fragment fragment;
                fragment = new M13();
                loadFragment(fragment);
            }
        });

        ImageView rightArrow = view.findViewById(R.id.right);
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Skips the rest of the pause, announces this exercise and moves straight to M14.
                isPaused = true;
                isCanceled = true;

                boolean sound = sharedPref.getBoolean("voz", true);
                if (sound) {
                    String ejerName = ejercicioName;
                    ttsManager.initQueue(ejerName);
                }

                Fragment fragment;
                fragment = new M14();
                loadFragment(fragment);
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean sound = sharedPref.getBoolean("voz", true);
                if (sound) {
                    String ejerName = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(ejerName);
                }


                // Resuming speaks the sn_weiter cue, restarts the GIF, clears both flags, then
                // starts a new timer from timeRemaining.
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;
                long millisecondsRemaining = timeRemaining;
                // Same tick logic as the initial timer below, but its onFinish only loads M14,
                // with no whistle or spoken name.
                new CountDownTimer(millisecondsRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        // Si el CountDownTimer está en pausa, cancelamos el temporizador
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        // Whole seconds left, truncated: 12950 ms shows 12.
                        textView.setText("" + millisUntilFinished / 1000);
                        // Progress as a percentage of the full pause: with duration 30, the full
                        // 30000 ms gives 30000 / 300 = 100, and 15000 ms left gives 50.
                        int pro = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(pro);

                        // Actualizamos el tiempo restante
                        timeRemaining = millisUntilFinished;
                    }

                    public void onFinish() {
                        Fragment fragment = new M14();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // The initial countdown starts as soon as the view is built, with 100 passed as the tick
        // interval.
        new CountDownTimer(millisecondsPause, 100) {

            public void onTick(long millisUntilFinished) {
                // Si el CountDownTimer está en pausa, cancelamos el temporizador
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }
                textView.setText("" + millisUntilFinished / 1000);
                int pro = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(pro);

                // Actualizamos el tiempo restante
                timeRemaining = millisUntilFinished;
            }

            public void onFinish() {


                // On a natural finish the whistle plays if "pito" is on, the exercise name is
                // spoken if "voz" is on, the bar is emptied and M14 takes over.
                boolean pito = sharedPref.getBoolean("pito", true);
                if (pito) {
                    SoundPool.playWhistle(getContext());
                }

                boolean sound = sharedPref.getBoolean("voz", true);
                if (sound) {
                    String ejerName = ejercicioName;
                    ttsManager.initQueue(ejerName);
                }

                progressBar.setProgress(0);
                Fragment fragment;
                fragment = new M14();
                loadFragment(fragment);
            }
        }.start();
        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts when the fragment becomes visible; the countdown waits for the
        // continue button.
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
        // Going to the background marks the countdown paused, so the running timer cancels itself
        // on its next tick.
        isPaused = true;
    }
    public void loadFragment(Fragment fragment) {
        // Swaps whatever fragment sits in content_main of the host activity; getActivity() must be
        // non-null, so this may only run while the fragment is attached, and commit() schedules
        // the swap rather than doing it at once.
        androidx.fragment.app.FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
