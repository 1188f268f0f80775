/*
 * Shows the rest screen before exercise five of this day and counts down the pause length read
 * from Dia01ActTime. When the countdown ends it whistles, announces exercise five and swaps in M5.
 * The pause, info and lifecycle paths only set isPaused, and the timer notices that flag on its
 * next tick and cancels itself. The arrow buttons also set isCanceled and jump to M4 or M5
 * straight away. A resume creates a new timer seeded from timeRemaining, the value each tick
 * stores.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia1.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia1.Dia01ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia1.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia1.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P5 extends Fragment {

    /**
     * Source of the "voz" and "pito" flags, both read with a default of true, which switch the
     * spoken cues and the whistle.
     */
    private SharedPreferences sharedPref;
    /**
     * The fields with suffix 05 describe the exercise that follows this rest. ejercicio0Name comes
     * from the 04 field and is announced by the left arrow.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TTSManager ttsManager = null;

    private TextView textView;
    private ProgressBar progressBar;

    private int duration;

    private GifImageView gifImageView;
    /**
     * These flags are read by whichever timer is currently running. Setting either one ends that
     * timer at its next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * The resume point in milliseconds. It is updated only by uncancelled ticks and is 0 before
     * the first one.
     */
    private long timeRemaining = 0;

    public P5() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // This rest sits between exercises four and five, so the previous name uses field 04 and
        // everything else uses 05.
        ejercicio0Name = Dia01ActTime.ejercicio04;
        ejercicioName = Dia01ActTime.ejercicio05;
        ejercicioDesc = Dia01ActTime.desc05;
        ejercicioGif = Dia01ActTime.gif05;
        ejercicioVideo = Dia01ActTime.video05;
        TextView tituloView = view.findViewById(R.id.titulo);
        tituloView.setText(ejercicioName);

        // Load animated gif using Glide
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        ImageView imagen = view.findViewById(R.id.ejer5);
        imagen.setImageResource(R.drawable.ic_ejercicios);
        imagen.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        // The icon's height is overwritten in pixels through its layout params.
        imagen.getLayoutParams().height = 100;

        // These final locals hold the strings the info listener will place into the intent extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details stops the gif and pauses the timer, and only continuar
                // resumes them.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        TextView siguenteText = view.findViewById(R.id.textPausa);
        siguenteText.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // duration holds whole seconds. A timePause that is not a valid integer makes parseInt
        // throw.
        duration = Integer.parseInt(Dia01ActTime.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // With duration 20 this gives 20000 milliseconds. The multiplication is done in int before
        // widening to long.
        long durationMillis = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        // Pressing pause only sets the flag, so the tick that notices it cancels the timer and
        // timeRemaining keeps its last value.
        pausa.setOnClickListener(view1 -> {
            gifImageView.stopAnimation();
            isPaused = true;
            if (sharedPref.getBoolean("voz", true)) {
                String text = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(text);
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags stops the old timer from finishing and loading M5 after the
                // switch to M4.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M4());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M5());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(view1 -> {
            if (sharedPref.getBoolean("voz", true)) {
                String text = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(text);
            }
            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;

            // The resumed timer counts from the stored timeRemaining. Its onFinish loads M5
            // without a whistle or an announcement.
            CountDownTimer mCountDownTimer = new CountDownTimer(timeRemaining, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (isPaused || isCanceled) {
                        cancel();
                    } else {
                        textView.setText(String.valueOf((millisUntilFinished / 1000)));
                        // The value maps the time left onto 0 to 100. With duration 20 the divisor
                        // is 200, so 20000 ms gives 100 and 4000 ms gives 20.
                        int progressValue = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progressValue);
                        timeRemaining = millisUntilFinished;
                    }
                }

                @Override
                public void onFinish() {
                    loadFragment(new M5());
                }
            };
            mCountDownTimer.start();
        });

        // This timer starts as soon as the view is created, before any button is pressed.
        CountDownTimer mCountDownTimer = new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf((millisUntilFinished / 1000)));
                    int progressValue = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressValue);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // The whistle and the exercise name each depend on their own preference. The bar
                // is then set to 0 and M5 replaces this fragment.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        };
        mCountDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation(); // Start the animation when the fragment is visible
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Stop the animation when the fragment is not visible
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Stop the animation when the fragment is paused
        // Only the gif restarts in onStart. Once this flag is set the countdown stays stopped
        // until continuar.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // This needs an attached fragment so that getActivity() is not null. The current content
        // of content_main is replaced once the committed transaction runs.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
