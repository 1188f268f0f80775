/*
 * Runs the rest screen that precedes exercise slot 11 in this routine. It loads slot 11's name,
 * description, GIF and video, plus slot 10's name, from static fields of M02Act. A countdown of
 * M02Act.timePause seconds starts in onCreateView; when it finishes, an optional whistle and
 * spoken name play and M11 replaces this fragment. Listeners and the two timers coordinate only
 * through isPaused, isCanceled and timeRemaining: pause lets the running timer cancel itself on
 * the next tick, and continue launches a new timer from the stored remainder. The arrows move back
 * to M10 or forward to M11.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent02.M02Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent02.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent02.w.M11;

public class P11 extends Fragment {
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Created in onCreateView; prompts are queued only while the "voz" preference is true, its
     * default.
     */
    private TTSManager ttsManager = null;
    /**
     * Rest length in seconds from M02Act.timePause, reused as the divisor scale for progress.
     */
    private int duration;
    /**
     * Any of pause, info, the arrows or onPause sets it; the active timer sees it on its next tick
     * and cancels.
     */
    private boolean isPaused = false;
    /**
     * Set alongside isPaused by the arrows; only continue clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds captured on each unpaused tick, used as the starting point when
     * continue is pressed; 0 before the first such tick.
     */
    private long timeRemaining = 0;
    String ejercicioName;
    /**
     * Previous slot's name, announced when the left arrow goes back to M10.
     */
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    public P11() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Slot 10 is used only for the back announcement and slot 11 for all shown data, in step
        // with the M10 and M11 fragments below.
        ejercicio0Name = M02Act.ejercicio10;
        ejercicioName = M02Act.ejercicio11;
        ejercicioDesc = M02Act.desc11;
        ejercicioGif = M02Act.gif11;
        ejercicioVideo = M02Act.video11;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejercicio = rootView.findViewById(R.id.ejer11);
        int iconoRes = R.drawable.ic_ejercicios;
        ejercicio.setImageResource(iconoRes);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);

        // Heights in LayoutParams are pixels, so this is a fixed 100 px; set before the first
        // layout pass, it takes effect without requestLayout.
        ViewGroup.LayoutParams lpEjercicio = ejercicio.getLayoutParams();
        lpEjercicio.height = 100;

        // Copies captured by the info listener, holding the values just read.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Halts the GIF and countdown while the detail activity is shown; returning does
                // not resume them, so continue is needed.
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

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException unless timePause is a base-10 integer.
        duration = Integer.parseInt(M02Act.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // The 180-degree turn makes the bar empty from the opposite edge as the time runs down.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // A 45 s rest gives 45000 ms here.
        long durationInMillis = duration * 1000; // Convertir en milisegundos

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raising both flags first makes the old timer cancel on its next tick instead of
                // later loading M11 over M10.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = ejercicio0Name;
                    ttsManager.initQueue(textToSpeak);
                }
                loadFragment(new M10());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Forward skip announces the upcoming name like onFinish, without the whistle.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = ejercicioName;
                    ttsManager.initQueue(textToSpeak);
                }
                loadFragment(new M11());
            }
        });

        ImageView continuarButton = rootView.findViewById(R.id.continuar);
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Starts from the last stored tick; its onFinish just loads M11, without the
                // whistle or spoken name of the first timer.
                long remainingTime = timeRemaining;
                new CountDownTimer(remainingTime, 100) {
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
                        loadFragment(new M11());
                    }
                }.start();
            }
        });

        // First countdown, launched immediately with a 100 ms tick interval.
        new CountDownTimer(durationInMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds, truncated: 1500 ms shows 1.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Scales remaining time to 100 down to 0: with duration 45, 45000 ms gives
                    // 45000 / 450 = 100, and 22500 ms gives 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = ejercicioName;
                    ttsManager.initQueue(textToSpeak);
                }
                // Forces the bar to empty because the final tick may stop above 0.
                progressBar.setProgress(0);
                loadFragment(new M11());
            }
        }.start();

        return rootView;
    }//Fin onCreateView

    @Override
    public void onStart() {
        super.onStart();
        // Resumes only the GIF animation; the countdown waits for continue.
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
        // Detener la animación y pausar el contador
        gifImageView.stopAnimation();
        // The shared flag stops the countdown when the screen is left; it is not resumed
        // automatically on return.
        isPaused = true;
    }

    /**
     * Swaps the fragment in the activity's content_main container without a back-stack entry, so
     * Back does not reopen this screen.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
