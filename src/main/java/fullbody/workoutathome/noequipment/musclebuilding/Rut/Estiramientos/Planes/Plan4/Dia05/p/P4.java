/*
 * Runs a countdown screen for the exercise held in Dia05's ejercicio04, desc04, gif04 and video04
 * fields. It shows the title and gif, then counts down Dia05.timePause seconds with a 100 ms tick.
 * The isPaused and isCanceled flags are shared by every listener and timer. Each onTick checks
 * them and cancels itself, and timeRemaining keeps the last remaining time so the continue button
 * can start a new timer from there. Finishing the countdown, or pressing next, replaces this
 * fragment with M4, and back replaces it with M3.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia05.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia05.Dia05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia05.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia05.w.M4;

public class P4 extends Fragment {

    private TTSManager ttsManager = null;
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    /**
     * Set by the pause, info, back and next buttons and by onPause. A running timer only notices
     * them on its next tick, and only the continue button clears them.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds as of the last uncanceled tick. It stays 0 until the first tick and
     * is the start value for the timer that the continue button builds.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name holds the ejercicio03 entry, which is spoken when going back. The other
        // four describe the exercise this screen counts down to.
        ejercicio0Name = Dia05.ejercicio03;
        ejercicioName = Dia05.ejercicio04;
        ejercicioDesc = Dia05.desc04;
        ejercicioGif = Dia05.gif04;
        ejercicioVideo = Dia05.video04;

        TextView textV = view.findViewById(R.id.titulo);
        textV.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the gif source asynchronously. Animation is then started and stopped by
        // onStart, onStop and the buttons.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Tints the ejer4 icon with color_rojo_dark and sets its layout height to 100 pixels on
        // the existing params object.
        ImageView img = view.findViewById(R.id.ejer4);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = img.getLayoutParams();
        params.height = 100;

        // Final copies let the anonymous click listener below put these values into the Intent
        // extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout exer = view.findViewById(R.id.info);
        exer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Pauses the countdown while the detail activity is open. After returning, only
                // the continue button restarts it.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class );
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textx = view.findViewById(R.id.textPausa);
        textx.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The pause length arrives as a string of seconds. A non-numeric value makes parseInt
        // throw NumberFormatException.
        duration = Integer.parseInt(Dia05.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the bar, so it empties from the opposite side as progress
        // falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total countdown in milliseconds; for example, 15 seconds gives 15000.
        final long secondsInMilli = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the animation and sets only isPaused, so continue can resume from
                // timeRemaining.
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView back = view.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes the running timer cancel itself on its next tick
                // instead of counting on after M3 replaces this screen.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                loadFragment(new M3());
            }
        });

        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shuts down the timer the same way as back, announces the upcoming exercise and
                // moves to M4 without waiting.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                loadFragment(new M4());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are cleared before the new timer starts, because its ticks cancel it
                // while either flag is true.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long interval = 100;

                // Starts from timeRemaining rather than the full pause, so a pause with 6400 ms
                // left resumes with 6400 ms.
                new CountDownTimer(timeRemaining, interval) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Calling cancel from inside the tick is how every stop request reaches
                        // the timer. The display keeps its last value.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a share of the whole pause, on a 0 to 100 scale.
                            // With duration 10 and 7000 ms left, this gives 7000 / 100 = 70.
                            int timeSpanSec = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(timeSpanSec);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, finishing after a resume plays no whistle or
                        // voice prompt before loading M4.
                        loadFragment(new M4());
                    }

                }.start();
            }
        });

        long interval = 100;

        // The first countdown starts as soon as the view is built and runs the full
        // secondsInMilli.
        new CountDownTimer(secondsInMilli, interval) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int timeSpanSec = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(timeSpanSec);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Whistle and voice stay on unless false has been stored for "pito" or "voz".
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Empties the bar, since the last tick can leave it above 0, then moves on to M4.
                progressBar.setProgress(0);
                loadFragment(new M4());
            }

        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif and leaves isPaused alone, so a countdown canceled earlier stays
        // stopped until continue is pressed.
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
        // The running timer cancels on its next tick, so it does not keep counting while the
        // fragment is paused.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Requires the fragment to be attached, because getActivity() is null otherwise. The new
        // fragment replaces whatever sits in content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
