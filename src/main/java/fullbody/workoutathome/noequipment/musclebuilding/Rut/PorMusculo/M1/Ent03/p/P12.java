/*
 * Runs a countdown before the exercise whose name, description, GIF and video come from
 * M1_3Activity's "12" static fields, then replaces itself in the content_main container with M12.
 * Two kinds of timer share isPaused, isCanceled and timeRemaining: the one started in
 * onCreateView, and a new one started each time continue is tapped. Pausing, navigating or onPause
 * sets the flags, and the running timer sees them on its next tick and cancels itself. Continue
 * clears the flags and counts down again from the last stored timeRemaining, while the left and
 * right arrows jump straight to M11 or M12.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent03.M1_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent03.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent03.w.M12;

public class P12 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info and arrow buttons and by onPause; every running timer checks it on
     * each tick and cancels itself once it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right arrows, so a timer still ticking after navigation stops
     * instead of updating the replaced views.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen by an unpaused tick; continue starts its new timer from this
     * value, so it is still 0 if continue is tapped before the first tick.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Name of the previous exercise, spoken when the left arrow goes back to M11.
     */
    String ejercicio0Name;

    public P12() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These are copied from static fields of M1_3Activity, so those fields must be set before
        // this view is created.
        ejercicio0Name = M1_3Activity.ejercicio11;
        ejercicioName = M1_3Activity.ejercicio12;
        ejercicioDesc = M1_3Activity.desc12;
        ejercicioGif = M1_3Activity.gif12;
        ejercicioVideo = M1_3Activity.video12;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF source into the GifImageView; playback is started and stopped
        // separately in onStart, onStop and the button handlers.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejercicioImagen = view.findViewById(R.id.ejer12);
        ejercicioImagen.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape but replaces its colours with the red tint.
        ejercicioImagen.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams layoutParamsImage = ejercicioImagen.getLayoutParams();
        // Changes the height on the existing params object to 100 pixels without calling
        // setLayoutParams.
        layoutParamsImage.height = 100;

        // values passed to the detail screen
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Stopping the animation and setting isPaused halts the countdown while the detail
                // screen is open; it resumes only through the continue button.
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

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // The default preferences hold the "voz" and "pito" switches, both read with true as the
        // default.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Pause length in seconds; Integer.parseInt throws NumberFormatException if timePause is
        // null or not a whole number.
        duration = Integer.parseInt(M1_3Activity.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it empty from the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds, e.g. 30 gives 30000; the product is computed in int before
        // widening to long.
        long countDownTime = duration * 1000;

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only sets the flag; the timer cancels itself on its next tick, within about 100
                // ms.
                isPaused = true;

                if ((sharedPref.getBoolean("voz", true))) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags make the running timer cancel itself on its next tick before M11
                // replaces this fragment.
                isCanceled = true;
                if ((sharedPref.getBoolean("voz", true))) {
                    String ejer0Name = ejercicio0Name;
                    ttsManager.initQueue(ejer0Name);
                }
                loadFragment(new M11());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if ((sharedPref.getBoolean("voz", true))) {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }
                loadFragment(new M12());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if ((sharedPref.getBoolean("voz", true))) {
                    String pausa = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(pausa);
                }

                gifImageView.startAnimation();
                // Clearing both flags before starting the new timer keeps its first tick from
                // cancelling it.
                isPaused = false;
                isCanceled = false;

                long remainingTime = timeRemaining;
                // Counts down from the stored timeRemaining, not the full duration; e.g. paused
                // with 12400 ms left, it resumes from 12400.
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Integer division truncates, so 2999 ms shows as 2.
                            long sec = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(sec));

                            // Gives the remaining share of the full pause in hundredths: with
                            // duration 30 the divisor is 300, so 15000 ms left gives 50 and 300 ms
                            // left gives 1.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A resumed countdown that runs out moves on to M12 without the whistle or
                        // spoken name that the first timer's onFinish gives.
                        loadFragment(new M12());
                    }
                }.start();
            }
        });

        // First countdown, over the full pause and ticking every 100 ms; it reaches onFinish only
        // if no pause or navigation has cancelled it.
        CountDownTimer timer = new CountDownTimer(countDownTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    long sec = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(sec));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle and the spoken exercise name each depend on their own preference,
                // and both default to on.
                if ((sharedPref.getBoolean("pito", true))) {
                    SoundPool.playWhistle(getContext());
                }

                if ((sharedPref.getBoolean("voz", true))) {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }

                progressBar.setProgress(0);

                loadFragment(new M12());
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF each time the fragment becomes visible; onCreateView has already
        // assigned gifImageView by then.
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
        // Leaving the screen, for example for the detail activity, marks the countdown paused so
        // it cancels on its next tick. Returning does not resume it until continue is tapped.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so this works only while the fragment is attached;
        // replace removes this fragment from content_main, and commit schedules the change rather
        // than applying it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
