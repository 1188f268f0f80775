/*
 * Shows the rest countdown ahead of the next exercise in the day's routine, reading its name,
 * text, GIF and video from static fields of Dia04ActTime and moving on to M13 once time is up. The
 * seconds come from the timePause text. While not paused, each tick updates the timer text, the
 * progress bar and timeRemaining. Pause, the arrows, info and onPause only raise isPaused or
 * isCanceled, and a running timer sees the flag on its next tick and cancels itself. Continue
 * builds a new timer from timeRemaining. Spoken cues follow the "voz" preference and the whistle
 * follows "pito", both on by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia4.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia4.Dia04ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia4.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia4.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P13 extends Fragment {
    /**
     * Rest length in seconds; the progress math divides by duration * 10, so zero is not allowed.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, both arrows and onPause; only continue lowers it again.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows, so a timer left running after the fragment switch cancels on its
     * next tick.
     */
    private boolean isCanceled = false;
    /**
     * Time left in ms at the last unpaused tick, 0 before any tick; continue resumes from it.
     */
    private long timeRemaining = 0;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Spoken on a left-arrow tap; filled from ejercicio12.
     */
    String ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read once each time the view is created; later changes to these statics do not update an
        // open screen.
        ejercicio0Name = Dia04ActTime.ejercicio12;
        ejercicioName = Dia04ActTime.ejercicio13;
        ejercicioDesc = Dia04ActTime.desc13;
        ejercicioGif = Dia04ActTime.gif13;
        ejercicioVideo = Dia04ActTime.video13;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView dumbbellImage = view.findViewById(R.id.ejer13);
        dumbbellImage.setImageResource(R.drawable.ic_ejercicios);
        dumbbellImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = dumbbellImage.getLayoutParams();
        // A pixel height set on the params object directly; since layout has not happened yet, the
        // first layout pass uses it.
        layoutParams.height = 100;

        // Explicación de los ejercicios
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        // The detail screen pauses the count; coming back restarts the GIF in onStart but isPaused
        // stays true until continue.
        LinearLayout informacion = view.findViewById(R.id.info);
        informacion.setOnClickListener(new View.OnClickListener() {
            public void onClick(View clickedView) {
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

        TextView textViewPausa = view.findViewById(R.id.textPausa);
        textViewPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt fails with NumberFormatException on text that is not a plain integer; "45"
        // gives 45 seconds.
        duration = Integer.parseInt(Dia04ActTime.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // A half turn makes the bar shrink from the other end.
        progressBar.setRotation(180.0f);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The product is an int widened to long; 45 seconds gives 45000 ms.
        long milliseconds = duration * 1000;

        ImageView pause = view.findViewById(R.id.pausa);
        // Only the flag changes here; the timer ends itself on its next tick, leaving
        // timeRemaining at its last value.
        pause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String itemValue = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(itemValue);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        // Raising both flags keeps the running countdown from finishing later and loading M13 over
        // M12.
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M12());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // Jumps straight to M13, announcing the upcoming exercise as a normal finish would.
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M13());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        // Lowers both flags and runs a new timer from the saved timeRemaining instead of the full
        // rest.
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String itemValue = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(itemValue);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Whole seconds by truncation: 1500 ms left shows 1.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent left: duration 45 and 9000 ms left give 9000 / 450 = 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This finish moves to M13 without the whistle or the spoken name that the
                        // first countdown gives.
                        loadFragment(new M13());
                    }
                }.start();
            }
        });

        // Starts right after the view is built, over the whole rest, with 100 as the tick
        // interval.
        new CountDownTimer(milliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Whistle and then the next exercise name, each played unless its preference is
                // false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);
                loadFragment(new M13());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF resumes; a set isPaused keeps the countdown stopped.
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
        // A screen left mid-count stays paused until continue is tapped.
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main of the host activity; the commit is applied later, not
     * immediately.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
