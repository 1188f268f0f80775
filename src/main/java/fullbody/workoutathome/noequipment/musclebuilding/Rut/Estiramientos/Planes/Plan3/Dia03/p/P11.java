/*
 * Counts down the rest between exercises ten and eleven of this stretching day, then hands over to
 * the exercise screen M11. The view is built in onCreateView from static exercise data in Dia03,
 * with the rest length taken from Dia03.timePause. A timer updating every 100 ms drives the
 * seconds label and a percentage progress bar. Buttons pause, resume, open details, or jump to M10
 * or M11. All of them coordinate through the isPaused and isCanceled flags, which a running timer
 * checks on each tick before cancelling itself. timeRemaining carries the last tick's value so a
 * resumed timer continues where the previous one stopped.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia03.Dia03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia03.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia03.w.M11;

/**
 * A simple {@link Fragment} subclass.
 */
public class P11 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Whole seconds of rest. It sets the initial timer length and scales the progress: remaining
     * ms / (duration * 10) yields 0 to 100.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Shared stop signals read on every tick. Pause, info, both arrows and onPause set isPaused,
     * the arrows also set isCanceled, and only continuar clears both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private SharedPreferences sharedPref;
    /**
     * Last remaining milliseconds seen by a running tick, used as the starting length when
     * continuar builds a new timer.
     */
    private long timeRemaining=0;
    /**
     * Previous exercise's name, spoken when navigating back with the left arrow.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;

    public P11() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Previous is ejercicio10 and upcoming is ejercicio11, placing this screen after exercise
        // ten.
        ejercicio0Name = Dia03.ejercicio10;
        ejercicioName = Dia03.ejercicio11;
        ejercicioDesc = Dia03.desc11;
        ejercicioGif = Dia03.gif11;
        ejercicioVideo = Dia03.video11;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);
        ImageView icon = v.findViewById(R.id.ejer11);
        icon.setImageResource(R.drawable.ic_ejercicios);
        icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Sets a raw pixel height of 100 on the icon.
        icon.getLayoutParams().height = 100;

        // Final locals for the info listener's intent extras.
        final String finalTitulo = ejercicioName;
        final String finalDescripcion = ejercicioDesc;
        final String finalGif = ejercicioGif;
        final String finalVideo = ejercicioVideo;
        LinearLayout info=v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Showing details pauses both the gif and the countdown. Returning does not resume
                // the countdown; only continuar restarts it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", finalTitulo);
                i.putExtra("desc", finalDescripcion);
                i.putExtra("gif", finalGif);
                i.putExtra("video", finalVideo);
                startActivity(i);
            }
        });

        TextView textPausa=v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric value makes parseInt throw, and 0 would make the progress calculation
        // divide by zero, so the value must be a positive integer string.
        duration = Integer.parseInt(Dia03.timePause);

        progressBar = v.findViewById(R.id.progressBar);
        // Flipped 180 degrees, so the bar drains toward the other side as the percentage drops.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The product is an int before being stored as a long.
        long finalDuration = duration * 1000;

        ImageView back = v.findViewById(R.id.pausa);
        // The pause button stops the gif and raises isPaused. The timer cancels itself at its next
        // tick, so timeRemaining holds the value last displayed.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

            }
        });

        ImageView left = v.findViewById(R.id.left);
        // Back navigation stops the countdown with both flags, announces the previous exercise and
        // shows M10.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ej = ejercicio0Name;
                    ttsManager.initQueue(ej);
                }

                loadFragment(new M10());

            }
        });

        ImageView right = v.findViewById(R.id.right);
        // Forward navigation stops the countdown, announces the upcoming exercise and shows M11
        // immediately, skipping the whistle.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ej = ejercicioName;
                    ttsManager.initQueue(ej);
                }

                loadFragment(new M11());

            }
        });

        ImageView continuar = v.findViewById(R.id.continuar);
        // Resume clears both flags and starts a new timer sized to timeRemaining, so the countdown
        // continues rather than restarting from the full duration.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Its ticks behave like the initial timer's. Its finish only loads M11, with no
                // whistle, announcement or progress reset.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // For example, with a 20 second rest and 5000 ms left: 5000 / 200 = 25
                            // percent.
                            int s = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(s);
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

        // The first countdown starts when the view is created, running duration * 1000 ms in 100
        // ms steps.
        new CountDownTimer(finalDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int s = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(s);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // On a natural finish, plays the whistle and speaks the next exercise if their
                // preferences allow. It then clears the bar and opens M11.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String ej = ejercicioName;
                    ttsManager.initQueue(ej);
                }

                progressBar.setProgress(0);
                loadFragment(new M11());
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The gif runs only while the fragment is started. onStop and onPause halt it.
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
        // Pausing the fragment also freezes the countdown, and onStart does not clear the flag.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main of the host activity. It relies on getActivity()
     * being non-null, so the fragment must still be attached when this is called.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
