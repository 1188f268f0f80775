/*
 * Runs the rest countdown before the exercise Dia02 lists as ejercicio07, showing its name,
 * description link and GIF and then moving on to M7. onCreateView pulls the exercise data and
 * pause length from static fields of Dia02, wires the buttons and starts a countdown. The timers
 * and every button share the isPaused and isCanceled flags, and any tick that sees either flag set
 * cancels its own timer. Live ticks store timeRemaining, from which the continue button builds a
 * new timer. The left and right buttons jump to M6 or M7 through loadFragment, which replaces the
 * content_main container.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia02.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia02.w.M7;

public class P7 extends Fragment {

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Name of the previous exercise, ejercicio06, spoken before going back to M6.
     */
    String ejercicio0Name;

    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Shared by both timers; any tick that reads true calls cancel() instead of updating text and
     * progress.
     */
    private boolean isPaused = false;
    /**
     * Raised by the navigation buttons so the countdown stops itself once the fragment is swapped;
     * continue lowers it.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time in milliseconds, kept so continue can restart where the countdown
     * stopped.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name=Dia02.ejercicio06;
        ejercicioName=Dia02.ejercicio07;
        ejercicioDesc=Dia02.desc07;
        ejercicioGif=Dia02.gif07;
        ejercicioVideo=Dia02.video07;

        TextView tituloView=view.findViewById(R.id.titulo);
        tituloView.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks the ejer7 icon with a red SRC_IN tint and a height of 100 pixels.
        ImageView imageView = view.findViewById(R.id.ejer7);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;

        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout infoLayout=view.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Starting DetailActCls pauses the countdown; onStart restarts the GIF on return,
                // but the timer waits for continue.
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

        // Seconds of rest; parseInt throws NumberFormatException if timePause is not a decimal
        // integer string.
        duration = Integer.parseInt(Dia02.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // With a duration of 30 this is 30000 ms; the multiplication is done in int and then
        // widened to long.
        final long millis = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pause only flags the state; the running timer notices on its next tick and
                // cancels itself.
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
                // Setting both flags stops the running timer on its next tick, after the fragment
                // has been replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String lastexercise = ejercicio0Name;
                    ttsManager.initQueue(lastexercise);
                }
                fragment = new M6();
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
                    // Announces the upcoming exercise and loads M7 at once, ending the rest early.
                    String nextexercise = ejercicioName;
                    ttsManager.initQueue(nextexercise);
                }
                fragment = new M7();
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
                isPaused = false;
                isCanceled = false;
                // A paused countdown at 8300 ms restarts here as a new timer of 8300 ms.
                final long millis = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(millis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is on a 0 to 100 scale: duration 30 gives a divisor of 300,
                            // so 8300 ms left gives 27.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // guardar el tiempo restante
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        Fragment fragment = new M7();
                        loadFragment(fragment);
                    }
                };
                countDownTimer.start();
            }
        });
        
        // The first countdown covers the full pause, asked to tick every 100 ms.
        CountDownTimer countDownTimer = new CountDownTimer(millis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds rounded down, so 999 ms shows 0.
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
                // Whistle and voice are on unless the "pito" or "voz" preference has been set to
                // false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String nextexercise = ejercicioName;
                    ttsManager.initQueue(nextexercise);
                }
                // Clears the bar, as the last tick may stop just above zero.
                progressBar.setProgress(0);
                Fragment fragment = new M7();
                loadFragment(fragment);
            }
        };
        countDownTimer.start();

        return view;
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
        // The flag makes the next tick cancel the timer, so leaving the screen freezes the
        // countdown until continue.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replace drops this fragment from content_main; getActivity() must be non-null, so the
        // fragment has to be attached.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
