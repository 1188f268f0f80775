/*
 * Shows the timed rest that comes before the eleventh exercise of this day's plan, with controls
 * to pause, resume, go back or skip ahead. When the view is built, it copies the exercise's name,
 * description, GIF and video from static fields of Dia09 and starts a CountDownTimer of
 * Dia09.timePause seconds that ticks every 100 ms. Each countdown and click handler shares the
 * isPaused, isCanceled and timeRemaining fields: pausing makes the timer cancel itself, and
 * continuar starts a new timer from the stored remainder. loadFragment moves on to the next screen
 * when a countdown finishes or a skip button is pressed.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia09.p;

import android.annotation.SuppressLint;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia09.Dia09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia09.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia09.w.M11;

public class P11 extends Fragment{

    /**
     * Rest length in seconds, taken from Dia09.timePause and used to scale the progress bar to
     * 0–100.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Checked on every tick of any running countdown; either this flag or isCanceled being true
     * makes that timer cancel itself within 100 ms.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; continuar restarts from this value, and it
     * is 0 until the first tick.
     */
    private long timeRemaining = 0;
    /**
     * Name of the exercise before this rest, announced when the left button goes back to it.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @SuppressLint("CutPasteId")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Index 10 is the exercise just finished and index 11 is the one coming up.
        ejercicio0Name = Dia09.ejercicio10;
        ejercicioName = Dia09.ejercicio11;
        ejercicioDesc = Dia09.desc11;
        ejercicioGif = Dia09.gif11;
        ejercicioVideo = Dia09.video11;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //initialize UI elements
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView iv = rootView.findViewById(R.id.ejer11);
        iv.setImageResource(R.drawable.ic_ejercicios);
        // Tints the eleventh exercise's indicator red to mark the current position in the day.
        iv.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // Height in pixels, applied before the first layout pass.
        iv.getLayoutParams().height = 100;

        // Locals captured by the anonymous listener on the info panel.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the GIF and the countdown before the detail screen opens; onStart leaves
                // isPaused set, so the countdown resumes only through continuar.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView text = (TextView) rootView.findViewById(R.id.textPausa);
        text.setText(R.string.preparate);

        //initialize SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //get the pause duration from the day's plan
        duration = Integer.parseInt(Dia09.timePause);

        //initialize UI elements
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Progress counts down from 100 to 0; the 180-degree turn makes the bar empty toward the
        // other side.
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);

        // Initialize TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Multiplied as int, then widened to long.
        long DURATION = duration * 1000;

        ImageView pausar = rootView.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // "voz" is on by default, so prompts are spoken unless the user turns them off.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so that any running countdown stops at its next tick rather
                // than finishing and loading another fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                // Returns to M10, the previous exercise's screen, after speaking its name.
                Fragment desc0 = new M10();
                loadFragment(desc0);
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Ends the rest early and goes straight to M11.
                Fragment ex = new M11();
                loadFragment(ex);
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The earlier timer has already cancelled itself, so resuming creates a new one
                // from the stored remainder.
                long remaining = timeRemaining;

                new CountDownTimer(remaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales milliseconds left to 0–100: with duration 20, 20000 / 200 =
                            // 100 at the start and 5000 / 200 = 25 with five seconds left.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                            // parar el timer y continuar cuando el usuario presione continuar
                        }
                    }

                    @Override
                    public void onFinish() {
                        // When a resumed countdown ends, it moves directly to M11 with no whistle
                        // or voice prompt.
                        Fragment desc = new M11();
                        loadFragment(desc);
                    }
                }.start();
            }
        });

        //initialize CountDownTimer
        new CountDownTimer(DURATION, 100) {
            // Initial countdown over the full rest length, started at view creation.
            @Override
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // After cancel no more ticks arrive, so timeRemaining keeps the last unpaused
                    // value.
                    cancel();
                    // parar el timer y continuar cuando el usuario presione continuar
                }
            }

            @Override
            public void onFinish() {
                // "pito" is on by default, so the whistle plays unless the user has disabled it.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // With 100 ms ticks the bar may not have reached zero, so it is cleared here.
                progressBar.setProgress(0);

                // Loads M11 after the whistle and the exercise name are played.
                Fragment desc = new M11();
                loadFragment(desc);
            }
        }.start();

        return rootView;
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
        // Going to the background halts the countdown; onStart restarts only the animation, so the
        // user must press continuar.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Puts the given fragment in place of whatever fills content_main; commit runs the change
        // asynchronously.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
