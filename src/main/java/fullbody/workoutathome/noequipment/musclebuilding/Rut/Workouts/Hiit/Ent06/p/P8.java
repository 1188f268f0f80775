/*
 * Shows a countdown rest screen ahead of the eighth exercise of the Hiit06Act routine, then hands
 * over to M8. onCreateView copies that exercise's name, description, GIF and video from Hiit06Act
 * statics, wires the buttons and starts a timer lasting Hiit06Act.timePause seconds. The click
 * handlers, onPause and both timers coordinate only through isPaused, isCanceled and
 * timeRemaining: a handler raises a flag, the timer cancels itself on its next tick, and the
 * continue button starts another timer from timeRemaining. The arrows jump to M7 or M8 early, and
 * every screen change goes through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent06.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent06.Hiit06Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent06.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent06.w.M8;

public class P8 extends Fragment {

    String ejercicioName;
    /**
     * Holds ejercicio07, the entry before this one; it is spoken only when the left arrow returns
     * to M7.
     */
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * Checked by whichever timer is running on each tick; if either is true the timer cancels
     * itself instead of updating the views.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds as of the last unpaused tick; it stays 0 until the first tick runs,
     * and the continue button resumes from it.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflater = layoutInflater.inflate(R.layout.fragment_clase_ejercicio_hiit_pause, viewGroup, false);

        ejercicio0Name = Hiit06Act.ejercicio07;
        ejercicioName = Hiit06Act.ejercicio08;
        ejercicioDesc = Hiit06Act.desc08;
        ejercicioGif = Hiit06Act.gif08;
        ejercicioVideo =Hiit06Act.video08;

        ((TextView) inflater.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = inflater.findViewById(R.id.gifImageView);
        Glide.with( this).load(ejercicioGif).into(gifImageView);

        ImageView ejerImageViewDrawable = (ImageView) inflater.findViewById(R.id.ejer8);
        ejerImageViewDrawable.setImageResource(R.drawable.ic_ejercicios);
        ejerImageViewDrawable.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The value 100 is in pixels, not dp, so the drawn size differs between screen densities.
        ejerImageViewDrawable.getLayoutParams().height = 100;

        // Snapshot of the fields as final locals so the anonymous info listener can capture them.
        final String nombre = ejercicioName;
        final String descripcion = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video  = ejercicioVideo;

        ((LinearLayout) inflater.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Keeps the rest time from expiring while the detail screen is shown; counting
                // resumes only through the continue button.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",nombre);
                intent.putExtra("desc",descripcion);
                intent.putExtra("gif",gif);
                intent.putExtra("video",video);
                startActivity(intent);
            }
        });

        ((TextView)inflater.findViewById(R.id.textPausa)).setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Must parse as a positive decimal integer: parseInt throws NumberFormatException
        // otherwise, and a zero would make the tick's division by duration * 10 fail.
        duration = Integer.parseInt(Hiit06Act.timePause);



        progressBar = (ProgressBar) inflater.findViewById(R.id.progressBar);
        // Flipped 180 degrees, so the bar fills from the opposite end to its default.
        progressBar.setRotation(180);
        textView = (TextView) inflater.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // A timePause of "30" becomes 30000 ms here.
        long millisInFuture = duration * 1000;

        ImageView pauseButton = (ImageView) inflater.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The timer is not stopped directly; its next tick reads this flag and cancels, so
                // timeRemaining holds the value last displayed.
                isPaused = true;
                // The "voz" preference defaults to true, so voice cues play until it is saved as
                // false.
                if(sharedPref.getBoolean("voz",true)) {
                    String voiceText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(voiceText);
                }
            }
        });

        ImageView izquierda = (ImageView) inflater.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)) {
                    String voiceText = ejercicio0Name;
                    ttsManager.initQueue(voiceText);
                }
                loadFragment(new M7());
            }
        });

        ImageView derecha = (ImageView) inflater.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Raising both flags makes a running timer cancel itself on its next tick rather
                // than writing to views of the fragment being swapped out.
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)) {
                    String voiceText = ejercicioName;
                    ttsManager.initQueue(voiceText);
                }
                loadFragment(new M8());
            }
        });

        ImageView continuar = (ImageView) inflater.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(sharedPref.getBoolean("voz",true)) {
                    String voiceText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(voiceText);
                }
                gifImageView.startAnimation();
                isPaused = false;
                // These must be cleared before start(), or the new timer's first tick would cancel
                // it.
                isCanceled = false;
                long millisInFuturePausa;
                millisInFuturePausa = timeRemaining;
                // Resumes from timeRemaining with a new timer; its onFinish moves to M8 but skips
                // the whistle and spoken name that the first timer's onFinish gives.
                new CountDownTimer(millisInFuturePausa, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText("" + millisUntilFinished / 1000);
                            // Dividing by duration * 10, one percent of the total milliseconds,
                            // yields the percentage remaining: with duration 30, 12000 ms left
                            // gives 12000 / 300 = 40.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;   // Actualiza el tiempo restante en cada iteración
                        } else {
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        loadFragment(new M8());
                    }
                }.start();

            }
        });

        // The first timer starts as soon as the view is built and covers the full rest period,
        // with ticks requested every 100 ms.
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused  && !isCanceled) {
                    textView.setText("" + millisUntilFinished / 1000);
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;   // Actualiza el tiempo restante en cada iteración
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle plays unless the "pito" preference has been saved as false.
                if(sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz",true)) {
                    String voiceText = ejercicioName;
                    ttsManager.initQueue(voiceText);
                }
                // The final tick may leave the bar above zero, so it is cleared before moving on.
                progressBar.setProgress(0);
                loadFragment(new M8());
            }
        }.start();

        return inflater;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF animation restarts; a countdown stopped in onPause stays stopped until the
        // continue button is pressed.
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
        // Stops the timer at its next tick when the fragment is no longer in the foreground;
        // timeRemaining keeps the resume point.
        isPaused = true;
        // Pausar el temporizador en onPause
    }
    /**
     * Swaps the fragment in R.id.content_main; it needs a non-null getActivity(), so it must only
     * be called while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
