/*
 * Runs the rest countdown before the next cool-down exercise, filling its screen from the seventh
 * set of static CoolEnt03 fields and the shared timePause length. onCreateView sets up the info,
 * pause, left, right and continue buttons and starts a countdown that ticks every 100 ms. The
 * buttons and timers share the isPaused and isCanceled flags, which a timer checks only on its
 * next tick before cancelling itself. They also share timeRemaining, from which continue starts a
 * replacement timer. Finishing the countdown or pressing the left or right button puts M6 or M7
 * into content_main through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est03.CoolEnt03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est03.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est03.w.M7;

public class P7 extends Fragment {

    /**
     * ejercicio0Name names the exercise that the left button returns to; the other four belong to
     * the exercise this rest precedes.
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioVideo, ejercicioGif;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * isPaused halts a running timer at its next tick while keeping it resumable; the pause, info,
     * left and right buttons and onPause set it.
     */
    private boolean isPaused = false;
    /**
     * Raised alongside isPaused whenever this fragment navigates away, and cleared only by
     * continue.
     */
    private boolean isCanceled = false;
    /**
     * Rest length in whole seconds, also the base for converting remaining milliseconds into a 0
     * to 100 progress value.
     */
    private int duration;
    /**
     * Milliseconds remaining at the last uncancelled tick; continue resumes from here, and it is 0
     * until such a tick occurs.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // exercise names on top an bottom of the pause fragment
        ejercicio0Name = CoolEnt03.ejercicio06;
        ejercicioName = CoolEnt03.ejercicio07;
        ejercicioDesc = CoolEnt03.desc07;
        ejercicioGif = CoolEnt03.gif07;
        ejercicioVideo = CoolEnt03.video07;

        TextView tejercicioName = view.findViewById(R.id.titulo);
        tejercicioName.setText(ejercicioName);

        // gif demo
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide puts the GIF into the GifImageView, whose animation the lifecycle methods and
        // buttons then start and stop.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // exercise image with color red
        ImageView ejercicioImageView = view.findViewById(R.id.ejer7);
        ejercicioImageView.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's outline and fills all of it with the dark red colour.
        ejercicioImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // A pixel height set before layout, so it replaces the inflated size.
        ejercicioImageView.getLayoutParams().height = 100;

        // Details Activity
        String titu =ejercicioName;
        // Captured by the info listener, so the details screen gets the values read when the view
        // was created.
        String des =ejercicioDesc;
        String g =ejercicioGif;
        String v =ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();
                // The countdown stops on its next tick while details are shown, and only continue
                // restarts it afterwards.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // description
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // sounds
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // times
        duration = Integer.parseInt(CoolEnt03.timePause);

        progressBar = view.findViewById(R.id.progressBar);

        // invert progress bar
        progressBar.setRotation(180);

        // count down number
        textView = view.findViewById(R.id.timer);

        // TTS
        ttsManager = new TTSManager();
        // All speech below is queued through initQueue on this one instance.
        ttsManager.init(getContext());

        // ProgressBar
        long totalTime = duration * 1000;

        // pause
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // On its next tick the timer cancels without writing timeRemaining, so the value
                // from the tick before the pause is kept for continue.
                isPaused = true;
                // sound for pause
                if (sharedPref.getBoolean("voz", true)) {
                    String str = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(str);
                }
            }
        });

        //  left button
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Raising both flags sends the running timer into its cancel branch at the next
                // tick, so it stops updating this screen.
                isCanceled = true;
                // sound for left
                if (sharedPref.getBoolean("voz", true)) {
                    String str = ejercicio0Name;
                    ttsManager.initQueue(str);
                }
                // Returns to M6 after speaking the name of the exercise being returned to.
                loadFragment(new M6());
            }
        });

        // right button
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // sound for right
                if (sharedPref.getBoolean("voz", true)) {
                    String str = ejercicioName;
                    ttsManager.initQueue(str);
                }
                // Skips the remaining rest and opens M7, the screen the countdown would open at
                // its end.
                loadFragment(new M7());
            }
        });

        // continue button
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // sound for continue
                if (sharedPref.getBoolean("voz", true)) {
                    String str = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(str);
                }

                gifImageView.startAnimation();
                isPaused = false;
                // With both flags cleared, the new timer's ticks are allowed to update the label,
                // the bar and timeRemaining.
                isCanceled = false;

                long millisUntilFinished = timeRemaining;
                // Restarts from timeRemaining with an identical tick body; its onFinish goes
                // straight to M7, without the whistle, spoken name or progress reset of the first
                // timer.
                new CountDownTimer(millisUntilFinished, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Truncating division shows whole seconds: 4999 ms down to 4000 ms
                            // display 4, and the last second displays 0.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration * 10 milliseconds equal one percent; for example, with
                            // duration 20, 5000 ms left gives 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M7());
                    }
                }.start();
            }
        });

        // Starts right away with the full rest length, ticking every 100 ms.
        new CountDownTimer(totalTime, 100) {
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
                // whistle to go to next fragment
                if (sharedPref.getBoolean("pito", true)) {
                    // The whistle depends only on "pito", which counts as true when unset, and is
                    // independent of speech.
                    SoundPool.playWhistle(getContext());
                }
                // sound to go to next fragment
                if (sharedPref.getBoolean("voz", true)) {
                    String str = ejercicioName;
                    ttsManager.initQueue(str);
                }
                // reset progress
                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; a countdown stopped in onPause waits for the continue
        // button.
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
        // Flags the countdown to cancel on its next tick when the fragment leaves the foreground,
        // so the rest is not used up in the background.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main, removing this one. It must run while the
     * fragment is attached, since getActivity() returns null otherwise. The commit takes effect
     * asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
