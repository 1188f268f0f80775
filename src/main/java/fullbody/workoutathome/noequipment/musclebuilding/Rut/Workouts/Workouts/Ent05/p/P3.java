/*
 * Runs the timed rest screen that leads into the third exercise of the Ent05 routine. It reads the
 * previous exercise's name and the next exercise's name, description, GIF and video from static
 * fields of Ent05Activity. onCreateView builds the screen, wires its buttons and starts a
 * countdown of timePause seconds whose ticks update the seconds label and the progress bar. The
 * listeners, the lifecycle callbacks and the timers share isPaused, isCanceled and timeRemaining:
 * a set flag makes a running timer cancel itself on its next tick, and the continue button starts
 * a new timer from the last recorded remaining time. Every way out replaces this fragment through
 * loadFragment, going back to M2 or forward to M3.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent05.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent05.Ent05Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent05.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent05.w.M3;

public class P3 extends Fragment {

    /**
     * Pause length in whole seconds, parsed from Ent05Activity.timePause; it is also the divisor
     * that turns remaining milliseconds into progress, so it must be above zero.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Milliseconds left as of the last tick that ran while active; the continue button restarts
     * counting from this value, which is still 0 if no such tick has run yet.
     */
    private long timeRemaining = 0;
    /**
     * Set by the pause, info and navigation buttons and by onPause; each timer checks it on every
     * tick and cancels itself while it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, so that no timer keeps ticking once the fragment is
     * being replaced; the continue button clears it again.
     */
    private boolean isCanceled = false;
    private GifImageView gifImageView;
    /**
     * Name of the exercise before this pause, used only as the spoken text when the left button
     * goes back.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The values come from the activity's static fields, so they must be filled before this
        // fragment is created; index 02 is the exercise just done and 03 the one this pause leads
        // into.
        ejercicio0Name = Ent05Activity.ejercicio02;
        ejercicioName = Ent05Activity.ejercicio03;
        ejercicioDesc = Ent05Activity.desc03;
        ejercicioGif = Ent05Activity.gif03;
        ejercicioVideo = Ent05Activity.video03;

        TextView titleView = root.findViewById(R.id.titulo);
        titleView.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Marks the third step indicator as the current step by giving it the exercise icon, a
        // dark red tint and a fixed height of 100 pixels.
        ImageView ejer0 = root.findViewById(R.id.ejer3);
        ejer0.setImageResource(R.drawable.ic_ejercicios);

        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        ejer0.setColorFilter(color, PorterDuff.Mode.SRC_IN);

        ejer0.getLayoutParams().height = 100;

        final String title = ejercicioName;
        final String description = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout linearLayout = root.findViewById(R.id.info);
        // Opening the details screen also pauses the countdown, so after coming back the user must
        // press continue to resume it.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textView2 = root.findViewById(R.id.textPausa);
        textView2.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timePause is not a whole number.
        duration = Integer.parseInt(Ent05Activity.timePause);

        progressBar = root.findViewById(R.id.progressBar);
        // Turned half a turn so the bar is drawn mirrored and drains toward the opposite end as
        // time runs out.
        progressBar.setRotation(180);

        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Created once here and reused for every spoken message in this fragment; the "voz"
        // preference, true by default, decides whether anything is spoken.
        ttsManager.init(getContext());

        // The product is computed in int and then widened to long, e.g. a 30 second pause gives
        // 30000 ms.
        long timerDuration = duration * 1000; // Duración total en milisegundos
        long interval = 100; // Intervalo de tiempo entre cada actualización

        // Manejar El boton Pausa
        ImageView continuar = root.findViewById(R.id.pausa);
        // Pausing does not stop the timer directly; it only sets the flag, and the running timer
        // cancels itself on its next tick, about 100 ms later at most.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

            }
        });

        // Manejar El boton Izquierdo
        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are set before the replacement so the running timer stops on its next
                // tick instead of carrying on after navigation.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                // Going back leads to M2, the screen of the exercise before this pause.
                Fragment selectedFragment = new M2();
                loadFragment(selectedFragment);

            }
        });

        // Manejar El boton Derecho
        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Skips the rest of the countdown and goes straight to M3.
                Fragment selectedFragment = new M3();
                loadFragment(selectedFragment);

            }
        });

        // Manejar El boton para continuar
        ImageView continuar2 = root.findViewById(R.id.continuar);
        continuar2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Starts a new timer from timeRemaining, e.g. pausing with 12400 ms left resumes
                // with a 12400 ms countdown ticking every 100 ms.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        // The label shows whole seconds rounded down, so 12400 ms left displays as
                        // 12.
                        if (!isPaused && !isCanceled) {
                            // Actualizar el tiempo de cuenta regresiva en el TextView
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualizar el progreso en el ProgressBar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // The value set here is the remaining time as a share of the full
                            // pause from 100 down to 0: with a 30 second pause, 15000 ms left
                            // gives 15000 / 300 = 50.
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;

                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {

                        // Unlike the first timer, finishing after a resume moves on to M3 without
                        // the whistle or the spoken exercise name.
                        Fragment selectedFragment = new M3();
                        loadFragment(selectedFragment);
                    }
                }.start();

            }
        });

        // Crear y configurar el temporizador de cuenta regresiva
        new CountDownTimer(timerDuration, interval) {
            @Override
            public void onTick(long millisUntilFinished) {

                // A set flag cancels this timer for good; it is never restarted, and only the
                // continue button starts counting again with a new timer.
                if (!isPaused && !isCanceled) {
                    // Actualizar el tiempo de cuenta regresiva en el TextView
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualizar el progreso en el ProgressBar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // With duration 30, 29900 ms left gives 29900 / 300 = 99, so the bar starts
                    // near full and falls to 0.
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;

                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                // The whistle ("pito") and the spoken name of the coming exercise are both on
                // unless turned off in the default preferences.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Actualizar el progreso en el ProgressBar al finalizar el temporizador
                progressBar.setProgress(0);

                // Reaching zero hands over to M3, the exercise this pause announced.
                Fragment selectedFragment = new M3();
                loadFragment(selectedFragment);

            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The GIF animates only while the fragment is started; onStop and onPause halt it again.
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
        // Leaving the screen also pauses the countdown, and since no onResume clears the flag, the
        // user must press continue on return.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment){
        // The fragment must still be attached when this runs, because the transaction goes through
        // its activity's fragment manager.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Replacing the content of content_main removes this fragment; the transaction is not
        // added to the back stack.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
