/*
 * Runs the timed rest that leads into Dia14.ejercicio11, following the same flow as the other
 * pause screens of this day. onCreateView reads the exercise data and the pause length from static
 * fields of Dia14, fills the layout and starts a countdown whose ticks refresh the seconds label,
 * the progress bar and timeRemaining. Any tick that finds isPaused or isCanceled set cancels its
 * timer instead. Pausing, opening the info panel and onPause only raise isPaused; the continue
 * button clears both flags and starts a new timer from timeRemaining. Finishing or the right arrow
 * loads M11 and the left arrow loads M10, all through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia14.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia14.Dia14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia14.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia14.w.M11;

/**
 * Fragmento {@link Fragment} usado para realizar la pausa previa al comienzo del ejercicio
 */
public class P11 extends Fragment {

    /**
     * ejercicio0Name holds Dia14.ejercicio10 and is announced when the left arrow goes to M10;
     * ejercicioName is announced on the way to M11.
     */
    String ejercicio0Name, ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Whole seconds parsed from Dia14.timePause; it also scales the progress value, so zero cannot
     * be used.
     */
    private int duration;
    /**
     * These flags are the only way the listeners stop a timer: each onTick checks them and cancels
     * itself when either is true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private TextView textView;
    /**
     * Updated on every unpaused tick and used as the start value of the resumed timer; it is 0
     * until the first such tick.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    /**
     * Contructor
     */
    public P11() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Dia14 must have set these statics before the fragment is built, because they are copied
        // once here.
        ejercicio0Name = Dia14.ejercicio10;
        ejercicioName = Dia14.ejercicio11;
        ejercicioDesc = Dia14.desc11;
        ejercicioGif = Dia14.gif11;
        ejercicioVideo = Dia14.video11;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView exer = view.findViewById(R.id.ejer11);
        exer.setImageResource(R.drawable.ic_ejercicios);
        exer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is assigned in raw pixels, so the highlighted marker is 100 px on every
        // density.
        exer.getLayoutParams().height=100;

        final String titulo1 = ejercicioName;
        final String desc1 = ejercicioDesc;
        final String gif1 = ejercicioGif;
        final String video1 = ejercicioVideo;

        LinearLayout cta = view.findViewById(R.id.info);
        cta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the gif and pauses the timer before the detail activity opens; isPaused
                // stays set afterwards, so the countdown waits for the continue button.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(),DetailActCls.class);
                intent.putExtra("titulo",titulo1);
                intent.putExtra("desc",desc1);
                intent.putExtra("gif",gif1);
                intent.putExtra("video",video1);
                startActivity(intent);
            }
        });

        TextView prep = view.findViewById(R.id.textPausa);
        prep.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timePause makes parseInt throw NumberFormatException here.
        duration = Integer.parseInt(Dia14.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The half turn makes the decreasing progress appear to drain from the other end.
        progressBar.setRotation(180.0F);
        // For a timePause of "15" the first timer runs 15000 ms.
        final int ms = duration * 1000;

        textView = view.findViewById(R.id.timer);

        // One TTSManager per view; prompts are queued only if the "voz" preference, defaulting to
        // true, is set.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        ImageView m_action = view.findViewById(R.id.pausa);
        m_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String palabra = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(palabra);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags lets the running countdown cancel itself rather than later
                // finishing and replacing M10 with M11.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String palabra = ejercicio0Name;
                    ttsManager.initQueue(palabra);
                }
                Fragment fragment = new M10();
                loadFragment(fragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels the countdown the same way and jumps ahead to M11 without waiting for
                // the pause to end.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String palabra = ejercicioName;
                    ttsManager.initQueue(palabra);
                }
                Fragment fragment = new M11();
                loadFragment(fragment);
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String palabra = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(palabra);
                }
                // With both flags cleared, the new timer's ticks are allowed to refresh the views.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Picks up from timeRemaining; its onFinish loads M11 directly, with no whistle or
                // spoken exercise name.
                new CountDownTimer(timeRemaining,100) {
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Yields the percentage left: with duration 15 and 7500 ms remaining,
                            // 7500 / 150 = 50, and at 15000 ms it is 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    public void onFinish() {
                        Fragment fragment = new M11();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // This first timer is started while the view is still being created.
        new CountDownTimer(ms, 100) {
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
            // When the full pause runs out, the whistle sounds if "pito" (default true) is on and
            // the exercise name is spoken, then M11 replaces this fragment.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String palabra = ejercicioName;
                    ttsManager.initQueue(palabra);
                }

                // Forces the bar to 0, since the last tick may have left a small value.
                progressBar.setProgress(0);

                Fragment fragment = new M11();
                loadFragment(fragment);
            }
        }.start();

        return view;

    }

    @Override
    public void onStart() {

        super.onStart();
        // Only the gif animation restarts on becoming visible; the countdown remains paused.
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
        // Going to the background raises isPaused, so the countdown cancels on its next tick and
        // resumes only through the continue button.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Swaps the given fragment into R.id.content_main and commits; getActivity() must not be null,
     * so call it only while this fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
