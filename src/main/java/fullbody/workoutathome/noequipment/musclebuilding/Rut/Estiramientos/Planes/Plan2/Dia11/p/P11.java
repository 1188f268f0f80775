/*
 * Runs a rest countdown before the exercise held in Dia11's ejercicio11, desc11, gif11 and video11
 * fields, showing its name and animated GIF before replacing itself with M11. onCreateView sets up
 * the buttons and starts a timer ticking every 100 ms. Every tick reads the isPaused and
 * isCanceled flags that the buttons and onPause set; once either is true the timer cancels itself
 * and timeRemaining keeps the last value. Continue clears the flags and starts another timer from
 * timeRemaining. The arrows go straight to M10 or M11, and speech and the whistle depend on the
 * "voz" and "pito" preferences, both enabled by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia11.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia11.Dia11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia11.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia11.w.M11;

public class P11 extends Fragment {

    private ProgressBar progressBar;
    /**
     * Pause length in seconds taken from Dia11.timePause; the progress calculation divides by ten
     * times this value.
     */
    private int duration;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Written by the pause, info and arrow listeners and by onPause; the timer checks it on every
     * tick and stops when it is true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated only on unpaused ticks; holds the milliseconds from which continue resumes, and is 0
     * before the first tick.
     */
    private long timeRemaining = 0;

    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;


    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState

    ) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The name of the exercise before this one, announced when the left arrow returns to M10.
        ejercicio0Name = Dia11.ejercicio10;

        ejercicioName = Dia11.ejercicio11;
        ejercicioDesc = Dia11.desc11;
        ejercicioGif = Dia11.gif11;
        ejercicioVideo = Dia11.video11;

        TextView ejercicioNameTv = (TextView) v.findViewById(R.id.titulo);
        ejercicioNameTv.setText(ejercicioName);

        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // The ejer11 icon receives the exercise drawable, a color_rojo_dark SRC_IN tint and a
        // 100-pixel height.
        ImageView ic_ejercicio = (ImageView) v.findViewById(R.id.ejer11);
        ic_ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ic_ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ic_ejercicio.getLayoutParams().height = 100;

        // Captured as finals so the click listener can pass them to the detail activity.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = (LinearLayout) v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details pauses the rest timer, so it is not consumed in the
                // background.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = (TextView) v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timePause makes parseInt throw NumberFormatException here, and the
        // fragment view is never built.
        duration = Integer.parseInt(Dia11.timePause);
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // The 180-degree rotation reverses the direction in which the bar empties.
        progressBar.setRotation(180);
        textView = (TextView) v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long durationInMillis = duration * 1000;
        ImageView pausa = (ImageView) v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The countdown notices isPaused on its next 100 ms tick and cancels itself,
                // preserving timeRemaining for continue.
                gifImageView.stopAnimation();

                isPaused = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
            }
        });

        ImageView left = (ImageView) v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With both flags set, the running timer stops on its next tick rather than
                // reaching onFinish and loading another fragment.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String nextInQueue = ejercicio0Name;
                    ttsManager.initQueue(nextInQueue);
                }

                loadFragment(new M10());
            }
        });

        ImageView right = (ImageView) v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String nextInQueue = ejercicioName;
                    ttsManager.initQueue(nextInQueue);
                }

                // Jumps ahead without waiting for the countdown; the whistle from the normal
                // finish is not played.
                loadFragment(new M11());
            }
        });

        ImageView continuar = (ImageView) v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(sharedPref.getBoolean("voz", true)) {
                    String nextInQueue = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(nextInQueue);
                }

                gifImageView.startAnimation();
                // Clearing both flags first keeps the new timer's first tick from cancelling it
                // immediately.
                isPaused = false;
                isCanceled = false;

                // Restart the timer from the remaining time
                new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Uses the original duration, so the bar continues from the point
                            // where it paused.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // This resumed timer only switches to M11; it does not whistle, speak or
                        // zero the bar.
                        loadFragment(new M11());
                    }
                }.start();
            }
        });

        // Initial countdown. With duration 15 it runs 15000 ms; the label shows whole seconds, so
        // 9999 ms left shows 9.
        new CountDownTimer(durationInMillis, 100) {

            public void onTick(long millisUntilFinished) {

                if(!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Progress goes from 100 down to 0. For example, with duration 15 and 6000 ms
                    // left: 6000 / 150 = 40.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Because timeRemaining is not written here, continue resumes from the last
                    // value shown.
                    cancel();
                }
            }

            public void onFinish() {

                // The whistle is played unless the "pito" preference has been turned off.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz", true)) {
                    String nextInQueue = ejercicioName;
                    ttsManager.initQueue(nextInQueue);
                }

                // Zeroing the bar covers the leftover value from the final tick before leaving.
                progressBar.setProgress(0);
                loadFragment(new M11());
            }
        }.start();

        return v;
    }


    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // onPause has already stopped the countdown by this point; only the GIF needs stopping.
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // After the fragment comes back, the timer stays halted until continue is pressed.
        isPaused = true;
    }


    //FUNCION PARA LOAD FRAGMENT
    public void loadFragment(Fragment fragment) {
        // This requires an attached fragment, since getActivity() returns null otherwise.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        // The replacement in content_main is applied asynchronously after commit().
        fragmentTransaction.commit();
    }

}
