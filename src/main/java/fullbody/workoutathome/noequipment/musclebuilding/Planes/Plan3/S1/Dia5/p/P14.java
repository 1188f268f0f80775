/*
 * A rest countdown runs before the exercise stored at index 15 of Dia05ActTime. It reads that
 * exercise's name, description, GIF and video, plus the pause length, then shows the name and the
 * animated GIF while it counts down to fragment M15. The click listeners and the timers share
 * three fields: isPaused, isCanceled and timeRemaining. A running timer checks the two flags on
 * every tick and cancels itself once either is set. timeRemaining keeps the last shown
 * milliseconds so continuar can start a new timer from that point. The left and right buttons, and
 * the end of any countdown, replace this fragment through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia5.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia5.Dia05ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia5.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia5.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P14 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Pause length in seconds, parsed from Dia05ActTime.timePause. It sets the first timer's start
     * and is also the divisor in the progress percentage.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * The info panel, the pause button, both navigation buttons and onPause set this flag. Only
     * the continuar listener clears it.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran while not paused. It stays 0 until such a tick
     * happens.
     */
    private long timeRemaining = 0;

    String ejercicioName;
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    public P14() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name holds the previous exercise, index 13. The left button speaks it before
        // going back to M13.
        ejercicio0Name = Dia05ActTime.ejercicio13;
        ejercicioName = Dia05ActTime.ejercicio14;
        ejercicioDesc = Dia05ActTime.desc14;
        ejercicioGif = Dia05ActTime.gif14;
        ejercicioVideo = Dia05ActTime.video14;

        TextView nombreEjercicio  = view.findViewById(R.id.titulo);
        nombreEjercicio.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF named by the stored value into the view. onStart, onStop and the
        // listeners then start and stop the animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejercicioImage = view.findViewById(R.id.ejer14);
        ejercicioImage.setImageResource(R.drawable.ic_ejercicios);
        ejercicioImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = ejercicioImage.getLayoutParams();
        // The height is given in pixels and written into the view's existing LayoutParams object.
        layoutParams.height = 100;

        // Final copies let the anonymous click listener capture these values.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Opening the detail screen freezes the GIF and sets isPaused. The running timer
                // then cancels on its next tick, so the rest time does not run down while the user
                // reads.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // textView first points at textPausa to show the preparate string. Further down it is
        // reassigned to the timer view, which both timers write to.
        textView = view.findViewById(R.id.textPausa);
        textView.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer.
        duration = Integer.parseInt(Dia05ActTime.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180.0f);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // A 30 second pause gives 30 * 1000 = 30000 ms for the first timer.
        final long startTime = duration*1000;


        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag changes here. The timer stops at its next tick, within 100 ms, and
                // timeRemaining keeps the value that continuar resumes from.
                isPaused = true;

                if(sharedPref.getBoolean("voz", true)){
                    String pausa =  getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags makes the running timer cancel itself on its next tick after
                // this fragment is replaced.
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){
                    String voz =  ejercicio0Name;
                    ttsManager.initQueue(voz);
                }
                // Going back speaks the previous exercise's name and loads M13.
                Fragment fragment = new M13();
                loadFragment(fragment);

            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){
                    String voz =  ejercicioName;
                    ttsManager.initQueue(voz);
                }
                // Skipping forward speaks this exercise's name and jumps straight to M14 without
                // waiting for the countdown.
                Fragment fragment = new M14();
                loadFragment(fragment);

            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sharedPref.getBoolean("voz", true)){
                    String continuar =  getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continuar);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The new timer starts from the saved milliseconds, not the full duration, and
                // this local shadows the outer startTime. If no tick ran before the pause,
                // timeRemaining is still 0.
                final long startTime = timeRemaining;
                new CountDownTimer(startTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // progress is the percentage of the pause still left. With duration
                            // 30, 15000 ms left gives 15000 / (30 * 10) = 50, and 30000 ms gives
                            // 100.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, the resumed timer moves to M14 without the
                        // whistle or the spoken name.
                        Fragment fragment = new M14();
                        loadFragment(fragment);

                    }
                }.start();

            }
        });

        // The first countdown starts as soon as the view is built and ticks every 100 ms.
        new CountDownTimer(startTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }


            @Override
            public void onFinish() {

                // Because the default is true, a missing "pito" or "voz" key counts as switched
                // on.
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)){
                    String voz      =  ejercicioName;
                    ttsManager.initQueue(voz);
                }
                // The bar is reset to 0 because the last tick can leave a small nonzero value.
                progressBar.setProgress(0);

                Fragment fragment = new M14();
                loadFragment(fragment);

            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts whenever the fragment becomes visible. isPaused is not cleared here, so
        // a stopped countdown stays stopped until continuar is tapped.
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
        // Leaving the screen marks the countdown as paused, so the timer cancels on its next tick.
        isPaused = true;
    }

    /**
     * Replaces the content of content_main with the given fragment. It calls getActivity(), so the
     * fragment must be attached to an activity.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
