/*
 * Runs the rest countdown shown before the seventh exercise of the day's routine, taking the pause
 * length, exercise names and media from static fields of Dia26. onCreateView fills the layout and
 * starts a countdown that writes whole seconds to the timer text and the remaining share to the
 * progress bar. When it finishes, the countdown whistles, speaks the next exercise name and swaps
 * in M7. The isPaused and isCanceled flags are shared by the click handlers and onPause, and a
 * running countdown cancels itself on its next tick once either is set. timeRemaining, saved on
 * every tick, is where the continue button's fresh countdown starts.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia26.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia26.Dia26;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia26.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia26.w.M7;

public class P7 extends Fragment {
    private TTSManager ttsManager = null;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in whole seconds; the countdown's starting milliseconds and the progress
     * divisor both come from it.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Raised by pause, info, back, next and onPause; each tick of a running countdown checks it
     * and calls cancel() instead of drawing.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick; continue restarts from this value, which stays 0 until
     * the first tick has run.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    /**
     * Builds the pause screen and starts the countdown immediately, before the user interacts with
     * anything.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is the sixth exercise, spoken when back returns to M6; the remaining
        // fields describe the upcoming seventh exercise.
        this.ejercicio0Name = Dia26.ejercicio06;
        this.ejercicioName = Dia26.ejercicio07;
        this.ejercicioDesc = Dia26.desc07;
        this.ejercicioGif = Dia26.gif07;
        this.ejercicioVideo = Dia26.video07;

        TextView title = v.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView icono = v.findViewById(R.id.ejer7);
        icono.setImageResource(R.drawable.ic_ejercicios);
        icono.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Layout params are in pixels, so this height of 100 is the same on every screen density.
        icono.getLayoutParams().height = 100;

        // Final locals are needed for the anonymous listener to capture the values passed as
        // extras.
        final String titu = this.ejercicioName;
        final String des = this.ejercicioDesc;
        final String g = this.ejercicioGif;
        final String v2 = this.ejercicioVideo;
        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Viewing details pauses the countdown; on return it stays paused until continue
                // is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent nuevoIntent = new Intent(getContext(), DetailActCls.class);
                nuevoIntent.putExtra("titulo", titu);
                nuevoIntent.putExtra("desc", des);
                nuevoIntent.putExtra("gif", g);
                nuevoIntent.putExtra("video", v2);
                startActivity(nuevoIntent);
            }
        });

        TextView textPausa = v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // get settings
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause does not hold a plain
        // integer.
        duration = Integer.parseInt(Dia26.timePause);

        progressBar = v.findViewById(R.id.progressBar);
        // A half-turn rotation mirrors the bar, so it drains toward the opposite end.
        progressBar.setRotation(180);

        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // tick every 100 ms
        final long max_duration = duration * 1000;

        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice prompts are on by default when "voz" has never been stored.
                if (sharedPref.getBoolean("voz", true)) {
                    String speak1 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speak1);
                }
            }
        });

        ImageView atras = v.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raising both flags makes the current countdown cancel on its next tick before
                // the screen is replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Back announces the sixth exercise, whose screen M6 is loaded next.
                    String speak1 = ejercicio0Name;
                    ttsManager.initQueue(speak1);
                }
                M6 fragment = new M6();
                loadFragment(fragment);
            }
        });

        ImageView siguiente = v.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Next announces the upcoming exercise and loads M7 at once, skipping the whistle.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String speak1 = ejercicioName;
                    ttsManager.initQueue(speak1);
                }
                M7 fragment = new M7();
                loadFragment(fragment);
            }
        });

        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String speak1 = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(speak1);
                }
                // Resuming clears both flags and starts a new countdown from timeRemaining; the
                // cancelled countdown is left stopped.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Same tick arithmetic as the first countdown, but onFinish here only loads M7,
                // with no whistle or spoken name.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {

                            // Truncating division shows 2900 ms as 2.
                            String timer = String.valueOf(millisUntilFinished / 1000);
                            textView.setText(timer);

                            // remaining time as a percentage of the pause
                            int pixels = (int) (millisUntilFinished / (duration * 10));
                            // With duration 20 the divisor is 200, so 20000 ms gives 100, 10000 ms
                            // gives 50 and 199 ms gives 0.
                            progressBar.setProgress(pixels);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        M7 fragment = new M7();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // First countdown: duration 20 starts it at 20000 ms with a tick interval of 100 ms.
        new CountDownTimer(max_duration, 100) {

            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {

                    cancel();

                } else {

                    String timer = String.valueOf(millisUntilFinished / 1000);
                    textView.setText(timer);

                    // remaining time as a percentage of the pause
                    int pixels = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(pixels);

                    timeRemaining = millisUntilFinished;

                }
            }

            public void onFinish() {

                // Whistle and voice each default to on when their preference key is absent.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String speak1 = ejercicioName;
                    ttsManager.initQueue(speak1);
                }

                progressBar.setProgress(0);
                M7 fragment = new M7();
                loadFragment(fragment);
            }
        }.start();

        return v;
    }

    /**
     * Restarts only the animation; a paused countdown still waits for continue.
     */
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

    /**
     * Leaving the foreground raises isPaused, so the countdown cancels on its next tick and does
     * not resume on its own when the fragment returns.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();

        isPaused = true;

    }

    /**
     * Reemplaza el contenido principal por el fragmento
     */
    public void loadFragment(Fragment fragment) {
        // Insertar el fragmento por medio de una transacción
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Needs an attached fragment because getActivity() is null after detaching; with no
        // addToBackStack, back does not return to this pause screen.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
