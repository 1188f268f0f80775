/*
 * Runs the last timed step of this day's stretch routine as a fragment. It shows Dia25's fifteenth
 * exercise and counts down Dia25.timeSerie seconds on a label and a reversed progress bar. The
 * countdown callbacks and buttons share isPaused, isCanceled and timeRemaining. A raised flag
 * stops the timer at its next tick, and continue restarts it from the saved remainder. There is no
 * forward button. When time runs out the fragment shows and speaks the end text and loads MFinal,
 * and the left button reloads P15.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia25.p.P15;

public class M15 extends Fragment {
    /**
     * These hold only the fifteenth slot's values; this step needs no next-exercise name.
     */
    String ejercicio,desc,gif,video;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * It is assigned late in onCreateView, before the timer that may use it in onCountdownFinish
     * is started.
     */
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * The pause, info and left buttons set this flag, and so does onPause. Each tick cancels the
     * timer when it is set.
     */
    private boolean isPaused = false;
    /**
     * Only the left button sets this flag, and continue clears it.
     */
    private boolean isCanceled = false;
    /**
     * Records the milliseconds left at the last displayed tick, and continue counts down from it.
     * It starts at 0.
     */
    private long timeRemaining = 0;
    /**
     * Sets up the views and listeners, then the speech helper, and then starts the first
     * countdown.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia25.ejercicio15;
        desc = Dia25.desc15;
        gif = Dia25.gif15;
        video = Dia25.video15;
        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicio);
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif)
                .into(gifImageView);
        // Final copies are needed so the anonymous info listener can pass them to the detail
        // screen.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;
        ImageView imgEjercicio = (ImageView) view.findViewById(R.id.ejer15);
        imgEjercicio.setImageResource(R.drawable.ic_tool_8);
        // The icon height is set in raw pixels through LayoutParams.
        imgEjercicio.getLayoutParams().height = 100;
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Leaving for the detail screen pauses the GIF and the countdown; continue is
                // required afterwards.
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

        // timeSerie is parsed as whole seconds and must be non-zero, because the progress
        // percentage divides by duration * 10.
        duration = Integer.parseInt(Dia25.timeSerie);
        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                // Both flags are reset before the new timer exists, so it does not cancel on its
                // first tick. It counts down from timeRemaining.
                isPaused = false;
                isCanceled = false;
                // Resume the countdown timer
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {

                            // The seconds shown are truncated, so 2,300 ms left displays as 2.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percent of the step remaining: duration 60 gives a divisor
                            // of 600, so 30,000 ms left yields 50.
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
                // Spoken cues follow the "voz" preference, which defaults to on.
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
                // The timer stops at its next tick when it sees this flag, and timeRemaining keeps
                // the value for continue.
                isPaused = true;
            }
        });
        ImageView apply = (ImageView) view.findViewById(R.id.left);
        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raising both flags makes the running timer cancel itself after P15 replaces this
                // fragment.
                isPaused = true;
                isCanceled = true;
                String ejerci = ejercicio;
                // preferences
                if (sharedPref.getBoolean("voz", true)) {
                    String initText = getResources().getString(R.string.pausa);
                    // Speaks the "pausa" text followed directly by this exercise's name.
                    ttsManager.initQueue(initText+ejerci);
                }
                loadFragment(new P15());
            }
        });
        ImageView back = (ImageView) view.findViewById(R.id.right);
        // As the final step, the forward button is removed from the layout and gets no listener.
        back.setVisibility(View.GONE);
        // The bar is rotated 180 degrees so the shrinking percentage drains from the opposite
        // side.
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // flip the progress bar horizontally
        progressBar.setRotation(180f);
        textView = (TextView) view.findViewById(R.id.timer);

        // The helper must exist before the timer starts, since the end cue speaks through it.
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
        // The first timer runs duration * 1000 ms with 100 ms ticks, so 40 s is 40,000 ms. It
        // starts after all fields its callbacks read are set.
        countDownTimer.start();

        return view;
    }

    /**
     * The GIF resumes each time the fragment becomes visible, independent of the countdown's
     * state.
     */
    @Override
    public void onStart() {
        // Reproduzir o GIF quando o fragmento se tornar visível para o usuário
        super.onStart();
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
        // Pausing the fragment also pauses the countdown, which resumes only through continue.
        isPaused = true;
    }

    /**
     * Runs when the count reaches zero and finishes the routine instead of advancing to another
     * exercise.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        // The end text replaces the seconds label, because no further ticks will overwrite it.
        textView.setText(R.string.end);
        // The GIF is stopped here because this finish does not set isPaused.
        gifImageView.stopAnimation();
        // preferences
        if (sharedPref.getBoolean("pito", true)) {
            // play whistle
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            // The end announcement uses the same string shown on the label, gated by "voz".
            String initText = getResources().getString(R.string.end);
            ttsManager.initQueue(initText);
        }
        // show the next fragment
        loadFragment(new MFinal());
    }
    /**
     * Puts the given fragment into content_main. This needs an attached activity, and commit()
     * applies the change later rather than at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
