/*
 * Runs a timed rest before the fifth exercise of Dia05. It shows that exercise's title and GIF,
 * counts down Dia05.timePause seconds with a text view and a progress bar, then whistles, speaks
 * the name and replaces itself in R.id.content_main with ExerciseTimer5Fragment. The timer
 * callbacks, the buttons and onPause share the isPaused, isCanceled and timeRemaining fields. A
 * pause only raises a flag that the running timer checks on its next 100 ms tick before cancelling
 * itself, and Continue builds a new timer from the stored remaining time. The left button returns
 * to M4, the right button skips ahead, and the info panel opens DetailActCls.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia05.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia05.Dia05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia05.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia05.exercise.ExerciseTimer5Fragment;

public class StretchPauseFragment5 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in seconds from Dia05.timePause; it also sets the progress divisor.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Any running timer cancels itself on the first tick that finds this true.
     */
    private boolean isPaused = false;
    /**
     * Raised only when the user navigates away with the arrows, so the countdown cannot later
     * reach onFinish and load another fragment.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the most recent displayed tick, used as the length of the timer that
     * Continue creates; it stays 0 until the first tick.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Reads the fourth exercise's name, for the back button, and the fifth exercise's details,
        // once per view creation.
        ejercicio0Name = Dia05.ejercicio04;
        ejercicioName = Dia05.ejercicio05;
        ejercicioDesc = Dia05.desc05;
        ejercicioGif = Dia05.gif05;
        ejercicioVideo = Dia05.video05;


        TextView txtTitulo = v.findViewById(R.id.titulo);
        txtTitulo.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imgEje5 = v.findViewById(R.id.ejer5);
        imgEje5.setImageResource(R.drawable.ic_ejercicios);
        // Tints the fifth step indicator dark red; SRC_IN keeps only the icon's shape.
        imgEje5.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams parametrosIma5 = imgEje5.getLayoutParams();
        // Sets a pixel height directly on the existing params object.
        parametrosIma5.height = 100;

        // Final locals captured by the info listener below.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v1 = ejercicioVideo;

        LinearLayout layoutInfo = v.findViewById(R.id.info);
        layoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail screen leaves the countdown frozen until Continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo",titu);
                i.putExtra("desc",des);
                i.putExtra("gif",g);
                i.putExtra("video",v1);
                startActivity(i);
            }
        });

        TextView txtPreparate = v.findViewById(R.id.textPausa);
        txtPreparate.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Fails with NumberFormatException if timePause is not an integer string.
        duration = Integer.parseInt(Dia05.timePause);

        progressBar = v.findViewById(R.id.progressBar);
        // Mirrors the progress bar so it drains the other way.
        progressBar.setRotation(180);

        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // With timePause "20" this is 20000 ms.
        final long duracionEnMilis = duration * 1000;

        ImageView pausar = v.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The spoken cue is on by default and turned off only when "voz" is stored as
                // false.
                if (sharedPref.getBoolean("voz", true)){
                    String nameTTS = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(nameTTS);
                }
            }
        });

        ImageView btnLeft = v.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the running countdown at its next tick, before this fragment is replaced.
                isPaused = true;
                isCanceled = true;
                // Speaks the fourth exercise's name before going back to M4.
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M4());
            }
        });
        ImageView btnRight = v.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same flags stop the countdown when skipping forward.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new ExerciseTimer5Fragment());
            }
        });

        ImageView btnContinuar = v.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)){
                    String nameTTS = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(nameTTS);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resuming builds a fresh timer from the last recorded remaining time, because the
                // previous timer cancelled itself.
                long newDuracionEnMilis = timeRemaining;

                CountDownTimer timer = new CountDownTimer(newDuracionEnMilis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        }
                        else {
                            textView.setText(String.valueOf(millisUntilFinished/1000));

                            // Converts the time left into a share of the full pause: with duration
                            // 20, 5000 ms left gives 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // The resumed countdown just opens the exercise timer, without the whistle
                        // or the spoken name.
                        loadFragment(new ExerciseTimer5Fragment());
                    }
                };
                timer.start();
            }
        });

        // Iniciar el contador de tiempo
        CountDownTimer timer = new CountDownTimer(duracionEnMilis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                }
                else {
                    textView.setText(String.valueOf(millisUntilFinished/1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // The whistle is controlled by the "pito" preference, which defaults to on.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                // Set to zero because the last tick may not have reached zero.
                progressBar.setProgress(0);
                loadFragment(new ExerciseTimer5Fragment());
            }
        };
        timer.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts the GIF each time the fragment becomes visible; onStop pauses it.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop(){
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Sending the app to the background pauses the countdown; it resumes only through
        // Continue.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Must be called while attached to a FragmentActivity, which provides the fragment
        // manager.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Swaps this pause screen out of R.id.content_main.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
