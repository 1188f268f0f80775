/*
 * Runs the rest countdown shown before exercise 07 of the Dia19 plan, showing its title and
 * animated GIF, and announcing events by whistle or speech when the preferences allow it.
 * onCreateView reads the exercise data from static Dia19 fields, wires the five buttons and starts
 * the first countdown. Each tick writes the remaining seconds, the progress bar and timeRemaining.
 * The pause, info and lifecycle paths raise isPaused and the left and right buttons also raise
 * isCanceled, and a running timer cancels itself on its next tick once either flag is set. The
 * continue button starts a fresh timer from timeRemaining, and loadFragment swaps the chosen
 * screen into R.id.content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia19.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia19.Dia19;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia19.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia19.w.M7;

public class P7 extends Fragment{

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, left, right and onPause, and cleared only by continuar; any timer
     * tick that finds it true calls cancel() and updates nothing.
     */
    private boolean isPaused = false;
    /**
     * Set with isPaused when leaving through left or right, so a timer that is still running
     * cannot reach onFinish and load another fragment after this one has gone.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds remaining at the last uncancelled tick; continuar counts down from this value,
     * and a tap before the first tick starts from 0.
     */
    private long timeRemaining = 0;
    /**
     * Pause length in whole seconds, used for the starting time and to scale the progress formula.
     */
    private int duration;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The name of exercise 06 is spoken only when going back with left; the remaining four
        // values describe exercise 07.
        ejercicio0Name = Dia19.ejercicio06;
        ejercicioName = Dia19.ejercicio07;
        ejercicioDesc = Dia19.desc07;
        ejercicioGif = Dia19.gif07;
        ejercicioVideo = Dia19.video07;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        ImageView img_ejer = root.findViewById(R.id.ejer7);
        img_ejer.setImageResource(R.drawable.ic_ejercicios);
        // Marks the ejer7 position in the layout by tinting its icon and fixing its height at 100
        // pixels.
        img_ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        img_ejer.getLayoutParams().height = 100;
        LinearLayout info = root.findViewById(R.id.info);
        // These finals are captured by the click listener, so the intent gets the values as read
        // when the view was built.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The countdown is paused before the detail screen opens, so it cannot end and
                // replace fragments while that screen is on top.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent mainIntent = new Intent(getContext(), DetailActCls.class);
                mainIntent.putExtra("titulo", titu);
                mainIntent.putExtra("desc", des);
                mainIntent.putExtra("gif", g);
                mainIntent.putExtra("video", v);
                startActivity(mainIntent);
            }
        });

        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Each handler reads "voz" or "pito" at event time, so a changed setting takes effect from
        // the next event; both default to true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException when timePause is not a plain integer;
        // "45" gives 45.
        duration = Integer.parseInt(Dia19.timePause);
        progressBar = root.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Seconds to milliseconds: 45 gives 45000.
        long inicio = duration * 1000;

        // Inicializar interaccion botones
        ImageView iv_pausa = root.findViewById(R.id.pausa);
        iv_pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The running timer notices this flag on its next tick, at most about 100 ms
                // later, and cancels, leaving timeRemaining at the value last shown.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSay = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSay);
                }
            }
        });
        ImageView left= root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSay = ejercicio0Name;
                    ttsManager.initQueue(textToSay);
                }
                // Going back skips the rest of the countdown; the cancelled timer never reaches
                // onFinish.
                loadFragment(new M6());
            }
        });
        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSay = ejercicioName;
                    ttsManager.initQueue(textToSay);
                }
                loadFragment(new M7());
            }
        });
        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSay = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSay);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A cancelled timer cannot be restarted, so a new one is built from timeRemaining
                // with the same 100 ms interval.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Seconds are truncated, so 1999 ms left shows "1".
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int totalDuration = duration * 10;
                            // Yields the percent of the pause still left: with duration 45, 9000
                            // ms left is 9000 / 450 = 20.
                            int progress = (int) (millisUntilFinished / totalDuration);
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This path moves on directly, without the whistle, the spoken name or the
                        // bar reset done by the first timer.
                        loadFragment(new M7());
                    }
                }.start();
            }
        });

        // This countdown starts as soon as the view is built, with no user action needed.
        new CountDownTimer(inicio, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int totalDuration = duration * 10;
                    int progress = (int) (millisUntilFinished / totalDuration);
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // On a natural end the whistle plays if "pito" allows it and the upcoming exercise
                // name is spoken.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSay = ejercicioName;
                    ttsManager.initQueue(textToSay);
                }
                // The final tick may leave a leftover value, e.g. 450 ms left with duration 45
                // gives 1, so the bar is cleared here.
                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; the countdown waits for continuar.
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
        // Leaving the screen stops the countdown at its next tick, so on return it is held and
        // waiting for continuar.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // replace drops this fragment from R.id.content_main; commit just schedules the
        // transaction, which runs on a later main-thread pass.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
