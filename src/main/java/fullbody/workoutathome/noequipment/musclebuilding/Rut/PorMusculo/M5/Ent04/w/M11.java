/*
 * Runs the timed step for entry 11 of the routine. It takes the title, description, GIF and video
 * from static fields of M5_4Activity, counts down timeSerie seconds and then replaces itself with
 * P12. Pause, play, arrows and info share the isPaused, isCanceled and timeRemaining fields. Each
 * timer tick checks the flags and cancels the timer when either is set, and play resumes with a
 * new timer built from timeRemaining. Voice cues follow the "voz" preference and the whistle
 * follows "pito", both on unless saved as false.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent04.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent04.M5_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent04.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent04.p.P12;

public class M11 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private int duration;
    private TTSManager ttsManager = null;


    /**
     * No timer reference is stored, so stopping works through this flag: pause, info, onPause and
     * the arrows set it, and the timer cancels itself on its next tick.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows as the screen is left; play clears it.
     */
    private boolean isCanceled = false;
    /**
     * Holds the milliseconds left at the last unpaused tick; it starts at 0, is written only in
     * onTick, and is the resume point for play.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    String ejercicio, desc, gif, video;
    String ejercicioNext;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // M5_4Activity's static fields must already hold entry 11 and 12 when the view is built;
        // entry 12's name is only used in spoken cues.
        ejercicio = M5_4Activity.ejercicio11;
        desc = M5_4Activity.desc11;
        gif = M5_4Activity.gif11;
        video = M5_4Activity.video11;

        ejercicioNext = M5_4Activity.ejercicio12;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Frozen copies for the info listener, fixed at view creation.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v2 = video;

        // Only this fragment's own slot, ejer11, of the shared layout is changed; the siblings
        // change ejer10 and ejer12.
        ImageView ej11 = v.findViewById(R.id.ejer11);
        ej11.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = ej11.getLayoutParams();
        layoutParams.height = 100; // Establecer la altura deseada en píxeles

        LinearLayout info = v.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing before DetailActCls opens stops the countdown on its next tick; on
                // return the user must press play to resume.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v2);
                startActivity(intent);
            }
        });

        // Leer la configuración desde SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Series length in whole seconds; text that is not an integer throws NumberFormatException
        // here.
        duration = Integer.parseInt(M5_4Activity.timeSerie);


        ImageView play = v.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resuming needs a new timer because the previous one cancelled itself; clearing
                // both flags first keeps the new ticks from being discarded.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales the remaining time to a 0 to 100 share of the series, e.g.
                            // duration 20 with 5000 ms left gives 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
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
                // The default of true means the cue plays when "voz" was never stored.
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(toSpeak);
                }
            }
        });
        ImageView pause = v.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer is not cancelled directly; its next tick sees isPaused and stops,
                // keeping the last timeRemaining.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(toSpeak);
                }
                isPaused = true;
            }
        });

        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flags first, so the timer of this replaced fragment stops rather than continuing
                // toward onCountdownFinish.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(toSpeak);
                }
                // Reloads P11 after speaking the pausa string with the current exercise name.
                loadFragment(new P11());
            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(toSpeak);
                }
                // Moves on to P12, which is also where onCountdownFinish goes.
                loadFragment(new P12());
            }
        });

        // Assigned before the first timer because onTick writes these views; listeners use
        // ttsManager only after onCreateView returns.
        progressBar = v.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Starts as soon as the view is built: duration in seconds times 1000, e.g. 20 becomes
        // 20000 ms.
        new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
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

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; a timer stopped by onPause waits for play.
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
        // Leaving the foreground stops the countdown on its next tick.
        isPaused = true;
    }


    /**
     * Called from either timer's onFinish: empties the bar, whistles and announces the next
     * exercise when enabled, then loads P12.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String toSpeak = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(toSpeak);
        }
        loadFragment(new P12());
    }

    public void loadFragment(Fragment fragment) {
        // Requires an attached fragment so getActivity is non-null; the replace is not put on the
        // back stack.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
