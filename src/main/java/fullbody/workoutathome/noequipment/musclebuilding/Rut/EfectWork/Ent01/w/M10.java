/*
 * Runs the exercise screen for ejercicio10, desc10, gif10 and video10 from Ent01Act, counting down
 * Ent01Act.timeSerie seconds from the moment the view is built. Every timer and click handler
 * shares the isPaused and isCanceled flags. A running timer cancels itself on the tick after
 * either is set, and timeRemaining keeps the last tick so continuar can start a new timer from
 * there. The left arrow moves to P10 and the right arrow moves to P11, and P11 also follows when
 * the countdown reaches its end. The "voz" and "pito" preferences decide whether moving on is
 * spoken and whistled.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent01.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent01.Ent01Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent01.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent01.p.P11;

public class M10 extends Fragment {

    /**
     * Taken from Ent01Act statics in onCreateView; ejercicioNext (ejercicio11) is what the right
     * arrow and the finish cue announce.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds per set; it sizes the first timer and divides the progress percentage, so it must be
     * above zero.
     */
    private int duration;
    /**
     * Assigned in onCreateView before the view is returned, so every click handler below finds it
     * set.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private boolean isPaused = false; // Indica si el contador está pausado
    private boolean isCanceled = false; // Indica si el contador debe ser cancelado
    private long timeRemaining = 0; // Almacena el tiempo restante en milisegundos

    /**
     * The countdown is started at the end of view creation, after the progress bar, timer text and
     * TTS are in place.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Ent01Act.ejercicio10;
        desc = Ent01Act.desc10;
        gif = Ent01Act.gif10;
        video = Ent01Act.video10;
        ejercicioNext = Ent01Act.ejercicio11;
        TextView nameEx = view.findViewById(R.id.titulo);
        nameEx.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the source named by gif into the GIF view, whose animation is driven by
        // startAnimation and stopAnimation.
        Glide.with(this).load(gif).into(gifImageView);

        // Effectively final copies for the info click listener to capture.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;
        ImageView ejer10 = view.findViewById(R.id.ejer10);
        // The height of 100 assigned next is in raw pixels, as layout params are not scaled by
        // density.
        ejer10.setImageResource(R.drawable.ic_tool_8);

        // Cambia el valor de alto
        ejer10.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Showing details pauses the exercise; the timer cancels on its next tick and only
                // continuar restarts it.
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

        // Utiliza Shared Preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timeSerie is not a plain integer.
        duration = Integer.parseInt(Ent01Act.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears both flags and runs a new timer for the timeRemaining kept at the last
                // tick. Example: paused at 8,400 ms, the new timer starts at 8,400 ms.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false; // Reinicia la variable isCanceled
                long currentTimeRemaining = timeRemaining;
                new CountDownTimer(currentTimeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Timers are never stopped from outside; each one cancels itself here on
                        // the first tick after a flag is set.
                        if (isPaused || isCanceled) {
                            cancel(); // Cancela el temporizador si está pausado o cancelado
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent left: with duration 20 and 5,000 ms remaining, 5000/200
                            // gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Almacena el tiempo restante
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The cue only plays when "voz" is true, and an unsaved key counts as true.
                if (sharedPref.getBoolean("voz", true)) {
                    String language = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(language);
                }
            }
        });


        // Only raises the flag, so counting stops within one 100 ms tick and timeRemaining holds
        // that tick.
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String language = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(language);
                }
                isPaused = true;
            }
        });

        // Goes back to P10. Both flags are raised first so the live timer cancels instead of
        // finishing and loading P11.
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    // On this arrow the cue names the current exercise, ejercicio, not
                    // ejercicioNext.
                    String EjNext = ejercicio;
                    ttsManager.initQueue(pausa + EjNext);
                }
                Fragment newFragment = new P10();
                loadFragment(newFragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raised before the switch so the live timer cancels on its next tick instead of
                // also reaching onCountdownFinish.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String EjNext = ejercicioNext;
                    ttsManager.initQueue(pausa + EjNext);
                }
                // P11 is also where onCountdownFinish leads.
                Fragment newFragment = new P11();
                loadFragment(newFragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a turn so the bar empties from the other side as progress drops toward 0.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Created before the countdown starts, so onCountdownFinish can speak through it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration*1000 gives milliseconds: "45" becomes 45,000 ms, ticking every 100 ms.
        CountDownTimer countDownTimer = new CountDownTimer(duration*1000, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel(); // Cancela el temporizador si está pausado o cancelado
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Uses the same formula as the resume timer, so the bar picks up where it was
                    // left.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Almacena el tiempo restante
                }
            }
            public void onFinish() {
                onCountdownFinish();
            }
        };
        countDownTimer.start();
        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown stays paused after onPause until continuar.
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
        // Going to the background pauses the countdown just like the pause button.
        isPaused = true;
    }

    /**
     * Only reached from a timer's onFinish. It clears the bar, whistles if "pito" (default true)
     * is set, speaks the next exercise if "voz" is set, and loads P11.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        // Cuenta regresiva llegó a 0

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String EjNext = ejercicioNext;
            // The pausa text and the next name are concatenated with no separator added here.
            ttsManager.initQueue(pausa + EjNext);
        }
        // Same destination as the right arrow.
        Fragment newFragment = new P11();
        loadFragment(newFragment);
    }


    /**
     * Swaps the content_main fragment without a back stack entry. The fragment must still be
     * attached because getActivity() is used.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
