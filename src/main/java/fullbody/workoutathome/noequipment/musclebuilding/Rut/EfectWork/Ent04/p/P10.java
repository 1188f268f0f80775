/*
 * Rest screen shown before the tenth exercise of the Ent04 workout. It shows that exercise's name
 * and animation, counts down Ent04Act.timePause seconds, then replaces itself with a new M10 in
 * content_main. A timer ticks every 100 ms and writes the remaining seconds, a progress value and
 * timeRemaining. The pause, info and skip buttons and onPause only set isPaused or isCanceled, and
 * the running timer cancels itself on its next tick when it sees either one. Resume starts a fresh
 * timer from timeRemaining, and the voz and pito flags of the default preferences, true when
 * unset, gate speech and the whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent04.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent04.Ent04Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent04.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent04.w.M9;

public class P10 extends Fragment {

    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Rest length in seconds, used both for the starting time and as the progress scale.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Each tick reads isPaused and isCanceled, and setting either makes the live timer cancel
     * itself instead of updating the screen.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; the resume button starts its new timer from
     * this value.
     */
    private long timeRemaining = 0;

    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // All exercise data comes from static fields of Ent04Act, so they must be filled before
        // this fragment is created; ejercicio0Name is the previous exercise, spoken when moving
        // back.
        ejercicio0Name = Ent04Act.ejercicio09;
        ejercicioName = Ent04Act.ejercicio10;

        ejercicioDesc = Ent04Act.desc10;
        ejercicioGif = Ent04Act.gif10;
        ejercicioVideo = Ent04Act.video10;

        TextView titulo = rootView.findViewById(R.id.titulo);

        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);

        // Glide loads the gif string into the view, and onStart and onPause then start and stop
        // its animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageView = rootView.findViewById(R.id.ejer10);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is set in raw pixels on the existing layout params and applies on the next
        // layout pass.
        imageView.getLayoutParams().height = 100;

        // Final copies captured by the info click listener and passed on as extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout linearLayout1 = rootView.findViewById(R.id.info);
        linearLayout1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pausing here stops the countdown while the detail activity is open; it goes on
                // only through the continue button.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView pausa = rootView.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException if timePause is not a whole number.
        duration = Integer.parseInt(Ent04Act.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar drains from the opposite side as the progress value
        // falls.
        progressBar.setRotation(180f);

        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a duration of 20 gives 20000 ms, counted down in 100 ms ticks.
        final long millisInFuture = duration * 1000;
        final long countDownInterval = 100;

        ImageView pausa1 = rootView.findViewById(R.id.pausa);

        pausa1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    //hacer que el texto se diga en voz
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

            }
        });

        ImageView left = rootView.findViewById(R.id.left);

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                // Setting both flags makes the running timer cancel itself at its next tick,
                // before this screen is replaced with M9.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M9());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the upcoming exercise's name, the same cue the normal finish gives,
                    // but without the whistle.
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                loadFragment(new M10());
            }
        });


        ImageView resume = rootView.findViewById(R.id.continuar);

        resume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    //hacer que el texto se diga en voz
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // A new timer is built on each resume from timeRemaining, and its onFinish only
                // loads M10, with no whistle or spoken name.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            long secondsRemaining = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(secondsRemaining));
                            // Milliseconds left divided by duration*10 gives the percentage left;
                            // with a duration of 20 and 5000 ms left, 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancels only this timer, and timeRemaining keeps the value from the
                            // last unpaused tick.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {

                        loadFragment(new M10());

                    }
                };
                countDownTimer.start();

            }
        });

        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    long secondsRemaining = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(secondsRemaining));
                    // At the start, 20000 ms left with a duration of 20 gives 20000 / 200 = 100,
                    // and the value falls to 0 as time runs out.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                // The whistle and the spoken name play only when this first timer runs out, not
                // the timer built on resume.
                if (sharedPref.getBoolean("pito", true))
                    SoundPool.playWhistle(getContext());

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0);

                loadFragment(new M10());

            }
        };
        countDownTimer.start();

        return rootView;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif whenever the fragment becomes visible, even while the countdown stays
        // paused.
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
        // Marking the screen as paused makes the timer stop itself once it leaves the foreground;
        // coming back does not restart the timer, only the continue button does.
        isPaused = true;
    }

    /**
     * Swaps content_main through the activity's fragment manager, so the fragment must still be
     * attached when a timer or button calls this.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
