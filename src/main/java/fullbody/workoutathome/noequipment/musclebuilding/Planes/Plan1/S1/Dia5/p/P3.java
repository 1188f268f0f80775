/*
 * Runs the rest pause that leads into the third exercise of this day, with the same countdown,
 * controls and voice prompts as the other pause screens. It reads the third exercise's data and
 * the second exercise's name from Dia05ActTime, then counts down timePause seconds in 100 ms
 * ticks, refreshing the label and the progress bar. Each tick records timeRemaining or, if
 * isPaused or isCanceled is set, cancels its own timer. Continue starts a fresh timer from
 * timeRemaining. Going back leads to M2, while skipping ahead or finishing the countdown leads to
 * M3, through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia5.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia5.Dia05ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia5.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia5.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P3 extends Fragment {

    private ProgressBar progressBar;
    /**
     * Seconds of rest, parsed from Dia05ActTime.timePause; it also scales the progress value.
     */
    private int duration;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Set by the pause button, the info panel, the arrows and onPause; the timer tests it on each
     * tick and cancels itself when it is true.
     */
    private boolean isPaused = false;

    /**
     * Raised only by the arrow buttons and lowered by continue, with the same effect on the timer
     * as isPaused.
     */
    private boolean isCanceled = false;

    /**
     * Last remaining time seen by a tick, in milliseconds; it is the starting length of the timer
     * that continue creates.
     */
    private long timeRemaining = 0;

    /**
     * ejercicio0Name is the second exercise's name, announced on going back; the other four
     * describe the third exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia05ActTime.ejercicio02;
        ejercicioName = Dia05ActTime.ejercicio03;
        ejercicioDesc = Dia05ActTime.desc03;
        ejercicioGif = Dia05ActTime.gif03;
        ejercicioVideo = Dia05ActTime.video03;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights the third slot of the exercise indicator row with a dark red tint and a
        // layout height of 100 pixels.
        ImageView ejer3 = view.findViewById(R.id.ejer3);
        ejer3.setImageResource(R.drawable.ic_ejercicios);
        ejer3.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams params = ejer3.getLayoutParams();
        params.height = 100;

        // Copies taken here are what the info click listener passes to the detail screen.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {

                // The countdown is paused while the detail screen is open and resumes only through
                // continue.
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

        TextView texPausa = view.findViewById(R.id.textPausa);
        texPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A timePause that is not a decimal integer makes Integer.parseInt throw
        // NumberFormatException.
        duration = Integer.parseInt(Dia05ActTime.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turned 180 degrees, so the bar empties from the opposite side as progress drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a pause of 20 seconds gives 20000 ms.
        long milisegundos = duration * 1000;

        ImageView imagePausa = view.findViewById(R.id.pausa);
        imagePausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                isPaused = true;

                // Spoken prompts depend on the "voz" preference, which defaults to true.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Raising both flags cancels the current timer on its next tick, so it cannot
                // reach onFinish and load M3 after this navigation.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                // Going back announces the second exercise and returns to M2.
                loadFragment(new M2());
            }

        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Skipping announces the third exercise and opens M3, the same destination as a
                // finished countdown.
                loadFragment(new M3());
            }

        });

        ImageView imageView = view.findViewById(R.id.continuar);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                // The flags are cleared before the new timer starts; otherwise its first tick
                // would cancel it.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // Resume the countdown from where it was paused
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel(); // Detener el temporizador
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int i = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(i);

                            timeRemaining = millisUntilFinished;
                        }

                    }

                    // Completing the resumed timer opens M3 with no whistle and no spoken name.
                    public void onFinish() {

                        loadFragment(new M3());

                    }
                }.start();

            }
        });

        // The full-length countdown, started as soon as the view is created.
        new CountDownTimer(milisegundos, 100) {
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel(); // Detener el temporizador
                } else {
                    // Whole seconds by integer division, for example 7900 ms shows "7".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining share of the pause out of 100. With duration 20, the start gives
                    // 20000 / 200 = 100 and 5000 ms left gives 25.
                    int i = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(i);

                    timeRemaining = millisUntilFinished;
                }

            }

            public void onFinish() {

                // The whistle plays if "pito" is on (true by default), then the third exercise's
                // name is announced when voice is enabled.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                progressBar.setProgress(0);

                loadFragment(new M3());

            }
        }.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation resumes on becoming visible; the countdown does not.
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
        // Pausing the fragment also halts the countdown on its next tick, leaving continue to
        // resume it.
        isPaused = true;
    }

    /**
     * Swaps f into R.id.content_main and commits. This requires an attached fragment, because
     * getActivity() supplies the fragment manager.
     */
    public void loadFragment(Fragment f) {
        FragmentTransaction transaction = getActivity()
                .getSupportFragmentManager()
                .beginTransaction();

        transaction.replace(R.id.content_main,f);
        transaction.commit();
    }
}
