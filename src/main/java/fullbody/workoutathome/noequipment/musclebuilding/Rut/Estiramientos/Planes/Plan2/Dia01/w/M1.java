/*
 * Runs one timed exercise screen. It reads the exercise's name, description, GIF and video from
 * Dia01's static fields, shows the GIF, and counts down Dia01.timeSerie seconds on a text view and
 * a progress bar. The pause button, the left button, the info panel and onPause all set isPaused;
 * the running timer checks that flag on each tick and cancels itself, and continuar starts a new
 * timer from the saved timeRemaining. When the countdown finishes, or right is pressed, the
 * fragment can speak R.string.pausa plus the next exercise name and then replaces itself with a
 * new P2 in R.id.content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia01.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia01.Dia01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia01.p.P2;

public class M1 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Exercise length in seconds, parsed from Dia01.timeSerie. The initial timer and the progress
     * formula are both derived from it.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Copied from Dia01's static fields when the view is created. ejercicioNext is only used in
     * the spoken announcement made before moving on.
     */
    String ejercicio, ejercicioNext, desc, gif, video;
    /**
     * Read on every tick. When it is true, the tick cancels its own timer instead of updating the
     * screen, so a pause takes effect at the next tick. Only continuar sets it back to false.
     */
    private boolean isPaused = false;
    /**
     * Set just before this fragment is replaced, so the old timer stops at its next tick instead
     * of updating views that are going away.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished written by an active tick. It links a paused timer to the one
     * continuar starts, and it is 0 until the first tick runs.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia01.ejercicio01;
        desc = Dia01.desc01;
        gif = Dia01.gif01;
        video = Dia01.video01;
        ejercicioNext = Dia01.ejercicio02;

        final TextView workoutName = view.findViewById(R.id.titulo);
        workoutName.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF named by the gif string into the view. onStart, onStop, onPause and
        // the buttons later start and stop its animation.
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies so the anonymous info listener can capture them for the detail intent.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;
        ImageView tool1 = view.findViewById(R.id.ejer1);
        tool1.setImageResource(R.drawable.ic_tool_8);
        // Layout-param heights are in pixels, so the icon under R.id.ejer1 is fixed at 100 px
        // tall.
        tool1.getLayoutParams().height = 100;
        tool1.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening the detail screen pauses the countdown. isPaused stays true after the
                // user returns, so the timer resumes only through continuar.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent si = new Intent(getContext(), DetailActCls.class);
                si.putExtra("titulo", titu);
                si.putExtra("desc", des);
                si.putExtra("gif", g);
                si.putExtra("video", v);
                startActivity(si);
            }
        });


        sharedPref = PreferenceManager.
                getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless timeSerie holds a plain integer.
        // For example, "30" gives 30 seconds.
        duration = Integer.parseInt(Dia01.timeSerie);


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old timer already cancelled itself, so resuming clears both flags and builds
                // a new timer from timeRemaining. Example: paused with 12400 ms left, the new
                // timer runs 12400 ms and the display continues from 12.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Retomar el temporizador desde el lugar donde se detuvo
                // Reanudar el temporizador desde el tiempo restante
                long timer = timeRemaining;
                CountDownTimer timeRemainingTimer = new CountDownTimer(timer, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished
                                    / 1000));
                            // This is the same percent-left formula as the first timer. With
                            // duration 30 and 12400 ms left, 12400 / 300 gives 41.
                            int progress =
                                    (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Actualizar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // El temporizador de cuenta regresiva ha terminado
                        onCountdownFinish();
                    }
                }.start();

                // The cue is spoken only when the "voz" preference is on, and getBoolean returns
                // true when it was never set.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing only raises the flag. The timer cancels at its next tick, leaving
                // timeRemaining at the last value it wrote.
                gifImageView.stopAnimation();
                //voz
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On this first exercise the left button has no previous fragment to open and
                // behaves exactly like pause.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });


        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised before the replace so the old timer cancels at its next
                // tick. The spoken text is R.string.pausa joined directly to the next exercise
                // name, the same text used on a natural finish.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String ejer = ejercicioNext;
                    ttsManager.initQueue(text + ejer);
                }
                Fragment newFragment = new P2();
                loadFragment(newFragment);
            }
        });


        // progressBar and textView must be assigned before the timer below starts, because its
        // ticks write to them. The listeners above read them only on later clicks. The 180-degree
        // rotation mirrors the bar, so it drains from the opposite end.
        progressBar = view.findViewById(R.id.progressBar);
        // Utiliza el método de rotación para girar el ProgressBar
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Created after the listeners are registered. This is enough because they dereference
        // ttsManager only when clicked, which can happen only after onCreateView returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Calcular la duración total en milisegundos
        long timer = 1000 * duration;

        // Inicia el temporizador de cuenta regresiva
        CountDownTimer countDownTimer = new CountDownTimer(timer, 100) {
            // First countdown, for duration seconds with 100 passed as the tick interval. It
            // starts when the view is created, not in onStart.
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Shows whole seconds left, truncated, so 29950 ms shows 29.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // duration*10 equals total milliseconds divided by 100, so the result is the
                    // percent of time left. With duration 30, 30000 / 300 = 100 at the start and
                    // 15000 / 300 = 50 halfway.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Actualizar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // El temporizador de cuenta regresiva ha terminado
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        // Restarts only the GIF animation. The countdown stays as onPause left it until continuar
        // is pressed.
        super.onStart();
        // El fragmento se vuelve visible, inicia la animación.
        gifImageView.startAnimation();

    }

    @Override
    public void onStop() {
        super.onStop();
        // El fragmento ya no es visible, detén la animación.
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen stops the countdown through the same flag as the pause button.
        isPaused = true;
    }

    /**
     * Ends the exercise. It zeroes the bar, whistles if "pito" is on, and speaks R.string.pausa
     * plus the next exercise name if "voz" is on, with both preferences true when unset. It then
     * replaces this fragment with a new P2.
     */
    private void onCountdownFinish() {
        // Establece el progreso a 0 al finalizar el temporizador
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String ejer = ejercicioNext;
            ttsManager.initQueue(text + ejer);
        }
        // Redirige a otro fragmento
        Fragment newFragment = new P2();

        loadFragment(newFragment);
    }

    /**
     * Swaps the fragment shown in the host activity's R.id.content_main, so the fragment must
     * still be attached for getActivity() to be usable. Without addToBackStack, Back does not
     * return here, and commit applies the change asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
