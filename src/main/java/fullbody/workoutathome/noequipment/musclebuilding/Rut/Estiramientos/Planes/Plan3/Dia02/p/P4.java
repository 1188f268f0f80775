/*
 * Shows a rest countdown before the exercise that Dia02 keeps in its 04 fields, then moves on to
 * M4. onCreateView reads that exercise's name, description, gif and video from Dia02's static
 * fields, wires the buttons and starts a timer of Dia02.timePause seconds. When it finishes, the
 * timer whistles, speaks the name and swaps in M4. The pause, info, left and right handlers stop
 * the countdown only through the shared isPaused and isCanceled flags, which each 100 ms tick
 * checks before calling cancel(). The continue button starts a fresh timer from timeRemaining, the
 * value the last running tick stored.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia02.Dia02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia02.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia02.w.M4;

public class P4 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Rest length in seconds, parsed from Dia02.timePause; it sets the first timer's total and is
     * the divisor for the progress value.
     */
    private int duration;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Name of the exercise behind the left button, spoken when the user jumps back to M3.
     */
    String  ejercicio0Name;
    private TTSManager ttsManager = null;

    /**
     * Read by every tick of either timer; once true, the next tick calls cancel(), so a pause
     * takes hold within about 100 ms.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, so the running timer stops ticking while this
     * fragment is being replaced.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last running tick; continue builds its new timer from this, so it
     * stays at zero until the first tick has run.
     */
    private long timeRemaining = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia02.ejercicio03;
        ejercicioName = Dia02.ejercicio04;
        ejercicioDesc = Dia02.desc04;
        ejercicioGif = Dia02.gif04;
        ejercicioVideo = Dia02.video04;

        TextView nombre=rootView.findViewById(R.id.titulo);
        nombre.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageEjercicio = rootView.findViewById(R.id.ejer4);
        imageEjercicio.setImageResource(R.drawable.ic_ejercicios);
        imageEjercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = imageEjercicio.getLayoutParams();
        // Sets the icon height to 100 pixels on its existing layout params object.
        params.height = 100;


        // Final copies let the info listener send the values held when the view was created.
        final String titu=ejercicioName;
        final String des=ejercicioDesc;
        final String g=ejercicioGif;
        final String v=ejercicioVideo;

        LinearLayout infor=rootView.findViewById(R.id.info);
        infor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Stop the gif animation
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown; it resumes only through the
                // continue button.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });
        TextView txtPausa = rootView.findViewById(R.id.textPausa);
        txtPausa.setText(R.string.preparate);

        // Initializing the preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException if timePause is not a whole number; with "30" the
        // first timer runs 30000 ms.
        duration = Integer.parseInt(Dia02.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the bar so it drains the other way as progress falls.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // duration * 1000 is an int product widened to long, e.g. 30 gives 30000.
        final long TOTAL_TIME = duration * 1000;

        ImageView imageViewPause = rootView.findViewById(R.id.pausa);

        imageViewPause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Stop the gif animation
                gifImageView.stopAnimation();
                // The flag alone stops the countdown: the next tick sees it and cancels, so
                // timeRemaining keeps the last value shown.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        // Replace fragment by M3
        ImageView imageViewLeft = rootView.findViewById(R.id.left);
        imageViewLeft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Stop the timer
                isPaused = true;
                // isCanceled stops the current timer from ticking on to its finish, which would
                // load M4 over M3.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                // Replace fragment by M3
                loadFragment(new M3());
            }
        });

        // Replace fragment by M4
        ImageView imageViewRight = rootView.findViewById(R.id.right);
        imageViewRight.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Stop the timer
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Replace fragment
                loadFragment(new M4());
            }
        });

        // Resume the countdown, then replace fragment by M4
        ImageView imageViewSiguiente = rootView.findViewById(R.id.continuar);
        imageViewSiguiente.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                // Start the timer again
                // Restart the gif animation
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A new timer is needed because the paused one has cancelled itself; with 12400 ms
                // left it shows 12 and counts on. Its finish only loads M4, without the whistle
                // and spoken name of the first timer.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                        // Integer division truncates, so 29950 ms shows 29.
                        long tiempoRestante = millisUntilFinished / 1000;
                        textView.setText(String.valueOf(tiempoRestante));

                        // Remaining time in hundredths of the total: with duration 30, 15000 ms
                        // gives 15000 / 300 = 50, and the start gives 100.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                        }else{
                            cancel(); // Cancel the timer here
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M4());
                    }
                }.start();

            }
        });


        // Création et démarrage du CountDownTimer
        new CountDownTimer(TOTAL_TIME, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Same check as the resumed timer; both timers share the flags and timeRemaining.
                if (!isPaused && !isCanceled) {
                    long tiempoRestante = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(tiempoRestante));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }else{
                    cancel(); // Cancel the timer here
                }
            }

            @Override
            public void onFinish() {
                // Whistle and voice default to on when their preference keys are absent.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Empties the bar before the screen is replaced.
                progressBar.setProgress(0);
                loadFragment(new M4());
            }

        }.start();
        return rootView;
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
        // Leaving the screen, e.g. for the detail activity, pauses the countdown; onStart restarts
        // only the gif, so continue is needed to resume.
        isPaused = true;
    }

    // method to load fragment
    public void loadFragment(Fragment fragment) {
        // getActivity() is used directly, so this works only while the fragment is attached; the
        // new fragment replaces whatever sits in content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit(); // save the changes
    }
}
