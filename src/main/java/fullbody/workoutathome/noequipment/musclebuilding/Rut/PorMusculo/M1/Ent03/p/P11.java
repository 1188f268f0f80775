/*
 * Rest screen before exercise 11, following the same flow as P10 shifted by one. It reads exercise
 * 11's name, description, GIF and video from static fields of M1_3Activity and runs a pause of
 * M1_3Activity.timePause seconds. On expiry it whistles, announces the exercise and replaces
 * itself in content_main with M11. Buttons and lifecycle callbacks only flip isPaused and
 * isCanceled, and the active timer stops itself when it next sees them. timeRemaining carries the
 * remainder to the timer started by continue, while the arrows go back to M10 or forward to M11 at
 * once.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent03.M1_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent03.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent03.w.M11;

/**
 * The fields below are shared by the initial countdown, any countdown started by continue, and the
 * click and lifecycle handlers.
 */
public class P11 extends Fragment {

    //Declaración objetos
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TextView textView;

    /**
     * Seconds of rest; converted to milliseconds for the first timer and reused as the progress
     * divisor.
     */
    private int duration;

    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated only on unpaused ticks, so after a pause it holds the time that was on screen when
     * the timer stopped.
     */
    private long timeRemaining = 0;

    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    //sharepreferences
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio10 names the exercise the back arrow returns to; the other four fields describe
        // exercise 11.
        ejercicio0Name = M1_3Activity.ejercicio10;
        ejercicioName = M1_3Activity.ejercicio11;
        ejercicioDesc = M1_3Activity.desc11;
        ejercicioGif = M1_3Activity.gif11;
        ejercicioVideo = M1_3Activity.video11;

        TextView ejercicio = v.findViewById(R.id.titulo);
        ejercicio.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView pict = v.findViewById(R.id.ejer11);
        pict.setImageResource(R.drawable.ic_ejercicios);
        pict.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The ejer11 marker is tinted dark red and given a fixed 100-pixel height.
        pict.getLayoutParams().height = 100;

        // Guarda los valores de titulo, desc, gif y video en variables para ser enviados al click de más info.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v2 = ejercicioVideo;

        //Botón para la información
        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //PAUSA

                gifImageView.stopAnimation();
                // Opening the detail screen pauses the rest countdown; coming back does not resume
                // it, since onStart restarts only the GIF.
                isPaused = true;

                //Abre la info detallada con titulo, desc, gif y video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v2);
                startActivity(intent);

            }
        });

        TextView tvPause = v.findViewById(R.id.textPausa);
        tvPause.setText(R.string.preparate);

        //Setup shared preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timePause makes parseInt throw here and view creation fail; the value must
        // also be non-zero, because it is a divisor below.
        duration = Integer.parseInt(M1_3Activity.timePause);

        progressBar = v.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //Initial milliseconds setup
        long milis = duration * 1000;

        //Tap para detener
        ImageView back = v.findViewById(R.id.pausa);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The pause button leaves isCanceled false; only the flag check in onTick actually
                // stops the countdown.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

            }
        });

        //Tap para regresar
        ImageView izquierda = v.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Marking the timer canceled first keeps it from reaching onFinish and loading M11
                // after the user has already moved back to M10.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                loadFragment(new M10());
            }
        });

        //Tap para ir al siguiente ejercicio
        ImageView dere = v.findViewById(R.id.right);
        dere.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Forward navigation skips the rest of the pause; the whistle from a normal finish
                // is not played.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M11());
            }
        });

        //Tap para continuar
        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();
                isPaused = false;
                // Both flags are cleared first, because a flag that is still set would make the
                // new timer cancel on its first tick.
                isCanceled = false;

                long milis = timeRemaining;
                // Example: with timePause 20 and a pause at 7900 ms left, this timer starts at
                // 7900 ms, shows 7 and sets progress to 7900 / 200 = 39.
                new CountDownTimer(milis, 100) {
                    //Override methods
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {

                            //Display UI
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            int i = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(i);

                            //Save timeRemaining
                            timeRemaining = millisUntilFinished;

                        } else {

                            cancel();

                        }

                    }

                    @Override
                    public void onFinish() {

                        // On completion the resumed timer just loads M11, skipping the whistle,
                        // the voice and the progress reset done by the first timer.
                        loadFragment(new M11());


                    }
                }.start();
            }
        });

        //  Run TIMER
        new CountDownTimer(milis, 100) {
            //Override methods
            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {

                    //Display UI
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Remaining time as a percentage of the full pause: duration 20 gives a
                    // divisor of 200, so 20000 ms maps to 100 and 10000 ms to 50.
                    int i = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(i);

                    //Save timeRemaining
                    timeRemaining = millisUntilFinished;

                } else {

                    // Self-cancellation is how pause, navigation and onPause take effect; the text
                    // and bar stay at the values of the last unpaused tick.
                    cancel();

                }

            }

            @Override
            public void onFinish() {

                //Audio pitido
                if (sharedPref.getBoolean("pito", true)) {
                    // Both the whistle and the spoken name play unless the "pito" or "voz" default
                    // preference is set to false.
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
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
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // onPause sets only isPaused, so after returning the screen waits for continue, which
        // resumes from timeRemaining.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit() schedules the replacement and throws IllegalStateException if called after the
        // activity has saved its state; getActivity() must also be non-null, so the fragment has
        // to be attached.
        fragmentTransaction.commit(); // save the changes
    }

}
