/*
 * Runs the rest countdown before exercise 12 of Dia27, showing that exercise's GIF, name and a
 * shrinking progress bar. Exercise data comes from static fields on Dia27. One countdown starts as
 * soon as the view is built. The pause, info and lifecycle handlers stop it by setting flags that
 * the timer checks on every tick, and "continuar" starts a new countdown from the remaining time.
 * Voice and whistle cues follow the "voz" and "pito" preferences, which count as on when unset.
 * Leaving the screen always happens through loadFragment, either to M11 (back) or to M12 (the
 * exercise).
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia27.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia27.Dia27;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia27.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia27.w.M12;

public class P12 extends Fragment {

    //SharedPref
    private SharedPreferences sharedPref;

    /**
     * ejercicio0Name holds the name of the exercise before this one, which the left button speaks.
     * The other fields describe the upcoming exercise and are passed to the detail screen.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc;
    String ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView ;

    // Elements
    private TextView textView;
    /**
     * Rest length in seconds. It is also the divisor in the progress formula, so it must be
     * positive.
     */
    private int duration;
    private ProgressBar progressBar;


    // Audio
    private TTSManager ttsManager = null;
    /**
     * Shared stop flags. Both countdown timers read these on each tick and cancel themselves when
     * either flag is set, so a stop takes effect within one 100 ms tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that was not cancelled. It is the starting length of the
     * countdown that "continuar" creates, and stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root;
        root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //Initializer
        ejercicio0Name = Dia27.ejercicio11;
        // Index 12 is this screen's exercise, while index 11 above is only used for the spoken
        // name when going back.
        ejercicioName = Dia27.ejercicio12;
        ejercicioDesc = Dia27.desc12;
        ejercicioGif = Dia27.gif12;
        ejercicioVideo = Dia27.video12;

        // Set text for exercise name
        ((TextView) root.findViewById(R.id.titulo)).setText(ejercicioName);
        gifImageView = root.findViewById(R.id.gifImageView);
        // Glide loads the GIF from the string in Dia27.gif12.
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        ImageView ejer12 = root.findViewById(R.id.ejer12);
        ejer12.setImageResource(R.drawable.ic_ejercicios);
        ejer12.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Changes the height on the existing params object to 100 pixels.
        ViewGroup.LayoutParams params = ejer12.getLayoutParams();
        params.height = 100;
        // Local copies that the anonymous listener captures for the intent extras.
        String finalTitu = ejercicioName;
        String finalDes = ejercicioDesc;
        String finalG = ejercicioGif;
        String finalV = ejercicioVideo;
        ((LinearLayout)  root.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen stops the animation and pauses the countdown. The
                // countdown does not resume when the user returns; it restarts only through
                // "continuar".
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalTitu);
                intent.putExtra("desc", finalDes);
                intent.putExtra("gif", finalG);
                intent.putExtra("video", finalV);
                startActivity(intent);
            }
        });

        ((TextView) root.findViewById(R.id.textPausa)).setText(R.string.preparate);

        //Shared Preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Dia27.timePause must be a numeric string, or parseInt throws NumberFormatException and
        // the view is never built.
        duration = Integer.parseInt(Dia27.timePause);
        progressBar = root.findViewById(R.id.progressBar);
        // The bar is rotated 180 degrees, so as progress falls its filled part empties from the
        // opposite end.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        // The TTS manager is initialised before any listener or timer calls initQueue on it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds are converted to milliseconds for the timer, for example 30 becomes 30000.
        long time = duration*1000;

        // Implementar acciones para botones
        root.findViewById(R.id.pausa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing only sets the flag; the running timer cancels itself on its next tick
                // and timeRemaining keeps the last value.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz",true)){
                    String snPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(snPause);
                }
            }
        });

        root.findViewById(R.id.left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the fragment is replaced, so the old timer stops and
                // cannot fire onFinish on a screen that is gone.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)){
                    String ejercicio = ejercicio0Name;
                    ttsManager.initQueue(ejercicio);
                }
                loadFragment(new M11());
            }
        });

        root.findViewById(R.id.right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipping forward stops the countdown the same way and announces this exercise by
                // name.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)){
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }
                loadFragment(new M12());
            }
        });

        root.findViewById(R.id.continuar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Play sound if it's enabled
                if (sharedPref.getBoolean("voz",true)){
                    String snWeiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(snWeiter);
                }
                gifImageView.startAnimation();

                // Continuar
                isPaused = false;
                isCanceled = false;

                // CountDown
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the remaining share as 0–100. For example, with duration 30
                            // and 15000 ms left, 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    // The resumed countdown goes straight to M12, without the whistle or the
                    // spoken name.
                    public void onFinish() {
                        loadFragment(new M12());
                    }
                };
                countDownTimer.start();
            }
        });

        // CountDown
        CountDownTimer countDownTimer = new CountDownTimer(time, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }
            public void onFinish() {
                // Pito y voz
                if (sharedPref.getBoolean("pito",true)){
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz",true)){
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }
                // The bar is cleared explicitly because the last tick may not have reached 0.
                progressBar.setProgress(0);
                loadFragment(new M12());
            }
        };
        countDownTimer.start();
        return root;
    }



    @Override
    public void onStart() {
        super.onStart();
        // The GIF plays only while the fragment is started, matching the stop in onStop.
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
        // Going to the background pauses the countdown. Nothing resumes it automatically; the user
        // must press "continuar".
        isPaused = true;
    }

    //Cambiar Fragments
    public void loadFragment(Fragment fragment) {
        // Requires the fragment to still be attached, since getActivity() supplies the fragment
        // manager. The new fragment replaces whatever fills content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
