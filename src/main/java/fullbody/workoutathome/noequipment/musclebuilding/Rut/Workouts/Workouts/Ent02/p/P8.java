/*
 * Runs the rest countdown before the exercise stored in Ent02Activity's 08 fields, with M7
 * reachable backward and M8 forward. The view is filled from those static fields, the pause length
 * comes from Ent02Activity.timePause, and a 100 ms countdown updates the seconds text and the
 * progress bar. Pausing, the info screen and onPause stop the countdown through the shared
 * isPaused flag. The continue button rebuilds a timer from timeRemaining, and a finished
 * countdown, or the right arrow, replaces content_main with a new M8.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent02.Ent02Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent02.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent02.w.M8;

public class P8 extends Fragment {
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * A timer checks this on every tick and cancels itself when it is true; continue is the only
     * code that clears it.
     */
    private boolean isPaused = false;
    private int duration;
    /**
     * Raised by the arrows so that the old timer dies at its next tick instead of firing its own
     * onFinish.
     */
    private boolean isCanceled = false ;
    /**
     * Remaining milliseconds as of the last tick that ran unpaused; it stays 0 until the first
     * tick.
     */
    private long timeRemaining = 0;
    /**
     * ejercicio0Name takes the 07 name, spoken by the left arrow before it goes to M7.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Fields are read when the view is built, so the screen reflects Ent02Activity's values at
        // that moment only.
        ejercicio0Name = Ent02Activity.ejercicio07;
        ejercicioName = Ent02Activity.ejercicio08;
        ejercicioDesc = Ent02Activity.desc08;
        ejercicioGif  = Ent02Activity.gif08;
        ejercicioVideo = Ent02Activity.video08;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks ejer8 in the shared layout with the dark red tint and a 100-pixel height; the
        // other ejer icons keep their layout defaults.
        ImageView ejer8 = view.findViewById(R.id.ejer8);
        ejer8.setImageResource(R.drawable.ic_ejercicios);
        ejer8.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer8.getLayoutParams().height = 100;

        // Locals captured by the anonymous info listener; Java requires them to be effectively
        // final.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        final LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Stops the GIF and pauses the countdown before opening the detail screen. Coming
                // back does not resume the countdown until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent1 = new Intent(getContext(), DetailActCls.class);
                intent1.putExtra("titulo", titu);
                intent1.putExtra("desc", des);
                intent1.putExtra("gif", g);
                intent1.putExtra("video", v);
                startActivity(intent1);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String strDur = Ent02Activity.timePause;
        // Throws NumberFormatException for null or non-numeric text, before the timers exist.
        duration = Integer.parseInt(strDur);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Seconds turned into milliseconds with int arithmetic; for example, a 10-second pause
        // gives 10000.
        long c2d = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag changes; the running timer notices within one 100 ms interval and
                // cancels.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_pause) ;
                    ttsManager.initQueue(sn);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags before the replace stops the current timer at its next tick,
                // so its onFinish never loads M8 over M7.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = ejercicio0Name;
                    ttsManager.initQueue(sn);
                }
                loadFragment(new M7());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = ejercicioName;
                    ttsManager.initQueue(sn);
                }
                loadFragment(new M8());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener () {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_weiter) ;
                    ttsManager.initQueue(sn);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // A fresh timer seeded with the saved remaining time. When it finishes it loads M8
                // directly, without the whistle or spoken name that c1 plays.
                CountDownTimer c3 = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Example with duration 10: at 7300 ms left, the progress is 7300 /
                            // 100 = 73 and the text shows 7.
                            int inverseProgress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(inverseProgress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M8());
                    }
                };
                c3.start();
            }
        });

        // Started at the end of onCreateView, so the countdown begins as soon as the screen
        // appears.
        CountDownTimer c1 = new CountDownTimer(c2d, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                //Solución para que pause
                if(!isPaused && !isCanceled) {

                    //Ventana
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // The remaining milliseconds over duration*10 give a value from 0 to 100; with
                    // 45 s and 9000 ms left, that is 9000 / 450 = 20.
                    int inverseProgress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(inverseProgress);
                    //Tiempo que se guarda
                    timeRemaining = millisUntilFinished;

                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Both "pito" and "voz" default to true, so the whistle and the name play unless
                // the user has turned them off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = ejercicioName;
                    ttsManager.initQueue(sn);
                }

                // Set to 0 because the final tick may leave the bar slightly filled.
                progressBar.setProgress(0);
                loadFragment(new M8());
            }
        };
        c1.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; a countdown paused by onPause stays paused.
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
        // Treats leaving the screen like pressing pause, so the countdown cancels at its next
        // tick.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Requires an attached fragment, since getActivity() is null after detach; the new
        // fragment replaces content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
