/*
 * Shows a timed rest screen before the exercise whose data Dia14 keeps in its 09 fields, then
 * moves on to M9. onCreateView takes that exercise's name, description, gif and video from static
 * Dia14 fields, fills the layout, and starts a countdown of Dia14.timePause seconds. The timers
 * and click listeners coordinate through isPaused, isCanceled and timeRemaining. Listeners set a
 * flag that makes the running timer cancel on its next tick, and continuar launches a new timer
 * from the stored remaining time. Navigation to M8 or M9 goes through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia14.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia14.Dia14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia14.exercises.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia14.exercises.M9;

public class P9 extends Fragment {
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Rest length in seconds from Dia14.timePause. It also converts remaining milliseconds into
     * progress, where the full duration maps to 100.
     */
    private int duration;
    /**
     * A running timer polls isPaused and isCanceled every tick and cancels itself when either is
     * set; no listener holds a timer reference to stop it directly.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds saved at the last counting tick, read by continuar to restart the
     * countdown. It is 0 until such a tick has happened.
     */
    private long timeRemaining = 0;
    /**
     * Holds Dia14.ejercicio08, spoken when the left button returns to M8. The other four fields
     * describe the upcoming exercise.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View vista = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia14.ejercicio08;
        ejercicioName = Dia14.ejercicio09;
        ejercicioDesc = Dia14.desc09;
        ejercicioGif = Dia14.gif09;
        ejercicioVideo = Dia14.video09;
        // Copies captured by the info listener below.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        TextView titulo = vista.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = vista.findViewById(R.id.gifImageView);
        // Glide fills the view asynchronously from Dia14.gif09. Animation is started and stopped
        // by the listeners and lifecycle methods.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Tints the ejer9 icon dark red to mark the current exercise.
        ImageView ej= vista.findViewById(R.id.ejer9);
        ej.setImageResource(R.drawable.ic_ejercicios);
        ej.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ej.getLayoutParams();
        // Sets the icon's height to 100 pixels on its existing LayoutParams object.
        params.height = 100;

        LinearLayout info = vista.findViewById(R.id.info);
        // Stops the gif and sets isPaused so the countdown cancels, then opens DetailActCls with
        // the title, description, gif and video as extras. Counting resumes only through
        // continuar.
        info.setOnClickListener((new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused =true;
                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }}));

        TextView tex=(TextView)vista.findViewById(R.id.textPausa);
        tex.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if Dia14.timePause does not parse as an int.
        duration = Integer.parseInt (Dia14.timePause);

        progressBar = vista.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains from the other end as progress falls.
        progressBar.setRotation(180);
        textView = vista.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total milliseconds; for example, 15 seconds gives 15000.
        long duration2 = duration * 1000;

        ImageView pausa = vista.findViewById(R.id.pausa);
        // Stops the gif, lets the timer cancel on its next tick, and speaks the pause phrase when
        // voz is on (default true).
        pausa.setOnClickListener((new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }}));

        ImageView left = vista.findViewById(R.id.left);
        // Returns to M8 and speaks its name. Flags are set first so the current timer cancels
        // rather than later opening M9 on its own.
        left.setOnClickListener((new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                Fragment nextFragment = new M8();
                loadFragment(nextFragment);
            }}));

        ImageView right = vista.findViewById(R.id.right);
        // Skips the remaining rest and opens M9 immediately, speaking the upcoming name.
        right.setOnClickListener((new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                Fragment nextFragment = new M9();
                loadFragment(nextFragment);
            }}));

        ImageView continuar = vista.findViewById(R.id.continuar);
        // A cancelled timer cannot resume, so continuar clears both flags and starts a new one.
        continuar.setOnClickListener((new View.OnClickListener() {
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The two subtractions leave newDuration equal to timeRemaining. For example,
                // duration2 15000 and timeRemaining 6200 give elapsedTime 8800 and newDuration
                // 6200.
                long elapsedTime = duration2 - timeRemaining;
                long newDuration = duration2 - elapsedTime;
                CountDownTimer cd =  new CountDownTimer(newDuration, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled)
                           cancel();
                        else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress runs from 100 down to 0. With duration 15 the divisor is
                            // 150, so 9000 ms gives 60.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    // Goes straight to M9 without the whistle or spoken name that the first
                    // timer's onFinish gives.
                    public void onFinish() {
                        Fragment fragment = new M9();
                        loadFragment(fragment);
                    }};
                cd.start();
            }}));

        // Initial countdown, begun when the view is created and ticking every 100 ms. Each tick
        // writes whole seconds left (integer division) and saves timeRemaining.
        CountDownTimer cd =  new CountDownTimer(duration2, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled)
                    cancel();
                else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }
            // Reached only when this timer completes uncancelled. It plays the whistle if pito is
            // on and speaks the exercise name if voz is on (both default true), clears the bar,
            // and opens M9.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0);

                Fragment fragment = new M9();
                loadFragment(fragment);
            }};
        cd.start();

        return vista;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts here; the countdown stays stopped until continuar.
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
        // Sets isPaused so the countdown cancels on its next tick once the fragment leaves the
        // foreground.
        isPaused = true;
    }

    /**
     * Swaps the fragment in R.id.content_main without adding a back stack entry. It needs an
     * attached fragment, since getActivity() must be non-null.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager transaction = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = transaction.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
