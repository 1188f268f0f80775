/*
 * Runs one timed exercise screen. onCreateView reads the exercise data from static fields of
 * Dia06ActTime, shows its GIF and starts a countdown of Dia06ActTime.timeSerie seconds that
 * updates a timer label and a progress bar. The buttons, the lifecycle callbacks and every timer
 * instance share the isPaused and isCanceled flags: a timer that finds either flag set cancels
 * itself on its next tick, and timeRemaining keeps the last active tick so the continue button can
 * start a new timer from there. When the countdown ends, or the left or right button is pressed,
 * optional sound and speech play and loadFragment swaps in P12 or P13.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia6.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia6.Dia06ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia6.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia6.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M12 extends Fragment {
    private ProgressBar progressBar;
    private int duration;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info, left and right buttons and by onPause. Each timer checks it every
     * 100 ms tick and cancels itself when it is true; only the continue button clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons just before this screen is replaced, and cleared
     * again by continue.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused. It is zero until the first tick,
     * and it is the start value for the timer built by the continue button.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The fields ending in 12 describe this screen's exercise. ejercicioNext, taken from
        // ejercicio13, is only spoken when moving on to P13.
        ejercicio  = Dia06ActTime.ejercicio12;
        desc   = Dia06ActTime.desc12;
        gif  = Dia06ActTime.gif12;
        video  = Dia06ActTime.video12;
        ejercicioNext = Dia06ActTime.ejercicio13;


        final TextView tituloTV = v.findViewById(R.id.titulo);
        tituloTV.setText(ejercicio);

        //        GIF IMAGEVIEW
        gifImageView = v.findViewById(R.id.gifImageView);
        // Glide loads the gif value into the view asynchronously; onStart, onStop and the buttons
        // later start and stop this same view's animation.
        Glide.with(this).load(gif).into(gifImageView);



        // Final copies that the info click listener captures and passes as extras to DetailActCls.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v2 = video;

        //  EJERCICIOS DEL DIA
        ImageView iv;
        int id;
        id = R.id.ejer12;
        iv = v.findViewById(id);
        iv.setImageResource(R.drawable.ic_tool_8);
        // Gives ejer12 its icon and a height of 100 pixels; layout params take pixels, not dp.
        iv.getLayoutParams().height = 100;


        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                // Stops the running timer at its next tick while the detail screen is open, and
                // leaves timeRemaining untouched so continue can resume from it.
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v2);
                startActivity(i);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timeSerie holds whole seconds as text. A non-numeric value makes parseInt throw
        // NumberFormatException, and the view is then never returned.
        duration = Integer.parseInt(Dia06ActTime.timeSerie);

        // CONTINUAR
        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                // Both flags must be cleared before the new timer starts, or its first tick would
                // cancel it at once.
                isPaused = false;
                isCanceled = false;

                // Resumes from the last unpaused tick. For example, after a pause at 20500 ms the
                // new timer runs 20.5 s and the label first shows 20.
                long startTimeRemaining = timeRemaining;

                CountDownTimer countDownTimer = new CountDownTimer(startTimeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the full duration that is left. With duration 20 the
                            // divisor is 200, so 20000 ms gives 100, 5000 gives 25 and 199 gives
                            // 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };

                countDownTimer.start();

                // Wenn voz aktiviert ist, wird der TTS gestartet
                if (sharedPref.getBoolean("voz", true)){
                    // The "voz" preference defaults to true, so spoken cues play unless it was
                    // stored as false.
                    String textToPause = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToPause);
                }
            }
        });

        // PAUSA
        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)){
                    String textToPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToPause);
                }
                isPaused = true;
            }
        });

        // ANT
        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags stops any timer of this screen on its next tick, before the
                // fragment is replaced.
                isPaused = true;
                isCanceled = true;
                // Wenn voz aktiviert ist, wird der TTS gestartet
                if (sharedPref.getBoolean("voz", true)){
                    String textPausa = getResources().getString(R.string.pausa);
                    String textOfExercise = ejercicio;
                    // Going back speaks the pause text followed by this screen's own exercise
                    // name, while the right button and the finish path speak ejercicio13.
                    ttsManager.initQueue(textPausa + textOfExercise);
                }
                // Going back loads P12; the right button and the finish path load P13.
                Fragment pauseFragment = new P12();
                loadFragment(pauseFragment);
            }
        });

        // POST
        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Wenn voz aktiviert ist, wird der TTS gestartet
                if (sharedPref.getBoolean("voz", true)){
                    String textPausa = getResources().getString(R.string.pausa);
                    String textOfExercise = ejercicioNext;
                    ttsManager.initQueue(textPausa + textOfExercise);
                }
                Fragment pauseFragment = new P13();
                loadFragment(pauseFragment);
            }
        });

        progressBar = v.findViewById(R.id.progressBar);
        // The 180 degree rotation flips the bar, so the falling progress value empties it from the
        // opposite side.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        // The manager is created before onCreateView returns, so it is already set up by the time
        // any click listener can run.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Umrechnen der Timerlänge auf das CountDownTimer Format
        long startTime = duration * 1000;

        // startTime is duration converted to milliseconds, for example 20 s gives 20000. This
        // first timer has the same tick logic as the continue timer and ticks every 100 ms.
        CountDownTimer countDownTimer = new CountDownTimer(startTime, 100) {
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

            public void onFinish() {
                onCountdownFinish();
            }
        };
        countDownTimer.start();

        return v;
    }

    // GIF PAUSE - PLAY
    @Override
    public void onStart() {
        super.onStart();
        // Only restarts the GIF. A countdown stopped by onPause stays stopped until continue is
        // pressed.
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
        // Leaving the foreground pauses the countdown through the shared flag, so time does not
        // run out while the screen is hidden.
        isPaused = true;
    }



    // onCountdownFinish!
    private void onCountdownFinish() {

        // Reached only from a timer's onFinish. It empties the bar, whistles if "pito" (default
        // true) is set, speaks the pause text plus the next exercise, then loads P13, the same
        // target as the right button.
        progressBar.setProgress(0);
        // Wenn pito aktiviert ist, wird der sound gestartet
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        // Wenn voz aktiviert ist, wird der TTS gestartet
        if (sharedPref.getBoolean("voz", true)){
            String textPausa = getResources().getString(R.string.pausa);
            String textOfExercise = ejercicioNext;

            ttsManager.initQueue(textPausa + textOfExercise);
        }

        Fragment pauseFragment = new P13();
        loadFragment(pauseFragment);
    }

    // LOAD FRAGMENT
    public void loadFragment(Fragment fragment) {
        // Replaces whatever is in R.id.content_main with the given fragment. getActivity() must be
        // non-null, so this only works while the fragment is attached, and commit applies the
        // change asynchronously.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }



}
