/*
 * Drives the timed step for entry 12 of the routine. It shows entry 12's title and GIF from static
 * fields of M5_4Activity, counts down timeSerie seconds and then hands the screen to P13. The
 * controls coordinate only through isPaused, isCanceled and timeRemaining: a timer tick sees a
 * raised flag and cancels itself, and play resumes with a new timer from the saved remaining time.
 * Spoken cues need the "voz" preference and the whistle needs "pito"; both count as on when the
 * key is absent.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent04.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent04.p.P13;

public class M12 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private int duration;
    private TTSManager ttsManager = null;


    /**
     * Pause, info, onPause and both arrows set this; since no timer reference is kept, the timer
     * stops itself when it reads the flag on a tick.
     */
    private boolean isPaused = false;
    /**
     * Only the arrows raise it, on the way out; play lowers it.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the last unpaused tick; starts at 0, is set only in onTick, and
     * is where play resumes.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    String ejercicio, desc, gif, video;
    String ejercicioNext;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Requires M5_4Activity's static entry 12 and 13 fields to be filled first; entry 13's
        // name feeds the next-step announcement.
        ejercicio = M5_4Activity.ejercicio12;
        desc = M5_4Activity.desc12;
        gif = M5_4Activity.gif12;
        video = M5_4Activity.video12;

        ejercicioNext = M5_4Activity.ejercicio13;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Copies captured by the info listener, holding the values from view creation.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v2 = video;

        // Changes only ejer12 in the shared layout; the siblings alter ejer10 and ejer11.
        ImageView ej12 = v.findViewById(R.id.ejer12);
        ej12.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = ej12.getLayoutParams();
        layoutParams.height = 100; // Establecer la altura deseada en píxeles

        LinearLayout info = v.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown halts on its next tick while DetailActCls is shown and resumes
                // only when play is pressed.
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
        // Whole seconds as text; a non-integer makes parseInt throw NumberFormatException.
        duration = Integer.parseInt(M5_4Activity.timeSerie);


        ImageView play = v.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new timer is built from timeRemaining because the last one cancelled itself;
                // the flags are reset first so its ticks count.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps time left onto 0 to 100 of the series: duration 45 with 27000
                            // ms left gives 27000 / 450 = 60.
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
                // Missing "voz" reads as true, so the cue is spoken.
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
                // Leaves cancelling to the running timer's next tick, which keeps timeRemaining at
                // its last stored value.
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
                // Raising both flags before replacing the fragment stops its timer instead of
                // letting it reach onCountdownFinish.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(toSpeak);
                }
                // Reloads P12 after speaking the pausa string plus the current exercise.
                loadFragment(new P12());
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
                // Jumps to P13, the same screen reached when the countdown ends.
                loadFragment(new P13());
            }
        });

        // Set before the first timer since onTick writes these views; ttsManager is used only by
        // listeners, which run after onCreateView returns.
        progressBar = v.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Begins right away from duration * 1000 ms, e.g. 45 seconds gives 45000.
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
        // Restarts the GIF only; a timer halted by onPause needs play.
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
        // Moving to the background stops the countdown on its next tick.
        isPaused = true;
    }


    /**
     * Runs from either timer's onFinish: resets the bar, whistles and speaks the next exercise
     * when enabled, then loads P13.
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
        loadFragment(new P13());
    }

    public void loadFragment(Fragment fragment) {
        // getActivity must be non-null, so the fragment has to be attached; the transaction skips
        // the back stack.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
