/*
 * Shows the pause before the exercise kept in Dia27's 09 fields and moves on to the M9 fragment
 * when the pause ends. onCreateView copies that exercise's data from Dia27's static fields into
 * the pause layout and starts a 100 ms-step CountDownTimer of Dia27.timePause seconds. Pausing
 * works through the isPaused and isCanceled flags, which each tick checks before cancelling
 * itself, and timeRemaining, from which the continue button builds a fresh timer. Left returns to
 * M8 and right jumps to M9. Both speak a name through TTSManager when the "voz" preference allows.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia27.p;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia27.Dia27;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia27.w.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia27.w.M9;

public class P9 extends Fragment {

    /**
     * These views are fields because the timer callbacks update them after onCreateView has
     * finished.
     */
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private int duration;
    String ejercicioName ;
    String ejercicioDesc ;
    String ejercicioGif ;
    String ejercicioVideo;
    /**
     * ejercicio0Name comes from Dia27.ejercicio08 and is spoken only when going back to M8.
     */
    String ejercicio0Name;

    /**
     * The timers read these flags on each tick and cancel themselves if either is true. Continue
     * resets both to false.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the milliseconds left at the last tick that ran unpaused, and is the starting point
     * for the timer that continue creates.
     */
    private long timeRemaining = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // Dia27's static fields are read only here, so they must already be filled before this
        // fragment is created.
        ejercicio0Name = Dia27.ejercicio08;
        ejercicioName = Dia27.ejercicio09;
        ejercicioDesc = Dia27.desc09;
        ejercicioGif = Dia27.gif09;
        ejercicioVideo = Dia27.video09;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        ImageView ejerImage = view.findViewById(R.id.ejer9);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        // The ejer9 icon is painted in color_rojo_dark; SRC_IN colors just the icon's opaque
        // shape.
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams props = ejerImage.getLayoutParams();
        // The height is set in pixels on params of a view that is not yet attached, so it takes
        // effect at the first layout.
        props.height = 100;
// Lamada a la activity detalle ejercicio
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout infoButton = view.findViewById(R.id.info);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details sets isPaused, so the countdown cancels itself. On return,
                // onStart restarts only the GIF, not the countdown.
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
        //Textensicht innerhalb der Pause
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // duração segundos
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timePause throws NumberFormatException here. A value of zero would make
        // onTick divide by zero.
        duration =  Integer.parseInt(Dia27.timePause);
// Progress Bar

        progressBar = view.findViewById(R.id.progressBar);
        // With the 180-degree rotation, the bar empties toward the other side as the time left
        // shrinks.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // The multiplication is done in int and then widened, so 45 s becomes 45000 ms.
        long durationMs = (duration) * 1000 ;

        //** Buttons **

        ImageView play = view.findViewById(R.id.pausa);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The timer keeps running until its next tick notices isPaused and cancels,
                // leaving timeRemaining at the last stored value.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

            }
        });
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled=true;
                // Speech is on by default, because a missing "voz" entry reads as true.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                // The flags set just above make the old timer cancel on its next tick, so it
                // cannot load M9 after M8 has been shown.
                loadFragment(new M8());
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // The right button speaks the current exercise's name as M9 opens.
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M9());
            }
        });
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                // Clearing both flags first keeps the new timer's first tick from cancelling it
                // straight away.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // A cancelled timer cannot be restarted, so a new one runs from timeRemaining.
                // When it ends it only loads M9, with no whistle or spoken name.
                CountDownTimer countDownTimer3 = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused &&!isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration * 10 is one percent of the pause in ms, so this gives
                            // percent remaining; with duration 20 and 5000 ms left, 5000 / 200 =
                            // 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // store time remaining
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M9());
                    }
                };

                countDownTimer3.start();
            }
        });

        // The initial countdown runs over the full pause and starts before the view is returned.
        CountDownTimer countDownTimer2 = new CountDownTimer(durationMs, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused &&!isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // store time remaining
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle plays by default, since a missing "pito" entry reads as true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // The final tick still has time left, so the bar is cleared by hand before M9
                // replaces this fragment.
                progressBar.setProgress(0);
                loadFragment(new M9());
            }
        };

        countDownTimer2.start();


        return view;
    }
    /**
     * This restarts only the GIF animation; a countdown paused by onPause needs the continue
     * button.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Resume GIF animation when fragment is visible to the user
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop GIF animation when fragment is not visible to the user
        gifImageView.stopAnimation();
    }
    /**
     * onPause only flags the pause. The running timer then cancels on its next tick and
     * timeRemaining is kept.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Stop the GIF animation and pause the countdown
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Swaps the fragment in content_main without a back-stack entry, and needs an attached
     * activity because it calls getActivity().
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager()
                .beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
