/*
 * Shows the rest countdown that comes before exercise twelve of the Dia17 routine. It reads the
 * exercise's name, description, gif, video and the rest length from static fields of Dia17. A
 * CountDownTimer ticking every 100 ms updates the seconds label and progress bar. It stops itself
 * on its next tick whenever isPaused or isCanceled has been raised by a button or lifecycle
 * callback. Continuar starts a fresh timer from timeRemaining. Finishing, or the right arrow,
 * replaces this fragment with M12; the left arrow goes back to M11.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia17.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia17.w.M12;

public class P12 extends Fragment {

    private GifImageView gifImageView;

    /**
     * Name, description, gif and video of the exercise this rest leads into, taken from Dia17's
     * slot 12 fields.
     */
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Name of the previous exercise, spoken when the user steps back to M11.
     */
    String ejercicio0Name;

    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Rest length in whole seconds, also used to scale the progress value.
     */
    private int duration;
    private TTSManager ttsManager = null;

    /**
     * Checked on every tick of either timer; when true the timer cancels itself and timeRemaining
     * keeps its last value.
     */
    private boolean isPaused = false;
    /**
     * Set only by the navigation arrows, so the countdown stops after this fragment is being
     * replaced.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran; Continuar restarts from here, and it stays 0
     * until a first tick.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Only the name of exercise 11 is needed, for the back-arrow announcement.
        ejercicio0Name = Dia17.ejercicio11;

        ejercicioName = Dia17.ejercicio12;
        ejercicioDesc = Dia17.desc12;
        ejercicioGif = Dia17.gif12;
        ejercicioVideo = Dia17.video12;

        TextView title = v.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks the current position in the step strip by tinting icon ejer12 red with SRC_IN.
        ImageView steps = v.findViewById(R.id.ejer12);
        steps.setImageResource(R.drawable.ic_ejercicios);

        // Cambiar color del icono del ejercicio actual
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        steps.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams1 = steps.getLayoutParams();
        // The params object is changed in place before the view is attached, so the 100 pixel
        // height (not dp) applies at the first layout pass.
        layoutParams1.height = 100;

        // These locals are captured by the info listener, so the intent carries the values read
        // here.
        String copyTitulo = ejercicioName;
        String copyDesc = ejercicioDesc;
        String copyGif = ejercicioGif;
        String copyVideo = ejercicioVideo;

        final LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the countdown; after returning it stays paused
                // until Continuar is pressed.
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
        // parseInt throws NumberFormatException if timePause is not a plain integer string.
        duration = Integer.parseInt(temporal);

//        Timer
        progressBar = v.findViewById(R.id.progressBar);
        // Flips the bar so it drains in the opposite direction as its value falls.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Set up before any listener or timer can queue speech.
        ttsManager.init(getContext());

        // Seconds to milliseconds, e.g. a timePause of "30" gives 30000.
        long millisInFuture = duration * 1000;

//        Pausa Button
        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only raises the flag; the running timer cancels itself on its next tick.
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
                // Both flags are raised so the running countdown stops itself instead of updating
                // views of a fragment being replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                Fragment fragment;
                fragment = new M11();
                loadFragment(fragment);
            }
        });

        ImageView right = v.findViewById(R.id.right);

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                // Skipping ahead announces the upcoming exercise, as the natural end of the
                // countdown does.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                Fragment fragment;
                fragment = new M12();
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

                // Flags are cleared before the new timer starts, otherwise its first tick would
                // cancel it.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the last recorded remaining time, e.g. paused at 12400 ms the new
                // timer runs 12.4 more seconds.
                new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same percentage scale as the first timer's ticks.
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // Unlike the first timer, this finish plays no whistle or spoken name and only
                    // moves on to M12.
                    public void onFinish() {

                        Fragment fragment;
                        fragment = new M12();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // Main countdown, started as soon as the view is built.
        new CountDownTimer(millisInFuture, 100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds left, truncated: 2900 ms shows 2.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percentage of the rest still left: duration 30 with 15000 ms remaining gives
                    // 15000 / 300 = 50, and 100 at the start.
                    int progress = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // Whistle and voice play unless the "pito" or "voz" preference has been set false.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Empties the bar, since the last tick usually leaves a small non-zero value.
                progressBar.setProgress(0);

                Fragment fragment;
                fragment = new M12();
                loadFragment(fragment);
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The gif animates only while the fragment is started; onStop halts it.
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
        // Leaving the foreground also pauses the countdown, which does not resume on its own; only
        // Continuar restarts it.
        isPaused = true;
    }


    /**
     * Replaces whatever is in content_main of the host activity without adding to the back stack;
     * needs the fragment attached because it goes through getActivity().
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
