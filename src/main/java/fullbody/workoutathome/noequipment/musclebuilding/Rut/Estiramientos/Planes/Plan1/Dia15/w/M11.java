/*
 * Runs one timed exercise screen of the day-15 stretching sequence. It shows the index-11 exercise
 * from Dia15, counts down Dia15.timeSerie seconds, then replaces itself with the P12 fragment. The
 * timer callbacks and the buttons share state. isPaused and isCanceled are read on each tick and
 * make the timer cancel itself. timeRemaining holds the last ticked value so play can start a
 * fresh timer from it. Voice cues via TTSManager and the whistle via SoundPool depend on the "voz"
 * and "pito" preferences, which default to on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia15.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia15.Dia15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia15.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia15.p.P12;

@SuppressWarnings("ConstantConditions")
public class M11 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Set by pause, info, onPause and both arrows, and cleared only by play. Each running timer
     * checks it every tick and cancels itself, so the stop happens at the next tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons before navigating away. Ticks treat it exactly like isPaused,
     * and play clears it too.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick. Play builds its new timer from this, so
     * stopping at 8 300 ms resumes at 8 300 ms.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    /**
     * Countdown length in seconds. It is also the divisor for the progress value, so it must be
     * positive.
     */
    private int duration;

    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Reads the index-11 entries of Dia15. ejercicioNext takes index 12, the name spoken when
        // moving to P12.
        ejercicio = Dia15.ejercicio11;
        desc = Dia15.desc11;
        gif = Dia15.gif11;
        video = Dia15.video11;
        ejercicioNext = Dia15.ejercicio12;

        TextView tit = rootView.findViewById(R.id.titulo);
        tit.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide only loads the GIF. Its animation is started and stopped separately by the buttons
        // and lifecycle methods.
        Glide.with(this).load(gif).into(gifImageView);

        // Locals captured by the info listener, which passes these values as Intent extras.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView imageView1 = rootView.findViewById(R.id.ejer11);
        imageView1.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params1 = imageView1.getLayoutParams();
        // Sets 100 pixels as the height on the icon's existing layout params, applied when the
        // icon is laid out.
        params1.height = 100;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Showing details stops the GIF and sets isPaused. The timer cancels itself on its
                // next tick with timeRemaining kept, and play resumes it later.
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

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timeSerie is not a whole number, before
        // the timer or text-to-speech is set up.
        duration = Integer.parseInt(Dia15.timeSerie);

        ImageView play = rootView.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Play clears both flags and starts a new timer from timeRemaining instead of the
                // full duration, so the countdown continues rather than restarts.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long countDownInterval = 100; // 0.1 second
                new CountDownTimer(timeRemaining, countDownInterval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Cancelling from within the tick means every stop path only needs to set
                        // a flag.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Whole seconds by integer division, so 8 300 ms shows 8.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage left. With duration 20 the divisor is 200, so 20 000 ms
                            // gives 100 and 5 000 ms gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                //--------------audio play-------------
                if(sharedPref.getBoolean("voz",true)){
                    // With voice on, queues the sn_weiter string as the resume cue.
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pause = rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                //--------------audio play-------------
                if(sharedPref.getBoolean("voz",true)){
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // Only the flag changes. timeRemaining still holds the last ticked value for play
                // to resume from.
                isPaused = true;
            }
        });


        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set first so the running timer cancels itself on its next tick
                // after this fragment is replaced.
                isPaused = true;
                isCanceled = true;
                //--------------audio play-------------
                if(sharedPref.getBoolean("voz",true)){
                    String textAntes = getResources().getString(R.string.pausa);
                    String text = ejercicio;
                    ttsManager.initQueue(textAntes+text);
                }
                // Left reloads P11 and speaks the pausa text plus this exercise's name.
                loadFragment(new P11());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                //--------------audio play-------------
                if(sharedPref.getBoolean("voz",true)){
                    String textAntes = getResources().getString(R.string.pausa);
                    String text = ejercicioNext;
                    ttsManager.initQueue(textAntes+text);
                }
                // Right moves to P12 announcing the next exercise, the same target and cue as the
                // end of the countdown.
                loadFragment(new P12());
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // The 180-degree turn makes the bar empty toward the opposite side as progress drops.
        progressBar.setRotation(180f);
        textView = rootView.findViewById(R.id.timer);

        // Initialize TextToSpeech ---------------------------------------------------------------------------------
        ttsManager = new TTSManager();
        // Creating TTSManager after the listeners is enough, because they only fire on clicks once
        // onCreateView has returned.
        ttsManager.init(getContext());

        long countDownInterval = 100; // 0.1 second
        // Starts the full countdown immediately, so 20 s becomes 20 000 ms. It must follow the
        // findViewById calls for progressBar and textView, which onTick uses.
        new CountDownTimer(duration * 1000, countDownInterval) {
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
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts. A timer stopped by onPause stays stopped until play.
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
        // Setting isPaused here stops the timer on its next tick once the fragment leaves the
        // foreground.
        isPaused = true;
    }



    private void onCountdownFinish() {
        // Called when the timer ends uncancelled. It zeroes the bar, plays the whistle and speaks
        // the next exercise if enabled, then loads P12.
        progressBar.setProgress(0);
        //--------------Whistle-------------
        if(sharedPref.getBoolean("pito",true)){
            SoundPool.playWhistle(getContext());
        }
        //--------------audio play-------------
        if(sharedPref.getBoolean("voz",true)){
            String textAntes = getResources().getString(R.string.pausa);
            String text = ejercicioNext;
            ttsManager.initQueue(textAntes+text);
        }
        loadFragment(new P12());
    }

    public void loadFragment(Fragment fragment) {
        // Replace the main content with the given fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replaces the fragment in content_main. getActivity() must be non-null, so the fragment
        // has to be attached.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
