/*
 * Runs the rest countdown shown before the fourth exercise of this day. It reads the upcoming
 * exercise's name, description, GIF and video, plus the pause length, from static fields of
 * Dia01ActTime and counts down in 100 ms steps. Timer callbacks and click listeners share
 * isPaused, isCanceled and timeRemaining: a button or onPause sets a flag, the running timer
 * cancels itself on its next tick, and continuar starts a fresh timer from the last recorded
 * remaining time. When a countdown ends or the user skips ahead, loadFragment swaps in M4; going
 * back swaps in M3.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia1.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia1.Dia01ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia1.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia1.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P4 extends Fragment {
    private GifImageView gifImageView;

    /**
     * Pause length in seconds, parsed from Dia01ActTime.timePause; it is also the divisor in the
     * progress formula, so it must be nonzero before the first tick.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * Set by pausa, info and onPause; each timer tick checks it and cancels the timer, and only
     * continuar clears it again.
     */
    private boolean isPaused = false;
    /**
     * Set when left or right leaves this screen, so the timer still running cancels itself on its
     * next tick.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the latest tick; continuar restarts from this value. It stays 0
     * until a first tick records something.
     */
    private long timeRemaining = 0;

    //Exercicios
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    public P4() {}
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container,false);

        //Llama a los valores
        ejercicio0Name = Dia01ActTime.ejercicio03;
        // ejercicio0Name holds the previous exercise, spoken when going back; the remaining fields
        // describe the fourth exercise shown and announced here.
        ejercicioName = Dia01ActTime.ejercicio04;
        ejercicioDesc = Dia01ActTime.desc04;
        ejercicioGif = Dia01ActTime.gif04;
        ejercicioVideo = Dia01ActTime.video04;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        //Definir Imagen GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        //Cambiar Icono Ejercicio
        ImageView image = view.findViewById(R.id.ejer4);
        image.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN fills the ejer4 icon's shape with the dark red colour, marking the current
        // exercise.
        image.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = image.getLayoutParams();
        // LayoutParams heights are in pixels, so this is 100 px whatever the screen density.
        params.height = 100;

        //Boton info
        LinearLayout infoBtn = view.findViewById(R.id.info);
        infoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening details pauses the countdown; it resumes only through continuar, even
                // after coming back from DetailActCls.
                gifImageView.stopAnimation();
                isPaused = true;
                // Abrir DetailAct activity
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicioName);
                intent.putExtra("desc", ejercicioDesc);
                intent.putExtra("gif", ejercicioGif);
                intent.putExtra("video", ejercicioVideo);
                startActivity(intent);
            }
        });

        TextView textPreparate = view.findViewById(R.id.textPausa);
        textPreparate.setText(R.string.preparate);

        // "voz" and "pito" both default to true when unset. The parseInt below throws
        // NumberFormatException if timePause is not a whole number.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //progressBar y duration
        duration = Integer.parseInt(Dia01ActTime.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Half a turn flips the bar, so it fills and empties from the opposite end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        //Inicializar TTSManager
        ttsManager = new TTSManager();
        // Initialized before any listener or timer can call initQueue on it.
        ttsManager.init(getContext());

        // The int product is widened to long afterwards; a 30 s pause gives 30000.
        long durationInMillis = duration * 1000;

        //Botones
        ImageView pausa = view.findViewById(R.id.pausa);
        // Only pauses: the timer stops on its next tick and timeRemaining keeps the last value for
        // continuar.
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        // Goes back to M3 and announces the previous exercise's name.
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String ejer = ejercicio0Name;
                    ttsManager.initQueue(ejer);
                }
                loadFragment(new M3());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // Skips the rest of the pause and opens M4 at once, announcing the upcoming exercise.
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String ejer = ejercicioName;
                    ttsManager.initQueue(ejer);
                }
                loadFragment(new M4());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
                gifImageView.startAnimation();
                // Both flags are cleared before the new timer starts, or its first tick would
                // cancel it straight away.
                isPaused = false;
                isCanceled = false;
                // A new timer is needed because the old one cancelled itself; it also writes
                // timeRemaining, so repeated pause and continue keep shrinking it.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled){
                            cancel();
                        }else {
                            textView.setText("" + (millisUntilFinished / 1000));
                            // Percent of the pause left: with duration 30, 15000 ms left gives
                            // 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }
                    // Unlike the first timer's finish, this plays no whistle or voice and only
                    // moves to M4.
                    public void onFinish() {
                        loadFragment(new M4());
                    }
                };
                countDownTimer.start();
            }
        });

        // The first countdown, started as soon as the view is built, ticking every 100 ms.
        CountDownTimer countDownTimer = new CountDownTimer(durationInMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled){
                    cancel();
                }else {
                    // Integer division floors, so 2900 ms left shows 2.
                    textView.setText("" + (millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                if(sharedPref.getBoolean("pito", true)) {
                    //Reproducir pitido
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)) {
                    String ejer01 = ejercicioName;
                    ttsManager.initQueue(ejer01);
                }
                // Empties the bar before switching, since the last tick may have left it above
                // zero.
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        };
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown stays paused until continuar.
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
        // Leaving the foreground pauses the timer through isPaused, so it cancels itself on its
        // next tick.
        isPaused = true;
    }
    //Metodo para pasar al siguiente/anterior ejercicio
    public void loadFragment(Fragment fragment) {
        // Needs the fragment attached, since it uses the host activity's fragment manager; the new
        // fragment replaces whatever is in content_main once the committed transaction runs.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
