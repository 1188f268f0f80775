/*
 * Shows the rest period before the seventh exercise of Dia27, with its name, GIF and detail link
 * drawn from static Dia27 fields. A 100 ms countdown of Dia27.timePause seconds updates a seconds
 * label and a percent bar. At zero it optionally whistles and speaks the exercise name, then swaps
 * in M7. Pause, info and onPause set isPaused; left and right set isCanceled as well. Either flag
 * makes the live timer cancel itself on its next tick, and continuar resumes from the stored
 * timeRemaining. Left returns to M6, and right jumps to M7 at once.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia27.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia27.Dia27;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia27.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia27.w.M7;

public class P7 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds of rest, parsed once in onCreateView. It is used both for the total time and for the
     * progress divisor.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Any handler that stops the countdown sets this, and only continuar resets it.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * ejercicio0Name holds the previous exercise's name, used by the left button.
     */
    String ejercicioName, ejercicioDesc, ejercicio0Name, ejercicioGif, ejercicioVideo;
    /**
     * Remaining milliseconds saved by each unpaused tick. A new timer from continuar starts here.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous step's name, spoken when going back to M6.
        ejercicio0Name = Dia27.ejercicio06;
        ejercicioName = Dia27.ejercicio07;
        ejercicioDesc = Dia27.desc07;
        ejercicioGif = Dia27.gif07;
        ejercicioVideo = Dia27.video07;


        TextView exTitulo = (TextView) rootView.findViewById(R.id.titulo);
        exTitulo.setText(ejercicioName);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejercicio = (ImageView) rootView.findViewById(R.id.ejer7);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Marks the ejer7 icon in red with a fixed 100-pixel height.
        ejercicio.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Viewing details stops the GIF and the countdown. Only continuar restarts the
                // timer after returning.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent detail = new Intent(getContext(), DetailActCls.class);
                detail.putExtra("titulo", titu);
                detail.putExtra("desc", des);
                detail.putExtra("gif", g);
                detail.putExtra("video", v);
                startActivity(detail);
            }
        });

        TextView exercise = (TextView) rootView.findViewById(R.id.textPausa);
        exercise.setText(R.string.preparate);

        // ------------------ CONFIGURATION TIMER ------------------
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timePause makes parseInt throw here, and the view is never returned.
        duration = Integer.parseInt(Dia27.timePause);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // The bar is rotated half a turn, so it is drawn reversed.
        progressBar.setRotation(180);

        textView = (TextView) rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Speech needs this init before initQueue is called by the buttons or timers.
        ttsManager.init(getContext());

        // For example, a timePause of 20 becomes 20000 ms.
        long timeInMills = duration * 1000;

        // --------------------------- ICONS -----------------------
        ImageView pausa = (ImageView) rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Speech is on unless the "voz" preference was set false.
                if (sharedPref.getBoolean("voz", true)) {
                    String welcome = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(welcome);
                }
            }
        });

        ImageView left = (ImageView) rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Setting the flags first stops the old timer on its next tick, so it no longer
                // counts once M6 replaces this fragment.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String welcome = ejercicio0Name;
                    ttsManager.initQueue(welcome);
                }

                Fragment fragment = new M6();
                loadFragment(fragment);
            }
        });

        ImageView right = (ImageView) rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Skipping ahead cancels the countdown the same way, then loads M7 immediately.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true))
                {
                    String welcome = ejercicioName;
                    ttsManager.initQueue(welcome);
                }

                Fragment fragment = new M7();
                loadFragment(fragment);
            }
        });

        ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String welcome = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(welcome);
                }

                gifImageView.startAnimation();
                // Both flags go false so the new timer's ticks are not cancelled. The earlier
                // timer stays stopped.
                isPaused = false;
                isCanceled = false;

                // RESTART TIMER
                new CountDownTimer(timeRemaining, 100) {
                    // Continues from timeRemaining: stopped with 8700 ms left, the label shows 8
                    // and the bar 8700 / (duration×10).
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int timer = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(timer);

                            timeRemaining = millisUntilFinished;
                        }
                        else {
                            cancel();
                        }
                    }

                    // When this resumed timer ends, it loads M7 directly, with no whistle or
                    // spoken name.
                    public void onFinish() {
                        Fragment fragment = new M7();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // start the pause countdown
        new CountDownTimer(timeInMills, 100) {
            // Ticks every 100 ms. Integer division drops the fraction, so 999 ms left shows 0.
            public void onTick(long millisLeft) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisLeft / 1000));
                    // Percent of the pause remaining: with duration 20 and 5000 ms left, 5000 /
                    // 200 = 25.
                    int timer = (int) (millisLeft / (duration*10));
                    progressBar.setProgress(timer);

                    timeRemaining = millisLeft;
                }
                else {
                    // A set flag cancels the timer here, and timeRemaining keeps the last unpaused
                    // value.
                    cancel();
                }
            }

            public void onFinish() {
                // "pito" defaults to true, so the whistle sounds unless disabled.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String welcome = ejercicioName;
                    ttsManager.initQueue(welcome);
                }

                // Resets the bar, because the last tick may have left it above zero, before M7
                // replaces this screen.
                progressBar.setProgress(0);
                Fragment fragment = new M7();
                loadFragment(fragment);
            }
        }.start();

        return rootView;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF when the fragment becomes visible again. The countdown remains
        // paused.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    public void onPause(){
        super.onPause();
        gifImageView.stopAnimation();
        // Sending the app to the background stops the countdown until continuar is tapped.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        // The replacement is committed without a back-stack entry, so Back does not reopen this
        // pause.
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
