/*
 * Runs the eleventh timed stretch step as a fragment, filled from static Dia11 fields and counting
 * down Dia11.timeSerie seconds on a text label and a progress bar. The flags isPaused and
 * isCanceled stop whichever CountDownTimer is running at its next tick, and timeRemaining holds
 * the milliseconds left so the continue button can start a new timer from there. A finished
 * countdown goes through onCountdownFinish, which may whistle and speak, depending on preferences,
 * before swapping in a P12; the left button swaps in P11 and the right button P12.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia11.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia11.Dia11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia11.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia11.p.P12;

public class M11 extends Fragment {

    /**
     * ejercicio is announced by the left button; ejercicioNext by the right button and at the end;
     * desc and video only go to the detail screen.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    /**
     * Whole seconds for the step, parsed from Dia11.timeSerie; progress is scaled against it.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Stays null until near the end of onCreateView, where it is built before the view is
     * returned.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by the info, pause, left and right handlers and by onPause; a running timer cancels
     * itself on the next tick that sees it.
     */
    private boolean isPaused = false;
    /**
     * Only the left and right handlers set it; continuar clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Updated only on unpaused ticks, so after a pause it holds the last value shown.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Copied once here; later changes to these static fields are not picked up by this view.
        ejercicio = Dia11.ejercicio11;
        desc = Dia11.desc11;
        gif = Dia11.gif11;
        video = Dia11.video11;
        ejercicioNext = Dia11.ejercicio12;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // The animation is not started here; onStart and continuar call startAnimation on the
        // view.
        Glide.with(this).load(gif).into(gifImageView);

        // Captured by the info listener as read above.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;
        ImageView imageView = view.findViewById(R.id.ejer11);
        imageView.setImageResource(R.drawable.ic_tool_8);

        int newHeight = 100;

        // Height is in raw pixels, so 100 is not adjusted for density.
        imageView.getLayoutParams().height = newHeight;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Pauses before opening details, so the running timer cancels on its next
                        // tick and timeRemaining is kept.
                        gifImageView.stopAnimation();
                        isPaused = true;
                        Intent intent = new Intent(getContext(), DetailActCls.class);
                        // Extras are stored under titulo, desc, gif and video; the receiving
                        // activity reads them by these keys.
                        intent.putExtra("titulo", titu);
                        intent.putExtra("desc", des);
                        intent.putExtra("gif", g);
                        intent.putExtra("video", v);
                        startActivity(intent);
                    }
                }
        );

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-integer timeSerie makes parseInt throw NumberFormatException out of onCreateView.
        duration = Integer.parseInt(Dia11.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                // Clearing both flags first lets the new timer's ticks pass the check below.
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Integer division shows whole seconds: 14999 ms shows 14.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 45 the divisor is 450: 45000 ms gives 100, 22500 gives
                            // 50, 449 gives 0; the full length is always the base, so a resumed
                            // bar does not jump.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // The handlers only set flags; the timer stops itself here.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // With no stored "voz" value, speech defaults to on.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });

        ImageView actual = view.findViewById(R.id.left);
        actual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flags are set before the swap so this timer cancels instead of later running
                // onCountdownFinish for a fragment that has been replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // No separator is inserted between the R.string.pausa text and the name.
                    String text = getResources().getString(R.string.pausa)+ ejercicio;
                    ttsManager.initQueue(text);
                }
                loadFragment(new P11());
            }
        });

        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(text);
                }
                // Same destination as a finished countdown, but with no whistle.
                loadFragment(new P12());

            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Set 180 degree rotation
        textView = view.findViewById(R.id.timer);

        // Inicializar el TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Starts the first countdown immediately: timeSerie "45" gives 45000 ms at 100 ms per
        // tick.
        new CountDownTimer(duration * 1000, 100) {
            @Override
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

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    /**
     * Restarts the GIF only; the countdown waits for continuar.
     */
    @Override
    public void onStart() {
        super.onStart();

        // Iniciar la animación del GIF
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

        // Pausar la animación del GIF
        gifImageView.stopAnimation();
        // The countdown stays paused after the fragment resumes; only continuar restarts it.
        isPaused = true;
    }

    /**
     * Reached when a timer runs out unpaused: empties the bar, whistles if "pito" (default true)
     * allows, speaks the next name if "voz" allows, then loads P12.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(text);
        }
        loadFragment(new P12());
    }

    /**
     * commit schedules the replacement of R.id.content_main rather than running it at once;
     * getActivity() returns null if the fragment is no longer attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
