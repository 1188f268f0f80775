/*
 * Runs one timed exercise screen. onCreateView copies the current exercise's title, description,
 * GIF and video, plus the next exercise's title, from static fields of Dia12, then shows them and
 * starts a countdown of Dia12.timeSerie seconds. All timers share isPaused, isCanceled and
 * timeRemaining: buttons and onPause only set a flag, and the running timer cancels itself on its
 * next tick. The continue button then starts a new timer from the last recorded timeRemaining. A
 * finished countdown or the right control swaps in P11 through loadFragment, and the left control
 * swaps in P10.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia12.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia12.Dia12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia12.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia12.p.P11;

public class M10 extends Fragment {

    /**
     * Filled from Dia12 in onCreateView; ejercicioNext is never displayed, only spoken when moving
     * forward.
     */
    String ejercicio, desc, gif, video, ejercicioNext ;
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Exercise length in whole seconds, parsed from Dia12.timeSerie, so parseInt throws before any
     * timer starts unless that holds a decimal integer; it sizes the first timer and scales the
     * progress bar, so it must be positive for the division by duration * 10.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Read only inside onTick, so setting either flag stops the active timer at its next tick
     * rather than at once; continuar is the only place that clears them.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, and the length of the timer that continuar
     * starts; it stays 0 until the first tick.
     */
    private long timeRemaining = 0;

    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        //Ejercicio actual
        ejercicio = Dia12.ejercicio10;
        desc = Dia12.desc10;
        gif = Dia12.gif10;
        video = Dia12.video10;

        //Ejercicio Siguiente
        ejercicioNext = Dia12.ejercicio11;

        //Set Title
        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        //Set Instructions
        gifImageView = view.findViewById(R.id.gifImageView);

        //Load GIF
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        final String ti = ejercicio;
        final String de = desc;
        final String gi = gif;
        final String vi = video;

        final ImageView imgDetalle = view.findViewById(R.id.ejer10);
        imgDetalle.setImageResource(R.drawable.ic_tool_8);
        //Ajustar tamaño
        ViewGroup.LayoutParams params = imgDetalle.getLayoutParams();
        // LayoutParams height is in raw pixels, so the icon is 100 px tall whatever the screen
        // density.
        params.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the workout: the GIF stops now and the timer
                // cancels on its next tick; on return onStart restarts the GIF, but the countdown
                // waits for continuar.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", ti);
                intent.putExtra("desc", de);
                intent.putExtra("gif", gi);
                intent.putExtra("video", vi);
                startActivity(intent);
            }
        });

        //Preferences (voice, whistle)
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //Tiempo de ejercicio
        duration = Integer.parseInt(Dia12.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resume clears both flags and starts a fresh timer of timeRemaining milliseconds,
                // so pausing with 12,300 ms left resumes a 12.3 s countdown while the bar keeps
                // its scale from duration.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long remaining = timeRemaining;
                new CountDownTimer(remaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // A stopped timer leaves timeRemaining at the previous tick's value, which
                        // is where continuar picks up.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            long seconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(seconds));

                            // millisUntilFinished / (duration * 10) is the percent of the whole
                            // exercise still left: with duration 30 and 15,000 ms remaining it
                            // gives 15,000 / 300 = 50, falling to 0 at the end.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished; // Track remaining time
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // "voz" defaults to true, so spoken cues play unless the preference was turned
                // off.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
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

        //Controladores de pausa completa
        //LEFT
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting isCanceled as well makes the running timer stop at its next tick instead
                // of counting on, and later finishing, after this fragment is replaced with P10.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pausa + ejercicio);
                }
                Fragment fragment = new P10();
                loadFragment(fragment);
            }
        });

        //RIGHT
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    // Right leads to P11, the same destination as a finished countdown, and
                    // announces the next exercise rather than the current one.
                    ttsManager.initQueue(pausa + ejercicioNext);
                }
                Fragment fragment = new P11();
                loadFragment(fragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The bar's value falls from full toward 0, and the rotation makes it drain from the
        // opposite side.
        progressBar.setRotation(180); // Rotate the progress bar 180 degrees

        textView = view.findViewById(R.id.timer);

        // Created before the initial timer starts, because onCountdownFinish and the click
        // handlers all call into it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long totalMillis = duration * 1000;

        new CountDownTimer(totalMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    long seconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(seconds));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished; // Track remaining time
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on first display and on return from DetailActCls, so the GIF moves again even while
        // the countdown stays paused.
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
        // Leaving the screen pauses the countdown; since only continuar clears isPaused, it stays
        // stopped when the fragment comes back.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Called from onFinish of either timer; the bar is reset because the last tick may have
        // left it above 0.
        progressBar.setProgress(0);

        //PLay Sound Whistle
        if (sharedPref.getBoolean("pito", true)) {
            // "pito", like "voz", defaults to true.
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            ttsManager.initQueue(pausa + ejercicioNext);
        }

        Fragment fragment = new P11();
        loadFragment(fragment);
    }

    //Load Fragments
    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached, since getActivity() supplies the manager; the replace
        // adds no back-stack entry, so Back does not return to this exercise.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
