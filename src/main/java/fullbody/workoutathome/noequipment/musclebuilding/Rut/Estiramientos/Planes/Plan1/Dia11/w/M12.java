/*
 * Handles the twelfth timed stretch step of the day as a fragment, filled from static Dia11
 * fields, with a countdown of Dia11.timeSerie seconds drawn on a label and a progress bar. Pausing
 * is done through the isPaused and isCanceled flags, which a running CountDownTimer checks each
 * tick and cancels itself on; timeRemaining keeps the last unpaused value so continuar can resume
 * with a new timer. When a countdown runs out, onCountdownFinish may whistle and speak, depending
 * on preferences, and loads a P13; the left button loads P12 and the right button P13.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia11.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia11.p.P13;

public class M12 extends Fragment {

    /**
     * ejercicio is spoken by the left button, and ejercicioNext by the right button and on finish;
     * desc and video only go to the detail activity.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    /**
     * Whole seconds from Dia11.timeSerie; the progress divisor is derived from it.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Built near the end of onCreateView, after the listeners that use it are registered.
     */
    private TTSManager ttsManager = null;
    /**
     * The info, pause, left and right handlers and onPause set it; the next tick then cancels the
     * running timer.
     */
    private boolean isPaused = false;
    /**
     * Set with isPaused only when switching fragments; continuar resets it.
     */
    private boolean isCanceled = false;
    /**
     * Last millisecond count from an unpaused tick; continuar resumes from here.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Snapshot of the Dia11 fields taken when the view is created.
        ejercicio = Dia11.ejercicio12;
        desc = Dia11.desc12;
        gif = Dia11.gif12;
        video = Dia11.video12;
        ejercicioNext = Dia11.ejercicio13;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide only loads the image; animation is toggled by startAnimation and stopAnimation.
        Glide.with(this).load(gif).into(gifImageView);

        // Copies the info listener captures.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;
        ImageView imageView = view.findViewById(R.id.ejer12);
        imageView.setImageResource(R.drawable.ic_tool_8);

        int newHeight = 100;

        // 100 is a pixel height, not a density-scaled one.
        imageView.getLayoutParams().height = newHeight;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // The countdown is paused before the detail screen opens, and
                        // timeRemaining keeps the value continuar resumes from.
                        gifImageView.stopAnimation();
                        isPaused = true;
                        Intent intent = new Intent(getContext(), DetailActCls.class);
                        // The detail activity has to read titulo, desc, gif and video by these
                        // keys.
                        intent.putExtra("titulo", titu);
                        intent.putExtra("desc", des);
                        intent.putExtra("gif", g);
                        intent.putExtra("video", v);
                        startActivity(intent);
                    }
                }
        );

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException for a non-numeric timeSerie, ending onCreateView.
        duration = Integer.parseInt(Dia11.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                // Flags are cleared before the new timer starts so its ticks are not rejected.
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Whole seconds rounded down: 9999 ms shows 9.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Duration 20 gives divisor 200: 20000 ms gives 100, 10000 gives 50,
                            // 199 gives 0; scaling by the full length keeps a resumed bar
                            // continuous.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // The flags set by the handlers take effect here, where the timer
                            // cancels itself.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // "voz" is treated as true when the preference is missing.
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
                // The flags stop this timer before the swap, so it cannot finish into
                // onCountdownFinish once replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // The prefix string and the name are joined without a separator here.
                    String text = getResources().getString(R.string.pausa)+ ejercicio;
                    ttsManager.initQueue(text);
                }
                loadFragment(new P12());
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
                // Same target as the end of the countdown, without the whistle.
                loadFragment(new P13());

            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Set 180 degree rotation
        textView = view.findViewById(R.id.timer);

        // Inicializar el TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first countdown starts right away: timeSerie "20" gives 20000 ms, ticking every 100
        // ms.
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
     * Only the animation returns on start; the timer remains paused.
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
        // Paused on leaving, and nothing resumes the countdown except continuar.
        isPaused = true;
    }

    /**
     * Runs when a timer ends unpaused: resets the bar, whistles if "pito" (default true) allows,
     * announces ejercicioNext if "voz" allows, then loads P13.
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
        loadFragment(new P13());
    }

    /**
     * The replace into R.id.content_main is applied later by commit; getActivity() returns null if
     * the fragment has been detached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
