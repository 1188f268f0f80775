/*
 * Plays the step at slot 11 of WaEnt04. It shows that slot's title and animated image and counts
 * down WaEnt04.timeSerie seconds with a 100 ms timer that drives a seconds label and a rotated
 * progress bar. Pause, info, the arrows and onPause raise flags that make the running timer cancel
 * itself on its next tick, while play starts a new timer from the saved remaining time. When time
 * runs out or an arrow is pressed, optional whistle and voice cues play and loadFragment swaps in
 * P11 or P12.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est04.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est04.WaEnt04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est04.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est04.p.P12;

public class M11 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    /**
     * Raised by every control except play, and by onPause; while true, a running timer cancels on
     * its next tick.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrow buttons; it is checked together with isPaused and reset by play.
     */
    private boolean isCanceled = false;
    /**
     * The remaining milliseconds as of the last tick that updated the display; play restarts from
     * this value, and it is 0 before any such tick.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Copies slot 11 from WaEnt04; ejercicioNext takes slot 12's title for the forward
        // announcements.
        ejercicio = WaEnt04.ejercicio11;
        desc = WaEnt04.desc11;
        gif = WaEnt04.gif11;
        video = WaEnt04.video11;
        ejercicioNext = WaEnt04.ejercicio12;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Snapshot locals captured by the info listener and passed as intent extras.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView ejer = rootView.findViewById(R.id.ejer11);
        ejer.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        // Editing the params in place before the first layout makes the view measure at 100 pixels
        // tall.
        params.height = 50 * 2;

        LinearLayout info = rootView.findViewById(R.id.info);

        // Stops the animation and pauses the countdown before opening DetailActCls; after
        // returning, the countdown stays paused until play.
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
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

        // voz enables spoken cues and pito the whistle; a missing key counts as enabled.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());    //para recibir datos de la app

        // Seconds per step; parseInt throws on a non-numeric timeSerie, and zero would make the
        // tick's divisor zero.
        duration = Integer.parseInt(WaEnt04.timeSerie);

        ////////////////////////  botones /////////////////////////

        ImageView play = rootView.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The new timer covers only what the stopped one left.
                long duration_timer = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(duration_timer, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The timer object is not kept anywhere, so it is stopped by polling these
                        // flags on each tick.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage: with duration 20 the divisor is 200,
                            // so 5000 ms left gives 25.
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
                // Speaks through ttsManager, which is set later in onCreateView but before any
                // click can be handled.
                if (sharedPref.getBoolean("voz", true)) {
                    String text_say = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text_say);
                }
            }
        });

        ImageView stop = rootView.findViewById(R.id.pausa);
        // Raises isPaused only; the running timer stops itself and timeRemaining holds the resume
        // point.
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // voz
                if (sharedPref.getBoolean("voz", true)) {
                    String text_say = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text_say);
                }
                isPaused = true;
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        // Returns to P11, speaking this step's title after the pausa string; the flags stop the
        // current timer first.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // voz
                if (sharedPref.getBoolean("voz", true)) {
                    String text_say = getResources().getString(R.string.pausa);
                    text_say += ejercicio;
                    ttsManager.initQueue(text_say);
                }
                Fragment fragmento = new P11();
                loadFragment(fragmento);
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        // Advances to P12, the same destination as a finished countdown, and announces
        // ejercicioNext.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // voz
                if (sharedPref.getBoolean("voz", true)) {
                    String text_say = getResources().getString(R.string.pausa);
                    text_say += ejercicioNext;
                    ttsManager.initQueue(text_say);
                }
                Fragment fragmento = new P12();
                loadFragment(fragmento);
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating by 180 degrees reverses the direction in which the shrinking percentage empties
        // the bar.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // Must exist before the first timer starts, because its finish path and every button use
        // it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // An int product widened to long, for example 45 seconds gives 45000 ms.
        long duration_timer = duration * 1000;
        CountDownTimer countDownTimer = new CountDownTimer(duration_timer, 100) {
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
        // The first countdown begins immediately as the view is built, with no play press needed.
        countDownTimer.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation resumes here; a paused countdown needs play.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Pausing the fragment raises isPaused so the countdown halts.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Timer completion: it clears the bar, plays the optional whistle and voice cue, then loads
     * P12.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text_say = getResources().getString(R.string.pausa);
            text_say += ejercicioNext;
            ttsManager.initQueue(text_say);
        }
        P12 newFragment = new P12();
        loadFragment(newFragment);
    }

    /**
     * Swaps content_main in the host activity without a back-stack entry; getActivity() must be
     * non-null, so the fragment has to be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
