/*
 * Shows the rest countdown that comes before the exercise held in M3_5Activity's 09 fields. It
 * reads that exercise's name, description, GIF and video from those static fields, and the pause
 * length in seconds from the timePause string. onCreateView builds the screen and starts a
 * countdown whose ticks refresh the timer text, the progress bar and timeRemaining. The handlers
 * and onPause share the isPaused and isCanceled flags, and the running countdown cancels itself
 * once it sees either flag. Continue resumes from timeRemaining with a new countdown, while
 * finishing or tapping an arrow calls loadFragment to show M8 or M9.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent05.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent05.M3_5Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent05.w.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent05.w.M9;

public class P9 extends Fragment {
    /**
     * ejercicio0Name holds the ejercicio08 value and is spoken only by the left arrow; the rest
     * describe the exercise from the 09 fields.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Whole seconds of rest from timePause; the bar maths divides by duration * 10, so zero makes
     * each tick throw.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * Any handler that leaves or holds the screen sets this; the timer notices it on its next tick
     * and cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrow handlers before they navigate, so the old countdown cannot load a
     * second fragment; continue resets it.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time in milliseconds seen by an unflagged tick; it is 0 until the first tick,
     * and continue restarts from it.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // These values are copied from M3_5Activity's static fields once, so that activity must
        // have set them before this view is built.
        ejercicio0Name = M3_5Activity.ejercicio08;
        ejercicioName = M3_5Activity.ejercicio09;
        ejercicioDesc = M3_5Activity.desc09;
        ejercicioGif = M3_5Activity.gif09;
        ejercicioVideo = M3_5Activity.video09;

        TextView titulo;
        ImageView a1;
        LinearLayout info;
        titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        // The GIF is loaded once; onStart, onStop, onPause and the handlers control whether it
        // animates.
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        // Highlights the ejer9 indicator with the ic_ejercicios icon, a color_rojo_dark tint and a
        // fixed layout height of 100 pixels.
        a1 = view.findViewById(R.id.ejer9);
        a1.setImageResource(R.drawable.ic_ejercicios);
        a1.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        a1.getLayoutParams().height = 100;

        final String titulo2 = ejercicioName;
        final String desc2 = ejercicioDesc;
        final String gif2 = ejercicioGif;
        final String video2 = ejercicioVideo;
        info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                // Opening the detail screen pauses the countdown; coming back does not resume it,
                // and only continue does.
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titulo2);
                i.putExtra("desc", desc2);
                i.putExtra("gif", gif2);
                i.putExtra("video", video2);
                startActivity(i);
            }
        });

        TextView pausaText = view.findViewById(R.id.textPausa);
        pausaText.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Parsing fails with an exception unless timePause is a plain integer string.
        duration = Integer.parseInt(M3_5Activity.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is turned 180 degrees, so it fills and empties from the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Milliseconds for the first countdown, e.g. a timePause of 20 gives 20000.
        final long time = duration * 1000;

        ImageView pausa2 = view.findViewById(R.id.pausa);
        pausa2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The "voz" preference defaults to true, so prompts are spoken unless it was
                // turned off.
                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    String item = res.getString(R.string.sn_pause);
                    ttsManager.initQueue(item);
                }
            }
        });

        // The left arrow returns to M8 and speaks the ejercicio08 name, setting both flags first
        // so the live countdown stops instead of loading M9 later.
        ImageView a4a = view.findViewById(R.id.left);
        a4a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String item = ejercicio0Name;
                    ttsManager.initQueue(item);
                }
                loadFragment(new M8());
            }
        });

        // The right arrow ends the rest early and loads M9, announcing ejercicioName.
        ImageView a5a = view.findViewById(R.id.right);
        a5a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String item = ejercicioName;
                    ttsManager.initQueue(item);
                }
                loadFragment(new M9());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    String item = res.getString(R.string.sn_weiter);
                    ttsManager.initQueue(item);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Continue builds a new countdown from timeRemaining. When it finishes, it only
                // loads M9, without the whistle or the spoken name that the first countdown gives.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Worked example: with duration 20 and 9800 ms left, the timer shows 9
                            // and the bar is set to 9800 / 200 = 49.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            final int timeForProgress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(timeForProgress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M9());
                    }
                };
                countDownTimer.start();
            }
        });


        // This first countdown runs the whole pause from the moment the view is built.
        CountDownTimer countDownTimer = new CountDownTimer(time, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // remaining time as a percentage of the pause duration
                    final int timeForProgress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(timeForProgress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Once a flagged tick cancels this timer, it is not restarted; continue
                    // creates another one instead.
                    cancel();
                }
            }

            @Override
            public void onFinish() {


                // Both the "pito" whistle and the "voz" speech are on unless their preference is
                // set to false, and the whistle comes before the name.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String item = ejercicioName;
                    ttsManager.initQueue(item);
                }
                // Forces the bar to empty, since the final tick may not have reached 0.
                progressBar.setProgress(0);
                loadFragment(new M9());
            }
        };
        countDownTimer.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Returning to the screen restarts only the animation; a paused countdown waits for
        // continue.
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
        // Pausing here halts the countdown whenever the fragment leaves the foreground, including
        // while DetailActCls is open.
        isPaused = true;
    }



    /**
     * Swaps the given fragment into the host's content_main container with no back stack entry;
     * this depends on getActivity() being non-null, so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
