/*
 * Runs the rest countdown shown before the exercise held in Dia21's ejercicio10, desc10, gif10 and
 * video10 fields. It shows that exercise's title and gif, then counts down Dia21.timePause seconds
 * on a text view and a progress bar. The shared flags isPaused and isCanceled are how buttons and
 * onPause stop a running timer: the timer checks them on each tick and cancels itself.
 * timeRemaining keeps the last ticked value, so continuar can start a fresh timer from it. A
 * finished timer or the right button loads M10, and the left button loads M9. Spoken cues go
 * through TTSManager while the "voz" preference is on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia21.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia21.Dia21;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia21.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia21.exercisefragments.M9;

/**
 * Each instance starts one countdown in onCreateView and one more per press of continuar, and
 * every one of them reads and writes the fields below.
 */
public class P10  extends Fragment {
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * ejercicio0Name holds the previous exercise's name, read from Dia21.ejercicio09, and is
     * spoken only when stepping back. The other four describe the exercise that follows this rest.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    /**
     * Set by the pause, info and skip buttons and by onPause. A running timer sees it on its next
     * tick and cancels itself, so the stop lands within one tick rather than at once.
     */
    private boolean isPaused = false;
    /**
     * Set only by the two skip buttons, so a timer still ticking after the fragment is replaced
     * cancels instead of updating views.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, and continuar restarts from this value. It
     * stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;
    /**
     * Rest length in whole seconds. The tick handlers divide by duration * 10, so Dia21.timePause
     * must parse to a positive integer; parseInt throws on non-numeric text.
     */
    private  int duration;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia21.ejercicio09;
        ejercicioName = Dia21.ejercicio10;
        ejercicioDesc = Dia21.desc10;
        ejercicioGif = Dia21.gif10;
        ejercicioVideo = Dia21.video10;


        TextView title = (TextView) rootView.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);

        // Glide loads the gif from ejercicioGif asynchronously, and playback itself is started in
        // onStart.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // get reference to the ImageView element
        ImageView imageView = (ImageView) rootView.findViewById(R.id.ejer10);
// set the image
        imageView.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN tints only the opaque pixels of the ejer10 marker dark red.
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Height is in pixels and is set before the view is first laid out, so that layout pass
        // uses it.
        imageView.getLayoutParams().height = 100;

       // These locals are captured by the info listener and keep the values read here.
       String titu = ejercicioName;
       String des = ejercicioDesc;
       String g = ejercicioGif;
       String v = ejercicioVideo;

        LinearLayout botonInfo = (LinearLayout) rootView.findViewById(R.id.info);
        botonInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Opening the details also pauses the rest timer. Coming back does not resume it,
                // because onStart restarts only the gif.
                gifImageView.stopAnimation();
                isPaused = true;

                // DetailActCls receives the exercise through the extras titulo, desc, gif and
                // video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                startActivity(intent);


            }
        });

        TextView descanso1 = (TextView) rootView.findViewById(R.id.textPausa);
        descanso1.setText(R.string.preparate);
        // sharedpreferences para obtener las propiedades de las notificaciones del celular//
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());




        // Defino el tiempo de descanso
         duration = Integer.parseInt(Dia21.timePause);
        // Rotated 180 degrees so the bar drains from the opposite end as progress falls.
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        progressBar.setRotation( (float) 180);

        textView = (TextView) rootView.findViewById(R.id.timer);

        //se establece el engine Text to speech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Total rest in milliseconds: a timePause of "30" gives 30000.
        long timeInterval = duration * 1000;

        ImageView pausa = (ImageView) rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // getBoolean returns true when "voz" was never saved, so voice cues default to on.
                if(sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
            }
        });

        ImageView padecerrar = (ImageView) rootView.findViewById(R.id.left);
        padecerrar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags are set so the running timer cancels on its next tick, instead of
                // reaching onFinish and loading M10 on top of M9.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ready = ejercicio0Name;
                    ttsManager.initQueue(ready);
                }
                loadFragment(new M9());
            }
        });

        ImageView pasigerrar = (ImageView) rootView.findViewById(R.id.right);
        pasigerrar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Marking the timer canceled keeps its onFinish from loading M10 a second time.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ready = ejercicioName;
                    ttsManager.initQueue(ready);
                }
                loadFragment(new M10());
            }
        });


        // Resumes after a pause by starting a new timer from timeRemaining, because a timer that
        // ticked while paused has already cancelled itself.
        ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
                gifImageView.startAnimation();
                // Both flags must be cleared before the new timer starts, or its first tick would
                // cancel it.
                isPaused = false;
                isCanceled = false;
                long timeInterval2 = timeRemaining;

                new CountDownTimer(timeInterval2, 100) {

                            public void onTick(long millisUntilFinished) {
                                if (!isPaused && !isCanceled) {
                                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                                    // Remaining time as a percentage of the rest. With duration
                                    // 30, 30000 ms gives 30000 / 300 = 100 and 15000 ms gives 50.
                                    int progress = (int) ((millisUntilFinished) / (duration * 10));
                                    progressBar.setProgress(progress);
                                    // Recorded only on unpaused ticks, so a pause keeps the value
                                    // from the tick before it.
                                    timeRemaining = millisUntilFinished;
                                } else {
                                    cancel();
                                }
                            }

                            // A resumed timer goes straight to M10, without the whistle or the
                            // spoken name that the first timer's onFinish plays.
                            public void onFinish() {
                                loadFragment(new M10());
                            }
                        }.start();
            }
        });


                // The first countdown starts as soon as the view is created, not in onStart.
                new CountDownTimer(timeInterval, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // If "pito" is on (default true) it whistles, then announces the next
                    // exercise, empties the bar and replaces this fragment with M10.
                    public void onFinish() {
                // si las notificaciones de sonido estan activas...se ejecuta
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ready = ejercicioName;
                    ttsManager.initQueue(ready);
                }
                progressBar.setProgress(0);
                        loadFragment(new M10());
                    }
                }.start();

        return rootView;
    }


@Override
public void onStart() {
    super.onStart();
    // On returning to the screen only the gif restarts. A countdown stopped by onPause stays
    // stopped until continuar is pressed.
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
    // Leaving the foreground pauses the countdown through the shared flag, so it stops on its next
    // tick instead of switching fragments while hidden.
    isPaused = true;

}

/**
 * Replaces whatever occupies R.id.content_main in the host activity. getActivity() must be
 * non-null here, so the fragment has to still be attached.
 */
public void loadFragment(Fragment fragment) {
    // load fragment
    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
    transaction.replace(R.id.content_main, fragment);
    // commit schedules the transaction rather than running it immediately.
    transaction.commit();
}


}
