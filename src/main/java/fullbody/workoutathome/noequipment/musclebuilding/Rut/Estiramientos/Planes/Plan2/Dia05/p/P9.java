/*
 * Runs the timed rest screen before exercise 9 of the Dia05 stretching day, with the same flow as
 * P8 shifted one step along: the previous exercise is M8 and the next is M9. A countdown of
 * Dia05.timePause seconds drives a text counter and a rotated progress bar, then loads M9. The
 * pause, detail, back and forward actions set the shared isPaused and isCanceled flags, which make
 * the running timer cancel itself on its next tick. Continue starts a new timer from the saved
 * timeRemaining. Speech and the closing whistle depend on the "voz" and "pito" preferences, each
 * defaulting to true.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia05.exercise.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia05.exercise.M9;

public class P9 extends Fragment {

    //DATA -->
    private ProgressBar progressBar;
    private TextView textView;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    private GifImageView gifImageView;

    /**
     * Exercise 8's name, spoken when the back button returns to M8.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioVideo;
    String ejercicioGif;

    //LOGIC-->
    private boolean isPaused = false;
    /**
     * Both flags are read by every tick; either one being true makes that timer cancel rather than
     * update.
     */
    private boolean isCanceled = false;
    /**
     * Updated on each applied tick, so it holds the milliseconds still owed when the countdown is
     * paused.
     */
    private long timeRemaining = 0;
    /**
     * Seconds of rest, taken from Dia05.timePause and used both for the start time and for scaling
     * progress.
     */
    private int duration;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //DATA -->

        ejercicio0Name = Dia05.ejercicio08;
        // The 09 entries are the exercise that follows this rest and feed the title, the GIF and
        // the detail screen.
        ejercicioName = Dia05.ejercicio09;
        ejercicioDesc = Dia05.desc09;
        ejercicioGif = Dia05.gif09;
        ejercicioVideo = Dia05.video09;

        //TITULO
        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        ImageView ejer1 = (ImageView) rootView.findViewById(R.id.ejer9);
        ejer1.setImageResource(R.drawable.ic_ejercicios);
        ejer1.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params=ejer1.getLayoutParams();
        // The height is in pixels: the red-tinted ejer9 marker becomes 100 px tall.
        params.height=100;

        // Captured as finals for the info listener, which forwards them as the "titulo", "desc",
        // "gif" and "video" extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the details pauses the countdown on its next tick; it does not restart
                // by itself when the user comes back.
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
        // A non-numeric timePause throws NumberFormatException here and stops the view from being
        // created.
        duration=Integer.parseInt(Dia05.timePause);

        //WIDGETS -->
        ProgressBar p = (ProgressBar) rootView.findViewById(R.id.progressBar);
        progressBar = p;
        // The 180-degree rotation makes the shrinking progress value empty the bar from the other
        // side.
        progressBar.setRotation( 180);

        TextView t = (TextView) rootView.findViewById(R.id.timer);
        textView = t;

        //PLUGINS-->
        //for speecher
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a duration of 30 seconds becomes 30000 ms for the first timer.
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
                // Both flags are set before the replacement, so the countdown cancels on its next
                // tick instead of reaching onFinish for the old screen.
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String ejercicioActual = ejercicio0Name;
                    ttsManager.initQueue(ejercicioActual);
                }
                // Going back shows M8 again and speaks its name when voice is enabled.
                loadFragment(new M8());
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
                // Moves on to M9 early, speaking its name but playing no whistle.
                loadFragment(new M9());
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
                // Each resume builds a separate timer from timeRemaining, because the previous one
                // cancelled itself once it saw the pause.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Turns the time left into a percentage: with duration 30 and 15000 ms
                            // left, 15000 / (30 * 10) = 50.
                            int progress = (int) (millisUntilFinished / ((duration) * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This path goes to M9 silently; only the first timer's finish whistles
                        // and announces the exercise.
                        loadFragment(new M9());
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
                    // Cancels this timer; a later continue creates a new one from timeRemaining
                    // instead of restarting this one.
                    this.cancel();
                }
            }
            public void onFinish(){
                // Whistle first, then the spoken exercise name, each skipped if its preference is
                // false.
                if (sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz",true))
                {
                    String ejercicioActual = ejercicioName;
                    ttsManager.initQueue(ejercicioActual);
                }
                // Forces the bar to zero, since the last tick can leave a small remainder.
                progressBar.setProgress(0);
                loadFragment(new M9());
            }


        }.start();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation resumes when the fragment comes back on screen; the timer waits for
        // continue.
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
        // Marks the countdown as paused whenever the fragment leaves the foreground, so the
        // running timer cancels on its next tick.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the fragment shown in R.id.content_main; because it calls getActivity(), the
        // fragment must still be attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
