/*
 * Runs one timed exercise step of a routine. It shows the title and GIF of entry 10 from static
 * fields of M5_4Activity, counts down M5_4Activity.timeSerie seconds and then replaces itself with
 * P11. The pause, play, arrow and info controls all work through the shared isPaused, isCanceled
 * and timeRemaining fields. A running timer checks the two flags on each tick and cancels itself,
 * and play builds a fresh timer from the last stored remaining time. Spoken cues and a whistle
 * depend on the "voz" and "pito" preferences, which default to true.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent04.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent04.p.P11;

public class M10 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private int duration;
    private TTSManager ttsManager = null;


    /**
     * Set by pause, info, onPause and both arrows; no timer reference is kept, so a running timer
     * reads this flag on each tick and cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows just before leaving this screen and cleared again by play.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; it starts at 0, is written only
     * inside onTick, and is the point the play button resumes from.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    String ejercicio, desc, gif, video;
    String ejercicioNext;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // These static fields of M5_4Activity must be filled before this fragment is created;
        // entry 11's name is kept for the spoken cue that announces the next step.
        ejercicio = M5_4Activity.ejercicio10;
        desc = M5_4Activity.desc10;
        gif = M5_4Activity.gif10;
        video = M5_4Activity.video10;

        ejercicioNext = M5_4Activity.ejercicio11;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies so the info listener sends the values as they were when the view was built.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v2 = video;

        // Each sibling fragment in this package changes only its own slot of the shared
        // fragment_clase_ejercicio layout (ejer10 here, ejer11 and ejer12 in the others).
        ImageView ej10 = v.findViewById(R.id.ejer10);
        ej10.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = ej10.getLayoutParams();
        layoutParams.height = 100; // Establecer la altura deseada en píxeles

        LinearLayout info = v.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets isPaused so the countdown stops on its next tick while DetailActCls is
                // open; after returning, the user must press play to continue.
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
        // timeSerie holds whole seconds as text; a non-integer value makes parseInt throw
        // NumberFormatException, and the view is not created.
        duration = Integer.parseInt(M5_4Activity.timeSerie);


        ImageView play = v.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old timer has already cancelled itself, so resuming starts a new one from
                // timeRemaining; both flags are cleared first so the new timer's ticks are not
                // discarded.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Divides by duration * 10 to turn the remaining time into a 0 to 100
                            // share of the full series, e.g. duration 30 and 15000 ms left gives
                            // 15000 / 300 = 50.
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
                // getBoolean defaults to true, so the cue is spoken when "voz" was never saved.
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
                // Only the flag changes; the running timer sees it on its next tick and cancels,
                // leaving timeRemaining at the last value it stored.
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
                // Both flags are raised before the fragment is replaced, so this fragment's timer
                // cancels on its next tick instead of running on toward onCountdownFinish.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(toSpeak);
                }
                // Reloads P10 after announcing the pausa string followed by the current exercise
                // name.
                loadFragment(new P10());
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
                // Goes to P11, the same destination onCountdownFinish uses.
                loadFragment(new P11());
            }
        });

        // The views and ttsManager are assigned before the first timer starts because onTick
        // writes to textView and progressBar. The listeners above reach ttsManager only after
        // onCreateView returns, so it is set by then.
        progressBar = v.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first countdown starts as soon as the view is built, with seconds converted to
        // milliseconds (30 becomes 30000).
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
        // Restarts only the GIF; a countdown stopped by onPause stays stopped until play is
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
        // Stops the countdown on its next tick when the fragment leaves the foreground.
        isPaused = true;
    }


    /**
     * Reached from onFinish of either timer: zeroes the bar, whistles and speaks the next exercise
     * if those preferences are on, then moves to P11.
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
        loadFragment(new P11());
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached, since getActivity supplies the fragment manager; the
        // transaction is not added to the back stack.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
