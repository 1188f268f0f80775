/*
 * Drives one timed exercise step: it loads the current exercise's title, GIF and detail extras
 * from static WaEnt04 fields, then starts a countdown as soon as the view is created. Any number
 * of timer instances can exist, because the play button builds a new one each time. They all share
 * the isPaused, isCanceled and timeRemaining fields, so whichever timer is running reads the same
 * flags and writes the same remaining time. Leaving the step goes through loadFragment, backwards
 * to P9 or forwards to P10. Spoken and whistle cues depend on the "voz" and "pito" default
 * preferences.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est04.p.P9;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est04.p.P10;

/**
 * One timed step of this warm-up. It counts down WaEnt04.timeSerie seconds, then moves on to P10.
 * Pause, resume, back and skip all work through the isPaused and isCanceled flags, not by keeping
 * a timer reference.
 */
public class M9 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Whole seconds parsed from WaEnt04.timeSerie. It sets the first timer's length and also the
     * base of the progress division, so a value of 0 would make that integer division throw.
     */
    private int duration;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran while unpaused. The play button starts its
     * new timer from this value, so it stays 0 until a tick first writes it.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    /**
     * Assigned near the end of onCreateView. The listeners and onCountdownFinish read it only when
     * they run, which is after that assignment.
     */
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Package-private copies of the WaEnt04 texts. ejercicioNext is the title spoken when moving
     * forward to P10.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The texts are read from static WaEnt04 fields, index 09 for this step and 10 for the
        // next title. They must be set before any view or speech uses them.
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = WaEnt04.ejercicio09;
        desc = WaEnt04.desc09;
        gif = WaEnt04.gif09;
        video = WaEnt04.video09;
        ejercicioNext = WaEnt04.ejercicio10;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Local copies captured by the info listener. They are sent to DetailActCls as the extras
        // "titulo", "desc", "gif" and "video".
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView ejer = rootView.findViewById(R.id.ejer9);
        ejer.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        // Sets the height on the params object the view already holds, as 100 raw pixels (50 * 2)
        // and not density-independent units.
        params.height = 50 * 2;

        LinearLayout info = rootView.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Opening the details screen pauses the step through isPaused alone. Nothing
                // clears that flag on return, so the countdown stays stopped until play is
                // pressed.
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

        // Default preferences hold the "voz" and "pito" switches. A missing key counts as enabled,
        // because each read passes true as the default.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());    //para recibir datos de la app

        // For example, "30" gives 30. A value that is not a plain integer throws
        // NumberFormatException here, before any timer starts.
        duration = Integer.parseInt(WaEnt04.timeSerie);

        ////////////////////////  botones /////////////////////////

        ImageView play = rootView.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                // Clearing both flags is what lets the ticks of the timer built below update the
                // views.
                isPaused = false;
                isCanceled = false;
                // Resumes from the last stored value. If the step was paused with 12400 ms left,
                // the new timer counts down 12400 ms.
                long duration_timer = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(duration_timer, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // No button keeps a reference to this timer. It checks the shared flags on
                        // each tick and cancels itself, so a pause takes effect at the next tick
                        // and not at once.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration * 10 is one percent of the full run in milliseconds, so
                            // this gives 100 at the start and falls toward 0. With duration 30,
                            // 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // This is the only place, besides the identical block in the first
                            // timer, where the value used for resuming is saved.
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String text_say = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text_say);
                }
            }
        });

        ImageView stop = rootView.findViewById(R.id.pausa);
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // voz
                if (sharedPref.getBoolean("voz", true)) {
                    String text_say = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text_say);
                }
                // Only the flag is set here. The running timer stops itself on its next tick, and
                // timeRemaining keeps the value that play will resume from.
                isPaused = true;
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are raised before the fragment is replaced, so the old timer cancels
                // itself on its next tick instead of updating views that are gone.
                isCanceled = true;
                // voz
                if (sharedPref.getBoolean("voz", true)) {
                    String text_say = getResources().getString(R.string.pausa);
                    // The spoken phrase is the pausa string followed directly by the current
                    // exercise name, with no separator added.
                    text_say += ejercicio;
                    ttsManager.initQueue(text_say);
                }
                // Going back replaces this step with P9 from the Est04 p package.
                Fragment fragmento = new P9();
                loadFragment(fragmento);
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // voz
                if (sharedPref.getBoolean("voz", true)) {
                    String text_say = getResources().getString(R.string.pausa);
                    // Skipping forward announces the next exercise's name, the same phrase
                    // onCountdownFinish uses.
                    text_say += ejercicioNext;
                    ttsManager.initQueue(text_say);
                }
                Fragment fragmento = new P10();
                loadFragment(fragmento);
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar fill is drawn from the opposite end as the progress
        // value drops.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // Created after the listeners are attached. This works because each listener reads the
        // field only when clicked.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first run always uses the full duration. For example, 30 seconds becomes 30000 ms.
        long duration_timer = duration * 1000;
        // progressBar and textView are assigned above because this timer's ticks write to them.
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
        // The countdown starts as soon as the view exists, without waiting for play.
        countDownTimer.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts on every onStart, but the countdown does not. isPaused keeps it stopped
        // until play is pressed.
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

        // When the fragment pauses, any running timer stops itself on its next tick. Nothing in
        // the lifecycle clears the flag again.
        isPaused = true;
    }

    /**
     * Runs when the countdown reaches zero without being paused. It resets the bar, plays the
     * whistle and speech if enabled, then goes to P10.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        // The whistle is on unless "pito" has been stored as false.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text_say = getResources().getString(R.string.pausa);
            text_say += ejercicioNext;
            ttsManager.initQueue(text_say);
        }
        P10 newFragment = new P10();
        loadFragment(newFragment);
    }

    /**
     * Replaces whatever is in content_main without adding to the back stack, so Back does not
     * return to this step. The fragment must still be attached, because getActivity() is used
     * directly.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
