/*
 * Runs the first timed exercise of a stretching day. It reads exercise 1's title, description, GIF
 * and video, plus exercise 2's name, from static fields on Dia15, and starts a countdown of
 * Dia15.timeSerie seconds as soon as the view is built. The click handlers and the running timer
 * coordinate only through isPaused, isCanceled and timeRemaining. A handler sets a flag, and the
 * timer cancels itself on its next 100 ms tick. Continue builds a new timer from the saved
 * remaining time. Finishing the countdown, or pressing the right arrow, replaces this screen in
 * content_main with P2. The left arrow only pauses.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia15.w;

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

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia15.Dia15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia15.p.P2;

public class M1 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused. Continue restarts from this value,
     * which is 0 until the first tick.
     */
    private long timeRemaining = 0;
    String ejercicio;
    String desc;
    String gif;
    String video;
    /**
     * Filled from Dia15 in onCreateView. It is spoken only when the screen moves on to P2.
     */
    String ejercicioNext;



    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        ejercicio = Dia15.ejercicio01;
        desc = Dia15.desc01;
        gif = Dia15.gif01;
        video = Dia15.video01;
        ejercicioNext = Dia15.ejercicio02;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);


        // Locals captured by the info listener below, so that it sends the values read at
        // inflation time.
        String titulo2 = ejercicio;
        String desc2 = desc;
        String gif2 = gif;
        String video2 = video;

        // The height is written through the existing params before the first layout, so the change
        // applies without a relayout call.
        ImageView info = view.findViewById(R.id.ejer1);
        info.setImageResource(R.drawable.ic_tool_8);
        ((ImageView) view.findViewById(R.id.ejer1)).getLayoutParams().height = 100;
        ((ImageView) view.findViewById(R.id.ejer1)).getLayoutParams().height = 100;
        LinearLayout linear = view.findViewById(R.id.info);
        linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Viewing details pauses the countdown. Nothing resumes it automatically; continue
                // must be pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo2);
                intent.putExtra("desc", desc2);
                intent.putExtra("gif", gif2);
                intent.putExtra("video", video2);
                startActivity(intent);
            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Whole seconds. A non-numeric timeSerie throws NumberFormatException here, and no view is
        // returned.
        duration = Integer.parseInt(Dia15.timeSerie);

        // Agrega lógica para los botones de continuar, pausa, izquierda y derecha
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the saved remainder rather than the full duration. The previous
                // timer stopped itself once it saw the pause flag.
                long timeRemaining2 = timeRemaining;

                new CountDownTimer(timeRemaining2, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Converts the time left to 0 to 100. With duration 20, 20000 ms gives
                            // 20000 / 200 = 100, and 5000 ms gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // This is how a pause or navigation takes effect, up to one tick after
                            // the flag changes.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // A voz preference that has never been stored counts as enabled.
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }
                // isCanceled stays false here. Either flag is enough for the next tick to cancel
                // the timer.
                isPaused = true;
            }
        });

        ImageView izquierda = view.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As the first exercise, the left arrow has no earlier screen to load. It does
                // exactly what the pause button does.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }
                isPaused = true;
            }
        });

        ImageView derecha = view.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags stop the running timer on its next tick, before this fragment is
                // replaced by P2.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.pausa);
                    String textToSpeak2 = ejercicioNext;
                    ttsManager.initQueue(textToSpeak + textToSpeak2);
                }
                Fragment exercisePauseFragment = new P2();
                loadFragment(exercisePauseFragment);

            }
        });

        // The progress bar and timer text are assigned before the first timer starts, because
        // onTick writes to both.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Created after the listeners are attached, which is fine because the handlers read the
        // field only when a click arrives.
        ttsManager.init(getContext());

        long timeRemaining2 = duration * 1000;

        // The full duration in milliseconds. For example, 20 seconds becomes 20000.
        new CountDownTimer(timeRemaining2, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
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

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF animation restarts. The countdown resumes only through continue.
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
        // Leaving the screen pauses the countdown through the shared flag.
        isPaused = true;
    }

    /**
     * Runs at zero. It empties the bar, whistles if pito is on (default true), speaks the pause
     * phrase with the next exercise, then loads P2.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String textToSpeak = getResources().getString(R.string.pausa);
            String textToSpeak2 = ejercicioNext;
            ttsManager.initQueue(textToSpeak + textToSpeak2);
        }

        Fragment exercisePauseFragment = new P2();
        loadFragment(exercisePauseFragment);
    }

    /**
     * Swaps content_main to the given fragment, which ends this screen. getActivity() must be
     * non-null, so the fragment has to be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
