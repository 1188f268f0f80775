/*
 * Runs the fourteenth timed step of this day's stretch routine as a fragment. It loads the step's
 * name, text, GIF and video from Dia25 and counts down Dia25.timeSerie seconds on a label and a
 * reversed progress bar. The countdown callbacks share isPaused, isCanceled and timeRemaining with
 * the buttons. Pause, info, navigation and onPause raise a flag that stops the timer at its next
 * tick, and continue restarts it from the saved remainder. The finished count and the right button
 * lead to P15, and the left button reloads P14.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia25.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia25.p.P15;

public class M14 extends Fragment {
    /**
     * These are filled from Dia25's fourteenth slot; ejercicioNext takes the fifteenth slot's name
     * and is only spoken.
     */
    String ejercicio,desc,gif,video,ejercicioNext;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * It stays null until late in onCreateView, which is safe because no listener or timer
     * callback can run before that method returns.
     */
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Every tick of every timer reads this flag. Once it is true, the tick calls cancel() and
     * leaves the label and bar untouched.
     */
    private boolean isPaused = false;
    /**
     * Raised by the left and right buttons before they navigate, and lowered again only by
     * continue.
     */
    private boolean isCanceled = false;
    /**
     * Updated on each tick that refreshes the display; the continue button restarts counting from
     * this value. It begins at 0.
     */
    private long timeRemaining = 0;
    /**
     * Wires the views and listeners, creates the speech helper, and launches the first countdown,
     * in that order.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia25.ejercicio14;
        desc = Dia25.desc14;
        gif = Dia25.gif14;
        video = Dia25.video14;
        ejercicioNext = Dia25.ejercicio15;
        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicio);
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif)
                .into(gifImageView);
        // The info listener is an anonymous class, so it captures these final copies for the
        // detail screen.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;
        ImageView imgEjercicio = (ImageView) view.findViewById(R.id.ejer14);
        imgEjercicio.setImageResource(R.drawable.ic_tool_8);
        // This sets the icon height in pixels rather than dp.
        imgEjercicio.getLayoutParams().height = 100;
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Going to the detail screen freezes both the GIF and the countdown. Neither
                // resumes on return until continue is pressed.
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

        // The value is read as seconds and must be a positive integer string. A non-number makes
        // parseInt throw, and zero would make the progress division by duration * 10 fail.
        duration = Integer.parseInt(Dia25.timeSerie);
        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                // Clearing both flags first keeps the replacement timer from cancelling itself on
                // its first tick. The replacement starts at timeRemaining, not the full duration.
                isPaused = false;
                isCanceled = false;
                // Resume the countdown timer
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {

                            // Whole seconds are shown by truncating division, so 9,950 ms left
                            // reads 9.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Converts to a percentage of the full step: duration 20 gives a
                            // divisor of 200, so 5,000 ms left yields 25.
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
                // Spoken cues depend on the "voz" preference, which counts as on when it has never
                // been set.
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
                // Nothing is cancelled directly here; the next tick sees the flag, cancels the
                // timer, and keeps timeRemaining for a later continue.
                isPaused = true;
            }
        });
        ImageView apply = (ImageView) view.findViewById(R.id.left);
        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flags are raised first so the old timer cancels itself after the fragment
                // swap rather than writing to this fragment's views.
                isPaused = true;
                isCanceled = true;
                String ejerci = ejercicio;
                // preferences
                if (sharedPref.getBoolean("voz", true)) {
                    String initText = getResources().getString(R.string.pausa);
                    // The spoken text is the "pausa" resource with the current exercise name
                    // appended.
                    ttsManager.initQueue(initText+ejerci);
                }
                loadFragment(new P14());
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
                loadFragment(new P15());
            }
        });
        // The bar is turned 180 degrees so a falling percentage visibly drains toward the other
        // edge.
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // flip the progress bar horizontally
        progressBar.setRotation(180f);
        textView = (TextView) view.findViewById(R.id.timer);

        // The helper is created before the first timer starts, because onFinish may call initQueue
        // on it.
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
        // The first run lasts duration * 1000 ms and ticks every 100 ms, so 45 s becomes 45,000
        // ms. It starts only after every view and the helper it uses are assigned.
        countDownTimer.start();

        return view;
    }

    /**
     * onStart restarts the GIF each time the fragment is shown, even if the countdown is paused.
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
        // Backgrounding the fragment pauses the count, and it does not resume on its own when the
        // fragment returns.
        isPaused = true;
    }

    /**
     * Runs once a timer reaches zero. It empties the bar, plays the whistle if "pito" is on,
     * speaks the next exercise if "voz" is on, and moves to P15.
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
        loadFragment(new P15());
    }
    /**
     * Replaces the content of content_main with the given fragment. getActivity() must return the
     * attached host, and commit() only schedules the swap.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
