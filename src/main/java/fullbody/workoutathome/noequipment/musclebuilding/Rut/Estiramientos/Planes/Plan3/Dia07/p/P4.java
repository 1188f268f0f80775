/*
 * Runs the rest countdown before exercise four of day seven, showing that exercise's name,
 * animated GIF and step icon while a timer of Dia07.timePause seconds counts down. The timers, the
 * pause, info, back and next buttons and the lifecycle callbacks share the isPaused, isCanceled
 * and timeRemaining fields. A timer updates the text and progress bar only while both flags are
 * false, and cancels itself on any other tick. When the first countdown ends it may whistle and
 * speak the exercise name, then replaces the content with M4; back loads M3 and next loads M4.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia07.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia07.Dia07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia07.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia07.w.M4;

public class P4 extends Fragment {
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in seconds, used both for the first timer's length and as the divisor when
     * turning remaining time into progress.
     */
    private int duration;
    /**
     * Raised by the pause, info, back and next buttons and by onPause; every timer tick checks it
     * and cancels its timer when it is true, so the display freezes at the last tick.
     */
    private boolean isPaused = false;
    /**
     * Raised only when leaving through back or next, and cleared again by the continue button.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last active tick; the continue button starts a new timer from this
     * value, so a pause at 12400 ms resumes with 12400 ms.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    /**
     * ejercicio0Name is the previous exercise, spoken when going back; the other four describe the
     * exercise this rest leads into.
     */
    String ejercicio0Name,ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise three comes before this rest and exercise four follows it.
        ejercicio0Name=Dia07.ejercicio03;
        ejercicioName=Dia07.ejercicio04;
        ejercicioDesc=Dia07.desc04;
        ejercicioGif=Dia07.gif04;
        ejercicioVideo=Dia07.video04;

        TextView txtTitulo=rootView.findViewById(R.id.titulo);
        txtTitulo.setText(ejercicioName);

        gifImageView = (GifImageView)rootView.findViewById(R.id.gifImageView);
        // Glide loads the GIF from the string in Dia07.gif04 asynchronously; animation is started
        // by onStart and by the continue button.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // SRC_IN tints only the icon's opaque shape dark red; the layout height is given in
        // pixels.
        ImageView ejercicio=rootView.findViewById(R.id.ejer4);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        int colorE = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        ejercicio.setColorFilter(colorE, PorterDuff.Mode.SRC_IN);
        ejercicio.getLayoutParams().height=100;

        // Locals copied here are what the info listener captures and sends to DetailActCls.
        String titu=ejercicioName;
        String des=ejercicioDesc;
        String g=ejercicioGif;
        String v=ejercicioVideo;

        LinearLayout talla=rootView.findViewById(R.id.info);
        talla.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the countdown; after returning, only the
                // continue button restarts it.
                gifImageView.stopAnimation();
                isPaused=true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = (TextView) rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must parse as a whole number; anything else throws NumberFormatException here.
        duration = Integer.parseInt(Dia07.timePause);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees draws it flipped, so the falling progress value drains from
        // the other end.
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);

        // One TTS helper per fragment, shared by every handler and the timer finish below.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        int seconds = duration;
        // Milliseconds for the first countdown, for example a 20 second rest gives 20000.
        long cronometro = seconds * 1000;

        //******************************** PAUSA *****************************
        ImageView pausa = (ImageView) rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only sets the flag; the running timer sees it on its next 100 ms tick and
                // cancels itself.
                gifImageView.stopAnimation();
                isPaused=true;
                // Voice prompts stay on unless the "voz" preference is stored as false.
                boolean voz=sharedPref.getBoolean("voz",true);

                if(voz) {
                    String sntext = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sntext);
                }
            }
        });

        //******************************** BACK *****************************
        ImageView flecha_izquierda = (ImageView) rootView.findViewById(R.id.left);
        flecha_izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised before the replacement so the running timer cancels itself
                // on its next tick.
                isPaused=true;
                isCanceled=true;
                boolean voz=sharedPref.getBoolean("voz",true);

                if(voz) {
                    String sntext = ejercicio0Name;
                    ttsManager.initQueue(sntext);
                }

                Fragment nFragment = new M3();
                loadFragment(nFragment);
            }
        });

        //******************************** NEXT *****************************
        ImageView flecha_derecha = (ImageView) rootView.findViewById(R.id.right);
        flecha_derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping ahead announces the exercise name like a normal finish does, but
                // without the whistle.
                isPaused=true;
                isCanceled=true;
                boolean voz=sharedPref.getBoolean("voz",true);

                if(voz) {
                    String sntext = ejercicioName;
                    ttsManager.initQueue(sntext);
                }

                Fragment nFragment = new M4();
                loadFragment(nFragment);
            }
        });

        ImageView start = (ImageView) rootView.findViewById(R.id.continuar);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resuming starts a fresh timer from timeRemaining instead of restarting the
                // cancelled one.
                boolean voz=sharedPref.getBoolean("voz",true);

                if(voz) {
                    String sntext = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sntext);
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;
                long tiempoPasado =timeRemaining;
                // This resumed timer repeats the main timer's tick logic; its finish only loads
                // M4, with no whistle or spoken name.
                new CountDownTimer(tiempoPasado, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            String timeLeft = String.valueOf(millisUntilFinished / 1000);
                            textView.setText(timeLeft);
                            // Progress is the percentage of the rest still left: millis /
                            // (duration * 10) equals millis * 100 / (duration * 1000). With a 20
                            // second rest and 5000 ms left, 5000 / 200 gives 25.
                            int on=(int)(millisUntilFinished/(duration*10));
                            progressBar.setProgress(on);
                            timeRemaining=millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        Fragment nFragment=new M4();
                        loadFragment(nFragment);
                    }
                }.start();
            }
        });

        //************** CRONOMETRO******
        new CountDownTimer(cronometro, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Main countdown, started as soon as the view is built and ticking every 100 ms.
                if (!isPaused && !isCanceled) {
                    String timeLeft = String.valueOf(millisUntilFinished / 1000);
                    textView.setText(timeLeft);
                    int on=(int)(millisUntilFinished/(duration*10));
                    progressBar.setProgress(on);
                    // Saved on each active tick so a pause keeps the latest remaining time.
                    timeRemaining=millisUntilFinished;
                } else {
                    cancel();
                }
            }
            @Override
            public void onFinish() {

                // "pito" also defaults to true; the whistle sounds only when this first countdown
                // completes.
                boolean pito=sharedPref.getBoolean("pito",true);
                if(pito) {
                    SoundPool.playWhistle(getContext());
                }
                boolean voz=sharedPref.getBoolean("voz",true);

                if(voz) {
                    String sntext = ejercicioName;
                    ttsManager.initQueue(sntext);
                }

                // Empties the bar just before the next fragment is loaded.
                progressBar.setProgress(0);

                // A finished rest goes to M4, the same destination as the next button.
                Fragment nFragment=new M4();
                loadFragment(nFragment);
            }
        }.start();


        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Inicia la animación del GIF
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detiene la animación del GIF
        gifImageView.stopAnimation();
    }
    @Override
    public void onPause() {
        super.onPause();
        // Cuando la actividad padre se pausa, detener la animación del GIF
        gifImageView.stopAnimation();
        // Leaving the screen freezes the countdown; it is not resumed when the fragment comes
        // back, only through the continue button.
        isPaused = true;
    }
    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached, since getActivity() is how the support
        // FragmentManager is reached.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit() schedules the replacement instead of applying it at once, so this fragment
        // keeps running until the transaction executes.
        fragmentTransaction.commit();
    }
}
