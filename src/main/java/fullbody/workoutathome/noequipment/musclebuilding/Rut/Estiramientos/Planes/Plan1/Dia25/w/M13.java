/*
 * Runs one timed step of a day's stretch routine as a fragment. It reads the step's title,
 * description, GIF and video from static fields of Dia25, shows the GIF, and counts down
 * Dia25.timeSerie seconds on a label and a percentage bar. The countdown callbacks and the button
 * listeners share three fields: isPaused, isCanceled and timeRemaining. Setting either flag makes
 * the running timer cancel itself at its next tick, and the continue button starts a new timer
 * from timeRemaining. When the count ends or the right button is pressed, P14 replaces this
 * fragment; the left button loads P13 instead.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia25.w;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia25.Dia25;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia25.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia25.p.P14;

public class M13 extends Fragment {
    /**
     * These come from Dia25's thirteenth slot in onCreateView; ejercicioNext is slot fourteen's
     * name and is used only in spoken cues.
     */
    String ejercicio,desc,gif,video,ejercicioNext;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * It is assigned near the end of onCreateView, so nothing that speaks may run before then.
     */
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * The pause, info and navigation buttons set this flag, and so does onPause. Each timer checks
     * it on every tick and calls cancel() instead of updating the display.
     */
    private boolean isPaused = false;
    /**
     * Only the left and right buttons set this flag, and the continue button clears it. Like
     * isPaused, it stops the running timer at its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Holds the milliseconds left at the last tick that updated the display, so continue resumes
     * where the label stopped. It stays 0 until the first such tick.
     */
    private long timeRemaining = 0;
    /**
     * Builds the whole step: it binds views and listeners, creates the speech helper, and then
     * starts the first countdown.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia25.ejercicio13;
        desc = Dia25.desc13;
        gif = Dia25.gif13;
        video = Dia25.video13;
        ejercicioNext = Dia25.ejercicio14;
        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicio);
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif)
                .into(gifImageView);
        // These final copies let the anonymous info listener capture the values it sends to the
        // detail screen.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;
        ImageView imgEjercicio = (ImageView) view.findViewById(R.id.ejer13);
        imgEjercicio.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams height is in raw pixels, so this icon is 100 px tall whatever the screen
        // density.
        imgEjercicio.getLayoutParams().height = 100;
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Opening details halts the GIF and sets isPaused, so the countdown stops at its
                // next tick and stays stopped after returning until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent myIntent = new Intent(getContext(), DetailActCls.class);
                myIntent.putExtra("titulo", titu); //send msg
                myIntent.putExtra("desc", des); //send msg
                myIntent.putExtra("gif", g); //send msg
                myIntent.putExtra("video", v); //send msg
                startActivity(myIntent);
            }
        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timeSerie must be a whole number of seconds, because parseInt throws
        // NumberFormatException otherwise. It must also be non-zero, because the progress formula
        // divides by duration * 10.
        duration = Integer.parseInt(Dia25.timeSerie);
        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                // Both flags are cleared before the new timer is built, or it would cancel on its
                // first tick. The new timer counts from timeRemaining, not the full duration, with
                // a 100 ms tick.
                isPaused = false;
                isCanceled = false;
                // Resume the countdown timer
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {

                            // Integer division truncates the seconds, so 14,900 ms left shows as
                            // 14.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the time left as a percentage of the whole step: with duration
                            // 30, 15,000 ms left gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();
                // "voz" defaults to true, so spoken cues play unless the user has turned them off.
                if (sharedPref.getBoolean("voz", true)) {
                    String initText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(initText);
                }
            }
        });
        ImageView action = (ImageView) view.findViewById(R.id.pausa);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // preferences
                if (sharedPref.getBoolean("voz", true)) {
                    String initText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(initText);
                }
                // Pause only raises the flag; the timer sees it on its next tick and cancels,
                // which leaves timeRemaining at the last displayed value.
                isPaused = true;
            }
        });
        ImageView apply = (ImageView) view.findViewById(R.id.left);
        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags go up before navigating, so the running timer cancels at its next
                // tick instead of updating views of a fragment that has been replaced.
                isPaused = true;
                isCanceled = true;
                String ejerci = ejercicio;
                // preferences
                if (sharedPref.getBoolean("voz", true)) {
                    String initText = getResources().getString(R.string.pausa);
                    // The cue is the "pausa" string joined directly to the exercise name; no
                    // separator is added here.
                    ttsManager.initQueue(initText+ejerci);
                }
                loadFragment(new P13());
            }
        });
        ImageView back = (ImageView) view.findViewById(R.id.right);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                String ejercNext = ejercicioNext;
                // preferences
                if (sharedPref.getBoolean("voz", true)) {
                    String initText = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(initText+ejercNext);
                }
                loadFragment(new P14());
            }
        });
        // The bar is rotated 180 degrees, so as progress falls from 100 to 0 it drains from the
        // opposite side.
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // flip the progress bar horizontally
        progressBar.setRotation(180f);
        textView = (TextView) view.findViewById(R.id.timer);

        // The helper is created after the listeners are registered, because they only run once
        // onCreateView returns. It must exist before the timer starts, since onFinish may speak
        // through it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Create a new CountDownTimer instance
        final CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        // Starts the first run over the full duration in milliseconds, so 30 s becomes 30,000 ms,
        // with a 100 ms tick. It starts last so progressBar, textView and ttsManager are all set
        // before any callback reads them.
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        // Reproduzir o GIF quando o fragmento se tornar visível para o usuário
        super.onStart();
        // The GIF restarts whenever the fragment becomes visible, whether or not the countdown is
        // paused.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        // Parar a reprodução do GIF quando o fragmento não estiver mais visível para o usuário
        super.onStop();
        gifImageView.stopAnimation();
    }
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground also pauses the countdown, and only the continue button resumes
        // it.
        isPaused = true;
    }

    /**
     * Called when a timer runs out. It zeroes the bar, plays the whistle if "pito" allows,
     * announces the next exercise if "voz" allows, and then loads P14.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        // preferences
        if (sharedPref.getBoolean("pito", true)) {
            // play whistle
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String ejercNext = ejercicioNext;
            String initText = getResources().getString(R.string.pausa);
            ttsManager.initQueue(initText+ejercNext);
        }
        // show the next fragment
        loadFragment(new P14());
    }
    /**
     * Swaps whatever fills content_main in the host activity. getActivity() must be non-null here,
     * so the fragment has to be attached, and commit() schedules the change rather than applying
     * it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
