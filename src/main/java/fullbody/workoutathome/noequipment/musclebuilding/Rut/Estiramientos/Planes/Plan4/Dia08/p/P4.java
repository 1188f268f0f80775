/*
 * Shows a rest countdown before the exercise in Dia08's fourth slot (ejercicio04, desc04, gif04,
 * video04), then replaces itself with M4. A CountDownTimer runs Dia08.timePause seconds. The
 * pause, info, left and right controls never stop it directly: they set isPaused or isCanceled,
 * and the timer cancels itself on its next tick when it sees either flag. timeRemaining carries
 * the last shown milliseconds over to the timer that continuar starts, so a resume picks up where
 * the pause stopped. All navigation goes through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia08.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia08.Dia08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia08.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia08.w.M4;

public class P4 extends Fragment {

    /**
     * Rest length in whole seconds; it sets both the start time and the progress divisor.
     */
    private int duration;
    /**
     * ejercicio0Name is the exercise before this one (Dia08.ejercicio03), spoken when the left
     * control is used; the other four describe the upcoming exercise.
     */
    String ejercicioName, ejercicio0Name, ejercicioGif, ejercicioDesc, ejercicioVideo;
    private TextView textView;
    private GifImageView gifImageView;

    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * Every running timer polls both flags on each tick, so setting either one is how a handler
     * stops the countdown.
     */
    private boolean isPaused = false,isCanceled=false;
    /**
     * Milliseconds left as of the last unpaused tick; it stays 0 until a tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause,container,false);

        ejercicio0Name = Dia08.ejercicio03;
        ejercicioName = Dia08.ejercicio04;
        ejercicioDesc = Dia08.desc04;
        ejercicioGif = Dia08.gif04;
        ejercicioVideo = Dia08.video04;

        TextView titu = view.findViewById(R.id.titulo);
        titu.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);


        ImageView ejer4 = view.findViewById(R.id.ejer4);
        ejer4.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN tints only the icon's drawn pixels with color_rojo_dark.
        ejer4.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark),PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejer4.getLayoutParams();
        // Mutates the view's own params before it is attached, so the pixel height applies at
        // first layout.
        params.height = 100; // set custom height


        // Final copies let the anonymous listener capture these values as they stand here.
        final String titu1 = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

            LinearLayout info = view.findViewById(R.id.info);
            info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gifImageView.stopAnimation();
                    // Opening the detail screen also pauses the rest timer; the countdown resumes
                    // only through continuar.
                    isPaused=true;

                    Intent intent = new Intent(getContext(), DetailActCls.class);
                    intent.putExtra("titulo", titu1);
                    intent.putExtra("desc", des);
                    intent.putExtra("gif", gif);
                    intent.putExtra("video", video);
                    startActivity(intent);
                }
            });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless timePause is a plain integer
        // string.
        duration = Integer.parseInt(Dia08.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation flips the bar, so it drains from the opposite end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds, e.g. "30" gives 30000; the int product is widened to long only
        // after multiplying.
        long finishTimeInMin = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The running timer sees this on its next tick and cancels, which leaves
                // timeRemaining at the last value shown.
                isPaused=true;
                // "voz" defaults to true, so speech stays on unless it was turned off.
                if (sharedPref.getBoolean("voz", true)) {
                    String normalPlayText =getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(normalPlayText);
                }
            }
        });


        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused=true;
                // isCanceled is set too, so the old timer cancels on its next tick instead of
                // running on after the replacement.
                isCanceled=true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Announces the earlier exercise and goes back to M3.
                loadFragment(new M3());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused=true;
                isCanceled=true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Skips the rest of the countdown and goes straight to M4.
                loadFragment(new M4());
            }
        });

        ImageView cont = view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String normalPlayText =getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(normalPlayText);
                }
                gifImageView.startAnimation();
                isPaused=false;
                isCanceled=false;
                // Snapshot of the time left, e.g. pausing at 12400 ms resumes with a 12400 ms
                // timer.
                final long time = timeRemaining;

                // Repeats the first timer's tick logic, but its onFinish only loads M4, with no
                // whistle or spoken name.
                new CountDownTimer(time, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining share of the total: with duration 30 the divisor is 300,
                            // so 30000 ms gives 100 and 15000 ms gives 50, falling to 0.
                            long sec = millisUntilFinished / (duration * 10);
                            progressBar.setProgress((int) sec);
                            timeRemaining = millisUntilFinished;
                        }else {
                            cancel();
                        }

                    }

                    public void onFinish() {
                        loadFragment(new M4());
                    }
                }.start();
            }
        });

            new CountDownTimer(finishTimeInMin, 100) {
                public void onTick(long millisUntilFinished) {
                    if (!isPaused && !isCanceled) {
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        long sec = millisUntilFinished / (duration * 10);
                        progressBar.setProgress((int) sec);
                        timeRemaining = millisUntilFinished;
                    }else {
                        cancel();
                    }

                }

                public void onFinish() {
                    // At the natural end it optionally whistles ("pito", default true), announces
                    // the exercise, resets the bar and moves on.
                    if (sharedPref.getBoolean("pito", true)) {
                        SoundPool.playWhistle(getContext());
                    }
                    if (sharedPref.getBoolean("voz", true)) {
                        ttsManager.initQueue(ejercicioName);
                    }
                    progressBar.setProgress(0);
                    loadFragment(new M4());
                }
            }.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif; isPaused, set in onPause, stays true, so the countdown resumes
        // only via continuar.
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
        // Leaving the foreground makes the timer cancel on its next tick, so it neither counts nor
        // navigates in the background.
        isPaused=true;
    }



    /**
     * Swaps the fragment in R.id.content_main; getActivity() must be non-null, so the fragment has
     * to be attached when a timer or click calls this.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }



}
