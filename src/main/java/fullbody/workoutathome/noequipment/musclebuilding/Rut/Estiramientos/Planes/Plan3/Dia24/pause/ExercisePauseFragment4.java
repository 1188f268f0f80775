/*
 * Runs the rest countdown that comes before the fifth exercise of Dia24. It shows that exercise's
 * name and animated gif, and when time runs out it whistles, speaks the name and swaps in M5.
 * onCreateView reads the exercise data from Dia24's static fields, wires the buttons and starts a
 * countdown. The buttons and onPause share the isPaused and isCanceled flags, which each timer
 * checks on every tick before cancelling itself. Each tick writes timeRemaining, so the continuar
 * button can start a fresh timer from where the stopped one left off.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia24.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia24.Dia24;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia24.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia24.w.M4;

/**
 * Pause screen shown before the fourth exercise of this day; it counts down Dia24.timePause
 * seconds, then opens M4.
 */
public class ExercisePauseFragment4 extends Fragment {
    /**
     * Created in onCreateView. Every spoken prompt goes through initQueue, and only when the "voz"
     * preference is true, which is its default.
     */
    private TTSManager ttsManager = null;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Pause length in seconds, parsed from Dia24.timePause. It sets both the total timer length
     * and the scale of the progress bar.
     */
    private int duration;
    private boolean isPaused = false; // Variable de estado para indicar si el CountDownTimer está en pausa
    /**
     * Set by the left and right buttons so the running timer stops itself on its next tick after
     * the fragment has been replaced; continuar clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick of either timer; continuar starts its new timer from
     * this value.
     */
    private long timeRemaining = 0;


    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Name of the previous exercise (Dia24.ejercicio03), spoken when the left button goes back to
     * M3.
     */
    String ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name =   Dia24.ejercicio03;

        ejercicioName =   Dia24.ejercicio04;
        ejercicioDesc =   Dia24.desc04;
        ejercicioGif =    Dia24.gif04;
        ejercicioVideo =   Dia24.video04;

        TextView tv_titulo = rootView.findViewById(R.id.titulo);
        tv_titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide fills the GifImageView. Its animation is then started and stopped by onStart,
        // onStop, onPause and the buttons.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer4 = rootView.findViewById(R.id.ejer4);
        ejer4.setImageResource(R.drawable.ic_ejercicios);
        ejer4.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Layout params are in pixels, so this is 100 px whatever the screen density.
        ejer4.getLayoutParams().height = 100;

        // Local copies that the info click listener captures.
        String titulo = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown. Only continuar resumes it.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                startActivity(intent);
            }
        });

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timePause is not a plain integer.
        duration = Integer.parseInt(Dia24.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total length in ms; for example, a timePause of "15" gives 15000.
        int tiempo = (duration * 1000);

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The running timer does not stop at once. It cancels itself at its next tick,
                // leaving timeRemaining at the last value shown.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });


        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                // Setting both flags makes the running timer cancel on its next tick instead of
                // counting on after M3 has replaced this screen.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                loadFragment(new M3());

            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                // Stops the timer the same way as the left button, but skips the rest of the pause
                // and opens M4 at once, announcing the fourth exercise.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                loadFragment(new M4());

            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();

                // Both flags must be cleared before the new timer starts, or its first tick would
                // cancel it.
                isPaused = false;
                isCanceled = false;

                // A new timer is needed because the old one cancelled itself. This one runs from
                // timeRemaining with the same 100 ms step.
                CountDownTimer continueTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Verificar si el CountDownTimer ha sido cancelado
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        // Integer division floors the seconds, so 4999 ms shows "4".
                        String sVal = String.valueOf(millisUntilFinished / 1000);
                        textView.setText(sVal);
                        // duration * 10 is the total ms divided by 100, so progress runs from 100
                        // down to 0. With duration 15, 7500 ms left gives 7500 / 150 = 50.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        // Ends without the whistle or spoken name that the first timer gives.
                        loadFragment(new M4());
                    }
                };

                continueTimer.start();
            }
        });


        // Starts as soon as the view is created, before onStart runs.
        new CountDownTimer(tiempo, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Verificar si el CountDownTimer ha sido cancelado
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }
                String sVal = String.valueOf(millisUntilFinished / 1000);
                textView.setText(sVal);
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished;
            }

            @Override
            public void onFinish() {

                // The "pito" preference, true by default, decides whether the whistle plays.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Clears the bar, since the last tick may have left it above zero.
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        }.start();


        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif resumes here. The countdown stays stopped until continuar is pressed.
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
        // Leaving the screen, for example for DetailActCls, stops the countdown at its next tick.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into R.id.content_main of the host activity. It relies on
     * getActivity(), so it only works while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
