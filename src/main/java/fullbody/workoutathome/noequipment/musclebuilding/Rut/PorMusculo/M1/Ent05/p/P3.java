/*
 * Shows the same countdown screen as its neighbour fragments, but for exercise 03
 * (M1_5Activity.ejercicio03), and moves on to fragment M3 when the time runs out. onCreateView
 * reads the exercise data and countdown length from M1_5Activity's static fields and starts a
 * timer that updates the label, the progress bar and timeRemaining on each tick. The timer cancels
 * itself on the first tick after isPaused or isCanceled becomes true. Pause, the info panel and
 * onPause set isPaused. Continue clears both flags and starts a new timer from timeRemaining. Prev
 * loads M2 and skip loads M3, both through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent05.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent05.M1_5Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent05.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent05.w.M3;

public class P3 extends Fragment {
    /**
     * ejercicio0Name is exercise 02's name, spoken by the prev button; the rest belong to exercise
     * 03.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif,ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Seconds of countdown from M1_5Activity.timePause; used for the start time and as the
     * progress divisor.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Checked on every tick; if either is true the running timer cancels itself, and only continue
     * resets them.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last tick's milliseconds left while running; continue resumes from this value, which is 0
     * before any tick.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read once per view; M1_5Activity must have set these before this fragment is shown.
        ejercicio0Name = M1_5Activity.ejercicio02;
        ejercicioName = M1_5Activity.ejercicio03;
        ejercicioDesc = M1_5Activity.desc03;
        ejercicioGif = M1_5Activity.gif03;
        ejercicioVideo = M1_5Activity.video03;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // Obtén las referencias a los elementos de la interfaz
        gifImageView = rootView.findViewById(R.id.gifImageView);

        // Carga el GIF del ejercicio
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Puts the exercise icon on ejer3 with a color_rojo_dark tint and fixes its height at 100
        // pixels.
        ImageView imageEjerc = rootView.findViewById(R.id.ejer3);
        imageEjerc.setImageResource(R.drawable.ic_ejercicios);
        imageEjerc.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imageEjerc.getLayoutParams().height = 100;
        // Obtén el layout
        LinearLayout layout = rootView.findViewById(R.id.info);
        // Captured here so the detail screen gets the values as they were when this view was made.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        // Establece el listener de clic
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The countdown stops on its next tick while details are shown and needs the
                // continue button afterwards.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);

                // Pasa los datos del ejercicio a la actividad de detalle
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                // Inicia la actividad
                startActivity(intent);
            }
        });

        TextView pauseText = rootView.findViewById(R.id.textPausa);
        pauseText.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not an integer; "20" gives newTime = 20000
        // ms.
        duration = Integer.parseInt(M1_5Activity.timePause);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Flipped 180 degrees so the shrinking value is drawn from the other end.
        progressBar.setRotation(180);
        textView  = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        int newTime = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Spoken prompts play unless "voz" has been stored as false; "pito" gates the
                // whistle the same way.
                if (sharedPref.getBoolean( "voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(toSpeak);
                }
            }
        });

        ImageView prev = rootView.findViewById(R.id.left);
        // Agrega un OnClickListener al botón
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so the running timer is cancelled and its onFinish never
                // loads M3 after M2 is shown.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks exercise 02's name because the app goes back to M2.
                    String toSpeak = ejercicio0Name;
                    ttsManager.initQueue(toSpeak);
                }

                Fragment fragment = new M2();
                loadFragment(fragment);
            }
        });

        ImageView skip = rootView.findViewById(R.id.right);
        // Agrega un OnClickListener al botón
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Like prev, but speaks exercise 03's name and loads M3 immediately.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicioName;
                    ttsManager.initQueue(toSpeak);
                }


                Fragment fragment = new M3();
                loadFragment(fragment);
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        // Agrega un OnClickListener al botón
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(toSpeak);
                }
                // Flags are cleared first; a set flag would make the new timer's first tick cancel
                // it.
                gifImageView.startAnimation();
                // Reset the flags
                isPaused = false;
                isCanceled = false;

                // Picks up at the last recorded tick, e.g. 8300 ms left gives an 8300 ms timer.
                // Its onFinish only loads M3, with no whistle or spoken name.
                long remainingTime = timeRemaining;
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Check if the timer is paused or canceled
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Share of time left on a 0 to 100 scale by integer division: duration
                            // 20 and 5000 ms left gives 5000 / 200 = 25.
                            int progress = (int) ((millisUntilFinished / (duration * 10)));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        Fragment fragment = new M3();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // Begins immediately with newTime ms and a 100 ms tick interval.
        new CountDownTimer(newTime, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Seconds shown are rounded down, so 8300 ms displays 8.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) ((millisUntilFinished / (duration * 10)));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // When time runs out, the whistle and exercise 03's name each play if allowed, the
                // bar is set to 0, and M3 replaces this fragment.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicioName;
                    ttsManager.initQueue(toSpeak);
                }


                progressBar.setProgress(0);
                Fragment fragment = new M3();
                loadFragment(fragment);
            }
        }.start();

        return rootView;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; a cancelled countdown is not restarted here.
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
        // Backgrounding the screen pauses the countdown; only continue resumes it.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Obtén el FragmentManager
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
