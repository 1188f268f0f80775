/*
 * Runs the timed screen for the last exercise, numbered 15, read from Dia02ActTime. It counts down
 * timeSerie seconds in 100 ms ticks that update a seconds label and a reversed progress bar.
 * Button listeners and lifecycle callbacks share the isPaused and isCanceled flags; ticks cancel
 * their timer once either flag is set. timeRemaining lets continue start a new timer from the last
 * tick. The right arrow is hidden, so reaching zero is the only way on: the screen shows and
 * speaks the end string and then swaps in MFinal, while the left arrow swaps in P15.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia2.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia2.Dia02ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia2.pause.P15;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia2.exercise.MFinal;

public class M15 extends Fragment {

    private GifImageView gifImageView;
    /**
     * Series length in seconds, parsed from timeSerie; it sets the first timer's length and the
     * divisor for progress.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Set by pause, info, the left arrow and onPause; a timer cancels itself on a tick that sees
     * it, and only continue clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left arrow before leaving; continue clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, reused by continue as its new timer's length.
     */
    private long timeRemaining = 0;
    String ejercicio;
    String desc;
    String gif;
    String video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Only the fields numbered 15 are read, because no exercise follows this one.
        ejercicio = Dia02ActTime.ejercicio15;
        desc = Dia02ActTime.desc15;
        gif =  Dia02ActTime.gif15;
        video = Dia02ActTime.video15;

        TextView getTitu = view.findViewById(R.id.titulo);
        getTitu.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // The GIF is loaded from the gif string; its animation is started and stopped by the
        // listeners, the lifecycle methods and onCountdownFinish.
        Glide.with(this).load(gif).into(gifImageView);

        // Snapshot captured by the info listener at view creation.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView image15 = view.findViewById(R.id.ejer15);
        image15.setImageResource(R.drawable.ic_tool_8);
        // The height is in pixels and is set before first layout.
        image15.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                gifImageView.stopAnimation(); // detener gif
                // The countdown stays frozen while details are shown and after returning, until
                // continue is pressed.
                isPaused = true; // pausar tiempo

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws if timeSerie is not a whole number.
        duration = Integer.parseInt(Dia02ActTime.timeSerie);

        //CONTINUAR ACTIVIDAD
        ImageView continuarButton = view.findViewById(R.id.continuar);
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation(); // animar gif
                isPaused = false; // reanudar tiempo
                isCanceled = false; // reanudar tiempo

                // For example, a pause with 5,400 ms left makes continue start a 5,400 ms timer.
                long millisInFuture = timeRemaining;
                long countDownInterval = 100; // 100ms = 0.1s

                new CountDownTimer(millisInFuture, countDownInterval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // With duration 20 the divisor is 200, so 5,400 ms left gives progress
                            // 27 and 20,000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }else{
                            // Only continue starts counting again, by creating a new timer
                            // instance.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                //VOZ
                boolean voiceue = sharedPref.getBoolean("voz", true);
                if (voiceue == true) {
                    String message = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(message);
                }
                //FIN VOZ

            }
        });

        //PAUSAR ACTIVIDA
        ImageView stopButton = view.findViewById(R.id.pausa);
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                //VOZ
                boolean voiceue = sharedPref.getBoolean("voz", true);
                if (voiceue == true) {
                    String message = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(message);
                }
                //FIN VOZ

                isPaused = true;
            }
        });

        //IZQUIERDA
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised before the swap so the old timer stops on its next tick.
                isPaused = true;
                isCanceled = true;

                //VOZ
                boolean voiceue = sharedPref.getBoolean("voz", true);
                if (voiceue == true) {
                    // The announcement is the pausa string directly followed by this exercise's
                    // name.
                    String message = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(message);
                }
                //FIN VOZ

                // Cargar otro fragmento
                loadFragment(new P15());
            }
        });

        //DERECHA: último ejercicio, sin siguiente
        ImageView right = view.findViewById(R.id.right);
        // GONE also removes the arrow's space from the layout; MFinal is reached only when the
        // countdown completes.
        right.setVisibility(View.GONE);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar empties toward the opposite edge.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        //COMIENZO DEL EJERCICIO

        //VOZ
        ttsManager = new TTSManager();
        // Set up before any listener can run, so every handler can queue speech.
        ttsManager.init(getContext());
        //FIN - VOZ

        long millisInFuture = duration * 1000;
        long countDownInterval = 100; // 0.1 second


        new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }else{
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    /**
     * Restarts the GIF only; after onPause the timer waits for continue.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Reanudar la animación del GIF cuando el fragmento se vuelve visible
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pausar la animación del GIF cuando el fragmento ya no está visible
        gifImageView.stopAnimation();

    }

    @Override
    public void onPause() {
        super.onPause();

        // Pausar la animación del GIF y el tiempo cuando el fragmento está pausado
        gifImageView.stopAnimation();
        // The countdown stays frozen after the pause until continue is pressed.
        isPaused = true;
    }

    /**
     * At zero, this clears the bar, shows the end string in the timer label and freezes the GIF.
     * It whistles and speaks the end string if "pito" and "voz" allow (both default to true), then
     * loads MFinal in place of this screen.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();

        // Reproducir sonido de pito si está activado
        boolean whistleEnabled = sharedPref.getBoolean("pito", true);
        if (whistleEnabled) {
            SoundPool.playWhistle(getContext());
        }

        //VOZ
        boolean voiceue = sharedPref.getBoolean("voz", true);
        if (voiceue == true) {
            String message = getResources().getString(R.string.end);
            ttsManager.initQueue(message);
        }
        //FIN VOZ

        // Cargar el fragmento final
        loadFragment(new MFinal());
    }


    /**
     * Replaces the content of content_main with no back-stack entry; the commit is scheduled, not
     * applied immediately.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
