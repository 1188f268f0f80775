/*
 * Runs the rest countdown before the eighth exercise, reading Dia01's 08 fields for the coming
 * exercise and ejercicio07 as the previous one. onCreateView builds the screen and starts a 100
 * ms-tick timer over Dia01.timePause seconds, which writes the seconds label, the progress bar and
 * timeRemaining on each unpaused tick. The isPaused and isCanceled flags, raised by the pause,
 * info, back and next handlers and by onPause, make the running timer cancel itself. Continue
 * clears them and starts a new timer from timeRemaining. The countdown ending or the next button
 * swaps in M8, while back swaps in M7, all through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia01.Dia01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia01.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia01.w.M8;

public class P8 extends Fragment {

    /**
     * ejercicio0Name is the name of exercise 7, announced on the back button; the rest describe
     * exercise 8.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Checked by whichever timer is running; when true, that timer cancels itself at its next tick
     * instead of drawing.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the back and next buttons, alongside isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, used as the length of the timer that continue
     * starts.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The Dia01 static fields must be filled before this view is built; they are read once
        // here and not refreshed.
        ejercicio0Name = Dia01.ejercicio07;
        ejercicioName = Dia01.ejercicio08;
        ejercicioDesc = Dia01.desc08;
        ejercicioGif = Dia01.gif08;
        ejercicioVideo = Dia01.video08;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Tints the ejer8 icon dark red and sets its height to 100 pixels to mark the current
        // step.
        ImageView ejercicio_img = view.findViewById(R.id.ejer8);
        ejercicio_img.setImageResource(R.drawable.ic_ejercicios);
        ejercicio_img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejercicio_img.getLayoutParams().height = 100;

        // Effectively final copies captured by the info listener for the intent extras.
        String titulo1 = ejercicioName;
        String desc1 = ejercicioDesc;
        String gif1 = ejercicioGif;
        String video1 = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);

        // Stops the animation and pauses the countdown before showing the detail screen for
        // exercise 8.
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo1);
                intent.putExtra("desc", desc1);
                intent.putExtra("gif", gif1);
                intent.putExtra("video", video1);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Default preferences: 'voz' enables speech and 'pito' the whistle, both assumed on when
        // absent.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Rest seconds as text; parseInt throws on anything non-numeric, and a zero would make
        // duration * 10 a divisor of zero in the ticks.
        duration = Integer.parseInt(Dia01.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the falling progress value shrinks the bar from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // A timePause of 20, for example, gives 20000 ms for the first countdown.
        long durationMillis = (duration) * 1000;

        //Pausar el ejercicio
        ImageView btnPausa = view.findViewById(R.id.pausa);
        // Pause speaks the sn_pause string when voice is on; the timer is stopped on its next tick
        // through the flag.
        btnPausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String txt_voz = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(txt_voz);
                }
            }
        });

        //Botones atrás y delante
        ImageView btnPrev2 = view.findViewById(R.id.left);
        // Returns to M7 and speaks the previous exercise's name; setting both flags stops this
        // screen's timer on its next tick.
        btnPrev2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M7());
            }
        });

        ImageView btnNxt = view.findViewById(R.id.right);
        // Ends the rest early, announces exercise 8 and loads M8.
        btnNxt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M8());
            }
        });

        //Seguir con el entrenamiento
        ImageView btnContinuar = view.findViewById(R.id.continuar);
        // Resumes with the remaining time: the flags are cleared first, or the new timer would
        // cancel itself on its first tick.
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String txt_voz = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(txt_voz);
                }

                gifImageView.startAnimation();

                // Reset pause and cancel flags
                isPaused = false;
                isCanceled = false;

                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Scales remaining time against the full rest length: with duration
                            // 20, 5000 ms left gives 5000 / 200 = 25 percent.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // cancel countdown only if paused or canceled
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, this finish plays no whistle or announcement
                        // before loading M8.
                        loadFragment(new M8());
                    }
                }.start();
            }
        });

        // Starts right away with the full rest; seconds shown are truncated, so 999 ms reads as 0.
        new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // cancel countdown only if paused or canceled
                }
            }

            @Override
            public void onFinish() {
                // At the end, whistle and voice follow their switches, then the bar is cleared and
                // M8 takes over.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M8());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; a countdown stopped in onPause waits for the continue
        // button.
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
        // Going to the background pauses the countdown just like the pause button, minus the
        // spoken text.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps content_main's fragment without adding to the back stack; getActivity() is null
        // once the fragment is detached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
