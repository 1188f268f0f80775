/*
 * Shows and times the first exercise of a day's stretching routine, with data read from static
 * fields of Dia18. One countdown starts when the view is created and saves its remaining
 * milliseconds on each tick. The play, pause, left and right buttons, the info panel and onPause
 * coordinate with it only through the isPaused and isCanceled flags: any running timer checks them
 * on each tick and cancels itself when either is set. Play clears the flags and starts a fresh
 * timer from the saved time. Finishing, or pressing right, announces the next exercise and
 * replaces the screen with P2.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia18.w;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia18.Dia18;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia18.p.P2;

/**
 * Works only inside an activity whose layout has a content_main container, because loadFragment
 * replaces it.
 */
public class M1 extends Fragment {

    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager=null;


    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The Dia18 fields must be set before this view is built. Entry 01 is the exercise shown
        // here; entry 02 is only spoken as the next one.
        ejercicio = Dia18.ejercicio01;
        desc = Dia18.desc01;
        gif = Dia18.gif01;
        video = Dia18.video01;

        ejercicioNext = Dia18.ejercicio02;


        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);

        // Obtener referencia al GifImageView y cargar el GIF usando Glide
        gifImageView = view.findViewById(R.id.gifImageView);


        Glide.with(this).load(gif).into(gifImageView);

        // The info listener captures these final locals, so the detail screen receives the values
        // read at creation time.
        final String titu = ejercicio;
        final String descripcion = desc;
        final String gifUrl = gif;
        final String videoUrl = video;


        ImageView imageView = (ImageView) view.findViewById(R.id.ejer1);

        imageView.setImageResource(R.drawable.ic_tool_8);

        // Obtén el ancho y alto del ImageView que quieres configurar
        int width = 100;
        int height = 100;

        // Establece el ancho y alto en la vista del ImageView usando un objeto LayoutParams
        imageView.getLayoutParams().height = height;
        // Editing the existing layout params fixes the icon at 100 by 100 pixels; these params
        // take raw pixels, not dp.
        imageView.getLayoutParams().width = width;



        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // With isPaused set, the countdown cancels itself on its next tick while the
                // detail screen is shown, and timeRemaining keeps the time that was left.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", titu);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);

                startActivity(intent);
            }
        });

        // Retrieve the SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Dia18.timeSerie must be an integer number of seconds; otherwise parseInt throws
        // NumberFormatException and the view is not created.
        duration = Integer.parseInt(Dia18.timeSerie);


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                // Clearing the flags before the new timer starts keeps its first tick from
                // cancelling it straight away.
                isPaused = false;
                isCanceled = false;

                // The resumed timer counts down from the last value saved by an unpaused tick; if
                // no such tick ran, that value is still 0.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Update timer text and progress bar
                            textView.setText(String.valueOf(millisUntilFinished/1000));
                            // Dividing by duration * 10 turns milliseconds into hundredths of the
                            // full length: duration 20 and 5000 ms left give 5000 / 200 = 25. A
                            // duration of 0 would divide by zero here.
                            int progress = (int)(millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Save remaining time
                            timeRemaining = millisUntilFinished;
                        } else {
                            // A flag set by any button or by onPause reaches the timer here, on
                            // its next tick, rather than through a direct cancel call.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                // voz defaults to true, so announcements play unless the preference was saved as
                // false.
                if(sharedPref.getBoolean("voz",true)) {
                    String sn_pause = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_pause);

                }
            }
        });


        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                if(sharedPref.getBoolean("voz",true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);

                }

                // The timer stops on its next tick; timeRemaining keeps the value from the tick
                // before.
                isPaused = true;
            }
        });

        ImageView attras = view.findViewById(R.id.left);
        attras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The left button behaves the same as pause and does not go back to another
                // screen.
                gifImageView.stopAnimation();

                if(sharedPref.getBoolean("voz",true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);

                }

                isPaused = true;
            }
        });

        ImageView forward = view.findViewById(R.id.right);
        forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

               isPaused = true;
                // isCanceled is set together with isPaused, so the running timer cancels itself
                // and cannot later call onCountdownFinish after P2 is already shown.
                isCanceled = true;

                if(sharedPref.getBoolean("voz",true)) {
                    String sn_pause = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(sn_pause);

                }

                // This goes to P2 without the whistle that the finish path plays.
                loadFragment(new P2());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation flips the bar end to end, so it empties toward the opposite
        // side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Initialize TextToSpeech
        ttsManager = new TTSManager();
        // The click listeners read ttsManager only when a button is pressed, so they see this
        // instance even though it is created after they are registered.
        ttsManager.init(getContext());

        // Start the countdown timer
        final long durationMillis = duration * 1000;

        // duration * 1000 is an int product widened to long, so it is exact up to 2147483 seconds.
        // The timer ticks every 100 ms, while the label shows only whole seconds.
        CountDownTimer countDownTimer = new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Update timer text and progress bar
                    textView.setText(String.valueOf(millisUntilFinished/1000));
                    int progress = (int)(millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Save remaining time
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        countDownTimer.start();

        return view;
    }

    /**
     * These fields are declared after onCreateView but are ordinary instance fields, initialised
     * before any method runs.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * This is the only state carried between a paused timer and the timer that continuar creates.
     */
    private long timeRemaining = 0;


    @Override
    public void onStart() {
        super.onStart();

        // onStart restarts the GIF only; the countdown resumes only through continuar.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop the GIF animation
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause the GIF animation when the fragment loses focus
        gifImageView.stopAnimation();
        // A timer still running when the fragment pauses cancels itself on its next tick and
        // leaves its remaining time stored.
        isPaused = true;
    }


    /**
     * Reached from the onFinish of the first timer or of a resumed timer. It empties the bar, then
     * plays the whistle and speech if pito and voz allow (both default to true), then switches to
     * P2.
     */
    private void onCountdownFinish() {
        // Handle countdown finish
        progressBar.setProgress(0);

        if(sharedPref.getBoolean("pito",true)) {
            SoundPool.playWhistle(getContext());

        }
        if(sharedPref.getBoolean("voz",true)) {
            String sn_pause = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(sn_pause);

        }
        loadFragment(new P2());

    }

    /**
     * getActivity() is called without a check, so this requires an attached fragment. The
     * replacement is committed asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
