/*
 * Runs a timed screen ahead of exercise 02 of the day, showing that exercise's name and gif from
 * the static fields of Dia06ActTime. A countdown of timePause seconds updates a timer text and a
 * progress bar, then plays a whistle, speaks the name and replaces this fragment with M2. Pause,
 * info and onPause set a shared isPaused flag, and the left and right arrows also set isCanceled.
 * Either flag makes the live timer cancel itself on its next tick. The continue button starts a
 * fresh timer from the last remaining time, and the arrows jump to M1 or M2 at once.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia6.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia6.Dia06ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia6.exercise.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia6.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P2  extends Fragment {

    /**
     * Read only for the "voz" (speech) and "pito" (whistle) switches, and both default to true
     * when the key is absent.
     */
    private SharedPreferences sharedPref;

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Whole seconds parsed from Dia06ActTime.timePause; it sets the countdown length and scales
     * the progress value.
     */
    private int duration;

    private TTSManager ttsManager = null;

    private GifImageView gifImageView;

    String ejercicioName;
    /**
     * Name of exercise 01, spoken when the left arrow goes back to M1.
     */
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Neither timer is stopped directly; each onTick checks these flags and calls cancel() when
     * one is set, so a stop takes effect within one 100 ms tick.
     */
    private boolean isPaused = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; continuar restarts from it, and it
     * stays 0 until the first such tick.
     */
    private long timeRemaining = 0;
    private boolean isCanceled = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia06ActTime.ejercicio01;

        ejercicioName = Dia06ActTime.ejercicio02;
        ejercicioDesc = Dia06ActTime.desc02;
        ejercicioGif = Dia06ActTime.gif02;
        ejercicioVideo = Dia06ActTime.video02;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        LinearLayout info = rootView.findViewById(R.id.info);

        ImageView ejer2 = rootView.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN recolours the icon's opaque pixels with the dark red colour, and the height is
        // set in raw pixels, not dp.
        ejer2.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer2.getLayoutParams().height = 100;

        // Final copies let the anonymous click listener capture the current exercise's texts.
        final String titleText = ejercicioName;
        final String descText = ejercicioDesc;
        final String gifUrl = ejercicioGif;
        final String videoUrl = ejercicioVideo;

        // Stopping the gif and setting isPaused before opening the detail screen halts the
        // countdown there, and it resumes only through continuar.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleText);
                intent.putExtra("desc", descText);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);

                startActivity(intent);
            }
        });

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause must be a base-10 integer string, or parseInt throws NumberFormatException; a
        // value of 0 makes the progress division in onTick throw ArithmeticException.
        duration = Integer.parseInt(Dia06ActTime.timePause);

        progressBar= rootView.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees draws its filled part from the opposite end.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The multiplication is done in int and then widened, so 30 seconds gives 30000 ms.
        long tiempo = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        // Only sets the flag and announces the pause; the running timer cancels itself on its next
        // tick, leaving timeRemaining at the last shown value.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String queueS = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(queueS);
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        // Setting isCanceled as well as isPaused makes the old countdown cancel on its next tick,
        // so its onFinish cannot load M2 after M1 has replaced this screen.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String queueS = ejercicio0Name;
                    ttsManager.initQueue(queueS);
                }
                loadFragment(new M1());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String queueS = ejercicioName;
                    ttsManager.initQueue(queueS);
                }
                loadFragment(new M2());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        // Both flags are cleared before a new timer is built from timeRemaining, because a
        // still-set flag would make the new timer cancel on its first tick.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String queueS = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(queueS);
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;
                long tiempo = timeRemaining;

                CountDownTimer countDownTimer = new CountDownTimer(tiempo, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the remaining time in hundredths of the full duration:
                            // with duration 10, 7500 ms left gives 7500 / 100 = 75. The seconds
                            // text is 7500 / 1000 = 7.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This resumed countdown only moves on to M2 when it ends, with no
                        // whistle, no speech and no progress reset.
                        loadFragment(new M2());
                    }
                };
                countDownTimer.start();
            }
        });

        // Starts as soon as the view is built, so the countdown runs from the first display of
        // this screen.
        CountDownTimer countDownTimer = new CountDownTimer(tiempo, 100) {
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
                // On a natural finish the whistle and the spoken name are each gated by their own
                // preference, and the bar is emptied before M2 replaces this fragment.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                   String queueS = ejercicioName;
                    ttsManager.initQueue(queueS);
                }

                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        };
        countDownTimer.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The animation is restarted whenever the fragment becomes visible, but the countdown is
        // not; only continuar resumes it.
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
        // Leaving the screen, for example when the detail activity opens, sets isPaused, so the
        // timer cancels itself instead of finishing in the background.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into the activity's content_main container; getActivity() is
     * dereferenced, so the fragment must still be attached, and commit() schedules the swap
     * instead of doing it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager mFragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
        mFragmentTransaction.replace(R.id.content_main, fragment);
        mFragmentTransaction.commit();
    }
}
