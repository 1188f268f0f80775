/*
 * Shows the rest countdown that comes before the second exercise of the FlexEnt03 routine. It
 * reads that exercise's name, description, GIF and video, plus the previous exercise's name, from
 * static fields of FlexEnt03. onCreateView starts a timer of timePause seconds whose ticks update
 * the seconds label and progress bar and record timeRemaining; when it ends it whistles and speaks
 * according to preferences, then swaps in M2. The pause, info and onPause paths only set isPaused,
 * so the running timer cancels itself on a later tick, and the continue button starts a fresh
 * timer from timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent03.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent03.FlexEnt03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent03.w.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent03.w.M2;

public class P2 extends Fragment {
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private int duration;
    private GifImageView gifImageView;
    private TextView textView;
    /**
     * Every timer in this class checks this flag on each 100 ms tick and cancels itself when it is
     * true.
     */
    private boolean isPaused = false;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private SharedPreferences sharedPref;
    /**
     * Set only by the left and right buttons just before navigating away, and cleared again by the
     * continue button.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left, written on each tick that runs; the continue button restarts the
     * countdown from this value, and it stays 0 until the first tick.
     */
    private long timeRemaining = 0;

    public P2() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

            // Exercise 01's name is only spoken when the left button is pressed; everything else
            // here describes exercise 02, the one this rest leads into.
            ejercicio0Name = FlexEnt03.ejercicio01;
            ejercicioName = FlexEnt03.ejercicio02;
            ejercicioDesc = FlexEnt03.desc02;
            ejercicioGif = FlexEnt03.gif02;
            ejercicioVideo = FlexEnt03.video02;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Highlights the second step icon; LayoutParams height is in pixels and is changed before
        // the view is first laid out.
        ImageView iconoEjer = view.findViewById(R.id.ejer2);
        iconoEjer.setImageResource(R.drawable.ic_ejercicios);
        iconoEjer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = iconoEjer.getLayoutParams();
        params.height = 100;

        // Values captured for the info click listener.
        final String titu = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout moreInfo = view.findViewById(R.id.info);
        moreInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();

                // Opening the detail screen stops the countdown, and nothing clears isPaused on
                // return, so the user must press continue to resume.
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", desc);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });



        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause is text holding whole seconds; Integer.parseInt throws NumberFormatException
        // if it is not a plain integer.
        duration = Integer.parseInt(FlexEnt03.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Flipped so the bar visibly drains from the opposite end as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "10" gives 10000 ms.
        long finalDuration = duration * 1000;

        ImageView btnPausa = view.findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                isPaused = true;

                // "voz" defaults to true, so spoken prompts play unless the preference was turned
                // off.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }

            }
        });

        ImageView btnClose = view.findViewById(R.id.left);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags makes the running countdown cancel on its next tick, so its
                // onFinish cannot later load M2 over M1.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String sn_prev = ejercicio0Name;
                    ttsManager.initQueue(sn_prev);
                }

                M1 fragment = new M1();
                loadFragment(fragment);
            }
        });

        ImageView btnNext = view.findViewById(R.id.right);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags stop the countdown before its own onFinish would load M2 a second
                // time.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String nextExe = ejercicioName;
                    ttsManager.initQueue(nextExe);
                }

                M2 fragment = new M2();
                loadFragment(fragment);
            }
        });

        ImageView btnContinuar = view.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // The new timer starts from the last recorded tick, while the progress formula
                // still divides by the full duration, so the bar continues from where it stopped:
                // 4300 ms left of 10 s gives 43.
                long variable = timeRemaining;

                 new CountDownTimer(variable, 100) {
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            long secondsRemaining = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(secondsRemaining));

                            // duration * 10 is one hundredth of the total milliseconds, so
                            // progress is the percent of time left: with 10 s and 7500 ms left,
                            // 7500 / 100 = 75.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }

                    }

                    // Unlike the first timer's onFinish, this one plays no whistle or speech and
                    // leaves the bar at its last tick's value.
                    public void onFinish() {

                        M2 fragment = new M2();
                        loadFragment(fragment);

                    }
                }.start();
            }
        });

        // Starts counting as soon as the view is created.
        new CountDownTimer(finalDuration, 100) {

            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    long secondsRemaining = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(secondsRemaining));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }

            }

            public void onFinish() {
                // "pito" also defaults to true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // The last tick can fire with some milliseconds still left, for example 150 ms
                // gives 1, so the bar is cleared before leaving.
                progressBar.setProgress(0);

                M2 fragment = new M2();
                loadFragment(fragment);

            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible again, such as after the detail
        // screen; the countdown itself is not restarted here.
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
        // Leaving the screen pauses the countdown as well as the GIF, and only the continue button
        // resumes it.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the host activity's content_main container without addToBackStack, so Back does
        // not return to this rest screen.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
