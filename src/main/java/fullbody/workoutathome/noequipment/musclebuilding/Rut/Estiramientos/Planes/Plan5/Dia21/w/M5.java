/*
 * Runs exercise five of Dia21 as a timed step. It copies the exercise's name, description, GIF and
 * video from Dia21's static fields, plays the GIF, and counts Dia21.timeSerie seconds down on a
 * text view and a rotated progress bar. Pausing only sets flags: each CountDownTimer checks
 * isPaused and isCanceled on every tick and cancels itself, and the continue button starts a fresh
 * timer from timeRemaining. When time runs out, or the right arrow is tapped, the fragment speaks
 * the next exercise's name if "voz" is on and replaces itself with P6; the left arrow replaces it
 * with P5.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia21.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia21.Dia21;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia21.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia21.p.P6;

public class M5 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, onPause and both arrows. The running timer sees it on its next tick and
     * cancels itself, so no timer reference is kept.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last live tick; continue restarts from here instead of from the
     * full duration.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // ejercicioNext is the following exercise's name, spoken when the step ends or the right
        // arrow is tapped.
        ejercicio = Dia21.ejercicio05;
        desc = Dia21.desc05;
        gif = Dia21.gif05;
        video = Dia21.video05;
        ejercicioNext = Dia21.ejercicio06;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        final String tituloF = ejercicio;
        final String descF = desc;
        final String gifF = gif;
        final String videoF = video;

        // Highlights this step's slot in the exercise row with icon ic_tool_8 and a height of 100
        // pixels.
        ImageView ejer5 = rootView.findViewById(R.id.ejer5);
        ejer5.setImageResource(R.drawable.ic_tool_8);
        ejer5.getLayoutParams().height = 100;

        LinearLayout info = rootView.findViewById(R.id.info);
        // Opens DetailActCls with the four captured strings and sets only isPaused, so the
        // countdown stops but can later resume from timeRemaining.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", tituloF);
                intent.putExtra("desc", descF);
                intent.putExtra("gif", gifF);
                intent.putExtra("video", videoF);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Series length in whole seconds; both timers and the progress formula depend on it.
        duration = Integer.parseInt(Dia21.timeSerie);

        ImageView siguiente = rootView.findViewById(R.id.continuar);
        // Resumes by clearing both flags and starting a new timer from timeRemaining, since the
        // earlier timer cancelled itself once the flags were set.
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long startTime = timeRemaining;

                new CountDownTimer(startTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of time left: with a 30 s series, 15000 ms remaining gives
                            // 15000 / 300 = 50. Integer division drops the fraction.
                            int progress = (int) ((millisUntilFinished / (duration * 10)));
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

                // A missing "voz" preference counts as on, so speech is the default.
                if (sharedPref.getBoolean("voz", true)) {
                    String speech = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(speech);
                }
            }
        });

        ImageView pausa = rootView.findViewById(R.id.pausa);
        // Stops the GIF and sets isPaused; the timer cancels itself on its next tick, leaving
        // timeRemaining at the last shown value.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String speech = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speech);
                }
                isPaused = true;
            }
        });

        ImageView back = rootView.findViewById(R.id.left);
        // Sets both flags so the running timer cancels itself, speaks the pausa string followed by
        // this exercise's name, then shows P5.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String speech = getResources().getString(R.string.pausa);
                    String detail = ejercicio;
                    ttsManager.initQueue(speech + detail);
                }
                loadFragment(new P5());
            }
        });

        ImageView next = rootView.findViewById(R.id.right);
        // Works like the timer ending but without the whistle: it speaks the next exercise's name
        // and shows P6.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String speech = getResources().getString(R.string.pausa);
                    String detail = ejercicioNext;
                    ttsManager.initQueue(speech + detail);
                }
                loadFragment(new P6());
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Full series in milliseconds, e.g. 30 s gives 30000. This timer starts only after
        // progressBar, textView and ttsManager are set, because its callbacks use all three.
        long startTime = duration * 1000;

        new CountDownTimer(startTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) ((millisUntilFinished / (duration * 10)));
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
        return rootView;
    }

    private int duration;
    private GifImageView gifImageView;

    /**
     * Restarts only the GIF; the countdown stays stopped until continue is tapped.
     */
    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Stops the countdown while the fragment is not in front; the user resumes it with continue.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Called by whichever timer reaches zero. It empties the bar, whistles unless "pito" is off,
     * speaks the next exercise's name unless "voz" is off, and shows P6.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String speech = getResources().getString(R.string.pausa);
            String detail = ejercicioNext;
            ttsManager.initQueue(speech + detail);
        }
        loadFragment(new P6());
    }

    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    /**
     * Swaps the host activity's content_main container to the given fragment; commit() schedules
     * the change instead of applying it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
