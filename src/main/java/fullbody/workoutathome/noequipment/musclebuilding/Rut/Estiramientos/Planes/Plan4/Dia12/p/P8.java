/*
 * Runs the rest countdown shown before the exercise held in Dia12's 08 fields, showing its name
 * and GIF and linking to a detail screen. onCreateView reads the rest length from Dia12.timePause,
 * wires the info, pause, continue, left and right controls, and starts a countdown that updates
 * the seconds label and progress bar every 100 ms. The timers and click handlers share the
 * isPaused, isCanceled and timeRemaining fields: setting a flag makes a running timer cancel
 * itself on its next tick, and continue starts a fresh timer from the last remaining time. When a
 * countdown ends, or left or right is pressed, loadFragment puts another fragment into
 * content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia12.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia12.Dia12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia12.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia12.w.M8;

public class P8 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in whole seconds, parsed from Dia12.timePause; it sets the first timer's span
     * and scales the progress value.
     */
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Read at every tick, where true makes the running timer cancel itself; set by info, pause,
     * left, right and onPause, and cleared only by continue.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the latest tick, which continue uses as the new timer's span; it
     * stays 0 until a first tick has run.
     */
    private long timeRemaining = 0;
    /**
     * ejercicio0Name is only spoken by the left button, while the other four describe the exercise
     * this screen shows.
     */
    String ejercicio0Name,ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;
    @Override
    public View onCreateView(LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The 07 name belongs to the exercise behind the left button; every 08 entry fills this
        // screen.
        ejercicio0Name = Dia12.ejercicio07;
        ejercicioName = Dia12.ejercicio08;
        ejercicioDesc = Dia12.desc08;
        ejercicioGif = Dia12.gif08;
        ejercicioVideo = Dia12.video08;

        TextView titulo = (TextView) rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        // Gif View
        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);        // Set gif
        // Glide loads the GIF named by the Dia12 string into the view; starting and stopping its
        // animation is done through the GifImageView calls in the handlers and lifecycle methods.
        Glide
                .with(this)
                .load(ejercicioGif)
                .into(gifImageView);
        // pegar icono en ImageView
        ImageView ejer1 = (ImageView) rootView.findViewById(R.id.ejer8);
        // Tints the ejer8 icon with color_rojo_dark; the height of 100 is in pixels, since layout
        // params take raw pixel sizes.
        ejer1.setImageResource(R.drawable.ic_ejercicios);
        ejer1.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer1.getLayoutParams().height = 100;

        // Final copies let the anonymous click listener capture these values for the Intent
        // extras.
        final String titu=ejercicioName;
        final String des=ejercicioDesc;
        final String g=ejercicioGif;
        final String v=ejercicioVideo;


        LinearLayout info =(LinearLayout) rootView.findViewById(R.id.info);

        // Opening the detail screen sets isPaused first, so the countdown stops at its next tick
        // while the user reads, and only continue resumes it.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }});
        TextView textPausa = (TextView) rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException when timePause is null or not an integer
        // string, which aborts view creation.
        duration = Integer.parseInt(Dia12.timePause);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // A half turn makes the bar drain from the opposite end as its value falls.
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);

        // One TTS instance serves every button and timer that speaks; speech only happens while
        // the "voz" preference is true, which is its default.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // start timer
        long millisInFuture = duration * 1000;
        // Tick step in milliseconds; 100 ms keeps the bar moving smoothly while the label shows
        // whole seconds.
        long individualTime = 100;

        ///////////botón pausa//////////////////////

        ImageView pausa = (ImageView) rootView.findViewById(R.id.pausa);

        // Pause only sets the flag; the running timer sees it at its next tick and cancels, so
        // timeRemaining keeps the last value shown.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)){
                    String sn = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn);
                }
            }
        });
        /////////////fin///////////////////

        /////////// botón left//////////////

        ImageView left = (ImageView) rootView.findViewById(R.id.left);

        // Both flags are set so the current timer cancels on its next tick rather than updating
        // views of a fragment being replaced; the previous exercise's name is spoken before M7 is
        // loaded.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M7());
            }
        });

        /////////////fin///////////////

        /////////// botón right//////////////

        ImageView right = (ImageView) rootView.findViewById(R.id.right);

        // Skips the rest: the timer is stopped as with left, this screen's exercise name is
        // spoken, and M8 is loaded at once.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M8());
            }
        });

        /////////////fin///////////////

        ////////// botón continuar///////////////
        ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);

        // Resuming builds a new timer over timeRemaining, because the old one cancelled itself;
        // both flags are cleared first so the new timer's ticks are not cancelled straight away.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)){
                    String sn = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long timerDuracion = timeRemaining;
                long timerIndividual = 100;

                new CountDownTimer(timerDuracion, timerIndividual) {


                    @Override
                    public void onTick(long l) {
                        if (isPaused ||isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(l / 1000));
                            // The progress value is the percent of the rest still left: with
                            // duration 30, l = 15000 gives 15000 / (30 * 10) = 50.
                            int time = (int) (l / (duration * 10));
                            progressBar.setProgress(time);
                            timeRemaining = l;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This end path plays no whistle and speaks no name, unlike the first
                        // timer's onFinish, before loading M8.
                        loadFragment(new M8());
                    }
                }.start();
            }
        });

        /////////////fin///////////////////////

/////////////////////////////////////////////cronometro/////////////////////////////


        new CountDownTimer(millisInFuture, individualTime) {
            // Cancels itself once either flag is set; otherwise shows whole seconds left, so l =
            // 4700 shows 4, and stores l in timeRemaining for continue.
            @Override
            public void onTick(long l) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(l / 1000));
                    int time = (int) (l / (duration * 10));
                    progressBar.setProgress(time);
                    timeRemaining = l;
                }
            }

            @Override
            public void onFinish() {
                // The whistle and the spoken name each follow their own preference, "pito" and
                // "voz", both true by default.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                // Sets the bar to zero explicitly, since the last tick can leave a small value
                // above 0.
                progressBar.setProgress(0);
                loadFragment(new M8());
            }
        }.start();

        return rootView;
    }

    /**
     * Only the GIF restarts here; a countdown stopped by onPause stays stopped until continue is
     * pressed.
     */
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

    /**
     * Setting isPaused stops the countdown at its next tick whenever the fragment leaves the
     * foreground, for example when the detail activity opens.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Replaces whatever sits in content_main with the given fragment; the fragment must still be
     * attached, as getActivity() returns null once detached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
