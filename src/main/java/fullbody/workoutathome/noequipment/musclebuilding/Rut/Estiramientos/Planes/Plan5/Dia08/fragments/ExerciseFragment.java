/*
 * Runs the timed screen for the first exercise of Dia08: it shows the exercise name and animation,
 * then counts down timeSerie seconds in 100 ms ticks, updating a seconds label and a progress bar.
 * The flags isPaused and isCanceled are shared by the click handlers, the lifecycle callbacks and
 * the running timer; while either is set the timer cancels on its next tick, and timeRemaining
 * keeps the last value seen so continuar can start a fresh timer from there. When the countdown
 * ends, or the right arrow is pressed, P2 replaces this fragment, with a whistle and spoken prompt
 * controlled by the "pito" and "voz" preferences, both true by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia08.fragments;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia08.Dia08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia08.p.P2;

/**
 * Timed screen for the day's first exercise. It counts down Dia08.timeSerie seconds and then hands
 * off to P2.
 */
public class ExerciseFragment extends Fragment {

    private ProgressBar progressBar;

    private TextView textView;

    /**
     * Filled from Dia08's 01 fields in onCreateView; ejercicioNext holds Dia08.ejercicio02 and is
     * only used in the spoken hand-off prompt.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    private GifImageView gifImageView;

    private SharedPreferences sharedPref;

    /**
     * Series length in whole seconds, parsed from Dia08.timeSerie; also the base of the progress
     * divisor.
     */
    private int duration;
    private TTSManager ttsManager = null;

    /**
     * Checked on every tick. isPaused is set by pausa, left, info, right and onPause; isCanceled
     * only by right; continuar clears both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Milliseconds left at the last tick that ran while neither flag was set; 0 until such a tick
     * happens.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia08.ejercicio01;
        desc = Dia08.desc01;
        gif = Dia08.gif01;
        video = Dia08.video01;
        ejercicioNext = Dia08.ejercicio02;

        final TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies for the info handler, holding the values present when the view was created.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        final ImageView ejer1 = view.findViewById(R.id.ejer1);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        ejer1.getLayoutParams().height = 100;
        ejer1.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {

                gifImageView.stopAnimation();
                // The countdown is paused before DetailActCls opens; onPause sets the same flag
                // again as this fragment leaves the foreground.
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

        // parseInt throws NumberFormatException when timeSerie is not a plain integer, and then no
        // view is returned.
        duration = Integer.parseInt(Dia08.timeSerie);

        final ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the saved remainder rather than the full series: after a pause at
                // 12400 ms, a new 12400 ms timer starts and the label reads 12.
                long duration = timeRemaining;
                new CountDownTimer(duration, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Integer division truncates, so 29999 ms shows 29.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales the remainder to a 0 to 100 share of the full series: with
                            // duration 30, 30000 / (30 * 10) gives 100 at the start and 15000 /
                            // 300 gives 50 halfway.
                            int progress = (int) (millisUntilFinished / (ExerciseFragment.this.duration * 10));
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

                if (sharedPref.getBoolean("voz", true)) {
                    String sWeiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sWeiter);
                }
            }
        });

        final ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String sPausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sPausa);
                }

                isPaused = true;

            }
        });

        // Works exactly like pausa: it stops the animation, speaks the pause prompt and pauses the
        // timer without changing the screen.
        final ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String sPausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sPausa);
                }

                isPaused = true;

            }
        });

        final ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // isCanceled, together with isPaused, makes the running timer cancel itself, so
                // onFinish cannot also load P2.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String next = ejercicioNext;
                    ttsManager.initQueue(pausa + next);
                }

                // Moves to P2 at once, without waiting for the timer and without the whistle that
                // onCountdownFinish plays.
                loadFragment(new P2());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree rotation flips the bar, so it drains in the opposite direction to its
        // default fill.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // TTS is set up before the view is returned, so it exists before any of the handlers above
        // can run.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // First countdown in milliseconds: timeSerie "30" gives 30000, so the progress starts at
        // 100.
        long duration = this.duration * 1000;
        new CountDownTimer(duration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (ExerciseFragment.this.duration * 10));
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

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; the timer stays paused until continuar is pressed.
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
        // Pauses the countdown whenever the fragment leaves the foreground, for example when the
        // info screen opens, so the timer cannot run out and load P2 out of sight.
        isPaused = true;
    }

    private void onCountdownFinish() {

        // The last tick can leave the bar slightly above zero, so it is cleared before the whistle
        // and prompt.
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String next = ejercicioNext;
            ttsManager.initQueue(pausa + next);
        }

        loadFragment(new P2());
    }

    public void loadFragment(Fragment fragment) {
        // Uses the host activity's manager so P2 takes this fragment's place in the same
        // content_main container; getActivity() is null once the fragment is detached, so this
        // must run while it is attached.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
