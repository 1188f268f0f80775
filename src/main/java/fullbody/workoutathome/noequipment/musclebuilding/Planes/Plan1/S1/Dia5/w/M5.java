/*
 * Runs one timed exercise screen: it reads the ejercicio05 title, description, GIF and video from
 * static fields of Dia05ActTime and counts down timeSerie seconds on a text view and a reversed
 * progress bar. The pause button, the info panel and onPause set isPaused, and the running timer
 * cancels itself on its next tick, leaving the last value in timeRemaining. Continuar starts a new
 * timer from that value. When the countdown ends, or left or right is pressed, spoken and whistle
 * cues follow the preferences and loadFragment swaps in P5 or P6.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia5.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia5.Dia05ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia5.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia5.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M5 extends Fragment {


    /**
     * Copied from Dia05ActTime when the view is built; ejercicioNext is the name spoken when
     * moving on to P6.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Every timer's onTick reads both flags, and if either is true it cancels itself, so setting a
     * flag is how pausing and leaving stop a countdown without keeping a reference to the timer.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Milliseconds left at the last unpaused tick, and the only countdown state kept across a
     * pause.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia05ActTime.ejercicio05;
        desc = Dia05ActTime.desc05;
        gif = Dia05ActTime.gif05;
        video = Dia05ActTime.video05;
        ejercicioNext = Dia05ActTime.ejercicio06;

        TextView position = view.findViewById(R.id.titulo);
        position.setText(ejercicio);


        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final locals so the anonymous info listener can capture the exercise data as it is at
        // view creation.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        //imagen
        ImageView imagen = view.findViewById(R.id.ejer5);
        imagen.setImageResource(R.drawable.ic_tool_8);
        // Establecer el tamaño deseado en píxeles
        ViewGroup.LayoutParams params = imagen.getLayoutParams();
        // Edits the existing LayoutParams in place before the first layout pass, giving the icon a
        // height of 100 pixels.
        params.height = 100; // Establecer el tamaño deseado en píxeles

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen also pauses the countdown, which stays paused until
                // continuar is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie is whole seconds; a non-numeric string makes parseInt throw, and it must be
        // positive because progress divides by duration * 10.
        duration = Integer.parseInt(Dia05ActTime.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.startAnimation();

                // Both flags are cleared before the new timer starts so it does not cancel itself
                // on its first tick; paused at 12,400 ms, the new timer counts down from 12,400.
                isPaused = false;
                isCanceled = false;

                // Resume the countdown timer from the saved timeRemaining value
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of the set still left: with duration 30, 15,000 ms
                            // remaining gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Update the timeRemaining variable
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancel the countdown if paused or canceled
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String nextWord = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(nextWord);
                }
            }
        });


        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Pause the countdown timer
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String nextWord = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(nextWord);
                }
                // Only the flag changes; the timer stops on its next tick, and timeRemaining keeps
                // the last value shown.
                isPaused = true;
            }
        });


        // Botón 'left'
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set before navigating so the abandoned timer cancels itself on
                // its next tick instead of running on to onCountdownFinish.
                isCanceled = true; // Cancelar el countdown
                if (sharedPref.getBoolean("voz", true)) {
                    String nextWord = getResources().getString(R.string.pausa);
                    // Left announces this exercise's own name while returning to P5; right
                    // announces ejercicioNext.
                    String nextEjercicio = ejercicio;
                    ttsManager.initQueue(nextWord + nextEjercicio);
                }
                Fragment nextFragment = new P5();
                loadFragment(nextFragment);
            }
        });

        // Botón 'right'
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true; // Cancelar el countdown
                if (sharedPref.getBoolean("voz", true)) {
                    String nextWord = getResources().getString(R.string.pausa);
                    String nextEjercicio = ejercicioNext;
                    ttsManager.initQueue(nextWord + nextEjercicio);
                }
                // Same destination as onCountdownFinish, so skipping ahead and finishing the set
                // both lead to P6.
                Fragment nextFragment = new P6();
                loadFragment(nextFragment);
            }
        });


        // Rotated 180 degrees, so as progress falls from 100 to 0 the fill shrinks toward the
        // opposite end.
        progressBar = view.findViewById(R.id.progressBar);
        // Rotar la ProgressBar 180 grados
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Created before the view is returned, so ttsManager is set before any click listener
        // above can run.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // First timer for the full set: duration seconds as milliseconds with a 100 ms tick, e.g.
        // timeSerie "30" gives 30,000 ms.
        new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Update the timeRemaining variable
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Cancel the countdown if paused or canceled
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    // Método para manejar el ciclo de vida
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF each time the fragment becomes visible; the countdown resumes only
        // through continuar.
        gifImageView.startAnimation();

        // Reanuda la reproducción del GIF aquí
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();

        // Detiene la reproducción del GIF aquí
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground pauses the countdown as well, so after coming back from
        // DetailActCls the user must press continuar.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Forces zero because the last tick can leave a positive value, e.g. with duration 1 a
        // tick at 100 ms shows 10.
        progressBar.setProgress(0);
        // The pito and voz preferences both default to true, so whistle and voice play unless
        // turned off.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String nextWord = getResources().getString(R.string.pausa);
            String nextEjercicio = ejercicioNext;
            ttsManager.initQueue(nextWord + nextEjercicio);
        }

        Fragment nextFragment = new P6();
        loadFragment(nextFragment);

    }

    public void loadFragment(Fragment fragment) {
        // Replaces the content_main container with the given fragment; getActivity() must be
        // non-null, so the fragment has to be attached, and with no back-stack entry Back does not
        // return here.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
