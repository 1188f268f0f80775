/*
 * Runs the rest countdown before exercise 10 of the day-2 timed workout, showing that exercise's
 * title, GIF and a details link while the clock runs. The rest length and exercise data are copied
 * from static fields of Dia02ActTime once, in onCreateView. Every timer, button and lifecycle
 * callback shares isPaused, isCanceled and timeRemaining: a tick that finds either flag set
 * cancels its own timer, and continue starts a new timer from timeRemaining. When the rest runs
 * out the fragment is replaced by M10, and the previous and next buttons leave early for the
 * neighbouring exercise fragments.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia2.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia2.Dia02ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia2.exercise.M9;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia2.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Each instance reads its data and starts its countdown once, in onCreateView, and stays until
 * loadFragment replaces it.
 */
public class P10 extends Fragment {
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;

    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    String ejercicio0Name;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;

    /**
     * Rest length in whole seconds; it sets both the countdown length and the progress divisor.
     */
    private int duration;
    /**
     * isPaused is set by the info, pause, previous and next buttons and by onPause, and only
     * continue clears it; isCanceled is set only by previous and next.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran with both flags clear; continue restarts from
     * this value, and it stays 0 until such a tick has run.
     */
    private long timeRemaining = 0;


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Previous goes back to exercise 9, so its name is kept to be spoken when that button is
        // used.
        ejercicio0Name = Dia02ActTime.ejercicio09;
        String titu, des, g, v;
        ejercicioName = Dia02ActTime.ejercicio10;
        ejercicioDesc = Dia02ActTime.desc10;
        ejercicioGif = Dia02ActTime.gif10;
        ejercicioVideo = Dia02ActTime.video10;


        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);
        ImageView ejercicio = view.findViewById(R.id.ejer10);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejercicio.getLayoutParams();
        int r = 100;
        params.height = r;
        titu = ejercicioName;
        des =   ejercicioDesc;
        g =  ejercicioGif;
        v =  ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();
                // Only the flag is set: the running timer cancels itself on its next tick, and
                // nothing clears the flag on return from the details screen, so continue is needed
                // to resume.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // The text must be a positive whole number: Integer.parseInt throws NumberFormatException
        // on anything else, and 0 would make the duration * 10 divisor used by every tick zero.
        duration = Integer.parseInt(Dia02ActTime.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn so the falling progress value drains from the opposite end of the
        // bar.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long durationInMillis = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer is not cancelled here; its next tick sees the flag, cancels, and
                // leaves timeRemaining at the last value shown.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String string = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(string);
                }

            }
        });

        ImageView previus = view.findViewById(R.id.left);
        previus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags makes the running timer cancel itself at its next tick
                // instead of ticking on after the fragment is replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioName = ejercicio0Name;
                    ttsManager.initQueue(ejercicioName);
                }

                // Previous returns to exercise 9; next and timeout both go to exercise 10.
                loadFragment(new M9());
            }
        });

        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // P10.this is required: a local's scope includes its own initializer, so a
                    // bare ejercicioName here would name the local being declared.
                    String ejercicioName = P10.this.ejercicioName;
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M10());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String string = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(string);
                }

                gifImageView.startAnimation();
                // Both flags are cleared and a new timer is built from timeRemaining, because the
                // earlier timer has already cancelled itself.
                isPaused = false;
                isCanceled = false;

                // Start a new CountDownTimer with the remaining time
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Example: duration 20 gives a divisor of 200, so 15000 ms left shows
                            // 75, and the value falls from 100 at the start towards 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;

                        }
                    }

                    // A resumed rest that runs out goes to M10 without the whistle, spoken name or
                    // progress reset that the first timer's onFinish adds.
                    public void onFinish() {
                        loadFragment(new M10());
                    }
                }.start();
            }
        });


        // First countdown, started as soon as the view is built, for duration * 1000 ms (20000 for
        // a timePause of "20"); the label shows whole seconds, so 19999 ms shows 19.
        new CountDownTimer(durationInMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;

                }
            }

            public void onFinish() {
                // Whistle and voice each follow their own preference, and each counts as on when
                // the key has never been saved.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioName = P10.this.ejercicioName;
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        }.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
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
        // Leaving the app pauses the rest just like the pause button; no onResume restarts it, so
        // continue is required.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps content_main of the host activity; getActivity() returns null once the fragment is
        // detached, so this is only for use while attached.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
