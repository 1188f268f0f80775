/*
 * Shows the last exercise of the day, number 15, with its GIF and a countdown of
 * Dia06ActTime.timeSerie seconds drawn on a label and a progress bar. Button listeners and
 * lifecycle methods stop the countdown only by setting isPaused or isCanceled, which each tick
 * checks before it updates anything. Continue starts a new timer from timeRemaining. With no
 * following exercise, the right arrow is hidden and the left arrow returns to P15. When the
 * countdown ends, the screen shows the end text, may whistle and speak it, and replaces itself
 * with MFinal.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia6.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia6.Dia06ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia6.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia6.exercise.MFinal;

public class M15 extends Fragment {

    /**
     * Exercise data read from the numbered fields on Dia06ActTime; this screen keeps no next
     * exercise name.
     */
    String ejercicio;
    String desc ;
    String gif ;
    String video ;

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Countdown length in seconds; also sets the scale of the progress value.
     */
    private int duration;
    /**
     * Assigned after the listeners are registered; they read the field at click time, so they see
     * the instance.
     */
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, the left arrow and onPause; a tick that sees it cancels its timer.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the left arrow here, since the right arrow is hidden.
     */
    private boolean isCanceled = false;

    /**
     * Last unpaused remainder in milliseconds, 0 before any tick; Continue resumes from it.
     */
    private long timeRemaining = 0;


    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        ejercicio= Dia06ActTime.ejercicio15;
        desc=Dia06ActTime.desc15;
        gif=Dia06ActTime.gif15;
        video=Dia06ActTime.video15;


        TextView tt=view.findViewById(R.id.titulo);
        tt.setText(ejercicio);


        gifImageView=view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Captured by the info listener and forwarded as Intent extras.
        String title=ejercicio;
        String description=desc;
        String gifs=gif;
        String videos =video;

        ImageView imageView=view.findViewById(R.id.ejer15);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // Height in pixels, set on the view's own layout params.
        imageView.getLayoutParams().height = 100;

        LinearLayout layout=view.findViewById(R.id.info);
        // The detail screen pauses the countdown and stops the GIF; Continue resumes.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifs);
                intent.putExtra("video", videos);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException unless timeSerie parses as an integer number of seconds.
        duration = Integer.parseInt(Dia06ActTime.timeSerie);


        ImageView buttonContinue = view.findViewById(R.id.continuar);
        // A new timer is built from timeRemaining each time, as the previous one cancelled itself
        // while paused.
        buttonContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long milisegundos=timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(milisegundos, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused&&!isCanceled) { // Seguir solo si el temporizador no está pausado ni cancelado
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // For example, duration 40 and 10 000 ms left give 10000 / 400 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Almacenar el tiempo restante
                        }else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String speak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(speak);
                }
            }
        });

        // Only the flag stops the countdown, on the next tick.
        ImageView buttonPause = view.findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String speak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speak);
                }
                isPaused = true;
            }
        });


        // Raises both flags so the running timer's tick handler stops updating and calls cancel(),
        // then announces this exercise and shows P15.
        ImageView buttonLeft = view.findViewById(R.id.left);
        buttonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused=true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String speak = getResources().getString(R.string.pausa);
                    String siguiente=ejercicio;
                    ttsManager.initQueue(speak+siguiente);
                }

                loadFragment(new P15());

            }
        });
        ImageView buttonRight = view.findViewById(R.id.right);
        // This is the last exercise, so the forward arrow is removed; only the end of the
        // countdown moves on, to MFinal.
        buttonRight.setVisibility(View.GONE);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar is drawn mirrored as the value falls from 100 to 0.
        progressBar.setRotation(180);

        // Must be set before the timer starts, because ticks write to it.
        textView =view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Seconds to milliseconds, ticking every 100 ms.
        long milisegundos=duration * 1000;
        CountDownTimer countDownTimer = new CountDownTimer(milisegundos, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused&&!isCanceled) { // Seguir solo si el temporizador no está pausado ni cancelado
                    // Whole seconds left, truncated toward zero.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Almacenar el tiempo restante
                } else {
                    // Pause and cancel take effect only here, within one tick.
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

    @Override
    public void onStart() {
        // Restarts the GIF only; the countdown stays paused until Continue.
        super.onStart();
        // Reanudar la animación al volver al fragmento
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación al salir del fragmento
        gifImageView.stopAnimation();
    }
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Pauses the countdown silently when the screen leaves the foreground.
        isPaused = true;

    }


    /**
     * Ends the day's exercises instead of announcing a next one.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);

        // The end text replaces the last seconds shown, and the GIF stops.
        textView.setText(R.string.end);
        gifImageView.stopAnimation();

        // Whistle gated by "pito", default on.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        // Speaks only the end text, gated by "voz".
        if (sharedPref.getBoolean("voz", true)) {
            String speak = getResources().getString(R.string.end);
            ttsManager.initQueue(speak);
        }


        loadFragment(new MFinal());


    }

    /**
     * Replaces the content in R.id.content_main; requires the fragment to be attached, since it
     * calls getActivity().
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
