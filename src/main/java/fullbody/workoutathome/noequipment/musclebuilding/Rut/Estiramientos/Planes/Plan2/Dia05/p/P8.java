/*
 * Runs the timed rest screen shown before exercise 8 of the Dia05 stretching day. It fills the
 * layout from static Dia05 strings, counts down Dia05.timePause seconds, then replaces itself in
 * R.id.content_main with M8. Both timers share isPaused, isCanceled and timeRemaining: a tick that
 * finds either flag set cancels its timer, and the continue button starts a fresh timer from the
 * last stored remaining time. The back and forward buttons set both flags, may speak an exercise
 * name through TTSManager, and swap in M7 or M8. The "voz" and "pito" preferences, both defaulting
 * to true, control speech and the whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia05.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia05.Dia05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia05.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia05.exercise.M8;

public class P8 extends Fragment {

    //DATA -->
    private ProgressBar progressBar;
    private TextView textView;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    private GifImageView gifImageView;

    /**
     * Name of the exercise before this rest, spoken when the user steps back to M7.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioVideo;
    String ejercicioGif;

    //LOGIC-->
    private boolean isPaused = false;
    /**
     * Once either flag is true, the next tick of a running timer cancels it instead of updating
     * the views.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that updated the views; the continue button restarts
     * the countdown from here.
     */
    private long timeRemaining = 0;
    /**
     * Rest length in seconds, parsed from Dia05.timePause; it is also the divisor that scales the
     * progress value.
     */
    private int duration;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //DATA -->

        ejercicio0Name = Dia05.ejercicio07;
        // Entries suffixed 08 describe the upcoming exercise; the 07 name above belongs to the
        // previous one.
        ejercicioName = Dia05.ejercicio08;
        ejercicioDesc = Dia05.desc08;
        ejercicioGif = Dia05.gif08;
        ejercicioVideo = Dia05.video08;

        //TITULO
        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        ImageView ejer1 = (ImageView) rootView.findViewById(R.id.ejer8);
        ejer1.setImageResource(R.drawable.ic_ejercicios);
        ejer1.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params=ejer1.getLayoutParams();
        // LayoutParams height is in pixels, so the tinted ejer8 marker is set to 100 px tall.
        params.height=100;

        // Final copies, so the anonymous click listener can capture them and pass them to the
        // detail screen.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Setting the flag stops the countdown on its next tick, so time does not run
                // while the detail screen is open; the user resumes with continue.
                isPaused = true;
                Intent i = new Intent(getContext(),DetailActCls.class);
                i.putExtra("titulo",titu);
                i.putExtra("desc",des);
                i.putExtra("gif",g);
                i.putExtra("video",v);
                startActivity(i);
            }
        });

        TextView textPausa = (TextView) rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        //PREFERENCES-->
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not a plain integer string, since nothing
        // here catches it.
        duration=Integer.parseInt(Dia05.timePause);

        //WIDGETS -->
        ProgressBar p = (ProgressBar) rootView.findViewById(R.id.progressBar);
        progressBar = p;
        // Rotated 180 degrees, so the bar drains toward the opposite end as the progress value
        // falls.
        progressBar.setRotation( 180);

        TextView t = (TextView) rootView.findViewById(R.id.timer);
        textView = t;

        //PLUGINS-->
        //for speecher
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds; for example, a timePause of 20 gives 20000.
        long millisInFuture = (duration*1000);

        //ACTIONS -->
        ImageView pause = (ImageView) rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz",true))
                {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
            }
        });


        ImageView btnLeft = (ImageView) rootView.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting isCanceled as well means a timer still running cancels itself on its
                // next tick instead of touching this replaced fragment's views.
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String ejercicioActual = ejercicio0Name;
                    ttsManager.initQueue(ejercicioActual);
                }
                loadFragment(new M7());
            }
        });

        ImageView btnRight = (ImageView) rootView.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String ejercicioActual = ejercicioName;
                    ttsManager.initQueue(ejercicioActual);
                }
                // Skipping forward goes straight to M8 and speaks the upcoming name, with no
                // whistle.
                loadFragment(new M8());
            }
        });

        ImageView continou = (ImageView) rootView.findViewById(R.id.continuar);
        continou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz",true))
                {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Builds a new timer from the stored timeRemaining rather than reusing the old
                // one, which cancelled itself on the tick that saw the pause.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives progress as a percentage of the rest: with duration 20 and
                            // 10000 ms left, 10000 / (20 * 10) = 50.
                            int progress = (int) (millisUntilFinished / ((duration) * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, finishing after a resume plays no whistle and
                        // speaks nothing before moving to M8.
                        loadFragment(new M8());
                    }
                }.start();
            }
        });

        //METHODS -->
        new CountDownTimer(millisInFuture,100){
            public void onTick(long millisUntilFinished){
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / ((duration) * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Stops this timer; a later resume creates a new one from timeRemaining
                    // instead of restarting this one.
                    this.cancel();
                }
            }
            public void onFinish(){
                // The whistle and the spoken name of the next exercise mark the end of the rest;
                // each can be turned off through its preference.
                if (sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz",true))
                {
                    String ejercicioActual = ejercicioName;
                    ttsManager.initQueue(ejercicioActual);
                }
                // Empties the bar so it reads zero before the fragment is replaced.
                progressBar.setProgress(0);
                loadFragment(new M8());
            }


        }.start();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible again, but the countdown stays
        // stopped until continue is pressed.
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
        // Leaving the screen pauses the countdown, so the rest time does not run out in the
        // background.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever fragment occupies R.id.content_main in the host activity; it goes
        // through getActivity(), so it needs the fragment to be attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
