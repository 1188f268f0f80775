/*
 * Runs the rest countdown before exercise 13 of Dia02, using Dia02's static name, description, GIF
 * and video fields and its timePause seconds. The countdown built in onCreateView refreshes the
 * seconds label, the progress bar and timeRemaining on each tick. On expiry it may whistle and
 * announce the exercise before showing M13. Listeners and onPause share the isPaused and
 * isCanceled flags to stop the active timer. Continue builds a new timer from timeRemaining, and
 * the arrows jump to M12 or M13 via loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia02.Dia02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia02.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia02.w.M13;

public class P13 extends Fragment {
    /**
     * ejercicio0Name is exercise 12's name, spoken when moving back; the remaining fields belong
     * to exercise 13.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Tick callbacks check these; once either is true the active timer cancels itself at its next
     * tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds recorded by the latest tick that was not cancelled; Continue starts
     * from here, and it is 0 before any tick runs.
     */
    private long timeRemaining = 0;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name =  Dia02.ejercicio12;
        ejercicioName =  Dia02.ejercicio13;
        ejercicioDesc = Dia02.desc13;
        ejercicioGif = Dia02.gif13;
        ejercicioVideo = Dia02.video13;

        TextView TituloText = view.findViewById(R.id.titulo);
        TituloText.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Highlights the ejer13 icon with a new image, a dark red tint and a height of 100 pixels.
        ImageView next = view.findViewById(R.id.ejer13);
        next.setImageResource(R.drawable.ic_ejercicios);
        next.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        next.getLayoutParams().height = 100;

        // Current values captured for the detail screen's extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout mInfo = view.findViewById(R.id.info);
        mInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The countdown is paused while details are shown, and it only restarts through
                // Continue.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc",des );
                intent.putExtra("gif", g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        TextView textPausa =view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timePause makes parseInt throw NumberFormatException; the resulting
        // seconds also drive the progress arithmetic.
        duration = Integer.parseInt(Dia02.timePause); //pause length in seconds
        progressBar = view.findViewById(R.id.progressBar);
        // Turned by 180 degrees so the bar drains in the opposite direction.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds converted to milliseconds, for example 20 gives 20000.
        final long duracion = duration * 1000;

        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Setting the flag is enough: the timer cancels on its next tick, leaving
                // timeRemaining for Continue.
                isPaused= true;
                // The "voz" preference is read with a default of true, so speech stays on unless
                // it was saved as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String pos = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pos);
                }
            }
        });

        ImageView previous = view.findViewById(R.id.left);
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting isCanceled with isPaused halts the timer before the swap; moving back
                // announces ejercicio0Name.
                isPaused= true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioName = ejercicio0Name;
                    ttsManager.initQueue(ejercicioName);
                }
                M12 sd = new M12();
                loadFragment(sd);
            }
        });

        ImageView next13 = view.findViewById(R.id.right);
        next13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused= true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Skipping ahead speaks the same name the countdown would announce on
                    // finishing.
                    String ejercicioName = P13.this.ejercicioName;
                    ttsManager.initQueue(ejercicioName);
                }
                M13 sr = new M13();
                loadFragment(sr);
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {

                    String pos = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(pos);
                }
                gifImageView.startAnimation();
                // Clearing both flags first matters, since a set flag would cancel the new timer
                // on its first tick.
                isPaused = false;
                isCanceled = false;
                final long time = timeRemaining;
                // A fresh timer over the saved remainder, with the same per-tick updates; its
                // finish shows M13 without whistle, speech or resetting the bar.
                new CountDownTimer(time, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused  || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Fraction of the pause left, as a percentage: duration 20 with 5000
                            // ms left gives 5000 / 200 = 25.
                            int pr = (int) (millisUntilFinished / (duration *10));
                            progressBar.setProgress(pr);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        M13 sr = new M13();
                        loadFragment(sr);
                    }
                }.start();
            }
        });


        // Starts immediately and runs the whole pause, ticking every 100 ms.
        new CountDownTimer(duracion, 100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Seconds are truncated, so 1999 ms displays 1.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int pr = (int) (millisUntilFinished / (duration *10));
                    progressBar.setProgress(pr);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // The whistle depends on "pito", which defaults to true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioName = P13.this.ejercicioName;
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears the bar, which the final tick may have left above zero.
                progressBar.setProgress(0);
                M13 sr = new M13();
                loadFragment(sr);
            }
        }.start();

        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // The GIF resumes on each start, but the countdown does not.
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
        // The countdown stays paused after returning to the foreground until Continue is pressed.
        isPaused = true;
    }
    /**
     * Puts the given fragment into content_main in place of the current one; commit queues the
     * transaction instead of executing it immediately.
     */
    public void loadFragment(Fragment fragment) {
        //replacing the fragment
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
