/*
 * Runs the timed rest screen that leads into the fourth exercise of the Ent05 routine, reading the
 * third exercise's name and the fourth exercise's name, description, GIF and video from static
 * fields of Ent05Activity. onCreateView lays out the screen, attaches the button listeners and
 * starts a countdown of timePause seconds that refreshes a seconds label and a progress bar. The
 * flags isPaused and isCanceled and the field timeRemaining tie the listeners, the lifecycle
 * callbacks and the timers together: a set flag makes a running timer cancel itself on its next
 * tick, and the continue button starts another timer from the stored remaining time. Leaving
 * always goes through loadFragment, back to M3 or forward to M4.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent05.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent05.w.M4;

public class P4 extends Fragment {

    /**
     * Rest time in whole seconds from Ent05Activity.timePause; because the progress formula
     * divides by it, it has to be greater than zero.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Remaining milliseconds recorded by the last active tick; continue resumes from here, and the
     * value is 0 if no active tick has happened.
     */
    private long timeRemaining = 0;
    /**
     * Raised by the pause, info, left and right buttons and by onPause; each running timer reads
     * it on every tick and cancels itself when it is raised.
     */
    private boolean isPaused = false;
    /**
     * Raised only when navigating away with the left or right button so no timer keeps running
     * after replacement; continue lowers it.
     */
    private boolean isCanceled = false;
    private GifImageView gifImageView;
    /**
     * The exercise before this pause, used only as the spoken text when going back with the left
     * button.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These static values must already be set by the activity; index 03 is the exercise just
        // finished and 04 the one coming up.
        ejercicio0Name = Ent05Activity.ejercicio03;
        ejercicioName = Ent05Activity.ejercicio04;
        ejercicioDesc = Ent05Activity.desc04;
        ejercicioGif = Ent05Activity.gif04;
        ejercicioVideo = Ent05Activity.video04;

        TextView titleView = root.findViewById(R.id.titulo);
        titleView.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Highlights the fourth step indicator as current with the exercise icon, a dark red tint
        // and a fixed 100 pixel height.
        ImageView ejer0 = root.findViewById(R.id.ejer4);
        ejer0.setImageResource(R.drawable.ic_ejercicios);

        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        ejer0.setColorFilter(color, PorterDuff.Mode.SRC_IN);

        ejer0.getLayoutParams().height = 100;

        final String title = ejercicioName;
        final String description = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout linearLayout = root.findViewById(R.id.info);
        // Viewing details pauses the countdown too, so the user has to press continue after coming
        // back.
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

        // A non-numeric timePause makes this throw NumberFormatException.
        duration = Integer.parseInt(Ent05Activity.timePause);

        progressBar = root.findViewById(R.id.progressBar);
        // The half-turn rotation draws the bar mirrored, so it empties toward the opposite end as
        // the rest runs down.
        progressBar.setRotation(180);

        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Set up once and shared by every spoken message here; nothing is spoken when the "voz"
        // preference, true by default, is off.
        ttsManager.init(getContext());

        // Computed in int then widened to long, e.g. 45 seconds becomes 45000 ms.
        long timerDuration = duration * 1000; // Duración total en milisegundos
        long interval = 100; // Intervalo de tiempo entre cada actualización

        // Manejar El boton Pausa
        ImageView continuar = root.findViewById(R.id.pausa);
        // This only raises the flag; the running timer notices it on its next tick, within about
        // 100 ms, and cancels itself.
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

                // Both flags go up before the new fragment is loaded so the current timer stops on
                // its next tick rather than running on.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                // Going back opens M3, the exercise done just before this rest.
                Fragment selectedFragment = new M3();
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

                // Jumps straight to M4 without waiting for the countdown to end.
                Fragment selectedFragment = new M4();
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

                // Creates another timer from timeRemaining, e.g. pausing at 8700 ms left resumes
                // an 8700 ms countdown with 100 ms ticks.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        // The seconds label drops the fraction, so 8700 ms left shows 8.
                        if (!isPaused && !isCanceled) {
                            // Actualizar el tiempo de cuenta regresiva en el TextView
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualizar el progreso en el ProgressBar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // The value set here is the remaining share of the rest from 100 to 0:
                            // for a 45 second rest, 22500 ms left gives 22500 / 450 = 50.
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;

                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {

                        // Ending after a resume goes on to M4 without the whistle or the spoken
                        // exercise name that the first timer gives.
                        Fragment selectedFragment = new M4();
                        loadFragment(selectedFragment);
                    }
                }.start();

            }
        });

        // Crear y configurar el temporizador de cuenta regresiva
        new CountDownTimer(timerDuration, interval) {
            @Override
            public void onTick(long millisUntilFinished) {

                // Once a flag cancels this timer it is not restarted; only the continue button
                // begins counting again with a new timer.
                if (!isPaused && !isCanceled) {
                    // Actualizar el tiempo de cuenta regresiva en el TextView
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualizar el progreso en el ProgressBar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // For duration 45, 44900 ms left gives 44900 / 450 = 99, so the bar begins
                    // almost full and runs down to 0.
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;

                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                // Both the whistle ("pito") and the spoken name of the next exercise stay on
                // unless switched off in the default preferences.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Actualizar el progreso en el ProgressBar al finalizar el temporizador
                progressBar.setProgress(0);

                // When the rest runs out, M4 takes over with the exercise just announced.
                Fragment selectedFragment = new M4();
                loadFragment(selectedFragment);

            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The GIF runs only while the fragment is started; onStop and onPause stop it.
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
        // Raising the flag pauses the countdown as the screen loses focus; nothing clears it on
        // return except the continue button.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment){
        // Needs the fragment to be attached, since it uses the hosting activity's support fragment
        // manager.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The replacement removes this fragment from content_main and is not put on the back
        // stack.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
