/*
 * Runs one timed exercise screen. It fills a shared layout with the name and animated GIF from the
 * Dia02ActTime static fields numbered 13, then counts down timeSerie seconds, updating a seconds
 * label and a progress bar every 100 ms. The isPaused and isCanceled flags are shared by the
 * button listeners, the lifecycle callbacks and each running timer, and a timer cancels itself on
 * a tick where either flag is set. timeRemaining keeps the last ticked value so the continue
 * button can start a fresh timer from there. When the countdown ends, the screen whistles and
 * speaks according to the "pito" and "voz" preferences and then swaps in P14; the left arrow swaps
 * in P13 at once and the right arrow swaps in P14.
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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia2.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia2.pause.P14;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M13 extends Fragment {

    private GifImageView gifImageView;
    /**
     * Series length in seconds, parsed from Dia02ActTime.timeSerie; it is also the divisor that
     * scales the remaining milliseconds to a 0 to 100 progress value.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause button, the info panel, both arrows and onPause. A running timer that sees
     * it cancels itself on its next tick, and only the continue button clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons before the fragment is replaced. It blocks ticks just as
     * isPaused does, and continue clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; the continue button uses it as the length of
     * the new timer it starts.
     */
    private long timeRemaining = 0;
    String ejercicio;
    String desc;
    String gif;
    String video;
    /**
     * Name of the following exercise, spoken after the pausa string when the countdown ends or the
     * right arrow is pressed.
     */
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Reads this screen's data from the static fields numbered 13, plus the name numbered 14
        // so the next exercise can be announced.
        ejercicio = Dia02ActTime.ejercicio13;
        desc = Dia02ActTime.desc13;
        gif =  Dia02ActTime.gif13;
        video = Dia02ActTime.video13;
        ejercicioNext = Dia02ActTime.ejercicio14;

        TextView getTitu = view.findViewById(R.id.titulo);
        getTitu.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF from the gif string into the view; after that, the listeners and
        // lifecycle methods start and stop its animation.
        Glide.with(this).load(gif).into(gifImageView);

        // Local copies for the info listener to capture, holding the values as they were when the
        // view was created.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView image13 = view.findViewById(R.id.ejer13);
        image13.setImageResource(R.drawable.ic_tool_8);
        // The height is set before the first layout pass so that it takes effect then;
        // LayoutParams heights are in pixels.
        image13.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                gifImageView.stopAnimation(); // detener gif
                // Stops the countdown while the detail screen is open; on return it stays stopped
                // until continue is pressed.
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
        // Integer.parseInt throws NumberFormatException if timeSerie is not a whole number, which
        // would abort view creation.
        duration = Integer.parseInt(Dia02ActTime.timeSerie);

        //CONTINUAR ACTIVIDAD
        ImageView continuarButton = view.findViewById(R.id.continuar);
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation(); // animar gif
                isPaused = false; // reanudar tiempo
                isCanceled = false; // reanudar tiempo

                // Resumes from the last ticked value, not the full duration; for example, a pause
                // at 12,345 ms left restarts with a 12,345 ms timer.
                long millisInFuture = timeRemaining;
                long countDownInterval = 100; // 100ms = 0.1s

                new CountDownTimer(millisInFuture, countDownInterval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Remaining time as a percentage of the series. With duration 30 the
                            // divisor is 300, so 12,345 ms left gives 41 and 30,000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }else{
                            // Stops this timer instance so a paused screen or one being left no
                            // longer drives the views; continue creates a new timer instead of
                            // restarting this one.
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
                // Both flags are set before the fragment is replaced, so the timer still running
                // cancels itself on its next tick.
                isPaused = true;
                isCanceled = true;

                //VOZ
                boolean voiceue = sharedPref.getBoolean("voz", true);
                if (voiceue == true) {
                    // The spoken text is the pausa string followed directly by the current
                    // exercise name, with no separator added.
                    String message = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(message);
                }
                //FIN VOZ

                // Cargar otro fragmento
                loadFragment(new P13());
            }
        });

        //DERECHA
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                //VOZ
                boolean voiceue = sharedPref.getBoolean("voz", true);
                if (voiceue == true) {
                    String message = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(message);
                }
                //FIN VOZ

                //AVANCARA PROXIMO EJERCICIO
                loadFragment(new P14());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // A 180 degree rotation draws the bar from the opposite side, so it shrinks toward the
        // other edge as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        //COMIENZO DEL EJERCICIO

        //VOZ
        ttsManager = new TTSManager();
        // Created here, before any button can be clicked, so every listener and onCountdownFinish
        // has an instance to queue speech on.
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
     * Restarts only the GIF. After onPause the countdown stays frozen until continue is pressed.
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
        // Freezes the countdown when the screen leaves the foreground; no resume callback here
        // clears the flag.
        isPaused = true;
    }

    /**
     * Reached when a countdown hits zero. It empties the bar, whistles and announces the next
     * exercise per the "pito" and "voz" preferences (both default to true), then moves on to P14.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        // Reproducir sonido de pito si está activado
        boolean whistleEnabled = sharedPref.getBoolean("pito", true);
        if (whistleEnabled) {
            SoundPool.playWhistle(getContext());
        }

        //VOZ
        boolean voiceue = sharedPref.getBoolean("voz", true);
        if (voiceue == true) {
            String message = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(message);
        }
        //FIN VOZ

        // Cargar el siguiente fragmento
        loadFragment(new P14());
    }


    /**
     * Replaces whatever is in the activity's content_main container without adding to the back
     * stack, so Back does not return to this screen; commit schedules the change instead of
     * running it at once.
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
