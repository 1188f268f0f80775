/*
 * Counts down the rest before the day's third exercise and then hands over to M3; the back control
 * leads to M2 and the forward control jumps to M3. Exercise two's name, exercise three's data and
 * the rest length come from static fields on Dia16. One countdown starts in onCreateView. The
 * isPaused and isCanceled flags, shared with the button handlers and onPause, make whichever timer
 * is running cancel itself on its next tick. The continue button then rebuilds a timer from the
 * stored timeRemaining, and loadFragment performs each screen change.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia16.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia16.Dia16;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia16.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia16.w.M3;

/**
 * Follows the same pattern as P2. It differs only in which Dia16 fields it reads, which marker it
 * highlights and where the left and right buttons lead.
 */
public class P3 extends Fragment{

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * ejercicio0Name is exercise two, announced when going back; the other fields describe
     * exercise three.
     */
    String ejercicioName, ejercicioDesc, ejercicio0Name, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    /**
     * Raised by the pause button, the info panel, both skip buttons and onPause; lowered only by
     * the continue button.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, which is the starting point for a resumed
     * countdown.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //get exercise values of the day
        ejercicio0Name = Dia16.ejercicio02;
        ejercicioName = Dia16.ejercicio03;
        ejercicioDesc = Dia16.desc03;
        ejercicioGif = Dia16.gif03;
        ejercicioVideo = Dia16.video03;

        TextView viewEjercicio = view.findViewById(R.id.titulo);
        viewEjercicio.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        // Glide fills the view asynchronously; GIF playback itself is toggled by the lifecycle
        // callbacks and the buttons.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer3 = view.findViewById(R.id.ejer3);
        ejer3.setImageResource(R.drawable.ic_ejercicios);
        // Highlights the third marker of the exercise strip in red, with a height of 100 pixels.
        ejer3.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer3.getLayoutParams().height = 100;

        // Final copies captured by the anonymous info listener.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout lay = view.findViewById(R.id.info);
        lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v2) {
                // Opening the details halts the GIF and the countdown; returning does not restart
                // the countdown.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView viewPausa = view.findViewById(R.id.textPausa);
        viewPausa.setText(R.string.preparate);

        // Supplies the "voz" and "pito" flags, both treated as true when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //get pause duration of the day
        duration = Integer.parseInt(Dia16.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Mirrors the bar so it is drawn flipped.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Inicializar el TTS manager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Iniciar el contador
        long millisInFuture = duration * 1000;
        // The 100 ms ticks bound how long a pause takes to stop the timer.
        long interval = 100;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Only the spoken cue depends on "voz"; the pause itself happens through isPaused
                // regardless.
                if(sharedPref.getBoolean("voz", true)) {
                    String queue = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(queue);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    // Announces exercise two, whose screen M2 then replaces this one.
                    String queue = ejercicio0Name;
                    ttsManager.initQueue(queue);
                }
                loadFragment(new M2());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    // Announces exercise three and opens M3 straight away, skipping the whistle.
                    String queue = ejercicioName;
                    ttsManager.initQueue(queue);
                }
                loadFragment(new M3());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(sharedPref.getBoolean("voz", true)) {
                    String queue = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(queue);
                }
                // Starts a new timer from timeRemaining rather than from the full rest; both flags
                // must be cleared first, or its first tick would cancel it.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long remainingTime = timeRemaining;
                CountDownTimer timer = new CountDownTimer(remainingTime, interval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Uses the same arithmetic as the initial timer: with a duration of
                            // 45, 9000 ms left gives 9000 / 450 = 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        // Ending a resumed countdown moves on to M3 with no whistle or speech.
                        loadFragment(new M3());
                    }
                };
                timer.start();
            }
        });

        CountDownTimer timer = new CountDownTimer(millisInFuture, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Seconds are truncated, so 44999 ms reads as 44.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // The full rest gives 100, since 45000 / 450 = 100.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // The whistle and the announcement are each controlled by their own preference.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext()); //play alert
                }
                if(sharedPref.getBoolean("voz", true)) {
                    String queue = ejercicioName;
                    ttsManager.initQueue(queue);
                }
                // Zeroes the bar explicitly, as the final tick may not reach zero.
                progressBar.setProgress(0);
                loadFragment(new M3());
            }
        };

        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Plays the GIF on every start, even when the countdown remains paused.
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
        // Any departure from the screen pauses the countdown until the continue button is pressed.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
