/*
 * Runs a timed rest screen for the entry held in Dia23's ejercicio15, desc15, gif15 and video15
 * fields, showing its name, gif and a red-tinted marker at position 15. It counts down
 * Dia23.timePause seconds with a label and a progress bar, then replaces itself with a new M15 in
 * R.id.content_main. A running CountDownTimer is stopped only through the shared isPaused and
 * isCanceled flags, which it checks on each tick before cancelling itself. timeRemaining holds the
 * last ticked value so continuar can start a new timer from it. Voice and whistle cues follow the
 * "voz" and "pito" preferences, both true by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia23.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia23.Dia23;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia23.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia23.w.M15;

public class P15 extends Fragment {


    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    private GifImageView gifImageView;
    String ejercicioName;
    /**
     * Holds the entry before this one; its name is spoken only when going back to M14.
     */
    String ejercicio0Name;
    String ejercicioGif;
    String ejercicioDesc;
    String ejercicioVideo;

    /**
     * Read on each tick; setting it makes the running timer cancel itself within one 100 ms tick.
     */
    private boolean isPaused = false;
    /**
     * Set by the back and forward buttons so the countdown ends before the fragment changes;
     * continuar resets it.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time in milliseconds from an unpaused tick; if no tick has run yet, it is 0
     * and continuar starts from 0.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        
        // These static Dia23 fields must already hold values when the view is built.
        ejercicio0Name = Dia23.ejercicio14;
        ejercicioName = Dia23.ejercicio15;
        ejercicioDesc = Dia23.desc15;
        ejercicioGif = Dia23.gif15;
        ejercicioVideo = Dia23.video15;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights marker 15 in the row; 100 is a pixel height, not dp.
        ImageView imageView12 = view.findViewById(R.id.ejer15);
        imageView12.setImageResource(R.drawable.ic_ejercicios);
        imageView12.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams12 = imageView12.getLayoutParams();
        layoutParams12.height = 100;

        // Captured by the info handler, so the detail screen gets the values read at view
        // creation.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the gif and the countdown before the detail screen opens; returning
                // restarts the gif in onStart but not the timer.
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

        TextView textPausa = (TextView) view.findViewById(R.id.textPausa );
        textPausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Whole seconds of rest, e.g. "30" becomes 30000 ms below; a non-numeric string makes
        // parseInt throw.
        duration = Integer.parseInt(Dia23.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotates the bar half a turn, so it is drawn mirrored while its progress drops.
        progressBar.setRotation(180);


        textView = (TextView) view.findViewById(R.id.timer);

        // Initialised here, before any click handler or timer callback queues speech.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long timerMils = duration * 1000;


        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The timer stops on its next tick; timeRemaining keeps the value that continuar
                // resumes from.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String trozos = getResources().getString(R.string.sn_pause);

                    ttsManager.initQueue(trozos);
                }
            }
        });


        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancels the countdown and announces the previous entry before returning to a new
                // M14.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String trozos = ejercicio0Name;

                    ttsManager.initQueue(trozos);
                }
                loadFragment(new M14());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ends the rest early: it cancels the timer, speaks this entry's name and loads
                // M15 at once.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String trozos = ejercicioName;

                    ttsManager.initQueue(trozos);
                }
                loadFragment(new M15());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz",true)) {
                    String trozos = getResources().getString(R.string.sn_weiter);

                    ttsManager.initQueue(trozos);
                }
                // A new timer is needed because the paused one already cancelled itself. When it
                // ends, it goes straight to M15 with no whistle or voice.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long timari= timeRemaining;
                new CountDownTimer(timari, 100) {
                    @Override
                    public void onTick(long l) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(l / 1000));
                            // Maps the time left to 0–100, e.g. duration 20 and l = 5000 give 5000
                            // / 200 = 25.
                            int progress = (int) (l / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = l;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M15());//Cambia el fragment
                    }
                }.start();
            }
        });





        // Begins immediately, ticking every 100 ms; l / 1000 truncates, so 1999 ms shows 1.
        new CountDownTimer(timerMils, 100) {
            @Override
            public void onTick(long l) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(l / 1000));
                    int progress = (int) (l / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = l;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Reached only if the first timer runs to the end without pausing: optional
                // whistle and name cue, bar cleared, then M15.
                if (sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz",true)) {
                    String trozos = ejercicioName;

                    ttsManager.initQueue(trozos);
                }
                progressBar.setProgress(0);
                loadFragment(new M15());
            }
        }.start();

        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation resumes here; the countdown waits for continuar.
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
        // Pauses the countdown when the fragment leaves the foreground, like the pause button.
        isPaused = true;
    }

    /**
     * Replaces this fragment in R.id.content_main; it depends on getActivity(), which is null
     * after detaching.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit(); // save the changes
    }
}
