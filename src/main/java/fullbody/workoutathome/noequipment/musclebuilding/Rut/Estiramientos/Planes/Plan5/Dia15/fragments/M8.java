/*
 * Runs one timed step of a stretching day: it loads the eighth exercise's name, description, gif
 * and video from static fields of Dia15, plays the gif, and counts down Dia15.timeSerie seconds
 * while showing the seconds left and a percentage bar. No handler stops a timer directly; the
 * pause, info, arrow and lifecycle paths set the shared isPaused and isCanceled flags, and the
 * running timer cancels itself on its next tick. Continue starts a fresh timer from the last
 * recorded timeRemaining. When a timer finishes, or an arrow is pressed, an optional spoken cue
 * plays and the fragment replaces itself in content_main with a new P9 or P8.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia15.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia15.Dia15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia15.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia15.p.P9;

public class M8 extends Fragment {
    String gif;
    String video;
    String ejercicio;
    /**
     * Name of the following exercise, spoken by the right arrow and by the finish path before
     * moving on.
     */
    String ejercicioNext;
    /**
     * Step length in seconds; it must be nonzero because every tick divides by duration * 10.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    String desc;
    /**
     * Every tick of a running timer reads this flag and isCanceled; while either is true the tick
     * cancels its own timer instead of updating the display.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that updated the display, and the starting value for
     * the timer built by continue; it stays 0 until a first tick records a value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia15.ejercicio08;
        desc = Dia15.desc08;
        gif = Dia15.gif08;
        video = Dia15.video08;
        ejercicioNext = Dia15.ejercicio09;

        TextView tvTitle = rootView.findViewById(R.id.titulo);
        tvTitle.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Locals captured by the info listener, holding the values read from Dia15 above.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView imageView = rootView.findViewById(R.id.ejer8);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Writes a height of 100 pixels into the image's existing layout params object.
        layoutParams.height = 100;

        LinearLayout linearInfoCria = rootView.findViewById(R.id.info);
        linearInfoCria.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stopping the gif and setting isPaused halts the countdown on its next tick while
                // the detail screen is open; only the continue button starts it again.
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

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timeSerie is not a whole number.
        duration = Integer.parseInt(Dia15.timeSerie);

        ImageView imgContinue = rootView.findViewById(R.id.continuar);
        imgContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                // Both flags are cleared before the new timer starts, so its first tick is not
                // cancelled straight away.
                isPaused = false;
                isCanceled = false;
                long remainingDuration = timeRemaining;

                // Crear un nuevo objeto CountDownTimer con la duración restante
                CountDownTimer newTimer = new CountDownTimer(remainingDuration, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The bar shows a percentage of the whole step: with duration 30,
                            // 30000 ms left gives 30000 / 300 = 100 and 4500 ms left gives 15.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                newTimer.start();

                // Voice cues stay on unless the "voz" preference has been stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    // ttsManager is assigned near the end of onCreateView, and clicks can only
                    // arrive after the view is returned, so it is set by then.
                    ttsManager.initQueue(sn_weiter);
                }
            }
        });

        ImageView imgPause = rootView.findViewById(R.id.pausa);
        imgPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
                isPaused = true;
            }
        });

        ImageView imgLeft = rootView.findViewById(R.id.left);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags before navigation makes the old timer cancel itself on its
                // next tick rather than running on after this fragment is replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String exe = ejercicio;
                    // Speaks the pause text joined directly to the current exercise's name.
                    ttsManager.initQueue(pausa + exe);
                }
                loadFragment(new P8());
            }
        });

        ImageView imgRight = rootView.findViewById(R.id.right);
        imgRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String exeN = ejercicioNext;
                    ttsManager.initQueue(pausa + exeN);
                }
                loadFragment(new P9());
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // The 180-degree rotation mirrors the bar, so it drains visibly as progress falls from 100
        // to 0.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // The speech helper is built and initialised before the first timer starts, so the finish
        // path and every listener find it ready.
        ttsManager.init(getContext());
        // Seconds become milliseconds in int arithmetic before widening to long: 30 gives 30000.
        long totalDuration = duration * 1000;

        // The first countdown starts as soon as the view is created, with no press of continue
        // needed.
        new CountDownTimer(totalDuration, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts here; isPaused keeps its value, so a countdown halted by onPause
        // stays stopped until continue is pressed.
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
        // Halts the countdown whenever the fragment leaves the foreground.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // The bar is zeroed because the last tick that updated it can leave a small nonzero
        // percentage.
        progressBar.setProgress(0);
        // The whistle plays unless the "pito" preference has been stored as false.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String exeN = ejercicioNext;
            ttsManager.initQueue(pausa + exeN);
        }
        // A finished countdown moves forward, the same as the right arrow.
        loadFragment(new P9());
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so this works only while the fragment is attached;
        // replace removes whatever currently occupies content_main.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
