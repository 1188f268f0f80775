/*
 * Shows the rest countdown before exercise 15 of this warm-up. It takes that exercise's name,
 * description, gif and video from static fields of WaEnt10, and the rest length in seconds from
 * WaEnt10.timePause. onCreateView sets up every button and starts the first countdown. Timer
 * callbacks and click listeners share isPaused, isCanceled and timeRemaining, and each tick
 * cancels its own timer when either flag is set. Continue starts a new timer from timeRemaining;
 * finishing or skipping forward loads M15, while the left arrow returns to M14.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est10.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est10.WaEnt10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est10.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est10.w.M15;

public class P15 extends Fragment {

    /**
     * ejercicio0Name is the previous exercise's name, announced by the left arrow; the rest
     * describe the exercise that follows this pause.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioVideo, ejercicioGif;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TextView textView;
    /**
     * Rest length in seconds, also the base of the progress divisor.
     */
    private int duration;
    private TTSManager ttsManager = null;// Text to speech
    /**
     * Both flags are checked on every tick of the active timer; once either is true that timer
     * cancels itself and timeRemaining stops changing.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; the continue button resumes from this value,
     * which stays 0 if it is pressed before any such tick.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = WaEnt10.ejercicio14;
        ejercicioName = WaEnt10.ejercicio15;
        ejercicioDesc = WaEnt10.desc15;
        ejercicioGif = WaEnt10.gif15;
        ejercicioVideo = WaEnt10.video15;

        TextView button = rootView.findViewById(R.id.titulo);
        button.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks the ejer15 icon with a dark red tint and sets its layout height to 100 pixels.
        ImageView iv = rootView.findViewById(R.id.ejer15);
        iv.setImageResource(R.drawable.ic_ejercicios);
        iv.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        android.view.ViewGroup.LayoutParams params = iv.getLayoutParams();
        params.height = 100;

        // Final locals captured by the info listener below.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The countdown is paused before the detail screen opens so it cannot expire in
                // the background; DetailActCls gets the extras titulo, desc, gif and video.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        TextView text = rootView.findViewById(R.id.textPausa);
        text.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // NumberFormatException if timePause does not parse as an integer.
        duration = Integer.parseInt(WaEnt10.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // The 180 degree rotation makes the bar empty from the other side.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, "30" seconds becomes 30000 ms; the multiplication happens in int and is
        // then widened to long.
        final long milisegundos = duration * 1000;

        ImageView pausa;
        pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the flag is set here; the running timer notices on its next tick and
                // cancels, keeping the last timeRemaining.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String myPausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(myPausa);
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the timer through both flags, announces the previous exercise when "voz"
                // is on, and goes back to M14.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String myEjercicioAnt = ejercicio0Name;
                    ttsManager.initQueue(myEjercicioAnt);
                }
                loadFragment(new M14());
            }
        });
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the rest early: the timer stops the same way, the coming exercise is
                // announced and M15 loads at once, without the whistle.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String myEjercicioSig = ejercicioName;
                    ttsManager.initQueue(myEjercicioSig);
                }
                loadFragment(new M15());
            }
        });

        // continuar
        ImageView continuar;
        continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resume clears both flags and counts down only the time left, speaking the resume
                // string if voice is enabled.
                if (sharedPref.getBoolean("voz", true)) {
                    String myWeiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(myWeiter);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Ticks like the first timer, but on finishing it just loads M15, with no whistle
                // or spoken name.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Seconds are truncated, so 29999 ms shows 29.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time scaled to 100: with duration 30 the divisor is 300,
                            // so 30000 ms gives 100 and 15000 ms gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M15());
                    }
                }.start();
            }
        });

        // The first countdown begins as soon as the view is created.
        new CountDownTimer(milisegundos, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            // When the rest runs out, whistle if "pito" is on, speak the next exercise if "voz" is
            // on (both default true), zero the bar and show M15.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String myEjercicio = ejercicioName;
                    ttsManager.initQueue(myEjercicio);
                }
                progressBar.setProgress(0);
                loadFragment(new M15());

            }
        }.start();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes the gif on becoming visible; the countdown stays stopped until continue because
        // isPaused is left set.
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
        // Pausing the fragment, for example while the detail screen is open, also halts the
        // countdown.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main through getActivity(), so it needs the fragment
     * attached when a timer or button calls it.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
