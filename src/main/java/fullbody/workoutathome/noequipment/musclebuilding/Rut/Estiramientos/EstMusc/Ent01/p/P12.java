/*
 * Shows a timed rest screen before the stretch whose name, description, GIF and video come from
 * the static fields EstMusc01.ejercicio12, desc12, gif12 and video12, counting down
 * EstMusc01.timePause seconds. A timer started in onCreateView updates the seconds label and
 * progress bar every 100 ms. When it finishes, it plays a whistle, speaks the exercise name and
 * swaps in M12. The pause, info, left and right buttons and onPause set the shared isPaused or
 * isCanceled flags, and the next tick sees them and cancels the timer, leaving the last remaining
 * time in timeRemaining. Continue starts a fresh timer from timeRemaining, while left and right
 * jump to M11 or M12 through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent01.EstMusc01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent01.screens.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent01.screens.M12;

public class P12 extends Fragment {

    private SharedPreferences sharedPref;
    /**
     * Rest length in whole seconds, parsed from EstMusc01.timePause; it sets the first timer's
     * length and scales the percent formula in every onTick.
     */
    private int duration;

    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Checked by each running timer on every tick; true makes that timer cancel itself, so the
     * countdown stops at the next tick rather than at once.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused only by left and right; the timers treat either flag the same
     * way, and only continue clears both.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; continue restarts from this value, so time
     * between that tick and the pause is counted again.
     */
    private long timeRemaining = 0;
    /**
     * ejercicio0Name is the previous exercise's name, spoken when left goes back; the other four
     * describe the upcoming exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc,
            ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Copied once at view creation, so later changes to the EstMusc01 fields do not reach this
        // screen.
        ejercicio0Name = EstMusc01.ejercicio11;
        ejercicioName = EstMusc01.ejercicio12;
        ejercicioDesc = EstMusc01.desc12;
        ejercicioGif = EstMusc01.gif12;
        ejercicioVideo = EstMusc01.video12;

        TextView title  = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks this step's icon, ejer12, with a color_rojo_dark tint and a height of 100 pixels
        // set on its LayoutParams before the view is first laid out.
        ImageView ej = view.findViewById(R.id.ejer12);
        ej.setImageResource(R.drawable.ic_ejercicios);
        ej.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ej.getLayoutParams().height = 100;

        // btnInfo
        final String title_ = ejercicioName;
        final String desc_ = ejercicioDesc;
        final String gif_ = ejercicioGif;
        final String video_ = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        // Stops the GIF and sets isPaused before opening DetailActCls, so the countdown halts on
        // its next tick and stays stopped after returning until continue is pressed.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title_);
                intent.putExtra("desc", desc_);
                intent.putExtra("gif", gif_);
                intent.putExtra("video", video_);
                startActivity(intent);
            }
        });
        // btnInfo

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // The "voz" and "pito" preferences are read with a default of true, so speech and whistle
        // stay on until false is stored.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string, which aborts view creation.
        duration = Integer.parseInt(EstMusc01.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        //voz
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        //voz

        final long durationSeconds = duration * 1000;

        ImageView btn_pausa = view.findViewById(R.id.pausa);
        // Stops the GIF and the timer but keeps this screen; the spoken sn_pause prompt depends on
        // "voz".
        btn_pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(toSpeak);
                }
            }
        });

        ImageView btn_left = view.findViewById(R.id.left);
        // Both flags are set before replacing the fragment so the running timer cancels itself on
        // its next tick instead of later reaching onFinish and loading M12 over M11.
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicio0Name;
                    ttsManager.initQueue(toSpeak);
                }
                loadFragment(new M11());
            }
        });

        ImageView btn_right = view.findViewById(R.id.right);
        // Skips the rest of the pause: the timer is stopped through the flags and M12 is loaded
        // directly after speaking the upcoming name.
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicioName;
                    ttsManager.initQueue(toSpeak);
                }
                loadFragment(new M12());
            }
        });

        ImageView btn_continuar = view.findViewById(R.id.continuar);
        btn_continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(toSpeak);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from timeRemaining rather than duration; its onFinish only loads M12,
                // without the whistle or spoken name of the first timer.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // duration*10 is milliseconds per percent, so this gives percent of
                            // rest remaining: duration 30 gives 300, and 30000 ms left shows 100
                            // while 9000 ms shows 30; integer division truncates, and duration
                            // must be nonzero.
                            int percentComplete = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(percentComplete);

                            timeRemaining = millisUntilFinished; // update timeRemaining
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M12());
                    }
                }.start();
            }
        });

        // The first timer starts as soon as the view is created, not in onStart, and runs for
        // duration*1000 ms.
        new CountDownTimer(durationSeconds, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int percentComplete = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(percentComplete);

                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicioName;
                    ttsManager.initQueue(toSpeak);
                }
                // Resets the bar before switching, since the last onTick need not land exactly on
                // 0 ms.
                progressBar.setProgress(0);
                loadFragment(new M12());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; a countdown stopped by onPause stays stopped until continue.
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
        // Leaving the foreground, for example when DetailActCls opens, halts the timer through
        // isPaused and keeps timeRemaining for continue.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Requires the fragment to be attached, since it reaches the host's support
        // FragmentManager through getActivity(); replace drops whatever fills content_main, and
        // commit schedules the swap rather than running it immediately.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
