/*
 * Runs the rest countdown shown before the exercise Dia02 lists as ejercicio06, showing its name
 * and GIF and then moving on to M6. onCreateView reads the exercise data and pause length from
 * static fields of Dia02, wires the buttons and starts a countdown. The timers and every button
 * share the isPaused and isCanceled flags, and any tick that finds either flag set cancels its own
 * timer. Live ticks store timeRemaining, which the continue button uses to start a fresh timer.
 * loadFragment swaps the M5 or M6 target into the activity's content_main container.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia02.Dia02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia02.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia02.w.M6;

public class P6 extends Fragment {

    /**
     * Copied from Dia02 in onCreateView; ejercicio0Name is the previous exercise, spoken when the
     * user goes back.
     */
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicio0Name;

    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info and navigation buttons and by onPause; a tick that finds it true
     * cancels that timer instead of updating the screen.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons before the fragment is replaced; continue clears it
     * again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last live tick; it starts at 0, so continue pressed before any tick
     * starts a zero-length timer.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    /**
     * Pause length in whole seconds; it scales both the start time and the progress value.
     */
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name=Dia02.ejercicio05;
        ejercicioName=Dia02.ejercicio06;
        ejercicioDesc=Dia02.desc06;
        ejercicioGif=Dia02.gif06;
        ejercicioVideo=Dia02.video06;

        TextView tituloView=view.findViewById(R.id.titulo);
        tituloView.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageView = view.findViewById(R.id.ejer6);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        // Tints the ejer6 icon red with SRC_IN and sets its height to 100 pixels.
        imageView.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;

        // Final copies let the anonymous listener below pass these values as extras to
        // DetailActCls.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout infoLayout=view.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the countdown; it resumes only through the
                // continue button.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent=new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titulo);
                intent.putExtra("desc",desc);
                intent.putExtra("gif",gif);
                intent.putExtra("video",video);
                startActivity(intent);
            }
        });

        TextView preparate = view.findViewById(R.id.textPausa);
        preparate.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException unless timePause is a plain decimal integer
        // string.
        duration = Integer.parseInt(Dia02.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it empty from the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        final long millis = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer is not held in a field; the flag makes the next tick cancel it, while
                // timeRemaining keeps the last value.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
            }

        });

        ImageView leftbtn=view.findViewById(R.id.left);
        leftbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment;
                isPaused=true;
                // Both flags are set so the running timer cancels itself on its next tick after
                // this fragment is replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String lastexercise = ejercicio0Name;
                    ttsManager.initQueue(lastexercise);
                }
                fragment = new M5();
                loadFragment(fragment);
            }
        });
        ImageView rightbtn=view.findViewById(R.id.right);
        rightbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment;
                isPaused=true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the upcoming exercise and skips the rest of the pause by loading M6.
                    String nextexercise = ejercicioName;
                    ttsManager.initQueue(nextexercise);
                }
                fragment = new M6();
                loadFragment(fragment);
            }
        });
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
                gifImageView.startAnimation();
                // The earlier timer cancelled itself on the tick that saw the flag, so once the
                // flags are cleared only this new timer updates the view.
                isPaused = false;
                isCanceled = false;
                // Resumes from the stored remainder, such as 12400 ms, not from the full duration.
                final long millis = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(millis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives a 0 to 100 scale: with duration 20 the divisor is 200, so
                            // 12400 ms left gives 62.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // guardar el tiempo restante
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        Fragment fragment = new M6();
                        loadFragment(fragment);
                    }
                };
                countDownTimer.start();
            }
        });
        
        CountDownTimer countDownTimer = new CountDownTimer(millis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division shows whole seconds rounded down, so 2999 ms displays as 2.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // guardar el tiempo restante
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // "pito" and "voz" default to true, so the whistle and spoken name play unless
                // switched off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String nextexercise = ejercicioName;
                    ttsManager.initQueue(nextexercise);
                }
                // Empties the bar, since the last tick may have left it a step above zero.
                progressBar.setProgress(0);
                Fragment fragment = new M6();
                loadFragment(fragment);
            }
        };
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // After the user returns from the detail screen the GIF restarts, but the countdown stays
        // paused until continue is pressed.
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
        // Leaving the screen sets the flag, so the timer cancels itself on its next tick.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached, since getActivity() supplies the fragment manager.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
